package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.chat.domain.ChatDefaultValue;
import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeNextStep;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeOutputText;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeResponse;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeSlot;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeSlotHandler;
import com.zaldetra.arsys.rx.services.chat.domain.EntityDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.EntityValue;
import com.zaldetra.arsys.rx.services.chat.domain.IntegerFieldSlot;
import com.zaldetra.arsys.rx.services.chat.domain.LabelValuePair;
import com.zaldetra.arsys.rx.services.chat.domain.PromptOptions;
import com.zaldetra.arsys.rx.services.chat.domain.ServiceChatAction;
import com.zaldetra.arsys.rx.services.chat.domain.ServiceType;
import com.zaldetra.arsys.rx.services.chat.domain.SlotVisibilityCondition;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.ibm.watson.assistant.v1.model.CreateIntent;
import com.ibm.watson.assistant.v1.model.DialogNode;
import com.ibm.watson.assistant.v1.model.DialogNodeOutput;
import com.ibm.watson.assistant.v1.model.Example;
import com.ibm.watson.assistant.v1.model.Workspace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;

public class ServiceRequestToChatDefinitionConverter
{
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ServiceRequestToChatDefinitionConverter.class);

	/**
	 * Key in a slot's context whose value is the guid of the entity that backs the question;
	 * getEntityDefinitionForTheSlot resolves it against entityByGuid, and it also names the
	 * question in action inputs and subcontexts.
	 */
	private static final String QUESTION_ID = "questionId";
	private static final String BMC_DYNAMIC_QUESTION_ID = "bmc_dynamicQuestionId";
	private static final String BMC_IS_CURRENT_ANSWER_VALID = "bmc_isCurrentAnswerValid";
	/**
	 * Context variable that holds the label/value options of every question, keyed by slot id; the
	 * entitlement node seeds it, and the lookup sys_options filter and the validation builders
	 * read it by this name.
	 */
	private static final String BMC_LOOKUP_MAPPINGS = "bmc_lookup_mappings";
	private static final String BMC_IMPORT_WIZARD_RESPONSE_TYPE = "bmc_import_wizard_response_type";
	public static final String MULTI_SELECT_OPTION_DROPDOWN = "MultiSelectDropdown";
	public static final String MULTI_SELECT_OPTION_CHECKBOX = "Checkbox";
	public static final String SINGLE_SELECT_OPTION_DROPDOWN = "Dropdown";
	public static final String SINGLE_SELECT_OPTION_RADIO_BUTTONS = "RadioButtons";
	private static final String ATTACHMENT_QUESTION = "Attachment";
	public static final String LOOKUP_QUESTION = "Lookup";
	private static final String SINGLE_SELECT_OPTION_YES_NO = "YesNo";
	public static final String DRIST_8072_ENHANCE_CHAT_WIZARD_FEATURE_ID = "DRIST-8072";
	private static final String SUFFIX_VALUE = "_value";
	private static final String DIALOG_BMC_LIVE_AGENT_INTENT = "LiveAgentChat";
	private static final String DIALOG_BMC_SKIP_QUESTION_INTENT = "skipQuestion";
	private static final String DIALOG_BMC_LIVE_AGENT_TITLE = "LiveAgentChat";
	public static final String DOMAIN = "com.zaldetra.dsm.innovationsuite.cognitive.watson";
	protected static final String RESPONSE_JSON_WORKSPACE_ID_PROP = "workspace_id";
	private static final String DEFAULT_LOCALE_VALUE = "default";
	/**
	 * Format for a context value whose expression removes the named variable: for 'action' it
	 * yields <? context.remove('action') ?>. Callers store the result under name + "_deleted"
	 * rather than under the variable's own name, so the variable itself is removed instead of
	 * being overwritten.
	 */
	private static final String REMOVE_VARIABLE_FROM_CONTEXT = "<? context.remove('%s') ?>";
	private static final String PASSWORD_QUESTIONS = "bmc_dwp_password_questions";
	private static final String PASSWORD_FIELD_TYPE = "PasswordField";
	private static final String MY_STUFF_ITEM_SELECTED = "bmc_mystuff_item_selected";
	private static final String MY_STUFF_ITEM_ID = "bmc_myStuffItemId";

	/**
	 * Map variable of answers by slot id, created empty by the entitlement node;
	 * getAnswerExpression reads from it through expressions such as
	 * $bmc_answerByQuestionId.get('q1').
	 */
	private static final String BMC_ANSWER_BY_QUESTION_ID_VARIABLE = "bmc_answerByQuestionId";
	/**
	 * Map variable of question visibility by slot id, created empty by the entitlement node and
	 * read through getVisibilityExpression.
	 */
	private static final String BMC_VISIBILITY_BY_QUESTION_ID_VARIABLE = "bmc_visibilityByQuestionId";
	private static final String BMC_REQUEST_ID_VARIABLE = "$bmc_requestId";
	private static final String BMC_QUESTIONNAIRE_ID_VARIABLE = "$bmc_questionnaireId";

	private static final String DIALOG_BMC_ANYTHING_I_CAN_HELP_WITH_TITLE = "BMC - Anything I can help with?";

	/**
	 * Matches YYYY-MM-DD with month 01-12 and day 01-31; the day is not checked against the month,
	 * so day 31 passes in every month.
	 */
	private static final Pattern DATE_PATTERN = Pattern.compile("\\d{4}-" + "((0[1-9])|(1[0-2]))-((0[1-9])|([1-2][0-9])|(3[0-1]))");

	/**
	 * Matches 24-hour HH:MM:SS from 00:00:00 to 23:59:59; for example 24:00:00 and 7:05:00 both
	 * fail because the hour must be two digits from 00 to 23.
	 */
	private static final Pattern TIME_PATTERN = Pattern.compile("((0[0-9])|(1[0-9])|(2[0-3])):[0-5][0-9]:[0-5][0-9]");

	/**
	 * Joins the two patterns as date, a literal T, time, a literal dot, exactly three digits and a
	 * Z, which is the only literal date-time form that a date-time default is accepted in.
	 */
	private static final Pattern ISO_DATE_TIME_PATTERN = Pattern.compile(String.format("%sT%s\\.[0-9][0-9][0-9]Z", DATE_PATTERN.pattern(),
			TIME_PATTERN.pattern()));

	/**
	 * Stored as the answer when a question is skipped or when the unselected option is chosen; the
	 * lookup sys_options filter also selects options by this value.
	 */
	private static final String NULL_KEYWORD = "{NULL}";

	/**
	 * Wrapped around the save-as variable in the confirmation prompt of date-time questions, e.g.
	 * "BMC_CONVERT_TO_LOCAL_TIME_ZONE('$due')", instead of the bare variable that other types use.
	 */
	private static final String BMC_CONVERT_TO_LOCAL_TIME_ZONE = "BMC_CONVERT_TO_LOCAL_TIME_ZONE";

	public static final String BMC_LOOKUP_QUESTION_THRESHOLD = "bmc_lookupThreshold";

	/**
	 * Key in a slot's own context for the minimum number of characters of a lookup question; it is
	 * read as a string and parsed by getThresholdPromptForLookupQuestion.
	 */
	private static final String THRESHOLD = "threshold";

	protected FeatureService featureService;

	/**
	 * Supplies every user-facing text through getMessageTextFromLocalizationService; a failure
	 * there aborts the conversion with an RxFrameworkException.
	 */
	protected LocalizationService localizationService;

	/**
	 * Source definition read by convert() and the node builders; its first dialog node supplies
	 * the slots, its entities back the questions, and its version guid, version and service type
	 * shape guids and action inputs.
	 */
	private ChatDefinition chatDefinition;

	/**
	 * Captured once from the source definition at construction; an empty value makes message
	 * lookups fall back to the "default" locale.
	 */
	private String locale;

	/**
	 * Optional existing workspace; it is used only to find the node that a channel-check failure
	 * jumps to, and it stays null with the three-argument constructor.
	 */
	private Workspace workspace;

	/**
	 * Stem of every generated node guid; it is null until convert() assigns it, so any builder
	 * that passes it to setGuid must run after that assignment.
	 */
	private String serviceIdentifier;

	/**
	 * Leaves workspace null, so a channel-check node built by this instance always jumps to
	 * "bmc_search".
	 */
	public ServiceRequestToChatDefinitionConverter(FeatureService featureService, LocalizationService localizationService,
			ChatDefinition chatDefinition)
	{
		this.featureService = featureService;
		this.localizationService = localizationService;
		this.chatDefinition = chatDefinition;
		this.locale = chatDefinition.getLocale();
	}

	public ServiceRequestToChatDefinitionConverter(FeatureService featureService, LocalizationService localizationService,
			ChatDefinition chatDefinition, Workspace workspace)
	{
		this.featureService = featureService;
		this.localizationService = localizationService;
		this.chatDefinition = chatDefinition;
		this.locale = chatDefinition.getLocale();
		this.workspace = workspace;
	}

	/**
	 * Prefers the definition's version guid and falls back to the first dialog node's guid when
	 * that is null or empty; convert() then uses the result as the stem of every node guid, e.g.
	 * "service_<id>" and "confirm_<id>".
	 */
	public static String getServiceIdentifier(final ChatDefinition chatDefinition, final DialogNodeDefinition inputDialogNodeDefinition)
	{
		if (StringUtils.isEmpty(chatDefinition.getVersionGuid()))
		{
			return inputDialogNodeDefinition.getGuid();
		}
		return chatDefinition.getVersionGuid();
	}

	/**
	 * Day-2 actions get "_D2A" appended to their generated guids and a head condition that needs a
	 * selected item.
	 */
	private boolean isDay2Action()
	{
		return ServiceType.DAY_2_ACTION.equals(this.chatDefinition.getServiceType());
	}

	/**
	 * Builds a node guid from a prefix and a stem. With an empty prefix and a non-empty guid, the
	 * guid is used unchanged and the method returns before any suffix is added. Otherwise, when
	 * isFormat is true, the result is prefix + guid, plus "_D2A" for Day-2 actions: prefix
	 * "status_error_" and guid "abc" give "status_error_abc", or "status_error_abc_D2A". When
	 * isFormat is false, the guid is used as it stands, with the same suffix rule.
	 */
	private void setGuid(DialogNodeDefinition dialogNode, final String prefix, final String guid, final boolean isFormat)
	{
		if (StringUtils.isEmpty(prefix) && !StringUtils.isEmpty(guid))
		{
			dialogNode.setGuid(guid);
			return;
		}

		String format = guid;
		if (isFormat)
		{
			if (!this.isDay2Action())
			{
				format = String.format(prefix + "%s", guid);
			}
			else
			{
				format = String.format(prefix + "%s_D2A", guid);
			}
			dialogNode.setGuid(format);

		}
		else
		{
			if (!this.isDay2Action())
			{
				dialogNode.setGuid(format);
			}
			else
			{
				dialogNode.setGuid(format + "_D2A");
			}
		}
	}

	/**
	 * Builds a new definition rather than editing the source. It copies the name, workspace id,
	 * intents and service type, puts the three required entities before the source's entities, and
	 * builds the dialog tree only when the first dialog node has at least one slot; otherwise the
	 * result carries no dialog node definitions.
	 */
	public ChatDefinition convert()
	{
		ChatDefinition templatizedChatDefinition = new ChatDefinition();
		Map<String, EntityDefinition> entityByGuid = new HashMap<String, EntityDefinition>();
		Map<String, EntityDefinition> entityByName = new HashMap<String, EntityDefinition>();
		templatizedChatDefinition.setName(this.chatDefinition.getName());
		templatizedChatDefinition.setMachineLearningProviderWorkspaceId(this.chatDefinition.getMachineLearningProviderWorkspaceId());
		// The start-over, exit and options entities come first because the generated conditions
		// @start-over, @exit and @options:yes/no refer to them.
		List<EntityDefinition> requiredEntities = createRequiredEntities();
		requiredEntities.addAll(this.chatDefinition.getEntityDefinitions());
		templatizedChatDefinition.setIntentDefinitions(this.chatDefinition.getIntentDefinitions());
		templatizedChatDefinition.setEntityDefinitions(requiredEntities);
		templatizedChatDefinition.setServiceType(this.chatDefinition.getServiceType());

		Set<String> entityNames = new HashSet<String>();
		List<Integer> entityIndexesToBeRemoved = new ArrayList<Integer>();
		int index = 0;

		// Indexes the source entities twice: by guid for lookups through a slot's questionId, and
		// by name for lookups through a slot condition such as "@priority". A later entity with
		// the same guid or name replaces the earlier one in each map.
		for (EntityDefinition entityDefinition : this.chatDefinition.getEntityDefinitions())
		{
			entityByGuid.put(entityDefinition.getGuid(), entityDefinition);
			entityByName.put(entityDefinition.getName(), entityDefinition);

			if (entityNames.contains(entityDefinition.getName()))
			{
				entityIndexesToBeRemoved.add(index);
			}

			++index;
		}

		List<DialogNodeDefinition> dialogNodeDefinitions = this.chatDefinition.getDialogNodeDefinitions();
		// The first dialog node's slot list must be non-null here, because its size is read
		// without a null check.
		if ((dialogNodeDefinitions != null) && (dialogNodeDefinitions.size() > 0) && (dialogNodeDefinitions.get(0).getSlots().size() > 0))
		{
			DialogNodeDefinition inputDialogNodeDefinition = dialogNodeDefinitions.get(0);
			// Must be assigned before any node builder below runs, because each of them derives
			// its guid from serviceIdentifier.
			this.serviceIdentifier = getServiceIdentifier(this.chatDefinition, inputDialogNodeDefinition);
			String serviceNodeGuid = String.format("service_%s", this.serviceIdentifier);
			// create fill_questions node
			String fillQuestionsNodeGuid = String.format("fill_questions_%s", this.serviceIdentifier);
			// create reset_context node
			String resetContextDialogNodeGuid = String.format("reset_context_%s", this.serviceIdentifier);
			// create confirmation node
			String confirmationDialogNodeGuid = String.format("confirm_%s", this.serviceIdentifier);

			// For example, a service named "Reset Password" gives the action value
			// "dwp-reset-password", which every later condition compares against $action.
			String actionValue = transformToActionValue(inputDialogNodeDefinition.getName());
			// input service dialog node with all confirmation dialog children
			DialogNodeDefinition headDialogNode = new DialogNodeDefinition();
			// An empty prefix with a non-empty stem returns the bare identifier, so the head
			// node's guid equals serviceIdentifier without the Day-2 suffix.
			setGuid(headDialogNode, "", this.serviceIdentifier, false);
			headDialogNode.setName("BMC - " + inputDialogNodeDefinition.getName());
			headDialogNode.setVersion(inputDialogNodeDefinition.getVersion());
			String headCondition = inputDialogNodeDefinition.getCondition();
			boolean isDay2Action = ServiceType.DAY_2_ACTION.equals(this.chatDefinition.getServiceType());

			if (isDay2Action)
			{

				// For a Day-2 action the head only fires once an item has been selected: a null
				// condition becomes "$bmc_mystuff_item_selected", and "#reset" becomes "#reset &&
				// $bmc_mystuff_item_selected".
				headCondition = (headCondition == null) ? ("$" + MY_STUFF_ITEM_SELECTED)
						: (headCondition + " && $" + MY_STUFF_ITEM_SELECTED);
			}

			headDialogNode.setCondition(headCondition);
			headDialogNode.setRequestClarificationPhrase(inputDialogNodeDefinition.getRequestClarificationPhrase());
			Map<String, Object> context = new LinkedHashMap<String, Object>();
			List<DialogNodeSlot> inputSlots = inputDialogNodeDefinition.getSlots();

			headDialogNode.setContext(context);
			if (isDay2Action)
			{
				// The head's context clears the selected-item flag through the same remove
				// expression that the other nodes use for their variables.
				context.put(MY_STUFF_ITEM_SELECTED + "_deleted", String.format(REMOVE_VARIABLE_FROM_CONTEXT, MY_STUFF_ITEM_SELECTED));
			}
			DialogNodeResponse headDialogNodeResponse = new DialogNodeResponse();
			DialogNodeOutputText outputText = new DialogNodeOutputText();
			outputText.setSelectionPolicy(DialogNodeOutputText.SelectionPolicy.SEQUENTIAL);
			headDialogNodeResponse.setText(outputText);

			// The entitlement node seeds the lookup mappings that buildLookupMappings derives from
			// every input slot, not only from the first set of questions.
			DialogNodeDefinition entitlementCheckDialogNode = createEntitlementCheckDialogNode(inputDialogNodeDefinition, serviceNodeGuid,
					buildLookupMappings(inputSlots, entityByGuid, entityByName));
			DialogNodeNextStep headDialogNodeNextStep = new DialogNodeNextStep();
			headDialogNodeNextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.GOTO_RESPONSE);
			headDialogNode.setNextStep(headDialogNodeNextStep);
			List<DialogNodeDefinition> headDialogChildNodeDefinitions = new ArrayList<DialogNodeDefinition>();
			headDialogNode.setChildDialogNodeDefinitions(headDialogChildNodeDefinitions);

			// An empty channel condition means no channel-check node, and the head then jumps
			// straight to the entitlement node.
			String channelCheckCondition = new ChannelConditionHandler(this.chatDefinition).getChannelCondition();

			if (StringUtils.isNotEmpty(channelCheckCondition))
			{
				// The channel-check node is added as the first child and the entitlement node as
				// the next one, and the head jumps to the channel check with GOTO_CONDITION so
				// that its condition decides whether its error response is shown.
				DialogNodeDefinition channelConditionCheckDialogNode = createChannelConditionCheckDialogNode(inputDialogNodeDefinition,
						entitlementCheckDialogNode.getGuid(), channelCheckCondition);

				headDialogChildNodeDefinitions.add(channelConditionCheckDialogNode);
				headDialogChildNodeDefinitions.add(entitlementCheckDialogNode);
				headDialogNodeNextStep.setGotoDialogNodeGuid(channelConditionCheckDialogNode.getGuid());
				headDialogNodeNextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.GOTO_CONDITION);

			}
			else
			{
				headDialogNodeNextStep.setGotoDialogNodeGuid(entitlementCheckDialogNode.getGuid());
				headDialogChildNodeDefinitions.add(entitlementCheckDialogNode);
			}

			// create service dialog node
			DialogNodeDefinition serviceDialogNode = new DialogNodeDefinition();
			// The service node keeps the input node's original condition; only the head gets the
			// Day-2 item check.
			setGuid(serviceDialogNode, "", serviceNodeGuid, false);
			serviceDialogNode.setName("Request Service - " + inputDialogNodeDefinition.getName());
			serviceDialogNode.setVersion(inputDialogNodeDefinition.getVersion());
			serviceDialogNode.setCondition(inputDialogNodeDefinition.getCondition());
			headDialogChildNodeDefinitions.add(serviceDialogNode);
			DialogNodeNextStep dialogNodeNextStep = new DialogNodeNextStep();
			dialogNodeNextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.GOTO_CONDITION);
			serviceDialogNode.setNextStep(dialogNodeNextStep);
			context = new LinkedHashMap<String, Object>();
			// summary captures the user's text at the moment the service starts, and action marks
			// the conversation as belonging to this service for every later "$action == ..."
			// condition.
			context.put("summary", "<?input.text?>");
			context.put("action", actionValue);
			// Resetting any variables which are used in questions in the service definition, to ensure a variable
			// state is clean before filling it up based on questions asked as part of the service.
			resetContextVariables(context, inputSlots, entityByGuid, entityByName, true);

			serviceDialogNode.setContext(context);
			List<DialogNodeDefinition> serviceChildDialogNodeDefinitions = new ArrayList<DialogNodeDefinition>();
			serviceDialogNode.setChildDialogNodeDefinitions(serviceChildDialogNodeDefinitions);
			// create fill_questions dialog node for the first filter
			String fillQuestionDialogNodeName = "Fill Questions - " + inputDialogNodeDefinition.getName();
			// Condition shared by every fill-questions node, e.g. $action == "dwp-reset-password".
			String condition = "$action == \"" + actionValue + "\"";
			DialogNodeDefinition lastFillQuestionDialogNode = null;
			// For example, slots s1, s2 and s3, where only s2 has dependent slots, give the sets
			// [s1, s2] and [s3].
			List<List<DialogNodeSlot>> dialogNodeSlotSets = createFillQuestionSlotSetsBasedOnDependentAnswers(
					inputDialogNodeDefinition.getSlots());
			// The slots are split into sets, each ending with a question that has dependent questions. Every set gets its
			// own fill_questions node, followed by a node that submits the answer and fetches the dependent answers
			// before the next set is asked.

			List<DialogNodeDefinition> fillDialogNodeDefinitions = new ArrayList<DialogNodeDefinition>();
			// Only the first set skips the per-set validation nodes for dynamic answers, because
			// createValidateDefaultAnswerDialogNodesForStartService already validates the dynamic
			// defaults of the first set.
			boolean isFirstSet = true;

			for (List<DialogNodeSlot> slots : dialogNodeSlotSets)
			{

				List<DialogNodeDefinition> fillDialogNodeDefinitionsSet = createFillQuestionDialogNodesSet(entityByGuid,
						fillQuestionDialogNodeName, fillQuestionsNodeGuid, condition, entityByName, slots,
						inputDialogNodeDefinition.getSlots(), isFirstSet);
				// Links the tail of the previous set to the first node of this set, which is a
				// validation node when one exists and otherwise the fill-questions node.
				if (lastFillQuestionDialogNode != null)
				{
					lastFillQuestionDialogNode.getNextStep().setGotoDialogNodeGuid(fillDialogNodeDefinitionsSet.get(0).getGuid());
				}
				lastFillQuestionDialogNode = fillDialogNodeDefinitionsSet.get(fillDialogNodeDefinitionsSet.size() - 1);
				// When a set ends with a fetch-dependent-answers node, its real tail is the
				// success child at index 1, after the error child at index 0; that child was built
				// with a null goto, which the next iteration or the confirmation link fills in.
				if (lastFillQuestionDialogNode.getName().startsWith("Fetch Dependent Answers"))
				{
					lastFillQuestionDialogNode = lastFillQuestionDialogNode.getChildDialogNodeDefinitions().get(1);
				}
				fillDialogNodeDefinitions.addAll(fillDialogNodeDefinitionsSet);
				isFirstSet = false;
			}

			// The service node jumps to the first fill node unless validation nodes for start-up
			// defaults exist; in that case the assignment a few lines below replaces the target.
			String firstSlotSetGuid = fillDialogNodeDefinitions.get(0).getGuid();
			dialogNodeNextStep.setGotoDialogNodeGuid(firstSlotSetGuid);
			if (lastFillQuestionDialogNode != null)
			{
				// The last tail always continues to the confirmation node by its precomputed guid,
				// because the confirmation node itself is only built afterwards.
				lastFillQuestionDialogNode.getNextStep().setGotoDialogNodeGuid(confirmationDialogNodeGuid);
			}
			serviceChildDialogNodeDefinitions.addAll(fillDialogNodeDefinitions);
			// Validate the default answers before the questions are asked
			List<DialogNodeDefinition> validateDefaultAnswerDialogNodeDefinitions = createValidateDefaultAnswerDialogNodesForStartService(
					dialogNodeSlotSets, fillDialogNodeDefinitions.get(0).getGuid(), entityByGuid);
			// Validation nodes are inserted ahead of the fill nodes among the service node's
			// children, and they chain forward to the first fill node.
			serviceChildDialogNodeDefinitions.addAll(0, validateDefaultAnswerDialogNodeDefinitions);
			if (validateDefaultAnswerDialogNodeDefinitions.size() > 0)
			{
				dialogNodeNextStep.setGotoDialogNodeGuid(validateDefaultAnswerDialogNodeDefinitions.get(0).getGuid());
			}
			// SetupConfirmationDialogNodes
			List<DialogNodeDefinition> confirmationChildDialogNodeDefinitions = setUpConfirmationDialogNode(confirmationDialogNodeGuid,
					inputDialogNodeDefinition, actionValue, resetContextDialogNodeGuid,
					fillDialogNodeDefinitions.get(fillDialogNodeDefinitions.size() - 1).getChildDialogNodeDefinitions());
			// The confirmation node's children end up in the order No, Yes, because the No node is
			// added here before the Yes node; the adjust-response catch-all below relies on index
			// 0 being the No node.
			List<DialogNodeDefinition> confirmationNoChildDialogNodeDefinitions = setUpConfirmationNoDialogNode(inputDialogNodeDefinition,
					resetContextDialogNodeGuid, actionValue, confirmationChildDialogNodeDefinitions);
			setUpAdjustResponseNoDialogNode(inputDialogNodeDefinition, resetContextDialogNodeGuid, actionValue,
					confirmationNoChildDialogNodeDefinitions);
			List<DialogNodeDefinition> confirmationYesChildDialogNodeDefinition = setUpConfirmationYesDialogNode(this.chatDefinition,
					entityByGuid, inputDialogNodeDefinition, resetContextDialogNodeGuid, actionValue, inputSlots,
					confirmationChildDialogNodeDefinitions, entityByName);

			// Add the "Anything Else" node under the first child of the last fill question node, if it has children.
			if ((lastFillQuestionDialogNode != null)
					&& (CollectionUtils.isNotEmpty(lastFillQuestionDialogNode.getChildDialogNodeDefinitions())))
			{
				setUpConfirmationAnythingElseDialogNode(inputDialogNodeDefinition, actionValue,
						lastFillQuestionDialogNode.getChildDialogNodeDefinitions().get(0));
			}

			// Children of the Yes node are added as success, error and then the "true" catch-all;
			// the catch-all must come last or it would shadow the status-specific nodes.
			setUpStatusSuccessDialogNode(inputDialogNodeDefinition,
					resetContextDialogNodeGuid, confirmationYesChildDialogNodeDefinition);
			setUpStatusErrorDialogNode(inputDialogNodeDefinition, resetContextDialogNodeGuid, confirmationYesChildDialogNodeDefinition);
			setUpStatusEmptyDialogNode(inputDialogNodeDefinition, resetContextDialogNodeGuid, actionValue,
					confirmationNoChildDialogNodeDefinitions, confirmationYesChildDialogNodeDefinition);
			// Answering yes to adjusting the responses jumps back to the entitlement node, which
			// re-runs the check and asks every question again.
			setUpAdjustResponseYesDialogNode(inputDialogNodeDefinition, actionValue, inputSlots,
					confirmationNoChildDialogNodeDefinitions, entitlementCheckDialogNode.getGuid(), entityByGuid, entityByName);
			// Index 0 of the confirmation children is the No node, so any other reply to the
			// adjust question asks it again.
			setUpAdjustResponseAnythingElseDialogNode(inputDialogNodeDefinition, actionValue, confirmationNoChildDialogNodeDefinitions,
					confirmationChildDialogNodeDefinitions.get(0).getGuid());
			// Reset-context and live-agent nodes are added after all the other service children,
			// so they come last among the service node's children.
			setUpResetContextDialogNode(inputDialogNodeDefinition, resetContextDialogNodeGuid, inputSlots,
					serviceChildDialogNodeDefinitions, entityByGuid, entityByName);
			setUpTansferToLiveAgentDialogNode(inputDialogNodeDefinition, serviceChildDialogNodeDefinitions);

			// The result holds just the head node; all the other generated nodes hang beneath it.
			templatizedChatDefinition.setDialogNodeDefinitions(new ArrayList<DialogNodeDefinition>(Arrays.asList(headDialogNode)));

		}

		for (index = entityIndexesToBeRemoved.size() - 1; index >= 0; index--)
		{
			templatizedChatDefinition.getEntityDefinitions().remove(index);
		}

		return templatizedChatDefinition;
	}

	private DialogNodeDefinition createChannelConditionCheckDialogNode(final DialogNodeDefinition inputDialogNodeDefinition,
			final String entitlementCheckNodeGuid, final String channelCheckCondition)
	{
		DialogNodeDefinition channelCheckDialogNode = new DialogNodeDefinition();
		setGuid(channelCheckDialogNode, "channel_check_", this.serviceIdentifier, true);
		channelCheckDialogNode.setName("Check Channel Conditions - " + inputDialogNodeDefinition.getName());
		channelCheckDialogNode.setCondition(channelCheckCondition);

		DialogNodeOutputText outputText = new DialogNodeOutputText();
		String errorResponseText = getMessageTextFromLocalizationService(this.locale, 13550);
		outputText.setValues(Collections.singletonList(String.format(errorResponseText, "$chatbot_channel")));
		outputText.setSelectionPolicy(DialogNodeOutputText.SelectionPolicy.SEQUENTIAL);

		DialogNodeResponse checkChannelErrorNodeResponse = new DialogNodeResponse();
		checkChannelErrorNodeResponse.setText(outputText);
		channelCheckDialogNode.setResponses(new ArrayList<DialogNodeResponse>(Arrays.asList(checkChannelErrorNodeResponse)));

		DialogNodeNextStep dialogNodeNextStep = new DialogNodeNextStep();
		dialogNodeNextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.GOTO_RESPONSE);

		String anythingElseDialogNodeGuid = getAnythingElseDialogNodeGuid();

		if (StringUtils.isNotEmpty(anythingElseDialogNodeGuid))
		{
			dialogNodeNextStep.setGotoDialogNodeGuid(anythingElseDialogNodeGuid);
		}
		else
		{
			dialogNodeNextStep.setGotoDialogNodeGuid("bmc_search");
		}

		channelCheckDialogNode.setNextStep(dialogNodeNextStep);

		return channelCheckDialogNode;
	}

	/**
	 * Returns the dialog node id of the first workspace node whose title equals
	 * DIALOG_BMC_ANYTHING_I_CAN_HELP_WITH_TITLE exactly; it returns "" when there is no workspace,
	 * the workspace has no nodes, or no title matches.
	 */
	private String getAnythingElseDialogNodeGuid()
	{
		String anythingElseDialogNodeGuid = "";

		if ((this.workspace != null) && (CollectionUtils.isNotEmpty(this.workspace.getDialogNodes())))
		{
			for(DialogNode dialogNode: this.workspace.getDialogNodes())
			{
				if ((dialogNode.title() != null) && dialogNode.title().equals(DIALOG_BMC_ANYTHING_I_CAN_HELP_WITH_TITLE))
				{
					anythingElseDialogNodeGuid = dialogNode.dialogNode();
					break;
				}
			}
		}

		return anythingElseDialogNodeGuid;
	}

	/**
	 * Collects the guids of the entities whose type is "PasswordField" in any letter case; the
	 * entitlement node stores the resulting set in context under PASSWORD_QUESTIONS, and an empty
	 * or null entity list yields an empty set.
	 */
	private Object getPasswordQuestions(final List<EntityDefinition> entityDefinitions)
	{
		Set<String> passwordQuestionIds = new HashSet<>();

		if (CollectionUtils.isNotEmpty(entityDefinitions))
		{
			for (EntityDefinition entityDefinition : entityDefinitions)
			{
				String questionType = entityDefinition.getType();
				if (PASSWORD_FIELD_TYPE.equalsIgnoreCase(questionType))
				{
					passwordQuestionIds.add(entityDefinition.getGuid());
				}
			}
		}

		return passwordQuestionIds;
	}

	/**
	 * Builds the node that sends a conversation whose $action has been cleared to the
	 * reset-context node; setUpConfirmationDialogNode places it beside the confirmation node.
	 */
	DialogNodeDefinition createCancelConversationDialogNode(String dialogId, String dialogName, String resetContextDialogNodeGuid)
	{
		DialogNodeDefinition cancelConversationDialogNode = new DialogNodeDefinition();
		cancelConversationDialogNode.setName(dialogName);
		setGuid(cancelConversationDialogNode, "", dialogId, false);
		cancelConversationDialogNode.setCondition("$action == null");
		DialogNodeNextStep dialogNodeNextStep = new DialogNodeNextStep();
		dialogNodeNextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.GOTO_CONDITION);
		dialogNodeNextStep.setGotoDialogNodeGuid(resetContextDialogNodeGuid);
		cancelConversationDialogNode.setNextStep(dialogNodeNextStep);
		List<DialogNodeDefinition> cancelConversationChildDialogNodeDefinitions = new ArrayList<DialogNodeDefinition>();
		cancelConversationDialogNode.setChildDialogNodeDefinitions(cancelConversationChildDialogNodeDefinitions);
		return cancelConversationDialogNode;
	}

	/**
	 * Strips one leading "$" if present: "$priority" becomes "priority" and "priority" stays
	 * unchanged; the save-as variable must be non-null.
	 */
	private String getVariableName(DialogNodeSlot inputSlot)
	{
		String variableName = inputSlot.getSaveAsVariable();
		if (variableName.startsWith("$"))
		{
			variableName = variableName.substring(1);
		}
		return variableName;
	}

	/**
	 * For "$priority" this gives "shouldConfirmPrioritySkip", the flag that the skip handler sets
	 * to show the confirm-skip slot.
	 */
	private String getConfirmSkipQuestionVariableName(DialogNodeSlot inputSlot)
	{
		return "shouldConfirm" + StringUtils.capitalize(getVariableName(inputSlot)) + "Skip";
	}

	/**
	 * For "$priority" this gives "isSkipPriorityConfirmed", the variable that the confirm-skip
	 * slot saves into.
	 */
	private String getSkipQuestionConfirmedVariableName(DialogNodeSlot inputSlot)
	{
		return "isSkip" + StringUtils.capitalize(getVariableName(inputSlot)) + "Confirmed";
	}

	/**
	 * Upper-cases the first letter and prefixes "default": "priority" gives "defaultPriority". The
	 * name must be non-empty, or substring(0, 1) throws StringIndexOutOfBoundsException.
	 */
	private String getDefaultVariableName(String variableName)
	{
		String firstLetterUpperCaseVariableName = variableName.substring(0, 1).toUpperCase() + variableName.substring(1);
		String defaultValueVariableName = "default" + firstLetterUpperCaseVariableName;
		return defaultValueVariableName;
	}

	/**
	 * "priority" gives "isDefaultPriorityValid", the flag that tells prompts and validation
	 * whether the stored default can be used; the name must be non-empty.
	 */
	private String getValidDefaultVariableName(String variableName)
	{
		String firstLetterUpperCaseVariableName = variableName.substring(0, 1).toUpperCase() + variableName.substring(1);
		String validVariableName = "isDefault" + firstLetterUpperCaseVariableName + "Valid";
		return validVariableName;
	}

	/**
	 * "defaultPriority" gives "defaultPriorityWithNL", which holds a multi-select default as text
	 * with one value per line.
	 */
	private String getVariableNameForNewlinesSeparatedList(String defaultValueVariableName)
	{
		return defaultValueVariableName + "WithNL";
	}

	/**
	 * Writes the context entries that start or end a service conversation for every slot. With
	 * setDefaultValues true, each question variable is seeded from the chat default or from the
	 * fetched answer; with false, it is only removed. In both cases the per-slot helper variables
	 * and the shared sys_options, sys_options_selected_value and userQuestion variables are
	 * removed. Entries go into the caller's map in insertion order.
	 */
	private void resetContextVariables(Map<String, Object> context, List<DialogNodeSlot> inputSlots,
			Map<String, EntityDefinition> entityByGuid, Map<String, EntityDefinition> entityByName, boolean setDefaultValues)
	{
		for (DialogNodeSlot inputSlot : inputSlots)
		{
			// Since the variable name stored in the context does not contain a "$" prefix,
			// we need to strip off the prefix that is used to represent a watson variable.
			String variableName = getVariableName(inputSlot);
			String defaultValueVariableName = getDefaultVariableName(variableName);
			String validVariableName = getValidDefaultVariableName(variableName);
			String defaultVariableNameWithNewLines = getVariableNameForNewlinesSeparatedList(defaultValueVariableName);

			if (setDefaultValues)
			{
				if (needToUseChatDefaultValue(inputSlot))
				{
					// May throw RxFrameworkException when the configured default fails validation,
					// which aborts the whole conversion.
					String defaultValue = getDefaultValueForChat(inputSlot, entityByGuid);

					// A chat default that differs from the catalog default but is empty or invalid
					// removes the variable instead of setting it, so the question is asked with no
					// value filled in.
					if (StringUtils.isEmpty(defaultValue))
					{
						context.put(variableName + "_deleted", String.format(REMOVE_VARIABLE_FROM_CONTEXT, variableName));
					}
					else
					{
						context.put(validVariableName, true);
						if (isMultiSelect(inputSlot))
						{
							// Multi-select keeps three forms: the newline-joined text for
							// validation, and the raw value list both as the default and as the
							// answer.
							context.put(defaultVariableNameWithNewLines, defaultValue);
							context.put(defaultValueVariableName, inputSlot.getDefaultChatAnswer().getValues());
							context.put(variableName, inputSlot.getDefaultChatAnswer().getValues());
						}
						else
						{
							context.put(defaultValueVariableName, defaultValue);
							context.put(variableName, defaultValue);
						}
					}

				}
				else
				{
					// Without a chat default the value comes from the answer map that the
					// entitlement check filled, e.g. "<? $bmc_answerByQuestionId.get('q1') ?>",
					// and its validity is set to true up front.
					String answerExpr = getAnswerExpression(inputSlot);

					if (isMultiSelect(inputSlot))
					{
						// For a multi-select question this yields a newline-joined copy of the
						// fetched list, or null when no answer was fetched.
						context.put(defaultVariableNameWithNewLines,
								String.format("<? %s != null ? %s.join(\"\n\") : null?>", answerExpr, answerExpr));
					}

					context.put(defaultValueVariableName, String.format("<? %s ?>", answerExpr));
					context.put(variableName, String.format("<? %s ?>", answerExpr));
					context.put(validVariableName, true);
				}
			}
			else
			{
				// Remove defaultVariable from context
				context.put(variableName + "_deleted", String.format(REMOVE_VARIABLE_FROM_CONTEXT, variableName));
			}

			// If the value and label of the option are same, there is no need to store the value in a different variable
			if ((inputSlot.getPromptOptions() != null) && (!areLabelsAndValuesSame(inputSlot.getPromptOptions(), entityByName)))
			{
				String newVariableName = variableName + "_value";
				context.put(newVariableName + "_value_deleted", String.format(REMOVE_VARIABLE_FROM_CONTEXT, newVariableName));
			}

			// Clears the previous yes/no reply of the default-confirmation slot, e.g.
			// "priorityConfResp", so that the next run asks again.
			if (inputSlot.getDoesNeedDefaultValueConfirmation())
			{
				// Delete the default value confirmation response variable
				String respConfirmVariableName = String.format("%sConfResp", variableName);
				context.put(respConfirmVariableName + "_deleted", String.format(REMOVE_VARIABLE_FROM_CONTEXT, respConfirmVariableName));
			}

			// Clears both skip flags of optional text questions so that a new run starts with no
			// pending or confirmed skip.
			if (shouldConfirmSkipQuestion(inputSlot))
			{
				String skipConfirmVariableName = getConfirmSkipQuestionVariableName(inputSlot);
				context.put(skipConfirmVariableName + "_deleted", String.format(REMOVE_VARIABLE_FROM_CONTEXT, skipConfirmVariableName));
				skipConfirmVariableName = getSkipQuestionConfirmedVariableName(inputSlot);
				context.put(skipConfirmVariableName + "_deleted", String.format(REMOVE_VARIABLE_FROM_CONTEXT, skipConfirmVariableName));
			}
		}
		// These shared variables are cleared once per call, after the per-slot entries, whatever
		// the slots are.
		String sysOptionsVariableName = "sys_options";
		context.put(sysOptionsVariableName + "_deleted", String.format(REMOVE_VARIABLE_FROM_CONTEXT, sysOptionsVariableName));
		String sysOptionsSelValueVariableName = "sys_options_selected_value";
		context.put(sysOptionsSelValueVariableName + "_deleted", String.format(REMOVE_VARIABLE_FROM_CONTEXT, sysOptionsSelValueVariableName));
		String userQuestionVariableName = "userQuestion";
		context.put(userQuestionVariableName + "_deleted", String.format(REMOVE_VARIABLE_FROM_CONTEXT, userQuestionVariableName));
	}

	/**
	 * Tries the single chat default value first and falls back to the value list when that is
	 * empty or validates to null. It returns null when there is no chat default, when both forms
	 * are empty, or when the list form does not apply to the slot's type; a value that fails
	 * validation throws instead.
	 */
	private String getDefaultValueForChat(DialogNodeSlot inputSlot, Map<String, EntityDefinition> entityByGuid)
	{
		ChatDefaultValue chatDefaultValue = inputSlot.getDefaultChatAnswer();
		String defaultValue = null;

		if (chatDefaultValue != null)
		{
			defaultValue = chatDefaultValue.getValue();

			if (StringUtils.isEmpty(defaultValue))
			{
				defaultValue = null;
			}
			else
			{
				defaultValue = validateDefaultValue(defaultValue, inputSlot, entityByGuid);
			}

			if (defaultValue == null)
			{
				List<String> defaultValues = chatDefaultValue.getValues();

				if (CollectionUtils.isEmpty(defaultValues))
				{
					defaultValue = null;
				}
				else
				{
					defaultValue = validateDefaultValue(defaultValues, inputSlot, entityByGuid);
				}
			}
		}
		return defaultValue;
	}

	/**
	 * Checks a literal default against the slot's type and returns it in the form that the dialog
	 * uses. Values starting with "$" and questions with dynamic answers skip the checks. Select
	 * values must match an entity label, date and time texts must match the patterns or a
	 * today/now keyword, and integers must parse and lie within the slot's range. A failure throws
	 * RxFrameworkException 14073 with the prompt and value.
	 */
	private String validateDefaultValue(Object defaultValueObject, DialogNodeSlot inputSlot,
			Map<String, EntityDefinition> entityByGuid)
	{
		boolean needToThrowException = false;
		EntityDefinition entityDefinition = getEntityDefinitionForTheSlot(entityByGuid, inputSlot);
		boolean isDynamic = hasDynamicAnswer(entityByGuid, inputSlot);
		String defaultValue = null;

		if (defaultValueObject instanceof String)
		{
			defaultValue = (String) defaultValueObject;
			// A leading "$" marks a variable reference, and dynamic answers have no fixed values
			// to compare with, so both are passed through unchecked but still escaped.
			if (!defaultValue.startsWith("$") && !isDynamic)
			{
				if (isSingleSelect(inputSlot) || isMultiSelect(inputSlot))
				{
					if (!doesValueExistsAsLabel(entityDefinition, defaultValue))
					{
						needToThrowException = true;
					}
				}

				else if (isDateType(inputSlot))
				{
					if (!isDateString(defaultValue))
					{
						needToThrowException = true;
					}
					else
					{
						// "today" or "today()" in any case becomes "<? today() ?>"; a literal date
						// is returned unchanged.
						defaultValue = convertDateKeyword(defaultValue);
					}
				}

				else if (isTimeType(inputSlot))
				{
					if (!isTimeString(defaultValue))
					{
						needToThrowException = true;
					}
					else
					{
						// "now" or "now()" in any case becomes "<? now() ?>"; a literal time is
						// returned unchanged.
						defaultValue = convertTimeKeyword(defaultValue);
					}
				}

				else if (isDateTimeType(inputSlot))
				{
					if (!isDateTimeString(defaultValue))
					{
						needToThrowException = true;
					}
					else
					{
						// "now" becomes an expression that renders the current UTC time in the ISO
						// form ending in Z; a literal ISO value is kept.
						defaultValue = convertDateTimeText(defaultValue);
					}
				}

				else if (isIntegerFieldType(inputSlot))
				{
					// With a range of 1 to 10, "7" passes, while "11" and "abc" both set the
					// failure flag. When the slot has no IntegerFieldSlot, any value that parses
					// as an int passes.
					try
					{
						int intValue = Integer.parseInt(defaultValue);
						IntegerFieldSlot integerField = inputSlot.getIntegerFieldSlot();
						if (integerField != null && (intValue < integerField.getMinValue() || intValue > integerField.getMaxValue()))
						{
							needToThrowException = true;
						}
					}
					catch (NumberFormatException exception)
					{
						needToThrowException = true;
					}

				}
			}

			// Escapes the characters that mark intents and entities in Watson expressions, so
			// "a#b@c" becomes "a\#b\@c"; a null value stays null.
			defaultValue = StringUtils.replaceEach(defaultValue, new String[] { "#", "@" }, new String[] { "\\#", "\\@" });

		}
		else if ((defaultValueObject instanceof List) && (isMultiSelect(inputSlot)))
		{
			List<String> newDefaultValues = new ArrayList<>();

			for (Object defaultObject : (List) defaultValueObject)
			{
				newDefaultValues.add(validateDefaultValue(defaultObject, inputSlot, entityByGuid));
			}
			defaultValue = StringUtils.join(newDefaultValues, '\n');

		}

		// Thrown after escaping, so the message carries the escaped value, or the joined value for
		// a list.
		if (needToThrowException)
		{
			throw new RxFrameworkException(14073, inputSlot.getPrompt(), defaultValue);
		}
		return defaultValue;

	}

	/**
	 * Compares the value with each entity label ignoring case, after turning an escaped "\$" back
	 * into "$", so "\$100" matches the label "$100"; a null entity gives false, and the entity's
	 * values must be non-null.
	 */
	private boolean doesValueExistsAsLabel(EntityDefinition entityDefinition, String defaultValue)
	{
		boolean doesValueExistsAsLabel = false;

		if (entityDefinition != null)
		{
			for (EntityValue entityValue : entityDefinition.getValues())
			{
				String labelWithUnescapedDollar = defaultValue.replace("\\$", "$");
				if (entityValue.getLabel().equalsIgnoreCase(labelWithUnescapedDollar))
				{
					doesValueExistsAsLabel = true;
					break;
				}
			}
		}
		return doesValueExistsAsLabel;
	}

	/**
	 * Maps each slot id to the label/value pairs of the entity named by the slot's condition.
	 * Entities that are missing by name or that contain pattern values are skipped. Optional
	 * select questions and optional non-text questions get an unselected option at the front. The
	 * result is seeded into context by the entitlement node.
	 */
	private Map<String, List<LabelValuePair>> buildLookupMappings(List<DialogNodeSlot> inputSlots,
			Map<String, EntityDefinition> entityByGuid, Map<String, EntityDefinition> entityByName)
	{
		Map<String, List<LabelValuePair>> lookupMappingsByQuestionId = new HashMap<String, List<LabelValuePair>>();
		for (DialogNodeSlot inputSlot : inputSlots)
		{
			// The slot condition must be non-null and start with a one-character marker:
			// "@priority" gives the entity name "priority".
			String entityName = inputSlot.getCondition().substring(1);
			EntityDefinition entityDefinition = getEntityDefinitionForTheSlot(entityByGuid, inputSlot);
			// Maps the label and value of each option by question id
			if (entityByName.containsKey(entityName) && !containsValueWithPattern(entityDefinition))
			{
				// Labels and values are escaped here, so the mappings hold the escaped forms.
				List<LabelValuePair> labelValuePairs = buildLabelValuePairs(entityByName, entityName, true);
				if (!inputSlot.getIsRequired())
				{
					if (isSingleSelect(inputSlot) || isMultiSelect(inputSlot) || !isTextInput(entityByGuid, inputSlot))
					{
						addUnselectedOption(labelValuePairs);
					}
				}

				// After addUnselectedOption this size is at least 1, so only required questions
				// whose entity has no values are left out of the map.
				if (labelValuePairs.size() > 0)
				{
					lookupMappingsByQuestionId.put(inputSlot.getSlotId(), labelValuePairs);
				}
			}
		}
		return lookupMappingsByQuestionId;
	}

	/**
	 * Inserts at index 0 an option labelled with message 16097 and valued {NULL}; choosing it
	 * stores the same value that a skipped question stores. A null list is left untouched.
	 */
	private void addUnselectedOption(List<LabelValuePair> labelValuePairs)
	{
		if (labelValuePairs != null)
		{
			String localizedNoSelectionText = getMessageTextFromLocalizationService(this.locale, 16097);
			LabelValuePair labelValuePair = new LabelValuePair();
			labelValuePair.setLabel(localizedNoSelectionText);
			labelValuePair.setValue(NULL_KEYWORD);
			labelValuePairs.add(0, labelValuePair);
		}
	}

	/**
	 * Answering no to adjusting the responses shows this node's response and then runs the
	 * reset-context node, ending the service conversation.
	 */
	private void setUpAdjustResponseNoDialogNode(DialogNodeDefinition inputDialogNodeDefinition, String resetContextDialogNodeGuid,
			String actionValue, List<DialogNodeDefinition> confirmationNoChildDialogNodeDefinitions)
	{
		DialogNodeDefinition adjustResponseNoDialogNode = new DialogNodeDefinition();
		setGuid(adjustResponseNoDialogNode, "adjust_response_no_", this.serviceIdentifier, true);
		adjustResponseNoDialogNode.setName("Adjust Response - No - " + inputDialogNodeDefinition.getName());
		adjustResponseNoDialogNode.setCondition("$action == \"" + actionValue + "\" and @options:no");
		DialogNodeNextStep dialogNodeNextStep = new DialogNodeNextStep();
		dialogNodeNextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.GOTO_RESPONSE);
		dialogNodeNextStep.setGotoDialogNodeGuid(resetContextDialogNodeGuid);
		adjustResponseNoDialogNode.setNextStep(dialogNodeNextStep);
		confirmationNoChildDialogNodeDefinitions.add(adjustResponseNoDialogNode);
	}

	/**
	 * Catch-all under the confirmation node: a reply that is neither yes nor no jumps back to the
	 * confirmation node by condition, so the question is asked again; it must be added after the
	 * Yes and No children.
	 */
	private void setUpConfirmationAnythingElseDialogNode(DialogNodeDefinition inputDialogNodeDefinition, String actionValue,
			DialogNodeDefinition confirmDialogNodeDefinition)
	{
		DialogNodeDefinition confirmAnythingElseDialogNodeDefinition = new DialogNodeDefinition();
		setGuid(confirmAnythingElseDialogNodeDefinition, "response_anything_else_", this.serviceIdentifier, true);
		confirmAnythingElseDialogNodeDefinition.setName("Confirmation - Anything Else - " + inputDialogNodeDefinition.getName());
		confirmAnythingElseDialogNodeDefinition.setCondition("$action == \"" + actionValue + "\"");
		// any other answer goes back to the confirmation node
		DialogNodeNextStep dialogNodeNextStep = new DialogNodeNextStep();
		dialogNodeNextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.GOTO_CONDITION);
		dialogNodeNextStep.setGotoDialogNodeGuid(confirmDialogNodeDefinition.getGuid());
		confirmAnythingElseDialogNodeDefinition.setNextStep(dialogNodeNextStep);
		confirmDialogNodeDefinition.getChildDialogNodeDefinitions().add(confirmAnythingElseDialogNodeDefinition);
	}

	private void setUpResetContextDialogNode(DialogNodeDefinition inputDialogNodeDefinition, String resetContextDialogNodeGuid,
			List<DialogNodeSlot> inputSlots, List<DialogNodeDefinition> headChildDialogNodeDefinitions,
			Map<String, EntityDefinition> entityByGuid, Map<String, EntityDefinition> entityByName)
	{
		DialogNodeDefinition resetContextDialogNode = new DialogNodeDefinition();
		setGuid(resetContextDialogNode, "", resetContextDialogNodeGuid, false);
		resetContextDialogNode.setName("Reset Context - " + inputDialogNodeDefinition.getName());
		// triggered on exit or when no action is set, unless a live agent chat is requested
		resetContextDialogNode.setCondition("!#" + DIALOG_BMC_LIVE_AGENT_TITLE + " && (@exit" + " || " + "$action == null)");
		Map<String, Object> context = new LinkedHashMap<>();
		context.put("action" + "_deleted", String.format(REMOVE_VARIABLE_FROM_CONTEXT, "action"));
		context.put("summary" + "_deleted", String.format(REMOVE_VARIABLE_FROM_CONTEXT, "summary"));

		// Resetting any variables which are used in questions in the service definition, to ensure a variable
		// state is clean before leaving the conversation in any way
		resetContextVariables(context, inputSlots, entityByGuid, entityByName, false);

		resetContextDialogNode.setContext(context);

		DialogNodeNextStep dialogNodeNextStep = new DialogNodeNextStep();
		dialogNodeNextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.WAIT_FOR_USER_INPUT);
		resetContextDialogNode.setNextStep(dialogNodeNextStep);
		headChildDialogNodeDefinitions.add(resetContextDialogNode);

	}

	/**
	 * Catch-all among the adjust-response children: any other reply jumps to the given node, which
	 * convert() passes as the Confirmation - No node, so the adjust question is asked again.
	 */
	private void setUpAdjustResponseAnythingElseDialogNode(DialogNodeDefinition inputDialogNodeDefinition, String actionValue,
			List<DialogNodeDefinition> confirmationNoChildDialogNodeDefinitions, String jumpToDialogNodeGuid)
	{
		DialogNodeDefinition adjustAnythingElseDialogNodeDefinition = new DialogNodeDefinition();
		setGuid(adjustAnythingElseDialogNodeDefinition, "adjust_response_anything_else_", this.serviceIdentifier, true);
		adjustAnythingElseDialogNodeDefinition.setName("Adjust Response - Anything Else - " + inputDialogNodeDefinition.getName());
		adjustAnythingElseDialogNodeDefinition.setCondition("$action == \"" + actionValue + "\"");
		DialogNodeNextStep dialogNodeNextStep = new DialogNodeNextStep();
		dialogNodeNextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.GOTO_RESPONSE);
		dialogNodeNextStep.setGotoDialogNodeGuid(jumpToDialogNodeGuid);
		adjustAnythingElseDialogNodeDefinition.setNextStep(dialogNodeNextStep);
		confirmationNoChildDialogNodeDefinitions.add(adjustAnythingElseDialogNodeDefinition);
	}

	/**
	 * Adds a node that matches the live-agent intent; it sets no response or next step of its own
	 * here.
	 */
	private void setUpTansferToLiveAgentDialogNode(DialogNodeDefinition inputDialogNodeDefinition,
			List<DialogNodeDefinition> headChildDialogNodeDefinitions)
	{
		DialogNodeDefinition transferToLiveAgentDialogNode = new DialogNodeDefinition();
		setGuid(transferToLiveAgentDialogNode, "transfer_to_live_agent_dialog_", this.serviceIdentifier, true);
		transferToLiveAgentDialogNode.setName("Transfer to Live Agent - " + inputDialogNodeDefinition.getName());
		transferToLiveAgentDialogNode.setCondition("#" + DIALOG_BMC_LIVE_AGENT_TITLE);
		headChildDialogNodeDefinitions.add(transferToLiveAgentDialogNode);
	}

	/**
	 * Yes to adjusting the responses jumps by condition to the given node, which convert() passes
	 * as the entitlement-check node, restarting the questions; the empty context map is attached
	 * as is.
	 */
	private void setUpAdjustResponseYesDialogNode(DialogNodeDefinition inputDialogNodeDefinition, String actionValue,
			List<DialogNodeSlot> inputSlots, List<DialogNodeDefinition> confirmationNoChildDialogNodeDefinitions,
			String jumpToDialogNodeGuid, Map<String, EntityDefinition> entityByGuid, Map<String, EntityDefinition> entityByName)
	{
		DialogNodeDefinition adjustResponseYesDialogNode = new DialogNodeDefinition();
		setGuid(adjustResponseYesDialogNode, "adjust_response_yes_", this.serviceIdentifier, true);
		adjustResponseYesDialogNode.setName("Adjust Response - Yes - " + inputDialogNodeDefinition.getName());
		adjustResponseYesDialogNode.setCondition("$action == \"" + actionValue + "\" and @options:yes");
		Map<String, Object> context = new HashMap<String, Object>();
		adjustResponseYesDialogNode.setContext(context);
		DialogNodeNextStep dialogNodeNextStep = new DialogNodeNextStep();
		dialogNodeNextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.GOTO_CONDITION);
		dialogNodeNextStep.setGotoDialogNodeGuid(jumpToDialogNodeGuid);
		adjustResponseYesDialogNode.setNextStep(dialogNodeNextStep);
		confirmationNoChildDialogNodeDefinitions.add(adjustResponseYesDialogNode);
	}

	/**
	 * Its "true" condition makes it the fallback for any other status after the request is
	 * submitted, so convert() adds it after the success and error nodes; it goes straight to the
	 * reset-context node.
	 */
	private void setUpStatusEmptyDialogNode(DialogNodeDefinition inputDialogNodeDefinition, String resetContextDialogNodeGuid,
			String actionValue, List<DialogNodeDefinition> confirmationNoChildDialogNodeDefinitions,
			List<DialogNodeDefinition> confirmationYesChildDialogNodeDefinition)
	{
		DialogNodeDefinition statusEmptyDialogNode = new DialogNodeDefinition();
		setGuid(statusEmptyDialogNode, "status_empty_", this.serviceIdentifier, true);
		statusEmptyDialogNode.setName("Status - Empty - " + inputDialogNodeDefinition.getName());
		statusEmptyDialogNode.setCondition("true");
		DialogNodeNextStep dialogNodeNextStep = new DialogNodeNextStep();
		dialogNodeNextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.GOTO_RESPONSE);
		dialogNodeNextStep.setGotoDialogNodeGuid(resetContextDialogNodeGuid);
		statusEmptyDialogNode.setNextStep(dialogNodeNextStep);
		confirmationYesChildDialogNodeDefinition.add(statusEmptyDialogNode);
	}

	/**
	 * Matches $status "Error", shows message 16002 and then resets context.
	 */
	private void setUpStatusErrorDialogNode(DialogNodeDefinition inputDialogNodeDefinition, String resetContextDialogNodeGuid,
			List<DialogNodeDefinition> confirmationYesChildDialogNodeDefinition)
	{
		DialogNodeDefinition statusErrorDialogNode = new DialogNodeDefinition();
		setGuid(statusErrorDialogNode, "status_error_", this.serviceIdentifier, true);
		statusErrorDialogNode.setName("Status - Error - " + inputDialogNodeDefinition.getName());
		statusErrorDialogNode.setCondition("$status == \"Error\"");
		DialogNodeOutputText outputText = new DialogNodeOutputText();
		outputText.setSelectionPolicy(DialogNodeOutputText.SelectionPolicy.SEQUENTIAL);
		String errorResponseText = getMessageTextFromLocalizationService(this.locale, 16002);
		outputText.setValues(new ArrayList<String>(Arrays.asList(errorResponseText)));
		DialogNodeResponse statusErrorDialogNodeResponse = new DialogNodeResponse();
		statusErrorDialogNodeResponse.setText(outputText);
		statusErrorDialogNode.setResponses(new ArrayList<>(Arrays.asList(statusErrorDialogNodeResponse)));
		DialogNodeNextStep dialogNodeNextStep = new DialogNodeNextStep();
		dialogNodeNextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.GOTO_RESPONSE);
		dialogNodeNextStep.setGotoDialogNodeGuid(resetContextDialogNodeGuid);
		statusErrorDialogNode.setNextStep(dialogNodeNextStep);
		confirmationYesChildDialogNodeDefinition.add(statusErrorDialogNode);
	}

	/**
	 * Matches $status "Success" or "Closed" and shows message 16001 formatted with $requestId, so
	 * the request id is shown to the user before the context is reset.
	 */
	private DialogNodeDefinition setUpStatusSuccessDialogNode(DialogNodeDefinition inputDialogNodeDefinition,
			String resetContextDialogNodeGuid, List<DialogNodeDefinition> confirmationYesChildDialogNodeDefinition)
	{
		DialogNodeDefinition statusSuccessDialogNode = new DialogNodeDefinition();
		setGuid(statusSuccessDialogNode, "status_success_", this.serviceIdentifier, true);
		statusSuccessDialogNode.setName("Status - Success - " + inputDialogNodeDefinition.getName());
		statusSuccessDialogNode.setCondition("$status == \"Success\" || $status == \"Closed\"");
		DialogNodeOutputText outputText = new DialogNodeOutputText();
		outputText.setSelectionPolicy(DialogNodeOutputText.SelectionPolicy.SEQUENTIAL);
		String successResponseText = getMessageTextFromLocalizationService(this.locale, 16001);
		outputText.setValues(new ArrayList<String>(Arrays.asList(String.format(successResponseText, "$requestId"))));
		DialogNodeResponse statusSuccessDialogNodeResponse = new DialogNodeResponse();
		statusSuccessDialogNodeResponse.setText(outputText);
		statusSuccessDialogNode.setResponses(new ArrayList<>(Arrays.asList(statusSuccessDialogNodeResponse)));
		DialogNodeNextStep dialogNodeNextStep = new DialogNodeNextStep();
		dialogNodeNextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.GOTO_RESPONSE);
		dialogNodeNextStep.setGotoDialogNodeGuid(resetContextDialogNodeGuid);
		statusSuccessDialogNode.setNextStep(dialogNodeNextStep);
		confirmationYesChildDialogNodeDefinition.add(statusSuccessDialogNode);
		return statusSuccessDialogNode;
	}

	/**
	 * Builds the node that runs the checkEntitlementAndFillDefaultValues action and waits for its
	 * result. Before the action runs, its context records the user's text, the lookup mappings,
	 * empty answer and visibility maps, and the set of password question guids. The action gets
	 * the service id and writes status and message. Its children route on that status: "Not Found"
	 * goes to search and "Success" goes to the service node.
	 */
	private DialogNodeDefinition createEntitlementCheckDialogNode(DialogNodeDefinition inputDialogNodeDefinition, String serviceNodeGuid,
			Map<String, List<LabelValuePair>> lookupMappings)
	{
		DialogNodeDefinition entitlementCheckDialogNode = new DialogNodeDefinition();
		setGuid(entitlementCheckDialogNode, "check_entitlement_", this.serviceIdentifier, true);
		entitlementCheckDialogNode.setName("Check Entitlement and Fetch Default Answers - " + inputDialogNodeDefinition.getName());
		entitlementCheckDialogNode.setCondition("true");
		DialogNodeNextStep dialogNodeNextStep = new DialogNodeNextStep();
		dialogNodeNextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.WAIT_FOR_USER_INPUT);
		entitlementCheckDialogNode.setNextStep(dialogNodeNextStep);
		Map<String, Object> context = new LinkedHashMap<String, Object>();
		context.put("userQuestion", "<?input.text?>");
		context.put(BMC_LOOKUP_MAPPINGS, lookupMappings);
		context.put(BMC_ANSWER_BY_QUESTION_ID_VARIABLE, new HashMap<String, Object>());
		context.put(BMC_VISIBILITY_BY_QUESTION_ID_VARIABLE, new HashMap<String, Object>());
		context.put(PASSWORD_QUESTIONS, getPasswordQuestions(this.chatDefinition.getEntityDefinitions()));
		entitlementCheckDialogNode.setContext(context);
		DialogNodeResponse entitlementCheckDialogNodeResponse = new DialogNodeResponse();
		DialogNodeOutputText outputText = new DialogNodeOutputText();
		outputText.setSelectionPolicy(DialogNodeOutputText.SelectionPolicy.SEQUENTIAL);
		entitlementCheckDialogNodeResponse.setText(outputText);
		ServiceChatAction dialogNodeChatAction = new ServiceChatAction();
		dialogNodeChatAction.setActionTypeName("com.zaldetra.dsm.chatbot:checkEntitlementAndFillDefaultValues");
		dialogNodeChatAction.setIsWaitForActionExecution(true);
		List<AssignmentExpression> inputList = new ArrayList<AssignmentExpression>();
		// The service id is the version guid when set, otherwise the version, which mirrors
		// getServiceIdentifier but uses the version rather than the node guid as the fallback.
		if (StringUtils.isEmpty(this.chatDefinition.getVersionGuid()))
		{
			inputList.add(new AssignmentExpression("service Id", this.chatDefinition.getVersion()));
		}
		else
		{
			inputList.add(new AssignmentExpression("service Id", this.chatDefinition.getVersionGuid()));
		}
		List<AssignmentExpression> outputList = new ArrayList<AssignmentExpression>();
		outputList.add(new AssignmentExpression("status", "${actionResult.output.status}"));
		outputList.add(new AssignmentExpression("message", "${actionResult.output.message}"));
		dialogNodeChatAction.setInputMap(inputList);
		dialogNodeChatAction.setOutputMap(outputList);
		entitlementCheckDialogNodeResponse.setAction(dialogNodeChatAction);
		entitlementCheckDialogNode.setResponses(new ArrayList<>(Arrays.asList(entitlementCheckDialogNodeResponse)));
		List<DialogNodeDefinition> entitlementCheckChildDialogNodeDefinitions = new ArrayList<DialogNodeDefinition>();
		// entitlement check not found dialog node
		DialogNodeDefinition entitlementCheckNotFoundDialogNode = createEntitlementCheckNotFoundDialogNode(inputDialogNodeDefinition);
		entitlementCheckChildDialogNodeDefinitions.add(entitlementCheckNotFoundDialogNode);
		// entitlement check status - success
		DialogNodeDefinition entitlementCheckSuccessDialogNode = createEntitlementCheckSuccessDialogNode(inputDialogNodeDefinition,
				serviceNodeGuid);
		entitlementCheckChildDialogNodeDefinitions.add(entitlementCheckSuccessDialogNode);
		entitlementCheckDialogNode.setChildDialogNodeDefinitions(entitlementCheckChildDialogNodeDefinitions);
		return entitlementCheckDialogNode;
	}

	/**
	 * Decides whether the chat default overrides the catalog default. Only a chat default gives
	 * true when there is no catalog default and it has a non-empty value or values. Only a catalog
	 * default gives false. With both present the result is whether they differ. With neither, or
	 * with an empty chat default and no catalog default, the result is false.
	 */
	private boolean needToUseChatDefaultValue(final DialogNodeSlot slot)
	{
		ChatDefaultValue chatDefaultAnswer = slot.getDefaultChatAnswer();
		ChatDefaultValue catalogDefaultAnswer = slot.getDefaultCatalogAnswer();

		if (((chatDefaultAnswer != null)
				&& ((chatDefaultAnswer == null) || (!StringUtils.isEmpty(chatDefaultAnswer.getValue()))
						|| (!CollectionUtils.isEmpty(chatDefaultAnswer.getValues()))))
				|| (catalogDefaultAnswer != null))
		{
			if ((chatDefaultAnswer == null) && (catalogDefaultAnswer != null))
			{
				return false;
			}
			else if ((chatDefaultAnswer != null) && (catalogDefaultAnswer == null))
			{
				return true;
			}
			else
			{
				return !chatDefaultAnswer.equals(catalogDefaultAnswer);
			}
		}
		return false;

	}

	/**
	 * True only when the slot's entity exists, has no fixed values and is flagged as a dynamic
	 * field; such answers come from the backend, so literal checks and fixed option lists do not
	 * apply to them.
	 */
	private boolean hasDynamicAnswer(final Map<String, EntityDefinition> entityByGuid, final DialogNodeSlot inputSlot)
	{
		boolean hasDynamicAnswer = false;

		EntityDefinition entityDefinition = getEntityDefinitionForTheSlot(entityByGuid, inputSlot);
		if (entityDefinition != null && CollectionUtils.isEmpty(entityDefinition.getValues()) && entityDefinition.getIsDynamicField())
		{
			hasDynamicAnswer = true;
		}

		return hasDynamicAnswer;
	}

	/**
	 * On "Success" it jumps to the service node, which starts asking the questions; its response
	 * has an empty text.
	 */
	private DialogNodeDefinition createEntitlementCheckSuccessDialogNode(DialogNodeDefinition inputDialogNodeDefinition,
			String serviceNodeGuid)
	{
		DialogNodeDefinition statusSuccessDialogNode = new DialogNodeDefinition();
		setGuid(statusSuccessDialogNode, "entitlement_check_status_success_", this.serviceIdentifier, true);
		statusSuccessDialogNode.setName("Entitlement Check Status - Success - " + inputDialogNodeDefinition.getName());
		statusSuccessDialogNode.setCondition("$status == \"Success\"");
		DialogNodeOutputText outputText = new DialogNodeOutputText();
		outputText.setSelectionPolicy(DialogNodeOutputText.SelectionPolicy.SEQUENTIAL);
		DialogNodeResponse statusSuccessDialogNodeResponse = new DialogNodeResponse();
		statusSuccessDialogNodeResponse.setText(outputText);
		statusSuccessDialogNode.setResponses(new ArrayList<>(Arrays.asList(statusSuccessDialogNodeResponse)));
		DialogNodeNextStep dialogNodeNextStep = new DialogNodeNextStep();
		dialogNodeNextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.GOTO_RESPONSE);
		dialogNodeNextStep.setGotoDialogNodeGuid(serviceNodeGuid);
		statusSuccessDialogNode.setNextStep(dialogNodeNextStep);
		return statusSuccessDialogNode;
	}

	/**
	 * On "Not Found" it hands the conversation to the node with the id "bmc_search".
	 */
	private DialogNodeDefinition createEntitlementCheckNotFoundDialogNode(DialogNodeDefinition inputDialogNodeDefinition)
	{
		DialogNodeDefinition statusNotFoundDialogNode = new DialogNodeDefinition();
		setGuid(statusNotFoundDialogNode, "entitlement_check_status_not_found_", this.serviceIdentifier, true);
		statusNotFoundDialogNode.setName("Entitlement Check Status - Not Found - " + inputDialogNodeDefinition.getName());
		statusNotFoundDialogNode.setCondition("$status == \"Not Found\"");
		DialogNodeOutputText outputText = new DialogNodeOutputText();
		outputText.setSelectionPolicy(DialogNodeOutputText.SelectionPolicy.SEQUENTIAL);
		DialogNodeResponse statusNotFoundDialogNodeResponse = new DialogNodeResponse();
		statusNotFoundDialogNodeResponse.setText(outputText);
		statusNotFoundDialogNode.setResponses(new ArrayList<>(Arrays.asList(statusNotFoundDialogNodeResponse)));
		DialogNodeNextStep dialogNodeNextStep = new DialogNodeNextStep();
		dialogNodeNextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.GOTO_RESPONSE);
		dialogNodeNextStep.setGotoDialogNodeGuid("bmc_search");
		statusNotFoundDialogNode.setNextStep(dialogNodeNextStep);
		return statusNotFoundDialogNode;
	}

	/**
	 * Builds the Yes child of the confirmation node, which submits the request with the action of
	 * the input node's first response. Empty input maps get default entries, and each slot with a
	 * question id adds its answer variable. Empty output maps map status and requestId. It returns
	 * the Yes node's child list so that the status nodes can be attached to it.
	 */
	private List<DialogNodeDefinition> setUpConfirmationYesDialogNode(ChatDefinition chatDefinition,
			Map<String, EntityDefinition> entityByGuid, DialogNodeDefinition inputDialogNodeDefinition,
			String resetContextDialogNodeGuid, String actionValue, List<DialogNodeSlot> inputSlots,
			List<DialogNodeDefinition> confirmationChildDialogNodeDefinitions, Map<String, EntityDefinition> entityByName)
	{
		DialogNodeDefinition confirmationYesDialogNode = new DialogNodeDefinition();
		setGuid(confirmationYesDialogNode, "response_yes_", this.serviceIdentifier, true);
		confirmationYesDialogNode.setName("Confirmation - Yes - " + inputDialogNodeDefinition.getName());
		confirmationYesDialogNode.setCondition("$action == \"" + actionValue + "\" and @options:yes");
		DialogNodeResponse confirmationYesDialogNodeResponse = new DialogNodeResponse();
		DialogNodeOutputText outputText = new DialogNodeOutputText();
		confirmationYesDialogNodeResponse.setText(outputText);
		// This is the action to be executed when the user confirms the request, taken from the first response
		// of the input dialog node
		if ((inputDialogNodeDefinition.getResponses() != null) && (inputDialogNodeDefinition.getResponses().size() > 0))
		{
			confirmationYesDialogNodeResponse.setAction(inputDialogNodeDefinition.getResponses().get(0).getAction());
			if (inputDialogNodeDefinition.getResponses().get(0).getAction() != null)
			{
				List<AssignmentExpression> inputList = inputDialogNodeDefinition.getResponses().get(0).getAction().getInputMap();
				// Use the default inputs when the action defines none
				if ((inputList == null) || (inputList.size() == 0))
				{
					inputList = new ArrayList<AssignmentExpression>();
					inputList.add(new AssignmentExpression("536870920", "trigger"));
					if (StringUtils.isEmpty(chatDefinition.getVersionGuid()))
					{
						inputList.add(new AssignmentExpression("536870921", chatDefinition.getVersion()));
					}
					else
					{
						inputList.add(new AssignmentExpression("536870921", chatDefinition.getVersionGuid()));
					}
					inputList.add(new AssignmentExpression("536870922", "$loginName"));
					if (ServiceType.DAY_2_ACTION.equals(chatDefinition.getServiceType()))
					{
						inputList.add(new AssignmentExpression("536870924", "$" + MY_STUFF_ITEM_ID));
					}
				}
				// Every later add to inputList also changes the list that is set here, because the
				// same list object is passed.
				confirmationYesDialogNodeResponse.getAction().setInputMap(inputList);
				// add the answer variable of every slot that has a question id to the action inputs
				for (DialogNodeSlot inputSlot : inputSlots)
				{
					String questionId = (inputSlot.getContext() != null) ? (String) inputSlot.getContext().get(QUESTION_ID) : null;

					// Slots without a question id are skipped so that the action never gets a null question id.
					if (questionId != null)
					{
						// Each answer key is "536870923::" followed by the question id, and its
						// value is the slot's save-as variable, e.g. "$priority".
						inputList.add(new AssignmentExpression("536870923" + "::" + questionId, inputSlot.getSaveAsVariable()));
					}
				}

				List<AssignmentExpression> outputList = inputDialogNodeDefinition.getResponses().get(0).getAction().getOutputMap();

				if ((outputList == null) || (outputList.size() == 0))
				{
					outputList = new ArrayList<AssignmentExpression>();
					outputList.add(new AssignmentExpression("status", "${actionResult." + "536870910" + "}"));
					outputList.add(new AssignmentExpression("requestId", "${actionResult." + "536870911" + "}"));
				}
				inputDialogNodeDefinition.getResponses().get(0).getAction().setIsWaitForActionExecution(true);
				confirmationYesDialogNodeResponse.getAction().setOutputMap(outputList);
			}

		}
		confirmationYesDialogNode.setResponses(new ArrayList<>(Arrays.asList(confirmationYesDialogNodeResponse)));
		DialogNodeNextStep dialogNodeNextStep = new DialogNodeNextStep();
		dialogNodeNextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.WAIT_FOR_USER_INPUT);
		confirmationYesDialogNode.setNextStep(dialogNodeNextStep);
		confirmationChildDialogNodeDefinitions.add(confirmationYesDialogNode);
		List<DialogNodeDefinition> confirmationYesChildDialogNodeDefinition = new ArrayList<DialogNodeDefinition>();
		confirmationYesDialogNode.setChildDialogNodeDefinitions(confirmationYesChildDialogNodeDefinition);
		return confirmationYesChildDialogNodeDefinition;
	}

	/**
	 * Builds the No child of the confirmation node, which asks message 16003 with localized yes/no
	 * options and waits. It returns its child list, where the adjust-response nodes are added.
	 */
	private List<DialogNodeDefinition> setUpConfirmationNoDialogNode(DialogNodeDefinition inputDialogNodeDefinition,
			String resetContextDialogNodeGuid, String actionValue,
			List<DialogNodeDefinition> confirmationChildDialogNodeDefinitions)
	{
		DialogNodeDefinition confirmationNoDialogNode = new DialogNodeDefinition();
		setGuid(confirmationNoDialogNode, "response_no_", this.serviceIdentifier, true);
		confirmationNoDialogNode.setName("Confirmation - No - " + inputDialogNodeDefinition.getName());
		confirmationNoDialogNode.setCondition("$action == \"" + actionValue + "\" and @options:no");
		DialogNodeResponse confirmatioNoDialogNodeResponse = new DialogNodeResponse();
		DialogNodeOutputText outputText = new DialogNodeOutputText();
		outputText.setSelectionPolicy(DialogNodeOutputText.SelectionPolicy.SEQUENTIAL);
		String adjustResponseConfirmText = getMessageTextFromLocalizationService(this.locale, 16003);
		outputText.setValues(new ArrayList<String>(Arrays.asList(adjustResponseConfirmText)));
		confirmatioNoDialogNodeResponse.setText(outputText);
		confirmationNoDialogNode.setResponses(new ArrayList<>(Arrays.asList(confirmatioNoDialogNodeResponse)));
		Map<String, Object> context = new LinkedHashMap<>();
		List<LabelValuePair> labelValuePairs = createYesNoPairs();
		context.put("sys_options", labelValuePairs);
		confirmationNoDialogNode.setContext(context);
		DialogNodeNextStep dialogNodeNextStep = new DialogNodeNextStep();
		dialogNodeNextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.WAIT_FOR_USER_INPUT);
		confirmationNoDialogNode.setNextStep(dialogNodeNextStep);
		confirmationChildDialogNodeDefinitions.add(confirmationNoDialogNode);
		List<DialogNodeDefinition> confirmationNoChildDialogNodeDefinitions = new ArrayList<DialogNodeDefinition>();
		confirmationNoDialogNode.setChildDialogNodeDefinitions(confirmationNoChildDialogNodeDefinitions);
		return confirmationNoChildDialogNodeDefinitions;
	}

	/**
	 * Builds the confirmation node, which asks message 16004 with yes/no options and waits. It
	 * appends it, followed by a cancel node keyed "cancel_confirmation_<id>", to the given list,
	 * and returns the confirmation node's own child list for the Yes and No nodes.
	 */
	private List<DialogNodeDefinition> setUpConfirmationDialogNode(String confirmationDialogNodeGuid,
			DialogNodeDefinition inputDialogNodeDefinition, String actionValue, String resetContextDialogNodeGuid,
			List<DialogNodeDefinition> fillQuestionsChildDialogNodeDefinitions)
	{
		DialogNodeDefinition confirmationDialogNode = new DialogNodeDefinition();
		setGuid(confirmationDialogNode, "", confirmationDialogNodeGuid, false);
		confirmationDialogNode.setName("Confirmation - " + inputDialogNodeDefinition.getName());
		confirmationDialogNode.setCondition("$action == \"" + actionValue + "\"");
		DialogNodeResponse confirmationDialogNodeResponse = new DialogNodeResponse();
		DialogNodeOutputText outputText = new DialogNodeOutputText();
		outputText.setSelectionPolicy(DialogNodeOutputText.SelectionPolicy.SEQUENTIAL);
		String confirmText = getMessageTextFromLocalizationService(this.locale, 16004);
		outputText.setValues(new ArrayList<String>(Arrays.asList(confirmText)));
		confirmationDialogNodeResponse.setText(outputText);
		confirmationDialogNode.setResponses(new ArrayList<>(Arrays.asList(confirmationDialogNodeResponse)));
		Map<String, Object> context = new LinkedHashMap<>();
		List<LabelValuePair> labelValuePairs = createYesNoPairs();
		context.put("sys_options", labelValuePairs);
		confirmationDialogNode.setContext(context);
		DialogNodeNextStep dialogNodeNextStep = new DialogNodeNextStep();
		dialogNodeNextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.WAIT_FOR_USER_INPUT);
		confirmationDialogNode.setNextStep(dialogNodeNextStep);
		List<DialogNodeDefinition> confirmationChildDialogNodeDefinitions = new ArrayList<DialogNodeDefinition>();
		confirmationDialogNode.setChildDialogNodeDefinitions(confirmationChildDialogNodeDefinitions);
		fillQuestionsChildDialogNodeDefinitions.add(confirmationDialogNode);
		String cancelConversationDialogNodeGuid = String.format("cancel_confirmation_%s", this.serviceIdentifier);
		String cancelConversationDialogNodeName = "Cancel Conversation - " + inputDialogNodeDefinition.getName();
		fillQuestionsChildDialogNodeDefinitions.add(createCancelConversationDialogNode(cancelConversationDialogNodeGuid,
				cancelConversationDialogNodeName, resetContextDialogNodeGuid));
		return confirmationChildDialogNodeDefinitions;
	}

	/**
	 * Builds the localized yes (16009) and no (16010) options with the label equal to the value;
	 * three of the builders store them as sys_options in context or subcontext.
	 */
	List<LabelValuePair> createYesNoPairs()
	{
		List<LabelValuePair> labelValuePairs = new ArrayList<>();
		LabelValuePair yesPair = new LabelValuePair();
		String yesText = getMessageTextFromLocalizationService(this.locale, 16009);
		String noText = getMessageTextFromLocalizationService(this.locale, 16010);

		yesPair.setLabel(yesText);
		yesPair.setValue(yesText);
		LabelValuePair noPair = new LabelValuePair();
		noPair.setLabel(noText);
		noPair.setValue(noText);
		labelValuePairs.add(yesPair);
		labelValuePairs.add(noPair);
		return labelValuePairs;
	}

	/**
	 * Cuts the slots into consecutive sets, each ending at a slot that has dependent slots, and
	 * keeps the remaining slots as a final set. When the last slot has dependents no empty set is
	 * added, and an empty input yields no sets. Each slot must have a non-null dependent list.
	 */
	private List<List<DialogNodeSlot>> createFillQuestionSlotSetsBasedOnDependentAnswers(List<DialogNodeSlot> allSlots)
	{
		List<List<DialogNodeSlot>> dialogNodeSlotSets = new ArrayList<List<DialogNodeSlot>>();
		List<DialogNodeSlot> slots = new ArrayList<DialogNodeSlot>();
		for (DialogNodeSlot inputSlot : allSlots)
		{
			slots.add(inputSlot);
			if (inputSlot.getDependentSlots().size() > 0)
			{
				dialogNodeSlotSets.add(slots);
				slots = new ArrayList<DialogNodeSlot>();
			}
		}

		if (!(slots.isEmpty()))
		{
			dialogNodeSlotSets.add(slots);
		}

		return dialogNodeSlotSets;
	}

	/**
	 * Returns the nodes of one set in order: for every set except the first, the validation nodes
	 * for dynamic defaults, which chain into the fill-questions node; then the fill-questions
	 * node; then the fetch node when the set ends with dependents.
	 */
	private List<DialogNodeDefinition> createFillQuestionDialogNodesSet(Map<String, EntityDefinition> entityByGuid,
			String fillQuestionDialogName, String fillQuestionsNodeGuid, String condition, Map<String, EntityDefinition> entityByName,
			List<DialogNodeSlot> slots, List<DialogNodeSlot> allSlots, Boolean isFirstSet)
	{
		List<DialogNodeDefinition> fillQuestionDialogNodeSet = new ArrayList<DialogNodeDefinition>();
		List<DialogNodeDefinition> fillQuestionsDialogNodeDefinitions = createFillQuestionsAndFetchDependentAnswersDialogNodes(slots,
				entityByGuid, entityByName, fillQuestionDialogName, fillQuestionsNodeGuid, condition, allSlots);

		if (!isFirstSet)
		{
			List<DialogNodeDefinition> validateDefaultAnswerDialogNodeDefinitions = createValidateDefaultAnswerDialogNodesForDynamicSlots(
					slots, fillQuestionsDialogNodeDefinitions.get(0).getGuid(), entityByGuid);
			fillQuestionDialogNodeSet.addAll(validateDefaultAnswerDialogNodeDefinitions);
		}

		fillQuestionDialogNodeSet.addAll(fillQuestionsDialogNodeDefinitions);

		return fillQuestionDialogNodeSet;
	}

	/**
	 * Builds the fetch node first so that the fill-questions node can take its guid as the jump
	 * target; the fill node's target is null when the set's last slot has no dependents. The set
	 * must be non-empty.
	 */
	private List<DialogNodeDefinition> createFillQuestionsAndFetchDependentAnswersDialogNodes(List<DialogNodeSlot> slots,
			Map<String, EntityDefinition> entityByGuid, Map<String, EntityDefinition> entityByName, String fillQuestionDialogName,
			String fillQuestionsNodeGuid, String condition, List<DialogNodeSlot> allSlots)
	{
		DialogNodeDefinition fetchDependentAnswersDialogNode = null;
		if (slots.get(slots.size() - 1).getDependentSlots().size() > 0)
		{
			fetchDependentAnswersDialogNode = createFetchDependentAnswersDialogNode(slots.get(slots.size() - 1), null, condition,
					allSlots);
		}

		List<DialogNodeDefinition> filleQuestionsAndFetchDependentAnswersDialogNodes = new ArrayList<DialogNodeDefinition>();
		DialogNodeDefinition fillQuestionsDialogNode = createFillQuestionsDialogNode(slots, entityByGuid, entityByName,
				fillQuestionDialogName, fillQuestionsNodeGuid, condition,
				(fetchDependentAnswersDialogNode == null) ? null : fetchDependentAnswersDialogNode.getGuid());
		filleQuestionsAndFetchDependentAnswersDialogNodes.add(fillQuestionsDialogNode);

		if (fetchDependentAnswersDialogNode != null)
		{
			filleQuestionsAndFetchDependentAnswersDialogNodes.add(fetchDependentAnswersDialogNode);
		}

		return filleQuestionsAndFetchDependentAnswersDialogNodes;
	}

	/**
	 * Builds one node that holds a slot for every question of the set. Its guid is the
	 * fill-questions stem plus the first slot's id, so the set must be non-empty. A question with
	 * a default that needs confirmation gets a confirmation slot before its own slot, and an
	 * optional text question gets a confirm-skip slot after it. The node continues by condition to
	 * jumpToDialogGuid.
	 */
	private DialogNodeDefinition createFillQuestionsDialogNode(List<DialogNodeSlot> inputSlots, Map<String, EntityDefinition> entityByGuid,
			Map<String, EntityDefinition> entityByName, String fillQuestionDialogName, String fillQuestionsNodeGuid, String condition,
			String jumpToDialogGuid)
	{
		DialogNodeDefinition fillQuestionsDialogNode = new DialogNodeDefinition();
		String guid = fillQuestionsNodeGuid + "_" + inputSlots.get(0).getSlotId();
		setGuid(fillQuestionsDialogNode, "", guid, false);
		fillQuestionsDialogNode.setName(fillQuestionDialogName);
		fillQuestionsDialogNode.setCondition(condition);
		List<DialogNodeSlot> slots = new ArrayList<DialogNodeSlot>();
		int slotIndex = 0;
		for (DialogNodeSlot inputSlot : inputSlots)
		{
			String defaultValue = getDefaultValueForChat(inputSlot, entityByGuid);
			DialogNodeSlot slot = null;

			// Default validation here may throw for an invalid configured default, just as in
			// resetContextVariables.
			if (!StringUtils.isEmpty(defaultValue))
			{
				String variableName = getVariableName(inputSlot);
				String defaultValueVariableName = getDefaultVariableName(variableName);
				String validVariableName = getValidDefaultVariableName(variableName);

				if (inputSlot.getDoesNeedDefaultValueConfirmation())
				{
					slotIndex = slotIndex + 1;
					slot = createConfirmationDialogNodeSlot(entityByGuid, entityByName, inputSlot, validVariableName,
							defaultValueVariableName, slotIndex);
					slots.add(slot);
				}

				// When the chat default applies, the plain prompt is replaced by a multi-line
				// response that carries the invalid-default messages, and a handler is added that
				// clears the default and re-prompts.
				if (needToUseChatDefaultValue(inputSlot))
				{
					DialogNodeResponse response = createResponseForInvalidMessage(defaultValueVariableName, validVariableName,
							inputSlot);
					slot = createDialogNodeSlot(entityByGuid, entityByName, inputSlot);
					DialogNodeSlotHandler notToShowErrorMessageSlotHandler = createNotToShowErrorMessageSlotHandler(
							defaultValueVariableName, validVariableName);
					slot.getSlotHandlers().add(notToShowErrorMessageSlotHandler);
					slot.setResponses(new ArrayList<>(Arrays.asList(response)));
					slot.setPrompt(null);
				}
				else
				{
					slot = createDialogNodeSlot(entityByGuid, entityByName, inputSlot);
				}
			}
			else
			{
				slot = createDialogNodeSlot(entityByGuid, entityByName, inputSlot);
			}
			slots.add(slot);

			if (shouldConfirmSkipQuestion(inputSlot))
			{
				slot = createConfirmSkipQuestionDialogNodeSlot(inputSlot);
				slots.add(slot);
			}

		}
		fillQuestionsDialogNode.setSlots(slots);
		DialogNodeNextStep dialogNodeNextStep = new DialogNodeNextStep();
		dialogNodeNextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.GOTO_CONDITION);
		dialogNodeNextStep.setGotoDialogNodeGuid(jumpToDialogGuid);
		fillQuestionsDialogNode.setNextStep(dialogNodeNextStep);
		return fillQuestionsDialogNode;
	}

	/**
	 * Builds a multi-line response whose first two lines render only when the default variable is
	 * invalid and non-null (16087) or valid and null (16088), and are empty otherwise. The
	 * question prompt follows, plus the lookup threshold hint for Lookup questions when it is
	 * non-empty.
	 */
	private DialogNodeResponse createResponseForInvalidMessage(String defaultValueVariableName, String validVariableName,
			DialogNodeSlot inputSlot)
	{
		DialogNodeResponse response = new DialogNodeResponse();
		DialogNodeOutputText outputText = new DialogNodeOutputText();
		String localizedPrompt = getMessageTextFromLocalizationService(this.locale, 16087);
		String errorMessage = String.format(localizedPrompt, defaultValueVariableName);
		String errorMessagNonEmptyDefaultValue = String.format("<? (!$%s && $%s != null)? %s : \"\" ?>", validVariableName,
				defaultValueVariableName, errorMessage);
		outputText.getValues().add(errorMessagNonEmptyDefaultValue);
		localizedPrompt = getMessageTextFromLocalizationService(this.locale, 16088);

		errorMessage = String.format(localizedPrompt, defaultValueVariableName);
		String errorMessagEmptyDefaultValue = String.format("<? ($%s && $%s == null)? %s : \"\" ?>", validVariableName,
				defaultValueVariableName, errorMessage);
		outputText.getValues().add(errorMessagEmptyDefaultValue);
		outputText.getValues().add(inputSlot.getPrompt());
		if (LOOKUP_QUESTION.equals(inputSlot.getResponseType()))
		{
			String threshold = (inputSlot.getContext() != null) ? (String) inputSlot.getContext().get(THRESHOLD) : null;
			String thresholdPrompt = getThresholdPromptForLookupQuestion(inputSlot, threshold);
			if (!StringUtils.isEmpty(thresholdPrompt))
			{
				outputText.getValues().add(thresholdPrompt);
			}

		}
		outputText.setSelectionPolicy(DialogNodeOutputText.SelectionPolicy.MULTILINE);
		response.setText(outputText);
		return response;
	}

	/**
	 * Walks the sets and their slots from the end and prepends one validation node for each
	 * applicable chat default, each node jumping to the one after it. For defaults on A and B and
	 * a first fill node F, B is built to jump to F, then A to B, giving [A, B]. Dynamic defaults
	 * are only validated here for the first set.
	 */
	private List<DialogNodeDefinition> createValidateDefaultAnswerDialogNodesForStartService(
			final List<List<DialogNodeSlot>> dialogNodeSlotSets, final String jumpToDialogGuid,
			final Map<String, EntityDefinition> entityByGuid)
	{
		List<DialogNodeDefinition> validateDefaultAnswerDialogNodes = new ArrayList<>();
		String jumpToDialogGuidLocal = jumpToDialogGuid;

		for (int slotSetIndex = dialogNodeSlotSets.size() - 1; slotSetIndex >= 0; --slotSetIndex)
		{
			List<DialogNodeSlot> slots = dialogNodeSlotSets.get(slotSetIndex);
			for (int slotIndex = slots.size() - 1; slotIndex >= 0; --slotIndex)
			{
				DialogNodeSlot inputSlot = slots.get(slotIndex);

				if (!needToUseChatDefaultValue(inputSlot))
				{
					continue;
				}
				String defaultValue = getDefaultValueForChat(inputSlot, entityByGuid);

				if (!StringUtils.isEmpty(defaultValue))
				{
					boolean isDynamic = hasDynamicAnswer(entityByGuid, inputSlot);
					if (!isDynamic || (slotSetIndex == 0))
					{
						jumpToDialogGuidLocal = addValidateDefaultAnswerDialogIfAny(inputSlot, jumpToDialogGuidLocal,
								validateDefaultAnswerDialogNodes, false);
					}
				}
			}
		}
		return validateDefaultAnswerDialogNodes;
	}

	/**
	 * Prepends the validation node for the slot, optionally adding its visibility check to the
	 * condition, and returns the node's guid as the next predecessor's target; when no node is
	 * built the incoming target is returned unchanged.
	 */
	private String addValidateDefaultAnswerDialogIfAny(final DialogNodeSlot inputSlot, final String jumpToDialogGuid,
			final List<DialogNodeDefinition> validateDefaultAnswerDialogNodes, final boolean addVisibilityCondition)
	{
		String jumpToDialogGuidLocal = jumpToDialogGuid;
		DialogNodeDefinition dialogNode = createValidateDefaultAnswerDialogNode(inputSlot, jumpToDialogGuidLocal);
		if (dialogNode != null)
		{
			if (addVisibilityCondition)
			{
				dialogNode.setCondition(String.format("%s && %s", dialogNode.getCondition(), getVisibilityExpression(inputSlot)));
			}
			validateDefaultAnswerDialogNodes.add(0, dialogNode);
			jumpToDialogGuidLocal = dialogNode.getGuid();
		}
		return jumpToDialogGuidLocal;
	}

	/**
	 * Counterpart for sets after the first: it walks the set backwards and only dynamic defaults
	 * get a validation node. Each node also requires the question to be visible, because
	 * visibility is only known after the earlier answers.
	 */
	private List<DialogNodeDefinition> createValidateDefaultAnswerDialogNodesForDynamicSlots(final List<DialogNodeSlot> slots,
			final String jumpToDialogGuid, final Map<String, EntityDefinition> entityByGuid)
	{
		List<DialogNodeDefinition> validateDefaultAnswerDialogNodes = new ArrayList<>();
		String jumpToDialogGuidLocal = jumpToDialogGuid;

		for (int slotIndex = slots.size() - 1; slotIndex >= 0; --slotIndex)
		{
			DialogNodeSlot inputSlot = slots.get(slotIndex);

			if (!needToUseChatDefaultValue(inputSlot))
			{
				continue;
			}
			String defaultValue = getDefaultValueForChat(inputSlot, entityByGuid);
			if (!StringUtils.isEmpty(defaultValue))
			{
				boolean isDynamic = hasDynamicAnswer(entityByGuid, inputSlot);
				if (isDynamic)
				{
					jumpToDialogGuidLocal = addValidateDefaultAnswerDialogIfAny(inputSlot, jumpToDialogGuidLocal,
							validateDefaultAnswerDialogNodes, true);
				}
			}
		}
		return validateDefaultAnswerDialogNodes;
	}

	/**
	 * Picks a validation builder by response type, in this order: lookup, multi-select,
	 * single-select, date, date-time, time, integer. The guid is "<serviceIdentifier>_<slotId>",
	 * plus "_D2A" for Day-2 actions. Any other type, such as plain text or attachments, returns
	 * null and gets no validation node.
	 */
	private DialogNodeDefinition createValidateDefaultAnswerDialogNode(final DialogNodeSlot inputSlot, final String jumpToDialogGuid)
	{
		String variableName = getVariableName(inputSlot);
		String defaultValueVariableName = getDefaultVariableName(variableName);
		String validVariableName = getValidDefaultVariableName(variableName);
		String defaultVariableNameWithNewlines = getVariableNameForNewlinesSeparatedList(defaultValueVariableName);
		DialogNodeDefinition validateDialogNode = null;
		String suffic = !isDay2Action() ? "" : "_D2A";
		String validateDialogGuid = this.serviceIdentifier + "_" + inputSlot.getSlotId() + suffic;

		if (LOOKUP_QUESTION.equals(inputSlot.getResponseType()))
		{
			ValidateLookupValueDialogNodeDefinitionBuilder builder = new ValidateLookupValueDialogNodeDefinitionBuilder(
					validateDialogGuid, defaultValueVariableName, inputSlot.getSlotId(), jumpToDialogGuid, jumpToDialogGuid,
					validVariableName, BMC_LOOKUP_MAPPINGS, BMC_REQUEST_ID_VARIABLE, variableName);

			validateDialogNode = builder.build();
		}
		else if (isMultiSelect(inputSlot))
		{
			ValidateMultiSelectValuesDialogNodeDefinitionBuilder builder = new ValidateMultiSelectValuesDialogNodeDefinitionBuilder(
					validateDialogGuid, defaultVariableNameWithNewlines, inputSlot.getSlotId(), jumpToDialogGuid, validVariableName,
					BMC_LOOKUP_MAPPINGS, null, variableName);

			validateDialogNode = builder.build();

		}
		else if (isSingleSelect(inputSlot))
		{
			ValidateSingleSelectValuesDialogNodeDefinitionBuilder builder = new ValidateSingleSelectValuesDialogNodeDefinitionBuilder(
					validateDialogGuid, defaultValueVariableName, inputSlot.getSlotId(), jumpToDialogGuid, jumpToDialogGuid,
					validVariableName, BMC_LOOKUP_MAPPINGS, null, false, variableName);

			validateDialogNode = builder.build();
		}
		else if (isDateType(inputSlot))
		{
			ValidateDateOrTimeDialogNodeDefinitionBuilder builder = new ValidateDateOrTimeDialogNodeDefinitionBuilder(validateDialogGuid,
					defaultValueVariableName, jumpToDialogGuid, jumpToDialogGuid, validVariableName, null, variableName, true);
			validateDialogNode = builder.build();
			validateDialogNode.setName("Validate Date");
		}
		else if (isDateTimeType(inputSlot))
		{
			// Accepts either the ISO form with T, milliseconds and Z, or a date and time separated
			// by a space; both alternatives reuse the same date and time patterns.
			String patternCondition = String.format(
					"<? $%s.matches(\"%s\") || $%s.matches(\"%s\") ?>", defaultValueVariableName, DATE_PATTERN + "T" + TIME_PATTERN
							+ "\\.[0-9][0-9][0-9]Z", defaultValueVariableName, DATE_PATTERN + " " + TIME_PATTERN);
			ValidateByPatternMatchingDialogNodeDefinitionBuilder builder = new ValidateByPatternMatchingDialogNodeDefinitionBuilder(
					validateDialogGuid, defaultValueVariableName, patternCondition, jumpToDialogGuid, jumpToDialogGuid, validVariableName,
					null, variableName);
			validateDialogNode = builder.build();
			validateDialogNode.setName("Validate Date and Time");
		}
		else if (isTimeType(inputSlot))
		{
			ValidateDateOrTimeDialogNodeDefinitionBuilder builder = new ValidateDateOrTimeDialogNodeDefinitionBuilder(validateDialogGuid,
					defaultValueVariableName, jumpToDialogGuid, jumpToDialogGuid, validVariableName, null, variableName, false);
			validateDialogNode = builder.build();
			validateDialogNode.setName("Validate Time");
		}

		else if (isIntegerFieldType(inputSlot))
		{
			IntegerFieldSlot integerSlot = inputSlot.getIntegerFieldSlot();
			ValidateIntegerValueDialogNodeDefinitionBuilder builder = new ValidateIntegerValueDialogNodeDefinitionBuilder(
					validateDialogGuid, defaultValueVariableName, jumpToDialogGuid, validVariableName, null, variableName,
					(integerSlot == null) ? null : getSupportedMinimumValue(integerSlot),
					(integerSlot == null) ? null : integerSlot.getMaxValue());
			validateDialogNode = builder.build();
		}
		return validateDialogNode;
	}

	/**
	 * For slot "q1" this yields "$bmc_visibilityByQuestionId.get('q1')".
	 */
	private String getVisibilityExpression(final DialogNodeSlot inputSlot)
	{

		return String.format("$%s.get('%s')", BMC_VISIBILITY_BY_QUESTION_ID_VARIABLE, inputSlot.getSlotId());

	}

	/**
	 * For slot "q1" this yields "$bmc_answerByQuestionId.get('q1')".
	 */
	private String getAnswerExpression(final DialogNodeSlot inputSlot)
	{
		return String.format("$%s.get('%s')", BMC_ANSWER_BY_QUESTION_ID_VARIABLE, inputSlot.getSlotId());
	}

	// submits the answer of the given slot and fetches the answers of its dependent questions
	private DialogNodeDefinition createFetchDependentAnswersDialogNode(DialogNodeSlot inputSlot, String nextDialogNodeGuid,
			String condition, List<DialogNodeSlot> allSlots)
	{
		// Runs the submitAnswer action for the slot that ends a set and waits for its result. Its
		// children are an error node, first, and a success node that copies the fetched answers
		// into the question variables. nextDialogNodeGuid is null when called from this class, and
		// convert() fills in the success node's jump afterwards.
		DialogNodeDefinition fetchDependentAnswersDialogNode = new DialogNodeDefinition();

		SlotVisibilityCondition visibilityCondition = inputSlot.getSlotVisibilityCondition();
		// A visibility condition counts only when it has a depend-on slot id or an expression;
		// then the node also requires the slot to be visible, so a hidden question's answer is not
		// submitted.
		if ((visibilityCondition != null)
				&& (!(StringUtils.isEmpty(visibilityCondition.getDependOnSlotId()) && StringUtils.isEmpty(visibilityCondition.getExpression()))))
		{
			condition += String.format(" && %s", getVisibilityExpression(inputSlot));
		}

		setGuid(fetchDependentAnswersDialogNode, "fetch_dependent_answers_", this.serviceIdentifier + "_" + inputSlot.getSlotId(), true);
		fetchDependentAnswersDialogNode.setName("Fetch Dependent Answers ");
		fetchDependentAnswersDialogNode.setCondition(condition);
		DialogNodeOutputText outputText = new DialogNodeOutputText();
		outputText.setSelectionPolicy(DialogNodeOutputText.SelectionPolicy.SEQUENTIAL);

		ServiceChatAction dialogNodeChatAction = new ServiceChatAction();
		dialogNodeChatAction.setActionTypeName("com.zaldetra.dsm.chatbot:submitAnswer");
		dialogNodeChatAction.setIsWaitForActionExecution(true);
		List<AssignmentExpression> inputList = new ArrayList<AssignmentExpression>();
		if (StringUtils.isEmpty(this.chatDefinition.getVersionGuid()))
		{
			inputList.add(new AssignmentExpression("serviceId", this.chatDefinition.getVersion()));
		}
		else
		{
			inputList.add(new AssignmentExpression("serviceId", this.chatDefinition.getVersionGuid()));
		}
		// The request and questionnaire ids are passed as variable references, so they are
		// resolved from context at run time.
		inputList.add(new AssignmentExpression("requestId", BMC_REQUEST_ID_VARIABLE));
		inputList.add(new AssignmentExpression("questionnaireId", BMC_QUESTIONNAIRE_ID_VARIABLE));
		inputList.add(new AssignmentExpression("questionId", inputSlot.getSlotId()));
		inputList.add(new AssignmentExpression("answer", inputSlot.getSaveAsVariable()));
		List<AssignmentExpression> outputList = new ArrayList<AssignmentExpression>();
		outputList.add(new AssignmentExpression("status", "${actionResult.output.status}"));
		outputList.add(new AssignmentExpression("message", "${actionResult.output.message}"));
		dialogNodeChatAction.setInputMap(inputList);
		dialogNodeChatAction.setOutputMap(outputList);
		DialogNodeResponse fetchDepedentAnswersDialogNodeResponse = new DialogNodeResponse();
		fetchDepedentAnswersDialogNodeResponse.setText(outputText);
		fetchDepedentAnswersDialogNodeResponse.setAction(dialogNodeChatAction);
		fetchDependentAnswersDialogNode
				.setResponses(new ArrayList<DialogNodeResponse>(Arrays.asList(fetchDepedentAnswersDialogNodeResponse)));
		DialogNodeNextStep dialogNodeNextStep = new DialogNodeNextStep();
		dialogNodeNextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.WAIT_FOR_USER_INPUT);
		fetchDependentAnswersDialogNode.setNextStep(dialogNodeNextStep);
		List<DialogNodeDefinition> fetchDependentAnswersDialogNodeChildDialogNodeDefinitions = new ArrayList<DialogNodeDefinition>();

		// Create error dialog node
		DialogNodeDefinition fetchDependentAnswersErrorDialogNode = createFetchDependentAnswersErrorDialogNode(inputSlot);
		fetchDependentAnswersDialogNodeChildDialogNodeDefinitions.add(fetchDependentAnswersErrorDialogNode);

		// Create success dialog node
		DialogNodeDefinition fetchDependenttAnswersSuccessDialogNode = createFetchDependentAnswersSuccessDialogNode(inputSlot,
				allSlots, nextDialogNodeGuid);
		fetchDependentAnswersDialogNodeChildDialogNodeDefinitions.add(fetchDependenttAnswersSuccessDialogNode);

		fetchDependentAnswersDialogNode.setChildDialogNodeDefinitions(fetchDependentAnswersDialogNodeChildDialogNodeDefinitions);
		return fetchDependentAnswersDialogNode;
	}

	private DialogNodeDefinition createFetchDependentAnswersSuccessDialogNode(DialogNodeSlot curSlot,
			List<DialogNodeSlot> inputSlots, String nextDialogNodeGuid)
	{
		DialogNodeDefinition statusSuccessDialogNode = new DialogNodeDefinition();
		setGuid(statusSuccessDialogNode, "fetch_dependent_answers_status_success_", this.serviceIdentifier + "_" + curSlot.getSlotId(),
				true);
		statusSuccessDialogNode.setName("Fetch Dependent Answers - Success");
		statusSuccessDialogNode.setCondition("$status == \"Success\"");
		Map<String, Object> context = new LinkedHashMap<String, Object>();
		// Runs over every input slot, not only the current set, so answers fetched for later
		// questions are applied too.
		for (DialogNodeSlot slot : inputSlots)
		{
			String answerExpr = getAnswerExpression(slot);
			String variableNameWithDollar = slot.getSaveAsVariable();
			String variableName = variableNameWithDollar.substring(1);

			// Keeps the current value when nothing was fetched: "$priority" gives "<?
			// $bmc_answerByQuestionId.get('q1') != null? $bmc_answerByQuestionId.get('q1') :
			// $priority ?>". The variable name drops the first character, the leading "$".
			String defaultAnswer = String.format("<? %s != null? %s : %s ?>", answerExpr, answerExpr, variableNameWithDollar);
			context.put(variableName, defaultAnswer);
		}
		statusSuccessDialogNode.setContext(context);
		DialogNodeOutputText outputText = new DialogNodeOutputText();
		outputText.setSelectionPolicy(DialogNodeOutputText.SelectionPolicy.SEQUENTIAL);
		DialogNodeResponse statusSuccessDialogNodeResponse = new DialogNodeResponse();
		statusSuccessDialogNodeResponse.setText(outputText);
		statusSuccessDialogNode.setResponses(new ArrayList<>(Arrays.asList(statusSuccessDialogNodeResponse)));
		DialogNodeNextStep dialogNodeNextStep = new DialogNodeNextStep();
		dialogNodeNextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.GOTO_CONDITION);
		dialogNodeNextStep.setGotoDialogNodeGuid(nextDialogNodeGuid);
		statusSuccessDialogNode.setNextStep(dialogNodeNextStep);
		return statusSuccessDialogNode;
	}

	/**
	 * On "Error" it shows the action's $message and waits for input.
	 */
	private DialogNodeDefinition createFetchDependentAnswersErrorDialogNode(DialogNodeSlot inputSlot)
	{
		DialogNodeDefinition statusErrorDialogNode = new DialogNodeDefinition();
		setGuid(statusErrorDialogNode, "fetch_dependent_answers_status_error_", this.serviceIdentifier + "_" + inputSlot.getSlotId(),
				true);
		statusErrorDialogNode.setName("Fetch Dependent Answers - Error");
		statusErrorDialogNode.setCondition("$status == \"Error\"");
		DialogNodeOutputText outputText = new DialogNodeOutputText();
		outputText.setValues(new ArrayList<String>(Arrays.asList("$message")));
		outputText.setSelectionPolicy(DialogNodeOutputText.SelectionPolicy.SEQUENTIAL);
		DialogNodeResponse statusNotFoundDialogNodeResponse = new DialogNodeResponse();
		statusNotFoundDialogNodeResponse.setText(outputText);
		statusErrorDialogNode.setResponses(new ArrayList<>(Arrays.asList(statusNotFoundDialogNodeResponse)));
		DialogNodeNextStep dialogNodeNextStep = new DialogNodeNextStep();
		dialogNodeNextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.WAIT_FOR_USER_INPUT);
		statusErrorDialogNode.setNextStep(dialogNodeNextStep);
		return statusErrorDialogNode;
	}

	// create a slot that asks the user to confirm the default answer of a question
	private DialogNodeSlot createConfirmationDialogNodeSlot(Map<String, EntityDefinition> entityByGuid,
			Map<String, EntityDefinition> entityByName, DialogNodeSlot inputSlot, String validVariableName,
			String defaultValueVariableName, int confirmationSlotIndex)
	{
		// The first character, the leading "$", is dropped to get the name under which the reply
		// and handler variables are built.
		String variableNameWithDollar = inputSlot.getSaveAsVariable();
		String variableName = variableNameWithDollar.substring(1);

		Map<String, Object> context = new LinkedHashMap<String, Object>();
		DialogNodeSlot slot = new DialogNodeSlot();
		// The slot is shown only while the default is valid and set, e.g. "$isDefaultPriorityValid
		// && $defaultPriority != null", and additionally only while the question is visible when
		// it has a visibility condition.
		String slotCondition = String.format("$%s && $%s != null", validVariableName, defaultValueVariableName);
		SlotVisibilityCondition visibilityCondition = inputSlot.getSlotVisibilityCondition();
		if ((visibilityCondition != null)
				&& (!(StringUtils.isEmpty(visibilityCondition.getDependOnSlotId()) && StringUtils.isEmpty(visibilityCondition.getExpression()))))
		{
			slot.setVisibleCondition(String.format("%s && ( %s )", getVisibilityExpression(inputSlot), slotCondition));
		}
		else
		{
			slot.setVisibleCondition(slotCondition);
		}
		// Fills only from an options entity reply while this slot is in focus; the reply is saved
		// as "<name>ConfResp".
		slot.setCondition("@options && slot_in_focus");
		slot.setSaveAsVariable(String.format("$%sConfResp", variableName));
		String localizedPrompt = getMessageTextFromLocalizationService(this.locale, 16086);
		String prompt = "";
		if (isMultiSelect(inputSlot))
		{
			// The default is shown inside quotes in message 16086: a multi-select list is rendered
			// with its values joined by "\",\"", a date-time is wrapped in the time-zone marker,
			// and any other type shows the variable as is.
			prompt = String.format(localizedPrompt, inputSlot.getPrompt(),
					"\"<? " + variableNameWithDollar + ".join('\",\"') ?>\"");
		}
		else if (isDateTimeType(inputSlot))
		{
			prompt = String.format(localizedPrompt, inputSlot.getPrompt(),
					"\"" + BMC_CONVERT_TO_LOCAL_TIME_ZONE + "('" + variableNameWithDollar + "')\"");
		}
		else
		{
			prompt = String.format(localizedPrompt, inputSlot.getPrompt(), "\"" + variableNameWithDollar + "\"");
		}
		slot.setPrompt(prompt);
		List<LabelValuePair> labelValuePairs = createYesNoPairs();
		context.put("sys_options", labelValuePairs);
		slot.setSubContext(context);
		List<DialogNodeSlotHandler> slotHandlers = new ArrayList<DialogNodeSlotHandler>();
		DialogNodeSlotHandler startOverHandler = createStartOverSlotHandler();
		slotHandlers.add(startOverHandler);
		DialogNodeSlotHandler liveAgentHandler = createHandOverToLiveAgentSlotHandler();
		slotHandlers.add(liveAgentHandler);
		DialogNodeSlotHandler overrideDefaultValueHandler = createOverideDefaultValueSlotHandler(variableName);
		// "no" to the default removes the question's variable and moves on, so its own slot, which
		// follows, asks the question.
		slotHandlers.add(overrideDefaultValueHandler);
		slot.setSlotHandlers(slotHandlers);
		return slot;
	}

	/**
	 * Builds a slot that appears only after the skip handler sets the shouldConfirm flag. It asks
	 * message 16098 with the variable name and yes/no options, and saves into the
	 * "isSkip...Confirmed" variable, whose context value is set to true when the slot fills. Its
	 * single handler stores {NULL} on "yes".
	 */
	private DialogNodeSlot createConfirmSkipQuestionDialogNodeSlot(DialogNodeSlot inputSlot)
	{
		Map<String, Object> context = new LinkedHashMap<String, Object>();
		Map<String, Object> subContext = new LinkedHashMap<String, Object>();
		DialogNodeSlot slot = new DialogNodeSlot();
		String confirmSkipVariableName = "$" + getConfirmSkipQuestionVariableName(inputSlot);
		String visibleCondition = confirmSkipVariableName + " == true";
		slot.setVisibleCondition(visibleCondition);
		String slotCondition = confirmSkipVariableName + " == true && " + " slot_in_focus";
		slot.setCondition(slotCondition);
		String confirmSkipSaveAsVariableName = getSkipQuestionConfirmedVariableName(inputSlot);
		slot.setSaveAsVariable("$" + confirmSkipSaveAsVariableName);
		context.put(confirmSkipSaveAsVariableName, true);
		slot.setContext(context);

		String prompt = getMessageTextFromLocalizationService(this.locale, 16098);
		slot.setPrompt(String.format(prompt, inputSlot.getSaveAsVariable()));
		List<LabelValuePair> labelValuePairs = createYesNoPairs();
		subContext.put("sys_options", labelValuePairs);
		slot.setSubContext(subContext);
		List<DialogNodeSlotHandler> slotHandlers = new ArrayList<>();
		DialogNodeSlotHandler slotHandler = createConfirmSkipQuestionSlotHandler(inputSlot);
		slotHandlers.add(slotHandler);
		slot.setSlotHandlers(slotHandlers);

		return slot;
	}

	/**
	 * Copies the question's condition, save-as variable and prompt into a new slot, then lets
	 * setVariableValueInContext set the answer expression and, for most types, a replacement
	 * condition. It adds handlers for skipping when the question is optional, then start-over and
	 * live-agent, after any handlers the input slot already had.
	 */
	private DialogNodeSlot createDialogNodeSlot(Map<String, EntityDefinition> entityByGuid,
			Map<String, EntityDefinition> entityByName, DialogNodeSlot inputSlot)
	{
		String variableNameWithDollar = inputSlot.getSaveAsVariable();
		String variableName = variableNameWithDollar.substring(1);

		Map<String, Object> context = new LinkedHashMap<String, Object>();
		DialogNodeSlot slot = new DialogNodeSlot();
		boolean isAnyLabelNumberZero = checkIfAnyLabelValueIsZero(entityByGuid, inputSlot);
		if (isAnyLabelNumberZero)
		{
			// When a label parses to zero, a "0" reply recognized as @sys-number:0 also fills the
			// slot.
			slot.setCondition(inputSlot.getCondition() + " || @sys-number:0");
		}
		else
		{
			slot.setCondition(inputSlot.getCondition());
		}
		SlotVisibilityCondition visibilityCondition = inputSlot.getSlotVisibilityCondition();
		if ((visibilityCondition != null)
				&& (!(StringUtils.isEmpty(visibilityCondition.getDependOnSlotId()) && StringUtils.isEmpty(visibilityCondition.getExpression()))))
		{
			// The slot is only shown while the visibility map marks the question visible.
			slot.setVisibleCondition(getVisibilityExpression(inputSlot));
		}
		slot.setSaveAsVariable(inputSlot.getSaveAsVariable());
		slot.setPrompt(inputSlot.getPrompt());
		// Must follow the condition set above, since for most response types this call replaces
		// it.
		setVariableValueInContext(entityByGuid, entityByName, inputSlot, variableName, context, slot);
		slot.setContext(context);
		List<DialogNodeSlotHandler> slotHandlers = (inputSlot.getSlotHandlers() != null) ? inputSlot.getSlotHandlers()
				: new ArrayList<DialogNodeSlotHandler>();
		if (canSkipQuestion(inputSlot))
		{
			DialogNodeSlotHandler nullValueHandler = createNullValueSlotHandler(inputSlot, entityByGuid);
			slotHandlers.add(nullValueHandler);
		}
		DialogNodeSlotHandler startOverHandler = createStartOverSlotHandler();

		// For text input questions other than attachments the start over handler is a found handler,
		// so that start over works while the slot accepts free text.
		if (isTextInput(entityByGuid, inputSlot) && !isAttachment(inputSlot))
		{
			startOverHandler.setIsFoundHandler(true);
		}
		slotHandlers.add(startOverHandler);
		DialogNodeSlotHandler liveAgentHandler = createHandOverToLiveAgentSlotHandler();
		slotHandlers.add(liveAgentHandler);

		slot.setSlotHandlers(slotHandlers);
		return slot;
	}

	/**
	 * Used to decide whether a question gets a skip handler and, when it has prompt options, the
	 * unselected option.
	 */
	private boolean canSkipQuestion(DialogNodeSlot inputSlot)
	{
		// Only optional questions without dependent questions can be skipped
		if ((!inputSlot.getIsRequired()) && (inputSlot.getDependentSlots().size() == 0))
		{
			return true;
		}

		return false;
	}

	/**
	 * Only optional TextField and TextArea questions without dependents ask for confirmation
	 * before skipping.
	 */
	private boolean shouldConfirmSkipQuestion(DialogNodeSlot inputSlot)
	{
		if (isTextType(inputSlot) && canSkipQuestion(inputSlot))
		{
			return true;
		}
		return false;
	}

	/**
	 * Builds the handler that fires on the skipQuestion intent. It is a found handler only for
	 * plain free-text questions. For text questions that need confirmation it sets the
	 * shouldConfirm flag and moves on to the confirm-skip slot; other non-select questions store
	 * {NULL} and skip the slot; select questions just skip, with an empty context.
	 */
	private DialogNodeSlotHandler createNullValueSlotHandler(final DialogNodeSlot inputSlot,
			final Map<String, EntityDefinition> entityByGuid)
	{
		DialogNodeSlotHandler nullValueHandler = new DialogNodeSlotHandler();
		Map<String, Object> context = new LinkedHashMap<String, Object>();

		EntityDefinition entityDefinition = getEntityDefinitionForTheSlot(entityByGuid, inputSlot);

		// The skip question handler is a found handler only for plain free text questions,
		// i.e. not for selections, dates, times, integers, pattern entities or attachments.
		if (!isSingleSelect(inputSlot) && !isMultiSelect(inputSlot) && !isDateOrTimeType(inputSlot) && !isDateTimeType(inputSlot)
				&& !isIntegerFieldType(inputSlot) && isTextInput(entityByGuid, inputSlot) && !containsValueWithPattern(entityDefinition)
				&& !isAttachment(inputSlot))
		{
			nullValueHandler.setIsFoundHandler(true);
		}
		else
		{
			nullValueHandler.setIsFoundHandler(false);
		}
		boolean skipCurrentSlot = true;

		if (!isSingleSelect(inputSlot) && !isMultiSelect(inputSlot))
		{
			if (shouldConfirmSkipQuestion(inputSlot))
			{
				context.put(getConfirmSkipQuestionVariableName(inputSlot), true);
				skipCurrentSlot = false;
			}
			else
			{
				context.put(getVariableName(inputSlot), NULL_KEYWORD);
				skipCurrentSlot = true;
			}
		}

		nullValueHandler.setCondition("#skipQuestion");
		nullValueHandler.setContext(context);
		DialogNodeNextStep nextStep = new DialogNodeNextStep();

		if (skipCurrentSlot)
		{
			nextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.SKIP_CURRENT_SLOT);
		}
		else
		{
			nextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.MOVE_ON);
		}
		nullValueHandler.setNextStep(nextStep);
		return nullValueHandler;
	}

	/**
	 * Reports whether any entity label parses as an int equal to zero, such as "0", "00" or "-0";
	 * non-numeric labels are ignored, and a missing entity or an empty value list gives false.
	 */
	private boolean checkIfAnyLabelValueIsZero(Map<String, EntityDefinition> entityByGuid, DialogNodeSlot inputSlot)
	{
		boolean isAnyLabelValueZero = false;
		EntityDefinition entity = getEntityDefinitionForTheSlot(entityByGuid, inputSlot);
		if ((entity != null) && (CollectionUtils.isEmpty(entity.getValues()) == false))
		{
			for (EntityValue entityValue : entity.getValues())
			{
				try
				{
					if (Integer.parseInt(entityValue.getLabel()) == 0)
					{
						isAnyLabelValueZero = true;
						break;
					}
				}
				catch (NumberFormatException e)
				{
					// labels need not be numeric
				}
			}
		}
		return isAnyLabelValueZero;
	}

	DialogNodeSlotHandler createStartOverSlotHandler()
	{
		DialogNodeSlotHandler startOverSlotHandler = new DialogNodeSlotHandler();
		Map<String, Object> context = new LinkedHashMap<String, Object>();
		startOverSlotHandler.setIsFoundHandler(false);
		startOverSlotHandler.setCondition("@start-over");
		context.put("action" + "_deleted", String.format(REMOVE_VARIABLE_FROM_CONTEXT, "action"));
		startOverSlotHandler.setContext(context);
		DialogNodeNextStep nextStep = new DialogNodeNextStep();
		nextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.GOTO_RESPONSE);
		startOverSlotHandler.setNextStep(nextStep);
		return startOverSlotHandler;
	}

	/**
	 * A not-found handler that matches any input: it removes the default variable, marks the
	 * default as invalid and re-prompts, so the response built by createResponseForInvalidMessage
	 * can show the matching error line. The context key is the fixed "defValue_deleted" whatever
	 * the slot is.
	 */
	DialogNodeSlotHandler createNotToShowErrorMessageSlotHandler(final String defaultValueVariableName,
			final String validDefaultValueVariableName)
	{
		// Removes the default value, marks it as not valid and re-prompts
		DialogNodeSlotHandler startOverSlotHandler = new DialogNodeSlotHandler();
		Map<String, Object> context = new LinkedHashMap<String, Object>();
		startOverSlotHandler.setIsFoundHandler(false);
		startOverSlotHandler.setCondition("true");
		context.put("defValue_deleted", String.format(REMOVE_VARIABLE_FROM_CONTEXT, defaultValueVariableName));
		context.put(validDefaultValueVariableName, false);
		startOverSlotHandler.setContext(context);
		DialogNodeNextStep nextStep = new DialogNodeNextStep();
		nextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.REPROMPT);
		startOverSlotHandler.setNextStep(nextStep);
		return startOverSlotHandler;
	}

	private DialogNodeSlotHandler createOverideDefaultValueSlotHandler(String variableName)
	{
		DialogNodeSlotHandler overrideDefaultValueSlotHandler = new DialogNodeSlotHandler();
		overrideDefaultValueSlotHandler.setIsFoundHandler(true);
		Map<String, Object> context = new LinkedHashMap<String, Object>();

		overrideDefaultValueSlotHandler.setCondition("@options:no");
		context.put(variableName + "_deleted", String.format(REMOVE_VARIABLE_FROM_CONTEXT, variableName));
		overrideDefaultValueSlotHandler.setContext(context);
		DialogNodeNextStep nextStep = new DialogNodeNextStep();
		nextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.MOVE_ON);
		overrideDefaultValueSlotHandler.setNextStep(nextStep);
		return overrideDefaultValueSlotHandler;
	}

	/**
	 * On the live-agent intent, removes action and jumps to the response; the reset-context
	 * condition excludes that intent, leaving the live-agent node to handle it.
	 */
	DialogNodeSlotHandler createHandOverToLiveAgentSlotHandler()
	{
		DialogNodeSlotHandler liveAgentSlotHandler = new DialogNodeSlotHandler();
		Map<String, Object> context = new LinkedHashMap<String, Object>();
		liveAgentSlotHandler.setIsFoundHandler(false);
		liveAgentSlotHandler.setCondition("#" + DIALOG_BMC_LIVE_AGENT_TITLE);
		context.put("action" + "_deleted", String.format(REMOVE_VARIABLE_FROM_CONTEXT, "action"));
		liveAgentSlotHandler.setContext(context);
		DialogNodeNextStep nextStep = new DialogNodeNextStep();
		nextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.GOTO_RESPONSE);
		liveAgentSlotHandler.setNextStep(nextStep);
		return liveAgentSlotHandler;
	}

	/**
	 * A "yes" to the confirm-skip question stores {NULL} as the answer and moves on; any other
	 * reply leaves the question unanswered.
	 */
	private DialogNodeSlotHandler createConfirmSkipQuestionSlotHandler(DialogNodeSlot inputSlot)
	{
		DialogNodeSlotHandler confirmSkipSlotHandler = new DialogNodeSlotHandler();
		Map<String, Object> context = new LinkedHashMap<String, Object>();
		String slotVariableName = getVariableName(inputSlot);

		confirmSkipSlotHandler.setCondition("@options:yes");
		confirmSkipSlotHandler.setIsFoundHandler(true);
		context.put(slotVariableName, NULL_KEYWORD);
		confirmSkipSlotHandler.setContext(context);
		DialogNodeNextStep nextStep = new DialogNodeNextStep();
		nextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.MOVE_ON);
		confirmSkipSlotHandler.setNextStep(nextStep);

		return confirmSkipSlotHandler;
	}

	/**
	 * Sets the slot's answer expression in context and, by response type, its fill condition, and
	 * fills its subcontext. Free text, single select, multi select, date or time, date-time,
	 * attachment and integer are each handled differently, in this order of checks. Dynamic
	 * answers also get a validity flag, the question id and, for lookups, a threshold, filtered
	 * options and the prompt.
	 */
	private void setVariableValueInContext(Map<String, EntityDefinition> entityByGuid, Map<String, EntityDefinition> entityByName,
			DialogNodeSlot inputSlot, String variableName, Map<String, Object> context, DialogNodeSlot slot)
	{
		Map<String, Object> subContext = new LinkedHashMap<>();
		boolean isAnyLabelNumber = checkIfAnyLabelValueIsNumber(entityByGuid, inputSlot);
		boolean isAnyLabelNumberZero = checkIfAnyLabelValueIsZero(entityByGuid, inputSlot);
		EntityDefinition entityDefinition = getEntityDefinitionForTheSlot(entityByGuid, inputSlot);
		boolean hasDynamicAnswer = hasDynamicAnswer(entityByGuid, inputSlot);

		if (inputSlot.getPromptOptions() != null)
		{
			// Optional questions get the unselected option at the head of their prompt options
			// before those are attached to the slot.
			if (canSkipQuestion(inputSlot))
			{
				addUnselectedOption(inputSlot.getPromptOptions().getLabelValuePairs());
			}
			slot.setPromptOptions(inputSlot.getPromptOptions());
		}

		if (isTextInput(entityByGuid, inputSlot) && !isDateOrTimeType(inputSlot) && !isDateTimeType(inputSlot) && !isAttachment(inputSlot)
				&& !isIntegerFieldType(inputSlot))
		{
			String condition = null;

			// Pattern entities fill only when the pattern matches and store the matched text via
			// ".literal", e.g. "@phone.literal".
			if (containsValueWithPattern(entityDefinition))
			{
				condition = inputSlot.getCondition() + " && slot_in_focus";
				context.put(variableName, inputSlot.getCondition() + ".literal");
			}
			else
			{
				condition = "input.text" + " && slot_in_focus";
				context.put(variableName, "<? input.text ?>");
				// Dynamic free-text answers fill only after the flag is set to true, and the
				// subcontext below resets that flag to "false" each time the slot is entered.
				if (hasDynamicAnswer)
				{
					condition = condition + " && $" + BMC_IS_CURRENT_ANSWER_VALID;
				}
			}
			slot.setCondition(condition);
		}
		else if (isSingleSelect(inputSlot))
		{
			if (isAnyLabelNumberZero)
			{
				slot.setCondition(String.format("( %s || @sys-number:0 )%s", inputSlot.getCondition(), " && slot_in_focus"));
			}
			else
			{
				slot.setCondition(inputSlot.getCondition() + " && slot_in_focus");
			}
			// A numeric label stores the matched text via ".literal" rather than the entity value;
			// a zero label also accepts @sys-number:0.
			context.put(variableName, inputSlot.getCondition() + (isAnyLabelNumber ? ".literal" : ""));
		}
		else if (isMultiSelect(inputSlot))
		{
			if (hasDynamicAnswer)
			{
				// Dynamic multi-select answers take the raw text and keep the condition set by
				// createDialogNodeSlot; fixed ones take the list of all matched entity values,
				// e.g. "<? @colors.values ?>".
				context.put(variableName, "<? input.text ?>");
			}
			else
			{
				slot.setCondition(inputSlot.getCondition() + " && slot_in_focus");
				context.put(variableName, getInputEntityValues(inputSlot));
			}
		}

		else if (isDateOrTimeType(inputSlot))
		{
			slot.setCondition(inputSlot.getCondition() + " && slot_in_focus");
			// Stores the recognized date or time, e.g. "<?@sys-date?>".
			context.put(variableName, "<" + "?" + inputSlot.getCondition() + "?>");
		}

		else if (isDateTimeType(inputSlot))
		{
			slot.setCondition(inputSlot.getCondition() + " && slot_in_focus");
			context.put(variableName, getDateTimeInSimpleFormat());
		}

		else if (isAttachment(inputSlot))
		{
			// Attachments fill only when the validity flag is set and store the text input; the
			// flag starts as "false" in the subcontext.
			slot.setCondition("input.text && slot_in_focus" + " && $" + BMC_IS_CURRENT_ANSWER_VALID);
			context.put(variableName, "<? input.text ?>");
			subContext.put(BMC_IS_CURRENT_ANSWER_VALID, "false");
		}
		else if (isIntegerFieldType(inputSlot))
		{
			// Stores the number as an int; with an IntegerFieldSlot from 1 to 10, the condition
			// accepts only recognized numbers from 1 to 10 while the slot is in focus, and without
			// one the condition set by createDialogNodeSlot stays.
			context.put(variableName, "<? @sys-number.numeric_value.toInt() ?>");
			if (inputSlot.getIntegerFieldSlot() != null)
			{
				IntegerFieldSlot integerFieldSlot = inputSlot.getIntegerFieldSlot();
				String rangeCondition = String.format(
						"@sys-number != null && @sys-number.numeric_value.toInt() >= %d && @sys-number.numeric_value.toInt() <= %d%s",
						getSupportedMinimumValue(integerFieldSlot), integerFieldSlot.getMaxValue(),
						" && slot_in_focus");
				slot.setCondition(rangeCondition);
			}
		}

		else
		{
			context.put(variableName, inputSlot.getCondition() + (isAnyLabelNumber ? ".literal" : ""));
		}

		// Every slot records its response type in the subcontext, whatever its type.
		subContext.put(BMC_IMPORT_WIZARD_RESPONSE_TYPE, inputSlot.getResponseType());
		if (hasDynamicAnswer)
		{
			// Dynamic answers start each slot visit as not valid and carry the question id, so the
			// answer can be checked against the backend.
			subContext.put(BMC_IS_CURRENT_ANSWER_VALID, "false");
			String questionId = (inputSlot.getContext() != null) ? (String) inputSlot.getContext().get(QUESTION_ID) : null;
			subContext.put(BMC_DYNAMIC_QUESTION_ID, questionId);
			if (LOOKUP_QUESTION.equals(inputSlot.getResponseType()))
			{
				String threshold = (inputSlot.getContext() != null) ? (String) inputSlot.getContext().get(THRESHOLD) : null;
				subContext.put(BMC_LOOKUP_QUESTION_THRESHOLD, threshold);
				// Offers only the unselected option from the question's lookup mappings, found by
				// its {NULL} value, or null when there are no mappings for the question.
				subContext.put("sys_options",
						String.format(
								"<? context.bmc_lookup_mappings.get('%s') != null? context.bmc_lookup_mappings.get('%s').filter(\"y\", \"y.value == '{NULL}'\"): null?>",
								questionId, questionId));

				setPromptForLookupQuestion(inputSlot, threshold, slot);
			}
		}
		slot.setSubContext(subContext);
	}

	/**
	 * Without a threshold hint the prompt is used as is; with one, the prompt is replaced by a
	 * multi-line response: the prompt followed by the hint.
	 */
	private void setPromptForLookupQuestion(DialogNodeSlot inputSlot, String threshold, DialogNodeSlot slot)
	{
		String thresholdPrompt = getThresholdPromptForLookupQuestion(inputSlot, threshold);
		if (StringUtils.isEmpty(thresholdPrompt))
		{
			slot.setPrompt(inputSlot.getPrompt());
		}
		else
		{
			DialogNodeResponse response = new DialogNodeResponse();
			DialogNodeOutputText outputText = new DialogNodeOutputText();
			outputText.getValues().add(inputSlot.getPrompt());
			outputText.getValues().add(thresholdPrompt);
			outputText.setSelectionPolicy(DialogNodeOutputText.SelectionPolicy.MULTILINE);
			response.setText(outputText);
			slot.setResponses(new ArrayList<>(Arrays.asList(response)));
			slot.setPrompt(null);
		}
	}

	private String getThresholdPromptForLookupQuestion(DialogNodeSlot inputSlot, String threshold)
	{
		// A null or non-numeric threshold counts as 0 and gives an empty hint; "3" gives message
		// 16095 formatted with 3.
		int thresholdNumber = NumberUtils.isParsable(threshold) ? Integer.parseInt(threshold) : 0;

		StringBuilder stringBuilder = new StringBuilder();
		if (thresholdNumber > 0)
		{
			String minimumCharactersText = getMessageTextFromLocalizationService(this.locale, 16095);
			stringBuilder.append(String.format(minimumCharactersText, thresholdNumber));
		}
		return stringBuilder.toString();
	}

	/**
	 * Integer.MIN_VALUE is raised by one, so the bound passed on is -2147483647; every other
	 * minimum is returned unchanged.
	 */
	private int getSupportedMinimumValue(IntegerFieldSlot integerFieldSlot)
	{
		int minValue = (integerFieldSlot.getMinValue() == Integer.MIN_VALUE) ? integerFieldSlot.getMinValue() + 1
				: integerFieldSlot.getMinValue();
		return minValue;
	}

	private String getInputEntityValues(DialogNodeSlot inputSlot)
	{

		return "<? " + inputSlot.getCondition() + ".values ?>";
	}

	/**
	 * Combines the recognized date and time with a space, using "00:00:00" when no time was
	 * recognized.
	 */
	private String getDateTimeInSimpleFormat()
	{

		return "<? @sys-date+' '+((entities['sys-time'] == null) ? '00:00:00': @sys-time) ?>";
	}

	/**
	 * Checkbox and MultiSelectDropdown count as multi-select; a null or empty type does not.
	 */
	private boolean isMultiSelect(DialogNodeSlot inputSlot)
	{
		String responseType = inputSlot.getResponseType();
		if (!StringUtils.isEmpty(responseType)
				&& (responseType.equals(MULTI_SELECT_OPTION_CHECKBOX) || inputSlot.getResponseType().equals(MULTI_SELECT_OPTION_DROPDOWN)))
		{
			return true;
		}
		return false;
	}

	/**
	 * RadioButtons, Dropdown, YesNo and Lookup count as single-select, so Lookup questions are
	 * treated as single-select everywhere this predicate is used.
	 */
	private boolean isSingleSelect(DialogNodeSlot inputSlot)
	{
		String responseType = inputSlot.getResponseType();
		if (!StringUtils.isEmpty(responseType)
				&& (responseType.equals(SINGLE_SELECT_OPTION_RADIO_BUTTONS) || inputSlot.getResponseType().equals(SINGLE_SELECT_OPTION_DROPDOWN)
						|| inputSlot.getResponseType().equals(SINGLE_SELECT_OPTION_YES_NO) || inputSlot.getResponseType().equals(LOOKUP_QUESTION)))
		{
			return true;
		}
		return false;

	}

	private boolean isAttachment(DialogNodeSlot inputSlot)
	{
		String responseType = inputSlot.getResponseType();
		if (!StringUtils.isEmpty(responseType) && responseType.equals(ATTACHMENT_QUESTION))
		{
			return true;
		}
		return false;
	}

	private boolean isDateOrTimeType(DialogNodeSlot inputSlot)
	{
		String responseType = inputSlot.getResponseType();
		if (!StringUtils.isEmpty(responseType)
				&& (responseType.equals("DateField") && inputSlot.getCondition().equals("@sys-date")
						|| responseType.equals("TimeField") && inputSlot.getCondition().equals("@sys-time")))
		{
			return true;
		}
		return false;

	}

	private boolean isDateType(DialogNodeSlot inputSlot)
	{
		String responseType = inputSlot.getResponseType();
		if (!StringUtils.isEmpty(responseType) && responseType.equals("DateField") && inputSlot.getCondition().equals("@sys-date"))
		{
			return true;
		}
		return false;

	}

	private boolean isTimeType(DialogNodeSlot inputSlot)
	{
		String responseType = inputSlot.getResponseType();
		if (!StringUtils.isEmpty(responseType) && responseType.equals("TimeField") && inputSlot.getCondition().equals("@sys-time"))
		{
			return true;
		}
		return false;

	}

	private boolean isDateTimeType(DialogNodeSlot inputSlot)
	{
		String responseType = inputSlot.getResponseType();
		if (!StringUtils.isEmpty(responseType) && responseType.equals("DateTimeField") && inputSlot.getCondition().equals("@sys-date"))
		{
			return true;
		}
		return false;
	}

	private boolean isTextType(DialogNodeSlot inputSlot)
	{
		String responseType = inputSlot.getResponseType();
		if (!StringUtils.isEmpty(responseType) && (responseType.equals("TextField") || responseType.equals("TextArea")))
		{
			return true;
		}
		return false;
	}

	// check for a date of the format YYYY-MM-DD or the today keyword
	private boolean isDateString(String dateText)
	{
		Matcher dateMatcher = DATE_PATTERN.matcher(dateText);

		// The keyword check ignores case, so "TODAY" and "today()" are accepted as well as a
		// YYYY-MM-DD literal.
		if (!dateMatcher.matches() && !isDateKeyword(dateText))
		{
			return false;
		}

		return true;
	}

	private boolean isTimeString(String timeText)
	{
		Matcher timeMatcher = TIME_PATTERN.matcher(timeText);

		// Besides HH:MM:SS, "now" and "now()" in any case are accepted.
		if (!timeMatcher.matches() && !isDateTimeOrTimeKeyword(timeText))
		{
			return false;
		}

		return true;
	}

	private boolean isDateTimeString(String dateTimeText)
	{
		Matcher isoDateTimeMatcher = ISO_DATE_TIME_PATTERN.matcher(dateTimeText);

		// Only the full ISO form with milliseconds and Z, or the now keywords, are accepted; a
		// date and time separated by a space is rejected here.
		if (!isoDateTimeMatcher.matches() && !isDateTimeOrTimeKeyword(dateTimeText))
		{
			return false;
		}

		return true;
	}

	private boolean isDateKeyword(String keyword)
	{

		if (!keyword.equalsIgnoreCase("today") && !keyword.equalsIgnoreCase("today()"))
		{
			return false;
		}
		return true;
	}

	private String convertDateKeyword(String keyword)
	{
		if (keyword.equalsIgnoreCase("today") || keyword.equalsIgnoreCase("today()"))
		{
			return "<? today() ?>";
		}
		return keyword;
	}

	private String convertTimeKeyword(String keyword)
	{
		if (keyword.equalsIgnoreCase("now") || keyword.equalsIgnoreCase("now()"))
		{
			return "<? now() ?>";
		}
		return keyword;
	}

	private boolean isDateTimeOrTimeKeyword(String keyword)
	{

		if (!keyword.equalsIgnoreCase("now") && !keyword.equalsIgnoreCase("now()"))
		{
			return false;
		}

		return true;
	}

	// convert the now keyword to the current UTC date and time
	private String convertDateTimeText(String dateTimeText)
	{
		String convertedDateTime = null;
		String isoDateTimeRegularExpression = String.format("%sT%s.[0-9][0-9][0-9]Z", DATE_PATTERN.pattern(), TIME_PATTERN.pattern());

		if (dateTimeText.equalsIgnoreCase("now") || dateTimeText.equalsIgnoreCase("now()"))
		{
			convertedDateTime = "<? now('UTC').reformatDateTime(\"yyyy-MM-dd'T'HH:mm:ss.SSS\") ?>Z";
		}

		else if (dateTimeText.matches(isoDateTimeRegularExpression))
		{
			convertedDateTime = dateTimeText;
		}

		// Any other text yields null; validateDefaultValue only calls this after isDateTimeString
		// has accepted the text.
		return convertedDateTime;
	}

	private boolean isIntegerFieldType(DialogNodeSlot inputSlot)
	{
		String responseType = inputSlot.getResponseType();

		if (!StringUtils.isEmpty(responseType) && responseType.equals("IntegerField"))
		{
			return true;
		}

		return false;

	}

	/**
	 * Reports whether any label is a number in the NumberUtils.isCreatable sense, which accepts
	 * forms like "12", "1.5" and "0x1F".
	 */
	private boolean checkIfAnyLabelValueIsNumber(Map<String, EntityDefinition> entityByGuid, DialogNodeSlot inputSlot)
	{
		boolean isAnyLabelValueIsNumber = false;
		EntityDefinition entity = getEntityDefinitionForTheSlot(entityByGuid, inputSlot);
		if ((entity != null) && (CollectionUtils.isEmpty(entity.getValues()) == false))
		{
			for (EntityValue entityValue : entity.getValues())
			{
				if (NumberUtils.isCreatable(entityValue.getLabel()) == true)
				{
					isAnyLabelValueIsNumber = true;
					break;
				}
			}
		}
		return isAnyLabelValueIsNumber;
	}

	/**
	 * A slot counts as text input unless its entity exists, has values and none of them is a
	 * pattern; so a question with no entity, or one backed by patterns, is text input.
	 */
	private boolean isTextInput(Map<String, EntityDefinition> entityByGuid, DialogNodeSlot inputSlot)
	{
		boolean isTextInput = true;
		EntityDefinition entity = getEntityDefinitionForTheSlot(entityByGuid, inputSlot);
		if ((entity != null) && (CollectionUtils.isEmpty(entity.getValues()) == false) && containsValueWithPattern(entity) == false)
		{
			isTextInput = false;
		}
		return isTextInput;
	}

	/**
	 * True when any value of the entity uses pattern alternatives; a null entity or an empty value
	 * list gives false.
	 */
	private boolean containsValueWithPattern(EntityDefinition entity)
	{
		boolean containsValueWithPattern = false;

		if (entity != null)
		{
			List<EntityValue> entityValues = entity.getValues();
			if (!CollectionUtils.isEmpty(entityValues))
			{
				for (EntityValue entityValue : entityValues)
				{
					if (entityValue.getAlternativeType() == EntityValue.AlternativeValuesType.PATTERNS)
					{
						containsValueWithPattern = true;
						break;
					}
				}
			}
		}

		return containsValueWithPattern;
	}

	/**
	 * Resolves the slot's entity through the questionId in its context; it returns null when the
	 * slot has no context, no questionId, or no entity with that guid.
	 */
	private EntityDefinition getEntityDefinitionForTheSlot(Map<String, EntityDefinition> entityByGuid, final DialogNodeSlot inputSlot)
	{
		EntityDefinition entity = null;
		String questionId = (inputSlot.getContext() != null) ? (String) inputSlot.getContext().get(QUESTION_ID) : null;
		if (questionId != null)
		{
			entity = entityByGuid.get(questionId);
		}
		return entity;
	}

	private List<LabelValuePair> buildLabelValuePairsFromEntity(PromptOptions promptOptions,
			Map<String, EntityDefinition> entityDefinitionByName, boolean doEscape)
	{
		List<LabelValuePair> labelValuePairs = new ArrayList<LabelValuePair>();
		for (String entityName : promptOptions.getEntities())
		{
			labelValuePairs = buildLabelValuePairs(entityDefinitionByName, entityName, doEscape);
		}
		return labelValuePairs;
	}

	/**
	 * Turns the named entity's values into label/value pairs, using the value as the label when
	 * the label is empty; with doEscape both are passed through escapeWatsonSpecialChars. A
	 * missing entity or a null value list yields an empty list.
	 */
	private List<LabelValuePair> buildLabelValuePairs(Map<String, EntityDefinition> entityDefinitionByName, String entityName,
			boolean doEscape)
	{
		List<LabelValuePair> labelValuePairs = new ArrayList<LabelValuePair>();
		if (entityDefinitionByName.get(entityName) != null)
		{
			List<EntityValue> entityValues = entityDefinitionByName.get(entityName).getValues();
			if (entityValues != null)
			{
				for (EntityValue entityValue : entityValues)
				{
					String label = entityValue.getLabel();
					// Use the entity's value when it has no label
					if (StringUtils.isEmpty(label))
					{
						label = entityValue.getValue();
					}

					LabelValuePair labelValuePair = new LabelValuePair();
					if (doEscape)
					{
						labelValuePair.setLabel(ChatDefinitionToWatsonWorkspaceConverter.escapeWatsonSpecialChars(label));
						labelValuePair
								.setValue(ChatDefinitionToWatsonWorkspaceConverter.escapeWatsonSpecialChars(entityValue.getValue()));
					}
					else
					{
						labelValuePair.setLabel(label);
						labelValuePair.setValue(entityValue.getValue());
					}
					labelValuePairs.add(labelValuePair);
				}
				return labelValuePairs;
			}
		}
		return labelValuePairs;
	}

	/**
	 * Builds the three entities that generated conditions rely on: start-over with "cancel" and
	 * "start over", exit with no values, and options with "no" and "yes".
	 */
	private List<EntityDefinition> createRequiredEntities()
	{
		List<EntityDefinition> entities = new ArrayList<EntityDefinition>();
		EntityDefinition startOverEntity = new EntityDefinition();
		startOverEntity.setName("start-over");
		List<EntityValue> values = new ArrayList<EntityValue>();
		EntityValue entityValue = new EntityValue();
		entityValue.setValue("cancel");
		values.add(entityValue);
		entityValue = new EntityValue();
		entityValue.setValue("start over");
		values.add(entityValue);
		startOverEntity.setValues(values);
		entities.add(startOverEntity);
		EntityDefinition exitEntity = new EntityDefinition();
		exitEntity.setName("exit");
		entities.add(exitEntity);
		EntityDefinition optionsEntity = new EntityDefinition();
		optionsEntity.setName("options");
		values = new ArrayList<EntityValue>();
		entityValue = new EntityValue();
		entityValue.setValue("no");
		values.add(entityValue);
		entityValue = new EntityValue();
		entityValue.setValue("yes");
		values.add(entityValue);
		optionsEntity.setValues(values);
		entities.add(optionsEntity);

		return entities;
	}

	/**
	 * Lower-cases the name and replaces spaces with hyphens behind a "dwp-" prefix: "Reset
	 * Password" gives "dwp-reset-password"; other whitespace is kept.
	 */
	String transformToActionValue(final String serviceName)
	{
		String lowerCaseServiceName = serviceName.toLowerCase();
		String actionValue = "dwp-" + lowerCaseServiceName.replace(" ", "-");
		return actionValue;
	}

	/**
	 * Custom options are compared as given, and entity-backed options are compared after building
	 * escaped pairs from their entities; null options count as the same.
	 */
	private boolean areLabelsAndValuesSame(PromptOptions promptOptions, Map<String, EntityDefinition> entityByName)
	{
		boolean isLabelValueSame = true;
		if (promptOptions != null)
		{
			if (promptOptions.getOptionSource() == PromptOptions.OptionSource.CUSTOM)
			{
				isLabelValueSame = areLabelsAndValuesSame(promptOptions.getLabelValuePairs());
			}
			else
			{
				List<LabelValuePair> labelValuePairs = buildLabelValuePairsFromEntity(promptOptions, entityByName, true);
				isLabelValueSame = areLabelsAndValuesSame(labelValuePairs);
			}
		}
		return isLabelValueSame;
	}

	/**
	 * Pairs with an empty label or value are ignored, and the first pair whose label differs from
	 * its value gives false; a null list gives true.
	 */
	private boolean areLabelsAndValuesSame(List<LabelValuePair> labelValuePairs)
	{
		boolean isLabelValueSame = true;
		if (labelValuePairs != null)
		{
			for (LabelValuePair labelValuePair : labelValuePairs)
			{
				String label = labelValuePair.getLabel();
				String value = labelValuePair.getValue();
				if (!StringUtils.isEmpty(label) && !StringUtils.isEmpty(value) && !label.equals(value))
				{
					isLabelValueSame = false;
					break;
				}
			}
		}
		return isLabelValueSame;
	}

	/**
	 * Reads message number N from the "rx-framework" bundle in the given locale, or in "default"
	 * when the locale is null or empty. Any exception from the service is replaced by
	 * RxFrameworkException 13516 carrying the message number.
	 */
	protected String getMessageTextFromLocalizationService(String locale, final int messageNumber)
	{
		if (StringUtils.isEmpty(locale))
		{
			locale = DEFAULT_LOCALE_VALUE;
		}

		String messageText = "";
		try
		{
			LocalizedStringId localizedStringId = new LocalizedStringId("rx-framework", locale,
					String.valueOf(messageNumber));

			messageText = this.localizationService.getString(localizedStringId);
		}
		catch (Exception e)
		{
			throw new RxFrameworkException(13516, messageNumber);
		}
		return messageText;
	}

	/**
	 * Returns a new live-agent intent with two fixed English examples, or null when an intent of
	 * that name is already in the list, which is then left unchanged.
	 */
	public CreateIntent createLiveAgentIntentIfDoesNotExist(final List<CreateIntent> intents)
	{
		List<Example> examples = new ArrayList<>();
		examples.add(new Example.Builder("connect me to agent").build());
		examples.add(new Example.Builder("want to talk to agent").build());

		return createIntentIfDoesnotExist(intents, DIALOG_BMC_LIVE_AGENT_INTENT, examples);
	}

	private CreateIntent createIntentIfDoesnotExist(final List<CreateIntent> intents, final String intentName,
			final List<Example> examples)
	{
		CreateIntent newIntent = null;
		newIntent = getIntent(intents, intentName);
		if (newIntent == null)
		{
			return createIntent(intentName, examples);
		}
		return null;
	}

	private CreateIntent createIntent(final String intentName, final List<Example> examples)
	{
		CreateIntent.Builder createIntentBuilder = new CreateIntent.Builder();
		createIntentBuilder.intent(intentName);
		createIntentBuilder.examples(examples);
		CreateIntent newIntent = createIntentBuilder.build();
		return newIntent;
	}

	/**
	 * Finds an intent by exact name; the list must be non-null.
	 */
	private CreateIntent getIntent(List<CreateIntent> intents, final String intentName)
	{
		for (CreateIntent intent : intents)
		{
			if (intent.intent().equals(intentName))
			{
				return intent;
			}
		}
		return null;
	}

	/**
	 * Adds the localized skip example (16097) to an existing skipQuestion intent when no example
	 * matches it ignoring case, and then returns null. When no such intent exists, it returns a
	 * new intent with the don't-know (16090), not-applicable (16091) and skip examples.
	 */
	public CreateIntent createSkipQuestionIntentIfDoesNotExist(final List<CreateIntent> intents)
	{
		List<Example> examples = new ArrayList<>();
		CreateIntent newIntent = null;
		String dontKnowExample = getMessageTextFromLocalizationService(this.locale, 16090);
		String notApplicableExample = getMessageTextFromLocalizationService(this.locale, 16091);
		String skipExample = getMessageTextFromLocalizationService(this.locale, 16097);

		examples.add(new Example.Builder(dontKnowExample).build());
		examples.add(new Example.Builder(notApplicableExample).build());
		examples.add(new Example.Builder(skipExample).build());

		CreateIntent skipQuestionIntent = getIntent(intents, DIALOG_BMC_SKIP_QUESTION_INTENT);

		if (skipQuestionIntent != null)
		{
			boolean bFound = false;
			for (Example example : skipQuestionIntent.examples())
			{
				if (skipExample.equalsIgnoreCase(example.text()))
				{
					bFound = true;
					break;
				}
			}

			if (!bFound)
				skipQuestionIntent.examples().add(new Example.Builder(skipExample).build());

			return newIntent;
		}

		newIntent = createIntent(DIALOG_BMC_SKIP_QUESTION_INTENT, examples);

		return newIntent;
	}

	/**
	 * Builds a root-level standard node with the Watson SDK builder. It fires on the live-agent
	 * intent, keeps the user's text as summary, and is placed after the given sibling id.
	 */
	public DialogNode createLiveAgentDialogNode(String prevSibLingDialogId)
	{
		DialogNode.Builder dialogNodeBuilder = new DialogNode.Builder();
		Map<String, Object> context = new HashMap<String, Object>();
		context.put("summary", "<?input.text?>");

		dialogNodeBuilder.title(DIALOG_BMC_LIVE_AGENT_TITLE);
		dialogNodeBuilder.dialogNode("bmc_live_agent_dialog_node");
		dialogNodeBuilder.type("standard");

		final String condition = "#" + DIALOG_BMC_LIVE_AGENT_INTENT;
		dialogNodeBuilder.conditions(condition);
		dialogNodeBuilder.output(getOutputDataForLiveAgent());
		dialogNodeBuilder.parent(null);
		dialogNodeBuilder.previousSibling(prevSibLingDialogId);
		dialogNodeBuilder.context(context);

		return dialogNodeBuilder.build();
	}

	/**
	 * The output holds a text that prints the action's output, with sequential selection, together
	 * with the action map that requests the live-agent connection.
	 */
	private DialogNodeOutput getOutputDataForLiveAgent()
	{
		DialogNodeOutput outputData = new DialogNodeOutput();

		Map<String, Object> textMap = new HashMap<>();
		List<String> newValues = new ArrayList<String>();
		newValues.add("${actionResult.output}");

		Map<String, Object> actionMap = null;

		actionMap = convertToActionMapForLiveAgent();
		outputData.put("action", actionMap);
		textMap.put("values", newValues);
		textMap.put("selection_policy", "sequential");
		outputData.put("text", textMap);

		return outputData;
	}

	/**
	 * Builds the action that connects the chat to a live agent: it passes the chat id, the summary
	 * text and three localized texts keyed by connection status (16005, 16006, 16007), and maps
	 * the action's output to "result".
	 */
	private Map<String, Object> convertToActionMapForLiveAgent()
	{
		Map<String, Object> actionMap = new HashMap<>();
		Map<String, Object> inputMap = new HashMap<>();
		Map<String, Object> outputMap = new HashMap<>();

		Map<String, Object> responseByStatus = new HashMap<>();

		inputMap.put("chatId", "$chatId");
		inputMap.put("inputText", "$summary");
		inputMap.put("chatId", "$chatId");

		String connectionErrorText = getMessageTextFromLocalizationService(this.locale, 16005);
		String connectionSuccessText = getMessageTextFromLocalizationService(this.locale, 16006);

		String maxConnectionErrorText = getMessageTextFromLocalizationService(this.locale, 16007);

		responseByStatus.put("LIVE_CHAT_CONNECTION_ERROR", connectionErrorText);
		responseByStatus.put("LIVE_CHAT_CONNECTION_SUCCESS", connectionSuccessText);
		responseByStatus.put("LIVE_CHAT_MAXIMUM_CONNECTION_ERROR", maxConnectionErrorText);
		inputMap.put("responseByStatus", responseByStatus);

		actionMap.put("inputMap", inputMap);
		outputMap.put("result", "${actionResult.output}");
		actionMap.put("outputMap", outputMap);
		actionMap.put("actionTypeName", "connectToLiveAgentWithResponses");
		return actionMap;
	}
}
