/*
 * Converts text values read from import files into typed server Value objects, using each field's
 * data type and the ImportOptions given to the constructor. The constructor derives the number
 * separators, AM/PM markers, a base time pattern and the lists of date, date-time and time
 * patterns from those options. convertToARValue sends each field string to a per-type converter.
 * The date, time and date-time converters try a numeric form, then a cached pattern, then the
 * configured lists, and last the locale styles through parseDateAnyStyle and parseDateStyle. They
 * keep the pattern that worked in instance fields, so one instance carries that state from one
 * call to the next.
 */
package com.zaldetra.arsys.apiext.data;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.CurrencyValue;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DateInfo;
import com.zaldetra.arsys.api.DiaryItem;
import com.zaldetra.arsys.api.DiaryListValue;
import com.zaldetra.arsys.api.Keyword;
import com.zaldetra.arsys.api.StatusHistoryItem;
import com.zaldetra.arsys.api.StatusHistoryValue;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Time;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.PasswordEncryption;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Holds the per-import conversion state: the options, the separators, the AM/PM markers, the
 * pattern lists filled at construction and the pattern caches that the convert methods update as
 * they go.
 */
public class Converter extends BaseObject {
  /**
   * Moduli applied to the cipher key in unscrambleValue: A picks the permutation row, B offsets
   * the table index and C picks the end marker. For key 200 they give 200 % 8 = 0, 200 % 13 = 5
   * and 200 % 11 = 2.
   */
  private static final int CIPHER_MODULUS_A = 8;
  private static final int CIPHER_MODULUS_B = 13;
  private static final int CIPHER_MODULUS_C = 11;
  
  /**
   * End markers chosen by cipher % CIPHER_MODULUS_C, so the eleven entries cover remainders 0 to
   * 10; unscrambleValue compares the tail of an unscrambled block with a prefix of the chosen
   * marker.
   */
  private static final String[] CIPHER_MARKERS = { "*RedAmberBlueCrimsonGoldOlive*",
                                                   "*AmberBlueCrimsonGoldOliveRed*",
                                                   "*BlueCrimsonGoldOliveRedAmber*",
                                                   "*CrimsonGoldOliveRedAmberBlue*",
                                                   "*GoldOliveRedAmberBlueCrimson*",
                                                   "*OliveRedAmberBlueCrimsonGold*",
                                                   "*FernOakPineMapleHawthornCedar",
                                                   "*OakPineMapleHawthornCedarFern",
                                                   "*PineMapleHawthornCedarFernOak",
                                                   "*MapleHawthornCedarFernOakPine",
                                                   "*HawthornCedarFernOakPineMaple" };
  /**
   * Lookup rows for unscrambleValue, indexed first by cipherTableIndex[i + offset] and then by a
   * position from 0 to 94.
   */
  private static final char[][] cipherTables =  {};

  /**
   * Maps a block position plus the key offset to a row of cipherTables; with positions 0 to 29 and
   * offsets 0 to 12 it is read at indices 0 to 41.
   */
  private static final int[] cipherTableIndex = {};
  /**
   * Row cipher % CIPHER_MODULUS_A gives, for each scrambled position k, the position the character
   * came from; unscrambleValue searches the row to invert it.
   */
  private static final int[][] cipherPermutations = {};
  private static final byte[] UNUSED_BYTES = {};
  /**
   * Field ids whose string values convertString decrypts or unscrambles before any other
   * processing.
   */
  private static final int ENCRYPTED_FIELD_ID_1 = 102;
  private static final int ENCRYPTED_FIELD_ID_2 = 123;
  /**
   * Length of a scrambled block: unscrambleValue rearranges and translates only the first 30
   * characters, and decryptField reads the numeric key from the text after them.
   */
  private static final int BLOCK_LENGTH = 30;
  private static final int SHORT_BLOCK_LENGTH = 28;
  /**
   * Read at construction to build the patterns and separators, and again on each conversion for
   * the file type, path, truncation and stripping settings.
   */
  private final ImportOptions importOptions;

  /**
   * DateFormat style constants that parseDateStyle tries in array order, for the date part and for
   * the time part.
   */
  private static final int[] dateStyles = {};
  /**
   * Extra time patterns that parseDateStyle tries after the locale time styles, alone for times
   * and after the date pattern for date-times.
   */
  private static final String[] extraTimePatterns = {"", "", ""};
  /**
   * Separator characters that replaceSeparators rewrites; parseDateAnyStyle retries every locale
   * pattern once with each of them.
   */
  private static final char[] separatorChars = {};

  /**
   * Set by parseDateStyle whenever a locale style or extra pattern succeeds; the convert methods
   * copy it into their own cache right after calling parseDateAnyStyle.
   */
  private String lastParsedPattern = null;
  /**
   * Last date pattern that worked in convertDate; it is tried before the configured list on the
   * next call.
   */
  private String cachedDatePattern = null;
  /**
   * Last date-time pattern that worked in convertDateTime; it is tried before the configured list
   * on the next call.
   */
  private String cachedDateTimePattern = null;
  /**
   * Last time pattern that worked in convertTime; it is tried before the configured list on the
   * next call.
   */
  private String cachedTimePattern = null;
  /**
   * Separators used to parse DECIMAL and CURRENCY text and to validate it in checkDecimalFormat;
   * the setter methods fill them from the options or from locale symbols.
   */
  private char groupingSeparator;
  private char decimalSeparator;
  /**
   * Base time pattern built by initTimePattern; it is used on its own as the first time format and
   * appended after a space to the date format for date-times.
   */
  private String timePattern;
  /**
   * Index 0 holds the AM marker and index 1 the PM marker; convertTime and convertDateTime install
   * them into their formatter symbols, so an "a" pattern letter matches the configured markers.
   */
  private String[] amPmStrings = new String[2];
  /**
   * Date patterns in the order convertDate tries them; filled once by initDateFormats and only
   * read afterwards.
   */
  private final List<String> dateFormats = Collections.synchronizedList(new ArrayList<String>());
  /**
   * Date-time patterns in the order convertDateTime tries them; filled once by
   * initDateTimeFormats.
   */
  private final List<String> dateTimeFormats = Collections.synchronizedList(new ArrayList<String>());
  /**
   * Time patterns in the order convertTime tries them, starting with timePattern; filled once by
   * initTimeFormats.
   */
  private final List<String> timeFormats = Collections.synchronizedList(new ArrayList<String>());

  /**
   * Pattern for reading the date-time range limits; convertDateTime uses it with the US locale and
   * a GMT calendar, so the limits do not depend on the local time zone.
   */
  public static final String dateTimeFormatter = "MM/dd/yyyy H:mm:ss";
  /**
   * Pattern for reading the date range limits; the G letter makes the era part of the pattern, so
   * a limit can lie in the BC era.
   */
  public static final String dateFormatter = "MM/dd/yyyy G";

  /**
   * Upper limit for convertDateTime; a value equal to it is still accepted.
   */
  public static final String maxDateTimeValue = "";
  /**
   * Lower limit for convertDateTime; a value equal to it is still accepted.
   */
  public static final String minDateTimeValue = "";
  /**
   * Upper limit for convertDate, read with dateFormatter; a value equal to it is still accepted.
   */
  public static final String maxDateValue = "";
  /**
   * Lower limit for convertDate, read with dateFormatter; a value equal to it is still accepted.
   */
  public static final String minDateValue = "";
  /**
   * Holds a double-quote character. It wraps values in error messages, convertString returns a
   * value equal to it unchanged, and a value made of exactly two of it becomes blank in
   * convertToARValue.
   */
  public static final String singleQuote = "\"";
  /**
   * Escape sequences used to undo backslash escaping: a doubled backslash becomes one backslash,
   * and a backslash before a double quote becomes the quote alone.
   */
  public static final String doubleBackwardSlash = "\\\\";
  public static final String singleBackwardSlash = "\\";
  public static final String backwardSlashWithDoubleQuote = "\\\"";
  public static final String dot = ".";
  public static final String underScore = "_";
  public static final String forwardSlash = "/";
  public static final String blank = "";
  public static final char DateSep = 0x00;
  /**
   * Character 4 separates the amount, currency code and conversion date for the file type compared
   * with blank; convertStatusHistory also splits each entry on it into timestamp and user.
   */
  public static final String currencySepratorForARX = new String(new char[]{4});
  /**
   * Character 3 separates the entries of a status history string.
   */
  public static final String statusHistorySeprator = new String(new char[]{3});
  /**
   * A space separates the currency parts for every file type except the one compared with blank.
   */
  public static final String currencySepratorForRest = new String(new char[]{32});
  /**
   * Target that every configured newline token is replaced with, in processNewLines and
   * convertDiary.
   */
  public static final String newLineCharacter = "\n";
  /**
   * Regular expressions that processNewLines applies when only one of the leading or trailing
   * strip options is on.
   */
  public static final String regexForStripLeading = "";
  public static final String regexForStripTrailing = "";

  /**
   * The order matters: initTimePattern must run before initDateTimeFormats and initTimeFormats,
   * because both read timePattern. Run earlier, append would insert the text "null" and
   * timeFormats would receive a null pattern.
   */
  public Converter(ImportOptions context) {
    importOptions = context;
    setDigitGroupSeparator();
    setDecimalSeparator();
    setAmPmSymbols();
    initTimePattern();
    initDateFormats();
    initDateTimeFormats();
    initTimeFormats();
  }

  /**
   * Chooses the base time pattern from the 24-hour option and, for 12-hour time, the AM/PM suffix
   * option; then swaps in the configured time separator.
   */
  private void initTimePattern() {
    //Set time pattern from Import Options
    if (importOptions.getDataOptions().is24Hour()) {
      timePattern = "";
    } else {
      if (importOptions.getDataOptions().isAMPMSuffix()) {
        timePattern = "";
      } else {
        timePattern = "";
      }
    }
    //Now check if user had set another timer separator
    if (importOptions.getDataOptions().getTimeSeperator() != null && importOptions.getDataOptions().getTimeSeperator().length() > 0) {
      // replaceAll reads its second argument as a replacement string, so a '$' or '\' in the
      // separator has special meaning; with separator "." every ':' in the pattern becomes '.'.
      timePattern = timePattern.replaceAll(":", importOptions.getDataOptions().getTimeSeperator());
    }
  }

