package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeDefinition;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the dialog node structure that validates that a default value is an integer and, if a minimum and/or maximum
 * value is given, that it lies inside that range.
 */
public class ValidateIntegerValueDialogNodeDefinitionBuilder extends DialogNodeDefinitionBuilder {

    // Parameters
    private String defaultValueVariableName;
    private String jumpToDialogGuid;
    private String resultVariableName;
    private String errorMessage;
    private String mainVariableName;
    private Integer minValue;
    private Integer maxValue;


    /**
     * Constructor.
     * 
     * @param guid
     *            Unique ID to identify the dialog node (for parent-child relationships);
     * @param defaultValueVariableName
     *            The variable name holding the default value;
     * @param jumpToDialogGuid
     *            The dialog node guid where the flows goes to;
     * @param resultVariableName
     *            The variable name to store the result (True, False) of the validation;
     * @param errorMessage
     *            The error message to display if validation fails;
     * @param mainVariableName
     *            The variable name used by the orginal question that triggered setting the default value. This is used
     *            to delete the original variable from the context;
     * @param minValue
     *            The minimum number for valid range (can be {@code null} if only the maximum value is given);
     * @param maxValue
     *            The maximum number for valid range (can be {@code null} if only the minimum value is given);
     *            
     */
    public ValidateIntegerValueDialogNodeDefinitionBuilder(String guid, 
                                                         String defaultValueVariableName,
                                                         String jumpToDialogGuid,
                                                         String resultVariableName,
                                                         String errorMessage,
                                                         String mainVariableName,
                                                         Integer minValue, 
                                                         Integer maxValue) {
        super(guid);
        this.defaultValueVariableName = defaultValueVariableName;
        this.jumpToDialogGuid = jumpToDialogGuid;
        this.resultVariableName = resultVariableName;
        this.errorMessage = errorMessage;
        this.mainVariableName = mainVariableName;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }


    /**
     * Wiring: the main node converts the default value and then always goes to the valid-integer
     * node, with the invalid-integer node as its sibling. When a bound is given, the valid-integer
     * node's next step is moved to the range check, so a true result there is followed by the
     * range outcome.
     */
    @Override
    public DialogNodeDefinition build() {
        DialogNodeDefinition mainDialogNode = buildMainDialogNodeDefinition();
        DialogNodeDefinition validIntegerDialogNode = buildValidIntegerDialogNode();
        DialogNodeDefinition invalidIntegerDialogNode = buildInvalidIntegerDialogNode();
        mainDialogNode.getNextStep().setGotoDialogNodeGuid(validIntegerDialogNode.getGuid());
        mainDialogNode.getChildDialogNodeDefinitions().add(validIntegerDialogNode);
        mainDialogNode.getChildDialogNodeDefinitions().add(invalidIntegerDialogNode);
        
        // A range check is added when either bound is present. With both bounds null, any integer
        // passes.
        if (minValue != null || maxValue != null) {
            DialogNodeDefinition validRangeCheckDialogNode = buildInsideRangeDialogNode();
            DialogNodeDefinition invalidRangeCheckDialogNode = buildOutsideRangeDialogNode();
            validIntegerDialogNode.getChildDialogNodeDefinitions().add(validRangeCheckDialogNode);
            // The outside-range node's condition is the literal "true", so it must be added after
            // the inside-range node it backs up.
            validIntegerDialogNode.getChildDialogNodeDefinitions().add(invalidRangeCheckDialogNode);
            validIntegerDialogNode.getNextStep().setGotoDialogNodeGuid(validRangeCheckDialogNode.getGuid());
        }

        return mainDialogNode;
    }
    
