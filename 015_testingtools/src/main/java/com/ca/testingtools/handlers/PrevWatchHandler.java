/*
 * Takes the first selected block in the watch view and asks that block's memory manager for the
 * block one chunk before it. The new block is added to the watch view and focus goes back to the
 * part that raised the command. The chunk size comes from the plugin's instance-scope preference
 * store. execute creates that store on every call before getChunk reads it, so getChunk depends on
 * execute having run first. Failures while reading memory or opening the view are logged and never
 * rethrown.
 */
package com.ca.testingtools.handlers;

import com.ca.testingtools.common.MFAddress;
import com.ca.testingtools.core.Data;
import com.ca.testingtools.core.IMemoryManager;
import com.ca.testingtools.ui.views.datawatch.WatchData;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class PrevWatchHandler extends AbstractHandler
{
    static final String cacopyright = "Copyright \u00a9 2016 Example Corp";
	private static final String sourceClass = PrevWatchHandler.class.getName();

	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();
	private ScopedPreferenceStore store;

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException
    {
    	// The store is rebuilt on every call so the chunksize preference is read fresh. getChunk
    	// uses this field, so it must be set here before any call to getChunk.
    	store = new ScopedPreferenceStore(InstanceScope.INSTANCE, "com.ca.testingtools");


    	// can we get a current selection - like a menu selection?
        ISelection sel = HandlerUtil.getCurrentSelection(event);
        // Only a structured selection made inside the WatchData view is handled. Anything else
        // returns null and changes nothing.
        if (!(sel instanceof IStructuredSelection))
            return null;
        IWorkbenchPart part = HandlerUtil.getActivePart(event);
        if (part instanceof WatchData == false)
            return null;

        IStructuredSelection selection = (IStructuredSelection) sel;

        Object obj = selection.getFirstElement();
        if (obj instanceof Data == false)
            return null;

        Data data = (Data) obj;

        MFAddress mfaddress = data.getAddress();
	    // The new address is the selected block's address less the chunk size. getChunk is read
	    // again for the request below, so both reads give the same size unless the preference
	    // changes in between.
	    MFAddress newAddress = mfaddress.subtract(getChunk());

        IMemoryManager manager = data.getMemoryManager();

        try
        {
		    Data newData = manager.getMemory(newAddress, getChunk());
	        // No storage at that address (null) or an empty block reaches the warning.
	        if (newData == null || newData.isEmpty())
			{
				MessageDialog.openWarning(part.getSite().getShell(), "Previous data to Watch View", String.format("Data at %s is not available", newAddress.toString()));
				return null;
			}

			// Before it is shown, the new block takes its address as its title, a stride of 32,
			// and the owner of the block it was stepped back from.
			newData.setTitle(newAddress.toString());
			newData.setStride(32);
			newData.setOwner(data.getOwner());

			IWorkbenchWindow watchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

			IWorkbenchPage page = watchWindow.getActivePage();

			// showView opens the watch view if needed. The block is only added when the returned
			// part really is a WatchData.
			IViewPart viewPart = page.showView("com.ca.testingtools.ui.views.watchdataview");
			if (viewPart instanceof WatchData)
			{
				WatchData viewer = (WatchData) viewPart;
				viewer.addContent(new Data[]
					{ newData });
			}
			// The watch view is brought to the top first. Then the part that raised the command is
			// activated again, so focus ends where the user started.
			page.activate(viewPart);
			page.bringToTop(viewPart);

			page.activate(part);
        }
        catch (PartInitException e)
		{
        	log.log(Level.WARNING, "Unexpected failure", e);
		}
        catch (Exception e)
        {
            log.log(Level.INFO, e.getClass().getSimpleName(), e);
        }
		return null;
    }

    private int getChunk()
    {
    	// If chunksize has no stored or default value, the preference store returns 0. The address
    	// then stays the same, and the request asks for a zero-size block.
    	int size = store.getInt("chunksize");
	    return size;
    }
}
