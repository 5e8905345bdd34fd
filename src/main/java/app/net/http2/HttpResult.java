/*
 * Carries a finished request's status and body as values fixed at construction.
 */
package app.net.http2;

/** The result of an HTTP request: the status code (-1 when none came back) and the body. */
public class HttpResult {
    /**
     * RequestManager sets -1 when the request threw before a usable response arrived.
     */
    private final int status;
    private final String body;

    public HttpResult(int status, String body) {
        this.status = status;
        this.body = body;
    }

    /** The HTTP status code. */
    public int getStatus() {
        return status;
    }

    /** The response body. */
    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "HttpResult{status=" + status + ", body=" + body + "}";
    }
}
