/*
 * A shift read from JSON by Jackson and handed between Android components as a Parcelable or
 * Serializable; its identity rests on the id alone.
 */
package at.lorlerex.lpa_noventa.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * Unknown JSON properties are skipped instead of failing, and a null name is left out when
 * written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Shift implements Serializable, Parcelable {

    private long id;
    private String name;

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

    /**
     * The name is ignored, so two shifts with the same id are equal even if their names differ.
     */
    public boolean equals(Object o) {
        return o instanceof Shift && ((Shift)o).getId() == this.getId();
    }

    public int hashCode() {
        // Hashes only the id to stay consistent with equals, so a HashSet keeps one entry per
        // shift id.
        return Long.hashCode(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor reads id and name in this same order.
        dest.writeLong(this.id);
        dest.writeString(this.name);
    }

    public Shift() {
    }

    protected Shift(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when unparceling, so it must stay public static
     * and keep that name.
     */
    public static final Parcelable.Creator<Shift> CREATOR = new Parcelable.Creator<Shift>() {
        @Override
        public Shift createFromParcel(Parcel source) {
            return new Shift(source);
        }

        @Override
        public Shift[] newArray(int size) {
            return new Shift[size];
        }
    };
}
