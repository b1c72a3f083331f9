/*
 * Base for data models that tag their HTTP requests with the model instance and may listen on the
 * IM client's event bus. cancelRequests undoes both, and Callback gives request listeners no-op
 * hooks to override.
 */
package app.net;

import com.nortanex.httpclient.HttpClient;
import com.nortanex.imclient.ImClient;

public abstract class BaseModel {

    private final boolean registerEventBus;

    public BaseModel() {
        this(false);
    }

    /**
     * Registration happens in the constructor, so a subclass's handlers can receive events before
     * its own constructor finishes.
     */
    public BaseModel(boolean registerEventBus) {
        this.registerEventBus = registerEventBus;
        if (registerEventBus) {
            ImClient.getInstance().eventBus().register(this);
        }
    }

    public void cancelRequests() {
        // Cancels HTTP requests tagged with this model; unregistering runs only if the constructor
        // registered.
        HttpClient.cancel(this);
        if (registerEventBus) {
            ImClient.getInstance().eventBus().unregister(this);
        }
    }

    /**
     * Every hook is a no-op, so a subclass overrides only the stages it needs.
     */
    public static abstract class Callback<Data> {
        public void onStart() {

        }

        public void onSuccess(Data data) {

        }

        public void onError(String error) {

        }
    }

    /**
     * The same callback as Callback, under the name most models use.
     */
    public static abstract class Callback2<Data> extends Callback<Data> {
        /**
         * The name some models report an error by.
         */
        public void onFailure(String error) {
            onError(error);
        }
    }
}
