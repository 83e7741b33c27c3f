/*
 * Routes validation requests for server metadata objects (escalations, active links, filters,
 * menus, images, forms with their fields and VUIs, containers, associations, processes, views,
 * localizable strings, web APIs, documents, events and event statistics) to one validator per
 * object kind. The constructor builds every validator from the repositories and services passed
 * in, wires the association validator back into the association repository and gives the form
 * validator the expand-menu service; the validator fields never change after that. Nearly all
 * public methods hand their arguments to the matching validator and let any ARException propagate,
 * so a normal return means the validator raised no error. validateModifiedDate is the one check
 * done here: it rejects an update whose timestamp, compared to the whole second, is older than the
 * stored definition's. init is a separate step that the constructor does not call.
 */
package com.zaldetra.arsys.server.domain.validation.handler;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationGetCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentGetCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentSetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationGetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.criteria.EventGetCriteria;
import com.zaldetra.arsys.domain.criteria.EventSetCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsSetCriteria;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterGetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.ImageGetCriteria;
import com.zaldetra.arsys.domain.criteria.ImageGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ImageSetCriteria;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;
import com.zaldetra.arsys.domain.criteria.LocalizableStringSetCriteria;
import com.zaldetra.arsys.domain.criteria.MenuGetCriteria;
import com.zaldetra.arsys.domain.criteria.MenuGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessGetCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessSetCriteria;
import com.zaldetra.arsys.domain.criteria.ViewGetCriteria;
import com.zaldetra.arsys.domain.criteria.ViewGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ViewSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.criteria.WebApiGetCriteria;
import com.zaldetra.arsys.domain.criteria.WebApiSetCriteria;
import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.event.Event;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.locators.AssociationLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.PropertyMap;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.domain.webapi.WebApi;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMapService;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.DocumentRepository;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.repository.EventRepository;
import com.zaldetra.arsys.server.domain.repository.EventStatisticsRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.ImageRepository;
import com.zaldetra.arsys.server.domain.repository.LocalizableStringRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.repository.ProcessRepository;
import com.zaldetra.arsys.server.domain.repository.ViewRepository;
import com.zaldetra.arsys.server.domain.repository.WebApiRepository;
import com.zaldetra.arsys.server.domain.service.ExpandMenuService;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.SystemEventService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.domain.validation.AssociationValidator;
import com.zaldetra.arsys.server.domain.validation.AssociationValidatorImpl;
import com.zaldetra.arsys.server.domain.validation.ContainerValidator;
import com.zaldetra.arsys.server.domain.validation.ContainerValidatorImpl;
import com.zaldetra.arsys.server.domain.validation.DocumentValidator;
import com.zaldetra.arsys.server.domain.validation.DocumentValidatorImpl;
import com.zaldetra.arsys.server.domain.validation.EventStatisticsValidator;
import com.zaldetra.arsys.server.domain.validation.EventStatisticsValidatorImpl;
import com.zaldetra.arsys.server.domain.validation.EventValidator;
import com.zaldetra.arsys.server.domain.validation.EventValidatorImpl;
import com.zaldetra.arsys.server.domain.validation.FormValidator;
import com.zaldetra.arsys.server.domain.validation.FormValidatorImpl;
import com.zaldetra.arsys.server.domain.validation.ImageValidator;
import com.zaldetra.arsys.server.domain.validation.ImageValidatorImpl;
import com.zaldetra.arsys.server.domain.validation.LocalizableStringValidator;
import com.zaldetra.arsys.server.domain.validation.LocalizableStringValidatorImpl;
import com.zaldetra.arsys.server.domain.validation.MenuValidator;
import com.zaldetra.arsys.server.domain.validation.MenuValidatorImpl;
import com.zaldetra.arsys.server.domain.validation.ProcessValidator;
import com.zaldetra.arsys.server.domain.validation.ProcessValidatorImpl;
import com.zaldetra.arsys.server.domain.validation.ViewValidator;
import com.zaldetra.arsys.server.domain.validation.ViewValidatorImpl;
import com.zaldetra.arsys.server.domain.validation.WebApiValidator;
import com.zaldetra.arsys.server.domain.validation.WebApiValidatorImpl;
import com.zaldetra.arsys.server.domain.validation.workflow.ActiveLinkValidator;
import com.zaldetra.arsys.server.domain.validation.workflow.ActiveLinkValidatorImpl;
import com.zaldetra.arsys.server.domain.validation.workflow.EscalationValidator;
import com.zaldetra.arsys.server.domain.validation.workflow.EscalationValidatorImpl;
import com.zaldetra.arsys.server.domain.validation.workflow.FilterValidator;
import com.zaldetra.arsys.server.domain.validation.workflow.FilterValidatorImpl;
import com.zaldetra.arsys.server.domain.validation.workflow.actions.assignments.AssignmentValidatorFactory;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Metadata object validation handler. This class handles all the communication between Metadata validators and its consumer. 
 */
public class MetadataValidationHandler {

    /**
     * Each validator field is final and assigned once in the constructor to a newly built
     * implementation, so a handler never swaps validators at run time and two handlers never share
     * a validator instance.
     */
    private final EscalationValidator escalationValidator;
    private final ActiveLinkValidator activeLinkValidator;
    private final FilterValidator filterValidator;
    private final MenuValidator menuValidator;
    private final FormValidator formValidator;
    private final ContainerValidator containerValidator;
    private final ImageValidator imageValidator;
    private final AssociationValidator associationValidator;
    private final ProcessValidator processValidator;
    private final ViewValidator viewValidator;
    private final LocalizableStringValidator localizableStringValidator;
    private final WebApiValidator webApiValidator;
    private final DocumentValidator documentValidator;
    private final EventValidator eventValidator;
    private final EventStatisticsValidator eventStatisticsValidator;

