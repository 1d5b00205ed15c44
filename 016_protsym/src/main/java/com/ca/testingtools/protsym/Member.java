/*
 * Holds one member's attributes as string properties, loaded from the attributes of an XML element
 * and written back out as a new XML member element. The dataset name and member name together form
 * the member's identity, and equals, hashCode and compareTo all use that pair. The dataset name
 * comes from the attached dataset when one is set and from the "dsn" attribute otherwise. The
 * timestamp is read from the "time" attribute, or built from the date and time attributes when
 * that is absent.
 */
package com.ca.testingtools.protsym;

import com.ca.testingtools.common.Attribute;
import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.XMLFile;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.IMemoryManager;
import com.ca.testingtools.core.PropertyChangeManager;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Objects;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Member extends PropertyChangeManager implements Comparable<Member>{
	static String		cacopyright = "Copyright (c) 2016 Acme";
	
	private ProtsymDataset	dataset = null;
	private IMemoryManager	memoryManager = null;
	private Properties properties = new Properties();

	public Member(){}
	
	/**
	 * Each attribute of the element becomes one property, keyed by its attribute name.
	 */
	public Member(Element element) {
		NamedNodeMap attributes = element.getAttributes();
		for (int ix=0; ix < attributes.getLength(); ix++) {
			Node attrib = attributes.item(ix);
			this.properties.setProperty(attrib.getNodeName(), attrib.getNodeValue());
		}
	}

	
	/**
	 * Build an XML member element from the properties of this member.
	 */
	public Element getXMLMember(XMLRequest xml) {
		Element newmember = xml.newMember(getName());
		
		// iterate through all properties, creating an attribute for each
		for (Enumeration<?> it = properties.propertyNames(); it.hasMoreElements();) {
			String key = it.nextElement().toString();
			String value = properties.getProperty(key);
			if (value != null) {
				newmember.setAttribute(key, value);
			}
		}
		// add synthetic attributes
		XMLFile.setDsn(newmember, getDsn());
		XMLFile.setName(newmember, getName());
		XMLFile.setTimeStamp(newmember, getTimestamp());
		return newmember;
	}
	
	public String getAttribute(String name) {
		return properties.getProperty(name);
	}
	
	public String getDsn() {
		return (dataset == null) ? getAttribute("dsn") : dataset.getName();
	}

	/**
	 * Get the name of this member.
	 */
	public String getName() {return properties.getProperty("name");}
	

	
	/**
	 * NUL characters are stripped first, so a value made only of NULs becomes empty and removes
	 * the key, just as null or "" does. The previous value, if any, is returned.
	 */
	public String setAttribute(String name, String value) {
		if (value != null) { // stop null from appearing in any strings
			value = value.replace("\0","");
		}
		return (String) (((value == null) || (value.length() == 0)) ? properties.remove(name) : properties.put(name, value));
	}

	public Calendar getTimestamp() {
		// The "gt_m_jul" date and "gt_m_tim" time attributes are only used when no "time" value is
		// present.
		Calendar stamp = (Calendar)Attribute.getValue("time", properties);
		if (stamp == null) {
			Integer date = (Integer) Attribute.getValue("gt_m_jul", properties);
			Integer time = (Integer) Attribute.getValue("gt_m_tim", properties);
			return HexUtil.TimeStamp(date, time);
		} else {
			return stamp;
		}
	}
	
	public String getLanguage() {
		return Attribute.toString("gt_m_lang", properties.getProperty("gt_m_lang"));
	}
	
	public boolean isLocked() {
		return Boolean.parseBoolean( properties.getProperty("locked"));
	}

	public String toString() {
		// A locked member shows "Locked" where the time would be.
		final String date = isLocked() ? "Locked" : properties.getProperty("time");
		// Arguments are placed by index, so the output is name, then language in brackets, then
		// time or "Locked", then dataset name.
		return String.format("%1$s (%3$s) %2$s %4$s",
				getName(),
				date,
				getLanguage(),
				getDsn());
	}

	/**
	 * @return the dataset
	 */
	public ProtsymDataset getDataset() {
		return dataset;
	}

	/**
	 * @param dataset the dataset to set
	 */
	public void setDataset(ProtsymDataset dataset) {
		this.dataset = dataset;
	}

	@Override
	public int compareTo(Member otherMember) {
		// Orders by name, then by dataset name. Both members need a name and a dataset name here,
		// or the call fails.
		int result = this.getName().compareTo(otherMember.getName());
		
		if (result == 0) result = this.getDsn().compareTo(otherMember.getDsn());
		return result;
	}

	/**
	 * @return the properties
	 */
	public Properties getProperties() {
		return properties;
	}

	public IMemoryManager getMemoryManager() {
		return memoryManager;
	}

	public void setMemoryManager(IMemoryManager memoryManager) {
		this.memoryManager = memoryManager;
	}

	public String getAttribute(String key, IMemoryManager manager) {
		
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Member) {
			if (obj == this) {
				return true;
			}
			Member other = (Member) obj;
			if (this.getDsn().equals(other.getDsn()) && this.getName().equals(other.getName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(getName(), getDsn());
	}
	
}
