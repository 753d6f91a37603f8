package com.solnerio.app.volley;

import com.android.volley.NetworkError;

/** Indicates that there was no connection when performing a Volley request. */
@SuppressWarnings("serial")
public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    /**
     * Keeps the underlying failure as the cause of this error.
     */
    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
