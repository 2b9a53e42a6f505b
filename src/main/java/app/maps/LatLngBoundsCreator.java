/*
 * Rebuilds a LatLngBounds from a safe-parcel by reading two nested LatLng fields, ids 2 and 3,
 * each through LatLng.CREATOR, and skipping any other id.
 */
package app.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class LatLngBoundsCreator implements Parcelable.Creator {
   public LatLngBounds createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      // A corner stays null if its id is missing from the parcel, and both corners are passed as
      // they are to the LatLngBounds constructor.
      LatLng from = null;
      LatLng to = null;

      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch(SafeParcelReader.getFieldId(header)) {
         case 2:
            from = SafeParcelReader.createParcelable(parcel, header, LatLng.CREATOR);
            break;
         case 3:
            to = SafeParcelReader.createParcelable(parcel, header, LatLng.CREATOR);
            break;
         default:
            SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      // Throws unless the reads ended exactly at the object's end offset.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new LatLngBounds(from, to);
   }

   public LatLngBounds[] newArray(int size) {
      return new LatLngBounds[size];
   }
}
