/*
 * Builds the statement model for one SELECT from parsed syntax-tree nodes: FROM tables and joins,
 * select columns, WHERE, join and HAVING condition lists, ORDER BY and group items, alias maps,
 * start index and row limit. buildQuery is the main entry. It clears per-query state, then runs
 * the clause steps in a fixed order: FROM first, because later steps read aliasNodes, aliasMap and
 * fromItems, and the select list before WHERE and ORDER BY, because name resolution reads the
 * columns and alias maps it fills. collectTableNames is a separate entry that fills tableNames,
 * tableEntries and aliasLookup, the map resolveAlias reads, so table aliases resolve only after it
 * has run. Conditions are kept as flat lists of comparison and connective Condition objects.
 * Sub-query results come from a caller-supplied map of ResultSets and are substituted as literal
 * value lists.
 */
package com.zaldetra.arsys.query.engine.select;

import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.jdbc.core.ResultSet;
import com.zaldetra.arsys.jdbc.fields.FieldUtils;
import com.zaldetra.arsys.jdbc.form.FormRegistry;
import com.zaldetra.arsys.jdbc.logging.DriverLog;
import com.zaldetra.arsys.jdbc.parser.sql.grammar.ast.node.Node;
import com.zaldetra.arsys.jdbc.parser.sql.grammar.ast.node.SimpleNode;
import com.zaldetra.arsys.query.engine.model.element.Condition;
import com.zaldetra.arsys.query.engine.model.element.ExpressionItem;
import com.zaldetra.arsys.query.engine.model.element.FromItem;
import com.zaldetra.arsys.query.engine.model.element.JoinClause;
import com.zaldetra.arsys.query.engine.model.element.OrderItem;
import com.zaldetra.arsys.query.engine.model.element.SelectColumn;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Each instance gathers state in its lists and maps across the build steps, so one instance serves
 * one query build at a time; buildQuery clears most of that state first.
 */
public class SelectQuery
{
	private final DriverLog logger = DriverLog.getInstance(this
			.getClass());

	private static final String CLOSE_PAREN = ")";
	/**
	 * Names of the grammar's literal nodes, compared with a node's text to tell number, decimal
	 * and string literals apart.
	 */
	protected static final String STRING_LITERAL_TYPE = "STRING_LITERAL";
	protected static final String INTEGER_LITERAL_TYPE = "INTEGER_LITERAL";
	protected static final String FLOAT_LITERAL_TYPE = "FLOAT_LITERAL";
	private static final String NOT_OP = "not";
	private static final String FUNCTION_KEY_PREFIX = "fun:";
	private static final String CASE_KEYWORD = "CASE";
	private static final String CASE_KEY_PREFIX = "CASE:";
	/**
	 * Internal type tags returned by mapExpressionType and tested in buildSelectColumns.
	 */
	private static final String COLUMN_NAME_TYPE = "columnName";
	private static final String FUNCTION_TYPE = "function";
	/**
	 * Text of the grammar's column and function expression nodes, compared case-insensitively.
	 */
	private static final String COLUMN_EXPRESSION_TYPE = "COLUMN_EXPRESSION";
	private static final String FUNCTION_EXPRESSION_TYPE = "FUNCTION_EXPRESSION";
	/**
	 * Text of an ORDER BY or grouping item node; the column name is its first child's first child,
	 * with an optional table qualifier below that.
	 */
	private static final String ORDERING_TYPE = "ORDERING";
	private static final String WHEN_KEYWORD = "WHEN";
	protected static final String OPEN_PAREN = "(";
	/**
	 * Kind codes for Condition: a comparison carries a left operand and an operator code, while a
	 * connective carries only the AND, OR or NOT code from toOperatorCode.
	 */
	protected static final int COMPARISON_KIND = 0;
	protected static final int CONNECTIVE_KIND = 1;
	protected static final int JOIN_TYPE_INNER = 0;
	protected static final int JOIN_TYPE_LEFT = 1;
	protected static final int ASC_ORDER = 0;
	protected static final int DESC_ORDER = 1;
	/**
	 * Every node named alias found under the FROM clause; its first child is the table name and
	 * its optional second child the alias. Entry 0 is the first table and serves as the default
	 * table elsewhere.
	 */
	private final List aliasNodes = new ArrayList();
	/**
	 * Alias nodes that are direct children of the select list, one per select item, in select
	 * order.
	 */
	private final List selectAliasNodes = new ArrayList();
	/**
	 * Operator nodes queued by collectConditions and drained by flushConditions into the list of
	 * the clause being built.
	 */
	private final List pendingConditions = new ArrayList();
	/**
	 * ORDERING children of the ORDER BY node, in clause order.
	 */
	private final List orderingNodes = new ArrayList();
	/**
	 * ORDERING children of the node passed as havingOrderNode; they become the group-by items.
	 */
	private final List havingOrderingNodes = new ArrayList();
	/**
	 * HAVING nodes from collectHavingOrderings and validateWhereClause; each is flattened into
	 * havingConditions.
	 */
	private final List havingNodes = new ArrayList();
	private final List whenNodes = new ArrayList();
	/**
	 * The first FROM table, then one entry per join in the order parseFromClause found them.
	 */
	private final List fromItems = new ArrayList();
	/**
	 * One entry per collected table name, filled only by collectTableNames, so each call appends
	 * to it.
	 */
	private final List tableEntries = new ArrayList();
	private final List selectColumns = new ArrayList();
	private final List whereConditions = new ArrayList();
	private final List joinConditions = new ArrayList();
	private final List havingConditions = new ArrayList();
	private final List orderItems = new ArrayList();
	private final List sortItems = new ArrayList();
	/**
	 * Join node most recently matched by findJoinNode; parseFromClause copies each match into
	 * joinClauses.
	 */
	private JoinClause joinClause;
	private final List joinClauses = new ArrayList();
	/**
	 * Maps an alias to its table name; a table given without an alias maps to itself. It is handed
	 * to the statement as the form alias map.
	 */
	private final Map aliasMap = new HashMap();
	/**
	 * Copy of aliasMap taken at the end of collectTableNames. resolveAlias reads this copy, not
	 * aliasMap, so an alias resolves only if collectTableNames saw it.
	 */
	private Map aliasLookup = new HashMap();
	/**
	 * Maps a select alias or expression to its resolved form. Keys starting with the fun: prefix
	 * map to an aggregate expression such as SUM(Amount), and getAggregateCode reads those keys.
	 */
	private final Map expressionAliases = new HashMap();
	/**
	 * Maps the alias of a plain column to the column name alone, for WHERE, ORDER BY and HAVING.
	 */
	private final Map aliasColumns = new HashMap();
	/**
	 * Table names taken from aliasMap values in collectTableNames; entry 0 is the default table in
	 * buildExpressionMap.
	 */
	List tableNames = new ArrayList();
	/**
	 * Sub-query result sets keyed by the sub-query node's text; buildQuery replaces this with the
	 * map it is given.
	 */
	protected HashMap subQueryResults = new HashMap();
	/**
	 * Value list produced by the latest resolveSubQuery call that read a result set.
	 */
	private String lastSubQueryValue = null;
	/**
	 * Zero unless a LIMIT clause sets it; parseLimitOffset fills both this and offset.
	 */
	private int limit = 0;
	private int offset = 0;
	/**
	 * One statement object per instance: every buildQuery call sets its lists again and returns
	 * this same object.
	 */
	private final com.zaldetra.arsys.query.engine.model.statement.SelectQuery statement = new com.zaldetra.arsys.query.engine.model.statement.SelectQuery();
	/**
	 * Maps sub-query text to its value list. A result set's rows can be read only once, so a
	 * sub-query that appears again reuses the stored text instead of reading a cursor that is
	 * already at its end.
	 */
	private final HashMap subQueryCache = new HashMap();

	/**
	 * Searches each node for alias nodes and adds their pairs to aliasMap after each node. It then
	 * copies the map into aliasLookup and lists the table names from the map's values. Names come
	 * in HashMap order, and two aliases of the same table list that table twice. The returned list
	 * is the instance's tableNames, which grows with every call.
	 */
	public List collectTableNames(final ArrayList nodeArrayList)
			throws SQLException
	{
		int nodeIndex = 0;
		final Iterator nodeIterator = nodeArrayList.iterator();
		while (nodeIterator.hasNext())
		{
			SimpleNode currentNode = (SimpleNode) nodeIterator.next();
			this.collectAliasNodes(currentNode);
			this.collectAliases();
			nodeIndex++;
		}
		// The copy is taken here because reset clears aliasMap at the start of buildQuery;
		// aliasLookup keeps alias resolution working during the build.
		this.aliasLookup = new HashMap(this.aliasMap);
		Iterator mapIterator = this.aliasMap.values().iterator();
		while (mapIterator.hasNext())
		{
			final Object tableName = mapIterator.next();
			this.tableNames.add(FieldUtils.stripQuotes((String) tableName));
		}
		this.buildTableEntries();
		return this.tableNames;
	}

