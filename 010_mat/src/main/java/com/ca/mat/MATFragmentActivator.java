package com.ca.mat;

import com.ca.mat.managers.Singletons;

import java.io.IOException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;

/**
 * Activator of the desktop (Eclipse) fragment of com.ca.mat. The host's Activator loads it by name.
 * <p>
 * The workbench also instantiates this class as the fragment's early startup: loading it starts com.ca.mat
 * off the UI thread, and the workspace set-up then runs on the UI thread through afterWorkspaceCreate.
 */
public class MATFragmentActivator implements IMATFragmentActivator, IStartup {

	@Override
	public void start(BundleContext context) throws Exception {
		// getCurrent is non-null only when start runs on a UI thread.
		Display display = Display.getCurrent();
		if (display != null) {
			// Activator.start has already set up the logging, the close check and the listeners on this
			// thread; what afterWorkspaceCreate adds is the first-start cheat sheet and example.
			IPersistentPreferenceStore store = Singletons.getUserPreferenceManager().getStoreForUserId();
			Activator.plugin.setCheatSheet(display, store);
			Activator.plugin.setDisplayExample(display, store);
		} else if (PlatformUI.isWorkbenchRunning()) {
			// Off the UI thread, the set-up is posted to the workbench's display and start returns
			// without waiting. With no workbench running nothing is scheduled.
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					Activator.plugin.afterWorkspaceCreate(false);
				}
			});
		}
	}

	/** A normal shutdown clears the flag that Activator.checkForImproperClose sets at every start. */
	@Override
	public void stop(BundleContext context) throws Exception {
		IPersistentPreferenceStore store = (IPersistentPreferenceStore) Activator.plugin.getPreferenceStore();
		// The flag is cleared and saved only on this normal stop. If the save fails, the flag
		// stays set on disk.
		store.setValue(Constants.PREFERENCE_ECLIPSE_IMPROPERLY_CLOSED, false);
		try {
			store.save();
		} catch (IOException e) {
			// the next start offers the perspective reset
		}
	}

	/** The desktop keeps the property files in the plug-in's state location. */
	@Override
	public IPath getPropertyPath() {
		return Activator.plugin.getStateLocation();
	}

	/** The desktop has no log-in step of its own; the Activator calls this only under RAP. */
	@Override
	public void login() {
	}

	/** Nothing to do: instantiating this class has started com.ca.mat. */
	@Override
	public void earlyStartup() {
	}
}
