/*
 * Turns SQL text into the SelectQuery model in two passes: parseTree runs the generated lexer and
 * parser, then toSelectQuery walks the tree section by section (FROM sources, select list, WHERE,
 * HAVING, GROUP BY, ORDER BY, LIMIT). Column references are resolved through a map from form names
 * and aliases to form names, built from FROM first. When the query reads several forms, the form
 * fields cache decides which form owns an unqualified column, and a field the cache does not know
 * falls back to the first form. parseSubQueries feeds that cache step by returning the form names
 * and queues the query text for getNextSubQuery. Executed results are kept by query text.
 */
package com.zaldetra.arsys.sql.parser;

import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.jdbc.cache.FormFldsCache;
import com.zaldetra.arsys.jdbc.core.ResultSet;
import com.zaldetra.arsys.jdbc.model.parser.ISqlParser;
import com.zaldetra.arsys.jdbc.thirdparty.org.antlr.runtime.ANTLRStringStream;
import com.zaldetra.arsys.jdbc.thirdparty.org.antlr.runtime.CommonTokenStream;
import com.zaldetra.arsys.jdbc.thirdparty.org.antlr.runtime.RecognitionException;
import com.zaldetra.arsys.jdbc.thirdparty.org.antlr.runtime.tree.CommonTree;
import com.zaldetra.arsys.jdbc.util.ARJDBCUtil;
import com.zaldetra.arsys.sql.parser.grammar.SelectLexer;
import com.zaldetra.arsys.sql.parser.grammar.SelectParser;
import com.zaldetra.arsys.sql.parser.model.constructs.Condition;
import com.zaldetra.arsys.sql.parser.model.constructs.Field;
import com.zaldetra.arsys.sql.parser.model.constructs.Form;
import com.zaldetra.arsys.sql.parser.model.constructs.GroupBy;
import com.zaldetra.arsys.sql.parser.model.constructs.Join;
import com.zaldetra.arsys.sql.parser.model.constructs.OrderBy;
import com.zaldetra.arsys.sql.parser.model.query.IQuery;
import com.zaldetra.arsys.sql.parser.model.query.SelectQuery;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The driver's SQL parser: parses a SELECT with the ANTLR grammar Select.g and reads the tree
 * into a SelectQuery, the model ARSelectAPIQueryBuilder turns into an AR API query.
 *
 * <p>The model, as the builder reads it:
 * <ul>
 * <li>forms: the first FROM form, then the joined forms last to first (the builder takes them
 * back in order and joins each with the one before); a joined form carries its join type (0 inner,
 * 1 left, 2 right) and its ON conditions;</li>
 * <li>WHERE, HAVING and ON conditions in postfix order: a comparison is operator type 0, with
 * the compared column in field1 and, in field1's data type, what it is compared with
 * (FIELD_LITERAL: the column in field2; STRING_LITERAL, INTEGER_LITERAL, FLOAT_LITERAL: the
 * value in field1's value; NULL); AND / OR are operator type 1 and combine the two entries before
 * them;</li>
 * <li>selected fields with their form as written in FROM, aggregate function ids 1-5 (count, sum,
 * avg, min, max), literals that are not sent to the server, CASE fields with one condition per
 * WHEN; column aliases in the field alias map.</li>
 * </ul>
 * Sub queries are refused before they get here, so a query string holds one query.
 */
public class ANTLRParser implements ISqlParser {

	/**
	 * Join codes stored on a joined Form: a LEFT or RIGHT join node gives 1 or 2, and any other
	 * join type becomes inner.
	 */
	public static final int JOIN_INNER = 0;
	public static final int JOIN_LEFT = 1;
	public static final int JOIN_RIGHT = 2;
	/**
	 * Sort codes set on each OrderBy: descending only when a DESC node follows the column, else
	 * ascending.
	 */
	public static final int SORT_ASCENDING = 1;
	public static final int SORT_DESCENDING = 2;

	/**
	 * First in, first out: parseSubQueries appends at the tail and getNextSubQuery takes from the
	 * head.
	 */
	private final LinkedList<String> pendingQueries = new LinkedList<String>();
	/**
	 * Keyed by the exact query text, so the same query written with other spacing is another key;
	 * storing again under one text replaces the earlier result.
	 */
	private final Map<String, ResultSet> results = new HashMap<String, ResultSet>();

	@Override
	public IQuery parseQuery(Object queryInStr) throws SQLException {
		// Null is refused here; calling toString on it below would throw a NullPointerException
		// instead of an SQLException.
		if (queryInStr == null) {
			throw new SQLException("No query to parse");
		}
		return toSelectQuery(queryInStr.toString(), parseTree(queryInStr.toString()));
	}

	@Override
	public void storeResultSet(String queryInStr, ResultSet resultSet) {
		results.put(queryInStr, resultSet);
	}

	/** The result stored for a query already run, or null. */
	public ResultSet getResultSet(String queryInStr) {
		return results.get(queryInStr);
	}

	/**
	 * Queues the query and returns the names of the forms it reads (as written), so that their
	 * fields can be cached before it runs.
	 */
	@Override
	public List<String> parseSubQueries(String compoundQuery) throws SQLException {
		// A query the grammar cannot read fails here with an SQLException and is never queued.
		CommonTree tree = parseTree(compoundQuery);
		List<String> formNames = new ArrayList<String>();
		CommonTree sources = child(tree, SelectParser.SOURCES);
		for (int i = 0; sources != null && i < sources.getChildCount(); i++) {
			CommonTree src = (CommonTree) sources.getChild(i);
			// A JOINED_SOURCE node holds the join type, the form source and the ON condition as
			// children 0, 1 and 2, so the form source is child 1.
			if (src.getType() == SelectParser.JOINED_SOURCE) {
				src = (CommonTree) src.getChild(1);
			}
			// Child 0 of a source is the form name and an optional child 1 its alias; repeats are
			// dropped, so FROM A a1 JOIN A a2 gives ["A"].
			String name = unquote(src.getChild(0).getText());
			if (!formNames.contains(name)) {
				formNames.add(name);
			}
		}
		// Queued only after the parse above succeeded, so the queue holds only readable queries.
		pendingQueries.add(compoundQuery);
		return formNames;
	}

	@Override
	public Object getNextSubQuery() {
		// poll gives null once the queue is empty, which ends a caller's loop.
		return pendingQueries.poll();
	}

	@Override
	public String query2String(Object query) {
		return query == null ? null : query.toString();
	}

	/** The tree of a SELECT (see Select.g); SQLException when it is not one the grammar reads. */
	public CommonTree parseTree(String sql) throws SQLException {
		// Both failure kinds become the same SQLException, with the original exception kept as its
		// cause.
		try {
			SelectLexer lexer = new SelectLexer(new ANTLRStringStream(sql));
			SelectParser parser = new SelectParser(new CommonTokenStream(lexer));
			return parser.statement().getTree();
		} catch (RecognitionException e) {
			throw new SQLException("Query could not be parsed: " + e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			throw new SQLException("Query could not be parsed: " + e.getMessage(), e);
		}
	}

	// ------------------------------------------------------------------ tree to model

	private SelectQuery toSelectQuery(String sql, CommonTree tree) throws SQLException {
		// formAliases maps each form's own name and each alias to the form name, so column()
		// accepts a qualifier written either way; insertion order is kept.
		SelectQuery q = new SelectQuery();
		Map<String, String> formAliases = new LinkedHashMap<String, String>();
		Map<String, String> fieldAliases = new LinkedHashMap<String, String>();
		q.setFormAliasNameMap(formAliases);
		q.setFieldAliasNameMap(fieldAliases);
		q.setDistinctUsed(child(tree, SelectParser.DISTINCT) != null);

		// FROM: the first form, the joined ones last to first
		List<Form> plain = new ArrayList<Form>();
		List<Form> joined = new ArrayList<Form>();
		List<String> formNames = new ArrayList<String>();
		CommonTree sources = child(tree, SelectParser.SOURCES);
		// Name of the form read just before the current source; a joined form is joined with it.
		String previous = null;
		List<CommonTree> onConditions = new ArrayList<CommonTree>();
		for (int i = 0; i < sources.getChildCount(); i++) {
			CommonTree src = (CommonTree) sources.getChild(i);
			CommonTree joinType = null;
			CommonTree on = null;
			if (src.getType() == SelectParser.JOINED_SOURCE) {
				joinType = (CommonTree) src.getChild(0);
				// The ON condition is taken before src is replaced by the form source below.
				on = (CommonTree) src.getChild(2);
				src = (CommonTree) src.getChild(1);
			}
			Form form = new Form();
			form.setFormName(unquote(src.getChild(0).getText()));
			formAliases.put(form.getFormName(), form.getFormName());
			// A second child is the alias.
			if (src.getChildCount() > 1) {
				form.setFormAlias(unquote(src.getChild(1).getText()));
				formAliases.put(form.getFormAlias(), form.getFormName());
			}
			if (!formNames.contains(form.getFormName())) {
				formNames.add(form.getFormName());
			}
			// A join node with no form before it is taken as a plain form and its ON condition is
			// ignored.
			if (joinType != null && previous != null) {
				form.setJoinedWithForm(previous);
				form.setJoinType(joinType.getType() == SelectParser.LEFT ? JOIN_LEFT
						: joinType.getType() == SelectParser.RIGHT ? JOIN_RIGHT : JOIN_INNER);
				// onConditions stays parallel to joined, index by index, for the ON pass below.
				joined.add(form);
				onConditions.add(on);
			} else {
				plain.add(form);
			}
			previous = form.getFormName();
		}
		// Example: FROM A, B JOIN C ON ... JOIN D ON ... gives plain [A, B] and joined [C with B,
		// D with C], so the list becomes [A, D, C, B].
		List<Form> forms = new ArrayList<Form>();
		// Assumes the first source is a plain form; with no plain form this get fails.
		forms.add(plain.get(0));
		for (int i = joined.size() - 1; i >= 0; i--) {
			forms.add(joined.get(i));
		}
		for (int i = plain.size() - 1; i >= 1; i--) {
			forms.add(plain.get(i));
		}
		q.setFormList(forms);
		// A separate list holding the same Form objects, so adding or removing forms in one list
		// leaves the other as it is.
		q.setGlobalFormList(new ArrayList<Form>(forms));
		q.setFormNamesList(formNames);
		// Columns without a form, count(*), and SELECT * all fall back to this first plain form.
		String defaultForm = plain.get(0).getFormName();
		// ON conditions are read only now, after every FROM alias is in formAliases, so an ON
		// clause can name a form listed after it.
		for (int i = 0; i < joined.size(); i++) {
			List<Condition> on = new ArrayList<Condition>();
			postfix(onConditions.get(i), on, formAliases, formNames, defaultForm);
			// Marked as join conditions so they can be told apart from WHERE conditions holding
			// the same kind of entries.
			for (Condition c : on) {
				c.setJoin(true);
			}
			joined.get(i).setJoinCondition(on);
		}

		// select list
		CommonTree columns = child(tree, SelectParser.COLUMNS);
		// Each select item has its expression at child 0 and an optional alias at child 1.
		List<Field> fields = new ArrayList<Field>();
		for (int i = 0; i < columns.getChildCount(); i++) {
			CommonTree item = (CommonTree) columns.getChild(i);
			CommonTree expr = (CommonTree) item.getChild(0);
			String alias = item.getChildCount() > 1 ? unquote(item.getChild(1).getText()) : null;
			fields.add(selectField(expr, alias, fieldAliases, formAliases, formNames, defaultForm));
		}
		q.setFieldList(fields);

		// WHERE and HAVING each hold a single condition tree at child 0.
		CommonTree where = child(tree, SelectParser.WHERE);
		if (where != null) {
			List<Condition> list = new ArrayList<Condition>();
			postfix((CommonTree) where.getChild(0), list, formAliases, formNames, defaultForm);
			q.setWhereList(list);
		}
		CommonTree having = child(tree, SelectParser.HAVING);
		if (having != null) {
			List<Condition> list = new ArrayList<Condition>();
			postfix((CommonTree) having.getChild(0), list, formAliases, formNames, defaultForm);
			q.setHavingList(list);
		}
		// GROUP BY keeps only each column's resolved field and form names; anything but a plain
		// column makes column() throw.
		CommonTree groupBy = child(tree, SelectParser.GROUP_BY);
		if (groupBy != null) {
			List<GroupBy> list = new ArrayList<GroupBy>();
			for (int i = 0; i < groupBy.getChildCount(); i++) {
				Field f = column((CommonTree) groupBy.getChild(i), formAliases, formNames, defaultForm);
				GroupBy g = new GroupBy();
				g.setFieldName(f.getFieldName());
				g.setFormName(f.getFormName());
				list.add(g);
			}
			q.setGroupByList(list);
		}
		CommonTree orderBy = child(tree, SelectParser.ORDER_BY);
		if (orderBy != null) {
			List<OrderBy> list = new ArrayList<OrderBy>();
			for (int i = 0; i < orderBy.getChildCount(); i++) {
				CommonTree sort = (CommonTree) orderBy.getChild(i);
				OrderBy o = new OrderBy();
				// ORDER BY items carry the column at child 0 and an optional direction at child 1.
				o.setField(column((CommonTree) sort.getChild(0), formAliases, formNames, defaultForm));
				o.setSortOrder(sort.getChildCount() > 1 && sort.getChild(1).getType() == SelectParser.DESC
						? SORT_DESCENDING : SORT_ASCENDING);
				list.add(o);
			}
			q.setOrderByList(list);
		}
		CommonTree limit = child(tree, SelectParser.LIMIT);
		if (limit != null) {
			// LIMIT's first child sets the maximum number of entries and an optional second child
			// the first entry to retrieve.
			q.setMaxRetrieve(Integer.parseInt(limit.getChild(0).getText()));
			if (limit.getChildCount() > 1) {
				q.setFirstRetrieve(Integer.parseInt(limit.getChild(1).getText()));
			}
		}
		return q;
	}

	/** The joins of a query's FROM, as tree nodes. */
	public List<Join> getJoins(CommonTree tree) {
		// Unlike toSelectQuery, this keeps the raw tree nodes; formName1 is null for a join that
		// is the first source.
		List<Join> joins = new ArrayList<Join>();
		CommonTree sources = child(tree, SelectParser.SOURCES);
		CommonTree previous = null;
		for (int i = 0; sources != null && i < sources.getChildCount(); i++) {
			CommonTree src = (CommonTree) sources.getChild(i);
			if (src.getType() == SelectParser.JOINED_SOURCE) {
				Join join = new Join();
				join.setJoinType((CommonTree) src.getChild(0));
				join.setFormName1(previous);
				join.setFormName2((CommonTree) src.getChild(1).getChild(0));
				join.setCondition((CommonTree) src.getChild(2));
				joins.add(join);
				// The next join is joined with this joined form, so previous moves to its name
				// node.
				previous = (CommonTree) src.getChild(1).getChild(0);
			} else {
				previous = (CommonTree) src.getChild(0);
			}
		}
		return joins;
	}

	private Field selectField(CommonTree expr, String alias, Map<String, String> fieldAliases,
			Map<String, String> formAliases, List<String> formNames, String defaultForm) throws SQLException {
		switch (expr.getType()) {
		case SelectParser.ALL_FIELDS: {
			Field f = new Field();
			// SELECT * becomes one field named "*" on the first plain form.
			f.setFieldName("*");
			f.setFormName(defaultForm);
			return f;
		}
		case SelectParser.COLREF: {
			Field f = column(expr, formAliases, formNames, defaultForm);
			f.setFieldAlias(alias);
			if (alias != null) {
				// The map value joins the converted form and field names with no separator: alias
				// s for Orders.Status maps s to "OrdersStatus".
				fieldAliases.put(alias, ARJDBCUtil.convertNames(f.getFormName()) + ARJDBCUtil.convertNames(f.getFieldName()));
			}
			return f;
		}
		case SelectParser.FUNC: {
			Field f = function(expr, formAliases, formNames, defaultForm);
			// Example: SUM(Price) without an alias gets the alias "sum(Price)" and the map entry
			// "fun:sum(Price)" to "sum(Price)"; with AS total the key becomes "fun:total".
			String generated = functionName(f.getFieldOperation()) + "(" + ARJDBCUtil.convertNames(f.getFieldName()) + ")";
			f.setFieldAlias(alias == null ? generated : alias);
			fieldAliases.put("fun:" + f.getFieldAlias(), generated);
			return f;
		}
		case SelectParser.LITERAL: {
			Field f = literal(expr);
			// Literal columns are filled in locally; the field is named after its alias or its
			// value text, so SELECT 5 gives a field named "5".
			f.setSendToArServer(false);
			f.setFieldName(alias != null ? alias : String.valueOf(f.getFieldValue()));
			f.setFieldAlias(alias);
			return f;
		}
		case SelectParser.CASE_EXPR: {
			Field f = column((CommonTree) expr.getChild(0), formAliases, formNames, defaultForm);
			String otherwise = null;
			List<CommonTree> whens = new ArrayList<CommonTree>();
			// ELSE is collected in this first loop so that every WHEN gets the default, wherever
			// ELSE stands among them.
			for (int i = 1; i < expr.getChildCount(); i++) {
				CommonTree part = (CommonTree) expr.getChild(i);
				if (part.getType() == SelectParser.ELSE) {
					otherwise = String.valueOf(literal((CommonTree) part.getChild(0)).getFieldValue());
				} else {
					whens.add(part);
				}
			}
			for (CommonTree when : whens) {
				// Each WHEN becomes an equality condition whose field1 holds the WHEN literal as
				// value, the THEN literal as calculated value and the ELSE text as default: CASE
				// Status WHEN 0 THEN 'New' ELSE 'Other' gives value "0", calculated "New" and
				// default "Other".
				Field value = literal((CommonTree) when.getChild(0));
				value.setCalculatedFieldValue(String.valueOf(literal((CommonTree) when.getChild(1)).getFieldValue()));
				value.setDefaultCalculatedFieldValue(otherwise);
				Condition c = new Condition();
				c.setOperator(RelationalOperationInfo.AR_REL_OP_EQUAL);
				c.setField1(value);
				f.addCondition(c);
			}
			f.setFieldAlias(alias);
			// Keyed by the alias, or by the field name when there is none; the value is "CASE:("
			// plus form and field names plus ")".
			fieldAliases.put(alias != null ? alias : f.getFieldName(),
					"CASE:(" + ARJDBCUtil.convertNames(f.getFormName()) + ARJDBCUtil.convertNames(f.getFieldName()) + ")");
			return f;
		}
		default:
			throw new SQLException("Unsupported select item: " + expr.toStringTree());
		}
	}

	/** Appends the condition tree in postfix order (see the class comment). */
	private void postfix(CommonTree cond, List<Condition> out, Map<String, String> formAliases,
			List<String> formNames, String defaultForm) throws SQLException {
		// Both operands are written before their operator: a=1 AND b=2 gives [a=1, b=2, AND].
		if (cond.getType() == SelectParser.AND || cond.getType() == SelectParser.OR) {
			postfix((CommonTree) cond.getChild(0), out, formAliases, formNames, defaultForm);
			postfix((CommonTree) cond.getChild(1), out, formAliases, formNames, defaultForm);
			Condition c = new Condition();
			c.setOperatorType(1);
			c.setOperator(cond.getType() == SelectParser.AND ? QualifierInfo.AR_COND_OP_AND : QualifierInfo.AR_COND_OP_OR);
			out.add(c);
			return;
		}
		if (cond.getType() != SelectParser.REL) {
			throw new SQLException("Unsupported condition: " + cond.toStringTree());
		}
		int op = relationalOperator((CommonTree) cond.getChild(0));
		CommonTree left = (CommonTree) cond.getChild(1);
		CommonTree right = (CommonTree) cond.getChild(2);
		// Only a literal on the left with a non-literal on the right is swapped; the operator is
		// mirrored so the meaning stays.
		if (left.getType() == SelectParser.LITERAL && right.getType() != SelectParser.LITERAL) {
			// 5 < x is read as x > 5: the builder wants the column first
			CommonTree t = left;
			left = right;
			right = t;
			op = mirror(op);
		}
		// Two literals compared with each other name no field, so there is nothing to query.
		if (left.getType() == SelectParser.LITERAL) {
			throw new SQLException("A condition must name a field: " + cond.toStringTree());
		}
		Field field1 = operand(left, formAliases, formNames, defaultForm);
		Condition c = new Condition();
		c.setOperatorType(0);
		c.setOperator(op);
		if (right.getType() == SelectParser.LITERAL) {
			// The LITERAL node wraps the value token at child 0.
			CommonTree value = (CommonTree) right.getChild(0);
			switch (value.getType()) {
			case SelectParser.STRING:
				field1.setFieldDataType("STRING_LITERAL");
				// still URL-encoded: the builder decodes it against the field's type
				field1.setFieldValue(stripQuotes(value.getText()));
				break;
			case SelectParser.INT:
				field1.setFieldDataType("INTEGER_LITERAL");
				field1.setFieldValue(value.getText());
				break;
			case SelectParser.FLOAT:
				field1.setFieldDataType("FLOAT_LITERAL");
				field1.setFieldValue(value.getText());
				break;
			// Any other literal token gets the "NULL" type and no value.
			default:
				field1.setFieldDataType("NULL");
				break;
			}
		} else {
			field1.setFieldDataType("FIELD_LITERAL");
			// The right side is a column or an aggregate function, read like the left side.
			c.setField2(operand(right, formAliases, formNames, defaultForm));
		}
		c.setField1(field1);
		out.add(c);
	}

	private Field operand(CommonTree node, Map<String, String> formAliases, List<String> formNames, String defaultForm)
			throws SQLException {
		return node.getType() == SelectParser.FUNC ? function(node, formAliases, formNames, defaultForm)
				: column(node, formAliases, formNames, defaultForm);
	}

	private Field function(CommonTree node, Map<String, String> formAliases, List<String> formNames, String defaultForm)
			throws SQLException {
		// A FUNC node has the function token at child 0 and its argument at child 1.
		CommonTree arg = (CommonTree) node.getChild(1);
		Field f;
		if (arg.getType() == SelectParser.ALL_FIELDS) {
			// count(*) counts the entries: the Request ID field (id 1) of the first form
			f = new Field();
			f.setFormName(defaultForm);
			// The Request ID name is looked up in the cached id-to-name map of the form; "Request
			// ID" is used when the form or the id is not cached.
			f.setFieldName(fieldNameOfId(defaultForm, 1, "Request ID"));
		} else {
			f = column(arg, formAliases, formNames, defaultForm);
		}
		switch (node.getChild(0).getType()) {
		case SelectParser.COUNT: f.setFieldOperation(1); break;
		case SelectParser.SUM: f.setFieldOperation(2); break;
		case SelectParser.AVG: f.setFieldOperation(3); break;
		case SelectParser.MIN: f.setFieldOperation(4); break;
		// Any function token not matched above is taken as max, id 5.
		default: f.setFieldOperation(5); break;
		}
		return f;
	}

	/** A column reference: [form or alias .] field; the form defaults to the first FROM form that has the field. */
	private Field column(CommonTree colref, Map<String, String> formAliases, List<String> formNames, String defaultForm)
			throws SQLException {
		// Only a COLREF is accepted, so a function or literal where a column belongs fails with an
		// SQLException.
		if (colref.getType() != SelectParser.COLREF) {
			throw new SQLException("A field name was expected: " + colref.toStringTree());
		}
		Field f = new Field();
		if (colref.getChildCount() > 1) {
			String qualifier = unquote(colref.getChild(0).getText());
			String name = unquote(colref.getChild(1).getText());
			// A qualifier is a form only if FROM named it, as a form name or as an alias.
			String form = formAliases.get(qualifier);
			if (form != null) {
				f.setFormName(form);
				f.setFieldName(name);
			} else {
				// not a form: a dotted field name such as a currency part (Price.Value)
				f.setFieldName(qualifier + "." + name);
				f.setFormName(formOf(f.getFieldName(), formNames, defaultForm));
			}
		} else {
			f.setFieldName(unquote(colref.getChild(0).getText()));
			f.setFormName(formOf(f.getFieldName(), formNames, defaultForm));
		}
		return f;
	}

	private static String formOf(String fieldName, List<String> formNames, String defaultForm) {
		// With a single form the cache is never asked; otherwise the first form, in FROM order,
		// whose cached fields hold the name wins, and getEntry throwing means the field is not
		// there.
		if (formNames.size() > 1) {
			for (String form : formNames) {
				try {
					FormFldsCache.getInstance().getEntry(fieldName, form);
					return form;
				} catch (SQLException notThere) {
					// try the next form
				}
			}
		}
		return defaultForm;
	}

	private static String fieldNameOfId(String form, int fieldId, String otherwise) {
		try {
			// The "fieldID" entries of a form map field id text to field name.
			String name = FormFldsCache.getInstance().getEntries("fieldID", form).get(Integer.toString(fieldId));
			return name != null ? name : otherwise;
		} catch (SQLException notCached) {
			return otherwise;
		}
	}

	/**
	 * Builds a value-only field from a LITERAL node; STRING values lose their quotes and are
	 * URL-decoded.
	 */
	private static Field literal(CommonTree node) {
		CommonTree value = (CommonTree) node.getChild(0);
		Field f = new Field();
		switch (value.getType()) {
		case SelectParser.STRING:
			f.setFieldDataType("STRING_LITERAL");
			f.setFieldValue(decode(stripQuotes(value.getText())));
			break;
		case SelectParser.INT:
			f.setFieldDataType("INTEGER_LITERAL");
			f.setFieldValue(value.getText());
			break;
		case SelectParser.FLOAT:
			f.setFieldDataType("FLOAT_LITERAL");
			f.setFieldValue(value.getText());
			break;
		default:
			f.setFieldDataType("NULL");
			break;
		}
		return f;
	}

	/**
	 * Any operator token not listed here, such as one the grammar reads but the builder does not
	 * use, fails with an SQLException.
	 */
	private static int relationalOperator(CommonTree op) throws SQLException {
		switch (op.getType()) {
		case SelectParser.EQ: return RelationalOperationInfo.AR_REL_OP_EQUAL;
		case SelectParser.GT: return RelationalOperationInfo.AR_REL_OP_GREATER;
		case SelectParser.GTE: return RelationalOperationInfo.AR_REL_OP_GREATER_EQUAL;
		case SelectParser.LT: return RelationalOperationInfo.AR_REL_OP_LESS;
		case SelectParser.LTE: return RelationalOperationInfo.AR_REL_OP_LESS_EQUAL;
		case SelectParser.NEQ: return RelationalOperationInfo.AR_REL_OP_NOT_EQUAL;
		case SelectParser.LIKE: return RelationalOperationInfo.AR_REL_OP_LIKE;
		default: throw new SQLException("Unsupported operator " + op.getText());
		}
	}

	/**
	 * Only the ordering operators flip; equal, not equal and LIKE read the same from either side.
	 */
	private static int mirror(int op) {
		switch (op) {
		case RelationalOperationInfo.AR_REL_OP_GREATER: return RelationalOperationInfo.AR_REL_OP_LESS;
		case RelationalOperationInfo.AR_REL_OP_GREATER_EQUAL: return RelationalOperationInfo.AR_REL_OP_LESS_EQUAL;
		case RelationalOperationInfo.AR_REL_OP_LESS: return RelationalOperationInfo.AR_REL_OP_GREATER;
		case RelationalOperationInfo.AR_REL_OP_LESS_EQUAL: return RelationalOperationInfo.AR_REL_OP_GREATER_EQUAL;
		default: return op;
		}
	}

	/**
	 * Inverse of the ids set in function(); any id outside 1 to 4 gives "max".
	 */
	private static String functionName(int funcId) {
		switch (funcId) {
		case 1: return "count";
		case 2: return "sum";
		case 3: return "avg";
		case 4: return "min";
		default: return "max";
		}
	}

	/**
	 * Searches direct children only and returns the first one of that type; null when the tree is
	 * null or has no such child.
	 */
	private static CommonTree child(CommonTree tree, int type) {
		for (int i = 0; tree != null && i < tree.getChildCount(); i++) {
			if (tree.getChild(i).getType() == type) {
				return (CommonTree) tree.getChild(i);
			}
		}
		return null;
	}

	/** `name` and [name] lose their brackets. */
	static String unquote(String name) {
		// Only backticks and square brackets are removed; a name quoted any other way is returned
		// as it is.
		if (name != null && name.length() >= 2
				&& ((name.startsWith("`") && name.endsWith("`")) || (name.startsWith("[") && name.endsWith("]")))) {
			return name.substring(1, name.length() - 1);
		}
		return name;
	}

	private static String stripQuotes(String literal) {
		String s = ARJDBCUtil.stripQuotes(literal);
		// A doubled single quote is SQL's escaped quote: 'it''s' gives it's.
		return s.replace("''", "'");
	}

	/** Literals arrive URL-encoded (UTF-16) from the query manager's preprocessing. */
	private static String decode(String value) {
		try {
			// URLDecoder also turns "+" into a space; when the text cannot be decoded it is
			// returned as it came.
			return URLDecoder.decode(value, "UTF-16");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return value;
		}
	}
}