    /**
     * Every validator built below gets formRepository, containerRepository, keywordEvaluator,
     * sqlHelper and configurator; the other arguments each go only to the one or few validators
     * that take them. No argument is checked for null here, so a null is passed on to whichever
     * validators receive it. Argument order differs between the implementation constructors, so
     * check each constructor's parameter list before adding or moving an argument.
     */
    public MetadataValidationHandler(FormRepository formRepository, ContainerRepository containerRepository,
                                     ActiveLinkRepository activeLinkRepository, EscalationRepository escalationRepository,
                                     FilterRepository filterRepository, MenuRepository menuRepository,
                                     ImageRepository imageRepository, AssociationRepository associationRepository,
                                     DSOMapService dsoMapService, ProcessRepository processRepository,
                                     ViewRepository viewRepository,LocalizableStringRepository localizableStringRepository,
                                     KeywordEvaluator keywordEvaluator, OverlayGroupService overlayGroupService,
                                     SystemFormService systemFormService, FTSService ftsService,
                                     AccessControlUtil accessControlUtil,ExpandMenuService expandMenuService,SQLHelper sqlHelper,
                                     Configurator configurator, SystemEventService systemEventService,DocumentRepository documentRepository,
                                     WebApiRepository webApiRepository,EventRepository eventRepository,EventStatisticsRepository eventStatisticsRepository){

        // The container validator takes more repositories than any other: forms, containers,
        // active links, escalations, filters, menus, images, associations and processes.
        containerValidator = new ContainerValidatorImpl(formRepository, containerRepository, activeLinkRepository,escalationRepository,filterRepository,
                menuRepository,imageRepository ,associationRepository,keywordEvaluator, sqlHelper, configurator, processRepository);
        // The escalation validator and the form validator are the two that receive
        // overlayGroupService.
        escalationValidator = new EscalationValidatorImpl(formRepository,containerRepository,escalationRepository,keywordEvaluator, overlayGroupService, sqlHelper, configurator);
        activeLinkValidator = new ActiveLinkValidatorImpl(formRepository, containerRepository, activeLinkRepository, keywordEvaluator, sqlHelper, configurator);
        // Only the filter validator receives systemEventService.
        filterValidator = new FilterValidatorImpl(formRepository, containerRepository, filterRepository, keywordEvaluator, sqlHelper, configurator, systemEventService);
        menuValidator = new MenuValidatorImpl(formRepository, containerRepository, menuRepository,keywordEvaluator, sqlHelper, configurator);
        // The form validator alone gets systemFormService, ftsService and accessControlUtil. The
        // expand-menu service is not one of its constructor arguments, so the next statement sets
        // it by casting the field back to FormValidatorImpl; that cast holds because the field was
        // just assigned that type, and would fail if the implementation were changed without also
        // changing that setter call.
        formValidator = new FormValidatorImpl(formRepository, containerRepository, associationRepository,keywordEvaluator, overlayGroupService, systemFormService, ftsService, accessControlUtil, sqlHelper, configurator);
        ((FormValidatorImpl) formValidator).setExpandMenuService(expandMenuService);
        imageValidator = new ImageValidatorImpl(formRepository, containerRepository, imageRepository, keywordEvaluator, sqlHelper, configurator);
        // Only the association validator receives dsoMapService.
        associationValidator = new AssociationValidatorImpl(formRepository, containerRepository, associationRepository,dsoMapService, keywordEvaluator, sqlHelper, configurator);
        // Gives the association repository a reference to the validator that was itself built with
        // that repository, so the two point at each other. This changes the repository object the
        // caller passed in, and it has to come after the validator is constructed so that a built
        // validator, not an unassigned field, is handed over.
        associationRepository.setAssociationValidator(associationValidator);
        processValidator = new ProcessValidatorImpl(formRepository, containerRepository, keywordEvaluator,processRepository, sqlHelper, configurator);
        // The view validator also takes associationRepository, the same instance shared with the
        // form and association validators; note keywordEvaluator comes before viewRepository in
        // this argument list.
        viewValidator = new ViewValidatorImpl(formRepository, containerRepository, keywordEvaluator,viewRepository,sqlHelper, configurator, associationRepository);
        localizableStringValidator = new LocalizableStringValidatorImpl(formRepository, containerRepository, keywordEvaluator,localizableStringRepository, sqlHelper, configurator);
        // The web API validator receives documentRepository as well, the same instance the
        // document validator below gets.
        webApiValidator = new WebApiValidatorImpl(formRepository,containerRepository,keywordEvaluator,sqlHelper,configurator,webApiRepository,documentRepository);
        documentValidator = new DocumentValidatorImpl(formRepository, containerRepository, keywordEvaluator,documentRepository, sqlHelper, configurator);
        // Unlike the document and statistics validators, the event validator takes its repository
        // as the last argument.
        eventValidator =new EventValidatorImpl(formRepository, containerRepository, keywordEvaluator, sqlHelper, configurator,eventRepository);
        eventStatisticsValidator =new EventStatisticsValidatorImpl(formRepository, containerRepository, keywordEvaluator,eventStatisticsRepository, sqlHelper, configurator);
    }
    
    /**
     * Initializes the assignment validator factory reached through getInstance, so the work
     * targets one shared factory instance rather than any state held by this handler; calling init
     * on several handlers reaches that same instance each time.
     */
    public void init()
    {
        AssignmentValidatorFactory.getInstance().init();
    }
    
    /**
     * Returns the same form validator instance on every call, letting callers reach form checks
     * that this handler does not wrap.
     */
    public FormValidator getFormValidator()
    {
        return formValidator;
    }

    /**
     * The escalation methods from here through validateRunEscalationNow each pass their arguments,
     * in the same order, to the escalation validator and add no logic, so their rules are defined
     * entirely by EscalationValidatorImpl.
     */
    public void validateCreateEscalation(CallContext context, Escalation escalation) throws ARException
    {
        escalationValidator.validateCreateEscalation(context, escalation);
    }

