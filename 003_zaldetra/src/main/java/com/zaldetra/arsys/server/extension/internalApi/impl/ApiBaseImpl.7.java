package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.chunk.ChunkedItem;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.DocumentGetCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentSetCriteria;
import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.server.internal.aspects.ApiEventAspect;
import com.zaldetra.arsys.services.v1.platform.ApiBase;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Implementation of ApiBase whose document, list-entry and chunked-data calls
 * are routed through the API event aspect.
 */
public class ApiBaseImpl implements ApiBase {
	/**
	 * Each method uses its own static part, numbered in declaration order from 86 for
	 * getAssociationsFromDef to 107 for getListValuesFromEntriesChunks. The matching closure
	 * classes are numbered from 173 upward in steps of two. A static part identifies one method's
	 * join point, so sharing one between methods would mix them up.
	 */
	private static  JoinPoint.StaticPart ajc$tjp_86;
	private static  JoinPoint.StaticPart ajc$tjp_87;
	private static  JoinPoint.StaticPart ajc$tjp_88;
	private static  JoinPoint.StaticPart ajc$tjp_89;
	private static  JoinPoint.StaticPart ajc$tjp_90;
	private static  JoinPoint.StaticPart ajc$tjp_91;
	private static  JoinPoint.StaticPart ajc$tjp_92;
	private static  JoinPoint.StaticPart ajc$tjp_93;
	private static  JoinPoint.StaticPart ajc$tjp_94;
	private static  JoinPoint.StaticPart ajc$tjp_95;
	private static  JoinPoint.StaticPart ajc$tjp_96;
	private static  JoinPoint.StaticPart ajc$tjp_97;
	private static  JoinPoint.StaticPart ajc$tjp_98;
	private static  JoinPoint.StaticPart ajc$tjp_99;
	private static  JoinPoint.StaticPart ajc$tjp_100;
	private static  JoinPoint.StaticPart ajc$tjp_101;
	private static  JoinPoint.StaticPart ajc$tjp_102;
	private static  JoinPoint.StaticPart ajc$tjp_103;
	private static  JoinPoint.StaticPart ajc$tjp_104;
	private static  JoinPoint.StaticPart ajc$tjp_105;
	private static  JoinPoint.StaticPart ajc$tjp_106;
	private static  JoinPoint.StaticPart ajc$tjp_107;

