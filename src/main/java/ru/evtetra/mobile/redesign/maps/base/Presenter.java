package ru.evtetra.mobile.redesign.maps.base;

/**
 * Base presenter: keeps the attached view and tells the subclass when it comes and goes. getView()
 * is null before attachView and after detachView.
 */
public abstract class Presenter<V> implements IPresenter<V> {

    private V view;

    @Override
    public void attachView(V view) {
        this.view = view;
        onViewAttached();
    }

    @Override
    public void detachView() {
        onViewDetached();
        this.view = null;
    }

    protected V getView() {
        return view;
    }

    protected abstract void onViewAttached();

    protected abstract void onViewDetached();
}
