package com.lanrodor.testing;

import com.lanrodor.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command (`mvn -q test -Dtest=StartApp`): starts the stand-in server, launches the app
 * through the launcher intent, prints the texts of the screen it reaches and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = AppRunner.launch();
        System.out.println("Screen: " + AppRunner.nav(activity).getCurrentDestination().getLabel());
        for (String text : AppRunner.visibleTexts(activity)) System.out.println("  " + text);
        File shot = new File(System.getProperty("screenshot", "target/start-screen.png"));
        AppRunner.screenshot(activity, shot);
        System.out.println("Screenshot: " + shot.getAbsolutePath());
    }
}
