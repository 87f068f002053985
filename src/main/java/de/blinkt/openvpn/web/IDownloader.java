/*
 * Contract for fetching a URL's content as bytes, as a string, or into a named file, with a
 * DownloadProxy setter.
 */
package de.blinkt.openvpn.web;

import java.io.IOException;
import java.net.MalformedURLException;

public interface IDownloader {

    byte[] downloadData(String url) throws IOException, MalformedURLException;

    void downloadFile(String url, String filename) throws MalformedURLException, IOException;

    String downloadString(String url) throws IOException;

    void setDownloadProxy(DownloadProxy dp);

}
