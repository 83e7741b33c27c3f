/*
 * Converts a query menu into a NamedListDefinition by copying its name, guid, form, label and
 * value field ids, sort flag, ownership, description, developer id, scope and internal flag. The
 * constructor casts the given Menu to QueryMenuImpl, so callers must pass a query menu or
 * construction fails with a ClassCastException. convert() is the only entry point, and it fills
 * overlay data and query text through two private helpers. The menu's qualification is turned back
 * into text by the ParseFormatter, and any ARException from that step is rethrown as an
 * RxFrameworkException.
 */
package com.zaldetra.arsys.server.rx.services.namedlist.converter;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.menu.impl.QueryMenuImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition;
import com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinitionOverlayDescriptor;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArConverter;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.services.v1.platform.ParseFormatter;

public class MenuToNamedListDefinitionConverter extends ArConverter implements Converter<NamedListDefinition> {

    /**
     * Typed as QueryMenuImpl because convert reads query-menu accessors such as getForm,
     * getLabelField, getValueField and getQualification.
     */
    private final QueryMenuImpl menu;
    private ParseFormatter parseFormatter;

    public MenuToNamedListDefinitionConverter(Menu menu, ParseFormatter parseFormatter, Configurator configurator) {
        super(configurator);
        this.menu = (QueryMenuImpl) menu;
        this.parseFormatter = parseFormatter;
    }

    @Override
    public NamedListDefinition convert() {
        NamedListDefinition namedListDefinition = new NamedListDefinition();
        namedListDefinition.setName(this.menu.getName());
        namedListDefinition.setGuid(this.menu.getGuid());
        namedListDefinition.setRecordDefinitionName(this.menu.getForm());
        // Only the first label field id is kept, so the list must hold at least one entry; the
        // reverse converter writes the label id at index 0 and four zeros after it.
        namedListDefinition.setLabelFieldId(this.menu.getLabelField().get(0));
        namedListDefinition.setValueFieldId(this.menu.getValueField());
        namedListDefinition.setQueryCriteria(parseQualification(this.menu.getQualification()));
        namedListDefinition.setShouldSortOnLabel(this.menu.isSortOnLabel());
        namedListDefinition.setOwner(this.menu.getOwner());
        namedListDefinition.setLastChangedBy(this.menu.getLastChangedBy());
        namedListDefinition.setLastUpdateTime(this.menu.getLastUpdateTime());
        namedListDefinition.setDescription(this.menu.getHelpText());
        setNamedListDefinitionOverlayDescriptor(namedListDefinition);
        namedListDefinition.setDeveloperId(this.menu.getDeveloperIdProp());
        // Scope is mapped by ordinal, so the menu's scope enum and Scope must keep their constants
        // in the same order.
        namedListDefinition.setScope(Scope.get(this.menu.getScope().ordinal()));
        // The definition allows overlay exactly when the inherited restriction check reports the
        // menu as not restricted.
        namedListDefinition.setAllowOverlay(!isOverlayRestricted(menu));
        namedListDefinition.setInternal(this.menu.isInternal());
        return namedListDefinition;
    }

    /**
     * The overlay group id is always copied. A descriptor holding the parent overlay group id is
     * created only when the menu has a non-null, non-empty property map; otherwise the
     * definition's descriptor is set to null.
     */
    private void setNamedListDefinitionOverlayDescriptor(NamedListDefinition namedListDefinition){
        namedListDefinition.setOverlayGroupId(this.menu.getOverlayGroupIdStr());
        NamedListDefinitionOverlayDescriptor overlayDescriptor = null;
        ObjectPropertyMap menuObjectPropertyMap = this.menu.getProperties();
        if(menuObjectPropertyMap != null && menuObjectPropertyMap.size() != 0) {
            overlayDescriptor =  new NamedListDefinitionOverlayDescriptor();
            overlayDescriptor.setParentOverlayGroupId(this.menu.getParentOverlayGroupIdStr());
        }
        namedListDefinition.setOverlayDescriptor(overlayDescriptor);
    }

    /**
     * Returns null when the menu has no qualification; otherwise it formats the qualification
     * against the menu's form in the default bundle scope.
     */
    private String parseQualification(Qualification menuCondition) {
        String queryCriteria = null;
        try {
            if(menuCondition != null) {
                queryCriteria = parseFormatter.formatQualification(ContextUtils.getContext(),
                        menu.getForm(), null, null, Definition.getDefaultBundleScope(), menuCondition);
            }
        } catch (ARException e) {
            // Wrapping the checked ARException lets convert() keep a signature without checked
            // exceptions.
            throw new RxFrameworkException(e);
        }
        return queryCriteria;
    }
}
