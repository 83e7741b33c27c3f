package com.zaldetra.arsys.fts.impl.lucene.query;

import com.zaldetra.arsys.fts.FTSService;
import com.zaldetra.arsys.fts.FTSServiceException;
import com.zaldetra.arsys.fts.impl.lucene.LuceneFTSService;
import com.zaldetra.arsys.fts.impl.lucene.analyzers.FTSAnalyzer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.lucene.index.Term;
import org.apache.lucene.queries.TermsFilter;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.ConstantScoreQuery;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.QueryWrapperFilter;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.WildcardQuery;

/**
 * 
 * Provides a mechanism to create Lucene query objects
 *  - docIdQuery for returnfield processing
 *  - createDeleteFieldQuery used by deleteField
 *  - createQuery for Advanced Field SearchService 
 *  - createGlobalFilter for Global Search filter parser
 *  - unqualifiedWildcardQuery for search on only a filter
 *  - createGlobalQuery for Global Search
 *  - schemaQuery for Global search or search on only a filter or returnfields
 *
 */
public class FTSQueryParser {

    private static final Logger LOGGER = Logger.getLogger(LuceneFTSService.class);
    private final FTSAnalyzer analyzer;

    // word token types
    private static final int kPlainToken = 1;
    private static final int kParenthToken = 2;
    private static final int kOp = 3;
    
    /**
     * 
     * @param analyzer the FTSAnalyzer to be used when staging the query strings
     */
    public FTSQueryParser(FTSAnalyzer analyzer) {
        super();
        
        // increase the number of clauses that may be part of a
        // BooleanQuery.
        BooleanQuery.setMaxClauseCount(2048);
        this.analyzer = analyzer;
    }

    /**
     * 
     * @param returnEntries the entries that should be returned; the keys are matched against the docId field
     * @return Query object, or null if there are no entries
     */
    public Query docIdQuery(Hashtable<String, String> returnEntries)
    {
        LOGGER.debug("The number of entrys that should be returned are: "+returnEntries.size());
            
        List<org.apache.lucene.index.Term> termsList = new ArrayList<org.apache.lucene.index.Term>();

        for(Iterator<String> i=returnEntries.keySet().iterator();i.hasNext();)
        {
            org.apache.lucene.index.Term term = new org.apache.lucene.index.Term("docId", i.next());
            termsList.add(term);
        }
        // An empty map yields null instead of a query, so callers must check. Every listed
        // document gets the same constant score.
        if(!termsList.isEmpty())
        {
            TermsFilter termsFilter = new TermsFilter(termsList);
            return new ConstantScoreQuery(termsFilter);
        }
        return null;
    }
    
    /**
     * @param fieldName the name of the FTS field
     * @param queryFieldNames Array of field names
     * @param  queryFieldValues Array of values for the respective field names
     * 
     * @return Query
     */
    public Query createDeleteFieldQuery(String fieldName, String[] queryFieldNames, String[] queryFieldValues) {

        // create the base boolean query
        BooleanQuery booleanQuery = null;

        // if wild card query return a query to get all.
        if (queryFieldNames == null || (queryFieldNames.length == 1 && queryFieldNames[0].equals("schemaId"))) {
 
            queryFieldNames = null;
            return unqualifiedWildcardQuery();
        }

        booleanQuery = new BooleanQuery();

        // iterate over the column names and setup boolean query restrictions
        if (queryFieldNames != null) {
            Term term;
            TermQuery termQuery;
            // Names and values are paired by index, so queryFieldValues needs at least as many
            // entries as queryFieldNames; pairs with a null are skipped.
            for (int x = 0; x < queryFieldNames.length; x++) {

                if (queryFieldNames[x] != null && queryFieldValues[x] != null && !queryFieldNames.equals("schemaId")) {
                    term = new Term(queryFieldNames[x], queryFieldValues[x]);
                    termQuery = new TermQuery(term);
                    booleanQuery.add(termQuery, BooleanClause.Occur.MUST);
                }
            }
        }
        return booleanQuery;
    }

    /**
     * @param queryFieldNames Array of field names
     * @param queryFieldValues Array of values for the respective field names
     * @param fullTextOptions array with values of whether the fields is FullText or not
     * full text (literal) search.
     * 
     * @return Query
     */
    public Query createQuery(String schemaId, String[] queryFieldNames, String[] queryFieldValues, 
            BitSet[] fullTextOptions, boolean isCaseSensitive) {
        BooleanQuery booleanQuery = new BooleanQuery();
        Query query;
        String value;
        boolean isNOT = false;

        // Names, values and fullTextOptions are paired by index, and empty values are skipped.
        for (int x = 0; x < queryFieldNames.length; x++) {
            if (queryFieldValues[x] != null && queryFieldValues[x].length() > 0) {
                // strip characters that break the query
                value = queryFieldValues[x].replaceAll("\\(", "").replaceAll("\\)", "").replaceAll("\\\\_", "_")
                                            .replaceAll("%\"","\"").replaceAll("\"%","\"").replaceAll("%'", "")
                                            .replaceAll("'%", "").trim();

                LOGGER.debug("Query Field/Value: "+queryFieldNames[x]+"/"+value);
                
                if (value != null && value.length() > 0) {
                    // A leading "NOT " excludes matches for this field only; isNOT is set again
                    // for every field.
                    if (value.startsWith("NOT ")) {
                        isNOT = true;
                        value = value.substring(4);
                    } else {
                        isNOT = false;
                    }
                    // build the query and if not null, add it to the boolean query
                    query = buildQuery(schemaId, queryFieldNames[x], value, fullTextOptions[x], isCaseSensitive);
                    if (query != null) {
                        if (isNOT) {
                            booleanQuery.add(query, BooleanClause.Occur.MUST_NOT);
                        } else {
                            booleanQuery.add(query, BooleanClause.Occur.MUST);
                        }

                    }
                }
            }
        }
        return booleanQuery;
    }

