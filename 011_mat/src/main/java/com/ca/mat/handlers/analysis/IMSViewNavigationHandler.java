/*
 * Dispatches IMS view commands issued on the focused analysis page, choosing a branch by the
 * page's type, the command id and the class of the first selected row. Each branch fetches a table
 * model for the presentation's DSN and analysis type from the analysis manager and may narrow or
 * recompute it. It then opens the model in a new detached subpage with a help context id and names
 * that subpage. Branches are tried in order: IMS page, link page, DBD detail subpage, statement
 * subpage. The first matching command returns, and anything unmatched falls through to return
 * null.
 */
package com.ca.mat.handlers.analysis;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.IMSStatementRowModel;
import com.ca.mat.rowmodels.IMSViewRowModel;
import com.ca.mat.rowmodels.SSARowModel;
import com.ca.mat.views.AnalysisPagePresentationFactory;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.IAnalysisSubpagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.AnalysisPageCalculated;
import com.ca.mat.views.pages.CodeViewPage;
import com.ca.mat.views.pages.DelayViewPage;
import com.ca.mat.views.pages.IMSPage;
import com.ca.mat.views.pages.LinkPage;
import com.ca.mat.views.subpages.CallerIdSubpage;
import com.ca.mat.views.subpages.IMSDBDDetailSubpage;
import com.ca.mat.views.subpages.IMSStatementSubpage;
import com.ca.mat.views.subpages.SSASubpage;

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

public class IMSViewNavigationHandler extends AbstractHandler {

	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String commandId = event.getCommand().getId();
		AnalysisPage page = Singletons.getAnalysisManager().getFocusedAnalysisPage();
		ISelection sel = page.getSelectionProvider().getSelection();

		// Without a structured selection no branch runs, even the ones that never use the selected
		// row.
		if (!(sel instanceof StructuredSelection)) {
			return null;
		}
		StructuredSelection sSel = (StructuredSelection) sel;
		Object obj = sSel.getFirstElement();
		IAnalysisPagePresentation presentation = page.getPresentation();
		int type = presentation.getAnalysisType();
		String dsn = presentation.getDSN();
		presentation.getProfile();
		IAnalysisSubpagePresentation detachedView;
		MATTableModel model;
		String partName;