	/**
	 * Each step appends to instance fields that later steps read, so the call order below decides
	 * how names and aliases resolve.
	 */
	public com.zaldetra.arsys.query.engine.model.statement.SelectQuery buildQuery(
			final SimpleNode fromClauseNode, final SimpleNode selectListNode,
			final SimpleNode whereClauseNode, final SimpleNode orderByNode,
			final SimpleNode limitClauseNode, final SimpleNode havingOrderNode,
			final SimpleNode havingNode, final SimpleNode whenCaseNode, final boolean isDistinct,
			final HashMap subQueryResultsMap) throws SQLException
	{
		try
		{
			this.reset();
			// Sub-query results must be in place before the select list and the conditions, which
			// look them up by node text.
			this.subQueryResults = subQueryResultsMap;
			// FROM must come before everything else, because entry 0 of aliasNodes and of
			// fromItems is the default table for unqualified columns.
			this.parseFromClause(fromClauseNode);
			// The select list comes before WHERE and ORDER BY because resolveOrderName maps
			// position numbers through selectColumns and aliases through aliasColumns and
			// expressionAliases.
			this.buildSelectList(selectListNode);
			this.collectWhenNodes(whenCaseNode);
			this.buildWhereClause(whereClauseNode);
			this.buildOrderBy(orderByNode);
			// Group items and any HAVING children collected here are read by validateWhereClause
			// in the next step, so the two steps cannot be swapped.
			this.buildHavingOrder(havingOrderNode);
			// Takes the HAVING node and fails unless some select column is an aggregate.
			this.validateWhereClause(havingNode);
			this.parseLimitOffset(limitClauseNode);
			this.statement.setFormList(this.fromItems);
			this.statement.setJoinList(this.tableEntries);
			this.statement.setFieldList(this.selectColumns);
			this.statement.assignWhereCondList(this.whereConditions);
			this.statement.setOrderByList(this.orderItems);
			this.statement.setGroupByList(this.sortItems);
			this.statement.assignHavingCondList(this.havingConditions);
			this.statement.setFormAliasNameMap(this.aliasMap);
			this.statement.setFieldAliasNameMap(this.expressionAliases);
			this.statement.setStartIndex(this.offset);
			this.statement.setMaxRetrieve(this.limit);
			this.statement.setDistinctUsed(isDistinct);
			return this.statement;
		}
		catch (Exception e)
		{
			// An SQLException from any step is logged and passed on unchanged. Anything else is
			// logged with its stack trace and replaced by a generic SQLException that carries no
			// cause. Examples are a NullPointerException from a tree of unexpected shape, or a
			// NumberFormatException from LIMIT text.
			if (e instanceof SQLException)
			{
				this.logger
						.logMisc("ERROR: SelectQuery: buildQuery SQLException "
								+ e.getMessage());
				throw (SQLException) e;
			}
			final StringWriter sw = new StringWriter();
			final PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			this.logger.logMisc("ERROR: SelectQuery: buildQuery " + sw.toString());
			throw new SQLException(
					"Error while executing query. Please enable logs to get more information");
		}
	}

	/**
	 * One child means LIMIT n; two children mean offset, then limit. For children 5 and 10, offset
	 * becomes 5 and limit 10. Text that is not an integer throws NumberFormatException, which
	 * buildQuery turns into its generic SQLException.
	 */
	private void parseLimitOffset(final SimpleNode limitClauseNode)
	{
		if (limitClauseNode != null)
		{
			if (limitClauseNode.getChildCount() == 1)
			{
				if (limitClauseNode.getChild(0) != null)
				{
					this.limit = Integer.parseInt(limitClauseNode.getChild(0)
							.toString());
				}
			}
			else
			{
				if (limitClauseNode.getChild(0) != null)
				{
					this.offset = Integer.parseInt(limitClauseNode.getChild(0)
							.toString());
				}
				if (limitClauseNode.getChild(1) != null)
				{
					this.limit = Integer.parseInt(limitClauseNode.getChild(1)
							.toString());
				}
			}
		}
	}

	/**
	 * Collects the FROM aliases, then finds a join. While a join's table operand is itself a join
	 * node, it descends into that node and records it too, so joinClauses lists nested joins from
	 * outermost to innermost. The first table is added before the join items, so fromItems entry 0
	 * is the leading table.
	 */
	private void parseFromClause(final SimpleNode fromClauseNode) throws SQLException
	{
		this.collectAliasNodes(fromClauseNode);
		this.collectAliases();
		this.findJoinNode(fromClauseNode);
		if (this.joinClause != null)
		{
			this.joinClauses.add(this.joinClause);
			// The loop ends once the joined table is a plain table node rather than another join.
			while (this.joinClause.getTableNode().toString()
					.equalsIgnoreCase("join"))
			{
				this.findJoinNode(this.joinClause.getTableNode());
				this.joinClauses.add(this.joinClause);
			}
		}
		this.addFirstFromItem();
		if (this.joinClause != null)
		{
			this.buildJoinItems();
		}
	}

	/**
	 * Turns every collected alias node into a pair: FROM Orders o gives o to Orders, and FROM
	 * Orders alone gives Orders to Orders. Each call goes over the whole list again, so earlier
	 * pairs are written again with the same values; if one alias names two tables, the later node
	 * wins.
	 */
	private void collectAliases()
	{
		final Iterator iterator = this.aliasNodes.iterator();
		while (iterator.hasNext())
		{
			SimpleNode aliasNode = (SimpleNode) iterator.next();
			if (aliasNode.getChild(1) == null)
			{
				this.aliasMap.put(
						FieldUtils.stripQuotes(aliasNode.getChild(0)
								.toString()), FieldUtils
								.stripQuotes(aliasNode.getChild(0).toString()));
			}
			else
			{
				this.aliasMap
						.put(FieldUtils.stripQuotes(aliasNode.getChild(1)
								.toString()),
								FieldUtils.stripQuotes(aliasNode.getChild(0)
										.toString()));
			}
		}
	}

	/**
	 * Unknown names, null included, are returned unchanged. With aliasLookup holding o to Orders,
	 * o gives Orders, and Orders gives Orders because it is not a key.
	 */
	private String resolveAlias(final String aliasName) throws SQLException
	{
		final String resolvedName = (String) this.aliasLookup.get(aliasName);
		String result;
		if (resolvedName == null)
		{
			result = aliasName;
		}
		else
		{
			result = resolvedName;
		}
		return result;
	}

	/**
	 * Builds one FromItem per recorded join. Each ON condition passes through the shared
	 * joinConditions list, which is copied into the item and then cleared, so each item keeps only
	 * its own conditions.
	 */
	private void buildJoinItems() throws SQLException
	{
		String tableName = null;
		final Iterator iterator = this.joinClauses.iterator();
		while (iterator.hasNext())
		{
			JoinClause currentJoin = (JoinClause) iterator.next();
			FromItem fromItem = new FromItem();
			String joinType = currentJoin.getJoinType().toString();
			fromItem.setJoinType(this.parseJoinType(joinType));
			this.collectJoinConditions(currentJoin.getOnCondition());
			fromItem
					.setJoinConditions(new ArrayList(this.joinConditions));
			this.joinConditions.clear();
			SimpleNode tableNode = currentJoin.getTableNode();
			// For a nested join as table operand, the name is read from that node's second child's
			// first child; for a plain table node, from its first child.
			if (tableNode.toString().equalsIgnoreCase("join"))
			{
				tableName = FieldUtils.stripQuotes(tableNode.getChild(1)
						.getChild(0).toString());
			}
			else
			{
				tableName = FieldUtils.stripQuotes(tableNode.getChild(0)
						.toString());
			}
			fromItem.setJoinTableName(tableName);
			fromItem.setAlias(FieldUtils.stripQuotes(currentJoin.getAlias()
					.getChild(0).toString()));
			this.fromItems.add(fromItem);
		}
	}

	/**
	 * Each collected table name becomes a FromItem whose alias is that name.
	 */
	private void buildTableEntries()
	{
		FromItem fromItem = null;
		final Iterator iterator = this.tableNames.iterator();
		while (iterator.hasNext())
		{
			String tableName = (String) iterator.next();
			fromItem = new FromItem();
			fromItem.setAlias(tableName);
			this.tableEntries.add(fromItem);
		}
	}

	/**
	 * Needs at least one alias node. A FROM clause without one raises IndexOutOfBoundsException,
	 * which buildQuery reports as its generic error.
	 */
	private void addFirstFromItem()
	{
		FromItem fromItem = new FromItem();
		fromItem.setAlias(FieldUtils.stripQuotes(((SimpleNode) this.aliasNodes
				.get(0)).getChild(0).toString()));
		this.fromItems.add(fromItem);
	}

	/**
	 * Matching ignores case. Codes 0 and 1 equal JOIN_TYPE_INNER and JOIN_TYPE_LEFT, and any
	 * keyword other than the three raises SQLException.
	 */
	private int parseJoinType(final String joinType) throws SQLException
	{
		int typeCode;
		if (joinType.equalsIgnoreCase("inner"))
		{
			typeCode = 0;
		}
		else if (joinType.equalsIgnoreCase("left"))
		{
			typeCode = 1;
		}
		else if (joinType.equalsIgnoreCase("right"))
		{
			typeCode = 2;
		}
		else
		{
			throw new SQLException("Unknown join type: " + joinType);
		}
		return typeCode;
	}

	/**
	 * Depth-first search that stops at alias nodes. The test runs inside the child loop, so a node
	 * with no children is never recorded, and an alias node with two children is added twice.
	 * collectAliases then writes the same pair again, which leaves aliasMap as it was.
	 */
	private void collectAliasNodes(final SimpleNode node)
	{
		if (node != null)
		{
			for (int childIndex = 0; childIndex < node.getChildCount(); childIndex++)
			{
				if (node.toString().equalsIgnoreCase("alias"))
				{
					this.aliasNodes.add(node);
				}
				else
				{
					this.collectAliasNodes((SimpleNode) node.getChild(childIndex));
				}
			}
		}
	}

	/**
	 * A matched join node's children sit at fixed positions: join type, ON condition, joined
	 * table, alias. The search does not descend into a matched node, so a join nested as its table
	 * operand is reached only through parseFromClause's loop.
	 */
	private void findJoinNode(final SimpleNode node)
	{
		if (node == null)
		{
			return;
		}
		for (int childIndex = 0; childIndex < node.getChildCount(); childIndex++)
		{
			if (node.toString().equalsIgnoreCase("join"))
			{
				this.joinClause = new JoinClause();
				this.joinClause.setJoinType((SimpleNode) node.getChild(0));
				this.joinClause.setOnCondition((SimpleNode) node.getChild(1));
				this.joinClause.setTableNode((SimpleNode) node.getChild(2));
				this.joinClause.setAlias((SimpleNode) node.getChild(3));
				return;
			}
			this.findJoinNode((SimpleNode) node.getChild(childIndex));
		}
	}

