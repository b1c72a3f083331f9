/*
 * Sends images, image-text posts, videos and files to one or more chat targets, one batch at a
 * time. Entry points size-check the files and compress videos, and images unless sent as
 * originals, then queue a batch through uploadBatch. startBatch uploads to the first target and,
 * on success, forwards the resulting message id to the others, or uploads to each one.
 * onOneFinished ends a batch and starts the next. When pendingCount reaches zero, it clears
 * progress, dismisses the uploading dialog and notifies the session screen.
 */
package app.net;

import android.app.Activity;
import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.braor.gqondy.R;
import com.jalnetra.michat.feature.session.common.SessionActivity;
import com.jalnetra.michat.feature.session.common.model.SessionType;
import com.jalnetra.michat.util.FileUtil;
import com.jalnetra.michat.util.ImageCompressor;
import com.jalnetra.michat.util.VideoCompressor;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.request.MsgForwardReq;
import com.nortanex.httpclient.model.request.UploadFileReq;
import com.nortanex.httpclient.model.request.UploadImgReq;
import com.nortanex.httpclient.model.request.UploadImgTextReq;
import com.nortanex.httpclient.model.request.UploadVideoReq;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class MessageUploader extends UploadContract.Presenter {
  /**
   * Matches paths ending in a common image or video extension, ignoring case. uploadFile applies
   * the 100 MiB limit only to paths that match.
   */
  private static final Pattern MEDIA_PATTERN = Pattern.compile(".*\\.(jpe?g|png|gif|webp|bmp|heic|heif|tiff?|mp4|mov|mkv|avi|3gp|webm|m4v|wmv|flv|rmvb|ts)$", Pattern.CASE_INSENSITIVE);
  /**
   * Number of batches started and not yet ended. startBatch increments it and onOneFinished
   * decrements it, both through the synchronized accessors.
   */
  volatile int pendingCount;
  /**
   * Progress entries summed into the dialog text. They are added, updated and cleared through
   * runOnUiThread, and emptied once pendingCount drops to zero.
   */
  private final List<UploadTask> tasks = new ArrayList();
  /**
   * Batches not yet ended, the running one first. Read and changed only on the UI thread.
   */
  private final java.util.ArrayDeque<Runnable> batches = new java.util.ArrayDeque<>();

  public MessageUploader(UploadContract.ActivityProvider activityProvider) {
    super(new UploadPolicy(false), activityProvider);
  }

  /** Batches not yet started are dropped with the running uploads. */
  @Override
  public void destroy() {
    batches.clear();
    super.destroy();
  }

  // One batch at a time: each waits for the one before it to end, so the messages arrive in the order sent.
  private void uploadBatch(List<String> list, RequestFactory factory, UploadStat uploadStat, long totalBytes, int typingType) {
    if (list == null || list.isEmpty()) {
      return;
    }
    // The queued runnable stays at the head while its batch runs, and onOneFinished polls it off.
    // So a size of one after adding means nothing else is running, and this batch starts at once.
    batches.add(() -> startBatch(list, factory, uploadStat, totalBytes, typingType));
    if (batches.size() == 1) {
      batches.peek().run();
    }
  }

  // Uploads to the first target; on success the resulting message is forwarded to the remaining targets.
  private void startBatch(List<String> list, RequestFactory factory, UploadStat uploadStat, long totalBytes, int typingType) {
    String str = list.get(0);
    // The other targets get a copy of the tail. With one target this list is empty, and logDone
    // returns before any forwarding.
    List<String> arrayList = list.size() > 1 ? new ArrayList<>(list.subList(1, list.size())) : Collections.emptyList();
    // Counted before the request is posted, so onOneFinished's decrement always has a matching
    // increment.
    addPendingCount(1);
    showUploadingToast();
    UploadTask uploadTask = createTask(totalBytes);
    AtomicBoolean forwarded = new AtomicBoolean(false);
    // Non-null only for a single target in a P2P or group session screen.
    String typingTarget = getTypingTarget(list);
    AtomicBoolean failed = new AtomicBoolean(false);
    TypingSender.getInstance().startTyping(typingTarget, typingType);
    BaseReq<String> req = factory.create(str);
    req.setCancelTag(this);
    com.nortanex.httpclient.TioHttpClient.post(this, req, new HttpCallback() {
      // Start callback: sets startTime, which the stats code requires to be non-zero before it
      // reports.
      public final void a(Request request) {
        super.a(request);
        com.nortanex.androidutils.util.LogUtils2.log("正在上传中...");
        if (uploadStat != null) {
          uploadStat.startTime = System.currentTimeMillis();
        }
      }

      public final void a(Progress progress) {
        super.a(progress);
        onProgress(uploadTask, progress);
      }

      public final void a() {
        super.a();
        TypingSender.getInstance().endTyping(typingTarget, failed.get());
        finishTask(uploadTask);
        // logDone sets forwarded only when other targets remain. For a failed upload or a single
        // target, the batch ends here; otherwise the forward or per-target uploads end it.
        if (!forwarded.get()) {
          onOneFinished();
        }
      }

      public final void a(Object obj) {
        logDone((String) obj);
      }

      @Override
      public void a(String s) {
        com.nortanex.androidutils.util.LogUtils2.log("上传出错: " + s);
        // Passed to endTyping in the finish callback, which is the only place the flag is read.
        failed.set(true);
        com.nortanex.androidutils.widget.TioToast.show(s);
        if (uploadStat != null && uploadStat.startTime > 0) {
          uploadStat.logStats(false);
        }
      }

      public void logDone(String response) {
        com.nortanex.androidutils.util.LogUtils2.log("上传完成: " + response);
        if (uploadStat != null && uploadStat.startTime > 0) {
          uploadStat.logStats(true);
        }
        if (arrayList.isEmpty()) return;
        forwarded.set(true);
        String msgId = parseMsgId(response);
        if (msgId != null) {
          forwardMessage(str, msgId, arrayList);
        } else {
          com.nortanex.androidutils.util.LogUtils2.log("服务端未返回消息id，退回逐个上传");
          // When the response is not a positive numeric id, each remaining target gets its own
          // upload of the same content instead of a forward.
          uploadEach(arrayList, factory);
        }
      }
    });
  }

  private void uploadEach(List<String> list, RequestFactory factory) {
    // Counts down the finish callbacks of the per-target requests, whether each succeeded or
    // failed. Only the last one ends the batch. These requests update neither stats, progress nor
    // typing.
    AtomicInteger remaining = new AtomicInteger(list.size());
    for (String str : list) {
      BaseReq<String> req = factory.create(str);
      req.setCancelTag(this);
      com.nortanex.httpclient.TioHttpClient.post(this, req, new HttpCallback() {
        public final void a() {
          super.a();
          if (remaining.decrementAndGet() <= 0) {
            onOneFinished();
          }
        }

        public final void a(Object obj) {
          logDone((String) obj);
        }

        @Override
        public void a(String s) {
          com.nortanex.androidutils.util.LogUtils2.log("上传出错: " + s);
          com.nortanex.androidutils.widget.TioToast.show(s);
        }

        public void logDone(String response) {
          com.nortanex.androidutils.util.LogUtils2.log("上传完成: " + response);
        }
      });
    }
  }

  // Returns the trimmed response if it is a positive numeric message id, otherwise null.
  private static String parseMsgId(String str) {
    // " 42 " gives "42". "0" gives null (it is not positive), "-5" gives null ('-' is not a
    // digit), and a 20-digit string overflows long, which Long.parseLong rejects with
    // NumberFormatException, so null.
    if (str == null) {
      return null;
    }
    String strTrim = str.trim();
    if (strTrim.isEmpty()) {
      return null;
    }
    for (int i = 0; i < strTrim.length(); i++) {
      if (!Character.isDigit(strTrim.charAt(i))) {
        return null;
      }
    }
    try {
      long id = Long.parseLong(strTrim);
      if (id > 0) {
        return strTrim;
      }
      return null;
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * Progress of one batch's first upload. finished counts the whole totalBytes as sent.
   */
  private static final class UploadTask {
    long totalBytes;
    long uploadedBytes;
    boolean started;
    boolean finished;
  }

  private UploadTask createTask(long totalBytes) {
    final UploadTask uploadTask = new UploadTask();
    // Negative estimates clamp to 0. The task joins the list through runOnUiThread, so the list is
    // only touched on the UI thread.
    uploadTask.totalBytes = Math.max(0L, totalBytes);
    ThreadUtils.runOnUiThread(() -> addTask(uploadTask));
    return uploadTask;
  }

  private void markFinished(UploadTask uploadTask) {
    uploadTask.finished = true;
    refreshProgress();
  }

  private void updateTask(UploadTask uploadTask, long total, long current) {
    // Progress arriving after the task is marked finished is ignored. A positive reported total
    // replaces the file-size estimate, and uploaded bytes are clamped to it: with total 800 and
    // current 900, 800 is stored.
    if (uploadTask.finished) {
      return;
    }
    uploadTask.started = true;
    if (total > 0) {
      uploadTask.totalBytes = total;
    }
    uploadTask.uploadedBytes = Math.min(current, uploadTask.totalBytes);
    refreshProgress();
  }

  private void onProgress(UploadTask uploadTask, Progress progress) {
    if (progress == null) {
      return;
    }
    // Sizes are copied out of the Progress object before the update is posted to the UI thread.
    final long currentSize = progress.currentSize;
    final long totalSize = progress.totalSize;
    ThreadUtils.runOnUiThread(() -> updateTask(uploadTask, totalSize, currentSize));
  }

  private void finishTask(UploadTask uploadTask) {
    ThreadUtils.runOnUiThread(() -> markFinished(uploadTask));
  }

  private String getTypingTarget(List<String> list) {
    if (list.size() != 1 || getActivityProvider() == null) {
      return null;
    }
    Activity activity = getActivityProvider().getActivity();
    if (!(activity instanceof SessionActivity)) {
      return null;
    }
    SessionType sessionType = ((SessionActivity) activity).getSessionType();
    if (sessionType == SessionType.P2P || sessionType == SessionType.GROUP) {
      return list.get(0);
    }
    return null;
  }

  private void forwardMessage(String str, String str2, List<String> list) {
    // All other targets go in one forward request as a comma-joined list, so ["a","b"] becomes
    // "a,b". The finish callback ends the batch whether the forward succeeded or not.
    MsgForwardReq req = MsgForwardReq.a(str, str2, TextUtils.join(",", list));
    req.setCancelTag(this);
    com.nortanex.httpclient.TioHttpClient.post(this, req, new HttpCallback() {
      public final void a() {
        super.a();
        onOneFinished();
      }

      public final void a(Object obj) {
        logDone((String) obj);
      }

      @Override
      public void a(String s) {
        com.nortanex.androidutils.util.LogUtils2.log("转发出错: " + s);
        com.nortanex.androidutils.widget.TioToast.show(s);
      }

      public void logDone(String str3) {
        com.nortanex.androidutils.util.LogUtils2.log("转发完成: " + str3);
      }
    });
  }

  /**
   * Timing and size record for one upload's perf report. startTime stays 0 until the request's
   * start callback sets it, and reports are skipped while it is 0.
   */
  private static final class UploadStat {
    long startTime;
    String path = "";
    final long beforeSize;
    final long bytes;
    final String notes;

    UploadStat(long beforeSize, long bytes, String notes) {
      this.beforeSize = beforeSize;
      this.bytes = bytes;
      this.notes = notes;
    }

    /**
     * Changes this instance and returns it, so the path set last wins.
     */
    UploadStat withPath(String p) { this.path = p; return this; }

    void logStats(boolean success) {
      long ms = System.currentTimeMillis() - startTime;
      long kb = bytes / 1024;
      // bytes 2,097,152 gives kb 2048; over 4000 ms that is 2048*1000/4000 = 512. A zero duration
      // reports 0 rather than dividing.
      long kbps = ms > 0 ? (kb * 1000) / ms : 0;
      String extra = ",\"kbps\":" + kbps;
      if (!notes.isEmpty()) extra += ",\"notes\":[\"" + notes + "\"]";
      String json = "{\"path\":\"" + path + "\",\"bytes\":" + bytes + ",\"before\":" + beforeSize + ",\"ms\":" + ms + ",\"ok\":" + success + extra + "}";
      // Reported under the "perf-upload" key, with a short readable summary and the JSON detail.
      com.nortanex.httpclient.utils.SysReporter.reportByPair("perf-upload", path + " " + kb + "KB " + ms + "ms" + (success ? "" : " fail"), json);
    }
  }

  private void uploadImgText(List<String> list, String str, String str2, String str3, List<String> list2, UploadStat uploadStat) {
    // Checked on the prepared, possibly compressed files, so an oversized original can pass if
    // compression shrinks it.
    if (isTooLarge(list2)) {
      return;
    }
    // uploadStat.bytes is the size after compression and serves as the progress estimate. The same
    // image list is sent to the first target.
    uploadBatch(list, (targetId) -> createImgTextReq(list2, str, str2, str3, targetId), uploadStat.withPath("/chat/imgText"), uploadStat.bytes, 3);
  }

  public void uploadAlbumImages(List<String> list, List<String> list2, String str, String str2, String str3, boolean z) {
    // list holds target ids and list2 image paths; str, str2 and str3 go unchanged into
    // UploadImgTextReq. z set means the images are sent uncompressed.
    if (list2 == null || list2.isEmpty()) {
      return;
    }
    prepareFiles(list2, z, (list3, uploadStat) -> uploadImgText(list, str, str2, str3, list3, uploadStat));
  }

  private static void notifyReady(ReadyCallback readyCallback, long beforeSize, List<String> list) {
    readyCallback.onReady(list, new UploadStat(beforeSize, totalSize(list), ""));
  }

  private void prepareFiles(List<String> list, boolean z, ReadyCallback readyCallback) {
    // Works on a copy, so compression never alters the caller's list.
    List<String> arrayList = new ArrayList<>(list);
    long size = totalSize(arrayList);
    if (z) {
      // Originals skip compression, so before and after sizes are equal. The note 原图 means
      // "original image".
      readyCallback.onReady(arrayList, new UploadStat(size, size, "原图"));
      return;
    }
    // The activity is null when no provider is set. The size before compression is kept so the
    // report can compare it with the compressed total.
    ImageCompressor.compressImages(getActivityProvider() != null ? getActivityProvider().getActivity() : null, arrayList, list2 -> notifyReady(readyCallback, size, list2));
  }

  private static long totalSize(List<String> list) {
    long total = 0;
    for (String str : list) {
      if (str != null) {
        // Missing files report length 0, so unreadable paths add nothing to the estimate.
        total += new File(str).length();
      }
    }
    return total;
  }

  private static boolean isTooLarge(List<String> list) {
    for (String str : list) {
      long length = str == null ? 0 : new File(str).length();
      // 100*1024*1024 = 104,857,600 bytes. The first file above it shows a toast with its
      // formatted size and aborts the whole send. Null paths count as 0.
      if (length > 100 * 1024 * 1024) {
        com.nortanex.androidutils.widget.TioToast.show(com.blankj.utilcode.util.aj.a().getString(R.string.media_too_large, FileUtil.formatSize(length)));
        return true;
      }
    }
    return false;
  }

  private static BaseReq createImgTextReq(List<String> list, String str, String str2, String str3, String targetId) {
    return new UploadImgTextReq(targetId, list, str, str2, str3);
  }

  private static BaseReq createVideoReq(String str, String targetId) {
    return new UploadVideoReq(targetId, str);
  }

  private static BaseReq createFileReq(String str, String targetId) {
    return new UploadFileReq(targetId, str);
  }

  private static BaseReq createImgReq(List<String> list, String targetId) {
    // Only the first path is sent; uploadAlbumImage supplies exactly one.
    return new UploadImgReq(targetId, list.get(0));
  }

  private void clearTasks() {
    ThreadUtils.runOnUiThread(() -> tasks.clear());
  }

  private void refreshProgress() {
    // Callers on other threads are re-posted to the UI thread, which keeps reads of tasks on that
    // thread.
    if (!ThreadUtils.isMainThread()) {
      ThreadUtils.runOnUiThread(() -> refreshProgress());
      return;
    }
    if (tasks.isEmpty() || getActivityProvider() == null) {
      return;
    }
    Activity activity = getActivityProvider().getActivity();
    if (activity == null || activity.isFinishing()) {
      return;
    }
    long uploaded = 0;
    long total = 0;
    boolean z = false;
    for (UploadTask uploadTask : tasks) {
      z |= (uploadTask.started || uploadTask.finished);
      // Two 1000-byte tasks, one finished and one at 250 bytes, give 1250 of 2000 bytes, so 62%.
      uploaded += uploadTask.finished ? uploadTask.totalBytes : uploadTask.uploadedBytes;
      total += uploadTask.totalBytes;
    }
    String string = activity.getString(R.string.shangchuanzhong);
    if (z && total > 0) {
      // Capped at 99, so the text cannot read 100% while a batch is pending; at the end the dialog
      // is dismissed instead.
      int percent = (int) Math.min(99L, (uploaded * 100) / total);
      // Trailing dots, ellipses or whitespace are stripped from the base text before the
      // percentage is appended.
      string = string.replaceAll("[.。…\\s]+$", "") + " " + percent + "%";
    }
    DialogManager.updateMessage(activity, string);
  }

  private void showUploadingToast() {
    Activity activity = getActivityProvider().getActivity();
    if (activity != null) {
      // Shown at each batch start with the plain text. refreshProgress later replaces it with a
      // percentage.
      DialogManager.showDialog(activity, activity.getString(R.string.shangchuanzhong));
    }
  }

  private void dismissToast() {
    DialogManager.dismiss();
  }

  private void notifySessionUploadEnd() {
    Activity activity = getActivityProvider().getActivity();
    // The session screen is notified only when the current activity is a SessionActivity.
    if (activity == null || !(activity instanceof SessionActivity)) return;
    ((SessionActivity) activity).onSessionReady();
  }

  public synchronized void setPendingCount(int count) {
    pendingCount = count;
  }

  public synchronized int getPendingCount() {
    return pendingCount;
  }

  public synchronized void addPendingCount(int delta) {
    pendingCount += delta;
  }

  public synchronized void decrementPendingCount() {
    pendingCount--;
  }

  @Override
  public void uploadAlbumImage(List<String> list, String str, boolean z) {
    List<String> arrayList = new ArrayList<>();
    arrayList.add(str);
    prepareFiles(arrayList, z, (list2, uploadStat) -> uploadImages(list, list2, uploadStat));
  }

  private void uploadImages(List<String> list, List<String> list2, UploadStat uploadStat) {
    if (isTooLarge(list2)) {
      return;
    }
    uploadBatch(list, (targetId) -> createImgReq(list2, targetId), uploadStat.withPath("/chat/img"), uploadStat.bytes, 3);
  }

  public void uploadVideo(List<String> list, String str) {
    Activity activity = getActivityProvider() != null ? getActivityProvider().getActivity() : null;
    // The size check and batch run in the compressor's callback, on the compressed path.
    VideoCompressor.compressVideo(activity, str, (path) -> uploadVideoAndSend(list, path));
  }

  private void uploadVideoAndSend(List<String> list, String path) {
    if (isTooLarge(java.util.Collections.singletonList(path))) {
      return;
    }
    // With no UploadStat, video uploads send no perf report; the progress estimate is the
    // compressed file's size.
    uploadBatch(list, (targetId) -> createVideoReq(path, targetId), null, totalSize(java.util.Collections.singletonList(path)), 4);
  }

  public void uploadFile(List<String> list, String str) {
    // Non-media files skip the size limit. A null path also skips it and gives an estimate of 0
    // bytes.
    if (str != null && MEDIA_PATTERN.matcher(str).matches() && isTooLarge(java.util.Collections.singletonList(str))) {
      return;
    }
    uploadBatch(list, (targetId) -> createFileReq(str, targetId), null, totalSize(java.util.Collections.singletonList(str)), 5);
  }

  private void addTask(UploadTask uploadTask) {
    tasks.add(uploadTask);
    refreshProgress();
  }

  private interface RequestFactory {
    BaseReq<String> create(String str);
  }

  private interface ReadyCallback {
    void onReady(List<String> list, UploadStat uploadStat);
  }

  private void onOneFinished() {
    // The batch has ended (its forward or per-target uploads too). The next batch starts (and is
    // counted) before this one is counted off.
    batches.poll();
    // With two batches queued, the first ending starts the second (pendingCount 1 to 2), then
    // counts off to 1, so only progress refreshes. The second ending takes it to 0 and runs the
    // clean-up.
    if (!batches.isEmpty()) {
      batches.peek().run();
    }
    decrementPendingCount();
    if (getPendingCount() <= 0) {
      // A negative count is reset to zero, so the next batch counts from zero.
      setPendingCount(0);
      clearTasks();
      dismissToast();
      notifySessionUploadEnd();
    } else {
      refreshProgress();
    }
  }

}
