/*
 * Draws a keyboard's keys as an Android View, handing each key background, key top and after-draw
 * pass to the renderer from KeyboardRenderProvider, tagged with a code for the concrete subclass.
 * The constructor resolves the normal, functional and spacebar key backgrounds, the click effect
 * and their Lottie infos from the style, then copies them with paddings and hint settings into the
 * shared KeyboardDrawParams. Until setKeyboard is called nothing is drawn and measuring falls back
 * to the View default. Redraws are tracked as either all keys or a set of invalidated keys;
 * without hardware acceleration they go through an offscreen bitmap that keeps the previous frame,
 * so only dirty keys are repainted. A per-key status map records press transitions across draws
 * for the renderer.
 */
package com.zennobex.keyboardview.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieDrawable;
import com.zennobex.common.utils.LogUtil;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.emoji.EmojiKeyboardView;
import com.zennobex.keyboardview.keyboard.internal.KeyDrawParams;
import com.zennobex.keyboardview.keyboard.internal.KeyDrawContext;
import com.zennobex.keyboardview.keyboard.internal.ThemeDrawableCache;
import com.zennobex.keyboardview.keyboard.render.KeyboardRender;
import com.zennobex.keyboardview.keyboard.render.KeyboardRenderProvider;
import com.zennobex.keyboardview.theme.external.ExternalThemeInfo;
import com.zennobex.language.RichInputMethodManager;