	/**
	 * The ON node's first child is the root of its expression; its conditions are flattened and
	 * moved into joinConditions.
	 */
	private void collectJoinConditions(final SimpleNode whereNode) throws SQLException
	{
		if (whereNode == null)
		{
			return;
		}
		this.collectConditions((SimpleNode) whereNode.getChild(0));
		this.flushConditions("join");
	}

	/**
	 * Walks only operator nodes; a column, literal or sub-query node ends the walk. Operands are
	 * visited before their operator, so the queue is in postfix order: a = 1 AND b = 2 yields the
	 * = node for a, the = node for b, then AND. The AND that separates the bounds of a BETWEEN is
	 * skipped, because buildBetweenConditions reads both bounds itself.
	 */
	private void collectConditions(SimpleNode node)
	{
		if (node != null)
		{
			if ((!node.toString().equals("="))
					&& (!node.toString().equals("<>"))
					&& (!node.toString().equals("<"))
					&& (!node.toString().equals(">"))
					&& (!node.toString().equals(">="))
					&& (!node.toString().equals("<="))
					&& (!node.toString().equalsIgnoreCase("and"))
					&& (!node.toString().equalsIgnoreCase("or"))
					&& (!node.toString().equalsIgnoreCase("like"))
					&& (!node.toString().equalsIgnoreCase("in"))
					&& (!node.toString().equalsIgnoreCase("IN_VALUES"))
					&& (!node.toString().equalsIgnoreCase("between")))
			{
				return;
			}
			this.collectConditions((SimpleNode) node.getChild(0));
			this.collectConditions((SimpleNode) node.getChild(1));
			if ((!node.toString().equalsIgnoreCase("and"))
					|| (!node.getParent().toString().equalsIgnoreCase("between")))
			{
				// An IN directly under IN_VALUES is expanded by its parent, so it is not queued on
				// its own.
				if ((node.toString().equalsIgnoreCase("in"))
						&& (node.getParent().toString().equalsIgnoreCase("IN_VALUES")))
				{
					return;
				}
				this.pendingConditions.add(node);
			}
		}
	}

	/**
	 * Expands each queued node into its Condition objects and appends them, in queue order, to the
	 * list named by clauseType; an unknown clause type drops them. The queue is emptied afterwards
	 * so the next clause starts fresh.
	 */
	private void flushConditions(final String clauseType) throws SQLException
	{
		List buffer = null;
		final Iterator i = this.pendingConditions.iterator();
		while (i.hasNext())
		{
			final SimpleNode conditionNode = (SimpleNode) i.next();
			buffer = this.buildConditionList(conditionNode);
			if (clauseType.equalsIgnoreCase("join"))
			{
				this.joinConditions.addAll(buffer);
			}
			else if (clauseType.equalsIgnoreCase("where"))
			{
				this.whereConditions.addAll(buffer);
			}
			else if (clauseType.equalsIgnoreCase("having"))
			{
				this.havingConditions.addAll(buffer);
			}
		}
		this.pendingConditions.clear();
	}

	/**
	 * Depth-first search for WHEN nodes in the CASE expression. Like collectAliasNodes, it stops
	 * at a match and records a node once per child it has.
	 */
	private void collectWhenNodes(final SimpleNode node)
	{
		if (node != null)
		{
			for (int i = 0; i < node.getChildCount(); i++)
			{
				if (node.toString().equalsIgnoreCase(WHEN_KEYWORD))
				{
					this.whenNodes.add(node);
				}
				else
				{
					this.collectWhenNodes((SimpleNode) node.getChild(i));
				}
			}
		}
	}

	/**
	 * Fills expressionAliases, and aliasColumns for plain columns, from the select alias nodes.
	 * Aggregates also get a fun: entry, which getAggregateCode reads later when buildSelectColumns
	 * resolves names.
	 */
	private void buildExpressionMap() throws SQLException
	{
		String key = null;
		String value = null;
		String functionName = null;
		int depth = 1;
		final Iterator aliasIterator = this.selectAliasNodes.iterator();
		while (aliasIterator.hasNext())
		{
			final SimpleNode aliasNode = (SimpleNode) aliasIterator.next();
			// A scalar sub-query item: its children are the opening parenthesis, the sub-query,
			// the closing parenthesis and an optional alias.
			if (aliasNode.getChild(0).toString().trim().equals(OPEN_PAREN))
			{
				// Without an alias the sub-query sits just before the last child: children (, Q, )
				// give count 3 and index 3-1-1 = 1. With an alias, children (, Q, ), x give index
				// 4-1-2 = 1.
				if (aliasNode.getChild(aliasNode.getChildCount() - 1).toString()
						.equals(CLOSE_PAREN))
				{
					key = "No column Name";
					value = this
							.resolveSubQuery(
									aliasNode.getChild(aliasNode.getChildCount() - depth - 1).toString(),
									(ResultSet) this.subQueryResults
											.get(aliasNode.getChild(aliasNode.getChildCount() - depth - 1).toString()), null);
				}
				else
				{
					key = aliasNode.getChild(aliasNode.getChildCount() - 1).toString();
					value = this
							.resolveSubQuery(
									aliasNode.getChild(aliasNode.getChildCount() - depth - 2).toString(),
									(ResultSet) this.subQueryResults
											.get(aliasNode.getChild(aliasNode.getChildCount() - depth - 2).toString()), null);
				}
			}
			else if (aliasNode.getChild(1) == null)
			{
				// Items without an alias. An unaliased aggregate is stored as fun:COUNT(col)
				// mapped to COUNT(col). The column is the third child after DISTINCT and the
				// second otherwise.
				if (aliasNode.getChild(0).toString()
						.equalsIgnoreCase(FUNCTION_EXPRESSION_TYPE))
				{
					if (aliasNode.getChild(0).getChild(1).toString()
							.equalsIgnoreCase("distinct"))
					{
						FieldUtils.stripQuotes(aliasNode.getChild(0)
								.getChild(2).getChild(0).toString());
						value = FieldUtils.stripQuotes(aliasNode.getChild(0)
								.getChild(2).getChild(0).toString());
					}
					else
					{
						FieldUtils.stripQuotes(aliasNode.getChild(0)
								.getChild(1).getChild(0).toString());
						value = FieldUtils.stripQuotes(aliasNode.getChild(0)
								.getChild(1).getChild(0).toString());
					}
					functionName = aliasNode.getChild(0).getChild(0).toString();
					this.expressionAliases.put(FUNCTION_KEY_PREFIX + functionName + OPEN_PAREN + value + CLOSE_PAREN,
							functionName + OPEN_PAREN + value + CLOSE_PAREN);
				}
				// A CASE item is keyed by CASE:(operand), and a sub-query as CASE operand is
				// rejected. Every other item without an alias, an aggregate included, maps its
				// first child's text to itself.
				if (aliasNode.getChild(0).toString().equalsIgnoreCase(CASE_KEYWORD))
				{
					if (aliasNode.getChild(0).getChild(0).toString().equals(
							OPEN_PAREN))
					{
						throw new SQLException(
								"Subqueries in CASE WHEN THEN not supported");
					}
					key = CASE_KEY_PREFIX + OPEN_PAREN + FieldUtils.stripQuotes(aliasNode.getChild(0)
							.getChild(0).getChild(0).toString()) + CLOSE_PAREN;
					value = key;
				}
				else
				{
					key = FieldUtils.stripQuotes(aliasNode.getChild(0).getChild(0)
							.toString());
					value = FieldUtils.stripQuotes(aliasNode.getChild(0).getChild(0)
							.toString());
				}
			}
			else if (aliasNode.getChild(0).toString()
					.equalsIgnoreCase(FUNCTION_EXPRESSION_TYPE))
			{
				// Aliased aggregate: the key is the alias, and DISTINCT moves the column from the
				// second child to the third.
				if (aliasNode.getChild(0).getChild(1).toString()
						.equalsIgnoreCase("distinct"))
				{
					key = FieldUtils.stripQuotes(aliasNode.getChild(1).toString());
					value = FieldUtils.stripQuotes(aliasNode.getChild(0)
							.getChild(2).getChild(0).toString());
				}
				else
				{
					key = FieldUtils.stripQuotes(aliasNode.getChild(1).toString());
					value = FieldUtils.stripQuotes(aliasNode.getChild(0)
							.getChild(1).getChild(0).toString());
				}
				functionName = aliasNode.getChild(0).getChild(0).toString();
				// the alias maps both to the aggregate expression and to the plain column
				this.expressionAliases.put(FUNCTION_KEY_PREFIX + key,
						functionName + OPEN_PAREN + value + CLOSE_PAREN);
			}
			else if (aliasNode.getChild(0).toString().equalsIgnoreCase(CASE_KEYWORD))
			{
				// Aliased CASE: the alias maps to CASE:(operand column).
				key = FieldUtils.stripQuotes(aliasNode.getChild(1).toString());
				value = CASE_KEY_PREFIX + OPEN_PAREN
						+ FieldUtils.stripQuotes(aliasNode.getChild(0)
								.getChild(0).getChild(0).toString()) + CLOSE_PAREN;
			}
			else
			{
				key = FieldUtils.stripQuotes(aliasNode.getChild(1).toString());
				// An unqualified column falls back to the first collected table name. The value
				// joins the table and column names with nothing between them, as the result
				// builder matches it; aliasColumns keeps the column name alone.
				String table = (String) this.tableNames.get(0);
				// For o.Status AS s with aliasLookup holding o to Orders, table becomes Orders,
				// value becomes OrdersStatus, and aliasColumns gets s to Status.
				if (aliasNode.getChild(0).getChild(0).getChild(0) != null)
				{
					table = FieldUtils.stripQuotes(this.resolveAlias(aliasNode
							.getChild(0).getChild(0).getChild(0).toString()));
				}
				value = table
						+ FieldUtils.stripQuotes(aliasNode.getChild(0).getChild(0)
								.toString());
				this.aliasColumns.put(key, FieldUtils.stripQuotes(aliasNode
						.getChild(0).getChild(0).toString()));
			}
			// Every branch ends here, so each alias node puts one entry under its key, and a later
			// duplicate key overwrites an earlier one.
			this.expressionAliases.put(key, value);
		}
	}

