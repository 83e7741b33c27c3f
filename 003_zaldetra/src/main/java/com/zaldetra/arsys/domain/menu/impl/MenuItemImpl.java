package com.zaldetra.arsys.domain.menu.impl;

import com.zaldetra.arsys.domain.menu.MenuItem;

/**
    *  This class provides standard implementation for attributes and constructor of MenuItem.     	
 */
public abstract  class MenuItemImpl implements MenuItem
{
	
	/** The Label. */
	private String label;
	
	/** The MenuType. */
	protected MenuItemType menuType;
	
	/**
        * Default Constructor.
	 */
	public MenuItemImpl()
	{
		
	}
	
   /**
    * Instantiates a new menu item.
    * 
    * @param label
    *           the label
    */
	public MenuItemImpl(String label)
	{
		this.label = label;
        // Only this constructor sets menuType; with the no-arg constructor it stays null until
        // set, and getType would throw NullPointerException.
        menuType = MenuItemType.None;
	}
    
	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.menu.MenuItem#getLabel()
	 */
   public String getLabel()
   {
	  return label;
   }
   
   /*
    * (non-Javadoc)
    * @see com.zaldetra.arsys.domain.menu.MenuItem#setLabel(String)
    */
    public void setLabel(String label)
    {
        this.label = label;
    }
   
   /**
    * This method returns the Content.
    * @return Object
    */
   public Object getContent() {
	   return null;
   }
   
   /*
    * (non-Javadoc)
    * @see com.zaldetra.arsys.domain.menu.MenuItem#getType()
    */
   public int getType()
   {
        // The value is the enum ordinal, so reordering MenuItemType constants changes the types,
        // equality and hashes.
        return menuType.ordinal();
   }
   
   /*
    * (non-Javadoc)
    * @see com.zaldetra.arsys.domain.menu.MenuItem#clone()
    */
   public Object clone() throws CloneNotSupportedException {
	   // Object.clone makes a shallow field copy, and it throws CloneNotSupportedException unless
	   // the concrete class implements Cloneable.
	   return super.clone();
   }
   
   /*
    * (non-Javadoc)
    * @see com.zaldetra.arsys.domain.menu.MenuItem#compareTo(com.zaldetra.arsys.domain.menu.MenuItem)
    */
   public int compareTo(MenuItem o)
   {
      // Items are ordered by label with case-sensitive String order; a null label on either side
      // throws NullPointerException.
      return getLabel().compareTo(o.getLabel());
   }
   /**
    * Two items are equal when their type and label match; any value or content is not compared
    * here.
    */
   @Override
   public boolean equals(Object obj)
   {
      if (obj instanceof MenuItem) {
         if (((MenuItem)obj).getType() == this.getType() && ((MenuItem)obj).getLabel().equals(this.getLabel())) {
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }
   /**
    * The hash uses the same type and label as equals. A null label throws NullPointerException.
    */
   @Override
   public int hashCode() {
      return this.getType() + this.getLabel().hashCode();
   }
}
