package com.sydavex.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.sydavex.cast.secret.R;
import com.sydavex.cast.ui.LauncherActivity;
import com.sydavex.cast.ui.home.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start through its own classes: the first-run agreement, then the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static Fragment agreement(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("agreement");
    }

    /** One path, since the app keeps its settings object for the process: links, disagree, agree, next start. */
    @Test
    public void agreementGatesTheHomeScreen() throws Exception {
        Host host = new Host();
        Activity launcher = host.launch();
        host.pump(300);
        assertTrue(launcher instanceof LauncherActivity);
        View dialog = agreement(launcher).requireView();
        assertTrue(dialog.findViewById(R.id.tvAgree).isFocused()); // OK at start agrees
        String text = new String(launcher.getAssets().open("user_agreement.txt").readAllBytes(), "UTF-8");
        dialog.findViewById(R.id.tvUserAgreement).performClick();
        host.pump(500);
        assertTrue(host.texts().contains(text));
        host.roots().get(host.roots().size() - 1).findViewById(R.id.agreement_close).performClick();
        host.pump(300);
        assertFalse(host.texts().contains(text));

        dialog.findViewById(R.id.tvNotAgree).performClick();
        host.pump(300);
        assertTrue(launcher.isFinishing());
        assertFalse(host.current() instanceof HomeActivity);

        launcher = host.launch();
        host.pump(300);
        Fragment agreement = agreement(launcher);
        assertNotNull(agreement);
        agreement.requireView().findViewById(R.id.tvAgree).performClick();
        host.pump(1500);
        assertTrue(launcher.isFinishing());
        assertTrue(host.current() instanceof HomeActivity);

        Activity again = host.launch();
        host.pump(1500);
        assertEquals(null, agreement(again));
        assertTrue(again.isFinishing());
        assertTrue(host.current() instanceof HomeActivity);
    }
}