    /**
     * The delete option is passed through unchanged, so any behaviour that depends on it is
     * decided by the escalation validator.
     */
    public void validateDeleteEscalation(CallContext context, String name, DeleteOptions deleteOption) throws ARException
    {
        escalationValidator.validateDeleteEscalation(context, name, deleteOption);
    }

    /**
     * Looks the escalation up by name; the overload below identifies it by a MetadataDefLocator
     * instead.
     */
    public void validateGetEscalation(CallContext context, String name, EscalationGetCriteria criteria) throws ARException
    {
        escalationValidator.validateGetEscalation(context, name, criteria);
    }

    public void validateGetEscalation(CallContext context, MetadataDefLocator locator, EscalationGetCriteria criteria) throws ARException
    {
        escalationValidator.validateGetEscalation(context, locator, criteria);
    }

    public void validateSetEscalation(CallContext callContext, Escalation newEscalation, EscalationSetCriteria setCriteria) throws ARException
    {
        escalationValidator.validateSetEscalation(callContext, newEscalation, setCriteria);
    }

    /**
     * The names query and the locators query below take identical arguments, with changedSince as
     * a long, unlike the int used by the menu, image and form queries further down.
     */
    public void validateGetEscalationNames(CallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch) throws ARException
    {
        escalationValidator.validateGetEscalationNames(context, formName, changedSince, propsToSearch);
    }

    public void validateGetEscalationLocators(CallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch) throws ARException
    {
        escalationValidator.validateGetEscalationLocators(context, formName, changedSince, propsToSearch);
    }

    /**
     * The plain list carries object names, while the ByLocators variant below carries locators;
     * both share the same multi-get criteria type.
     */
    public void validateGetEscalations(CallContext context, long changedSince, List<String> objectNames, EscalationGetMultiCriteria criteria) throws ARException
    {
        escalationValidator.validateGetEscalations(context, changedSince, objectNames, criteria);
    }

    public void validateGetEscalationsByLocators(CallContext context, long changedSince, List<? extends MetadataDefLocator> locators, EscalationGetMultiCriteria criteria) throws ARException
    {
        escalationValidator.validateGetEscalationsByLocators(context, changedSince, locators, criteria);
    }

    /**
     * Checks a request to run the named escalation immediately, with no criteria argument.
     */
    public void validateRunEscalationNow(CallContext context, String name) throws ARException
    {
        escalationValidator.validateRunEscalationNow(context, name);
    }

    /**
     * The active link methods from here through validateGetActiveLinksByLocators pass their
     * arguments in the same order to the active link validator, which holds every rule.
     */
    public void validateCreateActiveLink(CallContext context, ActiveLink activeLink) throws ARException
    {
        activeLinkValidator.validateCreateActiveLink(context, activeLink);
    }

    public void validateSetActiveLink(CallContext context, ActiveLink activeLink, ActiveLinkSetCriteria activeLinkSetCriteria) throws ARException
    {
        activeLinkValidator.validateSetActiveLink(context, activeLink, activeLinkSetCriteria);
    }

    public void validateDeleteActiveLink(CallContext context, String name, DeleteOptions deleteOption) throws ARException
    {
        activeLinkValidator.validateDeleteActiveLink(context, name, deleteOption);
    }

    public void validateGetActiveLink(CallContext context, String name, ActiveLinkGetCriteria criteria) throws ARException
    {
        activeLinkValidator.validateGetActiveLink(context, name, criteria);
    }

    /**
     * Overload identifying the active link by locator rather than by name; both forms reach
     * separate validator methods.
     */
    public void validateGetActiveLink(CallContext context, MetadataDefLocator locator, ActiveLinkGetCriteria criteria) throws ARException
    {
        activeLinkValidator.validateGetActiveLink(context, locator, criteria);
    }

    public void validateGetActiveLinkNames(CallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch) throws ARException
    {
        activeLinkValidator.validateGetActiveLinkNames(context, formName, changedSince, propsToSearch);
    }

    /**
     * Locator query taking the same arguments as the name query above, with changedSince as a
     * long.
     */
    public void validateGetActiveLinkLocators(CallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch) throws ARException
    {
        activeLinkValidator.validateGetActiveLinkLocators(context, formName, changedSince, propsToSearch);
    }

    public void validateGetActiveLinks(CallContext context, long changedSince, List<String> objectNames, ActiveLinkGetMultiCriteria criteria) throws ARException
    {
        activeLinkValidator.validateGetActiveLinks(context, changedSince, objectNames, criteria);
    }

    public void validateGetActiveLinksByLocators(CallContext context, long changedSince, List<? extends MetadataDefLocator> locators, ActiveLinkGetMultiCriteria criteria) throws ARException
    {
        activeLinkValidator.validateGetActiveLinksByLocators(context, changedSince, locators, criteria);
    }

    /**
     * The filter methods from here through validateGetFiltersByLocators pass their arguments in
     * the same order to the filter validator and add nothing of their own.
     */
    public void validateCreateFilter(CallContext context, Filter filter) throws ARException
    {
        filterValidator.validateCreateFilter(context, filter);
    }

    /**
     * The DeleteOptions value goes through unchanged to the filter validator.
     */
    public void validateDeleteFilter(CallContext context, String name, DeleteOptions deleteOptions) throws ARException
    {
        filterValidator.validateDeleteFilter(context, name, deleteOptions);
    }

    public void validateSetFilter(CallContext context, Filter newFilter, FilterSetCriteria criteria) throws ARException
    {
        filterValidator.validateSetFilter(context, newFilter, criteria);
    }

    public void validateGetFilter(CallContext context, String name, FilterGetCriteria criteria) throws ARException
    {
        filterValidator.validateGetFilter(context, name, criteria);
    }

    /**
     * Identifies the filter by locator; the overload above uses its name.
     */
    public void validateGetFilter(CallContext context, MetadataDefLocator locator, FilterGetCriteria criteria) throws ARException
    {
        filterValidator.validateGetFilter(context, locator, criteria);
    }

