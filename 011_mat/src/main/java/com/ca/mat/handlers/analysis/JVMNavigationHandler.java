package com.ca.mat.handlers.analysis;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.JVMInfoRowModel;
import com.ca.mat.views.AnalysisPagePresentationFactory;
import com.ca.mat.views.AnalysisTabbedView;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.IAnalysisSubpagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.JVMPage;
import com.ca.mat.views.pages.PageWithModesContainer;
import com.ca.mat.views.subpages.AbstractJVMSubpage;
import com.ca.mat.views.subpages.JVMMethodDetailSubpage;
import com.ca.mat.views.subpages.JVMMethodsSubpage;
import com.ca.mat.views.subpages.JVMProcessesSubpage;
import com.ca.mat.views.subpages.JVMThreadsSubpage;

import java.util.HashMap;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

/*
 * The JVM Info header table has drill down navigation to additional table sub-pages depending
 * upon which cell you click on. This class in the main handler for navigating between JVM
 * table pages.
 * The JVM table has 4 mode/page types to navigate between (Process, Application, Via, and Current).
 * Those are specifically implemented as kind of toggle between pages.
 */
public class JVMNavigationHandler extends AbstractHandler {
	
	static final String cacopyright = "Copyright " + '\u00a9' + " 2015 Example Corp"; 
	
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		String commandId = event.getCommand().getId();
		
		AnalysisPage page = Singletons.getAnalysisManager().getFocusedAnalysisPage();
		
        ISelection sel = page.getSelectionProvider().getSelection();
        
		// Anything other than a structured selection makes the command a no-op.
		if (!(sel instanceof StructuredSelection)) {
			
			// many things can help the current selection to be something else!
			return null;
		}
		
        StructuredSelection sSel = (StructuredSelection) sel;
        // The drill uses only the first selected element. Each branch below also requires it to be
        // a JVMInfoRowModel.
        Object obj = sSel.getFirstElement();

		IAnalysisPagePresentation presentation = page.getPresentation();

		int type = presentation.getAnalysisType();
		String dsn = presentation.getDSN();
		presentation.getProfile();
		
		// declare these up here so we can use them in later test
		String displayMode = null;
		String dataMode = null;
		String section = null;
		MATTableModel nextModel = null;
		HashMap<String, Object[]> arguments = null;
		String aggregateMode = null;

		if ((page instanceof JVMPage)) {

			JVMPage jvmPage = (JVMPage)(page);
			
			// Only the four listed jvmview mode commands are handled. Any other mode command
			// returns without changing pages. A handled one falls through the drill checks below,
			// matches none of them, and returns at the end.
			if (commandId.startsWith("com.ca.mat.commands.analysis.mode")) {
				// check for mode switch
				if (commandId.equals("com.ca.mat.commands.analysis.mode.jvmview.application")) {
					// In compare mode, the compare manager is told about the mode change before
					// the page switches.
					boolean compare = Singletons.getCompareManager().getCompare();
					if (compare) {
						Singletons.getCompareManager().modeChanged(commandId);
					}
				} else if (commandId.equals("com.ca.mat.commands.analysis.mode.jvmview.via")) {
					boolean compare = Singletons.getCompareManager().getCompare();
					if (compare) {
						Singletons.getCompareManager().modeChanged(commandId);
					}
				} else if (commandId.equals("com.ca.mat.commands.analysis.mode.jvmview.current")) {
					boolean compare = Singletons.getCompareManager().getCompare();
					if (compare) {
						Singletons.getCompareManager().modeChanged(commandId);
					}
				} else if (commandId.equals("com.ca.mat.commands.analysis.mode.jvmview.process")) {
					boolean compare = Singletons.getCompareManager().getCompare();
					if (compare) {
						Singletons.getCompareManager().modeChanged(commandId);
					}
				} else {
					return null;
				}
				
				// ask the page to be changed to a different mode
				PageWithModesContainer newPageContainer = jvmPage.changeMode(commandId);
				// A null model means no page is added or focused, and the current page stays as it
				// is.
				if (newPageContainer.getModel() != null) {
					
					// add a copy of the page not shared and leave old page active
					presentation.addPage(newPageContainer.getAnalysisPage(), true);
					// update new page with model
					((JVMPage) newPageContainer.getAnalysisPage()).setModel(newPageContainer.getModel());
					// show new page in view
					presentation.showPage(newPageContainer.getAnalysisPage());
					// focus new page
					Singletons.getAnalysisManager().analysisPageFocused(newPageContainer.getAnalysisPage());
					
					// is this a tabbed view?
					if (presentation instanceof AnalysisTabbedView) {
						
						AnalysisTabbedView tabView = (AnalysisTabbedView)(presentation);
						// The page registered as "JVM" in the tabbed view is never disposed, since
						// the view still holds it. Any other replaced mode page is torn down after
						// the new one is focused.
						if (!(jvmPage.equals(tabView.getPage("JVM")))) {
							
							// tear down old page and model we don't need it anymore
							jvmPage.dispose();
						}
					}
				}
			}
		}

