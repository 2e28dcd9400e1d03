/*
 * Issues and checks HMAC256 tokens for services, using the issuer, audience, lifetime and secret
 * from JwtServiceConfig. sign stamps the issue time, the issuer, an optional audience and an
 * expiry. decode checks the signature and expiry and returns the issuer and audience. verify
 * additionally requires the configured audience. Both checks turn any failure into null or false
 * instead of throwing.
 */
package top.ellenor.springboot.tools.jwt;

import com.auth0.jwt.JWTCreator;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.auth0.jwt.interfaces.Verification;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.tools.Check;

public class JwtServiceUtils {

    private static final Logger log = LoggerFactory.getLogger(JwtServiceUtils.class);

    private JwtServiceConfig jwtServiceConfig;

    public JwtServiceUtils(JwtServiceConfig jwtServiceConfig) {
        this.jwtServiceConfig = jwtServiceConfig;
    }

    public JwtServiceResult sign(JwtServiceObject jwtServiceObject) {
        long IssuedAt = System.currentTimeMillis();
        // The lifetime is in seconds. For example, expire 7200 gives an expiresAt 7,200,000 ms
        // after now, and the result's expire holds those same milliseconds.
        long expiresAt = IssuedAt + jwtServiceConfig.getExpire() * 1000L;
        JWTCreator.Builder builder = com.auth0.jwt.JWT.create();
        builder.withIssuedAt(new java.util.Date(IssuedAt));
        builder.withIssuer(jwtServiceConfig.getIssuer());


        if (Check.isValid(jwtServiceObject.getAudience())) {
            // The audience is set only when the list is valid, so a token can be signed with no
            // audience claim.
            builder.withAudience(jwtServiceObject.getAudience().toArray(new String[jwtServiceObject.getAudience().size()]));
        }

        builder.withExpiresAt(new java.util.Date(expiresAt));
        String token = builder.sign(Algorithm.HMAC256(jwtServiceConfig.getAppSecret()));
        JwtServiceResult jwtResult = new JwtServiceResult();
        jwtResult.setToken(token);
        jwtResult.setExpire(jwtServiceConfig.getExpire() * 1000L);
        jwtResult.setExpiresAt(expiresAt);
        return jwtResult;
    }

    public JwtServiceObject decode(String token) {
        JwtServiceObject jwtObject = null;
        try {
            Algorithm algorithm = Algorithm.HMAC256(jwtServiceConfig.getAppSecret());
            // Only the signature and time claims are checked here. Issuer and audience are copied
            // out unchecked.
            Verification verification = com.auth0.jwt.JWT.require(algorithm);

            JWTVerifier verifier = verification.build();

            DecodedJWT jwt = verifier.verify(token);

            jwtObject = new JwtServiceObject();
            jwtObject.setIssuer(jwt.getIssuer());
            jwtObject.setAudience(jwt.getAudience());
            return jwtObject;
        } catch (Exception e) {
        }
        return null;
    }

    public boolean verify(String token) {
        boolean verified = false;
        try {
            Algorithm algorithm = Algorithm.HMAC256(jwtServiceConfig.getAppSecret());
            Verification verification = com.auth0.jwt.JWT.require(algorithm);
            // Verification fails unless the token's audience contains the configured audience.
            verification.withAudience(jwtServiceConfig.getAudience());
            JWTVerifier verifier = verification.build();
            verifier.verify(token);
            verified = true;
        } catch (Exception e) {
        } finally {
            return verified;
        }
    }
}
