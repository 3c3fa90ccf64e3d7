// Stand-in for the TapTap anti-addiction SDK (a sign-in service that can't be had here).
// No real-name check can be made here: startup answers with a code that does not let
// the game start (9002, the check's window closed) unless a test's own call set another.
package com.tapsdk.antiaddictionui;

import android.app.Activity;

import com.tapsdk.antiaddiction.Config;

public class AntiAddictionUIKit {
    public static final int CHECK_CLOSED = 9002;

    private static AntiAddictionUICallback callback;
    private static int resultCode = CHECK_CLOSED;
    private static boolean gameEntered;

    public interface AntiAddictionUICallback {
        void onCallback(int code, String msg);
    }

    /**
     * Only keeps the callback; the activity and config are ignored, whereas the SDK initialises
     * with the config's client ID.
     */
    public static void init(Activity activity, Config config, AntiAddictionUICallback uiCallback) {
        callback = uiCallback;
    }

    public static void startup(Activity activity, String userIdentifier) {
        gameEntered = false;
        if (callback != null) {
            callback.onCallback(resultCode, null);
        }
    }

    public static void enterGame() {
        gameEntered = true;
    }

    public static boolean isGameEntered() {
        return gameEntered;
    }

    // For tests only: the code that startup answers with.
    public static void setResultCode(int code) {
        resultCode = code;
    }
}
