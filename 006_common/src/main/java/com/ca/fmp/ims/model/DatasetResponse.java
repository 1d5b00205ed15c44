package com.ca.fmp.ims.model;

/** A data set and the outcome the mainframe reported for it (a row of the restore table). */
public class DatasetResponse {

	/**
	 * Both values are kept exactly as they were passed in and are set once.
	 */
	private final String dataset;
	private final String text;

	public DatasetResponse(String dataset, String text) {
		this.dataset = dataset;
		this.text = text;
	}

	public String getDataset() {
		return dataset;
	}

	public String getText() {
		return text;
	}
}
