/*
 * Delivers an API call's outcome: onFinish with results, otherwise onFail.
 */
package backend;

public interface OnAPICallListener<T> {
    void onFinish(T results);
    void onFail();
}
