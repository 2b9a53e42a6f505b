/*
 * Rebuilds a CameraPosition from a safe-parcel. The object header gives the end offset, each field
 * header's id picks target, zoom, tilt or bearing, and unknown ids are skipped.
 */
package app.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraPositionCreator implements Parcelable.Creator {
   public CameraPosition createFromParcel(Parcel parcel) {
      // Reads fields until the parcel position reaches the bound end taken at the start, so the
      // order the fields arrive in does not matter.
      int end = SafeParcelReader.validateObjectHeader(parcel);
      // Fields absent from the parcel keep these starting values. A parcel holding only id 3 with
      // 12.5 yields a null target, zoom 12.5, tilt 0 and bearing 0.
      LatLng target = null;
      float zoom = 0.0F;
      float tilt = 0.0F;
      float bearing = 0.0F;

      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch(SafeParcelReader.getFieldId(header)) {
         case 2:
            target = SafeParcelReader.createParcelable(parcel, header, LatLng.CREATOR);
            break;
         case 3:
            zoom = SafeParcelReader.readFloat(parcel, header);
            break;
         case 4:
            tilt = SafeParcelReader.readFloat(parcel, header);
            break;
         case 5:
            bearing = SafeParcelReader.readFloat(parcel, header);
            break;
         default:
            SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      // Throws unless the reads finished exactly at end.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new CameraPosition(target, zoom, tilt, bearing);
   }

   /**
    * Sized array required by Parcelable.Creator; its entries start null.
    */
   public CameraPosition[] newArray(int size) {
      return new CameraPosition[size];
   }
}
