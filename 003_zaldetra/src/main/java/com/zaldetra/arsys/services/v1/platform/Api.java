/*
 * Extends the extension-facing server API of ApiBase with a teardown call, the creation of
 * workflow and definition objects, lookups between process names and guids, and whole-attachment
 * reads. Nine of its methods repeat ApiBase declarations with identical parameter types, so each
 * one overrides the inherited declaration and an implementation supplies one method for both.
 * Every method except destroy takes an InternalCallContext first and reports failure by throwing
 * ARException.
 */
package com.zaldetra.arsys.services.v1.platform;

import com.zaldetra.arsys.common.utils.file.FileUtil;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.constants.TransactionType;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.PropertyName;
import com.zaldetra.arsys.domain.properties.impl.MiscPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatHelper;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatInfo;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatInfoImpl;
import com.zaldetra.arsys.server.extension.internalApi.impl.*;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ApiEventAspect;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * The full server API offered to extensions, beyond ApiBase.
 */
public interface Api extends ApiBase {

    /**
     * Takes no context and declares no ARException, so a caller cannot see it fail the way every
     * other call here fails.
     */
    void destroy();

    /**
     * Same parameter types as the six-argument importDef of ApiBase; the ApiBase overload that
     * also takes an overlay group mapping is not repeated here.
     */
    void importDef(InternalCallContext context, List<StructItemInfo> info, byte[] importBuf, int importOptions, String omlLabel, String taskName) throws ARException;

    /**
     * Like the other create calls that end with omlLabel and taskName, it returns nothing, so
     * success means only that no ARException was thrown.
     */
    void createActiveLink(InternalCallContext context, ActiveLink activeLink, String omlLabel, String taskName) throws ARException;

    void createAssociation(InternalCallContext context, Association association, String omlLabel, String taskName) throws ARException;

    /**
     * Repeats ApiBase createContainer; removeInvalidReferenceSilently is the one extra flag among
     * the create calls that take omlLabel and taskName.
     */
    void createContainer(InternalCallContext context, Container container, boolean removeInvalidReferenceSilently, String omlLabel, String taskName) throws ARException;

    void createEscalation(InternalCallContext context, Escalation escalation, String omlLabel, String taskName) throws ARException;

    void createFilter(InternalCallContext context, Filter filter, String omlLabel, String taskName) throws ARException;

    void createForm(InternalCallContext context, Form form, String omlLabel, String taskName) throws ARException;

    /**
     * Returns an int and names the owning form, with no omlLabel or taskName, unlike the create
     * calls above.
     */
    int createVui(InternalCallContext context, String formName, Vui vui) throws ARException;

    int createField(InternalCallContext context, String formName, Field field, FieldMapping mapping, boolean isReservedRangeIdOK) throws ARException;

    /**
     * Batch form of createField: it takes a list of fields, a list of mappings and an array of
     * flags where createField takes one of each, and it returns a list of integers where
     * createField returns one int.
     */
    List<Integer> createFields(InternalCallContext context, String formName, List<Field> fields, List<FieldMapping> mapping, boolean[] isReservedRangeIdOK) throws ARException;

    void createImage(InternalCallContext context, ImageObject image, String omlLabel, String taskName) throws ARException;

    void createMenu(InternalCallContext context, Menu menu, String omlLabel, String taskName) throws ARException;

    /**
     * This call and getProcessNameByGuid are the two directions of one lookup between a process
     * name and its guid, both as Strings.
     */
    String getProcessGuidByName(InternalCallContext context, String processName) throws ARException;

    String getProcessNameByGuid(InternalCallContext context, String processGuid) throws ARException;

    /**
     * Returns the whole AttachmentValue; ApiBase getAttachmentChunks takes the same form name,
     * entry id and field id and returns a ChunkedItem instead.
     */
    AttachmentValue getAttachment(InternalCallContext context, String formName, String entryId, int fieldId) throws ARException;

    List<Integer> getFieldIdsByNames(InternalCallContext context, String formName, List<String> fieldNames) throws ARException;

    List<String> getFieldNamesByIds(InternalCallContext context, String formName, List<Integer> fieldIds) throws ARException;
}
