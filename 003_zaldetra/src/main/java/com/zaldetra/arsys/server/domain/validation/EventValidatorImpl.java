/*
 * Checks event definitions before they are created, read, changed or deleted, and throws
 * ARException at the first rule that fails. Create and set look up EventRepository for name and
 * GUID clashes. They also put in an empty server-managed property map when none was given. Shared
 * property and overlay checks are left to the inherited MetadataDefValidatorImpl helpers. Set also
 * edits its EventSetCriteria, turning off a rename whose new name is empty or unchanged, so later
 * steps apply only real changes. Read and delete check only that a name is given.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.criteria.EventGetCriteria;
import com.zaldetra.arsys.domain.criteria.EventSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.event.Event;
import com.zaldetra.arsys.domain.event.EventAttribute;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EventRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * All repository lookups for events go through the one EventRepository. Form, container, keyword,
 * SQL and configuration access come from the base validator.
 */
public class EventValidatorImpl extends MetadataDefValidatorImpl implements EventValidator {
    private EventRepository eventRepository;

    public EventValidatorImpl(FormRepository formRepository,
                              ContainerRepository containerRepository,
                              KeywordEvaluator keywordEvaluator,
                              SQLHelper sqlHelper,
                              Configurator configurator,
                              EventRepository eventRepository) {
        // The five shared dependencies go to the base class, whose helpers the validate methods
        // call.
        super(formRepository, containerRepository, keywordEvaluator, sqlHelper, configurator);
        this.eventRepository = eventRepository;
    }

    @Override
    public void validateCreateEvent(CallContext context, Event event) throws ARException {
        String guid = event.getGuid();
        // The GUID is checked before any repository lookup, so a null or purely numeric GUID fails
        // first with code 5203.
        verifyGuid(guid);
        String name = event.getName();
        verifyName(name);

        // A name already in the repository is rejected with code 5200, and the name is the message
        // argument.
        if (eventRepository.isExist(name)) {
            throw new ARException(2, 5200, name);
        }

        if (eventRepository.isExistGUID(event.getGuid())) {
            // The GUID clash message names the event that already holds the GUID, fetched by a
            // second lookup, so both name and GUID show up in the error.
            throw new ARException(2, 5204, "name: " + eventRepository.getNameByGuid(event.getGuid()) + ", guid: " + event.getGuid());
        }
        verifyReservedStringInName(name);

        // The create helper is handed the map itself, so a missing map is replaced first and the
        // defaults end up on the event being created.
        if (event.getServerManagedProperties() == null) {
            event.setServerManagedProperties(new SMObjectPropertyMap());
        }
        verifySMOPropertiesOnCreate(context, event.getServerManagedProperties(), event.getName());
        // Null is passed as the cached object because no stored event exists yet to compare
        // against.
        verifyObjectProperties(context, event, null);

        // An empty owner defaults to the calling user.
        if (isEmptyString(event.getOwner())) {
            event.setOwner(context.getUser());
        }
        validateEventAttributes(event);
    }

    /**
     * An empty attribute list passes. Names are checked with HashSet.add, which returns false on a
     * repeat. For example, names "a", "b", "a" fail on the third with code 5203. Two attributes
     * with null names also count as a repeat. Each attribute's GUID must also pass verifyGuid.
     */
    private void validateEventAttributes(Event event) throws ARException {
        List<EventAttribute> eventAttributes = event.getEventAttributes();
        Set<String> names = new HashSet<>();

        for (EventAttribute eventAttribute : eventAttributes) {
            if (!names.add(eventAttribute.getName())) {
                throw new ARException(2, 5203, "Name of event attribute must be unique.");
            }

            verifyGuid(eventAttribute.getGuid());
        }
    }

    @Override
    public void validateGetEvent(CallContext context, String name, EventGetCriteria getCriteria) throws ARException {
        verifyName(name);
    }