    public void validateGetFilterNames(CallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch) throws ARException
    {
        filterValidator.validateGetFilterNames(context, formName, changedSince, propsToSearch);
    }

    public void validateGetFilterLocators(CallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch) throws ARException
    {
        filterValidator.validateGetFilterLocators(context, formName, changedSince, propsToSearch);
    }

    public void validateGetFilters(CallContext context, long changedSince, List<String> objectNames, FilterGetMultiCriteria criteria) throws ARException
    {
        filterValidator.validateGetFilters(context, changedSince, objectNames, criteria);
    }

    /**
     * Despite its name, objectNames here is a list of locators and is passed as the locators
     * argument of the filter validator.
     */
    public void validateGetFiltersByLocators(CallContext context, long changedSince, List<? extends MetadataDefLocator> objectNames, FilterGetMultiCriteria criteria) throws ARException
    {
        filterValidator.validateGetFiltersByLocators(context, changedSince, objectNames, criteria);

    }

    /**
     * Menu checks take changedSince as an int rather than a long, so a caller holding a long
     * timestamp must narrow it before calling.
     */
    public void validateCreateMenu(CallContext context, Menu in) throws ARException
    {
        menuValidator.validateCreateMenu(context, in);
    }

    /**
     * The parameter named in is the menu name, passed through with the delete options.
     */
    public void validateDeleteMenu(CallContext context, String in, DeleteOptions deleteOptions) throws ARException
    {
        menuValidator.validateDeleteMenu(context, in, deleteOptions);
    }

    /**
     * Forwards to the validator's validateGetListMenu, whose name differs from this wrapper's,
     * together with the active link and form lists in the order received.
     */
    public void validateGetMenuNames(CallContext context, int changedSince, ObjectPropertyMap properties, List<String> actLinkList, List<String> formList) throws ARException
    {
        menuValidator.validateGetListMenu(context, changedSince, properties, actLinkList, formList);
    }

    public void validateGetMenu(CallContext context, String name, MenuGetCriteria criteria) throws ARException
    {
        menuValidator.validateGetMenu(context, name, criteria);
    }

    public void validateGetMenu(CallContext context, MetadataDefLocator locator, MenuGetCriteria criteria) throws ARException
    {
        menuValidator.validateGetMenu(context, locator, criteria);
    }

    /**
     * Forwards to validateGetMultipleMenus on the menu validator, a different name from this
     * wrapper.
     */
    public void validateGetMenus(CallContext context, int changedSince, List<String> names, MenuGetMultiCriteria criteria) throws ARException
    {
        menuValidator.validateGetMultipleMenus(context, changedSince, names, criteria);
    }

    public void validateSetMenu(CallContext context, Menu in, MenuSetCriteria criteria) throws ARException
    {
        menuValidator.validateSetMenu(context, in, criteria);
    }

    /**
     * Locator-based multi-get for menus, again with an int changedSince.
     */
    public void validateGetMenusByLocators(CallContext context, int changedSince, List<? extends MetadataDefLocator> locators, MenuGetMultiCriteria criteria) throws ARException
    {
        menuValidator.validateGetMenusByLocators(context, changedSince, locators, criteria);
    }

    /**
     * Image checks take an int changedSince like menus, and the delete call below takes a plain
     * int for its options rather than a DeleteOptions value.
     */
    public void validateCreateImage(CallContext context, ImageObject in) throws ARException
    {
        imageValidator.validateCreateImage(context, in);
    }

    /**
     * deleteOptions is an int here, unlike every other delete wrapper that accepts DeleteOptions,
     * and it is passed on unchanged.
     */
    public void validateDeleteImage(CallContext context, String in, int deleteOptions) throws ARException
    {
        imageValidator.validateDeleteImage(context, in, deleteOptions);
    }

    /**
     * This overload filters by form list and image type; the one taking only applicationName is a
     * separate validator method.
     */
    public void validateGetListImage(CallContext context, int changedSince, List<String> formList, String imageType) throws ARException
    {
        imageValidator.validateGetListImage(context, changedSince, formList, imageType);
    }

    /**
     * Locator query with the same form list and image type as the list query, plus the property
     * map last.
     */
    public void validateGetImageLocators(CallContext context, int changedSince, List<String> formList, String imageType, ObjectPropertyMap properties) throws ARException
    {
        imageValidator.validateGetImageLocators(context, changedSince, formList, imageType, properties);
    }

    public void validateGetListImage(CallContext context, String applicationName) throws ARException
    {
        imageValidator.validateGetListImage(context, applicationName);
    }

    public void validateSetImage(CallContext context, ImageObject in, ImageSetCriteria criteria) throws ARException
    {
        imageValidator.validateSetImage(context, in, criteria);
    }

    /**
     * Looks the image up by name; the overload below uses a locator.
     */
    public void validateGetImage(CallContext context, String name, ImageGetCriteria criteria) throws ARException
    {
        imageValidator.validateGetImage(context, name, criteria);
    }

    public void validateGetImage(CallContext context, MetadataDefLocator locator, ImageGetCriteria criteria) throws ARException
    {
        imageValidator.validateGetImage(context, locator, criteria);
    }

    /**
     * Forwards to validateGetMultipleImages, a different name from this wrapper.
     */
    public void validateGetImages(CallContext context, int changedSince, List<String> names, ImageGetMultiCriteria criteria) throws ARException
    {
        imageValidator.validateGetMultipleImages(context, changedSince, names, criteria);
    }

    public void validateGetImagesByLocators(CallContext context, int changedSince, List<? extends MetadataDefLocator> locators, ImageGetMultiCriteria criteria) throws ARException
    {
        imageValidator.validateGetImagesByLocators(context, changedSince, locators, criteria);
    }

