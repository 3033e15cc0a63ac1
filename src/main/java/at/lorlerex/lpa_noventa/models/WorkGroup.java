/*
 * Extends a time period with an amount that multiplies its net time and disables togglePause. Its
 * Parcel layout appends the amount after the parent's fields.
 */
package at.lorlerex.lpa_noventa.models;

import android.os.Parcel;

public class WorkGroup extends TimePeriod {

    private int amount;

    public WorkGroup() {
    }

    public WorkGroup(long start, int amount) {
        this.amount = amount;
        this.setStart(start);
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public long getTime() {
        // For example, a net time of 3000 with an amount of 4 gives 12000. The no-argument
        // constructor leaves amount at 0, so time is 0 until it is set through the Parcel
        // constructor.
        return super.getTime() * amount;
    }

    @Override
    public Pause togglePause() {
        // This returns null instead of a pause, so callers must handle null. Pauses can still
        // arrive through addPause.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The amount must come after the parent's fields, because the Parcel constructor calls
        // super(in) before reading it.
        dest.writeInt(this.amount);
    }

    protected WorkGroup(Parcel in) {
        super(in);
        this.amount = in.readInt();
    }

    public static final Creator<WorkGroup> CREATOR = new Creator<WorkGroup>() {
        @Override
        public WorkGroup createFromParcel(Parcel source) {
            return new WorkGroup(source);
        }

        @Override
        public WorkGroup[] newArray(int size) {
            return new WorkGroup[size];
        }
    };
}
