// Stand-in for the TapTap login SDK (a sign-in service that can't be had here): the token of a signed-in player.
package com.taptap.sdk;

public class AccessToken {
}
