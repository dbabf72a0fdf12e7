package net.aldemex.tsptracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import tspserver.TspServer;

/**
 * Not a test: the app's start command (see README). It does the host's part only: starts the
 * data-server stand-in, launches StartUpActivity as the launcher would, follows the intents it
 * starts to the screen that stays, runs the background work it queues as the job system would,
 * prints that screen's title and visible texts and saves a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = JobHost.class, qualifiers = "w411dp-h731dp")
public class AppLauncher {

  @Test
  public void launch() throws Exception {
    TspServer server = new TspServer();
    System.setProperty("tsp.baseUrl", server.start(0));

    Activity activity = Robolectric.buildActivity(StartUpActivity.class, launcherIntent()).setup().get();
    Intent next;
    while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
      Class<? extends Activity> screen =
          Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
      activity = Robolectric.buildActivity(screen, next).setup().get();
    }
    JobHost.runQueuedWork();

    System.out.println("Screen: " + activity.getClass().getSimpleName());
    System.out.println("Title: " + activity.getTitle());
    View root = activity.getWindow().getDecorView();
    printTexts(root);
    String png = System.getProperty("app.png", "screen.png");
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Saved " + png);
    server.stop();
  }

  private static Intent launcherIntent() {
    return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
  }

  private static void printTexts(View view) {
    if (!view.isShown()) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("  " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
