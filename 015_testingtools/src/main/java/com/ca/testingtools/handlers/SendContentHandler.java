/*
 * Sends the datasets and nodes chosen under the selected tree items to the views named by their
 * profile nodes. execute fills two fields through buildTargets: a list of distinct datasets, and a
 * map from view id to node list. It then checks the datasets with ValidateCredentials against the
 * server of the first selected item. On success it schedules one ShowViewJob per view, which opens
 * that view and passes it its nodes. Both fields are reset at the start of each execute, and any
 * validation error is shown in a dialog and stops the send.
 */
package com.ca.testingtools.handlers;

import com.ca.testingtools.common.TTException;
import com.ca.testingtools.core.Dataset;
import com.ca.testingtools.core.IProfileSetContent;
import com.ca.testingtools.core.NodeChild;
import com.ca.testingtools.core.ProfileNode;
import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.core.ValidateCredentials;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.Element;

public class SendContentHandler extends AbstractHandler implements IElementUpdater
{
    static String cacopyright = "Copyright (c) 2016 Example Corp";
    /**
     * Maps a view id, read from a profile node's viewtarget attribute, to the distinct nodes to
     * show in that view. The map is replaced on every execute.
     */
    private HashMap<String, ArrayList<NodeChild>> targets;
    /**
     * Holds the distinct datasets found among the collected nodes. It is cleared on every execute
     * and passed to validation as an array.
     */
    private ArrayList<Dataset> datasets = new ArrayList<Dataset>();

    /* (non-Javadoc)
     * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException
    {
        ISelection sel = HandlerUtil.getCurrentSelection(event);
        if (!(sel instanceof IStructuredSelection))
            return null;

        IStructuredSelection selection = (IStructuredSelection) sel;
        if (selection.isEmpty())
            return null;
        List<?> elements = selection.toList();
        targets = new HashMap<String, ArrayList<NodeChild>>();
        datasets.clear();
        int size = elements.size();
        int index = 0;
        // A single selected item that is itself a node child is sent whole: buildTargets is
        // forced, so its node children count whether checked or not. index then moves to 1 so the
        // loop below skips that item. In every other case each selected item, from index 0, adds
        // only its checked children.
        if (size == 1)
        {
            Object element = elements.get(0);
            if (element instanceof TT_TreeItem)
            {
                Object result = ((TT_TreeItem) element).getAdapter(NodeChild.class);
                if (result != null)
                {
                    index += 1;
                    buildTargets((TT_TreeItem) element, true);
                }
            }
        }
        for (; index < size; index++)
        {
            TT_TreeItem element = (TT_TreeItem) elements.get(index);
            buildTargets(element, false);
        }
        // Only the first selected item's server is used for validation. If getLogonUser throws
        // TTException, the command ends with CANCEL_STATUS and nothing is sent.
        TTServer server = ((TT_TreeItem) elements.get(0)).getServer();
        try
        {
            server.getLogonUser();
        }
        catch (TTException ee)
        {
            return Status.CANCEL_STATUS;
        }

        ValidateCredentials validate = new ValidateCredentials(server, datasets.toArray(new Dataset[datasets.size()]));

        // A non-zero result from validate.run means validation failed, and no view job is
        // scheduled.
        int result = validate.run(false);
        if (result != 0)
        {
            ArrayList<Element> errors = validate.getErrorElements();
            // When there are no error elements, the overall error message is shown once. Otherwise
            // one dialog opens for each DSN element, showing its error level, message and dataset
            // name. Elements with other tags are skipped.
            if (errors.size() == 0)
            {
                String msg = validate.getErrorMessage();
                TT_ErrorDialog.openError(null, "Error attempting to validate datasets", msg);
                return null;
            }
            for (Element element : errors)
            {
                String tag = element.getTagName();
                if (tag.equals("DSN"))
                {
                    String dsn = element.getAttribute("name");
                    String msg = String.format("Error %s %s\n%s", element.getAttribute("errorlevel"), element.getAttribute("msg"), dsn);
                    TT_ErrorDialog.openError(null, "Dataset Error", msg, new Throwable("Dataset name mispelled\nDataset not defined\nDataset Deleted"));
                }
            }
            return null;
        }

        // One UI job is scheduled for each view id, so each target view is opened and filled by
        // its own job.
        for (Map.Entry<String, ArrayList<NodeChild>> set : targets.entrySet())
        {
            ShowViewJob j = new ShowViewJob(set.getKey(), set.getValue());
            j.schedule();
        }

        return null;
    }

    /**
     * Collects the checked node children of selectedItem (all of them when force is set)
     * into the datasets and view targets.
     */
    private void buildTargets(TT_TreeItem selectedItem, boolean force)
    {
        ArrayList<TT_TreeItem> nodeChildren = selectedItem.getAllChildren(NodeChild.class);
        for (TT_TreeItem item : nodeChildren)
        {
            // Only checked children are collected, unless force is set.
            if (force || item.isChecked())
            {
                NodeChild node = item.getAdapter(NodeChild.class);
                if (node instanceof Dataset)
                {
                    Dataset dataset = (Dataset) node;
                    // contains compares with equals, so a dataset reached through several selected
                    // items is validated only once.
                    if (datasets.contains(dataset) == false)
                        datasets.add((Dataset) node);
                }
                // The target view comes from the ProfileNode item that getParent returns. A child
                // with no such item is still collected as a dataset, if it is one, but is sent to
                // no view.
                TT_TreeItem profileNode = item.getParent(ProfileNode.class);
                if (profileNode != null)
                {
                    Element element = profileNode.getElement();
                    String view = element.getAttribute("viewtarget");
                    if (view != null)
                    {
                        // A view's node list is created the first time that view id is seen, and
                        // it keeps each node only once.
                        if (targets.containsKey(view) == false)
                            targets.put(view, new ArrayList<NodeChild>());
                        List<NodeChild> nodes = targets.get(view);
                        if (nodes.contains(node) == false)
                            nodes.add(node);
                    }
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.commands.IElementUpdater#updateElement(org.eclipse.ui.menus.UIElement, java.util.Map)
     */
    @Override
    public void updateElement(UIElement element, Map parameters)
    {
    }


    /**
     * A UI-thread job, named after the view id it shows. It opens view key and, when that view
     * implements IProfileSetContent, hands it the nodes as an array with the flag true.
     */
    public class ShowViewJob extends UIJob
    {

        private String key;
        private ArrayList<NodeChild> value;

        /**
         * @param key the id of the view to show, also used as the job name
         */
        public ShowViewJob(String key, ArrayList<NodeChild> value)
        {
            super(key);
            this.key = key;
            this.value = value;
        }

        /* (non-Javadoc)
         * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
         */
        @Override
        public IStatus runInUIThread(IProgressMonitor monitor)
        {
            // If the view fails to open, the error is ignored and the job still returns an OK
            // status.
            try
            {
                IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

                IWorkbenchPage page = window.getActivePage();

                IViewPart part = page.showView(key);
                if (part instanceof IProfileSetContent)
                {
                    IProfileSetContent viewer = (IProfileSetContent) part;
                    viewer.setContent(value.toArray(new NodeChild[value.size()]), true);
                }

            }
            catch (PartInitException e)
            {
            }
            return new Status(IStatus.OK, "com.ca.testingtools", IStatus.OK, "done", null);
        }

    }


}
