package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.criteria.MetadataSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.PropertyMap;
import com.zaldetra.arsys.domain.properties.PropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.EscalationTimeCriteria;
import com.zaldetra.arsys.domain.workflow.impl.EscalationIntervalImpl;
import com.zaldetra.arsys.domain.workflow.impl.EscalationTimeImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.group.SystemGroup;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRepository;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * <p>Common validation logic shared by metadata definition validators.</p>
 *
 * <p/>
 * <p>Various validation logic is moved here to avoid replication of code between
 * Objects and dependency on these methods from other classes.
 * <p/>
 *
 */

public abstract class MetadataDefValidatorImpl extends ValidatorImpl implements MetadataDefValidator {

    /**
     * Return values of evaluateGranularOverlayTransitionType.
     */
    protected static final int GRANULAR_TRANSIT_SET_NULL = 1;
    protected static final int GRANULAR_TRANSIT_USE_PARENT_VAL = 2;
    protected static final int GRANULAR_TRANSIT_USE_INPUT_VAL = 3;
    protected static final int GRANULAR_TRANSIT_NO_CHANGE = 4;
    protected ContainerRepository containerRepository;
    protected final SQLHelper sqlHelper;
    protected static final Logger LOGGER = PlatformLogFactory.getLogger(MetadataDefValidatorImpl.class);

    /**
     * Constructor
     *
     * @param formRepository      the form repository instance
     * @param containerRepository the container repository instance
     * @param keywordEvaluator    utility instance to evaluate Keywords
     * @param sqlHelper           the SqlHelper instance
     * @param configurator        the configurator instance
     */
    protected MetadataDefValidatorImpl(FormRepository formRepository, ContainerRepository containerRepository,
                                       KeywordEvaluator keywordEvaluator, SQLHelper sqlHelper, Configurator configurator) {
        super(formRepository, keywordEvaluator, configurator);
        this.containerRepository = containerRepository;
        this.sqlHelper = sqlHelper;
    }

    /**
     * check if the group id is a predefined group.
     *
     * @param groupId
     * @return true if the group is a system group or a dynamic access group
     */
    public static boolean isPredefinedGroup(int groupId) {
        boolean isPredefinedGroup = SystemGroup.isSystemGroup(groupId)
                || ReservedFieldId.isDynamicAccessGroup(groupId);
        return isPredefinedGroup;
    }

    /**
     * Verify the overlayGroup set in thread context on Create or Set (Duplicate)
     * operation is valid.
     *
     * @param overlayGroup - overlayGroup passed
     * @throws ARException
     */
    protected void verifyOverlayGroupOnCreateSet(int overlayGroup)
            throws ARException {
        // Zero and positive groups pass. For example, -1 throws 8860 with "-1" as the detail text.
        if (overlayGroup < 0) {
            throw new ARException(2,
                    8860, Integer.toString(overlayGroup));
        }
    }

    /**
     * Verify the overlayProperty set on the SMO properties based on the overlayGroup.
     * It sets the overlayProperty based on the overlayGroup.
     *
     * @param overlayGroupId - overlayGroup passed by client
     * @param smProps        - SM Object Properties map
     */
    protected void verifyOverlayPropertyOnCreate(int overlayGroupId,
                                                 SMObjectPropertyMap smProps) {
        // For Base-object create/clone, set Base overlay property.
        if (overlayGroupId == 0) {
            // Group 0 gets overlay property 0. Every other group, including a negative one, gets
            // 4.
            smProps.setOverlayProperty(0);
        } else {
            smProps.setOverlayProperty(4);
        }
    }

    /**
     * Verify the overlayProperty set on the SMO properties (already set in newSmProps).
     * An error is thrown if the cached object is a 'D' overlay; otherwise the
     * overlayProperty is copied as it is from the cached copy, to prevent the client
     * from overwriting internal properties which it is not aware of.
     *
     * @param newSmProps    -  SM Object Properties Map,
     *                      having the Client input properties inluding overlayProperty property.
     * @param cachedSmProps - Cached/Saved copy of SM Object properties
     *                      already having the internal overlayProperty property whereever set in DB
     * @throws ARException
     */
    protected void verifyOverlayPropertyOnSet(SMObjectPropertyMap newSmProps,
                                              SMObjectPropertyMap cachedSmProps) throws ARException {
        // 'D' overlays cannot be modified.
        if (SMObjectPropertyMap.isOverlayPropertySet(
                cachedSmProps.getOverlayProperty(),
                8)) {
            throw new ARException(2,
                    8889);
        }

        // Now copy of all the internal overlay properties since
        // client is not aware of the internal properties
        newSmProps.setOverlayProperty(cachedSmProps.getOverlayProperty());
    }

    /**
     * Client is not allowed to get the definitions of type 'D overlays'.
     *
     * @param info - cached definition details (includes overlay properties).
     * @throws ARException (if user trying to access the 'deleted' overlays (mostly error case)
     */
    protected void verifyOverlayPropertyOnGet(MetadataInfo info) throws ARException {
        // A null info passes without error.
        if (info != null &&
                info.isOverlayPropertySet(8)) {
            String message = String.format("%s (overlayGroup %d)",
                    info.getName(), info.getOverlayGroupId());
            throw new ARException(2,
                    8889, message);
        }
    }

