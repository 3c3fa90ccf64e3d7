/*
 * A system WebView that gets JavaScript, DOM storage and file-URL access only when
 * initWebViewSettings is called. The constructor alone leaves the platform defaults.
 */
package talbenor.mv.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class SysWebView extends WebView {

    public SysWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 游戏页面运行所需的设置
    public void initWebViewSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccessFromFileURLs(true);
    }
}
