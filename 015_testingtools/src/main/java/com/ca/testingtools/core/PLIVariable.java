package com.ca.testingtools.core;

import com.ca.testingtools.common.Attribute;
import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.TTException;

import org.w3c.dom.Element;

/**
 * PLIVariable represents a PLI/1 variable.
 */
public class PLIVariable extends Variable {

	static String cacopyright = "Copyright © 2016 Example Vendor";
	private static final char ZERO_CHAR = (char) 0;

	private PLIVariable base = null;
	private boolean based = false;
	private long handle = 0;

	private Label parentProc;

	/**
	 * Creates a PLIVariable.
	 *
	 * @param element
	 * @throws TTException
	 */
	public PLIVariable(Element element) throws TTException {
		super(element);
		initBasedInfo();
	}

	private void initBasedInfo() {
		// The handle joins two 16-bit halves. For example gt_dmapd=1 and gt_dmaps=2 give 0x10002
		// (65538).
		long low = (Integer) Attribute.getValue("gt_dmaps", attributes);
		long high = (Integer) Attribute.getValue("gt_dmapd", attributes);
		handle = high << 16;
		handle += low;
		// Only a gt_dstyp of 6 marks the variable as based.
		based = 0x6 == (Integer) Attribute.getValue("gt_dstyp", attributes);
	}

	/**
	 * Returns whether the display value can be edited.
	 *
	 * @return <code>true</code> if the display value can be edited;
	 * <code>false</code> otherwise
	 */
	public boolean canEditDisplay() {
		if (hasChildren()) {
			return false;
		}
		switch (storagetype) {
			case CHAR:      //Can change varying variables
				return true;
			case DISPLAY:
			case DISPLAY_SIGNED_LEFT:
			case DISPLAY_SIGNED_SEPARATE:
			case DISPLAY_SIGNED_SEPARATE_LEFT:
				return true;
			case BIN:
			case PACK:
				return datatype != DataType.FLOAT;
			default:
				return false;
		}
	}

	public boolean canEditHex() {
		return true;
	}

	public String getValue() {
		// Called first so that backingdata is loaded before the null check below.
		getBackingdata();			// for mainframe full variable info
		if (hasChildren()) {
			return "(Group Level)";
		}
		if (!canEditDisplay()) {
			return "(Not Displayable)";
		}
		if (this.backingdata == null) {
			return "";
		}

		return getValue(getData());

	}

	/**
	 * Calculate the data type of the variable
	 */
	protected void setDatatype() {
		// check for float
		boolean isFloat = false;
		int pvdes = (Integer) Attribute.getValue("gt_pvdes", attributes);
		if ((pvdes & 2) != 0) {
			isFloat = true;
		}
		int sign = (Integer) Attribute.getValue("gt_sign", attributes);
		// Only bit 3 (value 8) of gt_sign decides between signed and unsigned.
		sign &= 8;
		// All else
		DataType numeric = (sign == 0 ? DataType.UNSIGNED : DataType.SIGNED);
		int pvdtp = (Integer) Attribute.getValue("gt_pvdtp", attributes);
		switch (pvdtp) {
			case 4:
				datatype = isFloat ? DataType.FLOAT : numeric;
				storagetype = StorageType.BIN;
				break;
			case 8:
				datatype = isFloat ? DataType.FLOAT : numeric;
				storagetype = StorageType.PACK;
				break;
			case 0x10:
				datatype = DataType.ALPHA;
				storagetype = StorageType.CHAR;
				break;
			case 0x20:
				datatype = DataType.BIT;
				storagetype = StorageType.HEX;
				break;
			default:
				datatype = DataType.UNKNOWN;
				storagetype = StorageType.HEX;
				break;
			case 0x50:
			case 0x40:
				datatype = DataType.ALPHA;
				storagetype = StorageType.CHAR;
				break;
		}  // switch PLI

		// Check of group element
		for (int ix = 0; ix < MAX_OCCURS_DEPTH; ix++) {
			String key = String.format("pl1arlb%d", ix + 1); // try for 7 PLI subscripts
			String attribute = getAttribute(key);
			if (attribute.isEmpty()) {
				break;  // No more items
			}
			index_off[ix] = (Integer) Attribute.getValue(key, attributes);
			String dmaxKey = String.format("gt_dmax%d", ix + 1); // try for 7 PLI values
			levels[ix] = (Integer) Attribute.getValue(dmaxKey, attributes);
			String incrKey = String.format("gt_incr%d", ix + 1); // try for 7 PLI values
			gt_incr[ix] = (Integer) Attribute.getValue(incrKey, attributes);
		}
	}

