/*
 * Parcelable service response holding extras, features, a version and a ConnectionConfig.
 */
package app.connection;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.a_2;

import app.certificate.FeatureInfo;
import app.certificate.ParcelCreator;
import app.parcel.ParcelableBase;

public final class GetServiceResponse extends ParcelableBase {
    public static final Parcelable.Creator<GetServiceResponse> CREATOR = new ParcelCreator(7);
    public Bundle extras;
    public FeatureInfo[] features;
    public int version;
    public ConnectionConfig connectionResult;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Fields go out under tags 1 to 4 in this order. The j returned by the first call is
        // handed to the last, and version is written as a raw writeInt.
        int j = a_2.Q(dest, 20293);
        a_2.M(dest, 1, this.extras);
        a_2.P(dest, 2, this.features, flags);
        int i = this.version;
        a_2.S(dest, 3, 4);
        dest.writeInt(i);
        a_2.N(dest, 4, this.connectionResult, flags);
        a_2.R(dest, j);
    }
}
