package com.ca.filemaster.common;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;

/**
 * Validator methods
 *
 */
public class Validator {

    static final String cacopyright = "Copyright © 2016 Examplesoft"; //$NON-NLS-1$
    
    
    //Error constants
    public final static int NO_ERROR = 0;
    public final static int DS_MISSING = 1;
    public final static int DS_INVALID = 2;
    public final static int DS_WILDCARD = 3;
    public final static int DS_LONG = 4;
    public final static int MEM_MISSING = 5;
    public final static int MEM_INVALID = 6;
    public final static int MEM_WILDCARD = 7;
    public final static int VOL_MISSING = 8;
    public final static int VOL_INVALID = 9;
    public final static int REMEM_INVALID = 10;
    public final static int NEWDS_ALLOC = 11;
    public final static int OLD_POSITION_MISSING = 12;
    public final static int OLD_POSITION_INVALID = 13;
    public final static int LENGTH_MISSING = 14;
    public final static int LENGTH_INVALID = 15;
    public final static int NEW_POSITION_MISSING = 16;
    public final static int NEW_POSITION_INVALID = 17;
    public final static int DASD_MISSING = 18;
    public final static int SMS_MISSING = 19;
    public final static int DSNLIST_MISSING = 20;
    public final static int CL_NON_MATCHING_QUOTES = 21;
    public final static int CL_UNSUPPORTED_CHARS = 22;
    public final static int CL_TOO_LONG = 23;
    public final static int CL_INCOMPATIBILE_TYPE = 24;
    public final static int CL_INVALID = 25;
    public final static int CL_FORMAT_ERROR = 26;
    public final static int CL_FIELD_NAME = 27;
    public final static int CL_WHITE_SPACE = 28;
    public final static int CL_VALUE_NOT_IN_QUOTES = 29;
    public final static int CL_EMPTY_VALUE = 30;
    public final static int PID_MISSING = 31;
    public final static int PID_TOO_LONG = 32;
    public final static int PID_INVALID = 33;
    public final static int JESN_MISSING = 34;
    public final static int JESN_TOO_LONG = 35;
    public final static int JESN_INVALID = 36;
    public final static int JESID_MISSING = 37;
    public final static int JESID_TOO_LONG = 38;
    public final static int JESID_INVALID = 39;
    public final static int SYSWRTR_MISSING = 40;
    public final static int SYSWRTR_INVALID = 41;
    public final static int PDSET_MISSING = 42;
    public final static int PDSET_INVALID = 43;
    public final static int PDSET_TOO_LONG = 44;
    public final static int SKEY_TOO_LONG = 45;
    public final static int SKEY_INVALID = 46;
    public final static int CHANGELOG_PRIMARYLOCATION_INVALID = 47;
    public final static int PMEM_INVALID = 48;
    public final static int PMEM_WILDCARD = 49;
    public final static int PackedDecimal_LENGTH_INVALID = 50;
    public final static int Hexadecimal_LENGTH_INVALID = 51;
    public final static int SELCRIT_VALIDATION_ERROR = 52;
    
    public final static String[] errorMsg = {
        "",
        "Missing data set name",
        "Data set name has invalid format",
        "Unresolved data set name",
        "Data set name is too long",
        "Missing member name",
        "Member name has invalid format",
        "Unresolved member name",
        "Missing volume name",
        "Volume name has invalid format",
        "Rename has invalid format",
        "New data set is not yet allocated",
        "Missing old position",
        "Old position has invalid format",
        "Missing length",
        "Length has invalid format",
        "Missing new position",
        "New position has invalid format",
        "Missing DASD Unit Name",
        "Missing SMS Storage Class",
        "DSN List in Configure Mainframe Settings not defined",
        "Missing quote",
        "Value contains characters not supported by specified data type",
        "Compare value is too long",
        "Compare value of incompatible type",
        "Invalid compare value",
        "Compare value has incorrect format",        
        "",
        "White spaces are not allowed inside single quotes",
        "Character values must be within quotes",
        "Empty value is not allowed",
        "Missing destination printer",
        "Destination printer is too long",
        "Destination printer has invalid format",
        "Missing external JES node",
        "External JES node is too long",
        "External JES node has invalid format",
        "Missing userid at JES node",
        "Userid at JES node is too long",
        "Userid at JES node has invalid format", 
        "Missing sysout writer name",
        "Sysout writer name has invalid format",
        "Missing print data set name",
        "Print data set name has invalid format",
        "Print data set name is too long",
        "Starting key is too long",
        "Starting key has invalid format",
        "Increase the Primary Allocation value ",
        "Print member name has invalid format",
        "Unresolved print member name",
        "PackedDecimal has invalid format",
        "Hexadecimal has invalid format",
        "Validation failed – no details available"
    };

