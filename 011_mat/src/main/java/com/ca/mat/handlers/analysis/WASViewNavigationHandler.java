/*
 * Handles the WAS analysis context-menu commands by opening detached views, working from the
 * command id and the first element selected on the focused analysis page. execute picks a branch
 * by command id, page type and row type. Most branches build a map from column key to accepted
 * values, fetch a section model from the analysis manager, then filter it and often aggregate it
 * through AnalysisUtils. Each then opens a detached subpage, gives it a WASContextRestrictions and
 * focuses it. The context is either taken from the current subpage and updated, or built new when
 * the command comes from the view page. Mode commands replace the active WASViewPage and notify
 * the compare manager, and processWASClassCommand holds the shared logic for the application,
 * current and via class commands.
 */
package com.ca.mat.handlers.analysis;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.WASSQLRowModel;
import com.ca.mat.rowmodels.WASTranDelayRowModel;
import com.ca.mat.rowmodels.WASViewRowModel;
import com.ca.mat.views.AnalysisPagePresentationFactory;
import com.ca.mat.views.AnalysisTabbedView;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.IAnalysisSubpagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.PageWithModesContainer;
import com.ca.mat.views.pages.WASViewPage;
import com.ca.mat.views.pages.WASViewPage.WASContextRestrictions;
import com.ca.mat.views.subpages.AbstractWASSubpage;
import com.ca.mat.views.subpages.TextDisplaySubpage;
import com.ca.mat.views.subpages.WASClassSubpage;
import com.ca.mat.views.subpages.WASDelaysSubpage;
import com.ca.mat.views.subpages.WASSQLDisplaySubpage;
import com.ca.mat.views.subpages.WASSQLSubpage;
import com.ca.mat.views.subpages.WASTransSubpage;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * This class acts as a handler for the context menu actions on the Navigation tab or the WAS subpages.
 *
 */
public class WASViewNavigationHandler extends AbstractHandler
{
	static final String cacopyright="Copyright © 2015 Example Corp";
	
