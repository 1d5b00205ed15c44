/*
 * Shows the properties of database objects in an Eclipse view backed by a PropertiesManager, which
 * is built on the parent composite in createPartControl. Both showPropertiesTab overloads end in
 * the manager's showPropertiesTab followed by a focus request, so they must only be called after
 * the part control exists.
 */
package com.ca.db2.editor.views;

import com.ca.db2.editor.common.FMDB2Exception;
import com.ca.db2.editor.ui.model.DBObject;
import com.ca.db2.editor.ui.model.ObjectIdentity;
import com.ca.db2.editor.ui.widgets.PropertiesManager;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class PropertiesView extends ViewPart {
    static final String cacopyright = "Copyright \u00A9 2016 Example Vendor";

    public static String ID = "com.ca.db2.editor.views.PropertiesView";

    private PropertiesManager manager;

    @Override
    public void createPartControl(final Composite parent) {
        manager = new PropertiesManager(parent);
    }

    public void showPropertiesTab(final DBObject dbObject) throws FMDB2Exception {
        // The DBObject overload passes a null column name and shows the whole object's tab.
        this.showPropertiesTab(dbObject.getIdentity(), null);
    }

    public void showPropertiesTab(final ObjectIdentity identity, final String columnName) throws FMDB2Exception {
        try {
            this.manager.showPropertiesTab(identity, columnName);
            this.manager.setFocus();
        } catch (final FMDB2Exception e) {
            throw e;
        }
    }

    @Override
    public void setFocus() {
        // manager is null until createPartControl has run.
        if (this.manager != null) {
            this.manager.setFocus();
        }
    }

}
