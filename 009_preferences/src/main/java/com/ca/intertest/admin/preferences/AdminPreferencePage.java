/*
 * Eclipse workbench preference page bound to the plugin's configuration preference store. When the
 * plugin reports old admin mode, it builds a server port field and a read-only list showing the
 * "JCL_stream" preference one line per item, and it adds an Edit button whose dialog writes a new
 * stream back to the store. The oldAdmin flag decides whether any of this is built. jclViewer is
 * created in createFieldEditors and is later refreshed by the Edit button and by performDefaults.
 */
package com.ca.intertest.admin.preferences;

import com.ca.intertest.IntertestPlugin;
import com.ca.intertest.common.Logger;
import com.ca.intertest.common.Messages;
import com.ca.filemaster.JclEditDialog;
import com.ca.intertest.server.ServerList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class AdminPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
	static String cacopyright = "Copyright \u00A9 2016 Acme";
	
	protected List jclViewer = null;
	private boolean oldAdmin;
	
	
	/**
	 * Only this constructor picks the description and binds the configuration store; the other
	 * constructors leave oldAdmin false until init reads it.
	 */
	public AdminPreferencePage() {
		super(GRID);
		oldAdmin = IntertestPlugin.getDefault().isOldAdmin();
		if (oldAdmin)
			setDescription(Messages.PreferencePage_description);
		else
			setDescription(Messages.AdminPreferencePage_0);
		setPreferenceStore(IntertestPlugin.getConfigurationPreferences());
	}
	
	public AdminPreferencePage(int style) {
		super(style);
	}

	public AdminPreferencePage(String title, int style) {
		super(title, style);
	}

	public AdminPreferencePage(String title, ImageDescriptor image, int style) {
		super(title, image, style);
	}


	@Override
	protected void createFieldEditors() {
		String label;
		
		// In new admin mode no field editors are created, so the page shows only its description.
		if (oldAdmin)
		{
			ScopedPreferenceStore store = (ScopedPreferenceStore) IntertestPlugin.getConfigurationPreferences();
			Composite parent = getFieldEditorParent();
			
			addBlankLine(parent);

			label = Messages.PreferencePage_port;
			IntegerFieldEditor port = new IntegerFieldEditor("DEFAULT_SERVER_PORT", label, getFieldEditorParent(), 5);
			// Accepts 1 to 65534, and the five-character limit matches the widest value in that
			// range.
			port.setValidRange(1, 65534);
			port.setTextLimit(5);
			Text text = port.getTextControl(parent);
			// Prefills the text straight from the store before the editor is registered with
			// addField.
			text.setText(store.getString("DEFAULT_SERVER_PORT"));
			// The cast relies on the GRID-style editor having given its text a GridData; the box
			// is then narrowed to 35 pixels and no longer stretches.
			GridData data = (GridData)text.getLayoutData();
			data.grabExcessHorizontalSpace = false;
			data.horizontalAlignment = GridData.BEGINNING;
			data.widthHint = 35;
			addField(port);

			addBlankLine(parent);
		
			jclViewer = new List(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
			jclViewer.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1) );
			// A missing or empty stored stream falls back to the store's default value.
			String JCL = store.getString("JCL_stream");
			if (JCL == null || JCL.length() == 0) {
				ServerList.getInstance();
				JCL = store.getDefaultString("JCL_stream");
			}
			jclViewer.setItems(getJclViewerItems(JCL));
		}
	}
		
	
	public void init(IWorkbench workbench) {
		
		oldAdmin = IntertestPlugin.getDefault().isOldAdmin();
		
	}
	
	@Override
	protected void contributeButtons(Composite parent) {
		
		if (oldAdmin)
		{
			Button editjcl = new Button(parent, SWT.PUSH);
			editjcl.setText(Messages.PreferencePage_edit_button);
			editjcl.setToolTipText(Messages.PreferencePage_edit_button_tooltip);
			((GridLayout)parent.getLayout()).numColumns++;
			editjcl.addSelectionListener( new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {}
				public void widgetSelected(SelectionEvent e)
				{
					ScopedPreferenceStore store = (ScopedPreferenceStore) IntertestPlugin.getConfigurationPreferences();
					String JCL = store.getString("JCL_stream");
					if (JCL == null || JCL.length() == 0) {
						ServerList.getInstance();
						JCL = store.getDefaultString("JCL_stream");
					}
					JclEditDialog dialog = new JclEditDialog(getShell(), JCL);
					int ok = dialog.open();
					// Only on OK is the edited stream saved, and it goes into the store at once
					// rather than waiting for performOk; the list is then refilled to match.
					if (ok == Dialog.OK) {
						JCL = dialog.getJobCardStream();
						store.setValue("JCL_stream", JCL);
						jclViewer.setItems(getJclViewerItems(JCL));
						jclViewer.update();
					}
				}
			});
		}
		super.contributeButtons(parent);
	}

	@Override
	public boolean performOk() {
		return super.performOk();
	}

	@Override
	protected void performDefaults() {
		// The superclass resets the port field; the JCL default comes from ServerList instead, and
		// if that throws, the error is logged and null is stored.
		super.performDefaults();
	
		ScopedPreferenceStore store = (ScopedPreferenceStore) IntertestPlugin.getConfigurationPreferences();
		String jcl = null;
		try {
			jcl = ServerList.getInstance().getDefaultJCL();
		} catch (Exception e) {
			Logger.loggit(e);
		}
		store.setValue("JCL_stream", jcl);
		// the viewer only exists on the old admin page
		if (jclViewer != null) {
			jclViewer.setItems(getJclViewerItems(jcl));
			jclViewer.update();
		}
	}
	
	/**
	 * Splits on runs of CR and LF, so "A\r\nB\n\nC" gives [A, B, C] with blank lines dropped. A
	 * leading newline still yields an empty first item, and null or empty input returns null.
	 */
	protected String[] getJclViewerItems(String jcl) {
		
		String[] items = null;
		if (jcl != null && jcl.length() > 0)
		{
			items = jcl.split("[\n\r]+");
		} else {
			items = null;
		}
		return items;
	}
		
	/**
	 * An empty label spanning both grid columns acts as vertical spacing between controls.
	 */
	protected void addBlankLine(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setLayoutData( new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1) );
	}
}
