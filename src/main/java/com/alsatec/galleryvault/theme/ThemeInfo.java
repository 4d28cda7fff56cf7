/*
 * Serializable lock-theme entry, passed whole as an Intent extra to the preview.
 */
package com.alsatec.galleryvault.theme;

import java.io.Serializable;

public class ThemeInfo implements Serializable {
    public int backgroundRes;
    public int themeId;
    public String themeName;
    public boolean selected;
}