    /**
     * Validate a data set name
     *
     * @param input the dataset name to validate
     * @param mandatory defines if the input can be empty
     *
     * @return NO_ERROR (0) if the data set name is in valid format,
     *         DS_WILDCARD if the data set name can not be fully resolved (contains * or %)
     */
    public static int dataset(String input, boolean mandatory){
        // input must not be null. Each String method here throws on null.
        input = input.trim();
        
        if(mandatory && input.length() == 0){
            return DS_MISSING;
        }

        // The length limit is checked before the pattern, so an over-long name reports DS_LONG
        // even when its format is also bad.
        if(input.length() > 44){
            return DS_LONG;
        }

        // A name is one or more dot-separated qualifiers of 1 to 8 characters each. The first
        // character may not be a digit or '-'. Wildcards * and % are allowed by the pattern, and
        // an empty input passes this check.
        if(!input.matches("(([a-zA-Z#@$\\*\\%][a-zA-Z0-9#@$\\-\\*\\%]{0,7}))([.](([a-zA-Z#@$\\*\\%][a-zA-Z0-9#@$\\-\\*\\%]{0,7})))*?") && input.length() != 0){

            return DS_INVALID;
        }

        // "**" is only accepted as a whole qualifier
        if(input.contains("**")){
            int pos = input.lastIndexOf("**");
            if(pos > 0 && input.charAt(pos-1) == '.'){
                if(input.length() >= pos + 2){
                    if(input.length() == pos + 2){
                        return DS_WILDCARD;
                    }
                    else if(input.charAt(pos+2) == '.'){
                        return DS_WILDCARD;
                    }
                }
            }
            return DS_INVALID;
        }

        // A name that passed the format check but holds * or % cannot be used as a concrete name,
        // so it is reported as a wildcard.
        if(input.equals("\\*") || input.contains("*") || input.contains("%")){
            return DS_WILDCARD;
        }

        return NO_ERROR;

    }

    /**
     * Validate a member name
     *
     * @param input the member name to validate
     * @param mandatory defines if the input can be empty
     *
     * @return NO_ERROR (0) if the member name is in valid format,
     *         MEM_WILDCARD if the member name can not be fully resolved (contains * or %)
     */
    public static int member(String input, boolean mandatory){
        input = input.trim();
        if(mandatory && input.length() == 0){
            return MEM_MISSING;
        }
        // Several member names may be joined with ';'. Each part is 1 to 8 characters and must not
        // start with a digit.
        if(!input.matches("[a-zA-Z#@$\\*\\%][a-zA-Z0-9#@$\\*\\%]{0,7}([;][a-zA-Z#@$\\*\\%][a-zA-Z0-9#@$\\*\\%]{0,7})*?") &&
                !input.equals("\\*") && input.length() != 0){
            return MEM_INVALID;
        }

        if(input.contains("*") || input.contains("%")){
            return MEM_WILDCARD;
        }

        return NO_ERROR;
    }
    
    
    
    /**
     * Validate a new member name for a rename action on a member
     *
     * @param input the member name to validate
     * @param mandatory not used
     *
     * @return NO_ERROR (0) if the member name is in valid format
     */
    public static int renameMember(String input, boolean mandatory){
        input = input.trim();
        // Wildcards are not allowed in a rename target. Empty input is accepted, whatever
        // mandatory says.
        if(input.length() > 0 && !input.matches("[a-zA-Z#@$][a-zA-Z0-9#@$]{0,7}([;][a-zA-Z#@$][a-zA-Z0-9#@$]{0,7})*?")){
            return REMEM_INVALID;
        }

        return NO_ERROR;
    }

    /**
     * Validate a volume name
     *
     * @param input        the volume to validate
     * @param mandatory    defines if the input can be empty
     *
     * @return NO_ERROR (0) if the volume name is in valid format
     */
    public static int volume(String input, boolean mandatory){
        input = input.trim();
        if(mandatory && input.length() == 0){
            return VOL_MISSING;
        }

        // 0 to 6 characters, so an empty optional volume passes.
        if(!input.matches("[a-zA-Z0-9@#$-]{0,6}")){
            return VOL_INVALID;
        }

        return NO_ERROR;
    }

    /**
     * Validates the primary allocation value of the change log
     * @return 47 if empty or zero, 0 otherwise
     */
    public static int Changelog(String input, boolean mandatory){
        // Any text that is not an integer, including surrounding spaces, makes parseInt throw
        // NumberFormatException. Null is treated as non-empty and then fails in parseInt.
        if("".equals(input))
            return CHANGELOG_PRIMARYLOCATION_INVALID;
        int val = Integer.parseInt(input);
        if(val == 0)
            return CHANGELOG_PRIMARYLOCATION_INVALID;

        return NO_ERROR;
    }
    
    /**
     * Validate old position of a record
     *
     * @param input         the input to validate
     * @param mandatory    defines if the input can be empty
     *
     * @return NO_ERROR (0) if the old position is in valid format
     */
    public static int oldPosition(String input, boolean mandatory){
        input = input.trim();
        // The format is checked first, so a non-numeric input reports INVALID even when it is
        // mandatory. At most 6 digits are allowed, and no sign.
        if(!input.matches("[0-9]{0,6}")){
            return OLD_POSITION_INVALID;
        }
        if(mandatory && input.length() == 0){
            return OLD_POSITION_MISSING;
        }
        return NO_ERROR;
    }
    
    /**
     * Validate length of a field
     *
     * @param input         the input to validate
     * @param mandatory    defines if the input can be empty
     *
     * @return NO_ERROR (0) if the length is valid
     */
    public static int length(String input, boolean mandatory ){
    	input = input.trim();
        if(!input.matches("[0-9]{0,6}")){
            return LENGTH_INVALID;
        }
        
        if(mandatory && input.length() == 0){
            return LENGTH_MISSING;
        }
        
        return NO_ERROR;
    }
    
    /**
	 * Validate hexadecimal length of a field
	 */
	public static int HexadecimalLength(String input, boolean mandatory) {
		input = input.trim();
		if (!input.matches("[a-fA-F0-9]{0,}")) {
			return Hexadecimal_LENGTH_INVALID;
		}
		if (mandatory && input.length() == 0) {
			return LENGTH_MISSING;
		}
		// An odd digit count cannot form whole bytes. For example, ABC is rejected and AB0C
		// passes.
		if((input.length() % 2) > 0)
			return Hexadecimal_LENGTH_INVALID;
	return NO_ERROR;
	}
    
