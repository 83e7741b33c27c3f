/*
 * Turns a request's query-parameter map, each name mapped to its list of values, into the settings
 * of one data page query: the page type, page size and start index, the selected properties, the
 * sort order, the tags, whether to include the total size, and every other parameter as a named
 * query predicate. The map constructor validates and parses in a fixed order and throws
 * IllegalArgumentException on a missing or malformed reserved value. The other constructors take
 * values already parsed. Afterwards updateToUseAbsoluteName can rewrite the definition part of
 * predicate, selection and sort names for a bundle. DataPageQuery removes its "_v" entry from the
 * predicate map this object returns.
 */
package com.zaldetra.arsys.rx.services.common;

import com.zaldetra.arsys.rx.services.common.domain.Definition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang3.math.NumberUtils;

public class DataPageQueryParameters {

  /**
   * Set only by the map constructor, and null when the object is built from parsed values.
   */
  private String dataPageType;
  private final Integer pageSize;
  private final Integer startIndex;
  private List<String> propertySelections;
  private List<SortByValue> sortByValues;
  private Map<String, QueryPredicate> queryPredicatesByName;
  /**
   * Only parseForTags creates these lists, so they stay null when a value-based constructor is
   * used.
   */
  private List<String> includeTags;
  private List<String> excludeTags;
  /**
   * Defaults to true. The map constructor resets it from the request, and the six-argument
   * constructor from its argument.
   */
  private boolean shouldIncludeTotalSize=true;

  public static final String DATA_PAGE_TYPE = "dataPageType";
  public static final String PAGE_SIZE = "pageSize";
  public static final String START_INDEX = "startIndex";
  public static final String PROPERTY_SELECTION = "propertySelection";
  private static final String SORT_BY = "sortBy";
  private static final String TAGS = "tags";
  private static final String QUERY_PARAM_MULTIVALUE_SEPARATOR = ",";
  public static final String SHOULD_INCLUDE_TOTAL_SIZE="shouldIncludeTotalSize";

  /**
   * Order matters here. Each reserved value is validated before it is parsed, and the page size
   * must be set before the start index, because a page size of 0 makes the start index optional.
   */
  public DataPageQueryParameters(Map<String, List<String>> queryParametersByName) {

    validateDataPageType(queryParametersByName);

    dataPageType = getDataPageTypeFromQueryParams(queryParametersByName);

    validatePageSize(queryParametersByName);

    pageSize = getPageSizeFromQueryParams(queryParametersByName);
    startIndex = getStartIndexFromQueryParams(queryParametersByName);

    propertySelections = getPropertySelectionValuesFromQueryParams(queryParametersByName);

    sortByValues = getSortByValuesFromQueryParams(queryParametersByName);

    shouldIncludeTotalSize=getShouldIncludeTotalSizeFromQueryParams(queryParametersByName);

    // Runs after the reserved values are read, and every parameter that is not reserved becomes a
    // predicate.
    populateQueryPredicatesByName(queryParametersByName);

    parseForTags(queryParametersByName);
  }


  /**
   * Stores the given values as they are, without validation. The data page type and both tag lists
   * stay null, and the total size stays included.
   */
  public DataPageQueryParameters(
      Integer pageSize,
      Integer startIndex,
      List<String> propertySelections,
      List<SortByValue> sortByValues,
      Map<String, QueryPredicate> queryPredicatesByName
      ) {
    this.pageSize = pageSize;
    this.startIndex = startIndex;
    this.propertySelections = propertySelections;
    this.sortByValues = sortByValues;
    this.queryPredicatesByName = queryPredicatesByName;
  }

  /**
   * As the constructor above, and says whether the page must carry the total size of the result.
   */
  public DataPageQueryParameters(
      Integer pageSize,
      Integer startIndex,
      List<String> propertySelections,
      List<SortByValue> sortByValues,
      boolean shouldIncludeTotalSize,
      Map<String, QueryPredicate> queryPredicatesByName
      ) {
    this(pageSize, startIndex, propertySelections, sortByValues, queryPredicatesByName);
    this.shouldIncludeTotalSize = shouldIncludeTotalSize;
  }

  public String getDataPageType(){
    return dataPageType;
  }
  public Integer getPageSize() {
    return pageSize;
  }

  public Integer getStartIndex() {
    return startIndex;
  }

