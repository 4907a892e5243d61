/*
 * Loads bitmaps from Android resources, given either a nonzero resource id or an android.resource
 * URI, and reports them as loaded from disk.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.sdk.util.BitmapDecoder;
import app.sdk.util.Keep2;

import com.adhoc.ImageFetcher;

import java.io.IOException;

@Keep2
public class ResourceRequestHandler extends RequestHandler {

  public final Context context;

  public ResourceRequestHandler(Context context) {
    this.context = context;
  }

  @Override public boolean canHandle(RequestData data) {
    // A nonzero id is accepted without looking at the URI.
    if (data.resourceId != 0) return true;
    return "android.resource".equals(data.uri.getScheme());
  }

  @Override
  public Result load(RequestData data, int networkPolicy) throws IOException {
    Resources res = ResourceResolver.getResources(context, data);
    int id = ResourceResolver.getResourceId(res, data);
    return new Result(decodeResource(res, id, data), ImageFetcher.LoadedFrom.DISK);
  }

  public static Bitmap decodeResource(Resources resource, int id, RequestData data) {
    BitmapFactory.Options options = RequestHandler.createBitmapOptions(data);
    // When sampling is needed, a first decode with the same options runs and its bitmap is
    // dropped. calculateInSampleSize then adjusts the options from the target width and height
    // before the decode that is returned.
    if (RequestHandler.requiresInSampleSize(options)) {
      BitmapDecoder.decodeResource(resource, id, options);
      RequestHandler.calculateInSampleSize(data.targetWidth, data.targetHeight, options, data);
    }
    return BitmapDecoder.decodeResource(resource, id, options);
  }
}
