/*
 * Declares Safe as an empty class with no members or behavior.
 */
package com.th3rdwave.safeareacontext

class Safe
