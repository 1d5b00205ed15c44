/*
 * Holds one line of a source listing as its text, statement number and line number. The values are
 * set only through the constructor and shown in text, statement, line order. The no-argument
 * constructor gives a row with no model, null numbers and empty text.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ListingContentRowModel extends MATTableRow
{
    static final String cacopyright = "Copyright " + (char)169 + " 2015 CA";

   private static final String sourceClass = ListingContentRowModel.class.getName();

   Logger log = Logger.getLogger(sourceClass);
   Level baseLevel = log.getLevel();

   private String text = "";
   private Integer line = null;
   private Integer statement = null;

   public ListingContentRowModel()
   {
      this(null, null, null, "");
   }

   public ListingContentRowModel( MATTableModel model, Integer statement, Integer line, String text)
   {
      super(model);
      this.statement = statement;
        this.line = line;
        this.text = text;
   }

    @Override
    protected Object[] getArray()
   {
      return (new Object[]{ text, statement, line});
   }

   public Integer getStatement()
   {
      return statement;
   }

   public Integer getLine()
  {
       return line;
   }
   public String getText()
   {
       return text;
   }


}
