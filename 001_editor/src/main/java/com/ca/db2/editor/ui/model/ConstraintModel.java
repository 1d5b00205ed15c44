package com.ca.db2.editor.ui.model;

/**
 * A table constraint read from SYSIBM.SYSTABCONST: its name and type.
 */
public class ConstraintModel extends BaseModel {

	private static final long serialVersionUID = -1475094683202291867L;

	private String type;

	public String getType() {
		return type;
	}

	/**
	 * Stored as given; equality still goes by name alone.
	 */
	public void setType(String type) {
		this.type = type;
	}
}
