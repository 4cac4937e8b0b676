/*
 * A flat button whose centred TextView label shows uppercased text in the button's colour.
 * setAttributes builds the label before it applies any background, because setBackgroundColor and
 * setText both act on the label and need it to exist. onDraw paints a translucent grey circle
 * that, once past its starting radius, grows every frame until it spans the width. It then resets
 * and fires the stored click listener.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.R;
import com.gc.materialdesign.utils.Utils;

public class ButtonFlat extends Button {
    TextView r;

    @Override // com.gc.materialdesign.views.Button
    protected int b() {
        return Color.parseColor("#88DDDDDD");
    }

    @Override // com.gc.materialdesign.views.Button
    protected void c() {
        // These fields are assigned before the minimum size is set, because the minimum height and
        // width come from f and e through Utils.a.
        this.f = 36;
        this.e = 88;
        this.i = 3;
        setMinimumHeight(Utils.a(this.f, getResources()));
        setMinimumWidth(Utils.a(this.e, getResources()));
        setBackgroundResource(R.drawable.h);
    }

    @Override // com.gc.materialdesign.views.Button
    public String getText() {
        return this.r.getText().toString();
    }

    @Override // com.gc.materialdesign.views.Button
    public TextView getTextView() {
        return this.r;
    }

    @Override // com.gc.materialdesign.views.Button
    protected void setAttributes(AttributeSet attributeSet) {
        int attributeResourceValue = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", -1);
        // A text resource reference wins over a literal value. If neither is set, the label is
        // still added, empty, so setText and setBackgroundColor always have it.
        String text = attributeResourceValue != -1 ? getResources().getString(attributeResourceValue) : attributeSet.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        this.r = new TextView(getContext());
        // Uppercasing uses toUpperCase with the default locale.
        if (text != null) {
            this.r.setText(text.toUpperCase());
        }
        this.r.setTextColor(this.m);
        this.r.setTypeface(null, 1);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(13, -1);
        this.r.setLayoutParams(layoutParams);
        addView(this.r);
        int attributeResourceValue2 = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1);
        // A colour resource reference takes precedence. A literal value is stored in g and applied
        // only when it is not -1, so a literal whose int value is -1 is handled as absent.
        if (attributeResourceValue2 != -1) {
            setBackgroundColor(getResources().getColor(attributeResourceValue2));
            return;
        }
        int attributeIntValue = attributeSet.getAttributeIntValue("http://schemas.android.com/apk/res/android", "background", -1);
        this.g = attributeIntValue;
        if (attributeIntValue != -1) {
            setBackgroundColor(attributeIntValue);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        this.m = color;
        if (isEnabled()) {
            this.b = this.m;
        }
        this.r.setTextColor(color);
    }

    @Override
    public void setText(String str) {
        this.r.setText(str.toUpperCase());
    }

    public ButtonFlat(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // com.gc.materialdesign.views.Button
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A value of -1 in o means no circle is active, so nothing is drawn and no redraw is
        // requested.
        if (this.o != -1.0f) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(b());
            canvas.drawCircle(this.o, this.p, this.q, paint);
            if (this.q > getHeight() / this.i) {
                this.q += this.h;
            }
            if (this.q >= getWidth()) {
                this.o = -1.0f;
                this.p = -1.0f;
                // q goes back to the height divided by i using integer division, for example 36 /
                // 3 = 12.
                this.q = getHeight() / this.i;
                View.OnClickListener onClickListener = this.k;
                // The listener fires only after the circle has covered the width, and only when l
                // is true.
                if (onClickListener != null && this.l) {
                    onClickListener.onClick(this);
                }
            }
            invalidate();
        }
    }
}
