package com.ca.fmp.ims.common;

/**
 * One data set of a DBD as the open database wizard lists it: the DBD, its DD name and the data
 * set allocated to it.
 */
public class DBDInfo {

	/**
	 * All three fields are set once, in the constructor, and hold whatever values were passed in,
	 * null included.
	 */
	private final String dbdName;
	private final String ddName;
	private final FileMasterDataset fmdataset;

	public DBDInfo(String dbdName, String ddName, FileMasterDataset fmdataset) {
		this.dbdName = dbdName;
		this.ddName = ddName;
		this.fmdataset = fmdataset;
	}

	public String getDBDName() {
		return dbdName;
	}

	public String getDDName() {
		return ddName;
	}

	public FileMasterDataset getFmdataset() {
		return fmdataset;
	}
}
