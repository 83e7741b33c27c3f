/*
 * Resolves each facade by asking ContextFactory.createSpringBean for a bean under a fixed name and
 * casting the result to the facade interface. A single instance is made lazily by instance(), and
 * the constructor is private, so that method is the only way to obtain one. The factory keeps no
 * facade state itself; whether two calls for the same name yield one object or two is decided by
 * ContextFactory and the bean definitions.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;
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
import com.zaldetra.arsys.server.platform.spring.ContextFactory;

/**
 * 
 * Spring implementation of {@link FacadeFactory}.
 * 
 */
public final class FacadeFactorySpringImpl
    implements FacadeFactory {

    /**
     * Starts null and is filled on the first call to instance(); later calls return the same
     * object.
     */
    private static FacadeFactorySpringImpl _instance = null;

    /**
     * Private, so outside code must go through instance().
     */
    private FacadeFactorySpringImpl() {

    }

    public static FacadeFactorySpringImpl instance() {
        if (_instance == null) {
            _instance = new FacadeFactorySpringImpl();
        }
        return _instance;
    }

    public CurrencyFacade createCurrencyFacade() {
        // The bean name string is the only link to the bean definitions; a bean of another type
        // makes the cast throw ClassCastException.
        return (CurrencyFacade) ContextFactory.createSpringBean("currencyFacade");
    }

    public ContainerFacade createContainerFacade() {
        return (ContainerFacade) ContextFactory.createSpringBean("containerFacade");
    }

    public EscalationFacade createEscalationFacade() {
        // Uses the bean name escalationFacade, while FacadeFactoryImpl keeps the same facade in a
        // field called esclFacade.
        return (EscalationFacade) ContextFactory.createSpringBean("escalationFacade");
    }

    public FilterFacade createFilterFacade() {
        return (FilterFacade) ContextFactory.createSpringBean("filterFacade");
    }

    public ActiveLinkFacade createActiveLinkFacade() {
        return (ActiveLinkFacade) ContextFactory.createSpringBean("activeLinkFacade");
    }

    public FormFacade createFormFacade() {
        return (FormFacade) ContextFactory.createSpringBean("formFacade");
    }

    public MenuFacade createMenuFacade() {
        return (MenuFacade) ContextFactory.createSpringBean("menuFacade");
    }

    public ExpandMenuFacade createExpandMenuFacade() {
        return (ExpandMenuFacade) ContextFactory.createSpringBean("expandMenuFacade");
    }

    public SupportFileFacade createSupportFileFacade() {
        return (SupportFileFacade) ContextFactory.createSpringBean("supportFileFacade");
    }

    public GenericFacade createGenericFacade() {
        return (GenericFacade) ContextFactory.createSpringBean("genericFacade");
    }

    public EntryFacade createEntryFacade() {
        return (EntryFacade) ContextFactory.createSpringBean("entryFacade");
    }

    public ConfigurationFacade createConfigurationFacade() {
        return (ConfigurationFacade) ContextFactory.createSpringBean("configurationFacade");
    }

    public StatisticsFacade createStatisticsFacade() {
        return (StatisticsFacade) ContextFactory.createSpringBean("statisticsFacade");
    }

    public AccessControlFacade createAccessControlFacade() {
        return (AccessControlFacade) ContextFactory.createSpringBean("accessControlFacade");
    }

    public AlertFacade createAlertFacade() {
        return (AlertFacade)ContextFactory.createSpringBean("alertFacade");
    }

    public ImportExportFacade createImportExportFacade() {
        return (ImportExportFacade)ContextFactory.createSpringBean("importExportFacade");
    }

    public XmlEntryFacade createXMLEntryFacade() {
        // Uses the bean name xmlEntryFacade, even though the method itself is spelled
        // createXMLEntryFacade.
        return (XmlEntryFacade)ContextFactory.createSpringBean("xmlEntryFacade");
    }

    public ImageFacade createImageFacade() {
        return (ImageFacade)ContextFactory.createSpringBean("imageFacade");
    }

    public LicenseFacade createLicenseFacade() {
        return (LicenseFacade)ContextFactory.createSpringBean("licenseFacade");
    }

	public ExtensionFactory createExtensionFactory() {
		// Returns the extension factory bean rather than a facade; it is the type
		// ExtensionFacadeImpl needs at construction.
		return (ExtensionFactory) ContextFactory.createSpringBean("extensionFactory");
	}
	
	public OverlayFacade createOverlayFacade() {
		return (OverlayFacade) ContextFactory.createSpringBean("overlayFacade");
	}

	public WorkflowDebuggerFacade createWorkflowDebuggerFacade() {
        // Like every method here, it performs a fresh lookup on each call, and nothing is cached
        // in this class.
        return (WorkflowDebuggerFacade)ContextFactory.createSpringBean("workflowDebuggerFacade");
    }
	
}
