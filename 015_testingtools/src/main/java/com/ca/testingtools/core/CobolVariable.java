/*
 * Gives a variable read from an XML element a COBOL meaning and decides how the tool shows it.
 * setDatatype turns the numeric attributes gt_dptyp, gt_usag, gt_sign and gt_dstyp into a DataType
 * and StorageType, and reads the per-dimension OCCURS sizes into levels and gt_incr. getValue,
 * canEditDisplay and getProperties then work from those fields and from the child list to choose
 * between a data value, a placeholder label or a descriptive tag. The rest of the display and
 * tooltip methods pass through to the inherited name, picture, value and hex accessors.
 */
package com.ca.testingtools.core;

import com.ca.testingtools.common.Attribute;
import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.TTException;

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * <h1>COBOL specific implementation of a variable.</h1>
 */
public class CobolVariable extends Variable
{
	static final String	cacopyright	= "Copyright © 2016 CA";
	
	/**
	 * All attribute parsing is handed to the Variable constructor, which can throw TTException.
	 */
	public CobolVariable( Element e ) throws TTException
	{
		super( e );
	}
	
	@Override
	public String getValue()
	{
		// Called first so that backingdata is current before the null checks below; without it a
		// stale or unset buffer would decide between "" and a decoded value.
		getBackingdata();
		
		// group data object
		if( allChildrenAreIndex() )
		{
			if( backingdata == null )
			{
				return "";
			}
			else
			{
				return getValue( getData() );
			}
		} else if( hasChildren() )
		{
			return "(Group Level)";
		} else
		{
			// A leaf is decoded only when canEditDisplay allows it, so HEX, EXTERNAL, INTERNAL and
			// binary FLOAT items show "(Not Displayable)" instead of a value.
			if( !canEditDisplay() )
			{
				return "(Not Displayable)";
			} else
			{
				if( backingdata == null )
				{
					return "";
				}
				else
				{
					return getValue( getData() );
				}
			}
		}
	}
	
