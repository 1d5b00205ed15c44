/*
 * Reuses the inherited trace handling unchanged, adding only a static string to this package.
 */
package com.ca.symdump.system;

import com.ca.symdump.handlers.AbstractCicsTracehandler;

public class CicsTraceHandler extends AbstractCicsTracehandler {
	static String cacopyright = "Copyright (c) 2016 Example Corp";
}
