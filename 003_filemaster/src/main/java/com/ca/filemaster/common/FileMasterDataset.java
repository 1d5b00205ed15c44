/*
 * Holds one dataset's attributes as strings for a tree node under a TT_TreeItem parent, and turns
 * a fixed-width listing header into column spans. The setHeaderMap methods scan the header once
 * and record where each column heading starts. FileMasterHeaderMap.getColumns then uses those
 * spans to cut values out of later data records. Equality and display text both go by the node
 * name from FMNodeChild, and the parent is consulted only when that name is empty.
 */
package com.ca.filemaster.common;

import com.ca.testingtools.core.TT_TreeItem;

import java.util.ArrayList;

public class FileMasterDataset extends FMNodeChild {
	static final String cacopyright = "Copyright \u00a9 2016 Vendor";

	private String lrecl = "";
	private String blksize = "";
	private String recfm = "";
	private String dcbDsOrg = "";
	private String keylen = "";
	private String units = "";
	private String primary = "";
	private String secondary = "";
	private String directory = "";
	private String volPrivate = "";
	private String volSeqnr = "";
	private String volCount = "";
	/**
	 * Null until setVolumes is called. It is kept apart from volserials, which starts as an empty
	 * list and has its own setter.
	 */
	private ArrayList<String> volumes;
	private String unitType = "";
	private String unitCount = "";
	private String smsStorage = "";
	private String smsManagement = "";
	private String smsData = "";
	private String aliasName = "";
	private String dsOrg = "";
	private String smsDsorg = "";
	private String dateCreated = "";
	private String dateReferenced = "";
	private String unitDevice = "";
	private String numMembers = "";
	private String numberPages = "";
	private String UsedallocUnit = "";
	private String UsedallocValue = "";
	private String AllocatedallocUnit= "";
	private String AllocatedallocValue= "";
	private String extentsAllocated = "";
	private String extentsUsed = "";
	private String dircMax = "";
	private String dircUsed = "";

	public ArrayList<String> getVolumes() {
		return volumes;
	}

	/**
	 * The list must hold at least one entry, because its first element is copied into volume and
	 * becomes what getVolume returns. Later changes to the list do not update volume.
	 */
	public void setVolumes(ArrayList<String> volumes) {
		this.volumes = volumes;
		this.volume = volumes.get(0);
	}

	public String getDsType() {
		return dsType;
	}

	public void setDsType(String dsType) {
		this.dsType = dsType;
	}

	private String dsType = "";
	private String volume = "";
	private String fileType = "";
	/**
	 * This one field is read and written by both getDslength/setDslength and
	 * getDSLength/setDSLength.
	 */
	private String dslength = "";
	private String tracks = "";
	private String pctUsed = "";
	private String extents = "";
	private String genunitname = "";
	private boolean isSMSdataset = false;
	private boolean usesVolumeSerial = false;
	/**
	 * Set only through its setter and never derived from the volumes list, so callers keep the two
	 * consistent themselves.
	 */
	private boolean hasMultipleVolumes;
	/**
	 * Unlike most string fields here, this starts as null, so getNumVolumes returns null until it
	 * is set. The same holds for expirationDate.
	 */
	private String numvolumes;
	public String getDcbDsOrg() {
		return dcbDsOrg;
	}

	public void setDcbDsOrg(String dcbDsOrg) {
		this.dcbDsOrg = dcbDsOrg;
	}

	public String getKeylen() {
		return keylen;
	}

	public void setKeylen(String keylen) {
		this.keylen = keylen;
	}

	public String getVolPrivate() {
		return volPrivate;
	}

	public void setVolPrivate(String volPrivate) {
		this.volPrivate = volPrivate;
	}

	public String getVolSeqnr() {
		return volSeqnr;
	}

	public void setVolSeqnr(String volSeqnr) {
		this.volSeqnr = volSeqnr;
	}
	public String getVolCount() {
		return volCount;
	}
	public void setVolCount(String volCount) {
		this.volCount = volCount;
	}

	public String getUnitCount() {
		return unitCount;
	}

