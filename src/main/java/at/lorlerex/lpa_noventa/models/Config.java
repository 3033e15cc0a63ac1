/*
 * Holds a workplace configuration that Jackson reads from JSON and that can be passed between
 * Android components as a Parcelable. Unknown JSON keys are ignored, null fields are left out when
 * writing, and the two type lists map to the JSON keys "disfunctionTypes" and "rejectTypes". A
 * Parcel round trip goes through writeToParcel and then the protected constructor via CREATOR, and
 * both must handle the fields in the same order.
 */
package at.lorlerex.lpa_noventa.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Config implements Parcelable, Serializable {

    /**
     * Android uses this factory to rebuild instances from a Parcel, one at a time or as typed
     * arrays.
     */
    public static final Creator<Config> CREATOR = new Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel source) {
            return new Config(source);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };
    private Workplace workplace;
    private String companyLogo;
    private List<Product> products;

    @JsonProperty("disfunctionTypes")
    private List<DisfunctionType> disfunctionTypeList;

    @JsonProperty("rejectTypes")
    private List<RejectType> rejectTypeList;

    private List<Shift> shifts;

    public List<RejectType> getRejectTypeList() {
        return rejectTypeList;
    }

    public void setRejectTypeList(List<RejectType> rejectTypeList) {
        this.rejectTypeList = rejectTypeList;
    }

    public Workplace getWorkplace() {
        return workplace;
    }

    public void setWorkplace(Workplace workplace) {
        this.workplace = workplace;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public List<DisfunctionType> getDisfunctionTypeList() {
        return disfunctionTypeList;
    }

    public void setDisfunctionTypeList(
            List<DisfunctionType> disfunctionTypeList) {
        this.disfunctionTypeList = disfunctionTypeList;
    }

    public List<Shift> getShifts() {
        return shifts;
    }

    public void setShifts(List<Shift> shifts) {
        this.shifts = shifts;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order (workplace, logo, products, disfunction types,
        // reject types, shifts) that the Parcel constructor reads back position by position, so
        // adding, removing or reordering a field here needs the same change there, or later values
        // are read from the wrong bytes.
        dest.writeParcelable(this.workplace, flags);
        dest.writeString(this.companyLogo);
        // A null list is written as a length of -1, and createTypedArrayList turns that back into
        // null, so a missing list stays null after the round trip.
        dest.writeTypedList(this.products);
        dest.writeTypedList(this.disfunctionTypeList);
        dest.writeTypedList(this.rejectTypeList);
        dest.writeTypedList(this.shifts);
    }

    /**
     * The no-argument constructor lets Jackson create the object before it sets the fields.
     */
    public Config() {
    }

    protected Config(Parcel in) {
        // The Workplace class loader is passed so the nested Parcelable can be found when the
        // parcel is unmarshalled.
        this.workplace = in.readParcelable(Workplace.class.getClassLoader());
        this.companyLogo = in.readString();
        this.products = in.createTypedArrayList(Product.CREATOR);
        this.disfunctionTypeList = in.createTypedArrayList(DisfunctionType.CREATOR);
        this.rejectTypeList = in.createTypedArrayList(RejectType.CREATOR);
        this.shifts = in.createTypedArrayList(Shift.CREATOR);
    }
}
