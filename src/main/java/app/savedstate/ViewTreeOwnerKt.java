/*
 * Attaches a saved-state owner to a view as a tag stored under ViewTagIds.viewTagId.
 */
package app.savedstate;

import android.view.View;

public abstract class ViewTreeOwnerKt {
    public static final void setViewTreeSavedStateRegistryOwner(View view, SavedStateOwner owner) {
        view.setTag(ViewTagIds.viewTagId, owner);
    }
}
