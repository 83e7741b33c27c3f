package com.zaldetra.arsys.server.es.query;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.fts.FTSService.BoostedField;
import com.zaldetra.arsys.fts.FTSService.QuerySchemas;
import com.zaldetra.arsys.fts.impl.FTSConfiguration;
import com.zaldetra.arsys.fts.impl.FTSConfiguration.BoostedFieldType;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatHelper;
import com.zaldetra.arsys.server.es.client.ElasticsearchException;
import com.zaldetra.arsys.server.es.impl.ElasticFtsService;
import com.zaldetra.arsys.server.logger.FtsLogger;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;
import org.apache.commons.lang3.StringUtils;

/**
 * Translate high level query objects to Elasticsearch QueryDSL query
 */
public class EsQueryParser {
    private static final FtsLogger LOGGER = new FtsLogger(ElasticFtsService.class);
    private final static String _RAW = ".raw";
    /**
     * Every character this class matches has an entry in the map built in
     * replaceSpecialCharQueryString, so the lookup there never yields null. [ ] and - are escaped
     * separately afterwards.
     */
    private static Pattern SPECIAL_CHAR_PATTERN = Pattern.compile("[\"!~:?^*+(){}=></\\\\]");

    private FTSConfiguration ftsConfiguration;
    
    public EsQueryParser(FTSConfiguration ftsConfiguration){
    	this.ftsConfiguration = ftsConfiguration;
    }

