/*
 * Builds one unpaged list that describes the field types the bundle service returns, grouped by
 * bundle. For each type it records an absolute name, the class names of its definition, instance
 * and value, and for bean-like value classes a recursive tree of their properties. execute first
 * validates the request, which allows no property selection, no sorting, no predicates except
 * requireDependent, and only an unlimited page size. It then turns each field type into an
 * insertion-ordered map. A type whose details cannot be built is logged and left out, so one
 * failure does not fail the page.
 */
package com.zaldetra.arsys.rx.application.record.datapage;

import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.FieldType;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ClassUtils;
import org.slf4j.Logger;

/**
 * DataPageQuery implementation for FieldType resources.
 */
public class FieldTypeDataPageQuery extends DataPageQuery
{
	/**
	 * Default logger.
	 */
	private static final Logger LOGGER = PlatformLogFactory
			.getCommonLogger(FieldTypeDataPageQuery.class);
	
	/**
	 * Name of field type view column.
	 */
	private static final String FIELD_TYPE_NAME = "fieldTypeName";
	
	/**
	 * Name of field definition type view column.
	 */
	private static final String FIELD_DEFINITION_TYPE = "fieldDefinitionType";
	
	/**
	 * Name of field instance type view column.
	 */
	private static final String FIELD_INSTANCE_TYPE = "fieldInstanceType";
	
	/**
	 * Name of field value type view column.
	 */
	private static final String FIELD_VALUE_TYPE = "fieldValueType";
	
	/**
	 * Name of field value type detail view column.
	 */
	private static final String FIELD_VALUE_TYPE_DETAIL = "fieldValueTypeDetail";
	
	public FieldTypeDataPageQuery(DataPageQueryParameters dataPageQueryParameters)
	{
		super(dataPageQueryParameters);
	}
	
	/**
	 * Runs query against data model.
	 * 
	 * @return data page
	 */
	@Override
	@RxDefinitionTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
	public DataPage execute()
	{
		// Validation comes first, so an unsupported request throws before any bundle lookup is
		// made.
		this.validateQueryParameters();
		
		final BundleService bundleService = ServiceLocator.getBundleService();
		// Boolean.valueOf gives true only for a case-insensitive "true", so a null or any other
		// value asks for false.
		final String isRequireDependent = this.getDataPageQueryParameters()
				.getQueryPredicateValue("requireDependent");
		final Map<String, List<FieldType>> fieldTypes = bundleService
				.getCompositeTypes(Boolean.valueOf(isRequireDependent), FieldType.class);
		
		final List<Map<String, Object>> result = new ArrayList<>();
		for (Map.Entry<String, List<FieldType>> fieldTypesOfBundle : fieldTypes.entrySet())
		{
			final String bundleId = fieldTypesOfBundle.getKey();
			for (FieldType fieldType : fieldTypesOfBundle.getValue())
			{
				// The field type's simple class name, prefixed with ":", is joined with the bundle
				// id to form the name used in the row and in the error log.
				final String fieldTypeName = Definition.buildAbsoluteName(
						":" + fieldType.getClass().getSimpleName(), bundleId);
				try
				{
					final Map<String, Object> fieldTypeItem = new LinkedHashMap<>();
					final Class<?> fieldDefinitionClass = fieldType.getFieldDefinitionType();
					final Class<?> fieldInstanceClass = fieldType.getFieldInstanceType();
					// The value type is only available from an instance, so the instance class is
					// created through its no-arg constructor. A class without an accessible one,
					// or one that is not a FieldInstance, throws and is handled by the catch
					// below.
					final Class<?> fieldValueClass = ((FieldInstance) fieldInstanceClass.newInstance())
							.getFieldValueType();
					
					fieldTypeItem.put(FIELD_TYPE_NAME, fieldTypeName);
					fieldTypeItem.put(FIELD_DEFINITION_TYPE, fieldDefinitionClass.getName());
					fieldTypeItem.put(FIELD_INSTANCE_TYPE, fieldInstanceClass.getName());
					fieldTypeItem.put(FIELD_VALUE_TYPE, fieldValueClass.getName());
					
					// expandType returns null for simple types and an empty list for beans without
					// usable properties. Both cases omit the detail key, so only complex value
					// types carry it.
					final List<Property> typeDetail = this.expandType(fieldValueClass);
					if (typeDetail != null && typeDetail.size() > 0)
					{
						fieldTypeItem.put(FIELD_VALUE_TYPE_DETAIL, typeDetail);
					}
					result.add(fieldTypeItem);
				}
				catch (Exception ex)
				{
					// The catch is per field type, so a failure drops only that row and the loop
					// continues.
					LOGGER.error("Cannot build field type for: " + fieldTypeName, ex);
				}
			}
		}
		
		// With no paging, the total count equals the number of rows built.
		return new DataPage(result.size(), result);
	}
	
