package com.ca.filemaster.common;

import java.util.ArrayList;

/**
 * A custom record layout (CRL): the member that holds it, its description and record offset, and
 * its list of layouts (copybook members), each with its fields and their selection conditions.
 * This is what the GetCrlMbr reply is read into and what PutCrlMbr is written from.
 */
public class CRLClass {

	private String datasetName;
	private String memberName;
	private String description;
	private int offset;
	private String procParmVersion;
	/**
	 * Only set from outside; nothing in this class derives it from the layouts.
	 */
	private boolean multiple01Levels = false;
	/**
	 * Order matters: getLayout, setLayout and removeLayout address layouts by position.
	 */
	private ArrayList<Layout> layouts = new ArrayList<Layout>();

	public CRLClass() {
		this("", "", "", 0);
	}

	public CRLClass(String datasetName, String memberName, String description, int offset) {
		this.datasetName = datasetName;
		this.memberName = memberName;
		this.description = description;
		this.offset = offset;
	}

	/**
	 * Adds a new (not default) layout for a copybook member and returns it.
	 */
	public Layout addLayout(String layoutDataset, String layoutMember) {
		Layout layout = new Layout(layoutDataset, layoutMember, false);
		layouts.add(layout);
		return layout;
	}

	/**
	 * Keeps the layout's own default flag. Other layouts are not cleared, so more than one can be
	 * default.
	 */
	public void addLayout(Layout layout) {
		layouts.add(layout);
	}

	/**
	 * Returns the live list, not a copy; changes through it change this CRL.
	 */
	public ArrayList<Layout> getLayouts() {
		return layouts;
	}

	public Layout getLayout(int index) {
		return layouts.get(index);
	}

	public void setLayout(int index, Layout layout) {
		layouts.set(index, layout);
	}

	public void removeLayout(int index) {
		// Later layouts shift down one index.
		layouts.remove(index);
	}

	public String getDatasetName() {
		return datasetName;
	}

	public void setDatasetName(String datasetName) {
		this.datasetName = datasetName;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setProcParmVersion(String procParmVersion) {
		this.procParmVersion = procParmVersion;
	}

	/**
	 * True when a layout read for this CRL has more than one 01 level.
	 */
	public boolean hasMultiple01Levels() {
		return multiple01Levels;
	}

	public void setMultiple01Levels(boolean multiple01Levels) {
		this.multiple01Levels = multiple01Levels;
	}

	/**
	 * One layout (copybook member) of the CRL and its fields in copybook order.
	 */
	public class Layout {
		private String layoutDataset;
		private String layoutMember;
		private boolean isDefault;
		private String entryVersion;
		private ArrayList<LayoutField> layoutFields = new ArrayList<LayoutField>();

		public Layout(String layoutDataset, String layoutMember, boolean isDefault) {
			this.layoutDataset = layoutDataset;
			this.layoutMember = layoutMember;
			this.isDefault = isDefault;
		}

		public LayoutField addField(String field, int level, boolean top, boolean selected, int position,
				String formatType, int formatNum, int formatDec, int length, int logOperator, int operator,
				String value) {
			LayoutField layoutField = new LayoutField(field, level, top, selected, position, formatType, formatNum,
					formatDec, length, logOperator, operator, value);
			// Appended at the end; the list follows copybook order only when callers add the
			// fields in that order.
			layoutFields.add(layoutField);
			return layoutField;
		}

		/**
		 * Adds a field known only by its name (the 01 level picked for an inserted layout): level 1,
		 * selected, at position 1, with no format and no condition.
		 */
		public LayoutField addField(String field, boolean top) {
			return addField(field, 1, top, true, 1, "", 0, 0, 0, 0, 0, "");
		}

		public String getLayoutDataset() {
			return layoutDataset;
		}

		public String getLayoutMember() {
			return layoutMember;
		}

		public ArrayList<LayoutField> getLayoutFields() {
			return layoutFields;
		}

		public LayoutField getLayoutField(int index) {
			return layoutFields.get(index);
		}

		/**
		 * The top (01 level) field of the layout: the first field marked top, else the first field.
		 */
		private LayoutField getTop() {
			// With several fields marked top, the first one wins.
			for (LayoutField field : layoutFields) {
				if (field.isTop()) {
					return field;
				}
			}
			return layoutFields.isEmpty() ? null : layoutFields.get(0);
		}

		/**
		 * @return the name of the top field, "" when the layout has no field
		 */
		public String getTopLayoutField() {
			LayoutField top = getTop();
			return top == null ? "" : top.getField();
		}

		/**
		 * @return the level of the top field as two digits ("01"), "" when the layout has no field
		 */
		public String getTopLayoutLevelString() {
			LayoutField top = getTop();
			return top == null ? "" : top.getLevelString();
		}

		public boolean isDefault() {
			return isDefault;
		}

		public void setDefault(boolean isDefault) {
			this.isDefault = isDefault;
		}

		public String getEntryVersion() {
			return entryVersion;
		}

		public void setEntryVersion(String entryVersion) {
			this.entryVersion = entryVersion;
		}
	}

	/**
	 * A field of a layout, whether it is selected (not excluded) and its condition: logical
	 * operator 0 none, 1 OR, 2 AND; operator 0 none, 1 EQ, 2 NE, 3 GT, 4 LT, 5 GE, 6 LE, 7 CO.
	 */
	public class LayoutField {
		private String field;
		private int level;
		private boolean top;
		private boolean selected;
		private int position;
		private String formatType;
		private int formatNum;
		private int formatDec;
		private int length;
		private int logOperator;
		private int operator;
		private String value;

		public LayoutField(String field, int level, boolean top, boolean selected, int position, String formatType,
				int formatNum, int formatDec, int length, int logOperator, int operator, String value) {
			this.field = field;
			this.level = level;
			this.top = top;
			this.selected = selected;
			this.position = position;
			this.formatType = formatType;
			this.formatNum = formatNum;
			this.formatDec = formatDec;
			this.length = length;
			this.logOperator = logOperator;
			this.operator = operator;
			this.value = value;
		}

		public String getField() {
			return field;
		}

		public int getLevel() {
			return level;
		}

		/**
		 * @return the level as two digits, e.g. "05"
		 */
		public String getLevelString() {
			// %02d pads to at least two digits: 1 gives "01", and levels of three digits print in
			// full.
			return String.format("%02d", level);
		}

		public boolean isTop() {
			return top;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public int getPosition() {
			return position;
		}

		/**
		 * @return the format character, with "S" added for a signed field
		 */
		public String getFormatType() {
			return formatType;
		}

		/**
		 * @return the integer length of a numeric field
		 */
		public int getFormatNum() {
			return formatNum;
		}

		/**
		 * @return the fraction length of a numeric field
		 */
		public int getFormatDec() {
			return formatDec;
		}

		public int getLength() {
			return length;
		}

		public int getLogOperator() {
			return logOperator;
		}

		public void setLogOperator(int logOperator) {
			this.logOperator = logOperator;
		}

		public int getOperator() {
			return operator;
		}

		public void setOperator(int operator) {
			this.operator = operator;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
