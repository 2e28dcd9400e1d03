/*
 * Checked exception that Spring MVC answers with HTTP 401 when a handler lets it escape; message
 * "Unauthorized".
 */
package top.ellenor.springboot.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.UNAUTHORIZED)
public class EpnReturnUnauthorized extends Exception{

    public EpnReturnUnauthorized() {
        super("Unauthorized");
    }
}
