/*
 * Fetches sticker bitmaps by URL through a singleton. It checks an 8 MB in-memory LRU first, then
 * a file under the app cache directory, then the network over a direct or relay route.
 * requestBitmap answers memory hits synchronously on the caller's thread. On a miss only the first
 * caller for a URL queues loadAndDispatch on a three-thread low-priority pool; later callers just
 * join pendingCallbacks. The worker caches the result, takes the listener set, and posts callbacks
 * to the main thread. Disk caching needs init first, because cacheFile returns null without a
 * context.
 */
package app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.nortanex.httpclient.utils.MediaLoadReporter;
import com.nortanex.httpclient.utils.RelayModeManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 表情包图片加载器。
 *
 * <p>设计要点：
 * <ol>
 *   <li>单例模式；</li>
 *   <li>本地磁盘缓存目录 {@code <cacheDir>/emojipack/}，按 URL hash + 文件名命名；</li>
 *   <li>内存 LruCache（按位图字节数计，上限 8MB）；</li>
 *   <li>同 URL 的多次并发请求只下一次（pendingCallbacks 去重）；</li>
 *   <li>请求通过 {@link HttpURLConnection} 下载，结果经由 {@link MediaLoadReporter} 与
 *       {@link RelayModeManager} 记录；</li>
 *   <li>所有解码/IO 跑在独立的低优先级线程池。</li>
 * </ol>
 */
public final class EmojiPackLoader {
  private static final EmojiPackLoader instance = new EmojiPackLoader();

  /** 内存缓存上限：8MB byte。 */
  private static final int MEM_CACHE_BYTES = 8 * 1024 * 1024;