  public List<String> getPropertySelections() {
    return propertySelections;
  }

  public List<SortByValue> getSortByValues() {
    return sortByValues;
  }

  public Map<String, QueryPredicate> getQueryPredicatesByName() {
    return queryPredicatesByName;
  }

  public List<String> getIncludeTags() { return includeTags;}

  public List<String> getExcludeTags() { return excludeTags;}

  public boolean shouldIncludeTotalSize() {
    return shouldIncludeTotalSize;
  }

  /**
   * Requires the key to be present with a non-null first value. Only the first value is checked,
   * and later values are ignored.
   */
  private void validateDataPageType(Map<String, List<String>> parameters) {
    if (!parameters.containsKey(DATA_PAGE_TYPE)) {
      throw new IllegalArgumentException("dataPageType is missing from query parameters");
    }
    List<String> dataPageTypeParams = parameters.get(DATA_PAGE_TYPE);
    if (dataPageTypeParams == null || dataPageTypeParams.isEmpty() || dataPageTypeParams.get(0) == null) {
      throw new IllegalArgumentException("dataPageType does not contain valid value");
    }
  }
  private String getDataPageTypeFromQueryParams(Map<String, List<String>> queryParametersByName) {
    String dataPageTypeValue = queryParametersByName.get(DATA_PAGE_TYPE).get(0);
    return dataPageTypeValue;
  }

  /**
   * Relies on validatePageSize having run, so the key and a first value are known to exist.
   */
  private Integer getPageSizeFromQueryParams(Map<String, List<String>> queryParametersByName) {
    String pageSizeParam = queryParametersByName.get(PAGE_SIZE).get(0);
    Integer pageSizevalue = Integer.valueOf(pageSizeParam);
    return pageSizevalue;
  }

  /**
   * An absent key gives true. When the key is present, Boolean.valueOf gives true only for "true"
   * in any letter case, so "yes" or "1" give false.
   */
  private boolean getShouldIncludeTotalSizeFromQueryParams(Map<String, List<String>> queryParametersByName) {

    boolean shouldIncludeTotalSizeValue=true;
    if(queryParametersByName.containsKey(SHOULD_INCLUDE_TOTAL_SIZE)){
      String shouldIncludeTotalSizeStr=queryParametersByName.get(SHOULD_INCLUDE_TOTAL_SIZE).get(0);
      shouldIncludeTotalSizeValue=Boolean.valueOf(shouldIncludeTotalSizeStr);
    }

    return shouldIncludeTotalSizeValue;
  }

  private Integer getStartIndexFromQueryParams(Map<String, List<String>> queryParametersByName) {
    Integer startIndexValue = 0;
    // A page size of 0 means count only, so no start index is required and 0 is used. Any other
    // size, including -1, requires a start index.
    if (pageSize != DataPage.RETRIEVE_PAGE_COUNT_ONLY) {
      validateStartIndex(queryParametersByName);
      String startIndexParam = queryParametersByName.get(START_INDEX).get(0);
      startIndexValue = Integer.valueOf(startIndexParam);
    }

    return startIndexValue;
  }

  private void validateStartIndex(Map<String, List<String>> parameters) {
    if (!parameters.containsKey(START_INDEX)) {
      throw new IllegalArgumentException("startIndex is missing from query parameters");
    }
    List<String> startIndexParams = parameters.get(START_INDEX);
    if (startIndexParams == null || startIndexParams.isEmpty()) {
      throw new IllegalArgumentException("startIndex is not a valid number");
    }
    // isDigits rejects any sign or decimal point, so "-5" and "1.0" both fail and a start index
    // can't be negative.
    if (!NumberUtils.isDigits(startIndexParams.get(0))) {
      throw new IllegalArgumentException("startIndex is not a valid number");
    }
  }

