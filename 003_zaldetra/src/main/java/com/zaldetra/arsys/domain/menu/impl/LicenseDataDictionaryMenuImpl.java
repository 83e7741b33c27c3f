/*
 * Models a data dictionary menu that adds one integer license type to the state held by
 * DataDictionaryMenuImpl, and folds that value into hashing and both kinds of equality. Both
 * equals overloads first defer to the superclass, then check the type of the other menu, then call
 * compareDefinition, which chains to the superclass comparison before checking licenseType. The
 * criteria-driven equals compares the definition only when the criteria select the menu
 * definition.
 */
package com.zaldetra.arsys.domain.menu.impl;

import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.menu.DataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.LicenseDataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.Menu;

import java.io.Serializable;

/**
 * The Class LicenseDataDictionaryMenuImpl.
 */
public class LicenseDataDictionaryMenuImpl extends DataDictionaryMenuImpl
      implements LicenseDataDictionaryMenu, Serializable
{

   /** The Constant serialVersionUID. */
   private static final long serialVersionUID = 4069290661428020135L;

   /** The license type. */
   private int licenseType;

   /**
    * Instantiates a new license data dictionary menu impl.
    */
   public LicenseDataDictionaryMenuImpl()
   {
      // The no-argument constructor leaves licenseType at the Java default of 0.
      super();
   }
   
   /**
    * Instantiates a new license data dictionary menu impl.
    * 
    * @param server
    *            the server
    * @param nameType
    *            the name type
    * @param valueFormat
    *            the value format
    * @param licenseType
    *            the license type
    */
   public LicenseDataDictionaryMenuImpl(String server, DataDictionaryMenu.DDMenuNameType nameType,
         DataDictionaryMenu.DDMenuValueFormat valueFormat, int licenseType)
   {
      super(server, nameType, valueFormat);
      this.licenseType = licenseType;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zaldetra.arsys.domain.menu.LicenseDataDictionaryMenu#getLicenseType()
    */
   public int getLicenseType()
   {
      return licenseType;
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * com.zaldetra.arsys.domain.menu.LicenseDataDictionaryMenu#setLicenseType(int)
    */
   public void setLicenseType(int licenseType)
   {
      this.licenseType = licenseType;
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * com.zaldetra.arsys.domain.menu.impl.DataDictionaryMenuImpl#hashCode()
    */
   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = super.hashCode();
      // Mixes licenseType into the superclass hash with multiplier 31, matching the field that
      // equals(Object) compares; for example a superclass hash of 10 and licenseType 2 gives 31 *
      // 10 + 2 = 312.
      result = prime * result + licenseType;
      return result;
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * com.zaldetra.arsys.domain.menu.impl.DataDictionaryMenuImpl#equals(com
    * .bmc.arsys.domain.menu.Menu,
    * com.zaldetra.arsys.domain.criteria.MenuSetCriteria)
    */
   public boolean equals(Menu other, MenuSetCriteria criteria)
   {
      if (!super.equals(other, criteria))
         return false;

      // Rejects menus that are not license data dictionary menus even when the superclass checks
      // passed.
      if (!(other instanceof LicenseDataDictionaryMenu))
         return false;

      // Definition fields, licenseType included, are compared only when the criteria select the
      // menu definition; otherwise a different licenseType does not make the menus unequal.
      if (criteria.shouldSetMenuDefinition())
      {
         if (!compareDefinition((LicenseDataDictionaryMenuImpl)other))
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
      // An exact class match is required, so an instance of a subclass with the same fields is
      // never equal.
      if (getClass() != obj.getClass())
         return false;
      LicenseDataDictionaryMenuImpl other = (LicenseDataDictionaryMenuImpl)obj;
      // Unlike the criteria-driven overload, this path always compares the definition, including
      // licenseType.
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
      // The superclass definition is checked first; the cast below relies on other being this
      // class, which equals(Object) guarantees through its class check.
      if (!super.compareDefinition(other))
         return false;

      LicenseDataDictionaryMenuImpl licenseOther = (LicenseDataDictionaryMenuImpl)other;

      if (licenseType != licenseOther.licenseType)
         return false;

      return true;
   }

}
