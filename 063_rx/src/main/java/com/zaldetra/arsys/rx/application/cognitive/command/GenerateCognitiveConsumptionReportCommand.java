/*
 * Checks and runs a request to build the cognitive service consumption report for one calendar
 * month. execute first loads the report configuration record, then turns the reportMonth string
 * into a YearMonth and rejects months later than the current one, and only then asks
 * CognitiveConsumptionReportService to generate the report. reportMonth must be set through
 * setReportMonth before execute runs; every rejected input ends as an IllegalArgumentException.
 */
package com.zaldetra.arsys.rx.application.cognitive.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveConsumptionReportService;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import java.net.URI;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.validator.constraints.NotBlank;

/**
 * GenerateCognitiveConsumptionReportCommand class that generates cognitive service consumption report
 *
 *
 */
public class GenerateCognitiveConsumptionReportCommand extends Command {
    /**
     * Obtained once per command instance, when the object is constructed, and shared by execute
     * for both the configuration lookup and the report generation.
     */
    private final CognitiveConsumptionReportService cognitiveConsumptionReportService= ServiceLocator.getCognitiveConsumptionReportService();
    /**
     * Must be exactly four year digits, a hyphen and two month digits, as USAGE_DATEFORMAT
     * requires; a one-digit month fails to parse.
     */
    @NotBlank
    private String reportMonth;

    private final static String USAGE_DATEFORMAT = "yyyy-MM";

    /**
     * Runs in a writable transaction that rolls back on any Exception, checked ones included, and
     * only for administrators.
     */
    @Override
    @RxInstanceTransactional(readOnly = false, rollbackFor = Exception.class)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator, checkSchemaForSpecialAccess = true)
    public URI execute(UriInfo uriInfo) {
        RecordInstance consumptionReportConfig = cognitiveConsumptionReportService.getCognitiveConsumptionReportConfig();
        // The configuration is checked before the month, so a missing configuration is reported
        // even when reportMonth is also invalid.
        if(consumptionReportConfig==null) {
            throw new IllegalArgumentException("CognitiveConsumptionReportConfiguration record instance is required input and can't be null.");
        }
        YearMonth consumptionReportMonth = parseCognitiveConsumptionReportMonth(reportMonth); //validate and parse report month
        // The current month passes and only later months are rejected; YearMonth.now() reads the
        // system default time zone's clock.
        if(consumptionReportMonth.isAfter(YearMonth.now())) {
            throw new IllegalArgumentException("Cognitive consumption report month can't be greater than today's year month");
        }
        cognitiveConsumptionReportService.generateCognitiveConsumptionReport(consumptionReportConfig,consumptionReportMonth);
        // No resource is created, so no location URI is returned.
        return null;
    }

    public String getReportMonth() {return reportMonth;}

    public void setReportMonth(String reportMonth) {
        this.reportMonth = reportMonth;
    }

    private YearMonth parseCognitiveConsumptionReportMonth(String reportMonthString)  {
        // Catches null and "" only; a whitespace-only value reaches the parser and fails there
        // with the format message.
        if(StringUtils.isEmpty(reportMonthString)){
            throw new IllegalArgumentException("Cognitive consumption report month is either not specified or empty.");
        }
        YearMonth repMonth = null;
        try{
            repMonth = YearMonth.parse(reportMonthString, DateTimeFormatter.ofPattern(USAGE_DATEFORMAT));
        } catch (DateTimeParseException e) {
            // The parse failure is kept as the cause so the exact parser position stays available.
            throw new IllegalArgumentException("Cognitive consumption report month is specified in invalid date format. Report month must be in the format 'yyyy-MM'.",e);
        }
        return repMonth;
    }

}