  private void validatePageSize(Map<String, List<String>> parameters) {
    if (!parameters.containsKey(PAGE_SIZE)) {
      throw new IllegalArgumentException("pageSize is missing from query parameters");
    }
    List<String> pageSizeParams = parameters.get(PAGE_SIZE);
    // Accepts a string of digits only, or exactly -1. "20" passes. "-1" passes isNumber and equals
    // INFINITE_PAGE_SIZE, so it passes. "-2" passes isNumber but fails both the digits test and
    // the -1 test, so it is rejected.
    if (pageSizeParams == null || pageSizeParams.isEmpty() || !NumberUtils.isNumber(pageSizeParams.get(0))) {
      throw new IllegalArgumentException("pageSize is not a valid number");
    }
    Integer pageSizeParam = Integer.valueOf(pageSizeParams.get(0));
    if (!NumberUtils.isDigits(pageSizeParams.get(0)) && pageSizeParam != DataPage.INFINITE_PAGE_SIZE) {
      throw new IllegalArgumentException("pageSize is not a valid number");
    }
  }

  /**
   * An absent key gives an empty list. A present key must yield at least one name, or the call
   * throws.
   */
  private List<String> getPropertySelectionValuesFromQueryParams(Map<String, List<String>> parameters) {
    List<String> propertySelectionValues = new ArrayList<>();

    if (parameters.containsKey(PROPERTY_SELECTION)) {
      List<String> propertySelectionParams = parameters.get(PROPERTY_SELECTION);
      propertySelectionValues = getPropertySelectionValues(propertySelectionParams);
    }
    return propertySelectionValues;
  }

  private List<String> getPropertySelectionValues(List<String> propertySelectionParams) {
    List<String> propertySelectionValues = new ArrayList<>();
    if (propertySelectionParams == null || propertySelectionParams.isEmpty()) {
      throw new IllegalArgumentException("specify propertySelection parameter value.");
    }

    // Each value is trimmed and split on commas, and blank values are skipped, so ["name,id", " "]
    // gives [name, id]. The pieces are not trimmed after the split, so "name, id" gives "name" and
    // " id".
    for (String propertySelection : propertySelectionParams) {
      String propertySelectionTrimmed = propertySelection.trim();

      if (propertySelectionTrimmed == null || propertySelectionTrimmed.length() == 0) {
        continue;
      }
      propertySelectionValues.addAll(Arrays.asList(propertySelectionTrimmed
          .split(QUERY_PARAM_MULTIVALUE_SEPARATOR)));
    }
    if (propertySelectionValues.isEmpty()) {
      throw new IllegalArgumentException("specify propertySelection parameter value.");
    }
    return propertySelectionValues;
  }

  /**
   * Parsed like property selections, except that an absent key yields an empty sort list. Each
   * column name then becomes its own SortByValue.
   */
  private List<SortByValue> getSortByValuesFromQueryParams(Map<String, List<String>> parameters) {
    List<String> sortByColumnNames = new ArrayList<>();

    if (parameters.containsKey(SORT_BY)) {
      List<String> sortByParams = parameters.get(SORT_BY);
      if (sortByParams == null || sortByParams.isEmpty()) {
        throw new IllegalArgumentException("specify sortBy parameter value.");
      }
      for (String sortByParam : sortByParams) {
        String sortByParamTrimmed = sortByParam.trim();
        if (sortByParamTrimmed == null || sortByParamTrimmed.length() == 0) {
          continue;
        }
        sortByColumnNames.addAll(Arrays.asList(sortByParamTrimmed
            .split(QUERY_PARAM_MULTIVALUE_SEPARATOR)));
      }
      if (sortByColumnNames.isEmpty()) {
        throw new IllegalArgumentException("specify sortBy parameter value.");
      }
    }
    List<SortByValue> sortBySelectionValues = getSortBySelectionValues(sortByColumnNames);
    return sortBySelectionValues;
  }

  private List<SortByValue> getSortBySelectionValues(List<String> sortByColumnNames) {
    List<SortByValue> sortBySelectionValues = new ArrayList<>();
    for (String sortByColumnName : sortByColumnNames) {
      SortByValue sortByValue = new SortByValue(sortByColumnName);
      sortBySelectionValues.add(sortByValue);
    }
    return sortBySelectionValues;
  }

  /**
   * Builds a fresh map. Each predicate takes the parameter name and only its first value, so x=[a,
   * b] gives the predicate (x, a). An entry whose value list is empty would fail at get(0).
   */
  private void populateQueryPredicatesByName(Map<String, List<String>> queryParametersByName) {

    queryPredicatesByName = new HashMap<String, QueryPredicate>();

    for(Map.Entry<String, List<String>> queryParamEntry : queryParametersByName.entrySet()) {

       if(isQueryPredicateParameter(queryParamEntry)){
        String queryParamKey = queryParamEntry.getKey();

        String queryParamValue = queryParamEntry.getValue().get(0);
        QueryPredicate queryPredicate = new QueryPredicate(queryParamKey, queryParamValue);
        queryPredicatesByName.put(queryParamKey, queryPredicate);
      }

    }

  }

