package com.ca.testingtools.protsym.ui.lister.util;

import org.eclipse.jface.text.rules.IPartitionTokenScanner;
import org.eclipse.jface.text.rules.IToken;

/**
 * This is the interface implemented by token scanners to be used by Lister application.
 * 
 */
public interface IListerTokenScanner extends IPartitionTokenScanner {
    /**
     * Interface constant, so it is implicitly public static final and visible through every
     * implementing scanner.
     */
    String cacopyright = "Copyright (c) 2016 Example Corp";

    /**
     * @return the next statement.
     */
    IToken nextStatement();
}