    /**
	 * Validate packed decimal length of a field
	 */
	public static int PackedDecimalLength(String input, boolean mandatory) {
		input = input.trim();
		// This branch is taken only when the input is exactly one sign character. The pattern then
		// allows up to 32 digits, and every other input allows up to 31.
		if (input.matches("[-+]")) {
			if (!input.matches("[-+]{0,1}+[0-9]{0,32}")) 
				return PackedDecimal_LENGTH_INVALID;
			
		} 
		else {	
			if (!input.matches("[-+]{0,1}+[0-9]{0,31}")) 
				return PackedDecimal_LENGTH_INVALID;		
		}
		if (mandatory && input.length() == 0) {
			return LENGTH_MISSING;
		}
		return NO_ERROR;
	}
    
    /**
	 * Validate a two-digit hexadecimal value
	 */
	public static int Hexadecimal(String input, boolean mandatory) {
		input = input.trim();
		// Exactly two digits are required, so empty input already returns LENGTH_INVALID, and the
		// MISSING check below is never reached.
		if (!input.matches("[a-fA-F0-9]{2}")) {
			return LENGTH_INVALID;
		}
		if (mandatory && input.length() == 0) {
			return LENGTH_MISSING;
		}
		return NO_ERROR;
	}
    
    /**
	 * Validate character length of a field
	 */
	public static int Character(String input, boolean mandatory) {
		input = input.trim();
		
		// At most one character is allowed. Empty input is reported as missing only when
		// mandatory is true.
		if (input.length() > 1) {
			return LENGTH_INVALID;
		}
		if (mandatory && input.length() == 0) {
			return LENGTH_MISSING;
		}
		return NO_ERROR;
	}

     
    /**
     * Validate new position of a record
     *
     * @param input         the input to validate
     * @param mandatory    defines if the input can be empty
     *
     * @return NO_ERROR (0) if the new position is valid
     */
    public static int newPosition(String input, boolean mandatory){
    	input = input.trim();
        if(!input.matches("[0-9]{0,6}")){
            return NEW_POSITION_INVALID;
        }
        if(mandatory && input.length() == 0){
            return NEW_POSITION_MISSING;
        }
        return NO_ERROR;
    }
 
    /**
     * Validate DASD Unit
     *
     * @param input        the DASD unit name to validate
     * @param mandatory    defines if the input can be empty
     *
     * @return NO_ERROR (0) unless a mandatory DASD unit name is missing
     */
    public static int DASDUnite(String input, boolean mandatory){
        input = input.trim();
        if(mandatory && input.length() == 0){
            return DASD_MISSING;
        }

        return NO_ERROR;
    }
    
    /**
     * Validate Storage Class for SMS managed data set
     *
     * @param input        the storage class to validate
     * @param mandatory    defines if the input can be empty
     *
     * @return NO_ERROR (0) unless a mandatory SMS Storage Class name is missing
     */
    public static int SMSStorage(String input, boolean mandatory){
        input = input.trim();
        if(mandatory && input.length() == 0){
            return SMS_MISSING;
        }

        return NO_ERROR;
    }
    
