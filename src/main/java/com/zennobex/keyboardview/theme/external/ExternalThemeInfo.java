/*
 * Collects an external keyboard theme's colors, size ratios, drawables, Lottie animation
 * descriptors and renderer factories into one object that rendering code reads through getters.
 * Builder creates the ExternalThemeInfo as soon as it is constructed, every setter writes straight
 * into that one instance, and build() checks the id and name before handing the same instance
 * back. The private constructor presets every color, ratio, gesture-trail number and resource-id
 * field to a sentinel, so a getter returning "unknown", -1, Integer.MIN_VALUE, Float.MIN_VALUE or
 * null means the theme left that value unset. Drawable getters prefer a resource id, loaded
 * through the stored application context, over a Drawable supplied directly, and the isBorder
 * getters fall back from the requested variant to the other one. LottieDrawableInfo turns a scale
 * setting into a drawing scale between a fixed floor and the largest scale that fits the view.
 */
package com.zennobex.keyboardview.theme.external;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieTask;
import com.zennobex.keyboardview.keyboard.render.GestureTrailRender;
import com.zennobex.keyboardview.keyboard.render.KeyboardRender;

/**
 * 外部主题的自定义信息类
 */
public class ExternalThemeInfo {

    /**
     * Factory for a renderer of type T that the theme only stores; nothing in this class calls
     * onCreate, and getCreateKeyboardRenderCallback and getCreateGestureTrailRenderCallback return
     * null when no factory was set.
     */
    public interface CreateRenderCallback<T> {

        /**
         * Invoked by whoever fetched the callback to obtain the renderer; this class puts no limit
         * on how often or when it is called.
         */
        T onCreate();
    }

    /**
     * Owns a single ExternalThemeInfo from its constructor on; each setter mutates it in place and
     * returns this for chaining, and a later call of the same setter overwrites the earlier value.
     * Because build() returns that same instance rather than a copy, setters called after build()
     * still change the theme already handed out.
     */
    public static final class Builder {

        /**
         * Border mode values stored unchanged by setBorderMode and returned by getBorderMode;
         * NO_BORDER (0) is the default written in the constructor, and nothing in this class
         * branches on the mode.
         */
        public static final int BORDER_MODE_NO_BORDER = 0;

        /**
         * Value 1; setBorderMode accepts any int, so nothing restricts borderMode to these three
         * constants.
         */
        public static final int BORDER_MODE_WITH_BORDER = 1;

        /**
         * Value 2; the isBorder background getters take the variant as an argument, so how this
         * mode is turned into that choice is left to the readers of getBorderMode.
         */
        public static final int BORDER_MODE_BOTH = 2;

        /**
         * The theme under construction; assigned once in the Builder constructor and returned by
         * build().
         */
        private ExternalThemeInfo externalThemeInfo;

        /**
         * Creates the theme right away with every sentinel default in place; externalId and
         * themeName are stored as passed and only checked later in build().
         */
        public Builder(Context context, String externalId, String themeName) {
            externalThemeInfo = new ExternalThemeInfo(context, externalId, themeName);
        }

        /**
         * TextUtils.isEmpty treats both null and "" as empty, so either one for the id or the name
         * raises IllegalArgumentException. No other field is checked: a theme carrying only an id
         * and a name builds successfully and every other getter reads back its sentinel or null.
         */
        public ExternalThemeInfo build() {
            if (TextUtils.isEmpty(externalThemeInfo.getExternalId())) {
                throw new IllegalArgumentException("The external id can not be empty.");
            }
            if (TextUtils.isEmpty(externalThemeInfo.getThemeName())) {
                throw new IllegalArgumentException("The theme name can not be empty.");
            }
            if (externalThemeInfo.context == null) {
                throw new IllegalArgumentException("The context can not be null.");
            }
            return externalThemeInfo;
        }

        /**
         * Stores any int without validation; the BORDER_MODE_* constants are the values defined
         * for it.
         */
        public Builder setBorderMode(int borderMode) {
            externalThemeInfo.borderMode = borderMode;
            return this;
        }

        /**
         * Colors in this class are kept as raw strings and never parsed here, so a malformed value
         * is only noticed by whoever converts it; passing null replaces the "unknown" sentinel
         * with null.
         */
        public Builder setChineseSuggestionComposingTextColor(String chineseSuggestionComposingTextColor) {
            externalThemeInfo.chineseSuggestionComposingTextColor = chineseSuggestionComposingTextColor;
            return this;
        }

        /**
         * Resource-id form; once it is anything other than -1,
         * getChineseSuggestionComposingViewBackground loads this id and ignores the Drawable form,
         * whichever of the two setters ran last.
         */
        public Builder setChineseSuggestionComposingViewBackground(@DrawableRes int chineseSuggestionComposingViewBackgroundId) {
            externalThemeInfo.chineseSuggestionComposingViewBackgroundId = chineseSuggestionComposingViewBackgroundId;
            return this;
        }

        /**
         * Drawable form, stored by reference; the getter returns it only while the resource-id
         * form is still -1.
         */
        public Builder setChineseSuggestionComposingViewBackground(Drawable chineseSuggestionComposingViewBackground) {
            externalThemeInfo.chineseSuggestionComposingViewBackground = chineseSuggestionComposingViewBackground;
            return this;
        }

        /**
         * Passing -1 (UNKNOWN_ID) restores the fallback to the Drawable set through the other
         * overload, because the getter tests for exactly that value.
         */
        public Builder setChineseSuggestionMorePageBackground(@DrawableRes int chineseSuggestionMorePageBackgroundId) {
            externalThemeInfo.chineseSuggestionMorePageBackgroundId = chineseSuggestionMorePageBackgroundId;
            return this;
        }

        /**
         * Kept as given, unlike setKeyboardBackground, which stores a new Drawable made from the
         * argument's constant state.
         */
        public Builder setChineseSuggestionMorePageBackground(Drawable chineseSuggestionMorePageBackground) {
            externalThemeInfo.chineseSuggestionMorePageBackground = chineseSuggestionMorePageBackground;
            return this;
        }

        /**
         * Only the int is stored; the getter loads the drawable through ContextCompat on every
         * call, and nothing loaded is cached in this class.
         */
        public Builder setChineseSuggestionMorePageDeleteButton(@DrawableRes int chineseSuggestionMorePageDeleteButtonId) {
            externalThemeInfo.chineseSuggestionMorePageDeleteButtonId = chineseSuggestionMorePageDeleteButtonId;
            return this;
        }

        /**
         * Returned as the same object on every getter call, so state that one user changes on it,
         * such as bounds, level or alpha, is seen by the next user.
         */
        public Builder setChineseSuggestionMorePageDeleteButton(Drawable chineseSuggestionMorePageDeleteButton) {
            externalThemeInfo.chineseSuggestionMorePageDeleteButton = chineseSuggestionMorePageDeleteButton;
            return this;
        }

        /**
         * Disabled page-down state has its own id/Drawable pair and does not fall back to the
         * enabled variant, so its getter returns null when neither form was set.
         */
        public Builder setChineseSuggestionMorePageDownDisableButton(@DrawableRes int chineseSuggestionMorePageDownDisableButtonId) {
            externalThemeInfo.chineseSuggestionMorePageDownDisableButtonId = chineseSuggestionMorePageDownDisableButtonId;
            return this;
        }

        /**
         * Used by getChineseSuggestionMorePageDownDisableButton only while the matching id remains
         * -1.
         */
        public Builder setChineseSuggestionMorePageDownDisableButton(Drawable chineseSuggestionMorePageDownDisableButton) {
            externalThemeInfo.chineseSuggestionMorePageDownDisableButton = chineseSuggestionMorePageDownDisableButton;
            return this;
        }

        /**
         * Enabled page-down id; like every single-variant drawable here, its getter returns null
         * when neither this id nor the Drawable overload was set.
         */
        public Builder setChineseSuggestionMorePageDownEnableButton(@DrawableRes int chineseSuggestionMorePageDownEnableButtonId) {
            externalThemeInfo.chineseSuggestionMorePageDownEnableButtonId = chineseSuggestionMorePageDownEnableButtonId;
            return this;
        }

        /**
         * Stored by reference for getChineseSuggestionMorePageDownEnableButton.
         */
        public Builder setChineseSuggestionMorePageDownEnableButton(Drawable chineseSuggestionMorePageDownEnableButton) {
            externalThemeInfo.chineseSuggestionMorePageDownEnableButton = chineseSuggestionMorePageDownEnableButton;
            return this;
        }

        /**
         * The id is stored without being looked up, so an id that does not exist surfaces as
         * Resources.NotFoundException from ContextCompat.getDrawable when the getter runs, not
         * here.
         */
        public Builder setChineseSuggestionMorePageResetButton(@DrawableRes int chineseSuggestionMorePageResetButtonId) {
            externalThemeInfo.chineseSuggestionMorePageResetButtonId = chineseSuggestionMorePageResetButtonId;
            return this;
        }

        /**
         * Returned by getChineseSuggestionMorePageResetButton only while the reset id is -1.
         */
        public Builder setChineseSuggestionMorePageResetButton(Drawable chineseSuggestionMorePageResetButton) {
            externalThemeInfo.chineseSuggestionMorePageResetButton = chineseSuggestionMorePageResetButton;
            return this;
        }

        /**
         * The page-up enabled and disabled forms are independent pairs; setting one never fills in
         * the other.
         */
        public Builder setChineseSuggestionMorePageUpDisableButton(@DrawableRes int chineseSuggestionMorePageUpDisableButtonId) {
            externalThemeInfo.chineseSuggestionMorePageUpDisableButtonId = chineseSuggestionMorePageUpDisableButtonId;
            return this;
        }

        /**
         * Stored by reference; the resource-id overload takes priority in the getter.
         */
        public Builder setChineseSuggestionMorePageUpDisableButton(Drawable chineseSuggestionMorePageUpDisableButton) {
            externalThemeInfo.chineseSuggestionMorePageUpDisableButton = chineseSuggestionMorePageUpDisableButton;
            return this;
        }

        /**
         * Id for the enabled page-up button, resolved in
         * getChineseSuggestionMorePageUpEnableButton.
         */
        public Builder setChineseSuggestionMorePageUpEnableButton(@DrawableRes int chineseSuggestionMorePageUpEnableButtonId) {
            externalThemeInfo.chineseSuggestionMorePageUpEnableButtonId = chineseSuggestionMorePageUpEnableButtonId;
            return this;
        }

        /**
         * Fallback Drawable for the enabled page-up button when its id is -1.
         */
        public Builder setChineseSuggestionMorePageUpEnableButton(Drawable chineseSuggestionMorePageUpEnableButton) {
            externalThemeInfo.chineseSuggestionMorePageUpEnableButton = chineseSuggestionMorePageUpEnableButton;
            return this;
        }

        /**
         * Close and open buttons of the suggestion strip are separate pairs with no fallback
         * between them.
         */
        public Builder setChineseSuggestionStripCloseMorePageButton(@DrawableRes int chineseSuggestionStripCloseMorePageButtonId) {
            externalThemeInfo.chineseSuggestionStripCloseMorePageButtonId = chineseSuggestionStripCloseMorePageButtonId;
            return this;
        }

        /**
         * Returned by getChineseSuggestionStripCloseMorePageButton while the close id is -1.
         */
        public Builder setChineseSuggestionStripCloseMorePageButton(Drawable chineseSuggestionStripCloseMorePageButton) {
            externalThemeInfo.chineseSuggestionStripCloseMorePageButton = chineseSuggestionStripCloseMorePageButton;
            return this;
        }

        /**
         * Id for the open button, loaded fresh through the application context on each getter
         * call.
         */
        public Builder setChineseSuggestionStripOpenMorePageButton(@DrawableRes int chineseSuggestionStripOpenMorePageButtonId) {
            externalThemeInfo.chineseSuggestionStripOpenMorePageButtonId = chineseSuggestionStripOpenMorePageButtonId;
            return this;
        }

