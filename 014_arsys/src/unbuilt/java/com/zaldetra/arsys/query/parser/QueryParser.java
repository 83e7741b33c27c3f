/*
 * Turns an SQL string into a syntax tree through SqlLexer and SqlParser, walks that tree to find
 * table names, statements and their clauses, and passes the clause nodes to QueryBuilder. Calls
 * follow an order: parseColumns builds the tree and stacks the statements, getHandle clears the
 * per-statement fields and pops one statement, prepare finds that statement's clauses and builds a
 * SelectResult, and setResult records a ResultSet against the prepared statement. The clause
 * fields, selectNode and distinct are shared by prepare and the private walkers, so one instance
 * handles one statement at a time.
 */
package com.zaldetra.arsys.query.parser;

import com.zaldetra.arsys.query.parser.builder.QueryBuilder;
import com.zaldetra.arsys.query.parser.grammar.SqlLexer;
import com.zaldetra.arsys.query.parser.grammar.SqlParser;
import com.zaldetra.arsys.query.result.SelectResult;
import com.zaldetra.arsys.jdbc.a.a.a.a.a.j;
import com.zaldetra.arsys.jdbc.a.a.a.a.r;
import com.zaldetra.arsys.jdbc.a.a.a.a.v;
import com.zaldetra.arsys.jdbc.a.a.a.a.y;
import com.zaldetra.arsys.jdbc.a.a.a.a.z;
import com.zaldetra.arsys.jdbc.core.ResultSet;
import com.zaldetra.arsys.jdbc.sql.translate.SqlTranslator;
import com.zaldetra.arsys.jdbc.logging.DriverLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * <pre>
 * Parses an SQL query into a syntax tree, validates it and 
 * hands its clauses to the query builder.
 * </pre>
 * 
 */
public class QueryParser implements SqlTranslator {

    /** The log. */
    private DriverLog log = DriverLog.getInstance(this.getClass());

    /** The columns node. */
    private j columnsNode;

    /** The from node. */
    private j fromNode;

    /** The where node. */
    private j whereNode;

    /** The order node. */
    private j orderNode;

    /** The limit node. */
    private j limitNode;

    /** The group node. */
    private j groupNode;

    /** The having node. */
    private j havingNode;

    /** The case node. */
    private j caseNode;

    /** The distinct. */
    private boolean distinct = false;

    /** The builder. */
    private QueryBuilder builder = new QueryBuilder();

    /** The node stack. */
    private Stack nodeStack = new Stack();

    /** The root. */
    private j root;

    /** The select node. */
    private j selectNode = null;

    /** The result set. */
    private ResultSet resultSet = null;

    /** The result sets. */
    private HashMap resultSets = new HashMap();

    /** The result alias. */
    private String resultAlias = null;

    /** The case found. */
    private boolean caseFound = false;

    /** The depth. */
    private int depth = 0;

