package com.zaldetra.arsys.rx.services.cognitive.domain;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 *  Base class for data source specific to cognitive data sources.
 * 
 *
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "resourceType")
public abstract class CognitiveServiceDataSource {

}
