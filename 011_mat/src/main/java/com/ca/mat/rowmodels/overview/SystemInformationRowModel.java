/*
 * Collects the system, operating system and CPU identification attributes of one XML element into
 * text fields. handleAttributes works as a factory: each call builds a new instance and copies
 * each attribute it finds, trimmed, into the matching field, leaving "" for absent ones. The row
 * is not rendered through getArray, which the inherited OverViewRowModel implementation makes
 * throw.
 */
package com.ca.mat.rowmodels.overview;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.rowmodels.IXmlAttrHandler;

import org.xml.sax.Attributes;

/**
 * Row implementation for system information
 */
public class SystemInformationRowModel extends OverViewRowModel implements IXmlAttrHandler {

    static final String cacopyright = "Copyright © 2015 CA";
    
    /**
     * All fields default to "", so an element lacking an attribute yields an empty string, never
     * null.
     */
    private String sysName = "";
    private String SMFID = "";
    private String OSFMID = "";
    private String OSname = "";
    private String OSlevel = "";
    private String OSowner = "";
    private String CPUmodel = "";
    private String CPUversion = "";
    private String CPUID = "";
    private String CPUrate = "";
    
    public SystemInformationRowModel() {
    }

    @Override
    public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName) {
        // The receiver is not modified; model and modelName are ignored. Attribute keys do not
        // always match field names, e.g. CPUVERSN fills CPUversion, CPUSERIA fills CPUID and
        // CPURATEA fills CPUrate.
        SystemInformationRowModel result = new SystemInformationRowModel();
        String value = null;

        value = attr.getValue("SYSNAME");
        if (value != null) {
            result.sysName = value.trim();
        }
        value = attr.getValue("SMFID");
        if (value != null) {
            result.SMFID = value.trim();
        }
        value = attr.getValue("OSFMID");
        if (value != null) {
            result.OSFMID = value.trim();
        }
        value = attr.getValue("OSNAME");
        if (value != null) {
            result.OSname = value.trim();
        }
        value = attr.getValue("OSLEVEL");
        if (value != null) {
            result.OSlevel = value.trim();
        }
		value = attr.getValue("OSOWNER");
		if (value != null) {
			result.OSowner = value.trim();
		}
		value = attr.getValue("CPUMODEL");
        if (value != null) {
            result.CPUmodel = value.trim();
        }
        value = attr.getValue("CPUVERSN");
        if (value != null) {
            result.CPUversion = value.trim();
        }
        value = attr.getValue("CPUSERIA");
        if (value != null) {
            result.CPUID = value.trim();
        }
        value = attr.getValue("CPURATEA");
        if (value != null) {
            result.CPUrate = value.trim();
        }

        return result;
    }
}
