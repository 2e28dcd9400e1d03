/*
 * Checked exception that Spring MVC answers with HTTP 404 when a handler lets it escape; message
 * "NotFound".
 */
package top.ellenor.springboot.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.NOT_FOUND)
public class EpnReturnNotFound extends Exception{

    public EpnReturnNotFound() {
        super("NotFound");
    }
}