	@Override
	public int getDecimalPoint() {
		int dptyp = (Integer) Attribute.getValue("gt_dptyp", attributes);
		// A gt_dptyp of 5 means no decimal places. The picture and scale are not consulted in that
		// case.
		if (dptyp == 5) {
			return 0;
		}
		int iScale = 0;
		// Try to parse picture first
		String pic = getPicture();
		if (pic.length() > 0) {
			return parsePic(pic);
		}
		// Attempt to get gt_scale
		String scale = getAttribute("gt_scale");
		if (scale.length() > 0) {
			iScale = (Integer) Attribute.getValue("gt_scale", attributes);
		}
		// gt_scale is an unsigned byte holding a signed value. For example 250 becomes -6.
		if (iScale > 127) {
			iScale -= 256;  // scale is a signed byte
		}
		return iScale;
	}

	/**
	 * Get number of numeric digits past decimal point
	 *
	 * @param pic
	 */
	public int parsePic(String pic) {
		String sep = "V";
		int ptr = pic.indexOf(sep);
		if (ptr == -1) {
			sep = "."; // Try for explicit
			ptr = pic.indexOf(sep);
			// '.' is escaped because split takes a regular expression.
			sep = "[.]"; // Split requires regular expression
		}
		if (ptr > -1) {
			String[] tokens = pic.split(sep, -1);
			// Find picture suffix
			ptr = tokens[1].indexOf("(");
			if (ptr > -1) {
				// Explicit count
				int ptr2 = tokens[1].indexOf(")");
				if (ptr2 > -1 && ptr2 > ptr) {
					int numberofdigits = Integer.valueOf(tokens[1].substring(ptr + 1, ptr2));
					return tokens[1].length() + numberofdigits - 3 - ptr2 + ptr + 1;
				} else {
					return 0;
				}
			} else {
				return tokens[1].length();
			}
		}
		return 0;
	}

	/**
	 * Check if value need vary by VALUE symbol Check also P/CFP and structure
	 * string
	 *
	 * @param value
	 * @return varStr (new value)
	 */
	public String varyCheck(String value, boolean toSS) {
		String varStr = value;
		Integer pvdtp = (Integer) Attribute.getValue("gt_pvdtp", attributes);
		if (pvdtp == 0X10) {
			// Check for character
			String sPvdes = getAttribute("gt_pvdes");
			if (sPvdes.length() > 0) {
				int pvdes = (Integer) Attribute.getValue("gt_pvdes", attributes);
				if ((pvdes & 1) != 0) {
					// Bit 0 of gt_pvdes marks CHAR VARYING. Toward the server the value gets a
					// 2-character length prefix; from the server that prefix is stripped.
					isVarying = true;  //Flag for VCHAR
					if (toSS) {
						varStr = value.substring(2, value.length());
					} else {
						varStr = getVarString(value);
					}
				}

			}
		}
		return varStr;
	}

	/**
	 * Vary string (represent by string) must be prefix by length;
	 * the rest is padded with zero characters.
	 *
	 * @param value
	 * @return the length-prefixed string
	 */
	public String getVarString(String value) {
		// First get the string vary length
		byte[] sBytes = null;
		byte[] lengthBytes = new byte[4];
		String hexStr = "";
		String hexNum = "";
		int len = value.length();
		int varLth = 0;
		if (len > 0) {
			byte[] bytes = new byte[len];
			StringBuilder sb = new StringBuilder(len);
			// Find the length
			for (int i = value.length() - 1; i > -1; i--) {
				// Clean rest of string
				char ch1 = value.charAt(i);
				// Trailing zero characters, blanks and the HexUtil dot filler are not counted in
				// the varying length.
				if (ch1 == ZERO_CHAR || ch1 == ' ' || ch1 == HexUtil.dot) // Clean up
				{
					continue;
				} else {
					if (varLth == 0) {
						varLth = i + 1;
						break;
					}
				}
			}
			sb.append(value.substring(0, varLth));
			hexStr = sb.toString();
			try {
				// Convert or get bytes back then convert them to HEX
				HexUtil.StringtoBytes(hexStr, bytes);
				hexStr = HexUtil.toHex(bytes, 0);
			} catch (Exception e) {
				hexStr = "";	// Insure string
			}
		}
		// Save variable length
		try {
			HexUtil.NumbertoByte(String.valueOf(varLth), lengthBytes);
			// Characters 4 to 8 of the 4-byte hex value are its low two bytes, which form the
			// halfword length prefix.
			hexNum = HexUtil.toHex(lengthBytes).substring(4, 8);  // Get mainframe length
		} catch (Exception e) {      // not important for dump
		}
		// assemble string length and string
		hexStr = hexNum + hexStr;	// pre-pend len Word
		sBytes = HexUtil.HextoBytes(hexStr);
		String str = HexUtil.toString(sBytes, true);
		len += 2;			// length of string +tag
		varLth += 2;		// varLth+tag
		// Pads with zero characters only when the data is shorter than the original field plus its
		// prefix.
		if (varLth > 0 && varLth < len) {
			StringBuffer sb = new StringBuffer(len);
			for (int i = 0; i < len; i++) {
				if (i < varLth) {
					sb.append(str.substring(i, i + 1));
				} else {
					sb.append(ZERO_CHAR);
				}
			}
			str = sb.toString();
			return str;
		}
		return str;
	}

