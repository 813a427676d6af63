/*
 * Holds one record of fourteen values and lets Android move it between components by flattening it
 * into a Parcel and rebuilding it. Fields are set through the full constructor or setters.
 * writeToParcel and the Parcel constructor must agree on one fixed field order: six ints, four
 * doubles and four strings, interleaved. The CREATOR field hooks the Parcel constructor into
 * Android's unparceling.
 */
package com.admin.ac4you;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public final class ContactValuesAmeel implements Parcelable {

    private int id;
    private int ownerId;
    private double m;
    private double d;
    private String date = "";
    private String note = "";
    private int type;
    private String totno = "";
    private double balance;
    private int dateNumber;
    private int sdtt;
    private double sdttd;
    private String imagePath = "";
    private int indx;
    /**
     * imageFile is never written to or read from the parcel, so a copy rebuilt from a parcel always
     * has a null imageFile, and toString leaves it out.
     */
    private File imageFile;
    /**
     * Android looks up this static CREATOR by name to unparcel the class. createFromParcel hands
     * the parcel to the protected constructor, and newArray only allocates an empty typed array of
     * the requested size.
     */
    public static final Parcelable.Creator<ContactValuesAmeel> CREATOR = new Parcelable.Creator<ContactValuesAmeel>() {

        @Override
        public ContactValuesAmeel createFromParcel(Parcel parcel) {
            return new ContactValuesAmeel(parcel);
        }

        @Override
        public ContactValuesAmeel[] newArray(int size) {
            return new ContactValuesAmeel[size];
        }
    };
    /**
     * Companion has no members and a private constructor, so this field is its only instance and
     * carries no state.
     */
    public static final Companion Companion = new Companion();

    /**
     * Leaves every int and double at zero, the four strings at their empty-string defaults, and
     * imageFile null.
     */
    public ContactValuesAmeel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, type by type; reordering or adding a field
     * on one side only shifts every later value into the wrong field or misreads its type. The
     * empty-string assignments are overwritten by readString, which returns null for a string
     * written as null, so unparceled strings can be null.
     */
    protected ContactValuesAmeel(Parcel in) {
        this.date = "";
        this.note = "";
        this.totno = "";
        this.imagePath = "";
        this.id = in.readInt();
        this.ownerId = in.readInt();
        this.m = in.readDouble();
        this.d = in.readDouble();
        this.date = in.readString();
        this.note = in.readString();
        this.type = in.readInt();
        this.totno = in.readString();
        this.balance = in.readDouble();
        this.dateNumber = in.readInt();
        this.sdtt = in.readInt();
        this.sdttd = in.readDouble();
        this.imagePath = in.readString();
        this.indx = in.readInt();
    }

    /**
     * Sets every field except imageFile, which stays null. Null string arguments replace the empty
     * defaults, so callers wanting empty strings must pass them.
     */
    public ContactValuesAmeel(int id2, int ownerId2, double m2, double d2, String date2, String note2, int type2, String totno2, double balance2, int dateNumber2, int sdtt2, double sdttd2, String imagePath2, int indx2) {
        this.date = "";
        this.note = "";
        this.totno = "";
        this.imagePath = "";
        this.id = id2;
        this.ownerId = ownerId2;
        this.m = m2;
        this.d = d2;
        this.date = date2;
        this.note = note2;
        this.type = type2;
        this.totno = totno2;
        this.balance = balance2;
        this.dateNumber = dateNumber2;
        this.sdtt = sdtt2;
        this.sdttd = sdttd2;
        this.imagePath = imagePath2;
        this.indx = indx2;
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int id2) {
        this.id = id2;
    }

    public final int getOwnerId() {
        return this.ownerId;
    }

    public final void setOwnerId(int ownerId2) {
        this.ownerId = ownerId2;
    }

    public final double getM() {
        return this.m;
    }

    public final void setM(double m2) {
        this.m = m2;
    }

    public final double getD() {
        return this.d;
    }

    public final void setD(double d2) {
        this.d = d2;
    }

    public final String getDate() {
        return this.date;
    }

    /**
     * Stores the reference as given with no null check, like the other String setters here.
     */
    public final void setDate(String str) {
        this.date = str;
    }

    public final String getNote() {
        return this.note;
    }

    public final void setNote(String str) {
        this.note = str;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type2) {
        this.type = type2;
    }

    public final String getTotno() {
        return this.totno;
    }

    public final void setTotno(String str) {
        this.totno = str;
    }

    public final double getBalance() {
        return this.balance;
    }

    public final void setBalance(double balance2) {
        this.balance = balance2;
    }

    public final int getDateNumber() {
        return this.dateNumber;
    }

    public final void setDateNumber(int dateNumber2) {
        this.dateNumber = dateNumber2;
    }

    public final int getSdtt() {
        return this.sdtt;
    }

    public final void setSdtt(int sdtt2) {
        this.sdtt = sdtt2;
    }

    public final double getSdttd() {
        return this.sdttd;
    }

    public final void setSdttd(double sdttd2) {
        this.sdttd = sdttd2;
    }

    public final String getImagePath() {
        return this.imagePath;
    }

    public final void setImagePath(String str) {
        this.imagePath = str;
    }

    public final int getIndx() {
        return this.indx;
    }

    public final void setIndx(int indx2) {
        this.indx = indx2;
    }

    public final File getImageFile() {
        return this.imageFile;
    }

    public final void setImageFile(File file) {
        this.imageFile = file;
    }

    /**
     * Quoting is uneven: id and d print bare while the rest sit in single quotes, so id 5 and
     * ownerId 7 begin the result as " ContactValuesAmeel (id=5,ownerId='7'", with a leading space.
     */
    @Override
    public String toString() {
        return " ContactValuesAmeel (" + "id=" + this.id + ",ownerId='" + this.ownerId + "', m='" + this.m + "',d=" + this.d + ",date='" + this.date + "',note='" + this.note + "',type='" + this.type + "',totno='" + this.totno + "',balance='" + this.balance + "',dateNumber='" + this.dateNumber + "',sdtt='" + this.sdtt + "',sdttd='" + this.sdttd + "',imagePath='" + this.imagePath + "',indx='" + this.indx + "')";
    }

    /**
     * Returns 0 because no parceled field is a file descriptor; imageFile is never written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored. A new field must be written here and read in the Parcel constructor at the
     * same position, or every value after it is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.id);
        parcel.writeInt(this.ownerId);
        parcel.writeDouble(this.m);
        parcel.writeDouble(this.d);
        parcel.writeString(this.date);
        parcel.writeString(this.note);
        parcel.writeInt(this.type);
        parcel.writeString(this.totno);
        parcel.writeDouble(this.balance);
        parcel.writeInt(this.dateNumber);
        parcel.writeInt(this.sdtt);
        parcel.writeDouble(this.sdttd);
        parcel.writeString(this.imagePath);
        parcel.writeInt(this.indx);
    }

    /**
     * An empty holder with no methods or fields; nothing in this class calls into it.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
