// Stand-in for Xiaomi's game-center SDK, which no registry serves; it answers unpaid.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.UUID;

public class MiCommplatform {

    private static final MiCommplatform instance = new MiCommplatform();
    private static MiAppInfo appInfo;
    private Activity activity;
    private MiAccountInfo accountInfo;
    private MiBuyInfo buyInfo;
    private int loginCode = 0;
    private int payCode = -18003; // unpaid
    private int exitCode = 10001;

    public static void Init(Context context, MiAppInfo info, OnInitProcessListener listener) {
        appInfo = info;
        listener.finishInitProcess(new ArrayList<String>(), 0);
        listener.onMiSplashEnd();
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void onMainActivityCreate(Activity activity) {
        this.activity = activity;
    }

    public void onMainActivityDestory() {
        activity = null;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        // Gives a random uid on code 0 without any sign-in screen.
        accountInfo = loginCode == 0 ? new MiAccountInfo(UUID.randomUUID().toString()) : null;
        listener.finishLoginProcess(loginCode, accountInfo);
    }

    /**
     * Answers at once with the preset code and shows no payment screen, unlike Xiaomi's SDK, where
     * the outcome comes from the user's payment.
     */
    public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) {
        buyInfo = info;
        listener.finishPayProcess(payCode);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(exitCode);
    }

    // What a test reads and sets.
    public static MiAppInfo getAppInfo() {
        return appInfo;
    }

    public Activity getActivity() {
        return activity;
    }

    public MiAccountInfo getAccountInfo() {
        return accountInfo;
    }

    public MiBuyInfo getBuyInfo() {
        return buyInfo;
    }

    public void setCodes(int loginCode, int payCode, int exitCode) {
        this.loginCode = loginCode;
        this.payCode = payCode;
        this.exitCode = exitCode;
    }
}
