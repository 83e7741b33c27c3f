/*
 * Writes metadata definitions such as forms, views, fields, workflow actions and menus as labelled
 * text lines into a shared Formatter, and uses an export version number to decide what each line
 * holds. The class keeps four pieces of state that its helpers share: the formatter, the helper
 * singleton, the export context, and the charset taken from the context's localization info, plus
 * the version, which is resolved once during construction. Nearly every helper branches on that
 * version, so older versions get fewer items, substituted defaults, an echo placeholder or a
 * "capability not supported" message block. Long text goes through exportCharText, which splits it
 * into byte-limited lines and repeats the label on each one. Pooled encoders and converters are
 * checked out and then returned in finally blocks.
 */
package com.zaldetra.arsys.server.domain.export.def.impl;

import com.zaldetra.arsys.common.utils.bytes.StringByteUtil;
import com.zaldetra.arsys.domain.accesscontrol.NotApplicablePermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.assignment.impl.AssignFieldOperand;
import com.zaldetra.arsys.domain.assignment.impl.CurrencyAssignOperand;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.constants.DefCharacter;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.impl.WorkflowContainerImpl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DateOnlyField;
import com.zaldetra.arsys.domain.field.DecimalField;
import com.zaldetra.arsys.domain.field.DiaryField;
import com.zaldetra.arsys.domain.field.DisplayField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldCLOBStorageOptions;
import com.zaldetra.arsys.domain.field.FieldIdListType;
import com.zaldetra.arsys.domain.field.FieldLengthUnits;
import com.zaldetra.arsys.domain.field.FullTextOptionBitIndex;
import com.zaldetra.arsys.domain.field.IntegerField;
import com.zaldetra.arsys.domain.field.RealField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.field.ViewField;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.form.impl.VuiImpl;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.menu.DataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.FieldDataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.FileMenu;
import com.zaldetra.arsys.domain.menu.FormDataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.LicenseDataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.ListMenu;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.menu.MenuItem;
import com.zaldetra.arsys.domain.menu.QueryMenu;
import com.zaldetra.arsys.domain.menu.ServerSideMenu;
import com.zaldetra.arsys.domain.menu.SqlMenu;
import com.zaldetra.arsys.domain.menu.SubMenuItem;
import com.zaldetra.arsys.domain.menu.ValueMenuItem;
import com.zaldetra.arsys.domain.menu.impl.ListMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.ValueMenuItemImpl;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.PropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SerializeOptions;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.NegateQualificationImpl;
import com.zaldetra.arsys.domain.utils.Util;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.ActiveLinkAction;
import com.zaldetra.arsys.domain.workflow.ActiveLinkMessageAction;
import com.zaldetra.arsys.domain.workflow.CallGuideAction;
import com.zaldetra.arsys.domain.workflow.ChangeFieldAction;
import com.zaldetra.arsys.domain.workflow.CloseWindowAction;
import com.zaldetra.arsys.domain.workflow.CommitChangesAction;
import com.zaldetra.arsys.domain.workflow.DDEAction;
import com.zaldetra.arsys.domain.workflow.DirectSqlAction;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.EscalationAction;
import com.zaldetra.arsys.domain.workflow.ExitGuideAction;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.FormServiceAction;
import com.zaldetra.arsys.domain.workflow.GotoAction;
import com.zaldetra.arsys.domain.workflow.GotoGuideLabelAction;
import com.zaldetra.arsys.domain.workflow.LogAction;
import com.zaldetra.arsys.domain.workflow.MessageAction;
import com.zaldetra.arsys.domain.workflow.NotifyAction;
import com.zaldetra.arsys.domain.workflow.OleAutomationAction;
import com.zaldetra.arsys.domain.workflow.OpenWindowAction;
import com.zaldetra.arsys.domain.workflow.PushFieldsAction;
import com.zaldetra.arsys.domain.workflow.RunMacroAction;
import com.zaldetra.arsys.domain.workflow.RunProcessAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsAction;
import com.zaldetra.arsys.domain.workflow.WaitAction;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.domain.workflow.impl.OpenWindowActionImpl;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPool;
import com.zaldetra.arsys.server.domain.export.def.DefClauseLabel;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.ExportTypeHandler;
import com.zaldetra.arsys.server.domain.export.def.MetadataExportContext;
import com.zaldetra.arsys.server.domain.service.impl.ImportExportServiceImpl;
import com.zaldetra.arsys.server.domain.util.CharacterCountUtil;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.encode.AssignEncoder;
import com.zaldetra.arsys.server.domain.util.encode.Encoder;
import com.zaldetra.arsys.server.domain.util.encode.pool.AssignEncoderPool;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.domain.util.properties.SMObjectPropertiesConverter;
import com.zaldetra.arsys.server.domain.util.properties.pool.SMObjectPropertiesConverterPool;
import com.zaldetra.arsys.server.domain.validation.util.ValidationUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Formatter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Each interface method this class overrides throws an ARException naming the object, so every
 * type must be implemented elsewhere. The protected helpers below write the individual items and
 * clauses that those implementations assemble.
 */
public abstract class AbstractExportTypeHandlerImpl implements ExportTypeHandler {

    /**
     * This is the number of characters that getEncryptionKey keeps from an object name when the
     * export version is below 6.
     */
    public static final int AR_SIZE_30BYTES = 30;

    /**
     * This is the destination for all output. setFormatter can replace it, and each helper writes
     * to whichever formatter is current at the moment of the call. Helpers that first build text
     * in a local Formatter or StringBuffer still finish by writing here.
     */
    protected Formatter fmt = null;
    /**
     * This is the shared helper for empty-string checks, timestamps, last-changed users, byte
     * lengths in the client code set, server-name handling and escaping.
     */
    protected final MetadataExportHelper helper;
    protected final MetadataExportContext exportContext;
    /**
     * This is the charset from the call context's localization info, or null when that info is
     * absent. It is handed to every encoder and converter that serializes properties, assignments
     * or qualifications.
     */
    protected final Charset serializationCharSet;
    /**
     * A value of -1 means the version has not been resolved yet. The constructor calls
     * getExportVersion, so after construction this field holds the version for the context.
     */
    protected int exportVersion = -1;

    AbstractExportTypeHandlerImpl(MetadataExportContext exportContext, Formatter fmt) {

        // exportContext must be assigned before getExportVersion runs at the end of the
        // constructor, because that method reads exportContext.getContext().
        this.exportContext = exportContext;
        LocalizationInfo localeInfo = exportContext.getContext().getLocalizationInfo();
        // Without localization info the charset stays null, and that null is passed on to every
        // converter.
        if (localeInfo != null) {
            this.serializationCharSet = localeInfo.getCharset();
        } else {
            this.serializationCharSet = null;
        }
        this.fmt = fmt;
        helper = MetadataExportHelper.getInstance();
        this.exportVersion = getExportVersion();
    }

    @Override
    public void exportActiveLink(ActiveLink actLink) throws ARException {
        // Both active-link overloads and the other unimplemented exports fail the same way, with
        // the object's name as the message argument.
        throw new ARException(2, 402, actLink.getName());
    }
    
    @Override
    public void exportActiveLink(StructItemInfo info, ActiveLink actLink) throws ARException {
        throw new ARException(2, 402, actLink.getName());
    }

    @Override
    public void exportContainer(Container container) throws ARException {
        throw new ARException(2, 402, container.getName());
    }

    @Override
    public void exportEscalation(Escalation escalation) throws ARException {
        throw new ARException(2, 402, escalation.getName());
    }

    @Override
    public void exportFilter(Filter filter) throws ARException {
        throw new ARException(2, 402, filter.getName());
    }

    @Override
    public void exportForm(StructItemInfo info, Form form) throws ARException {
        throw new ARException(2, 402, form.getName());
    }

    @Override
    public void exportMenu(Menu menu) throws ARException {
        throw new ARException(2, 402, menu.getName());
    }

    @Override
    public void exportDistributedMapping(DSOMap dsoMap) throws ARException {
        throw new ARException(2, 402, dsoMap.getName());
    }

    @Override
    public void exportDistributedPool(DSOPool dsoPool) throws ARException {
        throw new ARException(2, 402, dsoPool.getName());
    }

    @Override
    public void exportImage(ImageObject image) throws ARException {
        throw new ARException(2, 402, image.getName());
    }

    @Override
    public void exportLocalizableString(LocalizableString localizableString) throws ARException {
        throw new ARException(2, 402, localizableString.getName());
    }

    @Override
    public void exportAssociation(Association association) throws ARException {
        throw new ARException(2, 402, association.getName());
    }

    /**
     * The parameter shadows the exportContext field, so the error carries the file name of the
     * context passed in, not the file name of the handler's own context.
     */
    @Override
    public void exportApplicationFormsData(StructItemInfo item, Map<MetadataDefLocator, List<Entry>> formsData, MetadataExportContext exportContext) throws ARException { 
        throw new ARException(2, 402, exportContext.getFileName());    	
    } 
    
    /**
     * Nothing is written unless the version exceeds 2. Each view becomes one clause: the clause
     * label and id on one line, the optional name and label, the timestamp, the locale and type
     * from version 6 onward, the owner, the last-changed user, the display properties, the object
     * properties, and finally END.
     */
    protected void exportVuis(Collection<Vui> vuis) throws ARException {
        String id = DefItemLabel.ID.toString();
        String name = DefItemLabel.NAME.toString();
        String label = DefItemLabel.LABEL.toString();
        String owner = DefItemLabel.OWNER.toString();
        String lmt = DefItemLabel.TIMESTAMP.toString();
        if (exportVersion > 2) {
            for (Vui v : vuis) {
                // Only export Windows vuis before version 6
                if (exportVersion < 6) {
                    // For versions 3 to 5, views whose type is not WINDOWS are skipped entirely,
                    // and the type itself is never written. From version 6 onward every view is
                    // kept.
                    if (!v.getVuiType().equals(VuiType.WINDOWS)) {
                        continue;
                    }
                }
                // The clause label and the ID label share one line. For example, a view with id 12
                // gives the VUI clause text, the ID label, and then 12.
                fmt.format("%s%s%d\n", DefClauseLabel.VUI, id,
                        v.getId());
                // The name and label lines are left out when they are empty, but the owner line
                // further down is always written.
                if (!helper.isEmptyString(v.getName())) {
                    fmt.format("%s%s\n", name, v.getName());
                }
                if (!helper.isEmptyString(v.getLabel())) {
                    fmt.format("%s%s\n", label, v.getLabel());
                }
                // The timestamp and the last-changed user are looked up through the helper with
                // the export context, not read directly from the view.
                long timestamp = helper.getLastUpdateTime(exportContext, v);
                fmt.format("%s%d\n", lmt, timestamp);
                if(exportVersion >= 6){
                    // The locale line is always present from version 6 onward; a null locale is
                    // written as an empty value. The type line is dropped only when the view has
                    // no type.
                    fmt.format("%s%s\n", DefItemLabel.VUI_LOCALE, v.getLocale() == null ? "" : v.getLocale());
                    if(v.getVuiType()!= null){
                        fmt.format("%s%d\n", DefItemLabel.VUI_TYPE, v.getVuiType().value());
                    }
                }
                fmt.format("%s%s\n", owner, v.getOwner());
                String lastChangedBy = helper.getLastChangedBy(exportContext, v);
                // This line is written only when the last-changed user is non-null and non-empty.
                exportStringIfNotNullAndEmpty(DefItemLabel.LAST_CHANGED, lastChangedBy);
                exportVuiDisplayPropList(v.getDisplayProperties());
                // Before persisting we need to update some overlay properties
                ((VuiImpl)v).updateOverlayChangedFieldListProperty();
                ObjectPropertyMap props = v.getProperties();
                SMObjectPropertyMap smProps = v.getServerManagedProperties();
                // The view's own metadata type is passed, so exportObjectPropList writes these
                // properties only when the version exceeds 10.
                exportObjectPropList(v.getType(), props, smProps);
                fmt.format("%s", DefClauseLabel.END);
            }
            // There is a single flush after all clauses are written, and none per view.
            fmt.flush();

        }
    }

    /**
     * Filters, active links and escalations need version 3 or higher for the export-version line,
     * while every other type needs version 2 or higher. For example, at version 2 a form gets the
     * line and a filter does not.
     */
    void exportExportVersion(final MetadataType metadataType) {
        if (metadataType.equals(MetadataType.FILTER)
            ||metadataType.equals(MetadataType.ACTIVE_LINK)
            ||metadataType.equals(MetadataType.ESCALATION)) {
            if (exportVersion > 2) {
                fmt.format("%s%d\n", DefItemLabel.EXPORT_VERS, exportVersion);
            }
        } else if (exportVersion > 1) {
            fmt.format("%s%d\n", DefItemLabel.EXPORT_VERS, exportVersion);
        }
    }

    /**
     * The writing order is fixed: name and timestamp, export version, form type, admin
     * sub-permission flag, default view, and the server-managed property list. Each item after the
     * version has its own version threshold.
     */
    protected void exportSharedFormProperties(Form form) throws ARException {
        CallContext context = exportContext.getContext();
        long timeStamp = helper.getLastUpdateTime(exportContext, form);
        
        // The name and the timestamp are written by one format call as two consecutive lines.
        fmt.format("%s%s\n%s%d\n", DefItemLabel.NAME, form.getName(),
                DefItemLabel.TIMESTAMP, timeStamp);
        exportExportVersion(form.getType());
        // isAdmin is assigned only inside the version check below and is read nowhere else.
        boolean isAdmin;
        if (exportVersion > 2) {
            // The form type is written as its enum ordinal, so reordering the enum constants would
            // change the numbers in exported files.
            fmt.format("%s%d\n", DefItemLabel.SCHEMA_TYPE, (form.getFormType().ordinal()));
        }
        // Sub-admin flag is exported as 1 only for admin users
        if (exportVersion > 7) {
            isAdmin = context.isAdminUser();
            fmt.format("%s%d\n", DefItemLabel.ADMIN_SUB_PERM, (isAdmin ? 1 : 0));
        }

        String defaultVui = form.getDefaultVui();
        // The default view is written only when it is non-empty and the version exceeds 3.
        if (!helper.isEmptyString(defaultVui) && exportVersion > 3) {
            fmt.format("%s%s\n", DefItemLabel.DEFAULT_VUI, defaultVui);
        }

        // The server-managed properties are copied into a new map, so removing the lock key below
        // leaves the form's own map unchanged.
        SMObjectPropertyMap map = new SMObjectPropertyMap();
        map.putAll(form.getServerManagedProperties());
        if(exportVersion > 3){
            map.remove(ObjectPropertyName.SMOPROP_LOCK_KEY);

            SMObjectPropertiesConverter converter = null;

            try {
                // The converter comes from a shared pool and is returned in finally, even if
                // stringifyForExport throws. If checkOut itself fails, converter stays null and
                // nothing is returned to the pool.
                converter = SMObjectPropertiesConverterPool.getPool().checkOut();
                converter.setCharSet(serializationCharSet);
                SerializeOptions options = getPropListExportSerializationOptions();
                String prop = converter.stringifyForExport(map, options, null);
                // A null result from the converter is still written, as the literal text (null).
                fmt.format("%s%s\n", DefItemLabel.SMOPROP_LIST, (prop != null)? prop : "(null)" );

            } finally {
                if (converter != null)
                    SMObjectPropertiesConverterPool.getPool().checkIn(converter);
            }
        }
        
    }