	/**
	 * A null table name falls back to the first table in the FROM clause.
	 */
	protected SelectColumn newSelectColumn(final String columnName,
			final String resultValue, final String expressionType,
			final String tableName) throws SQLException
	{
		// Resolves the table through resolveAlias and the column through resolveOrderName. The
		// aggregate code comes from a fun: entry keyed by the unresolved column name, and quotes
		// are stripped from the value. Conditions pass a literal type name, the text null, or
		// FIELD_LITERAL as expressionType. When aliasMap is empty, a null table stays null.
		String tableAlias = tableName;
		// With several tables, the first table in FROM order is chosen.
		if ((tableAlias == null) && (this.aliasMap.entrySet().size() > 0))
		{
			tableAlias = FieldUtils.stripQuotes(((SimpleNode) this.aliasNodes
					.get(0)).getChild(0).toString());
		}
		final String resolvedTable = this.resolveAlias(tableAlias);
		final String resolvedColumn = this.resolveOrderName(columnName);
		final int aggregateCode = this.getAggregateCode(columnName);
		SelectColumn selectColumn = new SelectColumn();
		selectColumn.setColumnName(resolvedColumn);
		selectColumn.setTableName(resolvedTable);
		if (resultValue != null)
		{
			selectColumn.setValue(FieldUtils.stripQuotes(resultValue));
		}
		else
		{
			selectColumn.setValue(null);
		}
		selectColumn.setExpressionType(expressionType);
		selectColumn.setAggregateCode(aggregateCode);
		return selectColumn;
	}

	/**
	 * Maps an ORDER BY or condition name to the name the statement uses. It accepts 1-based
	 * select-list positions, "*", and aliases from aliasColumns, then expressionAliases. A null
	 * name stays null.
	 */
	private String resolveOrderName(final String orderName)
			throws SQLException
	{
		String trimmedName = orderName;
		if (orderName == null)
		{
			return null;
		}
		if (orderName.equalsIgnoreCase("No column name"))
		{
			return "No column name";
		}
		try
		{
			// With select list Status, Priority, the name 2 becomes the second column's display
			// name and then goes through the alias lookups below; 3 raises SQLException.
			int position = Integer.parseInt(trimmedName);
			if (position > this.selectColumns.size())
			{
				throw new SQLException(
						"The ORDER BY position number "
								+ position
								+ " is out of range of the number of items in the select list.");
			}
			trimmedName = ((SelectColumn) this.selectColumns.get(--position))
					.getDisplayName();
		}
		catch (NumberFormatException ex)
		{
			// not a position number, the name is used as it is
		}
		if (trimmedName.equals("*"))
		{
			trimmedName = "Request ID";
		}
		// aliasColumns is checked first, so an alias of a plain column yields the bare column name
		// rather than the table-prefixed value kept in expressionAliases.
		String resolvedName = (String) this.aliasColumns.get(FieldUtils
				.stripQuotes(trimmedName));
		if (resolvedName == null)
		{
			resolvedName = (String) this.expressionAliases.get(FieldUtils
					.stripQuotes(trimmedName));
		}
		String result;
		if (resolvedName == null)
		{
			result = FieldUtils.stripQuotes(trimmedName);
		}
		else
		{
			result = resolvedName;
		}
		return result;
	}

	/**
	 * The fun: entry's text up to the first parenthesis is the function name, so fun:total mapped
	 * to SUM(Amount) gives code 2. No entry gives 0, which validateWhereClause reads as a plain
	 * column.
	 */
	private int getAggregateCode(final String columnName) throws SQLException
	{
		int aggregateCode = 0;
		final String functionExpression = (String) this.expressionAliases
				.get(FUNCTION_KEY_PREFIX + columnName);
		if (functionExpression == null)
		{
			aggregateCode = 0;
		}
		else
		{
			aggregateCode = this.parseAggregateFunction(functionExpression
					.substring(0, functionExpression.indexOf(OPEN_PAREN)));
		}
		return aggregateCode;
	}

	/**
	 * Handles three shapes of select list: a lone *, an aggregate over * or 1, and a list of alias
	 * items.
	 */
	private List buildSelectList(SimpleNode selectListNode) throws SQLException
	{
		// SELECT * becomes a single column named *, and no alias-map entries are made.
		if (selectListNode.getChild(0).toString().equals("*"))
		{
			SelectColumn selectColumn = new SelectColumn();
			selectColumn.setColumnName("*");
			this.selectColumns.add(selectColumn);
		}
		else if ((selectListNode.getChild(0).getChild(0).getChild(1) != null)
				&& ((selectListNode.getChild(0).getChild(0).getChild(1).toString()
						.equals("*")) || (selectListNode.getChild(0).getChild(0)
						.getChild(1).toString().equals("1"))))
		{
			// An aggregate over * or 1 names no column, so it uses the entry under key 1 of the
			// form registry's fieldID column map for the first FROM table.
			String functionName = null;
			SelectColumn selectColumn = new SelectColumn();
			Map columnMap = FormRegistry.getInstance().getColumnMap("fieldID",
					((FromItem) this.fromItems.get(0)).getTableName());
			String columnName = ((Field) columnMap.get(Integer
					.toString(1))).getName();
			selectColumn.setColumnName(columnName);
			selectColumn.setTableName(((FromItem) this.fromItems.get(0))
					.getTableName());
			functionName = selectListNode.getChild(0).getChild(0).getChild(0)
					.toString();
			selectColumn.setAggregateCode(this
					.parseAggregateFunction(functionName));
			// With an alias, the fun: key is the alias; without one, it is the function applied to
			// that column's name.
			if (selectListNode.getChild(0).getChild(1) != null)
			{
				String alias = selectListNode.getChild(0).getChild(1).toString();
				this.expressionAliases.put(FUNCTION_KEY_PREFIX + alias,
						functionName + OPEN_PAREN
								+ columnMap.get(Integer.toString(1))
								+ CLOSE_PAREN);
			}
			else
			{
				this.expressionAliases.put(FUNCTION_KEY_PREFIX + functionName
						+ OPEN_PAREN + columnName + CLOSE_PAREN, functionName
						+ OPEN_PAREN
						+ columnMap.get(Integer.toString(1))
						+ CLOSE_PAREN);
			}
			this.selectColumns.add(selectColumn);
		}
		else
		{
			// The expression map must exist before the columns are built, because
			// buildSelectColumns resolves each name through it.
			this.collectAliasChildren(selectListNode);
			this.buildExpressionMap();
			this.buildSelectColumns();
		}
		return this.selectColumns;
	}

