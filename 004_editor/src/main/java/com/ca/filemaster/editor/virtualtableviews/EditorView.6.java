package com.ca.filemaster.editor.virtualtableviews;
import com.ca.filemaster.common.FileMasterRecord;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterSession;
import com.ca.filemaster.common.LineRange;
import com.ca.filemaster.runners.RunGetLowercase;
import com.ca.filemaster.runners.RunGetUppercase;
import com.ca.filemaster.runners.RunLineDelete;
import com.ca.filemaster.runners.RunPaste;
import com.ca.testingtools.common.XMLRequest;

import java.util.ArrayList;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.TableItem;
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

/**
 * Eclipse view that applies paste, lowercase, uppercase and delete line commands to a session's
 * records, shown in one of three display modes held in displayMode.
 */
public class EditorView extends ViewPart implements ISelectionListener, IPropertyListener, IPropertyChangeListener, ISaveablePart {
	private MultiRecordFormatMode multiRecordFormatMode;

	public static FileMasterServer server;
	public static String uuid;

	private CharFormatMode charFormatMode;

	/**
	 * Values compared against displayMode; only CRF and MRF run line commands, since every command
	 * returns at once in SRF.
	 */
	public int CRF = 0;
	public int SRF = 1;
	public int MRF = 2;
	private int displayMode;

	/**
	 * Sent with every line command request as the hex flag; it starts as "N".
	 */
	private String hexOn = "N";

	/** The FileMasterSession */
	protected FileMasterSession session;

	private boolean isDirty = false;

	/** Whether the pending move/copy is a copy, which adds records when pasted. */
	public boolean isCopy = true;

	/** Number of records a copy adds when pasted. */
	public int recordsAddedbyCopy = 0;

	/**
	 * Record numbers bounding the pending move or copy; isPasteInAllowedRange rejects a target
	 * inside this inclusive range.
	 */
	private int moveCopyStart;
	private int moveCopyEnd;

	/**
	 * Shared by lowercase and uppercase, so a mode other than CRF or MRF would reuse the ranges
	 * left by an earlier call.
	 */
	private ArrayList<LineRange> selectedRanges;

	private Action pasteRecordNumberBeforeAction;
	private Action pasteRecordNumberAfterAction;

	/** Set while the response of a line command is applied to the view. */
	private boolean isLineCommand = false;

	/** Set while applying a delete that removed every displayed record. */
	private boolean isDeleteAll = false;

