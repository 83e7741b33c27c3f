package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeDefinition;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the dialog node structure that validates a single select default value against the label-value pairs of
 * the question.
 */
public class ValidateSingleSelectValuesDialogNodeDefinitionBuilder extends DialogNodeDefinitionBuilder {

    // Parameters
    private String defaultValueVariableName;
    private String questionId;
    private String jumpToDialogGuidForValid;
    private String jumpToDialogGuidForInValid;
    private String resultVariableName;
    private String lookMappingsByQuestionIdVariableName;
    private String errorMessage;
    private boolean incrementIndex;
    private String mainVariableName;


    /**
     * Constructor.
     * 
     * @param guid
     *            Unique ID to identify the dialog node (for parent-child relationships);
     * @param defaultValueVariableName
     *            The variable name holding the default value;
     * @param questionId
     *            The ID of the chat topic question that maps to a lookup value via the label-value pair on the chat topic;
     * @param jumpToDialogGuidForValid
     *            The dialog node guid where the flows goes to if everything is valid;
     * @param jumpToDialogGuidForInValid
     *            The dialog node guid where the flows goes to if invalid;
     * @param resultVariableName
     *            The variable name to store the result (True, False) of the validation;
     * @param lookMappingsByQuestionIdVariableName
     *            The variable name holding the label-value pairs by question id;
     * @param errorMessage
     *            The error message to display if validation fails;
     * @param incrementIndex
     *            If the label validation is used in the context of IN style operator indicated using multi select
     *            question, then the iteration of checking each label expression should be controlled using a counter;
     * @param mainVariableName
     *            The variable name used by the orginal question that triggered setting the default value. This is used
     *            to delete the original variable from the context;
     */
    public ValidateSingleSelectValuesDialogNodeDefinitionBuilder(String guid, 
                                                         String defaultValueVariableName,
                                                         String questionId,
                                                         String jumpToDialogGuidForValid,
                                                         String jumpToDialogGuidForInValid,
                                                         String resultVariableName,
                                                         String lookMappingsByQuestionIdVariableName,
                                                         String errorMessage,
                                                         boolean incrementIndex,
                                                         String mainVariableName) {
        super(guid);
        this.defaultValueVariableName = defaultValueVariableName;
        this.questionId = questionId;
        this.jumpToDialogGuidForValid = jumpToDialogGuidForValid;
        this.jumpToDialogGuidForInValid = jumpToDialogGuidForInValid;
        this.resultVariableName = resultVariableName;
        this.lookMappingsByQuestionIdVariableName = lookMappingsByQuestionIdVariableName;
        this.errorMessage = errorMessage;
        this.incrementIndex = incrementIndex;
        this.mainVariableName = mainVariableName;
    }


    /**
     * Structure: the main node loads the question's label-value pairs. If there are none, the
     * no-pairs node jumps to the valid target. Otherwise the default value is filtered against the
     * labels, and the check nodes jump to the invalid target when nothing matches or to the valid
     * target when something does.
     */
    @Override
    public DialogNodeDefinition build() {
        DialogNodeDefinition mainDialogNode = buildMainDialogNodeDefinition();
        DialogNodeDefinition labelValuePairDialogNode = buildGetLabelValuePairDialogNode();
        DialogNodeDefinition noLableValuePairDialogNode = buildNoLabelValuePairFailureDialogNode();
        mainDialogNode.getNextStep().setGotoDialogNodeGuid(labelValuePairDialogNode.getGuid());
        mainDialogNode.getChildDialogNodeDefinitions().add(labelValuePairDialogNode);
        mainDialogNode.getChildDialogNodeDefinitions().add(noLableValuePairDialogNode);
        noLableValuePairDialogNode.getNextStep().setGotoDialogNodeGuid(jumpToDialogGuidForValid);
        
        DialogNodeDefinition firstCheckValueDialogNode = buildFirstCheckValueDialogNode();
        firstCheckValueDialogNode.getNextStep().setGotoDialogNodeGuid(jumpToDialogGuidForInValid);
        DialogNodeDefinition secondCheckValueDialogNode = buildSecondCheckValueDialogNode();
        secondCheckValueDialogNode.getNextStep().setGotoDialogNodeGuid(jumpToDialogGuidForValid);        
        labelValuePairDialogNode.getChildDialogNodeDefinitions().add(firstCheckValueDialogNode);
        labelValuePairDialogNode.getChildDialogNodeDefinitions().add(secondCheckValueDialogNode);
        labelValuePairDialogNode.getNextStep().setGotoDialogNodeGuid(firstCheckValueDialogNode.getGuid());

        return mainDialogNode;
    }


