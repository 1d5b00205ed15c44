/*
 * Converts one XML element describing queue activity into a twelve-column table row. Text
 * attributes are trimmed and stored as-is; the CPU, percentage and total values are parsed as
 * Double and stay null when absent. Four counter attributes are parsed as integers and turned back
 * into text, with -1 shown as "NA". The QQNC8 value is kept outside the displayed columns and is
 * reachable only through getQQNC8.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * A table row holding MQ queue activity data.
 */

public class MQQueueActivityRowModel extends MATTableRow implements IXmlAttrHandler {
    static final String cacopyright = "Copyright \u00a9 2015 Example Corp";

    Logger log = Logger.getLogger(getClass().getName());
    
    private String qname = "";
    private String qtype = "";
    /**
     * The counters QCTR, QLMX and QLAV read "NA" when their attribute is missing, while QLMN stays
     * null in that case.
     */
    private String qctr = "NA";
    private Double qcpu = null;
    private Double qpct = null;
    private Double qtot = null;
    private String qlmn = null;
    private String qlmx = "NA";
    private String qlav = "NA";
    private String qdesc = "";
    private String qapi = "";
    private String qfunc = "";
	private String qqnc8 = "";
    
  

	public MQQueueActivityRowModel(MATTableModel parent) {
		super(parent);

	}
	public MQQueueActivityRowModel() {
		this(null);
	}
	

	@Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String tag ) {
	   
		MQQueueActivityRowModel item = new MQQueueActivityRowModel(model);

       String temp;
       
       temp = attr.getValue("QNAME");
       if ( temp != null) {
           item.qname = temp.trim();
       }
       temp = attr.getValue("QTYPE");
       if ( temp != null) {
    	     item.qtype = temp.trim();
       }
       temp = attr.getValue("QCTR");
       if ( temp != null) {
    	   // The literal -1 is boxed to Integer so equals compares values. Example: "-1" gives
    	   // "NA" and "0042" gives "42", since the round trip through Integer drops leading zeros.
    	   // Text with spaces or non-digits throws NumberFormatException.
    	   if(Integer.valueOf(temp).equals(-1)){
    		   item.qctr = "NA";
    	   }
    	   else{
          	item.qctr = Integer.valueOf(temp).toString();
    	   }
       }
       temp = attr.getValue("QCPU");
       if ( temp != null) {
          	// Double.valueOf tolerates surrounding whitespace but throws NumberFormatException on
          	// non-numeric text, so one bad value aborts building the whole row.
          	item.qcpu = Double.valueOf(temp);
       }
       temp = attr.getValue("QPCT");
       if ( temp != null) {
          	item.qpct = Double.valueOf(temp);
       }
       temp = attr.getValue("QTOT");
       if ( temp != null) {
    	     item.qtot = Double.valueOf(temp);
       }
       temp = attr.getValue("QLMN");
       if ( temp != null) {
      	   if(Integer.valueOf(temp).equals(-1)){
    		   item.qlmn = "NA";
    	   }
    	   else{
            item.qlmn = Integer.valueOf(temp).toString();
    	   }
       }
       temp = attr.getValue("QLMX");
       if ( temp != null) {
    	if(Integer.valueOf(temp).equals(-1)){
   		   item.qlmx = "NA";
   	   }
   	   else{
        item.qlmx = Integer.valueOf(temp).toString();
   	  }
       }
       temp = attr.getValue("QLAV");
       if ( temp != null) {
      	   if(Integer.valueOf(temp).equals(-1)){
         	item.qlav ="NA";
      	   }
      	   else{
    		   item.qlav = Integer.valueOf(temp).toString();
      	   }
       }
       temp = attr.getValue("QDESC");
       if ( temp != null) {
    	   item.qdesc = temp.trim();
       }
       temp = attr.getValue("QAPI");
       if ( temp != null) {
      	item.qapi = temp.trim();
       }
       temp = attr.getValue("QFUNC");
       if ( temp != null) {
      	item.qfunc = temp.trim();
       }
       temp = attr.getValue("QQNC8");
       if ( temp != null) {
          	item.qqnc8 = temp.trim();
       }
       return item;
        
	}
    
	@Override
	protected Object[] getArray() {
		// The position of each value must match the column order of the table model; qqnc8 is
		// deliberately left out of the columns.
		return new Object [] { 
				qname, 
				qtype,
				qctr, 
				qcpu, 
				qpct,
				qtot,
				qlmn,
				qlmx,
				qlav,
				qdesc,
				qapi,
				qfunc
		};	       
			
		
	}

	public String getQQNC8() {
		return qqnc8;
		
	}


    /**
     * Returns the QTYPE attribute value, trimmed, or the empty string if it was absent.
     */
    public String getRequestType() {
		return qtype;
	}
	public String getQueue() {
		return qname;
	}
	
}
