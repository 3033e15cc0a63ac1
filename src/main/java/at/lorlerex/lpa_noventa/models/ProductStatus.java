/*
 * Tracks one product run at a workplace: produced and rejected part counts, crew size over time as
 * a list of work groups, disfunctions, regular pauses and daily closings, all kept as time
 * periods. Action methods open and close these periods, and only the last entry of each list is
 * ever looked up as the running one. Pauses are mirrored onto the running disfunction (and, for
 * daily closings, onto the work group) and later matched back by their start time. The time
 * getters combine those lists into work, lost and productive time, from which the expected part
 * count, tact and difference to the actual count are derived.
 */
package at.lorlerex.lpa_noventa.models;

import android.os.Parcel;
import android.os.Parcelable;

import at.lorlerex.lpa_noventa.helper.Formatter;
import at.lorlerex.lpa_noventa.helper.MillisecondsToSecondsSerializer;
import at.lorlerex.lpa_noventa.helper.RoundingSerializer;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProductStatus extends TimePeriod implements Serializable {

    /**
     * Rebuilds instances through the protected Parcel constructor, which must read fields in the
     * exact order writeToParcel writes them.
     */
    public static final Parcelable.Creator<ProductStatus> CREATOR = new Parcelable.Creator<ProductStatus>() {
        @Override
        public ProductStatus createFromParcel(Parcel in) {
            return new ProductStatus(in);
        }

        @Override
        public ProductStatus[] newArray(int size) {
            return new ProductStatus[size];
        }
    };

    @Getter
    @Setter
    private String productionNumber;

    @Getter
    @Setter
    private Shift shift;

    @Getter
    @Setter
    private List<Disfunction> disfunctions;
    @Getter
    @Setter
    private List<WorkGroup> workGroupList;
    /**
     * Plain reject counter; getRejectCount returns it only when there are no per-type Reject
     * entries, and rejectPart raises it only for a null reject type.
     */
    private int producedCount;
    private int rejectCount;
    @Getter
    @Setter
    private Product product;
    /**
     * Initialized here because both the main constructor (through logProducedTimestamp) and the
     * Parcel constructor (through readList) append into this existing list; field initializers run
     * before either constructor body.
     */
    @Getter
    @Setter
    private List<Long> producedTimestamps = new ArrayList<>();
    @Getter
    @Setter
    private List<Pause> dailyClosingList;
    @Getter
    @Setter
    private List<Reject> rejects;

    /**
     * Leaves every list except producedTimestamps null, so workGroupList, disfunctions and
     * dailyClosingList must be set before methods iterate them.
     */
    public ProductStatus() {
    }

    public ProductStatus(long start, Product product, int workerCount, DisfunctionType disfunctionType, boolean isInterruptedByPause, List<RejectType> rejectTypes, String productionNumber) {
        this(start, product, workerCount, disfunctionType, isInterruptedByPause, rejectTypes, productionNumber, null);
    }

    public ProductStatus(long start, Product product, int workerCount, List<RejectType> rejectTypes, String productionNumber, Shift shift) {
        this(start, product, workerCount, null, false, rejectTypes, productionNumber, shift);
    }

    /**
     * All other constructors end here. The run starts with one work group at the given start, so
     * getCurrentWorkGroup has an entry for objects built here, and the construction time becomes
     * the first produced timestamp. Each given reject type gets a Reject with count 0, in the
     * given order, so rejectPart can find it later; a null list gives an empty rejects list.
     */
    public ProductStatus(long start, Product product, int workerCount, DisfunctionType disfunctionType, boolean isInterruptedByPause, List<RejectType> rejectTypes, String productionNumber, Shift shift) {
        setStart(start);
        this.product = product;
        this.productionNumber = productionNumber;
        this.workGroupList = new ArrayList<>(5);
        this.workGroupList.add(new WorkGroup(start, workerCount));
        this.disfunctions = new ArrayList<>(7);
        this.dailyClosingList = new ArrayList<>(1);
        this.shift = shift;
        logProducedTimestamp();

        if (rejectTypes != null) {
            this.rejects = new ArrayList<>(rejectTypes.size());

            for (RejectType rejectType : rejectTypes) {
                this.rejects.add(new Reject(0, rejectType));
            }
        } else {
            this.rejects = new ArrayList<>();
        }

        // The pause is opened first so the same Pause object can be attached to the restarted
        // disfunction; for example, a run started while a pause and a disfunction were running
        // gets one new Pause at start, added through addPause and also attached to the new
        // Disfunction.
        restartDisfunction(start, disfunctionType, restartPause(start, isInterruptedByPause));
    }

    /**
     * Does nothing for a null type; otherwise opens a disfunction at start, attaching the pause
     * only when one was opened.
     */
    private void restartDisfunction(long start, DisfunctionType disfunctionType, Pause pause) {
        if (disfunctionType != null) {
            boolean pauseIsRunning = pause != null;

            Disfunction disfunction = new Disfunction(start, disfunctionType);
            if (pauseIsRunning) {
                disfunction.addPause(pause);
            }
            addDisfunction(disfunction);
        }
    }

    /**
     * Returns the Pause it opened at start, or null when no pause was running, which
     * restartDisfunction treats as nothing to attach.
     */
    private Pause restartPause(long start, boolean isInterruptedByPause) {
        if (isInterruptedByPause) {
            Pause pause = new Pause(start);
            addPause(pause);

            return pause;
        }
        return null;
    }

    public ProductStatus(long start, Product product, int workerCount, List<RejectType> rejectTypes) {
        this(start, product, workerCount, null, false, rejectTypes, null);
    }

    // Keeps only the 16 most recent timestamps, newest first
    public void logProducedTimestamp() {
        producedTimestamps.add(0, getCurrentTime());
        
        // With 17 entries after the insert at index 0, the oldest one at index 16 is dropped.
        if (producedTimestamps.size() > 16) {
            producedTimestamps.remove(producedTimestamps.size() - 1);
        }
    }

    public ProductStatus(long start, Product product, int workerCount, List<RejectType> rejectTypes, String productionNumber) {
        this(start, product, workerCount, null, false, rejectTypes, productionNumber);
    }

    /**
     * A null count fails while unboxing; the exception is reported to Crashlytics instead of
     * reaching the caller, and no timestamp is logged. Any other value is added as is, so a
     * negative count lowers the total.
     */
    public void producePart(Integer count) {
        try {
            setProducedCount(getProducedCount() + count);
            logProducedTimestamp();
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }

    /**
     * A typed reject raises the first Reject whose type equals it, and a type with no matching
     * entry changes nothing. Only a null type raises the plain counter, starting from
     * getRejectCount().
     */
    public void rejectPart(RejectType rejectType) {
        if (rejectType != null) {
            for (Reject r : rejects) {
                if (r.getType().equals(rejectType)) {
                    r.setCount(r.getCount() + 1);
                    return;
                }
            }
        } else {
            setRejectCount(getRejectCount() + 1);
        }
    }

    /**
     * Ends the last work group and starts the next one at that group's end time, so crew periods
     * follow each other without gap or overlap.
     */
    public void changeWorker(int workerCount) {
        TimePeriod currentWorkGroup = workGroupList.get(workGroupList.size() - 1).end();
        workGroupList.add(new WorkGroup(currentWorkGroup.getEnd(), workerCount));
    }

    /**
     * Closes the running disfunction, pause and work group at the same instant before closing the
     * run itself, so none of them outlasts it.
     */
    @Override
    public TimePeriod end(long end) {
        endCurrentDisfunction(end);
        endCurrentPause(end);
        endCurrentWorkGroup(end);
        return super.end(end);
    }

    private void endCurrentWorkGroup(long end) {
        WorkGroup workGroup = getCurrentWorkGroup();
        if (workGroup != null) {
            workGroup.end(end);
        }
    }

    private void endCurrentDisfunction(long end) {
        Disfunction disfunction = getCurrentDisfunction();
        if (disfunction != null) {
            disfunction.end(end);
        }
    }

    /**
     * The new disfunction takes its own start time, and the previous one is ended at exactly that
     * time, so consecutive disfunctions do not overlap.
     */
    public void startDisfunction(DisfunctionType type) {
        Disfunction disfunction = new Disfunction(type);
        endCurrentDisfunction(disfunction.getStart());
        addDisfunction(disfunction);
    }

    /**
     * Ends at the current time; does nothing if no disfunction is running.
     */
    public void endCurrentDisfunction() {
        Disfunction disfunction = getCurrentDisfunction();
        if (disfunction != null) {
            disfunction.end();
        }
    }

    private void addDisfunction(Disfunction disfunction) {
        disfunctions.add(disfunction);
    }

    /**
     * The parent toggles this run's own pause; the same Pause object is then either added to the
     * running disfunction or ended on it. Unlike daily closings, work groups are not paused here.
     */
    @Override
    public Pause togglePause() {
        Pause pause = super.togglePause();

        if (pause.hasEnded()) {
            stopTimePeriodPause(getCurrentDisfunction(), pause);
        }
        else {
            pauseTimePeriod(getCurrentDisfunction(), pause);
        }

        return pause;
    }

    /**
     * Daily closings live in their own list, apart from regular pauses. Opening one first ends any
     * running regular pause at its start time, then attaches the same Pause to the running
     * disfunction and work group; closing it ends the matching pauses there too.
     */
    public void toggleDailyClosing() {
        Pause current = getCurrentDailyClosing();

        if (current == null) {
            Pause pause = new Pause();

            endCurrentPause(pause.getStart());
            pauseTimePeriod(getCurrentDisfunction(), pause);
            pauseTimePeriod(getCurrentWorkGroup(), pause);

            dailyClosingList.add(pause);
        }
        else {
            current.end();
            stopTimePeriodPause(getCurrentDisfunction(), current);
            stopTimePeriodPause(getCurrentWorkGroup(), current);
        }
    }

    /**
     * With no running disfunction or work group, nothing is attached.
     */
    private void pauseTimePeriod(TimePeriod timePeriod, Pause pause) {
        if (timePeriod != null) {
            timePeriod.addPause(pause);
        }
    }

    /**
     * Ends the period's running pause only when it started at the same instant as the given pause,
     * which is how a mirrored pause is recognized; a pause the period opened separately is left
     * running.
     */
    private void stopTimePeriodPause(TimePeriod timePeriod, Pause pause) {
        if (timePeriod != null) {
            Pause timePeriodPause = timePeriod.getCurrentPause();
            if (timePeriodPause != null && timePeriodPause.getStart().equals(pause.getStart())) {
                timePeriodPause.end(pause.getEnd());
            }
        }
    }

    /**
     * Also ends the copy on the running disfunction but not on the work group, since the regular
     * pause paths in this class attach pauses only to the disfunction.
     */
    private void endCurrentPause(long end) {
        Pause pause = getCurrentPause();
        if (pause != null) {
            pause.end(end);
            stopTimePeriodPause(getCurrentDisfunction(), pause);
        }
    }

    /**
     * Only the last daily closing is checked; a null or empty list, or an ended last entry, yields
     * null.
     */
    public Pause getCurrentDailyClosing() {
        if (dailyClosingList != null && dailyClosingList.size() > 0) {
            Pause lastDailyClosing = dailyClosingList.get(dailyClosingList.size() - 1);

            if (!lastDailyClosing.hasEnded()) {
                return lastDailyClosing;
            }
        }
        return null;
    }

    /**
     * The parent's time minus workplace disfunction time and daily closings. Example: 3,600,000 ms
     * from the parent, 600,000 of workplace disfunction time and 300,000 of daily closing give
     * 2,700,000.
     */
    @Override
    public long getTime() {
        return super.getTime() - getWorkplaceDisfunctionTime() - getDailyClosingTime();
    }

    /**
     * Work time of all work groups minus the time lost to disfunctions and pauses;
     * getAverageWorkerCount divides this by getTime().
     */
    @JsonSerialize(using = MillisecondsToSecondsSerializer.class)
    public long getProductiveTime() {
        return getWorkTime() - getLostTime();
    }

    @JsonIgnore
    public long getWorkTime() {
        long time = 0;
        for (WorkGroup workGroup : workGroupList) {
            time += workGroup.getTime();
        }
        return time;
    }

    @JsonSerialize(using = MillisecondsToSecondsSerializer.class)
    public long getWorkplaceDisfunctionTime() {
        return getWorkplaceInterruptedDisfunctionTime() + getWorkplaceNotInterruptedDisfunctionTime();
    }

    /**
     * Interrupting disfunctions count with their full time, while non-interrupting ones only add
     * the lost time computed against the work groups in the next getter.
     */
    @JsonIgnore
    public long getWorkplaceInterruptedDisfunctionTime() {
        long time = 0;
        for (Disfunction disfunction : getDisfunctions()) {
            if (disfunction.getType().getInterrupt()) {
                time += disfunction.getTime();
            }
        }
        return time;
    }

    @JsonSerialize(using = MillisecondsToSecondsSerializer.class)
    public long getWorkplaceNotInterruptedDisfunctionTime() {
        long time = 0;
        for (Disfunction disfunction : disfunctions) {
            if (!disfunction.getType().getInterrupt()) {
                time += disfunction.getWorkplaceLostTime(workGroupList);
            }
        }
        return time;
    }

    @JsonSerialize(using = MillisecondsToSecondsSerializer.class)
    public long getDailyClosingTime() {
        long time = 0;
        for (Pause pause : dailyClosingList) {
            time += pause.getTime();
        }
        return time;
    }

    /**
     * Adds every disfunction regardless of type, unlike the workplace variants.
     */
    @JsonSerialize(using = MillisecondsToSecondsSerializer.class)
    public long getDisfunctionTime() {
        long time = 0;
        for (Disfunction disfunction : getDisfunctions()) {
            time += disfunction.getTime();
        }
        return time;
    }

    @JsonSerialize(using = MillisecondsToSecondsSerializer.class)
    public long getNotInterruptingDisfunctionTime() {
        long time = 0;
        for (Disfunction disfunction : getDisfunctions()) {
            if (!disfunction.getType().getInterrupt()) {
                time += disfunction.getTime();
            }
        }
        return time;
    }

    public int getProducedCount() {
        return producedCount;
    }

    public void setProducedCount(int producedCount) {
        this.producedCount = producedCount;
    }

    @JsonIgnore
    public boolean notInterruptingDisfunctionIsRunning() {
        Disfunction disfunction = getCurrentDisfunction();
        return disfunction != null && !disfunction.getType().getInterrupt();
    }

    /**
     * Product time per worker, counting one worker fewer while a non-interrupting disfunction
     * runs. Example: product time 60,000, 3 workers and such a disfunction running give 60,000 / 2
     * = 30,000. A count below 1 gives 0.
     */
    @JsonIgnore
    public double getEstimatedTact() {
        int currentWorkerCount = getCurrentWorkerCount();
        if (notInterruptingDisfunctionIsRunning()) {
            currentWorkerCount--;
        }
        return currentWorkerCount < 1 ? 0 : product.getTime() / ((double) currentWorkerCount);
    }

    /**
     * Null rejects give 0; otherwise the time credits of all Reject entries are added.
     */
    public long getRejectCreditSum() {
        long sum = 0;
        if (rejects != null) {
            for (Reject r : rejects) {
                sum += r.getTimeCredit();
            }
        }

        return sum;
    }

    /**
     * Productive time minus reject credit, divided by product time and truncated toward zero by
     * the int cast. Example: 600,000 - 60,000 = 540,000 over 120,000 gives 4.5, so 4.
     */
    public int getEstimatedCount() {
        return (int) getEstimated(getProductiveTime() - getRejectCreditSum());
    }

    /**
     * Positive when more parts were made than expected, negative when fewer.
     */
    public int getDifference() {
        return getProducedCount() - getEstimatedCount();
    }

    /**
     * Lost disfunction time expressed in parts and rounded to two decimals.
     */
    public double getLostThroughDisfunctionCount() {
        return Formatter.round(getEstimated(getLostThroughDisfunctionTime()), 2);
    }

    /**
     * Returns 0 for zero time or zero product time, so no division by zero occurs; a negative time
     * gives a negative result.
     */
    @JsonIgnore
    private double getEstimated(long time) {
        if (time == 0L) {
            return 0;
        }
        long productTime = product.getTime();
        if (productTime == 0L) {
            return 0;
        }
        return (double) time / productTime;
    }

    private long getLostTime() {
        return getLostThroughDisfunctionTime() + getLostThroughPauseTime();
    }

    @JsonSerialize(using = MillisecondsToSecondsSerializer.class)
    public long getLostThroughDisfunctionTime() {
        long time = 0;
        for (Disfunction disfunction : disfunctions) {
            time += disfunction.getLostTime(workGroupList);
        }
        return time;
    }

    @JsonIgnore
    public long getLostThroughPauseTime() {
        long time = 0;
        for (Pause pause : getPauses()) {
            time += pause.getLostTime(workGroupList);
        }
        return time;
    }

    /**
     * Once per-type Reject entries exist, their summed counts replace the plain counter entirely.
     */
    public int getRejectCount() {
        if (rejects == null || rejects.isEmpty()) {
            return rejectCount;
        }
        int result = 0;

        for (Reject reject : rejects) {
            result += reject.getCount();
        }

        return result;
    }

    public void setRejectCount(int rejectCount) {
        this.rejectCount = rejectCount;
    }

    /**
     * Productive time per unit of run time; 0 when getTime() is 0.
     */
    @JsonSerialize(using = RoundingSerializer.class)
    public double getAverageWorkerCount() {
        long time = getTime();
        if (time == 0) {
            return 0;
        }
        return getProductiveTime() / (double) time;
    }

    public int getCurrentWorkerCount() {
        return getCurrentWorkGroup().getAmount();
    }

    /**
     * An empty list throws IndexOutOfBoundsException; the main constructor adds the first group.
     */
    @JsonIgnore
    public WorkGroup getCurrentWorkGroup() {
        return workGroupList.get(workGroupList.size() - 1);
    }

    public List<Disfunction> getDisfunctions() {
        return disfunctions;
    }

    /**
     * Only the last disfunction can be returned as running; an earlier unended one is not found.
     */
    @JsonIgnore
    public Disfunction getCurrentDisfunction() {
        Disfunction disfunction = getLastDisfunction();
        if (disfunction != null && !disfunction.hasEnded()) {
            return disfunction;
        }
        return null;
    }

    @JsonIgnore
    public Disfunction getLastDisfunction() {
        if (getDisfunctions() == null || getDisfunctions().size() <= 0) {
            return null;
        }
        return getDisfunctions().get(getDisfunctions().size() - 1);
    }

    /**
     * Parcel stores no field names, so this order must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(productionNumber);
        dest.writeParcelable(shift, flags);
        dest.writeInt(producedCount);
        dest.writeInt(rejectCount);
        dest.writeTypedList(disfunctions);
        dest.writeTypedList(workGroupList);
        dest.writeParcelable(product, flags);
        dest.writeTypedList(dailyClosingList);
        dest.writeTypedList(rejects);
        dest.writeList(producedTimestamps);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * super(in) comes first because the parent's fields come first in the parcel; readList appends
     * into the list created by the field initializer.
     */
    protected ProductStatus(Parcel in) {
        super(in);
        productionNumber = in.readString();
        shift = in.readParcelable(Shift.class.getClassLoader());
        producedCount = in.readInt();
        rejectCount = in.readInt();
        disfunctions = in.createTypedArrayList(Disfunction.CREATOR);
        workGroupList = in.createTypedArrayList(WorkGroup.CREATOR);
        product = in.readParcelable(Product.class.getClassLoader());
        dailyClosingList = in.createTypedArrayList(Pause.CREATOR);
        rejects = in.createTypedArrayList(Reject.CREATOR);
        in.readList(producedTimestamps, Long.class.getClassLoader());
    }
}
