package com.ca.filemaster.editor.ui.wizards;

/**
 * Holds the values of one row of the Jobname details dialog box table.
 * Contains class variables and their getters/setters for the JobnameInfo viewer.
 */
public class EnqueueConflictListVariable {
		/**
		 * One row of the job name details table. Only the first four fields are shown by
		 * JobNameInfoLabelProvider.
		 */
		private String jobName;
		private String enqMajor;
		private String enqType;
		private String enqsys;
		private String crossRegion;
		private String crossSystem;
		/**
		 * 
		 * @param jobName String the jobname value
		 * @param enqMajor String the enqMajor value
		 * @param enqType String the enqType value
		 * @param enqsys  String the enqsys value
		 * @param crossRegion String the crossRegion value
		 * @param crossSystem String the crossSystem value
		 */
		public EnqueueConflictListVariable(String jobName, String enqMajor, String enqType, String enqsys, String crossRegion, String crossSystem) {
			this.jobName = jobName;
			this.enqMajor = enqMajor;
			this.enqType = enqType;
			this.enqsys = enqsys;
			this.crossRegion = crossRegion;
			this.crossSystem = crossSystem;
		}
		public EnqueueConflictListVariable()
		{
			
		}
		public String getCrossRegion() {
			return crossRegion;
		}
		public void setCrossRegion(String crossRegion) {
			this.crossRegion = crossRegion;
		}
		public String getCrossSystem() {
			return crossSystem;
		}
		public void setCrossSystem(String crossSystem) {
			this.crossSystem = crossSystem;
		}
		/**
		 * get the jobname value
		 * @return returns the jobname
		 */
		public String getJobName() {
			return jobName;
		}
		/**
		 * Set the jobname value
		 * @param jobName String jobname value
		 */
		public void setJobName(String jobName) {
			this.jobName = jobName;
		}
		/**
		 * get the enqMajor value
		 * @return returns the enqMajor
		 */
		public String getEnqMajor() {
			return enqMajor;
		}
		/**
		 * Set the enqMajor value
		 * @param enqMajor String enqMajor value
		 */
		public void setEnqMajor(String enqMajor) {
			this.enqMajor = enqMajor;
		}
		/**
		 * get the enqType value
		 * @return returns the enqType
		 */
		public String getEnqType() {
			return enqType;
		}
		/**
		 * Set the enqType value, "UNKN" is stored as "UNKNOWN"
		 * @param enqType String enqType value
		 */
		public void setEnqType(String enqType) {
			// Throws on null input; the two-argument-free constructor and the full constructor
			// bypass this mapping.
			if(enqType.equalsIgnoreCase("UNKN"))
				this.enqType = "UNKNOWN";
			else this.enqType = enqType;
		}
		/**
		 * get the enqsys value
		 * @return returns the enqsys
		 */
		public String getEnqsys() {
			return enqsys;
		}
		/**
		 * Set the enqsys value, "UNKN" is stored as "UNKNOWN"
		 * @param enqsys String enqsys value
		 */
		public void setEnqsys(String enqsys) {
			// Like setEnqType, this requires a non-null value, and the constructor stores the raw
			// value without mapping "UNKN".
			if(enqsys.equalsIgnoreCase("UNKN"))
				this.enqsys = "UNKNOWN";
			else this.enqsys = enqsys;
		}
	}
