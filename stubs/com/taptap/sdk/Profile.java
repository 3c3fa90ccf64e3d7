// Stand-in for the TapTap login SDK (a sign-in service that can't be had here): the signed-in player's profile.
package com.taptap.sdk;

public class Profile {
    private final String openid;

    public Profile(String openid) {
        this.openid = openid;
    }

    public String getOpenid() {
        return openid;
    }
}
