/*
 * Asks the server's validate service to check a user's sign-on and/or a set of dataset names, and
 * records the worst error it reports. A caller builds the object from a server (optionally with
 * datasets or an explicit user and password), calls run, then reads the error level, message,
 * cause and matching elements from the getters. run sends one "check" request and hands the
 * returned Signon and DSN elements to checkError. checkError raises the shared error fields and,
 * for each dataset the server rejects, marks it not found and updates the directory list view. All
 * error state is per run and is overwritten by the next run.
 */
package com.ca.filemaster.common;

import com.ca.filemaster.views.directorylist.DirectoryListView;
import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.ServerConnect;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FMValidateCredentials {
	static final String cacopyright = "Copyright \u00A9 2016 Example Corp";
	
	private String userId;
	private String ePassword;
	private FileMasterServer server;
	/**
	 * Starts as an empty array rather than null, so run can take its length and loop over it when
	 * no datasets were given.
	 */
	private FileMasterDataset datasets[] = new FileMasterDataset[]{};
	private String errorMessage;
	private int errorLevel;
	private int errorCount;
	/**
	 * Every element with a positive error level from the latest run, in response order; the getter
	 * returns this same list, so it is cleared and refilled by the next run.
	 */
	private ArrayList<Element> errorElements = new ArrayList<Element>();
	private String errorCause;
	private final static String SERVICE = "testingtools/validate";
	
	public FMValidateCredentials(FileMasterServer server) {
		this.server  = server;
		userId = server.getUser();
		ePassword = server.getEPassword();
	}
	
	public FMValidateCredentials(FileMasterServer server, FileMasterDataset[] datasets) {
		this(server);
		this.datasets = datasets;
	}
	 
	public FileMasterDataset[] getDatasets() {
		return datasets;
	}
	
	public void setDatasets(FileMasterDataset[] datasets) {
		this.datasets = datasets;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public int getErrorLevel() {
		return errorLevel;
	}
	
	public int run(boolean credentials) {
		errorElements.clear();
		ServerConnect connect = new ServerConnect(server, SERVICE);
		// Sized for the two credential entries plus one per dataset, which is more than the
		// entries actually put in.
		HashMap<String,Object> map = new HashMap<String,Object>(2 + datasets.length);
		
		errorCount = 0;
		errorLevel = 0;
		errorMessage = null;
		if (credentials) {
			// connect to server and try signon
			map.put("user", userId);
			map.put("epassw", ePassword);
		}
		if (datasets.length > 0) {
			// The whole array goes in under one key; null slots stay in it and are only skipped by
			// the loops below.
			map.put("dsn", datasets);
		}

		for (FileMasterDataset dsn : datasets) {
			if (dsn != null) {
				dsn.setFileNotfound(false);
			}
		}
		
		try {
			errorCause = "";
			// Any failure in the request or in reading the reply lands in the catch below, which
			// replaces whatever checkError had set so far.
			XMLRequest xml = connect.connect("check", map, true);
			
			Element command = xml.getCommand();

			for (FileMasterDataset dsn : datasets) {
				if (dsn != null) {
					dsn.setFileNotfound(false);
				}
			}

			//credentials
			if (credentials) {
				NodeList errors = command.getElementsByTagName("Signon");
				// Sign-on elements are checked first, so a dataset error with an equal level does
				// not replace the sign-on message.
				checkError(errors, false);
			}
		
			//datasets
			NodeList errors = command.getElementsByTagName("DSN");
			checkError(errors, true);
		} catch (Exception e) {
			errorLevel = 32;
			// Level 32 is the same text as BROKEN_PIPE in FMXMLConstants, so callers can tell a
			// failed exchange from a level the server sent.
			errorMessage = HexUtil.getErrorText(e);
			errorCause = "Error attempting to connect to server";
		}
		// errorLevel and errorMessage are reset at the start of a run, so only a level raised by
		// this run is returned.
		return errorLevel;
	}
	
	//check for errors in xml string
	private void checkError(NodeList errors, boolean isDSN) {
		for (int i = 0; i < errors.getLength(); i++) {
			Element error = (Element)errors.item(i);
			// A missing or non-numeric errorlevel parses to nothing and leaves lvl at 0, so that
			// element is ignored entirely.
			String level = error.getAttribute("errorlevel");
			int lvl = 0;
			try {
				lvl = Integer.parseInt(level);
			} catch (NumberFormatException nfe) {
				// Do nothing
			}
			if (lvl > 0) {
				// Only a strictly higher level replaces the message. For example, levels 4, 8, 8
				// give errorLevel 8 and the message of the first 8.
				if (lvl > errorLevel) {
					errorLevel = lvl;
					errorMessage = error.getAttribute("msg");
				}
				errorElements.add(error);
				if (isDSN) {
					String errorDsn = error.getAttribute("name");
					
					for (FileMasterDataset dataset : datasets) {
						if (dataset != null) {
							// A dataset is matched by exact name. Each dataset with that name is
							// flagged, its list is emptied and its parent is unchecked.
							if (errorDsn.equals(dataset.getName())) {
								dataset.setFileNotfound(true);
								dataset.setList(new ArrayList<>(0));
								dataset.getParent().setChecked(false);
								IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
						    	IWorkbenchPage page = window.getActivePage();
								try {
									// showView opens or activates the directory list view. A
									// PartInitException there is swallowed, so the dataset flags
									// above still stand.
									IViewPart view = page.showView("com.ca.filemaster.views.directorylist");
									if (view instanceof DirectoryListView) {
										TreeViewer viewer = ((DirectoryListView)view).getViewer();
										if (viewer != null) {
											TT_TreeItem selection = FMServerTreeModel.getInstance().findObject(dataset);
											viewer.refresh(selection,  true);
											// Refreshes the tree item for this dataset and selects
											// it, revealing it so the user sees which dataset
											// failed.
											viewer.setSelection(new StructuredSelection(selection), true);
										}
									}
								} catch (PartInitException pe) {
									//do nothing
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Overrides the user and password taken from the server. The password is stored as given, in
	 * the field run sends as "epassw".
	 */
	public FMValidateCredentials(FileMasterServer server, String userId, String password) {
		this(server);
		this.userId = userId;
		ePassword = password;
	}

	public void setServer(FileMasterServer server) {
		this.server = server;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public ArrayList<Element> getErrorElements() {
		return errorElements;
	}

	public String getErrorCause() {
		return errorCause;
	}
}
