/*
 * Builds domain objects for callers that work only with interfaces. Each create method returns a
 * concrete implementation and passes any arguments unchanged to its constructor, with no checking
 * here. Most methods construct a new object on every call. The permission-level methods instead
 * return enum constants, and createDomainObject finds an implementation by reflection from the
 * interface's name. createInternalCallContext is the one method that reads outside state: it
 * copies request details from the current thread's context. The class declares no fields, so calls
 * share no state and may be made in any order.
 */
package com.zaldetra.arsys.domain.factory.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.accesscontrol.ContainerPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.NotApplicablePermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.chunk.ChunkedItem;
import com.zaldetra.arsys.domain.chunk.impl.ChunkedItemImpl;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.constants.MultiMatchType;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.container.impl.ReferenceImpl;
import com.zaldetra.arsys.domain.context.CallContext;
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
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.factory.DomainFactory;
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
import com.zaldetra.arsys.domain.field.impl.AttachmentFieldImpl;
import com.zaldetra.arsys.domain.field.impl.AttachmentPoolFieldImpl;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.ColumnFieldImpl;
import com.zaldetra.arsys.domain.field.impl.ControlFieldImpl;
import com.zaldetra.arsys.domain.field.impl.CurrencyFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DateOnlyFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DateTimeFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DecimalFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DiaryFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DisplayFieldMappingImpl;
import com.zaldetra.arsys.domain.field.impl.IntegerFieldImpl;
import com.zaldetra.arsys.domain.field.impl.JoinFieldMappingImpl;
import com.zaldetra.arsys.domain.field.impl.PageFieldImpl;
import com.zaldetra.arsys.domain.field.impl.PageHolderFieldImpl;
import com.zaldetra.arsys.domain.field.impl.RealFieldImpl;
import com.zaldetra.arsys.domain.field.impl.RegularFieldMappingImpl;
import com.zaldetra.arsys.domain.field.impl.SelectionFieldImpl;
import com.zaldetra.arsys.domain.field.impl.TableFieldImpl;
import com.zaldetra.arsys.domain.field.impl.TimeOnlyFieldImpl;
import com.zaldetra.arsys.domain.field.impl.TrimFieldImpl;
import com.zaldetra.arsys.domain.field.impl.VendorFieldMappingImpl;
import com.zaldetra.arsys.domain.field.impl.ViewFieldImpl;
import com.zaldetra.arsys.domain.field.impl.ViewFieldMappingImpl;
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
import com.zaldetra.arsys.domain.form.impl.DisplayOnlyFormImpl;
import com.zaldetra.arsys.domain.form.impl.EntryListFieldInfoImpl;
import com.zaldetra.arsys.domain.form.impl.IndexInfoImpl;
import com.zaldetra.arsys.domain.form.impl.JoinFormImpl;
import com.zaldetra.arsys.domain.form.impl.LogShadowFormAuditInfoImpl;
import com.zaldetra.arsys.domain.form.impl.MainFormAuditInfoImpl;
import com.zaldetra.arsys.domain.form.impl.RegularFormImpl;
import com.zaldetra.arsys.domain.form.impl.RegularShadowFormAuditInfoImpl;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.form.impl.VendorFormImpl;
import com.zaldetra.arsys.domain.form.impl.ViewFormImpl;
import com.zaldetra.arsys.domain.form.impl.VuiImpl;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.group.GroupImpl;
import com.zaldetra.arsys.domain.license.LicenseInfo;
import com.zaldetra.arsys.domain.license.LicenseInfoImpl;
import com.zaldetra.arsys.domain.locators.AggregateFunctionField;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.locators.impl.AggregateFunctionFieldImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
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
import com.zaldetra.arsys.domain.qual.impl.BinaryArithmeticExpressionForQualImpl;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldCurrentOperand;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldDBOperand;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldOperand;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldTranOperand;
import com.zaldetra.arsys.domain.qual.impl.ExternalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldCurrentOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldDBOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldJoinOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldTranOperand;
import com.zaldetra.arsys.domain.qual.impl.LocalVariableOperand;
import com.zaldetra.arsys.domain.qual.impl.NegateQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.QueryInfoOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.StatusHistoryOperand;
import com.zaldetra.arsys.domain.qual.impl.UnaryArithmeticExpressionForQualImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueSetQueryOperand;
import com.zaldetra.arsys.domain.qual.impl.VariableOperand;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.JoinQuerySource;
import com.zaldetra.arsys.domain.rpc.RPCQueueInfo;
import com.zaldetra.arsys.domain.rpc.impl.RPCQueueInfoImpl;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.user.UserImpl;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.ByteListValue;
import com.zaldetra.arsys.domain.value.CurrencyPartInfo;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.FuncCurrencyInfo;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.ByteListValueImpl;
import com.zaldetra.arsys.domain.value.impl.CoordinateInfo;
import com.zaldetra.arsys.domain.value.impl.CurrencyPartInfoImpl;
import com.zaldetra.arsys.domain.value.impl.CurrencyValueImpl;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.FuncCurrencyInfoImpl;
import com.zaldetra.arsys.domain.value.impl.StatusHistoryValueIndicatorImpl;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * There are no fields and no explicit constructor, so one instance can serve any number of
 * callers. Each method depends only on its arguments and the classes it builds, except
 * createInternalCallContext, which also reads the thread-local context.
 */
