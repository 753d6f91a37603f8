package com.solnerio.app.volley;

import com.android.volley.VolleyError;

/**
 * Retry policy for a request.
 */
public interface RetryPolicy {

    /**
     * Returns the current timeout.
     */
    public int getCurrentTimeout();

    /**
     * Returns the current retry count.
     */
    public int getCurrentRetryCount();

    /**
     * 尝试重复的请求在超时
     * 
     * @throws VolleyError 在最终的超时异常
     */
    public void retry(VolleyError error) throws VolleyError;
}
