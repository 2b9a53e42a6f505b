/*
 * Rebuilds a LatLng from a safe-parcel whose field 2 is the latitude double and field 3 the
 * longitude double; any other id is skipped.
 */
package app.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.LatLng;

public final class LatLngCreator implements Parcelable.Creator {
   public LatLng createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      // A missing field reads as 0.0, so a parcel with only id 2 at 25.0 gives LatLng(25.0, 0.0).
      double latitude = 0.0D;
      double longitude = 0.0D;

      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch(SafeParcelReader.getFieldId(header)) {
         case 2:
            latitude = SafeParcelReader.readDouble(parcel, header);
            break;
         case 3:
            longitude = SafeParcelReader.readDouble(parcel, header);
            break;
         default:
            SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      // Throws unless parsing ended exactly at end.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new LatLng(latitude, longitude);
   }

   public LatLng[] newArray(int size) {
      return new LatLng[size];
   }
}
