package com.solnerio.app.volley.toolbox;

import com.android.volley.AuthFailureError;

/**
 * An interface for retrieving authentication tokens (i.e. OAuth2, etc.) used by
 * aspects of the Volley framework.
 */
public interface Authenticator {

    /**
     * Synchronously retrieves an authentication token.
     *
     * @throws AuthFailureError If authentication did not succeed
     */
    public String getAuthToken() throws AuthFailureError;

    /**
     * Invalidates the provided auth token.
     *
     * @param authToken An existing authentication token
     */
    public void invalidateAuthToken(String authToken);
}
