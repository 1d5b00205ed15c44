package com.ca.testingtools.core;

import com.ca.testingtools.common.Attribute;
import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.MFAddress;
import com.ca.testingtools.common.Numbers;
import com.ca.testingtools.common.TTException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.logging.Level;

import org.w3c.dom.Element;

/** Abstract Base Class for implementation specific Variables
 * 
 * Variables are represented as Nodes, NOT Leafs in the Tree and can contain child Variables.
 * 
 * Includes Storage and Data Elements associated with a program variable.
 * Data can be 1 of the following:
 * INDEX - Preprocessor Index representing the Occurence Sequence of a Table Entry.
 * ALPHA - Alphanumeric Data
 * UNSIGNED - Unsigned Numeric Data
 * SIGNED - Signed Numeric Data 
 * POINTER - PL/I Pointer Data
 * GROUP - Variable Structure
 * FLOAT - Floating Point Data
 * GRAPHIC - GRAPHIC Data
 * BIT - BIT Data
 * DUMP - any structure not declared in Program including Embedded XDS Data
 * UNKNOWN - not set 
*/
public abstract class Variable extends TreeObject implements IVariable, IWatchData {
	static final String cacopyright = "Copyright © 2016 Example Corp";
    public static final int MAX_OCCURS_DEPTH = 7;
	protected MFAddress backingdataAddress = MFAddress.ZERO_ADDR; //In-Core virtual address from XDS. Not necessarily granularly precise. May be before the actual variable data.  Also xparentdataAddress for data clones
    protected ByteBuffer backingdata = null; // XDS containing in-core data
    protected MFAddress address = MFAddress.ZERO_ADDR; // Actual in-core virtual address only for in-core DATA but not a clone or modified.
    private String  picture = null;
    protected boolean dataClone = false; // is data cloned from "real" data
    protected Variable baseVariable = null;  //Not Xpath, refers to the parent of all variables rather than absolute node.  
    protected int[] levels = new int[MAX_OCCURS_DEPTH];
    protected int[] gt_incr = new int [MAX_OCCURS_DEPTH];
    protected int[] index_off = new int [MAX_OCCURS_DEPTH];    
    private Integer datasize;
    protected DataType datatype;
	protected int decimalpoint;
	protected int length;
	protected int level;
	protected int offset;
	protected int baseoffset;
	protected int baselength;
	protected StorageType storagetype;
	protected boolean isVarying;
	protected int stride;
	protected int cell;
    private boolean clean;
    protected IMemoryManager memoryManager;
    protected String programName;
    private int stopStatement;


    public Variable(Element element) throws TTException {
		super(element);
        Arrays.fill(levels,0);
        Arrays.fill(gt_incr,0);
        // Index offsets start at 1, while counts and strides start at 0.
        Arrays.fill(index_off,1);
		datasize = null;
		datatype = DataType.UNKNOWN;
		decimalpoint = new Integer(0);
		length = 0;
		level = 0;
		offset = 0;
		baseoffset = 0;
		baselength = 0;
		storagetype = StorageType.UNKNOWN;
		isVarying = false;
		stride = 0;
		cell = 0;
        clean = true;
        memoryManager = null;
        programName = null;
        
        // The type check runs before any attributes are read.
        if (getType() != ObjectType.VARIABLE) throw new TTException("Not a Variable Element"); //$NON-NLS-1$

        length = (Integer) Attribute.getValue("length", element); //$NON-NLS-1$
        baseoffset = (Integer) Attribute.getValue("offset", element); //$NON-NLS-1$
        offset = (Integer) Attribute.getValue("structureoffset", element); //$NON-NLS-1$
        level = (Integer) Attribute.getValue("level", element); //$NON-NLS-1$
        setDatatype();
	}


    public int getDatasize() {
        // Computed lazily on first use.
        if (datasize == null) 
            setDatasize();

        return datasize;
    }


    public int getEditSize() {
        int size = getDatasize();
        switch (datatype) {
        case SIGNED:
        case UNSIGNED:
            // Adds room for a sign and a decimal point in the edited text.
            return size + 2;
        default:
            return size;
        }
    }


	public DataType getDatatype() {
		return datatype;
	}

	public int getDecimalpoint() {
		return decimalpoint;
	}

