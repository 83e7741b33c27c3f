package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;

/**
 * Declares no fields or methods, so every instance behaves identically.
 */
public class ConfigurationRepositoryImpl implements ConfigurationRepository
{
}
