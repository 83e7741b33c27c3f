/*
 * Rewrites a qualification tree so that relational conditions on full-text-searchable fields are
 * answered by a full-text search service instead of the database.
 * getAvgWeightForEachEntryUsingFTSAndModifiedQual walks the tree through
 * getEntryIdsByQueryRecursively, and each relational leaf goes to replaceLikeWithInOperation. That
 * method turns the right operand into query strings (parseValuesFromQual and the wildcard helpers)
 * and picks the form and field to search (buildFTSSearchCriteria, resolving join fields down to
 * base forms). It then runs the search through a failover helper and rewrites the leaf in place
 * into an IN over entry ids, a temp-table operand, or an entry-id condition with the value "0".
 * The match option set through setMatchOption is instance state read by every value
 * transformation, so it must be set before searching for it to take effect.
 */
package com.zaldetra.arsys.server.fts.util;

import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.assignment.ValueExpression;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceFormLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldJoinOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.TempTableOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueSetQueryOperand;
import com.zaldetra.arsys.domain.query.impl.RecursiveQuery;
import com.zaldetra.arsys.domain.statistics.ServerStatistic;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.fts.FTSService;
import com.zaldetra.arsys.fts.FTSServiceException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.impl.ServerStatisticRepositoryImpl;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.statistics.ServerStatisticsManager;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.fts.impl.FTSFieldInfo;
import com.zaldetra.arsys.server.fts.impl.FTSFormInfo;
import com.zaldetra.arsys.server.fts.impl.FTSOperationType;
import com.zaldetra.arsys.server.fts.impl.FTSSearchCriteria;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import com.zaldetra.arsys.server.fts.impl.FtsServiceManager;
import com.zaldetra.arsys.server.logger.SqlLogger;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Holds repositories and services injected once in the constructor and carries no per-search state
 * apart from the match option. Every public search mutates the Qualification objects it is given.
 */
public class FTSSearchUtil
{

    private static final SqlLogger          LOGGER                   = new SqlLogger(FTSSearchUtil.class);

    /**
     * Prefix placed in front of each search value when the relational operator is NotEqual or
     * NotIn, so the full-text query itself expresses the negation.
     */
    private static final String             FTS_NOT_OP                = "NOT ";
    protected FormRepository                formRepository;
    protected EntryRepository               entryRepository;
    protected ServerStatisticRepositoryImpl serverStatisticRepository;
    protected FtsServiceManager             ftsServiceManager;
    protected FTSRepository                 ftsRepository;
    protected final ServerGroupService      serverGroupService;
    /**
     * Null until setMatchOption is called. With null, none of the four branches in
     * updateValueByMatchOption applies, and values keep their wildcards exactly as parsed.
     */
    protected ARFTSConfiguration.FTSMatchOptionEnum matchOptionEnum;
    /**
     * Passed to the service manager both when fetching the search service and when building the
     * failover helper. It is fixed for the lifetime of the instance.
     */
    private final boolean                   isIndexer;
    private final Configurator              configurator;

    /**
     * Stores the collaborators only. The match option is left null here and has to be set
     * separately.
     */
    public FTSSearchUtil(FtsServiceManager ftsServiceManager, FormRepository formRepository, EntryRepository entryRepository, ServerStatisticRepositoryImpl serverStatisticRepository,
            FTSRepository ftsRepository, ServerGroupService serverGroupService, final boolean isIndexer, final Configurator configurator)
    {
        this.formRepository = formRepository;
        this.entryRepository = entryRepository;
        this.serverStatisticRepository = serverStatisticRepository;
        this.ftsServiceManager = ftsServiceManager;
        this.serverGroupService = serverGroupService;
        this.isIndexer = isIndexer;
        this.ftsRepository = ftsRepository;
        this.configurator = configurator;
    }

    public void refreshLuceneServiceReference( boolean isIndexer )
    {
        
    }

    /**
     * Method returns Map containing EntryIds of the entries matching and Float value <br>
     * for the total Avg Score of weighted search fields given the query <br>
     * 
     * @param context
     *            : Holds the reference to the context object
     * @param qual
     *            : Qualification
     * @param form
     *            : form object
     * @return
     * @throws ARException
     */
    @SuppressWarnings ( "deprecation" )
    public Map<String, Float> getAvgWeightForEachEntryUsingFTSAndModifiedQual(CallContext context, Qualification qual, Form form, final boolean reindexInProgress) throws ARException
    {
        // Every path returns this map, so callers get an empty map rather than null when no
        // service is available or no leaf produced results.
        Map<String, Float> entryToAvgScoreMap = new HashMap<>();
        // The service fetched here is only a presence check, because the actual searches get their
        // service through the failover helper in searchFTSCriteria. The last argument is true only
        // when this instance is an indexer and no reindex is running.
        FTSService luceneSearchService = ftsServiceManager.getFtsService(FTSOperationType.SEARCH, new TreeMap(), this.isIndexer && !reindexInProgress);
        if (luceneSearchService != null)
        {
            // Map of entryId and List of float values of the weighted scores given to the search field
            Map<String, List<Float>> allEntriesScores = getEntryIdsByQueryRecursively(context, qual, form);
            // Null comes back when the root is neither relational nor binary logical, or when both
            // sides of every logical node yielded null.
            if (allEntriesScores != null)
            {
                for (String entryId : allEntriesScores.keySet())
                {
                    float totalScores = 0.0F;
                    // Getting the scores of weighted fields for each entry Id
                    List<Float> scores = allEntriesScores.get(entryId);
                    if (scores != null)
                    {
                        // Sums the per-field weighted scores an entry collected across all leaves
                        // and query values.
                        for (float f : scores)
                        {
                            float score = f;
                            totalScores = totalScores + score;
                        }
                        // Plain arithmetic mean. For example, scores [2.0, 4.0, 3.0] give a total
                        // of 9.0 and an average of 3.0.
                        float avgScore = totalScores / scores.size();
                        entryToAvgScoreMap.put(entryId, Float.valueOf(avgScore));
                    }
                }
                return entryToAvgScoreMap;
            }
            else // In case of no row found, an empty Map returned without iterating
            {
                return entryToAvgScoreMap;
            }
        }
        else
            return entryToAvgScoreMap;
    }

