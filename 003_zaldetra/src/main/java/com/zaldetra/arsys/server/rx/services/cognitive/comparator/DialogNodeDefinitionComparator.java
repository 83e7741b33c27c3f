/*
 * Computes the changes between a base and a working dialog node definition by delegating to nested
 * comparators. The outer compare matches slots by slot id through an identifiable-list comparator,
 * which hands each matched pair to SlotComparator, then compares the request clarification phrase.
 * SlotComparator fans a slot pair out to six field comparators, first setting each one's
 * definition id to the slot id. The default chat answer and prompt options comparators keep that
 * id as mutable state, so setDefinitionId must come before compare, and the one SlotComparator
 * instance and its sub-comparators are reused for every slot pair.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.comparator;

import com.zaldetra.arsys.rx.services.chat.domain.ChatDefaultValue;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeSlot;
import com.zaldetra.arsys.rx.services.chat.domain.LabelValuePair;
import com.zaldetra.arsys.rx.services.chat.domain.PromptOptions;
import com.zaldetra.arsys.server.rx.services.cognitive.common.ChatDefinitionChange;
import com.zaldetra.arsys.server.rx.services.cognitive.common.PublishedChatDefinitionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.collections.CollectionUtils;

public class DialogNodeDefinitionComparator extends
		AbstractChatDefinitionComparator<DialogNodeDefinition, DialogNodeDefinition> {
	
	/**
	 * Compares one matched pair of slots field by field; the list comparator only pairs a base and
	 * working slot whose slot ids are equal, so the base slot id identifies both.
	 */
	public class SlotComparator extends AbstractChatDefinitionComparator<DialogNodeSlot, DialogNodeSlot> {

		private ComparableObjectComparator<String> slotPromptComparator;
		private SlotPromptOptionsComparator slotPromptOptionsComparator;
		private SlotDefaultChatAnswerComparator slotDefaultChatAnswerComparator;
		private ComparableObjectComparator<Boolean> slotDoesNeedDefaultValueConfirmation;
		private ComparableObjectComparator<String> slotConditionComparator;
		private ComparableObjectComparator<Boolean> slotDoesDisplayPromptOptionsComparator;

		protected SlotComparator() {
			// Uses DIALOGNODE directly, the same value as the outer static definitionType that the
			// sibling comparators pass.
			super(PublishedChatDefinitionInfo.DefinitionType.DIALOGNODE, slotDefinitionName);
			slotPromptComparator = new ComparableObjectComparator<>(definitionType,
					promptSlotDefinitionName);
			slotDoesNeedDefaultValueConfirmation = new ComparableObjectComparator<>(definitionType,
					doesNeedDefaultValueConfirmationSlotDefinitionName);
			slotPromptOptionsComparator = new SlotPromptOptionsComparator();
			slotDefaultChatAnswerComparator = new SlotDefaultChatAnswerComparator();
			slotConditionComparator = new ComparableObjectComparator<>(definitionType,
					conditionSlotDefinitionName);
			slotDoesDisplayPromptOptionsComparator = new ComparableObjectComparator<>(definitionType,
					doesDisplayPromptOptionsSlotDefinitionName);
		}

		@Override
		public List<ChatDefinitionChange> compare(DialogNodeSlot baseObj, DialogNodeSlot workingObj) {
			List<ChatDefinitionChange> comparisionResultList = new ArrayList<>();
			// baseObj must be non-null because its slot id is read before any field is compared.
			String slotId = baseObj.getSlotId();
			// Every sub-comparator is re-tagged with this slot id first, because the instances are
			// shared across all slots and would otherwise report under the previously compared
			// slot.
			slotPromptComparator.setDefinitionId(slotId);
			slotDoesNeedDefaultValueConfirmation.setDefinitionId(slotId);
			slotDefaultChatAnswerComparator.setDefinitionId(slotId);
			slotPromptOptionsComparator.setDefinitionId(slotId);
			slotConditionComparator.setDefinitionId(slotId);
			slotDoesDisplayPromptOptionsComparator.setDefinitionId(slotId);
			// Results are concatenated in a fixed order: prompt, default-value confirmation,
			// default chat answer, prompt options, condition, then display of prompt options.
			comparisionResultList.addAll(slotPromptComparator.compare(baseObj.getPrompt(),
					workingObj.getPrompt()));
			comparisionResultList.addAll(slotDoesNeedDefaultValueConfirmation
					.compare(baseObj.getDoesNeedDefaultValueConfirmation(), workingObj.getDoesNeedDefaultValueConfirmation()));
			comparisionResultList.addAll(slotDefaultChatAnswerComparator.compare(baseObj.getDefaultChatAnswer(),
					workingObj.getDefaultChatAnswer()));
			comparisionResultList
					.addAll(slotPromptOptionsComparator.compare(baseObj.getPromptOptions(), workingObj.getPromptOptions()));
			comparisionResultList.addAll(
					slotConditionComparator.compare(baseObj.getCondition(), workingObj.getCondition()));
			comparisionResultList.addAll(slotDoesDisplayPromptOptionsComparator.compare(baseObj.getDoesDisplayPromptOptions(),
					workingObj.getDoesDisplayPromptOptions()));
			return comparisionResultList;
		}

		@Override
		protected String getIdentifierId(DialogNodeSlot definition) {
			return definition.getSlotId();
		}

	}
	
	/**
	 * Reports at most one change for a slot's default chat answer, covering the whole value object
	 * rather than each differing field.
	 */
	public class SlotDefaultChatAnswerComparator extends AbstractChatDefinitionComparator<ChatDefaultValue, ChatDefaultValue>{
		/**
		 * Slot id set by SlotComparator before each compare and returned as the identifier for any
		 * change.
		 */
		private String definitionId;
		protected SlotDefaultChatAnswerComparator() {
			super(definitionType, defaultChatAnswerSlotDefinitionName);
		}

		@Override
		public List<ChatDefinitionChange> compare(ChatDefaultValue baseDefaultChatAnswer, ChatDefaultValue targetDefaultChatAnswer) {
			List<ChatDefinitionChange> comparisionResultList = new ArrayList<>();
			// Exactly one side null counts as a change; both null leaves this false and nothing is
			// reported.
			boolean shouldCreateResult = (baseDefaultChatAnswer !=null && targetDefaultChatAnswer ==null)||
					(baseDefaultChatAnswer ==null && targetDefaultChatAnswer!=null);
			if(baseDefaultChatAnswer!=null && targetDefaultChatAnswer!=null) {
				ChatDefaultValue.DefaultValueType baseType = baseDefaultChatAnswer.getType();
				ChatDefaultValue.DefaultValueType targetType = targetDefaultChatAnswer.getType();
				// Null-tolerant equality: two null types count as equal, one null type does not.
				boolean isTypeEqual = (baseType==null && targetType==null)||
						(baseType!=null && targetType!=null && targetType.equals(baseType));
				String baseValue =baseDefaultChatAnswer.getValue();
				String targetValue = targetDefaultChatAnswer.getValue();
				boolean isValueEqual = (baseValue==null && targetValue==null)||
						(baseValue!=null && targetValue!=null && targetValue.equals(baseValue));
				List<String> baseValues = baseDefaultChatAnswer.getValues();
				List<String> targetValues = targetDefaultChatAnswer.getValues();
				// The values lists compare as multisets: ["a","b"] against ["b","a"] is equal,
				// ["a"] against ["a","a"] is not; a null list equals only another null list, so
				// null against an empty list is a change.
				boolean isAnyNull = baseValues==null || targetValues==null;
				boolean isEntitiesSizeEqual = isAnyNull? (baseValues==targetValues) : CollectionUtils.isEqualCollection(baseValues, targetValues);
				shouldCreateResult = !isTypeEqual || !isValueEqual || !isEntitiesSizeEqual;
			}
			if(shouldCreateResult) {
				// Both whole objects are passed, with null for an absent side, so one call covers
				// every differing field.
				createComparisionResult(comparisionResultList, baseDefaultChatAnswer, targetDefaultChatAnswer);;
			}
			return comparisionResultList;
		}

		@Override
		protected String getIdentifierId(ChatDefaultValue definition) {
			// Ignores its argument and returns the slot id last set, which is null until
			// setDefinitionId has been called.
			return definitionId;
		}

		public void setDefinitionId(String definitionId) {
			this.definitionId = definitionId;
		}
		
	}
	
	/**
	 * Reports at most one change for a slot's prompt options when the option source, the entity
	 * list or the label-value pair list differs.
	 */
	public class SlotPromptOptionsComparator extends AbstractChatDefinitionComparator<PromptOptions, PromptOptions>{
		private String definitionId;

		protected SlotPromptOptionsComparator() {
			super(definitionType, promptOptionsSlotDefinitionName);
		}

		@Override
		public List<ChatDefinitionChange> compare(PromptOptions basePromptOptions, PromptOptions workinPromptOptions) {
			List<ChatDefinitionChange> comparisionResultList = new ArrayList<>();
			boolean shouldCreateResult = (basePromptOptions !=null && workinPromptOptions ==null)||
					(basePromptOptions ==null && workinPromptOptions!=null);
			if(basePromptOptions!=null && workinPromptOptions!=null) {
				PromptOptions.OptionSource baseOptionSource = basePromptOptions.getOptionSource();
				PromptOptions.OptionSource targetOptionSource = workinPromptOptions.getOptionSource();
				boolean isOptionSourceEqual = (baseOptionSource==null && targetOptionSource==null) ||
						(baseOptionSource!=null && targetOptionSource!=null && targetOptionSource.equals(baseOptionSource));
				List<String> baseEntities = basePromptOptions.getEntities();
				List<String> targetEntities = workinPromptOptions.getEntities();
				// Order-insensitive multiset comparison. If either list is null, they are equal only
				// when both are null.
				boolean isEntitiesSizeEqual = (baseEntities==null || targetEntities==null)? (baseEntities==targetEntities) : CollectionUtils.isEqualCollection(baseEntities, targetEntities);
				List<LabelValuePair> baseLabelValuePairs = basePromptOptions.getLabelValuePairs();
				List<LabelValuePair> targetLabelValuePairs = workinPromptOptions.getLabelValuePairs();
				// Label-value pairs follow the same multiset rule as entities, so equality here
				// rests on LabelValuePair's equals and hashCode.
				boolean isLabelValuePairsSizeEqual = (baseLabelValuePairs==null || targetLabelValuePairs==null)? (baseLabelValuePairs==targetLabelValuePairs) : CollectionUtils.isEqualCollection(baseLabelValuePairs, targetLabelValuePairs);
				shouldCreateResult = !isOptionSourceEqual || !isEntitiesSizeEqual ||
						!isLabelValuePairsSizeEqual;
			}
			if(shouldCreateResult) {
				createComparisionResult(comparisionResultList, basePromptOptions, workinPromptOptions);;
			}
			return comparisionResultList;
		}

		@Override
		protected String getIdentifierId(PromptOptions definition) {
			// Returns the slot id last set through setDefinitionId, whatever the argument.
			return definitionId;
		}

		public void setDefinitionId(String definitionId) {
			this.definitionId = definitionId;
		}
	}

	/**
	 * Static so the inner comparators' constructors can pass it to their superclass.
	 */
	private static final PublishedChatDefinitionInfo.DefinitionType definitionType = PublishedChatDefinitionInfo.DefinitionType.DIALOGNODE;

	private static final String dailogNodeDefinitionName = DialogNodeDefinition.class.getSimpleName();
	public static final String requestClarificationPhraseDailogNodeDefinitionName = dailogNodeDefinitionName
			+ ".requestClarificationPhrase";

	/**
	 * Names are built from the simple class name, so slotDefinitionName is
	 * "DialogNodeDefinition.slot" and promptSlotDefinitionName is
	 * "DialogNodeDefinition.slot.prompt"; each is passed as the definition name of one comparator.
	 */
	public static final String slotDefinitionName = dailogNodeDefinitionName + ".slot";
	public static final String defaultChatAnswerSlotDefinitionName = slotDefinitionName + ".defaultChatAnswer";
	public static final String promptOptionsSlotDefinitionName = slotDefinitionName + ".promptOptions";
	public static final String promptSlotDefinitionName = slotDefinitionName + ".prompt";
	public static final String doesNeedDefaultValueConfirmationSlotDefinitionName = slotDefinitionName
			+ ".doesNeedDefaultValueConfirmation";
	public static final String conditionSlotDefinitionName = slotDefinitionName + ".condition";
	public static final String doesDisplayPromptOptionsSlotDefinitionName = slotDefinitionName
			+ ".doesDisplayPromptOptions";

	IdentifiableDefintionListComparator<DialogNodeSlot> slotListComparator;
	ComparableObjectComparator<String> requestClarificationPhraseComparator;

	protected DialogNodeDefinitionComparator() {
		super(definitionType, dailogNodeDefinitionName);
		// Slots are matched by slot id; a null slot yields the empty string instead of throwing.
		Function<DialogNodeSlot, String> idEvaluator = (DialogNodeSlot def) -> def != null? def.getSlotId() : "";
		slotListComparator = new IdentifiableDefintionListComparator<>(
				definitionType, slotDefinitionName, new SlotComparator(), idEvaluator);
		requestClarificationPhraseComparator = new ComparableObjectComparator<>(
				definitionType, requestClarificationPhraseDailogNodeDefinitionName);
	}

	@Override
	protected String getIdentifierId(DialogNodeDefinition def) {
		// Identifies a node by its guid, with the empty string for a null node.
		return def != null? def.getGuid() : "";
	}

	@Override
	public List<ChatDefinitionChange> compare(DialogNodeDefinition baseObj, DialogNodeDefinition workingObj) {
		List<ChatDefinitionChange> comparisionResultList = new ArrayList<>();
		// Both arguments must be non-null; slot changes are appended first, then any request
		// clarification phrase change.
		comparisionResultList.addAll(slotListComparator.compare(baseObj.getSlots(), workingObj.getSlots()));
		// The phrase comparator is tagged with the working definition's guid.
		requestClarificationPhraseComparator.setDefinitionId(workingObj.getGuid());
		comparisionResultList.addAll(requestClarificationPhraseComparator.compare(baseObj.getRequestClarificationPhrase(), workingObj.getRequestClarificationPhrase()));
		return comparisionResultList;
	}

}
