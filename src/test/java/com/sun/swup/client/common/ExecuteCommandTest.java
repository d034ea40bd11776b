/*
 * Runs real shell programs through ExecuteCommand to pin down how it starts, feeds and collects a
 * child process. A command is given either as an array or as one string split on whitespace.
 * Stdin, extra environment, working directory, log files, output type, collection and waiting are
 * set before execute, and the results are read after it. The large-output cases write more than a
 * pipe holds, so a stream that is not drained would block the child and trip the 20-second
 * timeout.
 */
package com.sun.swup.client.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/* Run a program and collect its output. */
public class ExecuteCommandTest {
    /**
     * Gives each test a fresh directory that is deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void collectsOutputErrorsAndResult() throws Exception {
        ExecuteCommand ec = new ExecuteCommand(new String[] {
            "/usr/bin/sh", "-c", "echo out; echo err >&2; exit 3"});
        ec.execute();

        // Stdout and stderr are kept apart. getAllOutput holds both, but their order inside it is
        // not fixed, so only containment is checked.
        assertEquals("out\n", ec.getOutput());
        assertEquals("err\n", ec.getErrors());
        assertTrue(ec.getAllOutput().contains("out\n"));
        assertTrue(ec.getAllOutput().contains("err\n"));
        // getResult is the exit code, here 3. getState stays true even for a nonzero exit and
        // turns false only when the program cannot be run.
        assertEquals(3, ec.getResult());
        assertTrue(ec.getState());
    }

    @Test
    public void feedsStdinEnvironmentAndWorkingDir() throws Exception {
        ExecuteCommand ec = new ExecuteCommand(new String[] {
            "/usr/bin/sh", "-c", "read line; echo \"$line $GREETING $(pwd) $PATH\""});
        ec.setStdin(new ByteArrayInputStream("hello\n".getBytes()));
        ec.putEnvironmentSetting("GREETING", "hi");
        ec.setWorkingDir(folder.getRoot().getPath());
        ec.execute();

        // the setting is added to the inherited environment
        assertEquals("hello hi " + folder.getRoot().getCanonicalPath() + " " + System.getenv("PATH") + "\n",
            ec.getOutput());
        assertEquals(0, ec.getResult());
    }

    @Test
    public void sendsOutputToLogFiles() throws Exception {
        File log = folder.newFile("out.log");
        // With a log file given, NORMAL output goes into that file instead of getOutput.
        ExecuteCommand ec = new ExecuteCommand("/usr/bin/echo logged", null,
            new String[] {log.getPath()}, ExecuteCommand.NORMAL);
        ec.execute();

        assertEquals("logged\n", new String(Files.readAllBytes(log.toPath())));
        assertEquals("", ec.getOutput());
    }

    // more than a pipe holds, so the output that is thrown away must still be read
    @Test(timeout = 20000)
    public void resultWithoutCollectingOrWaiting() throws Exception {
        ExecuteCommand ec = new ExecuteCommand(new String[] {
            "/usr/bin/sh", "-c", "head -c 200000 /dev/zero; head -c 200000 /dev/zero >&2; exit 2"});
        // With collection off, the exit code still arrives, but both output getters return empty
        // strings.
        ec.setCollectOutput(false);
        ec.execute();
        assertEquals(2, ec.getResult());
        assertEquals("", ec.getOutput());
        assertEquals("", ec.getAllOutput());

        File finished = new File(folder.getRoot(), "finished");
        ExecuteCommand noWait = new ExecuteCommand(new String[] {
            "/usr/bin/sh", "-c", "head -c 200000 /dev/zero; touch " + finished + "; sleep 5"});
        // Without waiting, execute returns within 2 seconds even though the child sleeps 5, and
        // getResult reads 0. The marker file then shows that the child got past its 200000 bytes
        // of output.
        noWait.setWaitForExit(false);
        long start = System.currentTimeMillis();
        noWait.execute();
        assertTrue(System.currentTimeMillis() - start < 2000);
        assertEquals(0, noWait.getResult());
        // Polls for up to 10 seconds, in 100 ms steps, for the marker file.
        for (int i = 0; i < 100 && !finished.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(finished.exists());
    }

    // more than a pipe holds, on the stream that is not collected
    @Test(timeout = 20000)
    public void readsOutputItDoesNotCollect() throws Exception {
        ExecuteCommand normal = new ExecuteCommand(new String[] {
            "/usr/bin/sh", "-c", "head -c 200000 /dev/zero >&2; echo done"});
        // NORMAL keeps only stdout. The 200000 bytes on stderr are still read, which lets the
        // child reach its echo.
        normal.setOutputType(ExecuteCommand.NORMAL);
        normal.execute();
        assertEquals("done\n", normal.getOutput());
        assertEquals("", normal.getErrors());
    }

    @Test
    public void missingProgramLeavesResultUnset() throws Exception {
        // The single-string form is split into program and arguments, and here the program does
        // not exist.
        ExecuteCommand ec = new ExecuteCommand("/nonexistent/program -x");
        ec.execute();

        // A program that cannot be started leaves the result at -1, sets an error message naming
        // the command, and turns the state false.
        assertEquals(-1, ec.getResult());
        assertEquals("ExecuteCommand: /nonexistent/program -x failed", ec.getErrorMessage());
        assertFalse(ec.getState());
    }

    @Test
    public void parsesAndExpandsCommands() {
        // Splits on runs of spaces and tabs and ignores leading and trailing blanks. expandCommand
        // joins the parts back with single spaces.
        String[] parsed = ExecuteCommand.parseCommand("  /usr/bin/ls   -l\t/tmp ");
        assertArrayEquals(new String[] {"/usr/bin/ls", "-l", "/tmp"}, parsed);
        assertEquals("/usr/bin/ls -l /tmp", ExecuteCommand.expandCommand(parsed));
    }
}
