package com.mivoria.z1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * The start command: starts the stand-in cloud, then the app the way a phone does (the manifest's
 * launcher activity with UniKongApp), accepts the privacy popup, logs in with an account the
 * stand-in holds (given a family at the stand-in's start) and goes on to the main tabs. Each screen reached is written to
 * target/app-run/start/ as a PNG and as its view tree in text.
 * <pre>mvn -q test -Dtest=StartApp                          (to the main tabs)
 * mvn -q test -Dtest=StartApp -Dz1.stopAt=LoginActivity      (stop at a screen)
 * mvn -q test -Dtest=StartApp -Dz1.login=13900000000:secret  (another account)
 * mvn -q test -Dtest=StartApp -Dz1.variant=110101              (another edition: CommonConstant.APPTYPE)</pre>
 * Its name is outside Surefire's test patterns, so `mvn test` doesn't run it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() {
        String stopAt = System.getProperty("z1.stopAt", "MainActivity4");
        String[] login = System.getProperty("z1.login", AppRun.PHONE + ":" + AppRun.PASSWORD).split(":", 2);
        // the edition is picked before the app starts, as a build of it would have it
        String variant = System.getProperty("z1.variant");
        if (variant != null) {
            com.mivoria.z1.common.CommonConstant.APPTYPE = variant;
            com.mivoria.z1.difference.DifferConstans.initDiffer();
        }
        try (AppRun run = AppRun.start().shotsTo("start")) {
            System.out.println("StartApp: cloud at " + run.cloud.httpBaseUrl() + " / tcp " + run.cloud.tcpHostPort());
            run.accountWithFamily(login[0], login[1]);
            run.launch().shot("launched");
            if (!stopAt.equals("WelcomeActivity")) {
                run.acceptPrivacy();
                if (!stopAt.equals("LoginActivity")) run.login(login[0], login[1]);
            }
            run.until(() -> run.screen().getClass().getSimpleName().equals(stopAt), 15000);
            run.pump(3000);
            run.shot("screen");
            System.out.println("StartApp: on " + run.screen().getClass().getName() + ", screens in target/app-run/start/");
        }
    }
}
