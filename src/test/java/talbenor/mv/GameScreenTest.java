/*
 * An abstract Robolectric suite that each game-screen subclass runs again. Each subclass names the
 * activity class, the bridge name, the reveal delay, the view id and how to reach the android
 * WebView. Every test builds the activity through open(), then calls bridge methods or the
 * activity's public static helpers by reflection and checks the effects through shadows. Static
 * state in the SDK stubs is reset after each test, so single-game mode and a signed-in user never
 * leak into the next test.
 */
package talbenor.mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.UUID;

// The bridge jobs and helpers that both game screens share, run once for each screen.
@RunWith(RobolectricTestRunner.class)
public abstract class GameScreenTest {
    /**
     * Both screens must load this asset page, which is compared with the shadow's last loaded URL.
     */
    static final String PAGE = "file:///android_asset/www/index.html";

    abstract Class<? extends AppCompatActivity> screen();

    abstract String bridgeName();

    /**
     * The main-looper milliseconds after which the view turns visible: 1500 for MainActivity and
     * 2500 for TBS_X5Activity.
     */
    abstract long revealMillis();

    abstract int viewId();

    /**
     * This is kept apart from viewId because, on the X5 screen, the view with that id is not
     * itself an android WebView.
     */
    abstract WebView webView(AppCompatActivity activity);

    AppCompatActivity activity;

    void open() {
        // setup() runs create, start and resume and makes the activity visible, so the page load
        // and bridge registration done at start-up have already happened when open() returns.
        activity = Robolectric.buildActivity(screen()).setup().get();
    }

    Object bridge() {
        // Gives null when the activity registered no interface under bridgeName, as in single-game
        // mode before both checks pass.
        return shadowOf(webView(activity)).getJavascriptInterface(bridgeName());
    }

    // Calls the bridge as the page's JavaScript would.
    Object call(String name, Object... args) throws Exception {
        Object bridge = bridge();
        return invoke(bridge.getClass(), bridge, name, args);
    }

    Object helper(String name, Object... args) throws Exception {
        return invoke(screen(), null, name, args);
    }

