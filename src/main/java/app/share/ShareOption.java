/*
 * Holds the drawable and string resource ids for one share entry plus its ShareType, which is what
 * the sheet reports when the entry is chosen.
 */
package app.share;

public class ShareOption {
    private int iconRes;
    private int labelRes;
    public ShareType type;

    public enum ShareType {
        VIDEO,
        SAVE,
        SAVE_HD,
        WALLPAPER,
        INSTAGRAM,
        MORE
    }

    ShareOption(int iconRes, int labelRes, ShareType type) {
        this.iconRes = iconRes;
        this.labelRes = labelRes;
        this.type = type;
    }

    int getIconRes() {
        return this.iconRes;
    }

    int getLabelRes() {
        return this.labelRes;
    }
}
