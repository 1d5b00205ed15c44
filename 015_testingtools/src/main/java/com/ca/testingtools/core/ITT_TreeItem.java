/*
 * Contract for objects that keep a settable reference to their TT_TreeItem wrapper.
 */
package com.ca.testingtools.core;

public interface ITT_TreeItem  
{
	TT_TreeItem getWrapper();
	void setWrapper( TT_TreeItem wrapper);

}
