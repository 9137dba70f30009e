package unnamed;

/**
 * The HTTP method a share-server request is sent with.
 */
public enum RequestMethod {
    GET,
    POST
}
