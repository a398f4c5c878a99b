/*
 * Wraps a request body so that writing it out reports progress, and lets it send itself by POST.
 * writeTo puts a counting stream between the wrapped entity and the target stream. Each chunk that
 * passes through adds to a running byte count, which becomes a percent of the content length and
 * goes to the listener. postTo opens the connection and writes the body through writeTo, so
 * progress fires during the upload, then reads the whole reply.
 */
package utils;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// A request body that reports the share of it written so far (percent 0..100).
public class MyHttpEntity extends HttpEntityWrapper {

    public interface ProgressListener {
        void transferred(float progress);
    }

    private final ProgressListener progressListener;

    public MyHttpEntity(HttpEntity entity, ProgressListener progressListener) {
        super(entity);
        this.progressListener = progressListener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // The counter takes the content length as its total. When that length is unknown
        // (negative) or zero, the listener is never called.
        super.writeTo(new CountingOutputStream(outstream, getContentLength(), progressListener));
    }

    // POSTs this entity and returns the reply body as UTF-8 text.
    public String postTo(String url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            if (getContentType() != null) con.setRequestProperty("Content-Type", getContentType().getValue());
            // A known length is streamed with a fixed Content-Length; otherwise the body goes out
            // chunked, so the connection does not have to buffer it whole first.
            if (getContentLength() >= 0) con.setFixedLengthStreamingMode(getContentLength());
            else con.setChunkedStreamingMode(4096);
            OutputStream out = con.getOutputStream();
            writeTo(out);
            out.close();

            // getInputStream throws IOException on an HTTP error status, which leaves the method
            // through the finally block.
            InputStream in = con.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) reply.write(buf, 0, n);
            in.close();
            return reply.toString("UTF-8");
        } finally {
            con.disconnect();
        }
    }

    private static class CountingOutputStream extends FilterOutputStream {
        private final long total;
        private final ProgressListener listener;
        private long written = 0;

        CountingOutputStream(OutputStream out, long total, ProgressListener listener) {
            super(out);
            this.total = total;
            this.listener = listener;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // write in chunks so that one big write still reports its progress
            while (len > 0) {
                // For example, a 10000-byte write against a total of 10000 goes out as 4096, 4096
                // and 1808 bytes, reporting about 40.96, 81.92 and 100.
                int n = Math.min(len, 4096);
                out.write(b, off, n);
                off += n;
                len -= n;
                count(n);
            }
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            count(1);
        }

        private void count(int n) {
            written += n;
            if (listener != null && total > 0) listener.transferred(written * 100f / total);
        }
    }
}
