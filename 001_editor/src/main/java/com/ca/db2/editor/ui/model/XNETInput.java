/*
 * Mutable holder for one query run: the SQL text, the target ssid and lpar, agent and director
 * ids, the XnetHandler to run it with, connection state, a fetch count and whether the query is a
 * SELECT. It has only accessors; fields stay null, false or 0 until set.
 */
package com.ca.db2.editor.ui.model;

import com.ca.db2.editor.XnetHandler;

public class XNETInput {
	
	static final String cacopyright = "Copyright © 2016 Example Corp";
	private String sql;
	private String ssid;
	private String lpar;
	private String agentID;
	private String directorID;
	private XnetHandler xnetHandler;
	private boolean connected;
	private int fetchCount;
	private boolean isSelectQuery;
	
	
	public String getSql() {
		return sql;
	}
	public String getSsid() {
		return ssid;
	}
	public String getLpar() {
		return lpar;
	}
	public String getAgentID() {
		return agentID;
	}
	public String getDirectorID() {
		return directorID;
	}
	public XnetHandler getXnetHandler() {
		return xnetHandler;
	}
	public void setSql(String sql) {
		this.sql = sql;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public void setLpar(String lpar) {
		this.lpar = lpar;
	}
	public void setAgentID(String agentID) {
		this.agentID = agentID;
	}
	public void setDirectorID(String directorID) {
		this.directorID = directorID;
	}
	public void setXnetHandler(XnetHandler xnet) {
		this.xnetHandler = xnet;
	}
	
	public void setConnected(boolean connected) {
		this.connected = connected;		
	}
	
	public boolean isConnected() {
		return connected;
	}
	
	public void setFetchCount(int count) {
		this.fetchCount = count;
	}
	
	public int getFetchCount() {
		return fetchCount;
	}
	
	public void setSelectQuery(boolean isSelect) {
		this.isSelectQuery = isSelect;
	}
	public boolean isSelectQuery() {
		return isSelectQuery;
	}
	
	/**
	 * Lists only ssid, lpar, agentID and directorID under the "XnetParameterModel" label. The sql,
	 * the handler, the flags and the fetch count are left out, and unset fields print as "null".
	 */
	public String toString() {
		return new StringBuilder("XnetParameterModel [")
			.append("ssid")
			.append("=")
			.append(ssid)
			.append(", ")
			.append("lpar")
			.append("=")
			.append(lpar)
			.append(", ")
			.append("agentID")
			.append("=")
			.append(agentID)
			.append(", ")
			.append("directorID")
			.append("=")
			.append(directorID)
			.append("]")
			.toString();
	}
}
