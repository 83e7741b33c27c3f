/*
 * Serializable per-tenant summarization settings: an enable flag held as an int and a
 * summarization percentage. A new instance starts with summarization disabled (0) and a percentage
 * of 50, and each setter replaces one value as given.
 */
package com.zaldetra.arsys.server.domain.cognitive;

import java.io.Serializable;

public class SummarizationTenantConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final int DEFAULT_SUMMARIZATION_PERCENTAGE = 50;
    public static final int DEFAULT_ENABLE_SUMMARIZATION = 0;  

    private int enableSummarization;
    private int summarizationPercentage;
    
    /**
     * Starts from the class defaults, so an instance that is never set reports enable 0 and
     * percentage 50.
     */
    public SummarizationTenantConfiguration() {
        enableSummarization = DEFAULT_ENABLE_SUMMARIZATION;
        summarizationPercentage = DEFAULT_SUMMARIZATION_PERCENTAGE;
    }
    
    public int getEnableSummarization() {
        return enableSummarization;
    }
    public void setEnableSummarization(int enableSummarization) {
        this.enableSummarization = enableSummarization;
    }
    public int getSummarizationPercentage() {
        return summarizationPercentage;
    }
    public void setSummarizationPercentage(int summarizationPercentage) {
        this.summarizationPercentage = summarizationPercentage;
    }
    
}
