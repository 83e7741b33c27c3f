/*
 * Holds a character menu definition: a refresh code, an ordered list of menu items and an
 * application owner id, on top of the metadata inherited from MetadataDefImpl. Items enter through
 * the constructors, setContent, addItem or addItems; getContent hands out a read-only view, and
 * getCondensedContent builds a pruned copy that drops repeated items and flattens single-value
 * submenus. copy and clone move the state to another menu, clone also cloning each item.
 * equals(Object) compares every field, while equals(Menu, MenuSetCriteria) compares only the
 * attributes the criteria select.
 */
package com.zaldetra.arsys.domain.menu.impl;

import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.MenuLocatorImpl;
import com.zaldetra.arsys.domain.menu.ListMenu;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.menu.MenuItem;
import com.zaldetra.arsys.domain.menu.SubMenuItem;
import com.zaldetra.arsys.domain.menu.ValueMenuItem;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;

/**
 * The Menu class represents a character menu on the server.
 * 
 * @see ValueMenuItemImpl
 * @see com.zaldetra.arsys.domain.properties.ObjectPropertyMap
 * @see com.zaldetra.arsys.domain.properties.SMObjectPropertyMap
 */
public abstract class MenuImpl extends MetadataDefImpl implements Menu
{
   /** Serialize ID for the class */
     private static final long serialVersionUID = 8756155676594153252L;

	/** The refresh code. */
   private int refreshCode;

   /** The content. */
   private List<MenuItem> content = new ArrayList<MenuItem>();
   
   /** The App Owner Id */
   private int appOwner;
   
   /**
    * Instantiates a new character menu.
    * 
    * @param name
    *            Menu name.
    */
   public MenuImpl(String name)
   {
      this();
      setName(name);
   }

   /**
    * Default Constructor
    */
   public MenuImpl()
   {

   }

