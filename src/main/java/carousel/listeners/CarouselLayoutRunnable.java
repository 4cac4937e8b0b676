/*
 * Wraps a carousel layout manager in a Runnable so that running it passes that manager to the
 * static Q1 method, letting the call be scheduled anywhere a Runnable is accepted.
 */
package carousel.listeners;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselLayoutRunnable implements Runnable {
    public final CarouselLayoutManager layoutManager;

    public CarouselLayoutRunnable(CarouselLayoutManager carouselLayoutManager) {
        this.layoutManager = carouselLayoutManager;
    }

    @Override
    public final void run() {
        CarouselLayoutManager.Q1(this.layoutManager);
    }

}
