/*
 * Builds a new QueryMenuImpl from a NamedListDefinition, reversing the mapping done by the
 * menu-to-named-list converter. convert() first writes server-managed properties (bundle scope,
 * definition type and, when an existing menu is given, its overlay property), then object
 * properties with overlay restrictions, then name, form, qualification, label and value fields and
 * fixed server and refresh values. It ends by calling the inherited bundle-scope reference check
 * on the finished menu. The record definition name is registered through
 * addRecordDefinitionReference, and query text is parsed by the ParseFormatter, with an
 * ARException rethrown as an RxFrameworkException.
 */
package com.zaldetra.arsys.server.rx.services.namedlist.converter;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.menu.QueryMenu;
import com.zaldetra.arsys.domain.menu.impl.QueryMenuImpl;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.utils.OverlayUtil;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.DefinitionToMetaDefConverter;
import com.zaldetra.arsys.services.v1.platform.ParseFormatter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class NamedListDefinitionToMenuConverter extends DefinitionToMetaDefConverter implements Converter<Menu> {

    private NamedListDefinition namedListDefinition;

    /**
     * Stored as the server of every menu this converter builds.
     */
    private static final String AR_CURRENT_SERVER_TAG = "@";

    /**
     * Refresh code written on every menu this converter builds.
     */
    private static final int AR_MENU_REFRESH_CONNECT = 1;

    private ParseFormatter parseFormatter;

    /**
     * Null when the four-argument constructor is used; in that case no overlay property is copied
     * and the overlay masks are left untouched.
     */
    private Menu existingMenu;

    /**
     * The two constructors differ only in existingMenu, and they take Configurator and FormService
     * in opposite orders, so call sites must match the chosen overload.
     */
    public NamedListDefinitionToMenuConverter(NamedListDefinition namedListDefinition, ParseFormatter parseFormatter, FormService formService,
                                              Configurator configurator) {
        super(namedListDefinition, configurator);
        this.namedListDefinition = namedListDefinition;
        this.parseFormatter = parseFormatter;
        this.setFormService(formService);
    }

    public NamedListDefinitionToMenuConverter(NamedListDefinition namedListDefinition,
                                              Menu existingMenu,
                                              ParseFormatter parseFormatter,
                                              Configurator configurator,
                                              FormService formService) {
        super(namedListDefinition, configurator);
        this.namedListDefinition = namedListDefinition;
        this.parseFormatter = parseFormatter;
        this.existingMenu = existingMenu;
        this.setFormService(formService);
    }


    @Override
    public Menu convert() {
        QueryMenu menu = new QueryMenuImpl();
        // The bundle is derived from the definition name and may be null, in which case no bundle
        // scope property is written.
        RxBundle bundle = Definition.getBundleFromDefinitionName(namedListDefinition.getName());
        setServerManagedProperties(menu, bundle);
        setMenuProperties(menu);
        menu.setName(NamedListDefinition.buildAbsoluteName(namedListDefinition.getName()));
        menu.setGuid(namedListDefinition.getGuid());
        // The absolute record name is stored on the menu, registered as a reference, and rebuilt
        // the same way in parseConditionExpression, so the query text is parsed against the form
        // stored here.
        String recordDefName = RecordDefinition.buildAbsoluteName(namedListDefinition.getRecordDefinitionName());
        menu.setForm(recordDefName);
        addRecordDefinitionReference(recordDefName);
        Qualification qualification = parseConditionExpression(namedListDefinition.getQueryCriteria());
        menu.setQualification(qualification);
        // Sample form and sample server are always set to empty strings.
        menu.setSampleForm("");
        menu.setSampleServer("");
        menu.setLabelField(getLabelFields());
        menu.setValueField(namedListDefinition.getValueFieldId());
        menu.setSortOnLabel(namedListDefinition.isShouldSortOnLabel());
        menu.setRefreshCode(AR_MENU_REFRESH_CONNECT);
        menu.setServer(AR_CURRENT_SERVER_TAG);
        // The owner comes from the current context user, while last-changed-by and
        // last-update-time are taken from the definition.
        String user = ContextUtils.getContext().getUser();
        menu.setLastUpdateTime(namedListDefinition.getLastUpdateTime());
        menu.setLastChangedBy(namedListDefinition.getLastChangedBy());
        menu.setOwner(user);
        menu.setHelpText(namedListDefinition.getDescription());
        menu.setDeveloperIdProp(namedListDefinition.getDeveloperId());
        // Scope is mapped by ordinal, so both scope enums must keep their constants in the same
        // order.
        menu.setScope(Scope.get(namedListDefinition.getScope().ordinal()));
        menu.setInternalProp(namedListDefinition.isInternal());
        // Runs last so the check sees the menu with every field, including the qualification,
        // already set.
        validateReferencedBundleScopeObjects(menu);
        return menu;
    }

    /**
     * Bundle scope is written only for a non-null bundle with a non-empty id; the definition type
     * is always written as the menu metadata type.
     */
    private void setServerManagedProperties(Menu menu, RxBundle bundle) {
        if (bundle != null) {
            String bundleId = bundle.getId();
            if (StringUtils.isNotEmpty(bundleId)) {
                menu.getServerManagedProperties().put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE, new ValueImpl(bundleId));
            }
        }
        menu.getServerManagedProperties().put(ObjectPropertyName.SMOPROP_RX_DEFINITION_TYPE, new ValueImpl(MetadataType.MENU.getValue()));
        if(existingMenu != null) {
            menu.setOverlayProperty(existingMenu.getOverlayProperty());
        }
    }

    private void setMenuProperties(Menu menu) {
        // A fresh map is created when the menu has no property map yet, so the restriction and
        // mask writes below always have a target.
        ObjectPropertyMap objectPropertyMap = menu.getProperties();
        if (objectPropertyMap == null) {
            objectPropertyMap = new ObjectPropertyMap();
        }
        // Restrictions are applied first; the mask writes that follow are put into the same map
        // after them.
        setOverlayRestrictions(objectPropertyMap);
        // Existing menus with overlay property 2 set get their extend and inherit masks cleared
        if (existingMenu != null && existingMenu.isOverlayPropertySet(2)) {
            long extendMask = 0, inheritMask = 0;
            objectPropertyMap.put(ObjectPropertyName.OVERLAY_EXTEND_MASK, new ValueImpl(extendMask));
            objectPropertyMap.put(ObjectPropertyName.OVERLAY_INHERIT_MASK, new ValueImpl(inheritMask));
        }
        menu.setProperties(objectPropertyMap);
    }

    private void setOverlayRestrictions(ObjectPropertyMap objectPropertyMap) {
        if(!namedListDefinition.getAllowOverlay()) {
            OverlayUtil.restrictOverlay(objectPropertyMap);
        }
    }

    /**
     * Always returns five entries: the label field id followed by four zeros. For example, a label
     * field id of 8 gives [8, 0, 0, 0, 0], and the reverse converter reads index 0.
     */
    private List<Integer> getLabelFields() {
        List<Integer> labelFields = new ArrayList<Integer>();
        labelFields.add(namedListDefinition.getLabelFieldId());
        for (int i = 0; i < 4; i++) {
            labelFields.add(0);
        }
        return labelFields;
    }

    /**
     * Null or empty text yields a null qualification, so the menu is stored without one.
     */
    private Qualification parseConditionExpression(String conditionExpressionText) {
        Qualification qualification = null;
        String absoluteRecordDefinitionName = RecordDefinition.buildAbsoluteName(namedListDefinition.getRecordDefinitionName());
        try {
            if (conditionExpressionText != null && !conditionExpressionText.isEmpty())
                qualification = parseFormatter.parseQualification(ContextUtils.getContext(),
                        absoluteRecordDefinitionName, conditionExpressionText);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }

        return qualification;
    }
}
