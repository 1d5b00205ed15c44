/*
 * Holds one row of a data set detail table whose columns are not fixed. handleAttributes reads a
 * fixed list of XML attribute names and keeps, in call order, a cell with the name and trimmed
 * value of each one present. Cells go either to a general list or to a component-specific list,
 * and getArray returns the general values followed by the component-specific ones. The row's width
 * and column positions therefore depend on which attributes the element had. Five attributes are
 * also copied into fields; compliesWithFilter compares four of them against exact values, and
 * getDDSType returns the fifth.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * This class contains the attributes for the data set detail section.
 */
public class DataDetailRowModel extends MATTableRow implements IXmlAttrHandler, FilterableTableRow {
    static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";
    private static final String sourceClass =  DataDetailRowModel.class.getName();
    Logger log = Logger.getLogger(sourceClass);
    Level baseLevel = log.getLevel();
    
    /* constants used for filtering */
    public static final String FILTER_DSNAME = "dsnd";  
    public static final String FILTER_DDNAME = "ddnd";
    public static final String FILTER_DSNAMTYP = "dsnamtyp";
    public static final String FILTER_VSCOMP = "vscomp";
    
    /**
     * These start as "" and are overwritten only when the attribute is present, so a row missing
     * the attribute matches a filter for "". ddstype instead stays null when DDSTYPE is absent.
     */
    private String dsnd = "";
    private String ddnd = "";
    private String dsnamtyp = "";
    private String vscomp = "";
    private String ddstype = null;
    /**
     * This inner class is a tuple for column names and the column data (value) associated
     * with the column name.
     */
    public class DataCell {
       public String name;
       public Object value;
    };
    
    /**
     * Filled only by buildValues; the combined order of the two lists is the column order of
     * getArray. The getters return these same list objects, so changes made through them show up
     * in the row.
     */
    List<DataCell> generalValues = new ArrayList<DataCell>();
    List<DataCell> componentSpecificValues = new ArrayList<DataCell>();
    private String locationName;
    
    /**
     * No dataset and an empty section name; the name is stored without any check.
     */
    public DataDetailRowModel() {
        this(null, "");
    }

    public DataDetailRowModel(MATTableModel dataset, String locationName) {
        super(dataset);
        this.locationName = locationName;
    }

    @Override
    protected Object[] getArray() {
        List<Object> objects = new ArrayList<Object>();
        Object obj = null;
        for(DataCell cell : this.generalValues ) {
            obj = cell.value;
            objects.add(obj);
        }
        for(DataCell cell : this.componentSpecificValues ) {
            obj = cell.value;
            objects.add(obj);
        }
        // An absent attribute leaves no cell, so later columns move left rather than leaving a
        // gap.
        return objects.toArray();
    }
    
    public  List<DataCell> getGeneralDataCells() {
        return this.generalValues;
    }
    
    public  List<DataCell> getComponentSpecificDataCells() {
        return this.componentSpecificValues;
    }

