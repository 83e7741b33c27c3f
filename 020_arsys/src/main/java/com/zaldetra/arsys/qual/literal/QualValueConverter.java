package com.zaldetra.arsys.qual.literal;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.CurrencyPartInfo;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DateInfo;
import com.zaldetra.arsys.api.EnumItem;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.SelectionField;
import com.zaldetra.arsys.api.SelectionFieldLimit;
import com.zaldetra.arsys.api.StatusHistoryValueIndicator;
import com.zaldetra.arsys.api.Time;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.internal.ConversionUtil;
import com.zaldetra.arsys.qual.QualifierContext;
import com.zaldetra.arsys.utils.LocaleUtil;
import com.zaldetra.thirdparty.org.antlr.runtime.tree.CommonTree;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Base for converters that turn qualifier literal text into API operand values. The context
 * resolves locales, keywords, fields and enum indexes; the tree is only set by the two-argument
 * constructor.
 */
public abstract class QualValueConverter {

    private static final Logger log=Logger.getLogger(QualValueConverter.class);

    protected QualifierContext context=null;
    protected CommonTree tree=null;

    public QualValueConverter(QualifierContext myContext) {
        context=myContext;
    }

    public QualValueConverter(CommonTree myTree, QualifierContext myContext) {
        context=myContext;
        tree=myTree;
    }

    /**
     * Always throws, so callers stop at the first invalid part. For example, parseStatusHistory
     * never reads parts[1] when it got only one part. The message carries the node's column and
     * text.
     */
    protected void reportError(int msgNum, CommonTree tree) throws ARException {
        ARException ae=new ARException(2, msgNum, " at position " + tree.getCharPositionInLine() + " ( \'" + tree.getText() + "\' )");
        log.error(ae);
        throw ae;
    }

    /**
     * Is this a NULL reference
     */
    protected boolean isNullLiteral(String keyword) {
        // Only these exact spellings count. The numeric forms are case-sensitive, while the NULL
        // forms ignore case.
        return (keyword.equals("--1") ||
                keyword.equals("\\--1") ||
                keyword.equals("$--1$") ||
                keyword.equals("$\\--1$") ||
                keyword.equalsIgnoreCase("NULL") ||
                keyword.equalsIgnoreCase("$NULL$") ||
                keyword.equalsIgnoreCase("$\\NULL$"));
    }

    /**
     * Translate the textual representation of a currency part
     * into the numeric equivalent
     *
     * @param part  Numeric or textual representation of curency part
     * @param f     Field information
     * @param tree  Antlr CommonTree instance for current part
     */
    protected CurrencyPartInfo parseCurrencyPart(String part, Field f, CommonTree tree) throws ARException {
        CurrencyPartInfo result=null;

        if (part == null) {
            return result;
        }

        // Parse the attribute which describes the value that should be
        // returned from the formula: 1 = value, 2 = type, 3 = date, 4 = currency code
        int attrKey=-1;
        // The order of the tests matters. Each test calls getIntValue again, so "2" fails the
        // first test and matches the second.
        if (part.equalsIgnoreCase("VALUE") || ConversionUtil.getIntValue(part) == 1) {
            attrKey=1;
        } else {
            if (part.equalsIgnoreCase("TYPE") || ConversionUtil.getIntValue(part) == 2) {
                attrKey=2;
            } else {
                if (part.equalsIgnoreCase("DATE") || ConversionUtil.getIntValue(part) == 3) {
                    attrKey=3;
                } else {
                    // Any other three-character text is kept as a currency code, for example
                    // "EUR". Because this test runs before the numeric check, a three-digit text
                    // such as "004" also becomes a code.
                    if (part.length() == 3) {
                        attrKey=4;
                    } else if (ConversionUtil.getIntValue(part) == 4) {
                        // Set operand currentcy code string to USD
                        attrKey=4;
                        part="USD";
                    }
                }
            }
        }

        if (attrKey != -1) {
            // Only attribute 4 carries text; the other attributes get an empty string.
            result=new CurrencyPartInfo(f.getFieldID(), attrKey, (attrKey == 4 ? part : new String("")));
        } else {
            reportError(1588, tree);
        }

        return result;
    }

