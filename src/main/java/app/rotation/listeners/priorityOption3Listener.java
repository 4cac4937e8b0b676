/*
 * Keeps a fragment and three radio buttons together. On every click it passes them, with the
 * clicked view, to a static handler that can adjust all three.
 */
package app.rotation.listeners;

import android.view.View;
import android.widget.RadioButton;

/**
 * Hands handleSelectPriorityDefault the three radios in constructor order.
 */
public final class priorityOption3Listener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;
    public final RadioButton firstRadio;
    public final RadioButton secondRadio;
    public final RadioButton thirdRadio;

    /**
     * Argument position is preserved end to end, so swapping two arguments swaps what the handler
     * receives in those slots.
     */
    public priorityOption3Listener(RotationSettingsFragment panel, RadioButton firstRadio, RadioButton secondRadio, RadioButton thirdRadio) {
        this.panel = panel;
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.thirdRadio = thirdRadio;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleSelectPriorityDefault(this.panel, this.firstRadio, this.secondRadio, this.thirdRadio, view);
    }
}
