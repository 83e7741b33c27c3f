/*
 * Represents a transaction that also carries a metric group alongside what the base transaction
 * holds. The constructors are package-private, so only code in this package can create instances,
 * and the parent-id variant passes that id on to the base transaction. The group is stored by
 * reference and returned unchanged by getMetricGroup.
 */
package com.zaldetra.arsys.ararm.metric;

import com.zaldetra.arsys.ararm.transaction.ETMArmApplication;
import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;
import com.zaldetra.arsys.ararm.transaction.ETMArmTransaction;

import java.io.Serializable;

import org.opengroup.arm40.metric.ArmTransactionWithMetrics;
import org.opengroup.arm40.metric.ArmTransactionWithMetricsDefinition;
import org.opengroup.arm40.transaction.ArmID;

/**
 * ARM transaction with metrics data
 */
public class ETMArmTransactionWithMetrics extends ETMArmTransaction
		implements ArmTransactionWithMetrics, Serializable {
	private static final long serialVersionUID = -1866714965706819163L;

	/**
	 * This field is package-private and not final, so code in the same package can replace the
	 * group after construction.
	 */
	ETMArmMetricGroup group;

	ETMArmTransactionWithMetrics(ETMArmApplication app,
			ETMArmTransactionWithMetricsDefinition txDef,
			ETMArmMetricGroup metricGroup, ETMArmErrorCallbackWrapper errCallbackWrapper,
			ArmID parentTxID) {
		super(app, txDef, errCallbackWrapper, parentTxID);
		group= metricGroup;
	}

	ETMArmTransactionWithMetrics(ETMArmApplication app, ETMArmTransactionWithMetricsDefinition txDef,
			ETMArmMetricGroup metricGroup, ETMArmErrorCallbackWrapper errCallbackWrapper) {
		super(app, txDef, errCallbackWrapper);
		group= metricGroup;
	}

	@Override
	public ArmTransactionWithMetricsDefinition getTransactionWithMetricsDefinition() {
		// The cast relies on definition holding the ETMArmTransactionWithMetricsDefinition that
		// was given to a constructor.
		return (ArmTransactionWithMetricsDefinition) definition;
	}

	@Override
	public ETMArmMetricGroup getMetricGroup(){
		return group;
	}

}