	/**
	 * Checks query parameters.
	 */
	private void validateQueryParameters()
	{
		final String className = this.getClass().getSimpleName();
		final DataPageQueryParameters dataPageQueryParameters = this
				.getDataPageQueryParameters();
		
		//validate property selection
		final List<String> propertySelections = dataPageQueryParameters
				.getPropertySelections();
		// A null or empty selection list passes.
		if (propertySelections != null && propertySelections.size() > 0)
		{
			throw new UnsupportedOperationException(className
					+ " does not support propertySelection; propertySelection parameter must not be set.");
		}
		
		//validate sorting
		final List<SortByValue> sortBy = this.getDataPageQueryParameters()
				.getSortByValues();
		if (sortBy != null && sortBy.size() > 0)
		{
			throw new UnsupportedOperationException(className
					+ " does not support sorting; sortBy parameter must not be set.");
		}
		
		//validate query predicates
		final Map<String, QueryPredicate> queryPredicatesByName = this
				.getDataPageQueryParameters().getQueryPredicatesByName();
		// Once any predicates are present, the check passes whenever requireDependent is one of
		// the keys.
		if (queryPredicatesByName != null && queryPredicatesByName.size() > 0)
		{
			//allow only requireDependent parameter
			if (!queryPredicatesByName
					.containsKey("requireDependent"))
			{
				throw new UnsupportedOperationException(
						className
								+ " does not support any query parameter for filtering data.");
			}
		}
		
		//validate pageSize
		final Integer pageSize = dataPageQueryParameters.getPageSize();
		// execute always returns every row in a single page, so only the infinite page size (-1,
		// per the message) is accepted.
		if (pageSize != DataPage.INFINITE_PAGE_SIZE)
		{
			throw new IllegalArgumentException("The pageSize parameter must be set to -1 (infinite).");
		}
	}
	
	/**
	 * Returns list of FieldValueType's properties
	 * 
	 * @param clazz type to expand
	 * @return returns List of properties, or null for simple types
	 * @throws IntrospectionException 
	 */	
	private List<Property> expandType(Class<?> clazz) throws IntrospectionException
	{
		// Simple types end the recursion and become leaves with no detail. wrapperToPrimitive is
		// non-null for wrappers such as Integer or Boolean.
		if(clazz == null 
				|| clazz.isPrimitive() 
				|| clazz.equals(String.class) 
				|| clazz.equals(Date.class)
				|| ClassUtils.wrapperToPrimitive(clazz) != null)
		{
			return null;
		}
		
		List<Property> properties = new ArrayList<Property>();
		
		// Bean introspection includes inherited properties, such as "class" from getClass. Its
		// type is Class, and the check below skips it.
		BeanInfo info = Introspector.getBeanInfo(clazz);
		for(PropertyDescriptor pd : info.getPropertyDescriptors())
		{
			String propertyName = pd.getName();
			Class<?> propertyType = pd.getPropertyType();
			// getPropertyType is null for indexed-only properties. Such properties, and
			// Class-typed ones, are not listed.
			if(propertyType == null || propertyType.equals(Class.class))
			{
				continue;
			}
			// Each property type is expanded the same way, so nested beans form a tree. For
			// example, a String property gets null detail, while a bean-typed property gets its
			// own property list.
			List<Property> propertyDetail = expandType(propertyType);
			Property prop = new Property(propertyName, false, propertyType.getSimpleName(), propertyDetail);
			properties.add(prop);
		}
		
		// The list may be empty when every property was skipped.
		return properties;
	}
	
}
