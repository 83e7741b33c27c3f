/*
 * Evaluates the date and time functions of expressions, each function handled by one inner
 * evaluator class that the private constructor hands to registerEvaluator. Every evaluator first
 * checks hasNullParam and, if it reports true, returns a ValueImpl built with no arguments.
 * Otherwise it reads its parameters by position, computes through DateTimeUtil or a
 * java.util.Calendar, and wraps the result in a ValueImpl with a DataType. Unit keywords such as
 * "yy", "mm" or "dd" choose the Calendar field; a keyword matching no branch falls through to a
 * default result instead of an error.
 */
package com.zaldetra.arsys.server.domain.util.function;

import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Function Evaluator Factory for all Date/Time function evaluators.
 */
public final class DateTimeFunctionEvaluatorFactory extends AbstractFunctEvaluatorFactory {

    /**
     * Single instance, assigned on the first getInstance call and kept for later calls.
     */
    private static DateTimeFunctionEvaluatorFactory theInstance;

    /**
     * Builds the factory on the first call, which runs the constructor and its registrations;
     * later calls return that same object without registering again.
     */
    public static DateTimeFunctionEvaluatorFactory getInstance() {
        if (theInstance == null) {
            theInstance = new DateTimeFunctionEvaluatorFactory();
        }
        return theInstance;
    }

    /**
     * Private, so instances come only from getInstance; each registered evaluator reports the
     * FunctionCode it serves through its getFunctionCode.
     */
    private DateTimeFunctionEvaluatorFactory() {
        registerEvaluator(new DateFunctionEvaluatorImpl());
        registerEvaluator(new TimeFunctionEvaluatorImpl());
        registerEvaluator(new HourFunctionEvaluatorImpl());
        registerEvaluator(new MinuteFunctionEvaluatorImpl());
        registerEvaluator(new SecondFunctionEvaluatorImpl());
        registerEvaluator(new YearFunctionEvaluatorImpl());
        registerEvaluator(new MonthFunctionEvaluatorImpl());
        registerEvaluator(new DayFunctionEvaluatorImpl());
        registerEvaluator(new WeekdayFunctionEvaluatorImpl());
        registerEvaluator(new DateaddFunctionEvaluatorImpl());
        registerEvaluator(new DatediffFunctionEvaluatorImpl());
        registerEvaluator(new DatenameFunctionEvaluatorImpl());
        registerEvaluator(new DatenumFunctionEvaluatorImpl());
        registerEvaluator(new DateTimeAddFunctionEvaluatorImpl());
        registerEvaluator(new DateTimeDiffFunctionEvaluatorImpl());
        registerEvaluator(new DateParseFunctionEvaluatorImpl());
    }

    /**
     * Formats parameter 0 as a date-only string in the JVM default locale.
     */
    private class DateFunctionEvaluatorImpl extends FunctionEvaluatorImpl {

        @Override
        public Value evaluate(List<Value> parameterList) throws ARException {
            if (hasNullParam(parameterList)) {
                return new ValueImpl();
            }
            String output = DateTimeUtil.formatDateOnly(parameterList.get(0).getValue(), Locale.getDefault());
            // An empty string from formatDateOnly is reported as error 233 naming the function,
            // instead of being returned as an empty CHAR value.
            if (output.isEmpty()) {
                throw new RxFrameworkException(233, "For " + FunctionCode.Date.getFunctionName()
                        + " function either wrong argument provided or argument is missing");
            }
            return new ValueImpl(output, DataType.CHAR);
        }

        @Override
        public FunctionCode getFunctionCode() {
            return FunctionCode.Date;
        }
    }

    /**
     * Unlike Date, passes null as the second argument and has no empty-output check, so whatever
     * string comes back is returned as CHAR.
     */
    private class TimeFunctionEvaluatorImpl extends FunctionEvaluatorImpl {

        @Override
        public Value evaluate(List<Value> parameterList) throws ARException {
            if (hasNullParam(parameterList)) {
                return new ValueImpl();
            }
            String output = DateTimeUtil.formatTimeOfDay(parameterList.get(0).getValue(), null);
            return new ValueImpl(output, DataType.CHAR);
        }

        @Override
        public FunctionCode getFunctionCode() {
            return FunctionCode.Time;
        }
    }

