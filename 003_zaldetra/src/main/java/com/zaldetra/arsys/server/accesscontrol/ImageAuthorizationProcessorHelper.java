/*
 * Applies only the base class's client-type metadata check to image operations;
 * AccessControlService is passed to the superclass and not used here. Preprocess methods throw
 * ARException 8631 naming the image. Postprocess methods remove failing entries from the caller's
 * list in place. Two private getImageInfo overloads resolve names or locators through
 * ImageRepository and turn any ARException into a null result. Some paths pass that null info on
 * to isValidClientTypeForMetadata, while getImagePreprocess by name skips it.
 */
package com.zaldetra.arsys.server.accesscontrol;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.server.domain.repository.ImageRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;

import java.util.Iterator;
import java.util.List;

public class ImageAuthorizationProcessorHelper
    extends AbstractAuthorizationProcessorHelper {

  private final ImageRepository imageRepository;

  public ImageAuthorizationProcessorHelper(AccessControlService accessControlService,
                                           ImageRepository imageRepository) {
    super(accessControlService);
    this.imageRepository = imageRepository;
  }

  public void createImagePreprocess(final CallContext context,
                                    final ImageObject image)
      throws ARException {
    // A null image skips validation and the method returns normally.
    if (image != null && !isValidClientTypeForMetadata(context, image)) {
      throw new ARException(2, 8631, image.getName());
    }
  }

  public void setImagePreprocess(final CallContext context,
                                 final ImageObject newImage)
      throws ARException {
    if (newImage != null && !isValidClientTypeForMetadata(context, newImage)) {
      throw new ARException(2, 8631, newImage.getName());
    }
  }

  public void deleteImagePreproces(final CallContext context,
                                   final String name)
      throws ARException {
    // A null name skips all checks. For a non-null name, info is null when the lookup failed and
    // is passed to the check as is.
    if (name != null) {
      MetadataInfo info = getImageInfo(name);
      if (!isValidClientTypeForMetadata(context, info)) {
        throw new ARException(2, 8631, name);
      }
    }
  }

  public void getImagePreprocess(final CallContext context,
                                 final String name)
      throws ARException {
    if (name != null) {
      MetadataInfo info = getImageInfo(name);
      // Images that cannot be found, or whose lookup threw, are let through without a client-type
      // check.
      if (info != null && !isValidClientTypeForMetadata(context, info)) {
        throw new ARException(2, 8631, name);
      }
    }
  }

  public void getImagePostprocess(final CallContext context,
                                  final List<ImageObject> images) {
    if (images == null || images.isEmpty()) {
      return;
    }

    Iterator<ImageObject> itr = images.iterator();
    while (itr.hasNext()) {
      ImageObject image = itr.next();
      // Null entries in the list are kept.
      if (image != null && !isValidClientTypeForMetadata(context, image)) {
        itr.remove();
      }
    }
  }

  public void getImageNamesPostprocess(final CallContext context,
                                       final List<String> imageNames) {
    if (imageNames == null || imageNames.isEmpty()) {
      return;
    }

    Iterator<String> itr = imageNames.iterator();
    while (itr.hasNext()) {
      String imageName = itr.next();
      // Null or empty names are kept without any repository lookup.
      if (imageName != null && !imageName.isEmpty()) {
        MetadataInfo info = getImageInfo(imageName);
        if (!isValidClientTypeForMetadata(context, info)) {
          itr.remove();
        }
      }
    }
  }

  /**
   * Any ARException from the repository is swallowed, and null is returned in its place.
   */
  private MetadataInfo getImageInfo(String imageName) {
    MetadataInfo info = null;
    try {
      info = imageRepository.getInfo(imageName);
    }
    catch (ARException e) {
      // ignore
    }
    return info;
  }

  public void getImageLocatorsPostprocess(final CallContext context,
                                          final List<? extends MetadataDefLocator> locators) {
    if (locators == null || locators.isEmpty()) {
      return;
    }

    Iterator<? extends MetadataDefLocator> itr = locators.iterator();
    while (itr.hasNext()) {
      MetadataDefLocator locator = itr.next();
      // Null locators are kept. For a non-null locator, the info passed to the check may be null
      // if the lookup failed.
      if (locator != null) {
        MetadataInfo info = getImageInfo(locator);
        if (!isValidClientTypeForMetadata(context, info)) {
          itr.remove();
        }
      }
    }
  }

  /**
   * The locator counterpart of the name lookup: failures become null rather than propagating.
   */
  private MetadataInfo getImageInfo(MetadataDefLocator locator) {
    MetadataInfo info = null;
    try {
      info = imageRepository.getInfo(locator);
    }
    catch (ARException e) {
      // ignore
    }
    return info;
  }

  public void getImagePreprocess(final CallContext context,
                                 final MetadataDefLocator locator)
      throws ARException {
    if (locator != null) {
      MetadataInfo info = getImageInfo(locator);
      // The name is read before the check so the exception can carry it. It is null when the
      // lookup returned nothing.
      String metadataInfoName = null == info ? null : info.getName();
      if (!isValidClientTypeForMetadata(context, info)) {
        throw new ARException(2, 8631, metadataInfoName);
      }
    }
  }
}
