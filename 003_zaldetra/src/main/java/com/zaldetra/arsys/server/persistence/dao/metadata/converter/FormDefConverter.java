/*
 * Extends MetadataDefConverter with form-specific conversions. It has two ways to turn a
 * FormEntity into a Form: one takes a flag about server-side scripts and one has no filtering. It
 * also turns field and VUI display property entity lists into maps keyed by Integer. It maps
 * archive data both ways, builds audit source definitions, and exposes the VuiConverter it works
 * with.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter;

import com.zaldetra.arsys.domain.archive.ArchiveInfo;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.archive.ArchiveTargetDef;
import com.zaldetra.arsys.domain.audit.AuditSourceDef;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.VuiFieldDisplayPropertyMap;
import com.zaldetra.arsys.server.persistence.ArchiveEntity;
import com.zaldetra.arsys.server.persistence.AuditEntity;
import com.zaldetra.arsys.server.persistence.FieldDisppropEntity;
import com.zaldetra.arsys.server.persistence.FormEntity;
import com.zaldetra.arsys.server.persistence.ObjectEntity;
import com.zaldetra.arsys.server.persistence.VuiDisppropEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.VuiConverter;

import java.util.List;
import java.util.Map;

public interface FormDefConverter<D extends MetadataDef, E extends ObjectEntity> extends MetadataDefConverter<D, E> {
	
		public Form entityToDomain(FormEntity formDefEntity, boolean filterOfServerSideScripts) throws ARException;
		public Form entityToDomainNoFilterScripts(FormEntity formDefEntity) throws ARException;

		public Map<Integer, VuiFieldDisplayPropertyMap> entityToDomainFieldDisplayProperties(String metadataDefName, List<FieldDisppropEntity> entityList) throws ARException;
		
		public Map<Integer, DisplayProperty[]> entityToDomainVuiDisplayProperties(String metadataDefName, List<VuiDisppropEntity> entityList) throws ARException;
		
		/**
		 * This one runs from domain to entity, unlike the to-domain methods around it. The form id
		 * and source form id are passed separately from the ArchiveInfo.
		 */
		public ArchiveEntity fromDomain(int formId, int sourceFormId, ArchiveInfo archiveInfo) throws ARException;

		public ArchiveSourceDef toDomainArchiveSourceDef(ArchiveEntity archiveEntity, String srcFormName, GranularOverlayType granularOverlayType) throws ARException;	
		public ArchiveTargetDef toDomainArchiveTargetDef(ArchiveEntity archiveEntity, String tgtFormName) throws ARException;

		public AuditSourceDef toDomainAuditSourceDef(AuditEntity auditEntity, String metadataDefName) throws ARException;
		
		public VuiConverter getVuiConverter();
}
