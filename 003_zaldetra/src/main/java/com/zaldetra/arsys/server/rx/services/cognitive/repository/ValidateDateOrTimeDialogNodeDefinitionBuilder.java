/*
 * Builds a dialog subtree that checks a user value as a date or as a time, chosen by isDate. The
 * root node stores a reformatted copy of the input. Its child first tests the raw input against
 * the date-time pattern. Two intermediate nodes then put either the reformatted copy or the raw
 * input into a temporary variable. A second pattern check tests that variable against the
 * date-only or time-only pattern, which sets the result variable and the main variable. Both
 * checks come from ValidateByPatternMatchingDialogNodeDefinitionBuilder, and the nodes are linked
 * by guid into one flow.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeDefinition;

import java.util.HashMap;
import java.util.Map;

public class ValidateDateOrTimeDialogNodeDefinitionBuilder extends DialogNodeDefinitionBuilder {

	private String   defaultValueVariableName;
	private String   jumpToDialogGuidForValid;
	private String   jumpToDialogGuidForInValid;
	private String   resultVariableName;
	private String   errorMessage;
	private String   mainVariableName;
	private boolean  isDate;

	/**
	 * Each field is checked only by its own range: four-digit year, month 01-12, day 01-31, hour
	 * 00-23, then minutes and seconds 00-59. As a result, day 31 passes in every month.
	 */
	public static final String ISO_DATE_TIME_REGULAR_EXPRESSION = "\\d{4}-((0[1-9])|(1[0-2]))-((0[1-9])|([1-2][0-9])|(3[0-1]))T((0[0-9])|(1[0-9])|(2[0-3])):[0-5][0-9]:[0-5][0-9]\\.[0-9][0-9][0-9]Z";
	/**
	 * Same date form, then a space rather than "T" and no milliseconds. This is the raw form the
	 * first check accepts.
	 */
	public static final String DATE_TIME_REGULAR_EXPRESSION = "\\d{4}-((0[1-9])|(1[0-2]))-((0[1-9])|([1-2][0-9])|(3[0-1])) ((0[0-9])|(1[0-9])|(2[0-3])):[0-5][0-9]:[0-5][0-9]";
	public static final String DATE_REGULAR_EXPRESSION      = "\\d{4}-((0[1-9])|(1[0-2]))-((0[1-9])|([1-2][0-9])|(3[0-1]))";
	/**
	 * 24-hour time with exactly two digits per field, so "9:05:00" fails while "09:05:00" passes.
	 */
	public static final String TIME_REGULAR_EXPRESSION      = "((0[0-9])|(1[0-9])|(2[0-3])):[0-5][0-9]:[0-5][0-9]";

	/**
	 * These names are embedded in expression strings across several nodes, so a rename must stay
	 * consistent everywhere they appear.
	 */
	private static final String CONVERTED_TIME_VARIABLE_NAME = "convertedTime";
	private static final String CONVERTED_DATE_VARIABLE_NAME = "convertedDate";
	private static final String TEMP_TIME_VARIABLE_NAME      = "tempTime";
	private static final String TEMP_DATE_VARIABLE_NAME      = "tempDate";

	public ValidateDateOrTimeDialogNodeDefinitionBuilder(String guid, String defaultValueVariableName, String jumpToDialogGuidForValid, String jumpToDialogGuidForInValid, String resultVariableName, String errorMessage, String mainVariableName, boolean isDate) {
		super(guid);
		this.defaultValueVariableName    = defaultValueVariableName;
		this.jumpToDialogGuidForValid    = jumpToDialogGuidForValid;
		this.jumpToDialogGuidForInValid  = jumpToDialogGuidForInValid;
		this.resultVariableName          = resultVariableName;
		this.errorMessage                = errorMessage;
		this.mainVariableName            = mainVariableName;
		this.isDate                      = isDate;
	}

	public DialogNodeDefinition build() {

		// The one variable is reused for both pattern builders, because each builder's output is
		// taken right away through build().
		ValidateByPatternMatchingDialogNodeDefinitionBuilder builder                      = null;
		
		DialogNodeDefinition mainDialogNode                                               = buildMainDialogNodeDefinition();
		// Date or time
		DialogNodeDefinition checkDateOrTimeDialogNode                                    = null;

		// The inner check needs a guid distinct from the outer date-time check. For guid "g1", the
		// date branch uses "g1_date" and the time branch "g1time", giving node guids such as
		// "validate_by_pattern_g1_date" beside "validate_by_pattern_g1".
		if (isDate) {
			// The regex is inserted between double quotes inside the expression, so it reaches the
			// dialog with single backslashes, as in "\d{4}".
			String patternCondition = String.format("<? $%s.matches(\"%s\") ?>", ValidateDateOrTimeDialogNodeDefinitionBuilder.TEMP_DATE_VARIABLE_NAME, ValidateDateOrTimeDialogNodeDefinitionBuilder.DATE_REGULAR_EXPRESSION);
			builder	= new ValidateByPatternMatchingDialogNodeDefinitionBuilder(guid + "_date", ValidateDateOrTimeDialogNodeDefinitionBuilder.TEMP_DATE_VARIABLE_NAME, patternCondition, jumpToDialogGuidForValid, jumpToDialogGuidForInValid, resultVariableName, errorMessage, mainVariableName);
			checkDateOrTimeDialogNode = builder.build();
			checkDateOrTimeDialogNode.setName("Check Date Pattern");
		}
		else {
			String patternCondition            = String.format("<? $%s.matches(\"%s\") ?>", ValidateDateOrTimeDialogNodeDefinitionBuilder.TEMP_TIME_VARIABLE_NAME, ValidateDateOrTimeDialogNodeDefinitionBuilder.TIME_REGULAR_EXPRESSION);
			builder                            = new ValidateByPatternMatchingDialogNodeDefinitionBuilder(guid + "time", ValidateDateOrTimeDialogNodeDefinitionBuilder.TEMP_TIME_VARIABLE_NAME, patternCondition, jumpToDialogGuidForValid, jumpToDialogGuidForInValid, resultVariableName, errorMessage, mainVariableName);
			checkDateOrTimeDialogNode          = builder.build();
			checkDateOrTimeDialogNode.setName("Check Time Pattern");
		}

		// Date and Time
		DialogNodeDefinition  matchDateTimeSuccessDialogNode  = buildMatchDateAndTimeSuccessDialogNodeDefinition();
		DialogNodeDefinition  matchDateTimeFailureDialogNode  = buildMatchDateAndTimeFailureDialogNodeDefinition();

		// Check Date And time Pattern
		String                patternCondition                = String.format("<? $%s.matches(\"%s\") ?>", this.defaultValueVariableName, ValidateDateOrTimeDialogNodeDefinitionBuilder.DATE_TIME_REGULAR_EXPRESSION);
		// The error message and main variable are null: a failed date-time match is not reported,
		// it only routes to the failure node, and no variable is removed.
		builder                                               = new ValidateByPatternMatchingDialogNodeDefinitionBuilder(guid, this.defaultValueVariableName, patternCondition, matchDateTimeSuccessDialogNode.getGuid(), matchDateTimeFailureDialogNode.getGuid(), this.resultVariableName, null,null);
		DialogNodeDefinition  checkDateTimeDialogNode         = builder.build();
		checkDateTimeDialogNode.setName("Check Date and Time Pattern");

		// Link All these with Main Dialog
		mainDialogNode.getChildDialogNodeDefinitions().add(checkDateTimeDialogNode);
		mainDialogNode.getChildDialogNodeDefinitions().add(checkDateOrTimeDialogNode);
		mainDialogNode.getNextStep().setGotoDialogNodeGuid(checkDateTimeDialogNode.getGuid());
		// The intermediate nodes come after the check's own success and failure children, which
		// already jump to them by guid.
		checkDateTimeDialogNode.getChildDialogNodeDefinitions().add(matchDateTimeSuccessDialogNode);
		checkDateTimeDialogNode.getChildDialogNodeDefinitions().add(matchDateTimeFailureDialogNode);
		matchDateTimeSuccessDialogNode.getNextStep().setGotoDialogNodeGuid(checkDateOrTimeDialogNode.getGuid());
		matchDateTimeFailureDialogNode.getNextStep().setGotoDialogNodeGuid(checkDateOrTimeDialogNode.getGuid());

		//Put the main variable name in the context in success case.
		DialogNodeDefinition successDateOrTimeDialogNode = checkDateOrTimeDialogNode.getChildDialogNodeDefinitions().get(0);
		// On success the main variable gets "$tempDate" or "$tempTime", so it holds the checked
		// value. On failure, the inner builder's failure node removes it instead.
		successDateOrTimeDialogNode.getContext().put(mainVariableName, String.format("$%s", isDate ? ValidateDateOrTimeDialogNodeDefinitionBuilder.TEMP_DATE_VARIABLE_NAME : ValidateDateOrTimeDialogNodeDefinitionBuilder.TEMP_TIME_VARIABLE_NAME));
		
		return mainDialogNode;
	}


	private DialogNodeDefinition buildMatchDateAndTimeSuccessDialogNodeDefinition() {
		String               name                 = "Match Date Time Success";
		String               dialogGuid           = String.format("match_date_time_success_%s", guid);
		Map<String, Object>  context              = new HashMap<>();
		if (this.isDate) {
			// When the input matched the full date-time pattern, the reformatted value from the
			// root node is what gets tested next.
			context.put(ValidateDateOrTimeDialogNodeDefinitionBuilder.TEMP_DATE_VARIABLE_NAME, String.format("$%s", ValidateDateOrTimeDialogNodeDefinitionBuilder.CONVERTED_DATE_VARIABLE_NAME));
		}
		else {
			context.put(ValidateDateOrTimeDialogNodeDefinitionBuilder.TEMP_TIME_VARIABLE_NAME, String.format("$%s", ValidateDateOrTimeDialogNodeDefinitionBuilder.CONVERTED_TIME_VARIABLE_NAME));
		}
		String               condition            = String.format("$%s != null", this.defaultValueVariableName);
		String               gotoDialogNodeGuid   = null;

		DialogNodeDefinition mainDialogNode       = buildDialogNodeDefinition(dialogGuid, name, condition, context, gotoDialogNodeGuid,null);

		return mainDialogNode;
	}


	private DialogNodeDefinition buildMatchDateAndTimeFailureDialogNodeDefinition() {
		String               name                 = "Match Date Time Failure";
		String               dialogGuid           = String.format("match_date_time_failure_%s", guid);
		Map<String, Object>  context              = new HashMap<>();
		if (this.isDate) {
			// When the date-time match failed, the raw input goes forward unchanged, so the second
			// check tests it as typed.
			context.put(ValidateDateOrTimeDialogNodeDefinitionBuilder.TEMP_DATE_VARIABLE_NAME, String.format("$%s", this.defaultValueVariableName));
		}
		else {
			context.put(ValidateDateOrTimeDialogNodeDefinitionBuilder.TEMP_TIME_VARIABLE_NAME, String.format("$%s", this.defaultValueVariableName));
		}
		String               condition            = String.format("$%s != null", this.defaultValueVariableName);
		String               gotoDialogNodeGuid   = null;

		DialogNodeDefinition mainDialogNode       = buildDialogNodeDefinition(dialogGuid, name, condition, context, gotoDialogNodeGuid,null);

		return mainDialogNode;
	}


	private DialogNodeDefinition buildMainDialogNodeDefinition() {
		String               name                 = null;
		String               dialogGuid           = null;
		Map<String, Object>  context              = new HashMap<>();
		if (this.isDate) {
			name             = "Validate Date";
			dialogGuid       = String.format("validate_date_%s", guid);
			// The root computes convertedDate with reformatDateTime('yyyy-MM-dd'), the layout
			// DATE_REGULAR_EXPRESSION expects. The time branch does the same with 'HH:mm:ss' for
			// TIME_REGULAR_EXPRESSION.
			context.put(ValidateDateOrTimeDialogNodeDefinitionBuilder.CONVERTED_DATE_VARIABLE_NAME, String.format("<? $%s.reformatDateTime('yyyy-MM-dd') ?>", this.defaultValueVariableName));
		}
		else {
			name             = "Validate Time";
			dialogGuid       = String.format("validate_time_%s", guid);
			context.put(ValidateDateOrTimeDialogNodeDefinitionBuilder.CONVERTED_TIME_VARIABLE_NAME, String.format("<? $%s.reformatDateTime('HH:mm:ss') ?>", this.defaultValueVariableName));
		}

		// Like every node this class builds itself, the root applies only when the input variable
		// is non-null.
		String               condition              = String.format("$%s != null", this.defaultValueVariableName);
		String               gotoDialogNodeGuid     = null;

		DialogNodeDefinition mainDialogNode         = buildDialogNodeDefinition(dialogGuid, name, condition, context, gotoDialogNodeGuid,null);

		return mainDialogNode;
	}
}
