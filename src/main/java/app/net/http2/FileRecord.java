package app.net.http2;

/** The result of an HTTP request: the status code (-1 when none came back) and the body. */
public class FileRecord {
    private final int size;
    private final String path;

    public FileRecord(int size, String path) {
        this.size = size;
        this.path = path;
    }

    /** The HTTP status code. */
    public int getSize() {
        return size;
    }

    /** The response body. */
    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "FileRecord{status=" + size + ", body=" + path + "}";
    }
}
