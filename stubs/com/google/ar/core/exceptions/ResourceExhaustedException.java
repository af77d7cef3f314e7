// Stand-in for ARCore's ResourceExhaustedException (see com/google/ar/core/Session.java).
package com.google.ar.core.exceptions;

public class ResourceExhaustedException extends RuntimeException {
    public ResourceExhaustedException() {}

    public ResourceExhaustedException(String message) {
        super(message);
    }
}