    public String getValue(byte[] ebytes) {
        String s = ""; //$NON-NLS-1$
        // The size is recomputed on every call so that decimalpoint is current before formatting.
        setDatasize();
        if (ebytes == null) return s;

        try {
            Integer val;
            BigDecimal bd;
            switch (datatype) {
			case INDEX:
				// An INDEX holds a byte displacement into the table, not an occurrence number. The
				// entry size is gt_fsiz + 1. For example, gt_fsiz 9 gives entry size 10, so stored
				// bytes 0x1E (30) give 30 / 10 + 1 = 4.
				BigDecimal idxDecimal = new BigDecimal(new BigInteger(ebytes));
				int denominator = (Integer) Attribute.getValue("gt_fsiz", attributes) + 1; //$NON-NLS-1$
				val = (idxDecimal.intValue() / denominator) + 1;
				s = val.toString();
				break;
            case SIGNED:
            case UNSIGNED:
				switch (storagetype) {
				case PACK:
					bd = new BigDecimal(Numbers.unpack(ebytes));
					break;
				case DISPLAY:
				case DISPLAY_SIGNED_LEFT:
				case DISPLAY_SIGNED_SEPARATE:
				case DISPLAY_SIGNED_SEPARATE_LEFT:
					bd = Numbers.formatDisplayNumber(ebytes);
					break;
				default:
					bd = new BigDecimal(new BigInteger(ebytes));
				}
                if (decimalpoint != 0)
                	bd = bd.movePointLeft(decimalpoint);
				s = bd.toPlainString();
                // Only a strictly positive SIGNED value gets an explicit "+". Zero and negative
                // values are left as formatted.
                if (datatype == DataType.SIGNED && bd.signum() == 1)
                	return "+" + s;       //$NON-NLS-1$
                break;
            default:
                if (decimalpoint != 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(HexUtil.toString(ebytes,true));
                    // For non-numeric types, the decimal point is inserted counting from the right
                    // of the hex text. For example, "12345" with 2 places gives "123.45".
                    sb.insert(sb.length() - decimalpoint, '.');
                    return sb.toString();
                }
                s = HexUtil.toString(ebytes,true);
                s = varyCheck(s,true);
            }
        } catch (Exception e) {
            log.log(Level.FINEST,e.getClass().getSimpleName(),e);
            return ""; //$NON-NLS-1$
        }
        
        return s;
    }
    
    public abstract String varyCheck(String s, boolean positionTrim);

    public String getEditValue() throws Exception {
		return getValue(getData());
	}

	public String getHexValue(byte[] bytes) {
		if (bytes == null)
			return ""; //$NON-NLS-1$
		// Fields shorter than 9 bytes are shown with space-separated bytes.
		return (length < 9) ? HexUtil.toHex(bytes, length, ' ') : HexUtil.toHex(bytes);
	}

	/**
	 * @return Current Segment Data
	 */
	protected String getHexValue() {
		return getHexValue(getData());
	}

    /** Get baseVariable. To avoid populating inherited level info on all subtree vars
     * eagerly when only one is displayed. Known as xparent XPath expression in Code Coverage
     * @return Root Variable node
     */
    public Variable getBaseVariable() {
        // The result is cached. The root is the first ancestor whose parent is not a Variable,
        // which may be this variable itself.
        if (baseVariable == null) {
            if (!(parent instanceof Variable)) { 
                baseVariable = this;             // get tree view selected var and assign root here
            } else {
                baseVariable = ((Variable) parent).getBaseVariable();  // recursive call, doesn't touch getParent()
            }
        }

        return baseVariable;
    }

    /**
     * @return Current Segment Data content
     */
    public byte[] getData() {
		getBackingdata();
        if (backingdata != null) {

            int capacity;
            if ((capacity = backingdata.capacity()) == 0 || capacity < offset)
                return null;
            try {
                // The offset is relative to the start of the backing buffer, not to this
                // variable's own slice.
                backingdata.position(offset);

                int bblength = length;
                // Clamp so that get() cannot underflow. For example, length 10 with only 6 bytes
                // remaining returns 6 bytes and logs a warning.
                if (bblength > backingdata.remaining()) {
                    bblength = backingdata.remaining();
                    log.log(Level.WARNING,String.format("Incomplete data available for %1$s",getName())); //$NON-NLS-1$
                }
                byte[] bytes = new byte[bblength];
                backingdata.get(bytes);
                return bytes;
            } catch(Exception e) {
                log.log(Level.FINE,e.getClass().getSimpleName(),e);
                return null;
            }
        }
        return null;
    }

