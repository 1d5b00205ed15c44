/*
 * Models one row of the monitor profile table: a flat record of profile settings, nearly all held
 * as strings, built from the attributes of one XML element. handleAttributes works as a factory.
 * It reads each named attribute, trims it and stores it in a fresh row tied to the given table
 * model and data set name. Absent attributes stay as empty strings. getArray turns a row into
 * positional cell values, getTooltip renders a multi-line summary, and changed compares two rows
 * on a handful of key fields. getDefaultProfile builds an unattached row preloaded with suggested
 * values from the monitor manager's tun profile and the connected server's tunssp settings.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.connect.ServerProxy;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.tuntables.TunprofRowModel;
import com.ca.mat.rowmodels.tuntables.TunsspRowModel;

import org.eclipse.swt.widgets.Display;
import org.xml.sax.Attributes;

/**
 * Through IXmlAttrHandler any instance can act as the factory, because handleAttributes never
 * modifies the receiver and always returns a new row.
 */
public class MonitorProfileRowModel extends MATTableRow implements IXmlAttrHandler  {
	// This class represents a row from the monitor profile table

	static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";

	/**
	 * Every string field starts as an empty string. Only handleAttributes, with trimmed non-null
	 * attribute values, or getDefaultProfile replaces it, which is what lets changed call equals
	 * on these values directly.
	 */
	private String profileName = "";
	private String jobname = "";
	/**
	 * The only numeric field. It stays 0 until handleAttributes parses RUNS, and getDefaultProfile
	 * leaves it at 0.
	 */
	private int runs;
	private String status = "";
	/**
	 * Set only through the constructor. handleAttributes passes its own datasetName argument on,
	 * and neither getArray, getTooltip nor any getter returns it.
	 */
	private String datasetName = "";
	private String date = "";
	private String time = "";
	/**
	 * Filled from ETME and labelled "Monitor duration" in the tooltip; getDefaultProfile suggests
	 * "60S".
	 */
	private String elapsed = "";
	private String description = "";
	private String monitorDSN = "";
	private String lastRunDSN = "";
	private String monitorStep = "";
	private String batch = "";
	private String changedBy = "";
	private String changedDate = "";
	private String changedTime = "";
	private String createdBy = "";
	private String createdDate = "";
	private String createdTime = "";
	private String requestorLocation = "";
	private String correlationId = "";
	private String operatorId = "";
	private String threadAddress = "";
	private String procStep = "";
	private String stepName = "";
	private String program = "";
	private String multiStepMonitoring = "";
	private String stepMonitoring = "";
	private String sampleInterval = "";
	private String samples = "";
	private String strtDelay = "";
	private String explainHarvestedSQL = "";
	private String useDB2Catalog = "";
	private String targsys1 = "";
	private String targsys2 = "";
	private String targsys3 = "";
	private String targsys4 = "";
	private String loadlibDDN = "";
	private String numberOfMonitors = "";
	private String numberOfJobRuns = "";
	private String taskIncl1 = "";
	private String taskIncl2 = "";
	private String taskIncl3 = "";
	private String taskIncl4 = "";
	private String taskExcl1 = "";
	private String taskExcl2 = "";
	private String taskExcl3 = "";
	private String taskExcl4 = "";
	private String schedule = "";
	private String dbExit = "";
	private String gl4Exit = "";
	private String idealExit = "";
	private String tranCode1 = "";
	private String tranCode2 = "";
	private String tranCode3 = "";
	private String tranCode4 = "";
	private String terminalId1 = "";
	private String terminalId2 = "";
	private String terminalId3 = "";
	private String terminalId4 = "";
	private String userId1 = "";
	private String userId2 = "";
	private String userId3 = "";
	private String userId4 = "";
	private String wasExpertMode = "";
	private String urlFilter1 = "";
	private String urlFilter2 = "";
	private String urlFilter3 = "";
	private String urlFilter4 = "";
	private String sysFilter1 = "";
	private String sysFilter2 = "";
	private String sysFilter3 = "";
		
