/*
 * Routes the app at launch: it opens the PIN screen when authentication is enabled in preferences
 * and the stored PIN is exactly four characters long, and otherwise opens the main screen. It then
 * finishes itself so Back doesn't return here.
 */
package net.aldemex.tsptracker;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.portfolio.FundRepository;

public class StartUpActivity extends AppCompatActivity {

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    FundRepository repository = FundRepository.getInstance();
    boolean pinActive;

    boolean authEnabled = FundRepository.getPrefBoolean("enable_authentication");
    pinActive = authEnabled && repository.getPinNumber().length() == 4;

    startActivity(pinActive ?
            new Intent(this, AuthenticateActivity.class) :
            new Intent(this, MainActivity.class));
    finish();
  }
}
