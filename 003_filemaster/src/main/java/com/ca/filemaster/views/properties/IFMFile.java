package com.ca.filemaster.views.properties;

/**
 * The Interface IFMFile
 */
public  interface IFMFile 
{
	   /**
	    * Builds the parameters for display
	    * 
	    * @return the categories to display
	    */
	   public Object[] buildParametersForDisplay();
}
