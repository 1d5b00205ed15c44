/*
 * Describes where a source listing for a module and control section is held and what state it is
 * in, with one new row built from each XML element's attributes. Text attributes are trimmed, the
 * two column positions are parsed as integers, and absent attributes leave an empty string or
 * null. getArray shows ten columns in declaration order. It leaves out lstngdsn, which is read
 * only through getListingDSN.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class ListingMetadataRowModel extends MATTableRow implements IXmlAttrHandler
{
    static final String cacopyright = "Copyright " + (char)169 + " 2015 CA";
    private static final String sourceClass = ListingContentRowModel.class.getName();
    /**
     * Named file-state values; this class stores FILSTATE as given and does not check it against
     * them.
     */
    public final static String FILE_STATE_AVAILABLE = "AVAILABLE";
    public final static String FILE_STATE_MIGRATED = "LISTING_MIGRATED";
    public final static String FILE_STATE_NOT_FOUND = "NOTFOUND";


    Logger log = Logger.getLogger(sourceClass);
    Level baseLevel = log.getLevel();

    private String csect = "";
    private String module = "";
    private String filstate = "";
    /**
     * These stay null unless LCOL1 and LCOL2 are present. They are parsed without trimming, so a
     * non-numeric value throws NumberFormatException.
     */
    private Integer lloc1 = null;
    private Integer lloc2 = null;
    private String ldate= "";
    private String listfile= "";
    private String listmgr= "";
    private String ltime = "";
    private String ltype = "";
    private String lstngdsn = "";

    public ListingMetadataRowModel()
    {
        super(null);
    }

    public ListingMetadataRowModel(MATTableModel model)
    {
        super(model);
    }

    @Override
    public MATTableRow handleAttributes(Attributes attr, MATTableModel dataset, String datasetName)
    {
        // The new row is bound to the dataset argument; datasetName is not read.
        ListingMetadataRowModel result = new ListingMetadataRowModel(dataset);
        String value = null;
        value = attr.getValue("CSECT");
        if (value != null)
        {
            result.csect = value.trim();
        }

        value = attr.getValue("MODULE");
        if (value != null)
        {
            result.module = value.trim();
        }

        value = attr.getValue("FILSTATE");
        if (value != null)
        {
            result.filstate = value.trim();
        }

        value = attr.getValue("LCOL1");
        if (value != null)
        {
            result.lloc1 = Integer.valueOf(value);
        }

        value = attr.getValue("LCOL2");
        if (value != null)
        {
            result.lloc2 = Integer.valueOf(value);
        }

        value = attr.getValue("LDATE");
        if (value != null)
        {
            result.ldate = value.trim();
        }

        value = attr.getValue("LISTFILE");
        if (value != null)
        {
            result.listfile = value.trim();
        }

        value = attr.getValue("LISTMGR");
        if (value != null)
        {
            result.listmgr = value;
        }

        value = attr.getValue("LTIME");
        if (value != null)
        {
            result.ltime = value.trim();
        }

        value = attr.getValue("LTYPE");
        if (value != null)
        {
            result.ltype = value.trim();
        }

        value = attr.getValue("LSTNGDSN");
        if (value != null)
        {
            result.lstngdsn = value.trim();
        }

        return result;
    }

    @Override
    protected Object[] getArray()
    {
        // Ten columns: csect, module, filstate, lloc1, lloc2, ldate, listfile, listmgr, ltime,
        // ltype.
        return (new Object[]{csect, module, filstate, lloc1,  lloc2, ldate, listfile, listmgr, ltime, ltype });
    }

    public String getModule()
    {
        return module;
    }

    public String getCsect()
    {
        return csect;
    }

    /**
     * Unboxes lloc1 to int, so the row must have come from an element that had an LCOL1 attribute;
     * the same holds for getLoc2 and LCOL2.
     */
    public int getLoc1()
    {
        return lloc1;
    }

    public int getLoc2()
    {
        return lloc2;
    }

    public String getFileState()
    {
        return filstate;
    }

    public String getListingDSN()
    {
        return lstngdsn;
    }

    public String getListFile()
    {
        return listfile;
    }

    /**
     * Returns the trimmed LTYPE value, or an empty string if it was absent.
     */
    public String getLanguage()
    {
        return ltype;
    }

    public String getTime()
    {
        return ltime;
    }
    /**
     * Returns the trimmed LDATE string, or an empty string if it was absent.
     */
    public Object getDate()
    {
        return ldate;
    }


}