    /**
     * verifies serverManagedProperties(SMO) properties on create.
     */
    protected void verifySMOPropertiesOnCreate(ValidationContext validationContext,
                                               SMObjectPropertyMap serverManagedProperties,
                                               String objectName)
            throws ARException {
        // The converted map is used from here on. Null input skips every step, including the
        // overlay settings at the end.
        serverManagedProperties = (SMObjectPropertyMap) verifyObjectPropertyDataType(serverManagedProperties);
        if (serverManagedProperties != null) {
            if (!serverManagedProperties.isEmpty()) {
                // if serverManagedProperties contains lock type or lock key, issue a warning
                // and remove them
                if (serverManagedProperties.containsKey(
                        ObjectPropertyName.SMOPROP_LOCK_KEY)
                        || serverManagedProperties.containsKey(
                        ObjectPropertyName.SMOPROP_LOCK_TYPE)) {
                    validationContext.addMessage(1,
                            8849,
                            validationContext.isImport() ? objectName : null);
                    serverManagedProperties.remove(
                            ObjectPropertyName.SMOPROP_LOCK_KEY);
                    serverManagedProperties.remove(
                            ObjectPropertyName.SMOPROP_LOCK_TYPE);
                }

                // Now if the application owner is set,
                // then keep it only for an import with app owner.
                // Else issue a warning.
                if (serverManagedProperties.containsKey(
                        ObjectPropertyName.SMOPROP_APP_OWNER)) {
                    // On import, the owner is kept only with importWithAppOwner and is otherwise
                    // dropped without a message. Outside an import, only message 8981 is added and
                    // the property stays in the map.
                    if (validationContext.isImport()) {
                        if (!validationContext.getImportOptions().importWithAppOwner()) {
                            serverManagedProperties.remove(
                                    ObjectPropertyName.SMOPROP_APP_OWNER);
                        }
                    } else {
                        // allow app owner to be set through import only
                        validationContext.addMessage(1,
                                8981);
                    }
                }

                /**
                 * If one of these 4 license related props (lic_user_licensable, lic_descriptor,
                 * App_Auth_Mode and enforce end-user licenses) are set and appOwner is not set
                 * then a warning is issued and they are removed.
                 */
                if (!validationContext.isImport() &&
                        serverManagedProperties.getAppOwner() == null) {
                    // Applies only outside an import when no owner is present. If any one of the
                    // four license properties is present, all four are removed together.
                    boolean hasAppUserLicensed =
                            serverManagedProperties.containsKey(
                                    ObjectPropertyName.SMOPROP_APP_LIC_USER_LICENSABLE);
                    boolean hasAppLicDescriptor =
                            serverManagedProperties.containsKey(
                                    ObjectPropertyName.SMOPROP_APP_LIC_DESCRIPTOR);
                    boolean hasAppAuthorType =
                            serverManagedProperties.containsKey(
                                    ObjectPropertyName.SMOPROP_APP_AUTHOR_TYPE);
                    boolean hasEndUserLicenseEnforce =
                            serverManagedProperties.containsKey(
                                    ObjectPropertyName.SMOPROP_ENFORCE_END_USER_LICENCES);
                    if (hasAppUserLicensed || hasAppLicDescriptor || hasAppAuthorType
                            || hasEndUserLicenseEnforce) {
                        // clear these properties if they are get set
                        validationContext.addMessage(1,
                                9863);
                        serverManagedProperties.remove(
                                ObjectPropertyName.SMOPROP_APP_LIC_USER_LICENSABLE);
                        serverManagedProperties.remove(
                                ObjectPropertyName.SMOPROP_APP_LIC_DESCRIPTOR);
                        serverManagedProperties.remove(
                                ObjectPropertyName.SMOPROP_APP_AUTHOR_TYPE);
                        serverManagedProperties.remove(
                                ObjectPropertyName.SMOPROP_ENFORCE_END_USER_LICENCES);
                    }
                }

            }
            // This should always be set based on the overlayGroup
            // This should always be explicitly set on create (or set duplicate since we call create internally)
            int overlayGroupId = validationContext.getOverlayGroup();
            // The overlay group and overlay property are set even when the map is empty, so every
            // created object carries them.
            serverManagedProperties.setOverlayGroupId(overlayGroupId);
            verifyOverlayPropertyOnCreate(overlayGroupId, serverManagedProperties);
        }
    }

