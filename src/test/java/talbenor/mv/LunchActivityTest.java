/*
 * Tests the launcher. It reads forceWebView from the WebViewSetting preferences and starts
 * TBS_X5Activity for X5 or MainActivity for Sys; with nothing saved, it stores X5. An unrecognised
 * value brings up the engine dialog instead, whose three buttons save X5, Sys or Unknown and start
 * the matching screen, or the launcher again. MainActivityTest reuses engineSetting and click.
 */
package talbenor.mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.tencent.smtt.sdk.QbSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LunchActivityTest {

    static SharedPreferences engineSetting() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("WebViewSetting", Context.MODE_MULTI_PROCESS);
    }

    static Intent launch() {
        // setupActivity runs the whole start-up lifecycle, so any activity started during start-up
        // is already recorded.
        LunchActivity activity = Robolectric.setupActivity(LunchActivity.class);
        return shadowOf(activity).getNextStartedActivity();
    }

    // Clicks a button of the latest dialog and gives the activity that it started.
    static Intent click(android.app.Activity activity, int which) {
        // A dialog must already be showing; idling afterwards lets the work the click posted run,
        // so that a started activity is recorded.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchOpensTheSavedEngine() {
        assertEquals(TBS_X5Activity.class.getName(), launch().getComponent().getClassName());
        assertEquals("X5", engineSetting().getString("forceWebView", null));

        engineSetting().edit().putString("forceWebView", "Sys").commit();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void engineDialogButtonsSaveTheChoiceAndOpenIt() {
        // Each row gives the button as a string, the value it must save and the activity it must
        // start; neutral saves Unknown and reopens the launcher, which then asks again.
        String[][] cases = {
                {"" + DialogInterface.BUTTON_POSITIVE, "X5", TBS_X5Activity.class.getName()},
                {"" + DialogInterface.BUTTON_NEGATIVE, "Sys", MainActivity.class.getName()},
                {"" + DialogInterface.BUTTON_NEUTRAL, "Unknown", LunchActivity.class.getName()},
        };
        // The flag is cleared first, so the final assertion shows that a click in the loop forced
        // the system WebView.
        QbSdk.unForceSysWebView();
        for (String[] c : cases) {
            // The value is reset to Unknown before each pass so that the dialog appears again.
            engineSetting().edit().putString("forceWebView", "Unknown").commit();
            LunchActivity activity = Robolectric.setupActivity(LunchActivity.class);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("游戏内核选择", shadowOf(dialog).getTitle().toString());

            Intent started = click(activity, Integer.parseInt(c[0]));
            assertEquals(c[1], engineSetting().getString("forceWebView", null));
            assertEquals(c[2], started.getComponent().getClassName());
        }
        assertTrue(QbSdk.getIsSysWebViewForcedByOuter());
    }
}
