package com.zaldetra.arsys.server.domain.service;

/**
 * The interface that all service classes shall implement or extend
 *
 */
public interface ARService {

}
