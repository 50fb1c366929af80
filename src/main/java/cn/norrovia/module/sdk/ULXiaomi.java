/*
 * Connects the framework's pay, exit and channel-info hooks to the Xiaomi game-center SDK. Pay
 * requests arrive as events and reach onOpenPay, which runs on the main thread. There they are
 * matched against a pay-info table that getPayInfoObj builds on first use from config and caches
 * in a static field. If no uid is held yet, onOpenPay keeps the request and starts login, and a
 * successful login calls onOpenPay again with the stored params. The static fields mPayParams,
 * userUid and mPrice carry the last request between these callbacks, so only one pending purchase
 * is tracked at a time.
 */
package cn.norrovia.module.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.myinterface.ULILifeCycle;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ULXiaomi extends ULModuleBaseSdk implements ULILifeCycle {

    /**
     * Marker value held in userUid until a login succeeds. onOpenPay compares userUid against it
     * to choose between login and payment.
     */
    private static final String NOT_LOGGED_IN = "";
    private static final String TAG = "ULXiaomi";
    /**
     * The last pay request. The login and pay callbacks run later without params of their own and
     * read it from here.
     */
    private static JsonObject mPayParams = null;
    /**
     * Cache for getPayInfoObj. onDisposeModule clears it, so the next call rebuilds it from
     * config.
     */
    private static JsonObject xiaomiPayInfoObj = null; // 小米支付点信息
    private static String userUid = NOT_LOGGED_IN;
    /**
     * Price string of the current request. onPayResult parses it and divides by 100 for the audit
     * event, so "100" is reported as "1.0".
     */
    private static String mPrice = "";
    /**
     * Taken from the request's isStopDispatch flag and passed to each payResult call for that
     * request.
     */
    private boolean isStopDispatch;

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onInitModule() {
        ULLog.i(TAG, "onInitModule");
        // The SDK is told about the game activity here and about its end in onDisposeModule, so
        // the two calls come as a pair.
        MiCommplatform.getInstance().onMainActivityCreate(NorroViaManager.getGameActivity());
        ulPriority.setPayPriority(PAY_PRIORITY_CHANNEL);
        ulPriority.setExitPriority(EXIT_PRIORITY_CHANNEL);
        addListener();
    }

    private void addListener() {
        // Both events are registered at priority -1 and call stopImmediatePropagation before
        // handling. Both route the event data, cast to JsonValue, into onOpenPay.
        ULEventDispatcher.getInstance().addEventListener("eventShowChannelPay", -1,
                new ULEvent.EventCallBack() {

                    @Override
                    public void callEvent(ULEvent event) {
                        event.stopImmediatePropagation();
                        onOpenPay((JsonValue) event.data);
                    }
                });
        ULEventDispatcher.getInstance().addEventListener("eventOpenXiaomiPay", -1,
                new ULEvent.EventCallBack() {

                    @Override
                    public void callEvent(ULEvent event) {
                        event.stopImmediatePropagation();
                        onOpenPay((JsonValue) event.data);
                    }
                });
    }

    @Override
    public void onDisposeModule() {
        ULLog.e(TAG, "onDisposeModule");
        MiCommplatform.getInstance().onMainActivityDestory();
        xiaomiPayInfoObj = null;
    }

    @Override
    public String onJsonAPI(String paramInJson) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject baseChannelInfo) {
        // Changes baseChannelInfo in place. An existing payInfo is merged with this module's
        // table; otherwise the table is set when one exists. isThirdExit is always set to true.
        JsonObject payInfoJson = ULTool.GetJsonValObject(baseChannelInfo, "payInfo", null);
        if (payInfoJson != null) {
            JsonObject targetJson = ULTool.mergeJson(payInfoJson, getPayInfoObj(), false);
            baseChannelInfo.set("payInfo", targetJson);
        } else if (getPayInfoObj() != null) {
            baseChannelInfo.set("payInfo", getPayInfoObj());
        }
        baseChannelInfo.set("isThirdExit", true);
        return null;
    }

    @Override
    public void onOpenPay(final JsonValue params) {
        // SDK calls and Toasts are posted to the main looper, so onOpenPay can be entered from any
        // thread, including the login callback.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                // 启动游戏审计
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                        ULTool.getStrArray(String.valueOf(2), "", "", "",
                                "requestPay"));

                mPayParams = params.asObject();
                // The params must contain a string payId. The pay-info entry under that id
                // supplies price and payCode.
                String payId = mPayParams.get("payId").asString();
                JsonObject payIdDataObj = ULTool.GetJsonValObject(getPayInfoObj(), payId, null);
                // price becomes "100" when the entry has no price or the payId is not in the
                // table.
                String price = ULTool.GetJsonVal(payIdDataObj, "price", "100");
                mPrice = price;
                isStopDispatch = ULTool.GetJsonValBoolean(mPayParams, "isStopDispatch", false);
                // mPayParams is already stored at this point, which lets the login success path
                // replay the same request.
                if (NOT_LOGGED_IN.equals(userUid)) {
                    Toast.makeText(NorroViaManager.getGameActivity(), "登陆时间可能稍长，请耐心等待，不要做其他操作，登陆完毕即可开始购买", Toast.LENGTH_LONG).show();
                    login();
                } else {
                    String payCode = ULTool.GetJsonVal(payIdDataObj, "payCode", "000");
                    Random random = new Random(1000);
                    // The order id is the current time in milliseconds, an underscore and a random
                    // int.
                    String orderId = System.currentTimeMillis() + "_" + random.nextInt();
                    MiBuyInfo miBuyInfo = new MiBuyInfo();
                    miBuyInfo.setCpOrderId(orderId);
                    miBuyInfo.setCpUserInfo(userUid);
                    miBuyInfo.setProductCode(payCode);
                    miBuyInfo.setCount(1);
                    // Integer division by 100, so "100" gives 1 and "250" gives 2. price must
                    // parse as an int.
                    miBuyInfo.setAmount(Integer.parseInt(price) / 100);
                    MiCommplatform.getInstance().miUniPay(NorroViaManager.getGameActivity(),
                            miBuyInfo, new OnPayProcessListener() {

                                @Override
                                public void finishPayProcess(int code) {
                                    ULLog.i(TAG, "code=" + code);
                                    switch (code) {
                                        case 0: // 支付成功
                                            // The callback reads mPayParams and isStopDispatch
                                            // when it fires, not their values from when the
                                            // request was made.
                                            payResult(payState.paySuccess, mPayParams,
                                                    isStopDispatch);
                                            break;

                                        case -18006: { // 支付中
                                            // A pending payment produces no payResult. Instead an
                                            // RPC to /c/payResult reports code 0 with a waiting
                                            // message and the request's payId and userData.
                                            String payId = ULTool.GetJsonVal(mPayParams, "payId",
                                                    "");
                                            String userData = ULTool.GetJsonVal(mPayParams,
                                                    "userData", "");
                                            JsonObject jsonParams = new JsonObject();
                                            jsonParams.add("code", 0);
                                            jsonParams.add("msg", "支付中,请耐心等待");
                                            jsonParams.add("payId", payId);
                                            jsonParams.add("userData", userData);
                                            NorroViaManager.JsonRpcCall("/c/payResult", jsonParams);
                                        }
                                        break;

                                        case -18004: // 支付取消
                                            payResult(payState.payCancel, mPayParams, isStopDispatch);
                                            break;

                                        case -18003: { // 支付失败
                                            payResult(payState.payFailed, mPayParams, isStopDispatch);
                                            // Failure also tells eventOpenXiaomiPayCallBack
                                            // listeners, with a reason string. The default branch
                                            // below does not send this event.
                                            ULEventDispatcher.getInstance().dispatchEventWith(
                                                    "eventOpenXiaomiPayCallBack", "no reason");
                                        }
                                        break;
                                        default:
                                            payResult(payState.payFailed, mPayParams, isStopDispatch);
                                            break;
                                    }
                                }
                            });
                }
            }
        });
    }

    private void login() {
        MiCommplatform.getInstance().miLogin(NorroViaManager.getGameActivity(),
                new OnLoginProcessListener() {

                    @Override
                    public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                        String str;
                        // Each code maps to a toast text. Any unlisted code gets the same text as
                        // -102.
                        switch (code) {
                            case -12:
                                str = "登陆取消";
                                break;
                            case -102:
                                str = "登陆失败";
                                break;
                            case -18006:
                                str = "正在登陆";
                                break;
                            case 0:
                                str = "登陆成功";
                                // The uid is stored before the replay, so onOpenPay now takes the
                                // payment branch instead of calling login again.
                                userUid = accountInfo.getUid();
                                onOpenPay(mPayParams);
                                break;

                            default:
                                str = "登陆失败";
                                break;
                        }
                        final String toastText = str;
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        // The toast is posted to the main looper because this callback is not
                        // assumed to run on the main thread.
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(NorroViaManager.getGameActivity(), toastText, Toast.LENGTH_LONG)
                                        .show();
                            }
                        });
                        // The choice depends on the toast text. Only success and the in-progress
                        // code skip failure reporting. Cancel, -102 and unknown codes send
                        // payFailed plus the callback event with a login-failed reason.
                        if (!str.equals("登陆成功") && !str.equals("正在登陆")) {
                            payResult(payState.payFailed, mPayParams, isStopDispatch);
                            ULEventDispatcher.getInstance().dispatchEventWith(
                                    "eventOpenXiaomiPayCallBack", "登陆失败");
                        }
                    }
                });
    }

    @Override
    public JsonObject getPayInfoObj() {
        // Built once. It starts from the config key s_sdk_pay_xiaomi_pay_info. When there is no
        // base pay info, that config value is cached and returned, even if it is null.
        if (xiaomiPayInfoObj == null) {
            xiaomiPayInfoObj = ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(),
                    "s_sdk_pay_xiaomi_pay_info", null);
            JsonObject basePayInfo = getBasePayInfo();
            if (basePayInfo == null) {
                return xiaomiPayInfoObj;
            }
            // The base info is parsed again from its string, so removing entries leaves the object
            // returned by getBasePayInfo unchanged.
            JsonObject object = JsonObject.readFrom(basePayInfo.toString());
            List<String> keyList = new ArrayList<String>();
            Iterator<JsonObject.Member> iterator = object.iterator();
            while (iterator.hasNext()) {
                JsonObject.Member member = iterator.next();
                JsonValue jsonValue = member.getValue();
                String payPolicy = ULTool.GetJsonVal(jsonValue.asObject(), "payPolicy", "");
                // Entries whose payPolicy is "2" are collected for removal. Every value must be a
                // JSON object for asObject to succeed.
                if ("2".equals(payPolicy)) {
                    keyList.add(member.getName());
                }
            }

            // Keys are removed only after iteration finishes, so the object is not changed while
            // its iterator is walking it.
            for (String key : keyList) {
                object.remove(key);
            }
            // The filtered base info replaces the config table when that table is null, has no
            // keys, or has "0" as its first key. For example, a config table {"0":{...}} is
            // replaced by the filtered base info.
            if (xiaomiPayInfoObj == null || xiaomiPayInfoObj.names().size() < 1
                    || "0".equals(xiaomiPayInfoObj.names().get(0))) {
                xiaomiPayInfoObj = object;
            }
        }
        return xiaomiPayInfoObj;
    }

    @Override
    public void onExitGame(final JsonValue params) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                // The exit dialog is opened on the main thread, because onExitGame can be called
                // from any thread.
                MiCommplatform.getInstance().miAppExit(NorroViaManager.getGameActivity(),
                        new OnExitListner() {

                            @Override
                            public void onExit(int code) {
                                // 10001: 确认退出
                                if (code == 10001) {
                                    // Only the confirm code reports a result. Any other code
                                    // produces no exitGameResult, and the game keeps running.
                                    exitGameResult(exitState.exitConfirm, params);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void onOpenMoreGame(JsonValue params) {

    }

    @Override
    public void onPayResult(payState state) {
        // Each state sends an audit event with TAG, mPrice divided by 100 as a float string, and a
        // status word. mPrice is set in onOpenPay before any payResult, so it holds a number here.
        switch (state) {
            case paySuccess:
                ULEventDispatcher.getInstance().dispatchEventWith(
                        "eventULAccountTask",
                        ULTool.getStrArray(String.valueOf(2), TAG, "",
                                String.valueOf(Float.parseFloat(mPrice) / 100F),
                                "success"));// 启动游戏审计
                break;
            case payFailed:
                ULEventDispatcher.getInstance().dispatchEventWith(
                        "eventULAccountTask",
                        ULTool.getStrArray(String.valueOf(2), TAG, "",
                                String.valueOf(Float.parseFloat(mPrice) / 100F),
                                "failed"));// 启动游戏审计
                break;
            case payCancel:
                ULEventDispatcher.getInstance().dispatchEventWith(
                        "eventULAccountTask",
                        ULTool.getStrArray(String.valueOf(2), TAG, "",
                                String.valueOf(Float.parseFloat(mPrice) / 100F),
                                "cancel"));// 启动游戏审计
                break;
            default:
                break;
        }
    }

    @Override
    public void onExitGameResult(exitState state) {

    }

    @Override
    public sortLoopLevel getSortLevel() {
        return null;
    }

    @Override
    public String onJsonRpcCall(String jsonRpcCallStr) {

        return null;
    }

}
