// Stand-in for the Crashlytics Beta SDK (used only as a parameter type).
package com.crashlytics.android.beta;

public class Beta {
}
