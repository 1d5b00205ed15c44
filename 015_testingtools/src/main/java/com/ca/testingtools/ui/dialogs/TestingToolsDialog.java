package com.ca.testingtools.ui.dialogs;

import com.ca.testingtools.TestingToolsActivator;

import java.io.File;
import java.net.URL;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * Standard superclass for all Testing Tools dialogs     
 *
 */
public abstract class TestingToolsDialog extends TrayDialog {
	static String cacopyright = "Copyright (c) 2016 Example Corp";
	/**
	 * Settings key that holds the class file's last-modified time, despite the name.
	 */
	public static final String CLASS_LENGTH = "class_length";

	private IDialogSettings dialogSettings = null;
	private boolean first = true;
	protected Logger log = Logger.getLogger(getClass().getName());
	protected String CONTEXT_HELP_ID = ""; //$NON-NLS-1$
	private int boundsStrategy = -1;

	/**
	 * Constructor for TestingToolsDialog.
	 * @param parentShell Shell
	 */
	public TestingToolsDialog(Shell parentShell) {
		super(parentShell);
		// Runs before subclass field initializers, so getSettings can use only state set by the
		// superclass or by static fields.
		dialogSettings = getSettings();

		int style = SWT.RESIZE | SWT.TITLE | SWT.CLOSE | SWT.MIN;
		// Application-modal blocks input to every other window of the application while the dialog
		// is open.
		setShellStyle(style | SWT.APPLICATION_MODAL);
	}

	/**
	 * Constructor for TestingToolsDialog.
	 * @param parentShell IShellProvider
	 */
	public TestingToolsDialog(IShellProvider parentShell) {
		super(parentShell);
		dialogSettings = getSettings();

		int style = SWT.RESIZE | SWT.TITLE | SWT.CLOSE | SWT.MIN;
		setShellStyle(style | SWT.APPLICATION_MODAL);
	}

	/**
	 * Hook for common dialog area. Calls super.
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		// An empty help id leaves the help button hidden; subclasses set CONTEXT_HELP_ID in their
		// constructor, before the dialog area is built.
		if (!CONTEXT_HELP_ID.isEmpty()) {
			setHelpAvailable(true);
			PlatformUI.getWorkbench().getHelpSystem()
					.setHelp(composite, CONTEXT_HELP_ID);
		} else
			setHelpAvailable(false);
		return composite;
	}

	/**
	 * Get the height and width of the dialog from the dialog settings.
	 * Calls super.
	 * @see org.eclipse.jface.dialogs.TrayDialog#getDialogBoundsSettings()
	 */
	@Override
	protected IDialogSettings getDialogBoundsSettings() {
		// Falls back to the superclass only after setDialogSettings(null).
		if (this.dialogSettings != null) {
			return this.dialogSettings;
		} else {
			return super.getDialogBoundsSettings();
		}
	}
	
	/**
	 * @return dialogSettings
	 */
	public IDialogSettings getDialogSettings() {
		return this.dialogSettings;
	}

	/**
	 * @param dialogSettings IDialogSettings
	 */
	public void setDialogSettings(IDialogSettings dialogSettings) {
		this.dialogSettings = dialogSettings;
	}
	
	protected abstract Bundle getBundle();
	
	/**
	 * Lazily finds or creates the section named by the concrete class's simple name, so two dialog
	 * classes with the same simple name share stored bounds.
	 */
	private IDialogSettings getSettings() {
	      if (dialogSettings == null) {
	          String name = getClass().getSimpleName();
	          IDialogSettings workbenchSettings = TestingToolsActivator.plugin.getDialogSettings();
	          dialogSettings = workbenchSettings.getSection(name);
	          if (dialogSettings == null) {
	              dialogSettings = workbenchSettings.addNewSection(name);
	          }
	      }
	      return dialogSettings;
	}
	   
	/**
	 * Uses the superclass bounds strategy, unless the modification date of the
	 * dialog's class file differs from the one saved in the dialog settings;
	 * then the saved bounds are ignored and the new date is remembered.
	 */
	   
	@Override
	protected int getDialogBoundsStrategy() {
		// determine where and how big the dialog is.

		getSettings();
		// Zero means no time stored yet; a key that is absent or not a number is treated the same
		// way.
		long oldDate = 0;

		try {
			oldDate = dialogSettings.getLong(CLASS_LENGTH);
		} catch (NumberFormatException e) {
		}

		// check whether the file has changed if no date is saved yet or on the first call
		if (oldDate == 0 || first) {

			Class<?> self = this.getClass();
			String name = self.getName();
			String urlname = name.replace('.','/') + ".class";
			// Cleared before the lookup so the bundle is searched at most once per instance unless
			// no time has been stored.
			first = false;

			// default the bounds strategy to the super calls value.
			boundsStrategy = super.getDialogBoundsStrategy();

			// find a URL for the class file in the bundle to get its date
			name = this.getClass().getName();
			urlname = name.replace('.', '/') + ".class"; //$NON-NLS-1$

			// The class path is tried at the bundle root, then under "bin".
			URL url = getBundle().getEntry(urlname);
			if (url == null) {
				// try again with "bin" at the front
				urlname = "bin" + "/" + urlname; //$NON-NLS-1$ //$NON-NLS-2$
				url = getBundle().getEntry(urlname);
			}

			if (url != null) {
				String filename = url.getFile();
				// The URL's path is read as a local file; when it is not one, lastModified returns
				// 0, which is stored and checked again on the next call.
				File file = new File(filename);
				long date = file.lastModified();
				if (date != oldDate) {
					dialogSettings.put(CLASS_LENGTH, date);
					// Strategy 0 ignores the saved size and location, so a rebuilt dialog class
					// opens at its default bounds once.
					boundsStrategy = 0;
				}
			}
		}
		// When neither the stored time nor the first-call check applies, the value cached from an
		// earlier call is returned, which is -1 if it was never computed.
		return boundsStrategy;
	}
}