    /**
     * Returns the dialog node definition for invalid integer number.
     * 
     * @return - Dialog node definition
     */
    private DialogNodeDefinition buildInvalidIntegerDialogNode() {
        String name = "Invalid Integer";
        // Node guids are a prefix plus guid; for example, guid "q1" gives "invalid_integer_q1".
        // The distinct prefixes keep the nodes of one builder apart.
        String dialogGuid = String.format("invalid_integer_%s", guid);
        String condition = "$convertedInteger == null";
        Map<String, Object> context = new HashMap<>();
        context.put(resultVariableName, false);
        // Evaluating this expression removes mainVariableName from the context; the
        // "variable_deleted" key only holds its result. A null mainVariableName is formatted as
        // 'null'.
        context.put("variable_deleted", String.format("<? context.remove('%s') ?>", mainVariableName) );
        DialogNodeDefinition dialogNode = buildDialogNodeDefinition(
            dialogGuid, name, condition, context, jumpToDialogGuid, errorMessage);
        return dialogNode;
    }
    
    /**
     * Returns the dialog node definition for valid integer number.
     * 
     * @return - Dialog node definition
     */
    private DialogNodeDefinition buildValidIntegerDialogNode() {
        String name = "Valid Integer";
        String dialogGuid = String.format("valid_integer_%s", guid);
        String condition = "$convertedInteger != null";
        Map<String, Object> context = new HashMap<>();
        context.put(resultVariableName, true);
        DialogNodeDefinition dialogNode = buildDialogNodeDefinition(
            dialogGuid, name, condition, context, jumpToDialogGuid, null);
        return dialogNode;
    }
    
    /**
     * Returns the dialog node definition to check if the integer value is inside the range.
     * 
     * @return - Dialog node definition
     */
    private DialogNodeDefinition buildInsideRangeDialogNode() {
        String name = "Valid Range Check";
        String dialogGuid = String.format("valid_range_check_%s", guid);
        String condition = null;
        
        // Example: min 1 and max 10 give "$convertedInteger >= 1 && $convertedInteger <= 10"; only
        // max 10 gives "$convertedInteger <= 10". build() only calls this when at least one bound
        // is set, so condition never stays null.
        if(minValue != null) {
            condition = String.format("$convertedInteger >= %d", minValue);
        }
        
        if(maxValue != null) {
            if(condition != null) {
                condition += " && " + String.format("$convertedInteger <= %d", maxValue);
            } else {
                condition = String.format("$convertedInteger <= %d", maxValue);
            }
        }
        
        Map<String, Object> context = new HashMap<>();
        context.put(resultVariableName, true);
        DialogNodeDefinition dialogNode = buildDialogNodeDefinition(
            dialogGuid, name, condition, context, jumpToDialogGuid, null);
        return dialogNode;
        
    }
    
    /**
     * Returns the dialog node definition if the integer value is outside the range.
     * 
     * @return - Dialog node definition
     */
    private DialogNodeDefinition buildOutsideRangeDialogNode() {
        String name = "Invalid Range Check";
        String dialogGuid = String.format("invalid_range_check_%s", guid);
        String condition = "true";
        Map<String, Object> context = new HashMap<>();
        context.put(resultVariableName, false);
        // As for an invalid integer, a failure sets the result to false, removes the original
        // answer and shows errorMessage.
        context.put("variable_deleted", String.format("<? context.remove('%s') ?>", mainVariableName) );
        DialogNodeDefinition dialogNode = buildDialogNodeDefinition(
            dialogGuid, name, condition, context, jumpToDialogGuid, errorMessage);
        return dialogNode;

    }
    
    
    /**
     * Returns the dialog node definition, which checks if the default value is null or not.
     * 
     * @return - Dialog node definition
     */
    private DialogNodeDefinition buildMainDialogNodeDefinition() {
        String name = "Validate Integer";
        String dialogGuid = String.format("validate_integer_%s",
        	guid);
        // Example: defaultValueVariableName "dv" gives "$dv != null", so the node only matches
        // when a default value is set.
        String condition = String.format("$%s != null",
            defaultValueVariableName);
        Map<String, Object> context = new HashMap<>();
        // Every child condition reads convertedInteger by this name and treats null as "not an
        // integer".
        context.put("convertedInteger", String.format("<? $%s.toInt() ?>", defaultValueVariableName) );
        DialogNodeDefinition mainDialogNode = buildDialogNodeDefinition(
            dialogGuid, name, condition, context, null, null);
        return mainDialogNode;
    }
}
