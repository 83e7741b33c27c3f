/*
 * Names the date units usable in date-part expressions and parses user text, including short
 * forms, into one of them.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

public enum DatePart {

    Day("Day"), Week("Week"), Month("Month"), Quarter("Quarter"), Year("Year"), Second("Second"),
    Minute("Minute"), Hour("Hour"), Weekday("Weekday");

    private String datePart;

    /**
     * Matches full names and abbreviations without regard to case; unknown text yields null and a
     * null argument throws NullPointerException. Note that "m" gives Month while "mi" and "n" give
     * Minute, so "M" never means minute.
     */
    public static DatePart toDatePart(String str) {
        if ((str.equalsIgnoreCase("year")) || (str.equalsIgnoreCase("yy")) || (str.equalsIgnoreCase("yyyy"))) {
            return Year;
        }
        if ((str.equalsIgnoreCase("month")) || (str.equalsIgnoreCase("m")) || (str.equalsIgnoreCase("mm"))) {
            return Month;
        }
        if ((str.equalsIgnoreCase("quarter")) || (str.equalsIgnoreCase("q")) || (str.equalsIgnoreCase("qq"))) {
            return Quarter;
        }
        if ((str.equalsIgnoreCase("week")) || (str.equalsIgnoreCase("wk")) || (str.equalsIgnoreCase("ww"))) {
            return Week;
        }
        if ((str.equalsIgnoreCase("day")) || (str.equalsIgnoreCase("d")) || (str.equalsIgnoreCase("dd"))) {
            return Day;
        }
        if ((str.equalsIgnoreCase("second")) || (str.equalsIgnoreCase("s")) || (str.equalsIgnoreCase("ss"))) {
            return Second;
        }
        if ((str.equalsIgnoreCase("minute")) || (str.equalsIgnoreCase("mi")) || (str.equalsIgnoreCase("n"))) {
            return Minute;
        }
        if ((str.equalsIgnoreCase("hour")) || (str.equalsIgnoreCase("hh"))) {
            return Hour;
        }
        if ((str.equalsIgnoreCase("weekday")) || (str.equalsIgnoreCase("wd"))) {
            return Weekday;
        }

        return null;
    }

    private DatePart(String str) {
        this.datePart = str;
    }

    @Override
    public String toString() {
        return this.datePart;
    }
}
