/*
 * Launches the main screen and saves the drawn window as a PNG; it asserts nothing and fails only
 * if launching, drawing or writing throws.
 */
package jp.gartenia.android.rotationcontrolpro.rotation2;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the main screen as the launcher would, with the permissions it asks for granted, and
 * writes its window to target/main-screen.png. Run: mvn -o test -Dtest=MainScreenStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class MainScreenStart {

    @Test
    public void start() throws Exception {
        MainActivityNewTest.grantAll(RuntimeEnvironment.getApplication());

        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        // Work the activity posts during setup runs before the window is captured, so the picture
        // shows the settled screen.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the 360dp by 720dp mdpi
        // qualifiers where one dp is one pixel; createBitmap throws if either size is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing yields real pixels only because the class runs in NATIVE graphics mode.
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, the module root under the
        // Maven command in the class comment, and an existing file is overwritten.
        File out = new File("target/main-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Main screen written to " + out.getAbsolutePath());
    }
}
