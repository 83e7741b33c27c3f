/*
 * Declares the creation points for the domain model: form and view kinds, field kinds and field
 * mappings, typed values, qualification trees with their operands, query sources and locators,
 * access-control items and levels, references, audit info, property maps, and criteria objects for
 * server object kinds. Callers reach an implementation through DomainFactoryService and assemble
 * object graphs from the pieces it returns, for example building operands, passing them into a
 * relational qualification, then joining qualifications with logical or negate nodes. Many methods
 * take no arguments. Overloads that do take arguments receive the listed values as seeds. Only the
 * two choice-list selection field creators declare ARException.
 */
package com.zaldetra.arsys.domain.factory;

import com.zaldetra.arsys.domain.accesscontrol.ContainerPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.NotApplicablePermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.chunk.ChunkedItem;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.constants.MultiMatchType;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationGetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.criteria.FieldGetCriteria;
import com.zaldetra.arsys.domain.criteria.FieldGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterGetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiGetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.AttachmentPoolField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.ControlField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DateOnlyField;
import com.zaldetra.arsys.domain.field.DateTimeField;
import com.zaldetra.arsys.domain.field.DecimalField;
import com.zaldetra.arsys.domain.field.DiaryField;
import com.zaldetra.arsys.domain.field.DisplayFieldMapping;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.IntegerField;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.PageField;
import com.zaldetra.arsys.domain.field.PageHolderField;
import com.zaldetra.arsys.domain.field.RealField;
import com.zaldetra.arsys.domain.field.RegularFieldMapping;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.field.TimeOnlyField;
import com.zaldetra.arsys.domain.field.TrimField;
import com.zaldetra.arsys.domain.field.VendorFieldMapping;
import com.zaldetra.arsys.domain.field.ViewField;
import com.zaldetra.arsys.domain.field.ViewFieldMapping;
import com.zaldetra.arsys.domain.form.DisplayOnlyForm;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.LogShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.domain.form.RegularShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.license.LicenseInfo;
import com.zaldetra.arsys.domain.locators.AggregateFunctionField;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceNamedQueryLocator;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.impl.MiscPropertyName;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.ExternalQualification;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.UnaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueSetQueryOperand;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.JoinQuerySource;
import com.zaldetra.arsys.domain.rpc.RPCQueueInfo;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.ByteListValue;
import com.zaldetra.arsys.domain.value.CurrencyPartInfo;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.FuncCurrencyInfo;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.CoordinateInfo;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.Time;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Interface definition for the domain model factory.
 */
public interface DomainFactory {

    /**
     * The form creators take no arguments, so each returned form holds only what the
     * implementation sets by default.
     */
    DisplayOnlyForm createDisplayOnlyForm();

    RegularForm createRegularForm();

    JoinForm createJoinForm();

    VendorForm createVendorForm();

    ViewForm createViewForm();

    Vui createVui();

    EntryListFieldInfo createEntryListFieldInfo();

    IndexInfo createIndexInfo();

    SortInfo createSortInfo();

    /**
     * Unlike the no-argument overload above, this one receives a field id and a SortInfo.SortOrder
     * at creation.
     */
    SortInfo createSortInfo(int newFieldId, SortInfo.SortOrder newSortOrder);

    /**
     * Field creators, one per field kind, all without arguments.
     */
    AttachmentField createAttachmentField();

    AttachmentPoolField createAttachmentPoolField();

    CharacterField createCharacterField();

    ColumnField createColumnField();

    ControlField createControlField();

    CurrencyField createCurrencyField();

    /**
     * Although named createDateField, this returns DateOnlyField; the combined date and time kind
     * comes from createDateTimeField.
     */
    DateOnlyField createDateField();

    DateTimeField createDateTimeField();

    DecimalField createDecimalField();

    DiaryField createDiaryField();

    DisplayFieldMapping createDisplayFieldMapping();

    IntegerField createIntegerField();

    JoinFieldMapping createJoinFieldMapping();

    PageField createPageField();

    PageHolderField createPageHolderField();

    RealField createRealField();

    RegularFieldMapping createRegularFieldMapping();