	/**
	 * Builds one SelectColumn per alias node. Function and column items have their column and
	 * table names resolved at the end through resolveOrderName and resolveAlias. Literal and
	 * sub-query items keep their text as value and are marked not resolvable.
	 */
	private void buildSelectColumns() throws SQLException
	{
		final Iterator iterator = this.selectAliasNodes.iterator();
		while (iterator.hasNext())
		{
			SelectColumn selectColumn = new SelectColumn();
			String columnName = null;
			String tableName = null;
			String value = null;
			String functionName = null;
			final SimpleNode aliasNode = (SimpleNode) iterator.next();
			String expressionType = this.mapExpressionType(aliasNode
					.getChild(0).toString());
			// An aggregate's column is its second child, or its third after DISTINCT. An
			// unqualified column is accepted only with a single FROM item, which then supplies the
			// table; with joins it is reported as ambiguous.
			if (expressionType.equalsIgnoreCase(FUNCTION_TYPE))
			{
				functionName = aliasNode.getChild(0).getChild(0).toString();
				if (aliasNode.getChild(0).getChild(1).toString()
						.equalsIgnoreCase("distinct"))
				{
					columnName = aliasNode.getChild(0).getChild(2).getChild(0)
							.toString();
					if (aliasNode.getChild(0).getChild(2).getChild(0).getChild(0) != null)
					{
						tableName = aliasNode.getChild(0).getChild(2).getChild(0)
								.getChild(0).toString();
					}
					else if (this.fromItems.size() > 1)
					{
						throw new SQLException("Ambiguous column name '"
								+ columnName + "'");
					}
					else
					{
						tableName = ((FromItem) this.fromItems.get(0))
								.getTableName();
					}
				}
				else
				{
					columnName = aliasNode.getChild(0).getChild(1).getChild(0)
							.toString();
					if (aliasNode.getChild(0).getChild(1).getChild(0).getChild(0) != null)
					{
						tableName = aliasNode.getChild(0).getChild(1).getChild(0)
								.getChild(0).toString();
					}
					else if (this.fromItems.size() > 1)
					{
						throw new SQLException("Ambiguous column name '"
								+ columnName + "'");
					}
					else
					{
						tableName = ((FromItem) this.fromItems.get(0))
								.getTableName();
					}
				}
				selectColumn.setAggregateCode(this
						.parseAggregateFunction(functionName));
			}
			else if (expressionType.equalsIgnoreCase(COLUMN_NAME_TYPE))
			{
				// A CASE item takes its table like a plain column. Each WHEN branch's WHEN value
				// and THEN result go into a comparison condition. A literal node as the CASE
				// node's last child supplies every condition's literal value, and a missing last
				// child raises SQLException.
				if (aliasNode.getChild(0).toString()
						.equalsIgnoreCase(CASE_KEYWORD))
				{
					columnName = aliasNode.getChild(0).getChild(0).getChild(0)
							.toString();
					if (aliasNode.getChild(0).getChild(0).getChild(0).getChild(0) != null)
					{
						tableName = aliasNode.getChild(0).getChild(0).getChild(0)
								.getChild(0).toString();
					}
					else if (this.fromItems.size() > 1)
					{
						throw new SQLException("Ambiguous column name '"
								+ columnName + "'");
					}
					else
					{
						tableName = ((FromItem) this.fromItems.get(0))
								.getTableName();
					}
					Condition condition = null;
					SimpleNode parentNode = (SimpleNode) aliasNode.getChild(0);
					// one condition per WHEN branch following the CASE operand
					for (int j = 1; parentNode.getChild(j) != null; j++)
					{
						if (!parentNode.getChild(j).toString()
								.equalsIgnoreCase(WHEN_KEYWORD))
						{
							break;
						}
						String column = parentNode.getChild(j).getChild(0).getChild(0)
								.toString();
						String columnValue = parentNode.getChild(j).getChild(1)
								.getChild(0).toString();
						condition = new Condition();
						condition.setKind(COMPARISON_KIND);
						SelectColumn caseColumn = new SelectColumn();
						caseColumn.setColumnName(this
								.resolveOrderName(columnName));
						caseColumn.setAggregateCode(1);
						caseColumn.setValue(FieldUtils.stripQuotes(column));
						caseColumn.setResultValue(FieldUtils
								.stripQuotes(columnValue));
						String conditionValueType = null;
						if (parentNode
								.getChild((parentNode.getChildCount()) - 1) != null)
						{
							conditionValueType = parentNode.getChild(
									(parentNode.getChildCount()) - 1).toString();
						}
						if (conditionValueType == null)
						{
							throw new SQLException(
									"Data type couldn't be detected in CASE-WHEN-THEN clause");
						}
						if (conditionValueType
								.equalsIgnoreCase(INTEGER_LITERAL_TYPE)
								|| conditionValueType
										.equalsIgnoreCase(FLOAT_LITERAL_TYPE)
								|| conditionValueType
										.equalsIgnoreCase(STRING_LITERAL_TYPE))
						{
							caseColumn
									.setLiteralValue(FieldUtils
											.stripQuotes(parentNode
													.getChild(
															(parentNode.getChildCount()) - 1)
													.getChild(0).toString()));
						}
						condition.setLeft(caseColumn);
						selectColumn.addCondition(condition);
					}
				}
				else
				{
					columnName = aliasNode.getChild(0).getChild(0).toString();
					if (aliasNode.getChild(0).getChild(0).getChild(0) != null)
					{
						tableName = aliasNode.getChild(0).getChild(0).getChild(0)
								.toString();
					}
					else if (this.fromItems.size() > 1)
					{
						throw new SQLException("Ambiguous column name '"
								+ columnName + "'");
					}
					else
					{
						tableName = ((FromItem) this.fromItems.get(0))
								.getTableName();
					}
				}
			}
			else if ((expressionType.equalsIgnoreCase(INTEGER_LITERAL_TYPE))
					|| (expressionType.equalsIgnoreCase(FLOAT_LITERAL_TYPE))
					|| (expressionType.equalsIgnoreCase(STRING_LITERAL_TYPE)))
			{
				// Literal item: when the last child is itself the literal node there is no alias,
				// so the column is named No column name; otherwise the last child is the alias.
				selectColumn.setValue(aliasNode.getChild(0).getChild(0).toString());
				if ((aliasNode.getChild((aliasNode.getChildCount()) - 1).toString()
						.equals(INTEGER_LITERAL_TYPE))
						|| (aliasNode.getChild((aliasNode.getChildCount()) - 1)
								.toString().equals(FLOAT_LITERAL_TYPE))
						|| (aliasNode.getChild((aliasNode.getChildCount()) - 1)
								.toString().equals(STRING_LITERAL_TYPE)))
				{
					selectColumn.setColumnName("No column name");
				}
				else
				{
					selectColumn.setColumnName(aliasNode.getChild(
							(aliasNode.getChildCount()) - 1).toString());
				}
				selectColumn.setExpressionType(expressionType);
				selectColumn.setResolvable(false);
			}
			else if (expressionType.equalsIgnoreCase("("))
			{
				// Scalar sub-query item: a closing parenthesis as last child means no alias, and
				// child 1 holds the sub-query text used to look up its results.
				if (aliasNode.getChild((aliasNode.getChildCount()) - 1).toString()
						.equals(CLOSE_PAREN))
				{
					selectColumn.setColumnName("No column name");
				}
				else
				{
					selectColumn.setColumnName(aliasNode.getChild(
							(aliasNode.getChildCount()) - 1).toString());
				}
				if (aliasNode.getChild(1) != null)
				{
					value = this.resolveSubQuery(aliasNode.getChild(1).toString(),
							(ResultSet) this.subQueryResults.get(aliasNode
									.getChild(1).toString()), null);
				}
				if (value != null)
				{
					String newValue = FieldUtils.stripQuotes(value);
					if (newValue != null)
					{
						selectColumn.setValue(newValue);
					}
				}
				selectColumn.setResolvable(false);
			}
			else
			{
				throw new SQLException("Error while parsing column names");
			}
			// Literal and sub-query items were marked not resolvable above and keep their names; a
			// null from either lookup leaves the name as it was.
			if (selectColumn.isResolvable())
			{
				columnName = this.resolveOrderName(columnName);
				if (columnName != null)
				{
					selectColumn.setColumnName(columnName);
				}
				tableName = this.resolveAlias(tableName);
				if (tableName != null)
				{
					selectColumn.setTableName(tableName);
				}
			}
			this.selectColumns.add(selectColumn);
		}
	}

	/**
	 * Matching ignores case. The result is one of the fixed tags, and any other node text raises
	 * SQLException.
	 */
	private String mapExpressionType(final String expressionType)
			throws SQLException
	{
		String mappedType = null;
		if (expressionType.equalsIgnoreCase(FUNCTION_EXPRESSION_TYPE))
		{
			mappedType = FUNCTION_TYPE;
		}
		else if (expressionType.equalsIgnoreCase(COLUMN_EXPRESSION_TYPE))
		{
			mappedType = COLUMN_NAME_TYPE;
		}
		else if (expressionType.equalsIgnoreCase(FLOAT_LITERAL_TYPE))
		{
			mappedType = FLOAT_LITERAL_TYPE;
		}
		else if (expressionType.equalsIgnoreCase(STRING_LITERAL_TYPE))
		{
			mappedType = STRING_LITERAL_TYPE;
		}
		else if (expressionType.equalsIgnoreCase(INTEGER_LITERAL_TYPE))
		{
			mappedType = INTEGER_LITERAL_TYPE;
		}
		else if (expressionType.equalsIgnoreCase(OPEN_PAREN))
		{
			mappedType = OPEN_PAREN;
		}
		else
		{
			throw new SQLException("Unsupported construct in column names");
		}
		return mappedType;
	}

	/**
	 * COUNT gives 1, SUM 2, AVG 3, MIN 4 and MAX 5, ignoring case. Any other name throws, so -1 is
	 * never returned. Code 0 is not produced here; it stands for no aggregate.
	 */
	private int parseAggregateFunction(final String functionName)
			throws SQLException
	{
		int aggregateCode = -1;
		if (functionName.equalsIgnoreCase("count"))
		{
			aggregateCode = 1;
		}
		else if (functionName.equalsIgnoreCase("sum"))
		{
			aggregateCode = 2;
		}
		else if (functionName.equalsIgnoreCase("avg"))
		{
			aggregateCode = 3;
		}
		else if (functionName.equalsIgnoreCase("min"))
		{
			aggregateCode = 4;
		}
		else if (functionName.equalsIgnoreCase("max"))
		{
			aggregateCode = 5;
		}
		else
		{
			throw new SQLException("Unsupported aggregate function: "
					+ functionName
					+ ". Supported functions are: "
					+ "COUNT, AVG, MIN, MAX, SUM");
		}
		return aggregateCode;
	}

	/**
	 * Looks only at direct children, stops at the first missing one, and passes over children that
	 * are not alias nodes.
	 */
	private void collectAliasChildren(final SimpleNode node) throws SQLException
	{
		int i = 0;
		if (node != null)
		{
			while (node.getChild(i) != null)
			{
				if (node.getChild(i).toString().equalsIgnoreCase("alias"))
				{
					this.selectAliasNodes.add((SimpleNode) node.getChild(i));
				}
				i++;
			}
		}
	}

	/**
	 * The WHERE node's first child is the root expression; a missing WHERE clause leaves
	 * whereConditions empty.
	 */
	private void buildWhereClause(SimpleNode whereNode) throws SQLException
	{
		if (whereNode == null)
		{
			return;
		}
		System.out.println(whereNode.toTreeString());
		this.collectConditions((SimpleNode) whereNode.getChild(0));
		this.flushConditions("where");
	}

	/**
	 * Comparison codes run from 1 to 9, and the connective codes AND 1, OR 2 and NOT 3 reuse the
	 * same numbers; the Condition kind tells them apart. Note that > is 2, >= is 3, < is 4 and <=
	 * is 5. Unknown text gives -1.
	 */
	protected int toOperatorCode(final String op)
	{
		int rc;
		rc = -1;
		if (op.equals("="))
		{
			rc = 1;
		}
		else if (op.equals(">"))
		{
			rc = 2;
		}
		else if (op.equals("<"))
		{
			rc = 4;
		}
		else if (op.equals(">="))
		{
			rc = 3;
		}
		else if (op.equals("<="))
		{
			rc = 5;
		}
		else if (op.equals("<>"))
		{
			rc = 6;
		}
		else if (op.equalsIgnoreCase("like"))
		{
			rc = 7;
		}
		else if (op.equalsIgnoreCase("in"))
		{
			rc = 8;
		}
		else if (op.equalsIgnoreCase("not in"))
		{
			rc = 9;
		}
		else if (op.equalsIgnoreCase("and"))
		{
			rc = 1;
		}
		else if (op.equalsIgnoreCase("or"))
		{
			rc = 2;
		}
		else if (op.equalsIgnoreCase(NOT_OP))
		{
			rc = 3;
		}
		return rc;
	}

