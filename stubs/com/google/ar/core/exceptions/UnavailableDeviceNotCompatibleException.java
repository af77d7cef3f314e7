// Stand-in for ARCore's UnavailableDeviceNotCompatibleException (see com/google/ar/core/Session.java).
package com.google.ar.core.exceptions;

/**
 * Unchecked in this stub; ARCore's is checked.
 */
public class UnavailableDeviceNotCompatibleException extends RuntimeException {
    public UnavailableDeviceNotCompatibleException() {}

    public UnavailableDeviceNotCompatibleException(String message) {
        super(message);
    }
}
