/*
 * One mapping row: an auto-assigned row id, an external theme id and a keyboard theme id.
 */
package com.zennobex.keyboardview.theme.external;

public class ExternalThemeDbItem {
    public long id;

    public String externalId;

    public int themeId;
}
