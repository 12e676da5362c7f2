/*
 * Builds dictionary objects from the DictionaryItem list a FuelGetter returns. Each builder
 * filters items by engine type, and by category for the list variant, then wraps every source that
 * loads successfully in a FuelDictionary. Items of the n-gram engine are opened as
 * ReadOnlyBinaryDictionary files and grouped into a "main" DictionaryCollection. Files that fail
 * validation are deleted through killDictionary. A raw resource inside the APK is the only source
 * used when no locale is given.
 */
package com.zennobex.inputmethod.latin;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.zennobex.common.constant.EngineConstants;
import com.zennobex.common.domain.DictionaryItem;
import com.zennobex.common.utils.LogUtil;
import com.zennobex.engine.FuelDictionary;
import com.zennobex.engine.FuelSource;
import com.zennobex.engine.R;
import com.zennobex.engine.Seq2SeqFuel;
import com.zennobex.engine.SplitModelFuel;
import com.zennobex.engine.TabMappingFuel;
import com.zennobex.inputmethod.latin.common.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;

/**
 * Provides utilities to build main dictionary.
 */
public final class DictionaryFactory {
    private static final String TAG = "DictionaryFactory";
    private static final String MAIN_DICT_PREFIX = "main_";
    /**
     * Package of the engine's R class. It is passed to getIdentifier so that raw resources are
     * looked up there, not in the host application.
     */
    public static final String RESOURCE_PACKAGE_NAME;

    static {
            RESOURCE_PACKAGE_NAME = R.class.getPackage().getName();
    }

    /**
     * Yields at most one parallel-word dictionary, or null. For example, two loaded items of the
     * requested engine give one FuelDictionary, while one or three matching items give null. Its
     * locale is the first locale of the first matching item.
     */
    public static FuelDictionary createFuelWrapFromManager(Context context, Locale locale,
                                                           @Nonnull DictionaryFacilitator.FuelGetter fuelGetter, int engineType) {
        List<DictionaryItem> fuelFiles = fuelGetter.getFuelFiles(context, true); // on demand
        ArrayList<DictionaryItem> list = new ArrayList<>();
        for (DictionaryItem item : fuelFiles) {
            if (item == null || item.engine != engineType) {
                continue;
            }
            list.add(item);
        }
        int size = list.size();
        // The empty case must return before the log line below reads list.get(0).
        if (size == 0) {
            return null;
        }
        LogUtil.i("xthengine", "DcitionaryFactory.createMainDictionaryFromManager() engineType="
                + engineType + ";locale=" + list.get(0).locales.get(0) + ";id=" + list.get(0).id);
        TabMappingFuel tabMappingFuel = null;
        String fuelType = "parallel_word";
        // Parallel word fuel needs exactly two files
        if (engineType == EngineConstants.PARALLEL_WORD_ENGINE && list.size() == 2) {
            tabMappingFuel = new TabMappingFuel(list);
        }
        if (tabMappingFuel != null && tabMappingFuel.isLoaded()) {
            return new FuelDictionary(new Locale(list.get(0).locales.get(0)),
                    fuelType, tabMappingFuel);
        }
        return null;
    }

    /**
     * Returns one dictionary per item matching both engine and category. The list is never null
     * but can be empty. Only S2W and S2S engines build a fuel source; any other engine type adds
     * nothing.
     */
    public static ArrayList<FuelDictionary> createFuelWrapFromManager(Context context, Locale locale,
                                                                      @Nonnull DictionaryFacilitator.FuelGetter fuelGetter, int engineType, int category) {
        List<DictionaryItem> fuelFiles = fuelGetter.getFuelFiles(context, true); // on demand
        ArrayList<FuelDictionary> retList = new ArrayList<>();
        for (DictionaryItem item : fuelFiles) {
            if (item == null || item.engine != engineType || item.category != category) {
                continue;
            }
            LogUtil.i("xthengine", "DcitionaryFactory.createMainDictionaryFromManager() engineType="
                    + engineType + ";locale=" + item.locales.get(0) + ";id=" + item.id);
            SplitModelFuel splitModelFuel = null;
            Seq2SeqFuel seq2SeqFuel = null;
            String fuelType = "";
            switch (engineType) {
                case EngineConstants.S2W_ENGINE: {
                    fuelType = "s2w";
                    splitModelFuel = new SplitModelFuel(item);
                    break;
                }
                case EngineConstants.S2S_ENGINE: {
                    fuelType = "s2s";
                    seq2SeqFuel = new Seq2SeqFuel(item);
                    break;
                }
            }
            // At most one of the two fuels is non-null, because the switch builds only one per
            // item.
            FuelSource fuelSource = null;
            if (splitModelFuel != null) {
                fuelSource = splitModelFuel;
            } else if (seq2SeqFuel != null) {
                fuelSource = seq2SeqFuel;
            }
            FuelDictionary fuelDictionary = null;
            // Sources that fail to load are dropped silently, so they do not appear in the
            // returned list.
            if (fuelSource != null && fuelSource.isLoaded()) {
                fuelDictionary = new FuelDictionary(new Locale(item.locales.get(0)),
                        fuelType, fuelSource);
            }
            if (fuelDictionary != null) {
                retList.add(fuelDictionary);
            }
        }
        return retList;
    }

