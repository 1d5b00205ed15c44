/*
 * Opens a detached detail table for one DB2 statement row picked on the focused analysis page.
 * execute reads the page's selection. When the first selected element is a DB2ViewRowModel,
 * execute hands it to populateRowModel, which turns each field that has a value into a label/value
 * StatementDetailRowModel row of a new MATTableModel. The model goes to a
 * TextDisplayTableFormatSubpage opened through AnalysisPagePresentationFactory, along with the DSN
 * and analysis type from the page presentation, and the new view is then titled with the statement
 * number. Nothing is kept between calls, so every run builds a fresh model.
 */
package com.ca.mat.handlers.analysis;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.DB2ViewRowModel;
import com.ca.mat.views.AnalysisPagePresentationFactory;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.IAnalysisSubpagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.subpages.TextDisplayTableFormatSubpage;

import java.text.NumberFormat;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Command handler with no instance state; execute returns null on every path, so callers get no
 * result value.
 */
public class DB2ViewStatementDetail extends AbstractHandler {

	@SuppressWarnings("unused")
	final static String cacopyright = "Copyright \u00a9 2015 Example Corp";

	/**
	 * Inner (non-static) class, so instances are created from this handler's instance methods;
	 * each one holds one label and its display text, both fixed at construction.
	 */
	public class StatementDetailRowModel extends MATTableRow {

		private String value;
		private String fieldName;

		@SuppressWarnings("unchecked")
		public StatementDetailRowModel(MATTableModel tableModel,
				String fieldName, String value) {

			super(tableModel);

			this.fieldName = fieldName;
			this.value = value;
		}

		/**
		 * Supplies the row's cells in column order, label first and value second; the String[] is
		 * returned typed as Object[].
		 */
		@Override
		protected Object[] getArray() {

			Object[] row = null;
			row = new String[] { fieldName, value };
			return row;
		}

	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		event.getCommand().getId();

		// The page comes from the analysis manager's current focus, not from the event passed in.
		AnalysisPage page = Singletons.getAnalysisManager()
				.getFocusedAnalysisPage();

		ISelection sel = page.getSelectionProvider().getSelection();

		// A selection of any other kind ends the command with nothing opened.
		if (!(sel instanceof StructuredSelection)) {

			return null;
		}

		StructuredSelection sSel = (StructuredSelection) sel;
		// Only the first selected element counts; with an empty selection this is null, the
		// instanceof test below fails, and no view opens.
		Object obj = sSel.getFirstElement();

		IAnalysisPagePresentation presentation = page.getPresentation();

		int type = presentation.getAnalysisType();
		String dsn = presentation.getDSN();

		if (obj instanceof DB2ViewRowModel) {

			DB2ViewRowModel row = (DB2ViewRowModel) obj;

			MATTableModel result = populateRowModel(row);

			// The detached subpage receives the built table plus the DSN and analysis type read
			// from the presentation above, and the help context id given here.
			IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory
					.showNewDetached(TextDisplayTableFormatSubpage.class,
							"Statement details ", dsn, type, presentation,
							"com.ca.mat.help.statementdetail", result);

			// Replaces the generic title; for example, a statement number of 42 gives "Statement
			// Detail: Stmt 42".
			detachedView.setPresentationName(String.format(
					"Statement Detail: Stmt %s", row.getStmtNum()));


		}

		return null;
	}

