/*
 * Downloads images with OkHttp, shrinks them, writes them to an app-private directory and keeps an
 * in-memory LRU index from URL to saved file path, then hands each waiting listener a bitmap. load
 * checks that index first and reads a hit back on a task executor. Otherwise it registers the
 * listener in pendingCallbacks, which groups listeners per URL so a later request for the same URL
 * joins the one already running. Each response is sized with a bounds-only decode, then either
 * resampled and recompressed through compressBitmap or saved raw through writeFile. notifySuccess
 * and notifyError drain the waiting set on the main thread and then remove the URL.
 */
package app.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.bumptech.glide.Glide;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

import welvanor.detect.probe.registry.base.SingletonProvider;
import app.core.async.dispatch.task.Task;
import app.core.async.dispatch.task.TaskExecutor;
import app.core.async.dispatch.cleanup.BackgroundRunner;
import app.cache.cleanup.LogUtils;
import app.cache.cleanup.Md5Utils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片缓存管理工具类
 */
public class ImageCache extends SingletonProvider {

  /**
   * One client is shared by every download this instance starts.
   */
  public OkHttpClient client = new OkHttpClient();

  /**
   * Maps a URL to the absolute path of its saved file; LruCache counts entries by default, so up
   * to 500 URLs are indexed before the least recently used is dropped.
   */
  public LruCache<String, String> memoryCache = new LruCache<String, String>(500);

  /**
   * Listeners waiting for an in-flight download, keyed by the original URL; an entry exists only
   * from the start of a download until a notify method removes it.
   */
  public ConcurrentHashMap<String, Set<LoadCallback>> pendingCallbacks = new ConcurrentHashMap<>();


  /**
   * A directly constructed instance gets its own client, index and pending map, separate from the
   * one getDefaultInstance returns.
   */
  @Deprecated
  public ImageCache() {
  }

  /**
   * Returns what SingletonProvider.getInstance gives for this class, cast to ImageCache.
   */
  public static ImageCache getDefaultInstance() {
    return (ImageCache) SingletonProvider.getInstance(ImageCache.class);
  }