	@Override
	public int getLength() {
		return length;
	}

    public String getPicture() {
        if (picture == null)
            picture = getAttribute("gt_pic").toUpperCase(); //$NON-NLS-1$
        return picture;
    }


	public StorageType getStoragetype() {
		return storagetype;
	}

    public abstract boolean canEditDisplay(); 

    public abstract boolean canEditHex();

    public boolean updateHexValue(String hex) {
        boolean ret = true;
        try {
            if (validateHexValue(hex)) {
                byte[] newvalue = HexUtil.HextoBytes(hex);
                if (newvalue.length < length)
                    newvalue = HexUtil.sizeBytes(newvalue, length);
            }
        } catch (Exception e) {
            log.log(Level.FINE,e.getClass().getSimpleName(),e);
            ret = false;
        }
        return ret;
    }
    
    public boolean validateHexValue(String hex) throws Exception {
		byte[] bytes = HexUtil.HextoBytes(hex);
		if (bytes == null || bytes.length > length) 
			throw new TTException("Invalid Hex String"); //$NON-NLS-1$
		return true;
	}
	
    public boolean validateValue(String value) throws Exception {
  		if (value == null) 
            throw new TTException("NULL String"); //$NON-NLS-1$
        String s = ""; //$NON-NLS-1$
		try {
			s = getValue();
		} catch (Exception e) {
			// just want String so will catch nulls etc.
		}
		
		// Input equal to the current displayed value is accepted without further checks.
		// Exceptions from getValue are swallowed, so the comparison falls back to "".
		if (value.equals(s)) 
			return true;
		
		switch (datatype) {
		case SIGNED:
		case UNSIGNED:
			BigDecimal nv = Numbers.formatNumber(value);
			boolean isOk = Numbers.validateNumber(nv, decimalpoint, getDatasize(), datatype == DataType.SIGNED);
			if (isOk && storagetype == StorageType.BIN) {
				// The range check runs on the unscaled integer because binary fields store implied
				// decimals as a plain integer. The *ValueExact calls throw ArithmeticException
				// when it does not fit. For example, length 2 rejects 40000.
				nv = new BigDecimal(nv.unscaledValue());
				switch(length) {
				case 1:
					nv.byteValueExact();
					break;
				case 2:
					nv.shortValueExact();
					break;
				case 4:
					nv.intValueExact();
					break;
				default:
					nv.longValueExact();
					break;
				}
			}
			return isOk;	
		default:
			s = HexUtil.rightTrim(value);
			// Trailing spaces are ignored when checking that non-numeric text fits the field.
			if (s.length() > getDatasize())
				throw new TTException("Value too Large"); //$NON-NLS-1$
		}
		return true;
	}

