/*
 * Describes sorting of metadata definitions by one named property; the nested enum maps each sort
 * direction to an integer code (1 or 2) and back.
 */
package com.zaldetra.arsys.domain.metadata;

/**
 * Sort information for a metadata definition field
 * 
 *
 */
public interface MetadataSortInfo extends Cloneable {
	public String getPropertyName();
	public void setPropertyName(String name);
	public MetadataSortOrder getMetadataSortOrder();
	public void setMetadataSortOrder(MetadataSortOrder order);
	
	public enum MetadataSortOrder {
	    ASCENDING(1), DESCENDING(2);
	    
	    private int val;
	    
	    private MetadataSortOrder(int val) {
	        this.val = val;
	    }
	    
	    public int value() {
	        return val;
	    }
	    
	    /**
	     * Codes that match no constant fall back to ASCENDING instead of null, so getEnum(0) and
	     * getEnum(7) both yield ASCENDING.
	     */
	    public static MetadataSortOrder getEnum(int value) {
	        for (MetadataSortOrder orderEnum : MetadataSortOrder.values()) {
                if (orderEnum.val == value) {
                    return orderEnum;
                }
            }
	        
	        return MetadataSortOrder.ASCENDING;
	    }
	}
}
