package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.server.facade.AccessControlFacade;
import com.zaldetra.arsys.server.facade.ActiveLinkFacade;
import com.zaldetra.arsys.server.facade.AlertFacade;
import com.zaldetra.arsys.server.facade.AssociationFacade;
import com.zaldetra.arsys.server.facade.ChunkCacheFacade;
import com.zaldetra.arsys.server.facade.ClientManagementTransactionFacade;
import com.zaldetra.arsys.server.facade.ConfigurationFacade;
import com.zaldetra.arsys.server.facade.ContainerFacade;
import com.zaldetra.arsys.server.facade.CurrencyFacade;
import com.zaldetra.arsys.server.facade.DocumentFacade;
import com.zaldetra.arsys.server.facade.EntryFacade;
import com.zaldetra.arsys.server.facade.EscalationFacade;
import com.zaldetra.arsys.server.facade.EventStatisticsFacade;
import com.zaldetra.arsys.server.facade.ExpandMenuFacade;
import com.zaldetra.arsys.server.facade.ExtensionFacade;
import com.zaldetra.arsys.server.facade.FilterFacade;
import com.zaldetra.arsys.server.facade.FormFacade;
import com.zaldetra.arsys.server.facade.GenericFacade;
import com.zaldetra.arsys.server.facade.ImageFacade;
import com.zaldetra.arsys.server.facade.ImportExportFacade;
import com.zaldetra.arsys.server.facade.LicenseFacade;
import com.zaldetra.arsys.server.facade.LocalizableStringFacade;
import com.zaldetra.arsys.server.facade.MenuFacade;
import com.zaldetra.arsys.server.facade.OverlayFacade;
import com.zaldetra.arsys.server.facade.ProcessFacade;
import com.zaldetra.arsys.server.facade.RelatedEntryFacade;
import com.zaldetra.arsys.server.facade.StatisticsFacade;
import com.zaldetra.arsys.server.facade.SupportFileFacade;
import com.zaldetra.arsys.server.facade.ViewFacade;
import com.zaldetra.arsys.server.facade.WorkflowDebuggerFacade;
import com.zaldetra.arsys.server.facade.WorkflowFacade;
import com.zaldetra.arsys.server.facade.XmlEntryFacade;
import com.zaldetra.arsys.services.v1.platform.ApiBase;

/**
 * Holds one reference per server facade. No field is assigned here, so each stays null until a
 * subclass or code in this package sets it, and a call through an unset field throws
 * NullPointerException.
 */
public class ApiBaseImpl implements ApiBase {

	/**
	 * The fields are protected and not final, so subclasses and classes in the same package can
	 * read them and replace any of them after construction. Adding a facade here only declares it;
	 * whatever sets the existing fields has to set the new one too.
	 */
	protected ActiveLinkFacade activeLinkFacade;

	protected LicenseFacade licenseFacade;

	protected FormFacade formFacade;

	protected XmlEntryFacade xmlEntryFacade;

	protected ExpandMenuFacade expandMenuFacade;

	protected ChunkCacheFacade chunkCacheFacade;

	protected ClientManagementTransactionFacade clientManagementTransactionFacade;

	protected EventStatisticsFacade eventStatisticsFacade;

	protected WorkflowDebuggerFacade workflowDebuggerFacade;

	protected AccessControlFacade accessControlFacade;

	protected LocalizableStringFacade localizableStringFacade;

	protected WorkflowFacade workflowFacade;

	protected MenuFacade menuFacade;

	protected CurrencyFacade currencyFacade;

	protected ImportExportFacade importExportFacade;

	protected StatisticsFacade statisticsFacade;

	protected ProcessFacade processFacade;

	protected EntryFacade entryFacade;

	protected ExtensionFacade extensionFacade;

	protected AlertFacade alertFacade;

	protected RelatedEntryFacade relatedEntryFacade;

	protected SupportFileFacade supportFileFacade;

	protected DocumentFacade documentFacade;

	protected ViewFacade viewFacade;

	protected ImageFacade imageFacade;

	protected GenericFacade genericFacade;

	protected AssociationFacade associationFacade;

	protected ContainerFacade containerFacade;

	protected FilterFacade filterFacade;

	protected ConfigurationFacade configurationFacade;

	protected OverlayFacade overlayFacade;

	protected EscalationFacade escalationFacade;
}
