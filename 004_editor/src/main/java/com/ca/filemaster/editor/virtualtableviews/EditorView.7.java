package com.ca.filemaster.editor.virtualtableviews;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterSession;
import com.ca.filemaster.common.LineRange;
import com.ca.filemaster.editor.pricommands.wizards.FindPrimaryCommandWizard;
import com.ca.filemaster.editor.ui.wizards.EditorWizard;
import com.ca.filemaster.editor.ui.wizards.EditorWizardPageTwo;
import com.ca.filemaster.runners.RunLineInsert;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.ArrayList;
import java.util.HashMap;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.w3c.dom.Element;

public class EditorView extends ViewPart implements ISelectionListener, IPropertyListener, IPropertyChangeListener, ISaveablePart {
  private StackLayout layout;
  private Composite container;
  private SingleRecordFormatMode singleRecordFormatMode;
  private MultiRecordFormatMode multiRecordFormatMode;
  private String secondary;
  public static FileMasterServer server;
  public static String uuid;
  private Composite charContainer, srfContainer, mrfContainer;
  private CharFormatMode charFormatMode;
  private FileMasterDataset[] dataSets;
  public int CRF = 0;
  public int SRF = 1;
  public int MRF = 2;
    
  private int displayMode;
  private String hexOn = "N";
  public HashMap<Integer, FileMasterSession> sessionMap = new HashMap<Integer, FileMasterSession>();
  protected FileMasterSession session;
  private MenuManager popupMenuMgr;
  private boolean isDirty = false;
  private ArrayList<LineRange> selectedRanges;
  private MenuManager recordMenuManager;
  
  private boolean isLineCommand = false;

  protected int preserveCharTopIndex = -1;
  private boolean isDeleteAll = false;
  private boolean hexModeToggled = false;
  private FindPrimaryCommandWizard wizard;
  
