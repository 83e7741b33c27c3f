/*
 * Turns search input into Lucene queries and filters. Per-field keywords go through createQuery.
 * Should, must and must-not text across schemas goes through the public createGlobalQuery. Boolean
 * filter text made of quoted field/value constraints goes through createGlobalFilter and
 * syntaxGlobalQuery. Free text reaches buildQuery, which chooses a builder from the commas, " OR
 * ", CJK characters, '%' wildcards, quotes and spaces it finds, then asks the shared FTSAnalyzer
 * for terms and maps the field to a suffixed name. Boolean text is split by tokenize and
 * getNextToken into plain, parenthesized and operator tokens, each tagged with a
 * BooleanClause.Occur, and parenthesized groups are parsed recursively.
 */
package com.zaldetra.arsys.fts.impl.lucene.query;

import com.zaldetra.arsys.fts.FTSService;
import com.zaldetra.arsys.fts.FTSServiceException;
import com.zaldetra.arsys.fts.impl.lucene.LuceneFTSService;
import com.zaldetra.arsys.fts.impl.lucene.analyzers.FTSAnalyzer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.ConstantScoreQuery;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.QueryWrapperFilter;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TermsFilter;
import org.apache.lucene.search.WildcardQuery;

public class FTSQueryParser {
    private FTSAnalyzer analyzer;
    /**
     * The logger is looked up by LuceneFTSService's class, so messages from this parser appear
     * under that class's logger name.
     */
    private static final Logger LOGGER = Logger.getLogger(LuceneFTSService.class);

    /**
     * Keyword kinds that getNextToken finds; kParenth marks an opening parenthesis rather than an
     * operator.
     */
    private static final int kAND = 1;
    private static final int kOR = 2;
    private static final int kNOT = 3;
    private static final int kParenth = 4;

    /**
     * Values of WordToken.type: a run of plain text, a whole parenthesized group, or an AND/OR/NOT
     * operator word.
     */
    private static final int kPlainToken = 1;
    private static final int kParenthToken = 2;
    private static final int kOp = 3;

    /**
     * Comparison kinds set by getFieldTermPair. kEqualType is the smallest value, so the test
     * "opType > kEqualType" in syntaxGlobalQuery selects exactly the four range operators.
     */
    private final int kEqualType = 1;
    private final int kGreaterEqualType = 2;
    private final int kLesserEqualType = 3;
    private final int kGreaterType = 4;
    private final int kLesserlType = 5;

    public FTSQueryParser(FTSAnalyzer analyzer) {
        // setMaxClauseCount is static, so creating any parser changes the limit for every
        // BooleanQuery in the JVM; Lucene throws TooManyClauses when a query grows past 2048
        // clauses.
        BooleanQuery.setMaxClauseCount(2048);
        this.analyzer = analyzer;
    }


    /**
     * Only the keys of the table are used; each becomes an exact term on the "docId" field in one
     * TermsFilter. The ConstantScoreQuery wrapper gives every matching document the same score.
     */
    public Query docIdQuery(Hashtable<String, String> docIds) {
    	LOGGER.debug("The number of entrys that should be returned are: " + docIds.size() );
        TermsFilter filter = new TermsFilter();
        Iterator<String> it = docIds.keySet().iterator();
        while (it.hasNext()) {
            String evaluator = (String)it.next();
            filter.addTerm(new Term("docId", evaluator));
        }
        Query query = new ConstantScoreQuery(filter);
        return query;
    }

    /**
     * This method handles the call to delete entries from an index
     *
     * @param schemaId The schema to search
     * @param fieldIds The list of field IDs to query
     * @param keywords The keywords to query
     * @return The query to execute
     */
    public Query createDeleteFieldQuery(String schemaId, String[] fieldIds,
                                 String[] keywords) {
        // Each index with both a field ID and a keyword adds an exact, unanalyzed TermQuery as a
        // required clause, so a document must hold every pair verbatim. A pair where either side
        // is null is skipped, and keywords must be at least as long as fieldIds.
        BooleanQuery query = new BooleanQuery();

        for (int i = 0; i < fieldIds.length; i++) {
            if (fieldIds[i] == null || keywords[i] == null)
                continue;
            Term evaluator = new Term(fieldIds[i], keywords[i]);
            TermQuery rangeQuery = new TermQuery(evaluator);
            query.add(rangeQuery, BooleanClause.Occur.MUST);
        }
        return query;
    }

    /**
     * This method handles the call to query the index
     *
     * @param schemaId The schema to search
     * @param fieldIds The list of field IDs to query
     * @param keywords The keywords to query
     * @param fulltextOptions The full text options that have been selected for each field ID
     * @return The query to execute
     */
    public Query createQuery(String schemaId, String[] fieldIds,
                             String[] keywords, BitSet[] fulltextOptions,
                             boolean isCaseSensitive) {
        BooleanQuery query = new BooleanQuery();
        boolean hasSchemaQry = false;

        for (int i = 0; i < fieldIds.length; i++) {
            // Null or empty keywords are skipped, so their field adds no constraint at all.
            if (keywords[i] == null || keywords[i].length() <= 0)
                continue;
            // Strips parentheses, turns an escaped "\_" back into "_", drops '%' that touches a
            // double quote, and drops %' and '% pairs. For example %"red car"% becomes "red car"
            // after the two quote rules.
            String keyword = keywords[i].replaceAll("\\(", "");
            keyword = keyword.replaceAll("\\)", "");
            keyword = keyword.replaceAll("\\\\_", "_");
            keyword = keyword.replaceAll("%\"", "\"");
            keyword = keyword.replaceAll("\"%", "\"");
            keyword = keyword.replaceAll("%'", "");
            keyword = keyword.replaceAll("'%", "");
            keyword = keyword.trim();
            LOGGER.debug("Query Field/Value: " + fieldIds[i] + "/" + keyword);

            // Trimming can leave an empty string; such a keyword adds nothing.
            if( keyword != null && keyword.length() > 0)
            {
                boolean isNot = false;
                // Only a leading upper-case "NOT " followed by a space negates. "NOT red" is built
                // from "red" and added as MUST_NOT.
                if (keyword.startsWith("NOT ")) {
                    isNot = true;
                    keyword = keyword.substring(4);
                }
                Query q = buildQuery(schemaId, fieldIds[i], keyword, fulltextOptions[i], isCaseSensitive);
                // buildQuery returns null when the analyzer yields no term, and such a field is
                // left out.
                if (q != null) {
                    if (isNot)
                        query.add(q, BooleanClause.Occur.MUST_NOT);
                    else
                        query.add(q, BooleanClause.Occur.MUST);
                    hasSchemaQry = true;
                }
            }
        }

        // The schema restriction is added only when at least one field clause was added. Empty
        // input therefore returns an empty BooleanQuery, and input that has only NOT clauses still
        // gets a required positive clause to match against.
        if (hasSchemaQry == true) {
        	Query q = schemaQuery(schemaId);
        	query.add(q, BooleanClause.Occur.MUST);
        }

        return query;
    }

