/*
 * Stand-in for a small view-reveal animation library that no registry serves: makes the view
 * visible and fades it in from its current alpha to 1.
 */
package anim.reveal.view;

import android.view.View;

public class ViewRevealer {

    private final View view;

    public ViewRevealer(View view) {
        this.view = view;
    }

    public void start() {
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(300).start();
    }
}
