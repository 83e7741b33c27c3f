package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.chunk.ChunkedItem;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentGetCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentSetCriteria;
import com.zaldetra.arsys.domain.criteria.ImageGetCriteria;
import com.zaldetra.arsys.domain.criteria.ImageGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ImageSetCriteria;
import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.locators.AssociationLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.server.facade.AssociationFacade;
import com.zaldetra.arsys.server.facade.ChunkCacheFacade;
import com.zaldetra.arsys.server.facade.DocumentFacade;
import com.zaldetra.arsys.server.facade.ImageFacade;
import com.zaldetra.arsys.services.v1.platform.ApiBase;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;

/**
 * Bodies that forward image, association and document calls to their facades,
 * adding a log-details line when none is set.
 */
public class ApiBaseImpl implements ApiBase {
	/**
	 * Every body reads these fields through its target argument. A null facade fails only at call
	 * time, with a NullPointerException that the Throwable handler passes to rethrow$ like any
	 * other failure.
	 */
	protected ChunkCacheFacade chunkCacheFacade;
	protected DocumentFacade documentFacade;
	protected ImageFacade imageFacade;
	protected AssociationFacade associationFacade;

	/**
	 * The caller's own log detail always wins: the name is written only when the context has no
	 * detail or an empty one, so a detail set earlier in the call chain is kept as it is.
	 */
	static final ImageObject getImage_aroundBody118(ApiBaseImpl target, InternalCallContext context, String name,
			ImageGetCriteria criteria, JoinPoint point) {
		try {
			if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
				context.setLogCallDetails(String.format("image name %s", name));
			}
			// A null name is still formatted, as the text "null", giving "image name null" rather
			// than the "NULL" marker the object-based variants use.
			return target.imageFacade.getImage(target.castContext(context), name, criteria);
		} catch (Throwable ex) {
			// Every Throwable, checked or not, is handed to rethrow$ and whatever it returns is
			// thrown. The throw keyword also lets this non-void body compile without a return
			// after the catch.
			throw rethrow$(ex);
		}
	}

	static final ImageObject getImage_aroundBody120(ApiBaseImpl target, InternalCallContext context,
			MetadataDefLocator locator, ImageGetCriteria criteria, JoinPoint point) {
		try {
			if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
				// The locator is null-checked here only so that building the log line cannot throw
				// before the facade sees the call. The null locator itself is still passed on
				// unchanged.
				context.setLogCallDetails(String.format("image name %s", (locator != null) ? locator.getMetadataDefName() : "NULL"));
			}
			return target.imageFacade.getImage(target.castContext(context), locator, criteria);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final void createImage_aroundBody122(ApiBaseImpl target, InternalCallContext context, ImageObject image,
			String omlLabel, String taskName, JoinPoint point) {
		try {
			if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
				// "NULL" stands in for a missing image in the log text only. The facade still
				// receives the null image and decides how to treat it.
				context.setLogCallDetails(String.format("image name %s", (image != null) ? image.getName() : "NULL"));
			}
			target.imageFacade.createImage(target.castContext(context), image, omlLabel, taskName);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final void deleteImage_aroundBody124(ApiBaseImpl target, InternalCallContext context, String imageName,
			int deleteOptions, String omlLabel, String taskName, JoinPoint point) {
		try {
			if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
				// The delete options and labels stay out of the log line; only the image name
				// identifies the call.
				context.setLogCallDetails(String.format("image name %s", imageName));
			}
			target.imageFacade.deleteImage(target.castContext(context), imageName, deleteOptions, omlLabel, taskName);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final void setImage_aroundBody126(ApiBaseImpl target, InternalCallContext context, ImageObject image,
			ImageSetCriteria imageSetCriteria, String omlLabel, String taskName, JoinPoint point) {
		try {
			if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
				context.setLogCallDetails(String.format("image name %s", (image != null) ? image.getName() : "NULL"));
			}
			target.imageFacade.setImage(
					target.castContext(context),
					image,
					imageSetCriteria, omlLabel, taskName);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final List getListImage_aroundBody128(ApiBaseImpl target, InternalCallContext context, int changedSince,
			List formList, String imageType, ObjectPropertyMap properties, JoinPoint point) {
		try {
			if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
				// changedSince is in seconds and Date takes milliseconds. The 1000L literal makes
				// the product a long, so large int second counts do not wrap. For example, 86400
				// becomes 86,400,000 ms, one day after the epoch, and 0 logs the epoch itself.
				context.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000L)));
			}
			return target.imageFacade.getListImage(target.castContext(context), changedSince, formList, imageType, properties);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final List getImageLocators_aroundBody130(ApiBaseImpl target, InternalCallContext context,
			int changedSince, List formList, String imageType, ObjectPropertyMap properties, JoinPoint point) {
		try {
			if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
				context.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000L)));
			}
			return target.imageFacade.getImageLocators(target.castContext(context), changedSince, formList, imageType, properties);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final List getImages_aroundBody132(ApiBaseImpl target, InternalCallContext context, int changedSince,
			List namesList, ImageGetMultiCriteria getCriteria, JoinPoint point) {
		try {
			// No log detail is added here, so the context's existing detail, possibly none, is
			// what gets recorded for this call.
			return target.imageFacade.getImages(target.castContext(context), changedSince, namesList, getCriteria);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final List getImagesByLocators_aroundBody134(ApiBaseImpl target, InternalCallContext context,
			int changedSince, List locators, ImageGetMultiCriteria getCriteria, JoinPoint point) {
		try {
			return target.imageFacade.getImagesByLocators(target.castContext(context), changedSince, locators, getCriteria);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final Map getImagesFromDef_aroundBody136(ApiBaseImpl target, InternalCallContext context, byte[] defBuffer,
			List filterList, int format, boolean ignoreOverlayAndCustom, JoinPoint point) {
		try {
			if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
				// The definition buffer is not put in the log line. The calling user identifies
				// the request instead, and a null user formats as "null".
				context.setLogCallDetails(String.format("as user %s", context.getUser()));
			}
			return target.imageFacade.getImagesFromDef(target.castContext(context), defBuffer, filterList, format, ignoreOverlayAndCustom);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final void createAssociation_aroundBody138(ApiBaseImpl target, InternalCallContext context,
			Association association, String omlLabel, String taskName, JoinPoint point) {
		try {
			if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
				// Each of the three ternaries checks association separately. A null association
				// logs "NULL" for the name and both forms, while a present one logs whatever its
				// getters return, null included.
				context.setLogCallDetails(String.format("name %s primarySchema %s secondarySchema %s",
						(association != null) ? association.getName() : "NULL",
						(association != null) ? association.getPrimaryForm() : "NULL",
						(association != null) ? association.getSecondaryForm() : "NULL"));
			}
			target.associationFacade.createAssociation(target.castContext(context), association, omlLabel, taskName);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final void setAssociation_aroundBody140(ApiBaseImpl target, InternalCallContext context,
			Association association, AssociationSetCriteria assocSetCriteria, String omlLabel, String taskName, JoinPoint point) {
		try {
			if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
				context.setLogCallDetails(String.format("name %s", (association != null) ? association.getName() : "NULL"));
			}
			target.associationFacade.setAssociation(target.castContext(context), association, assocSetCriteria, omlLabel, taskName);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final void deleteAssociation_aroundBody142(ApiBaseImpl target, InternalCallContext context, String name,
			DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint point) {
		try {
			if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
				// This log text says "association" where the other association calls say "name",
				// so searches over the log need both forms.
				context.setLogCallDetails(String.format("association %s", name));
			}
			target.associationFacade.deleteAssociation(target.castContext(context), name, deleteOptions, omlLabel, taskName);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final Association getAssociation_aroundBody144(ApiBaseImpl target, InternalCallContext context,
			String name, AssociationGetCriteria assocGetCriteria, JoinPoint point) {
		try {
			if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
				context.setLogCallDetails(String.format("name %s", name));
			}
			return target.associationFacade.getAssociation(target.castContext(context), name, assocGetCriteria);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final Association getAssociation_aroundBody146(ApiBaseImpl target, InternalCallContext context,
			AssociationLocator locator, AssociationGetCriteria assocGetCriteria, JoinPoint point) {
		try {
			if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
				// Only the locator's definition name is logged, under the same "name" label the
				// name-based lookup uses, so both lookups read alike in the log.
				context.setLogCallDetails(String.format("name %s", (locator != null) ? locator.getMetadataDefName() : "NULL"));
			}
			return target.associationFacade.getAssociation(target.castContext(context), locator, assocGetCriteria);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final List getAssociationNames_aroundBody148(ApiBaseImpl target, InternalCallContext context,
			String formName, int type, int strength, int changedSince, JoinPoint point) {
		try {
			// The overloads without a log step leave the detail as the caller set it. Only the
			// property-filtered listings below write a "changed since" line.
			return target.associationFacade.getAssociationNames(target.castContext(context), formName, type, strength, changedSince);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final List getAssociationNames_aroundBody150(ApiBaseImpl target, InternalCallContext context,
			String formName, int type, int strength, JoinPoint point) {
		try {
			return target.associationFacade.getAssociationNames(target.castContext(context), formName, type, strength);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final List getAssociationNames_aroundBody152(ApiBaseImpl target, InternalCallContext context,
			int changedSince, JoinPoint point) {
		try {
			return target.associationFacade.getAssociationNames(target.castContext(context), changedSince);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final List getAssociationLocators_aroundBody154(ApiBaseImpl target, InternalCallContext context,
			String formName, int type, int strength, ObjectPropertyMap properties, long changedSince, int cardinality,
			JoinPoint point) {
		try {
			if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
				// Here changedSince is already a long, so the multiply is long arithmetic. As with
				// the int variants, a value of 0 logs the epoch.
				context.setLogCallDetails(String.format("name %s changed since %s", formName, new Date(changedSince * 1000L)));
			}
			return target.associationFacade.getAssociationLocators(target.castContext(context),
					formName,
					type,
					strength,
					properties,
					changedSince,
					cardinality);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final List getAssociationNames_aroundBody156(ApiBaseImpl target, InternalCallContext context,
			String formName, int type, int enforcement, ObjectPropertyMap properties, long changedSince,
			int cardinality, JoinPoint point) {
		try {
			if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
				// enforcement takes the fourth argument slot, the same position that holds
				// strength in the locator listing above.
				context.setLogCallDetails(String.format("name %s changed since %s", formName, new Date(changedSince * 1000L)));
			}
			return target.associationFacade.getAssociationNames(target.castContext(context),
					formName,
					type,
					enforcement,
					properties,
					changedSince,
					cardinality);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final List getAssociations_aroundBody158(ApiBaseImpl target, InternalCallContext context, List names,
			long changedSince, AssociationGetMultiCriteria assocGetCriteria, JoinPoint point) {
		try {
			return target.associationFacade.getAssociations(target.castContext(context), names, changedSince, assocGetCriteria);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final List getAssociations_aroundBody160(ApiBaseImpl target, InternalCallContext context,
			long changedSince, AssociationGetMultiCriteria assocGetCriteria, ObjectPropertyMap propsToSearch, JoinPoint point) {
		try {
			// The time-filtered overload takes changedSince first and the property map last,
			// unlike the name-list overload above. The two differ only in argument types and
			// order.
			return target.associationFacade.getAssociations(target.castContext(context), changedSince, assocGetCriteria, propsToSearch);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final List getAssociationsByLocators_aroundBody162(ApiBaseImpl target, InternalCallContext context,
			List locators, long changedSince, AssociationGetMultiCriteria assocGetCriteria, JoinPoint point) {
		try {
			return target.associationFacade.getAssociationsByLocators(target.castContext(context), locators, changedSince, assocGetCriteria);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final List getAssociationNames_aroundBody164(ApiBaseImpl target, InternalCallContext context,
			String formName, FormAssociationDirection formAssociationDirection, JoinPoint point) {
		try {
			return target.associationFacade.getAssociationNames(target.castContext(context), formName, formAssociationDirection);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final Map getAllAssociationNames_aroundBody166(ApiBaseImpl target, InternalCallContext context,
			String formName, int type, int enforcement, long changedSince, JoinPoint point) {
		try {
			return target.associationFacade.getAllAssociationNames(target.castContext(context),
					formName,
					type,
					enforcement,
					changedSince);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final Map getAllAssociationNames_aroundBody168(ApiBaseImpl target, InternalCallContext context,
			String formName, JoinPoint point) {
		try {
			return target.associationFacade.getAllAssociationNames(target.castContext(context), formName);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final Map getAllAssociationNames_aroundBody170(ApiBaseImpl target, InternalCallContext context,
			String formName, FormAssociationDirection formAssociationDirection, JoinPoint point) {
		try {
			return target.associationFacade.getAllAssociationNames(target.castContext(context), formName, formAssociationDirection);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final Map getAssociationsFromDef_aroundBody172(ApiBaseImpl target, InternalCallContext context,
			byte[] defBuffer, List filterList, int format, boolean ignoreOverlayAndCustom, JoinPoint point) {
		try {
			if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
				context.setLogCallDetails(String.format("as user %s", context.getUser()));
			}
			return target.associationFacade.getAssociationsFromDef(target.castContext(context), defBuffer, filterList, format, ignoreOverlayAndCustom);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final boolean isDocumentExist_aroundBody174(ApiBaseImpl target, InternalCallContext context,
			String name, JoinPoint point) {
		try {
			// None of the document bodies set a log detail, so document calls record only what the
			// caller put on the context.
			return target.documentFacade.isDocumentExist(target.castContext(context), name);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final Document getDocument_aroundBody176(ApiBaseImpl target, InternalCallContext context,
			String docName, DocumentGetCriteria docGetCriteria, JoinPoint point) {
		try {
			return target.documentFacade.getDocument(
					target.castContext(context), docName, docGetCriteria);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final List getDocumentNames_aroundBody178(ApiBaseImpl target, InternalCallContext context,
			long changedFrom, ObjectPropertyMap propsToSearch, JoinPoint point) {
		try {
			return target.documentFacade.getDocumentNames(target.castContext(context), changedFrom, propsToSearch);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final void createDocument_aroundBody180(ApiBaseImpl target, InternalCallContext context, Document document,
			JoinPoint point) {
		try {
			target.documentFacade.createDocument(target.castContext(context), document);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final void deleteDocument_aroundBody182(ApiBaseImpl target, InternalCallContext context,
			String docName, JoinPoint point) {
		try {
			target.documentFacade.deleteDocument(
					target.castContext(context), docName);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final void setDocument_aroundBody184(ApiBaseImpl target, InternalCallContext context, Document document,
			DocumentSetCriteria documentSetCriteria, JoinPoint point) {
		try {
			target.documentFacade.setDocument(target.castContext(context), document, documentSetCriteria);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final List getDocuments_aroundBody186(ApiBaseImpl target, InternalCallContext context,
			long startTime,
			String owner,
			boolean getAttachments,
			List documentNamesList,
			DocumentGetMultiCriteria documentGetMultiCriteria,
			ObjectPropertyMap propsToSearch, List sortByList, JoinPoint point) {
		try {
			// All eight document arguments go to the facade in the order received, with nothing
			// checked or defaulted here.
			return target.documentFacade.getDocuments(target.castContext(context), startTime, owner, getAttachments, documentNamesList, documentGetMultiCriteria, propsToSearch, sortByList);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final List getDocumentLocators_aroundBody188(ApiBaseImpl target, InternalCallContext context,
			long changedSince, ObjectPropertyMap propsToSearch, JoinPoint point) {
		try {
			return target.documentFacade.getDocumentLocators(target.castContext(context), changedSince, propsToSearch);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final List getDocumentsByLocators_aroundBody190(ApiBaseImpl target, InternalCallContext context,
			long changedSince, List locators, DocumentGetMultiCriteria documentGetMultiCriteria, JoinPoint point) {
		try {
			return target.documentFacade.getDocumentsByLocators(target.castContext(context), changedSince, locators, documentGetMultiCriteria);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final String getDocumentGuidByName_aroundBody192(ApiBaseImpl target, InternalCallContext context,
			String docName, JoinPoint point) {
		try {
			return target.documentFacade.getDocumentGuidByName(target.castContext(context), docName);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final String getDocumentNameByGuid_aroundBody194(ApiBaseImpl target, InternalCallContext context,
			String docGuid, JoinPoint point) {
		try {
			return target.documentFacade.getDocumentNameByGuid(target.castContext(context), docGuid);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	static final ChunkedItem getListEntriesWithFieldsChunks_aroundBody196(ApiBaseImpl target,
			InternalCallContext context, String schema, JoinPoint point) {
		try {
			if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
				// A null schema is logged as "schema null" and still passed on.
				context.setLogCallDetails(String.format("schema %s", schema));
			}
			// The context reaches the chunk cache through a plain cast to CallContext rather than
			// through castContext, unlike every other body in this class.
			return target.chunkCacheFacade.getListEntriesWithFieldsChunks((CallContext) context, schema);
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}
}
