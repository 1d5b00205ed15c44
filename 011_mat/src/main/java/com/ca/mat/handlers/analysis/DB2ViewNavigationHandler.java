/*
 * Handles DB2 view commands for the first selected row of the focused analysis page. For a
 * DB2ViewRowModel selection it dispatches on the command id. Each branch fetches a named table
 * model (TUNSQL, TUNEXPL or TimeView) for the page's DSN and filters it by a key built from the
 * row. It then opens a detached subpage through AnalysisPagePresentationFactory, pushes header
 * details into that subpage and names it. The DB2 SSID and release come from the first Job
 * Information row. The two public show methods open explain views from a model and location the
 * caller supplies.
 */
package com.ca.mat.handlers.analysis;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.DB2ViewRowModel;
import com.ca.mat.rowmodels.overview.JobInformationRowModel;
import com.ca.mat.rowmodels.tuntables.TunsqlRowModel;
import com.ca.mat.views.AnalysisPagePresentationFactory;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.IAnalysisSubpagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.AnalysisPageCalculated;
import com.ca.mat.views.pages.CodeViewPage;
import com.ca.mat.views.subpages.DB2DeclareDisplaySubpage;
import com.ca.mat.views.subpages.DB2SQLDisplaySubpage;
import com.ca.mat.views.subpages.TextDisplaySubpage;
import com.ca.mat.views.subpages.TextDisplayTableFormatSubpage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Holds no fields; each execute call reads everything it needs from the event and from the
 * analysis manager singleton.
 */
public class DB2ViewNavigationHandler extends AbstractHandler {

	final static String cacopyright = "Copyright © 2015 Example Corp";