    /**
     * This parses the data from the given XML attributes into a new row.
     * All values are kept as trimmed strings.
     */
    @Override
    public MATTableRow handleAttributes(Attributes attr, MATTableModel dataset, String datasetName) {
        // Every write goes to result, so this handler row is left untouched. DDND, DSND, DSNAMTYP,
        // VSCOMP and DDSTYPE are each read twice: once into the fields below and once as a cell.
        DataDetailRowModel result = new DataDetailRowModel(dataset, datasetName);
        String value = null;
        //missing attributes are skipped
        value = attr.getValue("DDND");
        // Values are trimmed before they are stored, so a filter value must match the trimmed
        // text.
        if (value != null)
        {
            result.ddnd = value.trim();
        }
        value = attr.getValue("DSND");
        if (value != null)
        {
            result.dsnd = value.trim();
        }
        value = attr.getValue("DSNAMTYP");
        if (value != null)
        {
            result.dsnamtyp = value.trim();
        }
        value = attr.getValue("VSCOMP");
        if (value != null)
        {
            result.vscomp = value.trim();
        }
        value = attr.getValue("DDSTYPE");
        if (value != null)
        {
            result.ddstype = value.trim();
        }
        
        // The order of these calls fixes the column order within each list, so reordering, adding
        // or removing a call shifts every later column of that list in getArray. In this block
        // DDND, DSND, DSNINTNT and DSNAMTYP are general, while DSCONCNT, DDSTYPE, VSCOMP and the
        // rest go to the component-specific list.
        buildValues(attr, result, "DDND", false);
        buildValues(attr, result, "DSND", false);
        buildValues(attr, result, "DSCONCNT", true);
        buildValues(attr, result, "DDSTYPE", true);
        buildValues(attr, result, "DDSDESC", true);
        buildValues(attr, result, "DSNINTNT", false);
        buildValues(attr, result, "DSNAMTYP", false);
        buildValues(attr, result, "DSNDCLS", true);
        buildValues(attr, result, "DSNSCLS", true);
        buildValues(attr, result, "DSNMCLS", true);
        buildValues(attr, result, "DSNBLKSI", true);
        buildValues(attr, result, "DSNBUFNO", true);
        buildValues(attr, result, "DSNBUFSI", true);
        buildValues(attr, result, "VSNALOC", true);
        buildValues(attr, result, "VSNPAL", true);
        buildValues(attr, result, "VSNSAL", true);
        buildValues(attr, result, "DDSVOLCT", true);
        buildValues(attr, result, "VSNEXTCT", true);
        buildValues(attr, result, "DSNSTRIP", true);
        buildValues(attr, result, "DDSC_COUNT", true);
        buildValues(attr, result, "DSNCRESP", true);
        buildValues(attr, result, "DSNCIOSQ", true);
        buildValues(attr, result, "DSNCACTR", true);
        buildValues(attr, result, "DSNCEXCP", true);
        buildValues(attr, result, "DSNCPEND", true);
        buildValues(attr, result, "DDSCDISC", true);
        buildValues(attr, result, "DSNCCON", true);
        buildValues(attr, result, "VSCOMP", true);      
        
        // In this block VSDDSN, VSIDSN, VSCRSHR, VSCSSHR and VSTYPE are general. The others are
        // component-specific, so they come after every component cell from the first block.
        buildValues(attr, result, "VSDDSN", false);
        buildValues(attr, result, "VSIDSN", false);
        buildValues(attr, result, "VSADSN", true);
        buildValues(attr, result, "VSCRSHR", false);
        buildValues(attr, result, "VSCSSHR", false);
        buildValues(attr, result, "VSTYPE", false);
        buildValues(attr, result, "VSRECSZ", true);
        buildValues(attr, result, "VSDBUFNO", true);
        buildValues(attr, result, "VSIXLVL", true);
        buildValues(attr, result, "VSCISIZE", true);
        buildValues(attr, result, "VSCICA", true);
        buildValues(attr, result, "VSCAFRSC", true);
        buildValues(attr, result, "VSCIFRSC", true);
        buildValues(attr, result, "VSCISPL", true);
        buildValues(attr, result, "VSCASPL", true);
        buildValues(attr, result, "VSDSTRNO", true);
        buildValues(attr, result, "VSRECNO", true);
        buildValues(attr, result, "VSGETNO", true);
        buildValues(attr, result, "VSINSNO", true);
        buildValues(attr, result, "VSUPDNO", true);
        buildValues(attr, result, "VSDELNO", true);
        buildValues(attr, result, "VSSHRMSG", true);      
        
        //Pool section
        buildValues(attr, result, "VSTPOOL", true);
        buildValues(attr, result, "POOLBFSZ", true);
        buildValues(attr, result, "POOLBFNO", true);
        buildValues(attr, result, "POOLNUW", true);
        buildValues(attr, result, "HRATIO", true);
        buildValues(attr, result, "VSCCONN", true);
        
        // Volumes
        buildValues(attr, result, "DDSVOL01", true);
        // Each volume attribute is read by its exact name from DDSVOL01 through DDSVOL56, so a
        // higher-numbered DDSVOL attribute is never read, and a missing number leaves no
        // placeholder cell.
        buildValues(attr, result, "DDSVOL02", true);
        buildValues(attr, result, "DDSVOL03", true);
        buildValues(attr, result, "DDSVOL04", true);
        buildValues(attr, result, "DDSVOL05", true);
        buildValues(attr, result, "DDSVOL06", true);
        buildValues(attr, result, "DDSVOL07", true);
        buildValues(attr, result, "DDSVOL08", true);
        buildValues(attr, result, "DDSVOL09", true);
        buildValues(attr, result, "DDSVOL10", true);
        buildValues(attr, result, "DDSVOL11", true);
        buildValues(attr, result, "DDSVOL12", true);
        buildValues(attr, result, "DDSVOL13", true);
        buildValues(attr, result, "DDSVOL14", true);
        buildValues(attr, result, "DDSVOL15", true);
        buildValues(attr, result, "DDSVOL16", true);
        buildValues(attr, result, "DDSVOL17", true);
        buildValues(attr, result, "DDSVOL18", true);
        buildValues(attr, result, "DDSVOL19", true);
        buildValues(attr, result, "DDSVOL20", true);
        buildValues(attr, result, "DDSVOL21", true);
        buildValues(attr, result, "DDSVOL22", true);
        buildValues(attr, result, "DDSVOL23", true);
        buildValues(attr, result, "DDSVOL24", true);
        buildValues(attr, result, "DDSVOL25", true);
        buildValues(attr, result, "DDSVOL26", true);
        buildValues(attr, result, "DDSVOL27", true);
        buildValues(attr, result, "DDSVOL28", true);
        buildValues(attr, result, "DDSVOL29", true);
        buildValues(attr, result, "DDSVOL30", true);
        buildValues(attr, result, "DDSVOL31", true);
        buildValues(attr, result, "DDSVOL32", true);
        buildValues(attr, result, "DDSVOL33", true);
        buildValues(attr, result, "DDSVOL34", true);
        buildValues(attr, result, "DDSVOL35", true);
        buildValues(attr, result, "DDSVOL36", true);
        buildValues(attr, result, "DDSVOL37", true);
        buildValues(attr, result, "DDSVOL38", true);
        buildValues(attr, result, "DDSVOL39", true);
        buildValues(attr, result, "DDSVOL40", true);
        buildValues(attr, result, "DDSVOL41", true);
        buildValues(attr, result, "DDSVOL42", true);
        buildValues(attr, result, "DDSVOL43", true);
        buildValues(attr, result, "DDSVOL44", true);
        buildValues(attr, result, "DDSVOL45", true);
        buildValues(attr, result, "DDSVOL46", true);
        buildValues(attr, result, "DDSVOL47", true);
        buildValues(attr, result, "DDSVOL48", true);
        buildValues(attr, result, "DDSVOL49", true);
        buildValues(attr, result, "DDSVOL50", true);
        buildValues(attr, result, "DDSVOL51", true);
        buildValues(attr, result, "DDSVOL52", true);
        buildValues(attr, result, "DDSVOL53", true);
        buildValues(attr, result, "DDSVOL54", true);
        buildValues(attr, result, "DDSVOL55", true);
        buildValues(attr, result, "DDSVOL56", true);
      
        
        return result;
    }

