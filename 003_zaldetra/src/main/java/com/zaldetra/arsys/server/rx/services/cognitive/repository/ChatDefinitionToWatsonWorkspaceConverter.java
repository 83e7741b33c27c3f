/*
 * Converts one ChatDefinition into the intent, entity and dialog node models of the Watson
 * Assistant v1 library, and keeps the results in instance lists that the getters return. A caller
 * builds the converter with a definition, may set the service fields and the main and
 * previous-sibling node ids, then calls convert and reads the getters. Conversion first builds
 * guid-to-name maps for variables, intents and entities. It then walks the dialog node tree
 * recursively and uses those maps to rewrite ${chatContext...} placeholders in conditions and
 * texts. Each definition becomes either one standard node, or a frame node with slot,
 * event-handler and response_condition nodes linked by parent and previousSibling ids. System
 * entities found while rewriting conditions are collected and added to the entities at the end;
 * the result lists are never cleared, so each further convert call appends another full set.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.chat.domain.CharacterChatVariableDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeChatAction;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeDigressionSettings;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeNextStep;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeOutputText;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeResponse;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeSlot;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeSlotHandler;
import com.zaldetra.arsys.rx.services.chat.domain.EntityDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.EntityMention;
import com.zaldetra.arsys.rx.services.chat.domain.EntityValue;
import com.zaldetra.arsys.rx.services.chat.domain.IntentDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.IntentExample;
import com.zaldetra.arsys.rx.services.chat.domain.LabelValuePair;
import com.zaldetra.arsys.rx.services.chat.domain.PromptOptions;
import com.zaldetra.arsys.rx.services.chat.domain.ServiceChatAction;
import com.zaldetra.arsys.rx.services.chat.domain.StartProcessInstanceChatAction;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.ibm.watson.assistant.v1.model.CreateEntity;
import com.ibm.watson.assistant.v1.model.CreateIntent;
import com.ibm.watson.assistant.v1.model.CreateValue;
import com.ibm.watson.assistant.v1.model.DialogNode;
import com.ibm.watson.assistant.v1.model.DialogNodeOutput;
import com.ibm.watson.assistant.v1.model.DialogNodeOutputGeneric;
import com.ibm.watson.assistant.v1.model.DialogNodeOutputTextValuesElement;
import com.ibm.watson.assistant.v1.model.Example;
import com.ibm.watson.assistant.v1.model.Mention;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * One instance serves one conversion, because the result lists, entityDefinitionByName,
 * systemEntitiesToBeAdded and intentEntityVariableNames all fill up during
 * convertToWatsonIntentsEntitiesDialogs and are not reset.
 */
public class ChatDefinitionToWatsonWorkspaceConverter {

  /**
   * An input-map assign target of the form "fieldId::questionId" is grouped under fieldId as a
   * process input, while a target without this separator is a flat service input.
   */
  private static final String SEPARATOR = "::";

