/*
 * Extends the plain transaction report with a metric group, so a report carries both the inherited
 * transaction data and the metrics recorded for it. Both constructors pass the application,
 * definition and error callback to the base report and keep the group reference as given. The
 * longer constructor also records a parent transaction id as the sender.
 */
package com.zaldetra.arsys.ararm.metric;

import com.zaldetra.arsys.ararm.tranreport.ETMArmTranReport;
import com.zaldetra.arsys.ararm.transaction.ETMArmApplication;
import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;

import java.io.Serializable;

import org.opengroup.arm40.metric.ArmTranReportWithMetrics;
import org.opengroup.arm40.metric.ArmTransactionWithMetricsDefinition;
import org.opengroup.arm40.transaction.ArmID;

/**
 * Represents a Transaction report that includes metrics data
 */
public class ETMArmTranReportWithMetrics
		extends ETMArmTranReport
		implements ArmTranReportWithMetrics, Serializable {
	private static final long serialVersionUID = 1104666946773213773L;

	protected ETMArmMetricGroup group;

	public ETMArmTranReportWithMetrics(ETMArmApplication app,
			ETMArmTransactionWithMetricsDefinition txDef,
			ETMArmMetricGroup metricGroup,
			ETMArmErrorCallbackWrapper errCallbackWrapper,
			ArmID parentTransactionID) {
		super(app, txDef, errCallbackWrapper);

		group= metricGroup;
		// senderID is an inherited field; the shorter constructor does not assign it here.
		senderID = parentTransactionID;
	}

	public ETMArmTranReportWithMetrics(ETMArmApplication app,
			ETMArmTransactionWithMetricsDefinition txDef,
			ETMArmMetricGroup metricGroup,
			ETMArmErrorCallbackWrapper errCallbackWrapper) {
		super(app, txDef, errCallbackWrapper);

		group= metricGroup;
	}

	@Override
	public ArmTransactionWithMetricsDefinition getTransactionWithMetricsDefinition() {
		// Casts the inherited definition field. Both constructors take an
		// ETMArmTransactionWithMetricsDefinition, which implements the target interface.
		return (ArmTransactionWithMetricsDefinition)definition;
	}

	@Override
	public ETMArmMetricGroup getMetricGroup(){
		return group;
	}
}
