/*
 * Decides whether an entity definition changed between base and working versions by comparing its
 * values, and reports at most one change for the whole entity. Values are matched by their value
 * string through an identifiable-list comparator, which hands matched pairs to
 * EntityValueComparator to compare alternative values and reports unmatched ones as added or
 * removed.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.comparator;

import com.zaldetra.arsys.rx.services.chat.domain.EntityDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.EntityValue;
import com.zaldetra.arsys.server.rx.services.cognitive.common.ChatDefinitionChange;
import com.zaldetra.arsys.server.rx.services.cognitive.common.PublishedChatDefinitionInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.collections.CollectionUtils;

public class EntityDefinitionComparator extends AbstractChatDefinitionComparator<EntityDefinition, EntityDefinition> {
	
	public class EntityValueComparator extends AbstractChatDefinitionComparator<EntityValue, EntityValue>{
        Function<EntityValue, String> idEvalutor;
        
		protected EntityValueComparator(PublishedChatDefinitionInfo.DefinitionType definitionType, String definitionName, Function<EntityValue, String> idEvalutor) {
			super(definitionType, definitionName);
			this.idEvalutor = idEvalutor;
		}

		@Override
		public List<ChatDefinitionChange> compare(EntityValue baseEntityValue, EntityValue targetEntityValue) {
			List<ChatDefinitionChange> entityValueResult = new ArrayList<>();
			List<String> targetAlternativeValues = targetEntityValue.getAlternativeValues();
			// The base alternatives are copied because matched entries are removed from the copy
			// during the scan, leaving the entity value itself unchanged.
			List<String> baseAlternativeValues= new ArrayList<>(baseEntityValue.getAlternativeValues());
			boolean isModified = false;
			// Each working alternative must consume one equal base alternative; the first one with
			// no match ends the scan as modified.
			for(String targetAlternativeValue : targetAlternativeValues) {
				boolean isPresent = false;
				Iterator<String> baseAlternativeValueItr = baseAlternativeValues.iterator();
				while(baseAlternativeValueItr.hasNext()) {
					String baseAlternativeValue = baseAlternativeValueItr.next();
					if(baseAlternativeValue.equals(targetAlternativeValue)) {
						isPresent = true;
						baseAlternativeValueItr.remove();
						break;
					}
				}
				if(!isPresent) {
					isModified=true;
					break;
				}
			}
			// Leftover base alternatives also mean a change: base ["x","x"] against working ["x"]
			// leaves one "x", so it is modified, while order alone, ["x","y"] against ["y","x"],
			// is not.
			isModified = isModified || !baseAlternativeValues.isEmpty();
			if(isModified) {
				createComparisionResult(entityValueResult, baseEntityValue, targetEntityValue);
			}
			return entityValueResult;
		}

		@Override
		protected String getIdentifierId(EntityValue definition) {
			return this.idEvalutor.apply(definition);
		}
		
	}
	
	private static final String entityDefinitionName = EntityDefinition.class.getSimpleName();
	private static final String entityValuesDefinitionName = entityDefinitionName + ".values";
	private IdentifiableDefintionListComparator<EntityValue> entityValueListComparator;
	
	public EntityDefinitionComparator() {
		super(PublishedChatDefinitionInfo.DefinitionType.ENTITY, entityDefinitionName);
		// Entity values are identified by their value string; a null value maps to the empty
		// string.
		Function<EntityValue,String> identifierFunc = (EntityValue def) -> def != null? def.getValue() : "" ;
		entityValueListComparator = new IdentifiableDefintionListComparator<EntityValue>(PublishedChatDefinitionInfo.DefinitionType.ENTITY, entityValuesDefinitionName, 
				new EntityValueComparator(PublishedChatDefinitionInfo.DefinitionType.ENTITY, entityValuesDefinitionName+".value", identifierFunc), identifierFunc);
	}

	@Override
	protected String getIdentifierId(EntityDefinition entity) {
		return entity != null? entity.getGuid() : "";
	}

	@Override
	public List<ChatDefinitionChange> compare(EntityDefinition baseObj, EntityDefinition workingObj) {
		List<ChatDefinitionChange> chatDefinitionChangeList = new ArrayList<>();
		List<ChatDefinitionChange> entityValueChanges = entityValueListComparator.compare(baseObj.getValues(), workingObj.getValues());
		// Value-level changes serve only as a signal; they are dropped, and a single change for
		// the whole base and working entity is returned.
		if(CollectionUtils.isNotEmpty(entityValueChanges)) {
			createComparisionResult(chatDefinitionChangeList, baseObj, workingObj);
		}
		return chatDefinitionChangeList;
	}
}