    /**
     * Minute, Second, Year, Month, Weekday and Day below share this shape: one DateTimeUtil getter
     * on parameter 0 with the default locale, the int boxed and typed INTEGER.
     */
    private class HourFunctionEvaluatorImpl extends FunctionEvaluatorImpl {

        @Override
        public Value evaluate(List<Value> parameterList) throws ARException {
            if (hasNullParam(parameterList)) {
                return new ValueImpl();
            }
            int output = DateTimeUtil.getHour(parameterList.get(0).getValue(), Locale.getDefault());
            return new ValueImpl(new Integer(output), DataType.INTEGER);
        }

        @Override
        public FunctionCode getFunctionCode() {
            return FunctionCode.Hour;
        }
    }

    private class MinuteFunctionEvaluatorImpl extends FunctionEvaluatorImpl {

        @Override
        public Value evaluate(List<Value> parameterList) throws ARException {
            if (hasNullParam(parameterList)) {
                return new ValueImpl();
            }
            int output = DateTimeUtil.getMinute(parameterList.get(0).getValue(), Locale.getDefault());
            return new ValueImpl(new Integer(output), DataType.INTEGER);
        }

        @Override
        public FunctionCode getFunctionCode() {
            return FunctionCode.Minute;
        }
    }

    private class SecondFunctionEvaluatorImpl extends FunctionEvaluatorImpl {

        @Override
        public Value evaluate(List<Value> parameterList) throws ARException {
            if (hasNullParam(parameterList)) {
                return new ValueImpl();
            }
            int output = DateTimeUtil.getSecond(parameterList.get(0).getValue(), Locale.getDefault());
            return new ValueImpl(new Integer(output), DataType.INTEGER);
        }

        @Override
        public FunctionCode getFunctionCode() {
            return FunctionCode.Second;
        }
    }

    private class YearFunctionEvaluatorImpl extends FunctionEvaluatorImpl {

        @Override
        public Value evaluate(List<Value> parameterList) throws ARException {
            if (hasNullParam(parameterList)) {
                return new ValueImpl();
            }
            int output = DateTimeUtil.getYear(parameterList.get(0).getValue(), Locale.getDefault());
            return new ValueImpl(new Integer(output), DataType.INTEGER);
        }

        @Override
        public FunctionCode getFunctionCode() {
            return FunctionCode.Year;
        }
    }

    private class MonthFunctionEvaluatorImpl extends FunctionEvaluatorImpl {

        @Override
        public Value evaluate(List<Value> parameterList) throws ARException {
            if (hasNullParam(parameterList)) {
                return new ValueImpl();
            }
            int output = DateTimeUtil.getMonth(parameterList.get(0).getValue(), Locale.getDefault());
            return new ValueImpl(new Integer(output), DataType.INTEGER);
        }

        @Override
        public FunctionCode getFunctionCode() {
            return FunctionCode.Month;
        }
    }

    private class WeekdayFunctionEvaluatorImpl extends FunctionEvaluatorImpl {

        @Override
        public Value evaluate(List<Value> parameterList) throws ARException {
            if (hasNullParam(parameterList)) {
                return new ValueImpl();
            }
            int output = DateTimeUtil.getWeekday(parameterList.get(0).getValue(), Locale.getDefault());
            return new ValueImpl(new Integer(output), DataType.INTEGER);
        }

        @Override
        public FunctionCode getFunctionCode() {
            return FunctionCode.Weekday;
        }
    }

    private class DayFunctionEvaluatorImpl extends FunctionEvaluatorImpl {

        @Override
        public Value evaluate(List<Value> parameterList) throws ARException {
            if (hasNullParam(parameterList)) {
                return new ValueImpl();
            }
            int output = DateTimeUtil.getDay(parameterList.get(0).getValue(), Locale.getDefault());
            return new ValueImpl(new Integer(output), DataType.INTEGER);
        }

        @Override
        public FunctionCode getFunctionCode() {
            return FunctionCode.Day;
        }
    }

    /**
     * Parameter 0 names a calendar field and parameter 1 holds a DateInfo; the chosen field is
     * returned as INTEGER.
     */
    private class DatenumFunctionEvaluatorImpl extends FunctionEvaluatorImpl {