	/**
	 * Routes the call through ApiEventAspect.apiMethod. returnOption and
	 * ignoreOverlayAndCustomInDef are boxed before they go into either array.
	 */
	@Override
	  public Map<String, List<Association>> getAssociationsFromDef(final InternalCallContext context, final byte[] defBuffer, final List<String> filteringAssociationNames, final int returnOption, final boolean ignoreOverlayAndCustomInDef) throws ARException{
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_86, this, this, new Object[]{context, defBuffer, filteringAssociationNames, Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef)});
			// The closure's array holds this first, then the arguments in parameter order, then
			// the join point last. Primitives are boxed with Conversions because both arrays hold
			// Objects. Keep this order in step with the join point's arguments. Every method
			// passes the same value to linkClosureAndJoinPoint.
			return (Map<String, List<Association>>) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure173(new Object[]{this, context, defBuffer, filteringAssociationNames, Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef), point}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			// Whatever the aspect or the wrapped call throws arrives here as a Throwable. It is
			// passed to rethrow$ and the result is thrown, so the signature can still declare only
			// ARException. Every method below handles errors the same way.
			throw rethrow$(undeclared$);
		}
	}

	@Override
	  public boolean isDocumentExist(final InternalCallContext context, final String documentName) throws ARException{
		try {
			// With two arguments or fewer, Factory.makeJP takes them directly. The methods with
			// three or more arguments pass them in an Object array instead.
			JoinPoint point = Factory.makeJP(ajc$tjp_87, this, this, context, documentName);
			// The aspect returns an Object, so the boolean result is unboxed with
			// Conversions.booleanValue.
			return Conversions.booleanValue(ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure175(new Object[]{this, context, documentName, point}).linkClosureAndJoinPoint(69648)));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	  public Document getDocument(final InternalCallContext context, final String documentName, final DocumentGetCriteria criteria) throws ARException{
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_88, this, this, new Object[]{context, documentName, criteria});
			return (Document) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure177(new Object[]{this, context, documentName, criteria, point}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	  public List<String> getDocumentNames(final InternalCallContext context, final long changedSince, final ObjectPropertyMap propsToSearch) throws ARException{
		try {
			// changedSince is boxed into a Long so it can sit in both Object arrays.
			JoinPoint point = Factory.makeJP(ajc$tjp_89, this, this, new Object[]{context, Conversions.longObject(changedSince), propsToSearch});
			// The cast to a raw List is unchecked, so the element types are not verified at this
			// point.
			return (List) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure179(new Object[]{this, context, Conversions.longObject(changedSince), propsToSearch, point}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	  public void createDocument(final InternalCallContext context, final Document document) throws ARException{
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_90, this, this, context, document);
			// No result is expected here, so whatever apiMethod returns is discarded.
			ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure181(new Object[]{this, context, document, point}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	  public void deleteDocument(final InternalCallContext context, final String documentName) throws ARException{
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_91, this, this, context, documentName);
			ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure183(new Object[]{this, context, documentName, point}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	  public void setDocument(final InternalCallContext context, final Document document, final DocumentSetCriteria criteria) throws ARException{
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_92, this, this, new Object[]{context, document, criteria});
			ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure185(new Object[]{this, context, document, criteria, point}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	  public List<Document> getDocuments(final InternalCallContext context, final long lastUpdateTime, final String owner, final boolean forDescriptor, final List<String> documentNames, final DocumentGetMultiCriteria criteria, final ObjectPropertyMap propsToSearch, final List<MetadataSortInfo> sortBy) throws ARException{
		try {
			// All eight arguments go in parameter order, with lastUpdateTime and forDescriptor
			// boxed. sortBy is the last argument before the join point.
			JoinPoint point = Factory.makeJP(ajc$tjp_93, this, this, new Object[]{context, Conversions.longObject(lastUpdateTime), owner, Conversions.booleanObject(forDescriptor), documentNames, criteria, propsToSearch, sortBy});
			return (List) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure187(new Object[]{this, context, Conversions.longObject(lastUpdateTime), owner, Conversions.booleanObject(forDescriptor), documentNames, criteria, propsToSearch, sortBy, point}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	  public List<MetadataDefLocator> getDocumentLocators(final InternalCallContext context, final long changedSince, final ObjectPropertyMap propsToSearch) throws ARException{
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_94, this, this, new Object[]{context, Conversions.longObject(changedSince), propsToSearch});
			return (List) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure189(new Object[]{this, context, Conversions.longObject(changedSince), propsToSearch, point}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	  public List<Document> getDocumentsByLocators(final InternalCallContext context, final long changedSince, final List<? extends MetadataDefLocator> locators, final DocumentGetMultiCriteria criteria) throws ARException{
		try {
			// The locators list is passed through as given. Its wildcard element type is not
			// visible in the Object array.
			JoinPoint point = Factory.makeJP(ajc$tjp_95, this, this, new Object[]{context, Conversions.longObject(changedSince), locators, criteria});
			return (List) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure191(new Object[]{this, context, Conversions.longObject(changedSince), locators, criteria, point}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	  public String getDocumentGuidByName(final InternalCallContext context, final String documentName) throws ARException{
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_96, this, this, context, documentName);
			return (String) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure193(new Object[]{this, context, documentName, point}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	  public String getDocumentNameByGuid(final InternalCallContext context, final String documentGuid) throws ARException{
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_97, this, this, context, documentGuid);
			return (String) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure195(new Object[]{this, context, documentGuid, point}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	  public ChunkedItem getListEntriesWithFieldsChunks(final InternalCallContext context, final String formName) throws ARException{
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_98, this, this, context, formName);
			return (ChunkedItem) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure197(new Object[]{this, context, formName, point}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	  public ChunkedItem getEntriesFromMultipleFormsChunks(final InternalCallContext context) throws ARException{
		try {
			// Only the context is passed, so the join point is built with the single-argument form
			// of makeJP.
			JoinPoint point = Factory.makeJP(ajc$tjp_99, this, this, context);
			return (ChunkedItem) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure199(new Object[]{this, context, point}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	  public ChunkedItem getMultipleEntriesChunks(final InternalCallContext context, final String formName, final List<String> entryIds) throws ARException{
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_100, this, this, new Object[]{context, formName, entryIds});
			return (ChunkedItem) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure201(new Object[]{this, context, formName, entryIds, point}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	  public ChunkedItem getListEntriesChunks(final InternalCallContext context, final String formName) throws ARException{
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_101, this, this, context, formName);
			return (ChunkedItem) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure203(new Object[]{this, context, formName, point}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	  public ChunkedItem getAttachmentChunks(final InternalCallContext context, final String formName, final String entryId, final int fieldId) throws ARException{
		try {
			// fieldId is boxed into an Integer in both arrays, after formName and entryId.
			JoinPoint point = Factory.makeJP(ajc$tjp_102, this, this, new Object[]{context, formName, entryId, Conversions.intObject(fieldId)});
			return (ChunkedItem) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure205(new Object[]{this, context, formName, entryId, Conversions.intObject(fieldId), point}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	  public ChunkedItem getSupportFileChunks(final InternalCallContext context, final String name, final int fieldId, final int filedId, final int fileType) throws ARException{
		try {
			// fieldId and filedId are two separate int parameters. They are boxed in this order in
			// both the join point and the closure array, and must stay in the same order in both.
			JoinPoint point = Factory.makeJP(ajc$tjp_103, this, this, new Object[]{context, name, Conversions.intObject(fieldId), Conversions.intObject(filedId), Conversions.intObject(fileType)});
			return (ChunkedItem) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure207(new Object[]{this, context, name, Conversions.intObject(fieldId), Conversions.intObject(filedId), Conversions.intObject(fileType), point}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	  public ChunkedItem getExportDefChunks(final InternalCallContext context, final List<StructItemInfo> exportItems) throws ARException{
		try {
			// exportItems is the second direct argument, so the array form of makeJP is not needed
			// here.
			JoinPoint point = Factory.makeJP(ajc$tjp_104, this, this, context, exportItems);
			return (ChunkedItem) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure209(new Object[]{this, context, exportItems, point}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	  public ChunkedItem getImportDefChunks(final InternalCallContext context) throws ARException{
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_105, this, this, context);
			return (ChunkedItem) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure211(new Object[]{this, context, point}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	  public ChunkedItem getImagesChunks(final InternalCallContext context) throws ARException{
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_106, this, this, context);
			return (ChunkedItem) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure213(new Object[]{this, context, point}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	  public ChunkedItem getListValuesFromEntriesChunks(final InternalCallContext context, final String formName) throws ARException{
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_107, this, this, context, formName);
			return (ChunkedItem) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure215(new Object[]{this, context, formName, point}).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
}
