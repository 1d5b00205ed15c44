package com.ca.testingtools.logging;

import com.ca.testingtools.common.TTSimpleFormatter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.LogRecord;

/**
 * This class provides formatting of the string used for eclipse log.<br>
 * It is a trimmed down version of the {@link TTSimpleFormatter} in common and includes the fully qualified class name.
 *
 */
public class EclipseFormatter extends TTSimpleFormatter {
	static final String cacopyright = "Copyright © 2016 Example Vendor";

	/**
	 * The standard format constructor
	 */
	public EclipseFormatter() {

	}

	/**
	 * Format with the classname and method name included
	 */
	@Override
	public String format(LogRecord record) {
		// The buffer starts at 500 characters and grows as needed, so a longer message or stack
		// trace is never cut off.
		StringWriter message = new StringWriter(500);
		message.append(formatMessage(record));
		if (record.getSourceClassName() != null) {
			message.append(LF);
			message.append(record.getSourceClassName());
			if (record.getSourceMethodName() != null) {
				message.append(" ");
				message.append(record.getSourceMethodName());
			}
		}
		if (record.getThrown() != null) {
			try {
				message.append(LF);
				PrintWriter pw = new PrintWriter(message);
				record.getThrown().printStackTrace(pw);
			} catch (Exception e) {
				// Nothing to do here
			}
		}
		// Sanitise the buffer in place: characters above 127 and control characters become dots,
		// and tabs become spaces.
		StringBuffer buffer = message.getBuffer();
		int i, size = buffer.length();
		char thisone;
		for (i = 0; i < size; i++) {
			thisone = buffer.charAt(i);
			if (thisone > 127) {
				buffer.setCharAt(i, '.');
			} else if (thisone < ' ') {
				switch (thisone) {
				case '\n':
				case '\r':
					// A line break in the first two positions is left as it is.
					if (i < 2) {
						continue;
					}
					// Writing the same character back keeps later line breaks unchanged, so
					// messages and stack traces stay multi-line.
					buffer.setCharAt(i, thisone);
					break;
				case '\t':
					buffer.setCharAt(i, ' ');
					break;
				default:
					buffer.setCharAt(i, '.');
				}
			}
		}

		return buffer.toString();
	}
}
