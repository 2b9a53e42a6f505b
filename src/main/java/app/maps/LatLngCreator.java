package app.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.LatLng;

public final class LatLngCreator implements Parcelable.Creator {
   public LatLng createFromParcel(Parcel parcel) {
      // Field 2 is latitude and field 3 longitude. A missing one stays 0.0, so a parcel with
      // neither gives (0.0, 0.0).
      int j = SafeParcelReader.B(parcel);
      double latitude = 0.0D;
      double longitude = 0.0D;

      while(parcel.dataPosition() < j) {
         int i = SafeParcelReader.t(parcel);
         switch(SafeParcelReader.l(i)) {
         case 2:
            latitude = SafeParcelReader.p(parcel, i);
            break;
         case 3:
            longitude = SafeParcelReader.p(parcel, i);
            break;
         default:
            SafeParcelReader.A(parcel, i);
         }
      }

      SafeParcelReader.k(parcel, j);
      return new LatLng(latitude, longitude);
   }

   public LatLng[] newArray(int size) {
      return new LatLng[size];
   }
}
