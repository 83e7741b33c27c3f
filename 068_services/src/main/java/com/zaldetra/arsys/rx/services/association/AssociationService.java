/*
 * Declares the operations on association definitions and on the links they allow between record
 * instances. Definitions can be created, imported, updated, renamed, read, deleted singly or by a
 * list of names, and paged through with DataPageQueryParameters. Links between instances are made
 * and removed with overloads of associate and disassociate, or removed all at once for one record.
 * Further methods page through association node trees and instances, and convert between
 * definition names, ids and guids.
 */
package com.zaldetra.arsys.rx.services.association;

import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import java.util.List;

/**
 * The service of association definitions and of the associations between record instances.
 */
public interface AssociationService {

    void createAssociationDefinition(AssociationDefinition associationDefinition);

    /**
     * The two-argument form takes no lock flag, unlike the overload that follows.
     */
    void updateAssociationDefinition(String associationName, AssociationDefinition associationDefinition);

    void updateAssociationDefinition(String associationName, AssociationDefinition associationDefinition, boolean shouldOverrideOptimisticLock);

    void renameAssociationDefinition(String id, String newName);

    AssociationDefinition getAssociationDefinition(String associationName);

    void deleteAssociationDefinition(String associationName);

    void deleteAssociationDefinitions(List<String> associationNames);

    DataPage getAssociationDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters);

    void associate(String associationDefinitionName, String nodeAId, String nodeBId);

    void associate(String associationDefinitionName, String nodeAId, String nodeBId, Boolean useDefualtRoles, String nodeAName, String nodeBName);

    /**
     * Takes the node A ids and node B ids as two separate lists rather than as pairs.
     */
    void associate(String associationDefinitionName, List<String> nodeAIds, List<String> nodeBIds);

    void associate(String associationDefinitionName, List<String> nodeAIds, List<String> nodeBIds, boolean useDefaultRoles, String nodeAName, String nodeBName);

    /**
     * Takes node B as a whole RecordInstance instead of an id, unlike the other associate
     * overloads.
     */
    void associate(String associationDefinitionName, String nodeAId, RecordInstance nodeB, Boolean useDefualtRoles, String nodeAName, String nodeBName);

    void disassociate(String associationDefinitionName, String nodeAId, String nodeBId);

    void disassociate(String associationDefinitionName, List<String> nodeAIds, List<String> nodeBIds);

    /**
     * The side is passed as a String rather than a NodeSide; the constants of NodeSide are named
     * nodeA and nodeB.
     */
    void disassociateAllRecords(String associationDefinitionName, String nodeSide, String recordId);

    void disassociateAllRecords(String associationDefinitionName, String nodeSide, String recordId, String targetNodeName);

    DataPage getAssociationNodeTreeDataPage(DataPageQueryParameters dataPageQueryParameters);

    DataPage getAssociationInstancesByIdDataPage(DataPageQueryParameters dataPageQueryParameters);

    /**
     * Together with getGuidByName, converts between a name and a guid;
     * getAssociationDefinitionGuid and getAssociationDefinitionId convert between an id and a
     * guid.
     */
    String getNameByGuid(String guid);

    String getGuidByName(String name);

    String getAssociationDefinitionGuid(String associationDefinitionId);

    String getAssociationDefinitionId(String guid);

    void importAssociationDefinition(AssociationDefinition associationDefinitionToImport);

    /**
     * Returns nothing, so any outcome other than normal return can only reach the caller as an
     * exception.
     */
    void validateConfidentialDataAccess(DataPageQueryParameters dataPageQueryParameters);
}