	/**
	 * Builds one table row per field that carries a value, in the fixed order of the checks below,
	 * so this order is also the display order. String fields are skipped when empty, and numeric
	 * fields when they equal the -1 or 0 literal they are tested against. Every getter's result is
	 * dereferenced with equals or toString, so a null from any of them throws
	 * NullPointerException.
	 */
	private MATTableModel populateRowModel(DB2ViewRowModel db2row) {

		MATTableModel model = new MATTableModel();
		StatementDetailRowModel detail = null;

		// Each block follows one pattern: test the field, create a row with its label, then add
		// that row to the model.
		if (!db2row.getDbrm().equals("")) {

			detail = new StatementDetailRowModel(model, "DBRM or Package", db2row.getDbrm());

			model.addRow(detail);
		}

		if (!db2row.getDS().equals("")) {
			String type = "";

			String value = db2row.getDS();
			// Any non-empty value other than "D" in either case is labelled Static; for example,
			// "d" gives Dynamic, while "S" or "X" give Static.
			if (value.equalsIgnoreCase("D")) {
				type = "Dynamic";
			} else {
				type = "Static";
			}

			detail = new StatementDetailRowModel(model, "SQL Type ", type);
			model.addRow(detail);
		}

		if (!db2row.getStmtNum().equals("")) {

			detail = new StatementDetailRowModel(model, "Stmt Number ",
					db2row.getStmtNum());
			model.addRow(detail);
		}

		if (!db2row.getType().equals("")) {

			detail = new StatementDetailRowModel(model, "Statement ",
					db2row.getType());
			model.addRow(detail);
		}

		// Boxed equals compares types as well as values: equals(-1) matches only an Integer -1,
		// equals(0.0) only a Double zero, and equals(0l) only a Long zero. A test therefore
		// matches only when the getter's boxed type agrees with the literal.
		if (!db2row.getCallCount().equals(-1) && !db2row.getCallCount().equals(0.0) 	) {
			detail = new StatementDetailRowModel(model, "Call Count ",
					db2row.getCallCount().toString());
			model.addRow(detail);
		}

		if (!db2row.getTotalCPU().equals(-1.0) && !db2row.getTotalCPU().equals(0.0) 	) {

			// Default-locale format with two to eight fraction digits; in an English locale,
			// 1234.5 shows as "1,234.50" and 0.123456789 rounds to "0.12345679".
			NumberFormat form = NumberFormat.getInstance();
			form.setMinimumFractionDigits(2);
			form.setMaximumFractionDigits(8);

			String value = form.format(db2row.getTotalCPU());

			detail = new StatementDetailRowModel(model, "Total CPU ", value);
			model.addRow(detail);
		}

		if (!db2row.getCPUPCall().equals(-1.0) && !db2row.getCPUPCall().equals(0.0) 	) {

			NumberFormat form = NumberFormat.getInstance();
			form.setMinimumFractionDigits(2);
			form.setMaximumFractionDigits(8);

			String value = form.format(db2row.getCPUPCall());
			detail = new StatementDetailRowModel(model, "CPU per Call", value);
			model.addRow(detail);
		}

		// Response times use the same formatter settings as the CPU values, built afresh for each
		// block.
		if (!db2row.getTotalRespTime().equals(-1.0) && !db2row.getTotalRespTime().equals(0.0) 	) {

			NumberFormat form = NumberFormat.getInstance();
			form.setMinimumFractionDigits(2);
			form.setMaximumFractionDigits(8);

			String value = form.format(db2row.getTotalRespTime());

			detail = new StatementDetailRowModel(model, "Total Resp Time ", value);
			model.addRow(detail);
		}
		
		if (!db2row.getAverageRespTime().equals(-1.0) && !db2row.getAverageRespTime().equals(0.0) 	) {

			NumberFormat form = NumberFormat.getInstance();
			form.setMinimumFractionDigits(2);
			form.setMaximumFractionDigits(8);

			String value = form.format(db2row.getAverageRespTime());
			detail = new StatementDetailRowModel(model, "Avg Resp Time ", value);
			model.addRow(detail);
		}

		// Enclave CPU is formatted like the other CPU times, so a value of 2 shows as "2.00".
		if (!db2row.getEnclaveCPU().equals(-1.0) && !db2row.getEnclaveCPU().equals(0.0) 	) {

			NumberFormat form = NumberFormat.getInstance();
			form.setMinimumFractionDigits(2);
			form.setMaximumFractionDigits(8);

			String value = form.format(db2row.getEnclaveCPU());
			detail = new StatementDetailRowModel(model, "Enclave CPU ", value);
			model.addRow(detail);

		}
		
		if (!db2row.getzIIPCPU().equals(-1.0) && !db2row.getzIIPCPU().equals(0.0) 	) {
			NumberFormat form = NumberFormat.getInstance();
			form.setMinimumFractionDigits(2);
			form.setMaximumFractionDigits(8);

			String value = form.format(db2row.getzIIPCPU());
			detail = new StatementDetailRowModel(model, "zIIP CPU ", value);
			model.addRow(detail);
		}

		if (!db2row.getzIIPCPU().equals(-1.0) && !db2row.getzIIPCPU().equals(0.0) 	) {

			detail = new StatementDetailRowModel(model, "zIIP Qualified ", db2row.getzIIPQualified().toString());
			model.addRow(detail);
		}

		if (!db2row.getzIIPOnStandard().equals(-1.0) && !db2row.getzIIPOnStandard().equals(0.0) 	) {

			detail = new StatementDetailRowModel(model, "zIIP On Standard ", db2row.getzIIPOnStandard().toString());
			model.addRow(detail);
		}

		// Section is the only text field between the numeric groups, and it is skipped only when
		// empty.
		if (!db2row.getSection().equals("")) {
			detail = new StatementDetailRowModel(model, "Section ", db2row.getSection());
			model.addRow(detail);
		}

		if (!db2row.getGetPages().equals(-1) && !db2row.getGetPages().equals(0) 	) {

			detail = new StatementDetailRowModel(model, "Get Pages ", db2row.getGetPages().toString());
			model.addRow(detail);
		}

		if (!db2row.getPagesReadFromDASD().equals(-1) && !db2row.getPagesReadFromDASD().equals(0) 	) {

			detail = new StatementDetailRowModel(model, "Pages from DASD ", db2row.getPagesReadFromDASD().toString());
			model.addRow(detail);
		}

		// From here on, Double fields use Double.toString, with no grouping or fixed decimals; for
		// example, 12.5 shows as "12.5" and 0.0001 as "1.0E-4".
		if (!db2row.getFromDASDPercent().equals(-1.0) && !db2row.getFromDASDPercent().equals(0.0) 	) {

			detail = new StatementDetailRowModel(model, "From DASD% ", db2row.getFromDASDPercent().toString());
			model.addRow(detail);
		}

		if (!db2row.getPagesReadFromPools().equals(-1) && !db2row.getPagesReadFromPools().equals(0) 	) {

			detail = new StatementDetailRowModel(model, "Pages from Pools ", db2row.getPagesReadFromPools().toString());
			model.addRow(detail);
		}

		if (!db2row.getFromPoolsPercent().equals(-1.0) && !db2row.getFromPoolsPercent().equals(0.0) 	) {

			detail = new StatementDetailRowModel(model, "From Pools% ", db2row.getFromPoolsPercent().toString());
			model.addRow(detail);
		}

		if (!db2row.getAdditionalPagesRead().equals(-1.0) && !db2row.getAdditionalPagesRead().equals(0.0) 	) {

			detail = new StatementDetailRowModel(model, "Additional Pages Read ", db2row.getAdditionalPagesRead().toString());
			model.addRow(detail);
		}

		// The page-read counters below all use the same -1/0 test and show the boxed value's plain
		// toString text.
		if (!db2row.getIndexGetPages().equals(-1) && !db2row.getIndexGetPages().equals(0) 	) {

			detail = new StatementDetailRowModel(model, "Index Get Pages ", db2row.getIndexGetPages().toString());
			model.addRow(detail);
		}

		if (!db2row.getSyncPagesRead().equals(-1) && !db2row.getSyncPagesRead().equals(0) 	) {

			detail = new StatementDetailRowModel(model, "Synch Pages Read ", db2row.getSyncPagesRead().toString());
			model.addRow(detail);
		}

		if (!db2row.getAsyncPagesRead().equals(-1) && !db2row.getAsyncPagesRead().equals(0) 	) {

			detail = new StatementDetailRowModel(model, "Asynch Pages Read ", db2row.getAsyncPagesRead().toString());
			model.addRow(detail);
		}

		if (!db2row.getSequentialPreFetch().equals(-1) && !db2row.getSequentialPreFetch().equals(0) 	) {

			detail = new StatementDetailRowModel(model, "Sequential Pre Fetch ", db2row.getSequentialPreFetch().toString());			model.addRow(detail);
		}

		if (!db2row.getListPreFetch().equals(-1) && !db2row.getListPreFetch().equals(0) 	) {

			detail = new StatementDetailRowModel(model, "List Pre Fetch ", db2row.getListPreFetch().toString());
			model.addRow(detail);
		}

		if (!db2row.getDynamicPreFetch().equals(-1) && !db2row.getDynamicPreFetch().equals(0) 	) {

			detail = new StatementDetailRowModel(model, "Dyn Pre Fetch ", db2row.getDynamicPreFetch().toString());
			model.addRow(detail);
		}

		if (!db2row.getLOBGetPages().equals(-1) && !db2row.getLOBGetPages().equals(0) 	) {

			detail = new StatementDetailRowModel(model, "LOB Get Pages ", db2row.getLOBGetPages().toString());
			model.addRow(detail);
		}

		// 0l is a Long literal, so this zero test matches only when the getter returns a Long.
		if (!db2row.getRowsReturnedOrChanged().equals(-1) && !db2row.getRowsReturnedOrChanged().equals(0l)) {

			detail = new StatementDetailRowModel(model, "Rows Returned or Changed ", db2row.getRowsReturnedOrChanged().toString());
			model.addRow(detail);
		}

		if (!db2row.getParallelSubtasks().equals(-1) && !db2row.getParallelSubtasks().equals(0) 	) {

			detail = new StatementDetailRowModel(model, "Parallel Subtasks ", db2row.getParallelSubtasks().toString());
			model.addRow(detail);

		}

		if (!db2row.getParallelGroups().equals(-1)  && !db2row.getParallelGroups().equals(0)) {

			detail = new StatementDetailRowModel(model, "Parallel Groups ", db2row.getParallelGroups().toString());
			model.addRow(detail);
		}

		if (!db2row.getStatementTriggers().equals(-1)  && !db2row.getStatementTriggers().equals(0)) {

			detail = new StatementDetailRowModel(model, "Statement Triggers ", db2row.getStatementTriggers().toString());
			model.addRow(detail);
		}

		if (!db2row.getRowtTriggers().equals(-1) && !db2row.getRowtTriggers().equals(0) 	) {

			detail = new StatementDetailRowModel(model, "Row Triggers ", db2row.getRowtTriggers().toString());
			model.addRow(detail);
		}

		// Trimmed before comparison so that a padded "0" is also skipped; the value shown keeps
		// its original padding.
		if (!db2row.getReoptimized().equals("") && !db2row.getReoptimized().trim().equals("0")) {

			detail = new StatementDetailRowModel(model, "Re- Optimized ", db2row.getReoptimized().toString());
			model.addRow(detail);
		}

		// Same rule as above: empty or "0" after trimming means no row, and otherwise the
		// untrimmed text is shown.
		if (!db2row.getInCacheKeep().equals("") && !db2row.getInCacheKeep().trim().equals("0")) {

			detail = new StatementDetailRowModel(model, "In cache KEEPDYN(Y) ", db2row.getInCacheKeep());
			model.addRow(detail);
		}

		// Cache hit and miss counts are shown independently, so either can appear without the
		// other.
		if (!db2row.getFoundInCache().equals(-1) && !db2row.getFoundInCache().equals(0)) {

			detail = new StatementDetailRowModel(model, "Found in cache ", db2row.getFoundInCache().toString());
			model.addRow(detail);
		}

		if (!db2row.getNotFoundInCache().equals(-1) && !db2row.getNotFoundInCache().equals(0)) {

			detail = new StatementDetailRowModel(model, "Not found in cache ", db2row.getNotFoundInCache().toString());
			model.addRow(detail);
		}

		if (!db2row.getIncrementalBinds().equals(-1) && !db2row.getIncrementalBinds().equals(0)) {

			detail = new StatementDetailRowModel(model, "Incremental Binds ", db2row.getIncrementalBinds().toString());
			model.addRow(detail);
		}

		// The one field skipped on the literal "NA" rather than on empty text, so an empty declare
		// statement still gets a row with a blank value.
		if (!db2row.getDeclareStmt().equals("NA")) {

			detail = new StatementDetailRowModel(model, "Declare Statement ", db2row.getDeclareStmt().toString());
			model.addRow(detail);
		}

		// Length follows the numeric rule, so a length of 0 produces no row.
		if (!db2row.getLength().equals(-1) && !db2row.getLength().equals(0)) {

			detail = new StatementDetailRowModel(model, "Length ", db2row.getLength().toString());
			model.addRow(detail);
		}

		// The connection and identity fields from here to Collection are shown verbatim whenever
		// they are non-empty.
		if (!db2row.getConnTyp().equals("")) {

			detail = new StatementDetailRowModel(model, "Connection Type ", db2row.getConnTyp().toString());
			model.addRow(detail);
		}

		if (!db2row.getRequestingLocation().equals("")) {
			detail = new StatementDetailRowModel(model, "Requesting Location ", db2row.getRequestingLocation());
			model.addRow(detail);
		}

		if (!db2row.getCorrelation().equals("")) {
			detail = new StatementDetailRowModel(model, "Correlation ", db2row.getCorrelation());
			model.addRow(detail);
		}

		if (!db2row.getOperId().equals("")) {
			detail = new StatementDetailRowModel(model, "OPER ID ", db2row.getOperId());
			model.addRow(detail);
		}

		if (!db2row.getPlan().equals("")) {
			detail = new StatementDetailRowModel(model, "Plan ", db2row.getPlan());
			model.addRow(detail);
		}

		if (!db2row.getCollection().equals("")) {
			detail = new StatementDetailRowModel(model, "Collection ", db2row.getCollection());
			model.addRow(detail);
		}

		// Skipped when empty or equal to the eight-zero string; any other value is shown
		// unchanged.
		if (!db2row.getThread().equals("") && !db2row.getThread().equals("00000000")) {

			detail = new StatementDetailRowModel(model, "Thread ", db2row.getThread().toString());
			model.addRow(detail);
		}

		// Thread count is tested separately from the thread field, so a count can appear when the
		// thread row does not.
		if (!db2row.getThreadCount().equals(-1) && !db2row.getThreadCount().equals(0)) {

			detail = new StatementDetailRowModel(model, "Thread Count ", db2row.getThreadCount().toString());
			model.addRow(detail);
		}

		if (!db2row.getRequestingJobName().equals("")) {

			detail = new StatementDetailRowModel(model, "Req Job Name ", db2row.getRequestingJobName().toString());
			model.addRow(detail);
		}

		if (!db2row.getWLM().equals("")) {

			detail = new StatementDetailRowModel(model, "WLM ", db2row.getWLM().toString());
			model.addRow(detail);
		}

		if (!db2row.getExecutingJobName().equals("")) {

			detail = new StatementDetailRowModel(model, "Exec Job Name ", db2row.getExecutingJobName().toString());
			model.addRow(detail);
		}

		// Job, workload and environment names follow the plain non-empty rule, with no trimming,
		// so a value of only spaces still produces a row.
		if (!db2row.getAPPLENV().equals("")) {

			detail = new StatementDetailRowModel(model, "APPLENV ", db2row.getAPPLENV().toString());
			model.addRow(detail);
		}

		if (!db2row.getCursorName().equals("")) {
			detail = new StatementDetailRowModel(model, "Cursor Name ", db2row.getCursorName().toString());
			model.addRow(detail);
		}

		if (!db2row.getRoutineName().equals("")) {

			detail = new StatementDetailRowModel(model, "Routine Name ", db2row.getRoutineName().toString());
			model.addRow(detail);
		}

		// Sample counts are compared with 0l, so their zero test depends on a Long return type, as
		// with rows returned or changed.
		if (!db2row.getUniqueSamps().equals(-1) && !db2row.getUniqueSamps().equals(0l)) {

			detail = new StatementDetailRowModel(model, "Unique Samps ", db2row.getUniqueSamps().toString());
			model.addRow(detail);
		}

		if (!db2row.getTotalSamps().equals(-1) && !db2row.getTotalSamps().equals(0l)) {

			detail = new StatementDetailRowModel(model, "Total Samps ", db2row.getTotalSamps().toString());
			model.addRow(detail);
		}

		if (!db2row.getMaxConcSamps().equals(-1) && !db2row.getMaxConcSamps().equals(0l)) {

			detail = new StatementDetailRowModel(model, "MaxConc Samps ", db2row.getMaxConcSamps().toString());
			model.addRow(detail);
		}

		// The percentage fields show Double.toString output, for example 37.5 as "37.5", with no
		// formatter applied.
		if (!db2row.getAct().equals(-1.0) && !db2row.getAct().equals(0.0)) {

			detail = new StatementDetailRowModel(model, "Actv% ", db2row.getAct().toString());
			model.addRow(detail);
		}

		if (!db2row.getWait().equals(-1.0) && !db2row.getWait().equals(0.0)) {

			detail = new StatementDetailRowModel(model, "Wait% ", db2row.getWait().toString());
			model.addRow(detail);
		}

		if (!db2row.getTotl().equals(-1.0) && !db2row.getTotl().equals(0.0)) {

			detail = new StatementDetailRowModel(model, "Totl% ", db2row.getTotl().toString());
			model.addRow(detail);
		}

		// Added last, so when present this row is at the bottom of the table.
		if (!db2row.getDataFrom().equals("")) {

			detail = new StatementDetailRowModel(model, "Data from ", db2row.getDataFrom().toString());
			model.addRow(detail);
		}

		// The model can be empty when no field carries a value; execute opens the view with it
		// regardless.
		return model;
	}

}
