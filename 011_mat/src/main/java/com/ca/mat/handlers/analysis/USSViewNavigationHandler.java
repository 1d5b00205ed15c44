/*
 * Handles the USS view's navigation commands: it takes the first element selected on the focused
 * analysis page, builds a map of column filters and a list of label/value title pairs from that
 * row and the page's USSContextRestrictions, then filters a table model from the analysis manager
 * and opens it in a new detached page. The code details and delay details commands both filter the
 * "TimeView" section. The threads and functions commands filter the "USSView Functions" section.
 * The threads and functions commands write process and thread IDs into the shared context object
 * and pass it to the page they open. Later code or delay commands launched from those pages read
 * the IDs back from it.
 */
package com.ca.mat.handlers.analysis;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.logging.Logging;
import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.USSViewFunctionsRowModel;
import com.ca.mat.rowmodels.USSViewRowModel;
import com.ca.mat.views.AnalysisPagePresentationFactory;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.IAnalysisSubpagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.AnalysisPageCalculated;
import com.ca.mat.views.pages.CodeViewPage;
import com.ca.mat.views.pages.DelayViewPage;
import com.ca.mat.views.pages.USSViewPage;
import com.ca.mat.views.pages.USSViewPage.USSContextRestrictions;
import com.ca.mat.views.subpages.AbstractUSSSubpage;
import com.ca.mat.views.subpages.TextDisplayTableFormatSubpage;
import com.ca.mat.views.subpages.USSFunctionsSubpage;
import com.ca.mat.views.subpages.USSThreadsSubpage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler for the navigation commands of the USS view
 *
 */
public class USSViewNavigationHandler extends AbstractHandler {

    static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";

