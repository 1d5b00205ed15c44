/*
 * Opens a new detached "JVM Methods" view that drills down from the row selected on the focused
 * JVM page or subpage. The handler reads the page's context restrictions, or builds one from a
 * plain JVM page's mode, and turns them into filter arguments. It then adds the selected row's
 * process, thread or method to both the arguments and the context. The "JVM Information" model is
 * filtered and aggregated by method, and the updated context is handed to the new subpage so the
 * next drill-down starts from it.
 */
package com.ca.mat.handlers.analysis;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.JVMInfoRowModel;
import com.ca.mat.views.AnalysisPagePresentationFactory;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.IAnalysisSubpagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.JVMPage;
import com.ca.mat.views.subpages.AbstractJVMSubpage;
import com.ca.mat.views.subpages.JVMMethodsSubpage;

import java.util.HashMap;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Serves three command ids (application, via and current methods); each id only chooses the data
 * mode of the new view.
 */
public class JVMMethodsHandler extends AbstractHandler {

	
	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";

	
	/**
	 * Always returns null; it returns early without opening anything when the selection is not
	 * structured, the command is not one of the three, nothing is selected, or the page is not
	 * JVM-related.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// The id is checked twice: once to bail out early and again inside each row branch to pick
		// the data mode.
		String commandId = event.getCommand().getId();
		AnalysisPage page = Singletons.getAnalysisManager().getFocusedAnalysisPage();

		// Get the current selection from the current view
		ISelection sel = page.getSelectionProvider().getSelection();
		// Any other selection type, including none at all, ends the command quietly.
		if (!(sel instanceof StructuredSelection)) {
			return null;
		}
		StructuredSelection sSel = (StructuredSelection) sel;
		// Only the first selected element is used; further selected rows are ignored.
		Object obj = sSel.getFirstElement();
		
		IAnalysisPagePresentation presentation = page.getPresentation();
		int type = presentation.getAnalysisType();
		String dsn = presentation.getDSN();
		presentation.getProfile();

		// If anything other than one of the JVMMethods menu item is selected, just bail out
		if (!(commandId.equals("com.ca.mat.commands.analysis.jvmview.applicationmethods") || 
			 (commandId.equals("com.ca.mat.commands.analysis.jvmview.viamethods") ||
			(commandId.equals("com.ca.mat.commands.analysis.jvmview.currentmethods"))))) 
			return null;

		// Bail out if nothing is selected or the focus is not on a JVM page or subpage
		if (!(obj != null && ((page instanceof AbstractJVMSubpage) || (page instanceof JVMPage)))) 
			return null;
		
		String currentDisplayMode="";
		JVMPage.JVMContextRestrictions currentContext=null;
		// On a subpage the existing restrictions object is used, and it is modified below before
		// being handed to the new view.
		if (page instanceof AbstractJVMSubpage) {
			AbstractJVMSubpage jvmSubpage = (AbstractJVMSubpage)page;
			currentContext = jvmSubpage.getContextRestrictions();
			currentDisplayMode = currentContext.getDisplayMode();
		} else if (page instanceof JVMPage) {
			// Going directly from the JVM page to the methods view: synthesize
			// a context from the page's current mode
			JVMPage jvmPage = (JVMPage)page;
			currentDisplayMode = jvmPage.getModeType();
			// Inner-class instantiation ties the new restrictions to this page. Process mode is
			// tested on the mode type and the others on the subtype; if none match, "from" stays
			// unset.
			currentContext = jvmPage.new JVMContextRestrictions();
			if (jvmPage.getModeType().equals("display_mode_process"))
				currentContext.setFrom("Process");
			else if (jvmPage.getModeSubtype().equals("data_mode_application"))
				currentContext.setFrom("Application");
			else if (jvmPage.getModeSubtype().equals("data_mode_via"))
				currentContext.setFrom("Via");
			else if (jvmPage.getModeSubtype().equals("data_mode_current"))
				currentContext.setFrom("Current");
		} else {
			// Unknown page - should never occur
			throw new RuntimeException(String.format("Invalid page encountered (%s)",this.getClass().toString()));
		}
		
		// Build the filter arguments from the restrictions of the current context
		HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();		
		// Filters carried over from the context come first, so the row-specific puts below
		// overwrite the same keys with fresher values.
		if (currentContext.getJVMMethodNameId() != null)
			arguments.put(currentContext.getJVMMethodNameKey(), new Object[] { currentContext.getJVMMethodNameId() });
		if (currentContext.getJVMMethodSourceId() != null)
			arguments.put(currentContext.getJVMMethodSourceKey(), new Object[] { currentContext.getJVMMethodSourceId() });
		// For example, a context holding process 12 puts jvmpid=12 here; choosing a row for
		// process 34 in process mode then replaces it with 34.
		if (currentContext.getJVMProcess() != null)
			arguments.put("jvmpid", new Object[] { currentContext.getJVMProcess() });
		if (currentContext.getJVMThread() != null)
			arguments.put("jvmtcb", new Object[] { currentContext.getJVMThread() });

		// Always use the "JVM Information" section
		String section = null;
		// Every variant of this command reads the same section, whatever the current mode.
		section = "JVM Information";

		String aggregateMode=null;
		String dataMode=null;
		String displayMode=null;
		// If the selected element is not a JVMInfoRowModel, the three modes stay null, no
		// aggregation happens, and the context receives null modes.
		if (obj instanceof JVMInfoRowModel) {
			// Process mode narrows to the chosen process and records it in the context, so a later
			// drill-down from the new view keeps the process filter.
			if (currentDisplayMode.equals("display_mode_process")) {
				JVMInfoRowModel row = (JVMInfoRowModel) obj;
				// From process >> "get application, via, current utilization by method"
				arguments.put("jvmpid", new Object[] { row.getProcessId() });
				currentContext.setJVMProcess(row.getProcessId());
				displayMode = "display_mode_methods";
				aggregateMode = "group_by_method";
				if (commandId.equals("com.ca.mat.commands.analysis.jvmview.applicationmethods"))
					dataMode = "data_mode_application";
				else if (commandId.equals("com.ca.mat.commands.analysis.jvmview.viamethods"))
					dataMode = "data_mode_via";
				else if (commandId.equals("com.ca.mat.commands.analysis.jvmview.currentmethods"))
					dataMode = "data_mode_current"; 
				else
					throw new RuntimeException(String.format("invalid command being processed at (%1$s) - commandId (%2$s)",this.getClass().toString(),commandId));
			} else if (currentDisplayMode.equals("display_mode_threads")) {
				// Thread mode does the same with the thread, under the "jvmtcb" key.
				JVMInfoRowModel row = (JVMInfoRowModel) obj;
				// From thread >> "get application, via, current utilization by method"
				arguments.put("jvmtcb", new Object[] { row.getThread() });
				currentContext.setJVMThread(row.getThread());
				displayMode = "display_mode_methods";
				aggregateMode = "group_by_method";
				if (commandId.equals("com.ca.mat.commands.analysis.jvmview.applicationmethods"))
					dataMode = "data_mode_application";
				else if (commandId.equals("com.ca.mat.commands.analysis.jvmview.viamethods"))
					dataMode = "data_mode_via";
				else if (commandId.equals("com.ca.mat.commands.analysis.jvmview.currentmethods"))
					dataMode = "data_mode_current"; 
				else
					throw new RuntimeException(String.format("invalid command being processed at (%1$s) - commandId (%2$s)",this.getClass().toString(),commandId));
			} else if (currentDisplayMode.equals("display_mode_app") ||
					       currentDisplayMode.equals("display_mode_methods") ||
					       currentDisplayMode.equals("display_mode_threads")) {
				// From application, via, current >> "get method utilization"
				JVMInfoRowModel row = (JVMInfoRowModel) obj;
				// The row's own data mode chooses which key pair the method and source ids are
				// filed under. For example, a row shown in via data gives jvmmethv and jvmsrcev.
				// Storing the key names in the context lets the argument building above reapply
				// them on the next drill-down.
				if (row.getDataMode().equals("data_mode_application")) {
					arguments.put("jvmmetha", new Object[] { row.getMethodId() });
					arguments.put("jvmsrcea", new Object[] { row.getSourceId() });
					currentContext.setJVMMethodNameKey("jvmmetha");
					currentContext.setJVMMethodSourceKey("jvmsrcea");
				} else if (row.getDataMode().equals("data_mode_current")) {
					arguments.put("jvmmethc", new Object[] { row.getMethodId() });
					arguments.put("jvmsrcec", new Object[] { row.getSourceId() });
					currentContext.setJVMMethodNameKey("jvmmethc");
					currentContext.setJVMMethodSourceKey("jvmsrcec");
				} else if (row.getDataMode().equals("data_mode_via")) {
					arguments.put("jvmmethv", new Object[] { row.getMethodId() });
					arguments.put("jvmsrcev", new Object[] { row.getSourceId() });
					currentContext.setJVMMethodNameKey("jvmmethv");
					currentContext.setJVMMethodSourceKey("jvmsrcev");
				} else {
					throw new RuntimeException(String.format("%1$s: command(%2$s), page displayMode(%3$s), row dataMode(%4$s) - INVALID COMBINATION",this.getClass().toString(),commandId,currentDisplayMode,row.getDataMode()));
				}
				// Names and ids both go into the context: the ids feed later filters, and the
				// names presumably serve the subpage header.
				currentContext.setJVMMethodName(row.getClassMethod());
				currentContext.setJVMMethodSource(row.getClassSource());
				currentContext.setJVMMethodNameId(row.getMethodId());
				currentContext.setJVMMethodSourceId(row.getSourceId());
				aggregateMode="group_by_method";
				// The command decides the new data mode independently of the row's. An application
				// row opened with the via command is filtered on jvmmetha/jvmsrcea but aggregated
				// as via data.
				if (commandId.equals("com.ca.mat.commands.analysis.jvmview.applicationmethods")) {
					dataMode="data_mode_application";
				} else if (commandId.equals("com.ca.mat.commands.analysis.jvmview.viamethods")) {
					dataMode="data_mode_via";
				} else if (commandId.equals("com.ca.mat.commands.analysis.jvmview.currentmethods")) {
					dataMode="data_mode_current";
				} else {
					throw new RuntimeException(String.format("Invalid command being processed at (%1$s) - commandId (%2$s)",this.getClass().toString(),commandId));
				}
				displayMode = "display_mode_methods";
			} else { 
				throw new RuntimeException(String.format("Command (%1$s) not yet implemented for mode (%2$s)", commandId, currentDisplayMode));
			}
		}	
		// These are written after the branches so the restrictions passed to the new view match
		// how its model was built.
		currentContext.setDisplayMode(displayMode);
		currentContext.setDataMode(dataMode);

		// Get the model for the requested section
		MATTableModel nextModel = Singletons.getAnalysisManager().getModel(dsn, section, type);
		if (arguments != null)
			nextModel = nextModel.filterBy(arguments);
		if (aggregateMode != null)
			nextModel=AnalysisUtils.aggregateJVM(nextModel,aggregateMode,dataMode,displayMode,dsn);

		// Instantiate new instance of presentation as a part of the JVM series of views
		IAnalysisSubpagePresentation detachedView = 
				AnalysisPagePresentationFactory.showNewDetached(JVMMethodsSubpage.class, section, dsn, type, presentation, "com.ca.mat.help.jvmmethods", nextModel);
		
		// Set the contexts explicitly based on the handling above
		((AbstractJVMSubpage)(detachedView.getCurrentPage())).setContextRestrictions(currentContext);
		
		// Force the contextRestrictions() to be updated via a refresh of the header
		((AbstractJVMSubpage)(detachedView.getCurrentPage())).refreshHeader();
		
		
		// The title is fixed, whatever the data mode or filter chosen above.
		detachedView.setPresentationName("JVM Methods");
		return null;
	}

}
