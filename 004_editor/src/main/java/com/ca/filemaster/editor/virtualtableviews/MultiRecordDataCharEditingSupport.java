/*
 * Decides whether a character cell of the multi-record viewer may be edited, and applies the
 * server reply after an edit. In updateView, an MFRequest reply that the editor view parses is
 * swapped for the parsed reply if editing continues; otherwise the view is hidden. When parsing
 * yields null, an EditODOChange child leads to an error or confirm dialog and a RunSetODOChange
 * call, whose XML replaces the reply. The resulting reply always refreshes the viewer, marks the
 * editor dirty and raises the chunk flag. canEdit locks excluded records, fields with null data,
 * and fields fully covered by one protected range.
 */
package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.FMPRange;
import com.ca.filemaster.common.FileMasterRecord;
import com.ca.filemaster.common.FileMasterRecordField;
import com.ca.filemaster.runners.RunSetODOChange;
import com.ca.testingtools.common.XMLRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;

/**
 * Editing support for the character data columns of the Multi Record Format viewer.
 */
public class MultiRecordDataCharEditingSupport extends EditingSupportFileMaster {

	private Logger log = Logger.getLogger(MultiRecordDataCharEditingSupport.class.getName());
	
	/**
	 * Constructor for the editing support class.
	 * 
	 * @param multiRecordFormatMode 
	 * 			- A reference to the current edit view's multi record format mode object, which gives 
	 * 			access to the file master server and UUID info
	 * 
	 * @param viewer
	 * 			- A reference to the file master editor table viewer.
	 * 
	 * @param column
	 * 			- The column number to which this editing/cell editor corresponds.
	 * 
	 * @param columnIndexOnTable
	 * 			- The index of the column on the table.
	 * 
	 * @param subString
	 * 			- Represents if the data in this cell is being displayed as a substring
	 * 
	 * @param substringBeginIndex
	 * 			- The beginning index of the substring
	 * 
	 * @param substringEndIndex
	 * 			- The end index of the substring
	 */
	public MultiRecordDataCharEditingSupport(MultiRecordFormatMode multiRecordFormatMode, TableViewer viewer, int column, int columnIndexOnTable, boolean subString, int substringBeginIndex, int substringEndIndex) {
		super(viewer, multiRecordFormatMode, column, columnIndexOnTable, subString, substringBeginIndex, substringEndIndex);
	}

