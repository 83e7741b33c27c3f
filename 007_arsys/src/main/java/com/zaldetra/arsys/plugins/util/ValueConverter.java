/*
 * Converts between plain Java objects and AR Value wrappers in both directions for plugin calls.
 * convertToAR and convertToARValue choose a Value constructor from the object's runtime type.
 * convertFromAR and convertFromARValue first drop any value whose type code is not in the caller's
 * supported list, then unwrap the rest by type code. Lists and single values use the same
 * per-value methods, so null and empty handling differs only at the list level.
 */
package com.zaldetra.arsys.plugins.util;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARTypeMgr;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.ByteListValue;
import com.zaldetra.arsys.api.CoordinateInfo;
import com.zaldetra.arsys.api.CurrencyValue;
import com.zaldetra.arsys.api.DateInfo;
import com.zaldetra.arsys.api.DiaryListValue;
import com.zaldetra.arsys.api.StatusHistoryValue;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class ValueConverter {

  private final static Logger logger = Logger.getLogger(ValueConverter.class);

  /**
   * Converts the Java types to corresponding AR Value
   */
  public static Value convertToARValue(Object val) {
    // The first matching type test wins. Null and any unlisted type get an empty Value, while a
    // non-empty list starting with a CoordinateInfo returns null.
    Value arVal = null;
    if (val instanceof Integer) {
      arVal = new Value((Integer) val);
    } else if (val instanceof String) {
      arVal = new Value((String) val);
    } else if (val instanceof Double) {
      arVal = new Value((Double) val);
    } else if (val instanceof Date) {
      // Timestamp is kept in seconds. Divide by 1000
      arVal = new Value(new Timestamp(((Date) val).getTime() / 1000));
    } else if (val instanceof BigDecimal) {
      arVal = new Value((BigDecimal) val);
    } else if (val instanceof AttachmentValue) {
      arVal = new Value((AttachmentValue) val);
    } else if (val instanceof CurrencyValue) {
      arVal = new Value((CurrencyValue) val);
    } else if (val instanceof DiaryListValue) {
      arVal = new Value((DiaryListValue) val);
    } else if (val instanceof StatusHistoryValue) {
      String encoded = ((StatusHistoryValue) val).encode();
      arVal = new Value(encoded);
    } else if (val instanceof ByteListValue) {
      arVal = new Value((ByteListValue) val);
    }
    else if ((val instanceof byte[]) && (((byte[])val).length>0)) {
      // Only non-empty byte arrays are wrapped; an empty one reaches the last branch and becomes
      // an empty Value.
      ByteListValue inner = new ByteListValue(0, (byte[])val);
      arVal = new Value(inner);
    } else if (val instanceof Long) {
      // If the long value fits into an int, use the int form.
      if (((Long) val).longValue() == ((Long) val).intValue()) {
        // 5L equals its int cast and is stored as an int, while 3000000000L does not and keeps the
        // long form.
        arVal = new Value(((Long) val).intValue());
      } else {
        arVal = new Value(((Long) val).longValue());
      }
    } else if ((val instanceof ArrayList)
        && ((((ArrayList<?>) val).size() > 0) && (((ArrayList<?>) val).get(0) instanceof CoordinateInfo))) {
      // CoordList values stay null
      logger.debug("convertToARValue(Object) - CoordList values are not supported");
    }

    else {
      arVal = new Value();
    }

    return arVal;
  }

  /**
   * A null or empty list gives null, not an empty array; each element is unwrapped with
   * status-history decoding and enum preservation off.
   */
  public static Object[] convertFromAR(List<Value> list, int[] supportedDataTypes) {

    Object varArray[] = null;
    if ((list != null) && (list.size() > 0)) {
      int count = list.size();
      varArray = new Object[count];
      for (int i = 0; i < count; i++) {

        varArray[i] = ValueConverter.convertFromARValue(list.get(i), false, false, supportedDataTypes);
      }
    }
    return varArray;
  }

  public static List<Value> convertToAR(Object result) {
    List<Value> list = new ArrayList<Value>();
    if (result == null) {
      return list;
    }
    // Only reference arrays match Object[], so a primitive array such as byte[] takes the else
    // branch as one value.
    if (result instanceof Object[]) {
      Object[] givenArray = (Object[]) result;
      if (givenArray != null) {
        if (givenArray.length <= 0) {
          return list;
        }

        for (Object cur : givenArray) {
          list.add(convertToARValue(cur));
        }
      }
    } else {
      list.add(convertToARValue(result));
    }
    return list;
  }

  /**
   * Linear scan, so an empty supported list rejects every type.
   */
  private static boolean isArgTypeSupported(int typ, int[] supportedDataTypes) {
    int count = supportedDataTypes.length;
    for (int i = 0; i < count; i++) {
      if (typ == supportedDataTypes[i]) {
        return true;
      }
    }
    return false;
  }

  /**
   * returns the actual object out of Value by unwrapping it. Used for converting Field values as
   * parameter for invocation
   */
  public static Object convertFromARValue(Value val, boolean isStatusHistory, boolean preserveEnumTypeInfo, 
      int[] supportedDataTypes)
  {
    
    if (val == null) {
      return null;
    }
    // An unlisted type code returns null, the same result as an unknown code in the default
    // branch.
    int arTyp = val.getDataType().toInt();
    if(!isArgTypeSupported(arTyp, supportedDataTypes)){
      return null;
    }
    switch (arTyp)
      {
      
    case 0:
      return null;
      
    case 1:
      
      // The int is formatted into marker text, e.g. 7 gives $-7$.
      return  String.format("$-%d$", ConversionUtil.getIntValue(val.getValue()));
      
    case 2:
      
      return ConversionUtil.getIntValue(val.getValue());
    case 3:
      
      return ConversionUtil.getDoubleValue(val.getValue());
    case 4:
      
      // If decoding the trimmed text fails, the untrimmed string is returned instead.
      if (isStatusHistory) {

        try {
          return StatusHistoryValue.decode(val.getValue().toString().trim());
        } catch (ARException e) {
          return val.getValue().toString();
        }
      }
      return val.getValue().toString();
    case 5:
      
      try {
        // On a decode failure, the raw stored object is returned rather than a string.
        DiaryListValue diaryList = DiaryListValue.decode(val.getValue().toString());
        return diaryList;
      } catch (ARException e) { 
        return val.getValue();
      }

    case 6:
      if (preserveEnumTypeInfo) {
        // preserve Value
        return val;
      } else {
        // convert to int
        return ConversionUtil.getIntValue(val.getValue());
      }
   
    case 7:
      if (val.getValue() instanceof Date) {
        return val.getValue();
      } else {
        // Content that is not a Date is read as an int count of seconds and converted by
        // getDateTime.
        return getDateTime(ConversionUtil.getIntValue(val.getValue()));
      }
    case 8:
      return val.getValue();
      
    case 9:
      return ARTypeMgr.getInstance().ObjectFromVariant(ByteListValue.class, val.getValue(), null);
      
    case 10:
      
      return ConversionUtil.getBigDecimalValue(val.getValue());
    case 11:
      if (val.getValue() instanceof AttachmentValue) {
        return val.getValue();
      }
      return ARTypeMgr.getInstance().ObjectFromVariant(AttachmentValue.class, val.getValue(), null);
    case 12:
      
      if (val.getValue() instanceof CurrencyValue) {
        return val.getValue();
      }
      return ARTypeMgr.getInstance().ObjectFromVariant(CurrencyValue.class, val.getValue(), null);
    case 13:
      // Calendar months start at 0, hence the +1 before computing the Julian day number.
      if (val.getValue() instanceof java.sql.Date) {
        java.sql.Date date = (java.sql.Date) val.getValue();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return DateInfo.dateToJulianDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, 
            cal.get(Calendar.DAY_OF_MONTH));
      }
      // Date as integer
      return ConversionUtil.getIntValue(val.getValue());
    case 14 :
      return ConversionUtil.getIntValue(val.getValue());
      
    // Codes 33, 42 and 43 return the Value wrapper itself, as code 6 does when
    // preserveEnumTypeInfo is set.
    case 33:
      return val;
      
    case 40:
      // convert to long
      return ConversionUtil.getLongValue(val.getValue()); 
      
    case 41:
      // CoordList
      return ARTypeMgr.getInstance().ObjectListFromVariant(CoordinateInfo.class, val.getValue(), null);
    case 42:
    case 43:
      return val;

    default:
      return null;
      }
  }

  /**
   * Widening to long before multiplying keeps seconds above 2147483 from overflowing int
   * arithmetic, e.g. 1700000000 becomes 1700000000000 milliseconds.
   */
  private static Date getDateTime(int arTime) {
    Date date = new java.sql.Date(((long) arTime) * 1000);
    return date;

  }
}
