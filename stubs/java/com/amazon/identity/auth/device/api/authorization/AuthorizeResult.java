// Stands in for Login with Amazon (com.amazon.identity.auth.device, not served): AuthorizeResult.
package com.amazon.identity.auth.device.api.authorization;

public class AuthorizeResult {
    private final String accessToken;

    public AuthorizeResult(String accessToken) {
        this.accessToken = accessToken;
    }

    /** Null when nobody is signed in. */
    public String getAccessToken() {
        return accessToken;
    }
}
