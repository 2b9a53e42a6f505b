/*
 * Collects the settings for one marker and writes them into a safe-parcel under field ids 2 to 15.
 * MarkerOptionsCreator reads the same ids back and calls the package-private constructor. Setters
 * return this for chaining, and the icon travels as the binder of its BitmapDescriptor's wrapper.
 * The ids are shared with MarkerOptionsCreator, so renumbering one side and not the other loses
 * values.
 */
package app.maps;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.LatLng;

public final class MarkerOptions extends AbstractSafeParcelable {
   /**
    * Parcel reader for this class; its field ids must match those in writeToParcel.
    */
   public static final Parcelable.Creator<MarkerOptions> CREATOR = new MarkerOptionsCreator();
   private LatLng position;
   private String title;
   private String snippet;
   /**
    * Null means no icon, and writeToParcel then writes no field 5.
    */
   private BitmapDescriptor icon;
   private float anchorU;
   private float anchorV;
   private boolean draggable;
   private boolean visible;
   private boolean flat;
   private float rotation;
   private float infoWindowAnchorU;
   private float infoWindowAnchorV;
   private float alpha;
   private float zIndex;

   /**
    * A new instance starts at anchor (0.5, 1.0) and info window anchor (0.5, 0.0), visible, not
    * flat, with no rotation and alpha 1. Position, texts and icon start null, and draggable and
    * zIndex take the Java defaults false and 0.
    */
   public MarkerOptions() {
      super();
      this.anchorU = 0.5F;
      this.anchorV = 1.0F;
      this.visible = true;
      this.flat = false;
      this.rotation = 0.0F;
      this.infoWindowAnchorU = 0.5F;
      this.infoWindowAnchorV = 0.0F;
      this.alpha = 1.0F;
   }

   /**
    * Used when reading from a parcel. Each default assigned first is overwritten by an argument,
    * so the final values are whatever the creator passed.
    */
   MarkerOptions(LatLng position, String title, String snippet, IBinder iconBinder, float anchorU, float anchorV, boolean draggable, boolean visible, boolean flat, float rotation, float infoWindowAnchorU, float infoWindowAnchorV, float alpha, float zIndex) {
      super();
      this.anchorU = 0.5F;
      this.anchorV = 1.0F;
      this.visible = true;
      this.flat = false;
      this.rotation = 0.0F;
      this.infoWindowAnchorU = 0.5F;
      this.infoWindowAnchorV = 0.0F;
      this.alpha = 1.0F;
      this.position = position;
      this.title = title;
      this.snippet = snippet;
      // A null binder means the parcel held no icon. Otherwise the binder is wrapped back into an
      // IObjectWrapper proxy inside a new BitmapDescriptor.
      if(iconBinder == null) {
         this.icon = null;
      } else {
         this.icon = new BitmapDescriptor(IObjectWrapper.Stub.asInterface(iconBinder));
      }

      this.anchorU = anchorU;
      this.anchorV = anchorV;
      this.draggable = draggable;
      this.visible = visible;
      this.flat = flat;
      this.rotation = rotation;
      this.infoWindowAnchorU = infoWindowAnchorU;
      this.infoWindowAnchorV = infoWindowAnchorV;
      this.alpha = alpha;
      this.zIndex = zIndex;
   }

   /**
    * Unlike the other setters this one refuses null, yet getPosition still returns null until a
    * position is set, or when a parcel lacked field 2.
    */
   public MarkerOptions setPosition(LatLng position) {
      if(position == null) {
         throw new IllegalArgumentException("latlng cannot be null - a position is required.");
      } else {
         this.position = position;
         return this;
      }
   }

   public LatLng getPosition() {
      return this.position;
   }

   public MarkerOptions setTitle(String title) {
      this.title = title;
      return this;
   }

   public String getTitle() {
      return this.title;
   }

   public String getSnippet() {
      return this.snippet;
   }

   public MarkerOptions setIcon(BitmapDescriptor icon) {
      this.icon = icon;
      return this;
   }

   public float getAnchorU() {
      return this.anchorU;
   }

   public float getAnchorV() {
      return this.anchorV;
   }

   public boolean isDraggable() {
      return this.draggable;
   }

   public boolean isVisible() {
      return this.visible;
   }

   public boolean isFlat() {
      return this.flat;
   }

   public float getRotation() {
      return this.rotation;
   }

   public float getInfoWindowAnchorU() {
      return this.infoWindowAnchorU;
   }

   public float getInfoWindowAnchorV() {
      return this.infoWindowAnchorV;
   }

   public float getAlpha() {
      return this.alpha;
   }

   public float getZIndex() {
      return this.zIndex;
   }

   public void writeToParcel(Parcel out, int flags) {
      // beginObjectHeader reserves the size slot that finishObjectHeader fills in, so every field
      // write must sit between the two. A null position, text or icon is written with writeNull
      // false, so it is left out and the reader keeps its own null.
      int header = SafeParcelWriter.beginObjectHeader(out);
      SafeParcelWriter.writeParcelable(out, 2, this.getPosition(), flags, false);
      SafeParcelWriter.writeString(out, 3, this.getTitle(), false);
      SafeParcelWriter.writeString(out, 4, this.getSnippet(), false);
      IBinder iconBinder = this.icon == null?null:this.icon.getDelegate().asBinder();
      SafeParcelWriter.writeIBinder(out, 5, iconBinder, false);
      SafeParcelWriter.writeFloat(out, 6, this.getAnchorU());
      SafeParcelWriter.writeFloat(out, 7, this.getAnchorV());
      SafeParcelWriter.writeBoolean(out, 8, this.isDraggable());
      SafeParcelWriter.writeBoolean(out, 9, this.isVisible());
      SafeParcelWriter.writeBoolean(out, 10, this.isFlat());
      SafeParcelWriter.writeFloat(out, 11, this.getRotation());
      SafeParcelWriter.writeFloat(out, 12, this.getInfoWindowAnchorU());
      SafeParcelWriter.writeFloat(out, 13, this.getInfoWindowAnchorV());
      SafeParcelWriter.writeFloat(out, 14, this.getAlpha());
      SafeParcelWriter.writeFloat(out, 15, this.getZIndex());
      SafeParcelWriter.finishObjectHeader(out, header);
   }
}
