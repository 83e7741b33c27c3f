package com.zaldetra.arsys.qual.tree;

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
 * Base of the builders that turn a parsed qualifier tree into API structures: it holds the
 * context and the current node, reports errors at a node, and converts literal operands to the
 * type of the field they are compared with (selection, date, time, time of day, currency part,
 * status history).
 */
public abstract class QualifierBase {
    private static final Logger logger = Logger.getLogger(QualifierBase.class);

    /** The field lookup, locale and configuration of the parse. */
    protected QualifierContext context = null;

    /** The node being built. */
    protected CommonTree node = null;

    public QualifierBase(final QualifierContext c) {
        this.context = c;
    }

    public QualifierBase(final CommonTree tree, final QualifierContext c) {
        this.context = c;
        this.node = tree;
    }

    /**
     * Throws the given error with the position and text of the node.
     */
    protected void reportError(int messageNum, CommonTree tree) throws ARException {
        ARException e = new ARException(2, messageNum,
                " at position " + tree.getCharPositionInLine() + " ( '" + tree.getText() + "' )", context.getLocale());
        logger.error(e);
        throw e;
    }

    /**
     * Whether the text is one of the spellings of the null value: NULL, the keyword number -1
     * (written --1) and their dollar-sign and backslash forms.
     */
    protected boolean isNullValue(String s) {
        if (s == null) {
            return false;
        }
        return s.equalsIgnoreCase("NULL") || s.equalsIgnoreCase("$NULL$") || s.equalsIgnoreCase("$\\NULL$")
                || s.equals("--1") || s.equals("\\--1") || s.equals("$--1$") || s.equals("$\\--1$");
    }

    /**
     * Reads the part named after a currency field: VALUE (1), TYPE (2), DATE (3), or a
     * three-letter currency code (4, the value in that currency). The part number may be given
     * instead of its name; part 4 without a code means USD.
     */
    protected CurrencyPartInfo toCurrencyPart(String part, Field field, CommonTree tree) throws ARException {
        if (part == null) {
            return null;
        }
        int number = ConversionUtil.getIntValue(part);
        int partTag = -1;
        String code = "";
        if (part.equalsIgnoreCase("VALUE") || number == 1) {
            partTag = 1;
        } else if (part.equalsIgnoreCase("TYPE") || number == 2) {
            partTag = 2;
        } else if (part.equalsIgnoreCase("DATE") || number == 3) {
            partTag = 3;
        } else if (part.length() == 3 && number == 0) {
            partTag = 4;
            code = part;
        } else if (number == 4) {
            partTag = 4;
            code = "USD";
        }
        if (partTag == -1) {
            reportError(1588, tree);
        }
        return new CurrencyPartInfo(field.getFieldID(), partTag, code);
    }

    /**
     * Reads the two components after the status history field: the status (an item name or
     * number of the status field) and USER or TIME (or 1 or 2).
     */
    protected StatusHistoryValueIndicator toStatusHistoryIndicator(String[] params, Field statusField, CommonTree tree)
            throws ARException {
        if (params.length < 2) {
            reportError(1584, tree);
        } else if (params.length > 2) {
            reportError(1588, tree);
        }
        if (statusField == null) {
            reportError(1587, tree);
        }
        String status = params[0].trim();
        int statusNumber = -1;
        int number = ConversionUtil.getIntValue(status);
        if (number == 0 && !status.equals("0")) {
            number = -1;
        }
        if (statusField instanceof SelectionField && statusField.getFieldLimit() instanceof SelectionFieldLimit) {
            List<EnumItem> items = ((SelectionFieldLimit) statusField.getFieldLimit()).getValues();
            if (items != null) {
                for (EnumItem item : items) {
                    if (status.equalsIgnoreCase(item.getEnumItemName()) || number == item.getEnumItemNumber()) {
                        statusNumber = item.getEnumItemNumber();
                        break;
                    }
                }
            }
        }
        if (statusNumber == -1) {
            // an alias of the status in the display language
            String alias = context.resolveKeyword(String.valueOf(statusField.getFieldID()), status);
            if (alias != null) {
                statusNumber = ConversionUtil.getIntValue(alias);
            }
        }
        if (statusNumber == -1) {
            reportError(1588, tree);
        }
        String which = params[1].trim();
        boolean user;
        if (which.equalsIgnoreCase("USER") || ConversionUtil.getIntValue(which) == 1) {
            user = true;
        } else if (which.equalsIgnoreCase("TIME") || ConversionUtil.getIntValue(which) == 2) {
            user = false;
        } else {
            reportError(1584, tree);
            return null;
        }
        return new StatusHistoryValueIndicator(user, statusNumber);
    }

