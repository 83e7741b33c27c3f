/*
 * Adds a fixed set of EclipseLink settings to each JPA persistence unit whose name begins with the
 * configured prefix, and leaves other units untouched. Spring calls it while building persistence
 * unit info, so the properties are in place before the entity manager factory reads them.
 */
package com.zaldetra.arsys.server.persistence.sql.tenantdatasource.impl;

import org.springframework.orm.jpa.persistenceunit.MutablePersistenceUnitInfo;
import org.springframework.orm.jpa.persistenceunit.PersistenceUnitPostProcessor;

public class ARPersistenceUnitPostProcessor implements PersistenceUnitPostProcessor {

    private final String persistenceUnitPrefix;

    public ARPersistenceUnitPostProcessor(String persistenceUnitPrefix) {
        this.persistenceUnitPrefix = persistenceUnitPrefix;
    }

    @Override
    public void postProcessPersistenceUnitInfo(MutablePersistenceUnitInfo pui) {
        // The prefix match is case-sensitive, and a null prefix makes startsWith throw.
        if (pui.getPersistenceUnitName().startsWith(persistenceUnitPrefix)) {
            pui.addProperty("ddl-generation", "none");
            pui.addProperty("eclipselink.logging.level", "OFF");
            pui.addProperty("eclipselink.logging.logger", "com.zaldetra.arsys.server.logger.JPALogger");
            pui.addProperty("eclipselink.weaving.fetchgroups", "false");
            pui.addProperty("eclipselink.cache.type.default", "Weak");
            pui.addProperty("eclipselink.cache.size.default", "5000");
            // The shared cache is turned off by default and again for ControlEntity by name, so
            // each session keeps its own weak cache of up to 5000 entries.
            pui.addProperty("eclipselink.cache.shared.default", "false");
            pui.addProperty("eclipselink.cache.shared.ControlEntity", "false");

            // customize the eclipselink session
            pui.addProperty("eclipselink.session.customizer",
                    "com.zaldetra.arsys.server.persistence.dao.metadata.impl.EclipseLinkJPASessionCustomizer");
        }
    }
}
