/*
 * A smaller floating button: c sets h and i, then uses Utils.a of twice r as both the minimum
 * height and the minimum width, so the minimum box is square.
 */
package com.gc.materialdesign.views;

import com.gc.materialdesign.R;
import com.gc.materialdesign.utils.Utils;

public class ButtonFloatSmall extends ButtonFloat {
    @Override // com.gc.materialdesign.views.ButtonFloat, com.gc.materialdesign.views.Button
    protected void c() {
        this.h = Utils.a(2.0f, getResources());
        this.i = 10;
        int i = this.r * 2;
        setMinimumHeight(Utils.a(i, getResources()));
        setMinimumWidth(Utils.a(i, getResources()));
        setBackgroundResource(R.drawable.a);
    }
}
