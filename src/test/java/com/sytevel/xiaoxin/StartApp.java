/*
 * Boots the app from its launcher entry on a simulated device and saves the first screen the user
 * would see. It asks the package manager for the launcher activity, builds it, waits for it to
 * finish, then builds whatever activity it started. That activity's whole window is drawn into a
 * bitmap. NATIVE graphics mode lets the drawing produce real pixels, and the qualifiers fix the
 * screen size.
 */
package com.sytevel.xiaoxin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher would, against the API server stand-in: opens the launcher
 * activity, lets the splash route, then writes the screen that is open to target/start/screen.png
 * and prints its name. Run with: mvn test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first match is used, and if none is declared, get(0) throws.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // The class is known only by name at run time, so it is loaded through the class loader
        // and checked to be an Activity.
        Activity splash = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        await(splash::isFinishing);
        // The splash must have started an activity before finishing, and that intent names the
        // screen to show.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        settle();
        View decor = screen.getWindow().getDecorView();
        // The window takes the qualifier size: 360 by 640 dp at xhdpi, twice the baseline density,
        // gives a 720 by 1280 pixel bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/start/screen.png");
        out.getParentFile().mkdirs();
        FileOutputStream png = new FileOutputStream(out);
        // PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        System.out.println("Open screen: " + screen.getClass().getSimpleName() + ", drawn to " + out.getAbsolutePath());
    }
}