	public String getHexText() {
		return getHexValue();
	}

	public String getHexTextTooltipText() {
		return getHexText();
	}

	/**
	 * Member variable properties display
	 *
	 * @return the properties text
	 */
	public String getProperties() {
		String picture = getPicture();
		// Global variables
		Integer fsiz = (Integer) Attribute.getValue("length", attributes);
		String sFsize = fsiz > 0 ? String.format("[%d]", fsiz) : "";
		String value = "";
		int iPvdes = (Integer) Attribute.getValue("gt_pvdes", attributes);
		int iPrec = (Integer) Attribute.getValue("gt_prec", attributes);
		int iScale = (Integer) Attribute.getValue("gt_scale", attributes); // precision after decimal point
		// Sign-extended in the same way as in getDecimalPoint, so 255 shows as -1.
		if (iScale > 127) {
			iScale -= 256;      // scale is a signed byte
		}
		Integer pvdtp = (Integer) Attribute.getValue("gt_pvdtp", attributes);
		// Calc Data type
		switch (pvdtp) {
			case 0x0:            // Check for unknown types
				int iPvltp = (Integer) Attribute.getValue("gt_pvltp", attributes);
				// Bit 2 is masked off so the locator type can be matched on its own. That bit then
				// only marks BASED when no other type bit matches.
				int itype = (iPvltp & ~4);
				if (itype > 0) {
					switch (itype) {
						case 0x10:
							value = "POINTER";
							sFsize = "";
							break;
						case 0x20:
							value = "PARAMETER";
							sFsize = "";
							break;
						case 0x01:
							value = "LABEL VARIABLE";
							sFsize = "";
							break;
						case 0x02:
							value = "DEFINED";
							sFsize = "";
							break;
						case 0x40:
							value = "STRUCTURE";
							sFsize = "";
							break;
						default:	 // Check for based
							if ((iPvltp & 4) != 0) {
								value = "BASED(ADDR VARIABLE";
								sFsize = "";
							}
							break;
					}// switch
				}
				break;
			case 0x4:
				value = "Binary";
				String prefix = "FIXED ";
				if ((iPvdes & 2) != 0) {
					prefix = "FLOAT ";
				}
				if (iPrec > 0) {
					String str = (iScale != 0 ? "," + String.valueOf(iScale) : "");
					value = prefix + "BIN(" + String.valueOf(iPrec) + str + ")";
					sFsize = "";  // Not needed
				}
				break;
			case 0x08:
				value = "Decimal";
				prefix = "FIXED ";
				String suffix = "";
				if ((iPvdes & 2) != 0) {
					prefix = "FLOAT ";
				}
				if ((iPvdes & 1) != 0) {
					suffix = " VARYING";
				}
				if ((iPvdes & 16) != 0) {
					suffix = " VARYINGZ";
				}
				if (iPrec > 0) {
					String str = (iScale != 0 ? "," + String.valueOf(iScale) : "");
					value = prefix + "DEC(" + String.valueOf(iPrec) + str + ")" + suffix;
					sFsize = "";  // Not needed
				}
				break;
			case 0x10:
				int iFsiz = fsiz;  // Must protect from alteration
				prefix = "";
				suffix = "";
				if ((iPvdes & 2) != 0) {
					prefix = "FLOAT ";
				}
				if ((iPvdes & 1) != 0) {
					suffix = " VARYING";
					// VARYING storage includes a 2-byte length prefix, so it is subtracted from
					// the displayed size.
					iFsiz -= 2;		// Remove size prefix
				} else if ((iPvdes & 16) != 0) {
					suffix = " VARYINGZ";
					// VARYINGZ storage includes a 1-byte terminator.
					iFsiz--;		// Remove null terminator
				}
				value = "CHAR(" + String.valueOf(iFsiz) + ")" + suffix;
				sFsize = "";    //Not needed
				break;
			case 0x20:
				value = "Bit";
				int iPvigl = 0;    // Left justified
				int iPvigr = 0;
				String pvigl = getAttribute("gt_pvigl");
				String pvigr = getAttribute("gt_pvigr");
				if (pvigl.length() > 0) {
					//Retrieve integrated values as hex and convert to decimals
					iPvigl = Integer.decode(pvigl);
					if (pvigr.length() > 0) {
						// Retrieve rc value
						iPvigr = Integer.decode(pvigr);
						// Bit length is the byte size times 8, minus the unused bits on the left
						// and right. For example 2 bytes with 3 and 1 unused bits give BIT(12).
						int len = fsiz * 8 - (iPvigl + iPvigr); // Remove rest of value
						value = "BIT(" + String.valueOf(len) + ")";
						sFsize = "";   // Not needed
					}
				}
				break;
			case 0x40:
			case 0x50:
				value = "Picture";
				if (picture.length() > 0) {
					value = "PIC " + picture;
					sFsize = "";  // Not needed
				}
				break;
			case 0x80:	 // DBCS
				iFsiz = fsiz;  // Must protect from alteration
				prefix = "";
				suffix = "";
				if ((iPvdes & 2) != 0) {
					prefix = "FLOAT ";
				}
				if ((iPvdes & 1) != 0) {
					suffix = " VARYING";
					iFsiz -= 2;		// Remove size prefix
				} else if ((iPvdes & 16) != 0) {
					suffix = " VARYINGZ";
					iFsiz -= 2;		// Remove null terminator
				}
				// Each GRAPHIC character takes two bytes, so 10 bytes show as GRAPHIC(5).
				iFsiz /= 2;  // Twice usual size of character
				value = "GRAPHIC(" + String.valueOf(iFsiz) + ")" + suffix;
				sFsize = "";    //Not needed
				break;
			default:
				break;
		}
		if (value.length() == 0) {
			// validate "Fixed length group", in case user alter data type.
			String pvltpText = getAttribute("gt_pvltp");
			if (pvltpText.equals("40")) {
				value = "Fixed length group";
			}
		}
		// Test for arraying
		StringBuilder arrayTag = new StringBuilder(levels.length * 4 + 10);
		// The list stops at the first missing dimension, so a zero at index 0 means the variable
		// is not an array. For example levels {3,4,0,...} give "OCCURS (3,4)".
		if (levels[0] > 0) {
			arrayTag.append("OCCURS (");
			// Compute total occurance mutivalue
			for (int iValue : levels) {
				if (iValue > 0) {
					arrayTag.append(String.format("%d,", iValue));
				}
			}
			// Fix last comma, change to right paren
			arrayTag.setCharAt(arrayTag.length() - 1, ')');
		}
		// Perform str squeeze
		return HexUtil.Squeeze(String.format("%s %s %s", value, sFsize, arrayTag.toString()));
	}

