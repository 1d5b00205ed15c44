package com.ca.db2.editor.ui.utils;

/**
 * A column of the change manager tree: its header, tooltip and width (0 = default width).
 */
public class CMColumnModel {

	private final String name;
	private final String tooltip;
	private final boolean visible;
	/**
	 * Nothing in this class sets it, so it stays 0 and the default width is used.
	 */
	private int width;

	public CMColumnModel(String name, String tooltip, boolean visible) {
		this.name = name;
		this.tooltip = tooltip;
		this.visible = visible;
	}

	public String getName() {
		return name;
	}

	public String getTooltip() {
		return tooltip;
	}

	public boolean isVisible() {
		return visible;
	}

	public int getWidth() {
		return width;
	}
}
