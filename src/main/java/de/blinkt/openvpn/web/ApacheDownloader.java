/*
 * Fetches HTTP resources with Apache HttpClient, and each call builds its own client, request and
 * context, so calls share no state. downloadData reads the whole body into memory, and
 * downloadString decodes that result. downloadFile streams the body to a file and throws on a bad
 * response instead of returning null. Proxy settings passed in are ignored.
 */
package de.blinkt.openvpn.web;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class ApacheDownloader implements IDownloader {

    @Override
    public byte[] downloadData(String url) throws IOException, MalformedURLException {

        HttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet(url);

        HttpContext ctx = new BasicHttpContext();

        try {
            HttpResponse response = client.execute(request, ctx);
            HttpEntity entity = response.getEntity();
            // Only statuses below 300 count as success, so a 304 or 404 response falls through to
            // the null return.
            if (entity != null && response.getStatusLine().getStatusCode() < 300) {
                return EntityUtils.toByteArray(entity);
            }
        } catch (IOException ex) {
            // On an I/O failure the request is aborted and the method returns null instead of
            // throwing, the same result as a response without a body or with an error status.
            request.abort();
        }

        return null;
    }

    @Override
    public void downloadFile(String url, String filename) throws MalformedURLException, IOException {
        HttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet(url);

        HttpContext ctx = new BasicHttpContext();
        FileOutputStream out = null;
        BufferedInputStream htmlStream = null;
        try {
            HttpResponse response = client.execute(request, ctx);
            HttpEntity entity = response.getEntity();
            // Unlike downloadData, a missing body or a status of 300 or more raises an exception
            // carrying the status code and reason phrase.
            if (entity == null || response.getStatusLine().getStatusCode() >= 300)
                throw new HttpResponseException(response.getStatusLine().getStatusCode(),
                        response.getStatusLine().getReasonPhrase());
            htmlStream = new BufferedInputStream(entity.getContent());
            out = new FileOutputStream(filename);
            int r;
            byte[] buffer = new byte[1024];

            // read returns -1 at end of stream, and only the r bytes actually read are written, so
            // a short final chunk is not padded.
            while ((r = htmlStream.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, r);
            }
        } finally {
            // Each stream is closed only if it was opened, since an early exception leaves it
            // null.
            if (htmlStream != null)
                htmlStream.close();
            if (out != null)
                out.close();
        }
    }

    @Override
    public String downloadString(String url) throws IOException {
        byte[] data = downloadData(url);

        // A null result from downloadData passes through, and the bytes are decoded with the
        // platform default charset.
        return data == null ? null : new String(data);
    }

    /**
     * Accepts a proxy but keeps nothing, so requests from this class use no proxy set here.
     */
    @Override
    public void setDownloadProxy(DownloadProxy dp) {
        // not supported
    }

}
