// Stand-in for com.github.jorgecastilloprz.listeners.FABProgressListener (FABProgressCircle), in
// the form the app calls: the end of the final or fail animation, with its message and outcome.
package com.github.jorgecastilloprz.listeners;

public interface FABProgressListener {
    void onFABProgressAnimationEnd(String msg, boolean success);
}
