/*
 * Loads ul_config.json from the app assets once, caches the parsed object for the process, and
 * builds module instances from the class-name lists in it.
 */
package cn.norrovia.base;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 框架配置: assets 中的 ul_config.json
 */
public class ULConfig {

    private static JsonObject configJsonObject = null;

    public static JsonObject getConfigJsonObject() {
        // Every caller shares one mutable parsed object, so a set on it is seen by all later
        // readers. It needs ULApplication.onCreate to have run, and read errors become
        // IllegalStateException.
        if (configJsonObject == null) {
            try (Reader reader = new InputStreamReader(
                    ULApplication.getMApplication().getAssets().open("ul_config.json"), "UTF-8")) {
                configJsonObject = Json.parse(reader).asObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return configJsonObject;
    }

    /**
     * 按配置中 key 列出的类名创建模块
     */
    @SuppressWarnings("unchecked")
    static <T> List<T> createModules(String key) {
        List<T> modules = new ArrayList<T>();
        for (JsonValue className : getConfigJsonObject().get(key).asArray()) {
            try {
                // Each listed class needs a public no-argument constructor; instances keep the
                // list order, and the cast to T is not checked here.
                modules.add((T) Class.forName(className.asString()).getConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return modules;
    }
}