    /**
     * Constructs a query in Lucene from the query text contained in a Query object
     *
     * @param queryText  The text that contains the FullText filter query
     * @param isCaseSensitive  Whether or not the query is case sensitive
     * @return A reference to the org.lucene.Filter query objects
     * @throws FTSServiceException
     */
    public Filter createGlobalFilter(String queryText, boolean isCaseSensitive) throws FTSServiceException {

    	// parseFields is true and no schema is passed, so every plain token must be a 'field' op
    	// "value" construct. QueryWrapperFilter turns the parsed query into a filter that
    	// restricts results without adding to their score.
    	Query query = syntaxGlobalQuery(queryText, null, isCaseSensitive, true);
    	Filter qwf = new QueryWrapperFilter(query);
    	return qwf;

    }

    /**
     * Matches any document whose "schemaId" term equals one of the listed schemas, with a constant
     * score and no text condition.
     */
    public Query unqualifiedWildcardQuery(ArrayList<FTSService.QuerySchemas> schemas) throws FTSServiceException {
        TermsFilter termsFilter = new TermsFilter();
        Iterator<FTSService.QuerySchemas> iter = schemas.iterator();
        while (iter.hasNext()) {
            FTSService.QuerySchemas schemaObj = iter.next();
            Term t = new Term("schemaId", schemaObj.schemaId);
            termsFilter.addTerm(t);
        }
        Query query = new ConstantScoreQuery(termsFilter);
        return query;
    }


    public Query createGlobalQuery(String queryTextShould, String queryTextMust,
                                   String queryTextMustNot,
                                   ArrayList<FTSService.QuerySchemas> schemas,
                                   boolean isCaseSensitive) throws FTSServiceException {

        // Each non-empty text becomes its own subquery over all schemas. Only the must text is
        // built with enforceAllRequired set, so every one of its words is required. Should and
        // must-not texts treat words as alternatives: a must-not text "red car" excludes a
        // document that holds either word. When all three texts are empty, an empty BooleanQuery
        // is returned.
        BooleanQuery query = new BooleanQuery();
        if (queryTextShould != null && !queryTextShould.equals("")) {
            Query should = createGlobalQuery(queryTextShould, schemas,
                                             isCaseSensitive, false);
            query.add(should, BooleanClause.Occur.SHOULD);
        }
        if (queryTextMust != null && !queryTextMust.equals("")) {
            Query must = createGlobalQuery(queryTextMust, schemas,
                                           isCaseSensitive, true);
            query.add(must, BooleanClause.Occur.MUST);
        }
        if (queryTextMustNot != null && !queryTextMustNot.equals("")) {
            Query mustNot =
                createGlobalQuery(queryTextMustNot, schemas, isCaseSensitive,
                                  false);
            query.add(mustNot, BooleanClause.Occur.MUST_NOT);
        }

        return query;
    }


    private Query createGlobalQuery(String queryText,
                                    ArrayList<FTSService.QuerySchemas> schemas,
                                    boolean isCaseSensitive,
                                    boolean enforceAllRequired) throws FTSServiceException {

        // Each schema adds one optional clause that requires both its schemaId and the text
        // matched against that schema's own field list. A document therefore only needs to satisfy
        // the text under the schema it belongs to, and an empty schema list gives an empty query.
        BooleanQuery query = new BooleanQuery();
        for (FTSService.QuerySchemas schemaObj : schemas) {
            BooleanQuery schemaDocTempQuery = new BooleanQuery();
            // add the Schema constraint
        	Query schemaTemp = schemaQuery(schemaObj.schemaId);
        	schemaDocTempQuery.add(schemaTemp, BooleanClause.Occur.MUST);
            Query schemaQuery =
                buildGlobalQuery(queryText, schemaObj, isCaseSensitive,
                                 enforceAllRequired);
            schemaDocTempQuery.add(schemaQuery, BooleanClause.Occur.MUST);
            query.add(schemaDocTempQuery, BooleanClause.Occur.SHOULD);
        }

        return query;
    }

