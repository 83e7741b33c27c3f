/*
 * Writes recorded ChatDefinitionChange entries back onto a ChatDefinition and returns the same
 * ChatDefinition reference. It sets intent names and examples, entity attributes, a dialog node's
 * clarification phrase and slot settings on the objects reached through its getters.
 * mergeChatDefinition runs three restore steps in a fixed order: intents, then entities, then
 * dialog nodes. Each step keeps only changes of its own DefinitionType and matches them to a
 * definition by id: an intent or entity guid, a dialog node guid, or a slot id. Changes are
 * applied in list order, so a later change to the same attribute overwrites an earlier one.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.merger;

import static com.zaldetra.arsys.server.rx.services.cognitive.common.PublishedChatDefinitionInfo.ActionType.REMOVED;
import static com.zaldetra.arsys.server.rx.services.cognitive.common.PublishedChatDefinitionInfo.DefinitionType.DIALOGNODE;
import static com.zaldetra.arsys.server.rx.services.cognitive.common.PublishedChatDefinitionInfo.DefinitionType.ENTITY;
import static com.zaldetra.arsys.server.rx.services.cognitive.common.PublishedChatDefinitionInfo.DefinitionType.INTENT;
import static com.zaldetra.arsys.server.rx.services.cognitive.comparator.DialogNodeDefinitionComparator.conditionSlotDefinitionName;
import static com.zaldetra.arsys.server.rx.services.cognitive.comparator.DialogNodeDefinitionComparator.defaultChatAnswerSlotDefinitionName;
import static com.zaldetra.arsys.server.rx.services.cognitive.comparator.DialogNodeDefinitionComparator.doesDisplayPromptOptionsSlotDefinitionName;
import static com.zaldetra.arsys.server.rx.services.cognitive.comparator.DialogNodeDefinitionComparator.doesNeedDefaultValueConfirmationSlotDefinitionName;
import static com.zaldetra.arsys.server.rx.services.cognitive.comparator.DialogNodeDefinitionComparator.promptOptionsSlotDefinitionName;
import static com.zaldetra.arsys.server.rx.services.cognitive.comparator.DialogNodeDefinitionComparator.promptSlotDefinitionName;
import static com.zaldetra.arsys.server.rx.services.cognitive.comparator.DialogNodeDefinitionComparator.requestClarificationPhraseDailogNodeDefinitionName;
import static com.zaldetra.arsys.server.rx.services.cognitive.comparator.DialogNodeDefinitionComparator.slotDefinitionName;
import static com.zaldetra.arsys.server.rx.services.cognitive.comparator.IntentDefinitionComparator.intentExamplesDefinitionName;
import static com.zaldetra.arsys.server.rx.services.cognitive.comparator.IntentDefinitionComparator.intentNameDefinitionName;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.chat.domain.ChatDefaultValue;
import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeSlot;
import com.zaldetra.arsys.rx.services.chat.domain.EntityDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.EntityValue;
import com.zaldetra.arsys.rx.services.chat.domain.IntentDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.IntentExample;
import com.zaldetra.arsys.rx.services.chat.domain.PromptOptions;
import com.zaldetra.arsys.server.rx.services.cognitive.common.ChatDefinitionChange;
import com.zaldetra.arsys.server.rx.services.cognitive.common.PublishedChatDefinitionInfo;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;

/**
 * Stateless static helper; its only field is the logger, so its methods can be called from any
 * thread without shared mutable state here.
 */
