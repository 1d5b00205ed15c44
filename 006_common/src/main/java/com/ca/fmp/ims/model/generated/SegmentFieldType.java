/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Has eight attributes and eight child elements. The elements are marshalled in the propOrder
 * sequence: Name, FormatChar, IntegerLength, FractionLength, CharData, HexData1, HexData2,
 * ProtectedList.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SegmentFieldType", propOrder = {"name", "formatChar", "integerLength", "fractionLength", "charData", "hexData1", "hexData2", "protectedList"})
public class SegmentFieldType {

	// id is the only primitive here. It is always written, and it reads as 0 when absent.
	@XmlAttribute(name = "id")
	protected long id;
	// As an Integer, level can be null, so an absent attribute can be told apart from 0. A null
	// value is left out when marshalled.
	@XmlAttribute(name = "level")
	protected Integer level;
	@XmlAttribute(name = "position")
	protected Integer position;
	@XmlAttribute(name = "maxLengthP")
	protected Integer maxLengthP;
	@XmlAttribute(name = "cursor")
	protected Integer cursor;
	@XmlAttribute(name = "keyPart")
	protected YorNType keyPart;
	@XmlAttribute(name = "colorData")
	protected YorNType colorData;
	// Null when absent, and then left out of the output, as are keyPart and colorData.
	@XmlAttribute(name = "signed")
	protected YorNType signed;
	@XmlElement(name = "Name")
	protected String name;
	@XmlElement(name = "FormatChar")
	protected String formatChar;
	// IntegerLength and FractionLength are Integer elements. Each is null when absent and written
	// only when set.
	@XmlElement(name = "IntegerLength")
	protected Integer integerLength;
	@XmlElement(name = "FractionLength")
	protected Integer fractionLength;
	// CharData, HexData1 and HexData2 are separate string elements. Each is stored and returned
	// exactly as given.
	@XmlElement(name = "CharData")
	protected String charData;
	@XmlElement(name = "HexData1")
	protected String hexData1;
	@XmlElement(name = "HexData2")
	protected String hexData2;
	// Null when absent. Unlike the Range list inside RangeListType, this field is not created on
	// first access.
	@XmlElement(name = "ProtectedList")
	protected RangeListType protectedList;

	public long getId() {
		return id;
	}

	// Any long is accepted for the id.
	public void setId(long value) {
		this.id = value;
	}

	public Integer getLevel() {
		return level;
	}

	// Passing null removes the level attribute from the marshalled XML.
	public void setLevel(Integer value) {
		this.level = value;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer value) {
		this.position = value;
	}

	public Integer getMaxLengthP() {
		return maxLengthP;
	}

	public void setMaxLengthP(Integer value) {
		this.maxLengthP = value;
	}

	public Integer getCursor() {
		return cursor;
	}

	public void setCursor(Integer value) {
		this.cursor = value;
	}

	public YorNType getKeyPart() {
		return keyPart;
	}

	public void setKeyPart(YorNType value) {
		this.keyPart = value;
	}

	public YorNType getColorData() {
		return colorData;
	}

	public void setColorData(YorNType value) {
		this.colorData = value;
	}

	public YorNType getSigned() {
		return signed;
	}

	public void setSigned(YorNType value) {
		this.signed = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getFormatChar() {
		return formatChar;
	}

	public void setFormatChar(String value) {
		this.formatChar = value;
	}

	public Integer getIntegerLength() {
		return integerLength;
	}

	public void setIntegerLength(Integer value) {
		this.integerLength = value;
	}

	public Integer getFractionLength() {
		return fractionLength;
	}

	public void setFractionLength(Integer value) {
		this.fractionLength = value;
	}

	public String getCharData() {
		return charData;
	}

	public void setCharData(String value) {
		this.charData = value;
	}

	public String getHexData1() {
		return hexData1;
	}

	public void setHexData1(String value) {
		this.hexData1 = value;
	}

	public String getHexData2() {
		return hexData2;
	}

	public void setHexData2(String value) {
		this.hexData2 = value;
	}

	public RangeListType getProtectedList() {
		return protectedList;
	}

	// Stores the reference as given, so later changes to that RangeListType are marshalled with
	// this field.
	public void setProtectedList(RangeListType value) {
		this.protectedList = value;
	}
}
