/*
 * With one argument prints the text at that URL; with two, saves the first URL's content to the
 * second path.
 */
import de.blinkt.openvpn.web.ApacheDownloader;
import de.blinkt.openvpn.web.IDownloader;

public class Download {
    public static void main(String[] args) throws Exception {
        IDownloader downloader = new ApacheDownloader();
        if (args.length == 1)
            System.out.println(downloader.downloadString(args[0]));
        else
            downloader.downloadFile(args[0], args[1]);
    }
}
