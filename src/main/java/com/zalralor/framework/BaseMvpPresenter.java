/*
 * Presenter base that holds its view between attachView and detachView.
 */
package com.zalralor.framework;

/**
 * A screen's presenter: it is given its view while the screen lives and lets go of it after.
 */
public class BaseMvpPresenter<V extends BaseMvpView> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /**
     * Returns null before attachView and after detachView, so callers must check.
     */
    public V getView() {
        return view;
    }
}
