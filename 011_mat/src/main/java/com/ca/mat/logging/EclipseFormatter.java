package com.ca.mat.logging;

import com.ca.testingtools.common.TTSimpleFormatter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.LogRecord;

/**
* A format that's OK for formatting stuff for Eclipse.
* Non-ASCII and control characters are replaced by dots.
* 
*/
public class EclipseFormatter extends TTSimpleFormatter {
   
	 static final String cacopyright = "Copyright © 2011 CA";

	/**
	 * Every character above 127 becomes '.', tabs become spaces and other control characters
	 * become '.', so the result holds only printable ASCII plus CR and LF.
	 */
	@Override
	public String format(LogRecord record) {
		StringWriter message;
		message = new StringWriter(500);
		message.append(this.formatMessage(record));

		if (record.getSourceClassName() != null) { // is null if set explicitly
			message.append(' ').append(LF);
			message.append(record.getSourceClassName());

			if (record.getSourceMethodName() != null) {
				message.append(' ');
				message.append(record.getSourceMethodName());
			}
		}

		// get stacktrace
		if (record.getThrown() != null) {
			try {
				message.append(LF);
				PrintWriter pw = new PrintWriter(message);
				record.getThrown().printStackTrace(pw);
			} catch (Exception ex) {
			}
		}

		StringBuffer buffer = message.getBuffer();
		int size = buffer.length();
		for (int index = 0; index < size; index++) {
			char thisone = buffer.charAt(index);
			// Only characters 0 to 127 survive unchanged, so 'é' (233) turns into '.'.
			if (thisone > 127) {
				buffer.setCharAt(index, '.');
			} else if (thisone < ' ') {
				switch (thisone) {
				case '\t':
					buffer.setCharAt(index, ' ');
					break;
				// CR and LF are always kept, whether or not they are among the first two
				// characters; the index check only changes which path leaves them in place.
				case '\n':
				case '\r':
					if (index < 2)
						break; // leading linefeeds or Ctrl-Ms are left as they are
					buffer.setCharAt(index, thisone);
					break;
				default:
					buffer.setCharAt(index, '.');
				}
			}
		}

		return buffer.toString();
	}

}
