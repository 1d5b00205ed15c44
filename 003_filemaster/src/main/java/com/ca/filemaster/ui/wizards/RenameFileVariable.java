package com.ca.filemaster.ui.wizards;

/**
 * Class containing the data required for rename action parameters
 */

public class RenameFileVariable {
	private String oldDataset;
	private String typeOfDataset;
	private String vsamtypeOfDataset;
	private String oldMember;
	private String newDataset;
	private String newMember;
	private String clusterName;
	private String dataName;
	private String indexName;
	/**
	 * True means VSAM data and index are renamed together with the cluster; the wizard page sets
	 * it from its same update check box.
	 */
	private boolean RenameVameComponents;
	
	/**
	 * Constructor 
	 * 
	 * @param oldDataset
	 * @param typeOfDataset
	 * @param oldMember
	 * @param newDataset
	 * @param newMember
	 * @param clusterName
	 * @param dataName
	 * @param indexName
	 * @param vsamtypeOfDataset
	 * @param renameVameComponents
	 */
	public RenameFileVariable(String oldDataset, String typeOfDataset, String oldMember, String newDataset,
			String newMember, String clusterName, String dataName, String indexName, String vsamtypeOfDataset,
			boolean renameVameComponents) {
		super();
		this.oldDataset = oldDataset;
		this.typeOfDataset = typeOfDataset;
		this.oldMember = oldMember;
		this.newDataset = newDataset;
		this.newMember = newMember;
		this.clusterName = clusterName;
		this.dataName = dataName;
		this.indexName = indexName;
		this.vsamtypeOfDataset = vsamtypeOfDataset;
		RenameVameComponents = renameVameComponents;
	}
	/**
	 * Constructor 
	 */
	public RenameFileVariable() {
		
	}
	/**
	 * @return the oldDataset
	 */
	public String getOldDataset() {
		return oldDataset;
	}
	/**
	 * @param oldDataset the oldDataset to set
	 */
	public void setOldDataset(String oldDataset) {
		this.oldDataset = oldDataset;
	}
	/**
	 * @return the vsamtypeOfDataset
	 */
	public String getVsamtypeOfDataset() {
		return vsamtypeOfDataset;
	}
	/**
	 * @param vsamtypeOfDataset the vsamtypeOfDataset to set
	 */
	public void setVsamtypeOfDataset(String vsamtypeOfDataset) {
		this.vsamtypeOfDataset = vsamtypeOfDataset;
	}
	/**
	 * @return the typeOfDataset
	 */
	public String getTypeOfDataset() {
		return typeOfDataset;
	}
	/**
	 * @param typeOfDataset the typeOfDataset to set
	 */
	public void setTypeOfDataset(String typeOfDataset) {
		this.typeOfDataset = typeOfDataset;
	}
	/**
	 * @return the oldMember
	 */
	public String getOldMember() {
		return oldMember;
	}
	/**
	 * @param oldMember the oldMember to set
	 */
	public void setOldMember(String oldMember) {
		this.oldMember = oldMember;
	}
	/**
	 * @return the newDataset
	 */
	public String getNewDataset() {
		return newDataset;
	}
	/**
	 * @param newDataset the newDataset to set
	 */
	public void setNewDataset(String newDataset) {
		this.newDataset = newDataset;
	}
	/**
	 * @return the newMember
	 */
	public String getNewMember() {
		return newMember;
	}
	/**
	 * @param newMember the newMember to set
	 */
	public void setNewMember(String newMember) {
		this.newMember = newMember;
	}
	/**
	 * @return the clusterName
	 */
	public String getClusterName() {
		return clusterName;
	}
	/**
	 * @param clusterName the clusterName to set
	 */
	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}
	/**
	 * @return the dataName
	 */
	public String getDataName() {
		return dataName;
	}
	/**
	 * @param dataName the dataName to set
	 */
	public void setDataName(String dataName) {
		this.dataName = dataName;
	}
	/**
	 * @return the indexName
	 */
	public String getIndexName() {
		return indexName;
	}
	/**
	 * @param indexName the indexName to set
	 */
	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}
	/**
	 * @return the RenameVameComponents
	 */
	public boolean isRenameVameComponents() {
		return RenameVameComponents;
	}
	/**
	 * @param renameVameComponents the RenameVameComponents to set
	 */
	public void setRenameVameComponents(boolean renameVameComponents) {
		RenameVameComponents = renameVameComponents;
	}

}
