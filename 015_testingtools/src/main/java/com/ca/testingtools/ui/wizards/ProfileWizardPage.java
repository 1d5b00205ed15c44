/*
 * Shows a single page that takes a profile name, either to create a new profile under a server or
 * to rename an existing one. The constructor collects the names that a typed name must not match.
 * Each edit marks the page changed and asks the container to refresh its buttons, which in turn
 * calls isPageComplete. doFinish writes the change through the shared ServerTreeModel, saves it,
 * and then refreshes and selects the profile in the profile view if that view is open.
 */
package com.ca.testingtools.ui.wizards;

import com.ca.testingtools.core.Profile;
import com.ca.testingtools.core.ServerTreeModel;
import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.views.profile.ProfileView;

import java.util.ArrayList;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;

public class ProfileWizardPage extends WizardPage implements ModifyListener {
	
	static String cacopyright = "Copyright (c) 2016 Acme";

	private Profile profile;
	private TTServer server;

	private final String NEW_CONTEXT_HELP_ID = "com.ca.testingtools.help.ProfileWizardPageNew";
	private final String OLD_CONTEXT_HELP_ID = "com.ca.testingtools.help.ProfileWizardPageOld";
	private boolean newprofile = true;
	private Text name;
	private boolean changed = false;
	private ServerTreeModel model = ServerTreeModel.getInstance();
	private ArrayList<String> names = new ArrayList<String>();

	public ProfileWizardPage(Profile profile, TTServer server, boolean newItem, String title) {
		super(profile == null ? "New Profile" : profile.getName(), title, null);
		setDescription("Specify Profile Details");
		newprofile = newItem;
		// For a new profile any passed profile is dropped, so later code can treat a null profile
		// as the new-profile case; the page name given to super still uses the passed profile.
		this.profile = newItem ? null : profile;
		this.server = server;
		// An existing profile takes its names from profile.getParent().getSiblings(); a new
		// profile, or an update with a null profile, takes them from the children of the server's
		// parent.
		TT_TreeItem[] siblings = !newprofile && (this.profile != null) ? profile.getParent().getSiblings()
				: (TT_TreeItem[]) server.getParent().getChildren();
		for (TT_TreeItem item : siblings) {
			this.names.add(item.getName());
		}
	}

	public void createControl(Composite parent) {
		Composite top = new Composite(parent, SWT.NONE);
		top.setLayout(new GridLayout(1, false));
		Composite two_col = new Composite(top, SWT.NONE);
		two_col.setLayout(new GridLayout(2, false));
		// Name
		Label label = new Label(two_col, SWT.NONE);
		label.setText("Name");
		label.setAlignment(SWT.RIGHT);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = false;
		data.horizontalAlignment = GridData.END;
		label.setLayoutData(data);
		name = new Text(two_col, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = false;
		data.horizontalAlignment = SWT.BEGINNING;
		name.setLayoutData(data);
		name.addModifyListener(this);
		// A new profile starts with an empty name, which isPageComplete rejects until the user
		// types one.
		if (newprofile) {
			name.setText("");
		} else {
			name.setText(profile.getName());
		}
		TextUtil.setWidth(name, 30);
		if (newprofile) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, NEW_CONTEXT_HELP_ID);
		} else {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, OLD_CONTEXT_HELP_ID);
		}
		setControl(top);
	}

	/**
	 * Any edit sets changed, and updateButtons makes the container call isPageComplete again to
	 * enable or disable Finish.
	 */
	public void modifyText(ModifyEvent e) {
		changed = true;
		getWizard().getContainer().updateButtons();
	}

	/**
	 * The name is trimmed before both checks, so "  " counts as missing and " a " is matched
	 * against names as "a". Once both checks pass, the result is changed, so Finish stays disabled
	 * until the text has been edited at least once.
	 */
	public boolean isPageComplete() {
		String profname = name.getText().trim();
		if (profname.length() == 0) {
			setErrorMessage("Missing Name");
			return false;
		}
		if (names.contains(profname)) {
			setErrorMessage("Duplicate name");
			return false;
		}
		setErrorMessage(null);
		return changed;
	}

	/**
	 * For a new profile the server's tree item is looked up before the insert, because
	 * insertProfile needs it as the parent. The Profile is then taken from the new item, so the
	 * code after this branch handles both cases the same way.
	 */
	public boolean doFinish() {
		Element profileElement = null;
		String profileName = name.getText().trim();
		if (newprofile) {
			// Get Server node in search
			TT_TreeItem treeItem = model.findObject(server);
			// Get server's Element
			Element element = server.getElement();
			// Add profile to server and set profile's name
			profileElement = model.addProfile(element, profileName);
			// Insert profile element in the model's tree structure
			TT_TreeItem profileItem = model.insertProfile(treeItem, profileElement);
			// Set profile
			profile = (Profile) profileItem.getValue();
		} else {
			profile.setName(profileName);
		}
		model.save();

		/**
		 * Refresh View
		 */
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// Restores and focuses the workbench window before the view is refreshed.
		Shell shell = window.getShell();
		shell.setMinimized(false);
		shell.forceActive();
		shell.forceFocus();
		IWorkbenchPage page = window.getActivePage();
		IViewPart view = page.findView("com.ca.testingtools.ui.views.profileview");
		// The refresh is skipped if the view is not open or has no viewer yet. The parent item is
		// refreshed with labels updated, and the profile is then selected and revealed.
		if (view instanceof ProfileView) {
			TreeViewer viewer = ((ProfileView) view).getViewer();
			if (viewer != null) {
				TT_TreeItem selection = model.findObject(profile);
				TT_TreeItem parent = selection.getParent();
				viewer.refresh(parent, true);
				viewer.setSelection(new StructuredSelection(selection), true);
			}
		}
		return true;
	}

}
