package com.zaldetra.arsys.rx.foundation.converter;

import com.zaldetra.arsys.rx.foundation.domain.AttributeInformation;
import com.zaldetra.arsys.rx.foundation.util.FoundationUtil;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.Validate;

public class FoundationDomainConverter {

  /**
   * Sets the Form Field value for a corresponding domain object
   * 
   * @param domainClass
   *          - The custom domain class
   * @param dataPageData
   *          - DataPage data
   */
  public <T> T convert (Class<T> domainClass, Object dataPageData) {

    // A null class gives null. dataPageData must be a Map keyed by the field ID as a String, or
    // the cast below throws ClassCastException.
    if (domainClass == null) {
      return null;
    }

    Object domainObject = null;
    @SuppressWarnings ("unchecked") final Map<String, Object> fieldValues = (Map <String, Object>) dataPageData;
    final List<Method> domainMethods = FoundationUtil.getAllDomainMethods(domainClass);
    final List<Field> domainFields = FoundationUtil.getAllDomainFields(domainClass);

    try {
      // The domain class needs an accessible no-arg constructor.
      domainObject = domainClass.newInstance();
    }
    catch (final InstantiationException | IllegalAccessException e) {
      // ignore
    }

    for (final Field field : domainFields) {

      if (field.isAnnotationPresent(AttributeInformation.class) == false) {
        continue;
      }

      final String fieldName = field.getName();
      final int fieldId = getFieldId(field);
      final Method setterMethod = findSetter(fieldName, domainMethods);

      // Every annotated field needs a setter. If none exists, Validate.notNull throws
      // NullPointerException with this message.
      Validate.notNull(setterMethod,
          "Could not find setter method for field [ " + fieldName + " ].");
      
      // Keys are the string form of the ID, so fieldId 8 is read from "8". A missing key gives
      // null, which leaves the field at its default.
      final Object data = fieldValues.get(String.valueOf(fieldId));

      setValue(domainObject, setterMethod, data, field);

    }

    return (T) domainObject;
  }

  /**
   * All the fields passed in fieldIds list are made null
   * 
   * @param object
   *          - Custom domain object
   * @param fieldIds
   *          - List of fieldIds
   */
  public void reset (Object object, List<String> fieldIds) {

    // A null or empty list changes nothing.
    if (CollectionUtils.isEmpty(fieldIds) == false) {

      final Class<?> objectClass = object.getClass();
      final List<Method> domainMethods = FoundationUtil.getAllDomainMethods(objectClass);
      final List<Field> domainFields = FoundationUtil.getAllDomainFields(objectClass);

      for (final Field field : domainFields) {

        if (field.isAnnotationPresent(AttributeInformation.class) == false) {
          continue;
        }
        final int fieldId = getFieldId(field);

        if (fieldIds.contains(String.valueOf(fieldId))) {
          final String fieldName = field.getName();
          final Method setterMethod = findSetter(fieldName, domainMethods);
          Validate.notNull(setterMethod,
              "Could not find setter method for field [ " + fieldName + " ].");
          // Null goes straight to the setter with no type conversion. For a primitive parameter,
          // the IllegalArgumentException is swallowed.
          setValue(object, setterMethod, null);
        }

      }
    }

  }

