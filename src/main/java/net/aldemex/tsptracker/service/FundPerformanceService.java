package net.aldemex.tsptracker.service;

import android.app.IntentService;
import android.content.Intent;

import app.portfolio.TransactionService2;

/**
 * Variant for use without the job queue; it hands intents to the same TransactionService2 setup
 * (0) as FundPerformanceJobService.
 */
public class FundPerformanceService extends IntentService {
    public TransactionService2 handler = new TransactionService2(0);

    public FundPerformanceService() {
        super("FundPerformanceService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        handler.handleIntent(intent);
    }
}
