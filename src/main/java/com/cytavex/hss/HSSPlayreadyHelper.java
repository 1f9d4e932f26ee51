package com.cytavex.hss;

import com.cytavex.tools.security.CryptoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HSSPlayreadyHelper {

	public static interface HSSPlayreadyHelperCompletionHandler {
		/**
		 * Callback receiving the result of requesting Playready certificates to the HSS
		 * 
		 * @param success true if its OK, false if not.
		 * @param optInfo will be set only if 'success' is false and giving some information to the developer
		 * 		  as to what occurred. Null otherwise.
		 */
		public void onResult(boolean success, Map<String, Object> optInfo);
	}
	
	// Internal implementation
	
	private final class PlayreadyLibListener implements LibraryStatusListener {

		HSSPlayreadyHelper	owner = HSSPlayreadyHelper.this;
		
		@Override
		public final void onLibraryStatusChanged(int status, Object param) {
			synchronized (owner) {
				// we have the cert !
				
				if (status == HSSLibraryManager.STATE_INITIALIZED) {
					ArrayList<HSSPlayreadyHelperCompletionHandler> list = new ArrayList<HSSPlayreadyHelperCompletionHandler>(owner.completionHandlers);
					owner.completionHandlers.clear();
					
					if (CryptoManager.getInstance().fileExists("devcerttemplate.dat")) {
						for (HSSPlayreadyHelperCompletionHandler completionHandler : list) {
							completionHandler.onResult(true, null);
						}
					} else {
						HashMap<String, Object> info = new HashMap<String, Object>();
						info.put("details", "missing devcerttemplate.dat");
						for (HSSPlayreadyHelperCompletionHandler completionHandler : list) {
							completionHandler.onResult(false, info);
						}
					}
				
					if (owner.completionHandlers.size() == 0) {
						owner.listener = null;
						HSSLibraryManager.getInstance().removeListener(this);
					}
				}
				// otherwise, there was an error while getting the cert ->
				else if (status == HSSLibraryManager.STATE_FAILED) {
					ArrayList<HSSPlayreadyHelperCompletionHandler> list = new ArrayList<HSSPlayreadyHelperCompletionHandler>(owner.completionHandlers);
					owner.completionHandlers.clear();

					HashMap<String, Object> info = new HashMap<String, Object>();
					info.put("details", "an unknown error occurred");
					for (HSSPlayreadyHelperCompletionHandler i : list) {
						i.onResult(false, info);
					}
					if (owner.completionHandlers.size() == 0) {
						owner.listener = null;
						HSSLibraryManager.getInstance().removeListener(this);
					}
				}
			}
		}
	}
	
	private PlayreadyLibListener listener;
	private ArrayList<HSSPlayreadyHelperCompletionHandler> completionHandlers = new ArrayList<HSSPlayreadyHelperCompletionHandler>();
	
}
