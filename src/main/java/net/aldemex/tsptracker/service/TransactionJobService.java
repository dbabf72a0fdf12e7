package net.aldemex.tsptracker.service;

import android.content.Context;
import android.content.Intent;

import app.portfolio.ServiceIntentHandler;
import androidx.core.app.JobIntentService;

/**
 * Enqueued job for holdings estimation intents; ServiceIntentHandler is built with 1 here, not 0 as
 * for fund performance.
 */
public class TransactionJobService extends JobIntentService {
    private static final int ID = 2000;
    public ServiceIntentHandler handler = new ServiceIntentHandler(1);

    public static void startJob(Context context, Intent intent) {
        // Job ID 2000 is reserved for this service among the job services.
        enqueueWork(context, TransactionJobService.class, ID, intent);
    }

    @Override
    public final void onHandleWork(Intent intent) {
        handler.handleIntent(intent);
    }
}