	/**
	 * Expands one operator node into conditions. AND and OR become a single connective. IN with a
	 * sub-query, IN with a value list, BETWEEN and LIKE each expand into several conditions. Any
	 * other operator becomes one comparison whose left operand is a SelectColumn carrying the
	 * compared value.
	 */
	private List buildConditionList(final SimpleNode node) throws SQLException
	{
		Node conditionNode = node;
		String op = node.toString();
		List conditionList = new ArrayList();
		Condition condition = new Condition();
		if (op.equalsIgnoreCase("and") || op.equalsIgnoreCase("or"))
		{
			condition.setOperator(this.toOperatorCode(op));
			condition.setKind(CONNECTIVE_KIND);
			conditionList.add(condition);
		}
		else
		{
			String functionName = null;
			String columnValue = null;
			String tableName = null;
			String resultType = null;
			// IN over a sub-query. A leading not child shifts the operands one place right and
			// turns the expansion into NOT IN.
			if (op.equalsIgnoreCase("in"))
			{
				Node son = null;
				Node first = null;
				boolean isNotCondition = false;
				if (conditionNode.getChild(0).toString().equalsIgnoreCase(NOT_OP))
				{
					son = conditionNode.getChild(1);
					first = conditionNode.getChild(2);
					isNotCondition = true;
				}
				else
				{
					son = conditionNode.getChild(0);
					first = conditionNode.getChild(1);
				}
				this.buildInListConditions(son, first, conditionList,
						isNotCondition ? 1 : 0);
				// buildInListConditions ends with an extra connective. For values 1 and 2 it
				// yields =1, OR, =2, OR, and removing the last item leaves =1, OR, =2; a single
				// value leaves just =1.
				if (conditionList.size() > 0)
				{
					conditionList.remove(conditionList.size() - 1);
				}
			}
			else if (op.equalsIgnoreCase("IN_VALUES"))
			{
				// IN over a literal list: child 0 is the in or not node, and the next two children
				// are the value list and the column.
				Node operandNode = conditionNode.getChild(0);
				boolean isNotCondition = false;
				Node son = null;
				Node first = null;
				if (operandNode.toString().equalsIgnoreCase("in"))
				{
					son = conditionNode.getChild(0);
					first = conditionNode.getChild(1);
				}
				else if (operandNode.toString().equalsIgnoreCase(NOT_OP))
				{
					son = conditionNode.getChild(1);
					first = conditionNode.getChild(2);
					isNotCondition = true;
				}
				if ((son != null) && (first != null))
				{
					this.buildEqualityConditions(son, first, conditionList,
							isNotCondition ? 1 : 0);
				}
			}
			else if (op.equalsIgnoreCase("between"))
			{
				// BETWEEN: after a not child, the node holding both bounds and the column node
				// each shift one place right.
				Node operandNode = conditionNode.getChild(0);
				boolean isNotCondition = false;
				Node son = null;
				Node first = null;
				if (operandNode.toString().equalsIgnoreCase(NOT_OP))
				{
					son = conditionNode.getChild(1);
					first = conditionNode.getChild(2);
					isNotCondition = true;
				}
				else
				{
					son = conditionNode.getChild(0);
					first = conditionNode.getChild(1);
				}
				this.buildBetweenConditions(son, first, conditionList,
						isNotCondition ? 1 : 0);
			}
			else if (op.equalsIgnoreCase("like"))
			{
				// LIKE: a not child sits between the column and the pattern.
				Node operandNode = conditionNode.getChild(1);
				boolean isNotCondition = false;
				Node son = null;
				Node second = null;
				if ((operandNode != null)
						&& (operandNode.toString().equalsIgnoreCase(NOT_OP)))
				{
					son = conditionNode.getChild(0);
					second = conditionNode.getChild(2);
					isNotCondition = true;
				}
				else
				{
					son = conditionNode.getChild(0);
					second = conditionNode.getChild(1);
				}
				this.buildLikeConditions(son, second, conditionList,
						isNotCondition ? 1 : 0);
			}
			else
			{
				// Plain comparison. The operator code is set once here; the branches below only
				// fill in the operands.
				condition.setOperator(this.toOperatorCode(op));
				condition.setKind(COMPARISON_KIND);
				String prefix = "";
				Node son = conditionNode.getChild(0);
				Node second = conditionNode.getChild(1);
				// only a minus sign is unwrapped, a plus sign node is left as it is
				if (son.toString().equals("-") || son.toString().equals("+"))
				{
					if (son.toString().equals("-"))
					{
						prefix = "-";
						son = conditionNode.getChild(0).getChild(0);
					}
				}
				// A minus on either side sets the one shared prefix, which is applied to whichever
				// operand carries the value.
				if (second.toString().equals("-")
						|| second.toString().equals("+"))
				{
					if (second.toString().equals("-"))
					{
						prefix = "-";
						second = conditionNode.getChild(1).getChild(0);
					}
				}
				// Aggregate on the left: the other side's first child is the literal text, and a
				// missing child gives a null value typed as null.
				if (son.toString().equalsIgnoreCase(FUNCTION_EXPRESSION_TYPE))
				{
					functionName = son.getChild(0).toString();
					columnValue = son.getChild(1).getChild(0).toString();
					if (son.getChild(1).getChild(0).getChild(0) != null)
					{
						tableName = son.getChild(1).getChild(0).getChild(0).toString();
					}
					String fValue = null;
					String fType = null;
					if (second.getChild(0) == null)
					{
						fValue = null;
						fType = "null";
					}
					else
					{
						fValue = prefix + second.getChild(0).toString();
						fType = second.toString();
					}
					SelectColumn selectColumn = this.newSelectColumn(
							columnValue, fValue, fType, tableName);
					selectColumn.setAggregateCode(this
							.parseAggregateFunction(functionName));
					condition.setLeft(selectColumn);
				}
				else if (second.toString().equalsIgnoreCase(
						FUNCTION_EXPRESSION_TYPE))
				{
					functionName = second.getChild(0).toString();
					columnValue = second.getChild(1).getChild(0).toString();
					if (second.getChild(1).getChild(0).getChild(0) != null)
					{
						tableName = second.getChild(1).getChild(0).getChild(0).toString();
					}
					String fValue = null;
					String fType = null;
					if (son.getChild(0) == null)
					{
						fValue = null;
						fType = "null";
					}
					else
					{
						fValue = prefix + son.getChild(0).toString();
						fType = son.toString();
					}
					SelectColumn selectColumn = this.newSelectColumn(
							columnValue, fValue, fType, tableName);
					selectColumn.setAggregateCode(this
							.parseAggregateFunction(functionName));
					condition.setLeft(selectColumn);
				}
				else if ((son.toString().equalsIgnoreCase(COLUMN_EXPRESSION_TYPE))
						&& (second
								.toString()
								.equalsIgnoreCase(COLUMN_EXPRESSION_TYPE)))
				{
					// Column against column: both sides must name their table, and both become
					// FIELD_LITERAL columns with no value.
					condition.setColumnComparison(true);
					columnValue = son.getChild(0).toString();
					if (son.getChild(0).getChild(0) == null)
					{
						throw new SQLException("Ambiguous column name '"
								+ columnValue + "'");
					}
					tableName = son.getChild(0).getChild(0).toString();
					String leftColumnValue = columnValue;
					String leftTableName = tableName;
					columnValue = second.getChild(0).toString();
					if (second.getChild(0).getChild(0) == null)
					{
						throw new SQLException("Ambiguous column name '"
								+ columnValue + "'");
					}
					tableName = second.getChild(0).getChild(0).toString();
					String rightColumnValue = columnValue;
					String rightTableName = tableName;
					String value1 = null;
					String value2 = null;
					String resultType1 = "FIELD_LITERAL";
					String resultType2 = "FIELD_LITERAL";
					SelectColumn leftColumn = this.newSelectColumn(
							leftColumnValue, value1, resultType1,
							leftTableName);
					SelectColumn rightColumn = this.newSelectColumn(
							rightColumnValue, value2, resultType2,
							rightTableName);
					condition.setLeft(leftColumn);
					condition.setRight(rightColumn);
				}
				else if (son.toString().equalsIgnoreCase(
						COLUMN_EXPRESSION_TYPE))
				{
					// Column against a value: the table qualifier is optional, and newSelectColumn
					// falls back to the first FROM table.
					columnValue = son.getChild(0).toString();
					if (son.getChild(0).getChild(0) != null)
					{
						tableName = son.getChild(0).getChild(0).toString();
					}
					String fValue = null;
					String fType = null;
					if (second.getChild(0) == null)
					{
						fValue = null;
						fType = "null";
					}
					else
					{
						fValue = prefix + second.getChild(0).toString();
						fType = second.toString();
					}
					SelectColumn selectColumn = this.newSelectColumn(
							columnValue, fValue, fType, tableName);
					condition.setLeft(selectColumn);
				}
				else if (second.toString().equalsIgnoreCase(
						COLUMN_EXPRESSION_TYPE))
				{
					// Value against column: the column becomes the left operand and the value its
					// compared value.
					columnValue = second.getChild(0).toString();
					String fValue = null;
					String fType = null;
					if (son.getChild(0) == null)
					{
						fValue = null;
						fType = "null";
					}
					else
					{
						fValue = prefix + son.getChild(0).toString();
						fType = son.toString();
					}
					if (second.getChild(0).getChild(0) != null)
					{
						tableName = second.getChild(0).getChild(0).toString();
					}
					SelectColumn selectColumn = this.newSelectColumn(
							columnValue, fValue, fType, tableName);
					condition.setLeft(selectColumn);
				}
				else if (son.toString().equals(OPEN_PAREN))
				{
					// Sub-query against column: the children are the opening parenthesis, the
					// sub-query, the closing parenthesis and the column. The operator is passed so
					// resolveSubQuery raises SQLException when more than one row comes back. The
					// value's type is taken from its text.
					Node valueNode = conditionNode.getChild(3);
					columnValue = valueNode.getChild(0).toString();
					String fValue = this.resolveSubQuery(conditionNode.getChild(1).toString(),
							(ResultSet) this.subQueryResults.get(conditionNode.getChild(1).toString()), op);
					resultType = FieldUtils.literalType(fValue);
					if (valueNode.getChild(0).getChild(0) != null)
					{
						tableName = valueNode.getChild(0).getChild(0).toString();
					}
					SelectColumn selectColumn = this.newSelectColumn(
							columnValue, fValue, resultType, tableName);
					condition.setLeft(selectColumn);
				}
				conditionList.add(condition);
			}
		}
		return conditionList;
	}