    /**
     * @param filterQuery the filter query String
     * @param querySchemas the analyzable fields for a FTS chunk
     * @return Filter wrapping the parsed query, or null if nothing was parsed
     */
    public Filter createGlobalFilter(String filterQuery, List<FTSService.QuerySchemas> querySchemas, boolean isCaseSensitive)
        throws FTSServiceException {

        // Filter mode uses no single schema, and each token must be a 'field' operator "value"
        // construct. Any other shape raises FTSServiceException.
        Query query = syntaxGlobalQuery(filterQuery, null, isCaseSensitive, true, querySchemas);
        if (query != null) {
            return new QueryWrapperFilter(query);
        }

        return null;
    }

    
    /**
     * This is a query to get all * that is gated by the entryId field
     * @return Query wildcardQuery
     */
    public Query unqualifiedWildcardQuery() {
        
        String wildcardValue = "*";
        // "*" matches every document with any entryId term.
        Term term = analyzer.analyzeSearchTerm("entryId", wildcardValue, true);
        WildcardQuery wildcardQuery = new WildcardQuery(term);

        return wildcardQuery;
    }
    
    /**
     * @param shouldQueryValue the Should query value
     * @param mustQueryValue the Must query value
     * @param notQueryValue the Not query value
     * @param querySchemas the analyzable fields for a FTS chunk
     * @return Query a boolean query combining the given values
     * @throws FTSServiceException if mal-formed query string
     */
    public Query createGlobalQuery(String shouldQueryValue, String mustQueryValue, String notQueryValue, 
                                        FTSService.QuerySchemas querySchemas, boolean isCaseSensitive)
        throws FTSServiceException {

        BooleanQuery booleanQuery = new BooleanQuery();
        Query query;

        if (shouldQueryValue != null && !shouldQueryValue.isEmpty()) {
            query = createGlobalQuery(shouldQueryValue, querySchemas, isCaseSensitive, false);
            booleanQuery.add(query, BooleanClause.Occur.SHOULD);
        }
        if (mustQueryValue != null && !mustQueryValue.isEmpty()) {
            query = createGlobalQuery(mustQueryValue, querySchemas, isCaseSensitive, true);
            booleanQuery.add(query, BooleanClause.Occur.MUST);
        }
        if (notQueryValue != null && !notQueryValue.isEmpty()) {
            // A BooleanQuery holding only MUST_NOT clauses matches nothing. So when both other
            // values are null or empty, a required schemaId clause supplies the documents to exclude from.
            if( (mustQueryValue == null || mustQueryValue.isEmpty()) && (shouldQueryValue == null || shouldQueryValue.isEmpty()) ) {
                TermQuery tq = new TermQuery(new Term("schemaId", querySchemas.schemaId));
                booleanQuery.add(tq, BooleanClause.Occur.MUST);
            }
            query = createGlobalQuery(notQueryValue, querySchemas, isCaseSensitive, false);
            booleanQuery.add(query, BooleanClause.Occur.MUST_NOT);
        }

        return booleanQuery;
    }
    private Query createGlobalQuery(String queryValue, FTSService.QuerySchemas qs, boolean isCaseSensitive, boolean isMust)
        throws FTSServiceException {

        BooleanQuery booleanQuery = new BooleanQuery();
        Query query;

        BooleanQuery bq = new BooleanQuery();

        query = buildGlobalQuery(queryValue,  qs, isCaseSensitive, isMust);

        bq.add(query, BooleanClause.Occur.MUST);
        booleanQuery.add(bq, BooleanClause.Occur.SHOULD);

        return booleanQuery;
    }

    /**
     * @param queryValue the query String
     * @param querySchema the analyzable fields for a FTS chunk
     * @return Query
     */
    private Query buildGlobalQuery(String queryValue, FTSService.QuerySchemas querySchema, boolean isCaseSensitive, boolean isMust)
        throws FTSServiceException {

        // Parentheses or spaced operators outside double quotes send the value to the syntax
        // parser in non-filter mode. The operators are only recognised in upper case.
        if (getKeywordPos("(", queryValue) > -1 ||
             getKeywordPos(" AND ", queryValue) > -1 ||  getKeywordPos(" OR ", queryValue) > -1 || 
             getKeywordPos(" NOT ", queryValue) > -1) {
            Query query=null;

            query = syntaxGlobalQuery(queryValue, querySchema, isCaseSensitive, false, null);
            return query;
            
        } else if (isMust && queryValue.indexOf(",") > -1) {
            return mustAccrueQuery(queryValue, querySchema, isCaseSensitive);
        } else if (isMust && queryValue.indexOf("\"") == -1 && queryValue.indexOf(" ") > -1) {
            return mustAccrueQuery(queryValue.replaceAll(" ", ", "), querySchema, isCaseSensitive);
        } else {
            BooleanQuery booleanQuery = new BooleanQuery();
            List<String> queryFieldNames = querySchema.queryFieldNames;
            List<BitSet> fullTextOptions = querySchema.fullTextOptions;           
            int count = 0;
            // iterate over the column names and setup boolean query restrictions
            for (String queryFieldName : queryFieldNames) {
                // fullTextOptions is read by position, so it must line up with queryFieldNames. A
                // match in any one field is enough.
                Query query = buildQuery(querySchema.schemaId, queryFieldName, queryValue, 
                                                 fullTextOptions.get(count), isCaseSensitive, true);
                if( query != null ) {
                    booleanQuery.add(query, BooleanClause.Occur.SHOULD);
                }
                
                count++;
                
            }
            return booleanQuery;
        }
    }
    
    /**
     * @param queryValue the Global Search must query String
     * @param querySchema the analyzable fields for a FTS chunk
     * @return Query
     */
    private Query mustAccrueQuery(String queryValue, FTSService.QuerySchemas querySchema, boolean isCaseSensitive) {
        BooleanQuery booleanQuery = new BooleanQuery();
        BooleanQuery bq;
        String[] accrueValues = queryValue.split(",");
        List<String> queryFieldNames = querySchema.queryFieldNames;
        List<BitSet> fullTextOptions = querySchema.fullTextOptions;
        Query query;
               
        for (int x = 0; x < accrueValues.length; x++) {
            bq = new BooleanQuery();
            
            int count = 0;
            // iterate over the column names and setup boolean query restrictions
            for (String queryFieldName : queryFieldNames) {
                query = buildQuery(querySchema.schemaId, queryFieldName , accrueValues[x].trim(), 
                            fullTextOptions.get(count), isCaseSensitive);
                
                if( query != null ) {
                    bq.add(query, BooleanClause.Occur.SHOULD);
                }
                
                count++;
            }
            // make sure the query has a clause to add
            if( bq.clauses().size() != 0 ) {
                booleanQuery.add(bq, BooleanClause.Occur.MUST);
            }
        }
        
        return booleanQuery;
    }
    
