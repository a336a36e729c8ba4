package org.sb.lib.jsubs.internet;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.FormFields;
import net.htmlparser.jericho.MasonTagTypes;
import net.htmlparser.jericho.Segment;
import net.htmlparser.jericho.Source;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds one shared client, so its cookies carry from login through search and download to logout.
 * Every call overwrites the shared request, response, entity and source fields, so calls are
 * expected to run one at a time.
 */
public class HTTPClient {

	/**
	 * Created lazily by procedureExecuted and searchResult. getResponseBody, downloadFile and
	 * parseResponseBody use it without creating it, so one of those two must run first.
	 */
	static DefaultHttpClient httpclient; 

	static HttpGet httpget; // HTTP GET method request object.

	static HttpResponse response; // HTTP response object.

	static HttpEntity entity; // Entity of the HTTP response.

	static Source source; // Jericho Source object.

	static HttpPost httpost; // HTTP POST method request object.

	static String[] columnLabels;

	static String[] columnValues = null;

	 /**
	  * Returns the fields of the first form whose start tag contains both "post" and "login",
	  * ignoring case. For "login", the username and password fields get the given credentials and
	  * the rest keep the page's values. For any other procedure, every field keeps its page value.
	  * The list is empty if no form matches or labels and values differ in count.
	  */
	 public static List<NameValuePair> buildNameValuePairs(InputStream is, String strUsername, String strPassword, String strProcedure) throws Exception {

		 List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		 // the fields of an earlier page are not posted again
		 columnLabels = null;
		 columnValues = null;

		 MasonTagTypes.register();
		 source = new Source(is);
		 source.setLogger(null); // avoid spewing log messages to the console
		 source.fullSequentialParse();

		 List<Element> formElements = source.getAllElements("form");                  
		 for (Element formElement : formElements) {
			 String loginTag = formElement.getStartTag().toString();

			 if (loginTag !=  null) {
				 // A start tag begins with "<form", so position 0 can never hold these words, and
				 // "> 0" loses no match.
				 if ((loginTag.toLowerCase().indexOf("post") > 0) && (loginTag.toLowerCase().indexOf("login") > 0) ) {
					 Segment loginSegment = formElement.getContent();                                    
					 // The form's content is re-parsed on its own, so getFormFields sees only this
					 // form's fields.
					 source = new Source(loginSegment);
					 FormFields formFields = source.getFormFields();
					 columnLabels = formFields.getColumnLabels();
					 columnValues = formFields.getColumnValues();
					 break;
				 }
			 }                                                               
		 }

		 if ((columnLabels != null) && (columnValues != null) && (columnLabels.length == columnValues.length)) {
			 if (strProcedure.equals("login")) {
				 for (int i=0; i < columnValues.length; i++) {
					 if (columnLabels[i].equalsIgnoreCase("username")) {
						 nvps.add(new BasicNameValuePair(columnLabels[i], strUsername));      
					 } 
					 else {
						 if ((columnLabels[i].equalsIgnoreCase("passwd")) || (columnLabels[i].equalsIgnoreCase("password")) || (columnLabels[i].equalsIgnoreCase("passwrd"))) {
							 nvps.add(new BasicNameValuePair(columnLabels[i], strPassword));
						 }
						 else {
							 nvps.add(new BasicNameValuePair(columnLabels[i], columnValues[i]));	    					
						 }
					 }
				 }
			 }
			 else {
				 for (int i=0; i < columnValues.length; i++) {
					 nvps.add(new BasicNameValuePair(columnLabels[i], columnValues[i]));
				 }
			 }
		 }
		 return nvps;
	 }

	 public static String getResponseBody(String strUrl) throws Exception {

		 httpget = new HttpGet(strUrl);
		 ResponseHandler<String> responseHandler = new BasicResponseHandler();

		 return httpclient.execute(httpget, responseHandler);
	 }

