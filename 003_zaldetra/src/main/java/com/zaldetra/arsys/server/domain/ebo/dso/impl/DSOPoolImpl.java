/*
 * Keeps one pool definition as values keyed by the integer ids in Fields, inside the entry map
 * inherited from EntryBackedObjectImpl. Each field getter reads the value under its id and casts
 * it or converts it to a number, and each field setter replaces that value with a new ValueImpl.
 * Booleans are stored as the integers 1 and 0, and numeric getters return 0 or false when the
 * value is absent or empty. The overlay, scope, tag and property members of the metadata
 * interfaces have fixed answers: getters return null, false, 0 or NONE, and setters change
 * nothing. EBOInfo registers the class with its full field-id list, and getEntryId falls back to
 * the request id.
 */
package com.zaldetra.arsys.server.domain.ebo.dso.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.utils.ChangeableAttributeHolder;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPool;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DSOPoolImpl extends EntryBackedObjectImpl implements DSOPool {

	private static final long serialVersionUID = -6842064950445027442L;

	/**
	 * Puts an empty ValueImpl under every field id except POLLING and INTERVAL, so those two keys
	 * stay absent after this runs.
	 */
	private void populateProperties() {
		super.put(Fields.REQUEST_ID, new ValueImpl());
		super.put(Fields.CREATOR, new ValueImpl());
		super.put(Fields.CREATE_DATE, new ValueImpl());
		super.put(Fields.OWNER, new ValueImpl());
		super.put(Fields.LAST_MODIFIED_BY, new ValueImpl());
		super.put(Fields.MODIFIED_DATE, new ValueImpl());
		super.put(Fields.ENABLE, new ValueImpl());
		super.put(Fields.NAME, new ValueImpl());
		super.put(Fields.STATUS_HISTORY, new ValueImpl());
		super.put(Fields.CHANGE_DIARY, new ValueImpl());
		super.put(Fields.HELP_TEXT, new ValueImpl());
		super.put(Fields.EXECUTION_ORDER, new ValueImpl());
		super.put(Fields.THREAD_COUNT, new ValueImpl());
		super.put(Fields.CONNECTION, new ValueImpl());
		super.put(Fields.DEFAULT_POOL, new ValueImpl());
		super.put(Fields.OBJECT_PROPERTIES, new ValueImpl());
	}

	@Override
	public String getRequestID() {
		Value propVal = super.get(Fields.REQUEST_ID);
		// An absent key gives null; a stored non-String value makes the cast throw
		// ClassCastException.
		return (propVal != null) ? ((String) propVal.getValue()) : null;
	}

	@Override
	public void setRequestID(String data) {
		// A null argument is stored as an empty ValueImpl rather than removing the key, so the
		// field stays present with no value.
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data);
		super.put(Fields.REQUEST_ID, propVal);
	}

	@Override
	public String getCreator() {
		Value propVal = super.get(Fields.CREATOR);
		return (propVal != null) ? ((String) propVal.getValue()) : null;
	}

	@Override
	public void setCreator(String data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data);
		super.put(Fields.CREATOR, propVal);
	}

	@Override
	public Date getCreateDate() {
		Value propVal = super.get(Fields.CREATE_DATE);
		return (propVal != null) ? ((Date) propVal.getValue()) : null;
	}

	@Override
	public void setCreateDate(Date data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data);
		super.put(Fields.CREATE_DATE, propVal);
	}

	@Override
	public String getOwner() {
		Value propVal = super.get(Fields.OWNER);
		return (propVal != null) ? ((String) propVal.getValue()) : null;
	}

	@Override
	public void setOwner(String data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data);
		super.put(Fields.OWNER, propVal);
	}

	@Override
	public String getLastChangedBy() {
		Value propVal = super.get(Fields.LAST_MODIFIED_BY);
		return (propVal != null) ? ((String) propVal.getValue()) : null;
	}

	@Override
	public void setLastChangedBy(String data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data);
		super.put(Fields.LAST_MODIFIED_BY, propVal);
	}

	@Override
	public Date getLastUpdateTime() {
		Value propVal = super.get(Fields.MODIFIED_DATE);
		return (propVal != null) ? ((Date) propVal.getValue()) : null;
	}

	@Override
	public void setLastUpdateTime(Date data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data);
		super.put(Fields.MODIFIED_DATE, propVal);
	}

	@Override
	public boolean isEnabled() {
		Value propVal = super.get(Fields.ENABLE);
		// An absent key or an empty value both read as disabled.
		if (propVal == null || propVal.getValue() == null) {
			return false;
		}
		// Only exactly 1 counts as true, so a stored 2 reads as false.
		return (propVal.getIntValue() == 1) ? true : false;
	}

	@Override
	public void setEnable(boolean data) {
		// Writes 1 or 0, the encoding isEnabled checks for.
		super.put(Fields.ENABLE, new ValueImpl(data? 1:0));
	}

	@Override
	public String getName() {
		Value propVal = super.get(Fields.NAME);
		return (propVal != null) ? ((String) propVal.getValue()) : null;
	}

	@Override
	public void setName(String data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data);
		super.put(Fields.NAME, propVal);
	}

	public String getStatusHistory() {
		Value propVal = super.get(Fields.STATUS_HISTORY);
		return (propVal != null) ? ((String) propVal.getValue()) : null;
	}
	
	public void setStatusHistory(String data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data);
		super.put(Fields.STATUS_HISTORY, propVal);
	}
	
	@Override
	public DiaryListValueImpl getDiary() {
		Value propVal = super.get(Fields.CHANGE_DIARY);
		// The cast requires the stored diary to be a DiaryListValueImpl; a different
		// DiaryListValue passed to setDiary makes this throw ClassCastException.
		return (propVal != null) ? ((DiaryListValueImpl) propVal.getValue()) : null;
	}

	@Override
	public void setDiary(DiaryListValue data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data);
		super.put(Fields.CHANGE_DIARY, propVal);
	}

	@Override
	public String getHelpText() {
		Value propVal = super.get(Fields.HELP_TEXT);
		return (propVal != null) ? ((String) propVal.getValue()) : null;
	}

	@Override
	public void setHelpText(String data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data);
		super.put(Fields.HELP_TEXT, propVal);
	}

	@Override
	public int getExecutionOrder() {
		Value propVal = super.get(Fields.EXECUTION_ORDER);
		if (propVal == null || propVal.getValue() == null) {
			return 0;
		}
		// Casting to Number accepts any numeric type, and intValue truncates it; for example, a
		// stored Double 3.7 returns 3.
		return ((Number) propVal.getValue()).intValue();
	}

	@Override
	public void setExecutionOrder(int data) {
		super.put(Fields.EXECUTION_ORDER, new ValueImpl(data));
	}

	@Override
	public int getThreadCount() {

		Value propVal = super.get(Fields.THREAD_COUNT);
		if (propVal == null || propVal.getValue() == null) {
			return 0;
		}
		// An unset thread count reads as 0, the same value as an explicit 0.
		return ((Number) propVal.getValue()).intValue();
	}

	@Override
	public void setThreadCount(int data) {
		super.put(Fields.THREAD_COUNT, new ValueImpl(data));
	}

	@Override
	public String getConnection() {
		Value propVal = super.get(Fields.CONNECTION);
		return (propVal != null) ? ((String) propVal.getValue()) : null;
	}

	@Override
	public void setConnection(String data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data);
		super.put(Fields.CONNECTION, propVal);
	}

	@Override
	public boolean isDefaultPool() {
		Value propVal = super.get(Fields.DEFAULT_POOL);
		if (propVal == null || propVal.getValue() == null) {
			return false;
		}
		// Same 1/0 encoding as isEnabled, where any value other than 1 is false.
		return (propVal.getIntValue() == 1) ? true : false;
	}

	@Override
	public void setDefaultPool(boolean data) {
		super.put(Fields.DEFAULT_POOL, new ValueImpl(data? 1:0));
	}

	@Override
	public String getObjectProperties() {
		Value propVal = super.get(Fields.OBJECT_PROPERTIES);
		return (propVal != null) ? ((String) propVal.getValue()) : null;
	}

	@Override
	public void setObjectProperties(String data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data);
		super.put(Fields.OBJECT_PROPERTIES, propVal);
	}

	/**
	 * @see com.zaldetra.arsys.server.domain.ebo.dso.DSOPool#isPolling()
	 */
	@Override
	public boolean isPolling() {
		Value propVal = super.get(Fields.POLLING);
		if (propVal == null || propVal.getValue() == null) {
			return false;
		}
		// Unlike isEnabled, this reads the raw value through Number.intValue instead of
		// getIntValue, so any numeric type stored under POLLING is accepted.
		return (((Number) propVal.getValue()).intValue() == 1) ? true : false;
	}

	/**
	 * @see com.zaldetra.arsys.server.domain.ebo.dso.DSOPool#getPollingInterval()
	 */
	@Override
	public int getPollingInterval() {
		Value propVal = super.get(Fields.INTERVAL);
		if (propVal == null || propVal.getValue() == null) {
			return 0;
		}
		return ((Number) propVal.getValue()).intValue();
	}

	/**
	 * @see com.zaldetra.arsys.server.domain.ebo.dso.DSOPool#setPolling(boolean)
	 */
	@Override
	public void setPolling(boolean polling) {
		super.put(Fields.POLLING, new ValueImpl(polling? 1:0));
	}

	/**
	 * @see com.zaldetra.arsys.server.domain.ebo.dso.DSOPool#setPollingInterval(int)
	 */
	@Override
	public void setPollingInterval(int interval) {
		// The interval is stored as given, with no range check, so zero and negative values are
		// kept.
		super.put(Fields.INTERVAL, new ValueImpl(interval));
	}

	/**
	 * The changeable-attribute holder is not kept: the getter returns null and the setter ignores
	 * its argument.
	 */
	@Override
	public ChangeableAttributeHolder getChangeableAttributeHolder() {
		return null;
	}

	@Override
	public void setChangeableAttributeHolder(ChangeableAttributeHolder changeableAttributeHolder) {

	}

	@Override
	public void setId(int id) {
		// Stores the id as its decimal string, so 42 becomes request id "42" and getRequestID
		// returns it.
		this.setRequestID(new Integer(id).toString());
	}

	@Override
	public void setOverlayGroupId(String overlayGroupId){

	}

	@Override
	public void setOverlayGroupId(int overlayGroupId) {
		// Converts the int to a string and hands it to the String overload, which stores nothing.
		setOverlayGroupId(String.valueOf(overlayGroupId));
	}

	@Override
	public String getNewName() {
		// The new name and the current name share the NAME field, so setNewName overwrites the
		// name.
		return this.getName();
	}

	@Override
	public void setNewName(String newName) {
		 this.setName(newName);
		
	}

	@Override
	public void mergeDiary(DiaryListValue diary) {

		// A null or empty diary changes nothing.
		if (diary != null && !diary.isEmpty()) {
			DiaryListValue existingDiary = this.getDiary();
			if (existingDiary == null) {
				// With no diary yet, the passed object itself is stored, so later changes to it
				// show through getDiary.
				this.setDiary(diary);
			} else {
				// Appends in place to the list held under CHANGE_DIARY; for example, an existing 2
				// entries plus 3 incoming gives 5.
				existingDiary.addAll(diary);
			}
		}
		
	}

	@Override
	public void appendDiaryText(String appendedText) {
		// Text is attached only to an existing diary; with none, the call is silently dropped.
		DiaryListValue diary = this.getDiary();
		
		if (diary != null){
			diary.setAppendedText(appendedText);
		}
		
	}

	@Override
	public boolean isSaaSAdminOnly() {
		return false;
	}

	@Override
	public void setSaaSAdminOnly(boolean isSaaSAdminOnly) {
	}

	@Override
	public SMObjectPropertyMap getServerManagedProperties() {
		return null;
	}

	@Override
	public void setServerManagedProperties(SMObjectPropertyMap smProps) {
	}

	@Override
	public List<String> getTags() {
		return null;
	}

	@Override
	public void setTags(List<String> tags) {
	}

	@Override
	public String getDeveloperIdProp() {
		return null;
	}

	@Override
	public void setDeveloperIdProp(String developerIdProp) {
	}

	@Override
	public void setInternalProp(boolean isInternal) {
	}

	@Override
	public boolean isInternal() {
		return false;
	}
	
	/**
	 * Describes this type to the entry framework: the implementing class, the number 8, null, and
	 * every field id from DATAFIELDS.
	 */
	public static class EBOInfo implements EBOPropertiesProvider {

		@Override
		public EBOProperties getEBOProperties() {
			
			// Arrays.asList returns a fixed-size view backed by DATAFIELDS, so writes to either
			// one show in the other.
			return new EBOProperties(DSOPoolImpl.class, 8, null, Arrays.asList(Fields.DATAFIELDS));
		}
	}

	/**
	 * No overlay data is kept: the group id and property read as 0, no property counts as set, and
	 * the parent id is null.
	 */
	@Override
	public int getOverlayGroupId() {
		return 0;
	}

	@Override
	public int getOverlayProperty() {
		return 0;
	}

	@Override
	public boolean isOverlayPropertySet(int overlayProperty) {
		return false;
	}

	@Override
	public void setOverlayProperty(int overlayProperty) {
		
	}

	@Override
	public void addOverlayProperty(int overlayProperty) {
		
	}

	@Override
	public Integer getParentOverlayGroupId() {
		return null;
	}

	/**
	 * The metadata type is fixed to DSO_POOL whatever the stored fields hold.
	 */
	@Override
	public MetadataType getType() {
		return MetadataType.DSO_POOL;
	}

	@Override
	public MetadataInfo getOverlayObject() {
		return null;
	}

	@Override
	public GranularOverlayType getPermissionGranularOverlayType() {
		// Every granular overlay kind reports NONE.
		return GranularOverlayType.NONE;
	}

	@Override
	public GranularOverlayType getOtherGranularOverlayType() {
		return GranularOverlayType.NONE;
	}

	@Override
	public GranularOverlayType getAssociationListGranularOverlayType() {
		return GranularOverlayType.NONE;
	}

	@Override
	public String getAppOwnerName() {
		return null;
	}

	@Override
	public MetadataDefLocator getMetadataDefLocator() {
		return null;
	}
	
	@Override
	public Map<Integer,MetadataInfo> getOverlayObjects() {
		return null;
	}

	@Override
	public void setOverlayObjects(Map<Integer,MetadataInfo> overlayObject) {
	}
	
	@Override
	public void removeOverlayObject(int overlayGroupId) {
	}
	
	@Override
	public void addOverlayObject(MetadataInfo overlayObject) {
	}
	
	@Override
	public Collection<Integer> getChildOverlayGroupIds() {
		return null;
	}

	/**
	 * These ids are the keys used in the inherited entry map; the getters and setters above differ
	 * only in which id they pass.
	 */
	public abstract static class Fields {
		public final static int REQUEST_ID = 1;
		public final static int CREATOR = 2;
		public final static int CREATE_DATE = 3;
		public final static int OWNER = 4;
		public final static int LAST_MODIFIED_BY = 5;
		public final static int MODIFIED_DATE = 6;
		public final static int ENABLE = 7;
		public final static int NAME = 8;
		public final static int STATUS_HISTORY = 15;
		public final static int CHANGE_DIARY = 180;
		public final static int HELP_TEXT = 181;
		public final static int EXECUTION_ORDER = 230;
		public final static int THREAD_COUNT = 275;
		public final static int CONNECTION = 276;
		public final static int DEFAULT_POOL = 277;
		public final static int OBJECT_PROPERTIES = 278;
		public final static int POLLING = 279;
		public final static int INTERVAL = 280;
		/**
		 * Lists all 18 ids declared above, not in numeric order; a new field id must be added here
		 * to appear in the EBOInfo properties.
		 */
		public static final Integer[] DATAFIELDS = { CHANGE_DIARY, CONNECTION, CREATE_DATE, CREATOR, DEFAULT_POOL,
				ENABLE, EXECUTION_ORDER, HELP_TEXT, LAST_MODIFIED_BY, MODIFIED_DATE, NAME, OBJECT_PROPERTIES, OWNER,
				REQUEST_ID, STATUS_HISTORY, THREAD_COUNT, POLLING, INTERVAL };
	}

	/**
	 * Object properties as a map are not supported here; the OBJECT_PROPERTIES field is reached
	 * only as a string via getObjectProperties.
	 */
	@Override
	public ObjectPropertyMap getProperties() {
		return null;
	}

	@Override
	public void setProperties(ObjectPropertyMap properties) {
		
	}

	/**
	 * GUID, scope, overlay-id strings and bundle scope are not stored, so their getters return
	 * null.
	 */
	@Override
	public void setGuid(String guid) {
		
	}

	@Override
	public String getGuid() {
		return null;
	}
	
	@Override
	public void setScope(Scope scope) {
	}
	
	@Override
	public Scope getScope() {
		return null;
	}
	
	@Override
	public String getOverlayGroupIdStr() {
		return null;
	}

	@Override
	public String getParentOverlayGroupIdStr() {
		return null;
	}
	
	@Override
	public String getBundleScope() {
		return null;
	}

	@Override
	public String getEntryId() {
		// When the inherited entry id is unset, the request id stands in, so an object given only
		// setId or setRequestID still has an entry id.
		String entryId = super.getEntryId();
		if(entryId == null) {
			return getRequestID();
		}
		return entryId;
	}

	@Override
	public boolean isRxDefinition() {
		// Always reports that this object is not an Rx definition.
		return false;
	}

}
