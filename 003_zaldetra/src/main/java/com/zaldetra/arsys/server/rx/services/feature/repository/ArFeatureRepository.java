/*
 * Reads the IDs of every enabled feature from the "Feature Descriptor" form. It builds an equality
 * qualification on the reserved is-enabled field, then queries entries as the internal server
 * user, fetching only the feature ID field. Each matching entry is mapped to its ID string. The
 * caller's call context is swapped out for the query and put back in a finally block.
 */
package com.zaldetra.arsys.server.rx.services.feature.repository;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.feature.repository.FeatureRepository;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;

public class ArFeatureRepository extends ArRepository implements
		FeatureRepository {

	private final static Logger LOGGER = PlatformLogFactory
			.getCommonLogger(ArFeatureRepository.class);
	
	private static final String FEATURE_FORM = "Feature Descriptor";
	
	@Override
	public List<String> getEnabledFeatureIds() {
		Qualification qualification = buildQualification();
		List<Entry> featureEntries = null;
		// Starts as an empty list, so an empty query result or an ARException yields an empty list
		// rather than null.
		List<String> featureIds = new ArrayList<String>();
		// Captured before the swap so the finally block can hand the caller's context back to
		// thread-local storage.
		CallContext currentContext = ContextUtils.getContext();
		try {
			// The same internal ARSERVER context is installed in both ContextUtils and
			// ThreadLocalStorage before the query, and both are undone in finally.
			CallContext adminContext = new InternalUserCallContext(InternalUsers.ARSERVER);
			ContextUtils.setCallContext(adminContext);
			ThreadLocalStorage.putCallContext(adminContext);
			// Requests only the feature service ID field of entries matching the qualification.
			featureEntries = arEntryService.getEntries(adminContext, FEATURE_FORM, qualification, Arrays.asList(ReservedFieldId.FEATURE_SERVICE_ID.id()), null, 0, 0, null);
			if(CollectionUtils.isNotEmpty(featureEntries)) {
				featureIds = getFeatureIdsFromEntries(featureEntries);
			}
			
		} catch (ARException e) {
			LOGGER.warn("Warning while retrieving enabled features.",e);
		} finally {
			// Runs even when the query throws, so the thread does not keep the admin context
			// afterward. ContextUtils is reset rather than restored, while ThreadLocalStorage gets
			// the saved context back.
			ContextUtils.resetCallContext();
			ThreadLocalStorage.setCallContext(currentContext);
		}
		return featureIds;		
	}
	
	private List<String> getFeatureIdsFromEntries(List<Entry> featureEntries) {
		List<String> featureIds = new ArrayList<>();
		for(Entry entry : featureEntries){
			// Reads the single field that the query requested. One ID is added per entry, in
			// result order, and duplicates are kept.
			String featureId = entry.get(ReservedFieldId.FEATURE_SERVICE_ID.id()).getStringValue();
			featureIds.add(featureId);
		}
		return featureIds;
	}
	

	
	/**
	 * Builds the condition "is-enabled field equals true". For example, an entry whose is-enabled
	 * field holds true matches, and one holding false does not.
	 */
	private Qualification buildQualification() {
		FieldOperand leftOperand = new FieldOperand(ReservedFieldId.FEATURE_SERVICE_IS_ENABLED.id());
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(true));
		Qualification qualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
		return qualification;		
	}

}
