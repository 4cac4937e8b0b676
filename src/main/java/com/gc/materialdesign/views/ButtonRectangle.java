/*
 * A rectangular button that reads its background, optional label text, label colour, text size and
 * ripple speed from XML attributes in setAttributes. The label TextView is created only when text
 * is given, so r stays null otherwise. While o is not -1, onDraw draws the bitmap returned by a()
 * into an inset rectangle and keeps requesting redraws.
 */
package com.gc.materialdesign.views;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.R;
import com.gc.materialdesign.utils.Utils;

import i0.rzz.HeGeAO;

public class ButtonRectangle extends Button {
    TextView r;

    @Override // com.gc.materialdesign.views.Button
    protected void c() {
        // These fields are assigned before super.c() runs, so the base implementation reads these
        // values.
        this.e = 80;
        this.f = 36;
        this.g = R.drawable.b;
        super.c();
    }

    /**
     * Passes a null context and a null attribute set to the base constructor.
     */
    protected ButtonRectangle() {
        super(null, null);
    }

    @Override // com.gc.materialdesign.views.Button
    protected void setAttributes(AttributeSet attributeSet) {
        int attributeResourceValue = attributeSet.getAttributeResourceValue(HeGeAO.KRxij, "background", -1);
        if (attributeResourceValue != -1) {
            setBackgroundColor(getResources().getColor(attributeResourceValue));
        } else {
            int attributeIntValue = attributeSet.getAttributeIntValue(HeGeAO.KRxij, "background", -1);
            this.g = attributeIntValue;
            if (attributeIntValue != -1) {
                setBackgroundColor(attributeIntValue);
            }
        }
        attributeSet.getAttributeValue(HeGeAO.KRxij, "padding");
        int attributeResourceValue2 = attributeSet.getAttributeResourceValue(HeGeAO.KRxij, "text", -1);
        String text = attributeResourceValue2 != -1 ? getResources().getString(attributeResourceValue2) : attributeSet.getAttributeValue(HeGeAO.KRxij, "text");
        // Without text no label is added, and the text colour and text size attributes are never
        // read.
        if (text != null) {
            this.r = new TextView(getContext());
            this.r.setText(text);
            this.r.setTextColor(-1);
            this.r.setTypeface(null, 1);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams.addRule(13, -1);
            layoutParams.setMargins(Utils.a(5.0f, getResources()), Utils.a(5.0f, getResources()), Utils.a(5.0f, getResources()), Utils.a(5.0f, getResources()));
            this.r.setLayoutParams(layoutParams);
            addView(this.r);
            // As with the background, a colour resource takes precedence over a literal, and -1
            // means the attribute is absent.
            int attributeResourceValue3 = attributeSet.getAttributeResourceValue(HeGeAO.KRxij, "textColor", -1);
            if (attributeResourceValue3 != -1) {
                this.r.setTextColor(getResources().getColor(attributeResourceValue3));
            } else {
                int attributeIntValue2 = attributeSet.getAttributeIntValue(HeGeAO.KRxij, "textColor", -1);
                if (attributeIntValue2 != -1) {
                    this.r.setTextColor(attributeIntValue2);
                }
            }
            int[] attrs = {16842901};
            // The TypedArray is recycled right after its single dimension is read. A missing value
            // keeps the -1 default and leaves the text size unchanged.
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, attrs);
            float dimension = obtainStyledAttributes.getDimension(0, -1.0f);
            obtainStyledAttributes.recycle();
            if (dimension != -1.0f) {
                this.r.setTextSize(dimension);
            }
        }
        // Read from the res-auto namespace, so it comes from the app's own attribute, and it
        // defaults to Utils.a(6.0f) when absent.
        this.h = attributeSet.getAttributeFloatValue("http://schemas.android.com/apk/res-auto", "rippleSpeed", Utils.a(6.0f, getResources()));
    }

    @Override // com.gc.materialdesign.views.Button
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.o != -1.0f) {
            // The source spans from the origin to the width less Utils.a(6.0f) and the height less
            // Utils.a(7.0f). The destination starts Utils.a(6.0f) in on both axes and has the same
            // right and bottom edges, so the bitmap is drawn shifted and narrowed.
            Rect rect = new Rect(0, 0, getWidth() - Utils.a(6.0f, getResources()), getHeight() - Utils.a(7.0f, getResources()));
            Rect rect2 = new Rect(Utils.a(6.0f, getResources()), Utils.a(6.0f, getResources()), getWidth() - Utils.a(6.0f, getResources()), getHeight() - Utils.a(7.0f, getResources()));
            canvas.drawBitmap(a(), rect, rect2, null);
            invalidate();
        }
    }
}
