package com.ca.testingtools.common;


import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.Formatter;
import java.util.logging.Level;
import java.util.logging.Logger;


/**
 * Static helpers for parsing, range-checking and converting numbers to and from EBCDIC zoned
 * (display) and packed decimal byte forms.
 */
public class Numbers {
    static final String cacopyright = "Copyright © 2011 Example Corp";

    /**
     * String for negative sign
     */
    static final char NEGATIVE = '-';
    /**
     * String for positive sign
     */
    static final char POSITIVE = '+';
    /**
     * String for empty sign
     */
    static final String EMPTY = ""; //$NON-NLS-1$

    /**
     * Size in precision of an unsigned byte
     */
    public static final Integer ByteSize = new BigDecimal(new BigInteger("FF", 16)).precision();

    /**
     * Size of an unsigned short
     */
    public static final Integer ShortSize = new BigDecimal(new BigInteger("FFFF", 16)).precision();

    /**
     * Size of an unsigned int
     */
    public static final Integer IntSize = new BigDecimal(new BigInteger("FFFFFFFF", 16)).precision();

    /**
     * Size of a unsigned long
     */
    public static final Integer LongSize = new BigDecimal(new BigInteger("FFFFFFFFFFFFFFFF", 16)).precision();

    /**
     * Character-class patterns for text checks; they test only which characters occur, not where a
     * sign or point sits.
     */
    public static final String UNSIGNED = "[0-9]+";
    public static final String SIGNED = "[0-9-+]+";

    public static final String UNSIGNED_REAL = "[0-9\\.]+";
    public static final String SIGNED_REAL = "[0-9\\.+-]+";

    /** EBCDIC code of the plus sign */
    private static final char PLUS = 'N';
    /** EBCDIC code of the minus sign */
    private static final char MINUS = '`';

    /**
     * Prevent instance of this class being created
     */
    private Numbers() {
    }

    /**
     * Validate a number string for a range
     * 
     * @param value
     *            Number
     * @param decimalplaces
     *            Number of decimal places
     * @param digits
     *            Number of digits
     * @param sign
     *            True if signed, false means unsigned
     * @return true if a valid number
     * @throws Exception
     *             if a format exception
     */
    public static boolean validateNumber(final String value, final int decimalplaces, final int digits, final boolean sign) throws Exception {
        // An empty or blank string parses to zero here, so it always passes the range check.
        return validateNumber(formatNumber(value), decimalplaces, digits, sign);
    }

    /**
     * Validate a number for the range of a target type
     * 
     * @param value
     *            Number
     * @param decimalplaces
     *            Number of decimal places
     * @param sign
     *            True if signed, false means unsigned
     * @param target
     *            Number whose type gives the range
     * @return true if a valid number
     * @throws Exception
     *             if a format exception
     */
    public static boolean validateNumber(BigDecimal value, final int decimalplaces, final boolean sign, final Number target) throws Exception {

        // Only negative values are rejected when unsigned; zero passes.
        if (!sign) {
            if (value.signum() < 0) {
                throw new TTException("Signed Number");
            }
        }

        // Scaling moves the fraction into the integer part, so 12.34 with two places is checked as
        // 1234.
        if (decimalplaces != 0) {
            // setScale without a rounding mode throws ArithmeticException when the value has more
            // fractional digits than decimalplaces.
            value = value.setScale(decimalplaces);
            value = value.movePointRight(decimalplaces);
        }

        // Each exact conversion throws ArithmeticException when the value is out of range for the
        // target type or still has a fraction.
        if (target instanceof Long) {
            value.longValueExact();
        } else if (target instanceof Short) {
            value.shortValueExact();
        } else if (target instanceof Byte) {
            value.byteValueExact();
        } else {
            value.intValueExact();
        }

        return true;
    }

    /**
     * Validate a number for a range
     * 
     * @param value
     *            Number
     * @param decimalplaces
     *            Number of decimal places
     * @param digits
     *            Number of digits
     * @param sign
     *            True if signed, false means unsigned
     * @return true if a valid number
     * @throws Exception
     *             if a format exception
     */
    public static boolean validateNumber(BigDecimal value, final int decimalplaces, final int digits, final boolean sign) throws Exception {

        if (!sign) {
            if (value.signum() < 0) {
                throw new TTException("Signed Number");
            }
        }
        // Throws ArithmeticException if the value has more fractional digits than decimalplaces;
        // it never rounds.
        value = value.setScale(decimalplaces);

        // Precision counts every digit including the fraction, so 123.45 at scale 2 has precision
        // 5 and needs digits of at least 5.
        if (value.precision() > digits) {
            throw new TTException("Number Range");
        }
        return true;
    }

