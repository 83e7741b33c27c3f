package com.zaldetra.arsys.server.domain.export.def.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.accesscontrol.ContainerPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.archive.ArchiveInfo;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.archive.ArchiveTargetDef;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationType;
import com.zaldetra.arsys.domain.association.DirectAssociation;
import com.zaldetra.arsys.domain.association.IndirectAssociation;
import com.zaldetra.arsys.domain.association.PKFKMapping;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.constants.DefCharacter;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.export.ExportOption;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DateOnlyField;
import com.zaldetra.arsys.domain.field.DecimalField;
import com.zaldetra.arsys.domain.field.DiaryField;
import com.zaldetra.arsys.domain.field.DisplayField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.IntegerField;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.RealField;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.field.VendorFieldMapping;
import com.zaldetra.arsys.domain.field.ViewField;
import com.zaldetra.arsys.domain.field.ViewFieldMapping;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.LogShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.RegularShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.ShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.localizablestring.impl.LocalizableStringOwnerObject;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.CallGuideAction;
import com.zaldetra.arsys.domain.workflow.DirectSqlAction;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.EscalationAction;
import com.zaldetra.arsys.domain.workflow.EscalationInterval;
import com.zaldetra.arsys.domain.workflow.EscalationTime;
import com.zaldetra.arsys.domain.workflow.EscalationTimeCriteria;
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
import com.zaldetra.arsys.domain.workflow.PushFieldsAction;
import com.zaldetra.arsys.domain.workflow.RunProcessAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromForm;
import com.zaldetra.arsys.domain.workflow.SupportFile;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.ebo.dso.DSODefaultMappingType;
import com.zaldetra.arsys.server.domain.ebo.dso.DSODuplicateEntryActionType;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMappingType;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPool;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOTransferModeType;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOUpdateType;
import com.zaldetra.arsys.server.domain.export.def.DefClauseLabel;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.export.def.ExportTypeHandler;
import com.zaldetra.arsys.server.domain.export.def.MetadataExportContext;
import com.zaldetra.arsys.server.domain.export.def.xml.impl.ApplicationDataExporter;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.LocalizationUtil;
import com.zaldetra.arsys.server.domain.util.encode.Encoder;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatHelper;
import com.zaldetra.arsys.server.domain.validation.util.ValidationUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;

/**
 * Formats metadata through the inherited fmt, helper, exportContext and serializationCharSet; most
 * methods write straight to fmt, while exportReference appends to a caller-supplied buffer
 * instead.
 */
public class AdminExportTypeHandlerImpl extends AbstractExportTypeHandlerImpl {

  /**
   * Used only by exportApplicationFormsData, which logs an ARException and then stops processing
   * the remaining forms.
   */
  private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(AdminExportTypeHandlerImpl.class);
  /**
   * Built in the constructor with the same context and formatter. exportDefinition forwards to it,
   * and setFormatter repoints it so that both handlers keep writing to one output stream.
   */
  private final ExportTypeHandler definitionExportTypeHandler;

  /**
   * Package-private, so instances are created from within this package.
   */
  AdminExportTypeHandlerImpl(MetadataExportContext context, Formatter fmt) {
    super(context, fmt);
    // The delegate shares this handler's context and formatter, so definition records are
    // interleaved in the same output as admin records.
    definitionExportTypeHandler = new DefinitionExportTypeHandlerImpl(context, fmt);
  }

  /**
   * Writes the form header up to, but not including, views and fields; exportVuiAndFields must
   * follow to complete the record and write END. Each block is gated by export version, so lower
   * versions produce a shorter header.
   */
  private void exportFormInfo(StructItemInfo info, Form form, Collection<Vui> vuisToExport)
      throws ARException {
    int exportVersion = getExportVersion();
    // NUM_FIELDS counts only fields whose data type the version accepts, as decided by
    // getNumOfField below, rather than every field of the form.
    int numOfFields = getNumOfField(exportVersion, form.getUnmodifiableFields());
    long timestamp = helper.getLastUpdateTime(exportContext, form);
    // SCHEMA and NAME are concatenated on one line with the form name; the core version is always
    // written as 2, followed by the form's own version, the field count and the last update time.
    fmt.format("%s%s%s\n%s%d\n%s%d\n%s%d\n%s%d\n", DefStructLabel.SCHEMA, DefItemLabel.NAME,
        form.getName(),
        DefItemLabel.CORE_VERS, 2, DefItemLabel.UPGRD_VERS, form.getVersion(),
        DefItemLabel.NUM_FIELDS, numOfFields,
        DefItemLabel.TIMESTAMP, timestamp);

    // Owner and last-changed lines start at version 2, and are written through
    // exportStringIfNotNullAndEmpty.
    if (exportVersion > 1) {
      exportStringIfNotNullAndEmpty(DefItemLabel.OWNER, form.getOwner());
      String lastChangedBy = helper.getLastChangedBy(exportContext, form);
      exportStringIfNotNullAndEmpty(DefItemLabel.LAST_CHANGED, lastChangedBy);
    }

    String defaultVui = form.getDefaultVui();
    // The default view line is omitted when the helper reports the name as empty.
    if (!helper.isEmptyString(defaultVui)) {
      fmt.format("%s%s\n", DefItemLabel.DEFAULT_VUI, defaultVui);
    }

    if (exportVersion > 2) {
      // When no filtered view collection was passed, all views of the form are counted; otherwise
      // the count is the size of the filtered set that exportVuiAndFields goes on to write.
      int numVuis =
          vuisToExport == null ? form.getUnmodifiableVuis().size() : vuisToExport.size();
      fmt.format("%s%d\n", DefItemLabel.NUM_VUIS, numVuis);
    }
    exportExportVersion(form.getType());

    if (exportVersion > 2) {
      // At versions 3 to 5 a vendor form is written with the regular form type, because the
      // vendor-specific lines below appear only from version 6.
      if (form instanceof VendorForm && exportVersion <= 5) {
        fmt.format("%s%d\n", DefItemLabel.SCHEMA_TYPE, Form.FormType.REGULAR.value());
      } else {
        fmt.format("%s%d\n", DefItemLabel.SCHEMA_TYPE, form.getFormType().value());
      }

      if (form instanceof JoinForm) {
        JoinForm join = (JoinForm) form;
        // A join form writes its primary and secondary member names and its join option value,
        // each on its own line, before the join qualification.
        fmt.format("%s%s\n" + "%s%s\n" + "%s%d\n",
            DefItemLabel.JOIN_PRIMARY, join.getMemberAName(),
            DefItemLabel.JOIN_SECONDARY, join.getMemberBName(),
            DefItemLabel.JOIN_OPTION, join.getJoinOption().value());
        // The qualification is encoded with the inherited serializationCharSet and then written as
        // a text block under JOIN_QRY.
        String qual = EncodeDecodeUtil
            .encodeQualification(join.getJoinQualification(), serializationCharSet);
        exportCharText(DefItemLabel.JOIN_QRY, qual);
      } else if (form instanceof VendorForm && exportVersion > 5) {
        VendorForm vendor = (VendorForm) form;
        fmt.format("%s%s\n" + "%s%s\n",
            DefItemLabel.EXT_NAME, vendor.getVendorName(),
            DefItemLabel.EXT_TABLE, vendor.getTableName());
      } else if (form instanceof ViewForm) {
        ViewForm view = (ViewForm) form;
        fmt.format("%s%s\n" + "%s%s\n",
            DefItemLabel.VIEW_NAME, view.getTableName(),
            DefItemLabel.VIEW_KEYFIELD, view.getKeyField());
      }
    }
    // NEXT_FIELD_ID appears from version 5 onward.
    if (exportVersion >= 5) {
      fmt.format("%s%d\n", DefItemLabel.NEXT_FIELD_ID, form.getNextFieldId());
    }
    // These lists are written at every version; each helper applies its own version and null
    // checks.
    exportPermissions(form);
    exportAdminGroupList(form);
    exportIndexList(form);
    exportGetListFields(form.getEntryListFieldInfos());
    // Sort list lines start at version 3.
    if (exportVersion > 2) {
      exportSortList(DefItemLabel.SORT_LIST, form.getSortInfos());
    }
    exportHelpTextAndDiary(form);
    exportObjectPropList(form.getType(), form.getProperties(),
        form.getServerManagedProperties());

    // Archive and audit blocks start at version 8; association-following and field-inheritance
    // blocks start at version 11.
    if (exportVersion >= 8) {
      exportArchiveInfo(form.getArchiveInfo());
      exportAuditInfo(form.getAuditInfo());
    }
    if (exportVersion >= 11) {
      exportAssoctionsToFollowForArchive(form);
      exportFieldInheritanceForms(form);
    }
  }

  /**
   * For each association type with a resolved entry, this writes the type, the marker, the
   * selection type and the specific association names. For an EXTENDED overlay the form's own list
   * is written under ADD_ASSN_SPECIFIC_LIST.
   */
  private void exportAssoctionsToFollowForArchive(Form form) {
    // The keys come from the form's own map, but each entry is resolved through
    // getFullAssociationsToFollow; a type whose resolved entry is null writes nothing.
    Map<String, AssociationsToFollow> associationsToFollows = form.getAssociationsToFollows();
    if (associationsToFollows != null) {
      for (String type : associationsToFollows.keySet()) {
        AssociationsToFollow associationsToFollow = form.getFullAssociationsToFollow(type);
        if (associationsToFollow != null) {
          // The selection type is written as its integer code on the ASSN_SEL_TYPE line that
          // follows the marker line.
          int assocSelType = associationsToFollow.getSelectionType().getType();
          fmt.format("%s%s\n", DefItemLabel.ASSN_TO_FOLLOW_TYPE, type);
          fmt.format("%s\n", DefItemLabel.ASSN_TO_FOLLOW);
          fmt.format("%s%d\n", DefItemLabel.ASSN_SEL_TYPE, assocSelType);

          // The resolved list is always written; for an EXTENDED overlay it is followed by the
          // unresolved entry from the form's own map, so one type can produce two list lines.
          exportAssociationListWithDefItemLabel(associationsToFollow, DefItemLabel.ASSN_SPECIFIC_LIST);

          // The overlay type is form-wide, so every association type in the loop takes the same
          // branch.
          GranularOverlayType gAssocListType = form.getAssociationListGranularOverlayType();
          if (gAssocListType == GranularOverlayType.EXTENDED) {
            exportAssociationListWithDefItemLabel(
                associationsToFollows.get(type),
                DefItemLabel.ADD_ASSN_SPECIFIC_LIST);
          }
        }
      }
    }
  }

  /**
   * Writes inheritance flags only when they differ from their usual values: inheritable and
   * create-entry-allowed only when false, shared-data only when true. The GUID row id line is
   * always written. The source-form count and the per-source blocks are written only when at least
   * one source form name exists.
   */
  private void exportFieldInheritanceForms(Form form) {
    if (!form.isInheritable()) {
      fmt.format("%s%b\n", DefItemLabel.FIELD_INHERITANCE_IS_INHERITABLE,
          form.isInheritable());
    }

    if (!form.isCreateEntryAllowed()) {
      fmt.format("%s%b\n", DefItemLabel.FIELD_INHERITANCE_IS_CREATE_ENTRY_ALLOWED,
          form.isCreateEntryAllowed());
    }
    if (form.isRootSharedDataForm()) {
      fmt.format("%s%b\n", DefItemLabel.FIELD_INHERITANCE_IS_SHARED_DATA_FORM,
          form.isRootSharedDataForm());
    }
    // This line is written unconditionally, even when every flag above was omitted.
    fmt.format("%s%s\n", DefItemLabel.FORM_SCHEMA_ROW_ID,
        form.getGuid());
    // The count stays 0 when getSourceFormNames returns null, which suppresses both the count line
    // and the source blocks.
    int numOfSourceForms = 0;
    if (form.getSourceFormNames() != null) {
      numOfSourceForms = form.getSourceFormNames().size();
    }
    if (numOfSourceForms > 0) {
      fmt.format("%s%d\n", DefItemLabel.FIELD_INHERITANCE_NUM_SOURCE_FORMS,
          numOfSourceForms);
    }

    String coreFieldSourceForm = form.getCoreFieldInheritanceSourceForm();
    // The core-field source form is written only when it is non-null and non-empty.
    if (coreFieldSourceForm != null && !coreFieldSourceForm.isEmpty()) {
      fmt.format("%s%s\n", DefItemLabel.FIELD_INHERITANCE_CORE_FIELDS_SOURCE_FORM, form
          .getCoreFieldInheritanceSourceForm());
    }

    // The blocks written here come from getFieldInheritanceSourceForms, while the count written
    // above came from getSourceFormNames.
    if (numOfSourceForms > 0) {
      exportFieldInheritanceSourceForms(form);
    }
  }