	 /**
	  * Fetches strDomainUrl, posts its login form back to the same URL, then reads
	  * strControlPageUrl. Returns false without posting when the page has no matching form.
	  */
	 public static boolean procedureExecuted(String strProcedure, String strDomainUrl, String strControlPageUrl, String strUsername, String strPassword) throws Exception {

		 boolean bSuccess = false;

		 // the same client for login and logout, so that the logout closes the session of the login
		 if (httpclient == null) {
			 httpclient = new DefaultHttpClient();
		 }
		 
		 httpget = new HttpGet(strDomainUrl);
		 response = httpclient.execute(httpget);
		 entity = response.getEntity();
		 
		 System.out.println("Login form get: " + response.getStatusLine());
		 System.out.println("Initial set of cookies:");
		 List<Cookie> cookies = httpclient.getCookieStore().getCookies();
		 if (cookies.isEmpty()) {
			 System.out.println("None");
		 } 
		 else {
			 for (int i = 0; i < cookies.size(); i++) {
				 System.out.println("- " + cookies.get(i).getName());
			 }
		 }

		 InputStream instream = entity.getContent();

		 List<NameValuePair> loginNvps = buildNameValuePairs(instream, strUsername, strPassword, strProcedure);
		 instream.close();

		 if (entity != null) {
			  entity.consumeContent();
		 }

		 if (loginNvps.size() > 0) {
			 // Create a new HttpPost object for posting the form data.
			 httpost = new HttpPost(strDomainUrl);
			 httpost.setHeader("User-Agent", "Mozilla/5.0 (compatible; MSIE 7.0; Windows 2000)" );
			 httpost.setEntity(new UrlEncodedFormEntity(loginNvps, "UTF-8"));

			 // Execute the HTTP POST request.
			 response = httpclient.execute(httpost);

			 // Display the status line.
			 entity = response.getEntity();
			 System.out.println("Login form get: " + response.getStatusLine());

			 if (entity != null) {
				 entity.consumeContent();
			 }

			 System.out.println("Post logon cookies:");
			 cookies = httpclient.getCookieStore().getCookies();
			 if (cookies.isEmpty()) {
				 System.out.println("None");
			 } else {
				 for (int i = 0; i < cookies.size(); i++) {
					 System.out.println("- " + cookies.get(i).getName());
				 }
			 }

			 // Request the control page: the procedure succeeded if the user name is shown after login
			 // or is no longer shown after logout.
			 String responseBody = getResponseBody(strControlPageUrl); 
			 
			 if (strProcedure.equals("login")) {
				 // A user name found at position 0 does not count. An empty user name is found at
				 // 0 by indexOf, so neither branch reports success for it.
				 if (responseBody.indexOf(strUsername) > 0) {
					 bSuccess = true;
				 }
			 }
			 else {
				 if (responseBody.indexOf(strUsername) == -1) {
					 bSuccess = true;
				 }
			 }
		}

		 return bSuccess;
		 
	 }

