package app.maps;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.LatLng;

public final class MarkerOptionsCreator implements Parcelable.Creator {
   public MarkerOptions createFromParcel(Parcel parcel) {
      // Case ids match those written by MarkerOptions.writeToParcel; changing one side alone
      // misplaces fields.
      int j = SafeParcelReader.B(parcel);
      LatLng position = null;
      String title = null;
      String snippet = null;
      IBinder icon = null;
      // These values are kept only for fields missing from the parcel. anchorU, anchorV and
      // visible start here at 0.0, 0.0 and false, not at the no-argument constructor's 0.5, 1.0
      // and true.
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
      while(parcel.dataPosition() < j) {
         int i = SafeParcelReader.t(parcel);
         switch(SafeParcelReader.l(i)) {
            case 2:
               position = (LatLng)SafeParcelReader.e(parcel, i, LatLng.CREATOR);
               break;
            case 3:
               title = SafeParcelReader.f(parcel, i);
               break;
            case 4:
               snippet = SafeParcelReader.f(parcel, i);
               break;
            case 5:
               // The icon is read as a raw binder. The MarkerOptions constructor wraps it and
               // leaves icon null when no binder arrived.
               icon = SafeParcelReader.u(parcel, i);
               break;
            case 6:
               anchorU = SafeParcelReader.r(parcel, i);
               break;
            case 7:
               anchorV = SafeParcelReader.r(parcel, i);
               break;
            case 8:
               draggable = SafeParcelReader.m(parcel, i);
               break;
            case 9:
               visible = SafeParcelReader.m(parcel, i);
               break;
            case 10:
               flat = SafeParcelReader.m(parcel, i);
               break;
            case 11:
               rotation = SafeParcelReader.r(parcel, i);
               break;
            case 12:
               infoWindowAnchorU = SafeParcelReader.r(parcel, i);
               break;
            case 13:
               infoWindowAnchorV = SafeParcelReader.r(parcel, i);
               break;
            case 14:
               alpha = SafeParcelReader.r(parcel, i);
               break;
            case 15:
               zIndex = SafeParcelReader.r(parcel, i);
               break;
            // Any other id falls to the default branch and is not assigned.
            default:
               SafeParcelReader.A(parcel, i);
         }
      }
      SafeParcelReader.k(parcel, j);
      return new MarkerOptions(position, title, snippet, icon, anchorU, anchorV, draggable, visible, flat, rotation, infoWindowAnchorU, infoWindowAnchorV, alpha, zIndex);
   }

   public MarkerOptions[] newArray(int size) {
      return new MarkerOptions[size];
   }
}
