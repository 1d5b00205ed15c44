package com.ca.mat.views;

/**
 * A listener for when a view is closing.
 *
 */
public interface ViewClosingListener {

	static final String cacopyright = "Copyright © 2015 Example Vendor";
	/**
	 * Called when a view is closing.
	 */
	public void viewClosing();

}
