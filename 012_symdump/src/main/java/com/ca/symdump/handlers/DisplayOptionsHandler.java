package com.ca.symdump.handlers;

import com.ca.symdump.BuildDocument;
import com.ca.symdump.RunGetOptions;
import com.ca.symdump.SymDumpProfileNode;
import com.ca.symdump.views.options.OptionsView;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import com.ca.testingtools.ui.views.profile.ProfileView;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Opens or reuses an options view for the selected profile, fetching options from the server only
 * when the view is missing or the profile has none yet.
 */
public class DisplayOptionsHandler extends AbstractHandler {
    final static String cacopyright = "Copyright \u00A9 2016 Example Corp"; //$NON-NLS-1$
    private static final String sourceClass = DisplayOptionsHandler.class.getName();
    Logger log = Logger.getLogger(sourceClass);
    Level baseLevel = log.getLevel();

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        /*
         * Can't assume selection is viable...
         */
        IWorkbenchPart part = HandlerUtil.getActivePart(event);
        boolean done = false;
        if ((part instanceof ProfileView)) {
            ISelection sel = HandlerUtil.getCurrentSelection(event);
            if (!(sel instanceof IStructuredSelection) || sel.isEmpty()) {
                return null;
            }

            Object obj = ((IStructuredSelection) sel).getFirstElement();
            if (obj instanceof TT_TreeItem) {
                TT_TreeItem item = (TT_TreeItem) obj;
                // Assumes every tree item in the profile view holds a SymDumpProfileNode; any
                // other value throws a class cast error.
                SymDumpProfileNode node = (SymDumpProfileNode)item.getValue();
                IWorkbenchPage page = part.getSite().getPage();
                TTServer server = item.getServer();
                /*
                 * Secondary ID for the view, built from the server hash code and the profile name.
                 */
                String secondaryID = String.format("%d%s", server.hashCode(), //$NON-NLS-1$
                        item.getName());
                /*
                 * We need to know if there is a view with this name & secondaryID
                 */
                IViewReference viewRef = 
                        page.findViewReference("com.ca.symdump.ui.views.optionsview", secondaryID); //$NON-NLS-1$
                IViewPart viewPart = null;
               /*
                * check to see if view is already up
                */
                if (viewRef != null) {
                    viewPart = viewRef.getView(true);
                    /*
                     * check to see if we already have options for this profile : nothing to do...
                     */
                    if (viewPart instanceof OptionsView) {
                        if (node.hasOptions()) {
                            done = true;
                        }
                    } else {
                        /*
                         * The view registered under this ID is not an options view
                         */
                        log.log(Level.FINE, "view not right class"); //$NON-NLS-1$
                        // A foreign view under this ID is left alone rather than replaced.
                        done = true;
                    }
                }
                if (!done) {
                    /*
                     * Need to get details from server...
                     */
                    RunGetOptions runner = new RunGetOptions(node);
                    // Runs the request on the UI thread behind a busy cursor, so the result is
                    // ready on the next line.
                    BusyIndicator.showWhile(part.getSite().getShell().getDisplay(), runner);
                    XMLRequest xml = runner.getXml();
                    // No reply when the node is not enabled (CAVHCONF); getOptions has reported it.
                    if (xml == null) {
                        return null;
                    }
                    int result = xml.getErrorLevel();
                    if (result != 0) {
                        /*
                         * Should display warning
                         */
                        String title = "Request Failed for " + server.getText(); //$NON-NLS-1$
                        // Error levels below 8 are shown as warnings, 8 and above as errors;
                        // nothing is built in either case.
                        if (result < 8) {
                            MessageDialog.openWarning(null, title, xml.getErrorMessage());
                        } else {
                            TT_ErrorDialog.openError(null, title, xml.getErrorMessage());
                        }
                        return null;
                    }
                    viewPart = buildView(page, xml, node, secondaryID, String.format("%s - %s Options in effect", //$NON-NLS-1$
                            server.getName(), item.getName().trim().toUpperCase()));

                }
                /*
                 * make sure view is on top
                 */
                page.activate(viewPart);
                page.activate(part);

            }

        }
        return null;
    }

    /**
     * Build the view for the options file, and set up the node with a link to the view
     * 
     * @param page  Used to open the view
     * @param xml  XML that is the "response" for the request
     * @param node  The node that represents the profile 
     * @param secondaryID The secondary ID for this view
     * @param title The text for the view title
     * @return  view part, if built
     */
    protected IViewPart buildView(IWorkbenchPage page, XMLRequest xml, SymDumpProfileNode node, 
            String secondaryID, String title) {
        try {
            IViewPart viewPart = page.showView("com.ca.symdump.ui.views.optionsview", secondaryID, IWorkbenchPage.VIEW_ACTIVATE); //$NON-NLS-1$
            // On a wrong view type the node is not linked, so the next request fetches again.
            if (!(viewPart instanceof OptionsView)) {
                return null;
            }
            OptionsView viewer = (OptionsView) viewPart;
            Document document = BuildDocument.buildDocument(xml);
            node.setOptionsView(viewPart);
            viewer.setContent(document, title);
            return viewPart;
        } catch (PartInitException e) {
            log.log(Level.INFO, e.getClass().getSimpleName(), e);
        }

        return null;
    }
}
