/*
 * Turns a SQL SELECT string into calls against an AR server and returns a JDBC-style ResultSet.
 * processSelectQuery first normalises the text in preProcessQuery: it splits out quoted literals,
 * rewrites keywords and turns TOP n into a trailing limit. It then gets the form names from the
 * external parser's sub-query split, loads those forms' fields through the client, and runs the
 * sub-queries one at a time. Each sub-query is parsed, built into an AR select query, executed
 * through the shared ARAPIClient with the configured fetch size, converted to a ResultSet and
 * stored back in the parser under its string form. Private helpers of the same shape wrap the
 * insert, update and delete builders, API calls and converters.
 */
package com.zaldetra.arsys.jdbc.framework;

import com.zaldetra.arsys.jdbc.arcore.ARConnection;
import com.zaldetra.arsys.jdbc.core.ResultSet;
import com.zaldetra.arsys.jdbc.framework.convertors.ARResult2SQLResultSet;
import com.zaldetra.arsys.jdbc.framework.querybuilders.ARDeleteAPIQueryBuilder;
import com.zaldetra.arsys.jdbc.framework.querybuilders.ARInsertAPIQueryBuilder;
import com.zaldetra.arsys.jdbc.framework.querybuilders.ARSelectAPIQueryBuilder;
import com.zaldetra.arsys.jdbc.framework.querybuilders.ARUpdateAPIQueryBuilder;
import com.zaldetra.arsys.jdbc.logger.ARJDBCLogger;
import com.zaldetra.arsys.jdbc.model.parser.ARSqlParser;
import com.zaldetra.arsys.jdbc.model.query.IARDeleteQuery;
import com.zaldetra.arsys.jdbc.model.query.IARInsertQuery;
import com.zaldetra.arsys.jdbc.model.query.IARSelectQuery;
import com.zaldetra.arsys.jdbc.model.query.IARUpdateQuery;
import com.zaldetra.arsys.jdbc.model.query.base.IARQuery;
import com.zaldetra.arsys.jdbc.model.query.impl.ARDeleteQuery;
import com.zaldetra.arsys.jdbc.model.query.impl.ARInsertQuery;
import com.zaldetra.arsys.jdbc.model.query.impl.ARSelectQuery;
import com.zaldetra.arsys.jdbc.model.query.impl.ARUpdateQuery;
import com.zaldetra.arsys.jdbc.model.result.impl.ARDeleteResult;
import com.zaldetra.arsys.jdbc.model.result.impl.ARInsertResult;
import com.zaldetra.arsys.jdbc.model.result.impl.ARSelectResult;
import com.zaldetra.arsys.jdbc.model.result.impl.ARUpdateResult;
import com.zaldetra.arsys.sql.parser.model.query.IQuery;
import com.zaldetra.arsys.sql.parser.model.query.SelectQuery;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ARJDBCQueryManager {

	private ARJDBCLogger logger = ARJDBCLogger.getLogger(this.getClass());
	/**
	 * One client built from the connection and shared by the form-field cache load, the select
	 * builder, query execution and result conversion.
	 */
	private ARAPIClient arClient;
	/**
	 * Passed unchanged to every executeSelect call.
	 */
	private int fetchSize;
	private ARSqlParser asp = new ARSqlParser();

	public ARJDBCQueryManager(ARConnection arCon, int fetchSize) throws SQLException {
		this.asp = new ARSqlParser();
		arClient = new ARAPIClient(arCon);
		this.fetchSize = fetchSize;
	}

	/**
	 * Processes a Select query on a Form in AR Server :
	 * <ul>
	 * <li>Processes sub queries in the select query (if any).</li>
	 * <li>Processes the main query.</li>
	 * </ul>
	 *
	 * @param userQuery
	 *            The select query fired by the user.
	 * @return ResultSet SQL result set (Suitable form required by java.sql API).
	 */
	public ResultSet processSelectQuery(String userQuery) throws SQLException
	{
		long timeStart = System.currentTimeMillis();

		ResultSet rs = null;

		logger.logQuery("************************************************************************");
		logger.logQuery("Incoming query: " + userQuery);

		long timeBefore = System.currentTimeMillis();
		String preprocessedQuery = preProcessQuery(userQuery);
		long timeAfter = System.currentTimeMillis();
		logger.logQuery("Preprocessed query: " + preprocessedQuery);

		long timeBefore1 = System.currentTimeMillis();
		// Returns the form names used across all sub-queries, so their fields are loaded in one
		// call before any sub-query is executed.
		List<String> globalFormNamesList = parseSubQueries(preprocessedQuery);
		long timeAfter1 = System.currentTimeMillis();

		long timeBefore3 = System.currentTimeMillis();
		arClient.loadFormFieldsInCache(globalFormNamesList);
		long timeAfter3 = System.currentTimeMillis();
		logger.logQuery("Time taken(ms) by AR API to fetch Forms: " + (timeAfter3-timeBefore3));

		long timeBefore2 = System.currentTimeMillis();

		// Runs sub-queries in the order the parser hands them out until it returns null. Each
		// result is stored back under the query's string form. Only the last ResultSet is
		// returned, and if the parser yields no sub-query, rs stays null and null is returned.
		while(true) {
			Object nextSubQuery = getNextSubQuery();
			if (nextSubQuery==null) {
				break;
			}
			rs = executeQuery(nextSubQuery);
			storeBackResult(convertQueryToString(nextSubQuery), rs);
		}

		long timeAfter2 = System.currentTimeMillis();

		long timeEnd = System.currentTimeMillis();

		return rs;
	}

	private String convertQueryToString(Object nextSubQuery) {
		return asp.getExternalParser().query2String(nextSubQuery);
	}

	private Object getNextSubQuery() {
		return asp.getExternalParser().getNextSubQuery();
	}

	@SuppressWarnings("all")
	private String validateSubQuery(String preprocessedInnerMostSubQuery) {
		return preprocessedInnerMostSubQuery;
	}

	private ResultSet executeQuery(Object currentQuery) throws SQLException
	{
		long timeStart = System.currentTimeMillis();

		// Parse subquery string
		long timeBefore = System.currentTimeMillis();
		// The cast assumes every sub-query parses to a SelectQuery; any other IQuery type fails
		// here with a ClassCastException.
		SelectQuery sQuery = (SelectQuery) parseQuery(currentQuery);
		long timeAfter = System.currentTimeMillis();

		// Build ARSelectQuery from form SelectQuery object
		long timeBefore1 = System.currentTimeMillis();
		IARSelectQuery arSelectQuery = buildARSelectQueryForAPI(sQuery);
		long timeAfter1 = System.currentTimeMillis();

		// Call AR API for fetching result
		long timeBefore2 = System.currentTimeMillis();
		ARSelectResult arResult = callARAPIForSelect(arSelectQuery, fetchSize);
		long timeAfter2 = System.currentTimeMillis();
		logger.logQuery("Time taken(ms) by AR API to fetch query result: " + (timeAfter2-timeBefore2));

		// Create result set
		long timeBefore3 = System.currentTimeMillis();
		ResultSet rs = createResultSetForSelect(arSelectQuery, arResult);
		long timeAfter3 = System.currentTimeMillis();

		long timeEnd = System.currentTimeMillis();
		return rs;
	}

	private void storeBackResult(String nextSubQuery, ResultSet rs) {
		this.asp.getExternalParser().storeResultSet(nextSubQuery, rs);
	}

	private List<String> parseSubQueries(String currentQuery) throws SQLException {
		return this.asp.getExternalParser().parseSubQueries(currentQuery);
	}

	/**
	 * Splits the query into alternating non-literal and literal tokens, so keyword rewriting and
	 * the unsupported-construct checks touch only SQL text while literals are unescaped and
	 * encoded. Example: select a from F where b = 'x''y' and c='z' gives tokens [select a from F
	 * where b = , x''y, and c=, z] and an empty tail.
	 */
	private String preProcessQuery(String userQuery) throws SQLException{

		/* Tokens are to accomodate strings in queries
		 * We intersperse a string within two tokens as : `token1`'string'`token2`
		 */
		ArrayList<String> queryTokens = new ArrayList<String>();

		StringBuffer ppQueryBldr;
		AtomicInteger topValue = new AtomicInteger(0);
		if(userQuery.indexOf("'")>=0)
		{
			// TOP is only looked for in the text before the first literal.
			int firstQuote = userQuery.indexOf("'");
			// TOP is removed before tokenising, so all quote positions below refer to the
			// rewritten string.
			userQuery = handleTop(topValue,userQuery.substring(0,firstQuote)) + userQuery.substring(firstQuote);
			ppQueryBldr = new StringBuffer();
			int startQuote = 0;
			int endQuote = -1;
			boolean started = false;

			// Tokenise by strings and non-strings
			for(int i=0;i<userQuery.length();i++)
			{
				char c = userQuery.charAt(i);
				// At an opening quote, the text since the previous closing quote becomes a
				// non-literal token. endQuote starts at -1, so the first token starts at index 0.
				if(!started && c=='\'')
				{
					started = true;
					queryTokens.add(userQuery.substring(endQuote+1,i));
					startQuote = i+1;
				}
				else if(started && c=='\'')
				{
					// A doubled quote inside a literal is stepped over as an escaped quote, so
					// 'it''s' stays one literal instead of closing at the first quote.
					if(i < userQuery.length()-1 && userQuery.charAt((i+1))=='\'')
						//escape with two continuous quotes
						i++;
					else
					{
						started = false;
						endQuote = i;
						queryTokens.add(userQuery.substring(startQuote,i));
					}
				}
			}
			logger.logQuery("Tokens: "+queryTokens);
			// Tokens alternate non-literal then literal, so every closed literal leaves an even
			// count; an odd count means the last literal never closed.
			if(queryTokens.size()%2!=0)
			{
				logger.logQuery("Unclosed quotes found in: "+userQuery);
				throw new SQLException("Query could not be parsed. Unclosed quotes found.");
			}
			else
			{
				for(int i=0;i<queryTokens.size();i+=2)
				{
					String tkn = queryTokens.get(i);
					tkn = replaceInTokenForNonValuePart(tkn);
					checkForInvalidConstruct(tkn);

					// Even indexes hold SQL text and odd indexes hold literals; each literal is
					// re-wrapped in single quotes after encoding.
					ppQueryBldr.append(tkn).append("'"+ replaceInTokenForValuePart(queryTokens.get(i+1)) +"'");
				}
				// Appends the SQL after the last closing quote. When the query ends with a quote,
				// endQuote+1 equals the length and an empty tail is appended.
				if(startQuote<userQuery.length())
				{
					//append last part after the string
					String endPart = replaceInTokenForNonValuePart(userQuery.substring(endQuote+1, userQuery.length()));
					checkForInvalidConstruct(endPart);
					ppQueryBldr.append(endPart);
				}
			}

		}
		else
		{
			userQuery = handleTop(topValue,userQuery);
			userQuery = replaceInTokenForNonValuePart(userQuery);
			checkForInvalidConstruct(userQuery);
			ppQueryBldr = new StringBuffer(userQuery);
		}
		// A TOP of 0 cannot be told apart from no TOP, so no limit is added for it. For select top
		// 10 name from F the result is select name from F limit 10.
		if(topValue.get()!=0)
			ppQueryBldr.append(" limit "+topValue);
		return ppQueryBldr.toString();
	}

	/**
	 * Finds " TOP " case-insensitively, reads the number up to the next space, stores it in the
	 * caller's AtomicInteger and cuts " TOP n" out. Trace for select top 10 name from F: topPos is
	 * 6, the digits run from 11 to the space at 13, giving 10, and the result is select name from
	 * F. The space search starts one character past the number's start, so the number has at least
	 * one character. A match at index 0 is ignored.
	 */
	private String handleTop(AtomicInteger topValue,String userQuery) throws SQLException {
		//query like "select top 10 name from HPD:Help Desk"
		int topPos = userQuery.toUpperCase().indexOf(" TOP ");
		if(topPos>0)
		{
			int nextSpace = userQuery.indexOf(" ",topPos+" TOP ".length()+1);
			String sTopValue = userQuery.substring(topPos+" TOP ".length(),nextSpace);

			try
			{
				topValue.set(Integer.parseInt(sTopValue));
			}
			catch (NumberFormatException nfe)
			{
				// Any value that is not an int, such as TOP x, becomes an SQLException.
				throw new SQLException("Invalid syntax near "+sTopValue);
			}

			String beforeTopClause = userQuery.substring(0,userQuery.toUpperCase().indexOf(" TOP "));
			String afterTopClause = userQuery.substring(nextSpace,userQuery.length());
			userQuery = beforeTopClause + afterTopClause;
		}
		return userQuery;
	}

	/**
	 * Plain substring checks on upper-cased text, with (SELECT matched with or without one space.
	 * Callers pass only non-literal parts, so a literal such as 'full join' does not trigger them.
	 */
	private void checkForInvalidConstruct(String tkn) throws SQLException {
		if(tkn.toUpperCase().contains("FULL JOIN"))
			throw new SQLException("FULL JOIN not supported");
		//if subquery
		if(tkn.toUpperCase().contains("(SELECT") || tkn.toUpperCase().contains("( SELECT"))
		{
			throw new SQLException("Subqueries not supported");
		}
	}

	/**
	 * Turns doubled quotes back into single quotes, then URL-encodes the literal as UTF-16. If the
	 * encoding is rejected, the error is printed and the unescaped, unencoded text is returned.
	 */
	private String replaceInTokenForValuePart(String tkn) {
		try
		{
			tkn = tkn.replaceAll("''", "'");
			tkn = URLEncoder.encode(tkn,"UTF-16");
		}
		catch (UnsupportedEncodingException uee)
		{
			System.err.println(uee);
		}
		return tkn;
	}

	private String replaceInTokenForNonValuePart(String tkn)
	{
		// Order matters. Whitespace is collapsed first, so single-space patterns like " OUTER"
		// also match across line breaks. " IS NOT " is replaced before " IS ", so a IS NOT NULL
		// becomes a <> NULL rather than a = NOT NULL. The catalog-plus-schema prefix is stripped
		// before the single-prefix forms. All patterns are regular expressions.
		tkn = tkn.replaceAll("\\s+", " ")
				.replaceAll("(?i) OUTER","") //remove "outer" from left outer join etc
				.replaceAll("(?i) IS NOT "," <> ")
				.replaceAll("(?i) IS "," = ")
				.replaceAll("\"", "`")
				.replaceAll("!=", "<>")
				.replaceAll("`AR System Catalog`.`AR System Schema`.","")
				.replaceAll("\"AR System Catalog\".\"AR System Schema\".","")
				.replaceAll("`AR System Catalog`.","")
				.replaceAll("\"AR System Catalog\".","")
				.replaceAll("`AR System Schema`.","")
				.replaceAll("\"AR System Schema\".","");
		return tkn;
	}

	// ************************** Helper functions ***************************

	// TODO implement
	public int processInsUpdDelQuery(String userQuery) throws SQLException, IOException {
		return 0;
	}

	/**
	 *
	 * Parse string query using 3rd party parser
	 *
	 * @param userQuery
	 * @return
	 */
	private IQuery parseQuery(Object userQuery) throws SQLException
	{
		IQuery subQueryList = asp.getExternalParser().parseQuery(userQuery);
		return subQueryList;
	}

	private IARSelectQuery buildARSelectQueryForAPI(SelectQuery sq) throws SQLException
	{
		// Only the select builder receives the client; the insert, update and delete builders are
		// created without one.
		ARSelectAPIQueryBuilder arsaqb = new ARSelectAPIQueryBuilder(arClient);
		return arsaqb.getARSelectQuery(sq);
	}

	private IARInsertQuery buildARInsertQueryForAPI(IQuery iq)
	{
		ARInsertAPIQueryBuilder ariqb = new ARInsertAPIQueryBuilder();
		return ariqb.getARInsertQuery(iq);
	}

	private IARDeleteQuery buildARDeleteQueryForAPI(IQuery dq)
	{
		ARDeleteAPIQueryBuilder ardqb = new ARDeleteAPIQueryBuilder();
		return ardqb.getARInsertQuery(dq);
	}

	private IARUpdateQuery buildARUpdateQueryForAPI(IQuery uq)
	{
		ARUpdateAPIQueryBuilder aruqb = new ARUpdateAPIQueryBuilder();
		return aruqb.getARUpdateQuery(uq);
	}

	private ARSelectResult callARAPIForSelect(IARQuery arQuery, int fetchSize) throws SQLException
	{
		// The cast assumes the builder returned an ARSelectQuery implementation of IARSelectQuery.
		ARSelectResult arResult = this.arClient.executeSelect((ARSelectQuery) arQuery, fetchSize);
		return arResult;
	}

	private ARDeleteResult callARAPIForDelete(IARDeleteQuery arQuery) throws SQLException, IOException
	{
		ARDeleteResult arResult = this.arClient.executeDelete((ARDeleteQuery) arQuery);
		return arResult;
	}

	private ARInsertResult callARAPIForInsert(IARInsertQuery arQuery) throws SQLException, IOException
	{
		ARInsertResult arResult = this.arClient.executeInsert((ARInsertQuery) arQuery);
		return arResult;
	}

	private ARUpdateResult callARAPIForUpdate(IARUpdateQuery arQuery) throws SQLException, IOException
	{
		ARUpdateResult arResult = this.arClient.executeUpdate((ARUpdateQuery) arQuery);
		return arResult;
	}

	private ResultSet createResultSetForSelect(IARSelectQuery query,ARSelectResult arSelectResult) throws SQLException
	{
		// The select conversion also receives the shared client, unlike the insert, update and
		// delete conversions, which return the converter's int directly.
		ARResult2SQLResultSet arr2sqlr = new ARResult2SQLResultSet();
		return arr2sqlr.createResultSetForSelect(query, arSelectResult, this.arClient);
	}

	private int createResultSetForDelete(IARDeleteQuery arDeleteQuery,ARDeleteResult arResult)
	{
		ARResult2SQLResultSet arr2sqlr = new ARResult2SQLResultSet();
		return arr2sqlr.createResultSetForDelete(arDeleteQuery, arResult);
	}

	private int createResultSetForUpdate(IARUpdateQuery arUpdateQuery,ARUpdateResult arResult)
	{
		ARResult2SQLResultSet arr2sqlr = new ARResult2SQLResultSet();
		return arr2sqlr.createResultSetForUpdate(arUpdateQuery, arResult);
	}

	private int createResultSetForInsert(IARInsertQuery arInsertQuery,ARInsertResult arResult)
	{
		ARResult2SQLResultSet arr2sqlr = new ARResult2SQLResultSet();
		return arr2sqlr.createResultSetForInsert(arInsertQuery, arResult);
	}
}
