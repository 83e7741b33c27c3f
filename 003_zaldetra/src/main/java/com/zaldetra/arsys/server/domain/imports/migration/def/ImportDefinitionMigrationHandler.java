package com.zaldetra.arsys.server.domain.imports.migration.def;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.common.domain.Definition;

import org.slf4j.Logger;

/**
 * Generic definition migration handler. Parameterized by the type of definition
 * the given definition is adapted to.
 *
 */
public interface ImportDefinitionMigrationHandler<T extends Definition> {
    
    /**
     * Interface fields are implicitly public static final. Every implementation therefore shares
     * this one logger, which is named after the interface rather than the implementing class.
     */
    Logger LOGGER = PlatformLogFactory.getLogger(ImportDefinitionMigrationHandler.class);
       
    /**
     * Method that is used to adapt the given definition.
     * @param definitionToMigrate the {@link Definition} to adapt.
     * @return the adapted definition.
     */    
    public T adapt (Definition definitionToMigrate);
        
}
