/*
 * An empty type passed to IDownloader.setDownloadProxy; it holds no fields or methods.
 */
package de.blinkt.openvpn.web;

public class DownloadProxy {
}
