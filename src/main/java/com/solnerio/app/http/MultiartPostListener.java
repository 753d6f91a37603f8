/*
 * Callback that receives an integer id and a string when a post ends.
 */
package com.solnerio.app.http;

public interface MultiartPostListener 
{
	public void onPostEnd(int id,String str);
}
