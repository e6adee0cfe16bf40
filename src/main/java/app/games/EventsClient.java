/*
 * Empty interface for the events client; it declares no methods to call.
 */
package app.games;

public interface EventsClient {
}
