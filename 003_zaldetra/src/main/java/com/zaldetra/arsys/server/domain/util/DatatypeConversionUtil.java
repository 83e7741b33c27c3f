package com.zaldetra.arsys.server.domain.util;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DecimalField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.RealField;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.locators.AggregateFunctionField;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.FuncCurrencyInfo;
import com.zaldetra.arsys.domain.value.LocalizedFieldValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.CurrencyValueImpl;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.value.impl.FuncCurrencyInfoImpl;
import com.zaldetra.arsys.domain.value.impl.KeywordExpandedValue;
import com.zaldetra.arsys.domain.value.impl.LocalizedFieldValueImpl;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.process.domain.record.ObjectFieldInstance;
import com.zaldetra.arsys.rx.services.process.domain.record.RecordInstanceFieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.ebo.currency.CurrencyCodesService;
import com.zaldetra.arsys.server.domain.ebo.currency.CurrencyRatioService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.PostgreSQLSQLHelper;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;

/**
 * Static-only helper: the private constructor blocks instances, so every entry point is a static
 * method that takes all it needs as arguments.
 */
public final class DatatypeConversionUtil {
  private static final Logger LOGGER = PlatformLogFactory.getLogger(DatatypeConversionUtil.class);

  /**
   * Maximum fraction digits that the convertToString formatters use when a field's precision is
   * negative.
   */
  public static final int DEFAULT_DECIMAL_PRECISION = 10;
  /**
   * 86400 seconds. Time-of-day conversions clamp integers above it to 86399 and reduce smaller
   * ones modulo 86400, so 86400 itself wraps to 0 while 90000 becomes 86399.
   */
  public static final int MAX_SECONDS_IN_A_DAY = 24*60*60;

  private DatatypeConversionUtil() {

  }

  /**
   * Converts Value objects containing values to their correct datatype based on
   * the Field's DataType if necessary. The incoming Value could be of any
   * datatype at all.
   */
  public static Value convertValuesToFieldDatatype(CallContext context, Field field, Value value)
      throws ARException {
    // Passes true for shouldProvideDefaultValue, so an INTEGER field, like other numeric and time
    // fields, receives a "0" value instead of an error when conversion fails.
    return convertValuesToFieldDatatype(context, field, value, true);
  }

  /**
   * The flag is read only in the failure path: when false, a failed conversion into an INTEGER
   * field rethrows the error instead of returning a zero value.
   */
  public static Value convertValuesToFieldDatatype(CallContext context, Field field, Value value, boolean shouldProvideDefaultValue)
      throws ARException {

    // A null value, a NULL-typed value or a missing field is handed back untouched, so callers can
    // get null back from this method.
    if (value == null || value.getDataType() == DataType.NULL || field == null) {
      return value;
    }

    Value newValue = null;

    // Matching types still pass through field rules for CURRENCY, REAL, DECIMAL and DIARY; every
    // other matching type returns the incoming object itself.
    if (field.getDataType() == value.getDataType()) {

      if (field.getDataType() == DataType.CURRENCY) {

        // A currency without a conversion date gets the current time, so later ratio lookups in
        // this chain use "now".
        if (value.getCurrencyValue().getConversionDate() == null) {
          value.getCurrencyValue().setConversionDate(new Date());
        }

        if (value.getCurrencyValue() != null) {

          if (value.getCurrencyValue().getValue() == null) {
            // A currency value with no amount is rejected with message 8735, carrying the field id
            // as its text.
            throw new ARException(2, 8735, String.valueOf(field.getId()));
          }

          // First normalizes the currency code and scale to the field's allowable currencies, then
          // rebuilds the functional currency list from the field's functional infos against the
          // normalized amount.
          newValue = convertToAllowableCurrency((CurrencyField) field, value);

          if (newValue.getCurrencyValue() != null) {
            List<FuncCurrencyInfo> funcList = calculateFunctionalCurrencyList(((CurrencyField) field).getFunctionalInfos(), newValue.getCurrencyValue());

            newValue.getCurrencyValue().setFuncCurrencyList(funcList);
          }
        }
      } else if (field.getDataType() == DataType.REAL) {

        // The double is rounded to the RealField's precision through convertToRealFieldPrecision;
        // with precision 2, 3.14159 becomes 3.14, and precision -1 keeps it as is.
        double val = (Double) (value.getDoubleValue());

        val = convertToRealFieldPrecision(val, field);

        newValue = new ValueImpl(new Double(val), DataType.REAL);

      } else if (field.getDataType() == DataType.DECIMAL) {

        // A DECIMAL value with no BigDecimal payload becomes a NULL value instead of reaching
        // setScale.
        BigDecimal val = (BigDecimal) value.getValue();

        if (val != null) {
          BigDecimal dec = convertToDecimalFieldPrecision(val, field);

          newValue = new ValueImpl(dec, DataType.DECIMAL);
        } else {

          newValue = new ValueImpl();
        }
      } else if (field.getDataType() == DataType.DIARY) {

        DiaryListValue diary;

        // An already-parsed diary list is kept as is; a string is decoded, an undecodable string
        // becomes an empty diary list, and a decoded list with appended text has that text
        // expanded with the caller's user name and the current time.
        if (value.getValue() instanceof DiaryListValue) {

          diary = value.getDiaryValue();
        } else {
          String stringValue = value.getStringValue();
          diary = DiaryListValueImpl.decode(stringValue);

          if (diary == null) {
            diary = new DiaryListValueImpl();
          } else if (diary.getAppendedText() != null) {

            // With no call context or no user in it, the diary text is expanded with an empty user
            // name.
            String user;
            if (context != null && context.getUser() != null) {
              user = context.getUser();
            } else {
              user = "";
            }

            ((DiaryListValueImpl) diary).expandDiaryListValue(user, new Date());
          }
        }

        newValue = new ValueImpl(diary, DataType.DIARY);
      } else {
        newValue = value;
      }
    } else if (value.getDataType() == DataType.DIARY) {
      // A DIARY value written into any field of another type is dropped as a NULL value rather
      // than converted.
      newValue = new ValueImpl();
    } else {

      try {
        switch (field.getDataType()) {
          case INTEGER:
            newValue = convertValueToInteger(value);
            break;
          case REAL:
            newValue = convertValueToReal(value, field);
            break;
          case CHAR:
            // STATUS_HISTORY values placed into a CHAR field are copied into a new ValueImpl that
            // keeps the STATUS_HISTORY type and payload, so they are not flattened to text.
            if (value.getDataType() == DataType.STATUS_HISTORY) {
              newValue = new ValueImpl(value.getValue(), value.getDataType());
              break;
            } else {
              newValue = convertValueToChar(value);
            }
            break;
          case DIARY:
            // Non-diary content becomes diary text through convertValueToDiary, which the cast
            // below takes to be a DiaryListValueImpl; the text is then expanded with the caller's
            // user name, or an empty one, and the current time.
            newValue = convertValueToDiary(value);

            DiaryListValueImpl diaryListValueImpl = (DiaryListValueImpl) newValue.getDiaryValue();

            String user;
            if (context != null && context.getUser() != null) {
              user = context.getUser();
            } else {
              user = "";
            }

            diaryListValueImpl.expandDiaryListValue(user, new Date());
            break;
          case ENUM:
            newValue = convertValueToEnum(value, field);
            break;
          case TIME:
            newValue = convertValueToTime(value);
            break;
          case DECIMAL:
            newValue = convertValueToDecimal(value, field);
            break;
          case ATTACHMENT:
            // Passes isQualification false, so a non-link attachment field without full-text
            // options makes convertCharToAttach throw 310.
            newValue = convertValueToAttachment(value, field, false);
            break;
          case CURRENCY:
            newValue = convertValueToCurrency(value, field);
            break;
          case DATE:
            newValue = convertValueToDate(value);
            break;
          case TIME_OF_DAY:
            newValue = convertValueToTimeOfDay(value);
            break;
          case VIEW:
            newValue = convertValueToView(value);
            break;
          case DISPLAY:
            newValue = convertValueToDisplay(value);
            break;
          // Field types without a case here leave newValue null, so the method returns null for
          // them.
          default:
            break;
        }
      } catch (ARException ex) {
        // Appends the form and field description to the error. Numeric types other than currency,
        // and time types, then get a "0" value of the field's type, except an INTEGER field when
        // shouldProvideDefaultValue is false; everything else rethrows.
        ExceptionUtil.updateARExceptionAppendedText(ex, 306, formatFormFieldMessage(field));

        if ((DataType.isNumericDataTypeWithoutCurrency(field.getDataType())
            || DataType.isTimeDataType(field.getDataType()))
            && !(field.getDataType() == DataType.INTEGER && !shouldProvideDefaultValue)) {
          // The zero is a string payload tagged with the field's type, for example "0" as DECIMAL
          // when a DECIMAL conversion failed.
          return new ValueImpl("0", field.getDataType());
        }

        throw ex;
      }
    }
    return newValue;
  }

  /**
   * Dispatcher into TIME_OF_DAY; the value must be non-null since its type is read first.
   * TIME_OF_DAY and unlisted types come back as the same object, and ENTRY becomes a NULL value.
   */
  public static Value convertValueToTimeOfDay(Value value) throws ARException {

    Value newVal = value;

    switch (value.getDataType()) {

      case INTEGER:
        newVal = convertIntegerToTimeOfDay(value);
        break;

      case REAL:
        newVal = convertRealToTimeOfDay(value);
        break;

      case CHAR:
        newVal = convertCharToTimeOfDay(value);
        break;

      case DIARY:
        newVal = convertDiaryToTimeOfDay(value);
        break;

      case ENUM:
        newVal = convertEnumToTimeOfDay(value);
        break;

      case TIME:
        newVal = convertTimeToTimeOfDay(value);
        break;

      case BITMASK:
        newVal = convertBitMaskToTimeOfDay(value);
        break;

      case DECIMAL:
        newVal = convertDecimalToTimeOfDay(value);
        break;

      case ATTACHMENT:
        newVal = convertAttachToTimeOfDay(value);
        break;

      case CURRENCY:
        newVal = convertCurrencyToTimeOfDay(value);
        break;

      case DATE:
        newVal = convertDateToTimeOfDay(value);
        break;

      case VIEW:
        newVal = convertViewToTimeOfDay(value);
        break;

      case DISPLAY:
        newVal = convertDisplayToTimeOfDay(value);
        break;

      case ENTRY:
        newVal = new ValueImpl();
        break;
    }

    return newVal;
  }

  /**
   * Non-CHAR, non-NULL types report true without trying a conversion; CHAR values are converted
   * for real and the result decides.
   */
  public static boolean canConvertValueToTimeOfDay(Value value) {
    if (value == null || value.getDataType() == DataType.NULL) {
      return false;
    }

    if (value.getDataType() == DataType.TIME_OF_DAY) {
      return true;
    }

    if (value.getDataType() == DataType.CHAR) {
      try {
        Value val = convertValueToTimeOfDay(value);
        if (val == null || (val.getDataType() != DataType.TIME_OF_DAY)) {
          return false;
        }
        // On success the caller's CHAR value is overwritten in place with the TIME_OF_DAY payload,
        // so later comparisons see the converted value.
        value.setDataType(val.getDataType());
        value.setValue(val.getValue());
        return true;

      } catch (ARException ex) {
        return false;
      }
    }
    return true;
  }

  /**
   * The BITMASK long is taken directly as seconds since midnight with no clamp.
   */
  public static Value convertBitMaskToTimeOfDay(Value value) {

    if (value == null || value.getDataType() != DataType.BITMASK) {
      return null;
    }

    Long lng = (Long) value.getValue();

    return new ValueImpl(new Time(lng.longValue()), DataType.TIME_OF_DAY);
  }

  public static Value convertViewToTimeOfDay(Value value) throws ARException {
    if (value == null || value.getDataType() != DataType.VIEW) {
      return null;
    }

    // VIEW text must be a plain integer count of seconds; convertStringToTimeOfDay throws 8957 for
    // anything else.
    String strVal = value.getStringValue();

    return new ValueImpl(convertStringToTimeOfDay(strVal), DataType.TIME_OF_DAY);
  }

  public static Value convertTimeToTimeOfDay(Value value) {
    if (value == null || value.getDataType() != DataType.TIME) {
      return null;
    }

    // Only hour, minute and second in the JVM default time zone survive; the date part is dropped,
    // so 14:30:15 gives 14*3600 + 30*60 + 15 = 52215 seconds.
    Date date = (Date) value.getValue();
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    int seconds = (calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60)
        + (calendar.get(Calendar.MINUTE) * 60) + calendar.get(Calendar.SECOND);

    return new ValueImpl(new Time(seconds), DataType.TIME_OF_DAY);
  }

  public static Value convertRealToTimeOfDay(Value value) {
    if (value == null || value.getDataType() != DataType.REAL) {
      return null;
    }

    Double doub = (Double) value.getValue();

    // Double.intValue truncates toward zero, so 3600.9 becomes 3600 seconds; unlike the integer
    // path there is no clamp to one day.
    return new ValueImpl(new Time(doub.intValue()), DataType.TIME_OF_DAY);
  }

  public static Value convertEnumToTimeOfDay(Value value) {

    if (value == null || value.getDataType() != DataType.ENUM) {
      return null;
    }

    int enu = value.getEnumValue();

    return new ValueImpl(new Time(enu), DataType.TIME_OF_DAY);
  }

  /**
   * A DATE carries no time of day, so this conversion always yields a NULL value whatever it is
   * given.
   */
  public static Value convertDateToTimeOfDay(Value value) {
    return new ValueImpl();
  }

  public static Value convertDisplayToTimeOfDay(Value value) throws ARException {

    if (value == null || value.getDataType() != DataType.DISPLAY) {
      return null;
    }

    String strVal = value.getStringValue();

    return new ValueImpl(convertStringToTimeOfDay(strVal), DataType.TIME_OF_DAY);
  }

  public static Value convertDiaryToTimeOfDay(Value value) throws ARException {

    if (value == null || value.getDataType() != DataType.DIARY) {
      return null;
    }

    String strVal = value.getStringValue();

    return new ValueImpl(convertStringToTimeOfDay(strVal), DataType.TIME_OF_DAY);
  }

  public static Value convertCurrencyToTimeOfDay(Value value) {
    if (value == null || value.getDataType() != DataType.CURRENCY) {
      return null;
    }

    CurrencyValue cur = (CurrencyValue) value.getValue();
    BigDecimal dec = cur.getValue();

    // The currency code is ignored and the amount is truncated to whole seconds, so 90.75 becomes
    // 90.
    return new ValueImpl(new Time(dec.intValue()), DataType.TIME_OF_DAY);
  }

  public static Value convertDecimalToTimeOfDay(Value value) {
    if (value == null || value.getDataType() != DataType.DECIMAL) {
      return null;
    }

    BigDecimal dec = (BigDecimal) value.getValue();

    return new ValueImpl(new Time(dec.intValue()), DataType.TIME_OF_DAY);

  }

  public static Value convertAttachToTimeOfDay(Value value) throws ARException {
    if (value == null || value.getDataType() != DataType.ATTACHMENT) {
      return null;
    }

    String attachValue = value.getStringValue();

    // The attachment's string form goes through convertCharToInteger, which may itself try time or
    // localized parsing, and the integer is then read as seconds with the one-day clamp.
    Value intVal = convertCharToInteger(new ValueImpl(attachValue));

    return convertIntegerToTimeOfDay(intVal);
  }

  public static Value convertIntegerToTimeOfDay(Value value) {

    if (value == null || value.getDataType() != DataType.INTEGER) {
      return null;
    }

    // Values above one day clamp to the last second; others are taken modulo 86400, where Java's
    // remainder keeps the sign, so -10 stays -10 and 86400 becomes 0.
    if(value.getIntValue()>MAX_SECONDS_IN_A_DAY) {
      return new ValueImpl(new Time(MAX_SECONDS_IN_A_DAY - 1), DataType.TIME_OF_DAY); 
    }  
    return new ValueImpl(new Time(value.getIntValue() % MAX_SECONDS_IN_A_DAY), DataType.TIME_OF_DAY);
  }

  public static Value convertCharToTimeOfDay(Value value) throws ARException {

    if (DataType.CHAR != value.getDataType()) {
      return value;
    }

    // isParsable accepts decimals such as "12.5", which then fail Integer.valueOf and fall through
    // to formatted time parsing; whole numbers such as "3600" become seconds directly.
    if (NumberUtils.isParsable(value.getStringValue())) {
      try {
        int intVal = Integer.valueOf(value.getStringValue());
        return convertIntegerToTimeOfDay(new ValueImpl(intVal));
      } catch (NumberFormatException ex) {
        return convertFormattedTimeStrToTimeOfDay(value);
      }
    }

    return convertFormattedTimeStrToTimeOfDay(value);
  }

  public static Value convertFormattedTimeStrToTimeOfDay(Value value) throws ARException {
    // Uses the JVM default locale rather than the caller's locale from the call context.
    return convertCharToTimeOfDay(value, Locale.getDefault(), false);
  }

