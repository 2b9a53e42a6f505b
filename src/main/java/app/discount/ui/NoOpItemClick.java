/*
 * Default click callback for DiscountItemFragment until the adapter sets one: invoke casts its
 * argument to DiscountInfo, checks it is not null, and otherwise does nothing, returning Unit.
 */
package app.discount.ui;

import com.prinero.api.response.info.DiscountInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NoOpItemClick extends Lambda implements Function1 {
    public static final NoOpItemClick INSTANCE = new NoOpItemClick();

    NoOpItemClick() {
        super(1);
    }

    @Override
    public Object invoke(Object item) {
        onItemClick((DiscountInfo) item);
        return Unit.INSTANCE;
    }

    public final void onItemClick(DiscountInfo item) {
        Intrinsics.checkNotNullParameter(item, "item");
    }
}