  /**
   * Writes one clause per entry in the inheritance map: a clause label with the form name, five
   * info lines, and END. The map is dereferenced without a null check.
   */
  private void exportFieldInheritanceSourceForms(Form form) {
    Map<String, FieldInheritanceInfo> sourceForms = form.getFieldInheritanceSourceForms();

    for (String formName : sourceForms.keySet()) {
      // Clause label, NAME label and source form name are joined on a single line.
      fmt.format("%s%s%s\n", DefClauseLabel.FIELD_INHERITANCE_SOURCE_FORM, DefItemLabel.NAME, formName);
      FieldInheritanceInfo sourceFormInfo = sourceForms.get(formName);
      exportFieldInheritanceInfo(sourceFormInfo);

      fmt.format("%s", DefClauseLabel.END);
    }
  }

  /**
   * Writes the overlay group as an integer and four booleans with %b, so those values appear as
   * the words true or false rather than 1 or 0.
   */
  private void exportFieldInheritanceInfo(FieldInheritanceInfo fieldInheritanceInfo) {
    fmt.format("%s%d\n", DefItemLabel.FIELD_INHERITANCE_FORM_OVERLAY_GROUP,
        fieldInheritanceInfo.getInheritanceOverlayGroup());
    fmt.format("%s%b\n", DefItemLabel.FIELD_INHERITANCE_FORM_INHERITING_WORKFLOW,
        fieldInheritanceInfo.isInheritingWorkflow());
    fmt.format("%s%b\n", DefItemLabel.FIELD_INHERITANCE_FORM_INHERITING_PERMISSIONS,
        fieldInheritanceInfo.isInheritingPermissions());
    fmt.format("%s%b\n", DefItemLabel.FIELD_INHERITANCE_FORM_INHERITING_ASSOCIATIONS,
        fieldInheritanceInfo.isInheritingAssociations());
    fmt.format("%s%b\n", DefItemLabel.FIELD_INHERITANCE_FORM_INHERITING_AUDIT_OPTIONS,
        fieldInheritanceInfo.isInheritingFieldAuditOptions());
  }

  /**
   * Joins the specific association names into one encoded string with Encoder and writes it as a
   * text block under the given label; a null container passes null to encodeStrings.
   */
  private void exportAssociationListWithDefItemLabel(
      AssociationsToFollow associationsToFollowForArchive, DefItemLabel defTag) {
    Encoder encoder = new Encoder();
    String spcfAssnToFollow =
        encoder.encodeStrings(
            associationsToFollowForArchive == null ? null : associationsToFollowForArchive
                .getSpecificAssociationNames());
    exportCharText(defTag, spcfAssnToFollow);
  }

  /**
   * Counts the fields the given version can carry. From version 11 every field counts. Below that
   * the rule narrows with the version: under 3 only data types with an int code of at most 8;
   * version 3 uses isDataTypeSupportedInPreV6; versions 4 and 5 use isDataTypeSupportedInPreV8;
   * version 6 uses isDataTypeSupportedInPreV9; versions 7 to 10 count all fields. For example, at
   * version 2 a field whose type code is 9 is left out.
   */
  private int getNumOfField(int exportVersion, Map<Integer, Field> fields) {
    int exportFieldNum = 0;
    if (exportVersion < 11) {
      for (Field field : fields.values()) {
        DataType dataType = field.getDataType();
        if (exportVersion < 3) {
          if (dataType.toInt() <= 8) {
            exportFieldNum++;
          }
        } else if (exportVersion < 4) {
          if (isDataTypeSupportedInPreV6(dataType)) {
            exportFieldNum++;
          }
        } else if (exportVersion < 6) {
          if (isDataTypeSupportedInPreV8(dataType)) {
            exportFieldNum++;
          }
        } else if (exportVersion < 7) {
          if (isDataTypeSupportedInPreV9(dataType)) {
            exportFieldNum++;
          }
        } else {
          exportFieldNum++;
        }
      }

    } else {
      // For version 11 and above the size of the map is returned directly, so no per-field check
      // is made.
      return fields.size();
    }
    return exportFieldNum;
  }

  /**
   * Passes defaultLocale as false. With no selected locales, getVuisToExport then returns every
   * view unchanged. A single empty selected element still switches it to default-locale views
   * only.
   */
  @Override
  public void exportForm(StructItemInfo info, Form form) throws ARException {
    boolean defaultLocale = false;
    Collection<Vui> vuisToExport = getVuisToExport(info, form.getUnmodifiableVuis()
        .values(), defaultLocale);
    exportFormInfo(info, form, vuisToExport);
    // The same filtered collection drives both the NUM_VUIS count in the header and the views and
    // fields written afterwards.
    exportVuiAndFields(form, vuisToExport);
  }

  /**
   * Writes views, then fields, then the structure END and a flush. Both form export paths end
   * here, so this END closes the record opened by the SCHEMA label in exportFormInfo.
   */
  private void exportVuiAndFields(Form form, Collection<Vui> vuisToExport)
      throws ARException {
    exportVuis(vuisToExport);
    exportFields(form, vuisToExport, form.getUnmodifiableFields().values());
    fmt.format("%s", DefStructLabel.END);
    fmt.flush();
  }

  /**
   * With selected locales the views are filtered by locale, and nothing at all is written for the
   * form when the filter yields nothing. Without selected locales only views with no locale are
   * exported.
   */
  @Override
  public void exportFormWithLocale(StructItemInfo info, Form form) throws ARException {
    boolean defaultLocale = true;
    Collection<Vui> vuis = form.getUnmodifiableVuis().values();

    List<String> locales = info.getSelectedElements();

    if (locales != null && locales.size() > 0) {
      defaultLocale = false;
      Collection<Vui> vuisToExport = getVuisToExport(info, vuis, defaultLocale);
      // An empty result skips the whole form, header included. For LOCALE_VUI types,
      // getVuisToExport has already thrown in that case.
      if (vuisToExport != null && !vuisToExport.isEmpty()) {
        exportFormInfo(info, form, vuisToExport);
        exportVuiAndFields(form, vuisToExport);
      }
    } else {
      defaultLocale = true;
      Collection<Vui> vuisToExport = getVuisToExport(info, vuis, defaultLocale);
      exportFormInfo(info, form, vuisToExport);
      exportVuiAndFields(form, vuisToExport);
    }
  }

  /**
   * Writes a VUI record only from version 3 and only when getVuisToExport yields at least one
   * view. Two selections are built: the views written under the VUI record come from matching
   * selected strings against each view's Locale.toString(); the fields' view data uses the
   * collection from getVuisToExport.
   */
  @Override
  public void exportVui(StructItemInfo info, Form form) throws ARException {
    if (getExportVersion() > 2) {
      // Uses form.getVuis() here but getUnmodifiableVuis() below; the two sources feed different
      // parts of the record.
      Collection<Vui> vuisToExport = getVuisToExport(info, form.getVuis(), false);
      if (vuisToExport != null && vuisToExport.size() > 0) {
        Map<Integer, Vui> vuis = form.getUnmodifiableVuis();
        Map<Integer, Vui> selectedVuis = null;
        List<String> selectedElements = info.getSelectedElements();

        // Views are kept when their locale's toString form appears in the selected list; for
        // example "fr_FR" matches a view whose locale is French (France). Views with no locale are
        // dropped whenever any element is selected.
        if (selectedElements != null && selectedElements.size() > 0) {
          selectedVuis = new HashMap<Integer, Vui>();
          for (Vui vui : vuis.values()) {
            if (vui.getLocale() != null &&
                selectedElements.contains(vui.getLocale().toString())) {
              // Keyed by view id, so a view appears at most once however many selected strings
              // match it.
              selectedVuis.put(vui.getId(), vui);
            }
          }
        }

        // With no selected elements, every view of the form is written.
        Collection<Vui> exportVuis =
            selectedVuis != null ? selectedVuis.values() : vuis.values();

        // The record opens with the VUI label and writes shared form properties before the views;
        // END and a flush close it.
        fmt.format("%s", DefStructLabel.VUI);
        exportSharedFormProperties(form);
        exportVuis(exportVuis);
        exportFieldsForVui(form.getUnmodifiableFields().values(), vuisToExport);
        fmt.format("%s", DefStructLabel.END);
        fmt.flush();
      }
    }
  }

  /**
   * Chooses which views to export from the selected locale strings and the item type. The
   * defaultLocale parameter is reassigned locally and does not affect the caller. When the method
   * returns the incoming collection itself, the caller receives the same collection instance that
   * it passed in.
   */
  private Collection<Vui> getVuisToExport(StructItemInfo info, Collection<Vui> vuis, boolean defaultLocale)
      throws ARException {
    Collection<Vui> vuisToExport = vuis;
    List<String> locales = info.getSelectedElements();

    // A single null or empty selected locale means "default locale": the list is cleared and
    // defaultLocale is set, so the later branch keeps only views with no locale.
    if (locales != null && locales.size() == 1) {
      String locale = locales.get(0);

      if (locale == null || locale.isEmpty()) {
        locales = null;
        defaultLocale = true;
      }
    }

    if (locales != null && locales.size() > 0) {
      // For view-oriented item types, each locale is matched separately so that a locale matching
      // no view can be reported.
      if (info.getType() == StructItemInfo.Type.LOCALE_VUI.value() ||
          info.getType() == StructItemInfo.Type.LOCALE_VUI_DATA.value()) {
        vuisToExport = new ArrayList<Vui>();

        for (String locale : locales) {
          Collection<Vui> vuisForGivenLocale = new ArrayList<Vui>();
          getVuisForLocale(locale, vuis, vuisToExport, vuisForGivenLocale);
          if (vuisForGivenLocale.isEmpty()) {
            // Records a message on the call context for each locale that matched no view and then
            // carries on with the remaining locales.
            exportContext.getContext().addMessage(1, 388,
                new StringBuilder().append("View with locale ").append(locale)
                    .append(" not found in schema ")
                    .append(info.getName()).toString());
          }
        }

        // The whole export fails only when none of the selected locales matched any view.
        if (vuisToExport.isEmpty()) {
          throw new ARException(2, 388,
              new StringBuilder().append("VUI does not exist for the schema ")
                  .append(info.getName()).toString());
        }
      } else if (info.getType() == StructItemInfo.Type.APP.value() ||
          info.getType() == StructItemInfo.Type.LOCALE_APP_DATA.value()) {
        vuisToExport = new ArrayList<Vui>();
        for (String locale : locales) {
          for (Vui vui : vuis) {
            Locale vuiLocale = vui.getLocale();
            // The locale string is parsed again for every view; a parse result of null means no
            // locale-bearing view can match this string.
            Locale givenLocale = LocalizationInfo.parseLocale(locale);

            if (locale.length() == 0 && vuiLocale == null) {
              if (defaultLocale) {
                vuisToExport.add(vui);
              }
              continue;
            }

            // A view with no locale never matches a non-empty locale string.
            if (vuiLocale != null && givenLocale != null) {
              if (vuiLocale.equals(givenLocale)) {
                vuisToExport.add(vui);
              }
            }
          }
        }
        return vuisToExport;
      }
    } else if (defaultLocale) {
      vuisToExport = new ArrayList<Vui>();
      for (Vui vui : vuis) {
        if (vui.getLocale() == null) {
          vuisToExport.add(vui);
        }
      }
      return vuisToExport;
    }
    // Reached for other item types that have selected locales, for the LOCALE_VUI types after
    // filtering, and when there is no selection and defaultLocale is false; in the last case the
    // input collection comes back unchanged.
    return vuisToExport;
  }

