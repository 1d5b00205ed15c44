/*
 * Deletes the data sets selected in the File Master tree on their server and reports the outcome.
 * execute collects the selected data sets and asks for confirmation if the server's preference
 * requires it. For each data set it then runs a RunGetDelete request under a busy cursor and reads
 * programReturnCode from the XML reply. On code 0 the tree entry is removed from the shared
 * FMServerTreeModel: for a VSAM cluster whose type is not T, its data and index entries go too.
 * The model is then saved. Other codes show a message or a retry prompt. Collected messages open
 * in a new report view, a summary dialog follows, and refreshDir selects toBeRemoved in the
 * directory list.
 */
package com.ca.filemaster.handlers;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMPVSAMDataset;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.runners.RunGetDelete;
import com.ca.filemaster.views.directorylist.DirectoryListView;
import com.ca.filemaster.views.report.ReportView;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class deletes data sets under the File Master node
 *
 *
 */
public class DeleteDSNHandler extends AbstractHandler implements IElementUpdater {

  // context
  TT_TreeItem toBeRemoved = null;
  /**
   * The event of the current execute call, kept so refreshDir can resolve the active workbench
   * window; refreshDir therefore depends on execute having stored it first.
   */
  ExecutionEvent event;

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    this.event = event;
    ISelection sel = HandlerUtil.getCurrentSelection(event);

    // The cast throws ClassCastException if the current selection is not an IStructuredSelection.
    IStructuredSelection selection = (IStructuredSelection) sel;
    FMServerTreeModel fmModel = FMServerTreeModel.getInstance();
    // Report lines gathered in processing order across all data sets, shown in a report view once
    // the loop ends.
    ArrayList<String> contentAL = new ArrayList<String>();
    if (selection.isEmpty()) {
      return null;
    }

    Object object = selection.getFirstElement();
    TT_TreeItem treeItem = (TT_TreeItem) object;
    // The server comes from the parent of the first selected item only, so every selected data set
    // is deleted on that one server.
    FileMasterServer server = (FileMasterServer) treeItem.getParent().getServer();
    // When the server's confirm-delete preference is off, showDialog is false, result keeps its
    // default of true and deletion runs without asking.
    boolean showDialog = server.getFmpPreferences().getFmDefaultPrefs().isConfirmDeleteDataset();
    int successDeletes = 0;

    if (selection.isEmpty()) {
      return null;
    }

    ArrayList<FileMasterDataset> list = new ArrayList<FileMasterDataset>(selection.size());
    Iterator<?> it = selection.iterator();
    while (it.hasNext()) {
      Object item = it.next();
      if (item instanceof TT_TreeItem) {
        // Items whose value is null are skipped and never reach the delete loop.
        FileMasterDataset dataset = (FileMasterDataset) ((TT_TreeItem) item).getValue();
        if (dataset != null) {
          list.add(dataset);
        }
      }
    }

    boolean result = true;// default
    if (list.size() == 0) {
      return null;
    }

    String question = null;
    if (list.size() > 1) {
      if (showDialog) {
        // For several items the count shown is the selection size, e.g. three selected rows give
        // "Do you want to delete these 3 items?".
        question = String.format("Do you want to delete these %d items?", (Object[]) new Integer[] {selection.size()});
        result = MessageDialog.openConfirm(null, "Confirm Delete", question);
      }
    } else {
      if (showDialog) {
        Object target = list.get(0);
        String deleteItem = "data set";
        question = String.format("Do you want to delete %s: %s? ", (Object[]) new String[] {deleteItem, target.toString()});
        result = MessageDialog.openConfirm(null, "Confirm Delete", question);
      }
    }