  /**
   * returns true if the query parameter is actually a query predicate, i.e. it is not one of
   * the reserved data page parameters.
   * @param queryParamEntry
   * @return
   */
  private boolean isQueryPredicateParameter(Map.Entry<String, List<String>> queryParamEntry) {

    // Only the seven reserved names are excluded. Anything else, including a cache buster such as
    // "_v", is treated as a predicate here.
    boolean isQueryPredicateParameter=Boolean.TRUE;
    if(queryParamEntry.getKey().equals(DATA_PAGE_TYPE) ||
        queryParamEntry.getKey().equals(PAGE_SIZE) ||
        queryParamEntry.getKey().equals(START_INDEX) ||
        queryParamEntry.getKey().equals(PROPERTY_SELECTION) ||
        queryParamEntry.getKey().equals(SORT_BY) ||
        queryParamEntry.getKey().equals(TAGS) ||
        queryParamEntry.getKey().equals(SHOULD_INCLUDE_TOTAL_SIZE)){

      isQueryPredicateParameter=Boolean.FALSE;
    }

    return isQueryPredicateParameter;
  }

  /**
   * Asks only whether the predicate is present, so an empty value comes back as an empty string
   * and a missing predicate as null.
   */
  public String getQueryPredicateValue(String predicateName) {

    String predicateValue = null;

    if( isQueryPredicateSpecified( predicateName, true ) ) {

      QueryPredicate queryPredicate = queryPredicatesByName.get( predicateName );
      if( queryPredicate != null ) {

        predicateValue = queryPredicate.getRightOperand();
      }
    }
    return predicateValue;
  }

  /**
   * returns true if the named query predicate is present and, unless null values are allowed,
   * has a non-empty value.
   *
   * @param name
   * @param isNullValueAllowed
   * @return
   */
  public boolean isQueryPredicateSpecified(String name, Boolean isNullValueAllowed) {

    // When isNullValueAllowed is true, presence alone counts. When it is false, the right operand
    // must also be non-null and non-empty. The flag is unboxed, so it must not be null.
    boolean isQueryPredicateSpecificed = Boolean.FALSE;

    if( containsQueryPredicate( name ) && isNullValueAllowed ) {

      isQueryPredicateSpecificed = Boolean.TRUE;
    }
    if( containsQueryPredicate(name ) && !isNullValueAllowed) {

      QueryPredicate queryPredicate = queryPredicatesByName.get(name);
      if(queryPredicate !=null){
        String rightOperand = queryPredicate.getRightOperand();
        if(rightOperand !=null && !rightOperand.isEmpty()){
          isQueryPredicateSpecificed = Boolean.TRUE;
        }
      }
    }
    return isQueryPredicateSpecificed;
  }

  private boolean containsQueryPredicate(String name){
    // Checks for a null map, which the value-based constructors accept.
    boolean containsQueryPredicate = queryPredicatesByName != null &&
                                     queryPredicatesByName.containsKey(name);
    return containsQueryPredicate;
  }

  /**
   * Both lists are reset on each call. Values are split on commas and each token is trimmed. A
   * leading "-" puts the tag on the exclude list without the dash, so "a,-b, c" gives include [a,
   * c] and exclude [b].
   */
  private void parseForTags(Map<String, List<String>> parameters) {
    includeTags = new ArrayList<>();
    excludeTags = new ArrayList<>();
    List<String> tagValues = parameters.get(TAGS);
    if (tagValues == null || tagValues.size() == 0) {
      return;
    }
    for (String tags:tagValues) {
      StringTokenizer tokenizer = new StringTokenizer(tags, QUERY_PARAM_MULTIVALUE_SEPARATOR);
      while (tokenizer.hasMoreTokens()) {
        String tag = tokenizer.nextToken().trim();
        if (tag.startsWith("-")) {
          excludeTags.add(tag.substring(1));
        } else {
          includeTags.add(tag);
        }
      }
    }
  }

