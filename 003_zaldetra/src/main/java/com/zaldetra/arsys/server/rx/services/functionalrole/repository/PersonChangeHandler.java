/*
 * Listens to record events on the person record form and on every form found to inherit its
 * fields. Before create, merge and set, it strips licenses that are not enforced from the app
 * license field. After create and set, it publishes functional-role messages. beforeSetEntry
 * compares the incoming entry with the stored record and, when processing is needed, puts a marker
 * value into the entry. afterSetEntry reads and removes that marker before publishing, so both
 * hooks must see the same Entry object, in that order. The form set is built in init and changed
 * later through the add and remove methods.
 */
package com.zaldetra.arsys.server.rx.services.functionalrole.repository;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseUtil;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.jms.FunctionalRoleMessageData;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListenerRegistrar;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Transactional;

public class PersonChangeHandler extends AbstractEntryServiceListenerImpl {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(PersonChangeHandler.class);

    public static final String PERSON_FORM_NAME = "com.zaldetra.arsys.rx.foundation:Person";
    public static final String CUSTOMER_FORM_NAME = "com.zaldetra.arsys.rx.foundation:Customer";
    public static final String AGENT_FORM_NAME = "com.zaldetra.arsys.rx.foundation:Agent";
    public static final String EMPLOYEE_FORM_NAME = "com.zaldetra.arsys.rx.foundation:Employee";
    public static final String VENDOR_FORM_NAME = "com.zaldetra.arsys.rx.foundation:Vendor";


    public static final int PERSON_LOGIN_ID_FIELD_ID = 4;
    public static final int PERSON_PERSMISSION_FIELD_ID = 430000000;
    public static final int PERSON_FUNCTIONAL_ROLE_ID_FIELD_ID = 430000002;
    public static final int PERSON_TENANT_ADMIN_FIELD_ID = 304412971;
    public static final int APP_LICENSE_ID = 430000001;
    // Marker set in beforeSetEntry and consumed in afterSetEntry
    private static final int FUNCTIONAL_ROLE_CHANGED_FLAG_ID = 901901901;

    public static final String PERSON_TENANT_ADMIN = "1";

    /**
     * Fields read back in getPersonDbEntry when a locator is available; getPersonFieldIds returns
     * this same list, so a caller that changes it changes what is fetched.
     */
    private static List<Integer> personFieldIds = new ArrayList<>();
    static {
        personFieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
        personFieldIds.add(ReservedFieldId.RECORD_ID.id());
        personFieldIds.add(PERSON_LOGIN_ID_FIELD_ID);
        personFieldIds.add(PERSON_PERSMISSION_FIELD_ID);
        personFieldIds.add(PERSON_FUNCTIONAL_ROLE_ID_FIELD_ID);
        personFieldIds.add(PERSON_TENANT_ADMIN_FIELD_ID);
    }

    /**
     * Plain HashSet filled by init and changed by addToPersonFormHierarchy and
     * removeFromPersonFormHierarchy; duplicates collapse.
     */
    private Set<String> personFormHierarchy = new HashSet<>();

    private FormService arFormService;

    private EntryServiceListenerRegistrar entryServiceListenerRegistrar;

    private LicenseService licenseService;

    private MessagePublisher functionalRoleMessagePublisher;

    public void setEntryServiceListenerRegistrar(EntryServiceListenerRegistrar entryServiceListenerRegistrar) {
        this.entryServiceListenerRegistrar = entryServiceListenerRegistrar;
    }

    public void setArFormService(FormService arFormService) {
        this.arFormService = arFormService;
    }

    public void setLicenseService(LicenseService licenseService) {
        this.licenseService = licenseService;
    }

    public void setFunctionalRoleMessagePublisher(MessagePublisher functionalRoleMessagePublisher) {
        this.functionalRoleMessagePublisher = functionalRoleMessagePublisher;
    }

    public static List<Integer> getPersonFieldIds() {
        return personFieldIds;
    }

