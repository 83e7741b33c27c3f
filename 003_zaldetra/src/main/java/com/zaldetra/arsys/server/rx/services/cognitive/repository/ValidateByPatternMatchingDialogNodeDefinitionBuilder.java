/*
 * Builds a three-node dialog fragment that tests a value against a pattern condition. A parent
 * node stores the condition's outcome in the context variable isMatch, and two child nodes branch
 * on it. The success child sets the result variable to true and jumps to the valid target. The
 * failure child sets it to false, can remove the main variable from the context, carries the error
 * message and jumps to the invalid target. Each node's guid comes from the guid inherited from
 * DialogNodeDefinitionBuilder, e.g. "abc" gives "validate_by_pattern_abc", "match_success_1_abc"
 * and "match_failed_abc".
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeDefinition;

import java.util.HashMap;
import java.util.Map;

public class ValidateByPatternMatchingDialogNodeDefinitionBuilder extends DialogNodeDefinitionBuilder {
	private String   defaultValueVariableName;
	/**
	 * Stored as is as the value of isMatch, so it must be an expression the dialog evaluates, such
	 * as the "<? $x.matches(...) ?>" strings built in
	 * ValidateDateOrTimeDialogNodeDefinitionBuilder.
	 */
	private String   patternCondition;
	private String   jumpToDialogGuidForValid;
	private String   jumpToDialogGuidForInValid;
	private String   resultVariableName;
	private String   errorMessage;
	private String   mainVariableName;

	public ValidateByPatternMatchingDialogNodeDefinitionBuilder(String guid, String defaultValueVariableName, String patternCondition, String jumpToDialogGuidForValid, String jumpToDialogGuidForInValid, String resultVariableName, String errorMessage, String mainVariableName) {
		super(guid);
		this.defaultValueVariableName    = defaultValueVariableName;
		this.patternCondition              = patternCondition;
		this.jumpToDialogGuidForValid    = jumpToDialogGuidForValid;
		this.jumpToDialogGuidForInValid  = jumpToDialogGuidForInValid;
		this.resultVariableName          = resultVariableName;
		this.errorMessage                = errorMessage;
		this.mainVariableName          	 = mainVariableName;
	}

	public DialogNodeDefinition build() {

		DialogNodeDefinition mainDialogNode  = buildMainDialogNodeDefinition();
		DialogNodeDefinition matchSuccessDialogNode = buildMatchSuccessfulDialogNode();
		DialogNodeDefinition matchFailedDialogNode = buildMatchFailedDialogNode();

		//Link Them to MainDialogNode
		mainDialogNode.getNextStep().setGotoDialogNodeGuid(matchSuccessDialogNode.getGuid());
		mainDialogNode.getChildDialogNodeDefinitions().add(matchSuccessDialogNode);
		mainDialogNode.getChildDialogNodeDefinitions().add(matchFailedDialogNode);

		//Return the main node
		return mainDialogNode;
	}

	private DialogNodeDefinition buildMatchSuccessfulDialogNode() {
		String               name                 = "Match Successful";
		String               dialogGuid           = String.format("match_success_1_%s", guid);
		String               condition            = "$isMatch";
		String               gotoDialogNodeGuid   = jumpToDialogGuidForValid;

		Map<String, Object>  context              = new HashMap<>();
		// The result variable gets a Boolean, not an expression string, so the dialog sees true or
		// false directly.
		context.put(resultVariableName, true);

		DialogNodeDefinition dialogNode           = buildDialogNodeDefinition(dialogGuid, name, condition, context, gotoDialogNodeGuid,null);

		return dialogNode;
	}


	private DialogNodeDefinition buildMatchFailedDialogNode() {
		String               name                 = "Match Failed";
		String               dialogGuid           = String.format("match_failed_%s", guid);
		String               condition            = "!$isMatch";
		String               gotoDialogNodeGuid   = jumpToDialogGuidForInValid;

		Map<String, Object>  context              = new HashMap<>();
		context.put(resultVariableName, false);
		
		// When mainVariableName is null, no removal is added. Otherwise, e.g. "email" stores "<?
		// context.remove('email') ?>" under variable_deleted, so a failed match drops that
		// variable.
		if (mainVariableName != null) {
			String removeVariable = String.format("<? context.remove('%s') ?>", mainVariableName);
			context.put("variable_deleted", removeVariable);
		}

		// Only the failure node receives errorMessage; the parent and success nodes pass null.
		DialogNodeDefinition dialogNode           = buildDialogNodeDefinition(dialogGuid, name, condition, context, gotoDialogNodeGuid,errorMessage);

		return dialogNode;
	}


	private DialogNodeDefinition buildMainDialogNodeDefinition() {
		String               name                 = "Validate By Pattern";
		String               dialogGuid           = String.format("validate_by_pattern_%s", guid);
		// The parent only applies when the input is set, e.g. defaultValueVariableName "input"
		// gives "$input != null".
		String               condition            = String.format("$%s != null", defaultValueVariableName);
		String               gotoDialogNodeGuid   = null;

		Map<String, Object>  context              = new HashMap<>();
		context.put("isMatch", patternCondition);

		DialogNodeDefinition mainDialogNode       = buildDialogNodeDefinition(dialogGuid, name, condition, context, gotoDialogNodeGuid,null);

		return mainDialogNode;
	}
}
