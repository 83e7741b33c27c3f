/*
 * Represents an escalation definition on top of the generic workflow definition, adding an
 * escalation time criteria and a pool number read from its properties. Cloning copies the time
 * criteria separately and, outside overlay cloning, rebuilds the chain of parent definitions
 * through cloneParent. equals(other, criteria) compares only the attributes the criteria marks for
 * setting. changeFieldId rewrites a field id in the run-if qualification and in both action lists,
 * flagging each changed part in the same criteria object.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.EscalationLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.utils.ChangeIdUtil;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.EscalationAction;
import com.zaldetra.arsys.domain.workflow.EscalationTimeCriteria;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class EscalationImpl
        extends WorkflowDefImpl<EscalationAction>
        implements Escalation, Serializable {

    /**
     * @serial
     */
    private static final long serialVersionUID = -3435328111076470796L;

    /**
     * The schedule that triggers the escalation; it is compared in equals, hashed, and cloned
     * separately in clone.
     */
    private EscalationTimeCriteria escalationTm;

    @Override
    public EscalationTimeCriteria getEscalationTm() {
        return escalationTm;
    }

    @Override
    public void setEscalationTm(EscalationTimeCriteria escalationTm) {
        this.escalationTm = escalationTm;
    }

    @Override
    public boolean equals(Object obj) {
        // Testing instanceof first means null yields false; beyond inherited state, only
        // escalationTm is compared.
        if (!(obj instanceof EscalationImpl)) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        EscalationImpl rhs = (EscalationImpl) obj;
        return new EqualsBuilder()
                .appendSuper(super.equals(obj))
                .append(escalationTm, rhs.escalationTm)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).
                appendSuper(super.hashCode()).
                append(escalationTm).
                toHashCode();
    }

    @Override
    public int getPoolNumber() {
        // The default of 1 is returned when there are no properties, no POOL_NUMBER entry, or the
        // value cannot be read as an int.
        int ret = 1;
        ObjectPropertyMap properties = this.getProperties();

        if (properties != null) {
            Value value = properties.get(ObjectPropertyName.POOL_NUMBER);

            if (value != null) {
                try {
                    //getIntValue() can throw an exception which we ignore by just returning 1.
                    ret = value.getIntValue();
                } catch (Exception ignore) {
                }
            }
        }

        return ret;
    }

    @Override
    public Escalation clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
        // Read from the source before cloning, since the copy's parent is replaced below only for
        // a non-overlay clone.
        EscalationImpl parentEscalation = (EscalationImpl) parent;
        EscalationImpl obj = (EscalationImpl) super.clone(extendMask, inheritMask);

        boolean forOverlay = false;

        // Overlay mode needs both masks; for example extendMask 1L with a null inheritMask is a
        // plain clone, so the parent chain is cloned too.
        if ((inheritMask != null) && (extendMask != null)) {
            forOverlay = true;
        }

        if (escalationTm != null) {
            // Sets the copy's time criteria to a fresh clone of this one's.
            obj.setEscalationTm((EscalationTimeCriteria) escalationTm.clone());
        }

        if (!forOverlay && parentEscalation != null) {
            obj.setParentDef(parentEscalation.cloneParent());
        }

        return obj;
    }

    @Override
    public EscalationImpl cloneParent() throws CloneNotSupportedException {
        // Recurses up the parent chain, so each ancestor is cloned once and linked to its cloned
        // child; recursion stops at the first definition with no parent.
        EscalationImpl parentEscalation = (EscalationImpl) parent;
        EscalationImpl obj = (EscalationImpl) super.cloneParent();

        if (parentEscalation != null) {
            obj.setParentDef(parentEscalation.cloneParent());
        }

        return obj;
    }

    @Override
    public MetadataType getType() {
        return MetadataType.ESCALATION;
    }

    @Override
    public MetadataDefLocator getMetadataDefLocator() {
        // Built lazily on first call from the current name, id and overlay group id and then
        // cached, so later calls return the same locator even if those values change.
        if (this.locator == null) {
            this.locator = new EscalationLocatorImpl(
                    this.getName(), this.getId(), this.getOverlayGroupId());
        }

        return this.locator;
    }

    @SuppressWarnings({"SimplifiableIfStatement"})
    @Override
    public boolean equals(Escalation other, EscalationSetCriteria criteria) {
        // criteria must be non-null because it is dereferenced below; each check runs only when
        // its flag is set, so with no flags set any non-null other matches.
        if (other == null) {
            return false;
        }

        // Compares this escalation's current name with the other's new name, not with its current
        // name.
        if (criteria.shouldSetNewName() && !this.getName().equals(other.getNewName())) {
            return false;
        }

        if (criteria.shouldSetEscalationTM()) {
            if (this.getEscalationTm() == null) {
                if (other.getEscalationTm() != null) {
                    return false;
                }
            } else if (!this.getEscalationTm().equals(other.getEscalationTm())) {
                return false;
            }
        }

        if (criteria.shouldSetWorkflowConnect()) {
            if (this.getFormList() == null) {
                if (other.getFormList() != null) {
                    return false;
                }
            } else if (!this.getFormList().equals(other.getFormList())) {
                return false;
            }
        }

        if (criteria.shouldSetEnable() && (this.isEnable() != other.isEnable())) {
            return false;
        }

        if (criteria.shouldSetQuery()) {
            if (this.getQualification() == null) {
                if (other.getQualification() != null) {
                    return false;
                }
            } else if (!this.getQualification().equals(other.getQualification())) {
                return false;
            }
        }

        if (criteria.shouldSetActionList()) {
            if (this.getActionList() == null) {
                if (other.getActionList() != null) {
                    return false;
                }
            } else if (!this.getActionList().equals(other.getActionList())) {
                return false;
            }
        }

        if (criteria.shouldSetElseActionList()) {
            if (this.getElseList() == null) {
                if (other.getElseList() != null) {
                    return false;
                }
            } else if (!this.getElseList().equals(other.getElseList())) {
                return false;
            }
        }

        if (criteria.shouldSetOwner()) {
            if (this.getOwner() == null) {
                if (other.getOwner() != null) {
                    return false;
                }
            } else if (!this.getOwner().equals(other.getOwner())) {
                return false;
            }
        }

        if (criteria.shouldSetHelpText()) {
            if (this.getHelpText() == null) {
                if (other.getHelpText() != null) {
                    return false;
                }
            } else if (!this.getHelpText().equals(other.getHelpText())) {
                return false;
            }
        }

        if (criteria.shouldSetPropertyList()) {
            // When this escalation has a properties map, server-managed properties are compared as
            // well; when it is null, only the other's map is checked for null.
            if (this.getProperties() == null) {
                if (other.getProperties() != null) {
                    return false;
                }
            } else if (!this.getProperties().equals(other.getProperties())
                    || !java.util.Objects.equals(this.getServerManagedProperties(), other.getServerManagedProperties())) {
                return false;
            }
        }

        // Any request to set the change diary makes the two count as different, whatever their
        // contents.
        if (criteria.shouldSetChangeDiary()) {
            return false;
        }

        return true;
    }

    @Override
    public long getSupportedGranularComponents() {
        // bit mask of the supported granular components
        return 10L;
    }

    @Override
    public boolean isOverlayRestrictionsSupported() {
        return true;
    }

    @Override
    public void changeFieldId(EscalationSetCriteria criteria, String formName, int fieldId, int newId)
            throws ARException {
        // formName must be non-null; the qualification is touched only for the primary form, but
        // both action lists are always scanned, with isPrimaryForm passed along.
        boolean isPrimaryForm = formName.equals(this.getPrimaryForm());

        if (isPrimaryForm) {
            updateEscalationForPrimaryForm(fieldId, newId, criteria);
        }

        List<EscalationAction> actionList = this.getActionList();

        // The inherited helper reports whether any action changed, and only then is the action
        // list flag turned on; an existing flag is never cleared.
        if (updateFieldIdInWorkFlowActions(actionList, fieldId, newId, formName, isPrimaryForm)) {
            criteria.setParameter(EscalationSetCriteria.ParameterIndex.ACTION_LIST, true);
        }

        //Update the Else List now
        List<EscalationAction> elseList = this.getElseList();

        if (updateFieldIdInWorkFlowActions(elseList, fieldId, newId, formName, isPrimaryForm)) {
            criteria.setParameter(EscalationSetCriteria.ParameterIndex.ELSE_LIST, true);
        }
    }

    private void updateEscalationForPrimaryForm(int fieldId, int newId, EscalationSetCriteria escSetCriteria) {
        //Run If qualification
        Qualification runIfQual = this.getQualification();

        // Marks the query for update only when changeIdInQual reports that the qualification
        // changed.
        if (ChangeIdUtil.changeIdInQual(runIfQual, fieldId, newId)) {
            escSetCriteria.setParameter(EscalationSetCriteria.ParameterIndex.QUERY, true);
        }
    }
}
