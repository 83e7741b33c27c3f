package com.zaldetra.arsys.ararm.metric;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;

import org.junit.Test;

/**
 * A counter refuses a negative value and still takes the values set after it.
 */
public class ETMArmMetricCounter32Test {

	@Test
	public void negativeValueIsRefusedAndLaterValuesAreTaken() {
		ETMArmMetricCounter32 counter = new ETMArmMetricCounter32(null, new ETMArmErrorCallbackWrapper());

		assertEquals("set(-1) return code", 1, counter.set(-1));
		assertEquals("value after set(-1)", 0, counter.get());
		assertEquals("set(5) return code", 0, counter.set(5));
		assertEquals("value after set(5)", 5, counter.get());
	}
}
