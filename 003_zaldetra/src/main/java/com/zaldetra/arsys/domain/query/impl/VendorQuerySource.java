package com.zaldetra.arsys.domain.query.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.form.VendorForm;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * The Class VendorQuerySource.
 */
public class VendorQuerySource
  extends FormQuerySource implements Cloneable
{
  private VendorQuery vendorQuery;
  private List<Entry> entries;
  
  /**
   * Instantiates a new Vendor query source.
   */
  public VendorQuerySource()
  {
  }
  
  /**
   * Instantiates a new Vendor query source with a form name and alias
   *
   * @param formName the form name to look up
   * @param alias Alias name for the form
   * @param vendorQuery {@link VendorQuery} object 
   */
  public VendorQuerySource( String formName, String alias, VendorQuery vendorQuery)
  {
    super(formName, alias);
    this.vendorQuery = vendorQuery;
  }
  
  /**
   * Instantiates a new vendor query source.
   *
   * @param vendor the vendor form for this query source
   * @param alias Alias name for the form
   * @param vendorQuery {@link VendorQuery} object 
   */
  public VendorQuerySource( VendorForm vendor, String alias, VendorQuery vendorQuery )
  {
    super(vendor, alias);
    this.vendorQuery = vendorQuery;
  }
  
  /**
   * Instantiates a new vendor query source.
   *
   * @param vendor the vendor form for this query source
   * @param vendorQuery {@link VendorQuery} object 
   */
  public VendorQuerySource( VendorForm vendor,  VendorQuery vendorQuery )
  {
    super(vendor);
    this.vendorQuery = vendorQuery;
  }

  /**
   * Gets the vendor query.
   *
   * @return the vendor query
   */
  public VendorQuery getVendorQuery()
  {
    return vendorQuery;
  }
  
  /**
   * Sets the vendor query.
   *
   * @param vendorQuery the new vendor query
   */
  public void setVendorQuery( VendorQuery vendorQuery )
  {
    this.vendorQuery = vendorQuery;
  }

  /**
   * Clones a VendorQuerySource object, including a clone of its vendor query.
   *
   * @return Copy of a VendorQuerySource
   * @exception CloneNotSupportedException the clone not supported exception
   * @see com.zaldetra.arsys.domain.query.impl.FormQuerySource#clone()
   */
  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    // Only vendorQuery is deep-cloned here, and the entries field is not replaced.
    VendorQuerySource obj = (VendorQuerySource) super.clone();

    if (this.vendorQuery != null) {
      obj.vendorQuery = (VendorQuery) this.vendorQuery.clone();
    }
    return obj;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    // A null vendor query is appended as an empty string.
    return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).append(super.toString())
        .append((this.vendorQuery != null) ? this.vendorQuery.toString() : "")
        .toString();
  }

/**
 * Adds the given entries to the entries of this source.
 *
 * @param inputEntries the entries to add
 */
public void setEntries(List<Entry> inputEntries) {
	
	// Entries accumulate rather than being replaced. Setting [a] and then [b] leaves [a, b]. The
	// list is created even for null input, so after any call it is never null.
	if(entries == null)
		entries = new ArrayList<Entry>();
	
	if(inputEntries != null){
		entries.addAll(inputEntries);
	}
}

/**
 * @return the entries
 */
public List<Entry> getEntries() {
	// Stays null until setEntries is first called.
	return entries;
}

@Override
public int hashCode() {
	final int prime = 31;
	// This combines the superclass hash, entries and vendorQuery with 31, using the same fields
	// equals compares, so equal sources hash equally.
	int result = super.hashCode();
	result = prime * result + ((entries == null) ? 0 : entries.hashCode());
	result = prime * result
			+ ((vendorQuery == null) ? 0 : vendorQuery.hashCode());
	return result;
}

@Override
public boolean equals(Object obj) {
	if (this == obj)
		return true;
	if (!super.equals(obj))
		return false;
	// Exact class equality keeps a VendorQuerySource from equalling a plain FormQuerySource with
	// the same form.
	if (getClass() != obj.getClass())
		return false;
	VendorQuerySource other = (VendorQuerySource) obj;
	if (entries == null) {
		if (other.entries != null)
			return false;
	} else if (!entries.equals(other.entries)) {
		return false;
	}
	if (vendorQuery == null) {
		if (other.vendorQuery != null)
			return false;
	} else if (!vendorQuery.equals(other.vendorQuery))
		return false;
	return true;
}

}
