package top.ellenor.springboot.tools.jwt;

import lombok.Data;

@Data
public class JwtServiceResult {
    private String token;
    /** milliseconds the token lives */
    private long expire;
    /** epoch milliseconds it expires at */
    private long expiresAt;
}
