/*
 * Checks that the rates-of-return screen fills its table from the data server. After queued work
 * runs, each selected fund gets a column, and each row holds that fund's average return over 1, 3,
 * 5 or 10 years as a percent. The test then deselects a fund, opens the fund picker and returns a
 * cancelled result, and expects only the remaining fund's column. Fund choice is read from default
 * shared preferences, so selectFunds must run before the activity reads it.
 */
package net.aldemex.tsptracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.table.TableData;
import app.table.FrozenHeaderTableView;
import tspserver.TspServer;

/** The rates-of-return table, filled through the job service from the data-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FundReturnSummaryActivityTest {


  static void selectFunds(boolean c, boolean s) {
    // commit writes both keys at once, so the activity created next sees them.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putBoolean("fund_performance_C", c).putBoolean("fund_performance_S", s).commit();
  }

  private static String cell(FrozenHeaderTableView table, int row, int column) {
    // row indexes the body rows, one per period with no header row; column indexes the fund cells
    // in that row.
    return ((TextView) ((TableRow) table.bodyLayout.getChildAt(row)).getChildAt(column)).getText().toString();
  }

  @Test
  public void tableShowsEachSelectedFundsAverageReturnsAndDropsADeselectedFund() throws Exception {
    TspServer server = AppHost.dataServer();
    AppHost.clear();
    selectFunds(true, true);
    FundReturnSummaryActivity activity = Robolectric.setupActivity(FundReturnSummaryActivity.class);
    // Runs the work the activity queued, so the table holds returns before it is read.
    AppHost.runQueuedWork();

    FrozenHeaderTableView table = activity.tableView;
    assertEquals(2, table.adapter.columnCount);
    String[] funds = {"C Fund", "S Fund"};
    int[] years = {1, 3, 5, 10};
    for (int row = 0; row < years.length; row++) {
      for (int column = 0; column < funds.length; column++) {
        // Row r, column c must show the server's average for funds[c] over years[r]. For example,
        // row 2, column 1 is the S Fund's 5-year return followed by a percent sign.
        assertEquals(TspServer.percent(server.averageReturn(funds[column], years[row])) + "%", cell(table, row, column));
      }
    }

    selectFunds(true, false);
    shadowOf(activity).clickMenuItem(R.id.action_fund_select);
    // The test relies on the return from the picker, even when cancelled, to make the activity
    // reread the fund choice.
    shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
    assertEquals(1, table.adapter.columnCount);
    // Headers carry the fund code, CFUND, not the display name used for server lookups.
    assertEquals("CFUND", table.adapter.columns.get(0).text);
    assertEquals(TspServer.percent(server.averageReturn("C Fund", 1)) + "%", cell(table, 0, 0));

    // With no fund columns the table still lays out its period rows, empty.
    table.setTableDataAdapter(new TableData(new ArrayList<>(), activity.summaryRows));
    table.invalidate();
    // Row 0 has no children at all, so a body row holds only fund cells.
    assertEquals(0, ((TableRow) table.bodyLayout.getChildAt(0)).getChildCount());
  }
}