        /**
         * Fallback Drawable for the open button when its id was never set.
         */
        public Builder setChineseSuggestionStripOpenMorePageButton(Drawable chineseSuggestionStripOpenMorePageButton) {
            externalThemeInfo.chineseSuggestionStripOpenMorePageButton = chineseSuggestionStripOpenMorePageButton;
            return this;
        }

        /**
         * Stores the factory handed back by getCreateGestureTrailRenderCallback; passing null
         * clears a previously set factory.
         */
        public Builder setCreateGestureTrailRenderCallback(CreateRenderCallback<
                GestureTrailRender> createGestureTrailRenderCallback) {
            externalThemeInfo.createGestureTrailRenderCallback = createGestureTrailRenderCallback;
            return this;
        }

        /**
         * Stores the factory handed back by getCreateKeyboardRenderCallback; the theme never
         * invokes it itself.
         */
        public Builder setCreateKeyboardRenderCallback(CreateRenderCallback<KeyboardRender> createKeyboardRenderCallback) {
            externalThemeInfo.createKeyboardRenderCallback = createKeyboardRenderCallback;
            return this;
        }

        /**
         * Written to keyDeformableTextColor and read back through getKeyDeformableTextColor; the
         * setter name leaves out the "Key" prefix.
         */
        public Builder setDeformableTextColor(String keyDeformableTextColor) {
            externalThemeInfo.keyDeformableTextColor = keyDeformableTextColor;
            return this;
        }

        /**
         * Id form of the delete key icon; it wins over setDeleteKeyIcon(Drawable). Example:
         * setting an id and then a Drawable still makes getDeleteKeyIcon load the id.
         */
        public Builder setDeleteKeyIcon(@DrawableRes int deleteKeyIconId) {
            externalThemeInfo.deleteKeyIconId = deleteKeyIconId;
            return this;
        }

        /**
         * Drawable form of the delete key icon, visible only while its id is -1.
         */
        public Builder setDeleteKeyIcon(Drawable deleteKeyIcon) {
            externalThemeInfo.deleteKeyIcon = deleteKeyIcon;
            return this;
        }

        /**
         * Done key icon id, resolved in getDoneKeyIcon before the Drawable form is considered.
         */
        public Builder setDoneKeyIcon(@DrawableRes int doneKeyIconId) {
            externalThemeInfo.doneKeyIconId = doneKeyIconId;
            return this;
        }

        /**
         * Fallback Drawable for getDoneKeyIcon.
         */
        public Builder setDoneKeyIcon(Drawable doneKeyIcon) {
            externalThemeInfo.doneKeyIcon = doneKeyIcon;
            return this;
        }

        /**
         * Emoji action key icon id; the emoji normal key has a separate pair set through
         * setEmojiNormalKeyIcon.
         */
        public Builder setEmojiActionKeyIcon(@DrawableRes int emojiActionKeyIconId) {
            externalThemeInfo.emojiActionKeyIconId = emojiActionKeyIconId;
            return this;
        }

        /**
         * Fallback Drawable for getEmojiActionKeyIcon.
         */
        public Builder setEmojiActionKeyIcon(Drawable emojiActionKeyIcon) {
            externalThemeInfo.emojiActionKeyIcon = emojiActionKeyIcon;
            return this;
        }

        /**
         * Emoji panel colors are plain strings defaulting to "unknown", like the key colors.
         */
        public Builder setEmojiCategoryIconBackgroundColor(String emojiCategoryIconBackgroundColor) {
            externalThemeInfo.emojiCategoryIconBackgroundColor = emojiCategoryIconBackgroundColor;
            return this;
        }

        /**
         * Background color string for the emoji page indicator, returned unchanged by its getter.
         */
        public Builder setEmojiCategoryPageIndicatorBackgroundColor(String emojiCategoryPageIndicatorBackgroundColor) {
            externalThemeInfo.emojiCategoryPageIndicatorBackgroundColor = emojiCategoryPageIndicatorBackgroundColor;
            return this;
        }

        /**
         * Foreground color string for the emoji page indicator.
         */
        public Builder setEmojiCategoryPageIndicatorForegroundColor(String emojiCategoryPageIndicatorForegroundColor) {
            externalThemeInfo.emojiCategoryPageIndicatorForegroundColor = emojiCategoryPageIndicatorForegroundColor;
            return this;
        }

        /**
         * Background color string for the emoji function container.
         */
        public Builder setEmojiFunctionContainerBackgroundColor(String emojiFunctionContainerBackgroundColor) {
            externalThemeInfo.emojiFunctionContainerBackgroundColor = emojiFunctionContainerBackgroundColor;
            return this;
        }

        /**
         * Emoji normal key icon id, resolved in getEmojiNormalKeyIcon.
         */
        public Builder setEmojiNormalKeyIcon(@DrawableRes int emojiNormalKeyIconId) {
            externalThemeInfo.emojiNormalKeyIconId = emojiNormalKeyIconId;
            return this;
        }

        /**
         * Fallback Drawable for getEmojiNormalKeyIcon.
         */
        public Builder setEmojiNormalKeyIcon(Drawable emojiNormalKeyIcon) {
            externalThemeInfo.emojiNormalKeyIcon = emojiNormalKeyIcon;
            return this;
        }

        /**
         * Written to emojiSeparatorColor, which is read through getEmojiSeparatorForegroundColor
         * rather than a getter with a matching name.
         */
        public Builder setEmojiSeparatorColor(String emojiSeparatorColor) {
            externalThemeInfo.emojiSeparatorColor = emojiSeparatorColor;
            return this;
        }

        /**
         * Enter key icon id; the go, search, send, next, done and previous keys each have their
         * own pair and none of them falls back to this one.
         */
        public Builder setEnterKeyIcon(@DrawableRes int enterKeyIconId) {
            externalThemeInfo.enterKeyIconId = enterKeyIconId;
            return this;
        }

        /**
         * Fallback Drawable for getEnterKeyIcon.
         */
        public Builder setEnterKeyIcon(Drawable enterKeyIcon) {
            externalThemeInfo.enterKeyIcon = enterKeyIcon;
            return this;
        }

        /**
         * Positional varargs: index 0 becomes the plain id and index 1 the with-border id, and any
         * further values are ignored. With one argument the with-border id keeps its previous
         * value, with none nothing changes, and an explicit null array throws NullPointerException
         * at the length check. Example: setFunctionKeyBackground(a, b) sets plain = a and border =
         * b.
         */
        public Builder setFunctionKeyBackground(@DrawableRes int... functionKeyBackgroundId) {
            if (functionKeyBackgroundId.length > 0) {
                externalThemeInfo.functionKeyBackgroundId = functionKeyBackgroundId[0];
            }
            if (functionKeyBackgroundId.length > 1) {
                externalThemeInfo.functionKeyBackgroundWithBorderId = functionKeyBackgroundId[1];
            }
            return this;
        }

        /**
         * Same positions as the id overload, but ids and Drawables are tracked separately, so ids
         * set earlier stay in place and still win in getFunctionKeyBackground.
         */
        public Builder setFunctionKeyBackground(Drawable... functionKeyBackground) {
            if (functionKeyBackground.length > 0) {
                externalThemeInfo.functionKeyBackground = functionKeyBackground[0];
            }
            if (functionKeyBackground.length > 1) {
                externalThemeInfo.functionKeyBackgroundWithBorder = functionKeyBackground[1];
            }
            return this;
        }

        /**
         * Packs the pair as {normal, pressed}, matching LottieDrawableInfo.INDEX_NORMAL (0),
         * INDEX_PRESSED (1) and STATUS_DRAWABLE_LENGTH (2); a new array is built on each call and
         * either element is null if null is passed.
         */
        public Builder setFunctionKeyLottieBackground(LottieDrawableInfo normalLottieDrawable,
                                                      LottieDrawableInfo pressedLottieDrawable) {
            LottieDrawableInfo[] lottieDrawables = {normalLottieDrawable, pressedLottieDrawable};
            externalThemeInfo.functionKeyLottieBackground = lottieDrawables;
            return this;
        }

        /**
         * Bordered counterpart; getFunctionKeyLottieBackground(true) prefers this array and falls
         * back to the plain one when this was never set.
         */
        public Builder setFunctionKeyLottieBackgroundWithBorder(LottieDrawableInfo normalLottieDrawable,
                                                                LottieDrawableInfo pressedLottieDrawable) {
            LottieDrawableInfo[] lottieDrawables = {normalLottieDrawable, pressedLottieDrawable};
            externalThemeInfo.functionKeyLottieBackgroundWithBorder = lottieDrawables;
            return this;
        }

        /**
         * Text color string for function keys, separate from keyTextColor.
         */
        public Builder setFunctionKeyTextColor(String functionKeyTextColor) {
            externalThemeInfo.functionKeyTextColor = functionKeyTextColor;
            return this;
        }

        /**
         * Stored without range checks; it reads back as Integer.MIN_VALUE when never set.
         */
        public Builder setGestureTrailBodyRatio(int gestureTrailBodyRatio) {
            externalThemeInfo.gestureTrailBodyRatio = gestureTrailBodyRatio;
            return this;
        }

        /**
         * Gesture trail color as a raw string, "unknown" when unset.
         */
        public Builder setGestureTrailColor(String gestureTrailColor) {
            externalThemeInfo.gestureTrailColor = gestureTrailColor;
            return this;
        }

        /**
         * Only a Drawable form exists for the trail, so getGestureTrailDrawable returns exactly
         * what was set here, or null.
         */
        public Builder setGestureTrailDrawable(Drawable gestureTrailDrawable) {
            externalThemeInfo.gestureTrailDrawable = gestureTrailDrawable;
            return this;
        }

        /**
         * Defaults to Float.MIN_VALUE, the smallest positive float rather than a negative number,
         * so an unset width is detected only by comparing for equality with that constant.
         */
        public Builder setGestureTrailEndWidth(float gestureTrailEndWidth) {
            externalThemeInfo.gestureTrailEndWidth = gestureTrailEndWidth;
            return this;
        }

        /**
         * Integer trail timing; Integer.MIN_VALUE marks it unset.
         */
        public Builder setGestureTrailFadeoutDuration(int gestureTrailFadeoutDuration) {
            externalThemeInfo.gestureTrailFadeoutDuration = gestureTrailFadeoutDuration;
            return this;
        }

        /**
         * Integer delay before the trail starts fading; Integer.MIN_VALUE marks it unset.
         */
        public Builder setGestureTrailFadeoutStartDelay(int gestureTrailFadeoutStartDelay) {
            externalThemeInfo.gestureTrailFadeoutStartDelay = gestureTrailFadeoutStartDelay;
            return this;
        }

        /**
         * Start width shares the Float.MIN_VALUE sentinel with the end width.
         */
        public Builder setGestureTrailStartWidth(float gestureTrailStartWidth) {
            externalThemeInfo.gestureTrailStartWidth = gestureTrailStartWidth;
            return this;
        }

        /**
         * Integer update interval for the trail; Integer.MIN_VALUE marks it unset.
         */
        public Builder setGestureTrailUpdateInterval(int gestureTrailUpdateInterval) {
            externalThemeInfo.gestureTrailUpdateInterval = gestureTrailUpdateInterval;
            return this;
        }

        /**
         * Go key icon id, resolved in getGoKeyIcon.
         */
        public Builder setGoKeyIcon(@DrawableRes int goKeyIconId) {
            externalThemeInfo.goKeyIconId = goKeyIconId;
            return this;
        }

        /**
         * Fallback Drawable for getGoKeyIcon.
         */
        public Builder setGoKeyIcon(Drawable goKeyIcon) {
            externalThemeInfo.goKeyIcon = goKeyIcon;
            return this;
        }

        /**
         * Index 0 is the plain key background id and index 1 the bordered one. Example:
         * setKeyBackground(a) alone leaves the bordered id at -1, yet getKeyBackground(true) still
         * returns drawable a through its fallback to the plain variant.
         */
        public Builder setKeyBackground(@DrawableRes int... keyBackgroundId) {
            if (keyBackgroundId.length > 0) {
                externalThemeInfo.keyBackgroundId = keyBackgroundId[0];
            }
            if (keyBackgroundId.length > 1) {
                externalThemeInfo.keyBackgroundWithBorderId = keyBackgroundId[1];
            }
            return this;
        }

