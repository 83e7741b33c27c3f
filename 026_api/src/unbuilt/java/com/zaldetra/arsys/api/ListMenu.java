package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A static (list) menu. A ListMenu object contains information about a list of menu items.
 * 
 * @see com.zaldetra.arsys.api.Menu Menu
 */
public class ListMenu extends Menu implements Cloneable, Serializable
{
    /**
     * The items live in the Menu superclass content; this class adds no fields of its own.
     */
    private static final long serialVersionUID = 5389455974763120978L;

    /**
     * Creates and initializes an empty ListMenu object.
     * 
     * @see #getItems()
     * @see #setItems(List)
     * @see com.zaldetra.arsys.api.MenuItem MenuItem
     */
    public ListMenu()
    {
    }

    /**
     * Creates and initializes the new ListMenu object with items.
     * 
     * @param items The list of menu items.
     * @see #getItems()
     * @see #setItems(List)
     * @see com.zaldetra.arsys.api.MenuItem MenuItem
     */
    public ListMenu(List<MenuItem> items)
    {
        super.setContent(items);
    }

    /**
     * Returns a list of menu items.
     * 
     * @return The List of menu items.
     * @see #setItems(List)
     * @see com.zaldetra.arsys.api.MenuItem MenuItem
     */
    public List<MenuItem> getItems()
    {
        // The content is cast unchecked, so whatever list was last stored is returned as is.
        return (List<MenuItem>)super.getContent();
    }

    /**
     * Sets the new list of menu items for the ListMenu object.
     * 
     * @param items The new list of menu items.
     * @see #getItems()
     * @see com.zaldetra.arsys.api.MenuItem MenuItem
     */
    public void setItems(List<MenuItem> items)
    {
        super.setContent(items);
        
        // Only setItems raises change flag 9; the constructor stores items without setting it.
        m_changeFlags.setParameter(9L, true);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.api.Menu#clone()
     */
    public Object clone() throws CloneNotSupportedException
    {
        ListMenu menu = null;
        
        // super.clone() covers everything, because there are no fields of its own to copy.
        menu = (ListMenu)super.clone();
        
        return menu;
    }
    
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.api.Menu#fromVariant(java.lang.Object[], com.zaldetra.arsys.api.ARServerUser)
     */
    void fromVariant(final Object[] par, ARServerUser context)
    {
        if (par == null)
        {
            return;
        }

        super.fromVariant(par, context);
        
        // The item data is element 1 of slot 5 in the parent array. It is passed on behind a
        // leading Integer 1 as a two-element array.
        Object exp = ARTypeMgr.GetAt(par, new int[]{ 5, 1 });

        setContent(BuildExpMenuResponse(new Object[]{ new Integer(1), exp }));
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.api.Menu#toString()
     */
    public String toString()
    {
        ToStringBuilder b = new ToStringBuilder(this, Config.getInstance().getToStringStyle());
        
        b.appendSuper(super.toString());
        
        return b.toString();
    }
    
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.api.Menu#hashCode()
     */
    public int hashCode()
    {
        HashCodeBuilder b = new HashCodeBuilder(17, 37);
        
        b.appendSuper(super.hashCode());
        
        return b.toHashCode();
    }
    
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.api.Menu#equals(java.lang.Object)
     */    
    public boolean equals(Object obj)
    {
        if (!(obj instanceof ListMenu))
            return false;
        if (this == obj)
            return true;
        
        // Equality is decided entirely by the superclass comparison.
        EqualsBuilder b = new EqualsBuilder();
        
        b.appendSuper(super.equals(obj));
        
        return b.isEquals();
    }
}
