/*
 * Holds an event statistics definition as a metadata definition. It keeps the watched event's id
 * and guid, the owning application, group-by keys, the operations run on each group, frequency
 * flags, a count flag and an enable flag, on top of what MetadataDefImpl stores. Both clone
 * methods give the copy its own group-by and operation lists, and plain (non-overlay) clones also
 * copy the whole parent chain through cloneParent. equals and hashCode cover every field declared
 * here after the superclass's own check.
 */
package com.zaldetra.arsys.domain.eventstatistics.impl;

import com.zaldetra.arsys.domain.criteria.MetadataSetCriteria;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;
import com.zaldetra.arsys.domain.eventstatistics.EventStatisticsOperation;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.EventStatisticsLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.Value;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class EventStatisticsImpl extends MetadataDefImpl implements EventStatistics {

	private static final long serialVersionUID = -2093962197612239600L;

	/**
	 * The frequency constants are distinct powers of two (1, 2, 4, 8, 16), so any mix of them
	 * gives a unique sum, e.g. daily with monthly is 1 | 4 = 5.
	 */
	public static final int FREQUENCY_TYPE_DAILY = 1;

	public static final int FREQUENCY_TYPE_WEEKLY = 2;

	public static final int FREQUENCY_TYPE_MONTHLY = 4;
	
	public static final int FREQUENCY_TYPE_QUARTERLY = 8;
	
	public static final int FREQUENCY_TYPE_YEARLY = 16;

	private int appOwner;
	
	private int eventId;
	
	private String eventGuid;
	
	private List<String> groupByKeys;
	
	private List<EventStatisticsOperation> eventStatisticsOperations;
	
	private int frequencies;
	
	private boolean shouldGetCount;
	
	private boolean isEnable;

	public EventStatisticsImpl() {
	}

	/**
	 * Fills only the inherited name, id, guid and help text; every field declared here keeps its
	 * Java default (0, null or false) until set.
	 */
	public EventStatisticsImpl(String metadataDefName, int metadataDefId, String guid, String helpText) {
		super.setName(metadataDefName);
		super.setId(metadataDefId);
		super.setHelpText(helpText);
		super.setGuid(guid);
	}

	@Override
	public MetadataType getType() {
		return MetadataType.EVENT_STATISTICS;
	}

	@Override
	public MetadataDefLocator getMetadataDefLocator() {
		// Built on first call from the name, id and overlay group id at that moment, then cached
		// in the inherited field, so later changes to those values do not reach the returned
		// locator.
		if (locator == null) {
			locator = new EventStatisticsLocatorImpl(getName(), getId(), getOverlayGroupId());
		}
		return locator;
	}

	@Override
	public int getAppOwner() {
		return appOwner;
	}

	@Override
	public void setAppOwner(int containerId) {
		this.appOwner = containerId;
	}

	@Override
	public boolean isOverlayRestrictionsSupported() {
		return true;
	}

	@Override
	public boolean isOverlayOperationRestricted(Long extendMask, Long inheritMask, MetadataSetCriteria criteria,
			Set<String> sessionAllowedTags) {
		// The masks, criteria and tags are not consulted; only the RESTRICT_OVERLAYS property
		// decides. A value of 1 gives true, any other value such as 0 or 2 gives false, and a
		// missing map or property also gives false.
		ObjectPropertyMap propMap = getProperties();

		if (propMap != null) {
			Value value = propMap.get(ObjectPropertyName.RESTRICT_OVERLAYS);

			if (value != null) {
				return value.getIntValue() == 1;
			}
		}

		return false;
	}

	@Override
	public int getEventId() {
		return eventId;
	}

	@Override
	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	@Override
	public List<String> getGroupByKeys() {
		return groupByKeys;
	}

	@Override
	public void setGroupByKeys(List<String> groupByKeys) {
		this.groupByKeys = groupByKeys;
	}

	@Override
	public List<EventStatisticsOperation> getEventStatisticsOperations() {
		return eventStatisticsOperations;
	}

	@Override
	public void setEventStatisticsOperations(List<EventStatisticsOperation> eventStatisticsOperations) {
		this.eventStatisticsOperations = eventStatisticsOperations;
	}

	@Override
	public int getFrequencies() {
		return frequencies;
	}

	@Override
	public void setFrequencies(int frequencies) {
		this.frequencies = frequencies;
	}

	@Override
	public boolean getShouldGetCount() {
		return shouldGetCount;
	}

	@Override
	public void setShouldGetCount(boolean shouldGetCount) {
		this.shouldGetCount = shouldGetCount;
	}

	@Override
	public boolean getIsEnable() {
		return isEnable;
	}

	@Override
	public void setIsEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}
	
	/**
	 * Rebuilds each operation as a new EventStatisticsOperationImpl copying guid, description,
	 * operand expression, name and operations code, so the copy shares no operation objects with
	 * this definition. It loops over the list directly, so it needs a non-null list, which both
	 * clone methods check first.
	 */
	private List<EventStatisticsOperation> cloneEventStatisticsOperations() {

        List<EventStatisticsOperation> clonedObjects = new ArrayList<>();

        for (EventStatisticsOperation eventStatisticsOperation : getEventStatisticsOperations()) {
            EventStatisticsOperation clonedEventStatisticsOperation = new EventStatisticsOperationImpl();
            clonedEventStatisticsOperation.setGuid(eventStatisticsOperation.getGuid());
            clonedEventStatisticsOperation.setDescription(eventStatisticsOperation.getDescription());
            clonedEventStatisticsOperation.setOperandExpression((eventStatisticsOperation.getOperandExpression()));
            clonedEventStatisticsOperation.setName((eventStatisticsOperation.getName()));
            clonedEventStatisticsOperation.setOperations((eventStatisticsOperation.getOperations()));
            clonedObjects.add(clonedEventStatisticsOperation);
        }

        return clonedObjects;
    }

	@Override
	public EventStatistics clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
		// Overlay mode needs both masks; if either is null the copy is treated as plain and takes
		// the parent-copying branch below.
		boolean forOverlay = extendMask != null && inheritMask != null;

		EventStatisticsImpl parentEventstatistics = (EventStatisticsImpl) parent;

		EventStatisticsImpl clonedEventstatistics = (EventStatisticsImpl) super.clone(extendMask, inheritMask);

		// A fresh ArrayList keeps edits to the clone's keys from reaching this definition; the key
		// strings themselves are shared because they are immutable.
		List<String> clonedGrpByKeys = getGroupByKeys() == null ? null : new ArrayList<>(getGroupByKeys());
		clonedEventstatistics.setGroupByKeys(clonedGrpByKeys);

        List<EventStatisticsOperation> clonedEventStatOps = getEventStatisticsOperations() == null ? null :
        	cloneEventStatisticsOperations();
        clonedEventstatistics.setEventStatisticsOperations(clonedEventStatOps);

		// Only plain copies get a copy of the whole parent chain; overlay clones keep whatever
		// parent reference super.clone left.
		if (!forOverlay && parentEventstatistics != null) {
			clonedEventstatistics.setParentDef(parentEventstatistics.cloneParent());
		}

		return clonedEventstatistics;
	}

	@Override
	public EventStatisticsImpl cloneParent() throws CloneNotSupportedException {
		// Recurses up the parent chain, each level copying its own lists, until a definition with
		// no parent is reached. Unlike clone, it uses the no-argument super.clone and never skips
		// the parent step.
		EventStatisticsImpl parentEventstatistics = (EventStatisticsImpl) parent;

		EventStatisticsImpl clonedParentEventStatistics = (EventStatisticsImpl) super.clone();

		List<String> clonedGrpByKeys = getGroupByKeys() == null ? null : new ArrayList<>(getGroupByKeys());
		clonedParentEventStatistics.setGroupByKeys(clonedGrpByKeys);

        List<EventStatisticsOperation> clonedEventStatOps = getEventStatisticsOperations() == null ? null :
        	cloneEventStatisticsOperations();
        clonedParentEventStatistics.setEventStatisticsOperations(clonedEventStatOps);
		if (parentEventstatistics != null) {
			clonedParentEventStatistics.setParentDef(parentEventstatistics.cloneParent());
		}

		return clonedParentEventStatistics;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Mixes the superclass hash with each field declared here by the multiply-by-31 scheme,
		// booleans as 1 or 0 and nulls as 0, matching the fields that equals compares.
		int result = super.hashCode();
		result = prime * result + this.appOwner;
		result = prime * result + (this.isEnable ? 1:0);
		result = prime * result + this.eventId;
		result = prime * result + ((this.eventGuid == null) ? 0 : this.eventGuid.hashCode());
		result = prime * result + (this.shouldGetCount ? 1:0);
		result = prime * result + this.frequencies;
		result = prime * result + ((groupByKeys == null) ? 0 : groupByKeys.hashCode());
		result = prime * result + ((eventStatisticsOperations == null) ? 0 : eventStatisticsOperations.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		// The superclass check runs first; the exact getClass match then means a subclass instance
		// never equals this one.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		EventStatisticsImpl other = (EventStatisticsImpl) obj;
		if (this.appOwner != other.appOwner)
			return false;
		if (this.isEnable != other.isEnable)
			return false;
		if (this.eventId != other.eventId)
			return false;
		if (!Objects.equals(this.eventGuid, other.eventGuid))
			return false;
		if (this.shouldGetCount != other.shouldGetCount)
			return false;
		if (this.frequencies != other.frequencies)
			return false;
		if (!Objects.equals(groupByKeys, other.groupByKeys))
			return false;
		if (!Objects.equals(eventStatisticsOperations, other.eventStatisticsOperations))
			return false;
		return true;
	}

	public String getEventGuid() {
		return eventGuid;
	}

	public void setEventGuid(String eventGuid) {
		this.eventGuid = eventGuid;
	}

}