	/**
	 * Splits the sub-query's value list on commas and makes one condition per value: = joined by
	 * OR for IN, or <> joined by AND for NOT IN. A connective follows each value except the last,
	 * and one more is appended after the loop. When no result set is mapped, the list is the text
	 * null and gives one condition.
	 */
	private List buildInListConditions(final Node son, final Node first,
			final List list, final int operationType) throws SQLException
	{
		String columnValue = null;
		String tableName = null;
		String resultType = null;
		String subQueryResult = this.resolveSubQuery(son.toString(),
				(ResultSet) this.subQueryResults.get(son.toString()), null);
		StringTokenizer st = new StringTokenizer(subQueryResult, ",");
		int tokenCount = st.countTokens();
		int tokenIndex = 0;
		while (st.hasMoreTokens())
		{
			Condition condition = new Condition();
			if (operationType == 0)
			{
				condition.setOperator(this.toOperatorCode("="));
			}
			else if (operationType == 1)
			{
				condition.setOperator(this.toOperatorCode("<>"));
			}
			condition.setKind(COMPARISON_KIND);
			columnValue = first.getChild(0).toString();
			if (first.getChild(0).getChild(0) != null)
			{
				tableName = first.getChild(0).getChild(0).toString();
			}
			String resultValue = st.nextToken();
			resultType = FieldUtils.literalType(resultValue);
			SelectColumn selectColumn = this.newSelectColumn(columnValue,
					resultValue, resultType, tableName);
			condition.setLeft(selectColumn);
			list.add(condition);
			tokenIndex++;
			if (tokenIndex < tokenCount)
			{
				Condition connectiveCondition = new Condition();
				if (operationType == 0)
				{
					connectiveCondition.setOperator(this.toOperatorCode("or"));
				}
				else if (operationType == 1)
				{
					connectiveCondition.setOperator(this.toOperatorCode("and"));
				}
				connectiveCondition.setKind(CONNECTIVE_KIND);
				list.add(connectiveCondition);
			}
			else
			{
				break;
			}
		}
		Condition connectiveCondition = new Condition();
		if (operationType == 0)
		{
			connectiveCondition.setOperator(this.toOperatorCode("or"));
		}
		else if (operationType == 1)
		{
			connectiveCondition.setOperator(this.toOperatorCode("and"));
		}
		connectiveCondition.setKind(CONNECTIVE_KIND);
		list.add(connectiveCondition);
		return list;
	}

	/**
	 * Turns a result set's first column into a comma list: numbers as they are, other values in
	 * single quotes. Rows 5 and 7 give "5, 7, ", which trimming and dropping the last character
	 * reduce to 5, 7. No rows give the text null. A missing result set also gives null but is not
	 * cached.
	 */
	protected String resolveSubQuery(String query,
			final ResultSet queryResultSet, final String operator)
			throws SQLException
	{
		String newQuery = query;
		if (queryResultSet == null)
		{
			return "null";
		}
		// a sub-query already turned into a value list is taken from the cache
		if (this.subQueryCache.get(newQuery) != null)
		{
			return (String) this.subQueryCache.get(newQuery);
		}
		StringBuffer resultBuffer = new StringBuffer();
		// Starts at 1 and counts rows, so a value above 2 means more than one row was read.
		int columnIndex = 1;
		while (queryResultSet.next())
		{
			if (FieldUtils.isNumeric(queryResultSet.getObject(1)))
			{
				resultBuffer.append(queryResultSet.getObject(1))
						.append(", ");
			}
			else
			{
				resultBuffer.append("'")
						.append(queryResultSet.getString(1))
						.append("'").append(", ");
			}
			columnIndex++;
		}
		// When an operator is given, more than one row raises SQLException. A list returned from
		// the cache skips this check.
		if ((operator != null)
				&& ((!operator.equalsIgnoreCase("in")) || (!operator
						.equalsIgnoreCase("IN_VALUES")))
				&& (columnIndex > 2))
		{
			throw new SQLException(
					"Sub-query returned more number of rows than that can be substituted in parent query");
		}
		if (resultBuffer.length() == 0)
		{
			this.lastSubQueryValue = "null";
		}
		else
		{
			this.lastSubQueryValue = resultBuffer.toString().trim();
			this.lastSubQueryValue = this.lastSubQueryValue.substring(0,
					this.lastSubQueryValue.length() - 1);
		}
		// Stored under the sub-query text, an empty result's null included, so the same text later
		// returns it without reading rows.
		this.subQueryCache.put(newQuery, this.lastSubQueryValue);
		return this.lastSubQueryValue;
	}

	/**
	 * The first parameter holds both bounds as children 0 and 1, and the second holds the column.
	 * BETWEEN yields column >= low, column <= high, then AND; NOT BETWEEN yields < low, > high,
	 * then OR. For x BETWEEN -5 AND 10 the list is x >= -5, x <= 10, AND, in the same postfix
	 * order as collectConditions.
	 */
	private void buildBetweenConditions(final Node upperLimit,
			final Node lowerLimit, final List list, final int operationType)
			throws SQLException
	{
		String columnValue = null;
		String tableName = null;
		String prefix2 = null;
		String prefix1 = null;
		String resultType = upperLimit.getChild(0).toString();
		// A sign node wraps the literal node: the sign node's child gives the type and its
		// grandchild the text, and only a minus adds a prefix.
		if ((resultType.equalsIgnoreCase("-"))
				|| (resultType.equalsIgnoreCase("+")))
		{
			if (resultType.equalsIgnoreCase("-"))
			{
				prefix1 = "-";
			}
			resultType = upperLimit.getChild(0).getChild(0).toString();
		}
		columnValue = lowerLimit.getChild(0).toString();
		if (lowerLimit.getChild(0).getChild(0) != null)
		{
			tableName = lowerLimit.getChild(0).getChild(0).toString();
		}
		Condition lowerBetweenCondition = new Condition();
		if (operationType == 0)
		{
			lowerBetweenCondition.setOperator(this
					.toOperatorCode(">="));
		}
		else if (operationType == 1)
		{
			lowerBetweenCondition.setOperator(this
					.toOperatorCode("<"));
		}
		lowerBetweenCondition.setKind(COMPARISON_KIND);
		String fValue = null;
		if (prefix1 != null)
		{
			fValue = "-" + upperLimit.getChild(0).getChild(0).getChild(0)
					.toString();
		}
		else
		{
			fValue = upperLimit.getChild(0).getChild(0).toString();
		}
		SelectColumn selectColumn = this.newSelectColumn(columnValue,
				fValue, resultType, tableName);
		lowerBetweenCondition.setLeft(selectColumn);
		list.add(lowerBetweenCondition);
		Condition upperBetweenCondition = new Condition();
		if (operationType == 0)
		{
			upperBetweenCondition.setOperator(this
					.toOperatorCode("<="));
		}
		else if (operationType == 1)
		{
			upperBetweenCondition.setOperator(this
					.toOperatorCode(">"));
		}
		upperBetweenCondition.setKind(COMPARISON_KIND);
		// The upper bound is read the same way from child 1.
		resultType = upperLimit.getChild(1).toString();
		if ((resultType.equalsIgnoreCase("-"))
				|| (resultType.equalsIgnoreCase("+")))
		{
			if (resultType.equalsIgnoreCase("-"))
			{
				prefix2 = "-";
			}
			resultType = upperLimit.getChild(1).getChild(0).toString();
		}
		if (prefix2 != null)
		{
			fValue = "-" + upperLimit.getChild(1).getChild(0).getChild(0)
					.toString();
		}
		else
		{
			fValue = upperLimit.getChild(1).getChild(0).toString();
		}
		selectColumn = this.newSelectColumn(columnValue, fValue, resultType,
				tableName);
		upperBetweenCondition.setLeft(selectColumn);
		list.add(upperBetweenCondition);
		Condition connectiveCondition = new Condition();
		if (operationType == 0)
		{
			connectiveCondition.setOperator(this.toOperatorCode("and"));
		}
		else if (operationType == 1)
		{
			connectiveCondition.setOperator(this.toOperatorCode("or"));
		}
		connectiveCondition.setKind(CONNECTIVE_KIND);
		list.add(connectiveCondition);
	}

	/**
	 * Makes one = condition per value for IN, or one <> condition per value for NOT IN, all on the
	 * same column. A value node with no text child gives a null value typed as null.
	 */
	private void buildEqualityConditions(final Node valueListNode,
			final Node conditionNode, final List list, final int operationType)
			throws SQLException
	{
		String columnValue = null;
		String tableName = null;
		String resultType = null;
		String tempResultValue = null;
		int listIndex = 0;
		while (valueListNode.getChild(listIndex) != null)
		{
			String prefix1 = "";
			Node son = valueListNode;
			if (valueListNode.getChild(listIndex).toString().equals(OPEN_PAREN))
			{
				this.buildInListConditions(valueListNode.getChild(listIndex + 1),
						conditionNode, list, operationType);
			}
			// A sign node wraps the literal. With a minus, the type comes from the sign node's
			// child and the text from its grandchild, prefixed with -.
			if ((valueListNode.getChild(listIndex).toString().equals("-"))
					|| (valueListNode.getChild(listIndex).toString().equals("+")))
			{
				if (valueListNode.getChild(listIndex).toString().equals("-"))
				{
					prefix1 = "-";
				}
				son = valueListNode.getChild(listIndex);
			}
			Condition condition = new Condition();
			if (operationType == 0)
			{
				condition.setOperator(this.toOperatorCode("="));
			}
			else if (operationType == 1)
			{
				condition.setOperator(this.toOperatorCode("<>"));
			}
			condition.setKind(COMPARISON_KIND);
			columnValue = conditionNode.getChild(0).toString();
			if (conditionNode.getChild(0).getChild(0) != null)
			{
				tableName = conditionNode.getChild(0).getChild(0).toString();
			}
			if (prefix1.isEmpty())
			{
				if (valueListNode.getChild(listIndex).getChild(0) == null)
				{
					tempResultValue = null;
					resultType = "null";
				}
				else
				{
					resultType = valueListNode.getChild(listIndex).toString();
					tempResultValue = valueListNode.getChild(listIndex).getChild(0)
							.toString();
				}
			}
			else if (valueListNode.getChild(listIndex).getChild(0) == null)
			{
				tempResultValue = null;
				resultType = "null";
			}
			else
			{
				resultType = son.getChild(0).toString();
				tempResultValue = prefix1
						+ son.getChild(0).getChild(0).toString();
			}
			SelectColumn selectColumn = this.newSelectColumn(columnValue,
					tempResultValue, resultType, tableName);
			condition.setLeft(selectColumn);
			list.add(condition);
			++listIndex;
			// A connective is appended after each value from the second on. The values a, b, c
			// therefore give "a, b, connective, c, connective".
			if (listIndex >= 2)
			{
				Condition connectiveCondition = new Condition();
				if (operationType == 0)
				{
					connectiveCondition.setOperator(this.toOperatorCode("or"));
				}
				else if (operationType == 1)
				{
					connectiveCondition.setOperator(this
							.toOperatorCode("and"));
				}
				connectiveCondition.setKind(CONNECTIVE_KIND);
				list.add(connectiveCondition);
			}
		}
	}

