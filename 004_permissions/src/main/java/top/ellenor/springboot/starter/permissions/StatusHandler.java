/*
 * Declares one callback each for HTTP statuses 401, 403, 404 and 500, each receiving a fastjson
 * JSONObject.
 */
package top.ellenor.springboot.starter.permissions;

import com.alibaba.fastjson.JSONObject;

@SuppressWarnings("all")
public interface StatusHandler {
    public void s401(JSONObject json);
    public void s403(JSONObject json);
    public void s404(JSONObject json);
    public void s500(JSONObject json);

}