    /**
     * Form checks follow; formType is an int and fieldIds a set of field ids, both passed through
     * unchanged.
     */
    public void validateGetFormNames(CallContext context, int changedSince, int formType, String formName, Set<Integer> fieldIds, ObjectPropertyMap propsToSearch) throws ARException
    {
        formValidator.validateGetFormNames(context, changedSince, formType, formName, fieldIds, propsToSearch);
    }

    /**
     * Alias lookup adds a VUI label where the names query above takes a property map.
     */
    public void validateGetFormAliases(CallContext context, int changedSince, int formType, String formName, Set<Integer> fieldIds, String vuiLabel) throws ARException
    {
        formValidator.validateGetFormAliases(context, changedSince, formType, formName, fieldIds, vuiLabel);
    }

    /**
     * One of three validateGetForm overloads: by name here, by locator with criteria and group
     * ids, and by numeric id.
     */
    public void validateGetForm(CallContext context, String name) throws ARException
    {
        formValidator.validateGetForm(context, name);
    }

    /**
     * The group id set is passed along so the form validator can use it alongside the locator and
     * criteria.
     */
    public void validateGetForm(CallContext context, FormLocator locator, FormGetCriteria criteria, Set<Integer> groupIds) throws ARException
    {
        formValidator.validateGetForm(context, locator, criteria, groupIds);
    }

    public void validateGetForm(CallContext context, int id) throws ARException
    {
        formValidator.validateGetForm(context, id);
    }

    /**
     * Multi-get by form names; the ByLocators variant below takes the same type and field id sets.
     */
    public void validateGetForms(CallContext context, int changedSince, Set<Integer> formQueryTypes, Set<Integer> fieldIds, List<String> formNames, FormGetMultiCriteria criteria) throws ARException
    {
        formValidator.validateGetForms(context, changedSince, formQueryTypes, fieldIds, formNames, criteria);
    }

    public void validateGetFormsByLocators(CallContext context, int changedSince, Set<Integer> formQueryTypes, Set<Integer> fieldIds, List<? extends FormLocator> locators, FormGetMultiCriteria criteria) throws ARException
    {
        formValidator.validateGetFormsByLocators(context, changedSince, formQueryTypes, fieldIds, locators, criteria);
    }

    /**
     * The configurator is supplied per call and passed on, separate from the one the form
     * validator received at construction.
     */
    public void validateCreateForm(CallContext context, Form form, Configurator configurator) throws ARException
    {
        formValidator.validateCreateForm(context, form, configurator);
    }

    /**
     * Set-form check that also takes a per-call configurator, forwarded with the criteria.
     */
    public void validateSetForm(CallContext context, Form form, FormSetCriteria criteria, Configurator configurator) throws ARException
    {
        formValidator.validateSetForm(context, form, criteria, configurator);
    }
    /**
     * Compares timestamps only when overwriteIfModified is false; with true the method returns at
     * once and any update is allowed.
     */
    public void validateModifiedDate(CallContext context, MetadataDef existingDef, MetadataDef newDef, boolean overwriteIfModified) throws ARException
 {
     if (!overwriteIfModified){
         // Any missing definition or timestamp skips the check and lets the update through rather
         // than raising an error.
         if (newDef == null || newDef.getLastUpdateTime() == null || existingDef == null || existingDef.getLastUpdateTime() == null) {
             return;
         }
         // Both times are truncated to whole seconds first, so differences below one second never
         // count as a change.
         Date existingDefWithoutMilli = getDateWithoutMillisecond(existingDef.getLastUpdateTime());
         Date newDefWithoutMilli = getDateWithoutMillisecond(newDef.getLastUpdateTime());
         // Only a new timestamp strictly earlier than the stored one fails. Example: stored
         // 10:00:05.900 and new 10:00:05.100 both become 10:00:05.000, so it passes; new
         // 10:00:04.999 becomes 10:00:04 and fails against 10:00:05. Equal or later times pass.
         if (newDefWithoutMilli.before(existingDefWithoutMilli)){
             // The message begins with the existing definition's name, which String.valueOf turns
             // into the text null when the name is null.
             String message = new StringBuilder(String.valueOf(existingDef.getName())).append(" is been modifed.").toString();
             // Raises an ARException with the codes shown, which stops the update in the caller.
             throw new ARException(2, 9965, message);
         }
     }
 }

    /**
     * Returns a new Date equal to the input with its millisecond field set to zero; the input Date
     * itself is left unchanged because the work happens on a Calendar copy.
     */
    private Date getDateWithoutMillisecond(Date date) {
     //set millisecond field to 0 so that only whole seconds are compared
        Calendar c =  Calendar.getInstance();
     // The Calendar uses the default time zone, but clearing only the millisecond field gives the
     // same result in any zone whose offset is a whole number of seconds.
     c.setTime(date);
     c.set(Calendar.MILLISECOND,0);

     // getTime builds a fresh Date from the adjusted Calendar, which is what the comparison above
     // uses.
     Date newDate = c.getTime();
        return newDate;
    }

    /**
     * Form deletion check, with DeleteOptions passed through unchanged.
     */
    public void validateDeleteForm(CallContext context, String formName, DeleteOptions deleteOptions) throws ARException
    {
        formValidator.validateDeleteForm(context, formName, deleteOptions);
    }

    /**
     * fieldTypeMask and changedSince are ints forwarded as given.
     */
    public void validateGetFieldIds(CallContext context, String formName, int fieldTypeMask, int changedSince) throws ARException
    {
        formValidator.validateGetFieldIds(context, formName, fieldTypeMask, changedSince);
    }

    public void validateGetField(CallContext context, String formName, int fieldId) throws ARException
    {
        formValidator.validateGetField(context, formName, fieldId);
    }

    /**
     * The isReservedRangeIdOK array is passed as the same array object, not a copy, along with the
     * field and mapping lists.
     */
    public void validateCreateFields(CallContext context, String formName, List<Field> fields, List<FieldMapping> mappings, boolean[] isReservedRangeIdOK, Configurator configurator) throws ARException
    {
        formValidator.validateCreateFields(context, formName, fields, mappings, isReservedRangeIdOK, configurator);
    }

