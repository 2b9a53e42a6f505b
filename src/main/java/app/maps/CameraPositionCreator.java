package app.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraPositionCreator implements Parcelable.Creator {
   public CameraPosition createFromParcel(Parcel parcel) {
      // Reads fields until the parcel position reaches the bound j taken at the start, so the
      // order the fields arrive in does not matter.
      int j = SafeParcelReader.B(parcel);
      LatLng target = null;
      float zoom = 0.0F;
      float tilt = 0.0F;
      float bearing = 0.0F;

      while(parcel.dataPosition() < j) {
         int i = SafeParcelReader.t(parcel);
         switch(SafeParcelReader.l(i)) {
         // A field that never appears keeps its starting value, so target can reach the
         // constructor as null, and zoom, tilt and bearing as 0.
         case 2:
            target = (LatLng)SafeParcelReader.e(parcel, i, LatLng.CREATOR);
            break;
         case 3:
            zoom = SafeParcelReader.r(parcel, i);
            break;
         case 4:
            tilt = SafeParcelReader.r(parcel, i);
            break;
         case 5:
            bearing = SafeParcelReader.r(parcel, i);
            break;
         // Ids other than 2 to 5 go to the default branch and are not assigned.
         default:
            SafeParcelReader.A(parcel, i);
         }
      }

      SafeParcelReader.k(parcel, j);
      return new CameraPosition(target, zoom, tilt, bearing);
   }

   public CameraPosition[] newArray(int size) {
      return new CameraPosition[size];
   }
}
