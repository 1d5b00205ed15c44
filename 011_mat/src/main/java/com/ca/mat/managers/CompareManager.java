/*
 * Holds shared compare-mode state (an on/off flag, an integer type and a model name) and passes
 * changes on to registered ICompareListener instances. Page, type and mode changes reach listeners
 * only while compare is on. setCompare notifies listeners only when the flag actually flips.
 * Split-screen calls activate or deactivate a workbench context through IContextService.
 */
package com.ca.mat.managers;

import com.ca.mat.views.pages.AnalysisPage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;

public class CompareManager {
	/**
	 * Notification loops iterate over a snapshot of this copy-on-write list, so a listener may add
	 * or remove itself during a callback without breaking the loop.
	 */
	List<ICompareListener> listeners = new CopyOnWriteArrayList<ICompareListener>();
	
	IContextActivation splitScreenContext;

	private boolean compare = false;
	private int compareType;
	private String comparePage = ""; //$NON-NLS-1$
	
	public void CompareManager() {
	}
	
	public void addCompareListener(ICompareListener listener) {
		listeners.add(listener);
	}
	
	public void removeCompareListener(ICompareListener listener) {
		listeners.remove(listener);
		// When the last listener leaves during a comparison, the state is reset directly and no
		// callback fires, because no listener is left to receive one.
		if (listeners.isEmpty() && compare) {
			compareType = 1;
			comparePage = ""; //$NON-NLS-1$
			compare = false;
		}
	}
	
	public void setCompare(boolean compare) {
		if (this.compare != compare) {
			this.compare = compare;
			// alert listeners
			for (ICompareListener listener : listeners) {
				listener.compareChanged(compare);
			}
		}
	}
	
	public boolean getCompare() {
		return compare;
	}

	public String getModelName() {
		return comparePage;
	}

	public int getType() {
		return compareType;
	}
	
	public void modeChanged(String newModeIdentifier) {
		if (compare) {
			for (ICompareListener listener : listeners) {
				listener.modeChanged(newModeIdentifier);
			}
		}
	}
	
	// this is used to pass top page, so that listeners can copy page
	public void pageChanged(String modelName, AnalysisPage pageToCopy) {
		// A null model name is ignored, so comparePage keeps its previous value and no listener is
		// notified.
		if (compare && modelName != null) {
			comparePage = modelName;
			for (ICompareListener listener : listeners) {
				listener.pageChanged(modelName, pageToCopy);
			}
		}
	}
	
	// FIXME add in position too?  <-- that might
	// require cascading this through before setting top,
	// since we would actually have to re-select rather
	// than update value of position
	public void typeChanged(int type) {
		if (compare) {
			compareType = type;
			for (ICompareListener listener : listeners) {
				listener.typeChanged(type);
			}
		}
	}
	
	public void splitScreenActivated() {
		// The null check keeps a single activation, so repeated calls do not stack activations
		// that a single deactivate could not undo.
		if (splitScreenContext == null) {
			IContextService service = PlatformUI.getWorkbench().getService(IContextService.class);
			splitScreenContext = service.activateContext("com.ca.mat.splitscreenmode"); //$NON-NLS-1$
		}
	}
	
	public void splitScreenDeactivated() {
		if (splitScreenContext != null) {
			IContextService service = PlatformUI.getWorkbench().getService(IContextService.class);
			service.deactivateContext(splitScreenContext);
			splitScreenContext = null;
		}
	}
	
}
