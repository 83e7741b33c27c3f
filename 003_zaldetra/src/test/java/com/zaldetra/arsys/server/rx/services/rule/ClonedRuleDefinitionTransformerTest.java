/*
 * Copies a rule into another bundle and checks its record names: the one with the source rule's
 * bundle prefix takes the new bundle, and the other stays as it is.
 */
package com.zaldetra.arsys.server.rx.services.rule;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;

import java.util.Arrays;

import org.junit.Test;

/**
 * A rule copied into another bundle, as copyRuleDefinition transforms it.
 */
public class ClonedRuleDefinitionTransformerTest {

	@Test
	public void copyKeepsRecordsOfASharedBundle() {
		RuleDefinition rule = new RuleDefinition();
		rule.setRecordDefinitionNames(Arrays.asList("com.example.helpdesk:Tickets", "com.example.shared:People"));

		new ClonedRuleDefinitionTransformer("com.example.support:Notify Assignee")
				.processRecordDefinitions(rule, "com.example.helpdesk:Notify Assignee");

		// helpdesk matches the source rule's prefix, so Tickets moves to support; shared matches
		// neither bundle and is kept.
		assertEquals(Arrays.asList("com.example.support:Tickets", "com.example.shared:People"), rule.getRecordDefinitionNames());
	}
}
