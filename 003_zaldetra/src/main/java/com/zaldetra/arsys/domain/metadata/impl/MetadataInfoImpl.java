/*
 * Holds a light record of a metadata definition: id, name, update time and guid, plus
 * server-managed properties that carry the overlay group and the overlay property bits. Overlays
 * are kept in a map keyed by their overlay group id. Adding the first overlay sets overlay bit 1,
 * removing the last clears it, and each added overlay gets this object's group as its
 * parentOverlayGroupId. Two masks read at construction, together with isOverlayPropertySet(2),
 * decide how each granular attribute is overlaid. The parent, the parent group id and the overlay
 * map are transient, so default deserialization leaves them null.
 */
package com.zaldetra.arsys.domain.metadata.impl;

import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.InheritableDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MetadataInfoImpl
implements MetadataInfo, InheritableDef<MetadataInfoImpl>
{
	/**
	 * @serial
	 */
	private static final long serialVersionUID = 7770751489925475324L;

	private final int id;
	private final String name;
	private final Date lastUpdateTime;
	private final SMObjectPropertyMap smProps;

	protected String guid;

	/**
	 * Stays null when the object properties lack the mask; with both masks null, every attribute
	 * is OVERWRITTEN once granular overlay applies.
	 */
	private Long overlayExtendMask;
	private Long overlayInheritMask;

	protected transient MetadataInfoImpl parent;
	protected transient Integer parentOverlayGroupId;
	private transient Map<Integer, MetadataInfo> overlayObjects;
	@SuppressWarnings("unused")
	private transient Map<String, MetadataInfo> versionObjects;

	public MetadataInfoImpl(int id, String name, Date lastUpdateTime, SMObjectPropertyMap smObjProps, ObjectPropertyMap objProp, String guid)
	{
		this.id = id;
		this.name = name;
		this.guid = guid;
		this.lastUpdateTime = lastUpdateTime;
		// Replacing a null map with an empty one keeps smProps non-null, so getters such as
		// getAppOwnerName and getOverlayGroupId never dereference null.
		if (smObjProps == null) {
			this.smProps = new SMObjectPropertyMap();
		} else {
			this.smProps = smObjProps;
		}

		if (objProp != null) {
			Value val = objProp.getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);
			if (val != null && val.getValue() != null) {
				overlayInheritMask = val.getLongValue();
			}
			val = objProp.getProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK);
			if (val != null && val.getValue() != null) {
				overlayExtendMask = val.getLongValue();
			}
		}
	}

	@Override
	public int getId() {
		return id;
	}
	@Override
	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}
	@Override
	public String getName() {
		return name;
	}
	@Override
	public SMObjectPropertyMap getServerManagedProperties() {
		return smProps;
	}

	@Override
	public String getAppOwnerName() {
		return smProps.getAppOwner();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public int getOverlayGroupId() {
		return smProps.getOverlayGroupId();
	}

	@Override
	public int getOverlayProperty() {
		return smProps.getOverlayProperty();
	}

	@Override
	public String getOverlayGroupIdStr() {
		final Integer overlayGroup = getOverlayGroupId();
        return overlayGroup == null ? null : Integer.toString(getOverlayGroupId());
	}

	@Override
	public boolean isOverlayPropertySet(int prop) {
		return SMObjectPropertyMap.isOverlayPropertySet(getOverlayProperty(), prop);
	}

	@Override
	public void setOverlayProperty(int overlayProperty) {
		smProps.setOverlayProperty(overlayProperty);
	}

	/**
	 * ORs the new bits into the existing ones, so an existing value of 1 plus prop 2 gives 3, and
	 * setting a bit twice changes nothing.
	 */
	@Override
	public void addOverlayProperty(int prop) {
		int existingProp = getOverlayProperty();
		setOverlayProperty(existingProp | prop);
	}

	@Override
	public Integer getParentOverlayGroupId() {
		return parentOverlayGroupId;
	}

	@Override
	public String getParentOverlayGroupIdStr() {
		final Integer parentoverlayGroup = getParentOverlayGroupId();
        return parentoverlayGroup == null ? null : Integer.toString(getParentOverlayGroupId());
	}

	/**
	 * Returns the value that the map's iterator yields first, so when there are several overlays
	 * the map's ordering decides which one comes back.
	 */
	@Override
	public MetadataInfo getOverlayObject() {
		if (overlayObjects != null && !overlayObjects.isEmpty())
			return overlayObjects.values().iterator().next();
		return null;
	}

	/**
	 * Returns the map's key set, which is a live view, or null instead of an empty collection when
	 * there are no overlays.
	 */
	@Override
	public Collection<Integer> getChildOverlayGroupIds() {
		if (overlayObjects != null && !overlayObjects.isEmpty()) {
			return overlayObjects.keySet();
		}
		return null;
	}

	@Override
	public Map<Integer, MetadataInfo> getOverlayObjects() {
		return overlayObjects;
	}

	@Override
	public void setOverlayObjects(Map<Integer, MetadataInfo> overlays) {
		this.overlayObjects = overlays;
	}

	/**
	 * Does nothing when no overlays exist. Once the last overlay is removed, the map goes back to
	 * null and bit 1 is cleared, so a property of 3 becomes 2.
	 */
	@Override
	public void removeOverlayObject(int overlayGroup) {
		if (overlayObjects != null) {
			overlayObjects.remove(overlayGroup);

			// remove the overlay group property (bit 1).
			if (overlayObjects.isEmpty()) {
				overlayObjects = null;
				int newOverlayProp = getOverlayProperty() & ~1;
				setOverlayProperty(newOverlayProp);
			}
		}
	}

	/**
	 * The overlay must be a MetadataInfoImpl or a MetadataDefImpl; any other type fails the cast
	 * with ClassCastException. An overlay whose group id matches an existing one replaces that
	 * entry.
	 */
	@Override
	public void addOverlayObject(MetadataInfo overlay) {
		if (overlayObjects == null) {
			overlayObjects = new HashMap<Integer, MetadataInfo>();

			// Set the overlay property (bit 1)
			addOverlayProperty(1);
		}
		overlayObjects.put(overlay.getOverlayGroupId(), overlay);
		if(overlay instanceof MetadataInfoImpl) {
			((MetadataInfoImpl)overlay).parentOverlayGroupId = getOverlayGroupId();
		} else {
			((MetadataDefImpl)overlay).parentOverlayGroupId = getOverlayGroupId();
		}
	}

	@Override
	public String toString() {
		return String.format("%s(%d,%d)", name, id, getOverlayGroupId());
	}

	@Override
	public MetadataInfoImpl getParentDef() {
		return parent;
	}

	/**
	 * Follows parent links and returns the topmost ancestor, or null when there is no parent; it
	 * never returns this object. If A's parent is B and B's parent is C, A.getRootDef() returns C.
	 */
	@Override
	public MetadataInfoImpl getRootDef() {
		MetadataInfoImpl prevPointer = null;
		for (MetadataInfoImpl curPointer = parent;
				curPointer != null;
				curPointer = curPointer.getParentDef())
		{
			prevPointer = curPointer;
		}
		return prevPointer;
	}

	@Override
	public void setParentDef(MetadataInfoImpl parent) {
		this.parent = parent;
	}

	/**
	 * The extend mask is checked before the inherit mask, so a bit set in both counts as EXTENDED.
	 * With extendMask 1 and inheritMask 2, attribute bit 2 gives 1&2 = 0 and then 2&2 = 2, so the
	 * result is INHERITED.
	 */
	private GranularOverlayType getGranularOverlayTypeForAttribute(int attributeBit) {
		// granular overlay types only apply when overlay property bit 2 is set
		if (!isOverlayPropertySet(2)) {
			return GranularOverlayType.NONE;
		}
		else if ((overlayExtendMask != null) && ((overlayExtendMask & attributeBit) == attributeBit)) {
			return GranularOverlayType.EXTENDED;
		}
		else if ((overlayInheritMask != null) && ((overlayInheritMask & attributeBit) == attributeBit)) {
			return GranularOverlayType.INHERITED;
		}

		return GranularOverlayType.OVERWRITTEN;
	}

	public GranularOverlayType getPermissionGranularOverlayType() {
		return getGranularOverlayTypeForAttribute(1);
	}

	public GranularOverlayType getFormListGranularOverlayType() {
		return getGranularOverlayTypeForAttribute(2);
	}

	/**
	 * True only when the RX definition-type property holds a non-blank string; a blank or
	 * whitespace-only value gives false.
	 */
	@Override
	public boolean isRxDefinition(){
		boolean isRxDefinition = false;
		Value bundleId = this.getServerManagedProperties().get(ObjectPropertyName.SMOPROP_RX_DEFINITION_TYPE);
		if (bundleId != null && StringUtils.isNotBlank(bundleId.getStringValue())) {
			isRxDefinition = true;
		}
		return isRxDefinition;
	}

	/**
	 * Returns the bundle scope only when it is stored as CHAR data; a missing value or any other
	 * data type gives null.
	 */
	@Override
	public String getBundleScope(){
		SMObjectPropertyMap smObjPropMap = getServerManagedProperties();
		if(smObjPropMap != null){
			Value bundleScopeValue = smObjPropMap.get(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE);
			if(bundleScopeValue != null && bundleScopeValue.getDataType() == DataType.CHAR){
				return bundleScopeValue.getStringValue();
			}
		}
		return null;
	}

	@Override
	public String getGuid() {
		return guid;
	}

	@Override
	public void setGuid(String guid) {
		this.guid = guid;
	}
}
