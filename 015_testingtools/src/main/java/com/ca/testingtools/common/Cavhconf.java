package com.ca.testingtools.common;

/**
 * The settings of the CAVHCONF configuration module of the host, as far as the client reads them:
 * the product intent (PINT) flags returned by the utility service.
 */
public class Cavhconf {

	/** Product intent flag of the batch dump analysis feature (SYMBT). */
	private final boolean pintSymbt;

	/**
	 * The flag is set only here and there is no setter, so the value stays as it was read for the
	 * whole life of the object.
	 */
	public Cavhconf(boolean pintSymbt) {
		this.pintSymbt = pintSymbt;
	}

	/**
	 * @return true if CAVHCONF says the batch dump analysis feature is intended for this system.
	 */
	public boolean isPintSymbt() {
		return pintSymbt;
	}
}
