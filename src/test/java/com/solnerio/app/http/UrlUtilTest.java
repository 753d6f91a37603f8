/*
 * Checks UrlUtil's rules with fixed examples: ProdTypeServlet resolves under the card path and
 * LoginServlet under the servlet path. A pay-gateway settlement URL keeps no session, while the
 * login URL does.
 */
package com.solnerio.app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UrlUtilTest {
	@Test
	public void cardServletsAndOthersGoToTheirOwnPaths() {
		assertEquals("https://app.service.example/card/ProdTypeServlet", UrlUtil.getUrl("ProdTypeServlet"));
		assertEquals("https://app.service.example/servlet/LoginServlet", UrlUtil.getUrl("LoginServlet"));
	}

	@Test
	public void payGatewayRepliesKeepNoSession() {
		assertFalse(UrlUtil.isUrlNeedSaveSession("http://pay.example/onlineSettlementProcess.action?a=1"));
		assertTrue(UrlUtil.isUrlNeedSaveSession(UrlUtil.getUrl("LoginServlet")));
	}
}
