/*
 * Appends map entries to a URL as query parameters. Each value is escaped by replacing a fixed set
 * of reserved characters with percent codes; keys are appended as given. truncateUrlPage does the
 * reverse step, pulling the query text back out of a URL.
 */
package com.net;

import java.util.Iterator;
import java.util.Map;

public class UrlUtility {
    /**
     * Url增加参数
     * @param url
     * @param params
     * @return
     */
    public static String urlAddParam(String url, Map<String, String> params) 
    {
    	// A null map returns the URL untouched.
    	if(params == null)
    	{
    		return url;
    	}
    	// Get请求的URL
        Iterator<String> keyIterator = params.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = (String)keyIterator.next();
            String value = (String)params.get(key);
            if(url.indexOf("?") >= 0) {
            	url += "&";
            } else {
            	url += "?";
            }
            url += key + "=" + urlFormat(value);
        }
        return url;
    }
    
    private static String urlFormat(String value) {
        try {
            // "%" must be replaced first so the percent signs added by later steps are not escaped
            // again, e.g. "a b%" becomes "a%20b%25". A null value throws here, is caught and
            // returned as null, so it is appended as the text "null".
            value = value.replaceAll("%", "%25");
            value = value.replaceAll("\\?", "%3F");
            value = value.replaceAll("&", "%26");
            value = value.replaceAll("\\|", "%7C");
            value = value.replaceAll("=", "%3D");
            value = value.replaceAll("#", "%23");
            value = value.replaceAll("/", "%2F");
            value = value.replaceAll("\\+", "%2B");
            value = value.replaceAll(" ", "%20");
        } catch (Exception e) {
            e.getMessage();
        }
        return value;
    }
    
    private static String truncateUrlPage(String strURL) {
        String strAllParam = null;
        // The whole URL is lowercased, so the returned parameters are lowercase too.
        strURL = strURL.trim().toLowerCase();

        // Only the text between the first and second "?" is returned, e.g. "a?b?c" gives "b". A
        // URL with no query, or one ending in "?", gives null.
        String[] arrSplit = strURL.split("[?]");
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                	return arrSplit[1];
                }
            }
        }

        return strAllParam;
    }

}
