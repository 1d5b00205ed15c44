package com.ca.testingtools.core;

import com.ca.testingtools.ui.TextUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * Most Recently used combo box shows the last used, and allows selecting among previous settings.
 * 
 * 
 */
public class MRUCombo {
    static String cacopyright = "Copyright © 2016 CA"; //$NON-NLS-1$

    private Combo combo;
    private MRUList mru;

    /**
     * Definition allows passing in a style
     * @param parent - owner composite
     * @param style - styles SWT controls
     * @param mruname - name to save
     */
    public MRUCombo(Composite parent, int style, String mruname) {

        // this combo is always a drop-down
        combo = new Combo(parent, style | SWT.DROP_DOWN);

        GridData data = new GridData();

        // get the MRU list
        mru = new MRUList(mruname);

        String[] names = mru.GetNames();
        for (String name : names) {
            combo.add(name);
        }
        // An empty history still gets one blank item so the drop-down is not empty.
        if (combo.getItemCount() == 0) {
            combo.add("");
        }
        TextUtil.setWidth(combo, 1);

        // No item starts selected, so getSelected reads the typed text until the user picks an
        // item.
        combo.select(-1);
        data.grabExcessHorizontalSpace = false;
        data.horizontalAlignment = GridData.BEGINNING;
        combo.setLayoutData(data);
    }

    /**
     * Basic usage
     * @param parent - owner composite
     * @param mruname - name to save
     */
    public MRUCombo(Composite parent, String mruname) {

        this(parent, 0, // no styles specified 
                mruname);
    }

    /**
     * Select the item with a matching label name
     * @param string - item to highlight
     * @return - index if selected
     */
    public int setSelection(String string) {

        String[] names = mru.GetNames();

        // This matching assumes the combo items are still in the same order as the MRU names. The
        // blank placeholder is never matched.
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(string)) {
                combo.select(i);
                return i;
            }
        }

        return -1;
    }

    /**
     * Get selected item
     * @return selected string
     */
    public String getSelected() {
        int index = combo.getSelectionIndex();
        String name;

        if (index < 0) {
            // Value may have been entered directly
            name = combo.getText().trim();
        } else {
            // Item from MRU List Selected
            name = combo.getItem(index).trim();
        }

        // Blank or whitespace-only input is reported as null, so save stores nothing for it.
        return (name.length() == 0) ? null : name;
    }

    /**
     * Add selected string to saved mru values.
     * @return true if a value was saved
     */
    public boolean save() {

        String name = getSelected();

        if (name == null) {
            return false;
        }

        // Add the item to the MRU List
        mru.add(name);

        return true;
    }

    /**
     * Access to parent SWT combobox control
     * @return SWT parent Combo
     */
    public Combo getCombo() {
        return combo;
    }

    public MRUList getMru() {
        return mru;
    }
}