	 /**
	  * Saves the response body to a randomly named ".zip" file and returns its path, or null when
	  * there is no entity. strFilepath is a plain prefix, so it must end with a separator.
	  */
	 public static String downloadFile(String strRemoteFile, String strFilepath) throws Exception {
		
		 String strRandomFilename = null;

		 // Get the subtitle compressed file.
		 System.out.println("----------------------------------------");
		 System.out.println("Scarico il file dei sottotitoli");

		 httpget = new HttpGet(strRemoteFile);
		 response = httpclient.execute(httpget);

		 System.out.println("----------------------------------------");
		 /* Display the response status line */
		 System.out.println(response.getStatusLine());
		 /* Display the file headers */
		 System.out.println(response.getLastHeader("Content-Type"));
		 System.out.println(response.getLastHeader("Content-Length"));
		 System.out.println("----------------------------------------");

		 entity = response.getEntity();
		 
		 if (entity != null) {
			 final byte[] bytes = new byte[1024];
			 int nTotalBytes = 0;
			 final InputStream instream = entity.getContent();
			 
			 // get a random name for the temporary file, to avoid the deletion of another compressed file if it is present
			 Random r = new Random();
			 // Base 36 keeps the name short; for example, 35 becomes "z". Math.abs(Long.MIN_VALUE)
			 // stays negative, so that one value yields a leading "-".
			 strRandomFilename = strFilepath + Long.toString(Math.abs(r.nextLong()),36) + ".zip";
			 
			 final FileOutputStream outstream = new FileOutputStream(strRandomFilename);
			 
			 try {
				 int nC = -1;
				 while ((nC=instream.read(bytes))!=-1) { 
					 nTotalBytes+=nC;
					 outstream.write(bytes,0,nC); 
				 }
			 } 
			 catch (final IOException ex) {
				 throw ex;
			 } 
			 catch (final RuntimeException ex) {
				 // Abort the request so the connection is released
				 httpget.abort();
				 throw ex;
			 } 
			 finally {
				 // Close the input stream to release the connection
				 instream.close();
				 outstream.flush();
				 outstream.close();
				 entity.consumeContent();
			 }
		}

	  return strRandomFilename;

	}

    /**
     * Returns the href of the first link whose text equals strSearchTerm, ignoring case. Links
     * without href are skipped, and the result is null if none match.
     */
    public static String getLink(InputStream is, String strSearchTerm) throws Exception {
  	  
	  String strLink = null;
  	  String strHREF;
  	  
  	  MasonTagTypes.register();
  	  source = new Source(is);
  	  source.setLogger(null); // avoid spewing log messages to the console
  	  source.fullSequentialParse();
  	  
  	  List<Element> linkElements = source.getAllElements("a");
  	  for (Element linkElement : linkElements) {
  		  strHREF = linkElement.getAttributeValue("href");
  		  if (strHREF == null) continue;
  		  String label = linkElement.getContent().getTextExtractor().toString();
  		  if (label.equalsIgnoreCase(strSearchTerm))  {
  			 strLink = strHREF;
  			 break;
  		  }
  	  }
  	  
  	  return strLink;
    }

	public static String parseResponseBody(String strWebPage, String strSearchTerm) throws Exception {
		
		String parsedResponseBody = null;

		/* Workaround per IS: se strSearchTerm = V si restituisce direttamente il link
		 * per scaricare i sottotitoli da IS.
		 */
		if (strSearchTerm.equalsIgnoreCase("V")) {
			parsedResponseBody = "http://www.italiansubs.net/index.php?option=com_remository&Itemid=6&func=select&id=1610";
		} 
		else {
			// Get the page and look for the link labelled with the search term.
			httpget = new HttpGet(strWebPage);
			response = httpclient.execute(httpget);

			entity = response.getEntity();

			if (entity != null) {
				InputStream instream = entity.getContent();
				parsedResponseBody = getLink(instream, strSearchTerm);
				instream.close();
					
				// release the connection back to the manager
				entity.consumeContent();
			}
		}
		
		return parsedResponseBody;
	}

    // Per subs factory   
	public static String searchResult(String strSearchURL, String strSearchTerms) throws Exception {
	
		String strResult = null;
		
		if (httpclient == null) { 
			httpclient = new DefaultHttpClient();
		}
		
		httpget = new HttpGet(strSearchURL);
		response = httpclient.execute(httpget);
		entity = response.getEntity();

		InputStream instream = entity.getContent();
		String strLink = getLink(instream, strSearchTerms);
		if (strLink != null) {
			strResult = "http://www.subsfactory.it/" + strLink;
		}
		
		// release the connection back to the manager
		instream.close();
		if (entity != null) {
			entity.consumeContent();
		}
		
		return strResult;
	}	

	/**
	 * Needs an existing client. A second call in a row finds it null.
	 */
	public static void closeConnection() throws Exception {
		httpclient.getConnectionManager().shutdown();
		httpclient = null;
	}

}