    /**
     * Validate the compare values of a change logic condition against the field format
     *
     * @param value the compare value(s) entered
     * @param formatType the field type
     * @param formatNum the number of integer digits of the field
     * @param formatDec the number of decimal digits of the field
     * @param length the field length
     * @param mandatory not used
     * @return NO_ERROR (0) if the values are valid, otherwise the error code
     */
	public static int CLConditionField(String value, String formatType, int formatNum, int formatDec, int length,
			boolean mandatory) {
		String fieldType = formatType;
		// The inputLength and inputType copies are only read after this point. inputType is passed
		// as the field type.
		int fieldLength = length;
		int inputLength = fieldLength;
		String inputType = fieldType;
		int fieldPrimaryLength = formatNum;
		int fieldSecondaryLength = formatDec;
		int valueLength = 0;
		char singleQuote = '\'';
		char doubleQuote = '"';
		char comma = ',';
		String possibleCompareTypeChar = new String("a-zA-Z");
		int singleQuoteCount = 0;
		int doubleQuoteCount = 0;
		String regEx = new String(
				"(?<=(('.{0,155}'))|([" + possibleCompareTypeChar + "]('.{0,155}'))|([\\d]{0,15}[" //$NON-NLS-1$
						+ possibleCompareTypeChar + "][\\d]{0,15}('.{0,155}'))|" + "((\".{0,155}\"))|([" //$NON-NLS-1$
						+ possibleCompareTypeChar + "](\".{0,155}\"))|([\\d]{0,15}[" //$NON-NLS-1$
						+ possibleCompareTypeChar + "][\\d]{0,15}(\".{0,155}\"))|" //$NON-NLS-1$
						+ "([+-]?[0-9A-Za-z]{0,155}[.]?[0-9A-Za-z]{0,155}[,])" + ")"); //$NON-NLS-1$ //$NON-NLS-2$

		String input = value.trim();
			
		// Double quotes are only allowed in compare values for character (C) fields.
		if (!fieldType.matches("C") && value.contains("\"")) {
			return CL_UNSUPPORTED_CHARS;
		}
		
		int singleQuoteEncapsulation = 0;
		int doubleQuoteEncapsulation = 0;
		// this for loop replaces ' inside double quotes and " inside single quotes with a,
		// and , outside quotes with a space (character fields) or , inside single quotes with ;
		// to assist the Regex patterns for splitting
			for (int i = 0; i < input.length(); i++) {
				char ch = input.charAt(i);

				switch (ch) {
				case '\'':
					if (doubleQuoteEncapsulation == 1) {
						String tmp = input;
						input = tmp.substring(0, i) + "a";
						if (i + 1 < tmp.length())
							input += tmp.substring(i + 1);
						break;
					}
					if (singleQuoteEncapsulation == 0) {
						singleQuoteEncapsulation = 1;
						break;
					}
					if (singleQuoteEncapsulation == 1) {
						singleQuoteEncapsulation = 0;
						doubleQuoteEncapsulation = 0;
						break;
					}
					break;
				case '\"':
					if (singleQuoteEncapsulation == 1) {
						String tmp = input;
						input = tmp.substring(0, i) + "a";
						if (i + 1 < tmp.length())
							input += tmp.substring(i + 1);
						break;
					}
					if (doubleQuoteEncapsulation == 0) {
						doubleQuoteEncapsulation = 1;
						break;
					}
					if (doubleQuoteEncapsulation == 1) {
						singleQuoteEncapsulation = 0;
						doubleQuoteEncapsulation = 0;
						break;
					}
					break;
				case ',':
					// For character fields, a comma outside quotes becomes a space. A comma inside
					// single quotes becomes ';', which is later used to split one quoted value
					// into several sub-values.
					if (singleQuoteEncapsulation == 0 && doubleQuoteEncapsulation == 0 && fieldType.matches("C")) {
						String tmp = input;
						input = tmp.substring(0, i) + " ";
						if (i + 1 < tmp.length())
							input += tmp.substring(i + 1);
					} else {
						if (singleQuoteEncapsulation == 1) {
							String tmp = input;
							input = tmp.substring(0, i) + ";";
							if (i + 1 < tmp.length())
								input += tmp.substring(i + 1);
						}
					}
					break;
				}
			}
		
		// an unquoted value that looks like a field name
		if (input.length() > 0 && input.matches("[a-zA-Z][a-zA-Z 0-9\\-\\(\\)]{0,31}") && !input.contains("'")
				&& !input.contains("\""))
			return CL_FIELD_NAME;

		for (int i = 0; i < input.length(); i++) {
			if (input.charAt(i) == singleQuote) {
				singleQuoteCount += 1;
			}
			if (input.charAt(i) == doubleQuote) {
				doubleQuoteCount += 1;
			}
		}

		// The regex split below assumes balanced quotes. An odd count of either kind is rejected
		// before any splitting is done.
		if (singleQuoteCount % 2 == 0 && doubleQuoteCount % 2 == 0) {
			String valType = new String("");
			String valLength = new String(""); //$NON-NLS-1$
			String val = new String(""); //$NON-NLS-1$
			int quoteType = 0;
			boolean valueParsed = false;

			// The pattern is a zero-width lookbehind, so each split ends right after one complete
			// quoted token, optionally prefixed by type letters, or after an unquoted token ending
			// in a comma. result[0] is therefore the first value, and the loop consumes it from
			// input and splits again until nothing is left.
			String[] result = input.split(regEx);
			
			while (result.length > 0) {
				if (result[0].length() == 0) {
					break;
				} else {
					// The first token is removed by its untrimmed length, so the next split starts
					// exactly after it. For example, "'AB','CD'" gives the token "'AB'" and leaves
					// ",'CD'".
					input = input.substring(result[0].length(), input.length());
					quoteType = 0;
					valueParsed = false;
					boolean parseValue = false;
					String tmp = result[0];
					tmp = tmp.trim();
					
					if (tmp.length() > 0) {
						// Only a token ending in a single quote is split on ';' into sub-values.
						// Double-quoted tokens are validated as a single value.
						if(tmp.charAt(tmp.length()-1) == singleQuote){
							quoteType =1;
							parseValue = true;
						}
						if(tmp.charAt(tmp.length()-1) == doubleQuote){
							quoteType = 2;
						}
					}

					// An unquoted token, a number or word, possibly signed or decimal, with a
					// trailing comma that is dropped from the value.
					if (tmp.matches("([+-]?[0-9A-Za-z]{0,155}[.]?[0-9A-Za-z]{0,155}[,])|([+-]?[0-9A-Za-z]{0,155}[.]?[0-9A-Za-z]{0,155})")) {
						val = tmp;
						if (tmp.length() < 1) {
							return NO_ERROR;
						}
						if (tmp.charAt(tmp.length() - 1) == comma) {
							val = val.substring(0, val.length() - 1);
						}
						valueParsed = true;
					}
					
					if (tmp.matches("(('.{0,155}'))|((\".{0,155}\"))")) {
						valType = "";
						valLength = "";
						// The outer quotes are removed. For example, 'ABC' becomes ABC, and a type
						// prefix is cleared, so the value is checked with an empty type.
						val = (String) tmp.trim().subSequence(1, tmp.length() - 1);
						valueParsed = true;
					}
					if (tmp.matches("([" + possibleCompareTypeChar + "]{1,155}('.{0,155}'))|([" + possibleCompareTypeChar
							+ "]{1,155}(\".{0,155}\"))")) {
						// The type letters before the quote are kept as valType. For example,
						// X'0F' gives valType X and value 0F.
						valType = tmp.split("['\"]")[0];
						tmp = tmp.substring(valType.length(), tmp.length());
						valLength = "";
						val = (String) tmp.trim().subSequence(1, tmp.length() - 1);
						valueParsed = true;
					}
					// A prefix that contains digits, such as C8'ABC' or 2X'..', is not supported
					// and is rejected as a format error.
					if (tmp.matches("([\\d]{0,15}[" + possibleCompareTypeChar + "]{1,155}[\\d]{0,15}('.{0,155}'))|([\\d]{0,15}["
							+ possibleCompareTypeChar + "]{1,155}[\\d]{0,15}(\".{0,155}\"))")) {
						return CL_FORMAT_ERROR;
					}
					
					// A token that matches none of the shapes is passed through whole, so
					// validateValue reports it.
					if(!valueParsed) val = tmp;
					
					// valLength is only ever set to "" in this method, so valueLength is always
					// the integer digits plus the decimal digits. For example, 5 and 2 give 7.
					if (valLength.matches("")) {
						valueLength = fieldPrimaryLength + fieldSecondaryLength;
					} else{
						valueLength = Integer.valueOf(valLength);
					}

					if (valLength.length() > 0) {
						inputLength = Math.min(Integer.parseInt(valLength), inputLength);
					}

					if (parseValue == true) {
						String[] subValues = val.split(";");
						for (int i = 0; i < subValues.length; i++) {
							int res = validateValue(subValues[i], valueLength, valType.toUpperCase(), inputType.toUpperCase(),
									fieldPrimaryLength, fieldSecondaryLength, fieldLength, quoteType);
							if (res != NO_ERROR) {
								return res;
							}
						}
					} else {
						int res = validateValue(val, valueLength, valType.toUpperCase(), inputType.toUpperCase(), fieldPrimaryLength,
								fieldSecondaryLength, fieldLength, quoteType);
						if (res != NO_ERROR) {
							return res;
						}
					}

					quoteType = 0;
				}
				result = input.split(regEx);
			}
		} else {
			return CL_NON_MATCHING_QUOTES;
		}
		return NO_ERROR;
	}

