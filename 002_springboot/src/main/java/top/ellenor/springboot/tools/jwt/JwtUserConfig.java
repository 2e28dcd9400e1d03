/*
 * Settings for user tokens: lifetime in seconds, issuer name, HMAC secret, and issuer check
 * switch.
 */
package top.ellenor.springboot.tools.jwt;

import lombok.Data;

@Data
public class JwtUserConfig {
    private long expire;
    private String issuer;
    private String appSecret;

    private boolean validIssuer = true; //默认严格检测 发行人是否一致
}