  /**
   * Adds patterns in this order: date format, date-time format, then the custom date formats.
   * convertDate takes the first one that consumes the whole text, so earlier entries win, and a
   * duplicate only repeats a parse.
   */
  private void initDateFormats() {
    if (importOptions.getDataOptions().getDateFormat() != null && importOptions.getDataOptions().getDateFormat().length() > 0) {
      dateFormats.add(importOptions.getDataOptions().getDateFormat());
    }
    if (importOptions.getDataOptions().getDateTimeFormat() != null && importOptions.getDataOptions().getDateTimeFormat().length() > 0) {
      // Putting the date-time format in the date list lets a date field accept text written with
      // the full date-time format, since that pattern can consume the time part as well.
      dateFormats.add(importOptions.getDataOptions().getDateTimeFormat());
    }
    if (importOptions.getDataOptions().getCustomDateFormats() != null && importOptions.getDataOptions().getCustomDateFormats().size() > 0) {
      for (String elem : importOptions.getDataOptions().getCustomDateFormats()) {
        dateFormats.add(elem);
      }
    }
  }

  /**
   * Builds date-time patterns: the date format with " " and timePattern appended, the configured
   * date-time format, then the custom date-time formats unchanged.
   */
  private void initDateTimeFormats() {
    if (importOptions.getDataOptions().getDateFormat() != null && importOptions.getDataOptions().getDateFormat().length() > 0) {
      StringBuffer dateTimeFormat = new StringBuffer(importOptions.getDataOptions().getDateFormat());
      dateTimeFormat.append(" ").append(timePattern);
      dateTimeFormats.add(dateTimeFormat.toString());
    }
    if (importOptions.getDataOptions().getDateTimeFormat() != null && importOptions.getDataOptions().getDateTimeFormat().length() > 0) {
      if (importOptions.getDataOptions().getDateTimeFormat().contains("") || importOptions.getDataOptions().getDateTimeFormat().contains("")) {
        dateTimeFormats.add(importOptions.getDataOptions().getDateTimeFormat());
      } else {
        StringBuffer dateTimeFormat = new StringBuffer(importOptions.getDataOptions().getDateTimeFormat());
        dateTimeFormat.append(" ").append(timePattern);
        dateTimeFormats.add(dateTimeFormat.toString());
      }
    }
    if (importOptions.getDataOptions().getCustomDateTimeFormats() != null && importOptions.getDataOptions().getCustomDateTimeFormats().size() > 0) {
      for (String elem : importOptions.getDataOptions().getCustomDateTimeFormats()) {
        dateTimeFormats.add(elem);
      }
    }
  }

  /**
   * The base time pattern is always tried first, then each custom time format in its configured
   * order.
   */
  private void initTimeFormats() {
    timeFormats.add(timePattern);

    if (importOptions.getDataOptions().getCustomTimeFormats() != null && importOptions.getDataOptions().getCustomTimeFormats().size() > 0) {
      for (String elem : importOptions.getDataOptions().getCustomTimeFormats()) {
        timeFormats.add(elem);
      }
    }
  }

  /**
   * Returns str with every character from separatorChars replaced by rSep, and one space right
   * after such a character dropped. With a separator character s and rSep '-', "dd" + s + " MM"
   * becomes "dd-MM".
   */
  private static String replaceSeparators(String str, char rSep) {
    StringBuffer result = new StringBuffer(str.length());

    // rSep 0 is how parseDateAnyStyle asks for the pattern as it is. A pattern that already
    // contains rSep is also copied unchanged, which makes a repeat call on the same pattern a
    // no-op.
    if (rSep != 0 && str.indexOf(rSep) == -1) {
      char[] sChars, chars;

      sChars = separatorChars;
      chars = str.toCharArray();

      for (int ii = 0; ii < chars.length; ii++) {
        boolean replace = false;
        char ch = chars[ii];

        for (int jj = 0; jj < sChars.length; jj++) {
          if (ch == sChars[jj]) {
            replace = true;

            //must be a space between two separators, skip if present
            if (chars.length > ii + 1 && chars[ii + 1] == ' ') {
              ii++;
            }

            break;
          }
        }
        // When a separator is followed by a space, the increment above has already moved ii past
        // the space, so both characters become one rSep.
        result.append(replace ? rSep : ch);
      }
    } else {
      result = new StringBuffer(str);
    }
    return result.toString();
  }

  /**
   * Tries the locale patterns unchanged first (replSep 0), then once per entry of separatorChars,
   * and returns the first non-null result or null. dateStyle selects the kind: 0 for date-time, 1
   * for date, 2 for time, as the callers pass it.
   */
  private Date parseDateAnyStyle(String dateString, int dateStyle, Locale locale, boolean strict) {
    /*
     * Tries the locale's patterns as they are first, then again with each alternative separator.
     */
    Date r = null;
    r = parseDateStyle(dateString, dateStyle, locale, (char) 0);
    if (r != null) {
      return r;
    }

    //Try all other possible separator chars...
    for (char pattSep : separatorChars) {
      r = parseDateStyle(dateString, dateStyle, locale, pattSep);
      if (r != null) {
        return r;
      }
    }

    return r;
  }

  /**
   * Tries the locale styles for one kind of value, with lenient parsing off, and records each
   * pattern that succeeds in lastParsedPattern for the caller's cache. Case 2 parses times, case 1
   * dates and case 0 date-times; any other code returns null.
   */
  private Date parseDateStyle(String dateString, int dateStyle, Locale locale, char replSep) {
    DateFormat localizedDateTimeFormat = null;
    DateFormat localizedDateFormat = null;
    Date r = null;
    String pattern;
    int i, j;
    ParsePosition pPos;
    boolean done = false;

    switch (dateStyle) {
    // Time: each locale time style counts as a success only when the parse position reaches the
    // end of the text, so trailing characters make a style fail.
    case 2:
      for (j = 0; j < dateStyles.length && !done; j++) {
        localizedDateFormat = DateFormat.getTimeInstance(dateStyles[j], locale);
        localizedDateFormat.setLenient(false);
        pPos = new ParsePosition(0);

        r = localizedDateFormat.parse(dateString, pPos);
        if (pPos.getIndex() == dateString.length()) {
          lastParsedPattern = ((SimpleDateFormat) localizedDateFormat).toPattern();
          done = true;
        }
      }

      //Try custom time patterns
      if (!done) {
        for (j = 0; j < extraTimePatterns.length && !done; j++) {
          try {
            // The SimpleDateFormat constructor throws IllegalArgumentException for a malformed
            // pattern; the catch below turns that into a skip to the next pattern.
            localizedDateFormat = new SimpleDateFormat(extraTimePatterns[j], locale);
            pPos = new ParsePosition(0);
            localizedDateFormat.setLenient(false);

            r = localizedDateFormat.parse(dateString, pPos);
            if (pPos.getIndex() == dateString.length()) {
              lastParsedPattern = ((SimpleDateFormat) localizedDateFormat).toPattern();
              done = true;
            } else {
              r = null;
            }
          } catch (Exception exe) {
          }
        }
      }
      break;

    // Date: unlike the other cases, this uses parse(String), which throws ParseException when
    // nothing parses from index 0 but accepts text left over after the date.
    case 1:
      String[] eras = null;
      pattern = null;

      for (j = 0; j < dateStyles.length && !done; j++) {
        int dateTimeStyle = dateStyles[j];
        try {
          localizedDateFormat = DateFormat.getDateInstance(dateTimeStyle, locale);
          if (localizedDateFormat instanceof SimpleDateFormat) {
            pattern = ((SimpleDateFormat) localizedDateFormat).toPattern();
          }
          if (pattern != null) {
            // The locale pattern is rewritten with the requested separator and applied back to the
            // same formatter before parsing.
            pattern = replaceSeparators(pattern, replSep);
          }
          ((SimpleDateFormat) localizedDateFormat).applyPattern(pattern);
          localizedDateFormat.setLenient(false);
          /*
           * try to parse the data into the date
           */

          r = localizedDateFormat.parse(dateString);

          // if parsing was successful save this pattern and break out

          lastParsedPattern = pattern;
          // A pattern is recorded only after parse returns without throwing, so a failed style
          // never reaches lastParsedPattern.
          done = true;

          eras = ((SimpleDateFormat) localizedDateFormat).getDateFormatSymbols().getEras();
          Calendar cal = Calendar.getInstance(locale);
          cal.setTime(r);
          // If the date string contains the BC era symbol but the parsed date is not BC,
          // move the year into the BC era.
          if (dateString.indexOf(eras[0]) > -1
              && cal.get(GregorianCalendar.ERA) != GregorianCalendar.BC) {
            // The lenient calendar reads year 0 as 1 BC and -n as n+1 BC: a parsed year 44 AD
            // becomes -(44 - 1) = -43, which normalizes to 44 BC.
            cal.set(GregorianCalendar.YEAR, -(cal.get(GregorianCalendar.YEAR) - 1));
            r = cal.getTime();
          }
        } catch (ParseException pPrsE) {
          /*
           * Retry with an adjusted form of the same pattern.
           */

          ((SimpleDateFormat) localizedDateFormat).applyPattern("" + pattern);
          // If this second attempt also fails, the exception is swallowed and the loop moves on to
          // the next style.
          try {
            r = localizedDateFormat.parse(dateString);
            // if parsing was successful save this pattern and break out
            lastParsedPattern = pattern;
            done = true;
          } catch (ParseException pPrsEex) {
          }
        }
      }
      break;

    // Date-time: for each date style i, j runs first over the locale time styles and then over
    // extraTimePatterns. With n styles, j = n + 1 pairs date style i with extraTimePatterns[1].
    // Every attempt must consume the whole text.
    case 0:
      for (i = 0; i < dateStyles.length && !done; i++) {
        localizedDateFormat = DateFormat.getDateInstance(dateStyles[i], locale);
        String datePattern = null;
        if (localizedDateFormat instanceof SimpleDateFormat) {
          datePattern = ((SimpleDateFormat) localizedDateFormat).toPattern();
        }
        for (j = 0; j < (dateStyles.length + extraTimePatterns.length) && !done; j++) {
          try {
            pPos = new ParsePosition(0);

            if (j < dateStyles.length) {
              // Locale date-time pattern for date style i and time style j, rewritten with the
              // requested separator like the date-only case.
              localizedDateTimeFormat = DateFormat.getDateTimeInstance(dateStyles[i], dateStyles[j], locale);
              pattern = null;
              if (localizedDateTimeFormat instanceof SimpleDateFormat) {
                pattern = ((SimpleDateFormat) localizedDateTimeFormat).toPattern();
              }
              if (pattern != null) {
                pattern = replaceSeparators(pattern, replSep);
              }
              ((SimpleDateFormat) localizedDateTimeFormat).applyPattern(pattern);
              localizedDateTimeFormat.setLenient(false);
              r = localizedDateTimeFormat.parse(dateString, pPos);
              if (pPos.getIndex() == dateString.length()) {
                lastParsedPattern = pattern;
                done = true;
              }
            } else {
              // datePattern is rewritten again on every extra-pattern step, but after the first
              // rewrite it already contains replSep, so replaceSeparators returns it unchanged.
              datePattern = replaceSeparators(datePattern, replSep);

              // trim removes the joining space when either part is blank, so a lone date pattern
              // is not left with a trailing space.
              pattern = (datePattern + " " + extraTimePatterns[j - dateStyles.length]).trim();
              localizedDateTimeFormat = new SimpleDateFormat(pattern, locale);
              localizedDateTimeFormat.setLenient(false);
              r = localizedDateTimeFormat.parse(dateString, pPos);
              if (pPos.getIndex() == dateString.length()) {
                lastParsedPattern = pattern;
                done = true;
              }
            }
          } catch (Exception exe) {
          }
        }
      }
      break;

    default:
      break;
    }

    return r;
  }

