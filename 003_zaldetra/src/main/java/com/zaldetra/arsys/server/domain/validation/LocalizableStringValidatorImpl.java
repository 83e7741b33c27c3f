/*
 * Validates the arguments of localizable string operations. Create, set and get first require a
 * non-empty bundle, stringId and locale. Create also asks the repository whether the string
 * already exists and throws 1741 if so. The get-list check requires at least one filter, so an
 * unbounded listing is rejected with 1744.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;
import com.zaldetra.arsys.domain.criteria.LocalizableStringSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.LocalizableStringRepository;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

import java.util.List;

public class LocalizableStringValidatorImpl extends MetadataDefValidatorImpl implements
    LocalizableStringValidator {

  /**
   * Only the create check queries this repository.
   */
  private final LocalizableStringRepository localizableStringRepository;

  public LocalizableStringValidatorImpl(FormRepository formRepository,
                                        ContainerRepository containerRepository,
                                        KeywordEvaluator keywordEvaluator,
                                        LocalizableStringRepository localizableStringRepository,
                                        SQLHelper sqlHelper, Configurator configurator  ) {
    super(formRepository, containerRepository, keywordEvaluator, sqlHelper, configurator);
    this.localizableStringRepository = localizableStringRepository;
  }

  @Override
  public void validateCreateLocalizableString(CallContext context, LocalizableString lStr) throws ARException {
    // The element check runs before the repository lookups, so the lookups always receive a
    // non-empty bundle, locale and stringId.
    validateUniqueElements(lStr);
    String uniqueKey = lStr.getName();

    // A match on the bundle, locale and stringId triple in any tenant reports the triple in the
    // message; a match on the name alone reports the name.
    if(localizableStringRepository.isExistByStringUniqueElemAllTenants(context, lStr.getBundle(), lStr.getLocale(), lStr.getStringId())){
      throw new ARException(2, 1741, "Bundle : " + lStr.getBundle() + ", Locale : " + lStr.getLocale() + ", StringId : " + lStr.getStringId());
    }else if (localizableStringRepository.isExist(uniqueKey) || localizableStringRepository.isExistByStringUniqueElemAllTenants(context, lStr.getBundle(), lStr.getLocale(), lStr.getStringId())){
      throw new ARException(2, 1741, uniqueKey);
    }
  }

  @Override
  public void validateSetLocalizableString(CallContext context, LocalizableString lStr, LocalizableStringSetCriteria criteria) throws ARException {
    validateUniqueElements(lStr);
  }

  @Override
  public void validateGetLocalizableString(CallContext context, LocalizableString lStr, LocalizableStringCriteria criteria) throws ARException {
    validateUniqueElements(lStr);
  }

  @Override
  public void validateDeleteLocalizableString(CallContext context, LocalizableString lStr) throws ARException {
  }

  @Override
  public void validateGetListLocalizableString(CallContext context, long changedSince, List<String> bundles, List<String> locales, List<Integer> ownerTypes, List<String> ownerIds, List<String> stringIds, LocalizableStringCriteria criteria) throws ARException {
    // Throws only when changedSince is 0 and every list is null or empty; for example,
    // bundles=["b"] with everything else empty passes.
    if(changedSince == 0 && (bundles == null || bundles.isEmpty()) && (locales == null || locales.isEmpty()) && (ownerTypes == null || ownerTypes.isEmpty())  && (ownerIds == null || ownerIds.isEmpty()) && (stringIds == null || stringIds.isEmpty())){
      throw new ARException(2, 1744);
    }
  }

  /**
   * Checks run in the order bundle, stringId, locale, and the message names the first empty
   * element found.
   */
  private void validateUniqueElements(LocalizableString lStr) throws ARException {

    if(lStr.getBundle() == null || lStr.getBundle().isEmpty())
      throw new ARException(2, 1743, "bundle cannot be empty");

    if(lStr.getStringId() == null || lStr.getStringId().isEmpty())
      throw new ARException(2, 1743, "stringId cannot be empty");

    if(lStr.getLocale() == null || lStr.getLocale().isEmpty())
      throw new ARException(2, 1743, "locale cannot be empty");
  }

}
