/*
 * Describes a kind of reject by id, name and a time credit per reject, which Reject multiplies by
 * its count. Identity is the id alone. The credit setter converts its argument with
 * Formatter.secondsToMilliseconds before storing it, while the getter returns the stored value
 * unchanged and JSON output passes it through MillisecondsToSecondsSerializer.
 */
package at.lorlerex.lpa_noventa.models;

import android.os.Parcel;
import android.os.Parcelable;

import at.lorlerex.lpa_noventa.helper.Formatter;
import at.lorlerex.lpa_noventa.helper.MillisecondsToSecondsSerializer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RejectType implements Serializable, Parcelable {

    private long id;
    private String name;
    private long timeCredit;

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
    public long getTimeCredit() {
        return this.timeCredit;
    }

    public void setTimeCredit(long timeCredit) {
        // Because of this conversion, passing the getter's result back in converts it a second
        // time. The Parcel constructor assigns the field directly, so unparcelling doesn't convert
        // it again.
        this.timeCredit = Formatter.secondsToMilliseconds(timeCredit);
    }

    public boolean equals(Object o) {
        // Name and credit are ignored, so two instances with the same id but different names are
        // equal. hashCode hashes the same id to stay consistent with this.
        return o instanceof RejectType && ((RejectType)o).getId() == this.getId();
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
        // The fields go in the order id, name, credit, and the Parcel constructor reads them back
        // in that same order.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeLong(this.timeCredit);
    }

    public RejectType() {
    }

    protected RejectType(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.timeCredit = in.readLong();
    }

    public static final Parcelable.Creator<RejectType> CREATOR = new Parcelable.Creator<RejectType>() {
        @Override
        public RejectType createFromParcel(Parcel source) {
            return new RejectType(source);
        }

        @Override
        public RejectType[] newArray(int size) {
            return new RejectType[size];
        }
    };
}
