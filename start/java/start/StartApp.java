package start;

import static java.nio.charset.StandardCharsets.UTF_8;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command (see README "Start"): launches the app against the stand-in server, follows
 * the steps file named by -Dsteps (else shoots the first screen), then prints the front activity
 * and the server's log. Screens go to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, qualifiers = Driver.PHONE, shadows = Microphone.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Driver driver = new Driver(new File("target/screens"));
        try {
            Microphone.plugIn(org.robolectric.RuntimeEnvironment.getApplication());
            driver.launch();
            String steps = System.getProperty("steps", "");
            driver.run(steps.isEmpty() ? "wait 1000\nshot start" : new String(Files.readAllBytes(Paths.get(steps)), UTF_8));
        } finally {
            System.out.println("[front] " + (driver.front() == null ? "none" : driver.front().getClass().getName()));
            System.out.println("[server log]");
            StandInServer.log().forEach(line -> System.out.println("  " + line));
            StandInServer.stop();
        }
    }
}
