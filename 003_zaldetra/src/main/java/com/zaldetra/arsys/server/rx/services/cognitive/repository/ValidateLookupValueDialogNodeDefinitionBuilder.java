package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeNextStep;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeOutputText;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeResponse;
import com.zaldetra.arsys.rx.services.chat.domain.ServiceChatAction;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the dialog node structure that validates a lookup default value: it runs the action that retrieves the
 * lookup values and then validates the default value against the label-value pairs of the question.
 */
public class ValidateLookupValueDialogNodeDefinitionBuilder extends DialogNodeDefinitionBuilder {

    // Parameters
    private String defaultValueVariableName;
    private String questionId;
    private String jumpToDialogGuidForValid;
    private String jumpToDialogGuidForInValid;
    private String resultVariableName;
    private String lookMappingsByQuestionIdVariableName;
    private String requestIdVariableName;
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
     * @param requestIdVariableName
     *            The variable name for the request id that is passed to the action retrieving the lookup values;
     * @param mainVariableName
     *            The variable name used by the orginal question that triggered setting the default value. This is used
     *            to delete the original variable from the context;
     */
    public ValidateLookupValueDialogNodeDefinitionBuilder(String guid, 
                                                         String defaultValueVariableName,
                                                         String questionId,
                                                         String jumpToDialogGuidForValid,
                                                         String jumpToDialogGuidForInValid,
                                                         String resultVariableName,
                                                         String lookMappingsByQuestionIdVariableName,
                                                         String requestIdVariableName,
                                                         String mainVariableName) {
        super(guid);
        this.defaultValueVariableName = defaultValueVariableName;
        this.questionId = questionId;
        this.jumpToDialogGuidForValid = jumpToDialogGuidForValid;
        this.jumpToDialogGuidForInValid = jumpToDialogGuidForInValid;
        this.resultVariableName = resultVariableName;
        this.lookMappingsByQuestionIdVariableName = lookMappingsByQuestionIdVariableName;
        this.requestIdVariableName = requestIdVariableName;
        this.mainVariableName = mainVariableName;
    }


    /**
     * The main node runs the lookup action and its children branch on the action's status. On
     * "Error" the result is set to false and the action's message is shown. On "Success" the flow
     * continues into a single-select validation of the same default value, which sets the result.
     */
    @Override
    public DialogNodeDefinition build() {
        DialogNodeDefinition mainDialogNode = buildMainDialogNodeDefinition();
        DialogNodeDefinition errorDialogNode = buildErrorDialogNode();
        errorDialogNode.getNextStep().setGotoDialogNodeGuid(jumpToDialogGuidForInValid);
        DialogNodeDefinition successDialogNode = buildSuccessDialogNode();
        mainDialogNode.getNextStep().setNextStepOption(DialogNodeNextStep.NextStepOption.WAIT_FOR_USER_INPUT);
        mainDialogNode.getChildDialogNodeDefinitions().add(errorDialogNode);
        mainDialogNode.getChildDialogNodeDefinitions().add(successDialogNode);

        // Dynamically create the child dialog node structure for adding it to the success dialog node.
        ValidateSingleSelectValuesDialogNodeDefinitionBuilder singleSelectDialogNodeBuilder = 
                new ValidateSingleSelectValuesDialogNodeDefinitionBuilder(guid,
                                                                          defaultValueVariableName,
                                                                          questionId,
                                                                          jumpToDialogGuidForValid,
                                                                          jumpToDialogGuidForInValid,
                                                                          resultVariableName,
                                                                          lookMappingsByQuestionIdVariableName,
                                                                          null,
                                                                          false,
                                                                          mainVariableName);
        // The nested builder shares guid, but its node guids use other prefixes, for example
        // "validate_single_select_value_<guid>". It gets no error message and incrementIndex
        // false, so a missing label-value list sets the result to false and removes the original
        // variable.
        DialogNodeDefinition singleSelectDialogNode = singleSelectDialogNodeBuilder.build();
        // The success node adds no context of its own; it only hands over to the single-select
        // structure.
        successDialogNode.getNextStep().setGotoDialogNodeGuid(singleSelectDialogNode.getGuid());
        successDialogNode.getChildDialogNodeDefinitions().add(singleSelectDialogNode);
        
        return mainDialogNode;
    }


