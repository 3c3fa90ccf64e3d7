/*
 * Hosts a game page from the app's bundled web assets in a full-screen, immersive WebView, and
 * gives that page a JavaScript bridge named "RPGGame" for toasts, clipboard, a device ID, external
 * links, switching the rendering engine, and encrypted save files. When TapConfig.Single_Game is
 * set, the page is loaded only after TapTap login and the anti-addiction check report success
 * (callback code 500). Otherwise createWebsite runs directly from onCreate. The save files, the
 * device ID and the engine choice all pass through the static helpers md5, AESEncrypt/AESDecrypt
 * and getUUID, so changing those helpers changes what existing saves and IDs decode to.
 */
package talbenor.mv;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.tapsdk.antiaddiction.Config;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;
import com.tencent.smtt.sdk.QbSdk;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import talbenor.mv.utils.SysWebView;
import talbenor.mv.utils.WebViewJavaScriptFunction;

public class MainActivity extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions by checkPermission, so a permission result for the
     * storage request can be told apart by this value.
     */
    public final static int REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    /**
     * The game's WebView; onDestroy sets it to null, and the delayed reveal runnable and the
     * back-key handler check for that before using it.
     */
    private SysWebView sysWebView;
    /**
     * Editor for the "WebViewSetting" preferences, opened in onCreate; chooseRenderingEngine
     * writes the "forceWebView" choice through it just before restarting.
     */
    private SharedPreferences.Editor spWebViewSettingEditor;
    /**
     * Relaunches the app in a new process: finishes this activity with no transition, starts the
     * launcher intent, then kills the current process, so the next launch starts from a fresh
     * process.
     */
    private void restartApplication() {
        final Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        // The kill comes after startActivity, so the relaunch request has already been handed to
        // the system before this process ends.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window flags and the soft-input mode are set before setContentView so they apply to the
        // first layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // requestWindowFeature must run before setContentView, or Android throws; the action
            // bar is then hidden as well, and the exception is ignored when there is none.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            try {
                Objects.requireNonNull(getSupportActionBar()).hide();
            } catch (Exception ignored) {

            }
        setContentView(R.layout.activity_main);
        // MODE_MULTI_PROCESS opens the preferences file that the engine choice is saved to.
        spWebViewSettingEditor = getApplicationContext().getSharedPreferences("WebViewSetting", MODE_MULTI_PROCESS).edit();

            // Makes the system bars transparent and the window full screen, so the WebView can
            // draw behind where the bars would be.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        sysWebView = findViewById( R.id.web);
        sysWebView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // Settings on the view are applied before any page is loaded, because the page loads only
        // later in createWebsite.
        sysWebView.initWebViewSettings();

        hideSystemUI();

        // 1500 ms after onCreate the WebView is revealed on a transparent background; see
        // setWebViewHandler.
        setWebViewHandler(1500);
        // Called directly here, not as a page callback, to switch on cookie handling before the
        // first load.
        onPageFinished(sysWebView);

        // 判断是否开启单机模式
        if (TapConfig.Single_Game) { // 单机模式
            // 初始化实例
            TapLoginHelper.init(this, TapConfig.APP_ID);
            // 获取授权结果
            taptapLoginListener();
            // 防沉迷功能初始化
            taptapAntiAddictionInit();
            // 检查用户授权状态
            taptapLoginStatusOnly();
        }else{
            // 非单机模式
            createWebsite();
        }
    }

    /**
     * Turns on cookies, including third-party cookies for this view, and flushes the cookie store
     * to persistent storage; also called from the exit dialog's buttons.
     */
    public void onPageFinished(WebView view) {
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(view, true);
        CookieManager.getInstance().acceptCookie();
        CookieManager.getInstance().flush();
    }

    /**
     * Registers the TapTap login callback; it has to be registered before taptapLoginStatusOnly
     * can start a login, so that the result has somewhere to go.
     */
    private void taptapLoginListener() {
        // 登录结果
        TapLoginHelper.TapLoginResultCallback loginCallback = new TapLoginHelper.TapLoginResultCallback() {

            // On success, the openid of the current profile is used as the anti-addiction user
            // identifier, which leads to the init callback in taptapAntiAddictionInit.
            @Override
            public void onLoginSuccess(AccessToken currentToken) {
                Log.d("TAPTAP", "TapTap authorization success");
                // 当用户授权成功时
                Profile profile =TapLoginHelper.getCurrentProfile();
                String userIdentifier = profile.getOpenid();
                AntiAddictionUIKit.startup(MainActivity.this, userIdentifier);
            }

            // Cancelling login ends the process, because in single-player mode the page is never
            // loaded without a login.
            @Override
            public void onLoginCancel() {
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            // A login error is logged and then ends the process in the same way as a cancel.
            @Override
            public void onLoginError(AccountGlobalError error) {
                Log.d("TAPTAP", "TapTap authorization failed. cause: " + error.getMessage());
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };
        // 注册登录回调
        TapLoginHelper.registerLoginCallback(loginCallback);
    }

    // 防沉迷功能初始化
    private void taptapAntiAddictionInit() {
        // Builds the anti-addiction config with TapTap login on and account switching hidden; the
        // client ID is the same APP_ID that was given to TapLoginHelper.init.
        Config config = new Config.Builder()
                .withClientId(TapConfig.APP_ID)
                .enableTapLogin(true)
                .showSwitchAccount(false)
                .build();
        // The callback decides what happens next: 500 loads the page and enters the game, 1050
        // ends the process, and every other code is only logged.
        AntiAddictionUIKit.init(this, config, (code, msg) -> {
            switch (code) {
                case 500:
                    // 进入游戏
                    Log.d("防沉迷", "防沉迷登陆成功");
                    createWebsite();
                    AntiAddictionUIKit.enterGame();
                    break;
                case 1000:
                    // 玩家退出账号
                    Log.d("防沉迷", "退出账号");
                    break;
                case 1050:
                    // 玩家当前无法进行游戏
                    Log.d("防沉迷", "时长限制");
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
                case 9002:
                    // 防沉迷实名认证过程中点击了关闭实名窗
                    Log.d("防沉迷", "防沉迷实名认证过程中点击了关闭实名窗");
                    break;
                case 1001:
                    // 防沉迷实名认证过程中点击了切换账号按钮
                    Log.d("防沉迷", "防沉迷实名认证过程中点击了切换账号按钮");
                    break;
                // 1030 has no break, so it falls into the default branch, which does nothing more.
                case 1030:
                    // 未成年玩家无法进行游戏
                    Log.d("防沉迷", "防沉迷未成年玩家无法进行游戏");
                default:
                    break;
            }
        });
    }

    // 带登录功能的防沉迷功能
    // 检查用户授权状态
    private void taptapLoginStatusOnly() {
        // Without a stored token this starts the interactive login, and the registered callback
        // then continues the flow; with a token the anti-addiction startup runs at once for the
        // saved profile.
        AccessToken currentToken = TapLoginHelper.getCurrentAccessToken();
        if (currentToken == null) {
            TapLoginHelper.startTapLogin(this, "public_profile");
        }else {
            Profile profile =TapLoginHelper.getCurrentProfile();
            String userIdentifier = profile.getOpenid();
            AntiAddictionUIKit.startup(this, userIdentifier);
        }
    }

    /**
     * Shows a dialog that cannot be dismissed and offers three engine options; each one saves
     * "forceWebView" and restarts the app.
     */
    private void chooseRenderingEngine(){
        DialogInterface.OnClickListener listenerX5 = (dialog, which) -> {
            switch (which)
            {
                case DialogInterface.BUTTON_NEUTRAL:
                    // commit writes synchronously, which matters because restartApplication kills
                    // the process right after and an asynchronous write could be lost.
                    spWebViewSettingEditor.putString("forceWebView", "Unknown");
                    spWebViewSettingEditor.commit();
                    QbSdk.reset(getApplicationContext());
                    restartApplication();
                    break;
                // Choosing the system engine also calls QbSdk.forceSysWebView before saving "Sys".
                case DialogInterface.BUTTON_NEGATIVE:
                    QbSdk.forceSysWebView();
                    spWebViewSettingEditor.putString("forceWebView", "Sys");
                    spWebViewSettingEditor.commit();
                    restartApplication();
                    break;
                // Choosing X5 only saves "X5"; nothing else happens before the restart.
                case DialogInterface.BUTTON_POSITIVE:
                    spWebViewSettingEditor.putString("forceWebView", "X5");
                    spWebViewSettingEditor.commit();
                    restartApplication();
                    break;
                default:
                    break;
            }
        };

        final AlertDialog renderingEngine = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth).create();
        // Not cancelable, so the user has to pick one of the three buttons.
        renderingEngine.setCancelable(false);
        renderingEngine.setTitle("游戏内核选择");
        renderingEngine.setMessage("1.系统内核:\n使用系统内核运行游戏!\n2.X5内核:\n使得部分手机Canvas, WebGL的渲染能力和性能优于系统内核,能够有效支持复杂的HTML5手游!\nQ:下载X5内核长时间没有进度?\nA:尝试 '重置内核' 或重新选择'X5内核'、'系统内核'!");
        renderingEngine.setButton(AlertDialog.BUTTON_POSITIVE, "X5内核", listenerX5);
        renderingEngine.setButton(AlertDialog.BUTTON_NEGATIVE, "系统内核(当前)", listenerX5);
        renderingEngine.setButton(AlertDialog.BUTTON_NEUTRAL, "重置内核", listenerX5);
        renderingEngine.show();
    }

    /**
     * Loads the bundled index.html and registers a bridge object under the name "RPGGame"; each of
     * its bridge methods forwards to the activity method of the same name, apart from Save and
     * Load, which do file I/O themselves.
     */
    private void createWebsite() {

        // Remote debugging of web contents is switched on only when the app is built debuggable.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // 加载Index
        sysWebView.loadUrl("file:///android_asset/www/index.html");
        // 与前端交互
        sysWebView.addJavascriptInterface(new WebViewJavaScriptFunction() {
            @Override
            public void onJsFunctionCalled(String tag) {

            }

            @JavascriptInterface
            public void showToast(String toast) {
                MainActivity.this.showToast(toast);
            }

            @JavascriptInterface
            public void showToastLong(String toast) {
                MainActivity.this.showToastLong(toast);
            }

            // Returns the md5 hex of getUUID, so the page sees a 32-character lowercase ID.
            @JavascriptInterface
            public String getDeviceUID() {
                return MainActivity.getDeviceUID();
            }

            @JavascriptInterface
            public void copyToClipboard(String text) {
                MainActivity.this.copyToClipboard(text);
            }

            @JavascriptInterface
            public void chooseRenderingEngine() {
                MainActivity.this.chooseRenderingEngine();
            }

            @JavascriptInterface
            public void OpenWeb(String url) {
                MainActivity.this.OpenWeb(url);
            }

            @JavascriptInterface
            public void destroy() {
                MainActivity.this.destroy();
            }

            // Writes saveJSON, encrypted with AESEncrypt, to a private file named saveName,
            // replacing its contents because MODE_PRIVATE does not append; IOExceptions are passed
            // on to the caller.
            @JavascriptInterface
            public void Save(String saveName, String saveJSON) throws Exception{
                BufferedWriter writer = null;
                try {
                    FileOutputStream out = openFileOutput(saveName, MODE_PRIVATE);
                    writer = new BufferedWriter(new OutputStreamWriter(out));
                    writer.write(AESEncrypt(saveJSON, null));
                } catch (IOException e) {
                    throw e;
                } finally {
                    try {
                        if (writer != null) {
                            writer.close();
                        }
                    } catch (IOException e) {
                        throw e;
                    }
                }
            }

            // Reads the private file named saveName and decrypts it with the same appKey that Save
            // uses, so the two calls match.
            @JavascriptInterface
            public String Load(String saveName) throws Exception{
                BufferedReader reader = null;
                StringBuilder content = new StringBuilder();
                try {
                    FileInputStream in = openFileInput(saveName);
                    reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    // readLine removes line terminators, so the lines are joined without
                    // separators.
                    while ((line = reader.readLine()) != null) {
                        content.append(line);
                    }
                } catch (IOException e) {
                    // A missing or unreadable file is only logged, so content stays empty and the
                    // empty string is still passed to AESDecrypt.
                    e.printStackTrace();
                } finally {
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return AESDecrypt(content.toString(), null);
            }

        }, "RPGGame");
    }

    /**
     * Posts a one-time task that clears the window background and shows the WebView on a
     * transparent background after delayMillis.
     */
    private void setWebViewHandler(int delayMillis) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the activity was destroyed before the delay ends, onDestroy has set the field
                // to null and the task does nothing.
                if (sysWebView == null) return;
                getWindow().getDecorView().setBackground(null);
                sysWebView.setBackgroundColor(Color.TRANSPARENT);
                sysWebView.setVisibility(View.VISIBLE);
            }
        }, delayMillis);
    }

    /**
     * The system can show the bars again while focus is elsewhere, for example while a dialog is
     * open, so the immersive flags are set again whenever focus comes back.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUI();
        }
    }
    /**
     * Hides the status and navigation bars while the layout stays full screen;
     * SYSTEM_UI_FLAG_IMMERSIVE keeps the bars hidden while the user interacts.
     */
    private void hideSystemUI() {
        View webView = findViewById(R.id.web);
        webView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE // Do not allow system bars to change the layout size.
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // Hide navigation bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // Hide the status bar.
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // Ask to change the layout so that it fills the entire screen, which may cause it to be partially or completely covered by system bars.
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // Ask to change the layout so that it fills the entire screen, which may cause it to be partially or completely covered by system bars.
                | View.SYSTEM_UI_FLAG_IMMERSIVE); // Stay interactive while the navigation bar is hidden.
    }
    /**
     * Keeps the same full-screen layout flags but drops the hide flags, so the bars show over the
     * content without resizing it.
     */
    private void showSystemUI() {
        View webView = findViewById(R.id.web);
        webView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE // Do not allow system bars to change the layout size.
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // Ask to change the layout so that it fills the entire screen, which may cause it to be partially or completely covered by system bars.
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION); // Ask to change the layout so that it fills the entire screen, which may cause it to be partially or completely covered by system bars.
    }

    /**
     * Builds the list of storage permissions still missing and requests them in one call.
     */
    private void checkPermission(){
        // 全部权限列表
        List<String> permissionsList = new ArrayList<>();
        // Either branch leaves WRITE_EXTERNAL_STORAGE in the list exactly once: if the rationale
        // check adds it, the contains check skips the second add.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!permissionsList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            Log.e("提示：", "读写: 已经授权！");
        }

        String[] permissions = new String[permissionsList.size()];
        for (int i = 0; i < permissionsList.size(); i++) {
            permissions[i] = permissionsList.get(i);
        }
        Log.e("权限", Arrays.toString(permissions));
        // Nothing is requested when the permission is already granted, because the array is then
        // empty.
        if (permissions.length > 0) {
            ActivityCompat.requestPermissions(this, permissions,
                    REQUEST_WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Handles the exit dialog: the positive button finishes and ends the process, while cancel or
     * any other button only applies the cookie settings again.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
        public void onClick(DialogInterface dialog, int which) {
            switch(which){
                case AlertDialog.BUTTON_POSITIVE:
                    onPageFinished(sysWebView);
                    finish();
                    System.exit(0);
                    sysWebView.removeAllViews();
                    sysWebView.destroy();
                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                    onPageFinished(sysWebView);
                    break;
                default:
                    onPageFinished(sysWebView);
                    break;
            }
        }
    };

    /**
     * Back first steps through the WebView history; when there is none left, it asks before
     * exiting.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning without calling super means Android's default back handling never runs for
            // this key.
            if(sysWebView!=null && sysWebView.canGoBack())
            {
                sysWebView.goBack();
                return false;
            }else{
                AlertDialog isExit = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth).create();

                isExit.setTitle("系统提示");
                isExit.setMessage("确定要退出吗? 注意保留游戏的存档");
                // 添加回调
                isExit.setButton(AlertDialog.BUTTON_POSITIVE, "确定", listener);
                isExit.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", listener);
                isExit.show();
                return false;
            }
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Destroys the WebView before the activity is torn down and clears the field, which the
     * delayed runnable checks.
     */
    @Override
    protected void onDestroy() {
        if(sysWebView!=null){
            sysWebView.destroy();
        }
        sysWebView=null;
        super.onDestroy();
    }

    /**
     * Returns the lowercase hex MD5 of string plus salt, 32 characters for the 16-byte digest;
     * input that is "null" in any case, or empty, returns "" without hashing.
     */
    public static String md5(String string, String salt) {
        if ("null".equalsIgnoreCase(string) || "".equalsIgnoreCase(string))
            return "";
        byte[] hash;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform's default charset.
            hash = md5.digest((string + salt).getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            // The mask turns the signed byte into 0–255, so that for example byte -1 becomes 255,
            // giving "ff" instead of a sign-extended value.
            int value = b & 0xFF;
            String tmpStr = Integer.toHexString(value);
            // Values under 16 give one hex digit and get a leading zero; 10 becomes "0a", so every
            // byte gives two characters.
            if (tmpStr.length() == 1) {
                hex.append(0);
            }
            hex.append(tmpStr);
        }
        return hex.toString();
    }
    /**
     * Reads ANDROID_ID through the app context from Utils.getApp, and returns "" in place of null.
     */
    public static String getAndroidID() {
        String id = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
    /**
     * Derives a UUID from ANDROID_ID: the most significant half is the string's hashCode widened
     * to a long, and the least significant half is that hashCode shifted left by 32 bits.
     */
    private static String getDeviceUUid() {
        String androidID = DeviceUtils.getAndroidID();
        // Two IDs with the same hashCode give the same UUID, because only the 32-bit hash goes in.
        UUID deviceUuid = new UUID(androidID.hashCode(), ((long)androidID.hashCode() << 32));
        return deviceUuid.toString();
    }
    /**
     * Returns the string stored under PREF_KEY_UUID, or a new random UUID when that value is
     * empty.
     */
    private static String getAppUUid() {
        String uuid = SPUtils.getInstance().getString("PREF_KEY_UUID");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        return uuid;
    }
    /**
     * Prefers the UUID derived from the device, and uses getAppUUid only when that result is
     * empty.
     */
    public static String getUUID() {
        String uuid = getDeviceUUid();
        if (TextUtils.isEmpty(uuid)) {
            uuid = getAppUUid();
        }
        return uuid;
    }
    // 轻提示
    public void showToast(String toast) {
        Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
    }
    // 重提示
    public void showToastLong(String toast) {
        Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();
    }
    // 获取设备唯一ID
    public static String getDeviceUID() {
        // An empty salt means the ID is the md5 of the UUID alone.
        return md5(MainActivity.getUUID(), "");
    }
    // 复制到剪切板
    public final void copyToClipboard(String text) {
        // Puts the text on the clipboard as plain text with no label; nothing happens if the
        // clipboard service is unavailable.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText(null, text);
            clipboard.setPrimaryClip(clip);

            // 检查剪切板是否有内容
            if (clipboard.hasPrimaryClip()) {
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                item.getText();
            }
        }
    }
    // 压缩（压缩GZIP -> Base64）
    public static String zlibGzip(String str) throws IOException {
        return GZIP.compress(str);
    }
    // 解压缩（Base64 -> 解压缩GZIP）
    public static String zlibGunzip(String strBase64) throws IOException {
        return GZIP.unCompress(strBase64);
    }
    // AES 解密，密钥与向量取自密钥MD5的前后16位
    public static String AESDecrypt(String encryptContent, String appKey) throws Exception {
        // The key is the first 16 hex characters of md5(appKey) and the IV is the last 16, so both
        // sides derive identical values from the same appKey. An appKey of "" or any case of
        // "null" makes md5 return "", and substring then throws StringIndexOutOfBoundsException.
        String key = md5(appKey, "").substring(0, 16);
        String iv = md5(appKey, "").substring(16, 32);
        return AESUtils.Decrypt(encryptContent, key, iv);
    }

    // AES 加密，密钥与向量取自密钥MD5的前后16位
    public static String AESEncrypt(String plaintext, String appKey) throws Exception {
        // Uses the same key and IV split as AESDecrypt; any change here has to be made there too,
        // or existing save files can no longer be read.
        String key = md5(appKey, "").substring(0, 16);
        String iv = md5(appKey, "").substring(16, 32);
        return AESUtils.Encrypt(plaintext, key, iv);
    }

    // 打开外部网页
    public void OpenWeb(String url) {
        // Hands the URL to whatever app handles ACTION_VIEW; if none does, startActivity throws
        // ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
    /**
     * Finishes the activity; the bridge's destroy forwards here, and onDestroy then destroys the
     * WebView.
     */
    @JavascriptInterface
    public void destroy() {
        finish();
    }

}
