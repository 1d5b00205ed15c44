/*
 * Holds one field of a data record: its character form and two hex rows, the ranges marked as
 * protected or found, cursor state, display lengths and any nested child fields. The key position,
 * a 1-based column stored as text, splits each of the three data strings into the part before the
 * key and the part from the key onward, and it drives the length calculations. Lists and the
 * layout field are created on first use, so their getters never return null. Length limits are
 * kept as strings and parsed on every read.
 */
package com.ca.filemaster.common;

import java.util.ArrayList;
import java.util.List;

public class FileMasterRecordField {
	
	   static final String cacopyright = "Copyright \u00A9 2016 CA";
	   
	   private String charData;
	   private String hexData1;
	   private String hexData2;
	   private boolean protectedField;
	   private FileMasterLayoutField layoutField;
	   private int position;
	   /**
	    * 1-based column where the key starts, kept as text and parsed with Integer.parseInt
	    * wherever it is used, so it must be numeric when set.
	    */
	   private String keyPosition;
	   private String VsamKey;
	   private boolean colorData;
	   private boolean colorFieldName;
	   private boolean dataInputError;
	   private List<FileMasterRecordField> recordFields ;	   
	   private int cursor;
	   private boolean cursorEnabled;
	   /**
	    * Null until the first addProtectedRange call creates it.
	    */
	   private ArrayList<FMPRange> protectedList;
	   /**
	    * Null until addFindRange creates it or setFindList supplies a list.
	    */
	   private ArrayList<FMPRange> findList;
	   /**
	    * getMaxLengthD parses this on every call and has no fallback, so it must hold a number
	    * before it is read.
	    */
	   private String maxLengthD;
	   /**
	    * Read through getMaxLengthP, where null counts as 0 and turns off padding in setCharData.
	    */
	   private String maxLengthP;
	   private int columnWidth = 0;
	   /**
	    * These six hold the result of the last before-key or after-key getter call and are
	    * recomputed each time those getters run.
	    */
	   private String beforeKeyCharData;
	   private String beforeKeyHexData1;
	   private String beforeKeyHexData2;
	   private String afterKeyCharData;
	   private String afterKeyHexData1;
	   private String afterKeyHexData2;
       
	   private String id;
	   private boolean groupField;
	   /**
	    * Starts as "N".
	    */
	   private String charDataHex= "N";
	   
	   public FileMasterRecordField() {}
	   
	   public void addProtectedRange(FMPRange range) {
			if(protectedList == null)
				protectedList = new ArrayList<FMPRange>();
			protectedList.add(range);
		
	   }
			
	   public ArrayList<FMPRange> getProtectedList() {
			return protectedList;
	   }
		
		
	   public ArrayList<FMPRange> getFindList() {
			return findList;
	   }
		
	   public void addFindRange(FMPRange range) {
			if (findList == null)
				findList = new ArrayList<FMPRange>();
			findList.add(range);
	   }
	   
		
	   public int getCursor() {
		   return cursor;
	   }
		
	   public void setCursor(int cursor) {
		   this.cursor = cursor;
	   }
		
	   public String getKeyPosition() {
		   return keyPosition;
	   }
		
	   public void setKeyPosition(String keyPosition) {
		   this.keyPosition = keyPosition;
	   }
		
	   public String getVsamKey() {
		   return VsamKey;
	   }
		
	   public void setVsamKey(String vsamKey) {
		   VsamKey = vsamKey;
	   }
		
	   public int getPosition() {
		   return position;
	   }

	   public void setPosition(int position) {
		   this.position = position;
	   }
	   
	   public String getCharData() {
		   return charData;
	   }
	    
	   /**
	    * When maxLengthP is above 0 the value is left-justified and padded with spaces to that
	    * width, for example maxLengthP "5" and "AB" give "AB   ". Longer values are kept whole,
	    * since the format sets only a minimum width, and a null value is formatted as the text
	    * "null".
	    */
	   public void setCharData(String charData) {
		 
		   if (getMaxLengthP() > 0) {
			   String paddedValue = String.format("%-" + getMaxLengthP() + "s" , charData);
			   this.charData = paddedValue;
		   }else
			   this.charData = charData;   
			 
	   }
	    
	   public String getHexData1() {
		   return hexData1;
	   }
	    
	   public String getHexData2() {
		   return hexData2;
	   }
	   
	   public void setHexData1(String hexData1) {
		   this.hexData1 = hexData1;
	   }
	    
	   public void setHexData2(String hexData2) {
		   this.hexData2 = hexData2;
	   }
	   
	   public boolean isProtected() {
		   return protectedField;
	   }

	   public void setProtected(boolean proptected) {
		   this.protectedField = proptected;
	   }
	 
	   /**
	    * Creates an empty FileMasterLayoutField with a null argument on first use, so callers
	    * always get an object.
	    */
	   public FileMasterLayoutField getLayoutField() {
		   if(layoutField == null) {
			   layoutField = new FileMasterLayoutField(null);
		   }
		   return layoutField;
	   }
	 
	   /**
	    * A null argument is replaced by an empty layout field, which keeps the same non-null
	    * guarantee as the getter.
	    */
	   public void setLayoutField(FileMasterLayoutField layoutField) {
		   if (layoutField == null) {
			   layoutField = new FileMasterLayoutField(null);
		   }
		   this.layoutField = layoutField;
	   }
	   
	   /**
	    * The list is created on first request and returned live, so child fields are added through
	    * this getter.
	    */
	   public List<FileMasterRecordField> getRecordFields() {
		   if (recordFields == null) {
			   recordFields = new ArrayList<FileMasterRecordField>();
		   }
		   return recordFields ;
	   }
		 