    /**
     * Returns the dialog node definition for a successful retrieval of the lookup values.
     * 
     * @return - Dialog node definition
     */
    private DialogNodeDefinition buildSuccessDialogNode() {
        String name = "Get Lookup Values - Success";
        String dialogGuid = String.format("get_lookup_values_success_%s", 
            guid);
        // This formats to "$status == \"Success\"". status and message are assigned from the
        // action output in buildMainDialogNodeDefinition, so renaming them there breaks both child
        // nodes.
        String condition = String.format("$%s == \"Success\"", 
        	"status");
        
        Map<String, Object> context = new HashMap<>();
        DialogNodeDefinition dialogNode = buildDialogNodeDefinition(
            dialogGuid, name, condition, context, null, null);
        return dialogNode;
    }
    

    /**
     * Returns the dialog node definition for an error during the retrieval of the lookup values.
     * 
     * @return - Dialog node definition
     */
    private DialogNodeDefinition buildErrorDialogNode() {
        String name = "Get Lookup Values - Error";
        String dialogGuid = String.format("get_lookup_values_error_%s", 
                guid);
        String condition = "$status == \"Error\"";
        
        Map<String, Object> context = new HashMap<>();
        context.put(resultVariableName, false);
        // As in the other validators, the original answer is removed when validation fails.
        context.put("variable_deleted", String.format("<? context.remove('%s') ?>", mainVariableName) );
        DialogNodeDefinition dialogNode = buildDialogNodeDefinition(
            dialogGuid, name, condition, context, jumpToDialogGuidForInValid, "$message");
        return dialogNode;
        
    }
    
    
    /**
     * Returns the dialog node definition, which checks if the default value is null or not and runs the action
     * retrieving the lookup values.
     * 
     * @return - Dialog node definition
     */
    private DialogNodeDefinition buildMainDialogNodeDefinition() {
        String name = "Validate Lookup Default Value";
        String dialogGuid = String.format("validate_lookup_value_%s", guid);
        String condition = String.format("$%s != null",
            defaultValueVariableName);
        
        // The response text stays empty; this response exists to carry the action.
        DialogNodeOutputText outputText = new DialogNodeOutputText();
        outputText.setSelectionPolicy(DialogNodeOutputText.SelectionPolicy.SEQUENTIAL);
        
        ServiceChatAction dialogNodeChatAction = new ServiceChatAction();
        dialogNodeChatAction.setActionTypeName("com.zaldetra.dsm.chatbot:getLookupValues");
        // This waits for the action so that status and message exist when the child conditions
        // test them.
        dialogNodeChatAction.setIsWaitForActionExecution(true);
        
        List<AssignmentExpression> inputList = new ArrayList<>();
        inputList.add(new AssignmentExpression("requestId", requestIdVariableName));
        // query is "$" plus the variable name, so the action receives the default value rather
        // than the variable's name; questionId is passed as a literal.
        inputList.add(new AssignmentExpression("query", "$" + defaultValueVariableName));
        inputList.add(new AssignmentExpression("questionId", questionId));
        
        List<AssignmentExpression> outputList = new ArrayList<>();
        // These assignments create status and message, which the child conditions and the error
        // text read.
        outputList.add(new AssignmentExpression("status", "${actionResult.output.status}"));
        outputList.add(new AssignmentExpression("message", "${actionResult.output.message}"));
        
        dialogNodeChatAction.setInputMap(inputList);
        dialogNodeChatAction.setOutputMap(outputList);
        
        Map<String, Object> context = new HashMap<>();
        DialogNodeDefinition mainDialogNode = buildDialogNodeDefinition(
            dialogGuid, name, condition, context, null, null);
        
        DialogNodeResponse mainDialogNodeResponse = new DialogNodeResponse();
        mainDialogNodeResponse.setText(outputText);
        mainDialogNodeResponse.setAction(dialogNodeChatAction);
        
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList to keep the
        // responses list growable.
        mainDialogNode.setResponses(new ArrayList<DialogNodeResponse>(Arrays.asList(mainDialogNodeResponse)));
        
        return mainDialogNode;
    }
}
