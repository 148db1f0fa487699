/*
 * Sends HTTP requests and returns each response body as a string. Most calls go through Apache
 * HttpClient with one static cookie store, so cookies from one response are sent on later
 * requests. The JSON string post and the file downloads go through HttpURLConnection instead. The
 * Apache-based calls record the status in both the instance field statusCode and the static
 * HttpStatusCode, return the body on 200, and otherwise return the code in parentheses, such as
 * "(500)". Several methods first check connectivity through NetworkUtility; when offline they set
 * statusCode to 404 and send nothing.
 */
package com.net;

import android.util.Log;

import com.ixbeza.cardinal.genie.GenieApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class HttpUtility {
	private static final String TAG = "HttpUtility";
	
	private static final String CONTENT_TYPE_TEXT_JSON = "text/json";
    private static final String APPLICATION_JSON = "application/json";
	private static final String CONTENT_TYPE_MULTIPART_FORM_DATA = "multipart/form-data";
	
	// 30s的超时时间
	private static final int TIME_OUT_DELAY = 30 * 1000;
	// Cookie声明
	private static CookieStore cookieStore = new BasicCookieStore();
	// Http返回的状态码
	private static int HttpStatusCode;
	// Http返回的状态码
	private int statusCode;

	/**
	 * 获取了http状态码
	 * 
	 * @return
	 */
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * 返回Http返回的状态码
	 * 
	 * @return
	 */
	public static int getHttpStatusCode() {
		return HttpStatusCode;
	}

	/**
	 * 取出cookie
	 * 
	 * @return
	 */
	public static String getCookie() {
		String cookie = null;
		// Returns only the value of the first stored cookie, without its name, or null when the
		// store is empty.
		if (cookieStore != null && cookieStore.getCookies().size() > 0) {
			cookie = cookieStore.getCookies().get(0).getValue();
		}
		return cookie;
	}

	/**
	 * 使用Get请求方法
	 * 
	 * @param uri
	 * @param params
	 * @return
	 */
	public String DoGet(String uri, Map<String, String> params) {
		return DoGet(uri, params, TIME_OUT_DELAY);
	}

	public String DoGet(String uri) {
		// When offline, this overload returns "" while the other DoGet returns "404"; both set
		// statusCode to 404.
		if (!new NetworkUtility(GenieApplication.getContext()).isNetworkConnected()) {
			statusCode = 404;
			return "";
		}
		HttpResponse httpResponse = null;
		HttpGet httpGet = new HttpGet(uri);
		HttpClient client = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		// Attaching the shared store here is what sends earlier cookies and keeps new ones.
		localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		String resultData = "";
		try {
			((DefaultHttpClient) client).getParams().setIntParameter(
					"http.socket.timeout", TIME_OUT_DELAY); // 设置超时获取时间
			((DefaultHttpClient) client).getParams().setIntParameter(
					"http.connection.timeout", TIME_OUT_DELAY); // 设置超时链接时间
			httpResponse = client.execute(httpGet, localContext);
			HttpStatusCode = httpResponse.getStatusLine().getStatusCode();
			statusCode = HttpStatusCode;
			if (HttpStatusCode == 200) {
				resultData = GetResponseResult(httpResponse);
			} else {
				// A non-200 reply yields the code in parentheses, e.g. 404 gives "(404)".
				resultData = "(" + String.valueOf(HttpStatusCode) + ")";
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure it returns the exception message, which may be null. Only the static code
			// becomes -1; statusCode keeps its last value.
			resultData = e.getMessage();
			HttpStatusCode = -1;
		}

		return HTMLDecode(resultData);
	}

	/**
	 * 使用get请求来请求远程信息
	 * 
	 * @param uri
	 * @param params
	 * @return
	 */
	public String DoGet(String uri, Map<String, String> params, int timeOutDelay) {
		HttpResponse httpResponse = null;
		String urlAddParam;
		String resultData = "";

		// A caller passing 0 or a negative value gets the 30000 ms default.
		if (timeOutDelay <= 0) {
			timeOutDelay = TIME_OUT_DELAY;
		}

		if (!new NetworkUtility(GenieApplication.getContext())

		.isNetworkConnected()) {
			statusCode = 404;
			return "404";
		}

		try {
			urlAddParam = UrlUtility.urlAddParam(uri, params);
			HttpGet httpGet = new HttpGet(urlAddParam);
			Log.e(TAG, urlAddParam);

			HttpClient client = new DefaultHttpClient();

			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			client.getParams().setIntParameter("http.socket.timeout",
					timeOutDelay); // 设置超时获取时间
			client.getParams().setIntParameter("http.connection.timeout",
					timeOutDelay); // 设置超时链接时间
			httpResponse = client.execute(httpGet, localContext);
			HttpStatusCode = httpResponse.getStatusLine().getStatusCode();
			statusCode = HttpStatusCode;
			if (getStatusCode() == 200) {
				resultData = GetResponseResult(httpResponse);
			} else {
				resultData = "(" + String.valueOf(HttpStatusCode) + ")";
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including building the URL, gives "(101)". The status fields keep
			// whatever they were last set to.
			resultData = "(101)";
		}

		return HTMLDecode(resultData);
	}

	/**
	 * post请求
	 * 
	 * @param uri
	 * @return
	 */
	public String DoPost(String uri, Map<String, String> params) {

		// A null or empty map leaves the list empty, so the POST is sent with no body.
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();

		if (params != null) {
			Iterator<String> iterator = params.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = params.get(key);
				paramList.add(new BasicNameValuePair(key, value));
			}
		}

		HttpResponse httpResponse = null;
		String resultData = "";

		try {
			HttpPost httpPost = new HttpPost(uri);
			if (paramList.size() > 0) {
				// The pairs go out as a URL-encoded form body in UTF-8.
				httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
			}

			DefaultHttpClient client = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			httpResponse = client.execute(httpPost, localContext);
			HttpStatusCode = httpResponse.getStatusLine().getStatusCode();
			statusCode = HttpStatusCode;
			if (getStatusCode() == 200) {
				resultData = GetResponseResult(httpResponse);
			} else {
				resultData = "(" + String.valueOf(HttpStatusCode) + ")";
			}

		} catch (Exception e) {
			e.printStackTrace();
			// On failure both status fields keep their previous values, and the exception message
			// is returned.
			resultData = e.getMessage();
		}
		return HTMLDecode(resultData);
	}

	/**
	 * @param uri
	 * @param json
	 * @return
	 */
	public String DoPostWithSession(String uri, String json) {

		HttpResponse httpResponse = null;
		String resultData = "";

		// Unlike DoPost, this path checks connectivity first.
		if (!new NetworkUtility(GenieApplication.getContext())

		.isNetworkConnected()) {
			statusCode = 404;
			return "404";
		}

		try {
			HttpPost httpPost = new HttpPost(uri);
			// The request header declares application/json, while the entity's own content type is
			// text/json.
			httpPost.addHeader("Content-Type", APPLICATION_JSON);

			StringEntity stringEntity = new StringEntity(json, "UTF-8");
			stringEntity.setContentType(CONTENT_TYPE_TEXT_JSON);
			stringEntity.setContentEncoding(new BasicHeader(
					HTTP.CONTENT_TYPE,

					APPLICATION_JSON));

			httpPost.setEntity(stringEntity);

			DefaultHttpClient client = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			httpResponse = client.execute(httpPost, localContext);
			HttpStatusCode = httpResponse.getStatusLine().getStatusCode();
			statusCode = HttpStatusCode;
			if (statusCode == 200) {
				resultData = GetResponseResult(httpResponse);
			} else {
				resultData = "(" + String.valueOf(HttpStatusCode) + ")";
			}

		} catch (Exception e) {
			e.printStackTrace();
			resultData = e.getMessage();
			// Only the instance field becomes -1 here; the static HttpStatusCode is left
			// unchanged.
			statusCode = -1;
		}
		return HTMLDecode(resultData);
	}

	/**
	 * 使用HttpURLConnection的post请求来提交远程数据
	 * 
	 * @param urlString
	 * @param dataString
	 * @return
	 */
	public String DoPost(String urlString, String dataString) {

		URL url;
		OutputStreamWriter out;
		HttpURLConnection httpURLConnection;
		// Reset so that a failure before a response arrives returns "(0)".
		statusCode = 0;

		try {
			url = new URL(urlString);// 建立连接
			httpURLConnection = (HttpURLConnection) url.openConnection();

			httpURLConnection.setDoOutput(true); // 打开并写入媒体数据
			httpURLConnection.setDoInput(true);
			httpURLConnection.setUseCaches(false); // cache设置为false
			// Ten-second timeouts that apply only to this method, separate from TIME_OUT_DELAY.
			httpURLConnection.setConnectTimeout(10 * 1000); // 连接超时时间
			httpURLConnection.setReadTimeout(10 * 1000); // 读取超时时间
			httpURLConnection.setInstanceFollowRedirects(true);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Accept", APPLICATION_JSON);
			httpURLConnection.setRequestProperty("Content-Type",
					APPLICATION_JSON); // 数据发送类型

			// The connection is opened before the body is written, and the response code is read
			// after the writer is closed.
			httpURLConnection.connect();

			out = new OutputStreamWriter(httpURLConnection.getOutputStream(),
					"UTF-8");
			out.append(dataString);
			out.flush();
			out.close();

			statusCode = httpURLConnection.getResponseCode();

			// Returns -1 when the server sends no Content-Length.
			int fileSize = httpURLConnection.getContentLength();
			// HttpURLConnection throws here for error statuses such as 500. The catch then falls
			// through to return "(500)", because statusCode was already read.
			InputStream in = httpURLConnection.getInputStream();
			byte[] rbuffer = null;

			// With Content-Length the body is read into a buffer of that size; without it (-1, e.g.
			// chunked) the body is read until the end of the stream.
			if (fileSize != -1) {
				rbuffer = new byte[fileSize];

				int offset = 0;
				byte[] buffer = new byte[512];
				int readLen = 0;
				// The body is copied in chunks at a growing offset, e.g. a Content-Length of 1200
				// arrives as 512 + 512 + 176 bytes. The loop stops when read returns 0 or -1.
				while ((readLen = in.read(buffer)) > 0) {
					// 从buffer的第0位开始复制,复制readLen到rbuffer,从第offset位开始
					System.arraycopy(buffer, 0, rbuffer, offset, readLen);
					offset += readLen;
				}
				return new String(rbuffer, "UTF-8");
			} else {
				// The buffer grows as needed, so an unknown length is handled.
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				byte[] buffer = new byte[512];
				int readLen = 0;
				while ((readLen = in.read(buffer)) != -1) {
					bout.write(buffer, 0, readLen);
				}
				return new String(bout.toByteArray(), "UTF-8");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Reached only when an exception was caught above.
		return "(" + statusCode + ")";
	}

	/**
	 * 将http回复的内容转换为string
	 * 
	 * @param httpResponse
	 * @return
	 */
	private String GetResponseResult(HttpResponse httpResponse) {
		// A null response gives "".
		String resultData = "";
		if (httpResponse == null) {
			return "";
		}
		HttpEntity httpEntity = httpResponse.getEntity();
		try {
			// Lines are read with the platform default charset and joined without separators, so
			// "a\nb" becomes "ab". If reading fails, the text read so far is returned.
			InputStream istream = httpEntity.getContent();

			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(istream));

			String line;
			while ((line = bufferedReader.readLine()) != null) {
				resultData += line;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultData;
	}

	/**
	 * 清理cookie
	 */
	public static void ClearCookie() {
		// Empties the shared store, so later requests from any instance carry no cookies.
		cookieStore.clear();
	}

	/**
	 * 下载一个文件
	 * @param url
	 * @param filePath 要保存到的文件名
	 * @return boolean true下载成功，false下载失败
	 */
	public boolean downloadFile(String url, final String filePath)
	{
		File file = new File(filePath);
		return downloadFile(file,  url);
	}
	
	/**
	 * 下载一个文件
	 * @param file 要保存文件
	 * @param url
	 * @return boolean true下载成功，false下载失败
	 */
	public boolean downloadFile(final File file, String url) { 
	      // Streams the body into the file in 2048-byte chunks; FileOutputStream creates the file
	      // or truncates an existing one. It returns true only once the whole stream is copied. An
	      // error status makes getInputStream throw, which returns false. The finally block closes
	      // both streams on every path.
	      BufferedInputStream bin = null;  
	      BufferedOutputStream bos = null;
	      try{ 
	          URL urlpath = new URL(url); 
	          HttpURLConnection httpurlcon = (HttpURLConnection) urlpath.openConnection();
	          httpurlcon.connect();
	          bin = new BufferedInputStream(httpurlcon.getInputStream());
	          bos = new BufferedOutputStream(new FileOutputStream(file));
	          byte[] buffer = new byte[2048];
	          int len = -1;
	          while((len = bin.read(buffer)) != -1) {
	        	  bos.write(buffer, 0, len);
	          }
	          bos.flush();
	          bin.close();
	          httpurlcon.disconnect();
	          return true;
	      }catch(Exception e){
	          e.printStackTrace();
	          return false;
	      } finally{
	          try {
				if(bin != null)
					bin.close();
				if(bos != null)
					bos.close();
	          } catch (IOException e) {
				e.printStackTrace();
	          }
	      }
	} 
	
	/**
	 * 下载一个文件
	 * @param file 要保存文件
	 * @param url
	 * @return boolean true下载成功，false下载失败
	 */
	public boolean downloadFile(final File file, String url, Map<String, String> params) {
		// Builds the query string through UrlUtility, then downloads from the result.
		String urlAddParam = UrlUtility.urlAddParam(url, params);
		return downloadFile(file, urlAddParam);
	}

	/**
	 * 上传一个文件到服务器上
	 * @param file
	 * @param uri 上传到服务器上面的URI
	 * @return String 服务器返回的内容
	 */
	public String uploadFile(File file, String uri) {
		// Sends the file's raw bytes as the POST body, not as a multipart form. The result and
		// status handling match DoPostWithSession.
		HttpResponse httpResponse = null;
		String resultData = "";

		try {
			HttpPost httpPost = new HttpPost(uri);
			FileEntity fileEntity = new FileEntity(file, "UTF-8");
			
			httpPost.setEntity(fileEntity);

			DefaultHttpClient client = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			httpResponse = client.execute(httpPost, localContext);
			HttpStatusCode = httpResponse.getStatusLine().getStatusCode();
			statusCode = HttpStatusCode;
			if (statusCode == 200) {
				resultData = GetResponseResult(httpResponse);
			} else {
				resultData = "(" + String.valueOf(HttpStatusCode) + ")";
			}

		} catch (Exception e) {
			e.printStackTrace();
			resultData = e.getMessage();
			statusCode = -1;
		}
		return HTMLDecode(resultData);
	}
	/**
	 * WEB解码，目前原样返回
	 * 
	 * @param inputData
	 * @return
	 */
	public static String HTMLDecode(String inputData) {
		// Returns its input unchanged, including null.
		String outputData = inputData;

		return outputData;
	}

}
