package com.zaldetra.arsys.server.rx.services.process.runtime;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The AR System Process Instance form data.
 */
public final class ProcessInstanceFormBuilder {

	/* Singleton instance */
	private static ProcessInstanceFormBuilder instance = new ProcessInstanceFormBuilder();

	/* Map of process instance fields only which can be used in the query */
	private static Map<Integer, Field> processInstanceFieldsById;

	/**
	 * Used both as the context form name and as the key of the field list map, so the two must
	 * match for field lookup.
	 */
	private static final String PROCESS_INSTANCE_FORM = "ProcessInstanceForm";

	/**
	 * Default Constructor
	 */
	private ProcessInstanceFormBuilder() {
		// The constructor fills the static map while the class is initialised. This works only
		// because the map field has no initializer. An initializer would run after this
		// constructor and replace the map.
		buildProcessInstanceFieldsById();
	}

	public static ProcessInstanceFormBuilder getInstance() {
		return instance;

	}

	/**
	 * Build the processInstanceFieldsById map.
	 */
	private static void buildProcessInstanceFieldsById() {

		// Only instanceId, contextKey and owner can be used in a query. Any other field makes the
		// expression parse fail.
		processInstanceFieldsById = new HashMap<>();

		Field field2 = buildCharacterField(ReservedFieldId.PROCESS_PROCESS_INSTANCE_ID.id(), "instanceId");
		processInstanceFieldsById.put(ReservedFieldId.PROCESS_PROCESS_INSTANCE_ID.id(), field2);

		Field field3 = buildCharacterField(ReservedFieldId.PROCESS_OE_CONTEXT_KEY.id(), "contextKey");
		processInstanceFieldsById.put(ReservedFieldId.PROCESS_OE_CONTEXT_KEY.id(), field3);

		Field field4 = buildCharacterField(ReservedFieldId.PROCESS_OE_START_USER_ID.id(), "owner");
		processInstanceFieldsById.put(ReservedFieldId.PROCESS_OE_START_USER_ID.id(), field4);

	}

	private static Field buildCharacterField(int fieldId, String fieldName) {

		Field characterField = new CharacterFieldImpl();
		characterField.setId(fieldId);
		characterField.setName(fieldName);
		return characterField;
	}

	/**
	 * 
	 * @param expressionService
	 * @param queryExpressionPredicate
	 * @return
	 */
	public Map<String, Object> buildProcessInstanceFieldNameValueMapFromQueryExpression(ExpressionService expressionService, QueryPredicate queryExpressionPredicate) {

		// the resulting map
		Map<String, Object> fieldValuesByName = new HashMap<>();

		// qualification built from the qualification expression
		Qualification queryExpressionQualification = null;

		// A null predicate yields an empty map.
		if (queryExpressionPredicate != null) {
			ExpressionContext context = new ExpressionContext(PROCESS_INSTANCE_FORM, // form name
						null, // current context
						null);

			Map<String, List<Field>> formNameToFieldListMap = new HashMap<>();
			// note that in the list of fields, only the process instance fields are present (so any usage of other fields will cause throwing of an expression evaluation exception)
			formNameToFieldListMap.put(PROCESS_INSTANCE_FORM, new ArrayList<>(processInstanceFieldsById.values()));

			context.setFormNameToFieldListMap((Map) formNameToFieldListMap);

			// build java representation of query expression
			queryExpressionQualification = (Qualification) expressionService.parseConditionExpression(context, queryExpressionPredicate.getRightOperand());

			// build the map with field values by name
			buildFieldValueNameMap(queryExpressionQualification, fieldValuesByName);

		}

		return fieldValuesByName;
	}

	/**
	 * Auxiliary recursive method used to build field values by name map.
	 * 
	 * @param qualification
	 * @param fieldValuesByName
	 */
	private void buildFieldValueNameMap(Qualification qualification, Map<String, Object> fieldValuesByName) {

		// Both sides of every logical node are walked whatever the operator, so OR branches
		// contribute too. The right side is walked after the left, so for "instanceId = 'a' OR
		// instanceId = 'b'" the map ends with instanceId mapped to 'b'.
		if (qualification instanceof BinaryLogicalQualification) {
			// this qualifications has left and right started operand
			BinaryLogicalQualification binaryLogicalQualification = (BinaryLogicalQualification)qualification;

			// get left operand
			Qualification leftOperand = binaryLogicalQualification.getLeftOperand();
			buildFieldValueNameMap(leftOperand, fieldValuesByName);

			Qualification rightOperand = binaryLogicalQualification.getRightOperand();
			buildFieldValueNameMap(rightOperand, fieldValuesByName);

		}
		else if (qualification instanceof RelationalQualification) {

			RelationalQualification relationalQualification = (RelationalQualification)qualification;

			ArithmeticOrRelationalOperand arithmeticOrRelationalLeftOperand = relationalQualification.getLeftOperand();
			// Only relations with a field on the left count. The operator is never read, so "!="
			// is collected like "=". The right side is cast to ValueOperand.
			if (arithmeticOrRelationalLeftOperand instanceof FieldOperand) {

				ArithmeticOrRelationalOperand arithmeticOrRelationalRightOperand = relationalQualification.getRightOperand();

				// we have a field operand
				FieldOperand fieldOperand = (FieldOperand)arithmeticOrRelationalLeftOperand;
				Field field = processInstanceFieldsById.get(fieldOperand.getFieldId());
				// Ids that are not process instance fields are skipped.
				if (field != null) {
					fieldValuesByName.put(field.getName(), ((ValueOperand)arithmeticOrRelationalRightOperand).getValue().getValue());
				}
			}

		}
	}
}
