/*
 * Combines the generic EBOService operations for intent mappings with the Cachable contract, and
 * adds no methods of its own.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive;

import com.zaldetra.arsys.server.cache.Cachable;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

public interface CognitiveDataSetIntentMappingService extends EBOService<CognitiveDataSetIntentMapping>, Cachable
{
}
