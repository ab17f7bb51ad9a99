/*
 * Unchecked exception, built bare or wrapping another exception as its cause.
 */
package com.prirolor.core.exceptions;

public class FontNotFoundException extends RuntimeException{

    public FontNotFoundException(){
    }

    public FontNotFoundException(Exception e){
        super(e);
    }

}
