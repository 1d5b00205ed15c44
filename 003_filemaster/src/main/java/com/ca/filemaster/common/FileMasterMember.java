package com.ca.filemaster.common;

import com.ca.testingtools.core.TT_TreeItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.w3c.dom.Element;

/**
 * Member node whose fields mostly start as "". description starts as null.
 */
public class FileMasterMember extends FMNodeChild {

	static final String cacopyright = "Copyright \u00a9 2016 Vendor";

	private String size = "";
	private String recordCount = "";
	private String dateCreated = "";
	private String dateChanged = "";
	private String timeChanged = "";
	private String ID = "";
	private boolean fileNotfound = false;
	private boolean checked;
	private String type = "";
	private String newName = "";
	private String description;

	private String ttr = "";
	private String amode = "";
	private String rmode = "";
	private String linkDate = "";
	private String linkTime = "";
	private String reentrant = "";
	private String reusable = "";
	private String refreshable = "";
	private String authCode = "";

	public String getTtr() {
		return ttr;
	}

	public void setTtr(String ttr) {
		this.ttr = ttr;
	}

	public String getAmode() {
		return amode;
	}

	public void setAmode(String amode) {
		this.amode = amode;
	}

	public String getRmode() {
		return rmode;
	}

	public void setRmode(String rmode) {
		this.rmode = rmode;
	}

	public String getLinkDate() {
		return linkDate;
	}

	public void setLinkDate(String linkDate) {
		this.linkDate = linkDate;
	}

	public String getLinkTime() {
		return linkTime;
	}

	public void setLinkTime(String linkTime) {
		this.linkTime = linkTime;
	}

	public String getReentrant() {
		return reentrant;
	}

	public void setReentrant(String reentrant) {
		this.reentrant = reentrant;
	}

	public String getReusable() {
		return reusable;
	}

	public void setReusable(String reusable) {
		this.reusable = reusable;
	}

	public String getRefreshable() {
		return refreshable;
	}

