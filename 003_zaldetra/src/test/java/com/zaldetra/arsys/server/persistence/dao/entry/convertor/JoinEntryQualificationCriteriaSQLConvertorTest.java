/*
 * Converts a not-equal comparison of field 1 on a join form with one member on each side into SQL
 * criteria. It checks that the comparison becomes an OR over one column per member. The SQL helper
 * is faked to add no type suffix and to print each column by its full name or alias, so the output
 * shows only the converter's own structure.
 */
package com.zaldetra.arsys.server.persistence.dao.entry.convertor;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.form.impl.JoinFormImpl;
import com.zaldetra.arsys.domain.qual.RelationalQualification.OPERATOR;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.testsupport.Fake;

import org.junit.Test;

public class JoinEntryQualificationCriteriaSQLConvertorTest {

	/** A join entry is another one when any of its member ids differs. */
	@Test
	public void notEqualMatchesADifferenceInAnyMember() throws Exception {
		JoinFormImpl join = new JoinFormImpl();
		join.setId(300);
		// One member on each side means the join entry id has two parts, and the expected SQL
		// compares two columns, E0 and E1.
		join.setMemberACount(1);
		join.setMemberBCount(1);
		NamedQuerySourceToTableMap sources = new NamedQuerySourceToTableMap();
		sources.put("Join", new FormQuerySource(join, "Join"), MainDataTableSQLConvertor.convertToTable(300));
		// The join entry id joins two member ids with '|', and each part ends up as its own
		// placeholder.
		RelationalQualificationImpl qual = new RelationalQualificationImpl(new FieldOperand(1), OPERATOR.NotEqual,
				new ValueOperand(new ValueImpl("000000000000001|000000000000002")));
		SQLHelper helper = Fake.of(SQLHelper.class).on("getStringDataTypeSuffix", args -> "")
				.on("buildColumnOperandSQL", args -> ((ColumnOperand) args[0]).getValue().getFullNameOrAlias()).build();
		String where = new JoinEntryQualificationCriteriaSQLConvertor().generateRelationalCriteria(qual, helper, sources, null)
				.generateSQL(new SqlBuilderContext(helper, true));
		// Two comparisons joined by OR: the entries count as different when either member id
		// differs.
		assertEquals("((T300.E0 <> ?) OR (T300.E1 <> ?))", where);
	}
}
