/*
 * Answers "hasCodeDetails" for the selected row by building column arguments from it and asking
 * whether the "TimeView" model contains a matching row. The model is keyed by the focused page's
 * DSN and analysis type. Each supported row type maps its own identifiers to particular columns.
 * If there is no focused page, the row type is unsupported, the model is missing, or the property
 * has another name, the result is false.
 */
package com.ca.mat.testers;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.DB2ViewRowModel;
import com.ca.mat.rowmodels.IMSViewRowModel;
import com.ca.mat.rowmodels.MQQueueActivityRowModel;
import com.ca.mat.rowmodels.MQViewRowModel;
import com.ca.mat.rowmodels.TaskViewRowModel;
import com.ca.mat.rowmodels.TranViewRowModel;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.subpages.QueueActivitySubpage;

import java.util.HashMap;

import org.eclipse.core.expressions.PropertyTester;

public class CodeDetailsPropertyTester extends PropertyTester {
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

		if (property.equals("hasCodeDetails")) {
			MATTableModel model = Singletons.getAnalysisManager().getModel(dsn,
					"TimeView", type);

			// Every supported branch replaces this map with a new one, so each lookup starts with
			// only its own keys.
			HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
			if (receiver instanceof DB2ViewRowModel) {
				DB2ViewRowModel rowModel = (DB2ViewRowModel) receiver;
				arguments = new HashMap<String, Object[]>();
				// A DB2 row is matched by its DBRM in the "DDN" column and its statement number in
				// the "Statement" column.
				arguments.put("DDN", new Object[] { rowModel.getDbrm() });
				arguments.put("Statement",
						new Object[] { rowModel.getStmtNum() });
			} else if (receiver instanceof IMSViewRowModel) {
				IMSViewRowModel rowModel = (IMSViewRowModel) receiver;
				// An IMS row without a transaction id returns false before any model lookup.
				if (rowModel.getTransactionId() == null) {
					return false;
				}
				arguments = new HashMap<String, Object[]>();
				arguments.put("Transaction",
						new Object[] { rowModel.getTransactionId() });
			} else if (receiver instanceof TranViewRowModel) {
				TranViewRowModel rowModel = (TranViewRowModel) receiver;
				arguments = new HashMap<String, Object[]>();

				String tranName = rowModel.getTransactionName();
				// The "**N/A**" placeholder is looked up as an empty transaction name.
				if (tranName.equals("**N/A**")) {
					arguments.put("Transaction", new Object[] { "" });
				} else {
					arguments.put("Transaction", new Object[] { tranName });
				}
			} else if (receiver instanceof TaskViewRowModel) {
				TaskViewRowModel rowModel = (TaskViewRowModel) receiver;

				arguments = new HashMap<String, Object[]>();

				String taskId = rowModel.getTaskId();
				// The "**N/A**" placeholder is looked up as an empty Task Id.
				if (taskId.equals("**N/A**")) {
					arguments.put("Task Id", new Object[] { "" });
				} else {
					arguments.put("Task Id", new Object[] { taskId });
				}
			} else if (receiver instanceof MQViewRowModel) {
				MQViewRowModel rowModel = (MQViewRowModel) receiver;

				arguments = new HashMap<String, Object[]>();
				// An MQ view row matches its queue manager against the "Statement" column.
				arguments.put("Statement",
						new Object[] { rowModel.getQueueManager() });
			} else if (receiver instanceof MQQueueActivityRowModel
					&& page instanceof QueueActivitySubpage) {

				// The queue manager comes from the subpage, while the queue name ("outddn") and
				// request type ("majnm") come from the row.
				QueueActivitySubpage parent = (QueueActivitySubpage) page;

				String modifier = parent.getQueueManager(); // Retrieve from
															// parent subpage
				MQQueueActivityRowModel rowModel = (MQQueueActivityRowModel) receiver;

				arguments = new HashMap<String, Object[]>();
				arguments.put("Statement", new Object[] { modifier });
				arguments.put("outddn", new Object[] { rowModel.getQQNC8() });
				arguments.put("majnm",
						new Object[] { rowModel.getRequestType() });

			} else {
				return false;
			}

			// A missing model gives false for every supported row type.
			if (model == null) {
				return false;
			}

			return model.contains(arguments);
		}
		return false;
	}

}
