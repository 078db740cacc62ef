// Stand-in for the google_sign_in plugin: only its Delegate's answer to a recoverable token failure.
package io.flutter.plugins.googlesignin;

import com.google.android.gms.auth.UserRecoverableAuthException;

public class GoogleSignInPlugin {
    public static class Delegate {
        public Messages.Result<?> pendingResult;

        /** With recovery asked and none pending, the result waits for the user's recovery; else it fails. */
        public static void m(Delegate d, Boolean recover, Messages.Result<?> result, UserRecoverableAuthException e, String email) {
            if (Boolean.TRUE.equals(recover) && d.pendingResult == null) {
                d.pendingResult = result;
            } else {
                result.error(e);
            }
        }
    }
}
