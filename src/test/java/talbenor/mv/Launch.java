/*
 * Follows the launcher intent through every activity that at once starts another, building each
 * one with Robolectric. It then lets three seconds of main-looper time pass and prints what is on
 * screen: the final activity, any showing dialog's title and buttons, and the first WebView's URL,
 * its visibility and which of the two bridge names it carries. It asserts nothing and only
 * reports.
 */
package talbenor.mv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

// Starts the app as Android would, with Robolectric as the host: mvn -q test -Dtest=Launch
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        // Stops when an activity starts nothing, or starts an intent without an explicit
        // component, since such an intent can't be built here.
        while (intent != null && intent.getComponent() != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The intent is passed on so that each screen sees the extras its starter put in.
            activity = Robolectric.buildActivity(type, intent).setup().get();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        // Three seconds is longer than both screens' reveal delays, so the visibility printed
        // below is the revealed state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("Running: " + activity.getClass().getName());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle());
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                System.out.println("  Button: " + dialog.getButton(which).getText());
            }
        }
        WebView web = findWebView(activity.getWindow().getDecorView());
        if (web != null) {
            System.out.println("Page: " + shadowOf(web).getLastLoadedUrl() + (web.isShown() ? " (shown)" : " (hidden)"));
            for (String bridge : new String[]{"RPGGame", "HWGOEA"}) {
                if (shadowOf(web).getJavascriptInterface(bridge) != null) {
                    System.out.println("Bridge: " + bridge);
                }
            }
        }
    }

    private static WebView findWebView(View view) {
        // Searches depth-first and the first match wins, so only one WebView is reported even if
        // the view tree holds several.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
