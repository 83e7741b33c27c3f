/*
 * Routes the parse events of a definition import to per-kind sub-handlers and builds applications
 * from what those sub-handlers collect. Structure events choose the current handler. APP starts a
 * new Application and makes this object current. Any other listed structure label switches to a
 * sub-handler that is created on first use. END either closes the sub-handler's structure and
 * hands control back to the application, or, when the application itself is current, gathers every
 * sub-handler's results, stores the application by name and resets. Item events go to the current
 * handler, and events that arrive while no handler is current are dropped.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.export.def.MetadataExportType;
import com.zaldetra.arsys.server.domain.imports.def.Application;
import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;
import com.zaldetra.arsys.server.domain.imports.def.ParseEventHandler;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * The ApplicationParseEventHandler class delegates the parse event handling to the
 * specific parse event handlers
 */
public class ApplicationParseEventHandler extends AbstractParseEventHandler {

	/** form event handler */
	private FormParseEventHandler formHandler;

	/** filter event handler */
	private FilterParseEventHandler filterHandler;

	/** active link event handler */
	private ActiveLinkParseEventHandler actHandler;

	/** escalation event handler */
	private EscalationParseEventHandler escHandler;

	/** menu event handler */
	private MenuParseEventHandler menuHandler;

	/** container event handler */
	private ContainerParseEventHandler containerHandler;

	/** DSO pool event handler */
	private DSOPoolParseEventHandler dsoPoolHandler;

	/** DSOMapping event handler */
	private DSOMapParseEventHandler dsoMapHandler;

	/** imageobject event handler */
	private ImageObjectParseEventHandler imageObjectHandler;

	/** form data event handler */
	private SchemaDataParseEventHandler dataHandler;
	
	/** association event handler */
	private AssociationParseEventHandler associationHandler;
	
	/** application definition event handler */
	private DefinitionParseEventHandler definitionHandler;

	/** language event handler */
	private LocalizableStringParseEventHandler localizableStringHandler;

	/** current parse event handler */
	private ParseEventHandler currentHandler;

	/** current app */
	private Application currentApp;

	/** application object container */
	private final Map<String, Application> applications;

	/** export type */
	private final MetadataExportType type;

	/**
	 * Constructor.
	 * 
	 * @param type
	 *            export type
	 * @param charSet
	 *            char set
	 * @param keepOverlayObjectAsIs
	 *            if true, treatOverlaysAsGivenInFile
	 */
	public ApplicationParseEventHandler(final MetadataExportType type, final Charset charSet,
			final boolean keepOverlayObjectAsIs) {

		// The overlay flag and the char set must be set here, before any event, because the lazy
		// getters read them when they build sub-handlers.
		this.keepOverlayObjectAsIs = keepOverlayObjectAsIs;
		super.setCharSet(charSet);
		this.type = type;
		this.applications = new HashMap<String, Application>();
	}