  /**
   * Sets value for a corresponding setter, it also does all the datatype
   * conversions
   *
   * @param object
   *          - Domain object on which the value is set
   * @param setterMethod
   *          - The corresponding setterMethod
   * @param data
   *          - The value that needs to be set
   * @param field
   *          - The field of the domain object.
   */
  private void setValue (Object object, Method setterMethod, Object data, Field field) {
    // Null data is skipped. Conversion follows the declared field type, and types matched by no
    // branch (e.g. Long) are left unset.
    if (data != null) {
      final Class<?> classType = field.getType();

      // isAssignableFrom also matches an Object field, so such fields receive
      // String.valueOf(data).
      if (classType.isAssignableFrom(String.class)) {
        setValue(object, setterMethod, String.valueOf(data));
      }
      else if (classType.isAssignableFrom(Integer.class)) {
        if (data instanceof Integer) {
          setValue(object, setterMethod, (Integer) data);
        }
        else if (data instanceof String) {
          // A non-numeric String throws NumberFormatException, which is not caught here.
          Integer value = Integer.parseInt(((String) data));
          setValue(object, setterMethod, value);
        }
      }
      else if (classType.isEnum()) {
        Method method = null;

        try {
          // If the enum has fromValue(String), only that path is used. Integer data then sets
          // nothing, because fromId is never tried.
          method = classType.getMethod("fromValue", String.class);

          if ((method != null) && (data instanceof String)) {
            Object value = method.invoke(null, ((String) data));
            setValue(object, setterMethod, value);
          }
        }
        catch (NoSuchMethodException | SecurityException | IllegalAccessException
            | IllegalArgumentException | InvocationTargetException e) {
          // ignore
        }

        if (method == null) {
          try {

            method = classType.getMethod("fromId", int.class);

            if (data instanceof Integer) {
              Object value = method.invoke(null, ((Integer) data));
              setValue(object, setterMethod, value);
            }
            else if (data instanceof String) {
              // A non-numeric String throws NumberFormatException while the argument is built, and
              // that is outside the caught types.
              Object value = method.invoke(null, Integer.parseInt((String) data));
              setValue(object, setterMethod, value);
            }
          }
          catch (NoSuchMethodException | SecurityException | IllegalAccessException
              | IllegalArgumentException | InvocationTargetException e) {
            // ignore
          }
        }
      }
      else if (classType.isAssignableFrom(Date.class)) {
        try {
          // Only the year-month-day pattern is accepted. Non-String data throws
          // ClassCastException, and an unparsable String leaves the field unset.
          final DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
          final Date date = format.parse(((String) data));
          setValue(object, setterMethod, date);

        }
        catch (ParseException e) {
          // ignore
        }

      }
      else if (classType.isAssignableFrom(Boolean.class)) {
        // Data must already be a Boolean. A String such as "true" throws ClassCastException.
        setValue(object, setterMethod, ((Boolean) data));
      }
    }

  }

  /**
   * Returns a domain object of a given type ex: Person.class by using the
   * field values of a record instance
   *
   * @param domainClass
   *          - The domain class
   * @param recordInstance
   *          - Record
   * @return Object of its type
   */
  public <T> T convert (Class<T> domainClass, RecordInstance recordInstance) {

    // Unlike the Map overload, a null domainClass is not checked here. Fields absent from the
    // record keep their default values.
    Object domainObject = null;

    final List<Method> domainMethods = FoundationUtil.getAllDomainMethods(domainClass);
    final List<Field> domainFields = FoundationUtil.getAllDomainFields(domainClass);

    try {
      domainObject = domainClass.newInstance();
    }
    catch (final InstantiationException | IllegalAccessException e) {
      // ignore
    }

    for (final Field field : domainFields) {

      if (field.isAnnotationPresent(AttributeInformation.class) == false) {
        continue;
      }

      final String fieldName = field.getName();
      final int fieldId = getFieldId(field);
      final Method setterMethod = findSetter(fieldName, domainMethods);

      Validate.notNull(setterMethod,
          "Could not find setter method for field [ " + fieldName + " ].");

      final FieldInstance fieldInstance = recordInstance.getFieldInstance(fieldId);

      if (fieldInstance != null) {
        final Object data = fieldInstance.getValue();
        setValue(domainObject, setterMethod, data, field);
      }

    }

    return (T) domainObject;

  }

  /**
   * Returns the setter method of the field in Domain
   *
   * @param setterName
   *          - The name of the field
   * @param methods
   *          - The List of methods of a given domain object
   * @return The matching setterMethod
   */
  private Method findSetter (String setterName, List<Method> methods) {
    // Matching ignores case, so "setdisplayid" matches field displayID. When several methods
    // match, the last one in the list wins.
    Method result = null;
    for (final Method method : methods) {
      if (method.getName().equalsIgnoreCase("set" + setterName)) {
        result = method;
      }
    }

    return result;
  }

  /**
   * Calls the setter action
   * 
   * @param object
   * @param setterMethod
   * @param data
   */
  private <T> void setValue (T object, Method setterMethod, Object data) {
    try {
      // Every failure is swallowed, including exceptions thrown inside the setter, so the field
      // just stays unchanged.
      setterMethod.invoke(object, data);
    }
    catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
      // ignore
    }

  }

  /**
   * Returns the FieldId Attribute from the Annotation
   * 
   * @param field
   * @return the field id
   */
  private int getFieldId (Field field) {
    // Callers must pass only fields that carry AttributeInformation, or this line throws
    // NullPointerException.
    AttributeInformation attributeInformation = field.getAnnotation(AttributeInformation.class);
    return attributeInformation.fieldId();
  }

}
