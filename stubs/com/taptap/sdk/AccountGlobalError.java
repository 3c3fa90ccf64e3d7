// Stand-in for the TapTap login SDK (a sign-in service that can't be had here): why a login failed.
package com.taptap.sdk;

public class AccountGlobalError extends Exception {
    public AccountGlobalError(String message) {
        super(message);
    }
}
