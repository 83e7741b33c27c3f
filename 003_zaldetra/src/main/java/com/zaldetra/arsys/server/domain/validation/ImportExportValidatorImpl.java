/*
 * Validates the arguments of metadata export and import requests, throwing ARException with a
 * numeric code on the first failure. Both validateExportDef and validateImportDef run the same
 * per-item check on the list of StructItemInfo entries. Import requests also check every
 * destination overlay group in the call context's mapping against the overlay group service given
 * to the constructor. The export file check only confirms that the path is non-empty and exists.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.export.DataExportType;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.export.def.MetadataExportType;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ImportExportValidatorImpl extends ValidatorImpl implements
    ImportExportValidator {

  public ImportExportValidatorImpl(
      FormRepository formRepository,
      KeywordEvaluator keywordEvaluator,
      OverlayGroupService overlayGroupService) {
    super(formRepository, keywordEvaluator);
    // The overlay group mapping check below calls this service, so it must be set before
    // validateImportDef runs.
    setOverlayGroupService(overlayGroupService);
  }

  @Override
  public void validateExportData(CallContext context, Form form, Qualification qual,
                                 List<Integer> fieldIdList, String fileDescription,
                                 DataExportType expType, final String resourceFullyQualifiedPath, List<SortInfo> sortList) throws ARException {
  }

  @Override
  public void validateExportDef(CallContext context, List<StructItemInfo> nameList)
      throws ARException {
    // Null is tested first, so isEmpty is never called on a null list, and null and empty lists
    // get different codes (165 and 132).
    if (nameList == null) {
      throw new ARException(2, 165);
    } else if (nameList.isEmpty()) {
      throw new ARException(2, 132);
    }

    validateStructItemInfo(nameList);
  }

  private void validateStructItemInfo(List<StructItemInfo> nameList)
      throws ARException {
    MetadataExportType currentFormat = null;
    // The first item fixes the format, and any later item in the other format throws 8850; for
    // example, an XML item followed by a non-XML item fails on the second item.
    for (StructItemInfo structItemInfo : nameList) {
      int type = structItemInfo.getType();
      // Bit 0x40000000 of the type marks the item as XML format; without it the item counts as
      // DEF.
      boolean isXmlFormat = ((type & 0x40000000) == 0x40000000);
      if ((isXmlFormat && currentFormat == MetadataExportType.DEF) ||
          (!isXmlFormat && currentFormat == MetadataExportType.XML)) {
        throw new ARException(2, 8850);
      }
      currentFormat = isXmlFormat ? MetadataExportType.XML : MetadataExportType.DEF;
      // clear high bits
      type &= 0xbfffffff;
      type &= 0xdfffffff;

      // Because && binds tighter than ||, this throws when the type is below SCHEMA, or when it is
      // above 27 and matches none of the listed types; any value from SCHEMA through 27 passes.
      if (type < StructItemInfo.Type.SCHEMA.value() || type > 27
          && type != StructItemInfo.Type.SCHEMA_VIEW_MIN.value()
          && type != StructItemInfo.Type.DIST_POOL.value()
          && type != StructItemInfo.Type.CONTAINER.value()
          && type != StructItemInfo.Type.VUI.value()
          && type != StructItemInfo.Type.LOCALE_VUI.value()
          && type != StructItemInfo.Type.LOCALE_VUI_DATA.value()
          && type != StructItemInfo.Type.LOCALE_APP_DATA.value()
          && type != StructItemInfo.Type.SCHEMA_DATA.value()
          && type != StructItemInfo.Type.WEBAPI_DEFINITION.value()  // WEB APIs
          && type != StructItemInfo.Type.DOCUMENT_DEFINITION.value()
          && type != StructItemInfo.Type.EVENT_DEFINITION.value()
          && type != StructItemInfo.Type.EVENT_STATISTICS_DEFINITION.value()
          ) {
        throw new ARException(2, 133);
      }
      String name = structItemInfo.getName();
      // Names must be 1 to 254 characters long.
      if (name == null || name.length() == 0 || name.length() > 254) {
        throw new ARException(2, 134);
      }
    }
  }

  @Override
  public void validateImportData() throws ARException {
  }

  @Override
  public void validateImportDef(final CallContext context, List<StructItemInfo> nameList,
                                byte[] extensionData, int objChgMod) throws ARException {
    // Unlike export, import accepts a null list and skips the item checks, but the overlay group
    // mapping is still validated.
    if (nameList != null) {
      validateStructItemInfo(nameList);
    }
    validateOverlayGroupMapping(context);
  }

  private void validateOverlayGroupMapping(CallContext context) throws ARException {
    // Only the mapping's values (destination groups) are checked, never its keys; each value must
    // be the overlay-group-one constant or exist by GUID.
    Map<String, String> overlayGroupMapping = context.getOverlayGroupMapping();
    if (overlayGroupMapping != null) {
      Collection<String> dstOverlayGroups = overlayGroupMapping.values();
      for (String dstOverlayGroup : dstOverlayGroups) {
        if (!dstOverlayGroup.equals(Constants.AR_OVERLAY_GROUP_ONE_STR) && !overlayGroupService
            .isExistByGUID(dstOverlayGroup)) {
          // If destination overlay group does not exist in runtime, report error.
          throw new ARException(2, 8860,
              "Invalid destination overlay group in overlay group mapping:" + dstOverlayGroup);
        }
      }
    }
  }

  @Override
  public void validateExportFile(CallContext context, String filePathName)
      throws ARException {
    // A null or empty path throws 209, and a path that does not exist throws 358; no other
    // property of the file is checked.
    if (filePathName != null && filePathName.length() > 0) {
      File f = new File(filePathName);
      if (!f.exists()) {
        throw new ARException(2, 358);
      }
    } else {
      throw new ARException(2, 209);
    }
  }

}
