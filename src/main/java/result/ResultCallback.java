package result;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import net.aldemex.tsptracker.FundReturnSummaryActivity;

/**
 * Runs on return from the fund selector: shows the new selection with the rows already loaded,
 * and skips the download of the resume that follows. Before the first rows arrive it does
 * nothing, so that resume downloads as usual.
 */
public final class ResultCallback implements ActivityResultCallback<ActivityResult> {

    public final FundReturnSummaryActivity activity;

    public ResultCallback(FundReturnSummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        if (activity.summaryRows != null) {
            // Set before refreshTable so the resume that follows the return sees it and skips its
            // download.
            activity.skipNextLoad = true;
            activity.refreshTable();
        }
    }
}
