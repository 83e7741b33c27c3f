package com.zaldetra.arsys.domain.menu.impl;

import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.menu.DataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.FormDataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.Menu;

import java.io.Serializable;

/**
 * The Class FormDataDictionaryMenuImpl.
 * 
 * This provides standard implementation for attributes of FormDataDictionaryMenu
 */
public class FormDataDictionaryMenuImpl extends DataDictionaryMenuImpl
      implements FormDataDictionaryMenu, Serializable
{
   /**
    * Changing this value stops previously serialized instances from deserializing.
    */
   private static final long serialVersionUID = -6905267927988098188L;

   /** The form type. */
   private int formType;

   /** The include hidden. */
   private boolean includeHidden;

   /**
    * Instantiates a new form data dictionary menu impl.
    * 
    */
   public FormDataDictionaryMenuImpl()
   {
      super();
      // Defaults are form type 0 and hidden forms excluded.
      formType = 0;
      includeHidden = false;
   }

   /**
    * Instantiates a new form data dictionary menu impl.
    * 
    * @param server
    *           the server
    * @param nameType
    *           the name type
    * @param valueFormat
    *           the value format
    * @param formType
    *           the form type
    * @param includeHidden
    *           the include hidden
    */
   public FormDataDictionaryMenuImpl(String server, DataDictionaryMenu.DDMenuNameType nameType,
         DataDictionaryMenu.DDMenuValueFormat valueFormat, int formType, boolean includeHidden)
   {
      super(server, nameType, valueFormat);
      this.formType = formType;
      this.includeHidden = includeHidden;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zaldetra.arsys.domain.menu.FormDataDictionaryMenu#getFormType()
    */
   public int getFormType()
   {
      return formType;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zaldetra.arsys.domain.menu.FormDataDictionaryMenu#isIncludeHidden()
    */
   public boolean isIncludeHidden()
   {
      return includeHidden;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zaldetra.arsys.domain.menu.FormDataDictionaryMenu#setFormType(int)
    */
   public void setFormType(int type)
   {
      this.formType = type;
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * com.zaldetra.arsys.domain.menu.FormDataDictionaryMenu#setIncludeHidden(boolean)
    */
   public void setIncludeHidden(boolean includeHidden)
   {
      this.includeHidden = includeHidden;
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
      result = prime * result + formType;
      // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so the flag mixes
      // in the same way a Boolean would.
      result = prime * result + (includeHidden ? 1231 : 1237);
      return result;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zaldetra.arsys.domain.menu.impl.DataDictionaryMenuImpl#equals(com.zaldetra.arsys.domain
    * .menu.Menu, com.zaldetra.arsys.domain.criteria.MenuSetCriteria)
    */
   public boolean equals(Menu other, MenuSetCriteria criteria)
   {
      // The base criteria checks run first, so a failure there skips the type check and the cast.
      if (!super.equals(other, criteria))
         return false;

      // A menu that is not a form data dictionary menu never matches.
      if (!(other instanceof FormDataDictionaryMenu))
         return false;

      // formType and includeHidden are compared only when the criteria asks for the menu
      // definition.
      if (criteria.shouldSetMenuDefinition())
      {
         if (!compareDefinition((FormDataDictionaryMenuImpl)other))
            return false;
      }

      return true;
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
      // Classes must match exactly, which keeps equals symmetric with subclasses.
      if (getClass() != obj.getClass())
         return false;
      FormDataDictionaryMenuImpl other = (FormDataDictionaryMenuImpl)obj;
      if (!compareDefinition(other))
         return false;
      return true;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zaldetra.arsys.domain.menu.impl.DataDictionaryMenuImpl#compareDefinition
    * (com.zaldetra.arsys.domain.menu.impl.DataDictionaryMenuImpl)
    */
   @Override
   protected boolean compareDefinition(DataDictionaryMenuImpl other)
   {
      if (!super.compareDefinition(other))
         return false;

      // Callers must pass a FormDataDictionaryMenuImpl; any other subclass makes this cast throw
      // ClassCastException.
      FormDataDictionaryMenuImpl formOther = (FormDataDictionaryMenuImpl)other;

      if (formType != formOther.formType)
         return false;

      // The hidden flag counts toward equality just as the form type does.
      if (includeHidden != formOther.includeHidden)
         return false;

      return true;
   }

}
