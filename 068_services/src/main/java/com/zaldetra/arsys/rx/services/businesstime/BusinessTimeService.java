package com.zaldetra.arsys.rx.services.businesstime;

import com.zaldetra.arsys.rx.services.businesstime.domain.BusinessTimeAmountUnit;

import java.util.Date;
import java.util.List;

import javax.validation.constraints.NotNull;

/**
 * Business-time arithmetic over dates. Each operation has two forms: one taking business hours and
 * holidays as two separate strings, and one taking a single list of nonbusiness or business units
 * as documented below.
 */
public interface BusinessTimeService {

    /**
     * String-based form of add. Hours and holidays come as two separate strings rather than one
     * list, and the amount unit is the same BusinessTimeAmountUnit the list form takes.
     */
    Date businessTimeAdd(Date start, int amount, BusinessTimeAmountUnit unit, String hours, String holidays) throws Exception;


    /**
     * String-based form of subtract. The amount is a plain int counted in the given unit.
     */
    Date businessTimeSubtract(Date start, int amount, BusinessTimeAmountUnit unit, String hours, String holidays) throws Exception;


    /**
     * The result is an int. If it counts seconds, as the list form does, it tops out at
     * 2147483647, about 68 years (2147483647 / 31536000 ≈ 68).
     */
    int businessTimeDifference(Date start, Date end, String hours, String holidays) throws Exception;
    
    /**
     * Adds to the input date an amount of time given in the specified unit (days, hours, etc).
     * The nonbusinessUnits parameter describes periods of time such as "2018-11-22, 2018-12-24".
     * 
     * @param startDate start date of operation (e.g. 2018-05-07T14:21:59Z)
     * @param units amount of time that will be added to the startDate
     * @param amountUnit unit of the amount of time
     * @param nonbusinessUnits List of dates and times that are not considered business hours
     *        (e.g. ["2018-11-22", "2018-12-24", "Sat-Sun, 2pm-6pm"])
     * @return endDate result from adding the time to the start date (e.g. 2018-05-09T16:21:59Z)
     */
    Date businessTimeAdd(@NotNull Date startDate, @NotNull int units, @NotNull BusinessTimeAmountUnit amountUnit, List<String> nonbusinessUnits) throws Exception;
    
    /**
     * Subtracts from the input date an amount of time given in the specified unit (days, hours, etc).
     * The nonbusinessUnits parameter describes periods of time such as "2018-11-22, 2018-12-24".
     * 
     * @param startDate start date of operation (e.g. 2018-05-09T16:21:59Z)
     * @param units amount of time that will be subtracted from the startDate
     * @param amountUnit unit of the amount of time
     * @param nonbusinessUnits List of dates and times that are not considered business hours
     *        (e.g. ["2018-12-24", "2018-11-22", "Mon-Fri, 5pm-9am"])
     * @return endDate result from subtracting the time from the start date (e.g. 2018-05-07T14:21:59Z)
     */
    Date businessTimeSubtract(@NotNull Date startDate, @NotNull int units, @NotNull BusinessTimeAmountUnit amountUnit, List<String> nonbusinessUnits) throws Exception;
    
    /**
     * Calculates the difference in seconds between two provided dates (start and end) based on 
     * the non-business hours provided.
     * The nonbusinessUnits parameter describes periods of time such as "2018-11-22, 2018-12-24".
     * 
     * @param startDate start date of operation (e.g. 2018-05-07T14:21:59Z)
     * @param endDate end date of operation (e.g. 2018-05-09T16:21:59Z)
     * @param nonbusinessUnits List of dates and times that are not considered business hours
     *        (e.g. ["2018-11-22", "2018-12-24", "Sat-Sun, 2pm-6pm"])
     * @return units time differnce between two dates (e.g. 108000)
     */
    int businessTimeDifference(@NotNull Date startDate, @NotNull Date endDate, List<String> nonbusinessUnits) throws Exception;
    
    /**
     * Calculates time in future when free window for period of time will be
     * available.
     * Eg. calculation free window of 30min within 8am-6pm business hours
     * 
     * @param startDate - start date of operation (e.g. 2018-05-07T14:21:59Z)
     * @param endDate - end date of operation (e.g. 2018-05-09T16:21:59Z) where
     * search for free window should be done
     * @param windowAmount - window amount needed for event
     * @param windowUnit - window unit needed for event
     * @param durationAmount - time duration amount between windows
     * @param durationUnit - time duration unit between windows
     * @param businessUnits List of days and times that are considered business
     * hours (e.g. ["Mon-Fri, 9am-5pm", "Sat, Sun, 10am-1pm"])
     * @return Date - it will return next window when window size matching is done
     * Null - indicates window within provided start date, end date cannot be
     * provided.
     */
    Date businessTimeFreeWindow(@NotNull Date startDate, @NotNull Date endDate, @NotNull int windowAmount, @NotNull int windowUnit, @NotNull int durationAmount, @NotNull int durationUnit, List<String> businessUnits) throws Exception;
    
    /**
     * Provides window to when for instance holiday or scheduled maintenance starts
     * based on input window and business hours.
     * 
     * @param startDate start date of operation (e.g. 2018-05-07T14:21:59Z)
     * @param endDate end date of operation
     * @param windowAmount business hours window to be tagged as busy
     * @param windowUnit business hours window unit
     * @param businessUnits List of days and times that are considered business hours (e.g. 
     *        ["Mon-Fri, 9am-5pm", "Sat, Sun, 10am-1pm"])
     * @return result from adding window to start date based on business units.
     */
    String businessTimeNextWindow(@NotNull Date startDate, @NotNull Date endDate, @NotNull int windowAmount, @NotNull int windowUnit, List<String> businessUnits) throws Exception;
}
