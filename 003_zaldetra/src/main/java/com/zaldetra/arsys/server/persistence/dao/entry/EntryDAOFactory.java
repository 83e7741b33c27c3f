/*
 * Selects an EntryDAO for a collection of query sources, a form or a form type, provides a
 * separate vendor DAO, and exposes an EBORegistry.
 */
package com.zaldetra.arsys.server.persistence.dao.entry;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.query.QuerySource;

import java.util.Collection;

public interface EntryDAOFactory {

    EntryDAO getEntryDAO(Collection<QuerySource> querySources);

    EntryDAO getEntryDAO(Form form) throws ARException;

    EntryDAO getEntryDAO(Form.FormType formType) throws ARException;

    EntryDAO getVendorEntryDAO();

    EBORegistry getEboRegistry();

}
