/*
 * Callback for the outcome of one TwitterManager request of type T.
 */
package com.dorreria.holaapp.managers.Twitter;

public interface TwitterListener<T> {

    public void onTwitterRequestSucceeded(T status);

    public void onTwitterRequestError(Throwable throwable);
}