    private Query buildGlobalQuery(String queryText,
                                   FTSService.QuerySchemas schemaObj,
                                   boolean isCaseSensitive,
                                   boolean strictAccrue) throws FTSServiceException {

        Query query = null;
        // Any "(" or spaced AND/OR/NOT outside double quotes sends the whole text to
        // syntaxGlobalQuery with parseFields false. That method calls back here for each plain
        // token, with strictAccrue false.
        if (getKeywordPos("(", queryText) > -1 || getKeywordPos(" AND ", queryText) > -1 ||
            getKeywordPos(" OR ", queryText) > -1 ||
            getKeywordPos(" NOT ", queryText) > -1) {

            BitSet options = null;
            query = syntaxGlobalQuery(queryText, schemaObj, isCaseSensitive,
                                      false);

        } else {
            // In strict mode commas separate required segments, for example "red, car" requires
            // both "red" and "car".
            if (strictAccrue && queryText.indexOf(",") > -1) {

                query =
                        mustAccrueQuery(queryText, schemaObj, isCaseSensitive);

            } else if (strictAccrue && queryText.indexOf("\"") == -1 &&
                       queryText.indexOf(" ") > -1) {

                // Strict text with no quotes and with spaces is turned into comma form, so "red
                // car" becomes "red, car" and every word is required.
                queryText = queryText.replaceAll(" ", ", ");
                query =
                        mustAccrueQuery(queryText, schemaObj, isCaseSensitive);

            } else {
                // Non-strict text: each field of the schema is an alternative. fullTextOptions is
                // read by the same index as queryFieldNames, so both lists must stay aligned and
                // be the same length.
                BooleanQuery inquery = new BooleanQuery();

                ArrayList<String> queryFieldNames =
                    schemaObj.queryFieldNames;
                ArrayList<BitSet> fullTextOptions =
                    schemaObj.fullTextOptions;
                int i = 0;
                for (String queryField : queryFieldNames) {
                    BitSet options = fullTextOptions.get(i);
                    Query subquery =
                        buildQuery(schemaObj.schemaId, queryField,
                                   queryText, options, isCaseSensitive,
                                   true);
                    if (subquery != null)
                        inquery.add(subquery, BooleanClause.Occur.SHOULD);
                    i++;
                }
                query = inquery;
            }
        }

        return query;
    }


    /**
     * Each comma segment must match in at least one field. With fields A and B, "red, car" becomes
     * (A:red OR B:red) AND (A:car OR B:car). Segments are built with the non-global rules, so a
     * segment that holds a space becomes a phrase.
     */
    private Query mustAccrueQuery(String queryText,
                                  FTSService.QuerySchemas schemaObj,
                                  boolean isCaseSensitive) {

        BooleanQuery outquery = new BooleanQuery();

        String[] querySegments = queryText.split(",");
        ArrayList<String> queryFieldNames =
            schemaObj.queryFieldNames;
        ArrayList<BitSet> fullTextOptions =
            schemaObj.fullTextOptions;
        for (int j = 0; j < querySegments.length; j++) {
            BooleanQuery inquery = new BooleanQuery();
            int i = 0;
            for (String queryField : queryFieldNames) {
                BitSet options = fullTextOptions.get(i);
                Query subquery =
                    buildQuery(schemaObj.schemaId, queryField,
                               querySegments[j].trim(), options,
                               isCaseSensitive);
                if (subquery != null)
                    inquery.add(subquery, BooleanClause.Occur.SHOULD);
                i++;
            }
            // A segment for which every field returned null is dropped instead of adding an empty
            // required clause.
            if (inquery.clauses().size() != 0)
                outquery.add(inquery, BooleanClause.Occur.MUST);
        }
        return outquery;
    }

    private Query buildQuery(String schemaId, String queryField,
                             String queryText, BitSet options,
                             boolean isCaseSensitive) {

    	// Passes isGlobal false, so every part built recursively through this overload uses the
    	// per-field rules, not the global ones.
    	return buildQuery(schemaId, queryField, queryText, options, isCaseSensitive, false);
    }

    // Option bit 1 marks a literal field; the untrimmed text decides the branch, the trimmed text is queried.
    private Query buildQuery(String schemaId, String queryField,
            String queryText, BitSet options,
            boolean isCaseSensitive, boolean isGlobal) {

    	Query query = null;

        String trimmedText = queryText.trim();

        // Commas are tested first unless the field is literal. "a, b" becomes optional clauses for
        // "a" and "b", and each part is then built on its own.
        if (queryText.indexOf(",") > -1 && !options.get(1)) {
            query =
                    accrueQuery(schemaId, queryField, trimmedText, options, isCaseSensitive);
        } else if (queryText.indexOf(" OR ") > -1) {

            // A text with " OR " and no comma, or a literal field with a comma, is split into
            // alternatives.
            query =
                    orQuery(schemaId, queryField, trimmedText, options, isCaseSensitive);

        } else if(!isGlobal && !options.get(1) && queryText.matches(".*[\u3100-\u312f\u3040-\u309f\u30a0-\u30ff\u31f0-\u31ff\u3300-\u337f\u3400-\u4dbf\u4e00-\u9fff\uf900-\ufaff\uff65-\uff9f]+.*"))
        {

        	// Non-global, non-literal text with any character in the listed Unicode ranges (CJK
        	// ideographs, kana and related blocks) loses its '%' signs and is matched as the
        	// analyzer's term sequence.
        	trimmedText = trimmedText.replaceAll("%", "");
            query =
                    phraseQuery(schemaId, queryField, trimmedText, options, isCaseSensitive);

        } else if (isGlobal && queryText.indexOf("%") > -1 &&
                   trimmedText.indexOf(" ") > -1 &&
                   !options.get(1) && queryText.indexOf("\"") == -1) {
        	// In global mode, unquoted wildcard text with spaces is split into word alternatives.
        	// "%red car" becomes "%red, car", and then a wildcard on "*red" OR a term on "car".
        	trimmedText = trimmedText.replace(" ", ", ");
            query =
                    accrueQuery(schemaId, queryField, trimmedText, options, isCaseSensitive);

        } else if ((queryText.indexOf("%") > -1 &&
                    !options.get(1) &&
                    trimmedText.indexOf(" ") > -1) ||
                   (queryText.indexOf("%") > -1 &&
                    !options.get(1) &&
                    trimmedText.matches(".*[_\\W&&[^%]]+.*"))) {

            // Non-literal wildcard text with a space, or with an underscore or any non-word
            // character other than '%', becomes a wildcard phrase. "re%d-car" is one example,
            // because of its '-'.
            query =
                    wildcardPhraseQuery(schemaId, queryField, trimmedText, options,
                                        isCaseSensitive);

        } else if (queryText.indexOf("%") > -1) {
            // Other text with '%', including text in literal fields, becomes a single wildcard
            // term, so "red%" is searched as "red*".
            query =
                    wildcardQuery(schemaId, queryField, trimmedText, options, isCaseSensitive);

        } else if (isGlobal && queryText.indexOf("\"") > -1 &&
                   !options.get(1)) {

            // Quoted global text in a non-literal field becomes a phrase over the analyzer's
            // terms.
            query =
                    phraseQuery(schemaId, queryField, trimmedText, options, isCaseSensitive);

        } else if (isGlobal && queryText.indexOf(" ") > -1 &&
                   !options.get(1)) {
        	// Unquoted global text with spaces becomes word alternatives, so any one word in the
        	// field is enough.
        	trimmedText = trimmedText.replace(" ", ", ");
            query =
                    accrueQuery(schemaId, queryField, trimmedText, options, isCaseSensitive);

        } else if (!isGlobal && queryText.indexOf(" ") > -1 &&
                   !options.get(1)) {

            // Per-field text with spaces becomes a phrase, so createQuery's "red car" needs the
            // words in sequence.
            query =
                    phraseQuery(schemaId, queryField, trimmedText, options, isCaseSensitive);

        } else {
            // Everything else, including any literal-field text without '%', becomes one analyzed
            // term.
            query =
                    termQuery(schemaId, queryField, trimmedText, options, isCaseSensitive);
        }

        return query;
    }

