/*
 * Feeds MultipartRequestHandler a two-part multipart body through a proxied HttpServletRequest and
 * a ServletInputStream over a byte array, using a temporary folder as the save directory.
 * Afterwards the text field reads as Ann, the file input reports a.txt, and a.txt is the only file
 * left in the folder.
 */
package com.ibm.itim.ui.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A posted form with file inputs: its fields are read, and only the uploaded file stays in the save directory. */
public class MultipartRequestHandlerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fieldsLeaveNoFilesBehind() throws Exception {
        // Boundary b: the first part is a plain field, the second a file a.txt with content hello,
        // and --b-- closes the body.
        byte[] body = ("--b\r\nContent-Disposition: form-data; name=\"name\"\r\n\r\nAnn\r\n"
                + "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\nhello\r\n--b--\r\n").getBytes(StandardCharsets.UTF_8);
        ByteArrayInputStream bytes = new ByteArrayInputStream(body);
        // read returns -1 at the end as ByteArrayInputStream does, and isFinished turns true once
        // every byte has been read.
        ServletInputStream in = new ServletInputStream() {
            public int read() {
                return bytes.read();
            }
            public boolean isFinished() {
                return bytes.available() == 0;
            }
            public boolean isReady() {
                return true;
            }
            public void setReadListener(ReadListener listener) {
            }
        };
        // Answers only getMethod, getContentType, getContentLength and getInputStream; any other
        // method gets null, which throws NullPointerException for a primitive return type.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getMethod") ? "POST"
                        : m.getName().equals("getContentType") ? "multipart/form-data; boundary=b"
                        : m.getName().equals("getContentLength") ? body.length
                        : m.getName().equals("getInputStream") ? in : null);

        // The save directory is the temporary folder, which JUnit deletes after the test; the last
        // argument is an empty string.
        MultipartRequestHandler handler = new MultipartRequestHandler(request, folder.getRoot().getPath(), "");

        assertEquals("Ann", handler.getParameter("name"));
        assertEquals("a.txt", handler.getFilesystemName("file"));
        assertArrayEquals(new String[] { "a.txt" }, folder.getRoot().list());
    }
}