  /**
   * updates query predicates, property selections and sort by info to use absolute definition name
   */
  public void updateToUseAbsoluteName(String bundleId){
    // Each call applies all three rewrites again to the current values, using the same bundle id.
    boolean isAbsoluteName = false;
    if(!isAbsoluteName){
      updateQueryPredicatesToUseAbsoluteName(bundleId);
      updatePropertySelectionsToUseAbsoluteDefinitionName(bundleId);
	  updateSortByInfoToUseAbsoluteDefinitionName(bundleId);
      isAbsoluteName = true;
    }
  }
  private void updateQueryPredicatesToUseAbsoluteName(String bundleId){
    if(queryPredicatesByName != null){
      // Iterates over a copy of the names while putting new values. The keys keep the original
      // parameter names, so lookups by the original name still work, while each predicate's left
      // operand is rewritten.
      Set<String> predicateNames = new HashSet<>(queryPredicatesByName.keySet());
      for(String predicateName : predicateNames){
        QueryPredicate queryPredicate = queryPredicatesByName.get(predicateName);
        queryPredicate = buildPredicateUsingAbsoluteDefinitionName(queryPredicate,bundleId);
        queryPredicatesByName.put(predicateName, queryPredicate);
      }
    }
  }
  private void updatePropertySelectionsToUseAbsoluteDefinitionName(String bundleId){
    if(propertySelections == null || propertySelections.isEmpty())
      return;
    List<String> updatedPropertySelections = new ArrayList<>();
    // Builds a new list and replaces the field, so the list passed to the constructor is never
    // modified.
    for (String oldProperty : propertySelections){
      String newProperty = updateOperandUsingAbsoluteDefinitionName(oldProperty, bundleId);
      updatedPropertySelections.add(newProperty);
    }
    propertySelections = updatedPropertySelections;
    updatedPropertySelections = null;
  }
  private void updateSortByInfoToUseAbsoluteDefinitionName(String bundleId){
    if(sortByValues==null || sortByValues.isEmpty())
      return;
    List<SortByValue> updatedSortByValues = new ArrayList<>();
    for( SortByValue sortByValue : sortByValues){
      String sortByProperty = sortByValue.getPropertyName();
      sortByProperty = updateOperandUsingAbsoluteDefinitionName(sortByProperty, bundleId);
      // Each new SortByValue is built only from the rewritten property name.
      SortByValue value = new SortByValue(sortByProperty);
      updatedSortByValues.add(value);
    }
    sortByValues = updatedSortByValues;
    updatedSortByValues = null;
  }

  /**
   * Keeps the right operand as it is and rewrites only the definition part of the left operand.
   */
  private QueryPredicate buildPredicateUsingAbsoluteDefinitionName(QueryPredicate queryPredicate, String  bundleId){
    QueryPredicate predicate = queryPredicate;
    String leftOperandString = queryPredicate.getLeftOperand();
    leftOperandString = updateOperandUsingAbsoluteDefinitionName(leftOperandString,bundleId);
    String rightOperandString = queryPredicate.getRightOperand();
    predicate = new QueryPredicate(leftOperandString,rightOperandString);
    return predicate;

  }
  /**
   * An operand without a dot is returned unchanged. For "Order.status" the definition name is
   * "Order", and its first occurrence is replaced by the result of
   * Definition.buildAbsoluteName("Order", bundleId).
   */
  private String updateOperandUsingAbsoluteDefinitionName(String operandString, String bundleId){
    String modifiedOperand = operandString;
    if(hasDefinitionName(operandString)){
      String definitionName = getDefinitionName(operandString);
      String updatedDefinitionName = Definition.buildAbsoluteName(definitionName,bundleId);
      modifiedOperand = modifiedOperand.replaceFirst(definitionName,updatedDefinitionName);
    }
    return modifiedOperand;
  }

  /**
   * True when the operand contains a dot anywhere.
   */
  public static boolean hasDefinitionName(String operandString){
    return operandString.indexOf(".") != -1 ? true : false ;
  }
  /**
   * Takes everything before the last dot, so "a.b.field" gives "a.b". A dot is required: without
   * one, lastIndexOf returns -1 and substring throws StringIndexOutOfBoundsException.
   */
  public static String getDefinitionName(String operandString){
    int index = operandString.lastIndexOf(".");
    String definitionName = operandString.substring(0, index);
    return definitionName;
  }
}