	/**
	 * Pastes the pending moved or copied records before or after the selection.
	 */
	public void paste(boolean pasteAfter) {
		if (isCellEditorActive()) {
			return;
		}

		// Paste does nothing in SRF, so the SRF branches further down are never reached from this
		// method.
		if(displayMode == SRF) {
			return;
		}

		String mode = "";
		int start = 0;
		int end = 0;

		if (displayMode == CRF) {
			mode = "C";
			charFormatMode.setSelectionData();
			start = charFormatMode.firstSelected();
			end = charFormatMode.lastSelected();
		}
		else if (displayMode == SRF) {
			mode = "S";
		}
		else if (displayMode == MRF) {
			mode = "M";
			start = multiRecordFormatMode.firstSelected();
			end = multiRecordFormatMode.lastSelected();
		}

		/*
		 * Nothing is selected.
		 */
		if (start == -1 && end == -1) {
			return;
		}

		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		IWorkbenchPage page = win.getActivePage();
		IWorkbenchPart workbenchPart = page.getActivePart();
		IWorkbenchPartSite workbenchPartSite = workbenchPart.getSite();

		// The secondary id of the active view chooses which server and session uuid the request
		// goes to; paste keeps them in the static fields, which later calls to setPageSizeAndCount
		// read.
		String secondaryId = ((IViewSite)workbenchPartSite).getSecondaryId();
		server = getServer(secondaryId);
		uuid = getUUID(secondaryId);

		RunPaste paste = new RunPaste(server, uuid, mode, hexOn, pasteAfter, start, end);
        // Runs the request on the UI thread with a busy cursor, so getXml below is read only after
        // the request has finished.
        BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), paste);

        XMLRequest xmlResponse = paste.getXml();
        Element reqElement = xmlResponse.getRoot();
        // handleMissingSession is given the root before the null check on xmlResponse below, so a
        // null response fails here first.
        handleMissingSession(reqElement, page, secondaryId);
   		// Held true while the response is applied so code reached from the update calls can tell
   		// it comes from a line command; it is cleared at the end of the method.
   		isLineCommand = true;
        if (xmlResponse != null && xmlResponse.getRoot().getNodeName().equals("GUIResponse")) {
        	/*
        	 * Use the GUIResponse to update our view.
        	 */
        	if (displayMode == CRF) {
        		charFormatMode.setUpdateCurrentDisplay(true);
        		// A copy adds recordsAddedbyCopy records; for example 100 records plus 5 copied
        		// gives 105, and the CRF page size is then set to that full count.
        		if(isCopy) {
        			session.setRecordCount(session.getRecordCount() + recordsAddedbyCopy);
        			CharFormatMode.PAGE_SIZE = CharFormatMode.ORIGINAL_PAGE_SIZE = session.getRecordCount();
        			setPageSizeAndCount(server, uuid, mode);
        			charFormatMode.increaseRecordCount(recordsAddedbyCopy);
        		}
        		updateCharEditViewer(xmlResponse);
        		charFormatMode.setCallMF(true);
        		if (multiRecordFormatMode != null) {
        			if(isCopy) {
        				// The multi record view is given the new session total, while the CRF view
        				// above is given only the number added.
        				multiRecordFormatMode.increaseRecordCount(session.getRecordCount());
        			}
        			multiRecordFormatMode.setXmlResponse(null);
        		}
        		// Clearing the selection and disabling both paste actions stops a second paste of
        		// the same pending records.
        		charFormatMode.getTableViewer().setSelection(null);
        		pasteRecordNumberBeforeAction.setEnabled(false);
        		pasteRecordNumberAfterAction.setEnabled(false);
        	}
        	else if (displayMode == SRF) {
        		updateSRFEditViewer(xmlResponse);
        	}
        	else if (displayMode == MRF) {
        		multiRecordFormatMode.setUpdateCurrentDisplay(true);
        		if(isCopy) {
        			session.setRecordCount(session.getRecordCount() + recordsAddedbyCopy);
        			setPageSizeAndCount(server, uuid, mode);
        			multiRecordFormatMode.increaseRecordCount(recordsAddedbyCopy);
        		}
        		updateMRFEditViewer(xmlResponse);
        		multiRecordFormatMode.getTableViewer().setSelection(null);
        		pasteRecordNumberBeforeAction.setEnabled(false);
        		pasteRecordNumberAfterAction.setEnabled(false);
        	}
        	clearMoveCopyPendingMessage();
        	setMoveCopyPending(false);
        	setDirty(true);
        	// The field is set again after setDirty, so it is true even if setDirty changes
        	// nothing itself.
        	isDirty = true;
        }
     	/*
     	 * The server answered with an MFRequest.
     	 */
        else if (xmlResponse != null && xmlResponse.getRoot().getNodeName().equals("MFRequest")) {
        	// An MFRequest reply is answered first; the view is updated from the reply to that
        	// answer, not from the first response.
        	XMLRequest xmlMFRespond = ParsingMFRequest(xmlResponse);
        	if (isContinueToEdit()) {
        		parsingPasteRespond(xmlMFRespond, mode);
        	}
        	else {
        		// When the user does not continue, the edit is ended and this EditorView instance,
        		// found by its secondary id, is closed.
        		setEditEnd("Y");
    			IViewReference vr = page.findViewReference("com.ca.filemaster.editor.virtualtableviews.EditorView", secondaryId);

    			if (vr != null) {
    				IViewPart v = vr.getView(false);

    				if (v != null) {
    					page.hideView(v);
    				}

    			}
        	}
        }
        isLineCommand = false;
	}

	/**
	 * Applies a paste reply that came back after an MFRequest; it matches the GUIResponse branch
	 * of paste but leaves the selection, the paste actions and the CRF page size as they are.
	 */
	private void parsingPasteRespond(XMLRequest xmlResponse, String mode) {
    	if (displayMode == CRF) {
  		  charFormatMode.setUpdateCurrentDisplay(true);
  		  if(isCopy) {
  			  session.setRecordCount(session.getRecordCount() + recordsAddedbyCopy);
  			setPageSizeAndCount(server, uuid, mode);
  			  charFormatMode.increaseRecordCount(recordsAddedbyCopy);
  		  }
  		updateCharEditViewer(xmlResponse);
  		if (multiRecordFormatMode != null) {
  			if(isCopy) {
  			  multiRecordFormatMode.increaseRecordCount(session.getRecordCount());
  			}
			   multiRecordFormatMode.setXmlResponse(null);
  		}

    	}
  		else if (displayMode == SRF) {
  			updateSRFEditViewer(xmlResponse);
  		}
  		else if (displayMode == MRF) {
  			  multiRecordFormatMode.setUpdateCurrentDisplay(true);
  			  if(isCopy) {
  			  session.setRecordCount(session.getRecordCount() + recordsAddedbyCopy);
  			  setPageSizeAndCount(server, uuid, mode);
  			  multiRecordFormatMode.increaseRecordCount(recordsAddedbyCopy);
  			  }
  			updateMRFEditViewer(xmlResponse);
  		}
  		clearMoveCopyPendingMessage();
  		setMoveCopyPending(false);
  		setDirty(true);
  		isDirty = true;
      }