   /**
    * 
    * @param name
    *           the name
    * @param code
    *           the code
    * @param propList
    *           the prop list
    * @param content
    *           the content
    */
   public MenuImpl(String name, int code, ObjectPropertyMap propList,
         List<MenuItem> content)
   {
      setProperties(propList);
      refreshCode = code;
      objPropMap = propList;
      // The list is stored as given, not copied, so later changes the caller makes to it show up
      // in this menu.
      this.content = content;
      setName(name);
      
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zaldetra.arsys.domain.menu.Menu.getType
    */
   public MetadataType getType()
   {
      return MetadataType.MENU;
   }
   

   /*
    * (non-Javadoc)
    * @see com.zaldetra.arsys.domain.menu.Menu.getContent()
    */
   public List<MenuItem>   getContent() {
      // A null list, possible after setContent(null) or the four-argument constructor, is replaced
      // by an empty one so callers never receive null.
      if (content == null) {
        content = new ArrayList<MenuItem>();
      }
      // The view rejects changes; items must be changed through addItem, addItems or setContent,
      // and such later changes show through an already returned view.
      return Collections.unmodifiableList(content);
   }
   
   /**
    * This method returns result set of Menu Content(In list form) with redundancy elimination.
    * @param topLevel
    * @return List<MenuItem>
    */
   public List<MenuItem> getCondensedContent(List<MenuItem> topLevel) {
      // A null topLevel means condense this menu's own content; the recursive call below passes a
      // submenu's content instead. Work is done on a copy so neither source list is altered.
      List<MenuItem> condensedContent;
      if (topLevel == null)
         condensedContent = new ArrayList<MenuItem>(getContent());
      else
         condensedContent = new ArrayList<MenuItem>(topLevel);
      
      ListIterator<MenuItem> it = condensedContent.listIterator();
      // Value items are deduplicated by their equals and hashCode, while submenus are deduplicated
      // by label alone, so a later submenu reusing a seen label is dropped even if its children
      // differ; the first occurrence always wins.
      HashSet<ValueMenuItem> valueMenuItems = new HashSet<ValueMenuItem>();
      HashSet<String> subMenuLabels = new HashSet<String>();
      while (it.hasNext()) {
         MenuItem menu = it.next();
         if (menu instanceof SubMenuItem) {
            if (subMenuLabels.contains(menu.getLabel())) {
               it.remove();
               continue;
            }
            subMenuLabels.add(menu.getLabel());
            Menu submenu = ((SubMenuItem) menu).getChildMenu();
            // Only ListMenu children are condensed; submenus of any other menu kind are kept as
            // they are.
            if (submenu instanceof ListMenu) {
               List<MenuItem> menuItems = this.getCondensedContent(submenu.getContent());
               // A submenu that condenses to exactly one value item with an empty label is
               // flattened into a single value item carrying the submenu's label and the child's
               // value; for example submenu "Color" holding ("", "red") becomes ("Color", "red").
               if (menuItems.size() == 1 && menuItems.get(0) instanceof ValueMenuItem && menuItems.get(0).getLabel().length() == 0) {
                  ValueMenuItem newMenu = new ValueMenuItemImpl(menu.getLabel(), ((ValueMenuItem) menuItems.get(0)).getValue());
                  
                  //if this submenu is a duplicate of another submenu because of 
                  //removing redundancy, we can remove it
                  if (valueMenuItems.contains(newMenu)) {
                     it.remove();
                     continue;
                  }
                  // Replacing through the iterator keeps the item at the same position in the
                  // list.
                  it.set(newMenu);
                  valueMenuItems.add(newMenu);
               } else {
                  // Otherwise the submenu is rebuilt as a new ListMenuImpl with the same path and
                  // the condensed items, leaving the original child menu untouched.
                  ListMenu newSubMenu = new ListMenuImpl();
                  newSubMenu.setPath(((ListMenu) submenu).getPath());
                  newSubMenu.setItems(menuItems);
                  it.set(new SubMenuItemImpl(menu.getLabel(), newSubMenu));
               }
            } 
         } else if (menu instanceof ValueMenuItem) {
            //check to see whether we need to remove redundancy
            if (valueMenuItems.contains(menu)) {
               it.remove();
               continue;
            }
            // Items that are neither submenus nor value items fall through this loop and are kept
            // unchanged.
            valueMenuItems.add((ValueMenuItem) menu);
         } 
      }
      return condensedContent;
   }

   /*
    * (non-Javadoc)
    * @see com.zaldetra.arsys.domain.menu.Menu.addItem(com.zaldetra.arsys.domain.menu.MenuItem, boolean)
    */
   public void addItem(MenuItem menuItem, boolean sort)
   {
      if (content == null)
         content = new ArrayList<MenuItem>();
      content.add(menuItem);
      // Sorting uses the items' natural order; for MenuItemImpl items that is a comparison of
      // labels.
      if(sort)
         Collections.sort(this.content);
   }
   
   /*
    * (non-Javadoc)
    * @see com.zaldetra.arsys.domain.menu.Menu.addItems(java.util.List, boolean)
    */
   public void addItems(List<MenuItem> menuItems, boolean sort) {
      if (content == null) {
         content = new ArrayList<MenuItem>();
      }
      content.addAll(menuItems);
      if (sort) {
         Collections.sort(this.content);
      }
   }

   /*
    * (non-Javadoc)
    * @see com.zaldetra.arsys.domain.menu.Menu.changeFieldId(com.zaldetra.arsys.domain.criteria.MenuSetCriteria, String, int, int)
    */
   public void changeFieldId(MenuSetCriteria menuSetCriteria, String formName, int fieldId, int newFieldId) throws ARException
   {
   }
  
   /*
    * (non-Javadoc)
    * @see com.zaldetra.arsys.domain.menu.Menu.setContent(java.util.List)
    */
   public  void   setContent(List<MenuItem> content) {
      this.content = content;
   }
      
   /*
    * (non-Javadoc)
    * @see com.zaldetra.arsys.domain.menu.Menu.setRefreshCode(int)
    */
   public void setRefreshCode(int code)
   {
      refreshCode = code;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zaldetra.arsys.domain.menu.Menu.getRefreshCode
    */
   public int getRefreshCode()
   {
      return refreshCode;
   }
   
   /*
    * (non-Javadoc)
    * @see com.zaldetra.arsys.domain.menu.Menu#getAppOwnerName
    */
   @Override
   public String getAppOwnerName()
   {
      // The name comes from the server-managed properties, not from the appOwner int field, and
      // stays null when there are no server-managed properties.
      String appOwnerName = null;
      
      SMObjectPropertyMap smObjProps = getServerManagedProperties();
      
      if (smObjProps != null)
      {
         appOwnerName = smObjProps.getAppOwner();
      }
      
      return appOwnerName;
   }
   
   /*
    * (non-Javadoc)
    * @see  com.zaldetra.arsys.domain.menu.Menu.getAppOwner
    */
   @Override
   public int getAppOwner()
   {
	  return appOwner;
   }
   
   /*
    * (non-Javadoc)
    * @see  com.zaldetra.arsys.domain.menu.Menu.setAppOwner
    */
   @Override  
   public void setAppOwner(int containerId)
   {
      this.appOwner = containerId;
   }

   /*
    * (non-Javadoc)
    * @see com.zaldetra.arsys.domain.menu.Menu.copy
    */
	@Override
    public void copy(Menu other)
    {
       // Inherited metadata is copied first, then this class's fields are written onto the target.
       super.copy(other);
       
       other.setAppOwner(appOwner);
       
       if (content != null)
       {
          // The target gets its own list, so adding or removing items on one menu does not affect
          // the other, but both lists refer to the same item objects.
          List<MenuItem> newContent = new ArrayList<MenuItem>(content);
          other.setContent(newContent);
       }
       if (objPropMap != null)
       {
          other.setProperties(objPropMap.clone());
       }
       other.setRefreshCode(refreshCode);
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.domain.MetadataDef#clone
     */
    @Override
   	public Object clone(Long extendMask, Long inheritMask)
   			throws CloneNotSupportedException {
   		// After the inherited clone, the content is replaced with per-item clones so the copy
   		// shares no item objects with this menu; when content is null the clone keeps whatever the
   		// inherited clone produced.
   		Menu menu = (Menu) super.clone(extendMask, inheritMask);

        if (this.content != null) 
        {
           List<MenuItem> listObj = new ArrayList<MenuItem>(content.size());

           for(int i = 0; i < content.size(); i++) 
           {
        	   MenuItem item = content.get(i);
        	   if(item != null)
        	   {
        		   listObj.add((MenuItem)item.clone());
        	   }
        	   else 
        	   {
        		   // A null entry becomes a value item with empty label and value, so the cloned
        		   // list has no nulls and keeps the same size and positions.
        		   listObj.add(new ValueMenuItemImpl("",""));
        	   }
           }

           menu.setContent(listObj);
        }
   		return menu;
   	}
      
    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl#hashCode()
     */
    @Override
    public int hashCode() {
      final int prime = 31;
      int result = super.hashCode();
      result = prime * result + appOwner;
      // Folds the same four fields that equals(Object) compares into the superclass hash with
      // multiplier 31; the content hash depends on each item's hashCode, which for MenuItemImpl
      // combines type and label.
      result = prime * result + ((content == null) ? 0 : content.hashCode());
      result = prime * result
            + ((objPropMap == null) ? 0 : objPropMap.hashCode());
      result = prime * result + refreshCode;
      return result;
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!super.equals(obj)) {
         return false;
      }
      // Exact class match, so menus of different subclasses are never equal even with identical
      // fields.
      if (getClass() != obj.getClass()) {
         return false;
      }
      
      MenuImpl other = (MenuImpl) obj;
      
      if (appOwner != other.appOwner) {
         return false;
      }
      if (content == null) {
         if (other.content != null) {
            return false;
         }
      } else if (!content.equals(other.content)) {
         return false;
      }
      if (objPropMap == null) {
         if (other.objPropMap != null) {
            return false;
         }
      } else if (!objPropMap.equals(other.objPropMap)) {
         return false;
      }
      if (refreshCode != other.refreshCode) {
         return false;
      }
      
      return true;
    }

	/*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.domain.MetadataDef.getMetadataDefLocator
     */
	@Override
	public MetadataDefLocator getMetadataDefLocator() 
	{
		// The locator is built on first use from name, id and overlay group id, stored in the
		// inherited locator field, and reused on later calls while that field stays non-null.
		if (locator == null)
		{
			locator = new MenuLocatorImpl(getName(), getId(), getOverlayGroupId());
		}
		return locator;
	}

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.menu.Menu#equals(Menu, MenuSetCriteria)
     */
    public boolean equals(Menu other, MenuSetCriteria criteria)
    {
       if (other == null)
          return false;

       if (criteria.shouldSetNewName())
       {
          // This menu's name is compared with the other menu's new name, not with its current
          // name.
          if (!getName().equals(other.getNewName()))
             return false;
       }
       
       if (criteria.shouldSetRefreshCode())
       {
          if (refreshCode != other.getRefreshCode())
             return false;
       }

       if (criteria.shouldSetOwner())
       {
          if (getOwner() == null)
          {
             if (other.getOwner() != null)
                return false;
          }
          else if (!getOwner().equals(other.getOwner()))
             return false;
       }

       if (criteria.shouldSetHelpText())
       {
          if (getHelpText() == null)
          {
             if (other.getHelpText() != null)
                return false;
          }
          else if (!getHelpText().equals(other.getHelpText()))
             return false;
       }
       
       if (criteria.shouldSetPropertyList())
       {
          // Server-managed properties are compared only when this menu's property map is non-null;
          // when both property maps are null they are not checked.
          if (getProperties() == null)
          {
             if (other.getProperties() != null)
                return false;
          }
          else if (!getProperties().equals(other.getProperties())
                || (getServerManagedProperties() == null
                      ? other.getServerManagedProperties() != null
                      : !getServerManagedProperties().equals(
                            other.getServerManagedProperties())))
             return false;
       }
       // Whenever the criteria select the change diary, the comparison fails without looking at
       // either menu's diary.
       if (criteria.shouldSetChangeDiary())
          return false;
       return true;
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.domain.MetadataDef.isOverlayRestrictionsSupported
     */
	@Override
	public boolean isOverlayRestrictionsSupported() {
		return true;
	}

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.domain.MetadataDef.getSupportedGranularComponents
     */
	@Override
	public long getSupportedGranularComponents() {
		// Returns the same value, 8, for every menu regardless of its state.
		return 8L;
	}

}
