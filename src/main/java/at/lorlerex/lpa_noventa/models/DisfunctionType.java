package at.lorlerex.lpa_noventa.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * Equality depends only on id. An id of -1 marks an empty placeholder slot in the grid.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DisfunctionType implements Serializable, Parcelable {

    private long id;
    private String name;
    /**
     * True when the disfunction stops the whole workplace, so its time counts for every worker;
     * false when it takes only one worker off.
     */
    private boolean interrupt;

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

    public boolean getInterrupt() {
        return interrupt;
    }

    public void setInterrupt(boolean interrupt) {
        this.interrupt = interrupt;
    }

    /**
     * Name and interrupt are ignored, so an interrupting copy of a type equals the original.
     */
    public boolean equals(Object o) {
        return o instanceof DisfunctionType && ((DisfunctionType)o).getId() == this.getId();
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
        // The constructor reads id, name and interrupt in this same order.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.interrupt ? 1 : 0);
    }

    public DisfunctionType() {
    }

    protected DisfunctionType(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.interrupt = in.readInt() == 1;
    }

    public static final Parcelable.Creator<DisfunctionType> CREATOR = new Parcelable.Creator<DisfunctionType>() {
        @Override
        public DisfunctionType createFromParcel(Parcel source) {
            return new DisfunctionType(source);
        }

        @Override
        public DisfunctionType[] newArray(int size) {
            return new DisfunctionType[size];
        }
    };
}
