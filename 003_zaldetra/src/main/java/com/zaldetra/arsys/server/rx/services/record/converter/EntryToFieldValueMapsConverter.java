/*
 * Turns a list of entries into one map per entry, keyed by field id as a string and limited to the
 * given fields. convert checks the field list, then calls getFieldValuesByFieldId for each entry
 * in order. That method looks up each field in the entry's value map. It rewrites time, date and
 * time-of-day values as strings, attachments as their names, and localized values according to the
 * call context. Every value then passes through the protected-field mask.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.LocalizedFieldValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class converts ARSystem Entry and Fields into field value maps.
 *
 */
public class EntryToFieldValueMapsConverter implements Converter<List<Map<String, Object>>> {

    private static final String FIELD_ID = "id";
    private static final String FIELD_DISPLAY_ID = "displayId";

    /**
     * Kept as given; convert walks it in order, so the output list holds one map per entry at the
     * same index.
     */
    private List<Entry> entries;
    private List<Field> fields;

    public EntryToFieldValueMapsConverter(List<Entry> entries,
                                          List<Field> fields){
        this.entries = entries;
        this.fields = fields;
    }

    @Override
    public List<Map<String, Object>> convert(){
        // A null or empty field list is rejected with error 12022 before any entry is read, even
        // when there are no entries.
        if(fields == null || fields.isEmpty()){
            throw new RxFrameworkException(12022, new Object[0]);
        }
        List<Map<String, Object>> fieldValueMaps = new ArrayList<>();
        for (Entry arEntry : entries) {
            Map<String, Object> fieldValuesByField = getFieldValuesByFieldId(arEntry);
            fieldValueMaps.add(fieldValuesByField);
        }
        return fieldValueMaps;
    }

    /**
     * Every non-null field gets a key even when the entry holds no value for it, so each map has
     * the same key set and a missing value maps to null; a repeated field id overwrites the same
     * key.
     */
    private Map<String, Object> getFieldValuesByFieldId(Entry entry) {
        Map<FieldLocator, Value> entryFieldValuesByFieldLocator = entry.getFieldValues();
        Map<String, Object> fieldValuesById = new HashMap<>();
        for(Field field : fields){
            if (field != null) {
                Object fieldValue = null;
                // The key is rebuilt from the entry's own form locator plus the field id so it can
                // match the keys of the entry's value map.
                FieldLocator fieldLocator = new FieldLocatorImpl(entry.getLocator().getFormLocator(), field.getId());
                if(entryFieldValuesByFieldLocator.containsKey(fieldLocator)){
                    fieldValue = entryFieldValuesByFieldLocator.get(fieldLocator).getValue();
                    if(fieldValue != null){
                        // Date and time conversion runs first, so such a value is already a String
                        // before the attachment and localized checks below, which then leave it
                        // alone.
                        fieldValue = getFieldValueForDateTimeFields(field, fieldValue);
                        if(fieldValue != null && fieldValue instanceof AttachmentValue) {
                            fieldValue = ((AttachmentValue) fieldValue).getName();
                        }
                        if (fieldValue != null && fieldValue instanceof LocalizedFieldValue) {
                            // Exports take the locale-specific text chosen through the thread's
                            // call context; every other call takes the plain value.
                            if (ThreadLocalStorage.getCallContext().isExport()) {
                                fieldValue = ((LocalizedFieldValue) fieldValue).getValueByLocale();
                            } else {
                                fieldValue = ((LocalizedFieldValue) fieldValue).getValue();
                            }
                        }
                    }
                 }
                // Masking runs for every field, including those whose value is null, and is keyed
                // only by field id.
                fieldValue = ObjectUtils.maskProtectedFieldValue(field.getId(), fieldValue);
                // Ids become string keys, for example field 8 gives the key "8".
                fieldValuesById.put(String.valueOf(field.getId()), fieldValue);
            }
        }
        return fieldValuesById;
    }

    /**
     * Chooses the conversion by the field's declared data type, not the value's runtime class:
     * TIME expects a Date, DATE a DateInfo and TIME_OF_DAY a Time, and a value of another class
     * fails the cast. Values of any other data type are returned unchanged.
     */
    private Object getFieldValueForDateTimeFields(Field field, Object fieldValue) {
        Object convertedFieldValue = fieldValue;
        if(field.getDataType() == DataType.TIME){
            Date dateValue = (Date)fieldValue;
            convertedFieldValue = DateTimeConversionUtil.dateToStringInTimeFormat(dateValue);
        }else if(field.getDataType() == DataType.DATE){
            DateInfo dateInfoValue = (DateInfo) fieldValue;
            Date date = DateTimeConversionUtil.dateInfoToDate(dateInfoValue);
            convertedFieldValue = DateTimeConversionUtil.dateToStringInDateFormat(date);
        }else if(field.getDataType() == DataType.TIME_OF_DAY){
            Time arTime = (Time) fieldValue;
            convertedFieldValue = DateTimeConversionUtil.arTimeToStringInTimeOfDayFormat(arTime);
        }
        return convertedFieldValue;
    }


}