  /**
   * Adds each view matching the locale to both the overall list and the per-locale list; the
   * caller uses the per-locale list only to detect a locale that matched nothing. Because the
   * overall list is an ArrayList, a view is added twice if two selected strings resolve to the
   * same Locale.
   */
  private void getVuisForLocale(String locale, Collection<Vui> vuis,
                                Collection<Vui> vuistoExport, Collection<Vui> vuisForGivenLocale) {
    for (Vui vui : vuis) {
      Locale vuiLocale = vui.getLocale();
      Locale givenLocale = LocalizationInfo.parseLocale(locale);

      // An empty locale string selects the views that have no locale.
      if (locale.length() == 0 && vuiLocale == null) {
        vuistoExport.add(vui);
        vuisForGivenLocale.add(vui);
        continue;
      }

      if (vuiLocale != null && givenLocale != null) {
        if (vuiLocale.equals(givenLocale)) {
          vuistoExport.add(vui);
          vuisForGivenLocale.add(vui);
        }
      }
    }
  }

  /**
   * Writes one line per group: label, group id, separator and the level's type value. Groups with
   * level NONE are skipped, and a null or empty collection writes nothing.
   */
  private void exportFormPermissionsWithDefItemLabel(Collection<PermissionItem<FormPermissionLevel>> perms,
                                                     DefItemLabel defTag) {
    if (perms == null || perms.size() == 0) {
      return;
    }

    for (PermissionItem<FormPermissionLevel> p : perms) {
      if (p.getPermissionLevel() == FormPermissionLevel.NONE) {
        continue;
      }
      fmt.format("%s%d%s%d\n", defTag, p.getGroupId(),
          DefItemLabel.FILE_SEPARATOR, p.getPermissionLevel().getTypeValue());
    }
  }

  /**
   * Version 2 and below write only group ids under SCHEMA_SUBADM, ten per line. Later versions
   * write group and level pairs under PERMISSION and, for an EXTENDED overlay, the form's own
   * permissions under ADD_PERMISSION. A null full list writes nothing at any version.
   */
  private void exportPermissions(Form form) {
    Collection<PermissionItem<FormPermissionLevel>> perms = form.getFullPermissions();
    GranularOverlayType gPermType = form.getPermissionGranularOverlayType();

    int exportVersion = getExportVersion();
    if (null != perms) {
      if (exportVersion <= 2) {
        int counter = 0;
        // Traced with 12 groups: the label and ten ids, then a newline with the counter reset;
        // then the label and two ids; the final check then adds the closing newline.
        for (PermissionItem<FormPermissionLevel> p : perms) {
          // label at the start of each line of up to 10 group ids
          if (counter++ == 0) {
            fmt.format("%s", DefItemLabel.SCHEMA_SUBADM);
          }
          fmt.format("%d ", p.getGroupId());
          if (counter == 10) {
            fmt.format("\n");
            counter = 0;
          }
        }
        // The counter is reset to 0 after every full line, so it is always below 10 here, and a
        // newline is written even for an empty collection.
        if (counter < 10) {
          fmt.format("\n");
        }
      } else {
        exportFormPermissionsWithDefItemLabel(perms,
            DefItemLabel.PERMISSION);
        // The additions list is written after the full list, so EXTENDED overlays carry both.
        if (gPermType == GranularOverlayType.EXTENDED) {
          perms = form.getPermissions();
          exportFormPermissionsWithDefItemLabel(perms,
              DefItemLabel.ADD_PERMISSION);
        }
      }
    }
  }

  /**
   * Writes up to ten ids per line, with the label at the start of each line and a space after each
   * id, then a final newline. For example, 23 ids give three lines holding 10, 10 and 3 ids. A
   * null or empty set writes nothing.
   */
  private void exportAdminGroupListWithDefItemLabel(Set<Integer> adminGroups, DefItemLabel defTag) {
    if (adminGroups == null || adminGroups.size() == 0) {
      return;
    }
    int i = 0;
    for (Integer g : adminGroups) {
      if (i % 10 == 0) {
        if (i != 0) {
          fmt.format("\n");
        }
        fmt.format("%s", defTag);
      }
      fmt.format("%d ", g);
      i++;
    }
    fmt.format("\n");
  }

  /**
   * Writes the full sub-admin set, then, for an EXTENDED overlay, the form's own set under
   * ADD_SCHEMA_SUBADM. Ids come out in the set's iteration order.
   */
  private void exportAdminGroupList(Form form) {
    GranularOverlayType gPermType = form.getPermissionGranularOverlayType();
    Set<Integer> subAdminGroups = form.getFullSubAdminGroupIds();

    // export sub admin group list
    exportAdminGroupListWithDefItemLabel(subAdminGroups, DefItemLabel.SCHEMA_SUBADM);

    if (gPermType == GranularOverlayType.EXTENDED) {
      subAdminGroups = form.getSubAdminGroupIds();
      exportAdminGroupListWithDefItemLabel(subAdminGroups, DefItemLabel.ADD_SCHEMA_SUBADM);
    }
  }

  /**
   * Container variant: both sets are copied into a TreeSet, so ids are written in ascending order.
   */
  private void exportAdminGroupList(Container container) {
    GranularOverlayType gPermType = container.getPermissionGranularOverlayType();
    Set<Integer> subAdminGroups = new TreeSet<Integer>(container.getFullSubAdminGroupIds());

    // export sub admin group list
    exportAdminGroupListWithDefItemLabel(subAdminGroups, DefItemLabel.CONTAINER_SUBADM);

    if (gPermType == GranularOverlayType.EXTENDED) {
      subAdminGroups = new TreeSet<Integer>(container.getSubAdminGroupIds());
      exportAdminGroupListWithDefItemLabel(subAdminGroups,
          DefItemLabel.ADD_CTNR_SUBADM);
    }
  }

  /**
   * Writes one line per index: label, the number of fields, separator, the field ids separated by
   * spaces, separator, and 1 for unique or 0 otherwise. For example, a unique index on fields 7
   * and 8 gives label, 2, separator, "7 8", separator, 1. A null or empty list writes nothing.
   */
  private void exportIndexListWithDefItemLabel(List<IndexInfo> indexes, DefItemLabel defTag) {
    if (indexes == null || indexes.size() == 0) {
      return;
    }
    for (IndexInfo index : indexes) {
      List<Integer> indexFields = index.getIndexFields();
      fmt.format("%s%d%s", defTag, indexFields.size(), DefItemLabel.FILE_SEPARATOR);
      for (int iLoop = 0; iLoop < indexFields.size(); iLoop++) {
        fmt.format("%d", indexFields.get(iLoop));
        if (iLoop + 1 < indexFields.size()) {
          fmt.format("%s", " ");
        }
      }
      fmt.format("%s%d\n", DefItemLabel.FILE_SEPARATOR, (index.isUnique() ? 1 : 0));
    }
  }

  /**
   * Full index list first, then, for an EXTENDED overlay, the form's own indexes under ADD_INDEX.
   */
  private void exportIndexList(Form form) {
    GranularOverlayType gIndexType = form.getIndexGranularOverlayType();
    exportIndexListWithDefItemLabel(form.getFullIndexInfos(), DefItemLabel.INDEX);
    if (gIndexType == GranularOverlayType.EXTENDED) {
      exportIndexListWithDefItemLabel(form.getIndexInfos(), DefItemLabel.ADD_INDEX);
    }
  }

  /**
   * Writes one FIELD clause per field whose data type the version supports, each closed by END,
   * and flushes once at the end. The version decides whether the name, the mapping details, the
   * source schema and the decimal or currency type codes appear.
   */
  public void exportFields(Form form, Collection<Vui> vuisToExport,
                           Collection<Field> fields)
      throws ARException {
    int exportVersion = getExportVersion();

    for (Field f : fields) {
      DataType dataType = f.getDataType();
      // Unsupported fields are skipped entirely, so they leave no clause.
      if (!isDataTypeSupportedInVersion(dataType)) {
        continue;
      }

      fmt.format("%s%s%d\n", DefClauseLabel.FIELD, DefItemLabel.ID,
          f.getId());
      if (exportVersion > 2) {
        fmt.format("%s%s\n", DefItemLabel.NAME, f.getName());
      }

      // Below version 4, decimal and currency fields are written with the CHAR data type code.
      if (exportVersion < 4 && (dataType.equals(DataType.DECIMAL) || dataType.equals(DataType.CURRENCY))) {
        fmt.format("%s%d\n", DefItemLabel.DATA_TYPE, DataType.CHAR.toInt());
      } else {
        fmt.format("%s%d\n", DefItemLabel.DATA_TYPE, dataType.toInt());
      }

      FieldMapping fm = f.getFieldMap();
      // A field with no mapping is written with mapping type NONE at every version; a field with a
      // mapping writes no mapping lines at all at version 2 or below.
      if (fm == null) {
        fmt.format("%s%d\n", DefItemLabel.FIELD_TYPE, FieldMapping.MappingType.NONE.value());
      } else if (exportVersion > 2) {
        // At versions 3 to 5 a vendor mapping is written as REGULAR, as with vendor forms, while
        // still emitting its external field name below.
        if (fm instanceof VendorFieldMapping && exportVersion <= 5) {
          fmt.format("%s%d\n", DefItemLabel.FIELD_TYPE, FieldMapping.MappingType.REGULAR.value());
        } else {
          fmt.format("%s%d\n", DefItemLabel.FIELD_TYPE, fm.getMappingType().value());
        }
        if (fm instanceof JoinFieldMapping) {
          JoinFieldMapping jfm = (JoinFieldMapping) fm;
          fmt.format("%s%d\n", DefItemLabel.MAP_SCHEMA, jfm.getIndex().value());
          fmt.format("%s%d\n", DefItemLabel.MAP_FIELDID, jfm.getFieldId());
        } else if (fm instanceof VendorFieldMapping) {
          VendorFieldMapping vfm = (VendorFieldMapping) fm;
          fmt.format("%s%s\n", DefItemLabel.EXT_FIELD, vfm.getExternalFieldName());
        } else if (fm instanceof ViewFieldMapping && exportVersion > 5) {
          ViewFieldMapping vfm = (ViewFieldMapping) fm;
          fmt.format("%s%s\n", DefItemLabel.EXT_FIELD, vfm.getExternalFieldName());
        }
      }

      if (exportVersion >= 11) {
        String sourceSchema = f.getSourceSchemaName();
        if ((sourceSchema != null) && (!sourceSchema.equals(""))) {
          fmt.format("%s%s\n", DefItemLabel.FIELD_INHERITANCE_FIELD_SOURCE_SCHEMA, sourceSchema);
        }
      }

      // A create mode is written only when it is present and its value is not 0.
      if (f.getCreateMode() != null && f.getCreateMode().value() != 0) {
        fmt.format("%s%d\n", DefItemLabel.CREATE_MODE, f.getCreateMode().value());
      }

      if (f.getFieldOption() != null) {
        fmt.format("%s%d\n", DefItemLabel.OPTION, f.getFieldOption().value());
      }
      // The audit option mask line is written only when it is non-zero.
      if (f.getAuditOptionAsMask() != 0) {
        fmt.format("%s%d\n", DefItemLabel.FIELDOPTION, f.getAuditOptionAsMask());
      }
      long timestamp = helper.getLastUpdateTime(exportContext, f);
      fmt.format("%s%d\n",
          DefItemLabel.TIMESTAMP, timestamp);
      // From version 2 the owner is written directly with %s, unlike the form header, so it
      // appears even when empty.
      if (exportVersion > 1) {
        fmt.format("%s%s\n",
            DefItemLabel.OWNER, f.getOwner());
        String lastChangedBy = helper.getLastChangedBy(exportContext, f);
        exportStringIfNotNullAndEmpty(DefItemLabel.LAST_CHANGED,
            lastChangedBy);
      }

      // Type-specific attributes come from the base class's overloaded exportField. Each cast
      // assumes the field object's class matches its data type. The TABLE overload also receives
      // the form. Data types not listed write nothing here.
      switch (f.getDataType()) {
        case INTEGER:
          exportField((IntegerField) f);
          break;
        case REAL:
          exportField((RealField) f);
          break;
        case CHAR:
          exportField((CharacterField) f);
          break;
        case DIARY:
          exportField((DiaryField) f);
          break;
        case ENUM:
          exportField((SelectionField) f);
          break;
        case DECIMAL:
          exportField((DecimalField) f);
          break;
        case ATTACHMENT:
          exportField((AttachmentField) f);
          break;
        case CURRENCY:
          exportField((CurrencyField) f);
          break;
        case DATE:
          exportField((DateOnlyField) f);
          break;
        case TABLE:
          exportField(form, (TableField) f);
          break;
        case COLUMN:
          exportField((ColumnField) f);
          break;
        case VIEW:
          exportField((ViewField) f);
          break;
        case DISPLAY:
          exportField((DisplayField) f);
          break;
        default:
          break;
      }

      // Default value, permissions and object properties are written for every exported field.
      exportFieldDefaultVal(f, f.getDefaultValue());
      exportFieldPermissions(f);
      // The status history core field skips both display properties and help text and diary.
      if (f.getId() != CoreField.STATUS_HISTORY.id()) {
        exportFieldDisplayProperty(vuisToExport, f);
      }
      exportObjectPropList(f.getType(), f.getProperties(), f.getServerManagedProperties());
      if (f.getId() != CoreField.STATUS_HISTORY.id()) {
        exportHelpTextAndDiary(f);
      }
      fmt.format("%s", DefClauseLabel.END);
    }
    fmt.flush();
  }

