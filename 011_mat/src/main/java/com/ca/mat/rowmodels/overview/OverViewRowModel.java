/*
 * Base for overview rows that hold values parsed from XML but are not rendered as a single table
 * row, so their values must be read through other methods of each subclass.
 */
package com.ca.mat.rowmodels.overview;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

/**
 * OverView row class which should not handle {@link OverViewRowModel#getArray()}
 *
 */
public abstract class OverViewRowModel extends MATTableRow {
    static final String cacopyright = "Copyright © 2015 CA";
    public OverViewRowModel(MATTableModel model) {
        super(model);
    }

    /**
     * Passes a null model; the overview subclasses use this form.
     */
    public OverViewRowModel() {
        super(null);
    }

    /**
     * Every call throws a RuntimeException that names the concrete class.
     */
    @Override
    protected Object[] getArray() {
        throw new RuntimeException(String.format("Class %s is not intended to be displayed as single row !!! Use different method of this class", this.getClass().toString()));
    }
}
