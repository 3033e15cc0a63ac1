/*
 * Models a pause as a TimePeriod and computes the person time lost to it across a list of work
 * groups. It adds a custom JSON serializer for the duration and uses the parent's Parcel format
 * unchanged.
 */
package at.lorlerex.lpa_noventa.models;

import android.os.Parcel;
import android.os.Parcelable;

import at.lorlerex.lpa_noventa.helper.NoRoundingMillisecondsToSecondsSerializer;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.List;

public class Pause extends TimePeriod implements Serializable {

    public static final Parcelable.Creator<Pause> CREATOR = new Parcelable.Creator<Pause>() {
        @Override
        public Pause createFromParcel(Parcel source) {
            return new Pause(source);
        }

        @Override
        public Pause[] newArray(int size) {
            return new Pause[size];
        }
    };

    /**
     * A pause built without arguments starts at the current time.
     */
    public Pause() {
        this(getCurrentTime());
    }

    public Pause(long start) {
        super();
        setStart(start);
    }

    // Sums the pause time per overlapping work group, weighted by the group size
    public long getLostTime(List<WorkGroup> workGroupList) {
        long currentStart = getStart();
        long lostTime = 0;
        for (WorkGroup workGroup : workGroupList) {
            // Groups that ended at or before the pause start are skipped.
            if (!(workGroup.getEndOrNow() > getStart())) {
                continue;
            }
            // The loop stops at the first group that starts after the pause ends, so groups later
            // in the list are never looked at; this relies on the list being ordered by start.
            if (!(workGroup.getStart() <= getEndOrNow())) {
                break;
            }

            // A group that begins during the pause counts only from its start.
            currentStart = Math.max(currentStart, workGroup.getStart());
            long currentEnd;
            if (workGroup.getEndOrNow() < this.getEndOrNow()) {
                currentEnd = workGroup.getEndOrNow();
            } else {
                currentEnd = this.getEndOrNow();
            }

            // Pause time is always multiplied by the group's amount. Example: pause 10..30, groups
            // 0..20 amount 2 and 20..open amount 1 give 10*2 plus 10*1, which is 30.
            lostTime += (currentEnd - currentStart) * workGroup.getAmount();

            currentStart = currentEnd;
        }
        return lostTime;
    }

    @Override
    @JsonSerialize(using = NoRoundingMillisecondsToSecondsSerializer.class)
    public long getTime() {
        return super.getTime();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Pause adds no fields, so only the parent state goes into the parcel.
        super.writeToParcel(dest, flags);
    }

    protected Pause(Parcel in) {
        super(in);
    }
}