    /**
     * The inheritor lookup runs first, but the five fixed names are added whatever its outcome, so
     * listeners are registered for them even when the Person form is missing or the lookup failed.
     */
    @Transactional(readOnly = true, rollbackFor = {ARException.class})
    public void init(){
        initPersonFormHierarchy();
        personFormHierarchy.add(PERSON_FORM_NAME);
        personFormHierarchy.add(CUSTOMER_FORM_NAME);
        personFormHierarchy.add(EMPLOYEE_FORM_NAME);
        personFormHierarchy.add(AGENT_FORM_NAME);
        personFormHierarchy.add(VENDOR_FORM_NAME);
        LOGGER.debug(new StringBuilder("Registering Person listener for ").append(personFormHierarchy.toString()).toString());
        for(String formName : personFormHierarchy){
            entryServiceListenerRegistrar.registerListener(formName, this);
        }
    }

    /**
     * The counter is a mutable Value because removeUnlimitedLicensedApplications already returns
     * the filtered field. For example, "A;B;C" where only B is not enforced is stored as "A;C"
     * with a count of 1, so one message is added to the context.
     */
    private void removeUnlimitedLicensedBundleFromEntry(WorkflowExecutorContext context, Entry entry) {
        if (entry.contains(APP_LICENSE_ID)) {
            Value noOfUnlimitedLicensedBundles = new ValueImpl(0);
            Value appLicenseValue = removeUnlimitedLicensedApplications(entry.get(APP_LICENSE_ID), noOfUnlimitedLicensedBundles);
            entry.put(APP_LICENSE_ID, appLicenseValue);
            //warn when any bundle was removed from the assignment
            if (noOfUnlimitedLicensedBundles.getIntValue() > 0) {
                context.addMessage(1, 6715);
            }
        }
    }

    /**
     * Temporarily replaces the thread's call context with the internal server user at overlay
     * group 1, because the lookups run under that context. finally restores the caller's context
     * after a normal run, an early return or an error. The caller's own context object also has
     * its overlay group set to 1, and that setting stays after it is put back.
     */
    private void initPersonFormHierarchy(){
        CallContext callContext = ThreadLocalStorage.getCallContext();
        try {
            Set<String> formHierarchy = new HashSet<>();
            CallContext internalUser = new InternalUserCallContext(InternalUsers.ARSERVER);
            internalUser.setOverlayGroup(1);
            ThreadLocalStorage.initialize(internalUser);
            if (callContext != null)
                callContext.setOverlayGroup(1);
            // Returning here still runs finally; the set then holds only what init adds
            // afterwards.
            if (!arFormService.isExist(PERSON_FORM_NAME)) {
                LOGGER.debug("Person record definition not found");
                return;
            }
            // Fills formHierarchy with the forms that inherit from the Person form; an ARException
            // is only logged, leaving just the fixed names.
            arFormService.getFieldInheritanceAllInheritorForms(PERSON_FORM_NAME, formHierarchy);
            personFormHierarchy.addAll(formHierarchy);
        }
        catch (ARException e) {
            LOGGER.error("Error during init-Person listener", e);
        }
        finally {
            ThreadLocalStorage.cleanUp();
            ThreadLocalStorage.setCallContext(callContext);
        }
    }

    @Override
    public void beforeCreateEntry(WorkflowExecutorContext context, Entry entry) throws ARException {
        removeUnlimitedLicensedBundleFromEntry(context, entry);
    }

    @Override
    public void beforeMergeEntry(WorkflowExecutorContext context, Entry entry, MergeEntryOptions mergeEntryOptions) {
        removeUnlimitedLicensedBundleFromEntry(context, entry);
    }

    /**
     * Trims the field text, splits it on ";" and keeps only the licenses licenseService reports as
     * enforced, adding one to the counter for each one dropped. Null or empty input, or a list
     * with nothing kept, yields a Value holding null, which clears the field when put back.
     */
    private Value removeUnlimitedLicensedApplications(Value value, Value noOfUnlimitedLicensedBundles) {
        String appLicenseString = value.getStringValue();
        List<String> licenses = new ArrayList<>();
        if (appLicenseString != null && !appLicenseString.isEmpty()) {
            List<String> licenseStringList = LicenseUtil.convertStringToStringList(appLicenseString.trim(), ";");
            for (String eachLicenseString : licenseStringList) {
                boolean bool = licenseService.isEndUserLicenseEnforced(eachLicenseString);
                if (bool) {
                    licenses.add(eachLicenseString);
                }
                else {
                    int noOfWarningForUnlicensedBundleAssignment = noOfUnlimitedLicensedBundles.getIntValue();
                    noOfUnlimitedLicensedBundles.setValue(noOfWarningForUnlicensedBundleAssignment + 1);
                }
            }
        }
        return new ValueImpl(licenses.isEmpty() ? null : String.join(";", licenses));
    }

