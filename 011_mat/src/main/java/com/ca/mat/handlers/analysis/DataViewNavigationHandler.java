/*
 * Runs the Data View commands against the first selected row of the focused analysis page. For a
 * DataViewRowModel, six command ids each open a detached subpage for their own section, and those
 * branches return at once. Volume details also filters the Volume Statistics model by the row's
 * volsers before opening it. Dataset details accepts Data View or pool dataset rows, filters
 * Dataset Statistics by DD and dataset name, and rebuilds the matches as a two-column name/value
 * table through populateRowModel. Any other command casts the page to DataViewPage and may switch
 * its link list mode.
 */
package com.ca.mat.handlers.analysis;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.DataDetailRowModel;
import com.ca.mat.rowmodels.DataViewRowModel;
import com.ca.mat.rowmodels.PoolDatasetRowModel;
import com.ca.mat.views.AnalysisPagePresentationFactory;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.IAnalysisSubpagePresentation;
import com.ca.mat.views.pages.AdabasPage;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.DB2Page;
import com.ca.mat.views.pages.DataViewPage;
import com.ca.mat.views.pages.DatacomPage;
import com.ca.mat.views.pages.IDMSPage;
import com.ca.mat.views.pages.VolumeStatisticsPage;
import com.ca.mat.views.subpages.IMSStatementSubpage;
import com.ca.mat.views.subpages.QueueManagerActivitySubpage;
import com.ca.mat.views.subpages.TextDisplayTableFormatSubpage;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.IEvaluationService;

public class DataViewNavigationHandler extends AbstractHandler {

	static final String cacopyright = "Copyright \u00A9 2015 CA";
	/**
	 * Written by the dataset-details branch of execute before populateRowModel runs, and read
	 * there as the "DS Org" row, so the field carries the value from one method to the other.
	 */
	String dsorg = "";
	/**
	 * Set alongside dsorg and shown as the "Rec FM" row; it is replaced on every dataset-details
	 * run.
	 */
	String recfm = "";
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String commandId = event.getCommand().getId();

		// The focused page supplies both the selection and the presentation whose DSN and analysis
		// type key every model lookup below.
		AnalysisPage page 					= Singletons.getAnalysisManager().getFocusedAnalysisPage();
		ISelection sel						= page.getSelectionProvider().getSelection();

		// Any selection that is not a StructuredSelection makes the command do nothing.
		if (!(sel instanceof StructuredSelection)) return null;

		StructuredSelection sSel			= (StructuredSelection)sel;
		// Only the first selected element is used; with an empty selection this is null, so no
		// instanceof test below matches.
		Object obj							= sSel.getFirstElement();

		IAnalysisPagePresentation presentation 	= page.getPresentation();
		String dsn	    = presentation.getDSN();
		presentation.getProfile();
		int type		= presentation.getAnalysisType();

