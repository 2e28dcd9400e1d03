/*
 * An issuer with a list of audience values for a token.
 */
package top.ellenor.springboot.tools.jwt;

import java.util.List;

import lombok.Data;

@Data
public class JwtServiceObject {
    private String issuer;
    private List<String> audience;
}