    /**
     * Cuts one token off the front of the text. The earliest of " AND ", " OR ", " NOT " or "("
     * outside quotes decides the cut, and the rest goes into remainingText for tokenize's loop.
     * Null or empty input returns null, which ends that loop.
     */
    private WordToken getNextToken(String inputstr) throws FTSServiceException {
        if (inputstr == null || inputstr.equals(""))
            return null;
        inputstr = inputstr.trim();
        WordToken curToken = new WordToken();
        int len = inputstr.length();
        // pos starts at the text length, so any keyword that is found counts as earlier; type 0
        // means none was found.
        int pos = len, type = 0;

        // the earliest keyword decides the token type
        int p = getKeywordPos(" AND ", inputstr); // test str " AND "
        // getKeywordPos needs a leading space, so an operator at the very start is detected here;
        // this check does not skip quotes.
        if (inputstr.indexOf("AND ") == 0)
            p = 0;
        if (p > -1 && p < pos) {
            pos = p;
            type = kAND;
        }
        p = getKeywordPos(" OR ", inputstr); // test str " OR "
        if (inputstr.indexOf("OR ") == 0)
            p = 0;
        if (p > -1 && p < pos) {
            pos = p;
            type = kOR;
        }
        p = getKeywordPos(" NOT ", inputstr); // test str " NOT "
        if (inputstr.indexOf("NOT ") == 0)
            p = 0;
        if (p > -1 && p < pos) {
            pos = p;
            type = kNOT;
        }
        p = getKeywordPos("(", inputstr); // test str "("
        if (p > -1 && p < pos) {
            pos = p;
            type = kParenth;
        }

        // No keyword at all: the whole text is one plain token, and a null remainingText ends
        // tokenizing.
        if (type == 0) {
            curToken.token = inputstr;
            curToken.position = len;
            curToken.type = kPlainToken;
            curToken.remainingText = null;
        } else if (type == kAND || type == kOR || type == kNOT) {
                // At position 0 the operator word itself is the token. For "AND red",
                // getOpCharCount gives 3, the token is "AND", and the remaining text starts one
                // character later, giving "red".
                if (pos == 0) {
                    // starts with OP
                    int charCount = getOpCharCount(type, pos);
                    curToken.token =
                            inputstr.substring(0, charCount).trim();
                    curToken.position = pos;
                    curToken.type = kOp; // some sort of operation
                    curToken.remainingText =
                            getRemainingText(inputstr, charCount);

                } else {
                    // The text before the keyword is a plain token, and the remaining text starts
                    // at the keyword. "red AND car" gives "red" and leaves "AND car".
                    curToken.token = inputstr.substring(0, pos).trim();
                    curToken.position = pos;
                    curToken.type = kPlainToken;
                    curToken.remainingText =
                            getRemainingText(inputstr, pos - 1);
                }
        } else {
            // type is kParenth
            if ( pos == 0 ) {
                // starts with PARENTH
                int closePos = getClosingParenth(inputstr);
                // The token keeps both parentheses, which syntaxGlobalQuery strips later. "(a OR
                // b) AND c" gives "(a OR b)" and leaves "AND c".
                curToken.token =
                        inputstr.substring(pos, closePos + 1).trim();
                curToken.position = pos;
                curToken.type = kParenthToken;
                curToken.remainingText =
                        getRemainingText(inputstr, closePos);
            } else {
                // Text in front of a "(" is a plain token of its own, so "red(blue)" yields "red"
                // and then "(blue)".
                curToken.token = inputstr.substring(0, pos).trim();
                curToken.position = pos;
                curToken.type = kPlainToken;
                curToken.remainingText = getRemainingText(inputstr, pos - 1);
            }
        }

        return curToken;
    }


    // Returns the position of the keyword, skipping occurrences inside double quotes.
    private int getKeywordPos(String keyword, String inputstr) {
        int pos = -1;
        int pos1 = -1;
        int pos2 = -1;
        int startpos = -1;
        boolean runloop = true;
        // Only the first quote pair at or after startpos is checked. If the match falls inside
        // that pair, the search resumes after the closing quote. In "\"a AND b\" AND c" the first
        // " AND " is inside quotes, so the later one is returned. With no quotes the first match
        // is returned.
        while (runloop) {
            if (startpos < inputstr.length() ) {
                pos = inputstr.indexOf(keyword, startpos);
                if (pos > -1) {
                    pos1 = inputstr.indexOf("\"", startpos);
                    pos2 = inputstr.indexOf("\"", pos1 + 1);
                    if (pos > pos1 && pos < pos2) {
                        startpos = pos2 + 1;
                        pos = -1;
                    } else
                        runloop = false;
                } else
                    runloop = false;
            } else
                runloop = false;
        }
        return pos;
    }

