/*
 * Builds the type column text for a viewer row: empty for a FileMasterLayout, otherwise a readable
 * name for the field's format character, plus " Signed" when its signed flag is Y.
 */
package com.ca.filemaster.common;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class TypeLabelProvider extends ColumnLabelProvider
{
    @Override
    public String getText(Object element)
    {
        String signed = "";
        String typeText = "";        
    	if (element instanceof FileMasterLayout){
    		 return "";
    	}
         
        // The checks are case-insensitive and independent, and each format character matches at
        // most one of them.
        if ( ((FileMasterLayoutField)element).getFormatChar().equalsIgnoreCase("P") ) {
        	typeText = "Packed";
    	}
        
        if ( ((FileMasterLayoutField)element).getFormatChar().equalsIgnoreCase("N") ) {
        	typeText = "Numeric";
    	}
        
        if ( ((FileMasterLayoutField)element).getFormatChar().equalsIgnoreCase("B") ) {
        	typeText = "Binary";
    	}
        
        if ( ((FileMasterLayoutField)element).getFormatChar().equalsIgnoreCase("C") ) {
        	typeText = "Character";
    	}
        
        if ( ((FileMasterLayoutField)element).getFormatChar().equalsIgnoreCase("V") ) {
        	typeText = "Varying";
    	}
        
        if ( ((FileMasterLayoutField)element).getFormatChar().equalsIgnoreCase("X") ) {
        	typeText = "Pointer";
    	}
                
        // The values 1, 2 and F all map to the same floating-point label.
        if ( ((FileMasterLayoutField)element).getFormatChar().equalsIgnoreCase("1") 
          || ((FileMasterLayoutField)element).getFormatChar().equalsIgnoreCase("2")
          || ((FileMasterLayoutField)element).getFormatChar().equalsIgnoreCase("F")){
        	typeText = "Floating point";
        }
        // An unrecognised format character is shown as it stands, so "Z" gives "Z".
        if ( typeText.length()==0 ){
        	typeText = ((FileMasterLayoutField)element).getFormatChar();
        }
        
        // The length check keeps " Signed" from appearing alone when the format character is
        // empty; P with signed Y gives "Packed Signed".
        if ((((FileMasterLayoutField)element).getSigned().equalsIgnoreCase("Y")) && (typeText.length()!=0)){ 
        	signed = " Signed";
        }
 
        return typeText + signed;
    }
}
