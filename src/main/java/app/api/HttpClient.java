/*
 * Sends one HTTP request through HttpURLConnection and returns the response body as a string, or
 * null on a non-200 status or any exception. execute is the public entry: it returns null for an
 * empty uri, logs the request, hands off to doGet or doPost according to the method field, then
 * logs the body pretty-printed if it parses as a JSON object and raw otherwise. Both request paths
 * use 10-second connect and read timeouts and disconnect in their finally blocks.
 */
package app.api;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import app.util.Logger;

public class HttpClient {
    
    public static enum HttpMethod {
    	Post,
    	Get
    }

    /**
     * Decides whether execute goes through doGet or doPost; it starts as Get.
     */
    private HttpMethod method = HttpMethod.Get;
        
    /**
     * Puts params into the URL's query string and reads the whole body; returns null on a non-200
     * status or on any exception.
     */
    private String doGet(String uri, RequestParams params) {
        HttpURLConnection con = null;
        URL url = null;
        
        try {
        	// With no params the uri is used unchanged, so no bare "?" is added.
        	if (params != null && params.size() > 0) {
	        	uri += "?" + params.toQueryString();
	        }
        	
        	url = new URL(uri);
            con = (HttpURLConnection) url.openConnection();
            
            // set as GET method
            con.setRequestMethod("GET");
            // set headers
            con.setRequestProperty("charset", "utf-8");
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            
            // For 4xx and 5xx statuses getInputStream throws, so the catch returns null; the check
            // below covers the other non-200 codes, such as 204.
            InputStream is = con.getInputStream();
            
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            
            byte[] buf = new byte[1024];
            int length = 0;
            // read returns -1 at end of stream, which ends the loop; the buffer is 1024 bytes, so
            // no read returns 0 before the end.
            while ((length = is.read(buf)) > 0) {
                baos.write(buf, 0, length);
            }
            baos.close();
            
            return baos.toString("utf-8");
            
        } catch (Exception e) {
            Logger.error("=== ERROR: " + e.getMessage() + e.toString());
            e.printStackTrace();
            return null;
        } finally {
            // Releases the response stream and the connection on every path.
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * Writes params as the request body in the same key=value&... form that doGet puts in the URL.
     */
    private String doPost(String uri, RequestParams params) {
        HttpURLConnection con = null;
        URL url = null;
        
        try {
            url = new URL(uri);
            con = (HttpURLConnection) url.openConnection();
            
            // set as POST method
            con.setRequestMethod("POST");
            // set headers
            con.setRequestProperty("charset", "utf-8");
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            // set property to output
            con.setDoOutput(true);
            
            // Getting the output stream opens the connection; with no params the body is empty.
            OutputStream os = con.getOutputStream();
            if (params != null && params.size() > 0) {
                String paramStr = params.toQueryString();
                // getBytes without an argument encodes with the platform default charset.
                os.write(paramStr.getBytes());
            }
            os.flush();
            os.close();
            
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
                
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int length = 0;
                
            InputStream is = con.getInputStream();
            while ((length = is.read(buf)) > 0) {
                baos.write(buf, 0, length);
            }
            baos.close();
            
            // Unlike doGet, the body is decoded with the platform default charset, not explicitly
            // as UTF-8.
            return baos.toString();
            
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Releases both streams and the connection on every path.
            if (con != null) {
                con.disconnect();
            }
        }
    }
    
    public String execute(String uri, RequestParams params) {
    	
    	if (TextUtils.isEmpty(uri)) {
    		return null;
    	}
    	
		String result;
		
		// log request uri
		Logger.info("url: " + uri);
		
		if (params != null) {
			// log request params
			Logger.info("execute: " + params.toQueryString());
		}
		
        if (this.method == HttpMethod.Get) {
            result = this.doGet(uri, params);
        } else {
        	result = this.doPost(uri, params);
        }
        
        try {
        	// A null or non-JSON result lands in the catch and is logged raw; in both cases the
        	// unparsed string is what gets returned.
        	JSONObject resultObject = new JSONObject(result);
        	
        	// log response result in JSON format
        	Logger.info(resultObject.toString(2));
        	
        } catch(Exception e) {
        	Logger.info("response: " + result);
        }
        
        return result;
    }
}
