/*
 * Exporter contract over a MetadataExportContext that adds a document-header step, a close step,
 * and an export returning bytes keyed by StructItemInfo.
 */
package com.zaldetra.arsys.server.domain.export.def;

import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.export.Exporter;

import java.util.Map;

public interface MetadataExporter extends Exporter<MetadataExportContext>
{
	public void setDocHeader() throws ARException ;

	public void close();
	
	public Map<StructItemInfo, byte[]> exportInBytesByStructItemInfo(MetadataExportContext exportContext) throws ARException;
}
