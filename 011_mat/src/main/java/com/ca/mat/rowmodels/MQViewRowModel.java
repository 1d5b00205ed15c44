/*
 * Builds a five-column row for one queue: queue manager, queue description and three numeric
 * values read from an XML element. The text attributes are trimmed; the numeric ones are parsed as
 * Double and stay null when their attribute is missing. The getters expose the manager name and
 * the three numbers.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * A MQView row model representing a queue manager, queue description, and active, wait and total values.
 */

public class MQViewRowModel extends MATTableRow implements IXmlAttrHandler {
    static final String cacopyright = "Copyright \u00a9 2015 Example Corp";
 
    /**
     * The Double fields start as null, so getWait, getAct and getTot return null for a row whose
     * element lacked the matching attribute; unboxing that result into a double throws
     * NullPointerException.
     */
    private Double Totl = null;
    private Double Wait = null;
    private Double Actv = null;
    private String QueueDescrption = ""; 
    private String QueueManager = "";

	private static final String sourceClass = MQViewRowModel.class.getName();
	Logger log = Logger.getLogger(sourceClass);

	/**
	 * Null unless a level was set on this logger itself, per Logger.getLevel.
	 */
	Level baseLevel = log.getLevel();

	public MQViewRowModel() {
		this(null);
	}   
	
	public MQViewRowModel(MATTableModel parent) {
		super(parent);
	}

    @Override
    public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String tag ) {
    	MQViewRowModel item = new MQViewRowModel(model);
    	
        String value;
        value = attr.getValue("QMNGR");
        if ( value != null) {
            item.QueueManager = value.trim();
        }
        value = attr.getValue("QDESC");
        if ( value != null) {
            item.QueueDescrption = value.trim();
        }
        // The attribute names do not follow the field names: QCPU fills Actv, QPCT fills Wait and
        // QTOT fills Totl.
        value = attr.getValue("QCPU");
        if ( value != null) {
            // Double.valueOf throws NumberFormatException on non-numeric text, so no row is
            // returned for such an element.
            item.Actv = Double.valueOf(value) ;
        }
        value = attr.getValue("QPCT");
        if ( value != null) {
            item.Wait = Double.valueOf(value) ;
        }
        value = attr.getValue("QTOT");
        if ( value != null) {
            item.Totl = Double.valueOf(value) ;
        }

        return item;
    }
    
	@Override
	protected Object[] getArray() {
		// Column order is manager, description, Actv, Wait, Totl, which the table model's column
		// layout must follow.
		return new Object [] { QueueManager, QueueDescrption, Actv, Wait, Totl };
	}

	public String getQueueManager() {
		return this.QueueManager;
	}

	public Double getWait() {
		return this.Wait;
	} 

	public Double getAct() {
		return this.Actv;
	} 

	public Double getTot() {
		return this.Totl;
	} 
}
