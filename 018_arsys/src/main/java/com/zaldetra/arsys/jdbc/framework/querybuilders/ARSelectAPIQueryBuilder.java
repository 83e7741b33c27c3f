/*
 * Turns a parsed SQL SELECT into AR API request objects: a RegularQuery, carried in an
 * ARSelectQuery with the row window. getARSelectQuery copies the parsed lists into fields, then
 * runs the form, field, where, order-by, group-by and having steps in that order. The form step
 * must come first, because each later step finds its source by looking the parsed form name up in
 * sourceMap. Conditions arrive in postfix order and are folded with a stack into QualifierInfo
 * trees, using field ids from FormFldsCache and field metadata from the ARAPIClient. Results are
 * kept in fields that are never cleared, so a second call would append to the same lists and
 * return the same ARSelectQuery.
 */
package com.zaldetra.arsys.jdbc.framework.querybuilders;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.CurrencyPartInfo;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DateInfo;
import com.zaldetra.arsys.api.EnumItem;
import com.zaldetra.arsys.api.FieldLimit;
import com.zaldetra.arsys.api.IQuerySource;
import com.zaldetra.arsys.api.Keyword;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.QueryFormField;
import com.zaldetra.arsys.api.QuerySourceForm;
import com.zaldetra.arsys.api.RegularQuery;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.SelectionFieldLimit;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.jdbc.cache.FormFldsCache;
import com.zaldetra.arsys.jdbc.core.DatabaseMetaData;
import com.zaldetra.arsys.jdbc.framework.ARAPIClient;
import com.zaldetra.arsys.jdbc.logger.ARJDBCLogger;
import com.zaldetra.arsys.jdbc.model.query.impl.ARSelectQuery;
import com.zaldetra.arsys.jdbc.util.ARJDBCUtil;
import com.zaldetra.arsys.sql.parser.model.constructs.Condition;
import com.zaldetra.arsys.sql.parser.model.constructs.Field;
import com.zaldetra.arsys.sql.parser.model.constructs.Form;
import com.zaldetra.arsys.sql.parser.model.constructs.GroupBy;
import com.zaldetra.arsys.sql.parser.model.constructs.OrderBy;
import com.zaldetra.arsys.sql.parser.model.query.SelectQuery;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLDecoder;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class ARSelectAPIQueryBuilder {

	private static ARJDBCLogger logger = ARJDBCLogger
			.getLogger(DatabaseMetaData.class);

	/**
	 * The single result object; getARSelectQuery fills it only after every processing step has
	 * succeeded.
	 */
	ARSelectQuery arsq = new ARSelectQuery();

	SelectQuery selectQuery = null;

	/**
	 * Accumulates sources, fields, qualifier, sort, group-by and having as each step runs.
	 */
	RegularQuery regularQuery = new RegularQuery();

	private List<Condition> whereList = new ArrayList<Condition>();

	private List<Form> formList = new ArrayList<Form>();

	private List<IQuerySource> sourceList = new ArrayList<IQuerySource>();

	/**
	 * Keyed by the form name as parsed, not the resolved name, so every later lookup must use the
	 * parsed name; insertion order matters to processFieldList's single-form branch.
	 */
	private LinkedHashMap<String, QuerySourceForm> sourceMap = new LinkedHashMap<String, QuerySourceForm>();

	private List<Field> fieldList = new ArrayList<Field>();

	private List<QueryFormField> qffList = new ArrayList<QueryFormField>();

	private List<OrderBy> orderByList = new ArrayList<OrderBy>();

	private List<GroupBy> groupByList = new ArrayList<GroupBy>();

	private List<Condition> havingList = new ArrayList<Condition>();

	/**
	 * The row-window defaults are always overwritten by the values of the parsed query.
	 */
	private int firstRetrieve = 0;

	private int maxRetrieve = Integer.MAX_VALUE;

	private ARAPIClient arClient = null;

	/**
	 * The client serves every form-name lookup, field-metadata fetch and locale check, so it must
	 * be set before getARSelectQuery runs.
	 */
	public ARSelectAPIQueryBuilder(ARAPIClient arClient) {
		this.arClient = arClient;
	}

	// process 'from' list
	private void processFormList() throws SQLException {

		// The first form stays in front and the rest follow from last to second. For parsed forms
		// [A, B, C] the order is [A, C, B], so C joins with A and B joins with C.
		QuerySourceForm qsf = null;

		int prevPos = 0;

		List<Form> formListReversed = new ArrayList<Form>();

		// An empty form list throws here, and getARSelectQuery reports it as a generic
		// SQLException.
		Form firstForm = formList.get(0);

		qsf = new QuerySourceForm(getActualNameForClassicMode(firstForm.getFormName()));

		formListReversed.add(firstForm);

		// The loop re-puts this key at index 0, so the map ends up holding the loop's object for
		// the first form.
		sourceMap.put(firstForm.getFormName(), qsf);

		for (int i = formList.size() - 1; i >= 1; i--) {

			Form form = formList.get(i);

			formListReversed.add(form);

		}

		for (int i = 0; i < formListReversed.size(); i++) {

			Form form = formListReversed.get(i);

			qsf = new QuerySourceForm(getActualNameForClassicMode(form.getFormName()));

			sourceMap.put(form.getFormName(), qsf);

			if (form.getJoinedWithForm() != null) {

				QualifierInfo joinQualifierInfo = null;
				
				// The join condition is converted while only the forms up to this one are in
				// sourceMap, so it can only resolve sources for those forms.
				joinQualifierInfo = getMasterQualifier(form.getJoinCondition());

				qsf.setJoinQualifier(joinQualifierInfo);

				qsf.setJoinType(form.getJoinType());

				// Each form joins with its predecessor in the reordered list. The form at index 0
				// must therefore have no join partner, because prevPos would be -1 and the lookup
				// would throw.
				prevPos = i - 1;

				String preForm = getActualNameForClassicMode(formListReversed.get(prevPos).getFormName());

				// The join partner is a new QuerySourceForm built from the name alone, not the
				// object stored in sourceMap.
				qsf.setJoinedWith(new QuerySourceForm(preForm));

				logger.logQuery("Form join Info: Form "
						+ getActualNameForClassicMode(form.getFormName()) + " joining with Form" + preForm);

			}

			// Sources are listed in the reordered sequence, which is the order setFromSources
			// receives.
			sourceList.add(qsf);

		}

		regularQuery.setFromSources(sourceList);

	}

	// looks the form name up in the client's form map, when one is available
	private String getActualNameForClassicMode(String name) {
		String strFormName = name;
		 // With a form map, the result is whatever the map holds under the converted name, and the
		 // input name is not used as a fallback.
		 if(arClient.getAllFormsMap() != null){
		   strFormName = arClient.getAllFormsMap().get(ARJDBCUtil.convertNames(name));
		 }
		return strFormName;
	}

	// process 'from Fields' list
	private void processFieldList() throws SQLException {

		// Only the first entry is checked for "*", and an empty field list throws here.
		if (fieldList.get(0).getFieldName() != null
				&& fieldList.get(0).getFieldName().equals("*")) {

			// With several forms, every cached field of every source is selected, in sourceMap
			// order.
			if (sourceMap.size() > 1) {

				Iterator<String> it = sourceMap.keySet().iterator();

				while (it.hasNext()) {

					String formName = it.next();

					// Only the keys of the cached map are used; each one is reduced to its digits
					// to get a field id.
					Map<String, String> formFldsCacheMap = FormFldsCache
							.getInstance().getEntries("fieldID", formName);

					if (formFldsCacheMap != null) {

						Iterator<String> keyIterator = formFldsCacheMap
								.keySet().iterator();

						while (keyIterator.hasNext()) {

							String fldId = keyIterator.next();

							QueryFormField qff = new QueryFormField();

							qff.setSource(sourceMap.get(formName));

							qff.setFieldId(getActualFieldId(fldId));

							qffList.add(qff);

						}
					}

				}
			} else {

				// A single form is looked up under the first parsed form name and paired with the
				// only value in sourceMap.
				Map<String, String> formFldsCacheMap = FormFldsCache
						.getInstance().getEntries("fieldID",
								formList.get(0).getFormName());

				if (formFldsCacheMap != null) {

					Iterator<String> keyIterator = formFldsCacheMap.keySet()
							.iterator();

					while (keyIterator.hasNext()) {

						String fldId = keyIterator.next();

						QueryFormField qff = new QueryFormField();

						qff.setSource((QuerySourceForm) sourceMap.values()
								.toArray()[0]);

						qff.setFieldId(getActualFieldId(fldId));

						qffList.add(qff);

					}
				}

			}

		} else {

			for (Field fld : fieldList) {

				// Fields not flagged for the server are left out of the select list sent to the AR
				// API.
				if (fld.isSendToArServer()) {

					QueryFormField qff = new QueryFormField();
					qff.setSource(sourceMap.get(fld.getFormName()));
					qff.setFieldId(getFieldId(fld.getFieldName(),
							fld.getFormName()));
					// The parsed function id travels with the field, so aggregates are sent as
					// part of the field entry.
					qff.setFuncId(fld.getFieldOperation());
					qffList.add(qff);

				}

			}

		}

		regularQuery.setFromFields(qffList);

	}

	private int getActualFieldId(String fldId) {

		// Every non-digit is removed and the remaining digits are joined. For example, "F1001"
		// gives 1001 and "a1b2" gives 12. A key with no digits makes parseInt throw.
		String newfldId = fldId.replaceAll("[^0-9]", "");

		return Integer.parseInt(newfldId);
	}

	// process 'where' list
	private void processWhereList() throws SQLException {
		
		// With no where conditions no qualifier is set, and the query has no filter.
		if (whereList == null || whereList.size() == 0) {
			return;
		}

		QualifierInfo masterQualifierInfo = getMasterQualifier(whereList);

		regularQuery.setQualifier(masterQualifierInfo);

	}

	// process 'having' list
	private void processHavingList() throws SQLException {

		if (havingList == null || havingList.size() == 0) {
			return;
		}

		// The whole having expression becomes one tree and is wrapped in a one-element list.
		QualifierInfo havingQualifierInfo = getMasterQualifier(havingList);

		List<QualifierInfo> havingQualifierInfoList = new ArrayList<QualifierInfo>();

		havingQualifierInfoList.add(havingQualifierInfo);

		regularQuery.setHaving(havingQualifierInfoList);

	}

	// conditions arrive in postfix order: operand type 0, operator type 1
	private QualifierInfo getMasterQualifier(List<Condition> list)
			throws SQLException {

		// An empty list is rejected even for a join condition, so a join always needs a condition.
		if (list.size() == 0) {

			throw new SQLException("Missing condition");

		}

		Stack<QualifierInfo> st = new Stack<QualifierInfo>();

		Condition arc = null;

		for (int i = 0; i < list.size(); i++) {

			arc = list.get(i);

			// Type 0 is an operand and is turned into a relational qualifier. Type 1 is an
			// operator that pops two results and combines them. For [c1, c2, AND], q1 and q2 are
			// pushed, then AND(q1, q2) replaces them. Other types are ignored.
			if (arc.getOperatorType() == 0) {

				st.push(createQualifierInfo(list.get(i)));

			} else if (arc.getOperatorType() == 1) {

				// Right is popped before left because postfix order pushes the right operand last.
				// An operator with fewer than two entries below it throws EmptyStackException.
				QualifierInfo right = st.pop();

				QualifierInfo left = st.pop();

				QualifierInfo qualifierInfo = new QualifierInfo();

				qualifierInfo.setLeftOperand(left);

				qualifierInfo.setRightOperand(right);

				qualifierInfo.setOperation(arc.getOperator());

				st.push(qualifierInfo);

			}

		}

		// Only the top of the stack is returned, so the input must be a well-formed postfix
		// sequence.
		return st.pop();

	}

	private QualifierInfo createQualifierInfo(Condition arc)
			throws SQLException {
		int operation = arc.getOperator();

		Field fld1 = arc.getField1();

		if (fld1 == null) {

			throw new SQLException(
					"Field name or value not detected in where condition");

		}

		// The data type of field1 tells what the right-hand side is: another field (field2) or a
		// literal whose text is also held in field1's value.
		String dataType1 = fld1.getFieldDataType();

		int fieldId1 = getFieldId(fld1.getFieldName(), fld1.getFormName());

		com.zaldetra.arsys.api.Field tempLHSFld = null;

		// CHAR is used when the server returns no metadata for the field; literals are then kept
		// as plain strings.
		int fldDataType = DataType.CHAR.toInt();

		tempLHSFld = getField(fld1.getFormName(), fieldId1);

		if (tempLHSFld != null) {

			fldDataType = tempLHSFld.getDataType();

		}

		ArithmeticOrRelationalOperand rightOperand = null;

		ArithmeticOrRelationalOperand leftOperand = null;

		Value val = null;

		leftOperand = generateOperand(fldDataType, fld1, fieldId1);

		// Any data type not matched below leaves the right operand null.
		if (dataType1.equalsIgnoreCase("FIELD_LITERAL")) {

			Field fld2 = arc.getField2();

			int fieldId2 = getFieldId(fld2.getFieldName(), fld2.getFormName());

			int fldDataType2 = DataType.CHAR.toInt();

			com.zaldetra.arsys.api.Field tempRHSFld = getField(fld2.getFormName(),
					fieldId2);

			if (tempRHSFld != null) {

				fldDataType2 = tempRHSFld.getDataType();

			}

			rightOperand = generateOperand(fldDataType2, fld2, fieldId2);

		} else if (dataType1.equalsIgnoreCase("INTEGER_LITERAL")) {

			// Values beyond the int range make parseInt throw, and the error surfaces as a generic
			// SQLException.
			String value = fld1.getFieldValue().toString();

			val = new Value(Integer.parseInt(value));

			rightOperand = new ArithmeticOrRelationalOperand(val);

		} else if (dataType1.equalsIgnoreCase("STRING_LITERAL")) {

			String value = fld1.getFieldValue().toString();

			try {

				// The string is URL-decoded as UTF-16, so "+" becomes a space and %-escapes are
				// read as UTF-16 bytes. UTF-16 is a standard Java charset, so the catch does not
				// run in practice.
				value = URLDecoder.decode(value, "UTF-16");

			} catch (UnsupportedEncodingException e1) {

			}

			// How the literal is converted depends on the left field's server data type.
			val = detectDateTimeCurrencySelection(tempLHSFld,
					fld1.getFormName(), value);

			rightOperand = new ArithmeticOrRelationalOperand(val);

		} else if (dataType1.equalsIgnoreCase("FLOAT_LITERAL")) {

			String value = fld1.getFieldValue().toString();

			val = new Value(Double.parseDouble(value));

			rightOperand = new ArithmeticOrRelationalOperand(val);

		} else if (dataType1.equalsIgnoreCase("NULL")) {

			// A NULL comparison uses a keyword value of NULL data type as the right operand.
			val = new Value(Keyword.AR_KEYWORD_NO, DataType.NULL);

			rightOperand = new ArithmeticOrRelationalOperand(val);

		}

		RelationalOperationInfo roi = new RelationalOperationInfo(operation,
				leftOperand, rightOperand);

		QualifierInfo qualifierInfo = new QualifierInfo(roi);

		return qualifierInfo;

	}

	private ArithmeticOrRelationalOperand generateOperand(int fldDataType,
			Field fld, int fieldId) throws SQLException {

		ArithmeticOrRelationalOperand operand = null;

		// A currency field is addressed by one of its parts, chosen by the field-name suffix; any
		// other field becomes a form field carrying its function id.
		if (fldDataType == DataType.CURRENCY.toInt()) {

			int currencyPart = getCurrencyPartFromFieldName(ARJDBCUtil
					.getClassicName(fld.getFieldName()));

			String currencyCode = null;

			// part 4: the currency code follows the last separator of the field name
			if (currencyPart == 4) {

				currencyCode = fld.getFieldName().substring(fld.getFieldName().lastIndexOf(ARJDBCUtil.convertNames(".")) + 1,
						fld.getFieldName().length());

			}

			CurrencyPartInfo currencyPartInfo = new CurrencyPartInfo(fieldId,
					currencyPart, currencyCode);

			OperandType opType = OperandType
					.getOperandType(6);

			operand = new ArithmeticOrRelationalOperand(opType, currencyPartInfo);

		} else {

			int funId2 = fld.getFieldOperation();

			QueryFormField qff2 = new QueryFormField();

			qff2.setSource(sourceMap.get(fld.getFormName()));

			qff2.setFieldId(fieldId);

			qff2.setFuncId(funId2);

			operand = new ArithmeticOrRelationalOperand(qff2);

		}

		return operand;

	}

	private int getCurrencyPartFromFieldName(String fieldName)
			throws SQLException {

		// The suffix after the last "_" selects the part. "Cost_Value" gives 1, "Cost_Type" 2,
		// "Cost_Date" 3 and "Cost_USD" 4. A name without "_", or one ending in "_" (split drops
		// the empty tail), is rejected.
		String[] arrFields = fieldName.split("_");

		int lastElement = arrFields.length - 1;

		if (arrFields.length <= 1 || arrFields[lastElement] == null
				|| arrFields[lastElement].length() == 0) {

			throw new SQLException(fieldName
					+ " is not a valid field for Currency ");

		} else if (arrFields[lastElement].equals("Date")) {

			return 3;

		} else if (arrFields[lastElement].equals("Type")) {

			return 2;

		} else if (arrFields[lastElement].equals("Value")) {

			return 1;

		} else {

			return 4;

		}

	}

	private Value detectDateTimeCurrencySelection(
			com.zaldetra.arsys.api.Field tempLHSFld, String formName, String value)
			throws SQLException {

		// CHAR is the default result, so an unrecognised field type, or an enum name with no match
		// and no locale, is sent as the raw string.
		Value val = new Value(value, DataType.CHAR);

		int fldDataType = DataType.CHAR.toInt();

		if (tempLHSFld != null) {

			fldDataType = tempLHSFld.getDataType();

		}

		// This only holds when tempLHSFld is non-null, since the type comes from it. The same is
		// true for the enum branch, which reads the field limit directly.
		if (fldDataType == DataType.TIME.toInt()) {

			try {

				DateFormat formatter = new SimpleDateFormat(
						"MM/dd/yyyy hh:mm:ss a");

				Date date = formatter.parse(value);

				// Epoch milliseconds, parsed in the JVM's default time zone, are turned into
				// seconds and cast to int.
				val = new Value(Integer.valueOf((int) (date.getTime() / 1000)),
						DataType.INTEGER);

			} catch (ParseException e) {

				throw new SQLException("Invalid format '"
						+ value
						+ "'. Expected date/time format is: MM/dd/yyyy hh:mm:ss AM/PM");

			}

		} else if (fldDataType == DataType.TIME_OF_DAY.toInt()) {

			try {

				DateFormat formatter = new SimpleDateFormat("hh:mm:ss a");

				Date date1 = formatter.parse(value);

				// Both times are parsed onto the same default day, so the difference is seconds
				// since midnight. For example, "01:30:00 PM" gives 48600.
				Date date2 = formatter.parse("12:00:00 AM");

				long difference = (date1.getTime() - date2.getTime()) / 1000;

				val = new Value(Integer.valueOf((int) difference),
						DataType.INTEGER);

			} catch (ParseException e) {

				throw new SQLException("Invalid format for '" + value
						+ "'. Expected time format is: hh:mm:ss AM/PM");

			}

		} else if (fldDataType == DataType.DATE.toInt()) {

			try {

				val = new Value(new DateInfo(DateInfo.dateToJulianDate(
						"MM/dd/yyyy", value)), DataType.DATE);

			} catch (ARException e) {

				throw new SQLException("Invalid format '" + value
						+ "'. Expected date format is: MM/dd/yyyy");

			}

		} else if (fldDataType == DataType.ENUM.toInt()) {

			boolean isEnum = ARJDBCUtil.isNumber(value);

			/**
			 * process where clause when enum value is passed instead of
			 * enum selection
			 */
			if (isEnum) {

				// A numeric string is passed through as the enum value without checking it against
				// the field's items.
				val = new Value(value, DataType.ENUM);

			} else {

				boolean foundMatch = false;

				if (arClient.getLocaleFromConnection() == null) {

					FieldLimit fieldLimit = tempLHSFld
							.getFieldLimit();

					List<EnumItem> enumValueList = ((SelectionFieldLimit) fieldLimit)
							.getValues();

					// There is no break, so if several items share the name the last one wins.
					for (EnumItem enumItem : enumValueList) {

						if (enumItem.getEnumItemName().equals(value)) {

							val = new Value(Integer.valueOf(enumItem
									.getEnumItemNumber()), DataType.ENUM);

							foundMatch = true;

						}

					}

				} else {

					try {

						String delimitedString = ARJDBCUtil.getLabel(
								tempLHSFld, formName, arClient, null, new Integer(230));

						if (delimitedString != null) {

							// The label string is split on single backslashes into pairs of value
							// and label starting at index 1. For [p, 0, New, 1, Open], the value
							// "Open" matches at index 4 and gives "1".
							String[] props = delimitedString.split("\\\\");

							for (int i = 2; i < props.length; i += 2) {

								if (props[i].equals(value)) {

									val = new Value(props[i - 1], DataType.ENUM);

									foundMatch = true;

									break;

								}

							}

						}

					} catch (ARException e) {

						throw new SQLException(e);

					}

					if (!foundMatch) {

						// An unmatched name under a locale becomes -1.
						val = new Value(Integer.valueOf(-1), DataType.ENUM);

					}

				}

			}

		}

		return val;

	}

	private com.zaldetra.arsys.api.Field getField(String formName, int fieldId)
			throws SQLException {

		// This may return null; callers then fall back to CHAR.
		com.zaldetra.arsys.api.Field field = arClient.getField(formName, fieldId);

		return field;

	}
	
		
	private void processOrderByList() throws SQLException {
		
		if(orderByList == null || orderByList.size() == 0){
			return;
		}
		
		List<SortInfo> sortInfoList = new ArrayList<SortInfo>(); 
		
		SortInfo si = null;
		
		for(OrderBy orderBy : orderByList){

			Field field = orderBy.getField();
			
			// Each sort key takes its field id from the cache and its source from sourceMap, and
			// the parsed order is kept.
			si = new SortInfo(getFieldId(field.getFieldName(), field.getFormName()), sourceMap.get(field.getFormName()), orderBy.getSortOrder());
			
			sortInfoList.add(si);
		}
		
		regularQuery.setSortBy(sortInfoList);
		
	}

	private void processGroupByList() throws SQLException{
		
		if (groupByList == null || groupByList.size() == 0) {
			return;
		}
		
		List<QueryFormField> qffListForGroupBy = new ArrayList<QueryFormField>(); 
		
		if(qffList.size()>1 && (groupByList == null || groupByList.size() == 0)){
			throw new SQLException("Query is invalid because a field in the select list is not contained in the GROUP BY clause");
		}
		
		for(GroupBy argb : groupByList){
			// Entries whose name is a number are not sent as group-by fields.
			if(!ARJDBCUtil.isNumber(argb.getFieldName())) {

					QueryFormField qff = new QueryFormField();
					qff.setFieldId(getFieldId(argb.getFieldName(), argb
							.getFormName()));
					qff.setSource(sourceMap.get(argb.getFormName()));
					qffListForGroupBy.add(qff);
				}
		}
		
		regularQuery.setGroupBy(qffListForGroupBy);
	}
	
	private int getFieldId(String fieldName, String formName) throws SQLException {
		// A missing cache entry gives null, and parseInt then throws NumberFormatException, which
		// is reported as a generic SQLException.
		return Integer.parseInt((String) FormFldsCache.getInstance().getEntry(
				fieldName, formName));
	}
	
	public ARSelectQuery getARSelectQuery(SelectQuery selectQuery)
			throws SQLException {
		// The steps must run in this order: forms fill sourceMap, and every later step reads it.
		try {

			// Get the parsed components of a SelectQuery
			formList = selectQuery.getFormList();

			whereList = selectQuery.getWhereCondList();

			fieldList = selectQuery.getFieldList();

			orderByList = selectQuery.getOrderByList();
			
			groupByList = selectQuery.getGroupByList();
			
			havingList = selectQuery.getHavingCondList();

			firstRetrieve = selectQuery.getFirstRetrieve();

			maxRetrieve = selectQuery.getMaxRetrieve();

			// process these components with the help of qualifiers and arserver
			// client

			// process form list component

			processFormList();

			// process field list component

			processFieldList();

			// process where list component

			processWhereList();
			
			processOrderByList();
			
			processGroupByList();
			
			processHavingList();

			// package ARSelectQuery to return from here
			
			arsq.setFirstRetrieve(firstRetrieve);
			
			// The row window is taken straight from the parsed query, with no range check.
			arsq.setMaxRetrieve(maxRetrieve);

			arsq.setRegularQuery(regularQuery);

			// The parsed query is kept with the result for the code that consumes it.
			arsq.setSelectQuery(selectQuery);

		} catch (Exception e) {
			
			// SQLExceptions pass through unchanged. Any other exception, such as a parse or stack
			// error, is logged with its stack trace and replaced by a generic SQLException without
			// a cause.
			if(e instanceof SQLException){
				
				throw (SQLException)e;
				
			}else{
				
				Writer result = new StringWriter();
	      final PrintWriter printWriter = new PrintWriter(result);
	      e.printStackTrace(printWriter);
	      logger.logQuery(result.toString());
	      
	      throw new SQLException("Error while executing query. Please enable logs to get more information");				
			}
		}

		
		return arsq;
	}

}
