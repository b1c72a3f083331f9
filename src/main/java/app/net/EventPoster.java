/*
 * Contract for registering subscribers and posting events; EventBusPoster implements it over
 * EventBus.
 */
package app.net;

public interface EventPoster {
    void unregister(Object subscriber);

    void register(Object subscriber);

    void post(Object event);
}
