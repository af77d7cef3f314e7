// Stand-in for ARCore's NotTrackingException (see com/google/ar/core/Session.java).
package com.google.ar.core.exceptions;

public class NotTrackingException extends RuntimeException {
    public NotTrackingException() {}

    public NotTrackingException(String message) {
        super(message);
    }
}