	/**
	 * Has thirty labelled lines with one %s each, padded so the values line up in a fixed-width
	 * font. getTooltip must pass exactly thirty arguments in this order, or values land under the
	 * wrong label or String.format throws.
	 */
	private static final String TOOLTIP_FORMAT = "Profile:                %s\n" +
												 "Status:                 %s\n" +
												 "Runs:                   %s\n" +
												 "Description:            %s\n" +
												 "Schedule:               %s\n" +
												 "Job:                    %s\n" +
												 "Procstep:               %s\n" +
												 "Step name:              %s\n" +
												 "Program:                %s\n" +
												 "Multi Step Monitoring:  %s\n" +
												 "Step monitoring:        %s\n" +
												 "Last Invocation Date:   %s\n" +
												 "Last Invocation Time:   %s\n" +
												 "Monitor Data Set:       %s\n" +
												 "Observation interval:   %s\n" +
												 "Observations Requested: %s\n" +
												 "Monitor duration:       %s\n" +
												 "Start Delay:            %s\n" +
												 "Explain SQL:            %s\n" +
												 "Use DB2 Catalog:        %s\n" +
												 "Requestor location:     %s\n" +    
												 "Correlation ID:         %s\n" +  
												 "Operator ID:            %s\n" +   
												 "Thread address:         %s\n" +    
												 "Created By:             %s\n" +
												 "Created Date:           %s\n" +
												 "Created Time:           %s\n" +
												 "Last Change By:         %s\n" +
												 "Last Change Date:       %s\n" +
												 "Last Change Time:       %s\n";

	/**
	 * Creates a row with no table model and an empty data set name; getDefaultProfile builds its
	 * unattached row this way.
	 */
	public MonitorProfileRowModel() {
		this(null, "");
	}
	
	/**
	 * The model goes to MATTableRow, and the data set name is stored on this row only.
	 */
	public MonitorProfileRowModel(MATTableModel dataset, String datasetName) {
		super(dataset);
		this.datasetName = datasetName;
	}

	/**
	 * Returns 59 values matched by position, so inserting, removing or moving one shifts every
	 * later cell; runs is boxed to an Integer. lastRunDSN, loadlibDDN, stepMonitoring,
	 * wasExpertMode, the changed-by fields and the URL and system filters are not included. Note
	 * that stepName comes before procStep here, the reverse of the tooltip order.
	 */
	protected Object[] getArray() {
		return new Object[] {profileName, status, runs, description, schedule, jobname, stepName, procStep, program, numberOfMonitors, 
							 numberOfJobRuns, multiStepMonitoring, monitorStep, batch, date, time, monitorDSN, taskIncl1, taskIncl2,
							 taskIncl3, taskIncl4, taskExcl1, taskExcl2, taskExcl3, taskExcl4, sampleInterval, samples, elapsed, strtDelay,
							 "?", "?", dbExit, gl4Exit, idealExit, targsys1, targsys2, targsys3, targsys4, tranCode1, tranCode2, 
							 tranCode3, tranCode4, terminalId1, terminalId2, terminalId3, terminalId4, userId1, userId2, userId3, 
							 userId4, explainHarvestedSQL, useDB2Catalog, requestorLocation, correlationId, operatorId, threadAddress, 
							 createdBy, createdDate, createdTime
							 };
	}

