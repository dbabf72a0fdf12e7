package net.aldemex.tsptracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andrognito.pinlockview.PinLockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.portfolio.FundRepository;

/**
 * Not a test: the app's start command (see README). It does the host's part only: starts the
 * data-server stand-in, launches StartUpActivity as the launcher would, follows the intents it
 * starts, runs the background work they queue as the job system would, and prints the title and
 * visible texts of each screen that stays, saving a PNG of it. With -Dapp.pin=NNNN the PIN is
 * stored first, as the PIN settings store it, and typed on the PIN screen's pad.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class AppLauncher {

  @Test
  public void launch() throws Exception {
    AppHost.dataServer();
    String pin = System.getProperty("app.pin");
    if (pin != null) {
      FundRepository.setPrefBoolean("enable_authentication", true);
      // Base64.DEFAULT ends the output with a newline, which trim removes before the PIN is
      // stored.
      FundRepository.setPrefString("pin_number", Base64.encodeToString(pin.getBytes(), Base64.DEFAULT).trim());
    }

    Activity activity = Robolectric.buildActivity(StartUpActivity.class, launcherIntent()).setup().get();
    // Started intents are followed until a screen starts no other. That screen is shown, and the
    // PIN is typed on it if it has a pad.
    while (true) {
      Intent next = shadowOf(activity).getNextStartedActivity();
      if (next == null) {
        AppHost.runQueuedWork();
        show(activity);
        PinLockView pad = activity.findViewById(R.id.pin_lock_view);
        if (pad == null || pin == null) {
          break;
        }
        for (char digit : pin.toCharArray()) {
          // Subtracting '0' gives 0 to 9 for digit characters only, so the PIN must be all digits.
          pad.pressDigit(digit - '0');
        }
        // Clearing the PIN means the pad is typed once. The next screen that stays ends the loop.
        pin = null;
        continue;
      }
      Class<? extends Activity> screen =
          Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
      activity = Robolectric.buildActivity(screen, next).setup().get();
    }
  }

  private static Intent launcherIntent() {
    return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
  }

  private static void show(Activity activity) throws Exception {
    String name = activity.getClass().getSimpleName();
    System.out.println("Screen: " + name);
    System.out.println("Title: " + activity.getTitle());
    View root = activity.getWindow().getDecorView();
    printTexts(root);
    // Shots go to app.shots, or to the working directory when it is unset.
    File png = new File(System.getProperty("app.shots", "."), name + ".png");
    // createBitmap rejects a zero width or height, so the decor view must have been laid out. The
    // configured screen size gives it one.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Saved " + png);
  }

  private static void printTexts(View view) {
    // A hidden view skips its whole subtree.
    if (!view.isShown()) {
      return;
    }
    // Empty texts are not printed.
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
