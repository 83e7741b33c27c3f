/*
 * Builds a JDBC ResultSet from AR select results, one LinkedHashMap row per returned entry keyed
 * by form.alias. createResultSetForSelect matches every from-field against every source form's
 * field/function values and resolves field names through FormFldsCache. It hands matches to
 * processData, which applies CASE WHEN mapping, type conversion and alias lookup. The current row
 * lives in the outputHM field, shared by processData, insertStaticLiterals and operateDistinct.
 * tempMap keeps DISTINCT keys for the life of the instance, so one instance must not build two
 * result sets at the same time.
 */
package com.zaldetra.arsys.jdbc.framework.convertors;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.FieldFunc;
import com.zaldetra.arsys.api.IQuerySource;
import com.zaldetra.arsys.api.QueryFormField;
import com.zaldetra.arsys.api.QuerySourceForm;
import com.zaldetra.arsys.api.QuerySourceValues;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.jdbc.cache.FormFldsCache;
import com.zaldetra.arsys.jdbc.core.ResultSet;
import com.zaldetra.arsys.jdbc.core.ResultSetMetaData;
import com.zaldetra.arsys.jdbc.framework.ARAPIClient;
import com.zaldetra.arsys.jdbc.model.query.IARDeleteQuery;
import com.zaldetra.arsys.jdbc.model.query.IARInsertQuery;
import com.zaldetra.arsys.jdbc.model.query.IARSelectQuery;
import com.zaldetra.arsys.jdbc.model.query.IARUpdateQuery;
import com.zaldetra.arsys.jdbc.model.query.base.IARQuery;
import com.zaldetra.arsys.jdbc.model.query.impl.ARSelectQuery;
import com.zaldetra.arsys.jdbc.model.result.impl.ARDeleteResult;
import com.zaldetra.arsys.jdbc.model.result.impl.ARInsertResult;
import com.zaldetra.arsys.jdbc.model.result.impl.ARSelectResult;
import com.zaldetra.arsys.jdbc.model.result.impl.ARUpdateResult;
import com.zaldetra.arsys.jdbc.util.ARJDBCUtil;
import com.zaldetra.arsys.sql.parser.model.constructs.Condition;
import com.zaldetra.arsys.sql.parser.model.constructs.Field;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ARResult2SQLResultSet {
	private LinkedHashMap<String, Object> outputHM;	
	/**
	 * Holds the DISTINCT key of every row kept so far; it is never cleared, so keys from earlier
	 * calls on this instance also count.
	 */
	private LinkedHashMap<String,String> tempMap = new LinkedHashMap<String,String>();
	ARDataType2SQLDataType ard2sqld = new ARDataType2SQLDataType(); 
	
	public ResultSet createResultSetForSelect(IARSelectQuery query, ARSelectResult arSelectResult, ARAPIClient arClient) throws SQLException {
		List<LinkedHashMap<String,Object>> outputList = new ArrayList<LinkedHashMap<String,Object>>();
		String formName = null;
		String fldFormName = null;
		String fieldName = null;
		String fldFieldName = null;
		QuerySourceForm qsf = null;
		
		List<QuerySourceValues> entries = arSelectResult.getARSelectResult();

		ARSelectQuery arSelectQuery = (ARSelectQuery) query;
		List<QueryFormField> fieldList = arSelectQuery.getRegularQuery().getFromFields();
		for (int i = 0; i < entries.size(); i++) {
			// A fresh map per entry; outputList keeps references to the earlier ones.
			outputHM = new LinkedHashMap<String, Object>();
			QuerySourceValues qsv = entries.get(i);
			Map<IQuerySource, HashMap<FieldFunc, Value>> funcMap = qsv.getFuncMap();
			// fieldIndex is the position of fld in the from-field list and indexes
			// query.getFieldList() in parallel, which assumes both lists line up.
			int fieldIndex = 0;	
			for (QueryFormField fld : fieldList) {
				Iterator<IQuerySource> funcMapKeySetIt = funcMap.keySet().iterator();
				while (funcMapKeySetIt.hasNext()) {
					// Every query source must be a QuerySourceForm, or this cast throws.
					qsf = (QuerySourceForm) funcMapKeySetIt.next();
					// value of map contains funcid fldid value
					formName = qsf.getName();
					fldFormName = ((QuerySourceForm)fld.getSource()).getName();
					HashMap<FieldFunc, Value> funcMapValueMap = funcMap.get(qsf);
					Iterator<Map.Entry<FieldFunc, Value>> entryfldIdFldValIt = funcMapValueMap.entrySet().iterator();
					while (entryfldIdFldValIt.hasNext()) {
						Map.Entry<FieldFunc, Value> entry = entryfldIdFldValIt.next();
						FieldFunc ff = entry.getKey();
						Value val = entry.getValue();
						Map<?, ?> formFldsCacheMap = FormFldsCache.getInstance().getEntries("fieldID", ARJDBCUtil.convertNames(formName));
						// The cache maps field IDs as strings to names; null means the ID is not
						// in the cached form definition.
						fieldName = (String) formFldsCacheMap.get(Integer.toString(ff.getFieldId()));
						// name of the field selected from the queryable From list
						fldFieldName = (String) formFldsCacheMap.get(Integer.toString(fld.getFieldId()));
						try{
						// When neither ID resolves to a name, the name comes from the select list
						// at the same position, or for SELECT * each name from
						// ARJDBCUtil.processCurrencyFields is tried.
						if(fieldName == null && fldFieldName == null){
							if(!query.getFieldList().get(0).getFieldName().equals("*")){
								fldFieldName = query.getFieldList().get(fieldIndex).getFieldName();
								processData(query, arClient, formName, fldFormName, fldFieldName, fldFieldName,
									entry, ff, val);
							}
							else if(query.getFieldList().get(0).getFieldName().equals("*")){
								Map<String, String> fldNameFldId = FormFldsCache.getInstance().getEntries("fieldName", ARJDBCUtil.convertNames(fldFormName));
								 List<String> currencyFieldNames = ARJDBCUtil.processCurrencyFields(fld.getFieldId(), fldFormName, fldNameFldId, arClient);
								for (String currencyFieldName : currencyFieldNames) {
									processData(query, arClient, formName, fldFormName, currencyFieldName, currencyFieldName,
										entry, ff, val);
								}
							}
						}
						else {
							processData(query, arClient, formName, fldFormName, fieldName, fldFieldName,
									entry, ff, val);
							}
						}catch (Exception e) {
							// Every failure, including ARException, is rewrapped as SQLException
							// carrying only the original toString as message.
							throw new SQLException(e.toString());
						}
					}
				}
				fieldIndex++;
			}
		// Literals go in after the server values, so they come last in the row's insertion order;
		// operateDistinct then decides whether the row is added.
		insertStaticLiterals(query, outputHM);
		operateDistinct(query, outputList);
		}
		// metadata
		ResultSetMetaData rsmd = createResultSetMetadata(query, outputList);
		return new ResultSet(query, outputList, rsmd);
	}
	
	private void processData(IARSelectQuery query, ARAPIClient arClient, String formName, String fldFormName, String fieldName, String fldFieldName, Map.Entry<FieldFunc, Value> entry, FieldFunc ff, Value val)
			throws SQLException, ARException {
		// Stores a value only when the resolved name equals the from-field's name and the entry's
		// form equals the from-field's form, both ignoring case; other pairings are skipped.
		if (fieldName != null && fieldName.equalsIgnoreCase(fldFieldName) &&
		formName.equalsIgnoreCase(fldFormName.toString())) {		
			String calculatedVal = operateCaseWhenThen(fieldName, val, query);
			Object oVal = ard2sqld.getDataType(entry, fieldName, calculatedVal, arClient, ARJDBCUtil.convertNames(formName));
			String fieldAliasName = getAliasName(query, fieldName, ARJDBCUtil.convertNames(formName), ff);
			// Keys are convertNames(form) + '.' + convertNames(alias); a later value with the same
			// key replaces the earlier one.
			outputHM.put(ARJDBCUtil.convertNames(formName) + "." + ARJDBCUtil.convertNames(fieldAliasName), oVal);
		}
	}
	
	private void insertStaticLiterals(IARSelectQuery query, LinkedHashMap<String, Object> outputHM) {
		// add fields that are not sent to the AR server as literal values
		List<Field> fieldList = query.getFieldList();
		for (Field fld : fieldList) {
			if (!fld.isSendToArServer()) {
				Object fldValue = fld.getFieldValue();
				// String literals lose their quotes; other values go in unchanged, keyed by the
				// field name.
				if (fldValue instanceof String) {
					outputHM.put(getAliasNameForStaticLietrals(query, fld.getFieldName()), ARJDBCUtil.stripQuotes(fldValue
							.toString()));
				} else
					outputHM.put(getAliasNameForStaticLietrals(query, fld.getFieldName()), fldValue);
			}
		}
	}
	
	private String getAliasNameForStaticLietrals(IARSelectQuery query, Object staticFldVal) {
		String strToRtn = staticFldVal.toString();
		return strToRtn;
	}
	
	private String operateCaseWhenThen(String fieldName, Value val, IARSelectQuery query) {
		String calculatedVal = val.toString();
		List<Field> fieldList = query.getFieldList();
		for (Field fld : fieldList) {
			// Each matching CASE field rewrites the result, so the last such field wins.
			if ( fld.getFieldName().equalsIgnoreCase(fieldName) && fld.isCaseWhenThenUsed()) {
				List<Condition> condLst = fld.getConditionList();
				for (Condition cond : condLst) {
					Field condFld = cond.getField1();
					// The first condition whose field value equals val ignoring case gives its
					// result; each miss before that sets the default, so with no match the last
					// condition's default is returned, and with no CASE field val.toString() is
					// returned.
					if (condFld.getFieldValue().toString().equalsIgnoreCase(val.toString())) {
						calculatedVal = condFld.getCalculatedFieldValue();
						break;
					} else {
						calculatedVal = condFld.getCalculatedDefaultFieldValue();
					}
				}
			}
		}
		return calculatedVal;
	}
	
	private ResultSetMetaData createResultSetMetadata(IARQuery query,
			List<LinkedHashMap<String, Object>> outputList) {
		// Metadata is built from the rows alone; the query is not used.
		ResultSetMetaData rsmd = new ResultSetMetaData(outputList);
		return rsmd;
	}
	
	/**
	 * The DISTINCT key is every value of the row written as its length, ":" and its text, so
	 * ("ab","c") and ("a","bc") give different keys. A null is written as "-".
	 */
	private List<LinkedHashMap<String, Object>> operateDistinct(IARSelectQuery arsq,
			List<LinkedHashMap<String, Object>> outputList) {
		Iterator<Map.Entry<String, Object>> itr = outputHM.entrySet().iterator();
		Object obj = null;
		StringBuffer allFieldsValues = new StringBuffer();
		String value = null;
		while (itr.hasNext()) {
			Map.Entry<String, Object> entry = itr.next();
			obj = entry.getValue();
			if (obj != null) {
				value = obj.toString();
				allFieldsValues.append(value.length()).append(':').append(value);
			} else {
				allFieldsValues.append('-');
			}
		}
		// Without DISTINCT the key is still built but every row is added.
		if (arsq.isDistinctUsed())
		{
			if (tempMap.get(allFieldsValues.toString()) == null) {
				tempMap.put(allFieldsValues.toString(), allFieldsValues.toString());
				outputList.add(outputHM);
			}
		} else {
			outputList.add(outputHM);
		}
		return outputList;
	}
	
	private String getAliasName(IARSelectQuery query, String realFieldName, String formName, FieldFunc ff)
			throws SQLException {
		Map<String, String> fieldAliasNameMap = query.getFieldAliasNameMap();
		Set<Map.Entry<String, String>> entrySet = fieldAliasNameMap.entrySet();
		Iterator<Map.Entry<String, String>> entryIt = entrySet.iterator();
		String generatedRealFieldName = null;
		String val = null;
		String strToRtn = realFieldName;
		// Aggregates are matched as name(field), e.g. function ID 2 on Cost gives sum(Cost); plain
		// fields as the form name followed by the field name.
		if (ff.getFuncId() != 0) {
			generatedRealFieldName = getFieldFunction(ff) + "(" + realFieldName + ")";
		} else {
			generatedRealFieldName = realFieldName;
			generatedRealFieldName = formName + generatedRealFieldName;
		}
		while (entryIt.hasNext()) {
			Map.Entry<String, String> entry = entryIt.next();
			val = entry.getValue();
			if (val.equalsIgnoreCase(generatedRealFieldName)) {
				// Plain-field keys are returned whole; aggregate keys lose a leading 'fun:', so a
				// key fun:total with value sum(Cost) yields total.
				if (generatedRealFieldName.equalsIgnoreCase(formName + realFieldName)) {
					strToRtn = entry.getKey();
				} else {
					strToRtn = entry.getKey().substring("fun:".length(),
							entry.getKey().length());
				}
				break;
			} else if (val.equalsIgnoreCase("CASE:" + "("
					+ generatedRealFieldName + ")")) {
				// A CASE:(...) value records its key but keeps searching, so a later exact match
				// replaces it; with no match the real field name is returned.
				strToRtn = entry.getKey();
			}
		}
		return strToRtn;
	}
	
	private String getFieldFunction(FieldFunc ff) throws SQLException {
		// IDs 1 to 5 map to count, sum, avg, min and max; any other ID, such as 6, throws.
		if (ff.getFuncId() == 1) {
			return "count";
		} else if (ff.getFuncId() == 2) {
			return "sum";
		} else if (ff.getFuncId() == 3) {
			return "avg";
		} else if (ff.getFuncId() == 4) {
			return "min";
		} else if (ff.getFuncId() == 5) {
			return "max";
		} else
			throw new SQLException("Unknown aggregate function");
	}

	public int createResultSetForDelete(IARDeleteQuery arDeleteQuery,
			ARDeleteResult arResult) {
		return 0;
	}

	public int createResultSetForUpdate(IARUpdateQuery arUpdateQuery, ARUpdateResult arResult) {
		return 0;
	}
	
	public int createResultSetForInsert(IARInsertQuery arInsertQuery, ARInsertResult arResult) {
		return 0;
	}

	

	
}
