package com.ca.db2.editor.ui.model;

import com.ca.db2.editor.common.DataType;
import com.ca.db2.editor.ui.utils.DataTypeUtils;

import java.util.Objects;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Model class to hold information about a column.
 */
@XmlRootElement
@XmlType(propOrder = { "name", "colType", "length", "scale", "nulls", "defaultValue", "default", "updates" })
public class ColumnModel {

    static final String cacopyright = "Copyright \u00a9 2016 Example Corp"; //$NON-NLS-1$

    /**
     * Serial version unique id.
     */
    private static final long serialVersionUID = 7622013644113487086L;

    /**
     * Column name
     */
    private String name;

    /**
     * Column number
     */
    private Short colNo;

    /**
     * Column type
     */
    private String colType;

    /**
     * Column length
     */
    private Short length;

    /**
     * Column scale
     */
    private Short scale;

    /**
     * Column nulls indicator.
     */
    private String nulls;

    /**
     * Default value.
     */
    private String defaultValue;

    /**
     * Foreign key.
     */
    private String foreignKey;

    /**
     * Data type id.
     */
    private Integer dataTypeId;

    /**
     * Type name.
     */
    private String typename;

    /**
     * True if column is nullable.
     */
    private boolean nullable;

    /**
     * Default indicator.
     */
    private String default_;
    /**
     * Updatable indicator.
     */
    private String updates;

    /**
     * Order by clause.
     */
    private Boolean orderByAsc;

    /**
     * Column visibility
     */
    private boolean visible;

    /**
     * Default constructor.
     */
    public ColumnModel() {
    }

    /**
     * @param name
     */
    public ColumnModel(final String name) {
        this.setName(name);
    }

    /**
     * @return the isNullable
     */
    public boolean isNullable() {
        return nullable;
    }

    /**
     * @param type the type to set
     */
    public void setColType(final String type) {
        this.colType = type;
    }

    /**
     * @return the type
     */
    public String getColType() {
        return this.colType;
    }

