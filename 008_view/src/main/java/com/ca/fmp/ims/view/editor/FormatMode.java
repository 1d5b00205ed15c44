package com.ca.fmp.ims.view.editor;

import com.ca.fmp.ims.common.Constants;
import com.ca.fmp.ims.model.IMSSegment;
import com.ca.fmp.ims.model.generated.DisplayModeType;
import com.ca.fmp.ims.model.generated.SegmentInfoListType;
import com.ca.fmp.ims.model.generated.SegmentType;
import com.ca.fmp.ims.model.generated.YorNType;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.Table;
import org.osgi.framework.Bundle;

/**
 * What the two display formats of the editor view share: the table of the segments or fields, the
 * slider that scrolls the data horizontally (the visible window of the data is the substring from
 * the begin to the end index), the concatenated key options and the images of the buttons.
 */
public abstract class FormatMode {

	protected Composite parent;
	protected EditorView editorView;
	protected SegmentInfoListType segmentInfoList;
	protected TableViewer tableViewer;
	protected Slider slider;
	protected String columnRangeString = "";
	protected DisplayModeType ckeyDisplay = DisplayModeType.C;
	protected YorNType ckeyHex = YorNType.N;
	protected int maxSegmentLength;

	private int pixelSizeOfCharacter = -1;
	private MenuManager menuManager;
	private LocalResourceManager resources;

	public FormatMode(Composite parent, EditorView editorView, SegmentInfoListType segmentInfoList, int maxSegmentLength) {
		this.parent = parent;
		this.editorView = editorView;
		this.segmentInfoList = segmentInfoList;
		this.maxSegmentLength = maxSegmentLength;
	}

	public EditorView getEditorView() {
		return editorView;
	}

	/** The width of one character of the text font. */
	public int getPixelSizeOfCharacter() {
		// -1 means not yet measured; the width is fetched on the first call and kept for the life
		// of this format.
		if (pixelSizeOfCharacter == -1) {
			pixelSizeOfCharacter = Constants.getPixelSizeOfCharacter();
		}
		return pixelSizeOfCharacter;
	}

	/** An image of the icons folder of this bundle; it is disposed with the editor. */
	public Image getImage(String name) {
		if (resources == null) {
			// Created on the first image and tied to the parent, so every image made here is freed
			// when the parent is disposed.
			resources = new LocalResourceManager(JFaceResources.getResources(), parent);
		}
		Bundle bundle = Platform.getBundle("com.ca.fmp.ims.view");
		// A missing bundle or icon file gives a null image, not an exception.
		URL url = bundle == null ? null : FileLocator.find(bundle, new Path("icons/" + name), null);
		if (url == null) {
			return null;
		}
		return resources.create(ImageDescriptor.createFromURL(url));
	}

	/** The rows that can be seen in the table, the last one perhaps only in part. */
	public int getVisibleItemCount(Table table) {
		// The minimum of 1 avoids a division by zero while the table reports no item height.
		int itemHeight = Math.max(1, table.getItemHeight());
		int height = table.getClientArea().height - table.getHeaderHeight();
		// Rounds up so that a partly shown last row counts: 50 px of rows at 20 px each gives 3. A
		// header taller than the client area gives 0.
		return Math.max(0, (height + itemHeight - 1) / itemHeight);
	}

	/** The rows that can be seen whole in the table. */
	public int getFullyVisibleItemCount(Table table) {
		int itemHeight = Math.max(1, table.getItemHeight());
		int height = table.getClientArea().height - table.getHeaderHeight();
		// Rounds down: 50 px of rows at 20 px each gives 2.
		return Math.max(0, height / itemHeight);
	}

	/** The segments of a reply as table rows. */
	public List<IMSSegment> processInput(List<SegmentType> segments, DisplayModeType displayMode) {
		List<IMSSegment> rows = new ArrayList<IMSSegment>();
		if (segments != null) {
			for (SegmentType segment : segments) {
				rows.add(new IMSSegment(segment));
			}
		}
		return rows;
	}

	/** The column of the table that holds the data. */
	protected int getDataColumnIndex() {
		// Subclasses with more columns in front of the data override this.
		return 2;
	}

	/** The first position of the data that the data column shows (0-based). */
	public int getSubstringBeginIndex() {
		// Before the slider exists or after it is disposed, the window starts at 0.
		return slider == null || slider.isDisposed() ? 0 : slider.getSelection();
	}

	/** The position after the last one that the data column shows. */
	public int getSubstringEndIndex() {
		int width = 0;
		if (tableViewer != null && !tableViewer.getTable().isDisposed()
				&& tableViewer.getTable().getColumnCount() > getDataColumnIndex()) {
			width = tableViewer.getTable().getColumn(getDataColumnIndex()).getWidth();
		}
		// One character fewer than the column holds, and never less than 1: 410 px at 8 px per
		// character gives 50, so a begin of 10 gives 60. Before the table exists, the width is 0
		// and the window is 1 character.
		return getSubstringBeginIndex() + Math.max(1, width / getPixelSizeOfCharacter() - 1);
	}

	/** The context menu of the data cells. */
	public MenuManager getMenuManager() {
		if (menuManager == null) {
			menuManager = new MenuManager();
		}
		return menuManager;
	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

	/** Reloads the shown segments with their concatenated keys in the given form. */
	public void loadCurrentSegmentsWithCKEYInfo(DisplayModeType ckeyDisplay, YorNType ckeyHex) {
		// Only records the options; subclasses reload with them.
		this.ckeyDisplay = ckeyDisplay;
		this.ckeyHex = ckeyHex;
	}

	/** Puts the selection and the caret where the editor's cursor is. */
	public abstract void putCursor();

	/** The segment the next request starts from. */
	protected abstract String getSegmentIDforReference();

	/** Removes the controls of this format from the view. */
	protected abstract void disposeContainer();
}