        /**
         * Drawable form with the same index meaning; a stored id of the same variant overrides the
         * Drawable given here.
         */
        public Builder setKeyBackground(Drawable... keyBackground) {
            if (keyBackground.length > 0) {
                externalThemeInfo.keyBackground = keyBackground[0];
            }
            if (keyBackground.length > 1) {
                externalThemeInfo.keyBackgroundWithBorder = keyBackground[1];
            }
            return this;
        }

        /**
         * Hint label color string, returned unchanged.
         */
        public Builder setKeyHintLabelColor(String keyHintLabelColor) {
            externalThemeInfo.keyHintLabelColor = keyHintLabelColor;
            return this;
        }

        /**
         * Hint letter color string, returned unchanged.
         */
        public Builder setKeyHintLetterColor(String keyHintLetterColor) {
            externalThemeInfo.keyHintLetterColor = keyHintLetterColor;
            return this;
        }

        /**
         * Defaults to -1f (UNKNOWN_TEXT_SIZE); no range check, so 0 or negative ratios are stored
         * as given.
         */
        public Builder setKeyLabelSizeRatio(float keyLabelSizeRatio) {
            externalThemeInfo.keyLabelSizeRatio = keyLabelSizeRatio;
            return this;
        }

        /**
         * Letter size ratio, also -1f until set.
         */
        public Builder setKeyLetterSizeRatio(float keyLetterSizeRatio) {
            externalThemeInfo.keyLetterSizeRatio = keyLetterSizeRatio;
            return this;
        }

        /**
         * Same {normal, pressed} layout as the other Lottie pairs, read through
         * getKeyLottieBackground(false).
         */
        public Builder setKeyLottieBackground(LottieDrawableInfo normalLottieDrawable,
                                              LottieDrawableInfo pressedLottieDrawable) {
            LottieDrawableInfo[] lottieDrawables = {normalLottieDrawable, pressedLottieDrawable};
            externalThemeInfo.keyLottieBackground = lottieDrawables;
            return this;
        }

        /**
         * Fills keyLottieBackgroundWithBorder, the array getKeyLottieBackground(true) prefers.
         */
        public Builder setKeyLottieBackgroundWidthBorder(LottieDrawableInfo normalLottieDrawable,
                                                         LottieDrawableInfo pressedLottieDrawable) {
            LottieDrawableInfo[] lottieDrawables = {normalLottieDrawable, pressedLottieDrawable};
            externalThemeInfo.keyLottieBackgroundWithBorder = lottieDrawables;
            return this;
        }

        /**
         * Key preview background id, loaded in getKeyPreviewBackground before the Drawable form.
         */
        public Builder setKeyPreviewBackground(@DrawableRes int keyPreviewBackgroundId) {
            externalThemeInfo.keyPreviewBackgroundId = keyPreviewBackgroundId;
            return this;
        }

        /**
         * Fallback Drawable for getKeyPreviewBackground.
         */
        public Builder setKeyPreviewBackground(Drawable keyPreviewBackground) {
            externalThemeInfo.keyPreviewBackground = keyPreviewBackground;
            return this;
        }

        /**
         * A single animation rather than a normal/pressed pair.
         */
        public Builder setKeyPreviewLottieBackground(LottieDrawableInfo keyPreviewLottieDrawable) {
            externalThemeInfo.keyPreviewLottieBackground = keyPreviewLottieDrawable;
            return this;
        }

        /**
         * Key preview text color string.
         */
        public Builder setKeyPreviewTextColor(String keyPreviewTextColor) {
            externalThemeInfo.keyPreviewTextColor = keyPreviewTextColor;
            return this;
        }

        /**
         * Preview text ratio, -1f until set.
         */
        public Builder setKeyPreviewTextRatio(float keyPreviewTextRatio) {
            externalThemeInfo.keyPreviewTextRatio = keyPreviewTextRatio;
            return this;
        }

        /**
         * Color string for shifted-letter hints in the activated state.
         */
        public Builder setKeyShiftedLetterHintActivatedColor(String keyShiftedLetterHintActivatedColor) {
            externalThemeInfo.keyShiftedLetterHintActivatedColor = keyShiftedLetterHintActivatedColor;
            return this;
        }

        /**
         * Color string for shifted-letter hints in the inactivated state.
         */
        public Builder setKeyShiftedLetterHintInactivatedColor(String keyShiftedLetterHintInactivatedColor) {
            externalThemeInfo.keyShiftedLetterHintInactivatedColor = keyShiftedLetterHintInactivatedColor;
            return this;
        }

        /**
         * Main key text color; keyTextInactivatedColor is a separate value with no fallback
         * between them.
         */
        public Builder setKeyTextColor(String keyTextColor) {
            externalThemeInfo.keyTextColor = keyTextColor;
            return this;
        }

        /**
         * Inactivated key text color string.
         */
        public Builder setKeyTextInactivatedColor(String keyTextInactivatedColor) {
            externalThemeInfo.keyTextInactivatedColor = keyTextInactivatedColor;
            return this;
        }

        /**
         * Keyboard background id; when set, it wins over the copied Drawable stored by the other
         * overload.
         */
        public Builder setKeyboardBackground(@DrawableRes int keyboardBackgroundId) {
            externalThemeInfo.keyboardBackgroundId = keyboardBackgroundId;
            return this;
        }

        /**
         * Unlike the other Drawable setters, this one stores a new Drawable made from the
         * argument's ConstantState when one exists, so the per-instance state of the keyboard
         * background, such as bounds and callback, is separate from the caller's object. A null
         * argument, or a Drawable without constant state, is stored as given.
         */
        public Builder setKeyboardBackground(Drawable keyboardBackground) {
            externalThemeInfo.keyboardBackground = keyboardBackground != null && keyboardBackground.getConstantState() != null
                    ? keyboardBackground.getConstantState().newDrawable() : keyboardBackground;
            return this;
        }

        /**
         * Single animation read through getKeyboardClickedEffectLottieDrawable.
         */
        public Builder setKeyboardClickedEffectLottieDrawable(LottieDrawableInfo keyboardClickedLottieDrawable) {
            externalThemeInfo.keyboardClickedEffectLottieDrawable = keyboardClickedLottieDrawable;
            return this;
        }

        /**
         * Single animation read through getKeyboardLottieBackground; it lives apart from the
         * static keyboard background, so both can be set.
         */
        public Builder setKeyboardLottieBackground(LottieDrawableInfo keyboardLottieDrawable) {
            externalThemeInfo.keyboardLottieBackground = keyboardLottieDrawable;
            return this;
        }

        /**
         * Color string for the language label on the spacebar.
         */
        public Builder setLanguageOnSpacebarTextColor(String languageOnSpacebarTextColor) {
            externalThemeInfo.languageOnSpacebarTextColor = languageOnSpacebarTextColor;
            return this;
        }

        /**
         * Language switch key icon id, resolved in getLanguageSwitchKeyIcon.
         */
        public Builder setLanguageSwitchKeyIcon(@DrawableRes int languageSwitchKeyIconId) {
            externalThemeInfo.languageSwitchKeyIconId = languageSwitchKeyIconId;
            return this;
        }

        /**
         * Fallback Drawable for getLanguageSwitchKeyIcon.
         */
        public Builder setLanguageSwitchKeyIcon(Drawable languageSwitchKeyIcon) {
            externalThemeInfo.languageSwitchKeyIcon = languageSwitchKeyIcon;
            return this;
        }

        /**
         * Index 0 is the plain more-keys key background id, index 1 the bordered one; extra values
         * are ignored.
         */
        public Builder setMoreKeysKeyBackground(@DrawableRes int... moreKeysKeyBackgroundId) {
            if (moreKeysKeyBackgroundId.length > 0) {
                externalThemeInfo.moreKeysKeyBackgroundId = moreKeysKeyBackgroundId[0];
            }
            if (moreKeysKeyBackgroundId.length > 1) {
                externalThemeInfo.moreKeysKeyBackgroundWithBorderId = moreKeysKeyBackgroundId[1];
            }
            return this;
        }

        /**
         * Drawable form with the same index meaning, overridden by ids of the same variant.
         */
        public Builder setMoreKeysKeyBackground(Drawable... moreKeysKeyBackground) {
            if (moreKeysKeyBackground.length > 0) {
                externalThemeInfo.moreKeysKeyBackground = moreKeysKeyBackground[0];
            }
            if (moreKeysKeyBackground.length > 1) {
                externalThemeInfo.moreKeysKeyBackgroundWithBorder = moreKeysKeyBackground[1];
            }
            return this;
        }

        /**
         * Plain {normal, pressed} pair for more-keys keys.
         */
        public Builder setMoreKeysKeyLottieBackground(LottieDrawableInfo normalLottieDrawable,
                                                      LottieDrawableInfo pressedLottieDrawable) {
            LottieDrawableInfo[] lottieDrawables = {normalLottieDrawable, pressedLottieDrawable};
            externalThemeInfo.moreKeysKeyLottieBackground = lottieDrawables;
            return this;
        }

        /**
         * Bordered {normal, pressed} pair, preferred by getMoreKeysKeyLottieBackground(true).
         */
        public Builder setMoreKeysKeyLottieBackgroundWithBorder(LottieDrawableInfo normalLottieDrawable,
                                                                LottieDrawableInfo pressedLottieDrawable) {
            LottieDrawableInfo[] lottieDrawables = {normalLottieDrawable, pressedLottieDrawable};
            externalThemeInfo.moreKeysKeyLottieBackgroundWithBorder = lottieDrawables;
            return this;
        }

        /**
         * Background id for the more-keys keyboard panel, distinct from the per-key backgrounds
         * above.
         */
        public Builder setMoreKeysKeyboardBackground(@DrawableRes int moreKeysKeyboardBackgroundId) {
            externalThemeInfo.moreKeysKeyboardBackgroundId = moreKeysKeyboardBackgroundId;
            return this;
        }

        /**
         * Fallback Drawable for getMoreKeysKeyboardBackground.
         */
        public Builder setMoreKeysKeyboardBackground(Drawable moreKeysKeyboardBackground) {
            externalThemeInfo.moreKeysKeyboardBackground = moreKeysKeyboardBackground;
            return this;
        }

        /**
         * Single animation for the more-keys keyboard panel.
         */
        public Builder setMoreKeysKeyboardLottieBackground(LottieDrawableInfo moreKeysKeyboardLottieDrawable) {
            externalThemeInfo.moreKeysKeyboardLottieBackground = moreKeysKeyboardLottieDrawable;
            return this;
        }

        /**
         * Next key icon id, resolved in getNextKeyIcon.
         */
        public Builder setNextKeyIcon(@DrawableRes int nextKeyIconId) {
            externalThemeInfo.nextKeyIconId = nextKeyIconId;
            return this;
        }

        /**
         * Fallback Drawable for getNextKeyIcon.
         */
        public Builder setNextKeyIcon(Drawable nextKeyIcon) {
            externalThemeInfo.nextKeyIcon = nextKeyIcon;
            return this;
        }

        /**
         * Previous key icon id, resolved in getPreviousKeyIcon.
         */
        public Builder setPreviousKeyIcon(@DrawableRes int previousKeyIconId) {
            externalThemeInfo.previousKeyIconId = previousKeyIconId;
            return this;
        }

        /**
         * Fallback Drawable for getPreviousKeyIcon.
         */
        public Builder setPreviousKeyIcon(Drawable previousKeyIcon) {
            externalThemeInfo.previousKeyIcon = previousKeyIcon;
            return this;
        }

        /**
         * Search key icon id, resolved in getSearchKeyIcon.
         */
        public Builder setSearchKeyIcon(@DrawableRes int searchKeyIconId) {
            externalThemeInfo.searchKeyIconId = searchKeyIconId;
            return this;
        }

        /**
         * Fallback Drawable for getSearchKeyIcon.
         */
        public Builder setSearchKeyIcon(Drawable searchKeyIcon) {
            externalThemeInfo.searchKeyIcon = searchKeyIcon;
            return this;
        }