  public static Value convertCharToTimeOfDay(Value value, Locale loc, boolean throwError)
      throws ARException {

    // Null, NULL-typed or payload-less input returns null, not a NULL value, unlike the
    // empty-string case below.
    if (value == null || value.getDataType() == DataType.NULL) {
      return null;
    }
    if (value.getValue() == null) {
      return null;
    }
    if (value.getDataType() != DataType.CHAR) {

      // Non-CHAR input is first turned into CHAR through the silent converter, which logs and
      // returns null on failure.
      value = convertValuesToGivenDatatype(DataType.CHAR, value);
    }
    String timeString = value.toString();
    if (timeString == null || timeString.length() == 0) {
      return new ValueImpl();
    }
    try {
      // Parses with DateTimeUtil using mode 2 and keeps only hours, minutes and seconds in the
      // default time zone; a string parsed as 08:15:00 gives 29700 seconds.
      Date date = DateTimeUtil.parseDateTime(timeString, loc, 2);
      long lTime;
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      lTime = (calendar.get(Calendar.HOUR_OF_DAY)) * 60 * 60;
      lTime += (calendar.get(Calendar.MINUTE) * 60);
      lTime += calendar.get(Calendar.SECOND);
      if (date == null) {
        return null;
      }
      return new ValueImpl(new Time(lTime));
    } catch (ARException e) {
      // When the parser reports 8957, the text is retried as a plain integer seconds count, which
      // throws 8957 again if it isn't one; all other errors propagate.
      if (e.getLastStatus().first().getMessageNum() == 8957){
        return new ValueImpl(convertStringToTimeOfDay(timeString));
      }
      throw e;
    }

  }

  /**
   * Integer.parseInt accepts negatives and values past one day without a clamp, so "-5" becomes
   * Time(-5); a null string also ends in 8957 because parseInt throws NumberFormatException for
   * it.
   */
  public static Time convertStringToTimeOfDay(String strVal) throws ARException {
    Time time = null;
    int dt = 0;
    try {
      dt = Integer.parseInt(strVal);
      time = new Time(dt);
    } catch (NumberFormatException e) {
      // mal-formed char value
      throw new ARException(2, 8957);
    }

    return time;
  }

  /**
   * Dispatcher into TIME; the value must be non-null. TIME and unlisted types come back as the
   * same object, and ENTRY becomes a NULL value.
   */
  public static Value convertValueToTime(Value value) throws ARException {

    Value newVal = value;

    switch (value.getDataType()) {

      case INTEGER:
        newVal = convertIntegerToTime(value);
        break;

      case REAL:
        newVal = convertRealToTime(value);
        break;

      case CHAR:
        newVal = convertCharToTime(value);
        break;

      case DIARY:
        newVal = convertDiaryToTime(value);
        break;

      case ENUM:
        newVal = convertEnumToTime(value);
        break;

      case BITMASK:
        newVal = convertBitMaskToTime(value);
        break;

      case DECIMAL:
        newVal = convertDecimalToTime(value);
        break;

      case ATTACHMENT:
        newVal = convertAttachToTime(value);
        break;

      case CURRENCY:
        newVal = convertCurrencyToTime(value);
        break;

      case DATE:
        newVal = convertDateToTime(value);
        break;

      case TIME_OF_DAY:
        newVal = convertTimeOfDayToTime(value);
        break;

      case ULONG:
        newVal = convertUlongToTime(value);
        break;

      case VIEW:
        newVal = convertViewToTime(value);
        break;

      case DISPLAY:
        newVal = convertDisplayToTime(value);
        break;

      case ENTRY:
        newVal = new ValueImpl();
        break;
    }

    return newVal;
  }

  /**
   * Mirrors canConvertValueToTimeOfDay: only CHAR input is test-converted, and a successful test
   * rewrites the caller's value in place into TIME.
   */
  public static boolean canConvertValueToTime(Value value) {
    if (value == null || value.getDataType() == DataType.NULL) {
      return false;
    }

    if (value.getDataType() == DataType.TIME) {
      return true;
    }

    if (value.getDataType() == DataType.CHAR) {
      try {
        Value val = convertValueToTime(value);
        if (val == null || (val.getDataType() != DataType.TIME)) {
          return false;
        }
        value.setDataType(val.getDataType());
        value.setValue(val.getValue());
        return true;

      } catch (ARException ex) {
        return false;
      }
    }
    return true;
  }

  public static Value convertBitMaskToTime(Value value) {

    if (value == null || value.getDataType() != DataType.BITMASK) {
      return null;
    }

    Long lng = (Long) value.getValue();

    // getDate multiplies by 1000, so the BITMASK is read as seconds since the epoch.
    return new ValueImpl(getDate(lng.longValue()), DataType.TIME);
  }

  public static Value convertViewToTime(Value value) throws ARException {
    if (value == null || value.getDataType() != DataType.VIEW) {
      return null;
    }

    String str = value.getStringValue();

    // convertStringToTime accepts an integer count of epoch seconds first and otherwise parses
    // with the caller's locale; a null result becomes a null return rather than a NULL value.
    Date date = convertStringToTime(str);

    if (date != null) {
      return new ValueImpl(date, DataType.TIME);
    }

    return null;
  }

  public static Value convertTimeOfDayToTime(Value value) {
    if (value == null || value.getDataType() != DataType.TIME_OF_DAY) {
      return null;
    }

    // Builds today at local midnight and adds the seconds, so 3600 becomes today at 01:00:00 in
    // the default time zone; values above one day clamp to 23:59:59.
    Time time = (Time) value.getValue();
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);

    long timestamp = calendar.getTime().getTime();

    if (time.getValue() > MAX_SECONDS_IN_A_DAY) {
      timestamp += 1000 * (MAX_SECONDS_IN_A_DAY - 1);
    } else {
      timestamp += (1000 * time.getValue());
    }

