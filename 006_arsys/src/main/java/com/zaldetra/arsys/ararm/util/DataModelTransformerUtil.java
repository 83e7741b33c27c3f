/*
 * Converts finished ARM transactions, given either as a transaction report or as the transaction
 * object itself, into RawMeasure records. Both conversions gather metrics only when the object is
 * the metrics-aware subtype with a non-null group and metric array, copy timing, status,
 * correlators and diagnostics, and build a context map from the definition's identity properties
 * plus the transaction's context values.
 */
package com.zaldetra.arsys.ararm.util;

import com.zaldetra.arsys.ararm.data.ETMArmIdentityProperties;
import com.zaldetra.arsys.ararm.data.RawMeasure;
import com.zaldetra.arsys.ararm.metric.ETMArmMetric;
import com.zaldetra.arsys.ararm.metric.ETMArmMetricGroup;
import com.zaldetra.arsys.ararm.metric.ETMArmTranReportWithMetrics;
import com.zaldetra.arsys.ararm.metric.ETMArmTransactionWithMetrics;
import com.zaldetra.arsys.ararm.tranreport.ETMArmTranReport;
import com.zaldetra.arsys.ararm.transaction.ETMArmTransaction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for making conversions between the Arm Data Model and the ET Data Model
 *
 */
public class DataModelTransformerUtil {

	private DataModelTransformerUtil() {
		//not to be instantiated
	}

	/**
	 * extracts the data from the (API specific) transaction report and converts to the RawMeasure
	 * format that's used in the AR Transaction Monitoring system.
	 *
	 * @param report
	 * @return The RawMeasure object for the provided transaction report
	 */
	public static RawMeasure toETMRawMeasure(ETMArmTranReport report) {
		// Stays null, not empty, when the report carries no metrics, so RawMeasure receives null
		// in that case.
		Collection<ETMArmMetric> metrics = null;
		if (report instanceof ETMArmTranReportWithMetrics) {
			ETMArmTranReportWithMetrics tranWithMetrics = (ETMArmTranReportWithMetrics) report;
			ETMArmMetricGroup metricGroup = tranWithMetrics.getMetricGroup();
			if (metricGroup != null) {
				ETMArmMetric[] armMetrics = metricGroup.getMetrics();
				if (armMetrics != null) {
					metrics = new ArrayList<ETMArmMetric>(armMetrics.length);
					for (ETMArmMetric armMetric : armMetrics) {
						metrics.add(armMetric);
					}
				}
			}
		}
		// Uses getStopTime and getBlockTime, where the transaction overload below reads
		// getStopTimeNS and getTotalBlockTime; report.getDefinition() must not be null.
		RawMeasure ret = new RawMeasure(report.getDefinition(),report.getApplication(),
				report.getStopTime(), report.getResponseTime(),report.getCorrelator(), report.getParentCorrelator(),
				report.getBlockTime(), report.getStatus(),report.getDiagnostics(),
				report.getContextURIValue(),generateContextMap(report.getDefinition().getIdentityProperties(), report.getContextValues()),
				metrics);
		return ret;
	}

	/**
	 * Same conversion as above, but read directly from an ETMArmTransaction instead of from its
	 * report.
	 */
	public static RawMeasure toETMRawMeasure(ETMArmTransaction report) {
		Collection<ETMArmMetric> metrics = null;
		if (report instanceof ETMArmTransactionWithMetrics) {
			ETMArmTransactionWithMetrics tranWithMetrics = (ETMArmTransactionWithMetrics) report;
			ETMArmMetricGroup metricGroup = tranWithMetrics.getMetricGroup();
			if (metricGroup != null) {
				ETMArmMetric[] armMetrics = metricGroup.getMetrics();
				if (armMetrics != null) {
					metrics = new ArrayList<ETMArmMetric>(armMetrics.length);
					for (ETMArmMetric armMetric : armMetrics) {
						metrics.add(armMetric);
					}
				}
			}
		}
		RawMeasure ret = new RawMeasure(report.getDefinition(),report.getApplication(),
				report.getStopTimeNS(), report.getResponseTime(),report.getCorrelator(), report.getParentCorrelator(),
				report.getTotalBlockTime(), report.getStatus(),report.getDiagnostics(),
				report.getContextURIValue(),generateContextMap(report.getDefinition().getIdentityProperties(), report.getContextValues()),
				metrics);
		return ret;
	}

	public static Map<String, String> generateContextMap(ETMArmIdentityProperties identityProperties, String[] values) {
		// Returned empty when identityProperties is null, whatever values holds.
		Map<String, String> ret = new HashMap<String, String>();
		if(identityProperties != null) {
			for (int i=0; i<identityProperties.getIdentityPropertiesSize(); i++) {
				ret.put(identityProperties.getIdentityName(i), identityProperties.getIdentityValue(i));
			}
			int contextSize = identityProperties.getContextSize();
			// Context names map to values by position, so values needs at least getContextSize()
			// entries, and a shorter or null array throws. Example: identity type=form and context
			// name formName with values {"myForm"} give {type=form, formName=myForm}. A context
			// name equal to an identity name overwrites that identity value.
			for (int i=0; i<contextSize; i++) {
				ret.put(identityProperties.getContextName(i), values[i]);
			}
		}
		return ret;
	}

}