  private final LruCache<String, Bitmap> bitmapCache =
      new LruCache<String, Bitmap>(MEM_CACHE_BYTES) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
          // Entries are weighed in pixel bytes. A 256x256 ARGB_8888 bitmap counts 262,144 bytes,
          // so about 32 such bitmaps fit in the 8 MB limit.
          return value.getByteCount();
        }
      };

  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  private final ExecutorService loadExecutor =
      Executors.newFixedThreadPool(
          3,
          r -> {
            Thread t = new Thread(r, "emojipack-img");
            t.setPriority(Thread.MIN_PRIORITY);
            return t;
          });

  /** 同 URL 多次调用，回调聚合：第一次发起下载，后面请求只 register 监听器。 */
  private final Map<String, Set<OnBitmapListener>> pendingCallbacks = new HashMap<>();

  private EmojiPackLoader() {}

  public static EmojiPackLoader getInstance() {
    return instance;
  }

  public interface OnBitmapListener {
    void onBitmap(String imageUrl, Bitmap bitmap);
  }

  private Context appContext;

  /** 保存 ApplicationContext，用于定位磁盘缓存目录。 */
  public void init(Context context) {
    if (context == null) return;
    appContext = context.getApplicationContext();
  }

  /** 同步取缓存：内存命中即返回，不触发任何网络活动。 */
  public Bitmap getCached(String imageUrl) {
    if (TextUtils.isEmpty(imageUrl)) return null;
    return bitmapCache.get(imageUrl);
  }

  /** 异步请求贴纸图片。已缓存直接同步回调，未缓存走磁盘/网络；同 URL 自动合并。 */
  public void requestBitmap(String imageUrl, OnBitmapListener listener) {
    if (TextUtils.isEmpty(imageUrl) || listener == null) return;

    Bitmap cached = bitmapCache.get(imageUrl);
    if (cached != null) {
      // Memory hits call back on the caller's thread, while misses call back later on the main
      // thread.
      listener.onBitmap(imageUrl, cached);
      return;
    }

    synchronized (pendingCallbacks) {
      Set<OnBitmapListener> listeners = pendingCallbacks.get(imageUrl);
      if (listeners != null) {
        listeners.add(listener);
        return;
      }
      HashSet<OnBitmapListener> set = new HashSet<>();
      set.add(listener);
      pendingCallbacks.put(imageUrl, set);
    }

    loadExecutor.execute(() -> loadAndDispatch(imageUrl));
  }

  private void loadAndDispatch(String imageUrl) {
    // The bitmap is cached before its pending entry is removed, so a request arriving in between
    // hits memory or joins the pending set instead of starting a second download.
    Bitmap bitmap = loadBitmap(imageUrl);
    if (bitmap != null) {
      bitmapCache.put(imageUrl, bitmap);
    }

    Set<OnBitmapListener> listeners;
    synchronized (pendingCallbacks) {
      listeners = pendingCallbacks.remove(imageUrl);
    }
    // On failure the listeners are dropped without a callback, and the next request starts a fresh
    // load.
    if (listeners == null || bitmap == null) return;

    mainHandler.post(() -> notifyCallbacks(listeners, imageUrl, bitmap));
  }

  private static void notifyCallbacks(
      Set<OnBitmapListener> listeners, String imageUrl, Bitmap bitmap) {
    // Each listener is isolated, so one throwing does not stop the rest.
    for (OnBitmapListener l : listeners) {
      try {
        l.onBitmap(imageUrl, bitmap);
      } catch (Throwable ignore) {
      }
    }
  }

  /**
   * 加载单张图：
   *
   * <ol>
   *   <li>查磁盘缓存；命中直接解码返回；</li>
   *   <li>未命中按 {@link RelayModeManager#isPreferRelay} 决定首推直连或中继；</li>
   *   <li>首选线路失败且允许重试时，再试备线路。</li>
   * </ol>
   *
   * <p>状态码不是 200 或解码失败都认为这次请求失败。只有解码成功的位图才会写入磁盘缓存。
   */
  @Nullable
  private Bitmap loadBitmap(String imageUrl) {
    File cacheFile = cacheFile(imageUrl);
    // An empty or undecodable cache file is deleted and the image is fetched again.
    if (cacheFile != null && cacheFile.exists() && cacheFile.length() > 0) {
      Bitmap decoded = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
      if (decoded != null) return decoded;
      cacheFile.delete();
    }

    String photoUrl;
    String backupUrl;
    int photoSourceMode;
    int backupSourceMode;

    String relayUrl = RelayModeManager.buildRelayUrl(imageUrl);
    if (relayUrl == null) {
      photoUrl = imageUrl;
      backupUrl = null;
      photoSourceMode = 0;
      backupSourceMode = 0;
    } else if (RelayModeManager.isPreferRelay()) {
      photoUrl = relayUrl;
      backupUrl = imageUrl;
      photoSourceMode = 3;
      backupSourceMode = 4;
    } else {
      photoUrl = imageUrl;
      backupUrl = relayUrl;
      photoSourceMode = 1;
      backupSourceMode = 2;
    }

    String[] urls = backupUrl != null ? new String[]{photoUrl, backupUrl} : new String[]{photoUrl};
    int[] sourceModes =
        backupUrl != null
            ? new int[]{photoSourceMode, backupSourceMode}
            : new int[]{photoSourceMode};

    for (int i = 0; i < urls.length; i++) {
      Object ret = downloadBitmap(imageUrl, urls[i], sourceModes[i], cacheFile);
      if (ret instanceof Bitmap) {
        return (Bitmap) ret;
      }
      // A failure is an array of the error, the HTTP code (0 for exceptions) and a flag that marks
      // decode failures.
      Object[] failure = (Object[]) ret;
      Throwable error = (Throwable) failure[0];
      int code = (int) failure[1];
      // 首选为中继线路时总是回退到直连；否则只在错误可重试时改走备线路。
      boolean shouldRetry =
          i < urls.length - 1
              && (
                  sourceModes[i] == 3
                      || RelayModeManager.isRetryable(error, code));
      if (shouldRetry) continue;

      // Decode failures were already reported inside downloadBitmap, so only other failures of the
      // final attempt are reported here.
      boolean decodeFailure = (boolean) failure[2];
      if (!decodeFailure) {
        MediaLoadReporter.reportFailure("emojipack", imageUrl, error, code, -1, null);
      }
      return null;
    }
    return null;
  }

  /**
   * Returns either the decoded Bitmap or the failure array that loadBitmap unpacks.
   */
  private Object downloadBitmap(String imageUrl, String requestUrl, int sourceMode, File cacheFile) {
    HttpURLConnection connection = null;
    long costMs = System.currentTimeMillis();
    try {
      connection = (HttpURLConnection) new URL(requestUrl).openConnection();
      // Only source 1, direct with a relay backup, gets the shorter limits of 5 s connect and 10 s
      // read; other routes get 10 s and 15 s.
      connection.setConnectTimeout(sourceMode == 1 ? 5000 : 10000);
      connection.setReadTimeout(sourceMode == 1 ? 10000 : 15000);

      int responseCode = connection.getResponseCode();
      if (responseCode != HttpURLConnection.HTTP_OK) {
        // A non-200 status is recorded with a null error and the status code, and is not a decode
        // failure.
        RelayModeManager.recordModeFailure(sourceMode, imageUrl, null, responseCode);
        return new Object[] {null, responseCode, Boolean.FALSE};
      }

      byte[] bytes;
      try (InputStream inputStream = connection.getInputStream()) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8 * 1024];
        int len;
        while ((len = inputStream.read(buf)) > 0) {
          out.write(buf, 0, len);
        }
        bytes = out.toByteArray();
      }

      Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
      if (decoded == null) {
        MediaLoadReporter.reportFailureWithoutCode(
            "emojipack",
            imageUrl,
            new IllegalArgumentException("decode failed, " + bytes.length + " bytes"),
            System.currentTimeMillis() - costMs,
            null);
        // Code 404 and the TRUE flag go back to loadBitmap. It passes 404 to isRetryable and skips
        // a second report.
        return new Object[] {new IllegalArgumentException("decode failed"), 404, Boolean.TRUE};
      }
      MediaLoadReporter.recordSuccess();
      RelayModeManager.recordModeSuccess(
          sourceMode, imageUrl, System.currentTimeMillis() - costMs);

      if (cacheFile != null) {
        // Bytes are written to a .tmp file and renamed, so an interrupted write never leaves a
        // partial cache file for loadBitmap to read. A failed rename removes the temp file.
        File tmp = new File(cacheFile.getAbsolutePath() + ".tmp");
        try (FileOutputStream fos = new FileOutputStream(tmp)) {
          fos.write(bytes);
        } catch (IOException e) {
          tmp.delete();
        }
        if (!tmp.renameTo(cacheFile)) {
          tmp.delete();
        }
      }
      return decoded;
    } catch (Throwable e) {
      Log.w("EmojiPackLoader", "下表情图失败 " + requestUrl + " : " + e);
      // Exceptions, timeouts included, are recorded with code 0.
      RelayModeManager.recordModeFailure(sourceMode, imageUrl, e, 0);
      return new Object[] {e, 0, Boolean.FALSE};
    } finally {
      if (connection != null) connection.disconnect();
    }
  }

  /** 磁盘缓存文件：{@code <cacheDir>/emojipack/<hash>_<原始文件名>}。无 ctx 时返回 null。 */
  @Nullable
  private File cacheFile(String imageUrl) {
    if (appContext == null) return null;
    File dir = new File(appContext.getCacheDir(), "emojipack");
    if (!dir.exists()) {
      if (!dir.mkdirs()) return null;
    }
    // The last path segment is kept. When the URL has no '/', lastIndexOf gives -1 and the whole
    // URL is used. The hex hash prefix keeps equal file names from different URLs apart.
    String file = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
    return new File(dir, Integer.toHexString(imageUrl.hashCode()) + "_" + file);
  }
}