    protected void exportBundleVersion(String bundleVersion) {
        // A null bundle version writes nothing, but an empty string still produces a label line
        // with an empty value.
        if (bundleVersion != null)
            fmt.format("%s%s\n", DefItemLabel.BUNDLE_VERSION, bundleVersion);
    }

    protected void exportField(IntegerField field) { // AR_DATA_TYPE_INTEGER
        // The low and high range lines are always written for integer fields, with no version
        // check.
        fmt.format("%s%d\n", DefItemLabel.RANGE_LOW, field.getLowRange());
        fmt.format("%s%d\n", DefItemLabel.RANGE_HIGH, field.getHighRange());
    }

    protected void exportField(RealField field) { // AR_DATA_TYPE_REAL
        // Nothing is written for a real field without limits, not even the precision.
        if (field.isLimitExist()) {
            double low = field.getLowRange();
            double high = field.getHighRange();
            // new BigDecimal(double) keeps the exact binary value. For example, 0.1 becomes
            // 0.1000000000000000055511151231257827021181583404541015625, and without a precision
            // toPlainString writes all of those digits.
            BigDecimal dlow = new BigDecimal(low);
            BigDecimal dhigh = new BigDecimal(high);
            if (field.hasPrecision()) {
                // With precision 2, HALF_UP rounds that same 0.1 back to 0.10 before it is
                // written.
                dlow = dlow.setScale(field.getPrecision(), RoundingMode.HALF_UP);
                dhigh = dhigh.setScale(field.getPrecision(), RoundingMode.HALF_UP);
            }
            fmt.format("%s%s\n%s%s\n", DefItemLabel.RANGE_LOW, dlow.toPlainString(),
                    DefItemLabel.RANGE_HIGH, dhigh.toPlainString());
            // The precision line is written only when the field has a precision and the version
            // exceeds 1.
            if (field.hasPrecision() && (exportVersion > 1)) {
                fmt.format("%s%d\n", DefItemLabel.PRECISION, field.getPrecision());
            }
        }
    }

    protected void exportField(DiaryField field) { // AR_DATA_TYPE_DIARY
        if ((exportVersion > 1)) {
            // For diary fields, only the full-text option mask is written, and only above version
            // 1.
            fmt.format("%s%d\n", DefItemLabel.FULLTEXTOPTNS, field.getFullTextOptionAsMask());
        }
    }

    protected void exportField(CharacterField field) { // AR_DATA_TYPE_CHAR
        // The status history field writes no data attributes at all, so its clause carries none of
        // the lines below.
        if (field.getId() == CoreField.STATUS_HISTORY.id()) {
            return;
        }
        // From version 11 onward, the length units and the raw maximum length are written. Earlier
        // versions get a single maximum length, converted by CharacterCountUtil into database code
        // units, which takes into account both the units and whether encryption at rest is
        // enabled.
        if (exportVersion >= 11) {
            fmt.format("%s%d\n", DefItemLabel.LENGTH_UNITS, field.getLengthUnits().value());
            fmt.format("%s%d\n", DefItemLabel.MAX_LENGTH, field.getMaxLength());
        } else {
            int maxLength = CharacterCountUtil.getLengthInDBCodeUnits(field.getLengthUnits(), field.getMaxLength(),
                    field.isEncryptionAtRestEnabled());
            fmt.format("%s%d\n", DefItemLabel.MAX_LENGTH, maxLength);
        }

        if ((exportVersion > 1)) {
            FieldCLOBStorageOptions options = field.getStorageOptionForCLOB();
            // A missing CLOB storage option is written as 0, so the line is always present above
            // version 1.
            fmt.format("%s%d\n", DefItemLabel.CLOB_STORE_OPT, options == null ? 0 : options.value());
            
            if(field.getMenuStyle() != null){
                fmt.format("%s%d\n", DefItemLabel.MENU_STYLE, field.getMenuStyle().value());
            }
            if(field.getQBEMatch() != null){
                fmt.format("%s%d\n", DefItemLabel.QBE_MATCH_OP, field.getQBEMatch().value());
            }
           
            // Calculate full text options if needed
            if (exportVersion < 9) {
                // default character field index creation for version < 9
                BitSet fullTextIndex = new BitSet();
                fullTextIndex.set(1);

                // Below version 9, the AND keeps only the INDEXED bit of the mask. A field indexed
                // with other options is written as INDEXED's value alone, and a field that is not
                // indexed is written as 0.
                fmt.format("%s%d\n", DefItemLabel.FULLTEXTOPTNS, (field.getFullTextOptionAsMask()
                        & FullTextOptionBitIndex.INDEXED.value()));
            } else {
                fmt.format("%s%d\n", DefItemLabel.FULLTEXTOPTNS, field.getFullTextOptionAsMask());
            }
            // The character menu name is written only above version 1 and only when it is
            // non-empty.
            if (!helper.isEmptyString(field.getCharMenuName()))
                fmt.format("%s%s\n", DefItemLabel.CHAR_MENU, field.getCharMenuName());
        }
        if (!helper.isEmptyString(field.getPattern())) {
            // The pattern goes through exportCharText, so it is trimmed and wrapped over several
            // lines when long.
            exportCharText(DefItemLabel.PATTERN, field.getPattern());
        }
    }

    protected void exportField(SelectionField field) { // AR_DATA_TYPE_ENUM
        // Items are written in the iteration order of the returned set, one line per item.
        Set<EnumItem> items = field.getUnmodifiableValues();
        for (EnumItem item : items) {
            // Regular-style items write their name. From version 13 onward, an item that has a
            // label id also gets a file separator followed by that id.
            if (field.getListStyle().equals(SelectionField.EnumStyle.REGULAR)) {
                if (exportVersion > 12  && item.getEnumItemLabelId() != null) {
                    fmt.format("%s%s%s%s\n", DefItemLabel.ENUM_VALUE, item.getEnumItemName(), DefItemLabel.FILE_SEPARATOR.toString(), item.getEnumItemLabelId());
                } else {
                    fmt.format("%s%s\n", DefItemLabel.ENUM_VALUE, item.getEnumItemName());
                }
            } else { // custom
                // Custom-style items write only their name up to version 5. From version 6 onward
                // they write number, separator and name. For example, item 10 named Open at
                // version 13 with no label id gives ENUM_VALUE_NUM, 10, separator, Open.
                if (exportVersion <= 5) {
                    fmt.format("%s%s\n", DefItemLabel.ENUM_VALUE, item.getEnumItemName());
                } else {
                    if (exportVersion > 12 && item.getEnumItemLabelId() != null) {
                        fmt.format("%s%d%s%s%s%s\n", DefItemLabel.ENUM_VALUE_NUM, item.getEnumItemNumber(), DefItemLabel.FILE_SEPARATOR.toString(), item.getEnumItemName(), DefItemLabel.FILE_SEPARATOR.toString(), item.getEnumItemLabelId());
                    } else {
                        fmt.format("%s%d%s%s\n", DefItemLabel.ENUM_VALUE_NUM, item.getEnumItemNumber(), DefItemLabel.FILE_SEPARATOR.toString(),
                                item.getEnumItemName());
                    }
                }
            }
        }
    }

    protected void exportField(AttachmentField field) {
        // From version 9 onward, the full-text option mask follows the size and attachment-type
        // lines, all in a single format call.
        if (exportVersion >= 9) {
            fmt.format("%s%d\n%s%d\n%s%d\n", DefItemLabel.MAXSIZE, field.getMaxSize(),
                DefItemLabel.ATTACH_TYPE, field.getAttachType().value(),
            	DefItemLabel.FULLTEXTOPTNS, field.getFullTextOptionAsMask());
            } else {
            fmt.format("%s%d\n%s%d\n", DefItemLabel.MAXSIZE, field.getMaxSize(),
                DefItemLabel.ATTACH_TYPE, field.getAttachType().value());
            }
    }

    protected void exportField(Form form, TableField field) throws ARException { // AR_DATA_TYPE_TABLE
        if (exportVersion >= 4) {
            // The server name goes through the helper with the version, so the value written
            // depends on the export version as well as on the field.
            String serverName = helper.getServerNameIfNeeded(exportVersion, field.getServerName());
            String formName = field.getFormName();
            // Below version 6, the form-name placeholder @ is replaced by the name of the form
            // that owns the table field.
            if ((exportVersion < 6) && formName.equals("@")) {
                formName = form.getName();
            }
            fmt.format("%s%s\n%s%s\n", DefItemLabel.TBLFLD_SCHEMA, formName,
                    DefItemLabel.TBLFLD_SERVER, serverName);
            // The qualification line is left out when the field has no qualifier.
            exportQualification(DefItemLabel.TBLFLD_QUERY, field.getQualifier());
            fmt.format("%s%d\n%s%d\n", DefItemLabel.TBLFLD_NUMCOLS, field.getColumnCount(),
                    DefItemLabel.TBLFLD_MAXRET, field.getMaxRetrieve());
        }
        // From version 8 onward, the sample server and sample form are each written only when they
        // are non-empty.
        if (exportVersion >= 8) {
            String sampleSvr = field.getSampleServerName();
            if (!helper.isEmptyString(sampleSvr)) {
                fmt.format("%s%s\n", DefItemLabel.SAMPLE_SERVER, sampleSvr);
            }
            String sampleForm = field.getSampleFormName();
            if (!helper.isEmptyString(sampleForm)) {
                fmt.format("%s%s\n", DefItemLabel.SAMPLE_SCHEMA, sampleForm);
            }
        }
    }

    protected void exportField(ColumnField field) { // AR_DATA_TYPE_COLUMN
        if (exportVersion >= 4) {
            // From version 4 onward, the parent table id, the data field and the column length are
            // written together. Earlier versions write nothing for column fields.
            fmt.format("%s%d\n%s%d\n%s%d\n",
                    DefItemLabel.COLFLD_PARENT, field.getTableFieldId(),
                    DefItemLabel.COLFLD_DATAFIELD, field.getDataField(),
                    DefItemLabel.COLFLD_COLLENGTH, field.getColumnLength());
        }
        if (exportVersion >= 6) {
            // From version 6 onward, the data source is written, and a missing data source is
            // written as 0.
            fmt.format("%s%d\n", DefItemLabel.COLFLD_DATASOURCE, field.getDataSource() == null ? 0 : field.getDataSource().value());
        }
    }

    protected void exportField(DecimalField field) { // AR_DATA_TYPE_DECIMAL

        if (exportVersion >= 4) {
            // The low and high ranges use %s, so they are written in their own string form rather
            // than rounded to the precision.
            fmt.format("%s%s\n%s%s\n%s%d\n",
                    DefItemLabel.RANGE_LOW, field.getLowRange(),
                    DefItemLabel.RANGE_HIGH, field.getHighRange(),
                    DefItemLabel.PRECISION, field.getPrecision());

        } else {
            // Below version 4, decimal fields write a maximum length of 50 under the same item
            // labels as a character field. From version 2 the menu style, QBE match and full-text
            // lines follow as fixed defaults.
            fmt.format("%s%d\n", DefItemLabel.MAX_LENGTH, 50);
            if (exportVersion > 1) {
                fmt.format("%s%d\n", DefItemLabel.MENU_STYLE, 0);
                fmt.format("%s%d\n", DefItemLabel.QBE_MATCH_OP, CharacterField.QBEMatch.ANYWHERE.value());
                fmt.format("%s%d\n", DefItemLabel.FULLTEXTOPTNS, FullTextOptionBitIndex.NONE.value());
            }
        }
    }

    protected void exportField(CurrencyField field) { // AR_DATA_TYPE_CURRENCY
        if (exportVersion >= 4) {
            // This cast reuses the decimal range and precision output before the currency codes
            // are written.
            exportField((DecimalField) field);
            // Functional currencies and allowable currencies are each encoded by Encoder and
            // written through exportCharText, so long code lists wrap over several lines.
            String funcCodes = Encoder.encodeCurrencyDetailForExport(field.getFunctionalInfos());
            exportCharText(DefItemLabel.FUNC_CODES, funcCodes);
            String allowCodes = Encoder.encodeCurrencyDetailForExport(field.getAllowableInfos());
            exportCharText(DefItemLabel.ALLOW_CODES, allowCodes);
        } else {
            // Below version 4, currency fields receive the same fixed character-style defaults as
            // decimal fields.
            fmt.format("%s%d\n", DefItemLabel.MAX_LENGTH, 50);
            if (exportVersion > 1) {
                fmt.format("%s%d\n", DefItemLabel.MENU_STYLE, 0);
                fmt.format("%s%d\n", DefItemLabel.QBE_MATCH_OP, CharacterField.QBEMatch.ANYWHERE.value());
                fmt.format("%s%d\n", DefItemLabel.FULLTEXTOPTNS, FullTextOptionBitIndex.NONE.value());
            }
        }
    }

    protected void exportField(ViewField field) {
        // A maximum length of zero or less writes nothing, so only view fields with a positive
        // limit get the line.
        if (field.getMaxLength() > 0) {
            fmt.format("%s%d\n", DefItemLabel.MAX_LENGTH, field.getMaxLength());
        }
    }