    /**
     * Gives the length of the operator word, plus one for the leading space when it is not at the
     * start. getNextToken always passes 0, which yields 2 for OR and 3 for AND or NOT.
     */
    private int getOpCharCount(int type, int pos) {
        if (pos == 0) {
            if (type == kOR)
                return 2;
            else
                return 3;
        } else {
            if (type == kOR)
                return 3;
            else
                return 4;
        }
    }

    /**
     * Returns the trimmed text after curPos. When curPos is the last index, the result is "",
     * which getNextToken also treats as the end, as with "(a)".
     */
    private String getRemainingText(String inputstr, int curPos) {
        if (curPos == inputstr.length())
            return null;
        else
            return inputstr.substring(curPos + 1).trim();
    }

    private ArrayList<WordToken> tokenize(String inputstr) throws FTSServiceException {
        ArrayList<WordToken> getTokenList = new ArrayList<WordToken>();
        // Every occurrence of "LIKE" is removed, even inside words or quotes, and "AND NOT"
        // becomes "NOT" before the text is split.
        inputstr = inputstr.replaceAll("LIKE", "");
        inputstr = inputstr.replaceAll("AND NOT", "NOT");

        boolean gettingToken = true;
        WordToken curToken = null;
        String currentString = inputstr;
        while (gettingToken) {
            curToken = getNextToken(currentString);
            if (curToken == null)
                gettingToken = false;
            else {
                currentString = curToken.remainingText;
                getTokenList.add(curToken);
            }
        }

        // Each token takes the Occur set by the operator token before it, starting with SHOULD. An
        // AND also makes the token before it MUST. "a AND b OR c" gives a MUST, b MUST and c
        // SHOULD. "a AND NOT b" gives a SHOULD and b MUST_NOT.
        BooleanClause.Occur lastOccur = BooleanClause.Occur.SHOULD;

        for (int i = 0; i < getTokenList.size(); i++) {
            WordToken token = getTokenList.get(i);
            token.operator = lastOccur;
            if (token.type == kOp) {
                if (token.token.equals("OR"))
                    lastOccur = BooleanClause.Occur.SHOULD;
                else if (token.token.equals("NOT"))
                    lastOccur = BooleanClause.Occur.MUST_NOT;
                else if (token.token.equals("AND")) {
                    lastOccur = BooleanClause.Occur.MUST;
                    if (i != 0)
                        getTokenList.get(i - 1).operator = lastOccur;
                }
            }
        }

        return getTokenList;
    }