	/**
	 * Every exit returns null or throws a RuntimeException, so the result carries nothing. The
	 * wasdelays check runs first and depends on the page type. The row-type branches come next,
	 * and their sub-branches return as soon as they match. Control reaches the second if-chain of
	 * report and mode commands only when none of them returned, so those commands work whatever
	 * row is selected.
	 */
	@Override
	public Object execute( ExecutionEvent event ) throws ExecutionException
	{
		// The command id alone picks the branch, so a new menu command must be added to one of the
		// string comparisons below or it is silently ignored.
		String commandId= event.getCommand().getId();
		AnalysisPage page= Singletons.getAnalysisManager().getFocusedAnalysisPage();
		// The selection comes from the focused page's own provider. A selection that is not
		// structured ends the command with no view opened.
		ISelection sel= page.getSelectionProvider().getSelection();
		if(!(sel instanceof StructuredSelection)) 
		{
			return null;
		}
    	StructuredSelection sSel= (StructuredSelection)sel;
		// Only the first selected element is used, and a null first element matches none of the
		// row-type branches.
		Object obj= sSel.getFirstElement();
		IAnalysisPagePresentation presentation= page.getPresentation();
		// The analysis type and DSN are passed unchanged to every getModel and showNewDetached
		// call, so each new view reads the same data source as the page it was opened from.
		int type= presentation.getAnalysisType();
		String dsn= presentation.getDSN();
		// This stays null until a branch fetches the subpage's context or creates a new one. Both
		// calls to processWASClassCommand pass it still null.
		WASContextRestrictions currentContext= null;
		/*
		 *Generate the display for displaying the aggregate of the WAS TranDelay data per Class/Method
		 *according to the mode selected in the wasdelays subpage. 
		 */
		if(commandId.equals("com.ca.mat.commands.analysis.wasdelays") && (page instanceof WASViewPage || page instanceof AbstractWASSubpage))
		{
			String section= "WAS Tran Delay";
			// Grouping by delay together with the delay display mode produces the per-Class/Method
			// delay aggregate.
			String aggregateMode= "group_by_delay";
			String dataMode= null;
			String displayMode= "display_mode_delay";
			// Each key is a column key and its array lists the values a row may have in that
			// column. A key with a one-element array restricts the rows to exactly that value.
			HashMap<String, Object[] > arguments= new HashMap<String, Object[] >();
			if(page instanceof AbstractWASSubpage) 
			{
				// On a subpage the selected row is cast to a WASTranDelayRowModel, and its data
				// mode picks the key suffix: a for application, c for current, v for via.
				dataMode= ((WASTranDelayRowModel)obj).getDataMode();
				WASTranDelayRowModel row=(WASTranDelayRowModel)obj;
			
				// The transaction comes from the subpage's context, so the delays view stays
				// restricted to the URL the subpage was opened for.
				currentContext= ((AbstractWASSubpage) page).getContextRestrictions();
				arguments.put("tranurl", new Object[] { currentContext.getWASTransaction() } );
				// For example, a row in data_mode_current with method m, class k and line n adds
				// wasmethc=[m], wasclssc=[k] and waslinec=[n] next to tranurl. The same three key
				// names are stored in the context.
				if (dataMode.equals("data_mode_application"))
				{
					arguments.put("wasmetha", new Object[]{row.getMethodName()});
					arguments.put("wasclssa", new Object[]{row.getClassName()});
					arguments.put("waslinea", new Object[]{row.getLine()});
					currentContext.setWASMethodNameKey("wasmetha");
					currentContext.setWASClassNameKey("wasclssa");
					currentContext.setLineNumberKey("waslinea");
				} else if (dataMode.equals("data_mode_current")) {
					arguments.put("wasmethc", new Object[]{row.getMethodName()});
					arguments.put("wasclssc", new Object[]{row.getClassName()});
					arguments.put("waslinec", new Object[]{row.getLine()});
					currentContext.setWASMethodNameKey("wasmethc");
					currentContext.setWASClassNameKey("wasclssc");
					currentContext.setLineNumberKey("waslinec");
				} else if ( dataMode.equals("data_mode_via")){
					arguments.put("wasmethv", new Object[]{row.getMethodName()});
					arguments.put("wasclssv", new Object[]{row.getClassName()});
					arguments.put("waslinev", new Object[]{row.getLine()});
					currentContext.setWASMethodNameKey("wasmethv");
					currentContext.setWASClassNameKey("wasclssv");
					currentContext.setLineNumberKey("waslinev");
				}
				else {
					// A data mode outside the three known ones throws, naming the handler class,
					// the command and the mode, and no view is opened.
					String format= "%1$s: command(%2$s), row dataMode(%3$s) - INVALID COMBINATION";
					throw new RuntimeException(String.format(format, getClass().toString(), commandId, row.getDataMode()));
				}
				// The row's mode, ids, translated names and line are copied into the context after
				// the keys, so the context holds both the key names and the values they were
				// filtered on.
				currentContext.setDataMode(dataMode);
				currentContext.setWASMethodNameTranslated(row.getMethodNameTranslated());
				currentContext.setWASMethodNameId(row.getMethodName());
				currentContext.setWASClassNameTranslated(row.getClassNameTranslated());
				currentContext.setWASClassNameId(row.getClassName());
				currentContext.setLineNumber(row.getLine());	
			}else if(page instanceof WASViewPage)
			{
				// A URL row from the view page filters on tranurl only, always in application
				// mode, and starts a new context holding that transaction.
				if(obj instanceof WASViewRowModel) 
				{
					WASViewRowModel  rowModel= (WASViewRowModel)obj;
					dataMode= "data_mode_application";
					arguments.put("tranurl", new Object[] { rowModel.getURLName() } );
					currentContext= new WASContextRestrictions();
					currentContext.setDataMode(dataMode);
					currentContext.setWASTransaction(rowModel.getURLName());
					currentContext.setWASTransactionTranslated(rowModel.getURLNameTranslated());
				}
				else if(obj instanceof WASTranDelayRowModel)
				{
					WASTranDelayRowModel  rowModel= (WASTranDelayRowModel)obj;
					dataMode= rowModel.getDataMode();
					currentContext= new WASContextRestrictions();
					if (dataMode.equals("data_mode_application"))
					{
						arguments.put("wasmetha", new Object[]{rowModel.getMethodName()});
						arguments.put("wasclssa", new Object[]{rowModel.getClassName()});
						arguments.put("waslinea", new Object[]{rowModel.getLine()});
						currentContext.setWASMethodNameKey("wasmetha");
						currentContext.setWASClassNameKey("wasclssa");
						currentContext.setLineNumberKey("waslinea");
					} else if (dataMode.equals("data_mode_current")) {
						arguments.put("wasmethc", new Object[]{rowModel.getMethodName()});
						arguments.put("wasclssc", new Object[]{rowModel.getClassName()});
						arguments.put("waslinec", new Object[]{rowModel.getLine()});
						currentContext.setWASMethodNameKey("wasmethc");
						currentContext.setWASClassNameKey("wasclssc");
						currentContext.setLineNumberKey("waslinec");
					} else if ( dataMode.equals("data_mode_via")){
						arguments.put("wasmethv", new Object[]{rowModel.getMethodName()});
						arguments.put("wasclssv", new Object[]{rowModel.getClassName()});
						arguments.put("waslinev", new Object[]{rowModel.getLine()});
						currentContext.setWASMethodNameKey("wasmethv");
						currentContext.setWASClassNameKey("wasclssv");
						currentContext.setLineNumberKey("waslinev");
					}
					else {
						String format= "%1$s: command(%2$s), row dataMode(%3$s) - INVALID COMBINATION";
						throw new RuntimeException(String.format(format, getClass().toString(), commandId, rowModel.getDataMode()));
					}
					currentContext.setDataMode(dataMode);
					currentContext.setWASMethodNameTranslated(rowModel.getMethodNameTranslated());
					currentContext.setWASMethodNameId(rowModel.getMethodName());
					currentContext.setWASClassNameTranslated(rowModel.getClassNameTranslated());
					currentContext.setWASClassNameId(rowModel.getClassName());
					currentContext.setLineNumber(rowModel.getLine());		
				}
			}
			// Filtering runs before aggregation, so only rows that match every key in the argument
			// map are counted in the per-delay groups.
			MATTableModel model= Singletons.getAnalysisManager().getModel(dsn, section, type);
			//filter model
			model= model.filterBy(arguments);
			//aggregate
			model= AnalysisUtils.aggregateWAS( model, aggregateMode, dataMode, displayMode, dsn);

			//display WASDelaysSubpage in a window by itself
			IAnalysisSubpagePresentation detachedView= AnalysisPagePresentationFactory.showNewDetached(
					WASDelaysSubpage.class, section, dsn, type, presentation, "com.ca.mat.help.wasdelays", model, true);
			// The context is set before refreshHeader is called, so the refresh sees the new
			// restrictions. The new page is then reported as focused to the analysis manager.
			detachedView.setPresentationName("WebSphere Delays");
			((AbstractWASSubpage)detachedView.getCurrentPage()).setContextRestrictions(currentContext);
			((AbstractWASSubpage)detachedView.getCurrentPage()).refreshHeader();
			Singletons.getAnalysisManager().analysisPageFocused(detachedView.getCurrentPage());
		}
		/*
		 * Generate the view for displaying the aggregate of the WAS CLass data per Class/Method
		 * according to the mode selected in the wasview page.
		 */
		else if(obj instanceof WASViewRowModel) 
		{
			WASViewRowModel rowModel= (WASViewRowModel)obj;
			// Class commands on a URL row are handled only from the view page or a transactions
			// subpage. On any other page they fall through to the later command chain and match
			// nothing there.
			if( (commandId.equals("com.ca.mat.commands.analysis.wasapp") || commandId.equals("com.ca.mat.commands.analysis.wascurrent") || commandId.equals("com.ca.mat.commands.analysis.wasvia"))  && (page instanceof WASViewPage || page instanceof WASTransSubpage))
			{
				//Call common method for processing WAS Class Data
				processWASClassCommand(currentContext, page, commandId, rowModel.getURLName(), rowModel.getURLNameTranslated(), dsn, type);
				return null;
			}
			//generate the view for displaying the SQL details as aggregated for the selected URL
			else if(commandId.equals("com.ca.mat.commands.analysis.wassqldetails"))
			{
				// The SQL details for a URL take two steps. The delay rows are filtered to the URL
				// and getSQLsFromWasTran collects their SQL keys, then the WAS SQL section is
				// filtered to rows whose transql is one of those keys.
				currentContext= new WASContextRestrictions();
				String section= "WAS Tran Delay";
				MATTableModel model= Singletons.getAnalysisManager().getModel(dsn, section, type);
				HashMap<String, Object[] > arguments= new HashMap<String, Object[] >();
				arguments.put("tranurl", new Object[] { rowModel.getURLName() } );
				model= model.filterBy(arguments);
				String[] SQLs= AnalysisUtils.getSQLsFromWasTran(model);
				section= "WAS SQL";
				model= Singletons.getAnalysisManager().getModel(dsn, section, type);
				arguments= new HashMap<String, Object[] >();
				// Array covariance makes the String[] usable as the Object[] of accepted transql
				// values.
				arguments.put("transql", (Object[])SQLs );
				currentContext.setFrom("URL");
				currentContext.setWASTransaction(rowModel.getURLName());
				currentContext.setWASTransactionTranslated(rowModel.getURLNameTranslated());
				// Each step may yield null, and a null model ends the command with no view opened.
				if(model != null) model= model.filterBy( arguments, true);
				if( model != null)
				{
					IAnalysisSubpagePresentation detachedView= AnalysisPagePresentationFactory.showNewDetached(
							WASSQLSubpage.class, section, dsn, type, presentation, "com.ca.mat.help.wassqldetails", model, true);
					// The window title includes the translated URL, so several SQL detail windows
					// for different URLs can be told apart.
					detachedView.setPresentationName(String.format("WebSphere SQL Details: %s", rowModel.getURLNameTranslated()));
					((AbstractWASSubpage)detachedView.getCurrentPage()).setContextRestrictions(currentContext);
					((AbstractWASSubpage)detachedView.getCurrentPage()).refreshHeader();
					Singletons.getAnalysisManager().analysisPageFocused(detachedView.getCurrentPage());
				}
				return null;
			}
		}
		/*
		 * Generate the view for displaying the aggregate of the WAS SQL per Statement per Transaction URL
		 * according to the mode selected in the wassql page.
		 */
		else if(obj instanceof WASSQLRowModel) 
		{
			WASSQLRowModel rowModel= (WASSQLRowModel)obj;
			// The delay rows are filtered to the selected row's URL and SQL key, then aggregated
			// per transaction in application mode.
			if(commandId.equals("com.ca.mat.commands.analysis.wastrans"))
			{
				currentContext=new WASContextRestrictions();
				String section= "WAS Tran Delay";
				MATTableModel model= Singletons.getAnalysisManager().getModel(dsn, section, type);
				HashMap<String, Object[] > arguments= new HashMap<String, Object[] >();
				arguments.put("tranurl", new Object[] { rowModel.getTranURL() } );
				arguments.put("transql", new Object[] { rowModel.getTranSql() } );
				if(model != null) model= model.filterBy(arguments);
				model= AnalysisUtils.aggregateWAS( model, "group_by_tran", "data_mode_application", "display_mode_tran", dsn);
				if( model != null)
				{
					IAnalysisSubpagePresentation detachedView= AnalysisPagePresentationFactory.showNewDetached(
							WASTransSubpage.class, section, dsn, type, presentation, "com.ca.mat.help.wastrans", model, true);
					detachedView.setPresentationName("WebSphere Transaction Details");
					// The SQL text is added to the new context before the context is handed to the
					// subpage and the header is refreshed.
					currentContext.setSqlStatement(rowModel.getSqlString(0));
					((AbstractWASSubpage)detachedView.getCurrentPage()).setContextRestrictions(currentContext);
					((AbstractWASSubpage)detachedView.getCurrentPage()).refreshHeader();
					Singletons.getAnalysisManager().analysisPageFocused(detachedView.getCurrentPage());
				}
				return null;
			}
			else if(commandId.equals("com.ca.mat.commands.analysis.wasdisplaysql") )
			{
				// The detached SQL display gets a one-row model built from the selected row. That
				// row is cast to MATTableRow to be added.
				String location= "";
				MATTableModel model= new MATTableModel(dsn);
				model.addRow( (MATTableRow) rowModel);
				if(page instanceof AbstractWASSubpage)
				{
					// Only a subpage supplies a context here, and from any other page the display
					// receives null.
					currentContext= ((AbstractWASSubpage)page).getContextRestrictions();
				}
				IAnalysisSubpagePresentation detachedView= AnalysisPagePresentationFactory.showNewDetached( 
						WASSQLDisplaySubpage.class, location, dsn, type, presentation, "com.ca.mat.help.selectsql", model, true);
				detachedView.setPresentationName("SQL Statement");
				((WASSQLDisplaySubpage)detachedView.getCurrentPage()).setContextRestrictions(currentContext);
				Singletons.getAnalysisManager().analysisPageFocused(detachedView.getCurrentPage());
				return null;
			}
		}
		/*
		 * Generate the view for displaying the aggregate of the WAS Class data per Class/Method
		 * according to the mode selected in the wasdelays page.
		 */
		else if(obj instanceof WASTranDelayRowModel)
		{
			WASTranDelayRowModel row= (WASTranDelayRowModel)obj;
			// The SQL details for a delay row take the transaction and mode from the subpage's
			// context. From the view page they take the mode from the row and leave the
			// transaction null, which drops the URL filter from both lookups below.
			if(commandId.equals("com.ca.mat.commands.analysis.wassqldetails"))
			{
				String tranShrt= null;
				String dataMode= null;
				if( page instanceof AbstractWASSubpage ) {
					currentContext= ((AbstractWASSubpage) page).getContextRestrictions();
					tranShrt= currentContext.getWASTransaction();
					dataMode= currentContext.getDataMode();
				}
				else if( page instanceof WASViewPage)
				{
					currentContext= new WASContextRestrictions();
					dataMode= row.getDataMode();
					currentContext.setDataMode(dataMode);
				}
				String section= "WAS Tran Delay";
				String wasLnKey;
				String wasClassKey;
				String wasMethodKey;
				// The mode-to-suffix mapping matches the wasdelays branch above: a for
				// application, v for via, c for current.
				if (dataMode.equals("data_mode_application"))
				{
					wasLnKey= "waslinea";
					wasClassKey= "wasclssa";
					wasMethodKey= "wasmetha";
				} else if (dataMode.equals("data_mode_via"))
				{
					wasLnKey= "waslinev";
					wasClassKey= "wasclssv";
					wasMethodKey= "wasmethv";
				}
				else if ( dataMode.equals("data_mode_current"))
				{
					wasLnKey= "waslinec";
					wasClassKey= "wasclssc";
					wasMethodKey= "wasmethc";
				}
				else
				{
					//TODO: Issue error message when invalid data mode is encountered
					return null;
				}	
				// The map restricts delay rows to the selected class, method and line, and also to
				// the transaction when one is known.
				HashMap<String, Object[] > arguments= new HashMap<String, Object[] >();
				if(tranShrt != null) arguments.put("tranurl", new Object[] { tranShrt } );
				arguments.put(wasMethodKey, new Object[] { row.getMethodName() });
				arguments.put(wasClassKey, new Object[]{row.getClassName()});
				arguments.put(wasLnKey, new Object[]{row.getLine()});
				
				// The key names and values are written into the context so the SQL view opened
				// below carries the same restriction it was built from.
				currentContext.setLineNumberKey(wasLnKey);
				currentContext.setLineNumber(row.getLine());
				currentContext.setWASClassNameKey(wasClassKey);
				currentContext.setWASClassNameId(row.getClassName());
				currentContext.setWASClassNameTranslated(row.getClassNameTranslated());
				currentContext.setWASMethodNameKey(wasMethodKey);
				currentContext.setWASMethodNameId(row.getMethodName());
				currentContext.setWASMethodNameTranslated(row.getMethodNameTranslated());
				MATTableModel model= Singletons.getAnalysisManager().getModel(dsn, section, type);
				model= model.filterBy(arguments);
				// A null filter result ends the command with no view opened.
				if(model == null)
				{
					return null;
				}
				// This collects each distinct non-empty short SQL key in first-seen order. For
				// example, rows keyed S1, empty, S1 and S2 give [S1, S2], and rows with no key are
				// skipped.
				ArrayList<String> sqlKeysList= new ArrayList<String>();
				for(MATTableRow stepOneRow: model.getRows())
				{
					WASTranDelayRowModel r= (WASTranDelayRowModel)stepOneRow;
					String sqlShort= r.getSqlshort();
					if(sqlShort != null && !sqlShort.equals("") && !sqlKeysList.contains(sqlShort))
					{
						 sqlKeysList.add(r.getSqlshort());
					}
				}
				section= "WAS SQL";
				HashMap<String, Object[] > arguments_sql= new HashMap<String, Object[] >();
				// toArray yields the Object[] expected as the accepted transql values.
				arguments_sql.put("transql", sqlKeysList.toArray());
				model= Singletons.getAnalysisManager().getModel(dsn, section, type);
				if(model != null)
				{
					// When the transaction is known the SQL rows are narrowed to that URL first,
					// and only then to the collected SQL keys.
					if(tranShrt != null) 
					{
						HashMap<String, Object[] > arguments_url= new HashMap<String, Object[] >();
						arguments_url.put("tranurl", new Object[] { tranShrt } );
						model= model.filterBy( arguments_url );
					}
					if(model != null)
					{
						model= model.filterBy(arguments_sql, true, false);
					}
				}
				// The view opens only if every filtering step returned a model.
				if(model != null)
				{
					IAnalysisSubpagePresentation detachedView= AnalysisPagePresentationFactory.showNewDetached(
							WASSQLSubpage.class, section, dsn, type, presentation, "com.ca.mat.help.wassqldetails", model, true);
					((AbstractWASSubpage) detachedView.getCurrentPage()).setContextRestrictions(currentContext);
					((AbstractWASSubpage) detachedView.getCurrentPage()).refreshHeader();
					detachedView.setPresentationName("WebSphere SQL Details");
					Singletons.getAnalysisManager().analysisPageFocused(detachedView.getCurrentPage());
				}
				return null;
			}
			else if(commandId.equals("com.ca.mat.commands.analysis.wasapp") || commandId.equals("com.ca.mat.commands.analysis.wascurrent") || commandId.equals("com.ca.mat.commands.analysis.wasvia"))
			{
				//Call common method for processing WAS Class Data
				processWASClassCommand(currentContext, page, commandId, row.getTran(), row.getTranTranslated(), dsn, type);
                return null;
			}
		}
		/*
		 * Generate the view for displaying the WAS Environment report
		 */
		if(commandId.equals("com.ca.mat.commands.analysis.wasenvironment"))
		{
			String location= "WAS Environment Report";
			MATTableModel model= Singletons.getAnalysisManager().getModel(dsn, location, type);
			// The environment and garbage reports open without the trailing flag and with no
			// context, and unlike most other views they are not reported as focused.
			IAnalysisSubpagePresentation detachedView= AnalysisPagePresentationFactory.showNewDetached(
					TextDisplaySubpage.class, location, dsn, type, presentation, "com.ca.mat.help.wasenvironment", model);
			detachedView.setPresentationName("WebSphere Environment");
		}
		
		/*
		 * Generate the view for displaying the WAS Garbage report
		 */
		else if(commandId.equals("com.ca.mat.commands.analysis.wasgarbage"))
		{
			String location= "WAS Garbage Collection";
			MATTableModel model= Singletons.getAnalysisManager().getModel(dsn, location, type);
			IAnalysisSubpagePresentation detachedView= AnalysisPagePresentationFactory.showNewDetached(
					TextDisplaySubpage.class, location, dsn, type, presentation, "com.ca.mat.help.wasgarbage", model);
			detachedView.setPresentationName("WebSphere Garbage Collection");
		}
		/*
		 * Generate the view for displaying the summary of the WebSphere SQL statements.
		 */
		else if(commandId.equals("com.ca.mat.commands.analysis.wassql"))
		{
			String section= "WAS SQL";
			// The SQL summary gets an empty context. No header refresh and no focus call follow
			// here.
			currentContext= new WASContextRestrictions();
			MATTableModel model= Singletons.getAnalysisManager().getModel(dsn, section, type);
			IAnalysisSubpagePresentation detachedView= AnalysisPagePresentationFactory.showNewDetached(
					WASSQLSubpage.class, section, dsn, type, presentation, "com.ca.mat.help.wassqlstatements", model);
			detachedView.setPresentationName("WebSphere SQL Statements");
			((AbstractWASSubpage)detachedView.getCurrentPage()).setContextRestrictions(currentContext);
		}
		/*
		 * Generate the view for displaying the WebSphere view, current or via details
		 */ 
		else if(commandId.startsWith("com.ca.mat.commands.analysis.mode."))
		{
			//Change View:
			WASViewPage oldPage= (WASViewPage)presentation.getActivePage();
			PageWithModesContainer newPageContainer= oldPage.changeMode(commandId);
			// The page is swapped only when changeMode produced a model. The new page is added,
			// given that model, shown and focused before the old page is considered for disposal.
			if(newPageContainer.getModel() != null)
			{
				presentation.addPage(newPageContainer.getAnalysisPage(), true);
				((WASViewPage)newPageContainer.getAnalysisPage()).setModel(newPageContainer.getModel());
				presentation.showPage(newPageContainer.getAnalysisPage());
				Singletons.getAnalysisManager().analysisPageFocused(newPageContainer.getAnalysisPage());
				if(presentation instanceof AnalysisTabbedView)
				{
					AnalysisTabbedView tabView= (AnalysisTabbedView)presentation;
					// The old page is disposed unless it is the page the tabbed view holds under
					// WebSphere, so that page stays alive.
					if(!oldPage.equals(tabView.getPage("WebSphere")))
					{
						oldPage.dispose();
					}
				}
			}
			// Only these four mode ids notify the compare manager, and only while compare is
			// active. Any other mode id changes the page without notifying it.
			if(commandId.equals("com.ca.mat.commands.analysis.mode.wasview.url"))
			{
				boolean compare= Singletons.getCompareManager().getCompare();
				if(compare)
				{
					Singletons.getCompareManager().modeChanged(commandId);
				}
			}
			else if(commandId.equals("com.ca.mat.commands.analysis.mode.wasview.application"))
			{
				boolean compare= Singletons.getCompareManager().getCompare();
				if(compare)
				{
					HashMap<String, Object[]> arguments= new HashMap<String, Object[]>();
					Singletons.getCompareManager().modeChanged(commandId);
				}
			}
			else if(commandId.equals("com.ca.mat.commands.analysis.mode.wasview.via"))
			{
				boolean compare= Singletons.getCompareManager().getCompare();
				if(compare)
				{
					Singletons.getCompareManager().modeChanged(commandId);
				}
			}
			else if(commandId.equals("com.ca.mat.commands.analysis.mode.wasview.current"))
			{
				boolean compare= Singletons.getCompareManager().getCompare();
				if(compare)
				{
					Singletons.getCompareManager().modeChanged(commandId);
				}
			}
		}
		return null;
	}
	
