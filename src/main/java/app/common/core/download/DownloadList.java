/*
 * Keeps one static list of in-progress download URLs, shared by every caller in the process.
 */
package app.common.core.download;

import java.util.ArrayList;

/**
 * The URLs the app is downloading now; one list for the whole app.
 */
public class DownloadList {

    public static ArrayList<String> downloadingUrls = new ArrayList<>();
}