    /**
     * Building a query using simple string queries on the model fields.
     * Each field value becomes a query string in the must (or must not)
     * clause of the bool query node.
     * The schemaId is added to the filter clause of the bool query node
     *
     * @param schemaId          Schema Identifier for the caller
     * @param queryFieldNames   fields for the query
     * @param queryFieldValues  corresponding values for the query
     * @param fullTextOption    fulltext options of the query fields
     * @param boostedFields     the boosted fields matching the query fields
     * 
     * CHECKSTYLE:OFF
     */
    public EsQuery createQuery(String schemaId,
                               String[] queryFieldNames,
                               String[] queryFieldValues,
                               BitSet[] fullTextOption,
                               BoostedField[] boostedFields,
                               boolean caseSensitive,
                               long from,
                               long size) {
    	
      EsQuery query = createQuery(new String[] { schemaId }, queryFieldNames, queryFieldValues, 
    		  fullTextOption, boostedFields, null, caseSensitive, from, size);
      return query;
    }

    
    public EsQuery createQuery(String[] schemaIds,
            String[] queryFieldNames,
            String[] queryFieldValues,
            BitSet[] fullTextOption,
            BoostedField[] boostedFields,
            Map<String, BoostedField[]> inheritorFormBoostedFields,
            boolean caseSensitive,
            long from,
            long size) {

    	LeafNode schemaFilter = createSchemaIdFilter(new HashSet<>(Arrays.asList(schemaIds)));
    	BoolNode boolNode = BoolNode.create().addFilter(schemaFilter);

			for (int x = 0; x < queryFieldNames.length; x++) {
				// Null or empty values add no clause. If every value is empty, the query holds
				// only the schema filter and matches every entry of those schemas. All arrays must
				// be at least as long as queryFieldNames, and fullTextOption[x] must not be null.
				if (queryFieldValues[x] == null || queryFieldValues[x].length() <= 0)
					continue;
				
				// Need to remove parentheses and % for non full text search.
				String value = queryFieldValues[x];
				// Bit 1 of the option set is the literal flag. Only non-literal values lose
				// parentheses and the % next to quotes.
				if (!fullTextOption[x].get(1)) {
					value = queryFieldValues[x]
								.replaceAll("\\(", "")
								.replaceAll("\\)", "")
								.replaceAll("\\\\_", "_")
								.replaceAll("%\"", "\"")
								.replaceAll("\"%", "\"")
								.replaceAll("%'", "")
								.replaceAll("'%", "")
								.trim();
				}
				
				// Escaping runs before % is turned into *. Any * the user typed is escaped, and
				// only the * made from % acts as a wildcard. Reversing the order would escape
				// those wildcards too.
				value = replaceSpecialCharQueryString(value);
				
				BoostedFieldType bft = (boostedFields[x] != null) ? boostedFields[x].boostedFieldType : null;
				boolean literal = fullTextOption[x].get(1);
				String fieldName = getFullFieldName(queryFieldNames[x], literal, bft, caseSensitive);
				
				
				// Both flags are taken before a leading NOT is removed, so the NOT and its space
				// count toward hasSpace.
				boolean hasSpace = (value.indexOf(" ") > -1);
				boolean hasSearchOperators = (value.indexOf(" OR ") > -1) || (value.indexOf(",") > -1);
				boolean isNOT = false;
				if (value.startsWith("NOT ")) {
					value = value.substring(4);
					isNOT = true;
				}
				else {
					isNOT = false;
				}
				
				Node qNode = null;
				// A negated value, a single word, or a value with OR or a comma becomes a wildcard
				// query (dog% gives dog*). Any other multiword value is searched as an exact
				// phrase with % dropped: big dog% gives "big dog".
				if ( isNOT || !hasSpace || hasSearchOperators) {
					value = value.replaceAll("%", "*");
				}
				else {
					// Just go with quoted string
					value = value.replaceAll("%", "");
					value = '"' + value + '"';
				}
				
				Set<String> fields = new HashSet<>();
				// The analyzed field and its .raw subfield are both searched.
				fields.add(addFieldBoost(fieldName, bft));
				fields.add(addFieldBoost(fieldName + ".raw", bft));
				
				// schemaIds[0] is the primary schema and the rest are inheritors.
				// inheritorFormBoostedFields must not be null when more than one schema is passed,
				// and each of its arrays is indexed in step with queryFieldNames.
				if (schemaIds.length > 1) {
					for (int i = 1; i < schemaIds.length; i++) {
						
						String inheritorSchema = schemaIds[i];
						BoostedField[] inheritorBoostedFields = inheritorFormBoostedFields.get(inheritorSchema);
						BoostedFieldType inheritorBft = (inheritorBoostedFields != null) && (inheritorBoostedFields[x] != null) ? inheritorBoostedFields[x].boostedFieldType : null;

						String inheritorFieldName = getFullFieldName(queryFieldNames[x], literal, inheritorBft, caseSensitive);
						
						if (fieldName.equals(inheritorFieldName)) {
							continue; // nothing to do, already added to fields
						}
						fields.add(addFieldBoost(inheritorFieldName, bft));
						fields.add(addFieldBoost(inheritorFieldName + ".raw", bft));

					}
				}
				
				qNode = LeafNode.queryString(fields, value, false);
				
				if (isNOT) {
					boolNode.addMustNot(qNode);
				}
				else {
					boolNode.addMust(qNode);
				}
				
			}
			
			return EsQuery.create(boolNode, from, size);
       }
	  //CHECKSTYLE:ON
    
    private String addFieldBoost(String fieldName, BoostedFieldType boostFieldType) {
    	if (boostFieldType != null) {
    		// query_string boost syntax, e.g. summary_t^<boost>.
    		fieldName = fieldName + "^" + ftsConfiguration.getBoost(boostFieldType);
    	}
    	return fieldName;
    }

