/*
 * Robolectric tests of the splash screen. With the server up, the splash loads the bank list, so
 * code 050 maps to "core050" and at least three other banks are held. With the server unreachable,
 * it shows a toast, finishes and starts no other screen.
 */
package com.us.vino22;

import com.us.vino22.manager.VinoManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import bankserver.BankServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends BankTest {

    @Test
    public void splashLoadsBanksAndOpensCustomerLogin() throws Exception {
        start();
        assertEquals("core050", StaffLogin.getBankIp("050"));
        assertTrue(VinoManager.OTHER_BANK_JSON_LIST.length() >= 3);
    }

    @Test
    public void splashFinishesAfterItsToastWhenTheServerIsDown() throws Exception {
        // A server that is started and then stopped at once leaves a local port with nothing
        // listening, so the splash's request cannot connect.
        BankServer down = BankServer.start(0);
        down.stop();
        String url = Constants.clients_and_banks_url;
        Constants.clients_and_banks_url = "http://127.0.0.1:" + down.port() + "/clients_and_banks";
        try {
            final SplashScreen splash = open(SplashScreen.class);
            waitFor(() -> splash.isFinishing());
            assertTrue(ShadowToast.showedToast("Unable to Connect to Server"));
            assertEquals(null, shadowOf(splash).getNextStartedActivity());
        } finally {
            // The URL is a static field, so it is restored even when the test fails, which keeps
            // later tests on the working address.
            Constants.clients_and_banks_url = url;
        }
    }
}
