/*
 * Resolves a JavaBeanExpression, a chain of property steps, against a current object and turns the
 * result into a Value. evaluate picks a path by context type. For process and rule contexts,
 * evaluateEntryExpression resolves only the first step as a field of an Entry through the
 * Evaluator. Depending on the field, it then continues into JSON content, computes a list size, or
 * fetches attachments. For result contexts, evaluateResultObjectExpression walks every step
 * through beans with PropertyUtils, expands record references into field-id-keyed maps and follows
 * associations through the evaluation service. Each path depends on which collaborators the chosen
 * constructor set, and logContext is derived only in setKeyWordContext.
 */
package com.zaldetra.arsys.server.domain.util.runtime;

import com.zaldetra.arsys.domain.assignment.JavaBeanArrayIndexedProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanAssociationProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanIntegerProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanMappedProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanStringProperty;
import com.zaldetra.arsys.domain.assignment.impl.JavaBeanArrayIndexedPropertyImpl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.KeywordEvaluatorContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.utils.ProcessContextUtils;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.LocalizedFieldValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.LocalizedFieldValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.LocalizedFieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.logger.ProcessLogger;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Evaluates a JavaBeanExpression
 *
 *
 */
public class JavaBeanEvaluator {

	private static final ProcessLogger LOGGER = new ProcessLogger(JavaBeanEvaluator.class);
	/**
	 * Shared mapper used by deserializeToList; deserializeJsonString builds its own mapper on each
	 * call instead.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();
	/**
	 * Wrapping a name in these delimiters, as "(8)", makes PropertyUtils read the Map entry whose
	 * key is exactly "8" instead of treating the name as a getter.
	 */
	private static final String MAPPED_PROP_START = "(";
	private static final String MAPPED_PROP_END = ")";
	private QualAssignEvaluationService evaluationService;

	/**
	 * Context handed to the service calls; getWorkflowContext derives the workflow context from
	 * it.
	 */
	private KeywordEvaluatorContext keywordContext;
	/**
	 * Only assigned when the keyword context is, or wraps, a CallContext; otherwise it stays null
	 * and log calls receive null.
	 */
	private LogContext logContext;
	private final Object currentObject;
	/**
	 * Database copy of the record, passed with the transaction entry to evaluator.getValueForField
	 * so both versions are available when a field value is read.
	 */
	private Entry dbEntry;
	private Evaluator evaluator;
	/**
	 * When set, the JSON and list field checks use this form object; otherwise they look the form
	 * up by the entry's form name.
	 */
	private Form entryForm;
	private int fieldId;

	/**
	 * Leaves the evaluation service, keyword context and evaluator unset. The Integer is unboxed,
	 * so passing null throws NullPointerException.
	 */
	public JavaBeanEvaluator(Object currentObject, Integer fieldId) {
		this.currentObject = currentObject; this.fieldId = fieldId;
	}
	/**
	 * Routes the context through setKeyWordContext so logContext is derived as well. No Evaluator
	 * is set, so this instance suits the result-object contexts.
	 */
	public JavaBeanEvaluator(Object currentObject, QualAssignEvaluationService ev, KeywordEvaluatorContext ctx) {
		this.currentObject = currentObject;
		this.evaluationService = ev;
		setKeyWordContext(ctx);
	}
	/**
	 * The transaction entry becomes currentObject, which evaluate requires to be an Entry for
	 * process and rule contexts.
	 */
	public JavaBeanEvaluator(Entry txnEntry,Entry dbEntry, QualAssignEvaluationService ev, KeywordEvaluatorContext ctx,
			Evaluator evaluator) {
		this(txnEntry, ev, ctx);
		this.dbEntry = dbEntry;
		this.evaluator = evaluator;
	}
	public JavaBeanEvaluator(Entry txnEntry, Entry dbEntry, Form entryForm, QualAssignEvaluationService ev, KeywordEvaluatorContext ctx,
							 Evaluator evaluator) {
		this(txnEntry, dbEntry, ev, ctx, evaluator);
		this.entryForm = entryForm;
	}
	public void setEvaluationService(QualAssignEvaluationService ev) {
		this.evaluationService = ev;
	}
	/**
	 * A context that neither is nor wraps a CallContext leaves logContext at its previous value,
	 * which is null on a new instance.
	 */
	public void setKeyWordContext(KeywordEvaluatorContext keywordCtx) {
		this.keywordContext = keywordCtx;
		CallContext callCtx = null;
		if (keywordContext instanceof CallContext) {
			callCtx = (CallContext) keywordContext;
		} else if (keywordContext instanceof WorkflowExecutorContext) {
			callCtx = ((WorkflowExecutorContext) keywordContext).getCallContext();
		}
		if (callCtx != null) {
			logContext = callCtx;
		}
	}

