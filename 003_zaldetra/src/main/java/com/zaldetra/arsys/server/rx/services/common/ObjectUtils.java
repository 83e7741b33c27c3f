/*
 * Converts between the platform's Value and Entry types and plain Java objects, JSON text and
 * RecordInstance records. convertValueToJavaObject first picks a conversion by the requested class
 * and then by the Value's data type, using the date, enum, boolean and attachment helpers.
 * convertJavaObjectToValue goes the other way: it recurses through lists and turns maps and
 * unrecognised objects into JSON text. buildRecordInstance and buildEntry translate a whole entry
 * into a RecordInstance and back, and can collect or reattach Attachment objects through a list
 * the caller supplies. One shared ObjectMapper backs every JSON step, and every member is static
 * behind a private constructor.
 */
package com.zaldetra.arsys.server.rx.services.common;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.ByteListValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.LocalizedFieldValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.ByteListValueImpl;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.LocalizedFieldValueImpl;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.domain.FieldDataType;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.LocalizedFieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.springframework.util.ClassUtils;

/**
 * 
 * This is class to provide objects utilities methods.
 *
 */
public final class ObjectUtils {

    /**
     * Text that maskProtectedFieldValue returns in place of a protected field's real value.
     */
    private static final String SECURE_DATA_FIELD_VALUE = "*****";

