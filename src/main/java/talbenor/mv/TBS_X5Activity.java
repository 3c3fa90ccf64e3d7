/*
 * Hosts a full-screen X5 web view that loads a bundled HTML page and exposes a JavaScript bridge
 * for toasts, the clipboard, device IDs, links and encrypted save files. When
 * TapConfig.Single_Game is set, startup runs through TapTap login and then the anti-addiction kit,
 * and the page loads only after the kit reports success. Otherwise the page loads at once. The web
 * view stays hidden until a delayed task reveals it, and onDestroy nulls the shared x5WebView
 * field so that task can tell the activity is gone.
 */
package talbenor.mv;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.webkit.JavascriptInterface;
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

import talbenor.mv.utils.WebViewJavaScriptFunction;
import talbenor.mv.utils.X5WebView;

public class TBS_X5Activity extends AppCompatActivity {

	public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1;
	private X5WebView x5WebView;

	/**
	 * Shared by both buttons of the back-key exit dialog. The positive button finishes the
	 * activity and ends the process. The negative button does nothing, so the dialog simply
	 * dismisses.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE: // "确认"按钮退出程序
					finish();
					System.exit(0);
					x5WebView.removeAllViews();
					x5WebView.destroy();
					break;
				case DialogInterface.BUTTON_NEGATIVE: // "取消"第二个按钮取消对话框
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Relaunches the app through its own launch intent, then kills the current process so the new
	 * launch starts in a fresh one.
	 */
	private void restartApplication() {
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// This must run before setContentView, because Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			Objects.requireNonNull(getSupportActionBar()).hide();
		} catch (Exception e) {
		}

		setContentView(R.layout.x5_activity_main);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setStatusBarColor(Color.TRANSPARENT); //添加透明
		getWindow().setNavigationBarColor(Color.TRANSPARENT); // 设置导航栏为透明
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		x5WebView = findViewById(R.id.x5web);
		x5WebView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