	public byte[] getBytesFromString(String value,byte[] inbytes) throws Exception {
		byte[] bytes = null;
		validateValue(value);
		boolean signed = datatype == DataType.SIGNED;
		switch (datatype) {
		case INDEX:
			// This is the inverse of the INDEX decoding in getValue. Occurrence 4 with gt_fsiz 9
			// is stored as (4 - 1) * 10 = 30.
			int multiplier = (Integer) Attribute.getValue("gt_fsiz", attributes) + 1; //$NON-NLS-1$
			Integer idx = Integer.valueOf(value);
			idx = (idx - 1) * multiplier;
			bytes = HexUtil.HextoBytes(HexUtil.toHex(idx));
			break;
		case SIGNED:
		case UNSIGNED:
			BigDecimal nv = Numbers.formatNumber(value);
			nv = nv.setScale(decimalpoint);
			if (nv.scale() != decimalpoint) nv.setScale(decimalpoint);
			// After scaling, the unscaled value carries the implied decimal places. For example,
			// "12.3" with 2 decimal places becomes 1230.
			BigInteger ivalue = nv.unscaledValue();
			switch (storagetype) {
			case BIN:
				// Binary values are sign-extended to the width of inbytes, so inbytes must be
				// non-null on this path. For example, -1 gives FF, and with a 4-byte field it is
				// padded to FFFFFFFF. A positive 1 gives 01, padded to 00000001.
				String hex = HexUtil.toHex(ivalue.toByteArray());
				// The sign is read from the first character of the input text, not from ivalue.
				char sign = value.charAt(0);
				int lth = hex.length() / 2;
				String pad = "00";  //$NON-NLS-1$
				if (sign == '-')
					pad = "FF"; //$NON-NLS-1$
				if (lth < inbytes.length) {
					StringBuffer sb = new StringBuffer();
					for (int i = inbytes.length; i > lth; i--) {
						sb.append(pad);
					}
					hex = (sb.toString()) + hex;
				}
				bytes = HexUtil.HextoBytes(hex);
				break;
			case PACK:
				bytes = Numbers.pack(ivalue, length, signed);
				break;
			case DISPLAY:
				bytes = Numbers.buildDisplayNumber(ivalue, length, true);
				break;
			case DISPLAY_SIGNED_LEFT:
				bytes = Numbers.buildDisplayNumber(ivalue, length, false);
				break;
			case DISPLAY_SIGNED_SEPARATE:
				// A separate sign occupies one byte of the field, so only length - 1 digit
				// positions are built.
				bytes = Numbers.buildDisplayNumberSeparate(ivalue, length-1, true);
				break;
			case DISPLAY_SIGNED_SEPARATE_LEFT:
				bytes = Numbers.buildDisplayNumberSeparate(ivalue, length-1, false);
				break;
			default:
				bytes = HexUtil.sizeBytes(ivalue.toByteArray(), length);
				break;
			}
			break;
		default:
			String v;
			if (!isVarying) {
				v = HexUtil.spaceFill(value, length);
			} else {
				v = varyCheck(value, false);
			}
			if (inbytes == null)
				inbytes = getData();
			HexUtil.StringtoBytes(v, inbytes);
			bytes = inbytes;
			break;
		}
		return bytes;
    }


	public int getOffset() {
		// Negative offsets read as 0 here, but the raw value is still used elsewhere.
		return (offset < 0) ? 0 : offset;
	}


	public void setOffset(int offset) {
		this.offset = offset;
	}


	protected void setDatasize() {
        if (datatype == null) {
            // Dropping levels here forces the subclass setDatatype to rebuild them.
            levels = null;  // force new levels
            setDatatype(); 
        }
		// This is reset on every call, so only ALPHA, SIGNED and UNSIGNED end with a non-zero
		// decimal point.
		decimalpoint = new Integer(0);
		// ALPHA deliberately falls through into default after taking its decimal point. Keep
		// default directly below ALPHA, or the ALPHA size is lost.
		switch (datatype) {
        
        //TODO Does CHAR need -1DP for varying types?
		case ALPHA:
			decimalpoint = getDecimalPoint();
		default:
			datasize = new Integer(length);
			break;
		case INDEX: //Fall through
		case POINTER:                               
			datasize = Numbers.IntSize;
			break;
		case SIGNED: //Fall through
		case UNSIGNED:    
			switch (storagetype) {
			case BIN:
				// Binary sizes follow the field width. Any width other than 1, 2 or 4 is treated
				// as long.
				switch(length) {
				case 1:
					datasize = Numbers.ByteSize;
					break;
				case 2:
					datasize = Numbers.ShortSize;
					break;
				case 4:
					datasize = Numbers.IntSize;
					break;				
				default:
					datasize = Numbers.LongSize;
					break;
				}
				break;
			case PACK:
				// Packed decimal holds two digits per byte, with the last nibble used for the
				// sign. For example, 3 bytes hold 5 digits.
				datasize = (length * 2) - 1;
				break;
			case DISPLAY_SIGNED_SEPARATE:
			case DISPLAY_SIGNED_SEPARATE_LEFT:
				datasize = length -1;
				break;
			default:
				datasize = length;
			}
 
			decimalpoint = getDecimalPoint();
			break;
		}
	}


	protected abstract int getDecimalPoint();


    /**
     * @return Name used when requesting the Data Element of this Variable.
     */
    public abstract String getDataRequestName();


	protected abstract void setDatatype();


    @Override
    public Object clone() throws CloneNotSupportedException {
        Variable clone = (Variable) super.clone();
        clone.backingdata = null;
        clone.backingdataAddress = MFAddress.ZERO_ADDR;
        clone.address = MFAddress.ZERO_ADDR;
        // The clone starts with no data or addresses so that it reloads through its own manager.
        // It still shares the original's root.
        clone.setBaseVariable(getBaseVariable());
        return clone;
    }


