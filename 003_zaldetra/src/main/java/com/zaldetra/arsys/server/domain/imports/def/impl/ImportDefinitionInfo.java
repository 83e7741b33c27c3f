package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.document.domain.DocumentDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition;
import com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinition;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiDefinition;

/**
 * An import item that carries a platform definition (record, rule, process, view, ...) in place
 * of a metadata object. It has no object to import, so getObjectToImport stays null; its name is
 * the definition's name and its type is the metadata type the definition is stored as.
 */
public class ImportDefinitionInfo extends ImportItemInfo {

    private final Definition definitionToImport;

    /**
     * definitionToImport must be non-null, because its name is read here.
     */
    public ImportDefinitionInfo(Definition definitionToImport) {
        super(definitionToImport.getName());
        this.definitionToImport = definitionToImport;
    }

    public Definition getDefinitionToImport() {
        return definitionToImport;
    }

    /**
     * The metadata type the definition is stored as: records are forms, rules filters, named
     * lists menus; the others have a type of their own. A definition of any other kind counts as
     * a form.
     */
    @Override
    public MetadataType getObjectType() {
        return getMetadataType(definitionToImport);
    }

    static MetadataType getMetadataType(Definition definition) {
        if (definition instanceof RecordDefinition) {
            return MetadataType.FORM;
        } else if (definition instanceof RuleDefinition) {
            return MetadataType.FILTER;
        } else if (definition instanceof AssociationDefinition) {
            return MetadataType.ASSOCIATION;
        } else if (definition instanceof ProcessDefinition) {
            return MetadataType.PROCESS;
        } else if (definition instanceof WebApiDefinition) {
            return MetadataType.WEBAPI;
        } else if (definition instanceof ViewDefinition) {
            return MetadataType.VIEW;
        } else if (definition instanceof NamedListDefinition) {
            return MetadataType.MENU;
        } else if (definition instanceof DocumentDefinition) {
            return MetadataType.DOCUMENT;
        } else if (definition instanceof EventDefinition) {
            return MetadataType.EVENT;
        } else if (definition instanceof EventStatisticsDefinition) {
            return MetadataType.EVENT_STATISTICS;
        }
        return MetadataType.FORM;
    }
}
