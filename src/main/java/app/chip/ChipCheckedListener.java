/*
 * Adapts a compound button's checked-state callback to a static method on Chip, passing along the
 * chip given at construction, the button and the new checked value.
 */
package app.chip;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

public final class ChipCheckedListener implements CompoundButton.OnCheckedChangeListener {
    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Chip.b(chip, compoundButton, isChecked);
    }

    public final Chip chip;

    public ChipCheckedListener(Chip chip) {
        this.chip = chip;
    }
}
