/*
 * Lists account transactions in an expandable list. Each resume starts a transaction download,
 * through a JobService on API 26 and up or a started service otherwise, with a main-thread
 * ServiceResultReceiver. A successful result carries an ActivitySummary parcel, which
 * showTransactions turns into the period description and one adapter over its fund ledgers. The
 * listener is attached in onResume and cleared in onPause.
 */
package net.aldemex.tsptracker;

import base.BaseActivity;
import app.fund.ActivitySummary;
import app.fund.FundLedger;
import app.ui.TransactionExpandableAdapter;
import app.portfolio.ServiceResultReceiver;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.aldemex.tsptracker.service.TransactionJobService;
import net.aldemex.tsptracker.service.TransactionService;

public class FundTransactionActivity extends BaseActivity implements ServiceResultReceiver.ResultListener {

    public LinearLayout rootLayout;
    public ExpandableListView transactionList;

    public ServiceResultReceiver resultReceiver;

    /**
     * Only mode 2 changes the screen; mode 3, sent on failure, leaves the views as they were.
     */
    public final void showTransactions(int mode, ActivitySummary activitySummary) {
        if (mode == 2) {

            // An empty account has no summary, and so no ledgers.
            List<FundLedger> ledgers = activitySummary == null ? null : activitySummary.sections;

            TextView descriptionText = (TextView) findViewById(R.id.txn_activity_description);
            // Null or empty ledgers show a message and keep any adapter already set on the list.
            if (ledgers == null || ledgers.size() == 0)
                descriptionText.setText("No data available.");
            else {
                String description = "For the period:   "
                        + activitySummary.startDate
                        + " - "
                        + activitySummary.endDate;
                descriptionText.setText(description);

                // A new adapter on each success replaces the previous list contents.
                ExpandableListAdapter expandableListAdapter
                        = new TransactionExpandableAdapter(this, ledgers);
                transactionList.setAdapter(expandableListAdapter);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_contribution_transaction);

        Handler handler = new Handler(Looper.getMainLooper());
        resultReceiver = new ServiceResultReceiver(handler);
        resultReceiver.listener = this;

        rootLayout = (LinearLayout) findViewById(R.id.root_contribution_transaction);

        // The list is built in code to fill its parent, and the custom group indicator replaces
        // the default expand arrow.
        transactionList = new ExpandableListView(this);
        RelativeLayout.LayoutParams layoutParams
                = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        transactionList.setLayoutParams(layoutParams);
        Drawable groupIndicator = getResources().getDrawable(R.drawable.group_indicator);
        transactionList.setGroupIndicator(groupIndicator);
        rootLayout.addView(transactionList);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // There is no skip flag here, so every resume downloads the summary again.
        resultReceiver.listener = this;

        // on API 26+ the request goes through the job scheduler
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(this, TransactionJobService.class);
            intent.setAction("tsptracker.ACTIVITY_SUMMARY");
            // The receiver travels under the "TransactionServiceReceiver" extra key, and both
            // paths use the same action.
            intent.putExtra("TransactionServiceReceiver", resultReceiver);

            TransactionJobService.startJob(this, intent);

        } else { // or else start service
            Intent intent = new Intent(this, TransactionService.class);
            intent.setAction("tsptracker.ACTIVITY_SUMMARY");
            intent.putExtra("TransactionServiceReceiver", resultReceiver);

            startService(intent);
        }
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 2:

                if (resultData != null) {
                    int statusType = resultData.getInt("ServiceStatusType");
                    int statusCode = resultData.getInt("ServiceStatusCode");

                    // if no error display from date and to date
                    if (statusType == 500
                            && statusCode == 0) {

                        // The summary is read under the same key as the request action; a missing
                        // parcel arrives as null and shows the empty message.
                        ActivitySummary activitySummary
                                = resultData.getParcelable("tsptracker.ACTIVITY_SUMMARY");
                        showTransactions(2,
                                activitySummary);
                    }
                }
                break;

            case 3:
                showTransactions(3, null);
                break;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Drops the receiver's reference to this activity while paused; onResume sets it again.
        resultReceiver.listener = null;
    }
}
