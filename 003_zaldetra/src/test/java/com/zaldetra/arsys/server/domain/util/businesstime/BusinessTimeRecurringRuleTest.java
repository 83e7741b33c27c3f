package com.zaldetra.arsys.server.domain.util.businesstime;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.server.domain.ebo.businesstime.impl.BusinessTimeRecurrenceType;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class BusinessTimeRecurringRuleTest {

	private static Date day(int year, int month, int dayOfMonth) {
		return new GregorianCalendar(year, month, dayOfMonth).getTime();
	}

	@Test
	public void monthlyDateRuleGivesTheNextRecurrenceMonth() throws Exception {
		BusinessTimeRecurringRule rule = new BusinessTimeRecurringRule(BusinessTimeRecurrenceType.MONTHLY, 3);
		rule.setDayOfMonth(15);
		// January, April, July: from 20 May the next is 15 July.
		assertEquals(day(2024, 6, 15), rule.nextOccurrence(day(2024, 0, 10), day(2024, 4, 20)));
		// Frequency 0 means every month: from 20 January the next is 15 February.
		rule.setFrequency(0);
		assertEquals(day(2024, 1, 15), rule.nextOccurrence(day(2024, 0, 10), day(2024, 0, 20)));
	}
}
