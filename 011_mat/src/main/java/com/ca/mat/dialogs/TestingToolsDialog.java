/*
 * Base for the plug-in's dialogs: a resizable, modal tray dialog that keeps its bounds in a
 * dialog-settings section named after the concrete class, and adds context help when a subclass
 * sets CONTEXT_HELP_ID. The constructors load or create that section first, so the bounds methods
 * find it ready. Remembered bounds are dropped when the class file's modification time, found
 * through the subclass's getBundle, differs from the one stored under CLASS_LENGTH. Help is
 * offered through the tray help button when the plug-in reports an Eclipse fragment, or otherwise
 * through a small toolbar of its own.
 */
package com.ca.mat.dialogs;

import com.ca.mat.Activator;

import java.io.File;
import java.net.URL;
import java.util.logging.Logger;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.osgi.framework.Bundle;

/**
 * Basically just a TrayDialog that remembers its bounds.
 */
public abstract class TestingToolsDialog extends TrayDialog {
	static String cacopyright = "Copyright (c) 2011 CA";
	/**
	 * Settings key under which the class file's last-modified time is stored.
	 */
	public static final String CLASS_LENGTH = "class_length";
    private IDialogSettings dialogSettings = null;
	/**
	 * True until this instance's first bounds-strategy call, which forces one class-file
	 * comparison per dialog instance.
	 */
	private boolean first = true;
	protected boolean createHelpBar = true;
 	protected Logger               log = Logger.getLogger(getClass().getName());
	protected String CONTEXT_HELP_ID = "";
	/**
	 * Cached result of the last class-file check; -1 until that check runs.
	 */
	private int boundsStrategy = -1; 
	

	public TestingToolsDialog(final Shell parentShell) {
		super(parentShell);
		// Loads the per-class section before any bounds method can ask for it.
		dialogSettings = getSettings();
		final int RESIZE = SWT.RESIZE;
		final int TITLE = SWT.TITLE;
		final int APPLICATION_MODAL = SWT.APPLICATION_MODAL;
		// Subclasses may replace this style after calling super, as the stand-by dialog does.
		setShellStyle(RESIZE | TITLE | APPLICATION_MODAL | SWT.CLOSE);
	}

	public TestingToolsDialog(final IShellProvider parentShell) {
		super(parentShell);
		dialogSettings = getSettings();
		final int RESIZE = SWT.RESIZE;
		final int TITLE = SWT.TITLE;
		final int APPLICATION_MODAL = SWT.APPLICATION_MODAL;
		setShellStyle(RESIZE | TITLE | APPLICATION_MODAL | SWT.CLOSE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		Composite composite = (Composite) super
				.createDialogArea(parent);
		composite.setLayout(new GridLayout(1, false));
	    // Help is offered only when a subclass set a non-empty help id and left createHelpBar
	    // true; otherwise the tray help button is turned off.
	    if ( ( !CONTEXT_HELP_ID.isEmpty()) && (this.createHelpBar ) ) {
	    	if (Activator.plugin.hasEclipseFragment()) {
	    		this.setHelpAvailable(true);
	    	} else {
	    		createHelpToolbar(composite);
	    	}
	    	
			// The help id is attached to the area in both help cases, so the platform help system
			// can find it for this dialog.
			PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, CONTEXT_HELP_ID);
        } else {
        	this.setHelpAvailable(false);
        }
		return composite;
	}

