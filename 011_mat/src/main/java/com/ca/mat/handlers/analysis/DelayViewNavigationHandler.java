/*
 * Runs the Delay View commands against the first selected DelayViewRowModel. The delay-locations
 * command merges the page's filters with the row's two wait types. It filters TimeView, computes
 * delay locations and opens a detached DelayLocationsSubpage carrying those filters and titles.
 * Any other command follows the row's autonav section name, which is first mapped to a model
 * section. The subpage class and title are then chosen from the runtime class of that model's
 * first row. JVM and USS targets get specially prepared models, and a Queue Manager jump with a
 * Transaction filter passes the source filters on to the new page.
 */
package com.ca.mat.handlers.analysis;

import com.ca.mat.Constants;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.DelayViewRowModel;
import com.ca.mat.views.AnalysisPagePresentationFactory;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.IAnalysisSubpagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.AnalysisPageCalculated;
import com.ca.mat.views.pages.DelayViewPage;
import com.ca.mat.views.pages.JVMPage;
import com.ca.mat.views.pages.USSViewPage;
import com.ca.mat.views.subpages.DelayLocationsSubpage;
import com.ca.mat.views.subpages.QueueManagerActivitySubpage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;

public class DelayViewNavigationHandler extends AbstractHandler {

	static final String cacopyright = "Copyright \u00A9 2015 CA";
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String commandId = event.getCommand().getId();

		AnalysisPage page = Singletons.getAnalysisManager().getFocusedAnalysisPage();
		ISelection sel = page.getSelectionProvider().getSelection();

		if (!(sel instanceof StructuredSelection)) return null;
			
		StructuredSelection sSel = (StructuredSelection)sel;
		Object obj = sSel.getFirstElement();
		
		IAnalysisPagePresentation presentation 	= page.getPresentation();
		int type		= presentation.getAnalysisType();
		String dsn		= presentation.getDSN();
		presentation.getProfile();
		
		if (obj instanceof DelayViewRowModel)
		{
			DelayViewRowModel rowModel = (DelayViewRowModel)obj;
			
			if (commandId.equals("com.ca.mat.commands.analysis.delayview.delaylocations"))
			{
				// Step 1: Capture the filter expressions from the Delay View table
				DelayViewPage delayView = (DelayViewPage)page;
				
				// The copies let this row's filters be added without changing the Delay View
				// page's own expressions.
				Map<String, Object[]> delayLocArgs       = new HashMap<String, Object[]>();
				                                         delayLocArgs.putAll(delayView.getFilterExpressions());
				List<String[]>        delayLocTitles = new ArrayList<String[]>();
				                                         delayLocTitles.addAll(delayView.getTitleExpressions());

				// Step 2: Add filters for the specific row
				delayLocArgs.put("ttype1", new Object[]{rowModel.getTType1()});
				delayLocArgs.put("ttype2", new Object[]{rowModel.getTType2()});
				delayLocTitles.add(new String[]{"Delay Type", rowModel.getMinorCat()});

				// Step 3: Locate the TimeView data table
				MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, "TimeView", type);
				model = model.filterBy(delayLocArgs);

				// Step 4: show data table after updating with delay locations 
				model = AnalysisUtils.calculateDelayLocations(model, dsn, type, Display.getCurrent());
				
				IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(DelayLocationsSubpage.class, "", dsn, type, presentation, 
						"com.ca.mat.help.delaylocations", model);


				// For example, no inherited titles and minor category X give "Delay Locations:
				// Delay Type X".
				String partName = "Delay Locations:";
				for (String[] entry: delayLocTitles){
					partName += " " + entry[0] + " " + entry[1];
				}

				detachedView.setPresentationName(partName);
				
				AnalysisPage newPage = detachedView.getCurrentPage();
				if(newPage != null && newPage instanceof DelayLocationsSubpage){
					DelayLocationsSubpage delayLocation = (DelayLocationsSubpage)newPage;
					
					// Step 6: Restore header all filters and titles for the new data view
					delayLocation.setFilterExpressions(delayLocArgs);
					delayLocation.setTitleExpressions(delayLocTitles);
				}
				
				// Step 5: show all data views header with adjusted filter and titles
				if(newPage != null && newPage instanceof AnalysisPageCalculated){
					
					AnalysisPageCalculated detailedPage = (AnalysisPageCalculated)newPage;
					detailedPage.refreshHeader();
				}
				
				// Returning here keeps the delay-locations command away from the autonav
				// navigation below.
				return null;
			}
			// These stay null unless the Queue Manager branch finds a Transaction filter; when
			// they are set, the new page later receives them.
			Map<String,Object[]> delayLocArgs = null;
			List<String[]> delayLocTitles = null;
			