    protected void exportField(DisplayField field) { // AR_DATA_TYPE_DISPLAY
        if (exportVersion >= 11) {
            // From version 11 onward, a missing unit is written as byte units. Earlier versions
            // convert the length into database code units, exactly as character fields do.
            fmt.format("%s%d\n%s%d\n", DefItemLabel.LENGTH_UNITS, (field.getLengthUnits() != null ? field.getLengthUnits()
                    .value() : FieldLengthUnits.AR_LENGTH_UNIT_BYTE.value()), DefItemLabel.MAX_LENGTH,
                    field.getMaxLength());
        } else {
            int maxLength = CharacterCountUtil.getLengthInDBCodeUnits(field.getLengthUnits(), field.getMaxLength(),
                    field.isEncryptionAtRestEnabled());
            fmt.format("%s%d\n", DefItemLabel.MAX_LENGTH, maxLength);
        }
    }

    protected void exportField(DateOnlyField field) {
        // The minimum date and maximum date lines are each written only when the date is present.
        if (field.getMinDate() != null) {
            fmt.format("%s%d\n", DefItemLabel.MIN_DATE, field.getMinDate().getValue());
        }
        if (field.getMaxDate() != null) {
            fmt.format("%s%d\n", DefItemLabel.MAX_DATE, field.getMaxDate().getValue());
        }
    }

    protected void exportFieldDefaultVal(final Field field, final Value val) {
        // A null default writes nothing. Otherwise the value's own data type, not the field's
        // type, chooses the format.
        if (val == null) {
            return;
        }

        Object obj = null;
        switch (val.getDataType()) {
            case KEYWORD:
                // A keyword is wrapped in the keyword tag with a minus sign before its number. For
                // example, a keyword whose toInt is 7 gives the tag, -7, and the tag again.
                fmt.format("%s%c-%d%c\n", DefItemLabel.DEFAULT, DefCharacter.KEYWORD_PARM_TAG.val(),
                        ((Keyword) val.getValue()).toInt(), DefCharacter.KEYWORD_PARM_TAG.val());
                break;
            case CHAR:
            case DISPLAY:
                // Character and display defaults go through exportCharText, so they are trimmed
                // and wrapped.
                exportCharText(DefItemLabel.DEFAULT, val.getStringValue());
                break;
            case DIARY:
                // For diary values, only the appended text of a DiaryListValue is written. A null
                // value still writes the label with an empty value, and the text is not wrapped.
                obj = val.getValue();
                String diary;
                if (obj instanceof DiaryListValue) {
                    diary = ((DiaryListValue) obj).getAppendedText();
                } else {
                    diary = (obj != null) ? obj.toString() : "";
                }
                fmt.format("%s%s\n", DefItemLabel.DEFAULT, diary);
                break;
            case CURRENCY: {
                // A new Encoder is created for each currency default, rather than one taken from a
                // pool.
                String cur = (new Encoder()).encodeCurrencyValue(val, false);
                fmt.format("%s%s\n", DefItemLabel.DEFAULT, cur);
                break;
            }
            case DECIMAL: {
                obj = val.getValue();
                if (obj instanceof BigDecimal) {
                    // This cast assumes the field is a DecimalField whenever the value is a
                    // BigDecimal. HALF_UP rounds to the field precision, so 2.345 at precision 2
                    // is written as 2.35.
                    BigDecimal dec = ((BigDecimal) obj).setScale(((DecimalField) field).getPrecision(),
                            RoundingMode.HALF_UP);
                    fmt.format("%s%s\n", DefItemLabel.DEFAULT, dec.toString());
                } else {
                    fmt.format("%s%s\n", DefItemLabel.DEFAULT, obj.toString());
                }
                break;
            }
            case REAL:
                obj = val.getValue();
                // Real defaults that are not a Double write no line at all.
                if (obj instanceof Double) {

                    if (((RealField) field).hasPrecision()) {
                        // The double's exact binary value is rounded here. For example, 2.675 is
                        // stored as 2.67499999999999982236431605997495353221893310546875, so at
                        // precision 2 it is written as 2.67, not 2.68.
                        BigDecimal valWithPrecision = new BigDecimal(((Double) obj).doubleValue());
                        valWithPrecision = valWithPrecision.setScale(((RealField) field).getPrecision(),
                                RoundingMode.HALF_UP);
                        fmt.format("%s%s\n", DefItemLabel.DEFAULT, valWithPrecision.toString());
                    } else {
                        fmt.format("%s%s\n", DefItemLabel.DEFAULT, obj.toString());
                    }
                }
                break;
            case DATE:
                // Date defaults that are not a DateInfo are written as 0.
                fmt.format("%s%d\n", DefItemLabel.DEFAULT, ((val.getValue() instanceof DateInfo) ? ((DateInfo) val
                        .getValue()).getValue() : 0));
                break;
            case ENUM:
            case BITMASK:
                // Enum and bitmask defaults that are not an Integer are written as 0.
                fmt.format("%s%d\n", DefItemLabel.DEFAULT, ((val.getValue() instanceof Integer) ? ((Integer) val
                        .getValue()).intValue() : 0));
                break;
            case INTEGER:
                // The value is passed straight to %d. Formatter prints a null as the text null,
                // and a value that is not integral makes Formatter throw.
                fmt.format("%s%d\n", DefItemLabel.DEFAULT, val.getValue());
                break;
            case TIME:
                fmt.format("%s%d\n", DefItemLabel.DEFAULT, (val.getValue() instanceof Date ? ((Date) val.getValue())
                        .getTime() / 1000 : 0));
                break;
            case TIME_OF_DAY:
                fmt.format("%s%d\n", DefItemLabel.DEFAULT, (val.getValue() instanceof Time ? ((Time) val.getValue())
                        .getValue() : 0));
                break;
            default:
                break;
        }
    }

    protected void exportFieldsForVui(Collection<Field> fields, Collection<Vui> selectedVuis) throws ARException {
        for (Field f : fields) {
            // The status history field and data types not supported by the version are skipped
            // without any output.
            if (f.getId() != ReservedFieldId.CORE_STATUS_HISTORY.id()
                    && isDataTypeSupportedInVersion(f.getDataType())) {

                // A null selection means every view of the field's own form is used.
                Collection<Vui> vuisToExport = (selectedVuis != null) ? selectedVuis : f.getForm().getVuis();

                // A field gets a clause only if at least one of these views holds display
                // properties for it. The set's order does not matter, because
                // exportFieldDisplayProperty sorts the views by id.
                Collection<Vui> vuisWithField = new HashSet<Vui>();
                for (Vui vui : vuisToExport) {
                    DisplayProperty[] props = getFieldDisplayPropertyForField(vui, f);
                    if (props != null) {
                        vuisWithField.add(vui);
                    }
                }

                if (vuisWithField.size() > 0) {
                    fmt.format("%s%s%d\n", DefClauseLabel.FIELD, DefItemLabel.ID, f.getId());

                    // export display list/instance (properties)
                    exportFieldDisplayProperty(vuisWithField, f);

                    fmt.format("%s", DefClauseLabel.END);
                }
            }
        }
        // One flush is made after all fields are written.
        fmt.flush();
    }

    protected void exportFieldDisplayProperty(Field field) throws ARException {
        // Passing null views makes the callee use every view of the field's form.
        exportFieldDisplayProperty(null, field);
    }

    // If version less than 6 and the field is an attachment field return its parent's display property
    private DisplayProperty[] getFieldDisplayPropertyForField(Vui vui, Field field) {
        DisplayProperty[] prop = null;
        if (exportVersion < 6 && field.getDataType().equals(DataType.ATTACHMENT)) { // Attachment field
            FieldDisplayPropertyMap fieldDisplayProps = field.getDisplayInstance();
            if (fieldDisplayProps != null) {
                // The parent field id is read from the DISPLAY_PARENT property for this view and
                // narrowed from long to int. The result stays null when the field has no display
                // instance or no parent property.
                Value value = fieldDisplayProps.getProperty(vui.getId(), DisplayPropertyName.DISPLAY_PARENT);
                if (value != null) {
                    long parentFieldId = value.getLongValue();
                    prop = vui.getDisplayPropertyForField((int) parentFieldId);
                }
            }
        } else {
            // For all other fields, and for attachments from version 6 onward, the field's own
            // display properties in the view are used.
            prop = vui.getDisplayPropertyForField(field.getId());
        }
        return prop;
    }

    protected void exportFieldDisplayProperty(Collection<Vui> vuis, Field f) throws ARException {
        // A null field writes nothing.
        if(f == null){
            return;
        }

        // Versions 1 and 2 get a single fixed display line. Later versions get one
        // DISPLAY_INSTANCE line per view that shows the field.
        if (exportVersion > 2) {
            // Populate the default parameters
            if(vuis == null) {
                vuis = f.getForm().getVuis();
            }
            Vui vui = null;
            int vuiId = 0;
            // The views are sorted by ascending id. Because the TreeSet treats a compare result of
            // 0 as a duplicate, two views with the same id produce only one line.
            SortedSet<Vui> sortedVuis = new TreeSet<Vui>(new ByIdComparator()); // Sort vuis based on id
            sortedVuis.addAll(vuis);

            Iterator<Vui> iter = sortedVuis.iterator();
            while(iter.hasNext()){
                vui = iter.next();
                vuiId = vui.getId();

                DisplayProperty[] prop = getFieldDisplayPropertyForField(vui, f);
                if(prop == null){
                    // Views without display properties for the field are skipped, so their ids
                    // never appear in the output.
                    continue;
                }

                SerializeOptions options = getPropListExportSerializationOptions();
                // The serialization options are rebuilt for each view. Image embedding depends on
                // the version and on the client type.
                String displayInstance = EncodeDecodeUtil.decodeDisplayPropertiesForExport(prop, serializationCharSet,
                    options, exportContext.getImageService());
                if (displayInstance != null) {
                    // The line holds the view id, a file separator, and then the encoded
                    // properties, with the continuation character set between the wrapped pieces.
                    exportCharText(DefItemLabel.DISPLAY_INSTANCE.toString(),
                        new StringBuilder().append(vuiId).append(DefItemLabel.FILE_SEPARATOR.toString()).
                        append(displayInstance).toString(), true);
                }
            }

        } else {
            // Versions 1-2 get a default display string
            String owner = "";
            char sep = DefCharacter.FILE_SEPARATOR.val();

            // The default line holds four empty owner slots followed by seven fixed numbers, all
            // separated by the file separator character.
            fmt.format("%s%s%c%s%c%s%c%s%c%d%c%d%c%d%c%d%c%d%c%d%c%d\n", DefItemLabel.DISPLAY, owner,
                    sep, owner, sep, owner, sep, owner, sep,
                    1, sep, 1, sep, 25, sep, 1, sep, 2, sep,
                    0, sep, 0);

        }
    }

    protected void exportVuiDisplayPropList(DisplayProperty[] props) throws ARException {
        // A null or empty property array writes nothing.
        if (props == null || props.length == 0) {
            return;
        }

        SerializeOptions options = getPropListExportSerializationOptions();
        String convertedString = EncodeDecodeUtil.decodeDisplayPropertiesForExport(props, serializationCharSet,
                options, exportContext.getImageService());
        String dispStr = null;
        if (convertedString != null) {
            // Carriage returns become EMBEDDED_SEP here, and exportCharText later turns newlines
            // into EMBEDDED_RETURN. A CR LF pair therefore leaves as those two markers in
            // sequence.
            dispStr = convertedString.replace('\r', DefCharacter.EMBEDDED_SEP.val());
        }
        exportCharText(DefItemLabel.DISPLAY_PROPLIST.toString(), dispStr);
    }

    /**
     * The result is built as a count and separator, followed by field id, separator and encoded
     * assignment for each pair. For example, two pairs for fields 7 and 8 give 2, sep, 7, sep,
     * encoding, 8, sep, encoding.
     */
    protected String getFieldAssignPairAsString(final List<FieldAssignmentPair> assignments) throws ARException {
        final StringBuilder buffer = new StringBuilder();

        if (assignments != null) {
            // A null list and an empty list both produce a count of 0 followed by a single
            // separator.
            buffer.append(assignments.size());
            buffer.append(DefCharacter.FILE_SEPARATOR.val());
            if (!assignments.isEmpty()) {
                AssignEncoder assignEncoder = null;
                try {
                // The encoder is borrowed from a pool and returned in finally. The charset is set
                // on each checkout because pooled instances are reused across calls.
                assignEncoder = AssignEncoderPool.getPool().checkOut();
                assignEncoder.setCharSet(serializationCharSet);
                    for (int i = 0; i < assignments.size(); i++) {
                        FieldAssignmentPair assignment = assignments.get(i);
                        buffer.append(assignment.getFieldId());
                        buffer.append(DefCharacter.FILE_SEPARATOR.val());
                        buffer.append(assignEncoder.encodeAssignment(assignment.getAssignment(), false));
                    }

                } finally {
                    if (assignEncoder != null)
                        AssignEncoderPool.getPool().checkIn(assignEncoder);
                }
            }
        } else {
            buffer.append(0);
            buffer.append(DefCharacter.FILE_SEPARATOR.val());
        }
        return buffer.toString();
    }

    protected void exportObjectPropList(final MetadataType metadataType, final ObjectPropertyMap objProps,
            final SMObjectPropertyMap smProps) {
        boolean shouldExport = false;
        // Application, menu, filter, active link, escalation and form properties need a version
        // above 4. Field and view properties need a version above 10. Every other type is always
        // written.
        if (metadataType.equals(MetadataType.APPLICATION) || metadataType.equals(MetadataType.MENU)
                || metadataType.equals(MetadataType.FILTER) || metadataType.equals(MetadataType.ACTIVE_LINK)
                || metadataType.equals(MetadataType.ESCALATION) || metadataType.equals(MetadataType.FORM)) {
            if (exportVersion > 4) {
                shouldExport = true;
            }
        } else if ((metadataType.equals(MetadataType.FIELD) || metadataType.equals(MetadataType.VUI))) {
            if (exportVersion > 10) {
                shouldExport = true;
            }
        } else {
            shouldExport = true;
        }

        if (shouldExport) {
            // Object properties and server-managed properties are merged into one map. The output
            // is a single OBJECT_PROP item built from that map.
            PropertyMap allProperties = new PropertyMap();
            if (objProps != null) {
                allProperties.putAll(objProps);
            }
            if (smProps != null) {
                allProperties.putAll(smProps);
                // The lock key is removed only in this branch, so when smProps is null a lock key
                // inside objProps is kept.
                allProperties.remove(ObjectPropertyName.SMOPROP_LOCK_KEY);
            }

            // just drop the overlay property value if it's 0
            final Value overlayProp = allProperties.get(ObjectPropertyName.SMOPROP_OVERLAY_PROPERTY);
            if ((overlayProp != null) && (overlayProp.getIntValue() == 0)) {
                allProperties.remove(ObjectPropertyName.SMOPROP_OVERLAY_PROPERTY);
            }

            // just drop the overlay group value if it's "0"
            final Value overlayGroup = allProperties.get(ObjectPropertyName.SMOPROP_OVERLAY_GROUP);
            String baseStr = Integer.toString(0);
            // Only an overlay group whose string value is exactly 0 is dropped. Any other group
            // value stays in the output.
            if ((overlayGroup != null) && overlayGroup.getStringValue().equals(baseStr)) {
                allProperties.remove(ObjectPropertyName.SMOPROP_OVERLAY_GROUP);
            }

            final Value appOwner = allProperties.get(ObjectPropertyName.SMOPROP_APP_OWNER);
            // An application owner is dropped when it is missing, has a null string value, or has
            // an empty string value.
            if (appOwner == null || appOwner.getStringValue() == null || appOwner.getStringValue().length() == 0) {
                allProperties.remove(ObjectPropertyName.SMOPROP_APP_OWNER);
            }

            // If every property was removed, no line is written at all.
            if (allProperties.size() > 0) {
                ObjectPropertiesConverter converter = new ObjectPropertiesConverter(serializationCharSet);
                exportCharText(DefItemLabel.OBJECT_PROP.toString(), converter.stringify(allProperties));
            }
        }
    }