    public Query syntaxGlobalQuery(String queryText,
                                   FTSService.QuerySchemas schemaObj,
                                   boolean isCaseSensitive,
                                   boolean parseFields) throws FTSServiceException {

        BooleanQuery outQry = new BooleanQuery();
        BooleanClause.Occur clause = null;
        ArrayList<WordToken> tokenList = tokenize(queryText);
        // Empty text produces no tokens and an empty query.
        if (tokenList.size() == 0)
            return outQry;
        WordToken curToken = tokenList.get(0);
        // A leading operator is rejected, so text such as "NOT a" throws instead of building a
        // purely negative query.
        if (curToken.type == kOp)
            throw new FTSServiceException(this.getClass().getName() +
                                  ": Illegal construct, a segment should not begin with \"AND\", \"OR\", \"AND NOT\", or \"NOT\": " +
                                  queryText);

        // field values are matched literally
        BitSet fullTextOptions = new BitSet(1);
        // Bit 1 is the literal flag, so getFullFieldName maps constrained fields to their _literal
        // or _literalCase names.
        fullTextOptions.set(1);
        // Range bounds on createTime and modifiedTime are held across tokens. dateField names the
        // field with a pending bound, startField and startTime hold the lower bound, endField and
        // endTime the upper bound, and isInclusive comes from the latest range token.
        String endField = null;
        String startField = null;
        long endTime = 0;
        long startTime = 0;
        String dateField = null;
        boolean isInclusive = false;
        for (WordToken token : tokenList) {
            clause = token.operator;
            // The outer parentheses are removed and the inner text is parsed with the same
            // settings. The result is added as one clause using the group's Occur.
            if (token.type == kParenthToken) {
                Query subQuery =
                    syntaxGlobalQuery(token.token.substring(1,
                                                            token.token.length() -
                                                            1), schemaObj,
                                      isCaseSensitive, parseFields);
                outQry.add(subQuery, token.operator);
            } else if (token.token != null && !token.token.equals("") &&
                       token.type != kOp) {
                if (parseFields == true) {
                    FieldTermPair fieldTermPair =
                        getFieldTermPair(token.token);
                    // Range comparisons on the two date fields are held back so that two bounds on
                    // the same field combine. 'createTime' >= "1000" AND 'createTime' <= "2000"
                    // gives one inclusive range from 1000 to 2000, added with the second token's
                    // Occur.
                    if (fieldTermPair.opType > kEqualType &&
                        (fieldTermPair.field.equals("createTime") ||
                         fieldTermPair.field.equals("modifiedTime"))) {
                        boolean wasNull = true;
                        // A bound is recorded only when no date field is pending or the pending
                        // field is the same one.
                        if (dateField == null ||
                            dateField.equals(fieldTermPair.field)) {
                            if (isUpperRange(fieldTermPair)) {
                                endField = fieldTermPair.field;
                                endTime = convertDate(fieldTermPair.field, fieldTermPair.term);
                            } else {
                                startField = fieldTermPair.field;
                                startTime = convertDate(fieldTermPair.field, fieldTermPair.term);
                            }
                        }
                        // Both bounds are set, so one closed range is emitted. Its inclusive flags
                        // come from the current token alone, and all range state is then reset.
                        if (endField != null &&
                            startField != null &&
                            dateField.equals(fieldTermPair.field)) {
                            // both bounds of the same date field are known
                            Query dateQuery =
                                NumericRangeQuery.newLongRange(endField, startTime, endTime,
                                                               isInclusive(fieldTermPair),
                                                               isInclusive(fieldTermPair));
                            outQry.add(dateQuery, clause);
                            endField = null;
                            endTime = 0;
                            startField = null;
                            startTime = 0;
                            dateField = null;
                            wasNull = false;
                        } else if (dateField != null &&
                                   !dateField.equals(fieldTermPair.field)) {
                            // a different date field closes the pending open range
                            Query dateQuery;
                            if (endField != null)
                                dateQuery = NumericRangeQuery.newLongRange(endField, null, endTime,
                                                                           isInclusive, isInclusive);
                            else
                                dateQuery = NumericRangeQuery.newLongRange(startField, startTime, null,
                                                                           isInclusive, isInclusive);
                            outQry.add(dateQuery, clause);
                            // After the old field's open range is emitted, the current token
                            // becomes the only pending bound. The opposite bound is cleared, and
                            // dateField switches to this field below.
                            if (isUpperRange(fieldTermPair)) {
                                endField = fieldTermPair.field;
                                endTime = convertDate(fieldTermPair.field, fieldTermPair.term);
                                startField = null;
                                startTime = 0;
                            } else {
                                startField = fieldTermPair.field;
                                startTime = convertDate(fieldTermPair.field, fieldTermPair.term);
                                endField = null;
                                endTime = 0;
                            }
                        }
                        // wasNull is false only when a closed range was just emitted. dateField
                        // then stays null, so the next date token starts fresh.
                        if (wasNull)
                            dateField = fieldTermPair.field;

                        // Kept for open-ended ranges that are emitted later.
                        isInclusive = isInclusive(fieldTermPair);
                    } else if (fieldTermPair.opType == kEqualType &&
                               (fieldTermPair.field.equals("createTime") ||
                                fieldTermPair.field.equals("modifiedTime"))) {
                        // Equality on a date field becomes a range of one second with both ends
                        // inclusive.
                        long dateTime = convertDate(fieldTermPair.field, fieldTermPair.term);
                        Query dateQuery =
                            NumericRangeQuery.newLongRange(fieldTermPair.field, dateTime,
                                                           dateTime, true, true);
                        outQry.add(dateQuery, clause);
                    } else {
                        // Other fields are matched as one analyzed term on the literal field name.
                        // An empty value between the quotes adds no clause.
                        if (fieldTermPair.term != null &&
                            fieldTermPair.term.length() > 0) {
                            Query subQuery =
                            		termQuery(null, fieldTermPair.field,
                                            fieldTermPair.term,
                                            fullTextOptions,
                                            isCaseSensitive);
                            outQry.add(subQuery, clause);
                        }
                    }
                } else {
                    // Without field parsing, each plain token is built as free text against the
                    // given schema's fields.
                    Query subQuery = buildGlobalQuery(token.token, schemaObj,
                                                      isCaseSensitive, false);
                    outQry.add(subQuery, token.operator);
                }
            }
        }
        if (dateField != null && (endField != null || startField != null)) {
            // a range is still open at the end of the text
            Query dateQuery;
            // With only one bound known, the missing end is passed as null, which makes that side
            // of the NumericRangeQuery unbounded. The clause used is the last token's Occur.
            if (endField != null && startField == null)
                dateQuery = NumericRangeQuery.newLongRange(endField, null, endTime,
                                                           isInclusive, isInclusive);
            else if (endField == null && startField != null)
                dateQuery = NumericRangeQuery.newLongRange(startField, startTime, null,
                                                           isInclusive, isInclusive);
            else
                dateQuery = NumericRangeQuery.newLongRange(endField, startTime, endTime,
                                                           isInclusive, isInclusive);
            outQry.add(dateQuery, clause);
            endField = null;
            endTime = 0;
            startField = null;
            startTime = 0;
            dateField = null;
        }

        return outQry;
    }


    /**
     * Returns seconds since the Unix epoch, and 0 for other fields or for text that fails to
     * parse. Text with ':' is read as month/day/year with a 12-hour time and AM/PM. Text with '/'
     * is a date at midnight. A leading 'J' is a Julian day number, and other text is a raw number
     * of seconds. SimpleDateFormat uses the JVM's default time zone.
     */
    private long convertDate(String field, String stringDate) {
        long returnDateTime = 0;
        if (field.equals("createTime") ||
            field.endsWith("modifiedTime")) {
            try {
                DateFormat dateFormat = null;
                if (stringDate.indexOf(":") > -1)
                    dateFormat =
                            new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
                else if (stringDate.indexOf("/") > -1)
                    dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                else if (stringDate.startsWith("J")) {
                    double julianVal =
                        Double.parseDouble(stringDate.substring(1));
                    julianVal -= 2440587.5; // number of julian days at the unix epoch
                    // Julian days are converted to seconds; "J2440588.5" is one day after the
                    // epoch, giving 86400.
                    return Double.valueOf(julianVal * 86400).longValue();
                } else {
                    // A plain number is taken as epoch seconds unchanged; a NumberFormatException
                    // is caught below and gives 0.
                    return Long.parseLong(stringDate);
                }
                Date dateObj = dateFormat.parse(stringDate);
                // Milliseconds are divided by 1000 so the parsed formats share the seconds scale
                // of the other paths.
                returnDateTime = dateObj.getTime() / 1000;
            } catch (Exception e) {
                LOGGER.error("Problem converting date " +
                            e.getLocalizedMessage());
            }
        }
        return returnDateTime;
    }

    /**
     * A token is an upper bound when a "<" form has the field on the left, or a ">" form has the
     * field on the right. 'createTime' < "5" is an upper bound, while "5" < 'createTime' is a
     * lower bound.
     */
    private boolean isUpperRange(FieldTermPair fieldTermPair) {
        boolean isUpperRange = false;
        if (fieldTermPair.opType != kGreaterEqualType &&
            fieldTermPair.opType != kGreaterType) {
            if (fieldTermPair.isFieldLeft == true)
                isUpperRange = true;
        } else {
            // its greater than
            if (fieldTermPair.isFieldLeft == false)
                isUpperRange = true;
        }
        return isUpperRange;
    }

