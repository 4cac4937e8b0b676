/*
 * Owns a SavedStateRegistry for a SavedStateOwner and drives it through attach, restore and save.
 * performAttach is allowed only while the owner's lifecycle is INITIALIZED, and it marks the
 * controller as attached. performRestore attaches first if needed and must run before the
 * lifecycle reaches STARTED. performSave passes its bundle to the registry with no state check.
 */
package app.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;

public final class SavedStateController {
    /**
     * Instances come only from this factory or from the static create, because the constructor is
     * private.
     */
    public static final Factory factory = new Factory();
    private boolean restored;
    private final SavedStateOwner owner;
    private final SavedStateRegistry savedStateRegistry;

    private SavedStateController(SavedStateOwner savedStateOwner) {
        owner = savedStateOwner;
        savedStateRegistry = new SavedStateRegistry();
    }

    public static final class Factory {
        private Factory() {
        }

        public final SavedStateController create(SavedStateOwner savedStateOwner) {
            return new SavedStateController(savedStateOwner);
        }
    }

    public final SavedStateRegistry getSavedStateRegistry() {
        return savedStateRegistry;
    }

    public final void performAttach() {
        Lifecycle lifecycle = owner.getLifecycle();
        // Any later state, such as CREATED, throws, so attaching after the owner has left its
        // initial state fails.
        if (lifecycle.getCurrentState() == Lifecycle.State.INITIALIZED) {
            lifecycle.a(new Recreator(owner));
            savedStateRegistry.e(lifecycle);
            restored = true;
            return;
        }
        throw new IllegalStateException("Restarter must be created only during owner's initialization stage".toString());
    }

    public final void performRestore(Bundle bundle) {
        if (!restored) {
            performAttach();
        }
        Lifecycle lifecycle = owner.getLifecycle();
        // In CREATED the check passes and the bundle goes to the registry; in STARTED or RESUMED
        // it throws, with the current state in the message.
        if (!lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            savedStateRegistry.f(bundle);
            return;
        }
        throw new IllegalStateException(("performRestore cannot be called when owner is " + lifecycle.getCurrentState()).toString());
    }

    public final void performSave(Bundle bundle) {
        savedStateRegistry.g(bundle);
    }

    public static final SavedStateController create(SavedStateOwner savedStateOwner) {
        return factory.create(savedStateOwner);
    }
}