    /**
     * Recursive function to traverse the Qual tree and gather the entry Ids for each relational <br>
     * qualifier that is part of any Binary Logical Qualifier. <br>
     * 
     * @param context
     * @param qual
     * @param form
     * @return
     * @throws ARException
     */
    public Map<String, List<Float>> getEntryIdsByQueryRecursively(CallContext context, Qualification qual, Form form) throws ARException
    {
        // Stays null for qualification kinds other than relational and binary logical, which tells
        // addEntriesToMap to ignore that branch.
        Map<String, List<Float>> entries = null;

        if (qual instanceof RelationalQualification)
        {
            RelationalQualification relQual = (RelationalQualification) qual;
            // A relational leaf is both searched and, when a search ran, rewritten in place by
            // this call.
            entries = replaceLikeWithInOperation(context, relQual, form);
        }
        else if (qual instanceof BinaryLogicalQualification)
        {
            BinaryLogicalQualification binQual = (BinaryLogicalQualification) qual;

            Qualification leftOperand = binQual.getLeftOperand();
            // The left subtree is searched and rewritten before the right one. The logical
            // operator (AND or OR) is never consulted, so both sides are always searched.
            Map<String, List<Float>> leftEntryIds = getEntryIdsByQueryRecursively(context, leftOperand, form);

            Qualification rightOperand = binQual.getRightOperand();
            Map<String, List<Float>> rightEntryIds = getEntryIdsByQueryRecursively(context, rightOperand, form);

            // Results of both sides are combined as a union of entry ids, whatever the logical
            // operator is.
            entries = addEntriesToMap(leftEntryIds, rightEntryIds);
        }
        return entries;
    }

    /**
     * Merges right into left and returns the left map itself, which is mutated. When one side is
     * null, the other is returned as is, and that may also be null. For example, left {A:[1.0]}
     * and right {A:[2.0], B:[3.0]} become {A:[1.0, 2.0], B:[3.0]}, so an entry matched on both
     * sides carries both scores into the average.
     */
    @SuppressWarnings ( "deprecation" )
    private Map<String, List<Float>> addEntriesToMap(Map<String, List<Float>> leftEntries, Map<String, List<Float>> rightEntries)
    {

        if (leftEntries == null)
        {
            return rightEntries;
        }
        else if (rightEntries == null)
        {
            return leftEntries;
        }
        else
        {
            List<Float> scoreList;
            for (String entryId : rightEntries.keySet())
            {
                scoreList = leftEntries.get(entryId);
                // Entry don't exist in left term map but exist in right term map
                if (scoreList == null)
                {
                    scoreList = new ArrayList<>();
                    leftEntries.put(entryId, scoreList);
                }
                // Merge the entryIds of right qual by creating list of float values
                List<Float> scoreListForEntry = rightEntries.get(entryId);
                if (scoreListForEntry != null)
                    scoreList.addAll(scoreListForEntry);
            }
            return leftEntries;
        }
    }

    /**
     * Handles one relational leaf. It resolves the form, converts the right operand into query
     * strings, builds search criteria for the left field (or for every eligible field when the
     * field id is 178), runs the searches, and rewrites the leaf into an IN list or a no-match
     * condition. The leaf is left untouched when the left operand is not a field, no form is
     * known, the value is null or empty, the operand is a value-set subquery, or no criteria could
     * be built.
     */
    private Map<String, List<Float>> replaceLikeWithInOperation(CallContext context, RelationalQualification relationalQual, Form form) throws ARException
    {
        Map<String, List<Float>> searchResults = new HashMap<>();
        ArithmeticOrRelationalOperand leftOperand = relationalQual.getLeftOperand();
        String apiShortName = context.getApiShortName();
        // Only for these two API short names is a missing form recovered from the field operand's
        // data store. For every other API, a null form means the leaf is not searched.
        if (form == null && apiShortName != null && (apiShortName.equals("GLEWMSF") || apiShortName.equals("GLVFMSE")))
        {
            form = getFormFromFieldOperand(context, leftOperand);
        }
        if (leftOperand instanceof FieldOperand && form != null)
        {
            int fieldId = ((FieldOperand) leftOperand).getFieldId();
            // Looked up per server name and form id. When this is null, buildFTSSearchCriteria
            // returns null for the single-field path, and the leaf is then not rewritten.
            FTSFormInfo ftsFormInfo = ftsRepository.getFTSFormInfo(serverGroupService.getThisServerName(), form.getId());

            boolean isLiteralIndexedField = FTSUtil.isLiteralIndexed(ftsFormInfo, fieldId);
            ArithmeticOrRelationalOperand rightOperand = relationalQual.getRightOperand();

            // Only these two operators negate. Equal, Like, In and the rest produce plain search
            // values.
            boolean isNot = relationalQual.getOperator() == RelationalQualification.OPERATOR.NotEqual || relationalQual.getOperator() == RelationalQualification.OPERATOR.NotIn;

            if (rightOperand instanceof ValueOperand)
            {
                Value rightOpValue = ((ValueOperand) rightOperand).getValue();
                // A null value, a NULL-typed value, or a CHAR value with a null or empty string
                // ends processing with an empty map and leaves the qualification unchanged.
                if (rightOpValue == null || rightOpValue.getDataType() == DataType.NULL || (rightOpValue.getDataType() == DataType.CHAR && (rightOpValue.getStringValue() == null || rightOpValue.getStringValue().isEmpty())))
                    return searchResults;
            }

            // For a ValueSetQueryOperand this returns an empty list, because parsing only recurses
            // into the subquery's qualifier to rewrite it, and the check below then skips the
            // search.
            List<String> queryValues = parseValuesFromQual(context, rightOperand, isLiteralIndexedField, isNot);

            // Value set subqueries are not searched through FTS here
            if (!(rightOperand instanceof ValueSetQueryOperand))
            {
                // Becomes true as soon as one criteria object is built. If it stays false, no
                // search ran and the leaf keeps its original form.
                boolean isFTSSearch = false;
                FTSSearchCriteria ftsSearchCriteria = null;
                // Field 178 searches across all eligible fields of the form
                if (fieldId == 178)
                {
                    // A TreeSet keeps field ids ascending for non-join forms. For join forms the
                    // set is replaced by the key set of the local fields.
                    Set<Integer> fieldIds = new TreeSet<>();
                    if (form instanceof JoinForm)
                    {
                        // For join forms only the local fields are searched
                        Map<Integer, Field> fields = ((FormImpl) form).getLocalFields();
                        if (fields != null)
                            fieldIds = fields.keySet();

                    }
                    else
                    {
                        // For all other forms, use the fields eligible for form based full text search
                        fieldIds = FTSUtil.getAllEligibleFieldsForFormBasedFTSearch(ftsFormInfo);
                    }

                    // Each field is searched on its own. putAll means an entry found through
                    // several fields keeps only the score list of the last of those fields in
                    // iteration order, not a merged list. After the loop, ftsSearchCriteria holds
                    // whatever the last field produced, and the rewrite below reads only its join
                    // operand.
                    for (int fid : fieldIds)
                    {
                        ftsSearchCriteria = buildFTSSearchCriteria(context, form, ftsFormInfo, fid);
                        if (ftsSearchCriteria != null)
                        {
                            isFTSSearch = true;
                            Map<String, List<Float>> searchResultForSingleCriteria = searchFTSCriteria(ftsSearchCriteria, queryValues, context);
                            searchResults.putAll(searchResultForSingleCriteria);
                        }
                    }
                }
                else
                {
                    ftsSearchCriteria = buildFTSSearchCriteria(context, form, ftsFormInfo, fieldId);
                    if (ftsSearchCriteria != null)
                    {
                        isFTSSearch = true;
                        // Here the result map replaces the empty one entirely, instead of being
                        // merged.
                        searchResults = searchFTSCriteria(ftsSearchCriteria, queryValues, context);
                    }
                }
                if (isFTSSearch)
                {
                    if (LOGGER.isInfoEnabled())
                    {
                        StringBuilder sb = new StringBuilder("FTS: Found ");
                        int numRows = searchResults.size();                        
                        sb.append(numRows);
                        if (numRows != 1)
                        {
                            sb.append(" entries");
                        }
                        else
                        {
                            sb.append(" entry");
                        }                        
                        logInfo(context, sb.toString());
                    }
                    // An empty result still rewrites the leaf, so the database query returns no
                    // rows for this condition instead of evaluating the original text match.
                    if (searchResults.isEmpty())
                    {
                        // The cast holds because this block is reached only when the left operand
                        // passed the FieldOperand check above.
                        updateQualToFalseCondition(context, form, relationalQual, (FieldOperand) leftOperand, ftsSearchCriteria);
                    }
                    else
                    {
                        updateQualToINOperation(context, form, relationalQual, searchResults, (FieldOperand) leftOperand, ftsSearchCriteria);
                    }
                }
            }
        }
        // Entry ids mapped to their score lists. The map is empty when nothing was searched or
        // nothing matched.
        return searchResults;
    }

