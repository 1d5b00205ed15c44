/*
 * Opens a detached two-column info table for the module and CSECT of the row selected on the
 * focused analysis page. execute reads the module and CSECT from whichever of four row types is
 * selected and filters the shared "Module-Csect Info" model by them. If nothing matches, it
 * retries with a CSECT of "N/A". populateRowModel turns the first matching row into label/value
 * rows, and the view title is formatted from the same module and CSECT.
 */
package com.ca.mat.handlers.analysis;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.CallerIdRowModel;
import com.ca.mat.rowmodels.CodeViewRowModel;
import com.ca.mat.rowmodels.DelayLocationRowModel;
import com.ca.mat.rowmodels.ModViewRowModel;
import com.ca.mat.rowmodels.ModuleCsectInfoRowModel;
import com.ca.mat.views.AnalysisPagePresentationFactory;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.IAnalysisSubpagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.CodeViewPage;
import com.ca.mat.views.subpages.TextDisplayTableFormatSubpage;

import java.util.HashMap;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class CodeViewModuleInfoHandler extends AbstractHandler {
	
	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";
	
	/**
	 * One label/value line of the detail table; both strings are fixed at construction and
	 * getArray returns them as the two column values in that order.
	 */
	private class ModuleCsectDetail extends MATTableRow {
		
		private String value = null;
		private String fieldName = null;

		public ModuleCsectDetail(MATTableModel model, String fieldName, String value) {
			super(model);
			this.fieldName = fieldName;
			this.value = value;
		}

		@Override
		protected Object[] getArray() {
			return new String [] { fieldName, value };
		}
	}

	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
        event.getCommand().getId();
        
        // The focused page supplies both the selection and the presentation whose DSN and analysis
        // type key the model lookup.
        AnalysisPage page = Singletons.getAnalysisManager().getFocusedAnalysisPage();
        ISelection sel = page.getSelectionProvider().getSelection();
        
        if (sel instanceof StructuredSelection) {
        	
        	StructuredSelection sSel = (StructuredSelection)sel;
        	Object obj = sSel.getFirstElement();
        	
        	IAnalysisPagePresentation presentation = page.getPresentation();
        	int type = presentation.getAnalysisType();
        	String dsn = presentation.getDSN();
        	
        	String section = "Module-Csect Info";
        	
    		// Fetched before the row type is known; it is replaced by its filtered result further
    		// down, so the fallback below has to fetch it again.
    		MATTableModel detail = Singletons.getAnalysisManager().getModel(dsn, section, type);

    		String module = null;
    		String csect = null;
    		// Filter keys are "modnm" for the module and "cscsect" for the CSECT, each holding a
    		// one-element array.
    		HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
        	
        	// showCsectDetails is cleared only for code-view rows not in CSECT mode, which makes
        	// the CSECT fields read "N/A". checkPseudoModule is cleared for caller-id and
        	// module-view rows so they skip the pseudo-module early exit.
        	boolean showCsectDetails = true;
    		boolean checkPseudoModule = true;
        	
        	if (obj instanceof CodeViewRowModel) {
				CodeViewRowModel row = (CodeViewRowModel)obj;
				CodeViewPage codeView = (CodeViewPage)page;
				arguments.put("modnm", new Object [] { row.getModule() });
				module = row.getModule();
				// The CSECT joins the filter only when the page itself is in CSECT mode; otherwise
				// only the module narrows the lookup.
				if (codeView.getModeType() == CodeViewRowModel.TYPE_CSECT) {
					arguments.put("cscsect", new Object [] { row.getCSECT() });
					csect = row.getCSECT();
				}
				// A row whose own mode isn't CSECT gets an empty csect. That hides the CSECT
				// fields and, for a module starting with '.', triggers the early exit below.
				if (row.getMode().equals(CodeViewRowModel.TYPE_CSECT) == false) {
					showCsectDetails = false;
					csect = "";
				}
			} else if (obj instanceof CallerIdRowModel) {
				CallerIdRowModel row = (CallerIdRowModel)obj;
				checkPseudoModule = false;
				arguments.put("cscsect", new Object [] { row.getOutCsect() });
				arguments.put("modnm", new Object [] { row.getOutModule() });
				module = row.getOutModule();
				csect = row.getOutCsect();
			} else if (obj instanceof DelayLocationRowModel) {
				DelayLocationRowModel row = (DelayLocationRowModel)obj;
				arguments.put("cscsect", new Object [] { row.getCsect() });
				arguments.put("modnm", new Object [] { row.getModule() });
				module = row.getModule();
				csect = row.getCsect();
			} else if (obj instanceof ModViewRowModel) {
				ModViewRowModel row = (ModViewRowModel)obj;
				checkPseudoModule = false;
				arguments.put("cscsect", new Object [] { row.getCsect() });
				arguments.put("modnm", new Object [] { row.getModule() });
				module = row.getModule();
				csect = row.getCsect();
			}
        	
        	// no info for pseudo modules ('.' prefix) whose csect is a pseudo entry or empty
        	if (module == null || (module.startsWith(".") && checkPseudoModule && csect.startsWith(".")) || (module.startsWith(".") && checkPseudoModule && csect.isEmpty()) ) {
        		// Also reached when no supported row type was selected, since module then stays
        		// null; no view is opened.
        		return null;
        	}
        	
        	ModuleCsectInfoRowModel detailsRow = null;
        	MATTableModel result = null;
        	
    		// If filterBy returns null, no rows are read, result stays null and the view still
    		// opens.
    		detail = detail.filterBy(arguments);
    		if (detail != null) {
    			// No exact match: a fresh copy of the model is filtered again with the same
    			// module, but the "cscsect" key is overwritten with "N/A".
    			if (detail.getRows().length == 0) {
    				detail = Singletons.getAnalysisManager().getModel(dsn, section, type);
    				arguments.put("cscsect", new Object [] { "N/A" });
    	    		detail = detail.filterBy(arguments);
    			}
    			if (detail.getRows().length > 0) {
    				// Only the first matching row is used; any further matches are ignored.
    				detailsRow = (ModuleCsectInfoRowModel)detail.getRows()[0];
    	    		result = populateRowModel(detailsRow, showCsectDetails);
    			}
    		}
			// The detached view opens even when result is still null because nothing matched.
			IAnalysisSubpagePresentation  detachedView = AnalysisPagePresentationFactory.showNewDetached(TextDisplayTableFormatSubpage.class,
					"", dsn, type, presentation, "com.ca.mat.help.modulecsectinfo", result);
			// Example: module "PAYROLL" and csect "CALC" give "Info - Module:PAYROLL :
			// CSECT:CALC". A null csect leaves only the module part, while an empty one still
			// appends " : CSECT:".
			String format = "Info - Module:%1$s";
			if(csect != null) {	
				format += " : CSECT:%2$s";
				
			} 
			detachedView.setPresentationName(String.format(format,module,csect));
        }
		return null;
	}

	/**
	 * Builds a new two-column model with 21 rows: eleven module fields, a blank separator, eight
	 * CSECT fields, then the footprint row.
	 */
	private MATTableModel populateRowModel(ModuleCsectInfoRowModel detailsRow, boolean showCsectDetails) {

		MATTableModel model = new MATTableModel();
		
		ModuleCsectDetail detail = null;
		detail = new ModuleCsectDetail(model, "Module name ", detailsRow.getModuleName());
		model.addRow(detail);		
		detail = new ModuleCsectDetail(model, "Address ", detailsRow.getAddress());
		model.addRow(detail);		
		detail = new ModuleCsectDetail(model, "Length ", detailsRow.getModuleLength());
		model.addRow(detail);		
		detail = new ModuleCsectDetail(model, "Date stamp ", detailsRow.getDateStamp());
		model.addRow(detail);		
		detail = new ModuleCsectDetail(model, "Link component ", detailsRow.getLinkComponent());
		model.addRow(detail);		
		detail = new ModuleCsectDetail(model, "Rent ", detailsRow.getRent());
		model.addRow(detail);		
		detail = new ModuleCsectDetail(model, "Reus ", detailsRow.getReus());
		model.addRow(detail);		
		detail = new ModuleCsectDetail(model, "Ovly ", detailsRow.getOvly());
		model.addRow(detail);		
		detail = new ModuleCsectDetail(model, "Load ", detailsRow.getLoad());
		model.addRow(detail);		
		detail = new ModuleCsectDetail(model, "Exec ", detailsRow.getExec());
		model.addRow(detail);		
		detail = new ModuleCsectDetail(model, "Dataset ", detailsRow.getDataset());
		model.addRow(detail);
		// A blank label and value separate the module block from the CSECT block.
		detail = new ModuleCsectDetail(model, " ", " ");
		model.addRow(detail);
		
		// value starts as "N/A" and is reassigned only when showCsectDetails is true, so with the
		// flag off all eight CSECT rows keep "N/A".
		String value = "N/A";
		if (showCsectDetails) {
			value = detailsRow.getCsect();
		}
		detail = new ModuleCsectDetail(model, "Csect name ", value);
		model.addRow(detail);

		if (showCsectDetails) {
			value = detailsRow.getOffset();
		}
		detail = new ModuleCsectDetail(model, "Offset ", value);
		model.addRow(detail);

		if (showCsectDetails) {
			value = detailsRow.getCSECTLength();
		}
		detail = new ModuleCsectDetail(model, "Length ", value);
		model.addRow(detail);

		if (showCsectDetails) {
			value = detailsRow.getTranslatorId();
		}
		detail = new ModuleCsectDetail(model, "TranslatorId ", value);
		model.addRow(detail);

		if (showCsectDetails) {
			value = detailsRow.getCompileDate();
		}
		detail = new ModuleCsectDetail(model, "Compile Date ", value);
		model.addRow(detail);

		
		if (showCsectDetails) {
			value = detailsRow.getAmode();
		}
		detail = new ModuleCsectDetail(model, "Amode ", value);
		model.addRow(detail);

		if (showCsectDetails) {
			value = detailsRow.getRmode();
		}
		detail = new ModuleCsectDetail(model, "Rmode ", value);
		model.addRow(detail);

		if (showCsectDetails) {
			value = detailsRow.getType();
		}
		detail = new ModuleCsectDetail(model, "Type ", value);
		model.addRow(detail);
		// The footprint row is filled from the row model whether or not showCsectDetails is set.
		detail = new ModuleCsectDetail(model, "CA Endevor SCM Footprint ", detailsRow.getEndevor());
		model.addRow(detail);
		return model;		
	}

}
