/*
 * Wraps another metadata definition and hands almost every read and write to the instance that
 * delegate() returns. A subclass supplies that instance and the MetadataDef methods this class
 * leaves abstract, such as getProperties and setProperties. delegate() is called again in every
 * forwarding method and nothing is cached here, so a write through the wrapper reaches the
 * delegate at once. clone and the developer-ID accessors do not forward. MetadataDef default
 * methods that are not overridden here, such as getEffectiveName, keep their interface defaults
 * instead of reaching the delegate.
 */
package com.zaldetra.arsys.domain.metadata.impl;

import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Declares no instance fields of its own, so all state lives in the delegate or in fields that
 * subclasses add.
 */
public abstract class ForwardingMetadataDefImpl
implements MetadataDef
{
	/**
	 * @serial
	 */
	private static final long serialVersionUID = 277760765251122764L;

	//------------------------------------------------------------------------
	// Template Methods.

	/**
	 * Provides the definition that calls are forwarded to.
	 *
	 * @return	Subclases <b>MUST</b> return an instance.
	 */
	protected abstract MetadataDef delegate();

	//------------------------------------------------------------------------
	// Methods.

	@Override
	public String getAppOwnerName() {
		// Each forwarding method dereferences delegate() directly, so a null delegate fails here
		// with a NullPointerException.
		return delegate().getAppOwnerName();
	}

	@Override
	public int getOverlayGroupId() {
		return delegate().getOverlayGroupId();
	}

	@Override
	public String getOverlayGroupIdStr() {
		return delegate().getOverlayGroupIdStr();
	}

	@Override
	public int getOverlayProperty() {
		return delegate().getOverlayProperty();
	}

	@Override
	public boolean isOverlayPropertySet(int prop) {
		return delegate().isOverlayPropertySet(prop);
	}

	@Override
	public void addOverlayProperty(int prop) {
		delegate().addOverlayProperty(prop);
	}

	@Override
	public Integer getParentOverlayGroupId() {
		return delegate().getParentOverlayGroupId();
	}

	@Override
	public String getParentOverlayGroupIdStr() {
		return delegate().getParentOverlayGroupIdStr();
	}

	@Override
	public Collection<Integer> getChildOverlayGroupIds() {
		return delegate().getChildOverlayGroupIds();
	}

	@Override
	public MetadataInfo getOverlayObject() {
		return delegate().getOverlayObject();
	}

	@Override
	public Map<Integer, MetadataInfo> getOverlayObjects() {
		return delegate().getOverlayObjects();
	}

	@Override
	public void setOverlayObjects(Map<Integer, MetadataInfo> overlays) {
		delegate().setOverlayObjects(overlays);
	}

	@Override
	public void removeOverlayObject(int overlayGroup) {
		delegate().removeOverlayObject(overlayGroup);
	}

	@Override
	public void addOverlayObject(MetadataInfo overlay) {
		delegate().addOverlayObject(overlay);
	}

	/**
	 * Id, name and the other plain attributes are read and written on the delegate, and this
	 * wrapper keeps no copy of them.
	 */
	@Override
	public int getId() {
		return delegate().getId();
	}

	@Override
	public void setId(int id) {
		delegate().setId(id);
	}

	@Override
	public void setName(String name) {
		delegate().setName(name);
	}

	@Override
	public String getName() {
		return delegate().getName();
	}

	@Override
	public String getNewName() {
		return delegate().getNewName();
	}

	@Override
	public void setNewName(String newName) {
		delegate().setNewName(newName);
	}

	@Override
	public String getHelpText() {
		return delegate().getHelpText();
	}

	@Override
	public void setHelpText(String helpText) {
		delegate().setHelpText(helpText);
	}

	@Override
	public Date getLastUpdateTime() {
		return delegate().getLastUpdateTime();
	}

	@Override
	public void setLastUpdateTime(Date date) {
		delegate().setLastUpdateTime(date);
	}

	@Override
	public String getOwner() {
		return delegate().getOwner();
	}

	@Override
	public void setOwner(String owner) {
		delegate().setOwner(owner);
	}

	@Override
	public String getLastChangedBy() {
		return delegate().getLastChangedBy();
	}

	@Override
	public void setLastChangedBy(String changedBy) {
		delegate().setLastChangedBy(changedBy);
	}

	@Override
	public DiaryListValue getDiary() {
		return delegate().getDiary();
	}

	@Override
	public void setDiary(DiaryListValue diary) {
		delegate().setDiary(diary);
	}

	@Override
	public void mergeDiary(DiaryListValue diaryFromFile) {
		delegate().mergeDiary(diaryFromFile);
	}

	@Override
	public void appendDiaryText(String appendedText) {
		delegate().appendDiaryText(appendedText);
	}

	@Override
	public SMObjectPropertyMap getServerManagedProperties() {
		return delegate().getServerManagedProperties();
	}

	@Override
	public void setServerManagedProperties(SMObjectPropertyMap props) {
		delegate().setServerManagedProperties(props);
	}

	@Override
	public void setOverlayGroupId(int groupId) {
		delegate().setOverlayGroupId(groupId);
	}

	@Override
	public void setOverlayGroupId(String groupId) {
		delegate().setOverlayGroupId(groupId);
	}

	@Override
	public void setOverlayProperty(int overlayProperty) {
		delegate().setOverlayProperty(overlayProperty);
	}

	@Override
	public GranularOverlayType getPermissionGranularOverlayType() {
		return delegate().getPermissionGranularOverlayType();
	}

	@Override
	public GranularOverlayType getOtherGranularOverlayType() {
		return delegate().getOtherGranularOverlayType();
	}

	@Override
	public GranularOverlayType getAssociationListGranularOverlayType() {
		return delegate().getAssociationListGranularOverlayType();
	}

	@Override
	public MetadataType getType() {
		return delegate().getType();
	}

	@Override
	public MetadataDefLocator getMetadataDefLocator() {
		return delegate().getMetadataDefLocator();
	}

	/**
	 * Copies only this wrapper through Object.clone and does not clone the delegate. The copy
	 * therefore forwards to whatever the subclass's copied state points at. Because MetadataDef
	 * extends Cloneable, Object.clone does not throw here.
	 */
	@Override
	public Object clone()
	throws CloneNotSupportedException
	{
		return super.clone();
	}

	@Override
	public boolean isSaaSAdminOnly() {
		return delegate().isSaaSAdminOnly();
	}

	@Override
	public void setSaaSAdminOnly(boolean saasAdminOnly) {
		delegate().setSaaSAdminOnly(saasAdminOnly);
	}

	@Override
	public boolean isRxDefinition() {
		return delegate().isRxDefinition();
	}

	/**
	 * Reads DEVELOPER_ID from this object's own getProperties() instead of the delegate, so the
	 * result depends on the subclass's map. Returns null when the map is null, the property is
	 * absent, or its string value is null; otherwise it returns that string.
	 */
	@Override
	public String getDeveloperIdProp() {
		String developerId = null;
		ObjectPropertyMap objProperties = getProperties();
		Value property = null;
		if (objProperties != null) {
			property = objProperties.getProperty(ObjectPropertyName.DEVELOPER_ID);
		}
		if (property != null && property.getStringValue() != null) {
			developerId = property.getStringValue();
		}
		return developerId;
	}

	/**
	 * Writes through getProperties and setProperties, not the delegate. A null developerId is
	 * still stored, wrapped in a ValueImpl, so the key is set even then.
	 */
	@Override
	public void setDeveloperIdProp(String developerId) {
		ObjectPropertyMap objProperties = getProperties();
		// When no map exists a new one is made; the setProperties call below is what attaches it,
		// and without that call the value would be lost.
		if (objProperties == null) {
			objProperties = new ObjectPropertyMap();
		}
		objProperties.put(ObjectPropertyName.DEVELOPER_ID, new ValueImpl(developerId));
		setProperties(objProperties);
	}
	
	@Override
	public Scope getScope() {
		return delegate().getScope();
	}

	@Override
	public void setScope(Scope scope) {
		delegate().setScope(scope);
	}
	
	/**
	 * Forwarded even though the MetadataDef default is a no-op, so the delegate decides whether it
	 * supports the internal property.
	 */
	@Override
	public void setInternalProp(boolean isInternal){
		delegate().setInternalProp(isInternal);
	}
	
	@Override
	public boolean isInternal(){
		return delegate().isInternal();
	}
}
