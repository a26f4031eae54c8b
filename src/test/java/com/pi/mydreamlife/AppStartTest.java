package com.pi.mydreamlife;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * Starts the app the way Android would: the launcher activity that the manifest names. The
 * README's start command runs this and prints the first screen.
 */
public class AppStartTest extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherShowsSplashChoice() throws Exception {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Activity activity = start((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch);

        List<String> texts = visibleTexts(activity.getWindow().getDecorView());
        System.out.println("API server: " + server.baseUrl());
        System.out.println(activity.getClass().getSimpleName() + " shows:");
        texts.forEach(text -> System.out.println("  " + text));
        assertEquals(Arrays.asList("[button] Log in", "[button] Create account", "[button] Continue as guest"),
                texts.subList(texts.size() - 3, texts.size()));
    }
}
