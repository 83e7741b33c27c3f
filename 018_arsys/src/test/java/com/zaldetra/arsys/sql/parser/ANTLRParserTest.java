/*
 * Parses one SELECT that uses an alias, a left join, nested AND/OR, an aggregate with an alias,
 * DISTINCT, ORDER BY and LIMIT, then checks the SelectQuery model field by field. A second test
 * shows that a DELETE is refused.
 */
package com.zaldetra.arsys.sql.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.sql.parser.model.constructs.Condition;
import com.zaldetra.arsys.sql.parser.model.constructs.Form;
import com.zaldetra.arsys.sql.parser.model.query.SelectQuery;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The SELECT grammar and the model ARSelectAPIQueryBuilder reads from it. */
public class ANTLRParserTest {

	@Test
	public void readsFormsJoinsConditionsInPostfixOrderSortAndLimit() throws SQLException {
		ANTLRParser parser = new ANTLRParser();
		String sql = "select distinct a, count(*) as n from `HPD:Help Desk` h left join F2 on h.x = F2.y"
				+ " where a = 'x' and (b > 5 or 3 < c) order by a desc limit 10";

		// parseSubQueries returns the form names in order of appearance, the FROM form before the
		// joined one, and queues the statement for getNextSubQuery.
		assertEquals(Arrays.asList("HPD:Help Desk", "F2"), parser.parseSubQueries(sql));
		Object queued = parser.getNextSubQuery();
		assertEquals(sql, parser.query2String(queued));
		// The queue holds only this one statement, so a second read yields null.
		assertNull(parser.getNextSubQuery());

		SelectQuery q = (SelectQuery) parser.parseQuery(queued);
		assertTrue(q.isDistinctUsed());
		assertEquals(10, q.getMaxRetrieve());

		List<Form> forms = q.getFormList();
		assertEquals("HPD:Help Desk", forms.get(0).getFormName());
		assertEquals("h", forms.get(0).getFormAlias());
		assertEquals("F2", forms.get(1).getFormName());
		assertEquals("HPD:Help Desk", forms.get(1).getJoinedWithForm());
		assertEquals(ANTLRParser.JOIN_LEFT, forms.get(1).getJoinType());
		// In h.x = F2.y the alias h is resolved to the full form name, while the other side keeps
		// the plain field name y.
		Condition on = forms.get(1).getJoinCondition().get(0);
		assertEquals("FIELD_LITERAL", on.getField1().getFieldDataType());
		assertEquals("HPD:Help Desk", on.getField1().getFormName());
		assertEquals("y", on.getField2().getFieldName());

		// a = 'x', b > 5, c > 3 (the literal moved right), OR, AND
		List<Condition> where = q.getWhereCondList();
		// The conditions come in postfix order: three comparisons, then OR applied to the last
		// two, then AND applied to a = 'x' and that result.
		assertEquals(5, where.size());
		assertEquals(0, where.get(0).getOperatorType());
		assertEquals("STRING_LITERAL", where.get(0).getField1().getFieldDataType());
		assertEquals("x", where.get(0).getField1().getFieldValue());
		assertEquals(RelationalOperationInfo.AR_REL_OP_GREATER, where.get(1).getOperator());
		assertEquals("INTEGER_LITERAL", where.get(1).getField1().getFieldDataType());
		assertEquals("c", where.get(2).getField1().getFieldName());
		assertEquals(RelationalOperationInfo.AR_REL_OP_GREATER, where.get(2).getOperator());
		// Comparisons carry operator type 0 and logical connectives carry type 1.
		assertEquals(1, where.get(3).getOperatorType());
		assertEquals(QualifierInfo.AR_COND_OP_OR, where.get(3).getOperator());
		assertEquals(QualifierInfo.AR_COND_OP_AND, where.get(4).getOperator());

		assertEquals(1, q.getFieldList().get(1).getFieldOperation());
		assertEquals("n", q.getFieldList().get(1).getFieldAlias());
		assertEquals(ANTLRParser.SORT_DESCENDING, q.getOrderByList().get(0).getSortOrder());
	}

	@Test(expected = SQLException.class)
	public void refusesWhatIsNotASelect() throws SQLException {
		// Only SELECT statements are accepted, so this DELETE is refused with an SQLException.
		new ANTLRParser().parseSubQueries("delete from F");
	}
}
