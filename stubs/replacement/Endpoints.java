// Stand-in for the app's backend: one area of the replacement server's routes.
package replacement;

import java.io.IOException;

interface Endpoints {
    /** Answers the call and returns true when the path belongs to this area. */
    boolean serve(Call call, Shapes shapes) throws IOException;
}
