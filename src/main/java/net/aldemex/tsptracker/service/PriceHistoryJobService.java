/*
 * Queues intents as background jobs under job ID 1000 and passes each one to the
 * PriceHistoryHandler held by the service instance. PortfolioFragment starts it from API 26 (O)
 * on.
 */
package net.aldemex.tsptracker.service;

import android.content.Context;
import android.content.Intent;

import app.portfolio.PriceHistoryHandler;
import androidx.core.app.JobIntentService;

public class PriceHistoryJobService extends JobIntentService {
    private static final int ID = 1000;
    public PriceHistoryHandler handler = new PriceHistoryHandler();

    public static void startJob(Context context, Intent intent) {
        enqueueWork(context, PriceHistoryJobService.class, ID, intent);
    }

    @Override
    public final void onHandleWork(Intent intent) {
        handler.handleIntent(intent);
    }
}