			// Every command other than delay locations navigates by the row's autonav value; a row
			// with none does nothing.
			String autonav = rowModel.getAutonav();
			if (autonav == null) return null;
			
			
			// The renames map autonav values to the section names that getModel expects.
			if (autonav.equals("JVM Applications"))
			{
				autonav = "JVM Information";
			}
			else if (autonav.equals("Queue Manager Activity")){
				// The filters are read from the presentation's current page, and the cast assumes
				// it is a DelayViewPage.
				DelayViewPage delayView = (DelayViewPage)presentation.getCurrentPage();
				Map<String, Object[]> expressions = delayView.getFilterExpressions();
				
				// We'll be taking only the first filter from the transaction code columns. In case we will have more, we probably cannot identify the connection..
				Object[] tranId = expressions.get("Transaction");
				if(tranId != null){
					// Only the first transaction value is used, so a filter of {T1, T2} selects
					// the section "MQ-Series-Activity Tran T1".
					autonav = String.format("MQ-Series-Activity Tran %s", tranId[0].toString());
					
					// Step 1: Capture the filter expressions from the Delay View table
					delayLocArgs     = new HashMap<String, Object[]>();
					delayLocArgs.putAll(delayView.getFilterExpressions());
					delayLocTitles = new ArrayList<String[]>();
					delayLocTitles.addAll(delayView.getTitleExpressions());
				}else{
					// Without a transaction filter, the whole MQ section is used and no filters
					// are carried over.
					autonav = "MQ Series Activity";
				}
			}
			else if (autonav.equals("IMS TranNameView"))
			{
				autonav = "IMS Statements";
			}
			else if (autonav.equals("CA-IDMS Delays"))
			{
				autonav = "IDMS Delays";
			}

			
			MATTableModel result= Singletons.getAnalysisManager().getModel(dsn, autonav, type);


			// A missing section shows a dialog, for example "There is no IDMS Delays data
			// collected in this measurement", and opens nothing.
			if (result == null)
			{
				MessageDialog.openInformation(page.getControl().getShell(), "No data available", 
						"There is no " + autonav + " data collected in this measurement");
				return null;
			}

			HashMap<Class,Class> subpageMap = Constants.getSubpageMapping();
			
			//TODO: it is very likely that the class property should be held on the section to avoid this kind of swithcing i.e. 
			//      look from the section name to the class. I am not sure this will be respected everywhere
			
			Class cl = result.getRows()[0].getClass();
			// The subpage is chosen by the runtime class of the first row, so the model must hold
			// at least one row; a row class with no mapping throws RuntimeException.
			Class subpageClass = subpageMap.get(cl);
			if(subpageClass == null){
				throw new RuntimeException(String.format("No subpage defined for rowmodel %s", cl.toString()));
			}
			
			IAnalysisSubpagePresentation detachedView = null;
			
			
			// isAssignableFrom also accepts subclasses of JVMPage.
			if(JVMPage.class.isAssignableFrom(subpageClass)){
				
				// Whatever the autonav value, the JVM page is always built from the JVM
				// Information section, aggregated with the fixed option names shown, and is told
				// that section as its model location.
				MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, "JVM Information", type);
				model = AnalysisUtils.aggregateJVM(model, "group_by_process", "data_mode_application", "display_mode_process", dsn);
				detachedView = AnalysisPagePresentationFactory.showNewDetached(subpageClass, autonav, dsn, type, presentation, 
						"com.ca.mat.help.jvmview", model);
				((JVMPage)detachedView.getCurrentPage()).setModelLocation("JVM Information");
			}
			else if(USSViewPage.class.isAssignableFrom(subpageClass)){

				// The USS page model is recalculated from TimeView for the row's second wait type,
				// and the new page's context is restricted to that same wait type.
				MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, "TimeView", type);
				
				model = AnalysisUtils.calculateUSSViewExperimental(model, dsn, type, rowModel.getTType2());
				
				detachedView = AnalysisPagePresentationFactory.showNewDetached(subpageClass, autonav, dsn, type, presentation, 
						"com.ca.mat.help.ussview", model);
				
				USSViewPage newPage = ((USSViewPage)detachedView.getActivePage());
				
				// USSContextRestrictions is an inner class, so it is created through the new page
				// instance.
				USSViewPage.USSContextRestrictions context = newPage.new USSContextRestrictions();
				context.setWaitType2(rowModel.getTType2());
				newPage.setContextRestrictions(context);
			}
			else{
				// Other subpages open with the plain overload, with no help id and no prepared
				// model.
				detachedView = AnalysisPagePresentationFactory.showNewDetached(subpageClass, autonav, dsn, type, presentation);
			}

			// The title comes from the title mapping keyed by the row class; a class with no entry
			// passes null.
			detachedView.setPresentationName(Constants.getSubpageTitleMapping().get(cl));
			
			AnalysisPage detachedPage = detachedView.getCurrentPage();

			if(detachedPage != null){
				// The carried filters are applied only when the Queue Manager branch captured them
				// and the new page is a QueueManagerActivitySubpage.
				if(delayLocArgs != null && delayLocTitles != null){
					if(detachedPage != null && detachedPage instanceof QueueManagerActivitySubpage){
						QueueManagerActivitySubpage delayLocation = (QueueManagerActivitySubpage)detachedPage;
						delayLocation.setFilterExpressions(delayLocArgs);
						delayLocation.setTitleExpressions(delayLocTitles);
						((AnalysisPageCalculated) detachedPage).refreshHeader();
					}

					// When filters were captured, any calculated page then refreshes its header.
					if(detachedPage != null && detachedPage instanceof AnalysisPageCalculated){
						((AnalysisPageCalculated) detachedPage).refreshHeader();
					}
				}else{
					// Without captured filters, only a Queue Manager Activity page has its header
					// refreshed.
					if(detachedPage != null && detachedPage instanceof QueueManagerActivitySubpage){
						((AnalysisPageCalculated) detachedPage).refreshHeader();
					}
				}
			}
		}

		return null;
	}
}
