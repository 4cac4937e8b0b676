/*
 * Forwards each layout change of an observed view, with its new and old left, top, right and
 * bottom edges, to the static R1 method on the carousel layout manager given at construction.
 */
package carousel.listeners;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselLayoutChangeListener implements View.OnLayoutChangeListener {
    public final CarouselLayoutManager layoutManager;

    public CarouselLayoutChangeListener(CarouselLayoutManager carouselLayoutManager) {
        this.layoutManager = carouselLayoutManager;
    }

    @Override
    public final void onLayoutChange(View view, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9) {
        CarouselLayoutManager.R1(this.layoutManager, view, i2, i3, i4, i5, i6, i7, i8, i9);
    }

}
