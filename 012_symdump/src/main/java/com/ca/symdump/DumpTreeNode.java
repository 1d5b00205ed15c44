package com.ca.symdump;

import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.core.Data;
import com.ca.testingtools.core.IWatchData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.FindReplaceDocumentAdapter;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;

/**
 * The Class DumpTreeNode.
 */
public abstract class DumpTreeNode {
	static String cacopyright = "Copyright (c) 2016 Example Vendor";

	/** A format for a boxed title. */
	protected static final String FLOWERBOX = "************************\n* %-20s *\n************************\n";

	/** The objectAddr for this node. */
	protected String objectAddr;

	protected String title;

	protected String miscData;

	/** The level. */
	protected int level = 0;

	/** The node number of the tree */
	protected int nodeNumber = 0;

	/**
	 * The line number in the abend document where this report starts
	 */
	protected int startLine = 0;

	/**
	 * The line number in the abend document where this report ends
	 */
	protected int endLine = 0;

	protected String tooltipText = null;

	/**
	 * Stays null until the first non-null object is stored, so readers must allow for a missing
	 * map.
	 */
	private HashMap<String, Object> objectMap = null;

	/** The children. */
	protected ArrayList<DumpTreeNode> children;

	/** The parent. */
	protected DumpTreeNode parent;

	/** The log. */
	protected Logger log;

	/**
	 * Changed only through setFailed. A failed node never counts as a leaf.
	 */
	private boolean failed;

	/**
	 * Instantiates a new dump tree node.
	 *
	 * @param objectAddr the objectAddr
	 * @param title the title
	 * @param misc the misc data
	 */
	public DumpTreeNode(String objectAddr, String title, String misc) {
		children = new ArrayList<DumpTreeNode>();
		log = Logger.getLogger(getClass().getName());
		failed = false;
		setObjectAddr(objectAddr);
		// The title must not be null, because setTitle calls startsWith on it.
		setTitle(title);
		setMiscData(misc);
	}

	/**
	 * Gets the objectAddr.
	 *
	 * @return the objectAddr
	 */
	public String getObjectAddr() {
		return objectAddr;
	}

	/**
	 * Gets the text.
	 *
	 * @return the text
	 */
	public String getText() {
		String text;

		// A root shows "title misc" and any other node shows "title (misc)". For example, a child
		// titled "Trace" with misc "12" reads "Trace (12)". Empty or null misc shows the title
		// alone.
		if ((miscData != null) && (0 < miscData.length())) {
			String format;
			if (parent == null) {
				format = "%s %s";
			} else {
				format = "%s (%s)";
			}

			text = String.format(format, title, miscData);
		} else {
			text = getTitle();
		}

		return text;
	}

	/**
	 * Gets the title.
	 *
	 * @return the title
	 */
	public String getTitle() {
		return title == null ? "" : title;
	}

	/**
	 * Gets the parent.
	 *
	 * @return the parent
	 */
	public DumpTreeNode getParent() {
		return parent;
	}

	/**
	 * Sets the objectAddr.
	 *
	 * @param addr the objectAddr to set
	 */
	public void setObjectAddr(String addr) {
		objectAddr = addr;
	}

	/**
	 * Sets the parent.
	 *
	 * @param parent the new parent
	 */
	public void setParent(DumpTreeNode parent) {
		this.parent = parent;
	}

	/**
	 * Gets the children.
	 *
	 * @return the children
	 */
	public DumpTreeNode[] getChildren() {
		return children.toArray(new DumpTreeNode[0]);
	}

	/**
	 * Adds the child.
	 *
	 * @param child the child
	 * @return true, if successful
	 */
	public boolean addChild(DumpTreeNode child) {
		boolean added = true;

		// Duplicates are detected with equals and rejected. The parent link is set only when the
		// child is actually added.
		if (children.contains(child)) {
			added = false;
		} else {
			child.setParent(this);
			added = children.add(child);
		}

		return added;
	}

	/**
	 * Removes a child node. You must also update the dump document to delete the
	 * corresponding lines.
	 *
	 * @param child the child.
	 */
	public void removeChild(DumpTreeNode child) {

		for (Iterator<DumpTreeNode> it = children.iterator(); it.hasNext();) {
			DumpTreeNode node = it.next();
			if (node.equals(child)) {
				it.remove();
				break;
			}
		}
	}

	/**
	 * Checks for children.
	 *
	 * @return true, if successful
	 */
	public boolean hasChildren() {
		return (0 != children.size()) ? true : false;
	}