	/**
	 * Validate a single compare value against the field type
	 *
	 * @param value the compare value
	 * @param valueLength the expected value length
	 * @param valueType the type prefix of the value (X, C, T, N, P, ...)
	 * @param fieldType the field type
	 * @param fieldPrimaryLength the number of integer digits of the field
	 * @param fieldSecondaryLength the number of decimal digits of the field
	 * @param length the field length
	 * @param quoteType 0 if unquoted, 1 for single quotes, 2 for double quotes
	 * @return NO_ERROR (0) if the value is valid, otherwise the error code
	 */
	public static int validateValue(String value, int valueLength, String valueType, String fieldType, int fieldPrimaryLength,
			int fieldSecondaryLength, int length, int quoteType) {
		String sign = new String(""); //$NON-NLS-1$
		// Only signed field types accept a leading + or - in the numeric pattern checks below.
		if (fieldType.matches("PS") || fieldType.matches("NS") || fieldType.matches("BS") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				|| fieldType.matches("1") || fieldType.matches("2") || fieldType.matches("F")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			sign = "[-+]{0,1}"; //$NON-NLS-1$
		}
		// An empty value is rejected here. The later length()==0 checks in each branch are
		// therefore never reached with an empty value.
		if (value.length() == 0) {
			return CL_EMPTY_VALUE;
		}
		fieldType = fieldType.toUpperCase();
		valueType = valueType.toUpperCase();

		if (fieldType.matches("C")) {
			if (valueType.matches("X")) {// Hexadecimal
				// Two hex digits make one byte, so a hex value may have at most twice the field
				// length. For example, a 4-byte field allows up to 8 hex digits.
				if (value.length() > (length * 2)) {
					return CL_TOO_LONG;
				}
				if (value.length() == 0) {
					return NO_ERROR;
				}

				if (!value.matches("[0-9A-Fa-f]*")) { //$NON-NLS-1$
					return CL_UNSUPPORTED_CHARS;
				} else if (value.length() % 2 > 0) {
					return Hexadecimal_LENGTH_INVALID;
				}
			} else if (valueType.matches("C") || valueType.matches("T") || valueType.matches("")) {// character
				if (quoteType == 0)
					return CL_VALUE_NOT_IN_QUOTES;
				if (value.length() > (length)) {
					return CL_TOO_LONG;
				}
				if (value.length() == 0) {
					return NO_ERROR;
				}

				if (!value.matches(".*")) {
					return CL_UNSUPPORTED_CHARS;
				}
			} else {
				return CL_INCOMPATIBILE_TYPE;
			}
		} else if (fieldType.matches("B") || fieldType.matches("BS")) {// binary B/BS
			if (valueType.matches("X")) {// Hexadecimal
				if (value.length() > (length * 2)) {
					return CL_TOO_LONG;
				}
				if (value.length() == 0) {
					return NO_ERROR;
				}
				if (!value.matches("[0-9A-Fa-f]*")) { //$NON-NLS-1$
					return CL_UNSUPPORTED_CHARS;
				} else if (value.length() % 2 > 0) {
					return Hexadecimal_LENGTH_INVALID;
				}
			} else if (valueType.matches("N") || valueType.matches("")) {// numeric
				if (value.contains(".") && fieldSecondaryLength == 0) { //$NON-NLS-1$
					return CL_UNSUPPORTED_CHARS;
				}
				// A leading sign takes up one character, so the integer-part limit grows by one.
				// For example, -123 passes a 3-digit field.
				if (value.startsWith("-") || value.startsWith("+")){//$NON-NLS-1$
					fieldPrimaryLength++;
				}
				// If the value has no '.', the split gives one element, and only the integer part
				// is checked.
				String[] decimalSplit = value.split("[.]");//$NON-NLS-1$
				if (decimalSplit[0].length() > fieldPrimaryLength) {
					return CL_TOO_LONG;
				} else if (decimalSplit.length > 1 && decimalSplit[1].length() > fieldSecondaryLength) {
					return CL_TOO_LONG;
				}
				if (value.length() == 0) {
					return NO_ERROR;
				}
				if (!value.matches(sign + "[0-9]*[.]?[0-9]*")) { //$NON-NLS-1$
					return CL_UNSUPPORTED_CHARS;
				}
			} else {
				return CL_INCOMPATIBILE_TYPE;
			}

		} else if (fieldType.matches("N") || fieldType.matches("NS")) {// numeric
																		// N/NS
			if (valueType.matches("X")) {// Hexadecimal
				if (value.length() > (length * 2)) {
					return CL_TOO_LONG;
				}
				if (value.length() == 0) {
					return NO_ERROR;
				}
				if (!value.matches("[0-9A-Fa-f]*") || value.length() == 0) { //$NON-NLS-1$
					return CL_UNSUPPORTED_CHARS;
				} else if (value.length() % 2 > 0) {
					return Hexadecimal_LENGTH_INVALID;
				}
			} else if (valueType.matches("N") || valueType.matches("NS") || valueType.matches("")) {// numeric
																									// N/NS
				if (value.contains(".") && fieldSecondaryLength == 0) { //$NON-NLS-1$
					return CL_UNSUPPORTED_CHARS;
				}
				if (value.startsWith("-") || value.startsWith("+")){//$NON-NLS-1$
					fieldPrimaryLength++;
				}
				String[] decimalSplit = value.split("[.]");//$NON-NLS-1$
				if (decimalSplit[0].length() > fieldPrimaryLength) {
					return CL_TOO_LONG;
				} else if (decimalSplit.length > 1 && decimalSplit[1].length() > fieldSecondaryLength) {
					return CL_TOO_LONG;
				}
				if (value.length() == 0) {
					return NO_ERROR;
				}

				if (!value.matches(sign + "[0-9]*[.]?[0-9]*")) { //$NON-NLS-1$
					return CL_UNSUPPORTED_CHARS;
				}
			} else {
				return CL_INCOMPATIBILE_TYPE;
			}
		} else if (fieldType.matches("P") || fieldType.matches("PS")) {// packed
																		// P/PS
			if (valueType.matches("") || valueType.matches("N") || valueType.matches("NS") || valueType.matches("P")
					|| valueType.matches("PS")) {// numeric or packed
				if (value.contains(".") && fieldSecondaryLength == 0) { //$NON-NLS-1$
					return CL_UNSUPPORTED_CHARS;
				}
				if (value.startsWith("-") || value.startsWith("+")){//$NON-NLS-1$
					fieldPrimaryLength++;
				}
				String[] decimalSplit = value.split("[.]");//$NON-NLS-1$
				if (decimalSplit[0].length() > fieldPrimaryLength) {
					return CL_TOO_LONG;
				} else if (decimalSplit.length > 1 && decimalSplit[1].length() > fieldSecondaryLength) {
					return CL_TOO_LONG;
				}
				if (value.length() == 0) {
					return NO_ERROR;
				}

				if (!value.matches(sign + "[0-9]*[.]?[0-9]*")) { //$NON-NLS-1$
					return CL_UNSUPPORTED_CHARS;
				}
			} else if (valueType.matches("X")) {// Hexadecimal
				if (value.length() > (length * 2)) {
					return CL_TOO_LONG;
				}
				if (value.length() == 0) {
					return NO_ERROR;
				}
				if (!value.matches("[0-9A-Fa-f]*")) { //$NON-NLS-1$
					return CL_UNSUPPORTED_CHARS;
				} else if (value.length() % 2 > 0) {
					return Hexadecimal_LENGTH_INVALID;
				}
			} else {
				return CL_INCOMPATIBILE_TYPE;
			}
		} else if (fieldType.matches("1") || fieldType.matches("2") || fieldType.matches("F")) {// binary
			// 1/2
			if (valueType.matches("X")) {// Hexadecimal
				if (value.length() > (length * 2)) {
					return CL_TOO_LONG;
				}
				if (value.length() == 0) {
					return NO_ERROR;
				}
				if (!value.matches("[0-9A-Fa-f]*")) { //$NON-NLS-1$
					return CL_UNSUPPORTED_CHARS;
				} else if (value.length() % 2 > 0) {
					return Hexadecimal_LENGTH_INVALID;
				} else if (value.length() != length * 2) {
					return CL_FORMAT_ERROR;
				}
			} else if (valueType.matches("") || valueType.matches("C") || valueType.matches("T")) {// character
				if (quoteType == 0)
					return CL_VALUE_NOT_IN_QUOTES;
				if (value.length() == 0) {
					return NO_ERROR;
				}
				if (value.length() > (length)) {
					return CL_TOO_LONG;
				}
				// For these binary types, a character value must be exactly the field length, not
				// shorter.
				if (value.length() != length) {
					return CL_FORMAT_ERROR;
				}
			} else if (valueType.matches("P") || valueType.matches("PS")) {// packed
				if (value.length() == 0) {
					return NO_ERROR;
				}
				if (quoteType == 0)
					return CL_VALUE_NOT_IN_QUOTES;
				if (value.length() > (length)) {
					return CL_TOO_LONG;
				}
				if (value.length() != length) {
					return CL_FORMAT_ERROR;
				}
				if (!value.matches(sign + "[0-9]*")) { //$NON-NLS-1$
					return CL_UNSUPPORTED_CHARS;
				}
			} else {
				return CL_INCOMPATIBILE_TYPE;
			}
		}
		return NO_ERROR;
	}

