package com.zaldetra.arsys.server.rx.services.cognitive.comparator;

import com.zaldetra.arsys.server.rx.services.cognitive.common.ChatDefinitionChange;
import com.zaldetra.arsys.server.rx.services.cognitive.common.PublishedChatDefinitionInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Comparator for list objects
 */
public class ListComparator<T> extends AbstractChatDefinitionComparator<List<T>, List<T>> {
	
	/**
	 * Shared by every list this comparator compares; stays null until setDefId is called.
	 */
	private String defId;
	
	/**
	 * Constructor
	 * 
	 * @param definitionType
	 * @param definitionName
	 */
	protected ListComparator(PublishedChatDefinitionInfo.DefinitionType definitionType, String definitionName) {
		super(definitionType, definitionName);
	}
	
	/**
	 * Setter for definition id
	 * @param defId
	 */
	public void setDefId(String defId) {
		this.defId = defId;
	}

	@Override
	protected String getIdentifierId(List<T> definition) {
		// The list argument is ignored, so every change reports the id most recently set through
		// setDefId.
		return defId;
	}

	/**
	 * Create comparison result if the list is added, removed or changed
	 */
	@Override
	public List<ChatDefinitionChange> compare(List<T> baseList, List<T> workingList) {
		final List<ChatDefinitionChange> comparisionResult = new ArrayList<>();
		
		// Null and empty lists count as the same, so null versus empty yields no change.
		if (CollectionUtils.isEmpty(baseList) && CollectionUtils.isEmpty(workingList)) {
			return comparisionResult;
		}
		
		if (CollectionUtils.isNotEmpty(workingList) && CollectionUtils.isEmpty(baseList)) {
			createComparisionResult(comparisionResult, null, workingList);
			return comparisionResult;
		}
		
		if (CollectionUtils.isNotEmpty(baseList) && CollectionUtils.isEmpty(workingList)) {
			createComparisionResult(comparisionResult, baseList, null);
			return comparisionResult;
		}
		
		
		if(CollectionUtils.isNotEmpty(baseList) && CollectionUtils.isNotEmpty(workingList)) {
			// Order is ignored but duplicates count: [a, b, a] equals [a, a, b], while [a, b]
			// differs from [a, a, b].
			final boolean isModified = !checkEquality(baseList, workingList);
			if(isModified) {
				createComparisionResult(comparisionResult, baseList, workingList);
			}
		}

		return comparisionResult;
	}
	
	/**
	 * Compare if two list elements are equals
	 * 
	 * @param baseList
	 * @param workingList
	 * @return true if both collections contain the same elements with the same cardinalities,
	 *         false otherwise
	 */
	protected boolean checkEquality(List<T> baseList, List<T> workingList){
		return CollectionUtils.isEqualCollection(baseList, workingList);
	}
}