        @Override
        public Value evaluate(List<Value> parameterList) throws ARException {
            if (hasNullParam(parameterList)) {
                return new ValueImpl();
            }
            // Matching uses equals, so it is case-sensitive, unlike DateTimeAdd and DateParse; a
            // name in no branch leaves out at 0, so "Year" yields 0 rather than an error.
            String name = parameterList.get(0).getStringValue();
            // The cast requires parameter 1 to hold a DateInfo; any other value type throws
            // ClassCastException.
            DateInfo date = ((DateInfo) parameterList.get(1).getValue());
            int out = 0;
            if (name.equals("year") || name.equals("yyyy") || name.equals("yy")) {
                out = date.getCalendar().get(Calendar.YEAR);
            } else if (name.equals("weekday") || name.equals("wd")) {
                // DAY_OF_WEEK numbers Sunday as 1 through Saturday as 7.
                out = date.getCalendar().get(Calendar.DAY_OF_WEEK);
            } else if (name.equals("day") || name.equals("dd") || name.equals("md")) {
                out = date.getCalendar().get(Calendar.DAY_OF_MONTH);
            } else if (name.equals("week") || name.equals("ww") || name.equals("wk")) {
                // With weeks starting Monday and at least four days in the first week, a year that
                // begins on a Friday has its first days counted in the previous year's last week,
                // so WEEK_OF_YEAR there is 52 or 53, not 1.
                Calendar isoCal = date.getCalendar();
                //as per ISO, the first week of year should contain atleast 4 days
                isoCal.setMinimalDaysInFirstWeek(4);
                //first day of weekstarts with monday (ISO)
                isoCal.setFirstDayOfWeek(Calendar.MONDAY);
                out = isoCal.get(Calendar.WEEK_OF_YEAR);
            } else if (name.equals("month") || name.equals("mm") || name.equals("m")) {
                // Calendar.MONTH is zero-based, so March gives 2 and the +1 returns 3.
                out = date.getCalendar().get(Calendar.MONTH) + 1;
            }
            return new ValueImpl(new Integer(out), DataType.INTEGER);
        }

        @Override
        public FunctionCode getFunctionCode() {
            return FunctionCode.Datenum;
        }
    }

    /**
     * Parameter 0 names the part and parameter 1 holds a DateInfo; the part's name is returned as
     * CHAR.
     */
    private class DatenameFunctionEvaluatorImpl extends FunctionEvaluatorImpl {

        @Override
        public Value evaluate(List<Value> parameterList) throws ARException {
            if (hasNullParam(parameterList)) {
                return new ValueImpl();
            }
            String name = parameterList.get(0).getStringValue();
            DateInfo date = ((DateInfo) parameterList.get(1).getValue());
            String out = null;

            // Only month and weekday names are handled; any other name leaves out null, which is
            // returned as a CHAR value holding null.
            if (name.equals("month") || name.equals("mm") || name.equals("m")) {
                int month = date.getCalendar().get(Calendar.MONTH);
                // The month is passed zero-based, January being 0.
                out = DateTimeUtil.getMonthName(month);
            } else if (name.equals("weekday") || name.equals("wd")) {
                int day = date.getCalendar().get(Calendar.DAY_OF_WEEK);
                // The day is passed as DAY_OF_WEEK, Sunday being 1.
                out = DateTimeUtil.getDayName(day);
            }
            return new ValueImpl(out, DataType.CHAR);
        }

        @Override
        public FunctionCode getFunctionCode() {
            return FunctionCode.Datename;
        }
    }

    /**
     * Counts whole days or weeks from parameter 1 (start) to parameter 2 (end); parameter 0 picks
     * the unit.
     */
    private class DatediffFunctionEvaluatorImpl extends FunctionEvaluatorImpl {

        /**
         * 86,400,000 ms; the product is computed in int arithmetic and fits.
         */
        private static final long MS_IN_DAY = 24 * 60 * 60 * 1000;
        /**
         * 604,800,000 ms, still below Integer.MAX_VALUE (2,147,483,647), so the int product does
         * not overflow before widening to long.
         */
        private static final long MS_IN_WEEK = 7 * 24 * 60 * 60 * 1000;

