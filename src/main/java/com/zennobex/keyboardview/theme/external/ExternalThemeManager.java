/*
 * Keeps the in-memory list of external keyboard themes and gives each external id a stable integer
 * theme id, stored in the ExternalThemeDb mapping table. To add a theme, it first resolves an id
 * through getOrCreateThemeId, which reads all mapping rows once into a static cache and inserts
 * new rows as needed. It then adds an ExternalTheme if no theme with that external id is listed
 * yet. Every method that changes the list holds the list's monitor, while getThemes returns the
 * list without locking.
 */
package com.zennobex.keyboardview.theme.external;

import android.content.Context;
import android.text.TextUtils;

import com.zennobex.common.api.RequestManager;
import com.zennobex.keyboardview.theme.KeyboardTheme;
import com.zennobex.keyboardview.theme.KeyboardThemeManager;
import com.zennobex.keyboardview.theme.ThemeProvider;

import java.util.ArrayList;
import java.util.List;

public class ExternalThemeManager extends ThemeProvider<ExternalTheme> {
    private static final ExternalThemeManager instance = new ExternalThemeManager();
    private static final ArrayList<ExternalTheme> themes = new ArrayList<>();
    /**
     * Filled once from the database on first use and then kept in step with each insert. It is not
     * reloaded afterwards.
     */
    private static List<ExternalThemeDbItem> cachedEntries;

    private ExternalThemeManager() {}

    private int getOrCreateThemeId(String externalId) {
        // Null and empty ids are both mapped to the empty string, so they share one mapping row.
        if (TextUtils.isEmpty(externalId)) {
            externalId = "";
        }

        ExternalThemeDao dao = RequestManager.getInstance().obtainDb(ExternalThemeDb.class).getExternalThemeDao();
        if (cachedEntries == null) {
            cachedEntries = dao.getAllItems();
        }

        // existing ?
        for (ExternalThemeDbItem entry : cachedEntries) {
            // Calling equals on the non-null argument tolerates rows whose stored externalId is
            // NULL.
            if(externalId.equals(entry.externalId)) {
                return entry.themeId;
            }
        }

        // create a new (theme id + external id) pair
        int themeId = (int) System.currentTimeMillis();

        // The new id is the current time in milliseconds cast to int, or the next free number
        // after an id made in the same millisecond.
        for (int i = 0; i < cachedEntries.size(); i++) {
            // Setting i to -1 restarts the scan after each bump. For example, with ids 500 and 501
            // stored and a start of 500, it tries 501 and then settles on 502.
            if (cachedEntries.get(i).themeId == themeId) {
                themeId++;
                i = -1;
            }
        }
        ExternalThemeDbItem newEntry = new ExternalThemeDbItem();
        newEntry.themeId = themeId;
        newEntry.externalId = externalId;
        // The row is saved before it is cached, and the returned row id is copied back so the
        // cached item matches the stored row.
        long[] results = dao.insertItems(newEntry);
        newEntry.id = results[0];
        cachedEntries.add(newEntry);

        return themeId;
    }

    private int indexOfExternalTheme(String externalId) {
        for (int i = 0; i < themes.size(); i++) {
            // Matches by external id only and returns the first match.
            if (themes.get(i).getInfo().getExternalId().equals(externalId)) {
                return i;
            }
        }

        return -1;
    }

    public static ExternalThemeManager getInstance() {
        return instance;
    }

    public ArrayList<ExternalThemeInfo> getThemeInfos(Context context) {
        ArrayList<ExternalThemeInfo> infos;

        // The copy is made under the lock, so callers get a snapshot of the infos.
        synchronized (themes) {
            infos = new ArrayList<>();
            for (ExternalTheme theme : themes) {
                infos.add(theme.getInfo());
            }
        }

        return infos;
    }

    /**
     * Both ids are resolved and persisted before either theme is added, so each theme can name its
     * partner. Theme 0 gets mode 0 and theme 1 mode 1, and each pairedThemeId is the other theme's
     * id.
     */
    public void addThemePair(Context context, ExternalThemeInfo themeInfo0, ExternalThemeInfo themeInfo1) {
        synchronized (themes) {
            // check theme 0
            String externalId0 = themeInfo0.getExternalId();
            int themeId0 = getOrCreateThemeId(externalId0);

            // check theme 1
            String externalId1 = themeInfo1.getExternalId();
            int themeId1 = getOrCreateThemeId(externalId1);

            // for theme 0
            if(indexOfExternalTheme(externalId0) == -1) {
                ExternalTheme theme = new ExternalTheme(themeId0,
                        themeInfo0, KeyboardTheme.ThemeMode.LIGHT, themeId1, themeInfo0.getBorderMode());
                themes.add(theme);
            }

            // for theme 1
            if(indexOfExternalTheme(externalId1) == -1) {
                ExternalTheme theme = new ExternalTheme(themeId1,
                        themeInfo1, KeyboardTheme.ThemeMode.DARK, themeId0, themeInfo1.getBorderMode());
                themes.add(theme);
            }
        }
    }

    /**
     * Adds unpaired themes, and looks up or creates an id only for external ids that are not
     * already listed.
     */
    public void addThemes(Context context, ExternalThemeInfo... infos) {
        synchronized (themes) {
            for (ExternalThemeInfo info : infos) {
                String externalId = info.getExternalId();
                if(indexOfExternalTheme(externalId) == -1) {
                    int themeId = getOrCreateThemeId(externalId);
                    ExternalTheme theme = new ExternalTheme(themeId, info);
                    themes.add(theme);
                }
            }
        }
    }

    @Override
    public void onThemeAdded(ExternalTheme externalTheme) {
        synchronized (themes) {
            themes.add(externalTheme);
        }
    }

    public void removeThemes(Context context, ExternalThemeInfo... info) {
        synchronized (themes) {
            // The last used theme is read once, before the loop, and compared with the id of each
            // removed theme.
            KeyboardTheme current = KeyboardThemeManager.getInstance().getLastUsedKeyboardTheme(context);

            for (ExternalThemeInfo removeInfo : info) {
                int index = indexOfExternalTheme(removeInfo.getExternalId());

                if (index != -1) {
                    ExternalTheme theme = themes.remove(index);
                    if (current.getThemeId() == theme.getThemeId()) {
                        // Removing the theme that was last used resets that stored choice.
                        KeyboardThemeManager.getInstance().resetLastUsedKeyboardThemeId(context);
                    }
                }
            }
        }
    }

    @Override
    public void onThemeEdited(ExternalTheme theme) {

    }

    @Override
    public void onThemeRemoved(ExternalTheme theme) {
        synchronized (themes) {
            themes.remove(theme);
        }
    }

    @Override
    public ArrayList<ExternalTheme> getThemes(Context context) {
        // Returns the shared list directly, without taking its lock.
        return themes;
    }
}