    /**
     * Construct a string to be used as a Display number from a big integer
     * 
     * @param number
     *            BigInteger representing the number
     * @param digits
     *            Number of digits
     * @param trailingsign
     *            True is sign is trailing
     * @return Display number
     */
    public static byte[] buildDisplayNumber(final BigInteger number, final int digits, final boolean trailingsign) {

        byte[] bytes = null;

        // Builds a zero-padded format such as "%05d", so 42 with 5 digits gives "00042"; a longer
        // number is not cut to fit.
        final String format = String.format("%%0%dd", new Object[] { digits });
        final String result = String.format(format, number.abs());

        try {
            // If the encoding is unavailable, bytes stays null and the sign step below throws
            // NullPointerException for a negative number.
            bytes = result.getBytes("IBM1047"); //$NON-NLS-1$
        } catch (final UnsupportedEncodingException e) {
            final Logger log = Logger.getLogger(Numbers.class.getName());
            log.log(Level.FINE, "Problem detected while building display number", e); //$NON-NLS-1$
        }

        if (number.signum() < 0) {
            final int ix = trailingsign ? bytes.length - 1 : 0;
            // The zone nibble of the sign digit is replaced by D to mark a negative value; for a
            // positive value every byte keeps its plain digit zone.
            byte item = (byte) (bytes[ix] & 0xF);
            item |= 0xD0;
            bytes[ix] = item;
        }

        return bytes;
    }

    /**
     * Construct a string to be used as a Display number from a big integer
     * 
     * @param number
     *            BigInteger representing the number
     * @param digits
     *            Number of digits
     * @param trailingsign
     *            True is sign is trailing
     * @return Display number
     */
    public static byte[] buildDisplayNumberSeparate(final BigInteger number, final int digits, final boolean trailingsign) {

        byte[] bytes = null;

        // Zero and positive values both get "+", so the result is always digits plus one more
        // byte.
        final String sign = number.signum() < 0 ? "-" : "+";
        final String format = String.format("%%0%dd", new Object[] { digits });
        String result = String.format(format, number.abs());
        if (trailingsign) {
            result += sign;
        } else {
            result = sign + result;
        }

        try {
            bytes = result.getBytes("IBM1047"); //$NON-NLS-1$
        } catch (final UnsupportedEncodingException e) {
            final Logger log = Logger.getLogger(Numbers.class.getName());
            log.log(Level.FINE, "Problem detected while building display number", e); //$NON-NLS-1$
        }

        return bytes;
    }

    /**
     * Convert a byte array representing a display format number to a big decimal
     * 
     * @param source
     *            the byte array to be converted
     * @return BigDecimal
     * @throws Exception
     *             if the number cannot be parsed
     */
    public static BigDecimal formatDisplayNumber(final byte[] source) throws Exception {

        int ix = source.length - 1;
        boolean negative = false;
        boolean found = false;

        // Checks for a separate trailing sign byte first, then a leading one, then an overpunched
        // zone in the last byte, then in the first byte.
        byte sign = source[ix];
        if (sign == PLUS || sign == MINUS) {
            found = true;
        } else {
            sign = source[0];
            if (sign == PLUS || sign == MINUS) {
                found = true;
            } else {

                sign = (byte) (source[ix] & 0xF0);
                switch (sign) {
                // Falls through on purpose: the D and C cases both restore the last byte's zone to
                // F so that it decodes as a plain digit.
                case (byte) 0xD0:
                    negative = true;
                case (byte) 0xC0:
                    // This writes into the caller's array, so the source is changed after the
                    // call.
                    source[ix] |= 0xF0;
                    found = true;
                    break;
                default:
                    // NOP
                    break;
                }

                if (!found) {

                    sign = (byte) (source[0] & 0xF0);
                    switch (sign) {
                    case (byte) 0xD0:
                        negative = true;
                        source[0] |= 0xF0;
                        break;
                    case (byte) 0xC0:
                        source[0] |= 0xF0;
                        break;
                    default:
                        // NOP
                        break;
                    }
                }
            }
        }

        // A separate sign byte stays in the text and is read by formatNumber, so it is handled
        // there rather than by the negative flag.
        final BigDecimal result = formatNumber(new String(source, "IBM1047"));
        return negative ? result.negate() : result;
    }

