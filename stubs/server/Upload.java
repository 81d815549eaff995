// Part of the hospital server stand-in (test/dev replacement for the real hospital server).
package server;

/** One file part of a multipart request. */
public class Upload {
    public final String fileName;    // file name the client gave
    public final byte[] bytes;

    public Upload(String fileName, byte[] bytes) {
        this.fileName = fileName;
        this.bytes = bytes;
    }
}
