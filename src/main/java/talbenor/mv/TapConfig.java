/*
 * Holds static TapTap settings, and Single_Game chooses which startup path onCreate takes.
 */
package talbenor.mv;

public class TapConfig {
    //tap登录校验部分
    public static boolean Single_Game = false;//是否开启防沉迷 taptap的 单款游戏的
    public static String APP_ID = "YOUR_TAPTAP_CLIENT_ID";
    public static String APP_KEY = "xxxx";
}
