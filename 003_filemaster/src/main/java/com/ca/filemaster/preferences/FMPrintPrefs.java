/*
 * Holds the print settings: sysout class and writer, copy count, print dataset and member,
 * destination printer, JES nodes, destination flags, and allocation options. The copy-count getter
 * never reports 0. The last two fields can be set only through the constructor.
 */
package com.ca.filemaster.preferences;

public class FMPrintPrefs {

    protected String SysoutClass = "";
    protected int NoCopies = 1; 
    protected String PrintDSN = "";
    protected String PrintMember = "";	
    protected String DestPrinter = "";
    protected String ExtJESNode = "";
    protected String UserJESNode = "";
    protected String SysoutWriter = "";
    protected boolean definePrintDest = false;
    /**
     * The constructor always overwrites this default of 1.
     */
    protected int printDestSel = 1;
    /**
     * Has no setter, so it keeps its constructor value for the object's whole life, and the same
     * holds for newAllocationType.
     */
    private String dataSetDisposition;
	private String newAllocationType;

	/**
	 * The parameter order differs from the field order, because definePrintDest comes third.
	 * Callers must match positions rather than the field list.
	 */
	public FMPrintPrefs(String sysoutClass, int noCopies, boolean definePrintDest, String printDSN,
			String printMember, String destPrinter, String extJESNode, String userJESNode, String sysoutWriter, int printDestSel, 
			String dataSetDisposition, String newAllocationType) {
		super();
		SysoutClass = sysoutClass;
		NoCopies = noCopies;
		PrintDSN = printDSN;
		PrintMember = printMember;
		DestPrinter = destPrinter;
		ExtJESNode = extJESNode;
		UserJESNode = userJESNode;
		SysoutWriter = sysoutWriter;
		this.definePrintDest = definePrintDest;
		this.printDestSel = printDestSel;
		this.dataSetDisposition = dataSetDisposition;
		this.newAllocationType = newAllocationType;
	}
	
	public int getPrintDestSel() {
		return printDestSel;
	}



	public void setPrintDestSel(int printDestSel) {
		this.printDestSel = printDestSel;
	}



	public boolean isDefinePrintDest() {
		return definePrintDest;
	}



	public void setDefinePrintDest(boolean definePrintDest) {
		this.definePrintDest = definePrintDest;
	}



	public String getSysoutClass() {
		return SysoutClass;
	}

	public void setSysoutClass(String sysoutClass) {
		SysoutClass = sysoutClass;
	}

	/**
	 * A stored 0 reads as 1, so setNoCopies(0) then getNoCopies() gives 1. Other values, negatives
	 * included, pass through unchanged.
	 */
	public int getNoCopies() {
		return (NoCopies == 0)? 1:NoCopies;
	}

	public void setNoCopies(int noCopies) {
		NoCopies = noCopies; 
	}

	public String getPrintDSN() {
		return PrintDSN;
	}

	public void setPrintDSN(String printDSN) {
		PrintDSN = printDSN;
	}

	public String getPrintMember() {
		return PrintMember;
	}

	public void setPrintMember(String printMember) {
		PrintMember = printMember;
	}

	public String getDestPrinter() {
		return DestPrinter;
	}

	public void setDestPrinter(String destPrinter) {
		DestPrinter = destPrinter;
	}

	public String getExtJESNode() {
		return ExtJESNode;
	}

	public void setExtJESNode(String extJESNode) {
		ExtJESNode = extJESNode;
	}

	public String getUserJESNode() {
		return UserJESNode;
	}

	public void setUserJESNode(String userJESNode) {
		UserJESNode = userJESNode;
	}

	public String getSysoutWriter() {
		return SysoutWriter;
	}

	public void setSysoutWriter(String sysoutWriter) {
		SysoutWriter = sysoutWriter;
	}

	public String getDataSetDisposition() {
		return dataSetDisposition;
	}

	public String getNewAllocationType() {
		return newAllocationType;
	}
    
    
	
}
