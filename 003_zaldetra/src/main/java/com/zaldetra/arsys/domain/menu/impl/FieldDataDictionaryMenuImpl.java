package com.zaldetra.arsys.domain.menu.impl;

import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.menu.DataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.FieldDataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.Menu;

import java.io.Serializable;

/**
 * The Class FieldDataDictionaryMenuImpl.
 */
public class FieldDataDictionaryMenuImpl extends DataDictionaryMenuImpl
      implements FieldDataDictionaryMenu, Serializable
{
   /** The Constant serialVersionUID. */
   private static final long serialVersionUID = 8455710575769057778L;

   /** The field type. */
   private int fieldType;
   
   /** The form. */
   private String form;

   /**
    * Instantiates a new field data dictionary menu impl.
    */
   public FieldDataDictionaryMenuImpl()
   {
      // The no-argument form starts with fieldType 0 and an empty form rather than null.
      super();
      fieldType = 0;
      form = "";
   }

   /**
    * Instantiates a new field data dictionary menu impl.
    * 
    * @param server
    *           the server
    * @param nameType
    *           the name type
    * @param valueFormat
    *           the value format
    * @param fieldType
    *           the field type
    * @param form
    *           the form
    */
   public FieldDataDictionaryMenuImpl(String server, DataDictionaryMenu.DDMenuNameType nameType,
         DataDictionaryMenu.DDMenuValueFormat valueFormat, int fieldType, String form)
   {
      super(server, nameType, valueFormat);
      this.fieldType = fieldType;
      this.form = form;
   }

   /**
    * Gets the field type.
    * 
    * @return the field type
    */
   public int getFieldType()
   {
      return fieldType;
   }

   /**
    * Gets the form.
    * 
    * @return the form
    */
   public String getForm()
   {
      return form;
   }

   /**
    * Sets the field type.
    * 
    * @param type
    *           the new field type
    */
   public void setFieldType(int type)
   {
      this.fieldType = type;
   }

   /**
    * Sets the form.
    * 
    * @param form
    *           the new form
    */
   public void setForm(String form)
   {
      this.form = form;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zaldetra.arsys.domain.menu.impl.DataDictionaryMenuImpl#equals(com.zaldetra.arsys.domain.menu.Menu,
    * com.zaldetra.arsys.domain.criteria.MenuSetCriteria)
    */
   public boolean equals(Menu other, MenuSetCriteria criteria)
   {
      // The base criteria checks run first, so a failure there skips the type check and the cast.
      if (!super.equals(other, criteria))
         return false;

      // A non-field menu never matches, even when every base criterion agreed.
      if (!(other instanceof FieldDataDictionaryMenu))
         return false;

      // fieldType and form take part only when the criteria asks for the menu definition;
      // otherwise any two field menus that pass the base checks are equal.
      if (criteria.shouldSetMenuDefinition())
      {
         if (!compareDefinition((FieldDataDictionaryMenuImpl)other))
            return false;
      }

      return true;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zaldetra.arsys.domain.menu.impl.MenuImpl#hashCode()
    */
   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = super.hashCode();
      result = prime * result + fieldType;
      // A null form hashes to 0, which matches compareDefinition treating two null forms as equal.
      result = prime * result + ((form == null) ? 0 : form.hashCode());
      return result;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zaldetra.arsys.domain.menu.impl.MenuImpl#equals(java.lang.Object)
    */
   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
         return true;
      if (!super.equals(obj))
         return false;
      // Classes must match exactly, so a subclass instance is never equal to this one, and equals
      // stays symmetric.
      if (getClass() != obj.getClass())
         return false;
      FieldDataDictionaryMenuImpl other = (FieldDataDictionaryMenuImpl)obj;
      if (!compareDefinition(other))
         return false;
      return true;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zaldetra.arsys.domain.menu.impl.DataDictionaryMenuImpl#compareDefinition(com.zaldetra.arsys.domain
    * .menu.impl.DataDictionaryMenuImpl)
    */
   @Override
   protected boolean compareDefinition(DataDictionaryMenuImpl other)
   {
      if (!super.compareDefinition(other))
         return false;

      // Callers must pass a FieldDataDictionaryMenuImpl; any other DataDictionaryMenuImpl makes
      // this cast throw ClassCastException.
      FieldDataDictionaryMenuImpl fieldOther = (FieldDataDictionaryMenuImpl)other;

      if (fieldType != fieldOther.fieldType)
         return false;

      // Two null forms count as equal, and a null form never equals a non-null one.
      if (form == null)
      {
         if (fieldOther.form != null)
            return false;
      }
      else if (!form.equals(fieldOther.form))
         return false;

      return true;
   }

}
