/*
 * Runs two association upgrade steps. updateGuid goes through every association locator for an
 * overlay group and gives a name-based hash as guid to any association whose guid is null or equal
 * to its name. It sets up the thread-local call context for each association and clears it
 * afterwards. deleteDanglingAssociations finds associations whose primary or secondary form is not
 * in arschema and removes them by name inside one ARTransactionalManager transaction, rolling back
 * on any error.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.AssociationDAOManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collection;

import javax.sql.DataSource;

import lombok.SneakyThrows;

import org.slf4j.Logger;

/**
 * Upgrades Guid for all associations.
 */
public class AssociationUpgradeManager {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(AssociationUpgradeManager.class);
    private final AssociationRepository associationRepository;
    private final ARTransactionalManager arTransactionManager;
    private final AssociationDAOManager daoManager;
    /**
     * Static, so it is shared by all instances; it is set only after init returns, so later calls
     * skip init, and a failed init leaves it false for the next call.
     */
    private static  boolean repoInitialized = false;


    public AssociationUpgradeManager(AssociationRepository associationRepository, ARTransactionalManager
            arTransactionManager, AssociationDAOManager daoManager) {
        this.associationRepository = associationRepository;
        this.arTransactionManager = arTransactionManager;
        this.daoManager = daoManager;
    }

    /**
     * Update Guid for all associations.
     */
    public void updateGuid(CallContext callContext, int overlayGroup) throws ARException {
        LOGGER.info("Started updating guid for associations.");
        try {
            //Repository should be initialized before querying.Otherwise query returns empty collection
            if (!repoInitialized) {
               associationRepository.init();
               repoInitialized = true;
            }
            Collection<MetadataDefLocator> associationLocators = associationRepository.getAll(overlayGroup);
            for (MetadataDefLocator associationLocator : associationLocators) {
                // ModifiableCopy returns a copy of entity object present in Cache ONLY. Cache is keyed by overlayGroup.
                //callContext is keyed by overlayGroup. Hence set overlayGroup from associationLocator into callContext and
                //pass callContext down.
                try {
                    // Locator overlay group goes into callContext before
                    // ThreadLocalStorage.initialize, so the modifiable copy comes from the cache
                    // for that group.
                    callContext.setOverlayGroup(associationLocator.getOverlayGroup());
                    ThreadLocalStorage.initialize(callContext);
                    Association association = associationRepository.getModifiableCopy(associationLocator);
                    // Associations that already have a guid different from their name are left
                    // unchanged.
                    if (association.getGuid() == null || association.getGuid().equals(association.getName())) {
                        association.setGuid(generateNameHash(association.getName()));
                        associationRepository.update(association);
                    }
                } finally {
                    ThreadLocalStorage.cleanUp();
                }
            }
            LOGGER.info("Finished updating guid for associations.");
        } catch(ARException e) {
            LOGGER.error("Error in updating guid for associations.",e);
            // Only ARException is logged and rethrown; any other exception propagates without this
            // log line.
            throw e;
        }
    }

    private String generateNameHash(String objectName) {
        return EncodeDecodeUtil.computeHash(objectName);
    }

    //To delete association which has either primary or secondary schema missing.
    @SneakyThrows
    public void deleteDanglingAssociations(DataSource dataSource) {

        // The @SneakyThrows on this method lets checked exceptions thrown outside the inner catch,
        // including from the rollback call, propagate without a throws clause.
        CallContext callContext = new CallContext();
        try {
            ThreadLocalStorage.initialize();
            ThreadLocalStorage.setTenantInContext(callContext);
            String associationSelectQuery = "select name from association_x" + " where primaryform not IN" +
                    " (select schemaId from arschema) OR secondaryform not IN "
                    + "(select schemaId from arschema)";
            LOGGER.info("Starting deleting dangling associations");
            try (Connection connection = dataSource.getConnection()) {
                try (PreparedStatement pstmt = connection.prepareStatement(associationSelectQuery)) {
                    // The transaction starts after the statement is prepared and is committed only
                    // after every selected name has been removed, so a failure on any removal
                    // rolls back all of them.
                    arTransactionManager.startDBTransaction("updateAssociationTable");
                    try (ResultSet resultsSet = pstmt.executeQuery()){
                        while (resultsSet.next()) {
                            String name = resultsSet.getString(1);
                            LOGGER.info("Association to delete {}",name);
                            daoManager.remove(name);
                        }
                    }
                    arTransactionManager.commitDBTransaction();
                }
            } catch (Exception e) {
                // The error is logged at info level and not rethrown, so "Completed deleting
                // dangling associations" is still logged after a rollback.
                LOGGER.info("Error while deleting dangling associations. FAILED:{}", e.getMessage());
                arTransactionManager.rollbackDBTransaction(e);
            }
            LOGGER.info("Completed deleting dangling associations");
        }finally{
            // Runs whether or not deletion succeeded, resetting and clearing the thread-local
            // context set up at the start of the method.
            ThreadLocalStorage.resetCallContext();
            ThreadLocalStorage.cleanUp();
        }
    }
}
