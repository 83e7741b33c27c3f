/*
 * Hands out facade and service objects that are held in private fields, one field per getter. Each
 * create method returns its field as it is, so nothing is built: every caller gets the same
 * instance, and a getter returns null until its field holds a value.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;
import com.zaldetra.arsys.server.domain.service.PluginService;
import com.zaldetra.arsys.server.facade.AccessControlFacade;
import com.zaldetra.arsys.server.facade.ActiveLinkFacade;
import com.zaldetra.arsys.server.facade.AlertFacade;
import com.zaldetra.arsys.server.facade.ConfigurationFacade;
import com.zaldetra.arsys.server.facade.ContainerFacade;
import com.zaldetra.arsys.server.facade.CurrencyFacade;
import com.zaldetra.arsys.server.facade.EntryFacade;
import com.zaldetra.arsys.server.facade.EscalationFacade;
import com.zaldetra.arsys.server.facade.ExpandMenuFacade;
import com.zaldetra.arsys.server.facade.FacadeFactory;
import com.zaldetra.arsys.server.facade.FilterFacade;
import com.zaldetra.arsys.server.facade.FormFacade;
import com.zaldetra.arsys.server.facade.GenericFacade;
import com.zaldetra.arsys.server.facade.ImageFacade;
import com.zaldetra.arsys.server.facade.ImportExportFacade;
import com.zaldetra.arsys.server.facade.LicenseFacade;
import com.zaldetra.arsys.server.facade.MenuFacade;
import com.zaldetra.arsys.server.facade.OverlayFacade;
import com.zaldetra.arsys.server.facade.StatisticsFacade;
import com.zaldetra.arsys.server.facade.SupportFileFacade;
import com.zaldetra.arsys.server.facade.WorkflowDebuggerFacade;
import com.zaldetra.arsys.server.facade.XmlEntryFacade;

/**
 * FacadeFactory manages the creation of facades.
 * 
 */
public class FacadeFactoryImpl
    implements FacadeFactory {

    /**
     * Despite the create prefix, returns the stored currency facade rather than a new one; the
     * same holds for every method below.
     */
    public CurrencyFacade createCurrencyFacade() {
        return currencyFacade;
    }

    public ContainerFacade createContainerFacade() {
        return containerFacade;
    }

    public EscalationFacade createEscalationFacade() {
        // Backed by the field esclFacade, whose shortened name differs from the method name.
        return esclFacade;
    }

    public FilterFacade createFilterFacade() {
        return filterFacade;
    }

    public ActiveLinkFacade createActiveLinkFacade() {
        return activeLinkFacade;
    }

    public FormFacade createFormFacade() {
        return formFacade;
    }

    public MenuFacade createMenuFacade() {
        return menuFacade;
    }

    public ExpandMenuFacade createExpandMenuFacade() {
        return expandMenuFacade;
    }

    public SupportFileFacade createSupportFileFacade() {
        return supportFileFacade;
    }
    
    /**
     * Returns a PluginService from the domain service package rather than a facade, unlike the
     * other getters.
     */
    public PluginService createPluginService() {
        return pluginService;
    }

    public GenericFacade createGenericFacade() {
        return genericFacade;
    }

    public EntryFacade createEntryFacade() {
        return entryFacade;
    }

    public AccessControlFacade createAccessControlFacade() {
        return accessControlFacade;
    }

    public ConfigurationFacade createConfigurationFacade() {
        return configurationFacade;
    }

    public StatisticsFacade createStatisticsFacade() {
        return statisticsFacade;
    }

	public AlertFacade createAlertFacade() {
		return alertFacade;
	}

	public ImportExportFacade createImportExportFacade() {
        return importExportFacade;
    }

	/**
	 * The method name spells XML in capitals, while the field and the return type use
	 * XmlEntryFacade.
	 */
	public XmlEntryFacade createXMLEntryFacade() {
		return xmlEntryFacade;
	}

	public ImageFacade createImageFacade() {
		return imageFacade;
	}
	
	public LicenseFacade createLicenseFacade() {
		return licenseFacade;
	}
	
	/**
	 * Returns the ExtensionFactory, the type that ExtensionFacadeImpl takes in its constructor to
	 * find extensions.
	 */
	public ExtensionFactory createExtensionFactory() {
		return extensionFactory;
	}

	/**
	 * Returns the overlay facade field unchanged, so it yields null when that field has no value.
	 */
	public OverlayFacade createOverlayFacade() {
        return overlayFacade;
	}

    public WorkflowDebuggerFacade createWorkflowDebuggerFacade() {
        return workflowDebuggerFacade;
    }

	/**
	 * The fields are declared in a different order from the getters, and each one is read by
	 * exactly one create method.
	 */
	private FormFacade formFacade;
	private MenuFacade menuFacade;
	private ExpandMenuFacade expandMenuFacade;
	private ContainerFacade containerFacade;
	private EscalationFacade esclFacade;
	private ActiveLinkFacade activeLinkFacade;
	private SupportFileFacade supportFileFacade;
	private FilterFacade filterFacade;
    private PluginService pluginService;
	private GenericFacade genericFacade;
    private EntryFacade entryFacade;
    private ConfigurationFacade configurationFacade;
	private StatisticsFacade statisticsFacade;
	private AccessControlFacade accessControlFacade;
	private AlertFacade alertFacade;
    private ImportExportFacade importExportFacade;
	private XmlEntryFacade xmlEntryFacade;
	private ImageFacade imageFacade;
	private LicenseFacade licenseFacade;
	private CurrencyFacade currencyFacade;
	private ExtensionFactory extensionFactory;
	private OverlayFacade overlayFacade;
	private WorkflowDebuggerFacade workflowDebuggerFacade;

}
