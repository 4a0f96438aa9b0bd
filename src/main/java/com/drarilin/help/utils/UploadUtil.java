/*
 * Sends one file to a URL as a single-part multipart/form-data POST and returns the response body
 * as UTF-8 text. It writes a part header that names the field "file" and gives the file's name,
 * streams the file in 8 KB chunks, writes the closing boundary and then reads the status. A socket
 * timeout becomes a TimeoutException and any other I/O failure a NetworkException, and the
 * connection is disconnected on every path.
 */
package com.drarilin.help.utils;

import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.UUID;

/**
 * Uploads one file as a multipart/form-data POST.
 */
public class UploadUtil {

    private static final String LINE_END = "\r\n";

    /**
     * Returns the server's response text (the stored picture's path), or null when the server
     * answers with a status other than 200.
     */
    public static String uploadFile(File file, String requestURL) throws TimeoutException, NetworkException {
        // The boundary must not occur inside the body; a random UUID makes that very unlikely.
        String boundary = UUID.randomUUID().toString();
        // The value is used in milliseconds for both connecting and reading. A non-numeric value
        // throws NumberFormatException before any connection is opened.
        int timeout = Integer.parseInt(ConfigProperties.TIMEOUT);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // For example, with boundary B and file a.jpg this writes "--B", the
            // Content-Disposition line, the Content-Type line and an empty line, and the raw file
            // bytes follow.
            out.write(("--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            // The CRLF ends the file data, and the boundary with two trailing dashes closes the
            // whole body.
            out.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();
            // getResponseCode sends the request if it has not been sent yet and waits for the
            // status.
            int code = conn.getResponseCode();
            Loger.d("upload response code = " + code);
            if (code != HttpURLConnection.HTTP_OK) {
                // A status other than 200 returns null without reading the body, so callers must
                // treat null as a failed upload.
                return null;
            }
            InputStream response = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[1024];
                int len;
                while ((len = response.read(buffer)) != -1) {
                    body.write(buffer, 0, len);
                }
            } finally {
                response.close();
            }
            // The bytes are decoded only once all of them have been read, so a multibyte character
            // split across two reads stays intact.
            return body.toString("UTF-8");
        } catch (SocketTimeoutException e) {
            throw new TimeoutException(e.getMessage());
        } catch (IOException e) {
            throw new NetworkException(e);
        } finally {
            // Runs after the return, the null and both exceptions alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