    /**
     * verify the input SMO properties on set.
     *
     * @param validationContext            - validation context
     * @param objectName                   - object name.
     * @param appOwnerId                   - app owner if of the object.
     * @param newServerManagedProperties   - input property map
     * @param cachedManagedProperties      - server property map.
     * @throws ARException
     */
    protected void verifySMOPropertiesOnSet(ValidationContext validationContext,
                                            String objectName,
                                            int appOwnerId,
                                            SMObjectPropertyMap newServerManagedProperties,
                                            SMObjectPropertyMap cachedManagedProperties) throws ARException {
        // verify the object property data type.
        newServerManagedProperties = (SMObjectPropertyMap) verifyObjectPropertyDataType(newServerManagedProperties);
        // The overlayGroup is taken from the validation context.
        int overlayGroup = validationContext.getOverlayGroup();
        // A negative overlay group throws here, before any property is touched.
        verifyOverlayGroupOnCreateSet(overlayGroup);
        if (newServerManagedProperties != null) {
            newServerManagedProperties.setOverlayGroupId(overlayGroup);

            // The client's overlay property is replaced by the cached one. A cached overlay property
            // with bit 8 set makes this throw instead.
            verifyOverlayPropertyOnSet(newServerManagedProperties, cachedManagedProperties);
        }

        if (newServerManagedProperties != null &&
                !newServerManagedProperties.isEmpty()) {

            // verify the application ownership.
            if (newServerManagedProperties.containsKey(
                    ObjectPropertyName.SMOPROP_APP_OWNER)) {
                String newAppOwner = newServerManagedProperties.getAppOwner();
                String oldAppOwner = cachedManagedProperties.getAppOwner();

                // The owner counts as changed in three cases: the object has no owner id (0) and a
                // name is given; it has an owner id and the name is empty; or the name resolves to
                // a different container id. Example: appOwnerId 5 with a name whose id is 7 counts
                // as a change. Such a change is still kept during an import that keeps app owners,
                // or when the name equals the cached one. Otherwise it is removed with message
                // 8981.
                if (((appOwnerId == 0 && newAppOwner.length() > 0)
                        || (appOwnerId != 0 && newAppOwner.length() == 0)
                        || (appOwnerId != 0 && newAppOwner.length() > 0
                        && appOwnerId != containerRepository.getIdByName(newAppOwner)))
                        // not allow app owner to be changed for object update which breaks import
                        && !((validationContext.isImport()
                        && validationContext.getImportOptions().importWithAppOwner())
                        // allow appOwner to be set to the same value.
                        || newAppOwner.equals(oldAppOwner))) {
                    // the owner is not allowed to change
                    validationContext.addMessage(1,
                            8981);
                    newServerManagedProperties.remove(ObjectPropertyName.SMOPROP_APP_OWNER);
                }
            }

            // If the license related properties are set and application owner
            // is not given, then it is not allowed to set these app specific properties.
            Value appLicDescriptor = newServerManagedProperties.get(ObjectPropertyName.SMOPROP_APP_LIC_DESCRIPTOR);
            Value appUserLicensed = newServerManagedProperties.get(ObjectPropertyName.SMOPROP_APP_LIC_USER_LICENSABLE);
            Value appAuthorType = newServerManagedProperties.get(ObjectPropertyName.SMOPROP_APP_AUTHOR_TYPE);
            Value endUserLicenseEnforced = newServerManagedProperties.get(ObjectPropertyName.SMOPROP_ENFORCE_END_USER_LICENCES);
            // This runs after the owner check, so an owner removed just above turns any license
            // property in the same request into an error. The error is only recorded in the
            // context: the license properties stay in the map and nothing is thrown.
            if (!validationContext.isImport()) {
                if (newServerManagedProperties.getAppOwner() == null) {
                    // If app owner is not set and is trying to set any one of the fields above, add an error
                    if (appLicDescriptor != null || appUserLicensed != null || appAuthorType != null ||
                            endUserLicenseEnforced != null) {

                        validationContext.addMessage(2, 9864);
                    }
                }
            }
            if (cachedManagedProperties != null) {
                // verify that license descriptor is same.
                String cachedLicenseDescriptor = cachedManagedProperties.getLicenseDescriptor();
                // A non-empty cached descriptor may be repeated but not changed; cached "abc" with
                // input "" fails. A licensable object cannot be made unlicensable. Because of the
                // else-if, at most one 9857 message is added.
                if (cachedLicenseDescriptor.length() > 0 && appLicDescriptor != null &&
                        !cachedLicenseDescriptor.equals(appLicDescriptor.getStringValue())) {
                    validationContext.addMessage(2,
                            9857);
                } else if (cachedManagedProperties.isLicensable() && appUserLicensed != null &&
                        !newServerManagedProperties.isLicensable()) {
                    validationContext.addMessage(2,
                            9857);
                }
            }

            // lock properties are not allowed.
            Value newLockType = newServerManagedProperties.get(ObjectPropertyName.SMOPROP_LOCK_TYPE);
            Value newLockKey = newServerManagedProperties.get(ObjectPropertyName.SMOPROP_LOCK_KEY);

            if (newLockType != null) {
                newServerManagedProperties.remove(ObjectPropertyName.SMOPROP_LOCK_TYPE);
            }
            if (newLockKey != null) {
                newServerManagedProperties.remove(ObjectPropertyName.SMOPROP_LOCK_KEY);
            }

            // On set, lock properties are always dropped. A single 8849 message is added even if
            // both were given, and the object name is included only for imports.
            if (newLockType != null || newLockKey != null) {
                validationContext.addMessage(1,
                        8849,
                        validationContext.isImport() ? objectName : null);
            }

        }
    }

