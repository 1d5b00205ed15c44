/*
 * Opens the program listing for a symbolic node selected in the dump tree view. If the node
 * already holds editor input under "content", that input is reopened in the Lister editor with the
 * abend's memory manager attached. Otherwise the abend document is built when empty, the node's
 * text gives a program name and offset, and the matching "Program <name>" tree node gives the
 * dataset, member and compile date and time. These become a Member that is added to the abend and
 * loaded by a scheduled ProtsymImportJob. Warnings are shown from UI jobs, and when no program
 * node is found the report command runs instead.
 */
package com.ca.symdump.batch;

import com.ca.symdump.Abend;
import com.ca.symdump.BuildDocument;
import com.ca.symdump.DumpTreeNode;
import com.ca.symdump.views.tree.DumpTreeView;
import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.Dataset;
import com.ca.testingtools.core.Profile;
import com.ca.testingtools.core.ServerTreeModel;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.protsym.Member;
import com.ca.testingtools.protsym.ProtsymDataset;
import com.ca.testingtools.protsym.ProtsymImportJob;
import com.ca.testingtools.protsym.ProtsymProfileNode;
import com.ca.testingtools.protsym.ui.lister.ListerEditor;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.Element;

/**
 * This class will make the request to display the current symbolic information
 * in the Protsym Lister editor. 
 *
 */
public class BatchOpenSymbolicHandler extends AbstractHandler {
	static final String cacopyright = "Copyright \u00A9 2016 Example Vendor";
	/**
	 * Blanks on both sides keep the phrase from matching inside other words once line feeds have
	 * been turned into spaces.
	 */
	private static final String SYMBOLIC_INFORMATION_RETRIEVED_FROM = " SYMBOLIC INFORMATION RETRIEVED FROM ";
	private static final String SHOWREPORT = "com.ca.symdump.commands.showreport";
	Logger log = Logger.getLogger(this.getClass().getName());
	
	@Override
	public synchronized Object execute (ExecutionEvent event) throws ExecutionException {

		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		if (part instanceof DumpTreeView) {
			ISelection selection = HandlerUtil.getCurrentSelection(event);
			// Only a non-empty structured selection is handled, and only its first element is
			// used.
			if (!(selection instanceof IStructuredSelection) || selection.isEmpty()){
				return null;
			}
			Object obj = ((IStructuredSelection)selection).getFirstElement();
			if (obj instanceof SymBatDumpTreeNode) {
				SymBatDumpTreeNode node = (SymBatDumpTreeNode)obj;
				if (!node.isSymbolicNode()){
					return null;
				}
				IWorkbenchPage page = part.getSite().getPage();
				// A cached editor input lets the listing reopen directly, skipping all text
				// parsing below.
				Object object = node.getObject("content");
				if (object instanceof IEditorInput) {
					IEditorPart editor = null;
					try {
						editor = page.openEditor((IEditorInput)object, "com.ca.testingtools.protsym.lister");
						if (editor instanceof ListerEditor) {
							((ListerEditor)editor).setMemoryManager(node.getAbend().getMemoryManager());
						}
						return null;
					} catch (PartInitException e) {
						// The cached input is dropped so that the code falls through and rebuilds
						// the Member from the dump text.
						log.log(Level.WARNING,e.getClass().getSimpleName(),e);
						//Not a problem, we will rebuild the editor;
						node.setObject("content", null);
						object = null;
					}
				}
				Member member = openSource(node,page,part);
				if (member == null){
					return null;
				}

				SymBatAbend abend = (SymBatAbend)node.getAbend();
				// The member is added to the abend before the import job is scheduled.
				abend.addMember(member);

				ProtsymImportJob job = new ProtsymImportJob(member);
				job.schedule();

				// Focus goes back to the dump tree view after the import is started.
				page.activate(part);
				return null;
			}
		}
		return null;
	}