    protected void exportActLinkInterval(final ObjectPropertyMap objProps) {
        boolean shouldExport = false;
        // Interval properties need a version above 4. Only the object properties are used here,
        // and server-managed properties are ignored.
        if (exportVersion > 4) {
            shouldExport = true;
        }

        if (shouldExport) {
            PropertyMap allProperties = new PropertyMap();
            if (objProps != null) {
                allProperties.putAll(objProps);
            }

            final Value intervalVal = allProperties.get(ObjectPropertyName.INTERVAL_VALUE);
            // If the interval property is absent, nothing is written. When it is present, the
            // whole filtered map is written, not just the interval value.
            if (intervalVal != null) {
                // just drop the overlay property value if it's 0
                final Value overlayProp = allProperties.get(ObjectPropertyName.SMOPROP_OVERLAY_PROPERTY);
                if ((overlayProp != null) && (overlayProp.getIntValue() == 0)) {
                    allProperties.remove(ObjectPropertyName.SMOPROP_OVERLAY_PROPERTY);
                }

                // just drop the overlay group value if it's "0"
                final Value overlayGroup = allProperties.get(ObjectPropertyName.SMOPROP_OVERLAY_GROUP);
                String baseStr = Integer.toString(0);
                if ((overlayGroup != null) && overlayGroup.getStringValue().equals(baseStr)) {
                    allProperties.remove(ObjectPropertyName.SMOPROP_OVERLAY_GROUP);
                }

                final Value appOwner = allProperties.get(ObjectPropertyName.SMOPROP_APP_OWNER);
                if (appOwner == null || appOwner.getStringValue() == null || appOwner.getStringValue().length() == 0) {
                    allProperties.remove(ObjectPropertyName.SMOPROP_APP_OWNER);
                }

                if (allProperties.size() > 0) {
                    ObjectPropertiesConverter converter = new ObjectPropertiesConverter(serializationCharSet);
                    exportCharText(DefItemLabel.OBJECT_PROP_INTERVAL.toString(), converter.stringify(allProperties));
                }
            }
        }
    }

    protected void exportCharText(DefItemLabel label, String longText) {
        // A null label falls back to an empty header, so the text is written without any prefix.
        String strLabel = "";
        if (label != null)
            strLabel = label.toString();
        exportCharText(strLabel, longText);
    }

    protected void exportCharText(String header, String longText) {
        exportCharText(header, longText, false);
    }