  /**
   * Returns an empty Value for null or empty text. With patternCheck on, a whole-number text goes
   * straight into DateInfo. Otherwise the text is parsed through the cached pattern, the
   * configured list and the locale styles, then shifted, adjusted for era, range-checked and
   * stored as year, month and day. It throws ParseException when nothing parses and ARException
   * when the date is out of range.
   */
  public Value convertDate(FieldInformation fieldInfo, String dateString, boolean patternCheck) throws ParseException, ARException {
    Logger logger = ThreadLocalStorage.getLogger();
    Date r = null;
    DateFormat localizedDateFormat = null;
    Value fieldValue = new Value();
    if (dateString != null && dateString.length() > 0) {
      boolean failedNumeric = false;

      if (patternCheck) {
        try {
          // The trimmed text must fit an int; "12a" or a value beyond 2147483647 sets
          // failedNumeric and falls through to pattern parsing.
          int dateInSeconds = Integer.parseInt(dateString.trim());
          fieldValue = new Value(new DateInfo(dateInSeconds));
        } catch (NumberFormatException nfe) {
          failedNumeric = true;
        }
      }
      if (!patternCheck || failedNumeric) {
        GregorianCalendar calendar = new GregorianCalendar();

        String pattern;
        ParsePosition pPos;
        //Supports BC dates in imports.
        String[] eraBCModifier = new DateFormatSymbols().getEras();
        dateString = dateString.replace("", eraBCModifier[0]);

        // The cached pattern from an earlier successful call is tried first; a non-null result
        // skips the configured list and the locale styles.
        if (cachedDatePattern != null && cachedDatePattern.length() > 0) {
          localizedDateFormat = new SimpleDateFormat(cachedDatePattern);
          pPos = new ParsePosition(0);
          pPos.setIndex(0);
          localizedDateFormat.setLenient(false);
          r = localizedDateFormat.parse(dateString, pPos);
        }
        if (r == null) {
          //Loop through date formats set in import options
          Iterator<String> iter = dateFormats.iterator();
          while (iter.hasNext()) {
            pattern = iter.next();
            localizedDateFormat = new SimpleDateFormat(pattern);
            pPos = new ParsePosition(0);
            pPos.setIndex(0);
            localizedDateFormat.setLenient(false);
            r = localizedDateFormat.parse(dateString, pPos);
            // A pattern wins only if it consumes the whole text, and it becomes the cache for the
            // next value. Records in one import usually share a format, so later values hit the
            // cache.
            if (r != null && pPos.getIndex() == dateString.length()) {
              //Date/Time parses exactly with this pattern, use it
              cachedDatePattern = pattern;
              break;
            }
          }
        }
        if (r == null) {
          // Last resort: the default locale's date styles, trying each alternative separator. The
          // pattern that worked replaces the cache.
          r = parseDateAnyStyle(dateString, 1, Locale.getDefault(), true);
          cachedDatePattern = lastParsedPattern;
        }
        if (r == null) {
          throw new ParseException(ImportErrors.DATE_NOT_PARSED.toDefMsg(), -1);
        }
        // Shift the year by the 543-year calendar offset for the matching country.
        if (Locale.getDefault().getCountry().equals("")) {
          calendar.setTime(r);
          calendar.set(GregorianCalendar.YEAR, calendar.get(GregorianCalendar.YEAR) + 543);
          // Undo the shift when it moves the year past 2038.
          if (calendar.get(GregorianCalendar.YEAR) > 2038) {
            calendar.set(GregorianCalendar.YEAR, calendar.get(GregorianCalendar.YEAR) - 543);
          }
          r = calendar.getTime();
        }
        calendar.setTime(r);

        // A date format without an era can still give BC dates when the date string contains the BC era symbol.
        if (dateString.indexOf(eraBCModifier[0]) > -1) {
          if (calendar.get(GregorianCalendar.ERA) != GregorianCalendar.BC) {
            calendar.set(GregorianCalendar.YEAR, -(calendar.get(GregorianCalendar.YEAR) - 1));
            r = calendar.getTime();
          }
        }

        /*
         * Check the date against the supported date range.
         */
        DateFormat minMaxDateTimeFormat = new SimpleDateFormat(dateFormatter, Locale.US);
        /*
         * Set the calendar to the Gregorian.
         */
        minMaxDateTimeFormat.setCalendar(new GregorianCalendar());

        // The limits are parsed on every call with the era-aware pattern in the US locale and a
        // Gregorian calendar.
        Date minDate = minMaxDateTimeFormat.parse(Converter.minDateValue);
        Date maxDate = minMaxDateTimeFormat.parse(Converter.maxDateValue);

        // Throws unless minDate <= r <= maxDate; both limits are inclusive. The status uses
        // severity 2 and number 4206, with the quoted text and the field id.
        if (!(r.after(minDate) && r.before(maxDate)) && !(r.equals(minDate)) && !(r.equals(maxDate))) {
          throw new ARException(Arrays.asList(new StatusInfo[]{new StatusInfo(2, 4206, singleQuote + dateString + singleQuote
              + ImportErrors.INVALID_VALUE.toDefMsg() + String.valueOf(fieldInfo.getFieldId()), null)}));
        }

        calendar.setTime(r);
        // Calendar months run from 0, hence month + 1 below; BC years are turned into signed
        // years, so 44 BC becomes -43 and 1 BC becomes 0.
        int year = calendar.get(GregorianCalendar.YEAR);
        int month = calendar.get(GregorianCalendar.MONTH);
        int day = calendar.get(GregorianCalendar.DATE);
        if (calendar.get(GregorianCalendar.ERA) == GregorianCalendar.BC) {
          year = -(year - 1);
        }
        DateInfo dateInfo = new DateInfo(year, month + 1, day);
        fieldValue = new Value(dateInfo);

      }
    }
    if (logger.isTraceEnabled()) {
      logger.trace(MessageFormat.format(ImportErrors.CONVERT_DATE.toDefMsg(), dateString, fieldValue, fieldInfo));
    }
    return fieldValue;
  }