/**
 * Checks that the selected record lies outside the range being moved or copied.
 */
	public boolean isPasteInAllowedRange() {
		 TableItem[] selectedItems = null;
		   if (displayMode == CRF) {
			   selectedItems = charFormatMode.getTableViewer().getTable().getSelection();
		   }
		   else if (displayMode == MRF) {
			   selectedItems = multiRecordFormatMode.getTableViewer().getTable().getSelection();
		   }
		if(!(selectedItems[0].getData() instanceof FileMasterRecord)) {
			return false;
		}
		FileMasterRecord selectRecord = (FileMasterRecord)selectedItems[0].getData();
		if (selectRecord == null) {
			return false;
		}
		 int selectedRecord = ((FileMasterRecord)selectedItems[0].getData()).getNumber();
	   // Both ends are inclusive: with moveCopyStart 10 and moveCopyEnd 12, records 10, 11 and 12
	   // are all refused.
	   if (selectedRecord >= moveCopyStart && selectedRecord <= moveCopyEnd) {
		   return false;
	   }
		return true;
	}

	 /**
      * Converts the selected records to lowercase.
      */

	public void lowercase() {
		if (isCellEditorActive()) {
			return;
		}

		if(displayMode == SRF) {
			return;
		}

		/*
		 * Get the lines that were selected.  The range start and end are both set to 0 if nothing was selected.
		 */
		String mode = "";

		if (displayMode == CRF) {
			mode = "C";
			charFormatMode.setSelectionData();
			selectedRanges = charFormatMode.getSelectedRanges();
		}
		else if (displayMode == SRF) {
			mode = "S";
		}
		else if (displayMode == MRF) {
			mode = "M";
			selectedRanges = multiRecordFormatMode.getSelectedRanges();
		}

		/*
		 * Check if the records are selected, if none are selected then don't do anything.
		 */
		if (selectedRanges.get(0).getStart() == 0 && selectedRanges.get(0).getEnd() == 0) {
			displayNoRecordSelectedError();
			return;
		}

		/*
		 * Cancel cut or copy if in progress
		 */
		cancelMoveCopyIfPending();

		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		IWorkbenchPage page = win.getActivePage();

		final IWorkbenchPart workbenchPart = page.getActivePart();

		IWorkbenchPartSite workbenchPartSite = workbenchPart.getSite();

		String secondaryId = ((IViewSite)workbenchPartSite).getSecondaryId();

		RunGetLowercase lowercase = new RunGetLowercase(getServer(secondaryId), getUUID(secondaryId), mode, hexOn, selectedRanges);
        BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), lowercase);

        XMLRequest xmlResponse = lowercase.getXml();
        Element reqElement = xmlResponse.getRoot();
        handleMissingSession(reqElement, page, secondaryId);
   		isLineCommand = true;
        if (xmlResponse != null && xmlResponse.getRoot().getNodeName().equals("GUIResponse")) {
	        	/*
	        	 * Use the GUIResponse to update our view.
	        	 */
	        	if (displayMode == CRF) {
	        		charFormatMode.setUpdateCurrentDisplay(true);
	        		updateCharEditViewer(xmlResponse);
	        		if (multiRecordFormatMode != null) {
					   multiRecordFormatMode.setXmlResponse(null);
	        		}
	        		charFormatMode.getTableViewer().setSelection(null);
         		}
	     		else if (displayMode == SRF) {
	     			updateSRFEditViewer(xmlResponse);
	     		}
	     		else if (displayMode == MRF) {
	     			multiRecordFormatMode.setUpdateCurrentDisplay(true);
	     			updateMRFEditViewer(xmlResponse);
	     			multiRecordFormatMode.getTableViewer().setSelection(null);
	     		}
     			setDirty(true);
     			isDirty = true;
        }
	     	/*
	     	 * The server answered with an MFRequest.
	     	 */
        else if (xmlResponse != null && xmlResponse.getRoot().getNodeName().equals("MFRequest")) {
        	// Unlike paste and uppercase, lowercase throws away the answer to the MFRequest and
        	// updates the view from the original response.
        	ParsingMFRequest(xmlResponse);
        	if (isContinueToEdit()) {
	    			if (displayMode == CRF) {
	    	    		charFormatMode.setUpdateCurrentDisplay(true);
	    	    		updateCharEditViewer(xmlResponse);
					  if (multiRecordFormatMode != null) multiRecordFormatMode.setXmlResponse(null);
	    			}
	     		else if (displayMode == SRF) {
	     			updateSRFEditViewer(xmlResponse);
	     		}
	     		else if (displayMode == MRF) {
	     			multiRecordFormatMode.setUpdateCurrentDisplay(true);
	     			updateMRFEditViewer(xmlResponse);
	     		}
	     		setDirty(true);
	     		isDirty = true;
        	}
        }
        else {
        	// This else joins the null or unrecognised response case, not a declined MFRequest;
        	// declining continue-to-edit here closes nothing.
        	setEditEnd("Y");

			IViewReference vr = page.findViewReference("com.ca.filemaster.editor.virtualtableviews.EditorView", secondaryId);

			if (vr != null) {
				IViewPart v = vr.getView(false);

				if (v != null) {
					page.hideView(v);
				}

			}
        }
        isLineCommand = false;
	}

	/**
	 * Converts the selected records to uppercase; the flow matches lowercase, except that an
	 * MFRequest reply goes through parsingUppercaseRespond.
	 */
	public void uppercase() {
		if (isCellEditorActive()) {
			return;
		}
		if(displayMode == SRF) {
			return;
		}

		/*
		 * Get the lines that were selected.  The range start and end are both set to 0 if nothing was selected.
		 */
		String mode = "";

		if (displayMode == CRF) {
			mode = "C";
			charFormatMode.setSelectionData();
			selectedRanges = charFormatMode.getSelectedRanges();
		}
		else if (displayMode == SRF) {
			mode = "S";
		}
		else if (displayMode == MRF) {
			mode = "M";
			selectedRanges = multiRecordFormatMode.getSelectedRanges();
		}

		/*
		 * Check if the records are selected, if none are selected then don't do anything.
		 */
		if (selectedRanges.get(0).getStart() == 0 && selectedRanges.get(0).getEnd() == 0) {
			displayNoRecordSelectedError();
			return;
		}

		/*
		 * Cancel cut or copy if in progress
		 */
		cancelMoveCopyIfPending();

		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		IWorkbenchPage page = win.getActivePage();
		IWorkbenchPart workbenchPart = page.getActivePart();
		IWorkbenchPartSite workbenchPartSite = workbenchPart.getSite();

		String secondaryId = ((IViewSite)workbenchPartSite).getSecondaryId();

		RunGetUppercase uppercase = new RunGetUppercase(getServer(secondaryId), getUUID(secondaryId), mode, hexOn, selectedRanges);
        BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), uppercase);

        XMLRequest xmlResponse = uppercase.getXml();
        Element reqElement = xmlResponse.getRoot();
        handleMissingSession(reqElement, page, secondaryId);
   		isLineCommand = true;
        if (xmlResponse != null && xmlResponse.getRoot().getNodeName().equals("GUIResponse")) {
        	/*
        	 * Use the GUIResponse to update our view.
        	 */
        	if (displayMode == CRF) {
        		charFormatMode.setUpdateCurrentDisplay(true);
        		updateCharEditViewer(xmlResponse);
        		if (multiRecordFormatMode != null) {
				  multiRecordFormatMode.setXmlResponse(null);
        		}
        		charFormatMode.getTableViewer().setSelection(null);
        	}
        	else if (displayMode == SRF) {
	        		updateSRFEditViewer(xmlResponse);
	     	}
        	else if (displayMode == MRF) {
	        	multiRecordFormatMode.setUpdateCurrentDisplay(true);
	     		updateMRFEditViewer(xmlResponse);
	     	    multiRecordFormatMode.getTableViewer().setSelection(null);
	     	}
     		setDirty(true);
     		isDirty = true;

        }
     	/*
     	 * The server answered with an MFRequest.
     	 */
        else if (xmlResponse != null && xmlResponse.getRoot().getNodeName().equals("MFRequest")) {

        	XMLRequest xmlMFRespond = ParsingMFRequest(xmlResponse);

	        	if (isContinueToEdit()) {
	        		parsingUppercaseRespond(xmlMFRespond, mode);
	        	}
	        	else {
	        		setEditEnd("Y");
	    			IViewReference vr = page.findViewReference("com.ca.filemaster.editor.virtualtableviews.EditorView", secondaryId);

	    			if (vr != null) {
	    				IViewPart v = vr.getView(false);

	    				if (v != null) {
	    					page.hideView(v);
	    				}

	    			}
	        	}
        }
        isLineCommand = false;
	}

	/**
	 * Applies an uppercase reply that came back after an MFRequest; unlike the GUIResponse branch
	 * it leaves the selection in place.
	 */
	private void parsingUppercaseRespond(XMLRequest xmlMFRespond, String mode) {
	 	   if (displayMode == CRF) {
	 		  charFormatMode.setUpdateCurrentDisplay(true);
			  updateCharEditViewer(xmlMFRespond);
			  if (multiRecordFormatMode != null) {
				  multiRecordFormatMode.setXmlResponse(null);
			  }
	 	   }
	 		else if (displayMode == SRF) {
	 			updateSRFEditViewer(xmlMFRespond);
	 		}
	 		else if (displayMode == MRF) {
	 			  multiRecordFormatMode.setUpdateCurrentDisplay(true);
	 			updateMRFEditViewer(xmlMFRespond);
	 		}
	 		setDirty(true);
	 		isDirty = true;
		}

	public void delete() {
		if (isCellEditorActive()) {
			return;
		}

		if(displayMode == SRF) {
			return;
		}

		/*
		 * Get the lines that were selected.  The range start and end are both set to 0 if nothing was selected.
		 */
		String mode = "";

		// A local list, so delete never reads or changes the ranges left by lowercase or
		// uppercase.
		ArrayList<LineRange> selectedRanges = null;

		if (displayMode == CRF) {
			mode = "C";
			charFormatMode.setSelectionData();
			selectedRanges = charFormatMode.getSelectedRanges();
		}
		else if (displayMode == SRF) {
			mode = "S";
		}
		else if (displayMode == MRF) {
			mode = "M";
			selectedRanges = multiRecordFormatMode.getSelectedRanges();
		}

		/*
		 * With several ranges, an empty first range is set to line 1.
		 */
		if (selectedRanges.size() > 1) {
			if (selectedRanges.get(0).getStart() == 0 && selectedRanges.get(0).getEnd() == 0) {
				selectedRanges.get(0).setStart(1);
				selectedRanges.get(0).setEnd(1);
			}
		}

		/*
		 * Check if the records are selected, if none are selected then don't do anything.
		 */
		if (selectedRanges.get(0).getStart() == 0) {
			displayNoRecordSelectedError();
			return;
		}

		/*
		 * Cancel cut or copy if in progress
		 */
		cancelMoveCopyIfPending();

		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		IWorkbenchPage page = win.getActivePage();
		IWorkbenchPart workbenchPart = page.getActivePart();
		IWorkbenchPartSite workbenchPartSite = workbenchPart.getSite();

		String secondaryId = ((IViewSite)workbenchPartSite).getSecondaryId();

		RunLineDelete lineDelete = new RunLineDelete(getServer(secondaryId), getUUID(secondaryId), mode, hexOn, selectedRanges);
        BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), lineDelete);

        XMLRequest xmlResponse = lineDelete.getXml();
        Element reqElement = xmlResponse.getRoot();
        handleMissingSession(reqElement, page, secondaryId);
        isLineCommand = true;
        if (xmlResponse != null && xmlResponse.getRoot().getNodeName().equals("GUIResponse")) {
	      	/*
	      	 * Use the GUIResponse to update our view.
	      	 */
	      	if (displayMode == CRF) {
	      		// The count must be read from the selection before the reply replaces the table
	      		// contents.
	      		int numberOfDeletedRecords = charFormatMode.getRecordCountInSelection();
	      		session.setRecordCount(session.getRecordCount() - numberOfDeletedRecords);
				CharFormatMode.PAGE_SIZE = CharFormatMode.ORIGINAL_PAGE_SIZE = session.getRecordCount();

				setPageSizeAndCount(server, uuid, mode);
				charFormatMode.increaseRecordCount(session.getRecordCount());

	      		charFormatMode.setUpdateCurrentDisplay(true);
	      		// When every loaded record was deleted, isDeleteAll is set and the table input is
	      		// cleared before the update, then reset at once so it affects only this update.
	      		if (numberOfDeletedRecords == charFormatMode.getArrayFmRecord().size()) {
	      			isDeleteAll = true;
	      			charFormatMode.getTableViewer().setInput(null);
	      		}
	      		updateCharEditViewer(xmlResponse);
	      		isDeleteAll = false;
	      		if (multiRecordFormatMode != null) {
				   multiRecordFormatMode.setXmlResponse(null);
	      		}
	      		charFormatMode.getTableViewer().setSelection(null);
	      	}
	       	else if (displayMode == SRF) {
		       	updateSRFEditViewer(xmlResponse);
	     	}
	       	else if (displayMode == MRF) {
	       		int numberOfDeletedRecords = multiRecordFormatMode.getRecordCountInSelection();
	       		session.setRecordCount(session.getRecordCount() - numberOfDeletedRecords);
	       		setPageSizeAndCount(server, uuid, mode);
	       		// For delete, both modes pass the new session total, not the number of deleted
	       		// records.
	       		multiRecordFormatMode.increaseRecordCount(session.getRecordCount());
	     		multiRecordFormatMode.setUpdateCurrentDisplay(true);
	     		updateMRFEditViewer(xmlResponse);
	     	    multiRecordFormatMode.getTableViewer().setSelection(null);
	     	}
      		setDirty(true);
      		isDirty = true;
         }
     	/*
     	 * The server answered with an MFRequest.
     	 */
        else if (xmlResponse != null && xmlResponse.getRoot().getNodeName().equals("MFRequest")) {
        	XMLRequest xmlMFResponse = ParsingMFRequest(xmlResponse);
	        if (isContinueToEdit()) {
	        	parsingDeleteRespond(xmlMFResponse, mode);
	        }
	        else {
	        		setEditEnd("Y");
	    			IViewReference vr = page.findViewReference("com.ca.filemaster.editor.virtualtableviews.EditorView", secondaryId);

	    			if (vr != null) {
	    				IViewPart v = vr.getView(false);

	    				if (v != null) {
	    					page.hideView(v);
	    				}

	    			}
	        }
        }
        isLineCommand = false;
	}

	/**
	 * Applies a delete reply that came back after an MFRequest; it skips the CRF page size update
	 * and the delete-all handling of the GUIResponse branch.
	 */
	private void parsingDeleteRespond(XMLRequest xmlMFResponse, String mode) {
   	   if (displayMode == CRF) {
   		  int numberOfDeletedRecords = charFormatMode.getRecordCountInSelection();
   		  session.setRecordCount(session.getRecordCount() - numberOfDeletedRecords);

   		  setPageSizeAndCount(server, uuid, mode);
   		  charFormatMode.increaseRecordCount(session.getRecordCount());

   		  charFormatMode.setUpdateCurrentDisplay(true);
   		  updateCharEditViewer(xmlMFResponse);
   		  if (multiRecordFormatMode != null) {
			  multiRecordFormatMode.setXmlResponse(null);
   		  }
   	   }
   		else if (displayMode == SRF) {
   			updateSRFEditViewer(xmlMFResponse);
   		}
   		else if (displayMode == MRF) {
   			int numberOfDeletedRecords = multiRecordFormatMode.getRecordCountInSelection();

	       	session.setRecordCount(session.getRecordCount() - numberOfDeletedRecords);

   			  setPageSizeAndCount(server, uuid, mode);
   			  multiRecordFormatMode.increaseRecordCount(session.getRecordCount());

   			  multiRecordFormatMode.setUpdateCurrentDisplay(true);
   			updateMRFEditViewer(xmlMFResponse);
   		}
   		setDirty(true);
   		isDirty = true;
		}
}
