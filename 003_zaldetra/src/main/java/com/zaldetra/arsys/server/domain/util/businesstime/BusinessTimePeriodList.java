package com.zaldetra.arsys.server.domain.util.businesstime;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A list of TimePeriods.
 * 
 */
public class BusinessTimePeriodList extends TreeSet<BusinessTimePeriod> implements Serializable {

	private static final long serialVersionUID = -4884440959189183231L;

	private class ReverseComparator implements Comparator<BusinessTimePeriod> {
		@Override
		public int compare(BusinessTimePeriod first, BusinessTimePeriod second) {
			// Just reverse the compare result
			return -1 * first.compareTo(second);
		}
	}

	/** {@inheritDoc} */
	@Override
	public final String toString() {
		StringBuilder b = new StringBuilder();
		for (Iterator<BusinessTimePeriod> i = iterator(); i.hasNext();) {
			b.append(i.next().toString());
			if (i.hasNext()) {
				b.append('\n');
			}
		}
		return b.toString();
	}

	/**
	 * Latest start comes first. The copy is separate, so changes to it do not affect this list.
	 */
	public SortedSet<BusinessTimePeriod> reverseCopy() {
		SortedSet<BusinessTimePeriod> reverseList = new TreeSet<BusinessTimePeriod>(new ReverseComparator());
		reverseList.addAll(this);
		return reverseList;
	}

	/**
	 * Remove output periods that are invalid: ones that are contained within another period, ones that intersect other
	 * periods, and ones that are empty. Intersecting and adjacent periods are merged.
	 * 
	 * @return the list if it has not changed, otherwise it creates a new list
	 */
	public final BusinessTimePeriodList normalize() {
		BusinessTimePeriod prevPeriod = null;
		BusinessTimePeriodList newList = new BusinessTimePeriodList();
		boolean normalized = false;
		// Ascending order by start then end lets each period be checked only against the merged
		// period before it.
		for (Iterator<BusinessTimePeriod> i = this.iterator(); i.hasNext();) {
			BusinessTimePeriod period = i.next();
			// An empty period is dropped and the previous period is carried forward.
			if (period.isEmpty()) {
				// empty period, skip to next
				period = prevPeriod;
				normalized = true;
			} else {
				if (prevPeriod != null) {
					if (prevPeriod.contains(period)) {
						// this period is contained within another so skip it
						period = prevPeriod;
						normalized = true;
					} else {
						if (prevPeriod.intersects(period)) {
							period = prevPeriod.add(period);
							normalized = true;
						} else {
							// Adjacency counts the end-of-day second, so 08:00–11:59:59 with
							// endOfDay and 12:00–13:00 merge into one period.
							if (prevPeriod.adjacent(period)) {
								period = prevPeriod.add(period);
								normalized = true;
							} else {
								// Only a gap ends the previous period; a merged period stays
								// pending so it can absorb later ones.
								newList.add(prevPeriod);
							}
						}
					}
				}
			}

			prevPeriod = period;
		}

		if (prevPeriod != null) {
			newList.add(prevPeriod);
		}
		// The same instance is returned when nothing changed, so callers cannot assume a new list.
		if (normalized) {
			return newList;
		} else {
			return this;
		}
	}

	/**
	 * Subtracts a list of time periods from this list and returns the result.
	 * 
	 * @param subtractions the time periods to subtract
	 * @return this if there is nothing to subtract, otherwise a new list with the subtraction done
	 */
	public final BusinessTimePeriodList subtract(BusinessTimePeriodList subtractions) {
		if (subtractions == null || subtractions.isEmpty()) {
			return this;
		}

		// Subtractions are applied one at a time, each to the previous pass's output. The result
		// is not normalized.
		BusinessTimePeriodList result = this;
		BusinessTimePeriodList tmpResult = new BusinessTimePeriodList();
		for (Iterator<BusinessTimePeriod> i = subtractions.iterator(); i.hasNext();) {

			BusinessTimePeriod subtraction = i.next();
			for (Iterator<BusinessTimePeriod> j = result.iterator(); j.hasNext();) {

				BusinessTimePeriod period = j.next();
				tmpResult.addAll(period.subtract(subtraction));
			}
			result = tmpResult;
			tmpResult = new BusinessTimePeriodList();
		}

		return result;
	}

	/**
	 * Adds a time period to this list
	 * 
	 * @param period The period to add to the list
	 * @param available whether this period is considered available (should be added/merged with other available periods)
	 *            or not (should be subtracted from all periods)
	 * @return the new list
	 */
	public final BusinessTimePeriodList add(BusinessTimePeriod period, boolean available) {
		if (period == null) {
			return this;
		}

		// On an empty list an available period is added in place, and an unavailable one is
		// ignored.
		if (size() <= 0) {
			if (available) {
				this.add(period);
			}
			return this;
		}
		BusinessTimePeriodList newList = new BusinessTimePeriodList();
		newList.addAll(this);
		BusinessTimePeriodList removePeriods = new BusinessTimePeriodList();
		for (BusinessTimePeriod flatPeriod : this) {
			if (!available) {
				BusinessTimePeriodList subtractList = flatPeriod.subtract(period);
				if (subtractList.size() <= 0) {
					removePeriods.add(flatPeriod);
				} else if (subtractList.size() <= 1 && flatPeriod.equals(subtractList.first())) {
					continue;
				} else {
					// A partly covered period is replaced by the pieces that remain.
					removePeriods.add(flatPeriod);
					newList.addAll(subtractList);
				}
			} else {
				// Overlaps are merged later by normalize.
				newList.add(period);
			}
		}

		newList.removeAll(removePeriods);

		return newList.normalize();
	}
}
