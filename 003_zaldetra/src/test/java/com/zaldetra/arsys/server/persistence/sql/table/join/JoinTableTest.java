package com.zaldetra.arsys.server.persistence.sql.table.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zaldetra.arsys.server.persistence.sql.table.Table;

import org.junit.Test;

public class JoinTableTest {

	/**
	 * A localized LEFT join (A LEFT JOIN MTREL_A) merged into a tree whose lowest join is that same
	 * pair joins only MTREL_A onto it, as it does for a join higher up the tree.
	 */
	@Test
	public void localizedLeftJoinMergesAtTheLowestJoin() {
		JoinTable existing = new LeftJoinTable("A", "T0", "MTREL_A", "T1", null);
		JoinTable localized = new LeftJoinTable("A", "T0", "MTREL_A", "T2", null);
		JoinTable toAdd = new LeftJoinTable(new Table("A", "T0"), localized, null);

		JoinTable merged = existing.merge(toAdd);

		assertSame(existing, merged.getLeftTable());
		assertSame(localized.getRightTable(), merged.getRightTable());
		assertEquals("A LEFT JOIN MTREL_A LEFT JOIN MTREL_A", merged.getName());
	}
}