public class ChatDefinitionMergeHelper {
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ChatDefinitionMergeHelper.class);

    /**
     * When the change list is null or empty, or the definition is null, nothing is touched and the
     * argument is returned as is, so callers always get back the reference they passed in.
     */
    public static ChatDefinition mergeChatDefinition(ChatDefinition chatDefinition, List<ChatDefinitionChange> chatDefinitionChanges) {
        // Both guards are needed: the restore steps stream over chatDefinitionChanges and read
        // lists from chatDefinition.
        if (CollectionUtils.isNotEmpty(chatDefinitionChanges) && chatDefinition != null) {
            LOGGER.info("The ChatDefinition merging is initiated for service '{}'.", chatDefinition.getName());

            /**
             * restore Intent configurations from chat definition changes to chat definition
             * Intent configurations include Name and Examples.
             */
            List<IntentDefinition> intentDefinitions = chatDefinition.getIntentDefinitions();
            // Both lists are read before any restore step runs; the steps only call setters on
            // list elements and never replace the lists themselves.
            List<EntityDefinition> entityDefinitions = chatDefinition.getEntityDefinitions();
            restoreIntentConfigurations(intentDefinitions, chatDefinitionChanges);

            /**
             * restore EntityAnswerVariances configurations from chat definition changes to chat definition
             * EntityAnswerVariances configurations include Values, Name, Description, Type and IsDynamicField.
             */
            restoreEntityAnswerVariances(entityDefinitions, chatDefinitionChanges);

            // Restore Dialog Node configurations.
            restoreDialogNodeConfigurations(chatDefinition, chatDefinitionChanges);
        } else {
            LOGGER.debug("ChatDefinition merging is skiped.");
        }
        return chatDefinition;
    }

    /**
     * For each intent, scans the full change list for INTENT changes whose definition id equals
     * the intent guid. A name change is applied for any action type, while an examples change is
     * skipped when its action is REMOVED.
     */
    private static void restoreIntentConfigurations(List<IntentDefinition> intentDefinitions, List<ChatDefinitionChange> chatDefinitionChanges) {

        // restore intents configurations
        for (IntentDefinition intentDefinition : intentDefinitions) {
            // get intent changes based on intent Id.
            List<ChatDefinitionChange> intentChangedefs = getFilteredDefinitionsByDefTypeAndId(chatDefinitionChanges, INTENT, intentDefinition.getGuid());
            // An intent with no matching change keeps all its current values.
            if (CollectionUtils.isNotEmpty(intentChangedefs)) {
                for (ChatDefinitionChange chatDefinitionChange : intentChangedefs) {
                    LOGGER.debug("The intent id '{}' is {} for attribute name {}.",
                            intentDefinition.getGuid(), chatDefinitionChange.getActionType(),
                            chatDefinitionChange.getAttributeName());
                    // Attribute names are compared by calling equals on the change's value, so
                    // every matched change needs a non-null attribute name.
                    if (chatDefinitionChange.getAttributeName().equals(intentNameDefinitionName)) {
                        intentDefinition.setName((String) chatDefinitionChange.getNewValue());
                    } else if (chatDefinitionChange.getAttributeName().equals(intentExamplesDefinitionName)
                            && !REMOVED.equals(chatDefinitionChange.getActionType())) {
                        // The new value is cast to a list of plain strings, and the built list
                        // replaces the intent's examples instead of being merged into them. For
                        // example, ["reset password", "forgot password"] gives exactly two
                        // IntentExample objects, whatever examples were there before.
                        List<String> intentExampleList = (List<String>) chatDefinitionChange.getNewValue();
                        List<IntentExample> examples = new ArrayList<>();
                        intentExampleList.forEach((obj) -> {
                            IntentExample intentExample = IntentExample.createIntentExample(obj);
                            examples.add(intentExample);
                        });
                        intentDefinition.setExamples(examples);
                    }
                }
            }
        }
    }

    /**
     * For each entity, groups ENTITY changes by definition id and applies those keyed by the
     * entity guid. The grouping is rebuilt from the whole change list on every pass of the loop.
     */
    private static void restoreEntityAnswerVariances(List<EntityDefinition> entityDefinitions,
            List<ChatDefinitionChange> chatDefinitionChanges) {
        // restore entity configurations
        for (EntityDefinition workingEntityDefinition : entityDefinitions) {
            // get entity changes based on entity Id.
            Map<String, List<ChatDefinitionChange>> filteredIdAndDefinitionsMap = getFilteredIdAndDefinitionsMapByDefType(chatDefinitionChanges, ENTITY);

            // An empty grouping means the change list holds no ENTITY changes, so this entity is
            // skipped.
            if (filteredIdAndDefinitionsMap == null || filteredIdAndDefinitionsMap.isEmpty()) {
                continue;
            }

            // A null result means no change targets this entity, and it keeps its current values.
            List<ChatDefinitionChange> chatDefinitionChangeList = filteredIdAndDefinitionsMap.get(workingEntityDefinition.getGuid());

            if (chatDefinitionChangeList == null) {
                continue;
            }

            for (ChatDefinitionChange chatDefinitionChange : chatDefinitionChangeList) {
                LOGGER.debug("The entity is {}. Entity ID: {}, Entity Name : {}.",
                        chatDefinitionChange.getActionType(), workingEntityDefinition.getGuid(),
                        workingEntityDefinition.getName());
                LOGGER.debug("The entity ChatDefinitionChange : {}.", chatDefinitionChange);
                // Both values are cast to attribute maps, such as the keys name, description,
                // type, isDynamicField and values read below.
                Map<String, Object> newEntityObj = (Map<String, Object>) chatDefinitionChange.getNewValue();
                Map<String, Object> oldEntityObj = (Map<String, Object>) chatDefinitionChange.getOldValue();
                // A change counts only when its old value exists and its isDynamicField matches
                // the entity's current flag. Unboxing needs that key to hold a non-null Boolean.
                // Example: the entity has true and the old map has false, so the change is
                // ignored.
                boolean isCatalogEntityDynamicFieldEqual = (oldEntityObj != null)
                        ? workingEntityDefinition.getIsDynamicField() == ((Boolean) oldEntityObj.get("isDynamicField")).booleanValue()
                        : false;
                
                // A change with no new value, or one that fails the flag check, leaves the entity
                // unchanged.
                if (newEntityObj != null && isCatalogEntityDynamicFieldEqual) {
                    // When values is absent, the entity's existing values stay, although the other
                    // four fields below are still overwritten.
                    Object values = newEntityObj.get("values");
                    if (values != null) {
                        // The values arrive as generic JSON structures, such as maps and lists. A
                        // serialize-then-deserialize round trip turns them into typed EntityValue
                        // objects.
                        String entityJson = ObjectUtils.serializeJsonString(values);
                        List<EntityValue> modifiedValues = ObjectUtils.deserializeJsonString(entityJson,
                                new TypeReference<List<EntityValue>>() {
                                });
                        workingEntityDefinition.setValues(modifiedValues);
                    }

                    // These four fields are copied straight from the map, so a key missing from
                    // the new value sets the field to null.
                    workingEntityDefinition.setName((String) newEntityObj.get("name"));
                    workingEntityDefinition.setDescription((String) newEntityObj.get("description"));
                    workingEntityDefinition.setType((String) newEntityObj.get("type"));
                    workingEntityDefinition.setIsDynamicField((Boolean) newEntityObj.get("isDynamicField"));
                }
            }
        }
    }

    /**
     * Groups DIALOGNODE changes by definition id once. It then applies changes keyed by a node
     * guid to the node's clarification phrase, and changes keyed by a slot id to that slot's
     * settings. Node guids and slot ids are looked up in one shared map.
     */
    private static void restoreDialogNodeConfigurations(ChatDefinition chatDefinition,
            List<ChatDefinitionChange> chatDefinitionChanges) {
        List<DialogNodeDefinition> dialogNodeDefinitionList = chatDefinition.getDialogNodeDefinitions();

        // With no dialog nodes there is nothing to update, so the grouping is never built.
        if (CollectionUtils.isEmpty(dialogNodeDefinitionList)) {
            LOGGER.debug("The dialog node changes is empty.");
            return;
        }

        Map<String, List<ChatDefinitionChange>> filteredIdAndDefinitionsMap = getFilteredIdAndDefinitionsMapByDefType(chatDefinitionChanges, DIALOGNODE);
        
        for (DialogNodeDefinition dialogNodeDefinition : dialogNodeDefinitionList) {

            // No entry means no node-level change for this node, but its slots are still processed
            // below.
            List<ChatDefinitionChange> chatDefinitionChangeObjList = filteredIdAndDefinitionsMap.get(dialogNodeDefinition.getGuid());
            if (CollectionUtils.isNotEmpty(chatDefinitionChangeObjList)) {

                chatDefinitionChangeObjList.forEach((change) -> {

                    // Only non-null requestClarificationPhrase changes are applied at node level;
                    // a change to another attribute under a node guid is ignored here.
                    if (change.getAttributeName().equals(requestClarificationPhraseDailogNodeDefinitionName) && change.getNewValue() != null) {
                        LOGGER.debug("The requestClarificationPhrase DailogNodeDefinition of dialog {} is merged from {} to {}.",
                                change.getDefinitionId(), change.getOldValue(), change.getNewValue());
                        dialogNodeDefinition.setRequestClarificationPhrase((String) change.getNewValue());
                    }
                });
            }

            // Slots are visited even when the node itself had no changes.
            List<DialogNodeSlot> dialogNodeSlotList = dialogNodeDefinition.getSlots();
            if (CollectionUtils.isEmpty(dialogNodeSlotList)) {
                continue;
            }

            for (DialogNodeSlot workingDialogNodeSlot : dialogNodeSlotList) {

                // The variable is reused: the same grouped map is now queried by slot id instead
                // of node guid.
                chatDefinitionChangeObjList = filteredIdAndDefinitionsMap.get(workingDialogNodeSlot.getSlotId());

                if (CollectionUtils.isNotEmpty(chatDefinitionChangeObjList)) {

                    chatDefinitionChangeObjList.forEach((chatDefinitionChangeObj) -> {

                        // getIsRequired is negated directly, so it must not return null. A
                        // question can be dropped only from an optional slot that no other slot
                        // depends on.
                        boolean canExcludeQuestion = !workingDialogNodeSlot.getIsRequired()
                                && CollectionUtils.isEmpty(workingDialogNodeSlot.getDependentSlots());
                        // A REMOVED change to the slot itself only clears doesIncludeQuestion; the
                        // slot stays in the node's slot list.
                        if (canExcludeQuestion
                                && chatDefinitionChangeObj.getAttributeName().equals(slotDefinitionName)
                                && REMOVED.equals(chatDefinitionChangeObj.getActionType())) {
                            LOGGER.debug("The question of slot id {} is excluded.", chatDefinitionChangeObj.getDefinitionId());
                            workingDialogNodeSlot.setDoesIncludeQuestion(false);
                        } else if (chatDefinitionChangeObj.getAttributeName().equals(doesDisplayPromptOptionsSlotDefinitionName)) {
                            LOGGER.debug("The doesDisplayPromptOptions of slot id {} is merged from {} to {}.",
                                    chatDefinitionChangeObj.getDefinitionId(),
                                    workingDialogNodeSlot.getDoesDisplayPromptOptions(),
                                    chatDefinitionChangeObj.getNewValue());
                            // The cast accepts a null new value, which clears the flag on the
                            // slot.
                            workingDialogNodeSlot.setDoesDisplayPromptOptions((Boolean) chatDefinitionChangeObj.getNewValue());

                        } else if (chatDefinitionChangeObj.getAttributeName().equals(promptOptionsSlotDefinitionName)) {
                            Object promptOptionsObj = chatDefinitionChangeObj.getNewValue();
                            if (promptOptionsObj != null) {
                                // convertValue maps the generic new value onto PromptOptions. A
                                // null new value is skipped, so the existing options are kept.
                                PromptOptions promptOptions = new ObjectMapper().convertValue(promptOptionsObj, PromptOptions.class);
                                LOGGER.debug("The promptOptions of slot {} is merged from {} to {}.",
                                        chatDefinitionChangeObj.getDefinitionId(),
                                        workingDialogNodeSlot.getPromptOptions(),
                                        chatDefinitionChangeObj.getNewValue());
                                workingDialogNodeSlot.setPromptOptions(promptOptions);
                            }
                        } else if (chatDefinitionChangeObj.getAttributeName().equals(promptSlotDefinitionName)) {
                            LOGGER.debug("The prompt of slot {} is merged from {} to {}.",
                                    chatDefinitionChangeObj.getDefinitionId(),
                                    workingDialogNodeSlot.getPrompt(),
                                    chatDefinitionChangeObj.getNewValue());
                            // The prompt is set even when the new value is null.
                            workingDialogNodeSlot.setPrompt((String) chatDefinitionChangeObj.getNewValue());

                        } else if (chatDefinitionChangeObj.getAttributeName().equals(conditionSlotDefinitionName)) {
                            LOGGER.debug("The condition of slot {} is merged from {} to {}.",
                                    chatDefinitionChangeObj.getDefinitionId(),
                                    workingDialogNodeSlot.getCondition(),
                                    chatDefinitionChangeObj.getNewValue());
                            // Like the prompt, the condition is overwritten with the new value,
                            // including null.
                            workingDialogNodeSlot.setCondition((String) chatDefinitionChangeObj.getNewValue());

                        } else if (chatDefinitionChangeObj.getAttributeName().equals(defaultChatAnswerSlotDefinitionName)) {
                            Object defaultChatAnswerObj = chatDefinitionChangeObj.getNewValue();
                            if (defaultChatAnswerObj != null) {
                                ChatDefaultValue defaultChatAnswer = new ObjectMapper().convertValue(
                                        defaultChatAnswerObj, ChatDefaultValue.class);
                                // The default answer is applied when an old value existed, the new
                                // one carries a value or values, or its type is not CUSTOM.
                                // Example: no old value and a new CUSTOM answer with null value
                                // and values is skipped. When the first three checks are false,
                                // getType must be non-null.
                                boolean canSetValue = chatDefinitionChangeObj.getOldValue() != null
                                        || defaultChatAnswer.getValue() != null
                                        || defaultChatAnswer.getValues() != null
                                        || !defaultChatAnswer.getType().equals(ChatDefaultValue.DefaultValueType.CUSTOM);
                                if (canSetValue) {
                                    LOGGER.debug("The defaultChatAnswer of slot {} is merged from {} to {}.",
                                            chatDefinitionChangeObj.getDefinitionId(),
                                            workingDialogNodeSlot.getDefaultChatAnswer(),
                                            chatDefinitionChangeObj.getNewValue());
                                    workingDialogNodeSlot.setDefaultChatAnswer(defaultChatAnswer);
                                }
                            }
                        } else if (chatDefinitionChangeObj.getAttributeName()
                                .equals(doesNeedDefaultValueConfirmationSlotDefinitionName)) {
                            LOGGER.debug("The doesNeedDefaultValueConfirmation of slot {} is merged from {} to {}.",
                                    chatDefinitionChangeObj.getDefinitionId(),
                                    workingDialogNodeSlot.getDoesNeedDefaultValueConfirmation(),
                                    chatDefinitionChangeObj.getNewValue());
                            // As with doesDisplayPromptOptions, a null new value is passed
                            // straight to the setter.
                            workingDialogNodeSlot
                                    .setDoesNeedDefaultValueConfirmation((Boolean) chatDefinitionChangeObj.getNewValue());

                        }

                    });
                }
            }

        }
    }

    /**
     * Returns a new list, empty when nothing matches. Each change must have a non-null definition
     * type and definition id, because equals is called on them.
     */
    private static List<ChatDefinitionChange> getFilteredDefinitionsByDefTypeAndId(List<ChatDefinitionChange> chatDefinitionChanges,
            PublishedChatDefinitionInfo.DefinitionType definitionType, String id) {
        return chatDefinitionChanges.stream()
                .filter((change) -> change.getDefinitionType().equals(definitionType) && change.getDefinitionId().equals(id))
                .collect(Collectors.toList());
    }

    /**
     * Returns a map from definition id to that id's changes, in the original list order, and an
     * empty map when no change has the type. Collectors.groupingBy throws a NullPointerException
     * if a matching change has a null definition id.
     */
    private static Map<String, List<ChatDefinitionChange>> getFilteredIdAndDefinitionsMapByDefType(List<ChatDefinitionChange> chatDefinitionChanges,
            PublishedChatDefinitionInfo.DefinitionType definitionType) {
        return chatDefinitionChanges.stream()
                .filter((change) -> change.getDefinitionType().equals(definitionType))
                .collect(Collectors.groupingBy(ChatDefinitionChange::getDefinitionId));
    }

}
