/*
 * Loads Lottie emoji animations into views that carry a URL tag. Each fetch goes either straight
 * to the URL or through a relay URL built by RelayModeManager, and switches to the other route
 * when the first fails or, for direct fetches, when six seconds pass without a result. bindUrl
 * installs a one-time attach listener, so loading starts on attach and tracking stops on detach;
 * release clears the tags and drops the view. A static insertion-ordered set of at most 32 views
 * decides which views may still receive a composition.
 */
package app.net;

import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.braor.gqondy.R;
import com.nortanex.httpclient.utils.MediaLoadReporter;
import com.nortanex.httpclient.utils.RelayModeManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 表情 Lottie 动画加载器。
 *
 * <p>按 view 上绑定的 URL 加载动画（直连或中继线路，失败时切换备线路），
 * 并限制同时追踪的 {@link LottieAnimationView} 数量。
 */
public final class EmojiAnimLoader {
  /**
   * Insertion order matters because trackView evicts from the head, so the earliest tracked view
   * is paused first. onAnimationReady and retryLoad check membership here to ignore results that
   * arrive for dropped views.
   */
  private static final LinkedHashSet<LottieAnimationView> animViews = new LinkedHashSet<>();

  /**
   * Success is recorded for the route even when the result is then discarded, because the fetch
   * itself worked.
   */
  private static void onAnimationReady(int source, String url, long startMs,
      LottieAnimationView view, LottieComposition composition) {
    if (composition != null) {
      RelayModeManager.recordModeSuccess(source, url, System.currentTimeMillis() - startMs);
    }
    // The composition is applied only while the view still wants this URL and is still tracked;
    // results for a rebound or released view are ignored.
    if (composition == null || !url.equals(view.getTag(R.id.tag_emoji_anim_url)) ||
        !animViews.contains(view)) {
      return;
    }
    // When this URL is already loaded and view.c() holds, a second result (for example the direct
    // fetch finishing after the six-second relay retry also succeeded) is not reapplied.
    if (url.equals(view.getTag(R.id.tag_emoji_anim_loaded)) && view.c()) {
      return;
    }
    try {
      view.setComposition(composition);
      view.setTag(R.id.tag_emoji_anim_loaded, url);
      // Lottie treats -1 as an infinite repeat count, so the emoji loops.
      view.setRepeatCount(-1);
      view.a();
      view.setBackground(null);
    } catch (Throwable ignore) {
      // A failure while applying drops the view from tracking; a later startLoad from attach or
      // refreshAll can add it back.
      untrack(view);
    }
  }

  /**
   * The route failure is always recorded. A fallback runs when one exists, the view still wants
   * the URL, and either the failed route was the preferred relay (source 3) or the error is
   * retryable. The retry is started with no fallback of its own, so a failure chain ends after the
   * second route.
   */
  private static void onAnimationFailed(int source, String url, String fallbackUrl,
      LottieAnimationView view, long startMs, Throwable error) {
    RelayModeManager.recordModeFailure(source, url, error, 0);
    if (fallbackUrl != null && (source == 3 || RelayModeManager.isRetryable(error, 0)) &&
        url.equals(view.getTag(R.id.tag_emoji_anim_url))) {
      // A relay-first failure retries the original URL as source 4; a direct failure retries the
      // relay URL as source 2.
      fetchComposition(view, url, fallbackUrl, source == 3 ? 4 : 2, null);
      return;
    }
    // If this URL already loaded through the other route, the late failure neither untracks the
    // view nor gets reported.
    if (url.equals(view.getTag(R.id.tag_emoji_anim_loaded))) {
      return;
    }
    if (url.equals(view.getTag(R.id.tag_emoji_anim_url))) {
      untrack(view);
    }
    MediaLoadReporter.reportFailureWithoutCode("emoji-anim", url, error,
        System.currentTimeMillis() - startMs, null);
  }

