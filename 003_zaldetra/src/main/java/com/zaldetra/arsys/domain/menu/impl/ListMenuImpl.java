package com.zaldetra.arsys.domain.menu.impl;

import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.menu.ListMenu;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.menu.MenuItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the character (list) menu: the items are held in the menu itself. The path
 * tells where a nested list sits in the tree of its top menu.
 */
public class ListMenuImpl extends MenuImpl implements ListMenu, Serializable {

    /**
     * Serialization id
     */
    private static final long serialVersionUID = -1526340337520733087L;

    /**
     * The path of this list in the menu tree, e.g. "0102" for the second item of the first one
     */
    private String path;

    /**
     * An empty list menu; items are added with addItem, addItems or setItems.
     */
    public ListMenuImpl() {
        super();
    }

    /**
     * @param items               The items of the menu, stored as given
     */
    public ListMenuImpl(List<MenuItem> items) {
        super();
        // A null list becomes an empty modifiable one, so addItem keeps working.
        setContent(items != null ? items : new ArrayList<MenuItem>());
    }

    @Override
    public String getPath() {
        return this.path;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The items are the menu content, as a read-only view.
     */
    @Override
    public List<MenuItem> getItems() {
        return getContent();
    }

    @Override
    public void setItems(List<MenuItem> items) {
        // A copy is stored so that a read-only list handed in (e.g. another menu's items) can
        // still be added to.
        setContent(items != null ? new ArrayList<MenuItem>(items) : new ArrayList<MenuItem>());
    }

    @Override
    public MenuType getMenuType() {
        return MenuType.List;
    }

    @Override
    public Object clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
        // The items are cloned by MenuImpl; the path is an immutable string.
        ListMenu menu = (ListMenu) super.clone(extendMask, inheritMask);
        menu.setPath(this.path);
        return menu;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((path == null) ? 0 : path.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        ListMenuImpl other = (ListMenuImpl) obj;
        if (path == null) {
            if (other.path != null)
                return false;
        } else if (!path.equals(other.path))
            return false;
        return true;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.menu.Menu#equals(com.zaldetra.arsys.domain.menu.Menu, com.zaldetra.arsys.domain.criteria.MenuSetCriteria)
     */
    @Override
    public boolean equals(Menu other, MenuSetCriteria criteria) {
        if (!super.equals(other, criteria))
            return false;
        if (!(other instanceof ListMenu))
            return false;
        // The items are the definition of a list menu.
        if (criteria.shouldSetMenuDefinition() && !getContent().equals(other.getContent()))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return (getName() != null ? super.toString() :
            String.format("List Menu: %d items.", getContent().size()));
    }
}