    /**
     * Publishes only when the new entry has both a login id and a non-empty functional role value.
     * It sends the entry as created rather than re-reading it. A messaging failure is logged and
     * does not fail the create; returnValue passes through unchanged.
     */
    @Override
    public String afterCreateEntry(String returnValue, WorkflowExecutorContext context, Entry personEntry) throws ARException {

        String loginId = personEntry.getAsString(PERSON_LOGIN_ID_FIELD_ID);
        if (loginId == null || loginId.isEmpty()){
            return returnValue;
        }

        String functionalRoles = personEntry.getAsString(PERSON_FUNCTIONAL_ROLE_ID_FIELD_ID);
        if (functionalRoles == null || functionalRoles.isEmpty()){
            return returnValue;
        }

        FunctionalRoleMessageData functionalRoleMessage = new FunctionalRoleMessageData(context.getCallContext(), FunctionalRoleMessageData.Operation.PERSON_CREATE, personEntry, null);
        try {
            functionalRoleMessagePublisher.sendMessage(functionalRoleMessage);
        } catch (MessagingException e) {
            LOGGER.error(new StringBuilder("Error during jms sendMessage-Person create <").append(loginId).append("> - afterCreateEntry").toString(), e);
        }

        return returnValue;
    }


    /**
     * Acts only when beforeSetEntry left the marker "1". The marker is removed before anything
     * else, so it does not travel further with the entry.
     */
    @Override
    public void afterSetEntry(WorkflowExecutorContext context, Entry personEntry, Date arg2, Filter.ExecutionEvent arg3) throws ARException {
        Value functionalRoleChangedFlag = personEntry.get(FUNCTIONAL_ROLE_CHANGED_FLAG_ID);
        String flag = functionalRoleChangedFlag != null ? functionalRoleChangedFlag.getStringValue() : null;
        if (flag == null || !flag.equals("1")) {
            return;
        }
        //cleanup a flag field
        personEntry.remove(FUNCTIONAL_ROLE_CHANGED_FLAG_ID);

        // Re-reads the stored record so the message carries persisted values, or falls back to the
        // in-memory entry if the read fails.
        Entry personDbEntry = getPersonDbEntry(context, personEntry);
        FunctionalRoleMessageData functionalRoleMessage = new FunctionalRoleMessageData(context.getCallContext(), FunctionalRoleMessageData.Operation.PERSON_SET, personDbEntry, null);
        try {
            functionalRoleMessagePublisher.sendMessage(functionalRoleMessage);
        } catch (MessagingException e) {
            LOGGER.error(new StringBuilder("Error during jms sendMessage-Person change <").append(personEntry.getAsString(PERSON_LOGIN_ID_FIELD_ID)).append("> - afterSetEntry").toString(), e);
        }

    }

    /**
     * The license filter runs before the comparison, so the filtered value is what gets saved. The
     * stored record is read here, before the save, so that old and new values can be compared.
     */
    @Override
    public void beforeSetEntry(WorkflowExecutorContext context, Entry personEntry, Date arg2, Filter.ExecutionEvent arg3) throws ARException {
        removeUnlimitedLicensedBundleFromEntry(context, personEntry);
        Value currentFunctionalRoleValue = personEntry.get(PERSON_FUNCTIONAL_ROLE_ID_FIELD_ID);

        Entry personDbEntry = getPersonDbEntry(context, personEntry);
        boolean isLoginIdPresentInCurrentValue = StringUtils.isNotBlank(personEntry.getAsString(PERSON_LOGIN_ID_FIELD_ID));
        boolean isPermissionChanged = isPermissionChanged(context, personEntry, personDbEntry);
        boolean isTenantAdminChanged = isTenantAdminChanged(context, personEntry, personDbEntry);

        // A null role value means the set does not carry that field. The decision then rests on
        // the stored roles (isProcessingRequiredOnNullFunctionalRole) instead of comparing role
        // strings.
        if(currentFunctionalRoleValue == null){
            if(!isProcessingRequiredOnNullFunctionalRole( personEntry, personDbEntry, isLoginIdPresentInCurrentValue, isPermissionChanged, isTenantAdminChanged)){
                return;
            }
        }
        else{
            if(!isProcessingRequired( personEntry, personDbEntry, isLoginIdPresentInCurrentValue, isPermissionChanged, isTenantAdminChanged)){
                return;
            }
        }
        // The marker is read back in afterSetEntry.
        personEntry.put(FUNCTIONAL_ROLE_CHANGED_FLAG_ID, new ValueImpl("1"));
    }