  /**
   * Returns an empty Value for null or empty text. With patternCheck on, a whole-number text goes
   * straight into Time as a long. Otherwise the text is parsed with the configured AM/PM markers
   * through the cached pattern, the time list and the locale time styles, and turned into seconds
   * since midnight. It throws ParseException when nothing parses.
   */
  public Value convertTime(FieldInformation fieldInfo, String dateString, boolean patternCheck) throws ParseException {
    Logger logger = ThreadLocalStorage.getLogger();
    Date r = null;
    Value fieldValue = new Value();
    if (dateString != null && dateString.length() > 0) {
      boolean failedNumeric = false;
      if (patternCheck) {
        try {
          long timeInSeconds = Long.parseLong(dateString.trim());
          fieldValue = new Value(new Time(timeInSeconds));
        } catch (NumberFormatException nfe) {
          failedNumeric = true;
        }
      }
      if (!patternCheck || failedNumeric) {
        GregorianCalendar calendar = new GregorianCalendar();
        String pattern;
        ParsePosition pPos;
        // One formatter is reused for every attempt; applyPattern swaps the pattern but keeps the
        // symbols installed below.
        SimpleDateFormat localizedDateFormat = new SimpleDateFormat();

        DateFormatSymbols symbols = new DateFormatSymbols();

        // The configured markers replace the locale's, so "a" matches the import's AM/PM text. The
        // locale-style fallback below uses the locale's own markers instead.
        symbols.setAmPmStrings(amPmStrings);

        localizedDateFormat.setDateFormatSymbols(symbols);

        if (cachedTimePattern != null && cachedTimePattern.length() > 0) {
          localizedDateFormat.applyPattern(cachedTimePattern);
          pPos = new ParsePosition(0);
          pPos.setIndex(0);
          localizedDateFormat.setLenient(false);
          r = localizedDateFormat.parse(dateString, pPos);
        }

        if (r == null) {
          Iterator<String> iter = timeFormats.iterator();
          while (iter.hasNext()) {
            pattern = iter.next();
            localizedDateFormat.applyPattern(pattern);
            pPos = new ParsePosition(0);
            pPos.setIndex(0);
            localizedDateFormat.setLenient(false);
            r = localizedDateFormat.parse(dateString, pPos);
            // The first pattern that consumes the whole text becomes the cache for later calls.
            if (r != null && pPos.getIndex() == dateString.length()) {
              //Date/Time parses exactly with this pattern, use it
              cachedTimePattern = pattern;
              break;
            }
          }
        }

        if (r == null) {
          // Fallback to the default locale's time styles and the extra time patterns; the pattern
          // that worked replaces the cache.
          r = parseDateAnyStyle(dateString, 2, Locale.getDefault(), true);
          cachedTimePattern = lastParsedPattern;
        }
        if (r == null) {
          throw new ParseException(ImportErrors.TIME_NOT_PARSED.toDefMsg(), -1);
        }
        calendar.setTime(r);
        // HOUR runs from 0 to 11 and AM_PM is 1 for PM. For 3:05:10 PM this gives (3 + 12) * 3600
        // + 5 * 60 + 10 = 54310. The calendar and the formatter both use the default time zone, so
        // the fields match the parsed text.
        int hour = calendar.get(GregorianCalendar.HOUR);
        int minute = calendar.get(GregorianCalendar.MINUTE);
        int sec = calendar.get(GregorianCalendar.SECOND);
        if (1 == calendar.get(GregorianCalendar.AM_PM)) {
          hour = hour + 12;
        }
        // Seconds since midnight.
        Time time = new Time((hour) * 3600 + minute * 60 + sec);
        fieldValue = new Value(time);
      }
    }
    if (logger.isTraceEnabled()) {
      logger.trace(MessageFormat.format(ImportErrors.CONVERT_TIME.toDefMsg(), dateString, fieldValue, fieldInfo));
    }
    return fieldValue;
  }

  /**
   * Returns an empty Value for null or empty text. With patternCheck on, a whole-number text
   * becomes a Timestamp. Otherwise the text is parsed through the cached pattern, the date-time
   * list and the locale date-time styles, shifted, checked against the GMT-read limits and stored
   * as a Timestamp. It throws ParseException when nothing parses and ARException when the value is
   * out of range.
   */
  public Value convertDateTime(FieldInformation fieldInfo, String dateString, boolean patternCheck) throws ParseException, ARException {
    Logger logger = ThreadLocalStorage.getLogger();
    Date r = null;
    Value fieldValue = new Value();

    if (dateString != null && dateString.length() > 0) {
      boolean failedNumeric = false;
      if (patternCheck) {
        try {
          // The trimmed text must fit a long; anything else sets failedNumeric and falls through
          // to pattern parsing.
          long timestamp = Long.parseLong(dateString.trim());
          fieldValue = new Value(new Timestamp(timestamp));
        } catch (NumberFormatException nfe) {
          failedNumeric = true;
        }
      }
      if (!patternCheck || failedNumeric) {
        String pattern;
        ParsePosition pPos;
        SimpleDateFormat localizedDateFormat = new SimpleDateFormat();

        DateFormatSymbols symbols = new DateFormatSymbols();

        symbols.setAmPmStrings(amPmStrings);

        // As in convertTime, the configured AM/PM markers are installed once and kept across every
        // applyPattern below.
        localizedDateFormat.setDateFormatSymbols(symbols);
        if (cachedDateTimePattern != null && cachedDateTimePattern.length() > 0) {
          localizedDateFormat.applyPattern(cachedDateTimePattern);
          pPos = new ParsePosition(0);
          pPos.setIndex(0);
          localizedDateFormat.setLenient(false);
          r = localizedDateFormat.parse(dateString, pPos);
        }

        if (r == null) {
          Iterator<String> iter = dateTimeFormats.iterator();
          while (iter.hasNext()) {
            pattern = iter.next();
            localizedDateFormat.applyPattern(pattern);
            pPos = new ParsePosition(0);
            pPos.setIndex(0);
            localizedDateFormat.setLenient(false);
            r = localizedDateFormat.parse(dateString, pPos);
            // A pattern is cached only when it consumes the whole text.
            if (r != null && pPos.getIndex() == dateString.length()) {
              //Date/Time parses exactly with this pattern, use it
              cachedDateTimePattern = pattern;
              break;
            }
          }
        }

        if (r == null) {
          // Fallback to the locale date-time styles combined with the extra time patterns; the
          // pattern that worked replaces the cache.
          r = parseDateAnyStyle(dateString, 0, Locale.getDefault(), true);
          cachedDateTimePattern = lastParsedPattern;
        }
        if (r == null) {
          throw new ParseException(ImportErrors.DATE_NOT_PARSED.toDefMsg(), -1);
        } else // Shift the year by the 543-year calendar offset for the matching country.
        {
          if (Locale.getDefault().getCountry().equals("")) {
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(r);
            // Same year shift as in convertDate: 1480 becomes 2023 and stays, while 2020 becomes
            // 2563 and is put back to 2020.
            calendar.set(GregorianCalendar.YEAR, calendar.get(GregorianCalendar.YEAR) + 543);
            // Undo the shift when it moves the year past 2038.
            if (calendar.get(GregorianCalendar.YEAR) > 2038) {
              calendar.set(GregorianCalendar.YEAR, calendar.get(GregorianCalendar.YEAR) - 543);
            }
            r = calendar.getTime();
          }
        }
        /*
         * The range limits are read in GMT so that the check does not depend on the local timezone.
         */
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        DateFormat minMaxDateTimeFormat = new SimpleDateFormat(dateTimeFormatter, Locale.US);
        /*
         * Set the calendar to the Gregorian.
         */
        minMaxDateTimeFormat.setCalendar(calendar);

        Date minDate = minMaxDateTimeFormat.parse(Converter.minDateTimeValue);
        Date maxDate = minMaxDateTimeFormat.parse(Converter.maxDateTimeValue);

        // Accepted only when minDate <= r <= maxDate, both limits included; anything else throws
        // status 4206 with the quoted text and the field id.
        if ((r.after(minDate) && r.before(maxDate)) || (r.equals(minDate)) || (r.equals(maxDate))) {
          fieldValue = new Value(new Timestamp(r));
        } else {
          throw new ARException(Arrays.asList(new StatusInfo[]{new StatusInfo(2, 4206, singleQuote + dateString + singleQuote
              + ImportErrors.INVALID_VALUE.toDefMsg() + String.valueOf(fieldInfo.getFieldId()), null)}));
        }
      }
    }
    if (logger.isTraceEnabled()) {
      logger.trace(MessageFormat.format(ImportErrors.CONVERT_DATE_TIME.toDefMsg(), dateString, fieldValue, fieldInfo));
    }
    return fieldValue;
  }

  /**
   * strVal must not be null; convertToARValue returns before calling this for null. For the two
   * encrypted field ids, the value is unescaped and decrypted first. It is then truncated to the
   * field limit when truncation is on, passed through processNewLines and wrapped. An empty result
   * gives an empty Value.
   */
  public Value convertString(FieldInformation fieldInfo, String strVal) throws ARImportException, ARException {
    Logger logger = ThreadLocalStorage.getLogger();
    Value fieldValue = new Value();
    String fieldVal = blank;
    String serverCharSet = importOptions.getContext().getServerCharSet();
    boolean encryptedField = false;

    // A value equal to the quote constant is returned as it is, with no decryption, truncation or
    // newline handling.
    if (strVal.equals(singleQuote)) {
      return new Value(strVal);
    }
    if ((fieldInfo.getFieldId() == ENCRYPTED_FIELD_ID_1 || fieldInfo.getFieldId() == ENCRYPTED_FIELD_ID_2)
        && (importOptions.getFileOptions().getType().equals(blank) || importOptions.getFileOptions().getType().equals("XML") || importOptions
            .getFileOptions().getType().equals("CSV"))) {
      encryptedField = true;
      // Unescaping runs before decryption: x\"y becomes x"y and x\\y becomes x\y.
      String encVal = (strVal.replace(doubleBackwardSlash, singleBackwardSlash)).replace(backwardSlashWithDoubleQuote, singleQuote);
      strVal = decryptField(encVal);
      if (strVal == null) {
        // decryptField returns null when the end marker of a scrambled value does not match; that
        // case becomes an import error.
        throw new ARImportException(ImportErrors.ERROR_ON_ENCRYPTED_FIELD.toDefMsg());
      }
    }

    String truncatedVal = strVal;
    try {
      if (importOptions.getDataOptions().isTruncate() && (fieldInfo.getLimit() != null) && fieldInfo.getLimit() instanceof CharacterFieldLimit) {
        if (((CharacterFieldLimit) fieldInfo.getLimit()).getMaxLength() > 0) {
          // Length unit 1 counts chars: with a limit of 5, "abcdefg" is cut to "abcde".
          if (((CharacterFieldLimit) fieldInfo.getLimit()).getLengthUnits() == 1) {
            if (strVal.length() > ((CharacterFieldLimit) fieldInfo.getLimit()).getMaxLength()) {
              truncatedVal = strVal.substring(0, ((CharacterFieldLimit) fieldInfo.getLimit()).getMaxLength());
            }
          } else if (((CharacterFieldLimit) fieldInfo.getLimit()).getLengthUnits() == 0) {
            if (strVal.getBytes(serverCharSet).length > ((CharacterFieldLimit) fieldInfo.getLimit()).getMaxLength()) {
              byte strValInByte[] = strVal.getBytes(serverCharSet);
              truncatedVal = new String(strValInByte, 0, ((CharacterFieldLimit) fieldInfo.getLimit()).getMaxLength(), serverCharSet);
              //see if last char is the replacement character (65533) and if it is, remove it
              if (truncatedVal.codePointAt(truncatedVal.length() - 1) == 65533) {
                truncatedVal = truncatedVal.substring(0, truncatedVal.length() - 1);
              }
            }
          }
        }
      }
    } catch (UnsupportedEncodingException u) {
      // An unknown server character set name reaches here from getBytes or the String constructor.
      throw new ARImportException(ImportErrors.CHARSET_NOT_SUPPORTED.toDefMsg());
    }

    // Newline tokens and stripping apply only to non-empty text; empty text stays an empty Value.
    if (truncatedVal != null && truncatedVal.length() > 0) {
      fieldValue = new Value(processNewLines(truncatedVal, importOptions.getDataOptions().getNewLineTokens()));
    }

    if (logger.isTraceEnabled()) {
      // Decrypted values stay out of the log.
      logger.trace(MessageFormat.format(ImportErrors.CONVERT_STRING.toDefMsg(), encryptedField ? "****" : strVal,
          encryptedField ? "****" : fieldValue, fieldInfo));
    }
    return fieldValue;
  }

