package com.zaldetra.arsys.api;

import com.zaldetra.thirdparty.org.apache.commons.lang.builder.ToStringBuilder;

import java.util.ArrayList;
import java.util.List;

 /* 
  * A regular query (a query in the vernacular )
  * is simply a qualification on the objects in a form.
  * This class just presents a sort by list for that query.
  */ 
public class RegularQuery extends QueryBase
{
	private List<SortInfo> sortBy;
	
	

	/*
	 * Specify the order and fields on which to sort
	 * @param setSortBy
	 */
	public void setSortBy(
			List<SortInfo> setSortBy) {
		// The list is kept as given, not copied, so later addSortByInfo calls append to the
		// caller's list.
		this.sortBy = setSortBy;
	}

	/*
	 * Get the order and fields on which to sort
	 * @return if not null will return a List with the order of fields
	 * to sort on.  if null then no sort was requested.
	 */
	public List<SortInfo> getSortBy() {
		return sortBy;
	}
	
	/**
	 * A null argument is ignored and returns false. Otherwise the list is created on first use and
	 * the list's own add result is returned.
	 */
	public boolean addSortByInfo(SortInfo setSortInfo) {
		if (setSortInfo != null) {
			if (sortBy == null)
				sortBy = new ArrayList<SortInfo>();
					return sortBy.add(setSortInfo);
		}else{
			return false;
		}
	}
	

	/**
	 * @see Object#toString
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this,
				Config.getInstance().getToStringStyle()).append(
				super.toString()).append("Sort List", sortBy)
				.toString();
	}	

}
