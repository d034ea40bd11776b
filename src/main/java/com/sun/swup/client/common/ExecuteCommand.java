package com.sun.swup.client.common;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs an external program through Runtime.exec, optionally capturing its stdout and stderr,
 * logging them to files or feeding its stdin. Each stream is drained on its own thread so the
 * program never stalls on a full pipe.
 */
public class ExecuteCommand
{
	private boolean collectOutput = false;
	private boolean waitForExit = true;

	private String[] errorLogFiles = null;	// List of files to push error output to
	private String[] outputLogFiles = null;	// List of files to push normal output to
	/**
	 * Bit mask of NORMAL (1) and ERRORS (2). 3 selects both, and any other value collects and logs
	 * nothing.
	 */
	private int outputType = 0;		// Which output to collect (error or normal)

	public static final int NORMAL = 1;
	public static final int ERRORS = 2;

	/**
	 * Stays -1 until a waited-for process exits, and also when the launch throws.
	 */
	private int result = -1;
	private String output = "";
	private String errors = "";
	private String both = "";

	/**
	 * Set true only after a waited-for run completes. A launch failure or a run with
	 * setWaitForExit(false) leaves it false.
	 */
	private boolean state = false;
	private String errorMessage = null;
	private String stringEncoder = null;

	private java.io.InputStream stdin = null;	// Data to feed program's stdin
	private Hashtable env = null;				// Environment settings for process
	private File workingDir = null;				// Directory in which to run initializing process

	private String[] command = null;

	/**
	 * Returns the object used to feed the process' stdin.
	 * @return An {@link java.io.InputStream InputStream} object from which the process will get its input on stdin.
	 */
	public java.io.InputStream getStdin()
	{ return stdin;	} // getStdin

	/**
	 * Set the stdin data source for feeding the initialized process.
	 * @param s An input stream that will be used to feed the program standard input.
	 */
	public void setStdin(java.io.InputStream s)
	{ stdin = s; } // setStdin

	/**
	 * Sets the encoding scheme used to turn captured program console output into Strings.
	 * @param s Encoding scheme to use, or null for the platform default.
	 */
	public void setEncoder(String s)
	{ stringEncoder = s; }

	/**
	 * Returns true if this functional object is collecting anything output by the program.  If output isn't
	 * being collected, the program's results will be discarded.
	 * @return True if output from the program will be collected, otherwise false.
	 * @see ExecuteCommand#collectOutput
	 */
	public boolean getCollectOutput()
	{ return collectOutput; }

	/**
	 * Returns true if this functional object will wait for the process to exit before control is returned to the
	 * calling function.
	 * @return True if this method waits for the process to exit before continuing.
	 * @see ExecuteCommand#waitForExit
	 */
	public boolean getWaitForExit()
	{ return waitForExit; }

	/**
	 * Set the result code for the exec operation.
	 * @param i Value to set result code to.
	 */
	public void setResult(int i)
	{ result = i; }

	/**
	 * Set the flag signaling that the program's output should be collected and stored for later examination.
	 * True means that the program's output should be collected, false means it should be thrown away.
	 * @param a True means to collect output, false means to throw it away.
	 * @see ExecuteCommand#collectOutput
	 */
	public void setCollectOutput(boolean a)
	{ collectOutput = a; }

	/**
	 * Sets the flag to control whether or not the thread calling {@link #execute()} waits for the process to exit.
	 * True means to wait for the process to exit before continuing, false means to continue immediately after
	 * launching the process.
	 * @param a True means to wait for the process to exit, false means to continue immediately after launching the process.
	 */
	public void setWaitForExit(boolean a)
	{ waitForExit = a; }

	/**
	 * Specifies what parts of the program's console output should be collected.  Passing in something other than
	 * {@link #ERRORS}, {@link #NORMAL} or a logical OR of both will result in no output being collected or logged.
	 * @param i Which portion of the program's output the method should collect.
	 * @see #ERRORS
	 * @see #NORMAL
	 */
	public void setOutputType(int i)
	{ outputType = i; }

	/**
	 * Sets the command to be executed.
	 * @param s Program to be executed and corresponding command line options.
	 */
	public void setCommand(String[] s)
	{ command = s; }

	/**
	 * Sets the working directory for the process when it's launched.
	 * @param s Full path to directory in which newly launched process should be run.
	 */
	public void setWorkingDir(String s)
	{ workingDir = new File(s); }

	/**
	 * Sets the command to be executed.
	 * @param s Program to be executed and corresponding command line options.
	 */
	public void setCommand(String s)
	{ command = parseCommand(s); }

