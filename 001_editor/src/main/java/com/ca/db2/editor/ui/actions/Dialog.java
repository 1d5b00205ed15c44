/*
 * Checklist dialog whose OK button stays disabled until at least one entry is checked.
 * createContents builds the inherited list dialog, disables OK, and then routes check-box changes
 * and the Select All and Deselect All buttons to one handler, enableOKButton. That handler stores
 * the viewer's checked elements in selectedItems and enables OK only when that array is non-empty.
 * getSelectedItems returns this stored snapshot, while getCheckedElements reads the viewer live.
 */
package com.ca.db2.editor.ui.actions;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListSelectionDialog;

class Dialog extends ListSelectionDialog
{

    /**
     * Snapshot of the checked elements from the last check or select/deselect-all event; null
     * until the first such event or a setSelectedItems call.
     */
    private Object[] selectedItems;

    /**
     * @param parentShell
     *            parent dialog
     * @param input
     *            model of dialog
     * @param contentProvider
     *            content provider
     * @param labelProvider
     *            label provider
     * @param message
     *            message
     */
    public Dialog(final Shell parentShell, final Object input,
            final IStructuredContentProvider contentProvider,
            final ILabelProvider labelProvider, final String message)
    {
        super(parentShell, input, contentProvider, labelProvider, message);
    }

    @Override
    protected Control createContents(final Composite parent)
    {
        // The inherited contents must be built first, because the viewer and the OK, Select All
        // and Deselect All buttons do not exist before this call.
        Control control = super.createContents(parent);
        // OK starts disabled even if initial selections are pre-checked, and stays so until the
        // first check change or button press.
        getOkButton().setEnabled(false);
        getViewer().addCheckStateListener(new ICheckStateListener()
        {
            @Override
            public void checkStateChanged(final CheckStateChangedEvent event)
            {
                enableOKButton();
            }
        });
        // SWT notifies listeners in the order they were added, so the inherited Select All handler
        // has already checked every row when this one reads them.
        Button selectAllButton = getButton(IDialogConstants.SELECT_ALL_ID);
        SelectionListener selectAllListener = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                enableOKButton();
            }
        };
        selectAllButton.addSelectionListener(selectAllListener);

        Button deSelectAllButton = getButton(IDialogConstants.DESELECT_ALL_ID);
        SelectionListener deselectAllListener = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                enableOKButton();
            }
        };
        deSelectAllButton.addSelectionListener(deselectAllListener);
        return control;
    }

    /**
     * Returns the selected elements
     * 
     * @return Object[] checked elements
     */
    public Object[] getCheckedElements()
    {
        return getViewer().getCheckedElements();
    }

    public void setSelectedItems(Object[] selectedItems)
    {
        this.selectedItems = selectedItems;
    }

    public Object[] getSelectedItems()
    {
        return selectedItems;
    }

    private void enableOKButton()
    {
        // The snapshot is stored before the test so getSelectedItems and the button agree: three
        // checked rows give length 3 and OK enabled, none gives 0 and OK disabled.
        setSelectedItems(getViewer().getCheckedElements());
        getOkButton().setEnabled(getSelectedItems().length != 0);
    }

}
