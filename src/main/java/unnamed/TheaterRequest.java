package unnamed;

/**
 * A request for one page of the theaters that show a movie.
 */
public class TheaterRequest extends ApiRequest {

    public TheaterRequest(String url, RequestListener listener) {
        super(url, listener);
    }
}
