/*
 * Declares how a request's parsed response, or its error, is handed back; implementations supply
 * the delivery, with an optional follow-up Runnable.
 */
package com.solnerio.app.volley;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * Interface for delivering parsed responses and errors.
 */
public interface ResponseDelivery {
	
    public void postResponse(Request<?> request, Response<?> response);

    
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable);


    public void postError(Request<?> request, VolleyError error);
}
