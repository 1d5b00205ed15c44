package com.ca.symdump.batch;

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
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Class that extends Job. It is used to retrieve the Index Repository entries for
 * a specific INDEX Dataset. It retrieves each dump(dumplet) plucks out certain
 * values to be added to the list structure in the project explorer.
 */
public class SymBatListJob extends Job {
	static final String cacopyright = "Copyright \u00a9 2016 Acme";
	Logger log = Logger.getLogger(getClass().getName());

	protected final TTServer server;
	private final SymBatDataset dataset;

	private IProfileSetContent container;
	private static final String REFRESHING = "Getting index list for %1$s @ %2$s";

	public SymBatListJob(SymBatDataset dataset, TTServer server, IProfileSetContent container) {
		// The job name uses the dataset's toString and the server name.
		super(String.format(REFRESHING, dataset, server.getName()));
		this.server = server;
		this.dataset = dataset;
		this.container = container;
	}

	/**
	 * Connects to the server, reads the index entries of the dataset and adds the
	 * abends to the container; removes the dataset when it has no entries.
	 * 
	 * @see Job.run()
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		final ServerConnect connection = new ServerConnect(server, "symdump/server");
		HashMap<String, Object> map = new HashMap<String, Object>();

		XMLRequest xml = null;

		// connection to the datasets and processing
		// INIT
		map.put("indx", dataset.getName());
		// Lowercase "bat" is the value sent here, while SymBatAbend.SYMD is "BAT".
		map.put("symd", "bat");

		ArrayList<SymBatAbend> list = null;
		try {
			xml = connection.connect("init", map, true);
			if (xml.getErrorLevel() == 0) {
				Element command = xml.getCommand();

				// pick through the records for only the parts we care about, whatever they may
				// be.
				NodeList lines = command.getElementsByTagName("Line");
				// An 'I' record sets the repository DSN for every 'D' record after it. Entries
				// before any 'I' get "".
				String holdDSN = "";
				list = new ArrayList<SymBatAbend>(lines.getLength());
				for (int index = 0; index < lines.getLength(); index++) {
					Element element = (Element) lines.item(index);
					String recstring = XMLFile.getStr(element);
					if (recstring == null)
						recstring = "";
					// empty records fall through to the default case
					char rectype = recstring.isEmpty() ? ' ' : recstring.charAt(0);

					switch (rectype) {
					case 'H':
						// A header record rebuilds the column map. D records that follow are
						// parsed with the most recent header.
						dataset.setHeaderMap(recstring, new String[] { "S I P" });
						break;
					case 'D':
						SymBatAbend abend = new SymBatAbend(element, dataset.getHeaderMap());
						abend.setDataset(dataset);
						abend.setServer(server);
						abend.setDSN(holdDSN);
						list.add(abend);
						break;
					case 'I':
						// Falls through to default, which has no effect.
						int ix = recstring.indexOf(INDEX_DSNAME);
						if (ix != -1) {
							holdDSN = recstring.substring(ix + INDEX_DSNAME.length()).trim();
						}

					default:
						break;
					}
				}
				// call TERM
				NodeList inits = xml.getRoot().getElementsByTagName("init");
				// TERM closes the session named by the first init element; this assumes the reply
				// holds one.
				String uuid = ((Element) inits.item(0)).getAttribute("session");
				map.clear();
				map.put("uuid", uuid);
				xml = connection.connect("term", map, false);
			} else {
				log.log(Level.INFO, "ErrorLevel={0} Text={1}",
						new Object[] { Integer.valueOf(xml.getErrorLevel()), xml.getErrorMessage() });
				log.log(Level.FINE, "", xml);
			}

		} catch (TTException e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		}
		// list stays null on a server error or exception, so the view is left alone. An empty but
		// successful list removes the dataset from the container.
		if (list != null) {
			if (list.size() > 0) {
				final Abend[] abendlist = list.toArray(new Abend[list.size()]);
				UIJob job = new UIJob("job") {
					public IStatus runInUIThread(IProgressMonitor monitor) {
						container.addContent(abendlist, true);
						return new Status(Status.OK, "com.ca.symdump.batch", Status.OK, "done", null);
					}
				};
				job.schedule();
			} else {
				if (list.size() == 0) {
					UIJob job = new UIJob("job") {
						public IStatus runInUIThread(IProgressMonitor monitor) {
							container.removeContent(new NodeChild[] { dataset });
							return new Status(Status.OK, "com.ca.symdump.batch", Status.OK, "done", null);
						}
					};
					job.schedule();
				}
			}
		}
		return Status.OK_STATUS;
	}

	// search pattern for the Repository DSN name
	private static final String INDEX_DSNAME = "I Repository Dsname:";
}
