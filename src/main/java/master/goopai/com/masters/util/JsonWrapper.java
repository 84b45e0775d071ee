package master.goopai.com.masters.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: JSONObject的包装，按key安全取值
 */
public class JsonWrapper {

    /**
     * May be null, e.g. when it wraps the result of getJsonObject for a missing key.
     */
    private final JSONObject json;

    public JsonWrapper(JSONObject json) {
        this.json = json;
    }

    /**
     * 取子对象：key不存在或值为JSON null时返回null（包装的是null时也返回null）；
     * 值存在但不是对象（如数组、字符串）时抛JSONException。
     */
    public JSONObject getJsonObject(String key) throws JSONException {
        // isNull is also true for a missing key; a value that is not an object makes getJSONObject
        // throw.
        if (json == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        return json.getJSONObject(key);
    }

    /**
     * 取字符串：数字等值转成文字，key不存在或值为JSON null时返回""；
     * 包装的是null（没有可读的对象）时抛JSONException。
     */
    public String getJsonString(String key) throws JSONException {
        if (json == null) {
            throw new JSONException("No JSON object to read \"" + key + "\" from");
        }
        if (!json.has(key) || json.isNull(key)) {
            return "";
        }
        // getString turns numbers and booleans into their text.
        return json.getString(key);
    }
}
