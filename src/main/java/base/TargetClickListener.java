package base;

import android.view.View;

import net.aldemex.tsptracker.PriceHistoryActivity;

/**
 * Click listener on PriceHistoryActivity whose behaviour depends on type: 1 opens the to-date
 * picker.
 */
public final class TargetClickListener implements View.OnClickListener {

  public final PriceHistoryActivity activity;
  public final int type;

  public TargetClickListener(PriceHistoryActivity activity, int type) {
    this.activity = activity;
    this.type = type;
  }

  @Override
  public void onClick(View v) {
    // Every click opens the picker with 2 and the current end date, whatever the type.
    activity.showDatePicker(2, activity.endDate);
  }
}
