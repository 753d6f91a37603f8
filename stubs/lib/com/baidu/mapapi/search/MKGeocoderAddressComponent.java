// Stand-in for the Baidu map SDK 2.x search (not served by Maven Central): the parts of an address.
package com.baidu.mapapi.search;

public class MKGeocoderAddressComponent {

	public String street;
	public String streetNumber;
}
