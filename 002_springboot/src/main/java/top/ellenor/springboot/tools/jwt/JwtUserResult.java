package top.ellenor.springboot.tools.jwt;

import lombok.Data;

@Data
public class JwtUserResult {
    /** the id to hand back with the token to decode or verify it */
    private String userId;
    private String token;
    /** milliseconds the token lives */
    private long expire;
    /** epoch milliseconds it expires at */
    private long expiresAt;
}
