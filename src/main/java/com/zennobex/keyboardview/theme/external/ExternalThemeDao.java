/*
 * The data access contract for the table that maps external theme ids to keyboard theme ids.
 */
package com.zennobex.keyboardview.theme.external;

import java.util.List;

public abstract class ExternalThemeDao {

    public abstract List<ExternalThemeDbItem> getAllItems();

    public abstract long[] insertItems(ExternalThemeDbItem... externalThemeEntries);
}
