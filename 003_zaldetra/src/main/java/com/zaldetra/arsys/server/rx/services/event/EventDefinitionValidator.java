/*
 * Checks an event definition before create or set, and changes it in place along the way. The name
 * and GUID are trimmed, with null becoming empty. The name is then checked for blankness, length
 * and bundle scope. Each attribute name is checked for blankness, length, character set and
 * repeats. Both entry points run the same checks, and checked ARExceptions raised inside are
 * wrapped in RxFrameworkException, so their callers see only unchecked failures.
 */
package com.zaldetra.arsys.server.rx.services.event;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.event.domain.EventAttributeDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventDefinitionValidator {

    private static final Logger LOGGER                      = LoggerFactory.getLogger(EventDefinitionValidator.class);
    /**
     * A name must start with a letter from the upper, lower or other-letter categories and
     * continue with letters or decimal digits; for example "orderId2" matches, while "2order" and
     * "order_id" do not.
     */
    private static final Pattern ATTRIBUTE_NAME_PATTERN     = Pattern.compile("^[\\p{Lu}\\p{Ll}\\p{Lo}]+[\\p{Lu}\\p{Ll}\\p{Lo}\\p{Nd}]*$");
    private static final int ATTRIBUTE_NAME_LENGTH          = 128;

    public void validateEventDefinitionForCreate(EventDefinition eventDefinition) {
        this.validateEventDefinition(eventDefinition);
    }

    public void validateEventDefinitionForSet(EventDefinition eventDefinition) {
        this.validateEventDefinition(eventDefinition);
    }

    /**
     * Called directly, this throws ARException unwrapped. The length limit is applied to the
     * absolute name built by Definition.buildAbsoluteName, not to the raw name, so a 254-character
     * absolute name passes and a 255-character one fails. The last check fails only when the name
     * is neither scoped to a valid bundle nor root scoped.
     */
    public void validateEventDefinitionName(final String name) throws ARException {
        if (StringUtils.isBlank(name)) {
            throw new ARException(2, 102);

        }

        String absoluteName = Definition.buildAbsoluteName(name);

        if (absoluteName.length() > 254) {

            throw new ARException(2, 103,
                "The combined length of <ApplicationId>:<Event Definition Name> should be less than 254 characters: " + absoluteName);
        }

        if (!Definition.isScopedToValidBundle(absoluteName) && !Definition.isRootScoped(absoluteName)) {
            throw new ARException(2, 8825,
                Definition.getBundleIdFromDefinitionName(absoluteName));
        }
    }

    private void validateEventDefinition(EventDefinition eventDefinition) {
        try {
            // Trimming runs first so that the name checks see the stored, trimmed value; an
            // all-whitespace name becomes empty and then fails the blank check.
            this.trimAndValidateEventNameId(eventDefinition);
            this.validateEventDefinitionName(eventDefinition.getName());
            // The sets are created per call, so repeats are detected only among the attributes of
            // this one definition.
            Set<String> attributeGuids = new HashSet<>();
            Set<String> attributeNames = new HashSet<>();

            for(EventAttributeDefinition eventAttributeDefinition : eventDefinition.getEventAttributes()) {
                this.validateEventAttributeDefinition(eventAttributeDefinition, attributeGuids, attributeNames);
            }
        } catch(ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Using trimToEmpty means a null name or GUID is stored as an empty string afterwards.
     */
    private void trimAndValidateEventNameId(EventDefinition eventDefinition) {
        String tmpName = StringUtils.trimToEmpty(eventDefinition.getName());
        String tmpId = StringUtils.trimToEmpty(eventDefinition.getGuid());

        eventDefinition.setName(tmpName);
        eventDefinition.setGuid(tmpId);
    }

    /**
     * Set.add returning false marks a repeat. Empty GUIDs are skipped, so several attributes may
     * lack one. Names are already non-blank by this point, so every name is tracked. Comparison is
     * case-sensitive, so "Amount" and "amount" both pass.
     */
    private void validateEventAttributeDefinition(EventAttributeDefinition eventAttributeDefinition, Set<String> attributeGuids, Set<String> attributeNames) throws ARException {
        this.validateEventAttributeName(eventAttributeDefinition);
        if(StringUtils.isNotEmpty(eventAttributeDefinition.getGuid()) && !attributeGuids.add(eventAttributeDefinition.getGuid())) {
            throw new RxFrameworkException(13529, eventAttributeDefinition.getGuid());
        }
        if(StringUtils.isNotEmpty(eventAttributeDefinition.getName()) && !attributeNames.add(eventAttributeDefinition.getName())) {
            throw new RxFrameworkException(13530, eventAttributeDefinition.getName());
        }
    }

    private void validateEventAttributeName(EventAttributeDefinition eventAttributeDefinition) throws ARException {
        if (StringUtils.isBlank(eventAttributeDefinition.getName())) {
            throw new ARException(2, 102);
        }
        // Length is checked before the pattern, so an overlong name reports the length error even
        // when its characters are also invalid.
        if(eventAttributeDefinition.getName().length() > ATTRIBUTE_NAME_LENGTH) {
            throw new RxFrameworkException(13533, eventAttributeDefinition.getName());
        }
        Matcher matcher = ATTRIBUTE_NAME_PATTERN.matcher(eventAttributeDefinition.getName());
        if(!matcher.matches()) {
            throw new RxFrameworkException(13534, eventAttributeDefinition.getName());
        }
    }
}
