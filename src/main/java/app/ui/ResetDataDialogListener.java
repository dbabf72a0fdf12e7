package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import net.aldemex.tsptracker.MainActivity;

import app.portfolio.FundRepository;

/**
 * The listener for when the user chooses to reset the TSP data.
 */
public final class ResetDataDialogListener implements
        DialogInterface.OnClickListener {
    public final ResetDataClickListener host;

    public ResetDataDialogListener(ResetDataClickListener host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        resetData();
    }

    /**
     * Clears stored data, cached files and preferences, resets cached portfolio and prices, then
     * restarts MainActivity so everything reloads.
     */
    private void resetData() {
        FundRepository ctx = FundRepository.getInstance();
        ctx.clearAllData();
        ctx.removePref("yearOpenPrice");
        ctx.removePref("historyStartDate");
        ctx.removePref("historyEndDate");
        ctx.deleteFile("prices.data");
        ctx.deleteFile("prices.db");
        ctx.deleteFile("monthly_prices.data");
        ctx.deleteFile("annual_returns.data");
        ctx.deleteFile("open-prices.data");
        ctx.deleteFile("tsp_annual_returns.data");
        ctx.deleteFile("tsp_monthly_returns.data");
        ctx.deleteFile("tsp_average_returns.data");
        ctx.deleteFile("register.data");
        ctx.clearEstimate();
        // The stored version is rewritten after the clear so the next start sees it set to 57.
        ctx.saveStringPref("AppVersion", Integer.toString(57));

        // In-memory copies are dropped too, otherwise stale data would survive the reset.
        ctx.portfolio = null;
        ctx.prices = null;

        Intent intent = new Intent(this.host.fragment.requireContext(), MainActivity.class);
        this.host.fragment.startActivity(intent);
    }
}
