package com.ca.filemaster.common;

import com.ca.testingtools.core.TT_TreeItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Plain holder for VSAM cluster attributes, options and statistics. Almost every field is a String
 * and defaults to an empty string, so getters return "" rather than null until a setter runs;
 * cluster, VSAMFileType, data and index have no default and stay null until set.
 */
public class FMPVSAMDataset extends FileMasterDataset{

	
	/**
	 * Null until setCluster is called, unlike most fields of this class, which start empty.
	 */
	private String cluster;
	/**
	 * Null until setVSAMFileType is called; no check ties the value to a fixed set of types.
	 */
	private String VSAMFileType;
	
	// Contains the information about the VSAMoption - buffer space.
	private String bufferSpace="";
	// Contains the information about the VSAMoption.
	private String clusterControlIntervalSize="";
	// Contains the information about the VSAMoption.
	private String erase="";
	// Contains the information about the VSAMoption.
	private String loadRestartable="";
	// Contains the information about the VSAMoption.
	private String owner="";
	// Contains the information about the VSAMoption.
	private String replicateIndex="";
	// Contains the information about the VSAMoption.
	private String spanned="";
	// Contains the information about the VSAMoption.
	private String reuse="";
	// Contains the information about the VSAMoption.
	private String writeCheck="";
	// Contains the information about the VSAMoption.
	private String offset="";
	// Contains the information about the VSAMoption.
	private String length="";
	// Contains the information about the VSAMoption.
	private String clusterOffset="";
	// Contains the information about the VSAMoption.
	private String clusterLength="";
	// Contains the information about the VSAMoption.
	private String average="";
	// Contains the information about the VSAMoption.
	private String maximum="";
	// Contains the information about the VSAMoption.
	private String crossregion="";
	// Contains the information about the VSAMoption.
	private String crosssystem="";
	// Contains the date created information about the VSAM dataset.
	private String dateCreated="";
	// Contains the total information about the VSAM dataset.
	private String total="";
	// Contains the actual information about the VSAM dataset.
	private String actual="";
	// Contains the deleted information about the VSAM dataset.
	private String deleted="";
	// Contains the inserted information about the VSAM dataset.
	private String inserted="";
	// Contains the updated information about the VSAM dataset.
	private String updated="";
	// Contains the retrieved information about the VSAM dataset.
	private String retrieved="";
	// Contains the data extents information about the VSAM dataset.
	private String dataExtentsUsed="";
	// Contains the data CI perca information about the VSAM dataset.
	private String dataCiPerca="";
	// Contains the data CI splits information about the VSAM dataset.
	private String dataCiSplits="";
	// Contains the data CA splits information about the VSAM dataset.
	private String dataCaSplits="";
	// Contains the data freespace total information about the VSAM dataset.
	private String dataFreespaceTotal="";
	// Contains the data highallocated RBA information about the VSAM dataset.
	private String dataHighAllocatedRBA="";
	// Contains the data highused RBA information about the VSAM dataset.
	private String dataHighUsedRBA="";
	// Contains the data percent free information about the VSAM dataset.
	private String dataPercentFree="";
	// Contains the data physical record size information about the VSAM dataset.
	private String dataPhyRecordSize="";
	// Contains the data physical record trk information about the VSAM dataset.
	private String dataPhyRecordTrk="";
	// Contains the data trks CA information about the VSAM dataset.
	private String dataTrksCA="";
	// Contains the data information about the VSAM dataset.
	private String data;
	// Contains the data CI size information about the VSAM dataset.
	private String dataControlIntervalSize="";
	// Contains the data unit information about the VSAM dataset.
	private String dataUnits="";
	// Contains the data primary information about the VSAM dataset.
	private String dataPrimary="";
	// Contains the data secondary information about the VSAM dataset.
	private String dataSecondary="";
	// Contains the data private information about the VSAM dataset.
	private String dataPrivate="";
	// Contains the data SEQNR information about the VSAM dataset.
	private String dataSeqnr="";
	// Contains the data volumes count information about the VSAM dataset.
	private String numDataVolumes="1";
	// Contains the data volumes serials information about the VSAM dataset.
	private  ArrayList<String> dataVolumes=new ArrayList<String>();
	// Contains the data CI percent information about the VSAM dataset.
	private String dataCIpercent="";
	// Contains the data CA percent information about the VSAM dataset.
	private String dataCApercent="";
	// Contains the key position information about the VSAM dataset.
	private String keypositionText="";
	// Contains the key length information about the VSAM dataset.
	private String keylengthText="";
	// Contains the key extents information about the VSAM dataset.
	private String indexExtentsUsed="";
	// Contains the key CI perca information about the VSAM dataset.
	private String indexCiPerca="";
	// Contains the key CI splits information about the VSAM dataset.
	private String indexCiSplits="";
	// Contains the key CA splits information about the VSAM dataset.
	private String indexCaSplits="";
	// Contains the key free space total information about the VSAM dataset.
	private String indexFreespaceTotal="";
	// Contains the key highallocated RBA information about the VSAM dataset.
	private String indexHighAllocatedRBA="";
	// Contains the key highused RBA information about the VSAM dataset.
	private String indexHighUsedRBA="";
	// Contains the key percent free information about the VSAM dataset.
	private String indexPercentFree="";
	// Contains the key physical record size information about the VSAM dataset.
	private String indexPhyRecordSize="";
	// Contains the key physical record trk information about the VSAM dataset.
	private String indexPhyRecordTrk="";
	// Contains the key trks CA information about the VSAM dataset.
	private String indexTrksCA="";
	// Contains the key information about the VSAM dataset.
	private String index;
	// Contains the key CI size information about the VSAM dataset.
	private String indexControlIntervalSize="";
	// Contains the key unit information about the VSAM dataset.
	private String indexUnits="";
	// Contains the key primary information about the VSAM dataset.
	private String indexPrimary="";
	// Contains the key secondary information about the VSAM dataset.
	private String indexSecondary="";
	// Contains the key private information about the VSAM dataset.
	private String indexPrivate="";
	// Contains the key seqnr information about the VSAM dataset.
	private String indexSeqnr="";
	// Contains the key volumes count information about the VSAM dataset.
	private String numIndexVolumes="1";
	// Contains the key volumes serials information about the VSAM dataset.
	private  ArrayList<String> indexVolumes=new ArrayList<String>();
	// Contains the key CI percent information about the VSAM dataset.
	private String indexCIpercent="";
	// Contains the key CA percent information about the VSAM dataset.
	private String indexCApercent="";
	// Contains the path information about the VSAM dataset.
	private String path="";
	// Contains the aix information about the VSAM dataset.
	private String aix="";
	// Contains the path cluster position information about the VSAM dataset.
	private String pathClusterPosition="";
	// Contains the path cluster length information about the VSAM dataset.
	private String pathClusterLength="";
	// Contains the baseDsn information about the VSAM dataset.
	private String baseDsn="";
	//stores the VSAM options for that dataset
	HashMap<String, Object> vsamOptions=new HashMap<String, Object>();
	