  /**
   * Both tags are cleared, so callbacks still in flight fail the URL check in onAnimationReady.
   * The attach listener and the hooked tag stay, so a later bindUrl does not add a second
   * listener.
   */
  public static void release(ImageView imageView) {
    if (!(imageView instanceof LottieAnimationView)) return;
    LottieAnimationView view = (LottieAnimationView) imageView;
    view.setTag(R.id.tag_emoji_anim_url, null);
    view.setTag(R.id.tag_emoji_anim_loaded, null);
    animViews.remove(view);
    try {
      view.d();
      view.setImageDrawable(null);
    } catch (Throwable ignore) {
    }
  }

  /**
   * 把 URL 绑定到给定的 {@link LottieAnimationView}；view 已 attach 时立即开始加载。
   */
  public static void bindUrl(ImageView imageView, String url) {
    if (!(imageView instanceof LottieAnimationView)) return;
    LottieAnimationView view = (LottieAnimationView) imageView;
    // The tag is set even for a null or empty URL, which makes results for the previous URL be
    // ignored.
    view.setTag(R.id.tag_emoji_anim_url, url);
    if (url == null || url.isEmpty()) return;
    hookAttachListener(view);

    // A detached view waits for the attach listener to start its load.
    if (view.isAttachedToWindow()) {
      startLoad(view, url);
    }
  }

  /**
   * url is the key used for the tags and for reporting, while relayUrl is the address actually
   * fetched. startMs is taken per call, so each route is timed on its own.
   */
  private static void fetchComposition(LottieAnimationView view, String url, String relayUrl,
      int source, String fallbackUrl) {
    long startMs = System.currentTimeMillis();
    com.airbnb.lottie.LottieCompositionFactory.fromUrl(view.getContext(), relayUrl).addListener(
        composition -> onAnimationReady(source, url, startMs, view, composition)).addFailureListener(
        error -> onAnimationFailed(source, url, fallbackUrl, view, startMs, error));
  }

  /**
   * 全量刷新：在下一帧中，把 {@link #animViews} 中不属于 root 子树的项移除并暂停，
   * 再为 root 下所有已绑定 URL 的 {@link LottieAnimationView} 重新走 startLoad。
   */
  public static void refreshAll(Object viewRoot) {
    if (!(viewRoot instanceof View)) return;
    View root = (View) viewRoot;
    root.post(new Runnable() {
      @Override
      public void run() {
        // Views outside root are pruned and paused first. Every bound view under root is then
        // restarted; startLoad resumes views that already hold their composition instead of
        // fetching again.
        Iterator<LottieAnimationView> it = animViews.iterator();
        while (it.hasNext()) {
          LottieAnimationView v = it.next();
          if (!isDescendantOf(root, v)) {
            it.remove();
            cancelAnim(v);
          }
        }
        List<LottieAnimationView> current = new ArrayList<>();
        collectAnimations(root, current);
        for (LottieAnimationView v : current) {
          Object tag = v.getTag(R.id.tag_emoji_anim_url);
          if (!(tag instanceof String)) continue;
          String url = (String) tag;
          if (url.isEmpty()) continue;
          startLoad(v, url);
        }
      }
    });
  }

  private static void retryLoad(String originalUrl, LottieAnimationView view, String fallbackUrl) {
    // The six-second timer gives up when the URL changed, the composition already arrived or the
    // view was dropped, so a direct load that finished in time is not fetched again.
    if (!originalUrl.equals(view.getTag(R.id.tag_emoji_anim_url))) return;
    if (originalUrl.equals(view.getTag(R.id.tag_emoji_anim_loaded))) return;
    if (!animViews.contains(view)) return;
    fetchComposition(view, originalUrl, fallbackUrl, 2, null);
  }

  /**
   * 递归收集 view 下所有 {@link LottieAnimationView}。
   *
   * <p>遇到 LottieAnimationView 就直接加入结果 List，不再向其内部递归。
   */
  private static void collectAnimations(View view, List<LottieAnimationView> out) {
    if (view instanceof LottieAnimationView) {
      out.add((LottieAnimationView) view);
      return;
    }
    if (view instanceof android.view.ViewGroup) {
      android.view.ViewGroup vg = (android.view.ViewGroup) view;
      for (int i = 0; i < vg.getChildCount(); i++) {
        collectAnimations(vg.getChildAt(i), out);
      }
    }
  }