    /**
     * 
     * @param queryFieldName name of the FTS field
     * @param queryFieldValue String value for the field being retrieved
     * @param fullTextOption (i.e. whether the field is full text(literal) or not)
     * @return A Query object appropriate for the type of expression
     */
    private Query buildQuery(String schemaId, String queryFieldName ,String queryFieldValue, BitSet fullTextOption, boolean isCaseSensitive)
    {
        return buildQuery(schemaId, queryFieldName, queryFieldValue, 
                        fullTextOption, isCaseSensitive, false);
    }
    
    /**
     * 
     * @param queryFieldName name of the FTS field
     * @param queryFieldValue String value for the field being retrieved
     * @param fullTextOption (whether the field is full text(literal) or not)
     * @return A Query object appropriate for the type of expression
     */
    private Query buildQuery(String schemaId, String queryFieldName ,String queryFieldValue, BitSet fullTextOption, boolean isCaseSensitive, boolean isGlobal)
    {
        Query returnQuery=null;
        String trimmedValue = queryFieldValue.trim();
        // The branches are tried in order, and the first that matches decides. Bit 1 of
        // fullTextOption marks a literal field. Such a field skips the comma split, the
        // character-range test and the space splits, so its value reaches an OR split, a wildcard
        // query or a term query whole.
        if (queryFieldValue.indexOf(",") > -1 && !fullTextOption.get(1)) {
            // for the expression "XXX, YYY", the inclusion
            // of either value is sufficient to qualify the
            // entire select expression as valid.
            returnQuery = accrueQuery( schemaId, queryFieldName, trimmedValue, fullTextOption, isCaseSensitive);
        } else if (queryFieldValue.indexOf(" OR ") > -1 ) {
            returnQuery = orQuery( schemaId, queryFieldName, trimmedValue, fullTextOption, isCaseSensitive);
        } else if (!fullTextOption.get(1) && queryFieldValue.matches(".*[\u3100-\u312f\u3040-\u309f\u30a0-\u30ff\u31f0-\u31ff\u3300-\u337f\u3400-\u4dbf\u4e00-\u9fff\uf900-\ufaff\uff65-\uff9f]+.*")) {
            // verify if CNJP
            if( isGlobal && queryFieldValue.indexOf(" ") > -1 ) {
                // In global search a value in these ranges that contains spaces is split into
                // words, any one of which may match. Otherwise the whole value, with % removed,
                // must match as a phrase.
                returnQuery = accrueQuery( schemaId, queryFieldName, trimmedValue.replace(" ", ", "), fullTextOption, isCaseSensitive);
            } else {
                returnQuery = phraseQuery( schemaId, queryFieldName, trimmedValue.replaceAll("%",""), fullTextOption, isCaseSensitive);
            }
        } else if( isGlobal && queryFieldValue.indexOf("%") > -1 && trimmedValue.indexOf(" ") > -1 && !fullTextOption.get(1) && queryFieldValue.indexOf("\"") == -1 ) {
            // for search on "XXX %YYY", the inclusion of either value 
            // is sufficient to qualify the entire select expression as valid.
            returnQuery = accrueQuery( schemaId, queryFieldName, trimmedValue.replace(" ", ", "), fullTextOption, isCaseSensitive);            
        } else if (queryFieldValue.indexOf("%") > -1 && !fullTextOption.get(1) && trimmedValue.indexOf(" ") > -1 ||
                   (queryFieldValue.indexOf("%") > -1 && !fullTextOption.get(1) && trimmedValue.matches(".*[_\\W&&[^%]]+.*"))) {
            // wildcard with a non-Full Text field that is a phrase
            returnQuery = wildcardPhraseQuery( schemaId, queryFieldName, trimmedValue , fullTextOption, isCaseSensitive);      
        } else if (queryFieldValue.indexOf("%") > -1) {
            returnQuery = wildcardQuery(schemaId, queryFieldName, trimmedValue, fullTextOption, isCaseSensitive);
        } else if (isGlobal && queryFieldValue.indexOf("\"") > -1 && !fullTextOption.get(1)) {
            returnQuery = phraseQuery( schemaId, queryFieldName, trimmedValue, fullTextOption, isCaseSensitive);
        } else if (isGlobal && queryFieldValue.indexOf(" ") > -1 && !fullTextOption.get(1)) {
            // In global search, unquoted words are split so that any one may match; outside global
            // search the same value becomes a phrase.
            returnQuery = accrueQuery( schemaId, queryFieldName, trimmedValue.replace(" ", ", "), fullTextOption, isCaseSensitive);
        } else if (!isGlobal && queryFieldValue.indexOf(" ") > -1 && !fullTextOption.get(1)) {
            returnQuery = phraseQuery( schemaId, queryFieldName, trimmedValue, fullTextOption, isCaseSensitive);
        } else {
            returnQuery = termQuery(schemaId, queryFieldName, trimmedValue, fullTextOption, isCaseSensitive);
        }

        return (returnQuery);
    }       