    /**
     * Converts a character or integer literal compared with a selection field (or a column of a
     * table showing one) to the selection's item number, found by item name, item number or alias.
     * A literal that names no item is an error when strict; otherwise a number is kept as the
     * item number and other text is left as it is.
     */
    protected void coerceToField(ArithmeticOrRelationalOperand op, Field field, boolean strict) throws ARException {
        if (op == null || field == null || op.getType().toInt() != 2) {
            return;
        }
        Field selection = field;
        if (field.getDataType() == 34) {
            selection = context.resolveField(field);
            if (selection == null || selection.getDataType() != 6) {
                return;
            }
        } else if (field.getDataType() != 6) {
            return;
        }
        String text = op.getValue().toString();
        if (selection.getFieldLimit() instanceof SelectionFieldLimit) {
            List<EnumItem> items = ((SelectionFieldLimit) selection.getFieldLimit()).getValues();
            if (items != null) {
                int index = context.findEnumIndex(text, items);
                if (index != -1) {
                    op.setValue(new Value(Integer.valueOf(index), DataType.ENUM));
                    return;
                }
            }
        }
        String alias = context.resolveKeyword(String.valueOf(selection.getFieldID()), text);
        if (alias != null) {
            op.setValue(new Value(Integer.valueOf(ConversionUtil.getIntValue(alias)), DataType.ENUM));
            return;
        }
        if (strict) {
            throw new ARException(2, 1588, " (" + text + ").", context.getLocale());
        }
        try {
            op.setValue(new Value(Integer.valueOf(Integer.parseInt(text.trim())), DataType.ENUM));
        } catch (NumberFormatException e) {
            // not a number: the text stays as written
        }
    }

    /**
     * Converts a character literal to a date value, read as a date in the context locale.
     */
    protected void coerceDate(ArithmeticOrRelationalOperand op, Locale locale) throws ARException {
        String text = op.getValue().toString().trim();
        Date d = LocaleUtil.parseDateTime(text, 1, context.getLocale());
        if (d == null) {
            throw new ARException(2, 8957, "(" + text + ")", context.getLocale());
        }
        Calendar cal = Calendar.getInstance(locale);
        cal.setTime(d);
        int year = cal.get(Calendar.YEAR);
        if (cal.get(Calendar.ERA) == GregorianCalendar.BC) {
            // 1 BC is year 0, 2 BC is year -1
            year = 1 - year;
        }
        DateInfo date = new DateInfo();
        date.setDate(year, cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        op.setValue(new Value(date));
    }

    /**
     * Converts a character literal to a date-and-time value. A text that holds a time only means
     * that time today.
     */
    protected void coerceTime(ArithmeticOrRelationalOperand op, Locale locale) throws ARException {
        String text = op.getValue().toString().trim();
        Date d = LocaleUtil.parseDateTime(text, 0, context.getLocale());
        if (d == null) {
            Date timeOnly = LocaleUtil.parseDateTime(text, 2, context.getLocale());
            if (timeOnly == null) {
                throw new ARException(2, 8957, "(" + text + ")", context.getLocale());
            }
            Calendar time = Calendar.getInstance(locale);
            time.setTime(timeOnly);
            Calendar today = Calendar.getInstance(locale);
            today.setTime(new Date());
            today.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
            today.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
            today.set(Calendar.SECOND, time.get(Calendar.SECOND));
            today.set(Calendar.MILLISECOND, 0);
            d = today.getTime();
        }
        op.setValue(new Value(new Timestamp(d)));
    }

    /**
     * Converts a character literal to a time of day, in seconds after midnight. An empty text
     * becomes the null value.
     */
    protected void coerceTimeOfDay(ArithmeticOrRelationalOperand op, Locale locale) throws ARException {
        String text = op.getValue().toString().trim();
        if (text.length() == 0) {
            op.setValue(new Value());
            return;
        }
        Date d = LocaleUtil.parseDateTime(text, 2, context.getLocale());
        if (d == null) {
            throw new ARException(2, 8957, "(" + text + ")", context.getLocale());
        }
        Calendar time = Calendar.getInstance(locale);
        time.setTime(d);
        long seconds = time.get(Calendar.HOUR_OF_DAY) * 3600L + time.get(Calendar.MINUTE) * 60L + time.get(Calendar.SECOND);
        op.setValue(new Value(new Time(seconds)));
    }
}
