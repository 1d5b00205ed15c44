/*
 * Holds the attributes of one host data set as strings for a tree node, together with the column
 * layout of a listing header. Almost every field is a plain value set by the caller and defaults
 * to an empty string; setVolumes also copies the first volume into the inherited volume field.
 * setHeaderMap scans a header line into FileMasterHeaderMap spans that
 * FileMasterHeaderMap.getColumns can later use to slice data lines. equals matches by the name
 * from the superclass, falling back to the parent reference when names are empty, and getText
 * builds the label shown for the node.
 */
package com.ca.fmp.ims.common;

import com.ca.testingtools.core.TT_TreeItem;

import java.util.ArrayList;

/**
 * Represents a data set on the host. It can hold dataset attributes, as well as those
 * allocation attributes that are needed.
 * 
 */
public class FileMasterDataset extends FMNodeChild {
	static final String cacopyright = "Copyright © 2016 Example Corp";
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
	 * Null until setVolumes is called, unlike volserials, which starts as an empty list.
	 */
	private ArrayList<String> volumes;
	
	public ArrayList<String> getVolumes() {
		return volumes;
	}


	/**
	 * Keeps the caller's list itself rather than a copy, and needs at least one entry: get(0)
	 * throws IndexOutOfBoundsException on an empty list. hasMultipleVolumes and numvolumes are not
	 * updated here.
	 */
	public void setVolumes(ArrayList<String> volumes) {
		this.volumes = volumes;
		this.volume = volumes.get(0);
	}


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
	private String numMembers =  "";
	private String numberPages = "";
	
	/**
	 * Used and allocated space, each held as a unit and a value; the accessors are
	 * getUsedAllocUnit/getUsedAllocValue and getAllocatedallocUnit/getAllocatedallocValue.
	 */
	private String UsedallocUnit="";
	private String UsedallocValue ="";
	private String AllocatedallocUnit ="";
	private String AllocatedallocValue ="";
	private String extentsAllocated = "";
	private String extentsUsed ="";
	private String dircMax = "";
	private String dircUsed = "";
	
	
	
	
	
	public String getDsType() {
		return dsType;
	}


	public void setDsType(String dsType) {
		this.dsType = dsType;
	}


	private String dsType = "";
	
	
	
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


	/**
	 * Starts as an empty list, so getVolSerials returns a list unless setVolSerials was given
	 * null; expirationDate, by contrast, starts null.
	 */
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

	
	/**
	 * One field shared by both accessor pairs, getDslength/setDslength and
	 * getDSLength/setDSLength, and also set by the long constructor.
	 */
	private String dslength="";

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
	
	
	
	
	
	public String getDateCreated()
	{
		return dateCreated;
	}


	public void setDateCreated(String dateCreated)
	{
		this.dateCreated = dateCreated;
	}


	public String getDateReferenced()
	{
		return dateReferenced;
	}


	public void setDateReferenced(String dateReferenced)
	{
		this.dateReferenced = dateReferenced;
	}

	/**
	 * tracks, pctUsed and extents are filled by the long constructor; genunitname changes only
	 * through setGenericUnitName.
	 */
	private String tracks="";
	private String pctUsed="";
	private String extents="";
	private String genunitname="";
	
	/**
	 * Both flags start false and change only through their setters.
	 */
	private boolean isSMSdataset = false;
	
	private boolean usesVolumeSerial = false;
	
	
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

	
	/**
	 * Set only by its setter; it is not derived from the volumes list.
	 */
	private boolean hasMultipleVolumes;

	public boolean hasMultipleVolumes() {
		return hasMultipleVolumes;
	}


	public void setHasMultipleVolumes(boolean hasMultipleVolumes) {
		this.hasMultipleVolumes = hasMultipleVolumes;
	}

	
	/**
	 * Count of volumes kept as text; null until set and independent of volumes and volserials.
	 */
	private String  numvolumes;

	public String getNumVolumes() {
		return numvolumes;
	}