	/**
	 * Makes a LIKE condition for each child of the pattern node; for NOT LIKE, a separate
	 * condition holding the NOT code is added before each one. For Name LIKE 'A%', the pattern
	 * node is the string literal node, so the condition's type is STRING_LITERAL and its value is
	 * A% once newSelectColumn strips the quotes.
	 */
	private void buildLikeConditions(final Node son, final Node conditionNode,
			final List list, final int operationType) throws SQLException
	{
		Node first;
		String prefix = null;
		String columnValue = null;
		String tableName = null;
		String resultType = null;
		String tempResultValue = null;
		int i = 0;
		while (son.getChild(i) != null)
		{
			prefix = "";
			first = son;
			if ((son.getChild(i).toString().equals("-"))
					|| (son.getChild(i).toString().equals("+")))
			{
				if (son.getChild(i).toString().equals("-"))
				{
					prefix = "-";
				}
				first = son.getChild(i);
			}
			Condition condition = new Condition();
			if (operationType == 0)
			{
				condition.setOperator(this.toOperatorCode("like"));
			}
			else if (operationType == 1)
			{
				condition.setOperator(this.toOperatorCode(NOT_OP));
				list.add(condition);
				condition = new Condition();
				condition.setOperator(this.toOperatorCode("like"));
			}
			condition.setKind(COMPARISON_KIND);
			columnValue = conditionNode.getChild(0).toString();
			if (conditionNode.getChild(0).getChild(0) != null)
			{
				tableName = conditionNode.getChild(0).getChild(0).toString();
			}
			if (prefix.isEmpty())
			{
				if (son.getChild(i) == null)
				{
					tempResultValue = null;
					resultType = "null";
				}
				else
				{
					resultType = son.toString();
					tempResultValue = prefix + son.getChild(i).toString();
				}
			}
			SelectColumn selectColumn = this.newSelectColumn(columnValue,
					tempResultValue, resultType, tableName);
			condition.setLeft(selectColumn);
			list.add(condition);
			i++;
		}
	}

	/**
	 * Collects the ORDERING children, then turns each into an OrderItem.
	 */
	private void buildOrderBy(final SimpleNode orderNode) throws SQLException
	{
		this.collectOrderingNodes(orderNode);
		this.buildOrderingItems();
	}

	/**
	 * The ORDERING children here become sortItems, which buildQuery sets as the group-by list;
	 * HAVING children are kept for validateWhereClause.
	 */
	private void buildHavingOrder(final SimpleNode havingOrderNode) throws SQLException
	{
		this.collectHavingOrderings(havingOrderNode);
		this.buildHavingOrderItems();
	}

	/**
	 * An unqualified column defaults to the first FROM table. The name goes through
	 * resolveOrderName, so ORDER BY 2 or a select alias both work. A missing direction or asc
	 * gives direction 1, desc gives 2, and any other text leaves the direction unset.
	 */
	private void buildOrderingItems() throws SQLException
	{
		SimpleNode asNode = null;
		String direction = null;
		OrderItem orderItem = null;
		final Iterator iterator = this.orderingNodes.iterator();
		while (iterator.hasNext())
		{
			asNode = (SimpleNode) iterator.next();
			String columnName = asNode.getChild(0).getChild(0).toString();
			String tableName = null;
			direction = null;
			if (asNode.getChild(0).getChild(0).getChild(0) != null)
			{
				tableName = asNode.getChild(0).getChild(0).getChild(0).toString();
			}
			else
			{
				tableName = ((FromItem) this.fromItems.get(0)).getTableName();
			}
			if (asNode.getChild(1) != null)
			{
				direction = asNode.getChild(1).toString();
			}
			SelectColumn selectColumn = new SelectColumn();
			selectColumn.setColumnName(this.resolveOrderName(columnName));
			selectColumn.setTableName(this.resolveAlias(tableName));
			orderItem = new OrderItem();
			orderItem.setColumn(selectColumn);
			if ((direction == null) || (direction.equalsIgnoreCase("asc")))
			{
				orderItem.setDirection(1);
			}
			else if (direction.equalsIgnoreCase("desc"))
			{
				orderItem.setDirection(2);
			}
			this.orderItems.add(orderItem);
		}
	}

	/**
	 * Names are resolved as in buildOrderingItems but without a direction, producing
	 * ExpressionItem entries.
	 */
	private void buildHavingOrderItems() throws SQLException
	{
		SimpleNode asNode = null;
		ExpressionItem expressionItem = null;
		final Iterator iterator = this.havingOrderingNodes.iterator();
		while (iterator.hasNext())
		{
			asNode = (SimpleNode) iterator.next();
			String columnName = asNode.getChild(0).getChild(0).toString();
			String tableName = null;
			if (asNode.getChild(0).getChild(0).getChild(0) != null)
			{
				tableName = asNode.getChild(0).getChild(0).getChild(0).toString();
			}
			else
			{
				tableName = ((FromItem) this.fromItems.get(0)).getTableName();
			}
			expressionItem = new ExpressionItem();
			expressionItem.setColumnName(this.resolveOrderName(columnName));
			expressionItem.setTableName(this.resolveAlias(tableName));
			this.sortItems.add(expressionItem);
		}
	}

	/**
	 * Returns at once when there is no HAVING node. Otherwise at least one select column must
	 * carry a nonzero aggregate code, or SQLException is raised. If one does, the node joins any
	 * HAVING nodes already collected, and each of them is flattened into havingConditions.
	 */
	private void validateWhereClause(final SimpleNode havingNode) throws SQLException
	{
		boolean validQuery = false;
		if (havingNode == null)
		{
			return;
		}
		for (int j = 0; j < this.selectColumns.size(); j++)
		{
			final SelectColumn selectColumn = (SelectColumn) this.selectColumns
					.get(j);
			if (selectColumn.getAggregateCode() != 0)
			{
				validQuery = true;
				break;
			}
		}
		if (validQuery)
		{
			this.addWhereNode(havingNode);
			Iterator iterator = this.havingNodes.iterator();
			while (iterator.hasNext())
			{
				this
						.collectHavingConditions((SimpleNode) iterator
								.next());
			}
		}
		else
		{
			throw new SQLException(
					"An aggregate may not appear in the WHERE clause unless it is in select list with aggregate function");
		}
	}

	private void addWhereNode(final SimpleNode whereNode)
	{
		if (whereNode != null)
		{
			this.havingNodes.add(whereNode);
		}
	}

	/**
	 * Works like buildWhereClause but fills havingConditions; the node must not be null.
	 */
	private void collectHavingConditions(final SimpleNode whereNode)
			throws SQLException
	{
		this.collectConditions((SimpleNode) whereNode.getChild(0));
		this.flushConditions("having");
	}

	/**
	 * Only direct children are checked, up to the first missing one.
	 */
	private void collectOrderingNodes(final SimpleNode node)
	{
		if (node != null)
		{
			for (int i = 0; node.getChild(i) != null; i++)
			{
				if (node.getChild(i).toString().equalsIgnoreCase(ORDERING_TYPE))
				{
					this.orderingNodes.add((SimpleNode) node.getChild(i));
				}
			}
		}
	}

	/**
	 * Direct children only: ORDERING children go to havingOrderingNodes and HAVING children to
	 * havingNodes, up to the first missing child.
	 */
	private void collectHavingOrderings(final SimpleNode node)
	{
		if (node != null)
		{
			for (int i = 0; node.getChild(i) != null; i++)
			{
				if (node.getChild(i).toString().equalsIgnoreCase(ORDERING_TYPE))
				{
					this.havingOrderingNodes.add((SimpleNode) node.getChild(i));
				}
				else if (node.getChild(i).toString().equalsIgnoreCase("having"))
				{
					this.havingNodes.add((SimpleNode) node.getChild(i));
				}
			}
		}
	}

	/**
	 * tableNames, tableEntries, aliasLookup, subQueryResults, limit and offset are not cleared
	 * here. They keep their values from earlier calls.
	 */
	private void reset()
	{
		this.aliasNodes.clear();
		this.selectAliasNodes.clear();
		this.pendingConditions.clear();
		this.orderingNodes.clear();
		this.havingOrderingNodes.clear();
		this.havingNodes.clear();
		this.whenNodes.clear();
		this.fromItems.clear();
		this.selectColumns.clear();
		this.whereConditions.clear();
		this.joinConditions.clear();
		this.havingConditions.clear();
		this.orderItems.clear();
		this.sortItems.clear();
		this.joinClause = null;
		this.joinClauses.clear();
		this.aliasMap.clear();
		this.expressionAliases.clear();
		this.aliasColumns.clear();
		// The cache must be cleared because sub-query results are keyed by text, and the next
		// build receives a new result map.
		this.subQueryCache.clear();
		this.lastSubQueryValue = null;
	}
}
