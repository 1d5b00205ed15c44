/*
 * Acts on a CSECT row in the program view page: it adds the row's CSECT to the page's list, or
 * opens a histogram for its module and CSECT. The histogram takes the shared TimeView model,
 * applies the page's dispatcher modules and CSECTs through callerIdSwap, and filters it to the
 * row. When the CSECT has statements, it also builds a statement model before calculating the base
 * histogram. The detached HistogramSubpage then runs in mode 2 with the statement model, or in
 * mode 1 without it.
 */
package com.ca.mat.handlers.analysis;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.CodeViewRowModel;
import com.ca.mat.views.AnalysisPagePresentationFactory;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.IAnalysisSubpagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.ProgramViewPage;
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

/**
 * The Class ProgramViewNavigationHandler.
 */
public class ProgramViewNavigationHandler extends AbstractHandler {

	/** The cacopyright. */
	final static String cacopyright = "Copyright \u00A9 2015 Example Corp";

	public Object execute(ExecutionEvent event) throws ExecutionException 
	{
		String commandId = event.getCommand().getId();

		AnalysisPage page = Singletons.getAnalysisManager().getFocusedAnalysisPage();
		ISelection sel = page.getSelectionProvider().getSelection();
		// A selection that is not structured has no row to act on, so the command does nothing.
		if (!(sel instanceof StructuredSelection)) {
			return null;
		}

		StructuredSelection sSel = (StructuredSelection) sel;
		Object obj = sSel.getFirstElement();
		IAnalysisPagePresentation presentation = page.getPresentation();
		int type = presentation.getAnalysisType();
		String dsn = presentation.getDSN();

		// Both commands need a code view row selected on a ProgramViewPage; otherwise nothing
		// happens.
		if(obj instanceof CodeViewRowModel && page instanceof ProgramViewPage)
		{
			CodeViewRowModel rowModel = (CodeViewRowModel)obj;
			ProgramViewPage programPage = (ProgramViewPage)page;

			if(commandId.equals("com.ca.mat.commands.analysis.programview.addtolist"))
			{
				// A null or blank CSECT is not added to the list.
				if(rowModel.getCSECT() != null && !rowModel.getCSECT().trim().isEmpty()) 
				{
					programPage.addCsectToList(rowModel.getCSECT());
				}
			}
			// This check stands apart from the add-to-list check, but each command id matches only
			// one of the two.
			if(commandId.equals("com.ca.mat.commands.analysis.programview.histogram"))
			{
				final Map<String, Object[]> histogramArgs = new HashMap<String, Object[]>();
				final List<String[]> histogramTitles = new ArrayList<String[]>();

				// Rows are narrowed to the selected module and CSECT, and the same pairs become
				// the view's title parts.
				histogramArgs.put("Module", new Object[]{rowModel.getModule()});
				histogramArgs.put("Csect", new Object[]{rowModel.getCSECT()});
				histogramTitles.add(new String[]{"Module", rowModel.getModule()});
				histogramTitles.add(new String[]{"Csect", rowModel.getCSECT()});

				MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, "TimeView", type);
				// callerIdSwap runs on the whole model with the page's dispatcher lists, so the
				// module and CSECT filter below applies to the swapped rows.
				model = AnalysisUtils.callerIdSwap(model, programPage.getDispatcherModules(), 
						programPage.getDispatcherCsects(), dsn, false);
				model = model.filterBy(histogramArgs);
				MATTableModel statementModel = null;
				// The statement model is built from the filtered rows before
				// calculateHistogramBase replaces the model, and only for CSECTs that have
				// statements.
				if(AnalysisUtils.csectHasStatements(dsn, rowModel.getCSECT()))
				{
					statementModel = AnalysisUtils.calculateHistogramStatement(model, rowModel.getModule(), rowModel.getCSECT(), dsn, type, Display.getCurrent());
				}//end if

				model = AnalysisUtils.calculateHistogramBase(model, dsn, type);

				final IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory
						.showNewDetached(HistogramSubpage.class, "", dsn, type, presentation, "com.ca.mat.help.histogram", model);

				// For module M1 and CSECT C1 the title becomes "Program View Histogram: Module M1
				// Csect C1".
				String partName = "Program View Histogram:";
				for(String[] entry : histogramTitles) 
				{
					partName += " " + entry[0] + " " + entry[1];
				}//end for
				detachedView.setPresentationName(partName);

				final AnalysisPage newPage = detachedView.getCurrentPage();
				if(newPage != null && newPage instanceof HistogramSubpage) 
				{
					final HistogramSubpage histogramPage = (HistogramSubpage)newPage;
					// The histogram uses a fixed group size of 32 and takes the row's total as its
					// total delay.
					histogramPage.setGroupSize(32);
					histogramPage.setTotalDelay(rowModel.getTotal());
					// Mode 2 is used when a statement model exists, and mode 1 when it does not.
					if(statementModel != null) 
					{
						histogramPage.setStatementModel(statementModel);
						histogramPage.setMode(2);
					}
					else 
					{
						histogramPage.setMode(1);
					}
				}//end if
				
			}//end if
		}

        // Every path returns null, including unmatched commands and rows.
        return null;
	}
}
