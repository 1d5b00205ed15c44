package com.ca.mat.common.table;

/**
 * Callback for user changes to the table layout and filters. The column indexes are those used by
 * the viewer, which may differ from model order after columnMoved.
 */
public interface MATTableViewerListener {

	/**
	 * The sort changed with the given column as sort column, in the given
	 * direction. The column can be queried for its data to determine how to
	 * handle the change
	 * 
	 * @param column
	 *            The column as defined in MATTableViewer
	 * @param direction
	 *            Sort direction
	 */
	void sortChanged(IMATTableViewer table, int column, int direction);

	/**
	 * Column width was modified
	 * 
	 * @param column
	 *            Column index
	 * @param width
	 *            New pixel width
	 */
	void columnResized(IMATTableViewer table, int column, int width);

	/**
	 * Column order has been modified
	 * 
	 * @param from
	 *            Index column object moved from
	 * @param to
	 *            Index column object moved to
	 */
	void columnMoved(IMATTableViewer table, int from, int to);

	/**
	 * Column shown or hidden
	 * 
	 * @param column
	 *            Column that changed shown/hidden status
	 * @param shown
	 *            True if shown, false if hidden
	 */
	void columnShownOrHidden(IMATTableViewer table, int column, boolean shown);

	/**
	 * A filter was added
	 * 
	 * @param tableFilter
	 *            The added filter
	 */
	void filterAdded(MATTableFilter tableFilter);

	/**
	 * A filter was removed
	 * 
	 * @param tableFilter
	 *            The removed filter
	 */
	void filterRemoved(MATTableFilter tableFilter);

}
