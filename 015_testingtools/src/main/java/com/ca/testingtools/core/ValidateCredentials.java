/*
 * Asks a server to check a user's signon and a set of dataset names, and turns the reply into an
 * error level, a message and a list of failing reply elements. Each run call resets that state,
 * builds a property map, sends a "check" request through a ServerConnect on the validate service,
 * then passes the reply's Signon and DSN elements to checkError. checkError keeps the highest
 * level it sees and, for failing datasets, marks them not found and refreshes their item in the
 * profile view if that view is open. Callers read the outcome through the getters after run
 * returns, and each run overwrites the previous outcome.
 */
package com.ca.testingtools.core;

import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.ui.views.profile.ProfileView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * class ValidateCredentials Validate, by making a server check, the user, epassw and datasets
 */
public class ValidateCredentials {

	static String cacopyright = "Copyright (c) 2016 Example Corp";

	private String userId;
	private String ePassword;
	private TTServer server;
	/**
	 * Starts as an empty array so run(boolean) can take its length and loop over it when no
	 * datasets were supplied.
	 */
	private Dataset[] datasets = new Dataset[0];

	private String errorMessage;
	/**
	 * Highest positive errorlevel from the last reply, 0 when none was positive, or -1 or 32 after
	 * a failed connection.
	 */
	private int errorLevel;
	private int errorCount;
	/**
	 * Reply elements whose errorlevel was above zero, in reply order; cleared at the start of each
	 * run.
	 */
	private ArrayList<Element> errorElements = new ArrayList<Element>();
	private String errorCause;

	/**
	 * Constructor for ValidateCredentials.
	 */
	public ValidateCredentials(TTServer server, String userId, String ePassword) {
		this(server);
		this.userId = userId;
		this.ePassword = ePassword;

	}

	/**
	 * Constructor for ValidateCredentials.
	 */
	public ValidateCredentials(TTServer server) {
		this.server = server;
		// The credentials come from the server, and the three-argument constructor overwrites them
		// after this call.
		userId = server.getUser();
		ePassword = server.getEPassword();
	}

	/**
	 * Constructor for ValidateCredentials.
	 */
	public ValidateCredentials(TTServer server, Dataset[] datasets) {
		this(server);
		this.datasets = datasets;
	}

	public Dataset[] getDatasets() {
		return datasets;
	}

	public void setDatasets(Dataset[] datasets) {
		this.datasets = datasets;
	}

	private static final String SERVICE = "testingtools/validate";

	public String getErrorMessage() {
		return errorMessage;
	}

	public int getErrorLevel() {
		return errorLevel;
	}

	/**
	 * With checkSignon false, no user or epassw is sent and Signon elements are not examined, so
	 * only dataset errors can raise the level.
	 */
	public int run(boolean checkSignon) {
		errorElements.clear();
		ServerConnect conn = new ServerConnect(server, SERVICE);
		// Sized for the two credential entries plus one per dataset.
		HashMap<String, Object> properties = new HashMap<String, Object>(2 + datasets.length);
		this.errorCount = 0;
		this.errorLevel = 0;
		this.errorMessage = null;
		if (checkSignon) {
			properties.put("user", userId);
			properties.put("epassw", ePassword);
		}
		if (datasets.length > 0) {
			// The whole Dataset array goes under the single "dsn" key, which is why this map holds
			// Object values and is cast to a raw Map for the call.
			properties.put("dsn", datasets);
		}
		// Clearing the flags before the request means a connection failure leaves no not-found
		// mark from an earlier run.
		for (Dataset dsn : datasets) {
			if (dsn != null)
				dsn.setFileNotfound(false);
		}
		try {
			this.errorCause = "";
			XMLRequest doc = conn.connect("check", (Map) properties, false);
			Element command = doc.getCommand();
			// reset the not-found flags before evaluating the reply
			for (Dataset dsn : datasets) {
				if (dsn != null)
					dsn.setFileNotfound(false);
			}
			if (checkSignon)
				checkError(command.getElementsByTagName("Signon"), false);
			// Passing true makes checkError match each failing DSN name against the datasets
			// field.
			checkError(command.getElementsByTagName("DSN"), true);

		} catch (Exception e) {
			// A connection failure reports -1 when signon was requested, otherwise 32. errorLevel
			// is reset at the start of run, so an earlier level does not persist across calls.
			errorLevel = checkSignon ? -1 : 32;
			errorMessage = HexUtil.getErrorText(e);
			this.errorCause = "Error attempting to connect to server";
		}
		return this.errorLevel;

	}

