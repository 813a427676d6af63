package com.admin.ac4you;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(k = 1, mv = {1, 1, 13}, bv = {1, 0, 3}, d1 = {"\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0007\n\u0002\u0010\b\n\u0002\b5\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u0014\u0010\u0003\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\u0006R\u0014\u0010\t\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\n\u0010\u0006R\u0014\u0010\u000b\u001a\u00020\fX\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\r\u0010\u000eR\u001a\u0010\u000f\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0010\u0010\u0006\"\u0004\b\u0011\u0010\u0012R\u001a\u0010\u0013\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0014\u0010\u0006\"\u0004\b\u0015\u0010\u0012R\u001a\u0010\u0016\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0017\u0010\u0006\"\u0004\b\u0018\u0010\u0012R\u0014\u0010\u0019\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u001a\u0010\u0006R\u0014\u0010\u001b\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u001c\u0010\u0006R\u0014\u0010\u001d\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u001e\u0010\u0006R\u0014\u0010\u001f\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b \u0010\u0006R\u0014\u0010!\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\"\u0010\u0006R\u0014\u0010#\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b$\u0010\u0006R\u001a\u0010%\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b&\u0010\u0006\"\u0004\b'\u0010\u0012R\u001a\u0010(\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b)\u0010\u0006\"\u0004\b*\u0010\u0012R\u001a\u0010+\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b,\u0010\u0006\"\u0004\b-\u0010\u0012R\u001a\u0010.\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b/\u0010\u0006\"\u0004\b0\u0010\u0012R\u001a\u00101\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b2\u0010\u0006\"\u0004\b3\u0010\u0012R\u001a\u00104\u001a\u00020\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b5\u0010\u000e\"\u0004\b6\u00107R\u001c\u00108\u001a\u0004\u0018\u00010\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b9\u0010\u0006\"\u0004\b:\u0010\u0012R\u001a\u0010;\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b<\u0010\u0006\"\u0004\b=\u0010\u0012R\u001a\u0010>\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b?\u0010\u0006\"\u0004\b@\u0010\u0012\u00a8\u0006A"}, d2 = {"Lcom/admin/ac4you/Const;", "", "()V", "ADD", "", "getADD", "()Ljava/lang/String;", "CNTC_KY", "getCNTC_KY", "DBS_NM", "getDBS_NM", "DBS_vrs", "", "getDBS_vrs", "()I", "He", "getHe", "setHe", "(Ljava/lang/String;)V", "I", "getI", "setI", "She", "getShe", "setShe", "UPDATE", "getUPDATE", "WHAT", "getWHAT", "admn", "getAdmn", "admx", "getAdmx", "adsum", "getAdsum", "advrg", "getAdvrg", "emiiieiiiiiieiiieiiieiiei", "getEmiiieiiiiiieiiieiiieiiei", "setEmiiieiiiiiieiiieiiieiiei", "emiiieiiiiiieiiieiiiieiiei", "getEmiiieiiiiiieiiieiiiieiiei", "setEmiiieiiiiiieiiieiiiieiiei", "emiiieiiiiiiieiiieiiiieiiei", "getEmiiieiiiiiiieiiieiiiieiiei", "setEmiiieiiiiiiieiiieiiiieiiei", "me", "getMe", "setMe", "our", "getOur", "setOur", "sdazoob", "getSdazoob", "setSdazoob", "(I)V", "setdate", "getSetdate", "setSetdate", "us", "getUs", "setUs", "you", "getYou", "setYou", "app_release"})
public final class AppConstants {

    @NotNull
    public static final String addLabel = "adds";
    @NotNull
    public static final String updateLabel = "updates";
    @NotNull
    private static final String avgLabel = "adavrage";
    @NotNull
    private static final String maxLabel = "admax";
    @NotNull
    private static final String adminLabel = "admin";
    @NotNull
    private static final String sumLabel = "adsum";
    @NotNull
    public static final String whatLabel = "whats";
    @Nullable
    private static String setDate;
    @NotNull
    private static final String dbName = "orcl1";
    private static final int dbVersion = 1;
    public static int sdaCount;
    @NotNull
    public static final String contactKey = "cnt_Ky";
    /** The two dates, "dd-MM-yyyy", of a report's period. */
    @NotNull
    public static final String beginDateKey = "dt_frm";
    @NotNull
    public static final String endDateKey = "dt_to";
    @NotNull
    private static String promoMessage;
    @NotNull
    public static String companyPrefix;
    @NotNull
    private static String adsPrefix;
    @NotNull
    private static String pronounI;
    @NotNull
    private static String pronounShe;
    @NotNull
    private static String pronounHe;
    @NotNull
    private static String pronounYou;
    @NotNull
    private static String pronounMe;
    @NotNull
    private static String pronounUs;
    @NotNull
    private static String pronounOur;
    public static final AppConstants INSTANCE;

