/*
 * Turns request-style query parameters (predicate maps, sort lists and property selections) into
 * qualifications, sort infos and field-ID lists, runs them through the injected form and entry
 * services, and maps result rows back to property-keyed maps. It also maintains tags: tag names
 * live as entries on the Tag form, and links to objects live as entries on the TagMapping form.
 * tag, untag, updateTags and getTags maintain those links, and tagged-entry queries filter against
 * them through joins or subqueries. Services arrive through setters and must be set before use.
 * Several helpers change the maps and lists that callers pass in, so the order of calls over one
 * predicate map matters.
 */
package com.zaldetra.arsys.server.rx.services.common;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.criteria.FieldGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryStatisticsResult;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceFormLocator;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceNamedQueryLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueSetQueryOperand;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.JoinQuerySource;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.RequestMessage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.services.common.TagObjectType;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.record.converter.ArSupportedFields;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.springframework.util.ClassUtils;

/**
 * Abstract base holding the injected services; subclasses reuse its protected helpers and may
 * override convertKey to rename result keys.
 */
public abstract class ArRepository {

	private static final Logger LOGGER = PlatformLogFactory
			.getCommonLogger(ArRepository.class);
	/**
	 * Form names for tag definitions and object-to-tag links; buildFieldOperand also uses them as
	 * named query sources, so join conditions can tell the two forms apart.
	 */
	private static final String TAG_FORM_NAME = "Tag";
	private static final String TAG_MAPPING_FORM_NAME = "TagMapping";
	/**
	 * Selection names that validatePropertySelection accepts even when the definition class has no
	 * such property.
	 */
	public static final String CUSTOMIZATION_PERSPECTIVE = "customizationPerspective";
	public static final String EXTERNAL_DATA_SOURCE_TYPE = "externalDataSourceType";
	/**
	 * Predicate-map key whose right operand holds a whole condition expression rather than a field
	 * value; buildQualificationUsingQueryExpression parses and removes it.
	 */
	public static final String QUERY_EXPRESSION = "queryExpression";
	/**
	 * A selection, sort property or predicate left operand starting with this text, or a query
	 * expression containing it, makes isMultiRecordDefinitionQuery return true.
	 */
	protected static final String PREFIX_ASSOICATED_FIELD_ID = "recordContext._associations";

	/**
	 * Collaborators set through the setters below; none is checked for null, so each must be
	 * injected before any method that uses it runs.
	 */
	protected FormService arFormService;
	protected EntryService arEntryService;
	protected AssociationService arAssociationService;
	protected RoleService arRoleService;
	protected MenuService arMenuService;	
	protected Configurator arConfigurator;	

	public void setArFormService(FormService arFormService) {
		this.arFormService = arFormService;
	}

	public void setArEntryService(EntryService arEntryService) {
		this.arEntryService = arEntryService;
	}

	public void setArAssociationService(AssociationService arAssociationService) {
		this.arAssociationService = arAssociationService;
	}

	public void setArRoleService(RoleService arRoleService) {
		this.arRoleService = arRoleService;
	}

	public void setArMenuService(MenuService arMenuService) {
		this.arMenuService = arMenuService;
	}	

	public void setArConfigurator(Configurator arConfigurator) {
		this.arConfigurator = arConfigurator;
	}

	/**
	 * Turns each remaining predicate into a field-equals-value test and ANDs them together. The
	 * caller's map loses its "recorddefinition" entry, which names the definition rather than a
	 * field. Null input, or a map that is empty after that removal, yields null, meaning no
	 * filter.
	 */
	protected Qualification buildQualificationUsingQueryParams(String recordDefinitionName,
			Map<String, QueryPredicate> queryPredicatesByName,
			List<Field> fields, Map<String, Integer> queryNameToIds)
			throws ARException {

		Qualification completeQualification = null;
		if (queryPredicatesByName != null) {
			queryPredicatesByName.remove("recorddefinition");
		}
		// Emptiness is checked after the removal, so a map holding only "recorddefinition" also
		// returns null.
		if ((queryPredicatesByName == null) || (queryPredicatesByName.isEmpty())) {
			return completeQualification;
		}

		List<Qualification> qualifications = new ArrayList<Qualification>();
		for (QueryPredicate dataPageQueryParameter : queryPredicatesByName.values()) {
			Qualification qualification = buildOneRelationalQualification(
					dataPageQueryParameter, fields, queryNameToIds);
			if (qualification != null) {
				qualifications.add(qualification);
			}
		}

		// A single test is returned as is; with more, the chain nests to the left, so tests a, b,
		// c become ((a AND b) AND c).
		if (qualifications.size() == 1) {
			completeQualification = qualifications.get(0);
			return completeQualification;
		}

		completeQualification = new BinaryLogicalQualificationImpl(
				qualifications.get(0),
				BinaryLogicalQualification.OPERATOR.And, qualifications.get(1));
		for (int i = 2; i < qualifications.size(); i++) {
			Qualification rightQualification = qualifications.get(i);
			completeQualification = new BinaryLogicalQualificationImpl(
					completeQualification,
					BinaryLogicalQualification.OPERATOR.And, rightQualification);
		}

		return completeQualification;
	}

	/**
	 * Resolves the predicate's left operand to a field ID and builds a test against its right
	 * operand; every predicate becomes an Equal test, whatever its content.
	 */
	private Qualification buildOneRelationalQualification(
			QueryPredicate dataPageQueryParameter, List<Field> fields,
			Map<String, Integer> queryNameToIds) {

		String queryParameterLeftOperand = dataPageQueryParameter.getLeftOperand();

		Integer queryFieldId = null;
		// With a name map the left operand must be a known property name; without one it must be
		// the numeric field ID itself, so "8" gives field 8. Either failure raises
		// RxFrameworkException 12005 carrying the operand text.
		if (queryNameToIds != null) {
			queryFieldId = queryNameToIds.get(queryParameterLeftOperand);
			if (queryFieldId == null) {
				throw new RxFrameworkException(
						12005,
						queryParameterLeftOperand);
			}
		} else {
			try {
				queryFieldId = Integer.parseInt(queryParameterLeftOperand);
			} catch (NumberFormatException e) {
				throw new RxFrameworkException(
						12005,
						queryParameterLeftOperand);
			}
		}

		Qualification qualification = null;

		if (queryFieldId != null) {
			QueryFieldLocator queryFieldLocator = new QueryFieldLocatorImpl(
					queryFieldId);
			ArithmeticOrRelationalOperand leftOperand = new FieldOperand(
					queryFieldLocator);

			// fields supplies the data type used to build the right-hand value; the left operand's
			// field ID selects which field's type applies.
			ArithmeticOrRelationalOperand rightOperand = getRightOperand(queryFieldLocator, fields,
					dataPageQueryParameter.getRightOperand());
			RelationalQualification.OPERATOR operator = RelationalQualification.OPERATOR.Equal;

			qualification = new RelationalQualificationImpl(leftOperand, operator, rightOperand);
		}
		return qualification;
	}

	/**
	 * Builds a Qualification from the queryExpression query predicate
	 */
	protected  Qualification buildQualificationUsingQueryExpression(ExpressionService expressionService,
			String recordDefinitionName, 
			Map<String, QueryPredicate> queryPredicatesByName){
		QueryPredicate queryExpressionPredicate = queryPredicatesByName.get(QUERY_EXPRESSION);
		Qualification queryExpressionQualification = null;
		// The expression text is parsed with the record definition name as both the first and last
		// context argument, and the parsed result is cast to Qualification.
		if(queryExpressionPredicate != null){
			ExpressionContext context = new ExpressionContext(recordDefinitionName, null, recordDefinitionName);
			queryExpressionQualification = (Qualification) expressionService.parseConditionExpression(context, queryExpressionPredicate.getRightOperand());
		}
		// The entry is removed whether or not it was present, so later per-field processing of the
		// same map never sees it. The map must therefore be non-null and mutable.
		queryPredicatesByName.remove(QUERY_EXPRESSION);
		return queryExpressionQualification;
	 }
		