    @Override
    public String toString() {
        return new StringBuilder("NAME : ").append(this.getName().trim()).append(", TYPE : ").append(this.colType) //$NON-NLS-1$ //$NON-NLS-2$
                .append(", NULLS : ").append(this.nulls).append(", UPDATES : ").append(this.updates).toString(); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * @return the colNo
     */
    @XmlTransient
    public Short getColNo() {
        return colNo;
    }

    /**
     * @param colNo the colNo to set
     */
    public void setColNo(final Short colNo) {
        this.colNo = colNo;
    }

    /**
     * @return the length
     */
    public Short getLength() {
        return length;
    }

    /**
     * @param length the length to set
     */
    public void setLength(final Short length) {
        this.length = length;
    }

    /**
     * @return the scale
     */
    public Short getScale() {
        return scale;
    }

    /**
     * @param scale the scale to set
     */
    public void setScale(final Short scale) {
        this.scale = scale;
    }

    /**
     * @return the nulls
     */
    public String getNulls() {
        return nulls;
    }

    /**
     * @param nulls the nulls to set
     */
    public void setNulls(final String nulls) {
        this.nulls = nulls;
        // nulls must not be null because of trim(); only "Y", surrounding spaces ignored, makes
        // the column nullable.
        this.nullable = "Y".equals(nulls.trim()); //$NON-NLS-1$
    }

    /**
     * @return the defaultValue
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * @param defaultValue the defaultValue to set
     */
    public void setDefaultValue(final String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * @return the foreignKey
     */
    @XmlTransient
    public String getForeignKey() {
        return foreignKey;
    }

    /**
     * @param foreignKey the foreignKey to set
     */
    public void setForeignKey(final String foreignKey) {
        this.foreignKey = foreignKey;
    }

    /**
     * @return the dataTypeId
     */
    @XmlTransient
    public Integer getDataTypeId() {
        return dataTypeId;
    }

    /**
     * @param dataTypeId the dataTypeId to set
     */
    public void setDataTypeId(final Integer dataTypeId) {
        this.dataTypeId = dataTypeId;
    }

    /**
     * @return the typename
     */
    @XmlTransient
    public String getTypename() {
        return typename;
    }

    /**
     * @param typename the typename to set
     */
    public void setTypename(final String typename) {
        this.typename = typename;
    }

    /**
     * Suffix to display in editor.
     */
    private String suffix = null;

    /**
     * Returns display name.
     * 
     * @return the display name.
     */
    public String getDisplayName() {
        return new StringBuilder(String.valueOf(getName())).append(getSuffix()).toString();
    }

    /**
     * Returns the suffix.
     * 
     * @return the suffix.
     */
    public String getSuffix() {

        if (suffix == null) {

            String limit = ""; //$NON-NLS-1$
            // colType must be set first, because trim() is called on it; an unknown type leaves
            // suffix null so it is recomputed on each call.
            DataType dt = DataType.value(getColType().trim());
            if (dt != null) {
                // Floating-point types are left out, so only exact numerics show
                // "(precision,scale)". Example: DECIMAL with length 7 and scale 2 gives " [
                // DECIMAL (7,2) ]".
                if (DataTypeUtils.isNumericDataType(dt) && !DataTypeUtils.isSinglePrecisionFP(dt)
                    && !DataTypeUtils.isDoublePrecisionFP(dt)) {
                    limit = new StringBuilder(" (").append(getPrecision()).append(",").append(scale).append(")") //$NON-NLS-1$ //$NON-NLS-2$
                            .toString();
                }
                if (DataTypeUtils.isCharacterStringDataType(dt)) {
                    limit = new StringBuilder(" (").append(getLength()).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$
                }
                // For timestamps the scale is shown as the fractional-second digits, e.g. " [
                // TIMESTMP (6) ]".
                if (dt == DataType.TIMESTMP || dt == DataType.TIMESTZ) {
                    limit = new StringBuilder(" (").append(scale).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$
                }
                suffix = new StringBuilder(" [ ").append(this.getColType().trim()).append(limit).append(" ]") //$NON-NLS-1$ //$NON-NLS-2$
                        .toString();
            }
        }

        return suffix == null ? "" : suffix; //$NON-NLS-1$
    }

    /**
     * Precision of data type retrieved from length and data type.
     * 
     */
    int precision = -1;

    /**
     * Returns precision for numeric data types.
     * 
     * @return the precision
     */
    public Integer getPrecision() {
        if (precision == -1) {
            DataType dt = DataType.value(getColType().trim());
            if (dt != null) {
                if (DataTypeUtils.isNumericDataType(dt)) {
                    if (dt == DataType.SMALLINT) {
                        precision = 5;
                    } else if (dt == DataType.INTEGER || dt == DataType.INTEGER) {
                        precision = 10;
                    } else if (dt == DataType.BIGINT) {
                        precision = 19;
                    } else if (dt == DataType.DECIMAL || dt == DataType.DEC || dt == DataType.NUMERIC) {
                        // Decimal precision comes from the stored length; unboxing throws if
                        // length is null.
                        precision = getLength();
                    } else if (dt == DataType.FLOAT) {
                        // A FLOAT stored with length 8 is double precision (53 bits), otherwise
                        // single (24 bits).
                        precision = getLength() == 8 ? 53 : 24;
                    }
                }
            }
        }
        return precision;
    }

    /**
     * @param defaultVal the default_ to set
     */
    public void setDefault(final String defaultVal) {
        this.default_ = defaultVal;
    }

    /**
     * @return the default_
     */
    public String getDefault() {
        return default_;
    }

    /**
     * @return orderByAsc value
     */
    @XmlTransient
    public Boolean getOrderByAsc() {
        return orderByAsc;
    }

    /**
     * @param orderByAsc to set
     */
    public void setOrderByAsc(final Boolean orderByAsc) {
        this.orderByAsc = orderByAsc;
    }

    /**
     * Returns display label with order by clause.
     * 
     * @return the display label.
     */
    @XmlTransient
    public String getDisplayLabel() {
        return new StringBuilder(String.valueOf(this.name))
                .append(this.orderByAsc != null ? this.orderByAsc ? " (ASC)" : " (DESC)" : "").toString();
    }

    /**
     * Update the column visibility
     * 
     * @param visible
     */
    public void setVisible(final boolean visible) {
        this.visible = visible;
    }

    /**
     * Return the column visibility
     * @return visible
     */
    @XmlTransient
    public boolean isVisible() {
        return visible;
    }
    
    /**
     * Index of the column in the column model.
     */
    private int index = 0;

    /**
     * Set the index of the column in the column model.
     * 
     * @param index The index to set.
     */
    public void setIndex(final int index) {
        this.index = index;
    }

    /**
     * Returns the index of the column in the column model.
     * 
     * @return index of column model.
     */
    @XmlTransient
    public Integer getIndex() {
        return index;
    }
    
    public boolean isAutoGeneratedColumn(){
		if("I".equals(default_) || "J".equals(default_) || "A".equals(default_) || "E".equals(default_) || "D".equals(default_) || "F".equals(default_)){
			return true;
		}
		return false;
	}

	/**
	 * @param updates the updates to set
	 */
	public void setUpdates(final String updates) {
		this.updates = updates;
	}

	/**
	 * @return the updates
	 */
	public String getUpdates() {
		return updates;
	}

	
	public boolean isUpdatable() {
		return "Y".equals(updates); //$NON-NLS-1$
	}

	/**
	 * Checks if the given column model is identical to this one.
	 * @param compMod
	 * @return true if the column models are identical
	 */
	public boolean compareColumnModels(ColumnModel compMod) {
		// Column type and name have to be non-null on this side, or equals throws; the other
		// values go through Objects.equals so nulls are allowed.
		if (getColType().equals(compMod.getColType()) == false) return false;
		if (Objects.equals(getScale(), compMod.getScale()) == false) return false;
		if (getName().equals(compMod.getName()) == false) return false;
		if (Objects.equals(getDefault(), compMod.getDefault()) == false) return false;
		if (Objects.equals(getNulls(), compMod.getNulls()) == false) return false;
		if (Objects.equals(getUpdates(), compMod.getUpdates()) == false) return false;
		if (Objects.equals(getDefaultValue(), compMod.getDefaultValue()) == false) return false;
		if (isVisible() != (compMod.isVisible())) return false;
		if (isNullable() != (compMod.isNullable())) return false;
		if (isUpdatable() != (compMod.isUpdatable())) return false;
		if (Objects.equals(getLength(), compMod.getLength()) == false) return false;
		return true;
	}
	
}
