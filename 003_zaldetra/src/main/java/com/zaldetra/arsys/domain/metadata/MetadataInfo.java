package com.zaldetra.arsys.domain.metadata;

import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Provides methods common to all metadata definitions and metadata info objects.
 *
 */
public interface MetadataInfo extends Cloneable, Serializable {

	public abstract int getId();

	public abstract String getName();

	public abstract Date getLastUpdateTime();

	public abstract SMObjectPropertyMap getServerManagedProperties();

	public abstract String getAppOwnerName();

	/**
	 * getOverlayGroupIdStr is the text form of this same group id.
	 */
	public abstract int getOverlayGroupId();

	public abstract String getOverlayGroupIdStr();

	/**
	 * Defaults to 0 unless an implementation overrides it.
	 */
	default public int getBackupOverlayGroupId() {
		return 0;
	}

	public abstract int getOverlayProperty();

	public abstract boolean isOverlayPropertySet(int prop);

	public abstract void setOverlayProperty(int overlayProperty);

	/**
	 * ORs prop into the existing overlay bits and leaves the other bits unchanged.
	 */
	public abstract void addOverlayProperty(int prop);

	/**
	 * Boxed so it can be null when no parent overlay group has been recorded.
	 */
	public abstract Integer getParentOverlayGroupId();

	public abstract String getParentOverlayGroupIdStr();

	public abstract Collection<Integer> getChildOverlayGroupIds();

	/**
	 * Returns the overlay metadata definition that is associated with this metadata definition.
	 *
	 * @return <code>null</code> if the definition is not an overlaid definition.
	 * @deprecated use {@link #getOverlayObjects()} instead.
	 */
	@Deprecated
	public abstract MetadataInfo getOverlayObject();

	/**
	 * Keyed by overlay group id. MetadataInfoImpl returns null rather than an empty map when there
	 * are no overlays.
	 */
	public abstract Map<Integer, MetadataInfo> getOverlayObjects();

	public abstract void setOverlayObjects(Map<Integer, MetadataInfo> overlays);

	public abstract void removeOverlayObject(int overlayGroup);

	/**
	 * Stored under the overlay's own group id, so an overlay with the same group replaces the
	 * earlier one.
	 */
	public abstract void addOverlayObject(MetadataInfo overlay);

	public abstract String getBundleScope();

	public abstract Object clone() throws CloneNotSupportedException;

	/**
	 * Component Def may be a part of Rx Bundle or Regular Bundle. If this method returns
	 * 'true', we know for sure that it is a part of Rx bundle
	 *
	 * @return - true : if rx definition (is part of rx bundle) ; false : if it is not part of rx bundle
	 *
	 */
	public abstract boolean isRxDefinition();

	public abstract String getGuid();

	public abstract void setGuid(String guid);
}
