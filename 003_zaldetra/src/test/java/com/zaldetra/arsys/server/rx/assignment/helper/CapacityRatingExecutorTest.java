/*
 * Gives CapacityRatingExecutor four people, each an entry with an id, a count of assigned tickets
 * and a capacity rating, and checks which id it returns.
 */
package com.zaldetra.arsys.server.rx.assignment.helper;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;

import org.junit.Test;

public class CapacityRatingExecutorTest {

	/**
	 * Builds one person entry from the three fields AssignmentMethodExecutor defines.
	 */
	private static Entry person(String id, int tickets, double capacity) {
		Entry person = new EntryImpl();
		person.put(AssignmentMethodExecutor.PEOPLE_RECORD_ID, new ValueImpl(id));
		person.put(AssignmentMethodExecutor.TOTAL_TICKETS_ASSIGNED, new ValueImpl(tickets));
		person.put(AssignmentMethodExecutor.CAPACITY_RATING, new ValueImpl(capacity));
		return person;
	}

	/** A person with no capacity is passed over; the lowest load per capacity of the rest wins. */
	@Test
	public void personWithZeroCapacityIsPassedOver() {
		// Loads per capacity: P1 4/2 = 2, P2 3/3 = 1, P4 5/2 = 2.5, so P2 has the lowest; P3's 0/0
		// has no defined ratio and must not be chosen.
		assertEquals("P2", new CapacityRatingExecutor().execute(Arrays.asList(
				person("P1", 4, 2), person("P2", 3, 3), person("P3", 0, 0), person("P4", 5, 2))));
	}
}
