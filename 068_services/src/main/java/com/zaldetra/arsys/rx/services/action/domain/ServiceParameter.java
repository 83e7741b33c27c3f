/*
 * Holds the description of one action parameter as mutable state filled by a constructor or by
 * setters: its name, whether it is required, its raw and generic type, a localizable flag, two
 * converters, a reflective field and nested parameters. CustomActionManager reads getParamName
 * both when it checks the inputs of a definition and when it keys evaluated input values by name,
 * so a later parameter with the same name replaces an earlier value there.
 */
package com.zaldetra.arsys.rx.services.action.domain;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * A parameter of an action: its name, whether it is required, its type and the converters
 * its values go through.
 */
public class ServiceParameter implements Serializable {
    private String paramName;
    private boolean required;
    /**
     * The raw class of the value; genericType beside it keeps type arguments, such as the element
     * type of a List, that a Class cannot hold.
     */
    private Class<?> type;
    private Type genericType;
    private boolean localizable;
    /**
     * Converts between the stored and the shown form; TrainingDataSetDescriptorNameIdConverter is
     * one such converter, storing an id and showing a name.
     */
    private ActionParameterPersistenceConverter<?, ?> persistenceConverter;
    private ActionParameterDataConverter<?> dataConverter;
    private Field field;
    private ServiceParameter[] typeDetail;

    /**
     * Leaves every field null or false until setters fill it.
     */
    public ServiceParameter() {
    }

    /**
     * Leaves localizable false and both converters null.
     */
    public ServiceParameter(String paramName, boolean required, Class<?> type, Type genericType) {
        this.paramName = paramName;
        this.required = required;
        this.type = type;
        this.genericType = genericType;
    }

    /**
     * Sets all but field and typeDetail, which stay null until their setters run.
     */
    public ServiceParameter(String paramName, boolean required, Class<?> type, Type genericType, boolean localizable, ActionParameterPersistenceConverter<?, ?> persistenceConverter, ActionParameterDataConverter<?> dataConverter) {
        this.paramName = paramName;
        this.required = required;
        this.type = type;
        this.genericType = genericType;
        this.localizable = localizable;
        this.persistenceConverter = persistenceConverter;
        this.dataConverter = dataConverter;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * The same as isRequired: whether the action needs a value for this parameter.
     */
    public boolean isRequiredParam() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public Type getGenericType() {
        return genericType;
    }

    public void setGenericType(Type genericType) {
        this.genericType = genericType;
    }

    public boolean isLocalizable() {
        return localizable;
    }

    public void setLocalizable(boolean localizable) {
        this.localizable = localizable;
    }

    public ActionParameterPersistenceConverter<?, ?> getPersistenceConverter() {
        return persistenceConverter;
    }

    public void setPersistenceConverter(ActionParameterPersistenceConverter<?, ?> persistenceConverter) {
        this.persistenceConverter = persistenceConverter;
    }

    public ActionParameterDataConverter<?> getDataConverter() {
        return dataConverter;
    }

    public void setDataConverter(ActionParameterDataConverter<?> dataConverter) {
        this.dataConverter = dataConverter;
    }

    public Field getField() {
        return field;
    }

    public void setField(Field field) {
        this.field = field;
    }

    public ServiceParameter[] getTypeDetail() {
        return typeDetail;
    }

    public void setTypeDetail(ServiceParameter[] typeDetail) {
        this.typeDetail = typeDetail;
    }

    /**
     * Version id for Java serialization; changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;
}
