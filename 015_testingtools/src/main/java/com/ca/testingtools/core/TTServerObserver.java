package com.ca.testingtools.core;

/**
 * This interface is an observer design pattern used to notify subscribers
 * of a changes in status.
 * <p>
 * The use of the pattern is to maintain a list of subscribers and notify
 * all subscribes at the same time of a change.
 */
public interface TTServerObserver {

	/**
	 * The name of this observer.
	 * The name is used as the key of the registered observer.
	 * 
	 */
	public String getObserverName();

	/**
	 * Notification of a status change
	 * 
	 */
	public void notifyObserver();
}