    public static DictionaryCollection createMainDictionaryFromManager(final Context context,
                                                                       final Locale locale, @Nonnull final DictionaryFacilitator.FuelGetter fuelGetter) {

        // createReadOnlyBinaryDictionary returns null immediately for a null locale, so this
        // collection receives that null result.
        if (null == locale) {
            Log.e(TAG, "No locale defined for dictionary");
            final Dictionary readOnlyBinaryDictionary = createReadOnlyBinaryDictionary(
                    context, locale);
            return new DictionaryCollection(
                    "main", locale, readOnlyBinaryDictionary);
        }
        LogUtil.i("xthkb", "DictionaryFactory.createMainDictionaryFromManager() locale = " + locale.toString());
        // Items of every engine type arrive here; only the n-gram ones are used below.
        final List<DictionaryItem> dicts = fuelGetter.getFuelFiles(context, true); // on demand

        final LinkedList<Dictionary> dictList = new LinkedList<>();
        for (DictionaryItem item : dicts) {
            if (item.engine != EngineConstants.NGRAM_ENGINE) {
                continue;
            }
            File filePath = new File(item.path);
            // The file name must be a plain integer, which becomes the dictionary's resource id. A
            // file named "1234" gives id 1234, and a non-numeric name makes parseInt throw
            // NumberFormatException.
            int mainDictionaryResourceId = Integer.parseInt(filePath.getName());
            // The whole file is mapped, from offset 0 to its full length, with full edit distance
            // off.
            ReadOnlyBinaryDictionary readOnlyBinaryDictionary = new ReadOnlyBinaryDictionary(item.path,
                    0, filePath.length(), false, new Locale(item.locales.get(0)),
                    "main", mainDictionaryResourceId);
            // Only dictionaries that pass validation join the collection. Each failing one is
            // closed before its file is deleted, so its file is not deleted while it is still
            // open.
            if (readOnlyBinaryDictionary.isValidDictionary()) {
                dictList.add(readOnlyBinaryDictionary);
                LogUtil.i("xthengine", "DcitionaryFactory.createMainDictionaryFromManager() engineType=0"
                        + ";locale=" + item.locales.get(0) + ";id=" + item.id);
            } else {
                // Invalid dictionary files are removed from storage
                readOnlyBinaryDictionary.close();
                killDictionary(context, item);
            }
        }
        // The collection may be empty if no n-gram item was valid.
        return new DictionaryCollection(
                "main", locale, dictList);
    }

    public static void killDictionary(Context context, DictionaryItem fuelItem) {
        // TextUtils.isEmpty also covers a null path. Paths containing "assetsDict" are never
        // deleted.
        if (!TextUtils.isEmpty(fuelItem.path) && !fuelItem.path.contains("assetsDict")) {
            File nodeFile = new File(fuelItem.path);
            FileUtils.deleteRecursively(nodeFile);
        }
    }

    /**
     * Reads a dictionary stored inside the APK itself. Returns null when there is no locale, when
     * no resource matches, when the resource is compressed, or when sourceDir is not a regular file.
     */
    private static ReadOnlyBinaryDictionary createReadOnlyBinaryDictionary(
            final Context context, final Locale locale) {
        if (null == locale) return null;
        LogUtil.i("xthkb", "DictionaryFactory.createReadOnlyBinaryDictionary() locale = " + locale.toString());
        AssetFileDescriptor afd = null;
        try {
            final int resId = getMainDictionaryResourceIdIfAvailableForLocale(
                    context.getResources(), locale);
            // Zero means no raw resource matched either the full locale name or the language name.
            if (0 == resId) return null;
            afd = context.getResources().openRawResourceFd(resId);
            if (afd == null) {
                Log.e(TAG, "Found the resource but it is compressed. resId=" + resId);
                return null;
            }

            // The dictionary is read straight out of the APK file, at the offset and length where
            // the raw resource is stored.
            final String sourceDir = context.getApplicationInfo().sourceDir;
            final File sourceDirFile = new File(sourceDir);
            if (!sourceDirFile.isFile()) {
                Log.e(TAG, "sourceDir is not a file: " + sourceDir);
                return null;
            }
            return new ReadOnlyBinaryDictionary(sourceDir, afd.getStartOffset(),
                    afd.getLength(), false /* useFullEditDistance */, locale,
                    "main", resId);
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Could not find the resource");
            return null;
        } finally {
            // The descriptor is closed only after its offset and length have been passed to the
            // constructor.
            if (null != afd) {
                try {
                    afd.close();
                } catch (IOException e) {
                    // IOException on close is simply ignored
                }
            }
        }
    }

    /**
     * Returns the main dictionary resource ID.
     * returns 0 if the requested dictionary does not exist.
     * @param resources the resources from which the id is looked for.
     * @param locale the locale for which to open a dictionary.
     * @return the id of the resource. It's the caller's responsibility to test with
     * Resources#getIdentifier or Resources.NotFoundException to see if the returned id is valid.
     */
    public static int getMainDictionaryResourceIdIfAvailableForLocale(
            final Resources resources, final Locale locale) {
        // Tries the most specific name first. Locale en_US looks up "main_en_us", then falls back
        // to "main_en"; a locale with no country goes straight to the language name.
        if (!locale.getCountry().isEmpty()) {
            final int resId = resources.getIdentifier(MAIN_DICT_PREFIX + locale.toString()
                            .toLowerCase(Locale.ROOT),
                    "raw" /* defType */, RESOURCE_PACKAGE_NAME);
            if (0 != resId) return resId;
        }
        final int resId = resources.getIdentifier(MAIN_DICT_PREFIX + locale.getLanguage(),
                "raw" /* defType */, RESOURCE_PACKAGE_NAME);
        if (0 != resId) return resId;
        return 0;
    }
}
