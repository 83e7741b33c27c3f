/*
 * Declares the XML entry points offered to extensions. Both methods parse XML under an internal
 * call context, return a DomainObjectParser and report failure as ARException.
 */
package com.zaldetra.arsys.services.v1.platform;

import com.zaldetra.arsys.common.utils.file.FileUtil;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.parser.DomainObjectParser;
import com.zaldetra.arsys.server.domain.export.def.MetadataExportType;
import com.zaldetra.arsys.server.domain.imports.def.Parser;
import com.zaldetra.arsys.server.domain.imports.def.ParserContext;
import com.zaldetra.arsys.server.domain.imports.def.impl.ParserFactory;
import com.zaldetra.arsys.server.extension.xmlapi.impl.*;
import java.io.IOException;

/**
 * The XML API offered to extensions: server objects as XML.
 */
public interface XmlApi {

    /**
     * Takes the XML as the name of a file to be read.
     */
    DomainObjectParser parseXml( InternalCallContext context, String fileName ) throws ARException;

    /**
     * Takes the XML already held in memory as raw bytes, for content that has no file of its own.
     */
    DomainObjectParser parseXml( InternalCallContext context, byte[] byteStream ) throws ARException;
}