    protected void exportCharText(String header, byte[] buffer) {
        String longText = null;

        try {
            // The two-argument byte overload decodes the bytes as UTF-8.
            longText = new String(buffer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            longText = new String(buffer);
        }

        exportCharText(header, longText);
    }

    protected void exportCharText(String header, byte[] buffer, boolean includeContChar) {

        // Unlike the two-argument overload, this one decodes the bytes with the platform default
        // charset and keeps trimming on.
        String longText = new String(buffer);
        exportCharText(header, longText, includeContChar, true, null);
    }

    protected void exportCharText(String header, String longText, boolean includeContChar) {
        // This overload always trims and writes to fmt, because it passes no buffer.
        exportCharText(header, longText, includeContChar, true, null);
    }

    // Writes the text split into lines of limited byte length, each prefixed with the header
    protected void exportCharText(String header, String longText, boolean includeContChar, boolean trimLine,
            StringBuffer strBuf) {
        // The call context comes from thread-local storage rather than from exportContext, and it
        // is used only for the char-menu exception below.
        CallContext callContext = ThreadLocalStorage.getCallContext();
        // Empty text writes nothing, not even the header.
        if (helper.isEmptyString(longText)) {
            return;
        }

        // trim the spaces from both sides
        if (trimLine) {
            final String trimmedText = longText.trim();
            // Text made only of whitespace is left untrimmed. For example, three spaces are
            // written as three spaces rather than skipped.
            if (trimmedText.length() > 0) {
                longText = trimmedText;
            }
        }

        int textLen = longText.length();
        // textLen counts chars, while textLenInBytes counts bytes in the client code set. Only the
        // byte count decides whether the text is split.
        int textLenInBytes = helper.getStrLengthForClientCodeSet(exportContext, longText);
        int lineSize;
        // Char-menu headers for a client whose type value is 3 make lineSize equal to the full
        // byte length, so that text is never split.
        if (header.contains("char-menu") && callContext != null
                && callContext.getClientType().value() == 3) {
            lineSize = textLenInBytes; // for char-menu don't break it into
                                       // lines -- just use one long line
        } else {
            // All other text is split once it exceeds 162 bytes.
            lineSize = 162;
        }
        // Replacing one char with another keeps the length the same, so textLen still matches
        // longText after this replacement.
        longText = (longText.replace('\n', DefCharacter.EMBEDDED_RETURN.val()));

        // Text within the limit is written as one header-plus-text line. For example, 100 bytes
        // under the 162 limit gives a single line.
        if (textLenInBytes > lineSize) {
            String line;
            // Half the header's char count, using integer division, is taken off each chunk. For
            // example, a 10-char header gives 162 - 5 = 157 bytes per chunk.
            int textChunk = lineSize - header.length() / 2;
            int beginIndex = 0;
            int endIndex = 0;
            int evaluateEndIndex = 0;
            int lineEnd;
            while (beginIndex < textLen) {
                // The index returned for textChunk bytes from beginIndex is treated below as the
                // last char of the chunk, because it is incremented before the substring is taken.
                endIndex = StringByteUtil.getStringIndexofBytes(longText, beginIndex, textChunk);
                // A pair that does not fit is kept whole: its low half becomes the last character.
                if (endIndex < textLen && Character.isHighSurrogate(longText.charAt(endIndex)))
                    endIndex++;
                // This index is clamped to the last char, so the CR check below never reads past
                // the end of the text.
                evaluateEndIndex = endIndex >= textLen ? (textLen - 1) : endIndex;

                if ((longText.charAt(endIndex - 1) == '\r') && (longText.charAt(endIndex) == '\001')) {
                    // When the chunk would end between a CR and a \001 char, the end moves back
                    // two places and the increment below moves it forward one. The CR and \001
                    // then start the next line together.
                    endIndex -= 2;
                } else {
                    if (((longText.length() - 1) >= evaluateEndIndex) && (longText.charAt(evaluateEndIndex) == '\r')) {
                        // A CR at the chunk end is pushed to the start of the next line. Stepping
                        // back one place, followed by the increment, excludes the CR from this
                        // line.
                        endIndex -= 1;
                    }
                }

                // An end at or beyond the text length takes the rest of the text. Otherwise the
                // inclusive end becomes an exclusive end.
                if (endIndex >= textLen) {
                    lineEnd = textLen;
                } else {
                    endIndex++;
                    lineEnd = endIndex;
                }
                line = longText.substring(beginIndex, (lineEnd));
                if (strBuf == null)
                    fmt.format("%s%s", header, line);
                else
                    strBuf.append(String.format("%s%s", header, line));

                if (endIndex < textLen) {
                    // The continuation character goes only on lines that have more text after
                    // them, never on the last piece.
                    if (includeContChar) {
                        if (strBuf == null)
                            fmt.format("%c", DefCharacter.CONT_CHAR.val());
                        else
                            strBuf.append(String.format("%c", DefCharacter.CONT_CHAR.val()));
                    }
                }

                if (strBuf == null)
                    fmt.format("\n");
                else
                    strBuf.append("\n");

                // The next piece starts at this line's exclusive end, so no char is repeated or
                // lost between pieces.
                beginIndex = endIndex;
                if (endIndex > textLen) {
                    endIndex = textLen;
                }
            }
        } else {
            if (strBuf == null)
                fmt.format("%s%s\n", header, longText);
            else
                strBuf.append(String.format("%s%s\n", header, longText));
        }
    }

    protected void exportJson(String header, String longText) {

        // The text is split on the platform line separator, so text with other line breaks becomes
        // one line. Every piece gets the header, with no trimming and no byte limit.
        String seperator = System.lineSeparator();
        // String.split drops trailing empty strings, so blank lines at the end of the text are not
        // written.
        String[] lines = longText.split(seperator);

        for (String line : lines) {
            fmt.format("%s%s\n", header, line);
        }
    }

    protected void exportDisplayPropertyMap(DisplayProperty[] prop) throws ARException {
        if (prop == null || prop.length == 0) {
            return;
        }

        // Below version 3, a fixed default display line is written instead of the properties. Its
        // middle numbers differ from the default line written by exportFieldDisplayProperty.
        if (exportVersion < 3) {
            char sep = DefCharacter.FILE_SEPARATOR.val();
            fmt.format("%s%s%c%s%c%s%c%s%c%d%c%d%c%d%c%d%c%d%c%d%c%d\n", DefItemLabel.DISPLAY, "",
                    sep, "", sep, "",
                    sep, "", sep, 1,
                    sep, 1, sep, 20,
                    sep, 1, sep, 1,
                    sep, 0, sep, 0);
        } else {
            // All the options handling like user, mobile options etc is taken inside the method
            SerializeOptions options = getPropListExportSerializationOptions();

            String convertedString = EncodeDecodeUtil.decodeDisplayPropertiesForExport(prop, serializationCharSet,
                    options, exportContext.getImageService());
            String dispStr = null;
            if (convertedString != null) {
                // Carriage returns are changed to EMBEDDED_SEP before wrapping, the same way
                // exportVuiDisplayPropList does.
                dispStr = convertedString.replace('\r', DefCharacter.EMBEDDED_SEP.val());
            }
            exportCharText(DefItemLabel.DISPLAY_PROPLIST, dispStr);
        }
    }
    
    
 // General function to export workflow objects (Forms)
    private boolean exportWorkflowFormListWithDefItemLabel(List<String> forms, DefItemLabel defTag, boolean exportWorkflowType) {
        // The return value is false when nothing was written. The caller uses it to decide whether
        // the connection-type line is still owed.
        if (forms == null || forms.size() == 0) {
            return false;
        } else {
            if (exportWorkflowType) {
                // The connection-type line is written before the first form name of the list.
                fmt.format("%s%d\n", DefItemLabel.WK_CONN_TYPE, 1);
            }
            for (String form : forms) {
                fmt.format("%s%s\n", defTag, form);
            }
            return true;
        }
    }

    // Can be used for Filter, escalation, ActiveLink
    protected void exportWorkflowFormList(WorkflowDef workflow) {
        if (exportVersion <= 4) {
            // At version 4 and below, only the first form is written, so the form list must hold
            // at least one entry.
            fmt.format("%s%s\n", DefItemLabel.SCHEMA_NAME, workflow.getFormList().get(0));
        } else {

            boolean exportWorkflowType = true;
            GranularOverlayType gFormListType = workflow.getFormListGranularOverlayType();

            // Export Base and Customized
            exportWorkflowType = !exportWorkflowFormListWithDefItemLabel(workflow.getFullFormList(),
                                          DefItemLabel.SCHEMA_NAME, exportWorkflowType);

            // Export Custom if extended
            if (gFormListType == GranularOverlayType.EXTENDED) {
                exportWorkflowFormListWithDefItemLabel(workflow.getFormList(), DefItemLabel.ADD_SCHEMA_NAME, exportWorkflowType);
            }
        }
    }

    // General function to export workflow obj related lists (Groups)
    protected void exportGroupListWithDefItemLabel(Collection<Integer> groupList, DefItemLabel label) {
        // A null list writes nothing. Each group id is followed by a space, so every line ends
        // with a trailing space.
        if (groupList == null)
            return;

        StringBuilder buffer = new StringBuilder();
        int count = 0;
        for (Integer group : groupList) {
            buffer.append(group.intValue());
            buffer.append(" ");
            count++;
            // Group ids are written ten per line. For example, 23 groups give lines of 10, 10 and
            // 3 ids.
            if (count == 10) {
                fmt.format("%s%s\n", label, buffer.toString());
                count = 0;
                buffer = new StringBuilder();
            }
        }
        if (count > 0) {
            fmt.format("%s%s\n", label, buffer.toString());
        }
    }

    // ActiveLinks uses this API. Other objects can decide when to use this.    
    protected void exportGroupList(ActiveLink actlink) {
        List<Integer> groupIds = null;
        GranularOverlayType gPermType = actlink.getPermissionGranularOverlayType();
       
            // Base and customized
            groupIds = actlink.getGroupList();
            // The base and customized group list is always written under PERMISSION, even when the
            // overlay type is not extended.
            exportGroupListWithDefItemLabel(groupIds, DefItemLabel.PERMISSION);
        
        // Extended overlays also write the permission items' group ids under ADD_PERMISSION,
        // provided there is at least one item.
        if (gPermType == GranularOverlayType.EXTENDED) {
            Collection<PermissionItem<NotApplicablePermissionLevel>> permission = actlink.getPermissions();
            if (permission != null && permission.size() > 0) {
                groupIds = new ArrayList<Integer>();
                for (PermissionItem<NotApplicablePermissionLevel> permItem : permission) {
                    groupIds.add(permItem.getGroupId());
                }
                exportGroupListWithDefItemLabel(groupIds, DefItemLabel.ADD_PERMISSION);
            }
        }
    }

    protected void exportStringIfNotNullAndEmpty(DefItemLabel label, String text) {
        if (text != null && text.length() > 0) {
            // Embedded returns are escaped first, and then exportCharText trims and wraps the
            // result.
            String newText = helper.escapeEmbeddedReturns(text);
            exportCharText(label.toString(), newText);
        }
    }

    protected void exportMessageTextIfNotNullAndEmpty(DefItemLabel label, String text, MetadataType metadataType) {
        // case of message text export, we need to check version and take action
        // based on
        // it.
        if (text != null && text.length() > 0) {
            if (exportVersion <= 3 && metadataType.equals(MetadataType.ACTIVE_LINK)) {
                // Active-link message text at version 3 and below is cut to 255 chars, counted as
                // chars rather than bytes.
                text = text.substring(0, Math.min(text.length(), 255));
            }

            String newText = helper.escapeEmbeddedReturns(text);
            // Trimming is turned off here, so leading and trailing spaces in the message survive.
            exportCharText(label.toString(), newText, false, false, null);
        }
    }

    protected void exportQualification(DefItemLabel defItemLabel, Qualification qual) throws ARException {
        if (qual != null) {
            // The qualification is encoded with the handler's charset and wrapped like any other
            // long text.
            String qualStr = EncodeDecodeUtil.encodeQualification(qual, serializationCharSet);
            exportCharText(defItemLabel.toString(), qualStr);
        }
    }

    protected void exportActiveLinkActionList(DefClauseLabel start, List<ActiveLinkAction> actionList, DefClauseLabel end,
            MetadataType metadataType, int encryptionKey) throws ARException {
        // A null or empty list writes nothing, not even the start label.
        if (actionList == null || actionList.size() <= 0) {
            return;
        }

        for (ActiveLinkAction action : actionList) {

            // Every action is framed by the start and end labels. The first matching instanceof
            // branch wins, and an unmatched action type leaves start and end with nothing between
            // them.
            fmt.format("%s", start);
            if (action instanceof RunMacroAction) {
                exportRunMacroAction((RunMacroAction) action);
            } else if (action instanceof OleAutomationAction) {
                exportOleAutomationAction((OleAutomationAction) action);
            } else if (action instanceof ChangeFieldAction) {
                exportChangeFieldAction((ChangeFieldAction) action);
            } else if (action instanceof CommitChangesAction) {
                exportCommitAction((CommitChangesAction) action);
            } else if (action instanceof DDEAction) {
                exportDDEAction((DDEAction) action);
            } else if (action instanceof FormServiceAction) {
                exportServiceAction((FormServiceAction) action, metadataType);
            } else if (action instanceof OpenWindowAction) {
                exportOpenWindowAction((OpenWindowAction) action);
            } else if (action instanceof CloseWindowAction) {
                exportCloseWindowAction((CloseWindowAction) action);
            } else if (action instanceof WaitAction) {
                exportWaitAction((WaitAction) action);
            } else if (action instanceof NotifyAction) {
                exportNotifyAction((NotifyAction) action);
            } else if (action instanceof MessageAction) {
            	exportMessageAction((MessageAction) action, metadataType);
            } else if (action instanceof GotoAction) {
                exportGotoAction((GotoAction) action, metadataType);
            } else if (action instanceof RunProcessAction) {
                exportRunProcessAction((RunProcessAction) action, metadataType, encryptionKey);
            } else if (action instanceof LogAction) {
                exportLogAction((LogAction) action);
            } else if (action instanceof DirectSqlAction) {
                exportDirectSqlAction((DirectSqlAction) action, metadataType, encryptionKey);
            } else if (action instanceof PushFieldsAction) {
                exportPushFieldsAction((PushFieldsAction) action, metadataType);
            } else if (action instanceof SetFieldsAction) {
                exportSetFieldsAction((SetFieldsAction) action, metadataType);
            } else if (action instanceof ExitGuideAction) {
                exportExitGuideAction((ExitGuideAction) action, metadataType);
            } else if (action instanceof CallGuideAction) {
                exportCallGuideAction((CallGuideAction) action, metadataType);
            } else if (action instanceof GotoGuideLabelAction) {
                gotoGuideLabelAction((GotoGuideLabelAction) action, metadataType);
            }
            fmt.format("%s", end);
        }
    }

    protected void exportChangeFieldAction(final ChangeFieldAction action) throws ARException {
        // Version 1 gets an echo command line in place of the action body.
        if (exportVersion == 1) {
            fmt.format("%secho Version 4 Feature\n", DefItemLabel.COMMAND);
            return;
        }

        // whatever field display properties were used in the change field
        // action
        exportDisplayPropertyMap(action.getProps());
        // the id of the field that we want to change
        fmt.format("%s%d\n", DefItemLabel.ID_2, action.getFieldId());
        // the char menu associated with this field (if any)
        String menu = action.getCharMenu();
        // A null char menu writes nothing, but an empty one still writes an empty line.
        if (menu != null) {
            fmt.format("%s%s\n", DefItemLabel.CHAR_MENU_2, menu);
        }
        // can we explicitly set the focus to this field?
        fmt.format("%s%d\n%s%d\n", DefItemLabel.FOCUS, action.getFocus(), DefItemLabel.ACCESS_OPTION,
                action.getAccessOption());
        
        // The change-field option is written only above version 8.
        if (exportVersion > 8) {
        	fmt.format("%s%d\n", DefItemLabel.FIELD_CHAR_OPTION, action.getOption());
        }
    }

    protected void exportDDEAction(final DDEAction action) {
        if (exportVersion == 1) {
            fmt.format("%secho Version 2 Feature\n", DefItemLabel.COMMAND);
            return;
        }
        // The service, topic and action lines are always written with the values as they are, with
        // no escaping.
        fmt.format("%s%s\n%s%s\n%s%d\n", DefItemLabel.DDE_SERVICE, action.getServiceName(),
                DefItemLabel.DDE_TOPIC, action.getTopic(), DefItemLabel.DDE_ACTION,
                action.getAction());
        // remove embedded returns in file and command
        StringBuilder buffer = new StringBuilder();
        buffer.append(DefItemLabel.DDE_FILE);
        buffer.append(action.getPathToProgram());
        // The label and the value are escaped together, because the buffer is built before
        // escapeEmbeddedReturns is called.
        String path = helper.escapeEmbeddedReturns(buffer.toString());
        fmt.format("%s\n", path);
        buffer = new StringBuilder();
        buffer.append(DefItemLabel.DDE_COMMAND);
        buffer.append(action.getCommand());
        path = helper.escapeEmbeddedReturns(buffer.toString());
        fmt.format("%s\n", path);
        // The DDE item goes through exportCharText, so it is trimmed, wrapped, and left out when
        // empty.
        exportCharText(DefItemLabel.DDE_ITEM, action.getItem());
    }

    protected void exportServiceAction(final FormServiceAction action, final MetadataType metadataType)
            throws ARException {
        // Active links up to version 9 get the not-supported block. Filters up to version 10 get a
        // message block with type 0 and number 1000 instead. Any other type at version 10 or below
        // writes nothing.
        if (exportVersion <= 9 && metadataType.equals(MetadataType.ACTIVE_LINK)) {
            exportNotSupport("Service Action");
            return;
        }
        if (exportVersion <= 10) {
            if (metadataType.equals(MetadataType.FILTER)) {
                fmt.format("%s%d\n%s%d\n", DefItemLabel.MSG_TYPE, 0, DefItemLabel.MSG_NUM, 1000);
                fmt.format("%s%s", DefItemLabel.MSG_TEXT, "Capability not supported by this AR System client");
                fmt.format(" - %s\n", "Service Action");
            }
            return;
        }

        // From version 11 onward the full action is written: server, service form, request id map,
        // input and output mappings, then the optional sample server and form.
        fmt.format("%s%s\n%s%s\n%s%d\n", DefItemLabel.SVC_SERVER, action.getServerName(),
                DefItemLabel.SVC_SCHEMA, action.getServiceForm(), DefItemLabel.SVC_RQST_MAP,
                action.getRequestIdMap());

        List<FieldAssignmentPair> input = action.getInputFieldMapping();
        // An empty or null mapping list still writes a count of 0 and a separator.
        String assignList = getFieldAssignPairAsString(input);
        exportCharText(DefItemLabel.SVC_IN_FLD_MAP.toString(), assignList);

        List<FieldAssignmentPair> output = action.getOutputFieldMapping();
        assignList = getFieldAssignPairAsString(output);
        exportCharText(DefItemLabel.SVC_OUT_FLD_MAP.toString(), assignList);

        exportStringIfNotNullAndEmpty(DefItemLabel.SVC_SMPL_SERVER, action.getSampleServerName());
        exportStringIfNotNullAndEmpty(DefItemLabel.SVC_SMPL_SCHEMA, action.getSampleFormName());
    }

    protected void exportOpenWindowAction(final OpenWindowAction action) throws ARException {
        // Version 1 gets an echo line, and versions 2 and 3 get the not-supported block, so the
        // full action starts at version 4.
        if (exportVersion == 1) {
            fmt.format("%secho Version 4 Feature\n", DefItemLabel.COMMAND);
            return;
        }
        if (exportVersion <= 3) {
            this.exportNotSupport("Open Dialogue");
            return;
        }
        
        final String serverName = helper.getServerNameIfNeeded(exportVersion, action.getServerName());
        // A null view label is written as an empty value, and the close-box flag is written as 0
        // or 1 through the helper.
        fmt.format("%s%s\n%s%s\n%s%s\n%s%d\n", DefItemLabel.OPEN_DLG_SERVER, serverName,
                DefItemLabel.OPEN_DLG_SCHEMA, action.getFormName(), DefItemLabel.OPEN_DLG_VUI,
                (action.getVuiLabel() == null) ? "" : action.getVuiLabel(), DefItemLabel.OPEN_DLG_BOX,
                helper.getBooleanAsInt(action.isCloseBox()));

        List<FieldAssignmentPair> input = action.getInputValueFieldPairs();
        String assignList = getFieldAssignPairAsString(input);
        exportCharText(DefItemLabel.OPEN_DLG_INPUT.toString(), assignList);

        List<FieldAssignmentPair> output = action.getOutputValueFieldPairs();
        assignList = getFieldAssignPairAsString(output);
        exportCharText(DefItemLabel.OPEN_DLG_OUTPUT.toString(), assignList);

        // Everything from the window mode onward needs a version above 6. The target line is left
        // out when the target is empty.
        if (exportVersion > 6) {
            String target = action.getTargetLocation();
            if (target != null && target.length() > 0) {

                fmt.format("%s%d\n%s%s\n%s%d\n", DefItemLabel.OPEN_DLG_WINMODE, action.getWindowMode(),
                        DefItemLabel.OPEN_DLG_TARGET, action.getTargetLocation(), DefItemLabel.OPEN_DLG_POLLINT,
                        action.getPollinginterval());
            } else {
                fmt.format("%s%d\n%s%d\n", DefItemLabel.OPEN_DLG_WINMODE, action.getWindowMode(),
                        DefItemLabel.OPEN_DLG_POLLINT, action.getPollinginterval());
            }

            exportSortList(DefItemLabel.OPEN_DLG_SORTORD, action.getSortOrderList());

            exportQualification(DefItemLabel.OPEN_DLG_QUERY, action.getQuery());

            // The no-match-continue flag and the suppress-empty-list flag are each written as 0 or
            // 1.
            int continu = (action.isNoMatchContinue() ? 1 : 0);
            fmt.format("%s%d\n", DefItemLabel.OPEN_DLG_CONTINU, continu);
            int suppress = (action.isSuppressEmptyLst() ? 1 : 0);
            fmt.format("%s%d\n", DefItemLabel.OPEN_DLG_SUPPRESS, suppress);

            // The message block is left out entirely when the action has no message.
            ActiveLinkMessageAction msg = action.getMsg();
            if (msg != null) {
                int type = msg.getMessageType();
                fmt.format("%s%d\n", DefItemLabel.OPEN_DLG_MSG_TYPE, type);
                int num = msg.getMessageNum();
                fmt.format("%s%d\n", DefItemLabel.OPEN_DLG_MSG_NUM, num);
                int pane = (msg.isUsePromptingPane() ? 1 : 0);
                fmt.format("%s%d\n", DefItemLabel.OPEN_DLG_MSG_PANE, pane);
                exportCharText(DefItemLabel.OPEN_DLG_MSG_TEXT, msg.getMessageText());
            }
            final OpenWindowActionImpl.ReportInfo info = action.getReportInfo();
            // Export the report string if report info is present
            if (info != null) {
                // Embedded separators in the report string are escaped, and trimming is turned off
                // so the string keeps its spaces.
                String report = helper.escapeEmbeddedSep(action.getReportString());
                exportCharText(DefItemLabel.OPEN_DLG_RPTSTR.toString(), report, false, false, null);
            }
        }
    }

    protected void exportOleAutomationAction(final OleAutomationAction action) throws ARException {
        // OLE automation follows the same gating: an echo line at version 1, the not-supported
        // block at versions 2 and 3, and the full body from version 4.
        if (exportVersion == 1) {
            fmt.format("%secho Version 2 Feature\n", DefItemLabel.COMMAND);
            return;
        }

        if (exportVersion <= 3) {
            this.exportNotSupport("Automation");
            return;
        }

        fmt.format("%s%s\n%s%d\n%s%s\n", DefItemLabel.AUTO_SERVER, action.getAutoServerName(),
                DefItemLabel.AUTO_VISIBLE, helper.getBooleanAsInt(action.isVisible()), DefItemLabel.AUTO_CLSID,
                action.getClsId());
        exportCharText(DefItemLabel.AUTO_ACTION, action.getAction());
        // The COM methods are encoded with the handler's charset and wrapped under AUTO_COM.
        String com1 = EncodeDecodeUtil.encodeCOMMethods(action.getMethodList(), serializationCharSet);
        exportCharText(DefItemLabel.AUTO_COM, com1);
    }

    protected void exportCommitAction(CommitChangesAction action) {
        // Commit follows the same gating: an echo at version 1, the not-supported block at
        // versions 2 and 3. From version 4 onward a bare label line is written.
        if (exportVersion == 1) {
            fmt.format("%secho Version 4 Feature\n", DefItemLabel.COMMAND);
            return;
        }
        if (exportVersion <= 3) {
            this.exportNotSupport("Commit Changes");
            return;
        }

        fmt.format("%s\n", DefItemLabel.COMMIT_CHANGES);
    }

    protected void exportCloseWindowAction(CloseWindowAction action) {
        // From version 4 onward, close-window writes its label line, and from version 6 onward it
        // adds the close-all flag as 0 or 1.
        if (exportVersion == 1) {
            fmt.format("%secho Version 4 Feature\n", DefItemLabel.COMMAND);
            return;
        }
        if (exportVersion <= 3) {
            this.exportNotSupport("Commit Changes");
            return;
        }

        fmt.format("%s\n", DefItemLabel.CLOSE_WND);
        if (exportVersion >= 6) {
            fmt.format("%s%d\n", DefItemLabel.CLOSE_WND_ALL, helper.getBooleanAsInt(action.isCloseAll()));
        }
    }

    protected void exportWaitAction(WaitAction action) {
        // From version 4 onward, the wait action writes the continue-button title as it is, with
        // no wrapping or escaping.
        if (exportVersion == 1) {
            fmt.format("%secho Version 4 Feature\n", DefItemLabel.COMMAND);
            return;
        }

        if (exportVersion <= 3) {
            this.exportNotSupport("Exit Guide");
            return;
        }
        fmt.format("%s%s\n", DefItemLabel.WAIT, action.getContinueButtonTitle());

    }

    protected void exportRunMacroAction(final RunMacroAction action) {
        // The macro name and text are written for every version. The text has its embedded
        // separators escaped before it is wrapped.
        fmt.format("%s%s\n", DefItemLabel.MACRO_NAME, action.getMacroName());
        final String text = helper.escapeEmbeddedSep(action.getMacroText());
        exportCharText(DefItemLabel.MACRO_TEXT, text);

        // And now export the parms
        Map<String, String> params = action.getMacroParms();
        // Parameters follow the map's key order, and any parameter with an empty value is skipped.
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (!helper.isEmptyString(value)) {
                StringBuilder buffer = new StringBuilder();
                // Each parameter is written as the key's byte length, separator, key, separator
                // and value. For example, key a with value b gives 1, sep, a, sep, b.
                buffer.append(helper.getStrLengthForClientCodeSet(exportContext, key));
                buffer.append(DefCharacter.FILE_SEPARATOR.val());
                buffer.append(key);
                buffer.append(DefCharacter.FILE_SEPARATOR.val());
                buffer.append(value);
                String param = helper.escapeEmbeddedSep(buffer.toString());
                fmt.format("%s%s\n", DefItemLabel.MACRO_PARMS, param);
            }
        }
    }

