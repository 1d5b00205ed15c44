/*
 * Turns the XML attributes of one pool view element into a table row with three displayed values
 * and getters for group, type, pool type, size and hit ratio. handleAttributes, called on a
 * template instance, returns a new row bound to the given table model, parsing numbers with
 * Integer.valueOf and trimming text.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class PoolViewRowModel extends MATTableRow  implements IXmlAttrHandler {
		
		static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";
		
		private static final String sourceClass = 
				PoolViewRowModel.class.getName();
		Logger log = Logger.getLogger(sourceClass);
		Level baseLevel = log.getLevel();

		private Integer poolbfsz  = null;
		private Integer poolid  = null;
		private String poolptyp = "";
		private Integer poolsize  = null;
		private String pooltgrp = "";
		private String pooltrat = "";
		private String poolttyp = "";
		private String pooltxt = "";
		
		public PoolViewRowModel() {
			this(null);
		}
		
		public PoolViewRowModel(MATTableModel tableModel) {
			super(tableModel);
		}
		
		@Override
		public MATTableRow handleAttributes(Attributes attrs, MATTableModel tableModel,
				String parameter) {
			// Absent attributes leave the defaults: empty strings for text, null for numbers; a
			// non-integer numeric attribute makes Integer.valueOf throw NumberFormatException.
			PoolViewRowModel rowObject = new PoolViewRowModel(tableModel);
			String tempStr = null;
			
			tempStr = attrs.getValue("POOLBFSZ");
			if (tempStr != null) {
				rowObject.poolbfsz = Integer.valueOf(tempStr);
			}
			
			tempStr = attrs.getValue("POOLID");
			if (tempStr != null) {
				rowObject.poolid = Integer.valueOf(tempStr);
			}
			
			tempStr = attrs.getValue("POOLPTYP");
			if (tempStr != null) {
				rowObject.poolptyp = tempStr.trim();
			}
			
			tempStr = attrs.getValue("POOLSIZE") ;
			if (tempStr != null) {
				rowObject.poolsize = Integer.valueOf(tempStr);
			}
			
			tempStr = attrs.getValue("POOLTGRP");
			if (tempStr != null) {
				rowObject.pooltgrp = tempStr.trim();
			}
			
			tempStr = attrs.getValue("POOLTRAT");
			if (tempStr != null) {
				rowObject.pooltrat = tempStr.trim();
			}
			
			tempStr = attrs.getValue("POOLTTYP");
			if (tempStr != null) {
				rowObject.poolttyp = tempStr.trim();
			}
			
			tempStr = attrs.getValue("POOLTXT");
			if (tempStr != null) {
				rowObject.pooltxt = tempStr.trim();
			}
			
			return rowObject;
		}


		@Override
		protected Object[] getArray() {
		    // Only these three of the eight parsed fields are returned as row values.
		    Object [] objArr = {poolttyp, pooltgrp, pooltxt};
			return objArr;
		}

		public String getGroup() {
			return pooltgrp;
		}

	   
		public String getType() {
				return poolttyp;
		}

		public String getPoolType() {
			return poolptyp;
		}
        
	    public String getPoolSize() {
	    	// Expects poolsize to be set, which needs POOLSIZE in the parsed element; the number
	    	// is returned unpadded.
	    	return poolsize.toString();
	    }

	    public String getHitRatio() {
	    	// Returns the POOLTRAT text trimmed but not converted to a number.
	    	return pooltrat;
	    }

}
