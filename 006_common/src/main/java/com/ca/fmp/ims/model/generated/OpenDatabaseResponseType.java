/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the output order: IMSEnvODInfo, the repeated DBDName, PCBInfo and SIXInfo, then
 * DBDDataset, then SegmentInfoList.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OpenDatabaseResponseType", propOrder = {"iMSEnvODInfo", "dBDName", "pCBInfo", "sIXInfo", "dBDDataset", "segmentInfoList"})
public class OpenDatabaseResponseType {

	@XmlElement(name = "IMSEnvODInfo")
	protected IMSEnvODInfoType iMSEnvODInfo;
	// The four lists have no setters. A missing element yields an empty list from the getter,
	// never null.
	@XmlElement(name = "DBDName")
	protected List<String> dBDName;
	@XmlElement(name = "PCBInfo")
	protected List<PCBInfoType> pCBInfo;
	@XmlElement(name = "SIXInfo")
	protected List<SIXInfoType> sIXInfo;
	@XmlElement(name = "DBDDataset")
	protected List<DBDDatasetType> dBDDataset;
	@XmlElement(name = "SegmentInfoList")
	protected SegmentInfoListType segmentInfoList;

	// The two single parts, IMSEnvODInfo and SegmentInfoList, stay null when absent.
	public IMSEnvODInfoType getIMSEnvODInfo() {
		return iMSEnvODInfo;
	}

	public void setIMSEnvODInfo(IMSEnvODInfoType value) {
		this.iMSEnvODInfo = value;
	}

	/** The live list (created on first use). */
	public List<String> getDBDName() {
		if (dBDName == null) {
			dBDName = new ArrayList<String>();
		}
		return this.dBDName;
	}

	/** The live list (created on first use). */
	public List<PCBInfoType> getPCBInfo() {
		if (pCBInfo == null) {
			pCBInfo = new ArrayList<PCBInfoType>();
		}
		return this.pCBInfo;
	}

	/** The live list (created on first use). */
	public List<SIXInfoType> getSIXInfo() {
		if (sIXInfo == null) {
			sIXInfo = new ArrayList<SIXInfoType>();
		}
		return this.sIXInfo;
	}

	/** The live list (created on first use). */
	public List<DBDDatasetType> getDBDDataset() {
		if (dBDDataset == null) {
			dBDDataset = new ArrayList<DBDDatasetType>();
		}
		return this.dBDDataset;
	}

	public SegmentInfoListType getSegmentInfoList() {
		return segmentInfoList;
	}

	public void setSegmentInfoList(SegmentInfoListType value) {
		this.segmentInfoList = value;
	}
}