	public void setUnitCount(String unitCount) {
		this.unitCount = unitCount;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public String getSmsDsorg() {
		return smsDsorg;
	}

	public void setSmsDsorg(String smsDsorg) {
		this.smsDsorg = smsDsorg;
	}
	public String getUnitDevice() {
		return unitDevice;
	}

	public void setUnitDevice(String unitDevice) {
		this.unitDevice = unitDevice;
	}
	public String getNumberPages() {
		return numberPages;
	}

	public void setNumberPages(String numberPages) {
		this.numberPages = numberPages;
	}
	public String getNumMembers() {
		return numMembers;
	}

	public void setNumMembers(String numMembers) {
		this.numMembers = numMembers;
	}
	public String getDircMax() {
		return dircMax;
	}

	public void setDircMax(String dircMax) {
		this.dircMax = dircMax;
	}
	public String getDircUsed() {
		return dircUsed;
	}

	public void setDircUsed(String dircUsed) {
		this.dircUsed = dircUsed;
	}

	public String getExtentsAllocated() {
		return extentsAllocated;
	}

	public void setExtentsAllocated(String extentsAllocated) {
		this.extentsAllocated = extentsAllocated;
	}

	public String getExtentsUsed() {
		return extentsUsed;
	}

	public void setExtentsUsed(String extentsUsed) {
		this.extentsUsed = extentsUsed;
	}
	public String getAllocatedallocUnit() {
		return AllocatedallocUnit;
	}

	public void setAllocatedallocUnit(String allocatedallocUnit) {
		AllocatedallocUnit = allocatedallocUnit;
	}

	public String getAllocatedallocValue() {
		return AllocatedallocValue;
	}

	public void setAllocatedallocValue(String allocatedallocValue) {
		AllocatedallocValue = allocatedallocValue;
	}

	public String getUsedAllocUnit() {
		return UsedallocUnit;
	}

	public void setUsedAllocUnit(String allocUnit) {
		UsedallocUnit = allocUnit;
	}

	public String getUsedAllocValue() {
		return UsedallocValue;
	}

	public void setUsedAllocValue(String allocValue) {
		UsedallocValue = allocValue;
	}

	public String getUnitType() {
		return unitType;
	}

	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}
	private ArrayList<String> volserials = new ArrayList<String>();
	private String expirationDate;

	public String getSmsStorage() {
		return smsStorage;
	}

	public void setSmsStorage(String smsStorage) {
		this.smsStorage = smsStorage;
	}
	public String getSmsData() {
		return smsData;
	}

	public void setSmsData(String smsData) {
		this.smsData = smsData;
	}

	public String getSmsManagement() {
		return smsManagement;
	}

	public void setSmsManagement(String smsManagement) {
		this.smsManagement = smsManagement;
	}
	public String getDslength() {
		return dslength;
	}

	public void setDslength(String dslength) {
		this.dslength = dslength;
	}

	public String getLrecl() {
		return lrecl;
	}

	public void setLrecl(String lrecl) {
		this.lrecl = lrecl;
	}

	public String getBlksize() {
		return blksize;
	}

	public void setBlksize(String blksize) {
		this.blksize = blksize;
	}

	public String getRecfm() {
		return recfm;
	}

	public void setRecfm(String recfm) {
		this.recfm = recfm;
	}

	public String getTracks() {
		return tracks;
	}

	public void setTracks(String tracks) {
		this.tracks = tracks;
	}

	public String getPctUsed() {
		return pctUsed;
	}

	public void setPctUsed(String pctUsed) {
		this.pctUsed = pctUsed;
	}

	public String getExtents() {
		return extents;
	}

