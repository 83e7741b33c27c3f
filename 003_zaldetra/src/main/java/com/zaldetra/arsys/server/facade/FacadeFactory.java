package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;

/**
 * This is a factory interface for creating beans that bridges communication between the services and their respective
 * business component.
 */
public interface FacadeFactory {

	/**
	 * Create a bean that bridge communication between the form services and the form business component.
	 */
	public abstract FormFacade createFormFacade();

	/**
	 * Create a bean that bridge communication between the container service and the container business component.
	 */
	public abstract ContainerFacade createContainerFacade();

	/**
	 * Each create method returns only the interface type, so callers depend on the facade contract
	 * and not on its implementation.
	 */
	public abstract ExpandMenuFacade createExpandMenuFacade();

	public abstract CurrencyFacade createCurrencyFacade();

	public abstract MenuFacade createMenuFacade();

	public abstract EscalationFacade createEscalationFacade();

	public abstract FilterFacade createFilterFacade();

	public abstract ActiveLinkFacade createActiveLinkFacade();

	public abstract SupportFileFacade createSupportFileFacade();

	public abstract GenericFacade createGenericFacade();

	/**
	 * Returns the EntryFacade used for entry reads, writes, merges and transactional workers.
	 */
	public abstract EntryFacade createEntryFacade();

	public abstract ConfigurationFacade createConfigurationFacade();

	public abstract StatisticsFacade createStatisticsFacade();

	public abstract AccessControlFacade createAccessControlFacade();

	public abstract AlertFacade createAlertFacade();

	public abstract ImportExportFacade createImportExportFacade();

	/**
	 * Create a bean that bridge communication between the XML entry related services and the entry business component.
	 */
	public abstract XmlEntryFacade createXMLEntryFacade();

	public abstract ImageFacade createImageFacade();

	public abstract LicenseFacade createLicenseFacade();

	/**
	 * Returns an ExtensionFactory from another package rather than a facade, unlike every other
	 * method here.
	 */
	public abstract ExtensionFactory createExtensionFactory();

	public abstract OverlayFacade createOverlayFacade();

	/**
	 * Returns the WorkflowDebuggerFacade; like the others, this method takes no arguments.
	 */
	public abstract WorkflowDebuggerFacade createWorkflowDebuggerFacade();

}
