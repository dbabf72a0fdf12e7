/*
 * Checks AuthenticateActivity's PIN pad against a PIN stored as the Base64 text of its bytes. The
 * right PIN starts MainActivity, while a wrong one starts nothing and shows the error message.
 * Confirming the reset dialog clears the stored PIN and starts StartUpActivity.
 */
package net.aldemex.tsptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.andrognito.pinlockview.PinLockView;

import app.portfolio.FundRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AuthenticateActivityTest {

  private AuthenticateActivity activity;

  @Before
  public void storePinAndOpen() {
    // Stored before the activity opens. trim drops the line break that Base64.DEFAULT appends.
    FundRepository.setPrefString("pin_number", Base64.encodeToString("1234".getBytes(), Base64.DEFAULT).trim());
    activity = Robolectric.setupActivity(AuthenticateActivity.class);
  }

  private void type(String digits) {
    PinLockView pad = activity.findViewById(R.id.pin_lock_view);
    for (char c : digits.toCharArray()) {
      // Subtracting '0' turns a digit character into its number, so '7' becomes 7.
      pad.pressDigit(c - '0');
    }
  }

  @Test
  public void rightPinOpensMain() {
    type("1234");
    assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void wrongPinShowsError() {
    type("4321");
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.error_pin_msg).getVisibility());
  }

  @Test
  public void resetClearsDataAndRestarts() {
    activity.resetPin(null);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Idling runs the work the reset posts before the stored PIN and next activity are checked.
    shadowOf(activity.getMainLooper()).idle();

    assertEquals("", FundRepository.getInstance().getPinNumber());
    assertEquals(StartUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }
}