  /**
   * Dispatches one field's text to a converter chosen by field id and data type. patternCheck is
   * on for ARX and XML files, which makes the date and time converters try a numeric value first.
   * Null text gives an empty Value, and any converter result of null is also replaced by an empty
   * Value.
   */
  public Value convertToARValue(FieldInformation fieldInfo, String strVal) throws ARImportException, ARException {
    Value fieldVal = null;
    boolean patternCheck = false;
    if (importOptions.getFileOptions().getType().equals("ARX") || importOptions.getFileOptions().getType().equals("XML")) {
      patternCheck = true;
    } else {
      patternCheck = false;
    }

    if (strVal == null) {
      return new Value();
    }

    // A value made of exactly two quote characters stands for an empty value.
    if (strVal.startsWith(singleQuote) && strVal.endsWith(singleQuote) && strVal.length() == 2) {
      strVal = blank;
    }

    // Field 15 is always converted as status history.
    if (fieldInfo.getFieldId() == 15) {
      // Field id 15 is checked before the data type, so its value is always read as status history
      // whatever type it has.
      fieldVal = convertStatusHistory(fieldInfo, strVal);
    } else if (fieldInfo.getDataType().equals(DataType.CHAR)) {
      fieldVal = convertString(fieldInfo, strVal);
    } else if (fieldInfo.getDataType().equals(DataType.INTEGER)) {
      fieldVal = convertInteger(fieldInfo, strVal);
    } else if (fieldInfo.getDataType().equals(DataType.REAL)) {
      fieldVal = convertReal(fieldInfo, strVal);
    } else if (fieldInfo.getDataType().equals(DataType.DIARY)) {
      fieldVal = convertDiary(fieldInfo, strVal);
    } else if (fieldInfo.getDataType().equals(DataType.ATTACHMENT)) {
      fieldVal = convertAttachment(fieldInfo, strVal);
    } else if (fieldInfo.getDataType().equals(DataType.ENUM)) {
      fieldVal = convertEnum(fieldInfo, strVal);
    } else if (fieldInfo.getDataType().equals(DataType.TIME_OF_DAY) || fieldInfo.getDataType().equals(DataType.DATE)) {
      /*
       * Try the numeric handling first and if it fails use the pattern based parsing
       */
      try {
        // A DATE or TIME_OF_DAY text that parses as an int stays an integer Value. Any exception,
        // such as the ARException for non-numeric text, falls back to pattern parsing, and a
        // ParseException there becomes an import error.
        fieldVal = convertInteger(fieldInfo, strVal);
      } catch (Exception e1) {
        try {
          if (fieldInfo.getDataType().equals(DataType.TIME_OF_DAY)) {
            fieldVal = convertTime(fieldInfo, strVal, patternCheck);
          } else {
            fieldVal = convertDate(fieldInfo, strVal, patternCheck);
          }
        } catch (ParseException pe) {
          throw new ARImportException(MessageFormat.format(ImportErrors.INVALID_DATE.toDefMsg(), String.valueOf(fieldInfo.getFieldId()),
              strVal));
        }
      }
    } else if (fieldInfo.getDataType().equals(DataType.TIME)) {
      /*
       * Try the configured parsing first; for CSV files retry with the numeric value tried first.
       */
      try {
        // CSV files start with patternCheck off. When pattern parsing fails, a second try with
        // patternCheck on accepts a whole-number timestamp before the error is raised.
        fieldVal = convertDateTime(fieldInfo, strVal, patternCheck);
      } catch (ParseException pe) {
        if (importOptions.getFileOptions().getType().equals("CSV")) {
          try {
            fieldVal = convertDateTime(fieldInfo, strVal, true);
          } catch (ParseException pe1) {
            throw new ARImportException(MessageFormat.format(ImportErrors.INVALID_DATE.toDefMsg(), String.valueOf(fieldInfo.getFieldId()),
                strVal));
          }
        } else {
          throw new ARImportException(MessageFormat.format(ImportErrors.INVALID_DATE.toDefMsg(), String.valueOf(fieldInfo.getFieldId()),
              strVal));
        }
      }
    } else if (fieldInfo.getDataType().equals(DataType.DECIMAL)) {
      // Empty text gives an empty Value. Otherwise the text is validated by checkDecimalFormat and
      // parsed with the configured separators into a BigDecimal; the BigDecimal's string form
      // becomes the value. With ',' for grouping and '.' for decimals, "1,234.5" is stored as
      // "1234.5".
      if (strVal.length() == 0) {
        fieldVal = new Value();
      } else {
        /*
         * Get the Number Format.
         */
        NumberFormat format = NumberFormat.getInstance();
        /*
         * Create a DecimalFormat Symbols object.
         */
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        /*
         * Set the grouping separator.
         */
        symbols.setGroupingSeparator(this.groupingSeparator);
        /*
         * Set the decimal separator.
         */
        symbols.setDecimalSeparator(this.decimalSeparator);
        /*
         * Set the symbols to the decimal format.
         */
        ((DecimalFormat) format).setDecimalFormatSymbols(symbols);
        /*
         * Parse into a BigDecimal so that its string form keeps the full value.
         */
        ((DecimalFormat) format).setParseBigDecimal(true);

        /*
         * Check to see if the decimal value entered are properly using the grouping separator and the decimal seperator.
         */
        checkDecimalFormat(strVal.trim(), fieldInfo);

        // checkDecimalFormat above has already rejected stray characters, which matters because
        // parse reads only as far as it can and ignores any rest.
        try {
          /*
           * Parse the number. Get the big decimal.
           */
          Number number = format.parse(strVal.trim());

          strVal = number.toString();

        } catch (ParseException e) {
          throw new ARException(Arrays.asList(new StatusInfo[] { new StatusInfo(2, 4206, singleQuote + strVal + singleQuote
              + ImportErrors.INVALID_VALUE.toDefMsg() + String.valueOf(fieldInfo.getFieldId()), null) }));
        }

        // The DECIMAL value is kept in string form, so no double rounding is applied.
        fieldVal = new Value(strVal, DataType.DECIMAL);

      }
    } else if (fieldInfo.getDataType().equals(DataType.CURRENCY)) {
      fieldVal = convertCurrency(fieldInfo, strVal);
    } else {
      fieldVal = new Value();
    }
    // convertEnum returns null for empty text; this turns that and any other null into an empty
    // Value.
    if (null == fieldVal) {
      fieldVal = new Value();
    }
    return fieldVal;
  }

  /**
   * Splits the text into amount, currency code and conversion date. The amount is parsed as a
   * plain BigDecimal first and, if that fails, with the configured separators; missing code or
   * date parts default to blank and 0. Empty or null text gives an empty Value.
   */
  public Value convertCurrency(FieldInformation fieldInfo, String currVal) throws ARImportException, ARException {
    Logger logger = ThreadLocalStorage.getLogger();
    Value fieldVal = new Value();
    String[] currencyValues = null;
    if (currVal != null && currVal.length() > 0) {
      if (importOptions.getFileOptions().getType().equals(blank)) {
        // split treats its argument as a regular expression; character 4 and the space have no
        // special meaning there.
        currencyValues = currVal.split(currencySepratorForARX);
      } else {
        currencyValues = currVal.split(currencySepratorForRest);
      }
      // Text made only of separators splits into zero parts, because split drops trailing empty
      // strings.
      if (currencyValues == null || currencyValues.length == 0) {
        throw new ARImportException(ImportErrors.CURRENCY_NOT_PARSED.toDefMsg() + currVal);
      }
      CurrencyValue valCurency = new CurrencyValue();
      try {
        // Plain forms such as " 12.50 " (trimmed first) parse directly, without locale handling.
        valCurency.setValue(new BigDecimal(currencyValues[0].trim()));
      } catch (NumberFormatException nfe) {
        /*
         * If it's not simply a double we need to go through the complex parsing based on the Locale...
         */
        NumberFormat format = NumberFormat.getInstance();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(this.groupingSeparator);
        symbols.setDecimalSeparator(this.decimalSeparator);
        ((DecimalFormat) format).setDecimalFormatSymbols(symbols);

        /*
         * Check to see if the decimal value entered are properly using the grouping separator and the decimal seperator.
         */
        checkDecimalFormat(currencyValues[0].trim(), fieldInfo);

        try {
          // With '.' for grouping and ',' for decimals, "1.234,5678" passes the check, parses to
          // 1234.5678, and the "#0.###" reformat below gives "1234.568".
          Number number = format.parse(currencyValues[0].trim());
          symbols.setDecimalSeparator('.');
          symbols.setGroupingSeparator(',');
          // The reformat goes through a double and keeps at most three fraction digits, written
          // with '.' so that the BigDecimal constructor can read it.
          DecimalFormat doubleFormatter = new DecimalFormat("#0.###", symbols);
          String dblValueAsStr = doubleFormatter.format(number.doubleValue());
          currencyValues[0] = dblValueAsStr;
          valCurency.setValue(new BigDecimal(currencyValues[0]));
        } catch (ParseException ex) {
          throw new ARException(Arrays.asList(new StatusInfo[] { new StatusInfo(2, 4206, singleQuote + currencyValues[0] + singleQuote
              + ImportErrors.INVALID_VALUE.toDefMsg() + String.valueOf(fieldInfo.getFieldId()), null) }));
        }
      }

      if (currencyValues.length > 1) {
        valCurency.setCurrencyCode(currencyValues[1]);
      } else {
        valCurency.setCurrencyCode(blank);
      }
      if (currencyValues.length > 2) {
        valCurency.setConversionDate(Long.parseLong(currencyValues[2].trim()));
      } else {
        valCurency.setConversionDate(0);
      }
      fieldVal = new Value(valCurency);
    }
    if (logger.isTraceEnabled()) {
      logger.trace(MessageFormat.format(ImportErrors.CONVERT_CURRENCY.toDefMsg(), currVal, fieldVal, fieldInfo));
    }
    return fieldVal;
  }