	/**
	 * Breaks up a command string made up of an executable name and command line options into an array suitable
	 * for passing into java.lang.Runtime.exec.
	 * @param s String containing command to be executed.
	 * @return An array containing the executable and its options.
	 */
	public static String[] parseCommand(String s)
	{
		// Default StringTokenizer delimiters are space, tab and line breaks, with no quoting. "ccr
		// -g a b" gives four arguments; an empty string gives a zero-length array.
		java.util.StringTokenizer st = new java.util.StringTokenizer(s);
		int toks = st.countTokens();

		String[] pcmd = new String[toks];
		for (int i = 0; i < toks; i++)
			pcmd[i] = st.nextToken();

		return pcmd;
	} // parseCommand

	/**
	 * Pull together an array of command segments into a single string
	 * @param s Array of strings to bond together
	 * @return Results of bonding strings
	 */
	public static String expandCommand(String[] s)
	{
		String scmd = "";
		// Joins with single spaces and trims the trailing one: {"a","b"} gives "a b". Parsing then
		// expanding collapses runs of whitespace.
		for (int i = 0; i < s.length; i++) scmd += s[i] + ' ';
		scmd = scmd.trim();

		return scmd;
	} // expandCommand

	/**
	 * Get the command currently set to be run by this object.
	 * @return The parsed command as an array of its segments, or null, if no command is set.
	 */
	public String[] getCommand()
	{ return command; }

	/**
	 * Puts an environment variable into the table of values to be set when this application is run.
	 * @param setting The variable's name.
	 * @param val The value of the variable. If null, remove this variable from the environment (if set).
	 */
	public void putEnvironmentSetting(String setting, String val)
	{
		// Removing with a null value only undoes an earlier put. The variable is still inherited
		// from this JVM's environment, see createEnvArray.
		if (env == null) env = new Hashtable();

		if (setting == null)
			throw new IllegalArgumentException("ExecuteCommand: putEnvironmentSetting: setting cannot be null");

		if (val == null) env.remove(setting);
		else env.put(setting, val);
	} // putEnvironmentSetting

	/**
	 * Removes an environment setting from the list of values to be added to the program's environment.
	 * @param setting The name of the variable to be removed.
	 * @return The value of the variable removed, or null if the variable was not found in the table.
	 */
	public String removeEnvironmentSetting(String setting)
	{
		if (setting == null)
			throw new IllegalArgumentException("ExecuteCommand: removeEnvironmentSetting: setting cannot be null");
		if (env == null) { return null; }
		return (String)env.remove(setting);
	} // removeEnvironmentSetting

	/**
	 * Sets up output log files for use in logging data output by a running program.
	 * @param logFiles An array of paths to files where program output should be logged.
	 */
	public void setLogFiles(String[] logFiles)
	{
		// NORMAL + ERRORS equals their OR because the bits are disjoint, so the same files receive
		// both streams.
		addLogFiles(NORMAL + ERRORS, logFiles);
	} // setLogFiles

	/**
	 * Adds to an existing list of log files to be used in logging data output by a running program.
	 * @param type Flag determining whether outputting to NORMAL output, ERRORS, or both.
	 * @param newFiles An array of paths to files to be added to our program output target list.
	 */
	public void addLogFiles(int type, String[] newFiles)
	{
		if ((type & NORMAL) != 0)
		{
			// The first list is stored as given, not copied. With both bits set, both fields share
			// one array until a later add replaces one. newFiles may be null only while the list
			// is still null.
			if (outputLogFiles == null) outputLogFiles = newFiles;
			else
			{
				String[] tmp = outputLogFiles;
				// Appends: existing files first, then the new ones.
				outputLogFiles = new String[tmp.length + newFiles.length];
				System.arraycopy(tmp, 0, outputLogFiles, 0, tmp.length);
				System.arraycopy(newFiles, 0, outputLogFiles, tmp.length, newFiles.length);
			}
		}

		if ((type & ERRORS) != 0)
		{
			if (errorLogFiles == null) errorLogFiles = newFiles;
			else
			{
				String[] tmp = errorLogFiles;
				errorLogFiles = new String[tmp.length + newFiles.length];
				System.arraycopy(tmp, 0, errorLogFiles, 0, tmp.length);
				System.arraycopy(newFiles, 0, errorLogFiles, tmp.length, newFiles.length);
			}
		}
	} // addLogFiles

	/**
	 * Creates an instance of ExecuteCommand that will run the given command.  Output and errors will be
	 * collected and stored, but the program's input stream will remain unconnected.
	 * @param command The program to run as well as all corresponding command line options.
	 */
	public ExecuteCommand(String command)
	{
		this(command, null);
	} // ExecuteCommand(String)

