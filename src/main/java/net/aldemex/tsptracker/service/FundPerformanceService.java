package net.aldemex.tsptracker.service;

import android.app.IntentService;
import android.content.Intent;

import app.portfolio.ServiceIntentHandler;

/**
 * Variant for use without the job queue; it hands intents to the same ServiceIntentHandler setup
 * (0) as FundPerformanceJobService.
 */
public class FundPerformanceService extends IntentService {
    public ServiceIntentHandler handler = new ServiceIntentHandler(0);

    public FundPerformanceService() {
        super("FundPerformanceService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        handler.handleIntent(intent);
    }
}