  /**
   * The first two characters are dropped, and the rest is a path relative to the configured import
   * folder. The display name is taken from it: the extension is split off, a trailing "_" plus
   * digits is removed, the directory part is dropped and the extension is put back.
   * "att/report_12.pdf" yields the name "report.pdf". The file must exist inside the folder, or an
   * import error is logged and thrown.
   */
  public Value convertAttachment(FieldInformation fieldInfo, String attachment) throws ARImportException {
	    Logger logger = ThreadLocalStorage.getLogger();
	    Value fieldValue = new Value();
	    if (attachment != null && attachment.length() > 0) {
	      // Backslashes become the platform file separator before the path is built.
	      attachment = attachment.replace("\\", System.getProperty("file.separator"));
	      attachment = attachment.substring(2);
	      String attachmentFileName = attachment;

	      int index = attachmentFileName.lastIndexOf(dot);
	      String fileExtn = null;
	      // index > 0 means a name that only starts with a dot, such as ".cfg", keeps its whole
	      // text as the base name.
	      if (index > 0) {
	        fileExtn = attachmentFileName.substring(index);
	        attachmentFileName = attachmentFileName.substring(0, index);
	      }

	      // Trim a trailing "_<digits>" id from the attachment file name
	      index = attachmentFileName.lastIndexOf(underScore);
	      if (index > 0) {
	        String subAttname = attachmentFileName.substring(index + 1);
	        // An empty suffix passes the digit loop, so "report_" also loses its trailing
	        // underscore; "a_1b" keeps its suffix.
	        boolean removeUnderScoreId = true;
	        for (int j = 0; j < subAttname.toCharArray().length; j++) {
	          if (!Character.isDigit(subAttname.toCharArray()[j])) {
	            removeUnderScoreId = false;
	            break;// break out of for
	          }
	        }
	        if (removeUnderScoreId) {
	          attachmentFileName = attachmentFileName.substring(0, index);
	        }
	      }
	      // strip out attachment name in attachmentFileName
	      index = attachmentFileName.lastIndexOf(forwardSlash);
	      // When there is no '/', lastIndexOf returns -1 and substring(0) keeps the whole name.
	      attachmentFileName = attachmentFileName.substring(index + 1);
	      if (fileExtn != null) {
	        attachmentFileName += fileExtn;
	      }
	      
	      String filePath = importOptions.getFileOptions().getPath();
	      File attachmentFolder = new File(filePath + System.getProperty("file.separator"));

	      filePath = filePath + System.getProperty("file.separator") + attachment;
	      File attachmentFile = new File(filePath);
	      // Besides existing, the file must resolve inside the import folder, so a path that
	      // climbs out with ".." is rejected.
	      if (!attachmentFile.exists() || !isInsideFolder(attachmentFolder, attachmentFile)) {
	        logger.error(MessageFormat.format(ImportErrors.ATTACHMENT_MISSING.toDefMsg(), String.valueOf(fieldInfo.getFieldId()), filePath));
	        throw new ARImportException(MessageFormat.format(ImportErrors.ATTACHMENT_MISSING.toDefMsg(), String.valueOf(fieldInfo.getFieldId()),
	            filePath));
	      } else {
	        AttachmentValue attValue = new AttachmentValue();
	        attValue.setName(attachmentFileName);
	        try {
	          // The AttachmentValue is given the full path, and an IOException from it becomes an
	          // import error.
	          attValue.setValue(filePath);
	        } catch (IOException ioE) {
	          throw new ARImportException(ImportErrors.CONVERT_ATTACHMENT_FAILED.toDefMsg(), ioE);
	        }
	        fieldValue = new Value(attValue);
	      }
	    }
	    if (logger.isTraceEnabled()) {
	      logger.trace(MessageFormat.format(ImportErrors.CONVERT_ATTACHMENT.toDefMsg(), attachment, fieldValue, fieldInfo));
	    }
	    return fieldValue;
	  }

