/*
 * Forwards each lifecycle event and its source owner to a static method on SavedStateRegistry,
 * together with the registry given at construction, so the registry sees every event this observer
 * receives.
 */
package app.savedstate;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

public final class SavedStateLifecycleObserver implements LifecycleEventObserver {
    @Override // androidx.lifecycle.LifecycleEventObserver
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        SavedStateRegistry.a(registry, source, event);
    }

    public final SavedStateRegistry registry;

    public SavedStateLifecycleObserver(SavedStateRegistry savedStateRegistry) {
        registry = savedStateRegistry;
    }
}
