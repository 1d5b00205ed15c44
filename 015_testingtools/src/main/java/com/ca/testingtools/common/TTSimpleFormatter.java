/*
 * java.util.logging formatter that writes one trace line per record. Each line holds a timestamp,
 * the level's first letter, the message padded toward column 79, then " <=" with the source class
 * or logger name and method, followed by any stack trace. A record whose only parameter is a byte
 * array becomes a hex dump, and a lone XMLDocument parameter is serialized. Both forms use the
 * static MAXMSG limit.
 */
package com.ca.testingtools.common;


import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class TTSimpleFormatter extends Formatter {

    static final String cacopyright = "Copyright © 2011 Example Corp";

    protected static final String FULL_TIME_FORMAT = "yyyy'/'MM'/'dd HH:mm:ss";
    protected static final DateFormat dflocaltime = new SimpleDateFormat(FULL_TIME_FORMAT);
    protected static final String LF = System.getProperty("line.separator");
    protected static final String SOURCE = ">" + '<';
    protected static final String REPLACEMENT = ">" + LF + "<";
    protected static final String padding;
    private static int MAXMSG;
    static {
        final char[] fill = new char[80];
        Arrays.fill(fill, ' ');
        padding = new String(fill);

        // An absent property gives 2048, zero means no limit, and any other value is used as
        // given.
        final Integer value = Integer.getInteger("com.ca.testingtools.common.formatter.maxmsglength");
        if (value == null) {
            MAXMSG = 2048;
        } else if (value.intValue() == 0) {
            MAXMSG = Integer.MAX_VALUE;
        } else {
            MAXMSG = value;
        }
    }

    /**
     * Default constructor
     */
    public TTSimpleFormatter() {
        super();
    }

    /**
     * Format a log record as a line for the trace file
     */
    @Override
    public String format(final LogRecord record) {
        final StringBuilder message = new StringBuilder();
        message.append(dflocaltime.format(record.getMillis()));
        message.append(' ');

        // Determine the string to write
        final String msg = formatMessage(record);

        // Only the first character of the localized level name is kept, e.g. "I" for INFO in
        // English.
        message.append(record.getLevel().getLocalizedName().charAt(0));
        message.append(": ");
        message.append(msg);

        // The padding counts the timestamp too. A 19-character timestamp, space, letter, ": " and
        // a 10-character message make 33, so 46 spaces follow. Longer lines get none.
        final int size = message.length();
        if (size < 79) {
            message.append(padding.substring(0, (79 - size)));
        }

        message.append(" <=");

        if (record.getSourceClassName() != null) {
            message.append(record.getSourceClassName());
        } else {
            message.append(record.getLoggerName());
        }
        if (record.getSourceMethodName() != null) {
            message.append(' ');
            message.append(record.getSourceMethodName());
        }

        message.append(LF);

        // Add exceptions
        if (record.getThrown() != null) {
            // A failure while printing the trace is swallowed, so the line is still returned
            // without it.
            try {
                final StringWriter sw = new StringWriter();
                final PrintWriter pw = new PrintWriter(sw);
                record.getThrown().printStackTrace(pw);
                pw.close();
                message.append(sw.toString());
            } catch (final Exception ex) {
            }
        }

        return message.toString();
    }

    @Override
    public synchronized String formatMessage(final LogRecord record) {

        final Object[] parms = record.getParameters();

        // let the superclass handle normal strings its way
        if (parms != null && parms.length == 1) {
            if (parms[0] instanceof byte[]) {
                return formatBytes(record);
            } else if (parms[0] instanceof XMLDocument) {
                return formatXML(record);
            }
        }

        return super.formatMessage(record);

    }

    private String formatXML(final LogRecord record) {

        final StringWriter writer = new StringWriter(4096);
        final String msg = record.getMessage();
        if (msg.trim().length() != 0) {
            writer.append(msg);
            writer.append(LF);
        }
        final XMLDocument xml = (XMLDocument) record.getParameters()[0];
        try {
            // The temporary file gives the serialized length that decides truncation. With MAXMSG
            // at 2048, a 5000-byte file yields 2048 bytes plus a truncation note.
            final File file = File.createTempFile("CAVH", ".xml");
            xml.toFile(file.getAbsolutePath(), true);
            final long length = file.length();
            final int size = (int) Math.min(length, MAXMSG);
            final String oversizemsg;
            if (size < length) {
                oversizemsg = String.format("\nText truncated to %d characters\n", MAXMSG);

            } else {
                oversizemsg = "";
            }
            final byte[] buf = new byte[size];

            final InputStream is = new FileInputStream(file);
            is.read(buf);
            is.close();
            file.delete();
            writer.append(new String(buf));
            writer.append(oversizemsg);
        } catch (final Exception e) {
            // On failure the error text takes the place of the XML, after any message already
            // written.
            writer.append(HexUtil.getErrorText(e));
        }
        return writer.toString();

    }

    private String formatBytes(final LogRecord record) {

        final byte[] bytes = (byte[]) (record.getParameters()[0]);

        return HexUtil.toHexDump(bytes, record.getMessage(), 32, MAXMSG);

    }
}
