package com.ca.mat;

/**
 * {@link RuntimeException} for cases when we handled (logged) an exception, shall not display a UI alert
 * but copying the full stack trace to Eclipse log is of low value anymore
 * @see MATException
 */
public class MATIgnoreStackTraceException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

	/**
	 * The message given here is the only detail carried; no cause is kept.
	 */
	public MATIgnoreStackTraceException(String detail){
        super(detail);
    }
	
}