        /**
         * Send key icon id, resolved in getSendKeyIcon.
         */
        public Builder setSendKeyIcon(@DrawableRes int sendKeyIconId) {
            externalThemeInfo.sendKeyIconId = sendKeyIconId;
            return this;
        }

        /**
         * Fallback Drawable for getSendKeyIcon.
         */
        public Builder setSendKeyIcon(Drawable sendKeyIcon) {
            externalThemeInfo.sendKeyIcon = sendKeyIcon;
            return this;
        }

        /**
         * Settings key icon id, resolved in getSettingsKeyIcon.
         */
        public Builder setSettingsKeyIcon(@DrawableRes int settingsKeyIconId) {
            externalThemeInfo.settingsKeyIconId = settingsKeyIconId;
            return this;
        }

        /**
         * Fallback Drawable for getSettingsKeyIcon.
         */
        public Builder setSettingsKeyIcon(Drawable settingsKeyIcon) {
            externalThemeInfo.settingsKeyIcon = settingsKeyIcon;
            return this;
        }

        /**
         * Normal shift icon; the shifted and shift-locked states are separate pairs, and none of
         * the three falls back to another.
         */
        public Builder setShiftKeyIcon(@DrawableRes int shiftKeyIconId) {
            externalThemeInfo.shiftKeyIconId = shiftKeyIconId;
            return this;
        }

        /**
         * Fallback Drawable for getShiftKeyIcon.
         */
        public Builder setShiftKeyIcon(Drawable shiftKeyIcon) {
            externalThemeInfo.shiftKeyIcon = shiftKeyIcon;
            return this;
        }

        /**
         * Shifted-state shift icon id.
         */
        public Builder setShiftKeyShiftedIcon(@DrawableRes int shiftKeyShiftedIconId) {
            externalThemeInfo.shiftKeyShiftedIconId = shiftKeyShiftedIconId;
            return this;
        }

        /**
         * Fallback Drawable for getShiftKeyShiftedIcon.
         */
        public Builder setShiftKeyShiftedIcon(Drawable shiftKeyShiftedIcon) {
            externalThemeInfo.shiftKeyShiftedIcon = shiftKeyShiftedIcon;
            return this;
        }

        /**
         * Shift-locked icon id.
         */
        public Builder setShiftKeyShiftedLockIcon(@DrawableRes int shiftKeyShiftedLockIconId) {
            externalThemeInfo.shiftKeyShiftedLockIconId = shiftKeyShiftedLockIconId;
            return this;
        }

        /**
         * Fallback Drawable for getShiftKeyShiftedLockIcon.
         */
        public Builder setShiftKeyShiftedLockIcon(Drawable shiftKeyShiftedLockIcon) {
            externalThemeInfo.shiftKeyShiftedLockIcon = shiftKeyShiftedLockIcon;
            return this;
        }

        /**
         * Shortcut key icon id, resolved in getShortcutKeyIcon.
         */
        public Builder setShortcutKeyIcon(@DrawableRes int shortcutKeyIconId) {
            externalThemeInfo.shortcutKeyIconId = shortcutKeyIconId;
            return this;
        }

        /**
         * Fallback Drawable for getShortcutKeyIcon.
         */
        public Builder setShortcutKeyIcon(Drawable shortcutKeyIcon) {
            externalThemeInfo.shortcutKeyIcon = shortcutKeyIcon;
            return this;
        }

        /**
         * Icon id for the space key of the number layout, kept apart from setSpacesKeyIcon.
         */
        public Builder setSpaceKeyForNumberLayoutIcon(@DrawableRes int spaceKeyForNumberLayoutIconId) {
            externalThemeInfo.spaceKeyForNumberLayoutIconId = spaceKeyForNumberLayoutIconId;
            return this;
        }

        /**
         * Fallback Drawable for getSpaceKeyForNumberLayoutIcon.
         */
        public Builder setSpaceKeyForNumberLayoutIcon(Drawable spaceKeyForNumberLayoutIcon) {
            externalThemeInfo.spaceKeyForNumberLayoutIcon = spaceKeyForNumberLayoutIcon;
            return this;
        }

        /**
         * Index 0 is the plain spacebar background id, index 1 the bordered one; an empty call
         * leaves both unchanged.
         */
        public Builder setSpacebarBackground(@DrawableRes int... spacebarBackgroundId) {
            if (spacebarBackgroundId.length > 0) {
                externalThemeInfo.spacebarBackgroundId = spacebarBackgroundId[0];
            }
            if (spacebarBackgroundId.length > 1) {
                externalThemeInfo.spacebarBackgroundWithBorderId = spacebarBackgroundId[1];
            }
            return this;
        }

        /**
         * Drawable form with the same index meaning; ids of the same variant take priority in
         * getSpacebarBackground.
         */
        public Builder setSpacebarBackground(Drawable... spacebarBackground) {
            if (spacebarBackground.length > 0) {
                externalThemeInfo.spacebarBackground = spacebarBackground[0];
            }
            if (spacebarBackground.length > 1) {
                externalThemeInfo.spacebarBackgroundWithBorder = spacebarBackground[1];
            }
            return this;
        }

        /**
         * Plain {normal, pressed} pair for the spacebar.
         */
        public Builder setSpacebarLottieBackground(LottieDrawableInfo normalLottieDrawable,
                                                   LottieDrawableInfo pressedLottieDrawable) {
            LottieDrawableInfo[] lottieDrawables = {normalLottieDrawable, pressedLottieDrawable};
            externalThemeInfo.spacebarLottieBackground = lottieDrawables;
            return this;
        }

        /**
         * Bordered {normal, pressed} pair, preferred by getSpacebarLottieBackground(true).
         */
        public Builder setSpacebarLottieBackgroundWithBorder(LottieDrawableInfo normalLottieDrawable,
                                                             LottieDrawableInfo pressedLottieDrawable) {
            LottieDrawableInfo[] lottieDrawables = {normalLottieDrawable, pressedLottieDrawable};
            externalThemeInfo.spacebarLottieBackgroundWithBorder = lottieDrawables;
            return this;
        }

        /**
         * Spaces key icon id, resolved in getSpacesKeyIcon.
         */
        public Builder setSpacesKeyIcon(@DrawableRes int spacesKeyIconId) {
            externalThemeInfo.spacesKeyIconId = spacesKeyIconId;
            return this;
        }

        /**
         * Fallback Drawable for getSpacesKeyIcon.
         */
        public Builder setSpacesKeyIcon(Drawable spacesKeyIcon) {
            externalThemeInfo.spacesKeyIcon = spacesKeyIcon;
            return this;
        }

        /**
         * Written to autoCorrectColor and read through getAutoCorrectColor.
         */
        public Builder setSuggestedAutoCorrectColor(String autoCorrectColor) {
            externalThemeInfo.autoCorrectColor = autoCorrectColor;
            return this;
        }

        /**
         * Written to suggestedColor and read through getSuggestedColor.
         */
        public Builder setSuggestedTextColor(String suggestedColor) {
            externalThemeInfo.suggestedColor = suggestedColor;
            return this;
        }

        /**
         * Written to typedWordColor and read through getTypedWordColor.
         */
        public Builder setSuggestedTypedWordColor(String typedWordColor) {
            externalThemeInfo.typedWordColor = typedWordColor;
            return this;
        }

        /**
         * Written to validTypedWordColor and read through getValidTypedWordColor.
         */
        public Builder setSuggestedValidTypedWordColor(String validTypedWordColor) {
            externalThemeInfo.validTypedWordColor = validTypedWordColor;
            return this;
        }

        /**
         * Id for the selected suggestion background, resolved before the Drawable form.
         */
        public Builder setSuggestedWordSelectedBackground(@DrawableRes int suggestedWordSelectedBackgroundId) {
            externalThemeInfo.suggestedWordSelectedBackgroundId = suggestedWordSelectedBackgroundId;
            return this;
        }

        /**
         * Fallback Drawable for getSuggestedWordSelectedBackground.
         */
        public Builder setSuggestedWordSelectedBackground(Drawable suggestedWordSelectedBackground) {
            externalThemeInfo.suggestedWordSelectedBackground = suggestedWordSelectedBackground;
            return this;
        }

        /**
         * Suggestion strip divider id, resolved in getSuggestionStripDivider.
         */
        public Builder setSuggestionStripDivider(@DrawableRes int suggestionStripDividerId) {
            externalThemeInfo.suggestionStripDividerId = suggestionStripDividerId;
            return this;
        }

        /**
         * Fallback Drawable for getSuggestionStripDivider.
         */
        public Builder setSuggestionStripDivider(Drawable suggestionStripDivider) {
            externalThemeInfo.suggestionStripDivider = suggestionStripDivider;
            return this;
        }

        /**
         * Suggestion strip background id, resolved in getSuggestionStripViewBackground.
         */
        public Builder setSuggestionStripViewBackground(@DrawableRes int suggestionStripViewBackgroundId) {
            externalThemeInfo.suggestionStripViewBackgroundId = suggestionStripViewBackgroundId;
            return this;
        }

        /**
         * Fallback Drawable for getSuggestionStripViewBackground.
         */
        public Builder setSuggestionStripViewBackground(Drawable suggestionStripViewBackground) {
            externalThemeInfo.suggestionStripViewBackground = suggestionStripViewBackground;
            return this;
        }

        /**
         * Tab key icon id, resolved in getTabKeyIcon.
         */
        public Builder setTabKeyIcon(@DrawableRes int tabKeyIconId) {
            externalThemeInfo.tabKeyIconId = tabKeyIconId;
            return this;
        }

        /**
         * Fallback Drawable for getTabKeyIcon.
         */
        public Builder setTabKeyIcon(Drawable tabKeyIcon) {
            externalThemeInfo.tabKeyIcon = tabKeyIcon;
            return this;
        }

        /**
         * Plain preview image id; getThemePreviewImage(true) can fall back to it when no bordered
         * image is set.
         */
        public Builder setThemePreviewImage(@DrawableRes int themePreviewImageId) {
            externalThemeInfo.themePreviewImageId = themePreviewImageId;
            return this;
        }

        /**
         * Plain preview Drawable, the last resort for both variants of getThemePreviewImage.
         */
        public Builder setThemePreviewImage(Drawable themePreviewImage) {
            externalThemeInfo.themePreviewImage = themePreviewImage;
            return this;
        }

        /**
         * Bordered preview image id, tried first by getThemePreviewImage(true).
         */
        public Builder setThemePreviewImageWithBorder(@DrawableRes int themePreviewImageWithBorderId) {
            externalThemeInfo.themePreviewImageWithBorderId = themePreviewImageWithBorderId;
            return this;
        }

        /**
         * Bordered preview Drawable, used when the bordered id is -1.
         */
        public Builder setThemePreviewImageWithBorder(Drawable themePreviewImageWithBorder) {
            externalThemeInfo.themePreviewImageWithBorder = themePreviewImageWithBorder;
            return this;
        }

        /**
         * Stored as given; getTypeface returns null when no typeface was set.
         */
        public Builder setTypeface(Typeface typeface) {
            externalThemeInfo.typeface = typeface;
            return this;
        }

        /**
         * UI background id, resolved in getUiBackground.
         */
        public Builder setUiBackground(@DrawableRes int uiBackgroundId) {
            externalThemeInfo.uiBackgroundId = uiBackgroundId;
            return this;
        }

        /**
         * Fallback Drawable for getUiBackground.
         */
        public Builder setUiBackground(Drawable uiBackground) {
            externalThemeInfo.uiBackground = uiBackground;
            return this;
        }

        /**
         * UI bottom line color string.
         */
        public Builder setUiBottomLineColor(String uiBottomLineColor) {
            externalThemeInfo.uiBottomLineColor = uiBottomLineColor;
            return this;
        }

        /**
         * UI button background id, resolved in getUiButtonBackground.
         */
        public Builder setUiButtonBackground(@DrawableRes int uiButtonBackgroundId) {
            externalThemeInfo.uiButtonBackgroundId = uiButtonBackgroundId;
            return this;
        }

        /**
         * Fallback Drawable for getUiButtonBackground.
         */
        public Builder setUiButtonBackground(Drawable uiButtonBackground) {
            externalThemeInfo.uiButtonBackground = uiButtonBackground;
            return this;
        }

