/*
 * Describes one attribute of a system event by its name, raw class and generic type. It expands
 * class-typed attributes into their own attributes, so a whole event object can be shown as a
 * tree. Expansion runs eagerly in both constructors: expandType walks the non-static fields
 * declared on the attribute's class and keeps those with public accessors, building a child for
 * each, and each child expands its own type in turn. Equality and hashing use only the name and
 * class, and ignore the generic type, the field and the children.
 */
package com.zaldetra.arsys.rx.services.rule.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * JSON output carries the concrete class name under resourceType, and defaultImpl makes Jackson
 * fall back to this class when that property is absent.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "resourceType", defaultImpl = SystemEventAttribute.class)
public class SystemEventAttribute implements Serializable
{
  private static final long serialVersionUID = -3257974895806176401L;
  private final String paramName;
  private final Class<?> type;
  /**
   * Kept beside the raw type so that parameter details, such as the element type of a List<String>
   * field, stay available; expandType uses only the raw type.
   */
  private final Type genericType;
  /**
   * Hidden from JSON; null when the attribute is built from a name and types instead of a Field.
   */
  @JsonIgnore
  private final Field field;
  /**
   * Child attributes: null for leaf types and an array for expandable ones; hidden from JSON.
   */
  @JsonIgnore
  private SystemEventAttribute[] typeDetail;
  
  public SystemEventAttribute(Field field) 
  {
    this.paramName    = field.getName();
    this.type         = field.getType();
    this.genericType  = field.getGenericType();
    this.field        = field;
    // Children are built during construction, so creating one attribute for a nested bean expands
    // every reachable qualifying field at once.
    this.setTypeDetail(this.expandType());
  }
 
  public SystemEventAttribute(String paramName, Class<?> type, Type genericType) 
  {
    this.paramName    = paramName;
    this.type         = type;
    this.genericType  = genericType;
    this.field        = null;
    // A null type is allowed here, and expandType then returns null, so no children are built.
    this.setTypeDetail(this.expandType());
  }
  
  public String getParamName() 
  {
    return paramName;
  }
  
  public Class<?> getType() 
  {
    return type;
  }

  public SystemEventAttribute[] getTypeDetail() 
  {
    return typeDetail;
  }
  
  public void setTypeDetail(SystemEventAttribute[] typeDetail) 
  {
	    // Public, so callers can replace the children after construction.
	    this.typeDetail = typeDetail;
  }

  private SystemEventAttribute[] expandType()
  {
    /**
     * Expand into the type's fields only if the type is not primitive(int, long......) AND
     * it's type does not equal String class AND 
     * it's type does not equal java.util.Date AND
     * it is not a primitive wrapper AND
     * it is not assignable from Collection or Map
     */
    if( (type != null)  && 
        (!type.isPrimitive()) &&
        (!type.equals(String.class)) &&
        (!type.equals(Date.class)) &&
        (ClassUtils.wrapperToPrimitive(type)==null) && 
        (!type.isAssignableFrom(Collection.class)) &&
        (!type.isAssignableFrom(Map.class))
    )
    {     
      List<SystemEventAttribute> result = new ArrayList<SystemEventAttribute>();
      // getDeclaredFields lists only fields declared on this exact class, so inherited fields
      // never become children.
      for (Field f : type.getDeclaredFields()) 
      {
        // A field total with public getTotal() and public setTotal(int) of the field's type is
        // kept, while a field with only a getter is dropped.
        if(Modifier.isStatic(f.getModifiers()) == false && isReadWriteMethodExist(f))
        {
          SystemEventAttribute fieldParameter  = new SystemEventAttribute(f);
          result.add(fieldParameter);
        }
      }
      // Expandable types always get an array, possibly empty, unlike the null returned for leaf
      // types.
      SystemEventAttribute[] resultArray = new SystemEventAttribute[result.size()];
      return result.toArray(resultArray);
    }
    else
    {
      return null;
    }
  }
    
  /**
   * Reports whether the attribute's own class declares, directly rather than by inheritance, a
   * public no-argument reader and a public one-argument writer whose parameter type is exactly the
   * field's type.
   */
  private boolean isReadWriteMethodExist(Field f)
  {
    boolean isReadMethodExist = false;
    boolean isWriteMethodExist = false;
    
    // StringUtils.capitalize upper-cases only the first character, so a field named total gives
    // getTotal, isTotal and setTotal.
    String capitalizedFieldName = StringUtils.capitalize(f.getName());
    String getterMethodName = new StringBuilder("get").append(capitalizedFieldName).toString();
    String getterIsMethodName = new StringBuilder("is").append(capitalizedFieldName).toString();
    String setterMethodName = new StringBuilder("set").append(capitalizedFieldName).toString(); 
    
    Method getterMethod;
    Method setterMethod;
    Method getterIsMethod;
    
    boolean checkIsMethodExist = false;
    
    try
    {
      // The is-form is tried only when no get-form method is declared; a declared but non-public
      // getX leaves the read check false without trying isX.
      getterMethod = type.getDeclaredMethod(getterMethodName);
      if(getterMethod != null && Modifier.isPublic(getterMethod.getModifiers()))
      {
        isReadMethodExist = true;
      }
    }
    catch (NoSuchMethodException | SecurityException e)
    {
      //this method does not exist, so check  is<Field>() method.
      checkIsMethodExist = true;
    }
    
    try
    {
      if(checkIsMethodExist)
      {
        getterIsMethod = type.getDeclaredMethod(getterIsMethodName);
        if(getterIsMethod != null && Modifier.isPublic(getterIsMethod.getModifiers()))
        {
          isReadMethodExist = true;
        }
      }

      if(isReadMethodExist)
      {
        // Looked up only after a public reader is found, and only with the exact field type, so
        // setX(Integer) does not match an int field.
        setterMethod = type.getDeclaredMethod(setterMethodName, f.getType());
        if(setterMethod != null && Modifier.isPublic(setterMethod.getModifiers()))
        {
          isWriteMethodExist = true;
        }
      }
    }
    catch (NoSuchMethodException | SecurityException e)
    {
      // Reached when the is-form or the setter is not declared, and clears both flags, so the
      // field is rejected.
      isReadMethodExist = false;
      isWriteMethodExist = false;
    }
    
    return isReadMethodExist && isWriteMethodExist ? true : false;
  }
  
  public Field getField()
  {
    return field;
  }

  @Override
  public String toString()
  {
    // Shows only the name and class, for example ServiceParameter [paramName=name, type=class
    // java.lang.String].
    return new StringBuilder("ServiceParameter [paramName=").append(paramName).append(", type=").append(type).append("]").toString();
  }
  
  @Override
  public int hashCode()
  {
    // Combines only name and class with the usual 31 multiplier, in line with equals, so
    // attributes from different fields with the same name and class hash and compare alike.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((paramName == null) ? 0 : paramName.hashCode());
    result = prime * result + ((type == null) ? 0 : type.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    // Exact class comparison, so an instance of a subclass never equals a SystemEventAttribute.
    if (getClass() != obj.getClass())
    {
      return false;
    }
    SystemEventAttribute other = (SystemEventAttribute)obj;
    if (paramName == null)
    {
      if (other.paramName != null)
        return false;
    }
    else if (!paramName.equals(other.paramName))
      return false;
    if (type == null)
    {
      if (other.type != null)
        return false;
    }
    else if (!type.equals(other.type))
    {
      return false;
    }
    
    return true;
  }

	public Type getGenericType() {
		return genericType;
	}

}
