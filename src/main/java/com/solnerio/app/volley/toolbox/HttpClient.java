/*
 * Declares an empty public class with no fields or methods.
 */
package com.solnerio.app.volley.toolbox;

public class HttpClient {
}
