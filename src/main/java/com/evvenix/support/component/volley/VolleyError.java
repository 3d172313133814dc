/*
 * Checked exception that carries a request failure's message to IRequestStatusListener.onError.
 */
package com.evvenix.support.component.volley;

public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }
}
