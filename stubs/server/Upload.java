// Part of the hospital server stand-in (test/dev replacement for the real hospital server).
package server;

/** One file part of a multipart request. */
public class Upload {
    public final String field;       // form field name of the part
    public final String fileName;    // file name the client gave
    public final String contentType; // part content type, may be null
    public final byte[] bytes;

    public Upload(String field, String fileName, String contentType, byte[] bytes) {
        this.field = field;
        this.fileName = fileName;
        this.contentType = contentType;
        this.bytes = bytes;
    }
}
