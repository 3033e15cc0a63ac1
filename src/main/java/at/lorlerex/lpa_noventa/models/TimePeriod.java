/*
 * Models a time span with a nullable start and end plus a list of pauses. Pauses are themselves
 * TimePeriods, and an open end is measured against the clock's current time. Net time is the raw
 * span minus the summed time of all pauses. Only the last pause is treated as open: togglePause
 * ends it or appends a new one, and end closes it at the same instant as the period. The object is
 * mapped by Jackson and passed as a Parcelable.
 */
package at.lorlerex.lpa_noventa.models;

import android.os.Parcel;
import android.os.Parcelable;

import at.lorlerex.lpa_noventa.helper.Clock;
import at.lorlerex.lpa_noventa.helper.MillisecondsToSecondsSerializer;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TimePeriod implements Parcelable, Serializable {

    private Long start;
    private Long end;
    private List<Pause> pauses;

    public TimePeriod() {
        // 4 is only the initial capacity; the list grows as pauses are added.
        this.pauses = new ArrayList<>(4);
    }

    public Long getStart() {
        return this.start;
    }

    public void setStart(Long start) {
        this.start = start;
    }

    public Long getEnd() {
        return this.end;
    }


    @JsonIgnore
    public long getEndOrNow() {
        // A stored end is unboxed here; otherwise the clock supplies the time, so the result
        // changes between calls while the period is open.
        return this.hasEnded() ? this.getEnd() : getCurrentTime();
    }

    @JsonIgnore
    public boolean hasEnded() {
        return this.getEnd() != null;
    }


    public void setEnd(Long end) {
        this.end = end;
    }

    public TimePeriod end() {
        return this.end(getCurrentTime());
    }

    public TimePeriod end(long atTime) {
        // The open pause is closed at the same instant so that no pause runs past the period's
        // end.
        Pause currentPause = this.getCurrentPause();
        if (currentPause != null) {
            currentPause.end(atTime);
        }
        this.setEnd(atTime);
        return this;
    }

    @JsonIgnore
    public long getRawTime() {
        // A null start throws a NullPointerException on unboxing. For example, start 1000 with no
        // end and a current time of 5000 gives 4000.
        return getEndOrNow() - getStart();
    }

    @JsonSerialize(using = MillisecondsToSecondsSerializer.class)
    public long getTime() {
        // For example, a raw span of 4000 with pauses of 500 and 300 gives 3200.
        return this.getRawTime() - this.getPauseTime();
    }

    public Pause togglePause() {
        // The method returns the pause it ended or the one it appended to the list.
        if (this.isInterruptedByPause()) {
            Pause currentPause = this.getCurrentPause();
            currentPause.end();
            return currentPause;
        } else {
            Pause pause = new Pause();
            this.pauses.add(pause);
            return pause;
        }
    }

    public void addPause(Pause pause) {
        // Only the given pause's start is passed to the new Pause; the argument object itself is
        // not stored.
        this.pauses.add(new Pause(pause.getStart()));
    }

    boolean isNotOverlapping(TimePeriod timePeriod) {
        // The comparisons are strict, so periods that meet at one instant count as overlapping.
        // getOverlappingTime then returns 0 for them.
        return (this.getStart() > timePeriod.getEndOrNow() || timePeriod.getStart() > this.getEndOrNow());
    }

    public long getOverlappingTime(TimePeriod timePeriod) {
        if (this.isNotOverlapping(timePeriod)) {
            return 0;
        }

        // The overlap runs from the later start to the earlier end. For example, 10..20 and 15..30
        // give 15..20, which is 5.
        long overlappingStart = (this.getStart() > timePeriod.getStart()) ? this.getStart() : timePeriod.getStart();
        long overlappingEnd = (this.getEndOrNow() < timePeriod.getEndOrNow()) ?  this.getEndOrNow() : timePeriod.getEndOrNow();
        return overlappingEnd - overlappingStart;
    }

    @JsonIgnore
    public Pause getCurrentPause() {
        // Only the last pause is inspected, which relies on every earlier pause already having
        // ended.
        if (this.pauses != null && this.pauses.size() > 0) {
            Pause lastPause = this.pauses.get(this.pauses.size() - 1);
            if (!lastPause.hasEnded()) {
                return lastPause;
            }
        }
        return null;
    }

    @JsonIgnore
    public boolean isInterruptedByPause() {
        return this.getCurrentPause() != null;
    }

    @JsonSerialize(using = MillisecondsToSecondsSerializer.class)
    public long getPauseTime() {
        long pauseTime = 0;
        if (this.pauses != null && this.pauses.size() > 0) {
            // Each pause's getTime is used, so an open pause keeps growing until it is ended.
            for (TimePeriod pause : this.pauses) {
                pauseTime += pause.getTime();
            }
        }
        return pauseTime;
    }

    public List<Pause> getPauses() {
        return this.pauses;
    }


    public String getTimeZone() {
        // This reads the device default zone at each call rather than storing it. It appears in
        // JSON through the getter but is not parcelled.
        return TimeZone.getDefault().getID();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue preserves a null start or end. The order start, end, pauses must match the
        // Parcel constructor.
        dest.writeValue(this.start);
        dest.writeValue(this.end);
        dest.writeTypedList(this.pauses);
    }

    protected TimePeriod(Parcel in) {
        this.start = (Long) in.readValue(Long.class.getClassLoader());
        this.end = (Long) in.readValue(Long.class.getClassLoader());
        // The list is rebuilt through Pause.CREATOR, so Pause must remain a Parcelable.
        this.pauses = in.createTypedArrayList(Pause.CREATOR);
    }

    public static final Creator<TimePeriod> CREATOR = new Creator<TimePeriod>() {
        @Override
        public TimePeriod createFromParcel(Parcel source) {
            return new TimePeriod(source);
        }

        @Override
        public TimePeriod[] newArray(int size) {
            return new TimePeriod[size];
        }
    };

    @JsonIgnore
    protected static long getCurrentTime() {
        // This is the single source of the current time for open ends and for end() without an
        // argument.
        return Clock.getCurrentTimeMilliseconds();
    }
}
