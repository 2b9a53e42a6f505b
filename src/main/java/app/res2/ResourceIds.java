/*
 * Exposes R.id.rgvMerchantName as a constant assigned in a static initializer.
 */
package app.res2;

import com.prinero.R;

public abstract class ResourceIds {
	public static final int resourceId;
	
	static {
		resourceId = R.id.rgvMerchantName;
	}
}