	/**
	 * this method returns a ValueOperand for the right operand of the query, typed after the field specified in the left operand when known.
	 * @param fieldLocator - field specified for the left operand
	 * @param fields - list of Field objects
	 * @param rightOperandValue
	 * @return ValueOperand
	 */
	private ArithmeticOrRelationalOperand getRightOperand(
			QueryFieldLocator fieldLocator, List<Field> fields, String rightOperandValue) {
		if(fields == null)
		{   
			// No field metadata available, so the value is used without a data type.
			return new ValueOperand(new ValueImpl(rightOperandValue)); 
		}
		ArithmeticOrRelationalOperand rightOperand = null;
		// Non-keywords take the data type of the field whose ID matches the left operand; the scan
		// is linear and stops at the first match.
		if(!isKeyword(rightOperandValue)){
			Field queriedField = null;
			for(Field field : fields){
				if(fieldLocator.getFieldId() == field.getId()){
					//fieldLocator.getFieldId() is the field ID of the field specified in the left operand  
					queriedField = field;
					break;
				}
			}
			// A field ID absent from fields leaves queriedField null, which the overload turns
			// into a value built from the string alone.
			rightOperand = getRightOperand(rightOperandValue, queriedField);
		}else{
			/* this condition is reached when the right operand is a keyword such as $USER$ or $NULL$;
			 * no data type is specified for it.
			 */
			Keyword keyword = Keyword.toKeyword(rightOperandValue);
			rightOperand = new ValueOperand(new ValueImpl(keyword));
		}
		return rightOperand;
	}


	/**
	 * this method returns a ValueOperand with the specified right operand, using the data type
	 * of the queried field when it is known
	 * @param rightOperandValue - right operand value specified for the query
	 * @param queriedField - field specified in the left operand, may be null
	 * @return The right operand for the query.  
	 */
	private ArithmeticOrRelationalOperand getRightOperand(String rightOperandValue, Field queriedField) {
		// With a data type, the ValueImpl is built from the string plus that type; with no field
		// or no type, it is built from the string alone.
		DataType queriedFieldDataType = null;
		if(queriedField != null){
			queriedFieldDataType = queriedField.getDataType();
		}
		ArithmeticOrRelationalOperand rightOperand;
		if (queriedFieldDataType != null) {
			rightOperand = new ValueOperand(new ValueImpl(rightOperandValue, queriedFieldDataType));
		} else {
			rightOperand = new ValueOperand(new ValueImpl(rightOperandValue));
		}
		return rightOperand;
	}

	/**
	 * Null and empty strings are never keywords; anything else counts when Keyword.toKeyword
	 * yields a non-null result.
	 */
	private boolean isKeyword(String value) {
		// Check if the value is a keyword such as $USER$ or $NULL$
		if(value != null && !value.isEmpty() && Keyword.toKeyword(value) != null 
				)
		{   
			return true;
		}	
		return false;
	}

	/**
	 * Converting the RX style property names in the sortBy to the corresponding field ids of the main
	 * form of the associated definition name.
	 * @param sortBy sortBy request argument
	 * @param propNameToId
	 * @return
	 */

	protected List<SortInfo> convertToSortInfo(final List<SortByValue> sortBy,
			final Map<String, Integer> propNameToId) {
		// Keeps request order, producing one SortInfo per entry; a null sortBy gives an empty
		// list.
		List<SortInfo> sortInfoValues = new ArrayList<SortInfo>();
		if (sortBy == null) {
			return sortInfoValues;
		}
		for (SortByValue sortByValue : sortBy) {
			SortInfo sortInfoInstance = new SortInfoImpl();
			String propertyName = sortByValue.getPropertyName();
			Integer fieldId;
			// With a name map, an unknown property raises RxFrameworkException 12006. Without one,
			// the name must already be numeric, or Integer.parseInt throws NumberFormatException.
			// validateSortBy rewrites "weight" to a numeric ID beforehand, so it can pass here.
			if (propNameToId != null) {
				fieldId = propNameToId.get(propertyName);
				if (fieldId == null) {
					throw new RxFrameworkException(
							12006, propertyName);
				}
			} else {
				fieldId = Integer.parseInt(propertyName);
			}
			sortInfoInstance.setFieldId(fieldId);
			if (sortByValue.getIsAscending()) {
				sortInfoInstance.setSortOrder(SortInfo.SortOrder.ASCENDING);
			} else {
				sortInfoInstance.setSortOrder(SortInfo.SortOrder.DESCENDING);
			}
			sortInfoValues.add(sortInfoInstance);
		}
		return sortInfoValues;
	}

	/**
	 * Keeps only all-digit strings and "weight" in any case, mapped to the reserved weight field.
	 * Other names are dropped silently, so ["7", "name", "Weight"] gives [7, weight ID], and null
	 * gives an empty list. A digit string too large for int, such as "99999999999", passes
	 * isDigits but makes Integer.valueOf throw NumberFormatException.
	 */
	protected List<Integer> convertToFieldId(List<String> propertySelections) {
		List<Integer> fieldIds = new ArrayList<Integer>();
		if (propertySelections == null) {
			return fieldIds;
		}
		for (String property : propertySelections) {
			if (NumberUtils.isDigits(property)) {
				Integer fieldId = Integer.valueOf(property);
				fieldIds.add(fieldId);
			} else if ("weight".equalsIgnoreCase(property)) {
				// if weight is specified for selection add it to field IDs.
				fieldIds.add(Integer.valueOf(ReservedFieldId.WEIGHT.id()));
			}

		}
		return fieldIds;
	}

