/*
 * Checked exception that Spring MVC answers with HTTP 403 when a handler lets it escape; message
 * "Forbidden".
 */
package top.ellenor.springboot.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.FORBIDDEN)
public class EpnReturnForbidden extends Exception{

    public EpnReturnForbidden() {
        super("Forbidden");
    }
}