    /**
     * Both overloads take a field id and an AggregateFunctionField.AggregateFunction; the second
     * also takes a QuerySourceLocator.
     */
    AggregateFunctionField createAggregateFunctionField(int fieldId, AggregateFunctionField.AggregateFunction function);

    AggregateFunctionField createAggregateFunctionField(int fieldId, QuerySourceLocator querySourceLocator,
            AggregateFunctionField.AggregateFunction function);

    SelectionField createSelectionField();

    /**
     * Both choice-list overloads declare ARException, so callers must handle failure whether the
     * choices are plain strings or EnumItem entries; the no-argument overload above declares none.
     */
    SelectionField createSelectionField(String[] choices) throws ARException;

    SelectionField createSelectionField(List<EnumItem> choices) throws ARException;

    TableField createTableField();

    TimeOnlyField createTimeOnlyField();

    TrimField createTrimField();

    ViewField createViewField();

    ViewFieldMapping createViewFieldMapping();

    /**
     * Java picks the createValue overload from the argument's static type: 5 goes to
     * createValue(int), 5L to createValue(long), a float widens to createValue(double), and a bare
     * null literal is ambiguous among the reference-type overloads and will not compile without a
     * cast.
     */
    Value createValue();

    Value createValue(Keyword value);

    Value createValue(boolean value);

    Value createValue(int value);

    Value createValue(double value);

    Value createValue(String value);

    Value createValue(DiaryListValue value);

    Value createValue(long value);

    Value createValue(ByteListValue value);

    Value createValue(Date value);

    Value createValue(Time value);

    Value createValue(BigDecimal value);

    Value createValue(CurrencyValue value);

    Value createValue(DateInfo value);

    Value createValue(AttachmentValue value);

    /**
     * Because of type erasure, a second createValue overload taking a List of some other element
     * type could not sit beside this one.
     */
    Value createValue(List<CoordinateInfo> value);

    AttachmentValue createAttachmentValue();

    /**
     * The offset and the byte array are two separate arguments.
     */
    ByteListValue createByteListValue(int offset, byte[] bytes);

    CurrencyValue createCurrencyValue();

    InternalCallContext createInternalCallContext();

    /**
     * Qualification creators build a tree bottom-up: relational nodes compare two
     * ArithmeticOrRelationalOperand values, while logical and negate nodes wrap Qualification
     * instances. A condition such as A equals 1 and not B equals 2 becomes two relational leaves,
     * a negate node over the second, then a binary logical node joining the first leaf and the
     * negate node.
     */
    RelationalQualification createRelationalQualification(ArithmeticOrRelationalOperand leftOperand,
            RelationalQualification.OPERATOR operator, ArithmeticOrRelationalOperand rightOperand);

    /**
     * Arithmetic nodes take ArithmeticExpression.OPERATOR, a different enum from
     * RelationalQualification.OPERATOR, so the two operator sets cannot be mixed up at compile
     * time.
     */
    BinaryArithmeticExpressionForQual createBinaryArithmeticExpressionForQual(ArithmeticOrRelationalOperand leftOperand,
            ArithmeticExpression.OPERATOR operator, ArithmeticOrRelationalOperand rightOperand);

    BinaryLogicalQualification createBinaryLogicalQualification(Qualification leftQual,
            BinaryLogicalQualification.OPERATOR operator, Qualification rightQual);

    /**
     * The external qualification is identified by a single int.
     */
    ExternalQualification createExternalQualification(int externalId);

    NegateQualification createNegateQualification(Qualification operand);

    UnaryArithmeticExpressionForQual createUnaryArithmeticExpressionForQual(ArithmeticExpression.OPERATOR operator,
            ArithmeticOrRelationalOperand operand);

    /**
     * The four currency operand creators take a CurrencyPartInfo and match the int-id field
     * operand creators below by name (Current, DB, plain, Tran); the Join variant and the locator
     * overload exist only for int ids.
     */
    ArithmeticOrRelationalOperand createCurrencyFieldCurrentOperand(CurrencyPartInfo info);

    ArithmeticOrRelationalOperand createCurrencyFieldDBOperand(CurrencyPartInfo info);

