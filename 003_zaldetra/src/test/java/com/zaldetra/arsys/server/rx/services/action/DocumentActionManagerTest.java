/*
 * Drives DocumentActionManager.prepareActionInputs with inputs for two map parameters, values and
 * extra, keyed by targets such as values["name"]. The ExpressionService set on the manager answers
 * evaluateAssignment by reading the first bean property of the target expression and returning the
 * value stored for it in valueByTarget, so each input evaluates to its own value. Each call must
 * return only the entries under its own parameter name, keyed by the name inside the brackets.
 */
package com.zaldetra.arsys.server.rx.services.action;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.assignment.impl.JavaBeanExpressionImpl;
import com.zaldetra.arsys.domain.assignment.impl.JavaBeanStringPropertyImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.server.rx.services.process.runtime.domain.RuntimeAssignmentExpression;
import com.zaldetra.arsys.testsupport.Fake;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DocumentActionManagerTest {

	/** An input of the action's definition assigned to target, e.g. values["name"]. */
	private static List<RuntimeAssignmentExpression> input(String target) {
		// The whole target string, brackets included, is the name of the single string property,
		// and that name is what the evaluateAssignment answer looks up.
		return Collections.singletonList(new RuntimeAssignmentExpression(new JavaBeanExpressionImpl(
				JavaBeanExpression.ContextType.DEFAULT,
				Collections.<JavaBeanProperty>singletonList(new JavaBeanStringPropertyImpl(target))), null));
	}

	/** With two map parameters, each gets only its own inputs, keyed by the name in brackets. */
	@Test
	public void eachParameterGetsOnlyItsOwnInputs() {
		// LinkedHashMap keeps insertion order, so the inputs map is built in a fixed order.
		Map<String, String> valueByTarget = new LinkedHashMap<>();
		valueByTarget.put("values[\"name\"]", "Ann");
		valueByTarget.put("extra[\"size\"]", "L");
		Map<String, List<? extends AssignmentExpression>> inputs = new LinkedHashMap<>();
		for (String target : valueByTarget.keySet()) {
			inputs.put(target, input(target));
		}
		DocumentActionManager manager = new DocumentActionManager();
		manager.setExpressionService(Fake.of(ExpressionService.class).on("evaluateAssignment", a -> {
			// a[1] is the assignment expression passed to evaluateAssignment.
			JavaBeanExpression target = (JavaBeanExpression) ((RuntimeAssignmentExpression) a[1]).getAssignTargetExpression();
			return new ValueImpl(valueByTarget.get(((JavaBeanStringPropertyImpl) target.getBeanProperties().get(0)).getName()));
		}).build());

		// values["name"] comes back as key name with value Ann; the extra input is left out of
		// this result.
		assertEquals(Collections.singletonMap("name", "Ann"), manager.prepareActionInputs("values", null, inputs));
		assertEquals(Collections.singletonMap("size", "L"), manager.prepareActionInputs("extra", null, inputs));
	}
}
