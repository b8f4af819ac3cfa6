/*
 * Splits query strings into maps and percent-encodes or decodes text with the GBK charset; parsed
 * keys and values are left encoded.
 */
package com.community.games.challenge;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlUtil {

	public static Map<String, String> parseQuery(String query){
		Map<String, String> params = new HashMap<String, String>();
		
		if ("".equals(query) || query == null){
			return params;
		}
		
		String[] parts = query.split("&");
		for (int i = 0; i < parts.length; i++){
			String[] details = parts[i].split("=");
			// Only pairs with exactly one '=' are kept: "a=1&b&c=x=y" gives {a=1}; a repeated key
			// keeps its last value.
			if (details.length == 2){
				params.put(details[0], details[1]);
			}
		}
		
		return params;
	}
	
	public static String extractQuery(String url){
		// The whole URL is lowercased, so the query comes back lowercased; text after a second '?'
		// is dropped.
		String lowercaseURL = url.trim().toLowerCase();
		String[] kv = lowercaseURL.split("[?]");
		if(lowercaseURL.length() > 1 && kv.length > 1 && kv[1] != null){
			return kv[1];
		}
		return null;
	}
	
	public static String urlDecode(String s) {
		// Null input and an unsupported charset both yield an empty string.
		if (s == null)
			return "";
		String ret = "";
		try {
			ret = URLDecoder.decode(s, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static String urlEncode(String s) {
		if (s == null)
			return "";
		String ret = "";
		try {
			ret = URLEncoder.encode(s,  "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