    /**
     * Returns the dialog node definition for when a label matches the default value; marks the validation as
     * successful and, if requested, moves on to the next label.
     * 
     * @return - Dialog node definition
     */
    private DialogNodeDefinition buildSecondCheckValueDialogNode() {
        String name = "Check Value";
        // Both check nodes are named "Check Value"; the "_1" in this guid tells them apart.
        String dialogGuid = String.format("check_value_1_%s", guid);
        String condition = String.format("$labelValuePair.size() > 0");
        Map<String, Object> context = new HashMap<>();
        context.put(resultVariableName, true);
        // In the multi-select loop, this increment moves the caller's "more labels left" node on
        // to the next label.
        if (incrementIndex) {
            context.put("labelIndex", "<? $labelIndex+1 ?>");
        }
        DialogNodeDefinition dialogNode = buildDialogNodeDefinition(
            dialogGuid, name, condition, context, null, null);
        return dialogNode;
    }


    /**
     * Returns the dialog node definition for when no label matches the default value; marks the validation as failed
     * and removes the original variable from the context.
     * 
     * @return - Dialog node definition
     */
    private DialogNodeDefinition buildFirstCheckValueDialogNode() {
        String name = "Check Value";
        String dialogGuid = String.format("check_value_%s", guid);
        // The conditions "== 0" and "> 0" cover every size of the filtered list, so exactly one
        // check node applies.
        String condition = String.format("$labelValuePair.size() ==  0");
        
        Map<String, Object> context = new HashMap<>();
        context.put(resultVariableName, false);
        context.put("variable_deleted", String.format("<? context.remove('%s') ?>", mainVariableName) );

        DialogNodeDefinition dialogNode = buildDialogNodeDefinition(
            dialogGuid, name, condition, context, null, errorMessage);
        return dialogNode;
    }
    
    /**
     * Build the dialog node definition that will check whether the users input is available as part of labels on an
     * attribute or a field.
     * 
     * @return - Dialog node definition
     */
    private DialogNodeDefinition buildGetLabelValuePairDialogNode() {
        String name = "Get Label Value Pair";
        String dialogGuid = String.format("get_label_value_pair_%s", guid);
        String condition = "$labelValuePairs != null";
        
        Map<String, Object> context = new HashMap<>();
        // Each label is compared with the default value, ignoring case, so a default of "high"
        // matches a label "High". The result is the list of matching pairs, empty when none match.
        // The first filter argument names the element used inside the filter condition.
        context.put("labelValuePair", String.format("<? $labelValuePairs.filter(\"labelValuePairs\", \"labelValuePairs.label.toLowerCase() == $%s.toLowerCase() \") ?>", defaultValueVariableName));
        
        DialogNodeDefinition dialogNode = buildDialogNodeDefinition(
            dialogGuid, name, condition, context, null, null);
        return dialogNode;
    }
    
    /**
     * Build the dialog node definition for when the question has no label-value pairs.
     * 
     * @return - Dialog node definition
     */
    private DialogNodeDefinition buildNoLabelValuePairFailureDialogNode() {
        String name = "No Label Value Pair";
        String dialogGuid = String.format("no_label_value_pair_%s", guid);
        String condition = "$labelValuePairs == null";
        
        Map<String, Object> context = new HashMap<>();
        // In the multi-select loop, a question with no label-value pairs accepts the label. Used
        // on its own, the validation fails and the original answer is removed.
        if (incrementIndex) {
            context.put(resultVariableName, true);
            context.put("labelIndex", "<? $labelIndex+1 ?>");
        } else {
            context.put(resultVariableName, false);
            context.put("variable_deleted", String.format("<? context.remove('%s') ?>", mainVariableName) );
        }
        DialogNodeDefinition dialogNode = buildDialogNodeDefinition(
            dialogGuid, name, condition, context, null, null);
        return dialogNode;
    }
    
    /**
     * Returns the dialog node definition, which checks if the default value is null or not.
     * 
     * @return - Dialog node definition
     */
    private DialogNodeDefinition buildMainDialogNodeDefinition() {
        String name = "Validate Default Value - Single Select";
        // This prefix differs from those of the lookup and multi-select nodes that are built with
        // the same guid.
        String dialogGuid = String.format("validate_single_select_value_%s", guid);
        String condition = String.format("$%s != null",
            defaultValueVariableName);
        
        Map<String, Object> context = new HashMap<>();
        // Example: lookMappingsByQuestionIdVariableName "lookups" and questionId "q7" give "<?
        // $lookups.get('q7') ?>". A question without an entry leaves labelValuePairs null, which
        // the no-pairs node handles.
        context.put("labelValuePairs", String.format("<? $%s.get('%s') ?>", lookMappingsByQuestionIdVariableName, questionId));
        DialogNodeDefinition mainDialogNode = buildDialogNodeDefinition(
            dialogGuid, name, condition, context, null, null);
        return mainDialogNode;
    }
}
