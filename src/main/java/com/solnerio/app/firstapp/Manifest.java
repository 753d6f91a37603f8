package com.solnerio.app.firstapp;

/**
 * Constants for permission names the Baidu SDK requires.
 */
public final class Manifest {

	/**
	 * 
	 * permission defines the permissions which is needed for baidu sdk.
	 */
	public static final class permission {

		/**
		 * 
		 * BAIDU_LOCATION_SERVICE defines the permission which is needed for
		 * baidu location service.
		 */
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";

	}

}
