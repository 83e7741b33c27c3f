/*
 * Declares the service for CatalogMessage records. On top of the generic EBOService operations it
 * adds one lookup, which takes localization data, a call context, a qualification, a sort order, a
 * boolean flag, a message-number field value and a timestamp, and returns a single message or
 * throws ARException.
 */
package com.zaldetra.arsys.server.domain.ebo.messagecatalog;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.locale.LocalizedRequest;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

import java.util.Date;
import java.util.List;

public interface MessageCatalogService extends EBOService<CatalogMessage> {

	CatalogMessage getMessage(final LocalizationInfo locInfo, final LocalizedRequest localizationInfo, final CallContext context, final Qualification messageQual, final List<SortInfo> sortInfo, final boolean f, final Value msgNumFld, final Date messageTS) throws ARException ;

}
