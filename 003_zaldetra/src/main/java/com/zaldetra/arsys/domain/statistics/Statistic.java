package com.zaldetra.arsys.domain.statistics;

/**
 * Implemented by ARObjectType, ApplicationStatistic and FormStatistic so they can be handled as
 * one kind.
 */
public interface Statistic
{
    // marker interface
}
