package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

/**
 *
 * A row of the log view holding a log level, message, time stamp and detail lines.
 */

public class LogViewRowModel extends MATTableRow {
    String level;
    String message;
    Date datetime;
    List<String> details;
    
    /**
     * SimpleDateFormat is not thread-safe; each row holds its own instance. "HH" is the 24-hour
     * clock, so 13:05 prints as 13:05.
     */
    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    
	public LogViewRowModel(MATTableModel parent, String level, String message, Date datetime) {
		// Passes a new empty list so getDetails never returns null for rows built this way.
		this(parent, level, message, datetime, new ArrayList<String>());
	}	

	
	public LogViewRowModel(MATTableModel parent, String level, String message, Date datetime, List<String> details) {
		super(parent);
		this.level = level;
		this.message = message;
		this.datetime = datetime;
		this.details = details;
	}

	@Override
	protected Object[] getArray() {
		return new Object [] { level, message, datetime };
	}

	public String getMessage() {
		return this.message;
	}
	
	public List<String> getDetails() {
		return details;
	}
    
	public int getStatus() {
		// Status code derived from the log level: 4 severe, 2 warning, 1 otherwise
		if(this.level.equals(Level.SEVERE.getName())) {
			return 4;
		} else if(this.level.equals(Level.WARNING.getName())) {
			return 2;
		} else {
			return 1;
		}
	}

	public String getDateTimeStr() {
		// A null datetime makes format throw.
		return dateFormat.format(this.datetime);
	}


	public String getLevel() {
		return this.level;
	}
}