	@Override
	protected void setDatatype()
	{
		// Get the sign attribute
		int gt_sign = (Integer)Attribute.getValue( "gt_sign", attributes );
		// Only bit 8 of gt_sign marks the item as signed. Example: gt_sign 9 gives signed 8 and
		// SIGNED, while gt_sign 5 gives 0 and UNSIGNED.
		int signed = (gt_sign == 0) ? 0 : gt_sign & 8;
		DataType unsigned_signed = (signed == 0) ? DataType.UNSIGNED : DataType.SIGNED;

		int gt_dptyp = (Integer)Attribute.getValue( "gt_dptyp", attributes );
		int gt_dstyp = (Integer)Attribute.getValue( "gt_dstyp", attributes );
		int gt_usag = (Integer)Attribute.getValue( "gt_usag", attributes );

		// Based on the sign attribute and the USAGE clause, decide the actual datatype
		dataBlock: switch( gt_dptyp )
		{
		case 0:		// group dataItem
			switch( gt_usag )
			{
			case 0:			// group dataItem
				// Under usage 0, a sub-type of 0xf0 turns a would-be group into an INDEX stored as
				// binary.
				if( gt_dstyp == 0xf0 )
				{		// probably an index
					datatype = DataType.INDEX;
					storagetype = StorageType.BIN;
				} else
				{
					datatype = DataType.GROUP;					
					storagetype = StorageType.CHAR;
				}
				break dataBlock;
			case 1:			// DISPLAY result = unsigned_signed
				datatype = unsigned_signed;
				// The storagetype set here is always overwritten by the sign-bit checks below, so
				// the result depends only on bits 1 and 4. Example: gt_sign 5 gives
				// DISPLAY_SIGNED_SEPARATE_LEFT, and gt_sign 8 gives a SIGNED datatype with plain
				// DISPLAY storage.
				if( datatype == DataType.UNSIGNED )
				{
					storagetype = StorageType.DISPLAY;
				}
				if( ( gt_sign & 1 ) != 0 )
				{		// this bit is set if any sign bit is set
					if( ( gt_sign & 4 ) != 0 )
					{		// this bit is set if any separate bit is set
						storagetype = StorageType.DISPLAY_SIGNED_SEPARATE_LEFT;
					} else
					{
						storagetype = StorageType.DISPLAY_SIGNED_LEFT;
					}
				} else if( ( gt_sign & 4 ) != 0 )
				{
					storagetype = StorageType.DISPLAY_SIGNED_SEPARATE;
				} else
				{
					storagetype = StorageType.DISPLAY;
				}
				break dataBlock;
			case 2:			// alphabetic
			case 4:			// national
				datatype = DataType.ALPHA;
				storagetype = StorageType.CHAR;
				break dataBlock;
			case 3:			// COMPUTATIONAL-3
				datatype = unsigned_signed;
				storagetype = StorageType.PACK;
				break dataBlock;
			case 5:			// COMP
				datatype = unsigned_signed;
				storagetype = StorageType.BIN;
				break dataBlock;
			case 6:			// group
				datatype = DataType.GROUP;
				storagetype = StorageType.HEX;
				break dataBlock;
			case 15:		// alphanumeric edited
				// Without an 'A' in the picture this case falls through to default. Example:
				// picture "X(5)" ends as UNKNOWN/HEX.
				if( getPicture().indexOf( 'A' ) >= 0 )
				{		// picture contains alphabetic positions
					datatype = DataType.ALPHA;
					storagetype = StorageType.CHAR;
					break dataBlock;
				}
			default:
				datatype = DataType.UNKNOWN;
				storagetype = StorageType.HEX;
				break dataBlock;
			}
			// end of dataBlock case 0

		case 2:		// alphabetic
		case 3:		// alphanumeric
		case 5:		// numeric edited
		case 13:	// sterling non-report
		case 14:	// alphanumeric (edited)
		case 15:	// renames (level 66)
		case 17:	// COBOL redefines
		case 32:	// NATIVE
		case 80:	// bit
			datatype = DataType.ALPHA;
			storagetype = StorageType.CHAR;
			break dataBlock;

		case 16:	// national (DISPLAY-1, DCBS national)
		case 64:	// ASM
			datatype = DataType.UNKNOWN;
			storagetype = StorageType.HEX;
			break dataBlock;

		case 6:		// pointer
		case 48:	// procedure pointer
			datatype = DataType.POINTER;
			storagetype = StorageType.HEX;
			break dataBlock;

		case 8:		// numeric (PIC)
			// The same usage mapping as in case 0, except that usage 0 here is always GROUP/CHAR
			// with no index sub-type check.
			switch( gt_usag )
			{
			case 0:			// group dataItem
				datatype = DataType.GROUP;
				storagetype = StorageType.CHAR;
				break dataBlock;
			case 1:			// DISPLAY result = unsigned_signed
				datatype = unsigned_signed;
				if( datatype == DataType.UNSIGNED )
				{
					storagetype = StorageType.DISPLAY;
				}
				if( ( gt_sign & 1 ) != 0 )
				{		// this bit is set if any sign bit is set
					if( ( gt_sign & 4 ) != 0 )
					{		// this bit is set if any separate bit is set
						storagetype = StorageType.DISPLAY_SIGNED_SEPARATE_LEFT;
					} else
					{
						storagetype = StorageType.DISPLAY_SIGNED_LEFT;
					}
				} else if( ( gt_sign & 4 ) != 0 )
				{
					storagetype = StorageType.DISPLAY_SIGNED_SEPARATE;
				} else
				{
					storagetype = StorageType.DISPLAY;
				}
				break dataBlock;
			case 2:			// alphabetic
			case 4:			// national
				datatype = DataType.ALPHA;
				storagetype = StorageType.CHAR;
				break dataBlock;
			case 3:			// COMPUTATIONAL-3
				datatype = unsigned_signed;
				storagetype = StorageType.PACK;
				break dataBlock;
			case 5:			// COMP
				datatype = unsigned_signed;
				storagetype = StorageType.BIN;
				break dataBlock;
			case 6:			// group
				datatype = DataType.GROUP;
				storagetype = StorageType.HEX;
				break dataBlock;

			case 15:		// alphanumeric edited
				if( getPicture().indexOf( 'A' ) >= 0 )
				{		// picture contains alphabetic positions
					datatype = DataType.ALPHA;
					storagetype = StorageType.CHAR;
					break dataBlock;
				}
			default:
				datatype = DataType.UNKNOWN;
				storagetype = StorageType.HEX;
				break dataBlock;
			}

		// From here on a plain break is enough because there is no inner switch left to escape.
		case 96:	// binary floating-point
			datatype = DataType.FLOAT;
			storagetype = StorageType.BIN;
			break;

		case 9:		// external floating-point
			datatype = DataType.FLOAT;
			storagetype = StorageType.EXTERNAL;
			break;

		case 10:	// floating-point (COMP-1 or COMP-2)
			datatype = DataType.FLOAT;
			storagetype = StorageType.INTERNAL;
			break;

		case 11:	// binary
			datatype = unsigned_signed;
			storagetype = StorageType.BIN;
			break;
		case 12:	// packed decimal
			datatype = unsigned_signed;
			storagetype = StorageType.PACK;
			break;
		default:
			datatype = DataType.UNKNOWN;
			storagetype = StorageType.HEX;
			break;
		}

		// Reads gt_dmax1, gt_dmax2 and so on, together with the matching gt_incr keys, up to
		// MAX_OCCURS_DEPTH, and stops at the first empty attribute. Array slots past that point
		// keep whatever they already held. Example: with only gt_dmax1 present, just levels[0] and
		// gt_incr[0] are set.
		for( int ix = 0; ix < MAX_OCCURS_DEPTH; ++ix )
		{
			String key = String.format( "gt_dmax%d", ix + 1 );
			String str = getAttribute( key );
			if( str.isEmpty() )
			{
				break;
			}
			levels[ ix ] = (Integer)Attribute.getValue( key, attributes );
			String incrKey = String.format( "gt_incr%d", ix + 1 );
			gt_incr[ ix ] = (Integer)Attribute.getValue( incrKey, attributes );
		}
	}
	
