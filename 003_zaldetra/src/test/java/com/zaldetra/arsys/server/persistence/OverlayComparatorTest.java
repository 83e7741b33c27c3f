package com.zaldetra.arsys.server.persistence;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

/**
 * The metadata DAOs gather the rows of an object in a TreeSet sorted by these comparators: every
 * row stays, ordered by id, then the overlaid row (bit 1) first, then by overlay group.
 */
public class OverlayComparatorTest {

	// id, overlayProp, overlayGroup
	private static final int[][] ROWS = { { 7, 0, 0 }, { 5, 2, 1 }, { 5, 2, 2 }, { 5, 1, 0 } };

	@Test
	public void infoRowsAreSortedAndAllKept() {
		TreeSet<MetadataInfoEntity> set = new TreeSet<>(new MetadataInfoEntityOverlayComparator());
		List<String> keys = new ArrayList<>();
		for (int[] r : ROWS) {
			set.add(new MetadataInfoEntity(r[0], "n", 0, null, null, null, r[1], "" + r[2]));
		}
		set.forEach(e -> keys.add(e.getId() + "/" + e.getOverlayGroup()));
		assertEquals("[5/0, 5/1, 5/2, 7/0]", keys.toString());
	}

	@Test
	public void objectRowsAreSortedAndAllKept() {
		TreeSet<ManagedObjectEntity> set = new TreeSet<>(new ManagedObjectEntityOverlayComparator());
		List<String> keys = new ArrayList<>();
		for (int[] r : ROWS) {
			ManagedObjectEntity e = new ManagedObjectEntity() {
			};
			e.setId(r[0]);
			e.setOverlayProp(r[1]);
			e.setOverlayGroup("" + r[2]);
			set.add(e);
		}
		set.forEach(e -> keys.add(e.getId() + "/" + e.getOverlayGroup()));
		assertEquals("[5/0, 5/1, 5/2, 7/0]", keys.toString());
	}
}
