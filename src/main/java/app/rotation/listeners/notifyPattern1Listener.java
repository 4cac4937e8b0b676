/*
 * Binds a fragment and three radio buttons. On every click it hands them, with the clicked view,
 * to one static handler that can update the whole trio.
 */
package app.rotation.listeners;

import android.view.View;
import android.widget.RadioButton;

/**
 * Hands handleSelectNotifyPattern1 the three radios in constructor order.
 */
public final class notifyPattern1Listener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;
    public final RadioButton firstRadio;
    public final RadioButton secondRadio;
    public final RadioButton thirdRadio;

    /**
     * Each argument is kept in the field at the same position and forwarded there, so argument
     * order fixes the order the handler sees.
     */
    public notifyPattern1Listener(RotationSettingsFragment panel, RadioButton firstRadio, RadioButton secondRadio, RadioButton thirdRadio) {
        this.panel = panel;
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.thirdRadio = thirdRadio;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleSelectNotifyPattern1(this.panel, this.firstRadio, this.secondRadio, this.thirdRadio, view);
    }
}
