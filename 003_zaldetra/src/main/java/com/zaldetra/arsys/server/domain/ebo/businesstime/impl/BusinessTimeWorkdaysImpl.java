/*
 * Holds one workday schedule as numeric keys mapped to Value objects in the store inherited from
 * EntryBackedObjectImpl, and turns its stored times into recurring weekly business-time events.
 * The constructor gives every key an entry first; each typed getter and setter then reads or
 * replaces the Value at one fixed key, casting on read. getWorkdayEvents pairs each day's start
 * and end keys into four slots per day. For each slot with both times it builds a period through
 * createWorkdayPeriod and a weekly rule through createWorkdayEvent, and attaches the time zone
 * that getOffset derives from key 637. Fields names every key, and EBOInfo publishes a subset of
 * them together with the class.
 */
package com.zaldetra.arsys.server.domain.ebo.businesstime.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeWorkdays;
import com.zaldetra.arsys.server.domain.util.businesstime.BusinessTimeEvent;
import com.zaldetra.arsys.server.domain.util.businesstime.BusinessTimeEventList;
import com.zaldetra.arsys.server.domain.util.businesstime.BusinessTimePeriod;
import com.zaldetra.arsys.server.domain.util.businesstime.BusinessTimeRecurringRule;
import com.zaldetra.arsys.server.domain.util.businesstime.BusinessTimeWeekDay;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;

/**
 * Declares no instance fields of its own beyond the serialization id, so all state sits in the
 * parent's key/value store. Each accessor is a thin typed view over one key, and the nested Fields
 * constants name the same keys.
 */
public class BusinessTimeWorkdaysImpl extends EntryBackedObjectImpl implements BusinessTimeWorkdays {
    /**
     * Fixed serialization id; changing it makes instances serialized under the old id fail to
     * deserialize.
     */
    private static final long serialVersionUID = 4927839217914751956L;

    /**
     * Seeds the key set before any accessor can run, so a new instance already has an entry for
     * each of the 69 keys named in Fields.
     */
    public BusinessTimeWorkdaysImpl() {
        populateProperties();
    }