	/*
	 * Common processing for the application, current and via class commands: filters the WAS TranDelay
	 * data by transaction, aggregates it per Class/Method/Line and shows it in a detached WASClassSubpage.
	 */
	private void processWASClassCommand( WASContextRestrictions currentContext, AnalysisPage page, String commandId,
			String transaction, String transactionTranslated, String dsn, int type )
	{
		String section= "WAS Tran Delay";
		String aggregateMode= "group_by_class_method_line";
		String dataMode= null;
		String title= null;
		String displayMode= "display_mode_class";
		String contextHelpId= "";
		String from= null;
		IAnalysisPagePresentation presentation= page.getPresentation();
		if(page instanceof AbstractWASSubpage)
		{
			currentContext= ((AbstractWASSubpage) page).getContextRestrictions();
		}
		if(currentContext == null)
		{
			currentContext= new WASContextRestrictions();
		}
		if(page instanceof WASViewPage)
		{
			from= "URL";
			currentContext.setFrom(from);
		}
		if(commandId.equals("com.ca.mat.commands.analysis.wasapp"))
		{
			dataMode= "data_mode_application";
			title= "WebSphere Application Classes";
			contextHelpId= "com.ca.mat.help.wasapp";
		}
		else if(commandId.equals("com.ca.mat.commands.analysis.wascurrent"))
		{
			dataMode= "data_mode_current";
			title= "WebSphere Current Classes";
			contextHelpId= "com.ca.mat.help.wascurrent";
		}
		else if(commandId.equals("com.ca.mat.commands.analysis.wasvia"))
		{
			dataMode= "data_mode_via";
			title= "WebSphere Via Classes";
			contextHelpId= "com.ca.mat.help.wasvia";
		}
		else
		{
			throw new RuntimeException(String.format("invalid command encountered (%s)", commandId));
		}
		HashMap<String, Object[] > arguments= new HashMap<String, Object[] >();
		// The delay rows are filtered by transaction before aggregation, so each class/method/line
		// group totals only that transaction's rows.
		arguments.put("tranurl", new Object[] { transaction } );
		currentContext.setDataMode(dataMode);
		currentContext.setWASTransaction(transaction);
		currentContext.setWASTransactionTranslated(transactionTranslated);
		MATTableModel model= Singletons.getAnalysisManager().getModel(dsn, section, type);
		model= model.filterBy(arguments);
		model= AnalysisUtils.aggregateWAS( model, aggregateMode, dataMode, displayMode, dsn);
		IAnalysisSubpagePresentation detachedView= AnalysisPagePresentationFactory.showNewDetached(
				WASClassSubpage.class, section, dsn, type, presentation, contextHelpId, model, true);
		// As in execute, the context is set before the header refresh and the new page is reported
		// as focused last.
		detachedView.setPresentationName(title);
		((AbstractWASSubpage)detachedView.getCurrentPage()).setContextRestrictions(currentContext);
		((AbstractWASSubpage)detachedView.getCurrentPage()).refreshHeader();
		Singletons.getAnalysisManager().analysisPageFocused(detachedView.getCurrentPage());
	}
	
}
