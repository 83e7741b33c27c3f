package com.zaldetra.arsys.server.domain.ebo.flashboard;

import com.zaldetra.arsys.server.domain.ebo.dvd.DataVisualizationDefinition;

/**
 * <p>Encodes the physical layout of flashboard visualization data.</p>
 *
 */
public interface Flashboard extends DataVisualizationDefinition {

}
