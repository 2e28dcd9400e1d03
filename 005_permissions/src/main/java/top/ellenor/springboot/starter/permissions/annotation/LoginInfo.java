package top.ellenor.springboot.starter.permissions.annotation;

import lombok.Data;

/**
 * The logged-in user as the application's AuthorityVerify gives it; a type of "null" means not
 * logged in.
 */
@Data
public class LoginInfo {
    /** the user type */
    private String type;
}
