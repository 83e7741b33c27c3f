package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.server.facade.AccessControlFacade;
import com.zaldetra.arsys.server.facade.ActiveLinkFacade;
import com.zaldetra.arsys.server.facade.AlertFacade;
import com.zaldetra.arsys.server.facade.AssociationFacade;
import com.zaldetra.arsys.server.facade.ChunkCacheFacade;
import com.zaldetra.arsys.server.facade.ClientManagementTransactionFacade;
import com.zaldetra.arsys.server.facade.ConfigurationFacade;
import com.zaldetra.arsys.server.facade.ContainerFacade;
import com.zaldetra.arsys.server.facade.CurrencyFacade;
import com.zaldetra.arsys.server.facade.DocumentFacade;
import com.zaldetra.arsys.server.facade.EntryFacade;
import com.zaldetra.arsys.server.facade.EscalationFacade;
import com.zaldetra.arsys.server.facade.EventStatisticsFacade;
import com.zaldetra.arsys.server.facade.ExpandMenuFacade;
import com.zaldetra.arsys.server.facade.ExtensionFacade;
import com.zaldetra.arsys.server.facade.FilterFacade;
import com.zaldetra.arsys.server.facade.FormFacade;
import com.zaldetra.arsys.server.facade.GenericFacade;
import com.zaldetra.arsys.server.facade.ImageFacade;
import com.zaldetra.arsys.server.facade.ImportExportFacade;
import com.zaldetra.arsys.server.facade.LicenseFacade;
import com.zaldetra.arsys.server.facade.LocalizableStringFacade;
import com.zaldetra.arsys.server.facade.MenuFacade;
import com.zaldetra.arsys.server.facade.OverlayFacade;
import com.zaldetra.arsys.server.facade.ProcessFacade;
import com.zaldetra.arsys.server.facade.RelatedEntryFacade;
import com.zaldetra.arsys.server.facade.StatisticsFacade;
import com.zaldetra.arsys.server.facade.SupportFileFacade;
import com.zaldetra.arsys.server.facade.ViewFacade;
import com.zaldetra.arsys.server.facade.WorkflowDebuggerFacade;
import com.zaldetra.arsys.server.facade.WorkflowFacade;
import com.zaldetra.arsys.server.facade.XmlEntryFacade;
import com.zaldetra.arsys.services.v1.platform.ApiBase;
import com.zaldetra.arsys.domain.constants.ConfigSettingType;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.server.internal.aspects.ApiEventAspect;
import java.util.List;
import java.util.Map;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiGetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormAlias;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.locators.FormLocator;
import java.util.Set;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.changeid.ChangeIdInfo;
import com.zaldetra.arsys.domain.criteria.FieldGetCriteria;
import com.zaldetra.arsys.domain.criteria.FieldGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.FieldMapping;
import java.util.SortedSet;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.criteria.ImageGetCriteria;
import com.zaldetra.arsys.domain.criteria.ImageGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ImageSetCriteria;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.constants.ListType;
import com.zaldetra.arsys.domain.criteria.AssociationGetCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;
import com.zaldetra.arsys.domain.locators.AssociationLocator;
import com.zaldetra.arsys.domain.chunk.ChunkedItem;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.criteria.DocumentGetCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentSetCriteria;
import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.domain.criteria.MenuGetCriteria;
import com.zaldetra.arsys.domain.criteria.ViewGetCriteria;
import com.zaldetra.arsys.domain.criteria.ViewGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ViewSetCriteria;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.overlay.OverlayGroupInfo;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.view.View;
import java.util.Collection;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.criteria.MenuGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.etc.ConnectionInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.criteria.ContainerGetMultiCriteria;
import com.zaldetra.arsys.domain.debug.Breakpoint;
import com.zaldetra.arsys.domain.debug.CurrentLocation;
import com.zaldetra.arsys.domain.debug.DebugeeUserContext;
import com.zaldetra.arsys.domain.debug.FieldValues;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import java.util.LinkedHashMap;
import com.zaldetra.arsys.domain.export.DataExportType;
import com.zaldetra.arsys.domain.export.ExportOption;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.overlay.OverlayConversionType;
import com.zaldetra.arsys.domain.overlay.OverlayGroup;
import com.zaldetra.arsys.domain.transaction.ClientTransactionOperation;
import com.zaldetra.arsys.domain.bulk.BulkEntryArgument;
import com.zaldetra.arsys.domain.bulk.BulkEntryResult;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.entry.EntryStatisticsResult;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import java.util.Date;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.form.FormCacheInfo;
import com.zaldetra.arsys.domain.license.License;
import com.zaldetra.arsys.domain.license.LicenseInfo;
import java.util.HashMap;
import com.zaldetra.arsys.domain.criteria.FilterGetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.SupportFile;
import com.zaldetra.arsys.domain.criteria.EscalationGetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessGetCriteria;
import com.zaldetra.arsys.domain.statistics.ARObjectOperationTimestamps;
import com.zaldetra.arsys.domain.statistics.ARObjectType;
import com.zaldetra.arsys.domain.statistics.ServerStatistic;
import com.zaldetra.arsys.domain.value.impl.CurrencyMapper;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;
import com.zaldetra.arsys.domain.criteria.LocalizableStringSetCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessSetCriteria;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.ProcessTimer;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsSetCriteria;
import com.zaldetra.arsys.domain.email.EmailMessage;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.locale.LocalizedRequest;
import com.zaldetra.arsys.domain.signal.SignalType;

/**
 * Holds one reference per server facade. No field is assigned here, so each stays null until a
 * subclass or code in this package sets it, and a call through an unset field throws
 * NullPointerException.
 */
public class ApiBaseImpl implements ApiBase {

	/**
	 * The fields are protected and not final, so subclasses and classes in the same package can
	 * read them and replace any of them after construction. Adding a facade here only declares it;
	 * whatever sets the existing fields has to set the new one too.
	 */
	protected ActiveLinkFacade activeLinkFacade;

    /**
     * The static bodies below read these facades through the target argument, so they must be set
     * on that instance before any body runs. A null facade raises a NullPointerException inside
     * the try, which then goes through rethrow$ like any other failure.
     */
    protected LicenseFacade licenseFacade;
    /** The Form facade. */
    protected FormFacade formFacade;
    /**
     * The facades are protected and have no setter shown here, so they must be assigned before any
     * body runs. Each body dereferences exactly one of them.
     */
    protected XmlEntryFacade xmlEntryFacade;

	protected ExpandMenuFacade expandMenuFacade;
	/**
	 * Every body reads these fields through its target argument. A null facade fails only at call
	 * time, with a NullPointerException that the Throwable handler passes to rethrow$ like any
	 * other failure.
	 */
	protected ChunkCacheFacade chunkCacheFacade;

	protected ClientManagementTransactionFacade clientManagementTransactionFacade;

	protected EventStatisticsFacade eventStatisticsFacade;

	protected WorkflowDebuggerFacade workflowDebuggerFacade;

    /**
     * The facades are read on every call and never null-checked here; an unset facade surfaces as
     * a NullPointerException inside the try and goes through rethrow$ like any other failure.
     */
    protected AccessControlFacade accessControlFacade;

	protected LocalizableStringFacade localizableStringFacade;

	protected WorkflowFacade workflowFacade;

	protected MenuFacade menuFacade;

	protected CurrencyFacade currencyFacade;

	protected ImportExportFacade importExportFacade;

	protected StatisticsFacade statisticsFacade;

	protected ProcessFacade processFacade;

	protected EntryFacade entryFacade;

	protected ExtensionFacade extensionFacade;

	protected AlertFacade alertFacade;

	protected RelatedEntryFacade relatedEntryFacade;

	protected SupportFileFacade supportFileFacade;

	protected DocumentFacade documentFacade;

	protected ViewFacade viewFacade;

	protected ImageFacade imageFacade;

	protected GenericFacade genericFacade;

	protected AssociationFacade associationFacade;

	protected ContainerFacade containerFacade;

	protected FilterFacade filterFacade;
    /** The Configuration facade. */
    protected ConfigurationFacade configurationFacade;

	protected OverlayFacade overlayFacade;

	protected EscalationFacade escalationFacade;
  /**
   * Each advised method reads exactly one of these static parts, which names that method's
   * signature to the aspect. The fourteen methods below use ajc$tjp_0 through ajc$tjp_13 in
   * declaration order, so a method paired with another's part would be reported under the wrong
   * signature.
   */
  private static JoinPoint.StaticPart ajc$tjp_0;
  private static JoinPoint.StaticPart ajc$tjp_1;
  private static JoinPoint.StaticPart ajc$tjp_2;
  private static JoinPoint.StaticPart ajc$tjp_3;
  private static JoinPoint.StaticPart ajc$tjp_4;
  private static JoinPoint.StaticPart ajc$tjp_5;
  private static JoinPoint.StaticPart ajc$tjp_6;
  private static JoinPoint.StaticPart ajc$tjp_7;
  private static JoinPoint.StaticPart ajc$tjp_8;
  private static JoinPoint.StaticPart ajc$tjp_9;
  private static JoinPoint.StaticPart ajc$tjp_10;
  private static JoinPoint.StaticPart ajc$tjp_11;
  private static JoinPoint.StaticPart ajc$tjp_12;
  private static JoinPoint.StaticPart ajc$tjp_13;
  private static JoinPoint.StaticPart ajc$tjp_297;
  private static JoinPoint.StaticPart ajc$tjp_298;
  private static JoinPoint.StaticPart ajc$tjp_299;
  private static JoinPoint.StaticPart ajc$tjp_300;
  private static JoinPoint.StaticPart ajc$tjp_301;
  private static JoinPoint.StaticPart ajc$tjp_302;
  private static JoinPoint.StaticPart ajc$tjp_303;
  private static JoinPoint.StaticPart ajc$tjp_304;
  private static JoinPoint.StaticPart ajc$tjp_305;
  private static JoinPoint.StaticPart ajc$tjp_306;
  private static JoinPoint.StaticPart ajc$tjp_307;
  private static JoinPoint.StaticPart ajc$tjp_308;

	// AspectJ join point descriptors for the woven API methods
	private static JoinPoint.StaticPart ajc$tjp_309;
  private static JoinPoint.StaticPart ajc$tjp_310;
  private static JoinPoint.StaticPart ajc$tjp_311;
  private static JoinPoint.StaticPart ajc$tjp_312;
  private static JoinPoint.StaticPart ajc$tjp_313;
  private static JoinPoint.StaticPart ajc$tjp_314;
  private static JoinPoint.StaticPart ajc$tjp_315;
  private static JoinPoint.StaticPart ajc$tjp_316;
  private static JoinPoint.StaticPart ajc$tjp_317;
  private static JoinPoint.StaticPart ajc$tjp_318;
  private static JoinPoint.StaticPart ajc$tjp_319;
  private static JoinPoint.StaticPart ajc$tjp_320;
  private static JoinPoint.StaticPart ajc$tjp_321;
  private static JoinPoint.StaticPart ajc$tjp_322;
  private static JoinPoint.StaticPart ajc$tjp_323;
  private static JoinPoint.StaticPart ajc$tjp_324;
  private static JoinPoint.StaticPart ajc$tjp_325;
  private static JoinPoint.StaticPart ajc$tjp_326;
  private static JoinPoint.StaticPart ajc$tjp_327;
	/**
	 * Each API method below owns one static part, 328 through 347 in method order. A method must
	 * build its join point from its own part, or the aspect sees another method's signature.
	 */
	private static JoinPoint.StaticPart ajc$tjp_328;
  private static JoinPoint.StaticPart ajc$tjp_329;
  private static JoinPoint.StaticPart ajc$tjp_330;
  private static JoinPoint.StaticPart ajc$tjp_331;
  private static JoinPoint.StaticPart ajc$tjp_332;
  private static JoinPoint.StaticPart ajc$tjp_333;
  private static JoinPoint.StaticPart ajc$tjp_334;
  private static JoinPoint.StaticPart ajc$tjp_335;
  private static JoinPoint.StaticPart ajc$tjp_336;
  private static JoinPoint.StaticPart ajc$tjp_337;
  private static JoinPoint.StaticPart ajc$tjp_338;
  private static JoinPoint.StaticPart ajc$tjp_339;
  private static JoinPoint.StaticPart ajc$tjp_340;
  private static JoinPoint.StaticPart ajc$tjp_341;
  private static JoinPoint.StaticPart ajc$tjp_342;
  private static JoinPoint.StaticPart ajc$tjp_343;
  private static JoinPoint.StaticPart ajc$tjp_344;
  private static JoinPoint.StaticPart ajc$tjp_345;
  private static JoinPoint.StaticPart ajc$tjp_346;
  private static JoinPoint.StaticPart ajc$tjp_347;
    /**
     * Each static part describes exactly one method, numbered 348 to 374 in declaration order.
     * Giving two methods the same field would make the aspect report calls under the wrong
     * signature.
     */
    private static JoinPoint.StaticPart ajc$tjp_348;
  private static JoinPoint.StaticPart ajc$tjp_349;
  private static JoinPoint.StaticPart ajc$tjp_350;
  private static JoinPoint.StaticPart ajc$tjp_351;
  private static JoinPoint.StaticPart ajc$tjp_352;
  private static JoinPoint.StaticPart ajc$tjp_353;
  private static JoinPoint.StaticPart ajc$tjp_354;
  private static JoinPoint.StaticPart ajc$tjp_355;
  private static JoinPoint.StaticPart ajc$tjp_356;
  private static JoinPoint.StaticPart ajc$tjp_357;
  private static JoinPoint.StaticPart ajc$tjp_358;
  private static JoinPoint.StaticPart ajc$tjp_359;
  private static JoinPoint.StaticPart ajc$tjp_360;
  private static JoinPoint.StaticPart ajc$tjp_361;
  private static JoinPoint.StaticPart ajc$tjp_362;
  private static JoinPoint.StaticPart ajc$tjp_363;
  private static JoinPoint.StaticPart ajc$tjp_364;
  private static JoinPoint.StaticPart ajc$tjp_365;
  private static JoinPoint.StaticPart ajc$tjp_366;
  private static JoinPoint.StaticPart ajc$tjp_367;
  private static JoinPoint.StaticPart ajc$tjp_368;
  private static JoinPoint.StaticPart ajc$tjp_369;
  private static JoinPoint.StaticPart ajc$tjp_370;
  private static JoinPoint.StaticPart ajc$tjp_371;
  private static JoinPoint.StaticPart ajc$tjp_372;
  private static JoinPoint.StaticPart ajc$tjp_373;
  private static JoinPoint.StaticPart ajc$tjp_374;


    /**
     * Each static part goes with exactly one setter below, so the join point built in a setter
     * describes that setter.
     */
    private static JoinPoint.StaticPart ajc$tjp_375;
  private static JoinPoint.StaticPart ajc$tjp_376;
  private static JoinPoint.StaticPart ajc$tjp_377;
  private static JoinPoint.StaticPart ajc$tjp_378;
  private static JoinPoint.StaticPart ajc$tjp_379;
  private static JoinPoint.StaticPart ajc$tjp_380;
  private static JoinPoint.StaticPart ajc$tjp_381;
    /**
     * Each static part describes one method's join point, and each method below uses only its own,
     * from ajc$tjp_14 for getFormNames up to ajc$tjp_30 for getVuis. Passing another method's
     * static part would make the advice see the wrong signature for the call.
     */
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static JoinPoint.StaticPart ajc$tjp_16;
    private static JoinPoint.StaticPart ajc$tjp_17;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static JoinPoint.StaticPart ajc$tjp_19;
    private static JoinPoint.StaticPart ajc$tjp_20;
    private static JoinPoint.StaticPart ajc$tjp_21;
    private static JoinPoint.StaticPart ajc$tjp_22;
    private static JoinPoint.StaticPart ajc$tjp_23;
    private static JoinPoint.StaticPart ajc$tjp_24;
    private static JoinPoint.StaticPart ajc$tjp_25;
    private static JoinPoint.StaticPart ajc$tjp_26;
    private static JoinPoint.StaticPart ajc$tjp_27;
    private static JoinPoint.StaticPart ajc$tjp_28;
    private static JoinPoint.StaticPart ajc$tjp_29;
    private static JoinPoint.StaticPart ajc$tjp_30;

  // Join point descriptors of the API methods advised by ApiEventAspect.
  private static JoinPoint.StaticPart ajc$tjp_31;
  private static JoinPoint.StaticPart ajc$tjp_32;
  private static JoinPoint.StaticPart ajc$tjp_33;
  private static JoinPoint.StaticPart ajc$tjp_34;
  private static JoinPoint.StaticPart ajc$tjp_35;
  private static JoinPoint.StaticPart ajc$tjp_36;
  private static JoinPoint.StaticPart ajc$tjp_37;
  private static JoinPoint.StaticPart ajc$tjp_38;
  private static JoinPoint.StaticPart ajc$tjp_39;
  private static JoinPoint.StaticPart ajc$tjp_40;
  private static JoinPoint.StaticPart ajc$tjp_41;
  private static JoinPoint.StaticPart ajc$tjp_42;
  private static JoinPoint.StaticPart ajc$tjp_43;
  private static JoinPoint.StaticPart ajc$tjp_44;
  private static JoinPoint.StaticPart ajc$tjp_45;
  private static JoinPoint.StaticPart ajc$tjp_46;
  private static JoinPoint.StaticPart ajc$tjp_47;
  private static JoinPoint.StaticPart ajc$tjp_48;
  private static JoinPoint.StaticPart ajc$tjp_49;
    /**
     * Each static part below belongs to exactly one API method, from 50 for changeVuiId through 67
     * for getImagesByLocators, 18 in all. Factory.makeJP reads the field each time a method is
     * called, so moving a method onto another field would make ApiEventAspect see the wrong method
     * signature.
     */
    private static JoinPoint.StaticPart ajc$tjp_50;
    private static JoinPoint.StaticPart ajc$tjp_51;
    private static JoinPoint.StaticPart ajc$tjp_52;
    private static JoinPoint.StaticPart ajc$tjp_53;
    private static JoinPoint.StaticPart ajc$tjp_54;
    private static JoinPoint.StaticPart ajc$tjp_55;
    private static JoinPoint.StaticPart ajc$tjp_56;
    private static JoinPoint.StaticPart ajc$tjp_57;
    private static JoinPoint.StaticPart ajc$tjp_58;
    private static JoinPoint.StaticPart ajc$tjp_59;
    private static JoinPoint.StaticPart ajc$tjp_60;
    private static JoinPoint.StaticPart ajc$tjp_61;
    private static JoinPoint.StaticPart ajc$tjp_62;
    private static JoinPoint.StaticPart ajc$tjp_63;
    private static JoinPoint.StaticPart ajc$tjp_64;
    private static JoinPoint.StaticPart ajc$tjp_65;
    private static JoinPoint.StaticPart ajc$tjp_66;
    private static JoinPoint.StaticPart ajc$tjp_67;
    /**
     * Each static part below belongs to exactly one API method in this class, running from
     * ajc$tjp_68 for getImagesFromDef to ajc$tjp_85 for the direction overload of
     * getAllAssociationNames. A static part carries the signature the advice sees, so overloads
     * with the same name must never share one.
     */
    private static JoinPoint.StaticPart ajc$tjp_68;
    private static JoinPoint.StaticPart ajc$tjp_69;
    private static JoinPoint.StaticPart ajc$tjp_70;
    private static JoinPoint.StaticPart ajc$tjp_71;
    private static JoinPoint.StaticPart ajc$tjp_72;
    private static JoinPoint.StaticPart ajc$tjp_73;
    private static JoinPoint.StaticPart ajc$tjp_74;
    private static JoinPoint.StaticPart ajc$tjp_75;
    private static JoinPoint.StaticPart ajc$tjp_76;
    private static JoinPoint.StaticPart ajc$tjp_77;
    private static JoinPoint.StaticPart ajc$tjp_78;
    private static JoinPoint.StaticPart ajc$tjp_79;
    private static JoinPoint.StaticPart ajc$tjp_80;
    private static JoinPoint.StaticPart ajc$tjp_81;
    private static JoinPoint.StaticPart ajc$tjp_82;
    private static JoinPoint.StaticPart ajc$tjp_83;
    private static JoinPoint.StaticPart ajc$tjp_84;
    private static JoinPoint.StaticPart ajc$tjp_85;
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
	 * One static join-point part per method, numbered 136 to 159 in method order. Each method must
	 * keep using its own field. Sharing one would give the aspect the wrong method signature for
	 * that call.
	 */
	private static JoinPoint.StaticPart ajc$tjp_136;
	private static JoinPoint.StaticPart ajc$tjp_137;
	private static JoinPoint.StaticPart ajc$tjp_138;
	private static JoinPoint.StaticPart ajc$tjp_139;
	private static JoinPoint.StaticPart ajc$tjp_140;
	private static JoinPoint.StaticPart ajc$tjp_141;
	private static JoinPoint.StaticPart ajc$tjp_142;
	private static JoinPoint.StaticPart ajc$tjp_143;
	private static JoinPoint.StaticPart ajc$tjp_144;
	private static JoinPoint.StaticPart ajc$tjp_145;
	private static JoinPoint.StaticPart ajc$tjp_146;
	private static JoinPoint.StaticPart ajc$tjp_147;
	private static JoinPoint.StaticPart ajc$tjp_148;
	private static JoinPoint.StaticPart ajc$tjp_149;
	private static JoinPoint.StaticPart ajc$tjp_150;
	private static JoinPoint.StaticPart ajc$tjp_151;
	private static JoinPoint.StaticPart ajc$tjp_152;
	private static JoinPoint.StaticPart ajc$tjp_153;
	private static JoinPoint.StaticPart ajc$tjp_154;
	private static JoinPoint.StaticPart ajc$tjp_155;
	private static JoinPoint.StaticPart ajc$tjp_156;
	private static JoinPoint.StaticPart ajc$tjp_157;
	private static JoinPoint.StaticPart ajc$tjp_158;
	private static JoinPoint.StaticPart ajc$tjp_159;
    /**
     * There is one static part per API method, numbered 160 to 179 in the order of the methods
     * below. Each number must stay paired with its method, or the advice would report the wrong
     * signature for a call.
     */
    private static JoinPoint.StaticPart ajc$tjp_160;
    private static JoinPoint.StaticPart ajc$tjp_161;
    private static JoinPoint.StaticPart ajc$tjp_162;
    private static JoinPoint.StaticPart ajc$tjp_163;
    private static JoinPoint.StaticPart ajc$tjp_164;
    private static JoinPoint.StaticPart ajc$tjp_165;
    private static JoinPoint.StaticPart ajc$tjp_166;
    private static JoinPoint.StaticPart ajc$tjp_167;
    private static JoinPoint.StaticPart ajc$tjp_168;
    private static JoinPoint.StaticPart ajc$tjp_169;
    private static JoinPoint.StaticPart ajc$tjp_170;
    private static JoinPoint.StaticPart ajc$tjp_171;
    private static JoinPoint.StaticPart ajc$tjp_172;
    private static JoinPoint.StaticPart ajc$tjp_173;
    private static JoinPoint.StaticPart ajc$tjp_174;
    private static JoinPoint.StaticPart ajc$tjp_175;
    private static JoinPoint.StaticPart ajc$tjp_176;
    private static JoinPoint.StaticPart ajc$tjp_177;
    private static JoinPoint.StaticPart ajc$tjp_178;
    private static JoinPoint.StaticPart ajc$tjp_179;

    /**
     * Each method uses its own static part, ajc$tjp_180 through ajc$tjp_199, in declaration order.
     * Sharing or swapping one makes a join point describe a different method.
     */
    private static JoinPoint.StaticPart ajc$tjp_180;
    private static JoinPoint.StaticPart ajc$tjp_181;
    private static JoinPoint.StaticPart ajc$tjp_182;
    private static JoinPoint.StaticPart ajc$tjp_183;
    private static JoinPoint.StaticPart ajc$tjp_184;
    private static JoinPoint.StaticPart ajc$tjp_185;
    private static JoinPoint.StaticPart ajc$tjp_186;
    private static JoinPoint.StaticPart ajc$tjp_187;
    private static JoinPoint.StaticPart ajc$tjp_188;
    private static JoinPoint.StaticPart ajc$tjp_189;
    private static JoinPoint.StaticPart ajc$tjp_190;
    private static JoinPoint.StaticPart ajc$tjp_191;
    private static JoinPoint.StaticPart ajc$tjp_192;
    private static JoinPoint.StaticPart ajc$tjp_193;
    private static JoinPoint.StaticPart ajc$tjp_194;
    private static JoinPoint.StaticPart ajc$tjp_195;
    private static JoinPoint.StaticPart ajc$tjp_196;
    private static JoinPoint.StaticPart ajc$tjp_197;
    private static JoinPoint.StaticPart ajc$tjp_198;
    private static JoinPoint.StaticPart ajc$tjp_199;
  /**
   * Each static part stands for one wrapped method, numbered in the same order as the methods
   * below: 200 for getDebugBreakpointList through 217 for the second importDef. A wrapper must use
   * its own part, or the aspect is handed another method's signature.
   */
  private static JoinPoint.StaticPart ajc$tjp_200;
  private static JoinPoint.StaticPart ajc$tjp_201;
  private static JoinPoint.StaticPart ajc$tjp_202;
  private static JoinPoint.StaticPart ajc$tjp_203;
  private static JoinPoint.StaticPart ajc$tjp_204;
  private static JoinPoint.StaticPart ajc$tjp_205;
  private static JoinPoint.StaticPart ajc$tjp_206;
  private static JoinPoint.StaticPart ajc$tjp_207;
  private static JoinPoint.StaticPart ajc$tjp_208;
  private static JoinPoint.StaticPart ajc$tjp_209;
  private static JoinPoint.StaticPart ajc$tjp_210;
  private static JoinPoint.StaticPart ajc$tjp_211;
  private static JoinPoint.StaticPart ajc$tjp_212;
  private static JoinPoint.StaticPart ajc$tjp_213;
  private static JoinPoint.StaticPart ajc$tjp_214;
  private static JoinPoint.StaticPart ajc$tjp_215;
  private static JoinPoint.StaticPart ajc$tjp_216;
  private static JoinPoint.StaticPart ajc$tjp_217;
  private static JoinPoint.StaticPart ajc$tjp_230;
  private static JoinPoint.StaticPart ajc$tjp_231;
  private static JoinPoint.StaticPart ajc$tjp_232;
  private static JoinPoint.StaticPart ajc$tjp_233;
  private static JoinPoint.StaticPart ajc$tjp_234;
  private static JoinPoint.StaticPart ajc$tjp_235;
  private static JoinPoint.StaticPart ajc$tjp_236;
  private static JoinPoint.StaticPart ajc$tjp_237;
  /**
   * There is one static part for each public method below, taken in declaration order from
   * getEntryExistsList (238) through associateEntries (253). Each method passes only its own
   * static part to Factory.makeJP, and the aspect reads the called method's signature from it.
   * Adding, removing or reordering a method therefore means keeping this pairing one-to-one.
   */
  private static JoinPoint.StaticPart ajc$tjp_238;
  private static JoinPoint.StaticPart ajc$tjp_239;
  private static JoinPoint.StaticPart ajc$tjp_240;
  private static JoinPoint.StaticPart ajc$tjp_241;
  private static JoinPoint.StaticPart ajc$tjp_242;
  private static JoinPoint.StaticPart ajc$tjp_243;
  private static JoinPoint.StaticPart ajc$tjp_244;
  private static JoinPoint.StaticPart ajc$tjp_245;
  private static JoinPoint.StaticPart ajc$tjp_246;
  private static JoinPoint.StaticPart ajc$tjp_247;
  private static JoinPoint.StaticPart ajc$tjp_248;
  private static JoinPoint.StaticPart ajc$tjp_249;
  private static JoinPoint.StaticPart ajc$tjp_250;
  private static JoinPoint.StaticPart ajc$tjp_251;
  private static JoinPoint.StaticPart ajc$tjp_252;
  private static JoinPoint.StaticPart ajc$tjp_253;

    /**
     * One static part per API method, from 254 to 272 in declaration order. Each method must pass
     * its own static part, or the advice will see the signature of a different method.
     */
    private static JoinPoint.StaticPart ajc$tjp_254;
    private static JoinPoint.StaticPart ajc$tjp_255;
    private static JoinPoint.StaticPart ajc$tjp_256;
    private static JoinPoint.StaticPart ajc$tjp_257;
    private static JoinPoint.StaticPart ajc$tjp_258;
    private static JoinPoint.StaticPart ajc$tjp_259;
    private static JoinPoint.StaticPart ajc$tjp_260;
    private static JoinPoint.StaticPart ajc$tjp_261;
    private static JoinPoint.StaticPart ajc$tjp_262;
    private static JoinPoint.StaticPart ajc$tjp_263;
    private static JoinPoint.StaticPart ajc$tjp_264;
    private static JoinPoint.StaticPart ajc$tjp_265;
    private static JoinPoint.StaticPart ajc$tjp_266;
    private static JoinPoint.StaticPart ajc$tjp_267;
    private static JoinPoint.StaticPart ajc$tjp_268;
    private static JoinPoint.StaticPart ajc$tjp_269;
    private static JoinPoint.StaticPart ajc$tjp_270;
    private static JoinPoint.StaticPart ajc$tjp_271;
    private static JoinPoint.StaticPart ajc$tjp_272;
	/**
	 * There is one static join point part per API method, used in declaration order: 291 for
	 * setServerExtensionState through 308 for getAllFilterNames. Each part holds the signature
	 * that the aspect reports for its method.
	 */
	private static JoinPoint.StaticPart ajc$tjp_291;
	private static JoinPoint.StaticPart ajc$tjp_292;
	private static JoinPoint.StaticPart ajc$tjp_293;
	private static JoinPoint.StaticPart ajc$tjp_294;
	private static JoinPoint.StaticPart ajc$tjp_295;
	private static JoinPoint.StaticPart ajc$tjp_296;

  /*
   * ApiBaseImpl implements ApiBase by routing every public method through ApiEventAspect.apiMethod.
   * No body here does the API work itself: each one packs its arguments, builds a join point, and
   * returns or throws what the aspect yields.
   */

  // Sets up the join point static parts used by the woven API methods.
  static {
    // This runs once, during class initialization, so the static parts are assigned before any
    // instance method can read them.
    ajc$preClinit();
  }

  // Active Link Methods
  // Each method hands its arguments to ApiEventAspect, which runs the original body through a closure.
  public void createActiveLink(InternalCallContext context, ActiveLink activeLink, String omlLabel, String taskName)
      throws ARException {
    try {
      // No argument is checked here. Null, empty or duplicate values reach the aspect exactly as
      // the caller passed them.
      InternalCallContext callContext = context;
      ActiveLink link = activeLink;
      String label = omlLabel;
      String task = taskName;
      JoinPoint.StaticPart part = ajc$tjp_0;
      Object[] args = new Object[4];
      // Parameters go in declared order, because this array becomes the argument list the advice
      // sees on the join point.
      args[0] = callContext;
      args[1] = link;
      args[2] = label;
      args[3] = task;
      // The instance is passed as both the executing object and the target, because the join point
      // is the execution of this instance's own method.
      JoinPoint point = Factory.makeJP(part, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      // closureArgs becomes the closure's state and is read by position: the instance first, then
      // the parameters in declared order, then the join point last. When adding a parameter, keep
      // this layout, or every later slot shifts by one.
      Object[] closureArgs = new Object[6];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = link;
      closureArgs[3] = label;
      closureArgs[4] = task;
      closureArgs[5] = point;
      // Closure numbers are odd and follow the static part index as 2N+1. For example, ajc$tjp_0
      // goes with AjcClosure1, ajc$tjp_5 with AjcClosure11, and ajc$tjp_13 with AjcClosure27.
      aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure1(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      // Every Throwable from the aspect or the body, checked or not, is handed to rethrow$, and
      // its result is thrown. Java accepts this only because that result's type fits the single
      // ARException throws clause.
      throw rethrow$(thrown);
    }
  }

  public void setActiveLink(InternalCallContext context, ActiveLink activeLink,
      ActiveLinkSetCriteria activeLinkSetCriteria, String omlLabel, String taskName) throws ARException {
    try {
      InternalCallContext callContext = context;
      ActiveLink link = activeLink;
      ActiveLinkSetCriteria setCriteria = activeLinkSetCriteria;
      String label = omlLabel;
      String task = taskName;
      JoinPoint.StaticPart part = ajc$tjp_1;
      Object[] args = new Object[5];
      args[0] = callContext;
      args[1] = link;
      args[2] = setCriteria;
      args[3] = label;
      args[4] = task;
      JoinPoint point = Factory.makeJP(part, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[7];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = link;
      closureArgs[3] = setCriteria;
      closureArgs[4] = label;
      closureArgs[5] = task;
      closureArgs[6] = point;
      aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure3(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  public void deleteActiveLink(InternalCallContext context, String actLinkName, DeleteOptions deleteOption,
      String omlLabel, String taskName) throws ARException {
    try {
      InternalCallContext callContext = context;
      String linkName = actLinkName;
      DeleteOptions options = deleteOption;
      String label = omlLabel;
      String task = taskName;
      JoinPoint.StaticPart part = ajc$tjp_2;
      Object[] args = new Object[5];
      args[0] = callContext;
      args[1] = linkName;
      args[2] = options;
      args[3] = label;
      args[4] = task;
      JoinPoint point = Factory.makeJP(part, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[7];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = linkName;
      closureArgs[3] = options;
      closureArgs[4] = label;
      closureArgs[5] = task;
      closureArgs[6] = point;
      aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure5(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  /**
   * This overload looks the active link up by name. The locator overload below has its own static
   * part and closure, so the aspect can tell the two apart.
   */
  public ActiveLink getActiveLink(InternalCallContext context, String name, ActiveLinkGetCriteria criteria)
      throws ARException {
    try {
      InternalCallContext callContext = context;
      String linkName = name;
      ActiveLinkGetCriteria getCriteria = criteria;
      JoinPoint.StaticPart part = ajc$tjp_3;
      Object[] args = new Object[3];
      args[0] = callContext;
      args[1] = linkName;
      args[2] = getCriteria;
      JoinPoint point = Factory.makeJP(part, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[5];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = linkName;
      closureArgs[3] = getCriteria;
      closureArgs[4] = point;
      // apiMethod returns Object. The cast sits inside the try, so a ClassCastException from a
      // result of the wrong type also goes through rethrow$.
      return (ActiveLink) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure7(closureArgs))
          .linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  /**
   * This overload takes a locator instead of a name. It uses ajc$tjp_4 and AjcClosure9, distinct
   * from the name overload's ajc$tjp_3 and AjcClosure7.
   */
  public ActiveLink getActiveLink(InternalCallContext context, MetadataDefLocator locator,
      ActiveLinkGetCriteria criteria) throws ARException {
    try {
      InternalCallContext callContext = context;
      MetadataDefLocator objLocator = locator;
      ActiveLinkGetCriteria getCriteria = criteria;
      JoinPoint.StaticPart part = ajc$tjp_4;
      Object[] args = new Object[3];
      args[0] = callContext;
      args[1] = objLocator;
      args[2] = getCriteria;
      JoinPoint point = Factory.makeJP(part, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[5];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = objLocator;
      closureArgs[3] = getCriteria;
      closureArgs[4] = point;
      return (ActiveLink) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure9(closureArgs))
          .linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  public List<String> getActiveLinkNames(InternalCallContext context, String formName, long changedSince,
      ObjectPropertyMap propsToSearch) throws ARException {
    try {
      InternalCallContext callContext = context;
      String form = formName;
      long since = changedSince;
      ObjectPropertyMap propMap = propsToSearch;
      JoinPoint.StaticPart part = ajc$tjp_5;
      Object[] args = new Object[4];
      args[0] = callContext;
      args[1] = form;
      // An Object array holds only references, so the primitive long is boxed. It is boxed
      // separately for args and for closureArgs, giving two Long objects of equal value.
      args[2] = Conversions.longObject(since);
      args[3] = propMap;
      JoinPoint point = Factory.makeJP(part, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[6];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = form;
      closureArgs[3] = Conversions.longObject(since);
      closureArgs[4] = propMap;
      closureArgs[5] = point;
      // The raw List from apiMethod is returned as List<String> without a check. An element of
      // another type fails only when the caller reads it, not here.
      return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure11(closureArgs))
          .linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  public List<MetadataDefLocator> getActiveLinkLocators(InternalCallContext context, String formName,
      long changedSince, ObjectPropertyMap propsToSearch) throws ARException {
    try {
      InternalCallContext callContext = context;
      String form = formName;
      long since = changedSince;
      ObjectPropertyMap propMap = propsToSearch;
      JoinPoint.StaticPart part = ajc$tjp_6;
      Object[] args = new Object[4];
      args[0] = callContext;
      args[1] = form;
      args[2] = Conversions.longObject(since);
      args[3] = propMap;
      JoinPoint point = Factory.makeJP(part, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[6];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = form;
      closureArgs[3] = Conversions.longObject(since);
      closureArgs[4] = propMap;
      closureArgs[5] = point;
      return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure13(closureArgs))
          .linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  public List<ActiveLink> getActiveLinks(InternalCallContext context, long changedSince, List<String> objectNames,
      ActiveLinkGetMultiCriteria criteria) throws ARException {
    try {
      InternalCallContext callContext = context;
      long since = changedSince;
      // The raw List local drops the element type but keeps the same list object. It is that
      // object, not a copy, which reaches both arrays.
      List names = objectNames;
      ActiveLinkGetMultiCriteria getCriteria = criteria;
      JoinPoint.StaticPart part = ajc$tjp_7;
      Object[] args = new Object[4];
      args[0] = callContext;
      args[1] = Conversions.longObject(since);
      args[2] = names;
      args[3] = getCriteria;
      JoinPoint point = Factory.makeJP(part, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[6];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = Conversions.longObject(since);
      closureArgs[3] = names;
      closureArgs[4] = getCriteria;
      closureArgs[5] = point;
      return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure15(closureArgs))
          .linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  public List<ActiveLink> getActiveLinksByLocators(InternalCallContext context, long changedSince,
      List<? extends MetadataDefLocator> locators, ActiveLinkGetMultiCriteria criteria) throws ARException {
    try {
      InternalCallContext callContext = context;
      long since = changedSince;
      // The locators list is handed on as the same object. Its wildcard element type is not
      // enforced beyond the signature.
      List objLocatorList = locators;
      ActiveLinkGetMultiCriteria getCriteria = criteria;
      JoinPoint.StaticPart part = ajc$tjp_8;
      Object[] args = new Object[4];
      args[0] = callContext;
      args[1] = Conversions.longObject(since);
      args[2] = objLocatorList;
      args[3] = getCriteria;
      JoinPoint point = Factory.makeJP(part, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[6];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = Conversions.longObject(since);
      closureArgs[3] = objLocatorList;
      closureArgs[4] = getCriteria;
      closureArgs[5] = point;
      return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure17(closureArgs))
          .linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  public Map<String, List<ActiveLink>> getActiveLinksFromDef(InternalCallContext context, byte[] defBuffer,
      List<String> filteringActiveLinkNames, int returnOption, boolean ignoreOverlayAndCustomInDef)
      throws ARException {
    try {
      InternalCallContext callContext = context;
      // The same array reference goes into args and closureArgs. Any change to its contents made
      // through the join point is visible through the closure state too.
      byte[] buffer = defBuffer;
      List filterNames = filteringActiveLinkNames;
      int option = returnOption;
      boolean ignoreOverlay = ignoreOverlayAndCustomInDef;
      JoinPoint.StaticPart part = ajc$tjp_9;
      Object[] args = new Object[5];
      args[0] = callContext;
      args[1] = buffer;
      args[2] = filterNames;
      // Both primitives are boxed with Conversions, once for args and again for closureArgs,
      // following the same rule as the long values above.
      args[3] = Conversions.intObject(option);
      args[4] = Conversions.booleanObject(ignoreOverlay);
      JoinPoint point = Factory.makeJP(part, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[7];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = buffer;
      closureArgs[3] = filterNames;
      closureArgs[4] = Conversions.intObject(option);
      closureArgs[5] = Conversions.booleanObject(ignoreOverlay);
      closureArgs[6] = point;
      // The raw Map is returned under its generic signature without a check. Wrong key or value
      // types surface only at the caller.
      return (Map) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure19(closureArgs))
          .linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  // Server Info Methods
  public void setServerInfo(InternalCallContext context, ServerInfoMap serverInfoMap) throws ARException {
    try {
      InternalCallContext callContext = context;
      ServerInfoMap infoMap = serverInfoMap;
      // With exactly two arguments, the two-argument makeJP overload is used and no args array is
      // built. The arguments still go in declared order.
      JoinPoint point = Factory.makeJP(ajc$tjp_10, this, this, callContext, infoMap);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[4];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = infoMap;
      closureArgs[3] = point;
      aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure21(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  /**
   * This overload adds configSettingType. With three arguments, it builds an explicit args array
   * again instead of using a makeJP overload.
   */
  public void setServerInfo(InternalCallContext context, ServerInfoMap serverInfoMap,
      ConfigSettingType configSettingType) throws ARException {
    try {
      InternalCallContext callContext = context;
      ServerInfoMap infoMap = serverInfoMap;
      ConfigSettingType configMode = configSettingType;
      JoinPoint.StaticPart part = ajc$tjp_11;
      Object[] args = new Object[3];
      args[0] = callContext;
      args[1] = infoMap;
      args[2] = configMode;
      JoinPoint point = Factory.makeJP(part, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[5];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = infoMap;
      closureArgs[3] = configMode;
      closureArgs[4] = point;
      aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure23(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  public ServerInfoMap getServerInfo(InternalCallContext context, List<ServerInfo> requestServerInfoTagList)
      throws ARException {
    try {
      InternalCallContext callContext = context;
      List servInfoTagList = requestServerInfoTagList;
      // As in the two-parameter setServerInfo, two arguments let makeJP take them directly. The
      // order must still match the method's parameters.
      JoinPoint point = Factory.makeJP(ajc$tjp_12, this, this, callContext, servInfoTagList);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[4];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = servInfoTagList;
      closureArgs[3] = point;
      // A null result passes the cast and is returned as is. Any other type that is not a
      // ServerInfoMap goes through rethrow$ via the catch below.
      return (ServerInfoMap) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure25(closureArgs))
          .linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  public ServerInfoMap getServerInfo(InternalCallContext context, List<ServerInfo> requestServerInfoTagList,
      ConfigSettingType configSettingType) throws ARException {
    try {
      InternalCallContext callContext = context;
      List servInfoTagList = requestServerInfoTagList;
      ConfigSettingType configMode = configSettingType;
      JoinPoint.StaticPart part = ajc$tjp_13;
      Object[] args = new Object[3];
      args[0] = callContext;
      args[1] = servInfoTagList;
      args[2] = configMode;
      JoinPoint point = Factory.makeJP(part, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[5];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = servInfoTagList;
      closureArgs[3] = configMode;
      closureArgs[4] = point;
      return (ServerInfoMap) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure27(closureArgs))
          .linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

    // Every API method builds a join point from its arguments and hands the call to
    // ApiEventAspect, which runs the matching closure around the actual implementation.

    /**
     * Get names of forms.
     */
    @SuppressWarnings("unchecked")
    public List<String> getFormNames(InternalCallContext context, int changedSince, int formQueryType, String formName, Set<Integer> fieldIds, ObjectPropertyMap propsToSearch) throws ARException
    {
        // Every API method here has the same shape. It packs the arguments for the join point,
        // packs them again for the closure, and lets ApiEventAspect.apiMethod return the result.
        // The two arrays have different layouts, so a new parameter has to go into both.
        try {
            // This array is the argument view that the join point exposes to the advice. Its
            // length and order must match the method's parameter list, here six entries.
            Object[] args = new Object[6];
            args[0] = context;
            // An Object[] holds only references, so int parameters are boxed before they are
            // stored. The closure array boxes them again on its own, and the two boxes need not be
            // the same instance.
            args[1] = Conversions.intObject(changedSince);
            args[2] = Conversions.intObject(formQueryType);
            args[3] = formName;
            args[4] = fieldIds;
            args[5] = propsToSearch;
            // The caller and the target are both this, since the call is made on this instance.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_14, this, this, args);
            // The aspect instance is looked up again on every call and is not cached in a field.
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // The closure reads its slots by position. Slot 0 holds the instance, the method's
            // arguments follow in declaration order, and the join point comes last. That makes the
            // array two longer than the parameter list, here 6 + 2 = 8.
            Object[] closureArgs = new Object[8];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = Conversions.intObject(changedSince);
            closureArgs[3] = Conversions.intObject(formQueryType);
            closureArgs[4] = formName;
            closureArgs[5] = fieldIds;
            closureArgs[6] = propsToSearch;
            // The join point has to be the last slot. Changing the order here without changing the
            // closure would hand it mismatched values.
            closureArgs[7] = joinPoint;
            // 69648 is the closure flag mask passed to the around advice
            return (List<String>) aspect.apiMethod(new ApiBaseImpl$AjcClosure29(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Every Throwable is caught, ARException and unchecked errors from the advice alike,
            // and handed to rethrow$. Writing throw in front of the call lets the compiler see
            // that the method never returns normally from this branch.
            throw rethrow$(thrown);
        }
    }

    /**
     * Get locators of forms.
     */
    @SuppressWarnings("unchecked")
    public List<FormLocator> getFormLocators(InternalCallContext context, int changedSince, int formQueryType, String formName, Set<Integer> fieldIds, ObjectPropertyMap propsToSearch) throws ARException
    {
        try {
            Object[] args = new Object[6];
            args[0] = context;
            args[1] = Conversions.intObject(changedSince);
            args[2] = Conversions.intObject(formQueryType);
            args[3] = formName;
            args[4] = fieldIds;
            args[5] = propsToSearch;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_15, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[8];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = Conversions.intObject(changedSince);
            closureArgs[3] = Conversions.intObject(formQueryType);
            closureArgs[4] = formName;
            closureArgs[5] = fieldIds;
            closureArgs[6] = propsToSearch;
            closureArgs[7] = joinPoint;
            // The cast is unchecked because of erasure. If the list held elements of another type,
            // the failure would show up where a caller reads an element, not here.
            return (List<FormLocator>) aspect.apiMethod(new ApiBaseImpl$AjcClosure31(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Get forms aliases.
     */
    @SuppressWarnings("unchecked")
    public List<FormAlias> getFormAliases(InternalCallContext context, int changedSince, int formQueryType, String formName, Set<Integer> fieldIds, String vuiLabel) throws ARException
    {
        try {
            Object[] args = new Object[6];
            args[0] = context;
            args[1] = Conversions.intObject(changedSince);
            args[2] = Conversions.intObject(formQueryType);
            args[3] = formName;
            args[4] = fieldIds;
            args[5] = vuiLabel;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_16, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[8];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = Conversions.intObject(changedSince);
            closureArgs[3] = Conversions.intObject(formQueryType);
            closureArgs[4] = formName;
            closureArgs[5] = fieldIds;
            closureArgs[6] = vuiLabel;
            closureArgs[7] = joinPoint;
            return (List<FormAlias>) aspect.apiMethod(new ApiBaseImpl$AjcClosure33(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Getting the class of a form.
     */
    @SuppressWarnings("unchecked")
    public Class<? extends Form> getFormClass(InternalCallContext context, String formName) throws ARException
    {
        try {
            // With only two arguments, makeJP takes them directly instead of in an array. The
            // closure array below still uses the layout instance, context, formName, join point,
            // so it has length 2 + 2 = 4.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_17, this, this, context, formName);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[4];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = formName;
            closureArgs[3] = joinPoint;
            // Only the Class object itself is cast here, and the Form bound is not checked at
            // runtime.
            return (Class<? extends Form>) aspect.apiMethod(new ApiBaseImpl$AjcClosure35(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Getting forms.
     */
    @SuppressWarnings("unchecked")
    public List<Form> getForms(InternalCallContext context, int changedSince, Set<Integer> formQueryTypes, Set<Integer> fieldIds, List<String> formNames, FormGetMultiCriteria criteria) throws ARException
    {
        try {
            Object[] args = new Object[6];
            args[0] = context;
            args[1] = Conversions.intObject(changedSince);
            args[2] = formQueryTypes;
            args[3] = fieldIds;
            args[4] = formNames;
            args[5] = criteria;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_18, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[8];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = Conversions.intObject(changedSince);
            closureArgs[3] = formQueryTypes;
            closureArgs[4] = fieldIds;
            closureArgs[5] = formNames;
            closureArgs[6] = criteria;
            closureArgs[7] = joinPoint;
            return (List<Form>) aspect.apiMethod(new ApiBaseImpl$AjcClosure37(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Get forms from a definition buffer.
     */
    @SuppressWarnings("unchecked")
    public Map<String, List<Form>> getFormsFromDef(InternalCallContext context, byte[] defBuffer, List<String> filteringFormNames, int returnOption, boolean ignoreOverlayAndCustomInDef) throws ARException
    {
        // The definition buffer is shared by reference in both arrays and is not copied. Any
        // change the advice makes to it is therefore visible to the closure and to the caller.
        try {
            Object[] args = new Object[5];
            args[0] = context;
            args[1] = defBuffer;
            args[2] = filteringFormNames;
            args[3] = Conversions.intObject(returnOption);
            // The boolean flag is boxed the same way the ints are. It sits at index 4 of the join
            // point array and at index 5 of the closure array because of the leading instance
            // slot.
            args[4] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_19, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // There are five parameters plus the instance slot and the join point slot, which
            // gives seven closure slots.
            Object[] closureArgs = new Object[7];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = defBuffer;
            closureArgs[3] = filteringFormNames;
            closureArgs[4] = Conversions.intObject(returnOption);
            closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
            closureArgs[6] = joinPoint;
            return (Map<String, List<Form>>) aspect.apiMethod(new ApiBaseImpl$AjcClosure39(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Extracting fields from a definition buffer.
     */
    @SuppressWarnings("unchecked")
    public Map<Integer, List<Field>> getFieldsFromDef(InternalCallContext context, byte[] defBuffer, String filteringFormName, int returnOption, boolean ignoreOverlayAndCustomInDef) throws ARException
    {
        try {
            Object[] args = new Object[5];
            args[0] = context;
            args[1] = defBuffer;
            args[2] = filteringFormName;
            args[3] = Conversions.intObject(returnOption);
            args[4] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
            // This mirrors getFormsFromDef. The only differences are the single filtering form
            // name and its own static part.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_20, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[7];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = defBuffer;
            closureArgs[3] = filteringFormName;
            closureArgs[4] = Conversions.intObject(returnOption);
            closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
            closureArgs[6] = joinPoint;
            return (Map<Integer, List<Field>>) aspect.apiMethod(new ApiBaseImpl$AjcClosure41(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Extracting vuis from a definition buffer.
     */
    @SuppressWarnings("unchecked")
    public Map<Integer, List<Vui>> getVuisFromDef(InternalCallContext context, byte[] defBuffer, String filteringFormName, int returnOption, boolean ignoreOverlayAndCustomInDef) throws ARException
    {
        try {
            Object[] args = new Object[5];
            args[0] = context;
            args[1] = defBuffer;
            args[2] = filteringFormName;
            args[3] = Conversions.intObject(returnOption);
            args[4] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_21, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[7];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = defBuffer;
            closureArgs[3] = filteringFormName;
            closureArgs[4] = Conversions.intObject(returnOption);
            closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
            closureArgs[6] = joinPoint;
            return (Map<Integer, List<Vui>>) aspect.apiMethod(new ApiBaseImpl$AjcClosure43(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Getting forms by form locators.
     */
    @SuppressWarnings("unchecked")
    public List<Form> getFormsByLocators(InternalCallContext context, int changedSince, Set<Integer> formQueryType, Set<Integer> fieldIds, List<? extends FormLocator> locators, FormGetMultiCriteria criteria) throws ARException
    {
        // The parameter formQueryType is a Set here, not an int. Unlike getFormNames, it is
        // therefore stored without boxing.
        try {
            Object[] args = new Object[6];
            args[0] = context;
            args[1] = Conversions.intObject(changedSince);
            args[2] = formQueryType;
            args[3] = fieldIds;
            args[4] = locators;
            args[5] = criteria;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_22, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[8];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = Conversions.intObject(changedSince);
            closureArgs[3] = formQueryType;
            closureArgs[4] = fieldIds;
            closureArgs[5] = locators;
            closureArgs[6] = criteria;
            closureArgs[7] = joinPoint;
            return (List<Form>) aspect.apiMethod(new ApiBaseImpl$AjcClosure45(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Get form by name.
     */
    public Form getForm(InternalCallContext context, String name, FormGetCriteria criteria, Set<Integer> groupIds) throws ARException
    {
        // This overload takes a form name, and the next one takes a locator. Each has its own
        // static part and closure, so the advice can tell the two apart by signature.
        try {
            Object[] args = new Object[4];
            args[0] = context;
            args[1] = name;
            args[2] = criteria;
            args[3] = groupIds;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_23, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = name;
            closureArgs[3] = criteria;
            closureArgs[4] = groupIds;
            closureArgs[5] = joinPoint;
            // A cast to the non-generic Form is checked at runtime, so this method needs no
            // unchecked suppression. A value of the wrong type would fail right here.
            return (Form) aspect.apiMethod(new ApiBaseImpl$AjcClosure47(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Get form by locator.
     */
    public Form getForm(InternalCallContext context, FormLocator locator, FormGetCriteria criteria, Set<Integer> groupIds) throws ARException
    {
        try {
            Object[] args = new Object[4];
            args[0] = context;
            args[1] = locator;
            args[2] = criteria;
            args[3] = groupIds;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_24, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = locator;
            closureArgs[3] = criteria;
            closureArgs[4] = groupIds;
            closureArgs[5] = joinPoint;
            return (Form) aspect.apiMethod(new ApiBaseImpl$AjcClosure49(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Add a new form.
     */
    public void createForm(InternalCallContext context, Form form, String omlLabel, String taskName) throws ARException
    {
        // The create, set and delete methods return nothing. The value from apiMethod is
        // discarded, so only an exception reports a failure.
        try {
            Object[] args = new Object[4];
            args[0] = context;
            args[1] = form;
            args[2] = omlLabel;
            args[3] = taskName;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_25, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = form;
            closureArgs[3] = omlLabel;
            closureArgs[4] = taskName;
            closureArgs[5] = joinPoint;
            // The result of the advice is ignored here.
            aspect.apiMethod(new ApiBaseImpl$AjcClosure51(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Modifying an existing form.
     */
    public void setForm(InternalCallContext context, Form form, FormSetCriteria criteria, String omlLabel, String taskName) throws ARException
    {
        try {
            Object[] args = new Object[5];
            args[0] = context;
            args[1] = form;
            args[2] = criteria;
            args[3] = omlLabel;
            args[4] = taskName;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_26, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[7];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = form;
            closureArgs[3] = criteria;
            closureArgs[4] = omlLabel;
            closureArgs[5] = taskName;
            closureArgs[6] = joinPoint;
            aspect.apiMethod(new ApiBaseImpl$AjcClosure53(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Delete a form.
     */
    public void deleteForm(InternalCallContext context, String formName, DeleteOptions deleteOptions, String omlLabel, String taskName) throws ARException
    {
        try {
            Object[] args = new Object[5];
            args[0] = context;
            args[1] = formName;
            args[2] = deleteOptions;
            args[3] = omlLabel;
            args[4] = taskName;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_27, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[7];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = formName;
            closureArgs[3] = deleteOptions;
            closureArgs[4] = omlLabel;
            closureArgs[5] = taskName;
            closureArgs[6] = joinPoint;
            aspect.apiMethod(new ApiBaseImpl$AjcClosure55(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Get a vui of a form.
     */
    public Vui getVui(InternalCallContext context, String formName, int vuiId, VuiGetCriteria criteria) throws ARException
    {
        // The vuiId is boxed into both arrays, and it sits at index 2 of the join point array and
        // at index 3 of the closure array.
        try {
            Object[] args = new Object[4];
            args[0] = context;
            args[1] = formName;
            args[2] = Conversions.intObject(vuiId);
            args[3] = criteria;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_28, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = formName;
            closureArgs[3] = Conversions.intObject(vuiId);
            closureArgs[4] = criteria;
            closureArgs[5] = joinPoint;
            return (Vui) aspect.apiMethod(new ApiBaseImpl$AjcClosure57(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Get vui ids of a form.
     */
    @SuppressWarnings("unchecked")
    public List<Integer> getVuiIds(InternalCallContext context, String formName, int changedSince) throws ARException
    {
        // With three parameters, the closure array holds 3 + 2 = 5 slots.
        try {
            Object[] args = new Object[3];
            args[0] = context;
            args[1] = formName;
            args[2] = Conversions.intObject(changedSince);
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_29, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[5];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = formName;
            closureArgs[3] = Conversions.intObject(changedSince);
            closureArgs[4] = joinPoint;
            return (List<Integer>) aspect.apiMethod(new ApiBaseImpl$AjcClosure59(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Get vuis of a form.
     */
    @SuppressWarnings("unchecked")
    public List<Vui> getVuis(InternalCallContext context, String formName, int changedSince, List<Integer> vuiIds, VuiGetMultiCriteria criteria) throws ARException
    {
        // vuiIds is passed through as is in both arrays, and each array holds a reference to the
        // same list.
        try {
            Object[] args = new Object[5];
            args[0] = context;
            args[1] = formName;
            args[2] = Conversions.intObject(changedSince);
            args[3] = vuiIds;
            args[4] = criteria;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_30, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[7];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = formName;
            closureArgs[3] = Conversions.intObject(changedSince);
            closureArgs[4] = vuiIds;
            closureArgs[5] = criteria;
            closureArgs[6] = joinPoint;
            return (List<Vui>) aspect.apiMethod(new ApiBaseImpl$AjcClosure61(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

  /*
   * Each API method below packs its parameters into a join point and hands ApiEventAspect a closure
   * carrying the same values. The aspect's apiMethod decides when the body runs and returns the
   * result as an Object, which each method then casts or unboxes to its declared return type.
   */

  // Each API method runs its body through the around advice of ApiEventAspect.

  @Override
  public int createVui(InternalCallContext context, String formName, Vui vui)
      throws ARException {
    try {
      // These are the method's arguments in declared order, as the aspect sees them through the
      // join point. Adding, removing or reordering a parameter means updating both this array and
      // closureArgs.
      Object[] args = new Object[] {context, formName, vui};
      // Every method uses its own ajc$tjp_ descriptor. Sharing one between methods would give the
      // advice the wrong signature for this call, including between the two getFieldIds overloads.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_31, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      // closureArgs always puts this first and the join point last, with the same arguments
      // between them in declared order. Every method here keeps that layout.
      Object[] closureArgs = new Object[] {this, context, formName, vui, joinPoint};
      // apiMethod returns an Object, so the int result has to be unboxed with Conversions.intValue
      // rather than cast.
      return Conversions.intValue(aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure63(closureArgs)).linkClosureAndJoinPoint(69648)));
    } catch (Throwable undeclared$) {
      // apiMethod may raise any Throwable, but this method may only throw ARException or an
      // unchecked type. Whatever rethrow$ returns must therefore be one of those for this line to
      // compile.
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void setVui(InternalCallContext context, String formName, Vui vui, VuiSetCriteria criteria)
      throws ARException {
    try {
      Object[] args = new Object[] {context, formName, vui, criteria};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_32, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, formName, vui, criteria, joinPoint};
      aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure65(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void deleteVui(InternalCallContext context, String formName, int vuiId)
      throws ARException {
    try {
      // An Object array cannot hold an int directly, so vuiId is boxed here. It is boxed again for
      // closureArgs, and both copies hold the same value.
      Object[] args = new Object[] {context, formName, Conversions.intObject(vuiId)};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_33, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs =
          new Object[] {this, context, formName, Conversions.intObject(vuiId), joinPoint};
      aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure67(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public int createField(InternalCallContext context, String formName, Field field,
      FieldMapping mapping, boolean isReservedRangeIdOK)
      throws ARException {
    try {
      // The boolean flag is boxed for the same reason, and it sits in the same position in both
      // arrays.
      Object[] args = new Object[] {context, formName, field, mapping,
          Conversions.booleanObject(isReservedRangeIdOK)};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_34, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, formName, field, mapping,
          Conversions.booleanObject(isReservedRangeIdOK), joinPoint};
      return Conversions.intValue(aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure69(closureArgs)).linkClosureAndJoinPoint(69648)));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void setField(InternalCallContext context, String formName, Field field,
      FieldSetCriteria criteria)
      throws ARException {
    try {
      Object[] args = new Object[] {context, formName, field, criteria};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_35, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, formName, field, criteria, joinPoint};
      aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure71(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public List<Integer> createFields(InternalCallContext context, String formName,
      List<Field> fields, List<FieldMapping> mapping, boolean[] isReservedRangeIdOK)
      throws ARException {
    try {
      // isReservedRangeIdOK is already an array object, so it goes into both arrays unconverted,
      // unlike the boolean in createField.
      Object[] args = new Object[] {context, formName, fields, mapping, isReservedRangeIdOK};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_36, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs =
          new Object[] {this, context, formName, fields, mapping, isReservedRangeIdOK, joinPoint};
      // The generic cast is unchecked and only verifies that the result is a List. If the aspect
      // returned a list holding other element types, the failure would surface later, where the
      // caller reads an element.
      return (List<Integer>) aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure73(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public List<List<StatusInfo>> setFields(InternalCallContext context, String formName,
      List<Field> fields, List<FieldSetCriteria> criteria)
      throws ARException {
    try {
      Object[] args = new Object[] {context, formName, fields, criteria};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_37, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, formName, fields, criteria, joinPoint};
      // The result is cast back to a nested list of StatusInfo. The same unchecked-cast rule
      // applies, so element types are not verified here.
      return (List<List<StatusInfo>>) aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure75(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public List<Integer> getFieldIds(InternalCallContext context, String formName,
      int fieldTypeMask, int changedSince)
      throws ARException {
    try {
      // Both int arguments are boxed in declared order: first fieldTypeMask, then changedSince.
      // Swapping them would hand the advice and the body mismatched values.
      Object[] args = new Object[] {context, formName, Conversions.intObject(fieldTypeMask),
          Conversions.intObject(changedSince)};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_38, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, formName,
          Conversions.intObject(fieldTypeMask), Conversions.intObject(changedSince), joinPoint};
      return (List<Integer>) aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure77(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public List<Integer> getFieldIds(InternalCallContext context, String formName,
      int fieldTypeMask, int changedSince,
      ObjectPropertyMap propsToSearch)
      throws ARException {
    try {
      // propsToSearch follows the two boxed ints. That position is what separates this overload's
      // argument layout from the one above.
      Object[] args = new Object[] {context, formName, Conversions.intObject(fieldTypeMask),
          Conversions.intObject(changedSince), propsToSearch};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_39, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, formName,
          Conversions.intObject(fieldTypeMask), Conversions.intObject(changedSince), propsToSearch,
          joinPoint};
      return (List<Integer>) aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure79(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public Field getField(InternalCallContext context, String formName, int fieldId,
      FieldGetCriteria criteria)
      throws ARException {
    try {
      Object[] args = new Object[] {context, formName, Conversions.intObject(fieldId), criteria};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_40, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, formName, Conversions.intObject(fieldId),
          criteria, joinPoint};
      // The result is cast to Field. Any other non-null type returned by the aspect would raise
      // ClassCastException here, inside the try, and would reach rethrow$.
      return (Field) aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure81(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public Class<? extends Field> getFieldClass(InternalCallContext context, String formName,
      int fieldId)
      throws ARException {
    try {
      Object[] args = new Object[] {context, formName, Conversions.intObject(fieldId)};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_41, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs =
          new Object[] {this, context, formName, Conversions.intObject(fieldId), joinPoint};
      // Class<? extends Field> cannot be checked at runtime beyond Class itself. The wildcard
      // bound rests on whatever the aspect returns.
      return (Class<? extends Field>) aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure83(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public List<Integer> getFieldIdsByNames(InternalCallContext context, String formName,
      List<String> fieldNames)
      throws ARException {
    try {
      Object[] args = new Object[] {context, formName, fieldNames};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_42, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, formName, fieldNames, joinPoint};
      return (List<Integer>) aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure85(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public List<String> getFieldNamesByIds(InternalCallContext context, String formName,
      List<Integer> fieldIds)
      throws ARException {
    try {
      Object[] args = new Object[] {context, formName, fieldIds};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_43, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, formName, fieldIds, joinPoint};
      return (List<String>) aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure87(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public List<Field> getFields(InternalCallContext context, String formName, List<Integer> fieldIds,
      FieldGetMultiCriteria criteria)
      throws ARException {
    try {
      Object[] args = new Object[] {context, formName, fieldIds, criteria};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_44, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, formName, fieldIds, criteria, joinPoint};
      return (List<Field>) aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure89(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void deleteField(InternalCallContext context, String formName, int fieldId,
      DeleteOptions deleteOptions)
      throws ARException {
    try {
      Object[] args =
          new Object[] {context, formName, Conversions.intObject(fieldId), deleteOptions};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_45, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, formName, Conversions.intObject(fieldId),
          deleteOptions, joinPoint};
      aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure91(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void deleteFields(InternalCallContext context, String formName, SortedSet<Integer> ids,
      DeleteOptions deleteOptions)
      throws ARException {
    try {
      Object[] args = new Object[] {context, formName, ids, deleteOptions};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_46, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, formName, ids, deleteOptions, joinPoint};
      aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure93(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public Set<ArchiveSourceDef> getArchiveSources(InternalCallContext context) throws ARException {
    try {
      // With a single argument, the one-argument makeJP overload is used instead of an Object
      // array. closureArgs still keeps the this-first, join-point-last layout.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_47, this, this, context);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, joinPoint};
      return (Set<ArchiveSourceDef>) aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure95(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public List<Integer> getFormIdsByNames(InternalCallContext context, List<String> formNames)
      throws ARException {
    try {
      // With two arguments, the two-argument makeJP overload is used. Adding a parameter here
      // would require switching to the array form used by the other methods.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_48, this, this, context, formNames);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, formNames, joinPoint};
      return (List<Integer>) aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure97(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public List<List<StatusInfo>> changeId(InternalCallContext context, List<ChangeIdInfo> changeIdList)
      throws ARException {
    try {
      // Same two-argument form as getFormIdsByNames. Each of the methods stays on its own
      // descriptor, ajc$tjp_48 and ajc$tjp_49.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_49, this, this, context, changeIdList);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, changeIdList, joinPoint};
      return (List<List<StatusInfo>>) aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure99(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

    /*
     * Every API method builds a join point from its arguments and hands the call to
     * ApiEventAspect.apiMethod, which runs the method body through the matching closure.
     */

    /**
     * The int arguments are boxed for both argument arrays, and the method returns nothing, so any
     * value from apiMethod is dropped.
     */
    public void changeVuiId(final InternalCallContext context, final String formName, final int vuiId, final int newVuiId) throws ARException
    {
        try
        {
            // The join point carries only the caller's arguments, in declared order. It excludes
            // this and the join point itself, so a four-argument method uses a four-slot array.
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = context;
            joinPointArgs[1] = formName;
            // Object arrays cannot hold an int, so each int is boxed here. The closure array boxes
            // it again, which gives two separate Integer objects with the same value.
            joinPointArgs[2] = Conversions.intObject(vuiId);
            joinPointArgs[3] = Conversions.intObject(newVuiId);
            // This is passed as both the executing object and the target. The join point has to
            // exist before the closure array is filled, because it goes in the closure array's
            // last slot.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_50, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // The closure array has two more slots than the method has parameters. Slot 0 is this,
            // the arguments follow in declared order, and the join point is last. The closure
            // reads by position, so reordering, adding or dropping an argument here without
            // matching the closure passes wrong values.
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = formName;
            closureArgs[3] = Conversions.intObject(vuiId);
            closureArgs[4] = Conversions.intObject(newVuiId);
            closureArgs[5] = joinPoint;
            // Each method names its own closure class, which must be the one for this method's
            // body. Another method's closure would run a different body with these arguments.
            aspect.apiMethod(new ApiBaseImpl$AjcClosure101(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            // Because the call is written after throw, the compiler treats this path as ending, so
            // value-returning methods need no return statement after the catch.
            throw rethrow$(thrown);
        }
    }

    /**
     * This has the same layout as changeVuiId. The parameter spelled fieldID is still the third
     * caller argument and the fourth closure slot.
     */
    public void changeFieldId(final InternalCallContext context, final String formName, final int fieldID, final int newFieldId) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = context;
            joinPointArgs[1] = formName;
            joinPointArgs[2] = Conversions.intObject(fieldID);
            joinPointArgs[3] = Conversions.intObject(newFieldId);
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_51, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = formName;
            closureArgs[3] = Conversions.intObject(fieldID);
            closureArgs[4] = Conversions.intObject(newFieldId);
            closureArgs[5] = joinPoint;
            aspect.apiMethod(new ApiBaseImpl$AjcClosure103(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    public List<Integer> getVuiIds(final InternalCallContext context, final String formName, final int changedSince, final ObjectPropertyMap objProp) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = context;
            joinPointArgs[1] = formName;
            joinPointArgs[2] = Conversions.intObject(changedSince);
            joinPointArgs[3] = objProp;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_52, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = formName;
            closureArgs[3] = Conversions.intObject(changedSince);
            closureArgs[4] = objProp;
            closureArgs[5] = joinPoint;
            // apiMethod returns Object, so this is a raw, unchecked cast. The element type is not
            // checked here, so a mismatch only shows up later, where a caller reads an element.
            return (List) aspect.apiMethod(new ApiBaseImpl$AjcClosure105(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    /**
     * Two arguments use the two-argument makeJP overload instead of an array. The join point still
     * lists context then menu, the same as an array would.
     */
    public void expandMenu(final InternalCallContext context, final Menu menu) throws ARException
    {
        try
        {
            // The closure array here has four slots: this, context, menu, then the join point.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_53, this, this, context, menu);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[4];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = menu;
            closureArgs[3] = joinPoint;
            aspect.apiMethod(new ApiBaseImpl$AjcClosure107(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    /**
     * numMatches goes into both arrays as the same reference, not a copy. Both the advice and the
     * closure see the caller's object.
     */
    public void expandQueryMenu(final InternalCallContext context, final Menu menu, final int maxEntries, final Value numMatches) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = context;
            joinPointArgs[1] = menu;
            joinPointArgs[2] = Conversions.intObject(maxEntries);
            joinPointArgs[3] = numMatches;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_54, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = menu;
            closureArgs[3] = Conversions.intObject(maxEntries);
            closureArgs[4] = numMatches;
            closureArgs[5] = joinPoint;
            aspect.apiMethod(new ApiBaseImpl$AjcClosure109(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    /**
     * The result is a raw Map cast of whatever apiMethod returns. A null from apiMethod reaches
     * the caller unchanged.
     */
    public Map<String, List<EntryLocator>> getRelatedEntryLocators(final InternalCallContext context, final EntryLocator locator, final List<String> associationNames) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = context;
            joinPointArgs[1] = locator;
            joinPointArgs[2] = associationNames;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_55, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[5];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = locator;
            closureArgs[3] = associationNames;
            closureArgs[4] = joinPoint;
            // The cast checks only that the result is a Map. Keys and values are not checked.
            return (Map) aspect.apiMethod(new ApiBaseImpl$AjcClosure111(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    public Map<String, Set<EntryLocator>> getRelatedEntriesByGUID(final InternalCallContext context, final String formName, final String guid, final AssociationsToFollow assocsToFollow) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = context;
            joinPointArgs[1] = formName;
            joinPointArgs[2] = guid;
            joinPointArgs[3] = assocsToFollow;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_56, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = formName;
            closureArgs[3] = guid;
            closureArgs[4] = assocsToFollow;
            closureArgs[5] = joinPoint;
            return (Map) aspect.apiMethod(new ApiBaseImpl$AjcClosure113(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    public Map<String, Set<EntryLocator>> getRelatedEntries(final InternalCallContext context, final String formName, final String entryId, final AssociationsToFollow assocsToFollow) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = context;
            joinPointArgs[1] = formName;
            joinPointArgs[2] = entryId;
            joinPointArgs[3] = assocsToFollow;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_57, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = formName;
            closureArgs[3] = entryId;
            closureArgs[4] = assocsToFollow;
            closureArgs[5] = joinPoint;
            return (Map) aspect.apiMethod(new ApiBaseImpl$AjcClosure115(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    public void deleteRelatedEntries(final InternalCallContext context, final String formName, final String entryId, final AssociationsToFollow associationsToFollow) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = context;
            joinPointArgs[1] = formName;
            joinPointArgs[2] = entryId;
            joinPointArgs[3] = associationsToFollow;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_58, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = formName;
            closureArgs[3] = entryId;
            closureArgs[4] = associationsToFollow;
            closureArgs[5] = joinPoint;
            aspect.apiMethod(new ApiBaseImpl$AjcClosure117(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    /**
     * This overload and the MetadataDefLocator one below use different static parts and closures.
     * That lets the advice tell the two getImage signatures apart even though both have three
     * arguments.
     */
    public ImageObject getImage(final InternalCallContext context, final String name, final ImageGetCriteria criteria) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = context;
            joinPointArgs[1] = name;
            joinPointArgs[2] = criteria;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_59, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[5];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = name;
            closureArgs[3] = criteria;
            closureArgs[4] = joinPoint;
            return (ImageObject) aspect.apiMethod(new ApiBaseImpl$AjcClosure119(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    /**
     * Only the second argument's type differs from the name-based getImage. Giving it the same
     * static part or closure would report or run the wrong overload.
     */
    public ImageObject getImage(final InternalCallContext context, final MetadataDefLocator locator, final ImageGetCriteria criteria) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = context;
            joinPointArgs[1] = locator;
            joinPointArgs[2] = criteria;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_60, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[5];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = locator;
            closureArgs[3] = criteria;
            closureArgs[4] = joinPoint;
            return (ImageObject) aspect.apiMethod(new ApiBaseImpl$AjcClosure121(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    public void createImage(final InternalCallContext context, final ImageObject image, final String omlLabel, final String taskName) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = context;
            joinPointArgs[1] = image;
            joinPointArgs[2] = omlLabel;
            joinPointArgs[3] = taskName;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_61, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = image;
            closureArgs[3] = omlLabel;
            closureArgs[4] = taskName;
            closureArgs[5] = joinPoint;
            aspect.apiMethod(new ApiBaseImpl$AjcClosure123(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    /**
     * With five arguments the join point has five slots and the closure array has seven.
     * deleteOptions is boxed in both.
     */
    public void deleteImage(final InternalCallContext context, final String imageName, final int deleteOptions, final String omlLabel, final String taskName) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[5];
            joinPointArgs[0] = context;
            joinPointArgs[1] = imageName;
            joinPointArgs[2] = Conversions.intObject(deleteOptions);
            joinPointArgs[3] = omlLabel;
            joinPointArgs[4] = taskName;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_62, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // Slots run this, context, imageName, deleteOptions, omlLabel, taskName, then the join
            // point in slot 6.
            Object[] closureArgs = new Object[7];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = imageName;
            closureArgs[3] = Conversions.intObject(deleteOptions);
            closureArgs[4] = omlLabel;
            closureArgs[5] = taskName;
            closureArgs[6] = joinPoint;
            aspect.apiMethod(new ApiBaseImpl$AjcClosure125(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    public void setImage(final InternalCallContext context, final ImageObject image, final ImageSetCriteria criteria, final String omlLabel, final String taskName) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[5];
            joinPointArgs[0] = context;
            joinPointArgs[1] = image;
            joinPointArgs[2] = criteria;
            joinPointArgs[3] = omlLabel;
            joinPointArgs[4] = taskName;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_63, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[7];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = image;
            closureArgs[3] = criteria;
            closureArgs[4] = omlLabel;
            closureArgs[5] = taskName;
            closureArgs[6] = joinPoint;
            aspect.apiMethod(new ApiBaseImpl$AjcClosure127(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    /**
     * changedSince comes before formList here, unlike getVuiIds, so the boxed int goes in the
     * second join point slot and the third closure slot.
     */
    public List<String> getListImage(final InternalCallContext context, final int changedSince, final List<String> formList, final String imageType, final ObjectPropertyMap properties) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[5];
            joinPointArgs[0] = context;
            joinPointArgs[1] = Conversions.intObject(changedSince);
            joinPointArgs[2] = formList;
            joinPointArgs[3] = imageType;
            joinPointArgs[4] = properties;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_64, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[7];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = Conversions.intObject(changedSince);
            closureArgs[3] = formList;
            closureArgs[4] = imageType;
            closureArgs[5] = properties;
            closureArgs[6] = joinPoint;
            return (List) aspect.apiMethod(new ApiBaseImpl$AjcClosure129(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    /**
     * This has the same argument layout as getListImage. It differs only in its static part, its
     * closure and the list element type the caller expects.
     */
    public List<MetadataDefLocator> getImageLocators(final InternalCallContext context, final int changedSince, final List<String> formList, final String imageType, final ObjectPropertyMap properties) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[5];
            joinPointArgs[0] = context;
            joinPointArgs[1] = Conversions.intObject(changedSince);
            joinPointArgs[2] = formList;
            joinPointArgs[3] = imageType;
            joinPointArgs[4] = properties;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_65, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[7];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = Conversions.intObject(changedSince);
            closureArgs[3] = formList;
            closureArgs[4] = imageType;
            closureArgs[5] = properties;
            closureArgs[6] = joinPoint;
            return (List) aspect.apiMethod(new ApiBaseImpl$AjcClosure131(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    /**
     * changedSince is boxed into join point slot 1 and closure slot 2. The names list is passed by
     * reference.
     */
    public List<ImageObject> getImages(final InternalCallContext context, final int changedSince, final List<String> names, final ImageGetMultiCriteria criteria) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = context;
            joinPointArgs[1] = Conversions.intObject(changedSince);
            joinPointArgs[2] = names;
            joinPointArgs[3] = criteria;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_66, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = Conversions.intObject(changedSince);
            closureArgs[3] = names;
            closureArgs[4] = criteria;
            closureArgs[5] = joinPoint;
            return (List) aspect.apiMethod(new ApiBaseImpl$AjcClosure133(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    /**
     * The wildcard list is stored as a plain Object in both arrays, so the closure gets it without
     * its generic type.
     */
    public List<ImageObject> getImagesByLocators(final InternalCallContext context, final int changedSince, final List<? extends MetadataDefLocator> locators, final ImageGetMultiCriteria criteria) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = context;
            joinPointArgs[1] = Conversions.intObject(changedSince);
            joinPointArgs[2] = locators;
            joinPointArgs[3] = criteria;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_67, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = Conversions.intObject(changedSince);
            closureArgs[3] = locators;
            closureArgs[4] = criteria;
            closureArgs[5] = joinPoint;
            return (List) aspect.apiMethod(new ApiBaseImpl$AjcClosure135(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    // Each API method below builds a join point for its arguments and runs its body
    // through the ApiEventAspect around advice.

    /**
     * Returns the images found in a definition, keyed by image name.
     */
    public Map<String, List<ImageObject>> getImagesFromDef(InternalCallContext context, byte[] defBuffer,
            List<String> filteringImageNames, int returnOption, boolean ignoreOverlayAndCustomInDef) throws ARException {
        // The try covers building the join point as well as the advice call, so a Throwable from
        // either step goes to rethrow$.
        try {
            // The join point gets the arguments without this, in declared order. The int and
            // boolean values are boxed through Conversions because an Object array cannot hold
            // primitives.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_68, this, this, new Object[]{context, defBuffer,
                    filteringImageNames, Conversions.intObject(returnOption),
                    Conversions.booleanObject(ignoreOverlayAndCustomInDef)});
            // The closure array holds this first, then the same arguments in the same order as the
            // join point, then the join point last. Adding, removing or reordering a parameter
            // means changing both arrays and ApiBaseImpl$AjcClosure137 together. Every method here
            // passes the same value 69648 to linkClosureAndJoinPoint. The advice returns Object,
            // so the result is cast to a raw Map and its contents are not type-checked.
            return (Map) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure137(new Object[]{this, context,
                    defBuffer, filteringImageNames, Conversions.intObject(returnOption),
                    Conversions.booleanObject(ignoreOverlayAndCustomInDef), joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Whatever rethrow$ returns is thrown, so this path never falls through and the method
            // needs no return after the try. ARException and unchecked throwables alike take this
            // path.
            throw rethrow$(thrown);
        }
    }

    /**
     * Creates an association.
     */
    public void createAssociation(InternalCallContext context, Association association, String omlLabel,
            String taskName) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_69, this, this,
                    new Object[]{context, association, omlLabel, taskName});
            // The advice result is dropped because this method is void. The closure array keeps
            // the same layout of this, the arguments and the join point.
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure139(new Object[]{this, context, association,
                    omlLabel, taskName, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Updates an association.
     */
    public void setAssociation(InternalCallContext context, Association association, AssociationSetCriteria criteria,
            String omlLabel, String taskName) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_70, this, this,
                    new Object[]{context, association, criteria, omlLabel, taskName});
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure141(new Object[]{this, context, association,
                    criteria, omlLabel, taskName, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Deletes an association.
     */
    public void deleteAssociation(InternalCallContext context, String name, DeleteOptions option, String omlLabel,
            String taskName) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_71, this, this,
                    new Object[]{context, name, option, omlLabel, taskName});
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure143(new Object[]{this, context, name,
                    option, omlLabel, taskName, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Gets an association by name.
     */
    public Association getAssociation(InternalCallContext context, String name, AssociationGetCriteria criteria)
            throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_72, this, this, new Object[]{context, name, criteria});
            // A null result from the advice passes through the cast unchanged and is returned as
            // is.
            return (Association) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure145(new Object[]{this,
                    context, name, criteria, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Gets an association by locator.
     */
    public Association getAssociation(InternalCallContext context, AssociationLocator locator,
            AssociationGetCriteria criteria) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_73, this, this, new Object[]{context, locator, criteria});
            return (Association) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure147(new Object[]{this,
                    context, locator, criteria, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Retrieves the names of the associations defined for a form.
     */
    public List<String> getAssociationNames(InternalCallContext context, String formName, int type, int strength,
            int changedSince) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_74, this, this, new Object[]{context, formName,
                    Conversions.intObject(type), Conversions.intObject(strength), Conversions.intObject(changedSince)});
            // Here type, strength and changedSince are all boxed as Integer. The longer overloads
            // box changedSince as Long, so advice that reads arguments by position must not assume
            // one type across overloads.
            return (List) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure149(new Object[]{this, context,
                    formName, Conversions.intObject(type), Conversions.intObject(strength),
                    Conversions.intObject(changedSince), joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Retrieves the names of the associations defined for a form.
     */
    public List<String> getAssociationNames(InternalCallContext context, String formName, int type, int strength)
            throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_75, this, this, new Object[]{context, formName,
                    Conversions.intObject(type), Conversions.intObject(strength)});
            return (List) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure151(new Object[]{this, context,
                    formName, Conversions.intObject(type), Conversions.intObject(strength), joinPoint})
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Retrieves association names, filtered by changedSince.
     */
    public List<String> getAssociationNames(InternalCallContext context, int changedSince) throws ARException {
        try {
            // This uses the two-argument makeJP overload instead of an Object array. The join
            // point still sees context first, then changedSince boxed as Integer, while the other
            // changedSince overloads pass a Long.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_76, this, this, context, Conversions.intObject(changedSince));
            return (List) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure153(new Object[]{this, context,
                    Conversions.intObject(changedSince), joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Retrieves the locators of the associations defined for a form.
     */
    public List<MetadataDefLocator> getAssociationLocators(InternalCallContext context, String formName, int type,
            int strength, ObjectPropertyMap properties, long changedSince, int cardinality) throws ARException {
        try {
            // changedSince is a long here and is boxed with longObject. The seven join point
            // arguments must match, in order, the seven values between this and the join point in
            // the closure array.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_77, this, this, new Object[]{context, formName,
                    Conversions.intObject(type), Conversions.intObject(strength), properties,
                    Conversions.longObject(changedSince), Conversions.intObject(cardinality)});
            return (List) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure155(new Object[]{this, context,
                    formName, Conversions.intObject(type), Conversions.intObject(strength), properties,
                    Conversions.longObject(changedSince), Conversions.intObject(cardinality), joinPoint})
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Retrieves the names of the associations defined for a form.
     */
    public List<String> getAssociationNames(InternalCallContext context, String formName, int type, int enforcement,
            ObjectPropertyMap properties, long changedSince, int cardinality) throws ARException {
        try {
            // This differs from the locator variant above only in the fourth argument, which is
            // named enforcement, and in the static part it uses. The boxed values and their order
            // are otherwise the same.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_78, this, this, new Object[]{context, formName,
                    Conversions.intObject(type), Conversions.intObject(enforcement), properties,
                    Conversions.longObject(changedSince), Conversions.intObject(cardinality)});
            return (List) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure157(new Object[]{this, context,
                    formName, Conversions.intObject(type), Conversions.intObject(enforcement), properties,
                    Conversions.longObject(changedSince), Conversions.intObject(cardinality), joinPoint})
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Retrieves the associations with the given names.
     */
    public List<Association> getAssociations(InternalCallContext context, List<String> names, long changedSince,
            AssociationGetMultiCriteria criteria) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_79, this, this,
                    new Object[]{context, names, Conversions.longObject(changedSince), criteria});
            return (List) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure159(new Object[]{this, context,
                    names, Conversions.longObject(changedSince), criteria, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Retrieves the associations matching the given properties.
     */
    public List<Association> getAssociations(InternalCallContext context, long changedSince,
            AssociationGetMultiCriteria criteria, ObjectPropertyMap propsToSearch) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_80, this, this,
                    new Object[]{context, Conversions.longObject(changedSince), criteria, propsToSearch});
            return (List) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure161(new Object[]{this, context,
                    Conversions.longObject(changedSince), criteria, propsToSearch, joinPoint})
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Retrieves the associations with the given locators.
     */
    public List<Association> getAssociationsByLocators(InternalCallContext context,
            List<? extends MetadataDefLocator> associationLocators, long changedSince,
            AssociationGetMultiCriteria criteria) throws ARException {
        try {
            // associationLocators goes into both arrays as the same list reference, so a change
            // made to it through the join point arguments is also visible to the method body.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_81, this, this,
                    new Object[]{context, associationLocators, Conversions.longObject(changedSince), criteria});
            return (List) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure163(new Object[]{this, context,
                    associationLocators, Conversions.longObject(changedSince), criteria, joinPoint})
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Retrieves the names of the associations defined for a form in the given direction.
     */
    public List<String> getAssociationNames(InternalCallContext context, String formName,
            FormAssociationDirection formAssociationDirection) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_82, this, this,
                    new Object[]{context, formName, formAssociationDirection});
            return (List) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure165(new Object[]{this, context,
                    formName, formAssociationDirection, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Retrieves all associations defined for a form, grouped by list type.
     */
    public Map<ListType, List<String>> getAllAssociationNames(InternalCallContext context, String formName, int type,
            int enforcement, long changedSince) throws ARException {
        try {
            // changedSince is a long here but an int in the four-argument getAssociationNames
            // overload. Code that reads it from the join point has to handle both Long and
            // Integer.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_83, this, this, new Object[]{context, formName,
                    Conversions.intObject(type), Conversions.intObject(enforcement),
                    Conversions.longObject(changedSince)});
            return (Map) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure167(new Object[]{this, context,
                    formName, Conversions.intObject(type), Conversions.intObject(enforcement),
                    Conversions.longObject(changedSince), joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Retrieves all associations defined for a form, grouped by list type.
     */
    public Map<ListType, List<String>> getAllAssociationNames(InternalCallContext context, String formName)
            throws ARException {
        try {
            // As in the changedSince overload, the two-argument makeJP form is used, with context
            // followed by formName.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_84, this, this, context, formName);
            return (Map) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure169(new Object[]{this, context,
                    formName, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Retrieves all associations defined for a form in the given direction, grouped by list type.
     */
    public Map<ListType, List<String>> getAllAssociationNames(InternalCallContext context, String formName,
            FormAssociationDirection formAssociationDirection) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_85, this, this,
                    new Object[]{context, formName, formAssociationDirection});
            return (Map) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure171(new Object[]{this, context,
                    formName, formAssociationDirection, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

	/*
	 * Implementation of ApiBase whose document, list-entry and chunked-data calls
	 * are routed through the API event aspect.
	 */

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

	/*
	 * Implements ApiBase by sending every call through ApiEventAspect.apiMethod. No method here does
	 * the work itself: each one builds a join point and a closure object, and the aspect runs the
	 * closure.
	 */

	/**
	 * Pattern for every method below. The arguments are copied into a JoinPoint for the aspect.
	 * They are copied again into a closure array that is laid out as this, then the parameters in
	 * declared order, then the join point. The aspect's result is cast or unboxed back to the
	 * declared return type.
	 */
	@Override
	public List<Role> getListRolesForApplication(InternalCallContext context, String applicationName, String userName,
			String password) throws ARException {
		try {
			// Factory.makeJP takes zero, one or two arguments directly. Three or more must go in
			// an array, so the four parameters are packed here.
			Object[] args = new Object[4];
			args[0] = context;
			args[1] = applicationName;
			args[2] = userName;
			// The password goes into the join point's argument array, so ApiEventAspect.apiMethod
			// receives it along with the other parameters.
			args[3] = password;
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_136, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			// The size is the parameter count plus two: one slot for this and one for the join
			// point. The slot order must match what ApiBaseImpl$AjcClosure273 reads, or it will
			// pass the wrong values on.
			Object[] closureArgs = new Object[6];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = applicationName;
			closureArgs[3] = userName;
			closureArgs[4] = password;
			closureArgs[5] = joinPoint;
			// The unchecked cast to List trusts the closure to return a list of Role. A wrong
			// element type shows up only when the caller reads an element.
			return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure273(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public void createUser(InternalCallContext context, User user) throws ARException {
		try {
			// With only two parameters, the direct two-argument form of makeJP is used and no args
			// array is built.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_137, this, this, context, user);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = user;
			closureArgs[3] = joinPoint;
			// The aspect's return value is discarded because the method is void.
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure275(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public void deleteUser(InternalCallContext context, String entryId, String userName) throws ARException {
		try {
			Object[] args = new Object[3];
			args[0] = context;
			args[1] = entryId;
			args[2] = userName;
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_138, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = entryId;
			closureArgs[3] = userName;
			closureArgs[4] = joinPoint;
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure277(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public void createGroup(InternalCallContext context, Group group) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_139, this, this, context, group);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = group;
			closureArgs[3] = joinPoint;
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure279(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public void deleteGroup(InternalCallContext context, String entryId, String groupName) throws ARException {
		try {
			Object[] args = new Object[3];
			args[0] = context;
			args[1] = entryId;
			args[2] = groupName;
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_140, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = entryId;
			closureArgs[3] = groupName;
			closureArgs[4] = joinPoint;
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure281(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public int getGroupCacheEvent(InternalCallContext context, boolean blocking) throws ARException {
		try {
			// The boolean is boxed because the join point and closure arrays hold only objects. It
			// is boxed twice, separately for each array, so the two arrays do not share the same
			// reference.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_141, this, this, context, Conversions.booleanObject(blocking));
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = Conversions.booleanObject(blocking);
			closureArgs[3] = joinPoint;
			// apiMethod returns Object, so Conversions.intValue converts the result back to the
			// int this method declares.
			return Conversions.intValue(aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure283(closureArgs))
					.linkClosureAndJoinPoint(69648)));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public int getGroupIdByName(InternalCallContext context, String groupName) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_142, this, this, context, groupName);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = groupName;
			closureArgs[3] = joinPoint;
			return Conversions.intValue(aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure285(closureArgs))
					.linkClosureAndJoinPoint(69648)));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * This overload takes a numeric id. The one below takes a name. They use separate join-point
	 * fields and closure classes, so the aspect can tell the two calls apart.
	 */
	@Override
	public boolean isGroupExist(InternalCallContext context, int groupId) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_143, this, this, context, Conversions.intObject(groupId));
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = Conversions.intObject(groupId);
			closureArgs[3] = joinPoint;
			// The aspect's Object result is turned back into the declared boolean.
			return Conversions.booleanValue(aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure287(closureArgs))
					.linkClosureAndJoinPoint(69648)));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public boolean isGroupExist(InternalCallContext context, String groupName) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_144, this, this, context, groupName);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = groupName;
			closureArgs[3] = joinPoint;
			return Conversions.booleanValue(aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure289(closureArgs))
					.linkClosureAndJoinPoint(69648)));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public String getGroupNameById(InternalCallContext context, int groupId) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_145, this, this, context, Conversions.intObject(groupId));
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = Conversions.intObject(groupId);
			closureArgs[3] = joinPoint;
			return (String) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure291(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public String getGroupEntryIdByName(InternalCallContext context, String groupName) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_146, this, this, context, groupName);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = groupName;
			closureArgs[3] = joinPoint;
			return (String) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure293(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public Group getGroupByGUID(InternalCallContext context, String groupGuid) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_147, this, this, context, groupGuid);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = groupGuid;
			closureArgs[3] = joinPoint;
			return (Group) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure295(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Both ints are boxed, so three objects go into the args array for makeJP.
	 */
	@Override
	public Object getGroupTree(InternalCallContext context, int groupId, int depthLevel) throws ARException {
		try {
			Object[] args = new Object[3];
			args[0] = context;
			args[1] = Conversions.intObject(groupId);
			args[2] = Conversions.intObject(depthLevel);
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_148, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = Conversions.intObject(groupId);
			closureArgs[3] = Conversions.intObject(depthLevel);
			closureArgs[4] = joinPoint;
			// The result is returned without a cast because the declared return type is Object.
			return aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure297(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public String createAuthToken(InternalCallContext context) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_149, this, this, context);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[3];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = joinPoint;
			return (String) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure299(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * This is the only method without an InternalCallContext. The join point carries only the
	 * token, and the closure array shrinks to three slots.
	 */
	@Override
	public void invalidateAuthToken(String token) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_150, this, this, token);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[3];
			closureArgs[0] = this;
			closureArgs[1] = token;
			closureArgs[2] = joinPoint;
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure301(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public Group getGroupByName(InternalCallContext context, String name) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_151, this, this, context, name);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = name;
			closureArgs[3] = joinPoint;
			return (Group) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure303(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public Group getGroupById(InternalCallContext context, int groupId) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_152, this, this, context, Conversions.intObject(groupId));
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = Conversions.intObject(groupId);
			closureArgs[3] = joinPoint;
			return (Group) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure305(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * The unchecked cast to Collection trusts the closure to return OverlayGroupInfo elements.
	 */
	@Override
	public Collection<OverlayGroupInfo> getUserAccessibleOverlayGroups(InternalCallContext context) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_153, this, this, context);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[3];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = joinPoint;
			return (Collection) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure307(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public void createView(InternalCallContext context, View view) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_154, this, this, context, view);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = view;
			closureArgs[3] = joinPoint;
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure309(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public View getView(InternalCallContext context, String viewName, ViewGetCriteria viewGetCriteria)
			throws ARException {
		try {
			Object[] args = new Object[3];
			args[0] = context;
			args[1] = viewName;
			args[2] = viewGetCriteria;
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_155, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = viewName;
			closureArgs[3] = viewGetCriteria;
			closureArgs[4] = joinPoint;
			return (View) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure311(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public void setView(InternalCallContext context, View view, ViewSetCriteria viewSetCriteria) throws ARException {
		try {
			Object[] args = new Object[3];
			args[0] = context;
			args[1] = view;
			args[2] = viewSetCriteria;
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_156, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = view;
			closureArgs[3] = viewSetCriteria;
			closureArgs[4] = joinPoint;
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure313(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public void deleteView(InternalCallContext context, String viewName) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_157, this, this, context, viewName);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = viewName;
			closureArgs[3] = joinPoint;
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure315(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * propsToSearch is passed through unchanged. The method itself sets no default for it.
	 */
	@Override
	public List<View> getViews(InternalCallContext context, ViewGetMultiCriteria viewGetMultiCriteria,
			ObjectPropertyMap propsToSearch) throws ARException {
		try {
			Object[] args = new Object[3];
			args[0] = context;
			args[1] = viewGetMultiCriteria;
			args[2] = propsToSearch;
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_158, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = viewGetMultiCriteria;
			closureArgs[3] = propsToSearch;
			closureArgs[4] = joinPoint;
			return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure317(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public Menu getMenu(InternalCallContext context, String name, MenuGetCriteria criteria) throws ARException {
		try {
			Object[] args = new Object[3];
			args[0] = context;
			args[1] = name;
			args[2] = criteria;
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_159, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = name;
			closureArgs[3] = criteria;
			closureArgs[4] = joinPoint;
			return (Menu) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure319(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

    /*
     * Every API call builds a join point from its arguments and runs through the
     * around advice of ApiEventAspect, which proceeds via the matching closure.
     */

    @Override
    public Menu getMenu(final InternalCallContext context, final MetadataDefLocator locator, final MenuGetCriteria criteria) throws ARException {
        try {
            // The argument order in this join point must match the parameter order of getMenu,
            // because the advice reads the arguments by position.
            JoinPoint point = Factory.makeJP(ajc$tjp_160, this, this, new Object[] { context, locator, criteria });
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // The closure array holds this instance first, then the same arguments in the same
            // order, then the join point last. Reordering it would hand the closure the wrong
            // values when the advice proceeds. If the advice returns something other than a Menu,
            // the ClassCastException is also caught below.
            return (Menu) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure321(new Object[] { this, context, locator, criteria, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void createMenu(final InternalCallContext context, final Menu menu, final String omlLabel, final String taskName) throws ARException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_161, this, this, new Object[] { context, menu, omlLabel, taskName });
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // createMenu returns nothing, so whatever the advice returns is discarded.
            aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure323(new Object[] { this, context, menu, omlLabel, taskName, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void deleteMenu(final InternalCallContext context, final String menuName, final DeleteOptions deleteOptions, final String omlLabel, final String taskName) throws ARException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_162, this, this, new Object[] { context, menuName, deleteOptions, omlLabel, taskName });
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure325(new Object[] { this, context, menuName, deleteOptions, omlLabel, taskName, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void setMenu(final InternalCallContext context, final Menu menu, final MenuSetCriteria criteria, final String omlLabel, final String taskName) throws ARException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_163, this, this, new Object[] { context, menu, criteria, omlLabel, taskName });
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure327(new Object[] { this, context, menu, criteria, omlLabel, taskName, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public Class<? extends Menu> getMenuClass(final InternalCallContext context, final String menuName) throws ARException {
        try {
            // With one or two arguments the AspectJ Factory has fixed-arity overloads. An Object[]
            // is needed only for three or more, so the two forms here are equivalent.
            JoinPoint point = Factory.makeJP(ajc$tjp_164, this, this, context, menuName);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // This cast to a Class type is unchecked. A wrong Class value from the advice would
            // pass here and fail only where the caller uses it.
            return (Class<? extends Menu>) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure329(new Object[] { this, context, menuName, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public List<String> getMenuNames(final InternalCallContext context, final int changedSince, final ObjectPropertyMap properties, final List<String> actLinkList, final List<String> formList) throws ARException {
        try {
            // Primitives cannot go into the Object[] directly, so changedSince is boxed for the
            // join point.
            JoinPoint point = Factory.makeJP(ajc$tjp_165, this, this, new Object[] { context, Conversions.intObject(changedSince), properties, actLinkList, formList });
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // changedSince is boxed a second time for the closure. Both boxes hold the same int,
            // so the advice and the proceeding call see the same value.
            return (List<String>) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure331(new Object[] { this, context, Conversions.intObject(changedSince), properties, actLinkList, formList, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public List<MetadataDefLocator> getMenuLocators(final InternalCallContext context, final int changedSince, final ObjectPropertyMap properties, final List<String> actLinkList, final List<String> formList) throws ARException {
        try {
            // As in getMenuNames, changedSince is boxed for the join point and again below for the
            // closure.
            JoinPoint point = Factory.makeJP(ajc$tjp_166, this, this, new Object[] { context, Conversions.intObject(changedSince), properties, actLinkList, formList });
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            return (List<MetadataDefLocator>) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure333(new Object[] { this, context, Conversions.intObject(changedSince), properties, actLinkList, formList, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public List<Menu> getMenus(final InternalCallContext context, final int changedSince, final List<String> names, final MenuGetMultiCriteria criteria) throws ARException {
        try {
            // As in getMenuNames, changedSince is boxed for the join point and again below for the
            // closure.
            JoinPoint point = Factory.makeJP(ajc$tjp_167, this, this, new Object[] { context, Conversions.intObject(changedSince), names, criteria });
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            return (List<Menu>) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure335(new Object[] { this, context, Conversions.intObject(changedSince), names, criteria, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public List<Menu> getMenusByLocators(final InternalCallContext context, final int changedSince, final List<? extends MetadataDefLocator> locators, final MenuGetMultiCriteria criteria) throws ARException {
        try {
            // As in getMenuNames, changedSince is boxed for the join point and again below for the
            // closure.
            JoinPoint point = Factory.makeJP(ajc$tjp_168, this, this, new Object[] { context, Conversions.intObject(changedSince), locators, criteria });
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            return (List<Menu>) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure337(new Object[] { this, context, Conversions.intObject(changedSince), locators, criteria, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public Map<String, List<Menu>> getMenusFromDef(final InternalCallContext context, final byte[] defBuffer, final List<String> filteringMenuNames, final int returnOption, final boolean ignoreOverlayAndCustomInDef) throws ARException {
        try {
            // Both primitives are boxed with Conversions: the int with intObject and the boolean
            // with booleanObject. defBuffer goes in as one array object and is not spread into
            // separate arguments.
            JoinPoint point = Factory.makeJP(ajc$tjp_169, this, this, new Object[] { context, defBuffer, filteringMenuNames, Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef) });
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            return (Map<String, List<Menu>>) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure339(new Object[] { this, context, defBuffer, filteringMenuNames, Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef), point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public List<VendorForm> getListVendorFormCandidates(final InternalCallContext context) throws ARException {
        try {
            // With a single argument the Factory's one-arg form is used. No array is built.
            JoinPoint point = Factory.makeJP(ajc$tjp_170, this, this, context);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            return (List<VendorForm>) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure341(new Object[] { this, context, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public List<Field> getListVendorFieldCandidates(final InternalCallContext context, final VendorForm vendorForm) throws ARException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_171, this, this, context, vendorForm);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            return (List<Field>) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure343(new Object[] { this, context, vendorForm, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public int getAlertEventCount(final InternalCallContext context, final Qualification qualification) throws ARException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_172, this, this, context, qualification);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // The advice hands back an Object, which Conversions.intValue turns back into the int
            // this method returns. A non-numeric result fails inside this try and is passed to
            // rethrow$.
            return Conversions.intValue(aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure345(new Object[] { this, context, qualification, point })).linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public List<String> getRegisteredUsers(final InternalCallContext context) throws ARException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_173, this, this, context);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            return (List<String>) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure347(new Object[] { this, context, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void registerForAlerts(final InternalCallContext context, final ConnectionInfo connectionInfo) throws ARException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_174, this, this, context, connectionInfo);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // registerForAlerts returns nothing, so the advice result is discarded.
            aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure349(new Object[] { this, context, connectionInfo, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void unregisterForAlerts(final InternalCallContext context, final ConnectionInfo connectionInfo) throws ARException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_175, this, this, context, connectionInfo);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // unregisterForAlerts returns nothing, so the advice result is discarded.
            aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure351(new Object[] { this, context, connectionInfo, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public Container getContainer(final InternalCallContext context, final String containerName, final ContainerGetCriteria criteria) throws ARException {
        try {
            // This overload takes a container name. It has its own static part and closure,
            // separate from the locator overload below, so the advice can tell the two calls
            // apart.
            JoinPoint point = Factory.makeJP(ajc$tjp_176, this, this, new Object[] { context, containerName, criteria });
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            return (Container) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure353(new Object[] { this, context, containerName, criteria, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public Container getContainer(final InternalCallContext context, final MetadataDefLocator locator, final ContainerGetCriteria criteria) throws ARException {
        try {
            // This overload takes a locator. Its static part 177 and closure 355 must not be
            // swapped with those of the name overload.
            JoinPoint point = Factory.makeJP(ajc$tjp_177, this, this, new Object[] { context, locator, criteria });
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            return (Container) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure355(new Object[] { this, context, locator, criteria, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void createContainer(final InternalCallContext context, final Container container, final boolean removeInvalidReferenceSilently, final String omlLabel, final String taskName) throws ARException {
        try {
            // removeInvalidReferenceSilently is boxed with booleanObject, here for the join point
            // and again for the closure.
            JoinPoint point = Factory.makeJP(ajc$tjp_178, this, this, new Object[] { context, container, Conversions.booleanObject(removeInvalidReferenceSilently), omlLabel, taskName });
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure357(new Object[] { this, context, container, Conversions.booleanObject(removeInvalidReferenceSilently), omlLabel, taskName, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void setContainer(final InternalCallContext context, final String containerName, final Container container, final ContainerSetCriteria criteria, final boolean removeInvalidReferenceSilently, final String omlLabel, final String taskName) throws ARException {
        try {
            // This join point has seven arguments in parameter order: containerName comes before
            // container and criteria. The closure array below repeats that order, followed by the
            // join point.
            JoinPoint point = Factory.makeJP(ajc$tjp_179, this, this, new Object[] { context, containerName, container, criteria, Conversions.booleanObject(removeInvalidReferenceSilently), omlLabel, taskName });
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure359(new Object[] { this, context, containerName, container, criteria, Conversions.booleanObject(removeInvalidReferenceSilently), omlLabel, taskName, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /*
     * Every public method here runs through ApiEventAspect.aspectOf().apiMethod, which receives the
     * call wrapped in a closure. The call's work happens only when that advice runs the closure, and
     * whatever the advice returns becomes the method's result.
     */

    /**
     * Void methods discard the advice result, so only a thrown exception reports failure to the
     * caller.
     */
    public void deleteContainer(InternalCallContext internalCallContext, String containerName, DeleteOptions deleteOption, String containerOML, String taskName) throws ARException {
        try {
            // The argument array must list the parameters in signature order. It must also match
            // the closure array on the next line, minus the leading this and the trailing join
            // point.
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_180, this, this, new Object[]{internalCallContext, containerName, deleteOption, containerOML, taskName});
            // The closure array starts with this, then the arguments, then the join point, so that
            // order must not change. Every method passes the same value, 69648, to
            // linkClosureAndJoinPoint.
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure361(new Object[]{this, internalCallContext, containerName, deleteOption, containerOML, taskName, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // The try covers building the join point as well as the advice, so a failure in either
            // lands here. Writing throw in front of rethrow$ lets the compiler treat this branch
            // as ending, so non-void methods need no return after it.
            throw rethrow$(undeclared$);
        }
    }

    public List<Container> getContainers(InternalCallContext internalCallContext, long changedSince, List<String> containerNames, List<ContainerType> containerTypes, boolean aHiddenFlag, List<String> oNames, boolean oGlobalFlag, ContainerGetMultiCriteria metaCriteria) throws ARException {
        try {
            // The array holds only objects, so primitives are boxed first. For example,
            // changedSince 1000L goes in as a Long and aHiddenFlag false as a Boolean.
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_181, this, this, new Object[]{internalCallContext, Conversions.longObject(changedSince), containerNames, containerTypes, Conversions.booleanObject(aHiddenFlag), oNames, Conversions.booleanObject(oGlobalFlag), metaCriteria});
            // The advice returns Object, and this unchecked cast to List is where a result of the
            // wrong type would fail.
            return (List)ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure363(new Object[]{this, internalCallContext, Conversions.longObject(changedSince), containerNames, containerTypes, Conversions.booleanObject(aHiddenFlag), oNames, Conversions.booleanObject(oGlobalFlag), metaCriteria, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Takes the same filters as getContainers but picks containers by locator rather than by name.
     */
    public List<Container> getContainersByLocators(InternalCallContext internalCallContext, long changedSince, List<? extends MetadataDefLocator> locators, List<ContainerType> containerTypes, boolean aHiddenFlag, List<String> oNames, boolean oGlobalFlag, ContainerGetMultiCriteria metaCriteria) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_182, this, this, new Object[]{internalCallContext, Conversions.longObject(changedSince), locators, containerTypes, Conversions.booleanObject(aHiddenFlag), oNames, Conversions.booleanObject(oGlobalFlag), metaCriteria});
            return (List)ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure365(new Object[]{this, internalCallContext, Conversions.longObject(changedSince), locators, containerTypes, Conversions.booleanObject(aHiddenFlag), oNames, Conversions.booleanObject(oGlobalFlag), metaCriteria, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns ContainerInfo entries, and oProtoPropsToGet goes to the closure unchanged.
     */
    public List<ContainerInfo> getContainerInfos(InternalCallContext internalCallContext, long changedSince, List<String> containerNames, List<ContainerType> containerTypes, boolean aHiddenFlag, List<String> oNames, boolean oGlobalFlag, ObjectPropertyMap oProtoPropsToGet) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_183, this, this, new Object[]{internalCallContext, Conversions.longObject(changedSince), containerNames, containerTypes, Conversions.booleanObject(aHiddenFlag), oNames, Conversions.booleanObject(oGlobalFlag), oProtoPropsToGet});
            return (List)ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure367(new Object[]{this, internalCallContext, Conversions.longObject(changedSince), containerNames, containerTypes, Conversions.booleanObject(aHiddenFlag), oNames, Conversions.booleanObject(oGlobalFlag), oProtoPropsToGet, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public List<ContainerInfo> getContainerInfosByLocators(InternalCallContext internalCallContext, long changedSince, List<? extends MetadataDefLocator> locators, List<ContainerType> containerTypes, boolean aHiddenFlag, List<String> oNames, boolean oGlobalFlag, ObjectPropertyMap oProtoPropsToGet) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_184, this, this, new Object[]{internalCallContext, Conversions.longObject(changedSince), locators, containerTypes, Conversions.booleanObject(aHiddenFlag), oNames, Conversions.booleanObject(oGlobalFlag), oProtoPropsToGet});
            return (List)ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure369(new Object[]{this, internalCallContext, Conversions.longObject(changedSince), locators, containerTypes, Conversions.booleanObject(aHiddenFlag), oNames, Conversions.booleanObject(oGlobalFlag), oProtoPropsToGet, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The returned map is keyed by String. The definition bytes are passed by reference, not
     * copied, so changes the caller makes before the closure runs are visible to it.
     */
    public Map<String, List<com.zaldetra.arsys.domain.container.Container>> getContainersFromDef(InternalCallContext internalCallContext, byte[] definition, List<String> filtersNeeded, int returnedCounts, boolean ignoreOverlayAndCustomInDef) throws ARException {
        try {
            // returnedCounts is boxed to an Integer and the ignore flag to a Boolean, in the same
            // positions as in the closure array.
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_185, this, this, new Object[]{internalCallContext, definition, filtersNeeded, Conversions.intObject(returnedCounts), Conversions.booleanObject(ignoreOverlayAndCustomInDef)});
            return (Map)ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure371(new Object[]{this, internalCallContext, definition, filtersNeeded, Conversions.intObject(returnedCounts), Conversions.booleanObject(ignoreOverlayAndCustomInDef), makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setDebugMode(InternalCallContext internalCallContext, int debugMode) throws ARException {
        try {
            // With one or two arguments the non-array makeJP overload is used, and the casts to
            // Object pick that overload.
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_186, (Object) this, (Object) this, (Object) internalCallContext, Conversions.intObject(debugMode));
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure373(new Object[]{this, internalCallContext, Conversions.intObject(debugMode), makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * getDebugCurrentlLocation is the name the interface uses, so renaming it breaks the override.
     */
    public CurrentLocation getDebugCurrentlLocation(InternalCallContext internalCallContext, int stackFrame) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_187, (Object) this, (Object) this, (Object) internalCallContext, Conversions.intObject(stackFrame));
            return (CurrentLocation) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure375(new Object[]{this, internalCallContext, Conversions.intObject(stackFrame), makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public int executeDebug(InternalCallContext internalCallContext, int execType) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_188, (Object) this, (Object) this, (Object) internalCallContext, Conversions.intObject(execType));
            // The boxed advice result is turned back into a primitive int by Conversions.intValue.
            return Conversions.intValue(ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure377(new Object[]{this, internalCallContext, Conversions.intObject(execType), makeJP}).linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public int getDebugMode(InternalCallContext internalCallContext) throws ARException {
        try {
            // With no arguments besides the context, makeJP takes only the context object.
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_189, (Object) this, (Object) this, (Object) internalCallContext);
            return Conversions.intValue(ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure379(new Object[]{this, internalCallContext, makeJP}).linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public FieldValues getDebugFieldValues(InternalCallContext internalCallContext, int stackFrame) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_190, (Object) this, (Object) this, (Object) internalCallContext, Conversions.intObject(stackFrame));
            // stackFrame is boxed the same way as in getDebugCurrentlLocation, so both calls reach
            // the advice in the same form.
            return (FieldValues) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure381(new Object[]{this, internalCallContext, Conversions.intObject(stackFrame), makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public Qualification getDebugFilterQualification(InternalCallContext internalCallContext) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_191, (Object) this, (Object) this, (Object) internalCallContext);
            return (Qualification) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure383(new Object[]{this, internalCallContext, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public DebugeeUserContext getDebugUserContext(InternalCallContext internalCallContext, int contextId) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_192, (Object) this, (Object) this, (Object) internalCallContext, Conversions.intObject(contextId));
            return (DebugeeUserContext) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure385(new Object[]{this, internalCallContext, Conversions.intObject(contextId), makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public Value getDebugKeywordValue(InternalCallContext internalCallContext, int keywordId) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_193, (Object) this, (Object) this, (Object) internalCallContext, Conversions.intObject(keywordId));
            return (Value) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure387(new Object[]{this, internalCallContext, Conversions.intObject(keywordId), makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Both maps are declared as LinkedHashMap, so the caller's field order stays in iteration
     * order all the way to the closure.
     */
    public void setFieldValues(InternalCallContext internalCallContext, LinkedHashMap<FieldLocator, Value> dbValues, LinkedHashMap<FieldLocator, Value> txnValues) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_194, this, this, new Object[]{internalCallContext, dbValues, txnValues});
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure389(new Object[]{this, internalCallContext, dbValues, txnValues, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * forceQualValue is boxed to a Boolean before it enters the join point.
     */
    public void setDebugQualifierResult(InternalCallContext internalCallContext, boolean forceQualValue) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_195, (Object) this, (Object) this, (Object) internalCallContext, Conversions.booleanObject(forceQualValue));
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure391(new Object[]{this, internalCallContext, Conversions.booleanObject(forceQualValue), makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * termErrorCode is boxed and passed on; nothing here checks its range.
     */
    public void terminateDebugAPI(InternalCallContext internalCallContext, int termErrorCode) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_196, (Object) this, (Object) this, (Object) internalCallContext, Conversions.intObject(termErrorCode));
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure393(new Object[]{this, internalCallContext, Conversions.intObject(termErrorCode), makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The breakpoint object is passed through unchanged and is not checked for null here.
     */
    public void setDebugBreakpoint(InternalCallContext internalCallContext, Breakpoint breakpoint) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_197, (Object) this, (Object) this, (Object) internalCallContext, (Object) breakpoint);
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure395(new Object[]{this, internalCallContext, breakpoint, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Only the id is passed; clearing every breakpoint goes through clearAllDebugBreakpoints
     * instead.
     */
    public void clearDebugBreakpoint(InternalCallContext internalCallContext, int breakpointId) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_198, (Object) this, (Object) this, (Object) internalCallContext, Conversions.intObject(breakpointId));
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure397(new Object[]{this, internalCallContext, Conversions.intObject(breakpointId), makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void clearAllDebugBreakpoints(InternalCallContext internalCallContext) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_199, (Object) this, (Object) this, (Object) internalCallContext);
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure399(new Object[]{this, internalCallContext, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

  /*
   * Each wrapper builds its join point and hands the call to the aspect.
   */

  @Override
  public List<Breakpoint> getDebugBreakpointList(InternalCallContext context)
    throws ARException {
    try {
      // aspectOf returns the one shared instance of the aspect, so every wrapper reports to the
      // same advice.
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      // The object is passed as both the executing object and the target. One or two arguments go
      // straight into makeJP through its short overloads.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_200, this, this, context);
      // The closure array is positional: the object first, then the arguments in declaration
      // order, then the join point last. Keep this layout when a parameter is added. The cast
      // checks only List, not the element type, so a wrong element surfaces later at the caller.
      return (List<Breakpoint>) aspect.apiMethod(new ApiBaseImpl$AjcClosure401(
          new Object[]{this, context, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      // Writing throw on the result lets the compiler treat this branch as ending, so no return is
      // needed after the try.
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public String beginClientTransaction(InternalCallContext context) throws ARException {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_201, this, this, context);
      // A null result from the aspect passes through the cast as null.
      return(String) aspect.apiMethod(new ApiBaseImpl$AjcClosure403(new Object[]{
          this, context, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }
  @Override
  public void endClientTransaction(InternalCallContext context,  ClientTransactionOperation operation) throws ARException {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_202, this, this, context, operation);
      // The method returns nothing, so whatever apiMethod returns is dropped.
      aspect.apiMethod(new ApiBaseImpl$AjcClosure405(new Object[]{this, context, operation, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void createOverlay(InternalCallContext context, MetadataDefLocator overlaid, String omlLabel, Long extendMask, Long inheritMask) throws ARException 
  {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      // With more than two arguments, makeJP takes them as one Object[] in declaration order,
      // matching the method signature.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_203, this, this, new Object[]{context, overlaid, omlLabel, extendMask, inheritMask});
      aspect.apiMethod(new ApiBaseImpl$AjcClosure407(new Object[]{this, context, overlaid, omlLabel, extendMask, inheritMask, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public MetadataDefLocator convertOverlay(InternalCallContext context, MetadataDefLocator baseLocator, MetadataDefLocator customLocator, String omlLabel, OverlayConversionType convertType) throws ARException 
  {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_204, this, this, new Object[]{context, baseLocator, customLocator, omlLabel, convertType});
      // The returned locator is whatever the aspect hands back, cast to MetadataDefLocator. Any
      // other type fails here with a ClassCastException.
      return(MetadataDefLocator) aspect.apiMethod(new ApiBaseImpl$AjcClosure409(new Object[]{this, context, baseLocator, customLocator, omlLabel, convertType, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public List<OverlayGroup> getOverlayGroups(InternalCallContext context,String username) throws ARException 
  {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_205, this, this, context, username);
      return(List<OverlayGroup>) aspect.apiMethod(new ApiBaseImpl$AjcClosure411(new Object[]{this, context, username, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public String xmlCreateEntry(InternalCallContext context, String inputMapping, String inputDoc, String outputMapping) throws ARException 
  {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_206, this, this, new Object[]{context, inputMapping, inputDoc, outputMapping});
      return(String) aspect.apiMethod(new ApiBaseImpl$AjcClosure413(new Object[]{this, context, inputMapping, inputDoc, outputMapping, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public String xmlCreateEntryNoAuth(InternalCallContext context, String inputMapping, String inputDoc, String outputMapping) throws ARException 
  {    
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      // The NoAuth variant takes the same arguments as xmlCreateEntry but keeps its own static
      // part 207 and closure 415, so the aspect can tell the two calls apart.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_207, this, this, new Object[]{context, inputMapping, inputDoc, outputMapping});
      return(String) aspect.apiMethod(new ApiBaseImpl$AjcClosure415(new Object[]{this, context, inputMapping, inputDoc, outputMapping, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public String xmlSetEntry(InternalCallContext context, String queryMapping, String queryDoc, String inputMapping, String inputDoc, String outputMapping, String optionDoc) throws ARException 
  {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_208, this, this, new Object[]{context, queryMapping, queryDoc, inputMapping, inputDoc, outputMapping, optionDoc});
      return(String) aspect.apiMethod(new ApiBaseImpl$AjcClosure417(new Object[]{this, context, queryMapping, queryDoc, inputMapping, inputDoc, outputMapping, optionDoc, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public String xmlSetEntryNoAuth(InternalCallContext context, String queryMapping, String queryDoc, String inputMapping, String inputDoc, String outputMapping, String optionDoc) throws ARException 
  {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      // As with xmlCreateEntryNoAuth, only the static part 209 and closure 419 separate this call
      // from xmlSetEntry.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_209, this, this, new Object[]{context, queryMapping, queryDoc, inputMapping, inputDoc, outputMapping, optionDoc});
      return(String) aspect.apiMethod(new ApiBaseImpl$AjcClosure419(new Object[]{this, context, queryMapping, queryDoc, inputMapping, inputDoc, outputMapping, optionDoc, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public String xmlGetEntry(InternalCallContext context, String queryMapping, String queryDoc, String outputMapping, String optionDoc) throws ARException 
  {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_210, this, this, new Object[]{context, queryMapping, queryDoc, outputMapping, optionDoc});
      return(String) aspect.apiMethod(new ApiBaseImpl$AjcClosure421(new Object[]{this, context, queryMapping, queryDoc, outputMapping, optionDoc, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void xmlDeleteEntry(InternalCallContext context, String queryMapping, String queryDoc, String inputMapping, String inputDoc, String optionDoc) throws ARException 
  {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_211, this, this, new Object[]{context, queryMapping, queryDoc, inputMapping, inputDoc, optionDoc});
      aspect.apiMethod(new ApiBaseImpl$AjcClosure423(new Object[]{this, context, queryMapping, queryDoc, inputMapping, inputDoc, optionDoc, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void xmlDeleteEntryNoAuth(InternalCallContext context, String queryMapping, String queryDoc, String inputMapping, String inputDoc, String optionDoc) throws ARException 
  {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      // This uses static part 212 and closure 425, not those of xmlDeleteEntry, although the
      // arguments match.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_212, this, this, new Object[]{context, queryMapping, queryDoc, inputMapping, inputDoc, optionDoc});
      aspect.apiMethod(new ApiBaseImpl$AjcClosure425(new Object[]{this, context, queryMapping, queryDoc, inputMapping, inputDoc, optionDoc, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public String xmlServiceEntry(InternalCallContext context, String inputMapping, String inputDoc, String optionDoc, String outputMapping, String queryMapping, String queryDoc) throws ARException 
  {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_213, this, this, new Object[]{context, inputMapping, inputDoc, optionDoc, outputMapping, queryMapping, queryDoc});
      return(String) aspect.apiMethod(new ApiBaseImpl$AjcClosure427(new Object[]{this, context, inputMapping, inputDoc, optionDoc, outputMapping, queryMapping, queryDoc, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void exportData(InternalCallContext context, String formName, Qualification qual, List<Integer> fieldids,String charset, DataExportType format, String fileName, List<SortInfo> sortInfo) throws ARException 
  {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      // The lists are placed in the array as given. Changes made to them while the call runs are
      // seen through the join point too.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_214, this, this, new Object[]{context, formName, qual, fieldids, charset, format, fileName, sortInfo});
      aspect.apiMethod(new ApiBaseImpl$AjcClosure429(new Object[]{this, context, formName, qual, fieldids, charset, format, fileName, sortInfo, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public byte[] exportDef(InternalCallContext context, List<StructItemInfo> exportItems, String displayTag, int vuiType, List<ExportOption> exportOption) throws ARException 
  {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      // vuiType is boxed with Conversions.intObject because join point arguments are Objects. The
      // boxing is done once for the join point and again for the closure array.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_215, this, this, new Object[]{context, exportItems, displayTag, Conversions.intObject(vuiType), exportOption});
      // A null result passes through the byte[] cast as null.
      return(byte[]) aspect.apiMethod(new ApiBaseImpl$AjcClosure431(new Object[]{this, context, exportItems, displayTag, Conversions.intObject(vuiType), exportOption, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void importDef(InternalCallContext context, List<StructItemInfo> info, byte[] bytes, int importOption, String omlLabel
      , String taskName) throws ARException {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      // importOption is boxed the same way as vuiType in exportDef.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_216, this, this, new Object[]{context, info, bytes, Conversions.intObject(importOption), omlLabel, taskName});
      aspect.apiMethod(new ApiBaseImpl$AjcClosure433(new Object[]{this, context, info, bytes, Conversions.intObject(importOption), omlLabel, taskName, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void importDef(InternalCallContext context, List<StructItemInfo> info, byte[] bytes, int importOption, Map<String, String> overlayGroupMapping
      , String omlLabel, String taskName) throws ARException {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      // This overload adds overlayGroupMapping and has its own static part 217 and closure 435.
      // Both importDef calls therefore reach the aspect as separate methods, with the mapping
      // between importOption and omlLabel in both arrays.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_217, this, this, new Object[]{context, info, bytes, Conversions.intObject(importOption), overlayGroupMapping, omlLabel, taskName});
      aspect.apiMethod(new ApiBaseImpl$AjcClosure435(new Object[]{this, context, info, bytes, Conversions.intObject(importOption), overlayGroupMapping, omlLabel, taskName, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Returns the GUID of the named event statistics definition.
   */
  public String getEventStatisticsGuidByName(InternalCallContext context, String eventStatisticsName) throws ARException {
    try {
      return (String) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure461(new Object[] { this, context, eventStatisticsName, Factory.makeJP(ajc$tjp_230, this, this, new Object[] { context, eventStatisticsName }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Returns the name of the event statistics definition with the given GUID.
   */
  public String getEventStatisticsNameByGuid(InternalCallContext context, String eventStatisticsGuid) throws ARException {
    try {
      return (String) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure463(new Object[] { this, context, eventStatisticsGuid, Factory.makeJP(ajc$tjp_231, this, this, new Object[] { context, eventStatisticsGuid }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Returns the attachment held in a field of an entry.
   */
  public AttachmentValue getAttachment(InternalCallContext context, String formName, String entryId, int fieldId) throws ARException {
    try {
      return (AttachmentValue) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure465(new Object[] { this, context, formName, entryId, Conversions.intObject(fieldId), Factory.makeJP(ajc$tjp_232, this, this, new Object[] { context, formName, entryId, Conversions.intObject(fieldId) }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Returns the entry with the given id, with the given fields.
   */
  public Entry getEntry(InternalCallContext context, String formName, String entryId, List<Integer> fieldIds, int datePrecision) throws ARException {
    try {
      return (Entry) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure467(new Object[] { this, context, formName, entryId, fieldIds, Conversions.intObject(datePrecision), Factory.makeJP(ajc$tjp_233, this, this, new Object[] { context, formName, entryId, fieldIds, Conversions.intObject(datePrecision) }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Returns the first entry of a form matching a qualification, in the given sort order.
   */
  public Entry getEntry(InternalCallContext context, String formName, Qualification qual, List<Integer> fieldIds, List<SortInfo> sortInfo, boolean loadAll, Value numMatches) throws ARException {
    try {
      return (Entry) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure469(new Object[] { this, context, formName, qual, fieldIds, sortInfo, Conversions.booleanObject(loadAll), numMatches, Factory.makeJP(ajc$tjp_234, this, this, new Object[] { context, formName, qual, fieldIds, sortInfo, Conversions.booleanObject(loadAll), numMatches }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Returns the entry with the given GUID, with the given fields.
   */
  public Entry getEntryByGUID(InternalCallContext context, String formName, String guid, List<Integer> fieldIds, int datePrecision) throws ARException {
    try {
      return (Entry) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure471(new Object[] { this, context, formName, guid, fieldIds, Conversions.intObject(datePrecision), Factory.makeJP(ajc$tjp_235, this, this, new Object[] { context, formName, guid, fieldIds, Conversions.intObject(datePrecision) }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Returns the entries with the given ids, keyed by entry id.
   */
  public Map<String, Entry> getEntries(InternalCallContext context, String formName, List<String> entryIds, List<Integer> fieldIds) throws ARException {
    try {
      return (Map<String, Entry>) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure473(new Object[] { this, context, formName, entryIds, fieldIds, Factory.makeJP(ajc$tjp_236, this, this, new Object[] { context, formName, entryIds, fieldIds }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Returns the entries with the given ids, keyed by entry id, read without the workflow of a get.
   */
  public Map<String, Entry> getMultipleEntries(InternalCallContext context, String formName, List<String> entryIds, List<Integer> fieldIds) throws ARException {
    try {
      return (Map<String, Entry>) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure475(new Object[] { this, context, formName, entryIds, fieldIds, Factory.makeJP(ajc$tjp_237, this, this, new Object[] { context, formName, entryIds, fieldIds }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /*
   * This class provides public methods for processing ARSystem API methods.
   * Every call is routed through {@link ApiEventAspect#apiMethod}.
   */

  /**
   * Returns an existence map for the given entry ids on the given form.
   *
   * @param context    The invoker context.
   * @param formName   The form name to check for entry ids.
   * @param entryIds   List of entry ids to be checked for.
   * @return           Existence map of the entryIds.
   * @throws ARException
   */
  public Map<String, Boolean> getEntryExistsList(InternalCallContext context, String formName, List<String> entryIds) throws ARException {
    try {
      // The call runs as around advice. apiMethod receives a closure holding the target, the
      // arguments in parameter order and, last, the join point, and the method body runs only when
      // the advice proceeds. The same arguments also go into the join point, which is what the
      // aspect inspects, so both arrays must list them in the same order. Every method here passes
      // the same flag to linkClosureAndJoinPoint.
      return (Map<String, Boolean>) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure477(new Object[] { this, context, formName, entryIds, Factory.makeJP(ajc$tjp_238, this, this, new Object[] { context, formName, entryIds }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      // Every Throwable from the aspect or the body lands here, checked or unchecked. The caller
      // receives whatever rethrow$ returns, and this method throws it.
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Returns a list of entry objects of a form matching a qualification.
   *
   * @param context      The invoker context.
   * @param formName     The form name from where the entries need to be retrieved.
   * @param qual         Criteria to filter the entries that are returned.
   * @param fieldIds     List of fields to retrieve for each entry.
   * @param sortInfo     Sorting info for the results.
   * @param startEntry   The index from which to start.
   * @param maxEntries   Maximum number of entries to retrieve.
   * @param useLocale    True if Locale needs to be used.
   * @param numMatches   Receives the number of matching entries.
   * @return             List of entry objects.
   * @throws ARException
   */
  public List<Entry> getEntries(InternalCallContext context, String formName, Qualification qual, List<Integer> fieldIds, List<SortInfo> sortInfo, int startEntry, int maxEntries, boolean useLocale, Value numMatches) throws ARException {
    try {
      // Primitive parameters are boxed with Conversions because both the closure state and the
      // join point arguments are Object arrays. numMatches goes into both arrays as the same Value
      // reference, so a count written into it inside the body reaches the caller.
      return (List<Entry>) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure479(new Object[] { this, context, formName, qual, fieldIds, sortInfo, Conversions.intObject(startEntry), Conversions.intObject(maxEntries), Conversions.booleanObject(useLocale), numMatches, Factory.makeJP(ajc$tjp_239, this, this, new Object[] { context, formName, qual, fieldIds, sortInfo, Conversions.intObject(startEntry), Conversions.intObject(maxEntries), Conversions.booleanObject(useLocale), numMatches }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }


  /**
   * Returns a list of entry objects of a form matching a qualification.
   *
   * @param context        The invoker context.
   * @param formName       The form name from where the entries need to be retrieved.
   * @param qual           Criteria to filter the entries that are returned.
   * @param fieldIds       List of fields to retrieve for each entry.
   * @param sortInfo       Sorting info for the results.
   * @param startEntry     The index from which to start.
   * @param maxEntries     Maximum number of entries to retrieve.
   * @param useLocale      True if Locale needs to be used.
   * @param numMatches     Receives the number of matching entries.
   * @param useGetFilters  True if get filters are to be used.
   * @return               List of entry objects.
   * @throws ARException
   */
  public List<Entry> getEntries(InternalCallContext context, String formName, Qualification qual, List<Integer> fieldIds, List<SortInfo> sortInfo, int startEntry, int maxEntries, boolean useLocale, Value numMatches, boolean useGetFilters) throws ARException {
    try {
      // This has the same layout as the nine-argument overload, with useGetFilters appended in
      // both arrays. Each overload has its own closure class and static part, so the aspect can
      // tell the two apart by signature.
      return (List<Entry>) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure481(new Object[] { this, context, formName, qual, fieldIds, sortInfo, Conversions.intObject(startEntry), Conversions.intObject(maxEntries), Conversions.booleanObject(useLocale), numMatches, Conversions.booleanObject(useGetFilters), Factory.makeJP(ajc$tjp_240, this, this, new Object[] { context, formName, qual, fieldIds, sortInfo, Conversions.intObject(startEntry), Conversions.intObject(maxEntries), Conversions.booleanObject(useLocale), numMatches, Conversions.booleanObject(useGetFilters) }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }


  /**
   * Returns the result set of a query spanning multiple forms.
   *
   * @param context        The invoker context.
   * @param query          The TopQuery object encapsulating the query parameters.
   * @param startEntry     The index from which to start.
   * @param maxEntries     Maximum number of entries to retrieve.
   * @param useLocale      True if Locale needs to be used.
   * @param numMatches     Receives the number of matches.
   * @return               The query result set.
   * @throws ARException
   */
  public QueryResultSet getEntriesFromMultipleForms(InternalCallContext context, TopQuery query, int startEntry, int maxEntries, boolean useLocale, Value numMatches) throws ARException {
    try {
      // apiMethod returns Object, so the result is cast here. If the advice returns something
      // other than a QueryResultSet, the ClassCastException is thrown inside the try and is handed
      // to rethrow$ like any other failure. The same holds for every cast in this class.
      return (QueryResultSet) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure483(new Object[] { this, context, query, Conversions.intObject(startEntry), Conversions.intObject(maxEntries), Conversions.booleanObject(useLocale), numMatches, Factory.makeJP(ajc$tjp_241, this, this, new Object[] { context, query, Conversions.intObject(startEntry), Conversions.intObject(maxEntries), Conversions.booleanObject(useLocale), numMatches }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Returns a summary of the entries of a form matching a qualification.
   *
   * @param context      The invoker context.
   * @param formName     The form name from where the entries need to be retrieved.
   * @param qual         Criteria to filter the entries that are returned.
   * @param fieldIds     List of fields to include in the summary.
   * @param sortInfo     Sorting info for the results.
   * @param startEntry   The index from which to start.
   * @param maxEntries   Maximum number of entries to retrieve.
   * @param useLocale    True if Locale needs to be used.
   * @param numMatches   Receives the number of matching entries.
   * @return             Map of the entry summaries.
   * @throws ARException
   */
  public Map<String, String> getEntriesSummary(InternalCallContext context, String formName, Qualification qual, List<EntryListFieldInfo> fieldIds, List<SortInfo> sortInfo, int startEntry, int maxEntries, boolean useLocale, Value numMatches) throws ARException {
    try {
      // The summary comes back as a Map keyed by String. The shown code makes no other promise
      // about its contents, since the cast does not check the map's key or value types at run
      // time.
      return (Map<String, String>) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure485(new Object[] { this, context, formName, qual, fieldIds, sortInfo, Conversions.intObject(startEntry), Conversions.intObject(maxEntries), Conversions.booleanObject(useLocale), numMatches, Factory.makeJP(ajc$tjp_242, this, this, new Object[] { context, formName, qual, fieldIds, sortInfo, Conversions.intObject(startEntry), Conversions.intObject(maxEntries), Conversions.booleanObject(useLocale), numMatches }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Creates an entry.
   *
   * @param context        The invoker context.
   * @param entry          input entry information
   * @return               entry id representing the created entry.
   * @throws ARException
   */
  public String createEntry(InternalCallContext context, Entry entry) throws ARException {
    try {
      // With exactly two arguments, the join point is built with the two-argument makeJP overload
      // instead of an Object array. The aspect still sees the arguments in the order context,
      // entry.
      return (String) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure487(new Object[] { this, context, entry, Factory.makeJP(ajc$tjp_243, this, this, context, entry) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Deletes the entry with the given entry id from the given form.
   *
   * @param context        The invoker context.
   * @param formName       The form from where the entry needs to be deleted.
   * @param entryId        Id of the entry that needs to be deleted.
   * @param deleteOption   The delete option.
   * @throws ARException
   */
  public void deleteEntry(InternalCallContext context, String formName, String entryId, int deleteOption) throws ARException {
    try {
      // For void methods the advice result is discarded. Only failures reach the caller, through
      // the catch below.
      ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure489(new Object[] { this, context, formName, entryId, Conversions.intObject(deleteOption), Factory.makeJP(ajc$tjp_244, this, this, new Object[] { context, formName, entryId, Conversions.intObject(deleteOption) }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Deletes the entry with the given guid from the given form.
   *
   * @param context        The invoker context.
   * @param formName       The form from where the entry needs to be deleted.
   * @param guid           Guid of the entry that needs to be deleted.
   * @param deleteOption   The delete option.
   * @throws ARException
   */
  public void deleteEntryByGUID(InternalCallContext context, String formName, String guid, int deleteOption) throws ARException {
    try {
      // This mirrors deleteEntry but has its own static part and closure. An aspect that reacts to
      // deletions must handle both signatures.
      ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure491(new Object[] { this, context, formName, guid, Conversions.intObject(deleteOption), Factory.makeJP(ajc$tjp_245, this, this, new Object[] { context, formName, guid, Conversions.intObject(deleteOption) }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Merges an entry.
   *
   * @param context        The invoker context.
   * @param entry          The entry to merge.
   * @param options        How the entry should be merged.
   * @param qual           Qualification for the merge.
   * @return               Id of the entry that is created or updated.
   * @throws ARException
   */
  public String mergeEntry(InternalCallContext context, Entry entry, MergeEntryOptions options, Qualification qual) throws ARException {
    try {
      // Null values for options or qual are carried in the arrays like any other element. This
      // wrapper does no null checks of its own.
      return (String) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure493(new Object[] { this, context, entry, options, qual, Factory.makeJP(ajc$tjp_246, this, this, new Object[] { context, entry, options, qual }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Modifies an entry.
   *
   * @param context      The invoker context.
   * @param entry        The entry that needs to be modified.
   * @param timestamp    The timestamp for the modification.
   * @param setOption    The set option.
   * @throws ARException
   */
  public void setEntry(InternalCallContext context, Entry entry, Date timestamp, int setOption) throws ARException {
    try {
      // setEntry and setEntryByGUID share a parameter list. The aspect can tell them apart only
      // through the signature in the static part, which is why ajc$tjp_247 and ajc$tjp_248 must
      // not be swapped.
      ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure495(new Object[] { this, context, entry, timestamp, Conversions.intObject(setOption), Factory.makeJP(ajc$tjp_247, this, this, new Object[] { context, entry, timestamp, Conversions.intObject(setOption) }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Modifies an entry identified by its guid.
   *
   * @param context      The invoker context.
   * @param entry        The entry that needs to be modified.
   * @param timestamp    The timestamp for the modification.
   * @param setOption    The set option.
   * @throws ARException
   */
  public void setEntryByGUID(InternalCallContext context, Entry entry, Date timestamp, int setOption) throws ARException {
    try {
      ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure497(new Object[] { this, context, entry, timestamp, Conversions.intObject(setOption), Factory.makeJP(ajc$tjp_248, this, this, new Object[] { context, entry, timestamp, Conversions.intObject(setOption) }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Services an entry.
   *
   * @param context      The invoker context.
   * @param entry        The entry to be serviced.
   * @param fieldIds     List of fields to return.
   * @return             The resulting entry.
   * @throws ARException
   */
  public Entry serviceEntry(InternalCallContext context, Entry entry, List<Integer> fieldIds) throws ARException {
    try {
      // fieldIds is passed as the same List reference to the closure and the join point. A change
      // the aspect makes to it is therefore seen by the body.
      return (Entry) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure499(new Object[] { this, context, entry, fieldIds, Factory.makeJP(ajc$tjp_249, this, this, new Object[] { context, entry, fieldIds }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Returns entry statistics.
   *
   * @param context       The invoker context.
   * @param formName      The form name.
   * @param qual          Qualification to apply.
   * @param groupByList   List of field ids to group by.
   * @param statistic     The statistic to compute.
   * @param operand       The operand the statistic is computed on.
   * @return              List of EntryStatisticsResult.
   * @throws ARException
   */
  public List<EntryStatisticsResult> getEntryStatistics(InternalCallContext context, String formName, Qualification qual, List<Integer> groupByList, StatisticEnum statistic, ArithmeticOrRelationalOperand operand) throws ARException {
    try {
      // statistic and operand are passed as given. Which combinations are valid is decided past
      // the aspect, not here.
      return (List<EntryStatisticsResult>) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure501(new Object[] { this, context, formName, qual, groupByList, statistic, operand, Factory.makeJP(ajc$tjp_250, this, this, new Object[] { context, formName, qual, groupByList, statistic, operand }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Updates an existing entry and returns the updated entry.
   *
   * @param context      The invoker context.
   * @param formName     The form name of the entry.
   * @param entryId      Id of the entry that needs to be updated.
   * @param fieldIds     List of field ids to return.
   * @param mask         The mask.
   * @param entry        The entry that needs to be modified.
   * @param timestamp    The timestamp for the modification.
   * @param setOption    The set option.
   * @return             The updated entry.
   * @throws ARException
   */
  public Entry setGetEntry(InternalCallContext context, String formName, String entryId, List<Integer> fieldIds, int mask, Entry entry, Date timestamp, int setOption) throws ARException {
    try {
      // mask and setOption are both boxed ints. Their positions differ in the two arrays only by
      // the leading target in the closure state, so inserting a parameter means updating both
      // arrays at matching places.
      return (Entry) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure503(new Object[] { this, context, formName, entryId, fieldIds, Conversions.intObject(mask), entry, timestamp, Conversions.intObject(setOption), Factory.makeJP(ajc$tjp_251, this, this, new Object[] { context, formName, entryId, fieldIds, Conversions.intObject(mask), entry, timestamp, Conversions.intObject(setOption) }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Processes a list of bulk entry arguments.
   *
   * @param context      The invoker context.
   * @param args         List of BulkEntryArgument to be processed.
   * @return             List of BulkEntryResult.
   * @throws ARException
   */
  public List<BulkEntryResult> bulkEntry(InternalCallContext context, List<BulkEntryArgument> args) throws ARException {
    try {
      // The whole args list travels as one element rather than one element per bulk item. The
      // aspect therefore sees a single join point for the batch.
      return (List<BulkEntryResult>) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure505(new Object[] { this, context, args, Factory.makeJP(ajc$tjp_252, this, this, context, args) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Associates two entries.
   *
   * @param context                  The invoker context.
   * @param nodeAEntry               Node A entry
   * @param nodeBEntry               Node B entry
   * @param associationsToFollow     The associations to follow.
   * @throws ARException
   */
  public void associateEntries(InternalCallContext context, Entry nodeAEntry, Entry nodeBEntry, AssociationsToFollow associationsToFollow) throws ARException {
    try {
      // nodeAEntry comes before nodeBEntry in both arrays. Swapping them here would swap them for
      // both the aspect and the body.
      ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure507(new Object[] { this, context, nodeAEntry, nodeBEntry, associationsToFollow, Factory.makeJP(ajc$tjp_253, this, this, new Object[] { context, nodeAEntry, nodeBEntry, associationsToFollow }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

    /*
     * public Implementation of internal ApiBase interface
     */

    // Each API method builds a join point and hands the call to ApiEventAspect's around advice;
    // the closure carries the arguments and runs the actual method body.
    public void disassociateEntries(InternalCallContext context, Entry nodeAEntry, Entry nodeBEntry,
            AssociationsToFollow associationsToFollow) throws ARException {
        try {
            // The join point records the same arguments, in the same order, as the closure array
            // below, so the advice sees what the body will run with. A primitive is boxed with
            // Conversions before it can go into the Object array.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_254, this, this,
                    new Object[] { context, nodeAEntry, nodeBEntry, associationsToFollow });
            // The closure state is read by position: the target first, then each argument in
            // declared order, then the join point last. Adding, removing or reordering a parameter
            // means changing both arrays and the matching closure class together.
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure509(
                    new Object[] { this, context, nodeAEntry, nodeBEntry, associationsToFollow, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Anything thrown by the advice or the body lands here, including checked exceptions
            // other than ARException that this signature does not declare. Whatever rethrow$
            // returns is what the caller sees.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Query over one form with selection, sort, group-by and having. Paging bounds and the two
     * flags travel boxed, so the advice sees them as Integer and Boolean.
     */
    public List<EntryValueList> getListValuesFromEntries(InternalCallContext context, String formName,
            Qualification qual, List<ArithmeticOrRelationalOperand> selectionList, List<SortInfo> sortInfo,
            List<ArithmeticOrRelationalOperand> groupByList, Qualification having, int startEntry, int maxEntries,
            boolean useLocale, boolean distinct, Value numMatches) throws ARException {
        try {
            // numMatches is passed as the same reference here and in the closure array. A count
            // the body writes into it therefore reaches the caller even though the advice sits in
            // between.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_255, this, this,
                    new Object[] { context, formName, qual, selectionList, sortInfo, groupByList, having,
                            Conversions.intObject(startEntry), Conversions.intObject(maxEntries),
                            Conversions.booleanObject(useLocale), Conversions.booleanObject(distinct),
                            numMatches });
            // apiMethod returns Object, and this cast is unchecked against the element type. If
            // the advice hands back another type, the ClassCastException is thrown inside the try
            // and goes through rethrow$ too.
            return (List<EntryValueList>) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure511(
                    new Object[] { this, context, formName, qual, selectionList, sortInfo, groupByList, having,
                            Conversions.intObject(startEntry), Conversions.intObject(maxEntries),
                            Conversions.booleanObject(useLocale), Conversions.booleanObject(distinct),
                            numMatches, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Multi-form counterpart of getListValuesFromEntries. The whole query is carried as a single
     * TopQuery argument.
     */
    public List<EntryValueList> getListValuesFromMultiSchemaEntries(InternalCallContext context, TopQuery query,
            int startEntry, int maxEntries, boolean useLocale, boolean selectDistinct, Value numMatches)
            throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_256, this, this,
                    new Object[] { context, query, Conversions.intObject(startEntry),
                            Conversions.intObject(maxEntries), Conversions.booleanObject(useLocale),
                            Conversions.booleanObject(selectDistinct), numMatches });
            return (List<EntryValueList>) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure513(
                    new Object[] { this, context, query, Conversions.intObject(startEntry),
                            Conversions.intObject(maxEntries), Conversions.booleanObject(useLocale),
                            Conversions.booleanObject(selectDistinct), numMatches, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // No-auth methods
    public Entry getEntryNoAuth(InternalCallContext context, String formName, String entryId, List<Integer> fieldIds,
            int mask) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_257, this, this,
                    new Object[] { context, formName, entryId, fieldIds, Conversions.intObject(mask) });
            // The NoAuth methods go through the same advice as every other method here. Nothing in
            // this class adds or skips any check for them.
            return (Entry) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure515(
                    new Object[] { this, context, formName, entryId, fieldIds, Conversions.intObject(mask),
                            joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setEntryNoAuth(InternalCallContext context, Entry entry, Date timestamp, int setOption)
            throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_258, this, this,
                    new Object[] { context, entry, timestamp, Conversions.intObject(setOption) });
            // For void methods the value returned by apiMethod is discarded. Only exceptions from
            // the advice or the body reach the caller.
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure517(
                    new Object[] { this, context, entry, timestamp, Conversions.intObject(setOption), joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public String createEntryNoAuth(InternalCallContext context, Entry entry) throws ARException {
        try {
            // With two arguments the varargs-free makeJP overload is used. The join point still
            // exposes them as a two-element argument array in this order.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_259, this, this, context, entry);
            return (String) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure519(
                    new Object[] { this, context, entry, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void deleteEntryNoAuth(InternalCallContext context, String formName, String entryId, int deleteOption)
            throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_260, this, this,
                    new Object[] { context, formName, entryId, Conversions.intObject(deleteOption) });
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure521(
                    new Object[] { this, context, formName, entryId, Conversions.intObject(deleteOption),
                            joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public String mergeEntryNoAuth(InternalCallContext context, Entry entry, MergeEntryOptions options,
            Qualification qual) throws ARException {
        try {
            // The returned String comes back through the same unchecked cast as the other non-void
            // methods.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_261, this, this,
                    new Object[] { context, entry, options, qual });
            return (String) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure523(
                    new Object[] { this, context, entry, options, qual, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void createLicense(InternalCallContext context, LicenseInfo licenseInfo) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_262, this, this, context, licenseInfo);
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure525(
                    new Object[] { this, context, licenseInfo, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void deleteLicense(InternalCallContext context, String licenseFeatureName, String licenseKey)
            throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_263, this, this,
                    new Object[] { context, licenseFeatureName, licenseKey });
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure527(
                    new Object[] { this, context, licenseFeatureName, licenseKey, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public String exportLicense(InternalCallContext context) throws ARException {
        try {
            // Single-argument form of makeJP. The closure array still carries the target first and
            // the join point last.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_264, this, this, context);
            return (String) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure529(
                    new Object[] { this, context, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public List<LicenseInfo> getListLicense(InternalCallContext context, String licenseFeatureName) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_265, this, this, context, licenseFeatureName);
            return (List<LicenseInfo>) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure531(
                    new Object[] { this, context, licenseFeatureName, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void importLicense(InternalCallContext context, String licenseInfo, int importOption) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_266, this, this,
                    new Object[] { context, licenseInfo, Conversions.intObject(importOption) });
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure533(
                    new Object[] { this, context, licenseInfo, Conversions.intObject(importOption), joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public List<License> validateLicenses(InternalCallContext context, List<String> licenseFeatureNames)
            throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_267, this, this, context, licenseFeatureNames);
            return (List<License>) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure535(
                    new Object[] { this, context, licenseFeatureNames, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public License validateLicense(InternalCallContext context, String licenseFeatureName) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_268, this, this, context, licenseFeatureName);
            return (License) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure537(
                    new Object[] { this, context, licenseFeatureName, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public List<HashMap<String, Value>> executeSQL(InternalCallContext context, String sqlCommand, int maxRetrieve,
            Value numMatches) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_269, this, this,
                    new Object[] { context, sqlCommand, Conversions.intObject(maxRetrieve), numMatches });
            // Each list element maps a String key to a Value. maxRetrieve goes through boxed, and
            // numMatches is shared with the caller as in the other query methods.
            return (List<HashMap<String, Value>>) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure539(
                    new Object[] { this, context, sqlCommand, Conversions.intObject(maxRetrieve), numMatches,
                            joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public FormCacheInfo getFormCacheInfo(InternalCallContext context, String formName, Date mostRecentActLink,
            Date mostRecentMenu, Date mostRecentGuide) throws ARException {
        try {
            // The three dates travel as Date references, not boxed values. A null date is passed
            // through to the advice and the body unchanged.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_270, this, this,
                    new Object[] { context, formName, mostRecentActLink, mostRecentMenu, mostRecentGuide });
            return (FormCacheInfo) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure541(
                    new Object[] { this, context, formName, mostRecentActLink, mostRecentMenu, mostRecentGuide,
                            joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public Value executeProcess(InternalCallContext context, String command, int mask) throws ARException {
        try {
            // mask is boxed for both arrays, so an int value reaches the body as an Integer read
            // back from the closure state.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_271, this, this,
                    new Object[] { context, command, Conversions.intObject(mask) });
            return (Value) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure543(
                    new Object[] { this, context, command, Conversions.intObject(mask), joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public Value executeProcessForActiveLink(InternalCallContext context, String activeLinkName,
            List<Value> parameterList, int mask, StringBuilder returnedCommand) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_272, this, this,
                    new Object[] { context, activeLinkName, parameterList, Conversions.intObject(mask),
                            returnedCommand });
            // returnedCommand is the same StringBuilder object in both arrays. Whatever the body
            // appends to it is visible to the caller after the call returns.
            return (Value) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure545(
                    new Object[] { this, context, activeLinkName, parameterList, Conversions.intObject(mask),
                            returnedCommand, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

	/*
	 * This file holds one section of the ApiBaseImpl class. It covers the server
	 * extension state, support file and filter API methods. Each method builds a
	 * join point and runs its call through the ApiEventAspect around advice; any
	 * throwable is rethrown unchecked.
	 *
	 * Member used here but declared in another part of the class:
	 *   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
	 */

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#setServerExtensionState(com.zaldetra.arsys.domain.context.InternalCallContext, java.lang.String, boolean)
	 */
	@Override
	public void setServerExtensionState(InternalCallContext context, String extensionIdentifier, boolean status)
			throws ARException {
		try {
			// The parameters are copied into locals so that the join point and the closure get the
			// same values.
			InternalCallContext callContext = context;
			String identifier = extensionIdentifier;
			boolean enabled = status;
			// Each method must use its own join point part. Using another method's field would
			// make the aspect report the wrong signature for this call.
			JoinPoint.StaticPart part = ajc$tjp_291;
			Object[] jpArgs = new Object[3];
			jpArgs[0] = callContext;
			jpArgs[1] = identifier;
			// A primitive must be boxed to sit in an Object array. The join point array and the
			// closure array each get their own boxed value of the same flag.
			jpArgs[2] = Conversions.booleanObject(enabled);
			// The first this is the executing object and the second is the call target; both are
			// this instance.
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			// aspectOf supplies the aspect instance whose apiMethod advice wraps the call.
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = identifier;
			closureArgs[3] = Conversions.booleanObject(enabled);
			closureArgs[4] = point;
			// The closure gets one array: this instance, then each argument in declared order,
			// then the join point last. The around advice in apiMethod decides whether and when
			// the closure runs the method body, so changing the order here changes what the body
			// receives. Every method in this section passes the same flag value to
			// linkClosureAndJoinPoint.
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure583(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			// Anything thrown by the advice or the body goes to rethrow$, ARException included.
			// Because rethrow$ has a generic throws clause, a checked Throwable can leave without
			// this method declaring it. The throw keyword only gives the catch block an ending
			// statement under Java's flow rules.
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#createSupportFile(com.zaldetra.arsys.domain.context.InternalCallContext, com.zaldetra.arsys.domain.workflow.SupportFile)
	 */
	@Override
	public void createSupportFile(InternalCallContext context, SupportFile file) throws ARException {
		try {
			InternalCallContext callContext = context;
			SupportFile supportFile = file;
			// With exactly two arguments, the makeJP overload that takes them directly replaces
			// the array. The order still follows the parameter list.
			JoinPoint point = Factory.makeJP(ajc$tjp_292, this, this, callContext, supportFile);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = supportFile;
			closureArgs[3] = point;
			// The advice result is discarded because this method returns void.
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure585(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#deleteSupportFile(com.zaldetra.arsys.domain.context.InternalCallContext, java.lang.String, int, int, int)
	 */
	@Override
	public void deleteSupportFile(InternalCallContext context, String objectName, int fieldId, int fileType, int fileId)
			throws ARException {
		try {
			InternalCallContext callContext = context;
			String name = objectName;
			int field = fieldId;
			int type = fileType;
			int id = fileId;
			JoinPoint.StaticPart part = ajc$tjp_293;
			Object[] jpArgs = new Object[5];
			jpArgs[0] = callContext;
			jpArgs[1] = name;
			// Each int is boxed separately for each array. The closure array repeats the same
			// three values one position later, because this comes first.
			jpArgs[2] = Conversions.intObject(field);
			jpArgs[3] = Conversions.intObject(type);
			jpArgs[4] = Conversions.intObject(id);
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = name;
			closureArgs[3] = Conversions.intObject(field);
			closureArgs[4] = Conversions.intObject(type);
			closureArgs[5] = Conversions.intObject(id);
			closureArgs[6] = point;
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure587(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#getListSupportFile(com.zaldetra.arsys.domain.context.InternalCallContext, java.lang.String, int, int, int)
	 */
	@Override
	public List<Integer> getListSupportFile(InternalCallContext context, String name, int fieldId, int fileType,
			int changedSince) throws ARException {
		try {
			InternalCallContext callContext = context;
			String objectName = name;
			int field = fieldId;
			int type = fileType;
			int since = changedSince;
			JoinPoint.StaticPart part = ajc$tjp_294;
			Object[] jpArgs = new Object[5];
			jpArgs[0] = callContext;
			jpArgs[1] = objectName;
			// The int arguments are boxed in parameter order: field, type, then changedSince.
			jpArgs[2] = Conversions.intObject(field);
			jpArgs[3] = Conversions.intObject(type);
			jpArgs[4] = Conversions.intObject(since);
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = objectName;
			closureArgs[3] = Conversions.intObject(field);
			closureArgs[4] = Conversions.intObject(type);
			closureArgs[5] = Conversions.intObject(since);
			closureArgs[6] = point;
			// The cast checks only that the result is a List, not its element types. A result with
			// non-Integer elements fails only where the caller reads an element. A null result
			// passes through as null.
			return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure589(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#getSupportFile(com.zaldetra.arsys.domain.context.InternalCallContext, java.lang.String, int, int, int)
	 */
	@Override
	public SupportFile getSupportFile(InternalCallContext context, String name, int fieldId, int filedId, int fileType)
			throws ARException {
		try {
			InternalCallContext callContext = context;
			String objectName = name;
			int field = fieldId;
			int id = filedId;
			int type = fileType;
			JoinPoint.StaticPart part = ajc$tjp_295;
			Object[] jpArgs = new Object[5];
			jpArgs[0] = callContext;
			jpArgs[1] = objectName;
			jpArgs[2] = Conversions.intObject(field);
			// Here the file id comes before the file type, following this method's own parameter
			// list. deleteSupportFile puts the type first, so the two methods' argument arrays are
			// not interchangeable.
			jpArgs[3] = Conversions.intObject(id);
			jpArgs[4] = Conversions.intObject(type);
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = objectName;
			closureArgs[3] = Conversions.intObject(field);
			closureArgs[4] = Conversions.intObject(id);
			closureArgs[5] = Conversions.intObject(type);
			closureArgs[6] = point;
			// The cast checks only the result type, and a null result stays null.
			return (SupportFile) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure591(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#setSupportFile(com.zaldetra.arsys.domain.context.InternalCallContext, com.zaldetra.arsys.domain.workflow.SupportFile)
	 */
	@Override
	public void setSupportFile(InternalCallContext context, SupportFile file) throws ARException {
		try {
			InternalCallContext callContext = context;
			SupportFile supportFile = file;
			// With exactly two arguments, the makeJP overload that takes them directly replaces
			// the array, as in createSupportFile.
			JoinPoint point = Factory.makeJP(ajc$tjp_296, this, this, callContext, supportFile);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = supportFile;
			closureArgs[3] = point;
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure593(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#createFilter(com.zaldetra.arsys.domain.context.InternalCallContext, com.zaldetra.arsys.domain.workflow.Filter, java.lang.String, java.lang.String)
	 */
	@Override
	public void createFilter(InternalCallContext context, Filter filter, String omlLabel, String taskName)
			throws ARException {
		try {
			InternalCallContext callContext = context;
			Filter toCreate = filter;
			String label = omlLabel;
			String task = taskName;
			JoinPoint.StaticPart part = ajc$tjp_297;
			Object[] jpArgs = new Object[4];
			jpArgs[0] = callContext;
			jpArgs[1] = toCreate;
			jpArgs[2] = label;
			jpArgs[3] = task;
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[6];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = toCreate;
			closureArgs[3] = label;
			closureArgs[4] = task;
			closureArgs[5] = point;
			// The advice result is discarded because this method returns void.
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure595(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#setFilter(com.zaldetra.arsys.domain.context.InternalCallContext, com.zaldetra.arsys.domain.workflow.Filter, com.zaldetra.arsys.domain.criteria.FilterSetCriteria, java.lang.String, java.lang.String)
	 */
	@Override
	public void setFilter(InternalCallContext context, Filter filter, FilterSetCriteria filterSetCriteria,
			String omlLabel, String taskName) throws ARException {
		try {
			InternalCallContext callContext = context;
			Filter toSet = filter;
			FilterSetCriteria criteria = filterSetCriteria;
			String label = omlLabel;
			String task = taskName;
			JoinPoint.StaticPart part = ajc$tjp_298;
			Object[] jpArgs = new Object[5];
			jpArgs[0] = callContext;
			jpArgs[1] = toSet;
			jpArgs[2] = criteria;
			jpArgs[3] = label;
			jpArgs[4] = task;
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = toSet;
			closureArgs[3] = criteria;
			closureArgs[4] = label;
			closureArgs[5] = task;
			closureArgs[6] = point;
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure597(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#deleteFilter(com.zaldetra.arsys.domain.context.InternalCallContext, java.lang.String, com.zaldetra.arsys.domain.constants.DeleteOptions, java.lang.String, java.lang.String)
	 */
	@Override
	public void deleteFilter(InternalCallContext context, String filterName, DeleteOptions deleteOption,
			String omlLabel, String taskName) throws ARException {
		try {
			InternalCallContext callContext = context;
			String name = filterName;
			// The DeleteOptions value is already an object, so it goes in without conversion, null
			// included.
			DeleteOptions options = deleteOption;
			String label = omlLabel;
			String task = taskName;
			JoinPoint.StaticPart part = ajc$tjp_299;
			Object[] jpArgs = new Object[5];
			jpArgs[0] = callContext;
			jpArgs[1] = name;
			jpArgs[2] = options;
			jpArgs[3] = label;
			jpArgs[4] = task;
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = name;
			closureArgs[3] = options;
			closureArgs[4] = label;
			closureArgs[5] = task;
			closureArgs[6] = point;
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure599(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#getFilter(com.zaldetra.arsys.domain.context.InternalCallContext, java.lang.String, com.zaldetra.arsys.domain.criteria.FilterGetCriteria)
	 */
	@Override
	public Filter getFilter(InternalCallContext context, String name, FilterGetCriteria criteria) throws ARException {
		try {
			InternalCallContext callContext = context;
			String filterName = name;
			FilterGetCriteria getCriteria = criteria;
			JoinPoint.StaticPart part = ajc$tjp_300;
			Object[] jpArgs = new Object[3];
			jpArgs[0] = callContext;
			jpArgs[1] = filterName;
			jpArgs[2] = getCriteria;
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = filterName;
			closureArgs[3] = getCriteria;
			closureArgs[4] = point;
			// The result is cast to Filter, and a null result passes through as null.
			return (Filter) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure601(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#getFilter(com.zaldetra.arsys.domain.context.InternalCallContext, com.zaldetra.arsys.domain.locators.MetadataDefLocator, com.zaldetra.arsys.domain.criteria.FilterGetCriteria)
	 */
	@Override
	public Filter getFilter(InternalCallContext context, MetadataDefLocator locator, FilterGetCriteria criteria)
			throws ARException {
		try {
			InternalCallContext callContext = context;
			MetadataDefLocator defLocator = locator;
			FilterGetCriteria getCriteria = criteria;
			JoinPoint.StaticPart part = ajc$tjp_301;
			Object[] jpArgs = new Object[3];
			jpArgs[0] = callContext;
			jpArgs[1] = defLocator;
			jpArgs[2] = getCriteria;
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = defLocator;
			closureArgs[3] = getCriteria;
			closureArgs[4] = point;
			return (Filter) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure603(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#getFilterNames(com.zaldetra.arsys.domain.context.InternalCallContext, java.lang.String, long, com.zaldetra.arsys.domain.properties.ObjectPropertyMap)
	 */
	@Override
	public List<String> getFilterNames(InternalCallContext context, String formName, long changedSince,
			ObjectPropertyMap propsToSearch) throws ARException {
		try {
			InternalCallContext callContext = context;
			String form = formName;
			long since = changedSince;
			ObjectPropertyMap map = propsToSearch;
			JoinPoint.StaticPart part = ajc$tjp_302;
			Object[] jpArgs = new Object[4];
			jpArgs[0] = callContext;
			jpArgs[1] = form;
			// The long changedSince is boxed with longObject. Boxing it as an int would change the
			// join point argument type that the aspect sees.
			jpArgs[2] = Conversions.longObject(since);
			jpArgs[3] = map;
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[6];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = form;
			closureArgs[3] = Conversions.longObject(since);
			closureArgs[4] = map;
			closureArgs[5] = point;
			// The cast checks only that the result is a List, not that its elements are Strings.
			return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure605(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#getFilterLocators(com.zaldetra.arsys.domain.context.InternalCallContext, java.lang.String, long, com.zaldetra.arsys.domain.properties.ObjectPropertyMap)
	 */
	@Override
	public List<MetadataDefLocator> getFilterLocators(InternalCallContext context, String formName, long changedSince,
			ObjectPropertyMap propsToSearch) throws ARException {
		try {
			InternalCallContext callContext = context;
			String form = formName;
			long since = changedSince;
			ObjectPropertyMap map = propsToSearch;
			JoinPoint.StaticPart part = ajc$tjp_303;
			Object[] jpArgs = new Object[4];
			jpArgs[0] = callContext;
			jpArgs[1] = form;
			jpArgs[2] = Conversions.longObject(since);
			jpArgs[3] = map;
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[6];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = form;
			closureArgs[3] = Conversions.longObject(since);
			closureArgs[4] = map;
			closureArgs[5] = point;
			// The cast checks only that the result is a List, not that its elements are locators.
			return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure607(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#getFilters(com.zaldetra.arsys.domain.context.InternalCallContext, long, java.util.List, com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria)
	 */
	@Override
	public List<Filter> getFilters(InternalCallContext context, long changedSince, List<String> objectNames,
			FilterGetMultiCriteria criteria) throws ARException {
		try {
			InternalCallContext callContext = context;
			long since = changedSince;
			// The raw List local drops the element type. The list reference is passed on
			// unchanged, whether it is empty or null.
			List list = objectNames;
			FilterGetMultiCriteria getCriteria = criteria;
			JoinPoint.StaticPart part = ajc$tjp_304;
			Object[] jpArgs = new Object[4];
			jpArgs[0] = callContext;
			jpArgs[1] = Conversions.longObject(since);
			jpArgs[2] = list;
			jpArgs[3] = getCriteria;
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[6];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = Conversions.longObject(since);
			closureArgs[3] = list;
			closureArgs[4] = getCriteria;
			closureArgs[5] = point;
			return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure609(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#getFilters(com.zaldetra.arsys.domain.context.InternalCallContext, java.lang.Boolean, long, java.util.List, com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria, com.zaldetra.arsys.domain.properties.ObjectPropertyMap)
	 */
	@Override
	public List<Filter> getFilters(InternalCallContext context, Boolean isEnabled, long changedSince,
			List<String> objectNames, FilterGetMultiCriteria criteria, ObjectPropertyMap propsToSearch)
			throws ARException {
		try {
			InternalCallContext callContext = context;
			// isEnabled is already an object, so it goes in without conversion and a null value
			// stays null. This differs from the primitive long next to it, which must be boxed.
			Boolean enabled = isEnabled;
			long since = changedSince;
			List list = objectNames;
			FilterGetMultiCriteria getCriteria = criteria;
			ObjectPropertyMap map = propsToSearch;
			JoinPoint.StaticPart part = ajc$tjp_305;
			Object[] jpArgs = new Object[6];
			jpArgs[0] = callContext;
			jpArgs[1] = enabled;
			jpArgs[2] = Conversions.longObject(since);
			jpArgs[3] = list;
			jpArgs[4] = getCriteria;
			jpArgs[5] = map;
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[8];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = enabled;
			closureArgs[3] = Conversions.longObject(since);
			closureArgs[4] = list;
			closureArgs[5] = getCriteria;
			closureArgs[6] = map;
			closureArgs[7] = point;
			return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure611(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#getFiltersByLocators(com.zaldetra.arsys.domain.context.InternalCallContext, long, java.util.List, com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria)
	 */
	@Override
	public List<Filter> getFiltersByLocators(InternalCallContext context, long changedSince,
			List<? extends MetadataDefLocator> locators, FilterGetMultiCriteria criteria) throws ARException {
		try {
			InternalCallContext callContext = context;
			long since = changedSince;
			// A raw List takes the wildcard list of locators without a cast. The reference is
			// passed on as is.
			List list = locators;
			FilterGetMultiCriteria getCriteria = criteria;
			JoinPoint.StaticPart part = ajc$tjp_306;
			Object[] jpArgs = new Object[4];
			jpArgs[0] = callContext;
			jpArgs[1] = Conversions.longObject(since);
			jpArgs[2] = list;
			jpArgs[3] = getCriteria;
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[6];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = Conversions.longObject(since);
			closureArgs[3] = list;
			closureArgs[4] = getCriteria;
			closureArgs[5] = point;
			return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure613(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#getFiltersFromDef(com.zaldetra.arsys.domain.context.InternalCallContext, byte[], java.util.List, int, boolean)
	 */
	@Override
	public Map<String, List<Filter>> getFiltersFromDef(InternalCallContext context, byte[] defBuffer,
			List<String> filteringFilterNames, int returnOption, boolean ignoreOverlayAndCustomInDef) throws ARException {
		try {
			InternalCallContext callContext = context;
			// The same byte array reference goes into both the join point and the closure arrays,
			// and nothing here copies it.
			byte[] buffer = defBuffer;
			List list = filteringFilterNames;
			int option = returnOption;
			boolean ignoreOverlay = ignoreOverlayAndCustomInDef;
			JoinPoint.StaticPart part = ajc$tjp_307;
			Object[] jpArgs = new Object[5];
			jpArgs[0] = callContext;
			jpArgs[1] = buffer;
			jpArgs[2] = list;
			jpArgs[3] = Conversions.intObject(option);
			// returnOption and the ignore flag are boxed like the other primitives, in parameter
			// order.
			jpArgs[4] = Conversions.booleanObject(ignoreOverlay);
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = buffer;
			closureArgs[3] = list;
			closureArgs[4] = Conversions.intObject(option);
			closureArgs[5] = Conversions.booleanObject(ignoreOverlay);
			closureArgs[6] = point;
			// The cast checks only that the result is a Map, not its key or value types.
			return (Map) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure615(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#getAllFilterNames(com.zaldetra.arsys.domain.context.InternalCallContext, java.lang.String, long, com.zaldetra.arsys.domain.properties.ObjectPropertyMap)
	 */
	@Override
	public Map<ListType, List<String>> getAllFilterNames(InternalCallContext context, String formName,
			long changedSince, ObjectPropertyMap propsToSearch) throws ARException {
		try {
			InternalCallContext callContext = context;
			String form = formName;
			long since = changedSince;
			ObjectPropertyMap map = propsToSearch;
			JoinPoint.StaticPart part = ajc$tjp_308;
			Object[] jpArgs = new Object[4];
			jpArgs[0] = callContext;
			jpArgs[1] = form;
			jpArgs[2] = Conversions.longObject(since);
			jpArgs[3] = map;
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[6];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = form;
			closureArgs[3] = Conversions.longObject(since);
			closureArgs[4] = map;
			closureArgs[5] = point;
			// The cast checks only that the result is a Map. Keys are not checked to be ListType
			// values here.
			return (Map) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure617(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

    /*
     * Every public method here follows one pattern. It builds a join point for the call, packs the
     * receiver, the arguments and that join point into a state array, and hands a closure over that
     * array to the around advice in ApiEventAspect. The advice decides when the body runs by
     * proceeding through the closure, so nothing below the advice call runs directly in these methods.
     */

    public List<List<CurrencyMapper>> getCurrencyRatioSets(InternalCallContext context, List<Date> timeStamps)
            throws ARException {
        try {
            // The parameters are copied into locals before use. The copies hold the same
            // references, so the join point and the closure see the caller's objects, not copies
            // of them.
            InternalCallContext context1 = context;
            List list = timeStamps;
            // With at most two arguments, Factory.makeJP takes them directly. With three or more,
            // as in createEscalation, they are first collected into an Object[] and the array
            // overload is used. The join point's argument list must match the method's parameters
            // in count and order.
            JoinPoint point = Factory.makeJP(ajc$tjp_309, this, this, context1, list);
            // aspectOf is resolved on every call, not cached. If the aspect is not bound it
            // throws, and that exception ends up in the catch below like any other failure.
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // The state layout is fixed: this at index 0, then the arguments in declaration order,
            // then the join point last. Its size is therefore the argument count plus two. The
            // closure reads the array by index, so adding, removing or reordering a parameter
            // means changing this layout and the matching closure class together.
            Object[] state = new Object[4];
            state[0] = this;
            state[1] = context1;
            state[2] = list;
            state[3] = point;
            // the around advice runs the original method body through the closure
            return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure619(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Every Throwable from the advice or the body, including ARException itself, passes
            // through rethrow$. The method throws whatever rethrow$ returns, which keeps the
            // declared throws clause at ARException even though the advice may throw anything.
            throw rethrow$(undeclared$);
        }
    }

    public ServerInfoMap getServerStatistics(InternalCallContext context, List<ServerStatistic> requestedStatistics)
            throws ARException {
        try {
            InternalCallContext context1 = context;
            List list = requestedStatistics;
            JoinPoint point = Factory.makeJP(ajc$tjp_310, this, this, context1, list);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[4];
            state[0] = this;
            state[1] = context1;
            state[2] = list;
            state[3] = point;
            // The same value is passed to linkClosureAndJoinPoint in every method of this class.
            // Keep it identical when adding a method, so the advice treats all calls alike.
            return (ServerInfoMap) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure621(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public Map<ARObjectType, ARObjectOperationTimestamps> getObjectChangeTimes(InternalCallContext context)
            throws ARException {
        try {
            InternalCallContext context1 = context;
            JoinPoint point = Factory.makeJP(ajc$tjp_311, this, this, context1);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // This call has only the context argument, so the state array holds three entries and
            // the join point sits at index 2.
            Object[] state = new Object[3];
            state[0] = this;
            state[1] = context1;
            state[2] = point;
            return (Map) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure623(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void createEscalation(InternalCallContext context, Escalation escalation, String omlLabel, String taskName)
            throws ARException {
        try {
            InternalCallContext context1 = context;
            Escalation escalation1 = escalation;
            String label = omlLabel;
            String task = taskName;
            // Each method has its own static join point descriptor, numbered 309 to 327 in the
            // order the methods appear. Overloads such as the two getEscalation variants use
            // different descriptors, so the advice can tell which signature was called.
            JoinPoint.StaticPart part = ajc$tjp_312;
            Object[] args = new Object[4];
            args[0] = context1;
            args[1] = escalation1;
            args[2] = label;
            args[3] = task;
            // The join point receives this both as the executing object and as the target, since
            // the call is on this instance.
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[6];
            state[0] = this;
            state[1] = context1;
            state[2] = escalation1;
            state[3] = label;
            state[4] = task;
            state[5] = point;
            // The method is void, so the advice's return value is discarded. Only an exception
            // from the advice or the body reaches the caller.
            aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure625(state)).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void deleteEscalation(InternalCallContext context, String name, DeleteOptions deleteOption, String omlLabel,
            String taskName) throws ARException {
        try {
            InternalCallContext context1 = context;
            String escalationName = name;
            DeleteOptions options = deleteOption;
            String label = omlLabel;
            String task = taskName;
            JoinPoint.StaticPart part = ajc$tjp_313;
            Object[] args = new Object[5];
            args[0] = context1;
            args[1] = escalationName;
            args[2] = options;
            args[3] = label;
            args[4] = task;
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[7];
            state[0] = this;
            state[1] = context1;
            state[2] = escalationName;
            state[3] = options;
            state[4] = label;
            state[5] = task;
            state[6] = point;
            // DeleteOptions is passed through unchanged. Any validation of the option happens in
            // the advice or the body, not in this wrapper.
            aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure627(state)).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public Escalation getEscalation(InternalCallContext context, String name, EscalationGetCriteria criteria)
            throws ARException {
        try {
            InternalCallContext context1 = context;
            String escalationName = name;
            EscalationGetCriteria criteria1 = criteria;
            JoinPoint.StaticPart part = ajc$tjp_314;
            Object[] args = new Object[3];
            args[0] = context1;
            args[1] = escalationName;
            args[2] = criteria1;
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[5];
            state[0] = this;
            state[1] = context1;
            state[2] = escalationName;
            state[3] = criteria1;
            state[4] = point;
            return (Escalation) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure629(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public Escalation getEscalation(InternalCallContext context, MetadataDefLocator locator,
            EscalationGetCriteria criteria) throws ARException {
        try {
            InternalCallContext context1 = context;
            MetadataDefLocator locator1 = locator;
            EscalationGetCriteria criteria1 = criteria;
            JoinPoint.StaticPart part = ajc$tjp_315;
            Object[] args = new Object[3];
            args[0] = context1;
            args[1] = locator1;
            args[2] = criteria1;
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[5];
            state[0] = this;
            state[1] = context1;
            state[2] = locator1;
            state[3] = criteria1;
            state[4] = point;
            return (Escalation) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure631(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public List<String> getEscalationNames(InternalCallContext context, String formName, long changedSince,
            ObjectPropertyMap propsToSearch) throws ARException {
        try {
            InternalCallContext context1 = context;
            String form = formName;
            long since = changedSince;
            ObjectPropertyMap map = propsToSearch;
            JoinPoint.StaticPart part = ajc$tjp_316;
            Object[] args = new Object[4];
            args[0] = context1;
            args[1] = form;
            // Both arrays are Object[], so the primitive changedSince must be boxed. It is boxed
            // separately for the join point arguments and for the closure state, and both carry
            // the same value.
            args[2] = Conversions.longObject(since);
            args[3] = map;
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[6];
            state[0] = this;
            state[1] = context1;
            state[2] = form;
            // The closure reads this boxed value back as the long argument. It must stay at index
            // 3, after the form name and before the property map.
            state[3] = Conversions.longObject(since);
            state[4] = map;
            state[5] = point;
            return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure633(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public List<MetadataDefLocator> getEscalationLocators(InternalCallContext context, String formName,
            long changedSince, ObjectPropertyMap propsToSearch) throws ARException {
        try {
            InternalCallContext context1 = context;
            String form = formName;
            long since = changedSince;
            ObjectPropertyMap map = propsToSearch;
            JoinPoint.StaticPart part = ajc$tjp_317;
            Object[] args = new Object[4];
            args[0] = context1;
            args[1] = form;
            args[2] = Conversions.longObject(since);
            args[3] = map;
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[6];
            state[0] = this;
            state[1] = context1;
            state[2] = form;
            state[3] = Conversions.longObject(since);
            state[4] = map;
            state[5] = point;
            return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure635(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setEscalation(InternalCallContext context, Escalation escalation,
            EscalationSetCriteria escalationSetCriteria, String omlLabel, String taskName) throws ARException {
        try {
            InternalCallContext context1 = context;
            Escalation escalation1 = escalation;
            EscalationSetCriteria criteria = escalationSetCriteria;
            String label = omlLabel;
            String task = taskName;
            JoinPoint.StaticPart part = ajc$tjp_318;
            Object[] args = new Object[5];
            args[0] = context1;
            args[1] = escalation1;
            args[2] = criteria;
            args[3] = label;
            args[4] = task;
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[7];
            state[0] = this;
            state[1] = context1;
            state[2] = escalation1;
            state[3] = criteria;
            state[4] = label;
            state[5] = task;
            state[6] = point;
            // The set criteria sit between the escalation and the label in both arrays, matching
            // the parameter order. The closure depends on that order.
            aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure637(state)).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public List<Escalation> getEscalations(InternalCallContext context, long changedSince, List<String> objectNames,
            EscalationGetMultiCriteria criteria) throws ARException {
        try {
            InternalCallContext context1 = context;
            long since = changedSince;
            List list = objectNames;
            EscalationGetMultiCriteria criteria1 = criteria;
            JoinPoint.StaticPart part = ajc$tjp_319;
            Object[] args = new Object[4];
            args[0] = context1;
            // Here changedSince is the first argument after the context. So it sits at index 1 in
            // the join point arguments and at index 2 in the state.
            args[1] = Conversions.longObject(since);
            args[2] = list;
            args[3] = criteria1;
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[6];
            state[0] = this;
            state[1] = context1;
            state[2] = Conversions.longObject(since);
            state[3] = list;
            state[4] = criteria1;
            state[5] = point;
            return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure639(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public List<Escalation> getEscalationsByLocators(InternalCallContext context, long changedSince,
            List<? extends MetadataDefLocator> locators, EscalationGetMultiCriteria criteria) throws ARException {
        try {
            InternalCallContext context1 = context;
            long since = changedSince;
            List list = locators;
            EscalationGetMultiCriteria criteria1 = criteria;
            JoinPoint.StaticPart part = ajc$tjp_320;
            Object[] args = new Object[4];
            args[0] = context1;
            args[1] = Conversions.longObject(since);
            args[2] = list;
            args[3] = criteria1;
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[6];
            state[0] = this;
            state[1] = context1;
            state[2] = Conversions.longObject(since);
            state[3] = list;
            state[4] = criteria1;
            state[5] = point;
            return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure641(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void runEscalation(InternalCallContext context, String escalationName) throws ARException {
        try {
            InternalCallContext context1 = context;
            String name = escalationName;
            // runEscalation has two arguments, so it uses the direct makeJP overload and builds no
            // args array.
            JoinPoint point = Factory.makeJP(ajc$tjp_321, this, this, context1, name);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[4];
            state[0] = this;
            state[1] = context1;
            state[2] = name;
            state[3] = point;
            aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure643(state)).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public Map<String, List<Escalation>> getEscalationsFromDef(InternalCallContext context, byte[] defBuffer,
            List<String> filteringEscalationNames, int returnOption, boolean ignoreOverlayAndCustomInDef)
            throws ARException {
        try {
            InternalCallContext context1 = context;
            byte[] buffer = defBuffer;
            List list = filteringEscalationNames;
            int option = returnOption;
            boolean ignoreOverlay = ignoreOverlayAndCustomInDef;
            JoinPoint.StaticPart part = ajc$tjp_322;
            Object[] args = new Object[5];
            args[0] = context1;
            // The defBuffer array is placed in both arrays as the same reference. Changes the
            // advice makes to its bytes are seen by the body.
            args[1] = buffer;
            args[2] = list;
            // The int return option and the boolean overlay flag are boxed with the matching
            // Conversions helpers. The closure unboxes them by the same index positions, 4 and 5
            // in the state.
            args[3] = Conversions.intObject(option);
            args[4] = Conversions.booleanObject(ignoreOverlay);
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[7];
            state[0] = this;
            state[1] = context1;
            state[2] = buffer;
            state[3] = list;
            state[4] = Conversions.intObject(option);
            state[5] = Conversions.booleanObject(ignoreOverlay);
            state[6] = point;
            return (Map) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure645(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public Map<ListType, List<String>> getAllEscalationNames(InternalCallContext context, String formName,
            long changedSince, ObjectPropertyMap propsToSearch) throws ARException {
        try {
            InternalCallContext context1 = context;
            String form = formName;
            long since = changedSince;
            ObjectPropertyMap map = propsToSearch;
            JoinPoint.StaticPart part = ajc$tjp_323;
            Object[] args = new Object[4];
            args[0] = context1;
            args[1] = form;
            args[2] = Conversions.longObject(since);
            args[3] = map;
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[6];
            state[0] = this;
            state[1] = context1;
            state[2] = form;
            state[3] = Conversions.longObject(since);
            state[4] = map;
            state[5] = point;
            return (Map) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure647(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public List<Escalation> getEscalations(InternalCallContext context, Boolean isEnabled, long changedSince,
            List<String> objectNames, EscalationGetMultiCriteria criteria, ObjectPropertyMap propsToSearch)
            throws ARException {
        try {
            InternalCallContext context1 = context;
            // isEnabled is already a Boolean object, so it goes into both arrays without
            // conversion. A null value stays null in the join point arguments and in the state.
            Boolean enabled = isEnabled;
            long since = changedSince;
            List list = objectNames;
            EscalationGetMultiCriteria criteria1 = criteria;
            ObjectPropertyMap map = propsToSearch;
            JoinPoint.StaticPart part = ajc$tjp_324;
            Object[] args = new Object[6];
            args[0] = context1;
            args[1] = enabled;
            args[2] = Conversions.longObject(since);
            args[3] = list;
            args[4] = criteria1;
            args[5] = map;
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // This overload has six parameters, the most in this class, so the state holds eight
            // entries with the join point at index 7.
            Object[] state = new Object[8];
            state[0] = this;
            state[1] = context1;
            state[2] = enabled;
            state[3] = Conversions.longObject(since);
            state[4] = list;
            state[5] = criteria1;
            state[6] = map;
            state[7] = point;
            return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure649(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public boolean isProcessExist(InternalCallContext context, String processName) throws ARException {
        try {
            InternalCallContext context1 = context;
            String name = processName;
            // The process name goes into the join point as given. A null name is not rejected
            // here, and any check is left to the advice or the body.
            JoinPoint point = Factory.makeJP(ajc$tjp_325, this, this, context1, name);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[4];
            state[0] = this;
            state[1] = context1;
            state[2] = name;
            state[3] = point;
            // The advice returns an Object, and Conversions.booleanValue turns it back into the
            // primitive result. The advice therefore has to return a Boolean-compatible value for
            // this method.
            return Conversions.booleanValue(aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure651(state))
                    .linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Process is written fully qualified because the bare name would resolve to java.lang.Process,
     * which is imported implicitly.
     */
    public com.zaldetra.arsys.domain.process.Process getProcess(InternalCallContext context, String processName,
            ProcessGetCriteria criteria) throws ARException {
        try {
            InternalCallContext context1 = context;
            String name = processName;
            ProcessGetCriteria criteria1 = criteria;
            JoinPoint.StaticPart part = ajc$tjp_326;
            Object[] args = new Object[3];
            args[0] = context1;
            args[1] = name;
            args[2] = criteria1;
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[5];
            state[0] = this;
            state[1] = context1;
            state[2] = name;
            state[3] = criteria1;
            state[4] = point;
            // The cast uses the fully qualified domain Process for the same reason as the return
            // type above.
            return (com.zaldetra.arsys.domain.process.Process) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure653(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public List<String> getProcessNames(InternalCallContext context, long changedSince, ObjectPropertyMap propsToSearch)
            throws ARException {
        try {
            InternalCallContext context1 = context;
            long since = changedSince;
            ObjectPropertyMap map = propsToSearch;
            JoinPoint.StaticPart part = ajc$tjp_327;
            Object[] args = new Object[3];
            args[0] = context1;
            args[1] = Conversions.longObject(since);
            args[2] = map;
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[5];
            state[0] = this;
            state[1] = context1;
            state[2] = Conversions.longObject(since);
            state[3] = map;
            state[4] = point;
            // The raw List is returned as the declared List of String without any check on its
            // elements.
            return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure655(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

	/*
	 * Each API method builds its join point and hands the call to the API event
	 * aspect, which runs the method body through the matching closure.
	 */

	/**
	 * Process is written fully qualified because the bare name would resolve to java.lang.Process,
	 * which every Java file imports implicitly.
	 */
	public void createProcess(InternalCallContext context, com.zaldetra.arsys.domain.process.Process process)
			throws ARException {
		try {
			// With exactly two arguments the join point takes them directly; methods with three or
			// more pack them into an array first.
			JoinPoint point = Factory.makeJP(ajc$tjp_328, this, this, context, process);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = process;
			// The closure reads its inputs by position: this first, then each parameter in
			// declaration order, with the join point always last. The array length is therefore
			// the parameter count plus two, and reordering or dropping an entry hands the method
			// body the wrong values.
			closureArgs[3] = point;
			// 69648: AspectJ closure flags
			aspect.apiMethod(new ApiBaseImpl$AjcClosure657(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			// Every Throwable, ARException included, is caught here, and the method throws
			// whatever rethrow$ returns, so no exception leaves an API method without passing
			// through it.
			throw rethrow$(undeclared$);
		}
	}

	public void deleteProcess(InternalCallContext context, String processName) throws ARException {
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_329, this, this, context, processName);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = processName;
			closureArgs[3] = point;
			// Every method passes the same flag value; only the closure class and the static part
			// differ between methods.
			aspect.apiMethod(new ApiBaseImpl$AjcClosure659(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public void setProcess(InternalCallContext context, com.zaldetra.arsys.domain.process.Process process,
			ProcessSetCriteria criteria) throws ARException {
		try {
			// The join point's argument array holds the parameters alone, in declaration order. It
			// matches closureArgs without the leading this and the trailing join point.
			Object[] args = new Object[3];
			args[0] = context;
			args[1] = process;
			args[2] = criteria;
			JoinPoint point = Factory.makeJP(ajc$tjp_330, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = process;
			closureArgs[3] = criteria;
			closureArgs[4] = point;
			aspect.apiMethod(new ApiBaseImpl$AjcClosure661(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@SuppressWarnings("unchecked")
	public List<com.zaldetra.arsys.domain.process.Process> getProcesses(InternalCallContext context, long lastUpdateTime,
			String owner, Boolean enable, boolean forDescriptor, List<String> processNames,
			ProcessGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, List<MetadataSortInfo> sortBy)
			throws ARException {
		try {
			Object[] args = new Object[9];
			args[0] = context;
			// Object arrays hold only references, so the primitive long is boxed. The join point
			// and the closure each get their own boxed value.
			args[1] = Conversions.longObject(lastUpdateTime);
			args[2] = owner;
			args[3] = enable;
			// enable is already a nullable Boolean and goes in unchanged; only the primitive
			// forDescriptor needs boxing.
			args[4] = Conversions.booleanObject(forDescriptor);
			args[5] = processNames;
			args[6] = criteria;
			args[7] = propsToSearch;
			args[8] = sortBy;
			JoinPoint point = Factory.makeJP(ajc$tjp_331, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[11];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = Conversions.longObject(lastUpdateTime);
			closureArgs[3] = owner;
			closureArgs[4] = enable;
			closureArgs[5] = Conversions.booleanObject(forDescriptor);
			closureArgs[6] = processNames;
			closureArgs[7] = criteria;
			closureArgs[8] = propsToSearch;
			closureArgs[9] = sortBy;
			closureArgs[10] = point;
			// The aspect returns Object, and the unchecked cast checks only that the result is a
			// List, not its elements. A result that is not a List throws ClassCastException inside
			// the try, so it too goes through rethrow$.
			return (List<com.zaldetra.arsys.domain.process.Process>) aspect.apiMethod(
					new ApiBaseImpl$AjcClosure663(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@SuppressWarnings("unchecked")
	public List<MetadataDefLocator> getProcessLocators(InternalCallContext context, long changedSince,
			ObjectPropertyMap propsToSearch) throws ARException {
		try {
			Object[] args = new Object[3];
			args[0] = context;
			args[1] = Conversions.longObject(changedSince);
			args[2] = propsToSearch;
			JoinPoint point = Factory.makeJP(ajc$tjp_332, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = Conversions.longObject(changedSince);
			closureArgs[3] = propsToSearch;
			closureArgs[4] = point;
			return (List<MetadataDefLocator>) aspect.apiMethod(
					new ApiBaseImpl$AjcClosure665(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@SuppressWarnings("unchecked")
	public List<com.zaldetra.arsys.domain.process.Process> getProcessesByLocators(InternalCallContext context,
			long changedSince, List<? extends MetadataDefLocator> locators, ProcessGetMultiCriteria criteria)
			throws ARException {
		try {
			Object[] args = new Object[4];
			args[0] = context;
			args[1] = Conversions.longObject(changedSince);
			args[2] = locators;
			args[3] = criteria;
			JoinPoint point = Factory.makeJP(ajc$tjp_333, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[6];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = Conversions.longObject(changedSince);
			closureArgs[3] = locators;
			closureArgs[4] = criteria;
			closureArgs[5] = point;
			return (List<com.zaldetra.arsys.domain.process.Process>) aspect.apiMethod(
					new ApiBaseImpl$AjcClosure667(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public ProcessFlowElement getProcessFlowElement(InternalCallContext context, String processGuid, String elementGuid)
			throws ARException {
		try {
			Object[] args = new Object[3];
			args[0] = context;
			args[1] = processGuid;
			args[2] = elementGuid;
			JoinPoint point = Factory.makeJP(ajc$tjp_334, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = processGuid;
			closureArgs[3] = elementGuid;
			closureArgs[4] = point;
			return (ProcessFlowElement) aspect.apiMethod(
					new ApiBaseImpl$AjcClosure669(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public String getProcessGuidByName(InternalCallContext context, String processName) throws ARException {
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_335, this, this, context, processName);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = processName;
			closureArgs[3] = point;
			return (String) aspect.apiMethod(
					new ApiBaseImpl$AjcClosure671(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public String getProcessNameByGuid(InternalCallContext context, String processGuid) throws ARException {
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_336, this, this, context, processGuid);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = processGuid;
			closureArgs[3] = point;
			return (String) aspect.apiMethod(
					new ApiBaseImpl$AjcClosure673(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public boolean hasProcessChangeAccess(InternalCallContext context, String processName) throws ARException {
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_337, this, this, context, processName);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = processName;
			closureArgs[3] = point;
			// The aspect hands back an Object, which is unboxed here to the primitive boolean
			// return type.
			return Conversions.booleanValue(aspect.apiMethod(
					new ApiBaseImpl$AjcClosure675(closureArgs).linkClosureAndJoinPoint(69648)));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public boolean hasProcessExecuteAccess(InternalCallContext context, String processName) throws ARException {
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_338, this, this, context, processName);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = processName;
			closureArgs[3] = point;
			return Conversions.booleanValue(aspect.apiMethod(
					new ApiBaseImpl$AjcClosure677(closureArgs).linkClosureAndJoinPoint(69648)));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public boolean hasProcessReadAccess(InternalCallContext context, String processName) throws ARException {
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_339, this, this, context, processName);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = processName;
			closureArgs[3] = point;
			return Conversions.booleanValue(aspect.apiMethod(
					new ApiBaseImpl$AjcClosure679(closureArgs).linkClosureAndJoinPoint(69648)));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public void scheduleProcessTimerJob(InternalCallContext context, ProcessTimer processTimer) throws ARException {
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_340, this, this, context, processTimer);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = processTimer;
			closureArgs[3] = point;
			aspect.apiMethod(new ApiBaseImpl$AjcClosure681(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public void onProcessTimerJobAdded() throws ARException {
		try {
			// With no parameters, the join point carries only this, as both this and target. The
			// closure array holds just this and the point.
			JoinPoint point = Factory.makeJP(ajc$tjp_341, this, this);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[2];
			closureArgs[0] = this;
			closureArgs[1] = point;
			aspect.apiMethod(new ApiBaseImpl$AjcClosure683(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public void createLocalizableString(InternalCallContext context, LocalizableString localizableString,
			String omlLabel, String taskName) throws ARException {
		try {
			Object[] args = new Object[4];
			args[0] = context;
			args[1] = localizableString;
			args[2] = omlLabel;
			args[3] = taskName;
			JoinPoint point = Factory.makeJP(ajc$tjp_342, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[6];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = localizableString;
			closureArgs[3] = omlLabel;
			closureArgs[4] = taskName;
			closureArgs[5] = point;
			aspect.apiMethod(new ApiBaseImpl$AjcClosure685(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public void setLocalizableString(InternalCallContext context, LocalizableString localizableString,
			LocalizableStringSetCriteria criteria, String omlLabel, String taskName) throws ARException {
		try {
			Object[] args = new Object[5];
			args[0] = context;
			args[1] = localizableString;
			args[2] = criteria;
			args[3] = omlLabel;
			args[4] = taskName;
			JoinPoint point = Factory.makeJP(ajc$tjp_343, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = localizableString;
			closureArgs[3] = criteria;
			closureArgs[4] = omlLabel;
			closureArgs[5] = taskName;
			closureArgs[6] = point;
			aspect.apiMethod(new ApiBaseImpl$AjcClosure687(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public void deleteLocalizableString(InternalCallContext context, String bundle, String locale, String stringId,
			String omlLabel, String taskName) throws ARException {
		try {
			Object[] args = new Object[6];
			args[0] = context;
			args[1] = bundle;
			args[2] = locale;
			args[3] = stringId;
			args[4] = omlLabel;
			args[5] = taskName;
			JoinPoint point = Factory.makeJP(ajc$tjp_344, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[8];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = bundle;
			closureArgs[3] = locale;
			closureArgs[4] = stringId;
			closureArgs[5] = omlLabel;
			closureArgs[6] = taskName;
			closureArgs[7] = point;
			aspect.apiMethod(new ApiBaseImpl$AjcClosure689(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * This overload names the string by a single name instead of bundle, locale and stringId. It
	 * has its own static part and closure, so the aspect can tell the two deleteLocalizableString
	 * calls apart.
	 */
	public void deleteLocalizableString(InternalCallContext context, String name, String omlLabel, String taskName)
			throws ARException {
		try {
			Object[] args = new Object[4];
			args[0] = context;
			args[1] = name;
			args[2] = omlLabel;
			args[3] = taskName;
			JoinPoint point = Factory.makeJP(ajc$tjp_345, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[6];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = name;
			closureArgs[3] = omlLabel;
			closureArgs[4] = taskName;
			closureArgs[5] = point;
			aspect.apiMethod(new ApiBaseImpl$AjcClosure691(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public LocalizableString getLocalizableString(InternalCallContext context, String bundle, String locale,
			String stringId, LocalizableStringCriteria criteria) throws ARException {
		try {
			Object[] args = new Object[5];
			args[0] = context;
			args[1] = bundle;
			args[2] = locale;
			args[3] = stringId;
			args[4] = criteria;
			JoinPoint point = Factory.makeJP(ajc$tjp_346, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = bundle;
			closureArgs[3] = locale;
			closureArgs[4] = stringId;
			closureArgs[5] = criteria;
			closureArgs[6] = point;
			return (LocalizableString) aspect.apiMethod(
					new ApiBaseImpl$AjcClosure693(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Same split as the delete overloads: the name-only form uses its own static part and closure,
	 * distinct from the bundle, locale and stringId form.
	 */
	public LocalizableString getLocalizableString(InternalCallContext context, String name,
			LocalizableStringCriteria criteria) throws ARException {
		try {
			Object[] args = new Object[3];
			args[0] = context;
			args[1] = name;
			args[2] = criteria;
			JoinPoint point = Factory.makeJP(ajc$tjp_347, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = name;
			closureArgs[3] = criteria;
			closureArgs[4] = point;
			return (LocalizableString) aspect.apiMethod(
					new ApiBaseImpl$AjcClosure695(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

    /*
     * Every public method here, the setters and destroy included, hands its real body to
     * ApiEventAspect.apiMethod instead of running it inline. Whatever the aspect does before or after
     * a call applies uniformly to all of them.
     */

    // Each API method runs its body through ApiEventAspect.apiMethod, wrapped in a woven closure.
    public List<LocalizableString> getListLocalizableString(InternalCallContext context, long changedSince,
            List<String> bundles, List<String> locales, List<Integer> ownerTypes, List<String> ownerIds,
            List<String> stringIds, LocalizableStringCriteria criteria) throws ARException {
        try {
            // The args array feeds the join point, and its order must match the parameter order,
            // since the aspect sees arguments by index. This copy is separate from the state array
            // below, so a change to one must be mirrored in the other.
            Object[] args = new Object[8];
            args[0] = context;
            // An Object[] cannot hold a primitive long, so changedSince is boxed here and boxed
            // again for the state array. For example, 0L becomes a Long holding 0, not null.
            args[1] = Conversions.longObject(changedSince);
            args[2] = bundles;
            args[3] = locales;
            args[4] = ownerTypes;
            args[5] = ownerIds;
            args[6] = stringIds;
            args[7] = criteria;
            JoinPoint point = Factory.makeJP(ajc$tjp_348, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // The closure reads this array by position. Slot 0 is the target, slots 1 to 8 are the
            // arguments in parameter order, and the join point is last, so the length is 1 + 8 + 1
            // = 10. Reordering or resizing it makes ApiBaseImpl$AjcClosure697 read the wrong
            // values.
            Object[] state = new Object[10];
            state[0] = this;
            state[1] = context;
            state[2] = Conversions.longObject(changedSince);
            state[3] = bundles;
            state[4] = locales;
            state[5] = ownerTypes;
            state[6] = ownerIds;
            state[7] = stringIds;
            state[8] = criteria;
            state[9] = point;
            // apiMethod returns Object, so this cast to List is unchecked. A value of another type
            // only fails later, where an element is used as a LocalizableString. The constant
            // 69648 is the same in every method here and should stay paired with the closure class
            // as written.
            return (List) aspect.apiMethod(new ApiBaseImpl$AjcClosure697(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Every throwable from the aspect or the body, including a declared ARException, goes
            // through rethrow$. What reaches the caller is whatever rethrow$ returns, so its
            // behaviour decides what callers must catch.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This is a plain cast with no check. A context that is not a CallContext throws
     * ClassCastException, and a null context comes back as null.
     */
    protected CallContext castContext(InternalCallContext ctxt) throws ARException {
        CallContext ctx = (CallContext) ctxt;
        return ctx;
    }

    /**
     * destroy takes no arguments, so its join point carries none and its state holds only the
     * target and the join point. The two-element state layout must match
     * ApiBaseImpl$AjcClosure699.
     */
    public void destroy() {
        try {
            // This overload of makeJP takes no argument list, matching a method with no
            // parameters.
            JoinPoint point = Factory.makeJP(ajc$tjp_349, this, this);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, point };
            // The result of apiMethod is discarded because destroy returns nothing.
            aspect.apiMethod(new ApiBaseImpl$AjcClosure699(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The setters are routed through the aspect like the API calls, so the aspect also sees facade
     * injection. Any handling it applies, such as on a thrown error, applies here too.
     */
    public void setActiveLinkFacade(ActiveLinkFacade activeLinkFacade) {
        try {
            // The single facade argument goes straight into the join point, so a null facade is
            // recorded as a null argument.
            JoinPoint point = Factory.makeJP(ajc$tjp_350, this, this, activeLinkFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // The state is three slots: target, facade, join point. The closure reads the facade
            // from slot 1.
            Object[] state = new Object[] { this, activeLinkFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure701(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setLicenseFacade(LicenseFacade licenseFacade) {
        try {
            // Each setter pairs its own static part with its own closure class. Static parts 350
            // to 374 match closures 701 to 749 in steps of two, in declaration order.
            JoinPoint point = Factory.makeJP(ajc$tjp_351, this, this, licenseFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, licenseFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure703(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setFormFacade(FormFacade formFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_352, this, this, formFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, formFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure705(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setXmlEntryFacade(XmlEntryFacade xmlEntryFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_353, this, this, xmlEntryFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, xmlEntryFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure707(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setExpandMenuFacade(ExpandMenuFacade expandMenuFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_354, this, this, expandMenuFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, expandMenuFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure709(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setChunkCacheFacade(ChunkCacheFacade chunkCacheFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_355, this, this, chunkCacheFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, chunkCacheFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure711(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The parameter is typed to ClientManagementTransactionFacade, so only that facade type can be
     * set through this path.
     */
    public void setClientManagementTransactionFacade(ClientManagementTransactionFacade clientManagementTransactionFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_356, this, this, clientManagementTransactionFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, clientManagementTransactionFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure713(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setEventStatisticsFacade(EventStatisticsFacade eventStatisticsFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_357, this, this, eventStatisticsFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, eventStatisticsFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure715(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setWorkflowDebuggerFacade(WorkflowDebuggerFacade workflowDebuggerFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_358, this, this, workflowDebuggerFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, workflowDebuggerFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure717(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setAccessControlFacade(AccessControlFacade accessControlFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_359, this, this, accessControlFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, accessControlFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure719(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setLocalizableStringFacade(LocalizableStringFacade localizableStringFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_360, this, this, localizableStringFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, localizableStringFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure721(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setWorkflowFacade(WorkflowFacade workflowFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_361, this, this, workflowFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, workflowFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure723(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setMenuFacade(MenuFacade menuFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_362, this, this, menuFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, menuFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure725(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setCurrencyFacade(CurrencyFacade currencyFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_363, this, this, currencyFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, currencyFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure727(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setImportExportFacade(ImportExportFacade importExportFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_364, this, this, importExportFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, importExportFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure729(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setStatisticsFacade(StatisticsFacade statisticsFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_365, this, this, statisticsFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, statisticsFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure731(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setProcessFacade(ProcessFacade processFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_366, this, this, processFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, processFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure733(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setEntryFacade(EntryFacade entryFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_367, this, this, entryFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, entryFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure735(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setExtensionFacade(ExtensionFacade extensionFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_368, this, this, extensionFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, extensionFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure737(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setAlertFacade(AlertFacade alertFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_369, this, this, alertFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, alertFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure739(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setRelatedEntryFacade(RelatedEntryFacade relatedEntryFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_370, this, this, relatedEntryFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, relatedEntryFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure741(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setSupportFileFacade(SupportFileFacade supportFileFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_371, this, this, supportFileFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, supportFileFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure743(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setDocumentFacade(DocumentFacade documentFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_372, this, this, documentFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, documentFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure745(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setViewFacade(ViewFacade viewFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_373, this, this, viewFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, viewFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure747(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setImageFacade(ImageFacade imageFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_374, this, this, imageFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, imageFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure749(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /*
     * Implementation of the Api base, delegating to the server facades.
     */
    
    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param activeLink          the active link
     * @param omlLabel            the oml label
     * @param taskName            the task name
     * @param point               the join point
     */
    static final void createActiveLink_aroundBody0(ApiBaseImpl impl, InternalCallContext context, ActiveLink activeLink, String omlLabel, String taskName, JoinPoint point) {
        // Log details are written only when the context has none yet, so details set earlier on
        // the same context are kept. A null or empty string counts as none.
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // A null active link logs as "NULL" instead of failing before the facade call. The
                // schema part logs only the first entry of the form list.
                context.setLogCallDetails(String.format("name %s schema %s", (activeLink == null) ? "NULL" : activeLink.getName(),
                        ((activeLink == null) || (null == activeLink.getFullFormList())) ? "NULL" : activeLink.getFormList().get(0)));
            }
            // The facade is called after the log details are set, so any logging done during the
            // call sees this active link's details.
            impl.activeLinkFacade.createActiveLink(impl.castContext(context), activeLink, omlLabel, taskName);
        } catch (Throwable undeclared$) {
            // Any Throwable, including checked ones this signature does not declare, goes to
            // rethrow$ and its result is thrown. The throw keyword ends the path, so nothing here
            // returns normally after a failure.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param activeLink          the active link
     * @param activeLinkSetCriteria the active link set criteria
     * @param omlLabel            the oml label
     * @param taskName            the task name
     * @param point               the join point
     */
    static final void setActiveLink_aroundBody2(ApiBaseImpl impl, InternalCallContext context, ActiveLink activeLink, ActiveLinkSetCriteria activeLinkSetCriteria, String omlLabel, String taskName, JoinPoint point) {
        try {
            // The same first-writer rule as on create applies: details already on the context are
            // not overwritten.
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // Only the name is logged here, not the schema. A null active link logs as "NULL".
                context.setLogCallDetails(String.format("name %s", (activeLink == null) ? "NULL" : activeLink.getName()));
            }
            impl.activeLinkFacade.setActiveLink(impl.castContext(context), activeLink, activeLinkSetCriteria, omlLabel, taskName);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param actLinkName         the act link name
     * @param deleteOption        the delete option
     * @param omlLabel            the oml label
     * @param taskName            the task name
     * @param point               the join point
     */
    static final void deleteActiveLink_aroundBody4(ApiBaseImpl impl, InternalCallContext context, String actLinkName, DeleteOptions deleteOption, String omlLabel, String taskName, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // The name is passed without a null check. String.format renders a null name as
                // lowercase "null", unlike the "NULL" used elsewhere.
                context.setLogCallDetails(String.format("name %s", actLinkName));
            }
            // Deletion is delegated as is; the delete option is not checked here.
            impl.activeLinkFacade.deleteActiveLink(impl.castContext(context), actLinkName, deleteOption, omlLabel, taskName);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param name                the name
     * @param actLinkGetCriteria  the act link get criteria
     * @param point               the join point
     * @return the active link by name
     */
    static final ActiveLink getActiveLink_aroundBody6(ApiBaseImpl impl, InternalCallContext context, String name, ActiveLinkGetCriteria actLinkGetCriteria, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // A null name logs as lowercase "null" because %s prints null that way.
                context.setLogCallDetails(String.format("name %s", name));
            }
            // The facade result is returned unchanged, including a null result.
            return impl.activeLinkFacade.getActiveLink(impl.castContext(context), name, actLinkGetCriteria);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param locator             the locator
     * @param actLinkGetCriteria  the act link get criteria
     * @param point               the join point
     * @return the active link by locator
     */
    static final ActiveLink getActiveLink_aroundBody8(ApiBaseImpl impl, InternalCallContext context, MetadataDefLocator locator, ActiveLinkGetCriteria actLinkGetCriteria, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // A null locator logs as "NULL". A non-null locator logs its metadata definition
                // name.
                context.setLogCallDetails(String.format("name %s", (locator == null) ? "NULL" : locator.getMetadataDefName()));
            }
            // The locator overload goes to the matching facade overload; this method does not turn
            // the locator into a name.
            return impl.activeLinkFacade.getActiveLink(impl.castContext(context), locator, actLinkGetCriteria);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param formName            the name of the form
     * @param changedSince        the changedSince
     * @param propsToSearch       properties to fetch
     * @param point               the join point
     * @return The list of active links for the form
     */
    static final List getActiveLinkNames_aroundBody10(ApiBaseImpl impl, InternalCallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // changedSince is in seconds and Date takes milliseconds, hence the factor of
                // 1000. For example, 60 gives 60000 ms, one minute after the epoch. The 1000L
                // literal makes the multiply run in long arithmetic.
                context.setLogCallDetails(String.format("name %s changed since %s", formName, new Date(changedSince * 1000L)));
            }
            // The facade still receives the raw changedSince in seconds; only the log text uses
            // the converted Date.
            return impl.activeLinkFacade.getActiveLinkNames(impl.castContext(context), formName, changedSince, propsToSearch);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param formName            the name of the form
     * @param changedSince        the changedSince
     * @param propsToSearch       properties to fetch
     * @param point               the join point
     * @return The list of active link locators for the form
     */
    static final List getActiveLinkLocators_aroundBody12(ApiBaseImpl impl, InternalCallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // This uses the same seconds-to-milliseconds conversion as the name lookup, so
                // both calls log the same time for the same input.
                context.setLogCallDetails(String.format("name %s changed since %s", formName,  new Date(changedSince * 1000L)));
            }
            // The locator variant is logged exactly like the name variant. The log text alone
            // cannot tell the two apart.
            return impl.activeLinkFacade.getActiveLinkLocators(impl.castContext(context), formName, changedSince, propsToSearch);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param changedSince        the changedSince
     * @param formNames           the names of the objects to get
     * @param actLinkGetMultiCriteria the active link get multi criteria
     * @param point               the join point
     * @return The list of Active links
     */
    static final List getActiveLinks_aroundBody14(ApiBaseImpl impl, InternalCallContext context, long changedSince, List formNames, ActiveLinkGetMultiCriteria actLinkGetMultiCriteria, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // Only the time appears in the log. The form name list is not written, so a null
                // or empty list leaves no trace here.
                context.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000L)));
            }
            // changedSince is passed as the original seconds value, not as the Date built for the
            // log.
            return impl.activeLinkFacade.getActiveLinks(impl.castContext(context), changedSince, formNames, actLinkGetMultiCriteria);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param changedSince        the changedSince
     * @param locators            a list of active link locators
     * @param actLinkGetMultiCriteria the active link get multi criteria
     * @param point               the join point
     * @return The list of Active links for the given locators
     */
    static final List getActiveLinksByLocators_aroundBody16(ApiBaseImpl impl, InternalCallContext context, long changedSince, List locators, ActiveLinkGetMultiCriteria actLinkGetMultiCriteria, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // The locators are not logged, only the changedSince time.
                context.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000L)));
            }
            return impl.activeLinkFacade.getActiveLinksByLocators(impl.castContext(context), changedSince, locators, actLinkGetMultiCriteria);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param defBuffer           the def buffer
     * @param filteringActiveLinkNames the filtering active link names
     * @param definitionReturnType the definition return type
     * @param ignoreOverlayAndCustomInDef the ignore overlay and custom in def
     * @param point               the join point
     * @return The map of ActiveLinkNameToDefinition Object
     */
    static final Map getActiveLinksFromDef_aroundBody18(ApiBaseImpl impl, InternalCallContext context, byte[] defBuffer, List filteringActiveLinkNames, int definitionReturnType, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // The definition buffer is raw bytes and is not logged; only the context user is
                // recorded.
                context.setLogCallDetails(String.format("as user %s", context.getUser()));
            }
            // The buffer, the filter names, the return type and the overlay flag are all passed
            // through unchanged.
            return impl.activeLinkFacade.getActiveLinksFromDef(impl.castContext(context), defBuffer, filteringActiveLinkNames, definitionReturnType, ignoreOverlayAndCustomInDef);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    //ServerInfos

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param setServerInfoMap    set server info map
     * @param point               the join point
     */
    static final void setServerInfo_aroundBody20(ApiBaseImpl impl, InternalCallContext context, ServerInfoMap setServerInfoMap, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // Server info changes log only the user, not the map contents.
                context.setLogCallDetails(String.format("as user %s", context.getUser()));
            }
            // This is the overload without a config setting type. The typed variant below calls
            // the facade's matching overload.
            impl.configurationFacade.setServerInfo(impl.castContext(context), setServerInfoMap);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param setServerInfoMap    set server info map
     * @param configSettingType   the config setting type
     * @param point               the join point
     */
    static final void setServerInfo_aroundBody22(ApiBaseImpl impl, InternalCallContext context, ServerInfoMap setServerInfoMap, ConfigSettingType configSettingType, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // The same user-only log line is used with a config setting type, so the two
                // overloads read the same in the log.
                context.setLogCallDetails(String.format("as user %s", context.getUser()));
            }
            // configSettingType is forwarded as is; this method does not check it for null.
            impl.configurationFacade.setServerInfo(impl.castContext(context), setServerInfoMap, configSettingType);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                       the instance the call is made on
     * @param context                    a valid context to access AR Server - e.g. session
     * @param requestServerInfoTagList   list of server info type tag
     * @param point                      the join point
     * @return The server info map
     */
    static final ServerInfoMap getServerInfo_aroundBody24(ApiBaseImpl impl, InternalCallContext context, List requestServerInfoTagList, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // Reads log the same line as writes, "as user" plus the user. The requested tags
                // are not logged.
                context.setLogCallDetails(String.format("as user %s", context.getUser()));
            }
            // The facade's server info map is returned as is.
            return impl.configurationFacade.getServerInfo(impl.castContext(context), requestServerInfoTagList);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                       the instance the call is made on
     * @param context                    a valid context to access AR Server - e.g. session
     * @param requestServerInfoTagList   list of server info type tag
     * @param configSettingType          the config setting type
     * @param point                      the join point
     * @return The server info map
     */
    static final ServerInfoMap getServerInfo_aroundBody26(ApiBaseImpl impl, InternalCallContext context, List requestServerInfoTagList, ConfigSettingType configSettingType, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // The same user-only detail applies here; the config setting type does not appear
                // in the log.
                context.setLogCallDetails(String.format("as user %s", context.getUser()));
            }
            return impl.configurationFacade.getServerInfo(impl.castContext(context), requestServerInfoTagList, configSettingType);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // FORM

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param changedSince        the changedSince
     * @param formQueryType       the form query type
     * @param formName            the form name
     * @param fieldIds            list of field id
     * @param propsToSearch       properties to fetch
     * @param point               the join point
     * @return The list of form names
     */
    static final List getFormNames_aroundBody28(ApiBaseImpl impl, InternalCallContext context, int changedSince, int formQueryType, String formName, Set fieldIds, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // changedSince is an int here. Widening to long before the multiply keeps large
                // second counts from overflowing. For example, 2000000000 seconds gives
                // 2000000000000 ms.
                context.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000L)));
            }


            // formQueryType, formName, fieldIds and propsToSearch are not logged, only the time.
            return impl.formFacade.getFormNames(impl.castContext(context), changedSince, formQueryType, formName, fieldIds, propsToSearch);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }


    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param changedSince        the changedSince
     * @param formQueryType       the form query type
     * @param formName            the form name
     * @param fieldIds            list of field id
     * @param propsToSearch       properties to fetch
     * @param point               the join point
     * @return The list of form locators
     */
    static final List getFormLocators_aroundBody30(ApiBaseImpl impl, InternalCallContext context, int changedSince, int formQueryType, String formName, Set fieldIds, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // This uses the same conversion and log line as getFormNames, so the two read
                // alike in the log.
                context.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000L)));
            }


            // The int changedSince goes to the facade in seconds, unchanged.
            return impl.formFacade.getFormLocators(impl.castContext(context), changedSince, formQueryType, formName, fieldIds, propsToSearch);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param changedSince        the changedSince
     * @param formQueryType       the form query type
     * @param formName            the form name
     * @param fieldIds            list of field id
     * @param vuiLabel            vui label
     * @param point               the join point
     * @return The list of form names and aliases
     */
    static final List getFormAliases_aroundBody32(ApiBaseImpl impl, InternalCallContext context, int changedSince, int formQueryType, String formName, Set fieldIds, String vuiLabel, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // vuiLabel and formName are not in the log line, only the changedSince time.
                context.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000L)));
            }

            // Aliases are fetched with the same query inputs as names, plus the view label.
            return impl.formFacade.getFormAliases(impl.castContext(context), changedSince, formQueryType, formName, fieldIds, vuiLabel);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param formName            the form name
     * @param point               the join point
     * @return The form class
     */
    static final Class getFormClass_aroundBody34(ApiBaseImpl impl, InternalCallContext context, String formName, JoinPoint point) {
        try {
            // No log details are set here, so only details already on the context, if any,
            // describe this call.
            return impl.formFacade.getFormClass(impl.castContext(context), formName);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param changedSince        the changedSince
     * @param formTypes           the form query type
     * @param fieldIds            list of field id
     * @param nameList            list of forms to operate upon
     * @param criteria            form get multi criteria
     * @param point               the join point
     * @return The form definitions
     */
    static final List getForms_aroundBody36(ApiBaseImpl impl, InternalCallContext context, int changedSince, Set formTypes, Set fieldIds, List nameList, FormGetMultiCriteria criteria, JoinPoint point) {
        try {
            // No log details are set for a multi-form fetch either; the name list and criteria go
            // straight to the facade.
            return impl.formFacade.getForms(impl.castContext(context), changedSince, formTypes, fieldIds, nameList, criteria);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param defBuffer           the def buffer
     * @param filteringFormNames  the filtering form names
     * @param definitionReturnType the definition return type
     * @param ignoreOverlayAndCustomInDef the ignore overlay and custom in def
     * @param point               the join point
     * @return The forms for the defined form names
     */
    static final Map getFormsFromDef_aroundBody38(ApiBaseImpl impl, InternalCallContext context, byte[] defBuffer, List filteringFormNames, int definitionReturnType, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // As with the other definition-buffer calls, only the user is logged and never the
                // bytes.
                context.setLogCallDetails(String.format("as user %s", context.getUser()));
            }
            // The filtering form names may narrow the result map. This method passes them through
            // without checking them.
            return impl.formFacade.getFormsFromDef(impl.castContext(context), defBuffer, filteringFormNames, definitionReturnType, ignoreOverlayAndCustomInDef);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param defBuffer           the def buffer
     * @param filteringFormName   the filtering form name
     * @param definitionReturnType the definition return type
     * @param ignoreOverlayAndCustomInDef the ignore overlay and custom in def
     * @param point               the join point
     * @return The fields for the defined form name
     */
    static final Map getFieldsFromDef_aroundBody40(ApiBaseImpl impl, InternalCallContext context, byte[] defBuffer, String filteringFormName, int definitionReturnType, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // This takes a single filtering form name rather than a list, unlike
                // getFormsFromDef.
                context.setLogCallDetails(String.format("as user %s", context.getUser()));
            }
            // The buffer and flags reach the facade unchanged; the returned map is not copied
            // here.
            return impl.formFacade.getFieldsFromDef(impl.castContext(context), defBuffer, filteringFormName, definitionReturnType, ignoreOverlayAndCustomInDef);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param defBuffer           the def buffer
     * @param filteringFormName   the filtering form name
     * @param definitionReturnType the definition return type
     * @param ignoreOverlayAndCustomInDef the ignore overlay and custom in def
     * @param point               the join point
     * @return The vuis for the defined form name
     */
    static final Map getVuisFromDef_aroundBody42(ApiBaseImpl impl, InternalCallContext context, byte[] defBuffer, String filteringFormName, int definitionReturnType, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // The view variant logs the same way as the field and form variants.
                context.setLogCallDetails(String.format("as user %s", context.getUser()));
            }
            // The returned map comes from the facade without further handling.
            return impl.formFacade.getVuisFromDef(impl.castContext(context), defBuffer, filteringFormName, definitionReturnType, ignoreOverlayAndCustomInDef);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param changedSince        the changedSince
     * @param formTypes           the form query type
     * @param fieldIds            list of field id
     * @param metadataDefLocators list of locators defining what to operate upon
     * @param criteria            form get multi criteria
     * @param point               the join point
     * @return The form definitions
     */
    static final List getFormsByLocators_aroundBody44(ApiBaseImpl impl, InternalCallContext context, int changedSince, Set formTypes, Set fieldIds, List metadataDefLocators, FormGetMultiCriteria criteria, JoinPoint point) {
        try {
            // Like getForms, the locator form fetch sets no log details before delegating.
            return impl.formFacade.getFormsByLocators(impl.castContext(context), changedSince, formTypes, fieldIds, metadataDefLocators, criteria);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }


    /**
     * The setter is routed through the API event aspect like the other API methods. This method
     * itself does not assign a field; that is left to the closure handed to the aspect.
     */
    public void setGenericFacade(GenericFacade genericFacade) {
        try {
            // The join point carries this instance as both this and target, with the new facade as
            // its only argument.
            JoinPoint point = Factory.makeJP(ajc$tjp_375, this, this, genericFacade);
            // The closure receives this instance, the facade and the join point in that order. The
            // aspect runs the setter body through it.
            ApiEventAspect.aspectOf().apiMethod((new ApiBaseImpl$AjcClosure751(new Object[]{this, genericFacade, point})).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Failures from the aspect or the closure, checked or not, are passed to rethrow$ and
            // thrown, as in the around bodies.
            throw rethrow$(undeclared$);
        }
    }

    public void setAssociationFacade(AssociationFacade associationFacade) {
        try {
            // This uses the second static part and its own closure class, so it must not be
            // swapped with the generic facade setter's.
            JoinPoint point = Factory.makeJP(ajc$tjp_376, this, this, associationFacade);
            ApiEventAspect.aspectOf().apiMethod((new ApiBaseImpl$AjcClosure753(new Object[]{this, associationFacade, point})).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setContainerFacade(ContainerFacade containerFacade) {
        try {
            // The container facade setter follows the same pattern: build the join point, then let
            // the aspect run the closure.
            JoinPoint point = Factory.makeJP(ajc$tjp_377, this, this, containerFacade);
            ApiEventAspect.aspectOf().apiMethod((new ApiBaseImpl$AjcClosure755(new Object[]{this, containerFacade, point})).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setFilterFacade(FilterFacade filterFacade) {
        try {
            // The filter facade setter uses its own static part and closure; the integer flag is
            // the same for every setter.
            JoinPoint point = Factory.makeJP(ajc$tjp_378, this, this, filterFacade);
            ApiEventAspect.aspectOf().apiMethod((new ApiBaseImpl$AjcClosure757(new Object[]{this, filterFacade, point})).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setConfigurationFacade(ConfigurationFacade configurationFacade) {
        try {
            // configurationFacade is read by the server info bodies above, so those calls depend
            // on this setter having run.
            JoinPoint point = Factory.makeJP(ajc$tjp_379, this, this, configurationFacade);
            ApiEventAspect.aspectOf().apiMethod((new ApiBaseImpl$AjcClosure759(new Object[]{this, configurationFacade, point})).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setOverlayFacade(OverlayFacade overlayFacade) {
        try {
            // The overlay facade setter is routed the same way as the other setters.
            JoinPoint point = Factory.makeJP(ajc$tjp_380, this, this, overlayFacade);
            ApiEventAspect.aspectOf().apiMethod((new ApiBaseImpl$AjcClosure761(new Object[]{this, overlayFacade, point})).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setEscalationFacade(EscalationFacade escalationFacade) {
        try {
            // The escalation facade setter is the last one and uses the last static part.
            JoinPoint point = Factory.makeJP(ajc$tjp_381, this, this, escalationFacade);
            ApiEventAspect.aspectOf().apiMethod((new ApiBaseImpl$AjcClosure763(new Object[]{this, escalationFacade, point})).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

	/*
	 * Provides the implementation of the internal API for core's {@link ApiBase} interface.
	 * The methods in this implementation directly call into {@link FormFacade}, {@link ExpandMenuFacade} and
	 * {@link RelatedEntryFacade} with minimal additional code.
	 */

	/**
	 * Getting a form by name. A null schema is not guarded; String.format renders it as "schema
	 * null" and passes the null on to formFacade.
	 */
	static final Form getForm_aroundBody46( ApiBaseImpl This, InternalCallContext context, String schema, FormGetCriteria criteria, Set flags, JoinPoint thisJoinPoint)
	{
		try {
			// Call details already on the context take precedence. Only a null or empty value is
			// filled in, so an outer caller's description is never overwritten. This affects only
			// the log text; the facade gets the same arguments either way.
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s", schema));
			return This.formFacade.getForm(This.castContext(context), schema, criteria, flags);
		} catch (Throwable undeclared) {
			// Every Throwable from the body, checked or not, goes to rethrow$ and the result is
			// thrown, so after a failure this method never returns normally.
			throw rethrow$(undeclared);
		}
	}

	static final Form getForm_aroundBody48( ApiBaseImpl This, InternalCallContext context, FormLocator schema, FormGetCriteria criteria, Set flags, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
				// "NULL" lets the log line be built when the locator is null. The null locator
				// itself still goes to formFacade unchanged.
				String schemaName = "NULL";
				if ( schema != null )
					schemaName = schema.getFormName();
				context.setLogCallDetails(String.format("schema %s", schemaName));
			}
			return This.formFacade.getForm(This.castContext(context), schema, criteria, flags);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final void createForm_aroundBody50( ApiBaseImpl This, InternalCallContext context, Form form, String omlLabel, String taskName, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
				String schemaName = "NULL";
				// form is read only for the log text; a null form logs as "NULL" and is still
				// passed on.
				if ( form != null )
					schemaName = form.getName();
				context.setLogCallDetails(String.format("schema %s", schemaName));
			}
			This.formFacade.createForm(This.castContext(context), form, omlLabel, taskName);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final void setForm_aroundBody52( ApiBaseImpl This, InternalCallContext context, Form form, FormSetCriteria criteria, String omlLabel, String taskName, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
				String schemaName = "NULL";
				// Same null handling as createForm: the name is used only for logging, and a null
				// form is forwarded as is.
				if ( form != null )
					schemaName = form.getName();
				context.setLogCallDetails(String.format("schema %s", schemaName));
			}
			This.formFacade.setForm(This.castContext(context), form, criteria, omlLabel, taskName);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final void deleteForm_aroundBody54( ApiBaseImpl This, InternalCallContext context, String schema, DeleteOptions options, String omlLabel, String taskName, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s", schema));
			This.formFacade.deleteForm(This.castContext(context), schema, options, omlLabel, taskName);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final Vui getVui_aroundBody56( ApiBaseImpl This, InternalCallContext context, String schema, int vuiID, VuiGetCriteria criteria, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s vuiId %d", schema, vuiID));
			return This.formFacade.getVui(This.castContext(context), schema, vuiID, criteria);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final List getVuiIds_aroundBody58( ApiBaseImpl This, InternalCallContext context, String schema, int changedSince, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s changed since %s", schema, new Date((long)changedSince * 1000L)));
			return This.formFacade.getVuiIds(This.castContext(context), schema, changedSince);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final List getVuis_aroundBody60( ApiBaseImpl This, InternalCallContext context, String schema, int changedSince, List vuiIds, VuiGetMultiCriteria criteria, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s # of VUIs %d", schema, vuiIds == null ? -1 : vuiIds.size()));
			return This.formFacade.getVuis(This.castContext(context), schema, changedSince, vuiIds, criteria);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final int createVui_aroundBody62( ApiBaseImpl This, InternalCallContext context, String schema, Vui vui, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s vuiId %d", schema, vui == null ? -1 : vui.getId()));
			return This.formFacade.createVui(This.castContext(context), schema, vui);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final void setVui_aroundBody64( ApiBaseImpl This, InternalCallContext context, String schema, Vui vui, VuiSetCriteria criteria, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s vuiId %d", schema, vui == null ? -1 : vui.getId()));
			This.formFacade.setVui(This.castContext(context), schema, vui, criteria);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final void deleteVui_aroundBody66( ApiBaseImpl This, InternalCallContext context, String schema, int vuiID, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s vuiId %d", schema, vuiID));
			This.formFacade.deleteVui(This.castContext(context), schema, vuiID);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final int createField_aroundBody68( ApiBaseImpl This, InternalCallContext context, String schema, Field field, FieldMapping mappings, boolean allowReserved, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s fieldId %d", schema, field == null ? -1 : field.getId()));
			return This.formFacade.createField(This.castContext(context), schema, field, mappings, allowReserved);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final void setField_aroundBody70( ApiBaseImpl This, InternalCallContext context, String schema, Field field, FieldSetCriteria criteria, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s fieldId %d", schema, field == null ? -1 : field.getId()));
			This.formFacade.setField(This.castContext(context), schema, field, criteria);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final List createFields_aroundBody72( ApiBaseImpl This, InternalCallContext context, String schema, List fields, List mappings, boolean[] allowReserved, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s # of fields %d", schema, fields == null ? -1 : fields.size()));
			return This.formFacade.createFields(This.castContext(context), schema, fields, mappings, allowReserved);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final List setFields_aroundBody74( ApiBaseImpl This, InternalCallContext context, String schema, List fields, List criteria, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s # of fields %d", schema, fields == null ? -1 : fields.size()));
			return This.formFacade.setFields(This.castContext(context), schema, fields, criteria);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final List getFieldIds_aroundBody76( ApiBaseImpl This, InternalCallContext context, String schema, int fieldTypeMask, int changedSince, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s changed since %s", schema, new Date((long)changedSince * 1000L)));
			return This.formFacade.getFieldIds(This.castContext(context), schema, fieldTypeMask, changedSince);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final List getFieldIds_aroundBody78( ApiBaseImpl This, InternalCallContext context, String schema, int fieldType, int changedSince, ObjectPropertyMap propsToSearch, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s changed since %s", schema, new Date((long)changedSince * 1000L)));
			return This.formFacade.getFieldIds(This.castContext(context), schema, fieldType, changedSince, propsToSearch);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final Field getField_aroundBody80( ApiBaseImpl This, InternalCallContext context, String schema, int fieldID, FieldGetCriteria criteria, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s fieldId %d", schema, fieldID));
			return This.formFacade.getField(This.castContext(context), schema, fieldID, criteria);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	/**
	 * No call details are set here, so whatever the context already holds, possibly nothing, stays
	 * for this call.
	 */
	static final Class getFieldClass_aroundBody82( ApiBaseImpl This, InternalCallContext context, String schema, int fieldID, JoinPoint thisJoinPoint)
	{
		try {
			return This.formFacade.getFieldClass(This.castContext(context), schema, fieldID);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	/**
	 * Name-to-id lookup with no log details of its own; the list goes to formFacade as given.
	 */
	static final List getFieldIdsByNames_aroundBody84( ApiBaseImpl This, InternalCallContext context, String schema, List fieldNames, JoinPoint thisJoinPoint)
	{
		try {
			return This.formFacade.getFieldIdsByNames(This.castContext(context), schema, fieldNames);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	/**
	 * Id-to-name lookup; same pass-through as getFieldIdsByNames.
	 */
	static final List getFieldNamesByIds_aroundBody86( ApiBaseImpl This, InternalCallContext context, String schema, List fieldIds, JoinPoint thisJoinPoint)
	{
		try {
			return This.formFacade.getFieldNamesByIds(This.castContext(context), schema, fieldIds);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final List getFields_aroundBody88( ApiBaseImpl This, InternalCallContext context, String schema, List fieldIds, FieldGetMultiCriteria criteria, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s # of fields %d", schema, fieldIds == null ? -1 : fieldIds.size()));
			return This.formFacade.getFields(This.castContext(context), schema, fieldIds, criteria);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final void deleteField_aroundBody90( ApiBaseImpl This, InternalCallContext context, String schema, int id, DeleteOptions options, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s fieldId %d", schema, id));
			This.formFacade.deleteField(This.castContext(context), schema, id, options);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final void deleteFields_aroundBody92( ApiBaseImpl This, InternalCallContext context, String schema, SortedSet ids, DeleteOptions options, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s", schema));
			This.formFacade.deleteFields(This.castContext(context), schema, ids, options);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	/**
	 * Server-wide call with no schema, so no call details are set.
	 */
	static final Set getArchiveSources_aroundBody94( ApiBaseImpl This, InternalCallContext context, JoinPoint thisJoinPoint)
	{
		try {
			return This.formFacade.getArchiveSources(This.castContext(context));
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final List getFormIdsByNames_aroundBody96( ApiBaseImpl This, InternalCallContext context, List forms, JoinPoint thisJoinPoint)
	{
		try {
			return This.formFacade.getFormIdsByNames(This.castContext(context), forms);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final List changeId_aroundBody98( ApiBaseImpl This, InternalCallContext context, List forms, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("as user %s", context.getUser()));
			return This.formFacade.changeId(This.castContext(context), forms);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final void changeVuiId_aroundBody100( ApiBaseImpl This, InternalCallContext context, String formName, int oldID, int newID, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("Schema %s change vui Id from %d to %d as user %s", formName, oldID, newID, context.getUser()));
			This.formFacade.changeVuiId(This.castContext(context), formName, oldID, newID);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final void changeFieldId_aroundBody102( ApiBaseImpl This, InternalCallContext context, String formName, int oldID, int newID, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("Schema %s change field Id from %d to %d as user %s", formName, oldID, newID, context.getUser()));
			This.formFacade.changeFieldId(This.castContext(context), formName, oldID, newID);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final List getVuiIds_aroundBody104( ApiBaseImpl This, InternalCallContext context, String schema, int changedSince, ObjectPropertyMap propsToSearch, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s changed since %s", schema, new Date((long)changedSince * 1000L)));
			return This.formFacade.getVuiIds(This.castContext(context), schema, changedSince, propsToSearch);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	/**
	 * Menu expansion sets no call details and goes straight to expandMenuFacade.
	 */
	static final void expandMenu_aroundBody106( ApiBaseImpl This, InternalCallContext context, Menu menu, JoinPoint thisJoinPoint)
	{
		try {
			This.expandMenuFacade.expandMenu(This.castContext(context), menu);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	/**
	 * pageSize and matches go to the facade as given; no range check is made here.
	 */
	static final void expandQueryMenu_aroundBody108( ApiBaseImpl This, InternalCallContext context, Menu menu, int pageSize, Value matches, JoinPoint thisJoinPoint)
	{
		try {
			This.expandMenuFacade.expandQueryMenu(This.castContext(context), menu, pageSize, matches);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	/**
	 * The related-entry bodies delegate to relatedEntryFacade and leave the context's call details
	 * as they were.
	 */
	static final Map getRelatedEntryLocators_aroundBody110( ApiBaseImpl This, InternalCallContext context, EntryLocator forEntry, List relationships, JoinPoint thisJoinPoint)
	{
		try {
			return This.relatedEntryFacade.getRelatedEntryLocators(This.castContext(context), forEntry, relationships);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	/**
	 * Lookup by instance GUID; the same pass-through as getRelatedEntries, which takes an entry
	 * id.
	 */
	static final Map getRelatedEntriesByGUID_aroundBody112( ApiBaseImpl This, InternalCallContext context, String schema, String instanceGUID, AssociationsToFollow assocsToFollow, JoinPoint thisJoinPoint)
	{
		try {
			return This.relatedEntryFacade.getRelatedEntriesByGUID(This.castContext(context), schema, instanceGUID, assocsToFollow);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final Map getRelatedEntries_aroundBody114( ApiBaseImpl This, InternalCallContext context, String schema, String entryId, AssociationsToFollow associationsToFollow, JoinPoint thisJoinPoint)
	{
		try {
			return This.relatedEntryFacade.getRelatedEntries(This.castContext(context), schema, entryId, associationsToFollow);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	/**
	 * The delete runs on the facade without a log line built here, so the entry id appears only if
	 * the caller set call details.
	 */
	static final void deleteRelatedEntries_aroundBody116( ApiBaseImpl This, InternalCallContext context, String schema, String entryId, AssociationsToFollow associationsToFollow, JoinPoint thisJoinPoint)
	{
		try {
			This.relatedEntryFacade.deleteRelatedEntries(This.castContext(context), schema, entryId, associationsToFollow);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	/*
	 * Bodies that forward image, association and document calls to their facades,
	 * adding a log-details line when none is set.
	 */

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

    /*
     * Implementation of ApiBase whose operation bodies are static methods taking the instance as self.
     * Both facades must be set before any body runs; a null facade gives a NullPointerException inside
     * the try, which then goes through rethrow$.
     */

    /**
     * Bodies of the ChunkCacheFacade operations: they fill in logCallDetails when it is still empty and delegate
     * to the facade.
     *
     * @see com.zaldetra.arsys.server.facade.ChunkCacheFacade
     */

    static final ChunkedItem getEntriesFromMultipleFormsChunks_aroundBody198(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            // No log details are set for this operation; the context goes to the facade unchanged.
            return self.chunkCacheFacade.getEntriesFromMultipleFormsChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final ChunkedItem getMultipleEntriesChunks_aroundBody200(ApiBaseImpl self, InternalCallContext context, String schemaName, List requestIds, JoinPoint joinPoint)
    {
        try {
            // The null check must stay before isEmpty, or a context with no details would throw.
            // Details already set by the caller are kept; only a missing or empty value is filled
            // in.
            if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // A null requestIds is logged as -1, so it stays distinct from an empty list (0).
                // For example, schema "S" with 3 ids gives "schema S # of entries 3". A null
                // schemaName prints as "null".
                context.setLogCallDetails(String.format("schema %s # of entries %d", schemaName, (requestIds != null ? requestIds.size() : -1)));
            }
            // Logging runs before delegation, so the facade already sees the filled-in details.
            return self.chunkCacheFacade.getMultipleEntriesChunks((CallContext) context, schemaName, requestIds);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final ChunkedItem getListEntriesChunks_aroundBody202(ApiBaseImpl self, InternalCallContext context, String schemaName, JoinPoint joinPoint)
    {
        try {
            if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // Only the schema name is logged; a null schemaName prints as "null".
                context.setLogCallDetails(String.format("schema %s", schemaName));
            }
            return self.chunkCacheFacade.getListEntriesChunks((CallContext) context, schemaName);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final ChunkedItem getAttachmentChunks_aroundBody204(ApiBaseImpl self, InternalCallContext context, String schemaName, String entryId, int fieldId, JoinPoint joinPoint)
    {
        try {
            if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // A null or empty entryId is logged as "NULL" so the field is never blank. For
                // example, schema "S", entryId "" and fieldId 8 give "schema S entryId NULL
                // fieldId 8".
                context.setLogCallDetails(String.format("schema %s entryId %s fieldId %d", schemaName, (entryId != null && entryId.length() > 0 ? entryId : "NULL"), fieldId));
            }
            return self.chunkCacheFacade.getAttachmentChunks((CallContext) context, schemaName, entryId, fieldId);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final ChunkedItem getSupportFileChunks_aroundBody206(ApiBaseImpl self, InternalCallContext context, String name, int fieldId, int filedId, int type, JoinPoint joinPoint)
    {
        try {
            if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // The format order differs from the parameter order: type comes first. For
                // example, type 2, name "x", fieldId 5 and filedId 7 give "type 2 -- object name x
                // - 5 -- file 7".
                context.setLogCallDetails(String.format("type %d -- object name %s - %d -- file %d", type, name, fieldId, filedId));
            }
            // The arguments go on in parameter order (name, fieldId, filedId, type), not in the
            // order used in the log text.
            return self.chunkCacheFacade.getSupportFileChunks((CallContext) context, name, fieldId,  filedId, type);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final ChunkedItem getExportDefChunks_aroundBody208(ApiBaseImpl self, InternalCallContext context, List objectInfo, JoinPoint joinPoint)
    {
        try {
            if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // Only the first element's name is logged; a null or empty list logs an empty
                // name. The first element must be a StructItemInfo, or the cast throws
                // ClassCastException, which goes through rethrow$. The user is formatted with %s.
                context.setLogCallDetails(String.format("schema %s as user %s", (objectInfo != null && !objectInfo.isEmpty() ? ((StructItemInfo) objectInfo.get(0)).getName() : ""), context.getUser()));
            }
            return self.chunkCacheFacade.getExportDefChunks((CallContext) context, objectInfo);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final ChunkedItem getImportDefChunks_aroundBody210(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            // The import, images and multi-schema list-value chunk reads set no log details.
            return self.chunkCacheFacade.getImportDefChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final ChunkedItem getImagesChunks_aroundBody212(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            return self.chunkCacheFacade.getImagesChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final ChunkedItem getListValuesFromEntriesChunks_aroundBody214(ApiBaseImpl self, InternalCallContext context, String schemaName, JoinPoint joinPoint)
    {
        try {
            if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // Same schema-only detail as the list-entries read.
                context.setLogCallDetails(String.format("schema %s", schemaName));
            }
            return self.chunkCacheFacade.getListValuesFromEntriesChunks((CallContext) context, schemaName);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final ChunkedItem getListValuesFromMultiSchemaEntriesChunks_aroundBody216(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            return self.chunkCacheFacade.getListValuesFromMultiSchemaEntriesChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void setListEntriesWithFieldsChunks_aroundBody218(ApiBaseImpl self, InternalCallContext context, ChunkedItem chunkedItem, JoinPoint joinPoint)
    {
        try {
            // The set operations store the given chunkedItem as is and add no log details.
            self.chunkCacheFacade.setListEntriesWithFieldsChunks((CallContext) context, chunkedItem);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void setEntriesFromMultipleFormsChunks_aroundBody220(ApiBaseImpl self, InternalCallContext context, ChunkedItem chunkedItem, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.setEntriesFromMultipleFormsChunks((CallContext) context, chunkedItem);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void setMultipleEntriesChunks_aroundBody222(ApiBaseImpl self, InternalCallContext context, ChunkedItem chunkedItem, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.setMultipleEntriesChunks((CallContext) context, chunkedItem);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void setListEntriesChunks_aroundBody224(ApiBaseImpl self, InternalCallContext context, ChunkedItem chunkedItem, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.setListEntriesChunks((CallContext) context, chunkedItem);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void setAttachmentChunks_aroundBody226(ApiBaseImpl self, InternalCallContext context, ChunkedItem chunkedItem, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.setAttachmentChunks((CallContext) context, chunkedItem);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void setSupportFileChunks_aroundBody228(ApiBaseImpl self, InternalCallContext context, ChunkedItem chunkedItem, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.setSupportFileChunks((CallContext) context, chunkedItem);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void setExportDefChunks_aroundBody230(ApiBaseImpl self, InternalCallContext context, ChunkedItem chunkedItem, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.setExportDefChunks((CallContext) context, chunkedItem);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void setImportDefChunks_aroundBody232(ApiBaseImpl self, InternalCallContext context, ChunkedItem chunkedItem, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.setImportDefChunks((CallContext) context, chunkedItem);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void setImagesChunks_aroundBody234(ApiBaseImpl self, InternalCallContext context, ChunkedItem chunkedItem, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.setImagesChunks((CallContext) context, chunkedItem);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void setListValuesFromEntriesChunks_aroundBody236(ApiBaseImpl self, InternalCallContext context, ChunkedItem chunkedItem, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.setListValuesFromEntriesChunks((CallContext) context, chunkedItem);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void setListValuesFromMultiSchemaEntriesChunks_aroundBody238(ApiBaseImpl self, InternalCallContext context, ChunkedItem chunkedItem, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.setListValuesFromMultiSchemaEntriesChunks((CallContext) context, chunkedItem);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void removeListEntriesWithFieldsChunks_aroundBody240(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            // The remove operations take only the context and add no log details.
            self.chunkCacheFacade.removeListEntriesWithFieldsChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void removeEntriesFromMultipleFormsChunks_aroundBody242(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.removeEntriesFromMultipleFormsChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void removeMultipleEntriesChunks_aroundBody244(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.removeMultipleEntriesChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void removeListEntriesChunks_aroundBody246(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.removeListEntriesChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void removeAttachmentChunks_aroundBody248(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.removeAttachmentChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void removeSupportFileChunks_aroundBody250(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.removeSupportFileChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void removeExportDefChunks_aroundBody252(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.removeExportDefChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void removeImportDefChunks_aroundBody254(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.removeImportDefChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void removeImagesChunks_aroundBody256(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.removeImagesChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void removeListValuesFromEntriesChunks_aroundBody258(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.removeListValuesFromEntriesChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void removeListValuesFromMultiSchemaEntriesChunks_aroundBody260(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.removeListValuesFromMultiSchemaEntriesChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    /**
     * Bodies of the AccessControlFacade operations: some fill in logCallDetails when it is still empty, all
     * delegate to the facade.
     *
     * @see com.zaldetra.arsys.server.facade.AccessControlFacade
     */

    static final boolean[] verifyUser_aroundBody262(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        // Access-control bodies pass self.castContext(context) to the facade, while the
        // chunk-cache bodies pass a plain (CallContext) cast.
        try {
            if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // The user from the context is logged with %s, so a null user prints as "null".
                context.setLogCallDetails(String.format("user %s", context.getUser()));
            }
            return self.accessControlFacade.verifyUser(self.castContext(context));
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final List getUsers_aroundBody264(ApiBaseImpl self, InternalCallContext context, int userListType, long changedSinceUpdate, JoinPoint joinPoint)
    {
        try {
            if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // Only the list type is logged; changedSinceUpdate is passed to the facade but
                // never appears in the details.
                context.setLogCallDetails(String.format("List Type %d", userListType));
            }
            return self.accessControlFacade.getUsers(self.castContext(context), userListType, changedSinceUpdate);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final List getGroups_aroundBody266(ApiBaseImpl self, InternalCallContext context, String userName, String password, JoinPoint joinPoint)
    {
        try {
            if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // A null or empty userName is logged as "*". The password is passed to the facade
                // but is never put into the log details.
                context.setLogCallDetails(String.format("user %s", ((userName != null && userName.length() > 0) ? userName : "*")));
            }
            return self.accessControlFacade.getGroups(self.castContext(context), userName, password);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void releaseCurrentUser_aroundBody268(ApiBaseImpl self, InternalCallContext context, String userName, int cacheId, JoinPoint joinPoint)
    {
        try {
            if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // Logs both the user being released and the user from the context. cacheId is not
                // logged.
                context.setLogCallDetails(String.format("%s as user %s", userName, context.getUser()));
            }
            self.accessControlFacade.releaseCurrentUser(self.castContext(context), userName, cacheId);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final List getListRolesForApplication_aroundBody270(ApiBaseImpl self, InternalCallContext context, String applicationFormName, JoinPoint joinPoint)
    {
        try {
            // This overload has no user arguments and sets no log details.
            return self.accessControlFacade.getListRolesForApplication(self.castContext(context), applicationFormName);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final List getListRolesForApplication_aroundBody272(ApiBaseImpl self, InternalCallContext context, String applicationFormName, String userName, String password, JoinPoint joinPoint)
    {
        try {
            if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // Unlike getGroups, there is no fallback here, so a null userName is logged as
                // "user null". The password is not logged.
                context.setLogCallDetails(String.format("user %s", userName));
            }
            return self.accessControlFacade.getListRolesForApplication(self.castContext(context), applicationFormName, userName, password);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void createUser_aroundBody274(ApiBaseImpl self, InternalCallContext context, User user, JoinPoint joinPoint)
    {
        try {
            // Creating and deleting users and groups sets no log details.
            self.accessControlFacade.createUser(self.castContext(context), user);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void deleteUser_aroundBody276(ApiBaseImpl self, InternalCallContext context, String userEntryId, String userLoginName, JoinPoint joinPoint)
    {
        try {
            self.accessControlFacade.deleteUser(self.castContext(context), userEntryId, userLoginName);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void createGroup_aroundBody278(ApiBaseImpl self, InternalCallContext context, Group group, JoinPoint joinPoint)
    {
        try {
            self.accessControlFacade.createGroup(self.castContext(context), group);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void deleteGroup_aroundBody280(ApiBaseImpl self, InternalCallContext context, String groupEntryId, String groupName, JoinPoint joinPoint)
    {
        try {
            self.accessControlFacade.deleteGroup(self.castContext(context), groupEntryId, groupName);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final int getGroupCacheEvent_aroundBody282(ApiBaseImpl self, InternalCallContext context, boolean blocking, JoinPoint joinPoint)
    {
        try {
            // The blocking flag is passed straight through; this body does not wait or loop.
            return self.accessControlFacade.getGroupCacheEvent(self.castContext(context), blocking);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final int getGroupIdByName_aroundBody284(ApiBaseImpl self, InternalCallContext context, String groupName, JoinPoint joinPoint)
    {
        try {
            // Lookups by name or id pass their key through unchanged; no empty or null check is
            // made here.
            return self.accessControlFacade.getGroupIdByName(self.castContext(context), groupName);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final boolean isGroupExist_aroundBody286(ApiBaseImpl self, InternalCallContext context, int groupId, JoinPoint joinPoint)
    {
        try {
            return self.accessControlFacade.isGroupExist(self.castContext(context), groupId);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final boolean isGroupExist_aroundBody288(ApiBaseImpl self, InternalCallContext context, String groupName, JoinPoint joinPoint)
    {
        try {
            return self.accessControlFacade.isGroupExist(self.castContext(context), groupName);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final String getGroupNameById_aroundBody290(ApiBaseImpl self, InternalCallContext context, int groupId, JoinPoint joinPoint)
    {
        try {
            return self.accessControlFacade.getGroupNameById(self.castContext(context), groupId);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final String getGroupEntryIdByName_aroundBody292(ApiBaseImpl self, InternalCallContext context, String groupName, JoinPoint joinPoint)
    {
        try {
            return self.accessControlFacade.getGroupEntryIdByName(self.castContext(context), groupName);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final Group getGroupByGUID_aroundBody294(ApiBaseImpl self, InternalCallContext context, String guid, JoinPoint joinPoint)
    {
        try {
            return self.accessControlFacade.getGroupByGUID(self.castContext(context), guid);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final Object getGroupTree_aroundBody296(ApiBaseImpl self, InternalCallContext context, int groupId, int depthLevel, JoinPoint joinPoint)
    {
        try {
            // groupId and depthLevel go to the facade unchecked, so any range rules are the
            // facade's.
            return self.accessControlFacade.getGroupTree(self.castContext(context), groupId, depthLevel);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final String createAuthToken_aroundBody298(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            // No log details are set, so only details the caller already placed on the context are
            // present.
            return self.accessControlFacade.createAuthToken(self.castContext(context));
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    /**
     * This is the only body without a context and without a try/catch. Anything the facade throws
     * leaves as it is and does not go through rethrow$.
     */
    static final void invalidateAuthToken_aroundBody300(ApiBaseImpl self, String token, JoinPoint joinPoint)
    {
        // token is passed through as given; null or empty tokens are not filtered here.
        self.accessControlFacade.invalidateAuthToken(token);
    }

    /*
     * Around-advice bodies for the group, view, menu, alert and container
     * operations: where the call's log details are still empty they are filled in,
     * then the call is forwarded to the matching facade.
     */

    /**
     * Group lookups add no log details; whatever the caller already put in the context is
     * forwarded unchanged.
     */
    static final Group getGroupByName_aroundBody302(ApiBaseImpl target, InternalCallContext context, String name,
            JoinPoint point) {
        try {
            return target.accessControlFacade.getGroupByName(target.castContext(context), name);
        } catch (Throwable thrown) {
            // Every Throwable, checked or not, is caught and handed to rethrow$, and its result is
            // thrown. This lets the method declare no checked exceptions whatever the facade
            // throws. Every body in this class follows the same pattern.
            throw rethrow$(thrown);
        }
    }

    static final Group getGroupById_aroundBody304(ApiBaseImpl target, InternalCallContext context, int groupId,
            JoinPoint point) {
        try {
            return target.accessControlFacade.getGroupById(target.castContext(context), groupId);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Collection getUserAccessibleOverlayGroups_aroundBody306(ApiBaseImpl target,
            InternalCallContext context, JoinPoint point) {
        try {
            return target.accessControlFacade.getUserAccessibleOverlayGroups(target.castContext(context));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * View operations add no log details either; only menu, vendor, alert and some container calls
     * fill them in.
     */
    static final void createView_aroundBody308(ApiBaseImpl target, InternalCallContext context, View view,
            JoinPoint point) {
        try {
            target.viewFacade.createView(target.castContext(context), view);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final View getView_aroundBody310(ApiBaseImpl target, InternalCallContext context, String viewName,
            ViewGetCriteria viewGetCriteria, JoinPoint point) {
        try {
            return target.viewFacade.getView(target.castContext(context), viewName, viewGetCriteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void setView_aroundBody312(ApiBaseImpl target, InternalCallContext context, View view,
            ViewSetCriteria viewSetCriteria, JoinPoint point) {
        try {
            target.viewFacade.setView(target.castContext(context), view, viewSetCriteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void deleteView_aroundBody314(ApiBaseImpl target, InternalCallContext context, String viewName,
            JoinPoint point) {
        try {
            target.viewFacade.deleteView(target.castContext(context), viewName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getViews_aroundBody316(ApiBaseImpl target, InternalCallContext context,
            ViewGetMultiCriteria viewGetMultiCriteria, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            return target.viewFacade.getViews(target.castContext(context), viewGetMultiCriteria, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The details are written onto the caller's context object, so they stay set after this
     * returns and are already present if the facade call throws.
     */
    static final Menu getMenu_aroundBody318(ApiBaseImpl target, InternalCallContext context, String name,
            MenuGetCriteria criteria, JoinPoint point) {
        try {
            // A caller-supplied detail always wins; only a null or empty one is replaced. The
            // context is cast to CallContext first, so a context of another type fails with
            // ClassCastException, and a null context fails with NullPointerException. Both are
            // caught below.
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // A null name is formatted by %s as the lowercase text "null", unlike the
                // object-based variants, which write "NULL".
                context.setLogCallDetails(String.format("name %s", name));
            }
            return target.menuFacade.getMenu(target.castContext(context), name, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Menu getMenu_aroundBody320(ApiBaseImpl target, InternalCallContext context,
            MetadataDefLocator locator, MenuGetCriteria criteria, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // A null locator is logged as "name NULL" instead of failing, and it is still
                // passed on to the facade.
                context.setLogCallDetails(String.format("name %s",
                        locator != null ? locator.getMetadataDefName() : "NULL"));
            }
            return target.menuFacade.getMenu(target.castContext(context), locator, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void createMenu_aroundBody322(ApiBaseImpl target, InternalCallContext context, Menu menu,
            String omlLabel, String taskName, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // Only the menu's name is logged; a null menu gives "name NULL" and still reaches
                // createMenu.
                context.setLogCallDetails(String.format("name %s", menu != null ? menu.getName() : "NULL"));
            }
            target.menuFacade.createMenu(target.castContext(context), menu, omlLabel, taskName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void deleteMenu_aroundBody324(ApiBaseImpl target, InternalCallContext context, String menuName,
            DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("name %s", menuName));
            }
            target.menuFacade.deleteMenu(target.castContext(context), menuName, deleteOptions, omlLabel, taskName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void setMenu_aroundBody326(ApiBaseImpl target, InternalCallContext context, Menu menu,
            MenuSetCriteria criteria, String omlLabel, String taskName, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("name %s", menu != null ? menu.getName() : "NULL"));
            }
            target.menuFacade.setMenu(target.castContext(context), menu, criteria, omlLabel, taskName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * No log details are set for this lookup.
     */
    static final Class getMenuClass_aroundBody328(ApiBaseImpl target, InternalCallContext context, String menuName,
            JoinPoint point) {
        try {
            return target.menuFacade.getMenuClass(target.castContext(context), menuName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getMenuNames_aroundBody330(ApiBaseImpl target, InternalCallContext context, int changedSince,
            ObjectPropertyMap properties, List actLinkList, List formList, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // changedSince is in seconds and Date wants milliseconds. The 1000L makes the
                // product a long, so large values do not overflow int: 86400 becomes 86400000 ms,
                // one day after the epoch, and 0 prints the epoch itself. Without the L, any value
                // above 2147483 would wrap.
                context.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000L)));
            }
            return target.menuFacade.getMenuNames(target.castContext(context), changedSince, properties,
                    actLinkList, formList);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getMenuLocators_aroundBody332(ApiBaseImpl target, InternalCallContext context, int changedSince,
            ObjectPropertyMap properties, List actLinkList, List formList, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000L)));
            }
            return target.menuFacade.getMenuLocators(target.castContext(context), changedSince, properties,
                    actLinkList, formList);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getMenus_aroundBody334(ApiBaseImpl target, InternalCallContext context, int changedSince,
            List names, MenuGetMultiCriteria criteria, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000L)));
            }
            return target.menuFacade.getMenus(target.castContext(context), changedSince, names, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getMenusByLocators_aroundBody336(ApiBaseImpl target, InternalCallContext context,
            int changedSince, List locators, MenuGetMultiCriteria criteria, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000L)));
            }
            return target.menuFacade.getMenusByLocators(target.castContext(context), changedSince, locators,
                    criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Map getMenusFromDef_aroundBody338(ApiBaseImpl target, InternalCallContext context, byte[] defBuffer,
            List filteringMenuNames, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // With no single object name to show, the acting user is logged instead. A null
                // user is printed as "null".
                context.setLogCallDetails(String.format("as user %s", context.getUser()));
            }
            return target.menuFacade.getMenusFromDef(target.castContext(context), defBuffer, filteringMenuNames,
                    returnOption, ignoreOverlayAndCustomInDef);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getListVendorFormCandidates_aroundBody340(ApiBaseImpl target, InternalCallContext context,
            JoinPoint point) {
        try {
            // Vendor candidate lookups log only the acting user, the same way.
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("as user %s", context.getUser()));
            }
            return target.extensionFacade.getListVendorFormCandidates(target.castContext(context));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getListVendorFieldCandidates_aroundBody342(ApiBaseImpl target, InternalCallContext context,
            VendorForm vendorForm, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("as user %s", context.getUser()));
            }
            return target.extensionFacade.getListVendorFieldCandidates(target.castContext(context), vendorForm);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final int getAlertEventCount_aroundBody344(ApiBaseImpl target, InternalCallContext context,
            Qualification qualification, JoinPoint point) {
        try {
            // The qualification is not logged, only the user.
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("as user %s", context.getUser()));
            }
            return target.alertFacade.getAlertEventCount(target.castContext(context), qualification);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getRegisteredUsers_aroundBody346(ApiBaseImpl target, InternalCallContext context,
            JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("as user %s", context.getUser()));
            }
            return target.alertFacade.getRegisteredUsers(target.castContext(context));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void registerForAlerts_aroundBody348(ApiBaseImpl target, InternalCallContext context,
            ConnectionInfo connectionInfo, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // Each field is guarded separately, so a null connectionInfo yields "user NULL
                // addr NULL port NULL". The port is formatted with %s whatever its type, so no
                // numeric conversion applies.
                context.setLogCallDetails(String.format("user %s addr %s port %s",
                        connectionInfo != null ? connectionInfo.getRegisteredUser() : "NULL",
                        connectionInfo != null ? connectionInfo.getClientIP() : "NULL",
                        connectionInfo != null ? connectionInfo.getClientPort() : "NULL"));
            }
            target.alertFacade.registerForAlerts(target.castContext(context), connectionInfo);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void unregisterForAlerts_aroundBody350(ApiBaseImpl target, InternalCallContext context,
            ConnectionInfo connectionInfo, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // This is the same detail text as registration, so register and unregister entries
                // for one client can be matched up.
                context.setLogCallDetails(String.format("user %s addr %s port %s",
                        connectionInfo != null ? connectionInfo.getRegisteredUser() : "NULL",
                        connectionInfo != null ? connectionInfo.getClientIP() : "NULL",
                        connectionInfo != null ? connectionInfo.getClientPort() : "NULL"));
            }
            target.alertFacade.unregisterForAlerts(target.castContext(context), connectionInfo);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Container getContainer_aroundBody352(ApiBaseImpl target, InternalCallContext context,
            String containerName, ContainerGetCriteria criteria, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // Containers are logged with the "container" prefix, not "name". A null
                // containerName prints as "null".
                context.setLogCallDetails(String.format("container %s", containerName));
            }
            return target.containerFacade.getContainer(target.castContext(context), containerName, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Unlike the name-based lookup above, the locator variant sets no log details.
     */
    static final Container getContainer_aroundBody354(ApiBaseImpl target, InternalCallContext context,
            MetadataDefLocator locator, ContainerGetCriteria criteria, JoinPoint point) {
        try {
            return target.containerFacade.getContainer(target.castContext(context), locator, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void createContainer_aroundBody356(ApiBaseImpl target, InternalCallContext context,
            Container container, boolean removeInvalidReferenceSilently, String omlLabel, String taskName,
            JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // A null container is logged as "container NULL" and is still passed to the
                // facade.
                context.setLogCallDetails(String.format("container %s",
                        container != null ? container.getName() : "NULL"));
            }
            target.containerFacade.createContainer(target.castContext(context), container,
                    removeInvalidReferenceSilently, omlLabel, taskName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void setContainer_aroundBody358(ApiBaseImpl target, InternalCallContext context,
            String containerName, Container container, ContainerSetCriteria criteria,
            boolean removeInvalidReferenceSilently, String omlLabel, String taskName, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // The logged name is the containerName argument, not container.getName(). If the
                // two differ, the log shows the name being set.
                context.setLogCallDetails(String.format("container %s", containerName));
            }
            target.containerFacade.setContainer(target.castContext(context), containerName, container, criteria,
                    removeInvalidReferenceSilently, omlLabel, taskName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void deleteContainer_aroundBody360(ApiBaseImpl target, InternalCallContext context,
            String containerName, DeleteOptions deleteOption, String omlLabel, String taskName, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("container %s", containerName));
            }
            target.containerFacade.deleteContainer(target.castContext(context), containerName, deleteOption,
                    omlLabel, taskName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The bulk container queries by name or locator add no log details. changedSince is already a
     * long here.
     */
    static final List getContainers_aroundBody362(ApiBaseImpl target, InternalCallContext context, long changedSince,
            List containerNames, List containerTypes, boolean hiddenFlag, List ownerForms,
            boolean searchForGloballyOwned, ContainerGetMultiCriteria criteria, JoinPoint point) {
        try {
            return target.containerFacade.getContainers(target.castContext(context), changedSince, containerNames,
                    containerTypes, hiddenFlag, ownerForms, searchForGloballyOwned, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getContainersByLocators_aroundBody364(ApiBaseImpl target, InternalCallContext context,
            long changedSince, List locators, List containerTypes, boolean hiddenFlag, List ownerForms,
            boolean searchForGloballyOwned, ContainerGetMultiCriteria criteria, JoinPoint point) {
        try {
            return target.containerFacade.getContainersByLocators(target.castContext(context), changedSince,
                    locators, containerTypes, hiddenFlag, ownerForms, searchForGloballyOwned, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getContainerInfos_aroundBody366(ApiBaseImpl target, InternalCallContext context,
            long changedSince, List containerNames, List containerTypes, boolean hiddenFlag, List ownerForms,
            boolean globallyOwned, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // changedSince is a long here, so the multiplication is done in long arithmetic
                // from the start. 3600 seconds becomes 3600000 ms.
                context.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000L)));
            }
            return target.containerFacade.getContainerInfos(target.castContext(context), changedSince,
                    containerNames, containerTypes, hiddenFlag, ownerForms, globallyOwned, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getContainerInfosByLocators_aroundBody368(ApiBaseImpl target, InternalCallContext context,
            long changedSince, List locators, List containerTypes, boolean hiddenFlag, List ownerForms,
            boolean searchForGloballyOwned, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000L)));
            }
            return target.containerFacade.getContainerInfosByLocators(target.castContext(context), changedSince,
                    locators, containerTypes, hiddenFlag, ownerForms, searchForGloballyOwned, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Parsing containers from a definition buffer adds no log details, unlike getMenusFromDef,
     * which logs the user.
     */
    static final Map getContainersFromDef_aroundBody370(ApiBaseImpl target, InternalCallContext context,
            byte[] defBuffer, List filteringContainerNames, int returnOption, boolean ignoreOverlayAndCustomInDef,
            JoinPoint point) {
        try {
            return target.containerFacade.getContainersFromDef(target.castContext(context), defBuffer,
                    filteringContainerNames, returnOption, ignoreOverlayAndCustomInDef);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /*
     * Each static method carries the body of one ApiBase call. It takes the instance as target, calls
     * one facade, and passes the result or failure straight back. Apart from the log details set
     * before a few overlay and import/export calls, there is no logic here, so behavior lives in the
     * facades.
     */

    static final void setDebugMode_aroundBody372(ApiBaseImpl target, InternalCallContext context, int debugModeNumber, JoinPoint joinPoint$) {
        try {
            target.workflowDebuggerFacade.setDebugMode(target.castContext(context), debugModeNumber);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final CurrentLocation getDebugCurrentlLocation_aroundBody374(ApiBaseImpl target, InternalCallContext context, int stackDepth, JoinPoint joinPoint$) {
        try {
            return target.workflowDebuggerFacade.getDebugCurrentlLocation(target.castContext(context), stackDepth);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final int executeDebug_aroundBody376(ApiBaseImpl target, InternalCallContext context, int executionMode, JoinPoint joinPoint$) {
        try {
            return target.workflowDebuggerFacade.executeDebug(target.castContext(context), executionMode);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final int getDebugMode_aroundBody378(ApiBaseImpl target, InternalCallContext context, JoinPoint joinPoint$) {
        try {
            return target.workflowDebuggerFacade.getDebugMode(target.castContext(context));
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final FieldValues getDebugFieldValues_aroundBody380(ApiBaseImpl target, InternalCallContext context, int fieldDataSelect, JoinPoint joinPoint$) {
        try {
            return target.workflowDebuggerFacade.getDebugFieldValues(target.castContext(context), fieldDataSelect);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final Qualification getDebugFilterQualification_aroundBody382(ApiBaseImpl target, InternalCallContext context, JoinPoint joinPoint$) {
        try {
            return target.workflowDebuggerFacade.getDebugFilterQualification(target.castContext(context));
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final DebugeeUserContext getDebugUserContext_aroundBody384(ApiBaseImpl target, InternalCallContext context, int bitMask, JoinPoint joinPoint$) {
        try {
            return target.workflowDebuggerFacade.getDebugUserContext(target.castContext(context), bitMask);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final Value getDebugKeywordValue_aroundBody386(ApiBaseImpl target, InternalCallContext context, int keywordId, JoinPoint joinPoint$) {
        try {
            return target.workflowDebuggerFacade.getDebugKeywordValue(target.castContext(context), keywordId);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    /**
     * Both maps must be LinkedHashMap, so their iteration order is the order in which entries were
     * inserted. The database values and the transaction values are kept in separate maps and are
     * not merged here.
     */
    static final void setFieldValues_aroundBody388(ApiBaseImpl target, InternalCallContext context, LinkedHashMap fieldsFromDB, LinkedHashMap fieldsFromTransaction, JoinPoint joinPoint$) {
        try {
            target.workflowDebuggerFacade.setFieldValues(target.castContext(context), fieldsFromDB, fieldsFromTransaction);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    /**
     * The boolean is forwarded as given, and no qualification is evaluated in this method.
     */
    static final void setDebugQualifierResult_aroundBody390(ApiBaseImpl target, InternalCallContext context, boolean forceQualValue, JoinPoint joinPoint$) {
        try {
            target.workflowDebuggerFacade.setDebugQualifierResult(target.castContext(context), forceQualValue);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void terminateDebugAPI_aroundBody392(ApiBaseImpl target, InternalCallContext context, int error, JoinPoint joinPoint$) {
        try {
            target.workflowDebuggerFacade.terminateDebugAPI(target.castContext(context), error);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void setDebugBreakpoint_aroundBody394(ApiBaseImpl target, InternalCallContext context, Breakpoint breakpoint, JoinPoint joinPoint$) {
        try {
            target.workflowDebuggerFacade.setDebugBreakpoint(target.castContext(context), breakpoint);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    /**
     * A breakpoint is cleared by its int id, while setting one takes the whole Breakpoint object.
     * To remove a breakpoint, callers need the id from that object or from the breakpoint list.
     */
    static final void clearDebugBreakpoint_aroundBody396(ApiBaseImpl target, InternalCallContext context, int breakpointId, JoinPoint joinPoint$) {
        try {
            target.workflowDebuggerFacade.clearDebugBreakpoint(target.castContext(context), breakpointId);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void clearAllDebugBreakpoints_aroundBody398(ApiBaseImpl target, InternalCallContext context, JoinPoint joinPoint$) {
        try {
            target.workflowDebuggerFacade.clearAllDebugBreakpoints(target.castContext(context));
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final List getDebugBreakpointList_aroundBody400(ApiBaseImpl target, InternalCallContext context, JoinPoint joinPoint$) {
        try {
            return target.workflowDebuggerFacade.getDebugBreakpointList(target.castContext(context));
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    /**
     * The String returned by the facade is passed back as is. Callers keep it when the transaction
     * is begun, and it is later closed by the end call below with an operation.
     */
    static final String beginClientTransaction_aroundBody402(ApiBaseImpl target, InternalCallContext context, JoinPoint joinPoint$) {
        try {
            return target.clientManagementTransactionFacade.beginClientTransaction(target.castContext(context));
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void endClientTransaction_aroundBody404(ApiBaseImpl target, InternalCallContext context, ClientTransactionOperation operation, JoinPoint joinPoint$) {
        try {
            target.clientManagementTransactionFacade.endClientTransaction(target.castContext(context), operation);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void createOverlay_aroundBody406(ApiBaseImpl target, InternalCallContext internalContext, MetadataDefLocator baseLocator, String overlayName, Long create, Long delete, JoinPoint joinPoint$) {
        try {
            // The cast requires the incoming context to also be a CallContext. If it is not, the
            // ClassCastException is caught below and handed to rethrow$ like any facade failure.
            CallContext context = (CallContext) internalContext;
            // Log details are filled in only when none are set yet, so text the caller has already
            // set is kept. The check reads through the CallContext view, and the write goes back
            // through internalContext, which is the same object.
            if (context.getLogCallDetails() == null || context.getLogCallDetails().isEmpty()) {
                // A null base locator is logged as the literal word NULL instead of failing here.
                // For example, a locator named Orders gives "name Orders". The locator itself is
                // still passed on unchanged, null or not.
                internalContext.setLogCallDetails(String.format("name %s", baseLocator != null ? baseLocator.getMetadataDefName() : "NULL"));
            }
            target.overlayFacade.createOverlay(target.castContext(internalContext), baseLocator, overlayName, create, delete);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    /**
     * The locator returned is the facade's result; it is not necessarily either of the locators
     * passed in.
     */
    static final MetadataDefLocator convertOverlay_aroundBody408(ApiBaseImpl target, InternalCallContext context, MetadataDefLocator baseLocator, MetadataDefLocator overlayLocator, String conflictInfoOutputAttachField, OverlayConversionType type, JoinPoint joinPoint$) {
        try {
            return target.overlayFacade.convertOverlay(target.castContext(context), baseLocator, overlayLocator, conflictInfoOutputAttachField, type);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final List getOverlayGroups_aroundBody410(ApiBaseImpl target, InternalCallContext context, String user, JoinPoint joinPoint$) {
        try {
            return target.overlayFacade.getOverlayGroups(target.castContext(context), user);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final String xmlCreateEntry_aroundBody412(ApiBaseImpl target, InternalCallContext context, String schemaURL, String data, String xmlOption, JoinPoint joinPoint$) {
        try {
            return target.xmlEntryFacade.xmlCreateEntry(target.castContext(context), schemaURL, data, xmlOption);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    /**
     * Each NoAuth variant takes the same arguments as its counterpart and differs only in which
     * facade method it calls.
     */
    static final String xmlCreateEntryNoAuth_aroundBody414(ApiBaseImpl target, InternalCallContext context, String schemaURL, String data, String xmlOption, JoinPoint joinPoint$) {
        try {
            return target.xmlEntryFacade.xmlCreateEntryNoAuth(target.castContext(context), schemaURL, data, xmlOption);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final String xmlSetEntry_aroundBody416(ApiBaseImpl target, InternalCallContext context, String schemaName, String parameter, String schemaURL, String data, String xmlOption, String promptOutputField, JoinPoint joinPoint$) {
        try {
            return target.xmlEntryFacade.xmlSetEntry(target.castContext(context), schemaName, parameter, schemaURL, data, xmlOption, promptOutputField);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final String xmlSetEntryNoAuth_aroundBody418(ApiBaseImpl target, InternalCallContext context, String schemaName, String parameter, String schemaURL, String data, String xmlOption, String promptOutputField, JoinPoint joinPoint$) {
        try {
            return target.xmlEntryFacade.xmlSetEntryNoAuth(target.castContext(context), schemaName, parameter, schemaURL, data, xmlOption, promptOutputField);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    /**
     * Record limits arrive as Strings and are forwarded without being parsed, so any number format
     * checks happen in the facade.
     */
    static final String xmlGetEntry_aroundBody420(ApiBaseImpl target, InternalCallContext context, String queryGetURL, String parameter, String maxRecordsPerFetch, String maxRecordsToRetrieve, JoinPoint joinPoint$) {
        try {
            return target.xmlEntryFacade.xmlGetEntry(target.castContext(context), queryGetURL, parameter, maxRecordsPerFetch, maxRecordsToRetrieve);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void xmlDeleteEntry_aroundBody422(ApiBaseImpl target, InternalCallContext context, String queryGetURL, String schemaURL, String data, String additionalInfo, String xmlOption, JoinPoint joinPoint$) {
        try {
            target.xmlEntryFacade.xmlDeleteEntry(target.castContext(context), queryGetURL, schemaURL, data, additionalInfo, xmlOption);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void xmlDeleteEntryNoAuth_aroundBody424(ApiBaseImpl target, InternalCallContext context, String queryGetURL, String schemaURL, String data, String additionalInfo, String xmlOption, JoinPoint joinPoint$) {
        try {
            target.xmlEntryFacade.xmlDeleteEntryNoAuth(target.castContext(context), queryGetURL, schemaURL, data, additionalInfo, xmlOption);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final String xmlServiceEntry_aroundBody426(ApiBaseImpl target, InternalCallContext context, String schemaName, String sqlString, String xmlOption, String parameter, String maxRecordsPerFetch, String maxRecordsToRetrieve, JoinPoint joinPoint$) {
        try {
            return target.xmlEntryFacade.xmlServiceEntry(target.castContext(context), schemaName, sqlString, xmlOption, parameter, maxRecordsPerFetch, maxRecordsToRetrieve);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    /**
     * Nothing is returned. The export is named by exportedFileName, in contrast with exportDef and
     * exportFile, which return bytes.
     */
    static final void exportData_aroundBody428(ApiBaseImpl target, InternalCallContext context, String schemaName, Qualification qualification, List outputFields, String characterSet, DataExportType type, String exportedFileName, List sortInfo, JoinPoint joinPoint$) {
        try {
            target.importExportFacade.exportData(target.castContext(context), schemaName, qualification, outputFields, characterSet, type, exportedFileName, sortInfo);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final byte[] exportDef_aroundBody430(ApiBaseImpl target, InternalCallContext internalContext, List names, String name2, int typeId, List options, JoinPoint joinPoint$) {
        try {
            CallContext context = (CallContext) internalContext;
            if (context.getLogCallDetails() == null || context.getLogCallDetails().isEmpty()) {
                // Only the first name in the list appears in the log text, and that element is
                // cast to StructItemInfo, so the list must hold StructItemInfo items. A null or
                // empty list logs an empty name. For example, names [Orders, Items] with user Demo
                // gives "schema Orders as user Demo", and an empty list gives "schema  as user
                // Demo" with two spaces.
                internalContext.setLogCallDetails(String.format("schema %s as user %s", names != null && !names.isEmpty() ? ((StructItemInfo) names.get(0)).getName() : "", internalContext.getUser()));
            }
            return target.importExportFacade.exportDef(target.castContext(internalContext), names, name2, typeId, options);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void importDef_aroundBody432(ApiBaseImpl target, InternalCallContext internalContext, List options, byte[] fileContents, int importMode, String fieldIDType, String fileName, JoinPoint joinPoint$) {
        try {
            // Same log rule as the other import and export bodies: only a user is recorded,
            // because a byte array and options make no short label.
            CallContext context = (CallContext) internalContext;
            if (context.getLogCallDetails() == null || context.getLogCallDetails().isEmpty()) {
                internalContext.setLogCallDetails(String.format("as user %s", internalContext.getUser()));
            }
            target.importExportFacade.importDef(target.castContext(internalContext), options, fileContents, importMode, fieldIDType, fileName);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void importDef_aroundBody434(ApiBaseImpl target, InternalCallContext internalContext, List options, byte[] fileContents, int importMode, Map nameAndGoupMAppings, String fieldIDType, String fileName, JoinPoint joinPoint$) {
        try {
            // This overload differs from the one above only by the name and group mapping; the log
            // text is identical, so the two calls cannot be told apart from the details alone.
            CallContext context = (CallContext) internalContext;
            if (context.getLogCallDetails() == null || context.getLogCallDetails().isEmpty()) {
                internalContext.setLogCallDetails(String.format("as user %s", internalContext.getUser()));
            }
            target.importExportFacade.importDef(target.castContext(internalContext), options, fileContents, importMode, nameAndGoupMAppings, fieldIDType, fileName);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final byte[] exportFile_aroundBody436(ApiBaseImpl target, InternalCallContext internalContext, String name, JoinPoint joinPoint$) {
        try {
            // The exported name is not written to the log details; only the user is.
            CallContext context = (CallContext) internalContext;
            if (context.getLogCallDetails() == null || context.getLogCallDetails().isEmpty()) {
                internalContext.setLogCallDetails(String.format("as user %s", internalContext.getUser()));
            }
            return target.importExportFacade.exportFile(target.castContext(internalContext), name);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void sendEmailMessage_aroundBody438(ApiBaseImpl target, InternalCallContext context, EmailMessage emailMessage, JoinPoint joinPoint$) {
        try {
            target.workflowFacade.sendEmailMessage(target.castContext(context), emailMessage);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void executeFilterAction_aroundBody440(ApiBaseImpl target, InternalCallContext context, Entry entry, Action action, JoinPoint joinPoint$) {
        try {
            target.workflowFacade.executeFilterAction(target.castContext(context), entry, action);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    /**
     * Existence is asked by name alone, with no criteria.
     */
    static final boolean isEventStatisticsExist_aroundBody442(ApiBaseImpl target, InternalCallContext context, String name, JoinPoint joinPoint$) {
        try {
            return target.eventStatisticsFacade.isEventStatisticsExist(target.castContext(context), name);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final EventStatistics getEventStatistics_aroundBody444(ApiBaseImpl target, InternalCallContext context, String name, EventStatisticsGetCriteria criteria, JoinPoint joinPoint$) {
        try {
            return target.eventStatisticsFacade.getEventStatistics(target.castContext(context), name, criteria);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final List getEventStatisticsNames_aroundBody446(ApiBaseImpl target, InternalCallContext context, long lastChanged, ObjectPropertyMap searchQualification, JoinPoint joinPoint$) {
        try {
            return target.eventStatisticsFacade.getEventStatisticsNames(target.castContext(context), lastChanged, searchQualification);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void createEventStatistics_aroundBody448(ApiBaseImpl target, InternalCallContext context, EventStatistics eventStatistics, JoinPoint joinPoint$) {
        try {
            target.eventStatisticsFacade.createEventStatistics(target.castContext(context), eventStatistics);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void deleteEventStatistics_aroundBody450(ApiBaseImpl target, InternalCallContext context, String name, JoinPoint joinPoint$) {
        try {
            target.eventStatisticsFacade.deleteEventStatistics(target.castContext(context), name);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void setEventStatistics_aroundBody452(ApiBaseImpl target, InternalCallContext context, EventStatistics eventStatistics, EventStatisticsSetCriteria criteria, JoinPoint joinPoint$) {
        try {
            target.eventStatisticsFacade.setEventStatistics(target.castContext(context), eventStatistics, criteria);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    /**
     * This overload searches by time, keyword and types, while the one above fetches a single
     * record by name. Both share the facade method name getEventStatistics, so the argument list
     * decides which one runs.
     */
    static final List getEventStatistics_aroundBody454(ApiBaseImpl target, InternalCallContext context, long lastUpdateTime, String searchKeyword, boolean lookInTitleOnly, List eventStatisticsTypes, EventStatisticsGetMultiCriteria criteria, ObjectPropertyMap searchQualification, List sortCriteria, JoinPoint joinPoint$) {
        try {
            return target.eventStatisticsFacade.getEventStatistics(target.castContext(context), lastUpdateTime, searchKeyword, lookInTitleOnly, eventStatisticsTypes, criteria, searchQualification, sortCriteria);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final List getEventStatisticsLocators_aroundBody456(ApiBaseImpl target, InternalCallContext context, long lastUpdateTime, ObjectPropertyMap searchQualification, JoinPoint joinPoint$) {
        try {
            return target.eventStatisticsFacade.getEventStatisticsLocators(target.castContext(context), lastUpdateTime, searchQualification);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    /**
     * Despite the parameter name, the list goes to the facade's locator-based lookup. It pairs
     * with the locator list returned by the method above.
     */
    static final List getEventStatisticsByLocators_aroundBody458(ApiBaseImpl target, InternalCallContext context, long lastUpdateTime, List eventStatisticsIds, EventStatisticsGetMultiCriteria criteria, JoinPoint joinPoint$) {
        try {
            return target.eventStatisticsFacade.getEventStatisticsByLocators(target.castContext(context), lastUpdateTime, eventStatisticsIds, criteria);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    /*
     * The entry bodies. Each passes its arguments, in the order the closure hands them over, to the
     * entry facade method of the same name; the two event statistics lookups go to that facade.
     * The facade runs the entry workflow, permissions and transactions; nothing is checked here.
     */

    static final String getEventStatisticsGuidByName_aroundBody460(ApiBaseImpl target, InternalCallContext context, String eventStatisticsName, JoinPoint joinPoint$) {
        try {
            return target.eventStatisticsFacade.getEventStatisticsGuidByName(target.castContext(context), eventStatisticsName);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final String getEventStatisticsNameByGuid_aroundBody462(ApiBaseImpl target, InternalCallContext context, String eventStatisticsGuid, JoinPoint joinPoint$) {
        try {
            return target.eventStatisticsFacade.getEventStatisticsNameByGuid(target.castContext(context), eventStatisticsGuid);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final AttachmentValue getAttachment_aroundBody464(ApiBaseImpl target, InternalCallContext context, String formName, String entryId, int fieldId, JoinPoint joinPoint$) {
        try {
            return target.entryFacade.getAttachment(target.castContext(context), formName, entryId, fieldId);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final Entry getEntry_aroundBody466(ApiBaseImpl target, InternalCallContext context, String formName, String entryId, List fieldIds, int datePrecision, JoinPoint joinPoint$) {
        try {
            return target.entryFacade.getEntry(target.castContext(context), formName, entryId, fieldIds, datePrecision);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final Entry getEntry_aroundBody468(ApiBaseImpl target, InternalCallContext context, String formName, Qualification qual, List fieldIds, List sortInfo, boolean loadAll, Value numMatches, JoinPoint joinPoint$) {
        try {
            return target.entryFacade.getEntry(target.castContext(context), formName, qual, fieldIds, sortInfo, loadAll, numMatches);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final Entry getEntryByGUID_aroundBody470(ApiBaseImpl target, InternalCallContext context, String formName, String guid, List fieldIds, int datePrecision, JoinPoint joinPoint$) {
        try {
            return target.entryFacade.getEntryByGUID(target.castContext(context), formName, guid, fieldIds, datePrecision);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final Map getEntries_aroundBody472(ApiBaseImpl target, InternalCallContext context, String formName, List entryIds, List fieldIds, JoinPoint joinPoint$) {
        try {
            return target.entryFacade.getEntries(target.castContext(context), formName, entryIds, fieldIds);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final Map getMultipleEntries_aroundBody474(ApiBaseImpl target, InternalCallContext context, String formName, List entryIds, List fieldIds, JoinPoint joinPoint$) {
        try {
            return target.entryFacade.getMultipleEntries(target.castContext(context), formName, entryIds, fieldIds);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final Map getEntryExistsList_aroundBody476(ApiBaseImpl target, InternalCallContext context, String formName, List entryIds, JoinPoint joinPoint$) {
        try {
            return target.entryFacade.getEntryExistsList(target.castContext(context), formName, entryIds);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final List getEntries_aroundBody478(ApiBaseImpl target, InternalCallContext context, String formName, Qualification qual, List fieldIds, List sortInfo, int startEntry, int maxEntries, boolean useLocale, Value numMatches, JoinPoint joinPoint$) {
        try {
            return target.entryFacade.getEntries(target.castContext(context), formName, qual, fieldIds, sortInfo, startEntry, maxEntries, useLocale, numMatches);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final List getEntries_aroundBody480(ApiBaseImpl target, InternalCallContext context, String formName, Qualification qual, List fieldIds, List sortInfo, int startEntry, int maxEntries, boolean useLocale, Value numMatches, boolean fetchInfo, JoinPoint joinPoint$) {
        try {
            return target.entryFacade.getEntries(target.castContext(context), formName, qual, fieldIds, sortInfo, startEntry, maxEntries, useLocale, numMatches, fetchInfo);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final QueryResultSet getEntriesFromMultipleForms_aroundBody482(ApiBaseImpl target, InternalCallContext context, TopQuery query, int startEntry, int maxEntries, boolean useLocale, Value numMatches, JoinPoint joinPoint$) {
        try {
            return target.entryFacade.getEntriesFromMultipleForms(target.castContext(context), query, startEntry, maxEntries, useLocale, numMatches);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final Map getEntriesSummary_aroundBody484(ApiBaseImpl target, InternalCallContext context, String formName, Qualification qual, List fieldInfos, List sortInfo, int startEntry, int maxEntries, boolean useLocale, Value numMatches, JoinPoint joinPoint$) {
        try {
            return target.entryFacade.getEntriesSummary(target.castContext(context), formName, qual, fieldInfos, sortInfo, startEntry, maxEntries, useLocale, numMatches);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final String createEntry_aroundBody486(ApiBaseImpl target, InternalCallContext context, Entry entry, JoinPoint joinPoint$) {
        try {
            return target.entryFacade.createEntry(target.castContext(context), entry);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void deleteEntry_aroundBody488(ApiBaseImpl target, InternalCallContext context, String formName, String entryId, int deleteOption, JoinPoint joinPoint$) {
        try {
            target.entryFacade.deleteEntry(target.castContext(context), formName, entryId, deleteOption);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void deleteEntryByGUID_aroundBody490(ApiBaseImpl target, InternalCallContext context, String formName, String guid, int deleteOption, JoinPoint joinPoint$) {
        try {
            target.entryFacade.deleteEntryByGUID(target.castContext(context), formName, guid, deleteOption);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final String mergeEntry_aroundBody492(ApiBaseImpl target, InternalCallContext context, Entry entry, MergeEntryOptions options, Qualification qual, JoinPoint joinPoint$) {
        try {
            return target.entryFacade.mergeEntry(target.castContext(context), entry, options, qual);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void setEntry_aroundBody494(ApiBaseImpl target, InternalCallContext context, Entry entry, Date timestamp, int setOption, JoinPoint joinPoint$) {
        try {
            target.entryFacade.setEntry(target.castContext(context), entry, timestamp, setOption);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void setEntryByGUID_aroundBody496(ApiBaseImpl target, InternalCallContext context, Entry entry, Date timestamp, int setOption, JoinPoint joinPoint$) {
        try {
            target.entryFacade.setEntryByGUID(target.castContext(context), entry, timestamp, setOption);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final Entry serviceEntry_aroundBody498(ApiBaseImpl target, InternalCallContext context, Entry entry, List fieldIds, JoinPoint joinPoint$) {
        try {
            return target.entryFacade.serviceEntry(target.castContext(context), entry, fieldIds);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final List getEntryStatistics_aroundBody500(ApiBaseImpl target, InternalCallContext context, String formName, Qualification qual, List groupByList, StatisticEnum statistic, ArithmeticOrRelationalOperand operand, JoinPoint joinPoint$) {
        try {
            return target.entryFacade.getEntryStatistics(target.castContext(context), formName, qual, groupByList, statistic, operand);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final Entry setGetEntry_aroundBody502(ApiBaseImpl target, InternalCallContext context, String formName, String entryId, List fieldIds, int mask, Entry entry, Date timestamp, int setOption, JoinPoint joinPoint$) {
        try {
            return target.entryFacade.setGetEntry(target.castContext(context), formName, entryId, fieldIds, mask, entry, timestamp, setOption);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final List bulkEntry_aroundBody504(ApiBaseImpl target, InternalCallContext context, List args, JoinPoint joinPoint$) {
        try {
            return target.entryFacade.bulkEntry(target.castContext(context), args);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void associateEntries_aroundBody506(ApiBaseImpl target, InternalCallContext context, Entry nodeAEntry, Entry nodeBEntry, AssociationsToFollow associationsToFollow, JoinPoint joinPoint$) {
        try {
            target.entryFacade.associateEntries(target.castContext(context), nodeAEntry, nodeBEntry, associationsToFollow);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void disassociateEntries_aroundBody508(ApiBaseImpl target, InternalCallContext context, Entry nodeAEntry, Entry nodeBEntry, AssociationsToFollow associationsToFollow, JoinPoint joinPoint$) {
        try {
            target.entryFacade.disassociateEntries(target.castContext(context), nodeAEntry, nodeBEntry, associationsToFollow);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final List getListValuesFromEntries_aroundBody510(ApiBaseImpl target, InternalCallContext context, String formName, Qualification qual, List valueOperands, List sortInfo, List groupByOperands, Qualification groupByQual, int startEntry, int maxEntries, boolean accessOption, boolean sortOptionPresent, Value numMatches, JoinPoint joinPoint$) {
        try {
            return target.entryFacade.getListValuesFromEntries(target.castContext(context), formName, qual, valueOperands, sortInfo, groupByOperands, groupByQual, startEntry, maxEntries, accessOption, sortOptionPresent, numMatches);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final List getListValuesFromMultiSchemaEntries_aroundBody512(ApiBaseImpl target, InternalCallContext context, TopQuery query, int startEntry, int maxEntries, boolean sortOption, boolean accessOption, Value numMatches, JoinPoint joinPoint$) {
        try {
            return target.entryFacade.getListValuesFromMultiSchemaEntries(target.castContext(context), query, startEntry, maxEntries, sortOption, accessOption, numMatches);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final Entry getEntryNoAuth_aroundBody514(ApiBaseImpl target, InternalCallContext context, String formName, String entryId, List fieldIds, int datePrecision, JoinPoint joinPoint$) {
        try {
            return target.entryFacade.getEntryNoAuth(target.castContext(context), formName, entryId, fieldIds, datePrecision);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void setEntryNoAuth_aroundBody516(ApiBaseImpl target, InternalCallContext context, Entry entry, Date timestamp, int setOption, JoinPoint joinPoint$) {
        try {
            target.entryFacade.setEntryNoAuth(target.castContext(context), entry, timestamp, setOption);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final String createEntryNoAuth_aroundBody518(ApiBaseImpl target, InternalCallContext context, Entry entry, JoinPoint joinPoint$) {
        try {
            return target.entryFacade.createEntryNoAuth(target.castContext(context), entry);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final void deleteEntryNoAuth_aroundBody520(ApiBaseImpl target, InternalCallContext context, String formName, String entryId, int deleteOption, JoinPoint joinPoint$) {
        try {
            target.entryFacade.deleteEntryNoAuth(target.castContext(context), formName, entryId, deleteOption);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    static final String mergeEntryNoAuth_aroundBody522(ApiBaseImpl target, InternalCallContext context, Entry entry, MergeEntryOptions options, Qualification qual, JoinPoint joinPoint$) {
        try {
            return target.entryFacade.mergeEntryNoAuth(target.castContext(context), entry, options, qual);
        } catch (Throwable annon$thrown) {
            throw rethrow$(annon$thrown);
        }
    }

    /*
     * Static bodies that run the license, generic, support file and filter
     * operations through the facades, adding a call log detail when none is set yet.
     */

    /**
     * Passes the call straight to the license facade without setting a log detail. The join point
     * argument is accepted but not read.
     */
    static final void createLicense_aroundBody524(final ApiBaseImpl target, final InternalCallContext internalContext,
            final LicenseInfo licenseInfo, final JoinPoint joinPoint) {
        try {
            target.licenseFacade.createLicense(target.castContext(internalContext), licenseInfo);
        } catch (final Throwable throwable) {
            // Every failure, checked or not, is caught as Throwable and handed to rethrow$. The
            // throw keeps the catch from falling through, so no return is needed after it. This
            // same pattern ends every body in this class.
            throw rethrow$(throwable);
        }
    }

    static final void deleteLicense_aroundBody526(final ApiBaseImpl target, final InternalCallContext internalContext,
            final String featureName, final String licenseKey, final JoinPoint joinPoint) {
        try {
            target.licenseFacade.deleteLicense(target.castContext(internalContext), featureName, licenseKey);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final String exportLicense_aroundBody528(final ApiBaseImpl target, final InternalCallContext internalContext,
            final JoinPoint joinPoint) {
        try {
            return target.licenseFacade.exportLicense(target.castContext(internalContext));
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final List getListLicense_aroundBody530(final ApiBaseImpl target, final InternalCallContext internalContext,
            final String vender, final JoinPoint joinPoint) {
        try {
            return target.licenseFacade.getListLicense(target.castContext(internalContext), vender);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void importLicense_aroundBody532(final ApiBaseImpl target, final InternalCallContext internalContext,
            final String authenticationString, final int fileType, final JoinPoint joinPoint) {
        try {
            target.licenseFacade.importLicense(target.castContext(internalContext), authenticationString, fileType);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final List validateLicenses_aroundBody534(final ApiBaseImpl target, final InternalCallContext internalContext,
            final List licenseInfo, final JoinPoint joinPoint) {
        try {
            // The detail is written only when the context has none or an empty one, so a detail
            // set earlier by the caller is kept. The context is read through a CallContext cast. A
            // context that is not a CallContext fails with ClassCastException, and a null context
            // fails with NullPointerException. Both are caught below.
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // The count tells a null list apart from an empty one. Three entries give "# of
                // licenses: 3", an empty list gives 0, and null gives -1.
                internalContext.setLogCallDetails(String.format("# of licenses: %d", (licenseInfo != null ? licenseInfo.size() : -1)));
            }

            // The detail is set before the facade call, so it is already on the context while the
            // call runs and if the call throws.
            return target.licenseFacade.validateLicenses(target.castContext(internalContext), licenseInfo);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final License validateLicense_aroundBody536(final ApiBaseImpl target, final InternalCallContext internalContext,
            final String featureName, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // Only the feature name is logged. A null name is written as "null" by
                // String.format.
                internalContext.setLogCallDetails(String.format("license type %s", featureName));
            }

            return target.licenseFacade.validateLicense(target.castContext(internalContext), featureName);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final List executeSQL_aroundBody538(final ApiBaseImpl target, final InternalCallContext internalContext,
            final String command, final int maxRetrievals, final Value count, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // The whole SQL command text becomes the log detail, with no shortening or
                // masking.
                internalContext.setLogCallDetails(String.format("%s", command));
            }

            return target.genericFacade.executeSQL(target.castContext(internalContext), command, maxRetrievals, count);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final FormCacheInfo getFormCacheInfo_aroundBody540(final ApiBaseImpl target,
            final InternalCallContext internalContext, String form, final Date timeSinceACT, final Date timeSinceMenu,
            final Date timeSinceGuide, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // Only the form name is logged. The three since dates are passed on but not
                // recorded.
                internalContext.setLogCallDetails(String.format("form %s", form));
            }

            return target.genericFacade.getFormCacheInfo(target.castContext(internalContext), form, timeSinceACT, timeSinceMenu, timeSinceGuide);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final Value executeProcess_aroundBody542(final ApiBaseImpl target, final InternalCallContext internalContext,
            String command, final int timeout, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // As with executeSQL, the full process command string is logged as it stands.
                internalContext.setLogCallDetails(String.format("%s", command));
            }

            return target.genericFacade.executeProcess(target.castContext(internalContext), command, timeout);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final Value executeProcessForActiveLink_aroundBody544(final ApiBaseImpl target,
            final InternalCallContext internalContext, final String serverName, final List arguments,
            final int timeout, final StringBuilder errorString, final JoinPoint joinPoint) {
        try {
            // No log detail is set for any of the active link process or SQL variants. The error
            // builder is handed to the facade as the same object.
            return target.genericFacade.executeProcessForActiveLink(target.castContext(internalContext), serverName, arguments, timeout, errorString);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * This overload and the next pass the same arguments in the same order. They differ only in
     * whether the rich values and field returns come as LinkedHashMap or List.
     */
    static final Value executeProcessForActiveLink_aroundBody546(final ApiBaseImpl target,
            final InternalCallContext internalContext, final int conditionNumber, final String serverName,
            final LinkedHashMap richValueMap, final LinkedHashMap fieldReturnMap, final int listIndex,
            final int listType, final int timeout, final StringBuilder errorString, final Value localizationInfo,
            final JoinPoint joinPoint) {
        try {
            return target.genericFacade.executeProcessForActiveLink(target.castContext(internalContext), conditionNumber, serverName, richValueMap, fieldReturnMap, listIndex, listType, timeout, errorString, localizationInfo);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final Value executeProcessForActiveLink_aroundBody548(final ApiBaseImpl target,
            final InternalCallContext internalContext, final int conditionNumber, final String serverName,
            final List richValueList, final List fieldReturnList, final int listIndex, final int listType,
            final int timeout, final StringBuilder errorString, final Value localizationInfo,
            final JoinPoint joinPoint) {
        try {
            return target.genericFacade.executeProcessForActiveLink(target.castContext(internalContext), conditionNumber, serverName, richValueList, fieldReturnList, listIndex, listType, timeout, errorString, localizationInfo);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final List executeSQLForActiveLink_aroundBody550(final ApiBaseImpl target,
            final InternalCallContext internalContext, final String command, final int timeout,
            final int location, final int arrayTypesRequired, final LinkedHashMap richValueMap,
            final LinkedHashMap fieldReturnMap, final int bindStart, final Value bindCount,
            final StringBuilder errorString, final Value localizationInfo, final JoinPoint joinPoint) {
        try {
            return target.genericFacade.executeSQLForActiveLink(target.castContext(internalContext), command, timeout, location, arrayTypesRequired, richValueMap, fieldReturnMap, bindStart, bindCount, errorString, localizationInfo);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final List executeSQLForActiveLink_aroundBody552(final ApiBaseImpl target,
            final InternalCallContext internalContext, final String command, final int timeout,
            final int location, final int arrayTypesRequired, final List richValueList,
            final List fieldReturnList, final int bindStart, final Value bindCount, final StringBuilder errorString,
            final Value localizationInfo, final JoinPoint joinPoint) {
        try {
            return target.genericFacade.executeSQLForActiveLink(target.castContext(internalContext), command, timeout, location, arrayTypesRequired, richValueList, fieldReturnList, bindStart, bindCount, errorString, localizationInfo);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final List getListViewFormCandidates_aroundBody554(final ApiBaseImpl target,
            final InternalCallContext internalContext, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // These candidate lookups log the acting user rather than their arguments. The
                // schema and server of the field lookup are not recorded.
                internalContext.setLogCallDetails(String.format("as user %s", internalContext.getUser()));
            }

            return target.genericFacade.getListViewFormCandidates(target.castContext(internalContext));
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final List getListViewFieldCandidates_aroundBody556(final ApiBaseImpl target,
            final InternalCallContext internalContext, final String schema, final String server,
            final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                internalContext.setLogCallDetails(String.format("as user %s", internalContext.getUser()));
            }

            return target.genericFacade.getListViewFieldCandidates(target.castContext(internalContext), schema, server);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final String getApplicationState_aroundBody558(final ApiBaseImpl target,
            final InternalCallContext internalContext, final String applicationName, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                internalContext.setLogCallDetails(String.format("application name : %s", applicationName));
            }

            return target.genericFacade.getApplicationState(target.castContext(internalContext), applicationName);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void setApplicationState_aroundBody560(final ApiBaseImpl target,
            final InternalCallContext internalContext, final String applicationName, final String state,
            final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // Both the name and the requested state are logged. For example, name "App" and
                // state "Maintenance" give "application name: App state: Maintenance". The getters
                // use "application name : " with a space before the colon.
                internalContext.setLogCallDetails(String.format("application name: %s state: %s", applicationName, state));
            }

            target.genericFacade.setApplicationState(target.castContext(internalContext), applicationName, state);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final List getListApplicationState_aroundBody562(final ApiBaseImpl target,
            final InternalCallContext internalContext, final JoinPoint joinPoint) {
        try {
            // The list of application states is fetched with no log detail.
            return target.genericFacade.getListApplicationState(target.castContext(internalContext));
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final List getEntryPoints_aroundBody564(final ApiBaseImpl target, final InternalCallContext internalContext,
            final int entryPointMode, final long timestamp, final List appNames, final List appBlockIDs,
            final String clientType, final int serverObjectTypes, final int startOffset, final JoinPoint joinPoint) {
        try {
            // All eight entry point arguments are forwarded unchanged and nothing is logged.
            return target.genericFacade.getEntryPoints(target.castContext(internalContext), entryPointMode, timestamp, appNames, appBlockIDs, clientType, serverObjectTypes, startOffset);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void getLocalizedValues_aroundBody566(final ApiBaseImpl target,
            final InternalCallContext internalContext, final List requests, final List values,
            final List timestamps, final JoinPoint joinPoint) {
        try {
            target.genericFacade.getLocalizedValues(target.castContext(internalContext), requests, values, timestamps);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void getLocalizedValue_aroundBody568(final ApiBaseImpl target,
            final InternalCallContext internalContext, final LocalizedRequest localizedRequest, final Value value,
            final Date timestamp, final JoinPoint joinPoint) {
        try {
            target.genericFacade.getLocalizedValue(target.castContext(internalContext), localizedRequest, value, timestamp);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final List getApplicationMessages_aroundBody570(final ApiBaseImpl target,
            final InternalCallContext internalContext, final String appName, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                internalContext.setLogCallDetails(String.format("application name : %s", appName));
            }

            return target.genericFacade.getApplicationMessages(target.castContext(internalContext), appName);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final List getApplicationReports_aroundBody572(final ApiBaseImpl target,
            final InternalCallContext internalContext, final String applicationName, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                internalContext.setLogCallDetails(String.format("application name : %s", applicationName));
            }

            return target.genericFacade.getApplicationReports(target.castContext(internalContext), applicationName);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final Object handleSignal_aroundBody574(final ApiBaseImpl target, final InternalCallContext internalContext,
            final SignalType signalType, final String args, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // For RELEASE_USER the signal type is left out of the detail, so only the "signal
                // type " prefix is written. Every other type is written by its string form. The
                // args string is never logged.
                internalContext.setLogCallDetails(String.format("signal type %s", (signalType == SignalType.RELEASE_USER ? "" : signalType)));
            }

            return target.genericFacade.handleSignal(target.castContext(internalContext), signalType, args);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final Qualification decodeQualification_aroundBody576(final ApiBaseImpl target,
            final InternalCallContext internalContext, final String encStr, final JoinPoint joinPoint) {
        try {
            // The encode and decode calls, and the server extension state change, forward their
            // arguments without a log detail.
            return target.genericFacade.decodeQualification(target.castContext(internalContext), encStr);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final String encodeQualification_aroundBody578(final ApiBaseImpl target,
            final InternalCallContext internalContext, final Qualification qf, final JoinPoint joinPoint) {
        try {
            return target.genericFacade.encodeQualification(target.castContext(internalContext), qf);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final Assignment decodeAssignment_aroundBody580(final ApiBaseImpl target,
            final InternalCallContext internalContext, final String encStr, final JoinPoint joinPoint) {
        try {
            return target.genericFacade.decodeAssignment(target.castContext(internalContext), encStr);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void setServerExtensionState_aroundBody582(final ApiBaseImpl target,
            final InternalCallContext internalContext, final String name, final boolean enable,
            final JoinPoint joinPoint) {
        try {
            target.genericFacade.setServerExtensionState(target.castContext(internalContext), name, enable);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void createSupportFile_aroundBody584(final ApiBaseImpl target,
            final InternalCallContext internalContext, final SupportFile file, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // The file is read before the facade call. A null file, or a null file type,
                // throws NullPointerException here, before createSupportFile is reached. File type
                // 2, object "Form", field 7 and file 1 give "type 2 -- object name Form - 7 --
                // file 1".
                internalContext.setLogCallDetails(String.format("type %d -- object name %s - %d -- file %d", file.getFileType().intValue(), file.getObjectName(), file.getFieldID(), file.getFileID()));
            }

            target.supportFileFacade.createSupportFile(target.castContext(internalContext), file);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void deleteSupportFile_aroundBody586(final ApiBaseImpl target,
            final InternalCallContext internalContext, final String name, final int fieldID, final int fileType,
            final int fileID, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // The log line is ordered type, name, field, file. The facade call below takes
                // name, field, type, file instead.
                internalContext.setLogCallDetails(String.format("type %d -- object name %s - %d -- file %d", fileType, name, fieldID, fileID));
            }

            // For deletion, the file type comes before the file ID. getSupportFile takes the file
            // ID first, so the two facade calls must not be aligned with each other.
            target.supportFileFacade.deleteSupportFile(target.castContext(internalContext), name, fieldID, fileType, fileID);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final List getListSupportFile_aroundBody588(final ApiBaseImpl target,
            final InternalCallContext internalContext, String name, final int fieldID, final int fileType,
            final int listChangedSince, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // The list variant has no file ID, so its detail stops after the field. The
                // changed since value is not logged.
                internalContext.setLogCallDetails(String.format("type %d -- object name %s - %d", fileType, name, fieldID));
            }

            return target.supportFileFacade.getListSupportFile(target.castContext(internalContext), name, fieldID, fileType, listChangedSince);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final SupportFile getSupportFile_aroundBody590(final ApiBaseImpl target,
            final InternalCallContext internalContext, String name, final int fieldID, final int fileID,
            final int fileType, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                internalContext.setLogCallDetails(String.format("type %d -- object name %s - %d -- file %d", fileType, name, fieldID, fileID));
            }

            // Here the file ID is passed before the file type, matching this method's own
            // parameter order rather than deleteSupportFile's.
            return target.supportFileFacade.getSupportFile(target.castContext(internalContext), name, fieldID, fileID, fileType);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void setSupportFile_aroundBody592(final ApiBaseImpl target, final InternalCallContext internalContext,
            final SupportFile file, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // This uses the same format and the same null rule as createSupportFile. The file
                // and its type must be non-null for the detail to be built.
                internalContext.setLogCallDetails(String.format("type %d -- object name %s - %d -- file %d", file.getFileType().intValue(), file.getObjectName(), file.getFieldID(), file.getFileID()));
            }

            target.supportFileFacade.setSupportFile(target.castContext(internalContext), file);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void createFilter_aroundBody594(final ApiBaseImpl target, final InternalCallContext internalContext,
            final Filter filter, final String installTaskId, final String locale, final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // A null filter logs "NULL" for both the name and the schema. When the full form
                // list is null, the schema is also written as "NULL". Otherwise the first entry of
                // getFormList() is logged.
                internalContext.setLogCallDetails(String.format("name %s schema %s", (filter != null ? filter.getName() : "NULL"), (filter != null && filter.getFullFormList() != null ? filter.getFormList().get(0) : "NULL")));
            }

            target.filterFacade.createFilter(target.castContext(internalContext), filter, installTaskId, locale);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void setFilter_aroundBody596(final ApiBaseImpl target, final InternalCallContext internalContext,
            final Filter filter, final FilterSetCriteria criteria, final String installTaskId, final String locale,
            final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // Only the filter name is logged for an update. The criteria, install task and
                // locale go to the facade unrecorded.
                internalContext.setLogCallDetails(String.format("name %s", (filter != null ? filter.getName() : "NULL")));
            }

            target.filterFacade.setFilter(target.castContext(internalContext), filter, criteria, installTaskId, locale);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void deleteFilter_aroundBody598(final ApiBaseImpl target, final InternalCallContext internalContext,
            final String name, final DeleteOptions options, final String installTaskId, final String locale,
            final JoinPoint joinPoint) {
        try {
            if (((CallContext) internalContext).getLogCallDetails() == null
                    || ((CallContext) internalContext).getLogCallDetails().isEmpty()) {
                // Deletion logs just the name. A null name appears as "null" from String.format,
                // not as "NULL" like the filter variants.
                internalContext.setLogCallDetails(String.format("name %s", name));
            }

            target.filterFacade.deleteFilter(target.castContext(internalContext), name, options, installTaskId, locale);
        } catch (final Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /*
     * Implements ApiBase by delegating each call to one of five facades. A body dereferences only its
     * own facade, so a null processFacade fails only the process calls. That NullPointerException is
     * caught and passed to rethrow$ like any other failure.
     */

    // Bodies of the advised API methods: each fills in the call's log details (if not set yet)
    // and delegates to its facade; checked exceptions are rethrown unchanged.
    static final Filter getFilter_aroundBody600(ApiBaseImpl target, InternalCallContext cxt, String name,
            FilterGetCriteria criteria, JoinPoint point) {
        try {
            // The log detail is filled only when the context has none, so a detail already set by
            // the caller is kept. The null test must come first, because calling isEmpty on a null
            // detail would throw before the facade is reached.
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("name %s", name));
            }
            // The InternalCallContext is converted through castContext before every facade call,
            // so facades never receive the raw internal context.
            return target.filterFacade.getFilter(target.castContext(cxt), name, criteria);
        } catch (Throwable thrown) {
            // Writing throw here ends the catch block abruptly for the compiler. That is why no
            // return value is needed after the try, even in non-void bodies.
            throw rethrow$(thrown);
        }
    }

    /**
     * Locator overload of getFilter. A null locator is logged as the literal NULL rather than
     * failing while the detail text is built, and it is still passed on to the facade as null.
     */
    static final Filter getFilter_aroundBody602(ApiBaseImpl target, InternalCallContext ctx,
            MetadataDefLocator locator, FilterGetCriteria criteria, JoinPoint point) {
        try {
            if (((CallContext) ctx).getLogCallDetails() == null || ((CallContext) ctx).getLogCallDetails().isEmpty()) {
                ctx.setLogCallDetails(String.format("name %s", locator != null ? locator.getMetadataDefName() : "NULL"));
            }
            return target.filterFacade.getFilter(target.castContext(ctx), locator, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getFilterNames_aroundBody604(ApiBaseImpl target, InternalCallContext cxt, String formName,
            long changedSince, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                // changedSince is in seconds and Date expects milliseconds, hence the factor of
                // 1000. For example, 90 becomes 90000 ms, ninety seconds after the epoch, and 0
                // logs the epoch itself. The product is a long, so the multiply is done in 64
                // bits.
                cxt.setLogCallDetails(String.format("name %s changed since %s", formName, new Date(changedSince * 1000)));
            }
            return target.filterFacade.getFilterNames(target.castContext(cxt), formName, changedSince, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getFilterLocators_aroundBody606(ApiBaseImpl target, InternalCallContext cxt,
            String formName, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("name %s changed since %s", formName, new Date(changedSince * 1000)));
            }
            return target.filterFacade.getFilterLocators(target.castContext(cxt), formName, changedSince, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getFilters_aroundBody608(ApiBaseImpl target, InternalCallContext cxt, long changedSince,
            List objectNames, FilterGetMultiCriteria criteria, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                // Multi-object fetches log only the time bound. The objectNames list and the
                // criteria are left out of the detail text.
                cxt.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000)));
            }
            return target.filterFacade.getFilters(target.castContext(cxt), changedSince, objectNames, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getFilters_aroundBody610(ApiBaseImpl target, InternalCallContext cxt, Boolean isEnabled,
            long changedSince, List objectNames, FilterGetMultiCriteria criteria, ObjectPropertyMap propsToSearch,
            JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000)));
            }
            // The Boolean isEnabled is passed through unchanged, so a null value reaches the
            // facade as null.
            return target.filterFacade.getFilters(target.castContext(cxt), isEnabled, changedSince, objectNames, criteria, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getFiltersByLocators_aroundBody612(ApiBaseImpl target, InternalCallContext cxt,
            long changedSince, List locators, FilterGetMultiCriteria criteria, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000)));
            }
            return target.filterFacade.getFiltersByLocators(target.castContext(cxt), changedSince, locators, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Map getFiltersFromDef_aroundBody614(ApiBaseImpl target, InternalCallContext cxt,
            byte[] defBuffer, List filteringFilterNames, int returnOption, boolean ignoreOverlayAndCustomInDef,
            JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                // The definition buffer can be large and binary, so only the user goes into the
                // log detail. If getUser returns null, String.format writes the text null here.
                cxt.setLogCallDetails(String.format("as user %s", cxt.getUser()));
            }
            return target.filterFacade.getFiltersFromDef(target.castContext(cxt), defBuffer,
                filteringFilterNames, returnOption, ignoreOverlayAndCustomInDef);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Map getAllFilterNames_aroundBody616(ApiBaseImpl target, InternalCallContext cxt, String formName,
            long changedSince, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("name %s changed since %s", formName, new Date(changedSince * 1000)));
            }
            return target.filterFacade.getAllFilterNames(target.castContext(cxt), formName, changedSince, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getCurrencyRatioSets_aroundBody618(ApiBaseImpl target, InternalCallContext cxt,
            List timeStamps, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("as user %s", cxt.getUser()));
            }
            // The timeStamps list is handed to the facade as is and does not appear in the log
            // detail.
            return target.currencyFacade.getCurrencyRatioSets(target.castContext(cxt), timeStamps);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final ServerInfoMap getServerStatistics_aroundBody620(ApiBaseImpl target, InternalCallContext cxt,
            List requestedStatistics, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("as user %s", cxt.getUser()));
            }
            return target.statisticsFacade.getServerStatistics(target.castContext(cxt), requestedStatistics);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Map getObjectChangeTimes_aroundBody622(ApiBaseImpl target, InternalCallContext cxt,
            JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                // Unlike the other user-only details, a null user is replaced by an empty string,
                // so the detail reads "as user " with nothing after it.
                cxt.setLogCallDetails(String.format("as user %s", (cxt.getUser() != null ? cxt.getUser() : "")));
            }
            return target.statisticsFacade.getObjectChangeTimes(target.castContext(cxt));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void createEscalation_aroundBody624(ApiBaseImpl target, InternalCallContext cxt,
            Escalation escalation, String omlLabel, String taskName, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                // A null escalation logs NULL for both the name and the schema instead of throwing
                // while the detail is built. It is still passed on to the facade as null.
                cxt.setLogCallDetails(String.format("name %s schema %s", escalation != null ? escalation.getName() : "NULL",
                        escalation != null && escalation.getFullFormList() != null ? escalation.getFormList().get(0) : "NULL"));
            }
            target.escalationFacade.createEscalation(target.castContext(cxt), escalation, omlLabel, taskName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void deleteEscalation_aroundBody626(ApiBaseImpl target, InternalCallContext cxt, String escalationName,
            DeleteOptions deleteOption, String omlLabel, String taskName, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                // Only the name is logged. deleteOption, omlLabel and taskName are not part of the
                // detail.
                cxt.setLogCallDetails(String.format("name %s", escalationName));
            }
            target.escalationFacade.deleteEscalation(target.castContext(cxt), escalationName, deleteOption, omlLabel, taskName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Escalation getEscalation_aroundBody628(ApiBaseImpl target, InternalCallContext cxt, String escalationName,
            EscalationGetCriteria criteria, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("name %s", escalationName));
            }
            return target.escalationFacade.getEscalation(target.castContext(cxt), escalationName, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Locator overload of getEscalation. It uses the same NULL substitution as the filter locator
     * overload.
     */
    static final Escalation getEscalation_aroundBody630(ApiBaseImpl target, InternalCallContext ctx,
            MetadataDefLocator locator, EscalationGetCriteria criteria, JoinPoint point) {
        try {
            if (((CallContext) ctx).getLogCallDetails() == null || ((CallContext) ctx).getLogCallDetails().isEmpty()) {
                ctx.setLogCallDetails(String.format("name %s", locator != null ? locator.getMetadataDefName() : "NULL"));
            }
            return target.escalationFacade.getEscalation(target.castContext(ctx), locator, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getEscalationNames_aroundBody632(ApiBaseImpl target, InternalCallContext cxt,
            String formName, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("name %s changed since %s", formName, new Date(changedSince * 1000)));
            }
            return target.escalationFacade.getEscalationNames(target.castContext(cxt), formName, changedSince, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getEscalationLocators_aroundBody634(ApiBaseImpl target, InternalCallContext cxt,
            String formName, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("name %s changed since %s", formName, new Date(changedSince * 1000)));
            }
            return target.escalationFacade.getEscalationLocators(target.castContext(cxt), formName, changedSince, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void setEscalation_aroundBody636(ApiBaseImpl target, InternalCallContext cxt,
            Escalation escalation, EscalationSetCriteria option, String omlLabel, String taskName,
            JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                // Only the escalation name is logged, with NULL substituted when the escalation
                // itself is null. The set criteria are not included.
                cxt.setLogCallDetails(String.format("name %s", escalation != null ? escalation.getName() : "NULL"));
            }
            target.escalationFacade.setEscalation(target.castContext(cxt), escalation, option, omlLabel, taskName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getEscalations_aroundBody638(ApiBaseImpl target, InternalCallContext cxt, long changedSince,
            List objectNames, EscalationGetMultiCriteria criteria, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000)));
            }
            return target.escalationFacade.getEscalations(target.castContext(cxt), changedSince, objectNames, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getEscalationsByLocators_aroundBody640(ApiBaseImpl target, InternalCallContext cxt,
            long changedSince, List locators, EscalationGetMultiCriteria criteria, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000)));
            }
            return target.escalationFacade.getEscalationsByLocators(target.castContext(cxt), changedSince, locators, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void runEscalation_aroundBody642(ApiBaseImpl target, InternalCallContext cxt,
            String escalationName, JoinPoint point) {
        try {
            // No log detail is set for this call. Whatever the context already carries, possibly
            // nothing, is what is recorded.
            target.escalationFacade.runEscalation(target.castContext(cxt), escalationName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Map getEscalationsFromDef_aroundBody644(ApiBaseImpl target, InternalCallContext cxt,
            byte[] defBuffer, List filteringEscalationNames, int returnOption, boolean ignoreOverlayAndCustomInDef,
            JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("as user %s", cxt.getUser()));
            }
            // The flags returnOption and ignoreOverlayAndCustomInDef go to the facade unchanged
            // and are not logged.
            return target.escalationFacade.getEscalationsFromDef(target.castContext(cxt), defBuffer,
                filteringEscalationNames, returnOption, ignoreOverlayAndCustomInDef);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Map getAllEscalationNames_aroundBody646(ApiBaseImpl target, InternalCallContext cxt,
            String formName, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("name %s changed since %s", formName, new Date(changedSince * 1000)));
            }
            return target.escalationFacade.getAllEscalationNames(target.castContext(cxt), formName, changedSince, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getEscalations_aroundBody648(ApiBaseImpl target, InternalCallContext cxt, Boolean isEnabled,
            long changedSince, List objectNames, EscalationGetMultiCriteria criteria, ObjectPropertyMap propsToSearch,
            JoinPoint point) {
        try {
            if (((CallContext) cxt).getLogCallDetails() == null || ((CallContext) cxt).getLogCallDetails().isEmpty()) {
                cxt.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000)));
            }
            // Same as the filter variant with isEnabled and propsToSearch. Only changedSince
            // reaches the log detail.
            return target.escalationFacade.getEscalations(target.castContext(cxt), isEnabled, changedSince, objectNames, criteria,
                propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final boolean isProcessExist_aroundBody650(ApiBaseImpl target, InternalCallContext ctx,
            String processName, JoinPoint point) {
        try {
            // None of the process bodies touch the log call details. They only convert the
            // context, delegate to processFacade and route failures through rethrow$.
            return target.processFacade.isProcessExist(target.castContext(ctx), processName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final com.zaldetra.arsys.domain.process.Process getProcess_aroundBody652(ApiBaseImpl target,
            InternalCallContext ctx, String processName, ProcessGetCriteria criteria, JoinPoint point) {
        try {
            return target.processFacade.getProcess(target.castContext(ctx), processName, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getProcessNames_aroundBody654(ApiBaseImpl target, InternalCallContext ctx,
            long changedSince, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            return target.processFacade.getProcessNames(target.castContext(ctx), changedSince, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void createProcess_aroundBody656(ApiBaseImpl target, InternalCallContext ctx,
            com.zaldetra.arsys.domain.process.Process process, JoinPoint point) {
        try {
            target.processFacade.createProcess(target.castContext(ctx), process);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void deleteProcess_aroundBody658(ApiBaseImpl target, InternalCallContext ctx, String processName,
            JoinPoint point) {
        try {
            target.processFacade.deleteProcess(target.castContext(ctx), processName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void setProcess_aroundBody660(ApiBaseImpl target, InternalCallContext ctx,
            com.zaldetra.arsys.domain.process.Process process, ProcessSetCriteria criteria, JoinPoint point) {
        try {
            target.processFacade.setProcess(target.castContext(ctx), process, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getProcesses_aroundBody662(ApiBaseImpl target, InternalCallContext ctx, long lastUpdateTime,
            String owner, Boolean enable, boolean forDescriptor, List processNames, ProcessGetMultiCriteria criteria,
            ObjectPropertyMap propsToSearch, List sortBy, JoinPoint point) {
        try {
            // lastUpdateTime, owner, enable, forDescriptor and sortBy are all forwarded in this
            // exact parameter order. Swapping two arguments of the same type would still compile.
            return target.processFacade.getProcesses(target.castContext(ctx), lastUpdateTime, owner, enable, forDescriptor,
                    processNames, criteria, propsToSearch, sortBy);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getProcessLocators_aroundBody664(ApiBaseImpl target, InternalCallContext ctx,
            long changedSince, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            return target.processFacade.getProcessLocators(target.castContext(ctx), changedSince, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getProcessesByLocators_aroundBody666(ApiBaseImpl target, InternalCallContext ctx,
            long changedSince, List locators, ProcessGetMultiCriteria criteria, JoinPoint point) {
        try {
            return target.processFacade.getProcessesByLocators(target.castContext(ctx), changedSince, locators, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final ProcessFlowElement getProcessFlowElement_aroundBody668(ApiBaseImpl target,
            InternalCallContext ctx, String processGuid, String elementGuid, JoinPoint point) {
        try {
            // Both GUIDs go to the facade in the order process first, element second. Since both
            // are Strings, a swap would not be caught by the compiler.
            return target.processFacade.getProcessFlowElement(target.castContext(ctx), processGuid, elementGuid);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /*
     * Implements ApiBase by handing each call to one of the facade fields below. Every field starts
     * null and stays null until its setter runs, so a call that reaches an unset facade dereferences
     * null.
     */

    /**
     * Each aroundBody method is static and takes the instance as ajc$this. None of these bodies
     * reads the JoinPoint argument. The context passes through castContext before it reaches the
     * facade, and the facade's result is returned unchanged.
     */
    static final String getProcessGuidByName_aroundBody670(ApiBaseImpl ajc$this, InternalCallContext context,
            String processName, JoinPoint point) {
        // The try covers the whole body, so any Throwable, checked or unchecked, goes to rethrow$
        // and whatever that returns is thrown. This includes a NullPointerException from an unset
        // processFacade.
        try {
            return ajc$this.processFacade.getProcessGuidByName(ajc$this.castContext(context), processName);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final String getProcessNameByGuid_aroundBody672(ApiBaseImpl ajc$this, InternalCallContext context,
            String processGuid, JoinPoint point) {
        try {
            return ajc$this.processFacade.getProcessNameByGuid(ajc$this.castContext(context), processGuid);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final boolean hasProcessChangeAccess_aroundBody674(ApiBaseImpl ajc$this, InternalCallContext context,
            String processName, JoinPoint point) {
        try {
            return ajc$this.processFacade.hasProcessChangeAccess(ajc$this.castContext(context), processName);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final boolean hasProcessExecuteAccess_aroundBody676(ApiBaseImpl ajc$this, InternalCallContext context,
            String processName, JoinPoint point) {
        try {
            return ajc$this.processFacade.hasProcessExecuteAccess(ajc$this.castContext(context), processName);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final boolean hasProcessReadAccess_aroundBody678(ApiBaseImpl ajc$this, InternalCallContext context,
            String processName, JoinPoint point) {
        try {
            return ajc$this.processFacade.hasProcessReadAccess(ajc$this.castContext(context), processName);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void scheduleProcessTimerJob_aroundBody680(ApiBaseImpl ajc$this, InternalCallContext context,
            ProcessTimer processTimer, JoinPoint point) {
        try {
            ajc$this.processFacade.scheduleProcessTimerJob(ajc$this.castContext(context), processTimer);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Unlike the other process calls, this one takes no context, so nothing is cast and no caller
     * context reaches the facade.
     */
    static final void onProcessTimerJobAdded_aroundBody682(ApiBaseImpl ajc$this, JoinPoint point) {
        try {
            ajc$this.processFacade.onProcessTimerJobAdded();
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The localizable-string calls fill the log details before delegating, so the details are
     * already set even when the facade call throws.
     */
    static final void createLocalizableString_aroundBody684(ApiBaseImpl ajc$this, InternalCallContext context,
            LocalizableString localizableString, String omlLabel, String taskName, JoinPoint point) {
        // The context must be non-null and a CallContext. A wrong type fails the cast, and a null
        // context fails on getLogCallDetails; both happen inside the try and go through rethrow$.
        try {
            // Record call details for logging unless the caller already set them
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // A null localizableString logs "NULL" for both parts. Bundle "B" with string id
                // "S" logs as "bundle B StringId S".
                context.setLogCallDetails(String.format("bundle %s StringId %s",
                        localizableString != null ? localizableString.getBundle() : "NULL",
                        localizableString != null ? localizableString.getStringId() : "NULL"));
            }
            ajc$this.localizableStringFacade.createLocalizableString(ajc$this.castContext(context), localizableString,
                    omlLabel, taskName);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Uses the same logging rule and format as createLocalizableString. The criteria, omlLabel and
     * taskName are not logged.
     */
    static final void setLocalizableString_aroundBody686(ApiBaseImpl ajc$this, InternalCallContext context,
            LocalizableString localizableString, LocalizableStringSetCriteria criteria, String omlLabel,
            String taskName, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("bundle %s StringId %s",
                        localizableString != null ? localizableString.getBundle() : "NULL",
                        localizableString != null ? localizableString.getStringId() : "NULL"));
            }
            ajc$this.localizableStringFacade.setLocalizableString(ajc$this.castContext(context), localizableString,
                    criteria, omlLabel, taskName);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void deleteLocalizableString_aroundBody688(ApiBaseImpl ajc$this, InternalCallContext context,
            String bundle, String locale, String stringId, String omlLabel, String taskName, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // Bundle, locale and stringId are each replaced by "NULL" on their own. Bundle
                // "B", a null locale and string id "S" log as "bundle B locale NULL StringId S".
                context.setLogCallDetails(String.format("bundle %s locale %s StringId %s",
                        bundle != null ? bundle : "NULL", locale != null ? locale : "NULL",
                        stringId != null ? stringId : "NULL"));
            }
            ajc$this.localizableStringFacade.deleteLocalizableString(ajc$this.castContext(context), bundle, locale,
                    stringId, omlLabel, taskName);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This overload identifies the string by name only, so only the name is logged.
     */
    static final void deleteLocalizableString_aroundBody690(ApiBaseImpl ajc$this, InternalCallContext context,
            String name, String omlLabel, String taskName, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // The format keeps a trailing space, so a null name logs as "name NULL " and name
                // "N" logs as "name N ".
                context.setLogCallDetails(String.format("name %s ", name != null ? name : "NULL"));
            }
            ajc$this.localizableStringFacade.deleteLocalizableString(ajc$this.castContext(context), name, omlLabel,
                    taskName);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Logs exactly like the bundle, locale and stringId delete, and returns the facade's result as
     * is.
     */
    static final LocalizableString getLocalizableString_aroundBody692(ApiBaseImpl ajc$this, InternalCallContext context,
            String bundle, String locale, String stringId, LocalizableStringCriteria criteria, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("bundle %s locale %s StringId %s",
                        bundle != null ? bundle : "NULL", locale != null ? locale : "NULL",
                        stringId != null ? stringId : "NULL"));
            }
            return ajc$this.localizableStringFacade.getLocalizableString(ajc$this.castContext(context), bundle, locale,
                    stringId, criteria);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This overload is keyed by name and logs the same way as the name-only delete.
     */
    static final LocalizableString getLocalizableString_aroundBody694(ApiBaseImpl ajc$this, InternalCallContext context,
            String name, LocalizableStringCriteria criteria, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("name %s ", name != null ? name : "NULL"));
            }
            return ajc$this.localizableStringFacade.getLocalizableString(ajc$this.castContext(context), name, criteria);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This list call sets no log details. The changedSince value and all five lists go to the
     * facade unchanged, so the facade decides what null or empty lists mean.
     */
    static final List getListLocalizableString_aroundBody696(ApiBaseImpl ajc$this, InternalCallContext context,
            long changedSince, List bundles, List locales, List ownerTypes, List ownerIds, List stringIds,
            LocalizableStringCriteria criteria, JoinPoint point) {
        try {
            return ajc$this.localizableStringFacade.getListLocalizableString(ajc$this.castContext(context),
                    changedSince, bundles, locales, ownerTypes, ownerIds, stringIds, criteria);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Releases all facade references
    static final void destroy_aroundBody698(ApiBaseImpl ajc$this, JoinPoint point) {
        // All 32 facades are cleared. After this, any delegating method dereferences null until
        // the matching setter runs again.
        ajc$this.activeLinkFacade = null;
        ajc$this.licenseFacade = null;
        ajc$this.formFacade = null;
        ajc$this.xmlEntryFacade = null;
        ajc$this.expandMenuFacade = null;
        ajc$this.chunkCacheFacade = null;
        ajc$this.clientManagementTransactionFacade = null;
        ajc$this.eventStatisticsFacade = null;
        ajc$this.workflowDebuggerFacade = null;
        ajc$this.accessControlFacade = null;
        ajc$this.localizableStringFacade = null;
        ajc$this.workflowFacade = null;
        ajc$this.menuFacade = null;
        ajc$this.currencyFacade = null;
        ajc$this.importExportFacade = null;
        ajc$this.statisticsFacade = null;
        ajc$this.processFacade = null;
        ajc$this.entryFacade = null;
        ajc$this.extensionFacade = null;
        ajc$this.alertFacade = null;
        ajc$this.relatedEntryFacade = null;
        ajc$this.supportFileFacade = null;
        ajc$this.documentFacade = null;
        ajc$this.viewFacade = null;
        ajc$this.imageFacade = null;
        ajc$this.genericFacade = null;
        ajc$this.associationFacade = null;
        ajc$this.containerFacade = null;
        ajc$this.filterFacade = null;
        ajc$this.configurationFacade = null;
        ajc$this.overlayFacade = null;
        ajc$this.escalationFacade = null;
    }

    /**
     * The setters assign without a null check, so passing null clears that one facade just as
     * destroy would. A later call simply replaces the reference.
     */
    static final void setActiveLinkFacade_aroundBody700(ApiBaseImpl ajc$this, ActiveLinkFacade activeLinkFacade,
            JoinPoint point) {
        ajc$this.activeLinkFacade = activeLinkFacade;
    }

    static final void setLicenseFacade_aroundBody702(ApiBaseImpl ajc$this, LicenseFacade licenseFacade, JoinPoint point) {
        ajc$this.licenseFacade = licenseFacade;
    }

    static final void setFormFacade_aroundBody704(ApiBaseImpl ajc$this, FormFacade formFacade, JoinPoint point) {
        ajc$this.formFacade = formFacade;
    }

    static final void setXmlEntryFacade_aroundBody706(ApiBaseImpl ajc$this, XmlEntryFacade xmlEntryFacade,
            JoinPoint point) {
        ajc$this.xmlEntryFacade = xmlEntryFacade;
    }

    static final void setExpandMenuFacade_aroundBody708(ApiBaseImpl ajc$this, ExpandMenuFacade expandMenuFacade,
            JoinPoint point) {
        ajc$this.expandMenuFacade = expandMenuFacade;
    }

    static final void setChunkCacheFacade_aroundBody710(ApiBaseImpl ajc$this, ChunkCacheFacade chunkCacheFacade,
            JoinPoint point) {
        ajc$this.chunkCacheFacade = chunkCacheFacade;
    }

    static final void setClientManagementTransactionFacade_aroundBody712(ApiBaseImpl ajc$this,
            ClientManagementTransactionFacade clientManagementTransactionFacade, JoinPoint point) {
        ajc$this.clientManagementTransactionFacade = clientManagementTransactionFacade;
    }

    static final void setEventStatisticsFacade_aroundBody714(ApiBaseImpl ajc$this,
            EventStatisticsFacade eventStatisticsFacade, JoinPoint point) {
        ajc$this.eventStatisticsFacade = eventStatisticsFacade;
    }

    static final void setWorkflowDebuggerFacade_aroundBody716(ApiBaseImpl ajc$this,
            WorkflowDebuggerFacade workflowDebuggerFacade, JoinPoint point) {
        ajc$this.workflowDebuggerFacade = workflowDebuggerFacade;
    }

    static final void setAccessControlFacade_aroundBody718(ApiBaseImpl ajc$this,
            AccessControlFacade accessControlFacade, JoinPoint point) {
        ajc$this.accessControlFacade = accessControlFacade;
    }

    static final void setLocalizableStringFacade_aroundBody720(ApiBaseImpl ajc$this,
            LocalizableStringFacade localizableStringFacade, JoinPoint point) {
        ajc$this.localizableStringFacade = localizableStringFacade;
    }

    static final void setWorkflowFacade_aroundBody722(ApiBaseImpl ajc$this, WorkflowFacade workflowFacade,
            JoinPoint point) {
        ajc$this.workflowFacade = workflowFacade;
    }

    static final void setMenuFacade_aroundBody724(ApiBaseImpl ajc$this, MenuFacade menuFacade, JoinPoint point) {
        ajc$this.menuFacade = menuFacade;
    }

    static final void setCurrencyFacade_aroundBody726(ApiBaseImpl ajc$this, CurrencyFacade currencyFacade,
            JoinPoint point) {
        ajc$this.currencyFacade = currencyFacade;
    }

    static final void setImportExportFacade_aroundBody728(ApiBaseImpl ajc$this, ImportExportFacade importExportFacade,
            JoinPoint point) {
        ajc$this.importExportFacade = importExportFacade;
    }

    static final void setStatisticsFacade_aroundBody730(ApiBaseImpl ajc$this, StatisticsFacade statisticsFacade,
            JoinPoint point) {
        ajc$this.statisticsFacade = statisticsFacade;
    }

    static final void setProcessFacade_aroundBody732(ApiBaseImpl ajc$this, ProcessFacade processFacade, JoinPoint point) {
        ajc$this.processFacade = processFacade;
    }

    static final void setEntryFacade_aroundBody734(ApiBaseImpl ajc$this, EntryFacade entryFacade, JoinPoint point) {
        ajc$this.entryFacade = entryFacade;
    }

    static final void setExtensionFacade_aroundBody736(ApiBaseImpl ajc$this, ExtensionFacade extensionFacade,
            JoinPoint point) {
        ajc$this.extensionFacade = extensionFacade;
    }

    static final void setAlertFacade_aroundBody738(ApiBaseImpl ajc$this, AlertFacade alertFacade, JoinPoint point) {
        ajc$this.alertFacade = alertFacade;
    }

    static final void setRelatedEntryFacade_aroundBody740(ApiBaseImpl ajc$this, RelatedEntryFacade relatedEntryFacade,
            JoinPoint point) {
        ajc$this.relatedEntryFacade = relatedEntryFacade;
    }

    static final void setSupportFileFacade_aroundBody742(ApiBaseImpl ajc$this, SupportFileFacade supportFileFacade,
            JoinPoint point) {
        ajc$this.supportFileFacade = supportFileFacade;
    }

    static final void setDocumentFacade_aroundBody744(ApiBaseImpl ajc$this, DocumentFacade documentFacade,
            JoinPoint point) {
        ajc$this.documentFacade = documentFacade;
    }

    static final void setViewFacade_aroundBody746(ApiBaseImpl ajc$this, ViewFacade viewFacade, JoinPoint point) {
        ajc$this.viewFacade = viewFacade;
    }

    static final void setImageFacade_aroundBody748(ApiBaseImpl ajc$this, ImageFacade imageFacade, JoinPoint point) {
        ajc$this.imageFacade = imageFacade;
    }

    static final void setGenericFacade_aroundBody750(ApiBaseImpl ajc$this, GenericFacade genericFacade, JoinPoint point) {
        ajc$this.genericFacade = genericFacade;
    }

    static final void setAssociationFacade_aroundBody752(ApiBaseImpl ajc$this, AssociationFacade associationFacade,
            JoinPoint point) {
        ajc$this.associationFacade = associationFacade;
    }

    static final void setContainerFacade_aroundBody754(ApiBaseImpl ajc$this, ContainerFacade containerFacade,
            JoinPoint point) {
        ajc$this.containerFacade = containerFacade;
    }

    static final void setFilterFacade_aroundBody756(ApiBaseImpl ajc$this, FilterFacade filterFacade, JoinPoint point) {
        ajc$this.filterFacade = filterFacade;
    }

    static final void setConfigurationFacade_aroundBody758(ApiBaseImpl ajc$this,
            ConfigurationFacade configurationFacade, JoinPoint point) {
        ajc$this.configurationFacade = configurationFacade;
    }

    static final void setOverlayFacade_aroundBody760(ApiBaseImpl ajc$this, OverlayFacade overlayFacade, JoinPoint point) {
        ajc$this.overlayFacade = overlayFacade;
    }

    static final void setEscalationFacade_aroundBody762(ApiBaseImpl ajc$this, EscalationFacade escalationFacade,
            JoinPoint point) {
        ajc$this.escalationFacade = escalationFacade;
    }

    /**
     * Builds the static part of every advised method: its kind, modifiers, name, declaring type,
     * parameter types and names, declared exceptions, return type and source line. The class
     * initializer runs this once, before any method can build a join point from its part.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("ApiBaseImpl.java", ApiBaseImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createActiveLink", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.workflow.ActiveLink:java.lang.String:java.lang.String", "context:activeLink:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 694);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setActiveLink", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.workflow.ActiveLink:com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria:java.lang.String:java.lang.String", "context:activeLink:activeLinkSetCriteria:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 736);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteActiveLink", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.constants.DeleteOptions:java.lang.String:java.lang.String", "context:actLinkName:deleteOption:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 767);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getActiveLink", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria", "context:name:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.workflow.ActiveLink"), 802);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getActiveLink", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.locators.MetadataDefLocator:com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria", "context:locator:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.workflow.ActiveLink"), 834);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getActiveLinkNames", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:long:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:formName:changedSince:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 860);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getActiveLinkLocators", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:long:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:formName:changedSince:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 893);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getActiveLinks", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:long:java.util.List:com.zaldetra.arsys.domain.criteria.ActiveLinkGetMultiCriteria", "context:changedSince:objectNames:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 922);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getActiveLinksByLocators", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:long:java.util.List:com.zaldetra.arsys.domain.criteria.ActiveLinkGetMultiCriteria", "context:changedSince:locators:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 953);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getActiveLinksFromDef", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:byte[]:java.util.List:int:boolean", "context:defBuffer:filteringActiveLinkNames:returnOption:ignoreOverlayAndCustomInDef", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 984);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setServerInfo", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.etc.ServerInfoMap", "context:serverInfoMap", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1024);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setServerInfo", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.etc.ServerInfoMap:com.zaldetra.arsys.domain.constants.ConfigSettingType", "context:serverInfoMap:configSettingType", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1047);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getServerInfo", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.util.List", "context:requestServerInfoTagList", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.etc.ServerInfoMap"), 1072);
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getServerInfo", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.util.List:com.zaldetra.arsys.domain.constants.ConfigSettingType", "context:requestServerInfoTagList:configSettingType", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.etc.ServerInfoMap"), 1095);
        ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFormNames", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:int:int:java.lang.String:java.util.Set:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:changedSince:formQueryType:formName:fieldIds:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1128);
        ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFormLocators", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:int:int:java.lang.String:java.util.Set:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:changedSince:formQueryType:formName:fieldIds:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1179);
        ajc$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFormAliases", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:int:int:java.lang.String:java.util.Set:java.lang.String", "context:changedSince:formQueryType:formName:fieldIds:vuiLabel", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1213);
        ajc$tjp_17 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFormClass", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:formName", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.Class"), 1245);
        ajc$tjp_18 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getForms", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:int:java.util.Set:java.util.Set:java.util.List:com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria", "context:changedSince:formQueryTypes:fieldIds:formNames:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1271);
        ajc$tjp_19 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFormsFromDef", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:byte[]:java.util.List:int:boolean", "context:defBuffer:filteringFormNames:returnOption:ignoreOverlayAndCustomInDef", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 1303);
        ajc$tjp_20 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFieldsFromDef", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:byte[]:java.lang.String:int:boolean", "context:defBuffer:filteringFormName:returnOption:ignoreOverlayAndCustomInDef", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 1340);
        ajc$tjp_21 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getVuisFromDef", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:byte[]:java.lang.String:int:boolean", "context:defBuffer:filteringFormName:returnOption:ignoreOverlayAndCustomInDef", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 1372);
        ajc$tjp_22 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFormsByLocators", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:int:java.util.Set:java.util.Set:java.util.List:com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria", "context:changedSince:formQueryType:fieldIds:locators:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1402);
        ajc$tjp_23 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getForm", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.criteria.FormGetCriteria:java.util.Set", "context:name:criteria:groupIds", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.form.Form"), 1435);
        ajc$tjp_24 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getForm", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.locators.FormLocator:com.zaldetra.arsys.domain.criteria.FormGetCriteria:java.util.Set", "context:locator:criteria:groupIds", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.form.Form"), 1466);
        ajc$tjp_25 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createForm", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.form.Form:java.lang.String:java.lang.String", "context:form:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1493);
        ajc$tjp_26 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setForm", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.form.Form:com.zaldetra.arsys.domain.criteria.FormSetCriteria:java.lang.String:java.lang.String", "context:form:criteria:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1522);
        ajc$tjp_27 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteForm", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.constants.DeleteOptions:java.lang.String:java.lang.String", "context:formName:deleteOptions:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1550);
        ajc$tjp_28 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getVui", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:int:com.zaldetra.arsys.domain.criteria.VuiGetCriteria", "context:formName:vuiId:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.form.Vui"), 1578);
        ajc$tjp_29 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getVuiIds", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:int", "context:formName:changedSince", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1608);
        ajc$tjp_30 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getVuis", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:int:java.util.List:com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria", "context:formName:changedSince:vuiIds:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1635);
        ajc$tjp_31 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createVui", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.form.Vui", "context:formName:vui", "com.zaldetra.arsys.domain.etc.ARException", "int"), 1672);
        ajc$tjp_32 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setVui", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.form.Vui:com.zaldetra.arsys.domain.criteria.VuiSetCriteria", "context:formName:vui:criteria", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1699);
        ajc$tjp_33 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteVui", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:int", "context:formName:vuiId", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1714);
        ajc$tjp_34 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createField", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.field.Field:com.zaldetra.arsys.domain.field.FieldMapping:boolean", "context:formName:field:mapping:isReservedRangeIdOK", "com.zaldetra.arsys.domain.etc.ARException", "int"), 1732);
        ajc$tjp_35 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setField", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.field.Field:com.zaldetra.arsys.domain.criteria.FieldSetCriteria", "context:formName:field:criteria", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1752);
        ajc$tjp_36 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createFields", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.util.List:java.util.List:boolean[]", "context:formName:fields:mapping:isReservedRangeIdOK", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1768);
        ajc$tjp_37 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setFields", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.util.List:java.util.List", "context:formName:fields:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1790);
        ajc$tjp_38 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFieldIds", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:int:int", "context:formName:fieldTypeMask:changedSince", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1808);
        ajc$tjp_39 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFieldIds", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:int:int:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:formName:fieldTypeMask:changedSince:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1828);
        ajc$tjp_40 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getField", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:int:com.zaldetra.arsys.domain.criteria.FieldGetCriteria", "context:formName:fieldId:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.field.Field"), 1850);
        ajc$tjp_41 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFieldClass", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:int", "context:formName:fieldId", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.Class"), 1869);
        ajc$tjp_42 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFieldIdsByNames", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.util.List", "context:formName:fieldNames", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1888);
        ajc$tjp_43 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFieldNamesByIds", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.util.List", "context:formName:fieldIds", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1904);
        ajc$tjp_44 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFields", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.util.List:com.zaldetra.arsys.domain.criteria.FieldGetMultiCriteria", "context:formName:fieldIds:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1920);
        ajc$tjp_45 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteField", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:int:com.zaldetra.arsys.domain.constants.DeleteOptions", "context:formName:fieldId:deleteOptions", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1936);
        ajc$tjp_46 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteFields", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.util.SortedSet:com.zaldetra.arsys.domain.constants.DeleteOptions", "context:formName:ids:deleteOptions", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1954);
        ajc$tjp_47 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getArchiveSources", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext", "context", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Set"), 1970);
        ajc$tjp_48 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFormIdsByNames", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.util.List", "context:formNames", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1985);
        ajc$tjp_49 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "changeId", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.util.List", "context:changeIdList", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 2001);
        ajc$tjp_50 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "changeVuiId", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:int:int", "context:formName:vuiId:newVuiId", "com.zaldetra.arsys.domain.etc.ARException", "void"), 2025);
        ajc$tjp_51 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "changeFieldId", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:int:int", "context:formName:fieldID:newFieldId", "com.zaldetra.arsys.domain.etc.ARException", "void"), 2070);
        ajc$tjp_52 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getVuiIds", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:int:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:formName:changedSince:objProp", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 2096);
        ajc$tjp_53 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "expandMenu", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.menu.Menu", "context:menu", "com.zaldetra.arsys.domain.etc.ARException", "void"), 2128);
        ajc$tjp_54 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "expandQueryMenu", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.menu.Menu:int:com.zaldetra.arsys.domain.value.Value", "context:menu:maxEntries:numMatches", "com.zaldetra.arsys.domain.etc.ARException", "void"), 2152);
        ajc$tjp_55 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getRelatedEntryLocators", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.locators.EntryLocator:java.util.List", "context:locator:associationNames", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 2182);
        ajc$tjp_56 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getRelatedEntriesByGUID", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String:com.zaldetra.arsys.domain.association.impl.AssociationsToFollow", "context:formName:guid:assocsToFollow", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 2207);
        ajc$tjp_57 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getRelatedEntries", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String:com.zaldetra.arsys.domain.association.impl.AssociationsToFollow", "context:formName:entryId:assocsToFollow", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 2233);
        ajc$tjp_58 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteRelatedEntries", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String:com.zaldetra.arsys.domain.association.impl.AssociationsToFollow", "context:formName:entryId:associationsToFollow", "com.zaldetra.arsys.domain.etc.ARException", "void"), 2259);
        ajc$tjp_59 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getImage", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.criteria.ImageGetCriteria", "context:name:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.image.ImageObject"), 2290);
        ajc$tjp_60 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getImage", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.locators.MetadataDefLocator:com.zaldetra.arsys.domain.criteria.ImageGetCriteria", "context:locator:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.image.ImageObject"), 2318);
        ajc$tjp_61 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createImage", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.image.ImageObject:java.lang.String:java.lang.String", "context:image:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 2342);
        ajc$tjp_62 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteImage", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:int:java.lang.String:java.lang.String", "context:imageName:deleteOptions:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 2372);
        ajc$tjp_63 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setImage", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.image.ImageObject:com.zaldetra.arsys.domain.criteria.ImageSetCriteria:java.lang.String:java.lang.String", "context:image:criteria:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 2402);
        ajc$tjp_64 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getListImage", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:int:java.util.List:java.lang.String:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:changedSince:formList:imageType:properties", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 2434);
        ajc$tjp_65 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getImageLocators", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:int:java.util.List:java.lang.String:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:changedSince:formList:imageType:properties", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 2466);
        ajc$tjp_66 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getImages", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:int:java.util.List:com.zaldetra.arsys.domain.criteria.ImageGetMultiCriteria", "context:changedSince:names:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 2498);
        ajc$tjp_67 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getImagesByLocators", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:int:java.util.List:com.zaldetra.arsys.domain.criteria.ImageGetMultiCriteria", "context:changedSince:locators:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 2528);
        ajc$tjp_68 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getImagesFromDef", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:byte[]:java.util.List:int:boolean", "context:defBuffer:filteringImageNames:returnOption:ignoreOverlayAndCustomInDef", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 2560);
        ajc$tjp_69 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createAssociation", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.association.Association:java.lang.String:java.lang.String", "context:association:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 2590);
        ajc$tjp_70 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setAssociation", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.association.Association:com.zaldetra.arsys.domain.criteria.AssociationSetCriteria:java.lang.String:java.lang.String", "context:association:criteria:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 2607);
        ajc$tjp_71 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteAssociation", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.constants.DeleteOptions:java.lang.String:java.lang.String", "context:name:option:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 2622);
        ajc$tjp_72 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssociation", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.criteria.AssociationGetCriteria", "context:name:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.association.Association"), 2637);
        ajc$tjp_73 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssociation", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.locators.AssociationLocator:com.zaldetra.arsys.domain.criteria.AssociationGetCriteria", "context:locator:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.association.Association"), 2653);
        ajc$tjp_74 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssociationNames", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:int:int:int", "context:formName:type:strength:changedSince", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 2667);
        ajc$tjp_75 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssociationNames", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:int:int", "context:formName:type:strength", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 2686);
        ajc$tjp_76 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssociationNames", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:int", "context:changedSince", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 2702);
        ajc$tjp_77 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssociationLocators", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:int:int:com.zaldetra.arsys.domain.properties.ObjectPropertyMap:long:int", "context:formName:type:strength:properties:changedSince:cardinality", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 2718);
        ajc$tjp_78 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssociationNames", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:int:int:com.zaldetra.arsys.domain.properties.ObjectPropertyMap:long:int", "context:formName:type:enforcement:properties:changedSince:cardinality", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 2739);
        ajc$tjp_79 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssociations", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.util.List:long:com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria", "context:names:changedSince:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 2760);
        ajc$tjp_80 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssociations", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:long:com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:changedSince:criteria:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 2775);
        ajc$tjp_81 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssociationsByLocators", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.util.List:long:com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria", "context:associationLocators:changedSince:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 2791);
        ajc$tjp_82 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssociationNames", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.association.FormAssociationDirection", "context:formName:formAssociationDirection", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 2810);
        ajc$tjp_83 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAllAssociationNames", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:int:int:long", "context:formName:type:enforcement:changedSince", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 2825);
        ajc$tjp_84 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAllAssociationNames", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:formName", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 2845);
        ajc$tjp_85 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAllAssociationNames", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.association.FormAssociationDirection", "context:formName:formAssociationDirection", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 2861);
        ajc$tjp_86 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssociationsFromDef", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:byte[]:java.util.List:int:boolean", "context:defBuffer:filteringAssociationNames:returnOption:ignoreOverlayAndCustomInDef", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 2883);
        ajc$tjp_87 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isDocumentExist", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:documentName", "com.zaldetra.arsys.domain.etc.ARException", "boolean"), 2900);
        ajc$tjp_88 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDocument", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.criteria.DocumentGetCriteria", "context:documentName:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.document.Document"), 2914);
        ajc$tjp_89 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDocumentNames", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:long:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:changedSince:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 2924);
        ajc$tjp_90 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createDocument", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.document.Document", "context:document", "com.zaldetra.arsys.domain.etc.ARException", "void"), 2937);
        ajc$tjp_91 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteDocument", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:documentName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 2948);
        ajc$tjp_92 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setDocument", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.document.Document:com.zaldetra.arsys.domain.criteria.DocumentSetCriteria", "context:document:criteria", "com.zaldetra.arsys.domain.etc.ARException", "void"), 2958);
        ajc$tjp_93 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDocuments", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:long:java.lang.String:boolean:java.util.List:com.zaldetra.arsys.domain.criteria.DocumentGetMultiCriteria:com.zaldetra.arsys.domain.properties.ObjectPropertyMap:java.util.List", "context:lastUpdateTime:owner:forDescriptor:documentNames:criteria:propsToSearch:sortBy", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 2968);
        ajc$tjp_94 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDocumentLocators", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:long:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:changedSince:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 2980);
        ajc$tjp_95 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDocumentsByLocators", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:long:java.util.List:com.zaldetra.arsys.domain.criteria.DocumentGetMultiCriteria", "context:changedSince:locators:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 2990);
        ajc$tjp_96 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDocumentGuidByName", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:documentName", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 3002);
        ajc$tjp_97 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDocumentNameByGuid", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:documentGuid", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 3012);
        ajc$tjp_98 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getListEntriesWithFieldsChunks", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:formName", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.chunk.ChunkedItem"), 3022);
        ajc$tjp_99 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEntriesFromMultipleFormsChunks", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext", "context", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.chunk.ChunkedItem"), 3032);
        ajc$tjp_100 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMultipleEntriesChunks", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.util.List", "context:formName:entryIds", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.chunk.ChunkedItem"), 3044);
        ajc$tjp_101 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getListEntriesChunks", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:formName", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.chunk.ChunkedItem"), 3054);
        ajc$tjp_102 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAttachmentChunks", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String:int", "context:formName:entryId:fieldId", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.chunk.ChunkedItem"), 3064);
        ajc$tjp_103 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSupportFileChunks", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:int:int:int", "context:name:fieldId:filedId:fileType", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.chunk.ChunkedItem"), 3075);
        ajc$tjp_104 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getExportDefChunks", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.util.List", "context:exportItems", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.chunk.ChunkedItem"), 3087);
        ajc$tjp_105 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getImportDefChunks", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext", "context", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.chunk.ChunkedItem"), 3099);
        ajc$tjp_106 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getImagesChunks", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext", "context", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.chunk.ChunkedItem"), 3109);
        ajc$tjp_107 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getListValuesFromEntriesChunks", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:formName", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.chunk.ChunkedItem"), 3119);
        ajc$tjp_136 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getListRolesForApplication", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String:java.lang.String", "context:applicationName:userName:password", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 3141);
        ajc$tjp_137 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createUser", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.user.User", "context:user", "com.zaldetra.arsys.domain.etc.ARException", "void"), 3175);
        ajc$tjp_138 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteUser", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String", "context:entryId:userName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 3194);
        ajc$tjp_139 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createGroup", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.group.Group", "context:group", "com.zaldetra.arsys.domain.etc.ARException", "void"), 3215);
        ajc$tjp_140 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteGroup", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String", "context:entryId:groupName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 3231);
        ajc$tjp_141 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getGroupCacheEvent", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:boolean", "context:blocking", "com.zaldetra.arsys.domain.etc.ARException", "int"), 3252);
        ajc$tjp_142 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getGroupIdByName", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:groupName", "com.zaldetra.arsys.domain.etc.ARException", "int"), 3274);
        ajc$tjp_143 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isGroupExist", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:int", "context:groupId", "com.zaldetra.arsys.domain.etc.ARException", "boolean"), 3295);
        ajc$tjp_144 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isGroupExist", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:groupName", "com.zaldetra.arsys.domain.etc.ARException", "boolean"), 3313);
        ajc$tjp_145 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getGroupNameById", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:int", "context:groupId", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 3330);
        ajc$tjp_146 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getGroupEntryIdByName", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:groupName", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 3347);
        ajc$tjp_147 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getGroupByGUID", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:groupGuid", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.group.Group"), 3364);
        ajc$tjp_148 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getGroupTree", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:int:int", "context:groupId:depthLevel", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.Object"), 3384);
        ajc$tjp_149 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createAuthToken", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext", "context", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 3406);
        ajc$tjp_150 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "invalidateAuthToken", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "java.lang.String", "token", "com.zaldetra.arsys.domain.etc.ARException", "void"), 3426);
        ajc$tjp_151 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getGroupByName", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:name", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.group.Group"), 3441);
        ajc$tjp_152 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getGroupById", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:int", "context:groupId", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.group.Group"), 3458);
        ajc$tjp_153 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getUserAccessibleOverlayGroups", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext", "context", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Collection"), 3478);
        ajc$tjp_154 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createView", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.view.View", "context:view", "com.zaldetra.arsys.domain.etc.ARException", "void"), 3494);
        ajc$tjp_155 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getView", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.criteria.ViewGetCriteria", "context:viewName:viewGetCriteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.view.View"), 3510);
        ajc$tjp_156 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setView", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.view.View:com.zaldetra.arsys.domain.criteria.ViewSetCriteria", "context:view:viewSetCriteria", "com.zaldetra.arsys.domain.etc.ARException", "void"), 3533);
        ajc$tjp_157 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteView", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:viewName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 3554);
        ajc$tjp_158 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getViews", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.criteria.ViewGetMultiCriteria:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:viewGetMultiCriteria:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 3573);
        ajc$tjp_159 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMenu", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.criteria.MenuGetCriteria", "context:name:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.menu.Menu"), 3596);
        ajc$tjp_160 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMenu", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.locators.MetadataDefLocator:com.zaldetra.arsys.domain.criteria.MenuGetCriteria", "context:locator:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.menu.Menu"), 3623);
        ajc$tjp_161 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createMenu", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.menu.Menu:java.lang.String:java.lang.String", "context:menu:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 3640);
        ajc$tjp_162 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteMenu", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.constants.DeleteOptions:java.lang.String:java.lang.String", "context:menuName:deleteOptions:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 3652);
        ajc$tjp_163 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setMenu", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.menu.Menu:com.zaldetra.arsys.domain.criteria.MenuSetCriteria:java.lang.String:java.lang.String", "context:menu:criteria:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 3663);
        ajc$tjp_164 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMenuClass", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:menuName", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.Class"), 3674);
        ajc$tjp_165 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMenuNames", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:int:com.zaldetra.arsys.domain.properties.ObjectPropertyMap:java.util.List:java.util.List", "context:changedSince:properties:actLinkList:formList", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 3689);
        ajc$tjp_166 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMenuLocators", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:int:com.zaldetra.arsys.domain.properties.ObjectPropertyMap:java.util.List:java.util.List", "context:changedSince:properties:actLinkList:formList", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 3704);
        ajc$tjp_167 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMenus", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:int:java.util.List:com.zaldetra.arsys.domain.criteria.MenuGetMultiCriteria", "context:changedSince:names:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 3717);
        ajc$tjp_168 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMenusByLocators", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:int:java.util.List:com.zaldetra.arsys.domain.criteria.MenuGetMultiCriteria", "context:changedSince:locators:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 3730);
        ajc$tjp_169 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMenusFromDef", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:byte[]:java.util.List:int:boolean", "context:defBuffer:filteringMenuNames:returnOption:ignoreOverlayAndCustomInDef", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 3743);
        ajc$tjp_170 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getListVendorFormCandidates", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext", "context", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 3757);
        ajc$tjp_171 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getListVendorFieldCandidates", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.form.VendorForm", "context:vendorForm", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 3769);
        ajc$tjp_172 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAlertEventCount", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.qual.Qualification", "context:qualification", "com.zaldetra.arsys.domain.etc.ARException", "int"), 3780);
        ajc$tjp_173 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getRegisteredUsers", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext", "context", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 3794);
        ajc$tjp_174 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "registerForAlerts", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.etc.ConnectionInfo", "context:connectionInfo", "com.zaldetra.arsys.domain.etc.ARException", "void"), 3805);
        ajc$tjp_175 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "unregisterForAlerts", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.etc.ConnectionInfo", "context:connectionInfo", "com.zaldetra.arsys.domain.etc.ARException", "void"), 3817);
        ajc$tjp_176 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getContainer", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.criteria.ContainerGetCriteria", "context:containerName:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.container.Container"), 3829);
        ajc$tjp_177 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getContainer", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.locators.MetadataDefLocator:com.zaldetra.arsys.domain.criteria.ContainerGetCriteria", "context:locator:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.container.Container"), 3843);
        ajc$tjp_178 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createContainer", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.container.Container:boolean:java.lang.String:java.lang.String", "context:container:removeInvalidReferenceSilently:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 3856);
        ajc$tjp_179 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setContainer", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.container.Container:com.zaldetra.arsys.domain.criteria.ContainerSetCriteria:boolean:java.lang.String:java.lang.String", "context:containerName:container:criteria:removeInvalidReferenceSilently:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 3869);
        ajc$tjp_180 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteContainer", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.constants.DeleteOptions:java.lang.String:java.lang.String", "internalCallContext:containerName:deleteOption:containerOML:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 3892);
        ajc$tjp_181 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getContainers", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:long:java.util.List:java.util.List:boolean:java.util.List:boolean:com.zaldetra.arsys.domain.criteria.ContainerGetMultiCriteria", "internalCallContext:changedSince:containerNames:containerTypes:aHiddenFlag:oNames:oGlobalFlag:metaCriteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 3910);
        ajc$tjp_182 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getContainersByLocators", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:long:java.util.List:java.util.List:boolean:java.util.List:boolean:com.zaldetra.arsys.domain.criteria.ContainerGetMultiCriteria", "internalCallContext:changedSince:locators:containerTypes:aHiddenFlag:oNames:oGlobalFlag:metaCriteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 3926);
        ajc$tjp_183 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getContainerInfos", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:long:java.util.List:java.util.List:boolean:java.util.List:boolean:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "internalCallContext:changedSince:containerNames:containerTypes:aHiddenFlag:oNames:oGlobalFlag:oProtoPropsToGet", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 3938);
        ajc$tjp_184 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getContainerInfosByLocators", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:long:java.util.List:java.util.List:boolean:java.util.List:boolean:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "internalCallContext:changedSince:locators:containerTypes:aHiddenFlag:oNames:oGlobalFlag:oProtoPropsToGet", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 3947);
        ajc$tjp_185 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getContainersFromDef", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:byte[]:java.util.List:int:boolean", "internalCallContext:definition:filtersNeeded:returnedCounts:ignoreOverlayAndCustomInDef", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 3960);
        ajc$tjp_186 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setDebugMode", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:int", "internalCallContext:debugMode", "com.zaldetra.arsys.domain.etc.ARException", "void"), 3971);
        ajc$tjp_187 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDebugCurrentlLocation", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:int", "internalCallContext:stackFrame", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.debug.CurrentLocation"), 3985);
        ajc$tjp_188 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "executeDebug", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:int", "internalCallContext:execType", "com.zaldetra.arsys.domain.etc.ARException", "int"), 3994);
        ajc$tjp_189 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDebugMode", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext", "internalCallContext", "com.zaldetra.arsys.domain.etc.ARException", "int"), 4004);
        ajc$tjp_190 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDebugFieldValues", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:int", "internalCallContext:stackFrame", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.debug.FieldValues"), 4014);
        ajc$tjp_191 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDebugFilterQualification", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext", "internalCallContext", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.qual.Qualification"), 4025);
        ajc$tjp_192 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDebugUserContext", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:int", "internalCallContext:contextId", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.debug.DebugeeUserContext"), 4034);
        ajc$tjp_193 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDebugKeywordValue", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:int", "internalCallContext:keywordId", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.value.Value"), 4043);
        ajc$tjp_194 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setFieldValues", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.util.LinkedHashMap:java.util.LinkedHashMap", "internalCallContext:dbValues:txnValues", "com.zaldetra.arsys.domain.etc.ARException", "void"), 4056);
        ajc$tjp_195 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setDebugQualifierResult", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:boolean", "internalCallContext:forceQualValue", "com.zaldetra.arsys.domain.etc.ARException", "void"), 4068);
        ajc$tjp_196 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "terminateDebugAPI", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:int", "internalCallContext:termErrorCode", "com.zaldetra.arsys.domain.etc.ARException", "void"), 4080);
        ajc$tjp_197 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setDebugBreakpoint", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.debug.Breakpoint", "internalCallContext:breakpoint", "com.zaldetra.arsys.domain.etc.ARException", "void"), 4092);
        ajc$tjp_198 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "clearDebugBreakpoint", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:int", "internalCallContext:breakpointId", "com.zaldetra.arsys.domain.etc.ARException", "void"), 4105);
        ajc$tjp_199 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "clearAllDebugBreakpoints", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext", "internalCallContext", "com.zaldetra.arsys.domain.etc.ARException", "void"), 4114);
        ajc$tjp_200 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDebugBreakpointList", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext", "context", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 4128);
        ajc$tjp_201 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "beginClientTransaction", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext", "context", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 4150);
        ajc$tjp_202 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "endClientTransaction", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.transaction.ClientTransactionOperation", "context:operation", "com.zaldetra.arsys.domain.etc.ARException", "void"), 4162);
        ajc$tjp_203 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createOverlay", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.locators.MetadataDefLocator:java.lang.String:java.lang.Long:java.lang.Long", "context:overlaid:omlLabel:extendMask:inheritMask", "com.zaldetra.arsys.domain.etc.ARException", "void"), 4174);
        ajc$tjp_204 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "convertOverlay", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.locators.MetadataDefLocator:com.zaldetra.arsys.domain.locators.MetadataDefLocator:java.lang.String:com.zaldetra.arsys.domain.overlay.OverlayConversionType", "context:baseLocator:customLocator:omlLabel:convertType", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.locators.MetadataDefLocator"), 4188);
        ajc$tjp_205 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getOverlayGroups", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:username", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 4202);
        ajc$tjp_206 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "xmlCreateEntry", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String:java.lang.String", "context:inputMapping:inputDoc:outputMapping", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 4214);
        ajc$tjp_207 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "xmlCreateEntryNoAuth", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String:java.lang.String", "context:inputMapping:inputDoc:outputMapping", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 4226);
        ajc$tjp_208 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "xmlSetEntry", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String", "context:queryMapping:queryDoc:inputMapping:inputDoc:outputMapping:optionDoc", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 4240);
        ajc$tjp_209 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "xmlSetEntryNoAuth", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String", "context:queryMapping:queryDoc:inputMapping:inputDoc:outputMapping:optionDoc", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 4252);
        ajc$tjp_210 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "xmlGetEntry", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String:java.lang.String:java.lang.String", "context:queryMapping:queryDoc:outputMapping:optionDoc", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 4266);
        ajc$tjp_211 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "xmlDeleteEntry", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String", "context:queryMapping:queryDoc:inputMapping:inputDoc:optionDoc", "com.zaldetra.arsys.domain.etc.ARException", "void"), 4278);
        ajc$tjp_212 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "xmlDeleteEntryNoAuth", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String", "context:queryMapping:queryDoc:inputMapping:inputDoc:optionDoc", "com.zaldetra.arsys.domain.etc.ARException", "void"), 4290);
        ajc$tjp_213 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "xmlServiceEntry", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String", "context:inputMapping:inputDoc:optionDoc:outputMapping:queryMapping:queryDoc", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 4304);
        ajc$tjp_214 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "exportData", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.qual.Qualification:java.util.List:java.lang.String:com.zaldetra.arsys.domain.export.DataExportType:java.lang.String:java.util.List", "context:formName:qual:fieldids:charset:format:fileName:sortInfo", "com.zaldetra.arsys.domain.etc.ARException", "void"), 4316);
        ajc$tjp_215 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "exportDef", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.util.List:java.lang.String:int:java.util.List", "context:exportItems:displayTag:vuiType:exportOption", "com.zaldetra.arsys.domain.etc.ARException", "byte[]"), 4330);
        ajc$tjp_216 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "importDef", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.util.List:byte[]:int:java.lang.String:java.lang.String", "context:info:bytes:importOption:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 4345);
        ajc$tjp_217 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "importDef", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.util.List:byte[]:int:java.util.Map:java.lang.String:java.lang.String", "context:info:bytes:importOption:overlayGroupMapping:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 4358);
        ajc$tjp_230 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEventStatisticsGuidByName", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:eventStatisticsName", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 4375);
        ajc$tjp_231 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEventStatisticsNameByGuid", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:eventStatisticsGuid", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 4386);
        ajc$tjp_232 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAttachment", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String:int", "context:formName:entryId:fieldId", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.value.AttachmentValue"), 4397);
        ajc$tjp_233 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEntry", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String:java.util.List:int", "context:formName:entryId:fieldIds:datePrecision", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.entry.Entry"), 4408);
        ajc$tjp_234 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEntry", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.qual.Qualification:java.util.List:java.util.List:boolean:com.zaldetra.arsys.domain.value.Value", "context:formName:qual:fieldIds:sortInfo:loadAll:numMatches", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.entry.Entry"), 4419);
        ajc$tjp_235 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEntryByGUID", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String:java.util.List:int", "context:formName:guid:fieldIds:datePrecision", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.entry.Entry"), 4430);
        ajc$tjp_236 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEntries", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.util.List:java.util.List", "context:formName:entryIds:fieldIds", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 4441);
        ajc$tjp_237 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMultipleEntries", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.util.List:java.util.List", "context:formName:entryIds:fieldIds", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 4452);
        ajc$tjp_238 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEntryExistsList", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.util.List", "context:formName:entryIds", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 4474);
        ajc$tjp_239 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEntries", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.qual.Qualification:java.util.List:java.util.List:int:int:boolean:com.zaldetra.arsys.domain.value.Value", "context:formName:qual:fieldIds:sortInfo:startEntry:maxEntries:useLocale:numMatches", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 4504);
        ajc$tjp_240 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEntries", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.qual.Qualification:java.util.List:java.util.List:int:int:boolean:com.zaldetra.arsys.domain.value.Value:boolean", "context:formName:qual:fieldIds:sortInfo:startEntry:maxEntries:useLocale:numMatches:useGetFilters", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 4532);
        ajc$tjp_241 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEntriesFromMultipleForms", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.query.impl.TopQuery:int:int:boolean:com.zaldetra.arsys.domain.value.Value", "context:query:startEntry:maxEntries:useLocale:numMatches", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.query.impl.QueryResultSet"), 4556);
        ajc$tjp_242 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEntriesSummary", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.qual.Qualification:java.util.List:java.util.List:int:int:boolean:com.zaldetra.arsys.domain.value.Value", "context:formName:qual:fieldIds:sortInfo:startEntry:maxEntries:useLocale:numMatches", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 4582);
        ajc$tjp_243 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createEntry", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.entry.Entry", "context:entry", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 4601);
        ajc$tjp_244 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteEntry", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String:int", "context:formName:entryId:deleteOption", "com.zaldetra.arsys.domain.etc.ARException", "void"), 4621);
        ajc$tjp_245 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteEntryByGUID", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String:int", "context:formName:guid:deleteOption", "com.zaldetra.arsys.domain.etc.ARException", "void"), 4640);
        ajc$tjp_246 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "mergeEntry", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.entry.Entry:com.zaldetra.arsys.domain.entry.MergeEntryOptions:com.zaldetra.arsys.domain.qual.Qualification", "context:entry:options:qual", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 4660);
        ajc$tjp_247 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setEntry", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.entry.Entry:java.util.Date:int", "context:entry:timestamp:setOption", "com.zaldetra.arsys.domain.etc.ARException", "void"), 4679);
        ajc$tjp_248 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setEntryByGUID", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.entry.Entry:java.util.Date:int", "context:entry:timestamp:setOption", "com.zaldetra.arsys.domain.etc.ARException", "void"), 4699);
        ajc$tjp_249 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "serviceEntry", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.entry.Entry:java.util.List", "context:entry:fieldIds", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.entry.Entry"), 4716);
        ajc$tjp_250 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEntryStatistics", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.qual.Qualification:java.util.List:com.zaldetra.arsys.domain.statistics.StatisticEnum:com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand", "context:formName:qual:groupByList:statistic:operand", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 4738);
        ajc$tjp_251 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setGetEntry", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String:java.util.List:int:com.zaldetra.arsys.domain.entry.Entry:java.util.Date:int", "context:formName:entryId:fieldIds:mask:entry:timestamp:setOption", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.entry.Entry"), 4762);
        ajc$tjp_252 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "bulkEntry", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.util.List", "context:args", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 4781);
        ajc$tjp_253 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "associateEntries", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.entry.Entry:com.zaldetra.arsys.domain.entry.Entry:com.zaldetra.arsys.domain.association.impl.AssociationsToFollow", "context:nodeAEntry:nodeBEntry:associationsToFollow", "com.zaldetra.arsys.domain.etc.ARException", "void"), 4800);
        ajc$tjp_254 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "disassociateEntries", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.entry.Entry:com.zaldetra.arsys.domain.entry.Entry:com.zaldetra.arsys.domain.association.impl.AssociationsToFollow", "context:nodeAEntry:nodeBEntry:associationsToFollow", "com.zaldetra.arsys.domain.etc.ARException", "void"), 4816);
        ajc$tjp_255 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getListValuesFromEntries", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.qual.Qualification:java.util.List:java.util.List:java.util.List:com.zaldetra.arsys.domain.qual.Qualification:int:int:boolean:boolean:com.zaldetra.arsys.domain.value.Value", "context:formName:qual:selectionList:sortInfo:groupByList:having:startEntry:maxEntries:useLocale:distinct:numMatches", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 4842);
        ajc$tjp_256 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getListValuesFromMultiSchemaEntries", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.query.impl.TopQuery:int:int:boolean:boolean:com.zaldetra.arsys.domain.value.Value", "context:query:startEntry:maxEntries:useLocale:selectDistinct:numMatches", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 4873);
        ajc$tjp_257 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEntryNoAuth", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String:java.util.List:int", "context:formName:entryId:fieldIds:mask", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.entry.Entry"), 4892);
        ajc$tjp_258 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setEntryNoAuth", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.entry.Entry:java.util.Date:int", "context:entry:timestamp:setOption", "com.zaldetra.arsys.domain.etc.ARException", "void"), 4908);
        ajc$tjp_259 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createEntryNoAuth", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.entry.Entry", "context:entry", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 4923);
        ajc$tjp_260 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteEntryNoAuth", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String:int", "context:formName:entryId:deleteOption", "com.zaldetra.arsys.domain.etc.ARException", "void"), 4936);
        ajc$tjp_261 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "mergeEntryNoAuth", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.entry.Entry:com.zaldetra.arsys.domain.entry.MergeEntryOptions:com.zaldetra.arsys.domain.qual.Qualification", "context:entry:options:qual", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 4950);
        ajc$tjp_262 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createLicense", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.license.LicenseInfo", "context:licenseInfo", "com.zaldetra.arsys.domain.etc.ARException", "void"), 4965);
        ajc$tjp_263 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteLicense", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String", "context:licenseFeatureName:licenseKey", "com.zaldetra.arsys.domain.etc.ARException", "void"), 4976);
        ajc$tjp_264 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "exportLicense", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext", "context", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 4989);
        ajc$tjp_265 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getListLicense", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:licenseFeatureName", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 5002);
        ajc$tjp_266 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "importLicense", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:int", "context:licenseInfo:importOption", "com.zaldetra.arsys.domain.etc.ARException", "void"), 5013);
        ajc$tjp_267 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "validateLicenses", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.util.List", "context:licenseFeatureNames", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 5025);
        ajc$tjp_268 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "validateLicense", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:licenseFeatureName", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.license.License"), 5037);
        ajc$tjp_269 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "executeSQL", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:int:com.zaldetra.arsys.domain.value.Value", "context:sqlCommand:maxRetrieve:numMatches", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 5048);
        ajc$tjp_270 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFormCacheInfo", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.util.Date:java.util.Date:java.util.Date", "context:formName:mostRecentActLink:mostRecentMenu:mostRecentGuide", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.form.FormCacheInfo"), 5064);
        ajc$tjp_271 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "executeProcess", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:int", "context:command:mask", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.value.Value"), 5080);
        ajc$tjp_272 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "executeProcessForActiveLink", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.util.List:int:java.lang.StringBuilder", "context:activeLinkName:parameterList:mask:returnedCommand", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.value.Value"), 5094);
        ajc$tjp_291 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setServerExtensionState", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:boolean", "context:extensionIdentifier:status", "com.zaldetra.arsys.domain.etc.ARException", "void"), 5125);
        ajc$tjp_292 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createSupportFile", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.workflow.SupportFile", "context:file", "com.zaldetra.arsys.domain.etc.ARException", "void"), 5172);
        ajc$tjp_293 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteSupportFile", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:int:int:int", "context:objectName:fieldId:fileType:fileId", "com.zaldetra.arsys.domain.etc.ARException", "void"), 5196);
        ajc$tjp_294 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getListSupportFile", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:int:int:int", "context:name:fieldId:fileType:changedSince", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 5233);
        ajc$tjp_295 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSupportFile", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:int:int:int", "context:name:fieldId:filedId:fileType", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.workflow.SupportFile"), 5273);
        ajc$tjp_296 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setSupportFile", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.workflow.SupportFile", "context:file", "com.zaldetra.arsys.domain.etc.ARException", "void"), 5313);
        ajc$tjp_297 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createFilter", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.workflow.Filter:java.lang.String:java.lang.String", "context:filter:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 5336);
        ajc$tjp_298 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setFilter", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.workflow.Filter:com.zaldetra.arsys.domain.criteria.FilterSetCriteria:java.lang.String:java.lang.String", "context:filter:filterSetCriteria:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 5369);
        ajc$tjp_299 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteFilter", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.constants.DeleteOptions:java.lang.String:java.lang.String", "context:filterName:deleteOption:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 5404);
        ajc$tjp_300 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFilter", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.criteria.FilterGetCriteria", "context:name:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.workflow.Filter"), 5441);
        ajc$tjp_301 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFilter", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.locators.MetadataDefLocator:com.zaldetra.arsys.domain.criteria.FilterGetCriteria", "context:locator:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.workflow.Filter"), 5471);
        ajc$tjp_302 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFilterNames", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:long:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:formName:changedSince:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 5501);
        ajc$tjp_303 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFilterLocators", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:long:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:formName:changedSince:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 5537);
        ajc$tjp_304 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFilters", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:long:java.util.List:com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria", "context:changedSince:objectNames:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 5571);
        ajc$tjp_305 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFilters", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.Boolean:long:java.util.List:com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:isEnabled:changedSince:objectNames:criteria:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 5606);
        ajc$tjp_306 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFiltersByLocators", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:long:java.util.List:com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria", "context:changedSince:locators:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 5648);
        ajc$tjp_307 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFiltersFromDef", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:byte[]:java.util.List:int:boolean", "context:defBuffer:filteringFilterNames:returnOption:ignoreOverlayAndCustomInDef", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 5683);
        ajc$tjp_308 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAllFilterNames", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:long:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:formName:changedSince:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 5724);
        ajc$tjp_309 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getCurrencyRatioSets", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.util.List", "context:timeStamps", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 5762);
        ajc$tjp_310 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getServerStatistics", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.util.List", "context:requestedStatistics", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.etc.ServerInfoMap"), 5798);
        ajc$tjp_311 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getObjectChangeTimes", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext", "context", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 5819);
        ajc$tjp_312 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createEscalation", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.workflow.Escalation:java.lang.String:java.lang.String", "context:escalation:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 5838);
        ajc$tjp_313 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteEscalation", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.constants.DeleteOptions:java.lang.String:java.lang.String", "context:name:deleteOption:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 5873);
        ajc$tjp_314 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEscalation", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.criteria.EscalationGetCriteria", "context:name:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.workflow.Escalation"), 5906);
        ajc$tjp_315 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEscalation", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.locators.MetadataDefLocator:com.zaldetra.arsys.domain.criteria.EscalationGetCriteria", "context:locator:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.workflow.Escalation"), 5932);
        ajc$tjp_316 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEscalationNames", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:long:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:formName:changedSince:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 5958);
        ajc$tjp_317 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEscalationLocators", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:long:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:formName:changedSince:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 5992);
        ajc$tjp_318 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setEscalation", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.workflow.Escalation:com.zaldetra.arsys.domain.criteria.EscalationSetCriteria:java.lang.String:java.lang.String", "context:escalation:escalationSetCriteria:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 6021);
        ajc$tjp_319 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEscalations", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:long:java.util.List:com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria", "context:changedSince:objectNames:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 6054);
        ajc$tjp_320 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEscalationsByLocators", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:long:java.util.List:com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria", "context:changedSince:locators:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 6085);
        ajc$tjp_321 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "runEscalation", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:escalationName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 6114);
        ajc$tjp_322 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEscalationsFromDef", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:byte[]:java.util.List:int:boolean", "context:defBuffer:filteringEscalationNames:returnOption:ignoreOverlayAndCustomInDef", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 6133);
        ajc$tjp_323 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAllEscalationNames", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:long:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:formName:changedSince:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 6171);
        ajc$tjp_324 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEscalations", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.Boolean:long:java.util.List:com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:isEnabled:changedSince:objectNames:criteria:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 6200);
        ajc$tjp_325 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isProcessExist", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:processName", "com.zaldetra.arsys.domain.etc.ARException", "boolean"), 6240);
        ajc$tjp_326 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProcess", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.criteria.ProcessGetCriteria", "context:processName:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.process.Process"), 6267);
        ajc$tjp_327 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProcessNames", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:long:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:changedSince:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 6295);
        ajc$tjp_328 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createProcess", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.process.Process", "context:process", "com.zaldetra.arsys.domain.etc.ARException", "void"), 6332);
        ajc$tjp_329 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteProcess", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:processName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 6358);
        ajc$tjp_330 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setProcess", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.process.Process:com.zaldetra.arsys.domain.criteria.ProcessSetCriteria", "context:process:criteria", "com.zaldetra.arsys.domain.etc.ARException", "void"), 6375);
        ajc$tjp_331 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProcesses", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:long:java.lang.String:java.lang.Boolean:boolean:java.util.List:com.zaldetra.arsys.domain.criteria.ProcessGetMultiCriteria:com.zaldetra.arsys.domain.properties.ObjectPropertyMap:java.util.List", "context:lastUpdateTime:owner:enable:forDescriptor:processNames:criteria:propsToSearch:sortBy", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 6399);
        ajc$tjp_332 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProcessLocators", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:long:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:changedSince:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 6443);
        ajc$tjp_333 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProcessesByLocators", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:long:java.util.List:com.zaldetra.arsys.domain.criteria.ProcessGetMultiCriteria", "context:changedSince:locators:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 6466);
        ajc$tjp_334 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProcessFlowElement", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String", "context:processGuid:elementGuid", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.process.ProcessFlowElement"), 6491);
        ajc$tjp_335 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProcessGuidByName", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:processName", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 6513);
        ajc$tjp_336 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProcessNameByGuid", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:processGuid", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 6529);
        ajc$tjp_337 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "hasProcessChangeAccess", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:processName", "com.zaldetra.arsys.domain.etc.ARException", "boolean"), 6545);
        ajc$tjp_338 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "hasProcessExecuteAccess", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:processName", "com.zaldetra.arsys.domain.etc.ARException", "boolean"), 6563);
        ajc$tjp_339 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "hasProcessReadAccess", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:processName", "com.zaldetra.arsys.domain.etc.ARException", "boolean"), 6579);
        ajc$tjp_340 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "scheduleProcessTimerJob", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.process.ProcessTimer", "context:processTimer", "com.zaldetra.arsys.domain.etc.ARException", "void"), 6595);
        ajc$tjp_341 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onProcessTimerJobAdded", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "", "", "com.zaldetra.arsys.domain.etc.ARException", "void"), 6610);
        ajc$tjp_342 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createLocalizableString", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.localizablestring.LocalizableString:java.lang.String:java.lang.String", "context:localizableString:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 6625);
        ajc$tjp_343 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setLocalizableString", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.localizablestring.LocalizableString:com.zaldetra.arsys.domain.criteria.LocalizableStringSetCriteria:java.lang.String:java.lang.String", "context:localizableString:criteria:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 6648);
        ajc$tjp_344 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteLocalizableString", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String", "context:bundle:locale:stringId:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 6673);
        ajc$tjp_345 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteLocalizableString", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String:java.lang.String", "context:name:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 6705);
        ajc$tjp_346 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLocalizableString", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String:java.lang.String:com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria", "context:bundle:locale:stringId:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.localizablestring.LocalizableString"), 6728);
        ajc$tjp_347 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLocalizableString", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria", "context:name:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.localizablestring.LocalizableString"), 6758);
        ajc$tjp_348 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getListLocalizableString", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:long:java.util.List:java.util.List:java.util.List:java.util.List:java.util.List:com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria", "context:changedSince:bundles:locales:ownerTypes:ownerIds:stringIds:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 6787);
        ajc$tjp_349 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "destroy", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "", "", "", "void"), 6849);
        ajc$tjp_350 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setActiveLinkFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.ActiveLinkFacade", "activeLinkFacade", "", "void"), 6867);
        ajc$tjp_351 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setLicenseFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.LicenseFacade", "licenseFacade", "", "void"), 6882);
        ajc$tjp_352 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setFormFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.FormFacade", "formFacade", "", "void"), 6895);
        ajc$tjp_353 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setXmlEntryFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.XmlEntryFacade", "xmlEntryFacade", "", "void"), 6906);
        ajc$tjp_354 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setExpandMenuFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.ExpandMenuFacade", "expandMenuFacade", "", "void"), 6917);
        ajc$tjp_355 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setChunkCacheFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.ChunkCacheFacade", "chunkCacheFacade", "", "void"), 6928);
        ajc$tjp_356 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setClientManagementTransactionFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.ClientManagementTransactionFacade", "clientManagementTransactionFacade", "", "void"), 6943);
        ajc$tjp_357 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setEventStatisticsFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.EventStatisticsFacade", "eventStatisticsFacade", "", "void"), 6954);
        ajc$tjp_358 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setWorkflowDebuggerFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.WorkflowDebuggerFacade", "workflowDebuggerFacade", "", "void"), 6965);
        ajc$tjp_359 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setAccessControlFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.AccessControlFacade", "accessControlFacade", "", "void"), 6976);
        ajc$tjp_360 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setLocalizableStringFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.LocalizableStringFacade", "localizableStringFacade", "", "void"), 6987);
        ajc$tjp_361 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setWorkflowFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.WorkflowFacade", "workflowFacade", "", "void"), 6998);
        ajc$tjp_362 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setMenuFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.MenuFacade", "menuFacade", "", "void"), 7009);
        ajc$tjp_363 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setCurrencyFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.CurrencyFacade", "currencyFacade", "", "void"), 7020);
        ajc$tjp_364 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setImportExportFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.ImportExportFacade", "importExportFacade", "", "void"), 7031);
        ajc$tjp_365 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setStatisticsFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.StatisticsFacade", "statisticsFacade", "", "void"), 7042);
        ajc$tjp_366 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setProcessFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.ProcessFacade", "processFacade", "", "void"), 7053);
        ajc$tjp_367 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setEntryFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.EntryFacade", "entryFacade", "", "void"), 7064);
        ajc$tjp_368 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setExtensionFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.ExtensionFacade", "extensionFacade", "", "void"), 7075);
        ajc$tjp_369 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setAlertFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.AlertFacade", "alertFacade", "", "void"), 7086);
        ajc$tjp_370 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setRelatedEntryFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.RelatedEntryFacade", "relatedEntryFacade", "", "void"), 7097);
        ajc$tjp_371 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setSupportFileFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.SupportFileFacade", "supportFileFacade", "", "void"), 7108);
        ajc$tjp_372 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setDocumentFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.DocumentFacade", "documentFacade", "", "void"), 7119);
        ajc$tjp_373 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setViewFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.ViewFacade", "viewFacade", "", "void"), 7130);
        ajc$tjp_374 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setImageFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.ImageFacade", "imageFacade", "", "void"), 7141);
        ajc$tjp_375 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setGenericFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.GenericFacade", "genericFacade", "", "void"), 7744);
        ajc$tjp_376 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setAssociationFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.AssociationFacade", "associationFacade", "", "void"), 7759);
        ajc$tjp_377 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setContainerFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.ContainerFacade", "containerFacade", "", "void"), 7770);
        ajc$tjp_378 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setFilterFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.FilterFacade", "filterFacade", "", "void"), 7781);
        ajc$tjp_379 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setConfigurationFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.ConfigurationFacade", "configurationFacade", "", "void"), 7792);
        ajc$tjp_380 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setOverlayFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.OverlayFacade", "overlayFacade", "", "void"), 7803);
        ajc$tjp_381 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setEscalationFacade", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl", "com.zaldetra.arsys.server.facade.EscalationFacade", "escalationFacade", "", "void"), 7813);
    }

    /** Rethrows any throwable unchanged, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