    if (result) {


      for (int count = 0; count < list.size(); count++) {
        FileMasterDataset dsnToDel = list.get(count);

        // The data set's details are fetched before it is deleted, because its organisation and
        // type are needed afterwards to find VSAM data and index entries.
        FileMasterDataset dataSet = CommonMFCalls.getFQDSN(dsnToDel.getName(), "", server);


        // The third argument is false on this first attempt and true in the retry that runs after
        // the user answers Yes to the prompt below.
        RunGetDelete runner = new RunGetDelete(dsnToDel, server, false);
        // Run the delete request while showing the busy cursor
        BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);

        // A null reply skips this data set: nothing is added to the report and it is not counted
        // as deleted.
        XMLRequest xml = runner.getXml();


        if (xml != null) {
          Element element = xml.getRoot();
          NodeList retCode = element.getElementsByTagName("DSNUtilityResponse");
          // Only the first DSNUtilityResponse element is read for the return code.
          String pgmRetCode = ((Element) retCode.item(0)).getAttribute("programReturnCode");

          String message = "";
          NodeList messages = element.getElementsByTagName("Message");
          NodeList nodes = element.getElementsByTagName("Line");

          // Joins the first child text of every Message element with no separator, e.g. messages
          // "A" and "B" give "AB".
          for (int i = 0; i < messages.getLength(); i++) {
            Node msgNode = messages.item(i);
            Element msgElement = (Element) msgNode;
            NodeList msgList = msgElement.getChildNodes();
            Node msgValue = msgList.item(0);
            message += msgValue.getNodeValue();
          }
          if (pgmRetCode.equals("0")) {
            successDeletes++;

            // The tree entry is looked up in dlistMap by the hash code of the server UUID string
            // joined with the data set name; the same key form is built below for the VSAM data
            // and index components.
            toBeRemoved = fmModel.removeItem(fmModel.dlistMap.get((server.getUUIDString() + dsnToDel.getName()).hashCode()));


            // Each VSAM component entry is removed only when dlistMap holds an entry for its key.
            if (dataSet.getDsOrg().equalsIgnoreCase("VSAM") && !dataSet.getDsType().equalsIgnoreCase("T")) // IF VSAM MAKE SURE
                                                                                                           // INDEX AND DATA
                                                                                                           // ARE NOT
                                                                                                           // DISPLAYED IF
                                                                                                           // VSAM IS
                                                                                                           // DELETED.
            {
              FMPVSAMDataset vsamDSN = (FMPVSAMDataset) dataSet;
              if (fmModel.dlistMap.get((server.getUUIDString() + vsamDSN.getData()).hashCode()) != null) {
                fmModel.removeItem(fmModel.dlistMap.get((server.getUUIDString() + vsamDSN.getData()).hashCode()));
              }
              if (fmModel.dlistMap.get((server.getUUIDString() + vsamDSN.getIndex()).hashCode()) != null) {
                fmModel.removeItem(fmModel.dlistMap.get((server.getUUIDString() + vsamDSN.getIndex()).hashCode()));
              }
            } // VSAM CHECK End
            // The model is saved after each successful delete rather than once after the loop.
            fmModel.save();


            contentAL.add(message);
          } // RC=0 ends
          else if (pgmRetCode.equals("12")) {

            // Return code 12 shows the message, then adds each Line element's text to the report
            // followed by the message, and moves on to the next data set.
            MessageDialog.openInformation(null, "Delete Data set", message);
            if (nodes.getLength() > 0) {
              for (int i = 0; i < nodes.getLength(); i++) {
                Element lineElement = (Element) nodes.item(i);
                String line = new String();
                line = getTagValue("Line", lineElement);
                contentAL.add(line);
              }
            }

            contentAL.add(message);

          } else {
            // Any other return code offers the reply message with Yes, No and Cancel; dialog.open
            // returns the button index 0, 1 or 2, which selects the branch below.
            MessageDialog dialog = new MessageDialog(null, "Confirm Delete", null, message, MessageDialog.QUESTION,
                new String[] {"Yes", "No", "Cancel"}, 0);

            int result1 = dialog.open();

            if (result1 == 0) {
              RunGetDelete runner1 = new RunGetDelete(dsnToDel, server, true);

              BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner1);

              XMLRequest xml1 = runner1.getXml();
              if (xml1 != null) {
                Element element1 = xml1.getRoot();
                NodeList retCode1 = element1.getElementsByTagName("DSNUtilityResponse");
                String pgmRetCode1 = ((Element) retCode1.item(0)).getAttribute("programReturnCode");

                if (pgmRetCode1.equals("0")) {
                  successDeletes++;

                  // On retry success the data set's own tree entry is removed and the model saved,
                  // with a fixed success line added to the report.
                  toBeRemoved = fmModel.removeItem(fmModel.dlistMap.get((server.getUUIDString() + dsnToDel.getName()).hashCode()));
                  fmModel.save();
                  String message1 = dsnToDel + " has been deleted successfully.";
                  contentAL.add(message1);
                } else {
                  String message1 = "";
                  NodeList messages1 = element1.getElementsByTagName("Message");
                  for (int i = 0; i < messages1.getLength(); i++) {
                    Node msgNode = messages1.item(i);
                    Element msgElement = (Element) msgNode;
                    NodeList msgList = msgElement.getChildNodes();
                    Node msgValue = msgList.item(0);
                    message1 += msgValue.getNodeValue();
                  }
                  // A failed retry shows the error and returns true at once, so the remaining data
                  // sets, the report view, the summary and the refresh are all skipped.
                  TT_ErrorDialog.openError(null, "Error", "Return Code: " + pgmRetCode1, new Throwable(message1));
                  return true;
                }
              }
            }

            else if (result1 == 1) {
              // No leaves this data set in place, records that in the report and continues with
              // the next one.
              String message2 = dsnToDel + " has an expiration date and has not been deleted.";
              contentAL.add(message2);
            }


            else { // Cancel or dialog closed: stop deleting the remaining data sets
              String message3 = dsnToDel + " has not been deleted";
              contentAL.add(message3);

              break;// FOR LOOP

            }
          }
        }
      } // for


      // The report receives every collected line, including the server messages from successful
      // deletes.
      updateReportsView(contentAL.toArray(new String[contentAL.size()]));
      // The count of the total appears only when more than one delete succeeded, e.g. 2 of 3 gives
      // "2 out of 3 data sets were successfully deleted."; 0 or 1 uses the singular wording.
      if (successDeletes > 1) {
        MessageDialog.openInformation(null, "Delete Data set",
            successDeletes + " out of " + list.size() + " data sets were successfully deleted.");
      } else {
        MessageDialog.openInformation(null, "Delete Data set", successDeletes + " data set was successfully deleted.");
      }
      // Runs after the report and summary so the directory list shows the model as changed by this
      // command.
      refreshDir();
      return null;
    }
    return null;

  }

  @SuppressWarnings("rawtypes")
  @Override
  public void updateElement(UIElement element, Map parameters) {
  }


  /**
   * Returns the text of the element's first child node, or an empty string when it has none; the
   * tag name argument is not used.
   */
  private static String getTagValue(String sTag, Element eElement) {
    NodeList nlList = eElement.getChildNodes();
    Node nValue = nlList.item(0);
    if (nValue != null) {
      return nValue.getNodeValue();
    }
    return "";
  }

  /**
   * Opens a new reports view instance under a random secondary id, so each call gets its own view,
   * and passes it the report lines.
   */
  public void updateReportsView(String[] content) {
    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    IWorkbenchPage page = window.getActivePage();
    try {
      if (!content.toString().isEmpty()) {
        IViewPart view = page.showView("com.ca.filemaster.views.reportsview", UUID.randomUUID().toString(), IWorkbenchPage.VIEW_ACTIVATE);
        if (view instanceof ReportView) {
          ((ReportView) view).updateReportViewer(content);
        }
      }
    } catch (PartInitException e) {
      e.printStackTrace();
    }
  }

  /**
   * Shows the directory list view, fully refreshes its tree and, if an item was recorded, selects
   * and reveals it before focusing the view.
   */
  public void refreshDir() {
    try {

      IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
      IWorkbenchPage page = window.getActivePage();
      IViewPart view = page.showView("com.ca.filemaster.views.directorylist");
      if (view instanceof DirectoryListView) {
        TreeViewer viewer = ((DirectoryListView) view).getViewer();
        if (viewer != null) {
          viewer.refresh(true);
        }
        // toBeRemoved holds what removeItem returned for the most recent successful delete handled
        // by this handler instance; it stays null until one succeeds.
        TT_TreeItem selectionIndex = toBeRemoved;
        if (selectionIndex != null) {
          viewer.setSelection(new StructuredSelection(selectionIndex), true);
        }
        view.setFocus();
      }
    } catch (ExecutionException e) {
      e.printStackTrace();
    } catch (PartInitException e) {
      e.printStackTrace();
    }
  }

}
