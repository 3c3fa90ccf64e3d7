/*
 * Works as a launch screen that picks the web rendering engine and then hands off to the matching
 * activity. The choice is kept under "forceWebView" in the "WebViewSetting" preferences. "X5"
 * opens TBS_X5Activity, "Sys" opens MainActivity, and "Unknown" first shows a dialog that asks the
 * user. onCreate loads the value and an editor, which every later step writes through. Every path
 * that starts another activity also finishes this one, and the reset path restarts the whole
 * process.
 */
package talbenor.mv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Process;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.smtt.sdk.QbSdk;

public class LunchActivity extends AppCompatActivity {

    /**
     * Holds "X5", "Sys" or "Unknown". When nothing is stored it reads as "X5", so the dialog
     * appears only after a reset.
     */
    private String forceWebView;  //X5 Sys Unknown
    private SharedPreferences.Editor spWebViewSettingEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //启用内容转场
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        //初始化强制渲染引擎选择
        SharedPreferences spWebViewSetting = getApplicationContext().getSharedPreferences("WebViewSetting", Context.MODE_MULTI_PROCESS);
        forceWebView = spWebViewSetting.getString("forceWebView", "X5");
        spWebViewSettingEditor = spWebViewSetting.edit();
        getWindow().getDecorView().setBackground(null);

        //Force rendering engine selection logic
        lunchForceWebView();

  	}

    //强制渲染引擎选择逻辑
    private void lunchForceWebView() {
		if (forceWebView.equals("Unknown")) {   //加载强制渲染引擎选择
            chooseRenderingEngine();
        } else {
            //强制选择引擎启动主体Activity
            finish();
            // Zero enter and exit animations make the switch to the next activity look instant.
            overridePendingTransition(0,0);
		    if(forceWebView.equals("X5")) {
                //强制使用X5渲染引擎
                spWebViewSettingEditor.putString("forceWebView", "X5");
                // commit() writes synchronously, so the choice is saved before the next activity
                // starts.
                spWebViewSettingEditor.commit();
                Intent intent = new Intent(this, TBS_X5Activity.class);
                this.startActivity(intent);
                overridePendingTransition(0,0);
            }
            if(forceWebView.equals("Sys")) {
                //强制使用SYS渲染引擎
                spWebViewSettingEditor.putString("forceWebView", "Sys");
                spWebViewSettingEditor.commit();
                Intent intent = new Intent(this, MainActivity.class);
                this.startActivity(intent);
                overridePendingTransition(0,0);
            }
        }
    }
	
    /**
     * The dialog cannot be cancelled, so the user must press one of the three buttons. All three
     * share one listener that switches on the button pressed.
     */
    private void chooseRenderingEngine() {
        DialogInterface.OnClickListener listenerX5 =(dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_NEUTRAL : {
                    // The synchronous commit() puts "Unknown" on disk before restartApplication
                    // kills the process, so the next launch shows this dialog again. QbSdk.reset
                    // clears the X5 SDK's state before the restart.
                    spWebViewSettingEditor.putString("forceWebView", "Unknown");
                    spWebViewSettingEditor.commit();
                    QbSdk.reset(getApplicationContext());
                    restartApplication();
                    break;
                }
                case DialogInterface.BUTTON_NEGATIVE : {
                    // Tells the X5 SDK to use the system WebView before MainActivity starts.
                    QbSdk.forceSysWebView();
                    spWebViewSettingEditor.putString("forceWebView", "Sys");
                    spWebViewSettingEditor.commit();
                    finish();
                    overridePendingTransition(0,0);
                    startActivity(new Intent(this, MainActivity.class));
                    break;
                }
                case DialogInterface.BUTTON_POSITIVE : {
                    spWebViewSettingEditor.putString("forceWebView", "X5");
                    spWebViewSettingEditor.commit();
                    finish();
                    overridePendingTransition(0,0);
                    startActivity(new Intent(this, TBS_X5Activity.class));
                }
            }
        };
        AlertDialog renderingEngine = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth).create();
        renderingEngine.setCancelable(false);
        renderingEngine.setTitle("游戏内核选择");
        renderingEngine.setMessage("1.系统内核:\n使用系统内核运行游戏!\n2.X5内核:\n使得部分手机Canvas, WebGL的渲染能力和性能优于系统内核,能够有效支持复杂的HTML5手游!");

        renderingEngine.setButton(DialogInterface.BUTTON_POSITIVE,"X5内核(推荐)",listenerX5);
        renderingEngine.setButton(DialogInterface.BUTTON_NEGATIVE,"系统内核",listenerX5);
        renderingEngine.setButton(DialogInterface.BUTTON_NEUTRAL,"重置内核",listenerX5);
        renderingEngine.show();
    }
	

    //重启应用
    private void restartApplication() {
        // Starts the package's launch intent with FLAG_ACTIVITY_CLEAR_TOP and then kills its own
        // process, so the app returns in a fresh process that reads its settings anew.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        Process.killProcess(Process.myPid());
    }

}
