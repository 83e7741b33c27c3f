package com.zaldetra.arsys.domain.menu.impl;

import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.menu.DataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.Menu;

import java.io.Serializable;

/**
 * Common part of the data dictionary menus (form, field and license): the server they list
 * from, how item names are shown and how item values are formatted.
 */
public abstract class DataDictionaryMenuImpl extends MenuImpl implements DataDictionaryMenu, Serializable
{
   /** The Constant serialVersionUID. */
   private static final long serialVersionUID = -2360741925301418564L;

   /** The server. */
   private String server;

   /** The name type. */
   private DataDictionaryMenu.DDMenuNameType nameType;

   /** The value format. */
   private DataDictionaryMenu.DDMenuValueFormat valueFormat;

   /**
    * Instantiates a new data dictionary menu on the current server ("@"), showing database
    * names with no value format.
    */
   public DataDictionaryMenuImpl()
   {
      super();
      server = "@";
      nameType = DataDictionaryMenu.DDMenuNameType.DBName;
      valueFormat = DataDictionaryMenu.DDMenuValueFormat.None;
   }

   /**
    * Instantiates a new data dictionary menu.
    *
    * @param server
    *           the server
    * @param nameType
    *           the name type
    * @param valueFormat
    *           the value format
    */
   public DataDictionaryMenuImpl(String server, DataDictionaryMenu.DDMenuNameType nameType,
         DataDictionaryMenu.DDMenuValueFormat valueFormat)
   {
      super();
      this.server = server;
      this.nameType = nameType;
      this.valueFormat = valueFormat;
   }

   /*
    * (non-Javadoc)
    * @see com.zaldetra.arsys.domain.menu.Menu#getMenuType()
    */
   @Override
   public MenuType getMenuType()
   {
      return MenuType.DataDictionary;
   }

   @Override
   public String getServer()
   {
      return server;
   }

   @Override
   public void setServer(String serverName)
   {
      this.server = serverName;
   }

   @Override
   public DataDictionaryMenu.DDMenuNameType getNameType()
   {
      return nameType;
   }

   @Override
   public void setNameType(DataDictionaryMenu.DDMenuNameType type)
   {
      this.nameType = type;
   }

   @Override
   public DataDictionaryMenu.DDMenuValueFormat getValueFormat()
   {
      return valueFormat;
   }

   @Override
   public void setValueFormat(DataDictionaryMenu.DDMenuValueFormat format)
   {
      this.valueFormat = format;
   }

   /*
    * (non-Javadoc)
    * @see com.zaldetra.arsys.domain.menu.impl.MenuImpl#equals(com.zaldetra.arsys.domain.menu.Menu,
    * com.zaldetra.arsys.domain.criteria.MenuSetCriteria)
    */
   @Override
   public boolean equals(Menu other, MenuSetCriteria criteria)
   {
      if (!super.equals(other, criteria))
         return false;

      if (!(other instanceof DataDictionaryMenu))
         return false;

      // The subclasses compare their own definition with the same criteria flag after this.
      if (criteria.shouldSetMenuDefinition())
      {
         if (!(other instanceof DataDictionaryMenuImpl) || !compareDefinition((DataDictionaryMenuImpl)other))
            return false;
      }

      return true;
   }

   /*
    * (non-Javadoc)
    * @see com.zaldetra.arsys.domain.menu.impl.MenuImpl#hashCode()
    */
   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = super.hashCode();
      result = prime * result + ((server == null) ? 0 : server.hashCode());
      result = prime * result + ((nameType == null) ? 0 : nameType.hashCode());
      result = prime * result + ((valueFormat == null) ? 0 : valueFormat.hashCode());
      return result;
   }

   /*
    * (non-Javadoc)
    * @see com.zaldetra.arsys.domain.menu.impl.MenuImpl#equals(java.lang.Object)
    */
   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
         return true;
      if (!super.equals(obj))
         return false;
      if (getClass() != obj.getClass())
         return false;
      return compareDefinition((DataDictionaryMenuImpl)obj);
   }

   /**
    * Compares the data dictionary definition (server, name type and value format) of the other
    * menu with this one. Subclasses add their own fields.
    *
    * @param other
    *           the other data dictionary menu
    * @return true if the definitions are equal
    */
   protected boolean compareDefinition(DataDictionaryMenuImpl other)
   {
      if (server == null)
      {
         if (other.server != null)
            return false;
      }
      else if (!server.equals(other.server))
         return false;
      if (nameType != other.nameType)
         return false;
      if (valueFormat != other.valueFormat)
         return false;
      return true;
   }

   @Override
   public String toString()
   {
      return (getName() != null ? super.toString()
            : String.format("Data Dictionary Menu: server %s, %s, %s.", server, nameType, valueFormat));
   }
}
