/*
 * Maps a servlet name to a full server URL, and decides through substring checks whether a URL's
 * response may update the stored session.
 */
package com.solnerio.app.http;

public class UrlUtil 
{
	public static String getUrl(String servletName)
	{
		String url; 
		
		// Names in this list go under the card path and all others under the servlet path, so
		// NearChlServlet is appended to the card prefix while LoginServlet would be appended to
		// the servlet prefix. Matching is exact and case-sensitive, which is why
		// card/TicklingCardServlet and TicklingCardServlet are listed as separate entries.
		if(servletName.equals("TicklingCardServlet") || servletName.equals("NearChlServlet")  || servletName.equals("ChlDistanceServlet")  ||
				servletName.equals("UserRegisterServlet") || servletName.equals("shop/SelWealProdServlet") || servletName.equals("shop/TDevicenumServlet") ||
				servletName.equals("part/TDevicenumNameServlet") || servletName.equals("FindPassServlet") || servletName.equals("Advertising") || 
				servletName.equals("warn/AndroidsendServlet") || servletName.equals("FindPass2Servlet") || servletName.equals("card/TicklingCardServlet") || 
				servletName.equals("FindPassByPhoneServlet") || servletName.equals("FindPassByPhoneAndMailServlet") || servletName.equals("shop/UpdForgetLogPwdServlet") || 
				servletName.equals("shop/UpdDelalLogPwdServlet") || servletName.equals("CheckCodeFindPassServlet") || servletName.equals("ProdTypeServlet") || 
				servletName.equals("RangeStoreServlet") || servletName.equals("shop/ChlExtentarrServlet") || servletName.equals("UpdNoticeCardServlet") ||
				servletName.equals("shop/ChlExtentarrServlet") || servletName.equals("user/GainCodeServlet") ||servletName.equals("NoticeCardServlet") ||
				servletName.equals("shop/HouDevicenumServlet") || servletName.equals("TEditionrecordServlet"))
		{
			//服务器地址
			url = "https://app.service.example/card/" + servletName;
		}
		else
		{
			url = "https://app.service.example/servlet/" + servletName;
		}
		
		return url;
	}
	
	private static final String URL_0 = "onlineSettlementProcess.action";
	private static final String URL_1 = "checkOnlineSettlementResult.action";
	private static final String URL_2 = "getCMBWapData.action";
	private static final String URL_3 = "icbcwappay.action";
	private static final String URL_4 = "upmpWebPay.action";
	private static final String URL_5 = "jiaobao.action";
	
	//以下地址的返回值不保存 session
	public static boolean isUrlNeedSaveSession(String url)
	{
		// contains matches anywhere in the URL, so one of these action names appearing in a query
		// string also turns saving off.
		if(url.contains(URL_0) || url.contains(URL_1) || url.contains(URL_2) || url.contains(URL_3) ||
				url.contains(URL_4) || url.contains(URL_5))
		{
			return false;
		}
		
		return true;
	}
}
