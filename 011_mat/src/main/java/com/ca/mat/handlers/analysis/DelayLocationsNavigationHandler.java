/*
 * Runs the two Delay Locations commands against the first selected DelayLocationRowModel. The
 * caller-id command merges the current page's filters and titles with the row's module, csect and
 * offsets. It uses these to filter the TimeView model, computes caller ids with AnalysisUtils and
 * opens a detached CallerIdSubpage, then hands the same filters and titles to the new page and
 * refreshes its header. The listing command asks the listing manager to show the source for the
 * row's module, csect and statement.
 */
package com.ca.mat.handlers.analysis;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.DelayLocationRowModel;
import com.ca.mat.views.AnalysisPagePresentationFactory;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.IAnalysisSubpagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.AnalysisPageCalculated;
import com.ca.mat.views.subpages.CallerIdSubpage;
import com.ca.mat.views.subpages.DelayLocationsSubpage;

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

public class DelayLocationsNavigationHandler extends AbstractHandler {

	static final String cacopyright = "Copyright \u00A9 2015 CA";
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String commandId = event.getCommand().getId();

		AnalysisPage page = Singletons.getAnalysisManager().getFocusedAnalysisPage();
		ISelection sel = page.getSelectionProvider().getSelection();

		// A selection of any other kind ends the command with no effect.
		if (!(sel instanceof StructuredSelection)) return null;
			
		StructuredSelection sSel = (StructuredSelection)sel;
		Object obj = sSel.getFirstElement();
		
		IAnalysisPagePresentation presentation 	= page.getPresentation();
		int type		= presentation.getAnalysisType();
		String dsn		= presentation.getDSN();
		
		if (obj instanceof DelayLocationRowModel)
		{
			// Other row types, or other command ids, fall through and return null.
			DelayLocationRowModel rowModel = (DelayLocationRowModel)obj;
			
			if (commandId.equals("com.ca.mat.commands.analysis.delaylocations.callerid"))
			{

				// Step 1: Capture the filter expressions from the Delay Locations table
				DelayLocationsSubpage locationView = (DelayLocationsSubpage)page;
				
				// Filters and titles are copied into new collections, so the entries added for
				// this row never change the source page's own map or list.
				Map<String, Object[]> callerIdArgs       = new HashMap<String, Object[]>();
				                                         callerIdArgs.putAll(locationView.getFilterExpressions());
				List<String[]>        callerIdTitles = new ArrayList<String[]>();
				                                         callerIdTitles.addAll(locationView.getTitleExpressions());

				// Step 2: Add filters for the specific row
				callerIdArgs.put("Module" , new Object[]{rowModel.getModule()});
				// HashMap.put replaces any Module, Csect or Offset filter inherited from the
				// source page rather than combining with it.
				callerIdArgs.put("Csect"  , new Object[]{rowModel.getCsect()});
				// The Offset filter takes every corresponding offset of the row, while the title
				// at the Offset step below shows only the row's single offset.
				callerIdArgs.put("Offset" , rowModel.getAllCorrespondingOffsets().toArray());

				// Row titles are appended after the inherited ones, so they come last in the
				// window name.
				callerIdTitles.add(new String[]{"Module", rowModel.getModule()});
				callerIdTitles.add(new String[]{"Csect", rowModel.getCsect()});
				callerIdTitles.add(new String[]{"Offset", rowModel.getOffset()});

				// Step 3: Locate the TimeView data table
				MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, "TimeView", type);
				// Filtering happens first, so the caller-id calculation sees only TimeView rows
				// that match the merged filters.
				model = model.filterBy(callerIdArgs);

				// Step 4: show data table after updating with Caller ID 
				model = AnalysisUtils.calculateCallerId(model, dsn, type, Display.getCurrent());
				
				// The section name is empty; the detached page is driven by the prepared model and
				// the caller-id help id.
				IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(CallerIdSubpage.class, "", dsn, type, presentation, 
						"com.ca.mat.help.callerid", model);


				String partName = "CallerId:";
				// For example, no inherited titles and a row with module M1, csect C1 and offset
				// 0A give "CallerId: Module M1 Csect C1 Offset 0A".
				for (String[] entry: callerIdTitles){
					partName += " " + entry[0] + " " + entry[1];
				}

				detachedView.setPresentationName(partName);
				
				AnalysisPage newPage = detachedView.getCurrentPage();
				// The expressions are set on the new page before refreshHeader, so the refreshed
				// header shows them.
				if(newPage != null && newPage instanceof CallerIdSubpage){
					CallerIdSubpage callerIdPage = (CallerIdSubpage)newPage;
					
					// Step 6: Restore header all filters and titles for the new data view
					callerIdPage.setFilterExpressions(callerIdArgs);
					callerIdPage.setTitleExpressions(callerIdTitles);
				}
				
				// Step 5: show all data views header with adjusted filter and titles
				if(newPage != null && newPage instanceof AnalysisPageCalculated){
					
					AnalysisPageCalculated detailedPage = (AnalysisPageCalculated)newPage;
					detailedPage.refreshHeader();
				}
				
			}
			else if(commandId.equals("com.ca.mat.commands.analysis.delaylocations.listing")){
				// The listing is opened for the row's statement within its module and csect, on
				// the display of the focused page's control.
				Singletons.getListingManager().showListing(
					presentation,
					rowModel.getModule(),
					rowModel.getCsect(),
					rowModel.getStatement(),
					dsn,
					page.getControl().getDisplay());
			}

		}

		return null;
	}
}
