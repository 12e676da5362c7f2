/*
 * The Room database type whose single DAO handles the external theme mapping table.
 */
package com.zennobex.keyboardview.theme.external;

import androidx.room.RoomDatabase;

public abstract class ExternalThemeDb extends RoomDatabase {
    public abstract ExternalThemeDao getExternalThemeDao();
}