	/**
	 * Every path returns null, and a selection or command id that matches no branch does nothing.
	 */
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {

		String commandId = event.getCommand().getId();
		AnalysisPage page = Singletons.getAnalysisManager()
				.getFocusedAnalysisPage();

		// The selection comes from the focused page's own provider, not from the event.
		ISelection sel = page.getSelectionProvider().getSelection();
		// Any other selection type leaves nothing to act on.
		if (!(sel instanceof StructuredSelection))
			return null; // not a structured selection

		StructuredSelection sSel = (StructuredSelection) sel;
		// find the row model
		Object obj = sSel.getFirstElement();

		// The DSN and analysis type read here are reused both to fetch models and to open detached
		// views tied to the same presentation.
		IAnalysisPagePresentation presentation = page.getPresentation();
		int type = presentation.getAnalysisType();
		String dsn = presentation.getDSN();
		presentation.getProfile();
		// Runs before the row type is checked, so it happens for every command; the Job
		// Information model must hold at least one row, or index 0 throws
		// ArrayIndexOutOfBoundsException.
		JobInformationRowModel jobInformation = (JobInformationRowModel) Singletons.getAnalysisManager().getModel(dsn, "Job Information", AnalysisManager.ANALYSIS_TYPE_ALL).getRows()[0];

		// Only the first selected element is used; other elements of a multiple selection are
		// ignored.
		if (obj instanceof DB2ViewRowModel) {

			DB2ViewRowModel rowModel = (DB2ViewRowModel) obj;

			// dispatch on the command
			if (commandId
					.equals("com.ca.mat.commands.analysis.db2view.selectsql")) {
				// get the select statement and display it
				MATTableModel model = Singletons.getAnalysisManager().getModel(
						dsn, "TUNSQL", AnalysisManager.ANALYSIS_TYPE_ALL);
				// The filter map is keyed by column name with an array of values; here the single
				// value is the row's DBRM key, matched against the TUNSQL "name" column.
				Map<String, Object[]> args = new HashMap<String, Object[]>();
				args.put("name", new Object[] { rowModel.getDbrmKey() });
				model = model.filterBy(args);
				// The filtered model is handed to the new subpage, and the header fields are set
				// on its active page only after it opens.
				IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory
						.showNewDetached(DB2SQLDisplaySubpage.class, "", dsn,
								type, presentation,
								"com.ca.mat.help.selectsql", model);

				// set the StmtId
				((DB2SQLDisplaySubpage) detachedView.getActivePage())
						.setDBRMname(rowModel.getDbrm());
				((DB2SQLDisplaySubpage) detachedView.getActivePage())
						.setStatement(rowModel.getStmtNum());
				((DB2SQLDisplaySubpage) detachedView.getActivePage())
						.setStatementType(rowModel.getType());
				((DB2SQLDisplaySubpage) detachedView.getActivePage())
						.setSSID(jobInformation.getDB2SSID());
				((DB2SQLDisplaySubpage) detachedView.getActivePage())
						.setRelease(jobInformation.getDB2Release());
				// When no TUNSQL row matches, source, block and timestamp stay unset, and
				// refreshHeader still runs with the DBRM, statement, type, SSID and release
				// values.
				if (model.getRows().length > 0) {
					TunsqlRowModel sqlModel = (TunsqlRowModel) model.getRows()[0];
					((DB2SQLDisplaySubpage) detachedView.getActivePage())
							.setSource(sqlModel.getOrigFull());
					((DB2SQLDisplaySubpage) detachedView.getActivePage())
							.setBlock(sqlModel.getBlockFull());
					((DB2SQLDisplaySubpage) detachedView.getActivePage())
							.setTimestamp(sqlModel.getTimestamp());
				}
				((DB2SQLDisplaySubpage) detachedView.getActivePage())
						.refreshHeader();
				// For statement number 42 the title reads "SQL Statement: Stmt 42".
				detachedView.setPresentationName("SQL Statement: Stmt "
						+ rowModel.getStmtNum());
			} else if (commandId
					.equals("com.ca.mat.commands.analysis.db2view.showdeclare")) {
				// get the declare statement and display it
				MATTableModel model = Singletons.getAnalysisManager().getModel(
						dsn, "TUNSQL", AnalysisManager.ANALYSIS_TYPE_ALL);
				// The declare lookup uses a key that createDB2DeclareKey builds from the whole
				// row, not the DBRM key.
				Map<String, Object[]> args = new HashMap<String, Object[]>();
				args.put("name",
						new Object[] { AnalysisUtils
								.createDB2DeclareKey(rowModel) });
				model = model.filterBy(args);
				IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory
						.showNewDetached(DB2DeclareDisplaySubpage.class, "",
								dsn, type, presentation,
								"com.ca.mat.help.showdeclare", model);

				// set the StmtId
				((DB2DeclareDisplaySubpage) detachedView.getActivePage())
						.setDBRMname(rowModel.getDbrm());
				((DB2DeclareDisplaySubpage) detachedView.getActivePage())
						.setStatement(rowModel.getStmtNum());
				((DB2DeclareDisplaySubpage) detachedView.getActivePage())
						.setRelease(jobInformation.getDB2Release());
				((DB2DeclareDisplaySubpage) detachedView.getActivePage())
						.setSSID(jobInformation.getDB2SSID());
				// Only the timestamp is taken from the matching row; unlike the select path, no
				// source, block or statement type is set.
				if (model.getRows().length > 0) {
					TunsqlRowModel sqlModel = (TunsqlRowModel) model.getRows()[0];
					((DB2DeclareDisplaySubpage) detachedView.getActivePage())
							.setTimestamp(sqlModel.getTimestamp());
				}
				((DB2DeclareDisplaySubpage) detachedView.getActivePage())
						.refreshHeader();
				// For statement 42 whose declare is statement 17, the title reads "Select Declare
				// for 42: Stmt 17".
				detachedView.setPresentationName("Select Declare for "
						+ rowModel.getStmtNum() + ": Stmt "
						+ rowModel.getDeclareStmt());

			} else if (commandId
					.equals("com.ca.mat.commands.analysis.db2view.explainsql")) {
				// get the explain data and display it
				MATTableModel model = Singletons.getAnalysisManager().getModel(
						dsn, "TUNEXPL", AnalysisManager.ANALYSIS_TYPE_ALL);
				Map<String, Object[]> args = new HashMap<String, Object[]>();
				// Explain rows are matched on the "expname" column, using the DBRM key first.
				args.put("expname", new Object[] { rowModel.getDbrmKey() });
				model = model.filterBy(args);

				// Default label, which is replaced below when the declare fallback is taken.
				String statement = rowModel.getStmtNum();

				// if no explain data - check for one for the declare
				if (model.isEmpty()) {
					// The model was narrowed to nothing, so the unfiltered TUNEXPL model is
					// fetched again before filtering by the declare key.
					model = Singletons.getAnalysisManager().getModel(dsn,
							"TUNEXPL", AnalysisManager.ANALYSIS_TYPE_ALL);
					String declareKey = AnalysisUtils
							.createDB2DeclareKey(rowModel);
					model = Singletons.getAnalysisManager().getModel(dsn,
							"TUNEXPL", AnalysisManager.ANALYSIS_TYPE_ALL);
					// Putting the same key into the same map replaces the DBRM key, so the second
					// filter matches only the declare key.
					args.put("expname", new Object[] { declareKey });
					model = model.filterBy(args);
					// For declare statement 17 of statement 42, the label becomes "17 (declare for
					// 42)".
					statement = rowModel.getDeclareStmt()
							+ " (declare for "
							+ rowModel.getStmtNum() + ")";
				}
				// If neither key matched, no view opens and the command ends without feedback.
				if (!model.isEmpty()) {
					int length = model.getRows().length;
					// createExplainSQL turns the filtered explain rows into the model shown by the
					// table-format text subpage.
					model = AnalysisUtils.createExplainSQL(model, dsn);

					IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory
							.showNewDetached(
									TextDisplayTableFormatSubpage.class, "",
									dsn, type, presentation,
									"com.ca.mat.help.explainsql", model);

					detachedView.setPresentationName("Explain SQL: Stmt "
							+ statement);
				}
			} else if (commandId
					.equals("com.ca.mat.commands.analysis.db2view.explaininformation")) {
				// get the explain data and display it
				MATTableModel model = Singletons.getAnalysisManager().getModel(
						dsn, "TUNEXPL", AnalysisManager.ANALYSIS_TYPE_ALL);
				// Follows the same two-step lookup as the explain SQL branch and differs only in
				// the model built, the help id and the title.
				Map<String, Object[]> args = new HashMap<String, Object[]>();
				args.put("expname", new Object[] { rowModel.getDbrmKey() });
				model = model.filterBy(args);

				String statement = rowModel.getStmtNum();

				// if no explain data - check for one for the declare
				if (model.isEmpty()) {
					model = Singletons.getAnalysisManager().getModel(dsn,
							"TUNEXPL", AnalysisManager.ANALYSIS_TYPE_ALL);
					String declareKey = AnalysisUtils
							.createDB2DeclareKey(rowModel);
					model = Singletons.getAnalysisManager().getModel(dsn,
							"TUNEXPL", AnalysisManager.ANALYSIS_TYPE_ALL);
					args.put("expname", new Object[] { declareKey });
					model = model.filterBy(args);
					statement = rowModel.getDeclareStmt()
							+ " (declare for "
							+ rowModel.getStmtNum() + ")";
				}
				if (!model.isEmpty()) {
					int length = model.getRows().length;
					// createExplainInformation builds the displayed model from the same filtered
					// explain rows.
					model = AnalysisUtils.createExplainInformation(model, dsn);

					IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory
							.showNewDetached(
									TextDisplayTableFormatSubpage.class, "",
									dsn, type, presentation,
									"com.ca.mat.help.explaininformation",
									model);

					detachedView.setPresentationName("Explain Information: Stmt "
							+ statement);
				}
			} else if (commandId
					.equals("com.ca.mat.commands.analysis.db2view.codedetails")) {
				// get the code view details
				Map<String, Object[]> codeViewArgs = new HashMap<String, Object[]>();
				// Label and value pairs kept in insertion order; they build the part name and are
				// also handed to the code view page.
				List<String[]> codeViewTitles = new ArrayList<String[]>();
				
				// The filter matches the TimeView "DDN" column against the DBRM name and the
				// "Statement" column against the statement number.
				codeViewArgs.put("DDN", new Object[] { rowModel.getDbrm() });
				codeViewArgs.put("Statement",
						new Object[] { rowModel.getStmtNum() });
				codeViewTitles.add(new String[]{"DBRM", rowModel.getDbrm()});
				codeViewTitles.add(new String[]{"DB Statement", rowModel.getStmtNum()});

				// open a code view page
				MATTableModel model = Singletons.getAnalysisManager().getModel(
						dsn, "TimeView",
						presentation.getAnalysisType());
				// Unlike the other branches, the model is fetched for the presentation's own
				// analysis type instead of ANALYSIS_TYPE_ALL.
				model = model.filterBy(codeViewArgs);

				// calculate any columns
				model = AnalysisUtils.calculateCodeView(model, dsn, type);

				IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory
						.showNewDetached(CodeViewPage.class, "", dsn, type,
								presentation, "com.ca.mat.help.codedetail",
								model);
				
				String partName = "Code Details:";
					
					// With DBRM PROGA and statement 42 the name becomes "Code Details: DBRM PROGA
					// DB Statement 42".
					for (String[] entry : codeViewTitles) {
						partName += " " + entry[0] + " " + entry[1];
					}
				detachedView.setPresentationName(partName);
				
				// The page created by the factory is read back so the filter and title data can be
				// attached to it.
				AnalysisPage newPage = detachedView.getCurrentPage();

				if (newPage != null && newPage instanceof CodeViewPage) {

					CodeViewPage codeViewPage = (CodeViewPage) newPage;
					// The same map used to filter the model is stored on the page, so the page's
					// filter expressions match the rows it shows.
					codeViewPage.setFilterExpressions(codeViewArgs);
					codeViewPage.setTitleExpressions(codeViewTitles);
					
				}
				
				// The header refresh runs after the filter and title expressions are set, and only
				// for pages of the calculated type.
				if (newPage != null && newPage instanceof AnalysisPageCalculated) {

					((AnalysisPageCalculated) newPage).refreshHeader();
				}
				
				return null;

			}

		}
		return null;
	}

