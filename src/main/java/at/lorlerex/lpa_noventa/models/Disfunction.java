/*
 * Models a disfunction: a TimePeriod with a disfunction type and its own pauses. It computes the
 * time lost to it across a list of work groups, either counting each person (scaled by group size
 * when the type interrupts work) or per workplace (divided by group size). It also adds a custom
 * JSON serializer for the duration and extends the parent's Parcel format with the type.
 */
package at.lorlerex.lpa_noventa.models;

import android.os.Parcel;
import android.os.Parcelable;

import at.lorlerex.lpa_noventa.helper.NoRoundingMillisecondsToSecondsSerializer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Disfunction extends TimePeriod implements Serializable {

    public static final Parcelable.Creator<Disfunction> CREATOR = new Parcelable.Creator<Disfunction>() {
        @Override
        public Disfunction createFromParcel(Parcel source) {
            return new Disfunction(source);
        }

        @Override
        public Disfunction[] newArray(int size) {
            return new Disfunction[size];
        }
    };
    private DisfunctionType type;

    /**
     * The empty constructor serves JSON and parcel creation, so type and start stay unset here.
     */
    public Disfunction() {
        super();
    }

    /**
     * Starts the disfunction at the current time.
     */
    public Disfunction(DisfunctionType type) {
        this(getCurrentTime(), type);
    }

    public Disfunction(long start, DisfunctionType type) {
        super();
        this.type = type;
        setStart(start);
    }

    /**
     * Person-based lost time; see the private overload for how groups are weighted.
     */
    public long getLostTime(List<WorkGroup> workGroupList) {
        return getLostTime(workGroupList, false);
    }

    /**
     * Workplace-based lost time: each group's share is divided by its amount instead of
     * multiplied.
     */
    public long getWorkplaceLostTime(List<WorkGroup> workGroupList) {
        return getLostTime(workGroupList, true);
    }

    // Sums the disfunction time per overlapping work group, minus pauses, weighted by the group size
    private long getLostTime(List<WorkGroup> workGroupList, boolean workplaceOnly) {
        // currentStart carries over between groups, so time already counted for one group is not
        // counted again for a later one. Example: disfunction 0..100 with interrupt set, groups
        // 0..40 amount 2 and 40..open amount 3 give 40*2 plus 60*3, which is 260.
        long currentStart = getStart();
        long lostTime = 0;
        for (WorkGroup workGroup : workGroupList) {
            if (isNotOverlapping(workGroup)) {
                continue;
            }

            // A group that begins during the disfunction counts only from its start.
            currentStart = Math.max(currentStart, workGroup.getStart());
            long currentEnd;
            // The window ends at the earlier of the two ends, using the current time for a period
            // that is still open.
            if (workGroup.getEndOrNow() < this.getEndOrNow()) {
                currentEnd = workGroup.getEndOrNow();
            } else {
                currentEnd = this.getEndOrNow();
            }
            long currentLostTime = currentEnd - currentStart;
            long pauseTime = 0;
            // Each pause is subtracted by its overlap with the whole work group, not only with the
            // clipped window.
            for (TimePeriod pause : getPauses()) {
                pauseTime += pause.getOverlappingTime(workGroup);
            }

            currentLostTime -= pauseTime;
            if (workplaceOnly) {
                // The float quotient is narrowed back to long by the compound assignment, so
                // fractions of a millisecond are dropped for each group.
                lostTime += (float) currentLostTime / workGroup.getAmount();
            } else {
                // Interrupting types count the time once per person in the group, and other types
                // count it once.
                lostTime += currentLostTime * (getType().getInterrupt() ? workGroup.getAmount() : 1);
            }
            currentStart = currentEnd;
        }
        return lostTime;
    }

    @Override
    @JsonSerialize(using = NoRoundingMillisecondsToSecondsSerializer.class)
    public long getTime() {
        return super.getTime();
    }

    public DisfunctionType getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields come first and the type last; the Parcel constructor must read them in the
        // same order.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.type, flags);
    }

    protected Disfunction(Parcel in) {
        super(in);
        this.type = in.readParcelable(DisfunctionType.class.getClassLoader());
    }
}
