/*
 * Turns one XML element's attributes into a table row of IMS transaction statistics and hands the
 * values to the table as an eight-column array. handleAttributes is called on a template instance
 * and returns a fresh row bound to the given model, leaving the template unchanged. Text
 * attributes are trimmed and numeric ones are parsed. An absent attribute leaves its field at the
 * default: an empty string for text, null for numbers.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class IMSViewRowModel  extends MATTableRow implements IXmlAttrHandler
{
    static final String cacopyright = "Copyright " + (char)169 + " 2015 CA";
    public IMSViewRowModel(MATTableModel model)
    {
        super(model);
    }
    public IMSViewRowModel()
    {
       this(null);
    }
    Logger log = Logger.getLogger(getClass().getName());
    private String trancode = "";
    private String pgmname = "";
    /**
     * Numeric fields stay null rather than zero when their attribute is missing.
     */
    private Long totalcnt = null;
    private Double avgetime = null;
    private Double totetime = null;
    private String dlicint = "";
    private Double cputavg = null;
    private Double cputime = null;

    @Override
    public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName)
    {
        // The new row gets the table model, like the other row types here, which pass the model
        // through.
        IMSViewRowModel result = new IMSViewRowModel(model);
        String value = null;


        // Numbers are parsed without trimming; a non-numeric value makes Double.valueOf or
        // Long.valueOf throw NumberFormatException, which reaches the caller.
        value =attr.getValue("AVGETIME") ;
        if (value != null)
        {
            result.avgetime = Double.valueOf(value) ;
        }
        value =attr.getValue("CPUTAVG") ;
        if (value != null)
        {
            result.cputavg = Double.valueOf(value) ;
        }
        value =attr.getValue("CPUTIME") ;
        if (value != null)
        {
            result.cputime = Double.valueOf(value) ;
        }
        value =attr.getValue("DLICINT") ;
        if (value != null)
        {
            result.dlicint = value.trim() ;
        }
        value =attr.getValue("PGMNAME") ;
        if (value != null)
        {
            result.pgmname = value.trim() ;
        }
        value =attr.getValue("TOTALCNT") ;
        if (value != null)
        {
            result.totalcnt = Long.valueOf(value) ;
        }
        value =attr.getValue("TOTETIME") ;
        if (value != null)
        {
            result.totetime = Double.valueOf(value) ;
        }
        value = attr.getValue("TRANCODE");
        if (value != null)
        {
            result.trancode = value.trim() ;
        }

        return result;
    }

    @Override
    protected Object[] getArray()
    {
        // The column order differs from the parse order: trancode, pgmname, totalcnt, totetime,
        // avgetime, dlicint, cputime, cputavg. Reordering this array changes which value each
        // column shows.
        return(new Object[]{trancode, pgmname, totalcnt, totetime, avgetime, dlicint, cputime, cputavg});
    }

    /**
     * Returns the trimmed TRANCODE, or an empty string if the attribute was absent.
     */
    public String getTransactionId()
    {
        return trancode;
    }

}