    /**
     * Must, Must Not, and Should are all optional.
     * Building a query using simple string queries on the model fields
     * passed from cross form fts API.
     * Only the supplied clauses are put in the query, and the schema ids
     * are added as a filter.
     * Each field should be run against the full text search field
     * and the aggregate fields.
     *
     * @param shouldQueryValue
     * @param mustQueryValue
     * @param notQueryValue
     * @param querySchemas
     * @return
     */
    /*CHECKSTYLE:OFF*/
    public EsQuery getMultiSchemaQuery(String shouldQueryValue, String mustQueryValue,
    		String notQueryValue, List<QuerySchemas> querySchemas, boolean caseSensitive) {

        BoolNode boolNode = BoolNode.create();
        
    	// With no must clause, at least one should clause has to match. Once a must clause exists
    	// this drops to 0, so the should clause only affects scoring.
    	int minimumShouldMatch = 1;
    	if (StringUtils.isNotBlank(mustQueryValue)) {
    		mustQueryValue = mustQueryValue.strip();
    		// Only the must text uses AND between terms; the not and should texts use the default
    		// operator.
    		LeafNode baseMustQuery = createSubQueryMultiSchema(mustQueryValue, true, querySchemas, caseSensitive);
    		boolNode.addMust(baseMustQuery);
    		minimumShouldMatch = 0;
    	}

    	if (StringUtils.isNotBlank(notQueryValue)) {
      	notQueryValue = notQueryValue.strip();
        LeafNode baseNotQuery = createSubQueryMultiSchema(notQueryValue, false, querySchemas, caseSensitive);
        boolNode.addMustNot(baseNotQuery);
     	}

    	if (StringUtils.isNotBlank(shouldQueryValue)) {
    		shouldQueryValue = shouldQueryValue.strip();
        LeafNode baseShouldQuery = createSubQueryMultiSchema(shouldQueryValue, false, querySchemas, caseSensitive);
        boolNode.addShould(baseShouldQuery).prop("minimum_should_match", minimumShouldMatch);
    	}

    	LeafNode schemaIdFilter = createSchemaIdFilter(querySchemas);
    	boolNode.addFilter(schemaIdFilter);
    	
      return EsQuery.create(boolNode);
    }
    /*CHECKSTYLE:ON*/

    
    /**
     * Creates a query with just the schemaId which will fetch the list of
     * entries from all forms the user is asking for.
     *
     * @param querySchemas
     * @return
     *
     */
    public EsQuery unqualifiedWildcardQuery(List<QuerySchemas> querySchemas) {
    	
    	LeafNode schemaIdFilter = createSchemaIdFilter(querySchemas);
    	// entryId:* matches every document that has an entryId, so the schema filter alone decides
    	// the result.
    	LeafNode queryString = LeafNode.queryString("entryId", "*");
    	
    	BoolNode boolNode = BoolNode.create()
    			.addShould(queryString)
    			.addFilter(schemaIdFilter);
    	
    	return EsQuery.create(boolNode);
    }


    /**
     * Prepare an ids query from the entries that are passed in.
     * The original query is kept as a must clause, and an ids clause
     * with the entry ids is added.
     *
     * @param query
     * @param returnSchemaEntriesMap
     * @return
     */
    /*CHECKSTYLE:OFF*/
    public EsQuery docIdSchemaIdQuery(EsQuery query,
                                      Map<String, Map<String, String>> returnSchemaEntriesMap) {

    	List<String> ids = new ArrayList<>();
    	// Only the inner map keys (entry ids) are kept; the outer schema keys are not used.
    	returnSchemaEntriesMap.values().forEach(v -> ids.addAll(v.keySet()));
    	
      LOGGER.debug(ContextUtils.getContext(), "Number of entries to fetch for phase 2: " + ids.size());

    	LeafNode idsNode = LeafNode.ids(ids);
    	Node node = query.getQueryNode();
    	
    	BoolNode boolNode = BoolNode.create()
      		.addMust(node)
      		.addMust(idsNode);
    	
    	return EsQuery.create(boolNode);
    }
    /*CHECKSTYLE:ON*/

    private LeafNode createSchemaIdFilter(List<QuerySchemas> querySchemas) {
		Set<String> schemaIds = querySchemas.stream().map(qs -> qs.schemaId).collect(Collectors.toSet());
      	return createSchemaIdFilter(schemaIds);
    }
    
