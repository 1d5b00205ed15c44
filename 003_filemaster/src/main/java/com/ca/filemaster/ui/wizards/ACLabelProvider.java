/*
 * Supplies a table column's text from getAuthCode of each row; rows must be FileMasterMember
 * objects, or the cast throws ClassCastException.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterMember;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Authorisation code label provider
 *
 */
public class ACLabelProvider extends ColumnLabelProvider  {
	static final String cacopyright = "Copyright © 2016 Example Corp";

	public String getText(Object element) {
		FileMasterMember m  = (FileMasterMember)element;
		return m.getAuthCode();
	}

}
