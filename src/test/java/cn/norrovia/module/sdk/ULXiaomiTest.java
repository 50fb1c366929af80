/*
 * Robolectric tests of the Xiaomi module through the framework's public calls, with
 * MiCommplatform's login, pay and exit answers set by setCodes. Each test starts the example game
 * activity, records the last data of three events the module sends, and saves the config's Xiaomi
 * pay table. Afterwards the table and the module's cached copy are restored, because both outlive
 * a test.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULConfig;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.example.Example;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ULXiaomiTest {

    private static final String XIAOMI_TABLE = "s_sdk_pay_xiaomi_pay_info";
    private static final String BASE_LESS_POLICY_2 = "{\"1\":{\"price\":\"600\",\"payPolicy\":\"1\"}}";
    private final MiCommplatform sdk = MiCommplatform.getInstance();
    private final Map<String, Object> received = new HashMap<>();
    private JsonValue xiaomiTable;
    private ActivityController<Example.GameActivity> game;

    @Before
    public void startGame() {
        // Defaults for each test: login code 0, pay code -18003 (reported as failed) and exit code
        // 10001 (which finishes the game).
        sdk.setCodes(0, -18003, 10001);
        for (final String type : new String[] {"/c/payResult", "eventULAccountTask", "eventOpenXiaomiPayCallBack"}) {
            // The dispatcher is shared, so listeners from earlier tests stay registered and write
            // into those tests' own maps.
            ULEventDispatcher.getInstance().addEventListener(type, 0, event -> received.put(type, event.data));
        }
        xiaomiTable = ULConfig.getConfigJsonObject().get(XIAOMI_TABLE);
        game = Robolectric.buildActivity(Example.GameActivity.class).setup();
    }

    @After
    public void restoreSettings() {
        // ULConfig hands out one cached object, so a table swapped by a test would otherwise leak
        // into later tests.
        ULConfig.getConfigJsonObject().set(XIAOMI_TABLE, xiaomiTable);
        // A fresh instance suffices, since the tests expect onDisposeModule to drop the pay table
        // cache for all instances.
        new ULXiaomi().onDisposeModule();
    }

    private void pay(String payId, boolean isStopDispatch) {
        received.clear();
        NorroViaManager.openPay(new JsonObject().add("payId", payId).add("userData", "u1")
                .add("isStopDispatch", isStopDispatch));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the game was told: /c/payResult, the last account task and the pay callback. */
    private String told() {
        JsonObject result = (JsonObject) received.get("/c/payResult");
        // Gives code, msg, payId and userData of /c/payResult, or none. Then come element 4 of the
        // last eventULAccountTask array and the eventOpenXiaomiPayCallBack data. A pay that sends
        // no eventULAccountTask makes this throw NullPointerException.
        return (result == null ? "none" : result.get("code") + " " + result.getString("msg", "") + " "
                + result.getString("payId", "") + " " + result.getString("userData", "")) + " "
                + ((String[]) received.get("eventULAccountTask"))[4] + " " + received.get("eventOpenXiaomiPayCallBack");
    }

    @Test
    public void appStartHandsSdkTheSettingsAppIdAndKey() {
        assertEquals("2882303761500000001", MiCommplatform.getAppInfo().getAppId());
        assertEquals("5711700000001", MiCommplatform.getAppInfo().getAppKey());
    }

    @Test
    public void initHandsSdkTheGameActivity() {
        assertSame(game.get(), sdk.getActivity());
    }

    @Test
    public void payTellsTheGameWhatXiaomiAnswered() {
        pay("4", false);
        MiBuyInfo buyInfo = sdk.getBuyInfo();
        // Pay id 4 maps to product gold_300 with amount 30 and count 1, and cpUserInfo carries the
        // uid of the last login.
        assertEquals(Arrays.asList("gold_300", 30, 1, sdk.getAccountInfo().getUid()), Arrays.asList(
                buyInfo.getProductCode(), buyInfo.getAmount(), buyInfo.getCount(), buyInfo.getCpUserInfo()));
        // Maps each pay code to the expected report. For example, -18003 gives code 0, payId 4,
        // userData u1, account task failed and callback no reason. With isStopDispatch true, no
        // /c/payResult is sent, but the account task still reports success.
        String[][] cases = {
            {"0", "false", "1 支付成功 4 u1 success null"},
            {"-18003", "false", "0 支付失败 4 u1 failed no reason"},
            {"-18004", "false", "2 支付取消 4 u1 cancel null"},
            {"-18006", "false", "0 支付中,请耐心等待 4 u1 requestPay null"},
            {"0", "true", "none success null"},
        };
        for (String[] c : cases) {
            sdk.setCodes(0, Integer.parseInt(c[0]), 10001);
            pay("4", Boolean.parseBoolean(c[1]));
            assertEquals(c[0], c[2], told());
        }
        // Sending eventOpenXiaomiPay directly also pays, here product gold_60 for payId 1.
        ULEventDispatcher.getInstance().dispatchEventWith("eventOpenXiaomiPay", new JsonObject().add("payId", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("gold_60", sdk.getBuyInfo().getProductCode());
    }

    @Test
    public void firstPayLogsInBeforePaying() throws Exception {
        Field userUid = ULXiaomi.class.getDeclaredField("userUid");
        userUid.setAccessible(true);
        // Clears the static userUid so the module acts as if no user has logged in.
        userUid.set(null, "");
        // Login code -102 fails the pay with reason 登陆失败. Login code -18006 then sends no
        // /c/payResult, and the account task reports requestPay.
        sdk.setCodes(-102, 0, 10001);
        pay("1", false);
        assertEquals("0 支付失败 1 u1 failed 登陆失败", told());
        sdk.setCodes(-18006, 0, 10001);
        pay("1", false);
        assertEquals("none requestPay null", told());
        sdk.setCodes(0, 0, 10001);
        pay("1", false);
        assertEquals("1 支付成功 1 u1 success null", told());
        assertEquals(sdk.getAccountInfo().getUid(), sdk.getBuyInfo().getCpUserInfo());
    }

    @Test
    public void exitConfirmFinishesTheGame() {
        // Exit code 10002 leaves the game running, while 10001 finishes it.
        sdk.setCodes(0, 0, 10002);
        game.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.get().isFinishing());
        sdk.setCodes(0, 0, 10001);
        game.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void channelInfoKeepsBasePayInfoAddsXiaomiTableAndThirdExit() {
        JsonObject channelInfo = NorroViaManager.getChannelInfo();
        JsonObject payInfo = channelInfo.get("payInfo").asObject();
        // Expects the base pay table under payInfo with ids 1, 3 and 4, and isThirdExit set.
        assertEquals(Arrays.asList("1", "3", "4"), payInfo.names());
        assertEquals("1", payInfo.get("1").asObject().getString("payPolicy", ""));
        assertTrue(channelInfo.getBoolean("isThirdExit", false));
    }

    @Test
    public void payTableIsXiaomiTableElseBaseTableLessPolicy2() {
        ULXiaomi module = new ULXiaomi();
        assertSame(xiaomiTable, module.getPayInfoObj());
        // Once the cache is dropped, each of these tables makes getPayInfoObj fall back to the
        // base table without its payPolicy 2 entries. The second call checks that the cached
        // answer matches.
        for (String table : new String[] {"null", "{}", "{\"0\":{}}"}) {
            ULConfig.getConfigJsonObject().set(XIAOMI_TABLE, Json.parse(table));
            module.onDisposeModule();
            assertEquals(table, BASE_LESS_POLICY_2, module.getPayInfoObj().toString());
            assertEquals(table, BASE_LESS_POLICY_2, module.getPayInfoObj().toString());
        }
    }

    @Test
    public void gameEndDropsSdkActivityAndPayTableCache() {
        new ULXiaomi().getPayInfoObj();
        ULConfig.getConfigJsonObject().set(XIAOMI_TABLE, Json.parse("{}"));
        // Destroying the activity runs NorroViaManager.dispose. The test then expects
        // MiCommplatform to hold no activity and a new module to rebuild the table from the {}
        // config.
        game.destroy();
        assertNull(sdk.getActivity());
        assertEquals(BASE_LESS_POLICY_2, new ULXiaomi().getPayInfoObj().toString());
    }
}