	/**
	 * Get form from form service
	 * @param formName
	 * @return Form The requested form.
	 */
	protected Form getForm(String formName) throws ARException {
		// Requests every form part except the VUI list; the name is made absolute before lookup,
		// and null is passed as the last argument.
		FormGetCriteria formGetCriteria = new FormGetCriteria();
		formGetCriteria.setAllParameters();
		formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.VUI_LIST, false);
		return arFormService.getForm(ContextUtils.getContext(), RecordDefinition.buildAbsoluteName(formName),formGetCriteria,null);
	}

	/**
	 * Get form from form service
	 * @param formName 
	 * @param getCriteria 
	 * @return Form The requested form.
	 */
	protected Form getForm(String formName, FormGetCriteria getCriteria) throws ARException {
		// Same lookup as the overload above, but with criteria from the caller for when a
		// different set of form parts is needed.
		return arFormService.getForm(ContextUtils.getContext(), RecordDefinition.buildAbsoluteName(formName),getCriteria,null);
	}

	/**
	 * Create a FieldOperand with a QueryFieldLocator with a query source named query locator.
	 * @param formName - Name of form.
	 * @param fieldId - Field ID of the field.
	 * @return FieldOperand The requested field on the form.
	 */
	protected FieldOperand buildFieldOperand(String formName, int fieldId) {

		// Binding the field to a named query source lets join conditions and selections tell apart
		// the same field ID on different forms, such as RECORD_ID on both the object form and Tag.
		QuerySourceLocator querySourceLocator = new QuerySourceNamedQueryLocator(formName);
		QueryFieldLocator fieldLocator = new QueryFieldLocatorImpl(fieldId, querySourceLocator);

		return new FieldOperand(fieldLocator);
	}

	/**
	 * Does a form Service GetFormIds on multiple formNames.
	 * @param recordDefinitions
	 * @param logger
	 * @return
	 */
	protected List<Integer> getRecordDefinitionIds(List<String> recordDefinitions,
			Logger logger) {
		// A lookup failure is logged at debug level through the caller's logger and returned as an
		// empty list, so callers cannot tell an error from no matches.
		List<Integer> recordDefinitionIDs = new ArrayList<Integer>();
		try {
			recordDefinitionIDs = arFormService.getFormIds(ContextUtils.getContext(),
					recordDefinitions);
		} catch (ARException e) {
			logger.debug(e.getMessage(), e);
			recordDefinitionIDs = new ArrayList<Integer>();
		}

		return recordDefinitionIDs;
	}

	/**
	 * As part of the getSelectedFieldIds call,
	 * specified property names and propertyIdMap is identified
	 * and used to get the FieldIds
	 * @param selectedProperties
	 * @param propertyIdMap
	 * @return List<Integer>
	 */

	protected List<Integer> getSelectedFieldIds (List<String> selectedProperties,
			Map<String, Integer> propertyIdMap) {
		// Copies the map so the caller's map is untouched, then keeps only the selected names;
		// names absent from the map are dropped. The result follows HashMap order, not selection
		// order: selecting [b, a] from {a=1, b=2, c=3} yields 1 and 2 in any order.
		Map<String, Integer> selectedPropertyIdMap = new HashMap<String, Integer>();
		selectedPropertyIdMap.putAll(propertyIdMap);
		selectedPropertyIdMap.keySet().retainAll(selectedProperties);

		return new ArrayList<Integer>(selectedPropertyIdMap.values());
	}
	
	/**
	 * Collects the declared fields of a class and of its super classes
	 * 
	 * @param fields
	 *            list the fields are added to
	 * @param type
	 *            class from which fields need to be found
	 */
	
	private static void getAllClassFields(List<java.lang.reflect.Field> fields, Class<?> type) {
		// getDeclaredFields includes private and static fields; recursion ends at Object, whose
		// superclass is null, so subclass fields come before inherited ones.
		fields.addAll(Arrays.asList(type.getDeclaredFields()));

		if (type.getSuperclass() != null) {
			getAllClassFields(fields, type.getSuperclass());
		}
	}

	/**
	 * Returns the list of all property names of a class and its super classes
	 */
	public static List<String> getClassProperties(Class<?> startClass){
		 // Names follow the subclass-first order of getAllClassFields; a name declared in both a
		 // class and one of its superclasses appears twice.
		 List<java.lang.reflect.Field> classFields = new ArrayList<java.lang.reflect.Field>();
		 getAllClassFields(classFields, startClass);
		 
		 List<String> properties = new ArrayList<String>();
		 for(java.lang.reflect.Field field :classFields){
			 properties.add(field.getName());
		 }
		 
		 return properties;
	 }
	
	/**
	 * Returns the property corresponding to the current class and its super classes
	 * 
	 * @param clazz
	 *            class for which property required
	 * @param propertyName
	 *            property required
	 * @return the class field with the property name
	 */
	private static java.lang.reflect.Field getClassField(Class<?> clazz, String propertyName) {
		java.lang.reflect.Field classField = null;

		try {
			// A miss is logged at debug level and the search moves to the superclass, so the
			// nearest declaration wins and null means no class in the chain declares the name. A
			// SecurityException instead raises RxFrameworkException 8790.
			classField = clazz.getDeclaredField(propertyName);
		} catch (NoSuchFieldException e) {
			String messasge = String.format("%s#%s", clazz.toString(), propertyName);
			LOGGER.debug(messasge, e);
		} catch (SecurityException e) {
			throw new RxFrameworkException(8790, e);
		}
		if (classField == null) {
			if (clazz.getSuperclass() != null) {
				classField = getClassField(clazz.getSuperclass(), propertyName);
			}
		}

		return classField;
	}

	/**
	 * Checks if the fields for the specified property names are of primitive type. 
	 * 
	 * @param clazz
	 *            class for which properties are to be checked
	 * @param propertySelections
	 *            properties for which the check has to be done
	 * @return true if all the fields are of primitive data type, String or Date else false
	 */
	public static boolean areAllPrimitiveProperties(Class<?> clazz, List<String> propertySelections) {

		// An empty or null selection counts as not all primitive, so callers get false rather than
		// a vacuous true.
		if (propertySelections == null || propertySelections.size() == 0) {
			return false;
		}

		for (String property : propertySelections) {
			java.lang.reflect.Field classField = getClassField(clazz, property);
			// An unknown property name ends the check with false.
			if (classField == null) {
				return false;
			}

			Class<?> classFieldType = classField.getType();
			// Accepted types are primitives, their wrappers, String and java.util.Date; for
			// example an int, Integer or String field passes, while a List field returns false.
			if (!(ClassUtils.isPrimitiveOrWrapper(classFieldType))
					&& !(classFieldType.equals(String.class)) && !(classFieldType.equals(Date.class))) {
				return false;
			}
		}

		return true;
	}


	/**
	 * Validate whether the property selected during query is supported or not for
	 * a particular definition GET call
	 * @param propertySelections
	 * @param allProperties
	 * @return
	 */
	public static List<String> validatePropertySelection (List<String> propertySelections,Collection<String> allProperties) {
		// A null or empty selection returns null rather than an empty list.
		if((propertySelections == null) || (propertySelections.size() == 0))
		{
			return null;
		}
		// Works on a copy, so the returned list is the caller's selection unchanged. For example,
		// selecting [id, foo, customizationPerspective] against properties [id] leaves [foo],
		// which is thrown as RxFrameworkException 935 with the text "[foo]".
		List<String> invalidProperties  = new ArrayList<String>(propertySelections);
		invalidProperties.removeAll(allProperties);
		invalidProperties.remove(CUSTOMIZATION_PERSPECTIVE);
		invalidProperties.remove(EXTERNAL_DATA_SOURCE_TYPE);
		if(invalidProperties.size() > 0){
			throw new RxFrameworkException(935, invalidProperties.toString());
		}
		return propertySelections;
	}

	protected QueryResultSet getTaggedEntries(
			Qualification completeQualification,List<ArithmeticOrRelationalOperand> selectionList,
			Collection<Integer> selectedFieldIds,
			String formName, List<SortInfo> sortInfos, Collection<String> haveTags,
			Collection<String> notHaveTags, Integer startIndex, 
			Integer pageSize, Value numMatches) throws ARException {
		// Builds a query on formName filtered by the given qualification and by tag subqueries,
		// then pages it through the entry service; numMatches is handed straight to that service.
		TopQuery topQuery = buildTopQuery(sortInfos,
				completeQualification, selectionList, 
				JoinQuerySource.JoinType.INNER, 
				haveTags, notHaveTags,
				selectedFieldIds, formName);
		QueryResultSet queryResultSet = arEntryService.getEntriesFromMultipleForms(
				ContextUtils.getContext(), topQuery, startIndex, pageSize, false, numMatches);
		return queryResultSet;
	}

	protected void tag(String objectId, TagObjectType objectType, List<String> tagsToAdd)
			throws ARException {
		// A null object ID or an empty tag list makes this a no-op. Names are resolved to tag IDs
		// first, creating missing tags, because mappings store tag IDs rather than names.
		if(tagsToAdd == null || tagsToAdd.size() == 0 || objectId == null){
			return;
		}

		Collection<String> tagIds = queryAndCreateTags(tagsToAdd);
		createTagMapping(objectId, objectType, tagIds);
	}

	/**
	 * Create a mapping between the Tags and objects.
	 * @param objectId
	 * @param objectType
	 * @param tagIds
	 * @throws ARException
	 */
	private void createTagMapping(String objectId, TagObjectType objectType,
			Collection<String> tagIds) throws ARException {

		/*
		 * The query is subject to race conditions, and can result in
		 * duplicate mappings.
		 */
		for (String tagId : tagIds) {
			// Make a query on the tagId and objectId to see the mapping exists or not
			Qualification qual = buildTagMappingCombinedQualification(tagId, objectId, objectType);
			// Only the tag ID field is fetched, since this is an existence check; a mapping is
			// created only when none already matches this object ID, object type and tag ID.
			List<Entry> entries = arEntryService.getEntries(ContextUtils.getContext(),
					TAG_MAPPING_FORM_NAME,qual,
					Arrays.asList(new Integer[] { ReservedFieldId.TAG_ID.id() }),
					null, 0, Integer.MAX_VALUE, true, null);
			if (entries.isEmpty()) {
				Entry mappingEntry = buildTagMappingEntry(objectId, objectType, tagId);
				// Creation runs in the filter executor context, which reuses a workflow context
				// already on the thread when there is one.
				WorkflowExecutorContext filterExecContext = createFilterExecutorContext();       
				arEntryService.createEntry(filterExecContext, mappingEntry);
			}
		}
	}

	/**
	 * Builds a mapping entry between tag and an object.
	 * @param objectId
	 * @param objectType
	 * @param tagId
	 * @return
	 */
	private Entry buildTagMappingEntry(String objectId, TagObjectType objectType, String tagId) {
		// The mapping entry carries the object ID, the object type value, the tag ID, a fixed
		// short description "tags" and the bundle scope read from the thread-local
		// "default-bundle-scope" value.
		Map<FieldLocator,Value> fieldValues = new HashMap<FieldLocator,Value>();

		FieldLocator fieldLocator = new FieldLocatorImpl(TAG_MAPPING_FORM_NAME, ReservedFieldId.TAG_MAPPING_OBJECT_ID.id());
		Value value = new ValueImpl(objectId);
		fieldValues.put(fieldLocator, value);

		fieldLocator = new FieldLocatorImpl(TAG_MAPPING_FORM_NAME, ReservedFieldId.TAG_MAPPING_OBJECT_TYPE.id());
		value = new ValueImpl(objectType.value());
		fieldValues.put(fieldLocator, value);				

		fieldLocator = new FieldLocatorImpl(TAG_MAPPING_FORM_NAME, ReservedFieldId.TAG_MAPPING_TAG_ID.id());
		value = new ValueImpl(tagId);
		fieldValues.put(fieldLocator, value);
		
		fieldLocator = new FieldLocatorImpl(TAG_MAPPING_FORM_NAME, CoreField.SHORT_DESCRIPTION.id());
		value = new ValueImpl("tags");
		fieldValues.put(fieldLocator, value);
		
		fieldLocator = new FieldLocatorImpl(TAG_MAPPING_FORM_NAME, ReservedFieldId.BUNDLE_SCOPE.id());
		value = new ValueImpl((String)ThreadLocalContext.getValue("default-bundle-scope"));
		fieldValues.put(fieldLocator, value);

		Entry entry = new EntryImpl(TAG_MAPPING_FORM_NAME, fieldValues);
		return entry;
	}

	/**
	 * Query for the tag IDs and create new tags.
	 * @param tagsToAdd
	 * @return
	 * @throws ARException 
	 */
	private Collection<String> queryAndCreateTags(List<String> tagsToAdd) throws ARException {
		List<String> tagIds = new ArrayList<String>(); 

		// One In query over all names finds the existing tags in a single call.
		Qualification qual = buildTagsQualification(tagsToAdd, RelationalQualification.OPERATOR.In);
		List<Entry> entries = arEntryService.getEntries(ContextUtils.getContext(), TAG_FORM_NAME, 
				qual, 
				Arrays.asList(new Integer[] { ReservedFieldId.TAG_ID.id(), ReservedFieldId.TAG_NAME.id() }), 
				null, 0, Integer.MAX_VALUE, true, null);

		List<String> tagsToKeep = new ArrayList<String>();
		
		// ID and name are read together, so that names which already exist can be left out of
		// creation.
		for (Entry tagEntry: entries) {
			tagIds.add(tagEntry.get(ReservedFieldId.TAG_ID.id()).getStringValue());
			tagsToKeep.add(tagEntry.get(ReservedFieldId.TAG_NAME.id()).getStringValue());
		}

		// Names not found are created. For example, adding [red, blue] when only red exists
		// returns red's ID followed by the new ID for blue. The name comparison uses
		// String.equals.
		List<String> tagsToCreate = new ArrayList<String>(tagsToAdd);
		tagsToCreate.removeAll(tagsToKeep);

		if (tagsToCreate.size() > 0) {
			tagIds.addAll(createTags(tagsToCreate));
		}
		return tagIds;
	}

	/**
	 * Creates new tags.
	 * @param tagsToCreate
	 * @return
	 * @throws ARException
	 */
	private Collection<String> createTags(List<String> tagsToCreate) throws ARException {
		List<String> tagIds = new ArrayList<String>();

		for (String tagName : tagsToCreate) {

			Map<FieldLocator,Value> fieldValues = new HashMap<FieldLocator,Value>();
			FieldLocator fieldLocator = new FieldLocatorImpl(TAG_FORM_NAME, ReservedFieldId.TAG_NAME.id());
			Value value = new ValueImpl(tagName);
			fieldValues.put(fieldLocator, value);

			fieldLocator = new FieldLocatorImpl(TAG_FORM_NAME, ReservedFieldId.BUNDLE_SCOPE.id());
			value = new ValueImpl((String)ThreadLocalContext.getValue("default-bundle-scope"));
			fieldValues.put(fieldLocator, value);

			Entry tagEntry = new EntryImpl(TAG_FORM_NAME, fieldValues);
			WorkflowExecutorContext filterExecContext = createFilterExecutorContext();       
			arEntryService.createEntry(filterExecContext, tagEntry);

			// Each tag becomes its own entry; its ID is read back from the same entry object that
			// was passed to createEntry.
			tagIds.add(tagEntry.get(ReservedFieldId.TAG_ID.id()).getStringValue());	
		}
		return tagIds;
	}

	/**
	 * Removes a mapping entry from the Tag-Mapping form.
	 * @param objectId
	 * @param tagsToRemove
	 * @throws ARException
	 */
	protected void untag(String objectId, List<String> tagsToRemove) throws ARException {
		// Names are first resolved to tag IDs on the Tag form. Mappings whose object ID matches
		// and whose tag ID is any of those IDs are then deleted, whatever their object type.
		if(tagsToRemove == null || tagsToRemove.size() == 0 || objectId == null){
			return;
		}

		Qualification qualToUntag = buildTagsQualification(tagsToRemove, RelationalQualification.OPERATOR.In);
		List<Entry> entries = arEntryService.getEntries(ContextUtils.getContext(), TAG_FORM_NAME, 
				qualToUntag, 
				Arrays.asList(new Integer[] { ReservedFieldId.TAG_ID.id() }), 
				null, 0, Integer.MAX_VALUE, true, null);

		List<String> tagIdsToRemove = new ArrayList<String>();
		for (Entry tagEntry: entries) {
			tagIdsToRemove.add(tagEntry.get(ReservedFieldId.TAG_ID.id()).getStringValue());
		}

		Qualification tagMappingQual = buildTagMappingQualification(tagIdsToRemove, objectId);

		WorkflowExecutorContext filterExecContext = createFilterExecutorContext();       
		arEntryService.deleteEntries(filterExecContext, TAG_MAPPING_FORM_NAME, tagMappingQual, 0);
	}

	protected void untag(String objectId, TagObjectType objectType) throws ARException {
		if(objectId == null){
			return;
		}

		// Removes every mapping of this object and object type, whatever the tag.
		Qualification tagMappingQual = buildTagMappingQualification(objectId, objectType);
		WorkflowExecutorContext filterExecContext = createFilterExecutorContext();       
		arEntryService.deleteEntries(filterExecContext, TAG_MAPPING_FORM_NAME, tagMappingQual, 0);
	}


	/**
	 * Builds a tags qualification.
	 * @param tags
	 * @param operator
	 * @return
	 */
	private Qualification buildTagsQualification(Collection<String> tags, RelationalQualification.OPERATOR operator) {
		// The left operand is the tag name on the Tag named source and the right operand is the
		// whole list, so with In a tag matches any listed name.
		FieldOperand leftOperand = buildFieldOperand(TAG_FORM_NAME, ReservedFieldId.TAG_NAME.id());

		List<Value> values = new ArrayList<Value>();
		for (String tag : tags) {
			values.add(new ValueImpl(tag));
		}
		ValueListOperand rightOperand = new ValueListOperand(values);

		return new RelationalQualificationImpl(leftOperand, operator, rightOperand);
	}

	/**
	 * Builds Tag-Mapping Qualification.
	 * @param objectId
	 * @param tagType
	 * @return
	 */
	private Qualification buildTagMappingQualification(String objectId, TagObjectType tagType) {
		// These operands carry no query source, so they refer to fields of the single form the
		// qualification runs against, which here is TagMapping.
		FieldOperand leftOperand = new FieldOperand(ReservedFieldId.TAG_MAPPING_OBJECT_ID.id());
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(objectId));
		Qualification objectIdQual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
		
		FieldOperand leftTagTypeOperand = new FieldOperand(ReservedFieldId.TAG_MAPPING_OBJECT_TYPE.id());
		ValueOperand rightTagTypeOperand = new ValueOperand(new ValueImpl(tagType.value()));
		Qualification objectTypeQual = new RelationalQualificationImpl(leftTagTypeOperand, RelationalQualification.OPERATOR.Equal, rightTagTypeOperand);
		
		// Create the combined Qualification for objectID and objectType
		BinaryLogicalQualification combinedQual = new BinaryLogicalQualificationImpl();
		combinedQual.setOperator(BinaryLogicalQualification.OPERATOR.And);
		combinedQual.setLeftOperand(objectIdQual);
		combinedQual.setRightOperand(objectTypeQual);

		return combinedQual;
	}
	
	private Qualification buildTagMappingCombinedQualification(String tagID, String objectId, TagObjectType tagType) {
		// Matches one exact mapping, as (object ID AND object type) AND tag ID; createTagMapping
		// uses it as its existence test.
		FieldOperand leftOperand = new FieldOperand(ReservedFieldId.TAG_MAPPING_TAG_ID.id());
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(tagID));
		Qualification tagIdqual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
		
		// Combine the objectID and objectType qualification with the tag ID qualification
		BinaryLogicalQualification combinedQual = new BinaryLogicalQualificationImpl();
		combinedQual.setOperator(BinaryLogicalQualification.OPERATOR.And);
		combinedQual.setLeftOperand(buildTagMappingQualification(objectId, tagType));
		combinedQual.setRightOperand(tagIdqual);
		return combinedQual;
	}

	/**
	 * Build Tag-Mapping Qualification
	 * @param tagIds
	 * @param objectId
	 * @return
	 */
	private Qualification buildTagMappingQualification(List<String> tagIds, String objectId) {
		// Built as object ID Equal AND tag ID In list, so only mappings from this object to those
		// tag IDs match.
		FieldOperand leftOperand = new FieldOperand(ReservedFieldId.TAG_MAPPING_TAG_ID.id());
		List<Value> values = new ArrayList<Value>();
		for (String tag : tagIds) {
			values.add(new ValueImpl(tag));
		}
		ValueListOperand rightOperand = new ValueListOperand(values);
		Qualification tagIdQual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.In, rightOperand);

		FieldOperand objectIdLeftOperand = new FieldOperand(ReservedFieldId.TAG_MAPPING_OBJECT_ID.id());
		ValueOperand objectIdRightOperand = new ValueOperand(new ValueImpl(objectId));
		Qualification objectIdQual = new RelationalQualificationImpl(objectIdLeftOperand, RelationalQualification.OPERATOR.Equal, objectIdRightOperand);

		// And tagIdQual and objectIdQual
		BinaryLogicalQualificationImpl andQual = new BinaryLogicalQualificationImpl(objectIdQual, BinaryLogicalQualification.OPERATOR.And, tagIdQual);

		return andQual;
	}

	/**
	 * Builds a Query for tags
	 * @param sortInfos
	 * @param qualification
	 * @param joinType
	 * @param haveTags
	 * @param notHaveTags
	 * @return
	 * @throws ARException 
	 */
	private TopQuery buildTopQuery(List<SortInfo> sortInfos, Qualification qualification,
			List<ArithmeticOrRelationalOperand> selectionList, JoinQuerySource.JoinType joinType, Collection<String> haveTags,
			Collection<String> notHaveTags, Collection<Integer> selectedFieldIds,
			String formName) throws ARException {
		//Main Form Source
		Form objectForm = getForm(formName);
		// The main form is the only top-level source; tag conditions enter as subqueries on its
		// record ID rather than as joins, so tag filtering adds no joined rows to the result.
		FormQuerySource objectQuerySource = new FormQuerySource(objectForm);

		Qualification completeQualification = qualification;

		FieldOperand leftOperand = new FieldOperand(ReservedFieldId.RECORD_ID.id());

		//Subquery for 'AND' tags
		if(haveTags != null && haveTags.size() > 0){
			// Keeps records whose ID is in the subquery of records mapped to any of haveTags, so
			// haveTags [a, b] keeps a record tagged only b. With no incoming qualification this
			// test stands alone; otherwise it is ANDed on.
			Qualification inTagsQual = buildTagsQualification(haveTags, RelationalQualification.OPERATOR.In);
			ValueSetQueryOperand inQueryOperand = buildSubQueryWithTags(inTagsQual, formName);
			Qualification inQual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.In, inQueryOperand);
			if(qualification == null && inQual != null){
				completeQualification = inQual;
			}
			else{
				completeQualification = new BinaryLogicalQualificationImpl(qualification, BinaryLogicalQualification.OPERATOR.And, inQual);
			}
		}

		//Subquery for 'Not' tags
		if(notHaveTags != null && notHaveTags.size() > 0){
			// Drops records mapped to any of notHaveTags through a NotIn test on the same subquery
			// shape, ANDed onto whatever qualification has been built so far.
			Qualification notInTagsQual = buildTagsQualification(notHaveTags, RelationalQualification.OPERATOR.In);
			ValueSetQueryOperand notInQueryOperand = buildSubQueryWithTags(notInTagsQual, formName);
			Qualification notInQual= new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.NotIn, notInQueryOperand);
			completeQualification = new BinaryLogicalQualificationImpl(completeQualification, BinaryLogicalQualification.OPERATOR.And, notInQual);
		}

		// Selected field IDs carry no source locator, since the main form is the only source;
		// selectionList is set on the query separately.
		List<QueryFieldLocator> fields = new ArrayList<QueryFieldLocator>();
		for (Integer fieldId : selectedFieldIds) {
			fields.add(new QueryFieldLocatorImpl(fieldId));
		}

		List<QuerySource> sources = new ArrayList<QuerySource>();
		sources.add(objectQuerySource);

		TopQuery topQuery = new TopQuery(sources, fields, completeQualification, sortInfos);
		topQuery.setSelectionList(selectionList);

		return topQuery;
	}

	/**
	 * Builds a sub query for tags
	 * @param qualification
	 * @param formName
	 * @return
	 * @throws ARException 
	 */
	private ValueSetQueryOperand buildSubQueryWithTags(Qualification qualification, String formName) throws ARException {
		// Fetches all three forms on every call, so a query with both tag lists loads them twice.
		List<QueryFieldLocator> fields = new ArrayList<QueryFieldLocator>();

		Form objectForm = getForm(formName);
		Form tagForm = getForm(TAG_FORM_NAME);
		Form tagMappingForm = getForm(TAG_MAPPING_FORM_NAME);

		FormQuerySource objectQuerySource = new FormQuerySource(objectForm);
		FormQuerySource tagQuerySource = new FormQuerySource(tagForm);
		FormQuerySource tagMappingQuerySource = new FormQuerySource(tagMappingForm);


		//create "Join" Qualification

		FieldOperand leftOperand = buildFieldOperand(formName, ReservedFieldId.RECORD_ID.id());
		FieldOperand rightOperand = buildFieldOperand(TAG_MAPPING_FORM_NAME, ReservedFieldId.TAG_MAPPING_OBJECT_ID.id());

		Qualification guidQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

		FieldOperand leftTagIdOperand = buildFieldOperand(TAG_FORM_NAME, ReservedFieldId.TAG_ID.id());
		FieldOperand rightTagIdOperand = buildFieldOperand(TAG_MAPPING_FORM_NAME, ReservedFieldId.TAG_MAPPING_TAG_ID.id());

		Qualification tagIdQual = new RelationalQualificationImpl(leftTagIdOperand, RelationalQualification.OPERATOR.Equal, rightTagIdOperand);

		// Joins the object form to TagMapping on record ID equals mapped object ID, then joins
		// that result to Tag on tag ID equals mapped tag ID. The given qualification then filters
		// by tag name, and only the object's record ID is selected.
		QuerySource objectIdQuerySource = new JoinQuerySource(objectQuerySource, tagMappingQuerySource, JoinQuerySource.JoinType.INNER, guidQualification);
		QuerySource tagIdQuerySource= new JoinQuerySource(objectIdQuerySource, tagQuerySource, JoinQuerySource.JoinType.INNER, tagIdQual);

		List<QuerySource> sources = new ArrayList<QuerySource>();
		sources.add(tagIdQuerySource);
		fields.add(new QueryFieldLocatorImpl(ReservedFieldId.RECORD_ID.id()));

		ValueSetQueryOperand valueSetQueryOperand = new ValueSetQueryOperand(sources, fields, qualification);
		return valueSetQueryOperand;
	}


	/**
	 * Queries the tag mapping and tag forms for the objectId and objectType combination.
	 * @param objectID
	 * @param objectType
	 * @return
	 * @throws ARException 
	 */
	protected List<String> getTags(String objectID, TagObjectType objectType) throws ARException {

		// A null object ID returns null rather than an empty list; updateTags accepts either.
		if(objectID == null){
			return null;
		}

		TopQuery topQuery = buildTopQuery(objectID, objectType);

		QueryResultSet queryResultSet = arEntryService.getEntriesFromMultipleForms(
				ContextUtils.getContext(), topQuery, 0, 0, false, null);

		Set<String> tagsOriginal = new HashSet<String>();
		List<LinkedHashMap<QueryFieldLocator, Value>> resultsRows = queryResultSet.getResults();
		// Each row holds only the tag name column. Names go into a HashSet, so duplicates from
		// repeated mappings collapse and the returned order is unspecified.
		for (Map<QueryFieldLocator, Value> resultRow : resultsRows) {
			for (Map.Entry<QueryFieldLocator, Value> entry : resultRow.entrySet()) {
				tagsOriginal.add(entry.getValue().getStringValue());
			}
		}

		List<String> tags = new ArrayList<String>(tagsOriginal);

		return tags;
	}

	/**
	 * Selects tag names from Tag joined to TagMapping; the join ties each tag to its mappings and
	 * fixes the object type, and the where clause fixes the mapped object ID.
	 */
	private TopQuery buildTopQuery(String objectId, TagObjectType objectType) throws ARException {
		Qualification joinQualifier = buildGuidAndObjectTypeQualification(objectType);

		FieldOperand leftOperandForObjectId = buildFieldOperand(TAG_MAPPING_FORM_NAME, ReservedFieldId.TAG_MAPPING_OBJECT_ID.id());
		ValueOperand rightOperandObjectId = new ValueOperand(new ValueImpl(objectId));
		Qualification objectIdQual = new RelationalQualificationImpl(leftOperandForObjectId, RelationalQualification.OPERATOR.Equal, rightOperandObjectId);

		List<QuerySource> sources = buildTagSources(joinQualifier);
		List<QueryFieldLocator> queryFieldLocatorList = new ArrayList<QueryFieldLocator>();
		QuerySourceLocator querySourceLocator = new QuerySourceNamedQueryLocator(TAG_FORM_NAME);
		QueryFieldLocator fieldLocator = new QueryFieldLocatorImpl(ReservedFieldId.TAG_NAME.id(), querySourceLocator);
		queryFieldLocatorList.add(fieldLocator);
		return new TopQuery(sources, queryFieldLocatorList, objectIdQual, new ArrayList<SortInfo>());
	}

	/**
	 * Builds a QuerySource for TagMapping and Tag Forms. 
	 */
	private List<QuerySource> buildTagSources(Qualification joinQualifier) throws ARException {
		// Tag is the left side and TagMapping the right side of an inner join, so only tags that
		// have a matching mapping appear.
		QuerySource tagSource = new FormQuerySource(getForm(TAG_FORM_NAME));
		QuerySource tagMappingSource = new FormQuerySource(getForm(TAG_MAPPING_FORM_NAME));
		JoinQuerySource joinQuerySource = new JoinQuerySource(tagSource, tagMappingSource, JoinQuerySource.JoinType.INNER, joinQualifier);
		List<QuerySource> sources = new ArrayList<QuerySource>();
		sources.add(joinQuerySource);
		return sources;
	}

	/**
	 * Builds a Qualification for guid comparison and objectType comparison 
	 */
	private Qualification buildGuidAndObjectTypeQualification(
			TagObjectType objectType) {
		// Join condition: Tag record ID equals mapping tag ID, ANDed with mapping object type
		// equal to the type's value.
		FieldOperand leftOperandForGuid = buildFieldOperand(TAG_FORM_NAME, ReservedFieldId.RECORD_ID.id());
		FieldOperand rightOperandForGuid = buildFieldOperand(TAG_MAPPING_FORM_NAME, ReservedFieldId.TAG_MAPPING_TAG_ID.id());
		Qualification guidQual = new RelationalQualificationImpl(
				leftOperandForGuid, RelationalQualification.OPERATOR.Equal, rightOperandForGuid);

		FieldOperand leftOperandForObjectType = buildFieldOperand(TAG_MAPPING_FORM_NAME, ReservedFieldId.TAG_MAPPING_OBJECT_TYPE.id());
		ValueOperand rightOperandObjectType = new ValueOperand(new ValueImpl(objectType.value()));
		Qualification objectTypeQual = new RelationalQualificationImpl(leftOperandForObjectType, RelationalQualification.OPERATOR.Equal, rightOperandObjectType);

		Qualification joinQualifier = guidQual;
		// Extend the join qualifier to include the object type.
		joinQualifier = new BinaryLogicalQualificationImpl(joinQualifier, BinaryLogicalQualification.OPERATOR.And, objectTypeQual);
		return joinQualifier;
	}

	protected void updateTags(String objectID, TagObjectType objectType, List<String> newTagList) throws ARException {
		// Diffs the current tags against the new list: current [a, b] and new [b, c] give add [c]
		// and remove [a]. A null or empty new list removes all current tags. Additions run before
		// removals.
		List<String> currentObjectTags = this.getTags(objectID,objectType);
		List<String> tagsToRemove = new ArrayList<String>(currentObjectTags == null ? new ArrayList<String>() : currentObjectTags);
		if(newTagList != null && !newTagList.isEmpty()){
			tagsToRemove.removeAll(newTagList);
		}
		List<String> tagsToAdd = new ArrayList<String>(newTagList == null ? new ArrayList<String>() : newTagList);
		if(currentObjectTags != null ){
			tagsToAdd.removeAll(currentObjectTags);
		}
		this.tag(objectID,objectType,tagsToAdd);
		this.untag(objectID,tagsToRemove);
	}

	private TopQuery buildTopQuery(TagObjectType tagObjectType,
			Collection<String> tags) throws ARException {
		TopQuery topQuery = null;

		// Reuses the tag-mapping join condition as a where clause, because here the two forms are
		// listed as separate sources rather than as a JoinQuerySource. When tags are given, rows
		// are restricted to those tag names.
		Qualification qualification = buildGuidAndObjectTypeQualification(tagObjectType);

		// With no tags, every mapping of the object type matches.
		if (tags != null && !tags.isEmpty()){
			// Add the tag name condition to the guid and object type qualification
			qualification = new BinaryLogicalQualificationImpl(qualification, BinaryLogicalQualification.OPERATOR.And,
					buildTagsQualification(tags, RelationalQualification.OPERATOR.In));
		}

		List<QuerySource> querySources = new ArrayList<QuerySource>();
		querySources.add(new FormQuerySource(getForm(TAG_MAPPING_FORM_NAME)));
		querySources.add(new FormQuerySource(getForm(TAG_FORM_NAME)));

		// The single selected column is the mapped object ID, located on the TagMapping form by a
		// form locator.
		FieldOperand fieldoperand = new FieldOperand(ReservedFieldId.TAG_MAPPING_OBJECT_ID.id(), new QuerySourceFormLocator(TAG_MAPPING_FORM_NAME));
		topQuery = new TopQuery(querySources, qualification, Collections.singletonList((ArithmeticOrRelationalOperand)fieldoperand), null, null, null, 0);
		return topQuery;
	}

	/**
	 * Lists IDs of objects of this type that carry any of the tags, and paging applies to mapping
	 * rows. When objectNames is given, the caller's own list is narrowed with retainAll and
	 * returned, so [x, y, z] with tagged [y] becomes [y].
	 */
	protected List<String> getTaggedEntries(TagObjectType objectType, List<String> objectNames, List<String> tags, Integer startIndex, Integer pageSize) throws ARException {
		List<String> taggedObjects = new ArrayList<String>();

		TopQuery topQuery = buildTopQuery(objectType,tags);

		List<EntryValueList> entries = arEntryService.getListValuesFromMultiSchemaEntries(
				ContextUtils.getContext(), topQuery, startIndex, pageSize, false, true, null);

		if (entries != null && entries.size() > 0) {
			for (EntryValueList entryValue : entries) {
				// Takes the object ID from the first operand whose field ID is the mapped object
				// ID, skipping null values.
				for (FieldOperand field : entryValue.getFieldOperands()) {
					if (field.getFieldId() == ReservedFieldId.TAG_MAPPING_OBJECT_ID.id()) {
						Value value = entryValue.get(field);
						if (value!=null && value.getStringValue()!=null) {
							taggedObjects.add(value.getStringValue());
						}
						break;
					}
				}
			}			
		}

		// Null or empty objectNames means no narrowing, and the collected IDs are returned in row
		// order.
		if( objectNames == null || objectNames.size() == 0 ) {
			return taggedObjects;
		}

		objectNames.retainAll(taggedObjects);

		return objectNames;
	}

	/**
	 * Reusing the thread's current workflow context keeps tag writes inside any workflow already
	 * running on the thread; a new filter context is built from the request context only when none
	 * exists.
	 */
	protected WorkflowExecutorContext createFilterExecutorContext() {
		WorkflowExecutorContext workflowExecutorContextOnThreadLocal = ThreadLocalStorage
				.getWorkFlowExecutorContext();
		if (workflowExecutorContextOnThreadLocal != null) {
			return workflowExecutorContextOnThreadLocal;
		}
		return WorkflowExecutorFactory.getInstance().createFilterExecutorContext(
				ContextUtils.getContext());
	}

	protected int getDataPageCount(String formName, Qualification qualification)
			throws ARException {
		// Asks for a COUNT statistic and reads the first result as an int; the name is made
		// absolute with Definition rather than RecordDefinition.
		List<EntryStatisticsResult> entryStatistics = arEntryService
				.getEntryStatistics(ContextUtils.getContext(),
						Definition.buildAbsoluteName(formName), qualification, null,
						StatisticEnum.COUNT, null);
		Value totalSize = entryStatistics.get(0).getResult();
		return totalSize.getIntValue();
	}

	protected void suppressPaginationWarningMessage(
			DataPageQueryParameters dataPageQueryParameters) {
		// Only requests with a page size of zero or more are cleaned. Only messages of type 1 with
		// the listed numbers are dropped, and removal goes through the iterator, the supported way
		// to remove from a collection while looping over it.
		if (dataPageQueryParameters.getPageSize() >= 0) {
			// Suppress pagination warning messages 66 and 72.
			SortedSet<StatusInfo> sortedStatusInfo = ContextUtils.getContext().getMessages();
			Iterator<StatusInfo> sortedStatusInfoIterator = sortedStatusInfo.iterator();
			while (sortedStatusInfoIterator.hasNext()) {
				StatusInfo statusInfo = sortedStatusInfoIterator.next();
				if (statusInfo.getMessageType() == 1) {
					if (statusInfo.getMessageNum()==66 || statusInfo.getMessageNum()==72) {
						sortedStatusInfoIterator.remove();
					}
				}
			}
		}
	}

	protected List<Integer> validateAndGetPermittedFieldIds(String recordDefinitionName,
			List<String> propertySelections, List<String> notPermittedFieldIds) throws ARException {


		// The form is fetched without display properties and is used in validateFieldIds only for
		// its full-text-search flag and for diagnostics.
		Form form = arFormService.getFormWithoutArDisplayProperties(ContextUtils.getContext(),
				RecordDefinition.buildAbsoluteName(recordDefinitionName));

		// Names other than digits and weight are dropped here, but validateFieldIds rereads the
		// raw selections and rejects them.
		List<Integer> selectedFieldIds = convertToFieldId(propertySelections);
		List<Integer> permittedFieldIds = new ArrayList<Integer>(selectedFieldIds);

		List <Field> fields = findFields(recordDefinitionName, permittedFieldIds, true);

		// With an empty selection, every field that findFields returns is permitted; otherwise
		// each selected ID is checked against what came back.
		if(CollectionUtils.isEmpty(propertySelections)){
			permittedFieldIds = findFieldIdsFromFields(fields);
		}else{
			permittedFieldIds = validateFieldIds(selectedFieldIds, fields, form, propertySelections, notPermittedFieldIds);
		}
		return permittedFieldIds;
	}

	/**
	 * Validates in two stages. Any non-numeric selection is fatal: diagnostics are logged and
	 * RxFrameworkException 12045 is thrown, and only lowercase "weight" on a full-text-search form
	 * is excused. A numeric ID with no matching field is not fatal: it is reported as a context
	 * error message and in notPermittedFieldIds, and left out of the result.
	 */
	protected List<Integer> validateFieldIds(List<Integer> selectedfieldIds,
			List<Field> fields, Form form, List<String> propertySelections, List<String> notPermittedFieldIds) {
		List<Integer> permittedFieldIds = new ArrayList<Integer>();
		List<Integer> fieldIdsOfSelectedFields = new ArrayList<Integer>();
		List<String> invalidFieldIdList = new ArrayList<String>(); 
		List<String> nonNumericProperties= propertySelections.stream()
				.filter(property -> !StringUtils.isNumeric(property))
				.collect(Collectors.toList());
		invalidFieldIdList.addAll(nonNumericProperties);
		// On such a form, addWeightField appends a synthetic field carrying only the weight ID, so
		// the second stage accepts that ID.
		if(form != null && form.isFTSEnabled()){
			addWeightField(selectedfieldIds, fields);
			invalidFieldIdList.remove("weight");
		}
		String invalidPropertyListString = String.join(",", invalidFieldIdList);
		if(StringUtils.isNotBlank(invalidPropertyListString)){
			// With no form, the log line shows an empty name and "[]" for overlays and fields.
			String formName = (form != null)?form.getName():"";
			String formOverlays = "[]";
			int userOverlay = ContextUtils.getContext().getOverlayGroup();

			if(form != null && MapUtils.isNotEmpty(form.getOverlayObjects()))
				formOverlays = StringUtils.join(new Set[] {form.getOverlayObjects().keySet()});

			String formFields = (form != null)?StringUtils.join(new Set[] {form.getUnmodifiableFields().keySet()}) : "[]";
			String formDebugMessage = String.format("ERROR (12045) - Form : %s; Form Overlays: %s, User overlay: %d, Form fields: %s", formName, formOverlays, userOverlay, formFields);
			LOGGER.error(formDebugMessage);
			throw new RxFrameworkException(12045, 
					new StringBuilder("Field ID ").append(invalidPropertyListString).toString());
		}

		for(Field field : fields){
			if(field != null){       
				fieldIdsOfSelectedFields.add(field.getId());
			}
		}

		// For example, selected [1, 2, 99] with fields for 1 and 2 returns [1, 2]; the message
		// names "99", which is also appended to notPermittedFieldIds when that list is given. Both
		// return paths yield the same list.
		for(Integer fieldId : selectedfieldIds){
			if(!fieldIdsOfSelectedFields.contains(fieldId)){
				invalidFieldIdList.add(fieldId.toString());
			}else {
				permittedFieldIds.add(fieldId);
			}
		}
		invalidPropertyListString = String.join(",", invalidFieldIdList);
		if(StringUtils.isNotBlank(invalidPropertyListString)){
			RequestMessage rxMsg = RxFrameworkException.createErrorMessage(12045,
					new StringBuilder("Field ID ").append(invalidPropertyListString).toString(), ArrayUtils.EMPTY_OBJECT_ARRAY);
			StatusInfo errMsg = new StatusInfo(1, rxMsg.getMessageNumber(),
					rxMsg.getMessageText(), rxMsg.getAppendedText());
			ContextUtils.getContext().addMessage(errMsg);
			if(notPermittedFieldIds != null) 
			{
				for(String invalidFieldIdStr:invalidFieldIdList)
					notPermittedFieldIds.add(invalidFieldIdStr);
				return permittedFieldIds;
			}
		}
		return permittedFieldIds;
	}



	protected List<Field> findFields(String resourceName, List<Integer> fieldIds, boolean useAbsoluteName)
			throws ARException {
		List<Field> fields;
		FieldGetMultiCriteria fieldCriteria = new FieldGetMultiCriteria();
		fieldCriteria.setAllParameters();
		fieldCriteria.setParameter(FieldGetMultiCriteria.ParameterIndex.DINSTANCE_LIST_LIST, false);
		// Callers who are neither admin nor sub-admin get field definitions without permission and
		// assigned-group lists.
		if(!ContextUtils.getContext().isAdminUser() && !ContextUtils.getContext().hasSubAdminPrivileges()){
			fieldCriteria.setParameter(FieldGetMultiCriteria.ParameterIndex.PERMISSIONS_LIST, false);
			fieldCriteria.setParameter(FieldGetMultiCriteria.ParameterIndex.ASSIGNED_GROUP_LIST, false);
		}
		if (useAbsoluteName) {
			fields = arFormService.getFields(ContextUtils.getContext(),
					RecordDefinition.buildAbsoluteName(resourceName), fieldIds,
					fieldCriteria);
		} else {
			fields = arFormService.getFields(ContextUtils.getContext(),
					resourceName, fieldIds, fieldCriteria);
		}
		// Ignored fields are filtered out, so an ID can be missing from the result even when the
		// form defines it, and validateFieldIds then reports it as not permitted.
		fields = getSupportedFields(fields);
		return fields;
	}

	protected List<Integer> findFieldIdsFromFields(List<Field> fields) {
		List<Integer> fieldIds = new ArrayList<Integer>();
		for (Field field : fields) {
			fieldIds.add(field.getId());
		}
		return fieldIds;
	}

	/**
	 * Null or empty input is returned as is; otherwise a new list keeps, in original order, the
	 * fields that ArSupportedFields does not ignore.
	 */
	protected List<Field> getSupportedFields(List<Field> fields) {
		if (fields == null || fields.isEmpty())
			return fields;
		List<Field> supportedFields = new ArrayList<Field>(fields.size());
		for (Field field : fields) {
			if (!ArSupportedFields.isFieldIgnored(field)) {
				supportedFields.add(field);
			}
		}
		return supportedFields;
	}

	/**
	 * Mutates fields, so the list passed in must accept additions.
	 */
	protected void addWeightField(List<Integer> selectedfieldIds, List<Field> fields) {
		if (selectedfieldIds.contains(ReservedFieldId.WEIGHT.id())) {
			Field weightField = new CharacterFieldImpl();
			weightField.setId(ReservedFieldId.WEIGHT.id());
			fields.add(weightField);
		}
	}

	/**
	 * Rewrites sort entries in place: "weight" in any case becomes the numeric weight ID on a
	 * full-text-search form, so convertToSortInfo can parse it. On other forms "weight" falls
	 * through and, like any non-numeric name, raises IllegalArgumentException.
	 */
	protected void validateSortBy(List<SortByValue> sortBy, Form form) {
		if (sortBy == null) {
			return;
		}

		for (SortByValue sortByValue : sortBy) {
			String propertyName = sortByValue.getPropertyName();
			if ("weight".equalsIgnoreCase(propertyName)) {
				if (null != form && form.isFTSEnabled()) {
					String weightFieldLiteral = Integer.toString(ReservedFieldId.WEIGHT.id());
					sortByValue.setPropertyName(weightFieldLiteral);
					continue;
				}
			}

			if (!StringUtils.isNumeric(propertyName)) {
				throw new IllegalArgumentException(new StringBuilder("Invalid field ID specified in the sortBy property : ").append(propertyName).toString());
			}
		}
	}

	/**
	 * Turns date-time, date, time-of-day and attachment values into strings through
	 * DateTimeConversionUtil, or into the attachment name; other raw values pass through. value
	 * must be non-null.
	 */
	private Object formatValueIfNeeded(Value value) {
		Object rawValue = value.getValue();

		// convert date, time and attachment values to their string representation
		if(rawValue instanceof Date) {
			Date dateValue = (Date) rawValue;
			rawValue = DateTimeConversionUtil.dateToStringInTimeFormat(dateValue);
		}
		else if(rawValue instanceof DateInfo) {
			DateInfo dateInfoValue = (DateInfo) rawValue;
			Date date = DateTimeConversionUtil.dateInfoToDate(dateInfoValue);
			rawValue = DateTimeConversionUtil.dateToStringInDateFormat(date);
		}
		else if(rawValue instanceof Time) {
			Time arTime = (Time) rawValue;
			rawValue = DateTimeConversionUtil.arTimeToStringInTimeOfDayFormat(arTime);
		}
		else if(rawValue instanceof AttachmentValue) {
			AttachmentValue attachmentValue = (AttachmentValue) rawValue;
			rawValue = attachmentValue.getName();
		}
		return rawValue;
	}

	/**
	 * Maps each result row to a property-keyed map: values are formatted, then masked by field ID
	 * through ObjectUtils, and keyed by convertKey applied to the locator's selected name.
	 * Locators absent from the name map are dropped, and null or NULL-typed values are skipped
	 * unless returnNulValues is set. Every row yields a map, even an empty one.
	 */
	protected List<Map<String, Object>> getResultList(
			Map<QueryFieldLocator, String> selectFieldsByQueryFieldLocator,
			QueryResultSet queryResultSet, boolean returnNulValues) {
		List<LinkedHashMap<QueryFieldLocator, Value>> resultsRows = queryResultSet.getResults();
		List<Map<String, Object>> recordInstanceRows = new ArrayList<Map<String, Object>>();

		for (Map<QueryFieldLocator, Value> resultRow : resultsRows) {
			Map<String, Object> recordInstanceRow = new HashMap<String, Object>();
			for (Map.Entry<QueryFieldLocator, Value> entry : resultRow.entrySet()) {
				QueryFieldLocator queryFieldLocator = entry.getKey();
				Value value = entry.getValue();
				if(!returnNulValues && (value == null || value.getDataType()==DataType.NULL)) {continue;}
				Object rawValue = formatValueIfNeeded(value);
				rawValue = ObjectUtils.maskProtectedFieldValue(queryFieldLocator.getFieldId(), rawValue);

				String key = selectFieldsByQueryFieldLocator.get(queryFieldLocator);
				if (key != null) {
					recordInstanceRow.put(convertKey(key), rawValue);
				}
			}
			recordInstanceRows.add(recordInstanceRow);
		}
		return recordInstanceRows;
	}

	/**
	 * Identity hook; subclasses can override it to rename result keys.
	 */
	protected String convertKey(String key) {
		return key;
	}

	protected boolean isMultiRecordDefinitionQuery(List<String> propertySelections,
			List<SortByValue> sortByValues, Map<String, QueryPredicate> queryPredicatesByName ) {

		// The checks short-circuit in the order selections, sorts, predicates, so the predicate
		// check, which edits the map, runs only when the first two find nothing.
		boolean isMultRecordDefinitionQuery =  isMultiRecordDefinitionQueryFromSelectionFields( propertySelections )
				|| isMultiRecordDefinitionQueryFromSortFields( sortByValues )
				|| isMultiRecordDefinitionQueryFromQualifier( queryPredicatesByName );

		return isMultRecordDefinitionQuery;
	}

	private boolean isMultiRecordDefinitionQueryFromQualifier(
			Map<String, QueryPredicate> queryPredicatesByName) {
		boolean isMultRecordDefinitionQuery = false;
		
		// A query expression counts when its text contains the association prefix anywhere, not
		// only at the start.
		QueryPredicate queryExpressionPredicate = queryPredicatesByName.get(QUERY_EXPRESSION);
		 if(queryExpressionPredicate != null){
			 String queryExpressionRightOperand = queryExpressionPredicate.getRightOperand();
			 if(queryExpressionRightOperand != null && 
					 queryExpressionRightOperand.contains(PREFIX_ASSOICATED_FIELD_ID)){
				 isMultRecordDefinitionQuery = true;
			 }
		 }
		
		 // Otherwise the expression and "recorddefinition" entries are set aside while the trimmed
		 // left operands of the remaining predicates are scanned for the prefix. Putting them back
		 // also adds those keys with null values when they were absent, so later code may see null
		 // entries for them.
		 if(!isMultRecordDefinitionQuery){
			queryPredicatesByName.remove(QUERY_EXPRESSION);
			QueryPredicate recordDefinitionName = queryPredicatesByName.get("recorddefinition");
			queryPredicatesByName.remove("recorddefinition");
			for (QueryPredicate dataPageQueryParameter : queryPredicatesByName.values()) {
				String fieldProperty = dataPageQueryParameter.getLeftOperand();
				String trimmedFieldProperty = fieldProperty.trim();
				if((!NumberUtils.isDigits(trimmedFieldProperty)) && trimmedFieldProperty.startsWith(PREFIX_ASSOICATED_FIELD_ID)) {
					isMultRecordDefinitionQuery = true;
					break;
				}
			}
			queryPredicatesByName.put("recorddefinition", recordDefinitionName);
			queryPredicatesByName.put(QUERY_EXPRESSION, queryExpressionPredicate);
		 }
		 return isMultRecordDefinitionQuery;
	}

	private boolean isMultiRecordDefinitionQueryFromSortFields(
			List<SortByValue> sortByValues) {
		boolean isMultRecordDefinitionQuery = false;
		// Sort property names are trimmed before the test, so leading spaces do not hide the
		// prefix; null sortByValues gives false.
		if (sortByValues != null) {
			for (SortByValue sortByValue : sortByValues) {
				String propertyName = sortByValue.getPropertyName();
				String trimmedPropertyName = propertyName.trim();
				if ((!NumberUtils.isDigits(trimmedPropertyName))
						&& trimmedPropertyName.startsWith(PREFIX_ASSOICATED_FIELD_ID)) {
					isMultRecordDefinitionQuery = true;
					break;
				}
			}
		}
		return isMultRecordDefinitionQuery;
	}

	private boolean isMultiRecordDefinitionQueryFromSelectionFields(
			List<String> propertySelections) {
		boolean isMultRecordDefinitionQuery = false;
		// Same trimmed prefix test over selections; a null selection list gives false.
		if (propertySelections != null) {
			for (String property : propertySelections) {
				String trimmedProperty = property.trim();
				if ((!NumberUtils.isDigits(trimmedProperty))
						&& trimmedProperty.startsWith(PREFIX_ASSOICATED_FIELD_ID)) {
					isMultRecordDefinitionQuery = true;
					break;
				}
			}
		}
		return isMultRecordDefinitionQuery;
	}

}