	/**
	 * Opens an explain view at the given location with a model the caller has already prepared,
	 * using the same help id as the explain SQL command.
	 */
	public void showExplain(String dsn, int type,
			IAnalysisPagePresentation presentation, String location,
			String statement, MATTableModel model) {
		IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory
				.showNewDetached(TextDisplayTableFormatSubpage.class, location,
						dsn, type, presentation,
						"com.ca.mat.help.explainsql", model);

		detachedView.setPresentationName(String.format("Explain SQL: Stmt %s",
				statement));
		// The header is set only when the factory's current page is a TextDisplaySubpage.
		if (detachedView.getCurrentPage() instanceof TextDisplaySubpage) {
			TextDisplaySubpage newPage = (TextDisplaySubpage) detachedView
					.getCurrentPage();

			// A single fixed-width header row with three bar-separated columns: column heading,
			// explain data and its description.
			newPage.setHeader(new String[] { "COLUMN            HEADING   |  EXPLAIN Data                          |  Description of EXPLAIN data     " });
		}
	}

	/**
	 * Like showExplain, but it opens a plain TextDisplaySubpage with the explain information help
	 * id and sets no header.
	 */
	public void showExplainInformation(String dsn, int type,
			IAnalysisPagePresentation presentation, String location,
			String statement, MATTableModel model) {

		IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory
				.showNewDetached(TextDisplaySubpage.class, location, dsn, type,
						presentation, "com.ca.mat.help.explaininformation",
						model);

		detachedView.setPresentationName(String.format(
				"Explain Information: Stmt %s", statement));
	}
}