    /**
     * One of the four keys kept when convertMapToValue reduces a record-instance reference map
     * before serializing it.
     */
    private static final String FIELD_INSTANCES = "fieldInstances";

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ObjectUtils.class);

    /**
     * Shared by every serialize and deserialize call here. The class only reads and writes through
     * it and never reconfigures it, which Jackson supports from several threads at once.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private ObjectUtils() {
        // no state
    }

    /**
     * Turns a Value into an instance of paramClass. It returns null for a null Value, for NULL
     * data, or for a pairing that no branch supports. The requested class is tested first (String,
     * the primitive and wrapper families, Date, enums). Only when it matches none of these does
     * the Value's own data type choose between JSON deserialization, the raw object, a
     * RecordInstance or an Attachment. For example, an INTEGER Value requested as Double reaches
     * the double branch, which accepts REAL only, so the result is null.
     */
    @SuppressWarnings({ "deprecation", "rawtypes" })
    public static Object convertValueToJavaObject(Value value, Class<?> paramClass) {
        Object retValue = null;
        if (value != null) {
            DataType dataType = value.getDataType();

            if (dataType == DataType.NULL) {
                return retValue;
            }

            // A String target takes the Value's string form whatever its data type.
            if (paramClass == String.class) {
                retValue = value.getStringValue();
            } else if (isBooleanType(paramClass)) {
                retValue = convertValueToBooleanOject(value);
            } else if (isByteType(paramClass)) {
                if (dataType == DataType.BYTES) {
                    ByteListValue byteListValue = value.getByteListValue();
                    // Only the first byte of the byte list is used.
                    retValue = new Byte(byteListValue.getValue()[0]);
                }
            } else if (isCharType(paramClass)) {
                if (dataType == DataType.CHAR) {
                    retValue = value.getStringValue();
                }
            } else if (isIntType(paramClass)) {
                if (dataType == DataType.INTEGER) {
                    retValue = new Integer(value.getIntValue());
                }
            } else if (isFloatType(paramClass)) {
                if (dataType == DataType.REAL || dataType == DataType.DECIMAL) {
                    // Both REAL and DECIMAL narrow to float here, while the double branch below
                    // accepts REAL only.
                    retValue =  new Float(value.getDoubleValue());
                }
            } else if (isDoubleType(paramClass)) {
                if (dataType == DataType.REAL) {
                    retValue =  new Double((value.getDoubleValue()));
                }
            } else if (isLongType(paramClass)) {
                if (dataType == DataType.ULONG || dataType == DataType.INTEGER) {
                    retValue = new Long((value.getLongValue()));
                }
            } else if (isShortType(paramClass)) {
                if (dataType == DataType.INTEGER) {
                    // Short is parsed from the Value's toString text with new Short(String). That
                    // constructor throws NumberFormatException if the text is not a short within
                    // -32768 to 32767.
                    retValue = new Short(value.toString());
                }
            } else if (isDateType(paramClass)) {
                retValue = convertValueToDate(value);
            } else if (paramClass.isEnum()) {
                retValue = convertValueToEnum(value, paramClass);
            } else if (dataType == DataType.CHAR) {
                try {
                    retValue = deserializeJsonString(value.toString(), paramClass);

                } catch (RxFrameworkException e) {
                    if (paramClass == Object.class) {
                        retValue = value.getStringValue();
                    } else {
                        throw e;
                    }
                }
            } else if (dataType == DataType.OBJECT) {
                retValue = value.getValue();
            } else if (dataType == DataType.ENTRY) {
                // An ENTRY value becomes a RecordInstance with a null attachments list, so no
                // attachments are collected.
                retValue = buildRecordInstance(value.getEntryValue(), null);
            } else {
                // Remaining data types go to convertValueToAttachment, which returns null unless
                // the type is ATTACHMENT.
                retValue  = convertValueToAttachment(dataType, value);
            }
        }
        return retValue;
    }

    /**
     * Wraps an attachment value's file name and content in an Attachment with null record name,
     * null instance id and field id 0.
     */
    private static Object convertValueToAttachment(DataType dataType,  Value value) {
        if (dataType == DataType.ATTACHMENT) {
            AttachmentValue attachmentValue = (AttachmentValueImpl)value.getValue();
            com.zaldetra.arsys.rx.services.record.domain.Attachment attachment = 
                    new com.zaldetra.arsys.rx.services.record.domain.Attachment(null, null, attachmentValue.getValueFileName(), 0, attachmentValue.getContent());
            return attachment;
        }
        return null;
    }

    /**
     * Chooses a Date by the runtime class of the held value. Integer and Long are treated as epoch
     * milliseconds, strings are parsed by DateTimeUtil, and DateInfo goes through its calendar. A
     * string that fails to parse, or a value of any other class, is returned as the raw held
     * object, so callers may receive something that is not a Date.
     */
    private static Object convertValueToDate(Value value) {
        Object retValue;
        if (value.getValue() instanceof Integer) {
            retValue = new Date(value.getIntValue());
        } else if (value.getValue() instanceof Long) {
            retValue = new Date(value.getLongValue());
        } else if (value.getValue() instanceof String) {
            try {
                retValue = DateTimeUtil.parseDateTime(value.getStringValue(), null, 0);
            } catch (ARException e) {
                retValue = value.getValue();
            }
        } else if (value.getValue() instanceof DateInfo) {
            DateInfo dateInfo = (DateInfo)value.getValue();
            retValue = dateInfo.getCalendar().getTime();
        } else {
            retValue = value.getValue();
        }
        return retValue;
    }

    /**
     * Resolves an enum constant in one of two ways: from INTEGER or ENUM data through a static
     * valueOf(int) that the enum must declare, or from CHAR data through the standard name lookup.
     * Any other data type yields null.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Enum<T>> T convertValueToEnum(Value value, Class<?> enumClass) {
        T enumValue = null;
        switch (value.getDataType()) {
            case INTEGER:
            case ENUM:
                try {
                    Method getEnumMethod = null;
                    // Reflection is needed because valueOf(int) is not part of java.lang.Enum. Any
                    // reflective failure, including an exception thrown inside that method, is
                    // logged and rethrown as RxFrameworkException with code 445.
                    getEnumMethod = enumClass.getMethod("valueOf", int.class);
                    enumValue = (T) getEnumMethod.invoke(null, value.getIntValue());

                } catch (NoSuchMethodException | SecurityException | IllegalAccessException
                        | IllegalArgumentException | InvocationTargetException e) {
                    String message = String.format(
                            "Enum class %s does not have valueOf(int) method to returns an enum representing the specified int value.",
                            enumClass.getName());
                    LOGGER.error(message, e);
                    throw new RxFrameworkException(445, message, e);
                }
                break;
            case CHAR:
                // Enum.valueOf needs the exact constant name and throws IllegalArgumentException
                // when no constant has that name.
                enumValue = Enum.valueOf((Class<T>) enumClass, value.getStringValue());
                break;
            default:
                break;
        }
        return enumValue;

    }

    /**
     * Numeric data maps to true for any non-zero int, e.g. 2 gives true and 0 gives false. CHAR
     * data goes through Boolean.valueOf, so only "true" in any letter case gives true. Other data
     * types return null.
     */
    private static Object convertValueToBooleanOject(Value value) {
        Object retvalue = null;

        DataType dataType = value.getDataType();

        if (dataType == DataType.INTEGER || dataType == DataType.ENUM) {
            retvalue = value.getIntValue() != 0;
        } else if (dataType == DataType.CHAR) {
            retvalue = Boolean.valueOf(value.getStringValue());
        }

        return retvalue;
    }

    /**
     * Maps a boxed primitive or a String to a ValueImpl and returns null for any other class. obj
     * must be non-null because its class is read before anything else.
     */
    public static Value convertJavaPrimitiveOrWrapperToValue(Object obj) {
        Class<?> objClass = obj.getClass();

        Value retvalue = null;

        if (objClass == boolean.class) {
            retvalue = new ValueImpl(((Boolean) obj).booleanValue());
        } else if (objClass == Boolean.class) {
            retvalue = new ValueImpl(((Boolean) obj).booleanValue());
        } else if (objClass == byte.class) {
            byte[] bytes = { (Byte) obj };
            retvalue = new ValueImpl(new ByteListValueImpl(0, bytes));
        } else if (objClass == Byte.class) {
            byte[] bytes = { (Byte) obj };
            retvalue = new ValueImpl(new ByteListValueImpl(0, bytes));
        } else if (objClass == char.class) {
            char[] chars = { (Character) obj };
            retvalue = new ValueImpl(new String(chars));
        } else if (objClass == Character.class) {
            char[] chars = { (Character) obj };
            retvalue = new ValueImpl(new String(chars));
        } else if (objClass == int.class) {
            retvalue = new ValueImpl(((Integer) obj).intValue());
        } else if (objClass == Integer.class) {
            retvalue = new ValueImpl(((Integer) obj).intValue());
        } else if (objClass == float.class) {
            // Float and Short inputs are widened because the Value is built from a double or an
            // int respectively.
            double d = ((float) (Float) obj);
            retvalue = new ValueImpl(d);
        } else if (objClass == Float.class) {
            double d = (Float) obj;
            retvalue = new ValueImpl(d);
        } else if (objClass == double.class) {
            retvalue = new ValueImpl(((Double) obj).doubleValue());
        } else if (objClass == Double.class) {
            retvalue = new ValueImpl(((Double) obj).doubleValue());
        } else if (objClass == long.class) {
            retvalue = new ValueImpl(((Long) obj).longValue());
        } else if (objClass == Long.class) {
            retvalue = new ValueImpl(((Long) obj).longValue());
        } else if (objClass == short.class) {
            int i = ((short) (Short) obj);
            retvalue = new ValueImpl(i);
        } else if (objClass == Short.class) {
            int i = ((short) (Short) obj);
            retvalue = new ValueImpl(i);
        } else if (objClass == String.class) {
            retvalue = new ValueImpl((String) obj);
        }
        return retvalue;
    }

    /**
     * Converts an arbitrary object to a Value. Null gives null, Strings and primitive wrappers go
     * through the direct mapping, and Dates stay dates. Maps become JSON text, Lists become
     * VALUELIST values of converted elements, and anything else is serialized to JSON text.
     */
    public static Value convertJavaObjectToValue(Object obj) {
        if (obj == null) {
            return null;
        }

        Value retvalue = null;

        Class<?> objClass = obj.getClass();

        if (objClass == String.class) {
            retvalue = new ValueImpl((String) obj);
        } else if (ClassUtils.isPrimitiveOrWrapper(objClass)) {
            retvalue = convertJavaPrimitiveOrWrapperToValue(obj);
        } else if (obj instanceof Map) {
            // The map is assumed to have String keys; the cast is not checked at runtime.
            retvalue = convertMapToValue((Map<String, Object>) obj);
        } else if (obj instanceof List) {
            retvalue = convertListToValue((List<?>) obj);
        } else if (obj instanceof Date) {
            retvalue = new ValueImpl((Date) obj);
        } else {
            retvalue = new ValueImpl(serializeJsonString(obj));
        }

        return retvalue;

    }

    /**
     * A map with both id and recordDefinitionName keys is reduced to at most four known keys
     * before serialization. For example, {id, recordDefinitionName, extra} serializes with only id
     * and recordDefinitionName. Any other map is serialized whole.
     */
    private static Value convertMapToValue(Map<String, Object> map) {
        Value retvalue = null;
        String jsonString;
        boolean isRecordInstancced = ObjectUtils.isRecordInstanceReference(map);
        if (isRecordInstancced) {
            Map<String, Object> recordInstanceReferenceMap = new HashMap<>();

            String [] propertyNames= {"recordDefinitionName", "id", "displayId", FIELD_INSTANCES};
            for (String propertyName : propertyNames ) {
                if (map.containsKey(propertyName)) {
                    recordInstanceReferenceMap.put(propertyName, map.get(propertyName));
                }
            }

            jsonString = serializeJsonString(recordInstanceReferenceMap);

            retvalue = new ValueImpl(jsonString);

        } else {
            jsonString = serializeJsonString(map);
            retvalue = new ValueImpl(jsonString);
        }
        return retvalue;
    }

    /**
     * To check an object is a reference to record instance or not.
     * Returns true if bean is a type of RecordInstance, Entry or
     * Map with keys recordDefinitionName and id.
     */
    public static boolean isRecordInstanceReference(Object bean) {
        // A Map qualifies when both keys are present, whatever their values, so a map whose id is
        // null still counts as a reference.
        boolean isRecordInstance = false;

        if (bean instanceof Entry) {
            isRecordInstance = true;
        } else if (bean instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> valueMap = (Map<String, Object>) bean;
            if (valueMap.containsKey("id") && valueMap.containsKey("recordDefinitionName")) {
                isRecordInstance = true;
            }

        } else if (bean instanceof RecordInstance) {
            isRecordInstance = true;
        }
        return isRecordInstance;
    }

    /**
     * Each element is converted recursively, so nested lists give nested VALUELIST values and null
     * elements become null entries.
     */
    private static Value convertListToValue(List<?> listObj) {
        List<Value> valueList = new ArrayList<Value>();
        for (Object object : listObj) {
            Value value = ObjectUtils.convertJavaObjectToValue(object);
            valueList.add(value);
        }
        Value arValueList = new ValueImpl(valueList, DataType.VALUELIST);
        return arValueList;
    }

    /**
     * Builds without collecting attachments.
     */
    public static RecordInstance buildRecordInstance(Entry entry) {
        return buildRecordInstance(entry, null);
    }
    
    /**
     * Keeps date and time fields in their default string form.
     */
    public static RecordInstance buildRecordInstance(Entry entry,  List<Attachment> attachments) {
        return buildRecordInstance(entry, attachments, Boolean.FALSE);
    }
    /**
     * Copies an entry into a RecordInstance. The RECORD_ID field supplies the id (an empty string
     * when it is absent or holds null), the entry id supplies the display id and the form name
     * supplies the record definition name. Each field with a non-null Value is added as a field
     * instance; localized text keeps its per-locale map, and time types are formatted by
     * getDateStringValue when convertDateTimeFields is true. A null entry yields an empty
     * RecordInstance.
     */
    public static RecordInstance buildRecordInstance(Entry entry, List<Attachment> attachments, Boolean convertDateTimeFields) {
        RecordInstance recordInstance = new RecordInstance();
        if (entry != null) {
            Set<Integer> fieldIds = entry.getFieldIds();

            Value guidValue = entry.get(ReservedFieldId.RECORD_ID.id());

            String guid;

            if (guidValue != null && guidValue.getValue() != null) {
                guid = guidValue.getStringValue();
            } else {
                guid = "";
            }

            recordInstance.setId(guid);
            recordInstance.setDisplayId(entry.getEntryId());
            String recordDefinitionName = entry.getLocator().getFormLocator().getFormName();

            recordInstance.setRecordDefinitionName(recordDefinitionName);
            for (Integer fieldId : fieldIds) {
                Value v = entry.get(fieldId.intValue());

                FieldInstance fieldInstance = null;

                if (v != null) {
                    // An attachment field with location type 2 is decompressed and added to the
                    // caller's attachments list. When that list is null, the field is skipped
                    // entirely and gets no field instance.
                    if (v.getDataType().equals(DataType.ATTACHMENT) && (v.getAttachmentValue().getLocationType() == 2)) {
                        if (attachments == null) {
                            // not accepting any attachments
                            continue;
                        }
                        Attachment attachment = convertEntryFieldValueToAttachment(entry, recordDefinitionName, guid, fieldId);
                        if (attachment != null) {
                            attachments.add(attachment);
                        }

                    } if (v.getDataType().equals(DataType.LOCALIZED_CHAR)){
                        Object fieldValue = v.getValue();

                        fieldInstance = new LocalizedFieldInstance();
                        fieldInstance.setId(fieldId);

                        // Without a LocalizedFieldValue payload, the instance keeps only its id.
                        if (fieldValue instanceof LocalizedFieldValue) {

                            ((LocalizedFieldInstance)fieldInstance).setValue(((LocalizedFieldValue) fieldValue).getValue());

                            ((LocalizedFieldInstance)fieldInstance).setValueByLocale(((LocalizedFieldValue) fieldValue).getValueByLocale());
                        }

                    } else if (convertDateTimeFields && DataType.isTimeDataType(v.getDataType())) {
                        String fieldInstanceValue = null;
                        if (v.getValue() != null) {
                            fieldInstanceValue = getDateStringValue(v);
                        }
                        fieldInstance  = new FieldInstance(fieldId, fieldInstanceValue);

                    } else {
                        String fieldInstanceValue = null;
                        // NULL data leaves the field value null instead of giving it a string
                        // form.
                        if (v.getDataType() != DataType.NULL) {
                            fieldInstanceValue = v.getStringValue();
                        }
                        fieldInstance  = new FieldInstance(fieldId, fieldInstanceValue);
                    }
                    recordInstance.putFieldInstance(fieldInstance);
                }
            }
        }
        return recordInstance;
    }

    /**
     * Formats a time-type value by the runtime class of the held object. DateInfo, Time and Date
     * each use a DateTimeConversionUtil formatter, and any other class keeps getStringValue. The
     * held object must be non-null because its class is read directly.
     */
    private static String getDateStringValue(Value valueObject) {
        String dateStringValue = valueObject.getStringValue();
        Object value = valueObject.getValue();
        if (DateInfo.class.isAssignableFrom(value.getClass()) ) {
            Date dateValue = DateTimeConversionUtil.dateInfoToDate((DateInfo)value);
            dateStringValue = DateTimeConversionUtil.dateToStringInDateFormat(dateValue);
        } else if (Time.class.isAssignableFrom(value.getClass())) {
            dateStringValue = DateTimeConversionUtil.arTimeToStringInTimeOfDayFormat((Time)value);
        } else if (Date.class.isAssignableFrom(value.getClass())) {
            Date dateValue = (Date)value;
            dateStringValue = DateTimeConversionUtil.dateToStringInTimeFormat(dateValue);
        }
        return dateStringValue;
    }


    /**
     * Reads the attachment field from the entry again, decompresses its bytes and wraps them with
     * the record name, instance id and field id. A decompression failure raises code 12086, and a
     * null attachment value raises code 12036.
     */
    private static Attachment convertEntryFieldValueToAttachment(Entry entry,
            String recordDefinitionName, String recordInstanceId, Integer attachmentFieldId) {

        Value value = entry.get(attachmentFieldId.intValue());
        AttachmentValue attachedValue =  (AttachmentValue)value.getValue();

        Attachment attachment = null;

        if (attachedValue != null) {
            byte[] decompressedBytes = null;
            try {
                decompressedBytes =  CompressionUtils.decompressBytes(attachedValue.getValue());
            } catch (ARException e) {
                throw new RxFrameworkException(12086);
            }
            attachment = 
                    new Attachment(
                            recordDefinitionName,
                            recordInstanceId,
                            attachedValue.getName(),
                            attachmentFieldId,
                            decompressedBytes);
        } else {
            throw new RxFrameworkException(12036);
        }
        return attachment;
    }


    /**
     * Builds without attachments.
     */
    public static Entry buildEntry(RecordInstance recordInstance, Map<Integer,Field> fields) {
        return buildEntry(recordInstance, fields,null);
    }
    
    /**
     * Reverses buildRecordInstance. The record definition name is made absolute and combined with
     * the display id into the locator, then each FieldInstance becomes a Value. Localized
     * instances keep their per-locale map. Other values are converted to the field definition's
     * type when fields has one, kept as plain text when that conversion throws, and given the NULL
     * type when there is no value. Matching attachments are put last, so they replace any value
     * already put for the same field id.
     */
    public static Entry buildEntry(RecordInstance recordInstance, Map<Integer,Field> fields, List<Attachment> attachments) {
        String applicationQualifiedName = RecordDefinition.buildAbsoluteName(recordInstance.getRecordDefinitionName());


        EntryLocator entryLocator = new com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl(applicationQualifiedName, recordInstance.getDisplayId());

        Entry entryToReturn = new EntryImpl(entryLocator); 

        Collection<FieldInstance> fieldInstances = recordInstance.getFieldInstances().values();
        for (FieldInstance fieldInstance : fieldInstances) {
            Value fieldValue = null;
            if (fieldInstance instanceof LocalizedFieldInstance ) {
                LocalizedFieldValueImpl localizedFieldValue = new LocalizedFieldValueImpl();
                localizedFieldValue.setValue(((LocalizedFieldInstance)fieldInstance).getValue());
                localizedFieldValue.setValueByLocale(((LocalizedFieldInstance)fieldInstance).getValueByLocale());

                fieldValue =  new ValueImpl();
                fieldValue.setDataType(DataType.LOCALIZED_CHAR);
                fieldValue.setValue(localizedFieldValue);
            } else {
                String recordInstanceFieldValue = fieldInstance.getValue();
                // fields may be null, in which case every non-localized value is stored as text.
                if (fields != null) {
                    Field field = fields.get(fieldInstance.getId());
                    if (field != null) {
                        try {
                            fieldValue = DatatypeConversionUtil.convertValuesToFieldDatatype(null, field, new ValueImpl(recordInstanceFieldValue) );

                        } catch (ARException e) {
                            fieldValue = new ValueImpl(recordInstanceFieldValue);
                        }
                    }
                }

                if (fieldValue == null) {
                    fieldValue = new ValueImpl(recordInstanceFieldValue); 
                    if (recordInstanceFieldValue == null) // a missing value is stored with the NULL data type
                        fieldValue.setDataType(DataType.NULL);
                }
            }

            entryToReturn.put(fieldInstance.getId(), fieldValue);
        }
        
        if (attachments == null ) {
            return entryToReturn;
        }
        
        for (Attachment attachment : attachments) {
            
            // Matching compares the raw record definition names; the attachment's name is not
            // passed through buildAbsoluteName.
            if (attachment.getRecordDefinitionName().equals(recordInstance.getRecordDefinitionName())) {
                AttachmentValue attachmentValue = new AttachmentValueImpl(attachment.getFileName(), attachment.getBinaryData(), true);
                // The original size is taken from the Attachment so that the stored value carries
                // it alongside the data.
                attachmentValue.setOriginalSize(attachment.getSize());
                
                entryToReturn.put(attachment.getAttachmentFieldId(), new ValueImpl(attachmentValue));
            }
        }
        
        return entryToReturn;
    }

    /**
     * These type checks compare identity with the primitive class and its wrapper, so a generic
     * Type such as a ParameterizedType never matches.
     */
    public static boolean isBooleanType(Type type) {
        if (type == boolean.class || type == Boolean.class) {
            return true;
        }
        return false;
    }

    public static boolean isByteType(Type type) {
        if (type == byte.class || type == Byte.class) {
            return true;
        }
        return false;
    }

    public static boolean isCharType(Type type) {
        if (type == char.class || type == Character.class) {
            return true;
        }
        return false;
    }

    public static boolean isIntType(Type type) {
        if (type == int.class || type == Integer.class) {
            return true;
        }
        return false;
    }

    public static boolean isFloatType(Type type) {
        if (type == float.class || type == Float.class) {
            return true;
        }
        return false;
    }

    public static boolean isDoubleType(Type type) {
        if (type == double.class || type == Double.class) {
            return true;
        }
        return false;
    }

    public static boolean isLongType(Type type) {
        if (type == long.class || type == Long.class) {
            return true;
        }
        return false;
    }

    public static boolean isShortType(Type type) {
        if (type == short.class || type == Short.class) {
            return true;
        }
        return false;
    }

    /**
     * Only java.util.Date itself matches; subclasses such as java.sql.Timestamp do not.
     */
    public static boolean isDateType(Type type) {
        if (type == Date.class) {
            return true;
        } 
        return false;
    }

    /**
     * Null input gives null output. A Jackson failure is rethrown as RxFrameworkException with
     * code 943, carrying the object's toString text.
     */
    public static String serializeJsonString(Object object) {

        String jsonString = null;
        if (object != null) {

            try {
                jsonString = OBJECT_MAPPER.writeValueAsString(object);
            } catch (IOException e) {
                throw new RxFrameworkException(943,
                        object.toString(), e);
            }
        }
        return jsonString;
    }

    /**
     * Reads JSON into the given class; malformed input or a type mismatch raises
     * RxFrameworkException with code 944 and the input text. The C and T parameters let the caller
     * receive the result as a supertype of the requested class.
     */
    public static <C,T extends C> C deserializeJsonString(String jsonString, Class<T> type) {
        try {
            return OBJECT_MAPPER.readValue(jsonString, type);
        } catch (IOException e) {
            throw new RxFrameworkException(944, jsonString, e);
        }
    }

    /**
     * Gives the Java class used for a data type, matching the branches of
     * convertValueToJavaObject: DECIMAL maps to Float and BYTES to a single Byte. Types not listed
     * fall back to String.
     */
    public static Class<?> getJavaClass(DataType type) {

        switch (type) {
            case INTEGER:
                return Integer.class;

            case REAL:
                return Double.class;

            case CHAR:

                return String.class;

            case BYTES:
                return Byte.class;

            case DECIMAL:
                return Float.class;
            case ATTACHMENT:
                return Attachment.class;

            case ULONG:
                return Long.class;
            default:
                // all other data types map to String
                return String.class;
        }
    }

    /**
     * Returns the mask text for the secure-data, password and encrypted-string reserved fields,
     * and for any id that ReservedFieldId reports as a password field. When the current context
     * marks the call as internal workflow, the raw value is returned instead. Null passes through
     * unchanged.
     */
    public static Object maskProtectedFieldValue(int fieldId, Object rawValue) {
        if (rawValue == null) {
            return rawValue;
        }

       
        if ((ReservedFieldId.isReservedField(fieldId) && 
                (fieldId ==  ReservedFieldId.SECURE_DATA_FIELD.id() || 
                fieldId ==  ReservedFieldId.PASSWORD.id() ||
                fieldId == ReservedFieldId.ENCRYPTED_STRING.id())) || 
                ReservedFieldId.isReservedPasswordFieldId(fieldId) ) {
            if (ContextUtils.getContext().isInternalRxWorkflowCall()) {
                return rawValue;
            }
            return SECURE_DATA_FIELD_VALUE;
        }
        return rawValue;
    }

    /**
     * TypeReference variant for generic targets such as List<Map<String, Object>>, with the same
     * code 944 handling.
     */
    public static <T> T deserializeJsonString(String jsonString,
            TypeReference<T> typeReference) {
        try {
            return OBJECT_MAPPER.readValue(jsonString, typeReference);
        } catch (IOException e) {
            throw new RxFrameworkException(944, jsonString, e);
        }
    }
    /**
     * Converts {@link FieldDataType} to {@link DataType}
     */
    public static DataType convertToDataType(FieldDataType fieldDataType) {
        // Only four field data types are mapped and any other returns null, so callers must handle
        // a null DataType.
        DataType dataType = null;
        switch (fieldDataType) {
            case STRING:
                dataType = DataType.CHAR;
                break;
            case INTEGER:
                dataType = DataType.INTEGER;
                break;
            case DATETIME:
                dataType = DataType.TIME;
                break;
            case BOOLEAN:
                dataType = DataType.BOOLEAN;
                break;
            default:
                break;
        }
        
        return dataType;
    }
}