    /**
     * Common method for validating data set field in Allocate, Search and Compare data set criteria
     *
     * @param dataSetCombo      data set field Combo
     * @param memberCombo       member combo
     * @param dataSetSelectButton   '...' select button for choosing data set from list of recent data set
     * @param memberSelectButton '...' select button for choosing member from the list of members
     * @param error the text string to track errors (if any)
     *
     * @return error string customized depending on the data set validation and type
     */
    public static String validateDataSet(Combo dataSetCombo, Combo memberCombo, Button dataSetSelectButton, Button memberSelectButton, String error){
        return validateDataSet(dataSetCombo, memberCombo, dataSetSelectButton, memberSelectButton, error, true);
    }

    public static String validateDataSet(Combo dataSetCombo, Combo memberCombo, Button dataSetSelectButton, Button memberSelectButton, String error, boolean requiredField){
        // Once one field has produced an error, later fields are not checked. Only the first error
        // is reported, and the buttons are left as they were.
        if (!error.isEmpty()) {
            return error;
        }
        // A valid name enables member entry. A wildcard enables the data set select button so the
        // name can be resolved from a list.
        switch(Validator.dataset(dataSetCombo.getText(), requiredField)){
            case Validator.NO_ERROR:
                dataSetSelectButton.setEnabled(false);
                memberCombo.setEnabled(true);
                memberSelectButton.setEnabled(true);
                break;
            case Validator.DS_MISSING:
                error += Validator.errorMsg[Validator.DS_MISSING] + "\n"; //$NON-NLS-1$
                memberSelectButton.setEnabled(false);
                break;
            case Validator.DS_WILDCARD:
                error += Validator.errorMsg[Validator.DS_WILDCARD] + "\n"; //$NON-NLS-1$
                dataSetSelectButton.setEnabled(true);
                memberSelectButton.setEnabled(false);
                break;
            case Validator.DS_INVALID:
                error += Validator.errorMsg[Validator.DS_INVALID] + "\n"; //$NON-NLS-1$
                memberSelectButton.setEnabled(false);
                break;
            case Validator.DS_LONG:
                // dataset() is called again with mandatory true, which gives DS_LONG for the same
                // text. This message line ends with "\n ", unlike the others.
                error += (Validator.errorMsg[Validator.dataset(dataSetCombo.getText(), true)] + "\n "); //$NON-NLS-1$
                dataSetSelectButton.setEnabled(false);
                memberSelectButton.setEnabled(false);
                break;
        }
        return error;
    }
    
