package com.ca.db2.editor.ui.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Container POJO class for various LPAR nodes.
 * 
 */
public class DSEInput implements Serializable {

    static final String cacopyright = "Copyright \u00a9 2016 Example Corp"; //$NON-NLS-1$
	
    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = -5988411919614031879L;
    /**
     * list of lpar nodes.
     */
    private List<LparNode> lparNodes = new ArrayList<LparNode>();

    /**
     * @return lpar nodes.
     */
    public List<LparNode> getLparNodes() {
        return lparNodes;
    }
}
