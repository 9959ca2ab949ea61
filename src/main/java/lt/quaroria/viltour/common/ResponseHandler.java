/*
 * Single-method callback; the meaning of each int value is set by whichever worker calls it.
 */
package lt.quaroria.viltour.common;

/**
 * Callback through which a worker, such as the location listener, tells its screen that new data
 * has arrived. The value says what kind of response it is.
 */
public interface ResponseHandler {

    void onResponse(int value);
}
