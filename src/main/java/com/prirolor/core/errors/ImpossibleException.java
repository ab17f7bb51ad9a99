/*
 * Unchecked exception that always carries the same fixed message string.
 */
package com.prirolor.core.errors;

public class ImpossibleException extends RuntimeException {
    public ImpossibleException() {
        super("http://lmgtfy.com/?q=impossibru");
    }
}
