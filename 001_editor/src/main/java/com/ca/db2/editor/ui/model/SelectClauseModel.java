/*
 * JAXB binds the two lists through the annotated getters, and propOrder writes the selected
 * columns before the available ones.
 */
package com.ca.db2.editor.ui.model;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The column selection of a saved layout: the selected (shown) columns in their order, and the
 * columns left available (hidden).
 */
@XmlRootElement
@XmlType(propOrder = { "selectedColumns", "availableColumns" })
public class SelectClauseModel {

	private List<String> selectedColumns;

	private List<String> availableColumns;

	// For example, [EMPNO, WORKDEPT] marshals as a selected-columns wrapper holding two
	// column-name elements.
	@XmlElementWrapper(name = "selected-columns")
	@XmlElement(name = "column-name")
	public List<String> getSelectedColumns() {
		return selectedColumns;
	}

	// The list is stored as given, not copied.
	public void setSelectedColumns(List<String> selectedColumns) {
		this.selectedColumns = selectedColumns;
	}

	@XmlElementWrapper(name = "available-columns")
	@XmlElement(name = "column-name")
	public List<String> getAvailableColumns() {
		return availableColumns;
	}

	public void setAvailableColumns(List<String> availableColumns) {
		this.availableColumns = availableColumns;
	}
}