        /**
         * UI content background id, resolved in getUiContentBackground.
         */
        public Builder setUiContentBackground(@DrawableRes int uiContentBackgroundId) {
            externalThemeInfo.uiContentBackgroundId = uiContentBackgroundId;
            return this;
        }

        /**
         * Fallback Drawable for getUiContentBackground.
         */
        public Builder setUiContentBackground(Drawable uiContentBackground) {
            externalThemeInfo.uiContentBackground = uiContentBackground;
            return this;
        }

        /**
         * UI content text color; uiTextColor and uiTitleTextColor are separate values with no
         * fallback between them.
         */
        public Builder setUiContentTextColor(String uiContentTextColor) {
            externalThemeInfo.uiContentTextColor = uiContentTextColor;
            return this;
        }

        /**
         * Icon color string for UI function entries, separate from uiIconColor.
         */
        public Builder setUiFunctionEntryIconColor(String uiFunctionEntryIconColor) {
            externalThemeInfo.uiFunctionEntryIconColor = uiFunctionEntryIconColor;
            return this;
        }

        /**
         * General UI icon color string.
         */
        public Builder setUiIconColor(String uiIconColor) {
            externalThemeInfo.uiIconColor = uiIconColor;
            return this;
        }

        /**
         * Text color string for negative UI actions.
         */
        public Builder setUiNegativeTextColor(String uiNegativeTextColor) {
            externalThemeInfo.uiNegativeTextColor = uiNegativeTextColor;
            return this;
        }

        /**
         * Text color string for positive UI actions.
         */
        public Builder setUiPositiveTextColor(String uiPositiveTextColor) {
            externalThemeInfo.uiPositiveTextColor = uiPositiveTextColor;
            return this;
        }

        /**
         * General UI text color string.
         */
        public Builder setUiTextColor(String uiTextColor) {
            externalThemeInfo.uiTextColor = uiTextColor;
            return this;
        }

        /**
         * UI title background id, resolved in getUiTitleBackground.
         */
        public Builder setUiTitleBackground(@DrawableRes int uiTitleBackgroundId) {
            externalThemeInfo.uiTitleBackgroundId = uiTitleBackgroundId;
            return this;
        }

        /**
         * Fallback Drawable for getUiTitleBackground.
         */
        public Builder setUiTitleBackground(Drawable uiTitleBackground) {
            externalThemeInfo.uiTitleBackground = uiTitleBackground;
            return this;
        }

        /**
         * UI title text color string.
         */
        public Builder setUiTitleTextColor(String uiTitleTextColor) {
            externalThemeInfo.uiTitleTextColor = uiTitleTextColor;
            return this;
        }

        /**
         * Id stored in zwjKKeyIconId and read through getZwjKKeyIcon.
         */
        public Builder setZwjKKeyIcon(@DrawableRes int zwjKKeyIconId) {
            externalThemeInfo.zwjKKeyIconId = zwjKKeyIconId;
            return this;
        }

        /**
         * Fallback Drawable for getZwjKKeyIcon.
         */
        public Builder setZwjKKeyIcon(Drawable zwjKKeyIcon) {
            externalThemeInfo.zwjKKeyIcon = zwjKKeyIcon;
            return this;
        }

        /**
         * Id stored in zwnjKeyIconId and read through getZwnjKeyIcon.
         */
        public Builder setZwnjKeyIcon(@DrawableRes int zwnjKeyIconId) {
            externalThemeInfo.zwnjKeyIconId = zwnjKeyIconId;
            return this;
        }

        /**
         * Fallback Drawable for getZwnjKeyIcon.
         */
        public Builder setZwnjKeyIcon(Drawable zwnjKeyIcon) {
            externalThemeInfo.zwnjKeyIcon = zwnjKeyIcon;
            return this;
        }
    }

    /**
     * Describes one Lottie animation: a factory for its loading task plus a scale setting that
     * becomes a drawing scale once a view size and composition are known. The object can change
     * through setViewSize, so one instance passed to several setters shares a single stored view
     * size.
     */
    public static class LottieDrawableInfo {

        /**
         * Deferred source of the animation; this class only stores and returns it, leaving the
         * call and any listening on the task to its users.
         */
        public interface CreateLottieTaskCallback {

            /**
             * Returns Lottie's asynchronous task, whose result arrives through the listeners
             * registered on that task.
             */
            LottieTask<LottieComposition> onCreateLottieTask();
        }

        /**
         * 普通状态动画下标
         */
        public static final int INDEX_NORMAL = 0;

        /**
         * 激活状态动画下标
         */
        public static final int INDEX_PRESSED = 1;

        /**
         * 所有动画需要支持的状态数量
         */
        public static final int STATUS_DRAWABLE_LENGTH = 2;

        /**
         * -1 marks the view size as unset; both getLottieDrawableScale overloads treat exactly -1
         * as unknown and return 1.
         */
        private float viewWidth = -1f;

        private float viewHeight = -1f;

        private final CreateLottieTaskCallback createLottieTaskCallback;

        /**
         * Position between the 0.05 floor and the fit-to-view maximum: 0 gives the floor and 1 the
         * maximum. Values outside 0..1 are not clamped, so they extrapolate past either end.
         */
        private final float scale;

        /**
         * Nothing is validated: a null callback or any scale is accepted, and the view size starts
         * unset.
         */
        public LottieDrawableInfo(CreateLottieTaskCallback createLottieTaskCallback, float scale) {
            this.createLottieTaskCallback = createLottieTaskCallback;
            this.scale = scale;
        }

        /**
         * Largest uniform scale at which the composition's bounds fit in the view, the smaller of
         * the width and height ratios. Example: view 200x100 over bounds 400x100 gives 0.5 and
         * 1.0, so 0.5. With a positive view size, a zero-width or zero-height bounds gives an
         * infinite ratio under float division, leaving the other axis to decide.
         */
        private float maxScale(float viewWidth, float viewHeight, LottieComposition composition) {
            Rect rect = composition.getBounds();
            float scaleWidth = viewWidth / rect.width();
            float scaleHeight = viewHeight / rect.height();
            return Math.min(scaleWidth, scaleHeight);
        }

        /**
         * Fixed lower end of the interpolation, so a scale setting of 0 still draws the animation
         * at 5% of its size instead of zero.
         */
        private float minScale() {
            return 0.05f;
        }

        public CreateLottieTaskCallback getCreateLottieTaskCallback() {
            return createLottieTaskCallback;
        }

        /**
         * Uses the view size passed in and ignores the stored one. Example: view 200x100, bounds
         * 400x100 and scale 0.5 give max 0.5 and a result of 0.05 + 0.5 * (0.5 - 0.05) = 0.275.
         */
        public float getLottieDrawableScale(float viewWidth, float viewHeight, LottieComposition composition) {
            // Only exactly -1 counts as unknown; 0 or other negative sizes go through the formula.
            if (viewWidth == -1f || viewHeight == -1f || composition == null) {
                return 1f;
            }
            float minScale = minScale();
            float maxScale = maxScale(viewWidth, viewHeight, composition);
            // If the fit scale is below 0.05, as for a view much smaller than the animation, max -
            // min is negative, so a larger scale setting gives a smaller result.
            return minScale + scale * (maxScale - minScale);
        }

        /**
         * Same formula as the overload above, but with the size stored by setViewSize, so
         * setViewSize has to run first; until then the result is 1.
         */
        public float getLottieDrawableScale(LottieComposition composition) {
            if (viewWidth == -1f || viewHeight == -1f || composition == null) {
                return 1f;
            }
            float minScale = minScale();
            float maxScale = maxScale(viewWidth, viewHeight, composition);
            return minScale + scale * (maxScale - minScale);
        }

        /**
         * Raw setting as passed to the constructor, before interpolation.
         */
        public float getOriginalScale() {
            return scale;
        }

        /**
         * Stores the size read by the one-argument getLottieDrawableScale; passing -1 for either
         * value brings that overload back to its neutral result of 1.
         */
        public void setViewSize(float viewWidth, float viewHeight) {
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
        }
    }

    /**
     * Sentinel for every color string left unset; getters return it as is, so readers compare
     * against the literal "unknown" rather than null.
     */
    private static final String UNKNOWN_COLOR = "unknown";

    /**
     * Sentinel for the four integer gesture-trail settings.
     */
    private static final int UNKNOWN_INT = Integer.MIN_VALUE;

    /**
     * Sentinel for the two gesture-trail widths; Float.MIN_VALUE is the smallest positive float,
     * not the most negative one.
     */
    private static final float UNKNOWN_FLOAT = Float.MIN_VALUE;

    /**
     * Sentinel for resource ids; every drawable getter with an id form compares against exactly
     * this value to decide whether to load from resources.
     */
    private static final int UNKNOWN_ID = -1;

    /**
     * Sentinel for the three text-size ratios.
     */
    private static final float UNKNOWN_TEXT_SIZE = -1f;

    /**
     * Application context stored by the constructor; the drawable getters pass it to
     * ContextCompat.getDrawable to load resource ids.
     */
    private Context context;

    /**
     * Checked for emptiness in build(); otherwise only returned by getExternalId.
     */
    private String externalId;

    private String themeName;

    /**
     * One of the Builder.BORDER_MODE_* values or any other int; the constructor sets it to
     * BORDER_MODE_NO_BORDER.
     */
    private int borderMode;

    /**
     * Key text colors; all of these strings start as UNKNOWN_COLOR in the constructor.
     */
    private String keyTextColor;

    private String keyTextInactivatedColor;

    private String functionKeyTextColor;

    private String keyHintLetterColor;

    private String keyHintLabelColor;

    private String keyShiftedLetterHintInactivatedColor;

    private String keyShiftedLetterHintActivatedColor;

    private String keyPreviewTextColor;

    private String languageOnSpacebarTextColor;

    private String gestureTrailColor;

    private String emojiCategoryPageIndicatorBackgroundColor;

    private String emojiCategoryPageIndicatorForegroundColor;

    private String emojiCategoryIconBackgroundColor;

    private String emojiFunctionContainerBackgroundColor;

    private String emojiSeparatorColor;

    private String keyDeformableTextColor;

    /**
     * Size ratios start at UNKNOWN_TEXT_SIZE (-1f).
     */
    private float keyLetterSizeRatio;

    private float keyLabelSizeRatio;

    private float keyPreviewTextRatio;

    /**
     * Null until setTypeface runs, since the constructor does not assign it.
     */
    private Typeface typeface;

    /**
     * The Drawable fields below pair with same-named *Id fields further down; the constructor
     * leaves them null and a getter returns one only while its id is -1.
     */
    private Drawable keyboardBackground;

    /**
     * Plain and bordered key backgrounds; getKeyBackground falls back from the requested one to
     * the other.
     */
    private Drawable keyBackground;

    private Drawable keyBackgroundWithBorder;

    private Drawable keyPreviewBackground;

    private Drawable moreKeysKeyboardBackground;

    private Drawable moreKeysKeyBackground;

    private Drawable moreKeysKeyBackgroundWithBorder;

    private Drawable functionKeyBackground;

    private Drawable functionKeyBackgroundWithBorder;

    private Drawable spacebarBackground;

    private Drawable spacebarBackgroundWithBorder;

    private Drawable suggestionStripViewBackground;

    private Drawable suggestionStripDivider;

    private Drawable suggestedWordSelectedBackground;

    private Drawable uiBackground;

    private Drawable uiTitleBackground;

    private Drawable uiContentBackground;

    private Drawable uiButtonBackground;

    /**
     * UI colors, each starting as UNKNOWN_COLOR.
     */
    private String uiTitleTextColor;

    private String uiTextColor;

    private String uiContentTextColor;

    private String uiPositiveTextColor;

    private String uiNegativeTextColor;

    private String uiBottomLineColor;

    private String uiIconColor;

    private String uiFunctionEntryIconColor;

    /**
     * Gesture-trail widths start as UNKNOWN_FLOAT; the integer settings after them start as
     * UNKNOWN_INT.
     */
    private float gestureTrailStartWidth;

    private float gestureTrailEndWidth;