    /**
     * Handles the execution of the USS view navigation commands
     * @see AbstractHandler#execute(ExecutionEvent)
     */
    public Object execute(final ExecutionEvent event) throws ExecutionException {

        // The command id alone selects the branch below; an id matching none of the four falls
        // through and the method returns null without opening anything.
        String commandId = event.getCommand().getId();

        // The focused page may be any AnalysisPage, but most branches cast it to
        // AbstractUSSSubpage, so these commands are only expected to run from USS subpages.
        final AnalysisPage page = Singletons.getAnalysisManager().getFocusedAnalysisPage();

        ISelection sel = page.getSelectionProvider().getSelection();
        // Any other kind of selection makes the command do nothing.
        if (!(sel instanceof StructuredSelection))
        {
            return null;
        }
        StructuredSelection sSel = (StructuredSelection) sel;

        // Only the first selected row is used; with an empty selection this is null, which reaches
        // the unsupported-class exceptions below as a NullPointerException from obj.getClass().
        Object obj = sSel.getFirstElement();

        IAnalysisPagePresentation presentation = page.getPresentation();

        // The analysis type and DSN are reused for every model lookup and every detached page
        // opened below.
        int type = presentation.getAnalysisType();
        String dsn = presentation.getDSN();
        presentation.getProfile();

        // The display is only passed to toHex, which uses it to obtain a logger.
        final Display display = HandlerUtil.getActiveShell(event).getDisplay();

            // Set by each branch, used in the titles and presentation names, and for the threads
            // and functions commands stored into the context.
            String processToDisplay = null;
        if (commandId.equals("com.ca.mat.commands.analysis.ussview.codedetails")) {

            // Keys are the filter column names given to filterBy; the title list holds label/value
            // pairs used for the part name and page header.
            Map<String, Object[]> codeViewArgs = new HashMap<String, Object[]>();
            List<String[]> codeViewTitles = new ArrayList<String[]>();

            // A process row only contributes its process ID plus any wait type already restricting
            // the current page.
            if (obj instanceof USSViewRowModel) {
                USSViewRowModel rowModel = (USSViewRowModel)obj;

                AbstractUSSSubpage parentPage = (AbstractUSSSubpage)page;
                USSContextRestrictions currentContext = parentPage.getContextRestrictions();

                processToDisplay = rowModel.getProcessId();
                // The "majnm" column is filtered by the hex form, e.g. "255" becomes "000000FF".
                String processFilter = toHex(processToDisplay, display);

                // toHex returns null only when the process ID itself is null, so this skips the
                // process filter and title only in that case.
                if (processFilter != null) {
                codeViewArgs.put("majnm", new Object[] {processFilter });
                    codeViewTitles.add(new String[] {"Process ID", processToDisplay});
                }

                if (currentContext.getWaitType2() != null) {
                    codeViewArgs.put("ttype2", new Object[] {currentContext.getWaitType2() });
                }

            } else if (obj instanceof USSViewFunctionsRowModel) {
                // A function-level row means different things depending on the subpage it came
                // from, so the parent page type decides where the process and thread IDs are read.
                AbstractUSSSubpage parentPage = (AbstractUSSSubpage)page;
                USSContextRestrictions currentContext = parentPage.getContextRestrictions();

                // from a threads subpage, take the thread ID from the selected row
            if (parentPage instanceof USSThreadsSubpage) {
                USSViewFunctionsRowModel rowModel = (USSViewFunctionsRowModel)obj;

                    // The process ID comes from the context that the threads command stored on
                    // this page, not from the selected row.
                    processToDisplay = currentContext.getProcessId();
                String processFilter = toHex(processToDisplay, display);

                    if (processFilter != null) {
                codeViewArgs.put("majnm", new Object[] {processFilter });
                        codeViewTitles.add(new String[] {"Process ID", processToDisplay});
                    }

                String threadId = rowModel.getThreadId();

                // A thread ID is split after its eighth character into two filter values, e.g.
                // "0000000A00000001" gives "0000000A" and "00000001"; an ID shorter than eight
                // characters throws StringIndexOutOfBoundsException.
                String half1 = threadId.substring(0,8);
                String half2 = threadId.substring(8);

                    // The two halves filter two separate columns, "outddn" and "out4glan".
                    codeViewArgs.put("outddn", new Object[] {half1});
                    codeViewArgs.put("out4glan", new Object[] {half2});

                    if (currentContext.getWaitType2() != null) {
                        codeViewArgs.put("ttype2", new Object[] {currentContext.getWaitType2() });
                    }
                    codeViewTitles.add(new String[] {"Thread ID", threadId});
            } else if (parentPage instanceof USSFunctionsSubpage) {
                    //  otherwise pull the information from the page's context restriction object

                USSViewFunctionsRowModel rowModel = (USSViewFunctionsRowModel)obj;

                    // On a functions subpage the thread halves were stored in the context by the
                    // functions command when launched from a thread row; they are null when it was
                    // launched from a process row.
                    String half1 = currentContext.getThreadIdHalf1();
                    String half2 = currentContext.getThreadIdHalf2();
                    processToDisplay = currentContext.getProcessId();

                    String processFilter = toHex(processToDisplay, display);

                    // Because toHex returns null only for a null ID, testing processToDisplay here
                    // has the same effect as testing processFilter in the other branches.
                    if (processToDisplay != null) {
                        codeViewArgs.put("majnm", new Object[] {processFilter });
                        codeViewTitles.add(new String[] {"Process ID", processToDisplay});
                    }

                    // Only half1 is tested; half2 is assumed to have been set together with it.
                    if (half1 != null) {
                        codeViewArgs.put("outddn", new Object[] {half1});
                        codeViewArgs.put("out4glan", new Object[] {half2});
                        codeViewTitles.add(new String[] {"Thread ID", half1 + half2});
                    }

                    if (currentContext.getWaitType2() != null) {
                        codeViewArgs.put("ttype2", new Object[] {currentContext.getWaitType2() });
                    }

                    // The row's wait types may be null Integers and are stored as they are.
                    Integer ttype1 = rowModel.getTType1();
                    Integer ttype2 = rowModel.getTType2();

                codeViewArgs.put("ttype1", new Object[] {ttype1});
                // This put replaces any "ttype2" taken from the context above, so the selected
                // function's own second wait type wins.
                codeViewArgs.put("ttype2", new Object[] {ttype2});

                    codeViewTitles.add(new String[] {"Function", rowModel.getFunction()});

                }
            } else {
                // Rows of any other class are rejected rather than opening an unfiltered view.
                throw new RuntimeException(String.format("Command %1$s invoked on unsupported class: %2$s",commandId,obj.getClass().toString()));
            }

        // Code details always start from the full "TimeView" section of this DSN and analysis
        // type, narrowed only by the collected filters.
        MATTableModel model= Singletons.getAnalysisManager().getModel(dsn, "TimeView", type);

        //filter the model according to the current dynamic zoom context.
            model = model.filterBy(codeViewArgs);

        //create the code view from the filtered model
        model = AnalysisUtils.calculateCodeView(model, dsn, type);

        // and display it in a new code view page
        IAnalysisSubpagePresentation detachedView = 
                    AnalysisPagePresentationFactory.showNewDetached(CodeViewPage.class, "", dsn, type, presentation, 
                        "com.ca.mat.help.codedetail", model, true);  
                // The title pairs are appended in insertion order, e.g. "Code Details: Process ID
                // 42 Thread ID 0000000A00000001".
                String partName = "Code Details:";
                for (String[] entry: codeViewTitles) {
                    partName += " " + entry[0] + " " + entry[1];
                }
                detachedView.setPresentationName(partName);
            
                AnalysisPage newPage = detachedView.getCurrentPage();
                
                // The instanceof tests already exclude null. Storing the filter and title maps
                // lets the new page show the same restrictions that produced its model.
                if (newPage != null && newPage instanceof CodeViewPage) {
                CodeViewPage codeViewPage = (CodeViewPage)newPage;
                
                codeViewPage.setFilterExpressions(codeViewArgs);
                    codeViewPage.setTitleExpressions(codeViewTitles);
                }
                
                if (newPage != null && newPage instanceof AnalysisPageCalculated) {
                ((AnalysisPageCalculated) newPage).refreshHeader();
                }
                
                // Reports the new page to the analysis manager so later commands see it as the
                // focused page.
                Singletons.getAnalysisManager().analysisPageFocused(detachedView.getCurrentPage());
        }
        else if (commandId.equals("com.ca.mat.commands.analysis.ussview.delaydetails")) {

            // Built the same way as the code details filters, except that the result is a delay
            // view.
            Map<String, Object[]> delayViewArgs = new HashMap<String, Object[]>();
            List<String[]> delayViewTitles = new ArrayList<String[]>();

            if (obj instanceof USSViewRowModel) {
                USSViewRowModel rowModel = (USSViewRowModel)obj;

                AbstractUSSSubpage parentPage = (AbstractUSSSubpage)page;
                USSContextRestrictions currentContext = parentPage.getContextRestrictions();
                processToDisplay = rowModel.getProcessId();
                String processFilter = toHex(processToDisplay, display);

                if (processFilter != null) {
                delayViewArgs.put("majnm", new Object[] {processFilter });
                    delayViewTitles.add(new String[] {"Process ID", processToDisplay});
                }

                if (currentContext.getWaitType2() != null) {
                    delayViewArgs.put("ttype2", new Object[] {currentContext.getWaitType2() });
                }

            } else if (obj instanceof USSViewFunctionsRowModel) {
                AbstractUSSSubpage parentPage = (AbstractUSSSubpage)page;
                USSContextRestrictions currentContext = parentPage.getContextRestrictions();

            // Same parent-page distinction as in the code details branch.
            if (parentPage instanceof USSThreadsSubpage) {
                USSViewFunctionsRowModel rowModel = (USSViewFunctionsRowModel)obj;

                    processToDisplay = currentContext.getProcessId();
                String processFilter = toHex(processToDisplay, display);

                    if (processFilter != null) {
                delayViewArgs.put("majnm", new Object[] {processFilter });
                        delayViewTitles.add(new String[] {"Process ID", processToDisplay});
                    }

                // Here the context's wait type is added before the thread halves; the order makes
                // no difference because each key is distinct.
                if (currentContext.getWaitType2() != null) {
                    delayViewArgs.put("ttype2", new Object[] {currentContext.getWaitType2() });
                }

                String threadId = rowModel.getThreadId();

                String half1 = threadId.substring(0,8);
                String half2 = threadId.substring(8);

                    delayViewArgs.put("outddn", new Object[] {half1});
                    delayViewArgs.put("out4glan", new Object[] {half2});

                    delayViewTitles.add(new String[] {"Thread ID", threadId});
            } else if (parentPage instanceof USSFunctionsSubpage) {
                    // The process, thread halves and wait type come from the context written by
                    // the threads and functions commands.
                    USSViewFunctionsRowModel rowModel = (USSViewFunctionsRowModel)obj;

                    String half1 = currentContext.getThreadIdHalf1();
                    String half2 = currentContext.getThreadIdHalf2();
                    processToDisplay = currentContext.getProcessId();
                    String processFilter = toHex(processToDisplay, display);

                    if (processToDisplay != null) {
                        delayViewArgs.put("majnm", new Object[] {processFilter });
                        delayViewTitles.add(new String[] {"Process ID", processToDisplay});
                    }

                    if (half1 != null) {
                        delayViewArgs.put("outddn", new Object[] {half1});
                        delayViewArgs.put("out4glan", new Object[] {half2});
                        delayViewTitles.add(new String[] {"Thread ID", half1 + half2});
                    }

                    if (currentContext.getWaitType2() != null) {
                        delayViewArgs.put("ttype2", new Object[] {currentContext.getWaitType2() });
                    }

                    Integer ttype1 = rowModel.getTType1();
                    Integer ttype2 = rowModel.getTType2();

                delayViewArgs.put("ttype1", new Object[] {ttype1});
                // As in the code details branch, this replaces any context wait type with the
                // selected function's value.
                delayViewArgs.put("ttype2", new Object[] {ttype2});

                    delayViewTitles.add(new String[] {"Function", rowModel.getFunction()});
            }
            } else {
                throw new RuntimeException(String.format("Command %1$s invoked on unsupported class: %2$s",commandId,obj.getClass().toString()));
            }

            // Delay details also start from the "TimeView" section, filtered by the same kinds of
            // keys.
            MATTableModel model= Singletons.getAnalysisManager().getModel(dsn, "TimeView", type);
            model = model.filterBy(delayViewArgs);

            model = AnalysisUtils.calculateDelayView(model, dsn, type);

        IAnalysisSubpagePresentation detachedView = 
                    AnalysisPagePresentationFactory.showNewDetached(DelayViewPage.class, "", dsn, type, presentation, 
                       "com.ca.mat.help.delaydetail", model);  
                // Built like the code details name, e.g. "Delay Detail: Process ID 42".
                String partName = "Delay Detail:";
                for (String[] entry: delayViewTitles) {
                    partName += " " + entry[0] + " " + entry[1];
                }
                detachedView.setPresentationName(partName);
            
                // Unlike the code details branch, this branch does not report the new page to the
                // analysis manager as focused.
                AnalysisPage newPage = detachedView.getCurrentPage();
                
                if (newPage != null && newPage instanceof DelayViewPage) {
                DelayViewPage delayViewPage = (DelayViewPage)newPage;
                
                delayViewPage.setFilterExpressions(delayViewArgs);
                    delayViewPage.setTitleExpressions(delayViewTitles);
                }
                
                if (newPage != null && newPage instanceof AnalysisPageCalculated) {
                ((AnalysisPageCalculated) newPage).refreshHeader();
                }
        }
        else if (commandId.equals("com.ca.mat.commands.analysis.ussview.threads")) {

        // The threads command only acts when the focused page is a USSViewPage; from any other
        // page it returns null without doing anything.
        if (page instanceof USSViewPage) {
            USSContextRestrictions currentContext = ((AbstractUSSSubpage)page).getContextRestrictions();

            // These keys make aggregateUSS group the functions data per thread.
            String displayMode = "display_mode_thread";
            String groupingKey = "group_by_thread";
            
                Map<String, Object[]> arguments = new HashMap<String, Object[]>();
            String section = "USSView Functions";
            
                if (obj instanceof USSViewRowModel) {
                USSViewRowModel rowModel = (USSViewRowModel)obj;
                
                processToDisplay = rowModel.getProcessId();
                
                    // Writes the process ID into the current page's context object, which is then
                    // handed to the threads subpage so code and delay commands launched from it
                    // can read the process back.
                    currentContext.setProcessId(processToDisplay);
                    
                // Unlike the hex "majnm" filter, this section is filtered on the process ID as it
                // appears in the row.
                arguments.put("procesid", new Object[] {processToDisplay});
                
                    if (currentContext.getWaitType2() != null) {
                    arguments.put("twaittp2", new Object[] {currentContext.getWaitType2()});
                    }
            } else {
                // Only process rows can open a threads view.
                throw new RuntimeException(String.format("Command %1$s invoked on unsupported class: %2$s",commandId,obj.getClass().toString()));
            }
                
            MATTableModel model= Singletons.getAnalysisManager().getModel(dsn, section, type);
            model = model.filterBy(arguments);

            // Aggregates the filtered rows into one line per thread for display.
            model = AnalysisUtils.aggregateUSS(model, groupingKey, displayMode, dsn);

            IAnalysisSubpagePresentation detachedView = 
                AnalysisPagePresentationFactory.showNewDetached(USSThreadsSubpage.class, "", dsn, type, presentation, 
                    "com.ca.mat.help.ussthreads", model, true);
        
            // The title shows the undecoded process ID, e.g. "USS Threads: Process ID: 42".
            detachedView.setPresentationName(String.format("USS Threads: Process ID: %s",processToDisplay));
        
            ((AbstractUSSSubpage)detachedView.getCurrentPage()).setContextRestrictions(currentContext);
            ((AbstractUSSSubpage)detachedView.getCurrentPage()).refreshHeader();
            
            // Reports the new threads page to the analysis manager as focused.
            Singletons.getAnalysisManager().analysisPageFocused(detachedView.getCurrentPage());
        }

    }

        else if (commandId.equals("com.ca.mat.commands.analysis.ussview.ussfunctions")) {
            // Same section as the threads command, but grouped per function instead of per thread.
            String displayMode = "display_mode_function";
            String groupingKey = "group_by_function";
            USSContextRestrictions currentContext;
            Map<String, Object[]> arguments = new HashMap<String, Object[]>();
            String section = "USSView Functions";
            
            if (obj instanceof USSViewRowModel) {
                // A process row supplies the process ID and stores it in the context for the new
                // page.
                currentContext = ((AbstractUSSSubpage)page).getContextRestrictions();
                
                USSViewRowModel rowModel = (USSViewRowModel)obj;
                
                processToDisplay = rowModel.getProcessId();
                currentContext.setProcessId(processToDisplay);
                
        } else if (obj instanceof USSViewFunctionsRowModel) {
                currentContext = ((AbstractUSSSubpage)page).getContextRestrictions();

            // A thread row has its process ID read from the context that the threads command
            // stored.
            processToDisplay = currentContext.getProcessId();
            
                USSViewFunctionsRowModel rowModel = (USSViewFunctionsRowModel)obj;
        
                String threadId = rowModel.getThreadId();
                // The full thread ID filters this section; its halves are kept in the context for
                // the code and delay commands.
                arguments.put("threadid", new Object[] {threadId});
                
                String half1 = threadId.substring(0,8);
                String half2 = threadId.substring(8);

                // These halves are what the USSFunctionsSubpage branches of the code and delay
                // commands read back.
                currentContext.setThreadIdHalf1(half1);
                currentContext.setThreadIdHalf2(half2);
            
            } else {
                throw new RuntimeException(String.format("Command %1$s invoked on unsupported class: %2$s",commandId,obj.getClass().toString()));
            }

            // Added for both row types, so the functions view is always restricted to one process.
            arguments.put("procesid", new Object[] { processToDisplay });
                
                if (currentContext.getWaitType2() != null) {
                arguments.put("twaittp2", new Object[] { currentContext.getWaitType2()});
                }
            
            MATTableModel model= Singletons.getAnalysisManager().getModel(dsn, section, type);
            model = model.filterBy(arguments);

            // Aggregates the filtered rows into one line per function.
            model = AnalysisUtils.aggregateUSS(model, groupingKey, displayMode, dsn);

            IAnalysisSubpagePresentation detachedView = 
                AnalysisPagePresentationFactory.showNewDetached(USSFunctionsSubpage.class, "", dsn, type, presentation, 
                    "com.ca.mat.help.ussfunctions", model, true);
        
            // Passing the context on lets the functions page carry process, thread and wait-type
            // restrictions into its own commands.
            detachedView.setPresentationName(String.format("USS Functions: Process ID: %s",processToDisplay));
        
            ((AbstractUSSSubpage)detachedView.getCurrentPage()).setContextRestrictions(currentContext);
            ((AbstractUSSSubpage)detachedView.getCurrentPage()).refreshHeader();
            
            Singletons.getAnalysisManager().analysisPageFocused(detachedView.getCurrentPage());
    
    }
    else if (commandId.equals("com.ca.mat.commands.analysis.ussview.ussprocessinfo")) {
            // The process comes from a selected process row; otherwise it falls back to the
            // subpage's context, which also covers an empty selection. Pages that are not USS
            // subpages do nothing.
            String processId;
            if (obj instanceof USSViewRowModel) {
                processId = ((USSViewRowModel)obj).getProcessId();
            } else if (page instanceof AbstractUSSSubpage) {
                USSContextRestrictions currentContext = ((AbstractUSSSubpage)page).getContextRestrictions();
                processId = currentContext.getProcessId();
            } else {
                return null;
            }
        
            // Each process has its own section name, e.g. a process ID of " 42 " looks up "USSView
            // Process 42"; a null ID throws here.
            String section = "USSView Process " + processId.trim();
            
            MATTableModel result= Singletons.getAnalysisManager().getModel(dsn, section, type);
            
            IAnalysisSubpagePresentation detachedView = 
                AnalysisPagePresentationFactory.showNewDetached(TextDisplayTableFormatSubpage.class, 
                        "Process Information ", dsn, type, presentation, "com.ca.mat.help.processinfo", result);
            // This view is neither filtered nor aggregated: the section model is shown as it is
            // returned.
            detachedView.setPresentationName(String.format("Process Information: Process ID %s",processId));
        }
        
        // Every branch returns null; results are shown through the detached pages, not through the
        // return value.
        return null;
    }

