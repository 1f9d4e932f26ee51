/*
 * Downloads, checks, stores and loads the native libraries the SDK needs, through one instance
 * created by init. A run starts in launchLibs. If no library list is stored, it asks the HSS for
 * one and merges the reply into libs. downloadNextLib then fetches each unretrieved entry in list
 * order, either from its fixed URL or after a getLibUrl request supplies the URL and MD5. Each
 * finished download is MD5-checked before the entry is marked retrieved and saved, so the chain
 * advances one library at a time. The list and the hasLibList and hasAllLibs flags are persisted
 * through CryptoManager, and every status change goes to LibraryStatusListeners through
 * notifyListeners.
 */
package com.cytavex.hss;

import android.content.Context;
import android.text.TextUtils;

import com.cytavex.hss.data.HSSError;
import com.cytavex.hss.data.Lib;
import com.cytavex.hss.listeners.HSSRequestListener;
import com.cytavex.hss.xml.URLHandler;
import com.cytavex.tools.data.utils.FileUtils;
import com.cytavex.tools.data.utils.PrefFile;
import com.cytavex.tools.requests.RequestManager;
import com.cytavex.tools.requests.handlers.RequestErrors;
import com.cytavex.tools.requests.listeners.IRequestStateChangeListener;
import com.cytavex.tools.security.CryptoManager;
import com.cytavex.tools.security.utils.CUtils;
import com.cytavex.tools.security.utils.Generator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;

/**
 * Receives callbacks from both the HSS request queue and the generic RequestManager; each callback
 * compares its id with libsRequestId, urlRequestId or downloadRequestId to decide whether it
 * belongs to the library run.
 */
class HSSLibraryManager implements HSSRequestListener, IRequestStateChangeListener {

	private static final String TAG = "HSSLibraryManager";

	/**
	 * Set by the first init call only; getInstance returns null before that.
	 */
	private static HSSLibraryManager	instance	= null;
	/**
	 * When set before init, the constructor wipes all stored libraries instead of possibly
	 * starting downloads; it is cleared after use so only that one construction is affected.
	 */
	static boolean			deleteLibsOnLoad	= false;

	/**
	 * Ordered library list; it is replaced by deserialization in loadPreferences and otherwise
	 * edited in place under its own monitor.
	 */
	private List<Lib>			libs			= new ArrayList<Lib>();
	private Context				context			= null;
	private PrefFile			prefs			= null;
	private HSSRequestManager	hssRequestManager	= null;
	private RequestManager		requestManager	= null;
	private HSSAgent			agent			= null;
	/**
	 * Last status passed to notifyListeners, or the state derived from the stored list in
	 * loadPreferences.
	 */
	private int				state			= STATE_NOT_INITIALIZED;
	/**
	 * Ids of the pending list, URL and download requests; -1 means none, and callbacks carrying
	 * other ids are ignored.
	 */
	private int					libsRequestId	= -1;
	private int					urlRequestId	= -1;
	private int					downloadRequestId	= -1;
	private Set<LibraryStatusListener> listeners = new HashSet<LibraryStatusListener>();
	/**
	 * True while a run is in progress; launchLibs refuses to start a second run, and the
	 * completion, failure and cancel paths reset it.
	 */
	private boolean running = false;
	private NetworkStateTracker xmlFactories = null;
	private HssPolicy reporter = null; // our reporter
	/**
	 * Library handled by the current step of the run; set by downloadNextLib and read by all
	 * completion callbacks.
	 */
	private Lib currentLib = null;
	private HSSDefaultRequestSettings certStore = null;
	/**
	 * Becomes true only once the constructor has loaded preferences; savePreferences and
	 * hasAllLibs check it so nothing is written or counted before then.
	 */
	private boolean loaded = false;
	
