/*
 * Provides the shared assembly of a dialog node for concrete builders, each of which implements
 * build. buildDialogNodeDefinition sets the guid, name, condition and context, adds one response
 * with sequential selection, and makes the next step a goto-condition jump to the given node guid.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeNextStep;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeOutputText;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeResponse;
import com.microsoft.sqlserver.jdbc.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public abstract class DialogNodeDefinitionBuilder {

	/**
	 * A format template whose %s takes the name of the context variable to remove.
	 */
	protected static final String REMOVE_VARIABLE_FROM_CONTEXT = "<? context.remove('%s') ?>";
	protected String guid;

	public DialogNodeDefinitionBuilder(String guid) {
		this.guid = guid;
	}

	public abstract DialogNodeDefinition build();

	/**
	 * Uses the guid parameter rather than the field, so a caller can give a node its own id. The
	 * context map is stored as given.
	 */
	protected DialogNodeDefinition buildDialogNodeDefinition(String guid, String name, String condition,
															 Map<String, Object> context, String gotoDialogNodeGuid, String responseText) {
		DialogNodeDefinition dialogNode = new DialogNodeDefinition();

		dialogNode.setGuid(guid);

		dialogNode.setName(name);

		dialogNode.setCondition(condition);

		DialogNodeOutputText dialogNodeOutputText = new DialogNodeOutputText();
		dialogNodeOutputText.setSelectionPolicy(DialogNodeOutputText.SelectionPolicy.SEQUENTIAL);
		// An empty responseText leaves the values list empty, so the node's single response has no
		// text. Otherwise the text becomes its only value.
		if (StringUtils.isEmpty(responseText)) {
			dialogNodeOutputText.setValues(new ArrayList<>());
		} else {
			// Copying into an ArrayList gives a list that can grow, unlike the fixed-size
			// Arrays.asList view.
			dialogNodeOutputText.setValues(new ArrayList<>(Arrays.asList(responseText)));
		}
		DialogNodeResponse dialogNodeResponse = new DialogNodeResponse();
		dialogNodeResponse.setText(dialogNodeOutputText);
		dialogNode.setResponses(new ArrayList<>(Arrays.asList(dialogNodeResponse)));

		DialogNodeNextStep dialogNodeNextStep = new DialogNodeNextStep();
		dialogNodeNextStep.setNextStepOption(DialogNodeNextStep.NextStepOption.GOTO_CONDITION);
		dialogNodeNextStep.setGotoDialogNodeGuid(gotoDialogNodeGuid);

		dialogNode.setNextStep(dialogNodeNextStep);

		dialogNode.setContext(context);

		return dialogNode;
	}
}
