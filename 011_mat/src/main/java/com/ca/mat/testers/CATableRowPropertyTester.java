/*
 * Decides whether a row-level command applies to one selected table row. It matches the property
 * name and the row's model class, then mostly checks whether a related model section exists or
 * holds matching rows. The DSN and analysis type of the focused page's presentation are read once
 * and serve as the keys for every analysis-manager lookup. test hands straight to testImpl, and
 * any property or row type that no branch handles falls through to false.
 */
package com.ca.mat.testers;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.CodeViewRowModel;
import com.ca.mat.rowmodels.DB2ViewRowModel;
import com.ca.mat.rowmodels.DataViewRowModel;
import com.ca.mat.rowmodels.DelayViewRowModel;
import com.ca.mat.rowmodels.IMSStatementRowModel;
import com.ca.mat.rowmodels.IMSViewRowModel;
import com.ca.mat.rowmodels.JVMInfoRowModel;
import com.ca.mat.rowmodels.MQQueueActivityRowModel;
import com.ca.mat.rowmodels.MQViewRowModel;
import com.ca.mat.rowmodels.PoolDatasetRowModel;
import com.ca.mat.rowmodels.PoolDetailRowModel;
import com.ca.mat.rowmodels.PoolViewRowModel;
import com.ca.mat.rowmodels.SSARowModel;
import com.ca.mat.rowmodels.TimeViewRowModel;
import com.ca.mat.rowmodels.TranViewRowModel;
import com.ca.mat.rowmodels.USSViewRowModel;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.DelayViewPage;
import com.ca.mat.views.pages.ProgramViewPage;
import com.ca.mat.views.subpages.QueueActivitySubpage;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.expressions.PropertyTester;

public class CATableRowPropertyTester extends PropertyTester {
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
	
	/*
	 * This method implements all of the logic for this tester.  
	 * 
	 * Some of the properties handled, by the row type they are bound to:
	 * 
	 * DelayViewRowModel.java:
	 * containsAutonav()		- Looks for AutoNav url
	 * 
	 * DataViewRowModel
	 * hasDatasetStats()		- Whether dataset statistics exist for the row
	 * 
	 * PoolDetailRowModel
	 * hasPoolDatasets()		- Whether buffer pool datasets exist for the row's pool key
	 * 
	 * TranViewRowModel
	 * hasDataDetails()			- Whether the row's data detail section exists
	 * 
	 * JVMInfoRowModel
	 * hasMethodDetails()		- This property is for setting the method details platform command to 
	 * 							  active.  This implies that the command can not be execute
	 * 							  when the selected row type of 'No Calls', else it is enabled
	 * 
	 */
	public boolean testImpl(Object receiver, String property, Object[] args,
			Object expectedValue) 
	{
		// These defaults are always overwritten once a focused page exists, because a missing page
		// returns before any branch runs.
		String dsn = null;
		int type = -1;

		// No focused page means there is no DSN or type to look models up by, so every property is
		// false.
		AnalysisPage page = Singletons.getAnalysisManager().getFocusedAnalysisPage();
		if (page == null)
		{
			return false;
		}
		
		IAnalysisPagePresentation presentation = page.getPresentation();
		dsn = presentation.getDSN();
		type = presentation.getAnalysisType();
		
		if(property.equals("containsAutonav") && receiver instanceof DelayViewRowModel) 
		{
			// If the page is not a DelayViewPage, this branch does nothing and the method ends at
			// the final return false.
			if (page instanceof DelayViewPage)
			{
				final DelayViewRowModel	row			 = (DelayViewRowModel) receiver;
				final DelayViewPage		delayPage    = (DelayViewPage)page;
						
				final Map<String, Object[]> filters = delayPage.getFilterExpressions();

				// When the delay page has any filter, the answer depends only on the MQ activity
				// model, and the row's autonav is never consulted.
				if (filters != null && !filters.isEmpty())
				{
					// Only the first value of the "Transaction" filter is used to build the
					// section name.
					final Object[] tranId = filters.get("Transaction");
					
					if (tranId != null)
					{
						if (row.getMajorCat() != null && row.getMajorCat().equals("MQSeries Delay"))
						{
							// we have one of the MQ rows in the subpage
							final String section = String.format("MQ-Series-Activity Tran %s", tranId[0].toString());
							
							// The section name carries the transaction, so a filter of {"TRN1"}
							// looks up "MQ-Series-Activity Tran TRN1" under the page's DSN and
							// type.
							final MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, section , type);
		
							if (model != null)
								return true;
						}
					}
					// This point is reached when there is no transaction filter, when the row is
					// not "MQSeries Delay", or when no model was found.
					return false;
				}
				else
				{
					// Without filters, the row qualifies when its autonav text is present and not
					// empty.
					final String  autonav = row.getAutonav();
					return autonav != null && !autonav.equals("");
				}
			}
		}
		else if(property.equals("canExplainSQL") && receiver instanceof DB2ViewRowModel && dsn != null)
		{
			final DB2ViewRowModel row   = (DB2ViewRowModel) receiver;			
			final String section = "TUNEXPL";
			// The explain section is always fetched with subtype 1, not with the page's analysis
			// type.
			final int    subtype = 1;
			
			MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, section, subtype);
			
