package app.savedstate;

public abstract class ViewTagIds {
    // View tag id under which the saved-state owner is stored
    public static final int viewTagId;

    static {
        // Key for View.setTag(int, Object), which rejects ids that are not application resource
        // ids.
        viewTagId = 2131296902;
    }
}
