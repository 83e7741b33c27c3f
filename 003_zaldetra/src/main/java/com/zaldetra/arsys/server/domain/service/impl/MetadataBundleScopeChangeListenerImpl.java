package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.criteria.MetadataSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListenerRegistrar;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Listener class which is responsible for setting the bundle scope to a metadata when it is created or updated. Currently the following types have been included,<br>
 * 1. Active Link<br>
 * 2. Active Link Guide <br>
 * 3. Filter<br>
 * 4. Filter Guide<br>
 * 5. Escalation<br>
 * 6. Web Service<br>
 * 7. Association<br>
 * RX objects are ignored by this class.
 * 
 */
public class MetadataBundleScopeChangeListenerImpl implements MetadataServiceListener {
    private FormRepository       formRepositry;

    /**
     * The listener is registered only for these seven types, so no other metadata type reaches it
     * through this registrar.
     */
    public MetadataBundleScopeChangeListenerImpl(FormRepository formRepositry, MetadataServiceListenerRegistrar registrar) {
        this.formRepositry = formRepositry;
        // Register listener to receive Application Service callback events.
        registrar.registerListener(MetadataType.ACTIVE_LINK, this);
        registrar.registerListener(MetadataType.ACTIVE_LINK_GUIDE, this);
        registrar.registerListener(MetadataType.FILTER, this);
        registrar.registerListener(MetadataType.FILTER_GUIDE, this);
        registrar.registerListener(MetadataType.ESCALATION, this);
        registrar.registerListener(MetadataType.WEB_SERVICE, this);
        registrar.registerListener(MetadataType.ASSOCIATION, this);
    }

    @Override
    public void afterCreate(CallContext context, MetadataDef object) throws ARException {
        // nothing to do here
    }

    @Override
    public void afterSet(CallContext context, MetadataDef object, MetadataSetCriteria criteria) throws ARException {
        // nothing to do here
    }

    @Override
    public void afterDelete(CallContext context, MetadataDef object) throws ARException {
        // nothing to do here
    }

    @Override
    public void afterDelete(CallContext context, MetadataDef object, boolean convertingToOverlay) throws ARException {
        // nothing to do here
    }

    @Override
    public void beforeCreate(CallContext context, MetadataDef object) throws ARException {
        // A create always counts as a scope change, signalled by null criteria.
        setBundleScope(context, object, null);
    }

    @Override
    public void beforeSet(CallContext context, MetadataDef object, MetadataSetCriteria criteria) throws ARException {
        // On set, the scope is recomputed only when shouldSetBundleScope accepts the criteria.
        setBundleScope(context, object, criteria);
    }

    /**
     * RX definitions are skipped. Only WorkflowDef objects, via their primary form, and
     * Association objects, via their owner form, get a scope. Other objects are left unchanged.
     */
    protected void setBundleScope(CallContext context, MetadataDef object, MetadataSetCriteria criteria) {
        if (object.isRxDefinition() || !shouldSetBundleScope(criteria)) {
            return;
        }
        if (object instanceof WorkflowDef) {
            setBundleScope(object, ((WorkflowDef) object).getPrimaryForm());
        } else if (object instanceof Association) {
            setBundleScope(object, ((Association) object).getOwnerForm());
        }
    }

    /**
     * Copies the bundle scope of the given form into the server managed properties of the metadata object.
     * 
     * @param object the metadata object to update
     * @param primaryForm the form whose bundle scope is used
     */
    protected void setBundleScope(MetadataDef object, String primaryForm) {
        // primary form is used to retrieve bundle scope which will be used
        // to set the bundle scope of the metadata
        try {
            // An ARException from the lookup is swallowed. The scope then stays as it was and the
            // create or set goes ahead.
            FormInfo info = formRepositry.getInfo(primaryForm);
            // Do not set bundle scope for placeholder forms.
            if (info == null || info.getFormType() == Form.FormType.PLACEHOLDER) {
                return;
            }

            SMObjectPropertyMap serverManagedProperties = object.getServerManagedProperties();
            // bundle of form object is either scalar string or null.
            String bundleScope = info.getBundleScope();

            // Without a server-managed property map nothing is written.
            if (serverManagedProperties != null) {
                // Properties are touched only when the scope differs. A null scope removes the
                // property instead of storing a null value.
                if (!ObjectUtils.equals(object.getBundleScope(), bundleScope)) {
                    if (bundleScope == null) {
                        serverManagedProperties.remove(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE);
                    } else {
                        serverManagedProperties.setProperty(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE, new ValueImpl(bundleScope));
                    }
                }
            }
        } catch (ARException ex) {
            // Ignore exception
        }
    }

    /**
     * Null criteria mean a create and always return true. A set returns true only when one of the
     * listed criteria types has its flag set. Every other criteria type returns false.
     */
    protected boolean shouldSetBundleScope(MetadataSetCriteria criteria) {
        if (criteria == null) {
            return true;
        }

        if (criteria instanceof ActiveLinkSetCriteria && ((ActiveLinkSetCriteria) criteria).shouldSetWorkflowConnect()) {
            return true;
        }

        if (criteria instanceof FilterSetCriteria && ((FilterSetCriteria) criteria).shouldSetWorkflowConnect()) {
            return true;
        }

        if (criteria instanceof EscalationSetCriteria && ((EscalationSetCriteria) criteria).shouldSetWorkflowConnect()) {
            return true;
        }

        if (criteria instanceof ContainerSetCriteria && ((ContainerSetCriteria) criteria).shouldSetReferences()) {
            return true;
        }

        if (criteria instanceof AssociationSetCriteria && ((AssociationSetCriteria) criteria).shouldSetForms()) {
            return true;
        }

        return false;
    }

    @Override
    public void beforeDelete(CallContext context, MetadataDef object) throws ARException {
        // nothing to do here
    }
}
