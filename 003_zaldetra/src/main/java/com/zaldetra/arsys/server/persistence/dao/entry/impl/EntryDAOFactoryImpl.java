/*
 * Hands out the entry DAO for a form's type, using the four DAOs passed to the constructor, and
 * owns one EBO registry that lives as long as the factory.
 */
package com.zaldetra.arsys.server.persistence.dao.entry.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.server.persistence.dao.entry.EBORegistry;
import com.zaldetra.arsys.server.persistence.dao.entry.EntryDAO;
import com.zaldetra.arsys.server.persistence.dao.entry.EntryDAOFactory;

import java.util.Collection;

public class EntryDAOFactoryImpl implements EntryDAOFactory {

	private EntryDAO vendorDAO;
	private EntryDAO regularDAO;
	private EntryDAO joinDAO;
	private EntryDAO viewDAO;

	/**
	 * Created once per factory, so every caller of getEboRegistry registers into and reads the
	 * same registry.
	 */
	private final EBORegistry eboRegistry = new EBORegistryImpl();

	public EntryDAOFactoryImpl(final EntryDAO vendorDAO, final EntryDAO regularDAO, final EntryDAO joinDAO, final EntryDAO viewDAO) {
		this.vendorDAO = vendorDAO;
		this.regularDAO = regularDAO;
		this.joinDAO = joinDAO;
		this.viewDAO = viewDAO;
	}

	/**
	 * Leaves all four DAOs null, so every DAO getter returns null.
	 */
	public EntryDAOFactoryImpl() {

	}

	@Override
	public EntryDAO getEntryDAO(final Collection<QuerySource> querySources) {
		// The query sources are ignored; the regular DAO is always returned.
		return this.regularDAO;
	}

	@Override
	public EntryDAO getEntryDAO(final Form form) throws ARException {
		return getEntryDAO(form.getFormType());
	}

	@Override
	public EntryDAO getEntryDAO(final Form.FormType formType) throws ARException {
		switch (formType) {

			case REGULAR:
				return this.regularDAO;
			case JOIN:
				return this.joinDAO;
			case VIEW:
				return this.viewDAO;
			case DISPLAY_ONLY:
			// These form types have no DAO, so callers get null and must check for it.
			case PLACEHOLDER:
				return null;
			case VENDOR:
				return this.vendorDAO;
			default:
				// Any form type not handled above ends here.
				throw new ARException(2, 269);
		}
	}

	@Override
	public EBORegistry getEboRegistry() {
		return this.eboRegistry;
	}

	@Override
	public EntryDAO getVendorEntryDAO() {
		return this.vendorDAO;
	}
}
