/*
 * Base class for comparators that report differences as ChatDefinitionChange lists. It stores the
 * definition type and name given by a subclass, and it provides createComparisionResult, which
 * subclasses call once for each difference and which gets the id from the subclass's
 * getIdentifierId.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.comparator;

import com.zaldetra.arsys.server.rx.services.cognitive.common.ChatDefinitionChange;
import com.zaldetra.arsys.server.rx.services.cognitive.common.PublishedChatDefinitionInfo.ActionType;
import com.zaldetra.arsys.server.rx.services.cognitive.common.PublishedChatDefinitionInfo.DefinitionType;

import java.util.List;

public abstract class AbstractChatDefinitionComparator<T, V> implements ObjectComparator<T, List<ChatDefinitionChange>> {

	private DefinitionType definitionType;
	private String definitionName;
	
	protected AbstractChatDefinitionComparator(DefinitionType definitionType, String definitionName) {
		this.definitionType = definitionType;
		this.definitionName= definitionName;
	}
	
	/**
	 * With base null, the action is ADDED and the id comes from the working object. With working
	 * null, it is REMOVED and the id comes from the base object. With both present, it is MODIFIED
	 * and the id comes from the base. If both are null, an ADDED entry is still made and
	 * getIdentifierId receives null, so callers check for that case first.
	 */
	protected void createComparisionResult(List<ChatDefinitionChange> comparisionResultList, V baseObj, V workingObj) {
		ActionType actionType = (baseObj == null ? ActionType.ADDED : 
			(workingObj == null ? ActionType.REMOVED : ActionType.MODIFIED));
		ChatDefinitionChange comparision = new ChatDefinitionChange(getDefinitionType(), 
				getIdentifierId(baseObj != null  ? baseObj : workingObj), getDefinitionName());
		comparision.setOldValue(baseObj);
		comparision.setNewValue(workingObj);
		comparision.setActionType(actionType);
		comparisionResultList.add(comparision);
	}
	
	protected abstract String getIdentifierId(V definition);

	protected String getDefinitionName() {
		return definitionName;
	}

	protected DefinitionType getDefinitionType() {
		return definitionType;
	}
}
