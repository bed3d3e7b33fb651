import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * With the login stand-in stopped, a login request fails (and its one retry through the
 * gateway, which the settings point at the same dead port): the network error screen shows, and
 * the fallback has switched the network mode to the gateway.
 */
public class NetworkErrorTest {

    @Test
    public void stoppedServerShowsTheNetworkErrorScreen() throws Exception {
        Stubs.start();
        Stubs.stop();
        Emulator.startToLogin();
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the network error screen", () -> Emulator.screenId() == -4);
        assertEquals(0, GameClientConfig.screenMode);
    }
}
