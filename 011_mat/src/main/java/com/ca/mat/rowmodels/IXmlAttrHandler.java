package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import org.xml.sax.Attributes;

/**
 * Implemented by rows that can be built from one XML element's attributes during SAX parsing.
 */
public interface IXmlAttrHandler
{

    /**
     * create and initialize  row from xml attributes. Should return new row
     *
     * @param attr attributes from table
     * @param model parent table
     * @param modelName name of attribute table
     * @return new row model
     */
    public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName);

}