    /**
     * Finds the data store that owns the field locator among the context's data stores. A
     * recursive query yields its recursive form, and any other store yields the form it maps to
     * itself. When no form is found, ARException 9987 is thrown with the locator text. A non-field
     * operand yields null without error.
     */
    private Form getFormFromFieldOperand(CallContext context, ArithmeticOrRelationalOperand leftOperand) throws ARException
    {
        Form form = null;
        if (leftOperand instanceof FieldOperand)
        {
            FieldOperand fieldOperand = (FieldOperand) leftOperand;
            QueryFieldLocator fieldLocator = fieldOperand.getFieldLocator();
            FieldAwareDataStore dataStore = fieldLocator.getDataStoreForFieldLocator(context.getDataStores());
            if (dataStore instanceof RecursiveQuery)
            {
                form = ((RecursiveQuery) dataStore).getRecursiveForm().getForm();
            }
            else if (dataStore != null)
            {
                Map<FieldAwareDataStore, Form> map = dataStore.getForms();
                if (map != null)
                {
                    form = map.get(dataStore);
                }
            }
            if (form == null)
                throw new ARException(2, 9987, fieldLocator.toString());
        }
        return form;
    }

    /**
     * Works in two stages. First it collects one raw string per operand, by kind: value lists give
     * one string per value, a single value is cleaned of pure-wildcard tokens, Add expressions and
     * value expressions are concatenated, and value-set subqueries add nothing. Then, for
     * non-literal fields, each raw string containing commas becomes one query joined with " OR ",
     * and every term goes through the match option.
     */
    @SuppressWarnings ( "deprecation" )
    private List<String> parseValuesFromQual(CallContext context, ArithmeticOrRelationalOperand rightOperand, boolean isLiteral, boolean isNot) throws ARException
    {
        List<String> origValues = new ArrayList<>();
        if (rightOperand instanceof ValueListOperand)
        {
            ValueListOperand valueListOperand = (ValueListOperand) rightOperand;
            List<Value> valueList = valueListOperand.getValues();
            // Each list value is prefixed separately, and list values skip the pure-wildcard
            // cleanup applied to single values.
            for (Value value : valueList)
            {
                String valueString = isNot ? FTS_NOT_OP + value.getStringValue() : value.getStringValue();
                origValues.add(valueString);
            }
        }
        else if (rightOperand instanceof ValueOperand)
        {
            ValueOperand valueOperand = (ValueOperand) rightOperand;
            Value value = valueOperand.getValue();
            // The NOT prefix is added before the wildcard cleanup, so the cleanup sees "NOT " as
            // part of the first token.
            String valueString = isNot ? FTS_NOT_OP + value.getStringValue() : value.getStringValue();
            if (valueString != null && !valueString.isEmpty())
            {
                valueString = updateInputSearchStringForWildCard(valueString);
            }
            origValues.add(valueString);
        }
        else if (rightOperand instanceof ValueSetQueryOperand)
        {
            ValueSetQueryOperand valSetQueryOperand = (ValueSetQueryOperand) rightOperand;
            Qualification qualifier = valSetQueryOperand.getQualifier();
            // The returned map is discarded. The call matters only because it rewrites the
            // subquery's relational leaves in place, and origValues stays empty for this operand.
            getEntryIdsByQueryRecursively(context, qualifier, null);
        }
        else if (rightOperand instanceof BinaryArithmeticExpressionForQual)
        {
            BinaryArithmeticExpressionForQual arithmeticExpression = (BinaryArithmeticExpressionForQual) rightOperand;
            ArithmeticExpression.OPERATOR op = arithmeticExpression.getOperator();
            // Only Add is turned into a search string, by concatenation. Any other arithmetic
            // operator contributes no value.
            if (op == ArithmeticExpression.OPERATOR.Add)
            {
                String concatString = "";
                ArithmeticOrRelationalOperand leftOp = arithmeticExpression.getLeft();
                // Both sides are parsed with isNot false so the prefix is applied once to the
                // whole result. For example, "abc" + "def" under NotEqual becomes "NOT abcdef".
                // The recursive results have already passed through the match option, and the
                // concatenation passes through it again below.
                List<String> leftValue = parseValuesFromQual(context, leftOp, isLiteral, false);
                ArithmeticOrRelationalOperand rightOp = arithmeticExpression.getRight();
                List<String> rightValue = parseValuesFromQual(context, rightOp, isLiteral, false);
                for (String leftStr : leftValue)
                {
                    concatString += leftStr;
                }
                for (String rightStr : rightValue)
                {
                    concatString += rightStr;
                }

                if (isNot)
                {
                    concatString = FTS_NOT_OP + concatString;
                }
                origValues.add(concatString);
            }
        }
        else if (rightOperand instanceof ValueExpression)
        {
            // A value expression is unwrapped and its operand's strings are concatenated, with
            // negation handled the same way as for Add.
            ArithmeticOrRelationalOperand rightOp = ((ValueExpression) rightOperand).getArithmeticOrRelationalOperand();
            List<String> rightValue = parseValuesFromQual(context, rightOp, isLiteral, false);
            String concatString = "";
            for (String rightStr : rightValue)
            {
                concatString += rightStr;
            }
            if (isNot)
            {
                concatString = FTS_NOT_OP + concatString;
            }

            origValues.add(concatString);

        }
        List<String> queryValues = new ArrayList<>();
        for (String origValue : origValues)
        {
            // Literal-indexed fields keep commas as part of the value. For other fields,
            // comma-separated parts become alternatives. For example, "%red,blue" with no match
            // option gives tokens "red" and "blue", each inherits the leading wildcard, and the
            // query is "%red OR %blue".
            if (!isLiteral && origValue.indexOf(',') != -1)
            {
                StringTokenizer stringTokenizer = new StringTokenizer(origValue, ",");
                StringBuilder stringBuilder = new StringBuilder();
                while (stringTokenizer.hasMoreTokens())
                {
                    String tokenValue = stringTokenizer.nextToken().trim();
                    tokenValue = addWildcardsByTheOrigSerach(origValue, tokenValue, null); // Saving value before the forcing wildcards at two ends be updated.
                    tokenValue = updateValueByMatchOption(tokenValue);
                    stringBuilder.append(tokenValue);
                    if (stringTokenizer.hasMoreTokens())
                    {
                        stringBuilder.append(" OR ");
                    }
                }
                queryValues.add(stringBuilder.toString());
            }
            else
            {
                // A value without commas, or any value for a literal field, stays a single search
                // term after the match option is applied.
                origValue = updateValueByMatchOption(origValue);
                queryValues.add(origValue);
            }
        }
        return queryValues;
    }

