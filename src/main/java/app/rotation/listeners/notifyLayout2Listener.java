/*
 * Captures a fragment and three radio buttons. On every click it relays them, with the clicked
 * view, to a single static handler on RotationSettingsFragment.
 */
package app.rotation.listeners;

import android.view.View;
import android.widget.RadioButton;

/**
 * Hands handleSelectNotifyLayout2 the three radios in the order given here. Reordering the
 * constructor arguments changes which button that handler sees as first.
 */
public final class notifyLayout2Listener implements android.view.View.OnClickListener {
    /**
     * All four fields are final, so a listener always forwards the same fragment and buttons, and
     * a different group needs a new listener.
     */
    public final RotationSettingsFragment panel;
    public final RadioButton firstRadio;
    public final RadioButton secondRadio;
    public final RadioButton thirdRadio;

    public notifyLayout2Listener(RotationSettingsFragment panel, RadioButton firstRadio, RadioButton secondRadio, RadioButton thirdRadio) {
        this.panel = panel;
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.thirdRadio = thirdRadio;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleSelectNotifyLayout2(this.panel, this.firstRadio, this.secondRadio, this.thirdRadio, view);
    }
}
