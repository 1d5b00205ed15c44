package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * The row is built with the no-arg constructor, so it carries no table model.
 */
public class ShowDeclareRowModel  extends MATTableRow  implements IXmlAttrHandler{
/*******************************************************************
 * This class represents a single row in the model (table)
 *  for the ShowDeclare table.
 *******************************************************************/

	/*  variables  */
	static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";
	
	Logger log = Logger.getLogger(this.getClass().getName());
	private String SQLTEXT  = "";
	
	/*  constructors  */
	public ShowDeclareRowModel(MATTableModel tableModel) {
		super(tableModel);
	}
	
	/** No-arg constructor used to store 'template' of this class 
	 * for later use (in handleAttributes()). */
	public ShowDeclareRowModel() {
		this(null);
	}

	/*  methods  */
	public MATTableRow handleAttributes(Attributes attrs, MATTableModel tableModel, String parameter) {
		ShowDeclareRowModel rowObject = new ShowDeclareRowModel();
		String tempStr = null;
		
		tempStr = attrs.getValue("TSQLTEXT");
		if (tempStr != null) {
			rowObject.SQLTEXT = tempStr.trim();
		}
		
		return rowObject;
	}

	@Override
	protected Object[] getArray() {
		Object givenFields[] = {	SQLTEXT};
		return givenFields;
	}

}
