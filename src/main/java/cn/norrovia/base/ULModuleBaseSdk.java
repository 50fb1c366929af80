/*
 * Base class for SDK modules. Subclasses implement the abstract hooks, set ulPriority to bid for
 * pay and exit requests, and report outcomes through payResult and exitGameResult. Those two call
 * the matching hook and then tell the game. Pay results reach the game as a /c/payResult event; a
 * confirmed exit finishes the game activity.
 */
package cn.norrovia.base;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * sdk 模块基类, 由 NorroViaManager 按配置创建
 */
public abstract class ULModuleBaseSdk {

    public static final int PAY_PRIORITY_CHANNEL = 10;
    public static final int EXIT_PRIORITY_CHANNEL = 10;

    /**
     * Each state carries the code and message sent to the game in /c/payResult.
     */
    public enum payState {
        paySuccess(1, "支付成功"), payFailed(0, "支付失败"), payCancel(2, "支付取消");

        final int code;
        final String msg;

        payState(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    public enum exitState {
        exitConfirm
    }

    public enum sortLoopLevel {
    }

    /**
     * Both priorities start at 0, and NorroViaManager hands each request to the module with the
     * highest value.
     */
    public static class ULPriority {
        int pay;
        int exit;

        public void setPayPriority(int priority) {
            pay = priority;
        }

        public void setExitPriority(int priority) {
            exit = priority;
        }
    }

    protected final ULPriority ulPriority = new ULPriority();

    public static JsonObject getBasePayInfo() {
        // Null when s_base_pay_info is missing, JSON null or not an object.
        return ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), "s_base_pay_info", null);
    }

    /**
     * 通知支付结果, isStopDispatch 为 true 时不告诉游戏
     */
    protected void payResult(payState state, JsonObject params, boolean isStopDispatch) {
        onPayResult(state);
        if (!isStopDispatch) {
            // For example, payCancel with params {payId: 4, userData: u1} sends code 2, msg 支付取消,
            // payId "4" and userData "u1". Absent keys become empty strings.
            JsonObject jsonParams = new JsonObject();
            jsonParams.add("code", state.code);
            jsonParams.add("msg", state.msg);
            jsonParams.add("payId", ULTool.GetJsonVal(params, "payId", ""));
            jsonParams.add("userData", ULTool.GetJsonVal(params, "userData", ""));
            NorroViaManager.JsonRpcCall("/c/payResult", jsonParams);
        }
    }

    protected void exitGameResult(exitState state, JsonValue params) {
        onExitGameResult(state);
        if (state == exitState.exitConfirm) {
            NorroViaManager.getGameActivity().finish();
        }
    }

    public abstract void onInitModule();

    public abstract void onDisposeModule();

    public abstract String onJsonAPI(String paramInJson);

    public abstract JsonObject onResultChannelInfo(JsonObject baseChannelInfo);

    public abstract void onOpenPay(JsonValue params);

    public abstract JsonObject getPayInfoObj();

    public abstract void onExitGame(JsonValue params);

    public abstract void onOpenMoreGame(JsonValue params);

    public abstract void onPayResult(payState state);

    public abstract void onExitGameResult(exitState state);

    public abstract sortLoopLevel getSortLevel();

    public abstract String onJsonRpcCall(String jsonRpcCallStr);
}
