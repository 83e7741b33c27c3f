package com.zaldetra.arsys.api;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class RegularQuery extends QueryBase
{
    /**
     * Null until setSortBy or addSortByInfo supplies a list, so getSortBy can return null.
     */
    private List<SortInfo> sortBy;

    
    /**
     * Set the criteria for sorting
     * 
     * @param sortby
     *            a List of SortInfo objects, see SortInfo.java
     */
    public void setSortBy(List<SortInfo> sortby)
    {
        // Keeps the caller's list, not a copy; later addSortByInfo calls append to that same list.
        this.sortBy = sortby;
    }
    
    /**
     * Get the criteria for sorting
     * 
     * @return a List of SortInfo objects, see SortInfo.java
     */
    public List<SortInfo> getSortBy()
    {
        return this.sortBy;
    }
    
    /**
     * Add a SortInfo as a new sorting criterion for this query
     * 
     * @param sortbyinfo
     *            SortInfo object, see SortInfo.java
     */
    public boolean addSortByInfo(SortInfo sortbyinfo)
    {
        // A null criterion is ignored and reported as false. The list is created only on the first
        // real addition.
        if (sortbyinfo != null)
        {
            if (sortBy == null)
            {
                sortBy = new ArrayList<SortInfo>();
            }
            return sortBy.add(sortbyinfo);
        }
        
        return false;
    }
    
    /*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
    public String toString()
    {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append(super.toString())
        .append("Sort List", sortBy)
        .toString();
    }    
}
