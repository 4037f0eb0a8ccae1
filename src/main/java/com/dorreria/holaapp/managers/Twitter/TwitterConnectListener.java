/*
 * Callback for the outcome of TwitterManager's connect or authorization step.
 */
package com.dorreria.holaapp.managers.Twitter;

public interface TwitterConnectListener {

    public void onConnect();

    public void onConnectError(Throwable throwable);
}