    /**
     * Only comma lists are changed. Tokens are trimmed, tokens made only of '%' characters are
     * dropped, and the rest are rejoined with ",". For example, "abc, %, de%" becomes "abc,de%".
     * StringTokenizer also drops empty tokens, so "a,,b" becomes "a,b".
     */
    private String updateInputSearchStringForWildCard(String inputStr)
    {
        String updatedStr = "";
        if (inputStr.contains(","))
        {
            StringTokenizer stringTokenizer = new StringTokenizer(inputStr, ",");
            while (stringTokenizer.hasMoreTokens())
            {
                String tokenValue = stringTokenizer.nextToken().trim();
                if (tokenValue.contains("%"))
                {
                    String temp = tokenValue.replaceAll("%", "");
                    if (!temp.equals(""))
                    {
                        updatedStr = updatedStr.isEmpty() ? tokenValue : updatedStr + "," + tokenValue;
                    }
                }
                else
                {
                    updatedStr = updatedStr.isEmpty() ? tokenValue : updatedStr + "," + tokenValue;
                }
            }
        }
        else
        {
            updatedStr = inputStr;
        }

        return updatedStr;
    }

    /**
     * This function applied to the individual entry value after parsing the input value by ",".
     * Function checks for the wild card at the ends of the original search string value and
     * adds the same wild card to the ends of the entry value, if it is not already there.
     * 
     * @param origValue
     * @param value
     * @param qbeMatch
     * @return
     */
    private String addWildcardsByTheOrigSerach(String origValue, String value, CharacterField.QBEMatch qbeMatch)
    {
        // Both strings must be non-empty because the first and last characters are read. For
        // example, the original "%foo,bar%" with token "bar" yields "%bar%".
        if (origValue.length() != 0 && value.length() != 0)
        {
            char charAtStart = origValue.charAt(0);
            char charAtEnd = origValue.charAt(origValue.length() - 1);
            if (charAtStart == '%')
            {
                // first char is a wildcard and the valueToSearch value hasn't got a leading wildcard
                value = (value.charAt(0) == '%' ? "" : "%") + value;
            }
            if (charAtEnd == '%')
            {
                // last char is a wildcard and the valueToSearch value hasn't got a trailing wildcard
                value = value + (value.charAt(value.length() - 1) == '%' ? "" : "%");
            }
        }
        return value;
    }