    /**
     * 
     * @param queryValue the query string to be parsed
     * @return wordToken object for the parsed query string portion
     * @throws FTSServiceException if malformed query string
     */
    private WordToken getNextToken(String queryValue) throws FTSServiceException {

        if( queryValue == null || queryValue.equals("") ) {
            return null;
        }
        queryValue = queryValue.trim();
        WordToken wordToken = new WordToken(); 
        int firstPos = queryValue.length();
        int firstType = 0;
        int andPos;
        int orPos;
        int notPos;
        int parenthPos;
        
        andPos = getKeywordPos( " AND ", queryValue );
        // make exception for AND beginning the query
        if( queryValue.indexOf("AND ") == 0 ) {
            andPos = 0;
        }
        
        orPos = getKeywordPos( " OR ", queryValue );
        // make exception for OR beginning the query
        if( queryValue.indexOf("OR ") == 0 ) {
            orPos = 0;
        }
        
        notPos = getKeywordPos( " NOT ", queryValue );
        // make exception for NOT beginning the query
        if( queryValue.indexOf("NOT ") == 0 ) {
            notPos = 0;
        }   

        parenthPos = getKeywordPos( "(", queryValue );
        
        if( andPos > -1 ) {
            if (andPos < firstPos) {
                firstPos = andPos;
                firstType = 1;
            }
        }
        
        if( orPos > -1 )  {
            if (orPos < firstPos ) {
                firstPos = orPos;
                firstType = 2;
            }
        }
        
        if( notPos > -1 ) {
            if (notPos < firstPos) {
                firstPos = notPos;
                firstType = 3;
            }
        }
        
        if( parenthPos > -1 ) {
            if (parenthPos < firstPos) {
                firstPos = parenthPos;
                firstType = 4;
            }
        }
        
        // if no operator was found, then assume the end of the query string
        if (firstType == 0) {
            wordToken.token = queryValue;
            wordToken.position = firstPos;
            wordToken.type = kPlainToken;
            wordToken.remainingText = null;
        } else {
            // else cut the query string and store the parsed
            // token and the type.

            // this is an operator token
            if ( (firstType == 1 || firstType == 2 || firstType == 3) && firstPos == 0 ) {
                // Operator tokens only arise at position zero, where "AND" and "NOT" take 3
                // characters and "OR" takes 2. For "AND b" the token is "AND" and the remainder
                // starts after index 3, giving "b".
                wordToken.token = queryValue.substring(0, getOpCharCount(firstType, firstPos)).trim();
                wordToken.position = firstPos;
                wordToken.type = kOp;
                wordToken.remainingText = getRemainingText(queryValue, getOpCharCount(firstType, firstPos));
                                
                // this an adjoining parenthesis
            } else if( firstPos == 0 && firstType == 4 ) {
                // if the parenthesis begins the query string
                int endParenth = getClosingParenth( queryValue );
                
                // For "(a OR b) AND c" the closing index is 7, so the token is "(a OR b)" and the
                // remainder is "AND c". The caller strips the outer pair and parses the inside
                // recursively.
                wordToken.token = queryValue.substring(firstPos, endParenth + 1).trim();
                wordToken.position = firstPos;
                wordToken.type = kParenthToken;
                wordToken.remainingText = getRemainingText(queryValue, endParenth);
            } else {
                wordToken.token = queryValue.substring(0, firstPos).trim();
                wordToken.position = firstPos;
                wordToken.type = kPlainToken;
                // Cutting at firstPos-1 leaves the operator's leading space at the start of the
                // remainder, and the trim then drops it, so the next call finds the keyword at
                // position zero. For "a AND b" the token is "a" and the remainder is "AND b".
                wordToken.remainingText = getRemainingText(queryValue, firstPos-1);
            } 
        }
        return wordToken;
    }

    /**
     * 
     * @param keyword the keyword to look for
     * @param queryValue the remaining query string
     * @return int for the keyword position, ignoring matches inside double quotes
     */
    private int getKeywordPos( String keyword, String queryValue ) {
        
        int quoteStart = -1;
        int quoteEnd = -1;
        boolean continueSearch = true;
        int keywordPos = -1;
        
        while(continueSearch) {
            
            if( quoteStart < queryValue.length() ) {
                
                // Matches inside the next double-quoted pair are skipped, and the search resumes
                // after the closing quote. For "x AND y" AND z, with the first part in quotes, the
                // match at 2 lies between the quotes at 0 and 8, so the search restarts at 9 and
                // returns 9.
                keywordPos = queryValue.indexOf(keyword, quoteStart);
            
                if( keywordPos > -1 ) {
                    quoteStart = queryValue.indexOf("\"", quoteStart);
                    quoteEnd = queryValue.indexOf("\"", quoteStart + 1);
               
                    if( keywordPos > quoteStart && keywordPos < quoteEnd ) {
                        quoteStart = quoteEnd + 1;
                        keywordPos = -1;
                    } else {
                        continueSearch = false;
                    }                
                } else {
                    continueSearch = false;                
                }
                
            } else {
                continueSearch = false;
            }

        }
                
        return keywordPos;
    }
        
    /**
     * Number of characters an operator keyword takes, depending on whether
     * it starts the string or is preceded by a space.
     */
    private int getOpCharCount(int type, int pos) {

        if (pos == 0) {
            if (type == 2) {
                return 2;
            } else {
                return 3;
            }
        } else {
            if (type == 2) {
                return 3;
            } else {
                return 4;
            }
        }
    }

    /**
     * Text after endPos, trimmed, or null if endPos is the end of the string.
     */
    private String getRemainingText(String queryValue, int endPos) 
    {
    
        if (endPos == queryValue.length()) 
        {
            return null;
        } 
        else 
        {
            return queryValue.substring(endPos + 1).trim();
        }
    }

    
    /**
     * Splits the query string into tokens and assigns each its boolean operator.
     */
    private ArrayList<WordToken> tokenize(String queryValue) throws FTSServiceException
    {
    
        ArrayList<WordToken> tokens = new ArrayList<WordToken>();
        
        // remove the LIKE parameter
        queryValue = queryValue.replaceAll("LIKE", "");
        // Rewriting "AND NOT" as "NOT" lets one operator token carry MUST_NOT. For "a AND NOT b",
        // b is excluded and a keeps SHOULD.
        queryValue = queryValue.replaceAll("AND NOT", "NOT");
        
        // setup initial parsing variables
        String value = queryValue;
        boolean isNext = true;
        WordToken wt = null;
        
        // loop and parse all the tokens from the query string received
        while( isNext ) {

            wt = getNextToken( value );
        
            if( wt == null ) {
                isNext = false;
                break;
            }

            value = wt.remainingText;
            tokens.add(wt);
        }
                
        // wire the operators to the parsed tokens
        BooleanClause.Occur setOccur = BooleanClause.Occur.SHOULD;
        
        // Each token takes the occur set by the most recent operator token, starting with SHOULD.
        // That occur stays in force until the next operator, so every token after a NOT is
        // excluded until an OR or AND appears.
        for( int x = 0; x < tokens.size(); x++ ) {
            WordToken wordToken = tokens.get(x);
            wordToken.operator = setOccur;

            if( wordToken.type == kOp ) {
                if( wordToken.token.equals("OR") ) {
                    setOccur = BooleanClause.Occur.SHOULD;              
                } else if( wordToken.token.equals("NOT") ) {
                    setOccur = BooleanClause.Occur.MUST_NOT;
                } else if( wordToken.token.equals("AND") ) {
                    setOccur = BooleanClause.Occur.MUST;

                    // AND binds both sides, so the token before it is raised to MUST as well,
                    // unless it is excluded. For
                    // "a AND b OR c", a and b become MUST and c stays SHOULD. Operator tokens get
                    // an occur too, but they are skipped when clauses are built.
                    if( x!=0 && tokens.get(x-1).operator != BooleanClause.Occur.MUST_NOT ) {
                        tokens.get(x-1).operator = setOccur;
                    }
                }
            }
        }
        return tokens;
    }
    
    
    
