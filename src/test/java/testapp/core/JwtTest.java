/*
 * Unit tests for the user and service JWT helpers, run without a Spring context. Each test signs a
 * token, decodes and verifies it, then changes one input at a time: the id given with the token,
 * the secret, the issuer or audience, and the lifetime. A failed check makes decode return null
 * and verify return false rather than throw. The service test edits its config object after
 * building the helper, and the results change, so that helper reads the config at each call.
 */
package testapp.core;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import org.junit.jupiter.api.Test;

import top.ellenor.springboot.tools.jwt.JwtServiceConfig;
import top.ellenor.springboot.tools.jwt.JwtServiceObject;
import top.ellenor.springboot.tools.jwt.JwtServiceResult;
import top.ellenor.springboot.tools.jwt.JwtServiceUtils;
import top.ellenor.springboot.tools.jwt.JwtUserConfig;
import top.ellenor.springboot.tools.jwt.JwtUserObject;
import top.ellenor.springboot.tools.jwt.JwtUserResult;
import top.ellenor.springboot.tools.jwt.JwtUserUtils;

class JwtTest {

    /**
     * expire is the token lifetime, and a negative value yields a token that has already expired
     * when it is signed.
     */
    static JwtUserUtils userUtils(String issuer, String secret, long expire, boolean validIssuer) {
        JwtUserConfig config = new JwtUserConfig();
        config.setIssuer(issuer);
        config.setAppSecret(secret);
        config.setExpire(expire);
        config.setValidIssuer(validIssuer);
        return new JwtUserUtils(config);
    }

    @Test
    void userTokenCarriesTheUserAndIsCheckedByIdSecretIssuerAndTime() {
        JwtUserUtils utils = userUtils("app", "s1", 60, true);
        JwtUserObject user = new JwtUserObject();
        user.setUserId("42");
        user.setAccount("alice");
        user.setNickName("Alice");
        user.setPortrait("/p/a.png");
        user.put("role", "admin");
        JwtUserResult signed = utils.sign(user);

        // Decoding needs the userId returned by sign, and the token is passed together with it.
        JwtUserObject back = utils.decode(signed.getToken(), signed.getUserId());
        assertThat(back.getUserId()).isEqualTo("42");
        assertThat(back.getAccount()).isEqualTo("alice");
        assertThat(back.getNickName()).isEqualTo("Alice");
        assertThat(back.getPortrait()).isEqualTo("/p/a.png");
        assertThat(back.getMap()).containsEntry("role", "admin");
        assertThat(utils.verify(signed.getToken(), signed.getUserId())).isTrue();

        // "42" is the user's own id, yet decode fails with it, so the userId that sign returns is
        // a different value.
        assertThat(utils.decode(signed.getToken(), "42")).isNull();
        assertThat(utils.verify(signed.getToken(), "42")).isFalse();
        JwtUserUtils otherSecret = userUtils("app", "s2", 60, true);
        assertThat(otherSecret.decode(signed.getToken(), signed.getUserId())).isNull();
        assertThat(otherSecret.verify(signed.getToken(), signed.getUserId())).isFalse();
        // With issuer checking on, a token from another issuer fails; with it off, the same token
        // passes on its secret and id alone.
        assertThat(userUtils("other", "s1", 60, true).verify(signed.getToken(), signed.getUserId())).isFalse();
        assertThat(userUtils("other", "s1", 60, false).verify(signed.getToken(), signed.getUserId())).isTrue();

        // This token is already past its expiry when signed, so the helper with a 60 lifetime
        // still rejects it on time.
        JwtUserResult expired = userUtils("app", "s1", -5, true).sign(user);
        assertThat(utils.decode(expired.getToken(), expired.getUserId())).isNull();
        assertThat(utils.verify(expired.getToken(), expired.getUserId())).isFalse();
    }

    @Test
    void serviceTokenCarriesIssuerAndAudience() {
        JwtServiceConfig config = new JwtServiceConfig();
        config.setIssuer("gateway");
        config.setAudience("orders");
        config.setAppSecret("s1");
        config.setExpire(60);
        JwtServiceUtils utils = new JwtServiceUtils(config);
        JwtServiceObject service = new JwtServiceObject();
        service.setAudience(List.of("orders", "stock"));
        // Only the audience list is set on the object; the issuer in the decoded token comes from
        // the config.
        JwtServiceResult signed = utils.sign(service);

        JwtServiceObject back = utils.decode(signed.getToken());
        assertThat(back.getIssuer()).isEqualTo("gateway");
        assertThat(back.getAudience()).containsExactly("orders", "stock");
        assertThat(utils.verify(signed.getToken())).isTrue();

        config.setAudience("billing");
        // Verify accepts the token only while the configured audience is among the token's
        // audiences; billing is not one of them, and orders is.
        assertThat(utils.verify(signed.getToken())).isFalse();
        config.setAudience("orders");
        config.setAppSecret("s2");
        // With another secret, decode also fails, because the signature no longer matches.
        assertThat(utils.decode(signed.getToken())).isNull();
        assertThat(utils.verify(signed.getToken())).isFalse();
        config.setAppSecret("s1");
        config.setExpire(-5);
        String expired = utils.sign(service).getToken();
        assertThat(utils.decode(expired)).isNull();
        assertThat(utils.verify(expired)).isFalse();
    }
}