    protected void exportPushFieldsAction(PushFieldsAction action, final MetadataType metadataType) throws ARException {
        final List<FieldAssignmentPair> assignments = action.getFieldAssignments();
        // Active links at version 1 get an echo line. Escalations skip the version-3 check and are
        // written at any later version.
        if ((exportVersion == 1) && metadataType.equals(MetadataType.ACTIVE_LINK)) {
            fmt.format("%secho Version 4 Feature\n", DefItemLabel.COMMAND);
            return;
        }

        if (exportVersion <= 3 && !metadataType.equals(MetadataType.ESCALATION)) {
            this.exportNotSupport("Push Fields");
            return;
        }
        if (assignments != null) {
            // One shared template carries the match options, server, form and push-if
            // qualification for every assignment. Only its field id changes from one iteration to
            // the next.
            final AssignFieldOperand firstAssign = new AssignFieldOperand();
            firstAssign.setMultiMatchOption(action.getAnyMatchOption());
            firstAssign.setNoMatchOption(action.getNoMatchOption());
            firstAssign.setServerName(helper.getServerNameIfNeeded(exportVersion, action.getServerName()));
            firstAssign.setFormName(action.getFormName());
            firstAssign.setSetIfQualification(action.getPushIfQualification());
            if (!assignments.isEmpty()) {
                AssignEncoder assignEncoder = null;
                try {
                    assignEncoder = AssignEncoderPool.getPool().checkOut();

                assignEncoder.setCharSet(serializationCharSet);

                for (int i = 0; i < assignments.size(); i++) {
                    final FieldAssignmentPair assignment = assignments.get(i);
                    StringBuilder buffer = new StringBuilder();
                    final FieldOperand fieldOperand = assignment.getFieldOperand();
                    // A currency operand is encoded on its own and does not use the template.
                    if (fieldOperand != null && fieldOperand instanceof CurrencyAssignOperand) {
                        // currency field type assignment
                            buffer.append(assignEncoder.encodeAssignment((CurrencyAssignOperand) fieldOperand, true));
                    } else {
                        // set the field id so it can be encoded
                        firstAssign.setFieldId(assignment.getFieldId());
                            buffer.append(assignEncoder.encodeAssignment(firstAssign, true));
                    }
                        // The encoded target is followed directly by the encoded source
                        // assignment, with no separator between the two.
                        buffer.append(assignEncoder.encodeAssignment(assignment.getAssignment()));
                    StringBuilder tagbuffer = new StringBuilder();
                    // Each assignment gets a header made of the PUSH_FIELD label, its index and a
                    // separator. For example, the first assignment uses PUSH_FIELD, 0 and a
                    // separator.
                    tagbuffer.append(DefItemLabel.PUSH_FIELD.toString());
                    tagbuffer.append(i);
                    tagbuffer.append(DefCharacter.FILE_SEPARATOR.val());
                    exportCharText(tagbuffer.toString(), buffer.toString());
                }

                    } finally {
                        if (assignEncoder != null)
                            AssignEncoderPool.getPool().checkIn(assignEncoder);
                }
            }
            // The sample server and schema are written only when the assignment list is non-null,
            // and only from version 8 onward.
            exportSampleServerName(action.getSampleServerName());
            exportSampleSchemaName(action.getSampleFormName());
        }
    }

    protected void exportSetFieldsAction(final SetFieldsAction action, final MetadataType metadataType)
            throws ARException {
    }

    protected void exportDirectSqlAction(final DirectSqlAction action, final MetadataType metadataType,
            final int encryptionKey) {
    }

    protected void exportCallGuideAction(final CallGuideAction action, final MetadataType metadataType)
            throws ARException {
        if ((exportVersion == 1) && metadataType.equals(MetadataType.ACTIVE_LINK)) {
            fmt.format("%secho Version 4 Feature\n", DefItemLabel.COMMAND);
            return;
        }

        // Call guide needs version 4 or higher for active links and version 6 or higher for every
        // other type.
        if ((exportVersion <= 3) || ((exportVersion <= 5) && !metadataType.equals(MetadataType.ACTIVE_LINK))) {
            this.exportNotSupport("Call Guide");
            return;
        }

        final String serverName = helper.getServerNameIfNeeded(exportVersion, action.getServerName());
        // The server name may be replaced by @ when it is the current server.
        this.exportServerName(DefItemLabel.CALLGUIDE_SERVER, serverName);
        fmt.format("%s%s\n%s%d\n%s%d\n", DefItemLabel.CALLGUIDE_GUIDE, action.getGuideName(),
                DefItemLabel.CALLGUIDE_MODE, action.getGuideMode(), DefItemLabel.CALLGUIDE_TABLEID,
                action.getGuideTableId());
        // Both the input and the output mapping are written as the fixed text 0 followed by a
        // backslash.
        final String inout = "0\\";
        exportCharText(DefItemLabel.CALLGUIDE_INPUT, inout);
        exportCharText(DefItemLabel.CALLGUIDE_OUTPUT, inout);
        exportSampleServerName(action.getSampleServer());
        // The sample guide is written at any version, unlike the sample server, which needs
        // version 8.
        exportSampleGuideName(action.getSampleGuide());
    }

    protected void exportServerName(DefItemLabel label, String server) {
        try {
            // use "@" to denote the current server, when appropriate
            if (ValidationUtils.isCurrentServerName(server, null))
                server = "@";
        } catch (ARException ex) {
            // Do nothing
        }
        fmt.format("%s%s\n", label, server);
    }

    protected void exportSampleServerName(String server) {
        // The sample server is written only from version 8 onward and only when it is non-empty.
        if (exportVersion >= 8) {
            exportStringIfNotNullAndEmpty(DefItemLabel.SAMPLE_SERVER, server);
        }
    }

    protected void exportSampleSchemaName(String schema) {
        // The sample schema follows the same rule as the sample server: version 8 or higher and
        // non-empty.
        if (exportVersion >= 8) {
            exportStringIfNotNullAndEmpty(DefItemLabel.SAMPLE_SCHEMA, schema);
        }
    }

    protected void exportSampleGuideName(String guide) {
        // There is no version check here, so the sample guide is written whenever it is non-empty.
        exportStringIfNotNullAndEmpty(DefItemLabel.SAMPLE_GUIDE, guide);
    }

    protected void gotoGuideLabelAction(GotoGuideLabelAction action, final MetadataType metadataType) {
        if (exportVersion == 1) {
            fmt.format("%secho Version 4 Feature\n", DefItemLabel.COMMAND);
            return;
        }

        // Go-to-guide-label uses the same version limits as call guide and exit guide.
        if ((exportVersion <= 3) || ((exportVersion <= 5) && !metadataType.equals(MetadataType.ACTIVE_LINK))) {
            this.exportNotSupport("Call Guide");
            return;
        }
        fmt.format("%s%s\n", DefItemLabel.GOTOGUIDE, action.getLabel());
    }

    public void exportNotSupport(String type) {
        // The not-supported block is three items: type 1, number 96, and the fixed message text
        // followed by a colon and the capability name.
        fmt.format("%s%d\n%s%d\n", DefItemLabel.MSG_TYPE, 1, DefItemLabel.MSG_NUM, 96);
        fmt.format("%s%s", DefItemLabel.MSG_TEXT, "Capability not supported by this AR System client");
        fmt.format(" : %s\n", type);
    }

    protected void exportExitGuideAction(ExitGuideAction action, final MetadataType metadataType) {
        if ((exportVersion == 1) && metadataType.equals(MetadataType.ACTIVE_LINK)) {
            fmt.format("%secho Version 4 Feature\n", DefItemLabel.COMMAND);
            return;
        }

        // Exit guide needs version 4 or higher for active links and version 6 or higher for every
        // other type. Above those versions, the close-all flag is written as 0 or 1.
        if ((exportVersion <= 3) || ((exportVersion <= 5) && !metadataType.equals(MetadataType.ACTIVE_LINK))) {
            this.exportNotSupport("Exit Guide");
            return;
        }

        fmt.format("%s%d\n", DefItemLabel.EXITGUIDE, helper.getBooleanAsInt(action.isCloseAll()));
    }

    protected void exportGotoAction(GotoAction action, final MetadataType metadataType) {
        if ((exportVersion == 1) && metadataType.equals(MetadataType.ACTIVE_LINK)) {
            fmt.format("%secho Version 4 Feature\n", DefItemLabel.COMMAND);
            return;
        }
        // From version 4 onward, go-to writes the go-to type value, a file separator, and the
        // field id or value on one line.
        if (exportVersion <= 3) {
            this.exportNotSupport("Goto Action");
            return;
        }
        fmt.format("%s%d%s%d\n", DefItemLabel.GOTOACTION, action.getGotoType().value(), DefItemLabel.FILE_SEPARATOR,
            action.getFieldIdOrValue());
    }

    protected void exportRunProcessAction(RunProcessAction action, final StructItemInfo.Type type,
                                          final MetadataType metadataType, int encryptionKey) {}

    protected void exportRunProcessAction(RunProcessAction action, final MetadataType metadataType, int encryptionKey) {
        // The three-argument form forwards to the four-argument form with a null struct item type.
        exportRunProcessAction(action, null, metadataType, encryptionKey);        
    }

    protected void exportLogAction(LogAction action) {
        // The log file path is written as it is, with no version check, escaping or wrapping.
        fmt.format("%s%s\n", DefItemLabel.LOG_FILE, action.getFilePath());
    }

    protected void exportMessageAction(MessageAction action, final MetadataType metadataType) {
        // Only active links at version 1 get the echo line. Filters and escalations are written at
        // every version.
        if ((exportVersion == 1) && metadataType.equals(MetadataType.ACTIVE_LINK)) {
            fmt.format("%secho Version 2 Feature\n", DefItemLabel.COMMAND);
            return;
        }
        fmt.format("%s%d\n%s%d\n", DefItemLabel.MSG_TYPE, action.getMessageType(),
                DefItemLabel.MSG_NUM, action.getMessageNum());

        if (metadataType.equals(MetadataType.ACTIVE_LINK)) {
            // For active links the action must be an ActiveLinkMessageAction, because the
            // prompting-pane flag is read through that cast.
            fmt.format("%s%d\n", DefItemLabel.MSG_PANE,
                    ((ActiveLinkMessageAction) action).isUsePromptingPane() ? 1 : 0);
        }
        this.exportMessageTextIfNotNullAndEmpty(DefItemLabel.MSG_TEXT, action.getMessageText(), metadataType);
    }

    protected void exportNotifyAction(NotifyAction action) {
        if (action != null) {
            String user = action.getUser();

            // The user is written with embedded returns escaped but without wrapping.
            user = helper.escapeEmbeddedReturns(user);
            fmt.format("%s%s\n", DefItemLabel.NOT_USER, user);
            fmt.format("%s%d\n%s%d\n", DefItemLabel.NOT_MECH, action.getNotifyMechanism(),
                    DefItemLabel.NOT_PRIORITY, action.getNotifyPriority());
            // Only a notify mechanism equal to 99 adds the cross-reference line.
            if (action.getNotifyMechanism() == 99) {
                fmt.format("%s%d\n", DefItemLabel.NOT_XREF, action.getNotifyMechanismXRef());
            }
            fmt.format("%s%d\n%s%d\n", DefItemLabel.NOT_BEHAVIOR, action.getNotifyBehavior(),
                    DefItemLabel.NOT_PERMISSION, action.getNotifyPermission());

            exportStringIfNotNullAndEmpty(DefItemLabel.NOT_ADV_FROM, action.getFrom());
            exportStringIfNotNullAndEmpty(DefItemLabel.NOT_ADV_REPLY_TO, action.getReplyTo());
            exportStringIfNotNullAndEmpty(DefItemLabel.NOT_ADV_CC, action.getCc());
            exportStringIfNotNullAndEmpty(DefItemLabel.NOT_ADV_BCC, action.getBcc());
            exportStringIfNotNullAndEmpty(DefItemLabel.NOT_ADV_ORG, action.getOrganization());
            exportStringIfNotNullAndEmpty(DefItemLabel.NOT_ADV_MAILBOX, action.getMailboxName());
            exportStringIfNotNullAndEmpty(DefItemLabel.NOT_ADV_HDR_TMP, action.getHeaderTemplate());
            exportStringIfNotNullAndEmpty(DefItemLabel.NOT_ADV_FTR_TMP, action.getFooterTemplate());
            exportStringIfNotNullAndEmpty(DefItemLabel.NOT_ADV_CNT_TMP, action.getContentTemplate());

            String notifyText = action.getNotifyText();
            // Below version 6, the notify text is cut to 255 chars before it is wrapped.
            if (exportVersion < 6) {
                notifyText = notifyText.substring(0, Math.min(notifyText.length(), 255));
            }
            exportCharText(DefItemLabel.NOT_TEXT, notifyText);
            exportStringIfNotNullAndEmpty(DefItemLabel.NOT_SUBJECT, action.getSubjectText());

            FieldIdListType type = action.getFieldIdListType();
            List<Integer> fieldIds = action.getFieldIdList();
            exportFieldIdList(DefItemLabel.NOT_FIELDS, type, fieldIds);
        }
    }