    return new ValueImpl(new Date(timestamp), DataType.TIME);
  }

  public static Value convertRealToTime(Value value) {
    if (value == null || value.getDataType() != DataType.REAL) {
      return null;
    }

    Double d = (Double) value.getValue();

    // Double.longValue drops the fraction, so 1.9 gives one second past the epoch.
    return new ValueImpl(getDate(d.longValue()), DataType.TIME);
  }

  public static Value convertEnumToTime(Value value) {

    if (value == null || value.getDataType() != DataType.ENUM) {
      return null;
    }

    int enu = value.getEnumValue();

    // The enum number is read as seconds since the epoch.
    return new ValueImpl(getDate(enu), DataType.TIME);
  }

  public static Value convertDateToTime(Value value) throws ARException {

    if (value == null || value.getDataType() != DataType.DATE) {
      return null;
    }

    // Dates earlier than the epoch instant throw 1590; the comparison uses the DateInfo's calendar
    // against a GregorianCalendar set to instant zero.
    DateInfo info = (DateInfo) value.getValue();

    Calendar epochStart = new GregorianCalendar();

    epochStart.setTime(new Date(0));

    if (info.getCalendar().compareTo(epochStart) < 0) {
      throw new ARException(2, 1590);
    }

    // A DateInfo that fails validateDate falls back to the epoch instant rather than an error.
    if (info.validateDate()) {
      return new ValueImpl(info.getCalendar().getTime(), DataType.TIME);
    } else {
      return new ValueImpl(epochStart.getTime(), DataType.TIME);
    }
  }

  public static Value convertDisplayToTime(Value value) throws ARException {
    if (value == null || value.getDataType() != DataType.DISPLAY) {
      return null;
    }

    String str = value.getStringValue();

    Date date = convertStringToTime(str);

    if (date != null) {
      return new ValueImpl(date, DataType.TIME);
    }

    return null;
  }

  public static Value convertDiaryToTime(Value value) throws ARException {

    if (value == null || value.getDataType() != DataType.DIARY) {
      return null;
    }

    String str = value.getStringValue();

    Date date = convertStringToTime(str);

    if (date != null) {
      return new ValueImpl(date, DataType.TIME);
    }

    return null;
  }

  public static Value convertCurrencyToTime(Value value) {

    if (value == null || value.getDataType() != DataType.CURRENCY) {
      return null;
    }

    // The amount is truncated to whole seconds and the currency code is ignored.
    BigDecimal dec = ((CurrencyValue) value.getValue()).getValue();

    return new ValueImpl(getDate(dec.longValue()), DataType.TIME);
  }

  public static Value convertDecimalToTime(Value value) {
    if (value == null || value.getDataType() != DataType.DECIMAL) {
      return null;
    }

    BigDecimal dec = (BigDecimal) value.getValue();

    return new ValueImpl(getDate(dec.longValue()), DataType.TIME);

  }

  public static Value convertAttachToTime(Value value) throws ARException {
    if (value == null || value.getDataType() != DataType.ATTACHMENT) {
      return null;
    }

    String attachValue = value.getStringValue();

    Value intVal = convertCharToInteger(new ValueImpl(attachValue));

    return convertIntegerToTime(intVal);

  }

  public static Value convertIntegerToTime(Value value) {

    if (value == null || value.getDataType() != DataType.INTEGER) {
      return null;
    }

    Integer in = (Integer) value.getValue();

    // The integer is read as seconds since the epoch, so 86400 becomes one day after the epoch
    // instant.
    return new ValueImpl(getDate(in.intValue()), DataType.TIME);
  }
  
  public static Value convertIntegerToLong(Value val) {
    if (val == null || val.getDataType() != DataType.INTEGER) {
      return null;
    }

    Integer in = (Integer) val.getValue();

    // Widens to Long but tags the value ULONG; the sign is kept, so -1 stays -1.
    return new ValueImpl(Long.valueOf(in.intValue()), DataType.ULONG);
  }

  public static Value convertUlongToTime(Value value) {

    if (value == null || value.getDataType() != DataType.ULONG) {
      return null;
    }

    Long in = value.getLongValue();

    return new ValueImpl(getDate(in.longValue()), DataType.TIME);
  }

  public static Value convertCharToTime(Value value) throws ARException {

    if (DataType.CHAR != value.getDataType()) {
      return value;
    }

    if (NumberUtils.isParsable(value.getStringValue())) {
      try {
        // Whole-number strings are epoch seconds, so "60" is one minute past the epoch; anything
        // else is parsed with the JVM default locale, not the call context's locale.
        int intVal = Integer.valueOf(value.getStringValue());
        return convertIntegerToTime(new ValueImpl(intVal));
      } catch (NumberFormatException ex) {
        return convertCharToTime(value, Locale.getDefault());
      }
    }

    return convertCharToTime(value, Locale.getDefault());
  }

  /**
   * Reads the locale from the thread's call context; null means either no context or no
   * localization info, and callers treat that as "no caller locale".
   */
  private static Locale getLocale() {

    CallContext callContext = ThreadLocalStorage.getCallContext();

    if (callContext != null) {

      LocalizationInfo localizationInfo = callContext.getLocalizationInfo();

      if (localizationInfo != null) {
        return localizationInfo.getLocale();
      }
    }
    return null;
  }

  /**
   * Null when the value is not a CHAR or has no payload; an empty string gives a NULL value so
   * callers can tell "blank" from "not applicable".
   */
  public static Value convertCharToTime(Value value, Locale loc) throws ARException {
    if (value == null || value.getDataType() != DataType.CHAR || value.getValue() == null) {
      return null;
    }
    Value newValue = null;
    String str = value.getStringValue();

    LOGGER.debug("Attempting to convert char value [{}] to time. Locale is [{}]", str, loc);

    if (str == null || str.isEmpty()) {
      return new ValueImpl();
    }

    try {

      // The Calendar round trip keeps the same instant; only the Date from convertStringToTime is
      // wrapped.
      Date date = convertStringToTime(value.getStringValue(), loc);
      if (date != null) {
        Calendar cal = Calendar.getInstance(loc);
        cal.setTime(date);

        newValue = new ValueImpl(cal.getTime());
      }

    } catch (ARException e) {
      LOGGER.debug("Error while converting char to time", e);
      // A parse failure with 8957 falls back to the private string parser, which accepts epoch
      // seconds or the call context's locale; other errors propagate.
      if(e.getLastStatus().first().getMessageNum() == 8957){
        newValue = new ValueImpl(convertStringToTime(str));
      } else {
        throw e;
      }
    }

    LOGGER.debug("The converted value is [{}]", newValue != null ? newValue.getTimestampValue() : null);

    return newValue;
  }

  /**
   * Tries DateTimeUtil.parseDateTime with modes 0, 2 and then 1, moving on only after a failure
   * with 8957. An error from the last mode propagates, and any other first-attempt error leaves
   * the result null.
   */
  public static Date convertStringToTime(String str, Locale loc) throws ARException {
    Date date = null;
    try {
      date = DateTimeUtil.parseDateTime(str, loc, 0);
    } catch (ARException e) {
      if(e.getLastStatus().first().getMessageNum() == 8957){
        try{
          date = DateTimeUtil.parseDateTime(str, loc, 2);
        } catch (ARException ex){
          if(e.getLastStatus().first().getMessageNum() == 8957){
            date = DateTimeUtil.parseDateTime(str, loc, 1);
          }
        }
      }
    }
    return date;
  }

  /**
   * Digits are read as epoch seconds, so "60" gives one minute past the epoch; other text is
   * parsed with the call context's locale, retrying with the default locale on error, and throws
   * 8957 when there is no context locale.
   */
  private static Date convertStringToTime(String str) throws ARException{
    try {

      long timestamp = Long.parseLong(str);

      return new Date(timestamp * 1000L);

    } catch (NumberFormatException e) {

      // Without a locale in the call context, a non-numeric string is rejected outright rather
      // than parsed with the default locale.
      Locale locale = getLocale();

      if (locale != null) {
        try {
          return convertStringToTime(str, locale);
        } catch(ARException arException){
          return convertStringToTime(str, Locale.getDefault());
        }

      } else
        throw new ARException(2, 8957);
    }
  }

  /**
   * Dispatcher into REAL; the field may be null, in which case no precision is applied. The value
   * must be non-null.
   */
  public static Value convertValueToReal(Value value, Field field) throws ARException {

    Value newVal = value;

    switch (value.getDataType()) {
      case INTEGER:
        newVal = convertIntegerToReal(value, field);
        break;

      case CHAR:
        newVal = convertCharToReal(value, field);
        break;

      case DIARY:
        newVal = convertDiaryToReal(value, field);
        break;

      case ENUM:
        newVal = convertEnumToReal(value, field);
        break;

      case TIME:
        newVal = convertTimeToReal(value, field);
        break;

      case BITMASK:
        newVal = convertBitMaskToReal(value, field);
        break;

      case DECIMAL:
        newVal = convertDecimalToReal(value, field);
        break;

      case ATTACHMENT:

        newVal = convertAttachToReal(value, field);
        break;

      case CURRENCY:
        newVal = convertCurrencyToReal(value, field);
        break;

      case DATE:
        newVal = convertDateToReal(value, field);
        break;

      case TIME_OF_DAY:
        newVal = convertTimeOfDayToReal(value, field);
        break;

      case VIEW:
        newVal = convertViewToReal(value, field);
        break;

      case DISPLAY:
        newVal = convertDisplayToReal(value, field);
        break;

      // REAL input is returned as the same object without rounding to the field's precision; only
      // convertValuesToFieldDatatype's same-type branch rounds it.
      case REAL:
        break;


      case ENTRY:
        newVal = new ValueImpl();
        break;
      default:
        break;
    }

    return newVal;
  }

  /**
   * Passes a null field, so the test conversion applies no precision and a display-only field
   * option can't suppress the error.
   */
  public static boolean canConvertValueToReal(Value value) {
    if (value == null || value.getDataType() == DataType.NULL) {
      return false;
    }

    if (value.getDataType() == DataType.REAL) {
      return true;
    }

    if (value.getDataType() == DataType.CHAR) {
      try {
        Value val = convertValueToReal(value, null);
        if (val == null || (val.getDataType() != DataType.REAL)) {
          return false;
        }
        value.setDataType(val.getDataType());
        value.setValue(val.getValue());
        return true;

      } catch (ARException ex) {
        return false;
      }
    }
    return true;
  }

  /**
   * Used to set the precision on a double to the precision specified in the
   * real field. Other fields leave the value unchanged.
   */
  private static double convertToRealFieldPrecision(double d, Field f) {
    // Only a RealField rounds; a null field or any other field type leaves the double unchanged,
    // and precision -1 means "no rounding".
    if (f instanceof RealField) {

      int precision = ((RealField) f).getPrecision();

      if (precision == -1) {
        return d;
      }

      // new BigDecimal(double) uses the exact binary value, so 2.675, stored as 2.67499999...,
      // rounds HALF_UP to 2.67 at precision 2, unlike setDoublePrecision, which gives 2.68.
      BigDecimal dec = new BigDecimal(d);

      dec = dec.setScale(precision, RoundingMode.HALF_UP);

      return dec.doubleValue();
    }
    return d;
  }

  public static Value convertIntegerToReal(Value value, Field f) {

    if (value == null || value.getDataType() != DataType.INTEGER) {
      return null;
    }

    Integer in = (Integer) value.getValue();

    // The integer is widened to double before rounding, so rounding only matters for negative
    // precisions.
    double d = convertToRealFieldPrecision(in.doubleValue(), f);

    return new ValueImpl(Double.valueOf(d), DataType.REAL);
  }

  public static Value convertBitMaskToReal(Value value, Field f) {
    if (value == null || value.getDataType() != DataType.BITMASK) {
      return null;
    }

    Long lng = (Long) value.getValue();

    double d = convertToRealFieldPrecision(lng.doubleValue(), f);

    return new ValueImpl(Double.valueOf(d), DataType.REAL);
  }

  public static Value convertViewToReal(Value value, Field f) throws ARException {
    if (value == null || value.getDataType() != DataType.VIEW) {
      return null;
    }

    String strVal = value.getStringValue();

    double d;
    try {
      // Double.parseDouble also accepts forms such as "1e3" (1000.0); text it rejects becomes 306
      // with the form and field description, or empty text when no field is given.
      d = convertToRealFieldPrecision(Double.parseDouble(strVal), f);
    } catch (NumberFormatException e) {
      throw new ARException(2, 306,
          formatFormFieldMessage(f));
    }
    return new ValueImpl(Double.valueOf(d), DataType.REAL);
  }

  public static Value convertTimeOfDayToReal(Value value, Field f) {
    if (value == null || value.getDataType() != DataType.TIME_OF_DAY) {
      return null;
    }

    Time time = (Time) value.getValue();
    // The seconds-since-midnight count becomes the REAL value, so 01:00:00 gives 3600.0.
    double d = convertToRealFieldPrecision(time.getValue(), f);
    return new ValueImpl(Double.valueOf(d), DataType.REAL);
  }

  public static Value convertTimeToReal(Value value, Field f) {
    if (value == null || value.getDataType() != DataType.TIME) {
      return null;
    }

    Date time = (Date) value.getValue();
    // The Date becomes whole epoch seconds through getTimeInSeconds, which truncates milliseconds.
    double d = convertToRealFieldPrecision(getTimeInSeconds(time), f);
    return new ValueImpl(Double.valueOf(d), DataType.REAL);
  }

  public static Value convertEnumToReal(Value value, Field f) {

    if (value == null || value.getDataType() != DataType.ENUM) {
      return null;
    }

    int enu = value.getEnumValue();

    double d = convertToRealFieldPrecision(enu, f);

    return new ValueImpl(Double.valueOf(d), DataType.REAL);
  }

  public static Value convertDisplayToReal(Value value, Field f) throws ARException {
    if (value == null || value.getDataType() != DataType.DISPLAY) {
      return null;
    }

    String strVal = value.getStringValue();

    double d;
    try {
      d = convertToRealFieldPrecision(Double.parseDouble(strVal), f);
    } catch (NumberFormatException e) {
      throw new ARException(2, 306,
          formatFormFieldMessage(f));
    }
    return new ValueImpl(Double.valueOf(d), DataType.REAL);
  }

  public static Value convertDateToReal(Value value, Field f) {

    if (value == null || value.getDataType() != DataType.DATE) {
      return null;
    }

    DateInfo time = (DateInfo) value.getValue();

    // The DateInfo's numeric value from getValue becomes the REAL value, rounded to field
    // precision.
    double d = convertToRealFieldPrecision(time.getValue(), f);

    return new ValueImpl(Double.valueOf(d), DataType.REAL);
  }

  public static Value convertDiaryToReal(Value value, Field f) throws ARException {

    if (value == null || value.getDataType() != DataType.DIARY) {
      return null;
    }

    String strVal = value.getStringValue();

    double d = 0;
    try {
      d = convertToRealFieldPrecision(Double.parseDouble(strVal), f);
    } catch (NumberFormatException e) {
      throw new ARException(2, 306,
          formatFormFieldMessage(f));
    }
    return new ValueImpl(Double.valueOf(d), DataType.REAL);
  }

  public static Value convertCurrencyToReal(Value value, Field f) {

    if (value == null || value.getDataType() != DataType.CURRENCY) {
      return null;
    }

    CurrencyValue val = (CurrencyValue) value.getValue();

    // Only the amount survives; the currency code and functional list are dropped.
    double d = convertToRealFieldPrecision(val.getValue().doubleValue(), f);

    return new ValueImpl(Double.valueOf(d), DataType.REAL);
  }

  public static Value convertDecimalToReal(Value value, Field f) {

    if (value == null || value.getDataType() != DataType.DECIMAL) {
      return null;
    }
    BigDecimal dec = (BigDecimal) value.getValue();

    double d = convertToRealFieldPrecision(dec.doubleValue(), f);

    return new ValueImpl(new Double(d), DataType.REAL);
  }

  public static Value convertCharToReal(Value value, Field f) throws ARException {
    if (value == null || value.getDataType() != DataType.CHAR) {
      return null;
    }

    double d;
    String strVal;
    strVal = value.getStringValue();
    try {
      d = convertToRealFieldPrecision(Double.parseDouble(strVal), f);
    } catch (NumberFormatException e) {
      // dont throw exception for display only fields
      if (f != null
          && f.getFieldOption().equals(Field.FieldOption.DISPLAY)) {
        // For a field whose option is DISPLAY, unparseable text yields null, and that null flows
        // back through the dispatcher as the converted value.
        return null;
      }

      // mal-formed char value
      throw new ARException(2, 306,
          formatFormFieldMessage(f));
    }
    return new ValueImpl(Double.valueOf(d), DataType.REAL);
  }

  /**
   * Converts the value passed in into an Enum type.
   * The target field may be null; when given, it must be a selection field
   * and is used to look up the enum values.
   */
  public static Value convertValueToEnum(Value value, Field targetField) throws ARException {
    // ENUM input, null input and non-selection target fields come back unchanged; a null target
    // field is allowed, and the casts below then pass null on.
    if (value == null || value.getDataType() == DataType.ENUM
        || (targetField != null && !(targetField instanceof SelectionField))) {
      return value;
    }

    if (value.getDataType() == DataType.INTEGER && value.getValue() != null) {
      return convertIntegerToEnum(value.getIntValue(), (SelectionField) targetField);
    }
    else if (value.getDataType() == DataType.TIME_OF_DAY && value.getValue() != null) {
      // The time-of-day seconds are narrowed to int and used as an enum number, so 2 seconds maps
      // like the integer 2.
      return convertIntegerToEnum((int) value.getTimeValue(), (SelectionField) targetField);
    }
    else if (value.getDataType() == DataType.DATE && value.getValue() != null) {
      return convertIntegerToEnum(value.getDateValue(), (SelectionField) targetField);
    }
    else if (value.getDataType() == DataType.REAL && value.getValue() != null) {
      return convertRealToEnum(value.getDoubleValue(), (SelectionField) targetField);
    }
    else if (value.getDataType() == DataType.ENTRY) {
      return new ValueImpl();
    }
    else if (value.getDataType() == DataType.DECIMAL && value.getValue() != null) {
      return convertDecimalToEnum(value.getDecimalValue(), (SelectionField) targetField);
    }
    else {
      // CHAR and every other remaining type go through their string form, looked up by enum name
      // for the source's data type before falling back to a number.
      String strVal = value.getStringValue();
      return convertStringToEnum(strVal, value.getDataType(), (SelectionField) targetField);
    }

  }

  private static Value convertDecimalToEnum(BigDecimal bigDecimal, SelectionField targetField) {
    Value result = null;
    // A positive fractional part gives a NULL value: 3.7 has intValue 3 and compares greater,
    // while 3.00 compares equal and continues as 3.
    int intVal = bigDecimal.intValue();
    if (bigDecimal.compareTo(new BigDecimal(intVal)) > 0) {
      result = new ValueImpl();
      return result;
    }

    // First looks for an enum item whose name is the digits ("3"), then, if the field has no index
    // for 3, yields NULL; with no field the number is used as the enum value directly.
    int enumItemVal = convertIntegerToEnumVal(intVal, targetField);
    if(enumItemVal != -1){
      result = new ValueImpl(Integer.valueOf(enumItemVal), DataType.ENUM);
    } else if (targetField != null && (targetField.getEnumIndex(intVal) == -1)) {
      result = new ValueImpl();
    } else {
      result = new ValueImpl(Integer.valueOf(intVal), DataType.ENUM);
    }
    return result;
  }

  private static Value convertRealToEnum(Double d, SelectionField field) {
    Value result = null;
    int intVal = d.intValue();
    // Only whole doubles map to an enum: 2.0 unboxes equal to 2 and continues, while 2.5 gives a
    // NULL value.
    if (d == intVal) {
      int enumItemVal = convertIntegerToEnumVal(intVal, field);

      if(enumItemVal != -1){
        result = new ValueImpl(Integer.valueOf(enumItemVal), DataType.ENUM);
      } else if (field != null && (field.getEnumIndex(intVal) == -1)) {
        result = new ValueImpl();
      } else {
        result = new ValueImpl(Integer.valueOf(intVal), DataType.ENUM);
      }
    } else {
      result = new ValueImpl();
    }
    return result;
  }

  private static int convertIntegerToEnumVal(int intVal, SelectionField selectionField) {
    // Scans the field's enum items for one whose name equals the decimal text of the number and
    // takes that item's number; -1 means no field or no such name, and the first match wins.
    int enumItemVal = -1;
    if(selectionField != null){
      Set<EnumItem> unmodifiableValues = selectionField.getUnmodifiableValues();
      String stringVal = Integer.toString(intVal);

      for(EnumItem enumItem : unmodifiableValues){
        if(enumItem.getEnumItemName().equals(stringVal)){
          enumItemVal = enumItem.getEnumItemNumber();
          break;
        }
      }
    }
    return enumItemVal;
  }

  private static Value convertIntegerToEnum(int intVal, SelectionField field) {

    Value result = null;

    // Shared by the integer, time-of-day, date and numeric-string paths: name match first, then
    // index check, then the raw number.
    int enumItemVal = convertIntegerToEnumVal(intVal, field);

    if(enumItemVal != -1){
      result = new ValueImpl(Integer.valueOf(enumItemVal), DataType.ENUM);
    } else if (field != null && (field.getEnumIndex(intVal) == -1)) {
      result = new ValueImpl();
    } else {
      result = new ValueImpl(Integer.valueOf(intVal), DataType.ENUM);
    }

    return result;
  }

  /**
   * Converts a String value to an Enum type, first by enum name and then as
   * an enum number.
   */
  @Deprecated
  public static Value convertStringToEnum(String strVal, SelectionField field)
      throws ARException {

    // This older variant looks names up with getEnumNumber, ignoring the source data type that the
    // overload below passes on.
    int enumNumber = -1;
    if (field != null) {
      enumNumber = field.getEnumNumber(strVal);
    }

    // if we're not comparing to a recognized enum string
    if (enumNumber == -1) {

      // we are comparing a non-enum string, perhaps a flattened int

      try {

        enumNumber = Integer.parseInt(strVal); // search for enum with a name
        // of "1" instead
        return convertIntegerToEnum(enumNumber, field);
      } catch (NumberFormatException e) {

        if ((field != null) &&
            (field.getFieldOption()).equals(Field.FieldOption.REQUIRED)) {
          // A required field rejects non-numeric text that matches no enum name with 326 and no
          // field text; other fields get a NULL value.
          throw new ARException(2, 326);
        }

        return new ValueImpl(); // doesn't matter, so we just use NULL
      }
    }
    return new ValueImpl(Integer.valueOf(enumNumber), DataType.ENUM);
  }

  public static Value convertStringToEnum(String strVal, DataType strDataType, SelectionField field)
      throws ARException {

    int enumNumber = -1;
    if (field != null) {
      // Name lookup is done per source data type by the field, so the same text may match
      // differently for CHAR and other string-like sources.
      enumNumber = field.getEnumNumberByDataType(strVal, strDataType);
    }

    // if we're not comparing to a recognized enum string
    if (enumNumber == -1) {

      // we are comparing a non-enum string, perhaps a flattened int

      try {

        enumNumber = Integer.parseInt(strVal); // search for enum with a name
        // of "1" instead
        return convertIntegerToEnum(enumNumber, field);
      } catch (NumberFormatException e) {

        if ((field != null) && (field.getFieldOption().equals(Field.FieldOption.REQUIRED))) {
          // Unlike the older variant, the 326 error names the form and field, so field.getForm()
          // must be non-null for required fields.
          throw new ARException(2, 326,
              ARMessageFormatter.createFormAndFieldNameErrMsg(field.getForm().getName(), field.getName()));
        }
        return new ValueImpl();
      }
    }
    return new ValueImpl(Integer.valueOf(enumNumber), DataType.ENUM);
  }

  /**
   * Dispatcher into DATE; the value must be non-null, DATE and unlisted types come back unchanged,
   * and ENTRY becomes a NULL value.
   */
  public static Value convertValueToDate(Value value) throws ARException {

    Value newVal = value;

    switch (value.getDataType()) {
      case INTEGER:
        newVal = convertIntegerToDate(value);
        break;

      case REAL:
        newVal = convertRealToDate(value);
        break;

      case CHAR:
        newVal = convertCharToDate(value);
        break;

      case DIARY:
        newVal = convertDiaryToDate(value);
        break;

      case ENUM:
        newVal = convertEnumToDate(value);
        break;

      case TIME:
        newVal = convertTimeToDate(value);
        break;

      case BITMASK:
        newVal = convertBitMaskToDate(value);
        break;

      case DECIMAL:
        newVal = convertDecimalToDate(value);
        break;

      case ATTACHMENT:
        newVal = convertAttachToDate(value);
        break;

      case CURRENCY:
        newVal = convertCurrencyToDate(value);
        break;

      case TIME_OF_DAY:
        newVal = convertTimeOfDayToDate(value);
        break;

      case VIEW:
        newVal = convertViewToDate(value);
        break;

      case DISPLAY:
        newVal = convertDisplayToDate(value);
        break;

      case ENTRY:
        newVal = new ValueImpl();
        break;

      default:
        break;
    }

    return newVal;
  }

  public static boolean canConvertValueToDate(Value value) {
    if (value == null || value.getDataType() == DataType.NULL) {
      return false;
    }

    if (value.getDataType() == DataType.DATE) {
      return true;
    }

    if (value.getDataType() == DataType.CHAR) {
      try {
        Value val = convertValueToDate(value);
        if (val == null || (val.getDataType() != DataType.DATE)) {
          return false;
        }
        value.setDataType(val.getDataType());
        value.setValue(val.getValue());
        return true;

      } catch (ARException ex) {
        return false;
      }
    }
    return true;
  }

  public static Value convertBitMaskToDate(Value value) {
    if (value == null || value.getDataType() != DataType.BITMASK) {
      return null;
    }

    Long l = (Long) value.getValue();

    // The BITMASK long is narrowed to int before building the DateInfo, so only its low 32 bits
    // count.
    DateInfo date = new DateInfo(l.intValue());

    return new ValueImpl(date, DataType.DATE);
  }

  public static Value convertViewToDate(Value value) throws ARException {
    if (value == null || value.getDataType() != DataType.VIEW) {
      return null;
    }

    String str = value.getStringValue();

    return convertStringToDate(str, value);
  }

  public static Value convertStringToDate(String str, Value value) throws ARException {
    try {
      // DateInfo's string constructor does the parsing; a NumberFormatException from it becomes
      // 8958.
      DateInfo date = new DateInfo(str);

      return new ValueImpl(date, DataType.DATE);

    } catch (NumberFormatException e) {
      // mal-formed char value
      throw new ARException(2, 8958);
    }
  }

  public static Value convertTimeOfDayToDate(Value value) {
    if (value == null || value.getDataType() != DataType.TIME_OF_DAY) {
      return new ValueImpl();
    }

    // The time of day itself is ignored: any TIME_OF_DAY value becomes today's local date.
    // Wrong-typed input yields a NULL value here rather than null.
    Calendar dateCalendar = Calendar.getInstance();
    int year = dateCalendar.get(Calendar.YEAR);
    int month = dateCalendar.get(Calendar.MONTH) + 1;
    int day = dateCalendar.get(Calendar.DAY_OF_MONTH);

    DateInfo dateInfo = new DateInfo(year, month, day);

    return new ValueImpl(dateInfo, DataType.DATE);
  }

  public static Value convertTimeToDate(Value value) {

    if (value == null || value.getDataType() != DataType.TIME) {
      return null;
    }

    Date date = (Date) value.getValue();

    // The date is taken in the JVM default time zone, so an instant near midnight UTC may land on
    // either neighbouring day depending on the server's zone.
    return convertDateToDateInfoValue(date);
  }

  public static Value convertRealToDate(Value value) {

    if (value == null || value.getDataType() != DataType.REAL) {
      return null;
    }

    Double d = (Double) value.getValue();

    // The double is truncated to int before building the DateInfo, so 12.9 is read as 12.
    DateInfo date = new DateInfo(d.intValue());

    return new ValueImpl(date, DataType.DATE);
  }

  public static Value convertEnumToDate(Value value) {
    if (value == null || value.getDataType() != DataType.ENUM) {
      return null;
    }

    DateInfo date = new DateInfo(value.getIntValue());

    return new ValueImpl(date, DataType.DATE);
  }

  public static Value convertDisplayToDate(Value value) throws ARException {

    if (value == null || value.getDataType() != DataType.DISPLAY) {
      return null;
    }

    String str = value.getStringValue();

    return convertStringToDate(str, value);
  }

  public static Value convertDiaryToDate(Value value) throws ARException {

    if (value == null || value.getDataType() != DataType.DIARY) {
      return null;
    }

    String str = value.getStringValue();

    return convertStringToDate(str, value);
  }

  public static Value convertCurrencyToDate(Value value) {

    if (value == null || value.getDataType() != DataType.CURRENCY) {
      return null;
    }

    CurrencyValue cur = (CurrencyValue) value.getValue();

    DateInfo date = new DateInfo(cur.getValue().intValue());

    return new ValueImpl(date, DataType.DATE);
  }

  public static Value convertDecimalToDate(Value value) {

    if (value == null || value.getDataType() != DataType.DECIMAL) {
      return null;
    }

    BigDecimal d = (BigDecimal) value.getValue();

    DateInfo date = new DateInfo(d.intValue());

    return new ValueImpl(date, DataType.DATE);
  }

  public static Value convertAttachToDate(Value value) throws ARException {

    if (value == null || value.getDataType() != DataType.ATTACHMENT) {
      return null;
    }

    String attachValue = value.getStringValue();

    Value intVal = convertCharToInteger(new ValueImpl(attachValue));

    return convertIntegerToDate(intVal);

  }

  public static Value convertIntegerToDate(Value value) {

    if (value == null || value.getDataType() != DataType.INTEGER) {
      return null;
    }

    Integer d = (Integer) value.getValue();

    DateInfo date = new DateInfo(d.intValue());

    return new ValueImpl(date, DataType.DATE);

  }

  public static Value convertCharToDate(Value value) throws ARException {
    // Uses the JVM default locale rather than the caller's.
    return convertCharToDate(value, Locale.getDefault());
  }

  public static Value convertCharToDate(Value value, Locale loc) throws ARException {

    if (value == null || value.getDataType() != DataType.CHAR || value.getValue() == null) {
      return null;
    }
    // Surrounding whitespace is trimmed, and blank text gives a NULL value rather than null.
    String strValue = value.getStringValue().trim();
    if(strValue == null || strValue.isEmpty()) {
      return new ValueImpl();
    }
    // Only an exact, case-sensitive "BC" suffix marks the era as BC.
    boolean isEraBC = strValue != null && strValue.endsWith("BC");
    try {
      Date date = DateTimeUtil.parseDateTime(strValue, loc, 1);
      if (date == null) {
        return null;
      }

      Calendar cal = Calendar.getInstance(loc);
      cal.setTime(date);
      if(isEraBC){
        int year = cal.get(Calendar.YEAR);
        // The parsed year Y is rewritten as 1 - Y before the era is set to BC, so a parsed year 44
        // becomes -43 in the calendar.
        year = -(year) + 1;
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.ERA, GregorianCalendar.BC);
      }
      DateInfo days = new DateInfo();
      // Calendar.MONTH is zero-based, so one is added before building the DateInfo.
      days.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH));
      return new ValueImpl(days);
    } catch(ARException e) {
      if(e.getLastStatus().first().getMessageNum() == 8957){
        // When DateTimeUtil reports 8957, the trimmed text is handed to DateInfo's own string
        // parser, which throws 8958 on failure.
        return convertStringToDate(strValue, value);
      }else
        throw e;
    }
  }

  public static Value convertValueToView(Value value) {
    // Uses the plain string form of the value; the fresh CHAR value is then retyped to VIEW, so
    // the input object is not changed.
    Value newVal = convertValueToChar(value);

    if (newVal != null) {
      newVal.setDataType(DataType.VIEW);
    }

    return newVal;
  }

  public static Value convertValueToDisplay(Value value) {
    Value newVal = convertValueToChar(value);

    if (newVal != null) {
      newVal.setDataType(DataType.DISPLAY);
    }

    return newVal;
  }

  public static Value convertValueToDiary(Value val) {

    // The value must be non-null; unlisted types such as NULL or ULONG come back unchanged through
    // the final null check.
    Value newVal = null;
    DiaryListValue diary;
    switch (val.getDataType()) {

      case INTEGER:
      case REAL:
      case CHAR:
      case DIARY:
      case ENUM:
      case TIME:
      case BITMASK:
      case DECIMAL:
      case ATTACHMENT:
      case CURRENCY:
      case DATE:
      case TIME_OF_DAY:
      case VIEW:
      case DISPLAY:
        if (val.getValue() instanceof DiaryListValue) {
          diary = val.getDiaryValue();
        } else {
          String stringValue = val.getStringValue();
          if (val.getDataType() == DataType.CURRENCY) {
            // Only the text before the first space is kept, so a string such as "12.50 USD"
            // becomes "12.50".
            int index = stringValue.indexOf(' ');
            if (index > -1) {
              stringValue = stringValue.substring(0, index); //trim the currency
            }
          }

          // Text that decodes as a stored diary list is reused; anything else becomes the appended
          // text of an empty diary list.
          diary = DiaryListValueImpl.decode(stringValue);
          if (diary == null) {
            diary = new DiaryListValueImpl();
            diary.setAppendedText(stringValue);
          }
        }

        newVal = new ValueImpl();
        newVal.setValue(diary);
        newVal.setDataType(DataType.DIARY);
        break;

      case ENTRY:
        // ENTRY maps to an empty DIARY string rather than a diary list object.
        newVal = new ValueImpl("", DataType.DIARY);
        break;
    }
    return newVal == null ? val : newVal;
  }

  public static Value convertValueToCurrency(Value val, Field field) throws ARException {

    // A non-currency field is replaced by null, so the per-type converters build currencies
    // without field allowables; CURRENCY input is returned without checking allowables.
    Value newVal = val;

    CurrencyField currField = null;
    if (field instanceof CurrencyField) {
      currField = (CurrencyField) field;
    }

    switch (val.getDataType()) {

      case INTEGER:
        newVal = convertIntegerToCurrency(val, currField);
        break;

      case REAL:
        newVal = convertRealToCurrency(val, currField);
        break;

      case CHAR:
        newVal = convertCharToCurrency(val, currField);
        break;

      case DIARY:
        newVal = convertDiaryToCurrency(val, currField);
        break;

      case ENUM:
        newVal = convertEnumToCurrency(val, currField);
        break;

      case TIME:
        newVal = convertTimeToCurrency(val, currField);
        break;

      case BITMASK:
        newVal = convertBitMaskToCurrency(val, currField);
        break;

      case DECIMAL:
        newVal = convertDecimalToCurrency(val, currField);
        break;

      case ATTACHMENT:
        newVal = convertAttachToCurrency(val, currField);
        break;

      case DATE:
        newVal = convertDateToCurrency(val, currField);
        break;

      case TIME_OF_DAY:
        newVal = convertTimeOfDayToCurrency(val, currField);
        break;

      case VIEW:
        newVal = convertViewToCurrency(val, currField);
        break;

      case DISPLAY:
        newVal = convertDisplayToCurrency(val, currField);
        break;

      case CURRENCY:
        break;

      case ENTRY:
        newVal = new ValueImpl();
        break;

      default:
        break;
    }

    return newVal;
  }

  public static boolean canConvertValueToCurrency(Value value) {
    if (value == null || value.getDataType() == DataType.NULL) {
      return false;
    }

    if (value.getDataType() == DataType.CURRENCY) {
      return true;
    }

    if (value.getDataType() == DataType.CHAR) {
      try {
        // Passes a null field, so a bare number such as "12.50" passes as a currency with no code,
        // while text with an unparseable amount fails with 982.
        Value val = convertValueToCurrency(value, null);
        if (val == null || (val.getDataType() != DataType.CURRENCY)) {
          return false;
        }
        value.setDataType(val.getDataType());
        value.setValue(val.getValue());
        return true;

      } catch (ARException ex) {
        return false;
      }
    }
    return true;
  }

  public static Value convertBitMaskToCurrency(Value value, Field field) throws ARException {

    if (value == null || value.getDataType() != DataType.BITMASK) {
      return null;
    }

    Long l = (Long) value.getValue();

    BigDecimal dec = new BigDecimal(l.longValue());

    // The cast requires a CurrencyField or null; the dispatcher already narrows the field, but
    // direct callers must do so too.
    return buildCurrencyValue(dec, (CurrencyField) field);
  }

  /*
   * This method will take a bigdecimal and convert it into a currency value
   * using the field's defaults or system defaults.
   */
  public static Value buildCurrencyValue(BigDecimal dec, CurrencyField field)
      throws ARException {

    // The amount is stored as given, without setScale, and the conversion date is always the
    // current time.
    CurrencyValue curr = new CurrencyValueImpl();

    curr.setValue(dec);
    curr.setConversionDate(new Date());

    if (field != null) {
      List<CurrencyField.CurrencyDetail> details = field.getAllowableInfos();

      // we'll take the first allowable currency
      if (details != null && details.size() > 0) {
        // Takes the first allowable currency's code, then fills functional currencies converted
        // from that code.
        curr.setCurrencyCode(details.get(0).getCurrencyCode());
        curr.setFuncCurrencyList(calculateFunctionalCurrencyList(field.getFunctionalInfos(), curr));
      }
      // no allowable currency, take a currency from server
      else {

        // currency codes come from the system
        CurrencyCodesService currencyCodesService =
            (CurrencyCodesService) ContextFactory
                .createSpringBean("currencyCodesService");
        // With no allowable currencies the code comes from the server list, fetched from a Spring
        // bean on every call.
        Collection<String> serverCodes = currencyCodesService.getServerCurrencyCodes();

        String code = null;

        if (serverCodes != null && serverCodes.size() > 0) {
          // Which server code is chosen depends on the collection's iteration order.
          code = serverCodes.iterator().next();
        }

        if (code == null || code.isEmpty()) {
          // An empty or missing server code list makes this throw 981; a null field never reaches
          // this lookup and leaves the code unset.
          throw new ARException(2, 981);
        }

        curr.setCurrencyCode(code);
        curr.setFuncCurrencyList(calculateFunctionalCurrencyList(field.getFunctionalInfos(), curr));
      }
    }
    return new ValueImpl(curr, DataType.CURRENCY);
  }

  public static Value convertTimeOfDayToCurrency(Value value, Field field) throws ARException {

    if (value == null || value.getDataType() != DataType.TIME_OF_DAY) {
      return null;
    }

    Time t = (Time) value.getValue();

    BigDecimal dec = new BigDecimal(t.getValue());

    return buildCurrencyValue(dec, (CurrencyField) field);
  }

  public static Value convertTimeToCurrency(Value value, Field field) throws ARException {

    if (value == null || value.getDataType() != DataType.TIME) {
      return null;
    }

    Date d = (Date) value.getValue();

    // The amount is whole epoch seconds from getTimeInSeconds.
    BigDecimal dec = new BigDecimal(getTimeInSeconds(d));

    return buildCurrencyValue(dec, (CurrencyField) field);
  }

  public static Value convertRealToCurrency(Value value, Field field) throws ARException {

    if (value == null || value.getDataType() != DataType.REAL) {
      return null;
    }

    // new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
    // 0.1000000000000000055511151231257827021181583404541015625 unless a later step rescales it.
    BigDecimal dec = new BigDecimal(value.getDoubleValue());

    return buildCurrencyValue(dec, (CurrencyField) field);
  }

  public static Value convertEnumToCurrency(Value value, Field field) throws ARException {

    if (value == null || value.getDataType() != DataType.ENUM) {
      return null;
    }

    BigDecimal dec = new BigDecimal(value.getEnumValue());

    return buildCurrencyValue(dec, (CurrencyField) field);
  }

  public static Value convertDateToCurrency(Value value, Field field) throws ARException {

    if (value == null || value.getDataType() != DataType.DATE) {
      return null;
    }

    DateInfo date = (DateInfo) value.getValue();

    BigDecimal dec = new BigDecimal(date.getValue());

    return buildCurrencyValue(dec, (CurrencyField) field);
  }

  public static Value convertDecimalToCurrency(Value value, Field field) throws ARException {

    if (value == null || value.getDataType() != DataType.DECIMAL) {
      return null;
    }

    BigDecimal dec = (BigDecimal) value.getValue();

    return buildCurrencyValue(dec, (CurrencyField) field);
  }

  public static Value convertIntegerToCurrency(Value value, Field field) throws ARException {

    if (value == null || value.getDataType() != DataType.INTEGER) {
      return null;
    }

    BigDecimal dec = new BigDecimal(value.getIntValue());

    return buildCurrencyValue(dec, (CurrencyField) field);
  }

  public static Value convertAttachToCurrency(Value value, Field field) throws ARException {
    if (value == null || value.getDataType() != DataType.ATTACHMENT) {
      return null;
    }

    String attachValue = value.getStringValue();

    Value intVal = convertCharToInteger(new ValueImpl(attachValue));

    return convertIntegerToCurrency(intVal, field);
  }

  public static Value convertViewToCurrency(Value value, Field field) throws ARException {

    if (value == null || value.getDataType() != DataType.VIEW) {
      return null;
    }

    // we will treat the view string like a standard currency format
    String strVal = value.getStringValue();

    // Parsed through buildCurrencyValueFromString, so "12.50 USD", "12.50USD" and "12.50" are all
    // accepted.
    return buildCurrencyValueFromString(strVal, field);
  }

  public static Value convertDisplayToCurrency(Value value, Field field) throws ARException {

    if (value == null || value.getDataType() != DataType.DISPLAY) {
      return null;
    }

    // we will treat the display string like a standard currency format
    String strVal = value.getStringValue();

    return buildCurrencyValueFromString(strVal, field);
  }

  public static Value convertDiaryToCurrency(Value value, Field field) throws ARException {

    if (value == null || value.getDataType() != DataType.DIARY) {
      return null;
    }

    String strVal = value.getStringValue();

    return buildCurrencyValueFromString(strVal, field);
  }

  public static Value convertCharToCurrency(Value value, Field field) throws ARException {
    if (value == null || value.getDataType() != DataType.CHAR) {
      return null;
    }

    String strVal = value.getStringValue();

    return buildCurrencyValueFromString(strVal, field);
  }
  
  public static Value buildCurrencyValueFromString(String str, Field field)
      throws ARException {

    // The cast requires a CurrencyField or null for the field.
    Value newVal = convertStringToCurrency(str, (CurrencyField) field);

    // No currency type given.  Lets set up the default one.
    if (newVal != null && newVal.getDataType() == DataType.DECIMAL) {
      newVal = buildCurrencyValue((BigDecimal) newVal.getValue(), (CurrencyField) field);
    } else if (field != null && newVal != null && newVal.getDataType() == DataType.CURRENCY) {

      newVal = convertToAllowableCurrency((CurrencyField) field, newVal);

      // convertToAllowableCurrency only returns NULL-typed values it was given, so this check
      // guards getCurrencyValue on a NULL value.
      if(newVal.getDataType() != DataType.NULL) {
        List<FuncCurrencyInfo> funcList = calculateFunctionalCurrencyList(((CurrencyField) field).getFunctionalInfos(), newVal.getCurrencyValue());
        newVal.getCurrencyValue().setFuncCurrencyList(funcList);
      }
    }
    return newVal;
  }

  public static Value convertStringToCurrency(String strVal, CurrencyField field)
      throws ARException {

    // Splits at the first space only: "12.50 USD" gives amount "12.50" and code "USD", and any
    // text after the space is taken as the code without checks.
    String[] strs = strVal.split(" ", 2); // split on first space
    String decValue = strVal;
    String code = null;

    if (strs != null && strs.length == 2) {
      decValue = strs[0];
      code = strs[1];
    }

    BigDecimal dec = null;

    try {
      // A bare "12.50" parses here and leaves code null, which yields a value that
      // buildCurrencyValueFromString treats as having no currency code.
      dec = new BigDecimal(decValue);
    } catch (NumberFormatException e) {

      // check the last 3 char for an ISO currency code
      if (strVal.length() > 3) {
        // Only strings longer than three characters are tried as amount followed by a three-letter
        // code: "12.50USD" gives 12.50 and "USD", while "US" or "abc1" fail with 982.
        code = strVal.substring(strVal.length() - 3);

        // check for valid currency code format
        if (Character.isLetter(code.charAt(0))
            && Character.isLetter(code.charAt(1))
            && Character.isLetter(code.charAt(2))) {
          try {
            dec = new BigDecimal(strVal
                .substring(0, strVal.length() - 3));
          } catch (NumberFormatException e2) {
            throw new ARException(2, 982);
          }
        }
      }

      if (dec == null) {
        throw new ARException(2, 982);
      }
    }

    if (code == null) {
      // No code was found, so the bare BigDecimal is wrapped; buildCurrencyValueFromString then
      // gives it default currency settings.
      return new ValueImpl(dec);
    } else {
      CurrencyValue curVal = new CurrencyValueImpl(dec, code, new Date());
      return new ValueImpl(curVal);
    }
  }

  public static Value convertValueToDecimal(Value value, Field field) throws ARException {

    // Dispatcher into DECIMAL; DECIMAL input is returned without rescaling to the field's
    // precision, and ENTRY becomes a NULL value.
    Value newVal = value;

    switch (value.getDataType()) {
      case INTEGER:
        newVal = convertIntegerToDecimal(value, field);
        break;
      case REAL:
        newVal = convertRealToDecimal(value, field);
        break;
      case CHAR:
        newVal = convertCharToDecimal(value, field);
        break;
      case DIARY:
        newVal = convertDiaryToDecimal(value, field);
        break;
      case ENUM:
        newVal = convertEnumToDecimal(value, field);
        break;
      case TIME:
        newVal = convertTimeToDecimal(value, field);
        break;
      case BITMASK:
        newVal = convertBitMaskToDecimal(value, field);
        break;
      case ATTACHMENT:
        newVal = convertAttachToDecimal(value, field);
        break;
      case CURRENCY:
        newVal = convertCurrencyToDecimal(value, field);
        break;
      case DATE:
        newVal = convertDateToDecimal(value, field);
        break;
      case TIME_OF_DAY:
        newVal = convertTimeOfDayToDecimal(value, field);
        break;
      case VIEW:
        newVal = convertViewToDecimal(value, field);
        break;
      case DISPLAY:
        newVal = convertDisplayToDecimal(value, field);
        break;
      case ENTRY:
        newVal = new ValueImpl();
        break;
      case DECIMAL:
        break;
      default:
        break;
    }

    return newVal;
  }

  public static boolean canConvertValueToDecimal(Value value) {
    if (value == null || value.getDataType() == DataType.NULL) {
      return false;
    }

    if (value.getDataType() == DataType.DECIMAL) {
      return true;
    }

    if (value.getDataType() == DataType.CHAR) {
      try {
        // Uses a null field, so no scale is applied during the test conversion.
        Value val = convertValueToDecimal(value, null);
        if (val == null || (val.getDataType() != DataType.DECIMAL)) {
          return false;
        }
        value.setDataType(val.getDataType());
        value.setValue(val.getValue());
        return true;

      } catch (ARException ex) {
        return false;
      }
    }
    return true;
  }

  public static BigDecimal convertToDecimalFieldPrecision(BigDecimal d, Field f) {

    // Only a DecimalField rescales, HALF_UP: precision 2 turns 2.345 into 2.35, and precision 0
    // turns 7.5 into 8.
    if (f instanceof DecimalField) {

      int precision = ((DecimalField) f).getPrecision();

      d = d.setScale(precision, RoundingMode.HALF_UP);
    }

    return d;
  }

  /**
   * Parses a decimal string, accepting ',' as the decimal separator.
   */
  private static BigDecimal parseDecimalForLocale(String x) throws ARException{

    // Every comma becomes a dot, so "1,5" parses as 1.5 while "1,234.5" becomes "1.234.5" and
    // fails with 8735.
    if (x.contains(",")) {
      x = x.replace(',', '.'); // set ',' as '.'
    }
    try {
      return new BigDecimal(x);
    } catch(NumberFormatException exception){
      throw new ARException(2, 8735);
    }
  }

  public static Value convertBitMaskToDecimal(Value value, Field f) {
    if (value == null || value.getDataType() != DataType.BITMASK) {
      return null;
    }
    BigDecimal dec = new BigDecimal(value.getLongValue());

    dec = convertToDecimalFieldPrecision(dec, f);

    return new ValueImpl(dec, DataType.DECIMAL);
  }

  public static Value convertViewToDecimal(Value value, Field f) throws ARException {
    if (value == null || value.getDataType() != DataType.VIEW) {
      return null;
    }
    BigDecimal dec = parseDecimalForLocale(value.getStringValue());
    dec = convertToDecimalFieldPrecision(dec, f);
    return new ValueImpl(dec, DataType.DECIMAL);
  }

  public static Value convertTimeOfDayToDecimal(Value value, Field f) {
    if (value == null || value.getDataType() != DataType.TIME_OF_DAY) {
      return null;
    }

    Time time = (Time) value.getValue();

    BigDecimal dec = new BigDecimal(time.getValue());

    dec = convertToDecimalFieldPrecision(dec, f);

    return new ValueImpl(dec, DataType.DECIMAL);
  }

  public static Value convertTimeToDecimal(Value value, Field f) {
    if (value == null || value.getDataType() != DataType.TIME) {
      return null;
    }

    Date time = (Date) value.getValue();

    BigDecimal dec = new BigDecimal(getTimeInSeconds(time));

    dec = convertToDecimalFieldPrecision(dec, f);

    return new ValueImpl(dec, DataType.DECIMAL);
  }

  public static Value convertRealToDecimal(Value value, Field f) throws ARException {

    if (value == null || value.getDataType() != DataType.REAL) {
      return null;
    }

    // Parses the REAL's string form, not the double itself, so the digits shown by that form
    // decide the result.
    BigDecimal dec = parseDecimalForLocale(value.getStringValue());
    dec = convertToDecimalFieldPrecision(dec, f);

    return new ValueImpl(dec, DataType.DECIMAL);
  }

  public static Value convertEnumToDecimal(Value value, Field f) {

    if (value == null || value.getDataType() != DataType.ENUM) {
      return null;
    }

    BigDecimal dec = new BigDecimal(value.getEnumValue());

    dec = convertToDecimalFieldPrecision(dec, f);
    Value outVal = new ValueImpl(dec, DataType.DECIMAL);
    return outVal;
  }

  public static Value convertDateToDecimal(Value value, Field f) {
    if (value == null || value.getDataType() != DataType.DATE) {
      return null;
    }

    DateInfo info = (DateInfo) value.getValue();

    BigDecimal dec = new BigDecimal(info.getValue());

    dec = convertToDecimalFieldPrecision(dec, f);

    return new ValueImpl(dec, DataType.DECIMAL);
  }

  public static Value convertDisplayToDecimal(Value value, Field f) throws ARException {

    if (value == null || value.getDataType() != DataType.DISPLAY) {
      return null;
    }

    BigDecimal dec = parseDecimalForLocale(value.getStringValue());

    dec = convertToDecimalFieldPrecision(dec, f);

    return new ValueImpl(dec, DataType.DECIMAL);
  }

  public static Value convertDiaryToDecimal(Value value, Field f) throws ARException {

    if (value == null || value.getDataType() != DataType.DIARY) {
      return null;
    }

    BigDecimal dec = parseDecimalForLocale(value.getStringValue());

    dec = convertToDecimalFieldPrecision(dec, f);

    return new ValueImpl(dec, DataType.DECIMAL);
  }

  public static Value convertAttachToDecimal(Value value, Field f) throws ARException {

    if (value == null || value.getDataType() != DataType.ATTACHMENT) {
      return null;
    }

    String attachValue = value.getStringValue();

    Value intVal = convertCharToInteger(new ValueImpl(attachValue));

    return convertIntegerToDecimal(intVal, f);
  }

  public static Value convertCurrencyToDecimal(Value value, Field f) {
    if (value == null || value.getDataType() != DataType.CURRENCY) {
      return null;
    }

    CurrencyValue val = value.getCurrencyValue();

    BigDecimal dec = val.getValue();

    dec = convertToDecimalFieldPrecision(dec, f);

    return new ValueImpl(dec, DataType.DECIMAL);
  }

  public static Value convertIntegerToDecimal(Value value, Field f) {

    if (value == null || value.getDataType() != DataType.INTEGER) {
      return null;
    }

    BigDecimal dec = new BigDecimal(value.getIntValue());

    dec = convertToDecimalFieldPrecision(dec, f);

    return new ValueImpl(dec, DataType.DECIMAL);
  }

  public static Value convertCharToDecimal(Value value, Field f) throws ARException {
    if (value == null || value.getDataType() != DataType.CHAR) {
      return null;
    }
    BigDecimal dec = parseDecimalForLocale(value.getStringValue());

    dec = convertToDecimalFieldPrecision(dec, f);

    return new ValueImpl(dec, DataType.DECIMAL);
  }

  public static Value convertValueToAttachment(Value val, Field field, boolean isQualification) throws ARException {

    Value newValue = val;

    // Only string-like sources are turned into attachments; every other type, including
    // ATTACHMENT, comes back unchanged, and ENTRY becomes a NULL value. The field must be an
    // AttachmentField or null.
    switch (val.getDataType()) {

      case CHAR:
        newValue = convertCharToAttach(val, (AttachmentField) field, isQualification);
        break;

      case DIARY:
        newValue = convertCharToAttach(val, (AttachmentField) field, isQualification);
        break;

      case VIEW:
        newValue = convertCharToAttach(val, (AttachmentField) field, isQualification);
        break;

      case DISPLAY:
        newValue = convertCharToAttach(val, (AttachmentField) field, isQualification);
        break;

      case ENTRY:
        newValue = new ValueImpl();
        break;
      default:
        break;
    }

    return newValue;
  }

  public static Value convertCharToAttach(Value val, AttachmentField field, boolean isQualification) throws ARException {

    // With no field the value comes back unchanged and keeps its string type.
    if (field != null) {

      AttachmentField.AttachmentType attachType = field.getAttachType();

      if (attachType == AttachmentField.AttachmentType.LINK) {
        String str = val.getStringValue();

        // For link attachments the incoming value object itself is retyped and given an attachment
        // whose name is the original text, original size 0 and compressed size -1.
        val.setDataType(DataType.ATTACHMENT);

        AttachmentValue attachVal = new AttachmentValueImpl();
        attachVal.setName(str);
        attachVal.setOriginalSize(0L);
        attachVal.setCompressedSize(-1L);//not compressed
        val.setValue(attachVal);

      } else if(!isQualification) {

        // Outside qualifications, a non-link attachment field accepts text only when it has
        // full-text options set; otherwise 310 is thrown with the field's text.
        BitSet fullTextOption = field.getFullTextOption();

        if(fullTextOption == null || fullTextOption.isEmpty()) {
          throw new ARException(2, 310, field.toString());
        }
      }
    }
    return val;
  }

  public static Value convertValueToLong(Value value) throws ARException {
    // Dispatcher into ULONG; the value must be non-null and ULONG input comes back as the same
    // object.
    Value newValue = value;

    switch (value.getDataType()) {

      case INTEGER:
        newValue = convertIntegerToLong(value);
        break;

      case REAL:
        newValue = convertRealToLong(value);
        break;

      case CHAR:
        newValue = convertCharToLong(value);
        break;

      case DIARY:
        newValue = convertDiaryToLong(value);
        break;

      case ENUM:
        newValue = convertEnumToLong(value);
        break;

      case TIME:
        newValue = convertTimeToLong(value);
        break;

      case BITMASK:
        newValue = convertBitMaskToLong(value);
        break;

      case DECIMAL:
        newValue = convertDecimalToLong(value);
        break;

      case ATTACHMENT:
        newValue = convertAttachToLong(value);
        break;

      case CURRENCY:
        newValue = convertCurrencyToLong(value);
        break;

      case DATE:
        newValue = convertDateToLong(value);
        break;

      case TIME_OF_DAY:
        newValue = convertTimeOfDayToLong(value);
        break;

      case ULONG:
        break;

      case VIEW:
        newValue = convertViewToLong(value);
        break;

      case DISPLAY:
        newValue = convertDisplayToLong(value);
        break;

      case VALUELIST:
        // A value list is reduced to its first element; an empty list or a null first element
        // leaves the list value itself as the result.
        List<Value> listVal = value.getValueListValue();
        if (listVal != null && listVal.size() > 0 && listVal.get(0) != null) {
          newValue = convertValueToLong(listVal.get(0));
        }
        break;
      default:
        // Unlisted types parse their string form as a long, and unparseable or missing text gives
        // zero, boxed as an Integer but tagged ULONG.
        if (value.getStringValue() != null) {
          try {
            long val = Long.parseLong(value.getStringValue());
            newValue = new ValueImpl(Long.valueOf(val), DataType.ULONG);
          } catch (NumberFormatException e) {
            newValue = new ValueImpl(Integer.valueOf(0), DataType.ULONG);
          }
        } else {
          newValue = new ValueImpl(Integer.valueOf(0), DataType.ULONG);
        }
        break;
    }
    return newValue;
  }

  public static Value convertValueToInteger(Value value) throws ARException {
    // Dispatcher into INTEGER; INTEGER input comes back as the same object, and the value must be
    // non-null.
    Value newValue = value;

    switch (value.getDataType()) {
      case INTEGER:
        break;
      case REAL:
        newValue = convertRealToInteger(value);
        break;
      case CHAR:
        newValue = convertCharToInteger(value);
        break;
      case DIARY:
        newValue = convertDiaryToInteger(value);
        break;
      case ENUM:
        newValue = convertEnumToInteger(value);
        break;
      case TIME:
        newValue = convertTimeToInteger(value);
        break;
      case BITMASK:
        newValue = convertBitMaskToInteger(value);
        break;
      case DECIMAL:
        newValue = convertDecimalToInteger(value);
        break;
      case ATTACHMENT:
        newValue = convertAttachToInteger(value);
        break;
      case CURRENCY:
        newValue = convertCurrencyToInteger(value);
        break;
      case DATE:
        newValue = convertDateToInteger(value);
        break;
      case TIME_OF_DAY:
        newValue = convertTimeOfDayToInteger(value);
        break;
      case VIEW:
        newValue = convertViewToInteger(value);
        break;
      case DISPLAY:
        newValue = convertDisplayToInteger(value);
        break;
      case ENTRY:
        newValue = new ValueImpl(); // We can not convert from Entry to Integer
        break;
      case VALUELIST:
        // As in the long dispatcher, only the first list element is converted.
        List<Value> listVal = value.getValueListValue();
        if (listVal != null && listVal.size() > 0 && listVal.get(0) != null) {
          newValue = convertValueToInteger(listVal.get(0));
        }
        break;
      default:
        // Unlisted types parse their string form, and unparseable or missing text gives 0 rather
        // than an error.
        if (value.getStringValue() != null) {
          try {
            int val = Integer.parseInt(value.getStringValue());
            newValue = new ValueImpl(val);
          } catch (NumberFormatException e) {
            newValue = new ValueImpl(0);
          }
        } else {
          newValue = new ValueImpl(0);
        }
        break;
    }

    return newValue;
  }

  public static boolean canConvertValueToInteger(Value value) {
    if (value == null || value.getDataType() == DataType.NULL) {
      return false;
    }

    if (value.getDataType() == DataType.INTEGER) {
      return true;
    }

    if (value.getDataType() == DataType.CHAR) {
      try {
        // convertCharToInteger falls back to zero for many bad inputs, so a zero result needs the
        // check below.
        Value val = convertValueToInteger(value);
        if (val == null || (val.getDataType() != DataType.INTEGER)) {
          return false;
        }
        Integer intVal = (Integer) val.getValue();
        // A zero result is accepted only when the original text itself parses as int zero: "0"
        // passes, while "0.0", which convertCharToInteger turns into 0, fails because parseInt
        // rejects it.
        if(intVal.intValue() == 0 &&
            (intVal.intValue() != 0 || Integer.parseInt(value.getStringValue()) != 0)) {
          return false;
        }
        value.setDataType(val.getDataType());
        value.setValue(val.getValue());
        return true;

      } catch (ARException ex) {
        return false;
      } catch (NumberFormatException ex) {
        return false;
      }
    }
    return true;
  }

  public static Value convertBitMaskToLong(Value value) {
    if (value == null || value.getDataType() != DataType.BITMASK) {
      return null;
    }

    long l = value.getLongValue();
    return new ValueImpl(Long.valueOf(l), DataType.ULONG);
  }

  public static Value convertBitMaskToInteger(Value value) {
    if (value == null || value.getDataType() != DataType.BITMASK) {
      return null;
    }

    long l = value.getLongValue();

    // The cast keeps the low 32 bits of the long, so 4294967297 becomes 1.
    return new ValueImpl(Integer.valueOf((int) l), DataType.INTEGER);
  }

  public static Value convertViewToInteger(Value value) throws ARException {
    if (value == null || value.getDataType() != DataType.VIEW) {
      return null;
    }
    try {
      // Only plain int text is accepted; failures become 306 carrying the NumberFormatException's
      // text.
      int i = Integer.parseInt(value.getStringValue());
      return new ValueImpl(Integer.valueOf(i), DataType.INTEGER);
    } catch (NumberFormatException ex) {
      throw new ARException(2, 306, ex.toString());
    }
  }

  public static Value convertViewToLong(Value value) throws ARException {
    if (value == null || value.getDataType() != DataType.VIEW) {
      return null;
    }

    return convertCharToLong(new ValueImpl(value.getStringValue()));
  }

  public static Value convertTimeOfDayToInteger(Value value) {
    if (value == null || value.getDataType() != DataType.TIME_OF_DAY) {
      return null;
    }

    // The seconds-since-midnight count is narrowed to int.
    long time = value.getTimeValue();
    return new ValueImpl(Integer.valueOf((int) time), DataType.INTEGER);
  }

  public static Value convertTimeOfDayToLong(Value value) {
    if (value == null || value.getDataType() != DataType.TIME_OF_DAY) {
      return null;
    }

    long time = value.getTimeValue();
    return new ValueImpl(Long.valueOf(time), DataType.ULONG);
  }

  public static Value convertTimeToInteger(Value value) {
    if (value == null || value.getDataType() != DataType.TIME) {
      return null;
    }

    Date date = (Date) value.getValue();
    // Whole epoch seconds, truncated from milliseconds and cast to int by getTimeInSeconds.
    return new ValueImpl(Integer.valueOf(getTimeInSeconds(date)), DataType.INTEGER);
  }

  public static Value convertTimeToLong(Value value) {
    if (value == null || value.getDataType() != DataType.TIME) {
      return null;
    }

    Date date = (Date) value.getValue();
    return new ValueImpl(Long.valueOf(getTimeInSeconds(date)), DataType.ULONG);
  }

  public static Value convertRealToInteger(Value value) {

    if (value == null || value.getDataType() != DataType.REAL) {
      return null;
    }

    Double d = (Double) value.getValue();
    // Double.intValue truncates toward zero, turns NaN into 0 and saturates at the int limits, so
    // 1e12 becomes Integer.MAX_VALUE.
    return new ValueImpl(Integer.valueOf(d.intValue()), DataType.INTEGER);
  }

  public static Value convertRealToLong(Value value) {

    if (value == null || value.getDataType() != DataType.REAL) {
      return null;
    }

    Double d = (Double) value.getValue();
    return new ValueImpl(Long.valueOf(d.longValue()), DataType.ULONG);
  }

  public static Value convertEnumToInteger(Value value) {
    if (value == null || value.getDataType() != DataType.ENUM || value.getValue() == null) {
      return null;
    }

    int enu = value.getEnumValue();

    return new ValueImpl(Integer.valueOf(enu), DataType.INTEGER);
  }

  public static Value convertEnumToLong(Value value) {
    if (value == null || value.getDataType() != DataType.ENUM || value.getValue() == null) {
      return null;
    }

    int enu = value.getEnumValue();

    return new ValueImpl(Integer.valueOf(enu), DataType.ULONG);
  }

  public static Value convertDateToInteger(Value value) {

    if (value == null || value.getDataType() != DataType.DATE) {
      return null;
    }

    DateInfo d = (DateInfo) value.getValue();

    return new ValueImpl(Integer.valueOf(d.getValue()), DataType.INTEGER);
  }

  public static Value convertDateToLong(Value value) {

    if (value == null || value.getDataType() != DataType.DATE) {
      return null;
    }

    DateInfo d = (DateInfo) value.getValue();

    return new ValueImpl(Long.valueOf(d.getValue()), DataType.ULONG);
  }

  public static Value convertDisplayToInteger(Value value) throws ARException {
    if (value == null || value.getDataType() != DataType.DISPLAY) {
      return null;
    }
    try {
      // we will treat the display string like a standard integer format
      int i = Integer.parseInt(value.getStringValue());
      return new ValueImpl(Integer.valueOf(i), DataType.INTEGER);
    } catch (NumberFormatException ex) {
      throw new ARException(2, 306, ex.toString());
    }
  }

  public static Value convertDisplayToLong(Value value) throws ARException {
    if (value == null || value.getDataType() != DataType.DISPLAY) {
      return null;
    }
    return convertCharToLong(new ValueImpl(value.getStringValue()));
  }

  public static Value convertDiaryToInteger(Value value) throws ARException {
    if (value == null || value.getDataType() != DataType.DIARY) {
      return null;
    }
    try {
      int i = Integer.parseInt(value.getStringValue());
      return new ValueImpl(Integer.valueOf(i), DataType.INTEGER);
    } catch (NumberFormatException ex) {
      throw new ARException(2, 306, ex.toString());
    }
  }

  public static Value convertDiaryToLong(Value value) throws ARException {
    if (value == null || value.getDataType() != DataType.DIARY) {
      return null;
    }
    return convertCharToLong(new ValueImpl(value.getStringValue()));
  }

  public static Value convertCurrencyToInteger(Value value) {
    if (value == null || value.getDataType() != DataType.CURRENCY) {
      return null;
    }

    CurrencyValue dec = (CurrencyValue) value.getValue();
    // BigDecimal.intValue drops the fraction and, on overflow, keeps only the low 32 bits of the
    // integer part.
    return new ValueImpl(Integer.valueOf(dec.getValue().intValue()), DataType.INTEGER);
  }

  public static Value convertCurrencyToLong(Value value) {
    if (value == null || value.getDataType() != DataType.CURRENCY) {
      return null;
    }

    CurrencyValue dec = (CurrencyValue) value.getValue();
    return new ValueImpl(Long.valueOf(dec.getValue().longValue()), DataType.ULONG);

  }

  public static Value convertDecimalToInteger(Value value) {
    if (value == null || value.getDataType() != DataType.DECIMAL) {
      return null;
    }

    BigDecimal dec = (BigDecimal) value.getValue();
    return new ValueImpl(Integer.valueOf(dec.intValue()), DataType.INTEGER);

  }

  public static Value convertDecimalToLong(Value value) {
    if (value == null || value.getDataType() != DataType.DECIMAL) {
      return null;
    }

    BigDecimal dec = (BigDecimal) value.getValue();
    return new ValueImpl(Long.valueOf(dec.longValue()), DataType.ULONG);

  }

  public static Value convertAttachToInteger(Value value) throws ARException {
    if (value == null || value.getDataType() != DataType.ATTACHMENT) {
      return null;
    }
    String attachValue = value.getStringValue();
    return convertCharToInteger(new ValueImpl(attachValue));
  }

  public static Value convertAttachToLong(Value value) throws ARException {
    if (value == null || value.getDataType() != DataType.ATTACHMENT) {
      return null;
    }
    String attachValue = value.getStringValue();
    return convertCharToLong(new ValueImpl(attachValue));
  }

  private static Value convertAttachToReal(Value value, Field f) throws ARException {
    if (value == null || value.getDataType() != DataType.ATTACHMENT) {
      return null;
    }
    String attachValue = value.getStringValue();
    Value intVal = convertCharToInteger(new ValueImpl(attachValue));
    return convertIntegerToReal(intVal, f);
  }

  public static Value convertCharToInteger(Value value) throws ARException {

    if (value == null || value.getDataType() != DataType.CHAR) {
      return null;
    }
    // Tries, in order: plain parseInt; then for non-numeric text a time parse and a localized
    // parse; then for numeric-looking text a long parse that only detects overflow. "42" gives 42,
    // "12.5" gives 0, and "3000000000" throws 306.
    String strValue = value.getStringValue();
    int i = 0;
    try {
      i = Integer.parseInt(strValue);
    } catch (NumberFormatException e) {

      // Text that NumberUtils.isNumber rejects is treated as possibly formatted: first as a
      // date-time, then as a localized number.
      if (!isStringContainsOnlynumbers(strValue)){

      // Try to parse as a time value
      try{

        // A parsed date-time becomes whole epoch seconds; any failure, ARException included, is
        // swallowed so the localized parse gets its turn.
        Value timeValue = convertCharToTime(value, Locale.getDefault());


        if(timeValue != null && timeValue.getDataType() != DataType.NULL){

          return convertTimeToInteger(timeValue);

        }

        }catch(Throwable t){

          // Not a time value; proceed to the next try.

        }

        // Try to parse using the java localization features.
        try{

        // NumberFormat.parse reads a leading number and ignores trailing text, so in an English
        // default locale "1,234" gives 1234 if this step is reached.
        long localizedLong =  NumberFormat.getInstance().parse(strValue).longValue();

        // The integer is going to be truncated so we would need to be sure that we are not overflowing the int because of that.
        if (localizedLong < Integer.MIN_VALUE || localizedLong > Integer.MAX_VALUE){
          // mal-formed char value
          throw new ARException(2, 306, e.toString());
        }

        // The text is parsed a second time for the int value; the range check above already holds
        // for it.
        i = NumberFormat.getInstance().parse(strValue).intValue();

        }catch (ParseException pe){

          LOGGER.debug("Error while converting character value to integer value. ["+strValue+"]"+pe.getMessage());

        }

      } else{

        try {

          // Here we need to check for overflows.
          long longValue = Long.parseLong(strValue);

          // Numeric-looking text outside the int range throws 306; text such as "12.5" fails the
          // long parse, is only logged, and leaves zero.
          if (longValue < Integer.MIN_VALUE || longValue > Integer.MAX_VALUE) {
            // mal-formed char value
            throw new ARException(2, 306, e.toString());
          }

        }catch (NumberFormatException nfe){

          LOGGER.debug("Error while converting character value to long value. ["+strValue+"]"+nfe.getMessage());

        }

      }

    }
    return new ValueImpl(Integer.valueOf(i), DataType.INTEGER);
  }

  public static Value convertCharToLong(Value value) throws ARException {
    if (value == null || value.getDataType() != DataType.CHAR) {
      return null;
    }

    // Unlike convertCharToInteger there is no time parse; text that isNumber accepts but
    // Long.parseLong rejects, such as "12.5" or a 20-digit number, leaves zero.
    String strValue = value.getStringValue();
    long i = 0;
    try {
      i = Long.parseLong(strValue);
    } catch (NumberFormatException e) {

      // Only text that isNumber rejects is tried with the default locale's NumberFormat, which
      // ignores trailing characters.
      if (!isStringContainsOnlynumbers(strValue)) {

        // Try to parse using the java localization features.
        try {

          i = NumberFormat.getInstance().parse(strValue).longValue();

        } catch (ParseException pe) {

          LOGGER.debug("Error while converting character value to long value. [" + strValue + "]" + pe.getMessage());

        }

      } 
    }
   
    return new ValueImpl(Long.valueOf(i), DataType.ULONG);
  }

  /**
   * isNumber accepts any Java number literal form, such as "12.5", "1e3" or "0x1F", so such
   * strings skip the localized parsing paths.
   */
  private static boolean isStringContainsOnlynumbers(String strValue){
   // Leverage existing Apache Commons Lang classes
   boolean isOnlynumbers  =  NumberUtils.isNumber(strValue);

   return isOnlynumbers;
  }

  public static Value convertLocalizedCharToChar(Value val){
    // The payload must be a LocalizedFieldValueImpl; only its base string is kept and the
    // per-locale strings are dropped.
    LocalizedFieldValue localizedFieldValue = (LocalizedFieldValueImpl) val.getValue();
    String strVal = localizedFieldValue.getValue();
    return new ValueImpl(strVal, DataType.CHAR);
  }

  public static Value convertValueToChar(Value val) {
    // The plain string form of any type is used, with no field formatting; the value must be
    // non-null.
    String strVal = val.getStringValue();
    return new ValueImpl(strVal, DataType.CHAR);
  }

  public static Value convertValueToEntry(Value val) throws ARException {
    if (val != null) {
      // CHAR text is parsed into an entry, ENTRY passes through, and null or any other type gives
      // an empty EntryImpl rather than an error.
      switch (val.getDataType()) {
        case CHAR:
          return convertCharValueToEntry(val);
        case ENTRY:
          return val;
        default:
          break;
      }
    }
    return new ValueImpl(new EntryImpl());
  }

  public static Value convertValueToObject(Value val) throws ARException {
    if (val != null) {
      // CHAR text is parsed through ObjectFieldInstance, OBJECT passes through, and other types
      // wrap their raw payload as OBJECT; null gives a NULL value.
      switch (val.getDataType()) {
        case CHAR:
          return convertCharValueToObject(val);
        case OBJECT:
          return val;
        default:
          Object o = val.getValue();
          return new ValueImpl(o, DataType.OBJECT);
      }
    }
    return new ValueImpl();
  }

  public static Value convertCharValueToEntry(Value val) {
    // The string is handed to a RecordInstanceFieldInstance, whose record instance is then built
    // into an Entry through ObjectUtils.buildEntry with null as the second argument.
    final RecordInstanceFieldInstance fieldInstance = new RecordInstanceFieldInstance();
    fieldInstance.setValue(val.getStringValue());
    final RecordInstance recordInstance = fieldInstance.getRecordInstance();
    final Entry entry = ObjectUtils.buildEntry(recordInstance, null);
    return new ValueImpl(entry);
  }

  public static Value convertCharValueToObject(Value val) {
    final String stringValue = val.getStringValue();
    final ObjectFieldInstance fieldInstance = new ObjectFieldInstance();
    fieldInstance.setValue(stringValue);
    final Object object = fieldInstance.getObject();
    return new ValueImpl (object, DataType.OBJECT);
  }

  public static Value convertValueToChar(Value val, Field srcField) {

    if (val != null) {

      // Formatting that needs the source field (real and decimal precision, enum names) uses
      // srcField; other types format alone, and null gives a NULL value.
      switch (val.getDataType()) {
        case REAL:
          return convertRealToChar(val, srcField);
        case LOCALIZED_CHAR:
          return convertLocalizedCharToChar(val);
        case ENUM:
          return convertEnumToChar(val, srcField);
        case TIME:
          return convertTimeToChar(val);
        case DECIMAL:
          return convertDecimalToChar(val, srcField);
        case ATTACHMENT:
          // Attachments are shown by file name only when the InternalCallContext in
          // ThreadLocalContext marks an Rx call; otherwise their plain string form is used.
          CallContext context = (CallContext) ThreadLocalContext.getContext(InternalCallContext.class.getName());

          if(context != null && context.isRxCall()){
            return convertAttachmentToChar(val);
          } else {
            return convertValueToChar(val);
          }
       case DATE:
         return convertDateToChar(val);
        case TIME_OF_DAY:
          return convertTimeOfDayToChar(val);
        case ENTRY:
          // ENTRY reads the call context from ThreadLocalStorage instead: no context or an Rx call
          // gives the string form, and other calls get an empty string.
          CallContext callContext = ThreadLocalStorage.getCallContext();
          if (callContext == null || callContext.isRxCall()) {
            return convertValueToChar(val);
          } else {
            // Return empty string for non-Rx calls
            return new ValueImpl("", DataType.CHAR);
          }
        case VALUELIST:
          return convertValueListToCharList(val, srcField);
        default:
          return convertValueToChar(val);
      }
    } else {
      return new ValueImpl();
    }
  }

  private static Value convertAttachmentToChar(Value val) {
    // A missing attachment gives null, not a NULL value.
    AttachmentValue attachmentValue = val.getAttachmentValue();
    if (attachmentValue == null) {
      return null;
    }
    return new ValueImpl(attachmentValue.getValueFileName());
  }

  private static Value convertTimeOfDayToChar(Value val) {
    Object timeValue = val.getValue();
    if(timeValue == null) {
      return new ValueImpl();
    }
    // The seconds are added to today's local midnight and formatted with the default time-of-day
    // pattern, so 3723 is shown as 01:02:03 in that pattern.
    long seconds = ((com.zaldetra.arsys.domain.value.impl.Time) timeValue).getValue();
    Calendar c = Calendar.getInstance();
    c.set( Calendar.HOUR_OF_DAY, 0 );
    c.set( Calendar.MINUTE, 0 );
    c.set( Calendar.SECOND, 0 );
    c.set(Calendar.MILLISECOND, 0);
    // Values past one day roll into the next day, and the pattern decides whether that shows.
    c.add( Calendar.SECOND, (int) seconds );

    String formattedDate = DateTimeUtil.formatUsingDefaultTimeOfDayPattern(c.getTime());
    return new ValueImpl(formattedDate);
  }

  private static Value convertTimeToChar(final Value val) {
    // A missing payload gives a NULL value, and any non-null payload must be a Date.
    Object dateValue = val.getValue();
    if (dateValue == null) {
      return new ValueImpl();
    }
    Date date = (Date) dateValue;
    Keyword keyword = null;
    if (val instanceof KeywordExpandedValue) {
      keyword = ((KeywordExpandedValue) val).getEvaluatedKeyword();
    }
    keyword = val.getEvaluatedKeyword();
    String formattedDate;
    // A value marked with the TIME_ONLY keyword is cut to seconds since local midnight and
    // formatted as a time of day; any other keyword, or none, formats the full date and time with
    // the default pattern.
    if (keyword != null && keyword == Keyword.TIME_ONLY) {
      if (val != null && val.getDataType() == DataType.TIME) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int seconds = (calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60)
            + (calendar.get(Calendar.MINUTE) * 60) + calendar.get(Calendar.SECOND);
        Value valueImpl = new ValueImpl(new Time(seconds), DataType.TIME_OF_DAY);
        return convertTimeOfDayToChar(valueImpl);
      } else {
        return null;
      }
    } else {
      formattedDate = DateTimeUtil.formatUsingDefaultDatePattern(date);
    }
    return new ValueImpl(formattedDate);
  }

  private static Value convertDateToChar(Value val) {
    Object dateValue = val.getValue();
    if (dateValue == null) {
      return new ValueImpl();
    }
    // The DateInfo's calendar instant is formatted with the date-only pattern, so the time zone of
    // that calendar affects the day shown.
    DateInfo dateInfo = (DateInfo) dateValue;
    java.util.Date date = new java.util.Date(dateInfo.getCalendar().getTimeInMillis());
    String formattedDate = DateTimeUtil.formatUsingDefaultDateOnlyPattern(date);
    return new ValueImpl(formattedDate);
  }

  public static Value convertValueListToCharList(Value val, Field srcField){
    if (val != null && val.getDataType() == DataType.VALUELIST) {
      List<Value> existingVList = val.getValueListValue();

      // Each element is converted with the same source field; an empty or missing list gives a
      // NULL value, and a non-list input gives null.
      if (existingVList != null && existingVList.size() > 0) {
        List<Value> convertedVList = new ArrayList<Value>(existingVList.size());
        for (Value v : existingVList) {
          convertedVList.add(convertValueToChar(v, srcField));
        }

        return new ValueImpl(convertedVList, DataType.VALUELIST);

      } else {
        return new ValueImpl();
      }

    }

    return null;
  }

  public static Value convertEnumToChar(Value val, Field srcField) {

    if (val != null && val.getDataType() == DataType.ENUM) {
      // Enum names are used only when the source field is itself ENUM-typed and thus a
      // SelectionField; otherwise the number's string form is returned.
      if (srcField == null || srcField.getDataType() != val.getDataType()) {
        return convertValueToChar(val);
      }

      String strVal = ((SelectionField) srcField).getEnumName(val.getEnumValue());
      return new ValueImpl(strVal, DataType.CHAR);
    }
    return null;
  }

  private static String convertToString(double value, int precision) {
    // The pattern "#.#" has no grouping, then the maximum fraction digits override it, so trailing
    // zeros are dropped: 2.50 with precision 3 prints "2.5". DecimalFormat rounds HALF_EVEN, so
    // 2.125 at precision 2 prints "2.12", and the separator follows the default locale.
    DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
    decimalFormat.applyPattern("#.#");
    decimalFormat.setMaximumFractionDigits(precision < 0 ? DEFAULT_DECIMAL_PRECISION : precision);
    return decimalFormat.format(value);
  }

  private static String convertToString(BigDecimal value, int precision) {
    DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
    decimalFormat.applyPattern("#.#");
    decimalFormat.setMaximumFractionDigits(precision < 0 ? DEFAULT_DECIMAL_PRECISION : precision);
    return decimalFormat.format(value);
  }

  public static Value convertRealToChar(Value val, Field srcField) {

    if (val != null && val.getDataType() == DataType.REAL) {

      // A missing source field, or one of another type, gives the plain string form with no
      // precision applied.
      if (srcField == null || srcField.getDataType() != val.getDataType()) {
        return convertValueToChar(val);
      }

      double dval = val.getDoubleValue();
      // only return the number of places the field is set to
      int precision = ((RealField) srcField).getPrecision();
      return new ValueImpl(convertToString(dval, precision), DataType.CHAR);
    }
    return null;
  }

  public static Value convertDecimalToChar(Value val, Field srcField) {

    if (val != null && val.getDataType() == DataType.DECIMAL) {

      // Same rule as for reals: precision comes only from an ENUM-free, DECIMAL-typed source
      // field, and negative precision allows ten fraction digits.
      if (srcField == null || srcField.getDataType() != val.getDataType()) {
        return convertValueToChar(val);
      }

      BigDecimal dval = val.getDecimalValue();
      // only return the number of places the field is set to
      int precision = ((DecimalField) srcField).getPrecision();

      return new ValueImpl(convertToString(dval, precision), DataType.CHAR);
    }
    return null;
  }

  /**
   * Checks a currency value against the allowable currencies of the field and
   * applies the allowable precision. A code that is not allowable is converted
   * to the first allowable currency using the currency ratio.
   */
  public static Value convertToAllowableCurrency(CurrencyField field, Value val)
      throws ARException {

    // lets do this only if we were given valid currency type
    if (val == null || val.getDataType() != DataType.CURRENCY) {
      // Non-currency, payload-less or amount-less values pass through unchanged, so callers must
      // still check for a null amount.
      return val;
    }

    if (val.getValue() == null) {
      return val;
    }

    if (((CurrencyValue) val.getValue()).getValue() == null) {
      return val;
    }

    // Without a field or with no allowable infos, the result is a copy of the value with its
    // amount, code and conversion date kept as given.
    List<CurrencyField.CurrencyDetail> allowed = null;

    if (field != null) {
      allowed = field.getAllowableInfos();
    }

    CurrencyValue existingCurrVal = (CurrencyValue) val.getValue();
    String existingCode = existingCurrVal.getCurrencyCode();

    // A currency with no code can't be matched against allowables, so it fails with 985 carrying
    // the field id, or empty text when there is no field.
    if (existingCode == null || existingCode.length() == 0) {
      throw new ARException(2, 985, ((field != null) ? String.valueOf(field.getId()) : ""));
    }

    Value newVal = new ValueImpl();
    CurrencyValue newCurrVal = new CurrencyValueImpl();

    // Works on a new CurrencyValueImpl, so the functional list and code changes below go to the
    // copy.
    newCurrVal.setCurrencyCode(existingCode);

    newCurrVal.setValue(existingCurrVal.getValue());

    newCurrVal.setConversionDate(existingCurrVal.getConversionDate());
    newCurrVal.setFuncCurrencyList(existingCurrVal.getFuncCurrencyList());

    boolean found = false;

    if (allowed != null && allowed.size() > 0) {

      for (CurrencyField.CurrencyDetail detail : allowed) {

        // A code found among the allowables is rescaled HALF_UP to that code's precision: 10.555
        // USD with USD precision 2 becomes 10.56 USD.
        if (detail.getCurrencyCode().equals(existingCode)) {
          newCurrVal.setValue(newCurrVal.getValue().setScale(detail.getPrecision(),
              RoundingMode.HALF_UP));
          found = true;
          break;
        }
      }

      if (!found) {
        // convert to the first allowable currency with its precision

        newCurrVal.setConversionDate(new Date());
        // A code outside the allowables is converted to the first allowable currency and rounded
        // to that currency's precision; for example GBP with allowables EUR then USD becomes EUR.
        String destCode = allowed.get(0).getCurrencyCode();
        int destPrecision = allowed.get(0).getPrecision();

        Value convValue = convertCurrencyUsingRatio(existingCode, destCode,
            destPrecision, val);

        // Any missing converted result makes the whole call fail with 986 carrying the original
        // code.
        if (convValue == null || convValue.getDataType() == DataType.NULL
            || convValue.getValue() == null
            || convValue.getCurrencyValue() == null) {
          throw new ARException(2, 986, existingCode);
        }
        else {
          newCurrVal.setCurrencyCode(convValue.getCurrencyValue().getCurrencyCode());
          newCurrVal.setValue(convValue.getCurrencyValue().getValue()
              .setScale(destPrecision, RoundingMode.HALF_UP));

          // The functional list is replaced only when the recomputed list is non-empty; otherwise
          // the copied list from the original value stays.
          List<FuncCurrencyInfo> newlist = calculateFunctionalCurrencyList(field != null ? field.getFunctionalInfos() : null, newCurrVal);
          if (newlist != null && newlist.size() > 0) {
            newCurrVal.setFuncCurrencyList(newlist);
          }
        }
      }
    }

    CurrencyValueImpl currencyType = (CurrencyValueImpl) newCurrVal;
    boolean isAllowedCurrencyType = false;

    // Final guard: whatever code the copy ended up with must be one of the allowables, or 986 is
    // thrown with the copy's value string.
    if (allowed != null && allowed.size() > 0 && currencyType != null && currencyType.getCurrencyCode() != null && !currencyType.getCurrencyCode().isEmpty()) {
      for (Object element : allowed) {
        CurrencyField.CurrencyDetail allowedCurrType = (CurrencyField.CurrencyDetail) element;
        if (allowedCurrType.getCurrencyCode() != null) {
          if (allowedCurrType.getCurrencyCode().equals(currencyType.getCurrencyCode())) {
            isAllowedCurrencyType = true;
            break;
          }

        }
      }

      if (!isAllowedCurrencyType) {
        throw new ARException(2, 986, currencyType.getValueString());
      }

    }

    newVal.setValue(newCurrVal);
    newVal.setDataType(DataType.CURRENCY);
    return newVal;
  }

  public static List<FuncCurrencyInfo> calculateFunctionalCurrencyList(
      List<CurrencyField.CurrencyDetail> functionalInfo, CurrencyValue val) {

    // Always returns a new list; it is empty when the value, its amount or the functional infos
    // are missing.
    List<FuncCurrencyInfo> funcList = new ArrayList<FuncCurrencyInfo>();

    if (val == null || functionalInfo == null) {
      return funcList;
    }

    if (val.getValue() == null) {
      return funcList;
    }

    // lets add the currencies given to us in the value

    List<FuncCurrencyInfo> funcCurrencyListInValue = val.getFuncCurrencyList();
    // Entries already carried by the value are kept as they are and are never recalculated.
    if (funcCurrencyListInValue != null) {
      funcList.addAll(funcCurrencyListInValue);
    }

    // Codes already present are skipped below, so each functional currency is filled only once
    // from the value's own list.
    Set<String> functionalCurrencyCodesInValue = getFunctionalCurrencyCodes(funcCurrencyListInValue);

    // let's calculate the remainder to fill in

    for (CurrencyField.CurrencyDetail detail : functionalInfo) {
      String code = detail.getCurrencyCode();

      // For a code not yet present, a new entry is added before its amount is worked out, so a
      // failed conversion still leaves an entry with a null amount.
      if (!functionalCurrencyCodesInValue.contains(code)) {
        FuncCurrencyInfo newVal = new FuncCurrencyInfoImpl();
        newVal.setCurrencyCode(code);
        funcList.add(newVal);

        if (val != null && val.getCurrencyCode() != null) {
          // may need to calculate the currency

          // if they are the same, then no calculation necessary
          if (val.getCurrencyCode().equals(code)) {
            // Same code as the value: the amount is copied without rounding to the functional
            // precision.
            newVal.setValue(val.getValue());
          } else {
            // will have to calculate

            Value convValue = null;
            int precision = detail.getPrecision();
            try {
              // Converts with the functional currency's precision; errors are swallowed so one
              // failed rate lookup gives a null amount instead of failing the whole list.
              convValue = convertCurrencyUsingRatio(val.getCurrencyCode(),
                  code, precision, new ValueImpl(val, DataType.CURRENCY));
            } catch (ARException ex) {

            }

            // A missing or NULL conversion result also leaves the entry's amount null.
            if (convValue == null || convValue.getDataType() == DataType.NULL
                || convValue.getValue() == null) {
              // failed conversions get a null value

              newVal.setValue(null);

            } else {
              newVal.setValue(((CurrencyValue) convValue.getValue()).getValue());
            }

          }

        }
      }
    }

    return funcList;
  }

  private static Set<String> getFunctionalCurrencyCodes(
      List<FuncCurrencyInfo> funcCurrencyList) {
    // A null list gives an empty set, so the caller's contains checks always work.
    Set<String> ret = new HashSet<String>();

    if (funcCurrencyList != null) {
      for (FuncCurrencyInfo funcCurrencyInfo : funcCurrencyList) {
        ret.add(funcCurrencyInfo.getCurrencyCode());
      }
      return ret;
    } else {
      return ret;
    }
  }

  public static boolean isAllowableCurrency(CurrencyField field, String type) {

    boolean found = false;

    // The field must be non-null. With allowable infos the code must match one of them; with none,
    // the server's currency codes are checked instead.
    List<CurrencyField.CurrencyDetail> allowed = field.getAllowableInfos();

    if (allowed != null && !allowed.isEmpty() && type != null) {

      for (CurrencyField.CurrencyDetail detail : allowed) {
        if (detail.getCurrencyCode().equals(type)) {
          found = true;
        }
      }
      return found;

    } else { // check the server supplies currencies instead

      // The server code list is fetched from a Spring bean on every call that has no allowables.
      CurrencyCodesService currencyCodesService =
          (CurrencyCodesService) ContextFactory
              .createSpringBean("currencyCodesService");
      Collection<String> serverCodes = currencyCodesService.getServerCurrencyCodes();

      if (serverCodes != null && serverCodes.contains(type)) {

        found = true;
      }

    }
    return found;
  }

  public static Value convertCurrencyUsingRatio(String srcCode,
      String destCode, int destPrecision, Value val) throws ARException {
    Value out = null;

    // Any missing code or value returns the input as is, without conversion or rescaling.
    if (val == null || destCode == null || srcCode == null) {
      out = val;
    } else {

      // convertValueToCurrency with no field returns CURRENCY input unchanged and builds a
      // code-less currency for other types, so the amount below is read from either.
      Value convertedValue = convertValueToCurrency(val, null);

      if (convertedValue != null) {
        CurrencyValue val_ = (CurrencyValue) convertedValue.getValue();

        if (val_ != null && val_.getValue() != null) {
          double dVal = val_.getValue().doubleValue();

          try {
            long timestamp;

            // A missing conversion date, or one at instant zero, makes the ratio lookup use the
            // current time.
            if (val_.getConversionDate() == null || val_.getConversionDate().getTime() == 0) // there was no conversion value given
            {
              timestamp = System.currentTimeMillis();
            } else {
              timestamp = val_.getConversionDate().getTime();
            }

            Double newVal;
            
            // Same source and destination codes skip the ratio service and only rescale; otherwise
            // the service converts the double amount at the chosen timestamp.
            if (!srcCode.equals(destCode)) {
              CurrencyRatioService curService =
                  (CurrencyRatioService) ContextFactory
                      .createSpringBean("currencyRatioService");
              // convert
              newVal =
                  curService.convertCurrency(srcCode, destCode, dVal, timestamp);
            } else {
              newVal = new Double(dVal);
            }
            if (newVal != null) {
              // The double is first rounded to 16 significant digits by DECIMAL64, then set
              // HALF_UP to the destination precision: a service result of 9.2345 with precision 2
              // gives 9.23.
              BigDecimal decimal =
                  new BigDecimal(newVal.doubleValue(), MathContext.DECIMAL64);

              CurrencyValue newCur =
                  new CurrencyValueImpl(decimal.setScale(
                      destPrecision, RoundingMode.HALF_UP), destCode,
                      new Date(timestamp), val_.getFuncCurrencyList());

              out = new ValueImpl(newCur);
            } else {
              // can't find a decent conversion - give back a default
              // constructor as a null
              out = new ValueImpl();
            }
          } catch (Throwable t) {
            // Any Throwable, including one from the ratio service bean, becomes 986 with the
            // source code.
            throw new ARException(2, 986, srcCode);

          }
        }
      }
    }
    return out;
  }

  public static int getTimeInSeconds(Date date) {

    // Milliseconds are divided by 1000 and cast to int, so 1500 ms gives 1 and instants more than
    // Integer.MAX_VALUE seconds from the epoch wrap.
    if (date != null) {
      // const: 1000L = 1 second in milli second
      return (int) (date.getTime() / 1000L);
    }
    return 0;
  }

  public static Date getDate(long seconds) {
    // Seconds are multiplied by 1000 in long arithmetic before building the Date.
    return new Date(seconds * 1000L);
  }

  /**
   * Returns a currency value in the given code taken from the functional
   * currency list, or a null Value object if the code is not in the list.
   */
  public static Value getCurrencyValueFromFunctionalList(String destCode,
      List<FuncCurrencyInfo> funcList, Date convDate) {

    // Starts as a NULL value, which is what callers get when the list is null or holds no entry
    // with that code.
    Value value = new ValueImpl();

    if (funcList != null) {

      for (FuncCurrencyInfo info : funcList) {
        String code = info.getCurrencyCode();

        // The loop does not stop at a match, so the last entry with the code wins; the functional
        // list is not copied into the result.
        if (code != null && code.equals(destCode)) {
          value.setDataType(DataType.CURRENCY);

          CurrencyValue val = new CurrencyValueImpl(info.getValue(), destCode,
              convDate, null);

          value.setValue(val);

        }
      }
      return value;
    } else {
      return value;
    }
  }

  public static Value convertValuesToGivenDatatypeForArithAssignment(DataType dt, Value valueToModify, Field targetField, Field sourceField) throws ARException {

    // Null or NULL-typed input is returned unchanged, and the result may also be null when a
    // currency ends without an amount.
    if (valueToModify == null || valueToModify.getDataType() == DataType.NULL) {
      return valueToModify;
    }

    DataType valueDataType = valueToModify.getDataType();

    boolean compatible = false;

    // Determine left data type compatibility.
    switch(dt) {

      // The first switch checks the target type against the value's type, and the second checks
      // the value's type against the target; either can mark the pair compatible, and compatible
      // pairs are left unconverted.
      case INTEGER:

        if(DataType.isTimeDataType(valueDataType) ||
           DataType.isNumericDataType(valueDataType)) {
          compatible = true;
        }

        break;

      case REAL:
      case DECIMAL:

        if(DataType.isTimeDataType(valueDataType) ||
           DataType.isNumericDataType(valueDataType)) {
          compatible = true;
        }

        break;

      // A TIME target accepts only CURRENCY as compatible on this side.
      case TIME:

        if(valueDataType == DataType.CURRENCY) {
          compatible = true;
        }

        break;


      case ATTACHMENT:

        if(DataType.isCharacterDataTypeWithoutDiary(valueDataType)) {
          compatible = true;
        }

        break;

      case ENTRY:

        if(valueDataType == DataType.ENTRY) {
          compatible = true;
        }

        break;

      default:

    }

    // Determine right data type compatibility.
    switch(valueDataType) {

      // For example, an INTEGER value with a CHAR target is not compatible on either side, so it
      // is converted to text below.
      case INTEGER:

        if(DataType.isTimeDataType(dt) ||
           DataType.isNumericDataTypeWithoutCurrency(dt)) {
          compatible = true;
        }

        break;

      case REAL:
      case DECIMAL:

        if(DataType.isTimeDataType(dt) ||
           DataType.isNumericDataTypeWithoutCurrency(dt)) {
          compatible = true;
        }

        break;

      case ENTRY:

        if(dt == DataType.ENTRY) {
          compatible = true;
        }

        break;

      default:

    }

    // Convert value data type only if incompatible with the data type to be converted to
    // OR
    // we need to format the values of the fields with different precision of a currency
    if(!compatible && valueDataType != dt && valueDataType != DataType.NULL ||
       (valueDataType == DataType.CURRENCY && dt == DataType.CURRENCY)) {

      // Converts only incompatible, differing types, and always re-runs CURRENCY into CURRENCY so
      // the target field's allowable currencies and precision apply.
      valueToModify = convertValuesToGivenDatatype(dt, valueToModify, targetField, sourceField);

      if(dt == DataType.CURRENCY) {

        // The silent converter returns null on errors, which for a currency target becomes 982; a
        // converted currency with no amount returns null.
        if(valueToModify == null) {
          throw new ARException(2, 982);
        } else if(valueToModify.getDataType() == DataType.CURRENCY && valueToModify.getCurrencyValue().getValue() == null) {
          return null;
        }

      }

    }

    return valueToModify;
  }

  public static Value convertValuesToGivenDatatype(DataType dt, Value valueToModify) {

    // Silent form with no fields: errors are logged as warnings and null is returned.
    return convertValuesToGivenDatatype(dt, valueToModify, null, null);

  }

  public static Value convertValuesToGivenDatatypeNonSilent(DataType dt,
      Value valueToModify, Field targetField, Field sourceField) throws ARException {
    return convertValuesToGivenDatatypeNonSilent(dt, valueToModify, targetField, sourceField, false);
  }

  public static Value convertValuesToGivenDatatypeNonSilent(DataType dt, Value valueToModify, Field targetField, Field sourceField, boolean isQualification) throws ARException {
    Value newVal = null;

    // Null or NULL-typed input is returned unchanged before any dispatch.
    if (valueToModify == null || valueToModify.getDataType() == DataType.NULL) {
      return valueToModify;
    }
    try {
      // Numeric and enum targets read precision and enum values from targetField; text targets
      // read formatting from sourceField.
      switch (dt) {
        case INTEGER:
          newVal = convertValueToInteger(valueToModify);
          break;

        case REAL:
          newVal = convertValueToReal(valueToModify, targetField);
          break;

        case CHAR:
          // Uses the source field so real and decimal precision and enum names shape the text.
          newVal = convertValueToChar(valueToModify, sourceField);
          break;

        case LOCALIZED_CHAR:
          newVal = convertValueToChar(valueToModify, sourceField);
          // The text is wrapped as a localized value with a single en-US entry.
          newVal = convertToLocalizedField(newVal, sourceField);
          break;
        case DIARY:
          newVal = convertValueToDiary(valueToModify);
          break;

        case ENUM:
          newVal = convertValueToEnum(valueToModify, targetField);
          break;

        case TIME:
          newVal = convertValueToTime(valueToModify);
          break;

        case DECIMAL:
          newVal = convertValueToDecimal(valueToModify, targetField);
          break;

        case ATTACHMENT:

          newVal = convertValueToAttachment(valueToModify, targetField, isQualification);
          break;

        case CURRENCY:
          newVal = convertValueToCurrency(valueToModify, targetField);
          break;

        case DATE:
          newVal = convertValueToDate(valueToModify);
          break;

        case TIME_OF_DAY:
          newVal = convertValueToTimeOfDay(valueToModify);
          break;

        case ULONG:
          newVal = convertValueToLong(valueToModify);
          break;

        case VIEW:
          newVal = convertValueToView(valueToModify);
          break;

        case DISPLAY:
          newVal = convertValueToDisplay(valueToModify);
          break;

        case ENTRY:
          // ENTRY returns straight away, skipping the error handling below; convertValueToEntry
          // only fails when parsing the text throws.
          newVal = convertValueToEntry(valueToModify);
          return newVal;

        case OBJECT:
          newVal = convertValueToObject(valueToModify);

          break;

        default:
          newVal = valueToModify;
          break;
      }

    } catch (ARException e) {

      // The error gets the target field description appended even when the fallback below then
      // succeeds, since the exception object is not rethrown in that case.
      ExceptionUtil.updateARExceptionAppendedText(e, 306, formatFormFieldMessage(targetField));

      try    // On exceptions try parsing the string
      {
        String parseVal = valueToModify.getStringValue();
        // Fallback: the text is reparsed with the default locale's NumberFormat for date,
        // time-of-day, integer and long targets, and for TIME targets not coming from a DATE; the
        // result is a numeric string tagged with the target type.
        if (dt == DataType.DATE || dt == DataType.TIME_OF_DAY ||
            (dt == DataType.TIME && (valueToModify.getDataType() != DataType.DATE)) ||
            dt == DataType.INTEGER || dt == DataType.ULONG) {
          if (dt == DataType.ULONG) {
            Long parsedVal = Long.valueOf(NumberFormat.getInstance().parse(parseVal).longValue());
            newVal = new ValueImpl(parsedVal.toString(), dt);
          } else {
            Integer parsedVal = Integer.valueOf(NumberFormat.getInstance().parse(parseVal).intValue());
            newVal = new ValueImpl(parsedVal.toString(), dt);
          }
        } else if (dt == DataType.REAL) {
          // REAL targets keep the double's string form: "1,5" in an English default locale parses
          // as 15 and becomes "15.0".
          Double parsedVal = Double.valueOf(NumberFormat.getInstance().parse(parseVal).doubleValue());
          newVal = new ValueImpl(parsedVal.toString(), dt);
        } else if (dt == DataType.DECIMAL || dt == DataType.TIME) {
          // DECIMAL targets, and TIME targets converted from DATE, fall back to "0" of the target
          // type.
          newVal = new ValueImpl("0", dt);
        } else if (dt == DataType.CURRENCY && (e.getLastStatus().first().getMessageNum() == 986)) {
            newVal = new ValueImpl(new CurrencyValueImpl(), DataType.CURRENCY);
        } else if ((e.getLastStatus().first().getMessageNum() == 310)){
          throw e;
        } else {
          // Every other failure is only logged, and the result stays null.
          LOGGER.warn(e.toString());
        }
      }
      catch (ParseException pex) {
        // Text NumberFormat can't read at all falls back to "0" tagged with the target type.
        newVal = new ValueImpl("0", dt);
      }
    }

    return newVal;
  }

  public static Value convertToLocalizedField(Value val, Field sourceField){
    // A null input still gives a LOCALIZED_CHAR value, holding an empty LocalizedFieldValueImpl.
    LocalizedFieldValueImpl localizedFieldValue = new LocalizedFieldValueImpl();
    if (val != null) {
      String stringValue = val.getStringValue();
      localizedFieldValue.setValue(stringValue);

      Map<String, String> valuesByLocale = new HashMap<String, String>();
      // The same string is stored as the base value and as the only per-locale value, keyed en-US.
      valuesByLocale.put("en-US", stringValue);
      localizedFieldValue.setValueByLocale(valuesByLocale);
    }
    Value result = new ValueImpl();
    result.setDataType(DataType.LOCALIZED_CHAR);
    result.setValue(localizedFieldValue);
    return result;
  }

  public static Value convertValuesToGivenDatatype(DataType dt, Value valueToModify, Field targetField, Field sourceField) {
    try {
      // Errors are logged at warn level and turned into null, so callers can't tell a failed
      // conversion from a null input.
      return convertValuesToGivenDatatypeNonSilent(dt, valueToModify, targetField, sourceField);
    } catch (ARException e) {
      LOGGER.warn(e.toString());
      return null;
    }
  }

  public static Value convertValuesToGivenDatatype(DataType dt, Value valueToModify, Field targetField, Field sourceField, boolean isQualification) {
    try {
      return convertValuesToGivenDatatypeNonSilent(dt, valueToModify, targetField, sourceField, isQualification);
    } catch (ARException e) {
      LOGGER.warn(e.toString());
      return null;
    }
  }


  public static boolean valueConversionNeeded(ValueOperand valOperand, Field field, QueryFieldLocator fieldLocator, SQLHelper sqlHelper) {

    // Any matching rule switches conversion off; no later rule turns it back on.
    boolean convert = true;
    if (valOperand.getValue().getDataType() == DataType.KEYWORD) {
      convert = false;
    }

    // Keyword operands, aggregate-function locators under the PostgreSQL helper, field id 1
    // compared to an INTEGER, and ENUM fields compared to an INTEGER all skip conversion; the
    // operand's value must be non-null.
    if (sqlHelper instanceof PostgreSQLSQLHelper
        && fieldLocator instanceof AggregateFunctionField) {
      convert = false;
    } else if (field.getId() == 1
        && valOperand.getValue().getDataType() == DataType.INTEGER) {
      convert = false;
    } else if (field.getDataType() == DataType.ENUM && valOperand.getValue().getDataType() == DataType.INTEGER) {
      convert = false;
    }

    return convert;

  }

  public static boolean valueConversionNeeded(ValueOperand valOperand, Field field) {

    // Same keyword and field id 1 rules, without the SQL helper and enum exceptions.
    boolean convert = true;
    if (valOperand.getValue().getDataType() == DataType.KEYWORD) {
      convert = false;
    } else if (field.getId() == 1
        && valOperand.getValue().getDataType() == DataType.INTEGER) {
      convert = false;
    }

    return convert;

  }

  public static double setDoublePrecision(Double d, int precision) {

    // BigDecimal.valueOf goes through Double.toString, so 2.675 at precision 2 gives 2.68; null
    // gives 0.0 and -1 keeps the value as is.
    if (d != null) {
      if (precision != -1) {
        BigDecimal bd = BigDecimal.valueOf(d.doubleValue());

        bd = bd.setScale(precision, RoundingMode.HALF_UP);
        return bd.doubleValue();
      } else {
        return d.doubleValue();
      }
    } else {
      return 0.0;
    }

  }

  public static double setFloatPrecision(Float f, int precision) {

    if (f != null) {
      // Float.toString keeps the float's short form, so 0.1f becomes 0.1 and not the widened
      // 0.100000001490116...; null gives 0.0.
      BigDecimal bd = new BigDecimal(f.toString());

      if (precision != -1) {
        bd = bd.setScale(precision, RoundingMode.HALF_UP);
      }

      return bd.doubleValue();
    } else {
      return 0.0;
    }

  }

  public static double setBigDecimalPrecision(BigDecimal bd, int precision) {

    // Rescales HALF_UP unless precision is -1, then returns the double; null gives 0.0.
    if (bd != null) {
      if (precision != -1) {
        bd = bd.setScale(precision, RoundingMode.HALF_UP);
      }

      return bd.doubleValue();
    } else {
      return 0.0;
    }

  }

  public static List<Integer> convertStringToIntegerList(String str) {
    // Defaults to ";" as the separator.
    return convertStringToIntegerList(str, ";");
  }

  public static List<Integer> convertStringToIntegerList(String str, String delimiter) {
    List<Integer> list = new ArrayList<Integer>();
    if (str == null || str.length() == 0) {
      return list;
    }
    // The delimiter is a regular expression, tokens that aren't plain ints are skipped, and
    // trailing empty tokens are dropped: "1;x; 3;" gives [1].
    String[] tokens = str.split(delimiter);
    for (String token : tokens) {
      try {
        list.add(Integer.parseInt(token));
      } catch (NumberFormatException e) {
        // ignore
      }
    }
    return list;
  }

  public static List<String> convertStringToStringList(String str, String delimiter) {
    List<String> list = new ArrayList<String>();
    if (str == null || str.length() == 0) {
      return list;
    }
    // The delimiter is a regular expression, so "." or "|" must be escaped; empty tokens inside
    // are kept while trailing ones are dropped, so "a;;b;;" gives [a, "", b].
    String[] tokens = str.split(delimiter);
    for (String token : tokens) {
      list.add(token);
    }
    return list;
  }


  private static Value convertDateToDateInfoValue(Date date){
    // Year, month and day are read in the default time zone, with the zero-based month shifted by
    // one, and packed through DateInfo.dateToJulianDate.
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);

    int dateinfo = DateInfo.dateToJulianDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

    DateInfo dateInfo = new DateInfo(dateinfo);

    return new ValueImpl(dateInfo, DataType.DATE);

  }

  private static String formatFormFieldMessage(Field fld)
  {
    // A null field gives an empty string, so error messages without a field get no prefix.
    if (fld == null)
      return "";
    Form form = fld.getForm();
    StringBuilder sb = new StringBuilder();
    // With a form the result reads like "Orders : <8 : Title> : "; without one the form name is
    // replaced by "Form Field".
    if (form  != null)
      sb.append(form.getName()).append(" : ").append("<").append(fld.getId()).append(" : ").append(fld.getName()).append("> : ");
    else
      sb.append("Form Field : ").append("<").append(fld.getId()).append(" : ").append(fld.getName()).append("> : ");
    return  sb.toString();
  }

  /**
   * Utility method to convert a value to a Java object based on the value's
   * data type. Value lists are converted element by element.
   */
  public static Object convertValueToJavaType(Value value, DataType dataType) {
    // A null payload gives null for every type; the dataType argument is not read, only the
    // value's own type.
    Object returnValue = null;

    Object obj = value.getValue();
    // The value must be non-null since its payload is read first.
    if (obj != null) {
      switch (value.getDataType()) {
        case NULL:
          returnValue = null;
          break;
        // Keywords map to null, like NULL values.
        case KEYWORD:
          break;

        case INTEGER:
        case REAL:
        case ENUM:
        case BITMASK:
        case DECIMAL:
        case ULONG:
          returnValue = obj;
          break;
        case CHAR:
        case DISPLAY:
        case ENTRY:
        case OBJECT:
          returnValue = value.getStringValue();
          break;
        case DIARY:
          // Diary lists are encoded back to their stored string form, plain strings pass through,
          // and any other payload becomes an empty string.
          if (obj instanceof DiaryListValue) {
            returnValue = ((DiaryListValue) obj).encode();
          }
          else if(obj instanceof String) {
            returnValue = obj;
          }
          else {
            returnValue = "";
          }
          break;
        case TIME:
          // A Long TIME payload is read as milliseconds here, unlike getDate, which takes seconds.
          if (obj instanceof Long) {
            returnValue = new Date(((Long) obj).longValue());
          } else {
            returnValue = obj;
          }
          break;
        case ATTACHMENT:
          returnValue = ((AttachmentValue) obj).getName();
          break;
        case CURRENCY:
          // Currencies give only the amount; the code and functional list are dropped.
          returnValue = value.getCurrencyValue().getValue();   // just return the number
          break;

        case DATE:
          returnValue = value.getDateValue();
          break;
        case TIME_OF_DAY:
          returnValue = value.getTimeValue();
          break;

        case VALUELIST:
          // Lists are converted element by element, with non-Value elements skipped; a non-list
          // payload gives null.
          if (obj instanceof List) {
            List list = (List) obj;
            List<Object> returnList = new ArrayList<Object>();
            returnValue = returnList;
            for (Object element : list) {
              if (element instanceof Value) {
                Object convertedValue = convertValueToJavaType((Value) element, ((Value) element).getDataType());
                returnList.add(convertedValue);
              }
            }
          }
          break;
        default:
          returnValue = value.getValue();
      }
    }
    return returnValue;
  }


  public static boolean canConvertValuesToDataType(Value valueLeft, Value valueRight,
                                                   DataType datatype) {
    // Types without a case here are treated as always convertible, whereas
    // canConvertValueToDataType returns false for them.
    boolean canConvert = false;
    switch (datatype) {
      case INTEGER:
        // Checks are short-circuited, so the right value is not tested or rewritten when the left
        // fails; CHAR operands that pass are rewritten in place.
        canConvert = canConvertValueToInteger(valueLeft) && canConvertValueToInteger(valueRight);
        break;
      case REAL:
        canConvert = canConvertValueToReal(valueLeft) && canConvertValueToReal(valueRight);
        break;
      case TIME:
        canConvert = canConvertValueToTime(valueLeft) && canConvertValueToTime(valueRight);
        break;
      case DECIMAL:
        canConvert = canConvertValueToDecimal(valueLeft) && canConvertValueToDecimal(valueRight);
        break;
      case CURRENCY:
        canConvert = canConvertValueToCurrency(valueLeft) && canConvertValueToCurrency(valueRight);
        break;
      case DATE:
        canConvert = canConvertValueToDate(valueLeft) && canConvertValueToDate(valueRight);
        break;
      case TIME_OF_DAY:
        canConvert = canConvertValueToTimeOfDay(valueLeft) && canConvertValueToTimeOfDay(valueRight);
        break;
      default:
        canConvert = true;
    }
    return canConvert;
  }

  public static boolean canConvertValueToDataType(Value value, DataType dataType) {
    // Starts false, so any type without a case, CHAR included, reports false.
    boolean canConvert = false;
    switch (dataType) {
      case INTEGER:
        canConvert = canConvertValueToInteger(value);
        break;
      case REAL:
        canConvert = canConvertValueToReal(value);
        break;
      case TIME:
        canConvert = canConvertValueToTime(value);
        break;
      case DECIMAL:
        canConvert = canConvertValueToDecimal(value);
        break;
      case CURRENCY:
        canConvert = canConvertValueToCurrency(value);
        break;
      case DATE:
        canConvert = canConvertValueToDate(value);
        break;
      case TIME_OF_DAY:
        canConvert = canConvertValueToTimeOfDay(value);
        break;
      default:
        break;
    }
    return canConvert;
  }
}