	/**
	 * Allocation parameters kept as a shared mutable map: the getter hands out this map itself and
	 * the setter replaces it, so callers that edit the returned map change this dataset.
	 */
	HashMap<String, Object> allocParms=new HashMap<String, Object>();
	/**
	 * Returns the live map, not a copy.
	 */
	public HashMap<String, Object> getAllocParms() {
		return allocParms;
	}
	/**
	 * Replaces the whole map; a null argument leaves getAllocParms returning null.
	 */
	public void setAllocParms(HashMap<String, Object> aParms) {
		this.allocParms = aParms;
	}
	
	/**
	 * Returns the base dataset name, empty until set.
	 */
	public String getBaseDsn() {
		return baseDsn;
	}
	public void setBaseDsn(String baseDsn) {
		this.baseDsn = baseDsn;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getAix() {
		return aix;
	}
	public void setAix(String aix) {
		this.aix = aix;
	}
	public String getPathClusterPosition() {
		return pathClusterPosition;
	}
	public void setPathClusterPosition(String pathClusterPosition) {
		this.pathClusterPosition = pathClusterPosition;
	}
	public String getPathClusterLength() {
		return pathClusterLength;
	}
	public void setPathClusterLength(String pathClusterLength) {
		this.pathClusterLength = pathClusterLength;
	}
	public String getActual() {
		return actual;
	}
	public void setActual(String actual) {
		this.actual = actual;
	}
	public String getIndexCIpercent() {
		return indexCIpercent;
	}
	public void setIndexCIpercent(String indexCIpercent) {
		this.indexCIpercent = indexCIpercent;
	}
	public String getIndexCApercent() {
		return indexCApercent;
	}
	public void setIndexCApercent(String indexCApercent) {
		this.indexCApercent = indexCApercent;
	}
	public String getIndexExtentsUsed() {
		return indexExtentsUsed;
	}
	public void setIndexExtentsUsed(String indexExtentsUsed) {
		this.indexExtentsUsed = indexExtentsUsed;
	}
	public String getIndexCiPerca() {
		return indexCiPerca;
	}
	public void setIndexCiPerca(String indexCiPerca) {
		this.indexCiPerca = indexCiPerca;
	}
	public String getIndexCiSplits() {
		return indexCiSplits;
	}
	public void setIndexCiSplits(String indexCiSplits) {
		this.indexCiSplits = indexCiSplits;
	}
	public String getIndexCaSplits() {
		return indexCaSplits;
	}
	public void setIndexCaSplits(String indexCaSplits) {
		this.indexCaSplits = indexCaSplits;
	}
	public String getIndexFreespaceTotal() {
		return indexFreespaceTotal;
	}
	public void setIndexFreespaceTotal(String indexFreespaceTotal) {
		this.indexFreespaceTotal = indexFreespaceTotal;
	}
	public String getIndexHighAllocatedRBA() {
		return indexHighAllocatedRBA;
	}
	public void setIndexHighAllocatedRBA(String indexHighAllocatedRBA) {
		this.indexHighAllocatedRBA = indexHighAllocatedRBA;
	}
	public String getIndexHighUsedRBA() {
		return indexHighUsedRBA;
	}
	public void setIndexHighUsedRBA(String indexHighUsedRBA) {
		this.indexHighUsedRBA = indexHighUsedRBA;
	}
	public String getIndexPercentFree() {
		return indexPercentFree;
	}
	public void setIndexPercentFree(String indexPercentFree) {
		this.indexPercentFree = indexPercentFree;
	}
	public String getIndexPhyRecordSize() {
		return indexPhyRecordSize;
	}
	public void setIndexPhyRecordSize(String indexPhyRecordSize) {
		this.indexPhyRecordSize = indexPhyRecordSize;
	}
	public String getIndexPhyRecordTrk() {
		return indexPhyRecordTrk;
	}
	public void setIndexPhyRecordTrk(String indexPhyRecordTrk) {
		this.indexPhyRecordTrk = indexPhyRecordTrk;
	}
	public String getIndexTrksCA() {
		return indexTrksCA;
	}
	public void setIndexTrksCA(String indexTrksCA) {
		this.indexTrksCA = indexTrksCA;
	}
	public String getDataCIpercent() {
		return dataCIpercent;
	}
	public void setDataCIpercent(String dataCIpercent) {
		this.dataCIpercent = dataCIpercent;
	}
	public String getDataCApercent() {
		return dataCApercent;
	}
	public void setDataCApercent(String dataCApercent) {
		this.dataCApercent = dataCApercent;
	}
	public String getKeypositionText() {
		return keypositionText;
	}
	public void setKeypositionText(String keypositionText) {
		this.keypositionText = keypositionText;
	}
	public String getKeylengthText() {
		return keylengthText;
	}
	public void setKeylengthText(String keylengthText) {
		this.keylengthText = keylengthText;
	}
	public String getDataExtentsUsed() {
		return dataExtentsUsed;
	}
	public void setDataExtentsUsed(String dataExtentsUsed) {
		this.dataExtentsUsed = dataExtentsUsed;
	}
	public String getDataCiPerca() {
		return dataCiPerca;
	}
	public void setDataCiPerca(String dataCiPerca) {
		this.dataCiPerca = dataCiPerca;
	}
	public String getDataCiSplits() {
		return dataCiSplits;
	}
	public void setDataCiSplits(String dataCiSplits) {
		this.dataCiSplits = dataCiSplits;
	}
	public String getDataCaSplits() {
		return dataCaSplits;
	}
	public void setDataCaSplits(String dataCaSplits) {
		this.dataCaSplits = dataCaSplits;
	}
	public String getDataFreespaceTotal() {
		return dataFreespaceTotal;
	}
	public void setDataFreespaceTotal(String dataFreespaceTotal) {
		this.dataFreespaceTotal = dataFreespaceTotal;
	}
	public String getDataHighAllocatedRBA() {
		return dataHighAllocatedRBA;
	}
	public void setDataHighAllocatedRBA(String dataHighAllocatedRBA) {
		this.dataHighAllocatedRBA = dataHighAllocatedRBA;
	}
	public String getDataHighUsedRBA() {
		return dataHighUsedRBA;
	}
	public void setDataHighUsedRBA(String dataHighUsedRBA) {
		this.dataHighUsedRBA = dataHighUsedRBA;
	}
	public String getDataPercentFree() {
		return dataPercentFree;
	}
	public void setDataPercentFree(String dataPercentFree) {
		this.dataPercentFree = dataPercentFree;
	}
	public String getDataPhyRecordSize() {
		return dataPhyRecordSize;
	}
	public void setDataPhyRecordSize(String dataPhyRecordSize) {
		this.dataPhyRecordSize = dataPhyRecordSize;
	}
	public String getDataPhyRecordTrk() {
		return dataPhyRecordTrk;
	}
	public void setDataPhyRecordTrk(String dataPhyRecordTrk) {
		this.dataPhyRecordTrk = dataPhyRecordTrk;
	}
	public String getDataTrksCA() {
		return dataTrksCA;
	}
	public void setDataTrksCA(String dataTrksCA) {
		this.dataTrksCA = dataTrksCA;
	}
	/**
	 * Overrides the parent getter with this class's own field, so a date stored through the
	 * parent's field is not seen here.
	 */
	@Override
	public String getDateCreated() {
		return dateCreated;
	}
	/**
	 * Writes only this class's field; pairs with the overriding getter.
	 */
	@Override
	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getDeleted() {
		return deleted;
	}
	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}
	public String getInserted() {
		return inserted;
	}
	public void setInserted(String inserted) {
		this.inserted = inserted;
	}
	public String getUpdated() {
		return updated;
	}
	public void setUpdated(String updated) {
		this.updated = updated;
	}
	public String getRetrieved() {
		return retrieved;
	}
	public void setRetrieved(String retrieved) {
		this.retrieved = retrieved;
	}
	public String getBufferSpace() {
		return bufferSpace;
	}
	public void setBufferSpace(String bufferSpace) {
		this.bufferSpace = bufferSpace;
	}
	public String getClusterControlIntervalSize() {
		return clusterControlIntervalSize;
	}
	public void setClusterControlIntervalSize(String clusterControlIntervalSize) {
		this.clusterControlIntervalSize = clusterControlIntervalSize;
	}
	public String getErase() {
		return erase;
	}
	public void setErase(String erase) {
		this.erase = erase;
	}
	public String getLoadRestartable() {
		return loadRestartable;
	}
	public void setLoadRestartable(String loadRestartable) {
		this.loadRestartable = loadRestartable;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getReplicateIndex() {
		return replicateIndex;
	}
	public void setReplicateIndex(String replicateIndex) {
		this.replicateIndex = replicateIndex;
	}
	public String getSpanned() {
		return spanned;
	}
	public void setSpanned(String spanned) {
		this.spanned = spanned;
	}
	public String getReuse() {
		return reuse;
	}
	public void setReuse(String reuse) {
		this.reuse = reuse;
	}
	public String getWriteCheck() {
		return writeCheck;
	}
	public void setWriteCheck(String writeCheck) {
		this.writeCheck = writeCheck;
	}
	public String getOffset() {
		return offset;
	}
	public void setOffset(String offset) {
		this.offset = offset;
	}
	public String getClusterOffset() {
		return clusterOffset;
	}
	public void setClusterOffset(String clusterOffset) {
		this.clusterOffset = clusterOffset;
	}
	public String getClusterLength() {
		return clusterLength;
	}
	public void setClusterLength(String clusterLength) {
		this.clusterLength = clusterLength;
	}
	public String getLength() {
		return length;
	}
	public void setLength(String length) {
		this.length = length;
	}
	public String getAverage() {
		return average;
	}
	public void setAverage(String average) {
		this.average = average;
	}
	public String getMaximum() {
		return maximum;
	}
	public void setMaximum(String maximum) {
		this.maximum = maximum;
	}
	public String getCrossregion() {
		return crossregion;
	}
	public void setCrossregion(String crossregion) {
		this.crossregion = crossregion;
	}
	public String getCrosssystem() {
		return crosssystem;
	}
	public void setCrosssystem(String crosssystem) {
		this.crosssystem = crosssystem;
	}
	public String getDataControlIntervalSize() {
		return dataControlIntervalSize;
	}
	public void setDataControlIntervalSize(String dataControlIntervalSize) {
		this.dataControlIntervalSize = dataControlIntervalSize;
	}
	public String getDataUnits() {
		return dataUnits;
	}
	public void setDataUnits(String dataUnits) {
		this.dataUnits = dataUnits;
	}
	public String getDataPrimary() {
		return dataPrimary;
	}
	public void setDataPrimary(String dataPrimary) {
		this.dataPrimary = dataPrimary;
	}
	public String getDataSecondary() {
		return dataSecondary;
	}
	public void setDataSecondary(String dataSecondary) {
		this.dataSecondary = dataSecondary;
	}
	public String getDataPrivate() {
		return dataPrivate;
	}
	public void setDataPrivate(String dataPrivate) {
		this.dataPrivate = dataPrivate;
	}
	public String getDataSeqnr() {
		return dataSeqnr;
	}
	public void setDataSeqnr(String dataSeqnr) {
		this.dataSeqnr = dataSeqnr;
	}
	public String getIndexControlIntervalSize() {
		return indexControlIntervalSize;
	}
	public void setIndexControlIntervalSize(String indexControlIntervalSize) {
		this.indexControlIntervalSize = indexControlIntervalSize;
	}
	public String getIndexUnits() {
		return indexUnits;
	}
	public void setIndexUnits(String indexUnits) {
		this.indexUnits = indexUnits;
	}
	public String getIndexPrimary() {
		return indexPrimary;
	}
	public void setIndexPrimary(String indexPrimary) {
		this.indexPrimary = indexPrimary;
	}
	public String getIndexSecondary() {
		return indexSecondary;
	}
	public void setIndexSecondary(String indexSecondary) {
		this.indexSecondary = indexSecondary;
	}
	public String getIndexPrivate() {
		return indexPrivate;
	}
	public void setIndexPrivate(String indexPrivate) {
		this.indexPrivate = indexPrivate;
	}
	public String getIndexSeqnr() {
		return indexSeqnr;
	}
	public void setIndexSeqnr(String indexSeqnr) {
		this.indexSeqnr = indexSeqnr;
	}
	/**
	 * Null until setData is called, unlike the data statistics fields, which start empty.
	 */
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	/**
	 * Null until setIndex is called.
	 */
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	/**
	 * The parent tree item is passed straight to the parent class; all fields keep their declared
	 * defaults.
	 */
	public FMPVSAMDataset(TT_TreeItem parent){
		super(parent);
	}
	/**
	 * Function is to return the cluster value of the dataset
	 */
	public String getCluster() {
		return cluster;
	}
	/**
	 * Function is to set the cluster value of the dataset.
	 */
	public void setCluster(String cluster) {
		this.cluster = cluster;
	}
	/**
	 * Function is to return the VSAM type of the data set.
	 */
	public String getVSAMFileType(){
		return VSAMFileType;	
	}
	/**
	 * Function is to set the VSAM type of the dataset
	 * @param VSAMFileType
	 */
	public void setVSAMFileType(String VSAMFileType){
		
		this.VSAMFileType=VSAMFileType;
	}
	
	/**
	 * returns the vsamOptions list
	 */
	public HashMap<String, Object> getVsamOptions() {
		// Returns the live options map; changes made through it affect this dataset.
		return vsamOptions;
	}
	/**
	 * Replaces the options map; passing null makes later getVsamOptions calls return null.
	 */
	public void setVsamOptions(HashMap<String, Object> vsamOptions) {
		this.vsamOptions = vsamOptions;
	}
	

	/**
	 * Stores the caller's list as is, so later changes to that list show up here; null is accepted
	 * and later returned by getIndexVolumes.
	 */
	public void setIndexVolumes(ArrayList<String> strings) {
		this.indexVolumes=strings;
		
	}
	/**
	 * Stores the caller's list as is; null is accepted and later returned by getDataVolumes.
	 */
	public void setDataVolumes(ArrayList<String> strings) {
		this.dataVolumes=strings;
		
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<String> getIndexVolumes() {
		return indexVolumes;
	}
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<String>  getDataVolumes() {
		return dataVolumes;
	}
	
	/**
	 * Sets the count of data volumes associated with the dataset.
	 * @param num
	 */
	public void setDataVolumesCount(String num) {
		// Kept as a string and never compared with the size of dataVolumes, so the count and the
		// list can disagree.
		this.numDataVolumes=num;
	
	}
	/**
	 * returns the count of data volumes associated with the dataset.
	 */
	public String getDataVolumesCount() {
		// Defaults to "1" rather than an empty string.
		return numDataVolumes;
	}
	
	/**
	 * Sets the count of index volumes associated with the dataset.
	 * @param num
	 */
	public void setIndexVolumesCount(String num) {
		// Kept separately from indexVolumes; nothing keeps the two consistent.
		this.numIndexVolumes=num;
	
	}
	/**
	 * returns the count of index volumes associated with the dataset.
	 */
	public String getIndexVolumesCount() {
		// Defaults to "1" rather than an empty string.
		return numIndexVolumes;
	}
	
	


}