    ArithmeticOrRelationalOperand createCurrencyFieldOperand(CurrencyPartInfo info);

    ArithmeticOrRelationalOperand createCurrencyFieldTranOperand(CurrencyPartInfo info);

    ArithmeticOrRelationalOperand createFieldCurrentOperand(int fieldId);

    ArithmeticOrRelationalOperand createFieldDBOperand(int fieldId);

    ArithmeticOrRelationalOperand createFieldJoinOperand(int fieldId);

    ArithmeticOrRelationalOperand createFieldOperand(int fieldId);

    /**
     * Same as createFieldOperand(int), but also receives a QuerySourceLocator.
     */
    ArithmeticOrRelationalOperand createFieldOperand(int fieldId, QuerySourceLocator querySourceLocator);

    ArithmeticOrRelationalOperand createFieldTranOperand(int fieldId);

    ArithmeticOrRelationalOperand createLocalVariableOperand(int index);

    /**
     * Arguments come in this order: two Strings, a Qualification, a result index and a
     * MultiMatchType. Because the first two are both plain String, swapping them still compiles.
     */
    ArithmeticOrRelationalOperand createQueryInfoOperand(String toUpperCase, String trim, Qualification qualification,
            int resultIndex, MultiMatchType type);

    ArithmeticOrRelationalOperand createStatusHistoryOperand(StatusHistoryValueIndicator indicator);

    /**
     * The list form takes many Value objects, while createValueOperand below takes exactly one.
     */
    ArithmeticOrRelationalOperand createValueListOperand(List<Value> operand);

    ArithmeticOrRelationalOperand createValueOperand(Value operand);

    ArithmeticOrRelationalOperand createVariableOperand(String localFieldName);

    /**
     * A FieldLocator comes from an id alone, or from a name plus an id.
     */
    FieldLocator createFieldLocator(int fieldId);

    FieldLocator createFieldLocator(String fieldName, int fieldId);

    /**
     * Entry data is keyed by FieldLocator, so by Map semantics two locators that compare equal can
     * hold only one value between them.
     */
    Entry createEntry(String formName, Map<FieldLocator, Value> data);

    Group createGroup();

    User createUser();

    LicenseInfo createLicenseInfo();

    /**
     * Content is typed Object, so the caller is responsible for the content's actual type.
     */
    ChunkedItem createChunkedItem(int index, Object content);

    /**
     * The four arguments are all positional, and three of them are ints, so their order must be
     * kept.
     */
    RPCQueueInfo createRPCQueueInfo(int serverNumber, int threadCount, int port, boolean status);

    /**
     * The type parameter ties each returned PermissionItem to one level kind, and each kind has a
     * matching level creator below.
     */
    PermissionItem<FieldPermissionLevel> createFieldPermissionItem();

    PermissionItem<FormPermissionLevel> createFormPermissionItem();

    PermissionItem<ContainerPermissionLevel> createContainerPermissionItem();

    PermissionItem<NotApplicablePermissionLevel> createNotApplicablePermissionItem();

    /**
     * The field, form and container levels come from an int; the not-applicable level takes no
     * argument.
     */
    FieldPermissionLevel createFieldPermissionLevel(int level);

    FormPermissionLevel createFormPermissionLevel(int level);

    ContainerPermissionLevel createContainerPermissionLevel(int level);

    NotApplicablePermissionLevel createNotApplicablePermissionLevel();

    StructItemInfo createStructItemInfo();

    DateInfo createDateInfo();

    CoordinateInfo createCoordinateInfo();

    FuncCurrencyInfo createFuncCurrencyInfo();

    VendorFieldMapping createVendorFieldMapping();

    /**
     * All three Reference overloads take a ReferenceType and a Value, and each ends with a boolean
     * of its own: isStatic here, isUnique in the next one, and isOptional after a Collection of
     * Integer field ids in the last. Field names arrive as a single String, not as a list.
     */
    Reference createReference(ReferenceType referenceType, Value value, boolean isStatic);

    Reference createReference(String formName, String fieldNames, ReferenceType referenceType, Value value,
            boolean isUnique);

