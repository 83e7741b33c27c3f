/*
 * Gets the Rpad evaluator from the factory singleton with fake configurator and view service beans
 * installed, pads "ab" to length 5 with an empty pad string and expects "ab" unchanged. The beans
 * are cleared in finally so they don't reach other tests, and the timeout turns a hang into a
 * failure.
 */
package com.zaldetra.arsys.server.domain.util.function;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.view.ViewService;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.testsupport.Fake;
import com.zaldetra.arsys.testsupport.ServerBeans;

import java.util.Arrays;

import org.junit.Test;

public class StringFunctionEvaluatorFactoryTest {

	@Test(timeout = 10000)
	public void rpadWithAnEmptyPadReturnsTheSource() throws Exception {
		ServerBeans.install("configurator", Fake.of(Configurator.class).build(), "rxViewService",
				Fake.of(ViewService.class).build());
		try {
			Value padded = StringFunctionEvaluatorFactory.getInstance().getEvaluator(FunctionCode.Rpad)
					.evaluate(Arrays.<Value>asList(new ValueImpl("ab"), new ValueImpl(5), new ValueImpl("")));
			assertEquals("ab", padded.getStringValue());
		} finally {
			ServerBeans.clear();
		}
	}
}