	/**
	 * handle the parsed event
	 * 
	 */
	@Override
	public void handleEvent(ParseEvent event, final Object parsedObject) throws ARException {
		// Only structure labels change which handler is current. The cast below relies on every
		// STRUCT event being a DefStructLabel.
		if (event.getTagType() == ParseEvent.DefItemType.STRUCT) {
			final DefStructLabel label = (DefStructLabel) event;
			switch (label) {
			case CONTAINER:
				currentHandler = getContainerHandler();
				break;

			case ESCALATION:
				currentHandler = getEscalationHandler();
				break;

			// Schema and view structures share one form handler, so a view's events reach the same
			// handler that collects the forms.
			case SCHEMA:
			case VUI:
				currentHandler = getFormHandler();
				break;

			case CHAR_MENU:
				currentHandler = getMenuHandler();
				break;

			case FILTER:
				currentHandler = getFilterHandler();
				break;

			case ACTIVE_LINK:
				currentHandler = getActiveLinkHandler();
				break;

			case DIST_POOL:
				currentHandler = getDSOPoolHandler();
				break;

			case DIST_MAPPING:
				currentHandler = getDSOMapHandler();
				break;

			case IMAGE_OBJECT:
				currentHandler = getImageObjectHandler();
				break;

			case LOCALIZABLE_STRING:
				currentHandler = getLocalizableStringHandler();
				break;

			case SCHEMA_DATA:
				currentHandler = getSchemaDataHandler();
				break;

			case ASSOCIATION:
				currentHandler = getAssociationHandler();
				break;

			// All six definition kinds feed one shared handler, whose results end up in a single
			// definitions collection.
			case PROCESS_DEFINITION:
			case RECORD_DEFINITION:
			case VIEW_DEFINITION:
			case ASSOCIATION_DEFINITION:
			case RULE_DEFINITION:
			case NAMED_LIST_DEFINITION:
				currentHandler = getDefinitionHandler();
				break;
			// A new APP replaces any Application that has not yet been finished, and that one is
			// never stored.
			case APP:
				currentHandler = this;
				currentApp = new Application();
				break;

			// END with no current handler is ignored. With a sub-handler current, END closes that
			// structure. With the application current, END finishes the application.
			case END:
				if (currentHandler != null) {
					if (currentHandler == this) {
						// A kind whose handler was never created gets null rather than an empty
						// collection. For example, an application that holds only filters gets
						// null forms, menus and so on.
						currentApp.setForms(formHandler != null ? formHandler.getForms() : null);
						currentApp.setFilters(filterHandler != null ? filterHandler.getFilters() : null);
						// Error handlers come from the filter handler, so they are null whenever
						// no filter structure appeared.
						currentApp.setErrorHandlers(filterHandler != null ? filterHandler.getErrorHandlers() : null);
						currentApp.setActiveLinks(actHandler != null ? actHandler.getActiveLinks() : null);
						currentApp.setEscalations(escHandler != null ? escHandler.getEscalations() : null);
						currentApp.setMenus(menuHandler != null ? menuHandler.getMenus() : null);
						currentApp.setContainers(containerHandler != null ? containerHandler.getContainers() : null);
						currentApp.setData(dataHandler != null ? dataHandler.getData() : null);
						currentApp.setDsoMaps(dsoMapHandler != null ? dsoMapHandler.getDSOMaps() : null);
						currentApp.setDsoPools(dsoPoolHandler != null ? dsoPoolHandler.getDSOPools() : null);
						currentApp.setAssociations(associationHandler != null ? associationHandler.getAssociations() : null);
						currentApp.setImages(imageObjectHandler != null ? imageObjectHandler.getImages() : null);
						currentApp.setDefinitions(definitionHandler != null ? definitionHandler.getDefinitions() : null);

						currentApp.setLocalizableStrings(localizableStringHandler != null ? localizableStringHandler
								.getLocalizableStrings() : null);

						// Applications are keyed by name, so a later application with the same
						// name replaces the earlier one. If no NAME item arrived, the key is null,
						// which HashMap accepts.
						applications.put(currentApp.getName(), currentApp);

						// Reset runs only after every collection has been handed over. It also
						// clears the current handler, so events are ignored until the next APP.
						reset();
					} else {
						// Let the sub-element handle it itself.
						currentHandler.handleEvent(event, parsedObject);
						// Control returns to the application, so items that follow, such as NAME,
						// are set on the Application again.
						currentHandler = this;
					}
				}
				break;

			// Any structure label not listed above aborts the parse with an ARException carrying
			// the event's text.
			default:
				// Unexpected structure label.
				throw new ARException(2, 412, event.toString());
			}

			// Returning here keeps structure events from also being forwarded as items to the
			// handler just chosen.
			return;
		}

		if (currentHandler != null) {
			if (currentHandler == this) {
				// While the application is current, events that are not DefItemLabels are dropped
				// without error.
				if (event instanceof DefItemLabel) {
					DefItemLabel label = (DefItemLabel) event;

					switch (label) {
					case BUNDLE_VERSION:
						// The parsed value is cast to String, so a value of any other type fails
						// with a ClassCastException.
						currentApp.setBundleVersion((String) parsedObject);
						break;

					case NAME:
						currentApp.setName((String) parsedObject);
						break;

					case FILE_COMMENT:
						// Skip the file comment.
						break;

					default:
						// Unexpected item label.
						throw new ARException(2, 412, event.toString());
					}
				}
			} else {
				// Items inside a sub-structure go to the sub-handler chosen by the last structure
				// label.
				currentHandler.handleEvent(event, parsedObject);
			}

		}
	}

	/**
	 * 
	 * @return FormParseEventHandler
	 */
	private FormParseEventHandler getFormHandler() {
		// Each getter creates its handler once and then reuses it for every later structure of
		// that kind. Reset clears these handlers but keeps them, with one exception noted in
		// reset.
		if (formHandler == null) {
			formHandler = new FormParseEventHandler(keepOverlayObjectAsIs);
		}
		return formHandler;
	}

	/**
	 * 
	 * @return FilterParseEventHandler
	 */
	private FilterParseEventHandler getFilterHandler() {
		if (filterHandler == null) {
			// Filter and active-link handlers also get the char set, which must already be set on
			// this object.
			filterHandler = new FilterParseEventHandler(super.getCharSet(), keepOverlayObjectAsIs);
		}
		return filterHandler;
	}

	/**
	 * 
	 * @return ActiveLinkParseEventHandler
	 */
	private ActiveLinkParseEventHandler getActiveLinkHandler() {
		if (actHandler == null) {
			actHandler = new ActiveLinkParseEventHandler(super.getCharSet(), keepOverlayObjectAsIs);
		}
		return actHandler;
	}

	/**
	 * 
	 * @return EscalationParseEventHandler
	 */
	private EscalationParseEventHandler getEscalationHandler() {
		if (escHandler == null) {
			escHandler = new EscalationParseEventHandler(keepOverlayObjectAsIs);
		}
		return escHandler;
	}