    /**
     * Parses a query string with AND/OR/NOT operators and parentheses.
     * When isFilter is set, tokens are treated as 'field' operator "value" constructs.
     * 
     * @return the parsed query, or null if it has no clauses
     * @throws FTSServiceException if malformed query string
     */
    public Query syntaxGlobalQuery(String queryValue, FTSService.QuerySchemas querySchema, boolean isCaseSensitive, boolean isFilter, List<FTSService.QuerySchemas> querySchemas )
           throws FTSServiceException {
        
        BooleanQuery booleanQuery = new BooleanQuery();
        ArrayList<WordToken> tokens = tokenize( queryValue );

        if( tokens.size() != 0 ) {
            // A segment that opens with an operator has no left operand, so it is rejected. This
            // also applies to every parenthesized segment, because those are parsed through this
            // method.
            if( tokens.get(0).type == kOp ) {
                throw new FTSServiceException(getClass().getName() + ": Illegal construct, a segment should not begin with \"AND\", \"OR\", \"AND NOT\", " +
                                        "or \"NOT\": " + queryValue);
            }
        }
        
        // Bit 1 marks a literal field, so filter terms are matched against the "_literal" or
        // "_literalCase" variant of their field name.
        BitSet litBitSet = new BitSet(1);
        litBitSet.set(1);
        
        String upperRangeField = null;
        String lowerRangeField = null;
        long upperRangeValue = 0;
        long lowerRangeValue = 0;
        String lastField = null;
        boolean inclusive = false;
        FieldTermPair fieldTermPair = null;
        
        BooleanClause.Occur tokenOperator = null;
    
        for (WordToken token : tokens) {

            tokenOperator = token.operator;
                
            if ( token.type == kParenthToken) {                   
                    Query query = syntaxGlobalQuery(token.token.substring(1, token.token.length() - 1), 
                            querySchema, isCaseSensitive, isFilter, querySchemas);
                if (query != null) {
                    booleanQuery.add(query, token.operator);
                }
            } else if (token.token!=null && !token.token.equals("") && token.type != kOp ) {
                            
                // handle filter fields
                if( isFilter ) {
                    
                    fieldTermPair = getFieldTermPair( token.token );
                 
                    // Comparisons on createTime or modifiedTime are collected into numeric ranges
                    // rather than terms. Two consecutive comparisons on the same field merge into
                    // one range. A comparison on a different field first flushes the pending bound
                    // as an open range.
                    if( fieldTermPair.opType > kEqualType &&
                                  (fieldTermPair.field.equals("createTime") || fieldTermPair.field.equals("modifiedTime")) ) {
                        
                        boolean setFieldAndType=true;
                        
                        if( lastField == null || lastField.equals(fieldTermPair.field) ) {
                            if( isUpperRange(fieldTermPair) == true ) {
                                upperRangeField = fieldTermPair.field;
                                upperRangeValue = convertDate(fieldTermPair.field, fieldTermPair.term);
                            } else {
                                lowerRangeField = fieldTermPair.field;
                                lowerRangeValue = convertDate(fieldTermPair.field, fieldTermPair.term);
                            }
                        }
                    
                        // The pair 'createTime' >= "1000" then 'createTime' <= "2000" gives one
                        // range from 1000 to 2000. Both ends take the inclusiveness of the second
                        // comparison, and the clause takes the second token's occur.
                        if( upperRangeField != null && lowerRangeField != null && lastField.equals(fieldTermPair.field) ) {
                            NumericRangeQuery rangeQuery = NumericRangeQuery.newLongRange(upperRangeField, lowerRangeValue,
                                    upperRangeValue, isInclusive(fieldTermPair), isInclusive(fieldTermPair) );
                            
                            booleanQuery.add(rangeQuery, tokenOperator);
                            
                            upperRangeField = null;
                            upperRangeValue = 0;
                            lowerRangeField = null;
                            lowerRangeValue = 0;
                            lastField = null;
                            setFieldAndType = false;
                          
                        } else if( lastField != null && lastField.equals(fieldTermPair.field) == false ) {
                            
                            NumericRangeQuery rangeQuery = null;
                            if( upperRangeField != null ) {
                                rangeQuery = NumericRangeQuery.newLongRange(upperRangeField, null,
                                        upperRangeValue, inclusive, inclusive );
                            } else {
                                rangeQuery = NumericRangeQuery.newLongRange(lowerRangeField, lowerRangeValue,
                                        null, inclusive, inclusive );                                
                            }
                            
                            booleanQuery.add(rangeQuery, tokenOperator);    
                            
                            if( isUpperRange(fieldTermPair) == true ) {
                                upperRangeField = fieldTermPair.field;
                                upperRangeValue = convertDate(fieldTermPair.field, fieldTermPair.term);
                                lowerRangeField = null;
                                lowerRangeValue = 0;
                            } else {
                                lowerRangeField = fieldTermPair.field;
                                lowerRangeValue = convertDate(fieldTermPair.field, fieldTermPair.term);
                                upperRangeField = null;
                                upperRangeValue = 0;     
                            }
                        }
                        
                        if( setFieldAndType ) {
                            lastField = fieldTermPair.field;
                        }
                        
                        // Kept for the next flush, which uses the inclusiveness of the last
                        // comparison seen.
                        inclusive = isInclusive(fieldTermPair);      
                        
                    } else if( fieldTermPair.opType == kEqualType &&
                            (fieldTermPair.field.equals("createTime") || fieldTermPair.field.equals("modifiedTime")) ) {
                        
                        Long date = convertDate( fieldTermPair.field, fieldTermPair.term  );

                        // Equality on a time field becomes a closed range holding a single value,
                        // because these fields are searched as numbers.
                        booleanQuery.add(NumericRangeQuery.newLongRange(fieldTermPair.field, date, date, true, true),
                                tokenOperator);
                    } else {
                        
                        if( fieldTermPair.term != null && fieldTermPair.term.length() >0 ) {
                            booleanQuery.add(termQuery(null, fieldTermPair.field, fieldTermPair.term, litBitSet, isCaseSensitive),
                                  tokenOperator);
                        }                        
                    }
                } else {
                                                   
                    booleanQuery.add( buildGlobalQuery(token.token, querySchema, isCaseSensitive, false), 
                                                                             token.operator);
                }
            }
        }
        
        // A bound still pending when the tokens run out is emitted here with the occur of the last
        // token.
        if( lastField != null && (upperRangeField != null || lowerRangeField != null) ) {
            
            NumericRangeQuery rangeQuery = null;
            
            if( upperRangeField != null && lowerRangeField == null ) {
                rangeQuery = NumericRangeQuery.newLongRange(upperRangeField, null,
                       upperRangeValue, inclusive, inclusive);                
                
            } else if( upperRangeField == null && lowerRangeField != null ) {
                rangeQuery = NumericRangeQuery.newLongRange(lowerRangeField,
                       lowerRangeValue, null, inclusive, inclusive);             
            } else {
                rangeQuery = NumericRangeQuery.newLongRange(upperRangeField,
                        lowerRangeValue, upperRangeValue, inclusive, inclusive);
            }
            
            booleanQuery.add(rangeQuery, tokenOperator);
            
            upperRangeField = null;
            upperRangeValue = 0;
            lowerRangeField = null;
            lowerRangeValue = 0;
            lastField = null;
        } 
        // Returning null rather than an empty query lets callers skip the segment, since an empty
        // BooleanQuery matches nothing.
        if( booleanQuery.getClauses().length > 0 ) {
            return booleanQuery;
        } else {
            return null;
        }
    }
    