	public void setNumVolumes(String numVolumes) {
		this.numvolumes = numVolumes;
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


	public void setExpirationDate(String date) {
		this.expirationDate = date;
	}

	
	/**
	 * Only the parent is set; every other field keeps its default.
	 */
	public FileMasterDataset(TT_TreeItem parent)
	{
		setParent(parent);
	}

	/**
	 * Fields not named here keep their defaults. volume and fileType go to fields inherited from
	 * the superclass, dsorg goes to dsOrg rather than dcbDsOrg or smsDsorg, and null arguments are
	 * stored as given, replacing the empty-string defaults.
	 */
	public FileMasterDataset(TT_TreeItem parent, String volume,
			String fileType, String DSLength, String dsorg, String lrecl, String blksize, String recfm, 
			String tracks, String pctUsed, String extents, 
			String dateCreated, String dateReferenced )
	{
		setParent(parent);
		this.volume = volume;
		this.fileType = fileType;
		this.dslength = DSLength;
		this.dsOrg = dsorg;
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
	 * Starts empty; setHeaderMap(String...) appends to this list without clearing it, so scanning
	 * a second header adds its columns after the first set.
	 */
	protected ArrayList<FileMasterHeaderMap> headerMap = new ArrayList<FileMasterHeaderMap>();
	public ArrayList<FileMasterHeaderMap> getHeaderMap() {
		return headerMap;
	}

	public void setHeaderMap(ArrayList<FileMasterHeaderMap> headerMap) {
		this.headerMap = headerMap;
	}
	
	/**
	 * Scans the header with no multi-word column names.
	 */
	public void setHeaderMap(String HeaderLine) {
		setHeaderMap(HeaderLine, new String[0]);
	}

	/**
	 * Each skipSpacesInHeader entry names a header text that contains spaces but must stay one
	 * column; its spaces are swapped for char 255 before the scan and swapped back afterwards. For
	 * "  DATE CREATED  SIZE" with no entries the columns are DATE 2–7, CREATED 7–16 and SIZE from
	 * 16 on; with "DATE CREATED" listed they are DATE CREATED 2–16 and SIZE from 16 on.
	 */
	public void setHeaderMap(String HeaderLine, String[] skipSpacesInHeader) {
		final char SPACE = ' ';
		final char EXCLAIM = (char) 255;

		// Scanning starts at index 2, so the first two characters of the header never start a
		// column.
		int itbgn = 2;
		int len = HeaderLine.length();
		
		//	Create a fake Header line to make the parsing easier
		if (skipSpacesInHeader.length > 0) {
			for (int i=0; i<skipSpacesInHeader.length; i++) {
				String skip = skipSpacesInHeader[i].replace(SPACE, EXCLAIM);
				// replaceAll reads the entry as a regular expression, so characters such as '.' or
				// '(' in an entry act as pattern syntax rather than literal text.
				HeaderLine = HeaderLine.replaceAll(skipSpacesInHeader[i], skip);
			}
		}
		
		/**
		 * Locate the column headers, identifying each column's header text and position.
		 * 
		 * Each column begins at the first non-space character of its header text
		 * and ends where the next column begins; the last column runs to the end of the line.
		 */

		FileMasterHeaderMap prev  = null; 
        // Example: for "  NAME   SIZE", NAME spans 2 to 9 and SIZE spans 9 to MAX_VALUE. Each
        // column takes in the spaces that follow it; spaces at the end of the line start no column.
        while(itbgn < len) {
            // Skip spaces until the first non-space character
            while( itbgn<len && HeaderLine.charAt(itbgn) == SPACE)
                ++itbgn;
            // Only trailing spaces were left, and they start no column.
            if (itbgn >= len)
                break;
            
            // It's now the beginning of the Header Text 
            FileMasterHeaderMap curr = new FileMasterHeaderMap();
            curr.beginIndex = itbgn;
            
            // The previous column's span takes in the gap spaces before this column, and trim
            // drops them from its name.
            if (prev != null) {
            	prev.endIndex = itbgn;
            	prev.columnName = HeaderLine.substring(prev.beginIndex, prev.endIndex).trim();
            }
            headerMap.add(curr);
            prev = curr;
            
            // Steps over the header word itself; the next space ends it unless a skip entry
            // replaced that space.
            while( itbgn<len && HeaderLine.charAt(itbgn) != SPACE)
                ++itbgn;
        }
        
        // MAX_VALUE as the end makes getColumns take everything from beginIndex to the end of each
        // data line. If the header had no text from index 2 on, nothing is added.
        if (prev != null) {
        	prev.endIndex = Integer.MAX_VALUE;
        	prev.columnName = HeaderLine.substring(prev.beginIndex).trim();
        }
        		
		// Restores spaces in every name in headerMap, including columns added by earlier calls.
		if (skipSpacesInHeader.length > 0) {
			for (int ix=0; ix<headerMap.size(); ix++) {
				FileMasterHeaderMap map = headerMap.get(ix);
				map.columnName = map.columnName.replace(EXCLAIM, SPACE);
				headerMap.set(ix, map);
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

	public void setDSLength(String dSLength) {
		dslength = dSLength;
	}

	public String getDsOrg() {
		return dsOrg;
	}

	public void setDsOrg(String dsOrg) {
		this.dsOrg = dsOrg;
	}

	/**
	 * Test for dataset name equality
	 * If both dataset names are empty, then test workspace equality
	 */
	@Override
	public boolean equals(Object obj) {
		
		// A null obj fails instanceof, so null returns false here.
		if (!(obj instanceof FileMasterDataset))
			return false;
		
		if (obj == this)
			return true;
		
		FileMasterDataset other = (FileMasterDataset)obj;
		
		String dsn = this.getName();
		String dsnother = other.getName();
		// Two distinct objects are never equal when either name is null.
		if (dsn == null || dsnother == null)
			return false;
		
		boolean result = dsn.equals(dsnother);
		if (result == false)
			return result;
		
		// The parent comparison is by reference: two unnamed data sets under equal but distinct
		// parent objects still differ.
		if (dsn.isEmpty()) {
			//Check workspace reference to separate the identical empty dataset names.
			if (this.getParent() == other.getParent())
				return true;
			
			return false;
		}
		return result;
	}
	
	/**
	 * Tags datasets that haven't been found in the Catalog
	 */
	private boolean fileNotfound = false;	
	/**
	 * Returns this object when the requested type is this class or one of its supertypes or
	 * interfaces, otherwise null.
	 */
	public Object getAdapter(Class adapter) {
		if (adapter.isAssignableFrom(this.getClass()))
			return this;
		else
			return null;
	}

	public String toString() {
		return super.toString();
	}

	public boolean isFileNotfound() {
		return fileNotfound;
	}

	public void setFileNotfound(boolean fileNotfound) {
		this.fileNotfound = fileNotfound;
	}

	/**
	 * Needs a non-null name. An empty name gives "Default Dataset" whatever the not-found flag
	 * says; otherwise the flag appends a suffix, so "A.B.C" becomes "A.B.C Not found".
	 */
	public String getText() {
		
		String text = getName();
		if (text.isEmpty())
			return "Default Dataset";
		
		if (this.isFileNotfound())
			text += " Not found";
		
		return text;
	}

}
