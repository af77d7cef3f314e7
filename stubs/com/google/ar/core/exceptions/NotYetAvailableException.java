// Stand-in for ARCore's NotYetAvailableException (see com/google/ar/core/Session.java).
package com.google.ar.core.exceptions;

public class NotYetAvailableException extends RuntimeException {
    public NotYetAvailableException() {}

    public NotYetAvailableException(String message) {
        super(message);
    }
}