  private static void hookAttachListener(LottieAnimationView view) {
    // The hooked tag makes installation happen once per view, so repeated bindUrl calls do not
    // stack listeners.
    if (view.getTag(R.id.tag_emoji_anim_hooked) != null) return;
    view.setTag(R.id.tag_emoji_anim_hooked, Boolean.TRUE);
    view.addOnAttachStateChangeListener(
        new android.view.View.OnAttachStateChangeListener() {
          @Override
          public void onViewAttachedToWindow(android.view.View v) {
            LottieAnimationView lv = (LottieAnimationView) v;
            Object tag = lv.getTag(R.id.tag_emoji_anim_url);
            if (tag instanceof String && !((String) tag).isEmpty()) {
              startLoad(lv, (String) tag);
            }
          }

          @Override
          public void onViewDetachedFromWindow(android.view.View v) {
            LottieAnimationView lv = (LottieAnimationView) v;
            // The loaded tag survives detach, so on reattach startLoad can resume the existing
            // composition instead of downloading it again.
            animViews.remove(lv);
            cancelAnim(lv);
          }
        });
  }

  private static void startLoad(LottieAnimationView view, String url) {
    if (view.c()) return;
    if (!trackView(view))
      return;

    // A composition already set for this URL is resumed with view.b() rather than refetched.
    if (view.getComposition() != null && url.equals(view.getTag(R.id.tag_emoji_anim_loaded))) {
      try {
        view.b();
        view.setBackground(null);
      } catch (Throwable ignore) {
      }
      return;
    }

    final String finalUrl = url;
    // Without a relay URL, the direct URL is fetched as source 0 with no fallback. When relay is
    // preferred, the relay URL goes first as source 3 with the original URL as fallback. Otherwise
    // the direct URL goes first as source 1, with the relay as fallback and the timer below as a
    // second trigger.
    String relayUrl = RelayModeManager.buildRelayUrl(url);
    if (relayUrl != null && RelayModeManager.isPreferRelay()) {
      fetchComposition(view, url, relayUrl, 3, url);
      return;
    }
    fetchComposition(view, url, url, relayUrl != null ? 1 : 0, relayUrl);
    if (relayUrl != null) {
      // 直连 6 秒内仍未加载完成时，改走中继线路
      view.postDelayed(() -> retryLoad(finalUrl, view, relayUrl), 6000L);
    }
  }

  /** 快速判断 view 是否为 rootView 的子树成员。提供给 {@link #refreshAll} 用。 */
  private static boolean isDescendantOf(View root, View child) {
    Object p = child;
    // The walk up getParent() stops at the first parent that is not a View, such as the window's
    // root parent, so a view outside root's subtree returns false.
    while (p instanceof View) {
      if (p == root) return true;
      p = ((View) p).getParent();
    }
    return false;
  }

  /**
   * 把 view 挂到加载器的活跃列表上，最多追踪 32 项；先清掉已 detach 的项，
   * 仍然满额时移除最早加入的 view 并暂停其动画。
   * （LinkedHashSet 保序，迭代顺序 = 插入顺序。）
   */
  private static boolean trackView(LottieAnimationView view) {
    if (animViews.contains(view)) return true;
    // Detached views are pruned first, so the eviction below removes attached views only when the
    // set is really full. With 32 tracked and 2 detached, pruning leaves 30 and nothing is
    // evicted. With 32 all attached, the head is evicted (31) and the new view makes 32.
    for (Iterator<LottieAnimationView> it = animViews.iterator(); it.hasNext(); ) {
      LottieAnimationView v = it.next();
      if (!v.isAttachedToWindow()) {
        it.remove();
        cancelAnim(v);
      }
    }
    while (animViews.size() >= 32) {
      Iterator<LottieAnimationView> it = animViews.iterator();
      LottieAnimationView head = it.next();
      it.remove();
      cancelAnim(head);
    }
    animViews.add(view);
    return true;
  }

  private static void untrack(LottieAnimationView view) {
    animViews.remove(view);
  }

  private static void cancelAnim(LottieAnimationView view) {
    // Errors from view.e() are swallowed so pruning and eviction loops always finish.
    try {
      view.e();
    } catch (Throwable ignore) {
    }
  }

}
