/*
 * Holds a comments payload from the server, which may be compressed, and turns it into a
 * LiveCommentsResponse. The constructor only copies the format code and bytes; parseComments
 * decompresses when zipFormat is 1, then parses the bytes as a responseLiveCommentsData message.
 */
package live.comment.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import common.utils.ZipUtil;

public class CommentsWrapper {

  public int zipFormat;
  public ByteString rawData;

  public CommentsWrapper(LZModelsPtlbuf.responseLiveCommentsWrapper data) {
    if (data.hasZipFormat()) {
      this.zipFormat = data.getZipFormat();
    }

    if (data.hasRawData()) {
      this.rawData = data.getRawData();
    }
  }

  public LiveCommentsResponse parseComments(long liveId) {

    if (zipFormat == 1) {
      byte[] array = null;
      if (rawData != null) {
        array = ZipUtil.decompress(rawData.toByteArray());
      }
      // If decompression returns null, rawData keeps the compressed bytes and the parse below runs
      // on them.
      if (array != null) {
        rawData = ByteString.copyFrom(array);
      }
    }

    if (rawData == null) {
      return null;
    }
    // A parse failure is printed and ends in a null return, the same result as a missing payload.
    try {
      return new LiveCommentsResponse(LZModelsPtlbuf.responseLiveCommentsData.parseFrom(rawData), liveId);
    } catch (InvalidProtocolBufferException e) {
      e.printStackTrace();
    }
    return null;
  }
}