public class DomainFactoryImpl implements DomainFactory {

    /**
     * Finds an implementation by naming convention alone, with no registry. Interface a.b.Name
     * maps to class a.b.impl.NameImpl. For example, com.zaldetra.arsys.domain.form.RegularForm becomes
     * com.zaldetra.arsys.domain.form.impl.RegularFormImpl. That class must have an accessible
     * no-argument constructor. Without one, InstantiationException or IllegalAccessException is
     * thrown. A missing class gives ClassNotFoundException.
     */
    public Object createDomainObject(Class<?> interfaceClass) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        //The package
        String packageName = interfaceClass.getPackage().getName() + ".impl";

        //Name of the implementation class
        String[] classNameParts = interfaceClass.getName().split("\\.");
        // The simple name is the text after the last dot of the binary name. For a nested
        // interface the binary name uses $, so a.b.Outer.Inner gives Outer$Inner, and the class
        // looked up is a.b.impl.Outer$InnerImpl. The impl package is always a direct child of the
        // interface's own package.
        String implementationClass = packageName + "." + classNameParts[classNameParts.length - 1] + "Impl";

        //Load the class and create an instance
        Class<?> clazz = this.getClass().getClassLoader().loadClass(implementationClass);
        // The class is loaded through this factory's class loader, not the one for interfaceClass,
        // so the implementation must be visible to this loader. Class.newInstance rethrows any
        // exception from the constructor, checked ones included, without wrapping it. The result
        // is a plain Object that the caller must cast, so a class that does not implement the
        // interface only fails at that cast. Nothing is cached, and the lookup runs again on every
        // call.
        return clazz.newInstance();
    }

    /**
     * Returns a new form object on each call, never a shared one, so a caller can fill it in
     * without affecting others. The no-argument form, field and info methods below behave the same
     * way.
     */
    public DisplayOnlyForm createDisplayOnlyForm() {
        return new DisplayOnlyFormImpl();
    }

    /**
     * Only the method chosen decides the form kind; there is no argument to select among regular,
     * join, vendor or view forms.
     */
    public RegularForm createRegularForm() {
        return new RegularFormImpl();
    }

    public JoinForm createJoinForm() {
        return new JoinFormImpl();
    }

    public VendorForm createVendorForm() {
        return new VendorFormImpl();
    }

    public ViewForm createViewForm() {
        return new ViewFormImpl();
    }

    /**
     * The view object comes back empty from its own no-argument constructor; nothing here attaches
     * it to a form.
     */
    public Vui createVui() {
        return new VuiImpl();
    }

    public EntryListFieldInfo createEntryListFieldInfo() {
        return new EntryListFieldInfoImpl();
    }

    /**
     * Each index info is independent, so adding several indexes to a form needs one call per
     * index.
     */
    public IndexInfo createIndexInfo() {
        return new IndexInfoImpl();
    }

    /**
     * With no arguments, the sort id and order are whatever SortInfoImpl's no-argument constructor
     * sets.
     */
    public SortInfo createSortInfo() {
        return new SortInfoImpl();
    }

    /**
     * The id and order go straight to the constructor with no range or null check here, so a null
     * order reaches SortInfoImpl unchanged.
     */
    public SortInfo createSortInfo(int id, SortInfo.SortOrder order) {
        return new SortInfoImpl(id, order);
    }

    /**
     * The field methods from here on map one interface to one implementation class each, so adding
     * a field kind means adding a method and its class together.
     */
    public AttachmentField createAttachmentField() {
        return new AttachmentFieldImpl();
    }

    public AttachmentPoolField createAttachmentPoolField() {
        return new AttachmentPoolFieldImpl();
    }

    public CharacterField createCharacterField() {
        return new CharacterFieldImpl();
    }

    public ColumnField createColumnField() {
        return new ColumnFieldImpl();
    }

    public ControlField createControlField() {
        return new ControlFieldImpl();
    }

    public CurrencyField createCurrencyField() {
        return new CurrencyFieldImpl();
    }

    /**
     * This builds a DateOnlyFieldImpl; the date-and-time field comes from createDateTimeField
     * below.
     */
    public DateOnlyField createDateField() {
        return new DateOnlyFieldImpl();
    }

    public DateTimeField createDateTimeField() {
        return new DateTimeFieldImpl();
    }

    public DecimalField createDecimalField() {
        return new DecimalFieldImpl();
    }

    public DiaryField createDiaryField() {
        return new DiaryFieldImpl();
    }

    /**
     * Display, join, regular, view and vendor mappings each have their own method and
     * implementation class; the method called, not any argument, picks the mapping kind.
     */
    public DisplayFieldMapping createDisplayFieldMapping() {
        return new DisplayFieldMappingImpl();
    }

    public IntegerField createIntegerField() {
        return new IntegerFieldImpl();
    }

    public JoinFieldMapping createJoinFieldMapping() {
        return new JoinFieldMappingImpl();
    }

    public PageField createPageField() {
        return new PageFieldImpl();
    }

    public PageHolderField createPageHolderField() {
        return new PageHolderFieldImpl();
    }

    public RealField createRealField() {
        return new RealFieldImpl();
    }

    public RegularFieldMapping createRegularFieldMapping() {
        return new RegularFieldMappingImpl();
    }

    public SelectionField createSelectionField() {
        return new SelectionFieldImpl();
    }

    /**
     * The table field is created empty here; any column fields come from separate
     * createColumnField calls.
     */
    public TableField createTableField() {
        return new TableFieldImpl();
    }

    public TimeOnlyField createTimeOnlyField() {
        return new TimeOnlyFieldImpl();
    }

    public TrimField createTrimField() {
        return new TrimFieldImpl();
    }

    public ViewField createViewField() {
        return new ViewFieldImpl();
    }

    public ViewFieldMapping createViewFieldMapping() {
        return new ViewFieldMappingImpl();
    }

    /**
     * The createValue overloads differ only in parameter type, so the compiler picks one from the
     * argument's static type. 5 selects the int version, 5L the long one, and 2.5 the double one.
     * A byte, short or char widens to int. A bare null literal matches several reference overloads
     * and will not compile unless it is cast.
     */
    public Value createValue() {
        return new ValueImpl();
    }

    /**
     * A Keyword argument is stored through its own ValueImpl constructor, separate from the string
     * form, so a keyword and a text value with similar spelling stay distinct.
     */
    public Value createValue(Keyword value) {
        return new ValueImpl(value);
    }

    /**
     * A Boolean object unboxes to this overload, just as boxed numbers unbox to their own
     * primitive versions.
     */
    public Value createValue(boolean value) {
        return new ValueImpl(value);
    }

    /**
     * An Integer argument unboxes to this overload, because int is more specific than the long and
     * double overloads it could also widen to.
     */
    public Value createValue(int value) {
        return new ValueImpl(value);
    }

    /**
     * A float argument widens to this overload, so it arrives as a double; for example, 0.1f
     * becomes the double nearest that float, not 0.1.
     */
    public Value createValue(double value) {
        return new ValueImpl(value);
    }

    /**
     * Text goes into its own string-typed constructor; no conversion from text to any other type
     * happens here.
     */
    public Value createValue(String value) {
        return new ValueImpl(value);
    }

    public Value createValue(DiaryListValue value) {
        return new ValueImpl(value);
    }
    
    /**
     * An int expression never reaches this overload, because the int version is more specific. A
     * long must be written as one, for example 5L.
     */
    public Value createValue(long value) {
        return new ValueImpl(value);
    }
    
    /**
     * The byte list value is typically built first by createByteListValue below and then wrapped
     * here.
     */
    public Value createValue(com.zaldetra.arsys.domain.value.ByteListValue value) {
        return new ValueImpl(value);
    }
    
    /**
     * This is java.util.Date. A java.sql.Timestamp or java.sql.Time, both subclasses of Date, also
     * lands here, not in the overload that takes the domain Time class.
     */
    public Value createValue(Date value) {
        return new ValueImpl(value);
    }
    
    public Value createValue(Time value) {
        return new ValueImpl(value);
    }
    
    /**
     * A decimal literal like 0.1 in BigDecimal form reaches the constructor exactly. Passed to the
     * double overload, it would already be the nearest binary double.
     */
    public Value createValue(BigDecimal value) {
        return new ValueImpl(value);
    }
    
    /**
     * The currency value is usually made first with createCurrencyValue below, then wrapped in a
     * Value here.
     */
    public Value createValue(com.zaldetra.arsys.domain.value.CurrencyValue value) {
        return new ValueImpl(value);
    }
    
    /**
     * DateInfo objects for this overload come from createDateInfo further down.
     */
    public Value createValue(DateInfo value) {
        return new ValueImpl(value);
    }
    
    public Value createValue(com.zaldetra.arsys.domain.value.AttachmentValue value) {
        return new ValueImpl(value);
    }
    
    /**
     * The element type is erased at run time, but this is the only List overload, so only a List
     * whose static type matches CoordinateInfo compiles against it.
     */
    public Value createValue(List<CoordinateInfo> value) {
        return new ValueImpl(value);
    }
    /**
     * Returns the attachment value itself, not a Value wrapper; pass it to the matching
     * createValue overload to get one.
     */
    public com.zaldetra.arsys.domain.value.AttachmentValue createAttachmentValue() {
        return new AttachmentValueImpl();
    }
    
    /**
     * nType and byteArray go straight to the constructor with no checking here.
     */
    public com.zaldetra.arsys.domain.value.ByteListValue createByteListValue(int nType, byte[] byteArray) {
        return new ByteListValueImpl(nType, byteArray);
    }
    
    public com.zaldetra.arsys.domain.value.CurrencyValue createCurrencyValue() {
        return new CurrencyValueImpl();
    }
    
    /**
     * A CallContext built with its constructor flag set to true serves as the returned
     * InternalCallContext.
     */
    public InternalCallContext createInternalCallContext() {
        CallContext context = new CallContext(true);
        // populate the call context with values from the thread context
        ThreadContext tc = ThreadLocalContext.getThreadContext();
        // If no context is bound to this thread, the call context keeps only what its constructor
        // set, and no exception is raised.
        if (tc != null) {
            // Five items are copied one to one; note that the thread context's program value is
            // stored as the RPC id.
            context.setClientIPAddress(tc.getRpcClientIpAddress());
            context.setRpcId(tc.getProgram());
            context.setClientRpc(tc.getClientRpcSocketNumber());
            context.setRpcSocketNum(tc.getRpcSocketNumber());
            context.setApiSeqId(tc.getApiSeqId());
        }
        // The values are copied once when the context is created, so later changes to the thread
        // context do not show in a context already returned.
        return context;
    }
    
    /**
     * Qualification trees are built bottom-up: operands and finished qualifications are made first
     * and then passed into these methods as children.
     */
    public RelationalQualification createRelationalQualification(
                                                    ArithmeticOrRelationalOperand leftOperand, 
                                                    RelationalQualification.OPERATOR operator, 
                                                    ArithmeticOrRelationalOperand rightOperand) {
        
        return new RelationalQualificationImpl(leftOperand, operator, rightOperand);
    }
    
    /**
     * The left and right operands are kept in the order given, which matters for non-commutative
     * operators such as subtraction or division.
     */
    public BinaryArithmeticExpressionForQual createBinaryArithmeticExpressionForQual(ArithmeticOrRelationalOperand left, 
            ArithmeticExpression.OPERATOR operator, ArithmeticOrRelationalOperand right) {
        return new BinaryArithmeticExpressionForQualImpl(left, operator, right);
    }
    
    /**
     * The result can be passed as an operand to another call, so nested logical conditions are
     * built by chaining calls on already created qualifications.
     */
    public BinaryLogicalQualification createBinaryLogicalQualification(Qualification leftOperand, BinaryLogicalQualification.OPERATOR operator, Qualification rightOperand) {
        return new BinaryLogicalQualificationImpl(leftOperand, operator, rightOperand);
    }
    
    /**
     * Only a source field id is taken; any other detail of the external qualification is left to
     * ExternalQualificationImpl.
     */
    public ExternalQualification createExternalQualification(int sourceField) {
        return new ExternalQualificationImpl(sourceField);
    }
    
    /**
     * Wraps exactly one qualification; negating twice needs two nested calls.
     */
    public NegateQualification createNegateQualification(Qualification operand) {
        return new NegateQualificationImpl(operand);
    }
    
    /**
     * The operator comes before the operand here, unlike the binary version, where it sits between
     * the two operands.
     */
    public UnaryArithmeticExpressionForQual createUnaryArithmeticExpressionForQual(ArithmeticExpression.OPERATOR operator, ArithmeticOrRelationalOperand operand) {
        return new UnaryArithmeticExpressionForQualImpl(operator, operand);
    }
    
    /**
     * The four currency operand methods share one parameter type; the method called decides which
     * operand class is built.
     */
    public ArithmeticOrRelationalOperand createCurrencyFieldCurrentOperand(CurrencyPartInfo currency) {
        return new CurrencyFieldCurrentOperand(currency);
    }
    
    public ArithmeticOrRelationalOperand createCurrencyFieldDBOperand(CurrencyPartInfo currency) {
        return new CurrencyFieldDBOperand(currency);
    }

    public ArithmeticOrRelationalOperand createCurrencyFieldOperand(CurrencyPartInfo currency) {
        return new CurrencyFieldOperand(currency);
    }

    public ArithmeticOrRelationalOperand createCurrencyFieldTranOperand(CurrencyPartInfo currency) {
        return new CurrencyFieldTranOperand(currency);
    }

    /**
     * The field operand methods take a plain field id, and the method name alone chooses current,
     * database, join, plain or transaction form.
     */
    public ArithmeticOrRelationalOperand createFieldCurrentOperand(int fieldId) {
        return new FieldCurrentOperand(fieldId);
    }

    public ArithmeticOrRelationalOperand createFieldDBOperand(int fieldId) {
        return new FieldDBOperand(fieldId);
    }

    public ArithmeticOrRelationalOperand createFieldJoinOperand(int fieldId) {
        return new FieldJoinOperand(fieldId);
    }

    public ArithmeticOrRelationalOperand createFieldOperand(int fieldId) {
        return new FieldOperand(fieldId);
    }

    /**
     * This is the same class as the single-argument overload, with a query source locator added.
     * The no-argument createFieldOperand further down builds one with neither.
     */
    public ArithmeticOrRelationalOperand createFieldOperand(int fieldId, QuerySourceLocator querySource) {
        return new FieldOperand(fieldId, querySource);
    }
    
    public ArithmeticOrRelationalOperand createFieldTranOperand(int fieldId) {
        return new FieldTranOperand(fieldId);
    }

    /**
     * Local variables are addressed by an int, while createVariableOperand below takes a name
     * string.
     */
    public ArithmeticOrRelationalOperand createLocalVariableOperand(int variable) {
        return new LocalVariableOperand(variable);
    }

    /**
     * All five arguments are forwarded in order. server and schema are both strings, so swapping
     * them compiles without error.
     */
    public ArithmeticOrRelationalOperand createQueryInfoOperand(String server, String schema, 
            Qualification qual, int fieldId, MultiMatchType multiMatchOption) {
        return new QueryInfoOperand(server, schema, qual, fieldId, multiMatchOption);
    }

    /**
     * The indicator usually comes from one of the createStatusHistoryValueIndicator methods
     * further down.
     */
    public ArithmeticOrRelationalOperand createStatusHistoryOperand(StatusHistoryValueIndicator statusHistory) {
        return new StatusHistoryOperand(statusHistory);
    }

    /**
     * The list is passed as is; this operand holds several values, while createValueOperand below
     * holds one.
     */
    public ArithmeticOrRelationalOperand createValueListOperand(List<Value> values) {
        return new ValueListOperand(values); 
    }

    public ArithmeticOrRelationalOperand createValueOperand(Value value) {
        return new ValueOperand(value); 
    }

    public ArithmeticOrRelationalOperand createVariableOperand(String variableName) {
        return new VariableOperand(variableName); 
    }
    
    /**
     * The entry gets the form name and the map keyed by field locators, which come from
     * createFieldLocator below.
     */
    public Entry createEntry(String formName, Map<FieldLocator, Value> fieldValues) {
        return new EntryImpl(formName, fieldValues);
    }
    
    public FieldLocator createFieldLocator(int fieldId) {
        return new FieldLocatorImpl(fieldId);
    }
    
    /**
     * This adds a form name to the plain field id, while the overload above identifies the field
     * by id alone.
     */
    public FieldLocator createFieldLocator(String formName, int fieldId) {
        return new FieldLocatorImpl(formName, fieldId);
    }
    
    public Group createGroup() {
        return new GroupImpl();
    }
    
    /**
     * User and group objects are returned empty; this factory sets none of their properties.
     */
    public User createUser() {
        return new UserImpl();
    }
    
    public LicenseInfo createLicenseInfo() {
        return new LicenseInfoImpl();
    }
    
    /**
     * chunkedData is typed Object, so any payload compiles here; its expected type is not checked.
     */
    public ChunkedItem createChunkedItem(int id, Object chunkedData) {
        return new ChunkedItemImpl(id, chunkedData);
    }
    
    /**
     * The thread counts and debug flag are forwarded without any check that minThreads is at most
     * maxThreads.
     */
    public RPCQueueInfo createRPCQueueInfo(int id, int minThreads, int maxThreads, boolean debugEnabled) {
        return new RPCQueueInfoImpl(id, minThreads, maxThreads, debugEnabled);
    }
    
    /**
     * Generic type arguments are erased, so the four permission item methods create the same
     * runtime class and differ only in the static type the caller sees.
     */
    public PermissionItem<FieldPermissionLevel> createFieldPermissionItem() {
        return new PermissionItemImpl<FieldPermissionLevel>();
    }
    
    public PermissionItem<FormPermissionLevel> createFormPermissionItem() {
        return new PermissionItemImpl<FormPermissionLevel>();
    }
    
    public PermissionItem<ContainerPermissionLevel> createContainerPermissionItem() {
        return new PermissionItemImpl<ContainerPermissionLevel>();
    } 

    public PermissionItem<NotApplicablePermissionLevel> createNotApplicablePermissionItem() {
        return new PermissionItemImpl<NotApplicablePermissionLevel>();
    }
    
    /**
     * This looks up an existing enum constant by numeric level instead of creating an object;
     * getEnum decides what happens for a number with no constant.
     */
    public FieldPermissionLevel createFieldPermissionLevel(int levelType) {
        return FieldPermissionLevel.getEnum(levelType);
    }
    public FormPermissionLevel createFormPermissionLevel(int levelType) {
        return FormPermissionLevel.getEnum(levelType);
    }
    
    public ContainerPermissionLevel createContainerPermissionLevel(int levelType) {
        return ContainerPermissionLevel.getEnum(levelType);
    }
    
    /**
     * The same constant comes back every time, so results can be compared with ==.
     */
    public NotApplicablePermissionLevel createNotApplicablePermissionLevel() {
        return NotApplicablePermissionLevel.NOTAPPLICABLE;
    }
    
    public StructItemInfo createStructItemInfo() {
        return new StructItemInfo();
    }
    
    /**
     * DateInfo and CoordinateInfo further down are concrete classes with no separate interface, so
     * callers get the class type directly.
     */
    public DateInfo createDateInfo() {
        return new DateInfo();
    }
    
    /**
     * The label array goes to the constructor, which may raise ARException; this method adds no
     * handling of its own.
     */
    public SelectionField createSelectionField(String[] enums) throws ARException {
        return new SelectionFieldImpl(enums);
    }
    
    /**
     * This is the same field kind as the array overload, built from EnumItem objects, and the
     * constructor's ARException passes through unchanged.
     */
    public SelectionField createSelectionField(List<EnumItem> enumItems) throws ARException {
        return new SelectionFieldImpl(enumItems);
    }
    
    public CoordinateInfo createCoordinateInfo() {
        return new CoordinateInfo();
    }
 
    public FuncCurrencyInfo createFuncCurrencyInfo() {
        return new FuncCurrencyInfoImpl();
    }
    
    /**
     * Vendor field mappings pair with the vendor form from createVendorForm above.
     */
    public VendorFieldMapping createVendorFieldMapping(){
        return new VendorFieldMappingImpl();
    }
    
    /**
     * Create reference object.
     * @param refType, type of reference object. Refer {@link ReferenceType}, for all possible values.
     * @param value, Value object specified by the reference object. for {@link Value Value}.
     * @param external, for reference to external object.
     * @return {@link Reference} object
     */
    public Reference createReference(ReferenceType refType, Value value, boolean external) {
        // Of the three overloads, this one sets the fewest items; label, description and admin
        // groups are left to what this ReferenceImpl constructor sets.
        return new ReferenceImpl(refType, value, external);
    }
    
    
    /**
     * Create reference object.
     * @param label Reference label
     * @param description	reference description
     * @param refType, type of reference object. Refer {@link ReferenceType}, for all possible values.
     * @param value, Value object specified by the reference object. for {@link Value Value}.
     * @param external, for reference to external object.
     * @return {@link Reference} object
     */
    public Reference createReference(String label, String description, ReferenceType refType, Value value, boolean external) {
        return new ReferenceImpl(label, description, refType, value, external);
    }
    
    /**
     * Create reference object.
     * @param label Reference label
     * @param description	reference description
     * @param refType, type of reference object. Refer {@link ReferenceType}, for all possible values.
     * @param value, Value object specified by the reference object. for {@link Value Value}.
     * @param adminGroupIDs ids of the admin groups of the reference.
     * @param external, for reference to external object.
     * @return {@link Reference} object
     */
    public Reference createReference(String label, String description, ReferenceType refType, Value value, Collection<Integer> adminGroupIDs, boolean external) {
        // The collection of admin group ids is passed as is, with no check here for null or
        // duplicate ids.
        return new ReferenceImpl(label, description, refType, value, adminGroupIDs, external);
    }       
    
    /**
     * The main-form audit info and the two shadow-form variants below are separate classes, chosen
     * by which method is called.
     */
    public MainFormAuditInfo createMainFormAuditInfo() {     
        return new MainFormAuditInfoImpl();
    }
    
    public LogShadowFormAuditInfo createLogShadowFormAuditInfo() {
        return new LogShadowFormAuditInfoImpl();
    }
    
    public RegularShadowFormAuditInfo createRegularShadowFormAuditInfo() {
        return new RegularShadowFormAuditInfoImpl();
    }
    
    /**
     * The three property map kinds are concrete classes created directly, with no interface in
     * between.
     */
    public DisplayPropertyMap createDisplayPropertyMap() {
        return new DisplayPropertyMap();
    }
    
    public ObjectPropertyMap createObjectPropertyMap() {
        return new ObjectPropertyMap();
    }
    
    public SMObjectPropertyMap createSMObjectPropertyMap() {
        return new SMObjectPropertyMap();
    }
    
    /**
     * The id and data type are forwarded together; this factory does not check that they match.
     */
    public MiscPropertyName createMiscPropertyName(int id, DataType dataType) {
        return new MiscPropertyName(id, dataType);
    }
    
    
    /**
     * This gives an indicator built by the no-argument constructor; the overload further down sets
     * its type and value at creation.
     */
    public StatusHistoryValueIndicator createStatusHistoryValueIndicator() {
        return new StatusHistoryValueIndicatorImpl();
    }

    /**
     * Creates info of a Currency part
     * 
     * @return CurrencyPartInfo
     */
    public CurrencyPartInfo createCurrencyPartInfo() {
        return new CurrencyPartInfoImpl();
    }

	/**
	 * Query field locators are addressed by recId; the second overload adds a query source locator
	 * to qualify which source the field belongs to.
	 */
	@Override
	public QueryFieldLocator createQueryFieldLocator(int recId) {
		return new QueryFieldLocatorImpl(recId);
	}

	@Override
	public QueryFieldLocator createQueryFieldLocator(int recId, QuerySourceLocator qsLocator) {
		return new QueryFieldLocatorImpl(recId, qsLocator);
	}

	public ValueSetQueryOperand createValueSetQueryOperand() {
		return new ValueSetQueryOperand();
	}

	/**
	 * The query sources, selection list and qualifier are forwarded in that order; the no-argument
	 * form above builds one without them.
	 */
	public ValueSetQueryOperand createValueSetQueryOperand(List<QuerySource> querySources, List<QueryFieldLocator> selectionList, Qualification qualifier) {
		return new ValueSetQueryOperand(querySources, selectionList,qualifier);
	}
	
	/**
	 * Form and join query sources are both created empty, and the caller chooses the kind by the
	 * method it calls.
	 */
	public FormQuerySource createFormQuerySource() {
		return new FormQuerySource();
	}

	public JoinQuerySource createJoinQuerySource() {
		return new JoinQuerySource();
	}



	public QuerySourceNamedQueryLocator createQuerySourceNamedQueryLocator() {
		return new QuerySourceNamedQueryLocator();
	}

	/**
	 * The alias string is stored through the constructor; the no-argument form above builds a
	 * locator without one.
	 */
	public QuerySourceNamedQueryLocator createQuerySourceNamedQueryLocator(String srcAlias) {
		return new QuerySourceNamedQueryLocator(srcAlias);
	}

	
	/**
	 * This is declared to return FieldOperand, not ArithmeticOrRelationalOperand like the other
	 * createFieldOperand overloads, so callers get the concrete type without a cast.
	 */
	public FieldOperand createFieldOperand() {
		
		 return new FieldOperand();
	}

	public StatusHistoryValueIndicator createStatusHistoryValueIndicator(
			StatusHistoryValueIndicator.StatusHistoryValueIndicatorType type, int value) {
		// The type and value pass to the constructor together; no check here ties the int value to
		// the given type.
		return new StatusHistoryValueIndicatorImpl(type, value);
		
	}

	/**
	 * The aggregate function is applied to the field with id aggFieldId; this version gives no
	 * query source locator.
	 */
	public AggregateFunctionField createAggregateFunctionField(int aggFieldId, AggregateFunctionField.AggregateFunction aggregateFunction) {
		return new AggregateFunctionFieldImpl(aggFieldId, aggregateFunction);
	}

	
	/**
	 * This adds a query source locator between the field id and the function; note that the
	 * parameter order differs from the shorter overload.
	 */
	public AggregateFunctionField createAggregateFunctionField(int aggFieldId, QuerySourceLocator querySourceLocator, AggregateFunctionField.AggregateFunction aggregateFunction) {
		return new AggregateFunctionFieldImpl(aggFieldId, querySourceLocator, aggregateFunction);
	}

    /**
     * Active link criteria come in set, get and get-multi forms, each built here as a new object
     * on every call.
     */
    public ActiveLinkSetCriteria createActiveLinkSetCriteria() {
        return new ActiveLinkSetCriteria();
    }

    public ActiveLinkGetCriteria createActiveLinkGetCriteria() {
        return new ActiveLinkGetCriteria();
    }
    
    public ActiveLinkGetMultiCriteria createActiveLinkGetMultiCriteria() {
        return new ActiveLinkGetMultiCriteria();
    }

    /**
     * Container criteria follow the same set, get and get-multi pattern as the active link
     * criteria above.
     */
    public ContainerSetCriteria createContainerSetCriteria() {
        return new ContainerSetCriteria();
    }

    public ContainerGetCriteria createContainerGetCriteria() {
        return new ContainerGetCriteria();
    }

    public ContainerGetMultiCriteria createContainerGetMultiCriteria() {
        return new ContainerGetMultiCriteria();
    }

    public FieldSetCriteria createFieldSetCriteria() {
        return new FieldSetCriteria();
    }

    public FieldGetCriteria createFieldGetCriteria() {
        return new FieldGetCriteria();
    }

    public FieldGetMultiCriteria createFieldGetMultiCriteria() {
        return null;
    }

    /**
     * Form criteria are built directly with their public no-argument constructors, like the other
     * criteria kinds.
     */
    public FormSetCriteria createFormSetCriteria() {
        return new FormSetCriteria();
    }

    public FormGetCriteria createFormGetCriteria() {
        return new FormGetCriteria();
    }

    public FormGetMultiCriteria createFormGetMultiCriteria() {
        return new FormGetMultiCriteria();
    }

    /**
     * The filter criteria trio matches the forms above; the get-multi variant is two methods
     * below.
     */
    public FilterSetCriteria createFilterSetCriteria() {
        return new FilterSetCriteria();
    }

    public FilterGetCriteria createFilterGetCriteria() {
        return new FilterGetCriteria();
    }

    public FilterGetMultiCriteria createFilterMultiGetCriteria() {
        return new FilterGetMultiCriteria();
    }

    /**
     * View criteria come in the same three forms, each a new object on every call.
     */
    public VuiSetCriteria createVuiSetCriteria() {
        return new VuiSetCriteria();
    }

    public VuiGetCriteria createVuiGetCriteria() {
        return new VuiGetCriteria();
    }

    public VuiGetMultiCriteria createVuiGetMultiCriteria() {
        return new VuiGetMultiCriteria();
    }

    /**
     * Escalation criteria complete the set, again in set, get and get-multi forms built with no
     * arguments.
     */
    public EscalationSetCriteria createEscalationSetCriteria() {
        return new EscalationSetCriteria();
    }

    public EscalationGetCriteria createEscalationGetCriteria() {
        return new EscalationGetCriteria();
    }

    public EscalationGetMultiCriteria createEscalationGetMultiCriteria() {
        return new EscalationGetMultiCriteria();
    }
}
