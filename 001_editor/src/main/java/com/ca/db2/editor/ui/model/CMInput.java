package com.ca.db2.editor.ui.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Container POJO class for change sets.
 * 
 */
public class CMInput implements Serializable {

    static final String cacopyright = "Copyright \u00a9 2016 Example Corp"; //$NON-NLS-1$
	
	/**
     * serial version uid.
     */
    private static final long serialVersionUID = 605265640121239771L;

    /**
     * list of change sets.
     */
    private List<ChangeSet> changeSets = new ArrayList<ChangeSet>();

    /**
     * @return list of change sets.
     */
    public List<ChangeSet> getChangeSets() {
        return changeSets;
    }
}