		// Immersive flags are applied once here and again on every focus gain in
		// onWindowFocusChanged.
		hideSystemUI();
		setWebViewHandler(2500);   //默认设置加载 2.5 秒
		// Single-game mode registers the login callback before any login starts, so the result is
		// never missed. createWebsite is then left to the anti-addiction callback.
		if (TapConfig.Single_Game) {
			TapLoginHelper.init(this, TapConfig.APP_ID);
			taptapLoginListener();
			//init anti-addiction sdk
			taptapAntiAddictionInit();
			//login status only
			taptapLoginStatusOnly();
		} else {
			//createWebsite
			createWebsite();
		}
	}


	/**
	 * On login success, the user's openid is handed to the anti-addiction kit, which reports its
	 * outcome to the callback set in taptapAntiAddictionInit. Cancelling or failing the login
	 * finishes the activity and kills the process, so the game cannot run without an account.
	 */
	private void taptapLoginListener() {
		TapLoginHelper.TapLoginResultCallback loginCallback = new TapLoginHelper.TapLoginResultCallback() {
			//登录回调
			@Override
			public void onLoginSuccess(AccessToken token) {
				Log.d("TAPTAP", "TapTap authorization success");
				Profile profile = TapLoginHelper.getCurrentProfile();
				String userIdentifier = profile.getOpenid();
				AntiAddictionUIKit.startup(TBS_X5Activity.this, userIdentifier);
			}

			@Override
			public void onLoginCancel() {
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}

			@Override
			public void onLoginError(AccountGlobalError ex) {
				Log.d("TAPTAP", "TapTap authorization failed. cause: " + ex.getMessage());
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		};
		TapLoginHelper.registerLoginCallback(loginCallback);
	}

	private void taptapAntiAddictionInit() {
		Config config = new Config.Builder()
				.withClientId(TapConfig.APP_ID)//对接TapTap登录的话，请将值设置为TapTap开发者中心的ClientID，否则请设置为对应包名的渠道ID
				.enableTapLogin(true)//是否使用TapTap登录，如需使用请设置为true，否则设置为false
				.showSwitchAccount(false)//是否在未成年人界面显示切换账号按钮，如需显示请设置为true，否则设置为false
				.build();
		// Only code 500 loads the page, and only 1050 ends the app. All other codes are just
		// logged, so the web view stays empty.
		AntiAddictionUIKit.init(this, config, (code, extra) -> {
			switch (code) {
				case 500:
					//防沉迷登陆成功，可以在这里道德逻辑处理进入游戏
					Log.d("防沉迷", "防沉迷登陆成功");
					createWebsite();
					AntiAddictionUIKit.enterGame();
					break;
				case 1000:
					//防沉迷返回标识码，代表点击了切换账号按钮
					Log.d("防沉迷", "退出账号");
					break;
				case 1050:
					//防沉迷触发了时长限制，需要游戏退出
					Log.d("防沉迷", "时长限制");
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					break;
				case 1001:
					//防沉迷触发了切换账号逻辑，不需要处理，接入时触发SDK的注销接口即可
					Log.d("防沉迷", "防沉迷实名认证过程中点击了切换账号按钮");
					break;
				case 9002:
					//防沉迷返回标识码，代表在防沉迷弹窗界面点击了关闭按钮
					Log.d("防沉迷", "防沉迷实名认证过程中点击了关闭实名窗");
					break;
				case 1030:
					//玩家触发防沉迷限制，无法进行游戏
					Log.d("防沉迷", "防沉迷未成年玩家无法进行游戏");
					break;
			}
		});
	}

	/**
	 * Without a stored access token, this starts the TapTap login, and its result arrives through
	 * the callback registered earlier. With a token, it skips login and starts the anti-addiction
	 * kit directly with the cached profile's openid.
	 */
	private void taptapLoginStatusOnly() {
		//已经开始登录授权流程
		if (TapLoginHelper.getCurrentAccessToken() == null) {
			TapLoginHelper.startTapLogin(this, "public_profile");
		} else {
			//获取用户信息
			Profile profile = TapLoginHelper.getCurrentProfile();
			//使用 profile.getOpenid() 作为用户唯一标识
			String userIdentifier = profile.getOpenid();
			AntiAddictionUIKit.startup(this, userIdentifier);
		}
	}

	private void createWebsite() {
		checkPermission();
		x5WebView.loadUrl("file:///android_asset/www/index.html");
		// Page script reaches these methods through the object named "HWGOEA". Each
		// @JavascriptInterface method either forwards to the activity or works on app-private
		// files.
		x5WebView.addJavascriptInterface(new WebViewJavaScriptFunction() {
			@Override
			public void onJsFunctionCalled(String tag) {
			}

			@JavascriptInterface
			public void showToast(String toast) {
				TBS_X5Activity.this.showToast(toast);
			}

			@JavascriptInterface
			public void showToastLong(String toast) {
				TBS_X5Activity.this.showToastLong(toast);
			}

			@JavascriptInterface
			public String getDeviceUID() {
				return TBS_X5Activity.getDeviceUID();
			}

			@JavascriptInterface
			public void copyToClipboard(String text) {
				TBS_X5Activity.this.copyToClipboard(text);
			}

			@JavascriptInterface
			public void OpenWeb(String url) {
				TBS_X5Activity.this.OpenWeb(url);
			}

			@JavascriptInterface
			public String getAppVersionName() {
				// If the package lookup throws, this value is returned instead.
				String versionName = "0.0.1";
				try {
					versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (Exception e) {
				}
				return versionName;
			}

			@JavascriptInterface
			public void destroy() {
				TBS_X5Activity.this.destroy();
			}

			// Encrypts the whole string and writes it to the named app-private file, replacing any
			// previous content. IO errors are rethrown to the calling script.
			@JavascriptInterface
			public void Save(String filename, String data) throws Exception {
				BufferedWriter writer = null;
				try {
					FileOutputStream out = openFileOutput(filename, Context.MODE_PRIVATE);
					writer = new BufferedWriter(new OutputStreamWriter(out));
					writer.write(AESEncrypt(data, null));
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

			@JavascriptInterface
			public String Load(String filename) throws Exception {
				BufferedReader reader = null;
				StringBuilder content = new StringBuilder();
				try {
					FileInputStream in = openFileInput(filename);
					reader = new BufferedReader(new InputStreamReader(in));
					String line;
					while ((line = reader.readLine()) != null) {
						content.append(line);
					}
				} catch (IOException e) {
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
		}, "HWGOEA");
	}



	/**
	 * Reveals the web view after the delay and clears the window background so the transparent
	 * view shows through. Returns early if onDestroy has already nulled the field.
	 */
	private void setWebViewHandler(int delayMillis) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (x5WebView == null) return;
				getWindow().getDecorView().setBackground(null);
				x5WebView.setBackgroundColor(Color.TRANSPARENT);
				x5WebView.setVisibility(View.VISIBLE);
			}
		}, delayMillis);
	}

	/**
	 * Restores the immersive flags whenever the window regains focus, for example after the exit
	 * dialog closes.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			hideSystemUI();
		}
	}

	private void hideSystemUI() {
		findViewById(R.id.x5web).setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE);
	}

	/**
	 * Keeps only the layout flags, so content still lays out behind the system bars while the bars
	 * themselves become visible.
	 */
	private void showSystemUI() {
		findViewById(R.id.x5web).setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		);
	}


	/**
	 * Adds WRITE_EXTERNAL_STORAGE at most once, whether or not a rationale should be shown. When
	 * the permission is already granted, the array stays empty and no request is made.
	 */
	private void checkPermission() {
		//检测权限
		int writeStatus = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		//判断权限是否已经授权，未授权，则请求权限
		List<String> permissionsList = new ArrayList<>();
		if (writeStatus != PackageManager.PERMISSION_GRANTED) {
			boolean isWriteAlter = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (isWriteAlter) {
				permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (!permissionsList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
		} else {
			Log.e("提示：", "读写: 已经授权！");
		}
		String[] permissionsStrings = new String[permissionsList.size()];
		//permissionsList转换成数组
		for (int i = 0; i < permissionsList.size(); i++) {
			permissionsStrings[i] = permissionsList.get(i);
		}
		Log.e("权限", Arrays.toString(permissionsStrings));
		if (permissionsStrings.length > 0) {
			ActivityCompat.requestPermissions(this, permissionsStrings, REQUEST_WRITE_EXTERNAL_STORAGE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (x5WebView.canGoBack()) {
				x5WebView.goBack();
			} else {
				AlertDialog isExit = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth).create();// 创建对话框
				isExit.setTitle("系统提示"); // 设置标题
				isExit.setMessage("确定要退出吗? 注意保留游戏的存档"); // 设置内容
				isExit.setButton(DialogInterface.BUTTON_POSITIVE, "确定", listener);// 设置确定按钮 
				isExit.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", listener); // 设置取消按钮
				isExit.show();// 显示对话框
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// After the field is nulled, the delayed reveal task from setWebViewHandler does nothing
		// if it fires late.
		if (x5WebView != null) {
			x5WebView.destroy();
		}
		x5WebView = null;
		super.onDestroy();
	}

	///////// ENCRYPT  MD5 压缩  解压
	public static String md5(String string, String salt) {
		// Inputs of "null" in any case, or empty input, return "" with no hashing.
		if ("null".equalsIgnoreCase(string) || "".equalsIgnoreCase(string)) {
			return "";
		}
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] bytes = md5.digest((string + salt).getBytes());
			StringBuilder result = new StringBuilder();
			// Each byte becomes two hex digits, giving 32 characters for 16 bytes. For example,
			// byte 0x0a gives "a" and is padded to "0a", and byte -1 masks to 255 and gives "ff".
			for (byte b : bytes) {
				String temp = Integer.toHexString(b & 0xff);
				if (temp.length() == 1) {
					result.append(0);
				}
				result.append(temp);
			}
			return result.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取AndroidID
	 */
	public static String getAndroidID() {
		String ID = Settings.Secure.getString(Utils.getApp().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (ID == null) {
			ID = "";
		}
		return ID;
	}

	/**
	 * 由 AndroidID 生成设备uuid
	 */
	private static String getDeviceUUid() {
		// Builds a UUID from the Android ID's hash. The high half is the sign-extended hash, and
		// the low half is the hash shifted left 32 bits. For a hash of 1, that gives high 0x1 and
		// low 0x100000000.
		String id = DeviceUtils.getAndroidID();
		UUID uuid = new UUID(id.hashCode(),
				((long) id.hashCode() << 32));
		return uuid.toString();
	}

	/**
	 * 获得app编号uuid
	 */
	private static String getAppUUid() {
		// Returns the stored PREF_KEY_UUID value, or a new random UUID when none is stored.
		String uuid = SPUtils.getInstance().getString("PREF_KEY_UUID");
		if (TextUtils.isEmpty(uuid)) {
			return UUID.randomUUID().toString();
		}
		return uuid;
	}

	/**
	 * 获得uuid
	 */
	public static String getUUID() {
		String uuid = getDeviceUUid();
		// Falls back to the app UUID only when the device UUID is empty.
		if (TextUtils.isEmpty(uuid)) uuid = getAppUUid();
		return uuid;
	}


	public void showToast(String toast) {
		Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
	}

	public void showToastLong(String toast) {
		Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();
	}

	/**
	 * Returned as the device ID exposed to page script, as a 32-character hex MD5 of getUUID with
	 * no salt.
	 */
	public static String getDeviceUID() {
		return md5(getUUID(), "");
	}

	/////  复制到剪切板
	public final void copyToClipboard(final String text) {
		// Returns without copying if the clipboard service is unavailable.
		ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboardManager == null) {
			return;
		}

		final ClipData clipData = ClipData.newPlainText(null, text);
		clipboardManager.setPrimaryClip(clipData);

		final ClipData primaryClip = clipboardManager.hasPrimaryClip() ? clipboardManager.getPrimaryClip() : null;
		if (primaryClip == null) {
			return;
		}

		final ClipData.Item item = primaryClip.getItemAt(0);

		item.getText();

	}

	/////////////////////////////////////ZLIB & GZIP 压缩
	public static String zlibGzip(String str) throws IOException {
		return GZIP.compress(str);
	}

	public static String zlibGunzip(String strBase64) throws IOException {
		return GZIP.unCompress(strBase64);
	}

	/////////////////////////ENCRY DECRY
	public static String AESDecrypt(String encryptContent, String pwd) throws Exception {
		// Key and IV both come from one 32-character MD5 hex string. Characters 0–15 form the key
		// and 16–31 the IV, so AESEncrypt and AESDecrypt derive the same pair for the same pwd.
		String key = md5(pwd, "").substring(0, 16);//获取前16
		String iv = md5(pwd, "").substring(16, 32);//获取后16
		return AESUtils.Decrypt(encryptContent, key, iv);
	}

	public static String AESEncrypt(String plaintext, String pwd) throws Exception {
		String key = md5(pwd, "").substring(0, 16);//获取前16
		String iv = md5(pwd, "").substring(16, 32);//获取后16
		return AESUtils.Encrypt(plaintext, key, iv);
	}

	/**
	 * Hands the URL to whichever app handles ACTION_VIEW for it.
	 */
	public void OpenWeb(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}

	/**
	 * Exposed to page script. It only finishes the activity, and onDestroy then releases the web
	 * view.
	 */
	@JavascriptInterface
	public void destroy() {
		finish();
	}
}
