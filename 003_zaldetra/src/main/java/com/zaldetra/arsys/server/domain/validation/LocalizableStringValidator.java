package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;
import com.zaldetra.arsys.domain.criteria.LocalizableStringSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;

import java.util.List;

/**
 * These are argument checks for localizable string operations. Each method returns normally when
 * the arguments pass and reports a rejection by throwing ARException, so callers run the operation
 * only after the call returns.
 */
public interface LocalizableStringValidator {

  /**
   * Validates input arguments for the create localizable string operation
   */
  void validateCreateLocalizableString(final CallContext context, final LocalizableString lStr) throws ARException;

  /**
   * Validates input arguments for the set localizable string operation
   */
  void validateSetLocalizableString(final CallContext context, final LocalizableString lStr, final LocalizableStringSetCriteria setCriteria) throws ARException;

  /**
   * Validates input arguments for the get localizable string operation
   */
  void validateGetLocalizableString(final CallContext context, final LocalizableString lStr, final LocalizableStringCriteria getCriteria) throws ARException;

  /**
   * Validates input arguments for the delete localizable string operation
   */
  void validateDeleteLocalizableString(final CallContext context, final LocalizableString lStr) throws ARException;

  /**
   * Validates input arguments for the get list localizable string operation
   */
  void validateGetListLocalizableString(final CallContext context, long changedSince, List<String> bundles, List<String> locales, List<Integer> ownerTypes, List<String> ownerIds, List<String> stringIds, final LocalizableStringCriteria criteria) throws ARException;

}
