package app.rotation.listeners;

import android.view.View;
import android.widget.RadioButton;

/**
 * Hands selectNotifyLayout2Click the three radios in the order given here. Reordering the
 * constructor arguments changes which button that handler sees as first.
 */
public final class RadioOrientationClickListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;
    public final RadioButton firstRadio;
    public final RadioButton secondRadio;
    public final RadioButton thirdRadio;

    public RadioOrientationClickListener(RotationSettingsFragment panel, RadioButton firstRadio, RadioButton secondRadio, RadioButton thirdRadio) {
        this.panel = panel;
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.thirdRadio = thirdRadio;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.selectNotifyLayout2Click(this.panel, this.firstRadio, this.secondRadio, this.thirdRadio, view);
    }
}