    private LeafNode createSchemaIdFilter(Set<String> schemaIds) {
    	// Schema ids are OR-ed into one query_string, e.g. {A, B} gives "A OR B".
    	String schemaIdStr = String.join(" OR ", schemaIds);
    	LeafNode schemaIdFilter = LeafNode.queryString("schemaId", schemaIdStr);
    	return schemaIdFilter;
    }
    
    /**
     * This takes in multiple forms with multiple fields where each form may
     * have its own bit set identifying whether the field should do a raw
     * search or execute a full text search.
     *
     * @param queryFieldName
     * @param querySchemasList
     * @param isCaseSensitive
     * @return
     */
    public static String getFullFieldName(String queryFieldName,
                                          List<QuerySchemas> querySchemasList,
                                          boolean isCaseSensitive) {
    	
        String fullFieldName = queryFieldName;
        for (QuerySchemas qs : querySchemasList) {
            for (int i = 0; i < qs.queryFieldNames.size(); i++) {
                // The category check sits inside the per-field loop, so it runs only for schemas
                // with at least one query field. The break exits just the inner loop, so a later
                // matching schema overrides an earlier one.
                if (qs.categories.contains(queryFieldName)) {
                    fullFieldName = getFullFieldName(queryFieldName, true, null, isCaseSensitive);
                    break;
                }
                
                String fieldName = qs.queryFieldNames.get(i);
                BitSet bitSet = qs.fullTextOptions.get(i);
                if (queryFieldName.equalsIgnoreCase(fieldName)) {
                	BoostedField bf = qs.boostedFields.stream().filter(b ->  b.fieldId.equalsIgnoreCase(fieldName)).findAny().orElse(null);
                	BoostedFieldType bft = (bf != null) ? bf.boostedFieldType : null;
                    fullFieldName = getFullFieldName(queryFieldName, bitSet.get(1), bft, isCaseSensitive);
                    break;
                }
            }
        }
        return fullFieldName;
    }

    public static String getFullFieldName(String queryFieldName, 
    								boolean literal,
    								BoostedFieldType bfieldType, 
    								boolean isCaseSensitive) {
    	
		// System fields carry no suffixes.
		if (queryFieldName.equals("entryId") || 
			queryFieldName.equals("docId") ||
			queryFieldName.equals("schemaId") ||
			queryFieldName.equals("createTime") ||
			queryFieldName.equals("modifiedTime")) {
			return queryFieldName;
	    }
    	
    	String fieldName = queryFieldName;
    	
    	// The boost suffix comes before the literal/case suffix. Examples: summary with TITLE,
    	// literal, case-insensitive gives summary_t_l; the same field non-literal and
    	// case-sensitive gives summary_t_c; non-literal and case-insensitive with no boost stays
    	// summary.
    	if (bfieldType != null) {
    		switch (bfieldType) {
    		case TITLE:
    			fieldName = fieldName + "_t";
    			break;
    		case ENVIRONMENT:
    			fieldName = fieldName + "_e";
    			break;
    		case KEYWORD:
    			fieldName = fieldName + "_k";
    			break;
			default:
				//no suffix appended
				break;
    		}
    	}
    	
        if (literal) {
        	fieldName = isCaseSensitive ? (fieldName + "_lc") : (fieldName + "_l");
        } else {
        	fieldName = isCaseSensitive ? (fieldName + "_c") : fieldName;
        }
        return fieldName;
    }

    /**
     * Handles wildcard for queryString query builder
     * @param queryValue
     * @return
     */
    public String replaceWildcard(String queryValue){
    	// Any leading or trailing % becomes a contains match on both sides. %abc turns into %%abc%
    	// and then *abc*, and abc% turns into *abc* as well. With only inner %, a%b gives a*b.
    	if (queryValue.startsWith("%") || queryValue.endsWith("%")) {
            //User literal search, go w/ what they indicated
            queryValue = "%" + queryValue + "%";
            queryValue = queryValue.replace("%%", "*");
            queryValue = queryValue.replace("%","*");
            queryValue = queryValue.trim();
        } else {
            //chose full text search or no search
            if (queryValue.contains("%")) {
                queryValue = queryValue.replace("%", "*");
                queryValue = queryValue.trim();
            }
        }

        return queryValue;
    }
    
