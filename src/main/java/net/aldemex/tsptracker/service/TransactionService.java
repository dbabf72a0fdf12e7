package net.aldemex.tsptracker.service;

import android.app.IntentService;
import android.content.Intent;

import app.portfolio.TransactionService2;

/**
 * Used below SDK 26 in place of TransactionJobService, with the same TransactionService2(1)
 * handler.
 */
public class TransactionService extends IntentService {
    public TransactionService2 handler = new TransactionService2(1);

    public TransactionService() {
        super("TransactionService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        handler.handleIntent(intent);
    }
}