	/**
	 * Creates an instance of ExecuteCommand that will run the given command.  Output and errors will be
	 * collected and stored, but the program's input stream will remain unconnected.
	 * @param command The program to run as well as all corresponding command line options.
	 */
	public ExecuteCommand(String[] command)
	{
		// The empty string parses to an empty array, which setCommand then replaces.
		this("", null);
		setCommand(command);
	} // ExecuteCommand(String[])

	/**
	 * Creates an instance of ExecuteCommand that will run the given command.  Output and errors will be
	 * collected and stored.
	 * @param command The program to run as well as all corresponding command line options.
	 * @param stdin Data that will be used for the program's standard input stream.
	 */
	public ExecuteCommand(String command, java.io.InputStream stdin)
	{
		this(command, stdin, null, NORMAL + ERRORS);
	} // ExecuteCommand(String, InputStream)

	/**
	 * Creates an instance of ExecuteCommand that will run the given command and direct the process' outputs
	 * to the given log files.
	 * @param command The program to run as well as all corresponding command line options.
	 * @param stdin Data that will be used for the program's standard input stream.
	 * @param logOutputFiles A list of files the program's output will be logged to.
	 * @param which Type of output to write to log files.  Use either NORMAL or ERRORS, or OR(NORMAL, ERRORS) to include both.
	 */
	public ExecuteCommand(String command, java.io.InputStream stdin, String[] logOutputFiles, int which)
	{
		setStdin(stdin);
		setCollectOutput(true);
		setOutputType(which);
		setCommand(command);
		// Null log files leave both lists null on a fresh object, so output is captured in memory.
		setLogFiles(logOutputFiles);
	} // ExecuteCommand(String, InputStream, String[], int)

	/**
	 * Renders a set of environment settings as found in a Hashtable into an array of Strings suitable for
	 * passing into {@link java.lang.Runtime#exec(java.lang.String[], java.lang.String[])}.
	 * @param env Hashtable containing environment settings (name=value).
	 * @return List of environment settings, added to the inherited environment, in format accepted by java.lang.Runtime.exec.
	 */
	private static String[] createEnvArray(Hashtable env)
	{
		// Null keeps Runtime.exec inheriting the whole parent environment. Otherwise the parent
		// environment is copied and overlaid, since exec with an array replaces the environment
		// rather than adding to it.
		if (env == null) return null;

		Hashtable inherited = new Hashtable(System.getenv());
		inherited.putAll(env);
		env = inherited;

		Enumeration keys = env.keys();
		String[] result = new String[env.size()];

		int i = 0;
		while (keys.hasMoreElements())
		{
			String nextKey = (String)keys.nextElement();
			String nextVal = (String)env.get(nextKey);
			result[i++] = nextKey + "=" + nextVal;
		} // while

		return result;
	} // createEnvArray

	/**
	 * This method takes the command given and executes it.  Whatever output/error results are generated
	 * will be handled according to the flags set up for this object.
	 * @throws InterruptedException Thrown by internal methods.
	 */

	public void execute()
	throws InterruptedException
	{
		Process process = null;
		try
		{
			String[] envArray = createEnvArray(env);
			if (workingDir != null)
				process = Runtime.getRuntime().exec(command, envArray, workingDir);
			else
				process = Runtime.getRuntime().exec(command, envArray);

			// Fire-and-forget: both outputs are discarded, stdin is never fed, and result is set
			// to 0 without knowing the exit status.
			if (!waitForExit)
			{
				// Nobody will read the output: throw it away so the program can't block on a full pipe.
				new LogThread(process.getInputStream(), OutputStream.nullOutputStream()).start();
				new LogThread(process.getErrorStream(), OutputStream.nullOutputStream()).start();
				result = 0;
				return;
			}

			if (process != null)
			{
				// See if we need to get command input from somewhere
				LogThread feeder = null;
				// The feeder starts before any output is read, so a program that writes while
				// still taking input cannot deadlock against this side.
				if (stdin != null)
				{
					feeder = new LogThread(stdin, process.getOutputStream());
					feeder.setClose(true);
					feeder.setName("Feeder");
					feeder.start();
				} // if

				if (collectOutput)
					readOutput(process);
				else
				{
					// Throw the output away, but read it so the program can't block on a full pipe.
					LogThread inReader = new LogThread(process.getInputStream(), OutputStream.nullOutputStream());
					LogThread errReader = new LogThread(process.getErrorStream(), OutputStream.nullOutputStream());
					inReader.start();
					errReader.start();
					// Waits for exit first, then joins the readers so all trailing output has been
					// drained.
					result = process.waitFor();
					inReader.join();
					errReader.join();
				}

				// Streams are closed only after the feeder and readers are done.
				if (feeder != null) feeder.join();
				process.getInputStream().close();
				process.getOutputStream().close();
				process.getErrorStream().close();
				process.destroy();
				process = null;
				// Reached only when every step above finished without an IOException.
				state = true;
			} // if process != null
		}
		catch(IOException i)
		{
			// The message is set only when the launch itself failed. An I/O error after launch
			// leaves it unchanged.
			if (process == null)
				errorMessage = "ExecuteCommand: " + expandCommand(command) + " failed";
			System.out.println("ExecuteCommand Error: " + i);
			i.printStackTrace();
		}
	} // execute

