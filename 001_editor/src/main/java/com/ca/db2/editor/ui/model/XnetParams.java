/*
 * Plain parameter bean that says where and how a query runs: lpar, subsystem, qualifier, fetch
 * limit, the query text and whether it is a SELECT. Each field is set on its own through its
 * setter and starts null, 0 or false.
 */
package com.ca.db2.editor.ui.model;

import org.apache.log4j.Logger;

public class XnetParams {

	static final String cacopyright = "Copyright © 2016 Example Corp";

	private final static Logger logger = Logger.getLogger(XnetParams.class);

	private String lpar;

	private String subsystem;

	private String qualifier;
	
	private  int fetchLimit;
	
	private String query;
	
	private boolean isSelectQuery;

	
	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getLpar() {
		return lpar;
	}

	public void setLpar(String lpar) {
		this.lpar = lpar;
	}

	public String getSubsystem() {
		return subsystem;
	}

	public void setSubsystem(String subsystem) {
		this.subsystem = subsystem;
	}

	public String getQualifier() {
		return qualifier;
	}

	public void setQualifier(String qualifier) {
		this.qualifier = qualifier;
	}

	public int getFetchLimit() {
		return fetchLimit;
	}

	public void setFetchLimit(int fetchLimit) {
		this.fetchLimit = fetchLimit;
	}
	
	

	public boolean isSelectQuery() {
		return isSelectQuery;
	}

	public void setSelectQuery(boolean isSelectQuery) {
		this.isSelectQuery = isSelectQuery;
	}

	/**
	 * qualifier is not part of the output. A fresh instance prints "XnetParams [lpar=null,
	 * subsystem=null, fetchLimit=0, query=null, isSelectQuery=false]".
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("XnetParams [lpar=");
		builder.append(lpar);
		builder.append(", subsystem=");
		builder.append(subsystem);
		builder.append(", fetchLimit=");
		builder.append(fetchLimit);
		builder.append(", query=");
		builder.append(query);
		builder.append(", isSelectQuery=");
		builder.append(isSelectQuery);
		builder.append("]");
		return builder.toString();
	}

	
}
