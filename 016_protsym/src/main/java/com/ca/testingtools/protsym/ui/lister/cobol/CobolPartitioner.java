package com.ca.testingtools.protsym.ui.lister.cobol;

import com.ca.testingtools.core.TreeObject;
import com.ca.testingtools.protsym.ui.lister.util.AbstractPartitioner;
import com.ca.testingtools.protsym.ui.lister.util.IListerTokenScanner;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.BadPositionCategoryException;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TypedPosition;

/**
 * 
 * Responsible for partitioning the COBOL source tokens and its attributes.
 * 
 * 
 */
public class CobolPartitioner extends AbstractPartitioner {
	static String cacopyright = "Copyright (c) 2016 Acme";

	/**
	 * Constructor - Initialize {@link IListerTokenScanner}.
	 * 
	 * @param tokenScanner
	 *            Instance of {@link IListerTokenScanner}
	 */
	public CobolPartitioner(IListerTokenScanner tokenScanner) {
		// The cast fails with ClassCastException for any scanner other than CobolScanner.
		scanner = (CobolScanner) tokenScanner;
	}

	/**
	 * Responsible for adding a virtual section to partition document using
	 * mainline line numbers.
	 * 
	 * @param category
	 *            Category to which the partitioned section belongs to
	 */
	@Override
	protected void initializeSections(String category) {
		String dataDiv = "DATA DIVISION";
		IRegion dataReg = null;
		String procDiv = "PROCEDURE DIVISION";
		IRegion procReg = null;
		Integer lineNum = 0;

		TreeObject rootObj = getLister().getTree();
		// Without a loaded outline there are no divisions to find.
		if (rootObj == null) {
			return;
		}
		String objName = rootObj.getName();
		// Sections are only built when the lister tree's root is named "root".
		if (!objName.equals("root")) {
			return;
		}
		// Finds data division and procedure division
		for (TreeObject obj : rootObj.getChildren()) {
			// Division names are compared in upper case.
			objName = obj.getName().toUpperCase();
			try {
				if (objName.equals(dataDiv)) {
					// A missing or non-numeric linenumber attribute throws an unchecked exception
					// that is not caught here.
					lineNum = Integer.parseInt(obj.getAttribute("linenumber"));
					dataReg = document.getLineInformation(lineNum - 1);
					document.get(dataReg.getOffset(), dataReg.getLength());
				}
				if (objName.equals(procDiv)) {
					lineNum = Integer.parseInt(obj.getAttribute("linenumber"));
					procReg = document.getLineInformation(lineNum - 1);
					document.get(procReg.getOffset(), procReg.getLength());
				}
			} catch (BadLocationException e) {
				// Did not find anything
				return;
			}
		}

		// Both divisions are needed to bound the data section, otherwise no partitions are added.
		if (dataReg == null || procReg == null) {
			// Skip the adding partitions
			return;
		}

		// The data section runs from the end of the DATA DIVISION header line to the start of the
		// PROCEDURE DIVISION line.
		int start = dataReg.getOffset() + dataReg.getLength();
		int len = procReg.getOffset() - start;

		try {
			document.addPositionCategory(category);
			document.addPosition(category, new TypedPosition(start, len, "__data_division"));
			// The procedure section runs from the end of the PROCEDURE DIVISION header line to the
			// end of the line lastLine - 1.
			start = procReg.getOffset() + procReg.getLength();
			IRegion reg = document.getLineInformation(lastLine - 1);
			len = reg.getOffset() + reg.getLength() - start;
			document.addPosition(category, new TypedPosition(start, len, "__proc_division"));
		} catch (BadLocationException e) {
			return;
		} catch (BadPositionCategoryException e) {
			return;
		}
	}
}
