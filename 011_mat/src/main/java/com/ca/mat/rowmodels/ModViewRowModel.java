/*
 * Flattens one XML element that carries both load module attributes and CSECT attributes into a
 * nineteen-column row. Every text field defaults to the empty string and is trimmed when its
 * attribute is present, so the text columns are never null. TPCT is the only numeric value: it is
 * parsed as a Double and stays null when absent. getArray puts the module and CSECT columns first
 * and the module configuration after them, an order that differs from both the field order and the
 * parse order.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 *
 * This is the subset of IXmlAttrHandler relevant
 * for this type of Row Model. A ModViewRowModel is an object to hold the CSECT load module component 
 * records. 
 */

public class ModViewRowModel extends MATTableRow implements IXmlAttrHandler {
    static final String cacopyright = "Copyright \u00a9 2015 Example Corp";

	/**
	 * The module name appears as the first column and is returned by getModule.
	 */
	private String tmodule = "";
	// MODULE CONFIGURMENT ATTRIBUTES
	 private String modamode ="";
	 private String modcomp ="";
	 private String modcompv ="";
	 private String moddate ="";
	 private String moddsn ="";
	 private String modexec ="";
	 private String modload ="";
	 private String modovly ="";
	 private String modrent ="";
	 private String modreus ="";
	 private String modrmode ="";
	 private String modtype ="";
	// CSECT TABLE ATTRIBUTES
	 private String tcsect ="";
	 private String tfunc ="";
	 private String tlength ="";
	 private String tloc ="";
	 private String toffset ="";
	 /**
	  * Stays null when TPCT is missing, so that cell holds null rather than an empty string.
	  */
	 private Double tpct = null;
	 
	private static final String sourceClass = ModViewRowModel.class.getName();
	Logger log = Logger.getLogger(sourceClass);

	/**
	 * Logger.getLevel returns null when the level is inherited, so this may be null.
	 */
	Level baseLevel = log.getLevel();

	public ModViewRowModel() {
		this(null);
	}   

	public ModViewRowModel(MATTableModel parent) {
		super(parent);
	}

    @Override
    public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String tag ) {
    	// Each attribute is read on its own; a missing one leaves only that field at its default,
    	// so a partial element still yields a row.
    	ModViewRowModel item = new ModViewRowModel(model);
    	
        String value;
        value = attr.getValue("TMODULE");      
        if ( value != null) {
            item.tmodule = value.trim();
        }
        value = attr.getValue("MODAMODE");      
        if ( value != null) {
            item.modamode = value.trim();
        }
        value = attr.getValue("MODCOMP");      
        if ( value != null) {
            item.modcomp = value.trim();
        }
        value = attr.getValue("MODCOMPV");      
        if ( value != null) {
            item.modcompv = value.trim();
        }
        value = attr.getValue("MODDATE");      
        if ( value != null) {
            item.moddate = value.trim();
        }
        value = attr.getValue("MODDSN");      
        if ( value != null) {
            item.moddsn = value.trim();
        }
        value = attr.getValue("MODEXEC");      
        if ( value != null) {
            item.modexec = value.trim();
        }
        value = attr.getValue("MODLOAD");      
        if ( value != null) {
            item.modload = value.trim();
        }
        value = attr.getValue("MODOVLY");      
        if ( value != null) {
            item.modovly = value.trim();
        }
        value = attr.getValue("MODRENT");      
        if ( value != null) {
            item.modrent = value.trim();
        }
        value = attr.getValue("MODREUS");      
        if ( value != null) {
            item.modreus = value.trim();
        }
        value = attr.getValue("MODRMODE");      
        if ( value != null) {
            item.modrmode = value.trim();
        }
        value = attr.getValue("MODTYPE");      
        if ( value != null) {
            item.modtype = value.trim();
        }
        value = attr.getValue("TCSECT");      
        if ( value != null) {
            item.tcsect = value.trim();
        }
        value = attr.getValue("TFUNC");      
        if ( value != null) {
            item.tfunc = value.trim();
        }
        value = attr.getValue("TLENGTH");      
        if ( value != null) {
            item.tlength = value.trim();
        }
        value = attr.getValue("TLOC");      
        if ( value != null) {
            item.tloc = value.trim();
        }
        value = attr.getValue("TOFFSET");      
        if ( value != null) {
            item.toffset = value.trim();
        }
        value = attr.getValue("TPCT");      
        if ( value != null) {
            // The only parse step: text like "12.5" becomes 12.5, while non-numeric text throws
            // NumberFormatException and the whole row is lost.
            item.tpct = Double.valueOf(value) ;
        }

        return item;
    }
	 
	protected Object[] getArray() {
		// Columns run module, CSECT, offset, length, function, location, percentage, then the
		// module configuration values ending with the data set name; moving an entry shifts every
		// column after it in the table.
		return new Object [] { 
				tmodule, 
				tcsect, 
				toffset, 
				tlength, 
				tfunc, 
				tloc, 
				tpct, 
				modtype, 
				moddate, 
				modcomp, 
				modcompv,
				modamode,
				modrmode,
				modrent,
				modreus,
				modovly,
				modload,
				modexec,
				moddsn
				
		};
	}

	/**
	 * Returns the trimmed TCSECT value, or the empty string if the element had none.
	 */
	public String getCsect() {
		return this.tcsect;
	}

	public String getModule() {
		return this.tmodule;
	}
	
}
