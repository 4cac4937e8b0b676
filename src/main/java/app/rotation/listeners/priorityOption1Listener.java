/*
 * Binds a fragment and three radio buttons at construction. On each click it relays them, with the
 * clicked view, to a single static handler that can update all three.
 */
package app.rotation.listeners;

import android.view.View;
import android.widget.RadioButton;

/**
 * Hands handleSelectPriorityHigh the three radios in constructor order. Construction order
 * therefore decides which button the handler receives as first, second or third.
 */
public final class priorityOption1Listener implements android.view.View.OnClickListener {
    /**
     * The four fields are final, so the fragment and the buttons stay fixed for the listener's
     * lifetime.
     */
    public final RotationSettingsFragment panel;
    public final RadioButton firstRadio;
    public final RadioButton secondRadio;
    public final RadioButton thirdRadio;

    public priorityOption1Listener(RotationSettingsFragment panel, RadioButton firstRadio, RadioButton secondRadio, RadioButton thirdRadio) {
        this.panel = panel;
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.thirdRadio = thirdRadio;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleSelectPriorityHigh(this.panel, this.firstRadio, this.secondRadio, this.thirdRadio, view);
    }
}
