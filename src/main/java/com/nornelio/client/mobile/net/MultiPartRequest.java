/*
 * A contract for requests that gather named file and string parts and expose both maps for the
 * multipart body.
 */
package com.nornelio.client.mobile.net;

import java.io.File;
import java.util.Map;

/**
 * Implemented by requests that have multipart.
 */
public interface MultiPartRequest {

    void addFileUpload(String param, File file);

    void addStringUpload(String param, String content);

    Map<String, File> getFileUploads();

    Map<String, String> getStringUploads();
}