    /**
     * Applies the configured match option to the wild cards of the value.
     * 
     * @param value
     * @return
     */
    private String updateValueByMatchOption(String value)
    {
        // The first and last characters are captured before any stripping, so the forcing branches
        // test the value's original ends. Only one branch can match, because each compares against
        // a different constant, and an empty value is returned unchanged.
        if (value.length() != 0)
        {
            char charAtStart = value.charAt(0);
            char charAtEnd = value.charAt(value.length() - 1);

            // Remove leading and trailing wild card from valueToSearch.
            if (matchOptionEnum == ARFTSConfiguration.FTSMatchOptionEnum.REMOVE_LEADING_AND_TRAILING_WILDCARDS)
            {
                // Strips every leading '%' and then every trailing '%'. For example, "%%abc%"
                // becomes "abc", and "%%" becomes "".
                while (value.length() > 0 && value.charAt(0) == '%')
                {
                    value = value.substring(1);
                }
                while (value.length() > 0 && value.charAt(value.length() - 1) == '%')
                {
                    value = value.substring(0, value.length() - 1);
                }
            }
            // Force a wild card at both ends in the search string
            if (matchOptionEnum == ARFTSConfiguration.FTSMatchOptionEnum.FORCE_LEADING_AND_TRAILING_WILDCARDS)
            {
                // Adds a '%' only where one is missing. For example, "abc%" becomes "%abc%", and
                // "%abc%" stays the same.
                value = (charAtStart == '%' ? "" : "%") + value + (charAtEnd == '%' ? "" : "%");
            }

            // Ignore leading wild card in the search string and force trailing wild card.
            if (matchOptionEnum == ARFTSConfiguration.FTSMatchOptionEnum.IGNORE_LEADING_AND_FORCE_TRAILING_WILDCARDS)
            {
                // For example, "%abc" loses its leading '%' and, because it ended in 'c', gains a
                // trailing one, giving "abc%".
                while (value.length() > 0 && value.charAt(0) == '%')
                {
                    value = value.substring(1);
                }
                value = value + (charAtEnd == '%' ? "" : "%");
            }

            // Ignore leading wil card in the search string
            if (matchOptionEnum == ARFTSConfiguration.FTSMatchOptionEnum.IGNORE_LEADING_WILDCARD)
            {
                // Only leading wildcards are removed. For example, "%%abc%" becomes "abc%".
                while (value.length() > 0 && value.charAt(0) == '%')
                {
                    value = value.substring(1);
                }
            }
        }
        return value;
    }

    /**
     * Returns null when the form lacks the field, when no form info exists, or when the field's
     * option for the caller's overlay group has the literal bit. It also returns null when the
     * option is zero on a non-join form, or on a join whose base field is not searchable. The
     * option is read per overlay group, so the same field can be searchable for one group and not
     * another.
     */
    private FTSSearchCriteria buildFTSSearchCriteria(CallContext context, Form form, FTSFormInfo ftsFormInfo, int fieldId) throws ARException
    {
        FTSSearchCriteria ftsSearchCriteria = null;
        final int overlayGroupId = context.getOverlayGroup();

        if (!form.containsField(fieldId))
            return null;

        if (ftsFormInfo != null)
        {
            FTSFieldInfo ftsFieldInfo = ftsFormInfo.getFtsFieldInfo(fieldId);
            int fullTextOption = 0;
            if (ftsFieldInfo != null)
            {
                fullTextOption = ftsFieldInfo.getFTSOptionOfOverlayField(overlayGroupId);
            }

            // 4 is the literal mask
            if ((fullTextOption & 4) == 0)
            {
                // A zero option on a join form means the join field has no full-text setting of
                // its own, so the search is redirected to the base form field it maps to.
                if (fullTextOption == 0)
                {
                    // field of a join form: search on the base field
                    if (form instanceof JoinForm)
                    {
                        final JoinFieldBaseInfo baseFieldInfo = getBaseFieldOfFieldOnJoin((JoinForm) form, fieldId, 0);
                        if (baseFieldInfo != null)
                        {
                            // The boost is looked up by the base field id in the join form's
                            // weighted-field map. The schema id, field id and option all come from
                            // the resolved base field.
                            FTSService.BoostedField boostedField = FTSUtil.getBoostedField(ftsFormInfo.getWeightedTypeFieldMap(), baseFieldInfo.getBaseFieldId());
                            ftsSearchCriteria = new FTSSearchCriteria(String.valueOf(baseFieldInfo.getBaseSchemaId()), String.valueOf(baseFieldInfo.getBaseFieldId()),
                                    FTSUtil.convertFullTextOptionFromMask(baseFieldInfo.getFullTextOption()), boostedField);
                            // The join operand names the base form and its leaf index in the join.
                            // updateQualToINOperation later uses it as the left operand, so entry
                            // ids returned for the base form are matched against that member of
                            // the join.
                            QuerySourceFormLocator formLocator = new QuerySourceFormLocator(baseFieldInfo.getBaseSchemaName());
                            QueryFieldLocatorImpl fieldLocator = new QueryFieldLocatorImpl(baseFieldInfo.getJoinIndex(), formLocator);
                            ftsSearchCriteria.setFieldJoinOperand(new FieldJoinOperand(fieldLocator));
                        }
                    }
                }
                else
                {
                    // A directly searchable field is searched on its own form, using the option
                    // mask converted to the service's format.
                    FTSService.BoostedField boostedField = FTSUtil.getBoostedField(ftsFormInfo.getWeightedTypeFieldMap(), fieldId);
                    ftsSearchCriteria = new FTSSearchCriteria(String.valueOf(ftsFormInfo.getFormId()), String.valueOf(fieldId), FTSUtil.convertFullTextOptionFromMask(fullTextOption),
                            boostedField);
                }
            }
        }
        return ftsSearchCriteria;
    }

