/*
 * Holds one member's listing attributes for a tree node, such as the owning data set name, size,
 * access method, modes, description, user, change stamps, DBD name and TTR, each as a plain
 * get/set pair with no checks. Most strings default to empty, selectable defaults to "y", and
 * created plus the two calendar stamps stay null until set. getName and setName are overridden to
 * use this class's own name field.
 */
package com.ca.fmp.ims.common;

import javax.xml.datatype.XMLGregorianCalendar;

public class FileMasterMember extends FMNodeChild {
	
	static final String cacopyright = "Copyright © 2016 Example Corp";
	/**
	 * Read and written only through the overridden getName and setName.
	 */
	private String name = "";
	private String DSNname = "";
	private String size = "";
	/**
	 * Creation value kept as text and, unlike the other strings, null until set.
	 */
	private String created;
	private boolean checked;
	private String accessMethod = "";
	/**
	 * Defaults to "y"; setSelectable stores any string, with no check that it is a yes or no
	 * value.
	 */
	private String selectable = "y";
	private String amode = "";
	private String rmode = "";
	private String description = "";
	private String userID = "";
	/**
	 * Change time and date are separate calendar values, each null until set; the setters keep the
	 * given object, not a copy.
	 */
	private XMLGregorianCalendar timeChanged;
	private XMLGregorianCalendar dateChanged;
	private String DBDName = "";
	private String ttr = "";
	
	
	/**
	 * Returns null for every requested type, unlike FileMasterDataset, which returns itself for
	 * compatible types.
	 */
	public Object getAdapter(Class adapter) {
		return null;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public void setName(String name)
	{
		this.name = name;
	}

	public String getDSNname()
	{
		return DSNname;
	}

	public void setDSNname(String dSNname)
	{
		DSNname = dSNname;
	}

	public String getSize()
	{
		return size;
	}

	public void setSize(String size)
	{
		this.size = size;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	public String getAccessMethod()
	{
		return accessMethod;
	}

	public void setAccessMethod(String accessMethod)
	{
		this.accessMethod = accessMethod;
	}

	public String getAmode()
	{
		return amode;
	}

	public void setAmode(String amode)
	{
		this.amode = amode;
	}

	public String getRmode()
	{
		return rmode;
	}

	public void setRmode(String rmode)
	{
		this.rmode = rmode;
	}

	public String getCreated()
	{
		return created;
	}

	public void setCreated(String created)
	{
		this.created = created;
	}
	
	public String getSelectable()
	{
		return selectable;
	}

	public void setSelectable(String yesorNo)
	{
		this.selectable = yesorNo;
	}

	public String getTtr() {
		return ttr;
	}

	public void setTtr(String ttr) {
		this.ttr = ttr;
	}
	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getUserID()
	{
		return userID;
	}

	public void setUserID(String userID)
	{
		this.userID = userID;
	}

	public XMLGregorianCalendar getTimeChanged()
	{
		return timeChanged;
	}

	public void setTimeChanged(XMLGregorianCalendar xmlGregorianCalendar)
	{
		this.timeChanged = xmlGregorianCalendar;
	}

	public XMLGregorianCalendar getDateChanged()
	{
		return dateChanged;
	}

	public void setDateChanged(XMLGregorianCalendar dateChanged)
	{
		this.dateChanged = dateChanged;
	}

	public String getDBDName()
	{
		return DBDName;
	}

	public void setDBDName(String dBDName)
	{
		DBDName = dBDName;
	}

}
