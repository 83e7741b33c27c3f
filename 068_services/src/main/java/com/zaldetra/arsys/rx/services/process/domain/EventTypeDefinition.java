/*
 * Marker interface for typed events. Jackson writes the implementing class into resourceType so
 * the concrete type can be rebuilt on read.
 */
package com.zaldetra.arsys.rx.services.process.domain;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "resourceType")
public interface EventTypeDefinition
{

}