	   public boolean isColorData() {
		   return colorData;
	   }

	   public void setColorData(boolean colorData) {
		   this.colorData = colorData;
	   }
	    
	   public boolean isColorFieldName() {
		   return colorFieldName;
	   }

	   public void setColorFieldName(boolean colorFieldName) {
		   this.colorFieldName = colorFieldName;
	   }

	   public boolean isDataInputError() {
		   return dataInputError;
	   }

	   public void setDataInputError(boolean dataInputError) {
		   this.dataInputError = dataInputError;
	   }
	   
	   public int getMaxLengthD() {
		   int result = Integer.parseInt(maxLengthD);
		   return result;
	   }

	   public void setMaxLengthD(String maxLengthD) {
		  this.maxLengthD = maxLengthD;
	   }

	   /**
	    * Parses the string on every call, so it must be null or numeric.
	    */
	   public int getMaxLengthP() {
		  int result = 0 ;
		  if(maxLengthP != null )  result = Integer.parseInt(maxLengthP);
		  return result;
	   }

	   public void setMaxLengthP(String maxLengthP) {
		   this.maxLengthP = maxLengthP;
	   }

	   public void setColumnWidth(int columnWidth) {
		   this.columnWidth = columnWidth ;
	   }
	   
	   public int getColumnWidth() {
		   return columnWidth;
	   }
	   
	   /**
	    * Takes the characters before the 1-based key column: charData "ABCDEFG" with keyPosition
	    * "3" gives "AB". Returns null if either value is null. keyPosition must lie between 1 and
	    * the length plus 1, or substring throws.
	    */
	   public String getBeforeKeyCharData() {
		   if (charData != null && keyPosition != null) {
			   beforeKeyCharData = charData.substring(0, Integer.parseInt(keyPosition) - 1);   
		   }else 
			   return null;
		   return beforeKeyCharData;
	   }

	   /**
	    * Applies the same split and the same range rule to the first hex row.
	    */
	   public String getBeforeKeyHexData1() {
		   if (hexData1 != null && keyPosition != null) {
			   beforeKeyHexData1 = hexData1.substring(0, Integer.parseInt(keyPosition) - 1);   
		   }else 
			   return null;
		   return beforeKeyHexData1;
	   }
	   
	   /**
	    * Applies the same split and the same range rule to the second hex row.
	    */
	   public String getBeforeKeyHexData2() {
		   if (hexData2 != null && keyPosition != null) {
			   beforeKeyHexData2 = hexData2.substring(0, Integer.parseInt(keyPosition) - 1);   
		   }else 
			   return null;
		   return beforeKeyHexData2;
	   }
	   
		/**
		 * Returns the text from the key column to the end, key included: "ABCDEFG" with
		 * keyPosition "3" gives "CDEFG". Returns null if either value is null.
		 */
		public String getAfterKeyCharData() {
			if (charData != null && keyPosition != null) {
				afterKeyCharData = charData.substring(Integer
						.parseInt(keyPosition) - 1);
			} else
				return null;
			return afterKeyCharData;
		}

		/**
		 * Applies the same after-key split to the first hex row.
		 */
		public String getAfterKeyHexData1() {
			if (hexData1 != null && keyPosition != null) {
				afterKeyHexData1 = hexData1.substring(Integer
						.parseInt(keyPosition) - 1);
			} else
				return null;
			return afterKeyHexData1;
		}

		/**
		 * Applies the same after-key split to the second hex row.
		 */
		public String getAfterKeyHexData2() {
			if (hexData2 != null && keyPosition != null) {
				afterKeyHexData2 = hexData2.substring(Integer
						.parseInt(keyPosition) - 1);
			} else
				return null;
			return afterKeyHexData2;
		}
	   
	/**
	 * Counts the characters before the key column. keyPosition "3" gives 2, and "0" gives 0 rather
	 * than -1. keyPosition must not be null here.
	 */
	public int getBeforeKeyDataLength() {
		int pos = Integer.parseInt(keyPosition);
		if (pos == 0)
			return 0;
		else 
			return pos-1;
	}
	
	/**
	 * Subtracts the before-key prefix and the VSAM key length from the character data length, with
	 * a null keyPosition or null key counting as 0. Example: 10 characters, keyPosition "3" and
	 * key "XYZ" give 10 - (2 + 3) = 5. charData must be non-null.
	 */
	public int getNonKeyDataLength() {
		
		int pos;
		if (this.keyPosition == null)
			pos = 0;
		else 
			pos = Integer.parseInt(keyPosition)-1;
		
		int lengthOfVsamKey;
		if (this.VsamKey == null) 
			lengthOfVsamKey = 0;
		else 
			lengthOfVsamKey = this.VsamKey.length();
		
		return charData.length()-(pos + lengthOfVsamKey);
	}
	
	/**
	 * Counts any padding added by setCharData, and requires charData to be set.
	 */
	public int getDataLength() {
		return charData.length();
	}
	
	public boolean isCursorEnabled() {
		return cursorEnabled;
	}

	public void setCursorEnabled(boolean cursorEnabled) {
		this.cursorEnabled = cursorEnabled;
	}
	
	public void setFindList(ArrayList<FMPRange> findList) {
		this.findList = findList;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public void setGroupField(boolean groupField) {
		this.groupField = groupField;
	}	 
	
	public boolean isGroupField() {
		return groupField;
	}
	
	public String getCharDataHex() {
		return charDataHex;
	}

	public void setCharDataHex(String charDataHex) {
		this.charDataHex = charDataHex;
	}	
}
