/*
 * Sorts two rules with a RuleComparator keyed on recordDefinitionNames and expects the rule with
 * an empty list before the rule naming Tickets.
 */
package com.zaldetra.arsys.server.rx.services.rule.repository;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Rules sorted by their record definition names, as a rule data page sorts them.
 */
public class RuleComparatorTest {

	@Test
	public void ruleWithoutRecordDefinitionsSortsFirst() {
		RuleDefinition nightly = rule("com.example.helpdesk:Nightly Cleanup", Collections.<String>emptyList());
		RuleDefinition onTicket = rule("com.example.helpdesk:On Ticket", Arrays.asList("com.example.helpdesk:Tickets"));
		// The list starts in the reverse of the expected order, so the test fails if the sort
		// leaves it as it is.
		List<RuleDefinition> rules = new ArrayList<>(Arrays.asList(onTicket, nightly));

		rules.sort(new RuleComparator("recordDefinitionNames", true));

		assertEquals(Arrays.asList(nightly, onTicket), rules);
	}

	private static RuleDefinition rule(String name, List<String> recordDefinitionNames) {
		RuleDefinition rule = new RuleDefinition();
		rule.setName(name);
		rule.setRecordDefinitionNames(recordDefinitionNames);
		return rule;
	}
}