    /**
     * Returns false when the field is absent or null in the incoming entry, and true when the
     * stored and incoming values differ by isEqual. When they are equal, only a blank value sent
     * through "ME" returns false. So resending an unchanged non-blank permission, for example
     * stored "X" and incoming "X" from another API, still returns true.
     */
    private boolean isPermissionChanged(WorkflowExecutorContext context, Entry personCurrentEntry, Entry personDbEntry){
        Value permissionValue = personCurrentEntry.get(PERSON_PERSMISSION_FIELD_ID);
        if(!personCurrentEntry.contains(PERSON_PERSMISSION_FIELD_ID) || permissionValue == null){
            return false;
        }
        String permissionDB = personDbEntry.getAsString(PERSON_PERSMISSION_FIELD_ID);
        String permissionDBCurrent = personCurrentEntry.getAsString(PERSON_PERSMISSION_FIELD_ID);
        if(!isEqual(permissionDB, permissionDBCurrent)) {
            return true;
        }
        //a blank permission value sent through the ME api is not treated as a change
        if("ME".equals(context.getCallContext().getApiShortName()) && StringUtils.isBlank(permissionValue.getStringValue())){
            return false;
        }
        return true;
    }


    /**
     * Only proceeds when the incoming entry carries the tenant admin field, then compares the
     * functional role field of the stored and incoming entries. Because the later check again
     * needs that field to be absent, the method in effect returns true whenever the tenant admin
     * field is present.
     */
    private boolean isTenantAdminChanged(WorkflowExecutorContext context, Entry personCurrentEntry, Entry personDbEntry){
        if(!personCurrentEntry.contains(PERSON_TENANT_ADMIN_FIELD_ID)){
            return false;
        }
        String isTenantAdminDB = personDbEntry.getAsString(PERSON_FUNCTIONAL_ROLE_ID_FIELD_ID);
        String isTenantAdminCurrent = personCurrentEntry.getAsString(PERSON_FUNCTIONAL_ROLE_ID_FIELD_ID);
        if(!isEqual(isTenantAdminDB, isTenantAdminCurrent)) {
            return true;
        }
        if("ME".equals(context.getCallContext().getApiShortName()) && ! personCurrentEntry.contains(PERSON_TENANT_ADMIN_FIELD_ID)){
            return false;
        }
        return true;
    }

    /**
     * Skips the work when neither the stored nor the incoming entry has a login id. It also skips
     * it when the stored roles are blank and neither permission nor tenant admin changed. Any such
     * change requires processing; otherwise only a login id change does.
     */
    private boolean isProcessingRequiredOnNullFunctionalRole(Entry personCurrentEntry, Entry personDbEntry, boolean isLoginIdPresentInCurrentValue, boolean isPermissionChanged, boolean isTenantAdminChanged){
        if(StringUtils.isBlank(personDbEntry.getAsString(PERSON_LOGIN_ID_FIELD_ID)) && !isLoginIdPresentInCurrentValue){
            return false;
        }
        if (StringUtils.isBlank(personDbEntry.getAsString(PERSON_FUNCTIONAL_ROLE_ID_FIELD_ID)) && !isPermissionChanged && !isTenantAdminChanged){
            return false;
        }
        if (isPermissionChanged || isTenantAdminChanged) {
            return true;
        }
        return isLoginIdChanged(personCurrentEntry, personDbEntry, isLoginIdPresentInCurrentValue);
    }