    /**
     * This method fetches the field from the join node, it then fetches the baseTable field, if baseTable field is a join form field then performs recursion to fetch actual
     * base field
     * 
     * @param joinForm
     * @param fieldId
     * @param joinColumnIndex
     *            starts from 0
     * @return JoinFieldBaseInfo for the field with fullTextOption, only if its a not literal indexed
     * @throws ARException
     */
    private JoinFieldBaseInfo getBaseFieldOfFieldOnJoin(JoinForm joinForm, int fieldId, int joinColumnIndex) throws ARException
    {
        // Assumes the join field's mapping is a JoinFieldMapping. When a field has no mapping, the
        // method returns null and no criteria are built.
        Field joinField = joinForm.getField(fieldId);
        JoinFieldMapping fieldMap = (JoinFieldMapping) joinField.getFieldMap();
        if (fieldMap == null)
        {
            return null;
        }

        // PRIMARY fields come from member A and keep the current column index. Other fields come
        // from member B, and the index is moved past all leaf base forms of member A.
        JoinFieldMapping.JoinMapIndex index = fieldMap.getIndex();
        int regularFieldId = fieldMap.getFieldId();

        Form memberForm;
        if (index.equals(JoinFieldMapping.JoinMapIndex.PRIMARY))
        {
            // Fetch member form 'A' for current join form
            memberForm = formRepository.get(joinForm.getMemberAName());

        }
        else
        {
            // Fetch member form 'B' for current join form
            FormInfo memberFormAInfo = formRepository.getInfo(joinForm.getMemberAName());
            // For example, for (X join Y) join Z, a field from Z starts at index 0. Member A has
            // two leaves, so the index becomes 2.
            joinColumnIndex = getLeafCountOfForm(memberFormAInfo, joinColumnIndex);
            memberForm = formRepository.get(joinForm.getMemberBName());
        }

        // recursion, if form is JoinForm
        if (memberForm instanceof JoinForm)
        {
            // Nested joins are followed with the member's field id and the adjusted index until a
            // non-join form is reached.
            return getBaseFieldOfFieldOnJoin((JoinForm) memberForm, regularFieldId, joinColumnIndex);
        }
        else
        {
            JoinFieldBaseInfo baseFieldOfFieldOnJoin = null;
            Field baseField = memberForm.getField(regularFieldId);
            // The base field must have a nonzero option without the literal bit. Otherwise null is
            // returned, even though the join resolved.
            int fullTextOption = FTSUtil.getFullTextOptionAsMask(baseField);
            // 0x04 represents the literal indexed flag is set
            if (fullTextOption != 0 && (fullTextOption & 0x04) == 0)
            {
                // Add information about the form and field to be used for FTS search qual
                baseFieldOfFieldOnJoin = new JoinFieldBaseInfo();
                baseFieldOfFieldOnJoin.setBaseSchemaId(memberForm.getId());
                baseFieldOfFieldOnJoin.setBaseSchemaName(memberForm.getName());
                baseFieldOfFieldOnJoin.setBaseFieldId(regularFieldId);
                baseFieldOfFieldOnJoin.setFullTextOption(fullTextOption);
                baseFieldOfFieldOnJoin.setJoinIndex(joinColumnIndex);
            }
            return baseFieldOfFieldOnJoin;
        }
    }

    /**
     * Returns the leaf count of base tables being used to create view form
     * 
     * @param node
     * @param count
     * @return
     * @throws ARException
     */
    private int getLeafCountOfForm(FormInfo node, int count) throws ARException
    {
        // Returns the input count plus the number of non-join forms at the bottom of the node's
        // join tree, counting member A's leaves before member B's. For example, a plain form with
        // count 3 returns 4.
        if (node instanceof JoinForm)
        {
            FormInfo memberFormA = formRepository.getInfo(((JoinForm) node).getMemberAName());
            FormInfo memberFormB = formRepository.getInfo(((JoinForm) node).getMemberBName());
            // Member B is counted on from member A's result. Starting from 0, a join of two plain
            // forms yields 2.
            count = getLeafCountOfForm(memberFormB, getLeafCountOfForm(memberFormA, count));
        }
        else
        {
            count++;
        }
        return count;
    }

    /**
     * Wraps the real search in a callback so the failover helper supplies the service instance to
     * search with. The result is whatever the helper's doSearch returns.
     */
    private Map<String, List<Float>> searchFTSCriteria(final FTSSearchCriteria searchCriteria, final List<String> quaryValues, final CallContext context) throws ARException
    {
        FailoverableCallback<Map<String, List<Float>>> callback = new FailoverableCallback<Map<String, List<Float>>>()
        {
            @Override
            public Map<String, List<Float>> search(FTSService luceneSearchService) throws ARException
            {
                return searchFTSCriteria(searchCriteria, quaryValues, context, luceneSearchService);
            }
        };
        IFTSFailOverUtil<Map<String, List<Float>>> failoverUtil = ftsServiceManager.getFtsFailOverUtil(context, callback, ftsServiceManager, this.isIndexer);
        return failoverUtil.doSearch();
    }

