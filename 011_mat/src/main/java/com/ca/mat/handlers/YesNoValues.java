package com.ca.mat.handlers;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.IParameterValues;

/**
 * Provider of possible parameter values for boolean settings
 */
public class YesNoValues implements IParameterValues {

    static String cacopyright = "Copyright (c) 2011 CA";

    /**
     * Maps display labels to the strings "true" and "false", the values a command parameter
     * receives.
     */
    static final HashMap<String, String> parms = new HashMap<String, String>(2);
    static {
        parms.put("True", Boolean.TRUE.toString());
        parms.put("False", Boolean.FALSE.toString());
    }

    /**
     * Return a map of all values this setting accepts
     *
     * @return Map of String objectName -&gt; String valueName
     */
    @SuppressWarnings("unchecked")
    public Map getParameterValues() {
        // The shared static map is returned itself, so callers that change it change it for every
        // caller.
        return parms;
    }

}
