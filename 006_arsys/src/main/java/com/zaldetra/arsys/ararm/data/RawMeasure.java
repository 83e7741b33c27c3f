/*
 * Holds one completed transaction measurement. The transaction definition, application, end time
 * and context URI go to ArmMeasure. This class keeps the response and blocked times in
 * nanoseconds, its own and parent correlators, the completion status, diagnostics, a context map
 * and a metric collection. Getters return these values as stored, or derive converted times, net
 * times and parent IDs from them. toString shows the times in milliseconds.
 */
package com.zaldetra.arsys.ararm.data;

import com.zaldetra.arsys.ararm.metric.ETMArmMetric;

import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.opengroup.arm40.transaction.ArmApplication;
import org.opengroup.arm40.transaction.ArmID;
import org.opengroup.arm40.transaction.ArmTransactionDefinition;
import org.opengroup.arm40.transaction.CompletionStatus;

public class RawMeasure extends ArmMeasure {
	protected ETMArmCorrelator correlator;
	protected ETMArmCorrelator parentCorrelator;
	protected long responseTimeNano;
	protected long blockTimeNano;
	protected String diagnosticDetails;
	protected CompletionStatus status;
	protected Map<String, String> contexts;

	protected Collection<ETMArmMetric> metricGroup;

	/**
	 * The map and collection are stored as the references passed in, so later changes made by the
	 * caller show up through getContexts and getMetricGroup.
	 */
	public RawMeasure(ArmTransactionDefinition transactionDefinition, ArmApplication application, long endTimeNano, long responseTimeNano, ETMArmCorrelator correlator,
        ETMArmCorrelator parentCorrelator, long blockTimeNano, CompletionStatus status, String diagnosticDetails, String contextURIValue, Map<String, String> contexts, Collection<ETMArmMetric> metricGroup) {
		super(transactionDefinition, application, endTimeNano, contextURIValue);
		this.blockTimeNano = blockTimeNano;
		this.correlator = correlator;
		this.parentCorrelator = parentCorrelator;
		this.responseTimeNano = responseTimeNano;
		this.diagnosticDetails = diagnosticDetails;
		this.status = status;
		this.contexts = contexts;
		this.metricGroup = metricGroup;
	}

	public long getResponseTimeNano(){
	  return responseTimeNano;
	}

	/**
	 * A null unit or NANOSECONDS returns the raw value. Other units go through TimeUnit.convert,
	 * which truncates, so 1,999,999 ns in MILLISECONDS gives 1.
	 */
	public long getResponseTime(TimeUnit timeUnit){
		long ret = responseTimeNano;
		if (timeUnit != null && timeUnit != TimeUnit.NANOSECONDS){
			ret = timeUnit.convert(responseTimeNano, TimeUnit.NANOSECONDS);
		}
		return ret;
	}

	public ETMArmCorrelator getCorrelator() {
		return correlator;
	}

	public ETMArmCorrelator getParentCorrelator() {
		return parentCorrelator;
	}

	public String getDiagnosticDetails() {
		return diagnosticDetails;
	}

	public Collection<ETMArmMetric> getMetricGroup() {
		return metricGroup;
	}

	public long getBlockTime(TimeUnit timeUnit) {
		return convertTime(blockTimeNano, timeUnit);
	}

  public long getBlockTimeNano() {
    return blockTimeNano;
  }

	/**
	 * Block time is subtracted in nanoseconds before conversion, so a 5,000,000 ns response with
	 * 2,000,000 ns blocked passes 3,000,000 ns to convertTime.
	 */
	public long getNetResponseTime(TimeUnit timeUnit) {
		return convertTime(responseTimeNano-blockTimeNano, timeUnit);
	}

	/**
	 * This getter and getParentApplicationID return null when no parent correlator was recorded.
	 */
	public ArmID getParentComponentID() {
		ArmID ret = null;
		if (parentCorrelator != null){
			ret = parentCorrelator.getComponentID();
		}
		return ret;
	}

	public ArmID getParentApplicationID() {
		ArmID ret = null;
		if (parentCorrelator != null){
			ret = parentCorrelator.getApplicationID();
		}
		return ret;
	}

	public CompletionStatus getStatus() {
		return status;
	}

	public Map<String, String> getContexts() {
		return contexts;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RawMeasure [blockTimeMS=");
		builder.append(getBlockTime(TimeUnit.MILLISECONDS));
		builder.append(", responseTimeMS=");
		builder.append(getResponseTime(TimeUnit.MILLISECONDS));
		builder.append(", endTime=");
		// The end time is fetched in milliseconds because java.util.Date takes milliseconds since
		// the epoch.
		builder.append(new Date(getEndTime(TimeUnit.MILLISECONDS)));
		builder.append(", status=");
		builder.append(status);
		builder.append(", correlator=");
		builder.append(correlator);
		builder.append(", parentCorrelator=");
		builder.append(parentCorrelator);
		builder.append(", diagnosticDetails=");
		builder.append(diagnosticDetails);
		builder.append(", metricGroup=");
		builder.append(metricGroup);
		builder.append(", application=");
		builder.append(application);
		builder.append(", transactionDefinition=");
		builder.append(transactionDefinition);
		builder.append(", contextURIValue=");
		builder.append(contextURIValue);
		builder.append(", contexts=");
		builder.append(contexts);
		builder.append("]");
		return builder.toString();
	}
}