	/**
	 * Persisted state is loaded first so the hasAllLibs check at the end sees the stored list; the
	 * context must be set before the cert store is built from params.certStoreResource.
	 */
	private HSSLibraryManager(HSSAgent agent, HSSParams params) {
		// load preferences !
		this.agent = agent;
		xmlFactories = new NetworkStateTracker();
		hssRequestManager = HSSRequestManager.getInstance();
		requestManager = RequestManager.getInstance();
		reporter = HssPolicy.getInstance();
		
		loadPreferences();
		
		this.context = agent.appContext;
		
		// certstore
		this.certStore = new HSSDefaultRequestSettings(this.context, params.certStoreResource);
		
		// Set under the monitor because savePreferences reads it under the same lock.
		synchronized (this) {
			loaded = true;
		}
		
		// Reset takes priority: with deleteLibsOnLoad set, no automatic download happens even when
		// downloadLibsRightAway is on.
		if (deleteLibsOnLoad) {
			HSSLog.e(TAG, "asked to delete libs on load");
			deleteLibsOnLoad = false;
			resetLibs();
		} else if (agent.getParams().downloadLibsRightAway && !hasAllLibs()) {
			// Automatic download only when the params ask for it and a library is missing;
			// launchLibs may still refuse if the policy is not ready.
			launchLibs();
		}
	}
	
	/**
	 * Later calls keep the first instance, so params are read only by the first construction.
	 */
	static void init(HSSAgent agent, HSSParams params) {
		if (instance != null) {
			return;
		}
		instance = new HSSLibraryManager(agent, params);
	}

	/*
	 * states
	 */
	protected static final int	STATE_NOT_INITIALIZED = 0;
	/**
	 * Status codes stored in state and passed to onLibraryStatusChanged.
	 */
	protected static final int	STATE_DOWNLOADING_LIBS = 2;
	protected static final int	STATE_INITIALIZED = 3;
	protected static final int	STATE_FAILED		= 4;

