/*
 * Compares two Comparable values and reports at most one change. The change id comes from a value
 * set through setDefinitionId, because the values themselves carry no id.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.comparator;

import com.zaldetra.arsys.server.rx.services.cognitive.common.ChatDefinitionChange;
import com.zaldetra.arsys.server.rx.services.cognitive.common.PublishedChatDefinitionInfo;

import java.util.ArrayList;
import java.util.List;

public class ComparableObjectComparator<T extends Comparable<T>> extends AbstractChatDefinitionComparator<T, T> {
	
	/**
	 * Stays null unless setDefinitionId is called before compare, and createComparisionResult then
	 * records that null as the id.
	 */
	private String definitionId;
	
	/**
	 * The constructor is protected, so only subclasses and classes in this package can create
	 * instances.
	 */
	protected ComparableObjectComparator(PublishedChatDefinitionInfo.DefinitionType definitionType, String definitionName) {
		super(definitionType, definitionName);
	}

	/**
	 * The same reference, including two nulls, gives an empty list. Only base null gives ADDED,
	 * and only working null gives REMOVED. Otherwise compareTo decides: for example, "a" against
	 * "b" gives -1 and one MODIFIED entry, while equal values give an empty list.
	 */
	@Override
	public List<ChatDefinitionChange> compare(T baseObj, T workingObj) {
		List<ChatDefinitionChange> comparisionResult = new ArrayList<>();
		if (baseObj == workingObj) {			
			return comparisionResult;
		}
		if (baseObj == null && workingObj != null) {
			createComparisionResult(comparisionResult, null, workingObj);
			return comparisionResult;
		}
		
		if (baseObj != null && workingObj == null) {
			createComparisionResult(comparisionResult, baseObj, null);
			return comparisionResult;
		}
		
		if (baseObj.compareTo(workingObj) != 0) {
			createComparisionResult(comparisionResult, baseObj, workingObj);
		}
		return comparisionResult;
	}

	@Override
	protected String getIdentifierId(T definition) {		
		return this.definitionId;
	}
	
	public void setDefinitionId(String definitionId) {
		this.definitionId = definitionId;
	}

}
