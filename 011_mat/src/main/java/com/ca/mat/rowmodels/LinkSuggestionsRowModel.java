/*
 * Models one link suggestion: a control section within a module, with its offset, length and a
 * percentage. A row comes either from XML attributes through handleAttributes or from the
 * three-argument constructor, which starts pct at 0.0. After that, addPercent accumulates shares
 * and the setters fill in offset and length. getArray shows only csect, offset, length and pct;
 * the module is kept for compliesWithFilter and getModule.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class LinkSuggestionsRowModel extends MATTableRow implements IXmlAttrHandler, FilterableTableRow
{
   static final String cacopyright = "Copyright " + (char)169 + " 2015 CA";
   public static final String MODULE_ID = "tmodule";

   Logger log = Logger.getLogger(getClass().getName());
   private String tmodule = "";
   private String csect = "";
   private String offset = "";
   private String length = "";
   private Double pct = null;

   public LinkSuggestionsRowModel(MATTableModel model)
   {
      this(model, "", "");
   }

   public LinkSuggestionsRowModel( MATTableModel model, String module, String csect)
   {
      super(model);
      this.tmodule = module;
      this.csect = csect;
      // A constructed row starts at zero so that addPercent can add to it straight away.
      this.pct = 0.0;
   }
   public LinkSuggestionsRowModel()
   {
     // Module and csect are null here, and compliesWithFilter checks tmodule for null before
     // comparing.
     this(null, null, null);
   }

   @Override
   public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName)
   {
      // The constructor sets pct to 0.0, and a PCT attribute replaces it; a missing PCT leaves 0.0
      // rather than null.
      LinkSuggestionsRowModel result=new LinkSuggestionsRowModel(model);
      String value = null;

      value =attr.getValue("TMODULE");
      if ( value != null) { result.tmodule = value.trim(); }

      value =attr.getValue("CSECT");
      if ( value != null) { result.csect = value.trim(); }

      value =attr.getValue("OFFSET");
      if ( value != null) { result.offset = value.trim(); }

      value =attr.getValue("LENGTH");
      if ( value != null) { result.length = value.trim(); }


      value =attr.getValue("PCT") ;
      if (value != null) { result.pct = Double.valueOf(value) ; }

      return result;
   }

   @Override
   protected Object[] getArray()
   {
     return (new Object[]{csect, offset, length, pct});
   }

   public void addPercent(double percent)
   {
      // Adds to the running total; a null total is replaced by the first percent. Example:
      // starting from 0.0, adding 12.5 and then 7.5 gives 20.0.
      this.pct = this.pct == null ? percent :this.pct+percent;
   }

   public void setLength(String length)
   {
      this.length = length;
   }

   public void setOffset(String offset)
   {
      this.offset = offset;
   }

   @Override
   public boolean compliesWithFilter(String fieldName, Object value)
   {
      // Only MODULE_ID can be filtered on, by exact equality with value; any other field name, or
      // null, throws IllegalArgumentException.
      if (MODULE_ID.equals(fieldName))
      {
         if ((tmodule!= null) && (tmodule.equals(value)))
         {
            return true;
         }
         return false;
      }
      throw new IllegalArgumentException(String.format("Field name unknown or null: %s", fieldName));
   }

   public Double getPercent()
   {
      return this.pct;
   }

   public String getModule()
   {
      return this.tmodule;
   }

   public String getCsect()
      {
         return this.csect;
      }
}