    LeafNode createSubQueryMultiSchema(String searchText, boolean operatorAnd,
    								List<QuerySchemas> querySchemas, boolean isCaseSensitive){
		  boolean rField = false;
		  boolean lField = false;
		  Set<String> fields = new HashSet<>(3);
          for (QuerySchemas qs : querySchemas) {
      		
      		List<String> bFieldList = new ArrayList<>(2);
              for (int i = 0; i < qs.queryFieldNames.size(); i++) {
              	
                  String fieldName = qs.queryFieldNames.get(i);
                  BitSet bitSet = qs.fullTextOptions.get(i);
                  
              	BoostedField bf = qs.boostedFields.stream().filter(b ->  b.fieldId.equalsIgnoreCase(fieldName)).findAny().orElse(null);
              	BoostedFieldType bft = (bf != null) ? bf.boostedFieldType : null;
                  String tmpFieldName = getFullFieldName(fieldName, bitSet.get(1), bft, isCaseSensitive);
                  
                  // Boosted fields are searched one by one with their boost. Non-boosted fields
                  // are only recorded as literal or not, and are covered through the aggregate _AF
                  // fields below.
                  if (bf != null) {
                  	bFieldList.add(addFieldBoost(tmpFieldName, bft));
                      bFieldList.add(addFieldBoost(getRawFieldName(tmpFieldName), bft));
                  } else {
                  	if (bitSet.get(1))
                  		lField = true;
                  	else
                  		rField = true;
                  }
              }

              fields.addAll(bFieldList);
          }

          // Non-boosted fields are searched through the aggregate fields
          if (rField) {
          	// Case-insensitive example: rField adds _AF and _AF.raw, and lField adds _AF_l and
          	// _AF_l.raw.
          	String afField = getFullFieldName("_AF", false, null, isCaseSensitive);
          	fields.add(afField);
              fields.add(getRawFieldName(afField));
          }
          if (lField) {        		   
         	String afLiteralField = getFullFieldName("_AF", true, null, isCaseSensitive);
         	fields.add(afLiteralField);
              fields.add(getRawFieldName(afLiteralField));
          }
        		  
          // Escaping runs before wildcard conversion, for the same reason as in createQuery.
          searchText = replaceSpecialCharQueryString(searchText);
          searchText = replaceWildcard(searchText);
          return LeafNode.queryString(fields, searchText, operatorAnd);

    }

    private String getRawFieldName(String fieldName) {
        return fieldName + _RAW;
    }
    

    /**
     * Parses the filter qualification (e.g. c="abc*" or s='ABC*') into match or range
     * nodes and adds it as the filter clause of a new bool query.
     * Field names other than createTime, modifiedTime, schemaId and entryId get the _l suffix.
     *
     * @param query passed in as the base query joined to be the must clause
     * @param filterQueryString  the filter e.g. c="abc*" or s='ABC*'
     * @return
     */
    public EsQuery addFilterClause(EsQuery query,
			String filterQueryString)throws ElasticsearchException {
    	List<String> exclustionList = Arrays.asList("createTime", "modifiedTime", "schemaId", "entryId");
    	// The excluded system fields are stored without the _l suffix.
    	EsQuery filterQuery = parseQuery(filterQueryString, "_l", exclustionList);
    	
    	BoolNode boolNode = BoolNode.create()
    			.addMust(query.getQueryNode())
    			.addFilter(filterQuery.getQueryNode());

    	return EsQuery.create(boolNode);
    }

