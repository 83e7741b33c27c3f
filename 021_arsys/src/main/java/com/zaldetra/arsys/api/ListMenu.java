package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Represents a list menu consisting of a list of menu items.
 */
public class ListMenu extends Menu implements Cloneable, Serializable
{
    
    private static final long serialVersionUID = 5389455974763120978L;

    /**
     * Default Constructor.
     */
    public ListMenu()
    {
        super();
    }

    /**
     * List menu constructor.
     *
     * @param items
     *            The list of Menu items {@link MenuItem}
     *            This parameter can be null.
     */
    public ListMenu(List<MenuItem> items)
    {
        super();
        // A null or empty list leaves the content as the Menu constructor set it. Construction
        // never raises change flag 9.
        if (items != null && !items.isEmpty())
        {
            super.setContent(items);
        }
    }

    /**
     * @return The list of Menu items {@link MenuItem}
     */
    public List<MenuItem> getItems()
    {
        return super.getContent();
    }

    /**
     * @param items
     *            The list of Menu items {@link MenuItem}
     */
    public void setItems(List<MenuItem> items)
    {
        super.setContent(items);
        // Replacing the items marks parameter 9 as changed, unlike construction and fromVariant.
        m_changeFlags.setParameter(9, true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.api.Menu#clone()
     */
    @Override
    public Object clone()
        throws CloneNotSupportedException
    {
        Object obj = null;
        // ListMenu adds no fields, so the base copy is the whole clone.
        ListMenu ll = (ListMenu) super.clone();
        return ll;
    }

    /**
     * Convert native type to object.
     *
     * @param dataObj
     *            Native data object
     * @param context
     *            {@link ARServerUser}
     */
    @Override
    void fromVariant(Object[] dataObj, ARServerUser context)
    {
        if (dataObj == null)
        {
            return;
        }
        super.fromVariant(dataObj, context);
        // The raw item data at element 1 of slot 5 is wrapped with a leading 1 for
        // Menu.BuildExpMenuResponse. setContent is called directly, so loading from native form
        // does not mark parameter 9.
        setContent(Menu.BuildExpMenuResponse(new Object[] { 1, ARTypeMgr.GetAt(dataObj, 5, 1) }));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.api.Menu#toString()
     */
    @Override
    public String toString()
    {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).
	appendSuper(super.toString()).
	toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.api.Menu#hashCode()
     */
    @Override
    public int hashCode()
    {
        return new HashCodeBuilder(17, 37).
	appendSuper(super.hashCode()).
	toHashCode();
    }

    
    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.api.Menu#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        // ListMenu has no state of its own. This method returns false for anything that is not a
        // ListMenu, and otherwise defers to the Menu comparison.
        if (!(obj instanceof ListMenu))
        {
            return false;
        }
	
        if (this == obj)
        {
            return true;
        }
		
        return new EqualsBuilder().
		appendSuper(super.equals(obj)).
		isEquals();
    }


}