	private Member openSource(SymBatDumpTreeNode node,IWorkbenchPage page, IWorkbenchPart part) {
		//Ensure that the symbolic node is generated
		Document document = buildDoc(node);
		if (document == null) {
			return null;
		}
		
		//Fetch the first few lines of the symbolic node and find the dataset, member
		//and date/time of the symbolic node. (If more information is added to the node
		//change the code here
		try {
			String offset = "0";
			SymBatDumpTreeNode prognode = null;
			boolean notExact = false;
			
			int firstline = node.getStartLine();
			int lastline = node.getEndLine();
			
			
			int firstoffset = document.getLineOffset(firstline);
			// An end line of 0 means the node runs to the end of the document; otherwise the span
			// stops one character before the end line starts.
			int lastoffset = lastline == 0 ? document.getLength() : document.getLineOffset(lastline) - 1;
			int span = lastoffset - firstoffset;

			String string = document.get(firstoffset, span);
			// With line feeds turned into spaces, labels are found across lines, and a label at
			// the start of a line still has its leading blank.
			string = string.replaceAll(HexUtil.LF, " ");
			int index;
			int end;

			if (string.indexOf("CAPD112W") != -1) { //We did not know what to fetch, hence we cannot display the symbolics
				return null;
			}
			// CAPD113W does not stop the open; it only causes a warning once the Member has been
			// built.
			notExact = string.indexOf("CAPD113W") != -1;

			String find = " PROGRAM:";
			String program = "";
			// Each value is read by skipping blanks after its label and then taking text up to the
			// next blank, so " PROGRAM:  PROG1 OFFSET: 0004A2" gives "PROG1" and "0004A2".
			index = string.indexOf(find);
			if (index != -1){
				
				index += find.length();
				while (index < string.length() && string.charAt(index) == ' ') {
					++index;
				}
				end = index;
				while (end < string.length() && string.charAt(end) != ' ') {
					++end;
				}
				program = string.substring(index,end);
				// OFFSET is searched only after the program name; if it is absent, the offset
				// stays "0" and no program node is looked up.
				index = string.indexOf(" OFFSET:",end);
				if (index != -1){
					index += 8;
					while (index < string.length() && string.charAt(index) == ' ') {
						++index;
					}
					end = index;
					while (end < string.length() && string.charAt(end) != ' ') {
						++end;
					}
					offset = string.substring(index,end);
					String nodename = String.format("Program %s", program);
					//Does the link exist
					Iterator iterator = DumpTreeNode.getChain(node.getRoot()).iterator();
					while (iterator.hasNext()){
						DumpTreeNode itemnode = (DumpTreeNode) iterator.next();
						if (itemnode.getTitle().equalsIgnoreCase(nodename)){
							prognode = (SymBatDumpTreeNode) itemnode;
							break;
						}
					}
				}
			}
			// Without a program node, the node is marked as having no listing, a warning is queued
			// on the UI thread, and the report is opened.
			if (prognode == null){
				node.setNoListing(true);
				UIJob job = new UIJob("Open Listing") {
					public IStatus runInUIThread(IProgressMonitor monitor) {
						
						String message = "A request to open program did not find a program and statment offset";
					    MessageDialog.openWarning(null, node.getTitle(), message);
					    return new Status(IStatus.OK,"com.ca.testingtools.protsym",Status.OK,"done",null);
					}
				};
				job.schedule();	
				openReport();
				return null;
			}
			if (prognode != null){
				firstline = prognode.getStartLine();
				lastline = prognode.getEndLine();
				
				firstoffset = document.getLineOffset(firstline);
				lastoffset = lastline == 0 ? document.getLength() : document.getLineOffset(lastline) - 1;
				span = lastoffset - firstoffset;
				string = document.get(firstoffset, span);
				string = string.replaceAll(HexUtil.LF, " ");
			
				// Parsing now moves to the program node's own text; the index starts just after
				// the phrase.
				index = string.indexOf(SYMBOLIC_INFORMATION_RETRIEVED_FROM) + SYMBOLIC_INFORMATION_RETRIEVED_FROM.length();
				//Get Dataset
				if (string.charAt(index)==':'){  //Skip a colon in front of the dataset
					++index;
				}
				while (index < string.length() && string.charAt(index) == ' ') {
					++index;
				}
	
				end = index;
				while (end < string.length() && string.charAt(end) != ' ') {
					++end;
				}
	
				String dsn = string.substring(index, end);
	
				// Get Member
				index = string.indexOf("MEMBER:", end) + 7;
				// MEMBER: is searched only after the dataset name, so an earlier occurrence is
				// ignored.
				while (index < string.length() && string.charAt(index) == ' ') {
					++index;
				}
	
				end = index;
				while (end < string.length() && string.charAt(end) != ' ') {
					++end;
				}
	
				program = string.substring(index, end);
	
				// Get Date/Time
				index = string.indexOf("DATE:", end) + 5;
				while (index < string.length() && string.charAt(index) == ' ') {
					++index;
				}
				String date;
				String time;
	
				end = index;
				// The date is everything between DATE: and TIME:, trimmed.
				end = string.indexOf("TIME:", index);
	
				date = string.substring(index, end).trim();
	
				index = end + 5;
				while (index < string.length() && string.charAt(index) == ' ') {
					++index;
				}
				end = index;
				while (end < string.length() && string.charAt(end) != ' ') {
					++end;
				}
	
				// Dots in the time become colons, so "12.34.56" becomes "12:34:56".
				time = string.substring(index, end).replace('.', ':');
	
				// The date is read as "<day> <month>, <year>": the year is the last four
				// characters, the day is the first word, and the month lies between the first
				// blank and the comma.
				String year = date.substring(date.length() - 4);
	
				index = date.indexOf(' ');
				String day = date.substring(0, index);
				end = date.indexOf(',', index);
				String month = date.substring(index, end).trim();
	
				// The value from toMonthNumber plus one is printed as two digits, giving
				// "<year>/<MM>/<day> <time>".
				int monthix = HexUtil.toMonthNumber(month) + 1;
	
				String fullDate = String.format("%s/%02d/%s %s", year, monthix, day, time);
	
				//Find our dataset so we have a connection from our SymbolicDump to the profile
				Dataset dataset = null;
				// The dataset is matched by exact name among the abend's protsym datasets.
				for (Dataset set : node.getAbend().getProtsyms()){
					if (dsn.equals(set.getName())){
						dataset = set;
						break;
					}
				}
				//Fetch the Protsym node in our profile and add the dataset to it
				if (dataset == null){
					// When no dataset matches, a child named after the dataset is added under the
					// first ProtsymProfileNode of the profile that owns the abend's dataset, and
					// the inserted item's value is used.
					ServerTreeModel model = ServerTreeModel.getInstance();
	                TT_TreeItem profile =  node.getAbend().getDataset().getParent().getParent(Profile.class);
	                profile.getAllChildren(ProtsymProfileNode.class);
	                TT_TreeItem nodeItem = profile.getAllChildren(ProtsymProfileNode.class).get(0);
	                
	                Element nodeElement = nodeItem.getElement();
	                nodeElement = model.addNodeChild(nodeElement, dsn);
	                nodeItem = model.insertNodeChild(nodeItem, nodeElement);
	                dataset = (Dataset) nodeItem.getValue();
				}
				
				//This is all we should know for the Lister to do the correct retrieval and processing.
				Member member = new Member();
				// Name and member both take the member name parsed from the program node.
				member.setAttribute("name",program);
				member.setAttribute("member",program);
				member.setAttribute("dsn",dsn);
				member.setAttribute("time",fullDate);
				member.setAttribute("offset",offset);
				member.setDataset((ProtsymDataset)dataset);
				// The abend's memory manager is shared so the Lister can resolve variable values
				// from the dump.
				member.setMemoryManager(node.getAbend().getMemoryManager());
				if (notExact) {
					UIJob job = new UIJob("Open Listing") {
						public IStatus runInUIThread(IProgressMonitor monitor) {
							
							String message = String.format("A request to open program %s\ndid not find a member with a matching time and date", member.getDsn(),member.getName());
						    MessageDialog.openWarning(null, node.getTitle(), message);
						    return new Status(IStatus.OK,"com.ca.testingtools.protsym",Status.OK,"done",null);
						}
					};
					job.schedule();
				}
				return member;
			}
		}
		catch (BadLocationException e) {
			log.log(Level.INFO, e.getClass().getSimpleName(),e);
		}
		return null;
	}

	
	/**
	 * Build the document if necessary
	 */
	private Document buildDoc(DumpTreeNode node) {
		// The document is built from the abend report only while it is empty and the report has
		// error level 0; otherwise it is returned unchanged.
		Document doc = node.getAbend().getDocument();
		if (doc.getLength() == 0) {
			Abend abend = node.getAbend();
			XMLRequest xml = abend.getReport(node);
			if (xml.getErrorLevel() == 0) {
				try {
					doc.replace(0, 0, BuildDocument.buildDocument(xml).get());
				} catch (BadLocationException e) {
					log.log(Level.INFO,e.getClass().getSimpleName(),e);
				}
			}
		}
		return doc;
	}

	/**
	 * Open the report
	 */
	private void openReport() {
		// The show-report command runs through the workbench handler service, and failures are
		// only logged at FINEST.
		IHandlerService service = PlatformUI.getWorkbench().getService(IHandlerService.class);
		try {
			service.executeCommand(SHOWREPORT, null);
		} catch (Exception e) {
			log.log(Level.FINEST,e.getClass().getSimpleName(),e);
		}
	}
}
