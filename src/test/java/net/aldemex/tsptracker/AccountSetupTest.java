/*
 * Enters holdings and a contribution plan through AccountSetupActivity's tabs and the activities
 * and dialogs they open. It then checks what FundRepository stored and what MainActivity computes
 * from it, with expected numbers taken from TspServer prices. Inputs are typed into the views, and
 * the activities are paused or stopped to leave them, after which the stored values are read.
 * enterContribution chains the contribution tab, ContributionAllocationActivity and the date
 * picker. The remaining tests cover a cleared amount, locale-independent share text, a plan kept
 * without holdings, and an estimate with no priced date.
 */
package net.aldemex.tsptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.fund2.NumberFormatter;
import app.portfolio.FundRepository;
import app.ui.AccountHoldingFragment;
import app.ui.AccountSetupTabFragment;
import app.ui.ContributionSetupFragment;
import estimate.GuesstimateResult;
import net.aldemex.tsptracker.model.ContributionInfo;
import net.aldemex.tsptracker.model.FundTransaction;
import net.aldemex.tsptracker.model.Portfolio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tspserver.TspServer;

/** Holdings and a contribution entered in the setup screens, then priced and estimated on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountSetupTest {

  /**
   * Parses and formats the repository's history dates and the estimate purchase dates.
   */
  private static final DateTimeFormatter US_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
  /**
   * The same server instance for the whole run, returned by AppHost.dataServer.
   */
  private static TspServer server;

  @Before
  public void setUp() throws IOException {
    // Points the app at the server through the tsp.baseUrl system property before any screen
    // starts.
    server = AppHost.dataServer();
    AppHost.clear();
    // The repository and the setup's last tab are process-wide; each test starts from a fresh install.
    FundRepository.instance = null;
    // Reset so every setup opens on the holdings page, which holdingPage looks up as "f0".
    AccountSetupTabFragment.selectedPageIndex = 0;
  }


  /** The setup pager's page with the given tag ("f" and its position). */
  private Fragment page(ActivityController<AccountSetupActivity> setup, String tag) {
    // The setup tabs are pager pages inside accountSetupContainerView, tagged "f" plus their
    // position.
    return setup.get().getSupportFragmentManager().findFragmentById(R.id.accountSetupContainerView)
        .getChildFragmentManager().findFragmentByTag(tag);
  }

  private AccountHoldingFragment holdingPage(ActivityController<AccountSetupActivity> setup) {
    return (AccountHoldingFragment) page(setup, "f0");
  }

  /** Opens the contribution tab and enters 1000 monthly from the start date, 40% G and 60% C. */
  private ContributionSetupFragment enterContribution(ActivityController<AccountSetupActivity> setup, LocalDate start) {
    ((TabLayout) setup.get().findViewById(R.id.account_setup_tabs)).getTabAt(1).select();
    // Idling lets the pager create the contribution page before it is looked up as "f1".
    shadowOf(Looper.getMainLooper()).idle();
    ContributionSetupFragment page = (ContributionSetupFragment) page(setup, "f1");
    page.amountInput.setText("1000");
    // Choice 2 is the monthly period named in this method's description. The idle runs the
    // spinner's selection callback.
    page.periodSpinner.setSelection(2);
    shadowOf(Looper.getMainLooper()).idle();

    // The button starts ContributionAllocationActivity. The setup is paused as it would be when
    // another activity covers it.
    page.changeAllocationButton.performClick();
    Intent allocationIntent = shadowOf(setup.get()).getNextStartedActivity();
    setup.pause();
    // The 40 and 60 go into the allocation views with ids 1 and 3.
    ActivityController<ContributionAllocationActivity> allocation =
        Robolectric.buildActivity(ContributionAllocationActivity.class, allocationIntent).setup();
    ((EditText) allocation.get().findViewById(1)).setText("40");
    ((EditText) allocation.get().findViewById(3)).setText("60");
    // The allocation screen is paused before the setup resumes, the order the platform uses when
    // returning to it.
    allocation.pause();
    setup.resume();

    page.startDateButton.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
    // DatePicker months are zero-based, so March (month value 3) is passed as 2.
    picker.updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
    // Confirming with the positive button applies the chosen date; the idle then delivers it to
    // the page.
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The estimate box is ticked only after the amount, allocation and date are set.
    page.estimateCheckBox.performClick();
    return page;
  }

  @Test
  public void holdingsEnteredInSetupGiveTheBalanceAtTheLatestPrices() {
    ActivityController<AccountSetupActivity> setup = Robolectric.buildActivity(AccountSetupActivity.class).setup();
    holdingPage(setup).gFundInput.setText("200");
    holdingPage(setup).cFundInput.setText("100");
    // Pausing and stopping leaves the setup before the main screen reads the holdings.
    setup.pause().stop();

    MainActivity main = Robolectric.setupActivity(MainActivity.class);
    AppHost.runQueuedWork();

    // The balance is priced at the latest stored date. For example, 200 × 17.50 + 100 × 60.00 =
    // 9500, shown as "$9,500.00".
    String latest = FundRepository.getInstance().getLatestPriceHistory().getHistoryDate();
    LocalDate day = LocalDate.parse(latest, US_DATE);
    double expected = 200 * server.price("G Fund", day) + 100 * server.price("C Fund", day);
    assertEquals(NumberFormatter.formatAccountingCurrency(expected),
        ((TextView) main.findViewById(R.id.account_balance)).getText().toString());
  }

  @Test
  public void contributionIsEstimatedOnEachMonthlyDateSinceItsStart() {
    // The account holds 10 G shares dated three months back, with a plan starting two months back.
    LocalDate today = LocalDate.now();
    Portfolio holdings = new Portfolio();
    holdings.addStockHolding("GFUND", 10);
    holdings.setUpdatedDate(Date.from(today.minusMonths(3).atStartOfDay(ZoneId.systemDefault()).toInstant()));
    FundRepository.getInstance().savePortfolioFile(holdings);
    LocalDate start = today.minusMonths(2);
    ActivityController<AccountSetupActivity> setup = Robolectric.buildActivity(AccountSetupActivity.class).setup();
    enterContribution(setup, start);
    setup.pause().stop();

    Robolectric.setupActivity(MainActivity.class);
    AppHost.runQueuedWork();

    // Each monthly date buys at the first price on or after it, 600 into C at that day's price.
    List<String> expected = new ArrayList<>();
    // Takes each monthly date from the start up to today. With the start two months back, that is
    // n = 0, 1 and 2.
    for (int n = 0; !start.plusMonths(n).isAfter(today); n++) {
      LocalDate day = start.plusMonths(n);
      // A weekend date rolls to Monday. If that Monday is after today, no estimate is expected for
      // it.
      while (day.getDayOfWeek().getValue() > 5) {
        day = day.plusDays(1);
      }
      if (!day.isAfter(today)) {
        // Expected shares are 600 divided by that day's C price, floored to six decimals. 600 /
        // 57.5 = 10.4347826… becomes 10.434782.
        expected.add(day.format(US_DATE) + " " + Math.floor(600 / server.price("C Fund", day) * 1e6) / 1e6);
      }
    }
    List<String> estimated = new ArrayList<>();
    for (FundTransaction txn : FundRepository.loadEstimateTransactions()) {
      // The purchase at index 1 is the C purchase. Both lists are compared as date-and-shares
      // strings, so order and count must match.
      estimated.add(txn.getPurchaseDate() + " " + txn.getTransactions().get(1).getShares());
    }
    assertEquals(expected, estimated);
  }

  @Test
  public void emptiedAmountTurnsTheEstimateOff() {
    ActivityController<AccountSetupActivity> setup = Robolectric.buildActivity(AccountSetupActivity.class).setup();
    // Holdings are entered so the estimate can be enabled before the amount is emptied.
    holdingPage(setup).cFundInput.setText("100");
    ContributionSetupFragment page = enterContribution(setup, LocalDate.now().minusMonths(1));

    // Focus is given and then taken away, so the field's focus-change handling sees the emptied
    // text.
    page.amountInput.requestFocus();
    page.amountInput.setText("");
    page.amountInput.clearFocus();
    setup.pause();

    // The emptied field shows "$0.00", the estimate box is disabled, and after the pause the
    // stored plan has estimation off.
    assertEquals("$0.00", page.amountInput.getText().toString());
    assertFalse(page.estimateCheckBox.isEnabled());
    assertFalse(FundRepository.getInstance().getContributionInfo().isEnableEstimateBalance());
  }

  @Test
  public void holdingFieldsShowTheStoredSharesAndForgetAClearedFund() {
    // Saved and restored in finally, so the German default does not carry into later tests in the
    // same JVM.
    Locale locale = Locale.getDefault();
    // A comma decimal mark on the device must not rescale the shares read and written.
    Locale.setDefault(Locale.GERMANY);
    try {
      Portfolio holdings = new Portfolio();
      // 1234.5 is shown as "1,234.5" even under the German default, where a comma marks decimals.
      holdings.addStockHolding("GFUND", 1234.5);
      holdings.addStockHolding("CFUND", 100);
      FundRepository.getInstance().savePortfolioFile(holdings);
      ActivityController<AccountSetupActivity> setup = Robolectric.buildActivity(AccountSetupActivity.class).setup();
      AccountHoldingFragment page = holdingPage(setup);
      assertEquals("1,234.5", page.gFundInput.getText().toString());

      // Clearing C and pausing saves the change; resuming reloads the fields from the repository.
      page.cFundInput.setText("");
      setup.pause().resume();

      assertEquals("", page.cFundInput.getText().toString());
      Portfolio saved = FundRepository.getInstance().getPortfolio();
      assertEquals(1, saved.getRealHoldings().size());
      // Exact equality matters: reading "1,234.5" with a German parser would give 1.2345.
      assertEquals(1234.5, saved.getRealHoldings().get(0).getShares(), 0);
    } finally {
      Locale.setDefault(locale);
    }
  }

  @Test
  public void storedPlanStaysWhenSetupIsLeftWithoutHoldings() {
    // The stored plan sets only an amount of 500, and no holdings are stored.
    ContributionInfo plan = new ContributionInfo();
    plan.setAmount(500);
    FundRepository.setPrefString("contributionInfo", FundRepository.getInstance().json.toJson(plan));
    ActivityController<AccountSetupActivity> setup = Robolectric.buildActivity(AccountSetupActivity.class).setup();
    ((TabLayout) setup.get().findViewById(R.id.account_setup_tabs)).getTabAt(1).select();
    shadowOf(Looper.getMainLooper()).idle();
    // The contribution tab is visited and the setup is paused, then the stored amount must still
    // be 500.
    setup.pause();

    assertEquals(500, FundRepository.getInstance().getContributionInfo().getAmount(), 0);
  }

  @Test
  public void firstEstimateWithNoPricedDateKeepsTheHoldings() {
    // The holdings have no updated date.
    Portfolio holdings = new Portfolio();
    holdings.addStockHolding("GFUND", 10);
    FundRepository.getInstance().savePortfolioFile(holdings);
    // As on the main screen, the holdings are loaded before any estimate is saved.
    FundRepository.getInstance().getPortfolio();

    // An empty GuesstimateResult must leave the estimated portfolio equal to the holdings and
    // produce no estimate transactions.
    FundRepository.getInstance().saveEstimatedPortfolio(new GuesstimateResult());

    assertEquals(holdings, FundRepository.getInstance().getEstimatedPortfolio());
    assertEquals(0, FundRepository.loadEstimateTransactions().size());
  }
}
