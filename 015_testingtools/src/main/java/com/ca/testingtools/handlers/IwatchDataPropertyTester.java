/*
 * Answers expression property tests on IWatchData receivers. canDisplayOccurs, isEmpty and
 * nullParent are decided from the item alone. topWatchItem and lastWatchItem ask the open watch
 * data view where the item sits. Any other property, or a receiver of another type, yields false.
 */
package com.ca.testingtools.handlers;

import com.ca.testingtools.core.IWatchData;
import com.ca.testingtools.core.Variable;
import com.ca.testingtools.ui.views.datawatch.WatchData;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class IwatchDataPropertyTester extends PropertyTester {

	static final String cacopyright = "Copyright © 2016 Example Corp";
	Logger log = Logger.getLogger(this.getClass().getName());

	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		boolean result = false;

		if (receiver instanceof IWatchData) {
			IWatchData watchData = (IWatchData) receiver;

			// For a receiver that is not a Variable, canDisplayOccurs falls through this chain
			// into the view lookup and ends as false.
			if ("canDisplayOccurs".equals(property) && watchData instanceof Variable) { //$NON-NLS-1$
				Variable variable = (Variable) watchData;
				if (variable.isOccurs() && variable.hasBackingData()) {
					return true;
				}
				return false;
			} else if ("isEmpty".equals(property)) { //$NON-NLS-1$
				return watchData.isEmpty();
			} else if ("nullParent".equals(property)) { // Root object //$NON-NLS-1$
				if (watchData.getParent() == null) {
					return true;
				}
				return false;
			}

			// findView returns the view only if it is already open, so when the view is closed the
			// position tests give false.
			IWorkbenchWindow watchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage page = watchWindow.getActivePage();
			IViewPart viewPart = page.findView("com.ca.testingtools.ui.views.watchdataview"); //$NON-NLS-1$
			if (viewPart instanceof WatchData) {
				WatchData item = (WatchData) viewPart;
				if ("topWatchItem".equals(property)) { //$NON-NLS-1$
					return item.isTop(watchData);
				} else if ("lastWatchItem".equals(property)) { //$NON-NLS-1$
					return item.isBottom(watchData);
				}

			}

		}
		// Reached only when no branch returned, so the logged result is always false.
		log.log(Level.FINEST, "{0}={1}", new Object[] { property, result });
		return result;
	}
}
