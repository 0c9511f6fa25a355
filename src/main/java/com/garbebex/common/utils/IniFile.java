/*
 * Reads an ini file into a map of sections, each a map of trimmed keys to trimmed values, for
 * lookup by getKeyValue. load drops whatever an earlier load read, then reads the file as UTF-8
 * line by line. Lines before the first section header are ignored, as are lines with no '=' or
 * with '=' first. A repeated header replaces the earlier section's map, and a repeated key keeps
 * its last value.
 */
package com.garbebex.common.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * A plain ini file: [section] headers, key=value lines, and ';' or '#' comment lines.
 */
public class IniFile {

	private final Map<String, Map<String, String>> sections = new HashMap<String, Map<String, String>>();

	public void load(String path) throws IOException {
		sections.clear();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
		try {
			Map<String, String> section = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
					continue;
				}
				if (line.startsWith("[") && line.endsWith("]")) {
					section = new HashMap<String, String>();
					sections.put(line.substring(1, line.length() - 1).trim(), section);
				} else if (section != null && line.indexOf('=') > 0) {
					int eq = line.indexOf('=');
					// Splitting at the first '=' lets a value itself contain '=', so "k=a=b"
					// stores "a=b".
					section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
		} finally {
			reader.close();
		}
	}

	/**
	 * The trimmed value, or null when the section or the key is absent.
	 */
	public String getKeyValue(String section, String key) {
		Map<String, String> values = sections.get(section);
		return values == null ? null : values.get(key);
	}
}