  /**
   * Field permissions are omitted at version 1 and below, and when the collection is null; groups
   * with level NONE are skipped.
   */
  private void exportFieldPermissionsWithDefItemLabel(Collection<PermissionItem<FieldPermissionLevel>> perms,
                                                      DefItemLabel defTag) {
    if (getExportVersion() <= 1) {
      return;
    }
    if (perms == null) {
      return;
    }
    for (PermissionItem<FieldPermissionLevel> p : perms) {
      if (p.getPermissionLevel() == FieldPermissionLevel.NONE) {
        continue;
      }
      fmt.format("%s%d%s%d\n",
          defTag, p.getGroupId(),
          DefItemLabel.FILE_SEPARATOR, p.getPermissionLevel().getTypeValue());
    }
  }

  /**
   * Full permissions first, then the field's own permissions under ADD_PERMISSION when its overlay
   * type is EXTENDED.
   */
  private void exportFieldPermissions(Field field) {

    exportFieldPermissionsWithDefItemLabel(field.getFullPermissions(), DefItemLabel.PERMISSION);
    if (field.getPermissionGranularOverlayType() == GranularOverlayType.EXTENDED) {
      exportFieldPermissionsWithDefItemLabel(field.getPermissions(), DefItemLabel.ADD_PERMISSION);
    }
  }

  /**
   * A source definition supplies the enabled flag, type mask, destination, schedule and encoded
   * qualification; a target definition supplies only its source form; any other subtype is written
   * with defaults. The ARCHIVEINFO line ends with a length-prefixed destination or with 0. For
   * example, destination "ArchForm" gives 8, separator, ArchForm.
   */
  private void exportArchiveInfo(ArchiveInfo archive) throws ARException {
    if (archive == null) {
      return;
    }

    boolean isEnable = false;
    int archiveType = 0;
    String destName = "";
    String srcForm = "";
    String qual = "";
    EscalationTime archiveTime = null;
    if (archive instanceof ArchiveSourceDef) {
      ArchiveSourceDef mainFormArchive = (ArchiveSourceDef) archive;
      isEnable = mainFormArchive.isArchiveEnabled();
      archiveType = mainFormArchive.getArchiveTypeAsMask();
      destName = mainFormArchive.getArchiveDest();
      archiveTime = mainFormArchive.getArchiveTime();
      qual =
          EncodeDecodeUtil.encodeQualification(mainFormArchive.getQualification(),
              serializationCharSet);
    } else if (archive instanceof ArchiveTargetDef) {
      srcForm = ((ArchiveTargetDef) archive).getSourceForm();
    }
    fmt.format(
        "%s%d%s%d%s",
        DefItemLabel.ARCHIVEINFO, isEnable ? 1 : 0, DefItemLabel.FILE_SEPARATOR,
        archiveType, DefItemLabel.FILE_SEPARATOR);
    // The prefix is String.length(), a character count.
    if (!helper.isEmptyString(destName)) {
      fmt.format("%d%s%s", destName.length(), DefItemLabel.FILE_SEPARATOR, destName);
    } else {
      fmt.format("%d", 0);
    }
    fmt.format("\n");
    // The schedule line appears only for a source definition that has an archive time: month-day
    // mask, week-day mask, hour mask and minute.
    if (archiveTime != null) {
      fmt.format("%s%d%s%d%s%d%s%d\n",
          DefItemLabel.ARCHIVEINFO_TIME, archiveTime.getMonthDayMask(),
          DefItemLabel.FILE_SEPARATOR, archiveTime.getWeekDayMask(),
          DefItemLabel.FILE_SEPARATOR, archiveTime.getHourMask(),
          DefItemLabel.FILE_SEPARATOR, archiveTime.getMinute());
    }
    // A source definition leaves srcForm as an empty string, which writes the same bare label line
    // as the null branch.
    if (srcForm != null) {
      fmt.format("%s%s\n", DefItemLabel.ARCHIVEINFO_FROM, srcForm);
    } else {
      fmt.format("%s\n", DefItemLabel.ARCHIVEINFO_FROM);
    }
    // The qualification block is written even when it is the empty default.
    exportCharText(DefItemLabel.ARCHIVEINFO_QRY, qual);
    // Source definitions also write the age qualifier in days, its field id, the archive-policy
    // flag as 1 or 0, and the description, each converted to text for exportCharText.
    if (archive instanceof ArchiveSourceDef) {
      int modTimeQualifierValue = ((ArchiveSourceDef)archive).getAgeQualifierInDays();
      exportCharText(DefItemLabel.ARCHIVEINFO_MODIFIEDTIME_QUALIFIER, Integer.toString(modTimeQualifierValue));
      int modTimeQualField = ((ArchiveSourceDef)archive).getAgeQualifierField();
      exportCharText(DefItemLabel.ARCHIVEINFO_MODIFIEDTIME_QUALIFIER_FIELD, Integer.toString(modTimeQualField));
      boolean appearInArchivePolicy = ((ArchiveSourceDef)archive).isAppearInArchivePolicy();
      exportCharText(DefItemLabel.ARCHIVEINFO_APPEAR_IN_ARCHIVE_POLICY, appearInArchivePolicy ? "1" : "0");
      String description = ((ArchiveSourceDef)archive).getDescription();
      exportCharText(DefItemLabel.ARCHIVEINFO_DESCRIPTION.toString(), description, true);
    }
  }

  /**
   * Writes the AUDITINFO line: enabled flag, style, an optional mask slot, then a length-prefixed
   * form name or 0, followed by the qualification block. Main-form audit fills every value; shadow
   * audit fills the mask, style and form name; any other subtype uses defaults.
   */
  private void exportAuditInfo(AuditInfo audit) throws ARException {

    int exportVersion = getExportVersion();
    if (audit == null) {
      return;
    }

    boolean isEnable = false;
    int style = 0;
    Integer auditMask = null;
    String formName = "";
    String qual = "";
    if (audit instanceof MainFormAuditInfo) {
      MainFormAuditInfo mainFormAudit = (MainFormAuditInfo) audit;
      isEnable = mainFormAudit.isEnable();
      style = mainFormAudit.getAuditStyle().value();
      auditMask = mainFormAudit.getAuditMask();
      formName = mainFormAudit.getAuditDest();
      qual =
          EncodeDecodeUtil.encodeQualification(mainFormAudit.getQualifier(),
              serializationCharSet);

    } else if (audit instanceof ShadowFormAuditInfo) {
      ShadowFormAuditInfo shadowFormAudit = (ShadowFormAuditInfo) audit;
      auditMask = shadowFormAudit.getAuditMask();
      style = shadowFormAudit.getShadowFormType().value();
      // A regular shadow form names its main form. A log shadow form writes the number of main
      // forms as a decimal string, so 3 becomes "3" and is written as 1, separator, 3.
      switch (shadowFormAudit.getShadowFormType()) {
        case REGULAR:
          formName = ((RegularShadowFormAuditInfo) shadowFormAudit).getMainForm();
          break;
        case LOG_SHADOW:
          formName =
              new StringBuilder()
                  .append(
                      ((LogShadowFormAuditInfo) shadowFormAudit)
                          .getNumberOfMainForm()).toString();
          break;
        default:
          break;
      }
    }

    fmt.format("%s%d%s%d%s", DefItemLabel.AUDITINFO, isEnable ? 1 : 0,
        DefItemLabel.FILE_SEPARATOR, style, DefItemLabel.FILE_SEPARATOR);
    // The mask slot is inserted between the style and the form name only from version 11 and only
    // when a mask exists.
    if (auditMask != null && exportVersion >= 11) {
      fmt.format("%d%s", auditMask, DefItemLabel.FILE_SEPARATOR);
    }

    if (!helper.isEmptyString(formName)) {
      fmt.format("%d%s%s", formName.length(), DefItemLabel.FILE_SEPARATOR, formName);
    } else {
      fmt.format("%d", 0);
    }

    fmt.format("\n");

    // The qualification is written even when it is the empty default, as for shadow forms.
    exportCharText(DefItemLabel.AUDITINFO_QRY, qual);

  }

  /**
   * Writes a distributed mapping record in a fixed order of lines. Each enumerated setting that is
   * null is written as its label with an empty value rather than omitted. Server names pass
   * through ValidationUtils.getCurrentServerName before being written.
   */
  @Override
  public void exportDistributedMapping(DSOMap dsoMap) throws ARException {
    fmt.format("%s", DefStructLabel.DIST_MAPPING);
    fmt.format("%s%s\n", DefItemLabel.NAME, dsoMap.getName());
    fmt.format("%s%s\n", DefItemLabel.TIMESTAMP,
        helper.getLastUpdateTime(exportContext, dsoMap));
    fmt.format("%s%s\n", DefItemLabel.OWNER, dsoMap.getOwner());
    String lastChangedBy = helper.getLastChangedBy(exportContext, dsoMap);
    exportStringIfNotNullAndEmpty(DefItemLabel.LAST_CHANGED, lastChangedBy);
    fmt.format("%s%s\n", DefItemLabel.FROM_SCHEMA, dsoMap.getFromForm());
    fmt.format("%s%s\n", DefItemLabel.FROM_SERVER, ValidationUtils
        .getCurrentServerName(dsoMap.getFromServer()));
    fmt.format("%s%s\n", DefItemLabel.TO_SCHEMA, dsoMap.getToForm());
    fmt.format("%s%s\n", DefItemLabel.TO_SERVER, ValidationUtils
        .getCurrentServerName(dsoMap.getToServer()));
    // Booleans are written through helper.getBooleanAsInt.
    fmt.format("%s%s\n", DefItemLabel.ENABLE, helper.getBooleanAsInt(dsoMap.isEnabled()));
    DSOUpdateType whentoUpdate = dsoMap.getWhentoUpdate();
    if (whentoUpdate != null) {
      fmt.format("%s%s\n", DefItemLabel.UPDATE_CODE, whentoUpdate.getValue());
    } else {
      fmt.format("%s%s\n", DefItemLabel.UPDATE_CODE, "");
    }
    DSOTransferModeType transferMode = dsoMap.getTransferMode();
    if (transferMode != null) {
      fmt.format("%s%s\n", DefItemLabel.TRANSFER_MODE, transferMode
          .getValue());
    } else {
      fmt.format("%s%s\n", DefItemLabel.TRANSFER_MODE, "");
    }
    DSOMappingType mappingType = dsoMap.getMappingType();
    if (mappingType != null) {
      fmt.format("%s%s\n", DefItemLabel.MAP_TYPE, mappingType.getValue());
    } else {
      fmt.format("%s%s\n", DefItemLabel.MAP_TYPE, "");
    }
    DSOMappingType returnMappingType = dsoMap.getReturnMappingType();
    if (returnMappingType != null) {
      fmt.format("%s%s\n", DefItemLabel.RTN_MAP_TYPE, returnMappingType
          .getValue());
    } else {
      fmt.format("%s%s\n", DefItemLabel.RTN_MAP_TYPE, "");
    }
    DSODefaultMappingType defaultMapping = dsoMap.getDefaultMapping();
    if (defaultMapping != null) {
      fmt.format("%s%s\n", DefItemLabel.DEFAULT, defaultMapping.getValue());
    } else {
      fmt.format("%s%s\n", DefItemLabel.DEFAULT, "");
    }
    DSODuplicateEntryActionType duplicateEntryIDAction = dsoMap
        .getDuplicateEntryIDAction();
    if (duplicateEntryIDAction != null) {
      fmt.format("%s%s\n", DefItemLabel.DUP_ACTION, duplicateEntryIDAction
          .getValue());
    } else {
      fmt.format("%s%s\n", DefItemLabel.DUP_ACTION, "");
    }
    fmt.format("%s%s\n", DefItemLabel.PATTERN_MATCH, helper
        .getBooleanAsInt(dsoMap.isEnforcePatternMatch()));
    fmt.format("%s%s\n", DefItemLabel.REQUIRED_FIELDS, helper
        .getBooleanAsInt(dsoMap.isRequireRequiredFields()));
    fmt.format("%s%s\n", DefItemLabel.RETRY_TIME, dsoMap
        .getMaximumTimeToRetry());
    // Text blocks are written only when the string is non-null and non-empty, the diary only when
    // present, and object properties whenever non-null.
    if ((dsoMap.getMapping() != null) && (dsoMap.getMapping().length() > 0)) {
      exportCharText(DefItemLabel.MAPPING, dsoMap.getMapping());
    }
    if ((dsoMap.getReturnMapping() != null)
        && (dsoMap.getReturnMapping().length() > 0)) {
      exportCharText(DefItemLabel.RTN_MAPPING, dsoMap.getReturnMapping());
    }
    if ((dsoMap.getExcludeFields() != null)
        && (dsoMap.getExcludeFields().length() > 0)) {
      exportCharText(DefItemLabel.EXCL_FLDS, dsoMap.getExcludeFields());
    }
    if ((dsoMap.getReturnExcludeFields() != null)
        && (dsoMap.getReturnExcludeFields().length() > 0)) {
      exportCharText(DefItemLabel.RTN_EXCL_FLDS, dsoMap
          .getReturnExcludeFields());
    }
    if ((dsoMap.getAssocTagList() != null)
        && (dsoMap.getAssocTagList().length() > 0)) {
      exportCharText(DefItemLabel.DSO_ASSOC_TAGS, dsoMap.getAssocTagList());
    }
    if ((dsoMap.getHelpText() != null) && (dsoMap.getHelpText().length() > 0)) {
      exportCharText(DefItemLabel.HELP, dsoMap.getHelpText());
    }
    if ((dsoMap.getMatchQualification() != null)
        && (dsoMap.getMatchQualification().length() > 0)) {
      exportCharText(DefItemLabel.MATCH_QUAL, dsoMap
          .getMatchQualification());
    }
    if (dsoMap.getDiary() != null) {
      exportCharText(DefItemLabel.CHANGE_DIARY, dsoMap.getDiary().encode());
    }
    if (dsoMap.getObjectProperties() != null) {
      exportCharText(DefItemLabel.OBJECT_PROP, dsoMap
          .getObjectProperties());
    }
    fmt.format("%s", DefStructLabel.END);
  }

