/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * No child elements (empty propOrder), only three attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CursorType", propOrder = {})
public class CursorType {

	// cursorPosition and fieldId are primitives: always written, 0 when unset and 0 when absent
	// from a reply, so 0 cannot be told from missing.
	@XmlAttribute(name = "cursorPosition")
	protected int cursorPosition;
	// segid is the only attribute that can be left out, when it is null.
	@XmlAttribute(name = "segid")
	protected String segid;
	@XmlAttribute(name = "fieldId")
	protected long fieldId;

	public int getCursorPosition() {
		return cursorPosition;
	}

	public void setCursorPosition(int value) {
		this.cursorPosition = value;
	}

	public String getSegid() {
		return segid;
	}

	public void setSegid(String value) {
		this.segid = value;
	}

	public long getFieldId() {
		return fieldId;
	}

	public void setFieldId(long value) {
		this.fieldId = value;
	}
}
