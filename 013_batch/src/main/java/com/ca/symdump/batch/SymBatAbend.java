/*
 * Represents one batch dump entry parsed from a server Line element, answering column lookups by
 * index or name and handing work to helpers: BuildReport for the report XML, SymBatTreeBuild for
 * the dump tree, SymBatIndexMaintenance for delete, lock and unlock, and BuildData for data items.
 * The last report XML is kept in a field and passed back to BuildReport, so the server is asked
 * only when that field is null. closeDump clears the report and data caches and closes the listing
 * editors opened for recorded members. The tree and index operations first call isEnabled, which
 * reports a configuration error when the profile is off.
 */
package com.ca.symdump.batch;

import com.ca.symdump.Abend;
import com.ca.symdump.DumpTreeNode;
import com.ca.symdump.RunGetTrace;
import com.ca.symdump.SymdumpHeaderMap;
import com.ca.testingtools.common.MFAddress;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLFile;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.Data;
import com.ca.testingtools.core.IMemoryManager;
import com.ca.testingtools.core.IWatchData;
import com.ca.testingtools.core.ServerConnect;
import com.ca.testingtools.protsym.Member;
import com.ca.testingtools.protsym.ProtsymUtil;
import com.ca.testingtools.protsym.ui.lister.ListerEditor;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.w3c.dom.Element;

public class SymBatAbend extends Abend {
	static final String cacopyright = "Copyright \u00a9 2016 Acme";

	public static final String SYMD = "BAT";
	XMLRequest xml = null;
	private Image JobnameImage;
	private BuildData buildData;
	private MFAddress.Amode amode = MFAddress.Amode.UNDEFINED;

	/**
	 * Creates a SymBatAbend based upon the XML data from the <code>Line</code>
	 * element. Each is 1 to 1 to the Index Repository entry.
	 * 
	 * @param element
	 *            <code>Line</code> element from the server.
	 * @param headerMap
	 *            required for parsing the columns.
	 */
	public SymBatAbend(Element element, ArrayList<SymdumpHeaderMap> headerMap) {
		// The OBJADDR attribute is taken before the record text is handed with headerMap to
		// setValues; the named getColumn lookups used throughout depend on that call.
		super(element);
		ObjectAddr = element.getAttribute("OBJADDR");
		String lineRecord = XMLFile.getStr(element);
		setValues(headerMap, lineRecord);
	}

	@Override
	public String getColumn(int column) {
		// Index 9 and any unlisted index fall to default and yield an empty string. Cases 100 and
		// 103 reformat the time: a Time of "12.34" becomes "12:34:00", and 103 prefixes the Date
		// and a space.
		switch (column) {
		case 0:
			return getColumn("JobName");
		case 1:
			return getColumn("Program");
		case 2:
			return getColumn("Offset");
		case 3:
			return getColumn("Comp");
		case 4:
			return getColumn("Date");
		case 5:
			return getColumn("Time");
		case 6:
			return getColumn("UserId");
		case 7:
			return getColumn("Lock");
		case 8:
			return getColumn("System");
		case 10:
			return getColumn("Step/Tsk");
		case 100: {
			String time = getColumn("Time").replace('.', ':');
			return time + ":00";
		}
		case 103: {
			String time = getColumn("Date") + " ";
			time += getColumn("Time").replace('.', ':');
			return time + ":00";
		}
		default:
			break;
		}
		return "";
	}

	public DumpTreeNode getDumpTree(boolean force) throws TTException {
		// When disabled, any open dump is closed with its views before null is returned.
		if (!isEnabled()) {
			closeDump(true);
			return null;
		}
		// The tree is built only when force is true and none is cached, so with force false the
		// caller gets null until some earlier call has built it.
		if (dumpTreeNode == null && force) {
			dumpTreeNode = new SymBatTreeBuild().getTree(this);
		}
		return dumpTreeNode;
	}

	@Override
	public String getSysd() {
		return SYMD;
	}

	@Override
	public XMLRequest getReport(DumpTreeNode node) {
		// On the first call xml is null, so BuildReport fetches from the server and sets a title;
		// later calls reuse the stored request and strip the title until closeDump resets the
		// field.
		xml = new BuildReport().buildReport(this, node, xml);
		return xml;
	}

	public XMLRequest deleteDump() throws TTException, MalformedURLException {
		// Delete, lock and unlock all return null when disabled; otherwise they return the
		// maintenance reply.
		if (!isEnabled())
			return null;
		XMLRequest returnXML = new SymBatIndexMaintenance().deleteDump(this);
		return returnXML;
	}

	public XMLRequest lockDump() throws TTException, MalformedURLException {
		if (!isEnabled())
			return null;
		XMLRequest returnXML = new SymBatIndexMaintenance().lockDump(this);
		return returnXML;
	}

	public XMLRequest unlockDump() throws TTException, MalformedURLException {
		if (!isEnabled())
			return null;
		XMLRequest returnXML = new SymBatIndexMaintenance().unlockDump(this);
		return returnXML;
	}

	/**
	 * key used to compare two different dump entries across multiple columns
	 */
	protected static final String keyFormat = "%-10s%-10s%-10s%-9s%-8s%-12s%-7s%-8s";