		/**
		 * Returns an EsQuery built from the parsed qualification
		 * @param queryString
		 * @param suffix when not blank, non-excluded field names get the _l suffix
		 * @return EsQuery
		 */
	public EsQuery parseQuery(String queryString,
			String suffix,
			List<String> exlusionList)throws ElasticsearchException {
		CommonTree tree = null;
		try {
			tree = ParseFormatHelper.parseQual(queryString);
		} catch (ARException e) {
			// Parse failures from the qualification parser reach callers as
			// ElasticsearchException.
			throw new ElasticsearchException("Error in parsing query string : " + queryString, e);
		}
		
		Node node = createQuery(tree, false, suffix, exlusionList);
		return EsQuery.create(node);
	}


	/*CHECKSTYLE:OFF*/
	private Node createQuery(Tree tree, boolean notCondition, String suffix, List<String> exlusionList) {
		Node node = null;
		String operation = tree.getText().strip();
		boolean notFlag = operation.contentEquals("NOT");

		// Children that have children of their own are subexpressions. Childless children are the
		// field name (left) and the literal value (right).
		Tree left = tree.getChild(0); // if node's child count <=1, it is a leaf/field node
		Tree right = tree.getChild(1);

		Node leftQueryNode = null;
		Node righQuerytNode = null;

		if (left != null && left.getChildCount() > 0) {
			// For NOT, the left subtree is built without notCondition and the whole subtree is
			// wrapped in must_not.
			leftQueryNode = createQuery(left, false, suffix, exlusionList);
			if (notFlag) {
				return BoolNode.create().addMustNot(leftQueryNode); // we have to deal with all the children on the left under a negation
			}
		}

		if (right != null && right.getChildCount() > 0) {
			righQuerytNode = createQuery(right, notFlag, suffix, exlusionList);
		}

		// This reads the left child even when it is a subexpression; only comparison cases use
		// leftText and rightText.
		String leftText = left.getText();
		//If a suffix is given and the field is not excluded, the leftText gets the _l suffix
		leftText = StringUtils.isNotBlank(suffix) && (exlusionList == null || (!exlusionList.contains(leftText))) ? leftText + "_l" : leftText;

		String rightText = right.getText();
		
		Long value = 0l;
		// An operator not listed here leaves node null.
		switch (operation) {
		case "AND":
			node = BoolNode.create()
					.addMust(leftQueryNode)
					.addMust(righQuerytNode);
			break;
		case "OR":
			node = BoolNode.create()
					.addShould(leftQueryNode)
					.addShould(righQuerytNode);
			break;
		case "!=":
		case "<>":
			node = BoolNode.create()
					.addMustNot(LeafNode.match(leftText, rightText));
			break;
		case ">":
			value = getValue(leftText, rightText);
			node = LeafNode.range(leftText, LeafNode.RangeType.GT, value);
			break;
		case ">=":
			value = getValue(leftText, rightText);
			node = LeafNode.range(leftText, LeafNode.RangeType.GTE, value);
			break;
		case "<=":
			value = getValue(leftText, rightText);
			node = LeafNode.range(leftText, LeafNode.RangeType.LTE, value);
			break;
		case "<":
			value = getValue(leftText, rightText);
			node = LeafNode.range(leftText, LeafNode.RangeType.LT, value);
			break;
		case "=":			
			if (notCondition)
				node = BoolNode.create()
					.addMustNot(LeafNode.match(leftText, rightText));
			else
				node = LeafNode.match(leftText, rightText);
			break;
		}
		return node;
	}
	/*CHECKSTYLE:ON*/
	
	private Long getValue(String leftText, String rightText) {
		// 0 means no date conversion took place. The value is then read as a plain long, and a
		// non-numeric value throws NumberFormatException.
		Long value = convertDate(leftText, rightText);
		
		if (value == 0l) {
			value = Long.parseLong(rightText);
		}
		return value;
	}

