/*
 * Robolectric test that plays the game engine. It starts a game activity wired to NorroViaManager,
 * prints the channel info, opens a pay and presses back, printing what the game hears.
 */
package cn.norrovia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULConfig;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 启动示例: 做游戏引擎的那部分 (命令见 README)
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * 游戏的 activity
     */
    public static class GameActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Each creation of this activity rebuilds the module list and runs onInitModule again.
            NorroViaManager.init(this);
        }

        @Override
        public void onBackPressed() {
            NorroViaManager.exitGame(new JsonObject());
        }

        @Override
        protected void onDestroy() {
            NorroViaManager.dispose();
            super.onDestroy();
        }
    }

    @Test
    public void run() {
        // Prints each pay result the framework sends the game; it stays registered on the shared
        // dispatcher after the test.
        ULEventDispatcher.getInstance().addEventListener("/c/payResult", 0,
                event -> System.out.println("game received /c/payResult " + event.data));
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        System.out.println("channel info " + NorroViaManager.getChannelInfo());
        // The payId system property picks the product; without it, the first key of the config's
        // s_sdk_pay_xiaomi_pay_info table is used.
        String payId = System.getProperty("payId", ULConfig.getConfigJsonObject()
                .get("s_sdk_pay_xiaomi_pay_info").asObject().names().get(0));
        NorroViaManager.openPay(new JsonObject().add("payId", payId).add("userData", "example"));
        // Runs anything the pay call posted to the main looper before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("game activity finished " + activity.isFinishing());
    }
}
