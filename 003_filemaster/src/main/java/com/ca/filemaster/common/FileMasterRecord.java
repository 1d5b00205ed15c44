/*
 * Holds one data record as loaded for display and editing: its length, label, status, relative
 * record number, exclusion state, layout names and the list of field objects that make up its
 * content, plus flags for the last record, layout changes, edit errors and a VSAM key. Most
 * members are plain accessors. addLayoutLevelOrder builds an ordered, duplicate-free table of
 * layout levels keyed from 1 upward. getAdapter lets callers ask for the record as any type it is
 * assignable to.
 */
package com.ca.filemaster.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileMasterRecord extends FMNodeChild {
	
	   static final String cacopyright = "Copyright \u00A9 2016 CA";
	    
	   private int length;
	   private String label;
	   private String status;
	   private int number;
	   private int tableRowNumber;
	   /**
	    * Holds -1 until setRRN assigns a value.
	    */
	   private int rrn = -1;
	   private String labelForRecord;
	   private boolean excluded = false;
	   private int numberOfExcludedLines = 0;
	   private String layoutDataSetName;
	   private String layoutMemberName;
	   /**
	    * Starts as an empty list, so getRecordFields returns null only if null was passed to
	    * setRecordFields.
	    */
	   private List<FileMasterRecordField> recordFields = new ArrayList<FileMasterRecordField>();	   
	   private boolean lastRecord = false;
	   private boolean layoutChange;
	   private boolean fieldWithErrorAfterEditing;
	   private boolean hasVSAMKey = false;
	   /**
	    * Keys run 1 to size with no gaps, and each value is a level number and a layout id joined
	    * by one space, as written by addLayoutLevelOrder.
	    */
	   private HashMap<Integer,String> layoutLevelsOrder = new HashMap<Integer,String>();
	
	  public FileMasterRecord() {}
	  
	  public FileMasterRecord(int length, String label, String status,
				boolean excluded) {
		this.length = length;
		this.label = label;
		this.status = status;
		this.excluded = excluded;
	  }

	   public String getLabelForRecord() {
			return labelForRecord;
		}

		public void setLabelForRecord(String labelForRecord) {
			this.labelForRecord = labelForRecord;
		}
		
		 public String getLayoutDataSetName() {
			return layoutDataSetName;
		}

		public void setLayoutDataSetName(String layoutDataSetName) {
			this.layoutDataSetName = layoutDataSetName;
		}

		public int getTableRowNumber() {
			return tableRowNumber;
		}

		public void setTableRowNumber(int tableRowNumber) {
			this.tableRowNumber = tableRowNumber;
		}

	  public int getNumber() {
		  return number;
	  }

	  public void setNumber(int number) {
		  this.number = number;
	  }
	  public int getRRN() {
			return rrn;
		}

		public void setRRN(int rrn) {
			this.rrn = rrn;
		}   
	  
	  public String getLayoutMemberName() {
			return layoutMemberName;
		}

		public void setLayoutMemberName(String layoutMemberName) {
			this.layoutMemberName = layoutMemberName;
		}
		
	  /**
	   * Returns the live list, so a caller that adds or removes fields changes this record
	   * directly.
	   */
	  public List<FileMasterRecordField> getRecordFields() {
		  return recordFields ;
	  }

	  public void setRecordFields(List<FileMasterRecordField> recordFields) {
		  this.recordFields = recordFields;
	  }
	  
	  public int getLength() {
		  return length;
	  }

	  public void setLength(int length) {
		  this.length = length;
	  }

	  public String getLabel() {
		  return label;
	  }

	  public void setLabel(String label) {
		  this.label = label;
	  }

	  public String getStatus() {
		  return status;
	  }

	  public void setStatus(String status) {
		  this.status = status;
	  }
	  
	   public boolean isExcluded() {
			return excluded;
	   }
	  public void setExcluded(boolean excluded) {
		  this.excluded = excluded;
	  }
	  
	  @Override
	  public Object getAdapter (Class adapter){
			if (adapter.isAssignableFrom(this.getClass())) {
				return this ;
			}
			return null ;
		}

	public void setLastRecord(boolean endOfFile) {
		this.lastRecord = endOfFile;
		
	}
	
	public boolean isLastRecord() {
		return lastRecord ;
	}
	
	public boolean getLayoutChange() {
		return layoutChange;
	}
	
	public void setLayoutChange(boolean layoutChange) {
		this.layoutChange = layoutChange;
	}
	
	/**
	 * Returns the live map, so entries added here by a caller affect later addLayoutLevelOrder
	 * calls.
	 */
	public HashMap<Integer, String> getLayoutLevelsOrder() {
		return layoutLevelsOrder;
	}

	/**
	 * Scans keys 1 to size, splits each value on whitespace and compares its first token with the
	 * given level number. A match returns with no change; otherwise the pair is appended under key
	 * size + 1. Example: {1:"01 A"} plus ("02","B") gives {1:"01 A", 2:"02 B"}, and a later
	 * ("01","C") changes nothing.
	 */
	public void addLayoutLevelOrder(String layoutLevelNumber , String layoutId) {
		String oldValue = "";
		int key =layoutLevelsOrder.size();
		// get(x) must find a value for every key from 1 to size, so the keys have to stay
		// contiguous from 1.
		for (int x = 1; x <= layoutLevelsOrder.size();x++){
			oldValue = layoutLevelsOrder.get(x);
			// Only token 0 is compared, so a layout id containing spaces does not affect the
			// duplicate check.
			String[] values = oldValue.split("\\s");
			if (values[0].equals(layoutLevelNumber)){
				return ;
			}
		}
		key = layoutLevelsOrder.size() + 1;
		layoutLevelsOrder.put(key, layoutLevelNumber+ " "+ layoutId);
	}	
	
	public int getNumberOfExcludedLines() {
		return numberOfExcludedLines;
	}
	public void setNumberOfExcludedLines(int numberOfExcludedLines) {
		this.numberOfExcludedLines = numberOfExcludedLines;
	}
	public boolean hasFieldWithErrorAfterEditing() {
		return fieldWithErrorAfterEditing;
	}
	public void setFieldWithErrorAfterEditing(
			boolean fieldWithErrorAfterEditing) {
		this.fieldWithErrorAfterEditing = fieldWithErrorAfterEditing;
	}
	public void setHasVSAMKey(boolean hasVSAMKey) {
		this.hasVSAMKey = hasVSAMKey;
	}
	
	public boolean hasVSAMKey() {
		return this.hasVSAMKey ;
	}
}