    /**
     * Returns seconds since the epoch for createTime and modifiedTime. Other fields, and any value
     * that fails to parse, give 0; a parse failure is only logged.
     */
    private long convertDate(String field, String value) {
        
        long nReturn = 0;
         
        if( field.equals("createTime") || field.endsWith("modifiedTime") ) {
            try {                
                String strFormat = null;

                if( value.indexOf(":") > -1 ) {
                    // A time part switches the pattern to a 12-hour clock with an AM/PM marker.
                    strFormat = "MM/dd/yyyy hh:mm:ss aa"; 
                } else if( value.indexOf("/") > -1 ){ 
                    strFormat = "MM/dd/yyyy";
                } else {
                    // "J" prefix denotes a Julian day number
                    if(value.startsWith("J")) {
                        // The Julian day is shifted to the epoch and scaled to seconds.
                        // "J2440588.5" gives 1.0 times 86400, that is 86400, and longValue
                        // truncates any fraction of a second.
                        Double nDouble = (Double.parseDouble(value.substring(1)) - 2440587.5)*86400.00;
                        return nDouble.longValue(); 
                    } else {
                        // A bare number is taken as seconds already.
                        return Long.parseLong(value);
                    }
                }
                 
                // SimpleDateFormat parses in the JVM's default time zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(strFormat);
                Date date=simpleDateFormat.parse(value);
                // Milliseconds are divided down to seconds to match the other branches.
                nReturn = date.getTime()/1000;
                
            } catch(Exception e) {
                LOGGER.error("Problem converting date "+e.getLocalizedMessage());
            }
        }
        return nReturn;
    }
    
    /**
     * A comparison is an upper bound when it caps the field: the field on the left of "<" or "<=",
     * or on the right of ">" or ">=". So "5" > 'createTime' is an upper bound of 5.
     */
    private boolean isUpperRange(FieldTermPair fieldTermPair) {
        
        boolean bReturn = false;
        
        if( fieldTermPair.opType == kGreaterEqualType || fieldTermPair.opType == kGreaterType ) {
            
            if( fieldTermPair.isFieldLeft == false ) {
                bReturn = true;
            }
        } else {
            if( fieldTermPair.isFieldLeft == true ) {
                bReturn = true;
            }
        }
        
        return bReturn;
    }
    
    private boolean isInclusive(FieldTermPair fieldTermPair) {
        
        boolean bReturn = false;
        
        // Only ">=" and "<=" make a bound inclusive.
        if( fieldTermPair != null && (fieldTermPair.opType == kGreaterEqualType || fieldTermPair.opType == kLesserEqualType) ) {    
            bReturn = true;
        }
        
        return bReturn;
    }
    
    private class FieldTermPair {
        String field;
        String term;
        int opType;
        boolean isFieldLeft;
        
        FieldTermPair() {
        }
    }
    
    
    private final int kEqualType=1;
    private final int kGreaterEqualType=2;
    private final int kLesserEqualType=3;
    private final int kGreaterType=4;
    private final int kLesserlType=5;    
    