    private int gestureTrailBodyRatio;

    private int gestureTrailFadeoutStartDelay;

    private int gestureTrailFadeoutDuration;

    private int gestureTrailUpdateInterval;

    /**
     * Has no resource-id counterpart, unlike most Drawable fields here.
     */
    private Drawable gestureTrailDrawable;

    /**
     * Suggestion word colors, each starting as UNKNOWN_COLOR.
     */
    private String validTypedWordColor;

    private String typedWordColor;

    private String autoCorrectColor;

    private String suggestedColor;

    /**
     * Drawables for the Chinese suggestion strip and its more page, each paired with an id further
     * down.
     */
    private Drawable chineseSuggestionStripOpenMorePageButton;

    private Drawable chineseSuggestionStripCloseMorePageButton;

    private Drawable chineseSuggestionMorePageUpEnableButton;

    private Drawable chineseSuggestionMorePageUpDisableButton;

    private Drawable chineseSuggestionMorePageDownEnableButton;

    private Drawable chineseSuggestionMorePageDownDisableButton;

    private Drawable chineseSuggestionMorePageDeleteButton;

    private Drawable chineseSuggestionMorePageResetButton;

    private Drawable chineseSuggestionMorePageBackground;

    private Drawable chineseSuggestionComposingViewBackground;

    private String chineseSuggestionComposingTextColor;

    /**
     * Key icons, each paired with an id further down.
     */
    private Drawable shiftKeyIcon;

    private Drawable deleteKeyIcon;

    private Drawable settingsKeyIcon;

    private Drawable spacesKeyIcon;

    private Drawable enterKeyIcon;

    private Drawable shiftKeyShiftedIcon;

    private Drawable shiftKeyShiftedLockIcon;

    private Drawable languageSwitchKeyIcon;

    private Drawable zwnjKeyIcon;

    private Drawable zwjKKeyIcon;

    private Drawable tabKeyIcon;

    private Drawable spaceKeyForNumberLayoutIcon;

    private Drawable shortcutKeyIcon;

    private Drawable goKeyIcon;

    private Drawable searchKeyIcon;

    private Drawable sendKeyIcon;

    private Drawable nextKeyIcon;

    private Drawable doneKeyIcon;

    private Drawable previousKeyIcon;

    private Drawable emojiActionKeyIcon;

    private Drawable emojiNormalKeyIcon;

    private Drawable themePreviewImage;

    private Drawable themePreviewImageWithBorder;

    /**
     * Two-element arrays indexed by LottieDrawableInfo.INDEX_NORMAL and INDEX_PRESSED; null until
     * the matching setter runs.
     */
    private LottieDrawableInfo[] functionKeyLottieBackground;

    private LottieDrawableInfo[] functionKeyLottieBackgroundWithBorder;

    private LottieDrawableInfo[] keyLottieBackground;

    private LottieDrawableInfo[] keyLottieBackgroundWithBorder;

    /**
     * Single animations rather than normal/pressed pairs; null until set.
     */
    private LottieDrawableInfo keyPreviewLottieBackground;

    private LottieDrawableInfo keyboardLottieBackground;

    private LottieDrawableInfo keyboardClickedEffectLottieDrawable;

    private LottieDrawableInfo[] moreKeysKeyLottieBackgroundWithBorder;

    private LottieDrawableInfo[] moreKeysKeyLottieBackground;

    private LottieDrawableInfo moreKeysKeyboardLottieBackground;

    private LottieDrawableInfo[] spacebarLottieBackground;

    private LottieDrawableInfo[] spacebarLottieBackgroundWithBorder;

    /**
     * Renderer factories; null until set.
     */
    private CreateRenderCallback<KeyboardRender> createKeyboardRenderCallback;

    private CreateRenderCallback<GestureTrailRender> createGestureTrailRenderCallback;

    /**
     * Resource ids, each starting as UNKNOWN_ID; when not -1, the id wins over the Drawable field
     * of the same name in the getter.
     */
    private int themePreviewImageId;

    private int themePreviewImageWithBorderId;

    private int keyboardBackgroundId;

    private int keyBackgroundId;

    private int functionKeyBackgroundId;

    private int spacebarBackgroundId;

    private int keyPreviewBackgroundId;

    private int moreKeysKeyboardBackgroundId;

    private int moreKeysKeyBackgroundId;

    private int uiBackgroundId;

    private int uiTitleBackgroundId;

    private int uiContentBackgroundId;

    private int uiButtonBackgroundId;

    private int suggestionStripViewBackgroundId;

    private int suggestionStripDividerId;

    private int suggestedWordSelectedBackgroundId;

    private int chineseSuggestionStripOpenMorePageButtonId;

    private int chineseSuggestionStripCloseMorePageButtonId;

    private int chineseSuggestionMorePageUpEnableButtonId;

    private int chineseSuggestionMorePageUpDisableButtonId;

    private int chineseSuggestionMorePageDownEnableButtonId;

    private int chineseSuggestionMorePageDownDisableButtonId;

    private int chineseSuggestionMorePageDeleteButtonId;

    private int chineseSuggestionMorePageResetButtonId;

    private int chineseSuggestionMorePageBackgroundId;

    private int chineseSuggestionComposingViewBackgroundId;

    private int shiftKeyIconId;

    private int shiftKeyShiftedIconId;

    private int shiftKeyShiftedLockIconId;

    private int deleteKeyIconId;

    private int settingsKeyIconId;

    private int spacesKeyIconId;

    private int enterKeyIconId;

    private int goKeyIconId;

    private int searchKeyIconId;

    private int sendKeyIconId;

    private int nextKeyIconId;

    private int doneKeyIconId;

    private int previousKeyIconId;

    private int tabKeyIconId;

    private int shortcutKeyIconId;

    private int spaceKeyForNumberLayoutIconId;

    private int languageSwitchKeyIconId;

    private int zwnjKeyIconId;

    private int zwjKKeyIconId;

    private int emojiActionKeyIconId;

    private int emojiNormalKeyIconId;

    /**
     * Bordered ids filled by index 1 of the varargs background setters.
     */
    private int keyBackgroundWithBorderId;

    private int functionKeyBackgroundWithBorderId;

    private int spacebarBackgroundWithBorderId;

    private int moreKeysKeyBackgroundWithBorderId;

    /**
     * Private, so instances come only through Builder.
     */
    private ExternalThemeInfo(Context context, String externalId, String themeName) {
        // Stores the application context rather than the one passed; a null context throws
        // NullPointerException at this call.
        this.context = context.getApplicationContext();
        this.externalId = externalId;
        this.themeName = themeName;
        // Plain mode by default until setBorderMode runs.
        this.borderMode = Builder.BORDER_MODE_NO_BORDER;
        this.keyTextColor = UNKNOWN_COLOR;
        this.keyTextInactivatedColor = UNKNOWN_COLOR;
        this.functionKeyTextColor = UNKNOWN_COLOR;
        this.keyHintLetterColor = UNKNOWN_COLOR;
        this.keyHintLabelColor = UNKNOWN_COLOR;
        this.keyShiftedLetterHintInactivatedColor = UNKNOWN_COLOR;
        this.keyShiftedLetterHintActivatedColor = UNKNOWN_COLOR;
        this.keyPreviewTextColor = UNKNOWN_COLOR;
        this.languageOnSpacebarTextColor = UNKNOWN_COLOR;
        this.gestureTrailColor = UNKNOWN_COLOR;
        this.emojiCategoryPageIndicatorBackgroundColor = UNKNOWN_COLOR;
        this.emojiCategoryPageIndicatorForegroundColor = UNKNOWN_COLOR;
        this.emojiCategoryIconBackgroundColor = UNKNOWN_COLOR;
        this.emojiFunctionContainerBackgroundColor = UNKNOWN_COLOR;
        this.emojiSeparatorColor = UNKNOWN_COLOR;
        this.keyDeformableTextColor = UNKNOWN_COLOR;
        // The ratios use -1f, a different sentinel from the gesture-trail widths below.
        this.keyLetterSizeRatio = UNKNOWN_TEXT_SIZE;
        this.keyLabelSizeRatio = UNKNOWN_TEXT_SIZE;
        this.keyPreviewTextRatio = UNKNOWN_TEXT_SIZE;
        this.uiTitleTextColor = UNKNOWN_COLOR;
        this.uiTextColor = UNKNOWN_COLOR;
        this.uiContentTextColor = UNKNOWN_COLOR;
        this.uiPositiveTextColor = UNKNOWN_COLOR;
        this.uiNegativeTextColor = UNKNOWN_COLOR;
        this.uiBottomLineColor = UNKNOWN_COLOR;
        this.uiIconColor = UNKNOWN_COLOR;
        this.uiFunctionEntryIconColor = UNKNOWN_COLOR;
        // Float.MIN_VALUE marks the widths unset; it is positive, so a check such as width > 0
        // does not detect it.
        this.gestureTrailStartWidth = UNKNOWN_FLOAT;
        this.gestureTrailEndWidth = UNKNOWN_FLOAT;
        // Integer.MIN_VALUE marks the trail ratio and timings unset.
        this.gestureTrailBodyRatio = UNKNOWN_INT;
        this.gestureTrailFadeoutStartDelay = UNKNOWN_INT;
        this.gestureTrailFadeoutDuration = UNKNOWN_INT;
        this.gestureTrailUpdateInterval = UNKNOWN_INT;
        this.validTypedWordColor = UNKNOWN_COLOR;
        this.typedWordColor = UNKNOWN_COLOR;
        this.autoCorrectColor = UNKNOWN_COLOR;
        this.suggestedColor = UNKNOWN_COLOR;
        this.chineseSuggestionComposingTextColor = UNKNOWN_COLOR;
        // Every resource id starts at UNKNOWN_ID so the getters fall back to the Drawable fields;
        // the Drawables, Lottie descriptors, callbacks and typeface keep Java's default null.
        this.themePreviewImageId = UNKNOWN_ID;
        this.themePreviewImageWithBorderId = UNKNOWN_ID;
        this.keyboardBackgroundId = UNKNOWN_ID;
        this.keyBackgroundId = UNKNOWN_ID;
        this.functionKeyBackgroundId = UNKNOWN_ID;
        this.spacebarBackgroundId = UNKNOWN_ID;
        this.keyPreviewBackgroundId = UNKNOWN_ID;
        this.moreKeysKeyboardBackgroundId = UNKNOWN_ID;
        this.moreKeysKeyBackgroundId = UNKNOWN_ID;
        this.uiBackgroundId = UNKNOWN_ID;
        this.uiContentBackgroundId = UNKNOWN_ID;
        this.uiTitleBackgroundId = UNKNOWN_ID;
        this.uiButtonBackgroundId = UNKNOWN_ID;
        this.suggestionStripViewBackgroundId = UNKNOWN_ID;
        this.suggestionStripDividerId = UNKNOWN_ID;
        this.suggestedWordSelectedBackgroundId = UNKNOWN_ID;
        this.chineseSuggestionStripOpenMorePageButtonId = UNKNOWN_ID;
        this.chineseSuggestionStripCloseMorePageButtonId = UNKNOWN_ID;
        this.chineseSuggestionMorePageUpEnableButtonId = UNKNOWN_ID;
        this.chineseSuggestionMorePageUpDisableButtonId = UNKNOWN_ID;
        this.chineseSuggestionMorePageDownEnableButtonId = UNKNOWN_ID;
        this.chineseSuggestionMorePageDownDisableButtonId = UNKNOWN_ID;
        this.chineseSuggestionMorePageDeleteButtonId = UNKNOWN_ID;
        this.chineseSuggestionMorePageResetButtonId = UNKNOWN_ID;
        this.chineseSuggestionMorePageBackgroundId = UNKNOWN_ID;
        this.chineseSuggestionComposingViewBackgroundId = UNKNOWN_ID;
        this.shiftKeyIconId = UNKNOWN_ID;
        this.shiftKeyShiftedIconId = UNKNOWN_ID;
        this.shiftKeyShiftedLockIconId = UNKNOWN_ID;
        this.deleteKeyIconId = UNKNOWN_ID;
        this.settingsKeyIconId = UNKNOWN_ID;
        this.spacesKeyIconId = UNKNOWN_ID;
        this.enterKeyIconId = UNKNOWN_ID;
        this.goKeyIconId = UNKNOWN_ID;
        this.searchKeyIconId = UNKNOWN_ID;
        this.sendKeyIconId = UNKNOWN_ID;
        this.nextKeyIconId = UNKNOWN_ID;
        this.doneKeyIconId = UNKNOWN_ID;
        this.previousKeyIconId = UNKNOWN_ID;
        this.tabKeyIconId = UNKNOWN_ID;
        this.shortcutKeyIconId = UNKNOWN_ID;
        this.spaceKeyForNumberLayoutIconId = UNKNOWN_ID;
        this.languageSwitchKeyIconId = UNKNOWN_ID;
        this.zwnjKeyIconId = UNKNOWN_ID;
        this.zwjKKeyIconId = UNKNOWN_ID;
        this.emojiActionKeyIconId = UNKNOWN_ID;
        this.emojiNormalKeyIconId = UNKNOWN_ID;
        this.keyBackgroundWithBorderId = UNKNOWN_ID;
        this.functionKeyBackgroundWithBorderId = UNKNOWN_ID;
        this.spacebarBackgroundWithBorderId = UNKNOWN_ID;
        this.moreKeysKeyBackgroundWithBorderId = UNKNOWN_ID;
    }