  public void insert(int numberOfRecords, int recordLength, boolean isVariableLength, boolean isBefore) {
    // SRF returns here, so the SRF branches below never run for an insert.
    if (isCellEditorActive() || displayMode == SRF) {// Do nothing
      return;
    }
    String mode = "";
    ArrayList<LineRange> selectedRanges = null;
      
    cancelMoveCopyIfPending();
    if (displayMode == CRF) { // insert lines for CRF mode
      mode = "C";
      charFormatMode.setSelectionData();
      selectedRanges = charFormatMode.getSelectedRanges(); 
    }
    else if (displayMode == SRF) { // insert lines for SRF mode
      mode = "S";
    }
    else if (displayMode == MRF) { // insert lines for MRF mode
      mode = "M";
      selectedRanges = multiRecordFormatMode.getSelectedRanges();
    }
    // The insert flag is set on the multi record view whenever it exists, even when the insert
    // runs from character mode.
    if (multiRecordFormatMode != null) {
      multiRecordFormatMode.setInsert(true);
    }
    
    if (isBefore) {
      // Inserting before the selection starts one record earlier, so a selection starting at
      // record 5 inserts after record 4; start 0 gives -1 and is clamped to 0. Only the first
      // range is changed, and it is narrowed to that single record.
      int start = selectedRanges.get(0).getStart() - 1;
        if (start < 0) { // clamp to the first record
          start = 0;
        }
      selectedRanges.get(0).setStart(start);
      selectedRanges.get(0).setEnd(start);
    }

    IWorkbench wb = PlatformUI.getWorkbench();
    IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
    IWorkbenchPage page = win.getActivePage();
    IWorkbenchPart workbenchPart = page.getActivePart();
    IWorkbenchPartSite workbenchPartSite = workbenchPart.getSite();
    
    // The server and uuid are looked up from the active part's secondary id and stored in the
    // static fields, so every EditorView shares the values set by the most recent call.
    String secondaryId = ((IViewSite)workbenchPartSite).getSecondaryId();
    uuid = getUUID(secondaryId);
    server = getServer(secondaryId);
    
    RunLineInsert lineInsert;
    if (isVariableLength) {
      lineInsert = new RunLineInsert(server, uuid, mode, hexOn, selectedRanges, numberOfRecords, recordLength);
    } else {
      lineInsert = new RunLineInsert(server, uuid, mode, hexOn, selectedRanges, numberOfRecords);
    }
    BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), lineInsert);
    XMLRequest xmlResponse = lineInsert.getXml();
    Element reqElement = xmlResponse.getRoot();
    // The missing session check uses the response root before the null test further down, so a
    // null response fails here rather than reaching the else branch.
    handleMissingSession(reqElement, page, secondaryId);
    // isLineCommand stays true while the display is refreshed, which makes updateCharEditViewer
    // keep its existing container in hex off mode when records are loaded and this is not a delete
    // all. It is reset after the branches below.
    isLineCommand = true;
    
    if ((xmlResponse != null) && (xmlResponse.getRoot().getNodeName().equals("GUIResponse"))) {
      if (displayMode == CRF) {
        charFormatMode.setUpdateCurrentDisplay(true);
        // The page size statics are set to the new total, so after an insert of 3 into 100 records
        // both CharFormatMode.PAGE_SIZE and ORIGINAL_PAGE_SIZE become 103.
        int newReordCount = session.getRecordCount() + numberOfRecords;
        session.setRecordCount(newReordCount);
        CharFormatMode.ORIGINAL_PAGE_SIZE = newReordCount;
        CharFormatMode.PAGE_SIZE = newReordCount;
        setPageSizeAndCount(server, uuid, mode);
        charFormatMode.increaseRecordCount(numberOfRecords);
        updateCharEditViewer(xmlResponse);
        if (multiRecordFormatMode != null) {
          multiRecordFormatMode.setXmlResponse(null); 
        }
        charFormatMode.getTableViewer().setSelection(null);
        charFormatMode.setCallMF(true);
      }
      else if (displayMode == SRF)  {
        updateSRFEditViewer(xmlResponse);
      }
      else if (displayMode == MRF) {
        // A record count of 0 means the MRF view has no records yet, so it is built here and takes
        // the inserted count as its whole count instead of adding to it.
        if (session.getRecordCount() == 0) { // Open MRF for the first time
          session.setRecordCount(numberOfRecords);
          multiRecordFormatMode = new MultiRecordFormatMode(container, this);
          setPageSizeAndCount(server, uuid, mode);
          mrfContainer = multiRecordFormatMode.getContainer();
          PlatformUI.getWorkbench().getHelpSystem().setHelp(multiRecordFormatMode.getTableViewer().getControl(), "com.ca.filemaster.help.editView");
          updateMRFEditViewer(xmlResponse);
          // setToMRFMode gets the original response, not the MF reply, in both branches.
          setToMRFMode(xmlResponse, secondaryId, hexOn);
        }
        else {
          multiRecordFormatMode.setUpdateCurrentDisplay(true);
          session.setRecordCount(session.getRecordCount() + numberOfRecords);
          setPageSizeAndCount(server, uuid, mode);
          multiRecordFormatMode.increaseRecordCount(numberOfRecords);
          updateMRFEditViewer(xmlResponse);
        }
        multiRecordFormatMode.getTableViewer().setSelection(null);
      }
      setDirty(true);
      isDirty = true;
    }
    else if ((xmlResponse != null) && (xmlResponse.getRoot().getNodeName().equals("MFRequest"))) {
      XMLRequest xmlMFRespond = ParsingMFRequest(xmlResponse);
      // In this branch the CRF path neither clears the table selection nor updates the static page
      // sizes, unlike the GUIResponse path above.
      if (isContinueToEdit()) {
        if (displayMode == CRF) {
          charFormatMode.setUpdateCurrentDisplay(true);
          session.setRecordCount(session.getRecordCount() + numberOfRecords);
          setPageSizeAndCount(server, uuid, mode);
          charFormatMode.increaseRecordCount(numberOfRecords);
          updateCharEditViewer(xmlMFRespond);
          if (multiRecordFormatMode != null) {
            multiRecordFormatMode.setXmlResponse(null); 
          }
        }
        else if (displayMode == SRF)  {
          updateSRFEditViewer(xmlMFRespond);
        }
        else if (displayMode == MRF) {
          if (session.getRecordCount() == 0) { // Open MRF for the first time
            session.setRecordCount(numberOfRecords);
            multiRecordFormatMode = new MultiRecordFormatMode(container, this);
            setPageSizeAndCount(server, uuid, mode);
            mrfContainer = multiRecordFormatMode.getContainer();
            PlatformUI.getWorkbench().getHelpSystem().setHelp(multiRecordFormatMode.getTableViewer().getControl(), "com.ca.filemaster.help.editView");
            updateMRFEditViewer(xmlMFRespond);
            setToMRFMode(xmlResponse, secondaryId, hexOn);
          }
          else {
            multiRecordFormatMode.setUpdateCurrentDisplay(true);
            session.setRecordCount(session.getRecordCount() + numberOfRecords);
            setPageSizeAndCount(server, uuid, mode);
            multiRecordFormatMode.increaseRecordCount(numberOfRecords);
            updateMRFEditViewer(xmlMFRespond);
          }
        }
        setDirty(true);
        isDirty = true;
      }
    }
    else {
      setEditEnd("Y");
      IViewReference viewRef = page.findViewReference("com.ca.filemaster.editor.virtualtableviews.EditorView", secondaryId);
      if (viewRef != null) {
        IViewPart view = viewRef.getView(false);
        if (view != null) {
          page.hideView(view);
        }
      }
    }
    isLineCommand = false;
  }
  
  /**
   * A layout dialog is opened only when the session has no layout dataset, which shows as an empty
   * name in slot 1. The wizard opens on its Options page with the requested display mode already
   * chosen.
   */
  private void insertLayout(String secondaryID, int dispMode) {
    IWorkbench wb = PlatformUI.getWorkbench();
    IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
    IWorkbenchPage page = win.getActivePage();
    IWorkbenchPart workbenchPart = page.getActivePart();
    IWorkbenchPartSite workbenchPartSite = workbenchPart.getSite();
    
    String secondaryId = ((IViewSite)workbenchPartSite).getSecondaryId();
    uuid = getUUID(secondaryId);
    server = getServer(secondaryId);
    // The session is looked up by the hash of the given id, while uuid and server come from the
    // active part's id. A missing session ends in a NullPointerException.
    dataSets = sessionMap.get(secondaryID.hashCode()).getDatasets();
   
    if (dataSets[1].getName().isEmpty()) {
      FileMasterDataset dataSet = new FileMasterDataset(null);
      dataSet.setName(dataSets[0].getName());

      EditorWizard wizard = new EditorWizard(dataSet, server, uuid);
      TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(getSite().getShell(), wizard);
      dialog.create();
      ((EditorWizardPageTwo)wizard.getPage("Options")).getDisplayModeCombo().select(dispMode);
      ((EditorWizardPageTwo)wizard.getPage("Options")).validateLayout();
      ((EditorWizardPageTwo)wizard.getPage("Options")).setLayoutSpecified(false);
      dialog.showPage(wizard.getPage("Options"));
      dialog.open();
    }
  }

  public void setPartName(String partName) {
    super.setPartName(partName);
  }

  public void updateSRFEditViewer(XMLRequest xml) {
    updateSRFEditViewer(xml, false, true);
  }
  
  public void updateSRFEditViewer(XMLRequest xml, boolean isFindChange, boolean displayPopUpDialog) {
    updateSRFEditViewer(xml, isFindChange, displayPopUpDialog, false);
  }
  
  /**
   * Returns "Continue" when the SRF view is shown and "cancel" when the user ends the edit and the
   * view is hidden.
   */
  public String updateSRFEditViewer(XMLRequest xml, boolean isFindChange, boolean displayPopUpDialog, boolean fieldEdited) {
    // The row selection, record index and vertical slider position are read before the response is
    // applied and put back afterwards, so a refresh does not move the user.
    int sel = 0;
    try {
      if (singleRecordFormatMode != null) {
        sel = singleRecordFormatMode.getTableViewer().getTable().getSelectionIndex();
      }
    } catch (SWTException e) {
      e.printStackTrace();
    }
    
    int recIndex = 0; 
    int vSel = 0;
    if (singleRecordFormatMode != null) {
      recIndex = singleRecordFormatMode.getRecIndex();
      vSel = singleRecordFormatMode.getVSliderSel();
    }
    else {
      // On first use there is no state to keep, so record index 0 is used.
      createSingleFormatMode();
    }
    singleRecordFormatMode.setRecIndex(recIndex);
    
    session = sessionMap.get(secondary.hashCode());
    String result;
    
    if ((xml != null) && xml.getRoot().getNodeName().equals("MFRequest")) {
      XMLRequest xmlMFRespond = ParsingMFRequest(xml);
      if (isContinueToEdit()) {
        singleRecordFormatMode.setLayoutDataSet(sessionMap.get(secondary.hashCode()).getDatasets()[1]);
        singleRecordFormatMode.setLayoutMember(sessionMap.get(secondary.hashCode()).getMembers()[1]);
        singleRecordFormatMode.setXmlResponse(xmlMFRespond, isFindChange, displayPopUpDialog, fieldEdited);
        
        // The context menu is attached again on every refresh because the table control can be
        // rebuilt by setXmlResponse.
        Menu singlePopupMenu  = popupMenuMgr.createContextMenu(singleRecordFormatMode.getTableViewer().getControl());
        singleRecordFormatMode.getTableViewer().getControl().setMenu(singlePopupMenu);
        getSite().registerContextMenu(popupMenuMgr, singleRecordFormatMode.getTableViewer());
        singleRecordFormatMode.setMenuManager(popupMenuMgr);
        
        layout.topControl = srfContainer;
        container.layout();
        // Child 1 of the SRF container is expected to be the table, which takes focus.
        srfContainer.getChildren()[1].setFocus();
        displayMode = SRF;
        getSite().setSelectionProvider(singleRecordFormatMode.getTableViewer());
        
        result = "Continue";
      } else {
        setEditEnd("Y");
        
        IWorkbench wb = PlatformUI.getWorkbench();
        IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
        IWorkbenchPage page = win.getActivePage();
        String secondaryId = ((IViewSite)win.getActivePage().getActivePart().getSite()).getSecondaryId();
        IViewReference viewRef = page.findViewReference("com.ca.filemaster.editor.virtualtableviews.EditorView", secondaryId);
        if (viewRef != null) {
          IViewPart view = viewRef.getView(false);
          if (view != null) {
            page.hideView(view);
          }
        }
        result = "cancel";
      }
    }
    else {
      // With no session for this view the SRF view is not shown, yet "Continue" is still returned.
      if (sessionMap.get(secondary.hashCode()) != null) {
        singleRecordFormatMode.setLayoutDataSet(sessionMap.get(secondary.hashCode()).getDatasets()[1]);
        singleRecordFormatMode.setLayoutMember(sessionMap.get(secondary.hashCode()).getMembers()[1]);
        singleRecordFormatMode.setXmlResponse(xml, isFindChange, displayPopUpDialog, fieldEdited);
        singleRecordFormatMode.setVSliderSel(vSel);
        
        Menu singlePopupMenu  = popupMenuMgr.createContextMenu(singleRecordFormatMode.getTableViewer().getControl());
        singleRecordFormatMode.getTableViewer().getControl().setMenu(singlePopupMenu);
        getSite().registerContextMenu(popupMenuMgr, singleRecordFormatMode.getTableViewer());
        singleRecordFormatMode.setMenuManager(popupMenuMgr);
        
        layout.topControl = srfContainer;
        container.layout();
        srfContainer.getChildren()[1].setFocus();
        displayMode = SRF;
        getSite().setSelectionProvider(singleRecordFormatMode.getTableViewer());
      }
      result = "Continue";
        if (!singleRecordFormatMode.getTableViewer().getTable().isDisposed()) {
          singleRecordFormatMode.getTableViewer().getTable().setSelection(sel);
        }
    }
    return result;
  }
  
  public String updateCharEditViewer(XMLRequest xml) {
    return updateCharEditViewer(xml, false);
  }
  /**
   * The flag is passed on to character mode before the response is applied, so it governs only
   * this refresh.
   */
  public String updateCharEditViewer(XMLRequest xml, boolean dontExecuteGetChunkAfterExcludeAllClick) {
    String result = "";
    if (charFormatMode == null) {
      createCharFormatMode();
    }
    charContainer = charFormatMode.getContainer();
    
    if (hexModeToggled) {
      if (!charFormatMode.getTableViewer().getTable().isDisposed()) {
        if (hexOn.equals("Y") == true) {
          charContainer = charFormatMode.getContainer();
        }
        else {// Hex mode off
          // In hex off mode the container is rebuilt at the current top row, keeping the
          // horizontal slider, unless a line command runs on loaded records that is not a delete
          // all, or a reset or flip is underway.
          if (!(isLineCommand && !charFormatMode.getArrayFmRecord().isEmpty() && !isDeleteAll) && !charFormatMode.isReset  && !charFormatMode.isFlip) { 
            int hSel = charFormatMode.getHSliderSel();
            preserveCharTopIndex = charFormatMode.getTableViewer().getTable().getTopIndex();
            charFormatMode.createContainer(charFormatMode.getTableViewer().getTable().getTopIndex());
            charContainer = charFormatMode.getContainer();
            charFormatMode.setHSliderSel(hSel);
          }
        }
      }
    }
    // updateDisplay is set before setXmlResponse so the new response redraws the current page.
    charFormatMode.updateDisplay = true;
    charFormatMode.setDontExecuteGetChunkAfterExcludeAllClick(dontExecuteGetChunkAfterExcludeAllClick);
    if ((xml != null) && xml.getRoot().getNodeName().equals("MFRequest")) {
      XMLRequest xmlMFRespond = ParsingMFRequest(xml);
      if (isContinueToEdit()) {
        charFormatMode.setXmlResponse(xmlMFRespond);
        addMenuTo(charFormatMode.getTableViewer());
        Menu charPopupMenu  = popupMenuMgr.createContextMenu(charFormatMode.getTableViewer().getControl());
        Menu recordPopupMenu  = recordMenuManager.createContextMenu(charFormatMode.getTableViewer().getControl());
        // A new menu detect listener is added on every refresh and picks between the edit menu and
        // the record menu.
        charFormatMode.getTableViewer().getControl().addMenuDetectListener(new EditorViewMenuDetectListener(charFormatMode.getTableViewer(), charPopupMenu, recordPopupMenu));

        getSite().registerContextMenu(popupMenuMgr, charFormatMode.getTableViewer());
        charFormatMode.setMenuManager(popupMenuMgr);
        charFormatMode.getTableViewer().getTable().setFocus();
        layout.topControl = charContainer;
        container.layout();
        result = "Continue";
      } else { //Edit End
        setEditEnd("Y");
        IWorkbench wb = PlatformUI.getWorkbench();
        IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
        IWorkbenchPage page = win.getActivePage();
        String secondaryId = ((IViewSite)win.getActivePage().getActivePart().getSite()).getSecondaryId();
        IViewReference viewRef = page.findViewReference("com.ca.filemaster.editor.virtualtableviews.EditorView", secondaryId);
        if (viewRef != null) {
          IViewPart view = viewRef.getView(false);
          if (view != null) {
            page.hideView(view);
          }
        }
        result = "cancel";
      }
    }
    else {
      charFormatMode.setXmlResponse(xml);
      // When the table has been disposed the menus and layout are left alone and an empty result
      // is returned.
      if (!charFormatMode.getTableViewer().getTable().isDisposed()) {
        addMenuTo(charFormatMode.getTableViewer());
        Menu charPopupMenu  = popupMenuMgr.createContextMenu(charFormatMode.getTableViewer().getControl());
        Menu recordPopupMenu  = recordMenuManager.createContextMenu(charFormatMode.getTableViewer().getControl());
        charFormatMode.getTableViewer().getControl().addMenuDetectListener(new EditorViewMenuDetectListener(charFormatMode.getTableViewer(), charPopupMenu, recordPopupMenu));

        getSite().registerContextMenu(popupMenuMgr, charFormatMode.getTableViewer());
        charFormatMode.setMenuManager(popupMenuMgr);
        charFormatMode.getTableViewer().getTable().setFocus();
        layout.topControl = charContainer;
        container.layout();
        result = "Continue";
      }    
    }
    return result;
  }
  
  public void updateCharEditItemCount() {
    charFormatMode.updateItemCount();
  }
  
  /**
   * Returns "Continue" or "cancel" like the SRF version. On the MFRequest path the stack layout is
   * not switched to the MRF container.
   */
  public String updateMRFEditViewer(XMLRequest xml) {
    if (multiRecordFormatMode == null) {
      createMultiFormatMode();
    }
    multiRecordFormatMode.setUpdateCurrentDisplay(true);
    
    String result;
    if ((xml != null) && (xml.getRoot().getNodeName().equals("MFRequest"))) {
      XMLRequest xmlMFRespond = ParsingMFRequest(xml);
      if (isContinueToEdit()) {
        multiRecordFormatMode.setXmlResponse(xmlMFRespond);
        
        addMenuTo(multiRecordFormatMode.getTableViewer());
        Menu multiPopupMenu  = popupMenuMgr.createContextMenu(multiRecordFormatMode.getTableViewer().getControl());
        Menu recordPopupMenu  = recordMenuManager.createContextMenu(multiRecordFormatMode.getTableViewer().getControl());
        multiRecordFormatMode.getTableViewer().getControl().addMenuDetectListener(new EditorViewMenuDetectListener(multiRecordFormatMode.getTableViewer(), multiPopupMenu, recordPopupMenu));

        multiRecordFormatMode.getTableViewer().getControl().setMenu(multiPopupMenu);
        getSite().registerContextMenu(popupMenuMgr, multiRecordFormatMode.getTableViewer());
        multiRecordFormatMode.setMenuManager(popupMenuMgr);
        result = "Continue";
      } else {
        setEditEnd("Y");
        IWorkbench wb = PlatformUI.getWorkbench();
        IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
        IWorkbenchPage page = win.getActivePage();
        String secondaryId = ((IViewSite)win.getActivePage().getActivePart().getSite()).getSecondaryId();
        IViewReference viewRef = page.findViewReference("com.ca.filemaster.editor.virtualtableviews.EditorView", secondaryId);
        if (viewRef != null) {
          IViewPart view = viewRef.getView(false);
          if (view != null) {
            page.hideView(view);
          }
        }
        result = "cancel";
      }
    }
    else {
      multiRecordFormatMode.setXmlResponse(xml);
      addMenuTo(multiRecordFormatMode.getTableViewer());
      Menu multiPopupMenu  = popupMenuMgr.createContextMenu(multiRecordFormatMode.getTableViewer().getControl());
      Menu recordPopupMenu  = recordMenuManager.createContextMenu(multiRecordFormatMode.getTableViewer().getControl());
      multiRecordFormatMode.getTableViewer().getControl().addMenuDetectListener(new EditorViewMenuDetectListener(multiRecordFormatMode.getTableViewer(), multiPopupMenu, recordPopupMenu));

      multiRecordFormatMode.getTableViewer().getControl().setMenu(multiPopupMenu);
      getSite().registerContextMenu(popupMenuMgr, multiRecordFormatMode.getTableViewer());
      multiRecordFormatMode.setMenuManager(popupMenuMgr);
        
      layout.topControl = mrfContainer;
      container.layout();
      result = "Continue";
    }  
    return result;
  }
  
  /**
   * Workbench selection changes are ignored.
   */
  public void selectionChanged(IWorkbenchPart part, ISelection selection) {
  }

}
