/*
 * Declares one export entry point per kind of metadata object, from forms and workflow to images,
 * associations, definitions and localizable strings. Every method returns nothing and may throw
 * ARException, so any output is a side effect of the implementation and a caller learns of failure
 * only through the exception.
 */
package com.zaldetra.arsys.server.domain.export.def;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPool;

import java.util.List;
import java.util.Map;

/**
 * Handles the generation of export format for different metadata types.
 */
public interface ExportTypeHandler {

    void exportForm( StructItemInfo metadataLabel, Form form ) throws ARException;

    /**
     * Unlike the overload below, this one takes a StructItemInfo label along with the active link.
     */
    void exportActiveLink( StructItemInfo metadataLabel, ActiveLink workflowObject ) throws ARException;

    void exportActiveLink( ActiveLink workflowObject ) throws ARException;

    void exportMenu( Menu menu ) throws ARException;

    void exportContainer( Container container ) throws ARException;

    void exportFilter( Filter workflowObject ) throws ARException;

    void exportEscalation( Escalation workflowObject ) throws ARException;

    void exportDistributedMapping( DSOMap dsoMap ) throws ARException;

    void exportDistributedPool( DSOPool dsoPool ) throws ARException;

    void exportImage( ImageObject imageObject ) throws ARException;

    void exportAssociation( Association association ) throws ARException;

    /**
     * Takes entries grouped by their metadata locator, together with a shared export context,
     * rather than a single object.
     */
    void exportApplicationFormsData( StructItemInfo metadataLabel, Map<MetadataDefLocator, List<Entry>> formData,
                            MetadataExportContext exportContext ) throws ARException;

    /**
     * Like exportForm, exportFormWithLocale and exportFormMailTemplate, this receives a whole Form
     * plus a StructItemInfo label.
     */
    void exportVui( StructItemInfo metadataLabel, Form form ) throws ARException;

    void exportFormWithLocale( StructItemInfo metadataLabel, Form form ) throws ARException;

    void exportFormMailTemplate( StructItemInfo metadataLabel, Form form ) throws ARException;

    void exportDefinition( StructItemInfo metadataLabel, Definition definitionObject ) throws ARException;

    void exportLocalizableString( LocalizableString lcStringObject ) throws ARException;
}