    /**
     * Returns null when the element had no DDSTYPE, unlike the filter fields, which default to "".
     */
    public String getDDSType() {
    	return this.ddstype;
    }


    /**
     * Uses exact, case-sensitive String equality with the stored field, so a non-String value
     * never matches. An unknown or null field name throws IllegalArgumentException.
     */
    @Override
    public boolean compliesWithFilter(String fieldName, Object value)
    {
        if (FILTER_DSNAME.equals(fieldName))
        {
            if (this.dsnd != null && this.dsnd.equals(value))
            {
                return true;
            }
            return false;
        }
        else if (FILTER_DDNAME.equals(fieldName))
        {
            if (this.ddnd != null && this.ddnd.equals(value))
            {
                return true;
            }
            return false;
        }
        else if (FILTER_DSNAMTYP.equals(fieldName))
        {
            if (this.dsnamtyp != null && this.dsnamtyp.equals(value))
            {
                return true;
            }
            return false;
        }
        else if (FILTER_VSCOMP.equals(fieldName))
        {
            if (this.vscomp != null && this.vscomp.equals(value))
            {
                return true;
            }
            return false;
        }
        else
        {
            throw new IllegalArgumentException(String.format("Field name unknown or null: %s", fieldName));
        }
    }
    
    /**
     * generically build the key=value pairs
     * @param attr - the XML attributes
     * @param result - the current model row
     * @param name - the attribute identifier
     * @param componentSpecific - whether the cell goes to the component specific list
     */
    private void buildValues(Attributes attr, DataDetailRowModel result, String name, boolean componentSpecific) {
        // getValue returns null for an absent attribute, so an absent name adds nothing. A value
        // that is present but empty or all blanks still adds a cell holding "".
        Object value = attr.getValue(name);
        if (value != null)
            {
                value = ((String)value).trim();
                DataCell cell = new DataCell();
                cell.name = name;
                cell.value = value;
                // The flag only chooses the list. The cell keeps its name, but getArray reads only
                // the value.
                if (componentSpecific) {
                    result.componentSpecificValues.add(cell);
                } else {
                    result.generalValues.add(cell);
                }
            }            
    }

}
