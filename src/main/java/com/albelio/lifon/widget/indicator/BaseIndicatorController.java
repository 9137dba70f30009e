/*
 * Base for indicator animations drawn on a host View: subclasses draw with a given Canvas and
 * Paint and build the animators, while this class holds the view and the animator list. setView
 * must come before the size and invalidate calls. initAnimators must come before onAnimStatus,
 * which does nothing while the list is null. onAnimStatus then starts, ends or cancels each
 * animator.
 */
package com.albelio.lifon.widget.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

import unnamed.Animator2;

public abstract class BaseIndicatorController {

    public enum AnimStatus {
        START, END, CANCEL
    }

    private View view;
    private List<Animator2> animators;

    public void setView(View view) {
        this.view = view;
    }

    public View getView(){
        return view;
    }

    public int getWidth() {
        return view.getWidth();
    }

    public int getHeight() {
        return view.getHeight();
    }

    /**
     * postInvalidate lets animator callbacks on any thread ask for a redraw.
     */
    public void invalidate(){
        view.postInvalidate();
    }

    public void initAnimators(){
        animators = createAnimators();
    }

    public abstract void draw(Canvas canvas, Paint paint);
    public abstract List<Animator2> createAnimators();

    public void onAnimStatus(AnimStatus animStatus){
        if(animators==null){
            return;
        }
        // Each status acts only on animators in the opposite state: START skips active ones, while
        // END and CANCEL skip inactive ones.
        int itemCount=animators.size();
        for (int i =0;i<itemCount;i++) {
            Animator2 item=animators.get(i);
            boolean running=item.isActive();
            switch (animStatus){
                case START:
                    if(!running){
                        item.start();
                    }
                    break;
                case END:
                    if(running){
                        item.end();
                    }
                    break;
                case CANCEL:
                    if(running){
                        item.cancel();
                        item.reset();
                        // Cancelling clears the view reference, so getWidth, getHeight and
                        // invalidate need setView again afterwards.
                        view = null;
                    }
                    break;
            }
        }
    }
}