    /**
     * newFields maps field ids to fields and goes to the form validator with the field being set.
     */
    public void validateSetField(CallContext context, String formName, Field field, FieldSetCriteria criteria, Map<Integer,Field> newFields) throws ARException
    {
        formValidator.validateSetField(context, formName, field, criteria, newFields);
    }

    /**
     * The form validator takes its arguments in the reverse order, field then form, so this
     * wrapper swaps them.
     */
    public void validateFieldLimit(Form form, Field field) throws ARException
    {
        formValidator.validateFieldLimit(field, form);
    }

    /**
     * Not a validation: no ARException is declared, and objProps is handed over as the same map
     * reference the caller holds.
     */
    public void removeGranularOverlayMaskForNonOverlay(PropertyMap objProps)
    {
        formValidator.removeGranularOverlayMaskForNonOverlay(objProps);
    }

    /**
     * Forwards to verifyAndSetDeveloperIdOnSetField, a different name from this wrapper; search
     * for that name when tracing the logic.
     */
    public void validateDeveloperIdOnSetField(CallContext context, Field field, FieldSetCriteria criteria) throws ARException
    {
        formValidator.verifyAndSetDeveloperIdOnSetField(context, field, criteria);
    }

    /**
     * Forwards to verifyAndSetDeveloperIdOnCreateForm with the single field passed in.
     */
    public void validateDeveloperIdOnCreateForm(CallContext context, Field field) throws ARException
    {
        formValidator.verifyAndSetDeveloperIdOnCreateForm(context, field);
    }

    /**
     * Checks changing a field id from fieldId to newFieldId on the named form.
     */
    public void validateFieldIdChange(CallContext context, String formName, int fieldId, int newFieldId) throws ARException
    {
        formValidator.validateFieldIdChange(context, formName, fieldId, newFieldId);
    }

    /**
     * The same kind of id-change check for a VUI.
     */
    public void validateVuiIdChange(CallContext context, String formName, int vuiId, int newVuiId) throws ARException
    {
        formValidator.validateVuiIdChange(context, formName, vuiId, newVuiId);

    }
    
    /**
     * The set of field ids to delete goes through with the delete options.
     */
    public void validateDeleteFields(CallContext context, String formName, Set<Integer> ids, DeleteOptions deleteOptions) throws ARException
    {
        formValidator.validateDeleteFields(context, formName, ids, deleteOptions);
    }

    /**
     * VUI checks follow; create, delete, get and id queries identify the form by name.
     */
    public void validateCreateVui(CallContext context, String formName, Vui vui) throws ARException
    {
        formValidator.validateCreateVui(context, formName, vui);
    }

    /**
     * Unlike the other VUI wrappers, the set check takes the Form object itself rather than a form
     * name.
     */
    public void validateSetVui(CallContext context, Form form, Vui vui, VuiSetCriteria criteria) throws ARException
    {
        formValidator.validateSetVui(context, form, vui, criteria);
    }
    
    public void validateDeleteVui(CallContext context, String formName, int vuiId) throws ARException
    {
        formValidator.validateDeleteVui(context, formName, vuiId);
    }

    public void validateGetVui(CallContext context, String formName, int vuiId) throws ARException
    {
        formValidator.validateGetVui(context, formName, vuiId);
    }

    /**
     * changedSince is an int here, as in the other form and field queries.
     */
    public void validateGetVuiIds(CallContext context, String formName, int changedSince) throws ARException
    {
        formValidator.validateGetVuiIds(context, formName, changedSince);
    }

    /**
     * Container checks: a single get takes a locator only, with no by-name overload in this
     * handler.
     */
    public void validateGetContainer(CallContext context, MetadataDefLocator locator, ContainerGetCriteria criteria) throws ARException
    {
        containerValidator.validateGetContainer(context, locator, criteria);
    }

    /**
     * All filter arguments, including the hidden flag, owner forms and the globally-owned flag, go
     * through in the order received.
     */
    public void validateGetContainersByLocators(CallContext context, long changedSince, List<? extends MetadataDefLocator> locators, List<ContainerType> containerTypes, boolean hiddenFlag, List<String> ownerForms, boolean searchForGloballyOwned, ContainerGetMultiCriteria collectionCriteria) throws ARException
    {
        containerValidator.validateGetContainersByLocators(context, changedSince, locators, containerTypes, hiddenFlag, ownerForms, searchForGloballyOwned, collectionCriteria);
    }

    /**
     * Forwards to the container validator's validateReferences; removeInvalidReferenceSilently is
     * passed through and decides nothing here.
     */
    public void validateContainerReferences(CallContext context, Container container, boolean removeInvalidReferenceSilently) throws ARException
    {
        containerValidator.validateReferences(context, container, removeInvalidReferenceSilently);
    }
    
    /**
     * Create and update checks carry the same removeInvalidReferenceSilently flag to the container
     * validator.
     */
    public void validateCreateContainer(CallContext context, Container container, boolean removeInvalidReferenceSilently) throws ARException
    {
        containerValidator.validateCreateContainer(context, container, removeInvalidReferenceSilently);
    }

    /**
     * The container name is passed separately from the container object and the set criteria.
     */
    public void validateUpdateContainer(CallContext context, String containerName, Container container, ContainerSetCriteria criteria,boolean removeInvalidReferenceSilently) throws ARException
    {
        containerValidator.validateUpdateContainer(context, containerName, container, criteria, removeInvalidReferenceSilently);
    }

    public void validateDeleteContainer(CallContext context, String containerName, DeleteOptions deleteOption) throws ARException
    {
        containerValidator.validateDeleteContainer(context, containerName, deleteOption);
    }

