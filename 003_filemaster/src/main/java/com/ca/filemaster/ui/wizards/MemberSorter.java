package com.ca.filemaster.ui.wizards;

import java.io.UnsupportedEncodingException;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * This provides sorting functions for the table viewer of members
 */

public class MemberSorter extends ViewerSorter 
{
	// copyright notice
	static final String cacopyright = "Copyright " + '\u00A9' + " 2016 Example Corp";

	public int compare(Viewer viewer, Object e1, Object e2) 
	{
		TableViewer tableViewer = (TableViewer) viewer;
		Table table = tableViewer.getTable();
		TableColumn column = table.getSortColumn();

		Integer index = null;
		int rc = 0;
		
		if (column != null)
		{
			// The header is matched by reference, and an unmatched or absent header falls back to
			// column 0.
			if (column.getText() == "Member")
			{
				index = 0;
			}
			if (column.getText() == "Record Count")
			{
				index = 1;
			}
			if (column.getText() == "Created")
			{
				index = 2;
			}
			if (column.getText() == "Changed")
			{
				index = 3;
			}
			if (column.getText() == "Time Changed")
			{
				index = 4;
			}
			if (column.getText() == "ID")
			{
				index = 5;
			}
		}
		
        if (index == null)
        {
        	index = 0;
        }
        
		ColumnLabelProvider provider = (ColumnLabelProvider)tableViewer.getLabelProvider(index);
		String value1 = provider.getText(e1);
		String value2 = provider.getText(e2);
		
		// elements with a missing value compare as equal
		if(value1 != null && value2 != null)
		{
			// Only Record Count is compared numerically; an empty value sorts lowest, and
			// non-numeric text throws.
			if (index == 1)
			{
				Integer i1;
				Integer i2;
				
				if(value1.equals(""))
				{
					i1 = Integer.MIN_VALUE;
				}
				else
				{
					i1 = Integer.valueOf(value1);
				}
				if(value2.equals(""))
				{
					i2 = Integer.MIN_VALUE;
				}
				else
				{
					i2 = Integer.valueOf(value2);
				}
				
				rc = i1.compareTo(i2);
	        		
			}
			else
	        {
					try
					{
						// Both values are encoded to Cp1047 bytes and decoded again as
						// ISO-8859-1, one char per byte, so the string compare follows the Cp1047
						// byte order. If the charset is unsupported, rc stays 0.
						rc = new String(value1.getBytes("Cp1047"), "ISO-8859-1").compareTo(new String(value2.getBytes("Cp1047"), "ISO-8859-1"));
					}
					catch (UnsupportedEncodingException e) 
					{
						e.printStackTrace();
					}
					
	        }
		}
            
		int direction = table.getSortDirection();

        if (rc != 0)
        {
            // if descending order, flip the direction
            if (direction == SWT.DOWN) 
            {
                rc = -rc;
            }
            return rc;
        }

        // if descending order, flip the direction
    	if (direction == SWT.DOWN) 
        {
            rc = -rc;
    	}
        return rc;
	}
	
	@Override
	public int category(Object element) 
	{
		
		// An element whose text contains "$" gets category 0, which groups it separately from the
		// default category of the superclass.
		if(element.toString().contains("$"))
		{
			return 0;
		}
		else
		{
			return super.category(element);
		}
	}
}
