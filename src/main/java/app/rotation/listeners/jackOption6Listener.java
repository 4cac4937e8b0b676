/*
 * Ties one fragment and a group of eight radio buttons to a click. Every click hands the group and
 * the clicked view to a static handler, so the handler can change all the buttons together.
 */
package app.rotation.listeners;

import android.view.View;
import android.widget.RadioButton;

/**
 * Hands handleSelectJack6 the eight option radios in constructor order (option1 to option8).
 */
public final class jackOption6Listener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;
    public final RadioButton r0;
    public final RadioButton r2;
    public final RadioButton r3;
    public final RadioButton r4;
    public final RadioButton r5;
    public final RadioButton r6;
    public final RadioButton r7;
    public final RadioButton r8;

    /**
     * The fields are final and keep argument order, so the handler always receives these same
     * eight radios in the sequence passed here.
     */
    public jackOption6Listener(RotationSettingsFragment panel, RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8) {
        this.panel = panel;
        this.r0 = r0;
        this.r2 = r2;
        this.r3 = r3;
        this.r4 = r4;
        this.r5 = r5;
        this.r6 = r6;
        this.r7 = r7;
        this.r8 = r8;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleSelectJack6(this.panel, this.r0, this.r2, this.r3, this.r4, this.r5, this.r6, this.r7, this.r8, view);
    }
}
