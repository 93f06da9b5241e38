/*
 * The start command (README): opens the app as a phone would, from the manifest's launcher
 * activity, with the stub server running (stubs.HostListener), and writes what the screen shows to
 * target/screen/screen.png and screen.txt. Run by surefire only when named (-Dtest=Start).
 */
package stubs;

import android.app.Activity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Activity screen = Phone.start();
        File folder = new File(System.getProperty("screen.output"));
        System.out.println("Screen " + screen.getClass().getSimpleName() + ", written to " + folder + "/screen.png and screen.txt:");
        System.out.println(Phone.show(screen, folder));
    }
}