    /**
     * Searches one field's criteria once per query value and collects every hit's score under its
     * entry id. It also updates the server's search count and time statistics.
     */
    private Map<String, List<Float>> searchFTSCriteria(FTSSearchCriteria searchCriteria, List<String> quaryValues, CallContext context, FTSService luceneSearchService) throws ARException
    {
        // Zero is passed to the service when no configurator is present. Otherwise the configured
        // full-text search threshold is used.
        int configuredSearchThreshold = 0; // as default value is zero(no threshold)
        if (configurator != null)
        {
            final ARFTSConfiguration ftsConfig = configurator.getConfiguration(ARFTSConfiguration.class);
            configuredSearchThreshold = ftsConfig.getFullTextSearchThreshold();
        }
        ServerStatisticsManager statisticsManager = serverStatisticRepository.getServerStatisticsManager();
        // The count is incremented before searching, while the time statistic below is added only
        // when the method returns normally.
        statisticsManager.incrementStatisticValue(context.getRpcSocketNum(), ServerStatistic.FtsSearchCount, false);
        long fTSSearchStartTime = System.currentTimeMillis();
        Map<String, List<Float>> allEntriesScore = new HashMap<>();
        // Adding logging for information to Admin
        if (searchCriteria != null)
        {
            String origFieldId = searchCriteria.getFieldId();
            String formId = searchCriteria.getSchemaId();
            if (LOGGER.isInfoEnabled())
            {                                
                StringBuilder sb = new StringBuilder("FTS: Search request for schema ID, ");
                sb.append(formId);
                sb.append(", field ID ");
                sb.append(origFieldId);
                sb.append(", search term ");
                sb.append(quaryValues);                                
                logInfo(context, sb.toString());
            }
        }
        if (searchCriteria != null)
        {
            String schemaId = searchCriteria.getSchemaId();
            String queryField = searchCriteria.getFieldId();
            BitSet fullTextOption = searchCriteria.getFullTestOption();
            FTSService.BoostedField boostedField = searchCriteria.getBoostedField();
            // The service takes parallel arrays. Here each holds one element, and queryValueArray
            // is overwritten on each iteration of the loop below.
            String[] queryFieldArray = new String[1];
            queryFieldArray[0] = queryField;
            BitSet[] ftOptionsArray = new BitSet[1];
            ftOptionsArray[0] = fullTextOption;
            String[] queryValueArray = new String[1];
            FTSService.BoostedField[] boostedFieldArray = new FTSService.BoostedField[1];
            boostedFieldArray[0] = boostedField;

            List<String> schemaIds = new ArrayList<>();
            String[] schemaIdsArray = null;
            // The searched schemas are this form plus any inheritor forms that share its data.
            // When the id is not numeric or the lookup throws, only the original id is searched.
            try
            {
                int intFormId = Integer.parseInt(schemaId);
                addSchemaForSearch(schemaIds, intFormId);
                schemaIdsArray = schemaIds.toArray(new String[schemaIds.size()]);
            }
            catch (NumberFormatException | ARException e)
            {
                schemaIdsArray = new String[1];
                schemaIdsArray[0] = schemaId;
            }

            // Each value is a separate request. An entry matched by two values gets two scores,
            // and both count in the later average.
            for (String quaryValue : quaryValues)
            {
                queryValueArray[0] = quaryValue;
                try
                {
                    List<FTSService.EntryData> entryIdsByQuery = luceneSearchService.getEntryIdsByQuery(schemaIdsArray, queryFieldArray, queryValueArray, ftOptionsArray, boostedFieldArray, configuredSearchThreshold);
                    for (FTSService.EntryData entryData : entryIdsByQuery)
                    {
                        String entryId = entryData.entryId;
                        List<Float> scores = allEntriesScore.get(entryId);
                        if (scores == null)
                        {
                            scores = new ArrayList<>();
                            allEntriesScore.put(entryId, scores);
                        }
                        scores.add(Float.valueOf(entryData.score));
                    }

                    // Inheritor form schema ids are included in the search, so set the schema ID of the searched form on the results.
                    if (schemaIdsArray.length > 1)
                    {
                        // The schema id is changed on the returned entry objects after their ids
                        // and scores were already copied into the result map.
                        replaceCurrentSchemaId(entryIdsByQuery, schemaId);
                    }
                }
                catch (Exception e)
                {
                    // Any exception from the service becomes ARException with code 685 for
                    // FTSServiceException and 657 otherwise. The failure is logged first, and the
                    // time statistic is then skipped.
                    int errorCode = 657;
                    if (e instanceof FTSServiceException)
                        errorCode = 685;
                    logInfo(context, "FTS: Search failed - " + e.getMessage());
                    throw new ARException(2, errorCode, e.getMessage());
                }
            }
        }
        long fTSSearchEndTime = System.currentTimeMillis();
        long fTSSearchDuration = fTSSearchEndTime - fTSSearchStartTime;
        statisticsManager.addTimeToStatisticValue(context.getRpcSocketNum(), ServerStatistic.FtsSearchTime, fTSSearchDuration, false);
        return allEntriesScore;
    }

    /**
     * Mutates the EntryData objects in place. A null or empty list is left alone.
     */
    private void replaceCurrentSchemaId(List<FTSService.EntryData> entryDataList, String schemaID)
    {
        if (entryDataList != null && !entryDataList.isEmpty())
        {
            for (FTSService.EntryData entryData : entryDataList)
            {
                entryData.schemaId = schemaID;
            }
        }
    }

    /**
     * Depth-first over inheritor forms. An id is added only if absent, but inheritors are still
     * visited each time. An ARException that ExceptionUtil treats as ignorable for code 303 is
     * swallowed, which drops that branch without failing the search. Inheritors are followed only
     * when the form's data is shared and the set is non-empty.
     */
    private void addSchemaForSearch(List<String> schemaIds, int intFormId) throws ARException
    {
        try
        {
            String formIdString = String.valueOf(intFormId);
            if (!schemaIds.contains(formIdString))
            {
                schemaIds.add(formIdString);
            }
            Form currentForm = formRepository.get(intFormId);
            Set<FormLocator> inheritorForms = ((FormImpl) currentForm).getInheritorForms();
            if (currentForm.isDataShared() && inheritorForms != null && inheritorForms.size() != 0)
            {
                for (FormLocator formLocator : inheritorForms)
                {
                    Form childForm = formRepository.get(formLocator);
                    addSchemaForSearch(schemaIds, childForm.getId());
                }
            }
        }
        catch (ARException ex)
        {
            if (!ExceptionUtil.isExceptionIgnorable(ex, 303))
            {
                throw ex;
            }
        }
    }

    /**
     * Update qual with false condition.
     * When full text search did not find any entry, the relational qual is replaced
     * by a condition on the entry id field that matches no entry (entry id = "0").
     * 
     * @param context
     * @param form
     * @param relationalQual
     * @param originalLeftOperand
     * @param ftsSearchCriteria
     * @throws ARException
     */
    private void updateQualToFalseCondition(CallContext context, Form form, RelationalQualification relationalQual, FieldOperand originalLeftOperand, FTSSearchCriteria ftsSearchCriteria)
            throws ARException
    {
        // The left operand will be always be replaced with CORE_ENTRY_ID
        relationalQual.setLeftOperand(new FieldOperand(ReservedFieldId.CORE_ENTRY_ID.id(), originalLeftOperand.getFieldLocator().getQuerySourceLocator()));
        // The new entry-id operand reuses the original field's query source locator, so it refers
        // to the same source. The context, form and criteria parameters are not read.
        relationalQual.setOperator(RelationalQualification.OPERATOR.Equal);
        relationalQual.setRightOperand(new ValueOperand(new ValueImpl("0")));
    }