	@Override
	public boolean canEditDisplay()
	{
		// Group items are never edited as display text, whatever their storage type.
		if( hasChildren() ) return false;

		switch( storagetype )
		{
		case CHAR :
		case PACK :
		case DISPLAY :
		case DISPLAY_SIGNED_LEFT :
		case DISPLAY_SIGNED_SEPARATE :
		case DISPLAY_SIGNED_SEPARATE_LEFT :
			return true;
		case BIN :
			// Binary storage is display-editable for integer items but not for binary
			// floating-point.
			return datatype != DataType.FLOAT;
		case HEX:
		case EXTERNAL:
		case INTERNAL :
		default:
			return false;
		}
	}

	@Override
	public boolean canEditHex()
	{
		return true;
	}

	@Override
	public int getDecimalPoint()
	{
		// The decimal position comes straight from the gt_sigfr attribute.
		return (Integer)Attribute.getValue( "gt_sigfr", attributes );
	}
	
	@Override
	public String varyCheck(String newvalue, boolean isdisplay ) {
		return newvalue;	// no check necessary
	}
	
	/**
	 * Convenience method to determine if all of this node's children are indices
	 * @return true if all children use an index, false otherwise.
	 */
	public boolean allChildrenAreIndex() {
		// An empty child list counts as false, so a leaf is never treated as an index group.
		// Children that are not CobolVariable are skipped, so they never cause a false result.
		if( children.size() == 0 ) return false;
		
		for( TreeObject o : children )
		{
			if( o instanceof CobolVariable )
			{
				CobolVariable e = (CobolVariable) o;
				if( e.getDatatype() != DataType.INDEX ) return false;
			}
		}
		return true;
	}

	@Override
	public String getHexText()
	{
		return getHexValue();
	}

