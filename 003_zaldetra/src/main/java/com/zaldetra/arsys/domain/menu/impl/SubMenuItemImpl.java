/*
 * Holds a child menu as the content of a menu item. The constructor marks the item as a submenu,
 * and both getChildMenu and getContent return the same child. Cloning, hashing and equality extend
 * the inherited versions with that child.
 */
package com.zaldetra.arsys.domain.menu.impl;

import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.menu.MenuItem;
import com.zaldetra.arsys.domain.menu.SubMenuItem;

import java.io.Serializable;

/**
 * Implementation of the Submenu substructure
 */
public class SubMenuItemImpl extends MenuItemImpl implements SubMenuItem, Serializable {

    /**
     * Serialization id
     */
    private static final long serialVersionUID = -3218859847056612432L;

    /**
     * The child menu
     */
    private Menu subMenu;

    
    /**
     * @param label               The label of the menu item
     * @param childMenu           The child menu
     */
    public SubMenuItemImpl(final String label, final Menu childMenu) {
        super(label);
        // menuType is inherited, so this sets the item type to SubMenu for every item built here.
        this.menuType = MenuItem.MenuItemType.SubMenu;
        this.subMenu = childMenu;
    }

    @Override
    public Menu getChildMenu() {
        return this.subMenu;
    }
    @Override
    public void setChildMenu(Menu item) {
        this.subMenu = item;
    }

    @Override
    public Object getContent() {
        return this.subMenu;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        SubMenuItem item = (SubMenuItem) super.clone();
        // super.clone leaves the copy pointing at this item's child, so the child's own clone
        // replaces it there; a null child stays null.
        if (this.subMenu != null) {
            item.setChildMenu((Menu)this.subMenu.clone());
        }
        return item;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((subMenu == null) ? 0 : subMenu.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // This is an instanceof test rather than a class comparison, so a subclass instance also
        // passes it.
        if (!(obj instanceof SubMenuItemImpl))
            return false;
        SubMenuItemImpl other = (SubMenuItemImpl) obj;
        // Two null children count as equal; a null child never equals a non-null one.
        if (subMenu == null) {
            if (other.subMenu != null)
                return false;
        } else if (!subMenu.equals(other.subMenu))
            return false;
        return true;
    }

    
}
