/*
 * Runs one batch upgrade per method over the processes through ProcessDao. Each method loads the
 * process list only to log its size, then hands the batch work and the given BatchConfig to the
 * DAO. It returns the DAO's status counts unchanged. The list is loaded again at the start of
 * every call, so each log line reflects the processes present at that moment.
 */
package com.zaldetra.dwpc.processupgrader.process;

import com.zaldetra.dwpc.processupgrader.config.BatchConfig;
import com.zaldetra.dwpc.processupgrader.reporting.OperationStatusCounts;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessService {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(ProcessService.class);
	
	private ProcessDao processDao;

	public ProcessService(ProcessDao processDao) {
		this.processDao = processDao;
	}

	public OperationStatusCounts fixVariableSmObjPropOverlayGroup(BatchConfig batchConfig) {
		List<Process> processes = this.processDao.getProcesses();
		LOGGER.info("about to fix the smobjprop overlay groups of {} processes", processes.size());
		OperationStatusCounts counts = this.processDao.updateProcessVariables(batchConfig);
		LOGGER.info("fixed overlay groups");
		return counts;
	}

	public OperationStatusCounts upgradeExpressions(BatchConfig batchConfig) {
		List<Process> processes = this.processDao.getProcesses();
		LOGGER.info("about to upgrade field expressions of {} processes", processes.size());
		OperationStatusCounts counts = this.processDao.updateExpressionRecords(batchConfig);
		LOGGER.info("fixed field expressions");
		return counts;
	}

	public OperationStatusCounts upgradePermissions(BatchConfig batchConfig) {
		List<Process> processes = this.processDao.getProcesses();
		LOGGER.info("about to upgrade permissions of {} processes", processes.size());
		OperationStatusCounts counts = this.processDao.updatePermissions(batchConfig);
		LOGGER.info("fixed permissions");
		return counts;
	}

}
