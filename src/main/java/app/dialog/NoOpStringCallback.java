package app.dialog;

import F4.n_2;

import s4.p_2;

final class NoOpStringCallback extends n_2 implements E4.l_2 {

    public static final NoOpStringCallback INSTANCE = new NoOpStringCallback();

    NoOpStringCallback() {
        super(1);
    }

    public final void accept(String text) {
        F4.m_2.f(text, "it");
    }

    @Override
    public Object invoke(Object text) {
        accept((String)text);
        return p_2.a;
    }
}
