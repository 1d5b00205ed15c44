/*
 * Builds a bordered two-column panel where the user types host names into a text box, adds them to
 * a list with the Add button, and deletes selected entries with Remove. Listeners on the text box
 * and the list keep each button enabled only when it has something to act on. Add rejects a name
 * that is already in the list. Callers load and read the list through setHostNames and
 * getHostNames.
 */
package com.ca.db2.editor;

import com.ca.db2.editor.ui.i18n.CommonBundle;
import com.ca.db2.editor.ui.widgets.MsgDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

class HostNamesConfigPanel extends Composite {
	private List hostNames;
	private Button removeButton;
	private Button addButton;
	
	public HostNamesConfigPanel(Composite parent, int style, final String title) {
		super(parent, SWT.BORDER);
		// Two columns, filled in creation order: the text box and Add button make the first row,
		// and the list and Remove button make the second.
		setLayout(new GridLayout(2,false));
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 0, 0));
		createUI(title);
	}

	private void createUI(final String title) {
		final Text host = new Text(this, SWT.BORDER);
		host.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		host.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				// Whitespace-only input counts as empty, so Add stays disabled until a visible
				// character is typed.
				addButton.setEnabled(!host.getText().trim().isEmpty());
			}
		});
		
		addButton = new Button(this, SWT.NONE);
		addButton.setEnabled(false);
		addButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		addButton.setText(CommonBundle.ADD);
		addButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				String hostName = host.getText().trim();
				// Names are compared exactly after trimming, so " db1 " clashes with "db1" but
				// "DB1" does not; on a clash the error dialog is shown and the typed text is kept.
				for(String s : hostNames.getItems()){
					if(s.equals(hostName)){
						MsgDialog.showErrorDialog(null, title, CommonBundle.ERR_HOST_NAME_ALREADY_EXISTS);
						return;
					}
				}
				hostNames.add(hostName);
				host.setText("");
			}
		});

		hostNames = new List(this, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		GridData hostNamesListGridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		// Fixed height of 50 pixels; longer lists scroll vertically.
		hostNamesListGridData.heightHint = 50;
		hostNames.setLayoutData(hostNamesListGridData);
		hostNames.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				removeButton.setEnabled(hostNames.getSelectionCount() != 0);
			}
		});

		removeButton = new Button(this, SWT.NONE);
		removeButton.setEnabled(false);
		removeButton.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, false));
		removeButton.setText(CommonBundle.REMOVE);
		removeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				// Removes every selected entry at once; if entries remain, the first one is
				// selected so Remove still has a target, otherwise Remove is disabled.
				hostNames.remove(hostNames.getSelectionIndices());
				if (hostNames.getItemCount() == 0) {
					removeButton.setEnabled(false);
				} else {
					hostNames.select(0);
				}
			}
		});
	}

	public String[] getHostNames() {
		return hostNames.getItems();
	}
	
	public void setHostNames(String[] items){
		hostNames.setItems(items);
	}

	public Button getRemoveButton() {
		return removeButton;
	}

	public Button getAddButton() {
		return addButton;
	}

}