    @Override
    public void setParent(TreeObject parent) {
        super.setParent(parent);
        if (parent != null) {
            int level = (Integer) Attribute.getValue("level", attributes); //$NON-NLS-1$
            int length = (Integer) Attribute.getValue("length", attributes); //$NON-NLS-1$
            if (parent instanceof Variable) {
                int evel = (Integer) Attribute.getValue("gt_evel", attributes); //$NON-NLS-1$
                // level 88 and 66 entries carry no storage of their own
                if (level > 1 && length > 0 && evel != 88 && evel != 66) {
                    // A child reuses the parent's array without copying, so edits through either
                    // are visible to both. Its position is set to the offset relative to the
                    // parent, and its limit to that offset plus length.
                    ByteBuffer tbuff = ((Variable) parent).getBackingdata();
                    if (tbuff != null) {
                        int offset = (Integer) Attribute.getValue("structureoffset", attributes); //$NON-NLS-1$
                        offset -= (Integer) Attribute.getValue("structureoffset", parent.getAttributes()); //$NON-NLS-1$
                        try {
                            backingdata = ByteBuffer.wrap(tbuff.array(), offset, length);
                        } catch (IndexOutOfBoundsException e) {
                            backingdata = null;
                        }
                    }
                }
            }
        }
    }


    @Override
    public MFAddress getAddress() {
        if (hasBackingData()) {
            // With data loaded, the address is derived as the buffer address plus this variable's
            // offset. The stored address is used only when nothing is loaded.
            return getBackingdataAddress().add(offset);
        }
        return address;
    }

    public void setAddress(MFAddress address) {
        this.address = address;
    }

    public MFAddress getBackingdataAddress() {
        return backingdataAddress;
    }

    public void setBackingdataAddress(MFAddress backingdataAddress) {
        this.backingdataAddress = backingdataAddress;
    }

