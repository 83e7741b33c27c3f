/*
 * Picks and builds a table builder that matches a form's type. Each new builder receives the same
 * SQL helper, SQL builder factory and database owner. The form repository comes in through a
 * setter after construction and is handed to each builder as it is made, so it must be set before
 * builders are requested. When the SQL helper is the PostgreSQL one, the chosen builder is wrapped
 * in a proxy together with the transactional manager.
 */
package com.zaldetra.arsys.server.persistence.entry;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.persistence.entry.impl.FormDataTableBuilderImpl;
import com.zaldetra.arsys.server.persistence.entry.impl.JoinFormDataTableBuilderImpl;
import com.zaldetra.arsys.server.persistence.entry.impl.PostgreSQLSQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.ProxiedPostgresFormDataTableBuilder;
import com.zaldetra.arsys.server.persistence.entry.impl.RegularFormDataTableBuilderImpl;
import com.zaldetra.arsys.server.persistence.entry.impl.SharedRegularFormDataTableBuilderImpl;
import com.zaldetra.arsys.server.persistence.entry.impl.VendorFormDataTableBuilderImpl;
import com.zaldetra.arsys.server.persistence.entry.impl.ViewFormDataTableBuilderImpl;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;

public class FormDataTableBuilderFactory
{
  private final SQLHelper sqlHelper;
  private final SqlBuilderFactory sqlBuilderFactory;
  /**
   * Not final and not set by the constructor, so it stays null until setFormRepository is called.
   */
  private FormRepository formRepository;
  private final SystemFormService systemFormService;
  private final ARTransactionalManager transactionalManager;
  private final String dbOwner;

  public FormDataTableBuilderFactory(SQLHelper sqlHelper, SqlBuilderFactory sqlBuilderFactory, SystemFormService systemFormService, String dbOwner, ARTransactionalManager transactionalManager)
    throws ARException
  {
    this.sqlHelper = sqlHelper;
    this.sqlBuilderFactory = sqlBuilderFactory;
    this.systemFormService = systemFormService;
    this.dbOwner = dbOwner;
    this.transactionalManager = transactionalManager;
  }

  public void setFormRepository(FormRepository repository)
  {
    this.formRepository = repository;
  }

  /**
   * A new builder is created on every call; no instance is cached or shared between forms.
   */
  public FormDataTableBuilder getFormDataTypeBuilder(Form form)
    {
      Form.FormType formType = form != null ? form.getFormType() : null;

      FormDataTableBuilderImpl formDataTableBuilder = null;

      switch (formType) {
      case REGULAR:
        // A regular form gets the shared builder if it is marked data-shared or its data form name
        // differs from its own name. For example, form A whose data form is B takes the shared
        // builder, while A whose data form is A takes the plain regular one.
        if ((form != null) && ((form.isDataShared()) || (!form.getDataFormName().equals(form.getName()))))
          formDataTableBuilder = new SharedRegularFormDataTableBuilderImpl(this.sqlHelper, this.sqlBuilderFactory, this.dbOwner);
        else
          formDataTableBuilder = new RegularFormDataTableBuilderImpl(this.sqlHelper, this.sqlBuilderFactory, this.dbOwner);
	break;
      case JOIN:
		formDataTableBuilder = new JoinFormDataTableBuilderImpl(this.sqlHelper, this.sqlBuilderFactory, this.dbOwner);
        break;
      case VIEW:
        // Only the view builder also receives the system form service.
        formDataTableBuilder = new ViewFormDataTableBuilderImpl(this.sqlHelper, this.sqlBuilderFactory, this.dbOwner, this.systemFormService);
        break;
      case VENDOR:
        formDataTableBuilder = new VendorFormDataTableBuilderImpl(this.sqlHelper, this.sqlBuilderFactory, this.dbOwner);
        break;
      // Any other form type falls back to the base builder.
      default:
        formDataTableBuilder = new FormDataTableBuilderImpl(this.sqlHelper, this.sqlBuilderFactory, this.dbOwner);
      }
      // Runs after whichever branch was chosen, so every builder gets the current repository, null
      // included.
      formDataTableBuilder.setFormRepository(this.formRepository);

      // Callers then receive the proxy rather than the inner builder, with the transactional
      // manager passed alongside it.
      if ((this.sqlHelper instanceof PostgreSQLSQLHelper))
      {
        return new ProxiedPostgresFormDataTableBuilder(formDataTableBuilder, this.transactionalManager, this.sqlHelper, this.sqlBuilderFactory, this.dbOwner);
      }

      return formDataTableBuilder;
    }

  public SQLHelper getSqlHelper() {
    return this.sqlHelper;
  }
}
