// Stands in for Login with Amazon (com.amazon.identity.auth.device, not served): AuthError.
package com.amazon.identity.auth.device;

public class AuthError extends Exception {

    public AuthError(String message, Throwable cause) {
        super(message, cause);
    }
}