    /**
     * Uses the same login id check and change flags as the null-role case. It then compares the
     * incoming and stored role strings with isEqual, and falls back to the login id check last.
     */
    private boolean isProcessingRequired(Entry personCurrentEntry, Entry personDbEntry, boolean isLoginIdPresentInCurrentValue, boolean isPermissionChanged, boolean isTenantAdminChanged){
        String currentFunctionalRoles = personCurrentEntry.getAsString(PERSON_FUNCTIONAL_ROLE_ID_FIELD_ID);
        if(StringUtils.isBlank(personDbEntry.getAsString(PERSON_LOGIN_ID_FIELD_ID)) && !isLoginIdPresentInCurrentValue){
            return false;
        }
        if (isPermissionChanged || isTenantAdminChanged) {
            return true;
        }
        String dbFunctionalRoles = personDbEntry.getAsString(PERSON_FUNCTIONAL_ROLE_ID_FIELD_ID);
        if (!isEqual(currentFunctionalRoles, dbFunctionalRoles)) {
            return true;
        }
        return isLoginIdChanged(personCurrentEntry, personDbEntry, isLoginIdPresentInCurrentValue);
    }
    // Check if login ID is present in current entry and if it is different from login id from DB
    private boolean isLoginIdChanged(Entry personCurrentEntry, Entry personDbEntry, boolean isLoginIdPresentInCurrentValue) {
        if (!isLoginIdPresentInCurrentValue) {
            return false;
        }
        return !isEqual(personCurrentEntry.getAsString(PERSON_LOGIN_ID_FIELD_ID), personDbEntry.getAsString(PERSON_LOGIN_ID_FIELD_ID));
    }
    /**
     * Treats null, empty and whitespace-only values alike when both sides are blank. Otherwise it
     * needs an exact, case-sensitive match: "" and null are equal, " a" and "a" are not, and a
     * null current value against a non-blank stored value is unequal.
     */
    private boolean isEqual(String currentValue, String dbValue){
        if(StringUtils.isBlank(currentValue) && StringUtils.isBlank(dbValue))
            return true;
        if(currentValue != null) {
            return currentValue.equals(dbValue);
        }
        return false;
    }

    /**
     * With a locator, it returns the read of personFieldIds directly. Without one, it queries the
     * Person form itself, not the entry's own form, for a row whose core entry id equals the
     * entry's id. A null query result or an ARException makes it return the incoming entry, so
     * callers then compare the entry with itself and see no change.
     */
    private Entry getPersonDbEntry(WorkflowExecutorContext context, Entry currentEntry){
        Entry dbEntry;
        try {
            if(currentEntry.getLocator() != null){
                return entryService.getEntry(context, currentEntry.getLocator(), personFieldIds);

            }
            else{
                FieldOperand leftOperand = new FieldOperand(ReservedFieldId.CORE_ENTRY_ID.id());
                ValueOperand rightOperand = new ValueOperand(new ValueImpl(currentEntry.getEntryId()));
                Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
                Value numMatches = new ValueImpl(0);
                dbEntry = entryService
                        .getEntry(context, PERSON_FORM_NAME, qual, null, null, false, numMatches);
            }
            return (dbEntry != null) ? dbEntry : currentEntry;
        } catch (ARException e) {
            LOGGER.error("Error during retrieving user record", e);
            return currentEntry;
        }
    }
    /**
     * Lets the form listener check whether a new form's parent is already tracked.
     */
    public boolean isFormPresentInPersonHierarchy(String formName){
        return personFormHierarchy.contains(formName);
    }

    /**
     * Keeps the set and the entry-listener registration in step when an inheriting form is
     * created.
     */
    public void addToPersonFormHierarchy(String formName){
        personFormHierarchy.add(formName);
        entryServiceListenerRegistrar.registerListener(formName, this);
    }

    /**
     * Reverses addToPersonFormHierarchy when a tracked form is deleted.
     */
    public void removeFromPersonFormHierarchy(String formName){
        personFormHierarchy.remove(formName);
        entryServiceListenerRegistrar.unregisterListener(formName, this);
    }
}
