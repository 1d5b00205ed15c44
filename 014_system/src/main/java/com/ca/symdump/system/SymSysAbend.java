/*
 * Represents one dump listed in a system dump index and serves every request made against it, each
 * one sent over a server connection to the symdump/server endpoint tagged with the dump's session
 * uuid. Column values come from the header map at construction and feed the table, the composite
 * key and the maintenance requests delegated to SymSysIndexMaintenance. The dump tree is built on
 * demand, and the memory manager exists only while that tree does. Storage views are assembled by
 * getData and getMapData from hex replies, and loaded programs are routed to a disassembly report
 * view.
 */
package com.ca.symdump.system;

import com.ca.symdump.Abend;
import com.ca.symdump.BuildDocument;
import com.ca.symdump.DumpTreeNode;
import com.ca.symdump.GetDisplay;
import com.ca.symdump.RunGetTrace;
import com.ca.symdump.SymdumpHeaderMap;
import com.ca.symdump.views.report.ReportView;
import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.MFAddress;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLFile;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.Data;
import com.ca.testingtools.core.IMemoryManager;
import com.ca.testingtools.core.IWatchData;
import com.ca.testingtools.core.ServerConnect;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;

import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.text.Document;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SymSysAbend extends Abend {
	static final String cacopyright = "Copyright © 2016 Example Corp";
	/**
	 * Icon for the job name column, filled lazily by getColumnImage and then reused.
	 */
	private Image JobnameImage;
	/**
	 * Pads each of the two dataset names to at least 44 characters; longer names are not cut.
	 */
	private static final String keyFormat = "%-44s%-44s";
	public static final String SYMD = "SYS";
	
	/**
	 * The element's text record is passed with the header map to setValues, so the map must
	 * already hold the header layout before any dump is built.
	 */
	public SymSysAbend(Element element, ArrayList<SymdumpHeaderMap> headerMap) {
		super(element);
		ObjectAddr = element.getAttribute("OBJADDR");
		String lineRecord = XMLFile.getStr(element);
		setValues(headerMap, lineRecord);
	}

	/**
	 * return String for column position. 
	 */
	@Override
	public String getColumn(int column) {
		// Indexes 0 to 10 map to named columns in table order; 100 and 103 are derived display
		// forms, not stored columns.
		switch (column) {
		case 0: return getColumn("JobName");
		case 1: return getColumn("Program");
		case 2: return getColumn("Offset");
		case 3: return getColumn("Comp");
		case 4: return getColumn("Date");
		case 5: return getColumn("Time");
		case 6: return getColumn("UserId");
		case 7: return getColumn("Lock");
		case 8: return getColumn("System");
		case 9: return getColumn("Reports");
		case 10: return getColumn("Storage");
		// A time of "12.30.45" comes back as "12:30:45".
		case 100: return getColumn("Time").replace('.', ':');
		case 103: 
			// With Date "2016/01/02" and Time "12.30.45" this yields "2016/01/02 12:30:45".
			String time = getColumn("Date") + " ";
			time += getColumn("Time").replace('.', ':');
			return time;
		// Any other index, negative ones included, yields an empty string rather than null.
		default: return "";
		}
	}

	/**
	 * The tree is built once and cached; without force, a tree not yet built comes back as null.
	 */
	public DumpTreeNode getDumpTree(boolean force) throws TTException {
		if (dumpTreeNode == null && force) {
			dumpTreeNode = new SymSysTreeBuild().getTree(this);
		}
		return dumpTreeNode;
	}

	@Override
	public String getSysd() {
		return SYMD;
	}

	/**
	 * A TTException does not escape: it becomes a reply with command disp and status 16, so
	 * callers read the error level the same way as on a real reply.
	 */
	public XMLRequest getReport(DumpTreeNode node) {
		try {
			return GetDisplay.getDisplay(this, node);
		} catch (TTException e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
			XMLRequest xml = new XMLRequest();
			xml.setCommand("disp");
			xml.setStatus(16, HexUtil.getErrorText(e));
			return xml;
		}
	}

	/**
	 * Uses the node's misc data as the request argument, and on failure returns a disa reply with
	 * level 16, which disaPgm shows as an error dialog.
	 */
	public XMLRequest getDisaReport(DumpTreeNode node) {
		try {
			return GetDisplay.getDisaDisplay(this, node.getMiscData());
		} catch (TTException e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
			XMLRequest xml = new XMLRequest();
			xml.setCommand("disa");
			xml.setStatus(16, HexUtil.getErrorText(e));
			return xml;
		}
	}

	/**
	 * Each maintenance call makes a fresh SymSysIndexMaintenance because that class keeps the
	 * chosen command in an instance field.
	 */
	public XMLRequest deleteDump( ) throws TTException, MalformedURLException {
		SymSysIndexMaintenance indexMaint = new SymSysIndexMaintenance();
		return indexMaint.deleteDump(this);
	}

	public XMLRequest lockDump( ) throws MalformedURLException, TTException {
		SymSysIndexMaintenance indexMaint = new SymSysIndexMaintenance();
		return indexMaint.lockDump(this);
	}

	public XMLRequest unlockDump( ) throws MalformedURLException, TTException {
		SymSysIndexMaintenance indexMaint = new SymSysIndexMaintenance();
		return indexMaint.unlockDump(this);
	}

	/**
	 * Joins the Reports and Storage dataset names into one key; for example "A.B" and "C.D" give
	 * each name padded to 44 characters, 88 characters in all.
	 */
	public String getKey() {
		return String.format(keyFormat, getColumn("Reports"), getColumn("Storage"));
	}

	public Image getColumnImage(Object element, int columnIndex) {
		if (columnIndex == 0) {
			// The icon is cached only once the registry holds its descriptor; until then every
			// call looks it up again and returns null.
			if (JobnameImage == null) {
				ImageRegistry reg = Activator.getDefault().getImageRegistry();
				ImageDescriptor tempImage;
				tempImage = reg.getDescriptor("com.ca.symdump.system.icon");
				if (tempImage != null) {
					JobnameImage = reg.get("com.ca.symdump.system.icon");
				}
			}
			return JobnameImage;
		}
		return null;
	}

	/**
	 * Ends the server session for this dump's uuid, and any exception is dropped so closing always
	 * finishes.
	 */
	protected void doClose() {
		ServerConnect connect = new ServerConnect(server, "symdump/server");
		HashMap<String, Object> map = new HashMap<String, Object>(1);
		map.put("uuid", getUuid());
		try {
			connect.connect("term", map, false);
		} catch (Exception e) {
			// failures while ending the session are ignored
		}
	}

	/**
	 * Parses the node's misc data as an address and dumps storage there, taking the title and
	 * tooltip from the node. Any failure, including a bad address, is logged and gives null.
	 */
	public Data getData(DumpTreeNode node) {
		Data data;
		try {
			MFAddress mfAddress = new MFAddress(node.getMiscData());
			data = getData(mfAddress);
			data.setTitle(node.getTitle());
			data.setTooltipText(node.getFullTooltipText());
			return data;
		} catch (Exception e) {
			log.log(java.util.logging.Level.FINE, e.getClass().getSimpleName(), e);
		}
		return null;
	}

	/**
	 * Requests the field map (mapd) for the node. The first MapD element becomes the parent, and
	 * each later one becomes a labelled child holding its bytes. Nodes under "Loaded Programs" are
	 * handed to disaPgm instead, and null is returned.
	 */
	public IWatchData getMapData(DumpTreeNode node, IWorkbenchPart part) {
		ByteArrayOutputStream writer = new ByteArrayOutputStream(4096);
		MFAddress address = MFAddress.ZERO_ADDR;
		MFAddress nextAddress = MFAddress.ZERO_ADDR;
		ServerConnect connect = new ServerConnect(server, "symdump/server");
		HashMap<String, Object> map = new HashMap<String, Object>(1);
		map.put("uuid", getUuid());
		map.put("mapd", node.getMiscData());
		XMLRequest xml = new XMLRequest();
		XMLRequest xmlEx = new XMLRequest();
		// This placeholder parent is returned if the request fails or no MapD element arrives.
		Data parent = new Data("DSECT");
		parent.setMemoryManager(getMemoryManager());
		//
		// nodes under "Loaded Programs" are disassembled (DISA) instead of mapped.
		//
		if (node.getParent().getTitle().matches("Loaded Programs")) {
			disaPgm(part, node);
			return null;
		}
		try {
			xml = connect.connect("mapd", map, false);
			Element element = xml.getCommand();
			NodeList nodes = element.getElementsByTagName("MapD");
			for (int x = 0; x < nodes.getLength(); x++) {
				Element dline = (Element) nodes.item(x);
				// The first MapD element describes the structure itself, so only its address,
				// properties and tooltip are kept, with a one-byte buffer.
				if (x == 0) {
					address = new MFAddress(dline.getAttribute("MFAddress"));
					log.log(java.util.logging.Level.FINE, "Address {0}", address);
					parent = new Data(new byte[1], address, node.getTitle());
					parent.setProperty(dline.getAttribute("Props"));
					parent.setTooltipText(node.getFullTooltipText());
					parent.setMemoryManager(getMemoryManager());
				} else {
					/*
					 * If the gap to the next field exceeds 16 bytes, fetch the
					 * storage in between with a dump request.
					 */
					String currAddr = dline.getAttribute("MFAddress");
					// A field without an address is treated as the zero address, which turns off
					// the gap fetch below.
					if (!"".equals(currAddr)) {
						address = new MFAddress(currAddr);
					} else {
						address = MFAddress.ZERO_ADDR;
					}
					// On the last element item(x + 1) is null under the DOM NodeList contract, so
					// no gap check is made.
					Element nextLine = (Element) nodes.item(x + 1);
					if (nextLine != null) {
						String nextAddr = nextLine.getAttribute("MFAddress");
						if (!"".equals(nextAddr)) {
							nextAddress = new MFAddress(nextAddr);
						} else {
							nextAddress = MFAddress.ZERO_ADDR;
						}
						// For example, if subtract reports 32 between this field and the next,
						// that exceeds 16, so a dump at this field's address is fetched and its
						// bytes go before the field's own hex.
						if (nextAddress.subtract(address) > 16 && !MFAddress.ZERO_ADDR.equals(address)) {
							// The same request map is reused, so the dump request also carries the
							// earlier mapd entry.
							map.put("uuid", getUuid());
							map.put("dump", address.toString());
							xmlEx = connect.connect("dump", map, false);
							Element elementEx = xmlEx.getCommand();
							NodeList nodesEx = elementEx.getElementsByTagName("Data");
							for (int y = 0; y < nodesEx.getLength(); y++) {
								Element dlineEx = (Element) nodesEx.item(y);
								String data = dlineEx.getAttribute("Data");
								byte[] bytes = HexUtil.HextoBytes(data);
								if (bytes != null && bytes.length > 0) {
									writer.write(bytes);
								}
							}
						}
					}

					// The field's own hex is appended after any gap bytes, so one child can hold
					// both.
					String data = dline.getAttribute("Hex");
					byte[] bytes = HexUtil.HextoBytes(data);
					if (bytes != null && bytes.length > 0) {
						writer.write(bytes);
					}
					String label = dline.getAttribute("Label");
					if (x != 0) {
						String fmt = "+";
						// An offset "0010" with label "FLD" gives "+0010 FLD"; an empty offset
						// indents the label by eight spaces and gives the child the zero address.
						String offset = dline.getAttribute("Offset");
						if ("".equals(offset)) {
							fmt = "        ";
							address = MFAddress.ZERO_ADDR;
						} else {
							fmt += offset;
						}
						label = String.format("%s %s", fmt, label);
					}
					// The child takes all the bytes buffered for this element, and the reset below
					// keeps them from leaking into the next child.
					Data child = new Data(writer.toByteArray(), address, label);
					child.setProperty(dline.getAttribute("Props"));
					child.setMemoryManager(getMemoryManager());
					parent.addChild(child);
					writer.reset();
				}
			}
		} catch (Exception e) {
			// On any failure the parent comes back with the children built so far.
			log.log(java.util.logging.Level.INFO, e.getClass().getSimpleName(), e);
		}
		return parent;
	}

	public String getSymDumpName() {
		return "Example SymDump System";
	}

	/**
	 * There is no memory manager until the dump tree exists, and it is dropped whenever the tree
	 * is null. Once made for a tree, it is reused.
	 */
	public IMemoryManager getMemoryManager() {
		if (dumpTreeNode == null) {
			memoryManager = null;
		} else {
			if (memoryManager == null) {
				memoryManager = new SystemMemory(dumpTreeNode);
			}
		}
		return memoryManager;
	}

	/**
	 * If the node already has a report, the open reports view for this abend is scrolled to it.
	 * Otherwise a disassembly is requested and shown in a new view. The result is always null.
	 */
	private Object disaPgm(IWorkbenchPart part, DumpTreeNode node) {
		IWorkbenchPage page = part.getSite().getPage();
		IViewPart viewPart = null;
		if (node.hasReport()) {
			// The abend ID is the secondary view ID, so each abend has its own reports view.
			IViewReference ref = page.findViewReference("com.ca.symdump.ui.views.reportsview", node.getAbend().getID());
			if (ref != null) {
				viewPart = ref.getView(true);
				if (viewPart instanceof ReportView) {
					ReportView viewer = (ReportView) viewPart;
					viewer.goTop(node);
				} else {
					log.log(java.util.logging.Level.FINE, "view not right class"); 
				}
			}
		} else {
			XMLRequest xml = getDisaReport(node);
			int result = xml.getErrorLevel();
			// Nonzero levels below 8 give a warning, and 8 or more give an error dialog; either
			// way no view is opened.
			if (result != 0) {
				String title = "Request Failed for " + node.getText();
				if (result < 8) {
					MessageDialog.openWarning(null, title, xml.getErrorMessage());
				} else {
					TT_ErrorDialog.openError(null, title, xml.getErrorMessage());
				}
				return null;
			}
			viewPart = buildView(page, xml, node);
		}
		// Activating the view first and then the calling part brings the report up while focus
		// returns to the caller.
		page.activate(viewPart);
		page.activate(part);

		return null;
	}

	/**
	 * Opens or activates the reports view for this abend and adds the reply as the node's report.
	 * The view shows the abend's whole document positioned at the node. It returns null if the
	 * view fails to open or is not a ReportView.
	 */
	protected IViewPart buildView(IWorkbenchPage page, XMLRequest xml, DumpTreeNode node) {
		try {
			IViewPart viewPart = page.showView("com.ca.symdump.ui.views.reportsview", node.getAbend().getID(),
					IWorkbenchPage.VIEW_ACTIVATE);
			if (!(viewPart instanceof ReportView)) {
				return null;
			}
			ReportView viewer = (ReportView) viewPart;
			Document document = BuildDocument.buildDocument(xml);
			node.insertReport(document, true);
			// Passes the abend's combined document, not just the new fragment, so earlier reports
			// stay visible.
			viewer.setContent(node.getAbend().getDocument(), node);
			viewer.goTop(node);
			return viewPart;
		} catch (PartInitException e) {
			log.log(java.util.logging.Level.INFO, e.getClass().getSimpleName(), e);
		}
		return null;
	}

	/**
	 * Sends a dump request for the address and joins the decoded hex of every Data element, in
	 * order, into one buffer.
	 */
	public Data getData(MFAddress address) {
		ByteArrayOutputStream writer = new ByteArrayOutputStream(4096);
		ServerConnect connect = new ServerConnect(server, "symdump/server");
		HashMap<String, Object> map = new HashMap<String, Object>(1);
		map.put("uuid", getUuid());
		map.put("dump", address.getText(false));
		XMLRequest xml = new XMLRequest();
		try {
			xml = connect.connect("dump", map, false);
			Element element = xml.getCommand();
			NodeList nodes = element.getElementsByTagName("Data");
			for (int x = 0; x < nodes.getLength(); x++) {
				Element dline = (Element) nodes.item(x);
				if (x == 0) {
					// The address of the first Data line replaces the requested one, so the result
					// starts where the server's data starts.
					address = new MFAddress(dline.getAttribute("MFAddress"));
					log.log(java.util.logging.Level.FINE, "Address {0}", address.toString());
				}
				String data = dline.getAttribute("Data");
				log.log(java.util.logging.Level.FINE, "Data {0}", data);
				byte[] bytes = HexUtil.HextoBytes(data);
				log.log(java.util.logging.Level.FINE, "Data Dump", bytes);
				writer.write(bytes);
			}
		} catch (Exception e) {
			log.log(java.util.logging.Level.INFO, e.getClass().getSimpleName(), e);
		}
		// On failure the result still comes back, holding only the bytes gathered before the error
		// (possibly none) and the requested address.
		Data data = new Data(writer.toByteArray(), address, "");
		data.setStride(32);
		data.setMemoryManager(getMemoryManager());
		return data;
	}

	/**
	 * return RunGetTrace
	 * @param node
	 * @return RunGetTrace
	 */
	public RunGetTrace getGetTrace(DumpTreeNode node) {
		// Each call makes a new trace job bound to the node.
		return new SymSysRunGetTrace(node);
	}
}
