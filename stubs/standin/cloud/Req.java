/*
 * Stand-in for the app's cloud (the server that commands the gateways; it is not rebuilt here).
 * Req: one HTTP call as the cloud sees it -- the normalised action name, the parameters merged
 * from the query string and the body (url-encoded or JSON, whatever the content type says), the
 * raw JSON body when there is one, uploaded files, and the account of the session it carries.
 */
package standin.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {
    /** Action name without "api/", "ysz/<v>/", slashes or the trailing '?', e.g. "subset/control". */
    public final String action;
    public final String method;
    /** Query and form parameters (a bare key such as "&avatar" maps to ""). */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Repeated query keys (ids=1&ids=2) keep every value here. */
    public final Map<String, List<String>> multi = new LinkedHashMap<>();
    /** The body when it was a JSON object or array, else null. */
    public Object json;
    /** Multipart parts that carried a file name: part name -> [file name, bytes]. */
    public final List<Object[]> files = new ArrayList<>();
    /** Account of the session parameter, null when the session is unknown. */
    public JSONObject user;
    public String session;

    public Req(String action, String method) {
        this.action = action;
        this.method = method;
    }

    public String p(String key) {
        String v = params.get(key);
        if (v == null || v.equals("null")) return null;
        return v;
    }

    public String p(String key, String def) {
        String v = p(key);
        return v == null ? def : v;
    }

    public boolean has(String key) {
        return p(key) != null && !p(key).isEmpty();
    }

    public int i(String key, int def) {
        try {
            return Integer.parseInt(p(key).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public boolean bool(String key) {
        String v = p(key);
        return v != null && (v.equals("true") || v.equals("1"));
    }

    public JSONObject jsonObject() {
        return json instanceof JSONObject ? (JSONObject) json : new JSONObject();
    }

    public JSONArray jsonArray() {
        if (json instanceof JSONArray) return (JSONArray) json;
        return new JSONArray();
    }

    /** A parameter that holds JSON text (e.g. sortInfos, yblDevices), parsed; null if absent. */
    public Object pJson(String key) {
        String v = p(key);
        if (v == null || v.isEmpty()) return null;
        try {
            return JSON.parse(v);
        } catch (Exception e) {
            return null;
        }
    }

    public String userId() {
        return user == null ? null : user.getString("id");
    }

    void addParam(String k, String v) {
        if (k == null || k.isEmpty()) return;
        params.put(k, v);
        multi.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
    }

    @Override
    public String toString() {
        return method + " " + action + " " + params;
    }
}
