/*
 * Null-tolerant readers for minimal-json objects that fall back to a default, plus a
 * non-destructive merge of two objects.
 */
package cn.norrovia.utils;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULTool {

    private static JsonValue get(JsonObject obj, String key) {
        // A null object, a missing key and a JSON null all count as absent.
        JsonValue value = obj == null ? null : obj.get(key);
        return value == null || value.isNull() ? null : value;
    }

    public static String GetJsonVal(JsonObject obj, String key, String def) {
        JsonValue value = get(obj, key);
        if (value == null) {
            return def;
        }
        // Non-strings come back as JSON text, so the number 4 gives "4" and an object gives its
        // JSON.
        return value.isString() ? value.asString() : value.toString();
    }

    public static JsonObject GetJsonValObject(JsonObject obj, String key, JsonObject def) {
        JsonValue value = get(obj, key);
        return value != null && value.isObject() ? value.asObject() : def;
    }

    public static boolean GetJsonValBoolean(JsonObject obj, String key, boolean def) {
        JsonValue value = get(obj, key);
        return value != null && value.isBoolean() ? value.asBoolean() : def;
    }

    public static String[] getStrArray(String... strings) {
        return strings;
    }

    /**
     * 合并 json: target 的成员加上 source 的成员, 两者都有的成员仅在 cover 为 true 时取 source 的
     */
    public static JsonObject mergeJson(JsonObject target, JsonObject source, boolean cover) {
        // The copy leaves target untouched, and a null source just returns that copy. A target
        // member holding JSON null counts as present, so it is replaced only when cover is true.
        JsonObject result = new JsonObject(target);
        if (source != null) {
            for (JsonObject.Member member : source) {
                if (cover || result.get(member.getName()) == null) {
                    result.set(member.getName(), member.getValue());
                }
            }
        }
        return result;
    }
}