    /**
     * Value set through setSuggestedAutoCorrectColor, or "unknown".
     */
    public String getAutoCorrectColor() {
        return autoCorrectColor;
    }

    /**
     * Returns whatever int setBorderMode stored, 0 by default.
     */
    public int getBorderMode() {
        return borderMode;
    }

    public String getChineseSuggestionComposingTextColor() {
        return chineseSuggestionComposingTextColor;
    }

    /**
     * Loads the resource id through ContextCompat when it is set, otherwise returns the stored
     * Drawable, which may be null.
     */
    public Drawable getChineseSuggestionComposingViewBackground() {
        if (chineseSuggestionComposingViewBackgroundId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, chineseSuggestionComposingViewBackgroundId);
        }
        return chineseSuggestionComposingViewBackground;
    }

    /**
     * Same id-then-Drawable order; an invalid id throws Resources.NotFoundException here.
     */
    public Drawable getChineseSuggestionMorePageBackground() {
        if (chineseSuggestionMorePageBackgroundId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, chineseSuggestionMorePageBackgroundId);
        }
        return chineseSuggestionMorePageBackground;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getChineseSuggestionMorePageDeleteButton() {
        if (chineseSuggestionMorePageDeleteButtonId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, chineseSuggestionMorePageDeleteButtonId);
        }
        return chineseSuggestionMorePageDeleteButton;
    }

    /**
     * No fallback to the enabled variant; returns null when neither form is set.
     */
    public Drawable getChineseSuggestionMorePageDownDisableButton() {
        if (chineseSuggestionMorePageDownDisableButtonId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, chineseSuggestionMorePageDownDisableButtonId);
        }
        return chineseSuggestionMorePageDownDisableButton;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getChineseSuggestionMorePageDownEnableButton() {
        if (chineseSuggestionMorePageDownEnableButtonId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, chineseSuggestionMorePageDownEnableButtonId);
        }
        return chineseSuggestionMorePageDownEnableButton;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getChineseSuggestionMorePageResetButton() {
        if (chineseSuggestionMorePageResetButtonId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, chineseSuggestionMorePageResetButtonId);
        }
        return chineseSuggestionMorePageResetButton;
    }

    /**
     * No fallback to the enabled variant; returns null when neither form is set.
     */
    public Drawable getChineseSuggestionMorePageUpDisableButton() {
        if (chineseSuggestionMorePageUpDisableButtonId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, chineseSuggestionMorePageUpDisableButtonId);
        }
        return chineseSuggestionMorePageUpDisableButton;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getChineseSuggestionMorePageUpEnableButton() {
        if (chineseSuggestionMorePageUpEnableButtonId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, chineseSuggestionMorePageUpEnableButtonId);
        }
        return chineseSuggestionMorePageUpEnableButton;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getChineseSuggestionStripCloseMorePageButton() {
        if (chineseSuggestionStripCloseMorePageButtonId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, chineseSuggestionStripCloseMorePageButtonId);
        }
        return chineseSuggestionStripCloseMorePageButton;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getChineseSuggestionStripOpenMorePageButton() {
        if (chineseSuggestionStripOpenMorePageButtonId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, chineseSuggestionStripOpenMorePageButtonId);
        }
        return chineseSuggestionStripOpenMorePageButton;
    }

    /**
     * Null when setCreateGestureTrailRenderCallback was never called.
     */
    public CreateRenderCallback<GestureTrailRender> getCreateGestureTrailRenderCallback() {
        return createGestureTrailRenderCallback;
    }

    /**
     * Null when setCreateKeyboardRenderCallback was never called.
     */
    public CreateRenderCallback<KeyboardRender> getCreateKeyboardRenderCallback() {
        return createKeyboardRenderCallback;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getDeleteKeyIcon() {
        if (deleteKeyIconId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, deleteKeyIconId);
        }
        return deleteKeyIcon;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getDoneKeyIcon() {
        if (doneKeyIconId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, doneKeyIconId);
        }
        return doneKeyIcon;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getEmojiActionKeyIcon() {
        if (emojiActionKeyIconId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, emojiActionKeyIconId);
        }
        return emojiActionKeyIcon;
    }

    public String getEmojiCategoryIconBackgroundColor() {
        return emojiCategoryIconBackgroundColor;
    }

    public String getEmojiCategoryPageIndicatorBackgroundColor() {
        return emojiCategoryPageIndicatorBackgroundColor;
    }

    public String getEmojiCategoryPageIndicatorForegroundColor() {
        return emojiCategoryPageIndicatorForegroundColor;
    }

    public String getEmojiFunctionContainerBackgroundColor() {
        return emojiFunctionContainerBackgroundColor;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getEmojiNormalKeyIcon() {
        if (emojiNormalKeyIconId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, emojiNormalKeyIconId);
        }
        return emojiNormalKeyIcon;
    }

    /**
     * Reads emojiSeparatorColor, the value set through setEmojiSeparatorColor.
     */
    public String getEmojiSeparatorForegroundColor() {
        return emojiSeparatorColor;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getEnterKeyIcon() {
        if (enterKeyIconId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, enterKeyIconId);
        }
        return enterKeyIcon;
    }

    /**
     * Non-empty for any instance returned by build().
     */
    public String getExternalId() {
        return externalId;
    }

    /**
     * The resource id of the requested variant wins over its drawable; if that yields nothing,
     * the other variant (resource id first, then drawable) is used.
     */
    public Drawable getFunctionKeyBackground(boolean isBorder) {
        // Temp holds the requested variant: the bordered fields when isBorder is true, the plain
        // ones otherwise.
        Drawable functionKeyBackgroundTemp = isBorder ? functionKeyBackgroundWithBorder : functionKeyBackground;
        int functionKeyBackgroundIdTemp = isBorder ? functionKeyBackgroundWithBorderId : functionKeyBackgroundId;

        // Set holds the opposite variant, consulted only when the requested one resolves to null.
        Drawable functionKeyBackgroundSet = !isBorder ? functionKeyBackgroundWithBorder : functionKeyBackground;
        int functionKeyBackgroundIdSet = !isBorder ? functionKeyBackgroundWithBorderId : functionKeyBackgroundId;

        // A set id replaces the requested Drawable entirely; only if loading it gives null does
        // the opposite variant get a turn.
        if (functionKeyBackgroundIdTemp != UNKNOWN_ID) {
            functionKeyBackgroundTemp = ContextCompat.getDrawable(context, functionKeyBackgroundIdTemp);
        }
        if (functionKeyBackgroundTemp != null) {
            return functionKeyBackgroundTemp;
        }
        // Example: with only the plain id a set, a call with isBorder true finds the bordered id
        // at -1 and the bordered Drawable null, so it returns drawable a from this branch.
        if (functionKeyBackgroundIdSet != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, functionKeyBackgroundIdSet);
        }
        return functionKeyBackgroundSet;
    }

    /**
     * Returns the requested array when set, otherwise the other variant's array, and null only
     * when neither was set; the elements themselves may still be null.
     */
    public LottieDrawableInfo[] getFunctionKeyLottieBackground(boolean isBorder) {
        if (isBorder) {
            return functionKeyLottieBackgroundWithBorder != null ? functionKeyLottieBackgroundWithBorder
                    : functionKeyLottieBackground;
        } else {
            return functionKeyLottieBackground != null ? functionKeyLottieBackground
                    : functionKeyLottieBackgroundWithBorder;
        }
    }

    /**
     * Function key text color, or "unknown".
     */
    public String getFunctionKeyTextColor() {
        return functionKeyTextColor;
    }

    /**
     * Integer.MIN_VALUE when unset.
     */
    public int getGestureTrailBodyRatio() {
        return gestureTrailBodyRatio;
    }

    public String getGestureTrailColor() {
        return gestureTrailColor;
    }

    /**
     * Null when setGestureTrailDrawable was never called; there is no id form.
     */
    public Drawable getGestureTrailDrawable() {
        return gestureTrailDrawable;
    }

    /**
     * Float.MIN_VALUE when unset.
     */
    public float getGestureTrailEndWidth() {
        return gestureTrailEndWidth;
    }

    /**
     * Integer.MIN_VALUE when unset.
     */
    public int getGestureTrailFadeoutDuration() {
        return gestureTrailFadeoutDuration;
    }

    /**
     * Integer.MIN_VALUE when unset.
     */
    public int getGestureTrailFadeoutStartDelay() {
        return gestureTrailFadeoutStartDelay;
    }

    /**
     * Float.MIN_VALUE when unset.
     */
    public float getGestureTrailStartWidth() {
        return gestureTrailStartWidth;
    }

    /**
     * Integer.MIN_VALUE when unset.
     */
    public int getGestureTrailUpdateInterval() {
        return gestureTrailUpdateInterval;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getGoKeyIcon() {
        if (goKeyIconId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, goKeyIconId);
        }
        return goKeyIcon;
    }

    /**
     * Resolution order for a request: requested id, requested Drawable, other id, other Drawable.
     * Example: a Drawable d for the plain slot and bordered id b give b for isBorder true and d
     * for false; with b unset, both calls return d.
     */
    public Drawable getKeyBackground(boolean isBorder) {
        Drawable keyBackgroundTemp = isBorder ? keyBackgroundWithBorder : keyBackground;
        int keyBackgroundIdTemp = isBorder ? keyBackgroundWithBorderId : keyBackgroundId;

        Drawable keyBackgroundSet = !isBorder ? keyBackgroundWithBorder : keyBackground;
        int keyBackgroundIdSet = !isBorder ? keyBackgroundWithBorderId : keyBackgroundId;

        // When the requested id is set, the requested Drawable is ignored even if loading the id
        // gives null.
        if (keyBackgroundIdTemp != UNKNOWN_ID) {
            keyBackgroundTemp = ContextCompat.getDrawable(context, keyBackgroundIdTemp);
        }
        if (keyBackgroundTemp != null) {
            return keyBackgroundTemp;
        }
        // The other variant is also id-first; its Drawable, possibly null, is the last resort.
        if (keyBackgroundIdSet != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, keyBackgroundIdSet);
        }
        return keyBackgroundSet;
    }

    /**
     * Value set through setDeformableTextColor, or "unknown".
     */
    public String getKeyDeformableTextColor() {
        return keyDeformableTextColor;
    }

    public String getKeyHintLabelColor() {
        return keyHintLabelColor;
    }

    public String getKeyHintLetterColor() {
        return keyHintLetterColor;
    }

    /**
     * -1f when unset.
     */
    public float getKeyLabelSizeRatio() {
        return keyLabelSizeRatio;
    }

    /**
     * -1f when unset.
     */
    public float getKeyLetterSizeRatio() {
        return keyLetterSizeRatio;
    }

    /**
     * The requested array if set, otherwise the other variant's array, or null when neither
     * exists.
     */
    public LottieDrawableInfo[] getKeyLottieBackground(boolean isBorder) {
        if (isBorder) {
            return keyLottieBackgroundWithBorder != null ? keyLottieBackgroundWithBorder : keyLottieBackground;
        } else {
            return keyLottieBackground != null ? keyLottieBackground : keyLottieBackgroundWithBorder;
        }
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getKeyPreviewBackground() {
        if (keyPreviewBackgroundId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, keyPreviewBackgroundId);
        }
        return keyPreviewBackground;
    }

    /**
     * Null when no preview animation was set.
     */
    public LottieDrawableInfo getKeyPreviewLottieBackground() {
        return keyPreviewLottieBackground;
    }

    public String getKeyPreviewTextColor() {
        return keyPreviewTextColor;
    }

    /**
     * -1f when unset.
     */
    public float getKeyPreviewTextRatio() {
        return keyPreviewTextRatio;
    }

    public String getKeyShiftedLetterHintActivatedColor() {
        return keyShiftedLetterHintActivatedColor;
    }

    public String getKeyShiftedLetterHintInactivatedColor() {
        return keyShiftedLetterHintInactivatedColor;
    }

    public String getKeyTextColor() {
        return keyTextColor;
    }

    public String getKeyTextInactivatedColor() {
        return keyTextInactivatedColor;
    }

    /**
     * The id wins; otherwise returns the Drawable copied through its constant state in
     * setKeyboardBackground, the same object on every call.
     */
    public Drawable getKeyboardBackground() {
        if (keyboardBackgroundId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, keyboardBackgroundId);
        }
        return keyboardBackground;
    }

    /**
     * Null when no click effect animation was set.
     */
    public LottieDrawableInfo getKeyboardClickedEffectLottieDrawable() {
        return keyboardClickedEffectLottieDrawable;
    }

    /**
     * Null when no background animation was set.
     */
    public LottieDrawableInfo getKeyboardLottieBackground() {
        return keyboardLottieBackground;
    }

    public String getLanguageOnSpacebarTextColor() {
        return languageOnSpacebarTextColor;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getLanguageSwitchKeyIcon() {
        if (languageSwitchKeyIconId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, languageSwitchKeyIconId);
        }
        return languageSwitchKeyIcon;
    }

    /**
     * Same four-step order as getKeyBackground, applied to the more-keys key fields.
     */
    public Drawable getMoreKeysKeyBackground(boolean isBorder) {
        Drawable moreKeysKeyBackgroundTemp = isBorder ? moreKeysKeyBackgroundWithBorder : moreKeysKeyBackground;
        int moreKeysKeyBackgroundIdTemp = isBorder ? moreKeysKeyBackgroundWithBorderId : moreKeysKeyBackgroundId;

        Drawable moreKeysKeyBackgroundSet = !isBorder ? moreKeysKeyBackgroundWithBorder : moreKeysKeyBackground;
        int moreKeysKeyBackgroundIdSet = !isBorder ? moreKeysKeyBackgroundWithBorderId : moreKeysKeyBackgroundId;

        // A set id shadows the requested Drawable; a null result falls through to the opposite
        // variant.
        if (moreKeysKeyBackgroundIdTemp != UNKNOWN_ID) {
            moreKeysKeyBackgroundTemp = ContextCompat.getDrawable(context, moreKeysKeyBackgroundIdTemp);
        }
        if (moreKeysKeyBackgroundTemp != null) {
            return moreKeysKeyBackgroundTemp;
        }
        if (moreKeysKeyBackgroundIdSet != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, moreKeysKeyBackgroundIdSet);
        }
        return moreKeysKeyBackgroundSet;
    }

    /**
     * The requested array if set, otherwise the other variant's array, or null.
     */
    public LottieDrawableInfo[] getMoreKeysKeyLottieBackground(boolean isBorder) {
        if (isBorder) {
            return moreKeysKeyLottieBackgroundWithBorder != null ? moreKeysKeyLottieBackgroundWithBorder :
                    moreKeysKeyLottieBackground;
        } else {
            return moreKeysKeyLottieBackground != null ? moreKeysKeyLottieBackground :
                    moreKeysKeyLottieBackgroundWithBorder;
        }
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getMoreKeysKeyboardBackground() {
        if (moreKeysKeyboardBackgroundId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, moreKeysKeyboardBackgroundId);
        }
        return moreKeysKeyboardBackground;
    }

    /**
     * Null when no more-keys keyboard animation was set.
     */
    public LottieDrawableInfo getMoreKeysKeyboardLottieBackground() {
        return moreKeysKeyboardLottieBackground;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getNextKeyIcon() {
        if (nextKeyIconId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, nextKeyIconId);
        }
        return nextKeyIcon;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getPreviousKeyIcon() {
        if (previousKeyIconId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, previousKeyIconId);
        }
        return previousKeyIcon;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getSearchKeyIcon() {
        if (searchKeyIconId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, searchKeyIconId);
        }
        return searchKeyIcon;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getSendKeyIcon() {
        if (sendKeyIconId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, sendKeyIconId);
        }
        return sendKeyIcon;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getSettingsKeyIcon() {
        if (settingsKeyIconId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, settingsKeyIconId);
        }
        return settingsKeyIcon;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getShiftKeyIcon() {
        if (shiftKeyIconId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, shiftKeyIconId);
        }
        return shiftKeyIcon;
    }

    /**
     * Id first, then the stored Drawable, else null; there is no fallback to the unshifted icon.
     */
    public Drawable getShiftKeyShiftedIcon() {
        if (shiftKeyShiftedIconId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, shiftKeyShiftedIconId);
        }
        return shiftKeyShiftedIcon;
    }

    /**
     * Id first, then the stored Drawable, else null; there is no fallback to the shifted icon.
     */
    public Drawable getShiftKeyShiftedLockIcon() {
        if (shiftKeyShiftedLockIconId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, shiftKeyShiftedLockIconId);
        }
        return shiftKeyShiftedLockIcon;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getShortcutKeyIcon() {
        if (shortcutKeyIconId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, shortcutKeyIconId);
        }
        return shortcutKeyIcon;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getSpaceKeyForNumberLayoutIcon() {
        if (spaceKeyForNumberLayoutIconId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, spaceKeyForNumberLayoutIconId);
        }
        return spaceKeyForNumberLayoutIcon;
    }

    /**
     * Same four-step order as getKeyBackground, applied to the spacebar fields.
     */
    public Drawable getSpacebarBackground(boolean isBorder) {
        Drawable spacebarBackgroundTemp = isBorder ? spacebarBackgroundWithBorder : spacebarBackground;
        int spacebarBackgroundIdTemp = isBorder ? spacebarBackgroundWithBorderId : spacebarBackgroundId;

        Drawable spacebarBackgroundSet = !isBorder ? spacebarBackgroundWithBorder : spacebarBackground;
        int spacebarBackgroundIdSet = !isBorder ? spacebarBackgroundWithBorderId : spacebarBackgroundId;

        // A set id shadows the requested Drawable; a null result falls through to the opposite
        // variant.
        if (spacebarBackgroundIdTemp != UNKNOWN_ID) {
            spacebarBackgroundTemp = ContextCompat.getDrawable(context, spacebarBackgroundIdTemp);
        }
        if (spacebarBackgroundTemp != null) {
            return spacebarBackgroundTemp;
        }
        if (spacebarBackgroundIdSet != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, spacebarBackgroundIdSet);
        }
        return spacebarBackgroundSet;
    }

    /**
     * The requested array if set, otherwise the other variant's array, or null.
     */
    public LottieDrawableInfo[] getSpacebarLottieBackground(boolean isBorder) {
        if (isBorder) {
            return spacebarLottieBackgroundWithBorder != null ? spacebarLottieBackgroundWithBorder
                    : spacebarLottieBackground;
        } else {
            return spacebarLottieBackground != null ? spacebarLottieBackground
                    : spacebarLottieBackgroundWithBorder;
        }
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getSpacesKeyIcon() {
        if (spacesKeyIconId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, spacesKeyIconId);
        }
        return spacesKeyIcon;
    }

    /**
     * Reads the value set through setSuggestedTextColor, or "unknown".
     */
    public String getSuggestedColor() {
        return suggestedColor;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getSuggestedWordSelectedBackground() {
        if (suggestedWordSelectedBackgroundId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, suggestedWordSelectedBackgroundId);
        }
        return suggestedWordSelectedBackground;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getSuggestionStripDivider() {
        if (suggestionStripDividerId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, suggestionStripDividerId);
        }
        return suggestionStripDivider;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getSuggestionStripViewBackground() {
        if (suggestionStripViewBackgroundId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, suggestionStripViewBackgroundId);
        }
        return suggestionStripViewBackground;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getTabKeyIcon() {
        if (tabKeyIconId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, tabKeyIconId);
        }
        return tabKeyIcon;
    }

    /**
     * Non-empty for any instance returned by build().
     */
    public String getThemeName() {
        return themeName;
    }

    /**
     * Same four-step order as the key backgrounds. Example: only setThemePreviewImage(id p)
     * called, then isBorder true finds the bordered id -1 and Drawable null, so p is loaded from
     * the opposite-variant branch.
     */
    public Drawable getThemePreviewImage(boolean isBorder) {
        Drawable themePreviewImageTemp = isBorder ? themePreviewImageWithBorder : themePreviewImage;
        int themePreviewImageIdTemp = isBorder ? themePreviewImageWithBorderId : themePreviewImageId;

        Drawable themePreviewImageSet = !isBorder ? themePreviewImageWithBorder : themePreviewImage;
        int themePreviewImageIdSet = !isBorder ? themePreviewImageWithBorderId : themePreviewImageId;

        // A set bordered or plain id shadows the Drawable of the same variant.
        if (themePreviewImageIdTemp != UNKNOWN_ID) {
            themePreviewImageTemp = ContextCompat.getDrawable(context, themePreviewImageIdTemp);
        }
        if (themePreviewImageTemp != null) {
            return themePreviewImageTemp;
        }
        if (themePreviewImageIdSet != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, themePreviewImageIdSet);
        }
        return themePreviewImageSet;
    }

    /**
     * Reads the value set through setSuggestedTypedWordColor, or "unknown".
     */
    public String getTypedWordColor() {
        return typedWordColor;
    }

    /**
     * Null when no typeface was set.
     */
    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getUiBackground() {
        if (uiBackgroundId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, uiBackgroundId);
        }
        return uiBackground;
    }

    public String getUiBottomLineColor() {
        return uiBottomLineColor;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getUiButtonBackground() {
        if (uiButtonBackgroundId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, uiButtonBackgroundId);
        }
        return uiButtonBackground;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getUiContentBackground() {
        if (uiContentBackgroundId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, uiContentBackgroundId);
        }
        return uiContentBackground;
    }

    public String getUiContentTextColor() {
        return uiContentTextColor;
    }

    public String getUiFunctionEntryIconColor() {
        return uiFunctionEntryIconColor;
    }

    public String getUiIconColor() {
        return uiIconColor;
    }

    public String getUiNegativeTextColor() {
        return uiNegativeTextColor;
    }

    public String getUiPositiveTextColor() {
        return uiPositiveTextColor;
    }

    public String getUiTextColor() {
        return uiTextColor;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getUiTitleBackground() {
        if (uiTitleBackgroundId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, uiTitleBackgroundId);
        }
        return uiTitleBackground;
    }

    public String getUiTitleTextColor() {
        return uiTitleTextColor;
    }

    /**
     * Reads the value set through setSuggestedValidTypedWordColor, or "unknown".
     */
    public String getValidTypedWordColor() {
        return validTypedWordColor;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getZwjKKeyIcon() {
        if (zwjKKeyIconId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, zwjKKeyIconId);
        }
        return zwjKKeyIcon;
    }

    /**
     * Id first, then the stored Drawable, else null.
     */
    public Drawable getZwnjKeyIcon() {
        if (zwnjKeyIconId != UNKNOWN_ID) {
            return ContextCompat.getDrawable(context, zwnjKeyIconId);
        }
        return zwnjKeyIcon;
    }
}