	/**
	 * Gets the miscData.
	 *
	 * @return the miscData
	 */
	public String getMiscData() {
		return miscData == null ? "" : miscData;
	}

	/**
	 * Sets the miscData.
	 *
	 * @param miscData the miscData to set
	 */
	public void setMiscData(String miscData) {
		this.miscData = miscData;
	}

	/**
	 * Sets the title.
	 *
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		// Only one leading "-" is removed, so "--X" becomes "-X".
		if (title.startsWith("-")) {
			this.title = title.substring(1); // drop the leading "-"
		} else {
			this.title = title;
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder rc = new StringBuilder();

		rc.append(getClass().getSimpleName());
		rc.append("[title=").append(title);
		rc.append(", objectAddr=").append(objectAddr);
		rc.append(", miscData=").append(miscData);
		rc.append(", children=").append(children.size()).append("]");

		return rc.toString();
	}

	/**
	 * Checks if this is a SymbolicNode node
	 *
	 * @return if symbolicNode
	 */
	public abstract boolean isSymbolicNode();

	/**
	 * Checks if this is a leaf node.
	 *
	 * @return if leaf node
	 */
	public boolean isLeaf() {
		// A node with children is a leaf only once it has its own report. A childless node is a
		// leaf only when objectAddr decodes to a positive int. Integer.decode accepts "0x1A0"
		// (416), "#1A0" or a leading-zero octal. Text that is not a number, or a value beyond int
		// range, counts as 0 and gives false.
		if (failed) {
			return false;
		} else if (isSymbolicNode()) {
			return false;
		} else if (hasChildren()) {
			return hasReport();
		} else {
			int objaddr;
			try {
				objaddr = Integer.decode(objectAddr);
			} catch (NumberFormatException e) {
				objaddr = 0;
			}

			if (0 < objaddr) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets the level.
	 *
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * Sets the level of this node.
	 *
	 * @param level the new level
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Gets the root.
	 *
	 * @return the root
	 */
	public DumpTreeNode getRoot() {
		if (parent == null) {
			return this;
		}

		return parent.getRoot();
	}

	/**
	 * Gets an associated object.
	 *
	 * @param type the type (usually the class name)
	 * @return the associated object or null
	 */
	public Object getObject(String type) {
		return objectMap == null ? null : objectMap.get(type);
	}

	/**
	 * Sets an associated object.
	 *
	 * @param type the type (usually the class name)
	 * @param object the object to associate
	 */
	public void setObject(String type, Object object) {

		// Clearing a key on a node with no map is a no-op and does not create one.
		if (objectMap == null) {
			if (object == null) {
				return;
			}

			objectMap = new HashMap<String, Object>();
		}

		if (object == null) {
			objectMap.remove(type);
		} else {
			objectMap.put(type, object);
		}
	}

	/**
	 * Gets the ABEND object associated with this node
	 *
	 * @return the abend node
	 */
	public Abend getAbend() {
		// The abend is stored only on the root, under its class name. Any node in a tree whose
		// root has none gets null.
		Object object = getRoot().getObject(Abend.class.getName());
		return object instanceof Abend ? (Abend) object : null;
	}

	/**
	 * Gets the starting line #
	 *
	 * @return the start line int
	 */
	public int getStartLine() {
		return startLine;
	}

	/**
	 * Sets the starting line #
	 *
	 * @param start the start line int
	 */
	public void setStartLine(int start) {
		startLine = start;
	}

	/**
	 * Gets the tool tip text for a node. By default, the title
	 *
	 * @return the tool tip string
	 */
	public String getTooltipText() {
		return tooltipText == null ? getTitle() : tooltipText;
	}

	/**
	 * Sets the tool tip text for a node.
	 *
	 * @param tip the tool tip string
	 */
	public void setTooltipText(String tip) {
		tooltipText = tip;
	}

	/**
	 * Gets the full tip text for a node including all parents.
	 *
	 * @return the tool tip string
	 */
	public String getFullTooltipText() {
		String rc;

		if (parent == null) {
			rc = getTooltipText();
		} else {
			// Ancestors come first, joined by single spaces. Only the non-root parts are trimmed.
			rc = parent.getFullTooltipText() + " " + getTooltipText().trim();
		}

		return rc;
	}

	/**
	 * Associates an IWatchData object to this node.
	 *
	 * @param data the data to map
	 */
	public void setMappedData(IWatchData data) {
		if (data != null) {
			Abend abend = getAbend();
			if (abend != null) {
				// The owner is tagged with the abend's hash before the data is stored, the same
				// way as in setData.
				data.setOwner(abend.hashCode());
			}
		}
		setObject(IWatchData.class.getName(), data);
	}

	/**
	 * Gets the associated mapped data.
	 *
	 * @return the mapped data
	 */
	public IWatchData getMappedData() {
		return (IWatchData) getObject(IWatchData.class.getName());
	}

	/**
	 * Associates a Data object to this node.
	 *
	 * @param data the data to associate
	 */
	public void setData(Data data) {
		if (data != null) {
			Abend abend = getAbend();
			if (abend != null) {
				data.setOwner(abend.hashCode());
			}
		}
		setObject(Data.class.getName(), data);
	}

	/**
	 * Gets the associated data.
	 *
	 * @return the data
	 */
	public Data getData() {
		return (Data) getObject(Data.class.getName());
	}

	/**
	 * Checks if report Data exists
	 *
	 * @return if report data
	 */
	public boolean hasData() {
		return objectMap != null && objectMap.containsKey(Data.class.getName());
	}

	/**
	 * Checks if report exists
	 *
	 * @return if report
	 */
	public boolean hasReport() {
		// A report is recorded as a start and end line that differ. A node whose start equals its
		// end reads as having none.
		return (startLine != endLine);
	}

	/**
	 * Gets the end line.
	 *
	 * @return the end line int
	 */
	public int getEndLine() {
		return endLine;
	}

	/**
	 * Sets the end line.
	 *
	 * @param end the line number
	 */
	public void setEndLine(int end) {
		endLine = end;
	}

	/**
	 * Push down record #s
	 *
	 * @param lines the lines to push down
	 */
	public void pushDown(int lines) {
		startLine += lines;
		endLine += lines;
	}

	/**
	 * Sets a minimal dump for a parent report.
	 */
	public void setParentTitle() {
		// Each non-root header inserted here calls back up through insertReport, so ancestors get
		// their headers first.
		if (hasReport()) {
			// already exists
		} else if (hasChildren()) {
			Document document;
			if (parent == null) {
				// The trailing blank line separates the root title from the first child report.
				String title = String.format("%s\n\n", getText());
				document = new Document(title);

				insertReport(document, false);
			} else {
				String search = getTitle().trim();
				document = new Document();

				document = decorate(document, search, getText());
				insertReport(document, false);
			}
		}
	}

	/**
	 * Modify document.
	 *
	 * @param document the document
	 * @param search the search
	 * @param title the title
	 * @return the i document
	 */
	private Document decorate(Document document, String search, String title) {
		String[] strings = title.split("\\n");
		return decorate(document, search, strings);
	}

	/**
	 * Modify document.
	 *
	 * @param document the document
	 * @param search the search
	 * @param strings the string
	 * @return the i document
	 */
	private Document decorate(Document document, String search, String[] strings) {
		String[] patterns = search == null ? new String[] {} : search.split(" +");
		// make the search strings match exact words
		for (int ix = 0; ix < patterns.length; ++ix) {
			// The surrounding spaces make each word match only as a whole word. Patterns are
			// searched as regular expressions.
			patterns[ix] = String.format(" %s ", patterns[ix]);
		}

		// An empty document always gets a box.
		boolean adapt = document.getLength() == 0 ? false : true;

		if (adapt) {
			FindReplaceDocumentAdapter finder = new FindReplaceDocumentAdapter(
					document);

			for (int ix = 0; (ix < patterns.length) && adapt; ++ix) {
				try {
					// forward, case insensitive, regex search
					IRegion region = finder.find(0, patterns[ix], true, false, false,
							true);
					// The existing text counts as already titled only if every title word and a
					// following "****" start within the first 250 characters. Otherwise a box is
					// added.
					if ((region == null) || (250 < region.getOffset())) {
						adapt = false;
						break;
					} else {
						region = finder.find(region.getOffset(), "\\*\\*\\*\\*", true,
								false, false, true);
						if ((region == null) || (250 < region.getOffset())) {
							adapt = false;
							break;
						}
					}
				} catch (BadLocationException e) {
					log.log(Level.INFO, e.getClass().getSimpleName(), e);
				}
			}
		}

		if (!adapt) {
			// Draw a box around the paragraph
			int len = 0;
			for (String item : strings) {
				len = Math.max(len, item.length());
			}

			// Each line is padded to the longest one, and the border is 4 wider. For example,
			// lines "ABC" and "Not Available" (13) give 17-star borders and rows "* %-13s *".
			String template = String.format("* %%-%ds *\n", len);
			StringBuilder sb = new StringBuilder((5 + len) * (2 + strings.length));
			char[] delim = new char[4 + len];
			Arrays.fill(delim, '*');
			String pre = new String(delim);
			sb.append(pre);
			sb.append(HexUtil.LF);

			for (String item : strings) {
				sb.append(String.format(template, item));
			}

			sb.append(pre);
			sb.append(HexUtil.LF);

			try {
				// The box goes at offset 0, ahead of any existing text.
				document.replace(0, 0, sb.toString());
			} catch (BadLocationException e) {
				log.log(Level.WARNING, e.getClass().getSimpleName(), e);
			}
		}
		return document;
	}

	/**
	 * Gets the region for this report.
	 *
	 * @return the region
	 */
	public IRegion getRegion() {
		try {
			Document document = getAbend().getDocument();
			IRegion regStart = document.getLineInformation(startLine);
			IRegion regEnd = document.getLineInformation(endLine);
			// The region runs from the start of startLine up to the start of endLine, which is
			// the exclusive line after the report. A bad line number yields an empty region at 0.
			int length = regEnd.getOffset() - regStart.getOffset();
			return new Region(regStart.getOffset(), length);
		} catch (BadLocationException e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
			return new Region(0, 0);
		}
	}

	/**
	 * Insert a new report into the main document for this node. Depending on the flag, it
	 * will also add the title to the report. You should always provide a document
	 * containing a proper report.
	 *
	 * @param newDocument the new document
	 * @param addhead whether to add a title box
	 */
	public void insertReport(Document newDocument, boolean addhead) {
		if (parent != null) {
			// This must run before startLine and the chain are read, because the parent's header
			// insert pushes this node down.
			parent.setParentTitle();
		}
		// The depth-first chain matches document order. Every node after this one, including its
		// own descendants, gets shifted.
		ArrayList<DumpTreeNode> list = getChain(getRoot());
		int key = list.indexOf(this);
		if (addhead) {
			String search = getTitle().trim();
			String outstr = getText();
			newDocument = decorate(newDocument, search, outstr);
		}

		// Update the main document
		Document document = getAbend().getDocument();
		try {
			IRegion regStart = document.getLineInformation(startLine);
			// Document counts the empty line after a final newline, so "A\nB\n" has 3 lines and
			// inserts 2.
			int kinsert = newDocument.getNumberOfLines() - 1;
			// Nothing is replaced: the report goes in front of whatever starts at startLine.
			document.replace(regStart.getOffset(), 0, newDocument.get());
			endLine += kinsert;

			// readjust the line numbers of the nodes that follow this one
			for (++key; key < list.size(); ++key) {
				DumpTreeNode node = list.get(key);
				node.pushDown(kinsert);
			}
		} catch (BadLocationException e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		}
	}

	/**
	 * Gets the node and all its descendants, in depth first order.
	 *
	 * @param tree the tree
	 * @return the chain
	 */
	public static ArrayList<DumpTreeNode> getChain(DumpTreeNode tree) {

		DumpTreeNode[] nodes = tree.getChildren();
		// The result is pre-order: the node itself comes first, then each child's subtree in child
		// order.
		ArrayList<DumpTreeNode> chain = new ArrayList<DumpTreeNode>(nodes.length + 1);
		chain.add(tree);
		for (DumpTreeNode node : nodes) {
			chain.addAll(getChain(node));
		}

		return chain;
	}

	/**
	 * Mark if this report has failed previously
	 *
	 * @param fail if failed
	 */
	public void setFailed(boolean fail) {
		// The report is inserted only on a change to failed, and only when no report exists.
		// Clearing the flag leaves the "Not Available" box in place.
		if (failed != fail) {
			failed = fail;
			if (fail) {
				if (!hasReport()) {
					Document document = decorate(new Document(), getTitle(),
							new String[] {getText(), "Not Available"});
					insertReport(document, false);
				}
			}
		}
	}

	/**
	 * Has this report failed previously
	 *
	 * @return if failed report
	 */
	public boolean hasFailed() {
		return failed;
	}

	/**
	 * Gets the node number of the tree
	 *
	 * @return the node number
	 */
	public int getNodeNumber() {
		return nodeNumber;
	}

	/**
	 * Sets the node number.
	 * 
	 * @param number the node number to set
	 */
	public void setNodeNumber(int number) {
		nodeNumber = number;
	}
}
