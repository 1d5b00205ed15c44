/*
 * Uses IntroView's behavior unchanged under a separate view ID.
 */
package com.ca.mat.views;

public class IntroViewRight extends IntroView {

	public static final String ID = "com.ca.mat.views.introview.right";
	
	
}
