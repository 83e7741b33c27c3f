package com.zaldetra.arsys.domain.menu.impl;

import com.zaldetra.arsys.domain.menu.MenuItem;
import com.zaldetra.arsys.domain.menu.ValueMenuItem;

import java.io.Serializable;

/**
 * Implementation of a leaf menu item: a label shown to the user and the value it puts in the
 * field.
 */
public class ValueMenuItemImpl extends MenuItemImpl implements ValueMenuItem, Serializable {

    /**
     * Serialization id
     */
    private static final long serialVersionUID = 6311094598431126170L;

    /**
     * The value of the item
     */
    private String value;

    /**
     * @param label               The label of the menu item
     * @param value               The value of the menu item
     */
    public ValueMenuItemImpl(final String label, final String value) {
        super(label);
        // menuType is inherited and is marked Value here so that callers can tell this item
        // apart from a submenu.
        this.menuType = MenuItem.MenuItemType.Value;
        this.value = value;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public Object getContent() {
        return this.value;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    /**
     * Two value items are equal when type, label and value match, so that condensing a menu
     * drops only true duplicates.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (!(obj instanceof ValueMenuItem))
            return false;
        ValueMenuItem other = (ValueMenuItem) obj;
        if (value == null) {
            if (other.getValue() != null)
                return false;
        } else if (!value.equals(other.getValue()))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return getLabel() + "=" + value;
    }
}
