package com.sun.swup.client.common;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/** Class for parsing messages from Update Manager. */
public class StatusParser {
	/** Parses the specified messages for the completion of an ANALYZE,
	 * DOWNLOAD_PATCHDB or DOWNLOAD_DETECTORS operation.
	 */
	public static Status parseAnalyzeMessages(String messages) {
		Status theStatus = new Status();
		// Expected line form: STATUS <subOp> END <code> "<message>" "<p0>" "<p1>"... Only ANALYZE,
		// DOWNLOAD_PATCHDB and DOWNLOAD_DETECTORS lines count, and the last such line wins. A
		// malformed line prints a trace that names it and is skipped.
		StringTokenizer st = new StringTokenizer(messages, "\n"); //$NON-NLS-1$
		while (st.hasMoreTokens()) {
			String line = st.nextToken();
			StringTokenizer st2 = new StringTokenizer(line, " "); //$NON-NLS-1$
			while (st2.hasMoreTokens()) {
				try {
					if (!st2.nextToken().equals("STATUS")) //$NON-NLS-1$
						break;
					String subOp = st2.nextToken();
					if (!st2.nextToken().equals("END")) //$NON-NLS-1$
						break;
					if (!(subOp.equals("ANALYZE") || subOp.equals("DOWNLOAD_PATCHDB") //$NON-NLS-1$ //$NON-NLS-2$
							|| subOp.equals("DOWNLOAD_DETECTORS"))) //$NON-NLS-1$
						break;
					String completionCode = st2.nextToken();
					// Switches the delimiter to a quote. This call skips the space before the
					// opening quote, and the next returns the message text. The new delimiter
					// stays in effect.
					st2.nextToken("\""); //$NON-NLS-1$
					// completion message; {n} placeholders are filled in below
					String completionMsg = st2.nextToken("\"").trim(); //$NON-NLS-1$
					// parameters follow in order, each in quotes
					Vector params = new Vector();
					// For each parameter, the gap between quotes is skipped and the quoted text
					// kept. Example: message "Failed {0} of {1}" with "3" "5" becomes "Failed 3 of
					// 5".
					while (st2.hasMoreTokens()) {
						st2.nextToken("\""); //$NON-NLS-1$
						if (st2.hasMoreTokens())
							params.addElement(st2.nextToken("\"").trim()); //$NON-NLS-1$
					}
					String toReplace;
					for (int i = 0; i < params.size(); i++) {
						toReplace = "{" + i + "}"; //$NON-NLS-1$ //$NON-NLS-2$
						completionMsg = replace(completionMsg, toReplace,
								(String) params.elementAt(i));
					}
					theStatus.setSubOp(subOp);
					theStatus.setCompletionCode(completionCode);
					theStatus.setCompletionMessage(completionMsg);
					theStatus.setUMStatus(translateCode(completionCode));
				} catch (NoSuchElementException nsee) {
					NoSuchElementException newExc = new NoSuchElementException(
							nsee.getMessage() + ": " + line); //$NON-NLS-1$
					newExc.setStackTrace(nsee.getStackTrace());
					newExc.printStackTrace();
					break;
				}
			}
		}
		return theStatus;
	}
	