    /**
     * Only the ">=", "=>", "<=" and "=<" forms give inclusive ends; a null pair gives false.
     */
    private boolean isInclusive(FieldTermPair fieldTermPair) {
        boolean isInclusive = false;
        if (fieldTermPair != null &&
            (fieldTermPair.opType == kGreaterEqualType ||
             fieldTermPair.opType == kLesserEqualType))
            isInclusive = true;
        return isInclusive;
    }

    /**
     * The field is the text between the first two single quotes, and the value is the text between
     * the first two double quotes. A missing quote throws. The operator is searched in the whole
     * token, two-character forms first so ">=" is not read as ">". 'createTime' > "1000" gives
     * field createTime, term 1000, kGreaterType and the field on the left.
     */
    private FieldTermPair getFieldTermPair(String tokenString) throws FTSServiceException {
        FieldTermPair fieldTermPair = new FieldTermPair();

        int pos1 = tokenString.indexOf("'");
        int pos2 = tokenString.indexOf("'", pos1 + 1);
        if (pos1 == -1 || pos2 == -1)
            throw new FTSServiceException(this.getClass().getName() +
                                  ": The filter parser identified a missing single quote in the construct: " +
                                  tokenString);
        fieldTermPair.field = tokenString.substring(pos1 + 1, pos2);

        int pos3 = tokenString.indexOf("\"");
        int pos4 = tokenString.indexOf("\"", pos3 + 1);
        if (pos3 == -1 || pos4 == -1)
            throw new FTSServiceException(this.getClass().getName() +
                                  ": The filter parser identified a missing double quote in the construct: " +
                                  tokenString);
        fieldTermPair.term = tokenString.substring(pos3 + 1, pos4);
        if (tokenString.indexOf(">=") > -1 ||
            tokenString.indexOf("=>") > -1)
            fieldTermPair.opType = kGreaterEqualType;
        else if (tokenString.indexOf("<=") > -1 ||
                 tokenString.indexOf("=<") > -1)
            fieldTermPair.opType = kLesserEqualType;
        else if (tokenString.indexOf(">") > -1)
            fieldTermPair.opType = kGreaterType;
        else if (tokenString.indexOf("<") > -1)
            fieldTermPair.opType = kLesserlType;
        else if (tokenString.indexOf("=") > -1)
            fieldTermPair.opType = kEqualType;
        else
            throw new FTSServiceException(this.getClass().getName() +
                                  ": The filter parser identified an invalid operator in the construct: " +
                                  tokenString);

        if (pos1 < pos3)
            fieldTermPair.isFieldLeft = true;
        else
            fieldTermPair.isFieldLeft = false;

        return fieldTermPair;
    }

    /**
     * Finds the ")" matching the first "(" by counting nested opens. "(a (b) c) d" returns 8. Text
     * with no ")" leaves the result at -1 and throws.
     */
    private int getClosingParenth(String inputstr) throws FTSServiceException {
        int startpos = 0;
        int pos = 0;
        int parCount = 1;
        int pos1 = inputstr.indexOf("(", startpos);
        int closedParPos = pos1;
        int nextParPos = pos1;
        int newParPos = 0;
        int lastPos = inputstr.length();
        while (parCount != 0) {
            pos = inputstr.indexOf(")", nextParPos);
            if (inputstr.indexOf("(", pos1 + 1) > -1)
                newParPos = inputstr.indexOf("(", pos1 + 1);
            else
                newParPos = lastPos;
            if (pos < newParPos) {
                parCount--;
                closedParPos = pos;
            } else {
                parCount++;
                pos1 = newParPos;
                nextParPos = pos + 1;
                lastPos = inputstr.length();
            }
        }
        if (closedParPos < 1)
            throw new FTSServiceException(this.getClass().getName() +
                                  ": The parser identified miss-matched parenthesis in the construct: " +
                                  inputstr);

        return closedParPos;
    }

    private Query accrueQuery(String schemaId, String queryField,
                              String queryText, BitSet options,
                              boolean isCaseSensitive) {

        // Comma parts are optional alternatives, each built with the per-field rules. Parts for
        // which buildQuery returns null are dropped.
        BooleanQuery query = new BooleanQuery();
        String[] splitText = queryText.split(",");
        for (int i = 0; i < splitText.length; i++) {
            Query subquery =
                buildQuery(schemaId, queryField, splitText[i].trim(),
                           options, isCaseSensitive);
            if (subquery != null)
                query.add(subquery, BooleanClause.Occur.SHOULD);
        }
        return query;
    }


    /**
     * Splits on " OR " and trims; each part is optional.
     */
    private Query orQuery(String schemaId, String queryField,
                          String queryText, BitSet options,
                          boolean isCaseSensitive) {

        BooleanQuery query = new BooleanQuery();
        String[] splitText = queryText.split(" OR ");
        for (int i = 0; i < splitText.length; i++) {
            // Each part goes back through the per-field rules, so "a OR b%" becomes a term on "a"
            // OR a wildcard on "b*".
            Query subquery =
                buildQuery(schemaId, queryField, splitText[i].trim(),
                           options, isCaseSensitive);
            if (subquery != null)
                query.add(subquery, BooleanClause.Occur.SHOULD);
        }
        return query;
    }


    private Query wildcardPhraseQuery(String schemaId, String queryField,
                                 String queryText, BitSet options,
                                 boolean isCaseSensitive) {
        // '%' is Lucene's '*' wildcard. The analyzer splits the phrase into terms, which are added
        // to the WildcardPhraseQuery in the order it returns them.
        queryText = queryText.replaceAll("%", "*");
        queryField = getFullFieldName(queryField, options, isCaseSensitive, true);
    	Iterator<Term> it = analyzer.analyzeSearchPhrase(queryField, queryText, true).iterator();
    	WildcardPhraseQuery query = new WildcardPhraseQuery();
    	while (it.hasNext())
    	{
    		query.add((Term) it.next());
    	}
        return query;
    }