	/**
	 * Maps each known attribute name to one field of a new row bound to the given model and data
	 * set name. Attributes not listed here are ignored, and those listed but missing leave the
	 * field empty.
	 */
	public MATTableRow handleAttributes(Attributes attr, MATTableModel dataset, String datasetName) {

		// A separate row is built so that the handler instance itself stays unchanged between
		// elements.
		MonitorProfileRowModel result = new MonitorProfileRowModel(dataset, datasetName);
		String value = null;
		// Every attribute follows the same pattern. A null from getValue means the attribute is
		// absent, so the field keeps its empty default. Otherwise leading and trailing whitespace
		// is trimmed, so "PAYROLL1  " becomes "PAYROLL1".
		value = attr.getValue("TNROF");
		if (value != null)
			result.profileName = value.trim();
		value = attr.getValue("JOBN");
		if (value != null)
			result.jobname = value.trim();
		// Unlike the other attributes, RUNS must be present and hold a decimal integer such as
		// "12". Integer.valueOf throws NumberFormatException for a null or non-numeric value, and
		// then no row is returned.
		result.runs = Integer.valueOf(attr.getValue("RUNS"));
		value = attr.getValue("STATUS");
		if (value != null)
			result.status = value.trim();
		value = attr.getValue("LDATE");
		if (value != null)
			result.date = value.trim();
		value = attr.getValue("LTIME");
		if (value != null)
			result.time = value.trim();
		value = attr.getValue("ETME");
		if (value != null)
			result.elapsed = value.trim();
		value = attr.getValue("DESC");
		if (value != null)
			result.description = value.trim();
		value = attr.getValue("MDSN");
		if (value != null)
			result.monitorDSN = value.trim();
		// RDSN goes to lastRunDSN, which only getLastRunDsn exposes; the table and the tooltip
		// show MDSN instead.
		value = attr.getValue("RDSN");
		if (value != null)
			result.lastRunDSN = value.trim();
		value = attr.getValue("MONSTEP");
		if (value != null)
			result.monitorStep = value.trim();
		value = attr.getValue("BREP");
		if (value != null)
			result.batch = value.trim();
		value = attr.getValue("CHGUSRID");
		if (value != null)
			result.changedBy = value.trim();
		value = attr.getValue("CHGDATE");
		if (value != null)
			result.changedDate = value.trim();
		value = attr.getValue("CHGTIME");
		if (value != null)
			result.changedTime = value.trim();
		value = attr.getValue("CRTUSRID");
		if (value != null)
			result.createdBy = value.trim();
		value = attr.getValue("CRTDATE");
		if (value != null)
			result.createdDate = value.trim();
		value = attr.getValue("CRTTIME");
		if (value != null)
			result.createdTime = value.trim();
		// The four DB2HV attributes fill requestor location, correlation ID, operator ID and
		// thread address, which appear both in the table and in the tooltip.
		value = attr.getValue("DB2HVLOC");
		if (value != null)
			result.requestorLocation = value.trim();
		value = attr.getValue("DB2HVCOR");
		if (value != null)
			result.correlationId = value.trim();
		value = attr.getValue("DB2HVIID");
		if (value != null)
			result.operatorId = value.trim();
		value = attr.getValue("DB2HVTHD");
		if (value != null)
			result.threadAddress = value.trim();
		value = attr.getValue("PROC");
		if (value != null)
			result.procStep = value.trim();
		value = attr.getValue("STEP");
		if (value != null)
			result.stepName = value.trim();
		value = attr.getValue("PROG");		
		if (value != null)
			result.program = value.trim();
		value = attr.getValue("MSM");
		if (value != null)
			result.multiStepMonitoring = value.trim();
		value = attr.getValue("MONSTEP");
		if (value != null)
			result.stepMonitoring = value.trim();
		value = attr.getValue("SINT");
		if (value != null)
			result.sampleInterval = value.trim();
		value = attr.getValue("NSMP");
		if (value != null)
			result.samples = value.trim();
		value = attr.getValue("SDELAY");
		if (value != null)
			result.strtDelay = value.trim();
		value = attr.getValue("DB2EXPL");
		if (value != null)
			result.explainHarvestedSQL = value.trim();
		value = attr.getValue("DB2CTSQL");
		if (value != null)
			result.useDB2Catalog = value.trim();
		// TARSYS1 to TARSYS4 fill the four target system slots in order.
		value = attr.getValue("TARSYS1");
		if (value != null)
			result.targsys1 = value.trim();
		value = attr.getValue("TARSYS2");
		if (value != null)
			result.targsys2 = value.trim();
		value = attr.getValue("TARSYS3");
		if (value != null)
			result.targsys3 = value.trim();
		value = attr.getValue("TARSYS4");
		if (value != null)
			result.targsys4 = value.trim();
		// TASKL is stored as loadlibDDN and read only through getLoadlibDDN.
		value = attr.getValue("TASKL");
		if (value != null)
			result.loadlibDDN = value.trim();
		// SUCCMON and RECMON are kept as text, not parsed, so a non-numeric value is accepted as
		// is.
		value = attr.getValue("SUCCMON");
		if (value != null)
			result.numberOfMonitors = value.trim();
		value = attr.getValue("RECMON");
		if (value != null)
			result.numberOfJobRuns = value.trim();
		// Include slots come from TCBON, TCBO2, TCBO3 and TCBO4, and exclude slots from TCBIG,
		// TCBI2, TCBI3 and TCBI4. The first name of each set differs from the numbered pattern.
		value = attr.getValue("TCBON");
		if (value != null)
			result.taskIncl1 = value.trim();
		value = attr.getValue("TCBO2");
		if (value != null)
			result.taskIncl2 = value.trim();
		value = attr.getValue("TCBO3");
		if (value != null)
			result.taskIncl3 = value.trim();
		value = attr.getValue("TCBO4");
		if (value != null)
			result.taskIncl4 = value.trim();
		value = attr.getValue("TCBIG");
		if (value != null)
			result.taskExcl1 = value.trim();
		value = attr.getValue("TCBI2");
		if (value != null)
			result.taskExcl2 = value.trim();
		value = attr.getValue("TCBI3");
		if (value != null)
			result.taskExcl3 = value.trim();
		value = attr.getValue("TCBI4");
		if (value != null)
			result.taskExcl4 = value.trim();
		value = attr.getValue("SCHED");
		if (value != null)
			result.schedule = value.trim();
		// The three exit attributes TNXUE1, TNXUE2 and TNXUE3 map in order to dbExit, gl4Exit and
		// idealExit.
		value = attr.getValue("TNXUE1");
		if (value != null)
			result.dbExit = value.trim();
		value = attr.getValue("TNXUE2");
		if (value != null)
			result.gl4Exit = value.trim();
		value = attr.getValue("TNXUE3");
		if (value != null)
			result.idealExit = value.trim();
		// The transaction, terminal and user filters each have four slots, numbered 1 to 4 in
		// their attribute names.
		value = attr.getValue("TRANR1");
		if (value != null)
			result.tranCode1 = value.trim();
		value = attr.getValue("TRANR2");
		if (value != null)
			result.tranCode2 = value.trim();
		value = attr.getValue("TRANR3");
		if (value != null)
			result.tranCode3 = value.trim();
		value = attr.getValue("TRANR4");
		if (value != null)
			result.tranCode4 = value.trim();
		value = attr.getValue("TERMN1");
		if (value != null)
			result.terminalId1 = value.trim();
		value = attr.getValue("TERMN2");
		if (value != null)
			result.terminalId2 = value.trim();
		value = attr.getValue("TERMN3");
		if (value != null)
			result.terminalId3 = value.trim();
		value = attr.getValue("TERMN4");
		if (value != null)
			result.terminalId4 = value.trim();
		value = attr.getValue("USRID1");
		if (value != null)
			result.userId1 = value.trim();
		value = attr.getValue("USRID2");
		if (value != null)
			result.userId2 = value.trim();
		value = attr.getValue("USRID3");
		if (value != null)
			result.userId3 = value.trim();
		value = attr.getValue("USRID4");
		if (value != null)
			result.userId4 = value.trim();
		value = attr.getValue("WASEXPRT");
		if (value != null)
			result.wasExpertMode = value.trim();
		// Four URL filter slots are read, while the SYSFILT attributes below fill only three
		// system filter slots.
		value = attr.getValue("URLFILT1");
		if (value != null)
			result.urlFilter1 = value.trim();
		value = attr.getValue("URLFILT2");
		if (value != null)
			result.urlFilter2 = value.trim();
		value = attr.getValue("URLFILT3");
		if (value != null)
			result.urlFilter3 = value.trim();
		value = attr.getValue("URLFILT4");
		if (value != null)
			result.urlFilter4 = value.trim();
		value = attr.getValue("SYSFILT1");
		if (value != null)
			result.sysFilter1 = value.trim();
		value = attr.getValue("SYSFILT2");
		if (value != null)
			result.sysFilter2 = value.trim();
		value = attr.getValue("SYSFILT3");
		if (value != null)
			result.sysFilter3 = value.trim();
		return result;
	}
	
