/*
 * A background job that fetches a system dump index from the server and fills the dataset's
 * container. It opens an init session for the index, reads every Line record in order, builds a
 * SymSysAbend for each dump record, and ends the session with term. Container changes run in
 * UIJobs because this job runs off the UI thread.
 */
package com.ca.symdump.system;

import com.ca.symdump.Abend;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLFile;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.IProfileSetContent;
import com.ca.testingtools.core.NodeChild;
import com.ca.testingtools.core.ServerConnect;
import com.ca.testingtools.core.TTServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SymSysListJob extends Job {
	static final String cacopyright = "Copyright © 2016 Example Corp";
	/**
	 * The marker text on an index record that comes before the dataset name.
	 */
	private static final String INDEX_DSNAME = "I Index Dsname:";

	protected Logger log = Logger.getLogger(this.getClass().getName());
	protected final TTServer server;
	private final SymSysDataset dataset;
	private IProfileSetContent container;
	/**
	 * Job name shown while the index list is being fetched.
	 */
	private static final String REFRESHING = "Getting index list for %1$s @ %2$s"; //$NON-NLS-1$

	/**
	 * @param ds
	 *            dataset
	 * @param server
	 *            TT server
	 * @param container 
	 */
	public SymSysListJob(final SymSysDataset ds, final TTServer server, IProfileSetContent container) {
		// The job name is, for example, "Getting index list for X @ S", where X is the dataset's
		// toString and S the server name.
		super(String.format(REFRESHING, ds, server.getName()));
		this.server = server;
		this.dataset = ds;
		this.container = container;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		ServerConnect conn = new ServerConnect(server, "symdump/server");
		HashMap<String, Object> req = new HashMap<String, Object>();
		// The index dataset's own name is the index sent to init, with the system dump type.
		req.put("indx", dataset.getName());
		req.put("symd", "sys"); //$NON-NLS-1$
		
		ArrayList<SymSysAbend> list = null;
		XMLRequest xml = null;
		try {
			xml = conn.connect("init", req, true);
			if (xml.getErrorLevel() == 0) {
				Element command = xml.getCommand();
				// Holds the dataset name from the latest index record, which is applied to each
				// dump record that follows until the next index record.
				String holdDSN = "";
				NodeList lines = command.getElementsByTagName("Line");
				list = new ArrayList<SymSysAbend>(lines.getLength());
				for (int x = 0; x < lines.getLength(); x++) {
					Element element = (Element) lines.item(x);
					String recstring = XMLFile.getStr(element);
					if (recstring == null) {
						recstring = ""; //$NON-NLS-1$
					}
					// The first character picks the record type; an empty or null record counts as
					// a blank, and it and any other unknown type are skipped.
					char rectype = recstring.length() == 0 ? ' ' : recstring.charAt(0);
					switch (rectype) {
					case 'D':
						// A header record must come before the dump records, because each dump
						// reads the header map while it is constructed.
						SymSysAbend abend = new SymSysAbend(element, dataset.getHeaderMap());
						abend.setDataset(dataset);
						abend.setServer(server);
						abend.setDSN(holdDSN);
						list.add(abend);
						break;
					case 'H':
						String[] holdList = new String[0];
						dataset.setHeaderMap(recstring, holdList);
						break;
					case 'I':
						int ix = recstring.indexOf(INDEX_DSNAME);
						if (ix != -1) {
							// For "I Index Dsname: A.B " everything after the marker, trimmed,
							// gives "A.B".
							holdDSN = recstring.substring(ix + INDEX_DSNAME.length()).trim();
						}
						break;
					}
				}

				NodeList inits = xml.getRoot().getElementsByTagName("init");
				// The session id comes from the first init element's session attribute and is used
				// to end the session.
				String uuid = ((Element) inits.item(0)).getAttribute("session");
				req.clear();
				req.put("uuid", uuid);
				xml = conn.connect("term", req, false);
			} else {
				log.log(java.util.logging.Level.INFO, "ErrorLevel={0} Text={1}", new Object[] { xml.getErrorLevel(), xml.getErrorMessage() });
				log.log(java.util.logging.Level.FINE, "", xml);
			}
		} catch (TTException e) {
			log.log(java.util.logging.Level.INFO, e.getClass().getSimpleName(), e);
		}
		// The list stays null when init fails or throws, and then the container is left untouched.
		if (list != null) {
			if (list.size() > 0) {
				final Abend[] abendlist = list.toArray(new Abend[list.size()]);
				UIJob addChildren = new UIJob("job") { //$NON-NLS-1$
					@Override
					public IStatus runInUIThread(IProgressMonitor monitor)
					{
						container.addContent(abendlist, true);
						return new Status(IStatus.OK, "com.ca.symdump.system", IStatus.OK, "done", null); //$NON-NLS-1$ //$NON-NLS-2$
					}
				};
				addChildren.schedule();
			} else {
				UIJob removeChildren = new UIJob("job") //$NON-NLS-1$
				{
					@Override
					public IStatus runInUIThread(IProgressMonitor monitor)
					{
						container.removeContent(new NodeChild[]{dataset});
						return new Status(IStatus.OK, "com.ca.symdump.system", IStatus.OK, "done", null); //$NON-NLS-1$ //$NON-NLS-2$
					}
				};
				removeChildren.schedule();
			}
		}
		// The job always reports OK, and errors are only logged.
		return Status.OK_STATUS;
	}
}
