/*
 * A callback with a single method that receives a string tag.
 */
package talbenor.mv.utils;

public interface WebViewJavaScriptFunction {
    void onJsFunctionCalled(String tag);
}