    protected void exportFieldIdList(DefItemLabel label, FieldIdListType type, List<Integer> fieldIds) {
        if (type != null) {
            // ALL and CHANGED are each written as a single marker character. A null type, or any
            // other type, writes nothing.
            if (type == FieldIdListType.AR_FILTER_FIELD_IDS_ALL) {
                fmt.format("%s%c\n", label, DefCharacter.FILE_ALL_FIELDS.val());
            } else if (type == FieldIdListType.AR_FILTER_FIELD_IDS_CHANGED) {
                fmt.format("%s%c\n", label, DefCharacter.FILE_CHNG_FIELDS.val());
            } else if (type == FieldIdListType.AR_FILTER_FIELD_IDS_LIST) {
                if (fieldIds != null) {
                    StringBuilder buffer = new StringBuilder();
                    boolean isFirst = true;
                    for (Integer field : fieldIds) {
                        // A new line starts when the buffer length plus 15 exceeds 325, that is,
                        // once the buffer holds more than 310 chars. Ids within a line are
                        // separated by single spaces.
                        if (buffer.length() + 15 > 325) {
                            fmt.format("%s%s\n", label, buffer.toString());
                            buffer = new StringBuilder();
                            isFirst = true;
                        }
                        
                        if (!isFirst) {
                            buffer.append(" ");
                        } else {
                            isFirst = false;
                        }
                        buffer.append(field.intValue());
                    }
                    // The last line is always written, so an empty id list still produces the
                    // label with an empty value.
                    fmt.format("%s%s\n", label, buffer.toString());
                }
            }
        }
    }

    void exportGetListFields(List<EntryListFieldInfo> fields) {

        // A null or empty list writes nothing.
        if (fields == null || fields.size() == 0) {
            return;
        }

        // A local Formatter builds the list text and is closed by try-with-resources.
        try (Formatter localFmt = new Formatter()) {

            for (EntryListFieldInfo field : fields) {
                // Each field becomes separator, id, separator, width, separator, separator length,
                // separator, separator text. The separator's length here counts chars, not bytes
                // in the client code set.
                localFmt.format("%s%d%s%d%s%d%s%s", 
                        DefItemLabel.FILE_SEPARATOR, field.getFieldId(),
                        DefItemLabel.FILE_SEPARATOR, field.getColumnWidth(),
                        DefItemLabel.FILE_SEPARATOR, helper.isEmptyString(field.getSeparator())?0:field.getSeparator().length(),
                        DefItemLabel.FILE_SEPARATOR, helper.isEmptyString(field.getSeparator())?"":field.getSeparator()
                        );
            }

            // The field count is put in front of the text. For example, one field with id 1, width
            // 20 and separator comma gives 1, sep, 1, sep, 20, sep, 1, sep, comma.
            final String str = fields.size() + localFmt.toString();
            exportCharText(DefItemLabel.GET_LIST_FLDS.toString(), str, false, false, null);
        }
    }

    void exportHelpTextAndDiary(MetadataDef def) {
        // The help text is written for every version, trimmed and wrapped.
        exportCharText(DefItemLabel.HELP.toString(), def.getHelpText());
        // The diary is written only above version 1 and only when it has entries, without
        // trimming.
        if (exportVersion > 1 && def.getDiary() != null && def.getDiary().size() > 0) {
            exportCharText(DefItemLabel.CHANGE_DIARY.toString(), def.getDiary().encode(), false, false, null);    
        }
    }

    protected void exportSortList(DefItemLabel label, List<SortInfo> sortInfos) {
        if (sortInfos == null || sortInfos.size() == 0) {
            return;
        }
        try (Formatter localFmt = new Formatter()) {
            for (SortInfo sort : sortInfos) {
                // Each sort entry becomes separator, field id, separator, order value, and the
                // count of entries goes in front of them all.
                localFmt.format("%s%d%s%d", DefItemLabel.FILE_SEPARATOR,
                        sort.getFieldId(), DefItemLabel.FILE_SEPARATOR,
                        sort.getSortOrder().value());
            }

            exportCharText(label, sortInfos.size() + localFmt.toString());

        }
    }

    protected void exportReferences(Collection<Reference> references) throws ARException {
        if (references != null) {
            // All references are collected in one buffer, and the buffer is written to the
            // formatter in one call at the end.
            StringBuffer strBuf = new StringBuffer();
            for (Reference ref : references) {
                exportReference(ref, strBuf);
            }
            fmt.format("%s", strBuf);
        }
    }

    protected void exportReference(final Reference ref, final StringBuffer strBuf) throws ARException {
    }

    protected void exportOwnerObjListWithDefItemLabel(List<String> forms, DefItemLabel defTag, Container container) {
        // A null or empty list writes nothing, even for versions below 6.
        if (forms == null || forms.size() == 0) {
            return;
        }
        StringBuilder buffer = new StringBuilder();
        buffer.append(forms.size());
        buffer.append(DefItemLabel.FILE_SEPARATOR);
        for (String form : forms) {
            // If version less than 6 then use old export AR_CONTAINER_OWNER_TYPE
            // and AR_CONTAINER_OWNER_NAME
            if (exportVersion < 6) {
                // Below version 6, only the container's owner type and owner name are written,
                // once, and the loop then stops. This cast requires the container to be a
                // WorkflowDef.
                fmt.format("%s%d\n", DefItemLabel.CONTAINER_OWNER_TYPE, ((WorkflowDef) container).getAppOwner());
                fmt.format("%s%s\n", DefItemLabel.CONTAINER_OWNER_NAME, container.getAppOwnerName());
                break;
            }
            buffer.append(2); // Object type 2 for every form
            buffer.append(DefItemLabel.FILE_SEPARATOR);
            // Each form records its byte length in the client code set before its name.
            buffer.append(helper.getStrLengthForClientCodeSet(exportContext, form));
            buffer.append(DefItemLabel.FILE_SEPARATOR);
            buffer.append(form);
            buffer.append(DefItemLabel.FILE_SEPARATOR);
        }
        if (exportVersion >= 6) {
            // From version 6 onward, the whole list is written as one wrapped item with
            // continuation characters.
            exportCharText(defTag.toString(), buffer.toString(), true);
        }
    }

    // Should be called for containers only
    protected void exportOwnerObjList(Container container) {
        // Only WorkflowContainerImpl containers have owner lists. Any other container writes
        // nothing.
        if (!(container instanceof WorkflowContainerImpl)) {
            return;
        }
        WorkflowContainerImpl wkflowContainer = (WorkflowContainerImpl) container;
        
        GranularOverlayType gFormListType = wkflowContainer.getFormListGranularOverlayType();

        // Base and customized
        exportOwnerObjListWithDefItemLabel(wkflowContainer.getFullFormList(), DefItemLabel.CONTAINER_OWNER, container);

        // Customized - If extended
        if (gFormListType == GranularOverlayType.EXTENDED) {
            exportOwnerObjListWithDefItemLabel(wkflowContainer.getFormList(), DefItemLabel.ADD_CTNR_OWNER, container);
        }
    }

    protected void exportMenuContent(Menu menu, int menuLevel, int encryptionKey) throws ARException {
        // The menu's type chooses the writer. Types not listed write nothing, and sub menus come
        // back here with the level raised by one.
        switch (menu.getMenuType()) {
            case List:
                exportListMenu((ListMenu) menu, menuLevel, encryptionKey);
                break;
            case Query:
                exportQueryMenu((QueryMenu) menu, menuLevel);
                break;
            case File:
                exportFileMenu((FileMenu) menu, menuLevel);
                break;
            case Sql:
                exportSqlMenu((SqlMenu) menu, menuLevel, encryptionKey);
                break;
            case ServerSide:
                exportServerSideMenu((ServerSideMenu) menu, menuLevel);
                break;
            case DataDictionary:
                exportDDMenu((DataDictionaryMenu) menu, menuLevel, encryptionKey);
                break;
            default:
        }
    }

    protected void exportServerSideMenu(final ServerSideMenu menu, int menuLevel) {
        final StringBuilder buffer = new StringBuilder();
        // Menu string fill
        buffer.append(menuLevel);
        buffer.append(DefCharacter.FILE_SEPARATOR.val());
        buffer.append(menu.getMenuType().toInt());
        buffer.append(DefCharacter.FILE_SEPARATOR.val());
        buffer.append(helper.getStrLengthForClientCodeSet(exportContext, menu.getName()));
        buffer.append(DefCharacter.FILE_SEPARATOR.val());
        buffer.append(menu.getName());
        buffer.append(DefCharacter.FILE_SEPARATOR.val());
        // The keyword list and the parameter list are each serialized first, so their byte lengths
        // can be written before them.
        String keywordString = Util.serializeKeywordOrParameterList(menu.getKeywordList());
        buffer.append(helper.getStrLengthForClientCodeSet(exportContext, keywordString));
        buffer.append(DefCharacter.FILE_SEPARATOR.val());
        buffer.append(keywordString);
        buffer.append(DefCharacter.FILE_SEPARATOR.val());
        String parameterString = Util.serializeKeywordOrParameterList(menu.getParameterList());
        buffer.append(helper.getStrLengthForClientCodeSet(exportContext, parameterString));
        buffer.append(DefCharacter.FILE_SEPARATOR.val());
        buffer.append(parameterString);
        buffer.append(DefCharacter.FILE_SEPARATOR.val());
        buffer.append(helper.getStrLengthForClientCodeSet(exportContext, ""));
        buffer.append(DefCharacter.FILE_SEPARATOR.val());
        buffer.append("");
        buffer.append(DefCharacter.FILE_SEPARATOR.val());
        buffer.append(helper.getStrLengthForClientCodeSet(exportContext, "@"));
        buffer.append(DefCharacter.FILE_SEPARATOR.val());
        buffer.append("@");
        buffer.append(DefCharacter.FILE_SEPARATOR.val());
        buffer.append(helper.getStrLengthForClientCodeSet(exportContext, ""));
        buffer.append(DefCharacter.FILE_SEPARATOR.val());
        buffer.append("");
        buffer.append(DefCharacter.FILE_SEPARATOR.val());

        final String header = DefItemLabel.CHAR_MENU.toString();
        exportCharText(header, buffer.toString());
    }

    protected void exportListMenu(final ListMenu menu, int menuLevel, int encryptionKey) throws ARException {
        final List<MenuItem> items = menu.getItems();

        if (items != null) {
            // Each item's line starts with level, type, label byte length and label, each followed
            // by a separator.
            for (final MenuItem item : items) {
                fmt.format("%s%d%c%d%c", DefItemLabel.CHAR_MENU, menuLevel, DefCharacter.FILE_SEPARATOR.val(),
                        menu.getMenuType().toInt(), DefCharacter.FILE_SEPARATOR.val());
                fmt.format("%d%c%s%c", helper.getStrLengthForClientCodeSet(exportContext, item.getLabel()),
                        DefCharacter.FILE_SEPARATOR.val(), item.getLabel(), DefCharacter.FILE_SEPARATOR.val());
                if (item instanceof ValueMenuItem) {
                    // A value item finishes its line with the value's byte length, a separator and
                    // the value.
                    fmt.format("%d%c%s\n",
                            helper.getStrLengthForClientCodeSet(exportContext, ((ValueMenuItem) item).getValue()),
                            DefCharacter.FILE_SEPARATOR.val(), ((ValueMenuItem) item).getValue());
                } else if (item instanceof SubMenuItem) {
                    // A sub menu item ends its line at once. Above version 1, the child menu's
                    // lines follow right after it at the next level.
                    fmt.format("\n");
                    if (exportVersion > 1) {
                        final Menu childMenu = ((SubMenuItem) item).getChildMenu();
                        exportMenuContent(childMenu, menuLevel + 1, encryptionKey);
                    }
                }
            }
        }
    }

    protected void exportSqlMenu(final SqlMenu menu, int menuLevel, int encryptionKey) {

        final String labels = helper.getLabelsAsString(menu.getLabelIndex());
        final StringBuilder buffer = new StringBuilder();
        // The level and type prefix is written only from version 5 onward.
        if (exportVersion >= 5) {
            buffer.append(menuLevel);
            buffer.append(DefCharacter.FILE_SEPARATOR.val());
            buffer.append(menu.getMenuType().toInt());
            buffer.append(DefCharacter.FILE_SEPARATOR.val());
        }

        buffer.append(helper.getStrLengthForClientCodeSet(exportContext, menu.getServer()));
        buffer.append(DefCharacter.FILE_SEPARATOR.val());
        buffer.append(menu.getServer());
        buffer.append(DefCharacter.FILE_SEPARATOR.val());
        buffer.append(labels);
        buffer.append(DefCharacter.FILE_SEPARATOR.val());
        buffer.append(menu.getValueIndex());
        buffer.append(DefCharacter.FILE_SEPARATOR.val());

        // remove whitespace around the SQL command
        String sqlCommand = (menu.getSQLCommand() != null) ? menu.getSQLCommand().trim() : menu.getSQLCommand();

        final int commandByteLength = helper.getStrLengthForClientCodeSet(exportContext, sqlCommand);
        buffer.append(commandByteLength);
        buffer.append(DefCharacter.FILE_SEPARATOR.val());

        // remove embedded returns in the SQL command
        final String command = helper.escapeEmbeddedReturns(sqlCommand);
        final String header = DefItemLabel.CHAR_MENU.toString();
        // The header's char count plus the command's byte length must stay under 162. Otherwise
        // the prefix goes on its own line and the command is wrapped under the header followed by
        // a separator.
        if (header.length() + commandByteLength < 162) {
            buffer.append(command);
            exportCharText(header, buffer.toString());
        } else {
            exportCharText(header, buffer.toString());
            exportCharText(header + DefCharacter.FILE_SEPARATOR.val(), command);
        }
    }