    /**
     * Common method for validating data set member field in Allocate, Search and Compare data set criteria
     *
     * @param memberCombo memberCombo control field being validated
     * @param memberSelectButton memberSelectButton for selecting member name from the search results
     * @param error the text string to track errors (if any)
     *
     * @return error string customized depending on the member validation and type
     */
    public static String validateMember(Combo memberCombo, Button memberSelectButton, String error){
        return validateMember(memberCombo, memberSelectButton, error, true);
    }

    /**
     * @param requiredField whether the memberCombo is required
     */
    public static String validateMember(Combo memberCombo, Button memberSelectButton, String error, boolean requiredField){
        if (!error.isEmpty()) {
            return error;
        }

        // Either control may be null when the dialog has no member field. The check is then
        // skipped.
        if (memberCombo != null && memberSelectButton != null) {
            if (error.length() == 0){
                switch (member(memberCombo.getText(), requiredField)) {
                     case NO_ERROR: 
                         memberSelectButton.setEnabled(false);
                         break;
                     case MEM_MISSING:
                         // A missing or wildcard member enables the select button so a member can
                         // be chosen from the list.
                         memberSelectButton.setEnabled(true);
                         error += errorMsg[MEM_MISSING] + "\n"; //$NON-NLS-1$
                         break;
                     case MEM_INVALID:
                         memberSelectButton.setEnabled(false);
                         error += errorMsg[MEM_INVALID] + "\n"; //$NON-NLS-1$
                         break;
                     case MEM_WILDCARD:
                         memberSelectButton.setEnabled(true);
                         error += errorMsg[MEM_WILDCARD] + "\n"; //$NON-NLS-1$
                         break;
                }
            }
        }
        return error;
    }
    
    /**
     * Common method for validating volser field in Allocate, Search and Compare data set criteria
     *
     * @param volumeSerialCombo volume serial control field being validated
     * @param error the text string to track errors (if any)
     *
     * @return error string customized depending on the volume validation
     */
    public static String validateVolume(Combo volumeSerialCombo, String error){
        return validateVolume(volumeSerialCombo, error, true);
    }


    public static String validateVolume(Combo volumeSerialCombo, String error, boolean requiredField){
        if (!error.isEmpty()) {
            return error;
        }

        if(volumeSerialCombo != null){
            switch (volume(volumeSerialCombo.getText(), requiredField)) {
                case NO_ERROR:
                    break;
                case VOL_MISSING:
                    error += errorMsg[VOL_MISSING] + "\n"; //$NON-NLS-1$
                    break;
                case VOL_INVALID:
                    error += errorMsg[VOL_INVALID] + "\n"; //$NON-NLS-1$
                    break;
            }
        }
        return error;
    }

    /**
     * Validate Printer ID
     *
     * @param input
     *
     * @return NO_ERROR (0) if the input is valid
     *         PID_MISSING (31) if printer ID is missing
     *         PID_TOO_LONG (32) if printer ID is too long
     *         PID_INVALID (33) if printer ID is invalid
     */
    public static int printerID(String input) {
        input = input.trim();

        if (input.length() < 1)
            return PID_MISSING;

        // The length is checked separately, so a name of 9 or more valid characters reports
        // TOO_LONG and not INVALID.
        if (input.length() > 8)
            return PID_TOO_LONG;

        if (input.matches("[a-zA-Z0-9$#@]{1,8}")) //$NON-NLS-1$
            return NO_ERROR;

        return PID_INVALID;
    }

