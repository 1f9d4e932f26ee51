/*
 * Turns raw text replies from the singleton request manager into typed callbacks for registered
 * service listeners. The private constructor registers an inner response listener with that
 * manager. Each completed or failed request id is then matched against single-slot id fields
 * (movies, status, info, detail, url) or against per-request tag and long-argument maps, and the
 * match picks which listener callback fires. Replies are newline-separated text whose first line
 * is either "ok" or an "E<number>" status. Matched slots and map entries are cleared as they are
 * handled, and the resulting callback goes to the registered listeners in turn.
 */
package com.cytavex.hss;

import com.cytavex.hss.data.HSSError;
import com.cytavex.hss.data.Movie;
import com.cytavex.hss.listeners.HSSRequestListener;

import java.util.ArrayList;
import java.util.HashMap;

public class HSSServiceManager {
	/**
	 * Field initializers run before this body, so responseListener already exists when it is
	 * registered. If getInstance returns null, nothing is registered and no replies reach this
	 * object.
	 */
	private HSSServiceManager() {
		requestManager = HSSRequestManager.getInstance();
		if (requestManager != null)
			requestManager.addListener(responseListener);
	}

	/**
	 * Copies every element but the first, e.g. {"E0","a","b"} gives {"a","b"}. An empty array
	 * would ask for a negative array size, so callers only pass arrays longer than one.
	 */
	private static String[] skipFirstElement(String[] elements) {
		String[] res = new String[elements.length-1];
		for(int i=1; i<elements.length; i++)
			res[i-1] = elements[i];
		return res;
	}


