/*
 * Writes captured SQL statistics records to storage through the inherited create call, for the
 * system form type given to the superclass. flush writes every record in the sorted set that the
 * statistics manager returns, in that set's order. flushOpen walks the manager's per-thread stacks
 * and pops each one until it is empty, so each open record is written once and the stack is left
 * empty. Both methods stamp the caller's createMode on each record before create. Both run in a
 * transaction that joins any existing one and rolls back on ARException.
 */
package com.zaldetra.arsys.server.domain.ebo.serverstatistics.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOService;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.ServerStatisticsLongestSql;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.ServerStatisticsLongestSqlService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.statistics.ServerStatisticsManager;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;

import java.util.Map;
import java.util.SortedSet;
import java.util.Stack;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

public class ServerStatisticsLongestSqlServiceImpl extends EBOServiceImpl<ServerStatisticsLongestSql> implements
        EBOService<ServerStatisticsLongestSql>, ServerStatisticsLongestSqlService {
    private static final Logger LOGGER = PlatformLogFactory.getLogger(ServerStatisticsLongestSqlServiceImpl.class);

    private final ServerStatisticsManager serverStatisticsManager;

    public ServerStatisticsLongestSqlServiceImpl(ServerStatisticsManager serverStatisticsManager) {
        super(null, SystemFormType.SVR_STATS_LONG_SQL);
        this.serverStatisticsManager = serverStatisticsManager;
    }


    @Override
    @EntryApiTransactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void flush(long createMode) throws ARException {
        SortedSet<ServerStatisticsLongestSql> longestSqlsByTime = serverStatisticsManager.getLongRunningSqls();

        // Records are created in the set's own sort order; an empty set writes nothing.
        for (ServerStatisticsLongestSql ebo : longestSqlsByTime) {
            // createMode must be set before create, because create receives the record carrying
            // this value.
            ebo.setCreateMode(createMode);
            create(ebo);
        }
    }

    @Override
    @EntryApiTransactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void flushOpen(long createMode) throws ARException {
        Map<Long, Stack<ServerStatisticsLongestSql>> sqlByThread = serverStatisticsManager.getOpenSqlsByThread();

        for (Map.Entry<Long, Stack<ServerStatisticsLongestSql>> entry : sqlByThread.entrySet()) {
            Stack<ServerStatisticsLongestSql> value = entry.getValue();
            // Popping removes each record from the manager's stack before it is created. If create
            // throws, the popped record is no longer on its stack, and entries still on other
            // stacks stay there.
            while (!value.empty()) {
                ServerStatisticsLongestSql ebo = value.pop();
                ebo.setCreateMode(createMode);
                create(ebo);
            }
        }
    }
}
