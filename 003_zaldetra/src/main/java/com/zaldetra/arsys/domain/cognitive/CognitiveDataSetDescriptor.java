/*
 * Read-only view of an entry-backed data-set descriptor. It holds identifiers and names, Integer
 * type and status codes, error text, last submitted and last trained dates, a data source, locale
 * values, references to a service instance, bot and developer, train and test percentages, a
 * classification provider code and a confidence threshold. All getters except useSeedData return
 * object types, so each of those can carry null.
 */
package com.zaldetra.arsys.domain.cognitive;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

public interface CognitiveDataSetDescriptor extends EntryBackedObject {

    public java.lang.String getBundleId();
    public java.lang.String getDataSetDescriptorId();
    public java.lang.String getDataSetDescriptorName();
    public java.lang.Integer getDataSetDescriptorType();
    public java.lang.String getDataSetDescriptorError();
    public java.util.Date getDataSetDescriptorDateLastSubmitted();
    public java.util.Date getDataSetDescriptorDateLastTrained();
    public java.lang.String getDataSetDescriptorDataSource();
    /**
     * This is the only member that returns a primitive and lacks the get prefix, so a JavaBeans
     * property lookup by getter name does not see it.
     */
    public boolean useSeedData();
    public java.lang.String getDataSetDescriptorNewDataSetId();
    public java.lang.Integer getDataSetDescriptorStatus();
    public java.lang.String getDeveloperId();
    public java.lang.String getLocale();
    public java.lang.String getServiceInstanceId();
    public java.lang.String getNewServiceInstanceId();
    public java.lang.Integer getTrainDataPercent();
    public java.lang.Integer getTestDataPercent();
    public java.lang.String getBotId();
    public java.lang.Integer getSearchDataSetType();
    public java.lang.Integer getExternalDataSetSource();
    public java.lang.Integer getClassificationServiceProvider();
    public java.lang.Double getConfidenceScoreThreshold();
    public java.lang.String getDataSetLocale();
}