    private FieldTermPair getFieldTermPair(String token) 
                throws FTSServiceException {

        FieldTermPair fieldTermPair = new FieldTermPair();
    
        // The field is the text inside the first pair of single quotes, and the term is the text
        // inside the first pair of double quotes. Either may come first; isFieldLeft records
        // which.
        int startField = token.indexOf("'");
        
        int endField = token.indexOf("'", startField+1);
        
        if( startField == -1 || endField == -1) {
            throw new FTSServiceException(getClass().getName() + ": The filter parser identified a missing single quote in the construct: " + token);            
        }
        fieldTermPair.field = token.substring(startField+1, endField);
        
        int startTerm = token.indexOf("\"");
        int endTerm = token.indexOf("\"", startTerm+1);
        
        if( startTerm == -1 || endTerm == -1) {
            throw new FTSServiceException(getClass().getName() + ": The filter parser identified a missing double quote in the construct: " + token);            
        }        
        fieldTermPair.term = token.substring(startTerm+1, endTerm);
        
        // The two-character operators are tested first so that ">=" is not taken as ">". Both
        // orders of the characters are accepted.
        if( token.indexOf(">=") > -1 || token.indexOf("=>") > -1 ) {
            fieldTermPair.opType = kGreaterEqualType;            
        } else if( token.indexOf("<=") > -1 || token.indexOf("=<") > -1 ) {
            fieldTermPair.opType = kLesserEqualType;
        } else if( token.indexOf(">") > -1 ) {
            fieldTermPair.opType = kGreaterType;
        } else if( token.indexOf("<") > -1 ) {
            fieldTermPair.opType = kLesserlType;
        } else if( token.indexOf("=") > -1 ) {
            fieldTermPair.opType = kEqualType;
        } else {
            throw new FTSServiceException(getClass().getName() + ": The filter parser identified an invalid operator in the construct: " + token);            
        }
        
        if( startField < startTerm ) {
            fieldTermPair.isFieldLeft = true;
        } else {
            fieldTermPair.isFieldLeft = false;
        } 
        
        return fieldTermPair;
    }
    
    
    /**
     * Carries the occur across successive calls. A MUST_NOT request returns the previous occur and
     * applies MUST_NOT to the following call instead, and a MUST also applies to the call after
     * it.
     */
    private class GetOccur {
       private  BooleanClause.Occur lastOccur = BooleanClause.Occur.SHOULD;
        
        private BooleanClause.Occur getOccur(int which) {
            
            final int kGetLast=0;
            final int kDoMust=1;
            final int kDoShould=2;
            final int kDoMustNot=3;    
            
            BooleanClause.Occur returnOccur=null;
            
            switch( which ) {
                case kGetLast:
                    returnOccur = lastOccur;
                    break;
                case kDoMust:
                    returnOccur = BooleanClause.Occur.MUST;
                     break;
                case kDoShould:
                    returnOccur = BooleanClause.Occur.SHOULD;
                     break;
                case kDoMustNot:
                    returnOccur = BooleanClause.Occur.MUST_NOT;
                     break;
            }
            if( returnOccur == BooleanClause.Occur.MUST_NOT ) {
                returnOccur = lastOccur;
                lastOccur = BooleanClause.Occur.MUST_NOT;
            } else if( lastOccur == BooleanClause.Occur.MUST_NOT ) {
                lastOccur  = returnOccur;
                returnOccur = BooleanClause.Occur.MUST_NOT;
            } else if( lastOccur == BooleanClause.Occur.MUST )  {
                lastOccur  = returnOccur;
                returnOccur = BooleanClause.Occur.MUST;
            } else {
                lastOccur = returnOccur;
            }
                
            return returnOccur;    
        }
    }
     
    /**
     * 
     * @param queryValue the query String the parentheses need matched in
     * @return index of the last close parentheses matched
     * @throws FTSServiceException if malformed query string
     */
    private int getClosingParenth(String queryValue) throws FTSServiceException
    {
        // Nesting is tracked from the first "(" until the level returns to zero. For "(a (b) c) d"
        // the result is 8. A missing closing parenthesis leaves the result below 1, which raises
        // FTSServiceException.
        int nBegin=0;
        int nEnd=0;
        int nLevel=1;
        
        nBegin = queryValue.indexOf("(", nBegin);
        int nTempBegin = nBegin;
        int nTempClose = nBegin;
        int nTestCloseParenth=0;
        int nTestNewParenth = queryValue.length();
        
        while(nLevel != 0)
        {
            nTestCloseParenth = queryValue.indexOf(")", nTempClose);
            
            if( queryValue.indexOf("(", (nTempBegin+1)) >-1 ) {
                nTestNewParenth = queryValue.indexOf("(", (nTempBegin+1));
            }
            
            if( nTestCloseParenth < nTestNewParenth ) {
                nEnd = nTestCloseParenth;
                nLevel--;
            } else {
                nLevel++;
                nTempBegin = nTestNewParenth;
                nTestNewParenth = queryValue.length();
                nTempClose = nTestCloseParenth + 1;
            }            
        }
        
        if(nEnd < 1) {        
            throw new FTSServiceException(getClass().getName() + ": The parser identified miss-matched parenthesis in the construct: " + queryValue);            
        } else {
           return nEnd;
        }
    }  

    /**
     * @param queryFieldName name of the FTS field
     * @param queryFieldValue comma separated values for the field being retrieved
     * @return A Boolean Query object used for an "OR" relationship
     */
    private Query accrueQuery(String schemaId, String queryFieldName ,String queryFieldValue, 
            BitSet fullTextOption, boolean isCaseSensitive) {
        
        BooleanQuery booleanQuery = new BooleanQuery();
        Query query;
        // Each part is built without the global rules, so a part with spaces becomes a phrase
        // instead of being split again.
        String[] accrueValues = queryFieldValue.split(",");
        for (int x = 0; x < accrueValues.length; x++) {
            query = buildQuery(schemaId, queryFieldName, accrueValues[x].trim(), fullTextOption, isCaseSensitive);
            
            if (query != null) {
                booleanQuery.add(query, BooleanClause.Occur.SHOULD);
            }
        }
        
        return booleanQuery;
    }

    /**
     * @param queryFieldName name of the FTS field
     * @param queryFieldValue String value for the field being retrieved
     * @return A Boolean Query object used for an "OR" relationship
     */
    private Query orQuery(String schemaId, String queryFieldName ,String queryFieldValue, 
            BitSet fullTextOption, boolean isCaseSensitive) {
        
        BooleanQuery booleanQuery = new BooleanQuery();
        Query query;
        String[] accrueValues = queryFieldValue.split(" OR ");
        for (int x = 0; x < accrueValues.length; x++) {
            query = buildQuery(schemaId, queryFieldName, accrueValues[x].trim(), fullTextOption, isCaseSensitive);
            
            if (query != null) {
                booleanQuery.add(query, BooleanClause.Occur.SHOULD);
            }
        }
        
        return booleanQuery;
    }
    
