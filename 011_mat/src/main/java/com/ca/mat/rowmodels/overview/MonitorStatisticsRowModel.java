/*
 * Turns one XML element's attributes into a row of monitor statistics held as text, and converts
 * the duration text into seconds. handleAttributes is used as a factory: it builds a fresh
 * instance and copies each known attribute into its field with surrounding spaces trimmed.
 * Attributes that are absent keep their default of an empty string. getArray is inherited from
 * OverViewRowModel and throws, so this row is never rendered as a single table row.
 */
package com.ca.mat.rowmodels.overview;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.rowmodels.IXmlAttrHandler;

import org.xml.sax.Attributes;

/**
 * Row implementation for monitor statistics
 */
public class MonitorStatisticsRowModel extends OverViewRowModel implements IXmlAttrHandler {

    static final String cacopyright = "Copyright © 2015 CA";
    
    /**
     * Every field starts as an empty string, so an attribute missing from the element leaves ""
     * rather than null.
     */
    private String monDate = "";
    private String monTime = "";
    private String duration = "";
    private String observationsFinalRate = "";
    private String observationsRequested = "";
    private String observationsUsed = "";
    private String samplesUsed = "";
    private String samplesActitve = "";
    private String samplesWait = "";
    private String avgTCBact = "";
    private String pageins = "";
    private String pageinsRate = "";
    private String monitorDataSet = "";

    public MonitorStatisticsRowModel() {
    }

    @Override
    public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName) {
        // The values go into a new instance, not into this one, so the receiver only serves as a
        // factory and stays unchanged; model and modelName are not used.
        MonitorStatisticsRowModel result = new MonitorStatisticsRowModel();
        String value = null;

        value = attr.getValue("MONDATE");
        if (value != null) {
            result.monDate = value.trim();
        }
        value = attr.getValue("MONTIME");
        if (value != null) {
            result.monTime = value.trim();
        }
        value = attr.getValue("DURATION");
        if (value != null) {
            result.duration = value.trim();
        }
        value = attr.getValue("OBSFINRA");
        if (value != null) {
            result.observationsFinalRate = value.trim();
        }
        value = attr.getValue("OBSREQ");
        if (value != null) {
            result.observationsRequested = value.trim();
        }
        value = attr.getValue("OBSUSED");
        if (value != null) {
            result.observationsUsed = value.trim();
        }
        value = attr.getValue("SAMPUSED");
        if (value != null) {
            result.samplesUsed = value.trim();
        }
        value = attr.getValue("SAMPACTV");
        if (value != null) {
            result.samplesActitve = value.trim();
        }
        value = attr.getValue("SAMPWAIT");
        if (value != null) {
            result.samplesWait = value.trim();
        }
        value = attr.getValue("AVGTCBA");
        if (value != null) {
            result.avgTCBact = value.trim();
        }
        value = attr.getValue("PAGEINS");
        if (value != null) {
            result.pageins = value.trim();
        }
        value = attr.getValue("PAGINSR");
        if (value != null) {
            result.pageinsRate = value.trim();
        }
        value = attr.getValue("MONDSN");
        if (value != null) {
            result.monitorDataSet = value.trim();
        }

        return result;
    }

	/**
	 * Expects "h:m:s" text, e.g. "01:30:15" gives 1*3600 + 30*60 + 15 = 5415.0 seconds. With the
	 * default "", Double.valueOf("") throws NumberFormatException, and text with fewer than three
	 * parts throws ArrayIndexOutOfBoundsException.
	 */
	public double getDuration() {
		String[] nums = duration.split(":");
		double time = Double.valueOf(nums[0]) * 3600 + Double.valueOf(nums[1]) * 60 + Double.valueOf(nums[2]);
		return time;
	}

}
