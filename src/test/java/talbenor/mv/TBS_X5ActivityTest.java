/*
 * Runs the shared suite against TBS_X5Activity, with bridge HWGOEA, view x5web and a 2500 ms
 * reveal. It also checks that the screen asks for external-storage write permission and gives the
 * page the version name 1.9.0.
 */
package talbenor.mv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;

import talbenor.mv.utils.X5WebView;

public class TBS_X5ActivityTest extends GameScreenTest {

    @Override
    Class<? extends AppCompatActivity> screen() {
        return TBS_X5Activity.class;
    }

    @Override
    String bridgeName() {
        return "HWGOEA";
    }

    @Override
    long revealMillis() {
        return 2500;
    }

    @Override
    int viewId() {
        return R.id.x5web;
    }

    // Without the X5 core the SDK's WebView runs on a system WebView inside it.
    @Override
    WebView webView(AppCompatActivity activity) {
        return (WebView) ((X5WebView) activity.findViewById(viewId())).getView();
    }

    @Test
    public void asksForStorageAndGivesTheVersionName() throws Exception {
        open();
        // Only the first permission of the last request is checked.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("1.9.0", call("getAppVersionName"));
    }
}
