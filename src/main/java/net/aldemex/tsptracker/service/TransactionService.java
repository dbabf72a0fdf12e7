package net.aldemex.tsptracker.service;

import android.app.IntentService;
import android.content.Intent;

import app.portfolio.ServiceIntentHandler;

/**
 * Used below SDK 26 in place of TransactionJobService, with the same ServiceIntentHandler(1)
 * handler.
 */
public class TransactionService extends IntentService {
    public ServiceIntentHandler handler = new ServiceIntentHandler(1);

    public TransactionService() {
        super("TransactionService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        handler.handleIntent(intent);
    }
}