    /**
     * verify the time criteria content.
     *
     * @param validationContext
     * @param escalationTmCriteria
     * @param allowEmptySchedules
     * @throws ARException
     */
    protected void verifyTimeCriteria(ValidationContext validationContext,
                                      EscalationTimeCriteria escalationTmCriteria,
                                      boolean allowEmptySchedules) throws ARException {
        // A null criteria matches neither instanceof test, so it takes the last branch and fails
        // unless allowEmptySchedules is true. Every failure here both records the message in the
        // context and throws, so the context keeps the error even if a caller catches the
        // exception.
        if (escalationTmCriteria instanceof EscalationIntervalImpl) {
            EscalationIntervalImpl interval = (EscalationIntervalImpl) escalationTmCriteria;
            // An interval must be at least 1. Zero and negative values fail even when empty
            // schedules are allowed.
            if (interval.getValue() <= 0) {
                validationContext.addMessage(2,
                        247);
                throw new ARException(2,
                        247);
            }
        } else if (escalationTmCriteria instanceof EscalationTimeImpl) {
            EscalationTimeImpl escalationTime = (EscalationTimeImpl) escalationTmCriteria;
            // With empty schedules disallowed, a time schedule needs at least one month day or
            // week day, and at least one hour.
            if (!allowEmptySchedules) {
                if (escalationTime.getMonthDays().isEmpty() &&
                 escalationTime.getWeekDays().isEmpty()) {
                  validationContext.addMessage(2,
                          248);
                 throw new ARException(2,
                        248);
                }
                if (escalationTime.getHours().isEmpty()) {
                  validationContext.addMessage(2,
                          249);
                  throw new ARException(2,
                          249);
                }
            }
            // The minute limit applies whatever allowEmptySchedules is: 59 passes, 60 fails.
            if (escalationTime.getMinute() > 59) {
              validationContext.addMessage(2,
                      250);
              throw new ARException(2,
                      250);
            }
        } else {
            if (!allowEmptySchedules) {
                validationContext.addMessage(2,
                        246);
                throw new ARException(2,
                        246);
            }
        }
    }

    /**
     * verify the time criteria content.
     *
     * @param validationContext
     * @param escalationTmCriteria
     * @throws ARException
     */
    protected void verifyTimeCriteria(ValidationContext validationContext,
                                      EscalationTimeCriteria escalationTmCriteria) throws ARException {
        // This overload always rejects empty schedules.
        verifyTimeCriteria(validationContext, escalationTmCriteria, false);
    }

    /**
     * Verify that we are not trying to rename the overlay
     *
     * @param validationContext - validation context
     * @param cachedObject      - already Saved casched listing definition
     * @param newName           - new name requested by client
     * @throws ARException
     */
    protected void verifyNotRenamingOverlay(ValidationContext validationContext, MetadataInfo cachedObject, String newName) throws ARException {
        // Only objects whose overlay property has bit 2 set are held to their name. The comparison
        // is exact and case-sensitive.
        if (cachedObject.isOverlayPropertySet(2) &&
                !cachedObject.getName().equals(newName)) {
            validationContext.addMessage(2, 8873);
            throw new ARException(2, 8873);
        }
    }

    /**
     * verify that the reference metadata object exist.
     * overlayGroup is not used when overlayGroup is '-2'
     *
     * @param repository   the metadata specific repository
     * @param name         the metadata object name.
     * @param overlayGroup the overlay group.
     * @param errorCode    the error code to be set when exception is thrown.
     */
    protected void verifyObjectExists(MetadataRepository<?, ?> repository,
                                      String name, int overlayGroup, int errorCode) throws ARException {
        boolean exists = false;
        // With -2 the overlay group is left out of the lookup, but the error text still shows -2.
        if (overlayGroup == -2) {
            exists = repository.isExist(name);
        } else {
            exists = repository.isExist(name, overlayGroup);
        }
        if (!exists) {
            String message = String.format("\"%s\"(overlayGroup %d)", name, overlayGroup);
            throw new ARException(2, errorCode, message);
        }
    }

    /**
     * verify that the reference metadata object exist.
     *
     * @param repository   the metadata specific repository
     * @param locator      the metadata locator
     * @param errorCode    the error code to be set when exception is thrown.
     * @throws ARException
     */
    protected void verifyObjectExists(MetadataRepository<?, ?> repository,
                                      MetadataDefLocator locator, int errorCode) throws ARException {
        if (!repository.isExist(locator)) {
            String message = String.format("\"%s\"(overlayGroup %d)",
                    locator.getMetadataDefName(), locator.getOverlayGroup());
            throw new ARException(2, errorCode, message);
        }
    }

