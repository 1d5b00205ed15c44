package com.ca.testingtools.protsym.ui.lister;

/**
 * Partitioning, category and content-type keys shared by the lister editor.
 */
public interface IListerConstants
{
	 // code and comments
	 String SOURCE_CODE_PARTITIONING = "__source_code_partitioning";

	 // identifies all code categories
	 String SOURCE_CODE_CATEGORY = "__source_code_category";
	 
	 // comment content types   
	 public final static String SOURCE_COMMENT_CONTENT = "__comment";
	 /**
	  * SOURCE_OTHER_CONTENT is not part of SOURCE_CONTENT_TYPES, which lists only comment and
	  * code.
	  */
	 public final static String SOURCE_OTHER_CONTENT = "__other";
	 
	 // code content types
	 public final static String SOURCE_CODE_CONTENT = "__code";
	 
	 // ordered comment & code content types
	 final String[] SOURCE_CONTENT_TYPES = {
			 SOURCE_COMMENT_CONTENT, SOURCE_CODE_CONTENT };
	 
	 // identifies all section categories
	 String SOURCE_SECTIONS_CATEGORY = "__source_sections_category";
	 
	 // section content types
	 public final static String SOURCE_ID_DIVISION   = "__id_division";
	 /**
	  * Division names are COBOL sections; CSECT and DSECT are assembler sections.
	  */
	 public final static String SOURCE_ENV_DIVISION  = "__env_division";
	 public final static String SOURCE_DATA_DIVISION = "__data_division";
	 public final static String SOURCE_PROC_DIVISION = "__proc_division";
	 public final static String SOURCE_CSECT         = "__csect";
	 public final static String SOURCE_DSECT         = "__dsect";

	 String NODE_KEY = "node_key";
}
