/*
 * Builds a debugging dump tree for one abend by holding a two-step conversation with the symdump
 * server. An "in1t" request sends the abend's index and symd values and yields a session id. An
 * "open" request then sends that id, the abend's job columns and the usable symbolic datasets of
 * the enclosing profile. The reply XML becomes a node tree, which is flattened in pre-order so
 * that each node's address fixes its own start line and its predecessor's end line. A nonzero
 * error level from either request is logged and rethrown as a TTException, with the inherited
 * errorLevel and errorMessage fields updated.
 */
package com.ca.symdump.batch;

import com.ca.symdump.Abend;
import com.ca.symdump.DumpTreeNode;
import com.ca.symdump.TreeBuild;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLFile;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.Dataset;
import com.ca.testingtools.core.Profile;
import com.ca.testingtools.core.ServerConnect;
import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.core.ValidateCredentials;
import com.ca.testingtools.protsym.ProtsymDataset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;

import org.w3c.dom.Element;

/**
 * Create the Symbatic Debug "dump tree" from server supplied XML.
 * 
 */
public class SymBatTreeBuild extends TreeBuild {

	static final String cacopyright = "Copyright \u00a9 2016 CA";

	/**
	 * Yields the tree top's misc data, e.g. system "SYSA" and abend "S0C4" give "SYSA:S0C4 "
	 * followed by the date and time.
	 */
	private static final String FORMAT = "%s:%s %s %s";

