/*
 * Represents one parcelable line of an account ledger: a code, a date, a description and share,
 * price and amount figures. Lines are built from plain values, from an AccountTransaction or from
 * an AccountTransactionDetail; the two model constructors give codes 200 and 300 fixed
 * descriptions and keep any other code with an empty description. FundLedger.addTransaction later
 * reads the code, amount, shares and price from these lines.
 */
package app.fund;

import android.os.Parcel;
import android.os.Parcelable;

import net.aldemex.tsptracker.model.AccountTransaction;
import net.aldemex.tsptracker.model.AccountTransactionDetail;

public final class LedgerLine implements Parcelable {

    public static final Parcelable.Creator<LedgerLine> CREATOR
            = new Parcelable.Creator<LedgerLine>() {

        @Override
        public LedgerLine createFromParcel(Parcel source) {
            return new LedgerLine(source);
        }

        @Override
        public LedgerLine[] newArray(int size) {
            return new LedgerLine[size];
        }
    };
    public int code;
    public String date;
    public String description;
    public double shares;
    public double price;
    public double amount;


    /**
     * Shares and price are 0 here, so a code 100 or 110 line built this way gives FundLedger a
     * zero share count and price.
     */
    public LedgerLine(int code, String date, String description, double amount) {
        this.code = code;
        this.date = date;
        this.description = description;
        shares = 0;
        price = 0;
        this.amount = amount;
    }


    /**
     * Reads in exactly the order writeToParcel writes: code, date, description, shares, price,
     * amount.
     */
    public LedgerLine(Parcel in) {
        code = in.readInt();
        date = in.readString();
        description = in.readString();
        shares = in.readDouble();
        price = in.readDouble();
        amount = in.readDouble();
    }

    /**
     * Only the date and amount are copied; shares and price stay 0.
     */
    public LedgerLine(AccountTransaction transaction) {
        date = transaction.getDate();
        shares = 0;
        price = 0;
        amount = transaction.getAmount();
        if (transaction.getCode() == 200) {
            description = "Contribution";
            code = 200;
        } else if (transaction.getCode() == 300) {
            description = "Distribution";
            code = 300;
        } else {
            description = "";
            code = transaction.getCode();
        }
    }

    /**
     * Unlike the transaction form, this copies shares and price from the detail.
     */
    public LedgerLine(AccountTransactionDetail detail) {
        date = detail.getDate();
        shares = detail.getShares();
        price = detail.getPrice();
        amount = detail.getAmount();
        if (detail.getCode() == 200) {
            description = "Contribution";
            code = 200;
        } else if (detail.getCode() == 300) {
            description = "Distribution";
            code = 300;
        } else {
            description = "";
            code = detail.getCode();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(date);
        dest.writeString(description);
        dest.writeDouble(shares);
        dest.writeDouble(price);
        dest.writeDouble(amount);
    }
}
