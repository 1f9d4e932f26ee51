package com.cytavex.hss;

/**
 * A device registered on the user's HSS account.
 */
class Device {
}