	/** Parses the specified messages for status on the updateIDs given, by
	 * scanning for sub-operation completions relevant to those updates, and
	 * returns an array of Status objects, with a status object included for
	 * each update ID. */
	public static Status[] parseMessages(String[] updateIDs, String messages) {
		Vector statuses = new Vector();
		for (int i = 0; i < updateIDs.length; i++) {
			Status aStatus = new Status();
			// Only the first six characters are compared, e.g. "123456-07" becomes "123456". An ID
			// shorter than six characters throws StringIndexOutOfBoundsException.
			aStatus.setUpdateID(updateIDs[i].substring(0,6));
			statuses.addElement(aStatus);
		}
		StringTokenizer st = new StringTokenizer(messages, "\n"); //$NON-NLS-1$
		while (st.hasMoreTokens()) {
			String line = st.nextToken();
			StringTokenizer st2 = new StringTokenizer(line, " "); //$NON-NLS-1$
			while (st2.hasMoreTokens()) {
				try {
					if (!st2.nextToken().equals("STATUS")) //$NON-NLS-1$
						break;
					String subOp = st2.nextToken();
					if (!st2.nextToken().equals("END")) //$NON-NLS-1$
						break;
					String patchID = ""; //$NON-NLS-1$
					// Other subOps carry a patch id token before the code, also cut to six
					// characters.
					if (!(subOp.equals("ANALYZE") || subOp.equals("DOWNLOAD_PATCHDB") //$NON-NLS-1$ //$NON-NLS-2$
					        || subOp.equals("DOWNLOAD_DETECTORS"))) //$NON-NLS-1$
						patchID = st2.nextToken().substring(0,6);
					String completionCode = st2.nextToken();
					st2.nextToken("\""); //$NON-NLS-1$
					// completion message; {n} placeholders are filled in below
					String completionMsg = st2.nextToken("\"").trim(); //$NON-NLS-1$
					// parameters follow in order, each in quotes
					Vector params = new Vector();
					while (st2.hasMoreTokens()) {
						st2.nextToken("\""); //$NON-NLS-1$
						if (st2.hasMoreTokens())
							params.addElement(st2.nextToken("\"").trim()); //$NON-NLS-1$
					}
					String toReplace;
					for (int i = 0; i < params.size(); i++) {
						toReplace = "{" + i + "}"; //$NON-NLS-1$ //$NON-NLS-2$
						completionMsg = replace(completionMsg, toReplace,
								(String) params.elementAt(i));
					}
					// Later lines overwrite earlier ones. Successful PATCH_SEQUENCER and
					// DOWNLOAD_PATCH lines never override a status. A failing ANALYZE,
					// DOWNLOAD_PATCHDB or DOWNLOAD_DETECTORS line applies to every update.
					for (int i = 0; i < statuses.size(); i++) {
						if (completionCode.equals("PATCH_SEQUENCER.0") //$NON-NLS-1$
						        || completionCode.equals("DOWNLOAD_PATCH.0")) //$NON-NLS-1$
							continue;
						if (((Status) statuses.elementAt(i)).getUpdateID()
						        .equals(patchID)
						        || (subOp.equals("ANALYZE") //$NON-NLS-1$
						                && translateCode(completionCode) != 0)
						        || (subOp.equals("DOWNLOAD_PATCHDB") //$NON-NLS-1$
						                && translateCode(completionCode) != 0)
						        || (subOp.equals("DOWNLOAD_DETECTORS") //$NON-NLS-1$
						                && translateCode(completionCode) != 0)) {
							((Status) statuses.elementAt(i))
							        .setSubOp(subOp);
							((Status) statuses.elementAt(i))
							        .setCompletionCode(completionCode);
							((Status) statuses.elementAt(i))
							        .setCompletionMessage(completionMsg);
							((Status) statuses.elementAt(i))
							        .setUMStatus(translateCode(completionCode));
						}
					}
				} catch (NoSuchElementException nsee) {
					NoSuchElementException newExc = new NoSuchElementException(
							nsee.getMessage() + ": " + line); //$NON-NLS-1$
					newExc.setStackTrace(nsee.getStackTrace());
					newExc.printStackTrace();
					break;
				}
			}
		}
		Status[] theStatuses = new Status[statuses.size()];
		for (int i = 0; i < statuses.size(); i++) {
			theStatuses[i] = (Status) statuses.elementAt(i);
		}
		return theStatuses;
	}
	
	/**
	 * Literal, non-regex replacement of every occurrence, left to right; inserted text is not
	 * rescanned. The pattern must be non-empty, or the scan never advances.
	 */
	static String replace(String str, String pattern, String replace) {
		int s = 0;
		int e = 0;
		StringBuffer result = new StringBuffer();
		while ((e = str.indexOf(pattern, s)) >= 0) {
			result.append(str.substring(s, e));
			result.append(replace);
			s = e + pattern.length();
		}
		result.append(str.substring(s));
		return result.toString();
	}
	
	/**
	 * Parses the number after the first '.', e.g. "INSTALL.251" gives 2. Without a dot the whole
	 * string is parsed, and a NumberFormatException escapes the callers' NoSuchElementException
	 * handlers. Note that "REMOVE" also matches REMOVE_PATCH codes.
	 */
	static int translateCode(String code) {
		int status = -1;
		int codeValue = Integer.parseInt(code.substring(code.indexOf('.') + 1,
		        code.length()).trim());
		if (code.startsWith("ANALYZE")) { //$NON-NLS-1$
			switch (codeValue) {
			case 0:
				status = 0;
				break;
			case 253:
				status = 5;
				break;
			default:

                // any other code is reported as a general error

				status = 1;
			}
		} else if (code.startsWith("INSTALL")) { //$NON-NLS-1$
			switch (codeValue) {
			case 0:
				status = 0;
				break;
			case 251:
				status = 2;
				break;
			case 252:
				status = 3;
				break;
			case 253:
				status = 5;
				break;
			case 254:
				status = 4;
				break;
			default:

                // any other code is reported as a general error

				status = 1;

				break;
			}
		} else if (code.startsWith("REMOVE")) { //$NON-NLS-1$
			switch (codeValue) {
			case 0:
				status = 0;
				break;
			case 253:
				status = 5;
				break;
			default:

                // any other code is reported as a general error

				status = 1;
			}
		} else if (code.startsWith("DOWNLOAD_PATCH.")) { //$NON-NLS-1$
			switch (codeValue) {
			case 0:
				status = 0;
				break;
			case 253:
				status = 5;
				break;
			default:

                // any other code is reported as a general error

				status = 1;
			}
		} else if (code.startsWith("PATCH_SEQUENCER")) { //$NON-NLS-1$
			switch (codeValue) {
			// every patch sequencer code counts as success
			default:
				status = 0;
				break;
			}
		} else if (code.startsWith("DOWNLOAD_PATCHDB")) { //$NON-NLS-1$
			switch (codeValue) {
			case 0:
				status = 0;
				break;
			default:

                // any other code is reported as a general error

				status = 1;
			}
		} else if (code.startsWith("DOWNLOAD_DETECTORS")) { //$NON-NLS-1$
			switch (codeValue) {
			case 0:
				status = 0;
				break;
			default:

                // any other code is reported as a general error

				status = 1;
			}
		}
		return status;
	}
}
