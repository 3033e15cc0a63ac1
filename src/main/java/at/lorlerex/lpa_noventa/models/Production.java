/*
 * Records a production session at one workplace as a list of ProductStatus entries, one per
 * product run, and keeps that list in time order by ending the last entry whenever a new product
 * starts. Action methods forward to the last entry through getCurrentStatus and then call
 * sendUpdate, which notifies the handler if one is set. Counts, times and the
 * expected-versus-actual difference are sums over all entries, and getDifference also sends an
 * update when its sum changes.
 */
package at.lorlerex.lpa_noventa.models;

import android.os.Parcel;
import android.os.Parcelable;

import at.lorlerex.lpa_noventa.interfaces.IProductionUpdateHandler;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import timber.log.Timber;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Production extends TimePeriod implements Serializable {

    public static final Parcelable.Creator<Production> CREATOR = new Parcelable.Creator<Production>() {
        @Override
        public Production createFromParcel(Parcel in) {
            return new Production(in);
        }

        @Override
        public Production[] newArray(int size) {
            return new Production[size];
        }
    };

    private Shift shift;

    private List<ProductStatus> statusList;
    @Getter
    private Workplace workplace;
    public String authToken;

    /**
     * transient keeps it out of Java serialization; after unparceling it stays null until
     * setProductionUpdateHandler is called again, and sendUpdate notifies no one until then.
     */
    private transient IProductionUpdateHandler mProductionUpdateHandler;
    /**
     * Last sum seen by getDifference, so an update fires only when that sum changes; every new
     * instance starts at 0.
     */
    private int lastDifference = 0;

    public Production() {
    }

    public void setAuthToken(String token) {
        authToken = token;
    }

    public void sendUpdate() {
        if (mProductionUpdateHandler != null) {
            mProductionUpdateHandler.onUpdate(this);
        }
    }

    public void setProductionUpdateHandler(IProductionUpdateHandler productionUpdateHandler) {
        mProductionUpdateHandler = productionUpdateHandler;
    }

    /**
     * One start time is read and shared by this production and its first run, so both begin at the
     * same instant. The handler is set and the list created before the first run is added, and
     * sendUpdate comes last so the handler sees a complete object.
     */
    public Production(IProductionUpdateHandler productionUpdateHandler, Workplace workplace, Product product, int workerCount, List<RejectType> rejectTypes, String productionNumber, Shift shift) {
        this.shift = shift;
        long start = getCurrentTime();
        setStart(start);
        setProductionUpdateHandler(productionUpdateHandler);
        this.workplace = workplace;
        statusList = new ArrayList<>(4);
        addProductStatus(new ProductStatus(start, product, workerCount, rejectTypes, productionNumber, shift));
        sendUpdate();
    }

    public List<ProductStatus> getStatusList() {
        return statusList;
    }

    public void startProduct(Product product) {
        // Uses an empty production number.
        startProduct(product, "");
    }

    public void startProduct(Product product, String productionNumber) {
        Timber.d("Starting new product: %s", product.getName());
        ProductStatus current = getCurrentStatus();
        if (current != null) {
            // The running disfunction and pause are read before end(), because end() closes them
            // and they would no longer be found as current afterwards.
            Disfunction disfunction = current.getCurrentDisfunction();
            Pause pause = current.getCurrentPause();
            TimePeriod timePeriod = current.end();
            List<RejectType> rejectTypes = new ArrayList<>(current.getRejects().size());

            for (Reject r : current.getRejects()) {
                rejectTypes.add(r.getType());
            }

            // The new run starts where the old one ended and inherits its worker count, running
            // disfunction type, whether a pause was running, and its reject types with counts
            // reset to 0; the old counts stay in the old entry.
            addProductStatus(new ProductStatus(timePeriod.getEnd(), product, current.getCurrentWorkerCount(), disfunction != null ? disfunction.getType() : null, pause != null, rejectTypes, productionNumber, shift));
            sendUpdate();
        }
    }

    /**
     * Ends the current run at the same instant first, then this period, and notifies the handler
     * afterwards.
     */
    @Override
    public TimePeriod end(long end) {
        getCurrentStatus().end(end);

        TimePeriod timePeriod = super.end(end);
        sendUpdate();
        return timePeriod;
    }

    /**
     * While a pause runs, the request is ignored and no update is sent.
     */
    public void startDisfunction(DisfunctionType disfunction) {
        Timber.d("Starting disfunction %d", disfunction.getId());
        Timber.d("Disfunction is interrupting: %b", disfunction.getInterrupt());

        if (!isInterruptedByPause()) {
            getCurrentStatus().startDisfunction(disfunction);
            sendUpdate();
        }
    }

    public void endDisfunction() {
        getCurrentStatus().endCurrentDisfunction();
        sendUpdate();
    }

    public boolean isInterruptedByDisfunction() {
        Disfunction currentDisfunction = getCurrentStatus().getCurrentDisfunction();
        return currentDisfunction != null && currentDisfunction.getType().getInterrupt();
    }

    @JsonIgnore
    public long getDisfunctionTime() {
        long time = 0;
        for(ProductStatus status : statusList) {
            time += status.getDisfunctionTime();
        }
        return time;
    }

    @JsonIgnore
    public long getWorkplaceDisfunctionTime() {
        long time = 0;
        for(ProductStatus status : statusList) {
            time += status.getWorkplaceDisfunctionTime();
        }
        return time;
    }

    /**
     * Only the current run's pause is toggled; getCurrentPause and isInterruptedByPause read it
     * back from that run as well.
     */
    @Override
    public Pause togglePause() {
        Pause pause = getCurrentStatus().togglePause();
        sendUpdate();
        return pause;
    }

    public void toggleDailyClosing() {
        getCurrentStatus().toggleDailyClosing();
        sendUpdate();
    }

    public void producePart(Integer part) {
        getCurrentStatus().producePart(part);
        sendUpdate();
    }

    public void rejectPart(RejectType rejectType) {
        getCurrentStatus().rejectPart(rejectType);
        sendUpdate();
    }

    public void changeWorker(int amount) {
        getCurrentStatus().changeWorker(amount);
        sendUpdate();
    }

    /**
     * Sum of the runs' times, each of which already excludes workplace disfunction time and daily
     * closings.
     */
    @Override
    public long getTime() {
        long time = 0;
        for(ProductStatus status : statusList) {
            time += status.getTime();
        }
        return time;
    }

    @Override
    @JsonIgnore(false)
    public boolean isInterruptedByPause() {
        return getCurrentPause() != null;
    }

    @Override
    public Pause getCurrentPause() {
        return getCurrentStatus().getCurrentPause();
    }

    @Override
    public long getPauseTime() {
        long time = 0;
        if (statusList != null && statusList.size() > 0) {
            for(ProductStatus status : statusList) {
                time += status.getPauseTime();
            }
        }
        return time;
    }

    public boolean isInterruptedByDailyClosing() {
        return getCurrentStatus().getCurrentDailyClosing() != null;
    }

    private void addProductStatus(ProductStatus status) {
        statusList.add(status);
    }

    @JsonIgnore
    public int getProducedCount() {
        int count = 0;
        for (ProductStatus status : statusList) {
            count += status.getProducedCount();
        }
        return count;
    }

    /**
     * Null while only one run exists, so a count is reported only after the product has changed at
     * least once.
     */
    @JsonIgnore
    public Integer getCurrentProductProducedCount() {
        if (statusList.size() <= 1) {
            return null;
        }
        return statusList.get(statusList.size() - 1).getProducedCount();
    }

    @JsonIgnore
    public double getLostThroughDisfunctionCount() {
        double count = 0;
        for (ProductStatus status : statusList) {
            count += status.getLostThroughDisfunctionCount();
        }
        return count;
    }

    @JsonIgnore
    public int getRejectCount() {
        int count = 0;

        for (ProductStatus status : statusList) {
            count += status.getRejectCount();
        }

        return count;
    }

    /**
     * Actions always apply to the last entry; an empty list throws IndexOutOfBoundsException.
     */
    @JsonIgnore
    public ProductStatus getCurrentStatus() {
        return statusList.get(statusList.size() - 1);
    }

    /**
     * Besides summing, this getter may notify the handler. Example: with lastDifference 0, a new
     * sum of -2 calls sendUpdate and stores -2; a second call that again sums to -2 sends nothing.
     */
    public int getDifference() {

        int difference = 0;

        if (statusList != null && statusList.size() > 0)
            for (ProductStatus status : statusList) {
                difference += status.getDifference();
            }

        sendUpdateIfDifferenceHasChanged(difference);

        return difference;
    }

    private void sendUpdateIfDifferenceHasChanged(int difference) {
        if (difference != lastDifference) {
            sendUpdate();
            lastDifference = difference;
        }
    }

    /**
     * Only the status list, workplace and shift are written here. The auth token, handler and last
     * difference are not part of the Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(statusList);
        dest.writeParcelable(workplace, flags);
        dest.writeParcelable(shift, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the same order writeToParcel writes, after the parent's fields; lastDifference
     * starts again at 0.
     */
    protected Production(Parcel in) {
        super(in);
        statusList = in.createTypedArrayList(ProductStatus.CREATOR);
        workplace = in.readParcelable(Workplace.class.getClassLoader());
        shift = in.readParcelable(Shift.class.getClassLoader());
    }
}
