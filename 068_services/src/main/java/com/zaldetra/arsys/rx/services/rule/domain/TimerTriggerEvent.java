/*
 * Trigger event holding a time criteria and a pool number, built empty for the setters or with
 * both values at once.
 */
package com.zaldetra.arsys.rx.services.rule.domain;

public class TimerTriggerEvent extends TriggerEvent {

	private TimeCriteria timeCriteria;
	/**
	 * Boxed, so it stays null when no pool number is given.
	 */
	private Integer poolNumber;


    public TimerTriggerEvent() {
    	super();
    }

	public TimerTriggerEvent(TimeCriteria timeCriteria, Integer poolNumber) {
		super();
		this.timeCriteria = timeCriteria;
		this.poolNumber = poolNumber;
	}


	public TimeCriteria getTimeCriteria() {
		return timeCriteria;
	}

	public void setTimeCriteria(TimeCriteria timeCriteria) {
		this.timeCriteria = timeCriteria;
	}

	public Integer getPoolNumber() {
		return poolNumber;
	}

	public void setPoolNumber(Integer poolNumber) {
		this.poolNumber = poolNumber;
	}

}
