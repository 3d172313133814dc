/*
 * Checked error the Lua reply parsers throw, wrapping the underlying cause.
 */
package com.evvenix.anzoplayer.exception;

public class ParseException extends Exception {

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
