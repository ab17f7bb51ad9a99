/*
 * Unchecked exception that carries a checked exception as its cause, or no cause.
 */
package com.prirolor.core.errors;

public class WrappedException extends RuntimeException {
    public WrappedException() {
    }

    public WrappedException(Exception e) {
        super(e);
    }
}