	/**
	 * Fetch the latest error message spawned by this program.
	 * @return Text of the current error message, or null if noerror has occurred.
	 */
	public String getErrorMessage()
	{ return errorMessage; }

	/**
	 * Retrieve the current functional status of this execute command object.
	 * @return True if the program's last execution was successful, otherwise false.
	 */
	public boolean getState()
	{ return state; }

	/**
	 * Manually set the retrieval state of this functional object.  This is used in cases where the program's
	 * command isn't actually executed, but errors are detected regardless.
	 * @param s State to set the object to.  True means everything went okay, false means fix something.
	 */
	public void setState(boolean s)
	{ state = s; }

	/**
	 * Retrieve the result code returned by the executed program.
	 * @return Whatever the executed program returned as its result code.
	 */
	public int getResult()
	{ return result; }

	/**
	 * Allows the transmission of a customized error message.
	 * @param errMsg The error message to be conveyed to the user.
	 */
	public void setErrorMessage(String errMsg)
	{ errorMessage = errMsg; }

	/**
	 * Retrieve the normal output written by the program to stdout.
	 * @return String containing the standard output from the program.
	 */
	public String getOutput()
	{ return output; }

	/**
	 * Retrieve the error written by the program to stderr, if applicable.
	 * @return String containing the error output from the program.
	 */
	public String getErrors()
	{ return errors; }

	/**
	 * Retrieve all of the output (from the executed program) combined into one set, whether it is error or normal output.
	 * @return A string containing all of the output generated by the program.
	 */
	public String getAllOutput()
	{ return both; }

