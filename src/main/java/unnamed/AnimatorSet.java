package unnamed;

import android.animation.Animator;

public class AnimatorSet extends Animator2 {

    private final android.animation.AnimatorSet set;

    public AnimatorSet() {
        this(new android.animation.AnimatorSet());
    }

    private AnimatorSet(android.animation.AnimatorSet set) {
        super(set);
        this.set = set;
    }

    public void playTogether(Animator2... items) {
        set.playTogether(unwrap(items));
    }

    public void playSequentially(Animator2... items) {
        set.playSequentially(unwrap(items));
    }

    private static Animator[] unwrap(Animator2[] items) {
        Animator[] animators = new Animator[items.length];
        for (int i = 0; i < items.length; i++) {
            animators[i] = items[i].animator;
        }
        return animators;
    }
}