    /**
     * Association checks, run by the validator that the constructor also registered with the
     * association repository.
     */
    public void validateCreateAssociation(CallContext context, Association association) throws ARException
    {
        associationValidator.validateCreateAssociation(context, association);
    }

    public void validateSetAssociation(CallContext context, Association association, AssociationSetCriteria criteria) throws ARException
    {
        associationValidator.validateSetAssociation(context, association, criteria);
    }

    public void validateDeleteAssociation(CallContext context, String name, DeleteOptions option) throws ARException
    {
        associationValidator.validateDeleteAssociation(context, name, option);
    }

    public void validateGetAssociation(CallContext context, String name, AssociationGetCriteria criteria) throws ARException
    {
        associationValidator.validateGetAssociation(context, name, criteria);
    }

    /**
     * type, enforcement, changedSince and cardinality are passed in the order received.
     */
    public void validateGetAssociationNames(CallContext context, String formName, int type, int enforcement, long changedSince, int cardinality) throws ARException
    {
        associationValidator.validateGetAssociationNames(context, formName, type, enforcement, changedSince, cardinality);
    }

    /**
     * Multi-get by names, with a form name, type, strength and changedSince as further filters.
     */
    public void validateGetAssociations(CallContext context, List<String> names, String formName, int type, int strength, long changedSince, AssociationGetMultiCriteria criteria) throws ARException
    {
        associationValidator.validateGetAssociations(context, names, formName, type, strength, changedSince, criteria);
    }

    public void validateGetAssociationLocators(CallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch)
    {

    }

    public void validateGetAssociationsByLocators(CallContext context, List<? extends MetadataDefLocator> associationLocators, String formName, List<String> tags, int type, int strength, long changedSince, AssociationGetMultiCriteria criteria) throws ARException
    {
        associationValidator.validateGetAssociationsByLocators(context, associationLocators, formName, type, strength, changedSince, criteria);
    }

    /**
     * Overload taking an AssociationLocator rather than a name.
     */
    public void validateGetAssociation(CallContext context, AssociationLocator locator, AssociationGetCriteria criteria) throws ARException
    {
        associationValidator.validateGetAssociation(context, locator, criteria);
    }


    /**
     * The process type is written with its full package because an unqualified Process would mean
     * java.lang.Process, which every Java file imports implicitly.
     */
    public void validateCreateProcess(CallContext context, com.zaldetra.arsys.domain.process.Process process) throws ARException
    {
        processValidator.validateCreateProcess(context, process);
    }

    public void validateDeleteProcess(CallContext context, String processName) throws ARException
    {
        processValidator.validateDeleteProcess(context, processName);
    }

    /**
     * Set check for a process, again using the fully qualified type.
     */
    public void validateSetProcess(CallContext context, com.zaldetra.arsys.domain.process.Process process, ProcessSetCriteria criteria) throws ARException
    {
        processValidator.validateSetProcess(context, process, criteria);
    }

    /**
     * enable is a Boolean object, so null is a value the caller can pass and the process validator
     * receives as given.
     */
    public void validateGetProcesses(CallContext context, long lastUpdateTime, String owner, Boolean enable, List<String> processNames, ProcessGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, List<MetadataSortInfo> sortBy) throws ARException
    {
        processValidator.validateGetProcesses(context, lastUpdateTime, owner, enable, processNames, criteria, propsToSearch, sortBy);
    }

    /**
     * Locator query with only changedSince as a filter.
     */
    public void validateGetProcessLocators(CallContext context, long changedSince) throws ARException
    {
        processValidator.validateGetProcessLocators(context, changedSince);
    }

    public void validateGetProcessesByLocators(CallContext context, long changedSince, List<? extends MetadataDefLocator> locators, ProcessGetMultiCriteria criteria) throws ARException
    {
        processValidator.validateGetProcessesByLocators(context, changedSince, locators, criteria);
    }

    public void validateGetProcess(CallContext context, String processName, ProcessGetCriteria criteria) throws ARException
    {
        processValidator.validateGetProcess(context, processName, criteria);
    }

    /**
     * View checks; views are looked up by name with no locator variants here.
     */
    public void validateCreateView(CallContext context, View view) throws ARException
    {
        viewValidator.validateCreateView(context, view);
    }

    public void validateGetView(CallContext context, String viewName, ViewGetCriteria viewGetCriteria) throws ARException
    {
        viewValidator.validateGetView(context, viewName, viewGetCriteria);
    }

    public void validateSetView(CallContext context, View view, ViewSetCriteria viewSetCriteria) throws ARException
    {
        viewValidator.validateSetView(context, view, viewSetCriteria);
    }

    public void validateDeleteView(CallContext context, String viewName) throws ARException
    {
        viewValidator.validateDeleteView(context, viewName);
    }

    /**
     * The multi-view check takes criteria and a property map, with no changedSince argument.
     */
    public void validateGetViews(CallContext context, ViewGetMultiCriteria viewGetMultiCriteria, ObjectPropertyMap propsToSearch) throws ARException
    {
        viewValidator.validateGetViews(context, viewGetMultiCriteria, propsToSearch);
    }

    /**
     * Localizable string checks; the get check takes a LocalizableString object rather than a
     * name.
     */
    public void validateCreateLocalizableString(CallContext context, LocalizableString localizableString) throws ARException
    {
        localizableStringValidator.validateCreateLocalizableString(context, localizableString);
    }

    public void validateSetLocalizableString(CallContext context, LocalizableString localizableString, LocalizableStringSetCriteria criteria) throws ARException
    {
        localizableStringValidator.validateSetLocalizableString(context, localizableString, criteria);

    }

    public void validateGetLocalizableString(CallContext context, LocalizableString localizableString, LocalizableStringCriteria criteria) throws ARException
    {
        localizableStringValidator.validateGetLocalizableString(context, localizableString, criteria);
    }