		if (page instanceof IMSPage) {
			// The all-statements command needs no selected row, so it is checked before the row
			// type test.
			if (commandId.equals("com.ca.mat.commands.analysis.imsview.imsstatementdetailsall")) {
				String pageName = "IMS Statements";
				model = Singletons.getAnalysisManager()
				  .getModel(dsn, pageName, type);

				detachedView = AnalysisPagePresentationFactory.showNewDetached
				  (IMSStatementSubpage.class, pageName, dsn, type, presentation,
				  "com.ca.mat.help.imsstatement", model);
				detachedView.setPresentationName("IMS Statements");
				return null;
			}
			// The row-specific commands below need an IMS view row. With no row, or a row of
			// another type, control falls through to the later page-type checks.
			if (obj != null && obj instanceof IMSViewRowModel) {
				IMSViewRowModel rowModel = (IMSViewRowModel) obj;
				if (commandId.equals(
				  "com.ca.mat.commands.analysis.imsview.imsstatementdetailsline")) {
					String pageName = "IMS Statements";

					MATTableModel modelForDetailedView = Singletons.getAnalysisManager().getModel(dsn, pageName, type);

					// The statements model is narrowed to the row's transaction id on the "tranid"
					// column. A null model is passed on unfiltered to the detached view.
					if (modelForDetailedView != null)
						modelForDetailedView = modelForDetailedView.filterBy("tranid",
						  rowModel.getTransactionId());

					detachedView = AnalysisPagePresentationFactory.showNewDetached
					  (IMSStatementSubpage.class, pageName,
					  dsn, type, presentation, "com.ca.mat.help.imsstatement",
					  modelForDetailedView);
					detachedView.setPresentationName(
					  String.format("IMS Statements: Transaction %s",
					  rowModel.getTransactionId()));

					return null;
				}

				if (commandId.equals(
				  "com.ca.mat.commands.analysis.imsview.codedetails")) {
					String pageName = "Transaction";
					// The same map, keyed by "Transaction", filters the TimeView model and later
					// becomes the new page's filter expressions. The title list builds the part
					// name, so for transaction T1 the name is "Code Details: Transaction T1".
					Map<String, Object[]> codeViewArgs = new HashMap<String, Object[]>();
					List<String[]> codeViewTitles = new ArrayList<String[]>();
					codeViewArgs.put(pageName, new Object[] { rowModel.getTransactionId() });
					codeViewTitles.add(new String[] { pageName, rowModel.getTransactionId() });

					model = Singletons.getAnalysisManager()
					  .getModel(dsn, "TimeView", type);
					model = model.filterBy(codeViewArgs);
					// The filtered model goes through AnalysisUtils.calculateCodeView with the DSN
					// and type, and the result is what the detached view shows.
					model = AnalysisUtils.calculateCodeView(model, dsn, type);

					detachedView = AnalysisPagePresentationFactory.showNewDetached
					  (CodeViewPage.class, "", dsn, type, presentation,
					  "com.ca.mat.help.codedetail", model);

					partName = "Code Details:";
					for (String[] entry : codeViewTitles)
						partName +=
						  " " + entry[0] + " " + entry[1];
					detachedView.setPresentationName(partName);

					// The new page gets the same filter and title expressions used above, and its
					// header is refreshed if it is a calculated page. The two type checks are
					// separate, so a page can take either step on its own.
					AnalysisPage newPage = detachedView.getCurrentPage();
					if (newPage != null && newPage instanceof CodeViewPage) {
						((CodeViewPage) newPage).setFilterExpressions(
						  codeViewArgs);
						((CodeViewPage) newPage).setTitleExpressions(
						  codeViewTitles);
					}
					if (newPage != null &&
					  newPage instanceof AnalysisPageCalculated)
						((AnalysisPageCalculated) newPage).refreshHeader();

					return null;
				}

				if (commandId.equals(
				  "com.ca.mat.commands.analysis.imsview.callerid")) {
					String pageName = "Transaction";
					// Mirrors the code details branch but uses the caller id calculation. That
					// calculation also takes Display.getCurrent(), which is null when called off
					// the UI thread.
					Map<String, Object[]> callerIdArgs = new HashMap<String, Object[]>();
					List<String[]> callerIdTitles = new ArrayList<String[]>();
					callerIdArgs.put(pageName, new Object[] { rowModel.getTransactionId() });
					callerIdTitles.add(new String[] { pageName, rowModel.getTransactionId() });

					model = Singletons.getAnalysisManager()
					  .getModel(dsn, "TimeView", type);
					model = model.filterBy(callerIdArgs);
					model = AnalysisUtils.calculateCallerId(model, dsn, type, Display.getCurrent());

					detachedView = AnalysisPagePresentationFactory.showNewDetached
					  (CallerIdSubpage.class, "", dsn, type, presentation,
					  "com.ca.mat.help.callerid", model);

					// For transaction T1 the part name becomes "CallerId: Transaction T1".
					partName = "CallerId:";
					for (String[] entry : callerIdTitles)
						partName +=
						  " " + entry[0] + " " + entry[1];
					detachedView.setPresentationName(partName);

					AnalysisPage newPage = detachedView.getCurrentPage();
					if (newPage != null && newPage instanceof CallerIdSubpage) {
						((CallerIdSubpage) newPage).setFilterExpressions(
						  callerIdArgs);
						((CallerIdSubpage) newPage).setTitleExpressions(
						  callerIdTitles);
					}
					if (newPage != null &&
					  newPage instanceof AnalysisPageCalculated)
						((AnalysisPageCalculated) newPage).refreshHeader();

					return null;
				}

				if (commandId.equals(
				  "com.ca.mat.commands.analysis.imsview.delaydetails")) {
					String pageName = "Transaction";
					// Same flow for delay details: the TimeView model is filtered by transaction,
					// recalculated with calculateDelayView and shown in a DelayViewPage.
					Map<String, Object[]> delayViewArgs = new HashMap<String, Object[]>();
					List<String[]> delayViewTitles = new ArrayList<String[]>();
					delayViewArgs.put(pageName, new Object[] { rowModel.getTransactionId() });
					delayViewTitles.add(new String[] { pageName, rowModel.getTransactionId() });

					model = Singletons.getAnalysisManager()
					  .getModel(dsn, "TimeView", type);
					model = model.filterBy(delayViewArgs);
					model = AnalysisUtils.calculateDelayView(model, dsn, type);

					detachedView = AnalysisPagePresentationFactory.showNewDetached
					  (DelayViewPage.class, "", dsn, type, presentation,
					  "com.ca.mat.help.delaydetail", model);

					partName = "Delay Detail:";
					for (String[] entry : delayViewTitles)
						partName +=
						  " " + entry[0] + " " + entry[1];
					detachedView.setPresentationName(partName);

					AnalysisPage newPage = detachedView.getCurrentPage();
					if (newPage != null && newPage instanceof DelayViewPage) {
						((DelayViewPage) newPage).setFilterExpressions(
						  delayViewArgs);
						((DelayViewPage) newPage).setTitleExpressions(
						  delayViewTitles);
					}
					if (newPage != null &&
					  newPage instanceof AnalysisPageCalculated)
						((AnalysisPageCalculated) newPage).refreshHeader();

					return null;
				}

				if (commandId.equals(
				  "com.ca.mat.commands.analysis.imsview.imsdbd")) {
					// On an IMS page this command is reached only with an IMS view row selected,
					// yet the row is not used. The full statements model, when present, goes with
					// the DSN through AnalysisUtils.aggregateDBD.
					String pageName = "IMS Statements";
					model = Singletons.getAnalysisManager()
					  .getModel(dsn, pageName, type);
					if (model != null)
						model = AnalysisUtils.aggregateDBD(model, dsn);
					detachedView = AnalysisPagePresentationFactory.showNewDetached
					  (IMSDBDDetailSubpage.class, pageName, dsn, type, presentation,
					  "com.ca.mat.help.imsstatement", model);
					detachedView.setPresentationName("IMS DBD Details");
					return null;
				}
			}
		}
		// A link page offers only the all-statements and DBD commands. They are built the same way
		// as on an IMS page and do not use the selection.
		if (page instanceof LinkPage) {
			if (commandId.equals("com.ca.mat.commands.analysis.imsview.imsstatementdetailsall")) {
				String pageName = "IMS Statements";
				model = Singletons.getAnalysisManager()
				  .getModel(dsn, pageName, type);

				detachedView = AnalysisPagePresentationFactory.showNewDetached
				  (IMSStatementSubpage.class, pageName, dsn, type, presentation,
				  "com.ca.mat.help.imsstatement", model);
				detachedView.setPresentationName("IMS Statements");
				return null;
			} else if (commandId.equals("com.ca.mat.commands.analysis.imsview.imsdbd")) {
				String pageName = "IMS Statements";
				model = Singletons.getAnalysisManager()
				  .getModel(dsn, pageName, type);
				if (model != null)
					model = AnalysisUtils.aggregateDBD(model, dsn);
				detachedView = AnalysisPagePresentationFactory.showNewDetached
				  (IMSDBDDetailSubpage.class, pageName, dsn, type, presentation,
				  "com.ca.mat.help.imsstatement", model);
				detachedView.setPresentationName("IMS DBD Details");
				return null;
			}
		}

