package at.lorlerex.lpa_noventa.models;

import android.os.Parcel;
import android.os.Parcelable;

import at.lorlerex.lpa_noventa.helper.Formatter;
import at.lorlerex.lpa_noventa.helper.MillisecondsToSecondsSerializer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

/**
 * Equality depends only on id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Product implements Serializable, Parcelable {

    private long id;
    private String name;
    /**
     * Estimated time for one part by one worker, in milliseconds. JSON carries it in seconds
     * ("time"): setTime converts seconds to milliseconds and getTime serializes back to seconds.
     */
    private long time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @JsonSerialize(using = MillisecondsToSecondsSerializer.class)
    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        // Seconds in, milliseconds kept; the parcel constructor assigns the field directly.
        this.time = Formatter.secondsToMilliseconds(time);
    }

    /**
     * Name and time are ignored, so two products with the same id are equal even if their other
     * fields differ.
     */
    public boolean equals(Object o) {
        return o instanceof Product && ((Product)o).getId() == this.getId();
    }

    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor reads id, name and time in this same order.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeLong(this.time);
    }

    public Product() {
    }

    protected Product(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.time = in.readLong();
    }

    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