    /**
     * All list filters (bundles, locales, owner types, owner ids, sid) go through unchanged with
     * the criteria.
     */
    public void validateGetListLocalizableString(CallContext context, long lastUpdateTime, List<String> bundles, List<String> locales, List<Integer> ownerTypes, List<String> ownerIds, List<String> sid, LocalizableStringCriteria criteria) throws ARException
    {
        localizableStringValidator.validateGetListLocalizableString(context, lastUpdateTime, bundles, locales, ownerTypes, ownerIds, sid, criteria);
    }

    /**
     * Web API checks go to a validator that was also built with the document repository.
     */
    public void validateCreateWebApi(CallContext context, WebApi webApi) throws ARException
    {
        webApiValidator.validateCreateWebApi(context, webApi);
    }

    public void validateGetWebApi(CallContext context, String name, WebApiGetCriteria getCriteria) throws ARException
    {
        webApiValidator.validateGetWebApi(context, name, getCriteria);
    }

    public void validateSetWebApi(CallContext context, WebApi webApi, WebApiSetCriteria setCriteria) throws ARException
    {
        webApiValidator.validateSetWebApi(context, webApi, setCriteria);
    }

    /**
     * Delete check by name only, with no DeleteOptions argument.
     */
    public void validateDeleteWebApi(CallContext context, String name) throws ARException
    {
        webApiValidator.validateDeleteWebApi(context, name);
    }

    /**
     * Document checks; deletion takes only the document name.
     */
    public void validateCreateDocument(CallContext context, Document document) throws ARException
    {
        documentValidator.validateCreateDocument(context, document);
    }

    public void validateDeleteDocument(CallContext context, String documentName) throws ARException
    {
        documentValidator.validateDeleteDocument(context, documentName);
    }

    public void validateSetDocument(CallContext context, Document document, DocumentSetCriteria criteria) throws ARException
    {
        documentValidator.validateSetDocument(context, document, criteria);
    }

    public void validateGetDocument(CallContext context, String documentName, DocumentGetCriteria criteria) throws ARException
    {
        documentValidator.validateGetDocument(context, documentName, criteria);
    }

    /**
     * lastUpdateTime, owner, names, criteria, property map and sort order go through in that
     * order.
     */
    public void validateGetDocuments(CallContext context, long lastUpdateTime, String owner, List<String> documentNames, DocumentGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, List<MetadataSortInfo> sortBy) throws ARException
    {
        documentValidator.validateGetDocuments(context, lastUpdateTime, owner, documentNames, criteria, propsToSearch, sortBy);
    }

    /**
     * Locator query filtered only by changedSince.
     */
    public void validateGetDocumentLocators(CallContext context, long changedSince) throws ARException
    {
        documentValidator.validateGetDocumentLocators(context, changedSince);
    }

    public void validateGetDocumentsByLocators(CallContext context, long changedSince, List<? extends MetadataDefLocator> locators, DocumentGetMultiCriteria criteria) throws ARException
    {
        documentValidator.validateGetDocumentsByLocators(context, changedSince, locators, criteria);
    }
    
    /**
     * Event statistics lookup by name; an overload further down checks a list query under the same
     * method name.
     */
    public void validateGetEventStatistics(CallContext context, String name,EventStatisticsGetCriteria criteria) throws ARException
    {
        eventStatisticsValidator.validateGetEventStatistics(context, name,criteria);
    }
    public void validateCreateEventStatistics(CallContext context, EventStatistics eventStatistics) throws ARException
    {
        eventStatisticsValidator.validateCreateEventStatistics(context, eventStatistics);
    }
    
    /**
     * Deletion takes only the name, with no DeleteOptions.
     */
    public void validateDeleteEventStatistics(CallContext context, String name) throws ARException
    {
        eventStatisticsValidator.validateDeleteEventStatistics(context, name);
    }
    /**
     * Set check for event statistics with its set criteria.
     */
    public void validateSetEventStatistics(CallContext context, EventStatistics eventStatistics, EventStatisticsSetCriteria criteria)throws ARException {
        eventStatisticsValidator.validateSetEventStatistics(context, eventStatistics, criteria);

    }

    /**
     * Event checks, built with the event repository as the validator's last constructor argument.
     */
    public void validateCreateEvent(CallContext context, Event event) throws ARException
    {
        eventValidator.validateCreateEvent(context, event);
    }
    
    public void validateGetEvent(CallContext context, String name,EventGetCriteria criteria) throws ARException
    {
        eventValidator.validateGetEvent(context, name,criteria);
    }
    
    /**
     * Event deletion is checked by name alone.
     */
    public void validateDeleteEvent(CallContext context, String name) throws ARException
    {
        eventValidator.validateDeleteEvent(context, name);
    }
    
    /**
     * Set check for an event with its set criteria.
     */
    public void validateSetEvent(CallContext context, Event event, EventSetCriteria criteria)throws ARException {
        eventValidator.validateSetEvent(context, event, criteria);

    }
    
    /**
     * List-query overload of validateGetEventStatistics, told apart from the by-name form by its
     * argument types.
     */
    public void validateGetEventStatistics(CallContext context, long lastUpdateTime, String owner, List<String> names, EventStatisticsGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, List<MetadataSortInfo> sortBy) throws ARException {
        eventStatisticsValidator.validateGetEventStatistics(context, lastUpdateTime, owner, names, criteria, propsToSearch, sortBy);
    }
    
    /**
     * Locator query filtered only by changedSince.
     */
    public void validateGetEventStatisticsLocators(CallContext context, long changedSince) throws ARException {
        eventStatisticsValidator.validateGetEventStatisticsLocators(context, changedSince);
    }

    /**
     * Multi-get of event statistics by locators, with changedSince and criteria passed through.
     */
    public void validateGetEventStatisticsByLocators(CallContext context, long changedSince,
			List<? extends MetadataDefLocator> locators, EventStatisticsGetMultiCriteria criteria) throws ARException {
    	eventStatisticsValidator.validateGetEventStatisticsByLocators(context, changedSince, locators, criteria);
	}
	
}
