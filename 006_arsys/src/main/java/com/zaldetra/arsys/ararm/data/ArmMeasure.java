/*
 * Base class for ARM measures, holding the transaction definition, application, end time in
 * nanoseconds and a context URI. Subclasses use convertTime to report times in the unit the caller
 * wants.
 */
package com.zaldetra.arsys.ararm.data;

import java.util.concurrent.TimeUnit;

import org.opengroup.arm40.transaction.ArmApplication;
import org.opengroup.arm40.transaction.ArmTransactionDefinition;

public class ArmMeasure {
	private static final long serialVersionUID = 5366085615851038257L;
	/**
	 * Kept in nanoseconds; the getters convert it on demand.
	 */
	protected long endTimeNano;
	protected ArmApplication application;
	protected ArmTransactionDefinition transactionDefinition;
	protected String contextURIValue;

	public ArmMeasure(ArmTransactionDefinition transactionDefinition, ArmApplication application, long endTimeNano,
			String contextURIValue) {
		this.transactionDefinition = transactionDefinition;
		this.application = application;
		this.endTimeNano = endTimeNano;
		this.contextURIValue = contextURIValue;
	}

	public long getEndTimeNano() {
		return endTimeNano;
	}

	public long getEndTime(TimeUnit timeUnit) {
		return convertTime(endTimeNano, timeUnit);
	}

	public String getContextURIValue() {
		return contextURIValue;
	}

	public ArmApplication getApplication() {
		return application;
	}

	public ArmTransactionDefinition getTransactionDefinition() {
		return transactionDefinition;
	}

	public void setTransactionDefinition(ArmTransactionDefinition transactionDefinition) {
		this.transactionDefinition = transactionDefinition;
	}

	/**
	 * Returns the value unchanged for null or NANOSECONDS; other units go through
	 * TimeUnit.convert, which truncates, e.g. 2_500_000 ns to MILLISECONDS gives 2.
	 */
	protected long convertTime(long timeNano, TimeUnit timeUnit) {
		long ret = timeNano;
		if (timeUnit != null && timeUnit != TimeUnit.NANOSECONDS) {
			ret = timeUnit.convert(timeNano, TimeUnit.NANOSECONDS);
		}
		return ret;
	}
}
