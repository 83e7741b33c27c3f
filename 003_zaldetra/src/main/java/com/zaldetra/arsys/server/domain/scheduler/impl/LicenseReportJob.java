/*
 * Scheduled job that asks the license report service, set from the job data map, to update the
 * license report file.
 */
package com.zaldetra.arsys.server.domain.scheduler.impl;

import com.zaldetra.arsys.server.domain.ebo.license.LicenseReportService;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.scheduler.ARScheduler;
import com.zaldetra.arsys.server.scheduler.impl.AbstractJob;

import org.quartz.JobDataMap;

public class LicenseReportJob extends AbstractJob{

  private static final ARErrorLogger LOGGER = new ARErrorLogger(LicenseReportJob.class);
  private LicenseReportService licenseReportService;

  public LicenseReportJob() {
    super(4);
  }

  public static String createGroup() {
    return "LicenseReport";
  }

  public static JobDataMap createJobDataMap(ARScheduler arScheduler, LicenseReportService licenseReportService) {
    final JobDataMap jobDataMap = AbstractJob.createJobDataMap(arScheduler);
    jobDataMap.put("licenseReportService", licenseReportService);
    return jobDataMap;
  }

  /**
   * The property name matches the "licenseReportService" key stored by createJobDataMap, so rename
   * both together.
   */
  public void setLicenseReportService(LicenseReportService licenseReportService) {
    this.licenseReportService = licenseReportService;
  }

  @Override
  protected void doWork() {
    // Every Exception, not only ARException, is caught and only its message is logged, so an
    // exception from the update does not escape doWork and its stack trace is dropped.
    try {
      this.licenseReportService.updateLicenseReportFile(true);
    } catch (Exception ex) {
      LOGGER.error(ex.getMessage());
    }
  }

}
