/*
 * Checks that with no PIN stored, start up opens MainActivity and finishes itself; only create is
 * run, so both must happen in onCreate.
 */
package net.aldemex.tsptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {

  @Test
  public void withoutPinOpensMainActivity() {
    StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class).create().get();

    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }
}