    @NotNull
    public final String getAdd() {
        return addLabel;
    }

    public final void setSdazoob(int value) {
        sdaCount = value;
    }

    public final void setSetdate(@Nullable String value) {
        setDate = value;
    }

    @NotNull
    public final String getUpdate() {
        return updateLabel;
    }

    public final void setPromoMessage(@NotNull String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        promoMessage = value;
    }

    @NotNull
    public final String getAdvrg() {
        return avgLabel;
    }

    public final void setCompanyPrefix(@NotNull String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        companyPrefix = value;
    }

    @NotNull
    public final String getAdmx() {
        return maxLabel;
    }

    public final void setAdsPrefix(@NotNull String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        adsPrefix = value;
    }

    @NotNull
    public final String getAdmn() {
        return adminLabel;
    }

    public final void setI(@NotNull String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        pronounI = value;
    }

    @NotNull
    public final String getAdsum() {
        return sumLabel;
    }

    public final void setShe(@NotNull String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        pronounShe = value;
    }

    @NotNull
    public final String getWHAT() {
        return whatLabel;
    }

    public final void setHe(@NotNull String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        pronounHe = value;
    }

    @Nullable
    public final String getSetdate() {
        return setDate;
    }

    public final void setYou(@NotNull String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        pronounYou = value;
    }

    @NotNull
    public final String getDBS_NM() {
        return dbName;
    }

    public final void setMe(@NotNull String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        pronounMe = value;
    }

    public final int getDBS_vrs() {
        return dbVersion;
    }

    public final void setUs(@NotNull String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        pronounUs = value;
    }

    public final int getSdazoob() {
        return sdaCount;
    }

    public final void setOur(@NotNull String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        pronounOur = value;
    }

    @NotNull
    public final String getCNTC_KY() {
        return contactKey;
    }

    @NotNull
    public final String getPromoMessage() {
        return promoMessage;
    }

    @NotNull
    public final String getCompanyPrefix() {
        return companyPrefix;
    }

    @NotNull
    public final String getAdsPrefix() {
        return adsPrefix;
    }

    @NotNull
    public final String getI() {
        return pronounI;
    }

    @NotNull
    public final String getShe() {
        return pronounShe;
    }

    @NotNull
    public final String getHe() {
        return pronounHe;
    }

    @NotNull
    public final String getYou() {
        return pronounYou;
    }

    @NotNull
    public final String getMe() {
        return pronounMe;
    }

    @NotNull
    public final String getUs() {
        return pronounUs;
    }

    @NotNull
    public final String getOur() {
        return pronounOur;
    }

    private AppConstants() {
    }

    static {
        INSTANCE = new AppConstants();
        promoMessage = "" + 'c' + 'o' + 'm' + 'm' + 'i' + 'n' + 'g' + ' ' + 's' + 'o' + 'o' + 'n' + '.' + 'j' + 'a' + 'n' + 'e' + 'D' + 'o' + 'e' + '.' + 'm' + 'a' + 'x' + '.' + 'a' + 'd' + 'e' + 's' + '.';
        companyPrefix = "" + 'c' + 'o' + '.';
        adsPrefix = "" + 'm' + '.' + 'a' + 'd' + 's' + '.';
        pronounI = "" + 'I';
        pronounShe = "" + 'S' + 'h' + 'e';
        pronounHe = "" + 'H' + 'e';
        pronounYou = "" + 'y' + 'o' + 'u';
        pronounMe = "" + 'm' + 'e';
        pronounUs = "" + 'u' + 's';
        pronounOur = "" + 'o' + 'u' + 'r';
    }
}
