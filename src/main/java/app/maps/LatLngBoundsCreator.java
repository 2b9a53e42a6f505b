package app.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class LatLngBoundsCreator implements Parcelable.Creator {
   public LatLngBounds createFromParcel(Parcel parcel) {
      // Same read loop as CameraPositionCreator. Field 2 becomes the first constructor argument
      // and field 3 the second; either one left out arrives as null.
      int j = SafeParcelReader.B(parcel);
      LatLng from = null;
      LatLng to = null;

      while(parcel.dataPosition() < j) {
         int i = SafeParcelReader.t(parcel);
         switch(SafeParcelReader.l(i)) {
         case 2:
            from = (LatLng)SafeParcelReader.e(parcel, i, LatLng.CREATOR);
            break;
         case 3:
            to = (LatLng)SafeParcelReader.e(parcel, i, LatLng.CREATOR);
            break;
         default:
            SafeParcelReader.A(parcel, i);
         }
      }

      SafeParcelReader.k(parcel, j);
      return new LatLngBounds(from, to);
   }

   public LatLngBounds[] newArray(int size) {
      return new LatLngBounds[size];
   }
}