    /**
     * Verify that the metadata object being modified (set/delete/duplicate) has same overlayGroup
     * as the valid one found in DB.
     *
     * @param context     - thread context (to get overlayGroup from)
     * @param existingObj - existingObject found in DB
     * @param errorCode   - errorCode used when the overlayGroup does not match
     * @throws ARException
     */
    protected void verifyExistingObjectOverlayGroup(ValidationContext context, MetadataDef existingObj,
                                                    int errorCode) throws ARException {
        // check if overlayGroup is valid in thread context for Set/Create (MetadataInsert)
        int userOverlayGroup = context.getOverlayGroup();
        verifyOverlayGroupOnCreateSet(userOverlayGroup);
        // The groups must match exactly. The message shows the stored object's group, not the
        // requested one.
        if (existingObj.getOverlayGroupId() != userOverlayGroup) {
            String message = String.format("%s \"%s\"(overlayGroup %d)",
                    "Specified object cannot be modified in overlay mode set.",
                    existingObj.getName(), existingObj.getOverlayGroupId());
            throw new ARException(2, errorCode, message);
        }

    }

    /**
     * Verify that the metadata object name passed do not contains '__o' in it
     * (which is the marker for overlay/custom objects).
     *
     * @param name - name of object passed by client
     * @throws ARException
     */
    protected void verifyReservedStringInName(String name) throws ARException {
        // The check is case-sensitive and matches anywhere in the name: "A__oB" fails, "A__OB"
        // passes.
        if (name.contains("__o")) {
            throw new ARException(2, 8858, name);
        }
    }

    /**
     * Evaluates the transition to apply when the granular overlay type changes.
     *
     * @param existingType
     * @param newType
     * @param newValueGiven - boolean indicating of the API input had set
     *                      the non-null value for the property.
     * @return one of the GRANULAR_TRANSIT_* values
     */
    protected int evaluateGranularOverlayTransitionType(GranularOverlayType existingType, GranularOverlayType newType, boolean newValueGiven) {
        // If both types are same OR
        // the GranularOverlayType is not given in API
        // then it is a case of no change
        if (newType == null || existingType == newType) {
            // no change here
            if (existingType == GranularOverlayType.INHERITED) {
                // An unchanged INHERITED type needs no update. Any other unchanged type takes the
                // input value, and so does a null newType on an object that is not INHERITED.
                return GRANULAR_TRANSIT_NO_CHANGE;
            } else {
                return GRANULAR_TRANSIT_USE_INPUT_VAL;
            }
        }

        // Now the given type is not same as the current overlay type.
        switch (newType) {
            // Switching to EXTENDED keeps the input value if one was given; otherwise the value is
            // cleared.
            case EXTENDED:
                if (newValueGiven) {
                    return GRANULAR_TRANSIT_USE_INPUT_VAL;
                }
                return GRANULAR_TRANSIT_SET_NULL;
            // Switching to OVERWRITTEN without an input value falls back to the parent's value.
            case OVERWRITTEN:
                if (newValueGiven) {
                    return GRANULAR_TRANSIT_USE_INPUT_VAL;
                } else {
                    return GRANULAR_TRANSIT_USE_PARENT_VAL;
                }
            // Switching to INHERITED always clears the value, even if one was given.
            case INHERITED:
                return GRANULAR_TRANSIT_SET_NULL;
        }

        // Reached only for a newType that is not listed in the switch.
        return GRANULAR_TRANSIT_USE_INPUT_VAL;   // default
    }

    /**
     * verify and set the data type if the property is not set and null.
     * @param objectProperties
     * @return ObjectPropertyMap
     */
    protected ObjectPropertyMap verifyObjectPropertyDataType(ObjectPropertyMap objectProperties) {

        // The input map is changed in place and also returned. Null or empty input comes back as
        // given.
        if (null != objectProperties && !objectProperties.isEmpty()) {
            Iterator<PropertyName> keyIt = objectProperties.keySet().iterator();
            ObjectPropertyMap convertedObjectProperties = new ObjectPropertyMap();
            // Don't use keyIt to update input property list
            while (keyIt.hasNext()) {
                PropertyName tag = keyIt.next();
                // Keys are normalized through their id. Ids with no known ObjectPropertyName are
                // left untouched.
                PropertyName name = ObjectPropertyName.getNameForId(tag.id());
                if (name != null) {
                    // Find the property value in objectProperties map
                    Value value = objectProperties.getProperty(name);
                    if (value != null) {
                        if (name.type() != value.getDataType()) {
                            // Convert value's data type to expected type
                            Value newValue = DatatypeConversionUtil.convertValuesToGivenDatatype(name.type(), value, null,
                                                                                             null);
                            // Only a value that conversion actually changes is queued. A null
                            // result leaves the original value in place.
                            if (newValue != null && !newValue.equals(value)) {
                                convertedObjectProperties.put(name, newValue);
                            }
                        }
                    }
                    else {
                        // When getProperty gives nothing, the raw entry is read instead. An entry
                        // typed NULL is retyped in place to the property's declared type.
                        value = objectProperties.get(name);
                        if (value != null && value.getDataType() == DataType.NULL) {
                            if (name.type() != value.getDataType()) {
                                value.setDataType(name.type());
                            }
                        }
                    }
                }
            }

            if (convertedObjectProperties.size() > 0) {
                Iterator<PropertyName> newKeyIt = convertedObjectProperties.keySet().iterator();
                while (newKeyIt.hasNext()) {
                    PropertyName tag = newKeyIt.next();
                    PropertyName name = ObjectPropertyName.getNameForId(tag.id());
                    // Only keys already in the input are overwritten; nothing is added.
                    if (objectProperties.containsKey(name)) {
                        objectProperties.put(name, convertedObjectProperties.get(name));
                    }
                }
            return objectProperties;
            }
        }
        return objectProperties;
    }
    /**
     * Two names match when they are equal, when both are null, or when they are equal after
     * everything from the first "__o" on is cut from each. Example: "Task__o3" and "Task" both
     * reduce to "Task" and match, and so do "Task__o3" and "Task__o7". Null and "Task" do not
     * match.
     */
    protected boolean isNameMatching(String name1, String name2) {
        if (name1 == null) {
            if (name2 != null) {
                return false;
            }
        } else if (!name1.equals(name2)) {
            if (name2 == null) {
                return false;
            }
            int index = name1.indexOf("__o");
            name1 = (index == -1) ? name1 : name1.substring(0, index);

            index = name2.indexOf("__o");
            name2 = (index == -1) ? name2 : name2.substring(0, index);

            if (!name1.equals(name2)) {
                return false;
            }
        }
        return true;
    }
	
