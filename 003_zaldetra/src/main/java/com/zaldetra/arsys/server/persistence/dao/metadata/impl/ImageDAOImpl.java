/*
 * Adapts the shared metadata DAO base to image records. The constructor stores the injected
 * collaborators and makes ImageEntity the managed entity class. The overrides give the base a
 * fixed error code, ids taken from the control DAO, the info entity's simple class name, and
 * ImageLocatorImpl locators.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.ImageLocatorImpl;
import com.zaldetra.arsys.server.persistence.ImageEntity;
import com.zaldetra.arsys.server.persistence.ImageInfoEntity;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.JPAQueryHintProvider;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

public class ImageDAOImpl extends MetadataDAOImpl {

    public ImageDAOImpl(ControlDAO controlDAO, JPAQueryHintProvider hintProvider, SQLHelper sqlHelper) {
        this.controlDAO = controlDAO;
        this.hintProvider = hintProvider;
        clazz = ImageEntity.class;
        this.sqlHelper = sqlHelper;
    }

    @Override
    protected int getObjectNotExistError() {
        return 882;
    }

    @Override
    public int getNewId() {
        return controlDAO.getImageNextID();
    }

    @Override
    protected String getInfoEntityClassName() {
        return ImageInfoEntity.class.getSimpleName();
    }

    @Override
    protected MetadataDefLocator createMetadataDefLocator(int metadataId, String metadataName, int overlayGroup) {
        // The locator takes the name first and the id second, which is the reverse of this
        // method's parameter order.
        return new ImageLocatorImpl(metadataName, metadataId, overlayGroup);
    }
}