		if (commandId.equals("com.ca.mat.commands.analysis.jvmview.threads") &&
			(obj instanceof JVMInfoRowModel)) {
			
			// check for valid page and behavior
			if ((page instanceof JVMPage) || (page instanceof AbstractJVMSubpage)) {
				
				arguments = new HashMap<String, Object[]>();
				
				JVMPage.JVMContextRestrictions currentContext;
				if (page instanceof JVMPage) {
					
					// JVMContextRestrictions is an inner class of JVMPage, so it needs a JVMPage
					// instance to be created. A drill from the main page always starts a new
					// context, with data mode fixed to application and origin set to Process.
					currentContext = ((JVMPage)page).new JVMContextRestrictions();
					dataMode = "data_mode_application";
					currentContext.setFrom("Process");
				} else {
					
					// A drill from a sub-page keeps that sub-page's context, so filters already
					// applied there (method, source, process, thread) carry forward into the
					// threads view.
					currentContext = ((AbstractJVMSubpage)page).getContextRestrictions();
					fillFiltersFromContext(currentContext, arguments);
					dataMode = currentContext.getDataMode();
				}
				
				JVMInfoRowModel row = (JVMInfoRowModel) obj;
				String pid = row.getProcessId();
				
				section = "JVM Information";
				aggregateMode = "group_by_thread";
				displayMode = "display_mode_threads";
				
				// The chosen data mode and threads display mode are stored in the context, so the
				// new sub-page shows the same mode.
				currentContext.setDataMode(dataMode);
				currentContext.setDisplayMode(displayMode);

				arguments.put("jvmpid", new Object[] {pid});
				// The process id goes into both the filter map and the context, so a later drill
				// from the threads page can rebuild this filter through fillFiltersFromContext.
				currentContext.setJVMProcess(pid);
				
				nextModel = Singletons.getAnalysisManager().getModel(dsn, section, type);
				// Filtering comes before aggregation, so the grouping by thread only sees rows for
				// the chosen process id.
				nextModel = nextModel.filterBy(arguments);
				nextModel = AnalysisUtils.aggregateJVM(nextModel, aggregateMode, dataMode, displayMode, dsn);
				
				IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(JVMThreadsSubpage.class, section, dsn, type, presentation, "com.ca.mat.help.jvmthreads", nextModel, true);
				AnalysisPage newPage = detachedView.getActivePage();

				// sub-page will decide how the new page will look based on these criteria
				((AbstractJVMSubpage)(newPage)).setContextRestrictions(currentContext);
				((AbstractJVMSubpage)(newPage)).refreshHeader();
				
				// Focus goes to the new detached view's page, so later commands act on it.
				Singletons.getAnalysisManager().analysisPageFocused(detachedView.getCurrentPage());
				detachedView.setPresentationName("JVM Thread TCBs");
			}
		} else if (commandId.equals("com.ca.mat.commands.analysis.jvmview.methoddetails") &&
					(obj instanceof JVMInfoRowModel)) {

			// check for valid page and behavior
			if ((page instanceof JVMPage) || (page instanceof AbstractJVMSubpage)) {

				JVMPage.JVMContextRestrictions currentContext;
				if (page instanceof JVMPage) {
					
					JVMPage jvmPage = (JVMPage)(page);
					
					currentContext = jvmPage.new JVMContextRestrictions();
					
					// determine mode of page to get context
					if (((JVMPage)(page)).getModeType().equals("display_mode_process")) {

						currentContext.setFrom("Process");
					} else if (jvmPage.getModeSubtype().equals("data_mode_application")) {
						currentContext.setFrom("Application");
					} else if (jvmPage.getModeSubtype().equals("data_mode_via")) {
						currentContext.setFrom("Via");
					} else if (jvmPage.getModeSubtype().equals("data_mode_current")) {
						currentContext.setFrom("Current");
					}
				} else {

					currentContext = ((AbstractJVMSubpage)page).getContextRestrictions();
				}
				
				JVMInfoRowModel row = (JVMInfoRowModel)obj;
				arguments = new HashMap<String, Object[]>();
				
				displayMode = "display_mode_lines";
				aggregateMode = "group_by_line";
				section = "JVM Information";
				
				// These ids are the four mode pages of the main JVM view. For them, the filters
				// come only from the clicked row, not from any earlier context.
				if (page.getId().equals("com.ca.mat.pages.jvmview.processmode") ||
					page.getId().equals("com.ca.mat.pages.jvmview.applicationmode") ||
					page.getId().equals("com.ca.mat.pages.jvmview.currentmode") ||
					page.getId().equals("com.ca.mat.pages.jvmview.viamode")) {
					
					dataMode = row.getDataMode();
					// The filter key names depend on the row's data mode. A row whose mode is not
					// application, via or current throws here, before anything is shown.
					String[] keys = determineConstantKeys(dataMode, commandId);
					String filterMethodNameKey = keys[0];
					String filterMethodSourceKey = keys[1];
					
					String filterMethodNameValue = row.getMethodId(); // we really need the id from the row what we clicked on
					String filterMethodSourceValue = row.getSourceId(); // pray that these id values are valid everywhere
					
					// for drills from the JVM main page, use the filters from the drill from row
					arguments.put(filterMethodNameKey, new Object[] {filterMethodNameValue});
					arguments.put(filterMethodSourceKey, new Object[] {filterMethodSourceValue});
					
					currentContext.setJVMMethodName(row.getClassMethod());
					currentContext.setJVMMethodNameId(filterMethodNameValue);
					currentContext.setJVMMethodNameKey(filterMethodNameKey);

					currentContext.setJVMMethodSource(row.getClassSource());
					currentContext.setJVMMethodSourceId(filterMethodSourceValue);
					currentContext.setJVMMethodSourceKey(filterMethodSourceKey);
					
					String classMethod = row.getClassMethod();
					// This returns before any model is fetched or page opened. The new context
					// object built above is simply dropped.
					if (classMethod.equals("** No Calls **")) {
						
						// this means that the click is not valid to get more details
						return null;
					}
				} else if (page instanceof AbstractJVMSubpage) {
					
					// traverse context go direct to model with aggregate
					fillFiltersFromContext(currentContext, arguments);
					dataMode = currentContext.getDataMode();
					
					// Only the methods sub-page adds the clicked row's method and source. Other
					// JVM sub-pages drill with the inherited context filters alone.
					if (page instanceof JVMMethodsSubpage) {
						
						String[] keys = determineConstantKeys(dataMode, commandId);
						String filterMethodNameKey = keys[0];
						String filterMethodSourceKey = keys[1];
						
						String filterMethodNameValue = row.getMethodId(); // we really need the id from the row what we clicked on
						String filterMethodSourceValue = row.getSourceId(); // pray that these id values are valid everywhere
						// get the unfiltered model!
						nextModel = Singletons.getAnalysisManager().getModel(dsn, section, type);
						// This is a two-stage filter. First the model is narrowed by the inherited
						// context. Then the arguments are replaced with the row's method and
						// source, and these are applied again at the shared filterBy below.
						// Reusing the first map would filter twice on the same keys and lose the
						// row's values.
						nextModel = nextModel.filterBy(arguments);
						
						arguments = new HashMap<String, Object[]>();
						arguments.put(filterMethodNameKey, new Object[] {filterMethodNameValue});
						arguments.put(filterMethodSourceKey, new Object[] {filterMethodSourceValue});
						
						currentContext.setJVMMethodName(row.getClassMethod());
						currentContext.setJVMMethodNameId(filterMethodNameValue);
						currentContext.setJVMMethodNameKey(filterMethodNameKey);

						currentContext.setJVMMethodSource(row.getClassSource());
						currentContext.setJVMMethodSourceId(filterMethodSourceValue);
						currentContext.setJVMMethodSourceKey(filterMethodSourceKey);
					}
					
				} else {
					throw new RuntimeException(String.format("Invalid page encountered for command (%1$s) - page (%2$s)",
							commandId, page.getClass().toString()));
				}
				
				row.getClassSource();

				// nextModel is still null unless the methods sub-page path above already fetched
				// and pre-filtered it.
				if (nextModel == null) {
					// get the unfiltered model if it wasn't already retrieved.
					nextModel = Singletons.getAnalysisManager().getModel(dsn, section, type);
				}

				// On the main-page path this applies the row filters. On the methods sub-page path
				// it applies the second stage.
				nextModel = nextModel.filterBy(arguments);
				
				nextModel = AnalysisUtils.aggregateJVM(nextModel, aggregateMode, dataMode, displayMode, dsn);
				
				IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(com.ca.mat.views.subpages.JVMMethodDetailSubpage.class, section, dsn, type, presentation, "com.ca.mat.help.jvmmethdet", nextModel, true);
				AnalysisPage newPage = detachedView.getActivePage();
				

				// sub-page will decide how the new page will look based on these criteria
				((AbstractJVMSubpage)(newPage)).setContextRestrictions(currentContext);
				((AbstractJVMSubpage)(newPage)).refreshHeader();
				
				Singletons.getAnalysisManager().analysisPageFocused(detachedView.getCurrentPage());
				detachedView.setPresentationName("JVM Method Details");
			}
			
			// The method-details branch always returns here, even when the page type did not
			// qualify.
			return null;
		} else if (commandId.equals("com.ca.mat.commands.analysis.jvmview.processes") &&
				(obj instanceof JVMInfoRowModel)) {
		
			// check for valid page and behavior
			if ((page instanceof JVMPage) || (page instanceof AbstractJVMSubpage)) {
				
				JVMPage.JVMContextRestrictions currentContext;
				if (page instanceof JVMPage) {
					
					JVMPage jvmPage = (JVMPage)(page);
					currentContext = jvmPage.new JVMContextRestrictions();
					
					// determine mode of page to get context
					if (((JVMPage)(page)).getModeType().equals("display_mode_process")) {
						
						currentContext.setFrom("Process");
					} else if (jvmPage.getModeSubtype().equals("data_mode_application")) {
						currentContext.setFrom("Application");
					} else if (jvmPage.getModeSubtype().equals("data_mode_via")) {
						currentContext.setFrom("Via");
					} else if (jvmPage.getModeSubtype().equals("data_mode_current")) {
						currentContext.setFrom("Current");
					}
				} else {

					currentContext = ((AbstractJVMSubpage)page).getContextRestrictions();
				}
				
				JVMInfoRowModel row = (JVMInfoRowModel)obj;
				arguments = new HashMap<String, Object[]>();
				
				displayMode = "display_mode_process";
				aggregateMode = "group_by_process";
				section = "JVM Information";

				// Process drills are accepted only from the main JVM page or the methods sub-page.
				// Any other sub-page throws, even though it passed the broader check above.
				if (!(page instanceof JVMPage) && !(page instanceof JVMMethodsSubpage)) {
					throw new RuntimeException(String.format("Invalid page encountered for command (%1$s) - page (%2$s)",
							commandId, page.getClass().toString()));
				}

				// The data mode comes from the clicked row, not from the page, because each row
				// carries its own mode.
				dataMode = row.getDataMode();
				String[] keys = determineConstantKeys(dataMode, commandId);
				String filterMethodNameKey = keys[0];
				String filterMethodSourceKey = keys[1];
				
				String filterMethodNameValue = row.getMethodId(); // we really need the id from the row what we clicked on
				String filterMethodSourceValue = row.getSourceId(); // pray that these id values are valid everywhere
				
				// use the filters from the drill from row
				arguments.put(filterMethodNameKey, new Object[] {filterMethodNameValue});
				arguments.put(filterMethodSourceKey, new Object[] {filterMethodSourceValue});
				
				String classMethod = row.getClassMethod();
				String classSource = row.getClassSource();
				
				// The "** No Calls **" placeholder row still drills to processes. Unlike method
				// details, only the header text changes, to N/A. The id filters are still applied.
				if (classMethod.equals("** No Calls **")) {
					classMethod = "N/A";
					classSource = "N/A";
				}

				currentContext.setJVMMethodName(classMethod);
				currentContext.setJVMMethodNameId(filterMethodNameValue);
				currentContext.setJVMMethodNameKey(filterMethodNameKey);

				currentContext.setJVMMethodSource(classSource);
				currentContext.setJVMMethodSourceId(filterMethodSourceValue);
				currentContext.setJVMMethodSourceKey(filterMethodSourceKey);
				
				currentContext.setDisplayMode(displayMode);
				currentContext.setDataMode(dataMode);

				// get the unfiltered model
				nextModel = Singletons.getAnalysisManager().getModel(dsn, section, type);

				nextModel = nextModel.filterBy(arguments);
				
				nextModel = AnalysisUtils.aggregateJVM(nextModel, aggregateMode, dataMode, displayMode, dsn);
				
				IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(com.ca.mat.views.subpages.JVMProcessesSubpage.class, section, dsn, type, presentation, "com.ca.mat.help.jvmprocesses", nextModel, true);
				AnalysisPage newPage = detachedView.getActivePage();
				

				// sub-page will decide how the new page will look based on these criteria
				((AbstractJVMSubpage)(newPage)).setContextRestrictions(currentContext);
				((AbstractJVMSubpage)(newPage)).refreshHeader();
				
				Singletons.getAnalysisManager().analysisPageFocused(detachedView.getCurrentPage());
				detachedView.setPresentationName("JVM Processes");
			}
		}
		