    /**
     * Parse a a string for a decimal value
     * 
     * @param value
     *            The value to be parsed
     * @return BigDecimal number
     * @throws Exception
     *             if number format error
     */
    public static BigDecimal formatNumber(String value) throws Exception {

        value = value.trim();
        int end = value.length();
        // Compares the length before the decrement, so a blank string returns zero and end then
        // becomes the index of the last character.
        if (end-- == 0) {
            return new BigDecimal(0);
        }

        final DecimalFormat format = new DecimalFormat();
        format.setParseBigDecimal(true);

        // A single character has no sign to detect, so only longer strings set prefixes and
        // suffixes.
        if (end > 0) {

            // A trailing sign is tested before a leading one, so "-5-" is parsed with a negative
            // suffix.
            if (value.charAt(end) == NEGATIVE) {
                format.setNegativeSuffix(String.valueOf(NEGATIVE));
                format.setNegativePrefix(EMPTY);
            } else if (value.charAt(0) == NEGATIVE) {
                format.setNegativeSuffix(EMPTY);
                format.setNegativePrefix(String.valueOf(NEGATIVE));
            } else if (value.charAt(end) == POSITIVE) {
                format.setPositiveSuffix(String.valueOf(POSITIVE));
                format.setPositivePrefix(EMPTY);
            } else if (value.charAt(0) == POSITIVE) {
                format.setPositiveSuffix(EMPTY);
                format.setPositivePrefix(String.valueOf(POSITIVE));
            }
        }
        // Parsing stops at the first character it cannot use, and the default format takes
        // grouping separators from the default locale.
        return (BigDecimal) format.parse(value);
    }

    /**
     * Pack a string representing a number to a byte array of size len
     * 
     * @param input
     *            The number
     * @param len
     *            The number of bytes to convert to
     * @return array of bytes
     * @throws Exception
     *             if the number is too big
     */
    public static byte[] pack(final String input, final int len) throws Exception {

        // Pads on the left with zero bytes, which keeps the sign nibble in the last byte; 123 into
        // 4 bytes gives 00 00 12 3F.
        byte[] bytes = pack(input, false);
        if (bytes.length > len) {
            throw new TTException("Number too big for target");
        } else if (bytes.length < len) {
            final byte[] newbytes = new byte[len];
            final int ix = bytes.length;
            System.arraycopy(bytes, 0, newbytes, len - ix, ix);
            bytes = newbytes;
        }
        return bytes;
    }

    /**
     * Pack a string representing a number to a byte array of size len
     * 
     * @param input
     *            The number
     * @param len
     *            The number of bytes to convert to
     * @param signed
     *            Use a C sign nibble instead of F for non-negative numbers
     * @return array of bytes
     * @throws Exception
     *             if the number is too big
     */
    public static byte[] pack(final String input, final int len, final boolean signed) throws Exception {

        byte[] bytes = pack(input, signed);
        if (bytes.length > len) {
            throw new TTException("Number too big for target");
        } else if (bytes.length < len) {
            final byte[] newbytes = new byte[len];
            final int ix = bytes.length;
            System.arraycopy(bytes, 0, newbytes, len - ix, ix);
            bytes = newbytes;
        }
        return bytes;
    }

    /**
     * Pack a string representing a number to a byte array of variable size
     * 
     * @param input
     *            The number in string form
     * @param signed
     *            Use a C sign nibble instead of F for non-negative numbers
     * @return array of bytes
     * @throws Exception
     *             if the format is invalid
     */
    public static byte[] pack(String input, final boolean signed) throws Exception {

        if (input == null) {
            input = "0";
        }
        final BigDecimal decimal = formatNumber(input);
        // The unscaled value drops the decimal point, so "1.25" packs the same as "125"; the scale
        // is not kept.
        final BigInteger integer = decimal.unscaledValue();

        input = integer.abs().toString();
        final StringBuilder str = new StringBuilder(input.length() + 2);

        // A leading zero makes the digit count odd, so digits plus the sign nibble fill whole
        // bytes: 1234 becomes "01234F", which is 3 bytes.
        if (input.length() % 2 == 0) {
            str.append('0');
        }

        str.append(input);

        if (integer.signum() < 0) {
            str.append('D');
        } else if (signed) {
            str.append('C');
        } else {
            str.append('F');
        }

        final int size = str.length() / 2;
        final byte[] b = new byte[size];

        int length = str.length();
        int counter = 0;
        for (int i = 0; i < length; i += 2) {
            final String substr = str.substring(i, i + 2);
            b[counter++] = (byte) Integer.parseInt(substr, 16);
        }

        return b;
    }

