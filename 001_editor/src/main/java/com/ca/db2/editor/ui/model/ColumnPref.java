package com.ca.db2.editor.ui.model;

import org.apache.log4j.Logger;

/**
 * Model class for column preference.
 * 
 */
public class ColumnPref extends BaseModel {

	/**
	 * Serialization id for this model.
	 */
	private static final long serialVersionUID = 4294956889578837702L;
	
	static final String cacopyright = "Copyright \u00a9 2016 Example Corp"; //$NON-NLS-1$

	/**
	 * Logger for this class.
	 */
	@SuppressWarnings("unused")
	private static final Logger logger = Logger.getLogger(ColumnPref.class);

	/**
	 * Column type
	 */
	private String colType;
	/**
	 * initial position of the column when the Table editor is opened first time.
	 */
	private int initialOrder;
	/**
	 * Final position after when moving the table columns.
	 */
	private int finalOrder;
	/**
	 * If column is visible or hidden
	 */
	private boolean isHidden;
	/**
	 * Column width
	 */
	private int width;

	/**
	 * @param colStatus
	 * @param isHidden
	 * @param initialOrder
	 * @param finalOrder
	 * @param width
	 */
	public ColumnPref(final String colStatus, final boolean isHidden, final int initialOrder, final int finalOrder,
			final int width) {
		// The colStatus argument is stored as the model name, which equals and getData use.
		this.setName(colStatus);
		this.isHidden = isHidden;
		this.initialOrder = initialOrder;
		this.finalOrder = finalOrder;
		this.width = width;
	}

	/**
	 * @return colType
	 */
	public String getColType() {
		return colType;
	}

	/**
	 * @param colType to set
	 */
	public void setColType(final String colType) {
		this.colType = colType;
	}

	/**
	 * @return initialOrder
	 */
	public int getInitialOrder() {
		return initialOrder;
	}

	/**
	 * @param initialOrder to set
	 */
	public void setInitialOrder(final int initialOrder) {
		this.initialOrder = initialOrder;
	}

	/**
	 * @return finalOrder
	 */
	public int getFinalOrder() {
		return finalOrder;
	}

	/**
	 * @param finalOrder to set
	 */
	public void setFinalOrder(final int finalOrder) {
		this.finalOrder = finalOrder;
	}

	/**
	 * @return isHidden
	 */
	public boolean isHidden() {
		return isHidden;
	}

	/**
	 * @param isHidden to set
	 */
	public void setHidden(final boolean isHidden) {
		this.isHidden = isHidden;
	}

	/**
	 * @return width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @param width to set
	 */
	public void setWidth(final int width) {
		this.width = width;
	}

	/**
	 * @see com.ca.db2.editor.ui.model.BaseModel#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Hashes only the name, which is the field equals compares.
		result = prime * result + ((getName() == null) ? 0 : getName().hashCode());
		return result;
	}

	/**
	 * @see com.ca.db2.editor.ui.model.BaseModel#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {

		if (this == obj) {
			return true;
		}

		if (!super.equals(obj)) {
			return false;
		}

		if (this.getClass() != obj.getClass()) {
			return false;
		}

		final ColumnPref other = (ColumnPref) obj;

		// A null name on both sides falls through to the else branch and throws
		// NullPointerException.
		if (this.getName() == null && other.getName() != null) {
			return false;

		} else if (!this.getName().equals(other.getName())) {
			return false;

		}

		return true;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("{name="); //$NON-NLS-1$
		builder.append(getName());
		builder.append(";colType="); //$NON-NLS-1$
		builder.append(colType);
		builder.append(";isHidden="); //$NON-NLS-1$
		builder.append(isHidden);
		builder.append(";finalOrder="); //$NON-NLS-1$
		builder.append(finalOrder);
		builder.append(";initialOrder="); //$NON-NLS-1$
		builder.append(initialOrder);
		builder.append(";width="); //$NON-NLS-1$
		builder.append(width);
		builder.append("}"); //$NON-NLS-1$

		return builder.toString();
	}

	/**
	 * Returns the data for the preference
	 * 
	 * @return the preference data
	 */
	public String getData() {
		final StringBuilder builder = new StringBuilder();
		builder.append("{").append(this.getName()); //$NON-NLS-1$
		// Hidden is written as "1"/"0". Example: {ID;0;2;3;120} for column ID, shown, moved from 2
		// to 3, width 120.
		builder.append(";").append(this.isHidden() ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$
		builder.append(";").append(this.initialOrder); //$NON-NLS-1$
		builder.append(";").append(this.finalOrder); //$NON-NLS-1$
		builder.append(";").append(this.width).append("}"); //$NON-NLS-1$ //$NON-NLS-2$
		return builder.toString();
	}

}
