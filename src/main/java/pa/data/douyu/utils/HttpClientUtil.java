/*
 * Sends a GET with Commons HttpClient and decodes the body as UTF-8 whatever charset the response
 * declares. A non-2xx status is not treated as failure, so its body is returned; an exception
 * prints its stack trace and gives "".
 */
package pa.data.douyu.utils;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public class HttpClientUtil {

	//GET请求，返回UTF-8文本，请求失败返回""
	public static String doGet(String url) {
		GetMethod method = new GetMethod(url);
		try {
			new HttpClient().executeMethod(method);
			return new String(method.getResponseBody(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// Runs on success and on failure alike, so the connection is always handed back to
			// HttpClient.
			method.releaseConnection();
		}
	}
}
