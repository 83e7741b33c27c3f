package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.archive.ArchiveTargetDef;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.ConfidentialDataInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.RegularShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.ShadowFormAuditInfo;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class EntryServiceImpl implements EntryService {

    private final EntryRepository entryRepository;

    private static final Logger LOGGER = PlatformLogFactory.getLogger(EntryServiceImpl.class);

    private final FormRepository formRepository;

	@Override
    public void validateConfidentialDataAccess(CallContext context, String formName) throws ARException {
        // Only admin or impersonating callers are checked; every other caller returns here without
        // any confidential-data check.
        if (context.isAdminUser() || context.isImpersonating()) {
            Form form = formRepository.get(formName);
            if (form.isShadowForm()) {
                if (form.isAuditShadowForm()) {
                    ShadowFormAuditInfo shadowAuditInfo = (ShadowFormAuditInfo) form.getAuditInfo();
                    // Audit shadow forms of any type other than REGULAR are exempt from the check.
                    if (shadowAuditInfo.getShadowFormType() != ShadowFormAuditInfo.ShadowFormType.REGULAR) {
                        return;
                    }
                    String srcForm = ((RegularShadowFormAuditInfo) shadowAuditInfo).getMainForm();
                    // The source form is checked only if it exists in the caller's overlay group;
                    // otherwise the shadow form itself is checked.
                    if (formRepository.isExist(srcForm, context.getOverlayGroup()))
                        form = formRepository.get(srcForm);
                } else if (form.isArchiveShadowForm()) { //validate access on the source form
                    ArchiveTargetDef shadowArchiveInfo = form.getArchiveTargetDef();
                    String srcForm = shadowArchiveInfo.getSourceForm();
                    if (formRepository.isExist(srcForm, context.getOverlayGroup())) {
                        form = formRepository.get(srcForm);
                    }
                }
            }
            validateConfidentialDataAccess(context, form);
        }
    }

    /**
     * Denies access by throwing ARException 353. Returns normally when the form is not
     * confidential, the user is internal, or the user holds a permitted functional role for each
     * confidential side.
     */
    private void validateConfidentialDataAccess(CallContext context, Form form) throws ARException {
        ConfidentialDataInfo confidentialDataInfo = form.getConfidentialDataInfo();
        ConfidentialDataInfo secondaryConfidentialDataInfo = null;
        if (form instanceof JoinForm) {
            secondaryConfidentialDataInfo = ((JoinForm) form).getSecondaryConfidentialDataInfo();
            // A secondary info that is not confidential is dropped, so it never adds a
            // requirement.
            if (secondaryConfidentialDataInfo != null && !secondaryConfidentialDataInfo.isConfidential()) {
                secondaryConfidentialDataInfo = null;
            }
        }
        if (confidentialDataInfo == null || !confidentialDataInfo.isConfidential()) {
            if (secondaryConfidentialDataInfo == null) {
                return;
            } else {
                // If only the secondary side is confidential, it is checked as the primary and
                // nothing is left to check as secondary.
                confidentialDataInfo = secondaryConfidentialDataInfo;
                secondaryConfidentialDataInfo = null;
            }
        } 
        
        // Internal users are exempted only after the form is known to be confidential.
        if (isInternalUser(context.getUser())) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Skipping confidential data validation on record: " + form.getName() + ", for Internal User: " + context.getUser());
            }
            return;
        }
        
        List<String> permissionIds = confidentialDataInfo.getFunctionalRoleIdPermissions();
        // A confidential form with no permitted role ids falls through to the final throw, so it
        // is denied to everyone.
        if (permissionIds != null && !permissionIds.isEmpty()) {
        	List<String> secondaryPermissionIds = null;
            if (secondaryConfidentialDataInfo != null) {
            	secondaryPermissionIds = secondaryConfidentialDataInfo.getFunctionalRoleIdPermissions();
            	// A confidential secondary side with no permitted role ids denies access even if
            	// the primary side would allow it.
            	if (secondaryPermissionIds == null || secondaryPermissionIds.isEmpty()) {
            		throw new ARException(2, 353,
                        form.getName() + " since Parent Record might contain sensitive personal data");
            	}            	
            }
            String[] functionalRoles = getFunctionalRolesForUser(context);
            if (functionalRoles != null && functionalRoles.length != 0) {
                boolean primaryAccess = false;
                // Starts true so a form with no confidential secondary side needs only a primary
                // match.
                boolean seconadryAccess = true;
                for (String id : functionalRoles) {
                    if (permissionIds.contains(id)) {
                        primaryAccess = true;
                        break;
                    }                   
                }
                
                if (secondaryPermissionIds != null) 
                {
                	seconadryAccess = false;
	                for (String id : functionalRoles) {
	                    if (secondaryPermissionIds.contains(id)) {
	                        seconadryAccess = true;
	                        break;
	                    }                   	                
	                }
                }
                
                // Access needs one role matching each list, and the two matches may be different
                // roles.
                if( primaryAccess && seconadryAccess)
                {                	                
                    return;
                }
                else
                {	                
	                throw new ARException(2, 353, form.getName() + " contains confidential data");
                }
            } else {
                throw new ARException(2, 353,
                        form.getName() + " since it might contain sensitive personal data. Additional functional roles are required to access this data");
            }
        }

        throw new ARException(2, 353,
                form.getName() + " since it might contain sensitive personal data");
    }

    /**
     * Any name known to InternalUsers counts as internal except MT_USER.
     */
    private boolean isInternalUser(String user) {
        InternalUsers internalUsers = InternalUsers.getInternalUserByName(user);
        if (internalUsers == null || user.equals(InternalUsers.MT_USER.name())) {
            return false;
        }
        return true;
    }

    private String[] getFunctionalRolesForUser(CallContext context) {
        CallContext internalCallContext;
        String loginId;
        String[] functionalRoleIds = null;
        // When impersonating, roles are looked up for the impersonated user under an ARSERVER
        // internal context; otherwise they are looked up for the actual user under the caller's
        // own context.
        if (context.isImpersonating()) {
            internalCallContext = new InternalUserCallContext(InternalUsers.ARSERVER);
            loginId = context.getUser();
        } else {
            internalCallContext = context;
            loginId = context.getActualUser();
        }

        Entry person = getUserEntryForLoginId(internalCallContext, loginId);
        if (person != null) {
            Value functionalRoles = person.get(ReservedFieldId.FUNCTIONAL_ROLE_LIST.id());
            String value = (functionalRoles != null) ? functionalRoles.getStringValue() : null;
            // A blank role list leaves the result null, which the caller treats as no roles.
            if (StringUtils.isNotBlank(value)) {
                // For example, "r1;r2" gives ["r1", "r2"]; a trailing ";" adds no empty element.
                functionalRoleIds = value.split(";");
            }
        } else {
            // The persona lookup is used only when no entry is found on the user form.
            List<Entry> ctmPeopleIsPersonas = getCTMPeopleISPersonasForLoginId(internalCallContext, loginId);
            if (ctmPeopleIsPersonas != null && !ctmPeopleIsPersonas.isEmpty()) {
                functionalRoleIds = new String[ctmPeopleIsPersonas.size()];
                // Each persona entry contributes exactly one role id.
                for (int i = 0; i < ctmPeopleIsPersonas.size(); i++) {
                    Entry entry = ctmPeopleIsPersonas.get(i);
                    Value functionalRoles = entry.get(304436621);
                    functionalRoleIds[i] = functionalRoles.getStringValue();
                }
            }
        }
        return functionalRoleIds;
    }

    /**
     * Returns the first matching entry or null; lookup errors also give null.
     */
    private Entry getUserEntryForLoginId(CallContext internalCallContext, String loginId) {
        Entry person = null;
        FieldOperand leftOperand = new FieldOperand(ReservedFieldId.USER_NAME.id());
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(loginId));
        Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
        List<Integer> personFieldIds = new ArrayList<>();
        personFieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
        personFieldIds.add(ReservedFieldId.RECORD_ID.id());
        personFieldIds.add(ReservedFieldId.USER_NAME.id());
        personFieldIds.add(ReservedFieldId.FUNCTIONAL_ROLE_LIST.id());
        try {
            Value numMatches = new ValueImpl(Integer.valueOf(1), DataType.INTEGER);
            List<Entry> entryList = getEntries(internalCallContext, SystemFormType.USER.getDefaultName(), qual, personFieldIds, null, 0, 1, numMatches);
            if (entryList != null && !entryList.isEmpty()) {
                person = entryList.get(0);
            }
        } catch (ARException ignored) {
            //lookup errors are treated as no match
        }
        return person;
    }

    /**
     * Returns null when the lookup fails, so callers must check for both null and empty.
     */
    private List<Entry> getCTMPeopleISPersonasForLoginId(CallContext internalCallContext, String loginId) {
        List<Entry> ctmPeopleIsPersonas = null;
        FieldOperand leftOperand = new FieldOperand(ReservedFieldId.CORE_ASSIGNED_TO.id());
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(loginId));
        Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
        List<Integer> personFieldIds = new ArrayList<>();
        personFieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
        personFieldIds.add(ReservedFieldId.CORE_ASSIGNED_TO.id());
        personFieldIds.add(304436621);
        try {
            Value numMatches = new ValueImpl(Integer.valueOf(1), DataType.INTEGER);
            ctmPeopleIsPersonas = getEntries(internalCallContext, "CTM:People IS Personas", qual, personFieldIds, null, 0, 1, numMatches);
        } catch (ARException ignored) {
            //lookup errors are treated as no match
        }
        return ctmPeopleIsPersonas;
    }

    @Override
    public void executeSql(String sqlCommand) throws ARException {
        entryRepository.executeSql(sqlCommand);
    }

    @Override
    public void executeSql(String sqlCommand, List<String> instanceIds) throws ARException {
        entryRepository.executeSql(sqlCommand, instanceIds);
    }

}