		return null;
	}

	/**
	 * Maps a data mode to its pair of filter keys: index 0 is the method key and index 1 is the
	 * source key. For example, data_mode_via gives jvmmethv and jvmsrcev. Any other mode,
	 * including the process display mode, throws, and a null dataMode throws NullPointerException.
	 */
	private String[] determineConstantKeys(String dataMode, String commandId) {
		String filterMethodNameKey = "";
		String filterMethodSourceKey = "";
		
		if (dataMode.equals("data_mode_application")) {

			filterMethodNameKey = "jvmmetha";
			filterMethodSourceKey = "jvmsrcea";
		} else if (dataMode.equals("data_mode_via")) {

			filterMethodNameKey = "jvmmethv";
			filterMethodSourceKey = "jvmsrcev";
		} else if (dataMode.equals("data_mode_current")) {
			
			filterMethodNameKey = "jvmmethc";
			filterMethodSourceKey = "jvmsrcec";
		} else {
			
			throw new RuntimeException(String.format("Invalid row state in command (%1$s) dataMode(%2$s)",
					commandId, dataMode));
		}
		
		return new String[] {filterMethodNameKey, filterMethodSourceKey};
	}

	/**
	 * Copies the context's non-null restrictions into the filter map. Method and source use the
	 * key names stored in the context. Process uses jvmpid and thread uses jvmtcb. A null value
	 * leaves that key out, so that column is not filtered. Existing entries with the same key are
	 * overwritten.
	 */
	private void fillFiltersFromContext(JVMPage.JVMContextRestrictions currentContext,
			HashMap<String, Object[]> arguments) {
		
		if (currentContext.getJVMMethodNameId() != null) {

			arguments.put(currentContext.getJVMMethodNameKey(), new Object[] {currentContext.getJVMMethodNameId()});
		}

		if (currentContext.getJVMMethodSourceId() != null) {

			arguments.put(currentContext.getJVMMethodSourceKey(), new Object[] {currentContext.getJVMMethodSourceId()});
		}

		if (currentContext.getJVMProcess() != null) {

			arguments.put("jvmpid", new Object[] {currentContext.getJVMProcess()});
		}

		if (currentContext.getJVMThread() != null) {

			arguments.put("jvmtcb", new Object[] {currentContext.getJVMThread()});
		}
	}
}
