/*
 * Static entry point for the game activity: init creates and initialises the modules named under
 * s_sdk_modules. Pay and exit requests each go to the one module ranking highest for that action.
 * Channel info passes through every module, and dispose tears them down. Results reach the game as
 * events through ULEventDispatcher.
 */
package cn.norrovia.base;

import android.app.Activity;

import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 游戏 activity 调用的框架入口
 */
public class NorroViaManager {

    private static Activity gameActivity;
    private static List<ULModuleBaseSdk> modules = new ArrayList<ULModuleBaseSdk>();

    public static void init(Activity activity) {
        gameActivity = activity;
        modules = ULConfig.createModules("s_sdk_modules");
        for (ULModuleBaseSdk module : modules) {
            module.onInitModule();
        }
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }

    public static void openPay(JsonValue params) {
        // Collections.max keeps the first of equal maxima, so with tied priorities the module
        // listed earliest wins. With no modules, before init or after dispose, it throws
        // NoSuchElementException.
        Collections.max(modules, Comparator.comparingInt(module -> module.ulPriority.pay)).onOpenPay(params);
    }

    public static void exitGame(JsonValue params) {
        Collections.max(modules, Comparator.comparingInt(module -> module.ulPriority.exit)).onExitGame(params);
    }

    public static JsonObject getChannelInfo() {
        JsonObject channelInfo = new JsonObject();
        JsonObject basePayInfo = ULModuleBaseSdk.getBasePayInfo();
        if (basePayInfo != null) {
            channelInfo.set("payInfo", basePayInfo);
        }
        for (ULModuleBaseSdk module : modules) {
            // Each module sees the object built so far and may return a replacement; null keeps
            // the current one.
            JsonObject result = module.onResultChannelInfo(channelInfo);
            if (result != null) {
                channelInfo = result;
            }
        }
        return channelInfo;
    }

    /**
     * 游戏 activity 结束时调用
     */
    public static void dispose() {
        for (ULModuleBaseSdk module : modules) {
            module.onDisposeModule();
        }
        modules.clear();
    }

    public static void JsonRpcCall(String path, JsonObject params) {
        ULEventDispatcher.getInstance().dispatchEventWith(path, params);
    }
}
