/*
 * Holds a workplace's settings: an id, a name, a Bluetooth address and name, and a set of boolean
 * feature flags. Every field except id is WRITE_ONLY for Jackson, meaning it is read from incoming
 * JSON but left out when the object is serialized. Outgoing JSON therefore carries at most the id,
 * and NON_NULL drops even that when it is null. The Parcel form carries every field, in a fixed
 * order shared by writeToParcel and the Parcel constructor.
 */
package at.lorlerex.lpa_noventa.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Workplace implements Parcelable, Serializable {
    /**
     * A boxed Long lets an absent id stay null and be omitted from JSON.
     */
    private Long id;
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String name;
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String btMacAddress;
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String btName;
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private boolean hasDailyClosingButton;
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private boolean hasRejectButton;
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private boolean shouldResetOnProductChange;
    /**
     * showDifference and singlePartDone default to true and the other flags to false. JSON that
     * lacks a key, and the no-argument constructor, keep these defaults.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private boolean showDifference = true;
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private boolean requestProductionNumber = false;
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private boolean requestShift = false;
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private boolean singlePartDone = true;
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private boolean manualCorrectionOnEnd = false;

    public Workplace() {
    }


    /**
     * This getter belongs to the same WRITE_ONLY property as the field, so it does not put the
     * value into JSON.
     */
    public boolean getRequestProductionNumber() {
        return requestProductionNumber;
    }
    public void setRequestProductionNumber(boolean value) {
        this.requestProductionNumber = value;
    }

    /*
     * Getter-Setter
     */

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String workplaceName) {
        this.name = workplaceName;
    }

    public String getBtMacAddress() {
        return this.btMacAddress;
    }

    public void setBtMacAddress(String btMacAddress) {
        this.btMacAddress = btMacAddress;
    }

    public String getBtName() {
        return this.btName;
    }

    public void setBtName(String btName) {
        this.btName = btName;
    }

    public boolean hasDailyClosingButton() {
        return this.hasDailyClosingButton;
    }

    /**
     * The JSON key comes from the annotated field name hasDailyClosingButton, not from this
     * setter's name. The same applies to the reject and reset setters below.
     */
    public void setDailyClosingButton(boolean hasDailyClosingButton) {
        this.hasDailyClosingButton = hasDailyClosingButton;
    }

    public boolean hasRejectButton() {
        return this.hasRejectButton;
    }

    public void setRejectButton(boolean hasRejectButton) {
        this.hasRejectButton = hasRejectButton;
    }

    public boolean shouldResetOnProductChange() {
        return this.shouldResetOnProductChange;
    }

    public void setResetOnProductChange(boolean shouldResetOnProductChange) {
        this.shouldResetOnProductChange = shouldResetOnProductChange;
    }

    public boolean shouldShowDifference() {
        return showDifference;
    }

    public void setShowDifference(boolean showDifference) {
        this.showDifference = showDifference;
    }

    public boolean shouldRequestShift() {
        return requestShift;
    }

    public void setRequestShift(boolean requestShift) {
        this.requestShift = requestShift;
    }

    public boolean isSinglePartDone() {
        return singlePartDone;
    }

    public void setSinglePartDone(boolean singlePartDone) {
        this.singlePartDone = singlePartDone;
    }

    public boolean isManualCorrectionOnEnd() {
        return manualCorrectionOnEnd;
    }

    public void setManualCorrectionOnEnd(boolean manualCorrectionOnEnd) {
        this.manualCorrectionOnEnd = manualCorrectionOnEnd;
    }

    /*
     * Parcelable Implementations
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null id intact. requestProductionNumber is written third, right after
        // name, even though it is declared later. Any new field must take the same position here
        // and in the constructor.
        dest.writeValue(this.id);
        dest.writeString(this.name);
        // Each boolean is written as 1 or 0, and the constructor treats only 1 as true.
        dest.writeInt(this.requestProductionNumber ? 1 : 0);
        dest.writeString(this.btMacAddress);
        dest.writeString(this.btName);
        dest.writeInt(this.hasDailyClosingButton ? 1 : 0);
        dest.writeInt(this.hasRejectButton ? 1 : 0);
        dest.writeInt(this.shouldResetOnProductChange ? 1 : 0);
        dest.writeInt(this.showDifference ? 1 : 0);
        dest.writeInt(this.requestShift ? 1 : 0);
        dest.writeInt(this.singlePartDone ? 1 : 0);
        dest.writeInt(this.manualCorrectionOnEnd ? 1 : 0);
    }

    protected Workplace(Parcel in) {
        // readValue returns Object, so the result is cast back to Long, and null survives the
        // round trip.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        // This is read third to mirror writeToParcel; reordering the reads shifts every later flag
        // onto the wrong field.
        this.requestProductionNumber = in.readInt() == 1;
        this.btMacAddress = in.readString();
        this.btName = in.readString();
        this.hasDailyClosingButton = in.readInt() == 1;
        this.hasRejectButton = in.readInt() == 1;
        this.shouldResetOnProductChange = in.readInt() == 1;
        this.showDifference = in.readInt() == 1;
        this.requestShift = in.readInt() == 1;
        this.singlePartDone = in.readInt() == 1;
        this.manualCorrectionOnEnd = in.readInt() == 1;
    }

    public static final Parcelable.Creator<Workplace> CREATOR = new Parcelable.Creator<Workplace>() {
        @Override
        public Workplace createFromParcel(Parcel source) {
            return new Workplace(source);
        }

        @Override
        public Workplace[] newArray(int size) {
            return new Workplace[size];
        }
    };

}
