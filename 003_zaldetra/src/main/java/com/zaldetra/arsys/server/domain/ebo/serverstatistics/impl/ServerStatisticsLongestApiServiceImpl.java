/*
 * Writes the longest-running API statistics held by ServerStatisticsManager out as entries of the
 * SVR_STATS_LONG_API system form. flush stores each record from the manager's sorted set, and
 * flushOpen drains the per-thread stacks of APIs that are still open. Both methods stamp each
 * record with the caller's createMode before passing it to create. Both run under the entry
 * transaction annotation, with rollback declared for ARException.
 */
package com.zaldetra.arsys.server.domain.ebo.serverstatistics.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOService;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.ServerStatisticsLongestApi;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.ServerStatisticsLongestApiService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.statistics.ServerStatisticsManager;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;

import java.util.Map;
import java.util.Map.Entry;
import java.util.SortedSet;
import java.util.Stack;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

public class ServerStatisticsLongestApiServiceImpl extends EBOServiceImpl<ServerStatisticsLongestApi> implements EBOService<ServerStatisticsLongestApi>, ServerStatisticsLongestApiService {
  private static final Logger LOGGER = PlatformLogFactory.getLogger(ServerStatisticsLongestApiServiceImpl.class);

  /**
   * Source of the records; it is read on every flush call, and nothing from it is cached here.
   */
  private final ServerStatisticsManager serverStatisticsManager;

  /**
   * Only the manager is injected; the form type is fixed, so this service always works on
   * SVR_STATS_LONG_API.
   */
  public ServerStatisticsLongestApiServiceImpl(ServerStatisticsManager serverStatisticsManager) {
    super(null, SystemFormType.SVR_STATS_LONG_API);
    this.serverStatisticsManager = serverStatisticsManager;
  }

  @Override
  @EntryApiTransactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
  public void flush(long createMode) throws ARException {
    // Records are created in the set's iteration order, and an empty set creates nothing.
    final SortedSet<ServerStatisticsLongestApi> serverStatisticsLongestApis = serverStatisticsManager.getLongRunningApis();

    for (ServerStatisticsLongestApi serverStatisticsLongestApi : serverStatisticsLongestApis) {
      // createMode is written into the record's status before create, so the status is stored with
      // the entry.
      serverStatisticsLongestApi.setStatus(createMode);

      // An ARException from create propagates out and ends the loop, so later records are not
      // written.
      create(serverStatisticsLongestApi);
    }

  }

  @Override
  @EntryApiTransactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
  public void flushOpen(long createMode) throws ARException {
    // Returns a map of threadIds to Stacks, each containing the ServerStatisticsLongestApis for that thread
    final Map<Long, Stack<ServerStatisticsLongestApi>> serverStatisticsLongestApis = serverStatisticsManager.getOpenApisByThread();
    for (Entry<Long, Stack<ServerStatisticsLongestApi>> serverStatisticsLongestApiByThread : serverStatisticsLongestApis.entrySet()) {
      Stack<ServerStatisticsLongestApi> serverStatisticsLongestApisForThread = serverStatisticsLongestApiByThread.getValue();
      // pop removes each record as it goes, so this loop leaves every thread's stack empty.
      // Records come out in reverse push order, last pushed first.
      while (!serverStatisticsLongestApisForThread.empty()) {
        ServerStatisticsLongestApi serverStatisticsLongestApi = serverStatisticsLongestApisForThread.pop();
        serverStatisticsLongestApi.setStatus(createMode);

        create(serverStatisticsLongestApi);
      }
    }
  }
}
