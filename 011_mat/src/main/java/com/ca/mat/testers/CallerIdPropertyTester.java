/*
 * Decides whether the "hasCallerId" property holds for the selected row. It builds column filters
 * from the row, and for some pages from the page's own filters, depending on the focused page's
 * type. It then narrows the "TimeView" model with those filters and answers true if any remaining
 * row has a non-empty caller module. If the page and row types do not pair up, or the property has
 * another name, the answer is false.
 */
package com.ca.mat.testers;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.CodeViewRowModel;
import com.ca.mat.rowmodels.DelayLocationRowModel;
import com.ca.mat.rowmodels.IMSViewRowModel;
import com.ca.mat.rowmodels.TaskViewRowModel;
import com.ca.mat.rowmodels.TimeViewRowModel;
import com.ca.mat.rowmodels.TranViewRowModel;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.CodeViewPage;
import com.ca.mat.views.pages.IMSPage;
import com.ca.mat.views.pages.TaskViewPage;
import com.ca.mat.views.pages.TranViewPage;
import com.ca.mat.views.subpages.DelayLocationsSubpage;

import java.util.HashMap;

import org.eclipse.core.expressions.PropertyTester;

public class CallerIdPropertyTester extends PropertyTester {
	static final String cacopyright = "Copyright \u00A9 2015 Example Corp";
	/**
	 * @see PropertyTester#test(Object, String, Object[], Object)
	 */
	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		// All logic sits in testImpl, so it can be called directly with the same arguments.
		return testImpl(receiver, property, args, expectedValue);
	}

	public boolean testImpl(Object receiver, String property, Object[] args,
			Object expectedValue) {

		String dsn = null;
		int type = -1;
		AnalysisPage page = Singletons.getAnalysisManager()
				.getFocusedAnalysisPage();
		if (page == null) {
			return false;
		}
		IAnalysisPagePresentation presentation = page.getPresentation();
		dsn = presentation.getDSN();
		type = presentation.getAnalysisType();
		if (property.equals("hasCallerId")) 
		{
			// The model is fetched before the page checks, but it is only used after the arguments
			// are built.
			MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, "TimeView", type);
			HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
			
			if (page instanceof CodeViewPage) 
			{
				CodeViewPage codeView = (CodeViewPage)page;
				
				// Caller ids are only offered when the code view is in CSECT mode.
				if (!codeView.getModeType().equals(CodeViewRowModel.TYPE_CSECT)) {
					return false;
				}

				
				// Filters are added only when the view has no transaction, task or DBRM set and
				// the row is a code view row. Otherwise the model is filtered with an empty map.
				if(receiver instanceof CodeViewRowModel && (codeView.getTransactionId() == null && codeView.getTaskId() == null && codeView.getDBRM() == null)) {
					CodeViewRowModel rowModel = (CodeViewRowModel) receiver;
					// The page's current filters are copied first, and CSECT and module are added
					// on top. A "Csect" or "Module" key already among the filters is overwritten.
					arguments.putAll(codeView.getFilterExpressions());
					arguments.put("Csect", new Object[]{rowModel.getCSECT()});
					arguments.put("Module", new Object[]{rowModel.getModule()});
				}
			} 
			else if (page instanceof TaskViewPage && receiver instanceof TaskViewRowModel) 
			{
				TaskViewRowModel rowModel = (TaskViewRowModel) receiver;

				String taskId = rowModel.getTaskId();
				// The "**N/A**" placeholder is looked up as an empty Task Id.
				if (taskId.equals("**N/A**")) {
					arguments.put("Task Id", new Object[] { "" });
				} else {
					arguments.put("Task Id", new Object[] { taskId });
				}
			} 
			else if (page instanceof TranViewPage && receiver instanceof TranViewRowModel) 
			{
				TranViewRowModel rowModel = (TranViewRowModel) receiver;
				
				String tranName = rowModel.getTransactionName();
				// The "**N/A**" placeholder is looked up as an empty transaction name.
				if (tranName.equals("**N/A**")) {
					arguments.put("Transaction", new Object[] { "" });
				} else {
					arguments.put("Transaction", new Object[] { tranName });
				}
			}
			else if (page instanceof IMSPage && receiver instanceof IMSViewRowModel) 
			{
				IMSViewRowModel rowModel = (IMSViewRowModel) receiver;
				arguments.put("Transaction", new Object[] { rowModel.getTransactionId() });
			}
			else if (page instanceof DelayLocationsSubpage && receiver instanceof DelayLocationRowModel)
			{
				DelayLocationRowModel rowModel = (DelayLocationRowModel)receiver;
				DelayLocationsSubpage delayLocPage = (DelayLocationsSubpage)page;
				
				arguments.putAll(delayLocPage.getFilterExpressions());
				arguments.put("Module", new Object[] { rowModel.getModule() });
				arguments.put("Csect", new Object[]{rowModel.getCsect()});
				// Every offset that belongs to the delay location is passed as a match value for
				// the "Offset" column.
				arguments.put("Offset", (rowModel.getAllCorrespondingOffsets()).toArray());
			}
			else
			{
				return false;
			}

			if (model != null)
			{
				// Later checks see only the filtered rows, because filterBy's result replaces the
				// reference.
				model = model.filterBy(arguments);

				for (MATTableRow row : model.getRows()) 
				{
					// The rows of the "TimeView" model are treated as time view rows.
					TimeViewRowModel timeRow = (TimeViewRowModel) row;

					// The first filtered row with a non-empty caller module ends the loop with
					// true. If none has one, the method falls to false.
					if (timeRow.getCallerModule().length() > 0) 
					{
						return true;
					}
				}
			}
		}
		
		return false;
	}
}