			// A missing or empty "TUNEXPL" model skips both filters and ends at the final false.
			if (model != null && !model.isEmpty())
			{
				final Map<String, Object[]> filterArgs = new HashMap<String, Object[]>();
				filterArgs.put("expname",	new Object[]{row.getDbrmKey()});				// filter by DBRM
				
				// filterBy's result replaces model, so the unfiltered model has to be fetched
				// again before the second filter.
				model = model.filterBy(filterArgs);
				
				if (!model.isEmpty())
					return true;
				
				// ok, lets try filter by declare
				model = Singletons.getAnalysisManager().getModel(dsn, section, subtype);
				
				final String declareKey = AnalysisUtils.createDB2DeclareKey(row);
				
				filterArgs.put("expname",	new Object[]{declareKey});				// filter by Declare
				
				// Reusing the "expname" key overwrites the DBRM value, so this second pass matches
				// only the declare key against the freshly fetched full model.
				model = model.filterBy(filterArgs);
				
				return !model.isEmpty();
			}
		}
		else if(property.equals("canExplainInformation") && receiver instanceof DB2ViewRowModel && dsn != null)
		{
			// This uses the same DBRM-then-declare lookup as canExplainSQL, so for the same row
			// and models both properties give the same answer.
			DB2ViewRowModel row   = (DB2ViewRowModel) receiver;			
			String section = "TUNEXPL";
			int    subtype = 1;
			
			MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, section, subtype);
			
			if (model != null && !model.isEmpty())
			{
				final Map<String, Object[]> filterArgs = new HashMap<String, Object[]>();
				filterArgs.put("expname",	new Object[]{row.getDbrmKey()});					// filter by DBRM
				
				model = model.filterBy(filterArgs);
				
				if (!model.isEmpty())
					return true;
				
				// ok, lets try filter by declare
				model = Singletons.getAnalysisManager().getModel(dsn, section, subtype);
				
				final String declareKey = AnalysisUtils.createDB2DeclareKey(row);
				
				filterArgs.put("expname",	new Object[]{declareKey});				// filter by Declare
				
				model = model.filterBy(filterArgs);
				
				return !model.isEmpty();
			}
		}
		else if(property.equals("canShowDeclare") && receiver instanceof DB2ViewRowModel && dsn != null)
		{
			DB2ViewRowModel row   = (DB2ViewRowModel) receiver;			
			String section = "TUNSQL";
			int    subtype = 1;
			
			MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, section, subtype);
			
			if (model != null && !model.isEmpty())
			{
				final Map<String, Object[]> filterArgs = new HashMap<String, Object[]>();
				// The "TUNSQL" model is filtered on its "name" column by the declare key built
				// from the row, and any remaining row makes the property true.
				filterArgs.put("name",	new Object[]{AnalysisUtils.createDB2DeclareKey(row)});
				
				model = model.filterBy(filterArgs);
				
				return !model.isEmpty();
			}
		}
		else if(property.equals("hasVolume") && receiver instanceof DataViewRowModel && dsn != null)
		{
			DataViewRowModel row   = (DataViewRowModel) receiver;			
			String section = "Volume Statistics";
			
			// The volume model is looked up with the page's type. If it is missing while volsers
			// exist, the result falls to the final false.
			MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, section, type);
			
			String[] volsers = row.getVolsers();
			
			Map<String, Object[]> arguments = new HashMap<String, Object[]>();
			// The whole volser array is passed as the set of values to match in the "volser"
			// column.
			arguments.put("volser", volsers);
			
			// A row with no volsers can never match, so it returns false before the model is used.
			if (volsers.length == 0)
			{
				return false;
			}
			else if (model != null)
			{
				return model.contains(arguments, true);
			}
		}
		else if(property.equals("hasDatasetStats") && dsn != null) 
		{
			if(receiver instanceof DataViewRowModel)
			{
				DataViewRowModel row   = (DataViewRowModel) receiver;
	
				// Data view rows answer for themselves, using the page's DSN and type.
				return row.hasDatasetStats(dsn, type);
			}
			else if(receiver instanceof PoolDatasetRowModel)
			{
				PoolDatasetRowModel row   = (PoolDatasetRowModel) receiver;
	
				String section = "Dataset Statistics";
				MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, section, type);
				if (model == null)
				{
					return false;
				}
				
				// A pool dataset row is matched on its dataset name and DD name together, under
				// "dsnd" and "ddnd".
				HashMap<String, Object[]> arguments = new  HashMap<String, Object[]>();
				arguments.put("dsnd", new Object[]{row.getDatasetName()});
				arguments.put("ddnd", new Object[]{row.getDDName()});
				
				return model.contains(arguments);
			}
		}
		else if(property.equals("datasetHasDDName") && receiver instanceof DataViewRowModel && dsn != null)
		{
			DataViewRowModel row   = (DataViewRowModel) receiver;
			
			// The row's DD name is compared against the expression's expected value. A null DD
			// name yields false, because equals(null) is false.
			return expectedValue.equals(row.getDDName());
		}
		else if(property.equals("hasSSA") && receiver instanceof IMSStatementRowModel && dsn != null) 
		{
			IMSStatementRowModel row   = (IMSStatementRowModel) receiver;

			String section = "SSA-Statements";
			MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, section, type);
			
			HashMap<String, Object[]> arguments = new  HashMap<String, Object[]>();
			// An SSA statement is looked for under the row's PSB, DBD and call type at once.
			arguments.put(SSARowModel.PSB_NAME,  new Object[]{row.getPSB()});
			arguments.put(SSARowModel.DBD_NAME,  new Object[]{row.getDBD()});
			arguments.put(SSARowModel.CALLTYPE,  new Object[]{row.getCallType()});			
			
			if (model != null && model.contains(arguments))
			{
				return true;
			}
		} else if(property.equals("hasDataDetails")) 
		{
			if(receiver instanceof TranViewRowModel) 
			{
				TranViewRowModel rowModel = (TranViewRowModel) receiver;

				// The row names its own data-detail section. Only the section's existence is
				// tested, not its contents.
				String section = rowModel.getDataDetailSection();
				MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, section, type);
				if (model != null)
				{
					return true;
				}				
			}
		}
		else if(property.equals("hasIMSStatements")) 
		{
			if(receiver instanceof TranViewRowModel) 
			{
				TranViewRowModel rowModel = (TranViewRowModel) receiver;

				String section = "IMS Statements";
				MATTableModel baseModel = Singletons.getAnalysisManager().getModel (dsn, section, type);
				HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
				// The "tranid" column is matched against the transaction name here, but against
				// the transaction id for IMS view rows below.
				arguments.put("tranid", new Object[]{rowModel.getTransactionName()});
				
				if (baseModel != null && baseModel.contains(arguments))
				{
					return true;
				}
			}
			else if(receiver instanceof IMSViewRowModel) 
			{
				IMSViewRowModel rowModel = (IMSViewRowModel) receiver;

				String section = "IMS Statements";
				MATTableModel baseModel = Singletons.getAnalysisManager().getModel (dsn, section, type);
				HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
				arguments.put("tranid", new Object[]{rowModel.getTransactionId()});
				
				if (baseModel != null && baseModel.contains(arguments))
				{
					return true;
				}				
			}
		}
		else if(property.equals("hasDB2Statements")) 
		{
			if(receiver instanceof TranViewRowModel) 
			{
				TranViewRowModel rowModel = (TranViewRowModel) receiver;

				String section = "DB2 View";
				MATTableModel baseModel = Singletons.getAnalysisManager().getModel (dsn, section, type);
				HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
				// The DB2 view's "Correlation" column is matched with the transaction name.
				arguments.put("Correlation", new Object[]{rowModel.getTransactionName()});
				
				if (baseModel != null && baseModel.contains(arguments))
				{
					return true;
				}
			}
		}
		else if (property.equals("hasDetails") && receiver instanceof TimeViewRowModel)
		{
			TimeViewRowModel rowModel = (TimeViewRowModel) receiver;
			
			// Time view rows decide for themselves, with no model lookup.
			return rowModel.hasDetails();
		}
		else if (property.equals("hasHistogram") && receiver instanceof CodeViewRowModel)
		{
			// pull the module from the selected row
			CodeViewRowModel rowModel = (CodeViewRowModel) receiver;
			
			// A histogram is refused only when both module and CSECT start with "." and the module
			// is not one of four listed names. For example, ".USER"/".X" gives true, ".OTHER"/".Y"
			// gives false, and "ABC"/".Y" gives true.
			if (rowModel.getModule().startsWith(".") &&
				rowModel.getCSECT().startsWith("."))
			{
				String mod = rowModel.getModule();
				if (".USER".equals(mod) || ".EUSER".equals(mod) ||
					".COMMON".equals(mod) || ".ECOMMON".equals(mod))
				{
					return true;
				}
				return false;
			}
			
			return true;
		}
		else if (property.equals("hasMethodDetails") && receiver  instanceof JVMInfoRowModel)
		{
			JVMInfoRowModel rowModel = (JVMInfoRowModel) receiver;
			
			String rowType = rowModel.getClassMethod();
			
			// This is for the platform command to be active
			if (rowType.equals("** No Calls **"))
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		else if (property.equals("hasPoolDatasets") && receiver instanceof PoolDetailRowModel)
		{
			PoolDetailRowModel rowModel   = (PoolDetailRowModel)receiver;
			String section = "BufferPoolDSN";
			MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, section , type);
			
			HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
			// The row's pool key must appear in the "poolkey" column of the "BufferPoolDSN" model.
			arguments.put("poolkey", new Object[]{rowModel.getPoolKey()});
			
			if (model != null && model.contains(arguments))
			{
				return true;
			}
			
		}
		else if (property.equals("hasPoolDetails") && receiver instanceof PoolViewRowModel)
		{
			PoolViewRowModel rowModel = (PoolViewRowModel)receiver;
			String section = "BufferPoolDetails";
			MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, section , type);
			HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
			// Both the pool group and the pool type are passed together to the details model.
			arguments.put("poolgrp",  new Object[]{rowModel.getGroup()});
			arguments.put("pooltype", new Object[]{rowModel.getType()});
			
			if (model != null && model.contains(arguments))
			{
				return true;
			}
		}
		else if (property.equals("hasProcessInfoFromSelection") && receiver instanceof USSViewRowModel)
		{
			USSViewRowModel rowModel = (USSViewRowModel)receiver;
			// Trimming keeps padded ids usable as keys, so a process id of "  42 " gives "USSView
			// Process 42".
			String section = "USSView Process " + rowModel.getProcessId().trim();
			
			MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, section , type);
			if (model != null)
			{
				return true;
			}
				
			return false;
		}
		else if (property.equals("hasqueuedetails") && receiver instanceof MQQueueActivityRowModel)
		{
			// The queue manager comes from the focused subpage, not from the row.
			QueueActivitySubpage parent = (QueueActivitySubpage) page;
			String modifier = parent.getQueueManager(); // Retrieve from parent subpage
			MQQueueActivityRowModel rowModel = (MQQueueActivityRowModel)receiver;
			// The section joins manager, queue name and request type with commas, for example "MQ
			// Queue Info QM1,Q1,GET".
			String section = "MQ Queue Info " + modifier + "," + rowModel.getQQNC8() + "," + rowModel.getRequestType();
			
			MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, section , type);
			if (model != null)
			{
				return true;
			}
				
			return false;
		}
		else if (property.equals("hasqueuemanagerdetails") && receiver instanceof MQViewRowModel)
		{
			MQViewRowModel rowModel = (MQViewRowModel)receiver;
			// The command is available when a model named after the row's queue manager exists.
			String section = "MQ Queue Manager " + rowModel.getQueueManager();
			
			MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, section , type);
			if (model != null)
			{
				return true;
			}
				
			return false;
		}
		else if (property.equals("canAddDispatcher") && receiver instanceof CodeViewRowModel
				&& page instanceof ProgramViewPage)
		{
			// pull the csect from the selected row
			ProgramViewPage program = (ProgramViewPage) page;
			CodeViewRowModel rowModel = (CodeViewRowModel) receiver;
			String csect = rowModel.getCSECT();
			
			// A null or blank CSECT cannot be added, so it falls through to the final false.
			if (csect != null && !csect.trim().isEmpty())
			{
				// A CSECT already in the program page's list cannot be added again.
				if (program.isCsectInList(csect))
				{
					return false;
				}
				else
				{
					return true;
				}
			}
		}
		
		// Reached by any unhandled property or row type, and by branches that found no matching
		// model.
		return false;
	}
}
