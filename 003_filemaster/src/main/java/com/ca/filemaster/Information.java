/*
 * Holds the shared state of one object: its name, address, key/value properties, unique ID, owning
 * server, the views showing it, a logger named after the runtime class, and a memory manager.
 * Subclasses use the protected fields directly, while outside code reaches the UUID, server and
 * views through the accessors.
 */
package com.ca.filemaster;

import com.ca.filemaster.common.FileMasterServer;
import com.ca.testingtools.core.IMemoryManager;

import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Logger;

import org.eclipse.ui.part.ViewPart;

public class Information {
	static final String cacopyright = "Copyright \u00a9 2016 Acme";

	public static final String UUID = "uuid";
	/* Name of object */
	protected String name = "";
	/* Address of object */
	protected String ObjectAddr;
	/* Properties and corresponding values */
	protected Properties properties = new Properties();
	/* Unique ID for this object instance */
	protected String uuid = null;
	protected FileMasterServer server = null;
	protected ArrayList<ViewPart> views = new ArrayList<ViewPart>();
	protected Logger log = Logger.getLogger(this.getClass().getName());
	protected IMemoryManager memoryManager = null;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public FileMasterServer getServer() {
		return server;
	}

	public void setServer(FileMasterServer server) {
		this.server = server;
	}

	/**
	 * If the list was set to null it is recreated, and a view already present by equals is
	 * skipped, so each view is held only once.
	 */
	public void addView(ViewPart viewPart) {
		if (views == null)
			views = new ArrayList<ViewPart>();
		if (!views.contains(viewPart))
			views.add(viewPart);
	}

	public void removeView(ViewPart viewPart) {
		if (viewPart != null && this.views != null) {
			views.remove(viewPart);
		}
	}

}