    protected void verifyObjectProperties(CallContext context, MetadataDef newDef, MetadataDef existingDef) throws ARException {
      // The internal-flag check needs an existing definition. The developer id is applied whether
      // or not one exists.
      if(null != existingDef) {
      verifySetInternalObjectProperty(existingDef, newDef);
      }
      verifyAndSetDeveloperId(context, newDef);
    }

    protected void verifyAndSetDeveloperId(CallContext context, MetadataDef newDef) throws ARException {

		ObjectPropertyMap objPropMap = newDef.getProperties();
		Value developerIdProp = null;
		if (null != objPropMap) {
			developerIdProp = objPropMap.getProperty(ObjectPropertyName.DEVELOPER_ID);
		} else {
			objPropMap = new ObjectPropertyMap();
		}

		String developerId = null;
		CommonConfiguration commonConfiguration = configurator.getConfiguration(CommonConfiguration.class);
		if (null != commonConfiguration) {
			developerId = commonConfiguration.getDeveloperId();
		}

		// A configured, non-empty developer id always overrides the client's value. Without one,
		// any client value is left as given, and a map created above is not attached.
		if (null != developerId && developerId.length() > 0) {
			if (null == developerIdProp) {
				developerIdProp = new ValueImpl();
				developerIdProp.setDataType(DataType.CHAR);
				developerIdProp.setValue(developerId);
			} else if (!developerId.equals(developerIdProp.getValue())) {
				// The existing Value is updated in place rather than replaced.
				developerIdProp.setValue(developerId);
			}
			objPropMap.setProperty(ObjectPropertyName.DEVELOPER_ID, developerIdProp);
			newDef.setProperties(objPropMap);
		}
    }

     /**
     * Verify Overlay Restriction Properties set in the given Definition.
     *
     * @param context
     * @param newObject
     * @throws ARException
     */
    protected void verifyOverlayRestrictionProperties(CallContext context,
                                                      MetadataDef newObject, MetadataDef existingObject)
            throws ARException {
        boolean propsExist = verifyRestrictionProperties(context, newObject, existingObject, ObjectPropertyMap.OVERLAY_RESTRICTION_PROPS);

        // propsExist is false for existing overlays and for definitions with no property map, so
        // those skip the checks below. verifyAllowOverlayProperties relies on the map being
        // non-null here.
        if (propsExist) {
            verifyAllowOverlayProperties(newObject);
            verifyRestrictOperationsAllowedTagProperty(newObject, ObjectPropertyName.RESTRICT_OVERLAYS_ALLOWED_TAGS);
        }
    }

	private void verifyRestrictOperationsAllowedTagProperty(MetadataDef newObject, ObjectPropertyName allowedTagProp) throws ARException {
		ObjectPropertyMap objectProperties = newObject.getProperties();
		Value val = objectProperties.getProperty(allowedTagProp);
		if (val != null && val.getValue() != null) {
			String tag = val.getStringValue();
			// Any ';' in the value rejects it: "a;b" fails, "ab" passes.
			if (tag != null && tag.contains(";")) {
				throw new ARException(2, 8629, 
						new StringBuilder("Invalid value ").append(tag).append(" for ").append(allowedTagProp).append("(").append(allowedTagProp.id()).append(") property of object ").append(newObject.getName()).toString());
			}
		}
	}