	@Override
	public DumpTreeNode buildTree(Abend abend) throws TTException {
		TTServer server = abend.getServer();
		ServerConnect Connection = new ServerConnect(server, "symdump/server");
		SymBatDumpTreeNode topNode = null;
		HashMap<String, Object> Params = new HashMap<String, Object>(7);
		Params.put("indx", abend.getDsn());
		Params.put("symd", abend.getSysd());

		XMLRequest xml = null;
		String ndvrsym = "N";
		String ndvrleasm = "N";
		String enqueue = null;
		try {
			xml = Connection.connect("in1t", Params, true);
		} catch (TTException exception) {
			log.log(Level.INFO, exception.getClass().getSimpleName(), exception);
			throw exception;
		}
		errorLevel = xml.getErrorLevel();
		if (errorLevel == 0) {
			Element command = xml.getCommand();
			abend.setUuid(XMLFile.getSessionID(command));
			// The map is reused, so the first request's keys are cleared before the open
			// parameters go in.
			Params.clear();
			Params.put("uuid", abend.getUuid());
			Params.put("jobname", abend.getColumn("JobName"));
			Params.put("stepname", abend.getColumn("Step/Tsk"));
			Params.put("program", abend.getColumn("Program"));
			Params.put("offset", abend.getColumn("Offset"));
			Params.put("comp", abend.getColumn("Comp"));
			Params.put("date", abend.getColumn("Date"));
			Params.put("time", abend.getColumn("Time"));
			Params.put("userid", abend.getColumn("UserId"));
			// Climbs from the abend's dataset to its owning Profile and gathers every
			// ProtsymDataset beneath it.
			ArrayList<TT_TreeItem> datasets = abend.getDataset().getParent().getParent(Profile.class).getAllChildren(ProtsymDataset.class);
			ArrayList<Dataset> otherds = new ArrayList<Dataset>();
			// With no such datasets, the protsym, ndvrsym, ndvrleasm and enqu keys are not sent at
			// all.
			if (datasets.size() != 0) {
				for (int ix = 0; ix < datasets.size(); ix++) {
					Object dataset = datasets.get(ix).getValue();
						if (dataset instanceof ProtsymDataset) {
							if (((ProtsymDataset) dataset).isNdvrsym()) {
							ndvrsym = "Y";
							enqueue = "ndvrenq";
								// Datasets flagged ndvrsym are put at the front of the list, and
								// the last one found comes first; they also switch on the enqueue
								// name.
								otherds.add(0, (ProtsymDataset) dataset);
							}
							else {
								otherds.add((ProtsymDataset) dataset);
							}
						}
					// A single flagged dataset is enough to send "Y" for the whole request.
					if (((ProtsymDataset)dataset).isRefreshleasm()) {
							ndvrleasm = "Y";
						}
					}
					// Credentials are checked before filtering, because the not-found flag tested
					// below is read after this run.
					ValidateCredentials validator = new ValidateCredentials(server, otherds.toArray(new Dataset[otherds.size()]));
					validator.run(false);
					ArrayList<String> symbols = new ArrayList<String>(otherds.size());
					for (Iterator<Dataset> iterator = otherds.iterator(); iterator.hasNext();) {
						Dataset dataset = iterator.next();
						if (dataset.isFileNotfound()) {
							// Removing through the iterator also drops the dataset from otherds,
							// so the list stored on the abend later lists only found datasets.
							iterator.remove();
							continue;
						}
						symbols.add(dataset.getName());
					}
				Params.put("protsym", symbols);
				Params.put("ndvrsym", ndvrsym);
				Params.put("ndvrleasm", ndvrleasm);
				Params.put("enqu", enqueue);
			}
			
			xml = Connection.connect("open", Params, false);
			errorLevel = xml.getErrorLevel();

			if (errorLevel == 0) {
				topNode = (SymBatDumpTreeNode) buildTree(xml);
				if (topNode != null) {
					abend.setProtsyms(otherds);
					topNode.setObject(Abend.class.getName(), abend);
					String system = abend.getColumn(Abend.SYSREG);
					String abendcode = abend.getColumn(Abend.ABEND);
					String date = abend.getColumn(Abend.DATE);
					String time = abend.getColumn(Abend.TIME);
					topNode.setMiscData(String.format(FORMAT, new Object[] { system, abendcode, date, time }));
					SymBatDumpTreeNode previous = topNode;
					for (SymBatDumpTreeNode node : getChain(topNode)) {
						// Integer.decode takes decimal, "0x"/"#" hex or leading-zero octal text,
						// so "0x40" becomes 64. Other text throws NumberFormatException. The first
						// chain entry is topNode itself, so it starts and provisionally ends at
						// its own address until the next node resets its end.
						int endline = Integer.decode(node.getObjectAddr()).intValue();
						node.setStartLine(endline);
						previous.setEndLine(endline);
						previous = node;
					}
					// Whatever address the root holds, its start line is forced to 0.
					topNode.getRoot().setStartLine(0);
				}
			} else {
				errorMessage = xml.getErrorMessage();
				String msg = String.format("ErrorLevel=%d Text=%s", new Object[] { errorLevel, errorMessage });
				log.info(msg);
				log.log(Level.FINE, msg, xml);
				throw new TTException(errorMessage);
			}
		} else {
			// Reached when the "in1t" request itself reports a nonzero level, so no open request
			// is made.
			errorMessage = String.format("ErrorLevel=%d Text=%s", new Object[] { errorLevel, xml.getErrorMessage() });
			log.info(errorMessage);
			log.log(Level.FINE, "", xml);
			throw new TTException(errorMessage);
		}
		return topNode;
	}

	/**
	 * Returns the node followed by all its descendants in pre-order. Each child is cast, so any
	 * child that is not a SymBatDumpTreeNode fails here.
	 */
	private ArrayList<SymBatDumpTreeNode> getChain(SymBatDumpTreeNode node) {
		DumpTreeNode[] nodeChildren = node.getChildren();
		ArrayList<SymBatDumpTreeNode> nodeChain = new ArrayList<SymBatDumpTreeNode>(nodeChildren.length + 1);
		nodeChain.add(node);
		DumpTreeNode[] childArray;
		int count = (childArray = nodeChildren).length;
		for (int i = 0; i < count; i++) {
			DumpTreeNode child = childArray[i];
			nodeChain.addAll(getChain((SymBatDumpTreeNode) child));
		}
		return nodeChain;
	}

	protected DumpTreeNode buildNode(String objectAddr, String title, String miscdata) {
		return new SymBatDumpTreeNode(objectAddr, title, miscdata);
	}
}
