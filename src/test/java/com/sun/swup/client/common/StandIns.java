/*
 * Holds the fixed paths and values the tests share, along with helpers that read and write whole
 * files as strings in the default charset.
 */
package com.sun.swup.client.common;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/* Test helper: the files of the smpatch and sdtwebclient stand-ins. */
class StandIns {
    static final String SMPATCH_VALUES = "/var/lib/swup-stubs/smpatch.values";
    static final String WEBCLIENT_LOG = "/var/lib/swup-stubs/sdtwebclient.log";
    static final String SOURCE = "http://localhost/updates";
    /**
     * Holds two names separated by a space, so code under test sees a patchset value that contains
     * a space.
     */
    static final String PATCHSET = "5968894-31 5024813-18";

    /**
     * Returns the file exactly as stored, trailing newline included, so comparisons must include
     * it.
     */
    static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()));
    }

    /**
     * Creates any missing parent directories first, then replaces whatever the file held.
     */
    static void write(String path, String content) throws IOException {
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), content.getBytes());
    }
}
