// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): the device values put into a customer-support form.
package jp.quatenex.common.android.notice.model;

public class CSFormData {
    public final String mid;
    public final String phoneNumber;
    public final String email;
    public final String userHash;
    public final String udid;

    public CSFormData(String mid, String phoneNumber, String email, String userHash, String udid) {
        this.mid = mid;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.userHash = userHash;
        this.udid = udid;
    }

    @Override
    public String toString() {
        return "CSFormData{mid=" + mid + ", udid=" + udid + "}";
    }
}
