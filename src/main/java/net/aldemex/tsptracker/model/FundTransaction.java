/*
 * Groups the FundPurchase lines recorded under one purchase date and description. It sums their
 * amounts either in total or for investment lines only, and orders groups by a sort id. The
 * purchases travel through a Parcel as a typed list after the two strings.
 */
package net.aldemex.tsptracker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FundTransaction implements Parcelable, Comparable<FundTransaction> {
    private String purchaseDate;
    private String description;
    /**
     * Public and returned directly by getTransactions, so callers add to or edit the same list
     * that the sums read.
     */
    public List<FundPurchase> transactions = new ArrayList<>();
    /**
     * Transient and not written to the Parcel, so an unparcelled group has sortId 0 until
     * setSortId is called.
     */
    private transient int sortId;

    public FundTransaction() {
        // All initialization for this class currently occurs
        // when fields are declared.
    }

    public FundTransaction(Parcel in) {
        purchaseDate = in.readString();
        description = in.readString();
        // Fills the list created by the field initializer, which runs before this constructor
        // body.
        in.readTypedList(transactions, FundPurchase.CREATOR);
    }

    public static final Creator<FundTransaction> CREATOR = new Creator<FundTransaction>() {
        @Override
        public FundTransaction createFromParcel(Parcel in) {
            return new FundTransaction(in);
        }

        @Override
        public FundTransaction[] newArray(int size) {
            return new FundTransaction[size];
        }
    };

    public void addFundPurchase(FundPurchase fundPurchase) {
        transactions.add(fundPurchase);
    }
    public double getAmount() {
        double amount = 0.0;
        for (FundPurchase purchase : transactions) {
            amount += purchase.getAmount();
        }
        return amount;
    }

    public double getContributionAmount() {
        double amount = 0.0;
        for (FundPurchase purchase : transactions) {
            // Uses getTxnCode, so a purchase whose code was never set (0) is counted as an
            // investment. Gain, loss and other codes are left out.
            if (purchase.getTxnCode() == FundPurchase.TXN_INVESTMENT) {
                amount += purchase.getAmount();
            }
        }
        return amount;
    }
    public String getDescription() {
        return description;
    }
    public String getPurchaseDate() {
        return purchaseDate;
    }
    public int getSortId() {
        return sortId;
    }
    public List<FundPurchase> getTransactions() {
        return transactions;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }
    public void setSortId(int sortId) {
        this.sortId = sortId;
    }
    public void setTransactions(List<FundPurchase> transactions) {
        this.transactions = transactions;
    }

    @Override
    public int compareTo(FundTransaction txn) {
        // Ascending by sortId: ids 2 and 5 give -1, and equal ids give 0.
        return sortId < txn.getSortId() ? -1 : sortId == txn.getSortId() ? 0 : 1;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.purchaseDate);
        dest.writeString(this.description);

        dest.writeTypedList(this.transactions);
    }
}
