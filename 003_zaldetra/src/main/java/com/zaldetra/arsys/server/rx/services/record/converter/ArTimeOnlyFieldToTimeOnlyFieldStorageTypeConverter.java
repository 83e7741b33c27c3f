/*
 * Builds a TimeOnlyFieldStorageType from a time-only core field. The inherited helper copies the
 * common properties first, and then the field's default value, if it has one, is turned into a
 * string. A TIME_OF_DAY default is formatted through DateTimeConversionUtil, a KEYWORD default is
 * stored as its keyword's toString, and any other data type leaves the default unset.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.TimeOnlyField;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.rx.services.record.domain.TimeOnlyFieldStorageType;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;

public class ArTimeOnlyFieldToTimeOnlyFieldStorageTypeConverter extends ArFieldToStorageTypeConverter
{
    public ArTimeOnlyFieldToTimeOnlyFieldStorageTypeConverter(Field field)
    {
        super(field);
    }

    @Override
    public TimeOnlyFieldStorageType convert()
    {
        TimeOnlyFieldStorageType timeOnlyFieldStorageType = new TimeOnlyFieldStorageType();
        // The cast assumes the constructor was given a TimeOnlyField; any other Field type fails
        // here with ClassCastException.
        TimeOnlyField timeOnlyField = (TimeOnlyField) field;

        convertCommonProperties(timeOnlyFieldStorageType);

        Value arDefaultValue = timeOnlyField.getDefaultValue();
        if (arDefaultValue != null)
        {
            if (arDefaultValue.getDataType() == DataType.TIME_OF_DAY)
            {
                String displayTime =  DateTimeConversionUtil.arTimeToStringInTimeOfDayFormat((Time)arDefaultValue.getValue());
                timeOnlyFieldStorageType.setDefaultValue(displayTime);
            }
            else if (arDefaultValue.getDataType() == DataType.KEYWORD)
            {
                timeOnlyFieldStorageType.setDefaultValue(arDefaultValue.getKeywordValue().toString());
            }
        }

        return timeOnlyFieldStorageType;
    }
}