	/**
	 * Sends one dataset name as a plain string and leaves out "dsn" when it is empty; checkError
	 * still matches failing names against the datasets field.
	 */
	public int run(boolean checkSignon, String dsn) {
		errorElements.clear();
		ServerConnect conn = new ServerConnect(server, SERVICE);
		HashMap<String, String> properties = new HashMap<String, String>(3);
		this.errorCount = 0;
		this.errorLevel = 0;
		this.errorMessage = null;
		if (checkSignon) {
			properties.put("user", this.userId);
			properties.put("epassw", this.ePassword);
		}
		if (dsn.length() > 0) {
			properties.put("dsn", dsn);
		}
		try {
			this.errorCause = "";
			XMLRequest doc = conn.connect("check", properties, false);
			Element command = doc.getCommand();
			if (checkSignon)
				checkError(command.getElementsByTagName("Signon"), false);
			checkError(command.getElementsByTagName("DSN"), true);

		} catch (Exception e) {
			errorLevel = checkSignon ? -1 : 32;
			errorMessage = HexUtil.getErrorText(e);
			this.errorCause = "Error attempting to connect to server";
		}
		return this.errorLevel;

	}

	/**
	 * A missing or non-numeric errorlevel counts as 0 and the element is skipped. The message
	 * changes only on a strictly higher level, so for levels 4, 8 and 8 the result is level 8 with
	 * the second element's msg.
	 */
	private void checkError(NodeList eResults, boolean errorStatus) {
		int level;
		for (int i = 0; i < eResults.getLength(); i++) {
			Element eResult = (Element) eResults.item(i);
			String levelStr = eResult.getAttribute("errorlevel");
			level = 0;
			try {
				level = Integer.parseInt(levelStr);
			} catch (NumberFormatException e) {
			}
			if (level > 0) {
				if (level > errorLevel) {
					this.errorLevel = level;
					this.errorMessage = eResult.getAttribute("msg");
				}
				errorElements.add(eResult);
				if (errorStatus) {
					String name = eResult.getAttribute("name");
					// Every dataset whose name equals the element's name attribute is marked not
					// found, emptied and has its parent unchecked.
					for (Dataset dataset : datasets) {
						if (dataset != null && name.equals(dataset.getName())) {
							dataset.setFileNotfound(true);
							dataset.setList(new ArrayList<String>(0));
							dataset.getParent().setChecked(false);
							IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
							IWorkbenchPage page = window.getActivePage();
							// The profile view is refreshed only when it is open and its viewer
							// exists; the dataset's tree item is refreshed and selected.
							IViewPart view = page.findView("com.ca.testingtools.ui.views.profileview");
							if (view instanceof ProfileView) {
								TreeViewer viewer = ((ProfileView) view).getViewer();
								if (viewer != null) {
									TT_TreeItem item = ServerTreeModel.getInstance().findObject(dataset);
									viewer.refresh(item, true);
									viewer.setSelection(new StructuredSelection(item), true);
								}
							}
						}
					}
				}
			}
		}
	}

	public void setServer(TTServer server) {
		this.server = server;
	}

	public int getErrorCount() {
		return errorCount;
	}

	/**
	 * Returns the field itself, which the next run clears.
	 */
	public ArrayList<Element> getErrorElements() {
		return errorElements;
	}

	public String getErrorCause() {
		return errorCause;
	}

}
