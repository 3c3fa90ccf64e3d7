// Stand-in for the TapTap login SDK (a sign-in service that can't be had here).
// Nobody is signed in unless a test's own call to setCurrentUser says so; a login
// can't be made here, so startTapLogin reports a failure to the registered callback.
package com.taptap.sdk;

import android.app.Activity;

public class TapLoginHelper {
    private static TapLoginResultCallback callback;
    private static AccessToken currentToken;
    private static Profile currentProfile;

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken token);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }

    /**
     * Empty here, whereas the SDK's init sets up login for that client ID.
     */
    public static void init(Activity activity, String clientId) {
    }

    public static void registerLoginCallback(TapLoginResultCallback loginCallback) {
        callback = loginCallback;
    }

    public static void startTapLogin(Activity activity, String... permissions) {
        if (callback != null) {
            callback.onLoginError(new AccountGlobalError("TapTap is not available here"));
        }
    }

    public static AccessToken getCurrentAccessToken() {
        return currentToken;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    // For tests only: signs a player in, or out with nulls.
    public static void setCurrentUser(AccessToken token, Profile profile) {
        currentToken = token;
        currentProfile = profile;
    }
}