    /**
     * Verify the property values of allow extend & allow overwrite properties
     *
     * @param newObject
     * @throws ARException
     */
    private void verifyAllowOverlayProperties(MetadataDef newObject) throws ARException {
        ObjectPropertyMap objectProperties = newObject.getProperties();
        Value val = objectProperties.getProperty(ObjectPropertyName.ALLOW_ADDITIVE_OVERLAYS);
        if (val != null && val.getValue() != null) {
            long allowedExtendMask = val.getLongValue();
            // In the additive mask, bit 8 is refused and the value must lie in 0..23. Example: 7
            // and 16 pass, 12 fails on bit 8, and 24 fails both checks.
            verifyNotSupportedBits(allowedExtendMask, 8L, "Allow Additive Overlays mask");
            verifyMaskMinMaxValue(allowedExtendMask, 0L, 23L, "Allow Additive Overlays mask");
        }

        val = objectProperties.getProperty(ObjectPropertyName.ALLOW_OVERWRITE_OVERLAYS);
        if (val != null && val.getValue() != null) {
            long allowedOverwriteMask = val.getLongValue();
            // In the overwrite mask, bits 4 and 16 (20 together) are refused and the range is
            // 0..11. Example: 11 passes, 4 and 12 fail on bit 4, and -1 fails.
            verifyNotSupportedBits(allowedOverwriteMask, 20L, "Allow Overwrite Overlays mask");
            verifyMaskMinMaxValue(allowedOverwriteMask, 0L, 11L, "Allow Overwrite Overlays mask");
        }
    }

    /**
     * Verify whether any unsupported bits are set for the given mask
     *
     * @param mask
     * @param notSupportedBitsMask
     * @param maskDesc
     * @throws ARException
     */
    private void verifyNotSupportedBits(long mask, long notSupportedBitsMask,
                                        String maskDesc) throws ARException {
        // Any overlap with the refused bits fails.
        if ((mask & notSupportedBitsMask) > 0) {
            throw new ARException(2, 8890,
                    new StringBuilder(String.valueOf(maskDesc)).append(" ").append(Long.toString(mask)).toString());
        }
    }

    /**
     * Verify the allowed min and max value for the given mask
     *
     * @param mask
     * @param minValue
     * @param maxValue
     * @param maskDesc
     * @throws ARException
     */
    protected void verifyMaskMinMaxValue(long mask, long minValue, long maxValue,
                                         String maskDesc) throws ARException {
        // Both bounds are inclusive.
        if (mask < minValue || mask > maxValue) {
            throw new ARException(2, 8890,
                    new StringBuilder(String.valueOf(maskDesc)).append(" ").append(Long.toString(mask)).toString());
        }
    }

    /**
     * Verify the operation restriction properties set in the given Definition.
     *
     * @param context
     * @param newObject
     * @throws ARException
     */
    protected void verifyOperationRestrictionProperties(CallContext context,
                                                        MetadataDef newObject, MetadataDef existingObject)
            throws ARException {
        ObjectPropertyMap properties = newObject.getProperties();
        // No property map means there is nothing to restrict.
        if (properties == null) {
            return;
        }

        // Because of && short-circuiting, removeOperationRestrictionProperties is reached only for
        // an existing overlay, and a true result rejects the update.
        if ((existingObject != null)
                && existingObject.isOverlayPropertySet(2) &&
                properties.removeOperationRestrictionProperties()) {
            throw new ARException(2, 8629,
                    "Operation Restriction properties are allowed to be set only on base or custom objects");
        }
        Value val = properties.getProperty(ObjectPropertyName.ALLOW_GRANULAR_SECTION_OPERATIONS);
        if (val != null && val.getValue() != null) {
            long allowedSectionMask = val.getLongValue();
            long supportedSections = newObject.getSupportedGranularComponents();
            // Every allowed section must be a supported granular component.
            if ((allowedSectionMask & supportedSections) != allowedSectionMask) {
                throw new ARException(2, 8890,
                        new StringBuilder("Allowed Granular Section Operations mask ").append(Long.toString(allowedSectionMask)).toString());
            }
        }
        verifyRestrictOperationsAllowedTagProperty(newObject, ObjectPropertyName.RESTRICT_OPERATIONS_ALLOWED_TAGS);
    }