        @Override
        public Value evaluate(List<Value> parameterList) throws ARException {
            if (hasNullParam(parameterList)) {
                return new ValueImpl();
            }
            String name = parameterList.get(0).getStringValue();
            DateInfo startdate = ((DateInfo) parameterList.get(1).getValue());
            Calendar startcal = startdate.getCalendar();
            long start = startcal.getTimeInMillis();
            DateInfo date = ((DateInfo) parameterList.get(2).getValue());
            Calendar cal = date.getCalendar();
            long end = cal.getTimeInMillis();

            // Positive when the end date is later than the start, negative when earlier.
            long diff = end - start;
            int out = 0;
            // Only day and week units are handled; year or month units return 0.
            if (name.equals("day") || name.equals("dd") || name.equals("md")) {
                // Long division truncates toward zero: 36 hours is 129,600,000 ms, and dividing by
                // 86,400,000 gives 1; minus 36 hours gives -1.
                out = new Long(diff / (MS_IN_DAY)).intValue();
            } else if (name.equals("week") || name.equals("ww") || name.equals("wk")) {
                out = new Long(diff / (MS_IN_WEEK)).intValue();
            }
            return new ValueImpl(new Integer(out), DataType.INTEGER);
        }

        @Override
        public FunctionCode getFunctionCode() {
            return FunctionCode.Datediff;
        }
    }

    /**
     * Parameter 0 is the unit, parameter 1 the amount, which may be negative to subtract, and
     * parameter 2 the DateInfo to shift.
     */
    private class DateaddFunctionEvaluatorImpl extends FunctionEvaluatorImpl {

        @Override
        public Value evaluate(List<Value> parameterList) throws ARException {
            if (hasNullParam(parameterList)) {
                return new ValueImpl();
            }
            String name = parameterList.get(0).getStringValue();
            int num = parameterList.get(1).getIntValue();
            DateInfo date = ((DateInfo) parameterList.get(2).getValue());
            Calendar cal = date.getCalendar();
            // Calendar.add carries into larger fields and clamps the day, so one month added to
            // the 31st of January lands on the last day of February.
            if (name.equals("year") || name.equals("yyyy") || name.equals("yy")) {
                cal.add(Calendar.YEAR, num);
            } else if (name.equals("day") || name.equals("dd") || name.equals("md")) {
                cal.add(Calendar.DAY_OF_MONTH, num);
            } else if (name.equals("week") || name.equals("ww") || name.equals("wk")) {
                cal.add(Calendar.WEEK_OF_YEAR, num);
            } else if (name.equals("month") || name.equals("mm") || name.equals("m")) {
                cal.add(Calendar.MONTH, num);
            }
            // The new DateInfo gets only year, month and day, with the month turned back to
            // one-based by +1, so no time of day is carried; an unrecognised unit returns the
            // input date unchanged.
            DateInfo ret = new DateInfo();
            ret.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
            return new ValueImpl(ret, DataType.DATE);
        }

        @Override
        public FunctionCode getFunctionCode() {
            return FunctionCode.Dateadd;
        }
    }

    /**
     * Parameter order differs from Dateadd: timestamp first, then amount, then unit.
     */
    private class DateTimeAddFunctionEvaluatorImpl extends FunctionEvaluatorImpl {

        @Override
        public Value evaluate(List<Value> parameterList) throws ARException {
            if (hasNullParam(parameterList)) {
                return new ValueImpl();
            }
            Long dateTimeStampInSeconds = parameterList.get(0).getTimestampValue();
            int valueToAdd = parameterList.get(1).getIntValue();
            String unit = parameterList.get(2).getStringValue();
            // Calendar.getInstance uses the default time zone and locale, so year and month
            // additions follow the local calendar.
            Calendar cal = Calendar.getInstance();
            Long dateTimeStampInMills =
                    DateTimeUtil.unixEpochToTimestampMS(dateTimeStampInSeconds);
            // The timestamp value goes through unixEpochToTimestampMS, and its result is used as
            // milliseconds.
            cal.setTimeInMillis(dateTimeStampInMills);
            // Case-insensitive, and limited to year, month and day; there is no week unit, and
            // "md" is not accepted here although Dateadd takes it.
            if (unit.equalsIgnoreCase("yyyy") || unit.equalsIgnoreCase("yy") || unit.equalsIgnoreCase("year")) {
                cal.add(Calendar.YEAR, valueToAdd);
            } else if (unit.equalsIgnoreCase("mm") || unit.equalsIgnoreCase("m") || unit.equalsIgnoreCase("month")) {
                cal.add(Calendar.MONTH, valueToAdd);
            } else if (unit.equalsIgnoreCase("dd") || unit.equalsIgnoreCase("day")) {
                cal.add(Calendar.DAY_OF_MONTH, valueToAdd);
            }

            // The result is a Date built from the shifted milliseconds, keeping the time of day,
            // and is passed to ValueImpl without an explicit DataType.
            return new ValueImpl(new Date(cal.getTimeInMillis()));
        }

