/*
 * Checks that addDefaultContextToAssignTarget puts 'default.' in front of an assignment target
 * only when the target lacks it, and leaves a null target null.
 */
package com.zaldetra.arsys.server.rx.services.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;

import org.junit.Test;

/**
 * The default context is put in front of an assignment target once.
 */
public class ArWorkflowConverterTest {

	/**
	 * An empty anonymous subclass with all ten collaborators null; only
	 * addDefaultContextToAssignTarget is exercised.
	 */
	private final ArWorkflowConverter converter = new ArWorkflowConverter(null, null, null, null, null, null, null, null, null, null) {
	};

	@Test
	public void defaultContextIsAddedOnce() {
		assertEquals("default.Task", target("Task"));
		assertEquals("default.Task", target("default.Task"));
		assertNull(target(null));
	}

	private String target(String assignTarget) {
		// The expression "x" is there only to build the object; the test reads back the target
		// alone.
		AssignmentExpression assignmentExpression = new AssignmentExpression(assignTarget, "\"x\"");
		converter.addDefaultContextToAssignTarget(assignmentExpression);
		return assignmentExpression.getAssignTarget();
	}
}
