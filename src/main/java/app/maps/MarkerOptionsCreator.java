/*
 * Reads a MarkerOptions safe-parcel by looping over field headers up to the end offset taken from
 * the object header. Each known id from 2 to 15 is stored in a local and other ids are skipped;
 * then all the locals go to the package-private MarkerOptions constructor. The icon stays a raw
 * IBinder here, and the constructor wraps it.
 */
package app.maps;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.LatLng;

public final class MarkerOptionsCreator implements Parcelable.Creator {
   public MarkerOptions createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      // Each local keeps this value when its field is absent. For example, a parcel without id 9
      // gives visible false, and one without id 14 gives alpha 1.0.
      LatLng position = null;
      String title = null;
      String snippet = null;
      IBinder icon = null;
      float anchorU = 0.0F;
      float anchorV = 0.0F;
      boolean draggable = false;
      boolean visible = false;
      boolean flat = false;
      float rotation = 0.0F;
      float infoWindowAnchorU = 0.5F;
      float infoWindowAnchorV = 0.0F;
      float alpha = 1.0F;
      float zIndex = 0.0F;
      // The order of fields in the parcel does not matter, and a repeated id overwrites the
      // earlier value.
      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch(SafeParcelReader.getFieldId(header)) {
            case 2:
               position = SafeParcelReader.createParcelable(parcel, header, LatLng.CREATOR);
               break;
            case 3:
               title = SafeParcelReader.createString(parcel, header);
               break;
            case 4:
               snippet = SafeParcelReader.createString(parcel, header);
               break;
            case 5:
               // The binder is kept as it is; the MarkerOptions constructor turns it into a
               // BitmapDescriptor.
               icon = SafeParcelReader.readIBinder(parcel, header);
               break;
            case 6:
               anchorU = SafeParcelReader.readFloat(parcel, header);
               break;
            case 7:
               anchorV = SafeParcelReader.readFloat(parcel, header);
               break;
            case 8:
               draggable = SafeParcelReader.readBoolean(parcel, header);
               break;
            case 9:
               visible = SafeParcelReader.readBoolean(parcel, header);
               break;
            case 10:
               flat = SafeParcelReader.readBoolean(parcel, header);
               break;
            case 11:
               rotation = SafeParcelReader.readFloat(parcel, header);
               break;
            case 12:
               infoWindowAnchorU = SafeParcelReader.readFloat(parcel, header);
               break;
            case 13:
               infoWindowAnchorV = SafeParcelReader.readFloat(parcel, header);
               break;
            case 14:
               alpha = SafeParcelReader.readFloat(parcel, header);
               break;
            case 15:
               zIndex = SafeParcelReader.readFloat(parcel, header);
               break;
            default:
               // Unknown ids are skipped by the size in their header, so a writer that adds fields
               // still parses here.
               SafeParcelReader.skipUnknownField(parcel, header);
         }
      }
      // Throws unless the last read ended exactly at the end offset.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new MarkerOptions(position, title, snippet, icon, anchorU, anchorV, draggable, visible, flat, rotation, infoWindowAnchorU, infoWindowAnchorV, alpha, zIndex);
   }

   public MarkerOptions[] newArray(int size) {
      return new MarkerOptions[size];
   }
}
