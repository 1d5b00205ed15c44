/*
 * Command handler for 4GL code-view rows in the focused analysis page of an active analysis view,
 * working on the first selected row. The histogram command filters the static TUN4GLS model to the
 * row's library and routine, computes histogram data and shows it in a new detached histogram
 * subpage. The register-listing command starts listing registration: IDEAL rows register by system
 * and versions, all others by library as Natural.
 */
package com.ca.mat.handlers.analysis;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.CodeView4GLRowModel;
import com.ca.mat.views.AnalysisPagePresentationFactory;
import com.ca.mat.views.AnalysisView;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.IAnalysisSubpagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.subpages.HistogramSubpage;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class CodeView4GLNavigationHandler extends AbstractHandler {

    static final String cacopyright = "Copyright \u00a9 2015 CA";

    public Object execute(ExecutionEvent event) throws ExecutionException {

        IWorkbenchPart part = HandlerUtil.getActivePart(event);
        // The part check only gates the command; the page that is worked on comes from the
        // analysis manager's focus, not from the part itself.
        if (!(part instanceof AnalysisView)) {
            return null;
        }

        AnalysisPage page = Singletons.getAnalysisManager().getFocusedAnalysisPage();
        // any row selected?
        ISelection sel = page.getSelectionProvider().getSelection();
        if(!(sel instanceof StructuredSelection)) {
            return null;
        }
        // get only the first one for now
        StructuredSelection sSel = (StructuredSelection) sel;
        Object obj = sSel.getFirstElement();

        IAnalysisPagePresentation presentation = page.getPresentation();
        String dsn = presentation.getDSN();
        String profile = presentation.getProfile();
        String commandId = event.getCommand().getId();
        int type = presentation.getAnalysisType();

        if (obj instanceof CodeView4GLRowModel) {
            CodeView4GLRowModel rowModel = (CodeView4GLRowModel) obj;

            if (commandId.equals("com.ca.mat.commands.analysis.codeview4gl.histogram")) {
                String partName;
                // The filter map pairs each key with an array of values; here library and routine
                // each get one value taken from the selected row.
                MATTableModel model = Singletons.getAnalysisManager().getStaticModel("TUN4GLS");
                Map<String, Object []> args = new HashMap<String, Object[]>();

                // The language decides how the row is identified. IDEAL rows are named by system
                // and program, and their library filter value joins system and object version. Any
                // other language, including a null one, uses library and routine.
                if (rowModel.getLanguage() != null && rowModel.getLanguage().equals("IDEAL")) {
                    partName = rowModel.getLanguage() + " Histogram: " + "System "
                            + rowModel.getSystem() + " Program " + rowModel.getRoutine();
                    args.put("library", new Object[] { rowModel.getSystem() + rowModel.getObjectVersion() });
                    args.put("routine", new Object[] { rowModel.getRoutine() });
                } else {
                    partName = rowModel.getLanguage() + " Histogram: " + "Library "
                            + rowModel.getLibrary() + " Routine " + rowModel.getRoutine();
                    args.put("library", new Object[] { rowModel.getLibrary() });
                    args.put("routine", new Object[] { rowModel.getRoutine() });
                }

                model = model.filterBy(args);

                // The filtered model is replaced by the histogram computed from it for this
                // routine, analysis type and language, on the display of the calling thread.
                model = AnalysisUtils.calculateHistogram4GL(model, dsn, rowModel.getRoutine(),
                        type, rowModel.getLanguage(), Display.getCurrent());
                IAnalysisSubpagePresentation detachedView =
                    AnalysisPagePresentationFactory.showNewDetached(HistogramSubpage.class, 
                            "", dsn, type, presentation,
                    "com.ca.mat.help.histogram", model);
                detachedView.setPresentationName(partName);
                // The title built above names the detached view; the delay total and mode 0 are
                // set only when its current page really is a histogram subpage.
                if (detachedView.getCurrentPage() instanceof HistogramSubpage) {
                    HistogramSubpage hist = (HistogramSubpage) detachedView.getCurrentPage();
                    hist.setTotalDelay(rowModel.getTotal());
                    hist.setMode(0);
                }

            } else if (commandId
                    .equals("com.ca.mat.commands.codeview4gl.registerlisting")) {
                // This id lacks the analysis segment that the histogram id has, so both strings
                // must match exactly. IDEAL.equals also sends null languages to the generic
                // branch, which registers with a fixed Natural language.
                if ("IDEAL".equals(rowModel.getLanguage())) {
                    Singletons.getListingManager().startListingRegistrationIdeal(part.getSite().getShell(),
                            rowModel.getSystem(), rowModel.getRoutine(),
                            rowModel.getObjectVersion(), rowModel.getSourceVersion(), profile,
                            dsn);
                } else {
                    Singletons.getListingManager().startListingRegistration(part.getSite().getShell(),
                            rowModel.getLibrary(), rowModel.getRoutine(),
                            profile, dsn, "Natural");
                }

            }

        }
        return null;
    }

}
