/*
 * Hands each intent to its PriceHistoryHandler on the IntentService worker thread, one intent at a
 * time. PortfolioFragment starts it below API 26 (O).
 */
package net.aldemex.tsptracker.service;

import android.app.IntentService;
import android.content.Intent;

import app.portfolio.PriceHistoryHandler;

public class PriceHistoryService extends IntentService {
    public PriceHistoryHandler handler = new PriceHistoryHandler();

    public PriceHistoryService() {
        super("PriceHistoryService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        handler.handleIntent(intent);
    }
}
