package com.zaldetra.arsys.rx.processengine.business.query;

import org.activiti.engine.history.HistoricProcessInstanceQuery;

/**
 * Query of historic process instances with the server's own criteria: the context key and the
 * instance id matched with LIKE, and the bundle scope of the process definitions.
 */
public interface ArHistoricProcessInstanceQuery extends HistoricProcessInstanceQuery {

	/**
	 * Only instances whose context key matches the LIKE pattern.
	 */
	ArHistoricProcessInstanceQuery contextKeyLike(String contextKeyLike);

	/**
	 * Only instances whose id matches the LIKE pattern.
	 */
	ArHistoricProcessInstanceQuery processInstanceIdLike(String processInstanceIdLike);

	/**
	 * Only instances of process definitions of the given bundle scope.
	 */
	ArHistoricProcessInstanceQuery defaultBundleScope(String defaultBundleScope);
}
