// A stand-in for the vivo push SDK's IPushActionListener (com.vivo.push), written for this project:
// the outcome of a push client call, 0 for success.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