    /**
     * Puts an argument-less ValueImpl under 69 keys: 11 record keys (1 to 8, 15, 180, 181), the 56
     * start and end time keys, and 637 and 638. Because every key gets an entry here, super.get
     * returns a Value for each of them on a fresh object. The getters' null branch is reached only
     * for a key that has no entry.
     */
    private void populateProperties() {
        super.put(1, new ValueImpl());
        super.put(2, new ValueImpl());
        super.put(3, new ValueImpl());
        super.put(4, new ValueImpl());
        super.put(5, new ValueImpl());
        super.put(6, new ValueImpl());
        super.put(7, new ValueImpl());
        super.put(8, new ValueImpl());
        // Keys 9 to 14 get no entry; the record keys jump straight from 8 to 15.
        super.put(15, new ValueImpl());
        super.put(180, new ValueImpl());
        super.put(181, new ValueImpl());
        // Keys 620 to 626 form the first start-time set, Sunday through Saturday. Keys 630 to 636
        // below are the matching end times, so start and end for one day sit exactly 10 apart.
        super.put(620, new ValueImpl());
        super.put(621, new ValueImpl());
        super.put(622, new ValueImpl());
        super.put(623, new ValueImpl());
        super.put(624, new ValueImpl());
        super.put(625, new ValueImpl());
        super.put(626, new ValueImpl());
        // Key 637 (offset) and key 638 (diary) follow directly after the first end-time set.
        super.put(630, new ValueImpl());
        super.put(631, new ValueImpl());
        super.put(632, new ValueImpl());
        super.put(633, new ValueImpl());
        super.put(634, new ValueImpl());
        super.put(635, new ValueImpl());
        super.put(636, new ValueImpl());
        super.put(637, new ValueImpl());
        super.put(638, new ValueImpl());
        super.put(639, new ValueImpl());
        super.put(640, new ValueImpl());
        super.put(641, new ValueImpl());
        super.put(642, new ValueImpl());
        super.put(643, new ValueImpl());
        super.put(644, new ValueImpl());
        super.put(645, new ValueImpl());
        super.put(646, new ValueImpl());
        super.put(647, new ValueImpl());
        super.put(648, new ValueImpl());
        super.put(649, new ValueImpl());
        // Numbering skips 650 and 651, so the second end-time set spans 646 to 649 and then 652 to
        // 654.
        super.put(652, new ValueImpl());
        super.put(653, new ValueImpl());
        super.put(654, new ValueImpl());
        super.put(655, new ValueImpl());
        super.put(656, new ValueImpl());
        super.put(657, new ValueImpl());
        super.put(658, new ValueImpl());
        super.put(659, new ValueImpl());
        super.put(660, new ValueImpl());
        super.put(661, new ValueImpl());
        super.put(662, new ValueImpl());
        super.put(663, new ValueImpl());
        super.put(664, new ValueImpl());
        super.put(665, new ValueImpl());
        super.put(666, new ValueImpl());
        super.put(667, new ValueImpl());
        super.put(668, new ValueImpl());
        // Keys 820 to 833 hold the fourth slot of each day: 820 to 826 are start times and 827 to
        // 833 are end times.
        super.put(820, new ValueImpl());
        super.put(821, new ValueImpl());
        super.put(822, new ValueImpl());
        super.put(823, new ValueImpl());
        super.put(824, new ValueImpl());
        super.put(825, new ValueImpl());
        super.put(826, new ValueImpl());
        super.put(827, new ValueImpl());
        super.put(828, new ValueImpl());
        super.put(829, new ValueImpl());
        super.put(830, new ValueImpl());
        super.put(831, new ValueImpl());
        super.put(832, new ValueImpl());
        super.put(833, new ValueImpl());
    }

    
    /**
     * Reads key 1. Returns null when the key has no entry or when the Value's getValue yields
     * null. A non-String stored there throws ClassCastException at the cast. getOffset also uses
     * this id as the SimpleTimeZone ID.
     */
    public String getWorkdayID() {
        Value propVal = super.get(1);
        if (propVal != null) {
            return (String)propVal.getValue();
        }
        return null;
    }
    
    
    /**
     * Always replaces the entry at key 1 and never removes it. Null becomes an argument-less
     * ValueImpl, so the key stays present and later reads go through getValue, not the getter's
     * null branch.
     */
    public void setWorkdayID(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(1, propVal);
    }
    
    
    /**
     * Key 2, cast to String.
     */
    public String getSubmitter() {
        Value propVal = super.get(2);
        if (propVal != null) {
            return (String)propVal.getValue();
        }
        return null;
    }
    
    
    /**
     * Key 2 is written here but is not in Fields.DATAFIELDS, so it is absent from the list that
     * EBOInfo hands out.
     */
    public void setSubmitter(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(2, propVal);
    }
    
    
    /**
     * Key 3 is cast to java.util.Date. A value of any other type stored there makes this getter
     * throw ClassCastException.
     */
    public Date getCreateDate() {
        Value propVal = super.get(3);
        if (propVal != null) {
            return (Date)propVal.getValue();
        }
        return null;
    }
    
    
    /**
     * The Date overload of ValueImpl is chosen here because data is statically typed as Date.
     */
    public void setCreateDate(Date data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(3, propVal);
    }
    
    
    /**
     * Key 4, cast to String.
     */
    public String getAssignedTo() {
        Value propVal = super.get(4);
        if (propVal != null) {
            return (String)propVal.getValue();
        }
        return null;
    }
    
    
    /**
     * Key 4; null stores an argument-less ValueImpl, as in every setter here.
     */
    public void setAssignedTo(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(4, propVal);
    }
    
    
    /**
     * Key 5 is read as a String, while keys 3 and 6 beside it are read as Date.
     */
    public String getLastModified() {
        Value propVal = super.get(5);
        if (propVal != null) {
            return (String)propVal.getValue();
        }
        return null;
    }
    
    
    /**
     * Key 5 is stored through the String overload of ValueImpl.
     */
    public void setLastModified(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(5, propVal);
    }
    
    
    /**
     * Key 6 is cast to Date, like key 3.
     */
    public Date getModifiedDate() {
        Value propVal = super.get(6);
        if (propVal != null) {
            return (Date)propVal.getValue();
        }
        return null;
    }
    
    
    /**
     * Key 6; like key 3, it is not part of DATAFIELDS.
     */
    public void setModifiedDate(Date data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(6, propVal);
    }
    
    
    /**
     * Key 7 is cast to Long, so whatever was stored there must come back from getValue as a Long.
     */
    public Long getStatus() {
        Value propVal = super.get(7);
        if (propVal != null) {
            return (Long)propVal.getValue();
        }
        return null;
    }
    
    
    /**
     * Unboxes with longValue(), so the ValueImpl constructor taking a primitive long is the one
     * called, unlike the object-typed setters.
     */
    public void setStatus(Long data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data.longValue());
        }
        super.put(7, propVal);
    }
    
    
    /**
     * Key 8. getName returns exactly this value. TAG and WORKDAY_ID are the only record keys in
     * DATAFIELDS.
     */
    public String getTag() {
        Value propVal = super.get(8);
        if (propVal != null) {
            return (String)propVal.getValue();
        }
        return null;
    }
    
    
    /**
     * Replacing the tag also changes what getName returns.
     */
    public void setTag(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(8, propVal);
    }
    
    
    /**
     * Key 15, cast to String.
     */
    public String getStatusHistory() {
        Value propVal = super.get(15);
        if (propVal != null) {
            return (String)propVal.getValue();
        }
        return null;
    }
    
    
    /**
     * Key 15 is not part of DATAFIELDS.
     */
    public void setStatusHistory(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(15, propVal);
    }
    
    
    /**
     * Key 180 is cast to DiaryListValue.
     */
    public DiaryListValue getChangeHistory() {
        Value propVal = super.get(180);
        if (propVal != null) {
            return (DiaryListValue)propVal.getValue();
        }
        return null;
    }
    
    
    /**
     * Key 180 is stored through the DiaryListValue overload of ValueImpl.
     */
    public void setChangeHistory(DiaryListValue data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(180, propVal);
    }
    
    
    /**
     * Key 181, cast to String.
     */
    public String getHelpText() {
        Value propVal = super.get(181);
        if (propVal != null) {
            return (String)propVal.getValue();
        }
        return null;
    }
    
    
    /**
     * Key 181 is the last record key; the day-time keys start at 620.
     */
    public void setHelpText(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(181, propVal);
    }
    
    
    /**
     * Key 620, the first Sunday start. getWorkdayEvents pairs it with getEndTimeSunday (630) to
     * build the event named Sunday1. createWorkdayPeriod adds its value as seconds onto a base
     * date's midnight.
     */
    public Time getStartTimeSunday() {
        Value propVal = super.get(620);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    /**
     * If getStartTimeSunday then yields null, createWorkdayPeriod returns null and the Sunday1
     * slot is dropped from getWorkdayEvents.
     */
    public void setStartTimeSunday(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(620, propVal);
    }
    
    
    /**
     * Key 621, paired with key 631 as event Monday1, day number 2.
     */
    public Time getStartTimeMonday() {
        Value propVal = super.get(621);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setStartTimeMonday(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(621, propVal);
    }
    
    
    /**
     * Key 622, paired with key 632 as event Tuesday1, day number 3.
     */
    public Time getStartTimeTuesday() {
        Value propVal = super.get(622);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setStartTimeTuesday(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(622, propVal);
    }
    
    
    /**
     * Key 623, paired with key 633 as event Wednesday1, day number 4.
     */
    public Time getStartTimeWednesday() {
        Value propVal = super.get(623);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setStartTimeWednesday(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(623, propVal);
    }
    
    
    /**
     * Key 624, paired with key 634 as event Thursday1, day number 5.
     */
    public Time getStartTimeThursday() {
        Value propVal = super.get(624);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setStartTimeThursday(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(624, propVal);
    }
    
    
    /**
     * Key 625, paired with key 635 as event Friday1, day number 6.
     */
    public Time getStartTimeFriday() {
        Value propVal = super.get(625);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setStartTimeFriday(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(625, propVal);
    }
    
    
    /**
     * Key 626, paired with key 636 as event Saturday1, day number 7.
     */
    public Time getStartTimeSaturday() {
        Value propVal = super.get(626);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setStartTimeSaturday(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(626, propVal);
    }
    
    
    /**
     * Key 630, the end of Sunday1. A value of 86399 marks the period's end flag true in
     * createWorkdayPeriod.
     */
    public Time getEndTimeSunday() {
        Value propVal = super.get(630);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    /**
     * Both this end and the Sunday start must be non-null for Sunday1 to produce an event.
     */
    public void setEndTimeSunday(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(630, propVal);
    }
    
    
    /**
     * Key 631, end of Monday1.
     */
    public Time getEndTimeMonday() {
        Value propVal = super.get(631);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setEndTimeMonday(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(631, propVal);
    }
    
    
    /**
     * Key 632, end of Tuesday1.
     */
    public Time getEndTimeTuesday() {
        Value propVal = super.get(632);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setEndTimeTuesday(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(632, propVal);
    }
    
    
    /**
     * Key 633, end of Wednesday1.
     */
    public Time getEndTimeWednesday() {
        Value propVal = super.get(633);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setEndTimeWednesday(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(633, propVal);
    }
    
    
    /**
     * Key 634, end of Thursday1.
     */
    public Time getEndTimeThursday() {
        Value propVal = super.get(634);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setEndTimeThursday(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(634, propVal);
    }
    
    
    /**
     * Key 635, end of Friday1.
     */
    public Time getEndTimeFriday() {
        Value propVal = super.get(635);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setEndTimeFriday(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(635, propVal);
    }
    
    
    /**
     * Key 636, end of Saturday1, the last key of the first end-time set.
     */
    public Time getEndTimeSaturday() {
        Value propVal = super.get(636);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setEndTimeSaturday(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(636, propVal);
    }
    
    
    /**
     * Key 637, cast to Long. getOffset reads the same key by a different route: as text through
     * getStringValue, parsed with Double.valueOf, without going through this getter.
     */
    public Long getSelectOffsetHours() {
        Value propVal = super.get(637);
        if (propVal != null) {
            return (Long)propVal.getValue();
        }
        return null;
    }
    
    
    /**
     * Stored through the long overload. getOffset turns this number into a time zone; for example,
     * 20 gives a raw offset of minus two hours.
     */
    public void setSelectOffsetHours(Long data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data.longValue());
        }
        super.put(637, propVal);
    }
    
    
    /**
     * Key 638 is in DATAFIELDS, but nothing here reads it when building events.
     */
    public DiaryListValue getSchedulingDiary() {
        Value propVal = super.get(638);
        if (propVal != null) {
            return (DiaryListValue)propVal.getValue();
        }
        return null;
    }
    
    
    public void setSchedulingDiary(DiaryListValue data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(638, propVal);
    }
    
    
    /**
     * Key 639, the second Sunday start, paired with key 646 as event Sunday2. The suffix on these
     * accessors runs one behind the event names: suffix 1 feeds slot 2.
     */
    public Time getStartTimeSunday1() {
        Value propVal = super.get(639);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setStartTimeSunday1(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(639, propVal);
    }
    
    
    /**
     * Key 640, paired with key 647 as event Monday2.
     */
    public Time getStartTimeMonday1() {
        Value propVal = super.get(640);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setStartTimeMonday1(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(640, propVal);
    }
    
    
    /**
     * Key 641, paired with key 648 as event Tuesday2.
     */
    public Time getStartTimeTuesday1() {
        Value propVal = super.get(641);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setStartTimeTuesday1(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(641, propVal);
    }
    
    
    /**
     * Key 642, paired with key 649 as event Wednesday2.
     */
    public Time getStartTimeWednesday1() {
        Value propVal = super.get(642);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setStartTimeWednesday1(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(642, propVal);
    }
    
    
    /**
     * Key 643, paired with key 652 as event Thursday2; the two keys are 9 apart instead of 7
     * because of the skipped 650 and 651.
     */
    public Time getStartTimeThursday1() {
        Value propVal = super.get(643);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setStartTimeThursday1(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(643, propVal);
    }
    
    
    /**
     * Key 644, paired with key 653 as event Friday2.
     */
    public Time getStartTimeFriday1() {
        Value propVal = super.get(644);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setStartTimeFriday1(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(644, propVal);
    }
    
    
    /**
     * Key 645, paired with key 654 as event Saturday2.
     */
    public Time getStartTimeSaturday1() {
        Value propVal = super.get(645);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setStartTimeSaturday1(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(645, propVal);
    }
    
    
    /**
     * Key 646, end of Sunday2, the first key of the second end-time set.
     */
    public Time getEndTimeSunday1() {
        Value propVal = super.get(646);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setEndTimeSunday1(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(646, propVal);
    }
    
    
    public Time getEndTimeMonday1() {
        Value propVal = super.get(647);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setEndTimeMonday1(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(647, propVal);
    }
    
    
    public Time getEndTimeTuesday1() {
        Value propVal = super.get(648);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setEndTimeTuesday1(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(648, propVal);
    }
    
    
    public Time getEndTimeWednesday1() {
        Value propVal = super.get(649);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setEndTimeWednesday1(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(649, propVal);
    }
    
    
    /**
     * Key 652, not 650, because of the gap in numbering; this is the end of Thursday2.
     */
    public Time getEndTimeThursday1() {
        Value propVal = super.get(652);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setEndTimeThursday1(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(652, propVal);
    }
    
    
    public Time getEndTimeFriday1() {
        Value propVal = super.get(653);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setEndTimeFriday1(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(653, propVal);
    }
    
    
    /**
     * Key 654 closes the second end-time set; the third start set begins at 655.
     */
    public Time getEndTimeSaturday1() {
        Value propVal = super.get(654);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setEndTimeSaturday1(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(654, propVal);
    }
    
    
    /**
     * Key 655, paired with key 662 as event Sunday3; the suffix-2 accessors feed slot 3.
     */
    public Time getStartTimeSunday2() {
        Value propVal = super.get(655);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setStartTimeSunday2(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(655, propVal);
    }
    
    
    public Time getStartTimeMonday2() {
        Value propVal = super.get(656);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setStartTimeMonday2(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(656, propVal);
    }
    
    
    public Time getStartTimeTuesday2() {
        Value propVal = super.get(657);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setStartTimeTuesday2(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(657, propVal);
    }
    
    
    public Time getStartTimeWednesday2() {
        Value propVal = super.get(658);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setStartTimeWednesday2(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(658, propVal);
    }
    
    
    public Time getStartTimeThursday2() {
        Value propVal = super.get(659);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setStartTimeThursday2(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(659, propVal);
    }
    
    
    public Time getStartTimeFriday2() {
        Value propVal = super.get(660);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setStartTimeFriday2(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(660, propVal);
    }
    
    
    public Time getStartTimeSaturday2() {
        Value propVal = super.get(661);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setStartTimeSaturday2(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(661, propVal);
    }
    
    
    /**
     * Key 662, end of Sunday3; the third end-time set runs contiguously to 668.
     */
    public Time getEndTimeSunday2() {
        Value propVal = super.get(662);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setEndTimeSunday2(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(662, propVal);
    }
    
    
    public Time getEndTimeMonday2() {
        Value propVal = super.get(663);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setEndTimeMonday2(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(663, propVal);
    }
    
    
    public Time getEndTimeTuesday2() {
        Value propVal = super.get(664);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setEndTimeTuesday2(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(664, propVal);
    }
    
    
    public Time getEndTimeWednesday2() {
        Value propVal = super.get(665);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setEndTimeWednesday2(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(665, propVal);
    }
    
    
    public Time getEndTimeThursday2() {
        Value propVal = super.get(666);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setEndTimeThursday2(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(666, propVal);
    }
    
    
    public Time getEndTimeFriday2() {
        Value propVal = super.get(667);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setEndTimeFriday2(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(667, propVal);
    }
    
    
    /**
     * Key 668 is the last key of the 6xx range; the fourth slot resumes at 820.
     */
    public Time getEndTimeSaturday2() {
        Value propVal = super.get(668);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setEndTimeSaturday2(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(668, propVal);
    }
    
    
    /**
     * Key 820, paired with key 827 as event Sunday4; the suffix-3 accessors feed slot 4.
     */
    public Time getStartTimeSunday3() {
        Value propVal = super.get(820);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setStartTimeSunday3(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(820, propVal);
    }
    
    
    public Time getStartTimeMonday3() {
        Value propVal = super.get(821);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setStartTimeMonday3(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(821, propVal);
    }
    
    
    public Time getStartTimeTuesday3() {
        Value propVal = super.get(822);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setStartTimeTuesday3(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(822, propVal);
    }
    
    
    public Time getStartTimeWednesday3() {
        Value propVal = super.get(823);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setStartTimeWednesday3(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(823, propVal);
    }
    
    
    public Time getStartTimeThursday3() {
        Value propVal = super.get(824);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setStartTimeThursday3(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(824, propVal);
    }
    
    
    public Time getStartTimeFriday3() {
        Value propVal = super.get(825);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setStartTimeFriday3(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(825, propVal);
    }
    
    
    public Time getStartTimeSaturday3() {
        Value propVal = super.get(826);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setStartTimeSaturday3(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(826, propVal);
    }
    
    
    /**
     * Key 827, end of Sunday4, the first of the fourth end-time set.
     */
    public Time getEndTimeSunday3() {
        Value propVal = super.get(827);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setEndTimeSunday3(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(827, propVal);
    }
    
    
    public Time getEndTimeMonday3() {
        Value propVal = super.get(828);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setEndTimeMonday3(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(828, propVal);
    }
    
    
    public Time getEndTimeTuesday3() {
        Value propVal = super.get(829);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setEndTimeTuesday3(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(829, propVal);
    }
    
    
    public Time getEndTimeWednesday3() {
        Value propVal = super.get(830);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setEndTimeWednesday3(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(830, propVal);
    }
    
    
    public Time getEndTimeThursday3() {
        Value propVal = super.get(831);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setEndTimeThursday3(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(831, propVal);
    }
    
    
    public Time getEndTimeFriday3() {
        Value propVal = super.get(832);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    public void setEndTimeFriday3(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(832, propVal);
    }
    
    
    /**
     * Key 833, end of Saturday4, the highest key in this class.
     */
    public Time getEndTimeSaturday3() {
        Value propVal = super.get(833);
        if (propVal != null) {
            return (Time)propVal.getValue();
        }
        return null;
    }
    
    
    /**
     * Last of the 56 time setters; each stores into one of the keys that getWorkdayEvents reads.
     */
    public void setEndTimeSaturday3(Time data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(833, propVal);
    }
    

    // Workdays is using this helper method to conform to the standard interface
    public String getName() {
        // Returns key 8's value, so the name is null whenever getTag is null; there is no fallback
        // to the workday id.
        return this.getTag();
    }

    // Workdays is using this helper method to conform to the standard interface
    public SimpleTimeZone getOffset() {
        // Reads key 637 directly by its Fields constant instead of through getSelectOffsetHours,
        // so the value is taken as text and never cast to Long.
        Value offsetValue = super.get(Fields.SELECT_OFFSET_HOURS);
        
        // The first check covers a key with no entry; the second covers an entry that is present
        // but holds null. Either case gives no time zone.
        if (offsetValue != null && offsetValue.getValue() != null) {
            String valueStr = offsetValue.getStringValue().trim();
            
            // Blank or whitespace-only text also gives null. Non-numeric text makes Double.valueOf
            // throw NumberFormatException, which propagates out through createWorkdayEvent and
            // getWorkdayEvents.
            if (valueStr.length() > 0) {
                double offset = Double.valueOf(valueStr);
                
                // Converts the stored number to milliseconds: subtract 24, turn hours into ms,
                // then halve. 24 gives 0; 20 gives (-4 × 3,600,000) / 2 = -7,200,000 ms, minus two
                // hours; 0 gives minus twelve hours; 48 gives plus twelve. Each step of 1 moves
                // the zone by half an hour.
                offset = ((-24 + offset) * 3600 * 1000) / 2;

                // The int cast drops any fractional millisecond. This two-argument SimpleTimeZone
                // constructor sets no daylight saving rules, and the zone's ID is the workday id
                // from key 1.
                SimpleTimeZone timeZone = new SimpleTimeZone((int) offset, this.getWorkdayID());

                return timeZone;
            }
        }
        
        return null;
    }

    // This is the helper method to return events out of workday entry
    public BusinessTimeEventList getWorkdayEvents() throws ARException {
        // Builds all 28 candidate slots in a fixed order, Sunday to Saturday and slot 1 to 4
        // within each day, then filters them. getOffset runs once for each slot that has both
        // times, so each kept event gets its own zone object built from the same key.
        BusinessTimeEventList events = new BusinessTimeEventList();

        // The last argument is the day number: 1 for Sunday through 7 for Saturday. Slot 1 reads
        // the unsuffixed keys (620, 630), slot 2 the suffix-1 keys, slot 3 suffix 2, and slot 4
        // suffix 3.
        events.add(createWorkdayEvent("Sunday1", getStartTimeSunday(), getEndTimeSunday(), 1));
        events.add(createWorkdayEvent("Sunday2", getStartTimeSunday1(), getEndTimeSunday1(), 1));
        events.add(createWorkdayEvent("Sunday3", getStartTimeSunday2(), getEndTimeSunday2(), 1));
        events.add(createWorkdayEvent("Sunday4", getStartTimeSunday3(), getEndTimeSunday3(), 1));

        // Monday is day 2, so createWorkdayEvent gives its rule BusinessTimeWeekDay.valueOf(1).
        events.add(createWorkdayEvent("Monday1", getStartTimeMonday(), getEndTimeMonday(), 2));
        events.add(createWorkdayEvent("Monday2", getStartTimeMonday1(), getEndTimeMonday1(), 2));
        events.add(createWorkdayEvent("Monday3", getStartTimeMonday2(), getEndTimeMonday2(), 2));
        events.add(createWorkdayEvent("Monday4", getStartTimeMonday3(), getEndTimeMonday3(), 2));
        
        events.add(createWorkdayEvent("Tuesday1", getStartTimeTuesday(), getEndTimeTuesday(), 3));
        events.add(createWorkdayEvent("Tuesday2", getStartTimeTuesday1(), getEndTimeTuesday1(), 3));
        events.add(createWorkdayEvent("Tuesday3", getStartTimeTuesday2(), getEndTimeTuesday2(), 3));
        events.add(createWorkdayEvent("Tuesday4", getStartTimeTuesday3(), getEndTimeTuesday3(), 3));
        
        events.add(createWorkdayEvent("Wednesday1", getStartTimeWednesday(), getEndTimeWednesday(), 4));
        events.add(createWorkdayEvent("Wednesday2", getStartTimeWednesday1(), getEndTimeWednesday1(), 4));
        events.add(createWorkdayEvent("Wednesday3", getStartTimeWednesday2(), getEndTimeWednesday2(), 4));
        events.add(createWorkdayEvent("Wednesday4", getStartTimeWednesday3(), getEndTimeWednesday3(), 4));
        
        events.add(createWorkdayEvent("Thursday1", getStartTimeThursday(), getEndTimeThursday(), 5));
        events.add(createWorkdayEvent("Thursday2", getStartTimeThursday1(), getEndTimeThursday1(), 5));
        events.add(createWorkdayEvent("Thursday3", getStartTimeThursday2(), getEndTimeThursday2(), 5));
        events.add(createWorkdayEvent("Thursday4", getStartTimeThursday3(), getEndTimeThursday3(), 5));
        
        events.add(createWorkdayEvent("Friday1", getStartTimeFriday(), getEndTimeFriday(), 6));
        events.add(createWorkdayEvent("Friday2", getStartTimeFriday1(), getEndTimeFriday1(), 6));
        events.add(createWorkdayEvent("Friday3", getStartTimeFriday2(), getEndTimeFriday2(), 6));
        events.add(createWorkdayEvent("Friday4", getStartTimeFriday3(), getEndTimeFriday3(), 6));
        
        // Saturday's 7 becomes valueOf(6), the top of the 0 to 6 range this code produces.
        events.add(createWorkdayEvent("Saturday1", getStartTimeSaturday(), getEndTimeSaturday(), 7));
        events.add(createWorkdayEvent("Saturday2", getStartTimeSaturday1(), getEndTimeSaturday1(), 7));
        events.add(createWorkdayEvent("Saturday3", getStartTimeSaturday2(), getEndTimeSaturday2(), 7));
        events.add(createWorkdayEvent("Saturday4", getStartTimeSaturday3(), getEndTimeSaturday3(), 7));

        // createWorkdayEvent returns null for each slot missing a start or an end. This call
        // removes every such null, so a schedule with no times yields an empty list, not null.
        events.removeAll(Collections.singleton(null));
        
        return events;
    }
    
    /**
     * Turns a start and end Time into a BusinessTimePeriod. The start falls on 1 February 1970 and
     * the end on 1 February 2038, both measured from midnight in the JVM default time zone.
     * Returns null if either time is missing, which createWorkdayEvent treats as no slot.
     */
    private BusinessTimePeriod createWorkdayPeriod(Time startTime, Time endTime) {
        if (startTime == null || endTime == null) {
            return null;
        }

        // Month argument 1 is February because Calendar months count from 0. The three-argument
        // constructor sets the time to midnight.
        Calendar calStart = new GregorianCalendar(1970, 1, 1);
        
        // Lenient mode lets out-of-range field values roll over instead of raising an error when
        // the calendar is resolved.
        calStart.setLenient(true);
        
        // Adds the Time value as seconds; for example, 32400 gives 09:00 on the base date. A value
        // of 86400 or more rolls into following days.
        calStart.add(Calendar.SECOND, (int)startTime.getValue());

        // The end uses its own distant base date, so the period runs from the start date to the
        // end date. Each end carries its own time of day.
        Calendar calEnd = new GregorianCalendar(2038, 1, 1);
        
        calEnd.setLenient(true);
        
        // For example, 61200 seconds gives 17:00 on 1 February 2038.
        calEnd.add(Calendar.SECOND, (int)endTime.getValue());

        // The third argument is true only when the end is exactly 86399 seconds, 23:59:59. For
        // example, 9:00 to 17:00 (32400, 61200) gives false.
        return new BusinessTimePeriod(calStart.getTime(), calEnd.getTime(), endTime.getValue() == 24 * 3600 - 1);
    }
    
    /**
     * Wraps one slot in a BusinessTimeEvent that recurs each week on the given day. It returns
     * before touching the rule or getOffset when createWorkdayPeriod returns null.
     */
    private BusinessTimeEvent createWorkdayEvent(String name, Time startTime, Time endTime, int day) throws ARException {
        BusinessTimePeriod period = createWorkdayPeriod(startTime, endTime);
        
        if (period == null) {
            return null;
        } else {
            // A WEEKLY rule with interval 1 repeats every week; it receives exactly one weekday
            // below.
            BusinessTimeRecurringRule rule = new BusinessTimeRecurringRule(BusinessTimeRecurrenceType.WEEKLY, 1);
            
            // Converts the 1-based day (1 Sunday to 7 Saturday) to the 0 to 6 value passed to
            // valueOf; for example, Sunday becomes valueOf(0).
            rule.addDayOfWeek(BusinessTimeWeekDay.valueOf(day - 1));

            // The zone argument is null when key 637 has no entry, holds null, or is blank, so the
            // event can be built without a time zone.
            return new BusinessTimeEvent(name, period, true, 1, getOffset(), rule);
        }
    }

    /**
     * Names the integer keys the accessors use. Each constant equals the literal key in the
     * matching getter, setter and populateProperties call, so changing one place without the
     * others splits them apart. The class is abstract and holds only static members, so it cannot
     * be instantiated.
     */
    public static abstract class Fields {
        public static final int WORKDAY_ID = 1;
        public static final int SUBMITTER = 2;
        public static final int CREATE_DATE = 3;
        public static final int ASSIGNED_TO = 4;
        public static final int LAST_MODIFIED = 5;
        public static final int MODIFIED_DATE = 6;
        public static final int STATUS = 7;
        public static final int TAG = 8;
        /**
         * Key 15, the only record key between 8 and 180.
         */
        public static final int STATUS_HISTORY = 15;
        public static final int CHANGE_HISTORY = 180;
        public static final int HELP_TEXT = 181;
        public static final int START_TIME_SUNDAY = 620;
        public static final int START_TIME_MONDAY = 621;
        public static final int START_TIME_TUESDAY = 622;
        public static final int START_TIME_WEDNESDAY = 623;
        public static final int START_TIME_THURSDAY = 624;
        public static final int START_TIME_FRIDAY = 625;
        public static final int START_TIME_SATURDAY = 626;
        public static final int END_TIME_SUNDAY = 630;
        public static final int END_TIME_MONDAY = 631;
        public static final int END_TIME_TUESDAY = 632;
        public static final int END_TIME_WEDNESDAY = 633;
        public static final int END_TIME_THURSDAY = 634;
        public static final int END_TIME_FRIDAY = 635;
        public static final int END_TIME_SATURDAY = 636;
        /**
         * Read both by getSelectOffsetHours and, by this name, by getOffset.
         */
        public static final int SELECT_OFFSET_HOURS = 637;
        public static final int SCHEDULING_DIARY = 638;
        public static final int START_TIME_SUNDAY1 = 639;
        public static final int START_TIME_MONDAY1 = 640;
        public static final int START_TIME_TUESDAY1 = 641;
        public static final int START_TIME_WEDNESDAY1 = 642;
        public static final int START_TIME_THURSDAY1 = 643;
        public static final int START_TIME_FRIDAY1 = 644;
        public static final int START_TIME_SATURDAY1 = 645;
        public static final int END_TIME_SUNDAY1 = 646;
        public static final int END_TIME_MONDAY1 = 647;
        public static final int END_TIME_TUESDAY1 = 648;
        public static final int END_TIME_WEDNESDAY1 = 649;
        /**
         * 652, not 650: keys 650 and 651 are not used.
         */
        public static final int END_TIME_THURSDAY1 = 652;
        public static final int END_TIME_FRIDAY1 = 653;
        public static final int END_TIME_SATURDAY1 = 654;
        public static final int START_TIME_SUNDAY2 = 655;
        public static final int START_TIME_MONDAY2 = 656;
        public static final int START_TIME_TUESDAY2 = 657;
        public static final int START_TIME_WEDNESDAY2 = 658;
        public static final int START_TIME_THURSDAY2 = 659;
        public static final int START_TIME_FRIDAY2 = 660;
        public static final int START_TIME_SATURDAY2 = 661;
        public static final int END_TIME_SUNDAY2 = 662;
        public static final int END_TIME_MONDAY2 = 663;
        public static final int END_TIME_TUESDAY2 = 664;
        public static final int END_TIME_WEDNESDAY2 = 665;
        public static final int END_TIME_THURSDAY2 = 666;
        public static final int END_TIME_FRIDAY2 = 667;
        public static final int END_TIME_SATURDAY2 = 668;
        /**
         * The fourth slot's keys start at 820, apart from the 6xx block.
         */
        public static final int START_TIME_SUNDAY3 = 820;
        public static final int START_TIME_MONDAY3 = 821;
        public static final int START_TIME_TUESDAY3 = 822;
        public static final int START_TIME_WEDNESDAY3 = 823;
        public static final int START_TIME_THURSDAY3 = 824;
        public static final int START_TIME_FRIDAY3 = 825;
        public static final int START_TIME_SATURDAY3 = 826;
        public static final int END_TIME_SUNDAY3 = 827;
        public static final int END_TIME_MONDAY3 = 828;
        public static final int END_TIME_TUESDAY3 = 829;
        public static final int END_TIME_WEDNESDAY3 = 830;
        public static final int END_TIME_THURSDAY3 = 831;
        public static final int END_TIME_FRIDAY3 = 832;
        public static final int END_TIME_SATURDAY3 = 833;
        /**
         * Holds 60 keys: WORKDAY_ID, TAG, the 56 start and end keys, SELECT_OFFSET_HOURS and
         * SCHEDULING_DIARY. Keys 2 to 7, 15, 180 and 181 are left out. EBOInfo passes the array
         * through Arrays.asList, which gives a fixed-size list backed by this array.
         */
        public static final Integer[] DATAFIELDS = { WORKDAY_ID, TAG, START_TIME_SUNDAY, START_TIME_MONDAY, START_TIME_TUESDAY, START_TIME_WEDNESDAY, START_TIME_THURSDAY, START_TIME_FRIDAY, START_TIME_SATURDAY, END_TIME_SUNDAY, END_TIME_MONDAY, END_TIME_TUESDAY, END_TIME_WEDNESDAY, END_TIME_THURSDAY, END_TIME_FRIDAY, END_TIME_SATURDAY, SELECT_OFFSET_HOURS, SCHEDULING_DIARY, START_TIME_SUNDAY1, START_TIME_MONDAY1, START_TIME_TUESDAY1, START_TIME_WEDNESDAY1, START_TIME_THURSDAY1, START_TIME_FRIDAY1, START_TIME_SATURDAY1, END_TIME_SUNDAY1, END_TIME_MONDAY1, END_TIME_TUESDAY1, END_TIME_WEDNESDAY1, END_TIME_THURSDAY1, END_TIME_FRIDAY1, END_TIME_SATURDAY1, START_TIME_SUNDAY2, START_TIME_MONDAY2, START_TIME_TUESDAY2, START_TIME_WEDNESDAY2, START_TIME_THURSDAY2, START_TIME_FRIDAY2, START_TIME_SATURDAY2, END_TIME_SUNDAY2, END_TIME_MONDAY2, END_TIME_TUESDAY2, END_TIME_WEDNESDAY2, END_TIME_THURSDAY2, END_TIME_FRIDAY2, END_TIME_SATURDAY2, START_TIME_SUNDAY3, START_TIME_MONDAY3, START_TIME_TUESDAY3, START_TIME_WEDNESDAY3, START_TIME_THURSDAY3, START_TIME_FRIDAY3, START_TIME_SATURDAY3, END_TIME_SUNDAY3, END_TIME_MONDAY3, END_TIME_TUESDAY3, END_TIME_WEDNESDAY3, END_TIME_THURSDAY3, END_TIME_FRIDAY3, END_TIME_SATURDAY3 };
    }
    
    /**
     * Supplies the EBOProperties for this class; it holds no state and builds a new object on
     * every call.
     */
    public static class EBOInfo implements EBOPropertiesProvider {
        public EBOProperties getEBOProperties() {
            // Passes the class, the number 8, null, and the DATAFIELDS list; the meaning of each
            // argument belongs to EBOProperties.
            return new EBOProperties(BusinessTimeWorkdaysImpl.class, 8, null, Arrays.asList(Fields.DATAFIELDS));
        }
    }
}
