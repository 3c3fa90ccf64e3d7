/*
 * Runs the shared game-screen suite against MainActivity, which uses a plain android WebView with
 * id web, the bridge name RPGGame and a 1500 ms reveal. It also tests the page's engine chooser:
 * each dialog button saves X5, Sys or Unknown and restarts through LunchActivity while the game
 * screen finishes.
 */
package talbenor.mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.smtt.sdk.QbSdk;

import org.junit.Test;

public class MainActivityTest extends GameScreenTest {

    @Override
    Class<? extends AppCompatActivity> screen() {
        return MainActivity.class;
    }

    @Override
    String bridgeName() {
        return "RPGGame";
    }

    @Override
    long revealMillis() {
        return 1500;
    }

    @Override
    int viewId() {
        return R.id.web;
    }

    @Override
    WebView webView(AppCompatActivity activity) {
        return activity.findViewById(viewId());
    }

    @Test
    public void pageChoosesTheEngineAndRestarts() throws Exception {
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        String[] saved = {"X5", "Sys", "Unknown"};
        // The flag is cleared first, so the final assertion shows that a click in the loop set it.
        QbSdk.unForceSysWebView();
        for (int i = 0; i < buttons.length; i++) {
            open();
            call("chooseRenderingEngine");
            Intent restart = LunchActivityTest.click(activity, buttons[i]);
            assertEquals(saved[i], LunchActivityTest.engineSetting().getString("forceWebView", null));
            assertEquals(LunchActivity.class.getName(), restart.getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
        assertTrue(QbSdk.getIsSysWebViewForcedByOuter());
    }
}
