/*
 * Dispatches code-view commands by command id against the row selected on the focused analysis
 * page. The histogram, caller-id and delay-detail commands merge the page's filter and title
 * expressions with the selected module and CSECT. They then filter the "TimeView" model, run the
 * matching AnalysisUtils calculation and open the result in a detached subpage titled from those
 * expressions. Listing commands are passed to the listing manager, mode commands swap the code
 * view's page through changeCodeViewMode, and the program-view command builds a view from the
 * page's filters alone. Every path returns null.
 */
package com.ca.mat.handlers.analysis;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.CodeViewRowModel;
import com.ca.mat.views.AnalysisPagePresentationFactory;
import com.ca.mat.views.AnalysisTabbedView;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.IAnalysisSubpagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.AnalysisPageCalculated;
import com.ca.mat.views.pages.CodeViewPage;
import com.ca.mat.views.pages.DelayViewPage;
import com.ca.mat.views.pages.PageWithModesContainer;
import com.ca.mat.views.pages.ProgramViewPage;
import com.ca.mat.views.subpages.CallerIdSubpage;
import com.ca.mat.views.subpages.HistogramSubpage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;

public class CodeViewNavigationHandler extends AbstractHandler {

	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
        String commandId = event.getCommand().getId();
        
        AnalysisPage page = Singletons.getAnalysisManager().getFocusedAnalysisPage();
        ISelection sel = page.getSelectionProvider().getSelection();
        