  /**
   * Writes a distributed pool record: thread count, enabled, default and polling flags, polling
   * interval, then optional help text, diary and object properties, closed by END.
   */
  @Override
  public void exportDistributedPool(DSOPool dsoPool) throws ARException {
    fmt.format("%s", DefStructLabel.DIST_POOL);
    fmt.format("%s%s\n", DefItemLabel.NAME, dsoPool.getName());
    fmt.format("%s%s\n", DefItemLabel.TIMESTAMP,
        helper.getLastUpdateTime(exportContext, dsoPool));
    fmt.format("%s%s\n", DefItemLabel.OWNER, dsoPool.getOwner());
    String lastChangedBy = helper.getLastChangedBy(exportContext, dsoPool);
    exportStringIfNotNullAndEmpty(DefItemLabel.LAST_CHANGED, lastChangedBy);
    fmt.format("%s%s\n", DefItemLabel.DISTRIB_TCOUNT, dsoPool.getThreadCount());
    fmt.format("%s%s\n", DefItemLabel.ENABLE, helper.getBooleanAsInt(dsoPool.isEnabled()));
    fmt.format("%s%s\n", DefItemLabel.DEFAULT, helper.getBooleanAsInt(dsoPool.isDefaultPool()));
    fmt.format("%s%s\n", DefItemLabel.POLLING, helper.getBooleanAsInt(dsoPool.isPolling()));
    fmt.format("%s%s\n", DefItemLabel.POLLING_INTERVAL, dsoPool.getPollingInterval());
    if ((dsoPool.getHelpText() != null) && (dsoPool.getHelpText().length() > 0)) {
      exportCharText(DefItemLabel.HELP, dsoPool.getHelpText());
    }
    if (dsoPool.getDiary() != null) {
      exportCharText(DefItemLabel.CHANGE_DIARY, dsoPool.getDiary().encode());
    }
    if (dsoPool.getObjectProperties() != null) {
      exportCharText(DefItemLabel.OBJECT_PROP, dsoPool.getObjectProperties());
    }
    fmt.format("%s", DefStructLabel.END);
  }

  /**
   * A null menu writes nothing, although the version is read first. Menu content is written only
   * above version 1, using a key derived from the menu name and the same timestamp written in the
   * header.
   */
  @Override
  public void exportMenu(Menu menu) throws ARException {
    int exportVersion = getExportVersion();
    if (menu == null) {
      return;
    }
    long timeStamp = helper.getLastUpdateTime(exportContext, menu);
    String lastChangedBy = helper.getLastChangedBy(exportContext, menu);
    fmt.format("%s%s%s\n"
            + "%s%s\n"
            + "%s%d\n",
        DefStructLabel.CHAR_MENU, DefItemLabel.NAME, menu.getName(),
        DefItemLabel.GUID, menu.getGuid(),
        DefItemLabel.TIMESTAMP, timeStamp);
    exportStringIfNotNullAndEmpty(DefItemLabel.OWNER, menu.getOwner());
    exportStringIfNotNullAndEmpty(DefItemLabel.LAST_CHANGED, lastChangedBy);
    fmt.format("%s%d\n", DefItemLabel.REFRESH_CODE, menu.getRefreshCode());

    if (exportVersion > 1) {
      // getEncryptionKey from the base class combines the name and timestamp; exportMenuContent
      // receives it together with a starting value of 0.
      int encryptionKey = getEncryptionKey(menu.getName(), timeStamp);
      exportMenuContent(menu, 0, encryptionKey);
    }
    exportHelpTextAndDiary(menu);
    exportObjectPropList(menu.getType(), menu.getProperties(),
        menu.getServerManagedProperties());
    fmt.format("%s", DefStructLabel.END);
  }

  /**
   * Writes the container header with type, reference count and timestamp; the owner appears only
   * when non-null. It is followed by owner objects, permissions, sorted admin groups, label,
   * description, help, properties and finally the references through the base exportReferences.
   */
  @Override
  public void exportContainer(Container container) throws ARException {
    if (container == null) {
      return;
    }
    long timeStamp = helper.getLastUpdateTime(exportContext, container);
    String lastChangedBy = helper.getLastChangedBy(exportContext, container);
    fmt.format("%s%s%s\n"
            + "%s%d\n"
            + "%s%d\n"
            + "%s%d\n",
        DefStructLabel.CONTAINER, DefItemLabel.NAME,
        container.getName(), DefItemLabel.TYPE, container
            .getContainerType().value(), DefItemLabel.NUM_REFERENCES,
        container.getReferences().size(), DefItemLabel.TIMESTAMP, timeStamp);
    if (container.getOwner() != null) {
      fmt.format("%s%s\n", DefItemLabel.OWNER, container.getOwner());
    }
    exportOwnerObjList(container);
    exportStringIfNotNullAndEmpty(DefItemLabel.LAST_CHANGED, lastChangedBy);
    exportExportVersion(container.getType());

    exportPermissions(container);
    exportAdminGroupList(container);
    exportCharText(DefItemLabel.LABEL, container.getLabel());
    exportCharText(DefItemLabel.DESCRIPTION, container.getDescription());
    exportHelpTextAndDiary(container);
    exportObjectPropList(container.getType(), container.getProperties(),
        container.getServerManagedProperties());
    exportReferences(container.getReferences());
    fmt.format("%s", DefStructLabel.END);
  }

  /**
   * Writes an image record. Timestamp, checksum and size come after the object properties rather
   * than in the header. The binary content is converted to hex text before being written as a text
   * block.
   */
  @Override
  public void exportImage(ImageObject image) throws ARException {
    if (image == null) {
      return;
    }
    long timeStamp = helper.getLastUpdateTime(exportContext, image);
    String lastChangedBy = helper.getLastChangedBy(exportContext, image);
    fmt.format("%s%s%s\n"
            + "%s%s\n",
        DefStructLabel.IMAGE_OBJECT, DefItemLabel.NAME,
        image.getName(), DefItemLabel.IMAGE_TYPE, image.getImageType());
    exportStringIfNotNullAndEmpty(DefItemLabel.DESCRIPTION, image
        .getDescription());
    exportStringIfNotNullAndEmpty(DefItemLabel.OWNER, image.getOwner());
    exportStringIfNotNullAndEmpty(DefItemLabel.LAST_CHANGED, lastChangedBy);
    exportHelpTextAndDiary(image);
    exportObjectPropList(image.getType(), image.getProperties(),
        image.getServerManagedProperties());
    fmt.format("%s%d\n" + "%s%s\n" + "%s%d\n",
        DefItemLabel.TIMESTAMP, timeStamp, DefItemLabel.IMAGE_CHECKSUM,
        image.getChecksum(), DefItemLabel.IMAGE_SIZE, image.getImageSize());
    String content = helper.convertBinaryContentToHex(image.getImageContent());
    exportCharText(DefItemLabel.IMAGE_CONTENT.toString(), content);
    fmt.format("%s", DefStructLabel.END);
  }

  /**
   * Appends one reference clause to strBuf rather than to fmt. The DATA_TYPE label carries 1 for
   * an external reference and 0 otherwise. External references write an encoded value and admin
   * groups; others write the value's string under OBJECT.
   */
  @Override
  protected void exportReference(Reference ref, StringBuffer strBuf)
      throws ARException {
    strBuf.append(String.format("%s%s%d\n", DefClauseLabel.REFERENCE,
        DefItemLabel.TYPE, ref.getReferenceType().intValue()));
    Value refValue = ref.getValue();
    // A missing value is replaced by an empty ValueImpl, so the OBJECT line can still call
    // getStringValue.
    if (refValue == null) {
      refValue = new ValueImpl();
    }
    strBuf.append(String.format("%s%d\n", DefItemLabel.DATA_TYPE,
        ref.isExternalReference() ? 1 : 0));
    exportCharText(DefItemLabel.LABEL.toString(), ref.getLabel(), false, true, strBuf);
    exportCharText(DefItemLabel.DESCRIPTION.toString(), ref.getDescription(), false,
        true, strBuf);
    if (ref.isExternalReference()) {
      String strVal = EncodeDecodeUtil.encodeValue(refValue, null, true);
      // An external reference whose value cannot be encoded aborts the export with an ARException.
      if (strVal == null) {
        throw new ARException(2, 8817);
      }
      exportCharText(DefItemLabel.VALUE.toString(), strVal, false, true, strBuf);
      Collection<Integer> groups = ref.getAdminGroupIDs();
      exportGroupListWithDefItemLabel(groups, DefItemLabel.REFERENCE_GROUPS);
    } else {
      strBuf.append(String.format("%s%s\n", DefItemLabel.OBJECT, refValue.getStringValue()));
    }
    strBuf.append(String.format("%s", DefClauseLabel.END));
  }

  /**
   * Container variant: the separator is written as the DefCharacter value with %c. Null
   * collections and groups with level NONE produce no lines.
   */
  private void exportContainerPermissionsWithDefItemLabel(Collection<PermissionItem<ContainerPermissionLevel>> permissions,
                                                          DefItemLabel defTag) {
    if (permissions == null) {
      return;
    }
    for (PermissionItem<ContainerPermissionLevel> item : permissions) {
      //handle group
      int group = item.getGroupId();
      //handle level
      ContainerPermissionLevel level = item.getPermissionLevel();
      if (level == ContainerPermissionLevel.NONE) {
        continue;
      }
      int type = level.getTypeValue();
      fmt.format("%s%d%c%d\n",
          defTag, group,
          DefCharacter.FILE_SEPARATOR.val(), type);
    }
  }