    /**
     * This method will validates the Restriction Properties while Set/Update.
     * It will do the following validations:
     *      1> If any one of the restriction property is set then check is it allowed or not
     *      2> If any one of the restriction property value is changed from root then fail
     *
     *
     * @param context
     * @param newObject
     * @param existingObject
     * @param restrictionProps
     * @return
     * @throws ARException
     */
    protected boolean verifyRestrictionProperties(CallContext context,
                                                MetadataDef newObject, MetadataDef existingObject , Set<ObjectPropertyName> restrictionProps)
            throws ARException{
        ObjectPropertyMap properties = newObject.getProperties();
        if (properties == null){
            // A definition with no property map has nothing to check and reports false.
            return false;
        }
        boolean propsExist = true;
        if (existingObject != null) {
            if (existingObject.isOverlayPropertySet(2)) { // is overlay
                // Precondition: an existing object with overlay property bit 2 must be a
                // MetadataDefImpl, or this cast throws ClassCastException.
                MetadataDef rootObj = ((MetadataDefImpl)existingObject).getRootDef();
                // For an existing overlay this method returns false even when nothing is thrown,
                // so verifyOverlayRestrictionProperties skips the mask and tag checks for
                // overlays.
                propsExist = false;
                ObjectPropertyMap existingRootProperties = rootObj.getProperties()==null?new ObjectPropertyMap():new ObjectPropertyMap(rootObj.getProperties());
                ObjectPropertyMap newProperties = newObject.getProperties()==null?new ObjectPropertyMap():new ObjectPropertyMap(newObject.getProperties());
                // The filter acts on newProperties, the map built through the constructor above,
                // not on the map held by newObject.
                newProperties.keySet().retainAll(restrictionProps);
                // This boolean variable will have value, if the restriction property value is modified from root
                boolean propertyValueChanged = false;
                // Only restriction keys are left after the retainAll above. A key counts as
                // changed when the root lacks it or holds a different value, so an overlay that
                // repeats the root's values exactly passes.
                propertyValueChanged = newProperties.keySet().stream().anyMatch(objPropertName -> {
                    if(!existingRootProperties.containsKey(objPropertName)){
                        return true;
                    }
                   else if (!existingRootProperties.get(objPropertName).equals(properties.get(objPropertName))) {
                        return true;
                    }
                    return false;
                });
                if(propertyValueChanged){
                    // Even after a change, this fails only outside migration mode, and only if the
                    // input carries a restriction key other than RESTRICT_OVERLAYS_ALLOWED_TAGS.
                    // That tags property is the one restriction an overlay may hold differently
                    // from its root.
                    if(StringUtils.isBlank(ContextUtils.getContext().getMigrationMode()) && properties.keySet().stream().anyMatch(objPropertyName->restrictionProps.contains(objPropertyName) && objPropertyName!=ObjectPropertyName.RESTRICT_OVERLAYS_ALLOWED_TAGS)){
                        throw new ARException(2, 8629,
                                "Restriction properties are allowed to be set only on base or custom objects");
                    }
                }
            }
        }
        // True for creates (no existing object) and for base or custom objects, as long as the
        // input has a property map.
        return propsExist;
    }

    /**
     * Verify operation restrictions for the Overlay object Deletion
     *
     * @param context
     * @param def
     * @throws ARException
     */
    protected void verifyDeleteOverlayRestrictions(CallContext context,
                                                   MetadataDef def) throws ARException {
        // This method and verifyDeleteRestrictions split on the same bit, so exactly one of them
        // checks a given definition.
        if (def.isOverlayPropertySet(2)) {
            validateOverlayOperationRestrictions(context, "Delete Overlay", def,
                    null, null);
        }
    }

    /**
     * Verify operation restrictions for the Base/Custom object Delete
     *
     * @param context
     * @param def
     * @throws ARException
     */
    protected void verifyDeleteRestrictions(CallContext context, MetadataDef def) throws ARException {
        if (!def.isOverlayPropertySet(2)) {
            validateOperationRestrictions(context, "Delete", def,
                    null, null);
        }
    }

    /**
     * Verify operation restrictions for the Overlay object Set/Updation
     * using the new extend and inherit masks.
     *
     * @param context
     * @param newDef
     * @param existingDef
     * @param criteria
     * @throws ARException
     */
    protected void verifySetOverlayRestrictions(CallContext context,
                                                MetadataDef newDef, MetadataDef existingDef,
                                                MetadataSetCriteria criteria) throws ARException {
        if (existingDef.isOverlayPropertySet(2)) {
            Value newExtendMask = null;
            Value newInheritMask = null;
            // The new masks are read only when the criteria sets the property list, and newDef
            // must then have a property map. Otherwise null is passed for both.
            if (criteria.shouldSetPropertyList()) {
                PropertyMap newPropMap = newDef.getProperties();
                newExtendMask = newPropMap.getProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK);
                newInheritMask = newPropMap.getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);
            }
            validateOverlayOperationRestrictions(context, "Update Overlay", existingDef,
                    (newExtendMask != null) ? newExtendMask.getLongValue() : null,
                    (newInheritMask != null) ? newInheritMask.getLongValue() : null, criteria);
        }
    }

    /**
     * Verify operation restrictions for the Base/Custom object Set/Updation
     *
     * @param context
     * @param existingDef
     * @param newDef
     * @param criteria
     * @throws ARException
     */
    protected void verifySetRestrictions(CallContext context,
                                         MetadataDef existingDef, MetadataDef newDef,
                                         MetadataSetCriteria criteria) throws ARException {
        // This method and verifySetOverlayRestrictions split on the same bit of the existing
        // definition, so only one of them applies.
        if (!existingDef.isOverlayPropertySet(2)) {
            validateOperationRestrictions(context, "Update", existingDef,
                    newDef, criteria);
        }
    }

    /**
     * @return sqlHelper for objects
     */
    public SQLHelper getSqlHelper() {
        return sqlHelper;
    }
    /**
     * Verify that the internal object property is not changed on an overlay
     *
     * @param existingObject
     * @param newObject
     * @throws ARException
     */
    private void verifySetInternalObjectProperty(MetadataDef existingObject,
                                                 MetadataDef newObject) throws ARException {
          // The internal flag may change freely unless the new object's overlay property has bit 2
          // set.
          if ((existingObject.isInternal() != newObject.isInternal()) && ((newObject.getOverlayProperty() & 2) != 0))
                throw new ARException(2, 8859," cannot update internal object property ");
    }



}
