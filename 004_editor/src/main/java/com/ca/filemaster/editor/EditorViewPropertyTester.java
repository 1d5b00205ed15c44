/*
 * Answers property tests from declarative expressions, each about the EditorView that is the
 * active part of the active workbench window. For a known property name it fetches the view's
 * session for the view's secondary ID. It then checks the session's display mode ("C", "M" or
 * "S"), its datasets, or the selection and move/copy state held by the view and its char and
 * multi-record modes. The checks run in sequence and the first branch that returns decides.
 * Receiver, args and expectedValue are never read, and an unknown property or a non-EditorView
 * part yields false.
 */
package com.ca.filemaster.editor;

import com.ca.filemaster.editor.virtualtableviews.EditorView;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class EditorViewPropertyTester extends PropertyTester {
	
	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		IWorkbench wb = PlatformUI.getWorkbench();
        IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		// isLayout is true when the second dataset has a non-empty name; it reads index 1 of
		// getDatasets, so the session must hold at least two datasets.
		if("isLayout".equals(property) && win.getActivePage().getActivePart() instanceof EditorView) {
			String secondaryID=((IViewSite)(win.getActivePage().getActivePart().getSite())).getSecondaryId();
			if(!((EditorView)(win.getActivePage().getActivePart())).getCurrentSession(secondaryID).getDatasets()[1].getName().isEmpty()){
				return true;
			}else{
				return false;
			}
		}
		if("isChar".equals(property) && win.getActivePage().getActivePart() instanceof EditorView) {
			String secondaryID=((IViewSite)(win.getActivePage().getActivePart().getSite())).getSecondaryId();
			// A view with no session for this secondary ID answers false here instead of reaching
			// getDisplayMode.
			if(((EditorView)(win.getActivePage().getActivePart())).getCurrentSession(secondaryID)==null){
				return false;
			}
			// Mode comparisons ignore case, so "c" also counts; any other mode falls through the
			// remaining branches to the final false.
			if(((EditorView)(win.getActivePage().getActivePart())).getCurrentSession(secondaryID).getDisplayMode().equalsIgnoreCase("C")){
				return true;
			}
		}
		if("isSingle".equals(property) && win.getActivePage().getActivePart() instanceof EditorView) {
			String secondaryID=((IViewSite)(win.getActivePage().getActivePart().getSite())).getSecondaryId();
			if(((EditorView)(win.getActivePage().getActivePart())).getCurrentSession(secondaryID).getDisplayMode().equalsIgnoreCase("S")){
				return true;
			}else{
				return false;
			}
		}
		if("isMulti".equals(property) && win.getActivePage().getActivePart() instanceof EditorView) {
			String secondaryID=((IViewSite)(win.getActivePage().getActivePart().getSite())).getSecondaryId();
			if(((EditorView)(win.getActivePage().getActivePart())).getCurrentSession(secondaryID)==null){
				return false;
			}
			if(((EditorView)(win.getActivePage().getActivePart())).getCurrentSession(secondaryID).getDisplayMode().equalsIgnoreCase("M")){
				return true;
			}
		}
		// Sequential selection is read from the char mode in mode C and from the multi-record
		// format mode in mode M; other modes give false.
		if("isSequentialSelection".equals(property) && win.getActivePage().getActivePart() instanceof EditorView) {
			String secondaryID=((IViewSite)(win.getActivePage().getActivePart().getSite())).getSecondaryId();
			if(((EditorView)(win.getActivePage().getActivePart())).getCurrentSession(secondaryID).getDisplayMode().equalsIgnoreCase("C")
					&& ((EditorView)(win.getActivePage().getActivePart())).getCharMode().isSequentialSelection()){
				return true;}
			else if(((EditorView)(win.getActivePage().getActivePart())).getCurrentSession(secondaryID).getDisplayMode().equalsIgnoreCase("M")
					&& ((EditorView)(win.getActivePage().getActivePart())).getMultiRecordFormatMode().isSequentialSelection()){
				return true;
			}
		}
		// A pending move or copy counts only while the session is in mode C or M.
		if("isMoveCopyPending".equals(property) && win.getActivePage().getActivePart() instanceof EditorView) {
			String secondaryID=((IViewSite)(win.getActivePage().getActivePart().getSite())).getSecondaryId();
			if((((EditorView)(win.getActivePage().getActivePart())).getCurrentSession(secondaryID).getDisplayMode().equalsIgnoreCase("C")
					|| ((EditorView)(win.getActivePage().getActivePart())).getCurrentSession(secondaryID).getDisplayMode().equalsIgnoreCase("M")) && ((EditorView)(win.getActivePage().getActivePart())).isMoveCopyPending()){
				return true;
			}
		}
		// In mode C or M the view's own isPasteInAllowedRange answer is returned as is, true or
		// false; other modes fall through to false.
		if("isPasteInAllowedRange".equals(property) && win.getActivePage().getActivePart() instanceof EditorView) {
			String secondaryID=((IViewSite)(win.getActivePage().getActivePart().getSite())).getSecondaryId();
			if(((EditorView)(win.getActivePage().getActivePart())).getCurrentSession(secondaryID).getDisplayMode().equalsIgnoreCase("C")
					|| ((EditorView)(win.getActivePage().getActivePart())).getCurrentSession(secondaryID).getDisplayMode().equalsIgnoreCase("M")){
				return ((EditorView)(win.getActivePage().getActivePart())).isPasteInAllowedRange();
			}
		}
		// isESDS compares the first dataset's type with "E", ignoring case, and returns that
		// result directly.
		if("isESDS".equals(property) && win.getActivePage().getActivePart() instanceof EditorView) {
			String secondaryID=((IViewSite)(win.getActivePage().getActivePart().getSite())).getSecondaryId();
			return ((EditorView)(win.getActivePage().getActivePart())).getCurrentSession(secondaryID).getDatasets()[0].getDsType().equalsIgnoreCase("E");
		}
		// Same C/M split as isSequentialSelection, but it asks each mode's isOneRecordSelected.
		if("oneRecordSelected".equals(property) && win.getActivePage().getActivePart() instanceof EditorView) {
			String secondaryID=((IViewSite)(win.getActivePage().getActivePart().getSite())).getSecondaryId();
			if(((EditorView)(win.getActivePage().getActivePart())).getCurrentSession(secondaryID).getDisplayMode().equalsIgnoreCase("C")
					&& ((EditorView)(win.getActivePage().getActivePart())).getCharMode().isOneRecordSelected()){
				return true;
			}
			else if(((EditorView)(win.getActivePage().getActivePart())).getCurrentSession(secondaryID).getDisplayMode().equalsIgnoreCase("M")
												&& ((EditorView)(win.getActivePage().getActivePart())).getMultiRecordFormatMode().isOneRecordSelected()){
				return true;
			}
		}
		
		// Reached for unknown property names, a non-EditorView active part, or a known property
		// whose condition did not hold.
		return false;
	}
	
}
