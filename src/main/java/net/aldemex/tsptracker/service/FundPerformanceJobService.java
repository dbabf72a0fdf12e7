package net.aldemex.tsptracker.service;

import android.content.Context;
import android.content.Intent;

import app.portfolio.ServiceIntentHandler;
import androidx.core.app.JobIntentService;

/**
 * Runs fund performance work as enqueued jobs; every intent is passed to a ServiceIntentHandler
 * built with 0.
 */
public class FundPerformanceJobService extends JobIntentService {
    private static final int ID = 4000;
    public ServiceIntentHandler handler = new ServiceIntentHandler(0);

    public static void startJob(Context context, Intent intent) {
        // All work for this service shares job ID 4000, so it must stay distinct from the other
        // job services' IDs.
        enqueueWork(context, FundPerformanceJobService.class, ID, intent);
    }

    @Override
    public final void onHandleWork(Intent intent) {
        handler.handleIntent(intent);
    }
}
