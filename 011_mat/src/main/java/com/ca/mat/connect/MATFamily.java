package com.ca.mat.connect;

import org.eclipse.swt.widgets.Display;

/**
 * Holds a display, one of the TYPE_ constants and an optional DSN; the type is fixed at
 * construction while the DSN can be set later and stays null until set.
 */
public class MATFamily {
	private Display display;
	public static final int TYPE_ALL = 0;
	public static final int TYPE_ANALYSIS = 1;
	public final static int TYPE_MONITORS = 2;
	public final static int TYPE_HISTORY = 3;
	public static final int TYPE_STATUS = 4;
	private int type;
	private String dsn;
	
	/***
	 * Constructor 
	 * @param display - Display object passed in constructor call
	 * @param type - one of the TYPE_ constants
	 */
	public MATFamily(Display display, int type){
		this.display = display;
		this.type = type;
	}

	public void setDSN(String dsn){
		this.dsn = dsn;		
	}
	public String getDSN(){
		return this.dsn;
	}
	public int getType() {
		return type;
	}

	public Display getDisplay() {
		return display;
	}
}
