/*
 * Background job that asks the server to enqueue a trace request (ctrc) for the node's object
 * address within the dump's session. The reply, or a synthesized ctrc reply with level 16 when the
 * call throws, is left in the inherited xml field for the caller to inspect. The job status itself
 * is always OK.
 */
package com.ca.symdump.system;

import com.ca.symdump.DumpTreeNode;
import com.ca.symdump.RunGetTrace;
import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.ServerConnect;

import java.util.HashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class SymSysRunGetTrace extends RunGetTrace {
	static final String cacopyright = "Copyright © 2016 Example Corp";

	public SymSysRunGetTrace(DumpTreeNode node) {
		super(node);
	}

	protected IStatus run(IProgressMonitor monitor) {
		String errorMessage = "OK";
		int errorLevel = 0;
		ServerConnect connect = new ServerConnect(abend.getServer(), "symdump/server");
		// Cleared first so a reply from an earlier run is never mistaken for this one.
		xml = null;
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("enqu", "enqueue");
			map.put("uuid", abend.getUuid());
			map.put("disp", node.getObjectAddr());
			xml = connect.connect("ctrc", map, false);
			errorLevel = xml.getErrorLevel();
			if (errorLevel != 0) {
				// A nonzero level is only logged; the reply itself still carries the level and
				// message.
				errorMessage = String.format("ErrorLevel=%d Text=%s", errorLevel, xml.getErrorMessage());
				log.log(java.util.logging.Level.WARNING, errorMessage);
			}
		} catch (Exception e) {
			errorMessage = HexUtil.getErrorText(e, true);
			errorLevel = 16;
			log.log(java.util.logging.Level.INFO, e.getClass().getSimpleName(), e);
			xml = new XMLRequest();
			xml.setCommand("ctrc");
			xml.setStatus(errorLevel, errorMessage);
		}
		// Success or failure travels in xml, not in the returned status.
		return Status.OK_STATUS;
	}
}
