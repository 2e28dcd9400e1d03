/*
 * User details for a token: id, account, nickname, portrait, and extra string claims added one at
 * a time through put.
 */
package top.ellenor.springboot.tools.jwt;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class JwtUserObject {
    private String userId;
    private String account;
    private String nickName;
    private String portrait;
    /** further claims */
    private Map<String, String> map = new HashMap<>();

    public void put(String key, String value) {
        map.put(key, value);
    }
}