  private void exportPermissions(Container container) {
    GranularOverlayType gPermType = container.getPermissionGranularOverlayType();

    exportContainerPermissionsWithDefItemLabel(container.getFullPermissions(), DefItemLabel.PERMISSION);
    if (gPermType == GranularOverlayType.EXTENDED) {
      exportContainerPermissionsWithDefItemLabel(container.getPermissions(), DefItemLabel.ADD_PERMISSION);
    }
  }

  /**
   * A fixed schedule writes four lines (month-day mask, week-day mask, hour mask and minute); an
   * interval writes one line; any other criteria write nothing. getEscalationTimeType supplies the
   * matching type code.
   */
  private void exportEscalatioTimeCriteria(EscalationTimeCriteria escalationTm) {
    if (escalationTm instanceof EscalationTime) {
      fmt.format("%s%d\n", DefItemLabel.ESCALATION_MON,
          ((EscalationTime) escalationTm).getMonthDayMask());
      fmt.format("%s%d\n", DefItemLabel.ESCALATION_WEEK,
          ((EscalationTime) escalationTm).getWeekDayMask());
      fmt.format("%s%d\n", DefItemLabel.ESCALATION_HOUR,
          ((EscalationTime) escalationTm).getHourMask());
      fmt.format("%s%d\n", DefItemLabel.ESCALATION_MIN,
          ((EscalationTime) escalationTm).getMinute());
    } else if (escalationTm instanceof EscalationInterval) {
      fmt.format("%s%d\n", DefItemLabel.ESCALATION_INT,
          ((EscalationInterval) escalationTm).getValue());
    }
  }

  /**
   * Writes a filter record: header, execution mask, enable flag and order, then forms,
   * qualification and the ACTION list. From version 3 an ELSE list follows; older versions go
   * through exportSecondFilter instead. The error-handler option is always written as 1 or 0, and
   * the handler name only when it is non-null.
   */
  @Override
  public void exportFilter(Filter filter)
      throws ARException {
    int exportVersion = getExportVersion();
    if (filter == null) {
      return;
    }

    long timeStamp = helper.getLastUpdateTime(exportContext, filter);
    String lastChangedBy = helper.getLastChangedBy(exportContext, filter);
    fmt.format("%s%s%s\n"
            + "%s%s\n"
            + "%s%d\n"
            + "%s%s\n",
        DefStructLabel.FILTER, DefItemLabel.NAME,
        filter.getName(),
        DefItemLabel.GUID, filter.getGuid(),
        DefItemLabel.TIMESTAMP, timeStamp,
        DefItemLabel.OWNER, filter.getOwner());
    exportStringIfNotNullAndEmpty(DefItemLabel.LAST_CHANGED, lastChangedBy);
    fmt.format("%s%d\n" + "%s%d\n" + "%s%d\n", DefItemLabel.FILTER_OP,
        filter.getExecutionMaskAsInteger(), DefItemLabel.ENABLE, helper.getBooleanAsInt(filter
            .isEnable()), DefItemLabel.FILTER_ORD, filter.getOrder());
    exportWorkflowFormList(filter);
    exportExportVersion(filter.getType());
    exportQualification(DefItemLabel.FILTER_QRY, filter.getQualification());
    exportFilterActionList(DefClauseLabel.ACTION, filter.getActionList(),
        DefClauseLabel.END_ACTION, filter.getType());
    if (exportVersion > 2) {
      exportFilterActionList(DefClauseLabel.ELSE, filter.getElseList(),
          DefClauseLabel.END_ELSE, filter.getType());
    } else {
      exportSecondFilter(filter);
    }
    exportHelpTextAndDiary(filter);
    exportObjectPropList(filter.getType(), filter.getProperties(), filter
        .getServerManagedProperties());
    fmt.format("%s%d\n", DefItemLabel.ERRORHANDLER_OPTIONS, filter.isErrorHandlingFilterEnabled() ? 1 : 0);
    String errHandler = filter.getErrorHandlingFilter();
    if (errHandler != null) {
      fmt.format("%s%s\n", DefItemLabel.ERRORHANDLER_NAME, errHandler);
    }
    fmt.format("%s", DefStructLabel.END);
  }

  /**
   * Writes an escalation record in the same shape as a filter, with the time type code and
   * schedule lines placed before the form list. exportEscalationActionList throws when it meets a
   * message action.
   */
  @Override
  public void exportEscalation(Escalation escalation)
      throws ARException {
    if (escalation == null) {
      return;
    }
    long timeStamp =
        helper.getLastUpdateTime(exportContext, escalation);
    String lastChangedBy = helper.getLastChangedBy(exportContext, escalation);
    fmt.format("%s%s%s\n"
            + "%s%s\n"
            + "%s%d\n"
            + "%s%s\n",
        DefStructLabel.ESCALATION, DefItemLabel.NAME,
        escalation.getName(), DefItemLabel.GUID, escalation.getGuid(),
        DefItemLabel.TIMESTAMP, timeStamp, DefItemLabel.OWNER, escalation
            .getOwner());
    exportStringIfNotNullAndEmpty(DefItemLabel.LAST_CHANGED, lastChangedBy);
    fmt.format("%s%d\n" + "%s%d\n", DefItemLabel.ENABLE, helper
        .getBooleanAsInt(escalation.isEnable()), DefItemLabel.ESCALATION_TMTYPE,
        getEscalationTimeType(escalation.getEscalationTm()));
    exportExportVersion(escalation.getType());
    exportEscalatioTimeCriteria(escalation.getEscalationTm());
    exportWorkflowFormList(escalation);
    exportQualification(DefItemLabel.ESCALATION_QRY, escalation
        .getQualification());
    exportEscalationActionList(DefClauseLabel.ACTION,
        escalation.getActionList(), DefClauseLabel.END_ACTION, escalation
            .getType());
    if (getExportVersion() > 2) {
      exportEscalationActionList(DefClauseLabel.ELSE,
          escalation.getElseList(), DefClauseLabel.END_ELSE, escalation
              .getType());
    } else {
      exportSecondEscalation(escalation);
    }
    exportHelpTextAndDiary(escalation);
    exportObjectPropList(escalation.getType(), escalation.getProperties(),
        escalation.getServerManagedProperties());
    fmt.format("%s", DefStructLabel.END);
  }

  /**
   * Reduces the execute mask for older versions and skips the whole link when nothing remains.
   * Below version 3 it also clears bit 0 when there is no control field and writes a display list.
   * The same key, built from the name and timestamp, protects both action lists. Support files
   * follow from version 3.
   */
  @Override
  public void exportActiveLink(ActiveLink actLink)
      throws ARException {

    if (actLink == null) {
      return;
    }

    int executeMask = actLink.getExecuteMask();

    // Version 1 keeps only the low five bits: a mask of 35 becomes 3, while a mask of 64 becomes 0
    // and the link is not written at all.
    if (exportVersion == 1 && executeMask != 0) {
      executeMask %= 32;
      if (executeMask == 0) {
        return;
      }
    }
    // Versions up to 10 keep the low 21 bits, so a link whose only bit is 2097152 is skipped
    // entirely.
    if (exportVersion <= 10 && executeMask != 0) {
      executeMask &= 2097151; // 0x1FFFFF, lower 21 bits
      if (executeMask == 0) {
        return;
      }
    }

    long timeStamp = helper.getLastUpdateTime(exportContext, actLink);

    String lastChangedBy = helper.getLastChangedBy(exportContext, actLink);
    fmt.format(
        "%s%s%s\n" + "%s%d\n",
        DefStructLabel.ACTIVE_LINK, DefItemLabel.NAME,
        actLink.getName(),
        DefItemLabel.TIMESTAMP, timeStamp);
    exportExportVersion(actLink.getType());
    if (exportVersion > 1) {
      exportStringIfNotNullAndEmpty(DefItemLabel.OWNER, actLink
          .getOwner());
      exportStringIfNotNullAndEmpty(DefItemLabel.LAST_CHANGED, lastChangedBy);
      fmt.format("%s%d\n", DefItemLabel.ACTLINK_ORD, actLink.getOrder());
    }

    exportWorkflowFormList(actLink);
    // Below version 3, a link with no control field loses bit 0 of its mask.
    if (exportVersion < 3) {
      if (actLink.getControlField() == 0L) {
        executeMask &= ~1; // Reset first bit
      }
    }

    // The mask line is written only when some bit survives.
    if (executeMask != 0) {
      fmt.format("%s%d\n", DefItemLabel.ACTLINK_MASK, executeMask);
    }
    if (actLink.getControlField() != 0 && exportVersion >= 3) {
      fmt.format("%s%d\n", DefItemLabel.ACTLINK_CONTROL, actLink
          .getControlField());
    }
    if (actLink.getFocusField() != 0) {
      fmt.format("%s%d\n", DefItemLabel.ACTLINK_FOCUS, actLink
          .getFocusField());
    }
    if (exportVersion > 1) {
      fmt.format("%s%d\n", DefItemLabel.ENABLE, helper.getBooleanAsInt(actLink.isEnable()));
    }
    exportGroupList(actLink);
    if (exportVersion > 1) {
      exportQualification(DefItemLabel.ACTLINK_QRY, actLink
          .getQualification());
    }
    // Below version 3 a display list is written from the control field instead of the
    // ACTLINK_CONTROL line.
    if (exportVersion < 3) {
      int controlField = actLink.getControlField();
      exportDisplayList(null, controlField);
    }
    int encryptionKey = getEncryptionKey(actLink.getName(), timeStamp);
    exportActiveLinkActionList(DefClauseLabel.ACTION, actLink.getActionList(),
        DefClauseLabel.END_ACTION, actLink.getType(), encryptionKey);
    if (exportVersion > 2) {
      exportActiveLinkActionList(DefClauseLabel.ELSE, actLink.getElseList(),
          DefClauseLabel.END_ELSE, actLink.getType(), encryptionKey);
    } else {
      exportSecondActiveLink(actLink);
    }

    exportHelpTextAndDiary(actLink);
    exportObjectPropList(actLink.getType(), actLink.getProperties(), actLink
        .getServerManagedProperties());
    // Support files are looked up in the export context by the link's name.
    if (exportVersion >= 3) {
      exportSupportFileForActiveLink(actLink, exportContext.getSupportFilesForActiveLink(actLink
          .getName()));
    }
    fmt.format("%s%d\n", DefItemLabel.ERRORHANDLER_OPTIONS, actLink.getErrorActlinkOptions());
    String errHandler = actLink.getErrorActlinkName();
    if (errHandler != null) {
      fmt.format("%s%s\n", DefItemLabel.ERRORHANDLER_NAME, errHandler);
    }
    fmt.format("%s", DefStructLabel.END);
  }