	/**
	 * Reports whether the given row differs in profile name, job name, run count, status or
	 * monitor data set name, and returns true at the first mismatch. Other fields are not
	 * compared, so rows differing only in, say, description count as unchanged. row must not be
	 * null.
	 */
	public boolean changed(MonitorProfileRowModel row) {
		// The receiver's field is the equals argument, so a null here only compares as different.
		// The row's own value must be non-null, or equals throws.
		if (!row.getProfileName().equals(profileName))
			return true;
		if (!row.getJobName().equals(jobname))
			return true;
		// runs is an int, so a plain != comparison is exact.
		if (row.getRuns() != runs)
			return true;
		if (!row.getStatus().equals(status))
			return true;
		if (!row.getDsn().equals(monitorDSN))
			return true;
		return false;
	}

	/**
	 * @return the profileName
	 */
	public String getProfileName() {
		return profileName;
	}

	public String getJobName() {
		return jobname;
	}

	/**
	 * @return the runs
	 */
	public int getRuns() {
		return runs;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @return the dsn
	 */
	public String getDsn() {
		// Returns the MDSN monitor data set, not the RDSN last-run data set.
		return monitorDSN;
	}

	/**
	 * @return the last run dsn 
	 */
	public String getLastRunDsn() {
		return lastRunDSN;
	}

	/**
	 * @return the thread address
	 */	
    public String getThreadAddress() {
    	return threadAddress;
    }
    
    /**
	 * @return the tooltip text describing this profile
	 */
	public String getTooltip() {
		// Fills TOOLTIP_FORMAT in label order, with runs printed as a decimal. Every ampersand in
		// the monitor data set name is doubled, so "A.B&C" becomes "A.B&&C" and an SWT widget that
		// treats & as a mnemonic marker shows a literal ampersand.
		return String.format(TOOLTIP_FORMAT,
							 profileName, status, runs, description,
							 schedule, jobname, procStep, stepName, program, multiStepMonitoring, stepMonitoring,
							 date, time, monitorDSN.replace("&", "&&"), sampleInterval, 
							 samples, elapsed, strtDelay, explainHarvestedSQL, useDB2Catalog, 
							 requestorLocation, correlationId, operatorId, threadAddress, 
							 createdBy, createdDate, createdTime, changedBy, changedDate, changedTime);
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @return the time
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @return the elapsed
	 */
	public String getElapsed() {
		return elapsed;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the batch
	 */
	public String getBatch() {
		return batch;
	}

	/**
	 * @return the changedBy
	 */
	public String getChangedBy() {
		return changedBy;
	}

	/**
	 * @return the changedDate
	 */
	public String getChangedDate() {
		return changedDate;
	}

	/**
	 * @return the changedTime
	 */
	public String getChangedTime() {
		return changedTime;
	}

	/**
	 * @return the createdBy
	 */
	public String getCreatedBy() {
		return createdBy;
	}

	/**
	 * @return the createdDate
	 */
	public String getCreatedDate() {
		return createdDate;
	}

	/**
	 * @return the createdTime
	 */
	public String getCreatedTime() {
		return createdTime;
	}

	/**
	 * @return the targsys1
	 */
	public String getTargsys1() {
		return targsys1;
	}

	/**
	 * @return the targsys2
	 */
	public String getTargsys2() {
		return targsys2;
	}

	/**
	 * @return the targsys3
	 */
	public String getTargsys3() {
		return targsys3;
	}

	/**
	 * @return the targsys4
	 */
	public String getTargsys4() {
		return targsys4;
	}
	
	/**
	 * @return the step name
	 */
	public String getStep() {
		// Returns stepName (STEP); getProcStep returns the PROC value.
		return stepName;
	}

	/**
	 * @return the proc step name
	 */
	public String getProcStep() {
		return procStep;
	}

	/**
	 * @return the program 
	 */	
	public String getProgram() {
		return program;
	}

	/**
	 * @return the multi step monitoring
	 */
	public String getMultiStep() {
		return multiStepMonitoring;
	}

	/**
	 * @return the explain SQL
	 */
	public String getExplainSQL() {
		return explainHarvestedSQL;
	}

	/**
	 * @return the use DB2 catalog 
	 */
	public String getUseDB2Catalog() {
		return useDB2Catalog;
	}

	/**
	 * @return the reqester location
	 */
	public String getReqestorLocation() {
		return requestorLocation;
	}

	/**
	 * @return the correlation id
	 */	
	public String getCorrelationId() {
		return correlationId;
	}

	/**
	 * @return the operator id
	 */
	public String getOperatorId() {
		return operatorId;
	}

	/**
	 * @return always null
	 */
	public String getGroup() {
		return null;
	}

	/**
	 * @return the include task1 
	 */
	public String getIncludeTask1() {
		return taskIncl1;
	}

	/**
	 * @return the include task2 
	 */
	public String getIncludeTask2() {
		return taskIncl2;
	}

	/**
	 * @return the include task3 
	 */
	public String getIncludeTask3() {
		return taskIncl3;
	}

	/**
	 * @return the include task4 
	 */
	public String getIncludeTask4() {
		return taskIncl4;
	}

	/**
	 * @return the exclude task1 
	 */
	public String getExcludeTask1() {
		return taskExcl1;
	}

	/**
	 * @return the exclude task2 
	 */
	public String getExcludeTask2() {
		return taskExcl2;
	}

	/**
	 * @return the exclude task3 
	 */
	public String getExcludeTask3() {
		return taskExcl3;
	}

	/**
	 * @return the exclude task4 
	 */
	public String getExcludeTask4() {
		return taskExcl4;
	}

	/**
	 * @return the schedule
	 */
	public String getSchedule() {
		return schedule;
	}

	/**
	 * @return number of monitors
	 */
	public String getNumberOfMonitors() {
		return numberOfMonitors;
	}

	/**
	 * @return number of Job runs
	 */
	public String getNumberOfJobRuns() {
		return numberOfJobRuns;
	}

	/**
	 * @return the start delay
	 */
	public String getStartDelay() {
		// Holds the SDELAY value; getDefaultProfile suggests "0".
		return strtDelay;
	}

	/**
	 * @return the 4GL Exit
	 */
	public String get4GLExit() {
		// Holds the TNXUE2 value.
		return gl4Exit;
	}

	/**
	 * @return the ideal exit
	 */
	public String getIdealExit() {
		return idealExit;
	}

	/**
	 * @return the DBL exit
	 */
	public String getDbLExit() {
		// Holds the TNXUE1 value.
		return dbExit;
	}

	/**
	 * @return monitor step
	 */
	public String getStepMon() {
		// Returns monitorStep, read from MONSTEP and placed in the table after multi-step
		// monitoring.
		return monitorStep;
	}

	/**
	 * @return the observations
	 */
	public String getObservations() {
		// Returns samples (NSMP), labelled "Observations Requested" in the tooltip;
		// getDefaultProfile suggests "6000".
		return samples;
	}
	
	/**
	 * @return the loadlib DDN
	 */
	public String getLoadlibDDN() {
	    return loadlibDDN;
	}

	/**
	 * @return the tranCode1
	 */
	public String getTranCode1() {
		return tranCode1;
	}

	/**
	 * @return the tranCode2
	 */
	public String getTranCode2() {
		return tranCode2;
	}

	/**
	 * @return the tranCode3
	 */
	public String getTranCode3() {
		return tranCode3;
	}

	/**
	 * @return the tranCode4
	 */
	public String getTranCode4() {
		return tranCode4;
	}

	/**
	 * @return the terminalId1
	 */
	public String getTerminalId1() {
		return terminalId1;
	}

	/**
	 * @return the terminalId2
	 */
	public String getTerminalId2() {
		return terminalId2;
	}

	/**
	 * @return the terminalId3
	 */
	public String getTerminalId3() {
		return terminalId3;
	}

	/**
	 * @return the terminalId4
	 */
	public String getTerminalId4() {
		return terminalId4;
	}

	/**
	 * @return the userId1
	 */
	public String getUserId1() {
		return userId1;
	}

	/**
	 * @return the userId2
	 */
	public String getUserId2() {
		return userId2;
	}

	/**
	 * @return the userId3
	 */
	public String getUserId3() {
		return userId3;
	}

	/**
	 * @return the userId4
	 */
	public String getUserId4() {
		return userId4;
	}

	/**
	 * @return the WAS expert mode
	 */
	public String getWasExpertMode() {
		// Filled from WASEXPRT and always "NO" in the default profile. It appears in neither the
		// table nor the tooltip.
		return wasExpertMode;
	}
	
	/**
	 * The URL filter getters return URLFILT1 to URLFILT4. Like the system filters they feed
	 * neither getArray nor getTooltip.
	 */
	public String getURLFilter1() {
		return urlFilter1;
	}
	
	public String getURLFilter2() {
		return urlFilter2;
	}
	public String getURLFilter3() {
		return urlFilter3;
	}
	public String getURLFilter4() {
		return urlFilter4;
	}
	
	/**
	 * Only three system filter slots exist, filled from SYSFILT1 to SYSFILT3.
	 */
	public String getSystemFilter1() {
		return sysFilter1;
	}
	public String getSystemFilter2() {
		return sysFilter2;
	}
	public String getSystemFilter3() {
		return sysFilter3;
	}
	
	/**
	 * Static method that will return a 'default' profile.  This can be used to
	 * supply "suggested" values to create a profile.
	 * 		
	 * @param display the display used to look up the managers
	 * @return MonitorProfileRowModel 
	 */
	public static MonitorProfileRowModel getDefaultProfile(Display display) {
		// The default row has no table model and a run count of 0.
		MonitorProfileRowModel defProfile = new MonitorProfileRowModel();
		
		// Both the tun profile and the connected server are used without a null check, so they
		// must exist before this is called.
		TunprofRowModel tunprof = Singletons.getMonitorManager(display).getTunProfile();
		ServerProxy server = Singletons.getServerProxy(display);
		// Only tunssp is allowed to be missing; every use below falls back to "NO" when it is
		// null.
		TunsspRowModel tunssp = server.getConnectedServer().getTunssp();
		
		// The monitor data set and batch report come from the tun profile.
		defProfile.monitorDSN = tunprof.getMonDSN();
		defProfile.batch = tunprof.getBatchRep();
		// Fixed suggestions: no step or multi-step monitoring, a 60-second duration, 6000
		// observations, one job run, one monitor and no start delay.
		defProfile.monitorStep = "NO";
		defProfile.elapsed = "60S";  
		defProfile.stepMonitoring = "NO";
		defProfile.samples = "6000";
		defProfile.numberOfJobRuns = "1";
		defProfile.numberOfMonitors = "1";
		defProfile.strtDelay = "0";
		// This information from the tunssp table 
		defProfile.explainHarvestedSQL = tunssp != null ? tunssp.getExplainHarvestedSQL() : "NO";
		defProfile.useDB2Catalog = tunssp != null ? tunssp.getUseDB2Catalog() : "NO";
		defProfile.requestorLocation = tunssp != null ? tunssp.getReqestorLocation() : "NO";
		defProfile.correlationId = tunssp != null ? tunssp.getCorrelationId() : "NO";
		defProfile.operatorId = tunssp != null ? tunssp.getOperatorId() : "NO";
		defProfile.threadAddress = tunssp != null ? tunssp.getThreadAddress() : "NO";
		// Not taken from tunssp, so it is "NO" even on a connected server.
		defProfile.wasExpertMode = "NO";
		
		return defProfile;
	}
}
