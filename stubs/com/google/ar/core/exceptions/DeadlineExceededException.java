// Stand-in for ARCore's DeadlineExceededException (see com/google/ar/core/Session.java).
package com.google.ar.core.exceptions;

public class DeadlineExceededException extends RuntimeException {
    public DeadlineExceededException() {}

    public DeadlineExceededException(String message) {
        super(message);
    }
}
