package com.ca.testingtools.core;

import com.ca.testingtools.common.MFAddress;

public interface IMemoryManager 
{
	//will fill Data object with memory for address space specified
	Data getMemory(IWatchData node);

	/**
	 * Returns length units of memory starting at address.
	 */
	Data getMemory(MFAddress address, int length);

	void init() ;

}
