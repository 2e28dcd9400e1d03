package top.ellenor.springboot.tools.jwt;

import lombok.Data;

@Data
public class JwtServiceConfig {
    /** seconds a token lives */
    private long expire;
    private String issuer;
    /** the audience verify requires */
    private String audience;
    private String appSecret;
}
