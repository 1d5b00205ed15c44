/*
 * Chooses which popup menu the table shows, based on where the right-click falls: inside the first
 * column, which holds line numbers, it shows the record menu, and anywhere else the general menu.
 */
package com.ca.filemaster.editor.virtualtableviews;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;

public class EditorViewMenuDetectListener implements MenuDetectListener {

	private TableViewer tableViewer;

	private Menu popupMenu, recordPopupMenu;

	public EditorViewMenuDetectListener(TableViewer tableViewer, Menu popupMenu, Menu recordPopupMenu) {
		this.tableViewer = tableViewer;
		this.popupMenu = popupMenu;
		this.recordPopupMenu = recordPopupMenu;
	}

	public void menuDetected(MenuDetectEvent event) {

		// The event point is in display coordinates and is mapped into the table control's
		// coordinates before it is compared with the column width.
		Point clickPoint = Display.getCurrent().map(null, tableViewer.getControl(), new Point(event.x, event.y));

		// MenuDetect fires before the menu appears, so setting the menu here decides which one
		// opens for this click.
		if (clickPoint.x < tableViewer.getTable().getColumn(0).getWidth()) {
			// A click in first column
			tableViewer.getTable().setMenu(recordPopupMenu);
		} else {
			tableViewer.getControl().setMenu(popupMenu);
		}
	}
}
