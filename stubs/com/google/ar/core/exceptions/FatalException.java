// Stand-in for ARCore's FatalException (see com/google/ar/core/Session.java).
package com.google.ar.core.exceptions;

public class FatalException extends RuntimeException {
    public FatalException() {}

    public FatalException(String message) {
        super(message);
    }
}
