package com.ca.db2.editor.common;

/**
 * FMDB2 Custom Exception.  
 */
public class FMDB2Exception extends Exception {

    /**
     * The serialVersionUID is fixed so that serialized instances stay compatible when the class
     * changes.
     */
    final static String cacopyright = "Copyright \u00a9 2016 Example Corp";
    
    private static final long serialVersionUID = 425863212253646167L;

    /**
     * @param msg error message
     */
    public FMDB2Exception(final String msg) {
        super(msg);
    }
    
    /**
     * @param msg error message
     * @param cause Throwable
     */
    public FMDB2Exception(final String msg, final Throwable cause) {
        super(msg, cause);
    }
    
    /**
     * @param cause Throwable
     */
    public FMDB2Exception(final Throwable cause) {
        super(cause);
    }

}