	public String getPropertiesTooltipText() {
		return getProperties();
	}

	public String getValueTooltipText() {
		return null;
	}

	public String getTitle() {
		return getName();
	}

	public String getDataRequestName() {
		return getName();
	}

	public long getHandle() {
		return handle;
	}

	public long getBasehandle() {
		long low = (Integer) Attribute.getValue("gt_pvbsq", attributes);
		long high = (Integer) Attribute.getValue("gt_pvbds", attributes);
		long handle = high << 16;		// create handle=pvbds
		handle += low;
		return handle;
	}

	public boolean isBased() {
		return based;
	}

	public PLIVariable getBase() {
		return base;
	}

	/**
	 * Sets the base refresh variable.
	 *
	 * @param base
	 */
	public void setBase(PLIVariable base) {
		// Stores a copy, so later changes to the caller's object do not reach this variable.
		this.base = base == null
			? null
			: (PLIVariable) base.copy();
	}

	@Override
	public Object clone()
		throws CloneNotSupportedException {
		// Base and parent procedure are copied, so a clone shares neither with its original.
		PLIVariable clone = (PLIVariable) super.clone();
		clone.base = this.base == null
			? null
			: (PLIVariable) this.base.copy();
		clone.parentProc = this.parentProc == null
			? null
			: (Label) this.parentProc.copy();
		return clone;
	}

	public Label getParentProc() {
		return parentProc;
	}

	public void setParentProc(Label parentProc) {
		this.parentProc = parentProc == null
			? null
			: (Label) parentProc.copy();
	}
}
