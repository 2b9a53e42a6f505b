/*
 * Default discount action for DiscountFragmentAdapter: invoke casts its arguments to a
 * DiscountInfo and an int position, checks the item is not null, does nothing else and returns
 * Unit.
 */
package app.discount.ui;

import com.prinero.api.response.info.DiscountInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NoOpActionHandler extends Lambda implements Function2 {
    public static final NoOpActionHandler INSTANCE = new NoOpActionHandler();

    NoOpActionHandler() {
        super(2);
    }

    @Override
    public Object invoke(Object info, Object position) {
        onAction((DiscountInfo) info, ((Number) position).intValue());
        return Unit.INSTANCE;
    }

    public final void onAction(DiscountInfo discountInfo, int position) {
        Intrinsics.checkNotNullParameter(discountInfo, "discountInfo");
    }
}