    Reference createReference(String formName, String fieldNames, ReferenceType referenceType, Value value,
            Collection<Integer> fieldIds, boolean isOptional);

    /**
     * Audit info comes in three kinds, each created without arguments.
     */
    MainFormAuditInfo createMainFormAuditInfo();

    LogShadowFormAuditInfo createLogShadowFormAuditInfo();

    RegularShadowFormAuditInfo createRegularShadowFormAuditInfo();

    DisplayPropertyMap createDisplayPropertyMap();

    ObjectPropertyMap createObjectPropertyMap();

    SMObjectPropertyMap createSMObjectPropertyMap();

    /**
     * The misc property name is made from an int id together with a DataType.
     */
    MiscPropertyName createMiscPropertyName(int id, DataType dataType);

    StatusHistoryValueIndicator createStatusHistoryValueIndicator();

    /**
     * This overload receives a StatusHistoryValueIndicatorType and an int value, unlike the
     * no-argument one above.
     */
    StatusHistoryValueIndicator createStatusHistoryValueIndicator(
            StatusHistoryValueIndicator.StatusHistoryValueIndicatorType type, int value);

    CurrencyPartInfo createCurrencyPartInfo();

    /**
     * The overloads differ only in whether a QuerySourceLocator comes along with the int.
     */
    QueryFieldLocator createQueryFieldLocator(int i);

    QueryFieldLocator createQueryFieldLocator(int i, QuerySourceLocator locator);

    ValueSetQueryOperand createValueSetQueryOperand();

    /**
     * The parts have the shape of a select: a list of QuerySource taken from createFormQuerySource
     * or createJoinQuerySource, QueryFieldLocator columns from createQueryFieldLocator, and a
     * Qualification as the where part built with the qualification creators above.
     */
    ValueSetQueryOperand createValueSetQueryOperand(List<QuerySource> from, List<QueryFieldLocator> columns,
            Qualification where);

    FormQuerySource createFormQuerySource();

    JoinQuerySource createJoinQuerySource();

    QuerySourceNamedQueryLocator createQuerySourceNamedQueryLocator();

    /**
     * This overload receives the query name at creation; the no-argument form above does not.
     */
    QuerySourceNamedQueryLocator createQuerySourceNamedQueryLocator(String queryName);

    /**
     * Java allows this to share a name with the int-id createFieldOperand overloads because the
     * parameter lists differ. Those overloads return ArithmeticOrRelationalOperand, while this one
     * returns FieldOperand.
     */
    FieldOperand createFieldOperand();

    /**
     * Criteria come in sets of three (set, get, multi-get) for active links, containers, fields,
     * forms, filters, VUIs and escalations, each created without arguments.
     */
    ActiveLinkSetCriteria createActiveLinkSetCriteria();

    ActiveLinkGetCriteria createActiveLinkGetCriteria();

    ActiveLinkGetMultiCriteria createActiveLinkGetMultiCriteria();

    ContainerSetCriteria createContainerSetCriteria();

    ContainerGetCriteria createContainerGetCriteria();

    ContainerGetMultiCriteria createContainerGetMultiCriteria();

    FieldSetCriteria createFieldSetCriteria();

    FieldGetCriteria createFieldGetCriteria();

    FieldGetMultiCriteria createFieldGetMultiCriteria();

    FormSetCriteria createFormSetCriteria();

    FormGetCriteria createFormGetCriteria();

    FormGetMultiCriteria createFormGetMultiCriteria();

    FilterSetCriteria createFilterSetCriteria();

    FilterGetCriteria createFilterGetCriteria();

    /**
     * The filter multi-get creator is named createFilterMultiGetCriteria, with a different word
     * order from the other multi-get creators.
     */
    FilterGetMultiCriteria createFilterMultiGetCriteria();

    VuiSetCriteria createVuiSetCriteria();

    VuiGetCriteria createVuiGetCriteria();

    VuiGetMultiCriteria createVuiGetMultiCriteria();

    EscalationSetCriteria createEscalationSetCriteria();

    EscalationGetCriteria createEscalationGetCriteria();

    EscalationGetMultiCriteria createEscalationGetMultiCriteria();

}