	/**
	 * Evaluates the JavaBeanExpression to a Value
	 *
	 * @param expression (Will not be null)
	 *
	 * @return Value (never null)
	 * @throws ARException 
	 */
	public Value evaluate(JavaBeanExpression expression) throws ARException {
		// Process and rule contexts need an Entry. A non-Entry only logs an error and falls
		// through, as does any unlisted context type, to an empty ValueImpl.
		JavaBeanExpression.ContextType ctxType = expression.getContextType();
		if (ctxType == JavaBeanExpression.ContextType.PROCESS_CONTEXT || ctxType == JavaBeanExpression.ContextType.RULE_CONTEXT) {
			if (this.currentObject instanceof Entry) { // process context
				return evaluateEntryExpression((Entry) this.currentObject, expression);
			} else {
				LOGGER.error(logContext, "JavaBeanExpressionEvaluator got a non Entry Object in Expression " + expression.toString());
			}
		} else if (ctxType == JavaBeanExpression.ContextType.ACTIVITY_RESULTS
				|| ctxType == JavaBeanExpression.ContextType.ACTION_RESULT
				|| ctxType == JavaBeanExpression.ContextType.ERRORS
				|| ctxType == JavaBeanExpression.ContextType.RECORD_CONTEXT) {
			return evaluateResultObjectExpression(this.currentObject, expression);
		}
		return new ValueImpl();
	}

	/**
	 * Evaluates Process Context Expression
	 *
	 */
	private Value evaluateEntryExpression( Entry txnEntry,  JavaBeanExpression expression) throws ARException {
        // Counts the steps consumed; after the leading step it is 1, which is also the index of
        // the following step in props.
        int propsCounter = 0;
		List<JavaBeanProperty> props = expression.getBeanProperties();
		int propsSize = props.size();
		Entry curEntry = txnEntry;
		Value value = null;
		// Only the leading property is resolved against the entry; the remaining ones are evaluated from its value.
		Iterator<JavaBeanProperty> iterator = props.iterator();
		if (iterator.hasNext()) {
			JavaBeanProperty prop = iterator.next();
			// Shadows the field of the same name. It stays 0 when a STRING step names no field on
			// evaluator.currentForm, so getValueForField is then asked for field 0.
			int fieldId = 0;
			propsCounter++;

			switch (prop.getPropertyType()) {
			case INTEGER:
				fieldId = ((JavaBeanIntegerProperty) prop).getId();
				value = evaluator.getValueForField(fieldId, txnEntry, dbEntry);
				break;
			case STRING:
					if(evaluator.currentForm != null) {
						Field field = evaluator.currentForm.getField(((JavaBeanStringProperty) prop).getName());
						if(field != null) {
							fieldId = field.getId();
						}
					}
					value = evaluator.getValueForField(fieldId, txnEntry, dbEntry);
				break;
			case ASSOCIATION:
				LOGGER.error(logContext,
						"Entry expression processing not supported for Association Property Name: "
								+ ((JavaBeanAssociationProperty) prop).getName());
				return new ValueImpl();
			default:
				LOGGER.error(logContext,
						"Entry expression processing not supported for Property Type: "
								+ prop.getPropertyType().value());
				return new ValueImpl();
			}

			// Only integer steps are checked against the form definition. A step of either type is
			// still treated as JSON when the step after it is valueAt, which sends it down the
			// JSON branch.
			boolean isJsonField = false;
			if (prop instanceof JavaBeanIntegerProperty) {
				if (entryForm!=null) {
					isJsonField = evaluationService.isJsonField(entryForm, fieldId);
				} else {
					isJsonField = evaluationService.isJsonField(curEntry.getLocator().getFormLocator().getFormName(), fieldId);
				}
			}

			if(!isJsonField) {
				isJsonField = isNextBeanPropertyValueAt(props, propsSize, propsCounter);
			}


			// Attachment-list markers are excluded here so that the later branches handle them. A
			// single-step expression on a JSON field returns the raw field value unchanged. For
			// steps [fieldId, "name"] with the text {"name":"x"}, the text is parsed to a Map and
			// the remaining "name" step reads "x".
			if (isJsonField && value != null && value.getValue() != null
					&& !ProcessContextUtils.isContextListOfAttachment(value.getStringValue())) {
				if (propsCounter != propsSize) {
					Object resultObject = null;
					// An ENTRY-typed value is walked directly as a bean, with no JSON parsing.
					if (DataType.ENTRY.equals(value.getDataType())) {
						resultObject = value.getEntryValue();
					} else {
						resultObject = deserializeJsonString(value.getStringValue());
					}
					// subList is a view of props starting after the consumed leading step.
					List<JavaBeanProperty> remainingProps = props.subList(propsCounter, propsSize);
					value = evaluateResultObjectExpression(resultObject, remainingProps);
				}
			} else if (isNextBeanPropertySizeKeyword(prop, curEntry.getLocator().getFormLocator().getFormName(), props)) {
				value = evaluateSizeForEntryExpression(props, value);
			} else if (isValueAtBeingEvalutedForAttachmentList(props, propsSize, value, propsCounter)) {
				JavaBeanProperty javaBeanProperty = props.get(propsSize - 1);
				Value computedVal = null;
				if (javaBeanProperty instanceof JavaBeanArrayIndexedProperty) {
					JavaBeanArrayIndexedProperty arrayIndexProp = ((JavaBeanArrayIndexedProperty) javaBeanProperty);
					int listIndex = arrayIndexProp.getArrayIndex();
					computedVal = evaluationService.getContextAttachment(getWorkflowContext(),
							curEntry.getAsString(ReservedFieldId.RECORD_ID.id()), fieldId, listIndex);
				}
				value = computedVal;
			}else if(value!=null){
				Object javaValue = DatatypeConversionUtil.convertValueToJavaType(value, value.getDataType());
				if(javaValue != null){
					String strValue = javaValue.toString();
					if (ProcessContextUtils.isContextAttachment(strValue)) {
						value = evaluationService.getContextAttachment(getWorkflowContext(), curEntry.getAsString(ReservedFieldId.RECORD_ID.id()), fieldId, 0);
					} else if (ProcessContextUtils.isContextListOfAttachment(strValue)) {
						value = fetchAllAttachmentsByServiceParameterId(getWorkflowContext(), strValue, curEntry.getAsString(ReservedFieldId.RECORD_ID.id()), fieldId);
					}
				}

			}
		}

		if (value == null) {
			value = new ValueImpl();
		}
		return value;
		}

