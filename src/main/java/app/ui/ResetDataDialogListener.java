/*
 * Wipes stored fund data when the reset dialog is confirmed, then restarts at MainActivity.
 */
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
        // which is not checked, so any dialog button given this listener runs the reset.
        resetData();
    }

    /**
     * Clears stored data, removes cached history preferences and data files, and clears the
     * estimate. It then writes the version preference and drops the cached portfolio and prices.
     * Only after all that does it start MainActivity.
     */
    private void resetData() {
        FundRepository repository = FundRepository.getInstance();
        repository.clearAllData();
        repository.removePref("yearOpenPrice");
        repository.removePref("historyStartDate");
        repository.removePref("historyEndDate");
        repository.deleteFile("prices.data");
        repository.deleteFile("prices.db");
        repository.deleteFile("monthly_prices.data");
        repository.deleteFile("annual_returns.data");
        repository.deleteFile("open-prices.data");
        repository.deleteFile("tsp_annual_returns.data");
        repository.deleteFile("tsp_monthly_returns.data");
        repository.deleteFile("tsp_average_returns.data");
        repository.deleteFile("register.data");
        repository.clearEstimate();
        repository.saveStringPref("AppVersion", Integer.toString(57));

        // Nulling the cached objects stops screens after the restart from reading data that was
        // just deleted.
        repository.portfolio = null;
        repository.prices = null;

        // The host fragment must still be attached, or requireContext throws before MainActivity
        // starts.
        Intent intent = new Intent(this.host.fragment.requireContext(), MainActivity.class);
        this.host.fragment.startActivity(intent);
    }
}
