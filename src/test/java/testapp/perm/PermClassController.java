/*
 * Has a permission on the class and none on its method, so PermTest can show that /perm/cls needs
 * p.class.
 */
package testapp.perm;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

import top.ellenor.springboot.annotation.RequiresPermissions;

/**
 * 004's permission on the class.
 */
@RestController
@RequiresPermissions("p.class")
public class PermClassController {

    @GetMapping("/perm/cls")
    public String cls() {
        return "ok";
    }
}
