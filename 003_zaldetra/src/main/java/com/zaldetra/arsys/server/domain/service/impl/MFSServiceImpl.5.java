package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRankingService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.MFSService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.fts.impl.FTSFormInfo;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.logger.SqlLoggerFactory;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/*
 * Multi-form search (MFS) service implementation.
 */
public class MFSServiceImpl extends AbstractServerGroupRankingListener implements MFSService, ConfigurationChangeListener {
    private static final SqlLogger LOGGER = SqlLoggerFactory.getLogger(MFSServiceImpl.class);

    private AccessControlService accessControlService;
    private final SystemFormService systemFormService;
    private final FormRepository formRepository;
    private final FTSRepository ftsRepository;
    private final Configurator configurator;

    private boolean hasFTSLicense;
    private boolean isFTSFailover;

    private static String mfsName = null;

    /**
     * Identifies an entry by its entry id and schema id; used as a hash key.
     *
     */
	private static class EntryIdentifier {
		private String entryId;
		private int schemaId;

		public EntryIdentifier() {
		}

		public EntryIdentifier(int schemaId, String entryId) {
			this.entryId = entryId;
			this.schemaId = schemaId;
		}

		/**
		 * Fields are mutable. Changing them after the object is used as a hash key makes that
		 * entry impossible to find.
		 */
		public void setEntryId(String entryId) {
			this.entryId = entryId;
		}

		public void setSchemaId(int schemaId) {
			this.schemaId = schemaId;
		}

		@Override
		public int hashCode() {
			// Hash and equality use the same two fields, so equal identifiers always hash alike. A
			// null entryId adds 0 to the hash and equals only another null entryId.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((entryId == null) ? 0 : entryId.hashCode());
			result = prime * result + schemaId;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			// self check
			if (this == obj)
				return true;
			// null check
			if (obj == null)
				return false;
			// type check and cast
			if (getClass() != obj.getClass())
				return false;
			EntryIdentifier other = (EntryIdentifier) obj;
			// field comparison
			if (entryId == null) {
				if (other.entryId != null)
					return false;
			} else if (!entryId.equals(other.entryId))
				return false;
			if (schemaId != other.schemaId)
				return false;
			return true;
		}
	}

    public void init(EntryService entryService, AccessControlService accessControlService, ServerGroupService serverGroupService, ServerGroupOperationRankingService rankingService) throws ARException {
        this.accessControlService = accessControlService;
        this.entryService = entryService;

        //Server group service injection
        setServerGroupService(serverGroupService);
        setRankingService(rankingService);
        setServerGroupService(serverGroupService);
        serverGroupService.setEntryService(entryService);

        //MFS specifics
        hasFTSLicense = retrieveFTSLicense();
        try {
            if (hasFTSLicense) {
                // mfsName is static, so every instance shares it. Without the FTS license it is
                // not set here and the entry listener is not registered.
                mfsName = systemFormService.getFormName(SystemFormType.MULTI_FORM_SEARCH, true);
                systemFormService.registerEntryServiceListener(mfsName, this);
            }

            // Registering before reading the current value means a configuration change made after
            // this point still reaches this listener.
            configurator.registerConfigurationChangeListener(ARFTSConfiguration.class, this, false, true);
            ARFTSConfiguration ftsConfig = configurator.getConfiguration(ARFTSConfiguration.class);
            isFTSFailover = ftsConfig.isFtsFailover();
        } catch (Throwable e) {
            LOGGER.error(null, "Error while MFS service initialization.", e);
        }
    }

    /**
     * Get all form info which are searchable by MFS.
     */
    public Map<Integer, FormInfo> getFTSEnabledFormInfo() throws ARException {
        Map<Integer, FormInfo> formInfoList = new HashMap<Integer, FormInfo>();

        Collection<FTSFormInfo> ftsFormInfoList = ftsRepository.getAllFTSFormInfos(getCurrentServerName());
        // A null collection from the repository yields an empty map, not null.
        if (null != ftsFormInfoList) {
            for (FTSFormInfo ftsFormInfo : ftsFormInfoList) {
                // Forms not allowed for MFS are left out even when the repository returns them.
                if (ftsFormInfo.isMFSAllowed()) {
                    int schemaId = ftsFormInfo.getFormId();
                    FormInfo formInfo = formRepository.getInfo(schemaId);
                    // Keyed by form id. If two infos share an id, the later one replaces the
                    // earlier.
                    formInfoList.put(schemaId, formInfo);
                }
            }
        }

        return formInfoList;
    }

}
