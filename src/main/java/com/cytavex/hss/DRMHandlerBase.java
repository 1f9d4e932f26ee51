package com.cytavex.hss;

/**
 * Base of the agent's DRM handler.
 */
abstract class DRMHandlerBase {
}
