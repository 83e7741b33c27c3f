/*
 * Turns relational qualifications against a join form into SQL criteria.
 * convertRelationalQualification first preprocesses and massages the qualification. A logical
 * result goes to the inherited binary-logical conversion, while a single relational result is
 * first offered to generateRelationalCriteria. That method handles the request-id and record-id
 * core fields specially: each compared value is split into parts, and each part is matched against
 * one of the join's per-member index columns. When no special criteria result, both operands are
 * converted generically, with an external data type taken from any view form that sits behind the
 * field's join mapping.
 */
package com.zaldetra.arsys.server.persistence.dao.entry.convertor;

import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.ViewFieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification.OPERATOR;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.query.NamedQuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.PostgreSQLSQLHelper;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria.BinaryLogicalOperator;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria.RelationalOperator;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NullOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.table.tempdb.VendorTable;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class JoinEntryQualificationCriteriaSQLConvertor extends
		QualificationCriteriaSQLConvertor {

	/**
	 * Used by getExtdatatypeForFieldIfFieldFromViewForm to report lookups that fall back to null.
	 */
	protected static final SqlLogger LOGGER = new SqlLogger(JoinEntryQualificationCriteriaSQLConvertor.class);

	public JoinEntryQualificationCriteriaSQLConvertor() {
		super();
	}
	
	public JoinEntryQualificationCriteriaSQLConvertor(
			MainDataTableSQLConvertor mainDataTableSQLConvertor) {
		super(mainDataTableSQLConvertor);
	}

	/**
	 * Returns null unless one side is the request-id or record-id field and the operator is one of
	 * the four accepted by checkOperatorInCriteria; a null result makes
	 * convertRelationalQualification use the generic conversion. The left side is tried first. If
	 * that yields null, for example because its source is not a join form or the other side is not
	 * a value, the right side is tried with the operands swapped.
	 */
	@Override
	protected Criteria generateRelationalCriteria(RelationalQualification processedRelationalQualification, 
			SQLHelper sqlHelper, NamedQuerySourceToTableMap tableLookupMap, Map<Integer,com.zaldetra.arsys.server.persistence.sql.table.tempdb.VendorTable> vendorFormToTableMap) throws ARException
	{
		Criteria criteria = null;
		ArithmeticOrRelationalOperand leftOperand = processedRelationalQualification.getLeftOperand();
		ArithmeticOrRelationalOperand rightOperand  =  processedRelationalQualification.getRightOperand();
		OPERATOR operator = processedRelationalQualification.getOperator();
		if (isRequestIdOperand(leftOperand) && checkOperatorInCriteria(operator)) {
			criteria = handleRequestIDCriteria(leftOperand, rightOperand, operator, sqlHelper,  tableLookupMap, vendorFormToTableMap);
		}
		else if (isRecordIdOperand(leftOperand) && checkOperatorInCriteria(operator)) {
			criteria = handleRecordIDCriteria(leftOperand, rightOperand, operator, sqlHelper,  tableLookupMap, vendorFormToTableMap);
		} 
		// Swapping the operands lets "value = field" produce the same criteria as "field = value".
		if(criteria == null) {
			if (isRequestIdOperand(rightOperand) && checkOperatorInCriteria(operator)) {
				criteria = handleRequestIDCriteria(rightOperand, leftOperand, operator, sqlHelper,  tableLookupMap, vendorFormToTableMap);
			}
			else if (isRecordIdOperand(rightOperand) && checkOperatorInCriteria(operator)) {
				criteria = handleRecordIDCriteria(rightOperand, leftOperand, operator, sqlHelper,  tableLookupMap, vendorFormToTableMap);
			} 
		}
		return criteria;
	}	
	
	/**
	 * Only Equal, NotEqual, Like and In are split per member column; any other operator returns
	 * false, so the generic conversion handles it.
	 */
	private boolean checkOperatorInCriteria(OPERATOR operator) {
		if(!(operator.equals(OPERATOR.Equal) || operator.equals(OPERATOR.NotEqual) || operator.equals(OPERATOR.Like) || operator.equals(OPERATOR.In)) ) {
			return false; 
		}
		return true;
	}

	/**
	 * True only for a field operand whose id is the request-id core field; value operands, null
	 * and other fields give false.
	 */
	private boolean isRequestIdOperand(ArithmeticOrRelationalOperand leftOperand) {
		boolean flag = false;

		if (leftOperand instanceof FieldOperand && ((FieldOperand) leftOperand).getFieldId() == CoreField.REQUEST_ID
				.id()) {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Returns null when the field's source is not a join form. A single value is wrapped in a
	 * one-element list so that plain comparisons and In lists share buildRequestIdCriteria. Other
	 * operand kinds pass through unchanged and yield null there.
	 */
	private Criteria handleRequestIDCriteria(ArithmeticOrRelationalOperand leftOperand, ArithmeticOrRelationalOperand rightOperand, OPERATOR operator , SQLHelper sqlHelper, NamedQuerySourceToTableMap tableLookupMap, Map<Integer,com.zaldetra.arsys.server.persistence.sql.table.tempdb.VendorTable> vendorFormToTableMap) throws ARException
	{
		JoinForm joinForm = getJoinForm(leftOperand, tableLookupMap);
		if(joinForm == null) {
			return null;
		}

		ArithmeticOrRelationalOperand operand = rightOperand;
		if (rightOperand instanceof ValueOperand) {
			operand = new ValueListOperand(Arrays.asList(((ValueOperand)rightOperand).getValue()));
		}

		return buildRequestIdCriteria(operand, joinForm, operator, sqlHelper);
	}

	/**
	 * For each value builds (col0 op part0 AND col1 op part1 ...), with OR in place of AND for
	 * not-equal, and ORs the groups across
	 * values, so IN (a, b) becomes (group a) OR (group b). Returns null when the operand is not a
	 * value list or the split is skipped.
	 */
	private Criteria buildRequestIdCriteria(ArithmeticOrRelationalOperand operand, JoinForm joinForm, OPERATOR operator, SQLHelper sqlHelper) throws ARException {
		Criteria criteria = null;
		if (operand instanceof ValueListOperand) {
			List<Value> values = ((ValueListOperand)operand).getValues();

			if (values != null) {
				boolean skipConversionToUseEColumns = false;
				// An In list longer than the SQL helper's low threshold skips the split and
				// returns null, leaving the generic comparison; with a threshold of 10, eleven
				// values skip, while ten are split.
				if (operator == OPERATOR.In && values.size() > sqlHelper.getInOperandThresholdLow())
				{
					skipConversionToUseEColumns = true;
				}
				else
				{
					// In every other case, a value that the entry helper reports as having a
					// leading wildcard also skips the split and returns null.
					skipConversionToUseEColumns = EntryImpl.doesSingleEntryIdValueHaveLeadingWildcard(values);					
				}
				if(!skipConversionToUseEColumns) {
					OPERATOR op = operator;
					if (operator == OPERATOR.In)
					{	// In cannot be handled for split values. Therefore as long as we passed threshold criteria before reaching here, we will use equal instead of IN operator here for the splits
						op = OPERATOR.Equal;
					}
					// Now loop through list and carve out criteria
					for (Value value : values)
					{
						String splitEntryIds[];
						splitEntryIds = EntryImpl.splitEntryId(value.getStringValue(), true);

						Criteria entryCriteria = null;
						if (splitEntryIds != null) {
							int idIdx = 0;
							// A value starting with "|" shifts the parts by one column, so part i
							// is compared with index column i+1 instead of column i.
							if(value.getStringValue().startsWith("|")){
								idIdx++;
							}
							// No more parts are used than the member A and member B counts allow;
							// with counts 2 and 1 and four parts, only parts 0 to 2 are compared.
							// When there are fewer parts, the later columns get no condition.
							int entryIdCount = joinForm.getMemberACount() + joinForm.getMemberBCount();
							for(int i=0; i < entryIdCount  && i < splitEntryIds.length; i++, idIdx++) {
								Operand idColumn = new ColumnOperand(MainDataTableSQLConvertor.convertToJoinMapIndexColumn(joinForm.getId(),idIdx));
								((ColumnOperand)idColumn).setExplicitDataTypeConversion(true);
								Operand entryIdOperand = null;
								// An empty part adds no condition, so a value with an empty slot
								// constrains only the other members' columns.
								if(splitEntryIds[i].length() != 0)		
								{
									if(splitEntryIds[i] == null)
									{
										entryIdOperand = new NullOperand();
									}
									else
									{
										entryIdOperand = new StringOperand(splitEntryIds[i]);
									}
									Criteria newCriteria = new RelationalCriteria(QualificationCriteriaSQLConvertor.convert(op),
											idColumn, entryIdOperand);
									// For NotEqual the per-column conditions are joined with OR,
									// because the whole id differs as soon as any one part
									// differs; Equal and Like need every part to match.
									entryCriteria = BinaryLogicalCriteria.merge(entryCriteria, newCriteria, op == OPERATOR.NotEqual ? BinaryLogicalOperator.OR : BinaryLogicalOperator.AND);
								}
							}
						}
						criteria = BinaryLogicalCriteria.merge(criteria, entryCriteria, BinaryLogicalOperator.OR);
					}
				}
			}
		}
		return criteria;
	}

	/**
	 * True only for a field operand whose id is the record-id core field.
	 */
	private boolean isRecordIdOperand(ArithmeticOrRelationalOperand leftOperand) {
		boolean flag = false;

		if (leftOperand instanceof FieldOperand && ((FieldOperand) leftOperand).getFieldId() == CoreField.RECORD_ID
				.id()) {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Same resolution and single-value wrapping as handleRequestIDCriteria, but finishes in
	 * buildRecordIdCriteria.
	 */
	private Criteria handleRecordIDCriteria(ArithmeticOrRelationalOperand leftOperand, ArithmeticOrRelationalOperand rightOperand, OPERATOR operator , SQLHelper sqlHelper, NamedQuerySourceToTableMap tableLookupMap, Map<Integer,com.zaldetra.arsys.server.persistence.sql.table.tempdb.VendorTable> vendorFormToTableMap) throws ARException
	{
		JoinForm joinForm = getJoinForm(leftOperand, tableLookupMap);
		if(joinForm == null) {
			return null;
		}
		
		ArithmeticOrRelationalOperand operand = rightOperand;
		if (rightOperand instanceof ValueOperand) {
			operand = new ValueListOperand(Arrays.asList(((ValueOperand)rightOperand).getValue()));
		}

		return buildRecordIdCriteria(operand, joinForm, operator, sqlHelper);
	}

	/**
	 * Mirrors buildRequestIdCriteria, but splits values with the GUID splitter, checks for leading
	 * wildcards with the record-id helper and targets the record-id index columns. The same In
	 * threshold, the "|" shift, the member-count cap and the empty-part skip all apply. Unlike the
	 * request-id path, these columns are not marked for explicit data type conversion.
	 */
	private Criteria buildRecordIdCriteria(ArithmeticOrRelationalOperand operand, JoinForm joinForm, OPERATOR operator, SQLHelper sqlHelper) throws ARException {
		Criteria criteria = null;
		if (operand instanceof ValueListOperand) {
			List<Value> values = ((ValueListOperand)operand).getValues();

			if (values != null) {
				boolean skipConversionToUseRColumns = false;
				if (operator == OPERATOR.In && values.size() > sqlHelper.getInOperandThresholdLow())
				{
					skipConversionToUseRColumns = true;
				}
				else
				{
					skipConversionToUseRColumns = EntryImpl.doesSingleRecordIdValueHaveLeadingWildcard(values);					
				}
				if(!skipConversionToUseRColumns) {
					OPERATOR op = operator;
					if (operator == OPERATOR.In)
					{	// In cannot be handled for split GUID values. Therefore as long as we passed threshold criteria before reaching here, we will use equal instead of IN operator here for the splits
						op = OPERATOR.Equal;
					}
					// Now loop through list and carve out criteria
					for (Value value : values)
					{
						String splitGuIds[];
						splitGuIds = EntryImpl.splitGUID(value.getStringValue());

						Criteria guidCriteria = null;
						if (splitGuIds != null) {
							int idIdx = 0;
							if(value.getStringValue().startsWith("|")){
								idIdx++;
							}
							int guidCount = joinForm.getMemberACount() + joinForm.getMemberBCount();
							for(int i=0; i < guidCount && i < splitGuIds.length; i++, idIdx++) {
								Operand idColumn = new ColumnOperand(MainDataTableSQLConvertor.convertToRecordIdJoinMapIndexColumn(joinForm.getId(),idIdx));
								Operand guIdOperand = null;
								if(splitGuIds[i].length() != 0)		
								{
									if(splitGuIds[i] == null)
										{
										guIdOperand = new NullOperand();
										}
									else
									{
										guIdOperand = new StringOperand(splitGuIds[i]);
									}
									Criteria newCriteria = new RelationalCriteria(QualificationCriteriaSQLConvertor.convert(op),
											idColumn, guIdOperand);
									// NotEqual uses OR for the same reason as in the request-id
									// path: a single differing GUID part is enough.
									guidCriteria = BinaryLogicalCriteria.merge(guidCriteria, newCriteria, op == OPERATOR.NotEqual ? BinaryLogicalOperator.OR : BinaryLogicalOperator.AND);
								}
							}
						}
						criteria = BinaryLogicalCriteria.merge(criteria, guidCriteria, BinaryLogicalOperator.OR);
					}
				}
			}
		}
		return criteria;
	}
	
	/**
	 * A field on the current query source is looked up under the key "@"; any other field is
	 * looked up under its source locator's name. Returns null for a non-field operand (including
	 * null), for an unknown source, or when the source's form is not a join.
	 */
	private JoinForm getJoinForm(ArithmeticOrRelationalOperand operand,
			NamedQuerySourceToTableMap tableLookupMap) {
		JoinForm joinForm = null;

		if (operand instanceof FieldOperand) {
			String sourceKey = null;
			if (((FieldOperand) operand).getFieldLocator()
					.isCurrentQuerySource()) {
				sourceKey = "@";
			} else {
				sourceKey = ((FieldOperand) operand).getFieldLocator()
						.getQuerySourceLocator().getName();
			}

			NamedQuerySource source = tableLookupMap.getSource(sourceKey);

			if (source instanceof FormQuerySource
					&& ((FormQuerySource) source).getForm() instanceof JoinForm) {
				joinForm = (JoinForm) ((FormQuerySource) source).getForm();
			}
		}
		return joinForm;
	}

	/**
	 * Preprocessing can turn one relational qualification into a logical one. That result is
	 * converted by the inherited logical path, which is not given the vendor table map.
	 */
	@Override
	public Criteria convertRelationalQualification(
			RelationalQualification relationalQualification,
			SQLHelper sqlHelper,
			NamedQuerySourceToTableMap tableLookupMap, 
			Map<Integer, VendorTable> vendorFormToTableMap) throws ARException {

		QualificationPreprocessor converter = new QualificationPreprocessor(tableLookupMap);
		RelationalQualification preProcessedRelationalQualification = converter.preProcessRelationalQualification(relationalQualification,sqlHelper);
		Qualification extraProcessedQualification = converter.massage(preProcessedRelationalQualification);
		if(extraProcessedQualification instanceof BinaryLogicalQualification)
		{
			return convertBinaryLogicalQualification((BinaryLogicalQualification)extraProcessedQualification, sqlHelper,tableLookupMap);
		}
		else {
			RelationalQualification processedRelationalQualification = (RelationalQualification) extraProcessedQualification;
			Criteria criteria = generateRelationalCriteria(processedRelationalQualification, sqlHelper,
					tableLookupMap, vendorFormToTableMap);
	
			if (criteria != null) {
				return criteria;
			} else {
				ArithmeticOrRelationalOperand leftOperand = processedRelationalQualification
						.getLeftOperand();
				ArithmeticOrRelationalOperand rightOperand = processedRelationalQualification
						.getRightOperand();
				
				
				// The external data type is looked up only when one side is a literal value and
				// the other is a field of a join form; otherwise null is passed to both operand
				// conversions.
				String extFieldDataType = null;
				ArithmeticOrRelationalOperand valueOperand = null;
				if (leftOperand instanceof ValueOperand) {
					valueOperand = leftOperand;
				} else if (rightOperand instanceof ValueOperand) {
					valueOperand = rightOperand;
				}
				
				if (valueOperand != null) {
					// If neither side is a field, fieldOperand stays null and getJoinForm returns
					// null, so no lookup happens.
					ArithmeticOrRelationalOperand fieldOperand = null;
					if (leftOperand instanceof FieldOperand) {
						fieldOperand = leftOperand;
					} else if (rightOperand instanceof FieldOperand) {
						fieldOperand = rightOperand;
					}

					JoinForm joinForm = getJoinForm(fieldOperand, tableLookupMap);
					if (joinForm != null) {
						Field field = joinForm.getField(((FieldOperand) fieldOperand).getFieldId());
						if (field != null) {
							extFieldDataType = getExtdatatypeForFieldIfFieldFromViewForm(joinForm, field);
						}
					}
				}
				
				// Both sides receive the same external data type string, so the literal is
				// converted with the type found for the field it is compared against.
				Operand sqlLeftOperand = operandSQLConvertor.convertToOperand(
						leftOperand, sqlHelper, tableLookupMap, vendorFormToTableMap, extFieldDataType);
				Operand sqlRightOperand = operandSQLConvertor.convertToOperand(
						rightOperand, sqlHelper, tableLookupMap, vendorFormToTableMap, extFieldDataType);
				OPERATOR operator = processedRelationalQualification.getOperator();
				RelationalOperator sqlOperator = convert(operator);
				
				
				// Only the right operand goes through the inherited escape helper, and only for
				// PostgreSQL Like comparisons.
				if (sqlHelper instanceof com.zaldetra.arsys.server.persistence.entry.impl.PostgreSQLSQLHelper && operator.equals(OPERATOR.Like) ) {
					sqlRightOperand = modifyOperandForEscapeSpecialCharacter(sqlRightOperand);
				}
				
				// Each side is checked on its own, so the view-form request id may appear on
				// either side.
				if( isViewFormRequestId(leftOperand, tableLookupMap) ) {
					if(sqlLeftOperand instanceof ColumnOperand)
					{
						 //if side is viewformField(c1).requestId = candidateid ,then compare candidateid as integer
						((ColumnOperand)sqlLeftOperand).setExplicitDataTypeConversion(true);
					}
				}
				if( isViewFormRequestId(rightOperand, tableLookupMap) ) {
					if(sqlRightOperand instanceof ColumnOperand)
					{
						 //if side is viewformField(c1).requestId = candidateid ,then compare candidateid as integer
						((ColumnOperand)sqlRightOperand).setExplicitDataTypeConversion(true);
					}
				}
				
				return new RelationalCriteria(sqlOperator, sqlLeftOperand,
						sqlRightOperand);
			}
		}
	}
	
	/**
	 * Follows the field's join mapping down to the member form it comes from: PRIMARY leads to
	 * member A, and any other index leads to member B. A nested join recurses with the parent
	 * field, and a view form yields the external data type of its view mapping. A missing mapping,
	 * parent form or parent field, or a base form that is neither a join nor a view, returns null.
	 * So does any exception, such as a failed cast when a field map is not of the expected mapping
	 * type, after it is logged.
	 */
	public String getExtdatatypeForFieldIfFieldFromViewForm(Form joinform, Field operandField) {
			try
			{
				JoinFieldMapping joinMapping = (JoinFieldMapping)operandField.getFieldMap();
				if(joinMapping == null) {
					return null;
				}
				int parentFieldId = joinMapping.getFieldId();
				Form parentForm = joinMapping.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY ? ((JoinForm)joinform).getMemberA() : ((JoinForm)joinform).getMemberB();
				if(parentForm == null || parentForm.getField(parentFieldId) == null) {
					return null;
				}
				Field parentField = parentForm.getField(parentFieldId);
				if( parentForm.getFormType() == Form.FormType.JOIN) {
					return getExtdatatypeForFieldIfFieldFromViewForm(parentForm, parentField);
				}
				else if( !(parentForm instanceof ViewForm) ) {
					return null;
				}
				ViewFieldMapping viewFieldMap = (ViewFieldMapping)parentField.getFieldMap();
				if(viewFieldMap == null) {
					return null;
				}
				return viewFieldMap.getExtFieldDataType();
			}
			catch(Exception e)
			{
				LOGGER.warn(ThreadLocalStorage.getLogContext(), "Error while fetching external datatype for any view forms in the Join form hierarchy. Falling back to using AR Datatype for Sql generation ",e);
				return null;
			}
			
	}
}
