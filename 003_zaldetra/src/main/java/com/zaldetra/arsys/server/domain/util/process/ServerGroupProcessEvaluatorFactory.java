/*
 * Exposes one process evaluator that, when the RankingChange process runs, makes the server group
 * ranking service refresh its ranking. The constructor stores the service, registers the evaluator
 * with the base factory and publishes itself through the static instance field. Because destroy
 * clears that field, getInstance returns null before construction and after destroy.
 */
package com.zaldetra.arsys.server.domain.util.process;

import com.zaldetra.arsys.domain.constants.ProcessCode;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRankingService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import java.util.List;

/**
 * A process evaluator factory class for server group process related processes
 */
public final class ServerGroupProcessEvaluatorFactory extends AbstractProcEvaluatorFactory {

    /**
     * Read by the inner evaluator on each execute call, so the evaluator works only through the
     * factory that created it.
     */
    private final ServerGroupOperationRankingService serverGroupRankingService;
    
    private static ServerGroupProcessEvaluatorFactory instance = null;

    public static ServerGroupProcessEvaluatorFactory getInstance() {
        return instance;
    }

    /**
     * Class Constructor 
     */
    private ServerGroupProcessEvaluatorFactory(ServerGroupOperationRankingService serverGroupService) {
        this.serverGroupRankingService = serverGroupService;
        this.registerEvaluator(
                new RankingChangeUpdateProcessEvaluator());
        // Published only after the service is stored and the evaluator registered.
        instance = this;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.zaldetra.arsys.server.domain.util.process.AbstractProcEvaluatorFactory#destroy
     * ()
     */
    @Override
    public void destroy() {
        super.destroy();
        // Cleared after the base cleanup, so later getInstance calls return null.
        instance = null;
    }

    /**
     * Service class for performing ranking query updates
     */
    private class RankingChangeUpdateProcessEvaluator implements ProcessEvaluator {

        @Override
        public Value execute(final WorkflowExecutorContext context,
                             final List<String> args) throws ARException {
            // The workflow context and arguments are not used; running the process only triggers
            // the refresh.
            serverGroupRankingService.refreshRanking();
            return new ValueImpl();
        }

        @Override
        public ProcessCode getProcessCode() {
            return ProcessCode.RankingChange;
        }
    };
}
