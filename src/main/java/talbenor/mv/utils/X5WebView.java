/*
 * The same settings as SysWebView (JavaScript, DOM storage and file-URL access), applied here in
 * the constructor of the com.tencent.smtt WebView, so every instance has them, including ones
 * inflated from a layout.
 */
package talbenor.mv.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 游戏页面运行所需的设置
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccessFromFileURLs(true);
    }
}
