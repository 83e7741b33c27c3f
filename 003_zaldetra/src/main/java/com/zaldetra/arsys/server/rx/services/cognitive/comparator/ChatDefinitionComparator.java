package com.zaldetra.arsys.server.rx.services.cognitive.comparator;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.EntityDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.IntentDefinition;
import com.zaldetra.arsys.server.rx.services.cognitive.common.ChatDefinitionChange;
import com.zaldetra.arsys.server.rx.services.cognitive.common.PublishedChatDefinitionInfo;
import com.zaldetra.arsys.server.rx.services.cognitive.merger.ChatDefinitionMergeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.slf4j.Logger;

/**
 * Compares two chat definitions by passing their entity, intent and dialog node lists to three
 * list comparators. Each list comparator matches items by guid and uses a dedicated comparator for
 * each item type. The results are joined into one list, always in the order entities, intents,
 * then dialog nodes. This class adds no change entries of its own.
 */
public class ChatDefinitionComparator extends AbstractChatDefinitionComparator<ChatDefinition, ChatDefinition> {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ChatDefinitionMergeHelper.class);

	IdentifiableDefintionListComparator<EntityDefinition> entityDefinitionListComparator;
	IdentifiableDefintionListComparator<IntentDefinition> intentDefinitionListComparator;
	IdentifiableDefintionListComparator<DialogNodeDefinition> dialogNodeDefinitionListComparator;
	
	public ChatDefinitionComparator() {
		// The whole definition has no DefinitionType, so null is passed; only the name
		// "ChatDefinition" is recorded.
		super(null, ChatDefinition.class.getSimpleName());
		// The guid is the matching key for intents, and a null definition maps to "" instead of
		// throwing. The same rule applies to the entity and dialog node evaluators below.
		Function<IntentDefinition, String> intentIdEvaluator = (IntentDefinition def) -> {
			return (def != null ? def.getGuid() : "");			
		};
		this.intentDefinitionListComparator = new IdentifiableDefintionListComparator<>(PublishedChatDefinitionInfo.DefinitionType.INTENT,
				IntentDefinition.class.getSimpleName(), new IntentDefinitionComparator(), 
				intentIdEvaluator );
		
		Function<EntityDefinition, String> entityIdEvaluator = (EntityDefinition def) -> {
			return (def != null ? def.getGuid() : "");			
		};
		this.entityDefinitionListComparator = new IdentifiableDefintionListComparator<>(PublishedChatDefinitionInfo.DefinitionType.ENTITY,
				EntityDefinition.class.getSimpleName(), new EntityDefinitionComparator(), 
				entityIdEvaluator);
				
		Function<DialogNodeDefinition, String> dialogIdEvaluator = (DialogNodeDefinition def) -> {
			return (def != null ? def.getGuid() : "");			
		};
		this.dialogNodeDefinitionListComparator = new IdentifiableDefintionListComparator<>(PublishedChatDefinitionInfo.DefinitionType.DIALOGNODE,
				DialogNodeDefinition.class.getSimpleName(), new DialogNodeDefinitionComparator(), 
				dialogIdEvaluator);
	}
	
	/**
	 * Both arguments must be non-null, because their list getters are called directly. A null
	 * result from a list comparator is skipped, so the returned list is never null and may be
	 * empty.
	 */
	@Override
	public List<ChatDefinitionChange> compare(ChatDefinition baseObj, ChatDefinition workingObj) {
				 
		List<ChatDefinitionChange> comparisionResult = new ArrayList<>();
		List<ChatDefinitionChange> entityResult = entityDefinitionListComparator.compare(
				baseObj.getEntityDefinitions(), workingObj.getEntityDefinitions());
		if (entityResult != null) {
			comparisionResult.addAll(entityResult);
		}
		List<ChatDefinitionChange> intentResult = intentDefinitionListComparator.compare(
				baseObj.getIntentDefinitions(), workingObj.getIntentDefinitions());
		if (intentResult != null) {
			comparisionResult.addAll(intentResult);
		}
		List<ChatDefinitionChange> dialogResult = dialogNodeDefinitionListComparator.compare(
				baseObj.getDialogNodeDefinitions(), workingObj.getDialogNodeDefinitions());
		if (dialogResult != null) {
			comparisionResult.addAll(dialogResult);
		}
		return comparisionResult;
	}
	
	/**
	 * A whole chat definition has no single id, so an empty string is returned.
	 */
	@Override
	protected String getIdentifierId(ChatDefinition definition) {
		return "";
	}

}