		// A Data View command id not matched in this block falls through to the shared
		// dataset-details and link-list code further down.
		if (obj instanceof DataViewRowModel)
		{
			DataViewRowModel rowModel = (DataViewRowModel)obj;
			
			if( commandId.equals("com.ca.mat.commands.analysis.dataview.idmsdelays") )
			{
				String section = "IDMS Delays";
				// The detached view is opened for the section name and parent presentation, and is
				// then given a display title.
				IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(IDMSPage.class, section, 
						dsn, type, presentation);
				detachedView.setPresentationName("IDMS Delays");
				return null;
			}
			else if (commandId.equals("com.ca.mat.commands.analysis.dataview.imsstatementdetailsall"))
			{
				String section = "IMS Statements";
				IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(IMSStatementSubpage.class, section, 
						dsn, type, presentation);
				detachedView.setPresentationName("IMS Statements");
				return null;
			}
			else if (commandId.equals("com.ca.mat.commands.analysis.dataview.db2statementdetails"))
			{
				// The section looked up is "DB2 View", but the window title is "DB2 Statements".
				String section = "DB2 View";
				IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(DB2Page.class, section, 
						dsn, type, presentation);
				detachedView.setPresentationName("DB2 Statements");
				return null;
			}
			else if (commandId.equals("com.ca.mat.commands.analysis.dataview.datacomstatementdetails"))
			{
				String section = "DATACOM Statements";
				IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(DatacomPage.class, section, 
						dsn, type, presentation);
				detachedView.setPresentationName("DATACOM Statements");
				return null;
			}
			else if (commandId.equals("com.ca.mat.commands.analysis.dataview.adabasstatementdetails"))
			{
				String section = "ADABAS Statements";
				IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(AdabasPage.class, section, 
						dsn, type, presentation);
				detachedView.setPresentationName("ADABAS Statements");
				return null;
			}
			else if( commandId.equals("com.ca.mat.commands.analysis.dataview.queuemanageractivity"))
			{
				// The section is "MQ Series Activity" while the window is titled "Queue Manager
				// Activity".
				String section = "MQ Series Activity";
				IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(QueueManagerActivitySubpage.class, section, 
						dsn, type, presentation);
				detachedView.setPresentationName("Queue Manager Activity");
				
				return null;
			}
			else if (commandId.equals("com.ca.mat.commands.analysis.dataview.volumedetails"))
			{
			    String section = "Volume Statistics";
				// Returns null when the measurement has no Volume Statistics section.
				MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, section, type);

				String[] volsers = rowModel.getVolsers();
				Map<String,Object[]> arguments = new HashMap<String,Object[]>();
				arguments.put("volser", volsers);

				// With no volsers, an empty model replaces the section model, so the page opens
				// with no rows instead of every volume.
				if (volsers.length == 0)
					model = new MATTableModel();

				// When the model is null, filtering is skipped and the null model is passed to the
				// page.
				if (model != null)
	               model = model.filterBy(arguments, true);
								
				IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(VolumeStatisticsPage.class, section, 
				        dsn, type, presentation, "com.ca.mat.help.datasetdetails", model);
				// For example, DD name DD1 and dataset A.B.C give the title "Volume Statistics:
				// DD1/A.B.C".
				detachedView.setPresentationName("Volume Statistics: " + rowModel.getDDName() + "/" + rowModel.getDatasetName());
				
				return null;
			}
		}

		// Reached by any row type and by any Data View command that was not handled above.
		if (commandId.equals("com.ca.mat.commands.analysis.dataview.datasetdetails"))
		{

			String section = "Dataset Statistics";
			String ddname = "";
			String dsname = "";

			MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, section, type);

			// Both accepted row types filter on the same two keys, "dsnd" and "ddnd", each with a
			// one-element array.
			HashMap<String,Object[]> arguments = new HashMap<String,Object[]>();

			if (obj instanceof DataViewRowModel)
			{
				DataViewRowModel rowModel = (DataViewRowModel)obj;
				dsname = rowModel.getDatasetName();
				ddname = rowModel.getDDName();
				// Only Data View rows carry DSORG and RECFM; for a pool dataset row the fields
				// are set to "" below.
				dsorg = rowModel.getDSORG();
				recfm = rowModel.getRECFM();

				arguments.put("dsnd",  new Object[]{dsname});
				arguments.put("ddnd",  new Object[]{ddname});
			}
			else if (obj instanceof PoolDatasetRowModel)
			{
				PoolDatasetRowModel rowModel = (PoolDatasetRowModel)obj;
				dsname = rowModel.getDatasetName();
				ddname = rowModel.getDDName();
				dsorg = "";
				recfm = "";

				arguments.put("ddnd",  new Object[]{ddname});
				arguments.put("dsnd",  new Object[]{dsname});
			}
			else
			{
				// Any other row type ends the command here without opening a view.
				return null;
			}

			// If the Dataset Statistics section is missing, a null model reaches the detached page
			// unchanged.
			if (model != null)
			{
				model = model.filterBy(arguments);

				Object [] rows = model.getRows();
		        
				// populateRowModel reads datarows[0], so it runs only when the filter matched
				// something; otherwise the empty filtered model is shown as it is.
				if (rows.length > 0)
			    {
		            model = populateRowModel(model, rows);
			    }
			}


			IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(TextDisplayTableFormatSubpage.class, section, 
			        dsn, type, presentation, "com.ca.mat.help.datasetdetails", model); 
			detachedView.setPresentationName("Data Set Details: " + ddname + "/" + dsname);
		}
		else
		{
			// Every command except dataset details ends up here, and the cast assumes the focused
			// page is a DataViewPage; any other page type throws ClassCastException.
			DataViewPage currentDataView = (DataViewPage)page;
			if (commandId.equals("com.ca.mat.commands.analysis.dataview.linkoff"))
			{
				currentDataView.setLinklist(false);

				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow ();
				IEvaluationService evaluationService = window.getService (IEvaluationService.class);
				// Asks the workbench to re-evaluate expressions that test this property, so
				// anything bound to the link list state sees the new value.
				evaluationService.requestEvaluation ("com.ca.mat.linklistOptionOn");
			}
			else if (commandId.equals("com.ca.mat.commands.analysis.dataview.linkon"))
			{
				currentDataView.setLinklist(true);

				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow ();
				IEvaluationService evaluationService = window.getService (IEvaluationService.class);
				// Both link branches request evaluation of the same property after changing the
				// state.
				evaluationService.requestEvaluation ("com.ca.mat.linklistOptionOn");
			}
		}

		return null;
	}
	
	// Builds a two-column (field name, value) model from the dataset detail rows
	private MATTableModel populateRowModel(MATTableModel model, Object[] datarows)
	{
	
        // Output order is the DS Org and Rec FM rows, the general cells of the first detail row,
        // then the component-specific cells of each row in turn.
        MATTableModel newmodel = new MATTableModel();
	    
	    DataStatsRowModel detail = null;
	    String displayValue = "";
	    
        // Casting assumes every filtered row is a DataDetailRowModel; general cells are taken from
        // the first row only.
        DataDetailRowModel datarow = (DataDetailRowModel)datarows[0];
	    
        DataStatsRowModel dsorgrow = new DataStatsRowModel(newmodel, "DS Org", dsorg);
        newmodel.addRow(dsorgrow);
        
        DataStatsRowModel recFMRow = new DataStatsRowModel(newmodel, "Rec FM", recfm);
        newmodel.addRow(recFMRow);
        
	    for (DataDetailRowModel.DataCell cell : datarow.getGeneralDataCells()){
            // Null or empty values add no row.
            if (cell.value != null && !cell.value.toString().isEmpty())
			{
			    displayValue = cell.value.toString();
			    // A value with a leading space is skipped as well, so " 12" is dropped while "12 "
			    // is kept.
			    if (displayValue.startsWith(" "))
			        continue;
                // The label is the source model's column description for the cell name, not the
                // raw cell name.
                detail = new DataStatsRowModel(newmodel, model.getColumnDescription(cell.name), displayValue);
                newmodel.addRow(detail);
			}
	    }
	    for (Object obj : datarows){
        
	        datarow = (DataDetailRowModel)obj;
	        // Separators appear only when there are several rows; with two rows, each block of
	        // component cells follows a blank row and a row holding its DDS type and a dash line.
	        if (datarows.length > 1)
	        {   
	        detail = new DataStatsRowModel(newmodel, "", "");
	        newmodel.addRow(detail);
	        detail = new DataStatsRowModel(newmodel, datarow.getDDSType(),  "-------------------------");
	        newmodel.addRow(detail);
	        }
	        // Component cells are filtered by the same null, empty and leading-space rules as the
	        // general cells.
	        for (DataDetailRowModel.DataCell cell : datarow.getComponentSpecificDataCells()) 
			
    		{
                if (cell.value != null && !cell.value.toString().isEmpty())
    			{
    			    displayValue = cell.value.toString();
    			    if (displayValue.startsWith(" "))
    			        continue;
                    detail = new DataStatsRowModel(newmodel, model.getColumnDescription(cell.name), displayValue);
                    newmodel.addRow(detail);
    			}
    		}
	    }
	    
	
        	return newmodel;
    	}
	    /**
	     * A non-static inner class, so each row keeps a reference to the handler that built it; it
	     * holds one label and one display value.
	     */
	    public class DataStatsRowModel extends MATTableRow{
            private String value;
            private String fieldName;
            
            public DataStatsRowModel(MATTableModel model, String fieldName, String value)
            {
                super(model);
                this.fieldName = fieldName;
                this.value = value;
            }

            protected Object[] getArray()
            {
                // The array order sets the columns: field name first, value second.
                return new String[]{fieldName, value};
            }
    }
}
