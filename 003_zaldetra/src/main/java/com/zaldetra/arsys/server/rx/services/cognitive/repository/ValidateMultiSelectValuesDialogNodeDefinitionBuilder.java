package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeDefinition;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the dialog node structure that validates a multi select default value by splitting it into labels and
 * validating each label against the label-value pairs of the question.
 */
public class ValidateMultiSelectValuesDialogNodeDefinitionBuilder extends DialogNodeDefinitionBuilder {

    // Parameters
    private String defaultValueVariableName;
    private String questionId;
    private String JumpToDialogGuid;
    private String resultVariableName;
    private String lookMappingsByQuestionIdVariableName;
    private String errorMessage;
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
     * @param JumpToDialogGuid
     *            The dialog node guid where the flows goes to;
     * @param resultVariableName
     *            The variable name to store the result (True, False) of the validation;
     * @param lookMappingsByQuestionIdVariableName
     *            The variable name holding the label-value pairs by question id;
     * @param errorMessage
     *            The error message to display if validation fails;
     * @param mainVariableName
     *            The variable name used by the orginal question that triggered setting the default value. This is used
     *            to delete the original variable from the context;
     */
    public ValidateMultiSelectValuesDialogNodeDefinitionBuilder(String guid, 
                                                         String defaultValueVariableName,
                                                         String questionId,
                                                         String JumpToDialogGuid,
                                                         String resultVariableName,
                                                         String lookMappingsByQuestionIdVariableName,
                                                         String errorMessage,
                                                         String mainVariableName) {
        super(guid);
        this.defaultValueVariableName = defaultValueVariableName;
        this.questionId = questionId;
        this.JumpToDialogGuid = JumpToDialogGuid;
        this.resultVariableName = resultVariableName;
        this.lookMappingsByQuestionIdVariableName = lookMappingsByQuestionIdVariableName;
        this.errorMessage = errorMessage;
        this.mainVariableName = mainVariableName;
    }


    /**
     * Loop: the main node splits the default value into labels and sets labelIndex to 0 and the
     * result to false. "More labels left" copies labels[labelIndex] into "label" and runs the
     * single-select check on it. A match increments labelIndex and jumps back to "more labels
     * left"; a mismatch jumps to JumpToDialogGuid with the result false. When labelIndex equals
     * the label count, "end of labels" leads to JumpToDialogGuid with the result still true from
     * the last match.
     */
    @Override
    public DialogNodeDefinition build() {
        DialogNodeDefinition mainDialogNode = buildMainDialogNodeDefinition();
        DialogNodeDefinition moreLabelsLeftDialogNode = moreLabelsLeftDialogNode();
        mainDialogNode.getNextStep().setGotoDialogNodeGuid(moreLabelsLeftDialogNode.getGuid());

        DialogNodeDefinition endOfLabelsDialogNode = buildEndOfLabelsDialogNode();
        endOfLabelsDialogNode.getNextStep().setGotoDialogNodeGuid(JumpToDialogGuid);

        mainDialogNode.getChildDialogNodeDefinitions().add(moreLabelsLeftDialogNode);
        mainDialogNode.getChildDialogNodeDefinitions().add(endOfLabelsDialogNode);

        // Dynamically create the child dialog node structure for adding it to the "more labels left" dialog node.
        // Note we are basically calling the single select dialog builder and asking it to build itself
        // for a given label.
        ValidateSingleSelectValuesDialogNodeDefinitionBuilder singleSelectBuilder = 
                new ValidateSingleSelectValuesDialogNodeDefinitionBuilder(guid,
                                                                          "label",
                                                                          questionId,
                                                                          moreLabelsLeftDialogNode.getGuid(),
                                                                          JumpToDialogGuid,
                                                                          resultVariableName,
                                                                          lookMappingsByQuestionIdVariableName,
                                                                          errorMessage,
                                                                          true,
                                                                          mainVariableName);
        // incrementIndex true is what advances labelIndex after each match; without it, "more
        // labels left" would keep picking the same label. The variable name "label" must match the
        // name set in moreLabelsLeftDialogNode.
        DialogNodeDefinition checkEachLabelDialogNode = singleSelectBuilder.build();
        moreLabelsLeftDialogNode.getChildDialogNodeDefinitions().add(checkEachLabelDialogNode);
        moreLabelsLeftDialogNode.getNextStep().setGotoDialogNodeGuid(checkEachLabelDialogNode.getGuid());
        return mainDialogNode;
    }
    
    /**
     * Returns the dialog node definition, which checks if the default value is null or not.
     * 
     * @return - Dialog node definition
     */
    private DialogNodeDefinition buildMainDialogNodeDefinition() {
        String name = "Validate Default Value - Multi Select";
        String dialogGuid = String.format("validate_multiselect_default_value_%s", guid);
        String condition = String.format("$%s != null",
            defaultValueVariableName);
        
        Map<String, Object> context = new HashMap<>();
        // Example: "High\nLow" splits into the labels "High" and "Low". The Java literal "\\n"
        // puts a backslash and an n into the expression.
        context.put("labels", String.format("<? $%s.split(\"\\n\") ?>", defaultValueVariableName));
        context.put("labelIndex", 0);
        // The result starts false, so it only becomes true once a label has matched.
        context.put(resultVariableName, false);
        DialogNodeDefinition mainDialogNode = buildDialogNodeDefinition(
            dialogGuid, name, condition, context, null, null);
        return mainDialogNode;
    }
    
    /**
     * Returns the dialog node definition that picks the current label while labels are left to validate.
     * 
     * @return - Dialog node definition
     */
    private DialogNodeDefinition moreLabelsLeftDialogNode() {
        String name = "More Labels Left";
        String dialogGuid = String.format("more_labels_left_%s", guid);
        // Together with the "==" condition of "end of labels", this covers every labelIndex from 0
        // up to the label count.
        String condition = String.format("$labelIndex < $labels.size()");
        
        Map<String, Object> context = new HashMap<>();
        // The name "label" must match the default-value variable name given to the nested
        // single-select builder in build().
        context.put("label", "<? $labels.get($labelIndex) ?>");
        DialogNodeDefinition dialogNode = buildDialogNodeDefinition(
            dialogGuid, name, condition, context, null, null);
        return dialogNode;
    }
    
    /**
     * Returns the dialog node definition reached once all labels have been validated.
     * 
     * @return - Dialog node definition
     */
    private DialogNodeDefinition buildEndOfLabelsDialogNode() {
        String name = "End of Labels";
        String dialogGuid = String.format("end_of_labels_%s", guid);
        String condition = String.format("$labelIndex == $labels.size()");
        
        Map<String, Object> context = new HashMap<>();
        DialogNodeDefinition dialogNode = buildDialogNodeDefinition(
            dialogGuid, name, condition, context, null, null);
        return dialogNode;
    }

}
