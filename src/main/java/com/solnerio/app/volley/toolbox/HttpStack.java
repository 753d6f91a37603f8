package com.solnerio.app.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * An HTTP stack abstraction.
 */
public interface HttpStack {
    /**
     * Performs an HTTP request with the given parameters.
     * 执行一个HTTP请求与给定的参数。
     * 
     * @param request 请求要执行，包含URL和头数据
     * @param additionalHeaders 应该包含添加到请求标题的任何额外的头文件。
     * @return HTTP response.
     * @throws IOException 如果请求失败
     * @throws AuthFailureError 如果HTTP请求需要正确的验证
     */
    @SuppressWarnings("deprecation")
    public HttpResponse performRequest(Request<?> request, Map<String,String> additionalHeaders)
        throws IOException, AuthFailureError;
}
