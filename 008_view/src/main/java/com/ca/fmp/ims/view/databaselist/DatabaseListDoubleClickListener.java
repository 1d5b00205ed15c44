package com.ca.fmp.ims.view.databaselist;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

/**
 * DatabaseList double click listener
 *
 */
public class DatabaseListDoubleClickListener implements IDoubleClickListener {
    /**
     * Does nothing.
     */
    @Override
    public void doubleClick(DoubleClickEvent event) {
    }
}
