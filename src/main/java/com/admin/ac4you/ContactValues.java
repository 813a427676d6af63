package com.admin.ac4you;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.Metadata;
import kotlin.jvm.JvmField;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

@Metadata(k = 1, mv = {1, 1, 13}, bv = {1, 0, 3}, d1 = {"\u00002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\u0002\b\u0006\n\u0002\u0010\u0006\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u001c\n\u0002\u0010\u0002\n\u0002\b\u0004\u0018\0 12\u00020\u0001:\u00011B\u0007\b\u0016\u00a2\u0006\u0002\u0010\u0002BO\b\u0016\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\u0006\u0010\u0005\u001a\u00020\u0006\u0012\u0006\u0010\u0007\u001a\u00020\u0006\u0012\u0006\u0010\b\u001a\u00020\u0006\u0012\u0006\u0010\t\u001a\u00020\u0006\u0012\u0006\u0010\n\u001a\u00020\u0006\u0012\u0006\u0010\u000b\u001a\u00020\u0006\u0012\u0006\u0010\f\u001a\u00020\r\u0012\u0006\u0010\u000e\u001a\u00020\r\u00a2\u0006\u0002\u0010\u000fB\u000f\b\u0014\u0012\u0006\u0010\u0010\u001a\u00020\u0011\u00a2\u0006\u0002\u0010\u0012J\b\u0010+\u001a\u00020\u0004H\u0016J\b\u0010,\u001a\u00020\u0006H\u0016J\u0018\u0010-\u001a\u00020.2\u0006\u0010/\u001a\u00020\u00112\u0006\u00100\u001a\u00020\u0004H\u0016R\u001a\u0010\t\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0013\u0010\u0014\"\u0004\b\u0015\u0010\u0016R\u001a\u0010\n\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0017\u0010\u0014\"\u0004\b\u0018\u0010\u0016R\u001a\u0010\u0003\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0019\u0010\u001a\"\u0004\b\u001b\u0010\u001cR\u001a\u0010\u0005\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001d\u0010\u0014\"\u0004\b\u001e\u0010\u0016R\u001a\u0010\u0007\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001f\u0010\u0014\"\u0004\b \u0010\u0016R\u001a\u0010\u000b\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b!\u0010\u0014\"\u0004\b\"\u0010\u0016R\u001a\u0010\b\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b#\u0010\u0014\"\u0004\b$\u0010\u0016R\u001a\u0010\f\u001a\u00020\rX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b%\u0010&\"\u0004\b'\u0010(R\u001a\u0010\u000e\u001a\u00020\rX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b)\u0010&\"\u0004\b*\u0010(\u00a8\u00062"}, d2 = {"Lcom/admin/ac4you/ContactValues;", "Landroid/os/Parcelable;", "()V", "id", "", "name", "", "number", "tel", "address", "emal", "pg", "tot1", "", "tot2", "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;DD)V", "in", "Landroid/os/Parcel;", "(Landroid/os/Parcel;)V", "getAddress", "()Ljava/lang/String;", "setAddress", "(Ljava/lang/String;)V", "getEmal", "setEmal", "getId", "()I", "setId", "(I)V", "getName", "setName", "getNumber", "setNumber", "getPg", "setPg", "getTel", "setTel", "getTot1", "()D", "setTot1", "(D)V", "getTot2", "setTot2", "describeContents", "toString", "writeToParcel", "", "parcel", "flags", "Companion", "app_release"})
public final class ContactValues implements Parcelable {

    public static final ContactValues.Companion Companion = new ContactValues.Companion((DefaultConstructorMarker) null);
    @JvmField
    @NotNull
    public static final Parcelable.Creator<ContactValues> CREATOR = new Parcelable.Creator<ContactValues>() {
        @NotNull
        @Override
        public ContactValues createFromParcel(@NotNull Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            return new ContactValues(parcel);
        }

        @NotNull
        @Override
        public ContactValues[] newArray(int size) {
            return new ContactValues[size];
        }
    };
    @NotNull
    private String contactName;
    @NotNull
    private String contactNumber;
    @NotNull
    private String telephone;
    @NotNull
    private String address;
    @NotNull
    private String email;
    @NotNull
    private String page;
    private int contactId;
    private double total1;
    private double total2;