	/**
	 * Gets all output from the program, regardless of type; normal or error, or both.
	 * @param process Reference to the process being monitored for output.
	 * @throws InterruptedException From internal methods.
	 */
	public void readOutput(Process process)
	throws InterruptedException
	{
		java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream();	// All console output from stdout
		java.io.ByteArrayOutputStream berr = new java.io.ByteArrayOutputStream();	// All console output from stderr
		java.io.ByteArrayOutputStream bboth = new java.io.ByteArrayOutputStream();	// All console output from either

		java.io.DataInputStream in = new java.io.DataInputStream(process.getInputStream());
		java.io.DataInputStream err = new java.io.DataInputStream(process.getErrorStream());

		java.io.FileOutputStream[] outputLog = null;		// List of output log files
		java.io.DataOutputStream[] outputOutstrm = null;	// List of output streams
		java.io.FileOutputStream[] errorLog = null;			// List of error files
		java.io.DataOutputStream[] errorOutstrm = null;		// List of error streams

		// Declared outside the loops so the catch blocks can name the file that failed to open.
		int currentLog = 0;

		if (outputLogFiles != null)
		{
			outputLog = new java.io.FileOutputStream[outputLogFiles.length];
			outputOutstrm = new java.io.DataOutputStream[outputLogFiles.length];
			try
			{
				for (currentLog = 0; currentLog < outputLogFiles.length; currentLog++)
				{
					outputLog[currentLog] = new java.io.FileOutputStream(outputLogFiles[currentLog], true);
					outputOutstrm[currentLog] = new java.io.DataOutputStream(outputLog[currentLog]);
				}

				if ((outputType & NORMAL) != 0)
				{
					output.concat("---> " + outputLogFiles[0]);
					both.concat("---> " + outputLogFiles[0]);
				}
			}
			catch (java.io.IOException e)
			{
				// Any failure drops the whole list, so this stream falls back to in-memory
				// capture.
				System.out.println("RunCmd: Error opening log file \"" + outputLogFiles[currentLog] + "\" for writing standard output");
				outputLog = null;
				outputOutstrm = null;
			}
		}

		if (errorLogFiles != null)
		{
			errorLog = new java.io.FileOutputStream[errorLogFiles.length];
			errorOutstrm = new java.io.DataOutputStream[errorLogFiles.length];
			try
			{
				for (currentLog = 0; currentLog < errorLogFiles.length; currentLog++)
				{
					errorLog[currentLog] = new java.io.FileOutputStream(errorLogFiles[currentLog], true);
					errorOutstrm[currentLog] = new java.io.DataOutputStream(errorLog[currentLog]);
				}

				if ((outputType & NORMAL) != 0)
				{
					output.concat("---> " + errorLogFiles[0]);
					both.concat("---> " + errorLogFiles[0]);
				}
			}
			catch (java.io.IOException e)
			{
				System.out.println("RunCmd: Error opening log file \"" + errorLogFiles[currentLog] + "\" for writing standard error");
				errorLog = null;
				errorOutstrm = null;
			}
		}

		try
		{
			LogThread inReader = null, errReader = null;

			// Only the selected streams are captured. With log files open, that stream goes only
			// to the files, so getOutput or getErrors stays empty for it.
			if ((outputType & NORMAL) != 0)
			{
				// Set up our stdout reader.
				if (outputLog != null)
				{
					inReader = new LogThread(in, outputOutstrm);
				}
				else
				{
					OutputStream[] outs = new ByteArrayOutputStream[2];
					outs[0] = bout;
					// bboth is shared by both reader threads. ByteArrayOutputStream synchronizes
					// each write, so the combined text interleaves chunks in arrival order, not
					// necessarily whole lines.
					outs[1] = bboth;
					inReader = new LogThread(in, outs);
				}
				inReader.setName("STDIN Reader");
				inReader.start();
			} // if outputType & NORMAL
			else
			{
				// Not collected, but read so the program can't block on a full pipe.
				inReader = new LogThread(in, OutputStream.nullOutputStream());
				inReader.start();
			}

			if ((outputType & ERRORS) != 0)
			{
				// Set up our stderr reader.
				if (errorLog != null)
				{
					errReader = new LogThread(err, errorOutstrm);
				}
				else
				{
					OutputStream[] outs = new ByteArrayOutputStream[2];
					outs[0] = berr;
					outs[1] = bboth;
					errReader = new LogThread(err, outs);
				}
				errReader.setName("STDERR Reader");
				errReader.start();
			} // if outputType & ERRORS
			else
			{
				// Not collected, but read so the program can't block on a full pipe.
				errReader = new LogThread(err, OutputStream.nullOutputStream());
				errReader.start();
			}

			// Wait for the process and its reader threads to finish.
			result = process.waitFor();
			if (inReader != null) inReader.join();
			if (errReader != null) errReader.join();

			in.close(); err.close();

			// An unknown encoding name throws UnsupportedEncodingException, an IOException
			// reported by the catch below, and leaves output, errors and both unchanged.
			if (stringEncoder != null)
			{
				output = bout.toString(stringEncoder);
				errors = berr.toString(stringEncoder);
				both = bboth.toString(stringEncoder);
			}
			else
			{
				output = bout.toString();
				errors = berr.toString();
				both = bboth.toString();
			}

			// Wrapper streams are flushed and closed before the file streams beneath them.
			if (outputOutstrm != null)
				for (int streamCount = 0; streamCount < outputOutstrm.length; streamCount++)
				{
					outputOutstrm[streamCount].flush();
					outputOutstrm[streamCount].close();
				}

			if (errorOutstrm != null)
				for (int streamCount = 0; streamCount < errorOutstrm.length; streamCount++)
				{
					errorOutstrm[streamCount].flush();
					errorOutstrm[streamCount].close();
				}

			if (outputLog != null)
				for (int streamCount = 0; streamCount < outputLog.length; streamCount++)
				{
					outputLog[streamCount].flush();
					outputLog[streamCount].close();
				}

			if (errorLog != null)
				for (int streamCount = 0; streamCount < errorLog.length; streamCount++)
				{
					errorLog[streamCount].flush();
					errorLog[streamCount].close();
				}
		}
		catch(IOException ex) {
			//
			// for a command that has finished running and has
			// nothing on stdin/stdout/stderr to read, we catch an
			// instance on EOFException here
			//
			if (ex instanceof EOFException) {
				return;
			}
			System.out.println("ExecuteCommand Error:" + ex);
			ex.printStackTrace();
		}
	} // readOutput

	public static void addRuntimeResources(Vector v)
	{
		v.addElement("com.sun.install.products.ExecuteCommand");
		v.addElement("com.sun.install.products.LogThread");
	}
} // ExecuteCommand
