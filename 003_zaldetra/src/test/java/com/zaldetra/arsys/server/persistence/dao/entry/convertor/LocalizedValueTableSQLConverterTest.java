/*
 * Checks the FROM clause that LocalizedValueTableSQLConverter.convertToJoinTable builds from a
 * main table and its localized table, rendered through a SqlBuilderContext whose SQLHelper is
 * given answers for getStringDataTypeSuffix and buildColumnOperandSQL. A CallContext is put into
 * ThreadLocalStorage before the conversion, and the After method clears it so it does not stay on
 * the thread for the next test.
 */
package com.zaldetra.arsys.server.persistence.dao.entry.convertor;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.testsupport.Fake;

import org.junit.After;
import org.junit.Test;

public class LocalizedValueTableSQLConverterTest {

	@After
	public void clearContext() {
		// Runs after each test, so the per-thread context set with initialize is removed even when
		// an assertion fails.
		ThreadLocalStorage.cleanUp();
	}

	/** The main table leads, so its rows stay when the localized table has no row in the locale. */
	@Test
	public void theMainTableIsTheLeftSide() {
		// Sets up the per-thread call context that clearContext removes after the test.
		ThreadLocalStorage.initialize(new CallContext("Demo", ""));
		// buildColumnOperandSQL renders a column as its full name or alias, for example J0.C1,
		// which is how the expected ON conditions read.
		SQLHelper helper = Fake.of(SQLHelper.class).on("getStringDataTypeSuffix", args -> "")
				.on("buildColumnOperandSQL", args -> ((ColumnOperand) args[0]).getValue().getFullNameOrAlias()).build();
		// J0 is the main table's alias and L0 the localized table's; the expected text shows a
		// second copy of L100 joined under the alias L0J0.
		String from = LocalizedValueTableSQLConverter.convertToJoinTable(new Table("T100", "J0"), new Table("L100", "L0"))
				.generateSQL(new SqlBuilderContext(helper, true));
		// Each localized join matches on C1 and on C17 against a bound parameter, and both are
		// LEFT joins with the main table on the left.
		assertEquals("T100 J0 LEFT JOIN L100 L0J0 ON ((J0.C1 = L0J0.C1) AND (L0J0.C17 = ?))"
				+ " LEFT JOIN L100 L0 ON ((J0.C1 = L0.C1) AND (L0.C17 = ?))", from);
	}
}
