/*
 * Holds a pair of strings, an includeExclude value and a CsectSel value, with value equality over
 * both.
 */
package com.ca.filemaster.utility.compare;

import java.util.Objects;

public class CsectSelection {
	
	static final String cacopyright = "Copyright \u00a9 2016 Example Corp"; //$NON-NLS-1$
		
	private String includeExclude;
	private String CsectSel;

	public CsectSelection() {
		
	}
	
	public CsectSelection(String includeExclude, String CsectSel) {
		this.includeExclude = includeExclude;
		this.CsectSel = CsectSel;
	}
	
	public String getIncludeExclude() {
		return includeExclude;
	}

	public void setIncludeExclude(String includeExclude) {
		this.includeExclude = includeExclude;
	}

	public String getCsectSel() {
		return CsectSel;
	}

	public void setCsectSel(String csectSel) {
		CsectSel = csectSel;
	}

	/**
	 * Prints both fields in brackets: with "I" and "X" it gives "[ I, X ]", and a null field
	 * prints as null.
	 */
	public String toString(){
		return "[ "+includeExclude+", "+CsectSel+" ]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	
	@Override
	public boolean equals(Object obj) {
		// Objects.equals makes the comparison null-safe, so two instances with matching fields
		// (nulls included) are equal; an object of any other type is never equal.
		if (obj instanceof CsectSelection) {
			if (Objects.equals(((CsectSelection)obj).getIncludeExclude(), includeExclude) 
					&& Objects.equals(((CsectSelection)obj).getCsectSel(), CsectSel) ){
				return true;
			}
		}
		return false;
	}
}