import java.util.HashMap;
import java.util.HashSet;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class KeyboardBaseView extends View implements ThemeDrawableCache.ThemeDrawableCacheListener {
  // Miscellaneous constants
  private static final float KEY_TEXT_SHADOW_RADIUS_DISABLED = -1.0f;

  /**
   * Filled from the normal key background's padding in the constructor and left empty when that
   * background is null; handed to the renderer as keyBackgroundPadding.
   */
  private final Rect mKeyBackgroundPadding = new Rect();
  // Key layout parameters
  @Nonnull
  protected final KeyboardRender.KeyboardDrawParams mKeyboardDrawParams = new KeyboardRender.KeyboardDrawParams();
  @Nonnull
  private final KeyDrawParams mKeyDrawParams = new KeyDrawParams();

  protected final ThemeDrawableCache mKeyboardThemeDrawableCache = new ThemeDrawableCache();

  // Drawing and geometry
  private final HashSet<Key> mInvalidatedKeys = new HashSet<>();
  /**
   * Reused as each key's clip rectangle during partial redraws, so drawing a frame creates no
   * Rect.
   */
  private final Rect mClipRect = new Rect();

  private final Drawable mKeyBackground;
  /**
   * Lottie infos for the normal key background; the functional and spacebar arrays point at this
   * same array when their backgrounds fall back to the normal one.
   */
  private final ExternalThemeInfo.LottieDrawableInfo[] mKeyLottieDrawableInfo;
  private final Drawable mFunctionalKeyBackground;
  private final ExternalThemeInfo.LottieDrawableInfo[] mFunctionalKeyLottieDrawableInfo;
  private final Drawable mSpacebarBackground;
  private final ExternalThemeInfo.LottieDrawableInfo[] mSpacebarLottieDrawableInfo;
  private final ExternalThemeInfo.LottieDrawableInfo mKeyboardClickedEffectLottieDrawableInfo;
  /**
   * Null when the theme supplies no click effect.
   */
  private final LottieDrawable mKeyboardClickedEffectLottieDrawable;
  private final float mSpacebarIconWidthRatio;
  private final float mKeyHintLetterPadding;
  private final String mKeyPopupHintLetter;
  private final float mKeyPopupHintLetterPadding;
  private final float mKeyShiftedLetterHintPadding;
  private final float mKeyTextShadowRadius;
  private final float mVerticalCorrection;
  private final int mDefaultKeyLabelFlags;

  /**
   * View-level key attributes from the Keyboard_Key style; setKeyboard applies them to
   * mKeyDrawParams before the keyboard's own attributes.
   */
  private final KeyDrawContext mKeyVisualAttributes;

  // Used for drawing when hardware acceleration is off.
  private Bitmap mOffscreenBuffer;
  /**
   * While true the next draw repaints every key and invalidateKey ignores single keys;
   * onDrawKeyboard resets it.
   */
  private boolean mInvalidateAllKeys;

  @Nullable
  private Keyboard mKeyboard;

  /**
   * When non-null, the keyboard background is drawn through the renderer's Lottie overload instead
   * of being stretched to the view bounds.
   */
  private ExternalThemeInfo.LottieDrawableInfo mLottieDrawableInfo;

  public KeyboardBaseView(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.keyboardViewStyle);
  }

  public KeyboardBaseView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    final TypedArray keyboardViewAttr = context.obtainStyledAttributes(attrs,
        R.styleable.KeyboardView, defStyle, R.style.KeyboardView);
    final ThemeDrawableResolver themeDrawables = new ThemeDrawableResolver();
    // MoreKeysKeyboardView instances ask the resolver with index 5 instead of 0.
    mKeyBackground = themeDrawables.getKeyBackground(this instanceof MoreKeysKeyboardView ? 5 : 0, keyboardViewAttr);
    // Read straight after the lookup it belongs to, and skipped below when a background falls
    // back, so each set of infos is taken once for the drawable it came with.
    mKeyLottieDrawableInfo = themeDrawables.consumeLottieDrawableInfos();
    if (mKeyBackground != null) {
      mKeyBackground.getPadding(mKeyBackgroundPadding);
    }
    final Drawable functionalKeybackground = themeDrawables.getKeyBackground(1, keyboardViewAttr);
    // Missing functional or spacebar backgrounds fall back to the normal key background; the
    // identity check after it then reuses the normal infos instead of consuming new ones.
    mFunctionalKeyBackground = functionalKeybackground == null ? mKeyBackground : functionalKeybackground;
    if (mFunctionalKeyBackground == mKeyBackground) {
      mFunctionalKeyLottieDrawableInfo = mKeyLottieDrawableInfo;
    } else {
      mFunctionalKeyLottieDrawableInfo = themeDrawables.consumeLottieDrawableInfos();
    }
    final Drawable spacebarBackground = themeDrawables.getKeyBackground(2, keyboardViewAttr);
    mSpacebarBackground = spacebarBackground == null ? mKeyBackground : spacebarBackground;
    if (mSpacebarBackground == mKeyBackground) {
      mSpacebarLottieDrawableInfo = mKeyLottieDrawableInfo;
    } else {
      mSpacebarLottieDrawableInfo = themeDrawables.consumeLottieDrawableInfos();
    }
    final LottieDrawable lottieDrawable = new LottieDrawable();
    // A fresh LottieDrawable is passed as the default; getting that same object back means the
    // theme has no click effect and the field stays null, while any other result is cast and so
    // must be a LottieDrawable.
    final Drawable keyboardClickedEffectDrawable = themeDrawables.getDrawableOrDefault(6, lottieDrawable);
    mKeyboardClickedEffectLottieDrawableInfo = themeDrawables.consumeLottieDrawableInfo();
    if (keyboardClickedEffectDrawable == lottieDrawable) {
      mKeyboardClickedEffectLottieDrawable = null;
    } else {
      mKeyboardClickedEffectLottieDrawable = (LottieDrawable)keyboardClickedEffectDrawable;
    }
    mSpacebarIconWidthRatio = keyboardViewAttr.getFloat(
        R.styleable.KeyboardView_spacebarIconWidthRatio, 1.0f);
    mKeyHintLetterPadding = keyboardViewAttr.getDimension(
        R.styleable.KeyboardView_keyHintLetterPadding, 0.0f);
    mKeyPopupHintLetter = keyboardViewAttr.getString(
        R.styleable.KeyboardView_keyPopupHintLetter);
    mKeyPopupHintLetterPadding = keyboardViewAttr.getDimension(
        R.styleable.KeyboardView_keyPopupHintLetterPadding, 0.0f);
    mKeyShiftedLetterHintPadding = keyboardViewAttr.getDimension(
        R.styleable.KeyboardView_keyShiftedLetterHintPadding, 0.0f);
    // Defaults to KEY_TEXT_SHADOW_RADIUS_DISABLED (-1.0) when the style sets no radius.
    mKeyTextShadowRadius = keyboardViewAttr.getFloat(
        R.styleable.KeyboardView_keyTextShadowRadius, KEY_TEXT_SHADOW_RADIUS_DISABLED);

    mVerticalCorrection = keyboardViewAttr.getDimension(
        R.styleable.KeyboardView_verticalCorrection, 0.0f);
    // Recycled after its last read; the TypedArray may not be used after this.
    keyboardViewAttr.recycle();

    // Key attributes are read in a second pass with the same default style resource.
    final TypedArray keyAttr = context.obtainStyledAttributes(attrs, R.styleable.Keyboard_Key,
        defStyle, R.style.KeyboardView);
    mDefaultKeyLabelFlags = keyAttr.getInt(R.styleable.Keyboard_Key_keyLabelFlags, 0);
    mKeyVisualAttributes = KeyDrawContext.fromTypedArray(keyAttr);
    keyAttr.recycle();

    // mPaint is already built here because all field initializers run before the constructor body,
    // wherever they are declared.
    mPaint.setAntiAlias(true);

    // mKeyboard is still null here, so iconsSet is left unset until setKeyboard calls this again.
    setKeyboardDrawParams();
  }

  /**
   * Detaches the bitmap from the canvas before recycling it, so the canvas never holds a recycled
   * bitmap; with no buffer only the canvas is reset.
   */
  private void freeOffscreenBuffer() {
    mOffscreenCanvas.setBitmap(null);
    mOffscreenCanvas.setMatrix(null);
    if (mOffscreenBuffer != null) {
      mOffscreenBuffer.recycle();
      mOffscreenBuffer = null;
    }
  }

  /**
   * Returns true only when a new bitmap was created: a 1080x600 view with a 1080x600 buffer
   * returns false, after growing to 1080x700 the old buffer is freed and true is returned; a zero
   * width or height also returns false.
   */
  private boolean maybeAllocateOffscreenBuffer() {
    final int width = getWidth();
    final int height = getHeight();
    if (width == 0 || height == 0) {
      return false;
    }
    if (mOffscreenBuffer != null && mOffscreenBuffer.getWidth() == width
        && mOffscreenBuffer.getHeight() == height) {
      return false;
    }
    freeOffscreenBuffer();
    mOffscreenBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    return true;
  }

  /**
   * Frees the offscreen bitmap; the next software draw allocates a new one.
   */
  public void deallocateMemory() {
      freeOffscreenBuffer();
  }

  @Nonnull
  protected KeyDrawParams getKeyDrawParams() {
    return mKeyDrawParams;
  }

  @Nullable
  public KeyDrawContext getKeyVisualAttribute() {
    return mKeyVisualAttributes;
  }

  @Nullable
  public Keyboard getKeyboard() {
    return mKeyboard;
  }

  protected KeyboardRender.KeyboardDrawParams getKeyboardDrawParams() {
    return mKeyboardDrawParams;
  }

  protected float getVerticalCorrection() {
    return mVerticalCorrection;
  }

  // Per-key drawing status, carried over between draws.
  private final HashMap<Integer, Integer> mKeyStatusCache = new HashMap<>();
  /**
   * Status is keyed by key.mHashCode: NORMAL at rest, PRESSED on the first drawn frame of a press,
   * HAS_ANIMATING while the press lasts, NO_ANIMATING on the first drawn frame after release.
   */
  private static final int KEY_STATUS_NORMAL = 0;
  private static final int KEY_STATUS_PRESSED = 1;
  private static final int KEY_STATUS_HAS_ANIMATING = 2;
  private static final int KEY_STATUS_NO_ANIMATING = 3;

  /**
   * Relies on the caller having checked that a keyboard is set, since getKeyboard() is
   * dereferenced directly.
   */
  private void onDrawKey(@Nonnull Key key, @Nonnull Canvas canvas) {
    final KeyDrawContext attributes = key.getVisualAttributes();
    final int textSizeBase = getKeyboard().mTextSizeBase;
    // Text params are adjusted for this key's own attributes, and alpha is reset to fully opaque
    // for every key.
    final KeyDrawParams params = mKeyDrawParams.mayCloneAndUpdateParams(textSizeBase, attributes);
    params.mAnimAlpha = 255;
    final KeyboardRender.KeyboardDrawParams keyboardParams = mKeyboardDrawParams;

    // Spacer keys get no background; others choose among the normal, functional and spacebar
    // drawables.
    Drawable bg = key.isSpacer() ? null : key.selectBackgroundDrawable(mKeyBackground, mFunctionalKeyBackground, mSpacebarBackground);
    // The canvas is moved to the key's top-left so the renderer draws in key coordinates; the
    // matching reverse translate at the end must stay, or later keys are drawn offset.
    final int translateX = key.getDrawX() + keyboardParams.paddingLeft;
    final int translateY = key.getY() + keyboardParams.paddingTop;
    canvas.translate(translateX, translateY);

    int keyStatus;
    Integer oldStatus = mKeyStatusCache.get(key.mHashCode);
    // A press traced over draws goes 0 to 1, stays pressed 1 to 2, released 2 to 3, then 3 to 0;
    // pressing again from 3 goes straight to 1.
    if (oldStatus == null || oldStatus == KEY_STATUS_NORMAL) {
      if (key.isPressed()) {
        keyStatus = KEY_STATUS_PRESSED;
      } else {
        keyStatus = KEY_STATUS_NORMAL;
      }
    } else if (oldStatus == KEY_STATUS_PRESSED || oldStatus == KEY_STATUS_HAS_ANIMATING) {
      if (key.isPressed()) {
        keyStatus = KEY_STATUS_HAS_ANIMATING;
      } else {
        keyStatus = KEY_STATUS_NO_ANIMATING;
      }
    } else {
      if (key.isPressed()) {
        keyStatus = KEY_STATUS_PRESSED;
      } else {
        keyStatus = KEY_STATUS_NORMAL;
      }
    }
    // Saved only when the key is drawn, so a key skipped by a partial redraw keeps its previous
    // status.
    mKeyStatusCache.put(key.mHashCode, keyStatus);

    if (bg != null) {
      // View type code: 1 main keyboard, 2 more-keys popup, 3 emoji keyboard, 0 anything else; the
      // same mapping is used for every renderer call.
      int viewType = 0;
      if (this instanceof MainKeyboardView) {
        viewType = 1;
      } else if (this instanceof MoreKeysKeyboardView) {
        viewType = 2;
      } else if (this instanceof EmojiKeyboardView) {
        viewType = 3;
      }
      KeyboardRenderProvider.getInstance().getRenderer().onDrawKeyBackground(viewType, key, keyStatus, params, keyboardParams, bg, canvas, mPaint);
    }

    //draw Visual
    onDrawKeyTopVisuals(key, keyStatus, params, keyboardParams, canvas, mPaint);
    canvas.translate(-translateX, -translateY);
  }

  /**
   * Called from onDraw on the screen canvas, after the offscreen copy, so its output is never kept
   * in the buffer.
   */
  protected void afterDrawKeyboard(Canvas canvas) {
    final Keyboard board = getKeyboard();
    if (board == null) {
      return;
    }
    int viewType = 0;
    if (this instanceof MainKeyboardView) {
      viewType = 1;
    } else if (this instanceof MoreKeysKeyboardView) {
      viewType = 2;
    } else if (this instanceof EmojiKeyboardView) {
      viewType = 3;
    }
    KeyboardRenderProvider.getInstance().getRenderer().afterDrawKeyboard(viewType, board, mKeyDrawParams, mKeyboardDrawParams, canvas);
  }

  private void onDrawKeyboard(@Nonnull Canvas canvas) {
    final Keyboard keyboard = getKeyboard();
    if (keyboard == null) {
      return;
    }
    final Drawable background = getBackground();
    // An empty set with no full request also means a full redraw, which covers draws not started
    // by invalidateKey.
    final boolean drawAllKeys = mInvalidateAllKeys || mInvalidatedKeys.isEmpty();
    // Partial drawing is used only in software mode, where the offscreen bitmap still holds the
    // previous frame around the dirty keys.
    final boolean clipping = !drawAllKeys && !canvas.isHardwareAccelerated();
    if (clipping) {
      for (final Key key : mInvalidatedKeys) {
        // Skips keys invalidated on a keyboard that has since been replaced.
        if (!keyboard.hasKey(key)) {
          continue;
        }
        if (background != null) {
          // Need to redraw the parent's key background.
          final int l = key.getX() + getPaddingLeft();
          final int t = key.getY() + getPaddingTop();
          final int r = l + key.getWidth();
          final int b = t + key.getHeight();
          mClipRect.set(l, t, r, b);
          canvas.save();
          canvas.clipRect(mClipRect);
          canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
          background.draw(canvas);
          canvas.restore();
        }
        onDrawKey(key, canvas);
      }
    } else {
      onDrawKeyboardBackground(keyboard, canvas);

      for (final Key key : keyboard.getSortedKeys()) {
        onDrawKey(key, canvas);
      }
    }
    // Cleared after drawing, so keys invalidated during this draw are dropped too.
    mInvalidatedKeys.clear();
    mInvalidateAllKeys = false;
    // While the renderer reports running animations, each draw schedules another full redraw.
    final boolean animInvalidateNeeds = KeyboardRenderProvider.getInstance().getRenderer().isInvalidationNeeded();
    if (animInvalidateNeeds) {
      invalidateAllKeys();
    }
  }

  /**
   * Invalidates all the keys.
   */
  public void invalidateAllKeys() {
    // Single keys are dropped because the full redraw covers them.
    mInvalidatedKeys.clear();
    mInvalidateAllKeys = true;
    invalidate();
  }

  /**
   * Invalidates a key so that it will be redrawn on the next repaint.
   *
   * @param key the key to invalidate
   */
  public void invalidateKey(@Nullable Key key) {
    // Ignored while a full redraw is pending or for a null key.
    if (mInvalidateAllKeys || key == null) {
      return;
    }
    mInvalidatedKeys.add(key);
    final int x = key.getX() + getPaddingLeft();
    final int y = key.getY() + getPaddingTop();
    // Only the key's rectangle, offset by the view padding, is marked dirty.
    invalidate(x, y, x + key.getWidth(), y + key.getHeight());
  }

  /**
   * Drawing target bound to mOffscreenBuffer in software mode.
   */
  @Nonnull
  private final Canvas mOffscreenCanvas = new Canvas();

  // The paint used for drawing key widgets.
  @Nonnull
  protected final Paint mPaint = new Paint();

  /**
   * Builds a new anti-aliased Paint on each call; with no key it uses the default typeface and
   * label size and keeps Paint's default color, otherwise the key picks color, typeface and size
   * from mKeyDrawParams.
   */
  public Paint newLabelPaint(@Nullable final Key key) {
    final Paint paint = new Paint();
    paint.setAntiAlias(true);

    final int labelSize;
    if (key == null) {
      paint.setTypeface(mKeyDrawParams.mTypeface);
      labelSize = mKeyDrawParams.mLabelSize;
    } else {
      paint.setColor(key.selectTextColor(mKeyDrawParams));
      paint.setTypeface(key.selectTypeface(mKeyDrawParams));
      labelSize = key.selectTextSize(mKeyDrawParams);
    }
    paint.setTextSize(labelSize);
    return paint;
  }

  /**
   * The buffer is freed on detach and rebuilt on the next software draw.
   */
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    freeOffscreenBuffer();
  }

  @Override
  protected void onDraw(final Canvas canvas) {
    super.onDraw(canvas);

    final boolean hasHardwareAccelerationOff = !canvas.isHardwareAccelerated();

    if (hasHardwareAccelerationOff) {
      // Draw the keyboard on the intermediate buffer.
      final boolean bufferNeedsUpdates = mInvalidateAllKeys || !mInvalidatedKeys.isEmpty()
          || mOffscreenBuffer == null;
      if (bufferNeedsUpdates) {
        // A newly allocated bitmap is blank, so a full redraw is forced and the canvas is bound to
        // it.
        if (maybeAllocateOffscreenBuffer()) {
          mInvalidateAllKeys = true;
          mOffscreenCanvas.setBitmap(mOffscreenBuffer);
        }
        onDrawKeyboard(mOffscreenCanvas);
      }

      // Draw the buffer on the attached surface.
      canvas.drawBitmap(mOffscreenBuffer, 0, 0, null);
    } else {
      onDrawKeyboard(canvas);
    }

    // Runs on the screen canvas in both the software and hardware paths.
    afterDrawKeyboard(canvas);
  }

  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    final Keyboard keyboard = getKeyboard();
    if (keyboard == null) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    // Size is the keyboard's occupied area plus padding, ignoring the measure specs; 1080x600 with
    // 10px padding on every side measures 1100x620.
    setMeasuredDimension(
        keyboard.mOccupiedWidth + getPaddingLeft() + getPaddingRight(),
        keyboard.mOccupiedHeight + getPaddingTop() + getPaddingBottom());
  }

  /**
   * Forwards to the renderer with this view's type code, passing mPaint.
   */
  protected void onDrawKeyTopVisuals(@Nonnull final Key key, int keyStatus,
      @Nonnull final KeyDrawParams params, @Nonnull final KeyboardRender.KeyboardDrawParams keyboardParams,
      @Nonnull final Canvas canvas, Paint paint) {
    int viewType = 0;
    if (this instanceof MainKeyboardView) {
      viewType = 1;
    } else if (this instanceof MoreKeysKeyboardView) {
      viewType = 2;
    } else if (this instanceof EmojiKeyboardView) {
      viewType = 3;
    }
    KeyboardRenderProvider.getInstance().getRenderer().onDrawKeyTopVisuals(viewType, key, keyStatus, params, keyboardParams, canvas, mPaint);
  }

  /**
   * Without Lottie info the background is stretched to the full view size before drawing.
   */
  protected void onDrawKeyboardBackground(Keyboard keyboard, Canvas canvas) {
    final Drawable background = getBackground();
    if (mLottieDrawableInfo == null) {
      if (background != null) {
        background.setBounds(0, 0, getWidth(), getHeight());
      }
      KeyboardRenderProvider.getInstance().getRenderer().onDrawKeyboardBackground(canvas, background);
    } else {
      KeyboardRenderProvider.getInstance().getRenderer().onDrawKeyboardBackground(canvas, background, mLottieDrawableInfo);
    }
  }

  /**
   * Only switches on a hardware layer; passing false leaves the current layer type unchanged.
   */
  public void setHardwareAcceleratedDrawingEnabled(final boolean enabled) {
    if (!enabled) {
      return;
    }
    setLayerType(LAYER_TYPE_HARDWARE, null);
  }

  public void setKeyboard(@Nonnull final Keyboard keyboard) {
    LogUtil.i("xthkb", "KeyboardView.setKeyboard(), themeType = " + keyboard.mThemeType + ", themeId = " + keyboard.mThemeId);
    // Stored first, because the theme cache load and setKeyboardDrawParams below read the new
    // keyboard.
    mKeyboard = keyboard;
    mKeyboardThemeDrawableCache.load(getContext(), mKeyboard, this);
    // Cleared because the stored statuses belong to keys of the previous keyboard.
    mKeyStatusCache.clear();
    // The view style's attributes are applied first and the keyboard's own attributes second, so
    // the keyboard's values win.
    mKeyDrawParams.updateParams(keyboard.mTextSizeBase, mKeyVisualAttributes);
    mKeyDrawParams.updateParams(keyboard.mTextSizeBase, keyboard.mKeyVisualAttributes);
    setKeyboardDrawParams();
    invalidateAllKeys();
    requestLayout();
  }

  /**
   * Copies view-level settings into the shared draw params; iconsSet is updated only when a
   * keyboard is set and otherwise keeps its previous value.
   */
  protected void setKeyboardDrawParams() {
    mKeyboardDrawParams.paddingLeft = getPaddingLeft();
    mKeyboardDrawParams.paddingTop = getPaddingTop();
    mKeyboardDrawParams.defaultKeyLabelFlags = mDefaultKeyLabelFlags;
    mKeyboardDrawParams.keyBackgroundPadding = mKeyBackgroundPadding;

    final Keyboard keyboard = getKeyboard();
    if (keyboard != null) {
      mKeyboardDrawParams.iconsSet = keyboard.mIconsSet;
    }
    mKeyboardDrawParams.keyTextShadowRadius = mKeyTextShadowRadius;
    mKeyboardDrawParams.keyShiftedLetterHintPadding = mKeyShiftedLetterHintPadding;
    mKeyboardDrawParams.keyHintLetterPadding = mKeyHintLetterPadding;
    mKeyboardDrawParams.spacebarIconWidthRatio = mSpacebarIconWidthRatio;
    mKeyboardDrawParams.keyPopupHintLetter = mKeyPopupHintLetter;
    mKeyboardDrawParams.keyPopupHintLetterPadding = mKeyPopupHintLetterPadding;

    mKeyboardDrawParams.keyLottieDrawableInfo = mKeyLottieDrawableInfo;
    mKeyboardDrawParams.functionalKeyeyLottieDrawableInfo = mFunctionalKeyLottieDrawableInfo;
    mKeyboardDrawParams.spacebarLottieDrawableInfo = mSpacebarLottieDrawableInfo;
    mKeyboardDrawParams.keyboardClickedEffectLottieDrawable = mKeyboardClickedEffectLottieDrawable;
    mKeyboardDrawParams.keyboardClickedEffectLottieDrawableInfo = mKeyboardClickedEffectLottieDrawableInfo;
  }

  /**
   * Re-applies only the view style's attributes at the given text size, not the keyboard's own
   * attributes.
   */
  protected void updateKeyDrawParams(int keyTextSize) {
    mKeyDrawParams.updateParams(keyTextSize, mKeyVisualAttributes);
  }

  /**
   * A page of the current subtype's layout, in the current theme, at the default size.
   */
  @Nonnull
  public static Keyboard createKeyboard(final int elementId) {
    return new KeyboardLayoutSet.Builder(KeyboardSwitcher.getInstance().getThemeContext(), null)
        .setSubtype(RichInputMethodManager.getInstance().getCurrentSubtype())
        .build().getKeyboard(elementId);
  }

  public void setLottieBackground(Drawable lottieDrawable, ExternalThemeInfo.LottieDrawableInfo lottieDrawableInfo) {
    // The info is stored before the background changes, so the next background draw already takes
    // the Lottie path.
    this.mLottieDrawableInfo = lottieDrawableInfo;
    setBackground(lottieDrawable);
  }
}
