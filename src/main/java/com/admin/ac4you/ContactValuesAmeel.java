package com.admin.ac4you;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * Plain data holder passed between components as a Parcelable. The string fields start as empty
 * strings only when the no-argument constructor is used.
 */
public final class ContactValuesAmeel implements Parcelable {

    private int id;
    private int id0;
    private double m;
    private double d;
    private String dt = "";
    private String nt = "";
    private int typ;
    private String totno = "";
    private double d2;
    private int sdt;
    private int sdtt;
    private double sdttd;
    private String gmam = "";
    private int indx;
    /**
     * ffile is never written to or read from the parcel, so a copy rebuilt from a parcel always
     * has a null ffile, and toString leaves it out.
     */
    private File ffile;
    /**
     * The parcel layout is positional: writeToParcel and the Parcel constructor must keep the same
     * fields in the same order and types, or every later field is read from the wrong bytes.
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
    public static final Companion Companion = new Companion();

    public ContactValuesAmeel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The empty-string defaults are
     * overwritten by readString, which returns null where a null was written, so the strings can
     * still be null after unparcelling.
     */
    protected ContactValuesAmeel(Parcel in) {
        this.dt = "";
        this.nt = "";
        this.totno = "";
        this.gmam = "";
        this.id = in.readInt();
        this.id0 = in.readInt();
        this.m = in.readDouble();
        this.d = in.readDouble();
        this.dt = in.readString();
        this.nt = in.readString();
        this.typ = in.readInt();
        this.totno = in.readString();
        this.d2 = in.readDouble();
        this.sdt = in.readInt();
        this.sdtt = in.readInt();
        this.sdttd = in.readDouble();
        this.gmam = in.readString();
        this.indx = in.readInt();
    }

    /**
     * The string arguments are stored as given with no null check, so passing null replaces the
     * empty-string defaults set just before.
     */
    public ContactValuesAmeel(int id2, int id02, double m2, double d2, String dt2, String nt2, int typ2, String totno2, double d3, int sdt2, int sdtt2, double sdttd2, String gmam2, int indx2) {
        this.dt = "";
        this.nt = "";
        this.totno = "";
        this.gmam = "";
        this.id = id2;
        this.id0 = id02;
        this.m = m2;
        this.d = d2;
        this.dt = dt2;
        this.nt = nt2;
        this.typ = typ2;
        this.totno = totno2;
        this.d2 = d3;
        this.sdt = sdt2;
        this.sdtt = sdtt2;
        this.sdttd = sdttd2;
        this.gmam = gmam2;
        this.indx = indx2;
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int id2) {
        this.id = id2;
    }

    public final int getId0() {
        return this.id0;
    }

    public final void setId0(int id02) {
        this.id0 = id02;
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

    public final String getDt() {
        return this.dt;
    }

    public final void setDt(String str) {
        this.dt = str;
    }

    public final String getNt() {
        return this.nt;
    }

    public final void setNt(String str) {
        this.nt = str;
    }

    public final int getTyp() {
        return this.typ;
    }

    public final void setTyp(int typ2) {
        this.typ = typ2;
    }

    public final String getTotno() {
        return this.totno;
    }

    public final void setTotno(String str) {
        this.totno = str;
    }

    public final double getD2() {
        return this.d2;
    }

    public final void setD2(double d3) {
        this.d2 = d3;
    }

    public final int getSdt() {
        return this.sdt;
    }

    public final void setSdt(int sdt2) {
        this.sdt = sdt2;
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

    public final String getGmam() {
        return this.gmam;
    }

    public final void setGmam(String str) {
        this.gmam = str;
    }

    public final int getIndx() {
        return this.indx;
    }

    public final void setIndx(int indx2) {
        this.indx = indx2;
    }

    public final File getFfile() {
        return this.ffile;
    }

    public final void setFfile(File file) {
        this.ffile = file;
    }

    @Override
    public String toString() {
        return " ContactValuesAmeel (" + "id=" + this.id + ",id0='" + this.id0 + "', m='" + this.m + "',d=" + this.d + ",dt='" + this.dt + "',nt='" + this.nt + "',typ='" + this.typ + "',totno='" + this.totno + "',d2='" + this.d2 + "',sdt='" + this.sdt + "',sdtt='" + this.sdtt + "',sdttd='" + this.sdttd + "',gmam='" + this.gmam + "',indx='" + this.indx + "')";
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.id);
        parcel.writeInt(this.id0);
        parcel.writeDouble(this.m);
        parcel.writeDouble(this.d);
        parcel.writeString(this.dt);
        parcel.writeString(this.nt);
        parcel.writeInt(this.typ);
        parcel.writeString(this.totno);
        parcel.writeDouble(this.d2);
        parcel.writeInt(this.sdt);
        parcel.writeInt(this.sdtt);
        parcel.writeDouble(this.sdttd);
        parcel.writeString(this.gmam);
        parcel.writeInt(this.indx);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