	public String getKey() {
		// Each %-Ns pads a column to a fixed width so keys line up column by column; a longer
		// value is not truncated and shifts the columns after it.
		return String.format(keyFormat, getColumn("Program"), getColumn("JobName"), getColumn("Step/Tsk"),
				getColumn("Offset"), getColumn("Comp"), getColumn("Date"), getColumn("Time"), getColumn("UserId"));
	}

	/**
	 * Return the Batch icon for the dump node.
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		// The image is shared through the plugin image registry and reused; it is only shown in column 0.
		if (columnIndex == 0) {
			// The registry image is looked up once and then reused; every other column gets no
			// image.
			if (JobnameImage == null) {
				JobnameImage = Activator.getDefault().getImageRegistry().get("com.ca.symdump.batch.icon");
			}
			return JobnameImage;
		}
		return null;
	}

	protected void doClose() {
		// Ends the server session named by the uuid; any failure is ignored.
		ServerConnect connect = new ServerConnect(server, "symdump/server");
		HashMap<String, Object> map = new HashMap<String, Object>(1);
		map.put("uuid", getUuid());
		try {
			connect.connect("term", map, false);
		} catch (Exception e) {
			// throw away any error, we are closing down the process.
		}

	}

	public Data getData(MFAddress address) {
		return null;
	}

	public Data getData(DumpTreeNode dumpTreeNode) {
		// The memory manager is reinitialised before the node's own data is returned.
		getMemoryManager().init();
		return dumpTreeNode.getData();
	}

	/**
	 * Loads the selected data item as reported by the symdump server.
	 */
	public Data getDataItem(DumpTreeNode dumpTreeNode) {
		// One BuildData is created lazily and shared by getDataItem and getMapData; the node must
		// be a SymBatDumpTreeNode or the cast fails.
		if (buildData == null)
			buildData = new BuildData(this);
		return buildData.getData((SymBatDumpTreeNode) dumpTreeNode);
	}

	public IWatchData getMapData(DumpTreeNode node, IWorkbenchPart part) {
		if (buildData == null)
			buildData = new BuildData(this);
		IWatchData data = buildData.getData((SymBatDumpTreeNode) node);
		if (data != null && !data.isEmpty()) {
			// temporary warn message
			Display display = Display.getCurrent();
			// Display.getCurrent is non-null only on the UI thread, so off that thread the warning
			// is skipped and the data is still returned.
			if (display != null)
				MessageDialog.openWarning(display.getActiveShell(), "Add Mapped data to Watch View",
						String.format("Mapping information is not available for %s\nUnmapped data will be shown.",
								node.getText()));
		}
		return data;
	}

	public MFAddress.Amode getAmode() {
		return amode;
	}

	public void setAmode(MFAddress.Amode amode) {
		this.amode = amode;
	}

	private ArrayList<Member> members = null;

	public void addMember(Member member) {
		// The list is created on first use and duplicates, judged by equals, are skipped;
		// closeDump uses it to find editors to close.
		if (members == null)
			members = new ArrayList<Member>();
		if (!members.contains(member))
			members.add(member);
	}

	public String getSymDumpName() {
		return "Acme SymDump Batch";
	}

	@Override
	public IMemoryManager getMemoryManager() {
		// With no cached tree the manager is discarded, so a later tree gets a fresh BatchMemory2
		// rather than one built over the old tree.
		if (dumpTreeNode == null)
			memoryManager = null;
		else if (memoryManager == null)
			memoryManager = new BatchMemory2(dumpTreeNode);
		return memoryManager;
	}

	public RunGetTrace getGetTrace(DumpTreeNode node) {
		return null;
	}

	@Override
	public void closeDump(boolean closeViews) {
		super.closeDump(closeViews);
		// Clearing these caches makes the next getReport and data request rebuild from the server.
		xml = null;
		buildData = null;
		if (members != null) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage page = window.getActivePage();
			if (page != null) {
				IEditorReference[] references = page.getEditorReferences();
				for (IEditorReference reference : references) {
					IEditorPart editor = reference.getEditor(false);
					if (editor instanceof ListerEditor) {
						if (members.size() > 0) {
							ListerEditor lister = (ListerEditor) editor;
							for (Iterator<Member> it = members.iterator(); it.hasNext();) {
								Member member = it.next();
								IFile file = ProtsymUtil.getProtsym(member);
								if (file != null) {
									try {
										IEditorInput input = reference.getEditorInput();
										if (input instanceof FileEditorInput) {
											IFile inputfile = ((FileEditorInput) input).getFile();
											// An editor is closed only when its file input matches
											// the listing file of a recorded member, and that
											// member is then removed.
											if (file.equals(inputfile)) {
												page.closeEditor(lister, false);
												it.remove();
											}
										}
									} catch (PartInitException e) {
										log.log(Level.INFO, e.getClass().getSimpleName(), e);
									}
								}
							}
						}
					}
				}
			}
			// The member list is emptied even when no page or matching editor was found.
			members.clear();
		}
	}

	public boolean isEnabled() {
		// The profile node is found two levels up, through the dataset's parent. True is returned
		// only when it is enabled; a disabled node or a thrown TTException is reported before
		// false is returned.
		BatchProfileNode batchNode = (BatchProfileNode) getDataset().getParent().getParent(BatchProfileNode.class)
				.getValue();
		try {
			if (batchNode.isEnabled()) {
				return true;
			} else {
				batchNode.reportCavhconfError();
			}
		} catch (TTException e) {
			batchNode.reportCavhconfError(e);
		}
		return false;
	}
}
