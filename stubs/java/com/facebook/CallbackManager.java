// Stands in for the Facebook SDK's CallbackManager (com.facebook, sign-in stand-in): routes activity results to the login callbacks; no Facebook sign-in ever runs here, so none is handled.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** True when the result belonged to a Facebook sign-in. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
