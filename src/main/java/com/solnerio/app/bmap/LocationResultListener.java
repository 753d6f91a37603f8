/*
 * Callbacks for every location fix, the first fix only, and errors.
 */
package com.solnerio.app.bmap;

public interface LocationResultListener {
     void  onLocationResult(boolean isOK, double lng,double lat);
     void  onLocReusultOnlOnce(boolean isOK, double lng,double lat);
     void  onLocReusultError(int  reusltCode, String error);
 }
