/*
 * Drills down through buffer pool views: a pool row opens its pool details, and a pool detail row
 * opens the data sets of that pool. Each step loads a named section for the current data set and
 * analysis type, filters it by values from the selected row, and opens it in a detached subpage
 * whose header is set from that row. The two cases are checked one after the other, and each
 * returns as soon as its view is open.
 */
package com.ca.mat.handlers.analysis;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.PoolDetailRowModel;
import com.ca.mat.rowmodels.PoolViewRowModel;
import com.ca.mat.views.AnalysisPagePresentationFactory;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.IAnalysisSubpagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.subpages.PoolDatasetSubpage;
import com.ca.mat.views.subpages.PoolDetailSubpage;

import java.util.HashMap;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * The Class PoolViewNavigationHandler.
 */
public class PoolViewNavigationHandler extends AbstractHandler {

    /**
     * The cacopyright.
     */
    final static String cacopyright = "Copyright \u00A9 2015 Example Corp";

    public Object execute(ExecutionEvent event) throws ExecutionException {
        String commandId = event.getCommand().getId();
        AnalysisPage page = Singletons.getAnalysisManager().getFocusedAnalysisPage();
        ISelection sel = page.getSelectionProvider().getSelection();
        // A selection that is not structured has no row to act on, so the command does nothing.
        if (!(sel instanceof StructuredSelection)) {
            return null;
        }

        StructuredSelection sSel = (StructuredSelection) sel;
        // Only the first selected element is used.
        Object obj = sSel.getFirstElement();

        IAnalysisPagePresentation presentation = page.getPresentation();
        int type = presentation.getAnalysisType();
        String dsn = presentation.getDSN();
        presentation.getProfile();

        if(obj instanceof PoolViewRowModel){

            PoolViewRowModel rowModel = (PoolViewRowModel) obj;

            // Pool details need both a pool row and the pool-details command; a pool row with any
            // other command falls through to the detail-row check and then returns null.
            if (commandId.equals("com.ca.mat.commands.analysis.poolview.pooldetails")) {
                // The section name is also passed to the subpage factory as its second argument.
                String section = "BufferPoolDetails";
                MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, section, type);
                // Detail rows are narrowed to the selected pool's group and type.
                HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
                arguments.put("poolgrp", new Object[]{ rowModel.getGroup() });
                arguments.put("pooltype", new Object[]{ rowModel.getType() });

                // A missing model is not filtered and is passed on as null.
                if(model != null)
                    model = model.filterBy(arguments);

                final IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory
                        .showNewDetached(PoolDetailSubpage.class, section, dsn, type, presentation, "com.ca.mat.help.pooldetail", model);

                detachedView.setPresentationName("Shared Pools");
                ((PoolDetailSubpage)detachedView.getCurrentPage()).setHeaderText(rowModel);

                return null;

            }
        }

        if(obj instanceof PoolDetailRowModel){

            PoolDetailRowModel rowModel = (PoolDetailRowModel) obj;

            // Pool data sets need a pool detail row and the pool-datasets command; any other
            // pairing ends with null below.
            if (commandId.equals("com.ca.mat.commands.analysis.poolview.pooldatasets")) {
                String section = "BufferPoolDSN";
                MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, section, type);
                HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
                // Data sets are narrowed to the selected row's pool key alone.
                arguments.put("poolkey", new Object[]{ rowModel.getPoolKey() });

                if(model != null)
                    model = model.filterBy(arguments);

                final IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory
                        .showNewDetached(PoolDatasetSubpage.class, section, dsn, type, presentation, "com.ca.mat.help.pooldataset", model);
                detachedView.setPresentationName("Pooled Data Sets");
                ((PoolDatasetSubpage)detachedView.getCurrentPage()).setHeaderText(rowModel);

                return null;
            }
        }

        // Reached when no case matched; the command has no visible effect.
        return null;
    }
}
