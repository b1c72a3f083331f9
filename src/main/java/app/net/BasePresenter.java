/*
 * Ties a model to an optional view and can listen on the IM client's event bus. release, also
 * reachable through detachView, tears down the model's requests, this presenter's requests and the
 * bus registration.
 */
package app.net;

import com.nortanex.httpclient.HttpClient;
import com.nortanex.imclient.ImClient;

public abstract class BasePresenter<Model extends BaseModel, View extends BaseView> {
    private final Model model;
    private final View view;
    private final boolean registerEventBus;

    public BasePresenter(Model model) {
        this(model, null, false);
    }

    public BasePresenter(Model model, View view) {
        this(model, view, false);
    }

    public BasePresenter(Model model, boolean registerEventBus) {
        this(model, null, registerEventBus);
    }

    /**
     * The other constructors feed into this one; view may be null, and registration happens here
     * when requested.
     */
    public BasePresenter(Model model, View view, boolean registerEventBus) {
        this.model = model;
        this.view = view;
        this.registerEventBus = registerEventBus;
        if (registerEventBus) {
            ImClient.getInstance().eventBus().register(this);
        }
    }

    public View getView() {
        return view;
    }

    public Model getModel() {
        return model;
    }

    /**
     * The name pages call release() by when their view goes.
     */
    public void detachView() {
        release();
    }

    /**
     * 释放资源
     */
    public void release() {
        // The model is cancelled first, then requests tagged with the presenter itself, then the
        // bus listener is removed if it was added.
        model.cancelRequests();
        HttpClient.cancel(this);
        if (registerEventBus) {
            ImClient.getInstance().eventBus().unregister(this);
        }
    }
}