    protected void exportFileMenu(final FileMenu menu, int menuLevel) {
        // A file menu writes level, type, location, file name byte length and file name on one
        // line.
        fmt.format("%s%d%c%d%c", DefItemLabel.CHAR_MENU, menuLevel, DefCharacter.FILE_SEPARATOR.val(),
                menu.getMenuType().toInt(), DefCharacter.FILE_SEPARATOR.val());
        fmt.format("%d%c%d%c%s\n", menu.getLocation(), DefCharacter.FILE_SEPARATOR.val(),
                helper.getStrLengthForClientCodeSet(exportContext, menu.getFileName()), DefCharacter.FILE_SEPARATOR.val(),
                menu.getFileName());
    }

    protected void exportDDMenu(final DataDictionaryMenu menu, int menuLevel, int encryptionKey) throws ARException {
        // Below version 6, a data dictionary menu is written as a list menu with one item labelled
        // unsupported menu style and an empty value.
        if (exportVersion < 6) {
            final MenuItem menuItem = new ValueMenuItemImpl("<unsupported menu style>", "");
            final List<MenuItem> menuItems = new ArrayList<>();
            menuItems.add(menuItem);
            ListMenu listMenu = new ListMenuImpl(menuItems);
            this.exportListMenu(listMenu, menuLevel, encryptionKey);
        } else {
            fmt.format("%s%d%c%d%c", DefItemLabel.CHAR_MENU, menuLevel, DefCharacter.FILE_SEPARATOR.val(),
                    menu.getMenuType().toInt(), DefCharacter.FILE_SEPARATOR.val());
            fmt.format("%d%c%s%c%d%c%d%c",
                    helper.getStrLengthForClientCodeSet(exportContext, menu.getServer()),
                    DefCharacter.FILE_SEPARATOR.val(), menu.getServer(), DefCharacter.FILE_SEPARATOR.val(),
                    menu.getNameType(), DefCharacter.FILE_SEPARATOR.val(), menu.getValueFormat(),
                    DefCharacter.FILE_SEPARATOR.val());

            // The subtype is written as a fixed code: 2 for field menus, 1 for form menus and 3
            // for license menus. Each code is followed by the subtype's own values.
            if (menu instanceof FieldDataDictionaryMenu) {
                fmt.format("%d%c", 2, DefCharacter.FILE_SEPARATOR.val());
                fmt.format("%d%c%d%c%s%c\n", ((FieldDataDictionaryMenu) menu).getFieldType(),
                        DefCharacter.FILE_SEPARATOR.val(),
                        helper.getStrLengthForClientCodeSet(exportContext, ((FieldDataDictionaryMenu) menu).getForm()),
                        DefCharacter.FILE_SEPARATOR.val(), ((FieldDataDictionaryMenu) menu).getForm(),
                        DefCharacter.FILE_SEPARATOR.val());
            } else if (menu instanceof FormDataDictionaryMenu) {
                fmt.format("%d%c", 1, DefCharacter.FILE_SEPARATOR.val());
                fmt.format("%d%c", ((FormDataDictionaryMenu) menu).getFormType(), DefCharacter.FILE_SEPARATOR.val());
                fmt.format("%d%c\n", helper.getBooleanAsInt(((FormDataDictionaryMenu) menu).isIncludeHidden()),
                        DefCharacter.FILE_SEPARATOR.val());
            } else if (menu instanceof LicenseDataDictionaryMenu) {
                fmt.format("%d%c", 3, DefCharacter.FILE_SEPARATOR.val());
                fmt.format("%d%c\n", ((LicenseDataDictionaryMenu) menu).getLicenseType(), DefCharacter.FILE_SEPARATOR.val());
            }
        }
    }

    protected void exportQueryMenu(final QueryMenu qmenu, int menuLevel) throws ARException {
        StringBuilder formatStr = new StringBuilder();
        String fileSepStr = String.valueOf(DefCharacter.FILE_SEPARATOR.val());
        formatStr.append(menuLevel + fileSepStr + qmenu.getMenuType().toInt() + fileSepStr);

        // use "@" to denote the current server, when appropriate
        String serverName = qmenu.getServer();
        // From version 5 onward, the current server is written as @. If the check throws, the
        // ARException reaches the caller here, unlike in exportServerName.
        if (exportVersion >= 5 && ValidationUtils.isCurrentServerName(serverName, null))
            serverName = "@";

        String schemaName = qmenu.getForm();
        int len = helper.getStrLengthForClientCodeSet(exportContext, schemaName);

        int serverLen = helper.getStrLengthForClientCodeSet(exportContext, serverName);

        String labelNumBuf = helper.getLabelsAsString(qmenu.getLabelField());

        // The form and the server are each written with their byte length first, followed by the
        // labels, the value field and the sort-on-label flag.
        formatStr.append(len + fileSepStr + schemaName + fileSepStr + serverLen + fileSepStr + serverName
                + fileSepStr + labelNumBuf + fileSepStr
                + qmenu.getValueField() + fileSepStr + helper.getBooleanAsInt(qmenu.isSortOnLabel())
                + fileSepStr);

        String header = DefItemLabel.CHAR_MENU.toString();
        String qualStr = EncodeDecodeUtil.encodeQualification(qmenu.getQualification(), serializationCharSet);

        if(qualStr != null && qualStr.length() != 0){
            // The qualification stays on the same line when the header, prefix and qualification
            // together come to fewer than 323 chars. Otherwise it is wrapped under the header
            // followed by a separator.
            if (header.length() + formatStr.length() + qualStr.length() < 323) {
                fmt.format("%s%s%s\n", header, formatStr.toString(), qualStr);
            } else {
                fmt.format("%s%s\n", header, formatStr.toString());
                exportCharText(header + fileSepStr, qualStr);
            }
        } else {
            // If qualification is null
            // the qualification is optional so deal with it here
            formatStr.append(0 + fileSepStr);
            fmt.format("%s%s\n", header, formatStr.toString());
        }
        exportSampleServerName(qmenu.getSampleServer());
        exportSampleSchemaName(qmenu.getSampleForm());
    }

    private SerializeOptions getPropListExportSerializationOptions() {
        // The export flag is always set, and image embedding is added below version 11 or for user
        // clients.
        int optionsMask = SerializeOptions.ParameterIndex.EXPORT.getIndex();
        
        // Embed images for versions before 11 or for user clients
        if (exportVersion < 11 || exportContext.getContext().getClientType().equals(PredefinedClientType.User)) {
            optionsMask |= SerializeOptions.ParameterIndex.EMBED_IMAGES.getIndex();
        }
        
        SerializeOptions options = new SerializeOptions(optionsMask);
        return options;
    }
    
    @Override
    public void exportVui(StructItemInfo item, Form form) throws ARException {
        throw new ARException(2, 402, form.getName());
    }

    @Override
    public void exportFormWithLocale(StructItemInfo item, Form form) throws ARException {
        throw new ARException(2, 402, form.getName());
    }

    @Override
    public void exportDefinition(StructItemInfo item, Definition definition) throws ARException {
        throw new ARException(2, 402, item.getName() + ": " + item.getType());
    }

    public boolean isDataTypeSupportedInVersion(final DataType dataType) {
        boolean supported = true;

        // Below version 3, any type whose code is above BITMASK's code is rejected first.
        if (exportVersion < 3) {
            if (dataType.toInt() > DataType.BITMASK.toInt()) {
                supported = false;
            }
        }
        // Each version band checks one list. For example, DISPLAY at version 5 fails the PreV8
        // list, CURRENCY at version 6 fails the PreV9 list, and from version 7 onward every type
        // passes.
        if (exportVersion < 4) {
            if (!this.isDataTypeSupportedInPreV6(dataType)) {
                supported = false;
            }
        } else if (exportVersion < 6) {
            if (!this.isDataTypeSupportedInPreV8(dataType)) {
                supported = false;
            }
        } else if (exportVersion < 7) {
            if (!this.isDataTypeSupportedInPreV9(dataType)) {
                supported = false;
            }
        }
        return supported;
    }

    public boolean isDataTypeSupportedInPreV9(final DataType dataType) {

        // CURRENCY, DATE and TIME_OF_DAY are rejected, and every other type is accepted.
        switch (dataType) {
            case CURRENCY:
            case DATE:
            case TIME_OF_DAY:
                return false;
            default:
        }
        return true;
    }

    public boolean isDataTypeSupportedInPreV8(final DataType dataType) {

        // The six listed types are rejected, and every other type is accepted.
        switch (dataType) {
            case CURRENCY:
            case DATE:
            case TIME_OF_DAY:
            case ATTACHMENT_POOL:
            case VIEW:
            case DISPLAY:
                return false;
            default:
        }
        return true;
    }

    public boolean isDataTypeSupportedInPreV6(final DataType dataType) {
        // The eight listed types are rejected, and every other type is accepted.
        switch (dataType) {
            case ATTACHMENT:
            case TABLE:
            case COLUMN:
            case PAGE:
            case PAGE_HOLDER:
            case ATTACHMENT_POOL:
            case VIEW:
            case DISPLAY:
                return false;
            default:
        }
        return true;
    }

    public void exportSecondEscalation(final Escalation escalation) throws ARException {
        final List<EscalationAction> elseList = escalation.getElseList();
        // When this condition holds, the escalation is cloned, its else list is removed, its
        // qualification is negated, and the clone is exported through exportEscalation.
        if ((elseList != null) && (elseList.size() < 0) && (escalation.getQualification() != null)) {
            try {
                final Escalation secondEscalation = (Escalation)escalation.clone();
                secondEscalation.setElseList(null);
                final Qualification qualification = secondEscalation.getQualification();
                final Qualification negateQualificationImpl = new NegateQualificationImpl(qualification);
                secondEscalation.setQualification(negateQualificationImpl);
                exportEscalation(secondEscalation);
            } catch (CloneNotSupportedException e) {
                // A failed clone becomes an ARException that carries the text of the original
                // exception.
                throw new ARException(2, 8790, e.toString());
            }

        }
    }

    public void exportSecondFilter(final Filter filter) throws ARException {
        final List<FilterAction> elseList = filter.getElseList();
        // The filter follows the same pattern: clone, remove the else list, negate the
        // qualification, and export the clone through exportFilter.
        if ((elseList != null) && (elseList.size() < 0) && (filter.getQualification() != null)) {
            try {
                final Filter secondFilter = (Filter)filter.clone();
                secondFilter.setElseList(null);
                final Qualification qualification = secondFilter.getQualification();
                final Qualification negateQualificationImpl = new NegateQualificationImpl(qualification);
                secondFilter.setQualification(negateQualificationImpl);
                exportFilter(secondFilter);
            } catch (CloneNotSupportedException e) {
                throw new ARException(2, 8790, e.toString());
            }

        }
    }

    public void exportSecondActiveLink(final ActiveLink activeLink) throws ARException {
        final List<ActiveLinkAction> elseList = activeLink.getElseList();
        // The active link follows the same pattern, exported through exportActiveLink.
        if ((elseList != null) && (elseList.size() < 0) && (activeLink.getQualification() != null)) {
            try {
                final ActiveLink secondActiveLink = (ActiveLink)activeLink.clone();
                secondActiveLink.setElseList(null);
                final Qualification qualification = secondActiveLink.getQualification();
                final Qualification negateQualificationImpl = new NegateQualificationImpl(qualification);
                secondActiveLink.setQualification(negateQualificationImpl);
                this.exportActiveLink(secondActiveLink);
            } catch (CloneNotSupportedException e) {
                throw new ARException(2, 8790, e.toString());
            }

        }
    }

    public void exportDisplayList(final Field f, int controlField) {
        // Version 1 writes an empty display line. Later versions write the fixed default line with
        // four empty owner slots and seven numbers.
        if (exportVersion == 1) {
            fmt.format("%s%s\n", DefItemLabel.DISPLAY, "");
        } else {
            String owner = "";
            char sep = DefCharacter.FILE_SEPARATOR.val();

            fmt.format("%s%s%c%s%c%s%c%s%c%d%c%d%c%d%c%d%c%d%c%d%c%d\n", DefItemLabel.DISPLAY,
                    owner, sep, owner, sep, owner, sep, owner, sep, 1, sep, 1,
                    sep, 20, sep, 1, sep, 1, sep, 0, sep, 0);
        }
    }

    protected int getEncryptionKey(final String objectName, final Long timestamp) {

        int seed = 0;
        // Below version 6, only the first 30 chars of the name are used.
        String name = (exportVersion < 6) ? objectName.substring(0, Math.min(objectName.length(), AR_SIZE_30BYTES))
                : objectName;
        for (int i = 0; i < name.length(); i++) {
            // The key is the sum of the char codes plus the timestamp's int value. For example,
            // name AB (65 + 66) with timestamp 1000 gives 1131, and large sums wrap around as int
            // arithmetic.
            seed += name.charAt(i);
        }
        seed += timestamp.intValue();
        return seed;
    }

    public int getExportVersion() {
        // The version is resolved only on the first call. Later calls return the cached value,
        // even if the context changes.
        if (this.exportVersion == -1) {
            this.exportVersion = ImportExportServiceImpl.getExportVersion(exportContext.getContext());
        }
        return this.exportVersion;
    }

    public MetadataExportContext getExportContext() {
        return this.exportContext;
    }

    public void setFormatter(Formatter fmt) {
        // Output written after this call goes to the new formatter, and the previous formatter is
        // not flushed here.
        this.fmt = fmt;
    }

    @Override
    public void exportFormMailTemplate(StructItemInfo item, Form form) throws ARException {
        throw new ARException(2, 402, form.getName());
    }
    
    private static class ByIdComparator implements Comparator<MetadataDef>{
        @Override
        public int compare(MetadataDef firstVui, MetadataDef secondVui) {
            int firstId = firstVui.getId();
            int secondId = secondVui.getId();
            // Ids are compared with < and == rather than by subtraction, so extreme ids cannot
            // overflow into the wrong sign.
            return firstId < secondId ? -1 : (firstId == secondId ? 0 : 1);
        }
    }
    
}
