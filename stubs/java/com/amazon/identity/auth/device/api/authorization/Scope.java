// Stands in for Login with Amazon (com.amazon.identity.auth.device, not served): Scope.
package com.amazon.identity.auth.device.api.authorization;

public interface Scope {
    String getName();
}