	/**
	 * Loads the preferences file
	 */
	@SuppressWarnings("unchecked")
	private void loadPreferences() {
		// Without a CryptoManager nothing is loaded and prefs stays null.
		CryptoManager cm = CryptoManager.getInstance();
		byte[] data = null;
		if (cm == null) {
			HSSLog.w(TAG, "could not get crypto manager !");
			return;
		}
		
		// Every failure path below ends with some PrefFile assigned, empty at worst, so prefs is
		// non-null after this block once a CryptoManager exists.
		try {
			boolean exists = cm.fileExists("HSSLibraryPrefs");
			if (exists) {
				HSSLog.d(TAG, "preferences exist");
				// we have a preferences file !
				try {
					// The main copy is tried first and the backup copy on failure; only when both
					// fail is an error reported and empty prefs used.
					prefs = new PrefFile(cm.readFile("HSSLibraryPrefs", false));
				} catch (Exception e) {
					try {
						// try to read a backup !
						prefs = new PrefFile(cm.readFile("HSSLibraryPrefs", true));
					} catch (Exception e2) {
						prefs = new PrefFile();
						// report !
						if (HssPolicy.getInstance() != null) {
							HssPolicy.getInstance().reportError(3, "HSSLibraryManager could not load its preferences");
						}
					}
				}
				// check status
				if (prefs.getBoolean("hasLibList", false)) {
					// we have a list ! try to load it !
					HSSLog.d(TAG, "we have the list of libs");
					// The list is read the same way: main copy first, then the backup copy when
					// readFile returns null.
					data = cm.readFile("HSSLibsList", false);
					if(data == null) {
						data = cm.readFile("HSSLibsList", true);
					}
					if (data != null) {
						ByteArrayInputStream bis = new ByteArrayInputStream(data);
						ObjectInputStream ois;
						try {
							ois = new ObjectInputStream(bis);
							// Java deserialization of the whole List<Lib>, mirroring the
							// writeObject in savePreferences.
							libs = (List<Lib>) ois.readObject();
							// check status
							if (hasAllLibs()) {
								state = STATE_INITIALIZED;
							} else {
								state = STATE_NOT_INITIALIZED;
							}
						} catch (StreamCorruptedException e) {
							e.printStackTrace();
							// A list that cannot be deserialized clears hasLibList so the next
							// launchLibs fetches a fresh one; the flag reaches storage only on a
							// later savePreferences.
							prefs.putBoolean("hasLibList", false);
						} catch (IOException e) {
							e.printStackTrace();
							prefs.putBoolean("hasLibList", false);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
							prefs.putBoolean("hasLibList", false);
						}
					} else {
						prefs.putBoolean("hasLibList", false);
					}
				}
			} else {
				// preferences do not exist, create preferences
				prefs = new PrefFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
			prefs = new PrefFile();
		}
		
	}
	
	/**
	 * Saves all the preferences for the HSSLibraryManager
	 */
	private void savePreferences() {
		
		// Skipped until construction finishes, so the loading phase cannot overwrite stored data
		// with a partial state.
		synchronized (this) {
			if (!loaded) {
				HSSLog.e(TAG, "not saving preferences, not loaded yet");
				return;
			}
		}
		
		try {
			// Prefs are written before the list; a failure here is only logged and the list is
			// still saved.
			synchronized (this.prefs) {
				CryptoManager.getInstance().saveFile(prefs.getData(), "HSSLibraryPrefs");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// An empty list is never written, so after deleteLibs the stored list file keeps its
		// previous contents, which loadPreferences ignores because hasLibList is false.
		if (libs != null && libs.size() > 0) {
			synchronized (libs) {
				// save libs
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ObjectOutputStream oos;
				try {
					oos = new ObjectOutputStream(bos);
					oos.writeObject(libs);
					// saveFile returning false is reported as an error but does not stop the run.
					if (!CryptoManager.getInstance().saveFile(bos.toByteArray(), "HSSLibsList")) {
						HSSLog.e(TAG, "Could not save lib list");
						if (HssPolicy.getInstance() != null) {
							HssPolicy.getInstance().reportError(3, "could not save data");
						}
						
					}
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Checks the prefs to know if we have the libs list or not
	 * @return True if we have the libs list
	 */
	private boolean hasLibList() {
		// Needs both loaded and the persisted hasLibList flag; an in-memory list alone does not
		// count.
		if (libs != null && loaded) {
			return prefs.getBoolean("hasLibList", false);
		}
		return false;
	}
	
	static HSSLibraryManager getInstance() {
		return HSSLibraryManager.instance;
	}
	
	/**
	 * Download methods !
	 */
	private void downloadNextLib() {
		// Picks the first entry in list order not yet retrieved: with A retrieved and B and C
		// missing it fetches B, and B's success calls back here so C follows.
		currentLib = null;
		synchronized (libs) {
			for (Lib l : libs) {
				if (!l.isRetrieved()) {
					currentLib = l;
					break;
				}
			}
		}
		
		// No missing entry ends the run: hasAllLibs is persisted and listeners get
		// STATE_INITIALIZED.
		if (currentLib == null) {
			// it means all the libs are downloaded !
			prefs.putBoolean("hasAllLibs", true);
			savePreferences();
			HSSLog.i(TAG, "download next lib : has all libs now : " + libs.size());
			notifyListeners(STATE_INITIALIZED);
			running = false;
			return;
		}
		
		// Libs with a fixed URL download directly; the others first send getLibUrl with their id,
		// name and the policy key, and the reply in onRequestComplete fills in URL and MD5 before
		// launchLibDownload.
		if (currentLib.hasAlwaysSameUrl()) {
			// this is a normal lib ; the link is static !
			launchLibDownload();
		} else {
			currentLib.setStartTime(System.currentTimeMillis());
			HashMap<String, String> headers = new HashMap<String, String>();
			hssRequestManager.addListener(this);
		
			HashMap<String, String> params = new HashMap<String, String>();
			HashMap<String, String> keys = new HashMap<String, String>();
			params.put("id", String.valueOf(currentLib.getId()));
			params.put("name", currentLib.getName());
			keys.put("key", reporter.getKey());
			urlRequestId = hssRequestManager.enqueue("libUrlReq", "hss-lite/device",
					NetworkStateTracker.buildRequest("getLibUrl", params, keys), headers);
		}
	}
	
	/**
	 * Each download gets a fresh random 16-character request key, and prefs are saved first so a
	 * URL or MD5 just received is persisted before the transfer.
	 */
	private void launchLibDownload() {
		try {
			HSSLog.d(TAG, "launch download of current lib with name " + currentLib.getName());

			String dlRequestKey = Generator.generateRandomString(16);

			savePreferences();
		
			HashMap<String, String> headers = new HashMap<String, String>();
			// Both the hashed and the raw device id are sent as headers on every library download.
			headers.put("X-Lgy-Hss-A", HSSAuthentManager.getInstance().getHashedDeviceId());
			headers.put("X-Lgy-Hss-Device-Id", HSSAuthentManager.getInstance().getRawDeviceId());
			currentLib.setStartTime(System.currentTimeMillis());
			// Type 2 goes through enqueueRequestWithHeaders and is later hashed from the in-memory
			// response; other types use enqueueRequestFull with the cert store and are hashed from
			// the saved file path.
			if (currentLib.getType() == 2) {
				requestManager.addStateChangeListener(this);
				downloadRequestId = requestManager.enqueueRequestWithHeaders(dlRequestKey, currentLib.getUrl(), 0, null, 0, headers);
				HSSLog.d(TAG, "launched download of current lib with name " + currentLib.getName() + ", reqId : " + downloadRequestId);
			} else {
				requestManager.addStateChangeListener(this);
				downloadRequestId = requestManager.enqueueRequestFull(dlRequestKey, currentLib.getUrl(), 0, null, 0, certStore, true, headers);
				HSSLog.d(TAG, "launched download of current lib with name " + currentLib.getName() + ", reqId : " + downloadRequestId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			running = false;
			notifyListeners(STATE_FAILED);
		}
	}

	final void removeListener(LibraryStatusListener listener) {
		this.listeners.remove(listener);
	}

	/**
	 * A running run is stopped by forgetting the list and URL request ids, so their later
	 * callbacks are ignored; the download request itself is cancelled only when a list is present.
	 */
	final void deleteLibs() {

		if (running) {
			if (running) {
				// cancel the running download
				urlRequestId = -1;
				libsRequestId = -1;
				running = false;
				notifyListeners(STATE_NOT_INITIALIZED);
				if (hasLibList()) {
					requestManager.cancelRequest(downloadRequestId, false, true);
				}
			}
		}
	
		// delete libs from phone
		if (libs == null) {
			return;
		}
		synchronized(libs) {
			if (libs != null) {
				// send a DRM certificates removed stat !
				HashMap<String, String> payload = new HashMap<String, String>();
				payload.put("e", "hsssdk");
				payload.put("m", "drm-certicates-removed");
				HSSStatsManager.getInstance().logStat(1, payload);
				for (Lib l: libs) {
					try {
						// Each entry's file at getPath is deleted; a failure is logged and the
						// loop continues with the next entry.
						if (l.getPath() != null) {
							new File(l.getPath()).delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				libs.clear();
			}
		}

		// Both flags are cleared and saved so the next launchLibs starts again from the list
		// request.
		prefs.putBoolean("hasAllLibs", false);
		prefs.putBoolean("hasLibList", false);
		savePreferences();
	}
	
	final void resetLibs() {
		HSSLog.w(TAG, "will download libs again !");
		deleteLibs();
		savePreferences();
	}
	
	/**
	 * Returns null for unknown names; a name found inside a type-98 entry's names resolves to that
	 * entry's path.
	 */
	String getLibPath(String libName) {
		// we check for all libs to see if
		// one of them corresponds to this libName
		Lib lib = findLib(libName);
		if (lib != null) {
			return lib.getPath();
		}
		return null;
	}
	
	boolean isLibInSob(String libName) {
		Lib lib = findLib(libName);
		if(lib != null && lib.getType() == 98) {
			return true;
		}
		return false;
	}

	/**
	 * Returns 1 when System.load succeeded and 0 otherwise; loading needs all libs present, a
	 * known name, a type other than 98, no encryption, and a file MD5 equal to the stored one.
	 */
	public int loadLibrary(String libName) {
		if(!hasAllLibs())
			return 0;
		
		Lib lib = findLib(libName);
		if(lib == null) {
			return 0;
		}
		if(lib.getType() == 98) {
			HSSLog.e(TAG, "SOB no longer supported!");
			return 0;
		} else if(lib.isEncrypted()) {
			HSSLog.e(TAG, "encrypted libs are no longer supported!");
			return 0;
		}
		// here we load non encrypted libs that are not within a SOB
		else {
			int state = 0;
			try {
				// The file's MD5 is recomputed on every load, so a file changed after download is
				// refused and reported.
				String calcMd5 = CUtils.nMS(lib.getPath());
				if(calcMd5 != null && calcMd5.equals(lib.getMd5())) {
						try {
							System.load(lib.getPath());
							state = 1;
						} catch (Exception e) {
							e.printStackTrace();
						} catch (UnsatisfiedLinkError e) {
							e.printStackTrace();
						}
				} else {
					reporter.reportError(3, "wrong md5 for lib " + lib.getName());
					return 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(state != 1)
				reporter.reportError(3, "could not load " + lib.getName());
			return state;
		}
	}

	/*
	 * Implementation of the IRequestStateListener methods
	 */
	@Override
	public void onRequestComplete(int requestId, byte[] response, String responsePath, Header[] headers) {
		// Only the current download is handled here; list and URL replies arrive through the
		// HSSRequestListener overload.
		if (requestId == downloadRequestId) {
			HSSLog.d(TAG, "download of lib " + currentLib.getName() + " completed");
			String md5 = null;
			if (currentLib.getType() == 2) {
				md5 = CUtils.hash(response, "MD5");
			} else {
				try {
						md5 = CUtils.nMS(responsePath);
				} catch(Exception e) {
					e.printStackTrace();
				}
				// either retrieving the libs failed, or the md5 is incorrect
			}
			// check md5
			if (md5 == null || !md5.equals(currentLib.getMd5())) {
				HSSLog.e(TAG, "wront md5 for lib " + currentLib.getName());

				prefs.putBoolean("hasLibList", false);
				FileUtils.deleteFile(responsePath);
				running = false;
				// broadcast failure
				notifyListeners(STATE_FAILED);
				return;
			}
			// Type 2 content is stored through CryptoManager under the lib name; other types stay
			// at the downloaded path, which loadLibrary later reads.
			if (currentLib.getType() == 2) {
				HSSLog.d(TAG, "saving lib " + currentLib.getName() + " into crypto manager");
				CryptoManager.getInstance().saveFile(response, currentLib.getName());
			} else {
				currentLib.setPath(responsePath);
			}
			currentLib.getType();
			// Marking the entry retrieved and saving before downloadNextLib lets progress survive
			// a restart: a later run resumes at the first entry still unretrieved.
			currentLib.setRetrieved(true);
			savePreferences();
			// launchLibDownload registers the listener again for the next download.
			requestManager.removeStateChangeListener(this);
			downloadNextLib();
		}
	}

	@Override
	public void onRequestError(int requestId, RequestErrors errorType, String errorMessage, byte[] responseData, Header[] headers) {
		// Unlike an MD5 mismatch, a transport error clears both flags and persists them.
		if (requestId == downloadRequestId) {
			HSSLog.e(TAG, "error downloading lib " + currentLib.getName() + " because of error " + errorType.name() + " : " + errorMessage);
			if (responseData != null) {
				try {
					HSSLog.e(TAG, "response from server: " + new String(responseData));
				} catch (Exception e) {}
			}

			prefs.putBoolean("hasLibList", false);
			prefs.putBoolean("hasAllLibs", false);
			savePreferences();
			running = false;
			notifyListeners(STATE_FAILED);
		}
	}
	
	/**
	 * Synchronized together with the running check so two callers cannot start parallel runs. If
	 * HssPolicy is not ready or is locked, listeners get STATE_FAILED and running stays false.
	 */
	final synchronized void launchLibs() {
		HSSLog.d(TAG, "launchLibs");
		if(running) {
			HSSLog.w(TAG, "already running");
			return;
		}
		if (HssPolicy.getInstance().isReady() && !HssPolicy.getInstance().isLocked()) {
			// start downloading libraries !
			// first step : get all list libs
			// check if list libs has already been downloaded
			this.running = true;
			// With a stored list, downloading resumes at once; otherwise the getLibs reply drives
			// the rest through onRequestComplete.
			if (!hasLibList()) {
				HSSLog.d(TAG, "will retrieve lib list");
				// launch a list libs request !
				HashMap<String, String> headers = new HashMap<String, String>();
				hssRequestManager.addListener(this);
				libsRequestId = hssRequestManager.enqueue("libsReq", "hss-lite/device",
						NetworkStateTracker.buildRequest("getLibs", null, null), headers);
			} else {
				notifyListeners(STATE_DOWNLOADING_LIBS);
				downloadNextLib();
			}
		} else {
			HSSLog.e(TAG, "cannot launch download of libs");
			notifyListeners(STATE_FAILED);
			// failed to even try to download libs !
		}
	}
	
	/**
	 * Local certificates short-circuit everything. Otherwise every entry must be retrieved and the
	 * persisted flag set on a non-empty list: three retrieved entries with the flag still false,
	 * after a run stopped before its last downloadNextLib, give false.
	 */
	final boolean hasAllLibs() {
		if(HSSAgent.hasLocalCertificates()) {
			return true;
		}
		if (libs == null || !loaded) {
			return false;
		}
	
		synchronized(libs) {
			for (Lib lib : libs) {
				if (!lib.isRetrieved()) {
					// if one lib is not retrieved, that means we will not
					// check md5 sizes or anything !
					return false;
				}
			}
		}

		HSSLog.d(TAG, "hasAllLibs() ? " + (prefs.getBoolean("hasAllLibs", false) && libs.size() > 0) + " count: " + libs.size());
		return (prefs.getBoolean("hasAllLibs", false) && libs.size() > 0);

	}

	/**
	 * notifyListeners iterates over a copy, so a listener may remove itself from inside its
	 * callback.
	 */
	final void addListener(LibraryStatusListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * Records the status as the new state, then calls each listener with a null param; a listener
	 * that throws is logged and does not stop the others.
	 */
	private void notifyListeners(int status) {
		this.state = status;
		
		// protect against multi-threading
		ArrayList<LibraryStatusListener> list = new ArrayList<LibraryStatusListener>(this.listeners);
		
		HSSLog.d(TAG, "broadcast library status change to " + list.size() + " listeners");
		// notify everyone
		for (LibraryStatusListener listener: list) {
			try {
				listener.onLibraryStatusChanged(status, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * When the list is empty but hasAllLibs reports true, which local certificates allow,
	 * preferences are reloaded before searching. An entry matches by its own name first, then by
	 * any name in a type-98 entry's getSobNames.
	 */
	private Lib findLib(String libName) {
		if (libs == null) {
			if (hasAllLibs()) {
				this.loadPreferences();
			}
			return null;
		}
		
		if (hasAllLibs() && libs.isEmpty()) {
			this.loadPreferences();
		}

		synchronized (libs) {
			for (Lib lib : libs) {
				if (lib.getName().equals(libName)) {
					return lib;
				}
				if (lib.getType() == 98 && lib.getSobNames() != null) {
					// check libs names within SOB
					String[] names = lib.getSobNames();
					for (String name : names) {
						if (name.equals(libName)) {
							return lib;
						}
					}
				}
			}
		}

		return null;
	}

	/*
	 * Implementation of the HSSRequestListener methods
	 */
	@Override
	public void onRequestError(int requestId, HSSError error) {
		if (requestId == libsRequestId || requestId == urlRequestId || requestId == downloadRequestId) {
			this.prefs.putBoolean("hasLibList", false);
			this.running = false;
			this.notifyListeners(STATE_FAILED);
		}
	}

	@Override
	public void onRequestComplete(int requestId, byte[] xmlData, String xmlDataString) {
		// List and URL replies are parsed as XML with SAX; a download id reaching this overload is
		// handled in the last branch by hashing the raw bytes.
		if (requestId == libsRequestId || requestId == urlRequestId) {
			SAXParserFactory sax = SaxParserFactoryProvider.getFactory();
			if (requestId == urlRequestId) {
				// this is the url request !
				try {
					// parse the file
					SAXParser sp = sax.newSAXParser();
					URLHandler urlHandler = new URLHandler();
					sp.parse(new ByteArrayInputStream(xmlData), urlHandler);
					
					// A non-zero status, an empty URL or a parse error all fail the run with
					// STATE_FAILED.
					if (urlHandler.getStatus() != 0) {
						throw new Exception("wrong response status");
					}
					// we don't notify progress until the download really starts !
					this.currentLib.setUrl(urlHandler.getUrl());
					this.currentLib.setMd5(urlHandler.getMd5());
					// relaunch the download of the lib !
					if (this.currentLib.getUrl() == null || TextUtils.isEmpty(this.currentLib.getUrl())) {
						throw new Exception("url is empty");
					}
					this.launchLibDownload();
				} catch (Exception e) {
					e.printStackTrace();
					running = false;
					notifyListeners(STATE_FAILED);
				}
			} else {
				try {
					// parse the file
					SAXParser sp = sax.newSAXParser();
					GetLibsHandler glh = new GetLibsHandler();
					sp.parse(new ByteArrayInputStream(xmlData), glh);
	
					if (glh.getStatus() != 0) {
						throw new Exception("wrong response status");
					}
					List<Lib> receivedLibs = glh.getLibs();
					Lib currentLib = null;
					HSSLog.d(TAG, "got " + receivedLibs.size() + " libs in the response, looking at how many we need to keep");
					// Merges by indexOf, which uses Lib.equals. New entries are appended; an
					// existing entry is kept only if it is retrieved and has the same MD5,
					// otherwise it is replaced, so a changed MD5 forces a new download. Entries
					// absent from the reply stay in the list.
					for (Lib recLib: receivedLibs) {
						// check if it is already in the list
						int index = -1;
						synchronized (libs) {
							index = libs.indexOf(recLib);
						}
						if (index < 0) {
							// its no in the list !! good thing !
							synchronized (libs) {
								libs.add(recLib);
							}
						} else {
							// we have the lib in the list !
							synchronized (libs) {
								currentLib = libs.get(index);
							}
							// compare md5 !
							if (currentLib.getMd5() != null && currentLib.getMd5().equals(recLib.getMd5()) && currentLib.isRetrieved()) {
								// same md5, and library has already been retrieved !
								//  => we keep the current lib
								continue;
							} else {
								// no md5 in the current lib, or the md5 do not match !
								// we replace it with the received lib
								synchronized (libs) {
									libs.set(index, recLib);
								}
							}
						}
					}
					
					// Without this check, an empty list would make downloadNextLib report
					// STATE_INITIALIZED while hasAllLibs stays false.
					if (libs == null || libs.isEmpty()) {
						running = false;
						HSSLog.e(TAG, "No libs to download -> error");
						prefs.putBoolean("hasLibList", false);
						notifyListeners(STATE_FAILED);
						return;
					}
					
					HSSLog.d(TAG, "got " + this.libs.size() + " libs");
					// we have the libraries list !
					// save it in the prefs !
					prefs.putBoolean("hasLibList", true);
					savePreferences();
					notifyListeners(STATE_DOWNLOADING_LIBS);
					this.downloadNextLib();
				} catch (Exception e) {
					e.printStackTrace();
					running = false;
					prefs.putBoolean("hasLibList", false);
					notifyListeners(STATE_FAILED);
				}
			}
		} else if(requestId == downloadRequestId) {
			// Bytes arriving here are hashed directly and stored through CryptoManager under the
			// lib name, as type 2 downloads are.
			String md5 = CUtils.hash(xmlData, "MD5");
			// check md5
			if (!md5.equals(currentLib.getMd5())) {
				running = false;
				prefs.putBoolean("hasLibList", false);
				notifyListeners(STATE_FAILED);
				return;
			}
			// we save it into the crypto manager
			CryptoManager.getInstance().saveFile(xmlData, this.currentLib.getName());
			this.currentLib.setRetrieved(true);
			this.savePreferences();
			this.downloadNextLib();
		}
	}

	@Override
	public void onRequestStarted(int requestId, String requestKey) {
	}

}
