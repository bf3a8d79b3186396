/*
 * Runs the splash screen under three default locales and checks that its title and ready line
 * appear in that language, then that the splash goes on to start MainActivity.
 */
package com.eldalio.coskun.profileanalysisforfacebook;

import static com.eldalio.coskun.profileanalysisforfacebook.AppTestBase.text;
import static com.eldalio.coskun.profileanalysisforfacebook.AppTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void showsTheDeviceLanguageThenOpensTheMainScreen() throws Exception {
        String[][] cases = {
                {"tr", "Profil Analizi", "Sırlara hazır ol..."},
                {"es", "Análisis de Perfil", "Prepárate para los secretos..."},
                {"de", "Profile Analysis", "Get ready for the secrets..."}};
        for (String[] language : cases) {
            Locale.setDefault(new Locale(language[0]));
            final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(language[1], text(splash.getWindow().getDecorView(), R.id.SplashTitle_Tv));
            assertEquals(language[2], text(splash.getWindow().getDecorView(), R.id.SplashReady_Tv));
            // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the
            // next line still finds it.
            waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
            assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
