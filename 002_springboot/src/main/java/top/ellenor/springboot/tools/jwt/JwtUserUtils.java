/*
 * Issues HMAC256 user tokens with the user id as subject, optional account, nickName and portrait
 * claims, and extra string claims. sign also returns a derived userId: the MD5 hex of the subject
 * plus "|" plus the issue time in seconds. The instance decode and verify rebuild that hash from
 * the verified token and reject it when the caller's userId differs, so a token is accepted only
 * together with the userId returned when it was signed. The static decode reads claims without any
 * check.
 */
package top.ellenor.springboot.tools.jwt;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTCreator;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.Claim;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.auth0.jwt.interfaces.Verification;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.tools.Check;
import top.ellenor.core.tools.FileSafeCode;

public class JwtUserUtils {

    private static final Logger log = LoggerFactory.getLogger(JwtUserUtils.class);

    private JwtUserConfig jwtUserConfig;

    public JwtUserUtils(JwtUserConfig jwtUserConfig) {
        this.jwtUserConfig = jwtUserConfig;
    }

    public JwtUserResult sign(JwtUserObject jwtObject) {
        long IssuedAt = System.currentTimeMillis();
        long expiresAt = IssuedAt + jwtUserConfig.getExpire() * 1000L;
        JWTCreator.Builder builder = com.auth0.jwt.JWT.create();
        builder.withIssuedAt(new java.util.Date(IssuedAt));

        // Seconds are used because the JWT iat claim stores whole seconds, so decode can rebuild
        // the same hash. For example, user "42" signed at 5,000,999 ms hashes "42|5000".
        String userId = FileSafeCode.md5Hex(jwtObject.getUserId() + "|" + IssuedAt/1000);

        builder.withIssuer(jwtUserConfig.getIssuer());

        builder.withSubject(jwtObject.getUserId());

        if (Check.isValid(jwtObject.getAccount())) {
            builder.withClaim("account", jwtObject.getAccount());
        }
        if (Check.isValid(jwtObject.getNickName())) {
            builder.withClaim("nickName", jwtObject.getNickName());
        }
        if (Check.isValid(jwtObject.getPortrait())) {
            builder.withClaim("portrait", jwtObject.getPortrait());
        }

        if (Check.isValid(jwtObject.getMap())) {
            for (Map.Entry<String, String> entry : jwtObject.getMap().entrySet()) {
                builder.withClaim(entry.getKey(), entry.getValue());
            }
        }

        builder.withExpiresAt(new java.util.Date(expiresAt));
        String token = builder.sign(Algorithm.HMAC256(jwtUserConfig.getAppSecret()));
        JwtUserResult jwtResult = new JwtUserResult();
        jwtResult.setUserId(userId);
        jwtResult.setToken(token);
        jwtResult.setExpire(jwtUserConfig.getExpire() * 1000L);
        jwtResult.setExpiresAt(expiresAt);
        return jwtResult;
    }

    /**
     * Parses without checking the signature or expiry, and returns null for a malformed token.
     */
    public static DecodedJWT decode(String token) {
        try {
           return JWT.decode(token);
        }catch (Exception e){
        }
        return null;
    }

    public JwtUserObject decode(String token, String userId) {
        JwtUserObject jwtObject = null;
        try {
            Algorithm algorithm = Algorithm.HMAC256(jwtUserConfig.getAppSecret());
            Verification verification = com.auth0.jwt.JWT.require(algorithm);

            if (jwtUserConfig.isValidIssuer()) {
                verification.withIssuer(jwtUserConfig.getIssuer());
            }

            JWTVerifier verifier = verification.build();
            DecodedJWT jwt = verifier.verify(token);


            // A token without an iat claim makes getIssuedAt null, and the resulting exception
            // ends in a null return.
            String md5 = FileSafeCode.md5Hex(jwt.getSubject() + "|" + jwt.getIssuedAt().getTime()/1000);



            // jwtObject is still null here, so a userId mismatch also returns null.
            if(!md5.equals(userId)) return jwtObject;

            jwtObject = new JwtUserObject();
            jwtObject.setUserId(jwt.getSubject());
            Map<String, Claim> claimMap = jwt.getClaims();
            if (Check.isValid(claimMap)) {
                if (Check.isValid(claimMap.get("account"))) {
                    jwtObject.setAccount(claimMap.get("account").asString());
                }

                if (Check.isValid(claimMap.get("nickName"))) {
                    jwtObject.setNickName(claimMap.get("nickName").asString());
                }

                if (Check.isValid(claimMap.get("portrait"))) {
                    jwtObject.setPortrait(claimMap.get("portrait").asString());
                }

                // Copies every claim, including standard ones such as sub and iss, as strings.
                // Numeric claims such as iat and exp give null from asString.
                for (Map.Entry<String, Claim> entry : claimMap.entrySet()) {
                    jwtObject.put(entry.getKey(), entry.getValue().asString());
                }
            }

            return jwtObject;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Runs the same signature, expiry, optional issuer and userId-hash checks as decode, but
     * reports only true or false.
     */
    public boolean verify(String token, String userId) {
        boolean verified = false;
        try {
            Algorithm algorithm = Algorithm.HMAC256(jwtUserConfig.getAppSecret());
            Verification verification = com.auth0.jwt.JWT.require(algorithm);

            if (jwtUserConfig.isValidIssuer()) {
                verification.withIssuer(jwtUserConfig.getIssuer());
            }

            JWTVerifier verifier = verification.build();
            DecodedJWT jwt = verifier.verify(token);

            String md5 = FileSafeCode.md5Hex(jwt.getSubject() + "|" + jwt.getIssuedAt().getTime()/1000);

            if(md5.equals(userId)) verified = true;

        } catch (Exception e) {
        } finally {

            return verified;
        }
    }



}
