/*
 * Checks that a pool capped at one object still hands an object out when the first one fails
 * validation. The timeout turns a checkOut that blocks forever into a failure.
 */
package com.zaldetra.arsys.server.domain.pool;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class BlockingObjectPoolTest {

	/** A pool of buffers whose first checked-out buffer fails validation. */
	private static class BufferPool extends BlockingObjectPool<StringBuilder> {
		private int validations;

		BufferPool(int maxIdle, int maxTotal) {
			super(maxIdle, maxTotal);
		}

		@Override
		public StringBuilder createObject() {
			return new StringBuilder();
		}

		@Override
		public boolean validateObject(StringBuilder obj) {
			// The first call sees 0 and returns false; later calls return true, so only the first
			// buffer is rejected.
			return validations++ > 0;
		}

		@Override
		public void shelveObject(StringBuilder obj) {
		}

		@Override
		public void destroyObject(StringBuilder obj) {
		}
	}

	@Test(timeout = 10000)
	public void aDestroyedObjectLeavesRoomForANewOneUnderTheCap() throws Exception {
		assertNotNull(new BufferPool(1, 1).checkOut());
	}
}
