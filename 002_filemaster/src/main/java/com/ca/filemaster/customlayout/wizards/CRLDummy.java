/*
 * Holds a dataset name, member name and top-level field name as plain mutable strings. The
 * constructor takes them in dataset, member, top-level order, not in the order the fields are
 * declared.
 */
package com.ca.filemaster.customlayout.wizards;

public class CRLDummy{

	private String memberName;
	private String datasetName;
	private String topLevelField;
	
	public CRLDummy( String d, String m, String t){
		this.datasetName = d;
		this.memberName = m;
		this.topLevelField = t;
	}
	
	public String getMemberName(){
		return memberName;
	}
	public String getDatasetName(){
		return datasetName;
	}
	
	public String getTopLavelField(){
		return topLevelField;
	}
	
	public void setMemberName(String s){
		this.memberName = s;
	}
	public void setDatasetName(String s){
		this.datasetName = s;
	}
	
	public void setTopLavelField(String s){
		this.topLevelField = s;
	}
	
}