	public Composite createHelpToolbar(Composite parent) {
		
		Composite barWrapper = new Composite(parent, SWT.NONE);
		// The wrapper spans the full width so the toolbar, aligned right inside it, sits at the
		// top right of the dialog area.
		GridData gData = new GridData(SWT.FILL, SWT.TOP, true, false);
		barWrapper.setLayoutData(gData);
		barWrapper.setLayout(new GridLayout(1, false));
	
		ToolBar bar = new ToolBar(barWrapper, SWT.RIGHT);
		gData = new GridData(SWT.RIGHT, SWT.TOP, true, false);
		bar.setLayoutData(gData);
		bar.setLayout(new FillLayout(SWT.RIGHT));

		ToolItem helpItem = new ToolItem(bar, SWT.PUSH);
		helpItem.setImage(Activator.plugin.getImageRegistry().get("com.ca.mat.help"));
		helpItem.setToolTipText("Help");
		helpItem.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);

				ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
			    // Runs the plug-in's help command with this dialog's help id as the context
			    // parameter and the modal parameter set to "TRUE"; the command built at the end
			    // carries both parameters and is the one executed.
			    Command showView = commandService.getCommand("com.ca.mat.commands.help");
			    try {
			    	IParameter contextParm = showView.getParameter("com.ca.mat.commands.help.context");
			    	Parameterization parm = new Parameterization(contextParm, CONTEXT_HELP_ID);
			    	ParameterizedCommand parmCommand = new  ParameterizedCommand(showView, new Parameterization[] {parm});
			    	IParameter modalParm = showView.getParameter("com.ca.mat.commands.help.modal");
			    	Parameterization parm2 = new Parameterization(modalParm, "TRUE");
			    	parmCommand = new  ParameterizedCommand(showView, new Parameterization[] {parm, parm2});
					handlerService.executeCommand(parmCommand, null);
				} catch (NotDefinedException e1) {
					e1.printStackTrace();
				} catch (ExecutionException e1) {
					e1.printStackTrace();
				} catch (NotEnabledException e1) {
					e1.printStackTrace();
				} catch (NotHandledException e1) {
					e1.printStackTrace();
				}
				
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});

		return barWrapper;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.TrayDialog#getDialogBoundsSettings()
	 */
	@Override
	protected IDialogSettings getDialogBoundsSettings() {
		// Falls back to the base settings only when setDialogSettings has cleared the section.
		if (dialogSettings == null) {
			return super.getDialogBoundsSettings();
		}
		return dialogSettings;
	}

	/**
	 * @return the dialog settings
	 */
	public IDialogSettings getDialogSettings() {
		return dialogSettings;
	}

	/**
	 * @param dialogBoundsSettings
	 *            the dialogBoundsSettings to set
	 */
	public void setDialogSettings(final IDialogSettings dialogBoundsSettings) {
		dialogSettings = dialogBoundsSettings;
	}

	/**
	 * @return the settings section named after this dialog class, created if missing
	 */
	final private IDialogSettings getSettings() {
	
		if (dialogSettings == null) {
			// Keyed by simple class name, so two dialog classes with the same simple name in
			// different packages share one section.
			final String name = this.getClass().getSimpleName();
			final IDialogSettings workbenchSettings = Activator.plugin
					.getDialogSettings();
			dialogSettings = workbenchSettings.getSection(name);
			if (dialogSettings == null) {
				dialogSettings = workbenchSettings.addNewSection(name);
			}
		}
		return dialogSettings;
	}

	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#getDialogBoundsStrategy()
	 */
	@Override
	protected int getDialogBoundsStrategy() {
		getSettings();
		
		long oldDate = 0;
		try {
			oldDate = dialogSettings.getLong(CLASS_LENGTH);
		} catch (NumberFormatException e) {
			// An unreadable stored value is treated as no stored value.
		}
		// Runs the check on this instance's first call, or again while nothing is stored;
		// otherwise the cached boundsStrategy is returned.
		if (oldDate == 0 || first) {
			Class<?> self = this.getClass();
			String name = self.getName();
			String urlname = name.replace('.', '/') + ".class";
			first = false;
			boundsStrategy = super.getDialogBoundsStrategy();
			name = this.getClass().getName();
			urlname = name.replace('.', '/') + ".class";

			// The class file is looked up at the bundle root first, then under a "bin/" prefix; if
			// both fail, the base strategy is kept.
			URL url = getBundle().getEntry(urlname);
			if (url == null) {
				urlname = "bin/" + urlname;
				url = getBundle().getEntry(urlname);
			}
			if (url != null) {

				String filename = url.getFile();
				File file = new File(filename);
				long date = file.lastModified();
				// A changed class file invalidates the remembered bounds.
				if (date != oldDate) {
					// Example: a stored 0 and a file time of 5000 store 5000 and return 0, so
					// saved bounds are ignored; a later instance reads 5000 again and keeps the
					// base strategy.
					dialogSettings.put(CLASS_LENGTH, date);
					boundsStrategy = 0;
				}
			}
		}
		return boundsStrategy;
	}

	/**
	 * Supplies the bundle whose entries contain the subclass's class file; here it is used only by
	 * the bounds check.
	 */
	protected abstract Bundle getBundle();

	
}
