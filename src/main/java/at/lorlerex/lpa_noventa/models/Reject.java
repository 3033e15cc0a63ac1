/*
 * Pairs a reject type with a count and derives the time credit for that many rejects. It is mapped
 * by Jackson and passed between Android components as a Parcelable. The credit is computed on
 * demand from the type and written to JSON through MillisecondsToSecondsSerializer.
 */
package at.lorlerex.lpa_noventa.models;

import android.os.Parcel;
import android.os.Parcelable;

import at.lorlerex.lpa_noventa.helper.MillisecondsToSecondsSerializer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Reject implements Serializable, Parcelable  {

    private RejectType type;
    private int count;

    public Reject() {}

    public Reject(int count, RejectType type) {
        this.count = count;
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public RejectType getType() {
        return type;
    }

    public void setType(RejectType type) {
        this.type = type;
    }

    @JsonSerialize(using = MillisecondsToSecondsSerializer.class)
    public long getTimeCredit() {
        // The int count widens to long before multiplying, so a count of 3 and a type credit of
        // 2000 give 6000. A null type, as left by the no-argument constructor until setType is
        // called, throws a NullPointerException.
        return (count) * (type.getTimeCredit());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (type, then count) must match the reads in the Parcel constructor.
        dest.writeParcelable(type, flags);
        dest.writeInt(count);
    }


    protected Reject(Parcel in) {
        // The RejectType class loader lets the nested Parcelable be found when this is
        // unparcelled.
        this.type = in.readParcelable(RejectType.class.getClassLoader());
        this.count = in.readInt();
    }

    public static final Creator<Reject> CREATOR = new Creator<Reject>() {
        @Override
        public Reject createFromParcel(Parcel source) {
            return new Reject(source);
        }

        @Override
        public Reject[] newArray(int size) {
            return new Reject[size];
        }
    };

}