    /**
     * @param queryFieldName name of the FTS field
     * @param queryFieldValue String value for the field being retrieved
     * @return A WildcardPhraseQuery object for a wildcard phrase search
     */
    private Query wildcardPhraseQuery(String schemaId, String queryFieldName ,String queryFieldValue, 
                                                              BitSet fullTextOption, boolean isCaseSensitive) {
        // change from % to * wildcard
        String value = queryFieldValue.replaceAll("%", "*");
        
        // get the PotentialTerms and iterate over them
        String fullFieldName = getFullFieldName(queryFieldName, fullTextOption, isCaseSensitive, true);
        
        Iterator<Term> iterator = analyzer.analyzeSearchPhrase(fullFieldName, value, true).iterator();
      
        WildcardPhraseQuery wildcardPhraseQuery = new WildcardPhraseQuery();
        while (iterator.hasNext()) {
            wildcardPhraseQuery.add(iterator.next());
        }

        return wildcardPhraseQuery;
    }

    
    /**
     * @param queryFieldName name of the FTS field
     * @param queryFieldValue String value for the field being retrieved
     * @return A WildcardQuery Query object
     */
    private Query wildcardQuery(String schemaId, String queryFieldName ,String queryFieldValue, 
                                                              BitSet fullTextOption, boolean isCaseSensitive) {
        // change from % to * wildcard
        String value = queryFieldValue.replaceAll("%", "*");
        
        Term term = analyzer.analyzeSearchTerm(getFullFieldName(queryFieldName, fullTextOption, isCaseSensitive, true), value, true);
        
        WildcardQuery wildcardQuery = new WildcardQuery(term);

        return wildcardQuery;
    }

    /**
     * @param queryFieldName name of the FTS field
     * @param queryFieldValue String value for the field being retrieved
     * @return A Phrase Query object
     */
    private Query phraseQuery(String schemaId, String queryFieldName, String queryFieldValue, 
            BitSet fullTextOption, boolean isCaseSensitive) {
                
        // get the PotentialTerms and iterate over them
        String fullFieldName = getFullFieldName(queryFieldName, fullTextOption, isCaseSensitive, false);
        Iterator<Term> iterator = analyzer.analyzeSearchPhrase(fullFieldName, queryFieldValue, false).iterator();
               
        PhraseQuery phraseQuery = new PhraseQuery();
        int posCount = 0;
        
        while (iterator.hasNext()) {
            Term term = iterator.next();
            // Null terms are skipped but still take a position, so terms [a, null, c] are placed
            // at 0 and 2 and the gap is kept.
            if (term != null) {
                
                phraseQuery.add(term, posCount);
            }
            
            //make sure position gaps are taken into consideration
            posCount++;
        }
        
        return phraseQuery;
    }
    
    /**
     * @param queryFieldName name of the FTS field
     * @param queryFieldValue String value for the field being retrieved
     * @return A Lucene Query object
     */
    private Query termQuery(String schemaId, String queryFieldName, 
            String queryFieldValue, BitSet fullTextOption, boolean isCaseSensitive) {
        
        // verify if CNJP
        if( analyzer.useSearchAnalyzer && queryFieldValue.matches(".*[\u3100-\u312f\u3040-\u309f\u30a0-\u30ff\u31f0-\u31ff\u3300-\u337f\u3400-\u4dbf\u4e00-\u9fff\uf900-\ufaff\uff65-\uff9f]+.*")) {
            // When the analyzer changes the value, it is fed back through buildQuery with isGlobal
            // set, so any inserted spaces split it into words. An unchanged value falls through,
            // which ends the recursion.
            String strTemp = analyzer.prepareCNJPString(queryFieldValue);
            if(strTemp.equals(queryFieldValue) == false) {
                return buildQuery(schemaId, queryFieldName, strTemp, fullTextOption, isCaseSensitive, true);
            }
        } 
        
        Term term = analyzer.analyzeSearchTerm(getFullFieldName(queryFieldName, fullTextOption, isCaseSensitive, false), queryFieldValue, false);
        
        TermQuery termQuery=null;
        if( term != null ) {
            termQuery = new TermQuery(term);            
        }
        return termQuery;
    }

    /**
     * @param schemaId the schema identifier
     * 
     * @return Query
     */
    public Query schemaQuery(String schemaId) {
        Term term = new Term("schemaId", schemaId);
        TermQuery termQuery = new TermQuery(term);

        return termQuery;
    }

    /**
     * This maps the token term returned from the query to a title term
     * Used for brief view results
     * @param query initial Query request
     */
    public static Query createTitleQuery(Query query) {

        // Only the term texts are kept, moved to the title field. The original fields, occurs and
        // nesting are dropped, and any one term may match.
        Set<Term> terms = new HashSet<Term>();
        query.extractTerms(terms);
        BooleanQuery booleanQuery = new BooleanQuery();
        
        for(Iterator<Term> i=terms.iterator();i.hasNext();) {
            Term term = new Term("title", i.next().text());
            
            TermQuery termQuery = new TermQuery(term);            
            booleanQuery.add(termQuery, BooleanClause.Occur.SHOULD);
        }
        
        return booleanQuery;
    }
    /**
     *  Return the full field name if full text, case sensitivity etc, info required 
     *  @return String field name
     */
    private String getFullFieldName(String queryFieldName, BitSet fullTextOption, 
                                        boolean isCaseSensitive, boolean isWildCard) {
           
        String fieldName = null;
        // Reserved fields are used as they are. Other fields get a suffix: literal and case
        // sensitive gives "_literalCase", literal alone gives "_literal", case sensitive alone
        // gives "_case", and otherwise the plain name is used.
        if( queryFieldName.equals("entryId") || queryFieldName.equals("docId") || queryFieldName.equals("schemaId")
                || queryFieldName.equals("createTime") || queryFieldName.equals("modifiedTime") ) {
            fieldName = queryFieldName;
        } else {
            if( fullTextOption.get(1) ) {
                if( isCaseSensitive  ) {
                    fieldName = queryFieldName+"_literalCase";                
                } else {
                    fieldName = queryFieldName+"_literal";   
                }
            } else {
                if( isCaseSensitive  ) {
                    fieldName = queryFieldName+"_case";
                } else {
                    fieldName = queryFieldName;
                }
            }
        }
        return fieldName;
    }              

    /**
     * Base object used for processing the string query
     *
     */    
    private class WordToken{
        public String token;
        public int type;
        public BooleanClause.Occur operator;
        public int position;
        public String remainingText;
    }       
}