    /**
     * Validate External JES Node
     *
     * @param input
     *
     * @return NO_ERROR (0) if the input is valid
     *         JESN_MISSING (34) if external JES Node is missing
     *         JESN_TOO_LONG (35) if external JES Node is too long
     *         JESN_INVALID (36) if external JES Node is invalid
     */
    public static int nodeJES(String input) {
        input = input.trim();

        if (input.length() < 1)
            return JESN_MISSING;
        if (input.length() > 8)
            return JESN_TOO_LONG;

        if (input.matches("[a-zA-Z0-9$#@]{1,8}")) //$NON-NLS-1$
            return NO_ERROR;

        return JESN_INVALID;
    }

    /**
     * Validate Userid at JES Node
     *
     * @param input
     *
     * @return NO_ERROR   (0) if the input is valid
     *         JESID_MISSING (37) if userid at JES Node is missing
     *         JESID_TOO_LONG  (38) if userid at JES Node is too long
     *         JESID_INVALID   (39) if userid at JES Node is invalid
     */
    public static int userJES(String input) {
        input = input.trim();
        
        if (input.length() < 1)
            return JESID_MISSING;
        if (input.length() > 8)
            return JESID_TOO_LONG;

        if (input.matches("[a-zA-Z0-9$#@]{1,8}")) //$NON-NLS-1$
            return NO_ERROR;
        
        return JESID_INVALID;
    }

    /**
     * Validate Sysout Writer name
     *
     * @param input
     *
     * @return NO_ERROR (0) if sysout writer name is in valid format
     */
    public static int sysoutWriter(String input) {
        input = input.trim();
        if (input.length() == 0)
            return SYSWRTR_MISSING;

        if (!input.matches("[a-zA-Z#@$][a-zA-Z0-9#@$]{0,7}") 
                && !input.equals("\\*") && input.length() != 0) //$NON-NLS-1$
            return SYSWRTR_INVALID;

        return NO_ERROR;
    }

    /**
     * Validate print data set
     *
     * @param input data set name to validate
     *
     * @return NO_ERROR         (0) if the data set name is in valid format
     *         PDSET_MISSING    (42) if the data set name is missing
     *         PDSET_TOO_LONG   (44) if the data set name is too long
     *         PDSET_INVALID    (43) if the data set name has invalid format
     */
    public static int printDataset(String input) {
        input = input.trim();
        if (input.length() == 0)
            return PDSET_MISSING;
        
        if (input.length() > 44)
            return PDSET_TOO_LONG;

        // Surrounding double quotes are removed before the format check. The check is made on the
        // quoted length, so the 44-character limit includes the quotes.
        if (input.startsWith("\"") && input.endsWith("\"")) { //$NON-NLS-1$ //$NON-NLS-2$
            // A single '"' both starts and ends with a quote, so it is caught here.
            if (input.length() == 1) {
                return PDSET_INVALID;
            } else if (input.length() == 2) {
                // A bare "" becomes empty and passes the format check below.
                input = "";
            } else if (input.length() > 2) {
                input = input.substring(1, input.length() - 1);
            }
        }

        // This is the same qualifier rule as dataset(), plus an optional (MEMBER) suffix of 1 to 8
        // characters.
        if (!input.matches("(([a-zA-Z#@$\\*\\%][a-zA-Z0-9#@$\\-\\*\\%]{0,7}))([.](([a-zA-Z#@$\\*\\%][a-zA-Z0-9#@$\\-\\*\\%]{0,7})))*?(\\([a-zA-Z#@$][a-zA-Z0-9#@$]{0,7}\\)){0,1}") //$NON-NLS-1$
                && input.length() != 0) {
            return PDSET_INVALID;
        }

        // A print target must be concrete, so any wildcard that passed the format check is
        // rejected.
        if (input.equals("\\*") || input.contains("*") || input.contains("%")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            return PDSET_INVALID;
        }

        return NO_ERROR;
    }
    
    /**
     * Validate Starting key
     *
     * @param input starting key to validate
     * @param fileType the file type of the data set
     * @param subTypeOfDSN the VSAM sub type (E, K or R)
     *
     * @return NO_ERROR         (0) if the starting key is in valid format
     *         SKEY_TOO_LONG    (45) if Starting key is too long
     *         SKEY_INVALID    (46) if the Start key has invalid format         
     */
    public static int printStartingKey(String input, String fileType,String subTypeOfDSN) {
        input = input.trim();
        if (input.length() == 0)
            return NO_ERROR;
        
        // Up to 28 characters in total, which matches the 28 digits allowed by the numeric form.
        if (input.length() > 28)
            return SKEY_TOO_LONG;

        // Entry-sequenced VSAM accepts only X'hex' keys. Key-sequenced VSAM also accepts C'...',
        // but the quoted content must still be hex digits.
        if (fileType.endsWith("VSAM") && subTypeOfDSN.equalsIgnoreCase("E")) { //$NON-NLS-2$
            if(!input.matches("([Xx]['][0-9a-fA-F]{1,25}['])"))
            return SKEY_INVALID;           
        }else if(fileType.endsWith("VSAM") && subTypeOfDSN.equalsIgnoreCase("K")){
        	
        	 if(!input.matches("([CXcx]['][0-9a-fA-F]{1,25}['])"))
                 return SKEY_INVALID;
        }else if (fileType.endsWith("Sequential") || fileType.endsWith("PDS") || (fileType.endsWith("VSAM")&& subTypeOfDSN.equalsIgnoreCase("R"))) {
            if(!input.matches("([0-9]{1,28})"))
            return SKEY_INVALID;
        }else{
        	// For any other file type, either form is accepted.
        	if(!input.matches("([0-9]{1,28})|([CXcx]['][0-9a-fA-F]{1,25}['])"))
                return SKEY_INVALID;
        }

        return NO_ERROR;
    }
}