	public void setRefreshable(String refreshable) {
		this.refreshable = refreshable;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public FileMasterMember(TT_TreeItem parent) {
		setParent(parent);
	}

	/**
	 * A shared static SimpleDateFormat fixed to GMT. SimpleDateFormat is not thread-safe, so
	 * concurrent use needs outside synchronization.
	 */
	protected static final SimpleDateFormat df = new SimpleDateFormat("yyyy'/'MM'/'dd HH:mm:ss");
	static {
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * Reads the day from the fmgt_fmm_fmjul attribute of the element. A missing, empty or
	 * non-numeric value gives 0.
	 */
	public int getDateChanged(Element element) {
		String dayChanged = element.getAttribute("fmgt_fmm_fmjul");
		int idayChanged = 0;
		if (dayChanged != null && dayChanged.length() > 0) {
			try {
				idayChanged = Integer.parseInt(dayChanged);
			} catch (NumberFormatException e) {
				// not a number: keep 0
			}
		}
		return idayChanged;
	}

	/**
	 * Stores the value as decimal text, which getDateChanged(Element) can read back.
	 */
	public void setDateChanged(Element element, int dayChanged) {
		element.setAttribute("fmgt_fmm_fmjul", Integer.toString(dayChanged));

	}

	/**
	 * Reads the time from fmgt_fmm_fmtim the same way, with 0 as the fallback.
	 */
	public int getTimeChanged(Element element) {
		String todChanged = element.getAttribute("fmgt_fmm_fmtim");
		int itodchanged = 0;
		if (todChanged != null && todChanged.length() > 0) {
			try {
				itodchanged = Integer.parseInt(todChanged);
			} catch (NumberFormatException e) {
				// not a number: keep 0
			}
		}
		return itodchanged;
	}

	public void setTimeChanged(Element element, int timeChanged) {
		element.setAttribute("fmgt_fmm_fmtim", Integer.toString(timeChanged));
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(String recordCount) {
		this.recordCount = recordCount;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getDateChanged() {
		return dateChanged;
	}

	public void setDateChanged(String dateChanged) {
		this.dateChanged = dateChanged;
	}

	public String getTimeChanged() {
		return timeChanged;
	}

	public void setTimeChanged(String timeChanged) {
		this.timeChanged = timeChanged;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNewName() {
		return newName;
	}

	public void setNewName(String newName) {
		this.newName = newName;
	}

	public String getCLDescription() {
		return description;
	}

	public void setCLDescription(String cLDescription) {
		description = cLDescription;
	}

	protected ArrayList<FileMasterHeaderMap> headerMap = new ArrayList<FileMasterHeaderMap>();

	/**
	 * Return the array of header map information
	 * 
	 * @return ArrayList<FileMasterHeaderMap> array of headerMap
	 */
	public ArrayList<FileMasterHeaderMap> getHeaderMap() {
		return headerMap;
	}

	/**
	 * Set the headermap for the Members
	 * 
	 * @param headerMap
	 *          ArrayList<FileMasterHeaderMap>, array of headerMap
	 */
	public void setHeaderMap(ArrayList<FileMasterHeaderMap> headerMap) {
		this.headerMap = headerMap;
	}

	/**
	 * Set the header map for each column in the list of Members
	 * 
	 * @param header
	 *          String the header line record
	 */
	public void setHeaderMap(String header) {
		setHeaderMap(header, new String[0]);
	}

	/**
	 * Set the header map for each column in the list of Members
	 * 
	 * @param header
	 *          String the header line record
	 * @param overides
	 *          String[] an array of the headers that need to be adjusted
	 */
	public void setHeaderMap(String header, String[] overides) {

		// Same column scan as FileMasterDataset.setHeaderMap. It appends to the current headerMap
		// and needs a non-null overrides array.
		int index = 2; // skip the record selection field
		int length = header.length();

		if (overides.length > 0) {
			for (int ix = 0; ix < overides.length; ix++) {
				String override = overides[ix].replace(' ', '\u00ff');
				header = header.replaceAll(overides[ix], override);
			}
		}

		FileMasterHeaderMap prior = null;
		while (index < length) {
			while (index < length && header.charAt(index) == ' ')
				index++;
			FileMasterHeaderMap current = new FileMasterHeaderMap();
			current.setBeginIndex(index);
			if (prior != null) {
				prior.setEndIndex(index);
				prior.setColumnName(header.substring(prior.getBeginIndex(), prior.getEndIndex()).trim());
			}
			headerMap.add(current);
			prior = current;
			while (index < length && header.charAt(index) != ' ')
				index++;
		}
		// complete the last record
		if (prior != null) {
			prior.setEndIndex(Integer.MAX_VALUE);
			prior.setColumnName(header.substring(prior.getBeginIndex()).trim());
		}

		if (overides.length > 0) {
			for (int ix = 0; ix < headerMap.size(); ix++) {
				FileMasterHeaderMap item = headerMap.get(ix);
				item.setColumnName(item.getColumnName().replace('\u00ff', ' '));
				headerMap.set(ix, item);
			}
		}
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Object getAdapter(Class adapter) {
		if (adapter.isAssignableFrom(this.getClass())) {
			return this;
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return super.toString();
	}

	/**
	 * @return the fileNotfound
	 */
	public boolean isFileNotfound() {
		return fileNotfound;
	}

	/**
	 * @param fileNotfound
	 *          the fileNotfound to set
	 */
	public void setFileNotfound(boolean fileNotfound) {
		this.fileNotfound = fileNotfound;
	}

	/**
	 * This method will return the string that is to be displayed in the GUI for
	 * this member.
	 * 
	 * @return the text to be displayed in the Table
	 */

	public String getText() {

		String text = getName();

		// An empty name shows as "Default Member". getName must not be null.
		if (text.isEmpty()) {
			return "Default Member";
		}

		if (isFileNotfound()) {
			text += " Not found";
		}

		return text;

	}

	/**
	 * Compares two objects for equality. This function will also check to make
	 * sure that the object passed in actually is an instance of
	 * FileMasterMember. If either name is null, this function will return
	 * false. Otherwise the member names are compared; if the member name is
	 * empty, the parent nodes must also be the same.
	 * 
	 * @param obj
	 *          Object, the FileMasterMember to compare
	 * @return Boolean if this FileMasterMember object is the same, true, else
	 *         false.
	 */
	@Override
	public boolean equals(Object obj) {
		// The rules match FileMasterDataset.equals: null names are never equal, and empty names
		// must share the same parent instance.
		if (!(obj instanceof FileMasterMember))
			return false;
		else if (obj == this)
			return true;
		FileMasterMember other = (FileMasterMember) obj;
		String member = this.getName();
		String memberother = other.getName();
		if (member != null && memberother != null) {
			boolean result = member.equals(memberother);
			if (result && member.isEmpty()) {
				if (this.getParent() == other.getParent()) {
					return true;
				}
				return false;
			}
			return result;
		}
		return false;
	}
}