	@Override		
	public void updateView(XMLRequest xmlResponse) {	
		
		if (xmlResponse != null) {
			Element e = xmlResponse.getRoot();

			if (e.getTagName().equalsIgnoreCase("MFRequest")) {
				// A non-null parse result skips ODO handling. Whether editing continues decides
				// between using that result and closing the editor view.
				XMLRequest mfResponse = getFormatMode().getEditorView().ParsingMFRequest(xmlResponse);
				if (mfResponse != null) {
					if (getFormatMode().getEditorView().isContinueToEdit()) {
						xmlResponse = mfResponse;
					} else {
						// EditEnd is set to Y before the view with this mode's secondary id is
						// hidden.
						getFormatMode().getEditorView().setEditEnd("Y");
						IViewReference viewRef = getFormatMode().getWorkbenchPage().findViewReference("com.ca.filemaster.editor.virtualtableviews.EditorView", getFormatMode().getSecondaryId());
						if (viewRef != null) {
							IViewPart view = viewRef.getView(false);
							if (view != null) {
								getFormatMode().getWorkbenchPage().hideView(view);
							}
						}
					}
				} else {
					
					// Parse MFRequest
					Element firstChild = (Element) e.getFirstChild();

					// Only an EditODOChange first child is acted on; any other child leaves the
					// reply as it came.
					if (firstChild.getTagName().equalsIgnoreCase("EditODOChange")) {
						int newODOValue = getNewODOValue(firstChild);
						int newRecordLength = getNewRecordLength(firstChild);
						
						// Missing or empty attributes read as -1, so a present new value against a
						// missing maximum takes the out-of-range branch, e.g. new 5 against max
						// -1.
						int maxODOValue = getMaxODOValue(firstChild);
						int maxRecordLength = getMaxRecordLength(firstChild);
						
						// Bounds are checked in order, ODO value first and then record length.
						// Only the third branch lets the user confirm.
						if (newODOValue > maxODOValue) {
							MessageDialog.openError(
									getTableViewer().getControl().getShell(), 
									"Edit Length Modification",
									"The new value in an occurs depending on field is out of range.\n\nNew ODO value: " + newODOValue + 
									"\n\nMaximum ODO value: " + maxODOValue);
							// Passing false sends the change as not confirmed, and the server's
							// returned XML takes the reply's place.
							RunSetODOChange r = new RunSetODOChange(getFormatMode().getFileMasterServer(), getFormatMode().getUUID(), false);
							BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), r);
							xmlResponse = r.getXml();
						} else if (newRecordLength > maxRecordLength) {
							MessageDialog.openError(
									getTableViewer().getControl().getShell(), 
									"Edit Length Modification",
									"The recalculated record length exceeds the maximum due to a change in an occurs\ndepending on field.\n\nRequired record length: " + newRecordLength + 
									"\n\nMaximum record length: " + maxRecordLength);
							RunSetODOChange r = new RunSetODOChange(getFormatMode().getFileMasterServer(), getFormatMode().getUUID(), false);
							BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), r);
							xmlResponse = r.getXml();
						} else {
							boolean ODOChangeConfirm = MessageDialog.openConfirm(
									getTableViewer().getControl().getShell(), 
									"Edit Length Modification",
									"The length of the record changes due to a change in an occurs depending on field.\n\nNew record length: " + newRecordLength + 
									"\n\nNew ODO value: " + newODOValue);
							// The user's choice goes to the server as given, so cancelling sends
							// false just as the error branches do.
							RunSetODOChange r = new RunSetODOChange(getFormatMode().getFileMasterServer(), getFormatMode().getUUID(), ODOChangeConfirm);
							BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), r);
							xmlResponse = r.getXml();
						}
					}
				}
			}
		}

		// Runs for every reply, including null and the reply left unchanged after the view is
		// hidden.
		getFormatMode().getEditorView().updateMRFEditViewer(xmlResponse);
		getFormatMode().getEditorView().setDirty(true);
		getFormatMode().disableGetChunkInvocationBecauseWeHaveAlreadyLoadedTheTable = true;

	}
	
	/**
	 * An index equal to the field count is refused, while a negative or larger index is only
	 * logged and allowed. A null field is allowed. A field is locked when its data is null or when
	 * one protected range spans its whole maximum length; partly protected fields stay editable.
	 */
	@Override
	protected boolean canEdit(Object element) {
		
		if (!(element instanceof FileMasterRecord) || element == null)
			return true;

		if (((FileMasterRecord) element).isExcluded())
			return false;

		FileMasterRecord fmRcrd = (FileMasterRecord) element;

		// column 0 holds the record status/number, so subtract 1 from the
		// columnIndex to get the correct field
		int columnIndexModded = columnIndex - 1;

		int rsize = fmRcrd.getRecordFields().size();

		if (columnIndexModded >= 0 && columnIndexModded <= rsize) {
			if (columnIndexModded <= rsize - 1) {
				FileMasterRecordField f = fmRcrd.getRecordFields()
						.get(columnIndexModded);
				if (f == null) {
					return true;
				} else {
					String charData = f.getCharData();
					if (charData == null) {
						return false;
					} else { // if the entire fmp field is protected then we do
								// not want the user to be able to edit it
						int fieldLength = f.getMaxLengthP();
						ArrayList<FMPRange> protectedList = f
								.getProtectedList();
						if (protectedList != null
								&& protectedList.size() != 0) {
							Iterator<FMPRange> it = protectedList.iterator();
							while (it.hasNext()) {
								FMPRange nextRange = it.next();
								int start = Integer
										.parseInt(nextRange.getStart());
								int end = Integer.parseInt(nextRange.getEnd());
								int protectedRange_fieldLength = end - start
										+ 1;
								// Both ends are inclusive, so start 3 to end 10 gives length 8,
								// which locks an 8-long field.
								if (protectedRange_fieldLength == fieldLength) {
									return false;
								}
							}
						}
					}
				}
			} else {
				return false;
			}

		} else {
			log.log(Level.INFO, "indexOfRecordField: " + columnIndexModded + " size of record fields: " + rsize);
		}
		return true;

	}

	/**
	 * Reads newValue as an int. Absent or empty gives -1, and non-numeric text throws
	 * NumberFormatException.
	 */
	private int getNewODOValue(Element odo) {
		if (odo.hasAttribute("newValue")) {
			String newODOValue = odo.getAttribute("newValue");
			if (newODOValue.isEmpty()) 
				return -1;
			return Integer.parseInt(newODOValue);
		}
		return -1;
	}
	
	/**
	 * Same rule for maxValue: absent or empty gives -1.
	 */
	private int getMaxODOValue(Element odo) {
		if (odo.hasAttribute("maxValue")) {
			String maxODOValue = odo.getAttribute("maxValue");
			if (maxODOValue.isEmpty()) 
				return -1;
			return Integer.parseInt(maxODOValue);
		}
		return -1;
	}
	
	/**
	 * Same rule for newRecLen: absent or empty gives -1.
	 */
	private int getNewRecordLength(Element odo) {
		if (odo.hasAttribute("newRecLen")) {
			String newRecordLength = odo.getAttribute("newRecLen");
			if (newRecordLength.isEmpty()) 
				return -1;
			return Integer.parseInt(newRecordLength);
		}
		return -1;
	}
	
	/**
	 * Same rule for maxRecLen: absent or empty gives -1.
	 */
	private int getMaxRecordLength(Element odo) {
		if (odo.hasAttribute("maxRecLen")) {
			String maxRecordLength = odo.getAttribute("maxRecLen");
			if (maxRecordLength.isEmpty()) 
				return -1;
			return Integer.parseInt(maxRecordLength);
		}
		return -1;
	}
}
