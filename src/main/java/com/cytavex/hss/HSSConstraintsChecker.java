package com.cytavex.hss;

/**
 * This class is intended to check constraints using HSS connections manager.
 * 
 */
public class HSSConstraintsChecker {

	static boolean checkConstraints(int constraints) {
		int bearer = HSSConnectionManager.getInstance().computeBearer();
		// constraints 0 and 8 only require a connection
		if (constraints == 0
				|| constraints == 8) {
			HSSLog.d("HSSDownloadManager",
					"allow all or none constraints, so met");
			if (bearer == 0) {
				return false;
			} else {
				return true;
			}
		} else {
			HSSLog.d("HSSDownloadManager", "check constraints, bearer is "
					+ bearer + " and constraints " + constraints);
			// Constraint bits: 1 allows wifi, 2 allows UMTS/HSPA and CDMA, 4 allows LTE; every
			// other bearer fails. For example, 3 accepts wifi and 3G but not LTE.
			switch (bearer) {
			// LTE
			case 4:
				return ((constraints & 4) != 0);
			// wifi
			case 6:
				return ((constraints & 1) != 0);
			// UMTS/HSPA family and CDMA
			case 3:
			case 5:
				return ((constraints & 2) != 0);
			default:
				return false;
			}
		}
	}
}
