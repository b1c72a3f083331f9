/*
 * Builds an ellipse outline as an Android Path for a Lottie drawable, driven by animated size and
 * position values. Both animations are handed to the layer and report changes back here. Each
 * change marks the cached path stale and asks the drawable to redraw, and getPath rebuilds only
 * while stale. setContents collects simultaneous trim paths found among earlier contents and
 * applies them to each rebuilt path. Value callbacks can override the size or position animation.
 */
package app.net;

import android.graphics.Path;
import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.List;

public class EllipseContent
    implements KeyPathElement, PathContent, BaseKeyframeAnimation.AnimationListener {
  private final Path path = new Path();
  private final String name;
  private final LottieDrawable lottieDrawable;
  private final BaseKeyframeAnimation<?, PointF> positionAnimation;
  private final BaseKeyframeAnimation<?, PointF> sizeAnimation;
  private final com.airbnb.lottie.model.content.a ellipseData;

  /**
   * Starts false so the first getPath builds. Size, position and trim changes reset it through
   * onValueChanged.
   */
  private boolean pathValid;
  private TrimPathAggregator trimPathsContent = new TrimPathAggregator();

  public EllipseContent(LottieDrawable lottieDrawable, com.airbnb.lottie.model.layer.a layer, com.airbnb.lottie.model.content.a ellipseData) {
    this.name = ellipseData.a();
    this.lottieDrawable = lottieDrawable;

    sizeAnimation = ellipseData.c().a();
    positionAnimation = ellipseData.b().a();
    this.ellipseData = ellipseData;

    layer.a(sizeAnimation);
    layer.a(positionAnimation);

    // These listeners route every animated value change into invalidatePath.
    sizeAnimation.addUpdateListener(this);
    positionAnimation.addUpdateListener(this);
  }

  private void invalidatePath() {
    pathValid = false;
    lottieDrawable.invalidateSelf();
  }

  @Override
  public void onValueChanged() {
    invalidatePath();
  }

  @Override
  public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    for (int i = 0; i < contentsBefore.size(); i++) {
      Content content = contentsBefore.get(i);
      if (content instanceof TrimPathContent) {
        TrimPathContent trimPath = (TrimPathContent) content;
        // Only simultaneous trims are aggregated here; other trim types are skipped.
        if (trimPath.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
          trimPathsContent.addTrimPath(trimPath);
          // Listening makes trim changes invalidate the cached path as well.
          trimPath.addListener(this);
        }
      }
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> void addValueCallback(T property, LottieValueCallback<T> callback) {
    if (property == com.airbnb.lottie.j.i) {
      sizeAnimation.setValueCallback((LottieValueCallback<PointF>) callback);
    } else if (property == com.airbnb.lottie.j.l) {
      positionAnimation.setValueCallback((LottieValueCallback<PointF>) callback);
    }
  }

  @Override
  public void resolveKeyPath(
          com.airbnb.lottie.model.d keyPath, int depth, List<com.airbnb.lottie.model.d> accumulator, com.airbnb.lottie.model.d currentPartialKeyPath) {
    KeyPathResolver.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public Path getPath() {
    if (pathValid) {
      return path;
    }
    path.reset();

    // When ellipseData.e() is true, the path stays empty but is marked valid, so it is not rebuilt
    // until the next change.
    if (ellipseData.e()) {
      pathValid = true;
      return path;
    }

    // Example: size 100x60 gives halfWidth 50 and halfHeight 30, so cpWidthOffset is about 27.61
    // and cpHeightOffset about 16.57.
    PointF size = sizeAnimation.getValue();
    float halfWidth = size.x / 2f;
    float halfHeight = size.y / 2f;

    // Control-point distance that approximates a quarter ellipse with a cubic Bezier.
    float cpHeightOffset = 0.55228f * halfHeight;
    float cpWidthOffset = halfWidth * 0.55228f;
    path.reset();
    // ellipseData.d() picks the winding. This branch runs top, left, bottom, right; the else
    // branch runs top, right, bottom, left.
    if (ellipseData.d()) {
      // Drawn around the origin so size alone shapes it; position is applied afterwards.
      path.moveTo(0, -halfHeight);
      path.cubicTo(0 - cpWidthOffset, -halfHeight, -halfWidth, 0 - cpHeightOffset, -halfWidth, 0);
      path.cubicTo(-halfWidth, 0 + cpHeightOffset, 0 - cpWidthOffset, halfHeight, 0, halfHeight);
      path.cubicTo(0 + cpWidthOffset, halfHeight, halfWidth, 0 + cpHeightOffset, halfWidth, 0);
      path.cubicTo(halfWidth, 0 - cpHeightOffset, 0 + cpWidthOffset, -halfHeight, 0, -halfHeight);
    } else {
      path.moveTo(0, -halfHeight);
      path.cubicTo(0 + cpWidthOffset, -halfHeight, halfWidth, 0 - cpHeightOffset, halfWidth, 0);
      path.cubicTo(halfWidth, 0 + cpHeightOffset, 0 + cpWidthOffset, halfHeight, 0, halfHeight);
      path.cubicTo(0 - cpWidthOffset, halfHeight, -halfWidth, 0 + cpHeightOffset, -halfWidth, 0);
      path.cubicTo(-halfWidth, 0 - cpHeightOffset, 0 - cpWidthOffset, -halfHeight, 0, -halfHeight);
    }
    PointF position = positionAnimation.getValue();
    // Offsetting after building centers the ellipse at the animated position.
    path.offset(position.x, position.y);
    path.close();

    // Trims run on the final, positioned outline.
    trimPathsContent.apply(path);

    pathValid = true;
    return path;
  }
}