    /**
     * Translate textual representation of a selection field
     * status indicator into the numeric equivalent
     *
     * @param parts Textual representation of stati, joined
     *              into an array using the appoximate separator char
     * @param f     Field information
     * @param tree  Antlr CommonTree instance for current part
     *
     */
    protected StatusHistoryValueIndicator parseStatusHistory(String[] parts, Field f, CommonTree tree) throws ARException {
        // Expects exactly two parts: the status (a name or a number) followed by USER/TIME or 1/2.
        StatusHistoryValueIndicator result=null;

        // Check if we received the expected number
        // of parts for a history qualifier
        if (parts.length <= 1) {
            reportError(1584, tree);
        } else if (parts.length > 2) {
            reportError(1588, tree);
        }

        String enumName=null;
        int enumValue=-1;
        int historyFieldType=-1;

        // Just assume its numeric an try to convert it
        int enumValMaybe=ConversionUtil.getIntValue(parts[0]);

        // Getting/converting the enum value failed
        if (enumValMaybe == 0) {
            // .. Let's see if its really 0
            enumValMaybe=(parts[0].trim().equalsIgnoreCase("0") ? 0 : -1);
        }

        // Try to find the enum value
        List<EnumItem> enumVals = ((SelectionFieldLimit) ((SelectionField) f).getFieldLimit()).getValues();
        // The first item matching by name (ignoring case) or by number wins.
        for (EnumItem v : enumVals) {
            if (parts[0].equalsIgnoreCase(v.getEnumItemName())
                    || enumValMaybe == v.getEnumItemNumber()) {
                enumValue=v.getEnumItemNumber();
                break;
            }
        }

        // check if the enum value is defined
        // as custom keyword
        String keywordVal=context.resolveKeyword(String.valueOf(f.getFieldID()), parts[0]);
        // A keyword resolved for this field overrides any enum item matched above.
        if (keywordVal != null) {
            enumValue=ConversionUtil.getIntValue(keywordVal);
        }
        // we have a valid enum value
        // - either as keyword value
        // - as enum value
        if (enumValue == -1) {
            reportError(1588, tree);
        }

        // Check if history part refers to a
        // status change by a user (1) or at a certain point
        // of time (2)
        if (parts[1].equalsIgnoreCase("USER") || ConversionUtil.getIntValue(parts[1]) == 1) {
            historyFieldType=1;
        } else if (parts[1].equalsIgnoreCase("TIME") || ConversionUtil.getIntValue(parts[1]) == 2) {
            historyFieldType=2;
        } else {
            reportError(1584, tree);
        }

        // Store status history info in status indicator
        result=new StatusHistoryValueIndicator(historyFieldType == 1, enumValue);

        return result;
    }