  /**
   * Chooses one of three paths: a saved file that still decodes is read back, a URL already
   * downloading just gains another listener, and anything else starts a new download.
   */
  public void load(final Context context, final String url, final LoadCallback listener) {
    String requestUrl = url;
    //磁盘缓存是否已命中
    if (isCached(requestUrl)) {
      LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 180), HexDecryptUtils.decrypt(new byte[]{}, 53) + requestUrl);
      // A cache hit is served straight to the listener and never enters pendingCallbacks, so
      // notifySuccess and notifyError do not reach it.
      loadFromMemory(requestUrl, listener);
    } else if (pendingCallbacks.containsKey(requestUrl)) {
      //同一资源已在请求中，加入等待列表
      LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 43), HexDecryptUtils.decrypt(new byte[]{}, 4) + requestUrl);
      Set<LoadCallback> pending = pendingCallbacks.get(requestUrl);
      if (pending == null) {
        pending = new HashSet<>();
      }
      pending.add(listener);
    } else {
      try {
        final Set<LoadCallback> pending = new HashSet<>();
        pending.add(listener);
        // Registration happens before the request is built, so a second load for the same URL
        // arriving now takes the waiting branch instead of starting another download.
        pendingCallbacks.put(url, pending);
        // lastIndexOf returns -1 when the separator is absent, which makes index 0, so the URL is
        // sent unchanged.
        int index = requestUrl.lastIndexOf(Base64DecryptUtils.decrypt(new byte[]{}, 161)) + 1;
        if (index > 0) {
          //匹配时对URL的最后一段进行编码
          String lastSegment = requestUrl.substring(index);
          // Only the final segment is encoded, and only when it matches the pattern; the earlier
          // part of the URL is kept as given.
          if (matchesPattern(lastSegment)) {
            lastSegment = URLEncoder.encode(lastSegment, HexDecryptUtils.decrypt(new byte[]{}, 176));
          }
          requestUrl = requestUrl.substring(0, index) + lastSegment;
        }
        Request.Builder builder = new Request.Builder();
        builder.get();
        builder.url(requestUrl);
        final Request request = builder.build();
        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 34), HexDecryptUtils.decrypt(new byte[]{}, 220) + url);
        LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 3), Base64DecryptUtils.decrypt(new byte[]{}, 214) + requestUrl);
        // enqueue returns at once and both callbacks run on OkHttp worker threads, which is why
        // results reach listeners through the notify methods that post to the main thread.
        client.newCall(request).enqueue(new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
            reportError(ImageCache.this, url, HexDecryptUtils.decrypt(new byte[]{}, 126) + e.getMessage());
          }

          @Override
          public void onResponse(Call call, Response response) {
            try {
              // The whole body is read into memory; any failure here or below is caught at the end
              // and reported as an error.
              byte[] bytes = response.body().bytes();
              BitmapFactory.Options options = new BitmapFactory.Options();
              // A bounds-only decode fills outWidth and outHeight without allocating pixels, which
              // the sample-size calculation needs.
              options.inJustDecodeBounds = true;
              ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
              BitmapFactory.decodeStream(stream, null, options);
              stream.close();
              //按 80 KB 为单位估算数据大小
              int sizeLevel = (bytes.length / (1024 * 80)) - 1;
              // Targets about 256K pixels: a 2000x1500 image needs ceil(sqrt(3,000,000 / 262,144))
              // = 4, so every fourth pixel is kept per side.
              int sampleSize = calculateInSampleSize(options, -1, 1024 * 256);
              options.inSampleSize = sampleSize;
              if (sampleSize > 1) {
                // Divides by the square of the sample size to estimate the decoded size: 500 KB at
                // sample 4 is 32,000 bytes, giving 0 - 1 = -1.
                sizeLevel = (bytes.length / (sampleSize * sampleSize) / (1024 * 80)) - 1;
              }
              LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 38), HexDecryptUtils.decrypt(new byte[]{}, 231) + formatSizeString(bytes.length));
              if (sizeLevel > 1) {
                LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 27), HexDecryptUtils.decrypt(new byte[]{}, 134) + options.inSampleSize);
              }
              options.inJustDecodeBounds = false;
              // The resample-and-recompress branch runs when the image is downsampled or the body
              // is at least 80 KB; small images at full size take the raw-save branch instead.
              if (sampleSize >= 2 || sizeLevel >= 0) {
                //按采样率解码Bitmap
                stream = new ByteArrayInputStream(bytes);
                Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
                stream.close();
                if (bitmap != null) {
                  LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 227),
                      HexDecryptUtils.decrypt(new byte[]{}, 177));
                  // compressBitmap writes the file and records its path in memoryCache; its
                  // returned bitmap is not used here, and the decoded bitmap is delivered instead.
                  encodeBitmap(ImageCache.this, context, 90, url, bitmap);
                  if (bitmap != null) {
                    // notifySuccess gives each listener its own copy and recycles this bitmap
                    // afterwards.
                    deliverBitmap(ImageCache.this, url, bitmap);
                    return;
                  }
                }
                reportError(ImageCache.this, url, HexDecryptUtils.decrypt(new byte[]{}, 160));
              } else {
                LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 111), Base64DecryptUtils.decrypt(new byte[]{}, 189));
                //保存字节
                saveBytes(ImageCache.this, context, url, bytes);
                LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 127), Base64DecryptUtils.decrypt(new byte[]{}, 193) + (String) getMemoryCache(ImageCache.this).get(url));
                // If writeFile failed, memoryCache has no path for the URL, new File(null) throws
                // NullPointerException, and the outer catch reports an error.
                File file = new File((String) getMemoryCache(ImageCache.this).get(url));
                LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 244), file.exists() + HexDecryptUtils.decrypt(new byte[]{}, 44) + (String) getMemoryCache(ImageCache.this).get(url) + Base64DecryptUtils.decrypt(new byte[]{}, 245) + file.getTotalSpace());
                if (BitmapFactory.decodeFile((String) getMemoryCache(ImageCache.this).get(url)) == null) {
                  LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 247), Base64DecryptUtils.decrypt(new byte[]{}, 167));
                  decodeBitmap(bytes);
                }

                ByteArrayInputStream fullStream = new ByteArrayInputStream(bytes);
                Bitmap fullBitmap = BitmapFactory.decodeStream(fullStream);
                fullStream.close();
                if (fullBitmap != null) {
                  deliverBitmap(ImageCache.this, url, fullBitmap);
                } else {
                  // Glide is used as a second decoder; future.get blocks this OkHttp worker thread
                  // until Glide finishes or fails.
                  Future<Bitmap> future = Glide.with(context).asBitmap().load(url).submit();
                  Bitmap readyBitmap = null;
                  try {
                    readyBitmap = future.get();
                  } catch (Throwable t) {
                    t.printStackTrace();
                  }
                  if (readyBitmap != null) {
                    deliverBitmap(ImageCache.this, url, readyBitmap);
                    return;
                  }
                  reportError(ImageCache.this, url, HexDecryptUtils.decrypt(new byte[]{}, 160));
                }
              }
            } catch (Throwable t) {
              t.printStackTrace();
              reportError(ImageCache.this, url, Base64DecryptUtils.decrypt(new byte[]{}, 110) + t.getMessage());
            }
          }
        });
      } catch (Throwable t) {
        // Catches failures that happen before the call is enqueued, such as an invalid URL
        // rejected by Request.Builder.url, and clears the pending entry registered above.
        notifyError(url, Base64DecryptUtils.decrypt(new byte[]{}, 76) + t.getMessage());
      }
    }
  }

  public static String formatSizeString(long size) {
    return formatSize(size);
  }

  /**
   * Picks a unit band by powers of 1024: 1536 falls in the second band and is formatted as 1536 /
   * 1024 = 1.5 with the unit suffix; zero has its own fixed string, and negative values fall into
   * the first band.
   */
  public static String formatSize(long size) {
    DecimalFormat format = new DecimalFormat(HexDecryptUtils.decrypt(new byte[]{}, 143));
    String zero = Base64DecryptUtils.decrypt(new byte[]{}, 45);
    if (size == 0L) {
      return zero;
    } else if (size < 1024L) {
      return format.format((double) size) + Base64DecryptUtils.decrypt(new byte[]{}, 150);
    } else if (size < 1048576L) {
      return format.format((double) size / 1024.0D) + Base64DecryptUtils.decrypt(new byte[]{}, 219);
    } else {
      return size < 1073741824L ? format.format((double) size / 1048576.0D) + Base64DecryptUtils.decrypt(new byte[]{}, 211) : format.format((double) size / 1.073741824E9D) + Base64DecryptUtils.decrypt(new byte[]{}, 137);
    }
  }

  /**
   * find() succeeds on a match anywhere in the string, not only on the whole string; the pattern
   * is compiled again on every call.
   */
  public boolean matchesPattern(String s) {
    final String pattern = Base64DecryptUtils.decrypt(new byte[]{}, 203);
    Pattern p = Pattern.compile(pattern);
    if (p.matcher(s).find()) {
      return true;
    }

    return false;
  }

  public interface LoadCallback {

    void onLoaded(String url, Bitmap bitmap);

    void onError(String url, String message);
  }

  /**
   * A URL counts as cached only if it is indexed and its file still decodes, so a deleted or
   * damaged file causes a fresh download.
   */
  public final boolean isCached(String url) {
    return memoryCache.get(url) != null && BitmapFactory.decodeFile(memoryCache.get(url)) != null;
  }

  public final void removePending(String url) {
    pendingCallbacks.remove(url);
  }

  /**
   * Only URLs that still have a pending entry are notified; the lookup and the loop run later, on
   * the main thread.
   */
  public final void notifySuccess(final String url, final Bitmap bitmap) {
    if (pendingCallbacks.containsKey(url)) {
      BackgroundRunner.getMainHandler().post(new Runnable() {
        @Override
        public void run() {
          Set<LoadCallback> pending = pendingCallbacks.get(url);
          if (pending != null && pending.size() > 0) {
            for (LoadCallback callback : pending) {
              try {
                //为每个回调创建副本
                Bitmap copy = bitmap.copy(Bitmap.Config.RGB_565, true);
                if (copy != null) {
                  callback.onLoaded(url, copy);
                } else {
                  callback.onError(url, HexDecryptUtils.decrypt(new byte[]{}, 255));
                }
              } catch (Exception e) {
                callback.onError(url, HexDecryptUtils.decrypt(new byte[]{}, 237));
              }
            }
            // Clearing and removing the entry after delivery lets a later load for the same URL
            // start a new download.
            pending.clear();
            if (bitmap != null && !bitmap.isRecycled()) {
              bitmap.recycle();
            }
          }
          removePending(url);
        }
      });
    }
  }

  public final void notifyError(final String url, final String message) {
    if (pendingCallbacks.containsKey(url)) {
      BackgroundRunner.getMainHandler().post(new Runnable() {
        @Override
        public void run() {
          Set<LoadCallback> pending = pendingCallbacks.get(url);
          if (pending != null && pending.size() > 0) {
            for (LoadCallback callback : pending) {
              callback.onError(url, message);
            }
            pending.clear();
          }
          removePending(url);
        }
      });
    }
  }

  /**
   * When the directory already exists but the index is empty, as in a fresh process, its files
   * cannot be reached through memoryCache, so all of them are deleted.
   */
  public final void ensureDirectory(File dir) {
    if (!dir.exists()) {
      dir.mkdirs();
    } else if (memoryCache.size() == 0) {
      File[] files = dir.listFiles();
      if (files != null && files.length > 0) {
        for (int i = 0; i < files.length; i++) {
          files[i].delete();
        }
      }
    }
  }

  /**
   * Names the file by hashing the URL with Md5Utils.md5Safe, so the same URL overwrites its
   * earlier file; the path is indexed only after a successful write, and an IOException is just
   * logged.
   */
  public final void writeFile(Context context, String url, byte[] bytes) {
    File dir = context.getDir(Base64DecryptUtils.decrypt(new byte[]{}, 9), Context.MODE_PRIVATE);
    ensureDirectory(dir);
    try {
      String fileName = Md5Utils.md5Safe(url);
      File file = new File(dir.getAbsolutePath(), fileName);
      LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 112), HexDecryptUtils.decrypt(new byte[]{}, 187) + file.getAbsolutePath());
      FileOutputStream outputStream = new FileOutputStream(file);
      try {
        outputStream.write(bytes);
        LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 186), Base64DecryptUtils.decrypt(new byte[]{}, 245) + formatSize(file.length()));
        outputStream.flush();
      } finally {
        outputStream.close();
      }
      memoryCache.put(url, file.getAbsolutePath());
    } catch (IOException e) {
      LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 214), HexDecryptUtils.decrypt(new byte[]{}, 75) + e.getMessage());
    }
  }

  /**
   * Static forwarders to instance methods; each does only the call it wraps.
   */
  public static void deliverBitmap(ImageCache imageCache, String url, Bitmap bitmap) {
    imageCache.notifySuccess(url, bitmap);
  }

  public static void reportError(ImageCache imageCache, String url, String message) {
    imageCache.notifyError(url, message);
  }

  public static void saveBytes(ImageCache imageCache, Context context, String url, byte[] bytes) {
    imageCache.writeFile(context, url, bytes);
  }

  public static ConcurrentHashMap getPendingCallbacks(ImageCache imageCache) {
    return imageCache.pendingCallbacks;
  }

  public static LruCache getMemoryCache(ImageCache imageCache) {
    return imageCache.memoryCache;
  }

  public static Bitmap encodeBitmap(ImageCache imageCache, Context context, int quality, String url, Bitmap bitmap) {
    return imageCache.compressBitmap(context, quality, url, bitmap);
  }

  public static void removePendingKey(ImageCache imageCache, String url) {
    imageCache.removePending(url);
  }

  /**
   * Rounds up to a power of two up to 8 and to a multiple of 8 beyond that: 3 becomes 4 and 10
   * becomes (10 + 7) / 8 * 8 = 16.
   */
  public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
    int size = computeSampleSize(options, minSideLength, maxNumOfPixels);
    if (size <= 8) {
      int power = 1;
      while (power < size) {
        power <<= 1;
      }
      return power;
    }
    return (size + 7) / 8 * 8;
  }

  /**
   * Decodes at full size; the soft reference is read back at once, so a strong reference is
   * returned, or null when the bytes do not decode.
   */
  public static Bitmap decodeBitmap(byte[] bytes) {
    Bitmap bitmap;
    SoftReference<Bitmap> reference;
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = 1;
    ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
    reference = new SoftReference<Bitmap>(BitmapFactory.decodeStream(inputStream, null, options));
    bitmap = reference.get();
    try {
      inputStream.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return bitmap;
  }

  /**
   * A value of -1 disables each limit; with no side limit the upper bound is 128, the pixel bound
   * is returned, and with both disabled the result is 1.
   */
  public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
    int lowerBound = 1;
    double pixels = (double) options.outWidth * (double) options.outHeight;
    if (maxNumOfPixels != -1) {
      lowerBound = (int) Math.ceil(Math.sqrt(pixels / (double) maxNumOfPixels));
    }
    // With a side limit, the bound is the smaller of width and height divided by that side length,
    // rounded down.
    int upperBound = minSideLength == -1 ? 128 : (int) Math.min(Math.floor((double) options.outWidth / (double) minSideLength), Math.floor((double) options.outHeight / (double) minSideLength));
    if (upperBound < lowerBound) {
      return lowerBound;
    }
    return maxNumOfPixels == -1 && minSideLength == -1 ? 1 : (minSideLength == -1 ? lowerBound : upperBound);
  }

  /**
   * Reading the file and decoding it run on a TaskExecutor task; success is posted to the main
   * thread, while the error calls below run on the worker thread, or on the calling thread when
   * the URL is not indexed.
   */
  public final void loadFromMemory(final String url, final LoadCallback callback) {
    if (memoryCache != null && memoryCache.get(url) != null) {
      TaskExecutor.getInstance().executeCached(new Task() {
        @Override
        public void doWork() {
          File file = new File(memoryCache.get(url));
          // The index can outlive its file, so the file is checked before decoding.
          if (!file.exists()) {
            callback.onError(url, HexDecryptUtils.decrypt(new byte[]{}, 35));
            return;
          }
          try {
            LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 148), Base64DecryptUtils.decrypt(new byte[]{}, 155) + memoryCache.get(url));
            //返回指定路径下文件的Bitmap
            final Bitmap bitmap = BitmapFactory.decodeFile(memoryCache.get(url));
            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 130), HexDecryptUtils.decrypt(new byte[]{}, 62) + (bitmap == null));
            if (bitmap != null) {
              LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 161), Base64DecryptUtils.decrypt(new byte[]{}, 66) + bitmap.getByteCount() + HexDecryptUtils.decrypt(new byte[]{}, 227) + formatSizeString(bitmap.getByteCount()));
              BackgroundRunner.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                  try {
                    callback.onLoaded(url, bitmap);
                  } catch (Throwable t) {
                    t.printStackTrace();
                  }

                }
              });
            } else {
              callback.onError(url, HexDecryptUtils.decrypt(new byte[]{}, 132));
            }
          } catch (Throwable t) {
            callback.onError(url, HexDecryptUtils.decrypt(new byte[]{}, 132));
            t.printStackTrace();
          }
        }
      });
    } else {
      callback.onError(url, HexDecryptUtils.decrypt(new byte[]{}, 89));
    }
  }

  /**
   * Recompresses the bitmap toward 80 KB and saves the result through writeFile; the return value
   * is the input bitmap unless the PNG path had to resample it.
   */
  public final Bitmap compressBitmap(Context context, int quality, String url, Bitmap bitmap) {
    Bitmap result = bitmap;
    ByteArrayOutputStream bos = null;
    try {
      bos = new ByteArrayOutputStream();
      //是否包含透明度有透明度则转换为PNG没有透明度则转换为JPG
      boolean withAlpha = bitmap.hasAlpha();
      if (withAlpha) {
        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 219), Base64DecryptUtils.decrypt(new byte[]{}, 150));
        // PNG is lossless and ignores the quality value, so size can only be reduced by
        // resampling.
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos);
        //超过 80 KB 时按采样率缩小后重新压缩
        if (bos.toByteArray().length > (1024 * 80)) {
          LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 196), Base64DecryptUtils.decrypt(new byte[]{}, 37) + formatSize(bos.toByteArray().length));
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inJustDecodeBounds = true;
          BitmapFactory.decodeStream(new ByteArrayInputStream(bos.toByteArray()), null, options);
          // Targets about 64K pixels and decodes as RGB_565, which has no alpha channel.
          int sampleSize = calculateInSampleSize(options, -1, 1024 * 64);
          options.inSampleSize = sampleSize;
          options.inJustDecodeBounds = false;
          options.inPreferredConfig = Bitmap.Config.RGB_565;
          result = BitmapFactory.decodeStream(new ByteArrayInputStream(bos.toByteArray()), null, options);
          bos.reset();
          result.compress(Bitmap.CompressFormat.PNG, quality, bos);
        }
      } else {
        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 167), HexDecryptUtils.decrypt(new byte[]{}, 164));
        //从质量 90 起每次降低 5，直到不超过 80 KB
        for (; bos.toByteArray().length > (1024 * 80) && quality > 5 || quality == 90; quality -= 5) {
          bos.reset();
          bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
      }
      writeFile(context, url, bos.toByteArray());
      bos.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return result;
  }
}