    private Query wildcardQuery(String schemaId, String queryField,
                                String queryText, BitSet options,
                                boolean isCaseSensitive) {
        // The whole text is analyzed into one wildcard term, so "red%" searches "red*" on the
        // mapped field name.
        queryText = queryText.replaceAll("%", "*");
        queryField = getFullFieldName(queryField, options, isCaseSensitive, true);
    	Term term = analyzer.analyzeSearchTerm(queryField, queryText, true);

        WildcardQuery query = new WildcardQuery(term);
        return query;
    }

    private Query phraseQuery(String schemaId, String queryField,
                              String queryText, BitSet options,
                              boolean isCaseSensitive) {
        queryField = getFullFieldName(queryField, options, isCaseSensitive, false);
    	Iterator<Term> it = analyzer.analyzeSearchPhrase(queryField, queryText, false).iterator();
    	PhraseQuery query = new PhraseQuery();
    	// The position advances even for a null term, so the gap is kept. Terms a, null, b are
    	// placed at positions 0 and 2.
    	int start = 0;
    	while (it.hasNext())
    	{
    		Term t = (Term) it.next();
    		if (t != null)
    			query.add(t, start);
    		start++;
    	}
        return query;
    }

    private Query termQuery(String schemaId, String queryField,
                              String queryText, BitSet options,
                              boolean isCaseSensitive) {
    	Term term = analyzer.analyzeSearchTerm(getFullFieldName(queryField, options, isCaseSensitive, false), queryText, false);
    	TermQuery query = null;
    	// A null result means the analyzer produced no term; callers skip null.
    	if (term != null)
    		query = new TermQuery(term);
        return query;
    }

    /**
     * An exact, unanalyzed match on the "schemaId" field.
     */
    public Query schemaQuery(String schemaId) {
        Term schemaTerm = new Term("schemaId", schemaId);
        TermQuery query = new TermQuery(schemaTerm);
        return query;
    }

    /**
     * Copies the text of every term in qry onto the "title" field as optional clauses. The HashSet
     * removes duplicate terms, but equal text from two fields still yields two title clauses.
     */
    public static Query createTitleQuery(Query qry) {
        Set<Term> termSet = new HashSet<Term>();
        qry.extractTerms(termSet);

        BooleanQuery outQry = new BooleanQuery();
        Iterator<Term> it = termSet.iterator();
        while (it.hasNext()) {
            Term evaluator = (Term)it.next();
            Term t =
                new Term("title", evaluator.text());
            TermQuery query = new TermQuery(t);
            outQry.add(query, BooleanClause.Occur.SHOULD);
        }
        return outQry;
    }

    private String getFullFieldName(String queryField, BitSet options, boolean isCaseSensitive, boolean isReserved)
    {
    	String fieldName = null;
        // Built-in fields keep their names. Otherwise a literal field gains "_literal" or
        // "_literalCase", and a case-sensitive one gains "_case". For example, "subject" as a
        // literal field with case ignored becomes "subject_literal".
        if (queryField.equals ("entryId") || queryField.equals("docId") || queryField.equals("schemaId") ||
        		queryField.equals("createTime") || queryField.equals("modifiedTime") )
        	fieldName = queryField;
        else
        {
        	if (options.get(1))
        	{
        		if (isCaseSensitive)
        			fieldName = queryField + "_literalCase";
        		else
                    fieldName = queryField + "_literal";
        	} else
        	{
                if (isCaseSensitive)
                    fieldName = queryField + "_case";
        	}
        }
        if (fieldName == null)
        	fieldName = queryField;

    	return(fieldName);
    }

    /**
     * One piece of tokenized text. operator is filled in by tokenize, and remainingText is null or
     * empty once nothing is left.
     */
    private class WordToken {
        public String token;
        public int type;
        public BooleanClause.Occur operator;
        public int position;
        public String remainingText;
    }

    /**
     * One parsed 'field' op "value" constraint; isFieldLeft records whether the quoted field came
     * before the quoted value.
     */
    private class FieldTermPair {
        String field;
        String term;
        int opType;
        boolean isFieldLeft;
    }

    private class GetOccur
    {
    	private BooleanClause.Occur lastOccur = BooleanClause.Occur.SHOULD;
    	/**
    	 * Maps an operator code to an Occur, carrying a MUST or MUST_NOT into the next call once.
    	 * Starting fresh, kNOT then kOR returns SHOULD and then MUST_NOT, and kAND then kOR
    	 * returns MUST twice. Code 0 repeats the last setting.
    	 */
    	private BooleanClause.Occur getOccur(int op)
    	{
        	BooleanClause.Occur occur = null;
    		switch (op)
    		{
    		case 0:
    			// continue with last occur setting
    			occur = lastOccur;
    			break;
    		case kAND:
        		occur = BooleanClause.Occur.MUST;
    			break;
    		case kOR:
        		occur = BooleanClause.Occur.SHOULD;
    			break;
    		case kNOT:
        		occur = BooleanClause.Occur.MUST_NOT;
    			break;
    		default:
    			break;
    		}

    		if (occur == BooleanClause.Occur.MUST_NOT)
    		{
    			occur = lastOccur;
    			lastOccur = BooleanClause.Occur.MUST_NOT;
    		} else if (lastOccur == BooleanClause.Occur.MUST_NOT)
    		{
    			lastOccur = occur;
    			occur = BooleanClause.Occur.MUST_NOT;
    		} else if (lastOccur == BooleanClause.Occur.MUST)
    		{
    			lastOccur = occur;
    			occur = BooleanClause.Occur.MUST;
    		} else
    		{
    			lastOccur = occur;
    		}
    		return occur;
    	}
    }
}