  private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ChatDefinitionToWatsonWorkspaceConverter.class);
  /**
   * Keys equal values here, so after this map is merged into variableNameByGuid a placeholder guid
   * such as "sys-login-name" resolves to the same name.
   */
  private static final Map<String, String> SYSTEM_VARIABLES = new HashMap<String, String>();
  /**
   * Besides being merged into entityNameByGuid, this map drives isSystemEntity and decides when
   * parseAndReplaceWithName registers an entity through createSystemEntity.
   */
  private static final Map<String, String> SYSTEM_ENTITIES = new HashMap<String, String>();
  // -- Chat definition
  private ChatDefinition chatDefinition;
  // -- Service info
  private String serviceId;
  /**
   * serviceVersionId and serviceVersionGuid go only into the metadata of the node whose guid
   * equals mainDialogNodeId, and the guid is used when it is non-empty.
   */
  private String serviceVersionId;
  private String serviceVersionGuid;
  /**
   * Used as previousSibling only for the main node, in place of the sibling chain built from the
   * definition order.
   */
  private String prevSiblingDialogNodeId;
  /**
   * Compared with every standard node guid during conversion, so it must be set before convert to
   * have any effect.
   */
  private String mainDialogNodeId;

  // -- Results
  private List<CreateIntent> intents = new ArrayList<CreateIntent>();
  /**
   * Filled from entity definitions first; entities registered by createSystemEntity are added at
   * the very end of conversion.
   */
  private List<CreateEntity> entities = new ArrayList<CreateEntity>();
  /**
   * Flattened node list: within each definition, child nodes come before the parent's own node
   * because children are converted first.
   */
  private List<DialogNode> dialogNodes = new ArrayList<DialogNode>();

  /**
   * Keyed by the raw definition name, not the hyphenated Watson name, because prompt options name
   * entities the same raw way in createFocusEventHandlerNode.
   */
  private Map<String, EntityDefinition> entityDefinitionByName = new HashMap<String, EntityDefinition>();
  /**
   * Keyed by system entity name so each system entity is created once however many conditions
   * refer to it.
   */
  private Map<String, CreateEntity> systemEntitiesToBeAdded = new HashMap<String, CreateEntity>();
  private Collection<String> intentEntityVariableNames = new HashSet<>();
  private static String[] WATSON_SPECIAL_CHARS = { "$", "#", "@" };
  private static String WATSON_ESCAPE_CHAR = "\\";
  /**
   * Matches one character from the bracket class (which holds $, # and @ and also the literal '|')
   * followed by word characters or hyphens, unless a backslash comes right before it; e.g. in "pay
   * $amount" it finds "$amount", in "pay \$amount" nothing.
   */
  private static Pattern WATSON_UNESCAPED_CHARS_PATTERN = Pattern.compile("(?<!\\" + WATSON_ESCAPE_CHAR + ")[\\$|#|@][\\w-]+");
  /**
   * Parallel to WATSON_SPECIAL_CHARS, so replaceEach maps "$" to "\$", "#" to "\#" and "@" to
   * "\@".
   */
  private static String[] WATSON_SPECIAL_CHARS_REPLACEMENT = Arrays.stream(WATSON_SPECIAL_CHARS)
      .map(s -> (WATSON_ESCAPE_CHAR + s)).toArray(String[]::new);

  static {
    // Both maps are filled once at class load and only read afterwards.
    SYSTEM_VARIABLES.put("sys-login-name", "sys-login-name");
    SYSTEM_VARIABLES.put("sys-full-name", "sys-full-name");
    SYSTEM_ENTITIES.put("sys-currency", "sys-currency");
    SYSTEM_ENTITIES.put("sys-date", "sys-date");
    SYSTEM_ENTITIES.put("sys-number", "sys-number");
    SYSTEM_ENTITIES.put("sys-time", "sys-time");
    SYSTEM_ENTITIES.put("sys-percentage", "sys-percentage");
  }

  /**
   * These context keys are added to intentEntityVariableNames as $loginName and $fullName so
   * prompts that use them keep the references unescaped.
   */
  public static final String CONTEXT_VARIABLES_LOGIN_NAME_KEY = "loginName";
  public static final String CONTEXT_VARIABLES_FULL_NAME_KEY = "fullName";

  /**
   * The limit checked by validateValueSize for each entity value text and each synonym; pattern
   * values are not checked against it.
   */
  private static final int WATSON_CONVERSATION_ENTITY_VALUE_MAX_LENGTH = 64;

  /**
   * Only stores the definition; nothing is converted until convert or
   * convertToWatsonIntentsEntitiesDialogs is called.
   */
  public ChatDefinitionToWatsonWorkspaceConverter(ChatDefinition chatDefinition) {
    this.chatDefinition = chatDefinition;
  }

  /**
   * Returns the live list, which stays empty until a conversion has run.
   */
  public List<CreateIntent> getIntents() {
    return intents;
  }

  public List<CreateEntity> getEntities() {
    return entities;
  }

  public List<DialogNode> getDialogNodes() {
    return dialogNodes;
  }

  /**
   * The order is required: variables, intents and entities fill the guid-to-name maps and the name
   * set that dialog node conversion reads, and system entities can be added only after every
   * condition has been rewritten, because rewriting is where they are found.
   */
  public void convertToWatsonIntentsEntitiesDialogs() {

    // Guid-to-Watson-name maps local to one run, handed down through every node-building method
    // for placeholder rewriting.
    Map<String, String> intentNameByGuid = new HashMap<String, String>();
    Map<String, String> entityNameByGuid = new HashMap<String, String>();
    Map<String, String> variableNameByGuid = new HashMap<String, String>();

    if (chatDefinition.getChatVariableDefinitions() != null) {
      for (CharacterChatVariableDefinition chatVariableDefinition : chatDefinition.getChatVariableDefinitions()) {
        // Spaces become hyphens, so a variable "Ticket Id" is referred to as $Ticket-Id.
        String variableName = convertNameToAcceptableNameByWatson(chatVariableDefinition.getName());
        variableNameByGuid.put(chatVariableDefinition.getGuid(),
            variableName);
        intentEntityVariableNames.add("$" + variableName);
      }
    }

    // Add default variables from context
    variableNameByGuid.putAll(SYSTEM_VARIABLES);
    // After the merge above, the system variable names are also registered as $-prefixed names so
    // prompts that use them stay unescaped.
    SYSTEM_VARIABLES.values().stream().forEach(s -> intentEntityVariableNames.add("$" + s));

    // The login and full-name context keys are not in variableNameByGuid, so they are only
    // protected from escaping, not rewritten from guids.
    intentEntityVariableNames.add("$" + CONTEXT_VARIABLES_LOGIN_NAME_KEY);
    intentEntityVariableNames.add("$" + CONTEXT_VARIABLES_FULL_NAME_KEY);

    List<IntentDefinition> intentDefinitions = chatDefinition.getIntentDefinitions();
    if (intentDefinitions != null) {
      for (IntentDefinition intentDefinition : intentDefinitions) {
        // Every intent definition is emitted, even one without examples, and its Watson name is
        // recorded by guid for condition rewriting.
        final CreateIntent intent = convertToWatsonIntent(intentDefinition);
        intents.add(intent);
        intentNameByGuid.put(intentDefinition.getGuid(), intent.intent());
        intentEntityVariableNames.add("#" + intent.intent());
      }
    }

    if (chatDefinition.getEntityDefinitions() != null) {
      for (EntityDefinition entityDefinition : chatDefinition.getEntityDefinitions()) {
        // An entity is emitted to Watson only if it is a system entity, has values, is dynamic or
        // is one of the required names; e.g. a non-dynamic "Priority Level" with no values is not
        // emitted but still maps its guid to "Priority-Level" below.
        if (isSystemEntity(entityDefinition.getName()) || !CollectionUtils.isEmpty(entityDefinition.getValues())
            || entityDefinition.getIsDynamicField()
            || isRequiredEntity(entityDefinition.getName())) {
          CreateEntity createEntity = convertToWatsonEntity(entityDefinition);
          entities.add(createEntity);
        }
        entityNameByGuid.put(entityDefinition.getGuid(), convertNameToAcceptableNameByWatson(entityDefinition.getName()));
        // The raw name is kept as the key here, unlike the hyphenated names used everywhere else.
        entityDefinitionByName.put(entityDefinition.getName(), entityDefinition);
        intentEntityVariableNames.add("@" + convertNameToAcceptableNameByWatson(entityDefinition.getName()));
      }
    }

    // Add default entities
    entityNameByGuid.putAll(SYSTEM_ENTITIES);
    // System entity names map to themselves, so a placeholder "${chatContext.entity.sys-date}"
    // becomes "@sys-date" and triggers createSystemEntity.
    SYSTEM_ENTITIES.values().stream().forEach(s -> intentEntityVariableNames.add("@" + s));

    // Adds the raw save-as values of slots at every depth, exactly as stored, to the names left
    // unescaped in prompts.
    intentEntityVariableNames.addAll(getDialogNodeDefinitionsVariableNames(chatDefinition.getDialogNodeDefinitions()));

    if (chatDefinition.getDialogNodeDefinitions() != null) {
      DialogNodeDefinition prevDialogNode = null;
      // Top-level definitions get a null parent and the previous top-level guid as sibling, so
      // they form one ordered chain; the guid works as a node id because standard and frame nodes
      // both use the definition guid as dialogNode.
      for (DialogNodeDefinition dialogNodeDefinition : chatDefinition.getDialogNodeDefinitions()) {
        dialogNodes
            .addAll(convertToWatsonDialogNodes(dialogNodeDefinition, null, (prevDialogNode == null) ? null : prevDialogNode.getGuid(),
                intentNameByGuid, entityNameByGuid, variableNameByGuid));
        prevDialogNode = dialogNodeDefinition;
      }
    }
    // Added last because createSystemEntity is only reached while conditions are being rewritten
    // during node conversion.
    entities.addAll(systemEntitiesToBeAdded.values());
  }

  /**
   * Builds a CreateIntent with the hyphenated name, the description and one Example per intent
   * example, each carrying its entity mentions; getMentions must not be null for any example.
   */
  private CreateIntent convertToWatsonIntent(IntentDefinition intentDefinition) {

    List<Example> examples = new ArrayList<Example>();
    if (intentDefinition.getExamples() != null) {
      for (IntentExample intentExample : intentDefinition.getExamples()) {
        Example.Builder builder = new Example.Builder(intentExample.getText());
        for (EntityMention entityMention : intentExample.getMentions()) {
          Mention mention = new Mention.Builder(entityMention.getEntity(), entityMention.getLocation()).build();
          builder.addMentions(mention);
        }
        examples.add(builder.build());
      }
    }
    CreateIntent.Builder createIntentBuilder = new CreateIntent.Builder();
    String watsonName = convertNameToAcceptableNameByWatson(intentDefinition.getName());
    createIntentBuilder.intent(watsonName);
    createIntentBuilder.description(intentDefinition.getDescription());
    createIntentBuilder.examples(examples);
    return createIntentBuilder.build();

  }

  /**
   * Only spaces are replaced, e.g. "Reset Password" becomes "Reset-Password"; other characters
   * pass through and a null name throws NullPointerException.
   */
  String convertNameToAcceptableNameByWatson(String name) {
    String newName = name.replaceAll(" ", "-");
    return newName;
  }

  /**
   * Each entity value becomes a CreateValue whose metadata keeps the raw label and value, so the
   * runtime can map a recognised label back to its stored value.
   */
  private CreateEntity convertToWatsonEntity(EntityDefinition entityDefinition) {

    List<CreateValue> entityValues = new ArrayList<CreateValue>();
    if (entityDefinition.getValues() != null) {
      for (EntityValue entityValue : entityDefinition.getValues()) {
        // The label is the value text Watson matches when present, otherwise the stored value;
        // e.g. label "High" with value "1" gives text "High" and metadata label High, value 1.
        String valueStr = StringUtils.isEmpty(entityValue.getLabel()) ? entityValue.getValue() : entityValue.getLabel();
        validateValueSize(valueStr, WATSON_CONVERSATION_ENTITY_VALUE_MAX_LENGTH);
        CreateValue.Builder value = new CreateValue.Builder(valueStr);
        Map<String, Object> metadata = new HashMap<String, Object>();
        metadata.put("label", entityValue.getLabel());
        metadata.put("value", entityValue.getValue());

        // if we don't have metadata value then display the label
        if (StringUtils.isEmpty(entityValue.getValue()))
          value = new CreateValue.Builder(entityValue.getLabel());

        // we can have a list of synonyms linked to this particular value
        if (entityValue.getAlternativeType() == EntityValue.AlternativeValuesType.SYNONYMS) {
          // Each synonym must also fit in 64 characters or the whole conversion fails; the type is
          // still "synonyms" when no synonym list is given.
          if (entityValue.getAlternativeValues() != null) {
            List<String> alternateValues = entityValue.getAlternativeValues();
            alternateValues.forEach(txt -> validateValueSize(txt, WATSON_CONVERSATION_ENTITY_VALUE_MAX_LENGTH));
            value.synonyms(alternateValues);
          }
          value.type("synonyms");
        }
        // Or we can have  a list of Regular expressions that represent this value
        else if (entityValue.getAlternativeType() == EntityValue.AlternativeValuesType.PATTERNS) {
          if (entityValue.getAlternativeValues() != null) {
            value.patterns(entityValue.getAlternativeValues());
          }
          value.type("patterns");
        }

        value.metadata(metadata);
        entityValues.add(value.build());
      }
    }
    CreateEntity.Builder builder = new CreateEntity.Builder();
    String watsonName = convertNameToAcceptableNameByWatson(entityDefinition.getName());
    builder.entity(watsonName);
    builder.description(entityDefinition.getDescription());
    builder.values(entityValues);
    Map<String, Object> metadata = new HashMap<String, Object>();
    // The definition type is kept only as entity metadata, alongside the hyphenated entity name
    // and description.
    metadata.put("type", entityDefinition.getType());
    builder.metadata(metadata);
    return builder.build();
  }

  /**
   * A null value passes; a value longer than maxSize stops conversion with an RxFrameworkException
   * that carries the limit and the value, so a 65-character label fails against the 64 limit.
   */
  private void validateValueSize(String fieldValue, int maxSize) {
    if (fieldValue != null && fieldValue.length() > maxSize)
      throw new RxFrameworkException(16039, maxSize, fieldValue);

  }

  /**
   * Returns the nodes for one definition and all its descendants; children are converted first
   * with this definition's guid as parent and each child chained after the previous child's guid,
   * then this definition becomes one standard node or a frame with generated children.
   */
  private List<DialogNode> convertToWatsonDialogNodes(DialogNodeDefinition dialogNodeDefinition, String parentDialogNodeGuid,
                                                      String prevSiblingDialogNodeGuid, Map<String, String> intentNameByGuid,
                                                      Map<String, String> entityNameByGuid, Map<String, String> variableNameByGuid) {

    // Reused as a fresh counter for slot ids and then for response ids, both starting at 0 within
    // the frame.
    int index = 0;
    List<DialogNode> watsonDialogNodes = new ArrayList<DialogNode>();
    List<DialogNodeSlot> dialogNodeSlots = dialogNodeDefinition.getSlots();
    List<DialogNodeResponse> dialogNodeResponses = dialogNodeDefinition.getResponses();
    DialogNodeNextStep dialogNextStep = dialogNodeDefinition.getNextStep();
    String prevChildSiblingDialogNodeGuid = null;
    List<DialogNodeDefinition> childrenDialogNodeDefinition = dialogNodeDefinition.getChildDialogNodeDefinitions();
    if (childrenDialogNodeDefinition != null) {
      for (DialogNodeDefinition childDialogNodeDefinition : childrenDialogNodeDefinition) {
        List<DialogNode> childrenWatsonDialogNodes = convertToWatsonDialogNodes(childDialogNodeDefinition,
            dialogNodeDefinition.getGuid(), prevChildSiblingDialogNodeGuid, intentNameByGuid, entityNameByGuid, variableNameByGuid);
        watsonDialogNodes.addAll(childrenWatsonDialogNodes);
        prevChildSiblingDialogNodeGuid = childDialogNodeDefinition.getGuid();
      }
    }
    // Standard means no slots and at most one response, and that response has no condition;
    // anything else becomes a frame.
    if (isStandardDialogNode(dialogNodeSlots, dialogNodeResponses)) {
      DialogNode.Builder dialogNodeBuilder = new DialogNode.Builder();
      dialogNodeBuilder.dialogNode(dialogNodeDefinition.getGuid());
      dialogNodeBuilder.description(dialogNodeDefinition.getDescription());
      String convertedCondition = parseAndReplaceWithName(dialogNodeDefinition.getCondition(), intentNameByGuid,
          entityNameByGuid, variableNameByGuid);
      // Placeholders are turned into names first, so the equality fix sees the final condition
      // text, e.g. "${chatContext.variable.g1}=5" becomes "$status==5" when g1 maps to status.
      String conditionWithFixedOperator = fixEqualityOperator(convertedCondition);
      dialogNodeBuilder.conditions(conditionWithFixedOperator);
      dialogNodeBuilder.type("standard");
      dialogNodeBuilder.title(dialogNodeDefinition.getName());
      dialogNodeBuilder.parent(parentDialogNodeGuid);

      Map<String, Object> contextVariables = dialogNodeDefinition.getContext();
      if (contextVariables != null && contextVariables.size() > 0) {
        // This context may be replaced below, because a non-empty context on the first response
        // calls context again and the later call wins.
        dialogNodeBuilder.context(convertToWatsonContext(contextVariables, variableNameByGuid));
      }

      // The main node takes its sibling from the setter rather than from the definition order, and
      // gets service metadata plus a user label taken from the clarification phrase.
      if (dialogNodeDefinition.getGuid().equals(getMainDialogNodeId())) {
        dialogNodeBuilder.previousSibling(getPrevSiblingDialogNodeId());
        Map<String, Object> metadata = new HashMap<String, Object>();
        metadata.put("serviceId", getServiceId());
        // Exactly one version key goes into the metadata: serviceVersionGuid when it is non-empty,
        // otherwise serviceVersionId, even if that is null.
        if (StringUtils.isEmpty(getServiceVersionGuid())) {
          metadata.put("serviceVersionId", getServiceVersionId());
        } else {
          metadata.put("serviceVersionGuid", getServiceVersionGuid());
        }
        dialogNodeBuilder.metadata(metadata);
        dialogNodeBuilder.userLabel(dialogNodeDefinition.getRequestClarificationPhrase());
      } else {
        dialogNodeBuilder.previousSibling(prevSiblingDialogNodeGuid);
      }
      // A standard node has at most one response because isStandardDialogNode rejects more, so
      // using the first one covers all cases.
      if (!CollectionUtils.isEmpty(dialogNodeResponses)) {
        DialogNodeResponse response = dialogNodeResponses.get(0);
        DialogNodeOutputText outputText = response.getText();
        DialogNodeChatAction chatAction = response.getAction();
        contextVariables = response.getContext();
        if (contextVariables != null && contextVariables.size() > 0) {
          dialogNodeBuilder.context(convertToWatsonContext(contextVariables, variableNameByGuid));
        }

        DialogNodeOutput outputData = getOutputData(outputText, chatAction, intentNameByGuid, entityNameByGuid,
            variableNameByGuid);
        dialogNodeBuilder.output(outputData);
      }
      if (dialogNextStep != null) {
        // May return null for next-step options other than the two jump options, leaving the node
        // without a next step.
        com.ibm.watson.assistant.v1.model.DialogNodeNextStep nextStep = convertToWatsonNextStep(dialogNextStep);
        dialogNodeBuilder.nextStep(nextStep);
      }
      setDigressionSettings(dialogNodeBuilder, dialogNodeDefinition);
      watsonDialogNodes.add(dialogNodeBuilder.build());
    } else {
      // The frame's mcr flag is true when the node has several responses or a conditional first
      // one, independent of whether it has slots.
      boolean mcrFlag = isCustomizationMcrFlagEnabled(dialogNodeResponses);
      DialogNode frameNode = createFrameNode(dialogNodeDefinition, parentDialogNodeGuid, prevSiblingDialogNodeGuid, mcrFlag,
          intentNameByGuid, entityNameByGuid, variableNameByGuid);
      watsonDialogNodes.add(frameNode);
      // The first slot is chained after the last converted child, since children and slots share
      // the frame as parent.
      String prevSiblingNode = prevChildSiblingDialogNodeGuid;

      if (dialogNodeSlots != null) {
        index = 0;
        for (DialogNodeSlot dialogNodeSlot : dialogNodeSlots) {
          // A slot is flagged mcr when it has at least one slot handler; getSlotHandlers must not
          // be null.
          mcrFlag = dialogNodeSlot.getSlotHandlers().size() > 0;
          // Slot ids are "slot0_<guid>", "slot1_<guid>" and so on; the focus handler, input
          // handler and slot handler nodes created next all hang under the slot.
          DialogNode slotNode = createSlotNode(index, dialogNodeSlot, frameNode.dialogNode(), prevSiblingNode, variableNameByGuid,
              mcrFlag);
          watsonDialogNodes.add(slotNode);
          DialogNode focusEventHandlerNode = createFocusEventHandlerNode(dialogNodeSlot, slotNode.dialogNode(), intentNameByGuid,
              entityNameByGuid, variableNameByGuid);
          watsonDialogNodes.add(focusEventHandlerNode);
          List<DialogNode> inputEventHandlerNodeWithHandlers = createInputEventHandlerNode(dialogNodeSlot, slotNode.dialogNode(),
              focusEventHandlerNode.dialogNode(), intentNameByGuid, entityNameByGuid, variableNameByGuid);
          watsonDialogNodes.addAll(inputEventHandlerNodeWithHandlers);
          // The next slot, and later the first response node, is chained after this slot rather
          // than after its handler nodes, which live under the slot.
          prevSiblingNode = slotNode.dialogNode();
          index = index + 1;
        }
      }

      if (dialogNodeResponses != null && dialogNodeResponses.size() > 0) {
        // A single unconditional response is already folded into the frame output by
        // createFrameNode, so response_condition nodes are built only for several responses or a
        // conditional one.
        if ((dialogNodeResponses.size() > 1) || (!StringUtils.isEmpty(dialogNodeResponses.get(0).getCondition()))) {
          index = 0;
          // Ids run "node0_<guid>", "node1_<guid>"; each response node follows the previous one,
          // and the first follows the last slot or child.
          for (DialogNodeResponse dialogNodeResponse : dialogNodeResponses) {
            DialogNode responseNode = createResponseConditionNode(index, dialogNodeResponse, frameNode.dialogNode(), prevSiblingNode,
                intentNameByGuid, entityNameByGuid, variableNameByGuid);
            watsonDialogNodes.add(responseNode);
            prevSiblingNode = responseNode.dialogNode();
            index++;
          }
        }
      }
    }
    return watsonDialogNodes;
  }

  /**
   * Copies all three digression values only when the definition has settings; otherwise the node
   * keeps the builder defaults.
   */
  private void setDigressionSettings(DialogNode.Builder dialogNodeBuilder, DialogNodeDefinition dialogNodeDefinition)
  {
    final DialogNodeDigressionSettings digressionSettings = dialogNodeDefinition.getDigressionSettings();
    if(digressionSettings != null)
    {
      dialogNodeBuilder.digressIn(digressionSettings.getDigressIn());
      dialogNodeBuilder.digressOut(digressionSettings.getDigressOut());
      dialogNodeBuilder.digressOutSlots(digressionSettings.getDigressOutSlots());
    }
  }

  /**
   * Rewrites context keys that are known variable guids to names without the leading $, while
   * values are copied unchanged; e.g. {"g1": "x"} with g1 mapped to ticket gives {"ticket": "x"}.
   */
  private Map<String, Object> convertToWatsonContext(Map<String, Object> contextVariables, Map<String, String> variableNameByGuid) {
    Map<String, Object> convertedContext = new HashMap<String, Object>();
    for (String variable : contextVariables.keySet()) {
      String variableNameWithDollar = replaceGuidWithName(variable, "$", variableNameByGuid);
      // A null or empty key is dropped; an unknown key is kept as given, except that a leading $
      // is still removed, so "$foo" becomes "foo".
      if (!StringUtils.isEmpty(variableNameWithDollar)) {
        if (variableNameWithDollar.startsWith("$")) {
          convertedContext.put(variableNameWithDollar.substring(1), contextVariables.get(variable));
        }else {
          convertedContext.put(variableNameWithDollar, contextVariables.get(variable));
        }
      }
    }
    return convertedContext;
  }

  // Turns a single '=' (not part of !=, <=, >=, == or quoted) into '=='
  private String fixEqualityOperator(String condition) {
    String fixedCondtion = null;
    if (condition != null) {
      // Matches an '=' whose preceding character is not !, >, <, ' or '=' (or which starts the
      // text), and whose next character is not '=' (or which ends the text); "a=1" becomes "a==1"
      // while "a>=1", "a!=1" and "a==1" stay as they are.
      Pattern pattern = Pattern.compile("(^|[^!><'=])=($|[^=])");
      Matcher matcher = pattern.matcher(condition);
      StringBuffer stringBuffer = new StringBuffer(condition.length());
      while (matcher.find()) {
        String text = matcher.group();
        // The match also holds the surrounding characters, so only the '=' inside it is doubled
        // and the neighbours are written back unchanged.
        String replacedtext = text.replace("=", "==");
        // quoteReplacement is needed because appendReplacement treats $ and backslashes in the
        // replacement as group references and escapes, and conditions often contain $variables.
        matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(replacedtext));
      }
      matcher.appendTail(stringBuffer);
      fixedCondtion = stringBuffer.toString();
    } else {
      // A null condition gives null, so the node gets no condition.
      return fixedCondtion;
    }
    return fixedCondtion;
  }

  private String parseAndReplaceWithName(String token, Map<String, String> intentNameByGuid, Map<String, String> entityNameByGuid,
                                         Map<String, String> variableNameByGuid) {
    String newToken = token;
    int intentIndex = 0;
    int entityIndex = 0;
    int variableIndex = 0;

    // The indices start at 0 so the first pass always runs; the loop ends only when one pass finds
    // none of the three kinds.
    while (newToken != null && (intentIndex != -1 || entityIndex != -1 || variableIndex != -1)) {
      intentIndex = newToken.indexOf("${chatContext.intent.");
      if (intentIndex != -1) {
        String guidWithBrace = newToken.substring(intentIndex + "${chatContext.intent.".length());
        int braceIndex = guidWithBrace.indexOf('}');
        if (braceIndex != -1) {
          String guid = guidWithBrace.substring(0, braceIndex);
          // An unknown guid keeps its text behind the # prefix, so a reference to something absent
          // from the maps still yields a Watson-style token.
          if (intentNameByGuid.get(guid) != null) {
            newToken = newToken.substring(0, intentIndex) + "#" + intentNameByGuid.get(guid) + guidWithBrace.substring(braceIndex + 1);
          } else {
            newToken = newToken.substring(0, intentIndex) + "#" + guid + guidWithBrace.substring(braceIndex + 1);
          }
        } else {
          // A placeholder without a closing brace aborts conversion with an RxFrameworkException
          // carrying the whole original token, not the partly rewritten one.
          throw new RxFrameworkException(13018, token);
        }
      }

      entityIndex = newToken.indexOf("${chatContext.entity.");
      if (entityIndex != -1) {
        String guidWithBrace = newToken.substring(entityIndex + "${chatContext.entity.".length());
        int braceIndex = guidWithBrace.indexOf('}');
        if (braceIndex != -1) {
          String guid = guidWithBrace.substring(0, braceIndex);
          if (entityNameByGuid.get(guid) != null) {
            newToken = newToken.substring(0, entityIndex) + "@" + entityNameByGuid.get(guid) + guidWithBrace.substring(braceIndex + 1);
            // Only a guid that is itself a system entity name registers the entity, which works
            // because SYSTEM_ENTITIES was merged into entityNameByGuid under the same keys.
            if (SYSTEM_ENTITIES.containsKey(guid)) {
              createSystemEntity(SYSTEM_ENTITIES.get(guid));
            }
          } else {
            newToken = newToken.substring(0, entityIndex) + "@" + guid + guidWithBrace.substring(braceIndex + 1);
          }
        } else {
          throw new RxFrameworkException(13018, token);
        }
      }
      // Callers that pass null intent and entity maps, such as convertToActionMap, rely on the
      // text holding only variable placeholders, because a map lookup on null would throw.
      variableIndex = newToken.indexOf("${chatContext.variable.");
      if (variableIndex != -1) {
        String guidWithBrace = newToken.substring(variableIndex + "${chatContext.variable.".length());
        int braceIndex = guidWithBrace.indexOf('}');
        if (braceIndex != -1) {
          String guid = guidWithBrace.substring(0, braceIndex);
          if (variableNameByGuid.get(guid) != null) {
            newToken = newToken.substring(0, variableIndex) + "$" + variableNameByGuid.get(guid) + guidWithBrace.substring(braceIndex + 1);
          } else {
            newToken = newToken.substring(0, variableIndex) + "$" + guid + guidWithBrace.substring(braceIndex + 1);
          }
        } else {
          throw new RxFrameworkException(13018, token);
        }
      }
    }

    return newToken;
  }

  /**
   * Registers a system entity with an empty value list once per name; "sys-date" first registers
   * "sys-time" as well, so a date reference yields both entities.
   */
  private void createSystemEntity(String systemEntityName) {
    if (!systemEntitiesToBeAdded.containsKey(systemEntityName)) {
      if (systemEntityName.equals("sys-date"))
        createSystemEntity("sys-time");
      CreateEntity.Builder builder = new CreateEntity.Builder();
      builder.entity(systemEntityName);
      builder.values(new ArrayList<CreateValue>());
      systemEntitiesToBeAdded.put(systemEntityName, builder.build());
    }
  }

  /**
   * Returns the prefix plus the mapped name for a known guid and the token unchanged, without a
   * prefix, otherwise; e.g. "g7" mapped to ticketId gives "$ticketId", "other" stays "other" and
   * null stays null.
   */
  private String replaceGuidWithName(String token, String startingChar, Map<String, String> nameByGuid) {
    String convertedToken = token;
    if (token != null) {
      String variableName = nameByGuid.get(token);
      if (variableName != null) {
        convertedToken = startingChar + variableName;
      }
    }
    return convertedToken;
  }

  /**
   * Builds the "action" map placed in node output: inputMap and outputMap when the action has
   * them, the process definition name or action type name, and waitForActionExecution only when
   * set.
   */
  private Map<String, Object> convertToActionMap(DialogNodeChatAction action, Map<String, String> variableNameByGuid) {
    Map<String, Object> actionMap = new HashMap<String, Object>();
    List<AssignmentExpression> inputAssignmentExpressions = action.getInputMap();
    if (inputAssignmentExpressions != null) {
      Map<String, Object> inputMap = new HashMap<String, Object>();
      Map<String, Map<String, String>> inputMappingById = new HashMap<String, Map<String, String>>();
      for (AssignmentExpression assignmentExpression : inputAssignmentExpressions) {
        // Targets with the separator are grouped by field id, e.g. "f1::q1" and "f1::q2" give
        // inputMap {"f1": {"q1": expr1, "q2": expr2}}, with each expression's variable
        // placeholders rewritten to $names.
        int separatorIndex = assignmentExpression.getAssignTarget().indexOf(SEPARATOR);
        if (separatorIndex != -1)
        {
          String processInputFieldId = assignmentExpression.getAssignTarget().substring(0, separatorIndex);
          String questionId = assignmentExpression.getAssignTarget().substring(separatorIndex + SEPARATOR.length());
          Map<String, String> assignmentExpressionByQuestionId = inputMappingById.get(processInputFieldId);
          if (assignmentExpressionByQuestionId == null) {
            assignmentExpressionByQuestionId = new HashMap<String, String>();
            inputMappingById.put(processInputFieldId, assignmentExpressionByQuestionId);
          }
          assignmentExpressionByQuestionId.put(questionId, parseAndReplaceWithName(assignmentExpression.getExpression(), null, null, variableNameByGuid));
        }
      }
      // for process instance
      for (String processInputFieldId : inputMappingById.keySet()) {
        inputMap.put(processInputFieldId, inputMappingById.get(processInputFieldId));
      }
      // For service
      for (AssignmentExpression assignmentExpression : inputAssignmentExpressions) {
        int separatorIndex = assignmentExpression.getAssignTarget().indexOf(SEPARATOR);
        if (separatorIndex == -1)
        {
          inputMap.put(assignmentExpression.getAssignTarget(), parseAndReplaceWithName(assignmentExpression.getExpression(), null, null, variableNameByGuid));
        }
      }
      actionMap.put("inputMap", inputMap);
    }
    List<AssignmentExpression> outputAssignmentExpressions = action.getOutputMap();
    if (outputAssignmentExpressions != null) {
      Map<String, Object> outputMap = new HashMap<String, Object>();
      for (AssignmentExpression assignmentExpression : outputAssignmentExpressions) {
        // Output keys become $names when the target is a known variable guid, while expressions
        // are kept raw; getOutputData later substitutes these expressions into response texts.
        outputMap.put(replaceGuidWithName(assignmentExpression.getAssignTarget(), "$", variableNameByGuid),
            assignmentExpression.getExpression());
      }
      actionMap.put("outputMap", outputMap);
    }
    if ((Object) action instanceof StartProcessInstanceChatAction) {
      StartProcessInstanceChatAction startProcessInstanceChatAction = (StartProcessInstanceChatAction) (Object) action;
      actionMap.put("processDefinitionName", startProcessInstanceChatAction.getProcessDefinitionName());
    }
    else if (action instanceof ServiceChatAction)
    {
      ServiceChatAction serviceChatAction = (ServiceChatAction) action;
      actionMap.put("actionTypeName", serviceChatAction.getActionTypeName());
    }
    if (action.getIsWaitForActionExecution()) {
      actionMap.put("waitForActionExecution", true);
    }
    return actionMap;
  }

  /**
   * GOTO_CONDITION maps to jump_to with the condition selector and GOTO_RESPONSE to jump_to with
   * the body selector, both targeting the configured node guid; every other option, including
   * WAIT_FOR_USER_INPUT, gives null and so no next step.
   */
  private com.ibm.watson.assistant.v1.model.DialogNodeNextStep convertToWatsonNextStep(DialogNodeNextStep dialogNextStep) {

    com.ibm.watson.assistant.v1.model.DialogNodeNextStep.Builder nextStep = new com.ibm.watson.assistant.v1.model.DialogNodeNextStep.Builder();
    if (dialogNextStep.getNextStepOption() == DialogNodeNextStep.NextStepOption.GOTO_CONDITION) {
      nextStep.behavior("jump_to");
      nextStep.dialogNode(dialogNextStep.getGotoDialogNodeGuid());
      nextStep.selector("condition");
    } else {
      if (dialogNextStep.getNextStepOption() == DialogNodeNextStep.NextStepOption.GOTO_RESPONSE) {
        nextStep.behavior("jump_to");
        nextStep.dialogNode(dialogNextStep.getGotoDialogNodeGuid());
        nextStep.selector("body");
      } else {
        if (dialogNextStep.getNextStepOption() == DialogNodeNextStep.NextStepOption.WAIT_FOR_USER_INPUT) {
          nextStep = null;
        } else {
          nextStep = null;
        }
      }
    }
    if (nextStep != null) {
      return nextStep.build();
    }
    return null;
  }

  private DialogNode createResponseConditionNode(int index, DialogNodeResponse dialogNodeResponse, String parentDialogNodeId,
      String prevSiblingDialogNodeId, Map<String, String> intentNameByGuid, Map<String, String> entityNameByGuid,
      Map<String, String> variableNameByGuid) {

    DialogNode.Builder dialogNodeBuilder = new DialogNode.Builder();
    // The id combines position and frame id, e.g. index 1 under frame "abc" gives "node1_abc",
    // which stays unique within the frame.
    dialogNodeBuilder.dialogNode(String.format("node%d_", index) + parentDialogNodeId);
    dialogNodeBuilder.type("response_condition");
    String convertedCondition = parseAndReplaceWithName(dialogNodeResponse.getCondition(), intentNameByGuid, entityNameByGuid,
        variableNameByGuid);
    String conditionWithFixedOperator = fixEqualityOperator(convertedCondition);
    // The response condition goes through the same placeholder rewriting and '=' doubling as node
    // conditions.
    dialogNodeBuilder.conditions(conditionWithFixedOperator);
    DialogNodeOutputText outputText = dialogNodeResponse.getText();
    DialogNodeChatAction chatAction = dialogNodeResponse.getAction();
    Map<String, Object> contextVariables = dialogNodeResponse.getContext();
    if (contextVariables != null && contextVariables.size() > 0) {
      Map<String, Object> convertedContext = convertToWatsonContext(contextVariables, variableNameByGuid);
      dialogNodeBuilder.context(convertedContext);
    }
    DialogNodeOutput outputData = getOutputData(outputText, chatAction, intentNameByGuid, entityNameByGuid, variableNameByGuid);
    dialogNodeBuilder.output(outputData);
    dialogNodeBuilder.parent(parentDialogNodeId);
    dialogNodeBuilder.previousSibling(prevSiblingDialogNodeId);
    return dialogNodeBuilder.build();
  }

  /**
   * Without response text the output is empty even when an action is given, because the action map
   * is only built inside the text branch.
   */
  private DialogNodeOutput getOutputData(DialogNodeOutputText outputText, DialogNodeChatAction chatAction, Map<String, String> intentNameByGuid, Map<String, String> entityNameByGuid, Map<String, String> variableNameByGuid) {
    DialogNodeOutput outputData = new DialogNodeOutput();
    if (outputText != null) {
      List<String> newValues = new ArrayList<String>();
      Map<String, Object> actionMap = null;
      if (chatAction != null) {
        actionMap = convertToActionMap(chatAction, variableNameByGuid);
        outputData.put("action", actionMap);
      }
      // Each text value is rewritten from placeholders to names and then has its $variables
      // replaced by the action's output-map expressions, so the text shows the values the action
      // returns.
      for (String value : outputText.getValues()) {
        String replacedValue = parseAndReplaceWithName(value, intentNameByGuid, entityNameByGuid, variableNameByGuid);
        if (actionMap != null) {
          String replacedChatVariableText = replaceChatVariableWithProcessVariable(replacedValue, actionMap.get("outputMap"));
          newValues.add(replacedChatVariableText);
        } else {
          newValues.add(replacedValue);
        }
      }
      List<DialogNodeOutputGeneric> textGenerics = convertTextResponeToGenerics(newValues, outputText.getSelectionPolicy());
      outputData.setGeneric(textGenerics);
      return outputData;
    }
    else
      return outputData;
  }

  /**
   * Packs all texts into one text generic; MULTILINE gives "multiline", SEQUENTIAL gives
   * "sequential", and any other policy, null included, gives "random".
   */
  private List<DialogNodeOutputGeneric> convertTextResponeToGenerics(List<String> newValues, DialogNodeOutputText.SelectionPolicy selectionPolicy) {
    String selectionPolicyText = (selectionPolicy == DialogNodeOutputText.SelectionPolicy.MULTILINE) ? "multiline" :
            (selectionPolicy == DialogNodeOutputText.SelectionPolicy.SEQUENTIAL) ? "sequential" : "random";
    List<DialogNodeOutputGeneric> generics = new ArrayList<>();
    final DialogNodeOutputGeneric.Builder genericBuilder = new DialogNodeOutputGeneric.Builder();
    genericBuilder.responseType("text").selectionPolicy(selectionPolicyText);
    List<DialogNodeOutputTextValuesElement> textValues = new ArrayList<>();
    for (String value : newValues) {
      textValues.add(new DialogNodeOutputTextValuesElement.Builder().text(value).build());
    }
    genericBuilder.values(textValues);
    generics.add(genericBuilder.build());
    return generics;
  }

  /**
   * For each output-map key, with a $ added if missing, every occurrence in the text is replaced
   * by its expression; e.g. {"$ticket": "<? context.id ?>"} turns "Created $ticket" into "Created
   * <? context.id ?>".
   */
  String replaceChatVariableWithProcessVariable(String textWithChatVariable, Object outputMap) {
    if (outputMap != null && outputMap instanceof Map) {
      @SuppressWarnings("unchecked")
      Map<String, String> charVariableAssignment = (Map<String, String>) outputMap;
      for (String chatVariable : charVariableAssignment.keySet()) {
        String chatVariableWithDollar = chatVariable.startsWith("$") ? chatVariable : "$" + chatVariable;
        // quoteReplacement turns "$ticket" into "\$ticket", which as the regex argument of
        // replaceAll matches the literal text, and it also keeps $ in the expression from being
        // read as a group reference.
        textWithChatVariable = textWithChatVariable.replaceAll(Matcher.quoteReplacement(chatVariableWithDollar),
            Matcher.quoteReplacement(charVariableAssignment.get(chatVariable)));
      }
    } else {
      return textWithChatVariable;
    }
    return textWithChatVariable;
  }

  /**
   * Builds the "focus_handler_<slotId>" node that prompts for a slot: the prompt comes first, then
   * the slot's response texts, and prompt options become sys_options in its context.
   */
  private DialogNode createFocusEventHandlerNode(DialogNodeSlot dialogNodeSlot, String parentDialogNodeId, Map<String, String> intentNameByGuid,
      Map<String, String> entityNameByGuid, Map<String, String> variableNameByGuid) {

    DialogNode.Builder dialogNodeBuilder = new DialogNode.Builder();
    dialogNodeBuilder.dialogNode("focus_handler_" + parentDialogNodeId);
    dialogNodeBuilder.type("event_handler");
    dialogNodeBuilder.eventName("focus");
    DialogNodeOutput output = new DialogNodeOutput();
    List<DialogNodeOutputGeneric> textGenerics = null;
    if (dialogNodeSlot.getPrompt() != null) {
      String convertedPrompt = parseAndReplaceWithName(dialogNodeSlot.getPrompt(), intentNameByGuid, entityNameByGuid, variableNameByGuid);
      List<String> textValues = new ArrayList<>();
      // Only the prompt is escaped, with known intent, entity and variable names left alone, so
      // placeholders stay live while other $, # and @ words show as plain text.
      textValues.add(escapeWatsonSpecialChars(convertedPrompt, this.intentEntityVariableNames));
      textGenerics = convertTextResponeToGenerics(textValues, DialogNodeOutputText.SelectionPolicy.SEQUENTIAL);
    }
    // getResponses must not be null; response texts are added as further generics without
    // placeholder rewriting or escaping, and the output generic stays null when there is no prompt
    // and no response.
    for (DialogNodeResponse response : dialogNodeSlot.getResponses()) {
      DialogNodeOutputText outputText = response.getText();
      final List<DialogNodeOutputGeneric> textGenericsLocal = convertTextResponeToGenerics(outputText.getValues(),
              outputText.getSelectionPolicy());
      if (textGenerics != null) {
        textGenerics.addAll(textGenericsLocal);
      }
      else
      {
        textGenerics = textGenericsLocal;
      }
    }
    output.setGeneric(textGenerics);
    dialogNodeBuilder.output(output);
    dialogNodeBuilder.parent(parentDialogNodeId);
    PromptOptions promptOptions = dialogNodeSlot.getPromptOptions();
    Map<String, Object> context = null;
    if (promptOptions != null) {
      context = new LinkedHashMap<String, Object>();
      List<LabelValuePair> labelValuePairs = new ArrayList<LabelValuePair>();
      // CUSTOM options use the configured pairs as given; any other source builds pairs from the
      // values of the named entities, with the label, or the value when the label is empty,
      // escaped and used as both label and value.
      if (promptOptions.getOptionSource() == PromptOptions.OptionSource.CUSTOM) {
        labelValuePairs = promptOptions.getLabelValuePairs();
      } else {
        if (promptOptions.getEntities() != null) {
          for (String entityName : promptOptions.getEntities()) {
            // Entity names unknown to this chat definition are skipped.
            if (entityDefinitionByName.get(entityName) != null) {
              List<EntityValue> entityValues = entityDefinitionByName.get(entityName).getValues();

              if (!CollectionUtils.isEmpty(entityValues)) {
                for (EntityValue entityValue : entityValues) {

                  //Ignore pattern type as there is no way we can map labelValuePair for this type
                  if (entityValue.getAlternativeType() == EntityValue.AlternativeValuesType.PATTERNS) {
                    // Patterns cannot be listed as choices, so a pattern value replaces the list,
                    // dropping the pairs gathered so far from this and earlier entities, and stops
                    // scanning this entity.
                    labelValuePairs = new ArrayList<LabelValuePair>();
                    break;
                  }

                  String label = entityValue.getLabel();
                  if (StringUtils.isEmpty(label))
                    label = entityValue.getValue();
                  LabelValuePair labelValuePair = new LabelValuePair();
                  labelValuePair.setLabel(escapeWatsonSpecialChars(label));
                  labelValuePair.setValue(escapeWatsonSpecialChars(label));
                  labelValuePairs.add(labelValuePair);
                }

                //Special case, need to add 0th entry in labelValue Pair if configured by user
                List<LabelValuePair> customLabelValuePairs = promptOptions.getLabelValuePairs();
                // A first custom pair whose value is "{NULL}" is placed in front of the
                // entity-derived pairs, but only when at least one such pair exists.
                if (customLabelValuePairs != null && customLabelValuePairs.size() > 0 &&
                        "{NULL}".equals(customLabelValuePairs.get(0).getValue()) && !CollectionUtils.isEmpty(labelValuePairs)) {
                  labelValuePairs.add(0, customLabelValuePairs.get(0));
                }

              } else {
                //If its dynamic then we add an expression here
                if (entityDefinitionByName.get(entityName).getIsDynamicField()) {
                  String lableValuePairsAsExpression = String.format("<? context.bmc_lookup_mappings.get('%s') ?>", entityDefinitionByName.get(entityName).getGuid());
                  context.put("sys_options", lableValuePairsAsExpression);
                }
              }
            }
          }
        }
      }
      // putIfAbsent keeps a dynamic-entity expression placed above instead of overwriting it with
      // the list.
      context.putIfAbsent("sys_options", labelValuePairs);
    }
    // The sub-context is merged last, so its keys override sys_options; context stays null when
    // there are neither prompt options nor a sub-context.
    if (dialogNodeSlot.getSubContext() != null) {
      if (context == null) {
        context = new LinkedHashMap<String, Object>();
      }
      context.putAll(dialogNodeSlot.getSubContext());
    }
    dialogNodeBuilder.context(context);

    return dialogNodeBuilder.build();
  }

  /**
   * Returns the "input_handler_<slotId>" node, chained after the focus handler, followed by one
   * node per slot handler chained after it.
   */
  private List<DialogNode> createInputEventHandlerNode(DialogNodeSlot dialogNodeSlot, String parentDialogNodeId,
      String prevSiblingDialogNodeId, Map<String, String> intentNameByGuid, Map<String, String> entityNameByGuid,
      Map<String, String> variableNameByGuid) {

    List<DialogNode> dialogNodes = new ArrayList<>();
    DialogNode.Builder dialogNodeBuilder = new DialogNode.Builder();
    String dialogId = "input_handler_" + parentDialogNodeId;
    dialogNodeBuilder.dialogNode(dialogId);
    dialogNodeBuilder.type("event_handler");
    dialogNodeBuilder.eventName("input");
    String convertedCondition = parseAndReplaceWithName(dialogNodeSlot.getCondition(), intentNameByGuid, entityNameByGuid,
        variableNameByGuid);
    String conditionWithFixedOperator = fixEqualityOperator(convertedCondition);
    dialogNodeBuilder.conditions(conditionWithFixedOperator);
    dialogNodeBuilder.parent(parentDialogNodeId);
    dialogNodeBuilder.previousSibling(prevSiblingDialogNodeId);

    Map<String, Object> context = new LinkedHashMap<>();
    if (dialogNodeSlot.getContext() != null) {
      context.putAll(dialogNodeSlot.getContext());
    }
    // The save-as guid becomes a $name, or stays raw when unknown, and is used to store the slot
    // condition into context.
    String variableNameWithDollar = replaceGuidWithName(dialogNodeSlot.getSaveAsVariable(), "$", variableNameByGuid);
    updateContextWithExpression(convertedCondition, context, variableNameWithDollar);
    dialogNodeBuilder.context(context);

    DialogNode slotDialogNode = dialogNodeBuilder.build();
    dialogNodes.add(slotDialogNode);
    addSlotHandlerDialogNodes(dialogNodeSlot, parentDialogNodeId, dialogNodes, slotDialogNode.dialogNode());

    return dialogNodes;
  }

  private void updateContextWithExpression(String convertedCondition, Map<String, Object> context, String variableNameWithDollar) {
    if (!StringUtils.isEmpty(variableNameWithDollar) && convertedCondition != null && convertedCondition.contains("@")) {
      String variableNameWithoutDollar = variableNameWithDollar;
      if (variableNameWithDollar.startsWith("$")) {
        variableNameWithoutDollar = variableNameWithDollar.substring(1);
      }

      // An assignment already in the slot context is replaced only when needToUpdateAssignment
      // allows it, so explicit expressions configured on the slot win.
      if (!context.containsKey(variableNameWithoutDollar)
              || needToUpdateAssignment(context, variableNameWithoutDollar, convertedCondition)) {
        context.put(variableNameWithoutDollar, convertedCondition);
      }
    }
  }

  /**
   * True only for an existing string that is not an "<?" expression, does not end in ".literal",
   * and whose condition does not mention slot_in_focus; non-string and absent values give false.
   */
  private boolean needToUpdateAssignment(Map<String, Object> context, String variableNameWithoutDollar, String convertedCondition) {
    boolean needToUpdate = false;
    Object object = context.get(variableNameWithoutDollar);
    if (object instanceof String) {
      String assignment = (String) object;
      needToUpdate = (!assignment.startsWith("<?")) && (!assignment.endsWith(".literal")) && (!convertedCondition.contains("slot_in_focus"));
    }

    return needToUpdate;
  }

  /**
   * Handler ids run "slot_match_handler_0_<slotId>", "slot_match_handler_1_<slotId>", each chained
   * after the previous one, with the first after the input handler; getSlotHandlers must not be
   * null.
   */
  private void addSlotHandlerDialogNodes(DialogNodeSlot dialogNodeSlot, String parentDialogNodeId, List<DialogNode> dialogNodeList,
                                         String prevSiblingDialogId) {
    String prevSiblingForSlotHandler = prevSiblingDialogId;
    int index = 0;
    final List<DialogNodeSlotHandler> slotHandlers = dialogNodeSlot.getSlotHandlers();
    for (DialogNodeSlotHandler slotHandler : slotHandlers) {
      final String dialogIdForSlotHandler = String.format( "slot_match_handler_%d_"+ parentDialogNodeId, index++);
      final DialogNode slotHandlerDialogNode = createSlotHandlerDialogNode(dialogIdForSlotHandler,
              slotHandler, parentDialogNodeId, prevSiblingForSlotHandler);
      dialogNodeList.add(slotHandlerDialogNode);
      prevSiblingForSlotHandler = dialogIdForSlotHandler;
    }
  }

  private DialogNode createSlotHandlerDialogNode(String dialogNodeId, DialogNodeSlotHandler slotHandler, String parentDialogNodeId,
      String prevSiblingDialogNodeId) {

    DialogNode.Builder dialogNodeBuilder = new DialogNode.Builder();
    dialogNodeBuilder.dialogNode(dialogNodeId);
    dialogNodeBuilder.type("event_handler");
    // A found handler reacts to the "filled" event and any other handler to "nomatch"; its
    // condition and context are copied as configured, without placeholder rewriting.
    if (slotHandler.getIsFoundHandler()) {
      dialogNodeBuilder.eventName("filled");
    } else {
      dialogNodeBuilder.eventName("nomatch");
    }
    dialogNodeBuilder.conditions(slotHandler.getCondition());
    dialogNodeBuilder.parent(parentDialogNodeId);
    dialogNodeBuilder.previousSibling(prevSiblingDialogNodeId);
    Map<String, Object> context = new LinkedHashMap<>();
    if (slotHandler.getContext() != null) {
      context.putAll(slotHandler.getContext());
    }
    dialogNodeBuilder.context(context);
    dialogNodeBuilder.nextStep(convertToWatsonNextStepForSlotHandler(slotHandler.getNextStep()));
    return dialogNodeBuilder.build();
  }

  /**
   * GOTO_RESPONSE maps to skip_all_slots, REPROMPT to reprompt and SKIP_CURRENT_SLOT to skip_slot;
   * WAIT_FOR_USER_INPUT and every other option give null. The handler's next step must not be
   * null.
   */
  private com.ibm.watson.assistant.v1.model.DialogNodeNextStep convertToWatsonNextStepForSlotHandler(DialogNodeNextStep dialogNextStep) {
    String nextStep;
    if (dialogNextStep.getNextStepOption() == DialogNodeNextStep.NextStepOption.GOTO_RESPONSE) {
      nextStep = "skip_all_slots";
    } else if (dialogNextStep.getNextStepOption() == DialogNodeNextStep.NextStepOption.WAIT_FOR_USER_INPUT) {
      nextStep = null;
    } else if (dialogNextStep.getNextStepOption() == DialogNodeNextStep.NextStepOption.REPROMPT) {
      nextStep = "reprompt";
    } else if (dialogNextStep.getNextStepOption() == DialogNodeNextStep.NextStepOption.SKIP_CURRENT_SLOT) {
      nextStep = "skip_slot";
    } else {
      nextStep = null;
    }
    if (nextStep != null) {
      return new com.ibm.watson.assistant.v1.model.DialogNodeNextStep.Builder().behavior(nextStep).build();
    }
    return null;
  }

  private DialogNode createSlotNode(int index, DialogNodeSlot dialogNodeSlot, String parentDialogNodeId, String prevSiblingDialogNodeId,
      Map<String, String> variableNameByGuid, boolean mcrFlag) {

    DialogNode.Builder dialogNodeBuilder = new DialogNode.Builder();
    // The id "slot<index>_<frameId>" is also the parent id of the focus, input and slot handler
    // nodes built for this slot.
    dialogNodeBuilder.dialogNode(String.format("slot%d_", index) + parentDialogNodeId);
    dialogNodeBuilder.type("slot");
    dialogNodeBuilder.parent(parentDialogNodeId);
    dialogNodeBuilder.previousSibling(prevSiblingDialogNodeId);
    // The value Watson stores the slot into is the $name of the save-as variable guid, or the raw
    // save-as value when the guid is unknown.
    dialogNodeBuilder.variable(replaceGuidWithName(dialogNodeSlot.getSaveAsVariable(), "$", variableNameByGuid));
    Map<String, Object> metadata = new HashMap<String, Object>();
    Map<String, Object> customization = new HashMap<String, Object>();
    customization.put("mcr", mcrFlag);
    metadata.put("_customization", customization);
    dialogNodeBuilder.metadata(metadata);
    // The visible condition is used as written, without placeholder rewriting or '=' doubling, and
    // is left unset when empty.
    if (!StringUtils.isEmpty(dialogNodeSlot.getVisibleCondition())) {
      dialogNodeBuilder.conditions(dialogNodeSlot.getVisibleCondition());
    }

    return dialogNodeBuilder.build();
  }

  /**
   * The frame keeps the definition guid as its id, so children, slots and response nodes can name
   * it as parent, and a single unconditional response is placed directly in the frame's output.
   */
  private DialogNode createFrameNode(DialogNodeDefinition dialogNodeDefinition, String parentDialogNodeGuid,
      String prevSiblingDialogNodeGuid, boolean mcrFlag, Map<String, String> intentNameByGuid, Map<String, String> entityNameByGuid,
      Map<String, String> variableNameByGuid) {

    DialogNode.Builder dialogNodeBuilder = new DialogNode.Builder();

    dialogNodeBuilder.dialogNode(dialogNodeDefinition.getGuid());
    dialogNodeBuilder.type("frame");
    dialogNodeBuilder.title(dialogNodeDefinition.getName());
    Map<String, Object> metadata = new HashMap<String, Object>();
    // "fallback" set to "leave" and the _customization mcr flag go into node metadata next to each
    // other.
    metadata.put("fallback", "leave");
    Map<String, Object> customization = new HashMap<String, Object>();
    customization.put("mcr", mcrFlag);
    metadata.put("_customization", customization);
    dialogNodeBuilder.metadata(metadata);

    String convertedCondition = parseAndReplaceWithName(dialogNodeDefinition.getCondition(), intentNameByGuid, entityNameByGuid,
        variableNameByGuid);
    dialogNodeBuilder.conditions(fixEqualityOperator(convertedCondition));
    dialogNodeBuilder.parent(parentDialogNodeGuid);

    dialogNodeBuilder.previousSibling(prevSiblingDialogNodeGuid);
    if (dialogNodeDefinition.getNextStep() != null) {
      com.ibm.watson.assistant.v1.model.DialogNodeNextStep nextStep = convertToWatsonNextStep(dialogNodeDefinition.getNextStep());
      dialogNodeBuilder.nextStep(nextStep);
    }
    List<DialogNodeResponse> responses = dialogNodeDefinition.getResponses();
    // This mirrors the check in convertToWatsonDialogNodes: responses folded in here are exactly
    // those for which no response_condition nodes are created.
    if (responses != null && responses.size() == 1 && StringUtils.isEmpty(responses.get(0).getCondition())) {
      DialogNodeResponse response = responses.get(0);
      DialogNodeOutputText outputText = response.getText();
      DialogNodeChatAction chatAction = response.getAction();
      Map<String, Object> contextVariables = response.getContext();
      if (contextVariables != null && contextVariables.size() > 0) {
        Map<String, Object> convertedContext = convertToWatsonContext(contextVariables, variableNameByGuid);
        dialogNodeBuilder.context(convertedContext);
      }
      DialogNodeOutput outputData = getOutputData(outputText, chatAction, intentNameByGuid, entityNameByGuid, variableNameByGuid);
      dialogNodeBuilder.output(outputData);
    }
    setDigressionSettings(dialogNodeBuilder, dialogNodeDefinition);
    return dialogNodeBuilder.build();
  }

  /**
   * Examples: no slots and one unconditional response gives true; no slots and two responses, or
   * one conditional response, gives false; any slot gives false; no slots and no responses gives
   * true.
   */
  private boolean isStandardDialogNode(List<DialogNodeSlot> dialogNodeSlots, List<DialogNodeResponse> dialogNodeResponses) {
    boolean isStandardNode = true;
    if (CollectionUtils.isEmpty(dialogNodeSlots)) {
      if (!CollectionUtils.isEmpty(dialogNodeResponses)) {
        if ((dialogNodeResponses.size() > 1) || (!StringUtils.isEmpty(dialogNodeResponses.get(0).getCondition()))) {
          isStandardNode = false;
        }
      }
    } else {
      isStandardNode = false;
    }
    return isStandardNode;
  }

  /**
   * True exactly when there are several responses or the first one has a condition, which is the
   * same response test that makes a slotless node a frame.
   */
  private boolean isCustomizationMcrFlagEnabled(List<DialogNodeResponse> dialogNodeResponses) {
    boolean isCustomMcr = false;

    if (!CollectionUtils.isEmpty(dialogNodeResponses)) {
      if ((dialogNodeResponses.size() > 1) || (!StringUtils.isEmpty(dialogNodeResponses.get(0).getCondition()))) {
        isCustomMcr = true;
      }
    }

    return isCustomMcr;
  }

  /**
   * Same as convertToWatsonIntentsEntitiesDialogs; calling it again appends a second set of
   * results to the same lists.
   */
  public void convert() {
    convertToWatsonIntentsEntitiesDialogs();
  }

  public String getServiceId() {
    return serviceId;
  }

  public void setServiceId(String serviceId) {
    this.serviceId = serviceId;
  }

  public String getServiceVersionId() {
    return serviceVersionId;
  }

  public void setServiceVersionId(String serviceVersionId) {
    this.serviceVersionId = serviceVersionId;
  }

  public String getServiceVersionGuid() {
    return serviceVersionGuid;
  }

  public void setServiceVersionGuid(String serviceVersionGuid) {
    this.serviceVersionGuid = serviceVersionGuid;
  }

  /**
   * Read only for the main node, whose previousSibling it becomes.
   */
  public String getPrevSiblingDialogNodeId() {
    return prevSiblingDialogNodeId;
  }

  public void setPrevSiblingDialogNodeId(String prevSiblingDialogNodeId) {
    this.prevSiblingDialogNodeId = prevSiblingDialogNodeId;
  }

  /**
   * The guid of the one standard node that receives service metadata, the clarification label and
   * the configured previous sibling.
   */
  public String getMainDialogNodeId() {
    return mainDialogNodeId;
  }

  public void setMainDialogNodeId(String mainDialogNodeId) {
    this.mainDialogNodeId = mainDialogNodeId;
  }

  /**
   * This method is used for escaping $, #, @
   */
  public static String escapeWatsonSpecialChars(String stringWithSpecialChars) {
    // replaceEach makes a single pass, so inserted backslashes are not processed again; every
    // occurrence is escaped, including one already behind a backslash ("\$x" becomes "\\$x"), and
    // null input gives null.
    return StringUtils
        .replaceEach(stringWithSpecialChars, WATSON_SPECIAL_CHARS, WATSON_SPECIAL_CHARS_REPLACEMENT);
  }

  /**
   * Collects slot save-as values as they are stored, without prefixes or name mapping, through
   * every depth of child definitions; a null list gives an empty set, and getSlots must not be
   * null for any definition.
   */
  private Set<String> getDialogNodeDefinitionsVariableNames(List<DialogNodeDefinition> dialogNodeDefinitions) {
    Set<String> slotVariableNames = new HashSet<>();
    if (dialogNodeDefinitions == null) {
      return slotVariableNames;
    }
    for (DialogNodeDefinition dialogNodeDefinition : dialogNodeDefinitions) {
      dialogNodeDefinition.getSlots().stream().forEach(slot -> slotVariableNames.add(slot.getSaveAsVariable()));
      slotVariableNames.addAll(getDialogNodeDefinitionsVariableNames(dialogNodeDefinition.getChildDialogNodeDefinitions()));
    }
    return slotVariableNames;
  }

  /**
   * This method is used for escaping $, #, @ present in prompt string with restriction of already escaped variable,
   * system global variable and context variable
   */
  protected String escapeWatsonSpecialChars(String promptString, Collection<String> intentEntityVariableNames) {
    if (promptString == null) {
      return null;
    }
    // Unlike the static overload, this matches whole $, # or @ words that are not already behind a
    // backslash, so existing escapes are not doubled.
    Matcher matcher = WATSON_UNESCAPED_CHARS_PATTERN.matcher(promptString);
    StringBuffer stringBuffer = new StringBuffer();
    while (matcher.find()) {
      String name = matcher.group();
      if (name != null && name.length() > 1) {
        // A match is kept as written when it equals or starts with a known name; e.g. with $ticket
        // known, "Enter $ticketId or @abc" keeps "$ticketId" and yields "\@abc".
        boolean skipEscape = intentEntityVariableNames.stream().anyMatch(existingName -> name.equals(existingName) || name.startsWith(existingName));
        if (!skipEscape) {
          // A skipped match needs no append, since the text up to the next replaced match is
          // copied by the next appendReplacement or by appendTail.
          matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(WATSON_ESCAPE_CHAR + name));
        }
      }
    }
    matcher.appendTail(stringBuffer);
    return stringBuffer.toString();
  }

  /**
   * Exact, case-sensitive lookup: "sys-date" gives true, "Sys-Date" false, and null or empty gives
   * false.
   */
  public static boolean isSystemEntity(String entityName) {

    if (!StringUtils.isEmpty(entityName))
      return SYSTEM_ENTITIES.containsKey(entityName);

    return false;
  }

  /**
   * Exact matches on three fixed names that are emitted to Watson even without values; a null name
   * throws NullPointerException.
   */
  public static boolean isRequiredEntity(String newEntityName) {
    if (newEntityName.equals("start-over") || newEntityName.equals("options") || newEntityName.equals("exit"))
      return true;

    return false;
  }
}