	public void setExtents(String extents) {
		this.extents = extents;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getDateReferenced() {
		return dateReferenced;
	}

	public void setDateReferenced(String dateReferenced) {
		this.dateReferenced = dateReferenced;
	}

	public boolean isSMSdataset() {
		return isSMSdataset;
	}

	public void setIsSMSdataset(boolean isSMSdataset) {
		this.isSMSdataset = isSMSdataset;
	}

	public boolean usesVolumeSerial() {
		return usesVolumeSerial;
	}

	public void setUsesVolumeSerial(boolean usesVolumeSerial) {
		this.usesVolumeSerial = usesVolumeSerial;
	}

	public String getGenericUnitName() {
		return genunitname;
	}

	public void setGenericUnitName(String genunitname) {
		this.genunitname = genunitname;
	}

	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public String getPrimaryAlloc() {
		return primary;
	}

	public void setPrimaryAlloc(String primary) {
		this.primary = primary;
	}

	public String getSecondaryAlloc() {
		return secondary;
	}

	public void setSecondaryAlloc(String secondary) {
		this.secondary = secondary;
	}

	public String getDirBlocks() {
		return directory;
	}

	public void setDirBlocks(String directory) {
		this.directory = directory;
	}
	public boolean hasMultipleVolumes() {
		return hasMultipleVolumes;
	}

	public void setHasMultipleVolumes(boolean hasMultipleVolumes) {
		this.hasMultipleVolumes = hasMultipleVolumes;
	}
	public String getNumVolumes() {
		return numvolumes;
	}

	public void setNumVolumes(String numvolumes) {
		this.numvolumes = numvolumes;
	}
	public ArrayList<String> getVolSerials() {
		return volserials;
	}

	public void setVolSerials(ArrayList<String> volserials) {
		this.volserials = volserials;
	}
	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	public FileMasterDataset(TT_TreeItem parent) {
		setParent(parent);
	}

	/**
	 * Fills the twelve listing attributes passed in, and every other field keeps its default.
	 * volumes stays null, so getVolumes returns null even though volume is set.
	 */
	public FileMasterDataset(TT_TreeItem parent, String volume, String fileType, String dslength, String dsOrg,
			String lrecl, String blksize, String recfm, String tracks, String pctUsed, String extents,
			String dateCreated, String dateReferenced) {
		setParent(parent);
		this.volume = volume;
		this.fileType = fileType;
		this.dslength = dslength;
		this.dsOrg = dsOrg;
		this.lrecl = lrecl;
		this.blksize = blksize;
		this.recfm = recfm;
		this.tracks = tracks;
		this.pctUsed = pctUsed;
		this.extents = extents;
		this.dateCreated = dateCreated;
		this.dateReferenced = dateReferenced;
	}

	/**
	 * Column spans in header order. setHeaderMap(String, String[]) appends to this list, while
	 * setHeaderMap(ArrayList) replaces it with the caller's list object.
	 */
	protected ArrayList<FileMasterHeaderMap> headerMap = new ArrayList<FileMasterHeaderMap>();

	/**
	 * Return the array of header map information
	 * 
	 * @return ArrayList<FileMasterHeaderMap> array of headerMap
	 */
	public ArrayList<FileMasterHeaderMap> getHeaderMap() {
		return headerMap;
	}

	/**
	 * Set the headermap for the DataSets
	 * 
	 * @param headerMap ArrayList<FileMasterHeaderMap>, array of headerMap
	 */
	public void setHeaderMap(ArrayList<FileMasterHeaderMap> headerMap) {
		this.headerMap = headerMap;
	}

	/**
	 * Set the header map for each column in the list of Datasets
	 * 
	 * @param header
	 *          String the header line record
	 */
	public void setHeaderMap(String header) {
		// An empty override array protects no blanks inside headings, so each blank-separated word
		// becomes its own column.
		setHeaderMap(header, new String[0]);
	}

	/**
	 * Set the header map for each column in the list of Datasets
	 * 
	 * @param header
	 *          String the header line record
	 * @param overides
	 *          String[] an array of the headers that need to be adjusted
	 */
	public void setHeaderMap(String header, String[] overides) {

		int index = 2; // skip the record selection field
		int length = header.length();

		if (overides.length > 0) {
			for (int ix = 0; ix < overides.length; ix++) {
				String override = overides[ix].replace(' ', '\u00ff');
				header = header.replaceAll(overides[ix], override);
			}
		}

		FileMasterHeaderMap prior = null;
		// Example header "  Name    Volume LRECL" (length 22). The scan starts at 2, where "Name"
		// begins. At 10 "Volume" begins, so "Name" gets end 10. At 17 "LRECL" begins, so "Volume"
		// gets end 17. Each span runs from one heading's start to the next heading's start and
		// covers the blanks after it.
		while (index < length) {
			// If the header ends in blanks, one more pass runs after the last word and adds an
			// entry that begins at the header length and gets the name "".
			while (index < length && header.charAt(index) == ' ')
				index++;
			FileMasterHeaderMap current = new FileMasterHeaderMap();
			current.setBeginIndex(index);
			if (prior != null) {
				// A column's end is only known once the next heading is found, so the previous
				// entry is closed and named here, one step behind.
				prior.setEndIndex(index);
				prior.setColumnName(header.substring(prior.getBeginIndex(), prior.getEndIndex()).trim());
			}
			// Entries are appended to the existing list, so calling this again without clearing
			// headerMap adds a second set of columns after the first.
			headerMap.add(current);
			prior = current;
			while (index < length && header.charAt(index) != ' ')
				index++;
		}
		// complete the last record
		if (prior != null) {
			// The last column has no following heading, so its end is Integer.MAX_VALUE.
			// getColumns then takes the rest of each record from the begin index, whatever the
			// record length.
			prior.setEndIndex(Integer.MAX_VALUE);
			prior.setColumnName(header.substring(prior.getBeginIndex()).trim());
		}
		
		if (overides.length > 0) {
			for (int ix = 0; ix < headerMap.size(); ix++) {
				FileMasterHeaderMap item = headerMap.get(ix);
				item.setColumnName(item.getColumnName().replace('\u00ff', ' '));
				headerMap.set(ix, item);
			}
		}
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getDSLength() {
		return dslength;
	}

	public void setDSLength(String dslength) {
		this.dslength = dslength;
	}

	public String getDsOrg() {
		return dsOrg;
	}

	public void setDsOrg(String dsOrg) {
		this.dsOrg = dsOrg;
	}

	/**
	 * Compares two objects for equality. This function will also check to make sure
	 * that the object passed in actually is an instance of FileMasterDataset. If
	 * either name is null, this function will return false. Otherwise the Data Set
	 * names are compared; if the Data Set name is empty, the parent nodes must also
	 * be the same.
	 * 
	 * @param obj
	 *          Object the FileMasterDataset to compare
	 * @return Boolean if this FileMasterDataset object is the same, true, else
	 *         false
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof FileMasterDataset))
			return false;
		else if (obj == this)
			return true;
		FileMasterDataset other = (FileMasterDataset) obj;
		String dsn = this.getName();
		String dsnother = other.getName();
		if (dsn != null && dsnother != null) {
			boolean result = dsn.equals(dsnother);
			// Two empty names alone do not make the nodes equal. The parents must be the same
			// object, so "" under parent P equals "" under P but not "" under Q.
			if (result && dsn.isEmpty()) {
				if (this.getParent() == other.getParent()) {
					return true;
				}
				return false;
			}
			return result;
		}
		return false;
	}

	private boolean fileNotfound = false;

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Object getAdapter(Class adapter) {
		// Returns this node when the requested type is this class or one of its supertypes or
		// interfaces, and null for any other type.
		if (adapter.isAssignableFrom(this.getClass())) {
			return this;
		}
		return null;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return super.toString();
	}

	/**
	 * @return the fileNotfound
	 */
	public boolean isFileNotfound() {
		return fileNotfound;
	}

	/**
	 * @param fileNotfound
	 *          the fileNotfound to set
	 */
	public void setFileNotfound(boolean fileNotfound) {
		this.fileNotfound = fileNotfound;
	}

	/**
	 * This method will return the string that is to be displayed in the GUI for
	 * this dataset.
	 * 
	 * @return the text to be displayed in the Table
	 */

	public String getText() {

		String text = getName();

		// An empty name shows as "Default Dataset", and the not-found flag is ignored for it.
		if (text.isEmpty()) {
			return "Default Dataset";
		}

		// For example, the name "A.B" with the flag set shows as "A.B Not found".
		if (isFileNotfound()) {
			text += " Not found";
		}

		return text;

	}

}
