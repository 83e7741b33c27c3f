/*
 * Value key pairing a component guid with an overlay group, used for lookups and equality checks.
 * The guid is compared with plain String.equals, while a non-null overlayGroup is compared through
 * OverlayUtil.equals. Setters exist, so a key that is mutated while held in a hash-based
 * collection can no longer be found under its old hash.
 */
package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.domain.utils.OverlayUtil;

/**
 *
 * Primary key made of a component guid and an overlay group.
 *
 */

public class ComponentIdOverlayGroupPK {

    protected String guid;
    protected String overlayGroup;

    public ComponentIdOverlayGroupPK( String guid, String overlayGroup) {
        this.guid = guid;
        this.overlayGroup = overlayGroup;
    }

    public String getGuid() {
        return guid;
    }
    
    public void setGuid(String guid) {
    	this.guid = guid;
    }
    
    public String getOverlayGroup() {
        return overlayGroup;
    }
    
    public void setOverlayGroup(String overlayGroup) {
        this.overlayGroup = overlayGroup;
    }
    
    /**
     * Uses the usual 31-multiplier scheme with null fields counting as 0; for example, with both
     * fields null the result is 31 * (31 * 1 + 0) + 0 = 961.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((guid == null) ? 0 : guid.hashCode());
        result = prime * result
			+ ((overlayGroup == null) ? 0 : overlayGroup.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses exact class comparison, so an instance of a subclass is never equal to a base
		// instance, even with the same fields.
		if (getClass() != obj.getClass())
			return false;
		final ComponentIdOverlayGroupPK other = (ComponentIdOverlayGroupPK) obj;
		if (guid == null) {
			if (other.guid != null)
				return false;
		} else if (!guid.equals(other.guid))
			return false;
		// A null overlayGroup matches only another null; a non-null one is handed to
		// OverlayUtil.equals.
		if (overlayGroup == null) {
			if (other.overlayGroup != null)
				return false;
		} else if (!OverlayUtil.equals(overlayGroup,
				other.overlayGroup))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ComponentIdOverlayGroupPK [guid=" + guid + ", overlayGroup="
				+ overlayGroup + "]";
	}

}
