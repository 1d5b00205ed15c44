/*
 * Splits a "key=value; key=value" header string into a map; a null field gives an empty map.
 */
package com.ca.testingtools.core;

import java.util.HashMap;

public class ParseHeaderField {
	
	static String cacopyright = "Copyright (c) 2016 Example Vendor";
	
	static HashMap<String, String> parseField(String field) {
		HashMap<String, String> pairs = new HashMap<String, String>();
		if (field != null) {
			String[] parts = field.split(";");
			for (String pair : parts) {
				// With limit 2, "a=b=c" yields key "a" and value "b=c". A pair without "=" maps to
				// null, and a repeated key keeps its last value.
				String[] values = pair.split("=", 2);
				if (values.length > 0) {
					pairs.put(values[0].trim(), values.length > 1 ? values[1].trim() : null);
				}
			}
		}
		return pairs;
	}

}