    /**
     * Update qual to IN operation with the entry ids found by the full text search on the right side.
     * 
     * @param context
     * @param form
     * @param relationalQual
     * @param entries
     * @param originalLeftOperand
     * @param ftsSearchCriteria
     * @throws ARException
     */
    private void updateQualToINOperation(CallContext context, Form form, RelationalQualification relationalQual, Map<String, List<Float>> entries, FieldOperand originalLeftOperand,
        FTSSearchCriteria ftsSearchCriteria) throws ARException
    {
        // Nothing changes when there is no original field operand. Otherwise the operator becomes
        // In before the left operand, the values and the threshold checks are handled.
        if (originalLeftOperand != null)
        {
            Set<String> entriesId = new HashSet<>();
            relationalQual.setOperator(RelationalQualification.OPERATOR.In);
            FieldJoinOperand fieldJoinOperand = null;
            if (ftsSearchCriteria != null)
                fieldJoinOperand = ftsSearchCriteria.getFieldJoinOperand();
            // A join operand from the criteria wins, so entry ids found on a base form are
            // compared through that join member. Otherwise the leaf compares the entry id of the
            // original source.
            if (fieldJoinOperand != null)
            {
                relationalQual.setLeftOperand(fieldJoinOperand);
            }
            else
            {
                // The left operand will be always be replaced with CORE_ENTRY_ID
                relationalQual.setLeftOperand(new FieldOperand(ReservedFieldId.CORE_ENTRY_ID.id(), originalLeftOperand.getFieldLocator().getQuerySourceLocator()));
            }

            List<Value> valueList = new ArrayList<>();
            // A null or empty map yields one empty-string value. entriesId then stays empty, and
            // the log below reports 0 entries.
            if (entries == null || entries.isEmpty())
            {
                // If no entryIds found it will set to an empty string
                valueList.add(new ValueImpl(""));
            }
            else
            {
                entriesId = entries.keySet();
                for (String entryId : entriesId)
                {
                    // Add string entryIds in valuesList
                    valueList.add(new ValueImpl(entryId));
                }
            }
            // Adding logging for information to Admin
            if (LOGGER.isInfoEnabled())
            {
                StringBuilder sb = new StringBuilder("FTS: Found ");
                int numRows = entriesId.size();                
                sb.append(numRows);
                if (entriesId.size() != 1)
                {
                    sb.append(" entries");
                }
                else
                {
                    sb.append(" entry");
                }                
                logInfo(context, sb.toString());
            }
            // A positive threshold smaller than the number of ids throws ARException 674, after
            // the operator and left operand were already replaced. For example, a threshold of 100
            // with 150 ids throws, and a threshold of 0 never does.
            int ftsResultSizeEntryThreshold = entryRepository.getFTSResultSizeEntryThreshold();
            if ((ftsResultSizeEntryThreshold > 0) && (ftsResultSizeEntryThreshold < valueList.size()))
            {
                throw new ARException(2, 674);
            }

            int tempTableEntryThreshold = entryRepository.getTempTableEntryThreshold();
            // Ids are inlined as a value list when the database is read-only, the count is at most
            // the temp-table threshold, or the form is a vendor form. For example, with a
            // threshold of 500, 400 ids are inlined and 600 ids go to a temp table.
            if (configurator.isReadOnlyDB() || valueList.size() <= tempTableEntryThreshold || form instanceof VendorForm) // not to create temp table for VendorForm.
            {
                relationalQual.setRightOperand(new ValueListOperand(valueList));
            }
            else
            {
                String tempTableName = null;
                // The repository stores the ids and returns the table name, which the rewritten
                // leaf then references instead of a literal list.
                tempTableName = entryRepository.createTempTable(valueList, form);
                relationalQual.setRightOperand(new TempTableOperand(tempTableName));
            }
        }
    }

    private void logInfo(CallContext context, final String msg)
    {
        if (LOGGER.isInfoEnabled())
            LOGGER.info(context, msg);
    }
    
    /**
     * Must be called before searching for wildcard handling to follow the configuration. The value
     * is shared by all later calls on this instance.
     */
    public void setMatchOption(ARFTSConfiguration.FTSMatchOptionEnum matchOptionEnum)
    {
        this.matchOptionEnum = matchOptionEnum;
    }

    /**
     * Filled only by getBaseFieldOfFieldOnJoin, and only for a searchable, non-literal base field.
     * buildFTSSearchCriteria reads it to build criteria and the join operand.
     */
    private class JoinFieldBaseInfo
    {
        private int    baseSchemaId;
        private String baseSchemaName;
        private int    baseFieldId;
        /**
         * Zero-based position of the base form among the join's leaf forms, as computed through
         * getLeafCountOfForm.
         */
        private int    joinIndex;
        /**
         * Option mask of the base field. Whenever this object is built, the mask is nonzero and
         * the 0x04 bit is clear.
         */
        private int    fullTextOption;

        /**
         * @param baseFieldId
         *            the baseFieldId to set
         */
        public void setBaseFieldId(int baseFieldId)
        {
            this.baseFieldId = baseFieldId;
        }

        /**
         * @return the baseFieldId
         */
        public int getBaseFieldId()
        {
            return baseFieldId;
        }

        /**
         * @param baseSchemaId
         *            the baseSchemaId to set
         */
        public void setBaseSchemaId(int baseSchemaId)
        {
            this.baseSchemaId = baseSchemaId;
        }

        /**
         * @return the baseSchemaId
         */
        public int getBaseSchemaId()
        {
            return baseSchemaId;
        }

        /**
         * @param joinIndex
         *            the joinIndex to set
         */
        public void setJoinIndex(int joinIndex)
        {
            this.joinIndex = joinIndex;
        }

        /**
         * @return the joinIndex
         */
        public int getJoinIndex()
        {
            return joinIndex;
        }

        /**
         * @param baseSchemaName
         *            the baseSchemaName to set
         */
        public void setBaseSchemaName(String baseSchemaName)
        {
            this.baseSchemaName = baseSchemaName;
        }

        /**
         * @return the baseSchemaName
         */
        public String getBaseSchemaName()
        {
            return baseSchemaName;
        }

        /**
         * @param fullTextOption
         *            the fullTextOption to set
         */
        public void setFullTextOption(int fullTextOption)
        {
            this.fullTextOption = fullTextOption;
        }

        /**
         * @return the fullTextOption
         */
        public int getFullTextOption()
        {
            return fullTextOption;
        }
    }
}