    /**
     * Parse a given value as date value according to the
     * given locale.
     * The method converts the internal date representation
     * into the one provided by the API.
     */
    protected void parseDateOperand(ArithmeticOrRelationalOperand currentOperand, Locale locale) throws ARException {
        // Try to parse the provided value
        // as date according to the locale
        String dateString=currentOperand.getValue().toString().trim();

        // Parses with the context's locale in mode 1, so only the date is taken. The calendar
        // fields below use the locale argument instead.
        Date d=LocaleUtil.parseDateTime(dateString, 1, context.getLocale());
        if (d != null) {
            // Yes we could parse the
            // date according to the given
            // locale
            // Now convert to internal date format
            Calendar cal=Calendar.getInstance(locale);
            cal.setTime(d);

            int year=cal.get(Calendar.YEAR);
            // Worked example: 1 BC becomes year 0 and 2 BC becomes -1.
            if (cal.get(Calendar.ERA) == GregorianCalendar.BC) {
                // For the API, years BC are counted down from 0
                year=-(year - 1);
            }

            DateInfo dateInfo=new DateInfo();
            // Calendar.MONTH is zero-based, so January (0) is stored as 1.
            dateInfo.setDate(year, cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
            currentOperand.setValue(new Value(dateInfo));
        } else {
            // No, return error
            // in case we get here
            throw new ARException(2, 8957, "(" + dateString + ")");
        }
    }

    /**
     * Translate a selection field value from its
     * textual representation into the integer equivalent
     *
     * @param currentOperand Internal representation of the operand currently proccessed
     * @param f              Information about the selection field
     * @param strict         Throw an exception if the enum value cant be translated
     */
    protected void convertEnumOperand(ArithmeticOrRelationalOperand currentOperand, Field f, boolean strict) throws ARException {
        // Returns early only when both are null. Past this point, f is dereferenced.
        if (currentOperand == null && f == null) {
            return;
        }
        int enumVal=-1;
        int retDataType=f.getDataType();
        boolean validNumber=false;

        String strVal=currentOperand.getValue().toString();
        // Only operands of type 2 are converted; the data type test never excludes anything
        if (currentOperand.getType().toInt() != 2 && (retDataType != 6 || retDataType != 34)) {
            return;
        }

        // Check if enum value is numeric value
        try {
            // This parsed number is used only as the last fallback: when no name or keyword
            // matched and strict is false.
            enumVal=Integer.parseInt(strVal);
            validNumber=true;
        } catch (NumberFormatException nfe) {
        }

        switch (retDataType) {
            case 6: {
                // Check if we got a select field limit
                SelectionFieldLimit selLimit=(SelectionFieldLimit) ((SelectionField) f).getFieldLimit();

                if (selLimit != null) {
                    // See if the given operand contains the string
                    // representation of an enum item
                    int index=context.findEnumIndex(strVal, selLimit.getValues());

                    if (index != -1) {
                        currentOperand.setValue(new Value(Integer.valueOf(index), DataType.ENUM));
                        return;
                    }
                }

                // check if the enum value is defined
                // as custom keyword
                String keywordVal=context.resolveKeyword(String.valueOf(f.getFieldID()), strVal);
                if (keywordVal != null) {
                    currentOperand.setValue(new Value(Integer.valueOf(ConversionUtil.getIntValue(keywordVal)), DataType.ENUM));
                    return;
                }
                break;
            }
            case 34: {
                // Check if we can get a valid enum value
                // for operands referencing attachment pool fields
                Field currentField=context.resolveField(f);
                if (currentField != null && currentField.getDataType() == 6) {
                    SelectionFieldLimit selLimit=(SelectionFieldLimit) ((SelectionField) currentField).getFieldLimit();
                    int index=context.findEnumIndex(strVal, selLimit.getValues());
                    if (index != -1) {
                        currentOperand.setValue(new Value(Integer.valueOf(index), DataType.ENUM));
                        return;
                    }
                    break;
                }
                return;
            }
            default:
                break;
        }

        // In strict mode, text that matched no name or keyword raises 1588 even when it is
        // numeric.
        if (strict) {
            throw new ARException(2, 1588, " (" + strVal + ").");
        }
        if (validNumber) {
            // Just use the already assigned enum value
            currentOperand.setValue(new Value(Integer.valueOf(enumVal), DataType.ENUM));
        }
    }

    /**
     * Parse a given value as timestamp value according to the
     * given locale.
     * The method converts the internal timestamp representation
     * into the one provided by the API.
     */
    protected void parseTimestampOperand(ArithmeticOrRelationalOperand currentOperand, Locale locale) throws ARException {
        // Try to parse the provided value
        // as timestamp according to the locale

        String dateString=currentOperand.getValue().toString();

        Date d=null;
        // First tries a full date and time (mode 0). If that fails, it tries a time of day only
        // (mode 2) and places it on today's date.
        d=LocaleUtil.parseDateTime(dateString, 0, context.getLocale());

        // Check if we got a date&time or need to fill in the date explicitly
        if (d == null) {
            Date d2=LocaleUtil.parseDateTime(dateString, 2, context.getLocale());
            if (d2 == null) {
                throw new ARException(2, 8957, "(" + dateString + ")");
            } else {
                // Only a time of day was given - use the current date
                Calendar today=Calendar.getInstance(locale);
                // Uses the current clock, so the same time-only text gives a different timestamp
                // on each day.
                today.setTime(new Date());

                Calendar time=Calendar.getInstance(locale);
                time.setTime(d2);

                // Calendar.HOUR is the 12-hour field, so AM_PM must be copied as well. For
                // example, 14:30 is stored as HOUR 2 with PM.
                today.set(Calendar.HOUR, time.get(Calendar.HOUR));
                today.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
                today.set(Calendar.SECOND, time.get(Calendar.SECOND));
                today.set(Calendar.AM_PM, time.get(Calendar.AM_PM));

                d=new Date(today.getTimeInMillis());
            }
        }

        Calendar cal=Calendar.getInstance(locale);
        cal.setTime(d);

        // Try to convert to UNIX timestamp
        Timestamp t=new Timestamp(d);
        currentOperand.setValue(new Value(t));
    }

    /**
     * Try to convert the provided value into a <code>Time</code> value
     * holding the seconds of the day. An empty value gives an empty operand,
     * a value that can't be parsed as time raises an error.
     */
    protected void parseTimeOperand(ArithmeticOrRelationalOperand currentOperand, Locale locale) throws ARException {
        String timeString=currentOperand.getValue().toString();

        if (timeString != null && !timeString.equals("")) {
            Date d=null;

            // Check the if the provided value can be interpreted as time value
            d=LocaleUtil.parseDateTime(timeString, 2, context.getLocale());
            if (d == null) {
                throw new ARException(2, 8957, "(" + timeString + ")");
            }

            // Set the given time value in a Calendar for easier access
            // to the hours, minutes, seconds values
            GregorianCalendar time=new GregorianCalendar();
            time.setTime(d);

            // Convert the time value into seconds
            long timeInSeconds=(long) (time.get(Calendar.HOUR_OF_DAY) * 60 * 60) + (time.get(Calendar.MINUTE) * 60) + time.get(Calendar.SECOND);

            currentOperand.setValue(new Value(new Time(timeInSeconds)));
        } else {
            // Value is empty - create empty time operand
            currentOperand.setValue(new Value());
        }

    }

}