	/**
	 * Routes each reply by request id: the slot ids are checked first in a fixed order, then the
	 * tag map, then the long-argument map. Ids that match nothing are dropped without any
	 * callback.
	 */
	private final class ResponseListener implements HSSRequestListener {
		@Override
		public final void onRequestComplete(int requestId, byte[] result, String returnCode) {
			final ArrayList<Movie> movies;
			if (moviesRequestId == requestId) {
				// Cleared before parsing, so the slot is free again whether parsing succeeds or
				// throws; -1 marks a slot with no pending request.
				moviesRequestId = -1;
				try {
					// new String(byte[]) uses the platform default charset; a null result throws
					// here and ends in the Parsing error path.
					String answer = new String(result);
					String[] lines = answer.split("\n");
					movies = new ArrayList<Movie>();
					// A good reply is "ok", a header line of column names, then one line per
					// movie; e.g. "ok\nid;title\n7;A\;B" yields one Movie with id=7 and title=A;B.
					// A lone "OK" with no header goes to the error branch.
					if (lines.length >= 2 && lines[0].equalsIgnoreCase("ok")) {
						String[] cols = lines[1].split(";");

						for (int j = 2; j < lines.length; ++j) {
							HashMap<String, String> params = new HashMap<String, String>();
							// values are separated by ';' unless the ';' is escaped with a backslash
							String[] props = lines[j].split("(?<!\\\\);");
							// The columns drive the loop, so a row with fewer values than columns
							// throws out of bounds and the whole reply becomes a Parsing error,
							// while extra values are dropped. Only escaped semicolons are
							// unescaped; other backslashes stay.
							for (int i = 0; i < cols.length; ++i)
								params.put(cols[i], props[i].replaceAll("\\\\;", ";"));
							movies.add(new Movie(params));
						}
					} else {
						// The error code comes from an "E<number>" first line, e.g. "E42" gives
						// 42; any other first line, or a non-numeric tail like "Ex", gives 0.
						int s;
						String errortxt;
						// String.split drops trailing empty strings, so a reply made only of
						// newlines gives an empty array, while an empty reply gives one empty
						// line.
						if (lines.length > 0) {
							if (lines[0].startsWith("E")) {
								try {
									s = Integer.parseInt(lines[0].substring(1), 10);
								} catch (Exception e) {
									s = 0;
								}
							} else {
								s = 0;
							}
							errortxt = lines[0];
						} else {
							errortxt = "";
							s = 0;
						}
						// Iterating a copy lets a listener register or unregister during its
						// callback, and the per-listener try keeps one throwing listener from
						// stopping the rest.
						for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
							try {
								l.onMoviesLoaded(null, new HSSError(9, s, "error from server: " + errortxt));
							} catch (Exception e) {

							}
						}
						// Returning skips the success loop below, so listeners see either an error
						// or a list for this reply, not both.
						return;
					}
					for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
						try {
							l.onMoviesLoaded(movies, null);
						} catch (Exception e) {
						}
					}
				} catch (Exception e) {
					// Reached on any exception above, including one thrown while building a Movie;
					// listeners get code 8 with detail 0.
					for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
						try {
							l.onMoviesLoaded(null, new HSSError(8, 0, "Parsing error"));
						} catch (Exception e1) {

						}
					}
				}
			} else if (statusRequestId == requestId) {
				statusRequestId = -1;
				try {
					String answer = new String(result);
					String[] lines = answer.split("\n");
					if (lines.length > 0) {
						int s;
						if (lines.length > 0 && lines[0].startsWith("E")) {
							try {
								s = Integer.parseInt(lines[0].substring(1), 10);
								// Unlike the movies branch, "E0" maps to -1, so 0 here means the
								// first line was not an "E" status or its number did not parse;
								// e.g. "E3" gives 3 and "OK" gives 0.
								if (s == 0)
									s = -1;
							} catch (Exception e) {
								s = 0;
							}
						} else {
							s = 0;
						}
						for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
							try {
								l.onStatus(s, null);
							} catch (Exception e) {
							}
						}
					} else {
						// Reached only when the split leaves no lines, such as a reply of nothing
						// but newlines.
						for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
							try {
								l.onStatus(-1, new HSSError(9, 0, "No response status"));
							} catch (Exception e) {

							}
						}
					}
				} catch (Exception e) {
					for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
						try {
							l.onStatus(-1, new HSSError(8, 0, "Parsing error"));
						} catch (Exception e1) {

						}
					}
				}
			} else if (infoRequestId == requestId) {
				infoRequestId = -1;
				try {
					String answer = new String(result);
					String[] lines = answer.split("\n");
					if (lines.length > 0) {
						int s;
						if (lines.length > 0 && lines[0].startsWith("E")) {
							try {
								s = Integer.parseInt(lines[0].substring(1), 10);
								if (s == 0)
									s = -1;
							} catch (Exception e) {
								s = 0;
							}
						} else {
							s = 0;
						}
						for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
							try {
								// infoTag is read at reply time, so the tag reported is whatever
								// the field holds then. Lines after the status line are passed on;
								// a one-line reply passes null.
								l.onResultList(s, null, (lines.length > 1) ? skipFirstElement(lines) : null, infoTag);
							} catch (Exception e) {
							}
						}
					} else {
						for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
							try {
								l.onResultList(-1, new HSSError(9, 0, "No response status"), null, infoTag);
							} catch (Exception e) {

							}
						}
					}
				} catch (Exception e) {
					for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
						try {
							l.onResultList(-1, new HSSError(8, 0, "Parsing error"), null, infoTag);
						} catch (Exception e1) {

						}
					}
				}
			} else if (detailRequestId == requestId) {
				detailRequestId = -1;
				try {
					String answer = new String(result);
					String[] lines = answer.split("\n");
					if (lines.length > 0) {
						int s;
						if (lines.length > 0 && lines[0].startsWith("E")) {
							try {
								s = Integer.parseInt(lines[0].substring(1), 10);
								if (s == 0)
									s = -1;
							} catch (Exception e) {
								s = 0;
							}
						} else {
							s = 0;
						}
						for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
							try {
								// Works like the info branch, but goes through onResult with
								// detailTag.
								l.onResult(s, null, (lines.length > 1) ? skipFirstElement(lines) : null, detailTag);
							} catch (Exception e) {
							}
						}
					} else {
						for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
							try {
								l.onResult(-1, new HSSError(9, 0, "No response status"), null, detailTag);
							} catch (Exception e) {

							}
						}
					}
				} catch (Exception e) {
					for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
						try {
							l.onResult(-1, new HSSError(8, 0, "Parsing error"), null, detailTag);
						} catch (Exception e1) {

						}
					}
				}
			} else if (urlRequestId == requestId) {
				urlRequestId = -1;
				try {
					String answer = new String(result);
					String[] lines = answer.split("\n");
					if (lines.length > 0) {
						int s;
						if (lines.length > 0 && lines[0].startsWith("E")) {
							try {
								s = Integer.parseInt(lines[0].substring(1), 10);
								if (s == 0)
									s = -1;
							} catch (Exception e) {
								s = 0;
							}
						} else {
							s = 0;
						}
						for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
							try {
								// Only the status code and urlTag are delivered; any lines after
								// the first are ignored.
								l.onStatusMessage(s, null, urlTag);
							} catch (Exception e) {
							}
						}
					} else {
						for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
							try {
								l.onStatusMessage(-1, new HSSError(9, 0, "No response status"), urlTag);
							} catch (Exception e) {

							}
						}
					}
				} catch (Exception e) {
					for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
						try {
							l.onStatusMessage(-1, new HSSError(8, 0, "Parsing error"), urlTag);
						} catch (Exception e1) {

						}
					}
				}
			} else {
				Long longReq;
				String tagReq = null;
				// Each map is locked and this id removed before dispatch, so a later reply with
				// the same id finds nothing. A tag entry wins over a long-argument entry, though
				// both are removed.
				synchronized (requestTags) {
					if (requestTags.containsKey(requestId)) tagReq = requestTags.remove(requestId);
				}
				synchronized (requestLongArgs) {
					if (requestLongArgs.containsKey(requestId)) longReq = requestLongArgs.remove(requestId);
					else longReq = null;
				}
				if (tagReq != null) {
					try {
						String answer = new String(result);
						String[] lines = answer.split("\n");
						// Here the first line is trimmed before comparing, so " ok" counts as
						// success too, and only the second line is delivered as the item.
						if (lines.length >= 2 && "ok".equalsIgnoreCase(lines[0].trim())) {
							for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
								try {
									l.onItem(tagReq, lines[1], null);
								} catch (Exception e) {
								}
							}
							return;
						}
						int intStatus;
						try {
							// No "E" check is made here, so "OK" alone parses "K" and gives 0. An
							// empty lines array throws here and gives 0.
							intStatus = Integer.parseInt(lines[0].substring(1));
						} catch (Exception e) {
							intStatus = 0;
						}
						for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
							try {
								// Code 9 carries the parsed number as its detail, and the message
								// repeats the first line when there is one.
								l.onItem(tagReq, null, new HSSError(9, intStatus, "Wrong response status : " + ((lines.length > 0) ? lines[0] : "no response status")));
							} catch (Exception e) {
							}
						}
					} catch (Exception e) {
						for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
							try {
								l.onItem(tagReq, null, new HSSError(8, 0, "Parsing error"));
							} catch (Exception e1) {
							}
						}
					}
				} else if (longReq != null) {
					try {
						String answer = new String(result);
						String[] lines = answer.split("\n");
						if (lines.length > 0) {
							int s;
							if (lines.length > 0 && lines[0].startsWith("E")) {
								try {
									s = Integer.parseInt(lines[0].substring(1), 10);
									if (s == 0)
										s = -1;
								} catch (Exception e) {
									s = 0;
								}
							} else {
								s = 0;
							}
							for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
								try {
									// The stored Long is unboxed for the callback, and only the
									// second line, if any, is passed on as text.
									l.onProgress(longReq, s, null, (lines.length > 1) ? lines[1] : null);
								} catch (Exception e) {
								}
							}
						} else {
							for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
								try {
									l.onProgress(longReq, -1, new HSSError(9, 0, "No response status"), null);
								} catch (Exception e) {

								}
							}
						}
					} catch (Exception e) {
						for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
							try {
								l.onProgress(longReq, -1, new HSSError(8, 0, "Parsing error"), null);
							} catch (Exception e1) {
							}
						}
					}
				}
			}
		}

		@Override
		public final void onRequestError(int requestId, HSSError error) {
			Long longReq;
			String tagReq = null;
			synchronized (requestTags) {
				if (requestTags.containsKey(requestId)) tagReq = requestTags.remove(requestId);
			}
			synchronized (requestLongArgs) {
				if (requestLongArgs.containsKey(requestId)) longReq = requestLongArgs.remove(requestId);
				else longReq = null;
			}
			if (tagReq != null) {
				for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
					l.onItem(tagReq, null, error);
				}
			} else if (longReq != null) {
				for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
					l.onProgress(longReq.longValue(), -1, error, null);
				}
			} else if (requestId == moviesRequestId) {
				// The slot is cleared before notifying, so a new movies request started from
				// inside the callback keeps its id.
				moviesRequestId = -1;
				for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
					l.onMoviesLoaded(null, error);
				}
			} else if (requestId == statusRequestId) {
				statusRequestId = -1;
				for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
					l.onStatus(-1, error);
				}
			} else if (requestId == infoRequestId) {
				infoRequestId = -1;
				for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
					l.onResultList(-1, error, null, infoTag);
				}
			} else if (requestId == urlRequestId) {
				urlRequestId = -1;
				for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
					l.onStatusMessage(-1, error, urlTag);
				}
			} else if (requestId == detailRequestId) {
				detailRequestId = -1;
				for (HSSServiceListener l : new ArrayList<HSSServiceListener>(listeners.values())) {
					l.onResult(-1, error, null, detailTag);
				}
			}
		}

	}

	private HSSRequestManager requestManager = null;
	/**
	 * Per-request tags keyed by request id; the response listener reads and removes entries while
	 * holding this map's lock, so writers need the same lock.
	 */
	private HashMap<Integer, String> requestTags = new HashMap<Integer, String>();
	/**
	 * Long arguments keyed by request id, locked and removed the same way as requestTags.
	 */
	private HashMap<Integer, Long> requestLongArgs = new HashMap<Integer, Long>();
	private HashMap<Integer, Object[]> requestArgs = new HashMap<Integer, Object[]>();
	/**
	 * Keys map to themselves, so this acts as a set of listeners; HashMap gives no order, so the
	 * order of callbacks is unspecified.
	 */
	private HashMap<HSSServiceListener, HSSServiceListener> listeners = new HashMap<HSSServiceListener, HSSServiceListener>();
	private HashMap<HSSServiceDataListener, HSSServiceDataListener> dataListeners = new HashMap<HSSServiceDataListener, HSSServiceDataListener>();
	private ResponseListener responseListener = new ResponseListener();
	/**
	 * Single-slot ids: -1 means nothing is pending, and only the latest request of each kind can
	 * be matched.
	 */
	private int moviesRequestId = -1;
	private int infoRequestId = -1;
	/**
	 * Passed to listeners with the info reply, read when the reply arrives rather than when the
	 * request is sent.
	 */
	private String infoTag = null;
	private int urlRequestId = -1;
	private String urlTag = null;
	private int detailRequestId = -1;
	private String detailTag = null;
	private int statusRequestId = -1;
	private HashMap<Integer, String> pendingPaths = new HashMap<Integer, String>();
	private HashMap<Integer, String> pendingBodies = new HashMap<Integer, String>();
	private HashMap<Integer, String> pendingHeaders = new HashMap<Integer, String>();
	private HashMap<Integer, String> pendingErrors = new HashMap<Integer, String>();

}
