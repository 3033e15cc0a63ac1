/*
 * StartApp: the host stand-in of the start command. Robolectric stands in for the tablet: this
 * starts the backend stand-in (stubs/backend), points the app at it through "lpa.baseUrl",
 * launches the manifest's launcher activity and writes a PNG of what the screen shows.
 * With -Dlpa.user and -Dlpa.password it also types them into the login form, taps the login
 * button and writes a PNG of the screen that opens. It is not a test and not part of the app.
 *
 *   mvn test -Dtest=StartApp [-Dlpa.user=montage -Dlpa.password=montage1]
 */
package stubs.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import at.lorlerex.lpa_noventa.LoginActivity;
import at.lorlerex.lpa_noventa.R;
import stubs.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStub backend = BackendStub.start(Integer.getInteger("lpa.port", 0));
        System.setProperty("lpa.baseUrl", backend.getBaseUrl());
        try {
            Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            screenshot(login, "login");
            String user = System.getProperty("lpa.user");
            if (user == null) return;
            ((EditText) login.findViewById(R.id.username)).setText(user);
            ((EditText) login.findViewById(R.id.password)).setText(System.getProperty("lpa.password", ""));
            login.findViewById(R.id.login_button).performClick();
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(100);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                next = Shadows.shadowOf(login).getNextStartedActivity();
            }
            if (next == null) {
                screenshot(login, "login-answer");
                return;
            }
            Activity opened = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            screenshot(opened, "cockpit");
        } finally {
            backend.stop();
        }
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 800);
        Bitmap bitmap = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", "screen-" + name + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file);
    }
}