  /**
   * Compares canonical forms, which resolve "." and ".." and, on most platforms, symbolic links.
   * Path.startsWith matches whole name elements, so "/data/imp2/x" is not inside "/data/imp". An
   * IOException while resolving counts as outside.
   */
  private static boolean isInsideFolder(File folder, File file) {
    try {
      return file.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath());
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Field id 15 goes to convertStatusHistory. For other fields, newline tokens are replaced first.
   * Text already in the encoded diary form is decoded; text that is not becomes a single diary
   * entry by the import context's user, stamped with the current time. Empty text gives an empty
   * Value.
   */
  public Value convertDiary(FieldInformation fieldInfo, String diaryStr) throws ARException, ARImportException {
    Logger logger = ThreadLocalStorage.getLogger();
    DiaryListValue diaryListValue = null;
    if (fieldInfo.getFieldId() == 15) {
      return convertStatusHistory(fieldInfo, diaryStr);
    }
    List<String> lstNewLineCharacters = importOptions.getDataOptions().getNewLineTokens();

    if (lstNewLineCharacters != null && lstNewLineCharacters.size() > 0) {
      Iterator<String> iterator;
      String newLineToken;
      for (iterator = lstNewLineCharacters.iterator(); iterator.hasNext();) {
        newLineToken = iterator.next();
        diaryStr = diaryStr.replace(newLineToken, newLineCharacter);
      }
    }

    Value fieldValue = new Value();

    if (diaryStr != null && diaryStr.length() > 0) {
      /*
       * A string already in the encoded diary form decodes directly.
       */
      try {
        diaryListValue = DiaryListValue.decode(diaryStr);
        fieldValue = new Value(diaryListValue);
      } catch (ARException arex) {
        // Only message 339 in the first status means the text is not an encoded diary and can be
        // wrapped; any other decode error is passed on.
        if (arex.getLastStatus().get(0).getMessageNum() != 339) {
          throw arex;
        }
        diaryListValue = new DiaryListValue();
        /*
         * Here it's not properly in the diary form, make sure and wrap the resulting string in a diary list before
         * returning it.
         */
        DiaryItem newDiaryItem = new DiaryItem(importOptions.getContext().getUser(), diaryStr, new Timestamp(new Date()));
        diaryListValue.add(newDiaryItem);
        fieldValue = new Value(diaryListValue);
      }
    }
    if (logger.isTraceEnabled()) {
      logger.trace(MessageFormat.format(ImportErrors.CONVERT_DIARY.toDefMsg(), diaryStr, fieldValue, fieldInfo));
    }
    return fieldValue;
  }

  /**
   * Uses Double.parseDouble on the trimmed text, which ignores the configured separators. "1,5"
   * fails with status 4206, while forms such as "1e3" and "NaN" are accepted. Empty or null text
   * gives an empty Value.
   */
  public Value convertReal(FieldInformation fieldInfo, String realStr) throws ARException, ARImportException {
    Value fieldValue = new Value();
    Logger logger = ThreadLocalStorage.getLogger();
    Double d = null;
    try {
      if (realStr != null && realStr.length() > 0) {
        d = Double.parseDouble(realStr.trim());
        fieldValue = new Value(d.doubleValue());
      }
    } catch (NumberFormatException nfe) {
      throw new ARException(Arrays.asList(new StatusInfo[] { new StatusInfo(2, 4206, singleQuote + realStr + singleQuote
          + ImportErrors.INVALID_VALUE.toDefMsg() + String.valueOf(fieldInfo.getFieldId()), null) }));
    }
    if (logger.isTraceEnabled()) {
      logger.trace(MessageFormat.format(ImportErrors.CONVERT_REAL.toDefMsg(), realStr, fieldValue, fieldInfo));
    }
    return fieldValue;
  }

  /**
   * The trimmed text must be a decimal int from -2147483648 to 2147483647; "2147483648" or "1.0"
   * fails with status 4206. Empty or null text gives an empty Value.
   */
  public Value convertInteger(FieldInformation fieldInfo, String intStr) throws ARException, ARImportException {
    Logger logger = ThreadLocalStorage.getLogger();
    Value fieldValue = new Value();
    try {
      if (intStr != null && intStr.length() > 0) {
        fieldValue = new Value(Integer.parseInt(intStr.trim()));
      }
    } catch (NumberFormatException nfe) {
      throw new ARException(Arrays.asList(new StatusInfo[] { new StatusInfo(2, 4206, singleQuote + intStr + singleQuote
          + ImportErrors.INVALID_VALUE.toDefMsg() + String.valueOf(fieldInfo.getFieldId()), null) }));
    }
    if (logger.isTraceEnabled()) {
      logger.trace(MessageFormat.format(ImportErrors.CONVERT_INTEGER.toDefMsg(), intStr, fieldValue, fieldInfo));
    }
    return fieldValue;
  }

  /**
   * Numeric text is taken as the enum value directly. Any other text is looked up as a name
   * through fieldInfo, untrimmed, and -1 from the lookup throws status 306. Empty or null text
   * returns null, which convertToARValue turns into an empty Value.
   */
  public Value convertEnum(FieldInformation fieldInfo, String enumName) throws IllegalArgumentException, ARException {
    Logger logger = ThreadLocalStorage.getLogger();
    Value fieldValue = null;
    if (enumName != null && enumName.length() > 0) {
      try {
        long l = Long.parseLong(enumName.trim());
        fieldValue = new Value(Long.valueOf(l), DataType.ENUM);
      } catch (NumberFormatException nfe) {
        long enumVal = fieldInfo.getEnumValue(enumName);
        if (-1 == enumVal) {
          throw new ARException(Arrays.asList(new StatusInfo[] { new StatusInfo(2, 306,
              ImportErrors.VALUE_NOT_FALL_IN_LIMIT.toDefMsg() + String.valueOf(fieldInfo.getFieldId()), null) }));
        } else {
          fieldValue = new Value(Long.valueOf(enumVal), DataType.ENUM);
        }
      }
    }
    if (logger.isTraceEnabled()) {
      logger.trace(MessageFormat.format(ImportErrors.CONVERT_ENUM.toDefMsg(), enumName, fieldValue, fieldInfo));
    }
    return fieldValue;
  }

  /**
   * First replaces each configured token with a newline, in list order. For ARX and XML it then
   * removes backslash-newline pairs and halves doubled backslashes. Last, it strips whitespace on
   * the configured sides.
   */
  protected String processNewLines(String strVal, List<String> lstNewLineCharacters) {

    if (lstNewLineCharacters != null && lstNewLineCharacters.size() > 0) {
      for (String newLineToken : lstNewLineCharacters) {
        strVal = strVal.replace(newLineToken, newLineCharacter);
      }
    }

    if (importOptions.getFileOptions().getType().equals("ARX") || importOptions.getFileOptions().getType().equals("XML")) {
      // This runs after token replacement, so a backslash just before a token joins the pieces:
      // with token <NL>, a\<NL>b becomes ab.
      strVal = strVal.replace("\\" + newLineCharacter, blank);
      strVal = strVal.replace(doubleBackwardSlash, singleBackwardSlash);
    }

    if (importOptions.getDataOptions().isStripLeading() && importOptions.getDataOptions().isStripTrailing()) {
      // With both options on, trim removes every leading and trailing character up to and
      // including the space; one-sided stripping uses the regular expressions instead.
      strVal = strVal.trim();
    } else if (importOptions.getDataOptions().isStripLeading()) {
      strVal = strVal.replaceAll(regexForStripLeading, "");
    } else if (importOptions.getDataOptions().isStripTrailing()) {
      strVal = strVal.replaceAll(regexForStripTrailing, "");
    }

    return strVal;
  }

  /**
   * Only a Keyword object in the mapping yields a keyword Value; an Integer or anything else
   * yields an empty Value.
   */
  public Value getKeywordValue(FieldInformation fieldInfo, Mapping mapping) {

    if (mapping.getKeyword() instanceof Integer) {
      return new Value();
    } else if (mapping.getKeyword() instanceof Keyword) {
      Keyword keyword = (Keyword) mapping.getKeyword();
      return new Value(keyword);
    } else {
      return new Value();
    }
  }

  /**
   * Works only for field id 15 with non-empty text. The text is split on character 3 into entries,
   * and each entry on character 4 into timestamp and user. An empty entry adds a null so the later
   * entries keep their positions. A timestamp that does not parse throws status 340 with the whole
   * text.
   */
  public Value convertStatusHistory(FieldInformation fieldInfo, String strVal) throws ARImportException, ARException {
    Logger logger = ThreadLocalStorage.getLogger();
    Value fieldValue = new Value();
    // The default-locale NumberFormat reads a leading number and stops at the first character it
    // cannot use, so "12x" gives 12.
    NumberFormat format = NumberFormat.getInstance();
    /*
     * Only process if diary is field ID 15.
     */
    if (fieldInfo.getFieldId() == 15 && strVal != null && strVal.length() > 0) {
      StatusHistoryValue statusHistory = new StatusHistoryValue();
      /*
       * Split by status history value by 0x03
       */
      String[] statusHistoryValues = strVal.split(statusHistorySeprator);

      // split drops trailing empty strings, so separators at the end add no nulls, while empty
      // entries at the start or in the middle do: "<03>100<04>u1" gives null followed by an item
      // for u1 at 100.
      for (String sValue : statusHistoryValues) {
        if (sValue.length() == 0) {
          statusHistory.add(null);
          continue;
        }
        // An entry such as "100<04>" splits into one part, because the trailing empty user is
        // dropped, and is handled as a timestamp with a blank user.
        String[] currencyValues = sValue.split(currencySepratorForARX);
        if (currencyValues.length == 2) {
          /*
           * First part is the timestamp. Second part is the username.
           */
          String username = currencyValues[1];
          if (username == null || username.length() == 0) {
            username = blank;
          }
          try {
            String timestamp = currencyValues[0].trim();
            if (timestamp.length() > 0) {

              Number number = format.parse(timestamp);

              statusHistory.add(new StatusHistoryItem(username, new Timestamp(number.longValue())));
            } else {
              statusHistory.add(null);
            }
          } catch (ParseException pe) {
            throw new ARException(2, 340, strVal);
          }
        } else if (currencyValues.length == 1) {

          if (currencyValues[0].length() == 0) {
            statusHistory.add(null);
          } else {
            try {

              Number number = format.parse(currencyValues[0].trim());

              statusHistory.add(new StatusHistoryItem(blank, new Timestamp(number.longValue())));
            } catch (ParseException pe) {
              throw new ARException(2, 340, strVal);
            }
          }
        } else if (currencyValues.length == 0) {
          // An entry made only of character 4 splits into zero parts and is kept as a null.
          statusHistory.add(null);
        }

      }
      // The status history is wrapped with the DIARY data type.
      if (statusHistory.size() > 0) {
        fieldValue = new Value(statusHistory, DataType.DIARY);
      } else {
        fieldValue = new Value();
      }
    }
    if (logger.isTraceEnabled()) {
      logger.trace(MessageFormat.format(ImportErrors.CONVERT_STATUS_HISTORY.toDefMsg(), strVal, fieldValue, fieldInfo));
    }
    return fieldValue;
  }

  /**
   * This method takes a scrambled value passed from the export
   * Side and attempts to unscramble it based on the scrambling
   * key passed in.
   * @param cipher   Key that selects the permutation, the shift
   *           and the end marker.
   * @param value The value to unscramble.
   * @return Unscrambled value, or null when the end marker does not match.
   */
  private String unscrambleValue(int cipher, String value) {
    // Null or empty input is returned as it is. Any other value must be at least BLOCK_LENGTH
    // characters, because the loops below index positions 0 to 29.
    if (value == null || value.length() <= 0) {
      return value;
    }

    StringBuffer rawValue = new StringBuffer(value);
    StringBuffer output = new StringBuffer(value);

    //  Descramble the byte order
    int modulusA = cipher % CIPHER_MODULUS_A;
    // Inverts the permutation: output[i] takes the character from the scrambled position k where
    // the row holds i. A position that no k maps to keeps its original character.
    for (int i = 0; i < BLOCK_LENGTH; i++) {
      for (int k = 0; k < BLOCK_LENGTH; k++) {
        if (cipherPermutations[modulusA][k] == i) {
          output.setCharAt(i, rawValue.charAt(k));
          break;
        }
      }
    }

    // Descramble the actual values.
    int letter_shift = cipher % 95;
    // For key 200: shift 200 % 95 = 10, offset 200 % 13 = 5, permutation row 200 % 8 = 0 and
    // marker 200 % 11 = 2.
    int offset = cipher % CIPHER_MODULUS_B;
    for (int i = 0; i < BLOCK_LENGTH; i++) {
      /* Skip special chars */
      int asciiOffset = 0;
      // Only the two printable ranges 32–126 and 160–254 are translated; each holds 95 codes,
      // which matches the modulus 95 of the shift. Other characters pass through.
      if (output.charAt(i) >= (char) 32 && output.charAt(i) <= (char) 126) {
        asciiOffset = 32;
      } else if (output.charAt(i) >= (char) 160 && output.charAt(i) <= (char) 254) {
        asciiOffset = 160;
      } else {
        continue;
      }

      output.setCharAt(i, (char) (output.charAt(i) - asciiOffset));

      /* Translate rawValue to unscrambled char. */
      for (int z = letter_shift, count = 0; count < 95; count++) {
        // The search runs circularly over 95 positions from z = letter_shift, wrapping from 94 to
        // 0. A match at z gives the code z - shift + base, plus 95 if that falls below the base.
        // With shift 10, z = 40 gives 62 and z = 3 gives 25 + 95 = 120.
        if (cipherTables[cipherTableIndex[i + offset]][z] == output.charAt(i)) {
          int translatedChar = z - letter_shift + asciiOffset;
          if (translatedChar < asciiOffset) {
            translatedChar += 95;
          }
          output.setCharAt(i, (char) translatedChar);
          break;
        } else if (z >= 94) {
          z = 0;
        } else {
          z++;
        }
      }
    }

    // Strip the end marker; a marker that does not match means the value is invalid.
    int modulusC = cipher % CIPHER_MODULUS_C;
    // The last occurrence of the marker's first character marks where padding begins. At position
    // p > 0, the rest of the block must equal the marker's first 30 - p characters, and the text
    // before p is returned. A mismatch returns null. With no such character, or one at position 0,
    // the whole output is returned.
    int decryptMod = output.toString().lastIndexOf(CIPHER_MARKERS[modulusC].charAt(0));
    if (decryptMod > 0) {
      if (output.substring(decryptMod, BLOCK_LENGTH).equals(CIPHER_MARKERS[modulusC].substring(0, BLOCK_LENGTH - decryptMod))) {
        return output.substring(0, decryptMod);
      } else {
        return null;
      }
    } else {
      return output.toString();
    }
  }

  
  /**
   * Decrypts an encrypted column value used for imports.
   * @param strValue encrypted value
   * @return clear text value
   */
  private String decryptField(String strValue) throws ARImportException {
    /*
     * if length == 120 then it is encrypted with PasswordEncryption, else if it is at least 30 then
     * it is scrambled, else it is clear text value.
     */
    String resultString = strValue;

    // Chooses by length: values longer than 120 are cut to 120 and take the 120-character branch
    // through PasswordEncryption. Values of 30 to 119 characters are unscrambled with the integer
    // key written after position 30. Shorter values come back unchanged.
    if (resultString.length() > 120) {
      resultString = resultString.substring(0, 120);
    }

    if (resultString.length() == 120) {
      PasswordEncryption encrypt = new PasswordEncryption(3, false);

      try {
        // getBytes and new String use the platform default character set; a decryption failure
        // becomes a generic import error.
        byte[] decryptedBytes = encrypt.decryptPasswordEx(strValue.getBytes());
        resultString = new String(decryptedBytes);

      } catch (AREncryptionException arEx) {
        throw new ARImportException(ImportErrors.UNKNOWN_ERROR.toDefMsg());
      }
    } else if (resultString.length() >= BLOCK_LENGTH) {
      // The key is the trimmed text after the block, so 30 scrambled characters followed by "
      // 200" give key 200.
      int cipherRand = Integer.parseInt(resultString.substring(BLOCK_LENGTH).trim());
      resultString = unscrambleValue(cipherRand, resultString);
    } else if (resultString.length() == SHORT_BLOCK_LENGTH) {

    }

    return resultString;
  }

  /**
   * Sets the digit grouping separator depending on the following criterias:
   * 
   * <ul>
   * <li>If the digit group separator is present, then use it.
   * <li>Else if the custom digit group separator is present, then use it.
   * <li>Else use the US locale's separator for the blank file type and the
   * default locale's separator for any other file type.
   * </ul>
   */
  public void setDigitGroupSeparator() {
    // Called from the constructor. It reads the options again on every call, so calling it later
    // changes the separator used by later DECIMAL and CURRENCY conversions.
    if (importOptions.getDataOptions().getDigitGroupSeparator() != null && importOptions.getDataOptions().getDigitGroupSeparator().length() > 0) {
      if (importOptions.getDataOptions().getDigitGroupSeparator().equalsIgnoreCase("")) {
        // '\240' is U+00A0, the no-break space.
        this.groupingSeparator = '\240';
      } else {
        // Only the first character of the option is used; any further characters are ignored.
        this.groupingSeparator = importOptions.getDataOptions().getDigitGroupSeparator().charAt(0);
      }
    } else if (importOptions.getDataOptions().getCustomDigitgroupSeparator() != null && importOptions.getDataOptions().getCustomDigitgroupSeparator().length() > 0) {
      if (importOptions.getDataOptions().getCustomDigitgroupSeparator().equalsIgnoreCase("")) {
        this.groupingSeparator = '\240';
      } else {
        this.groupingSeparator = importOptions.getDataOptions().getCustomDigitgroupSeparator().charAt(0);
      }
    } else {
      DecimalFormatSymbols symbols = null;

      if (importOptions.getFileOptions().getType().equals(blank)) {
        // US symbols give ',' for grouping and '.' for decimals whatever the default locale is.
        symbols = new DecimalFormatSymbols(Locale.US);
      } else {
        symbols = new DecimalFormatSymbols();
      }

      this.groupingSeparator = symbols.getGroupingSeparator();

    }
  }

  /**
   * Sets the decimal separator depending on the following criterias:
   * 
   * <ul>
   * <li>If the decimal separator is present, then use it.
   * <li>Else if the custom decimal separator is present, then use it.
   * <li>Else use the US locale's separator for the blank file type and the
   * default locale's separator for any other file type.
   * </ul>
   */
  public void setDecimalSeparator() {
    // The same fallback chain as setDigitGroupSeparator: import option, then custom option, then
    // US or default-locale symbols chosen by the file type.
    if (importOptions.getDataOptions().getDecimalSeparator() != null && importOptions.getDataOptions().getDecimalSeparator().length() > 0) {
      if (importOptions.getDataOptions().getDecimalSeparator().equalsIgnoreCase("")) {
        this.decimalSeparator = '\240';
      } else {
        // Only the first character of the option is used.
        this.decimalSeparator = importOptions.getDataOptions().getDecimalSeparator().charAt(0);
      }
    } else if (importOptions.getDataOptions().getCustomDecimalSeparator() != null && importOptions.getDataOptions().getCustomDecimalSeparator().length() > 0) {
      if (importOptions.getDataOptions().getCustomDecimalSeparator().equalsIgnoreCase("")) {
        this.decimalSeparator = '\240';
      } else {
        this.decimalSeparator = importOptions.getDataOptions().getCustomDecimalSeparator().charAt(0);
      }
    } else {
      DecimalFormatSymbols symbols = null;

      if (importOptions.getFileOptions().getType().equals(blank)) {
        symbols = new DecimalFormatSymbols(Locale.US);
      } else {
        symbols = new DecimalFormatSymbols();
      }

      this.decimalSeparator = symbols.getDecimalSeparator();
    }
  }

  /**
   * Each marker is chosen on its own: import option first, then the custom option, then the
   * default locale's marker, so AM and PM can come from different sources.
   */
  public void setAmPmSymbols() {

    DateFormatSymbols symbols = new DateFormatSymbols();

    String[] baseAmPmStrings = symbols.getAmPmStrings();

    /* Sets the import AM string if defined. */
    if (importOptions.getDataOptions().getAMString() != null && importOptions.getDataOptions().getAMString().length() > 0) {
      this.amPmStrings[0] = importOptions.getDataOptions().getAMString();
    } else if (importOptions.getDataOptions().getCustomAMString() != null && importOptions.getDataOptions().getCustomAMString().length() > 0) {
      /* Sets the custom am String if defined. */
      this.amPmStrings[0] = importOptions.getDataOptions().getCustomAMString();
    } else {
      /*
       * Sets the default am string if not defined in the import template and the custom ampm string.
       */
      this.amPmStrings[0] = baseAmPmStrings[0];
    }

    /* Sets the import PM string if defined. */
    if (importOptions.getDataOptions().getPMString() != null && importOptions.getDataOptions().getPMString().length() > 0) {
      this.amPmStrings[1] = importOptions.getDataOptions().getPMString();
    } else if (importOptions.getDataOptions().getCustomPMString() != null && importOptions.getDataOptions().getCustomPMString().length() > 0) {
      /* Sets the custom pm String if defined. */
      this.amPmStrings[1] = importOptions.getDataOptions().getCustomPMString();
    } else {
      /*
       * Sets the default pm string if not defined in the import template and the custom ampm string.
       */
      this.amPmStrings[1] = baseAmPmStrings[1];
    }

  }

  /**
   * This method checks for everything we can validate in the decimal format: decimal points, digit grouping
   * separators, multiple decimal points and other characters.
   * 
   * @param realStr The decimal string to check.
   * @param fieldInfo Information about the field.
   * @throws ARException Thrown when the string is not a valid decimal.
   */
  private void checkDecimalFormat(String realStr, FieldInformation fieldInfo) throws ARException {

    /*
     * Check to see if the decimal value has the proper digit and decimal separator positions and indexes.
     */
    int digitSeparatorIndex = realStr.lastIndexOf(this.groupingSeparator);
    // The last positions of both separators are taken before the character scan; the order checks
    // below compare them.
    int decimalSeparatorIndex = realStr.lastIndexOf(this.decimalSeparator);

    /*
     * Multiple decimal points.
     */
    int countDecimalPoint = 0;

    /*
     * Invalid characters other than digits, period, and the 'grouping' separator.
     */
    int countOtherCharacters = 0;

    /*
     * Loop for counting multiple decimal points or any invalid characters in the string.
     */
    for (int i = 0; i < realStr.length(); i++) {
      // Counts decimal separators and any character that is not a digit or a separator, except a
      // '-' at index 0. With ',' and '.', "-1,234.5" passes while "1.2.3" and "12a" fail.
      char currentCharacter = realStr.charAt(i);

      /*
       * Count the decimal points.
       */
      if (currentCharacter == this.decimalSeparator) {
        countDecimalPoint++;
      }

      /*
       * Count any character other than digits, period, and the 'grouping' separator.
       */
      if ((i != 0 || currentCharacter != '-') && !Character.isDigit(currentCharacter) && currentCharacter != this.decimalSeparator
          && currentCharacter != this.groupingSeparator) {
        // A '-' anywhere but index 0 is counted here, so "1-2" and "--1" fail; a leading '+' also
        // fails.
        countOtherCharacters++;
      }
    }

    /*
     * Throw the exception for multiple decimal points or illegal characters except for the grouping separator and
     * digits.
     */
    if (countDecimalPoint > 1 || countOtherCharacters > 0) {

      throw new ARException(Arrays.asList(new StatusInfo[] { new StatusInfo(2, 4206, singleQuote + realStr + singleQuote
          + ImportErrors.INVALID_VALUE.toDefMsg() + String.valueOf(fieldInfo.getFieldId()), null) }));

    }

    /*
     * Check for the first character of the decimal and integer string. It shall not be the digit grouping separator.
     */
    if (digitSeparatorIndex >= 0) {
      // A leading grouping separator is rejected: ",123" fails.
      if (realStr.charAt(0) == this.groupingSeparator) {
        throw new ARException(Arrays.asList(new StatusInfo[] { new StatusInfo(2, 4206, singleQuote + realStr + singleQuote
            + ImportErrors.INVALID_VALUE.toDefMsg() + String.valueOf(fieldInfo.getFieldId()), null) }));
      }
    }

    /*
     * Check to see if the decimal separator appears before the digit grouping separator.
     */
    if (decimalSeparatorIndex >= 0 && digitSeparatorIndex >= 0) {
      // A grouping separator after the decimal separator is rejected: with ',' for grouping and
      // '.' for decimals, "1.234,5" fails because the last ',' comes after the '.'.
      if (digitSeparatorIndex > decimalSeparatorIndex) {
        throw new ARException(Arrays.asList(new StatusInfo[] { new StatusInfo(2, 4206, singleQuote + realStr + singleQuote
            + ImportErrors.INVALID_VALUE.toDefMsg() + String.valueOf(fieldInfo.getFieldId()), null) }));
      }
    }

  }
}