  /**
   * Same output as the single-argument overload with two differences: when the call context's
   * overlay group is -2 the item's name replaces the link's name on the NAME line, and support
   * files are never written. The encryption key is still built from the link's own name.
   */
  @Override
  public void exportActiveLink(StructItemInfo info, ActiveLink actLink)
      throws ARException {
    if (actLink == null) {
      return;
    }

    int executeMask = actLink.getExecuteMask();

    if (exportVersion == 1 && executeMask != 0) {
      executeMask %= 32;
      if (executeMask == 0) {
        return;
      }
    }
    if (exportVersion <= 10 && executeMask != 0) {
      executeMask &= 2097151; // 0x1FFFFF, lower 21 bits
      if (executeMask == 0) {
        return;
      }
    }

    long timeStamp = helper.getLastUpdateTime(exportContext, actLink);

    String alName = actLink.getName();
    CallContext callContext = getExportContext().getContext();
    int overlayGroup = callContext.getOverlayGroup();
    // Only the NAME line uses the substituted name; getEncryptionKey below still receives
    // actLink.getName().
    if (overlayGroup == -2) {
      alName = info.getName();
    }

    String lastChangedBy = helper.getLastChangedBy(exportContext, actLink);

    fmt.format(
        "%s%s%s\n" +
            "%s%d\n",
        DefStructLabel.ACTIVE_LINK,
        DefItemLabel.NAME,
        alName,
        DefItemLabel.TIMESTAMP,
        timeStamp);
    exportExportVersion(actLink.getType());
    if (exportVersion > 1) {
      exportStringIfNotNullAndEmpty(DefItemLabel.OWNER, actLink
          .getOwner());
      exportStringIfNotNullAndEmpty(DefItemLabel.LAST_CHANGED, lastChangedBy);
      fmt.format("%s%d\n", DefItemLabel.ACTLINK_ORD, actLink.getOrder());
    }

    exportWorkflowFormList(actLink);
    if (exportVersion < 3) {
      if (actLink.getControlField() == 0L) {
        executeMask &= ~1; // Reset first bit
      }
    }

    if (executeMask != 0) {
      fmt.format("%s%d\n", DefItemLabel.ACTLINK_MASK, executeMask);
    }
    if (actLink.getControlField() != 0 && exportVersion >= 3) {
      fmt.format("%s%d\n", DefItemLabel.ACTLINK_CONTROL, actLink
          .getControlField());
    }
    if (actLink.getFocusField() != 0) {
      fmt.format("%s%d\n", DefItemLabel.ACTLINK_FOCUS, actLink
          .getFocusField());
    }
    if (exportVersion > 1) {
      fmt.format("%s%d\n", DefItemLabel.ENABLE, helper.getBooleanAsInt(actLink.isEnable()));
    }
    exportGroupList(actLink);
    if (exportVersion > 1) {
      exportQualification(DefItemLabel.ACTLINK_QRY, actLink
          .getQualification());
    }

    if (exportVersion < 3) {
      int controlField = actLink.getControlField();
      exportDisplayList(null, controlField);
    }

    int encryptionKey = getEncryptionKey(actLink.getName(), timeStamp);
    exportActiveLinkActionList(DefClauseLabel.ACTION, actLink.getActionList(),
        DefClauseLabel.END_ACTION, actLink.getType(), encryptionKey);
    if (exportVersion > 2) {
      exportActiveLinkActionList(DefClauseLabel.ELSE, actLink.getElseList(),
          DefClauseLabel.END_ELSE, actLink.getType(), encryptionKey);
    } else {
      exportSecondActiveLink(actLink);
    }

    exportHelpTextAndDiary(actLink);
    exportObjectPropList(actLink.getType(), actLink.getProperties(), actLink
        .getServerManagedProperties());
    fmt.format("%s%d\n", DefItemLabel.ERRORHANDLER_OPTIONS, actLink.getErrorActlinkOptions());
    String errHandler = actLink.getErrorActlinkName();
    if (errHandler != null) {
      fmt.format("%s%s\n", DefItemLabel.ERRORHANDLER_NAME, errHandler);
    }
    fmt.format("%s", DefStructLabel.END);
  }

  /**
   * Writes a localizable string record: header with the owner (empty when null), bundle and string
   * id, owner object lines, properties, locale, and the text block.
   */
  @Override
  public void exportLocalizableString(LocalizableString localizableString)
      throws ARException {
    if (localizableString == null) {
      return;
    }

    long timeStamp = helper.getLastUpdateTime(exportContext, localizableString);

    String lastChangedBy = helper.getLastChangedBy(exportContext, localizableString);
    fmt.format(
        "%s%s%s\n" + "%s%d\n" + "%s%s\n",
        DefStructLabel.LOCALIZABLE_STRING,
        DefItemLabel.NAME,
        localizableString.getName(),
        DefItemLabel.TIMESTAMP,
        timeStamp,
        DefItemLabel.OWNER,
        localizableString.getOwner() != null ? localizableString.getOwner() : "");
    exportStringIfNotNullAndEmpty(DefItemLabel.LAST_CHANGED, lastChangedBy);

    fmt.format("%s%s\n" + "%s%s\n",
        DefItemLabel.LC_STRING_BUNDLE,
        localizableString.getBundle(),
        DefItemLabel.LC_STRING_STRINGID,
        localizableString.getStringId());

    if (localizableString.getOwnerObjects() != null) {
      for (LocalizableStringOwnerObject ownerObject : localizableString
          .getOwnerObjects()) {
        // For view-component owners, a numeric owner id is replaced by the component's GUID from
        // LocalizationUtil; an id that does not parse as an integer is written unchanged.
        if (ownerObject.getOwnerType() == MetadataType.VIEWCOMPONENT
            .getValue()) {
          String viewComponentId = ownerObject.getOwnerId();
          try {
            viewComponentId =
                LocalizationUtil.getInstance().getViewComponentGuidById(
                    Integer.parseInt(viewComponentId));
          } catch (NumberFormatException nf) {
          }
          fmt.format("%s%d%s%s\n",
              DefItemLabel.LC_STRING_OWNER_OBJECT,
              ownerObject.getOwnerType(), DefItemLabel.FILE_SEPARATOR
                  .toString(), viewComponentId);
        } else {
          fmt.format("%s%d%s%s\n",
              DefItemLabel.LC_STRING_OWNER_OBJECT,
              ownerObject.getOwnerType(), DefItemLabel.FILE_SEPARATOR
                  .toString(), ownerObject.getOwnerId());

        }
      }
    }

    exportObjectPropList(localizableString.getType(),
        localizableString.getProperties(), localizableString
            .getServerManagedProperties());

    fmt.format("%s%s\n", DefItemLabel.LC_STRING_LOCALE, localizableString
        .getLocale());

    exportCharText(DefItemLabel.LC_STRING_TEXT.toString(), localizableString
        .getString(), true);

    fmt.format("%s", DefStructLabel.END);
  }

  /**
   * Wraps each action in the start and end labels and writes its body by type; an action of
   * another type leaves an empty start and end pair. Run-process and direct SQL actions receive an
   * encryption key of 0. A null or empty list writes nothing.
   */
  private void exportFilterActionList(DefClauseLabel start,
                                      List<FilterAction> actionList, DefClauseLabel end,
                                      MetadataType metadataType) throws ARException {
    if ((actionList == null) || (actionList.size() <= 0)) {
      return;
    }
    for (FilterAction action : actionList) {
      fmt.format("%s", start);
      if (action instanceof NotifyAction) {
        exportNotifyAction((NotifyAction) action);

      } else if (action instanceof MessageAction) {
        exportMessageAction((MessageAction) action, metadataType);
      } else if (action instanceof GotoAction) {
        exportGotoAction((GotoAction) action, metadataType);
      } else if (action instanceof RunProcessAction) {
        exportRunProcessAction((RunProcessAction) action, metadataType, 0);
      } else if (action instanceof LogAction) {
        exportLogAction((LogAction) action);
      } else if (action instanceof DirectSqlAction) {
        exportDirectSqlAction((DirectSqlAction) action, metadataType, 0);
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
      } else if (action instanceof FormServiceAction) {
        exportServiceAction((FormServiceAction) action, metadataType);
      }

      fmt.format("%s", end);
    }

  }

  /**
   * Escalation counterpart. A message action throws an ARException after its start label has
   * already been written, so the output is left incomplete.
   */
  private void exportEscalationActionList(DefClauseLabel start,
                                          List<EscalationAction> actionList, DefClauseLabel end,
                                          MetadataType metadataType) throws ARException {

    if ((actionList == null) || (actionList.size() <= 0)) {
      return;
    }
    for (EscalationAction action : actionList) {
      fmt.format("%s", start);
      if (action instanceof NotifyAction) {
        exportNotifyAction((NotifyAction) action);
      } else if (action instanceof RunProcessAction) {
        exportRunProcessAction((RunProcessAction) action, metadataType, 0);
      } else if (action instanceof LogAction) {
        exportLogAction((LogAction) action);
      } else if (action instanceof DirectSqlAction) {
        exportDirectSqlAction((DirectSqlAction) action, metadataType, 0);
      } else if (action instanceof PushFieldsAction) {
        exportPushFieldsAction((PushFieldsAction) action, metadataType);
      } else if (action instanceof SetFieldsAction) {
        exportSetFieldsAction((SetFieldsAction) action, metadataType);
      } else if (action instanceof FormServiceAction) {
        exportServiceAction((FormServiceAction) action, metadataType);
      } else if (action instanceof MessageAction) {
        throw new ARException(2, 46);
      }
      fmt.format("%s", end);
    }
  }

  /**
   * Returns 2 for a fixed time, 1 for an interval and 0 for anything else, including null.
   */
  protected int getEscalationTimeType(EscalationTimeCriteria escalationTm) {
    if (escalationTm instanceof EscalationTime) {
      return 2;
    } else if (escalationTm instanceof EscalationInterval) {
      return 1;
    } else {
      return 0;
    }
  }

  /**
   * A null list writes no file clauses.
   */
  protected void exportSupportFileForActiveLink(ActiveLink actLink, List<SupportFile> supportFiles)
      throws ARException {
    if (supportFiles != null) {
      for (SupportFile file : supportFiles) {
        exportSupportFile(actLink, file);
      }
    }
  }

  /**
   * Writes a FILE clause: type, id and a timestamp derived from the file's last-changed value,
   * then its content as hex text, closed by END_FILE.
   */
  protected void exportSupportFile(ActiveLink actLink, SupportFile file) throws ARException {
    long timestamp = helper.getLastUpdateTime(exportContext, file.getLastChanged());
    fmt.format("%s%s%d\n%s%d\n%s%d\n", DefClauseLabel.FILE, DefItemLabel.FILE_TYPE, file
                    .getFileType(), DefItemLabel.ID_2, file.getFileID(), DefItemLabel.TIMESTAMP_2,
            timestamp);
    String content = helper.convertBinaryContentToHex(file.getFileContent());
    exportCharText(DefItemLabel.CONTENT.toString(), content);
    fmt.format("%s", DefClauseLabel.END_FILE);
  }

  /**
   * Writes only the command line as a text block. Below version 11 it is cut to its first 255
   * characters, so a 300-character command keeps characters 0 to 254.
   */
  @Override
  protected void exportRunProcessAction(RunProcessAction action, StructItemInfo.Type type,
                                        MetadataType metadataType, int encryptionKey) {
    DefItemLabel label = DefItemLabel.COMMAND;
    String command = action.getCommandLine();
    int exportVersion = getExportVersion();
    if ((exportVersion < 11) && (command.length() > 255)) {
      command = command.substring(0, 255);
    }
    exportCharText(label.toString(), command);
  }

  /**
   * Writes each assignment under a label formed from SET_FIELD, its zero-based index and the
   * separator. The value is the field id, the separator and the assignment text. For example, the
   * first pair for field 8 is labelled with index 0 and valued 8, separator, assignment. Version 5
   * and above encode the assignment with the character set; older versions use ParseFormatHelper.
   */
  @Override
  protected void exportSetFieldsAction(SetFieldsAction action, MetadataType metadataType)
      throws ARException {
    List<FieldAssignmentPair> assignments = action.getFieldAssignments();
    if (assignments != null) {
      for (int i = 0; i < assignments.size(); i++) {
        FieldAssignmentPair assignment = assignments.get(i);
        StringBuilder buffer = new StringBuilder();
        StringBuilder assignBuffer = new StringBuilder();
        assignBuffer.append(assignment.getFieldId());
        assignBuffer.append(DefCharacter.FILE_SEPARATOR.val());

        if (getExportVersion() >= 5) {
          assignBuffer.append(EncodeDecodeUtil.encodeAssignment(assignment.getAssignment(),
              serializationCharSet, false));
        } else {
          Assignment assign = assignment.getAssignment();
          assignBuffer.append(ParseFormatHelper.formatAssignment(assign, null, null, true));
        }
        String assign = assignBuffer.toString();
        buffer.append(DefItemLabel.SET_FIELD.toString());
        buffer.append(i);
        buffer.append(DefCharacter.FILE_SEPARATOR.val());
        exportCharText(buffer.toString(), assign);
      }
    }

    // A set-fields-from-form action also records the sample server and sample form names.
    if (action instanceof SetFieldsFromForm) {
      exportSampleServerName(action.getSampleServerName());
      exportSampleSchemaName(((SetFieldsFromForm) action).getSampleFormName());
    }
  }

