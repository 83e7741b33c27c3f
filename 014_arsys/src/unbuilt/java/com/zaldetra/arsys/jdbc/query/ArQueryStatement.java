/*
 * Runs one SQL SELECT against the AR System server and turns the answer into a ResultSet.
 * executeQuery first rewrites the SQL text: it pulls out a TOP clause, normalizes and checks the
 * text outside quoted literals, URL-encodes each literal as UTF-16, and adds a trailing limit
 * clause. It then asks the SelectExtractor's translator for the form names, loads their fields
 * into the cache through ArApiClient, and takes each statement object from the translator. Each
 * object goes through QueryBuilder and executeSelect to QueryResultSetBuilder, and the result is
 * stored back in the translator under the object's key. The SelectExtractor session and the
 * ArApiClient are shared by every step, so the form cache must be filled before the statements are
 * built.
 */
package com.zaldetra.arsys.jdbc.query;

import com.zaldetra.arsys.jdbc.connection.ArConnection;
import com.zaldetra.arsys.jdbc.core.ResultSet;
import com.zaldetra.arsys.jdbc.logging.DriverLog;
import com.zaldetra.arsys.jdbc.e.query.QueryFilter;
import com.zaldetra.arsys.jdbc.e.query.QueryJoin;
import com.zaldetra.arsys.jdbc.e.query.QueryNode;
import com.zaldetra.arsys.jdbc.e.query.QueryOrder;
import com.zaldetra.arsys.jdbc.query.metadata.ResultMetadata;
import com.zaldetra.arsys.jdbc.query.result.EmptyMetadata;
import com.zaldetra.arsys.jdbc.query.result.EmptyResult;
import com.zaldetra.arsys.jdbc.query.result.EmptyRowSet;
import com.zaldetra.arsys.jdbc.query.result.QueryState;
import com.zaldetra.arsys.jdbc.model.results.rows.EntryResult;
import com.zaldetra.arsys.jdbc.model.results.rows.FieldResult;
import com.zaldetra.arsys.jdbc.model.results.rows.FormResult;
import com.zaldetra.arsys.jdbc.e.results.rows.RowList;
import com.zaldetra.arsys.jdbc.sql.translate.SelectExtractor;
import com.zaldetra.arsys.jdbc.result.QueryResultSetBuilder;
import com.zaldetra.arsys.jdbc.query.translate.ColumnTranslator;
import com.zaldetra.arsys.jdbc.query.translate.QueryBuilder;
import com.zaldetra.arsys.jdbc.query.translate.TableTranslator;
import com.zaldetra.arsys.jdbc.query.translate.ViewTranslator;
import com.zaldetra.arsys.query.result.SelectQuery;
import com.zaldetra.arsys.query.result.SelectResult;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A statement whose methods {@linkplain #executeQuery(String)}
 * and {@linkplain #executeUpdate(String)}
 * accept just the SQL query as an input
 * parameter.
 */
public class ArQueryStatement {
    /** Logger for our Java ARAPI Statement. */
    private final DriverLog                             logger = DriverLog.getInstance(getClass());
    /**
     * Built in the constructor, so creating a statement loads the classic-mode form name map when
     * that mode is active.
     */
    private final ArApiClient                    arClient;
    /**
     * Chunk size passed to ArApiClient.executeSelect for every fetch this statement makes.
     */
    private final int                                   chunkSize;
    private SelectExtractor session = new SelectExtractor();

    /**
     * Create around an open connection with the JDBC server.
     *
     * @param connection The open connection to the JDBC server.
     * @param chunkSize The chunk size used when fetching entries.
     * @throws SQLException Thrown if the AR API client cannot be created.
     */
    public ArQueryStatement(final ArConnection connection, final int chunkSize) throws SQLException {
        this.session = new SelectExtractor();
        this.arClient = new ArApiClient(connection);
        this.chunkSize = chunkSize;
    }

    /**
     * Execute the query with the given SQL statement.
     *
     * @param sql The select statement to perform.
     * @return The results in a {@link ResultSet} object.
     * @throws SQLException
     */
    public ResultSet executeQuery(final String sql) throws SQLException {
        long startTimeMillis = System.currentTimeMillis();
        ResultSet currentResultSet = null;

        logger.logQuery("************************************************************************");
        logger.logQuery("Incoming query: " + sql);

        startTimeMillis = System.currentTimeMillis();
        String query    = preprocessQuery(sql);
        long endTimeMillis = System.currentTimeMillis();
        long elapsedTime = endTimeMillis - startTimeMillis;

        logger.logQuery("Preprocessed query: " + query);

        startTimeMillis = System.currentTimeMillis();
        List formNames     = resolveForms(query);
        endTimeMillis   = System.currentTimeMillis();
        elapsedTime     = endTimeMillis - startTimeMillis;

        startTimeMillis = System.currentTimeMillis();

        // Fields must be cached before translation, because QueryBuilder receives the same client
        // and the client's field lookups read the registry.
        this.arClient.loadFormFieldsInCache(formNames);

        endTimeMillis   = System.currentTimeMillis();
        elapsedTime     = endTimeMillis - startTimeMillis;
        logger.logQuery("Time taken(ms) by AR API to fetch Forms: " + elapsedTime);

        startTimeMillis = System.currentTimeMillis();
        Object sqlObject;
        // The translator hands out statement objects until it returns null; each result is cached
        // under its key. Only the last ResultSet is returned, and it stays null if the translator
        // yields nothing.
        while ((sqlObject = nextObject()) != null) {
            currentResultSet = toResultSet(sqlObject);
            cacheResult(getObjectKey(sqlObject), currentResultSet);
        }

        endTimeMillis   = System.currentTimeMillis();
        elapsedTime     = endTimeMillis - startTimeMillis;

        endTimeMillis = System.currentTimeMillis();
        elapsedTime = endTimeMillis - startTimeMillis;
        return currentResultSet;
    }

    private String getObjectKey(Object object) {
        return this.session.getTranslator().keyOf(object);
    }

    private Object nextObject() {
        return this.session.getTranslator().next();
    }

    private String identity(String value) {
        return value;
    }

    private ResultSet toResultSet(final Object sqlObject) throws SQLException {
        long startTimeMillis = System.currentTimeMillis();
        // The translator's result is cast to SelectQuery, so anything else it returns fails here
        // with a ClassCastException.
        SelectQuery selectQuery = (SelectQuery) toQueryObject(sqlObject);
        long endTimeMillis = System.currentTimeMillis();
        long elapsedTime = endTimeMillis - startTimeMillis;

        startTimeMillis = System.currentTimeMillis();
        QueryNode queryNode       = buildQuery(selectQuery);
        endTimeMillis   = System.currentTimeMillis();
        elapsedTime     = endTimeMillis - startTimeMillis;

        startTimeMillis = System.currentTimeMillis();
        // The QueryNode is passed on as the QueryState that executeSelect reads its offset, limit
        // and flags from.
        RowList rowList    = fetchQueryEntries(queryNode, chunkSize);
        endTimeMillis   = System.currentTimeMillis();
        elapsedTime     = endTimeMillis - startTimeMillis;
        logger.logQuery("Time taken(ms) by AR API to fetch query result: " + elapsedTime);

        startTimeMillis = System.currentTimeMillis();
        ResultSet queryResultSet = buildResultSet(queryNode, rowList);
        endTimeMillis   = System.currentTimeMillis();
        elapsedTime     = endTimeMillis - startTimeMillis;

        return queryResultSet;
    };

    private void cacheResult(final String sqlObjectString, final ResultSet rs) {
        this.session.getTranslator().putResult(sqlObjectString, rs);
    }

    private List resolveForms(final String query) throws SQLException {
        return this.session.getTranslator().getFormNames(query);
    }

    private String preprocessQuery(final String origSql) throws SQLException {
        int endVal;
        tokenize(origSql);
        final List strList = new ArrayList();
        String sql  = origSql;

        final AtomicInteger limit = new AtomicInteger(0);
        final StringBuffer buf;

        // With quotes present, the text is split so that only SQL outside literals is normalized
        // and validated; literal content is kept and only encoded.
        if (origSql.indexOf("'") >= 0) {
            // TOP is removed before the scan, so every index below refers to the text without it.
            // TOP is only looked for in the text before the first literal.
            final int firstQuote = origSql.indexOf("'");
            // Example: "SELECT TOP 5 a FROM f WHERE b = 'x'" becomes "SELECT a FROM f WHERE b =
            // 'x'" with the limit set to 5.
            sql = extractTopLimit(limit, origSql.substring(0, firstQuote)) + origSql.substring(firstQuote);
            buf = new StringBuffer();

            int quoteStartIndex     = 0;
            int quoteEndIndex       = -1;
            boolean withinQuote     = false;

            for (int i = 0; i < sql.length(); i++) {
                final char c = sql.charAt(i);
                if (!withinQuote && c == '\'') {
                    withinQuote     = true;
                    endVal     = i;

                    // strList alternates: even slots hold the text before a literal and odd slots
                    // hold the literal's content without its quotes.
                    strList.add(sql.substring(quoteEndIndex + 1, endVal));

                    quoteStartIndex = i + 1;
                } else if (withinQuote && c == '\'') {
                    // handle the case the quote is escaped
                    if (i < sql.length() - 1 && sql.charAt(i + 1) == '\'') {
                        // A doubled quote inside a literal is skipped as one escaped quote, so
                        // 'it''s' stays one literal whose content is it''s.
                        i++;
                    }
                    else {
                        withinQuote     = false;
                        quoteEndIndex   = i;
                        strList.add(sql.substring(quoteStartIndex, quoteEndIndex));
                    }
                }
            }

            logger.logQuery("Tokens: " + strList);
            // An odd token count means the last literal was opened but never closed.
            if (strList.size() % 2 != 0) {
                logger.logQuery("Unclosed quotes found in: " + buf);
                throw new SQLException("Query could not be parsed. Unclosed quotes found.");
            }

            for (int count = 0; count < strList.size(); count += 2) {
                final String query = normalizeSql((String) strList.get(count));
                validateQuery(query);
                // For WHERE b = 'x' AND c = 'y', the pairs are ("... WHERE b = ", "x") and (" AND
                // c = ", "y"); each literal is encoded and put back inside single quotes.
                buf.append(query).append("'" + urlEncodeLiteral((String) strList.get(count + 1)) + "'");
            }

            if (quoteStartIndex < sql.length()) {
                // The text after the last closing quote is not a token, so it is normalized,
                // checked and appended here.
                final String tail = normalizeSql(sql.substring(quoteEndIndex + 1, sql.length()));
                validateQuery(tail);
                buf.append(tail);
            }
        } else {
            sql = extractTopLimit(limit, origSql);
            // Without quotes the whole text is checked after normalisation.
            sql = normalizeSql(sql);
            validateQuery(sql);

            buf = new StringBuffer(sql);
        }

        // Handle TOP statement
        if (limit.get() != 0) {
            // The limit is appended after all rewriting, so "SELECT TOP 10 a FROM f" ends as
            // "SELECT a FROM f limit 10".
            buf.append(" limit " + limit);
        }

        return buf.toString();
    }

    private void tokenize(String origSql) {
        String sqlCopy  = origSql.toUpperCase();
        String[] tokens = sqlCopy.split("\\w");
    }

    private String extractTopLimit(AtomicInteger limitVal, String query) throws SQLException {
        final int topStartIndex = query.toUpperCase().indexOf(" TOP ");
        final String topKeyword = " TOP ";
        // The keyword is only found with a space before it at an index above zero, so TOP at the
        // very start of the text is not taken.
        if (topStartIndex > 0) {
            // The search for the closing space starts one character after the keyword, so the
            // limit has at least one character. In "SELECT TOP 10 a" the keyword is at 6, the
            // search starts at 12 and finds the space at 13, which gives limitStr "10".
            final int topEndIndex = query.indexOf(" ", topStartIndex + topKeyword.length() + 1);
            final String limitStr = query.substring(topStartIndex + topKeyword.length(), topEndIndex);

            try {
                limitVal.set(Integer.parseInt(limitStr));
            }
            catch (NumberFormatException nfe) {
                throw new SQLException("Invalid syntax near " + limitStr);
            }

            final String subQ1 = query.substring(0, query.toUpperCase().indexOf(" TOP "));

            // Joins the text before " TOP " to the text from the space after the number, so one
            // space remains between the parts.
            final String subQ2 = query.substring(topEndIndex, query.length());
            query = subQ1 + subQ2;
        }

        return query;
    }

    private void validateQuery(String query) throws SQLException {
        // Fail on full joins and subqueries
        if (query.toUpperCase().contains("FULL JOIN")) {
            throw new SQLException("FULL JOIN not supported");
        }

        if (query.toUpperCase().contains("(SELECT") || query.toUpperCase().contains("( SELECT")) {
            throw new SQLException("Subqueries not supported");
        }
    }

    private String urlEncodeLiteral(String sqlLiteral) {
        try {
            // Escaped doubled quotes are turned back into single quotes before encoding, so the
            // encoded value holds the literal's real text.
            sqlLiteral = sqlLiteral.replaceAll("''", "'");
            sqlLiteral = URLEncoder.encode(sqlLiteral, "UTF-16");
        }
        catch (UnsupportedEncodingException e) {
            System.err.println(e);
        }

        return sqlLiteral;
    }

    private String normalizeSql(String query) {
        // Whitespace is collapsed first, so the space-based patterns below also match across tabs
        // and line breaks.
        query = query.replaceAll("\\s+", " ");

        // Remove OUTER keyword
        query = query.replaceAll("(?i) OUTER", "");

        // IS NOT is replaced before IS; in the other order, "x IS NOT NULL" would become "x = NOT
        // NULL" instead of "x <> NULL".
        query = query.replaceAll("(?i) IS NOT ", " <> ");
        query = query.replaceAll("(?i) IS ", " = ");

        // Replace double quotes with back ticks
        query = query.replaceAll("\"", "`");

        query   = query.replaceAll("!=", "<>");

        // Remove catalog and schema name prefixes
        String catalogName  = "`AR System Catalog`";
        String schemaName   = "`AR System Schema`";
        String quotedCatalogName = "\"AR System Catalog\"";
        String quotedSchemaName  = "\"AR System Schema\"";
        // The combined catalog and schema prefix is removed before either part on its own.
        // Removing the catalog first would leave the schema prefix, which the later schema pattern
        // still strips.
        query               = query.replaceAll(catalogName + "." + schemaName + ".", "");
        query               = query.replaceAll(quotedCatalogName + "." + quotedSchemaName + ".", "");

        query = query.replaceAll(catalogName + ".", "");
        query = query.replaceAll(quotedCatalogName + ".", "");

        query = query.replaceAll(schemaName + ".", "");
        query = query.replaceAll(quotedSchemaName + ".", "");

        return query;
    }

    public int executeUpdate(String s) throws SQLException, IOException {
        return 0;
    }

    private SelectResult toQueryObject(Object sqlObject) throws SQLException {
        return this.session.getTranslator().toStatement(sqlObject);
    }

    private QueryNode buildQuery(SelectQuery sqlObject) throws SQLException {
        return new QueryBuilder(this.arClient).translate(sqlObject);
    }

    private QueryFilter toFieldDefs(SelectResult select) {
        return new ColumnTranslator().translate(select);
    }

    private QueryJoin toFormDefs(SelectResult select) {
        return new TableTranslator().translate(select);
    }

    private QueryOrder fetchRowIds(SelectResult select) {
        return new ViewTranslator().translate(select);
    }

    private EntryResult fetchEntries(final QueryJoin formReq) throws SQLException, IOException {
        return this.arClient.toEntryResult((EmptyMetadata) formReq);
    }

    private FieldResult fetchFormDefs(final QueryFilter fieldReq) throws SQLException, IOException {
        return this.arClient.toFieldResult((EmptyResult) fieldReq);
    }

    private FormResult fetchFieldDefs(final QueryOrder keysReq) throws SQLException, IOException {
        return this.arClient.toFormResult((EmptyRowSet) keysReq);
    }

    private RowList fetchQueryEntries(final ResultMetadata ctx, final int chunkSize) throws SQLException {
        // Passes the statement's chunkSize field to the client and casts the node to the
        // QueryState that executeSelect needs.
        return arClient.executeSelect((QueryState) ctx, this.chunkSize);
    }

    private ResultSet buildResultSet(final QueryNode ctx, final RowList result) throws SQLException {
        // The builder also receives the client, so it can look up field details while it builds
        // columns.
        return new QueryResultSetBuilder().build(ctx, result, this.arClient);
    }

    private int countRows(final QueryJoin cond, final EntryResult entries) {
        return new QueryResultSetBuilder().visitCondition(cond, entries);
    }

    private int countFields(final QueryOrder keys, final FormResult fields) {
        return new QueryResultSetBuilder().visitSource(keys, fields);
    }

    private int countForms(final QueryFilter qualifiers, final FieldResult forms) {
        return new QueryResultSetBuilder().visitOrder(qualifiers, forms);
    }

}