    /**
     * Pack a number to a byte array of size len
     * 
     * @param input
     *            The number
     * @param len
     *            The number of bytes to convert to
     * @return array of bytes
     * @throws Exception
     *             if format is invalid
     */
    public static byte[] pack(final int input, final int len) throws Exception {

        // The zero padding to len digits goes through formatNumber and unscaledValue, so it adds
        // no length to the packed result.
        final String format = String.format("%%0%dd", new Object[] { len });
        final String result = String.format(format, new Object[] { input });

        byte[] bytes = pack(result, false);
        if (bytes.length > len) {
            throw new TTException("Number too big for target");
        } else if (bytes.length < len) {
            final byte[] newbytes = new byte[len];
            final int ix = bytes.length;
            System.arraycopy(bytes, 0, newbytes, len - ix, ix);
            bytes = newbytes;
        }
        return bytes;
    }

    /**
     * Pack a big integer number to a byte array of size len
     * 
     * @param input
     *            The number
     * @param len
     *            The number of bytes to convert to
     * @return array of bytes
     * @throws Exception
     *             if format is invalid
     */
    public static byte[] pack(final BigInteger input, final int len) throws Exception {

        final String format = String.format("%%0%dd", new Object[] { len });
        final String result = String.format(format, new Object[] { input });

        return pack(result, len);
    }

    /**
     * Pack a big integer number to a byte array of size len
     * 
     * @param input
     *            The number
     * @param len
     *            The number of bytes to convert to
     * @param signed
     *            Use a C sign nibble instead of F for non-negative numbers
     * @return array of bytes
     * @throws Exception
     *             if format is invalid
     */
    public static byte[] pack(final BigInteger input, final int len, final boolean signed) throws Exception {

        final String format = String.format("%%0%dd", new Object[] { len });
        final String result = String.format(format, new Object[] { input });

        return pack(result, len, signed);
    }

    /**
     * Unpack a byte array representing a packed decimal
     * 
     * @param bytes
     *            Byte array to unpack
     * @return BigInteger unpacked number
     * @throws Exception
     *             if invalid nibble
     */
    public static BigInteger unpack(final byte[] bytes) throws Exception {

        // Each byte becomes two hex digits, so a packed 12 3C turns into "123C".
        final Formatter fmt = new Formatter();
        for (final byte element : bytes) {
            fmt.format("%02X", new Object[] { element });
        }
        return unpack(fmt.toString());
    }

    /**
     * Unpack a hex string representing a packed number
     * 
     * @param string
     *            String to unpack
     * @return BigInteger unpacked number
     * @throws NumberFormatException
     *             if invalid nibble
     */
    public static BigInteger unpack(final String string) throws Exception {

        final int ix = string.length() - 1;
        try {
            // All but the last nibble must be decimal digits; any other nibble, or an empty input,
            // ends up as NumberFormatException.
            BigInteger bigint = new BigInteger(string.substring(0, ix));

            final char sign = string.charAt(ix);
            switch (sign) {
            case 'D':
            case 'd':
                bigint = bigint.negate();
                break;

            case 'C':
            case 'c':
            case 'F':
            case 'f':
                break;

            default:
                throw new NumberFormatException(String.format("%s is not a valid packed number", string)); //$NON-NLS-1$
            }

            return bigint;
        } catch (final Exception e) {
            throw new NumberFormatException(String.format("%s is not a valid packed number", string)); //$NON-NLS-1$
        }
    }

    /** Fill value */
    private static final int fullbits = 0x10000;

    /**
     * Extend a 16 bit signed short into 32 bit unsigned int
     * 
     * @param value
     *            to be extended
     * @return this as a unsigned integer
     */
    public static int getUShort(final short value) {

        // Adds 65536 to negative shorts, so -1 gives 65535 and -32768 gives 32768.
        return (value < 0) ? fullbits + value : (int) value;
    }

    /**
     * Reduce a 32 bit unsigned int into 16 bits
     * 
     * @param value
     *            to be reduced
     * @return this as a signed short
     */
    public static short putUShort(final int value) {

        // Values above 32767 wrap to negative, so 65535 gives -1; values outside 0 to 65535 are
        // not checked.
        return (value > 0x7FFF) ? (short) (value - fullbits) : (short) value;
    }

}