  /**
   * Version 1 active links get a placeholder command line. At version 3 and below, non-escalation
   * owners get a not-supported marker and escalations get nothing. From version 4 the record is:
   * server length, server, command length and command, each followed by the separator, with
   * lengths measured in the client code set. For example, server "srv" in a single-byte code set
   * gives 3, separator, srv.
   */
  @Override
  protected void exportDirectSqlAction(DirectSqlAction action, MetadataType metadataType,
                                       int encryptionKey) {
    int exportVersion = getExportVersion();
    if (exportVersion == 1 && metadataType.equals(MetadataType.ACTIVE_LINK)) {
      fmt.format("%secho Version 4 Feature\n", DefItemLabel.COMMAND);
      return;
    }
    if (exportVersion <= 3 && !metadataType.equals(MetadataType.ESCALATION)) {
      exportNotSupport("Direct SQL");
      return;
    }
    if (exportVersion <= 3) {
      return;
    }
    String server = action.getServer();
    String command = action.getCommand();
    int serverLen = helper.getStrLengthForClientCodeSet(exportContext, server);
    int commandLen = helper.getStrLengthForClientCodeSet(exportContext, command);

    StringBuilder buffer = new StringBuilder();
    buffer.append(serverLen);
    buffer.append(DefCharacter.FILE_SEPARATOR.val());
    buffer.append(server);
    buffer.append(DefCharacter.FILE_SEPARATOR.val());
    buffer.append(commandLen);
    buffer.append(DefCharacter.FILE_SEPARATOR.val());
    buffer.append(command);
    buffer.append(DefCharacter.FILE_SEPARATOR.val());
    DefItemLabel label = DefItemLabel.DIRECT_SQL;
    String sql = buffer.toString();
    exportCharText(label.toString(), sql);
  }

  /**
   * For each form, builds two XML documents, a data mapping and the entry list, and writes them as
   * a SCHEMA_DATA record closed by END and an extra newline. Once EXPORT_SELECTED_LOCALES is
   * present, no further forms are exported, because the flag is never reset. An ARException is
   * logged and ends the loop for the remaining forms.
   */
  @Override
  public void exportApplicationFormsData(StructItemInfo info,
                                         Map<MetadataDefLocator, List<Entry>> formsData,
                                         MetadataExportContext appExportContext) {
    if (formsData != null) {
      try {
        Set<MetadataDefLocator> forms = formsData.keySet();
        boolean needToexportData = true;
        for (MetadataDefLocator formLocator : forms) {
          List<ExportOption> exportOption = exportContext.getExportOption();

          if (exportOption.contains(ExportOption.EXPORT_SELECTED_LOCALES)) {
            needToexportData = false;
          }

          if (needToexportData) {
            Form form = exportContext.getFormService().getForm(exportContext.getContext(),
                formLocator.getMetadataDefName());

            // A locator whose form cannot be found is skipped silently.
            if (form != null) {
              MetadataXmlExporter mappingXmlExporter = new MetadataXmlExporter(exportContext);
              ApplicationDataExporter appMappingExporter = new ApplicationDataExporter(
                  mappingXmlExporter.getDocument(), exportContext);
              appMappingExporter.addDataMapping(mappingXmlExporter.getDocument(), form, false);
              byte[] dataMapping = mappingXmlExporter.documentToByteArray();

              MetadataXmlExporter dataXmlExporter = new MetadataXmlExporter(exportContext);
              ApplicationDataExporter appDataExporter = new ApplicationDataExporter(
                  dataXmlExporter.getDocument(), exportContext);
              appDataExporter.addDataEntryList(dataXmlExporter.getDocument(), form,
                  formsData.get(formLocator), false);
              byte[] exportData = dataXmlExporter.documentToByteArray();
              // The record is written only when both byte arrays were produced.
              if (exportData != null && dataMapping != null) {
                fmt.format("%s", DefStructLabel.SCHEMA_DATA);
                fmt.format("%s%s\n", DefItemLabel.NAME, form.getName());
                exportCharText(DefItemLabel.DATA_MAPPING.toString(), dataMapping);
                exportCharText(DefItemLabel.DATA.toString(), exportData);
                fmt.format("%s\n", DefStructLabel.END);
              }
            }
          }
        }
      } catch (ARException e) {
        LOGGER.error(e.getMessage());
      }
    }
  }

  /**
   * Writes an association record: header, type code, enable flag, primary and secondary forms with
   * their qualifications, enforcement, cardinality, modality, description and both direction
   * names. Type-specific key mappings, help text, properties and END follow.
   */
  @Override
  public void exportAssociation(Association association) throws ARException {
    if (association == null) {
      return;
    }

    long timeStamp = helper.getLastUpdateTime(exportContext, association);
    String lastChangedBy = helper.getLastChangedBy(exportContext, association);
    fmt.format(
        "%s%s%s\n" + "%s%s\n" + "%s%d\n",
        DefStructLabel.ASSOCIATION,
        DefItemLabel.NAME,
        association.getName(),
        DefItemLabel.GUID,
        association.getGuid(),
        DefItemLabel.TIMESTAMP,
        timeStamp);

    exportExportVersion(association.getType());
    exportStringIfNotNullAndEmpty(DefItemLabel.OWNER, association.getOwner());
    exportStringIfNotNullAndEmpty(DefItemLabel.LAST_CHANGED, lastChangedBy);

    AssociationType type = association.getAssociationType();

    fmt.format("%s%d\n", DefItemLabel.ASSN_TYPE, type.getIntValue());
    fmt.format("%s%d\n", DefItemLabel.ENABLE, helper.getBooleanAsInt(association.isEnabled()));
    fmt.format("%s%s\n", DefItemLabel.ASSN_PRIMARY_FORM, association
        .getPrimaryForm());
    exportQualification(DefItemLabel.ASSN_PRIMARY_FORM_QUAL, association
        .getPrimaryFormQualification());
    fmt.format("%s%s\n", DefItemLabel.ASSN_SECONDARY_FORM, association
        .getSecondaryForm());
    exportQualification(DefItemLabel.ASSN_SECONDARY_FORM_QUAL, association
        .getSecondaryFormQualification());
    fmt.format("%s%d\n", DefItemLabel.ASSN_ENFORCEMENT, association
        .getEnfocement().getType());
    fmt.format("%s%d\n", DefItemLabel.ASSN_CARDINALITY, association
        .getCardinality().getType());
    fmt.format("%s%d\n", DefItemLabel.ASSN_PRIMARY_FORM_MODALITY,
        association.getPrimaryFormModality().getType());
    exportCharText(DefItemLabel.ASSN_DESCRIPTION.toString(), association
        .getDescription(), true);
    fmt.format("%s%s\n", DefItemLabel.ASSN_PRIMARY_TO_SECONDARY_NAME,
        association.getPrimaryToSecondaryName());
    fmt.format("%s%s\n", DefItemLabel.ASSN_SECONDARY_TO_PRIMARY_NAME,
        association.getSecondaryToPrimaryName());
    // Direct associations write their key pairs; indirect ones write the association form and its
    // two mapping sets; other types write nothing here.
    switch (type) {
      case DIRECT:
        exportDirectAssociation((DirectAssociation) association);
        break;
      case INDIRECT:
        exportIndirectAssociation((IndirectAssociation) association);
        break;
      default:
        break;
    }
    exportHelpTextAndDiary(association);
    exportObjectPropList(association.getType(), association.getProperties(),
        association.getServerManagedProperties());
    fmt.format("%s", DefStructLabel.END);
  }

  @Override
  public void exportDefinition(StructItemInfo item, Definition definition)
      throws ARException {
    definitionExportTypeHandler.exportDefinition(item, definition);
  }

  /**
   * getKeyMappingToAssociationForm is dereferenced without a check and must be non-null. The
   * primary-side pairs are written before the secondary-side pairs, each pair as its own clause
   * closed by END.
   */
  private void exportIndirectAssociation(IndirectAssociation assn)
      throws ARException {
    fmt.format("%s%s\n", DefItemLabel.ASSN_ASSOCIATION_FORM, assn
        .getAssociationForm());
    exportQualification(DefItemLabel.ASSN_ASSOCIATION_FORM_QUAL, assn
        .getAssociationFormQualification());
    Set<PKFKMapping> primaryToAssociationForm =
        assn.getKeyMappingToAssociationForm().getPrimaryFormKeyMapping();
    if (primaryToAssociationForm != null) {
      for (PKFKMapping mapping : primaryToAssociationForm) {
        fmt
            .format("%s",
                DefClauseLabel.PKFKMAPPING_PRIMARY_TO_ASSOCIATION_FORM);
        fmt.format("%s%d\n", DefItemLabel.ASSN_PRIMARY_KEY_FIELD, mapping
            .getPrimaryKeyFieldId());
        fmt.format("%s%d\n", DefItemLabel.ASSN_FOREIGN_KEY_FIELD, mapping
            .getForeignKeyFieldId());
        fmt.format("%s", DefClauseLabel.END);
      }
    }
    Set<PKFKMapping> secondaryToAssociationForm =
        assn.getKeyMappingToAssociationForm().getSecondaryFormKeyMapping();
    if (secondaryToAssociationForm != null) {
      for (PKFKMapping mapping : secondaryToAssociationForm) {
        fmt
            .format("%s",
                DefClauseLabel.PKFKMAPPING_SECONDARY_TO_ASSOCIATION_FORM);
        fmt.format("%s%d\n", DefItemLabel.ASSN_PRIMARY_KEY_FIELD, mapping
            .getPrimaryKeyFieldId());
        fmt.format("%s%d\n", DefItemLabel.ASSN_FOREIGN_KEY_FIELD, mapping
            .getForeignKeyFieldId());
        fmt.format("%s", DefClauseLabel.END);
      }
    }
  }

  /**
   * Each primary and foreign key pair becomes a PKFKMAPPING clause; a null set writes nothing.
   */
  private void exportDirectAssociation(DirectAssociation association) {
    Set<PKFKMapping> mappings = association.getPKFKMapping();
    if (mappings != null) {
      for (PKFKMapping mapping : mappings) {
        fmt.format("%s", DefClauseLabel.PKFKMAPPING);
        fmt.format("%s%d\n", DefItemLabel.ASSN_PRIMARY_KEY_FIELD, mapping
            .getPrimaryKeyFieldId());
        fmt.format("%s%d\n", DefItemLabel.ASSN_FOREIGN_KEY_FIELD, mapping
            .getForeignKeyFieldId());
        fmt.format("%s", DefClauseLabel.END);
      }
    }
  }

  /**
   * Writes a mail template for the form: schema, server, empty login and password lines, submit
   * and format markers, and a blank line. One line follows for each field whose create mode is
   * OPEN_AT_CREATE: its label in the chosen view, the id between exclamation marks, and its
   * default value or nothing. No END is written and the formatter is not flushed.
   */
  @Override
  public void exportFormMailTemplate(StructItemInfo item, Form form) throws ARException {
    List<String> selectedElements = item.getSelectedElements();
    Vui selectedVui = null;
    // The view is the one named by the first selected element, otherwise the form's default view;
    // it must exist whenever an open-at-create field is present, because its id is read for each
    // label.
    if (selectedElements != null && selectedElements.size() > 0)
      selectedVui = form.getVui(selectedElements.get(0));
    else
      selectedVui = form.getVui(form.getDefaultVui());
    fmt.format("%s%s\n", DefItemLabel.SCHEMA, form.getName());
    fmt.format("%s%s\n", DefItemLabel.SERVER, exportContext.getServerName());
    fmt.format("%s\n", DefItemLabel.LOGIN);
    fmt.format("%s\n", DefItemLabel.PASSWORD);
    fmt.format("%s\n", DefItemLabel.ACTION_SUBMIT);
    fmt.format("%s\n", DefItemLabel.ACTION_VALUES);
    fmt.format("%s\n", DefItemLabel.FORMAT_SHORT);
    fmt.format("%s\n\n", DefItemLabel.FORMAT_VALUES);
    for (Field field : form.getUnmodifiableFields().values()) {
      if (field.getCreateMode() == Field.CreateMode.OPEN_AT_CREATE) {
        fmt.format("%s !%d!: ", field.getFieldLabel(selectedVui
            .getId()), field.getId());
        Value defaultVal = field.getDefaultValue();
        if (defaultVal == null || defaultVal.getValue() == null) {
          fmt.format("\n");
        } else {
          fmt.format("%s\n", defaultVal.getStringValue());
        }
      }
    }
  }

  /**
   * Repoints this handler and the delegate to the new formatter so that definition records land in
   * the same output; the cast relies on the delegate created in the constructor.
   */
  @Override
  public void setFormatter(Formatter fmt) {
    super.setFormatter(fmt);
    ((AbstractExportTypeHandlerImpl) definitionExportTypeHandler).setFormatter(fmt);
  }
}
