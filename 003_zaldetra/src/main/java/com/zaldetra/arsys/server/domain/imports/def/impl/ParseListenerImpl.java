/*
 * Routes the events of a definition parse to one handler per object kind and exposes what those
 * handlers collected. A STRUCT event that names an object kind makes that kind's handler current,
 * creating the handler on first use. The opening event and every later event go to that handler
 * until an END label forwards to it and clears it. While the application handler is current,
 * struct labels stay with it instead of switching handlers, until it reports the end of the
 * application. Handlers live as long as the listener, so results accumulate across objects.
 * Getters return null for kinds never seen.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPool;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.export.def.MetadataExportType;
import com.zaldetra.arsys.server.domain.imports.def.Application;
import com.zaldetra.arsys.server.domain.imports.def.ErrorHandlerInfo;
import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;
import com.zaldetra.arsys.server.domain.imports.def.ParseEventHandler;
import com.zaldetra.arsys.server.domain.imports.def.ParseListener;
import com.zaldetra.arsys.server.domain.imports.def.ParserContext;

import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;

class ParseListenerImpl implements ParseListener
{
	/**
	 * Passed to the form, filter, active link, escalation, container and application handlers when
	 * each is created; the other handlers do not receive it.
	 */
	private final boolean keepOverlayObjectAsIs;

	private FormParseEventHandler formHandler;
    
    private FilterParseEventHandler filterHandler;
    
    private ActiveLinkParseEventHandler actHandler;
    
    private EscalationParseEventHandler escHandler;
    
    private MenuParseEventHandler menuHandler;
    
    private ContainerParseEventHandler containerHandler;
    
    private DSOPoolParseEventHandler dsoPoolHandler;
    
    private DSOMapParseEventHandler dsoMapHandler;
    
    private ApplicationParseEventHandler appHandler;
    
    private ImageObjectParseEventHandler imageHandler;
    
    private SchemaDataParseEventHandler formDataHandler; 
    
    private AssociationParseEventHandler associationHandler;

	private DefinitionParseEventHandler definitionHandler;
    
   	private LocalizableStringParseEventHandler localizableStringParseEventHandler;    
    
    /**
     * Import format given to the application handler only at the moment that handler is created,
     * so setImportFormat must run before the first APP label to have any effect.
     */
    private MetadataExportType type;
    
    /**
     * Starts as UTF-8 from the constructor. It is pushed to the current handler before each event
     * that handler receives, and it is also captured at creation by the filter, active link and
     * application handlers.
     */
    private Charset charSet;
    
    /**
     * Handler receiving events for the structure being parsed. It is null between structures, and
     * then non-STRUCT events are dropped.
     */
    private ParseEventHandler currentHandler;
    
    ParseListenerImpl(boolean keepOverlayObjectAsIs)
	{
        this.keepOverlayObjectAsIs = keepOverlayObjectAsIs;
        currentHandler = null;
        charSet = ParserContext.getCharsetFromString("UTF-8");
    }

    @Override
	public void setCharset(Charset charSet)
	{
        // A null charset is ignored, so the previous value (UTF-8 by default) stays in force.
        if (charSet != null)
        {
            this.charSet = charSet;
        } 
    }

    @Override
	public Map<String, Association> getAssociations()
	{
        // Each getter delegates to the handler that collects that kind. It returns null, not an
        // empty map, when no structure of that kind has been seen, so callers must check for null.
        if (associationHandler != null)
        {
            return associationHandler.getAssociations();
        }
        return null;
    }

    @Override
	public Map<String, Container> getContainers()
	{
        if (containerHandler != null)
        {
            return containerHandler.getContainers();
        }
        return null;
    }

    @Override
	public Map<String, Escalation> getEscalations()
	{
        if (escHandler != null)
        {
            return escHandler.getEscalations();
        }
        return null;
    }

    @Override
	public Map<String, Filter> getFilters()
	{
        if (filterHandler != null)
        {
            return filterHandler.getFilters();
        }
        return null;
    }

    @Override
	public Map<String, ErrorHandlerInfo> getErrorHandlers()
	{
        // Error handler info is gathered by the filter handler, so it is null unless a FILTER
        // structure was parsed.
        if (filterHandler != null)
        {
            return filterHandler.getErrorHandlers();
        }
        return null;
    }

    @Override
	public Map<String, Application> getApplications()
	{
        if (appHandler != null)
        {
            return appHandler.getApplications();
        }
        return null;
    }

    @Override
	public Map<String, Form> getForms()
	{
        if (formHandler != null)
        {
            return formHandler.getForms();
        }
        return null;
    }

    @Override
	public Collection<ImportItemInfo> getDeferredFields()
	{
        // Deferred fields and VUIs come from the same form handler as forms, which handles both
        // SCHEMA and VUI labels.
        if (formHandler != null)
        {
            return formHandler.getDeferredFields();
        }
        return null;
    }

    @Override
	public Map<String, Form> getFormVuis()
	{
        if (formHandler != null)
        {
            return formHandler.getFormVuis();
        }
        return null;
    }

    @Override
	public Map<String, Menu> getMenus()
	{
        if (menuHandler != null)
        {
            return menuHandler.getMenus();
        }
        return null;
    }

    @Override
	public Map<String, ActiveLink> getActiveLinks()
	{
        if (actHandler != null)
        {
            return actHandler.getActiveLinks();
        }
        return null;
    }

    @Override
	public Map<String, DSOMap> getDSOMaps()
	{
        if (dsoMapHandler != null)
        {
            return dsoMapHandler.getDSOMaps();
        }
        return null;
    }

    @Override
	public Map<String, DSOPool> getDSOPools()
	{
        if (dsoPoolHandler != null)
        {
            return dsoPoolHandler.getDSOPools();
        }
        return null;
    }

    @Override
	public Map<String, ImageObject> getImages()
	{
        if (imageHandler != null)
        {
            return imageHandler.getImages();
        }
        return null;
    }

    @Override
	public Map<String, ApplicationData> getFormData()
	{
        if (formDataHandler != null)
        {
            return formDataHandler.getData();
        }
        return null;
    }

    @Override
	public Map<StructItemInfo.Type, Map<String, Definition>> getDefinitions() 
	{
		if (definitionHandler != null)
        {
            return definitionHandler.getDefinitions();
        }
        return null;
    }

    @Override
	public Map<String, LocalizableString> getLocalizableStrings()
	{
        if (localizableStringParseEventHandler != null)
        {
            return localizableStringParseEventHandler.getLocalizableStrings();
        }
        return null;
    }

    @Override
	public void handleEvent(final ParseEvent event, final Object parsedObject) throws ARException
	{
        // Only STRUCT events can change the current handler; all other events skip straight to the
        // forwarding step below.
        if (event.getTagType() == ParseEvent.DefItemType.STRUCT)
        {
            if (currentHandler instanceof ApplicationParseEventHandler)
            {
                 // Any STRUCT event is expected to be a DefStructLabel; otherwise this cast fails
                 // with ClassCastException.
                 switch ((DefStructLabel) event)
                {
                    case APP:
                        // Nested applications are rejected with error 412 before the event reaches
                        // the handler.
                        throw new ARException(2, 412, "Application within Application");
                        
                    case END:

                        // The application handler decides whether this END closes the application
                        // or only an object inside it. If it closes the application, the END is
                        // forwarded, the handler is released, and the method returns before the
                        // charset step below.
                        if (((ApplicationParseEventHandler) currentHandler).isEndOfApplication())
                        {  
                            if (currentHandler != null) currentHandler.handleEvent(event, parsedObject);
                            
                            currentHandler = null;
                            return;
                        }
                        // An END that does not close the application, and every other label, falls
                        // through and is forwarded to the application handler, which stays
                        // current.
                        break;

                    default:
                        break;
                }
            }
            else
            {
                // Outside an application, a struct label selects the handler. A new label replaces
                // any current handler even if no END came first. The label itself is then
                // forwarded to the chosen handler below, so the handler sees the start of its
                // structure.
                switch ((DefStructLabel) event)
                {
                    case ACTIVE_LINK:
                        currentHandler = getActiveLinkHandler();
                        break;

                    case CHAR_MENU:
                        currentHandler = getMenuHandler();
                        break;

                    case CONTAINER:
                        currentHandler = getContainerHandler();
                        break;

                    case DIST_MAPPING:
                        currentHandler = getDSOMapHandler();
                        break;

                    case FILTER:
                        currentHandler = getFilterHandler();
                        break;

                    case ESCALATION:
                        currentHandler = getEscalationHandler();
                        break;

                    // Forms and their views share one handler, so their results are read through
                    // getForms and getFormVuis on the same object.
                    case SCHEMA:
                    case VUI:
                        currentHandler = getFormHandler();
                        break;

                    case SCHEMA_DATA:
                        currentHandler = getFormDataHandler();
                        break;

                    case DIST_POOL:
                        currentHandler = getDSOPoolHandler();
                        break;

                    case APP:
                        currentHandler = getApplicationHandler();
                        break;

                    case IMAGE_OBJECT:                       
                        currentHandler = getImageHandler();
                        break;
                        
                    case ASSOCIATION:
                        currentHandler = getAssociationHandler();
                        break;

					case LOCALIZABLE_STRING:
						currentHandler = getLocalizableStringHandler();
        				break;
        					
        			// All these definition kinds go to one handler, whose results getDefinitions
        			// returns keyed by StructItemInfo.Type.
        			case PROCESS_DEFINITION: 			
					case RECORD_DEFINITION:		
					case VIEW_DEFINITION: 			
					case ASSOCIATION_DEFINITION:
					case RULE_DEFINITION:
					case WEBAPI_DEFINITION:
					case NAMED_LIST_DEFINITION:
					case DOCUMENT_DEFINITION:	
					case EVENT_DEFINITION:
					case EVENT_STATISTICS_DEFINITION:
						currentHandler = getDefinitionHandler();
						break;

					// An END with no current handler is accepted and ignored. Otherwise the
					// handler sees the END before being released, and the method returns without
					// the forwarding step.
					case END:
                        if (currentHandler != null) currentHandler.handleEvent(event, parsedObject);
                        
                        currentHandler = null;
                        return;
						
					// Any label not listed, including APP-only labels that are accepted inside an
					// application, aborts the parse with error 412 and the label text.
					default:
                        throw new ARException(2, 412, event.toString());
				}
			}    
        }    
        
        if (currentHandler != null)
        {
            // The charset is reapplied on every event, so a setCharset call reaches an existing
            // handler on its next event, as long as that handler extends
            // AbstractParseEventHandler.
            if (currentHandler instanceof AbstractParseEventHandler)
            {
                ((AbstractParseEventHandler)currentHandler).setCharSet(charSet);
            }

            currentHandler.handleEvent(event, parsedObject);
        }
    }  
    
    /**
     * Each handler accessor creates its handler on the first call and returns the same instance
     * afterwards, so objects of one kind from many structures end up in one handler.
     */
    private DefinitionParseEventHandler getDefinitionHandler()
    {
    	if (definitionHandler == null)
        {
    		definitionHandler = new DefinitionParseEventHandler();
        }
        return definitionHandler;
    }
    
    private ParseEventHandler getFormDataHandler()
    {
        if (formDataHandler == null)
        {
            formDataHandler = new SchemaDataParseEventHandler();
        }
        return formDataHandler;
    }

    public ParseEventHandler getAssociationHandler()
    {
        if (associationHandler == null)
        {
            associationHandler = new AssociationParseEventHandler();
        }
        return associationHandler;
    }

    public ParseEventHandler getApplicationHandler()
    {
        if (appHandler == null)
        {
            // The format and charset at this moment are fixed into the application handler; a
            // later setImportFormat call does not reach it.
            appHandler = new ApplicationParseEventHandler(type, charSet, keepOverlayObjectAsIs);
        }
        return appHandler;
    }

    public FormParseEventHandler getFormHandler()
    {
        if (formHandler == null)
        {
            formHandler = new FormParseEventHandler(keepOverlayObjectAsIs);
        }
        return formHandler;
    }

    public FilterParseEventHandler getFilterHandler()
    {
        if (filterHandler == null)
        {
            // The charset is captured here, and for this handler it is also pushed on each event
            // through the abstract base class.
            filterHandler = new FilterParseEventHandler(charSet, keepOverlayObjectAsIs);
        }
        return filterHandler;
    }

    public ActiveLinkParseEventHandler getActiveLinkHandler()
    {
        if (actHandler == null)
        {
            actHandler = new ActiveLinkParseEventHandler(charSet, keepOverlayObjectAsIs);
        }
        return actHandler;
    }

    public EscalationParseEventHandler getEscalationHandler()
    {
        if (escHandler == null)
        {
            escHandler = new EscalationParseEventHandler(keepOverlayObjectAsIs);
        }
        return escHandler;
    }

    public MenuParseEventHandler getMenuHandler()
    {
        if (menuHandler == null)
        {
            menuHandler = new MenuParseEventHandler();
        }
        return menuHandler;
    }

    public ContainerParseEventHandler getContainerHandler()
    {
        if (containerHandler == null)
        {
            containerHandler = new ContainerParseEventHandler(keepOverlayObjectAsIs);
        }
        return containerHandler;
    }

    public DSOPoolParseEventHandler getDSOPoolHandler()
    {
        if (dsoPoolHandler == null)
        {
            dsoPoolHandler = new DSOPoolParseEventHandler();
        }
        return dsoPoolHandler;
    }

    public DSOMapParseEventHandler getDSOMapHandler()
    {
        if (dsoMapHandler == null)
        {
            dsoMapHandler = new DSOMapParseEventHandler();
        }
        return dsoMapHandler;
    }

    public ImageObjectParseEventHandler getImageHandler()
    {
        if (imageHandler == null)
        {
            imageHandler = new ImageObjectParseEventHandler();
        }
        return imageHandler;
    }

	public LocalizableStringParseEventHandler getLocalizableStringHandler()
	{
        if (localizableStringParseEventHandler == null)
        {
            localizableStringParseEventHandler = new LocalizableStringParseEventHandler();
        }
        return localizableStringParseEventHandler;
    }

    @Override
	public MetadataDef getCurrentObject()
	{
        // The object under construction by the current handler, or null between structures.
        if (currentHandler != null)
        {
            return currentHandler.getCurrentObject();
        }
        return null;
    }

    /**
     * Resets every handler created so far but keeps the instances and the current handler
     * reference, so a following parse reuses them.
     */
    @Override
	public void reset()
	{
        if (formHandler != null)
        {
            formHandler.reset();
        }
        
        if (filterHandler != null)
        {
            filterHandler.reset();
        }
        
        if (actHandler != null)
        {
            actHandler.reset();
        }
        
        if (escHandler != null)
        {
            escHandler.reset();
        }
        
        if (menuHandler != null)
        {
            menuHandler.reset();
        }
        
        if (containerHandler != null)
        {
            containerHandler.reset();
        }       

        if (appHandler != null)
        {
            appHandler.reset();
        }
        
        if (imageHandler != null)
        {
            imageHandler.reset();
        }
        
        if (associationHandler != null)
        {
            associationHandler.reset();
        }
        
        if (dsoPoolHandler != null)
        {
            dsoPoolHandler.reset();
        }
        
        if (dsoMapHandler != null)
        {
            dsoMapHandler.reset();
        }
        
        if (formDataHandler != null)
        {
            formDataHandler.reset();
        }
        
        if (definitionHandler != null)
        {
            definitionHandler.reset();
        }
        
        if (localizableStringParseEventHandler != null)
        {
            localizableStringParseEventHandler.reset();
        }
        
        if (currentHandler != null)
        {
            currentHandler.reset();             
        }
    }
    
    @Override
	public boolean isParseValue(ParseEvent event)
	{
        if (currentHandler != null)
        {
            return currentHandler.isParseValue(event);
        }
        // With no structure open, the parser is told to parse values.
        return true;
    }

    @Override
	public void setImportFormat(MetadataExportType type)
	{
        // Stored only; it is read when the application handler is first created.
        this.type = type;
    }
}