	@Override
	public String getProperties()
	{
		String picture = getPicture();
		String tag = "";
		// The byte size is shown as "[n]" only when positive. It is cleared whenever a PIC string
		// is put into the tag, because the picture already implies the size.
		Integer fsize = (Integer)Attribute.getValue( "length", attributes );
		String sFsize = fsize > 0 ? String.format( "[%d]", fsize ) : "";
		Integer dptyp = (Integer)Attribute.getValue( "gt_dptyp", attributes );
		// Keyed on the raw gt_dptyp, so codes with no case here, including 0, leave the tag empty
		// for the fallback below.
		switch( dptyp )
		{
		case 1:
			tag = "Fixed length group";
			break;
		case 2:
			tag = "Alphabetic";
			if( picture.length() > 0 )
			{
				tag = "PIC " + picture + " " + tag;
				sFsize = "";
			}
			break;
		case 3:
			tag = "Alphanumeric";
			if( picture.length() > 0 )
			{
				tag = "PIC " + picture + " " + tag;
				sFsize = "";
			}
			break;
		case 4:
			tag = "Variable length group";
			break;
		case 5:
			tag = "Numeric edited";
			if( picture.length() > 0 )
			{
				tag = "PIC " + picture + " " + tag;
				sFsize = "";
			}
			break;
		case 6:
			tag = "Pointer";
			break;
		case 7:
			tag = "Index";
			break;
		case 8:
			tag = "PIC " + picture;
			sFsize = "";
			break;
		case 9:
			tag = "External floating-point";
			break;
		case 10:
			tag = "COMP-1/COMP-2";
			if( picture.length() > 0 )
			{
				tag = "PIC " + picture + " " + tag;
				sFsize = "";
			}
			break;
		case 11:
			tag = "Binary";
			if( picture.length() > 0 )
			{
				tag = "PIC " + picture + " " + tag;
				sFsize = "";
			}
			break;
		case 12:
			tag = "COMP-3";
			if( picture.length() > 0 )
			{
				tag = "PIC " + picture + " " + tag;
				sFsize = "";
			}
			break;
		case 13:
			tag = "Sterling non-report";
			break;
		case 14:
			tag = "Alphanumeric edited";
			if( picture.length() > 0 )
			{
				tag = "PIC " + picture + " " + tag;
				sFsize = "";
			}
			break;
		case 15:
			tag = "Renames (Level 66)";
			break;
		case 16:
			tag = "DISPLAY-1 (DCBS)";
			break;
		case 17:
			tag = "COBOL Redefines";
			break;
		case 32:
			tag = "Native";
			break;
		case 48:
			tag = "Procedure pointer";
			break;
		case 64:
			tag = "ASM";
			break;
		case 80:
			tag = "Bit field";
			break;
		case 96:
			tag = "Binary floating-point";
			if( picture.length() > 0 )
			{
				tag = "PIC " + picture + " " + tag;
				sFsize = "";
			}
			break;
		}
		
		if( tag.length() == 0 ) // no value yet?
		{
			String strSubType = getAttribute( "gt_dstyp" );
			// The fallback compares the attribute's text form with "f0" to label an index item
			// that gt_dptyp did not cover.
			if( strSubType.equals( "f0" ) )
			{ // the constant for the index
				tag = "Index";
				sFsize = "";
			}
		}
		
		// Every positive dimension is appended with a trailing comma, and the last comma is then
		// replaced by ')'. Example: levels {3, 4, 0} gives "OCCURS (3,4)". Output starts only when
		// levels[0] is positive, so the builder always ends in a comma when setCharAt runs.
		StringBuilder occurs = new StringBuilder( 10 + levels.length * 4 );
		if( levels[ 0 ] > 0 )
		{
			occurs.append( "OCCURS (" );
			for( int level : levels )
			{
				if( level > 0 )
				{
					occurs.append( String.format( "%d,", level ) );
				}
			}
			occurs.setCharAt( occurs.length() - 1, ')' );
		}
		// Tag, size and OCCURS text are joined with single spaces, and any of them may be empty
		// before HexUtil.Squeeze is applied.
		return HexUtil.Squeeze( String.format( "%s %s %s", tag, sFsize, occurs.toString() ) );
	}

	@Override
	public String getPropertiesTooltipText()
	{
		// The properties tooltip shows the bare picture string rather than the composed tag.
		return getPicture();
	}

	@Override
	public String getValueTooltipText()
	{
		return getValue();
	}

	@Override
	public String getHexTextTooltipText()
	{
		return getHexValue();
	}

	@Override
	public String getTitle()
	{
		// The title and the data request name are both simply the variable name.
		return getName();
	}
	
	@Override
	public String getDataRequestName()
	{
		return getName();
	}

}