	/**
	 * True only when the value exists, the step after the leading one is valueAt, and the value's
	 * string is an attachment-list marker.
	 */
	private boolean isValueAtBeingEvalutedForAttachmentList(List<JavaBeanProperty> props, int propsSize, Value value, int propsCounter) {
		if (value != null && isNextBeanPropertyValueAt(props, propsSize, propsCounter) && ProcessContextUtils.isContextListOfAttachment(value.getStringValue())) {
			return true;
		}
		return false;
	}

	/**
	 * Inspects the step at position propsCounter, the one right after those already consumed. It
	 * matches only the JavaBeanArrayIndexedPropertyImpl class named valueAt, not any other
	 * implementation of the interface.
	 */
	private boolean isNextBeanPropertyValueAt(List<JavaBeanProperty> props, int propsSize, int propsCounter) {
		if (propsCounter < propsSize) {
			JavaBeanProperty javaBeanProperty = props.get(propsCounter);
			if (javaBeanProperty != null && javaBeanProperty instanceof JavaBeanArrayIndexedPropertyImpl && ((JavaBeanArrayIndexedPropertyImpl) javaBeanProperty).getName().equals("valueAt")) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Only integer steps can be list fields; string steps always answer false here.
	 */
	private boolean isListField(JavaBeanProperty property, String formName){
		if(!(property instanceof JavaBeanIntegerProperty)){
			return false;
		}
		int fieldId =((JavaBeanIntegerProperty)property).getId();
		if (entryForm!=null) {
			return evaluationService.isListField(entryForm, fieldId);
		} else {
			return evaluationService.isListField(formName, fieldId);
		}
	}
	/**
	 * JSON text is re-walked with only the final "size" step; "[1,2,3]" is parsed as a list and
	 * yields 3. A VALUELIST is counted directly, and a missing value counts as 0. Any other data
	 * type returns null, which the caller turns into an empty ValueImpl.
	 */
	private Value evaluateSizeForEntryExpression(List<JavaBeanProperty> props, Value value) throws ARException {
		if (value != null && value.getValue() != null) {
			Object evalValue = value.getValue();
			if (evalValue instanceof String) {
				List<JavaBeanProperty> remainingProps = Arrays.asList(props.get(props.size() - 1));
				return evaluateResultObjectExpression(value.getValue(), remainingProps);
			} else if (value.getDataType() == DataType.VALUELIST) {
				return new ValueImpl(evaluateListSize((List<Object>) evalValue));
			}
		} else {
			return new ValueImpl(0);
		}
		return null;
	}

	/**
	 * Looks at the last step of the full chain, not the step immediately after the current one.
	 */
	private boolean isNextBeanPropertySizeKeyword(JavaBeanProperty currentProperty, String formName, List<JavaBeanProperty> props) {
		boolean listField = isListField(currentProperty, formName);
		if (!listField) {
			return false;
		}
		int propsSize = props.size();
		JavaBeanProperty javaBeanProperty = props.get(propsSize - 1);
		if (javaBeanProperty instanceof JavaBeanStringProperty && "size".equals(((JavaBeanStringProperty) javaBeanProperty).getName())) {
			return true;
		}
		return false;
	}

	/**
	 * Reuses a WorkflowExecutorContext, or wraps a CallContext in a new one on every call. For any
	 * other context it returns null, which is passed on to the service as is.
	 */
	private WorkflowExecutorContext getWorkflowContext() {
		if (keywordContext instanceof WorkflowExecutorContext) {
			return (WorkflowExecutorContext) keywordContext;
		} else if (keywordContext instanceof CallContext) {
			return new WorkflowExecutorContext((CallContext)keywordContext);
		}
		return null;
	}

	/**
	 * Evaluates Activity Results Expression
	 *
	 * @param resultObject
	 * @param expression
	 *
	 * @return Value (never null)
	 * @throws ARException
	 *
	 */
	private Value evaluateResultObjectExpression(Object resultObject, JavaBeanExpression expression) throws ARException {
		List<JavaBeanProperty> props = expression.getBeanProperties();
		return evaluateResultObjectExpression(resultObject, props);
	}

	/**
	 * bean is the object the next step is read from, and propValue holds the latest step's result.
	 * The loop stops as soon as a step yields null, and the method then returns an empty
	 * ValueImpl.
	 */
	private Value evaluateResultObjectExpression(Object resultObject, List<JavaBeanProperty> props) throws ARException {
		Object bean = resultObject;
		Object propValue = null;
		for (JavaBeanProperty prop : props) {
			String javaBeanPropName = null;
			String propertyName = null;
			String mapKey = null;
			int listIndex = -1;

			switch (prop.getPropertyType()) {
			case INTEGER:
				// Integer steps become their decimal string, so field 8 is looked up as key "8".
				javaBeanPropName = String.valueOf(((JavaBeanIntegerProperty) prop).getId());
				break;
			case STRING:
				javaBeanPropName = ((JavaBeanStringProperty) prop).getName();
				break;
			case ARRAY:
				JavaBeanArrayIndexedProperty arrayIndexedProp =
					(JavaBeanArrayIndexedProperty) prop;
				javaBeanPropName = arrayIndexedProp.getName();
				listIndex = arrayIndexedProp.getArrayIndex();
				break;
			case MAP:
				JavaBeanMappedProperty mappedProp = (JavaBeanMappedProperty) prop;
				javaBeanPropName = mappedProp.getName();
				mapKey = mappedProp.getMapKey();
				break;
			case ASSOCIATION:
				// Replaces bean with the associated record's field map or with a list of such
				// maps. A null result ends the whole evaluation with an empty value.
				bean = evaluateAssociation(bean, prop);
				if(bean == null){
					return new ValueImpl();
				}
				// indexOf returns the first equal step, and propValue is set only when the
				// association is the last step, making the associated data the result.
				int index = props.indexOf(prop);
				if(index == props.size()-1){
					propValue = bean;
				}
				continue;
			default:
				LOGGER.error(logContext,
						"Result Object expression processing not supported for Property Type: "
								+ prop.getPropertyType().value());
				break;
			}

			// Record-like beans are first expanded into maps keyed by field id, and the name is
			// wrapped as "(8)" so PropertyUtils reads that key.
			if ((bean instanceof Map) || (bean instanceof Entry) || (bean instanceof RecordInstance)) {
				propertyName = getRuntimeMappedPropertyName(javaBeanPropName);
				bean = evaluateRecordInstance(bean, prop, javaBeanPropName);
			} else {
				propertyName = javaBeanPropName;
			}

			// The keywords valueAt and size, the latter only on lists or JSON list strings, skip
			// the property read so that bean stays the list the keyword acts on.
			boolean isKeyword = isPropertyNameKeyword(javaBeanPropName, bean);
			if (!isKeyword) {
				propValue = getSpecifiedBeanProperty(bean, javaBeanPropName, propertyName);
				if (propValue == null) {
					break;
				}
				bean = propValue;
			}

			// For MAP steps, the named property is read first; the resulting Map is then read
			// again with the step's key, also wrapped in delimiters.
			if (bean instanceof Map && prop.getPropertyType() == JavaBeanProperty.PropertyType.MAP) {
				javaBeanPropName = mapKey;
				propertyName = getRuntimeMappedPropertyName(javaBeanPropName);
				propValue = getSpecifiedBeanProperty(bean, javaBeanPropName, propertyName);
				bean = propValue;
			} else if (bean instanceof List && prop.getPropertyType() == JavaBeanProperty.PropertyType.ARRAY) {
				// For ARRAY steps the list is indexed; valueAt[2] on [a, b, c] yields c. An index
				// out of range yields null and ends the loop.
				propValue = evaluateListElement(bean, javaBeanPropName, listIndex);
				bean = propValue;
			} else if (("size".equals(javaBeanPropName) && isKeyword)) {
				// Here bean is a List or a string that already parsed as a JSON array, so the size
				// counts its elements.
				List<Object> list = null;
				if (bean instanceof String) {
					list = deserializeToList((String) bean);
				} else if (bean instanceof List) {
					list = (List<Object>) bean;
				}

				propValue = evaluateListSize(list);
			}

			if (propValue == null) {
				break;
			}
		}

		// Attachment markers in the final result are replaced by fetched attachments. A List is
		// tested through its toString form.
		if (propValue != null) {
			if (propValue instanceof String) {
				String strValue = (String) propValue;
				if (ProcessContextUtils.isContextAttachment(strValue)) {
					String contextAttachmentId = ProcessContextUtils.getContextAttachmentKey(strValue);
					propValue = evaluationService.getContextAttachment(getWorkflowContext(),contextAttachmentId);
				} else if (ProcessContextUtils.isContextListOfAttachment(strValue)) {
					propValue = fetchAllAttachments(strValue);
				}
			} else if (propValue instanceof List) {
				List list = (List) propValue;
				if (ProcessContextUtils.isContextListOfAttachment(list.toString())) {
					propValue = fetchAllAttachments(list.toString());
				}
			}
			// Values pass through unchanged. Localized instances keep both the plain value and the
			// per-locale values. Any conversion failure is wrapped in ARException code 941.
			try {
				Value retValue = null;
				if (propValue instanceof Value) {
					retValue = (Value) propValue;
				} else if (propValue instanceof LocalizedFieldInstance) {
					LocalizedFieldInstance localizedFieldInstance = (LocalizedFieldInstance) propValue;
					LocalizedFieldValue localizedFieldValue = new LocalizedFieldValueImpl();
					localizedFieldValue.setValue(localizedFieldInstance.getValue());
					localizedFieldValue.setValueByLocale(localizedFieldInstance.getValueByLocale());
					retValue = new ValueImpl(localizedFieldValue);
				}else {
					retValue = ObjectUtils.convertJavaObjectToValue(propValue);
				}

				return retValue;
			} catch (Exception e) {
				LOGGER.error(logContext,
						"Exception in evaluateResultObjectExpression: " + e.getMessage());
				throw new ARException(2, 941, e);
			}
		}

		return new ValueImpl();
	}

	/**
	 * Returns null on unparsable or non-array text, which lets shouldSizeBeTreatedAsKeyword use it
	 * as a test.
	 */
	private List<Object> deserializeToList(String jsonValue) {
		try {
			return MAPPER.readValue(jsonValue, List.class);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Fetches each attachment key listed in the marker, in marker order, and returns them as one
	 * VALUELIST.
	 */
	private Value fetchAllAttachments(String strValue) throws ARException {
		List<String> contextAttachmentIds = ProcessContextUtils.getContextAttachmentKeys(strValue);
		List<Value> attachments = new ArrayList(contextAttachmentIds.size());
		for (String  contextAttachmentId: contextAttachmentIds) {
			Value attachment = evaluationService.getContextAttachment(getWorkflowContext(),contextAttachmentId);
			attachments.add(attachment);
		}

		return new ValueImpl(attachments, DataType.VALUELIST);
	}

	/**
	 * Each index from the marker is parsed with Integer.parseInt, so a non-numeric index throws
	 * NumberFormatException.
	 */
	private Value fetchAllAttachmentsByServiceParameterId(WorkflowExecutorContext context, String strValue, String processContextId, Integer fieldID) throws ARException {
		List<String> indexes = ProcessContextUtils.getContextAttachmentIndexes(strValue);
		List<Value> attachments = new ArrayList(indexes.size());
		for (String index: indexes) {
			Value attachment = evaluationService.getContextAttachment(context, processContextId, fieldID, Integer.parseInt(index));
			attachments.add(attachment);
		}

		return new ValueImpl(attachments, DataType.VALUELIST);
	}

	/**
	 * A null list counts as 0, so a size on a missing list yields 0 rather than an error.
	 */
	private Integer evaluateListSize(List<Object> objectList) {
		return objectList == null ? 0 : objectList.size();
	}

	/**
	 * valueAt is always a keyword. size is a keyword only for list-like beans, so a map entry
	 * named "size" is still read normally.
	 */
	private boolean isPropertyNameKeyword(String javaBeanPropName, Object bean) {
		if (javaBeanPropName == null) {
			return false;
		}
		boolean isKeyword = false;
		switch (javaBeanPropName) {
			case "valueAt":
				isKeyword = true;
				break;
			case "size":
				isKeyword = shouldSizeBeTreatedAsKeyword(bean);
				break;
			default:
				break;
		}
		return isKeyword;
	}

	/**
	 * True for a List or for a string that parses as a JSON array. A string such as "abc" returns
	 * false and is then read as an ordinary bean property.
	 */
	private boolean shouldSizeBeTreatedAsKeyword(Object bean) {
		if (bean == null) {
			return false;
		} else if (bean instanceof List) {
			return true;
		} else if (!(bean instanceof String)) {
				return false;
			}

		String jsonString = (String) bean;
		List<Object> list = deserializeToList(jsonString);
		if (list == null) {
			return false;
		}
		return true;
	}

	/**
	 * An index below 0 or not below the size only logs a warning with the step name and yields
	 * null; it does not throw.
	 */
	private Object evaluateListElement(Object bean, String javaBeanPropName,
			int listIndex) throws ARException {
		Object propValue = null;
		List<Object> objectList = (List<Object>) bean;
		if (listIndex < 0 || listIndex >= objectList.size()) {
			String message = String.format(
					"The array index is out of bounds. Index: %d, Array Size: %d, "
							+ "Expression \"%s\"", listIndex, objectList.size(),
							javaBeanPropName);
			LOGGER.warn(logContext, message);
		} else {
			propValue = objectList.get(listIndex);
		}
		return propValue;
	}

	private String getRuntimeMappedPropertyName(String javaBeanPropName) {
		String propertyName = new StringBuilder(MAPPED_PROP_START)
				.append(javaBeanPropName).append(MAPPED_PROP_END).toString();
		return propertyName;
	}

	/**
	 * The bean must be a record-instance reference and the index must not be negative, otherwise
	 * null is returned. The definition name and id come from the map keys, from the Entry's
	 * locator and record id, or from the RecordInstance.
	 */
	private Object evaluateAssociation(Object bean, JavaBeanProperty prop) throws ARException {
		Object retBean = bean;
		JavaBeanAssociationProperty associationProp =
			(JavaBeanAssociationProperty) prop;
		String associationGuid = associationProp.getName();
		Integer associatedEntryIndex = associationProp.getIndex();
		if(!ObjectUtils.isRecordInstanceReference(bean)
				|| (associatedEntryIndex != null && associatedEntryIndex < 0)) {
			LOGGER.error(logContext,
					"evaluateResultObjectExpression: Cannot find property " + associationGuid);
			return null;
		}
		String recordDefinitionName = null;
		String recordId = null;
		if(bean instanceof Map){
			Map<String,Object> valueMap = (Map<String,Object>)bean;
			recordDefinitionName = (String)valueMap.get("recordDefinitionName");
			recordId = (String)valueMap.get("id");
		}
		else if(bean instanceof Entry){
			Entry entry = (Entry)bean;
			recordDefinitionName = entry.getLocator().getFormLocator().getFormName();
			recordId = entry.get(ReservedFieldId.RECORD_ID.id()).toString();
			}
		else if(bean instanceof RecordInstance){
			RecordInstance recordInstance =(RecordInstance) bean;
			recordDefinitionName = recordInstance.getRecordDefinitionName();
			recordId = recordInstance.getId();
		}
		List<Map<String, String>> fieldIdentifierToFieldValueMapList =
				evaluationService.getAssociatedEntryFieldIdToFieldValueMap(keywordContext,
						recordDefinitionName, recordId, associationGuid,
						associationProp.getParticipantRoleName(),
						associatedEntryIndex);
		// A null service result becomes an empty list, which is returned as the bean and keeps the
		// walk going.
		if (fieldIdentifierToFieldValueMapList == null) {
			fieldIdentifierToFieldValueMapList = new ArrayList<Map<String, String>>();
		}

		// With an index and at least one match, only the first map is returned. Without an index,
		// the whole list is returned.
		if (associatedEntryIndex != null
				&& fieldIdentifierToFieldValueMapList.size() != 0) {
			retBean =
					fieldIdentifierToFieldValueMapList.get(0);
		} else {
			retBean = fieldIdentifierToFieldValueMapList;
		}
		return retBean;
	}

	/**
	 * A null bean yields null without a lookup. Any failure other than the handled parenthesis
	 * case is rethrown as ARException through logAndThrowException.
	 */
	private Object getSpecifiedBeanProperty(Object bean,
			String javaBeanPropName, String propertyName) throws ARException {
		Object retPropValue = null;
		try {
			if (bean != null) {
				retPropValue = PropertyUtils.getProperty(bean, propertyName);
			}
		} catch (IllegalArgumentException iae) {
			//Workaround in case field names contain parenthesis.
			if(bean instanceof Map && javaBeanPropName.contains(MAPPED_PROP_START) && propertyName.startsWith(MAPPED_PROP_START)) {
				retPropValue = ((Map<String, Object>)bean).get(javaBeanPropName);
			} else {
				logAndThrowException(javaBeanPropName, iae);
			}
		} catch (Exception e) {
			logAndThrowException(javaBeanPropName, e);
		}
		return retPropValue;
	}

	/**
	 * Always throws ARException code 941, carrying the step name and the cause after logging it.
	 */
	private void logAndThrowException(String javaBeanPropName, Exception e) throws ARException {
		LOGGER.error(logContext,
				"Exception in getSpecifiedProperty called by evaluateResultObjectExpression: "
						+ e.getMessage());
		throw new ARException(2,
				javaBeanPropName, 941, e);
	}

	/**
	 * Beans that are not record-instance references are returned unchanged. Otherwise each bean
	 * type is expanded by its matching overload into a map keyed by field-id strings.
	 */
	private Object evaluateRecordInstance(Object bean, JavaBeanProperty prop, String javaBeanPropName) throws ARException {
		Object retBean = bean;

		if (!ObjectUtils.isRecordInstanceReference(bean)) {
			return retBean;
		}

		if (bean instanceof Map) {
			Map<String, Object> valueMap = (Map<String, Object>) bean;
			retBean = evaluateRecordInstanceReference(prop, javaBeanPropName, retBean, valueMap);
		} else if (bean instanceof Entry) {
			Entry entry = (Entry) bean;
			retBean = evaluateRecordInstanceReference(prop, javaBeanPropName, entry);
		} else if (bean instanceof RecordInstance) {
			RecordInstance recordInstance = (RecordInstance) bean;
			retBean = evaluateRecordInstanceReference(prop, javaBeanPropName, retBean, recordInstance);
		}

		return retBean;
	}

	/**
	 * If fieldInstances already holds the requested id, every field's "value" is converted to its
	 * declared type. Otherwise the record is reloaded by definition name and id; when the reload
	 * yields null, the original map is kept. Field keys are parsed as integers.
	 */
	private Object evaluateRecordInstanceReference(JavaBeanProperty prop, String javaBeanPropName, Object retBean, Map<String, Object> valueMap) throws ARException {
		Map<String, Object> fieldInstances = (Map<String, Object>) valueMap.get("fieldInstances");
		if (fieldInstances != null && fieldInstances.containsKey(javaBeanPropName)) {
			String recordDefinitionName = (String) valueMap.get("recordDefinitionName");
			Map<Integer, Field> recordInstanceFieldMap = evaluationService.getFields(recordDefinitionName);
			Map<String, Object> fieldIdToFieldValueMap = new HashMap<String, Object>();
			for (Map.Entry<String, Object> entry : fieldInstances.entrySet()) {
				Map<String, Object> values = (Map<String, Object>) entry.getValue();
				if(values != null) {
					int fldId = Integer.parseInt(entry.getKey());
					Object sourceValue = values.get("value");
					fieldIdToFieldValueMap.put(entry.getKey(),	buildFieldValue(recordInstanceFieldMap, fldId, sourceValue));
				}
			}

			retBean = fieldIdToFieldValueMap;
		}
		else {
			String recordDefinitionName = (String) valueMap.get("recordDefinitionName");
			String recordId = null;
			Object recordIdProp = valueMap.get("id");
			if(recordIdProp instanceof String) {
				recordId = (String) recordIdProp;
			}
			else {
				recordId = recordIdProp.toString();
			}
			Map<String, Object> fieldIdToFieldValueMap = getFieldIdToFieldValueMap(prop, recordDefinitionName, recordId);
			if (fieldIdToFieldValueMap != null) {
				retBean = fieldIdToFieldValueMap;
			}
		}
		return retBean;
}

	/**
	 * Maps every field value by its field-id string. When the requested id is absent or null, the
	 * record is reloaded by its record id, which can replace the map with null. In that case the
	 * following lookup returns null and the walk ends.
	 */
	private Object evaluateRecordInstanceReference(JavaBeanProperty prop, String javaBeanPropName, Entry entry) throws ARException {
		Map<FieldLocator, Value> fieldValuesByLocator = entry.getFieldValues();
		Map<String, Object> fieldIdToFieldValueMap = new HashMap<>();
		for(Map.Entry<FieldLocator, Value> fieldValueLocatorEntry : fieldValuesByLocator.entrySet()) {
			FieldLocator fieldLocator = fieldValueLocatorEntry.getKey();
			Value fieldValue = fieldValueLocatorEntry.getValue();
			fieldIdToFieldValueMap.put(String.valueOf(fieldLocator.getFieldId()), fieldValue);
		}
		if(fieldIdToFieldValueMap.get(javaBeanPropName) == null) {
			String entryGuid = null;
			Value entryGuidValue = entry.get(ReservedFieldId.RECORD_ID.id());
			if (entryGuidValue != null) {
				entryGuid = entryGuidValue.toString();
			}

			if (entryGuid != null) {
				String formName = entry.getLocator().getFormLocator().getFormName();
				fieldIdToFieldValueMap = getFieldIdToFieldValueMap(prop, formName, entryGuid);
			}
		}

			// Adds "id" and "recordDefinitionName", the keys evaluateAssociation reads, so a later
			// association step can start from this map.
			Value idValue = entry.get(ReservedFieldId.RECORD_ID.id());
			if(idValue != null && fieldIdToFieldValueMap != null) {
				fieldIdToFieldValueMap.put("id", idValue.getStringValue());
			}
			EntryLocator entryLocator = entry.getLocator();
			if(entryLocator != null && entryLocator.getFormLocator()!= null && fieldIdToFieldValueMap != null) {
                fieldIdToFieldValueMap.put("recordDefinitionName", entryLocator.getFormLocator().getFormName());
            }
			Object retBean = fieldIdToFieldValueMap;
		return retBean;
	}

	/**
	 * Integer.valueOf on the step name means a non-numeric name throws NumberFormatException.
	 * Localized field instances are kept whole so the final conversion can build a
	 * LocalizedFieldValue.
	 */
	private Object evaluateRecordInstanceReference(JavaBeanProperty prop,
			String javaBeanPropName, Object retBean, RecordInstance recordInstance) throws ARException {
		Map<Integer, FieldInstance> fieldInstances = recordInstance.getFieldInstances();
		if (fieldInstances != null && fieldInstances.containsKey(Integer.valueOf(javaBeanPropName))) {
			Map<String, Object> fieldIdToFieldValueMap = new HashMap<String, Object>();
			Map<Integer, Field> recordInstanceFieldMap = evaluationService.getFields(recordInstance.getRecordDefinitionName());
			for (Map.Entry<Integer, FieldInstance> fieldInstanceEntry : fieldInstances.entrySet()) {
				FieldInstance fieldInstance = fieldInstanceEntry.getValue();
				if (fieldInstance != null) {
					if(fieldInstance instanceof LocalizedFieldInstance) {
						fieldIdToFieldValueMap.put(String.valueOf(fieldInstanceEntry.getKey()), fieldInstance);
					} else {
						int fldId = fieldInstanceEntry.getKey();
						Object sourceValue = fieldInstance.getValue();
						fieldIdToFieldValueMap.put(String.valueOf(fldId),
								buildFieldValue(recordInstanceFieldMap, fldId, sourceValue));
					}
				}
			}
			retBean = fieldIdToFieldValueMap;
		}
		else {
			String recordDefinitionName = recordInstance.getRecordDefinitionName();
			String recordId = recordInstance.getId();
			Map<String, Object> fieldIdToFieldValueMap = getFieldIdToFieldValueMap(prop, recordDefinitionName, recordId);
			if (fieldIdToFieldValueMap != null) {
				retBean = fieldIdToFieldValueMap;
			}
		}
		return retBean;
	}

	/**
	 * Only String source values are converted, to the field's declared data type. A
	 * NumberFormatException is ignored and the raw value is kept; non-string values always pass
	 * through unchanged.
	 */
	private Object buildFieldValue(Map<Integer, Field> recordInstanceFieldMap, int fldId, Object sourceValue) {
		Object targetValue = null;
		try {
			if (sourceValue != null && sourceValue instanceof String && recordInstanceFieldMap != null) {
				Value tmpVal = ObjectUtils.convertJavaObjectToValue(sourceValue);
				tmpVal = DatatypeConversionUtil.convertValuesToGivenDatatype(recordInstanceFieldMap.get(fldId).getDataType(),
						tmpVal);
				targetValue = tmpVal;
			}
		} catch (NumberFormatException e) {
			// ignore
		}
		targetValue = targetValue == null ? sourceValue : targetValue;
		return targetValue;
	}

	/**
	 * Only integer steps trigger a record load. String steps log a probable field-name error and
	 * return null, and other step types return null silently.
	 */
	private Map<String, Object> getFieldIdToFieldValueMap(JavaBeanProperty prop, String formName, String guid) throws ARException {
		Map<String, Object> fieldIdToFieldValueMap = null;
		if(prop instanceof JavaBeanIntegerProperty) {
			fieldIdToFieldValueMap = evaluationService.getFieldIdToFieldValueMap(keywordContext, formName, guid, true);
		} else if(prop instanceof JavaBeanStringProperty) {
			LOGGER.error(logContext,"Evaluation error: Found probable field Name: "+prop.toString()+ " instead of fieldId");
		}
		return fieldIdToFieldValueMap;
	}

	/**
	 * Tries a JSON object first, then a JSON array. If both fail, ARException code 944 carries the
	 * text and the first parse error.
	 */
	private Object deserializeJsonString(String jsonString) throws ARException {
		Object nameValueMap = null;
		ObjectMapper mapper = new ObjectMapper();
		try {
			nameValueMap  = (Map<String, Object>) mapper.readValue(jsonString, Map.class);
		} catch (IOException e) {
			try{
				nameValueMap  = (List<Object>) mapper.readValue(jsonString,  List.class);
			}catch (IOException e1) {
				throw new ARException(2,
						jsonString, 944, e);
			}
		}
		return nameValueMap;
	}
}
