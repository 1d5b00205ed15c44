/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Binds the request element the client sends. Field access makes JAXB read and write the protected
 * fields directly, so the accessors below serve Java callers only. The propOrder fixes the order
 * in which child elements are marshalled, and it must name every element field. If a new element
 * field is left out of that list, JAXB rejects the class when it builds the context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GUIRequestType", propOrder = {"managePrefs", "wildCardMember", "validateDSN", "restoreDataSet", "openDatabase", "getSegments", "showCKey", "locate", "find", "updateSegment", "updateSegmentField", "editODOChangeResponse"})
public class GUIRequestType {

	// The attribute name GUIsession also appears on GUIResponseType and MFRequestType, so all
	// three root types carry the same session string. It is null when the attribute is absent and
	// is then left out on marshalling.
	@XmlAttribute(name = "GUIsession")
	protected String guIsession;
	// Only the request type shown here has this attribute, and GUIResponseType has no field for
	// it. It is null when absent.
	@XmlAttribute(name = "requestID")
	protected String requestID;
	// Each element field from here down stays null when its element is absent. The class does not
	// limit how many are set at once. Every non-null one is written, in propOrder order.
	@XmlElement(name = "ManagePrefs")
	protected ManagePrefsType managePrefs;
	@XmlElement(name = "WildCardMember")
	protected WildCardMemberType wildCardMember;
	// ValidateDSN and RestoreDataSet share CatalogedDataSetType, so only the element name tells
	// the two apart.
	@XmlElement(name = "ValidateDSN")
	protected CatalogedDataSetType validateDSN;
	@XmlElement(name = "RestoreDataSet")
	protected CatalogedDataSetType restoreDataSet;
	@XmlElement(name = "OpenDatabase")
	protected OpenDatabaseType openDatabase;
	@XmlElement(name = "GetSegments")
	protected GetSegmentsType getSegments;
	// ShowCKey and Locate both use CKeyRequestType. A value moved from one field to the other
	// marshals under the other element name with the same content.
	@XmlElement(name = "ShowCKey")
	protected CKeyRequestType showCKey;
	@XmlElement(name = "Locate")
	protected CKeyRequestType locate;
	@XmlElement(name = "Find")
	protected FindType find;
	@XmlElement(name = "UpdateSegment")
	protected SegmentType updateSegment;
	@XmlElement(name = "UpdateSegmentField")
	protected UpdateSegmentFieldType updateSegmentField;
	@XmlElement(name = "EditODOChangeResponse")
	protected EditODOChangeResponseType editODOChangeResponse;

	public String getGUIsession() {
		return guIsession;
	}

	// The value is stored as given. Passing null removes the GUIsession attribute from the
	// marshalled XML.
	public void setGUIsession(String value) {
		this.guIsession = value;
	}

	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String value) {
		this.requestID = value;
	}

	public ManagePrefsType getManagePrefs() {
		return managePrefs;
	}

	public void setManagePrefs(ManagePrefsType value) {
		this.managePrefs = value;
	}

	public WildCardMemberType getWildCardMember() {
		return wildCardMember;
	}

	public void setWildCardMember(WildCardMemberType value) {
		this.wildCardMember = value;
	}

	public CatalogedDataSetType getValidateDSN() {
		return validateDSN;
	}

	public void setValidateDSN(CatalogedDataSetType value) {
		this.validateDSN = value;
	}

	public CatalogedDataSetType getRestoreDataSet() {
		return restoreDataSet;
	}

	public void setRestoreDataSet(CatalogedDataSetType value) {
		this.restoreDataSet = value;
	}

	public OpenDatabaseType getOpenDatabase() {
		return openDatabase;
	}

	public void setOpenDatabase(OpenDatabaseType value) {
		this.openDatabase = value;
	}

	public GetSegmentsType getGetSegments() {
		return getSegments;
	}

	public void setGetSegments(GetSegmentsType value) {
		this.getSegments = value;
	}

	public CKeyRequestType getShowCKey() {
		return showCKey;
	}

	public void setShowCKey(CKeyRequestType value) {
		this.showCKey = value;
	}

	public CKeyRequestType getLocate() {
		return locate;
	}

	public void setLocate(CKeyRequestType value) {
		this.locate = value;
	}

	public FindType getFind() {
		return find;
	}

	public void setFind(FindType value) {
		this.find = value;
	}

	public SegmentType getUpdateSegment() {
		return updateSegment;
	}

	public void setUpdateSegment(SegmentType value) {
		// Stores the reference itself. Later changes to the passed SegmentType object show up when
		// this request is marshalled.
		this.updateSegment = value;
	}

	public UpdateSegmentFieldType getUpdateSegmentField() {
		return updateSegmentField;
	}

	public void setUpdateSegmentField(UpdateSegmentFieldType value) {
		this.updateSegmentField = value;
	}

	public EditODOChangeResponseType getEditODOChangeResponse() {
		return editODOChangeResponse;
	}

	public void setEditODOChangeResponse(EditODOChangeResponseType value) {
		this.editODOChangeResponse = value;
	}
}