	/**
	 * 
	 * @return MenuParseEventHandler
	 */
	private MenuParseEventHandler getMenuHandler() {
		if (menuHandler == null) {
			menuHandler = new MenuParseEventHandler();
		}
		return menuHandler;
	}

	/**
	 * 
	 * @return ContainerParseEventHandler
	 */
	private ContainerParseEventHandler getContainerHandler() {
		if (containerHandler == null) {
			containerHandler = new ContainerParseEventHandler(keepOverlayObjectAsIs);
		}
		return containerHandler;
	}

	/**
	 * 
	 * @return DSOPoolParseEventHandler
	 */
	private DSOPoolParseEventHandler getDSOPoolHandler() {
		if (dsoPoolHandler == null) {
			dsoPoolHandler = new DSOPoolParseEventHandler();
		}
		return dsoPoolHandler;
	}

	/**
	 * 
	 * @return DSOMapParseEventHandler
	 */
	private DSOMapParseEventHandler getDSOMapHandler() {
		if (dsoMapHandler == null) {
			dsoMapHandler = new DSOMapParseEventHandler();
		}
		return dsoMapHandler;
	}

	/**
	 * 
	 * @return ImageObjectParseEventHandler
	 */
	private ImageObjectParseEventHandler getImageObjectHandler() {
		if (imageObjectHandler == null) {
			imageObjectHandler = new ImageObjectParseEventHandler();
		}
		return imageObjectHandler;
	}

	/**
	 * 
	 * @return SchemaDataParseEventHandler
	 */
	private ParseEventHandler getSchemaDataHandler() {
		// The declared return type is only ParseEventHandler, which is all the dispatch switch
		// needs.
		if (dataHandler == null) {
			dataHandler = new SchemaDataParseEventHandler();
		}
		return dataHandler;
	}
	
	/**
	 * 
	 * @return DefinitionParseEventHandler
	 */
	private DefinitionParseEventHandler getDefinitionHandler() {
		if (definitionHandler == null) {
			definitionHandler = new DefinitionParseEventHandler();
		}
		return definitionHandler;
	}
	
	/**
	 * 
	 * @return AssociationParseEventHandler
	 */
	private AssociationParseEventHandler getAssociationHandler() {
		if (associationHandler == null) {
			associationHandler = new AssociationParseEventHandler();
		}
		return associationHandler;
	}

	/**
	 * 
	 * @return LocalizableStringParseEventHandler
	 */
	private LocalizableStringParseEventHandler getLocalizableStringHandler() {
		if (localizableStringHandler == null) {
			localizableStringHandler = new LocalizableStringParseEventHandler();
		}
		return localizableStringHandler;
	}

	/**
	 * Reset all.
	 * 
	 */
	@Override
	public void reset() {
		// Nulling currentApp and currentHandler returns the object to its starting state, so later
		// events are ignored until an APP arrives.
		currentApp = null;
		currentHandler = null;

		if (formHandler != null) {
			formHandler.reset();
		}
		if (filterHandler != null) {
			filterHandler.reset();
		}
		if (actHandler != null) {
			actHandler.reset();
		}
		if (escHandler != null) {
			escHandler.reset();
		}
		if (menuHandler != null) {
			menuHandler.reset();
		}
		if (containerHandler != null) {
			containerHandler.reset();
		}
		if (dsoMapHandler != null) {
			dsoMapHandler.reset();
		}
		if (dsoPoolHandler != null) {
			dsoPoolHandler.reset();
		}
		if (imageObjectHandler != null) {
			imageObjectHandler.reset();
		}
		if (associationHandler != null) {
			associationHandler.reset();
		}
		if (dataHandler != null) {
			dataHandler.reset();
		}
		if (definitionHandler != null) {
			definitionHandler.reset();
		}
		// The string handler's reset keeps the strings it collected, and the last application holds
		// that map, so the next application gets a new handler instead.
		localizableStringHandler = null;
	}

	/**
	 * @return the object being parsed by the current sub-handler, else the current application's
	 */
	@Override
	public MetadataDef getCurrentObject() {
		// While a sub-handler is current, the object it is building is returned. Otherwise the
		// answer comes from the application, and it is null before any APP or after reset.
		if (currentHandler != null && currentHandler != this) {
			return currentHandler.getCurrentObject();
		} else if (currentApp != null) {
			return currentApp.getCurrentObject();
		}

		return null;
	}

	/**
	 * 
	 * @return boolean if true, end of application
	 */
	public boolean isEndOfApplication() {
		// True whenever the application itself is current. That holds right after APP and after
		// any sub-structure's END, not only at the application's last END, because reset then
		// makes this false.
		if (currentHandler == this) {
			return true;
		}

		return false;
	}

	/**
	 * 
	 * @return the parsed applications by name
	 */
	public Map<String, Application> getApplications() {
		// The returned map is the live field. It grows across every application parsed by this
		// instance, and reset does not clear it.
		return applications;
	}
}