    @Override
    public void validateSetEvent(CallContext context, Event event, EventSetCriteria criteria) throws ARException {
        String eventName = event.getName();
        // Set needs the event to exist already, and code 5201 is thrown with the name otherwise.
        if (!eventRepository.isExist(eventName)) {
            throw new ARException(2, 5201, eventName);
        }

        String guid = event.getGuid();
        verifyGuid(guid);
        // The stored event is the baseline for the overlay, property and rename checks below.
        Event cachedEvent = eventRepository.get(eventName);
        verifyExistingObjectOverlayGroup(context, cachedEvent, 5201);

        if (event.getServerManagedProperties() == null) {
            event.setServerManagedProperties(new SMObjectPropertyMap());
        }
        verifySMOPropertiesOnSet(context, event, cachedEvent);
        // Property checks run only when the criteria ask for the property list to be written, and
        // the overlay property check below follows the same condition.
        if (criteria.shouldSetPropertyList()) {
            verifyObjectProperties(context, event, cachedEvent);
        }
        verifySetOverlayRestrictions(context, event, cachedEvent, criteria);
        if (criteria.shouldSetPropertyList()) {
            verifyOverlayRestrictionProperties(context, event, cachedEvent);
        }

        if (criteria.shouldSetNewName()) {
            String newEventName = event.getNewName();
            // A rename is checked only if it really changes the name. For example, a new name of
            // "Ev1" on event "Ev1", or an empty one, goes to the else branch.
            if (StringUtils.isNotEmpty(newEventName) && !newEventName.equals(event.getName())) {
                verifyReservedStringInName(newEventName);
                verifyNotRenamingOverlay(context, cachedEvent, newEventName);
                // The new name must not already belong to another event, checked after the
                // reserved-string and overlay rename checks.
                if (eventRepository.isExist(newEventName)) {
                    throw new ARException(2, 5200, newEventName);
                }
            } else {
                // Clearing the NAME flag keeps the update from trying an empty or no-op rename.
                criteria.setParameter(EventSetCriteria.ParameterIndex.NAME, false);
            }
        }
        if (criteria.shouldSetAttributes()) {
            validateEventAttributes(event);
        }
    }

    /**
     * Takes both events' server-managed maps and passes them to the base overload together with 0.
     */
    private void verifySMOPropertiesOnSet(ValidationContext validationContext, Event newEvent, Event cachedEvent)
            throws ARException {
        String eventName = newEvent.getName();
        SMObjectPropertyMap newServerManagedProperties = newEvent.getServerManagedProperties();
        SMObjectPropertyMap cachedServerManagedProperties = cachedEvent.getServerManagedProperties();

        verifySMOPropertiesOnSet(validationContext, eventName, 0, newServerManagedProperties, cachedServerManagedProperties);
    }


    @Override
    public void validateDeleteEvent(CallContext context, String name) throws ARException {
        verifyName(name);
    }

    /**
     * Matches whole strings that are plain numbers, such as "42", "-3.5" or ".5". Strings like
     * "1." or "12a" do not match and so pass as GUIDs. The pattern is compiled once for each
     * validator instance.
     */
    private final Pattern noAlphaPattern = Pattern.compile("[-+]?\\d*\\.?\\d+");

    private void verifyGuid(String guid) throws ARException {
        if (guid == null) {
            throw new ARException(2, 5203, "guid is null");
        }

        // matches() must cover the whole string, so a GUID that only contains digits somewhere is
        // still accepted.
        Matcher noAlphaMatcher = noAlphaPattern.matcher(guid);
        if (noAlphaMatcher.matches()) {
            throw new ARException(2, 5203, "guid cannot be a numeric id : [" + guid + "]");
        }
    }

    private void verifyName(String name) throws ARException {
        // StringUtils.isEmpty rejects both null and "". A name made only of spaces still passes.
        if (StringUtils.isEmpty(name)) {
            throw new ARException(2, 5203, "Event name must be provided.");
        }
    }
}
