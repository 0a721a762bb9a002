/*
 * Base for MVP screens: onCreate makes the presenter and attaches this activity as its view.
 * setContentView also binds ButterKnife fields, and onDestroy unbinds them and detaches the
 * presenter. Subclasses must call setContentView after super.onCreate and before using bound
 * fields.
 */
package com.zalralor.framework;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A screen with a presenter: the presenter is made and given the screen on create, the ButterKnife
 * fields are bound once the layout is set, and both are let go when the screen is destroyed.
 */
public abstract class BaseMvpActivity<V extends BaseMvpView, P extends BaseMvpPresenter<V>> extends AppCompatActivity
        implements BaseMvpView {
    protected P presenter;
    private Unbinder unbinder;

    protected abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // Unchecked cast: the subclass must itself implement V, or the presenter ends up holding a
        // view of the wrong type.
        presenter.attachView((V) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding right after the layout is set ensures the views exist; each call to
        // setContentView binds again.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // unbinder is null if setContentView was never called.
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Detaching stops the presenter from keeping the destroyed activity alive.
        presenter.detachView();
        super.onDestroy();
    }
}
