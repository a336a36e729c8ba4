/*
 * Checks that buildNameValuePairs finds the form named "login" in an HTML stream and fills its
 * fields with the given account.
 */
package org.sb.lib.jsubs.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.Test;

public class HTTPClientTest {

	static List<NameValuePair> fields(String strPage) throws Exception {
		return HTTPClient.buildNameValuePairs(new ByteArrayInputStream(strPage.getBytes("UTF-8")), "mario", "segreta", "login");
	}

	@Test
	public void theLoginFormGetsTheAccountAndAPageWithoutItGivesNoFields() throws Exception {
		List<NameValuePair> login = fields("<html><body><form action=\"index.php\" method=\"post\" name=\"login\">"
				+ "<input type=\"text\" name=\"username\" /><input type=\"password\" name=\"passwd\" />"
				+ "<input type=\"hidden\" name=\"task\" value=\"login\" /></form></body></html>");
		// Fields keep document order: username and passwd get the account, and the hidden task
		// keeps its own value.
		assertEquals("[username=mario, passwd=segreta, task=login]", login.toString());

		// A page with no form of that name gives an empty list, not an error.
		assertTrue(fields("<html><body><p>Nessun modulo</p></body></html>").isEmpty());
	}
}
