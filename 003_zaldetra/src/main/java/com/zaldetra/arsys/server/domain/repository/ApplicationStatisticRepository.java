/*
 * Creates, reads and renames application statistics entries, each identified by an application
 * name and version within a CallContext. It also exposes the ApplicationStatisticsManager in use.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.statistics.ApplicationStatistic;
import com.zaldetra.arsys.domain.statistics.FormStatistic;
import com.zaldetra.arsys.server.domain.statistics.ApplicationStatisticsManager;

import java.util.List;

public interface ApplicationStatisticRepository
{
  String createApplicationStatisticsEntry(CallContext callContext, String applicationName, String appVersion) throws ARException;

  /**
   * Besides the returned ServerInfoMap, the method takes a list of FormStatistic and a list of
   * ApplicationStatistic.
   */
  ServerInfoMap getApplicationStatistics(CallContext callContext, String applicationName, String appVersion, List<FormStatistic> formStatistics, List<ApplicationStatistic> applicationStatistics)
      throws ARException;

  ApplicationStatisticsManager getApplicationStatisticsManager();

  List<Entry> getEntries(CallContext callContext, String applicationName, String appVersion) throws ARException;

  /**
   * The new name and the new version are given together, so a rename also sets the version.
   */
  void setApplicationStatisticsAppName(CallContext callContext, String oldName, String newName, String newVersion) throws ARException;
}
