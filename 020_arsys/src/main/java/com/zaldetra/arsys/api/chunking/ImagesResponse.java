/*
 * Collects a chunked multiple-images reply. From the first chunk it keeps a copy of the metadata
 * lists with an empty buffer. Each chunk hands over its raw buffer. finishResult puts the kept
 * lists and chunkData back on the final output. Chunks are uncompressed and have no header.
 */
package com.zaldetra.arsys.api.chunking;

import com.zaldetra.arsys.arrpc.ArGetMultipleImages14Out;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;

public class ImagesResponse extends ChunkedResponseProcessor
{
  ArGetMultipleImages14Out images;

  protected ImagesResponse()
  {
    super();
    setCompressed(false);
    setHeaderLength(0);
  }

  /**
   * Only the first chunk's lists are captured; later chunks contribute just their buffers.
   */
  @Override
  byte[] extractChunkData(ArRpcXdrOut output) {
    // do "real" work on only 1st one, update for all others
    if (isFirstChunk()) {
      ArGetMultipleImages14Out out = (ArGetMultipleImages14Out)output;
      images = new ArGetMultipleImages14Out(out.control,
                out.existList, out.imageNameList, out.imageTypeList,
                out.timestampList, out.descriptionList,
                out.helpTextList, out.ownerList, out.lastChangedList,
                out.changeDiaryList, out.objPropListList,
                out.imageSizeList, out.checkSumList, new byte[]{},
                out.status);
    }
    ArGetMultipleImages14Out chunkOutput = (ArGetMultipleImages14Out)output;
    return chunkOutput.getBuf();
  }

  /**
   * Depends on images set by extractChunkData. The first chunk's lists overwrite those on the
   * given output, while its control and status are left as they are.
   */
  @Override
  void finishResult(ArRpcXdrOut output) {
    ArGetMultipleImages14Out out = (ArGetMultipleImages14Out)output;
    out.existList = images.existList;
    out.imageNameList = images.imageNameList;
    out.imageTypeList = images.imageTypeList;
    out.timestampList = images.timestampList;
    out.descriptionList = images.descriptionList;
    out.helpTextList = images.helpTextList;
    out.ownerList = images.ownerList;
    out.lastChangedList = images.lastChangedList;
    out.changeDiaryList = images.changeDiaryList;
    out.objPropListList = images.objPropListList;
    out.imageSizeList = images.imageSizeList;
    out.checkSumList = images.checkSumList;
    out.setBuf(chunkData);
  }
}