    public String getHexString() {
        ByteBuffer bb = getBackingdata();
        if (bb != null) {
            // Dumps the buffer from index 0 to its limit and leaves its position at the limit.
            byte[] ebytes = new byte[bb.limit()];
            bb.position(0);
            bb.get(ebytes);
            return HexUtil.toHex(ebytes);
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * @return backing data, fetched through the Memory Manager when not yet loaded
     */
    public ByteBuffer getBackingdata() {
        getMemoryManager();
        // Memory is fetched at most once per null buffer, and only when a manager is reachable
        // through the base variable.
        if (backingdata == null && memoryManager != null)
            setBackingdata(memoryManager.getMemory(this));
        return backingdata;
    }

    public boolean hasBackingData() {
        if (backingdata != null && backingdata.capacity() > 0)
            return true;
        return false;
    }

    public void setBackingdata(ByteBuffer buffer, MFAddress address) {
        backingdata = buffer;
        backingdataAddress = address;
        // The same buffer and address are pushed down the whole subtree. Children are assumed to
        // be Variables.
        for (TreeObject child : getChildren()) {
            ((Variable) child).setBackingdata(buffer, address);
        }
    }

    public void setBackingdata(Data data) {
        if (data == null) {
            // A missing Data becomes a zero-capacity buffer, not null. getBackingdata therefore
            // does not refetch it, and hasBackingData reports false.
            setBackingdata(ByteBuffer.allocate(0), MFAddress.ZERO_ADDR);
        } else {
            setBackingdata(ByteBuffer.wrap(data.getData()), data.getAddress());
        }
    }

    public void nullBackingdata() {
        // This resolves to the Data overload, so the tree ends up with empty buffers rather than
        // null.
        setBackingdata(null);
        clean = true;
        for (TreeObject element : children) {
            ((Variable) element).nullBackingdata();
        }
    }

    /**
     * Interleaves the 4-byte words of the upper and lower 64-byte halves into a new 128-byte buffer.
     */
    protected ByteBuffer reorderBackingdata(ByteBuffer bdata) {
        int lth = 128;
        int jHigh = 0;
        byte[] bytes = new byte[4];
        ByteBuffer newBackingdata = ByteBuffer.wrap(new byte[lth]);
        // Each pass copies two 4-byte words. For i = 0, output bytes 0..3 take input bytes 64..67,
        // and output bytes 4..7 take input bytes 0..3. The input must hold at least 128 bytes.
        for (int i = 0; i < lth / 2; i += 4) {
            jHigh = i + lth / 2;
            newBackingdata.position(i * 2);
            bdata.position(jHigh);
            bdata.get(bytes);
            newBackingdata.put(bytes);
            newBackingdata.position(i * 2 + 4);
            bdata.position(i);
            bdata.get(bytes);
            newBackingdata.put(bytes);
        }
        return newBackingdata;
    }

    /**
     * Reverses the interleaving done by reorderBackingdata.
     */
    protected ByteBuffer restoreBackingdata(ByteBuffer bdata) {
        int lth = 128;
        int jHigh = 0;
        byte[] bytes = new byte[4];
        ByteBuffer oldBackingdata = ByteBuffer.wrap(new byte[lth]);
        // This mirrors the loop in reorderBackingdata. Output bytes 0..3 come from input 4..7, and
        // output bytes 64..67 come from input 0..3.
        for (int i = 0; i < lth / 2; i += 4) {
            jHigh = i + lth / 2;
            oldBackingdata.position(i);
            bdata.position(i * 2 + 4);
            bdata.get(bytes);
            oldBackingdata.put(bytes);
            oldBackingdata.position(jHigh);
            bdata.position(i * 2);
            bdata.get(bytes);
            oldBackingdata.put(bytes);
        }
        return oldBackingdata;
    }

    public boolean isClean() {
        return clean;
    }

    public void setClean(boolean clean) {
        this.clean = clean;
    }

    public boolean hasStructure() {
        switch (datatype) {
        case DUMP:
        case UNKNOWN:
            return false;
        default:
            return true;
        }
    }

    @Override
    public IMemoryManager getMemoryManager() {
        if (memoryManager == null) {
            // Only the root, or a watch clone, holds the manager. Other variables copy it from the
            // root on first access and keep that copy afterwards.
            Variable root = getBaseVariable();
            memoryManager = root.memoryManager;
        }
        return memoryManager;
    }

    @Override
    public void setMemoryManager(IMemoryManager memoryManager) {
        Variable root = getBaseVariable();
        root.memoryManager = memoryManager;
    }


    /**
     * @param increment adjust offset for cloned vars
     */
    public void adjustOffset(int increment) {
        // The increment is subtracted, not added, and it applies to every descendant.
        offset -= increment;
        for (TreeObject child : children) {
            ((Variable) child).adjustOffset(increment);
        }
    }


    public boolean isDataClone() {
        return dataClone;
    }

    public void setDataClone(boolean dataClone) {
        this.dataClone = dataClone;
    }
    
    /**
     * Generate data clones for known compiler variants 
     */
    public void generateDataClones() {
        //TODO which platform compliers have data clones? ALC, some others show address cloning, some data clones
    }
    
    /**
     * Remove the data clone info
     */
    public void removeDataClone() {
    }

    public int[] getLevels() {
        return Arrays.copyOf(levels, MAX_OCCURS_DEPTH);
    }

    public void setLevels(int[] levels) {
        this.levels = levels;
    }
    
    /**
     * @return whether Variable is an Occurs
     */
    public boolean isOccurs() {
        // levels[0] holds the outermost occurrence count. Zero means the variable is not a table.
        if (levels[0] > 0)
            return true;
        return false;
    }


    /* (non-Javadoc)
     * @see com.ca.testingtools.core.IWatchData#cloneforWatch()
     */
    public Variable cloneforWatch(int stopStatement, IMemoryManager memoryManager, String programName) throws CloneNotSupportedException {
        Variable clone = (Variable) clone();
        // The manager is set on the clone itself: its root is still the original's base variable.
        clone.memoryManager = memoryManager;
        clone.setStopStatement(stopStatement);
        clone.setProgramName(programName);
        return clone;
    }

    private void setStopStatement(int stopStatement) {
        this.stopStatement = stopStatement;
    }


    @Override
    public boolean isEmpty() {
        if ((backingdata == null || getLength() == 0) && children.size() == 0)
            return true;
        return false;
    }

    public int getBaseoffset() {
        return baseoffset;
    }
    
    public int [] getArraySizes() {
        return Arrays.copyOf(levels, MAX_OCCURS_DEPTH);
    }
    
    public int [] getArrayStrides() {
        return Arrays.copyOf(gt_incr, MAX_OCCURS_DEPTH);
    }

    /** Get the offset which corresponds to supplied index level values
     * @param variable with offset array corresponding to occurence levels
     * @param indexes array
     * @return itemOffset
     */
    static public int getItemOffset(Variable variable, int[] indexes) {
        int itemOffset = 0;
        // This actually uses the per-dimension strides. For example, strides {20, 4} with indexes
        // {2, 1} add 44 to the structure offset minus getOffset(). The indexes array must have at
        // least MAX_OCCURS_DEPTH entries.
        int[] strides = variable.getArrayStrides();
        int offset = (Integer) Attribute.getValue("structureoffset", variable.getAttributes());  //$NON-NLS-1$
        int parentoffset = variable.getOffset();
        itemOffset = offset - parentoffset;
        for (int index = 0; index < strides.length; index++) {
            itemOffset += strides[index] * indexes[index];
        }
        return itemOffset;
    }

    /** Array Base variations 0 (C,JAVA) 1 (PL/I) or n (Cobol)
     * @param variable
     * @param lang id
     * @param length of array
     * @return Array of array index bases
     */
    public static Integer[] getIndexBase(Variable variable, int lang, int length) {
        Integer[] idxbase = new Integer[length];
        // For lang 128, each dimension's lower bound comes from the attribute pl1arlb1, pl1arlb2
        // and so on, defaulting to 1 when empty. Other languages always use 1.
        if (lang == 128) {
            String format = "pl1arlb%d"; //$NON-NLS-1$
            for (int i = 0; i < length; i++) {
                String key = String.format(format, i + 1);
                String str = variable.getAttribute(key);
                if (str.length() > 0) {
                    idxbase[i] = Integer.valueOf(str);
                } else {
                    idxbase[i] = 1;
                }
            }
        } else {
            Arrays.fill(idxbase, new Integer(1));
        }
        return idxbase;
    }

    public int [] getIndexOffset() {
        return Arrays.copyOf(index_off, MAX_OCCURS_DEPTH);
    }
    
    public void setBaseVariable(Variable baseVariable) {
        this.baseVariable = baseVariable;
        for (TreeObject child : children) {
            ((Variable)child).setBaseVariable(baseVariable);
        }
    }
    
    /** Name of Program to which Variable belongs 
     * @return the programName
     */
    public String getProgramName() {
        return programName;
    }
    
    public void dispose() {
        backingdata = null;
        baseVariable = null;
        memoryManager = null;
        super.dispose();
    }

    /**
     * @param programName the programName to set
     */
    public void setProgramName(String programName) {
        this.programName = programName;
    }


    /* (non-Javadoc)
     * @see com.ca.testingtools.core.IWatchData#getTitleTooltipText()
     */
    @Override
    public String getTitleTooltipText() {
        MFAddress address = getAddress();
        // No tooltip is given when the address is null or zero.
        if (address != null && !MFAddress.ZERO_ADDR.equals(address))
            return String.format("Address=%s", address.getText(false)); //$NON-NLS-1$
        return null;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Variable))
            return false;
        Variable other = (Variable) obj;
        if (name.equals(other.name) && getStatementNumber() == other.getStatementNumber()) {
            // Variables match only when the name, the statement number and a non-null program name
            // are all equal.
            if (programName == null || !programName.equals(other.programName)) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

	public enum DataType {
		ALPHA, ARRAY, GROUP, INDEX, POINTER, SIGNED, UNSIGNED, // INDEX is for Preprocesor Generated SubTable entry numbers
		FLOAT, GRAPHIC, BIT,
		DUMP, UNKNOWN
	}
    
	public enum StorageType {
		CHAR, BIN, PACK, HEX, INTERNAL, EXTERNAL,
		DISPLAY,
		DISPLAY_SIGNED_LEFT,
		DISPLAY_SIGNED_SEPARATE,
		DISPLAY_SIGNED_SEPARATE_LEFT,
		UNKNOWN
    }


	@Override
	public void setPrefix(String prefix) {
		// Variable don't use
	}


    /**
     * @return the stopStatement
     */
    public int getStopStatement() {
        return stopStatement;
    }
}
