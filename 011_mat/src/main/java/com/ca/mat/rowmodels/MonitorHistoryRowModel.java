/*
 * Turns one XML element from a monitoring history into a table row by converting its attributes
 * into strings and integers. The values are exposed both as a fixed column array and through
 * getters. handleAttributes builds a new row for the given table model, records the name it is
 * passed as the location name, then reads each attribute by its upper-case key. The value -1 marks
 * missing data: integer fields stay null, most text fields become "N/A", and a few text fields
 * keep their starting value. compareAnalysisFields tests two parsed rows for equal analysis
 * results.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class MonitorHistoryRowModel extends MonitorRowModel implements IXmlAttrHandler{

	static final String cacopyright = "Copyright " + '\u00A9' + " 2015 CA";

	static final private String sourceClass = MonitorHistoryRowModel.class.getName();
	Logger log = Logger.getLogger(sourceClass);

    /**
     * Captured once per instance when the row is created. Logger.getLevel returns null when the
     * level is inherited from a parent logger.
     */
    Level baseLevel = log.getLevel();
	
	//****** SelJob Header Values
	private String SELJOB = "";
	/**
	 * Integer fields stay null when their attribute is absent or holds -1, and these nulls go into
	 * the column array as they are.
	 */
	private Integer RUN = null;
	private String SDATE = "";
	private String STIME = "";
	//****** SelJob Trailer Values
	private String CPUTIME = "";
	private Integer EXCPCNT = null;
	private String SIORATE = null;
	private String ACTIVE = null;
	private String WAIT = null;
	private String NONDISP = null;
	//****** SelJob REOF Values
	private String profileName = "";
	private String locationName = "";
	private String samplesUsed = null;
	private String cpuMdl = "";
	private String cpuSerial = "";
	private String cpuType = "";
	private String elapsedTime = "";
	private Integer errorSamples = null;
	private String exists = "";
	private String invocationDate = "";
	private String invocationTime = "";
	private String datasetName = "";
	private String osLvl = "";
	private Integer pageInCount = null;
	private String procDelay = null;
	private Integer requestedObservations = null;
	private String observationRate = "";
	private String measuredASID = "";
	private String measuredJobID = "";
	private String measuredProgram = "";
	private String measuredStep = "";
	private String measuredProcstep = "";
	private String SMFID = "";
	private Integer strgAbo = null;
	private Integer strgBel = null;
	private String swapped = null;
	private String system = "";
	/**
	 * Unlike the other text fields this one has no initial value, so it stays null when TOTSAMP is
	 * absent.
	 */
	private String samplesCollected;
	
	
	/** 
	 * Constructor
	 */
	public MonitorHistoryRowModel(){
		// Leaves the table model null and the location name empty. RUN stays null, so getRun on
		// such an instance throws.
		this(null, "");
	}
	
	/**
	 * Constructor
	 * @param dataset parent dataset
	 */
	public MonitorHistoryRowModel(MATTableModel dataset, String locationName){
		
		super(dataset);
		this.locationName = locationName;
	}
	
	/**
	 * The position of each value is fixed, with index 0 holding SELJOB, 1 RUN, 2 SDATE and so on
	 * through 35, cpuSerial. profileName and locationName are held on the row but not placed in
	 * the array.
	 */
	protected Object[] getArray(){
		return new Object[]{
				this.SELJOB, 
				this.RUN,		
				this.SDATE,
				this.STIME,
				this.CPUTIME,
				this.EXCPCNT,			
				this.SIORATE,
				this.ACTIVE, 
				this.WAIT,
				this.NONDISP,
				this.procDelay,
				this.swapped,
				this.observationRate,
				this.samplesCollected,
				this.samplesUsed,
				this.elapsedTime,
				this.measuredJobID,
				this.measuredStep,
				this.measuredProcstep,
				this.measuredProgram,
				this.measuredASID,				
				this.system,
				this.SMFID,
				this.exists,
				this.datasetName,
				this.invocationDate,
				this.invocationTime,
				this.requestedObservations,
				this.errorSamples,
				this.strgAbo,
				this.strgBel,
				this.pageInCount,
				this.osLvl,
				this.cpuType,
				this.cpuMdl,
				this.cpuSerial
				
		};
	}

	@Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel dataset,
			String datasetName) {
		// The datasetName argument becomes the row's location name. The datasetName field is
		// filled separately, later, from the NDSN attribute.
		MonitorHistoryRowModel result = new MonitorHistoryRowModel(dataset, datasetName);
		String value = null;
		value = attr.getValue("SELJOB");
		if (value != null) result.SELJOB = getValidString(value.trim());
		value = attr.getValue("RUN");
		// RUN has no -1 check, so any value is parsed. Text that is not a decimal integer makes
		// Integer.valueOf throw NumberFormatException out of this method, and no row is returned.
		if (value != null) result.RUN = Integer.valueOf(value.trim());
		value = attr.getValue("SDATE");
		if (value != null) result.SDATE = getValidString(value.trim());
		value = attr.getValue("STIME");
		if (value != null) result.STIME = getValidString(value.trim());		
		value = attr.getValue("CPUTIME");
		if (value != null) result.CPUTIME = getValidString(value.trim());
		value = attr.getValue("EXCPCNT");
		// "-1" marks a missing value and leaves the field null. The text is trimmed before the
		// check and before Integer.valueOf.
		if (value != null && !value.trim().equals("-1")) result.EXCPCNT = Integer.valueOf(value.trim());
		value = attr.getValue("SIORATE");
		// For this group of text fields the -1 test is made on the raw attribute text. A match
		// leaves the field at its starting value, which is null here and "" for CPUMDL and
		// CPUTYPE. Any other value is stored trimmed, without the "N/A" substitution.
		if (value != null && !value.equals("-1")) result.SIORATE = value.trim();
		value = attr.getValue("ACTIVE");
		if (value != null && !value.equals("-1")) result.ACTIVE = value.trim();
		value = attr.getValue("WAIT");
		if (value != null && !value.equals("-1")) result.WAIT = value.trim();
		value = attr.getValue("NONDISP");
		if (value != null && !value.equals("-1")) result.NONDISP = value.trim();
		value = attr.getValue("TNROF");
		if (value != null) result.profileName = getValidString(value.trim());
		value = attr.getValue("ANASAMP");
		// ANASAMP is only trimmed, so -1 is kept as the text "-1" rather than becoming null or
		// "N/A". compareAnalysisFields compares this stored text.
		if (value != null) result.samplesUsed = value.trim();
		value = attr.getValue("CPUMDL");
		if (value != null && !value.equals("-1")) result.cpuMdl = value.trim();
		value = attr.getValue("CPUSER");
		if (value != null) result.cpuSerial = getValidString(value.trim());
		value = attr.getValue("CPUTYPE");
		if (value != null && !value.equals("-1")) result.cpuType = value.trim();
		value = attr.getValue("ELAPSTIM");
		if (value != null) result.elapsedTime = getValidString(value.trim());
		value = attr.getValue("ERRSAMP");
		if (value != null && !value.trim().equals("-1")) result.errorSamples = Integer.valueOf(value.trim());
		value = attr.getValue("EXIST");
		if (value != null) result.exists = getValidString(value.trim());
		value = attr.getValue("LDATE");
		if (value != null) result.invocationDate = getValidString(value.trim());
		value = attr.getValue("LTIME");
		if (value != null) result.invocationTime = getValidString(value.trim());
		value = attr.getValue("NDSN");
		if (value != null) result.datasetName = getValidString(value.trim());
		value = attr.getValue("OSLVL");
		if (value != null) result.osLvl = getValidString(value.trim());
		value = attr.getValue("PAGEIN");
		if (value != null && !value.trim().equals("-1")) result.pageInCount = Integer.valueOf(value.trim());
		value = attr.getValue("PROCDLY");
		if (value != null && !value.equals("-1")) result.procDelay = value.trim();
		value = attr.getValue("REQSAMP");
		if (value != null && !value.trim().equals("-1")) result.requestedObservations = Integer.valueOf(value.trim());
		value = attr.getValue("SAMPRATE");
		if (value != null) result.observationRate = getValidString(value.trim());
		value = attr.getValue("SELASID");
		if (value != null) result.measuredASID = getValidString(value.trim());
		value = attr.getValue("SELPROG");
		if (value != null) result.measuredProgram = getValidString(value.trim());
		value = attr.getValue("SELPSTEP");
		if (value != null) result.measuredProcstep = getValidString(value.trim());
		value = attr.getValue("SELSTEP");
		if (value != null) result.measuredStep = getValidString(value.trim());
		value = attr.getValue("SELJOBID");
		if (value != null) result.measuredJobID = getValidString(value.trim());
		value = attr.getValue("SMFID");
		if (value != null) result.SMFID = getValidString(value.trim());
		value = attr.getValue("STRGABV");
		if (value != null && !value.trim().equals("-1")) result.strgAbo = Integer.valueOf(value.trim());
		value = attr.getValue("STRGBEL");
		if (value != null && !value.trim().equals("-1")) result.strgBel = Integer.valueOf(value.trim());
		value = attr.getValue("SWAPPED");
		if (value != null && !value.equals("-1")) result.swapped = value.trim();
		value = attr.getValue("SYSTEM");
		if (value != null) result.system = getValidString(value.trim());
		value = attr.getValue("TOTSAMP");
		if (value != null) result.samplesCollected = getValidString(value.trim());
		
		
		return result;
	}
	
	
	/**
	 * Callers pass text that is already trimmed, so an attribute of " -1 " arrives as "-1" and is
	 * shown as "N/A". Any other string, including "", is returned unchanged.
	 */
	private String getValidString(String str){

		if (str == null || str.equals("-1")) return "N/A";
		return str;
	}


	/**
	 * Holds the TNROF attribute, with -1 turned into "N/A".
	 */
	public String getProfileName() {
		return profileName;
	}



	public String getStartDate() {
		return SDATE;
	}



	public String getStartTime() {
		return STIME;
	}


	public String getDatasetName() {
		return datasetName;
	}


	public String getExists() {
		return exists;
	}


	public String getInvocationDate() {
		return invocationDate;
	}


	public String getInvocationTime() {
		return invocationTime;
	}



	/**
	 * Auto-unboxing RUN throws NullPointerException when RUN is null. That happens when the row
	 * came straight from a constructor, or from an element without a RUN attribute.
	 */
	public int getRun() {
		return RUN;
	}
	
	/**
	 * Compare analysis fields of two instances.
	 * Analysis fields are CPUTIME, EXCPCNT, SIORATE and samples used.
	 * Method return false if any field is not equal otherwise true.
	 * 
	 * @param other - instance for comparing
	 * 
	 * @return True if all analysis fields are equal.
	 */
	public boolean compareAnalysisFields(MonitorHistoryRowModel other){
		
		// Checks stop at the first mismatch, in the order CPUTIME, EXCPCNT, SIORATE, samples used.
		// For the three nullable fields two nulls count as equal, so two rows both parsed with
		// EXCPCNT="-1" match, while -1 against 0 does not.
		boolean result;
		// In the shown code CPUTIME starts as "" and is set only through getValidString, so it is
		// never null and is compared directly. other must not be null.
		if(!this.CPUTIME.equals(other.CPUTIME))  return false;
		
		// Compare Excpcnt
		if(this.EXCPCNT == null) result = other.EXCPCNT == null;
		else result = this.EXCPCNT.equals(other.EXCPCNT);
		
		if(!result) return false;
		
		// Compare SioRate
		if(this.SIORATE == null) result = other.SIORATE == null;
		else result = this.SIORATE.equals(other.SIORATE);
		
		if(!result) return false;
		
		// Compare SamplesUsed
		if(this.samplesUsed == null) result = other.samplesUsed == null;
		else result = this.samplesUsed.equals(other.samplesUsed);
		
		return result;
	}


}
