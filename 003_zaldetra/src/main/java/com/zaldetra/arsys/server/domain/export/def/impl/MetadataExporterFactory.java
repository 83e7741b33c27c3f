package com.zaldetra.arsys.server.domain.export.def.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.export.def.MetadataExportContext;
import com.zaldetra.arsys.server.domain.export.def.MetadataExportType;
import com.zaldetra.arsys.server.domain.export.def.MetadataExporter;

/**
 * Metadata exporter factory implementation.
 */
public final class MetadataExporterFactory {

    /** The single instance of this class. */
    private static final MetadataExporterFactory THE_INSTANCE = new MetadataExporterFactory();

    /**
     * Private constructor to enforce singleton pattern.
     *
     */
    private MetadataExporterFactory() {
    }

    /**
     * Returns the single instance of this class.
     * 
     * @return the single instance of this class.
     */
    public static MetadataExporterFactory getInstance() {
        return THE_INSTANCE;
    }

    /**
     * Returns the appropriate metadata exporter.
     * 
     * @param context the metadata export context.
     * @return the appropriate metadata exporter.
     * @throws ARException if an error occurs.
     */
    public MetadataExporter getMetadataExporter(MetadataExportContext context)
            throws ARException {

        // A null export type makes the switch throw NullPointerException.
        final MetadataExportType type = context.getExportType();
        MetadataExporter exporter;

        // A new exporter is created on every call, and nothing is cached.
        switch (type) {
            case DEF:
                exporter = new MetadataDefExporter(context);
                break;

            case XML:
                exporter = new MetadataXmlExporter(context);
                break;

            // Any other export type falls back to the DEF exporter.
            default:
                exporter = new MetadataDefExporter(context);
                break;
        }

        return exporter;
    }
}
