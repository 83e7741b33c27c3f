/*
 * Converts a core Field and its entry value into a FieldInstance, using a concrete subclass chosen
 * by data type. The static create factory looks up the subclass for field.getDataType() in a table
 * that the static initializer fills once. It then calls that class's (Field, Object) constructor
 * reflectively, passing the unwrapped entryFieldValue.getValue() rather than the Value wrapper.
 * Subclasses call convertCommonProperties to copy the id and buildFieldInstance to get a blank
 * FieldInstance for the field's type.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.Type;
import com.zaldetra.arsys.rx.services.record.HasFieldInstanceType;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Responsible for converting an AR Field instance, with Value and Field from Core API, to a FieldInstance object
 * used in Rx Services.
 */
public abstract class ArValueToFieldInstanceConverter implements Converter<FieldInstance>
{
    /**
     * Set only by the constructor and read by subclasses; fieldValue holds the raw payload, not a
     * Value.
     */
    protected Field field;
    protected Object fieldValue;
    /**
     * Read only by buildFieldInstance for non-default field types, so setBundleService must be
     * called before buildFieldInstance runs for such a type.
     */
    private BundleService bundleService;

    public ArValueToFieldInstanceConverter(Field field, Object value)
    {
        this.field = field;
        this.fieldValue = value;
    }

    public void setBundleService(BundleService bundleService)
    {
        this.bundleService = bundleService;
    }

    // Map with the converter class for each field data type.
    private static Map<DataType, Class<? extends ArValueToFieldInstanceConverter>> arFieldInstanceToRxFieldInstanceConvertersByDataType = new HashMap<DataType, Class<? extends ArValueToFieldInstanceConverter>>();

    /**
     * Eleven data types are registered, and any other DataType makes create throw 12010. TIME goes
     * to the date-time converter, while TIME_OF_DAY goes to the time-only converter.
     */
    static
    {
        arFieldInstanceToRxFieldInstanceConvertersByDataType.put(DataType.CHAR,
                ArCharacterFieldInstanceToRxFieldInstanceConverter.class);
        arFieldInstanceToRxFieldInstanceConvertersByDataType.put(DataType.LOCALIZED_CHAR,
                ArLocalizedCharacterFieldInstanceToRxFieldInstanceConverter.class);

        arFieldInstanceToRxFieldInstanceConvertersByDataType.put(DataType.DATE,
                ArDateOnlyFieldInstanceToRxFieldInstanceConverter.class);
        arFieldInstanceToRxFieldInstanceConvertersByDataType.put(DataType.TIME,
                ArDateTimeFieldInstanceToRxFieldInstanceConverter.class);

        arFieldInstanceToRxFieldInstanceConvertersByDataType.put(DataType.DECIMAL,
                ArDecimalFieldInstanceToRxFieldInstanceConverter.class);
        arFieldInstanceToRxFieldInstanceConvertersByDataType.put(DataType.INTEGER,
                ArIntegerFieldInstanceToRxFieldInstanceConverter.class);
        arFieldInstanceToRxFieldInstanceConvertersByDataType.put(DataType.REAL,
                ArRealFieldInstanceToRxFieldInstanceConverter.class);

        arFieldInstanceToRxFieldInstanceConvertersByDataType.put(DataType.ENUM,
                ArSelectionFieldInstanceToRxFieldInstanceConverter.class);
        arFieldInstanceToRxFieldInstanceConvertersByDataType.put(DataType.TIME_OF_DAY,
                ArTimeOnlyFieldInstanceToRxFieldInstanceConverter.class);

        arFieldInstanceToRxFieldInstanceConvertersByDataType.put(DataType.ATTACHMENT,
                ArAttachmentFieldInstanceToRxFieldInstanceConverter.class);
        arFieldInstanceToRxFieldInstanceConvertersByDataType.put(DataType.VALUELIST,
                ArListFieldInstanceToRxFieldInstanceConverter.class);
    }

    /**
     * Copies only the field id onto the target; every other property is left to the caller.
     */
    protected void convertCommonProperties(FieldInstance fieldInstance)
    {
        fieldInstance.setId(field.getId());
    }

    public static final ArValueToFieldInstanceConverter create(Field field, Value entryFieldValue)
    {

        Class<? extends ArValueToFieldInstanceConverter> fieldConverterClass = arFieldInstanceToRxFieldInstanceConvertersByDataType.get(field.getDataType());
        // An unregistered data type is reported with code 12010 and the type's string form.
        if (fieldConverterClass == null)
        {
            throw new RxFrameworkException(12010, String.valueOf(field.getDataType()));
        }

        Constructor<? extends ArValueToFieldInstanceConverter> arFieldInstanceToRxFieldInstanceConverterConstructor = null;
        ArValueToFieldInstanceConverter fieldConverter = null;

        //get the constructor
        try
        {
            // getDeclaredConstructor looks only at the class itself, not at inherited
            // constructors. Each registered class must therefore declare its own (Field, Object)
            // constructor, or create fails with 12009 and the expected signature.
            arFieldInstanceToRxFieldInstanceConverterConstructor = fieldConverterClass.getDeclaredConstructor(Field.class, Object.class);
        }
        catch (NoSuchMethodException | SecurityException e)
        {
              throw new RxFrameworkException(12009,
                      StringUtils.join(new String[]{fieldConverterClass.getName(), "(", Field.class.getName(), Object.class.getName(), ")"}));
        }

        //create the instance
        try
        {
            // entryFieldValue is dereferenced here, so create needs a non-null Value; the subclass
            // receives only the unwrapped object.
            fieldConverter = arFieldInstanceToRxFieldInstanceConverterConstructor.newInstance(field, entryFieldValue.getValue());
        }
        catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
        {
            // An exception thrown inside the subclass constructor arrives wrapped in
            // InvocationTargetException and is rethrown as 12010 with the cause kept.
            throw new RxFrameworkException(12010, fieldConverterClass.getName(), e);
        }

        return fieldConverter;
    }

    /**
     * Returns a blank FieldInstance for the field's type name, or null when neither the default
     * types nor the bundle service supply a HasFieldInstanceType.
     */
    protected FieldInstance buildFieldInstance()
    {
       FieldInstance fieldInstance = null;
       String fieldTypeClassName = FormToRecordDefinitionConverter.getFieldTypeName(this.field);
       Type type = null;
       Object defaultFieldType;

       if(FieldInstance.isDefaultFieldType(fieldTypeClassName))
       {
           defaultFieldType = FieldInstance.getDefaultFieldType(fieldTypeClassName);
       }
       else
       {
           defaultFieldType = this.bundleService.getCompositeType(fieldTypeClassName);
           // A bundle type that is missing or does not implement HasFieldInstanceType falls back
           // to the default lookup, which may itself give null.
           if(null == defaultFieldType || !(defaultFieldType instanceof HasFieldInstanceType))
           {
               defaultFieldType = FieldInstance.getDefaultFieldType(fieldTypeClassName);
           }
       }

       // instanceof is already false for null, so a null or non-matching type skips creation and
       // the method returns null.
       if(null != defaultFieldType && defaultFieldType instanceof HasFieldInstanceType)
       {
           HasFieldInstanceType hasFieldInstanceType = (HasFieldInstanceType)defaultFieldType;
           fieldInstance = FieldInstance.createFieldInstanceFromHasFieldInstanceType(hasFieldInstanceType, fieldTypeClassName);
       }

       return fieldInstance;
    }
}
