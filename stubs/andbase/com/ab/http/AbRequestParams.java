/* Stand-in for AndBase's AbRequestParams: the fields of one request, in the order put. */
package com.ab.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class AbRequestParams {

	final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public void put(String key, String value) {
		values.put(key, value);
	}

	public void put(String key, File file) {
		values.put(key, file);
	}
}
