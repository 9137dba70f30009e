package unnamed;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class Interpolators {
    public static final Interpolator DEFAULT = new DecelerateInterpolator();
}
