package com.pi.mydreamlife;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pi.mydreamlife.network.NetworkInstance;
import com.pi.mydreamlife.utils.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.api.ApiServer;

/**
 * Runs the app in Robolectric against the stub API server, which the app finds through the
 * mydreamlife.api.url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ApiServer server;

    @Before
    public void pointAppAtStubServer() throws Exception {
        if (server == null) {
            server = ApiServer.start(0);
            server.addAccount("youth@example.com", "secret", "Youth");
            server.addAccount("worker@example.com", "secret", "Worker");
            // The Application built the API before this setting was made.
            System.setProperty("mydreamlife.api.url", server.baseUrl());
            NetworkInstance.API = null;
            NetworkInstance.init();
        }
        UserManager.clearPreferences();
    }

    /**
     * Lets a shown snackbar time out and leave, here and after each test, so that the next one
     * shows at once: a snackbar that waits for another to leave is held only weakly, and a
     * garbage collection in between would drop it.
     */
    @After
    public void letSnackbarGo() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as responses arrive from other threads. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static <A extends Activity> A start(Class<A> activityClass, Intent intent) {
        A activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A startNext(Activity from, Class<A> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + " but got " + intent,
                intent != null && intent.getComponent().getClassName().equals(expected.getName()));
        return start(expected, intent);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static String snackbar(Activity activity) {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The texts shown on screen, depth first; buttons are marked. */
    protected static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add((view.isClickable() ? "[button] " : "") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Lays the list out tall enough to bind every row, after pending work, so that a layout pass
     * at the screen's size (as a loaded image asks for) doesn't undo it before the rows are read.
     */
    protected static void layOut(RecyclerView list) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    protected static android.content.Context context() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
