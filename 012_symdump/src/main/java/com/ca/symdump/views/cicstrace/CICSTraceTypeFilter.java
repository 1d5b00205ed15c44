package com.ca.symdump.views.cicstrace;

import com.ca.symdump.CICSTraceLine;

import java.util.logging.Logger;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Table viewer filter for CICS Trace based on record type
 */
public class CICSTraceTypeFilter extends ViewerFilter {

	static final String cacopyright = "Copyright \u00a9 2016 Sample Vendor";

	Logger log = Logger.getLogger(getClass().getName());

	/**
	 * The view argument is not kept; the filter reads all its state from each line's record.
	 */
	public CICSTraceTypeFilter(CicsTraceView cicsTraceView) {


	}

	/**
	 * @param viewer	The viewer to apply filter
	 * @param parentElement
	 * @param element
	 * @return	false if element should be filtered out
	 */
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// Keeps a line only when its own type equals the show level stored on its parent record,
		// so each record shows just the lines of one level; the element must be a CICSTraceLine or
		// the cast throws.
		CICSTraceLine item = (CICSTraceLine) element;
		if(item.getTraceRecord().getShowLevel() == item.getType())
			return true;
		return false;
	}
}
