/*
 * Delegates each repository call to a GenericDAOImpl, passing the call context and arguments
 * through unchanged and returning the DAO's list or its ARException as is.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.server.domain.repository.GenericRepository;
import com.zaldetra.arsys.server.persistence.dao.impl.GenericDAOImpl;

import java.util.List;

public class GenericRepositoryImpl implements GenericRepository {

    private GenericDAOImpl genericDAO;

    /**
     * The DAO is stored as given; a null here only fails on the first delegated call.
     */
    public GenericRepositoryImpl(GenericDAOImpl genericDAO) {
        this.genericDAO = genericDAO;
    }

    @Override
    public List<ViewForm> getListViewFormCandidates(CallContext context) throws ARException {
        return genericDAO.getListViewFormCandidates(context);
    }

    @Override
    public List<Field> getListViewFieldCandidates(CallContext context, String tableName, String keyField) throws ARException {
        // Both tableName and keyField go to the DAO unchecked, so any validation of them happens
        // there.
        return genericDAO.getListViewFieldCandidates(context, tableName, keyField);
    }

}