    public ContactValues(int id, @NotNull String name, @NotNull String number, @NotNull String tel, @NotNull String address, @NotNull String emal, @NotNull String pg, double tot1, double tot2) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(number, "number");
        Intrinsics.checkParameterIsNotNull(tel, "tel");
        Intrinsics.checkParameterIsNotNull(address, "address");
        Intrinsics.checkParameterIsNotNull(emal, "emal");
        Intrinsics.checkParameterIsNotNull(pg, "pg");
        this.contactName = "";
        this.contactNumber = "";
        this.telephone = "";
        this.address = "";
        this.email = "";
        this.page = "";
        this.contactId = id;
        this.contactName = name;
        this.contactNumber = number;
        this.telephone = tel;
        this.address = address;
        this.email = emal;
        this.page = pg;
        this.total1 = tot1;
        this.total2 = tot2;
    }

    public ContactValues() {
        this.contactName = "";
        this.contactNumber = "";
        this.telephone = "";
        this.address = "";
        this.email = "";
        this.page = "";
    }

    protected ContactValues(@NotNull Parcel in) {
        Intrinsics.checkParameterIsNotNull(in, "in");
        this.contactName = "";
        this.contactNumber = "";
        this.telephone = "";
        this.address = "";
        this.email = "";
        this.page = "";
        this.contactId = in.readInt();
        String value = in.readString();
        Intrinsics.checkExpressionValueIsNotNull(value, "`in`.readString()");
        this.contactName = value;
        value = in.readString();
        Intrinsics.checkExpressionValueIsNotNull(value, "`in`.readString()");
        this.contactNumber = value;
        value = in.readString();
        Intrinsics.checkExpressionValueIsNotNull(value, "`in`.readString()");
        this.telephone = value;
        value = in.readString();
        Intrinsics.checkExpressionValueIsNotNull(value, "`in`.readString()");
        this.address = value;
        value = in.readString();
        Intrinsics.checkExpressionValueIsNotNull(value, "`in`.readString()");
        this.email = value;
        value = in.readString();
        Intrinsics.checkExpressionValueIsNotNull(value, "`in`.readString()");
        this.page = value;
        this.total1 = in.readDouble();
        this.total2 = in.readDouble();
    }

    public final int getContactId() {
        return this.contactId;
    }

    public final void setTotal1(double total1) {
        this.total1 = total1;
    }

    public final void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public final void setContactName(@NotNull String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.contactName = value;
    }

    @NotNull
    public final String getContactName() {
        return this.contactName;
    }

    public final void setTotal2(double total2) {
        this.total2 = total2;
    }

    public final void setContactNumber(@NotNull String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.contactNumber = value;
    }

    @NotNull
    public final String getContactNumber() {
        return this.contactNumber;
    }

    public final void setTelephone(@NotNull String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.telephone = value;
    }

    @NotNull
    public final String getTelephone() {
        return this.telephone;
    }

    public final void setAddress(@NotNull String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.address = value;
    }

    @NotNull
    public final String getAddress() {
        return this.address;
    }

    public final void setEmail(@NotNull String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.email = value;
    }

    @NotNull
    public final String getEmail() {
        return this.email;
    }

    public final void setPage(@NotNull String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.page = value;
    }

    @NotNull
    public final String getPage() {
        return this.page;
    }

    public final double getTotal1() {
        return this.total1;
    }

    public final double getTotal2() {
        return this.total2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @NotNull
    public java.lang.String toString() {
        return " ContactValues (id=" + this.contactId + ",name='" + this.contactName + "',number='" + this.contactNumber + "',tel=" + this.telephone + ",address='" + this.address + "',emal='" + this.email + "',pg='" + this.page + "',tot1='" + this.total1 + "',tot2='" + this.total2 + "')";
    }

    @Override
    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeInt(this.contactId);
        parcel.writeString(this.contactName);
        parcel.writeString(this.contactNumber);
        parcel.writeString(this.telephone);
        parcel.writeString(this.address);
        parcel.writeString(this.email);
        parcel.writeString(this.page);
        parcel.writeDouble(this.total1);
        parcel.writeDouble(this.total2);
    }

    @Metadata(k = 1, mv = {1, 1, 13}, bv = {1, 0, 3}, d1 = {"\0\u0016\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u0016\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u00048\u0006X\u0087\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006"}, d2 = {"Lcom/admin/ac4you/ContactValues$Companion;", "", "()V", "CREATOR", "Landroid/os/Parcelable$Creator;", "Lcom/admin/ac4you/ContactValues;", "app_release"})
    public static final class Companion {

        private Companion() {
        }

        // Marker-taking constructor used by the outer class's static initializer
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
