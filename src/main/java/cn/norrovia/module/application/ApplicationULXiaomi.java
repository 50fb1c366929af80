/*
 * Reads the Xiaomi app id and app key from the module's JSON config and starts the Xiaomi
 * game-center SDK when the host calls onFakeCreate. The other fake lifecycle hooks do nothing.
 * initSdk uses the application object held by ULApplication, and its init listener only logs what
 * the SDK reports back.
 */
package cn.norrovia.module.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.myinterface.ULIApplication;
import cn.norrovia.utils.ULTool;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

/**
 * 小米 application接口
 */
public class ApplicationULXiaomi extends Application implements ULIApplication {

    private static final String TAG = "ApplicationULXiaomi";

    @Override
    public void onFakeAttachBaseContext(Context base) {

    }

    @Override
    public void onFakeCreate() {
        initSdk(ULApplication.getMApplication());
    }

    @Override
    public void onFakeConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onFakeLowMemory() {

    }

    private static void initSdk(Context application) {
        // Both values fall back to "000000" when their config key is absent, so Init is still
        // called when the config lacks them.
        String appId = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_pay_xiaomi_appid",
                "000000");
        String appKey = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_pay_xiaomi_appkey",
                "000000");

        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(appId);
        appInfo.setAppKey(appKey);
        // Init returns without waiting for finishInitProcess, and the listener affects no state
        // here.
        MiCommplatform.Init(application, appInfo, new OnInitProcessListener() {

            @Override
            public void finishInitProcess(List<String> loginMethod, int gameConfig) {
                ULLog.i(TAG, "finishInitProcess:gameConfig=" + gameConfig);
                ULLog.i(TAG, "finishInitProcess:loginMethod=" + loginMethod);
            }

            @Override
            public void onMiSplashEnd() {
                ULLog.i(TAG, "onMiSplashEnd");
            }
        });
    }
}