    /**
     * Takes the first public method, inherited ones included, whose name matches, and ignores
     * overloads; the arguments must fit its parameters or Method.invoke throws. setAccessible is
     * needed because public methods of a non-public class, such as an anonymous bridge object,
     * can't otherwise be called by reflection. With a null target only static methods can be
     * called.
     */
    private static Object invoke(Class<?> type, Object target, String name, Object... args) throws Exception {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(target, args);
            }
        }
        // Reached when no public method has that name, so a helper must be public to be found.
        throw new NoSuchMethodException(name);
    }

    @After
    public void leaveSingleGameMode() {
        // The stubs keep static state, so without this reset a single-game test would leave its
        // flag, its user and its startup result for the next test.
        TapConfig.Single_Game = false;
        TapLoginHelper.setCurrentUser(null, null);
        AntiAddictionUIKit.setResultCode(AntiAddictionUIKit.CHECK_CLOSED);
    }

    @Test
    public void loadsThePageFullScreenAndShowsItAfterTheDelay() {
        open();
        WebView web = webView(activity);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertNotNull(bridge());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // On the X5 screen this is the wrapper view from the layout, not the inner WebView.
        View shown = activity.findViewById(viewId());
        assertEquals(View.INVISIBLE, shown.getVisibility());
        // The paused main looper runs posted work only as its clock moves forward, so the view
        // stays invisible until revealMillis has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(revealMillis()));
        assertEquals(View.VISIBLE, shown.getVisibility());
    }

    @Test
    public void toasts() throws Exception {
        open();
        call("showToast", "short");
        assertEquals("short", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        call("showToastLong", "long");
        assertEquals("long", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void deviceUidIsTheMd5OfTheUuidFromAndroidId() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1f3a07c2b9e864");
        open();
        // Rebuilds the expected ID from the hashCode of the ANDROID_ID. The int hash,
        // sign-extended, is the high half; the same hash shifted left 32 is the low half, so the
        // low half's bottom 32 bits are always zero. The result then goes through md5 with an
        // empty second argument.
        int hash = "5d1f3a07c2b9e864".hashCode();
        String uuid = new UUID(hash, ((long) hash << 32)).toString();
        assertEquals(helper("md5", uuid, ""), call("getDeviceUID"));
    }

    @Test
    public void copiesToTheClipboard() throws Exception {
        open();
        call("copyToClipboard", "礼包码 ABC");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("礼包码 ABC", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void opensLinksOutside() throws Exception {
        open();
        call("OpenWeb", "https://example.com/news");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/news", intent.getDataString());
    }

    @Test
    public void savesEncryptedAndLoadsBack() throws Exception {
        open();
        String json = "{\"gold\":120,\"name\":\"勇者\"}";
        // The file is written under the given name in getFilesDir and must not contain the JSON as
        // readable UTF-8, while Load must give the JSON back exactly.
        call("Save", "file1.rpgsave", json);
        byte[] stored = Files.readAllBytes(new File(activity.getFilesDir(), "file1.rpgsave").toPath());
        assertNotEquals(json, new String(stored, "utf-8"));
        assertEquals(json, call("Load", "file1.rpgsave"));

        Object missing = call("Load", "never-saved");
        // Either null or an empty string is accepted for a file that was never saved.
        assertTrue(missing == null || "".equals(missing));
    }

    @Test
    public void destroyClosesTheScreen() throws Exception {
        open();
        call("destroy");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyGoesBackInThePageElseAsksToQuit() {
        open();
        // When the page has history, goBack runs once and no dialog appears; without history the
        // quit dialog is shown.
        shadowOf(webView(activity)).setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(webView(activity)).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(quit).getMessage().toString().startsWith("确定要退出吗?"));
        // OK is never pressed: it calls System.exit
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the dismissal that the button click posted run before the test checks that the
        // dialog closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(quit.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void singleGameModeNeedsTapTapLoginAndTheAntiAddictionCheck() {
        // Checked in three stages. With nobody signed in, the activity finishes without loading.
        // Once signed in but with the stub's default startup result, it stays open yet still loads
        // nothing. With 500 as the startup result, the page loads, the bridge is added and
        // enterGame has been called.
        TapConfig.Single_Game = true;
        open();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(webView(activity)).getLastLoadedUrl());

        TapLoginHelper.setCurrentUser(new AccessToken(), new Profile("player-1"));
        open();
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(webView(activity)).getLastLoadedUrl());

        AntiAddictionUIKit.setResultCode(500);
        open();
        assertEquals(PAGE, shadowOf(webView(activity)).getLastLoadedUrl());
        assertNotNull(bridge());
        assertTrue(AntiAddictionUIKit.isGameEntered());
    }

    @Test
    public void md5AesAndGzipHelpers() throws Exception {
        // The result equals the MD5 of "abc", as if the two arguments were joined, and two empty
        // strings give an empty string rather than a hash.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", helper("md5", "ab", "c"));
        assertEquals("", helper("md5", "", ""));

        String plain = "{\"存档\":[1,2,3]}";
        String secret = (String) helper("AESEncrypt", plain, "password");
        assertNotEquals(plain, secret);
        assertEquals(plain, helper("AESDecrypt", secret, "password"));
        // A wrong password gives null rather than throwing.
        assertNull(helper("AESDecrypt", secret, "another"));

        String zipped = (String) helper("zlibGzip", plain);
        byte[] gzip = Base64.decode(zipped, Base64.NO_WRAP);
        // 0x1f and 0x8b are the GZIP header bytes, so zlibGzip gives Base64 of a GZIP stream.
        assertEquals((byte) 0x1f, gzip[0]);
        assertEquals((byte) 0x8b, gzip[1]);
        assertEquals(plain, helper("zlibGunzip", zipped));
    }
}
