package com.zaldetra.arsys.plugins.util;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DateInfo;
import com.zaldetra.arsys.api.Value;

import org.junit.Test;

/** The script plugins' conversion of AR values into the arguments their scripts get. */
public class ValueConverterTest {

    @Test
    public void aSqlDateBecomesItsJulianDay() {
        Value date = new Value(java.sql.Date.valueOf("2000-03-15"), DataType.DATE);

        Object day = ValueConverter.convertFromARValue(date, false, false, new int[] { 13 });

        assertEquals(DateInfo.dateToJulianDate(2000, 3, 15), day);
    }
}