    /**
     * Method to return a process id in hex format
     * @param processToDisplay - valid long as a string, which is formatted in to hex string
     * @param display - used to obtain the logger
     * @return hex formatted string, with 0 padding, or the literal value if it cannot be formatted.
     */
    private String toHex(String processToDisplay, Display display) {
        // Kept outside the try so the warning can describe what was parsed before the failure.
        Object formatInput = null;
        try
        {
            // Trims and parses as decimal; a null or non-numeric ID throws, and the exception is
            // caught below.
            formatInput = Long.valueOf(processToDisplay.trim());
            // Pads to at least eight uppercase hex digits, e.g. "4660" gives "00001234". Larger
            // values are longer, and negatives use their 64-bit form, e.g. "-1" gives
            // "FFFFFFFFFFFFFFFF".
            return String.format("%08X", formatInput);
        } catch(Exception e) {
            // The logger is obtained from the display passed in by the caller.
            Logger log = Logging.getLogger(display);
            log.log(Level.WARNING,String.format("IllegalFormatException for processId, using literal value for filter","Class: " + (formatInput == null ? "null" : formatInput.getClass()),"Value: " +  formatInput ));
        }
        // On failure the original string is returned unchanged, so the filter uses the literal
        // value and a null input yields null.
        return processToDisplay;
    }
}
