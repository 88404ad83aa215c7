/*
 * Holds a view from attachView until detachView nulls it, so subclasses check for null before
 * using it.
 */
package app.vehicle2;

public abstract class BasePresenter<T extends VehicleListView> {
    protected T view;

    public BasePresenter() {
    }

    public void attachView(T view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public abstract void load();
}
