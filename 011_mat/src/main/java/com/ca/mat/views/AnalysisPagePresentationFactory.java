/*
 * Opens an analysis page in a separate presentation by loading a class by name through reflection
 * and letting it show the page. The class must have a public no-argument constructor and implement
 * IAnalysisSubpagePresentation. The returned instance's showDetachedPage receives every argument
 * and gives back the presentation that the caller gets. The shorter overloads fill in null help
 * ID, null model and no deferred focus.
 */
package com.ca.mat.views;

import com.ca.mat.MATException;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.logging.Logging;

import java.lang.reflect.Constructor;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

public class AnalysisPagePresentationFactory {
	


	private static final String INSTANCE_CLASS_VIEW = "com.ca.mat.views.AnalysisDetachedView";
	private static final String INSTANCE_CLASS_DIALOG = "com.ca.mat.dialogs.AnalysisPageDialog";

	public static IAnalysisPagePresentation createNewTabbed() {
		return null;
	}

	/**
	 * Any failure is logged at SEVERE and rethrown as MATException, carrying the class name and
	 * the cause. Failures include a missing class, no public no-argument constructor, a failed
	 * cast and an exception from showDetachedPage.
	 */
	public static IAnalysisSubpagePresentation showNewDetached(Class pageClass,
			String profile, String dsn, int type, IAnalysisPagePresentation parent,
			String contextHelpId, MATTableModel externalModel, boolean deferPageFocus) throws MATException {
		String className;
		if(checkRAP()){
			
			className = INSTANCE_CLASS_DIALOG;  
		} else {
			className = INSTANCE_CLASS_DIALOG;
		}
		
		try {
			Class<?> clazz = Class.forName(className);
			Constructor<?> cons = clazz.getConstructor();
			IAnalysisSubpagePresentation subpagePresentation = (IAnalysisSubpagePresentation) cons.newInstance(); 
			return subpagePresentation.showDetachedPage(pageClass, profile, dsn, type, parent, contextHelpId, externalModel, deferPageFocus);
		} catch (Exception e) {
	    	// The logger is looked up for the display of the calling thread.
	    	Logger log = Logging.getLogger(Display.getCurrent());
	    	log.log(Level.SEVERE, "Could not create analysis subview", e);
			throw new MATException("Reflection failed to instantiate class "+className,e);
			
		} 

	}

	public static IAnalysisSubpagePresentation showNewDetached(Class pageClass,
			String profile, String dsn, int type, IAnalysisPagePresentation parent,
			String contextHelpId, MATTableModel externalModel) {
		// Declares no exception, so a MATException from the full overload reaches the caller
		// unchecked.
		return showNewDetached(pageClass, profile, dsn, type, parent, contextHelpId, externalModel, false);
	}

	public static IAnalysisSubpagePresentation showNewDetached(Class pageClass,
			String profile, String dsn, int type, IAnalysisPagePresentation parent) {

		
		return showNewDetached(pageClass, profile, dsn, type, parent,null,null, false);
	}
	
	/**
	 * Returns true only when the "com.ca.mat.rapfragment" bundle is present and not in the
	 * UNINSTALLED state; an absent bundle gives false.
	 */
	private static boolean checkRAP() {
	    
		Bundle bundle = Platform.getBundle("com.ca.mat.rapfragment");
		if(bundle!=null && bundle.getState()!=Bundle.UNINSTALLED) {
			
			return true;
		} 

		return false;
		
	}
	
}
