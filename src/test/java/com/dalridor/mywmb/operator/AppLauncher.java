package com.dalridor.mywmb.operator;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import com.dalridor.mywmb.operator.webservices.RestClient;

import static com.dalridor.mywmb.operator.AppTestSupport.grantPermissions;
import static com.dalridor.mywmb.operator.AppTestSupport.nextStartedActivity;

/**
 * Starts the app as its users meet it (README: "Start the app"): the server replacement on this
 * machine, then the launcher screen in its host, Robolectric. It does the host's part only: grants
 * the permissions a user grants at the prompt, starts Splash, lets its 3 s pass and opens the
 * screen Splash chose. Not part of the test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        BackendServer server = new BackendServer(Integer.getInteger("server.port", 8085));
        RestClient.ROOT = server.start();
        System.out.println("Server replacement running at " + RestClient.ROOT);
        try {
            grantPermissions();
            Robolectric.buildActivity(Splash.class).setup();
            Intent opened = nextStartedActivity();
            Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(android.app.Activity.class), opened).setup();
            System.out.println("Splash opened: " + opened.getComponent().getShortClassName());
        } finally {
            server.stop();
        }
    }
}