        @Override
        public FunctionCode getFunctionCode() {
            return FunctionCode.DateTimeAdd;
        }
    }

    /**
     * Returns the whole days from timestamp parameter 0 to timestamp parameter 1 as INTEGER.
     */
    private class DateTimeDiffFunctionEvaluatorImpl extends FunctionEvaluatorImpl {

        @Override
        public Value evaluate(List<Value> parameterList) throws ARException {
            if (hasNullParam(parameterList)) {
                return new ValueImpl();
            }

            Long startDateTimeStampInSeconds = parameterList.get(0).getTimestampValue();
            Calendar startDateCal = Calendar.getInstance();
            Long startDateTimeStampInMills =
                    DateTimeUtil.unixEpochToTimestampMS(startDateTimeStampInSeconds);
            startDateCal.setTimeInMillis(startDateTimeStampInMills);

            Long endDateTimeStampInSeconds = parameterList.get(1).getTimestampValue();
            Calendar endDateCal = Calendar.getInstance();
            Long endDateTimeStampInMills =
                    DateTimeUtil.unixEpochToTimestampMS(endDateTimeStampInSeconds);
            endDateCal.setTimeInMillis(endDateTimeStampInMills);

            // The Calendar round trip returns the same milliseconds that were set, so diff is
            // plain elapsed time, not a count of calendar dates.
            long start = startDateCal.getTimeInMillis();
            long end = endDateCal.getTimeInMillis();

            long diff = end - start;
            // DAYS.convert truncates toward zero: 1.5 days (129,600,000 ms) gives 1, and a 23-hour
            // span crossing midnight gives 0; the long is then cast to int.
            int out = (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            return new ValueImpl(new Integer(out), DataType.INTEGER);
        }

        @Override
        public FunctionCode getFunctionCode() {
            return FunctionCode.DateTimeDiff;
        }
    }

    /**
     * Pulls the year, one-based month or day of month out of timestamp parameter 0, as parameter 1
     * selects.
     */
    private class DateParseFunctionEvaluatorImpl extends FunctionEvaluatorImpl {

        @Override
        public Value evaluate(List<Value> parameterList) throws ARException {
            if (hasNullParam(parameterList)) {
                return new ValueImpl();
            }
            Long dateTimeStampInSeconds = parameterList.get(0).getTimestampValue();
            String unit = parameterList.get(1).getStringValue();
            Calendar cal = Calendar.getInstance();
            Long dateTimeStampInMills =
                    DateTimeUtil.unixEpochToTimestampMS(dateTimeStampInSeconds);
            cal.setTimeInMillis(dateTimeStampInMills);
            int out = 0;
            // Case-insensitive matching; a unit in no branch returns 0.
            if (unit.equalsIgnoreCase("yy") || unit.equalsIgnoreCase("yyyy") || unit.equalsIgnoreCase("year")) {
                out = cal.get(Calendar.YEAR);
            } else if (unit.equalsIgnoreCase("m") || unit.equalsIgnoreCase("mm") || unit.equalsIgnoreCase("month")) {
                // Calendar.MONTH is zero-based, so +1 turns December's 11 into 12.
                out = cal.get(Calendar.MONTH) + 1;
            } else if (unit.equalsIgnoreCase("dd") || unit.equalsIgnoreCase("day")) {
                out = cal.get(Calendar.DAY_OF_MONTH);
            }

            return new ValueImpl(new Integer(out), DataType.INTEGER);
        }

        @Override
        public FunctionCode getFunctionCode() {
            return FunctionCode.DateParse;
        }
    }
}
