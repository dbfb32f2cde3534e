/*
 * Downloads a room page, pulls out its server_config value and prints the server addresses listed
 * in it. getResponseBody returns the body for status 200, an empty builder for any other status,
 * and null when an exception occurs. main runs the page text through a regex, URL-decodes the
 * match, parses it as a JSON list of IpPort, then prints each ip:port and a tcp.port filter
 * expression built from the ports.
 */
package pa.data.douyu;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

import pa.data.douyu.pojo.IpPort;
import pa.data.douyu.utils.JsonUtils;

public class GetDouyuPage {
	
	/**
	 * A single static HttpClient is reused for every call.
	 */
	private static HttpClient httpClient = new HttpClient();

	public static StringBuilder getResponseBody(String url) {

		HttpMethod method = new GetMethod(url);
		StringBuilder sb = new StringBuilder();
		try {
			// 执行 HTTP GET 请求
			int statusCode = httpClient.executeMethod(method);

			// 处理内容
			if(statusCode == HttpStatus.SC_OK){
				InputStream in = method.getResponseBodyAsStream();
				int len = 0;
				byte[] bytes = new byte[1024];
				while((len = in.read(bytes)) != -1){
					String s = new String(bytes, 0, len);
					sb.append(s);
				}
				in.close();
				return sb;
			}else{
				return sb;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs in all three outcomes, so the connection is always released.
			method.releaseConnection();
		}
	}
	
	public static void main(String[] args) throws Exception {
		String url = System.getProperty("douyu.page", "https://www.douyu.com/119790");

		StringBuilder sb = getResponseBody(url);
		String html = sb.toString();
		//正则匹配结果
		String ipport = null;
		List<IpPort> l = new ArrayList<>();

		// The greedy .* extends the match to the last ",\"def_disp_gg" in the page.
		String pattern = "server_config\":\".*\",\"def_disp_gg";
		Pattern r = Pattern.compile(pattern);

		Matcher m = r.matcher(html);

		if (m.find()) {
			String server_conf = m.group(0);
			// Drops the 16-character prefix server_config":" (13 letters plus the quote, colon and
			// quote).
			server_conf = server_conf.substring(16);
			// The first piece is the value up to its closing quote.
			String[] split = server_conf.split("\"");
			ipport = URLDecoder.decode(split[0],"utf-8");	
			l = JsonUtils.jsonToList(ipport, IpPort.class);
			
			System.out.println(ipport);

		} else {
			System.out.println("NO MATCH");
		}


		for (IpPort ipPort : l) {
			System.out.println(ipPort.getIp() +" : "+ ipPort.getPort());
		}

		//WireShark 查看工具

		for (IpPort ipPort : l) {
			// Joins the ports with "||", leaving a trailing "|| " after the last one.
			System.out.print("tcp.port == "+ipPort.getPort() +"|| ");
		}
		
		
		
		
	}
}