        if (sel instanceof StructuredSelection) {
        	
        	StructuredSelection sSel = (StructuredSelection)sel;
        	Object obj = sSel.getFirstElement();
        	
        	IAnalysisPagePresentation presentation = page.getPresentation();
        	int type = presentation.getAnalysisType();
        	String dsn = presentation.getDSN();
        	// profile is read here but used only by listing registration.
        	String profile = presentation.getProfile();
        	
        	if (obj instanceof CodeViewRowModel) {
        		CodeViewRowModel rowModel = (CodeViewRowModel)obj;
        		
        		if (commandId.equals("com.ca.mat.commands.analysis.codeview.histogram")) {
	        		// This cast has no type check, so the histogram command requires the focused
	        		// page to be a CodeViewPage.
	        		CodeViewPage codeView = (CodeViewPage)page;
	        		// The keys and titles go into new collections, so the Module and Csect entries
	        		// added below do not change the page's own map and list.
	        		Map<String, Object[]> histogramArgs = new HashMap<String, Object[]>();
	        		histogramArgs.putAll(codeView.getFilterExpressions());
	        		List<String[]> histogramTitles = new ArrayList<String[]>();
	        		histogramTitles.addAll(codeView.getTitleExpressions());

	        		// Put after putAll, so a Module or Csect filter already on the page is
	        		// overridden by the selected row's values.
	        		histogramArgs.put("Module", new Object[] { rowModel.getModule() });
	        		histogramArgs.put("Csect", new Object[] { rowModel.getCSECT() });
	        		
	        		histogramTitles.add(new String[] { "Module", rowModel.getModule() });
	        		histogramTitles.add(new String[] { "Csect", rowModel.getCSECT() });	        		

	        		// This filtered TimeView model is the input to both histogram calculations.
	        		MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, "TimeView", type);
	        		model = model.filterBy(histogramArgs);
	        		
	        		MATTableModel statementModel = null;
	        		
	        		// The statement histogram is computed only when the CSECT has statements. It
	        		// must read the filtered model before the next line replaces that model with
	        		// the base histogram.
	        		if(AnalysisUtils.csectHasStatements(dsn, rowModel.getCSECT())) {
	        			statementModel = AnalysisUtils.calculateHistogramStatement(model, rowModel.getModule(), rowModel.getCSECT(), dsn, type, Display.getCurrent());
	        		}
	        				
	        		model = AnalysisUtils.calculateHistogramBase(model, dsn, type);
	
	        		IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(HistogramSubpage.class,
	        				"", dsn, type, presentation, "com.ca.mat.help.histogram", model);
	        		
	        		// Page titles come first, then the row's entries. For example, module
	        		// "PAYROLL" and CSECT "CALC" with no page titles give "Histogram: Module
	        		// PAYROLL Csect CALC".
	        		String partName = "Histogram:";
	        		for (String[] entry: histogramTitles) {
	        			partName += " " + entry[0] + " " + entry[1];
	        		}
	        		
	        		detachedView.setPresentationName(partName);
	        		AnalysisPage newPage = detachedView.getCurrentPage();
	        		// The page is configured after the view opens, with a group size of 32 and the
	        		// row's total delay. Mode 2 is set when a statement model exists and mode 1
	        		// otherwise.
	        		if (newPage != null && newPage instanceof HistogramSubpage) {
	        			HistogramSubpage histogramPage = (HistogramSubpage)newPage;
	        			histogramPage.setGroupSize(32);
	        			histogramPage.setTotalDelay(rowModel.getTotal());
	        			if (statementModel != null) {
	        				histogramPage.setStatementModel(statementModel);
	        				histogramPage.setMode(2);
	        			} else {
	        				histogramPage.setMode(1);
	        			}
	        		}

	        		return null;
        		} else if (commandId.equals("com.ca.mat.commands.analysis.codeview.callerid")) {
        			// On any other page type nothing opens and null is returned.
        			if (page instanceof CodeViewPage) {
        				CodeViewPage codeView = (CodeViewPage)page;
        				
        				Map<String, Object[]> callerIdArgs = new HashMap<String, Object[]>();
        				callerIdArgs.putAll(codeView.getFilterExpressions());
        				
        				List<String[]> callerIdTitles = new ArrayList<String[]>();
        				callerIdTitles.addAll(codeView.getTitleExpressions());
        				
        				callerIdArgs.put("Module", new Object[] { rowModel.getModule() });
        				callerIdArgs.put("Csect", new Object[] { rowModel.getCSECT() });
	        		
        				callerIdTitles.add(new String[] { "Module", rowModel.getModule() });
        				callerIdTitles.add(new String[] { "Csect", rowModel.getCSECT() });	  

        				MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, "TimeView", type);
        				model = model.filterBy(callerIdArgs);
        				
        				// calculate here callerid
        				model = AnalysisUtils.calculateCallerId(model, dsn, type, Display.getCurrent());
        				
	        		// Same flow as the histogram branch, with the caller-id calculation applied to
	        		// the filtered TimeView model.
	        		IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(CallerIdSubpage.class,
	        				"", dsn, type, presentation, "com.ca.mat.help.callerid", model);
	        		
	        		String partName = "CallerId:";
	        		for (String[] entry: callerIdTitles) {
	        			partName += " " + entry[0] + " " + entry[1];
	        		}
	        		
	        		detachedView.setPresentationName(partName);
	        		AnalysisPage newPage = detachedView.getCurrentPage();
	        		if (newPage != null && newPage instanceof CallerIdSubpage) {
	        			CallerIdSubpage callerIdPage = (CallerIdSubpage)newPage;
	        			// The new page receives the merged filters and titles. refreshHeader is
	        			// then called on any AnalysisPageCalculated, after those are set.
	        			callerIdPage.setFilterExpressions(callerIdArgs);
	        			callerIdPage.setTitleExpressions(callerIdTitles);
	        		}
	        		
	        		if (newPage != null && newPage instanceof AnalysisPageCalculated) {
	        			AnalysisPageCalculated abstractAnalysisPage = (AnalysisPageCalculated)newPage;
	        			abstractAnalysisPage.refreshHeader();
	        		}
	        		
	        	}
	        	return null;
        	} else if (commandId.equals("com.ca.mat.commands.analysis.codeview.delaydetails")) {
        		// As with caller-id, a non-CodeViewPage focus opens nothing.
        		if (page instanceof CodeViewPage) {
        			
        			CodeViewPage codeView = (CodeViewPage)page;
        			
        			Map<String, Object[]> delayViewArgs = new HashMap<String, Object[]>();
        			delayViewArgs.putAll(codeView.getFilterExpressions());
        			
        			List<String[]> delayViewTitles = new ArrayList<String[]>();
        			delayViewTitles.addAll(codeView.getTitleExpressions());
        			
        			delayViewArgs.put("Module", new Object[] { rowModel.getModule() });
        			delayViewTitles.add(new String[] { "Module", rowModel.getModule() });
        			
        			// The CSECT is added only in CSECT mode, so in module or pseudo mode the delay
        			// details are filtered by module alone.
        			if (codeView.getModeType().equals(CodeViewRowModel.TYPE_CSECT)) {
        				delayViewArgs.put("Csect", new Object[] { rowModel.getCSECT() });
        				delayViewTitles.add(new String[] { "Csect", rowModel.getCSECT() });
        			}

        			MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, "TimeView", type);
        			model = model.filterBy(delayViewArgs);
        			
        			// calculate here delaydetail
        			model = AnalysisUtils.calculateDelayView(model, dsn, type);
        			
        			// The view is built from the delay-view result, and its title lists the page
        			// titles followed by Module and, in CSECT mode, Csect.
        			IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(DelayViewPage.class,
	        				"", dsn, type, presentation, "com.ca.mat.help.delaydetail", model);
	        		
	        		String partName = "Delay Detail:";
	        		for (String[] entry: delayViewTitles) {
	        			partName += " " + entry[0] + " " + entry[1];
	        		}
	        		
	        		detachedView.setPresentationName(partName);
	        		AnalysisPage newPage = detachedView.getCurrentPage();
	        		if (newPage != null && newPage instanceof DelayViewPage) {
	        			DelayViewPage delayDetail = (DelayViewPage)newPage;
	        			// The merged filters and titles are stored on the new page before its
	        			// header is refreshed.
	        			delayDetail.setFilterExpressions(delayViewArgs);
	        			delayDetail.setTitleExpressions(delayViewTitles);
	        		}
	        		
	        		if (newPage != null && newPage instanceof AnalysisPageCalculated) {
	        			AnalysisPageCalculated abstractAnalysisPage = (AnalysisPageCalculated)newPage;
	        			abstractAnalysisPage.refreshHeader();
	        		}
	        		
        		}
        		return null;
        	} else if (commandId.equals("com.ca.mat.commands.analysis.codeview.listing")) {
        		
        		// Listing display and registration use the row's module and CSECT whatever the
        		// page's mode, and then fall through to the mode checks below.
        		Singletons.getListingManager().showListing(presentation, rowModel.getModule(), rowModel.getCSECT(), null, dsn, page.getControl().getDisplay());
        		
        	} else if (commandId.equals("com.ca.mat.commands.codeview.registerlisting")) {
        	
        		Singletons.getListingManager().startListingRegistration(page.getControl().getShell(), rowModel.getModule(), rowModel.getCSECT(), profile, dsn, null);
        		
        	}
        	
        }
        
        // Reached for mode and program-view ids, and also after the listing commands, which match
        // none of the ids below.
        if (page instanceof CodeViewPage) {
        	CodeViewPage currentCodeView = (CodeViewPage)page;
        	// Mode switches return right away and make no use of the selected row.
        	if (commandId.equals("com.ca.mat.commands.analysis.mode.codeview.csect")) {
        		changeCodeViewMode(presentation, CodeViewRowModel.TYPE_CSECT, currentCodeView);
        		return null;
        	} else if (commandId.equals("com.ca.mat.commands.analysis.mode.codeview.module")) {
        		changeCodeViewMode(presentation, CodeViewRowModel.TYPE_MODULE, currentCodeView);
        		return null;
        	} else if (commandId.equals("com.ca.mat.commands.analysis.mode.codeview.pseudo")) {
        		changeCodeViewMode(presentation, CodeViewRowModel.TYPE_PSEUDO, currentCodeView);
        		return null;
        	} else if (commandId.equals("com.ca.mat.commands.analysis.codeview.programview")) {
        		
        		// No module or CSECT is added here, so the program view covers everything the code
        		// view's current filters select.
        		Map<String, Object[]> programViewArgs = new HashMap<String, Object[]>();
        		programViewArgs.putAll(currentCodeView.getFilterExpressions());
        		
        		List<String[]> programViewTitles = new ArrayList<String[]>();
        		programViewTitles.addAll(currentCodeView.getTitleExpressions());

        		MATTableModel originalModel = Singletons.getAnalysisManager().getModel(dsn, "TimeView", type);
        		// As in the other branches, the model is replaced by its filtered result.
        		// calculateCodeView receives the filtered originalModel, and the same object is handed
        		// to ProgramViewPage as its original model.
        		originalModel = originalModel.filterBy(programViewArgs);
        		// The program view is calculated from the filtered TimeView rows, and that
        		// calculated model is what the detached view displays.
        		MATTableModel programViewModel = AnalysisUtils.calculateCodeView(originalModel, dsn, type);
        		
        		IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(ProgramViewPage.class,
        				"", dsn, type, presentation, "com.ca.mat.help.programview", programViewModel);
        		
        		// The title is "Program View " followed by " name value" for each page title
        		// entry.
        		String partName = "Program View ";
        		for (String[] entry: programViewTitles) {
        			partName += " " + entry[0] + " " + entry[1];
        		}
        		
        		detachedView.setPresentationName(partName);
        		AnalysisPage newPage = detachedView.getCurrentPage();
        		if (newPage != null && newPage instanceof ProgramViewPage) {
        			ProgramViewPage programViewPage = (ProgramViewPage)newPage;
        			// The page also keeps the filtered TimeView model that the calculated model
        			// was built from.
        			programViewPage.setOriginalModel(originalModel);
        		}
        		
        		if (newPage != null && newPage instanceof AnalysisPageCalculated) {
        			AnalysisPageCalculated abstractAnalysisPage = (AnalysisPageCalculated)newPage;
        			abstractAnalysisPage.refreshHeader();
        		}
        		
        		
        		return null;
        	}
        }
        }
        
		return null;
	}

	/**
	 * Replaces the current code view with a page in newMode. changeMode returns a container
	 * holding the new page and its model. The new page is added, given that model and shown. The
	 * old page is then disposed, unless it is the page held in the "Code" tab.
	 */
	private void changeCodeViewMode(IAnalysisPagePresentation view, String newMode, CodeViewPage currentCodeView) {
		
		PageWithModesContainer pageContainer = currentCodeView.changeMode(newMode);
		
		// In compare mode the compare manager is told of the new mode as well.
		boolean compare = Singletons.getCompareManager().getCompare();
		if (compare) {
			Singletons.getCompareManager().modeChanged(newMode);
		}
		
		view.addPage(pageContainer.getAnalysisPage(), true);
		((CodeViewPage)pageContainer.getAnalysisPage()).setModel(pageContainer.getModel());
		view.showPage(pageContainer.getAnalysisPage());
		
		// the page shown in the "Code" tab is kept and not disposed
		if (view instanceof AnalysisTabbedView) {
			AnalysisTabbedView tabView = (AnalysisTabbedView)view;
			// Returning here skips both the focus update and the dispose, so the Code tab's page
			// stays alive.
			if (currentCodeView.equals(tabView.getPage("Code"))) {
				return;
			}
		}
		
		// The analysis manager is pointed at the new page before the old page is disposed.
		Singletons.getAnalysisManager().analysisPageFocused(pageContainer.getAnalysisPage());
		currentCodeView.dispose();
	}
	
}