		// From a DBD detail row, the statements model is narrowed on the "dbdname" column to that
		// row's DBD. The title names that DBD, for example "IMS Statements for DBD D1".
		if (page instanceof IMSDBDDetailSubpage && obj != null && obj instanceof IMSStatementRowModel) {
			IMSStatementRowModel rowModel = (IMSStatementRowModel) obj;
			if (commandId.equals("com.ca.mat.commands.analysis.imsview.imsstatementdetailsline")) {
				String pageName = "IMS Statements";
				model = Singletons.getAnalysisManager()
				  .getModel(dsn, pageName, type);
				if (model != null)
					model = model.filterBy("dbdname", rowModel.getDBD());
				detachedView = AnalysisPagePresentationFactory.showNewDetached
				  (IMSStatementSubpage.class, pageName, dsn, type, presentation,
				  "com.ca.mat.help.imsstatement", model);
				detachedView.setPresentationName(String.format("IMS Statements for DBD %s", rowModel.getDBD()));
				return null;
			}
		}

		if (page instanceof IMSStatementSubpage && obj != null && obj instanceof IMSStatementRowModel) {
			IMSStatementRowModel rowModel = (IMSStatementRowModel) obj;
			if (commandId.equals("com.ca.mat.commands.analysis.imsview.ssa")) {
				String pageName = "SSA-Statements";
				model = Singletons.getAnalysisManager()
				  .getModel(dsn, pageName, type);
				if (model != null) {
					// The SSA model is filtered on three columns at once, PSB name, DBD name and
					// call type, each taken from the selected statement row. The segment appears
					// only in the title.
					HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
					arguments.put(SSARowModel.PSB_NAME, new Object[] { rowModel.getPSB() });
					arguments.put(SSARowModel.DBD_NAME, new Object[] { rowModel.getDBD() });
					arguments.put(SSARowModel.CALLTYPE, new Object[] { rowModel.getCallType() });
					model = model.filterBy(arguments);
				}
				detachedView = AnalysisPagePresentationFactory.showNewDetached
				  (SSASubpage.class, pageName, dsn, type, presentation,
				  "com.ca.mat.help.ssa", model);
				// Positional arguments fill in PSB, DBD, segment and call type in that order, so
				// P1, D1, S1 and C1 give "Segment Search Arguments PSB P1 DBD D1 Segment S1 (C1)".
				String format =
				  "Segment Search Arguments PSB %1$s DBD %2$s Segment %3$s (%4$s)";
				detachedView.setPresentationName(String.format(format,
				  rowModel.getPSB(), rowModel.getDBD(), rowModel.getSegment(), rowModel.getCallType()));
				// The value columns are hidden only when the model has neither SEGVALUE nor
				// SEGVALUX; a null model leaves them visible.
				if (model != null && !model.hasColumn("SEGVALUE") && !model.hasColumn("SEGVALUX"))
					((SSASubpage) detachedView.getActivePage()).hideValueColumns();
				return null;
			}
		}

		// Reached when no branch matched the combination of page, row and command.
		return null;
	}
}
