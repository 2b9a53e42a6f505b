package app.dialog;

import F4.n_2;

import android.view.View;

import s4.p_2;

// Default no-op button click action.
final class NoOpViewCallbackVariant extends n_2 implements E4.l_2 {

    public static final NoOpViewCallbackVariant INSTANCE = new NoOpViewCallbackVariant();
    NoOpViewCallbackVariant() { super(1); }
    public final void accept(View v) { F4.m_2.f(v, "it"); }
    @Override public Object invoke(Object v){ accept((View)v); return p_2.a; }
}