    /** The from nodes. */
    private ArrayList fromNodes = new ArrayList();

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.jdbc.sql.translate.SqlTranslator#parseColumns(java.lang.String)
     */
    @Override
    public List parseColumns(String query) throws SQLException {
    
    	// buildTree stops on parse errors, sets root and returns the table names found in the from
    	// clauses, and the dump below goes only to the query log.
    	List tableNames = buildTree(query);
        log.logQuery("Query for parsing is: " + query);
        log.logQuery("Master Tree is: ");
        dumpTree(root, 2);
        
    	// check errors if any
        checkParseErrors(root);

        // Stacks statements for getHandle, and it runs after the error check, so a tree holding an
        // error marker never gets stacked.
        collectSelectNodes(root);
    	return tableNames;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.jdbc.sql.translate.SqlTranslator#getHandle()
     */
    @Override
    public j getHandle() {
        // Clears the clause fields left by the previous prepare, while nodeStack, resultSets, root
        // and fromNodes stay as they are.
        resetState();
        if (this.nodeStack.size() > 0) {
            // The stack is last-in first-out, so the node pushed last in the walk comes back
            // first, and once the stack is empty the result is null.
            return (j) this.nodeStack.pop();
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.jdbc.sql.translate.SqlTranslator#prepare(java.lang.Object)
     */
    @Override
    public SelectResult prepare(Object node) throws SQLException {
        j statement = (j) node;
        this.selectNode = statement;
        SelectResult retObj = null;
        // Only a node whose text is SELECT, in any letter case, is accepted, and anything else
        // becomes an SQLException.
        if (node.toString().equalsIgnoreCase(
                "SELECT")) {
            retObj = buildSelectResult(statement);
        } else {
            System.err.println("Unrecognized SQL command");
            throw new SQLException("Unrecognized SQL command");
        }
        return retObj;
    }

    /**
     * Builds the tree.
     * 
     * @param query
     *            the query
     * 
     * @return the list
     * 
     * @throws SQLException
     *             the SQL exception
     */
    private List buildTree(String query) throws SQLException {
            v stream = new v(query);
            SqlLexer lex = new SqlLexer(
                    stream);
            y tokens = new y(lex);
            SqlParser parser = new SqlParser(
                    tokens);
            SqlParser.StatementReturn result = null;
            try {
                // A z thrown by statement() is rethrown as an SQLException with a generic message.
                result = parser.statement();
            } catch (z e) {
                throw new SQLException("Error while parsing SQL statement");
            }
            if (result != null) {
                // Kept on the instance, because parseColumns logs, checks and walks the tree after
                // this method returns.
                this.root = (j) result.for_();
                // check errors if any, will throw SQLException before anything else happens
                checkParseErrors(root);

                // Only new__2(0) under root is searched, and the from nodes found there are added
                // to fromNodes before QueryBuilder turns them into table names.
                j parseTree = (j) root.new__2(0);
                collectFromNodes(parseTree);
                List tableNames = builder.collectTableNames(this.fromNodes);
                
                return tableNames;
            }
        throw new SQLException("Error while parsing SQL statement");
    }

    /**
     * Reset state.
     */
    private void resetState() {
        this.selectNode = null;
        this.caseNode = null;
        this.havingNode = null;
        this.groupNode = null;
        this.limitNode = null;
        this.orderNode = null;
        this.whereNode = null;
        this.fromNode = null;
        this.columnsNode = null;
        this.distinct = false;
        this.resultSet = null;
        this.resultAlias = null;
        this.caseFound = false;
        this.depth = 0;
    }

    /**
     * Collect select nodes.
     * 
     * @param node
     *            the node
     */
    private void collectSelectNodes(j node) {
        // Preorder walk that pushes the node holding a SELECT_CORE entry, not the SELECT_CORE
        // entry itself, and then keeps descending below every entry.
        if (node != null) {
            for (int i = 0; i < node.for__2(); i++) {
                if (node.new__2(i).toString().equalsIgnoreCase(
                        "SELECT_CORE")) {
                    this.nodeStack.push(node);
                }
                collectSelectNodes((j) node.new__2(i));
            }
        }
    }

    /**
     * Builds the select result.
     * 
     * @param node
     *            the node
     * 
     * @return the select result
     * 
     * @throws SQLException
     *             the SQL exception
     */
    private SelectResult buildSelectResult(j node)
            throws SQLException {
        j statement = node;
        // If the text of the statement's first entry's first entry is distinct, in any case, the
        // distinct flag sent to the builder is turned on.
        if (statement.new__2(0).new__2(0).toString().equalsIgnoreCase("distinct")) {
            this.distinct = true;
        }
        findClauses(node);
        // The search for CASE runs only inside the columns node, so caseNode stays null when there
        // is none.
        findCaseNode(this.columnsNode);
        // checkFromClause either throws or returns false, so the builder is called whenever a from
        // node was found.
        if (this.checkFromClause()) {
            return null;
        }
        // Any clause missing from the statement reaches the builder as null, and resultSets
        // carries every ResultSet recorded so far.
        SelectResult result = this.builder.buildQuery(this.fromNode,
                this.columnsNode, this.whereNode, this.orderNode,
                this.limitNode, this.groupNode, this.havingNode, this.caseNode,
                this.distinct, this.resultSets);
        return result;
    }

    /**
     * Find clauses.
     * 
     * @param node
     *            the node
     */
    private void findClauses(j node) {
        if (node != null) {
            for (int i = 0; i < node.for__2(); i++) {
                // The node itself is tested inside the loop, so only a node with at least one
                // entry can be taken as a clause, and when several nodes share a clause name the
                // last one met wins.
                if (node.toString().equalsIgnoreCase("columns")) {
                    this.columnsNode = node;
                } else if (node.toString().equalsIgnoreCase("from")) {
                    this.fromNode = node;
                } else if (node.toString().equalsIgnoreCase("where")) {
                    this.whereNode = node;
                } else if (node.toString().equalsIgnoreCase("order")) {
                    this.orderNode = node;
                } else if (node.toString().equalsIgnoreCase("limit")) {
                    this.limitNode = node;
                } else if (node.toString().equalsIgnoreCase("group")) {
                    this.groupNode = node;
                } else if (node.toString().equalsIgnoreCase("having")) {
                    this.havingNode = node;
                }
                findClauses((j) node.new__2(i));
            }
        }
    }

    /**
     * Collect from nodes.
     * 
     * @param node
     *            the node
     */
    private void collectFromNodes(j node) {
        if (node != null) {
            for (int i = 0; i < node.for__2(); i++) {
                if (node.toString().equalsIgnoreCase("from")) {
                    this.fromNodes.add(node);
                }
                collectFromNodes((j) node.new__2(i));
            }
        }
    }

    /**
     * Find case node.
     * 
     * @param node
     *            the node
     */
    private void findCaseNode(j node) {
        if (node != null) {
            for (int i = 0; i < node.for__2(); i++) {
                // At a CASE node the walk stops descending, and if there are several CASE nodes
                // the last one met is kept.
                if (node.toString().equalsIgnoreCase("CASE")) {
                    this.caseNode = node;
                } else {
                    findCaseNode((j) node.new__2(i));
                }
            }
        }
    }

    /**
     * Dump tree.
     * 
     * @param node
     *            the node
     * @param pad
     *            the pad
     */
    private void dumpTree(j node, int pad) {
        if (node != null) {
            // The int argument only sets the buffer's capacity, while the loop adds the indent, so
            // pad 2 gives six spaces and each deeper level adds three more.
            StringBuffer padstr = new StringBuffer(pad);
            int limit1 = pad;
            for (int i = 0; i < limit1; ++i) {
            	padstr = padstr.append("   ");
            }
            int limit = node.for__2();
            for (int i = 0; i < limit; ++i) {
                log.logQuery(padstr.toString() + "(" + i + ") "
                        + node.new__2(i).toString());
                dumpTree((j) node.new__2(i), pad + 1);
            }
        }
    }

    /**
     * Check from clause.
     * 
     * @return true, if successful
     * 
     * @throws SQLException
     *             the SQL exception
     */
    private boolean checkFromClause() throws SQLException {
        if (this.fromNode == null) {
            System.err
                    .println("Error while parsing the query. Please check the query!");
            throw new SQLException(
                    "Error while parsing the query. Please check the query!");
        }
        return false;
    }

    /**
     * Check parse errors.
     * 
     * @param node
     *            the node
     * 
     * @throws SQLException
     *             the SQL exception
     */
    private void checkParseErrors(j node) throws SQLException {
    
    	if (node!=null) {
    	
    		// Error markers are recognised by the start of a node's text, and the message keeps
    		// that text up to and including its last ], or is empty if the text has no ].
    		if (node.toString().startsWith("<unexpected: [@") || node.toString().startsWith("<mismatched token:")) {
				String error = node.toString().substring(0,node.toString().lastIndexOf("]")+1);
    			System.err.println("Parsing error near: " + error);
    			throw new SQLException("Parsing error near: " + error);
    		}
    	
    		int limit = node.for__2();
    		for (int i = 0; i < limit; ++i) {
    			checkParseErrors((j) node.new__2(i));
    		}
    		
    	} else  {
    		// A null root, or a null entry anywhere in the tree, also stops parsing.
    		throw new SQLException("Error while parsing SQL");
    	}
    	
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.jdbc.sql.translate.SqlTranslator#setResult(java.lang.String, com.zaldetra.arsys.jdbc.core.ResultSet)
     */
    @Override
    public void setResult(String responseKey, ResultSet result) {
        // A second call with the same key replaces the earlier ResultSet, and the walk does
        // nothing once getHandle has cleared selectNode.
        resultSets.put(responseKey, result);
        attachResultSets(selectNode);
    }

    /**
     * Attach result sets.
     * 
     * @param node
     *            the node
     */
    private void attachResultSets(j node) {
        if (node != null) {
            for (int i = 0; i < node.for__2(); i++) {
                if (node.toString().equalsIgnoreCase("SELECT")) {
                    Iterator it = resultSets.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry pair = (Map.Entry) it.next();
                        // Every SELECT node that has entries compares its byte_() text with each
                        // recorded key, ignoring case.
                        if (node.byte_().equalsIgnoreCase(
                                (String) pair.getKey())) {
                            // For the first key that matches, for_(k) is called for each k below
                            // for__2() and goto_ is set to a new r, and break skips the remaining
                            // keys for this node.
                            for (int k = 0; k < node.for__2(); k++) {
                                node.for_(k);
                            }
                            node
                                    .goto_ = new r(1,
                                    (String) pair.getKey());
                            break;
                        }
                    }

                }
                attachResultSets((j) node.new__2(i));
            }
        }
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.jdbc.sql.translate.SqlTranslator#toQueryString(java.lang.Object)
     */
    @Override
    public String toQueryString(Object thisHandle) {

        // The argument has to be a j, such as one returned by getHandle, or the cast fails.
        String returnString = ((j) thisHandle).byte_();

        return returnString;

    }

}