	/**
	 * Convert a date as String to a number (long) used in searching
	 * 
	 * @param field
	 * @param value
	 * @return
	 */
	long convertDate(String field, String value) {
		long nReturn = 0;
		// Only these fields are read as dates. Every other field returns 0.
		if (field.equals("createTime") || field.endsWith("modifiedTime")) {
			try {

				// ISO_DATE_TIME accepts values without an offset, but Instant.from then fails.
				// Such values fall through to the formats below.
				Date date = parseISO8601FormattedDate(value);
				if (date == null) {
					//Accept following date formats: M/d/yyyy[ h:mm:ss a]	Jyyyyyy.fffff
					
					String strFormat = null;
					if (value.indexOf(":") > -1) {
						strFormat = "MM/dd/yyyy hh:mm:ss aa";
					} else if (value.indexOf("/") > -1) {
						strFormat = "MM/dd/yyyy";
					} else if (value.startsWith("J")) {
						// Julian date
						Double nDouble = (Double.parseDouble(value.substring(1)) - 2440587.5) * 86400; // seconds
																										// since Jan 1,
																										// 1970
						return nDouble.longValue();
					} else {
						return Long.parseLong(value); // plain number assume epoch secs
					}
					// SimpleDateFormat parses in the JVM default time zone.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(strFormat);
					date = simpleDateFormat.parse(value);
				}

				// milliseconds to seconds
				nReturn = date.getTime() / 1000; 
			} catch (Exception e) {
				// Parse errors are logged, and the method returns 0.
				LOGGER.error("Problem converting date " + e.getLocalizedMessage());
			}
		}
		return nReturn;
	}
	
	private Date parseISO8601FormattedDate(String dateString) {
		Date date = null;
		try {
			DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ISO_DATE_TIME;
			TemporalAccessor accessor = dateTimeFormatter.parse(dateString);
			date = Date.from(Instant.from(accessor));
		} catch (Exception exception) {
			LOGGER.debug(String.format("Failed to parse as an ISO 8601 formatted date: %s", dateString), exception);
		}
		return date;
	}

	/*CHECKSTYLE:OFF*/
	/**
	 * Escapes the query string special characters with a preceding backslash character (\):
	 * " ! ~ : ? ^ * + = > < ( ) { } \ / [ ] -
	 * A double quote is left as is when the whole value is enclosed in double quotes.
	 *
	 * @param value
	 * @return
	 */
	String replaceSpecialCharQueryString(String value) {
		String replacedValue = value;

		Map<String, String> map = new HashMap<>();
		// A value wrapped in double quotes keeps its quotes so it stays a phrase query. Otherwise
		// each quote is escaped, e.g. say "hi" becomes say \"hi\".
		if (value.startsWith("\"") && value.endsWith("\"")) {
			map.put("\"", "\"");
		} else {
			map.put("\"", "\\\\\"");
		}
		map.put("!", "\\\\!");
		map.put("~", "\\\\~");
		map.put(":", "\\\\:");
		map.put("?", "\\\\?");
		map.put("^", "\\\\^");
		map.put("*", "\\\\*");
		map.put("+", "\\\\+");
		map.put("=", "\\\\=");
		map.put(">", "\\\\>");
		map.put("<", "\\\\<");
		map.put("(", "\\\\(");
		map.put(")", "\\\\)");
		map.put("{", "\\\\{");
		map.put("}", "\\\\}");
		map.put("\\", "\\\\\\\\");
		map.put("/", "\\\\/");

		Matcher m = SPECIAL_CHAR_PATTERN.matcher(value);

		// Matcher.replaceAll treats a backslash in the replacement as an escape, so each map value
		// holds two backslashes per one emitted. "\\\\!" writes \! and the backslash entry writes
		// \\. Example: a:b becomes a\:b.
		replacedValue = m.replaceAll(match -> map.get(match.group()));

		replacedValue = replacedValue.replaceAll("\\[", "\\\\[");
		replacedValue = replacedValue.replaceAll("\\]", "\\\\]");
		replacedValue = replacedValue.replaceAll("-", "\\\\-");

		return replacedValue;
	}
	/*CHECKSTYLE:ON*/

}
