package unnamed;

import android.graphics.drawable.Drawable;

/**
 * One entry of the quick menu popup: a title, an icon and the action id it was made with.
 */
public final class QuickMenuItem {
    private String title;
    private Drawable icon;
    private int actionId = -1;

    public QuickMenuItem() {}

    public QuickMenuItem(int actionId) {
        this.actionId = actionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getActionId() {
        return actionId;
    }
}
